/*
 * Holds a triangle mesh on the CPU as flat xyz float arrays for positions and normals, an index
 * array of triples, and optional extras. merge and transform never change this object; they build
 * a new MeshData. Edges come from EdgeExtractor on first request and are cached. drawEdges emits
 * the sharp edges and, for other edges, tests them against a projection matrix so that only the
 * visible ones are drawn.
 */
package blueprint.render2;

import app.common.util.ArrayUtils;
import blueprint.math.Axis;
import blueprint.math.PointSet;
import blueprint.math.Rectangle;
import blueprint.math.Transform2;
import blueprint.render2.edges.Edge;
import blueprint.render2.edges.EdgeExtractor;
import blueprint.render2.edges.QuadEdge;
import blueprint.render2.edges.SharpEdge;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.opengl.GL11;

public class MeshData {

	public final float[] vertices;
	public final float[] extras;
	public final float[] normals;
	public final int[] indices;
	public final boolean hasExtras;
	/**
	 * Number of xyz triples in vertices; merge uses it as the index offset and edgeKey as the key
	 * multiplier.
	 */
	public final int vertexCount;

	/**
	 * Filled lazily by edges(); null means not yet extracted.
	 */
	public List edgeCache = null;

	public MeshData(final float[] vertices, final float[] normals, final int[] indices) {
		this.vertexCount = vertices.length / 3;
		this.vertices = vertices;
		this.normals = normals;
		this.indices = indices;
		this.extras = new float[0];
		hasExtras = false;
	}

	public MeshData(final float[] vertices, final float[] normals, final float[] extras, final int[] indices) {
		this.vertexCount = vertices.length / 3;
		this.vertices = vertices;
		this.normals = normals;
		this.indices = indices;
		this.extras = extras;
		hasExtras = true;
	}

	public MeshData merge(final MeshData m) {
		final float[] mergedVertices = ArrayUtils.concat(vertices, m.vertices);
		final float[] mergedNormals = ArrayUtils.concat(normals, m.normals);
		// Extras are always concatenated but kept only when both meshes have them; otherwise the
		// result uses the three-argument constructor and has none.
		final float[] mergedExtras = ArrayUtils.concat(extras, m.extras);
		// m's indices are offset by this mesh's vertex count, where m's vertices start. Example: 8
		// vertices turn m's index 0 into 8.
		final int[] mergedIndicesIncremented = Arrays.copyOf(m.indices, m.indices.length);
		ArrayUtils.addToAll(mergedIndicesIncremented, vertexCount);
		final int[] mergedIndices = ArrayUtils.concat(indices, mergedIndicesIncremented);

		if (hasExtras && m.hasExtras) return new MeshData(mergedVertices, mergedNormals, mergedExtras, mergedIndices);
		return new MeshData(mergedVertices, mergedNormals, mergedIndices);
	}

	public MeshData transform(Transform2 matrix) {
		float[] newVertices = transformVectors(vertices, matrix);
		// Normals use a copy of the matrix with m30, m31 and m32 cleared; the caller's matrix is
		// not changed.
		Transform2 normalMatrix = new Transform2(matrix);
		normalMatrix.m30 = 0.0f;
		normalMatrix.m31 = 0.0f;
		normalMatrix.m32 = 0.0f;
		float[] newNormals = transformVectors(normals, normalMatrix);

		if (!hasExtras) {
			// The result shares this mesh's indices and extras arrays rather than copying them.
			return new MeshData(newVertices, newNormals, indices);
		} else {
			return new MeshData(newVertices, newNormals, extras, indices);
		}
	}

	private float[] transformVectors(float[] vertices, Transform2 matrix) {
		final float[] coordinates = new float[vertices.length];
		Rectangle v = new Rectangle();
		Rectangle tv = new Rectangle();
		// Reads triples with w = 1 and keeps only x, y and z of the result; the array length must
		// be a multiple of 3.
		for (int i = 0; i < coordinates.length; i += 3) {
			v.set(vertices[i], vertices[i + 1], vertices[i + 2], 1.0f);
			Transform2.transform(matrix, v, tv);
			coordinates[i] = tv.x;
			coordinates[i + 1] = tv.y;
			coordinates[i + 2] = tv.z;
		}
		return coordinates;
	}

	public PointSet toPointSet() {
		final PointSet pointSet = new PointSet();
		for (int i = 0; i < vertices.length; i += 3) {
			pointSet.add(new Axis(vertices[i], vertices[i + 1], vertices[i + 2]));
		}
		return pointSet;
	}

	@Override
	public String toString() {
		return "VBOContents [vertices=" + vertices.length +
				", normals=" + normals.length +
				", indices=" + indices.length + "]";
	}

	public Axis[] vertexPositions() {
		Axis[] r = new Axis[vertices.length / 3];
		for (int i = 0; i < vertices.length; i += 3) {
			Axis p = new Axis(vertices[i], vertices[i + 1], vertices[i + 2]);
			r[i / 3] = p;
		}
		return r;
	}

	public Axis[] vertexNormals() {
		Axis[] r = new Axis[normals.length / 3];
		for (int i = 0; i < normals.length; i += 3) {
			Axis p = new Axis(normals[i], normals[i + 1], normals[i + 2]);
			r[i / 3] = p;
		}
		return r;
	}

	private Map edgeCounts() {
		// Counts how many triangles use each undirected edge; each triangle adds one to each of
		// its three edges.
		Map edgeMap = new HashMap();
		for (int i = 0; i < indices.length; i += 3) {
			int i1 = indices[i];
			int i2 = indices[i + 1];
			int i3 = indices[i + 2];

			long e1 = edgeKey(i1, i2);
			edgeMap.put(e1, (Integer) edgeMap.getOrDefault(e1, 0) + 1);
			long e2 = edgeKey(i2, i3);
			edgeMap.put(e2, (Integer) edgeMap.getOrDefault(e2, 0) + 1);
			long e3 = edgeKey(i3, i1);
			edgeMap.put(e3, (Integer) edgeMap.getOrDefault(e3, 0) + 1);
		}
		return edgeMap;
	}

	private long edgeKey(int a, int b) {
		long hi = Math.max(a, b);
		long lo = Math.min(a, b);
		// Both orders give the same key, and since lo is below vertexCount, distinct edges never
		// collide. Example: with 8 vertices, 3–5 and 5–3 both give 5 × 8 + 3 = 43. Long arithmetic
		// avoids int overflow.
		return hi * vertexCount + lo;
	}

	public List edges() {
		// The cache is never cleared, so the first extraction is reused for the life of this
		// object.
		if (edgeCache != null) return edgeCache;

		edgeCache = EdgeExtractor.extract(this);
		return edgeCache;
	}

	public void drawEdges(Transform2 matrix) {
		List<Edge> edges = edges();
		// Each visible edge emits two vertices through immediate-mode calls, so this must run
		// inside a begin/end pair opened by the caller; any edge that is not a SharpEdge must be a
		// QuadEdge or the cast fails.
		for (Edge e : edges) {
			boolean visible = e instanceof SharpEdge;
			if (!visible) {
				visible = isVisibleQuad(matrix, (QuadEdge) e);
			}
			if (visible) {
				Axis start = e.start;
				Axis end = e.end;

				GL11.glVertex3f(start.x, start.y, start.z);
				GL11.glVertex3f(end.x, end.y, end.z);
			}
		}
	}

	/**
	 * The side test uses the sign of the 2D cross product of the projected edge with each apex.
	 * Example: edge (1,0) with apexes (0,1) and (0,-1) gives +1 and -1, so the edge is hidden; a
	 * zero sign matches only another zero.
	 */
	private boolean isVisibleQuad(Transform2 matrix, QuadEdge edge) {
		// Points are projected and divided by w so the side test works in screen space.
		Axis p1 = Transform2.transform(matrix, new Rectangle(edge.start, 1f), null).dehomogenize().xyz();
		Axis p2 = Transform2.transform(matrix, new Rectangle(edge.end, 1f), null).dehomogenize().xyz();
		Axis p3 = Transform2.transform(matrix, new Rectangle(edge.apexA, 1f), null).dehomogenize().xyz();
		Axis p4 = Transform2.transform(matrix, new Rectangle(edge.apexB, 1f), null).dehomogenize().xyz();

		// make p2, p3 and p4 relative to p1
		Axis.subtract(p3, p1, p3);
		Axis.subtract(p4, p1, p4);
		Axis.subtract(p2, p1, p2);

		// both apexes lie on the same side of the edge
		return Math.signum(p2.x * p3.y - p2.y * p3.x) ==
				Math.signum(p2.x * p4.y - p2.y * p4.x);
	}

}
