package edu.sc.geography.distance;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Distances between data rows, computed on demand from the rows it was given.
 */
public class EuclideanDistanceTest {

	@Test
	public void distanceBetweenRows() {
		float[][] rows = { { 0, 0, 0 }, { 1, 2, 2 }, { 3, 4, 0 } };
		Distance d = new EuclideanDistance(rows);
		assertEquals(3f, d.getDist(0, 1), 1e-6f);
		assertEquals(5f, d.getDist(2, 0), 1e-6f);
		assertEquals(0f, d.getDist(1, 1), 0f);
		assertNull(d.getMatrix());
		rows[1][0] = 3; // rows are read when asked
		assertEquals(Math.sqrt(17), d.getDist(0, 1), 1e-6);
	}
}
