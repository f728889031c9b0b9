package edu.sc.geography.dimension.hypertree;

import static org.junit.Assert.*;

import edu.sc.geography.data.DataSetByInstances;

import org.junit.Test;

public class HyperMST_newTest {

	/** Ten instances at each of A(0,0), B(4,10), C(20,0), then the given single points. */
	private static DataSetByInstances data(double[][] singles) {
		double[][] centers = {{0, 0}, {4, 10}, {20, 0}};
		double[][] v = new double[30 + singles.length][];
		for (int i = 0; i < 30; i++) v[i] = centers[i / 10].clone();
		for (int i = 0; i < singles.length; i++) v[30 + i] = singles[i];
		double[] xy = new double[v.length];
		return new DataSetByInstances(v, xy, xy, new String[] {"x", "y"});
	}

	@Test
	public void ordersTheDenseCellsOfASubspaceAlongTheirMst() {
		// equal width cells; the three clusters are the cells at or above the mean count
		SubSpace sub = new SubSpace(data(new double[][] {{15, 5}, {8, 3}, {2, 8}}), new int[] {0, 1}, -1001);
		assertEquals(3, sub.getDenseCells().length);
		HyperMST_new mst = new HyperMST_new();
		mst.setSubspace(sub);

		HyperCell_new[] ordered = mst.getOrderedPoints();
		assertEquals(3, ordered.length);
		// A lies between C and B: edges A-C and A-B
		assertEquals(0, ordered[1].getInstances()[0].getId());
		for (int i = 0; i < 3; i++) {
			assertEquals(10, ordered[i].getCount());
			assertEquals(i, ordered[i].getOrdering());
		}
		HyperEdge_new[] edges = mst.getMSTEdges();
		assertEquals(2, edges.length);
		assertEquals(edges[0].getDistance() + edges[1].getDistance(), ordered[2].getEncoding(), 1e-9);
		assertEquals(edges[0].getDistance(), mst.getMinDist(), 0);
	}

	@Test
	public void densityThresholdSelectsCellsAndStartsWithAtLeastTwo() {
		SubSpace sub = new SubSpace(data(new double[][] {{15, 5}}), new int[] {0, 1}, -1001);
		// counts 10, 10, 10, 1 (mean 7.75): density = count / mean
		assertEquals(3, sub.getDenseCells().length);
		sub.setDensityThreshold(0);
		assertEquals(4, sub.getDenseCells().length);
		sub.setDensityThreshold(10 / 7.75);
		assertEquals(3, sub.getDenseCells().length);
		sub.setDensityThreshold(1.3);
		assertEquals(0, sub.getDenseCells().length);

		// one big cell: the start threshold drops to the second density so two cells are dense
		double[][] v = new double[54][];
		for (int i = 0; i < 50; i++) v[i] = new double[] {0, 0};
		for (int i = 50; i < 54; i++) v[i] = new double[] {i, 3 * i % 7};
		double[] xy = new double[54];
		SubSpace one = new SubSpace(new DataSetByInstances(v, xy, xy, new String[] {"x", "y"}), new int[] {0, 1}, -1000);
		assertTrue(one.getDenseCells().length >= 2);
		assertTrue(one.getDensityThreshold() < 1);
	}
}
