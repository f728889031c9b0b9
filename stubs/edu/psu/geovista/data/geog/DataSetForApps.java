/* Stand-in for GeoVISTA's edu.psu.geovista.data.geog.DataSetForApps (not served by any
   registry): a small replacement written from this project's callers. */
package edu.psu.geovista.data.geog;

import java.awt.geom.Point2D;

/**
 * A data set of numeric attributes with optional point locations.
 */
public class DataSetForApps {

	private String[] numericNames;

	private double[][] numericColumns;

	private Point2D[] points;

	/**
	 * @param numericNames names of the numeric attributes
	 * @param numericColumns one array per numeric attribute, NaN for a missing value
	 * @param points locations of the observations, or null
	 */
	public DataSetForApps(String[] numericNames, double[][] numericColumns, Point2D[] points) {
		this.numericNames = numericNames;
		this.numericColumns = numericColumns;
		this.points = points;
	}

	public int getNumObservations() {
		return numericColumns.length == 0 ? (points == null ? 0 : points.length) : numericColumns[0].length;
	}

	public Point2D[] getPoint2DData() {
		return points;
	}

	public String[] getAttributeNamesNumeric() {
		return numericNames;
	}

	public int getNumberNumericAttributes() {
		return numericNames.length;
	}

	public double[] getNumericDataAsDouble(int numericIdx) {
		return numericColumns[numericIdx];
	}
}
