package edu.sc.geography.ordering;

import edu.sc.geography.data.spatial.SpatialPoint;

/**
 * A spatial point made with its id first, as the linear orderings number their points.
 */
public class SimplePoint extends SpatialPoint {

	public SimplePoint(int id, double x, double y) {
		super(x, y, id);
	}
}
