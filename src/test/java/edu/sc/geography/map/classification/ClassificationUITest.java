package edu.sc.geography.map.classification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import edu.sc.geography.data.HD.BasicCell;
import edu.sc.geography.data.HD.BasicInstance;

import org.junit.Test;

public class ClassificationUITest {

	/**
	 * Arbitrary original breaks are scaled as the data were normalized, and a value above them
	 * goes to the top class.
	 */
	@Test
	public void valueAboveArbitraryBreaksGoesToTheTopClass() {
		float[] values = { 0.1f, 0.4f, 0.7f };
		BasicInstance[] data = new BasicInstance[3];
		for (int i = 0; i < 3; i++)
			data[i] = new BasicInstance(2, i, new float[] { values[i] }, new float[] { values[i] },
					new boolean[1], new float[1], new Integer[] { 0 });
		ClassificationUI classification = new ClassificationUI();
		// min-max between 10 and 50: the original breaks 20 and 30 become 0.25 and 0.5
		classification.setDataAndArbitraryBreaksOnOriginal(data, 0, true, new double[] { 10, 50, 0, 0 },
				new double[] { 20, 30 });
		assertArrayEquals(new double[] { 0.25, 0.5 }, classification.getBreaks(), 1e-9);
		BasicCell[] cells = classification.getClassCells();
		assertEquals(1, cells[0].getCountOfInstances());
		assertEquals(2, cells[1].getCountOfInstances());

		// and computed breaks go back to the original scale the same way
		classification.setClassificationMethod(ClassificationUtil.CLASSIFICATION_EQUALINTERVAL);
		classification.setData(data, 0, 2, true, new double[] { 10, 50, 0, 0 });
		double[] breaks = classification.getBreaks();
		for (int i = 0; i < breaks.length; i++)
			assertEquals(10 + 40 * breaks[i], classification.getOriginalBreaks()[i], 1e-4);
	}
}
