/*
 * One placed brick: its id, a Brick shared with other instances and its transform. StepImpl sets
 * the step when the part enters a step's parts list, so getParent is null before then. replaceWith
 * lets one part take over another's look and placement while keeping its id.
 */
package blueprint.loader.model.bricks.assembly;

import blueprint.loader.model.ModelNode;
import blueprint.loader.model.Part;
import blueprint.loader.model.PartDesign;
import blueprint.loader.model.Step;
import blueprint.loader.model.bricks.Brick;
import blueprint.loader.model.bricks.BrickDefinition;
import blueprint.math.Transform2;

/**
 * One placed brick of a design: its id, its brick and where it stands.
 */
public class BrickInstance implements Part {

    private int id;
    private Brick brick;
    public Transform2 transform;
    /**
     * Package-visible; it names the last step whose list received this part.
     */
    Step step = null;

    public BrickInstance(int id, Brick brick, Transform2 transform) {
        this.id = id;
        this.brick = brick;
        this.transform = transform;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public PartDesign getDesign() {
        return brick;
    }

    public BrickDefinition getDefinition() {
        return brick.getDefinition();
    }

    @Override
    public PartColor[] getColors() {
        return brick.getColors();
    }

    @Override
    public Transform2 getTransform() {
        return transform;
    }

    public void setStep(Step step) {
        this.step = step;
    }

    @Override
    public ModelNode getParent() {
        return step;
    }

    /**
     * Takes the other part's brick and placement; the id stays.
     */
    @Override
    public void replaceWith(Part p) {
        // The other part must be a BrickInstance, or this throws ClassCastException.
        BrickInstance other = (BrickInstance) p;
        this.brick = other.brick;
        // The transform is a fresh copy, so later changes to the other part's matrix leave this
        // one unchanged, while the Brick object itself is shared.
        this.transform = new Transform2(other.transform);
    }
}
