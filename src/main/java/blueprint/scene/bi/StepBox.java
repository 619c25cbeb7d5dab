/*
 * Defines a padded, growing box for one numbered build step. populate adds, in order, a
 * highlighted render of the step, a part list, the step number in large text, and one callout for
 * each small submodel. The getters then find those pieces again by type among the direct children,
 * rescanning the list on each call.
 */
package blueprint.scene.bi;

import blueprint.loader.model.Model;
import blueprint.loader.model.Step;
import blueprint.scene.ElasticBox;
import blueprint.scene.TextBox;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class StepBox extends ElasticBox {
    public StepBox() {
        this.padding = 5;
    }

    /**
     * Appends children without clearing the existing ones, so it is meant to be called once per
     * box.
     */
    public void populate(Step step, int stepNumber) {
        AssemblyBox assemblyBox = new AssemblyBox();
        assemblyBox.highlighted = true;
        assemblyBox.loadAssembly(step);
        addChild(assemblyBox);

        PartListBox partListBox = new PartListBox();
        // The returned map is passed on to the part list, which adds the small submodels' parts
        // into it.
        Map partList = step.countPartTypes();
        partListBox.populate(partList, step.getSubmodels());
        addChild(partListBox);

        TextBox stepNumberBox = new TextBox();
        // Size 40 makes the step number larger than the size-20 numbers in callouts and the
        // size-10 counts in the part list.
        stepNumberBox.setTextStyle(stepNumber + "", 40);
        addChild(stepNumberBox);

        // Only small submodels get a callout; the part list shows larger ones as whole images.
        for (Model submodel : (List<Model>) step.getSubmodels()) {
            if (submodel.isSmall()) {
                Callout sub = new Callout();
                sub.populate(submodel);
                addChild(sub);
            }
        }
    }

    public int totalCalloutWidth() {
        // Sums the widths of the direct Callout children, giving 0 when there are none.
        return getCallouts().stream().mapToInt(Callout::getWidth).sum();
    }

    public Collection<Callout> getCallouts() {
        return getChildren().stream().filter(x -> x instanceof Callout).map(x -> (Callout) x).collect(Collectors.toList());
    }

    public AssemblyBox getAssembly() {
        // Throws NoSuchElementException if no AssemblyBox child exists, so populate must run
        // first; the same holds for getPartList and getText.
        return getChildren().stream().filter(x -> x instanceof AssemblyBox).map(x -> (AssemblyBox) x).findFirst().get();
    }

    public PartListBox getPartList() {
        return getChildren().stream().filter(x -> x instanceof PartListBox).map(x -> (PartListBox) x).findFirst().get();
    }

    public TextBox getText() {
        // Returns the first direct TextBox child, which populate adds only for the step number.
        return getChildren().stream().filter(x -> x instanceof TextBox).map(x -> (TextBox) x).findFirst().get();
    }

}
