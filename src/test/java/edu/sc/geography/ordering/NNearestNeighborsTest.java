/*
 * Builds nearest-neighbour edges over four points on a line at x = 0, 1, 3 and 10, once with every
 * point keeping its own k = 2 edges and once with each pair kept a single time. It then checks how
 * simple edges sort by their given length and measure distance from a matrix or from coordinates.
 */
package edu.sc.geography.ordering;

import static org.junit.Assert.*;

import edu.sc.geography.data.spatial.SpatialEdge;

import java.util.Arrays;

import org.junit.Test;

/**
 * Nearest-neighbour graphs over whole rows, with and without duplicate edges.
 */
public class NNearestNeighborsTest {

	static final double[][] PTS = { { 0, 0 }, { 1, 0 }, { 3, 0 }, { 10, 0 } };

	@Test
	public void eachPointGetsItsNearestNeighbours() {
		NNearestNeighbors nn = new NNearestNeighbors(2);
		nn.setDataDuplicateEdges(PTS);
		SpatialEdge[] e = nn.getNNSpatialEdges();
		// Duplicates are kept, so 4 points times 2 neighbours gives 8 edges; the test expects them
		// grouped by origin in rank order, putting point 3's edges at indexes 6 and 7.
		assertEquals(8, e.length);
		// point 3: nearest is 2 (distance 7, rank 1), then 1 (distance 9, rank 2)
		assertEquals(2, e[6].getDestination().getId());
		assertEquals(7, e[6].getLength(), 0);
		assertEquals(1, e[6].getKey(), 0);
		assertEquals(1, e[7].getDestination().getId());
		assertEquals(2, e[7].getKey(), 0);
	}

	@Test
	public void eachPairOnlyOnce() {
		NNearestNeighbors nn = new NNearestNeighbors(2);
		nn.setSpatialPoints(PTS);
		SpatialEdge[] e = nn.getNNSpatialEdges();
		String[] pairs = new String[e.length];
		for (int i = 0; i < e.length; i++) {
			int a = e[i].getOrigin().getId(), b = e[i].getDestination().getId();
			// Writing each pair smallest id first makes the check ignore direction, so the edges
			// 0-1 and 1-0 give the same string.
			pairs[i] = Math.min(a, b) + "-" + Math.max(a, b);
		}
		Arrays.sort(pairs);
		// With k = 2, point 0 picks 1 and 2, point 1 picks 0 and 2, point 2 picks 1 and 0, and
		// point 3 picks 2 and 1, so the union holds exactly these five pairs.
		assertArrayEquals(new String[] { "0-1", "0-2", "1-2", "1-3", "2-3" }, pairs);
	}

	@Test
	public void simpleEdgeDistanceFromMatrixOrPoints() {
		SimplePoint p = new SimplePoint(0, 0, 0), q = new SimplePoint(1, 3, 4);
		float[][] m = { { 0, 9 }, { 9, 0 } };
		SimpleEdge[] edges = { new SimpleEdge(0, p, q, 2, m), new SimpleEdge(1, q, p, 1, null) };
		Arrays.sort(edges); // ascending by the given length
		assertEquals(1, edges[0].getLength(), 0);
		// After sorting, edges[0] is the edge with no matrix, so its distance comes from the
		// coordinates: (0,0) to (3,4) is 5.
		assertEquals(5, edges[0].getDistanceBetweenTwoInstances(p, q), 1e-9);
		// This edge has the matrix, so it reports the matrix cell 9 instead of the coordinate
		// distance.
		assertEquals(9, edges[1].getDistanceBetweenTwoInstances(p, q), 0);
		assertEquals(1, q.getId());
	}
}
