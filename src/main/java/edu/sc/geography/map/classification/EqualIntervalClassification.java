/*
 * Splits the range from min to max into numclass equal widths and puts a break at each inner
 * boundary. With min 0, max 100 and 4 classes, the breaks are 25, 50, 75 and MAX_VALUE. When there
 * are few distinct values, the distinct values themselves are returned instead.
 */
package edu.sc.geography.map.classification;

import java.util.Arrays;

public class EqualIntervalClassification extends
		GeneralClassifiication {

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

		double interval = (sorteddata[sorteddata.length - 1] - sorteddata[0])
				/ numclass;

		for (int b = 0; b < numclass - 1; b++) {
			breaks[b] = interval * (b + 1) + sorteddata[0];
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
