/*
 * A placed part: a PartDesign plus its own id and transform, forming a leaf of the model tree with
 * an empty child list. Its colours, image, info and description all come from the design. toJson
 * writes the id, the transform, the design name as designId, and one number per PartBounds as
 * colors.
 */
package blueprint.loader.model;

import blueprint.math.Transform2;

import util.JsonUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javafx.scene.image.Image;

import org.json.JSONObject;

public interface Part extends ModelNode {
    int getId();
    PartDesign getDesign();
    default DesignInfo getInfo() {
        return getDesign().getInfo();
    }    
    
    Transform2 getTransform();
    default PartBounds[] getColors() {
        return getDesign().getParts();
    }
    
    @Override
    default Image renderImage(List viewOptions) {
        return getDesign().getImage();
    }
    
    @Override
    default List getChildren() {
        return Collections.emptyList();
    }
    
    @Override
    default String describe() {
        return "Part "+getId()+" "+getDesign().describe();
    }    
    
    void replaceWith(Part p);
    
    default JSONObject toJson() {
        JSONObject root = new JSONObject();
        
        root.put("id", getId());
        root.put("transform", getTransform().toJson());
        root.put("designId", getInfo().getName());
        
        // colors holds getY() of each bounds entry in getParts order, e.g. entries with y 4 and 15
        // give [4,15].
        root.put("colors", JsonUtils.toJsonArray(Arrays.stream(getDesign().getParts())
                        .mapToInt(p->p.getY()).toArray()));
        
        return root;
    }
    
}
