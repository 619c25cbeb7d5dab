/*
 * Root of the instruction tree: a model is an ordered list of steps, and those steps are its
 * children in the ModelNode tree. The default methods derive everything else from getSteps: the
 * parts gathered across all steps and their submodels, part lookup by id, a preview image and JSON
 * export.
 */
package blueprint.loader.model;

import blueprint.math.Transform2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;

import org.json.JSONArray;
import org.json.JSONObject;

public interface Model extends ModelNode {
    List getSteps();
    int getDepth();
    Step insertStep(Step fromStep); 
    void removeStep(Step step);
    
    PartDesign findDesign(String s, int ... colors);
    
    Transform2 getTransform();
    void setTransform(Transform2 transform);
    
    @Override
    default String describe() {
        return "Model "+getId();
    }
    
    default List getAllParts() {
        List result = new ArrayList();
        for(Step s: (List<Step>) getSteps())
            result.addAll(s.getAllParts());
        return result;
    }

    
    default Iterator stepIterator() {
        return getSteps().iterator();
    }

    @Override
    default Image renderImage(List viewOptions) {
        // Only the last step is rendered; a model with no steps gets a blank 10x10 image instead
        // of reading index -1.
        if(getSteps().size()>0)
            return ((Step) getSteps().get(getSteps().size()-1)).renderImage(viewOptions);
        return new WritableImage(10, 10);
    }
    
    @Override
    default List getChildren() {
        return getSteps();
    }
    
    /**
     * Fewer than five steps counts as small. PageBuilder builds separate pages only for submodels
     * that are not small, and toJson stores this value as isCallout.
     */
    default boolean isSmall() {
        if(getSteps().size()<5) return true;
        return false;
    }
    
    void setCallout(boolean state);
    
    /**
     * Linear search over getAllParts, so parts inside submodels are found too; returns the first
     * match, or null.
     */
    default Part findPartById(final int id) {
    	for(Part part: (List<Part>) getAllParts())
    		if(part.getId()==id)
    			return part;
    	return null;
    }
    
    default JSONObject toJson() {
        JSONObject root = new JSONObject();
        root.put("id", getId());
        root.put("customTransform", getTransform().toJson());
        
        root.put("isCallout", isSmall());
        
        JSONArray array = new JSONArray();
        for(Step s: (List<Step>) getSteps())
            array.put(s.toJson());
        
        root.put("steps", array);
        
        return root;
    }
    
}
