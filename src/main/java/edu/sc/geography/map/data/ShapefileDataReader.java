package edu.sc.geography.map.data;

import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;

import edu.psu.geovista.io.geog.ShapeFile;
import edu.psu.geovista.io.geog.ShapeFileHeader;
import edu.psu.geovista.io.geog.ShapeFileRecordPoint;
import edu.psu.geovista.io.geog.ShapeFileRecordPolyLine;
import edu.psu.geovista.io.geog.ShapeFileRecordPolygon;

import java.awt.Shape;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Vector;

import org.geotools.data.shapefile.shp.ShapeType;
import org.geotools.geometry.jts.LiteShape;

/**
 * Reads and writes shapefiles by their base name (the path without ".shp"; a trailing ".shp" is
 * removed). Read errors are printed and give null.
 */
public class ShapefileDataReader {

	/** Flatness used when curved segments of a shape are written as lines. */
	private static final double FLATNESS = 0.001;

	private static ShapeFile read(String base) throws IOException {
		if (base.toLowerCase().endsWith(".shp")) {
			base = base.substring(0, base.length() - 4);
		}
		return new ShapeFile(base + ".shp");
	}

	/**
	 * One JTS geometry per record: a Point, a LineString or MultiLineString, or a Polygon or
	 * MultiPolygon. Clockwise rings are shells and counter-clockwise rings are holes of the shell
	 * that contains them; a record with no clockwise ring has all its rings read as shells.
	 */
	public static Geometry[] getGeoms(String base) {
		try {
			ShapeFile shp = read(base);
			GeometryFactory gf = new GeometryFactory();
			Vector data = shp.getData();
			Geometry[] geoms = new Geometry[data.size()];
			for (int i = 0; i < geoms.length; i++) {
				Object rec = data.elementAt(i);
				if (rec instanceof ShapeFileRecordPoint) {
					ShapeFileRecordPoint p = (ShapeFileRecordPoint) rec;
					geoms[i] = gf.createPoint(new com.vividsolutions.jts.geom.Coordinate(p.getX(), p.getY()));
				} else if (rec instanceof ShapeFileRecordPolygon) {
					geoms[i] = createPolygon(gf, getParts((ShapeFileRecordPolyLine) rec));
				} else {
					ArrayList<com.vividsolutions.jts.geom.Coordinate[]> parts = getParts((ShapeFileRecordPolyLine) rec);
					LineString[] lines = new LineString[parts.size()];
					for (int k = 0; k < lines.length; k++) {
						lines[k] = gf.createLineString(parts.get(k));
					}
					geoms[i] = lines.length == 1 ? lines[0] : gf.createMultiLineString(lines);
				}
			}
			return geoms;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static ArrayList<com.vividsolutions.jts.geom.Coordinate[]> getParts(ShapeFileRecordPolyLine rec) {
		double[][] points = rec.getPoints();
		int[] parts = rec.getParts();
		ArrayList<com.vividsolutions.jts.geom.Coordinate[]> list = new ArrayList<com.vividsolutions.jts.geom.Coordinate[]>();
		for (int k = 0; k < rec.getNumParts(); k++) {
			int end = k + 1 < parts.length ? parts[k + 1] : rec.getNumPoints();
			com.vividsolutions.jts.geom.Coordinate[] coords = new com.vividsolutions.jts.geom.Coordinate[end - parts[k]];
			for (int j = parts[k]; j < end; j++) {
				coords[j - parts[k]] = new com.vividsolutions.jts.geom.Coordinate(points[j][0], points[j][1]);
			}
			list.add(coords);
		}
		return list;
	}

	private static Geometry createPolygon(GeometryFactory gf, ArrayList<com.vividsolutions.jts.geom.Coordinate[]> rings) {
		ArrayList<com.vividsolutions.jts.geom.Coordinate[]> shells = new ArrayList<com.vividsolutions.jts.geom.Coordinate[]>();
		ArrayList<com.vividsolutions.jts.geom.Coordinate[]> holes = new ArrayList<com.vividsolutions.jts.geom.Coordinate[]>();
		for (int k = 0; k < rings.size(); k++) {
			com.vividsolutions.jts.geom.Coordinate[] ring = rings.get(k);
			// a ring left open is closed
			if (!ring[0].equals2D(ring[ring.length - 1])) {
				com.vividsolutions.jts.geom.Coordinate[] closed = new com.vividsolutions.jts.geom.Coordinate[ring.length + 1];
				System.arraycopy(ring, 0, closed, 0, ring.length);
				closed[ring.length] = new com.vividsolutions.jts.geom.Coordinate(ring[0]);
				ring = closed;
			}
			if (CGAlgorithms.isCCW(ring)) {
				holes.add(ring);
			} else {
				shells.add(ring);
			}
		}
		if (shells.isEmpty()) {
			shells = holes;
			holes = new ArrayList<com.vividsolutions.jts.geom.Coordinate[]>();
		}
		ArrayList<ArrayList<LinearRing>> holesOfShell = new ArrayList<ArrayList<LinearRing>>();
		for (int s = 0; s < shells.size(); s++) {
			holesOfShell.add(new ArrayList<LinearRing>());
		}
		for (com.vividsolutions.jts.geom.Coordinate[] hole : holes) {
			int owner = -1;
			for (int s = 0; s < shells.size() && owner < 0; s++) {
				if (CGAlgorithms.isPointInRing(hole[0], shells.get(s))) owner = s;
			}
			if (owner < 0) {
				// a hole inside no shell is a shell of its own
				shells.add(hole);
				holesOfShell.add(new ArrayList<LinearRing>());
			} else {
				holesOfShell.get(owner).add(gf.createLinearRing(hole));
			}
		}
		Polygon[] polygons = new Polygon[shells.size()];
		for (int s = 0; s < polygons.length; s++) {
			polygons[s] = gf.createPolygon(gf.createLinearRing(shells.get(s)),
					holesOfShell.get(s).toArray(new LinearRing[0]));
		}
		if (polygons.length == 0) return gf.createPolygon((LinearRing) null, null);
		return polygons.length == 1 ? polygons[0] : gf.createMultiPolygon(polygons);
	}

	/**
	 * The shape type in the file's header, or null if the file cannot be read.
	 */
	public static ShapeType getShapeType(String base) {
		try {
			return ShapeType.forID(read(base).getFileHeader().getShapeType());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * One shape per record, with the file's coordinates. Points are LiteShapes over a JTS Point;
	 * polygons are closed GeneralPaths, one subpath per ring; polylines are open GeneralPaths,
	 * one subpath per part. An empty record gives an empty path.
	 */
	public static Shape[] getShapes(String base) {
		try {
			ShapeFile shp = read(base);
			GeometryFactory gf = new GeometryFactory();
			Vector data = shp.getData();
			Shape[] shapes = new Shape[data.size()];
			for (int i = 0; i < shapes.length; i++) {
				Object rec = data.elementAt(i);
				if (rec instanceof ShapeFileRecordPoint) {
					ShapeFileRecordPoint p = (ShapeFileRecordPoint) rec;
					shapes[i] = new LiteShape(gf.createPoint(new com.vividsolutions.jts.geom.Coordinate(p.getX(), p.getY())));
					continue;
				}
				ShapeFileRecordPolyLine line = (ShapeFileRecordPolyLine) rec;
				boolean closed = rec instanceof ShapeFileRecordPolygon;
				double[][] points = line.getPoints();
				int[] parts = line.getParts();
				GeneralPath path = new GeneralPath();
				int part = 0;
				for (int k = 0; k < line.getNumPoints(); k++) {
					if (part < parts.length && k == parts[part]) {
						if (closed && part > 0) path.closePath();
						path.moveTo((float) points[k][0], (float) points[k][1]);
						part++;
					} else {
						path.lineTo((float) points[k][0], (float) points[k][1]);
					}
				}
				if (closed && line.getNumPoints() > 0) path.closePath();
				shapes[i] = path;
			}
			return shapes;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The bounding box of the file, {xmin, ymin, xmax, ymax}.
	 */
	public static double[] getBoundaryBox(String base) {
		try {
			double[] box = read(base).getFileHeader().getBoundingBox();
			return new double[] { box[0], box[1], box[2], box[3] };
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Writes the shapes as polygon (or polyline) records to base.shp and base.shx. Each subpath
	 * is a part. For POLYGON every ring is closed, and outer rings are written clockwise and
	 * holes (rings inside an odd number of other rings) counter-clockwise. A null shape is
	 * written as a Null record.
	 */
	public static void writeShapes(Shape[] shapes, String base, ShapeType type) {
		if (base.toLowerCase().endsWith(".shp")) {
			base = base.substring(0, base.length() - 4);
		}
		boolean polygon = type == ShapeType.POLYGON;
		Vector records = new Vector();
		double[] fileBox = { Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE, 0, 0, 0, 0 };
		for (int i = 0; i < shapes.length; i++) {
			ShapeFileRecordPolygon rec = new ShapeFileRecordPolygon();
			records.addElement(rec);
			if (shapes[i] == null) continue;

			ArrayList<ArrayList<double[]>> rings = new ArrayList<ArrayList<double[]>>();
			// JTS's PolygonShape cannot flatten by itself (it calls itself), so flatten here
			PathIterator pi = new FlatteningPathIterator(shapes[i].getPathIterator(null), FLATNESS);
			double[] vals = new double[6];
			while (!pi.isDone()) {
				int seg = pi.currentSegment(vals);
				if (seg == PathIterator.SEG_MOVETO) {
					rings.add(new ArrayList<double[]>());
				}
				if (seg != PathIterator.SEG_CLOSE) {
					rings.get(rings.size() - 1).add(new double[] { vals[0], vals[1] });
				}
				pi.next();
			}
			if (polygon) {
				for (ArrayList<double[]> ring : rings) {
					double[] first = ring.get(0);
					double[] last = ring.get(ring.size() - 1);
					if (first[0] != last[0] || first[1] != last[1]) ring.add(first.clone());
				}
				orientRings(rings);
			}

			int numPoints = 0;
			for (ArrayList<double[]> ring : rings) {
				numPoints += ring.size();
			}
			double[][] points = new double[numPoints][];
			int[] parts = new int[rings.size()];
			double[] box = { Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
			int n = 0;
			for (int k = 0; k < rings.size(); k++) {
				parts[k] = n;
				for (double[] p : rings.get(k)) {
					points[n++] = p;
					box[0] = Math.min(box[0], p[0]);
					box[1] = Math.min(box[1], p[1]);
					box[2] = Math.max(box[2], p[0]);
					box[3] = Math.max(box[3], p[1]);
				}
			}
			if (numPoints == 0) continue;
			rec.setBox(box);
			rec.setNumPoints(numPoints);
			rec.setPoints(points);
			rec.setNumParts(parts.length);
			rec.setParts(parts);
			fileBox[0] = Math.min(fileBox[0], box[0]);
			fileBox[1] = Math.min(fileBox[1], box[1]);
			fileBox[2] = Math.max(fileBox[2], box[2]);
			fileBox[3] = Math.max(fileBox[3], box[3]);
		}
		if (fileBox[0] > fileBox[2]) {
			fileBox = new double[8];
		}

		ShapeFileHeader header = new ShapeFileHeader();
		header.setShapeType(type.id);
		header.setBoundingBox(fileBox);
		ShapeFile shp = new ShapeFile();
		shp.setFileHeader(header);
		shp.setData(records);
		try {
			shp.write(base + ".shp", base);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reverses the rings that run the wrong way: a ring inside an even number of the other rings
	 * is an outer ring and runs clockwise, any other is a hole and runs counter-clockwise.
	 */
	private static void orientRings(ArrayList<ArrayList<double[]>> rings) {
		Path2D.Double[] paths = new Path2D.Double[rings.size()];
		for (int k = 0; k < paths.length; k++) {
			paths[k] = new Path2D.Double();
			for (double[] p : rings.get(k)) {
				if (paths[k].getCurrentPoint() == null) paths[k].moveTo(p[0], p[1]);
				else paths[k].lineTo(p[0], p[1]);
			}
			paths[k].closePath();
		}
		for (int k = 0; k < paths.length; k++) {
			ArrayList<double[]> ring = rings.get(k);
			int depth = 0;
			for (int j = 0; j < paths.length; j++) {
				if (j != k && paths[j].contains(ring.get(0)[0], ring.get(0)[1])) depth++;
			}
			double area = 0;
			for (int m = 0; m + 1 < ring.size(); m++) {
				area += ring.get(m)[0] * ring.get(m + 1)[1] - ring.get(m + 1)[0] * ring.get(m)[1];
			}
			boolean counterClockwise = area > 0;
			boolean outer = depth % 2 == 0;
			if (outer == counterClockwise) {
				java.util.Collections.reverse(ring);
			}
		}
	}

	/**
	 * Writes a dBase III table base.dbf: one record per row of records, its columns in the order
	 * of fieldNames. A column of integral numbers becomes N(up to 18, 0), one with any Float or
	 * Double N(19, 8), one of Booleans L, and any other a C field as long as its longest value
	 * (at most 254). Null values are blank. Names are cut to 10 characters and kept unique.
	 */
	public static void writeDbfData(String[] fieldNames, Object[][] records, String base) {
		if (base.toLowerCase().endsWith(".shp")) {
			base = base.substring(0, base.length() - 4);
		}
		int nf = fieldNames.length;
		char[] types = new char[nf];
		int[] lengths = new int[nf];
		int[] decimals = new int[nf];
		for (int f = 0; f < nf; f++) {
			boolean numbers = true, integral = true, booleans = true, any = false;
			int maxLength = 1;
			for (Object[] row : records) {
				Object v = row[f];
				if (v == null) continue;
				any = true;
				if (!(v instanceof Number)) numbers = false;
				if (!(v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte)) integral = false;
				if (!(v instanceof Boolean)) booleans = false;
				maxLength = Math.max(maxLength, v.toString().length());
			}
			if (any && numbers && integral) {
				types[f] = 'N';
				lengths[f] = Math.min(18, maxLength);
			} else if (any && numbers) {
				types[f] = 'N';
				lengths[f] = 19;
				decimals[f] = 8;
			} else if (any && booleans) {
				types[f] = 'L';
				lengths[f] = 1;
			} else {
				types[f] = 'C';
				lengths[f] = Math.min(254, maxLength);
			}
		}

		int headerLength = 32 + 32 * nf + 1;
		int recordLength = 1;
		for (int f = 0; f < nf; f++) {
			recordLength += lengths[f];
		}
		ByteBuffer buf = ByteBuffer.allocate(headerLength + records.length * recordLength + 1);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		Calendar now = Calendar.getInstance();
		buf.put((byte) 3);
		buf.put((byte) (now.get(Calendar.YEAR) - 1900));
		buf.put((byte) (now.get(Calendar.MONTH) + 1));
		buf.put((byte) now.get(Calendar.DAY_OF_MONTH));
		buf.putInt(records.length);
		buf.putShort((short) headerLength);
		buf.putShort((short) recordLength);

		HashSet<String> used = new HashSet<String>();
		for (int f = 0; f < nf; f++) {
			String name = fieldNames[f].length() > 10 ? fieldNames[f].substring(0, 10) : fieldNames[f];
			for (int k = 1; used.contains(name); k++) {
				String suffix = Integer.toString(k);
				String stem = fieldNames[f].length() > 10 - suffix.length() ? fieldNames[f].substring(0, 10 - suffix.length()) : fieldNames[f];
				name = stem + suffix;
			}
			used.add(name);
			int d = 32 + 32 * f;
			byte[] nameBytes = name.getBytes(StandardCharsets.ISO_8859_1);
			buf.position(d);
			buf.put(nameBytes, 0, Math.min(10, nameBytes.length));
			buf.put(d + 11, (byte) types[f]);
			buf.put(d + 16, (byte) lengths[f]);
			buf.put(d + 17, (byte) decimals[f]);
		}
		buf.position(headerLength - 1);
		buf.put((byte) 0x0D);

		for (Object[] row : records) {
			buf.put((byte) ' ');
			for (int f = 0; f < nf; f++) {
				Object v = row[f];
				String s;
				if (v == null) {
					s = "";
				} else if (types[f] == 'N' && decimals[f] > 0) {
					s = String.format(Locale.ROOT, "%.8f", ((Number) v).doubleValue());
				} else if (types[f] == 'L') {
					s = ((Boolean) v).booleanValue() ? "T" : "F";
				} else {
					s = v.toString();
				}
				if (s.length() > lengths[f]) s = s.substring(0, lengths[f]);
				StringBuilder cell = new StringBuilder();
				// numbers are right-aligned, text left-aligned
				if (types[f] == 'N') {
					for (int k = s.length(); k < lengths[f]; k++) cell.append(' ');
					cell.append(s);
				} else {
					cell.append(s);
					for (int k = s.length(); k < lengths[f]; k++) cell.append(' ');
				}
				buf.put(cell.toString().getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		buf.put((byte) 0x1A);

		try {
			OutputStream out = new FileOutputStream(base + ".dbf");
			try {
				out.write(buf.array());
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
