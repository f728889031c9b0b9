package edu.sc.geography.data;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Nested-means split points: in-order means per level, empty halves and the level limit.
 */
public class NestedMeanTest {

	@Test
	public void splitPointsInAscendingOrder() {
		NestedMean nm = new NestedMean(new double[] { 1, 2, 3, 4, 5, 6, 7, 8 }, 0, 7, 0, 2);
		assertArrayEquals(new double[0], nm.getMeans(0), 0);
		assertArrayEquals(new double[] { 4.5 }, nm.getMeans(1), 0);
		assertArrayEquals(new double[] { 2.5, 4.5, 6.5 }, nm.getMeans(2), 0);
		double[] all = { 1.5, 2.5, 3.5, 4.5, 5.5, 6.5, 7.5 };
		assertArrayEquals(all, nm.getMeans(3), 0);
		// deeper than the tree: limited to maxLevel+1 levels
		assertArrayEquals(all, nm.getMeans(6), 0);
	}

	@Test
	public void emptyHalvesTakeTheNearestMean() {
		NestedMean nm = new NestedMean(new double[] { 0, 0, 0, 8 }, 0, 3, 0, 2);
		assertArrayEquals(new double[] { 0, 2, 8 }, nm.getMeans(2), 0);
		assertArrayEquals(new double[] { 0, 0, 0, 2, 8, 8, 8 }, nm.getMeans(3), 0);
		// a column without values
		assertEquals(0, new NestedMean(new double[0], 0, -1, 0, 5).getMeans(3).length);
	}
}
