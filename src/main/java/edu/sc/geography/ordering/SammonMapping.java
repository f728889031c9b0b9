package edu.sc.geography.ordering;

import java.util.Random;

/**
 * Sammon's non-linear mapping: places the points in a space of few dimensions so that their
 * distances keep the given distance matrix, small distances weighing most. The start is the
 * classical scaling of the matrix, so the result is reproducible.
 */
public class SammonMapping {

	private static final double EPSILON = 1e-10;

	private float[][] distances;

	private String[] labels;

	private int targetDimensionality = 2;

	private int iterationLength = 100;

	/** step size of the pseudo-Newton update */
	private double magicFactor = 0.3;

	/** coordinates, [dimension][point] */
	private double[][] coordinates;

	public void setDistanceMatrix(float[][] matrix) {
		this.distances = matrix;
	}

	public void setLabels(String[] labels) {
		this.labels = labels;
	}

	public void setTargetDimensionality(int dim) {
		this.targetDimensionality = dim;
	}

	public void setIterationLength(int len) {
		this.iterationLength = len;
	}

	/**
	 * Runs iterationLength steps, each moving every point against the gradient of the stress
	 * E = 1/c * sum((D*ij - dij)^2 / D*ij), c = sum(D*ij), divided by the second derivative.
	 */
	public void iterate() {
		int n = distances.length;
		int dims = targetDimensionality;

		coordinates = classicalScaling(n, dims);

		double c = 0;
		for (int i = 0; i < n; i++)
			for (int j = i + 1; j < n; j++)
				if (distances[i][j] > EPSILON)
					c += distances[i][j];
		if (c == 0)
			return;

		double[][] d = new double[n][n];
		for (int it = 0; it < iterationLength; it++) {
			for (int i = 0; i < n; i++) {
				for (int j = i + 1; j < n; j++) {
					double sum = 0;
					for (int q = 0; q < dims; q++) {
						double diff = coordinates[q][i] - coordinates[q][j];
						sum += diff * diff;
					}
					d[i][j] = d[j][i] = Math.max(Math.sqrt(sum), EPSILON);
				}
			}

			double[][] next = new double[dims][n];
			for (int p = 0; p < n; p++) {
				for (int q = 0; q < dims; q++) {
					double first = 0, second = 0;
					for (int j = 0; j < n; j++) {
						double dstar = distances[p][j];
						if (j == p || dstar <= EPSILON)
							continue;
						double dist = d[p][j];
						double diff = coordinates[q][p] - coordinates[q][j];
						double delta = dstar - dist;
						first += delta / (dstar * dist) * diff;
						second += (delta - diff * diff / dist * (1 + delta / dist)) / (dstar * dist);
					}
					first *= -2 / c;
					second *= -2 / c;
					next[q][p] = coordinates[q][p];
					if (Math.abs(second) > EPSILON)
						next[q][p] -= magicFactor * first / Math.abs(second);
				}
			}
			coordinates = next;
		}
	}

	/**
	 * The first axes of the double-centred squared distances, found by power iteration from a
	 * seeded start.
	 */
	private double[][] classicalScaling(int n, int dims) {
		double[][] b = new double[n][n];
		double[] rowMean = new double[n];
		double mean = 0;
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				b[i][j] = -0.5 * distances[i][j] * distances[i][j];
				rowMean[i] += b[i][j] / n;
			}
			mean += rowMean[i] / n;
		}
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++)
				b[i][j] = b[i][j] - rowMean[i] - rowMean[j] + mean;

		double[][] result = new double[dims][n];
		Random random = new Random(1);
		for (int q = 0; q < dims; q++) {
			double[] v = new double[n];
			for (int i = 0; i < n; i++)
				v[i] = random.nextDouble() - 0.5;
			normalize(v);
			for (int it = 0; it < 200; it++) {
				double[] w = new double[n];
				for (int i = 0; i < n; i++)
					for (int j = 0; j < n; j++)
						w[i] += b[i][j] * v[j];
				if (!normalize(w))
					break;
				v = w;
			}
			double lambda = 0;
			for (int i = 0; i < n; i++)
				for (int j = 0; j < n; j++)
					lambda += v[i] * b[i][j] * v[j];
			double scale = Math.sqrt(Math.abs(lambda));
			for (int i = 0; i < n; i++)
				result[q][i] = v[i] * scale;
			// remove this axis before looking for the next one
			for (int i = 0; i < n; i++)
				for (int j = 0; j < n; j++)
					b[i][j] -= lambda * v[i] * v[j];
		}
		return result;
	}

	private static boolean normalize(double[] v) {
		double norm = 0;
		for (int i = 0; i < v.length; i++)
			norm += v[i] * v[i];
		norm = Math.sqrt(norm);
		if (norm < EPSILON)
			return false;
		for (int i = 0; i < v.length; i++)
			v[i] /= norm;
		return true;
	}

	/**
	 * The mapped coordinates, one row per target dimension holding one value per point.
	 */
	public float[][] getTransformedData() {
		float[][] result = new float[targetDimensionality][distances.length];
		for (int q = 0; q < targetDimensionality; q++)
			for (int i = 0; i < distances.length; i++)
				result[q][i] = (float) coordinates[q][i];
		return result;
	}
}
