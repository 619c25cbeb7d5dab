/*
 * Holds one numbered building step: its StepItem list, the StepModels built for the submodels it
 * adds, and the part it belongs to. The owning Model is not a constructor argument; StepModel's
 * constructor supplies it through setModel. Until then getModel and getParent return null. addItem
 * and removeItem change the same ObservableList the builder filled, so anything observing that
 * list sees the edits.
 */
package blueprint.model;

import blueprint.context.BlueprintContext;
import blueprint.math.Transform2;
import blueprint.loader.model.Model;
import blueprint.loader.model.ModelNode;
import blueprint.parts.Part;

import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.image.Image;

public class Step implements blueprint.loader.model.Step {
	
	public int number;
	/**
	 * The list from the builder is kept as is, not copied.
	 */
	ObservableList items;
	public List subSteps;
	public Part part;
	private Model model = null;
	private BlueprintContext context;

	public Step(
		int number, 
		ObservableList items, 
		List subSteps,
		Part part,
		BlueprintContext context) {
		
		this.number = number;
		this.items = items;
		this.subSteps = subSteps;
		this.part = part;
		this.context = context;
	}
	
	public int getNumber() {
		return number;
	}

	public ObservableList getItems() {
		return items;
	}

	@Override
	public List getSubmodels() {
		return subSteps;
	}

	@Override
	public Model getModel() {
		return model;
	}
	
	public void setModel(Model model) {
		this.model = model;
	}
	
	@Override
	public Image renderImage(List stepItems) {
		return this.context.renderImage(this);
	}
	
	public void addItem(blueprint.loader.model.Part item) {
		// The cast throws ClassCastException for a Part that is not a StepItem, before the list is
		// changed.
		items.add((StepItem)item);
	}
	
	public void removeItem(blueprint.loader.model.Part item) {
		// Removal goes by equals. For a StepItem argument that compares ids only, so the item with
		// a matching id is removed.
		items.remove(item);		
	}

	@Override
	public Model getCalloutModel() {
		return null;
	}

	@Override
	public boolean move(boolean left) {
		return false;
	}

	@Override
	public String describe() {
		return null;
	}

	@Override
	public ModelNode getParent() {
		return getModel();
	}

	@Override
	public List getChildren() {
		return null;
	}

	@Override
	public int getId() {
		return 0;
	}

	@Override
	public List getParts() {
		return getItems();
	}

	@Override
	public Transform2 getTransform() {
		return null;
	}
	
	@Override
	public void setTransform(Transform2 transform) {
	}

}
