package edu.sc.geography.voronoi;

import static org.junit.Assert.*;

import edu.sc.geography.map.Map;

import java.awt.Frame;
import java.awt.Shape;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class VoronoiDemosTest {

	/** finds the shown frame with this title, disposes it and returns its map */
	static Map takeMap(String title) throws Exception {
		Map map = null;
		for (final Frame f : Frame.getFrames())
			if (f.isDisplayable() && title.equals(f.getTitle())) {
				map = (Map) ((JFrame) f).getContentPane().getComponent(0);
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						f.dispose();
					}
				});
			}
		return map;
	}

	/** writes a header and rows "i,x,y" of n random points */
	static Set<String> writePoints(File file, int n) throws Exception {
		file.getAbsoluteFile().getParentFile().mkdirs();
		Random r = new Random(5);
		Set<String> pts = new HashSet<String>();
		PrintWriter w = new PrintWriter(file);
		w.println("id,x,y");
		for (int i = 0; i < n; i++) {
			int x = r.nextInt(100000), y = r.nextInt(100000);
			w.println(i + "," + x + "," + y);
			pts.add(x + "," + y);
		}
		w.close();
		return pts;
	}

	@Test
	public void generatorMainShowsTheVoronoiEdges() throws Exception {
		VoronoiDiagramGenerator.main(new String[0]);
		Map map = takeMap("Map2");
		Shape[] shapes = map.getLayer(0).getShapes();
		// every edge plus the clipping frame, drawn inside the window
		assertTrue(shapes.length > 10);
		for (Shape s : shapes) {
			java.awt.geom.Rectangle2D b = s.getBounds2D();
			assertTrue(b.getMinX() >= 0 && b.getMinY() >= 0 && b.getMaxX() <= map.getWidth() && b.getMaxY() <= map.getHeight());
		}
	}

	@Test
	public void usageDemoDrawsThiessenPolygonsEdgesAndPoints() throws Exception {
		File dir = new File(System.getProperty("user.dir"), "E:");
		writePoints(new File(dir, "kdd/portland_location3.csv"), 30);
		try {
			UsageDemo.main(new String[0]);
		} finally {
			new File(dir, "kdd/portland_location3.csv").delete();
			new File(dir, "kdd").delete();
			dir.delete();
		}
		Map map = takeMap("Map");
		assertEquals(30, map.getLayer(0).getShapes().length); // one polygon per point
		assertEquals(30, map.getLayer(2).getShapes().length); // the points
		// the Thiessen polygon of each point contains it
		for (int i = 0; i < 30; i++) {
			java.awt.geom.Rectangle2D p = map.getLayer(2).getShapes()[i].getBounds2D();
			assertTrue(map.getLayer(0).getShapes()[i].getBounds2D().contains(p.getX(), p.getY()));
		}
		// a triangulation of n points has at most 3n - 6 edges
		int edges = map.getLayer(1).getShapes().length;
		assertTrue(edges >= 29 && edges <= 84);
	}

	@Test
	public void usageDemo2PrintsTheDelaunayEdges() throws Exception {
		File file = new File(System.getProperty("user.dir"), "C:\\Users\\demo\\work\\abc\\pix4.csv");
		Set<String> pts = writePoints(file, 7308);
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			UsageDemo2.main(new String[0]);
		} finally {
			System.setOut(old);
			file.delete();
		}
		// two endpoint lines per edge, each one of the input points (the generator's own
		// messages come first)
		int n = 0;
		for (String l : out.toString().split("\\R"))
			if (l.matches("\\d+,\\d+")) {
				assertTrue(l, pts.contains(l));
				n++;
			}
		assertTrue(n / 2 >= 7307 && n / 2 <= 3 * 7308 - 6);
	}
}
