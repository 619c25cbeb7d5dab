/*
 * One output page: a Scene that takes StepBoxes until the content would pass the page height.
 * addStep builds a StepBox for a step, adds it to the scene and lays out the whole page again; it
 * then removes the box if its bottom edge reaches the height, unless the page has no step yet.
 * Layout runs in passes: callout rows, then part lists in columns, then x positions for text, part
 * list, assembly and callouts, then y positions that stack the boxes. The first step the page
 * accepts sets the background colour from its model's depth.
 */
package blueprint.pagination;

import app.util.ConfigStore;
import blueprint.BlueprintUtils;
import blueprint.loader.model.Step;
import blueprint.scene.ElasticBox;
import blueprint.scene.Item;
import blueprint.scene.Scene;
import blueprint.scene.bi.Callout;
import blueprint.scene.bi.StepBox;

import java.util.Iterator;
import java.util.List;

import javafx.scene.paint.Color;

public class Page {
    /**
     * Page size in pixels, read from configuration; the defaults are 768 wide by 1024 high.
     */
    public static final int height = ConfigStore.getInt("page.height", 1024);
    public static final int width = ConfigStore.getInt("page.width", 768);
    
    public Scene scene;
    public Step firstStep = null;
    /**
     * Indexed by model depth; colorFor maps any depth past the end to the last colour.
     */
    private final static Color[] palette = {Color.WHITE, Color.web("#ffffcc"), Color.web("ffcccc"), Color.LIGHTCORAL, Color.LIGHTBLUE, Color.RED, Color.LIGHTCYAN};
    
    public Page() {
        scene = new Scene(Color.WHITE);
    }
    
    /**
     * Largest y+height among the items the scene iterates, or 0 if there are none; e.g. items
     * ending at 300 and 620 give 620.
     */
    public int bottomEdge(Scene s) {
        int height = 0;
        for(Item i: (Iterable<Item>) s)
            if(i.getY()+i.getHeight()>height)
                height = i.getY()+i.getHeight();
        return height;
    }
    
    /**
     * Stacks part-list items from (5,5) downward with 5px gaps. When the next item would pass the
     * assembly's height, a new column starts to the right of the widest item so far, plus 2. E.g.
     * with assembly height 100 and items 40 high, items go at y 5 and 50; then 95+40>100, so the
     * third starts a new column at y 5.
     */
    public void layoutStepBox(StepBox sb, int pageWidth) {
        
        int x = 5;
        int y = 5;
        
        int heightBound = sb.getAssembly().getHeight();
        
        Iterable<Item> children = (Iterable<Item>) sb.getPartList();
        
        int width = 0;
        
        // Pagination of step.
        for(Item child: children) {
            if(y+child.getHeight()>heightBound) {
                x+= width+2;
                y = 5;
                width = child.getWidth();
            } else {
                if(width<child.getWidth())
                    width = child.getWidth();
            }
            child.setPosition(x, y);
            y += child.getHeight()+5;
        }
        
    }
    
    /**
     * Lines up each callout row, an ElasticBox: the first child goes at x 5 and the second at 5
     * plus the largest first-child width from BlueprintUtils.maxValue. Rows are stacked with 5px
     * gaps. E.g. first-child widths 30 and 50 put every second child at x 55.
     */
    private void layoutCallout(Callout callout) {
        
        int offsetY = 0;
        int width = BlueprintUtils.maxValue(callout.getChildren(), (Item child)->child.getChildren().get(0).getWidth());
        Iterator i = callout.iterator();
        while(i.hasNext()) {
            ElasticBox row = (ElasticBox)i.next();
            row.getChildren().get(0).setPosition(5, 0);
            row.getChildren().get(1).xPos.set(5+width);
            row.yPos.set(offsetY);
            offsetY+= row.getHeight()+5;            
        }
    }
    
    private void layoutPage() {
        
        
        List<StepBox> stepBoxes = getStepBoxes();
        Iterator it = stepBoxes.iterator();
        while(it.hasNext()) {
            StepBox sb = (StepBox)it.next();
            for(Callout c: sb.getCallouts())
                layoutCallout(c);            
        }  
        
        int leftMargin = 20;
        int x = 20;
        int pageWidth = width;        
                
        // Part lists begin after the widest step text: a 20px margin, then the text width, then a
        // 5px gap.
        x+= BlueprintUtils.maxValue(stepBoxes, (StepBox sb)->sb.getText().getWidth());
        x+= 5;
        int partListX = x;
        int partListWidth = BlueprintUtils.maxValue(stepBoxes, (StepBox sb)->sb.getAssembly().getWidth()+sb.totalCalloutWidth());
        int spaceForParts = pageWidth-partListWidth-x;
        
        // 1st step: organize content in columns.
        for(StepBox sb: stepBoxes) {            
            layoutStepBox(sb, spaceForParts);
        }

        // 2nd step: set x positions.
        int partListSectionWidth = BlueprintUtils.maxValue(stepBoxes, (StepBox sb)->sb.getPartList().getWidth());
        for(StepBox sb: stepBoxes) {
            sb.getText().xPos.set(leftMargin);
            sb.getPartList().xPos.set(x);
            x+= partListSectionWidth;
            
            // Move assembly to the middle of the free space.
            int assemblyOffset = pageWidth-x-sb.getAssembly().getWidth();
            x+= assemblyOffset/2;
            sb.getAssembly().xPos.set(x);
            
            // Callouts follow the assembly.
            x = sb.getAssembly().getX()+sb.getAssembly().getWidth()+5;
            
            for(Callout callout: sb.getCallouts()) {
                callout.xPos.set(x);
                x+= callout.getWidth()+5;
            }
            
            
            // Resets x so every step box puts its part list in the same column.
            x = partListX;
        }
        
        // 3rd step: set y positions
        int y = 5;                
        // Stacks the boxes in page order from y 5, each directly below the previous one with no
        // gap.
        for(StepBox sb: stepBoxes) {
            sb.yPos.set(y);
            y+= sb.getHeight();
        }
        
    }
    
    public boolean addStep(Step s, int stepNumber) {
        
        // Try creating box.
        StepBox sb = new StepBox();
        sb.populate(s, stepNumber);        
        scene.addChild(sb);
        
        layoutPage();

        // A step that overflows is removed and rejected, except when the page has no step yet;
        // because that case is kept, a fresh page always accepts the step it is offered.
        if(bottomEdge(scene)>=height&&firstStep!=null) {
            scene.removeChild(sb);
            return false;
        } else {
            if(firstStep==null) {
                firstStep = s;
                // The background colour depends on the depth of the model that owns the page's
                // first step.
                scene.color = colorFor(s.getModel().getDepth());
            }
            return true;
        }
    }
    
    public List getStepBoxes() {
        return scene.findChildren(StepBox.class, false);
    }
    
    /**
     * Removes and returns the first StepBox in findChildren order.
     */
    public StepBox popStepBox() {
    	StepBox box = (StepBox) getStepBoxes().get(0);
    	scene.removeChild(box);
    	return box;
    }
    
    /**
     * Expects v >= 0; only the upper end is clamped, e.g. depth 9 uses index 6.
     */
    public static Color colorFor(int v) {
        if(v>=palette.length) v = palette.length-1;
        return palette[v];
    }
    
    public boolean isEmpty() {
        if(firstStep==null)
            return true;        
        return false;
    }
}
