/*
 * Checks two k-means entry points on 60 fixed rows, 20 jittered around each of three centres, and
 * checks the CSV that KMeans.main writes. rows builds the data from a fixed seed, so every run
 * clusters the same points. checkGroups asserts that ids stay in column 0, that each block of 20
 * shares one label, that three labels appear, and that each label's mean lies within 1 of its
 * block's centre. Each test swaps System.out for a discarded buffer while the code under test runs
 * and restores it in finally.
 */
package edu.sc.geography.clustering;

import static org.junit.Assert.*;

import edu.sc.geography.data.DataSetByInstances;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Random;

import org.junit.Test;

/**
 * Progressive k-means on rows shaped as in the main (column 0 = id), and plain k-means on a data
 * set of instances.
 */
public class KMeansTest {

	/**
	 * The three true group centres as (x, y); row i is drawn around CENTRES[i / 20], so rows 0-19,
	 * 20-39 and 40-59 form the three groups.
	 */
	static final double[][] CENTRES = { { 0, 0 }, { 10, 10 }, { 20, 0 } };

	/** 20 points around each centre, column 0 the row id */
	static double[][] rows() {
		// Seed 3 makes the Gaussian noise, and so the clusters found, the same on every run.
		Random r = new Random(3);
		double[][] data = new double[60][3];
		for (int i = 0; i < 60; i++) {
			data[i][0] = i;
			// Unit-variance noise keeps the points near their centre, while the centres lie about
			// 14 or 20 apart.
			data[i][1] = CENTRES[i / 20][0] + r.nextGaussian();
			data[i][2] = CENTRES[i / 20][1] + r.nextGaussian();
		}
		return data;
	}

	static void checkGroups(long[][] result, double[][] means) {
		HashSet<Long> ids = new HashSet<Long>();
		for (int i = 0; i < 60; i++) {
			// The result keeps input order: column 0 holds the row id and column 1 the cluster
			// label.
			assertEquals(i, result[i][0]);
			// i / 20 * 20 is the first row of i's block (i = 47 gives 40), so every row must carry
			// its block's first label.
			assertEquals(result[i / 20 * 20][1], result[i][1]);
			ids.add(result[i][1]);
			// The label indexes the means array filled by the k-means call.
			double[] m = means[(int) result[i][1]];
			assertEquals(CENTRES[i / 20][0], m[0], 1);
			assertEquals(CENTRES[i / 20][1], m[1], 1);
		}
		// Three distinct labels show that no two blocks were merged.
		assertEquals(3, ids.size());
	}

	@Test
	public void mainWritesEachPointWithItsCluster() throws Exception {
		// The main's output is read from the root of the file system and deleted after reading.
		java.io.File out = new java.io.File("/kmeanstest2.csv");
		PrintStream old = System.out;
		System.setOut(new PrintStream(new java.io.ByteArrayOutputStream()));
		try {
			KMeans.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		java.util.List<String> lines = java.nio.file.Files.readAllLines(out.toPath());
		out.delete();
		// One header line plus 100000 data rows, all six fields wide; the first data row's second
		// field must be below 1000.
		assertEquals(100001, lines.size());
		assertEquals(6, lines.get(0).split(",").length);
		String[] row = lines.get(1).split(",");
		assertEquals(6, row.length);
		assertTrue(Double.parseDouble(row[1]) < 1000);
	}

	@Test
	public void progressiveKMeansFindsTheGroups() {
		double[][] data = rows();
		double[][] means = new double[3][2];
		PrintStream old = System.out;
		System.setOut(new PrintStream(new java.io.ByteArrayOutputStream()));
		try {
			// Columns 1 and 2 are clustered, leaving the id column out; k is 3, and means receives
			// one two-value centre per cluster.
			checkGroups(KMeans.doProgressiveKMeans(data, new int[] { 1, 2 }, 3, means), means);
		} finally {
			System.setOut(old);
		}
	}

	@Test
	public void kMeansOnInstancesUsesTheirValues() {
		double[][] data = rows();
		// The rows are passed with two zero-filled arrays of length 60 and the names of the three
		// columns.
		DataSetByInstances ds = new DataSetByInstances(data, new double[60], new double[60], new String[] { "id", "x", "y" });
		double[][] means = new double[3][2];
		PrintStream old = System.out;
		System.setOut(new PrintStream(new java.io.ByteArrayOutputStream()));
		try {
			long[][] result = KMeans.doKMeans(ds, new int[] { 1, 2 }, 3, means);
			HashSet<Long> ids = new HashSet<Long>();
			for (int i = 0; i < 60; i++) {
				assertEquals(i, result[i][0]);
				ids.add(result[i][1]);
			}
			// Only two or more labels are required here, a looser check than checkGroups makes for
			// the progressive run.
			assertTrue(ids.size() >= 2);
		} finally {
			System.setOut(old);
		}
	}
}
