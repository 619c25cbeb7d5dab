/*
 * Moves one MeshData into GPU objects and draws it. upload creates a vertex array whose attribute
 * 0 reads positions and attribute 1 reads normals, three floats each, plus an element buffer of
 * triangle indices. draw binds that vertex array and issues one indexed triangle draw, and release
 * deletes all four objects. upload must run once, with a GL context current, before draw.
 */
package blueprint.render2;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

public class MeshBuffers {

	public static final int ZERO = 0;
	public static final int ONE = 1;
	public static final int TWO = 2;
	public static final int THREE = 3;
	public static final int FOUR = 4;
	public static final int FIVE = 5;

	/**
	 * OpenGL object names filled by upload; they stay zero until then.
	 */
	int vertexArray;
	int vertexBuffer;
	int normalBuffer;
	int indexBuffer;

	int indexCount;

	private MeshData contents;

	public MeshBuffers() {
	}

	public void upload(MeshData contents) {
		this.contents = contents;
		// allocate a vao for the actual vertex information
		vertexArray = GL30.glGenVertexArrays();
		GL30.glBindVertexArray(vertexArray);
		FloatBuffer data = BufferUtils.createFloatBuffer(contents.vertices.length);
		// flip sets the limit to the written floats and rewinds, so glBufferData uploads exactly
		// the array.
		data.put(contents.vertices).flip();

		vertexBuffer = GL15.glGenBuffers();
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vertexBuffer);
		GL15.glBufferData(GL15.GL_ARRAY_BUFFER, data, GL15.GL_STATIC_DRAW);

		GL20.glVertexAttribPointer(0, 3, GL11.GL_FLOAT, false, 0, 0);
		GL20.glEnableVertexAttribArray(0);

		data = BufferUtils.createFloatBuffer(contents.normals.length);
		data.put(contents.normals).flip();

		normalBuffer = GL15.glGenBuffers();
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, normalBuffer);
		GL15.glBufferData(GL15.GL_ARRAY_BUFFER, data, GL15.GL_STATIC_DRAW);

		GL20.glVertexAttribPointer(1, 3, GL11.GL_FLOAT, false, 0, 0);
		GL20.glEnableVertexAttribArray(1);

		indexCount = contents.indices.length;
		IntBuffer indexData = BufferUtils.createIntBuffer(contents.indices.length);
		indexData.put(contents.indices).flip();

		indexBuffer = GL15.glGenBuffers();
		// An element buffer bound while the vertex array is bound is recorded in it, which is why
		// draw needs only the vertex array.
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indexBuffer);
		GL15.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, indexData, GL15.GL_STATIC_DRAW);

		// Unbinding ends recording, so later buffer binds cannot alter this vertex array.
		GL30.glBindVertexArray(ZERO);
	}

	public void draw() {
		GL30.glBindVertexArray(vertexArray);
		// Offset 0 into the recorded element buffer; indexCount indices give indexCount / 3
		// triangles.
		GL11.glDrawElements(GL11.GL_TRIANGLES, indexCount, GL11.GL_UNSIGNED_INT, 0L);
		GL30.glBindVertexArray(ZERO);
	}

	public void release() {
		GL30.glBindVertexArray(ZERO);
		GL30.glDeleteVertexArrays(vertexArray);
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, ZERO);
		GL15.glDeleteBuffers(vertexBuffer);
		GL15.glDeleteBuffers(normalBuffer);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, ZERO);
		GL15.glDeleteBuffers(indexBuffer);
	}

	public MeshData getContents() {
		return contents;
	}

}
