/*
 * Defines an image box that shows the rendered result of one build step. The step is identified by
 * its id, which is saved, and a flag chooses which renderer to use. On load the step is looked up
 * again in the model and re-rendered.
 */
package blueprint.scene.bi;

import blueprint.loader.model.Model;
import blueprint.loader.model.Step;
import blueprint.scene.ImageBox;

import org.json.JSONObject;

public class AssemblyBox extends ImageBox {
    public int buildId;
    public boolean highlighted;

    /**
     * When highlighted is true the step is drawn with renderWithSubmodels, and otherwise with
     * renderImage(null), so the flag must be set before this call.
     */
    protected void loadAssembly(Step step) {
        buildId = step.getId();
        image = highlighted ? step.renderWithSubmodels() : step.renderImage(null);
    }

    @Override
    public JSONObject save() {
        JSONObject node = super.save();
        node.put("highlighted", highlighted);
        node.put("buildId", buildId);
        return node;
    }

    @Override
    public void load(JSONObject node, Model file) {
        super.load(node, file);
        // Read before loadAssembly below, because it selects which renderer is used.
        highlighted = node.getBoolean("highlighted");
        buildId = node.getInt("buildId");
        Step step = (Step) file.findById(buildId);
        loadAssembly(step);
    }
}
