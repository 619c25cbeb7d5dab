/*
 * Wraps a PartNode as a numbered item of a step and exposes the node both through getNode and as
 * its PartDesign. Identity rests on the id alone, because equals and hashCode ignore the node. Two
 * items with the same id are therefore interchangeable in lists and sets, which Step.removeItem
 * depends on. StepListBuilder supplies the ids from its running counter.
 */
package blueprint.model;

import blueprint.math.Transform2;
import blueprint.loader.model.ModelNode;
import blueprint.loader.model.Part;
import blueprint.loader.model.PartDesign;

import java.util.List;

import javafx.scene.image.Image;

public class StepItem implements Part {

	private PartNode part;
	private int id;

	public StepItem(
		int i, 
		PartNode part) {
		
		this.id = i;
		this.part = part;
	}
	
	public PartNode getNode() {
		return this.part;
	}

	@Override
	public Transform2 getTransform() {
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
	public int getId() {
		return this.id;
	}

	@Override
	public Image renderImage(List extraParts) {
		return null;
	}

	@Override
	public void replaceWith(blueprint.loader.model.Part part) {
	}

	@Override
	public PartDesign getDesign() {
		return this.getNode();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash is 31 + id, so id 4 hashes to 35.
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		StepItem other = (StepItem) obj;
		if (id != other.id)
			return false;
		return true;
	}

}
