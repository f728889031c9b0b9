/* Stand-in for GeoVISTA's edu.psu.geovista.io.geog.ShapeFileHeader (not served by any
   registry): a small replacement written from this project's callers. */
package edu.psu.geovista.io.geog;

/**
 * The 100-byte header of an ESRI shapefile: the shape type and the bounding box.
 */
public class ShapeFileHeader {

	private int shapeType;

	/** xmin, ymin, xmax, ymax, zmin, zmax, mmin, mmax, in the order of the file. */
	private double[] boundingBox = new double[8];

	public ShapeFileHeader() {
	}

	public int getShapeType() {
		return shapeType;
	}

	public void setShapeType(int shapeType) {
		this.shapeType = shapeType;
	}

	public double[] getBoundingBox() {
		return boundingBox;
	}

	public void setBoundingBox(double[] boundingBox) {
		this.boundingBox = boundingBox;
	}
}
