/*
 * Chooses breaks so that each class holds about an equal share of the total of the values.
 * getBreaks walks the sorted data from the largest value down and returns value breaks.
 * getBreakIDs walks already sorted data upwards and returns the indices where classes start. Both
 * fall back to getSpecialBreaks when there are no more distinct values than classes.
 */
package edu.sc.geography.map.classification;

import edu.sc.geography.util.MathUtil;

import java.util.Arrays;

public class EqualClassValueSumsClassification extends
		GeneralClassifiication {

	public static double[] getBreaks(double[] data_, int numclass) {

		double[] sBreaks = getSpecialBreaks(data_, numclass);

		if (sBreaks != null) {
			return sBreaks;
		}

		double total = MathUtil.getSum(data_);

		// The target sum per class; with a total of 21 and 3 classes it is 7.
		double equalClassValueSum = total / numclass;

		int numdata = data_.length;
		double[] sorteddata = new double[numdata];
		System.arraycopy(data_, 0, sorteddata, 0, numdata);
		Arrays.sort(sorteddata);
		double[] tempbreaks = new double[numclass];

		// The top class is open, so the first slot holds MAX_VALUE.
		tempbreaks[0] = Double.MAX_VALUE;

		double classSum = 0;
		int cnt = 1;

		for (int b = sorteddata.length - 1; b >= 0; b--) {

			// Values add up until the target is reached. The next value then resets the sum
			// without being added, and the value just above it becomes a break.
			if (classSum < equalClassValueSum) {
				classSum += sorteddata[b];
			} else {
				classSum = 0;
				tempbreaks[cnt] = sorteddata[b + 1];
				cnt++;
			}
		}

		double[] breaks = new double[numclass];

		System.arraycopy(tempbreaks, 0, breaks, 0, numclass);

		// The breaks are collected from the top down, so sorting puts them in ascending order.
		Arrays.sort(breaks);

		return breaks;

	}
	
	
	/**
	 * Returns the start indices of classes in already sorted data, beginning with 0; {1, 2, 3, 4,
	 * 5, 6} in 3 classes gives 0 and 5. Throws IllegalArgumentException when there are no more
	 * distinct values than classes.
	 */
	public static int[] getBreakIDs(double[] sorteddata, int numclass) {

		double[] sBreaks = getSpecialBreaks(sorteddata, numclass);

		if (sBreaks != null) {
			throw new IllegalArgumentException("Number of classes larger than or equal to the number of data items!");
		}

		double total = MathUtil.getSum(sorteddata);

		double equalClassValueSum = total / numclass;

		int[] tempbreaksid = new int[numclass];

		double classSum = 0;
		int cnt = 0;
		tempbreaksid[cnt++] = 0;

		for (int b = 0; b < sorteddata.length; b++) {

			if (classSum < equalClassValueSum) {
				classSum += sorteddata[b];
			} else {
				classSum = 0;
				// No start index is recorded at the last element, since a class starting past the
				// end would be empty.
				if (b<sorteddata.length-1) tempbreaksid[cnt++] = b+1;
			}
		}
		
		int breakcount = 1;
		
		// Filled slots come first, so counting the nonzero entries after slot 0 trims the unused
		// tail.
		for (int i = 1; i < tempbreaksid.length; i++){
			if (tempbreaksid[i]!=0) breakcount++;
		}
		
		int[] newbreaks = new int[breakcount];
		
		for (int i = 0; i < newbreaks.length; i++){
			newbreaks[i] = tempbreaksid[i];
		}

		return newbreaks;

	}

	/**
	 * Widens the floats to doubles and delegates to the double version.
	 */
	public static double[] getBreaks(float[] data_, int numclass) {
		double[] data = new double[data_.length];
		for (int i = 0; i < data.length; i++) {
			data[i] = data_[i];
		}
		return getBreaks(data, numclass);
	}

}
