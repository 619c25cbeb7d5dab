/*
 * Checks Transform2 composition order, its use through Rectangle, the transposed orthographic
 * projection, the JSON form, combine and isIdentity. Every point check goes through transformPoint
 * and allows an error of EPS.
 */
package blueprint.math;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The matrix rules that rotation menus, saved designs and the renderer's bounds rest on.
 */
class TransformTest {

	/**
	 * Float trigonometry misses exact values, for instance cos(90°) is not exactly 0, so
	 * comparisons allow this much error.
	 */
	private static final float EPS = 1e-5f;

	private static void assertPoint(float x, float y, float z, Axis p) {
		assertArrayEquals(new float[] { x, y, z }, new float[] { p.x, p.y, p.z }, EPS);
	}

	/**
	 * Only the 3x3 rotation part, so translation never affects these comparisons.
	 */
	private static float[] rotation(Transform2 t) {
		return new float[] { t.m00, t.m01, t.m02, t.m10, t.m11, t.m12, t.m20, t.m21, t.m22 };
	}

	@Test
	void rotateAndMultiplyComposeInCallerOrder() {
		Transform2 turn = new Transform2().rotate((float) Math.toRadians(90), Axis.Z_AXIS);
		assertPoint(0, 1, 0, turn.transformPoint(new Axis(1, 0, 0)));

		// StepView's menu: dt * current, eight 45 degree turns come back to the start
		Transform2 current = new Transform2();
		Transform2 dt = new Transform2().rotate((float) Math.toRadians(45), Axis.Y_AXIS);
		for (int i = 0; i < 8; i++) {
			// The third argument receives the result, here the same object as the second; a null
			// third argument returns a new matrix, as at 405. 8 x 45° = 360°.
			Transform2.multiply(dt, current, current);
		}
		assertArrayEquals(rotation(new Transform2()), rotation(current), EPS);

		// multiply(a, b): b applies first; translate then rotate in place: the rotation applies first
		Transform2 moved = new Transform2().translate(new Axis(5, 0, 0)).rotate((float) Math.toRadians(90), Axis.Z_AXIS);
		// (1,0,0) is first turned to (0,1,0) and then moved by 5 along x, giving (5,1,0).
		assertPoint(5, 1, 0, moved.transformPoint(new Axis(1, 0, 0)));
		Transform2 product = Transform2.multiply(turn, new Transform2().translate(new Axis(5, 0, 0)), null);
		// Here the translation applies first, (1,0,0) -> (6,0,0), and the turn then gives (0,6,0).
		assertPoint(0, 6, 0, product.transformPoint(new Axis(1, 0, 0)));
		Rectangle v = Transform2.transform(product, new Rectangle(new Axis(1, 0, 0), 1), null);
		// With w = 1 the vector is treated like a point, so it picks up the translation and w
		// stays 1.
		assertArrayEquals(new float[] { 0, 6, 0, 1 }, new float[] { v.x, v.y, v.z, v.w }, EPS);
	}

	@Test
	void orthoTransposedMapsBoxToClipSpace() {
		// The box x -2..4, y -1..3, depth 0.1..100 along -z; only the transposed matrix suits
		// transformPoint, mapping the near corner to (-1,-1,-1) and the far one to (1,1,1).
		Transform2 p = OrthographicProjection.ortho(new Transform2(), -2, 4, -1, 3, 0.1f, 100).transpose();
		assertPoint(-1, -1, -1, p.transformPoint(new Axis(-2, -1, -0.1f)));
		assertPoint(1, 1, 1, p.transformPoint(new Axis(4, 3, -100)));
	}

	@Test
	void jsonRoundTripKeepsMatrix() {
		Transform2 t = new Transform2().rotate(0.3f, Axis.X_AXIS);
		t.m03 = 0.25f;
		t.m32 = 3.5f;
		org.json.JSONArray json = t.toJson();
		assertEquals(16, json.length());
		// The JSON is 16 numbers in row-major order: m03 is index 3 and m32 is 3 * 4 + 2 = 14.
		assertEquals(0.25, json.getDouble(3));
		assertEquals(3.5, json.getDouble(14));
		org.json.JSONArray back = Transform2.fromJson(json).toJson();
		for (int i = 0; i < 16; i++) {
			assertEquals(json.getDouble(i), back.getDouble(i));
		}
	}

	@Test
	void combineUndoesRotation() {
		Transform2 t = new Transform2().translate(new Axis(7, 8, 9)).rotate(0.7f, Axis.Y_AXIS)
				.rotate(-1.1f, Axis.Z_AXIS);
		Transform2 base = Transform2.combine(t, null);
		// combine gives a matrix whose rotation undoes t's, and it leaves the origin in place, so
		// it carries no translation.
		assertArrayEquals(rotation(new Transform2()), rotation(Transform2.multiply(base, t, null)), EPS);
		assertPoint(0, 0, 0, base.transformPoint(new Axis()));
	}

	@Test
	void isIdentity() {
		Transform2 t = new Transform2();
		assertTrue(t.isIdentity());
		t.rotate(0.5f, Axis.X_AXIS);
		assertFalse(t.isIdentity());
		// A translation alone is enough to break identity; setIdentity returns the same object, so
		// the call can be chained.
		assertFalse(new Transform2().translate(new Axis(0, 0, 1)).isIdentity());
		assertTrue(t.setIdentity().isIdentity());
	}
}
