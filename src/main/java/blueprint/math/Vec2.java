package blueprint.math;

/**
 * A 2D vector, e.g. a corner of a bounding box in clip space.
 */
public class Vec2 {

	public float x;
	public float y;

	public Vec2() {
	}

	public Vec2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vec2 scale(float factor) {
		x *= factor;
		y *= factor;
		return this;
	}
}
