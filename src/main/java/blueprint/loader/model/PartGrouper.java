package blueprint.loader.model;

import blueprint.BlueprintUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/** 
 * Takes a group tree and builds callouts or steps from it.
 */
public class PartGrouper {
    
    /**
     * Parts whose id appears nowhere in the tree are put on the root, then every group is turned
     * into steps.
     */
    public void groupParts(final Model model, final List parts, final GroupTree groupTree) {
    	
    	int[] collected = groupTree.collectIndices();
    	// Sorted, because binarySearch below needs an ordered array.
    	Arrays.sort(collected);
    	
    	List toAdd = new ArrayList();
    	
    	Map map = new HashMap();
    	for(Part p: (List<Part>) parts) {
    		map.put(p.getId(), p);
    		
    		// Now find what part is not grouped.
    		if(Arrays.binarySearch(collected, p.getId())<0)
    			toAdd.add(p.getId());
    	}
    		
    	System.out.println("Ungrouped: "+toAdd);
    	
    	// Add remaining parts so we can just add them to steps and create callouts.
    	if(groupTree.indices.length!=0) throw new RuntimeException("Something's fishy..");
    	groupTree.indices = BlueprintUtils.toIntArray(toAdd);
    	
    	// Run a recursive grouping.
    	groupRecursively(model, groupTree, map);
    }
    
    private void groupRecursively(final Model model, final GroupTree groupTree, final Map parts) {
    	
    	// Removing each part from the map means a part is handed out only once.
    	addToSteps(model, IntStream.of(groupTree.indices).mapToObj(i->parts.remove(i)).collect(Collectors.toList()));
    	
    	for(GroupTree t: groupTree.children) {
    		// Each child group gets a new step in this model, and its parts go into that step's
    		// callout model.
    		final Step s = model.insertStep(null);
    		groupRecursively(s.getCalloutModel(), t, parts);    		
    	}
    	
    }    
    
    /**
     * Sorts the given list in place by ascending z, then fills steps of 5 parts each; 12 parts
     * give steps of 5, 5 and 2.
     */
    private void addToSteps(final Model target, final List parts) {
        // Sorting by z axis and adding 5 parts max per step.
        Collections.sort(parts, (Object o1, Object o2) -> 
                Double.compare(((Part)o1).getTransform().getZ(), ((Part)o2).getTransform().getZ()));
        
        final int maxSize = 5;
        List buffer = new LinkedList();
        Iterator i = parts.iterator();
        while(i.hasNext()) {
            buffer.add(i.next());
            
            if(buffer.size()>=maxSize) {
                target.insertStep(null).getParts().addAll(buffer);
                buffer.clear();
            }            
        }
        if(buffer.size()>0)
            target.insertStep(null).getParts().addAll(buffer);
        
        
            
    }
}
