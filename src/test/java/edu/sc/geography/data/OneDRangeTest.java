package edu.sc.geography.data;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Range codes of the split tree, at and beyond the bounds.
 */
public class OneDRangeTest {

	@Test
	public void codesAtSplitsAndBounds() {
		OneDRange root = new OneDRange(0, new double[] { 2.5, 4.5, 6.5 }, 8, 0, 2, 0, 0, 1, 3);
		assertEquals(4, root.getRangesCount());
		assertEquals(0, root.getRange(0).getCode());
		assertEquals(0, root.getRange(2.49).getCode());
		assertEquals(1, root.getRange(2.5).getCode()); // a split value opens the upper range
		assertEquals(2, root.getRange(6.4).getCode());
		assertEquals(3, root.getRange(8).getCode());
		assertEquals(0, root.getRange(-5).getCode()); // outside: first or last range
		assertEquals(3, root.getRange(100).getCode());

		OneDRange leaf = root.getRange(5);
		assertEquals(2, leaf.getLevel());
		assertEquals(1, leaf.getCodeDigit(0));
		assertEquals(0, leaf.getCodeDigit(1));
		assertEquals(4.5, leaf.getMin(), 0);
		assertEquals(6.5, leaf.getMax(), 0);
		assertEquals(5.5, leaf.getMidPoint(), 0);
		assertEquals(3, leaf.getDimIdx());
	}

	@Test
	public void equalWidthAndMissingSplits() {
		OneDRange eq = new OneDRange(0, 8, 0, 0, 1, 0);
		assertEquals(4, eq.getRangesCount());
		assertEquals(2, eq.getRange(5.99).getCode());
		assertEquals(3, eq.getRange(6).getCode());
		// too few split values: the midpoint is used below them
		OneDRange few = new OneDRange(0, new double[] { 4 }, 8, 0, 0, 0, 0, 1, 0);
		assertEquals(4, few.getRangesCount());
		assertEquals(1, few.getRange(3).getCode());
		assertEquals(2, few.getRange(5).getCode());
		// level -1: one range
		OneDRange one = new OneDRange(0, new double[0], 8, 0, -1, 0, 0, -1, 0);
		assertEquals(1, one.getRangesCount());
		assertEquals(0, one.getRange(7).getCode());
	}
}
