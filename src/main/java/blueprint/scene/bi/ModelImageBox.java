package blueprint.scene.bi;

import blueprint.loader.model.Model;
import blueprint.scene.ImageBox;

import org.a.i;

public class ModelImageBox extends ImageBox {
    public int buildId;

    public void setModel(Model m) {
        this.buildId = m.getId();
        this.image = m.renderImage(null);
    }

    @Override
    public i save() {
        i node = super.save();
        node.b("buildId", buildId);
        return node;
    }

    @Override
    public void load(i node, Model file) {
        super.load(node, file);
        buildId = node.d("buildId");
        Model nm = (Model) file.findById(buildId);
        setModel(nm);
    }
}
