/*
 * Defines a padded, growing box that lists the parts a step needs, with one image and one count
 * label per entry. Small submodels are merged into the per-design counts, while each larger
 * submodel is shown as one whole-model image counted once. None of the entry boxes are positioned
 * here, so they all sit at (0,0).
 */
package blueprint.scene.bi;

import blueprint.loader.model.Model;
import blueprint.loader.model.Part;
import blueprint.loader.model.PartDesign;
import blueprint.scene.ElasticBox;
import blueprint.scene.TextBox;

import java.util.List;
import java.util.Map;

public class PartListBox extends ElasticBox {
    {
        // Runs before any constructor body, so every part list starts with 5 pixels of padding.
        this.padding = 5;
    }

    /**
     * initialCounts maps each design to its count and is changed in place. For example, a design
     * counted 2 in the step and used 3 times across small submodels ends up labelled 5x.
     */
    public void populate(Map initialCounts, List submodels) {
        // Runs before any entry box is built, so the labels include the parts of the small
        // submodels.
        for (Model child : (List<Model>) submodels) {
            if (child.isSmall()) {
                countParts(initialCounts, child.getAllParts());
            }
        }
        // Entries follow the iteration order of the given map.
        for (Object object : initialCounts.keySet()) {
            PartDesign design = (PartDesign) object;
            ElasticBox box = new ElasticBox();
            BrickImage brickImage = new BrickImage();
            brickImage.setDesign(design);
            box.addChild(brickImage);
            TextBox count = new TextBox();
            count.setTextStyle(initialCounts.get(design) + "x", 10);
            // Places the label directly under the image by using the image's height as its y.
            count.yPos.set(brickImage.getHeight());
            box.addChild(count);
            this.addChild(box);
        }
        // Large submodels are not broken into parts; each becomes one entry with a fixed 1x label.
        for (Model model : (List<Model>) submodels) {
            if (!model.isSmall()) {
                ElasticBox box = new ElasticBox();
                ModelImageBox modelImage = new ModelImageBox();
                modelImage.setModel(model);
                box.addChild(modelImage);
                TextBox count = new TextBox();
                count.setTextStyle("1x", 10);
                count.yPos.set(modelImage.getHeight());
                box.addChild(count);
                this.addChild(box);
            }
        }
    }

    /**
     * Adds one to each part's design, starting from 1 the first time a design is seen.
     */
    private void countParts(Map partList, List parts) {
        for (Part partAttribute : (List<Part>) parts) {
            Integer currentCount = (Integer) partList.get(partAttribute.getDesign());
            if (currentCount == null) {
                partList.put(partAttribute.getDesign(), 1);
            } else {
                partList.put(partAttribute.getDesign(), currentCount + 1);
            }
        }
    }
}
