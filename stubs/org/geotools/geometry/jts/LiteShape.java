/* Stand-in for GeoTools' org.geotools.geometry.jts.LiteShape (not served by any registry): a
   small replacement written from this project's callers. */
package org.geotools.geometry.jts;

import com.vividsolutions.jts.awt.ShapeWriter;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A java.awt.Shape over a JTS geometry. A point is one moveTo at its location, so its bounds
 * have zero size at the point; other geometries are drawn by JTS's ShapeWriter.
 */
public class LiteShape implements Shape {

	private Geometry geometry;
	private Shape shape;

	public LiteShape(Geometry geometry) {
		this.geometry = geometry;
		if (geometry instanceof Point) {
			Path2D.Double path = new Path2D.Double();
			path.moveTo(((Point) geometry).getX(), ((Point) geometry).getY());
			shape = path;
		} else {
			shape = new ShapeWriter().toShape(geometry);
		}
	}

	public Geometry getGeometry() {
		return geometry;
	}

	public Rectangle getBounds() {
		return shape.getBounds();
	}

	public Rectangle2D getBounds2D() {
		return shape.getBounds2D();
	}

	public boolean contains(double x, double y) {
		return shape.contains(x, y);
	}

	public boolean contains(Point2D p) {
		return shape.contains(p);
	}

	public boolean intersects(double x, double y, double w, double h) {
		return shape.intersects(x, y, w, h);
	}

	public boolean intersects(Rectangle2D r) {
		return shape.intersects(r);
	}

	public boolean contains(double x, double y, double w, double h) {
		return shape.contains(x, y, w, h);
	}

	public boolean contains(Rectangle2D r) {
		return shape.contains(r);
	}

	public PathIterator getPathIterator(AffineTransform at) {
		return shape.getPathIterator(at);
	}

	public PathIterator getPathIterator(AffineTransform at, double flatness) {
		// JTS's PolygonShape cannot flatten by itself (it calls itself)
		return new FlatteningPathIterator(shape.getPathIterator(at), flatness);
	}
}
