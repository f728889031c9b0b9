package edu.sc.geography.data;

/**
 * NestedMean is a node of the nested-means discretisation of sorted values: it holds the mean of
 * sortedValues[start..end] and, below maxLevel, a left child for the values below the mean and a
 * right child for the values at or above it.
 */
public class NestedMean {

	private double mean;

	private int level;

	private int maxLevel;

	/** true when the whole column has no value */
	private boolean empty;

	private NestedMean left = null;

	private NestedMean right = null;

	/**
	 * @param sortedValues ascending values, no NaN
	 * @param start first index of this node
	 * @param end last index of this node (-1 for an empty column)
	 */
	public NestedMean(double[] sortedValues, int start, int end, int level, int maxLevel) {
		this.empty = (end < start);
		build(sortedValues, start, end, level, maxLevel, Double.NaN);
	}

	private NestedMean(double[] sortedValues, int start, int end, int level, int maxLevel, double parentMean) {
		build(sortedValues, start, end, level, maxLevel, parentMean);
	}

	private void build(double[] sortedValues, int start, int end, int level, int maxLevel, double parentMean) {
		this.level = level;
		this.maxLevel = maxLevel;
		if (end < start) {
			// an empty slice takes its nearest ancestor's mean
			mean = parentMean;
		} else {
			double sum = 0;
			for (int i = start; i <= end; i++) {
				sum += sortedValues[i];
			}
			mean = sum / (end - start + 1);
		}
		if (level < maxLevel) {
			// first index of the values >= mean
			int split = start;
			while (split <= end && sortedValues[split] < mean) {
				split++;
			}
			left = new NestedMean(sortedValues, start, split - 1, level + 1, maxLevel, mean);
			right = new NestedMean(sortedValues, split, end, level + 1, maxLevel, mean);
		}
	}

	/**
	 * The means of the first levels nodes, in ascending (in-order) order: 2^levels-1 values.
	 * levels is limited to maxLevel+1.
	 */
	public double[] getMeans(int levels) {
		if (empty || levels <= 0)
			return new double[0];
		if (levels > maxLevel - level + 1)
			levels = maxLevel - level + 1;
		double[] means = new double[(1 << levels) - 1];
		collect(means, 0, levels);
		return means;
	}

	private int collect(double[] means, int pos, int levels) {
		if (levels <= 0)
			return pos;
		if (left != null)
			pos = left.collect(means, pos, levels - 1);
		means[pos++] = mean;
		if (right != null)
			pos = right.collect(means, pos, levels - 1);
		return pos;
	}
}
