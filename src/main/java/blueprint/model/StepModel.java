/*
 * Groups a part's Step list with the depth it was built at; the builder raises that depth by one
 * for each submodel level. The constructor sets itself as the model of each Step. Steps therefore
 * learn their owner only once this object exists.
 */
package blueprint.model;

import blueprint.math.Transform2;
import blueprint.loader.model.Model;
import blueprint.loader.model.ModelNode;
import blueprint.loader.model.PartDesign;
import blueprint.parts.Part;

import java.util.Iterator;
import java.util.List;

import javafx.scene.image.Image;

public class StepModel implements Model {

	public Part part;
	/**
	 * The list is held, not copied, and getSteps hands out this same list.
	 */
	public List steps;
	private int depth;

	public StepModel(
		Part part,
		List steps,
		int depth) {
		
		this.part = part;
		this.steps = steps;
		this.depth = depth;
		
		// Every element must be a blueprint.model.Step. Otherwise ClassCastException stops the
		// loop part way, and earlier steps keep this model as their owner.
		for (Iterator i=steps.iterator(); i.hasNext();)
			((Step)i.next()).setModel(this);
		
	}

	@Override
	public List getSteps() {
		return steps;
	}

	@Override
	public int getDepth() {
		return depth;
	}

	@Override
	public blueprint.loader.model.Step insertStep(blueprint.loader.model.Step aStep) {
		return null;
	}

	@Override
	public void removeStep(blueprint.loader.model.Step aStep) {
		
	}

	@Override
	public int getId() {
		return 0;
	}

	@Override
	public Image renderImage(List extraParts) {
		return null;
	}

	@Override
	public String describe() {
		return null;
	}

	@Override
	public ModelNode getParent() {
		return null;
	}

	@Override
	public List getChildren() {
		return null;
	}

	@Override
	public PartDesign findDesign(String code, int... colours) {
		return null;
	}

	@Override
	public void setCallout(boolean isCallout) {
	}

	@Override
	public Transform2 getTransform() {
		return null;
	}

	@Override
	public void setTransform(Transform2 transform) {
	}

}
