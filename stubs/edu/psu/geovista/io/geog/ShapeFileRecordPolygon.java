/* Stand-in for GeoVISTA's edu.psu.geovista.io.geog.ShapeFileRecordPolygon (not served by any
   registry): a small replacement written from this project's callers. */
package edu.psu.geovista.io.geog;

/**
 * A polygon record of a shapefile: like a polyline, but each part is a closed ring.
 */
public class ShapeFileRecordPolygon extends ShapeFileRecordPolyLine {

	public ShapeFileRecordPolygon() {
	}

	public void setBox(double[] box) {
		this.box = box;
	}

	public void setNumPoints(int numPoints) {
		this.numPoints = numPoints;
	}

	public void setPoints(double[][] points) {
		this.points = points;
	}

	public void setNumParts(int numParts) {
		this.numParts = numParts;
	}

	public void setParts(int[] parts) {
		this.parts = parts;
	}
}
