package blueprint.math;

/**
 * The orthographic projection of glOrtho, looking down -z: the box maps to -1..1 on every axis,
 * near to -1 and far to +1. The matrix comes back transposed (translation in m03, m13, m23); the
 * caller transposes it.
 */
public class OrthographicProjection {

	public static Transform2 ortho(Transform2 dest, float left, float right, float bottom, float top, float near,
			float far) {
		dest.setIdentity();
		dest.m00 = 2f / (right - left);
		dest.m11 = 2f / (top - bottom);
		dest.m22 = -2f / (far - near);
		dest.m03 = -(right + left) / (right - left);
		dest.m13 = -(top + bottom) / (top - bottom);
		dest.m23 = -(far + near) / (far - near);
		return dest;
	}
}
