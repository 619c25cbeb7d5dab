package blueprint.scene.bi;

import blueprint.loader.model.Model;
import blueprint.loader.model.Step;
import blueprint.scene.ImageBox;

import org.a.i;

public class AssemblyBox extends ImageBox {
    public int buildId;
    public boolean highlighted;

    protected void loadAssembly(Step step) {
        buildId = step.getId();
        image = highlighted ? step.renderWithSubmodels() : step.renderImage(null);
    }

    @Override
    public i save() {
        i node = super.save();
        node.b("highlighted", highlighted);
        node.b("buildId", buildId);
        return node;
    }

    @Override
    public void load(i node, Model file) {
        super.load(node, file);
        highlighted = node.b("highlighted");
        buildId = node.d("buildId");
        Step step = (Step) file.findById(buildId);
        loadAssembly(step);
    }
}
