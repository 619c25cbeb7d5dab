package blueprint.loader.impl;

import blueprint.loader.model.Model;
import blueprint.loader.model.ModelNode;
import blueprint.loader.model.Step;
import blueprint.loader.model.bricks.assembly.BrickInstance;
import blueprint.math.Transform2;
import blueprint.render2.AssemblyRenderer;

import app.util.DecrementingCounter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.image.Image;

/**
 * The program's own step: its parts (an observable list the step view shows), its submodels and
 * its own rotation.
 */
public class StepImpl implements Step {

	private final int id;
	private final Model model;
	private final ObservableList parts = FXCollections.observableArrayList();
	private final List submodels = new ArrayList();
	private Transform2 transform = new Transform2();

	public StepImpl(int id, Model model) {
		this.id = id;
		this.model = model;
		// A part added to this step, by the loader or moved here from another step, belongs to it.
		parts.addListener((ListChangeListener) change -> {
			while (change.next())
				for (Object part : change.getAddedSubList())
					((BrickInstance) part).setStep(this);
		});
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public List getParts() {
		return parts;
	}

	@Override
	public List getSubmodels() {
		return submodels;
	}

	@Override
	public Model getModel() {
		return model;
	}

	@Override
	public ModelNode getParent() {
		return model;
	}

	/**
	 * A new submodel one level deeper, kept among this step's submodels.
	 */
	@Override
	public Model getCalloutModel() {
		Model submodel = new ModelImpl(DecrementingCounter.next(), model.getDepth() + 1, this);
		submodels.add(submodel);
		return submodel;
	}

	/**
	 * Moves this step one place left (true) or right (false) in its model; false at either end.
	 */
	@Override
	public boolean move(boolean left) {
		List steps = model.getSteps();
		int index = steps.indexOf(this);
		int other = left ? index - 1 : index + 1;
		if (other < 0 || other >= steps.size()) return false;
		Collections.swap(steps, index, other);
		return true;
	}

	/**
	 * The model as built up to and including this step, the given parts highlighted.
	 */
	@Override
	public Image renderImage(List highlighted) {
		List built = new ArrayList();
		for (Step s : (List<Step>) model.getSteps()) {
			built.addAll(s.getAllParts());
			if (s == this) break;
		}
		return AssemblyRenderer.get().renderAssembly(built, highlighted == null ? Collections.emptyList() : highlighted, buildTransform(), true);
	}

	@Override
	public Transform2 getTransform() {
		return transform;
	}

	@Override
	public void setTransform(Transform2 transform) {
		this.transform = transform;
	}
}
