/*
 * Defines a padded, growing box that shows every step of a submodel. Each step gets its own box
 * holding a step number and an unhighlighted render of that step, and the submodel's depth is kept
 * with it. Only depth is added to what the parent class saves.
 */
package blueprint.scene.bi;

import blueprint.loader.model.Model;
import blueprint.loader.model.Step;
import blueprint.scene.ElasticBox;
import blueprint.scene.TextBox;

import org.json.JSONObject;

public class Callout extends ElasticBox {
    public int depth;

    {
        // Runs before any constructor body, so every callout starts with 5 pixels of padding.
        this.padding = 5;
    }

    /**
     * Appends to any existing children, so calling this twice duplicates the steps.
     */
    public void populate(Model file) {
        depth = file.getDepth();

        for (int i = 0; i < file.getSteps().size(); i++) {
            ElasticBox box = new ElasticBox();
            TextBox number = new TextBox();
            // Numbers the steps from 1, so index 0 is labelled 1. The label is placed at (10,10)
            // inside its box, while the assembly render stays at (0,0).
            number.setTextStyle(i + 1 + "", 20);
            number.setPosition(10, 10);
            box.addChild(number);

            AssemblyBox assembly = new AssemblyBox();
            assembly.highlighted = false;
            assembly.loadAssembly((Step) file.getSteps().get(i));
            box.addChild(assembly);

            addChild(box);
        }
    }

    @Override
    public JSONObject save() {
        JSONObject node = super.save();
        node.put("depth", depth);
        return node;
    }

    @Override
    public void load(JSONObject node, Model file) {
        // Falls back to 0 when the key is absent.
        depth = node.optInt("depth", 0);
        super.load(node, file);
    }
}
