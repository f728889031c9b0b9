/* Stand-in for GeoVISTA's edu.psu.geovista.io.geog.ShapeFileRecordPoint (not served by any
   registry): a small replacement written from this project's callers. */
package edu.psu.geovista.io.geog;

/**
 * A point record of a shapefile.
 */
public class ShapeFileRecordPoint {

	double x;
	double y;

	ShapeFileRecordPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
