/*
 * Runs DimensionOrdering.main on the four-column file from writeCsv, answering its file chooser,
 * then checks the CSV it writes and its subspace search window. The file's first line is the
 * variable order, which must keep a beside b and c beside d. The next four lines are the matrix in
 * that order, each cell equal to ConditionalEntropyCalculator's value for that pair. search fills
 * the searcher frame's two text fields, presses Search and returns the "Subspaces" label text.
 * tearDown deletes the output file and disposes every window.
 */
package edu.sc.geography.dimension;

import static edu.sc.geography.dimension.DimensionSelection_NewTest.*;
import static edu.sc.geography.dimension.FeatureSelection4Test.press;
import static org.junit.Assert.*;

import edu.sc.geography.data.DataSetByInstances;
import edu.sc.geography.data.ReadCSVFile;
import edu.sc.geography.dimension.measure.ConditionalEntropyCalculator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

public class DimensionOrderingTest {

	/**
	 * The main writes this file into the working folder.
	 */
	private File out = new File(System.getProperty("user.dir"), "orderedDimensionsAndCovariance.csv");

	@After
	public void tearDown() {
		out.delete();
		for (Window w : Window.getWindows()) w.dispose();
	}

	@Test
	public void mainWritesMstOrderWithEntropiesAndSearchesSubspaces() throws Exception {
		File csv = writeCsv();
		answerChooser(csv);
		DimensionOrdering.main(new String[0]);

		List<String> lines = Files.readAllLines(out.toPath());
		// One order line plus four matrix rows.
		assertEquals(5, lines.size());
		List<String> order = Arrays.asList(lines.get(0).split(","));
		assertTrue(order.toString(), adjacent(order, "a", "b") && adjacent(order, "c", "d"));
		// the cell entropies are the Conditional Entropy measure of the matrix views
		DataSetByInstances data = new ReadCSVFile(csv, true).getDataSetByInstances();
		ConditionalEntropyCalculator ce = new ConditionalEntropyCalculator();
		ce.setData(data);
		for (int r = 0; r < 4; r++) {
			String[] row = lines.get(r + 1).split(",");
			// "abcd".indexOf turns a name from the order into its column index in the input, and
			// so into the calculator's row or column.
			for (int c = 0; c < 4; c++)
				assertEquals(ce.getValues()["abcd".indexOf(order.get(r))]["abcd".indexOf(order.get(c))],
						Double.parseDouble(row[c]), 1e-9);
		}

		// {a,b} and {c,d}: correlated pairs, weakly related across
		Frame f = frame("MaxSubspace Searcher");
		assertEquals("Subspaces: 2", search(f, "0.5", "2"));
		// a threshold no pair falls below leaves one subspace of all; a larger minimum size none
		assertEquals("Subspaces: 1", search(f, "0.01", "2"));
		assertEquals("Subspaces: 1", search(f, "0.01", "4"));
		// At 0.5, a minimum size of 3 leaves none, as each subspace found there has two variables.
		assertEquals("Subspaces: 0", search(f, "0.5", "3"));
	}

	/**
	 * Relies on component order: the first text field found takes the threshold and the second the
	 * minimum size.
	 */
	static String search(Container c, String threshold, String minsize) {
		List<Component> all = new ArrayList<Component>();
		collect(c, all);
		List<JTextField> fields = new ArrayList<JTextField>();
		JLabel result = null;
		for (Component k : all) {
			if (k instanceof JTextField) fields.add((JTextField) k);
			if (k instanceof JLabel && ((JLabel) k).getText().startsWith("Subspaces")) result = (JLabel) k;
		}
		fields.get(0).setText(threshold);
		fields.get(1).setText(minsize);
		press(c, "Search");
		return result.getText();
	}

	/**
	 * Depth-first, each parent before its children; search depends on this order to tell the two
	 * fields apart.
	 */
	static void collect(Container c, List<Component> all) {
		for (Component k : c.getComponents()) {
			all.add(k);
			if (k instanceof Container) collect((Container) k, all);
		}
	}
}
