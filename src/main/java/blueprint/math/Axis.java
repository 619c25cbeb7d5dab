package blueprint.math;

/**
 * A point or direction in 3D space.
 */
public class Axis {

	public static final Axis X_AXIS = new Axis(1f, 0f, 0f);
	public static final Axis Y_AXIS = new Axis(0f, 1f, 0f);
	public static final Axis Z_AXIS = new Axis(0f, 0f, 1f);

	public float x;
	public float y;
	public float z;

	public Axis() {
	}

	public Axis(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * dest = a - b; a new Axis when dest is null.
	 */
	public static Axis subtract(Axis a, Axis b, Axis dest) {
		if (dest == null) dest = new Axis();
		dest.x = a.x - b.x;
		dest.y = a.y - b.y;
		dest.z = a.z - b.z;
		return dest;
	}
}
