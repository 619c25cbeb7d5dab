package blueprint.parts.lines;

import blueprint.parts.Part;

/**
 * A type-1 line: places a part or submodel.
 */
public class PartRef extends Line {

	private Part part;
	private int quantity;

	public PartRef(String text, Part part, int quantity) {
		super(text);
		this.part = part;
		this.quantity = quantity;
	}

	public Part getPart() {
		return part;
	}

	public int getQuantity() {
		return quantity;
	}

}
