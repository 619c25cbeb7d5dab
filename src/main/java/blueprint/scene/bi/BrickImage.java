/*
 * Defines an image box for a single part design, showing the image the design provides. Saving
 * records the design's name and a list of integers, and loading passes both to the model to find
 * the matching design again.
 */
package blueprint.scene.bi;

import util.JsonUtils;

import blueprint.loader.model.Model;
import blueprint.loader.model.PartBounds;
import blueprint.loader.model.PartDesign;
import blueprint.scene.ImageBox;

import java.util.Arrays;

import org.json.JSONObject;

public class BrickImage extends ImageBox {
    PartDesign design;

    /**
     * Also replaces the image, so the box's size follows the design.
     */
    public void setDesign(PartDesign design) {
        this.design = design;
        this.image = design.getImage();
    }

    @Override
    public JSONObject save() {
        JSONObject node = super.save();
        node.put("designId", this.design.getInfo().getName());
        // Stores the y value of each part bound of the design under the key colors, in part order;
        // load passes this array back to findDesign together with the name.
        node.put("colors", JsonUtils.toJsonArray(Arrays.stream(this.design.getParts()).mapToInt(PartBounds::getY).toArray()));
        return node;
    }

    @Override
    public void load(JSONObject node, Model file) {
        super.load(node, file);
        PartDesign design = file.findDesign(node.getString("designId"), JsonUtils.toIntArray(node.getJSONArray("colors")));
        this.setDesign(design);
    }
}
