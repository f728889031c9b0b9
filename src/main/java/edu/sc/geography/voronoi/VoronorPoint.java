/*
 * Voronoi point with value equality: equals and hashCode work on coordinates rounded to nine
 * decimals, so nearly identical points from separate computations can meet as one hash key.
 * compareTo orders by y, then x, on the exact coordinates.
 */
package edu.sc.geography.voronoi;

import edu.sc.geography.data.spatial.SpatialPoint;

public class VoronorPoint extends SpatialPoint implements Comparable {

	VoronorPoint vp1;
	VoronorPoint vp2;
	boolean added = false;

	public int compareTo(Object o) {
		VoronorPoint s = (VoronorPoint) o;
		int flag = 0;

		if (this.getY() < s.getY()) {
			flag = -1;
		} else if (this.getY() > s.getY()) {
			flag = 1;
		} else if (this.getX() < s.getX()) {
			flag = -1;
		} else if (this.getX() > s.getX()) {
			flag = 1;
		} else {
			flag = 0;
		}
		return flag;
	}

	public VoronorPoint(double xx, double yy) {
		super(xx, yy);
	}

	/**
	 * Uses the same Math.round values as equals, so equal points always hash alike; for example, x
	 * = 1.0000000004 rounds to 1.0.
	 */
	public int hashCode() {
		String x = String
				.valueOf(Math.round(this.getX() * 1000000000) / 1000000000.0);
		String y = String
				.valueOf(Math.round(this.getY() * 1000000000) / 1000000000.0);

		String all = x + y;

		return all.hashCode();
	}

	/**
	 * Points count as equal when both coordinates agree after rounding to 9 decimals, as in
	 * hashCode. A non-VoronorPoint argument throws ClassCastException.
	 */
	public boolean equals(Object o) {
		VoronorPoint vp = (VoronorPoint) o;
		if ((Math.round(getX() * 1000000000) == Math.round(vp.getX() * 1000000000))
				&& (Math.round(getY() * 1000000000) == Math.round(vp.getY() * 1000000000))) {
			return true;
		}
		return false;
	}

	public String toString() {
		return "x:" + String.valueOf(getX()) + "y:" + String.valueOf(getY());
	}

}
