package edu.sc.geography.util;

/**
 * Static math and statistics helpers. The statistics skip NaN values; with no valid value they
 * return NaN.
 */
public final class MathUtil {

	private MathUtil() {
	}

	public static double getEuclideanDistance(double[] a, double[] b) {
		double sum = 0;
		for (int i = 0; i < a.length; i++) {
			sum += (a[i] - b[i]) * (a[i] - b[i]);
		}
		return Math.sqrt(sum);
	}

	public static float getEuclideanDistance(float[] a, float[] b) {
		double sum = 0;
		for (int i = 0; i < a.length; i++) {
			sum += (a[i] - b[i]) * (a[i] - b[i]);
		}
		return (float) Math.sqrt(sum);
	}

	/**
	 * Distance between two whole series (e.g. time by variable): the square root of the summed
	 * squared differences of all cells.
	 */
	public static double getEuclideanDistance(double[][] a, double[][] b) {
		double sum = 0;
		for (int i = 0; i < a.length; i++) {
			for (int j = 0; j < a[i].length; j++) {
				sum += (a[i][j] - b[i][j]) * (a[i][j] - b[i][j]);
			}
		}
		return Math.sqrt(sum);
	}

	public static double getSum(double[] values) {
		double sum = 0;
		for (int i = 0; i < values.length; i++) {
			if (!Double.isNaN(values[i]))
				sum += values[i];
		}
		return sum;
	}

	public static long getSum(int[] values) {
		long sum = 0;
		for (int i = 0; i < values.length; i++) {
			sum += values[i];
		}
		return sum;
	}

	public static double getMax(double[] values) {
		double max = Double.NaN;
		for (int i = 0; i < values.length; i++) {
			if (Double.isNaN(max) || values[i] > max)
				max = values[i];
		}
		return max;
	}

	public static double getMin(double[] values) {
		double min = Double.NaN;
		for (int i = 0; i < values.length; i++) {
			if (Double.isNaN(min) || values[i] < min)
				min = values[i];
		}
		return min;
	}

	public static float getMax(float[] values) {
		float max = Float.NaN;
		for (int i = 0; i < values.length; i++) {
			if (Float.isNaN(max) || values[i] > max)
				max = values[i];
		}
		return max;
	}

	public static double getMean(double[] values) {
		double sum = 0;
		int count = 0;
		for (int i = 0; i < values.length; i++) {
			if (!Double.isNaN(values[i])) {
				sum += values[i];
				count++;
			}
		}
		return (count > 0) ? sum / count : Double.NaN;
	}

	/**
	 * Sample standard deviation (over n-1).
	 */
	public static double getStdDev(double[] values) {
		double mean = getMean(values);
		if (Double.isNaN(mean))
			return Double.NaN;
		double sum = 0;
		int count = 0;
		for (int i = 0; i < values.length; i++) {
			if (!Double.isNaN(values[i])) {
				sum += (values[i] - mean) * (values[i] - mean);
				count++;
			}
		}
		if (count > 1)
			sum /= (count - 1);
		return Math.sqrt(sum);
	}

	/**
	 * Sample standard deviation (over n-1).
	 */
	public static float getStdDev(float[] values) {
		double[] temp = new double[values.length];
		for (int i = 0; i < values.length; i++) {
			temp[i] = values[i];
		}
		return (float) getStdDev(temp);
	}

	/**
	 * Standard deviation over all cells; sample: over n-1, otherwise over n.
	 */
	public static double getStdDev(double[][] values, boolean sample) {
		double sum = 0;
		int count = 0;
		for (int i = 0; i < values.length; i++) {
			for (int j = 0; j < values[i].length; j++) {
				if (!Double.isNaN(values[i][j])) {
					sum += values[i][j];
					count++;
				}
			}
		}
		if (count == 0)
			return Double.NaN;
		double mean = sum / count;
		double dev = 0;
		for (int i = 0; i < values.length; i++) {
			for (int j = 0; j < values[i].length; j++) {
				if (!Double.isNaN(values[i][j]))
					dev += (values[i][j] - mean) * (values[i][j] - mean);
			}
		}
		if (sample) {
			if (count > 1)
				dev /= (count - 1);
		} else {
			dev /= count;
		}
		return Math.sqrt(dev);
	}

	/**
	 * Covariance over all cells paired by index, over n, so that cov/(sd(a,false)*sd(b,false)) is
	 * the Pearson correlation.
	 */
	public static double getCovariance(double[][] a, double[][] b) {
		double suma = 0, sumb = 0;
		int count = 0;
		for (int i = 0; i < a.length; i++) {
			for (int j = 0; j < a[i].length; j++) {
				if (!Double.isNaN(a[i][j]) && !Double.isNaN(b[i][j])) {
					suma += a[i][j];
					sumb += b[i][j];
					count++;
				}
			}
		}
		if (count == 0)
			return Double.NaN;
		double meana = suma / count, meanb = sumb / count;
		double cov = 0;
		for (int i = 0; i < a.length; i++) {
			for (int j = 0; j < a[i].length; j++) {
				if (!Double.isNaN(a[i][j]) && !Double.isNaN(b[i][j]))
					cov += (a[i][j] - meana) * (b[i][j] - meanb);
			}
		}
		return cov / count;
	}

	/**
	 * Pearson correlation, skipping pairs with a NaN; NaN for a constant input.
	 */
	public static double getLinearCorrelation(double[] a, double[] b) {
		double suma = 0, sumb = 0;
		int count = 0;
		for (int i = 0; i < a.length; i++) {
			if (!Double.isNaN(a[i]) && !Double.isNaN(b[i])) {
				suma += a[i];
				sumb += b[i];
				count++;
			}
		}
		if (count == 0)
			return Double.NaN;
		double meana = suma / count, meanb = sumb / count;
		double cov = 0, vara = 0, varb = 0;
		for (int i = 0; i < a.length; i++) {
			if (!Double.isNaN(a[i]) && !Double.isNaN(b[i])) {
				cov += (a[i] - meana) * (b[i] - meanb);
				vara += (a[i] - meana) * (a[i] - meana);
				varb += (b[i] - meanb) * (b[i] - meanb);
			}
		}
		return cov / Math.sqrt(vara * varb);
	}

	/**
	 * Median of a sorted copy; the mean of the two middle values for an even count.
	 */
	public static double getMedian(double[] values) {
		int count = 0;
		for (int i = 0; i < values.length; i++) {
			if (!Double.isNaN(values[i]))
				count++;
		}
		if (count == 0)
			return Double.NaN;
		double[] sorted = new double[count];
		count = 0;
		for (int i = 0; i < values.length; i++) {
			if (!Double.isNaN(values[i]))
				sorted[count++] = values[i];
		}
		java.util.Arrays.sort(sorted);
		if (count % 2 == 1)
			return sorted[count / 2];
		return (sorted[count / 2 - 1] + sorted[count / 2]) / 2;
	}

	/**
	 * Z-scores in place; sample: deviation over n-1, otherwise over n.
	 */
	public static void normalizingMeanStdDev(float[] values, boolean sample) {
		double[][] temp = new double[1][values.length];
		for (int i = 0; i < values.length; i++) {
			temp[0][i] = values[i];
		}
		double mean = getMean(temp[0]);
		double dev = getStdDev(temp, sample);
		for (int i = 0; i < values.length; i++) {
			values[i] = (float) ((values[i] - mean) / dev);
		}
	}

	/**
	 * Divides each profile m[i][j] by its own sum, so its entries sum to 1. A zero-sum profile is
	 * left unchanged.
	 */
	public static void convertToPercentageData(double[][][] m) {
		for (int i = 0; i < m.length; i++) {
			for (int j = 0; j < m[i].length; j++) {
				double sum = getSum(m[i][j]);
				if (sum == 0)
					continue;
				for (int k = 0; k < m[i][j].length; k++) {
					m[i][j][k] /= sum;
				}
			}
		}
	}
}
