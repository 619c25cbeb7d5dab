package blueprint.render2.edges;

import blueprint.math.Axis;

/**
 * An edge of one triangle only, or between two faces at a clear angle: always drawn.
 */
public class SharpEdge extends Edge {

	public SharpEdge(Axis start, Axis end) {
		super(start, end);
	}

}
