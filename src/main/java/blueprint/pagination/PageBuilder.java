/*
 * Turns a model into a list of Pages. paginateSteps walks the steps from the first one via
 * nextStep and fills pages through Page.addStep. A step with submodels that are not small first
 * closes the current page and inserts the pages built recursively for those submodels. Finally
 * each page's StepBoxes are flattened into its scene, and x positions are clamped to the scene
 * width minus 10.
 */
package blueprint.pagination;

import blueprint.loader.model.Model;
import blueprint.loader.model.Step;
import blueprint.scene.Item;
import blueprint.scene.bi.StepBox;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class PageBuilder {
    public List buildPages(Model m) {
        if(m.getSteps().isEmpty()) 
            return new ArrayList();        
        
        List pages = paginateSteps((Step) m.getSteps().get(0));
        
        // Move the contents of all step boxes into the page scenes.
        pages.forEach((Consumer<Page>) this::moveStepBoxes);
        
        // Fix all x coordinates
        pages.forEach((Consumer<Page>) this::clampToWidth);       
        
        return pages;
    }
    
    private void clampToWidth(final Page p) {
    	((Iterable<Item>) p.scene).forEach(item->{
    		// E.g. with a scene 768 wide, an item at x 800 is moved to 758; items at or left of
    		// 758 keep their x.
    		if(item.xPos.get()>p.scene.getWidth()-10)
    			item.xPos.set(p.scene.getWidth()-10);
    	});
    }
    
    /** Replaces each StepBox on the page by its children, keeping their absolute positions. */
    private void moveStepBoxes(final Page p) {
        
        // The loop below adds to the scene's children, so the boxes are taken from a snapshot
        // copy.
        List stepboxes = new ArrayList<>(p.scene.getChildren());
        stepboxes.removeIf(item->!(item instanceof StepBox));
        
        for(StepBox s: (List<StepBox>) stepboxes) {
            int incX = s.getX();
            int incY = s.getY();
            for(Item i: (Iterable<Item>) s) {                
                // Adds the box offset to each child, e.g. a box at (0,300) and a child at (20,10)
                // leave the child at (20,310).
                i.xPos.set(i.xPos.get()+incX);
                i.yPos.set(i.yPos.get()+incY);                
                p.scene.addChild(i);
            }
        }
        
        p.scene.getChildren().removeAll(stepboxes);
        
    }
    
    private List paginateSteps(Step s) {
        List result = new ArrayList();
        Page p = new Page();
        
        // stepNumber runs on across this model's pages; a submodel's pages come from a recursive
        // buildPages call, so their step numbers start again at 1.
        for(int stepNumber=1;s!=null;) {
            
            while(true) {                                    
                List subfiles = new ArrayList();
                for(Model file: (List<Model>) s.getSubmodels()) {
                    if(!file.isSmall())
                        subfiles.addAll(buildPages(file));
                }
                
                // Submodel pages go before the page that will hold this step; the current page is
                // kept only if it already holds a step.
                if(subfiles.size()>0) {
                    if(!p.isEmpty())
                        result.add(p);
                    result.addAll(subfiles);
                    p = new Page();
                } 
                
                // Try adding step.
                if(!p.addStep(s, stepNumber++)) {
                    result.add(p);
                    p = new Page();
                    stepNumber--;
                } 
                // Added it.
                else
                    break;
            }
            
            s = s.nextStep();
        }
        // The page holding the last step is still open, so it is added here.
        result.add(p);
        
        return result;
    }

}
