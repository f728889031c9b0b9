/*
 * Dispatches an integer method code to one of four break calculators, for float or double data,
 * and turns breaks into a class index for each value. It also picks a class count from the
 * goodness of absolute deviation fit, GADF = 1 - ADCM / ADAM. Here ADCM sums the deviations from
 * class medians and ADAM sums the deviations from the overall median. A null array or an unknown
 * code gives null.
 */
package edu.sc.geography.map.classification;

import edu.sc.geography.util.MathUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class ClassificationUtil {

	/**
	 * Distinct codes for the four methods; ClassificationUI compares its classificationMethod with
	 * them.
	 */
	public static final int CLASSIFICATION_NATURALBREAKS = 11111;

	public static final int CLASSIFICATION_QUANTILE = 22222;

	public static final int CLASSIFICATION_EQUALINTERVAL = 3333;

	public static final int CLASSIFICATION_EQUAL_CLASS_VALUE_SUMS = 4444;

	public ClassificationUtil() {
	}

	public static int[] getClassifiedData(float[] data_,
			int classificationMethod, int numclasses) {

		if (data_ == null)
			return null;

		if (classificationMethod == CLASSIFICATION_NATURALBREAKS) {

			double[] breaks = JenkOptimization.getBreaks(data_, numclasses);
			return getDataClasses(data_, breaks);

		} else if (classificationMethod == CLASSIFICATION_QUANTILE) {
			double[] breaks = QuantileClassification.getBreaks(data_,
					numclasses);
			return getDataClasses(data_, breaks);
		} else if (classificationMethod == CLASSIFICATION_EQUALINTERVAL) {
			double[] breaks = EqualIntervalClassification.getBreaks(data_,
					numclasses);
			return getDataClasses(data_, breaks);
		} else if (classificationMethod == CLASSIFICATION_EQUAL_CLASS_VALUE_SUMS) {
			double[] breaks = EqualClassValueSumsClassification.getBreaks(
					data_, numclasses);
			return getDataClasses(data_, breaks);
		}

		return null;

	}

	public static double[] getBreaks(float[] data_, int classificationMethod,
			int numclasses) {

		if (data_ == null)
			return null;

		if (classificationMethod == CLASSIFICATION_NATURALBREAKS) {

			double[] breaks = JenkOptimization.getBreaks(data_, numclasses);
			return breaks;

		} else if (classificationMethod == CLASSIFICATION_QUANTILE) {
			double[] breaks = QuantileClassification.getBreaks(data_,
					numclasses);
			return breaks;
		} else if (classificationMethod == CLASSIFICATION_EQUALINTERVAL) {
			double[] breaks = EqualIntervalClassification.getBreaks(data_,
					numclasses);
			return breaks;
		} else if (classificationMethod == CLASSIFICATION_EQUAL_CLASS_VALUE_SUMS) {
			double[] breaks = EqualClassValueSumsClassification.getBreaks(
					data_, numclasses);
			return breaks;
		}

		return null;

	}

	/**
	 * Class c is the first break not below the value. With breaks {10, 20, MAX}, 10 goes to 0 and
	 * 15 goes to 1. A value above every break keeps the array default of 0.
	 */
	public static int[] getDataClasses(float[] data, double[] breaks) {

		int[] classes = new int[data.length];

		for (int i = 0; i < data.length; i++) {

			for (int c = 0; c < breaks.length; c++) {
				if (data[i] <= breaks[c]) {
					classes[i] = c;
					break;
				}
			}

		}

		return classes;
	}

	public static double[] getBreaks(double[] data_, int classificationMethod,
			int numclasses) {

		if (data_ == null)
			return null;

		if (classificationMethod == CLASSIFICATION_NATURALBREAKS) {

			double[] breaks = JenkOptimization.getBreaks(data_, numclasses);
			return breaks;

		} else if (classificationMethod == CLASSIFICATION_QUANTILE) {
			double[] breaks = QuantileClassification.getBreaks(data_,
					numclasses);
			return breaks;
		} else if (classificationMethod == CLASSIFICATION_EQUALINTERVAL) {
			double[] breaks = EqualIntervalClassification.getBreaks(data_,
					numclasses);
			return breaks;
		} else if (classificationMethod == CLASSIFICATION_EQUAL_CLASS_VALUE_SUMS) {
			double[] breaks = EqualClassValueSumsClassification.getBreaks(
					data_, numclasses);
			return breaks;
		}

		return null;

	}

	public static int[] getDataClasses(double[] data, double[] breaks) {

		int[] classes = new int[data.length];

		for (int i = 0; i < data.length; i++) {

			for (int c = 0; c < breaks.length; c++) {
				if (data[i] <= breaks[c]) {
					classes[i] = c;
					break;
				}
			}

		}

		return classes;
	}

	public static int[] getClassifiedData(double[] data_,
			int classificationMethod, int numclasses) {

		if (data_ == null)
			return null;

		if (classificationMethod == CLASSIFICATION_NATURALBREAKS) {

			double[] breaks = JenkOptimization.getBreaks(data_, numclasses);
			return getDataClasses(data_, breaks);

		} else if (classificationMethod == CLASSIFICATION_QUANTILE) {
			double[] breaks = QuantileClassification.getBreaks(data_,
					numclasses);
			return getDataClasses(data_, breaks);
		} else if (classificationMethod == CLASSIFICATION_EQUALINTERVAL) {
			double[] breaks = EqualIntervalClassification.getBreaks(data_,
					numclasses);
			return getDataClasses(data_, breaks);
		} else if (classificationMethod == CLASSIFICATION_EQUAL_CLASS_VALUE_SUMS) {
			double[] breaks = EqualClassValueSumsClassification.getBreaks(
					data_, numclasses);
			return getDataClasses(data_, breaks);
		}

		return null;

	}

	/**
	 * Computes GADF for every class count from 1 to 14, then starts at one class and walks the
	 * change in slope between neighbouring counts.
	 */
	public static int getOptimumNumberOfClassesUsingGADF(double[] data,
			int classificationType) {

		int minNumOfClasses = 1;
		int maxNumOfClasses = 15;

		double[] gadfArray = new double[maxNumOfClasses - 1];

		for (int i = minNumOfClasses; i < maxNumOfClasses; i++) {
			double[] breaks = getBreaks(data, classificationType, i);
			double adcm = getADCM(data, breaks);
			double adam = getADAM(data);
			// With a single MAX_VALUE break, all data form one class, ADCM equals ADAM and GADF is
			// 0. Classes with no spread inside them give 1.
			double gadf = 1 - adcm / adam;
			System.out.println("#classes:" + i + " GADF: " + gadf);
			gadfArray[i - 1] = gadf;
		}

		int numOfClasses = minNumOfClasses;
		double largestchangeinslope = Double.MIN_VALUE;

		// slope[i] is the GADF gain from i+1 classes to i+2 classes.
		double[] slope = new double[gadfArray.length - 1];
		
		for (int i = 0; i < gadfArray.length; i++){
			if (i < gadfArray.length - 1) slope[i] = gadfArray[i+1] - gadfArray[i];
		}
		
		for (int i = 0; i < slope.length; i++){
			
			if (i < slope.length -1) {
				
				double changeinslope = slope[i+1] - slope[i];
				
				// The count rises by one each time the slope change beats the largest seen so far,
				// and the walk stops at the first change that does not.
				if (changeinslope > largestchangeinslope){
					largestchangeinslope = changeinslope;
					numOfClasses++;
				} else break;
			}
			
		}
		
		System.out.println("Optimum number of classes:" + numOfClasses);
		
		return numOfClasses;

	}

	/**
	 * Returns the smallest count from 1 to 14 whose GADF is above threshold; with threshold 0.8,
	 * the first count reaching 0.81 wins.
	 */
	public static int getOptimumNumberOfClassesUsingGADF(double[] data,
			int classificationType, double threshold) {

		int minNumOfClasses = 1;
		int maxNumOfClasses = 15;

		for (int i = minNumOfClasses; i < maxNumOfClasses; i++) {
			double[] breaks = getBreaks(data, classificationType, i);
			double adcm = getADCM(data, breaks);
			double adam = getADAM(data);
			double gadf = 1 - adcm / adam;
			if (gadf > threshold) {
				System.out.println("Optimum number of classes: " + i);
				return i;
			}
		}

		System.err
				.println("Error calculating the optimum number of classes with threshold. Data with length: "
						+ data.length);

		// -1 signals that no count up to 14 passed the threshold.
		return -1;

	}

	/**
	 * Sums the absolute deviations of each value from its class median. Classes are cut from a
	 * sorted copy, and values up to and including break i join class i. Because j carries over
	 * between classes, each value is counted at most once.
	 */
	public static double getADCM(double[] data, double[] breaks) {

		int numdata = data.length;
		double[] sorteddata = new double[numdata];
		System.arraycopy(data, 0, sorteddata, 0, numdata);
		Arrays.sort(sorteddata);

		int j = 0;

		double sumOfAbsoluteDeviations = 0.0;

		for (int i = 0; i < breaks.length; i++) {

			ArrayList<Double> valueListPerClass = new ArrayList<Double>();

			// Values above the last break never join any class and add nothing to the sum.
			while (j < sorteddata.length && sorteddata[j] <= breaks[i]) {
				valueListPerClass.add(sorteddata[j++]);
			}

			double[] valuesPerClass = new double[valueListPerClass.size()];

			for (int k = 0; k < valueListPerClass.size(); k++) {
				valuesPerClass[k] = (double) valueListPerClass.get(k);
			}

			double median = MathUtil.getMedian(valuesPerClass);

			for (int k = 0; k < valuesPerClass.length; k++) {
				sumOfAbsoluteDeviations += Math.abs(valuesPerClass[k] - median);
			}

		}

		return sumOfAbsoluteDeviations;
	}

	/**
	 * The denominator of GADF: the same deviation sum as getADCM, treating the whole data set as a
	 * single class.
	 */
	public static double getADAM(double[] data) {
		double sumOfAbsoluteDeviations = 0.0;

		double median = MathUtil.getMedian(data);

		for (int k = 0; k < data.length; k++) {
			sumOfAbsoluteDeviations += Math.abs(data[k] - median);
		}

		return sumOfAbsoluteDeviations;
	}

}
