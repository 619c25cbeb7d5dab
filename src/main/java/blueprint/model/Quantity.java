package blueprint.model;

import blueprint.loader.model.PartBounds;

/**
 * How many of a part a PartNode stands for. Equality and hash use the amount alone.
 */
public class Quantity implements PartBounds {

	private int amount;

	public Quantity(int amount) {
		this.amount = amount;
	}

	@Override
	public String getName() {
		return amount + "x";
	}

	/**
	 * The amount is the value that is saved.
	 */
	@Override
	public int getY() {
		return amount;
	}

	@Override
	public int getHeight() {
		return 0;
	}

	@Override
	public int getWidth() {
		return 0;
	}

	@Override
	public int getX() {
		return 0;
	}

	@Override
	public int getDepth() {
		return 0;
	}

	@Override
	public int hashCode() {
		return amount;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Quantity && ((Quantity) obj).amount == amount;
	}

}
