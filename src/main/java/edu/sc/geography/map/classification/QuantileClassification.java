/*
 * Places breaks at evenly spaced positions in the sorted data so that classes hold roughly equal
 * counts. The top break is MAX_VALUE.
 */
package edu.sc.geography.map.classification;

import java.util.Arrays;

public class QuantileClassification extends GeneralClassifiication {

	public static double[] getBreaks(double[] data_, int numclass) {

		double[] sBreaks = getSpecialBreaks(data_, numclass);

		if (sBreaks != null) {
			return sBreaks;
		}

		int numdata = data_.length;
		double[] sorteddata = new double[numdata];
		System.arraycopy(data_, 0, sorteddata, 0, numdata);
		Arrays.sort(sorteddata);
		double[] breaks = new double[numclass];

		for (int b = 0; b < numclass - 1; b++) {
			// The index is floored. For 10 values in 4 classes, the positions 2.5, 5 and 7.5 give
			// indices 2, 5 and 7. Since breaks include their own value, tied values can make class
			// sizes uneven.
			breaks[b] = sorteddata[(int) ((float) sorteddata.length / numclass * (b + 1))];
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

}
