/*
 * Tests SomVis once it is given data items and a trained SomUmat: placing items in their
 * best-matching nodes, colouring nodes from a 2-D colour scheme, flips and colour edits, colouring
 * a new map from a reference map, and saving to CSV. show builds the view on the event thread and
 * counts its ChangeEvents. The first test uses that count to check that each recolouring is
 * announced once.
 */
package edu.sc.geography.SOM;

import static edu.sc.geography.SOM.SomUmatTest.clusters;
import static edu.sc.geography.SOM.SomUmatTest.find;
import static edu.sc.geography.SOM.SomUmatTest.instances;
import static edu.sc.geography.SOM.SomUmatTest.trained;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import coloreffect.DesignBoard;

import edu.sc.geography.data.HD.BasicInstance;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import jh9gpz.ai.neural.som_lvq.MtEntries;

import org.junit.Test;

public class SomVisTest {

	private final AtomicInteger changes = new AtomicInteger();

	/**
	 * The listener is added before setSomUmat, so the event from loading the map is counted too.
	 */
	private SomVis show(final BasicInstance[] data, final SomUmat su) throws Exception {
		final SomVis[] v = new SomVis[1];
		SwingUtilities.invokeAndWait(() -> {
			v[0] = new SomVis();
			v[0].setAttNames(new String[] { "a", "b", "c" });
			v[0].setDataCells(data);
			v[0].addChangeListener(e -> changes.incrementAndGet());
			v[0].setSomUmat(su);
		});
		return v[0];
	}

	/**
	 * Scales a node's position on the 5 x 4 grid into a scheme of any size. For the transposed 5 x
	 * 4 scheme below, node (4,3) reads tr[3*5/4][4*4/5] = tr[3][3].
	 */
	private static void checkColours(SomVis vis, Color[][] scheme) {
		int ys = scheme.length, xs = scheme[0].length;
		for (SOMCell c : vis.getDenseSOMCells())
			assertEquals(scheme[c.getY() * ys / 4][c.getX() * xs / 5], c.color);
	}

	@Test
	public void showsTrainedMapWithColourScheme() throws Exception {
		double[][] d = clusters(20);
		BasicInstance[] data = instances(d);
		SomUmat su = trained(d, 5, 4);
		final SomVis vis = show(data, su);
		assertEquals(1, changes.get());

		// every item sits in its best-matching node; dense cells hold all of them
		MtEntries codes = su.getSOM().getCodes();
		int total = 0;
		for (SOMCell c : vis.getDenseSOMCells())
			total += c.getCountOfInstances();
		// Two clusters of 20 items each give 40 items in total.
		assertEquals(40, total);
		for (BasicInstance b : data) {
			SOMCell win = (SOMCell) b.getParentGroup();
			double best = Double.MAX_VALUE;
			for (int i = 0; i < codes.size(); i++) {
				float[] v = codes.get(i).getAttributeVector();
				double s = 0;
				for (int k = 0; k < 3; k++)
					s += (b.getVector()[k] - v[k]) * (b.getVector()[k] - v[k]);
				best = Math.min(best, s);
			}
			// s is a sum of squares, so the item's winning node must report the smallest squared
			// distance over all codes.
			assertEquals(best, win.getEuclideanDistanceTo(b), 1e-4);
		}

		// node colours come from the 2-D scheme sampled on the 5 x 4 grid
		Color[][] scheme = new DesignBoard().getColors(5, 4, 111);
		checkColours(vis, scheme);

		// flip left-right, then transpose (5 x 4 scheme)
		Color[][] lr = new Color[4][5], tr = new Color[5][4];
		for (int y = 0; y < 4; y++)
			for (int x = 0; x < 5; x++) {
				lr[y][x] = scheme[y][4 - x];
				// lr mirrors the columns, lr[y][x] = scheme[y][4-x]. tr then swaps the rows and
				// columns of lr, giving 5 rows of 4.
				tr[x][y] = lr[y][x];
			}
		SwingUtilities.invokeAndWait(() -> find(vis, JButton.class, "FlipLR").doClick());
		checkColours(vis, lr);
		SwingUtilities.invokeAndWait(() -> find(vis, JButton.class, "FlipTR_BL").doClick());
		checkColours(vis, tr);
		// One event for loading the map plus one for each of the two flips gives 3.
		assertEquals(3, changes.get());

		// Color Design tab: a new corner colour, applied
		final DesignBoard board = find(vis, DesignBoard.class, null);
		SwingUtilities.invokeAndWait(() -> {
			board.setCornerColor(0, Color.black);
			find(board, JButton.class, "Apply").doClick();
		});
		checkColours(vis, board.getColors(5, 4, 111));
		assertEquals(Color.black, board.getColors(5, 4, 111)[0][0]);
		// Applying the new corner colour adds a fourth event.
		assertEquals(4, changes.get());
	}

	@Test
	public void referenceSomColoursTheNextMap() throws Exception {
		double[][] d = clusters(20);
		BasicInstance[] data = instances(d);
		SomUmat first = trained(d, 5, 4);
		final SomVis vis = show(data, first);
		final SOMCell[] ref = vis.getDenseSOMCells();
		// Ticking the box keeps the current map as the reference for the maps that follow.
		SwingUtilities.invokeAndWait(() -> find(vis, JCheckBox.class, "Use Reference SOM").doClick());

		// each node of the next map takes the colour of the nearest node of the reference map
		final SomUmat next = trained(d, 3, 3);
		SwingUtilities.invokeAndWait(() -> vis.setSomUmat(next));
		MtEntries codes = first.getSOM().getCodes();
		Color[][] scheme = new DesignBoard().getColors(5, 4, 111);
		for (SOMCell c : vis.getDenseSOMCells()) {
			int near = 0;
			double min = Double.MAX_VALUE;
			for (int i = 0; i < codes.size(); i++) {
				float[] v = codes.get(i).getAttributeVector();
				double s = 0;
				for (int k = 0; k < 3; k++)
					s += (c.vector[k] - v[k]) * (c.vector[k] - v[k]);
				if (s < min) {
					min = s;
					near = i;
				}
			}
			// Codebook index i lies on the 5-wide grid at row i/5 and column i%5; for example, i=7
			// reads scheme[1][2].
			assertEquals(scheme[near / 5][near % 5], c.color);
		}
		SwingUtilities.invokeAndWait(() -> find(vis, JCheckBox.class, "Show in other components").doClick());
		// With the second box ticked, the cells handed to other components are the reference map's
		// own array, the one obtained before retraining.
		assertSame(ref, vis.getDenseSOMCellsAsBasicCells());
	}

	@Test
	public void saveToFileWritesNodeAndItemCsv() throws Exception {
		double[][] d = clusters(10);
		BasicInstance[] data = instances(d);
		final SomVis vis = show(data, trained(d, 4, 3));
		File dir = Files.createTempDirectory("som").toFile();
		final File base = new File(dir, "out");
		// invokeLater rather than invokeAndWait because the chooser is modal; the test thread must
		// stay free to find it. The loop polls every 50 ms, up to 200 times (10 s).
		SwingUtilities.invokeLater(() -> vis.saveToFile());
		JFileChooser chooser = null;
		for (int i = 0; i < 200 && chooser == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					chooser = find((JDialog) w, JFileChooser.class, null);
		}
		assertNotNull(chooser);
		final JFileChooser ch = chooser;
		SwingUtilities.invokeAndWait(() -> {
			ch.setSelectedFile(base);
			ch.approveSelection();
		});
		// Waits until the event thread has finished the task that ran saveToFile, so the files
		// exist before they are read.
		SwingUtilities.invokeAndWait(() -> {
		});
		List<String> nodes = Files.readAllLines(new File(dir, "out_somnodes.csv").toPath());
		assertEquals("somNodeID,a,b,c", nodes.get(0));
		// A header line plus 12 nodes of the 4 x 3 map.
		assertEquals(13, nodes.size());
		List<String> items = Files.readAllLines(new File(dir, "out_dataID_somID.csv").toPath());
		assertEquals("dataID,somNodeID", items.get(0));
		// A header line plus 20 items.
		assertEquals(21, items.size());
		for (String line : items.subList(1, 21)) {
			String[] f = line.split(",");
			SOMCell win = (SOMCell) data[Integer.parseInt(f[0])].getParentGroup();
			// The node id written for each item must match the id of that item's winning cell.
			assertEquals(win.getId(), Integer.parseInt(f[1]));
		}
		for (File f : dir.listFiles())
			f.delete();
		dir.delete();
	}
}
