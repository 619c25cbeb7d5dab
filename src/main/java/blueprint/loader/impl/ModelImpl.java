package blueprint.loader.impl;

import blueprint.loader.model.Model;
import blueprint.loader.model.ModelNode;
import blueprint.loader.model.Step;
import blueprint.loader.model.bricks.Brick;
import blueprint.math.Transform2;

import app.util.DecrementingCounter;

import java.util.ArrayList;
import java.util.List;

/**
 * The program's own model: an ordered, editable list of steps. The design is depth 0, each
 * callout level one more.
 */
public class ModelImpl implements Model {

	private final int id;
	private final int depth;
	private final Step parent;
	private final List steps = new ArrayList();
	private Transform2 transform = new Transform2();
	/**
	 * Null until setCallout is called; until then isSmall follows the interface's rule.
	 */
	private Boolean callout = null;

	public ModelImpl(int id, int depth, Step parent) {
		this.id = id;
		this.depth = depth;
		this.parent = parent;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public List getSteps() {
		return steps;
	}

	@Override
	public int getDepth() {
		return depth;
	}

	/**
	 * A new empty step right after the given one, or at the end when it is null.
	 */
	@Override
	public Step insertStep(Step after) {
		Step step = new StepImpl(DecrementingCounter.next(), this);
		steps.add(after == null ? steps.size() : steps.indexOf(after) + 1, step);
		return step;
	}

	@Override
	public void removeStep(Step step) {
		steps.remove(step);
	}

	/**
	 * The design is named by its design id as text.
	 */
	@Override
	public Brick findDesign(String designId, int... colors) {
		return BrickDatabase.get().brick(Integer.parseInt(designId), colors);
	}

	@Override
	public Transform2 getTransform() {
		return transform;
	}

	@Override
	public void setTransform(Transform2 transform) {
		this.transform = transform;
	}

	@Override
	public boolean isSmall() {
		if (callout == null) return Model.super.isSmall();
		return callout;
	}

	@Override
	public void setCallout(boolean state) {
		callout = state;
	}

	/**
	 * The step that holds this model as a submodel; null for the design.
	 */
	@Override
	public ModelNode getParent() {
		return parent;
	}
}
