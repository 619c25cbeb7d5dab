/*
 * Defines a box whose size is computed from its children, so it grows with whatever is placed
 * inside it. The padding is added once to each dimension and is stored in JSON under the key
 * extra.
 */
package blueprint.scene;

import blueprint.loader.model.Model;

import org.json.JSONObject;

/**
 * Box that grows to fit its children, plus a padding.
 */
public class ElasticBox extends Item {
    /**
     * Extra pixels added to both the computed width and the computed height; subclasses set their
     * own value in an initializer or constructor.
     */
    public int padding = 0;

    @Override
    public int getWidth() {
        // Uses the right edge of the farthest child, plus the padding. For example, children
        // ending at x 100 and x 40 with padding 5 give 105; with no children the width is just the
        // padding.
        return padding + getChildren().stream().mapToInt(x -> x.getX() + x.getWidth()).max().orElse(0);
    }

    @Override
    public int getHeight() {
        // Uses the bottom edge of the lowest child, plus the padding, in the same way as the
        // width.
        return padding + getChildren().stream().mapToInt(x -> x.getY() + x.getHeight()).max().orElse(0);
    }

    @Override
    public JSONObject save() {
        JSONObject n = super.save();
        n.put("extra", padding);
        return n;
    }

    @Override
    public void load(JSONObject node, Model file) {
        super.load(node, file);
        this.padding = node.getInt("extra");
    }
}
