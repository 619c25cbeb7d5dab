package blueprint.math;

import java.util.ArrayList;
import java.util.List;

/**
 * The vertices of a brick or an assembly, collected to compute its bounds.
 */
public class PointSet {

	private final List points = new ArrayList();

	@SuppressWarnings("unchecked")
	public void add(Axis point) {
		points.add(point);
	}

	/**
	 * Copies of the points: callers transform them in place without changing this set.
	 */
	public Axis[] toArray() {
		Axis[] copies = new Axis[points.size()];
		for (int i = 0; i < copies.length; i++) {
			Axis p = (Axis) points.get(i);
			copies[i] = new Axis(p.x, p.y, p.z);
		}
		return copies;
	}
}
