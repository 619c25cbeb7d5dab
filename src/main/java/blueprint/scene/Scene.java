package blueprint.scene;

import blueprint.BlueprintUtils;
import blueprint.loader.model.Model;
import blueprint.pagination.Page;

import javafx.scene.paint.Color;

import org.a.i;

public class Scene extends Item {
    public Color color;

    public Scene(Color color) {
        this.color = color;
    }

    @Override
    public int getWidth() {
        return Page.width;
    }

    @Override
    public int getHeight() {
        return Page.height;
    }

    @Override
    public i save() {
        i node = super.save();
        node.c("color", BlueprintUtils.toHex(color));
        return node;
    }

    @Override
    public void load(i node, Model file) {
        super.load(node, file);
        color = Color.web(node.h("color"));
    }

    @Override
    public void translate(int dx, int dy) {

    }
}
