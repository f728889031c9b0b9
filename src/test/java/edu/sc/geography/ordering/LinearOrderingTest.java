package edu.sc.geography.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.sc.geography.util.MathUtil;

import org.junit.Test;

/**
 * Every linear ordering gets the same rows: two well separated groups, interleaved so that even
 * rows lie near (0,0) and odd rows near (10,10). Each group must come out in one piece, and the
 * encodings must rise along the ordering with their largest step between the groups.
 */
public class LinearOrderingTest {

	private static final double[][] ROWS = {
			{ 0, 0, 0.1 }, { 10, 10.1, 9.9 }, { 1, 0.2, 0.3 }, { 11.1, 10, 10.2 },
			{ 0.3, 1.1, 0 }, { 10.2, 11.3, 10.1 }, { 1.2, 1.3, 0.4 }, { 11.4, 11.2, 9.8 },
			{ 0.6, 0.5, 0.2 }, { 10.7, 10.6, 10 } };

	private static final int N = ROWS.length;

	/** checks the ordering is a permutation in which the group changes exactly once */
	private static void assertGroupsTogether(int[] ordering) {
		assertEquals(N, ordering.length);
		boolean[] seen = new boolean[N];
		int changes = 0;
		for (int i = 0; i < N; i++) {
			assertTrue(!seen[ordering[i]]);
			seen[ordering[i]] = true;
			if (i > 0 && ordering[i] % 2 != ordering[i - 1] % 2)
				changes++;
		}
		assertEquals("groups split: " + java.util.Arrays.toString(ordering), 1, changes);
	}

	/** encodings per position: non-decreasing, with the largest step at the group boundary */
	private static void assertEncodingSeparatesGroups(double[] encoding) {
		assertEquals(N, encoding.length);
		int largest = 0;
		for (int i = 1; i < N; i++) {
			assertTrue(encoding[i] >= encoding[i - 1]);
			if (encoding[i] - encoding[i - 1] > encoding[largest + 1] - encoding[largest])
				largest = i - 1;
		}
		assertEquals(N / 2 - 1, largest);
	}

	private static void check(LinearOrderingInterface lo) {
		lo.setData(ROWS);
		assertGroupsTogether(lo.getOrderingResult());
		assertEncodingSeparatesGroups(lo.getEncodingResult());
	}

	@Test
	public void clusteringOrderingsKeepGroupsTogether() {
		check(new LinearOrderingCompleteLinkage());
		check(new LinearOrderingAverageLink());
		check(new LinearOrderingCLOWithSplit(1.2f));
		check(new LinearOrderingMST());
	}

	@Test
	public void sharedNearestNeighbourOrderingsKeepGroupsTogether() {
		check(new LinearOrderingSNN(3));
		check(new LinearOrderingSNN_CL(3));
		check(new LinearOrderingSNN_MST(3));
	}

	@Test
	public void spaceFillingCurveOrderingsKeepGroupsTogether() {
		check(new LinearOrderingMorton());
		check(new LinearOrderingHilbertCurve());

		// more coincident rows than a quadtree cell holds: the deepest cell grows
		double[][] same = new double[5][];
		for (int i = 0; i < same.length; i++)
			same[i] = new double[] { 1, 1, i };
		LinearOrderingMorton morton = new LinearOrderingMorton();
		morton.setData(same);
		assertEquals(same.length, morton.getOrderingResult().length);
	}

	@Test
	public void sammonMappingKeepsGroupsTogether() {
		SammonMap2OrderedPoints sammon = new SammonMap2OrderedPoints();
		sammon.setData(ROWS);
		assertGroupsTogether(sammon.getOrderingResult());
		double[] encoding = sammon.getEncodingResult();
		// one-dimensional coordinates: the groups lie about 17 apart, their members within 2
		int[] ordering = sammon.getOrderingResult();
		double gap = encoding[N / 2] - encoding[N / 2 - 1];
		assertEquals(MathUtil.getEuclideanDistance(ROWS[ordering[N / 2]], ROWS[ordering[N / 2 - 1]]), gap, 3);
		assertTrue(encoding[N / 2 - 1] - encoding[0] < 3 && encoding[N - 1] - encoding[N / 2] < 3);
	}

	@Test
	public void averageLinkMergesByAverageDistance() {
		// Points on a line at 0, 1, 2.2 and 2.6: the last two merge first (0.4), then 0 and 1
		// (1.0); the two pairs then lie 1.9 apart on average, which becomes their link's length.
		float[][] d = new float[4][4];
		double[] x = { 0, 1, 2.2, 2.6 };
		for (int i = 0; i < 4; i++)
			for (int k = 0; k < 4; k++)
				d[i][k] = (float) Math.abs(x[i] - x[k]);
		LinearOrderingAverageLink alo = new LinearOrderingAverageLink();
		alo.setDistanceMatrix(d, null);
		int[] ordering = alo.getOrderingResult();
		assertTrue(java.util.Arrays.equals(new int[] { 0, 1, 2, 3 }, ordering)
				|| java.util.Arrays.equals(new int[] { 3, 2, 1, 0 }, ordering));
		GenericEdge[] tree = alo.getTreeEdges();
		assertEquals(0.4, tree[0].getLength(), 1e-6);
		assertEquals(1.0, tree[1].getLength(), 1e-6);
		assertEquals(1.9, tree[2].getLength(), 1e-6);
		double[] encoding = alo.getEncodingResult();
		assertEquals(1.9, encoding[2] - encoding[1], 1e-6);
	}

	@Test
	public void optimalLeafOrderingRefinesACompleteLinkageOrdering() {
		LinearOrderingCompleteLinkage clo = new LinearOrderingCompleteLinkage();
		clo.setData(ROWS);
		float[][] diss = new float[N][N];
		for (int i = 0; i < N; i++)
			for (int k = 0; k < N; k++)
				diss[i][k] = (float) MathUtil.getEuclideanDistance(ROWS[i], ROWS[k]);

		OptimalLeafOrdering opt = new OptimalLeafOrdering();
		opt.setData(clo.getOrderingResult(), clo.getEncodingResult(), ROWS, diss, "CLO");
		int[] ordering = opt.getOrderingResult();
		assertGroupsTogether(ordering);
		assertEquals("OPT_CLO", opt.getOrderingMethodName());

		// no longer a path than the base ordering, and one edge per neighbouring pair
		assertTrue(pathLength(ordering, diss) <= pathLength(clo.getOrderingResult(), diss) + 1e-4);
		SimpleEdge[] edges = opt.getOrderredEdges();
		double[] encoding = opt.getEncodingResult();
		assertEquals(N - 1, edges.length);
		for (int i = 0; i < N - 1; i++)
			assertEquals(encoding[i + 1] - encoding[i], edges[i].getLength(), 1e-9);

		// the same instance then orders a longer list
		double[][] longer = new double[N + 2][];
		System.arraycopy(ROWS, 0, longer, 0, N);
		longer[N] = new double[] { 0.1, 0.1, 0.1 };
		longer[N + 1] = new double[] { 10.1, 10.1, 10.1 };
		clo.setData(longer);
		float[][] diss2 = new float[N + 2][N + 2];
		for (int i = 0; i < N + 2; i++)
			for (int k = 0; k < N + 2; k++)
				diss2[i][k] = (float) MathUtil.getEuclideanDistance(longer[i], longer[k]);
		opt.setData(clo.getOrderingResult(), clo.getEncodingResult(), longer, diss2, "CLO");
		assertEquals(N + 2, opt.getOrderingResult().length);
	}

	private static double pathLength(int[] ordering, float[][] diss) {
		double sum = 0;
		for (int i = 1; i < ordering.length; i++)
			sum += diss[ordering[i - 1]][ordering[i]];
		return sum;
	}
}
