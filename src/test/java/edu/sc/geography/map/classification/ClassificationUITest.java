package edu.sc.geography.map.classification;

import static org.junit.Assert.assertEquals;

import edu.sc.geography.data.HD.BasicCell;
import edu.sc.geography.data.HD.BasicInstance;

import org.junit.Test;

public class ClassificationUITest {

	/** Arbitrary original breaks that leave the largest value above them put it in the top class. */
	@Test
	public void valueAboveArbitraryBreaksGoesToTheTopClass() {
		float[] values = { 0.1f, 0.4f, 0.9f };
		BasicInstance[] data = new BasicInstance[3];
		for (int i = 0; i < 3; i++)
			data[i] = new BasicInstance(2, i, new float[] { values[i] }, new float[] { values[i] },
					new boolean[1], new float[1], new Integer[] { 0 });
		ClassificationUI classification = new ClassificationUI();
		// min-max between 10 and 50: the original breaks 40 and 30 become 0.25 and 0.5
		classification.setDataAndArbitraryBreaksOnOriginal(data, 0, true, new double[] { 10, 50, 0, 0 },
				new double[] { 40, 30 });
		BasicCell[] cells = classification.getClassCells();
		assertEquals(1, cells[0].getCountOfInstances());
		assertEquals(2, cells[1].getCountOfInstances());
	}
}
