/*
 * Defines an image box that shows a full render of a model. The model's id is saved, and on load
 * the model is looked up in the file and rendered again.
 */
package blueprint.scene.bi;

import blueprint.loader.model.Model;
import blueprint.scene.ImageBox;

import org.json.JSONObject;

public class ModelImageBox extends ImageBox {
    public int buildId;

    /**
     * Keeps the id for saving and renders the image with renderImage(null).
     */
    public void setModel(Model m) {
        this.buildId = m.getId();
        this.image = m.renderImage(null);
    }

    @Override
    public JSONObject save() {
        JSONObject node = super.save();
        node.put("buildId", buildId);
        return node;
    }

    @Override
    public void load(JSONObject node, Model file) {
        super.load(node, file);
        buildId = node.getInt("buildId");
        // The looked-up object is cast to Model, so the id must belong to a model.
        Model nm = (Model) file.findById(buildId);
        setModel(nm);
    }
}
