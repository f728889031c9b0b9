package edu.sc.geography.delaunay;

/**
 * A point of the divide-and-conquer triangulation. entry_pt is any edge incident to the point, or
 * null while the point has no edge; DTEdge keeps it up to date.
 */
public class DTPoint {

	private double x, y;

	public DTEdge entry_pt = null;

	public DTPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
