/*
 * Checks MapUtil's contiguity, area and centroid routines on grids of squares that writeSquares
 * builds and writes as polygon shapefiles. Each test writes a layer and reads it back through
 * MapUtil, so the square layout fixes every expected number. The main test writes under the
 * working directory and deletes its files in a finally block. The other tests write into fresh
 * temporary directories.
 */
package edu.sc.geography.map;

import static org.junit.Assert.*;

import edu.psu.geovista.io.geog.ShapeFile;
import edu.sc.geography.map.data.ShapefileDataReader;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.geotools.data.shapefile.shp.ShapeType;
import org.geotools.geometry.jts.LiteShape;
import org.junit.Test;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

public class MapUtilTest {

	/** n squares of the given side, in rows of cols */
	static String writeSquares(String base, int n, int cols, double side) {
		GeneralPath[] p = new GeneralPath[n];
		for (int i = 0; i < n; i++) {
			// Square i sits in column i % cols and row i / cols, so with cols 2 and side 1, square
			// 3 starts at (1, 1).
			double x = i % cols * side, y = i / cols * side;
			p[i] = new GeneralPath();
			p[i].moveTo(x, y);
			p[i].lineTo(x + side, y);
			p[i].lineTo(x + side, y + side);
			p[i].lineTo(x, y + side);
			p[i].closePath();
		}
		// Paths are closed, so each square is a single ring; the caller gets the same base back to
		// chain into reads.
		ShapefileDataReader.writeShapes(p, base, ShapeType.POLYGON);
		return base;
	}

	@Test
	public void mainWritesDistanceContiguityOfThePolygons() throws Exception {
		// four 100 km squares in a row: within 150 km of the next two
		String base = new File(System.getProperty("user.dir"),
				"C:\\analyst\\java\\project\\data\\migration2009\\census2010_counties_projected_simplified100m").getPath();
		// With 100000 m sides the squares sit side by side along x, indexed 0 to 3 from left to
		// right.
		writeSquares(base, 4, 4, 100000);
		File ctg = new File(base + ".ctg");
		try {
			MapUtil.main(new String[0]);
			List<String> lines = Files.readAllLines(ctg.toPath());
			Set<String> pairs = new HashSet<String>();
			// The first line is skipped as a header; quotes and spaces are stripped so each row
			// compares as "i,k".
			for (String l : lines.subList(1, lines.size()))
				pairs.add(l.replace("\"", "").trim());
			Set<String> expected = new HashSet<String>();
			// Every ordered pair with |i - k| <= 2 is expected, each square paired with itself
			// included: 4 + 6 + 4 = 14 pairs.
			for (int i = 0; i < 4; i++)
				for (int k = 0; k < 4; k++)
					if (Math.abs(i - k) <= 2)
						expected.add(i + "," + k);
			assertEquals(expected, pairs);
		} finally {
			// The files lie outside any temporary folder, so they are removed even when an
			// assertion fails.
			for (String ext : new String[] { ".shp", ".shx", ".ctg" })
				new File(base + ext).delete();
		}
	}

	@Test
	public void rookQueenAndDelaunayContiguity() throws Exception {
		// Layout: 0 at (0,0), 1 at (1,0), 2 at (0,1), 3 at (1,1).
		String base = writeSquares(Files.createTempDirectory("ctg").resolve("grid").toString(), 4, 2, 1);
		Shape[] shapes = MapUtil.createPolygons(base + ".shp");
		boolean[][] rook = MapUtil.createContiguityMatrixRook(shapes);
		boolean[][] queen = MapUtil.createContiguityMatrixQueen(shapes);
		// 0 and 3 (and 1 and 2) meet only at a corner
		assertTrue(rook[0][1] && rook[0][2] && rook[1][3] && rook[2][3]);
		assertFalse(rook[0][3] || rook[1][2]);
		assertTrue(queen[0][3] && queen[1][2] && queen[0][1]);

		GeometryFactory gf = new GeometryFactory();
		// Four corners of a 10 by 10 square plus an inner point: the expected triangulation joins
		// the hull sides and each corner to point 4, with neither diagonal.
		double[][] xy = { { 0, 0 }, { 10, 0 }, { 10, 10 }, { 0, 10 }, { 5, 4 } };
		Shape[] pts = new Shape[xy.length];
		for (int i = 0; i < xy.length; i++)
			pts[i] = new LiteShape(gf.createPoint(new Coordinate(xy[i][0], xy[i][1])));
		Set<String> pairs = new HashSet<String>();
		for (String[] p : MapUtil.createContiguityMatrixDelauaryPts(pts)) {
			// Sorting a copy makes each undirected pair one key, such as "0-4", whatever order the
			// pair was returned in.
			String[] s = p.clone();
			Arrays.sort(s);
			pairs.add(s[0] + "-" + s[1]);
		}
		assertEquals(new HashSet<String>(Arrays.asList("0-1", "1-2", "2-3", "0-3", "0-4", "1-4", "2-4", "3-4")), pairs);
	}

	@Test
	public void centroidsAndAreas() throws Exception {
		// Two side-2 squares side by side: each has area 4, and square 1 spans x 2 to 4, so its
		// centroid is (3, 1).
		String base = writeSquares(Files.createTempDirectory("area").resolve("grid").toString(), 2, 2, 2);
		ShapeFile shp = new ShapeFile(base + ".shp");
		assertArrayEquals(new double[] { 4, 4 }, MapUtil.calculateArea(shp), 1e-9);
		assertArrayEquals(new double[] { 4, 4 }, MapUtil.calculateAreaGeotools(base), 1e-9);
		double[][] c = MapUtil.getCentroids(shp);
		assertArrayEquals(new double[] { 3, 1 }, c[1], 1e-9);
		c = MapUtil.getPolygonCentroids(MapUtil.createPolygons(base));
		assertArrayEquals(new double[] { 1, 1 }, c[0], 1e-9);
	}
}
