/* Stand-in for GeoVISTA's edu.psu.geovista.io.geog.ShapeFileRecordPolyLine (not served by any
   registry): a small replacement written from this project's callers. */
package edu.psu.geovista.io.geog;

/**
 * A polyline record of a shapefile: the points of all parts in one array, and the index of the
 * first point of each part.
 */
public class ShapeFileRecordPolyLine {

	/** xmin, ymin, xmax, ymax of the record. */
	double[] box = new double[4];
	int numParts;
	int numPoints;
	int[] parts = new int[0];
	/** [numPoints][2]: x and y of each point. */
	double[][] points = new double[0][2];

	ShapeFileRecordPolyLine() {
	}

	public int getNumParts() {
		return numParts;
	}

	public int getNumPoints() {
		return numPoints;
	}

	public int[] getParts() {
		return parts;
	}

	public double[][] getPoints() {
		return points;
	}
}
