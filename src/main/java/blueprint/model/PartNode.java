/*
 * Pairs a Part with a Quantity and serves the pair as a PartDesign. getInfo returns the part
 * itself, getParts returns the one quantity, and getImage asks the shared BlueprintContext to
 * render this node. Equality and hashing use only part and quantity, not the context, so two nodes
 * with equal part and quantity compare equal.
 */
package blueprint.model;

import blueprint.context.BlueprintContext;
import blueprint.loader.model.DesignInfo;
import blueprint.loader.model.PartBounds;
import blueprint.loader.model.PartDesign;
import blueprint.parts.Part;

import javafx.scene.image.Image;

public class PartNode implements PartDesign {
	
	public Part part;
	public Quantity quantity;
	private BlueprintContext context;
	
	public PartNode(Part part,
			Quantity quantity,
			BlueprintContext context) {
		
		this.part = part;
		this.quantity = quantity;
		
		this.context = context;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((quantity == null) ? 0 : quantity.hashCode());
		result = prime * result + ((part == null) ? 0 : part.hashCode());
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
		PartNode other = (PartNode) obj;
		if (quantity == null) {
			if (other.quantity != null)
				return false;
		} else if (!quantity.equals(other.quantity))
			return false;
		if (part == null) {
			if (other.part != null)
				return false;
		} else if (!part.equals(other.part))
			return false;
		return true;
	}

	public Part getPart() {
		return this.part;
	}
	
	/**
	 * A new one-element array is built on each call, so changing it does not touch the node.
	 */
	public Quantity[] getQuantities() {
		return new Quantity[] { this.quantity };
	}

	@Override
	public Image getImage() {
		return context.renderImage(this);
	}
	
	@Override
	public PartBounds[] getParts() {
		// Returning Quantity[] as PartBounds[] relies on array covariance, with Quantity being a
		// PartBounds.
		return getQuantities();
	}

	@Override
	public DesignInfo getInfo() {
		return getPart();
	}

}
