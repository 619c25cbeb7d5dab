package blueprint.math;

import java.util.Arrays;

import org.json.JSONArray;

/**
 * A 4x4 float matrix for column vectors. Field mCR is column C, row R; m30, m31 and m32 hold the
 * translation. In order m00, m01, m02, m03, m10, ... m33 the fields are the column-major layout
 * that GL uniforms and saved files use.
 */
public class Transform2 {

	public float m00, m01, m02, m03;
	public float m10, m11, m12, m13;
	public float m20, m21, m22, m23;
	public float m30, m31, m32, m33;

	public Transform2() {
		setIdentity();
	}

	public Transform2(Transform2 src) {
		set(src.get());
	}

	private float[] get() {
		return new float[] { m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, m30, m31, m32, m33 };
	}

	private Transform2 set(float[] m) {
		m00 = m[0];
		m01 = m[1];
		m02 = m[2];
		m03 = m[3];
		m10 = m[4];
		m11 = m[5];
		m12 = m[6];
		m13 = m[7];
		m20 = m[8];
		m21 = m[9];
		m22 = m[10];
		m23 = m[11];
		m30 = m[12];
		m31 = m[13];
		m32 = m[14];
		m33 = m[15];
		return this;
	}

	public Transform2 setIdentity() {
		return set(new float[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 });
	}

	public boolean isIdentity() {
		return Arrays.equals(get(), new Transform2().get());
	}

	public Transform2 transpose() {
		float[] m = get();
		float[] t = new float[16];
		for (int c = 0; c < 4; c++) {
			for (int r = 0; r < 4; r++) {
				t[c * 4 + r] = m[r * 4 + c];
			}
		}
		return set(t);
	}

	/**
	 * dest = a * b, so b applies to a point first. dest may be a or b; a new matrix when null.
	 */
	public static Transform2 multiply(Transform2 a, Transform2 b, Transform2 dest) {
		float[] x = a.get();
		float[] y = b.get();
		float[] n = new float[16];
		for (int c = 0; c < 4; c++) {
			for (int r = 0; r < 4; r++) {
				for (int k = 0; k < 4; k++) {
					n[c * 4 + r] += x[k * 4 + r] * y[c * 4 + k];
				}
			}
		}
		if (dest == null) dest = new Transform2();
		return dest.set(n);
	}

	/**
	 * this = this * R, R turning by radians about the unit axis, right-handed (90 degrees about Z
	 * takes X to Y).
	 */
	public Transform2 rotate(float radians, Axis axis) {
		float c = (float) Math.cos(radians);
		float s = (float) Math.sin(radians);
		float t = 1f - c;
		float x = axis.x;
		float y = axis.y;
		float z = axis.z;
		Transform2 rotation = new Transform2();
		rotation.m00 = c + t * x * x;
		rotation.m01 = t * x * y + s * z;
		rotation.m02 = t * x * z - s * y;
		rotation.m10 = t * x * y - s * z;
		rotation.m11 = c + t * y * y;
		rotation.m12 = t * y * z + s * x;
		rotation.m20 = t * x * z + s * y;
		rotation.m21 = t * y * z - s * x;
		rotation.m22 = c + t * z * z;
		return multiply(this, rotation, this);
	}

	/**
	 * this = this * T(v).
	 */
	public Transform2 translate(Axis v) {
		Transform2 translation = new Transform2();
		translation.m30 = v.x;
		translation.m31 = v.y;
		translation.m32 = v.z;
		return multiply(this, translation, this);
	}

	/**
	 * dest = src * T(v.x, v.y, 0); a new matrix when dest is null.
	 */
	public static Transform2 translate(Vec2 v, Transform2 src, Transform2 dest) {
		if (dest == null) dest = new Transform2();
		return dest.set(src.get()).translate(new Axis(v.x, v.y, 0f));
	}

	/**
	 * p = this * (p, 1), in place, with no divide by w.
	 */
	public Axis transformPoint(Axis p) {
		float x = m00 * p.x + m10 * p.y + m20 * p.z + m30;
		float y = m01 * p.x + m11 * p.y + m21 * p.z + m31;
		float z = m02 * p.x + m12 * p.y + m22 * p.z + m32;
		p.x = x;
		p.y = y;
		p.z = z;
		return p;
	}

	/**
	 * dest = m * v; dest may be v; a new vector when null.
	 */
	public static Rectangle transform(Transform2 m, Rectangle v, Rectangle dest) {
		if (dest == null) dest = new Rectangle();
		return dest.set(m.m00 * v.x + m.m10 * v.y + m.m20 * v.z + m.m30 * v.w,
				m.m01 * v.x + m.m11 * v.y + m.m21 * v.z + m.m31 * v.w,
				m.m02 * v.x + m.m12 * v.y + m.m22 * v.z + m.m32 * v.w,
				m.m03 * v.x + m.m13 * v.y + m.m23 * v.z + m.m33 * v.w);
	}

	/**
	 * The inverse of t's rotation (the transpose of its 3x3), without translation: as a model
	 * transform it turns a part placed by t back to the default orientation.
	 */
	public static Transform2 combine(Transform2 t, Transform2 dest) {
		float[] m = t.get();
		float[] n = new Transform2().get();
		for (int c = 0; c < 3; c++) {
			for (int r = 0; r < 3; r++) {
				n[c * 4 + r] = m[r * 4 + c];
			}
		}
		if (dest == null) dest = new Transform2();
		return dest.set(n);
	}

	/**
	 * The z of the translation.
	 */
	public float getZ() {
		return m32;
	}

	/**
	 * The 16 fields in column-major order, m00, m01, ... m33.
	 */
	public JSONArray toJson() {
		JSONArray array = new JSONArray();
		for (float value : get()) {
			array.put(value);
		}
		return array;
	}

	public static Transform2 fromJson(JSONArray array) {
		float[] m = new float[16];
		for (int i = 0; i < m.length; i++) {
			m[i] = (float) array.getDouble(i);
		}
		return new Transform2().set(m);
	}
}
