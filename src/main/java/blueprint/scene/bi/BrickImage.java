package blueprint.scene.bi;

import util.JsonUtils;

import blueprint.loader.model.Model;
import blueprint.loader.model.PartBounds;
import blueprint.loader.model.PartDesign;
import blueprint.scene.ImageBox;

import java.util.Arrays;

import org.a.i;

public class BrickImage extends ImageBox {
    PartDesign design;

    public void setDesign(PartDesign design) {
        this.design = design;
        this.image = design.getImage();
    }

    @Override
    public i save() {
        i node = super.save();
        node.c("designId", this.design.getInfo().getName());
        node.c("colors", JsonUtils.toJsonArray(Arrays.stream(this.design.getParts()).mapToInt(PartBounds::getY).toArray()));
        return node;
    }

    @Override
    public void load(i node, Model file) {
        super.load(node, file);
        PartDesign design = file.findDesign(node.h("designId"), JsonUtils.toIntArray(node.e("colors")));
        this.setDesign(design);
    }
}
