/*
 * Holds the shared fallback for the break calculators: when the data have no more distinct values
 * than classes, every distinct value becomes its own break.
 */
package edu.sc.geography.map.classification;

import java.util.Arrays;

public class GeneralClassifiication {

	/**
	 * Counts distinct values in a sorted copy. {3, 1, 3, 2} with four classes gives {1, 2, 3},
	 * which is fewer classes than asked for. null means the caller must compute its breaks
	 * normally.
	 */
	public static double[] getSpecialBreaks(double[] d_, int numclass_) {

		double[] data_copy = Arrays.copyOf(d_, d_.length);

		Arrays.sort(data_copy);

		int uniqueCnt = 1;

		double[] uniqueV = new double[data_copy.length];

		uniqueV[0] = data_copy[0];

		for (int i = 1; i < data_copy.length; i++) {

			if (data_copy[i] != data_copy[i - 1]) {
				uniqueV[uniqueCnt++] = data_copy[i];
			}
		}

		double[] breaks = new double[uniqueCnt];

		if (uniqueCnt <= numclass_) {
			// class number is equal to or greater than the number of unique values
			System.arraycopy(uniqueV, 0, breaks, 0, uniqueCnt);
			return breaks;
		} else {
			return null;
		}

	}

}
