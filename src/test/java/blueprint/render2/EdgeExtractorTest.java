/*
 * Checks what EdgeExtractor finds on the box mesh from AssemblyRendererTest. The 12 outline edges
 * come out as SharpEdges, and each face's shared diagonal comes out as one QuadEdge whose apexes
 * are the face's two other corners.
 */
package blueprint.render2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import blueprint.math.Axis;
import blueprint.render2.edges.Edge;
import blueprint.render2.edges.EdgeExtractor;
import blueprint.render2.edges.QuadEdge;
import blueprint.render2.edges.SharpEdge;

import java.util.List;

import org.junit.jupiter.api.Test;

class EdgeExtractorTest {

	/**
	 * Counts the coordinates that differ: 1 for a box edge, 2 for a face diagonal.
	 */
	static int axesMoved(Axis a, Axis b) {
		return (a.x != b.x ? 1 : 0) + (a.y != b.y ? 1 : 0) + (a.z != b.z ? 1 : 0);
	}

	@Test
	void boxGivesItsOutlineAsSharpEdgesAndFaceDiagonalsAsQuadEdges() {
		List<Edge> edges = EdgeExtractor.extract(AssemblyRendererTest.box(1.6f, 0.96f, 3.2f));
		int sharp = 0, quad = 0;
		for (Edge e : edges) {
			if (e instanceof SharpEdge) {
				sharp++;
				assertEquals(1, axesMoved(e.start, e.end));
			} else {
				quad++;
				QuadEdge q = (QuadEdge) e;
				// a diagonal of a face, the apexes at the face's other two corners
				assertEquals(2, axesMoved(q.start, q.end));
				assertEquals(2, axesMoved(q.apexA, q.apexB));
				assertNotEquals(0, axesMoved(q.apexA, q.start) * axesMoved(q.apexA, q.end));
			}
		}
		assertEquals(12, sharp);
		assertEquals(6, quad);
	}

}
