package blueprint.render2;

import blueprint.math.Rectangle;
import blueprint.math.Transform2;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

/**
 * A linked GLSL program. Attribute 0 is the position and attribute 1 the normal, as MeshBuffers
 * uploads them. Needs a current GL context.
 */
public class ShaderProgram {

	private final int program;

	public ShaderProgram(String vertexSource, String fragmentSource) {
		program = GL20.glCreateProgram();
		GL20.glAttachShader(program, compile(GL20.GL_VERTEX_SHADER, vertexSource));
		GL20.glAttachShader(program, compile(GL20.GL_FRAGMENT_SHADER, fragmentSource));
		GL20.glBindAttribLocation(program, 0, "position");
		GL20.glBindAttribLocation(program, 1, "normal");
		GL20.glLinkProgram(program);
		if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == GL11.GL_FALSE) {
			throw new RuntimeException("Shader link failed: " + GL20.glGetProgramInfoLog(program));
		}
	}

	private static int compile(int type, String source) {
		int shader = GL20.glCreateShader(type);
		GL20.glShaderSource(shader, source);
		GL20.glCompileShader(shader);
		if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE) {
			throw new RuntimeException("Shader compile failed: " + GL20.glGetShaderInfoLog(shader));
		}
		return shader;
	}

	public void use() {
		GL20.glUseProgram(program);
	}

	public int getUniformLocation(String name) {
		return GL20.glGetUniformLocation(program, name);
	}

	/**
	 * Sets a uniform of the program in use; the matrix goes in column by column, m00, m01, ... m33.
	 */
	public void setUniform(int location, Transform2 m) {
		GL20.glUniformMatrix4fv(location, false, new float[] { m.m00, m.m01, m.m02, m.m03, m.m10, m.m11, m.m12,
				m.m13, m.m20, m.m21, m.m22, m.m23, m.m30, m.m31, m.m32, m.m33 });
	}

	public void setUniform(int location, Rectangle v) {
		GL20.glUniform4f(location, v.x, v.y, v.z, v.w);
	}

}
