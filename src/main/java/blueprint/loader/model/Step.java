/*
 * A step inside a model: it holds parts and submodels, both exposed as its children, plus a
 * callout model for nested instructions. nextStep and previousStep look this step up in the owning
 * model's step list and return null at either end, and removeFromModel hands removal to the model.
 * getAllParts gathers this step's parts plus all parts of its submodels, recursively, and toJson
 * nests the JSON of its parts and submodels.
 */
package blueprint.loader.model;

import blueprint.math.Transform2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.image.Image;

import org.json.JSONArray;
import org.json.JSONObject;

public interface Step extends ModelNode {

    List getParts();
    List getSubmodels();
    
    /** Creates new image on view */
    @Override
    Image renderImage(List viewOptions);
    
    Model getModel();
    
    /** Callout instructions are just an instance of new model. */
    Model getCalloutModel();
    
    boolean move(final boolean left);
    
    /**
     * Renders this step's parts together with every part of its submodels by passing the combined
     * list as the viewOptions argument.
     */
    default Image renderWithSubmodels() {
        List l = new ArrayList<>(getParts());
        for(Model m: (List<Model>) getSubmodels())
            l.addAll(m.getAllParts());
        return renderImage(l);
    }
    
    default Step nextStep() {
        List l = getModel().getSteps();
        int i = l.indexOf(this);
        if(i+1<l.size()) 
            return (Step) l.get(i+1);
        return null;
    }
    
    default Step previousStep() {
        List l = getModel().getSteps();
        int i = l.indexOf(this);
        if(i>0) 
            return (Step) l.get(i-1);
        return null;
    }    
    
    Transform2 getTransform();        
    void setTransform(Transform2 t);
    
    @Override
    default List getChildren() {
        List l = new ArrayList<>();
        l.addAll(getParts());       
        l.addAll(getSubmodels());
        return l;
    }    
    
    @Override
    default String describe() {
        return "Step "+getId()+" ("+getParts().size()+" subpart, "+
                getSubmodels().size()+" submodels)";
    }
    
    default void removeFromModel() {
        getModel().removeStep(this);
    }
    
    /** Counting different types of parts. */
    default Map countPartTypes() {
    	// Keys are PartDesign objects, so counting follows their equals and hashCode; e.g. three
    	// parts sharing one design map that design to 3.
    	Map table = new HashMap<>();
    	for(Part p: (List<Part>) getParts()) {
    		Integer i = (Integer)table.get(p.getDesign());
    		if(i==null) {
    			table.put(p.getDesign(), 1);
    		} else {
    			table.put(p.getDesign(), i+1);
    		}
    	}
    	return table;
    }
    
    default List getAllParts() {
    	List result = new ArrayList(getParts());
    	for(Model m: (List<Model>) getSubmodels()) {
    		result.addAll(m.getAllParts());
    	}
    	return result;
    }
    
    default JSONObject toJson() {
        JSONObject root = new JSONObject();
        
        root.put("id", getId());
        root.put("customTransform", getTransform().toJson());
        
        JSONArray aParts = new JSONArray();
        for(Part p: (List<Part>) getParts())
            aParts.put(p.toJson());
        root.put("parts", aParts);
        
        JSONArray aSubmodels = new JSONArray();
        for(Model m: (List<Model>) getSubmodels())
            aSubmodels.put(m.toJson());     
        root.put("submodels", aSubmodels);
        
        return root;
    }
    
    /**
     * Builds a new Transform2 from the model's transform, then calls Transform2.multiply with that
     * object and the step transform, writing the result back into the new object, which is
     * returned.
     */
    default Transform2 buildTransform() {
        final Model model = getModel();
        Transform2 target = new Transform2(model.getTransform());
        Transform2.multiply(target, getTransform(), target);
        return target;
    }
    
}
