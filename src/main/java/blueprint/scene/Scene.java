/*
 * Defines the root item of a page, sized to the page's fixed width and height and filled with a
 * background colour. The colour is stored as a hex string and parsed back when loading, and the
 * scene itself cannot be moved.
 */
package blueprint.scene;

import blueprint.BlueprintUtils;
import blueprint.loader.model.Model;
import blueprint.pagination.Page;

import javafx.scene.paint.Color;

import org.json.JSONObject;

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

    /**
     * Adds the background colour as a hex string from BlueprintUtils.toHex, which load reads back
     * with Color.web.
     */
    @Override
    public JSONObject save() {
        JSONObject node = super.save();
        node.put("color", BlueprintUtils.toHex(color));
        return node;
    }

    @Override
    public void load(JSONObject node, Model file) {
        super.load(node, file);
        color = Color.web(node.getString("color"));
    }

    /**
     * Left empty so the root of the page stays fixed while its children move.
     */
    @Override
    public void translate(int dx, int dy) {

    }
}
