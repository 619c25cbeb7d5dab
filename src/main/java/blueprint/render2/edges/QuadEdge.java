package blueprint.render2.edges;

import blueprint.math.Axis;

/**
 * A smooth edge shared by two triangles. apexA and apexB are the corners of the two triangles
 * that lie off the edge; the edge is drawn only where it is on the outline.
 */
public class QuadEdge extends Edge {

	public Axis apexA;
	public Axis apexB;

	public QuadEdge(Axis start, Axis end, Axis apexA, Axis apexB) {
		super(start, end);
		this.apexA = apexA;
		this.apexB = apexB;
	}

}
