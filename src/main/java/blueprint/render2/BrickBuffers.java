package blueprint.render2;

import blueprint.loader.model.bricks.BrickDefinition;
import blueprint.math.Axis;
import blueprint.math.PointSet;
import blueprint.math.Transform2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

/**
 * The GPU buffers of one brick definition, one MeshBuffers per mesh, kept until release().
 * Needs the renderer's context to be current.
 */
public class BrickBuffers {

	private static final Map cache = new HashMap();

	private final BrickDefinition definition;
	private final List buffers = new ArrayList();
	/**
	 * Every vertex of the definition's meshes.
	 */
	public final PointSet points = new PointSet();

	private BrickBuffers(BrickDefinition definition) {
		this.definition = definition;
		for (Object mesh : definition.meshes) {
			MeshBuffers mb = new MeshBuffers();
			mb.upload((MeshData) mesh);
			buffers.add(mb);
			for (Axis p : ((MeshData) mesh).vertexPositions()) {
				points.add(p);
			}
		}
	}

	@SuppressWarnings("unchecked")
	static BrickBuffers forDefinition(BrickDefinition def) {
		BrickBuffers b = (BrickBuffers) cache.get(def);
		if (b == null) {
			b = new BrickBuffers(def);
			cache.put(def, b);
		}
		return b;
	}

	void drawFaces() {
		for (Object mb : buffers) {
			((MeshBuffers) mb).draw();
		}
	}

	/**
	 * Draws the meshes' edge lines with the matrices the shader holds now.
	 */
	void drawEdges() {
		int program = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
		Transform2 matrix = Transform2.multiply(uniform(program, "projectionMatrix"), uniform(program, "viewMatrix"),
				null);
		Transform2.multiply(matrix, uniform(program, "modelMatrix"), matrix);
		// lines carry no normal, so the shader leaves them unlit
		GL20.glVertexAttrib3f(1, 0f, 0f, 0f);
		GL11.glBegin(GL11.GL_LINES);
		for (Object mb : buffers) {
			((MeshBuffers) mb).getContents().drawEdges(matrix);
		}
		GL11.glEnd();
	}

	private static Transform2 uniform(int program, String name) {
		float[] f = new float[16];
		GL20.glGetUniformfv(program, GL20.glGetUniformLocation(program, name), f);
		Transform2 m = new Transform2();
		m.m00 = f[0]; m.m01 = f[1]; m.m02 = f[2]; m.m03 = f[3];
		m.m10 = f[4]; m.m11 = f[5]; m.m12 = f[6]; m.m13 = f[7];
		m.m20 = f[8]; m.m21 = f[9]; m.m22 = f[10]; m.m23 = f[11];
		m.m30 = f[12]; m.m31 = f[13]; m.m32 = f[14]; m.m33 = f[15];
		return m;
	}

	void release() {
		for (Object mb : buffers) {
			((MeshBuffers) mb).release();
		}
		cache.remove(definition);
	}

}
