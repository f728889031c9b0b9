/*
 * Checks class assignment and breaks from ClassificationUtil and JenkOptimization on small arrays
 * whose groups are known in advance. classes turns class indices into a digit string so a whole
 * result is checked in one comparison. Breaks end with Double.MAX_VALUE when the top class is
 * open-ended.
 */
package edu.sc.geography.map.classification;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Classifying a value array with each method; breaks are inclusive upper bounds of the classes.
 */
public class ClassificationUtilTest {

	/**
	 * Sorted, these are three groups of three: 1-3, 10-12 and 20-22.
	 */
	static final double[] DATA = { 20, 1, 11, 2, 3, 10, 12, 21, 22 };

	/**
	 * One digit per value, which stays readable only while there are fewer than ten classes.
	 */
	static String classes(int[] c) {
		String s = "";
		for (int i = 0; i < c.length; i++)
			s += c[i];
		return s;
	}

	@Test
	public void eachMethodClassifiesTheValues() {
		assertEquals("201001122", classes(ClassificationUtil.getClassifiedData(DATA, ClassificationUtil.CLASSIFICATION_NATURALBREAKS, 3)));
		assertEquals("101000122", classes(ClassificationUtil.getClassifiedData(DATA, ClassificationUtil.CLASSIFICATION_QUANTILE, 3)));
		assertEquals("201001122", classes(ClassificationUtil.getClassifiedData(DATA, ClassificationUtil.CLASSIFICATION_EQUALINTERVAL, 3)));
		assertEquals("101001112", classes(ClassificationUtil.getClassifiedData(DATA, ClassificationUtil.CLASSIFICATION_EQUAL_CLASS_VALUE_SUMS, 3)));
		float[] f = { 20, 1, 11, 2, 3, 10, 12, 21, 22 };
		assertArrayEquals(new double[] { 3, 12, Double.MAX_VALUE },
				ClassificationUtil.getBreaks(f, ClassificationUtil.CLASSIFICATION_NATURALBREAKS, 3), 0);
		// Method code 0 is not a classification method, and the result is null.
		assertNull(ClassificationUtil.getBreaks(DATA, 0, 3));
	}

	@Test
	public void naturalBreaksMinimiseTheSpreadInClasses() {
		// least squared deviations: 1..8 in one class, 20 alone
		assertArrayEquals(new double[] { 8, Double.MAX_VALUE }, JenkOptimization.getBreaks(new double[] { 1, 2, 4, 5, 7, 8, 20 }, 2), 0);
		// The NaN is left out; the breaks come from 1, 2, 10, 11 and 30.
		assertArrayEquals(new double[] { 2, 11, Double.MAX_VALUE },
				JenkOptimization.getBreaks(new double[] { 1, 2, Double.NaN, 10, 11, 30 }, 3), 0);
		assertArrayEquals(new double[] { Double.MAX_VALUE }, JenkOptimization.getBreaks(new double[] { 1, 2, 3 }, 1), 0);
		// many distinct values are grouped before the optimisation
		double[] many = new double[5000];
		for (int i = 0; i < many.length; i++)
			many[i] = (i % 2) * 100 + i / 5000.0;
		double[] b = JenkOptimization.getBreaks(many, 2);
		assertTrue(b[0] < 1);
	}

	@Test
	public void fewerDistinctValuesThanClasses() {
		double[] data = { 7, 5, 7, 5, 7 };
		// Only two distinct values, so two breaks come back instead of three, and the last is the
		// top value 7 rather than Double.MAX_VALUE.
		assertArrayEquals(new double[] { 5, 7 }, JenkOptimization.getBreaks(data, 3), 0);
		assertEquals("10101", classes(ClassificationUtil.getClassifiedData(data, ClassificationUtil.CLASSIFICATION_NATURALBREAKS, 3)));
	}
}
