package edu.sc.geography.dimension.measure;

import static org.junit.Assert.*;

import edu.sc.geography.data.DataSetByInstances;

import org.junit.Test;

public class MeasureCalculatorsTest {

	/** a, b = a and c = 3a mod 8: every pair puts one instance in each of 8 diagonal-like cells. */
	private static DataSetByInstances data() {
		double[][] v = new double[8][];
		double[] xy = new double[8];
		for (int i = 0; i < 8; i++) v[i] = new double[] {i, i, (3 * i) % 8};
		return new DataSetByInstances(v, xy, xy, new String[] {"a", "b", "c"});
	}

	private static double[][] values(MeasureCalculator m) {
		m.setData(data());
		double[][] v = m.getValues();
		assertEquals(3, v.length);
		for (int i = 0; i < 3; i++) {
			assertEquals(0, v[i][i], 0);
			for (int k = 0; k < 3; k++) assertEquals(v[i][k], v[k][i], 0);
		}
		return v;
	}

	@Test
	public void pairwiseMatricesOfADataSet() {
		// 8 of 64 cells hold one instance each, every expected count is 1/8
		double[][] chi = values(new ChiSquareCalculator());
		assertEquals(56, chi[0][1], 1e-9);
		assertEquals(56, chi[1][2], 1e-9);
		// each cell adds (1/64) ln 64
		double[][] kl = values(new KullbackLeiblerDivergenceCalculator());
		assertEquals(Math.log(64) / 8, kl[0][2], 1e-9);
		// one variable fixes the other: no conditional entropy
		double[][] ce = values(new ConditionalEntropyCalculator());
		assertEquals(0, ce[0][1], 1e-9);
		assertEquals(0, ce[0][2], 1e-9);
	}
}
