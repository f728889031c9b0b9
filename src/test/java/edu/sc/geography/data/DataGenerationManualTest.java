/*
 * Drives DataGenerationManual's point loading and saving, which ask for a file through a Swing
 * file chooser. Before each such call, choose starts a background thread that polls the windows
 * every 50 ms, up to 200 times (about 10 seconds). It uses find to walk each showing window's
 * component tree for a JFileChooser, then selects and approves the given file on the event thread.
 * The tests read points from a small CSV, save them back, and read a point shapefile built byte by
 * byte, all inside a TemporaryFolder.
 */
package edu.sc.geography.data;

import static org.junit.Assert.assertEquals;

import edu.sc.geography.data.spatial.SpatialPoint;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataGenerationManualTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Picks file in the next file chooser that opens, from another thread. */
	private static void choose(final File file) {
		// The thread is started before the load or save call, which shows the dialog and blocks
		// until it is answered.
		new Thread(() -> {
			for (int tries = 0; tries < 200; tries++) {
				for (Window w : Window.getWindows()) {
					// Windows that are not showing are skipped, so a chooser left from an earlier
					// call is not picked.
					final JFileChooser fc = w.isShowing() ? find(w) : null;
					if (fc != null) {
						// Selection and approval run on the event dispatch thread, as Swing
						// components require.
						SwingUtilities.invokeLater(() -> {
							fc.setSelectedFile(file);
							fc.approveSelection();
						});
						// Each call answers one chooser, and the thread ends after that.
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		}).start();
	}

	/**
	 * Depth-first search that returns the first JFileChooser found, c itself included, or null.
	 */
	private static JFileChooser find(Component c) {
		if (c instanceof JFileChooser) return (JFileChooser) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				JFileChooser fc = find(child);
				if (fc != null) return fc;
			}
		return null;
	}

	@Test
	public void loadsPointsFromCsvAndSavesThem() throws Exception {
		File csv = tmp.newFile("pts.csv");
		// A header line, then two rows; the second row gives the point (-3, 4.25).
		Files.write(csv.toPath(), "x,y\n1.5,2\n-3,4.25\n".getBytes(StandardCharsets.US_ASCII));
		choose(csv);
		SpatialPoint[] pts = DataGenerationManual.loadPointsFromCSV();
		assertEquals(2, pts.length);
		assertEquals(-3, pts[1].getX(), 0);
		assertEquals(4.25, pts[1].getY(), 0);

		File out = new File(tmp.getRoot(), "saved.csv");
		choose(out);
		DataGenerationManual.savePointsAsCSV(pts);
		// The saved text starts with the header "x, y, mst_order" but has only x and y per row;
		// line separators become \n before comparing, and no break follows the last row.
		assertEquals("x, y, mst_order\n1.5,2.0\n-3.0,4.25",
				new String(Files.readAllBytes(out.toPath()), StandardCharsets.US_ASCII).replace(System.lineSeparator(), "\n"));
	}

	/** A point shapefile laid out byte by byte: big-endian file code and record headers, little-endian rest. */
	@Test
	public void loadsPointsFromPointShapefile() throws Exception {
		// A 100-byte file header plus two 28-byte records, each an 8-byte record header and 20
		// bytes of shape type, x and y.
		ByteBuffer b = ByteBuffer.allocate(100 + 2 * 28);
		// The file code goes at byte 0, and position 24 is where the file length goes.
		b.putInt(9994).position(24);
		// The file length is counted in 16-bit words: 156 bytes / 2 = 78.
		b.putInt(b.capacity() / 2);
		// From byte 28 the header is little-endian; the shape type written here is 1, point.
		b.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(1);
		// The bounding box as min x, min y, max x, max y: 5, -1, 7, 8, which encloses both points.
		b.putDouble(5).putDouble(-1).putDouble(7).putDouble(8);
		b.position(100);
		double[][] xy = { { 5, 8 }, { 7, -1 } };
		for (int r = 0; r < 2; r++) {
			// Record header, big-endian: record number counted from 1, then a content length of 10
			// words (20 bytes).
			b.order(ByteOrder.BIG_ENDIAN).putInt(r + 1).putInt(10);
			// Record content, little-endian: shape type 1, then x and y.
			b.order(ByteOrder.LITTLE_ENDIAN).putInt(1).putDouble(xy[r][0]).putDouble(xy[r][1]);
		}
		File shp = tmp.newFile("wells.shp");
		Files.write(shp.toPath(), b.array());
		choose(shp);
		SpatialPoint[] pts = DataGenerationManual.loadPointsFromSHP();
		assertEquals(2, pts.length);
		assertEquals(5, pts[0].getX(), 0);
		assertEquals(8, pts[0].getY(), 0);
		assertEquals(7, pts[1].getX(), 0);
		assertEquals(-1, pts[1].getY(), 0);
	}
}
