/*
 * Runs FeatureSelection4's main on a CSV of variables a to d, answering its file chooser, then
 * checks the matrix file it writes and the window it opens. Matrix cells are compared with
 * ConditionalEntropyCalculator and CorrelationCalculator run on the same data. The window check
 * sets two classes in one histogram of the color dialog and compares the colors of both triangles
 * before and after.
 */
package edu.sc.geography.dimension;

import static edu.sc.geography.dimension.DimensionSelection_NewTest.*;
import static org.junit.Assert.*;

import edu.sc.geography.data.DataSetByInstances;
import edu.sc.geography.data.ReadCSVFile;
import edu.sc.geography.dimension.measure.ConditionalEntropyCalculator;
import edu.sc.geography.dimension.measure.CorrelationCalculator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

public class FeatureSelection4Test {

	/**
	 * The file main writes; tearDown deletes it after each test.
	 */
	private File out = new File(System.getProperty("user.dir"),
			"E:\\Grants\\ProjectA\\RIDIR\\GoDaddy\\processed\\county\\featurematrix.csv");

	@After
	public void tearDown() {
		out.delete();
		for (Window w : Window.getWindows()) w.dispose();
	}

	@Test
	public void mainWritesFeatureMatrixAndConfiguresClassesPerTriangle() throws Exception {
		File csv = writeCsv();
		answerChooser(csv);
		FeatureSelection4.main(new String[0]);

		// the feature matrix: conditional entropy below the diagonal, correlation above it
		DataSetByInstances data = new ReadCSVFile(csv, true).getDataSetByInstances();
		ConditionalEntropyCalculator ce = new ConditionalEntropyCalculator();
		ce.setData(data);
		CorrelationCalculator cor = new CorrelationCalculator();
		cor.setData(data);
		List<String> lines = Files.readAllLines(out.toPath());
		assertEquals(5, lines.size());
		String[] header = lines.get(0).split(",");
		List<String> names = java.util.Arrays.asList(header).subList(1, 5);
		assertTrue(names.toString(), adjacent(names, "a", "b") && adjacent(names, "c", "d"));
		for (int r = 0; r < 4; r++) {
			String[] row = lines.get(r + 1).split(",");
			assertEquals(header[r + 1], row[0]);
			// Matrix order may differ from file order, so the row name maps back to its file
			// index, e.g. "c" gives 2, to index the calculators' arrays.
			int ir = "abcd".indexOf(row[0]);
			for (int c = 0; c < 4; c++) {
				int ic = "abcd".indexOf(header[c + 1]);
				// The diagonal is 0, cells below it (r > c) hold conditional entropy and cells
				// above hold correlation; e.g. r=1, c=0 reads ce.getValues()[ir][ic].
				double expected = r == c ? 0 : r > c ? ce.getValues()[ir][ic] : cor.getValues()[ir][ic];
				assertEquals(expected, Double.parseDouble(row[c + 1]), 1e-9);
			}
		}

		Frame f = frame("MaxSubspace Selection");
		FeatureSelection4 sel = find(f, FeatureSelection4.class);
		press(sel, "Change Color");
		JDialog dialog = null;
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof JDialog && "Configure Color Scheme".equals(((JDialog) w).getTitle()))
				dialog = (JDialog) w;
		assertNotNull(dialog);
		HistogramControl bl = find(dialog.getContentPane(), HistogramControl.class);

		// two classes in the bottom-left histogram leave two colors in the bottom-left cells only
		MatrixCellLight[][] cells = sel.matrix.getCells();
		// Top-right colors before the change, to show the change leaves them alone.
		List<Color> trBefore = colors(cells, false);
		JTextField classes = find(bl, JTextField.class);
		classes.setText("2");
		classes.postActionEvent();
		assertEquals(2, new HashSet<Color>(colors(cells, true)).size());
		assertEquals(trBefore, colors(cells, false));

		press(dialog.getContentPane(), "CLOSE");
		assertFalse(dialog.isShowing());
	}

	/**
	 * Walks the strict lower triangle; with bl false it reads the mirrored cell [k][i], so both
	 * lists give pairs in the same order, 6 colors for 4 variables.
	 */
	static List<Color> colors(MatrixCellLight[][] cells, boolean bl) {
		List<Color> l = new java.util.ArrayList<Color>();
		for (int i = 0; i < cells.length; i++)
			for (int k = 0; k < i; k++)
				l.add(bl ? cells[i][k].getBackground() : cells[k][i].getBackground());
		return l;
	}

	/**
	 * Depth-first: clicks every AbstractButton whose text matches exactly, and also searches
	 * inside non-matching components, buttons included, since each is a Container.
	 */
	static void press(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) ((AbstractButton) k).doClick();
			else if (k instanceof Container) press((Container) k, text);
		}
	}
}
