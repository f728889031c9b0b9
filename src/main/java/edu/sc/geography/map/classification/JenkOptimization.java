package edu.sc.geography.map.classification;

import java.util.Arrays;

/**
 * Jenks natural breaks: the partition of the sorted values into classes with the least sum of
 * squared deviations from the class means, found by dynamic programming (Fisher's exact method).
 * breaks[i] is the largest value of class i; the last break is Double.MAX_VALUE.
 */
public class JenkOptimization extends GeneralClassifiication {

	/** at most this many groups of consecutive values enter the optimisation */
	private static final int MAX_GROUPS = 2000;

	public static double[] getBreaks(double[] data_, int numclass) {

		int count = 0;
		for (int i = 0; i < data_.length; i++) {
			if (!Double.isNaN(data_[i]))
				count++;
		}
		double[] sorteddata = new double[count];
		count = 0;
		for (int i = 0; i < data_.length; i++) {
			if (!Double.isNaN(data_[i]))
				sorteddata[count++] = data_[i];
		}

		double[] sBreaks = getSpecialBreaks(sorteddata, numclass);
		if (sBreaks != null) {
			return sBreaks;
		}
		Arrays.sort(sorteddata);

		// group equal values (and, for many distinct values, runs of neighbouring values) so that
		// each group keeps its count, sum and sum of squares
		int distinct = 1;
		for (int i = 1; i < sorteddata.length; i++) {
			if (sorteddata[i] != sorteddata[i - 1])
				distinct++;
		}
		int perGroup = (distinct + Math.max(MAX_GROUPS, numclass) - 1) / Math.max(MAX_GROUPS, numclass);
		int m = (distinct + perGroup - 1) / perGroup;
		double[] w = new double[m + 1], s = new double[m + 1], q = new double[m + 1];
		double[] groupMax = new double[m];
		int g = -1, inGroup = perGroup;
		for (int i = 0; i < sorteddata.length; i++) {
			if (i == 0 || sorteddata[i] != sorteddata[i - 1]) {
				if (inGroup == perGroup) {
					g++;
					inGroup = 0;
				}
				inGroup++;
			}
			double v = sorteddata[i];
			w[g + 1] += 1;
			s[g + 1] += v;
			q[g + 1] += v * v;
			groupMax[g] = v;
		}
		m = g + 1;
		// prefix sums
		for (int j = 1; j <= m; j++) {
			w[j] += w[j - 1];
			s[j] += s[j - 1];
			q[j] += q[j - 1];
		}

		// cost[c][j]: least sum of squared deviations of groups 0..j-1 in c+1 classes
		double[][] cost = new double[numclass][m + 1];
		int[][] start = new int[numclass][m + 1];
		for (int j = 1; j <= m; j++) {
			cost[0][j] = sse(w, s, q, 0, j);
		}
		for (int c = 1; c < numclass; c++) {
			for (int j = c + 1; j <= m; j++) {
				double best = Double.MAX_VALUE;
				int bestStart = c;
				for (int i = c; i < j; i++) {
					double v = cost[c - 1][i] + sse(w, s, q, i, j);
					if (v < best) {
						best = v;
						bestStart = i;
					}
				}
				cost[c][j] = best;
				start[c][j] = bestStart;
			}
		}

		double[] breaks = new double[numclass];
		int end = m;
		for (int c = numclass - 1; c > 0; c--) {
			end = start[c][end];
			breaks[c - 1] = groupMax[end - 1];
		}
		breaks[numclass - 1] = Double.MAX_VALUE;
		return breaks;
	}

	public static double[] getBreaks(float[] data_, int numclass) {
		double[] data = new double[data_.length];
		for (int i = 0; i < data.length; i++) {
			data[i] = data_[i];
		}
		return getBreaks(data, numclass);
	}

	/** sum of squared deviations of groups i..j-1 */
	private static double sse(double[] w, double[] s, double[] q, int i, int j) {
		double sum = s[j] - s[i];
		double v = (q[j] - q[i]) - sum * sum / (w[j] - w[i]);
		return v < 0 ? 0 : v;
	}
}
