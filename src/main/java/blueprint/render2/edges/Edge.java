package blueprint.render2.edges;

import blueprint.math.Axis;

/**
 * A line between two vertex positions of a mesh.
 */
public abstract class Edge {

	public Axis start;
	public Axis end;

	public Edge(Axis start, Axis end) {
		this.start = start;
		this.end = end;
	}

}
