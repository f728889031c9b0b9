package edu.sc.geography.map.data;

import static org.junit.Assert.*;

import edu.sc.geography.map.Map;

import java.awt.Frame;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.File;
import java.nio.file.Files;
import java.util.TreeSet;

import javax.swing.JFrame;

import org.geotools.data.shapefile.shp.ShapeType;
import org.junit.Test;

/**
 * Two 1000x1000 squares side by side share a border at x = 1000 that wiggles by 0.2, below the
 * tolerance (the shorter box side / 3000 = 0.33); the outer edges carry collinear points.
 */
public class SimplifyShapeTest {

	static void writePair(String base) {
		GeneralPath[] p = new GeneralPath[2];
		for (int s = 0; s < 2; s++) {
			p[s] = new GeneralPath();
			int x0 = s * 2000; // the outer side: 0 for the left square, 2000 for the right
			p[s].moveTo(x0, 0);
			for (int y = 100; y <= 1000; y += 100)
				p[s].lineTo(x0, y);
			for (int y = 1000; y >= 0; y -= 100)
				p[s].lineTo(1000 + (y % 1000 == 0 ? 0 : (y % 200 == 0 ? 0.2 : -0.2)), y);
			p[s].closePath();
		}
		ShapefileDataReader.writeShapes(p, base, ShapeType.POLYGON);
	}

	/** the vertices of the shape on the shared border */
	static TreeSet<String> border(Shape s) {
		TreeSet<String> pts = new TreeSet<String>();
		float[] v = new float[6];
		for (PathIterator it = s.getPathIterator(null); !it.isDone(); it.next())
			if (it.currentSegment(v) != PathIterator.SEG_CLOSE && Math.abs(v[0] - 1000) < 1)
				pts.add(v[0] + "," + v[1]);
		return pts;
	}

	static void assertSharedBorderSimplifiedOnce(Shape[] shapes) {
		TreeSet<String> ends = new TreeSet<String>();
		ends.add("1000.0,0.0");
		ends.add("1000.0,1000.0");
		assertEquals(ends, border(shapes[0]));
		assertEquals(ends, border(shapes[1]));
	}

	@Test
	public void mainShowsTheSimplifiedPolygons() throws Exception {
		File dir = new File(System.getProperty("user.dir"), "simplifyshape");
		dir.mkdirs();
		writePair(new File(dir, "Export_Output").getPath());
		try {
			testSimplifyShape.main(new String[0]);
			Map map = null;
			for (Frame f : Frame.getFrames())
				if (f.isVisible() && f instanceof JFrame && ((JFrame) f).getContentPane().getComponentCount() > 0
						&& ((JFrame) f).getContentPane().getComponent(0) instanceof Map) {
					map = (Map) ((JFrame) f).getContentPane().getComponent(0);
					f.dispose();
				}
			Shape[] shapes = map.getLayer(0).getOrigionalShapes();
			assertEquals(2, shapes.length);
			assertSharedBorderSimplifiedOnce(shapes);
		} finally {
			for (File f : dir.listFiles())
				f.delete();
			dir.delete();
		}
	}

	@Test
	public void simplifyKeepsSharedBordersIdentical() throws Exception {
		String base = Files.createTempDirectory("simp").resolve("pair").toString();
		writePair(base);
		ShapeSimplifier.setMinPointNum(0); // simplify even these few points
		Shape[] shapes;
		try {
			shapes = ShapeSimplifier.simplify(base + ".shp");
		} finally {
			ShapeSimplifier.setMinPointNum(30000);
		}
		assertSharedBorderSimplifiedOnce(shapes);
		// the outer corners stay, the collinear points go
		assertTrue(shapes[0].contains(1, 999) && shapes[1].contains(1999, 1));
		int n = 0;
		for (PathIterator it = shapes[0].getPathIterator(null); !it.isDone(); it.next())
			n++;
		assertTrue(n < 10);
	}

	@Test
	public void douglasPeuckerKeepsTheEnds() {
		LineComponent line = new LineComponent(0, 1, 2);
		float[][] pts = { { 0.5f, 0.25f }, { 1, 0.3f }, { 2, 0.2f }, { 3, 3 }, { 4, 1.4f }, { 4.75f, 0.125f } };
		for (float[] p : pts)
			line.addPoint(p[0], p[1]);
		LineComponent s = new LineSimplifier(0.1).simplify(line);
		assertEquals(6, line.points.size()); // the input is left as it was
		// (3, 3) stands out; (1, 0.3) and (4, 1.4) lie within 0.1 of the chords left
		assertEquals(4, s.points.size());
		assertEquals(new Coordinate(0.5f, 0.25f), s.points.get(0));
		assertEquals(new Coordinate(2, 0.2f), s.points.get(1));
		assertEquals(new Coordinate(3, 3), s.points.get(2));
		assertEquals(new Coordinate(4.75f, 0.125f), s.points.get(3));
	}
}
