package blueprint.math;

/**
 * A 4-component vector: a homogeneous point (x, y, z, w) or an RGBA colour.
 */
public class Rectangle {

	public float x;
	public float y;
	public float z;
	public float w;

	public Rectangle() {
	}

	public Rectangle(float x, float y, float z, float w) {
		set(x, y, z, w);
	}

	public Rectangle(Axis xyz, float w) {
		set(xyz.x, xyz.y, xyz.z, w);
	}

	public Rectangle set(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
		return this;
	}

	public Rectangle scale(float factor) {
		x *= factor;
		y *= factor;
		z *= factor;
		w *= factor;
		return this;
	}

	/**
	 * Divides x, y and z by w, which becomes 1.
	 */
	public Rectangle dehomogenize() {
		x /= w;
		y /= w;
		z /= w;
		w = 1f;
		return this;
	}

	public Axis xyz() {
		return new Axis(x, y, z);
	}

	public void copyXyzTo(Axis dest) {
		dest.x = x;
		dest.y = y;
		dest.z = z;
	}
}
