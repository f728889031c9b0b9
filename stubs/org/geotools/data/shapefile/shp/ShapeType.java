/* Stand-in for GeoTools' org.geotools.data.shapefile.shp.ShapeType (not served by any
   registry): a small replacement written from this project's callers. */
package org.geotools.data.shapefile.shp;

/**
 * Shapefile shape types with their type codes.
 */
public enum ShapeType {
	POINT(1), ARC(3), POLYGON(5), POLYGONZ(15);

	public final int id;

	ShapeType(int id) {
		this.id = id;
	}

	/**
	 * The type with this code, or null for a code not listed here.
	 */
	public static ShapeType forID(int id) {
		for (ShapeType t : values()) {
			if (t.id == id)
				return t;
		}
		return null;
	}
}
