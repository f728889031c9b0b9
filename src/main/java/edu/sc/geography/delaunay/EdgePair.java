package edu.sc.geography.delaunay;

/**
 * The outer hull edges of a triangulated range: l_ccw is the counterclockwise hull edge at the
 * leftmost point, r_cw the clockwise hull edge at the rightmost point. Both stay null for fewer
 * than two points.
 */
public class EdgePair {

	public DTEdge l_ccw = null;
	public DTEdge r_cw = null;

}
