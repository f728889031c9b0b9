/*
 * Checks ShapefileDataReader's reading and writing of .shp, .shx and .dbf files, and checks
 * ShapeSimplifier. Input files are assembled byte by byte with shapefile, polygon and ring, so
 * each expected value follows from a known layout. Written files are checked at fixed byte offsets
 * of the same format. ShapeSimplifier keeps its settings in static state, so tearDown puts back
 * the values that the other tests use.
 */
package edu.sc.geography.map.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.geotools.data.shapefile.shp.ShapeType;
import org.geotools.geometry.jts.LiteShape;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ShapefileDataReaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Path without extension; the tests pass it both bare and with ".shp" to show that both forms
	 * are read.
	 */
	private String base;

	@Before
	public void setUp() {
		base = new File(tmp.getRoot(), "layer").getPath();
	}

	@After
	public void tearDown() {
		// The simplifier settings are static and outlive a test, so they are reset after each
		// test.
		ShapeSimplifier.setMinPointNum(30000);
		ShapeSimplifier.setToleranceDenominator(2000);
	}

	/** A shapefile laid out by hand: 100-byte header, big-endian record headers, little-endian content. */
	static byte[] shapefile(int type, double[] box, byte[]... contents) {
		// Each record adds an 8-byte header to its content, so a file with one 20-byte point
		// record is 100 + 8 + 20 = 128 bytes.
		int length = 100;
		for (byte[] c : contents) length += 8 + c.length;
		ByteBuffer b = ByteBuffer.allocate(length);
		// File code 9994 goes big-endian at byte 0; byte 24 holds the file length in 16-bit words,
		// 64 for 128 bytes.
		b.putInt(9994).position(24);
		b.putInt(length / 2);
		// Version and shape type are little-endian at bytes 28 and 32, followed by eight box
		// doubles ending at byte 100.
		b.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(type);
		for (double d : box) b.putDouble(d);
		b.position(100);
		for (int r = 0; r < contents.length; r++) {
			// Record numbers start at 1 and lengths count 16-bit words; the order is set back to
			// big-endian because the header left it little-endian.
			b.order(ByteOrder.BIG_ENDIAN).putInt(r + 1).putInt(contents[r].length / 2);
			b.put(contents[r]);
		}
		return b.array();
	}

	/** Polygon content: type 5, box, part count, point count, part starts, points. */
	static byte[] polygon(double[][]... rings) {
		int n = 0;
		for (double[][] ring : rings) n += ring.length;
		// 44 bytes hold type, box, part count and point count, then 4 bytes per part start and 16
		// per point: three 5-point rings take 296 bytes.
		ByteBuffer b = ByteBuffer.allocate(44 + 4 * rings.length + 16 * n).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(5).putDouble(0).putDouble(0).putDouble(0).putDouble(0).putInt(rings.length).putInt(n);
		int start = 0;
		for (double[][] ring : rings) {
			// A part start is the index of the ring's first point in the flat list: 0, 5, 10 for
			// three 5-point rings.
			b.putInt(start);
			start += ring.length;
		}
		for (double[][] ring : rings)
			for (double[] p : ring) b.putDouble(p[0]).putDouble(p[1]);
		return b.array();
	}

	static double[][] ring(double... xy) {
		// Coordinates are taken in pairs; an odd last value is dropped.
		double[][] r = new double[xy.length / 2][];
		for (int i = 0; i < r.length; i++) r[i] = new double[] { xy[2 * i], xy[2 * i + 1] };
		return r;
	}

	private static final double[][] OUTER = ring(0, 0, 0, 10, 10, 10, 10, 0, 0, 0); // clockwise
	private static final double[][] HOLE = ring(2, 2, 4, 2, 4, 4, 2, 4, 2, 2); // counter-clockwise
	private static final double[][] ISLAND = ring(20, 0, 20, 5, 25, 5, 25, 0, 20, 0);

	@Test
	public void readsHandMadePolygonFile() throws Exception {
		// A null-shape record is only its shape type, 0.
		byte[] nullRecord = { 0, 0, 0, 0 };
		byte[] ccwOnly = polygon(ring(30, 0, 34, 0, 34, 4, 30, 4, 30, 0));
		Files.write(new File(base + ".shp").toPath(), shapefile(5, new double[] { 0, 0, 34, 10, 0, 0, 0, 0 },
				polygon(OUTER, HOLE, ISLAND), nullRecord, ccwOnly));

		assertEquals(ShapeType.POLYGON, ShapefileDataReader.getShapeType(base));
		assertArrayEquals(new double[] { 0, 0, 34, 10 }, ShapefileDataReader.getBoundaryBox(base + ".shp"), 0);

		Shape[] shapes = ShapefileDataReader.getShapes(base + ".shp");
		assertEquals(3, shapes.length);
		GeneralPath first = (GeneralPath) shapes[0];
		// The bounds cover the outer ring and the island together: x 0 to 25, y 0 to 10.
		assertEquals(new Rectangle2D.Double(0, 0, 25, 10), first.getBounds2D());
		assertTrue(first.contains(1, 1));
		// (3, 3) falls in the hole, and (22, 2) falls in the island of the same record.
		assertFalse(first.contains(3, 3));
		assertTrue(first.contains(22, 2));
		// every vertex of the file is kept, one subpath per ring
		PathIterator pi = first.getPathIterator(null);
		float[] v = new float[6];
		int moves = 0, lines = 0;
		for (; !pi.isDone(); pi.next()) {
			int seg = pi.currentSegment(v);
			if (seg == PathIterator.SEG_MOVETO) moves++;
			if (seg == PathIterator.SEG_LINETO) lines++;
		}
		// Each 5-point ring gives one moveTo and four lineTo, the repeated closing point included:
		// 3 and 12.
		assertEquals(3, moves);
		assertEquals(12, lines);
		assertTrue(shapes[1].getBounds2D().isEmpty());

		Geometry[] geoms = ShapefileDataReader.getGeoms(base);
		assertEquals(2, geoms[0].getNumGeometries());
		assertEquals(1, ((Polygon) geoms[0].getGeometryN(0)).getNumInteriorRing());
		// Outer 100 minus hole 4 plus island 25 gives 121.
		assertEquals(100 - 4 + 25, geoms[0].getArea(), 1e-9);
		assertTrue(geoms[1].isEmpty());
		assertEquals(16, geoms[2].getArea(), 1e-9); // a counter-clockwise ring alone is a shell

		// A missing file yields null instead of an exception.
		assertNull(ShapefileDataReader.getShapeType(base + "-missing"));
	}

	@Test
	public void readsPointsAsLiteShapes() throws Exception {
		ByteBuffer p = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
		p.putInt(1).putDouble(3.5).putDouble(-2);
		Files.write(new File(base + ".shp").toPath(), shapefile(1, new double[] { 3.5, -2, 3.5, -2, 0, 0, 0, 0 }, p.array()));
		assertEquals(ShapeType.POINT, ShapefileDataReader.getShapeType(base));
		LiteShape s = (LiteShape) ShapefileDataReader.getShapes(base)[0];
		Point point = (Point) s.getGeometry();
		assertEquals(3.5, point.getX(), 0);
		assertEquals(-2, point.getY(), 0);
		assertEquals(new Rectangle2D.Double(3.5, -2, 0, 0), s.getBounds2D());
	}

	@Test
	public void writesClockwiseShellsCounterClockwiseHolesAndNullRecords() throws Exception {
		// Both rings run counter-clockwise, and even-odd filling makes the inner one a hole, so
		// the writer must reverse the outer ring.
		GeneralPath square = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
		for (double[][] r : new double[][][] { ring(0, 0, 10, 0, 10, 10, 0, 10), ring(2, 2, 4, 2, 4, 4, 2, 4) }) {
			square.moveTo(r[0][0], r[0][1]);
			for (int i = 1; i < r.length; i++) square.lineTo(r[i][0], r[i][1]);
			square.closePath();
		}
		ShapefileDataReader.writeShapes(new Shape[] { square, null }, base, ShapeType.POLYGON);

		byte[] shp = Files.readAllBytes(new File(base + ".shp").toPath());
		ByteBuffer b = ByteBuffer.wrap(shp);
		assertEquals(9994, b.getInt(0));
		assertEquals(shp.length / 2, b.getInt(24));
		// The index has a 100-byte header and one 8-byte entry for each of the two records, the
		// null one included.
		assertEquals(100 + 2 * 8, Files.size(new File(base + ".shx").toPath()));
		b.order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(5, b.getInt(32));
		// the first point after the outer ring's start goes up the left side: clockwise
		int points = 100 + 8 + 44 + 8;
		assertEquals(0, b.getDouble(points + 16), 0);
		assertEquals(10, b.getDouble(points + 24), 0);
		// The last record is only its 4-byte type, so the file's final int is that type.
		assertEquals(0, b.order(ByteOrder.LITTLE_ENDIAN).getInt(shp.length - 4)); // Null record

		Geometry[] geoms = ShapefileDataReader.getGeoms(base);
		assertEquals(2, geoms.length);
		// 100 minus 4 shows the inner ring came back as a hole.
		assertEquals(96, geoms[0].getArea(), 1e-9);
		assertTrue(geoms[1].isEmpty());
	}

	@Test
	public void writesDbfColumnTypesFromValues() throws Exception {
		String[] names = { "id", "value", "flag", "name", "longfieldname1", "longfieldname2" };
		// Column types follow the values: integers and doubles give N, booleans L, strings C; row
		// two has a null string and an integer in the double column.
		Object[][] rows = { { 7, 1.5, true, "ab", "x", "y" }, { -12, 2, false, null, "x", "y" } };
		ShapefileDataReader.writeDbfData(names, rows, base);
		byte[] dbf = Files.readAllBytes(new File(base + ".dbf").toPath());
		ByteBuffer b = ByteBuffer.wrap(dbf).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(2, b.getInt(4));
		int headerLength = b.getShort(8);
		// 32-byte header plus one 32-byte descriptor per field plus the 0x0D terminator; the file
		// ends with 0x1A.
		assertEquals(32 + 32 * 6 + 1, headerLength);
		assertEquals(0x0D, dbf[headerLength - 1]);
		assertEquals(0x1A, dbf[dbf.length - 1]);
		// Names are cut to 10 characters, and the second cut name that would repeat "longfieldn"
		// gets a digit instead.
		String[] expectNames = { "id", "value", "flag", "name", "longfieldn", "longfield1" };
		String types = "NNLCCC";
		// Widths fit the longest value, so "id" is 3 wide for "-12".
		int[] lengths = { 3, 19, 1, 2, 1, 1 };
		for (int f = 0; f < 6; f++) {
			String n = new String(dbf, 32 + 32 * f, 11, StandardCharsets.ISO_8859_1).replace("\0", "");
			assertEquals(expectNames[f], n);
			assertEquals(types.charAt(f), (char) dbf[32 + 32 * f + 11]);
			assertEquals(lengths[f], dbf[32 + 32 * f + 16]);
		}
		// Byte 17 of the second descriptor is its decimal count, 8.
		assertEquals(8, dbf[32 + 32 + 17]);
		int recordLength = b.getShort(10);
		// A record opens with a space flag byte, then right-aligned fields; the null name becomes
		// two spaces.
		assertEquals(" -12" + String.format("%19s", "2.00000000") + "F" + "  " + "x" + "y",
				new String(dbf, headerLength + recordLength, recordLength, StandardCharsets.ISO_8859_1));
	}

	/** Two squares sharing a border of many collinear points: the border is simplified once, ends kept. */
	@Test
	public void simplifiedNeighboursKeepTheirSharedBorder() {
		// Both squares share the border x = 10 with 11 points each and the same 0.01 bump at y 5,
		// walked in opposite directions.
		GeneralPath left = new GeneralPath(), right = new GeneralPath();
		left.moveTo(0, 0);
		right.moveTo(10, 0);
		right.lineTo(20, 0);
		right.lineTo(20, 10);
		for (int i = 10; i >= 0; i--) {
			// the shared border x = 10, with a bump of 0.01 that is below the tolerance
			float x = 10 + (i == 5 ? 0.01f : 0);
			right.lineTo(x, i);
		}
		for (int i = 0; i <= 10; i++) left.lineTo(i == 5 ? 10.01f : 10, i);
		left.lineTo(0, 10);
		left.lineTo(0, 0);
		left.closePath();
		right.closePath();
		ShapefileDataReader.writeShapes(new Shape[] { left, right }, base, ShapeType.POLYGON);

		// The layer box is 20 by 10, so the shorter side 10 over 100 gives the stated tolerance,
		// larger than the bump.
		ShapeSimplifier.setMinPointNum(0);
		ShapeSimplifier.setToleranceDenominator(100); // tolerance 0.1
		Shape[] simple = ShapeSimplifier.simplify(base + ".shp");
		assertEquals(2, simple.length);
		// The bump is gone from both, so each box is exactly 10 by 10.
		assertEquals(new Rectangle2D.Double(0, 0, 10, 10), simple[0].getBounds2D());
		assertEquals(new Rectangle2D.Double(10, 0, 10, 10), simple[1].getBounds2D());
		assertEquals(5, count(simple[0]));
		assertEquals(5, count(simple[1]));
		// (9.9, 5) lies on only one side, so the two simplified borders match without gap or
		// overlap.
		assertTrue(simple[0].contains(9.9, 5));
		assertFalse(simple[1].contains(9.9, 5));
	}

	/**
	 * Counts every path element, moveTo and close included.
	 */
	private static int count(Shape s) {
		int n = 0;
		for (PathIterator pi = s.getPathIterator(null); !pi.isDone(); pi.next()) n++;
		return n;
	}
}
