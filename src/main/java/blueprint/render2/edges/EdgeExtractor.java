package blueprint.render2.edges;

import blueprint.math.Axis;
import blueprint.render2.MeshData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the edges of a mesh's triangles. Edges are matched by vertex position, not index, since
 * meshes split vertices where normals differ.
 */
public class EdgeExtractor {

	/**
	 * Faces whose normals are closer than this cosine (about 30 degrees) meet smoothly.
	 */
	private static final float SMOOTH_COS = 0.866f;

	public static List extract(MeshData mesh) {
		Axis[] positions = mesh.vertexPositions();
		// per edge key: the triangles that use it, as {start, end, apex, face normal}
		Map<String, List<Axis[]>> uses = new LinkedHashMap<>();
		for (int i = 0; i + 2 < mesh.indices.length; i += 3) {
			Axis[] corner = { positions[mesh.indices[i]], positions[mesh.indices[i + 1]],
					positions[mesh.indices[i + 2]] };
			Axis normal = normal(corner[0], corner[1], corner[2]);
			if (normal == null) continue;
			for (int k = 0; k < 3; k++) {
				Axis a = corner[k];
				Axis b = corner[(k + 1) % 3];
				String keyA = key(a);
				String keyB = key(b);
				String key = keyA.compareTo(keyB) < 0 ? keyA + "|" + keyB : keyB + "|" + keyA;
				uses.computeIfAbsent(key, x -> new ArrayList<>()).add(new Axis[] { a, b, corner[(k + 2) % 3], normal });
			}
		}

		List edges = new ArrayList();
		for (List<Axis[]> use : uses.values()) {
			Axis[] first = use.get(0);
			if (use.size() == 2 && dot(first[3], use.get(1)[3]) > SMOOTH_COS) {
				edges.add(new QuadEdge(first[0], first[1], first[2], use.get(1)[2]));
			} else {
				edges.add(new SharpEdge(first[0], first[1]));
			}
		}
		return edges;
	}

	private static String key(Axis p) {
		return Math.round(p.x * 1000f) + "," + Math.round(p.y * 1000f) + "," + Math.round(p.z * 1000f);
	}

	/**
	 * The unit normal of a triangle, or null for a degenerate one.
	 */
	private static Axis normal(Axis a, Axis b, Axis c) {
		Axis u = Axis.subtract(b, a, null);
		Axis v = Axis.subtract(c, a, null);
		Axis n = new Axis(u.y * v.z - u.z * v.y, u.z * v.x - u.x * v.z, u.x * v.y - u.y * v.x);
		float length = (float) Math.sqrt(dot(n, n));
		if (length == 0f) return null;
		return new Axis(n.x / length, n.y / length, n.z / length);
	}

	private static float dot(Axis a, Axis b) {
		return a.x * b.x + a.y * b.y + a.z * b.z;
	}

}
