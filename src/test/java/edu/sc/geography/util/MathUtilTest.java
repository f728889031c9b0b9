/*
 * Checks that the statistics helpers skip NaN values, return NaN when no valid value is left, and
 * compute matrix statistics and in-place transforms.
 */
package edu.sc.geography.util;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The statistics skip NaN values and give NaN when no valid value is left.
 */
public class MathUtilTest {

	static final double NaN = Double.NaN;

	@Test
	public void statisticsSkipNaN() {
		double[] v = { NaN, 2, 4, NaN, 6 };
		assertEquals(12, MathUtil.getSum(v), 0);
		assertEquals(6, MathUtil.getMax(v), 0);
		assertEquals(2, MathUtil.getMin(v), 0);
		assertEquals(4, MathUtil.getMean(v), 0);
		// The valid values 2, 4 and 6 have mean 4; their squared deviations sum to 8, and 8 / (3 -
		// 1) = 4 gives a deviation of 2.
		assertEquals(2, MathUtil.getStdDev(v), 1e-12); // sample deviation
		// Only 2 and 4 remain, and the median of an even count is their mean, 3.
		assertEquals(3, MathUtil.getMedian(new double[] { 4, NaN, 2 }), 0);
		assertEquals(6, MathUtil.getMax(new float[] { Float.NaN, 6, 2 }), 0);
		// The pair holding NaN must be dropped as a whole; the remaining points fit y = 2x, so r
		// is 1.
		assertEquals(1, MathUtil.getLinearCorrelation(new double[] { 1, 2, NaN, 3 }, new double[] { 2, 4, 100, 6 }), 1e-12);
	}

	@Test
	public void noValidValueGivesNaN() {
		double[] none = { NaN, NaN };
		assertTrue(Double.isNaN(MathUtil.getMax(none)));
		assertTrue(Double.isNaN(MathUtil.getMin(none)));
		assertTrue(Double.isNaN(MathUtil.getMean(none)));
		assertTrue(Double.isNaN(MathUtil.getStdDev(none)));
		assertTrue(Double.isNaN(MathUtil.getMedian(new double[0])));
		// The first series is constant and so has zero deviation, which leaves r undefined.
		assertTrue(Double.isNaN(MathUtil.getLinearCorrelation(new double[] { 1, 1 }, new double[] { 1, 2 })));
	}

	@Test
	public void matrixStatisticsAndTransforms() {
		double[][] a = { { 1, 2 }, { 3, 4 } };
		double[][] b = { { 2, 4 }, { 6, 8 } };
		// population deviation over all cells, so cov / (sd * sd) is Pearson's r
		double r = MathUtil.getCovariance(a, b) / (MathUtil.getStdDev(a, false) * MathUtil.getStdDev(b, false));
		assertEquals(1, r, 1e-12);
		// The cells 1 to 4 have mean 2.5 and squared deviations summing to 5: 5 / 4 = 1.25 for the
		// population form, 5 / 3 for the sample form.
		assertEquals(Math.sqrt(1.25), MathUtil.getStdDev(a, false), 1e-12);
		assertEquals(Math.sqrt(5.0 / 3), MathUtil.getStdDev(a, true), 1e-12);
		// The cell differences 1, 2, 3 and 4 square and sum to 30.
		assertEquals(Math.sqrt(30), MathUtil.getEuclideanDistance(a, b), 1e-12);

		double[][][] m = { { { 1, 3 }, { 0, 0 } } };
		// Each innermost row becomes shares of its sum, so 1 and 3 out of 4 give 0.25 and 0.75,
		// while a row summing to zero is expected to stay all zeros.
		MathUtil.convertToPercentageData(m);
		assertArrayEquals(new double[] { 0.25, 0.75 }, m[0][0], 1e-12);
		assertArrayEquals(new double[] { 0, 0 }, m[0][1], 0);

		float[] z = { 1, 2, 3 };
		MathUtil.normalizingMeanStdDev(z, false);
		// With mean 2 and population deviation sqrt(2/3), the value 3 maps to 1 / sqrt(2/3) =
		// 1.2247, and 1 maps to its negative.
		assertArrayEquals(new float[] { -1.2247449f, 0, 1.2247449f }, z, 1e-6f);
	}
}
