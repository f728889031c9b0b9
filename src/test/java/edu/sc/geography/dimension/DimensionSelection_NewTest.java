package edu.sc.geography.dimension;

import static org.junit.Assert.*;

import edu.sc.geography.dimension.hypertree.SubspaceChooserEvent;
import edu.sc.geography.dimension.hypertree.SubspaceChooserListener;
import edu.sc.geography.dimension.measure.ChiSquareCalculator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class DimensionSelection_NewTest {

	/** 80 rows: b follows a, d follows c, and c scrambles a. */
	static File writeCsv() throws Exception {
		File f = File.createTempFile("vars", ".csv");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		w.write("a,b,c,d\n");
		for (int i = 0; i < 80; i++) {
			int c = (i * 37) % 80;
			w.write(i + "," + (2 * i + i % 3) + "," + c + "," + (c + i % 2) + "\n");
		}
		w.close();
		return f;
	}

	/** Answers the next file chooser with f, from another thread, as a user would. */
	static void answerChooser(final File f) {
		new Thread() {
			public void run() {
				for (int t = 0; t < 400; t++) {
					for (Window w : Window.getWindows()) {
						if (w.isShowing() && w instanceof JDialog) {
							final JFileChooser fc = find(((JDialog) w).getContentPane(), JFileChooser.class);
							if (fc != null) {
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										fc.setSelectedFile(f);
										fc.approveSelection();
									}
								});
								return;
							}
						}
					}
					try { Thread.sleep(25); } catch (InterruptedException e) { return; }
				}
			}
		}.start();
	}

	static <T> T find(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) return type.cast(k);
			if (k instanceof Container) {
				T t = find((Container) k, type);
				if (t != null) return t;
			}
		}
		return null;
	}

	static Frame frame(String title) {
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && title.equals(f.getTitle())) return f;
		return null;
	}

	/** True when x and y are next to each other in the order. */
	static boolean adjacent(List<String> order, String x, String y) {
		return Math.abs(order.indexOf(x) - order.indexOf(y)) == 1;
	}

	static List<String> names(Variable[] vars) {
		String[] n = new String[vars.length];
		for (int i = 0; i < n.length; i++) n[i] = vars[i].getName();
		return Arrays.asList(n);
	}

	@After
	public void tearDown() {
		for (Window w : Window.getWindows()) w.dispose();
	}

	@Test
	public void mainShowsSortedMatrixRebuildsOnComboAndReportsCheckedVariables() throws Exception {
		answerChooser(writeCsv());
		DimensionSelection_New.main(new String[0]);
		Frame f = frame("MaxSubspace Selection");
		assertNotNull(f);
		DimensionSelection_New sel = find(f, DimensionSelection_New.class);
		MeasureMatrix m = sel.matrix;

		// MST order over conditional entropy keeps the related pairs side by side
		List<String> order = names(m.getOrdereddims().getVariables());
		assertTrue(order.toString(), adjacent(order, "a", "b") && adjacent(order, "c", "d"));
		assertEquals(6, m.getDataBottomleft().length);
		// the bottom histogram shows the bottom-left values
		HistogramControl his = find(f, HistogramControl.class);
		assertNotNull(his.getBreaks());
		assertEquals(min(m.getDataBottomleft()), his.getBreaks()[0], 1e-9);

		// a new measure chosen in the Bottom-Left combo rebuilds the matrix with its values
		ChiSquareCalculator chi = new ChiSquareCalculator();
		sel.registerMeasure(chi);
		JComboBox bl = find(sel, JComboBox.class);
		bl.setSelectedItem(chi);
		assertNotSame(m, sel.matrix);
		double[][] v = chi.getValues();
		Variable[] vars = sel.matrix.getOrdereddims().getVariables();
		assertEquals(v[vars[1].getId()][vars[0].getId()], sel.matrix.getDataBottomleft()[0], 1e-9);

		// checking two variables fires subspaceSelected with them as the selection
		final int[] fired = new int[1];
		sel.addSubspaceChooserListener(new SubspaceChooserListener() {
			public void subspaceSelected(SubspaceChooserEvent e) { fired[0]++; }
			public void subspaceConstructed(SubspaceChooserEvent e) { }
		});
		clickCheckBox(sel.matrix, "a");
		clickCheckBox(sel.matrix, "c");
		assertEquals(2, fired[0]);
		assertEquals(Arrays.asList("a", "c"), names(sel.getSelectedDimensions()));
		// the cell of the two checked variables is drawn selected, others not
		assertEquals(2, selectedCells(sel.matrix.getCells()));
		clickCheckBox(sel.matrix, "a");
		assertEquals(Arrays.asList("c"), names(sel.getSelectedDimensions()));
		assertEquals(0, selectedCells(sel.matrix.getCells()));
	}

	static void clickCheckBox(Container c, String name) {
		for (Component k : c.getComponents()) {
			if (k instanceof JCheckBox && name.equals(((JCheckBox) k).getText())) ((JCheckBox) k).doClick();
			else if (k instanceof Container) clickCheckBox((Container) k, name);
		}
	}

	/** Cells drawn with the selection frame (a yellow corner pixel). */
	static int selectedCells(final MatrixCellLight[][] cells) throws Exception {
		final int[] n = new int[1];
		// painted on the event thread, without the shared back buffer
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (MatrixCellLight[] row : cells)
					for (MatrixCellLight cell : row) {
						if (cell == null) continue;
						BufferedImage img = new BufferedImage(cell.getWidth(), cell.getHeight(), BufferedImage.TYPE_INT_RGB);
						Graphics g = img.getGraphics();
						cell.print(g);
						g.dispose();
						if (img.getRGB(0, 0) == Color.yellow.getRGB()) n[0]++;
					}
			}
		});
		return n[0];
	}

	static double min(double[] v) {
		double m = Double.MAX_VALUE;
		for (double d : v) m = Math.min(m, d);
		return m;
	}
}
