/*
 * Tests that DataInstancesToDataEntries turns chosen columns of a data set into SOM input vectors:
 * selected, weighted and normalised, with rows holding missing values dropped. submit drives the
 * panel on the event thread the way a user would and returns its entries. Both tests then check
 * those entries against the source data.
 */
package edu.sc.geography.SOM;

import static edu.sc.geography.SOM.SomUmatTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;

import edu.sc.geography.data.DataSetByInstances;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jh9gpz.ai.neural.som_lvq.MtEntries;

import org.junit.Test;

public class DataInstancesToDataEntriesTest {

	private static final double[][] values = { { 1, 10, 4 }, { 2, 20, 8 }, { 3, 10, 6 }, { 4, 40, 2 },
			{ 5, 20, 10 }, { 6, 10, 6 } };

	private final AtomicInteger changes = new AtomicInteger();
	private DataInstancesToDataEntries panel;
	private DataSetByInstances data;

	/**
	 * Searches the whole component tree depth first, so the list order follows nesting and add
	 * order. submit relies on that order to pick the second weight field and the first normaliser
	 * box.
	 */
	private static <T extends Component> void collect(Container c, Class<T> type, List<T> out) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				out.add(type.cast(k));
			if (k instanceof Container)
				collect((Container) k, type, out);
		}
	}

	/**
	 * Rows get zero x and y coordinates, because only the attribute values matter here. The change
	 * listener is attached before any setter, and the first test expects exactly one event per
	 * submit.
	 */
	private MtEntries submit(double[][] v, final String weight2, final int normaliser1) throws Exception {
		double[] xy = new double[v.length];
		data = new DataSetByInstances(v, xy, xy, new String[] { "a", "b", "c" });
		SwingUtilities.invokeAndWait(() -> {
			panel = new DataInstancesToDataEntries();
			panel.addChangeListener(e -> changes.incrementAndGet());
			panel.setDataInstances(data);
			panel.setSelectedDimensions(new int[] { 0, 2 });
			List<JTextField> weights = new ArrayList<JTextField>();
			collect(panel, JTextField.class, weights);
			weights.get(1).setText(weight2);
			List<JComboBox> normalisers = new ArrayList<JComboBox>();
			collect(panel, JComboBox.class, normalisers);
			normalisers.get(0).setSelectedIndex(normaliser1);
			find(panel, JButton.class, "Multivariate/Univariate").doClick();
		});
		return panel.getMtEntries();
	}

	@Test
	public void selectedVariablesBecomeWeightedNormalisedVectors() throws Exception {
		MtEntries e = submit(values, "2.0", 0);
		assertEquals(1, changes.get());
		assertEquals(6, e.size());
		assertEquals(2, e.getDimension());
		double mean = 0;
		for (int i = 0; i < 6; i++) {
			float[] v = e.get(i).getAttributeVector();
			assertEquals(data.getInstance(i).getElement(0), v[0], 1e-5);
			assertEquals(2 * data.getInstance(i).getElement(2), v[1], 1e-5);
			mean += v[0] / 6;
		}
		// With a weight of 1, v[0] equals the instance element and averages to zero, so the first
		// column reaches the entries centred.
		assertEquals(0, mean, 1e-5);
		assertArrayEquals(new String[] { "a", "c" }, panel.getAttNames());

		// the entries are copies: later changes to the panel's values do not reach them
		panel.getValues()[0][0] = 99f;
		assertEquals(data.getInstance(0).getElement(0), e.get(0).getAttributeVector()[0], 1e-5);
	}

	@Test
	public void normaliserMakesRatesAndMissingRowsAreDropped() throws Exception {
		double[][] v = new double[6][];
		for (int i = 0; i < 6; i++)
			v[i] = values[i].clone();
		v[3][0] = Double.NaN;
		// Normaliser index 2 divides a by b, which the label checked below confirms. Row 3 has NaN
		// in a and must vanish, leaving 5 rows.
		MtEntries e = submit(v, "1.0", 2); // a / b
		assertEquals(5, e.size());
		assertEquals(5, panel.getOriginalValues().length);
		assertEquals("a/b", panel.getAttNames()[0]);
		// a / b = 0.1, 0.1, 0.3, 0.25, 0.6 for the kept rows, standardised
		float[] r = new float[5];
		for (int i = 0; i < 5; i++)
			r[i] = e.get(i).getAttributeVector()[0];
		assertEquals(r[0], r[1], 1e-6);
		// Standardising is linear, so ratios of differences survive it: (0.3 - 0.1) / (0.6 - 0.1)
		// = 0.4 must equal the same ratio taken over the entries.
		assertEquals((0.3 - 0.1) / (0.6 - 0.1), (r[2] - r[0]) / (r[4] - r[0]), 1e-5);
	}
}
