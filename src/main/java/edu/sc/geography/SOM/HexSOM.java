package edu.sc.geography.SOM;

import java.util.Random;

import jh9gpz.ai.neural.som_lvq.MtEntries;
import jh9gpz.ai.neural.som_lvq.MtEntry;

/**
 * A self-organising map on a hexagonal grid (odd rows shifted by half a node), trained
 * sequentially in two phases after a linear initialisation. The codebook is in the space of the
 * input vectors, ordered x + y * xdim.
 */
public class HexSOM {

	private MtEntries codes;

	/**
	 * Trains a xdim x ydim map on the rows of data. A training thread that is interrupted stops
	 * early; its result is then incomplete and must not be used.
	 */
	public HexSOM(float[][] data, int xdim, int ydim) {
		int dim = data[0].length;
		int nodes = xdim * ydim;
		float[][] code = linearInit(data, xdim, ydim);

		double[] gx = new double[nodes];
		double[] gy = new double[nodes];
		for (int y = 0; y < ydim; y++)
			for (int x = 0; x < xdim; x++) {
				gx[x + y * xdim] = x + 0.5 * (y % 2);
				gy[x + y * xdim] = y * Math.sqrt(3) / 2;
			}

		// ordering, then fine-tuning with ten times as many steps
		int steps = Math.max(1000, Math.min(10000, 10 * nodes));
		Random rnd = new Random(1);
		train(code, data, gx, gy, steps, 0.05, Math.max(1.0, Math.max(xdim, ydim) / 2.0), rnd);
		train(code, data, gx, gy, 10 * steps, 0.02, Math.min(3.0, Math.max(1.0, Math.max(xdim, ydim) / 2.0)), rnd);

		codes = new MtEntries();
		codes.setXdim(xdim);
		codes.setYdim(ydim);
		codes.setDimension(dim);
		for (int i = 0; i < nodes; i++)
			codes.addEntry(new MtEntry(code[i]));
	}

	public MtEntries getCodes() {
		return codes;
	}

	/**
	 * Index of the node nearest to v by squared Euclidean distance (the first one on ties).
	 */
	static int bestMatch(float[][] code, float[] v) {
		int best = 0;
		double min = Double.MAX_VALUE;
		for (int i = 0; i < code.length; i++) {
			double d = 0;
			for (int k = 0; k < v.length; k++) {
				double diff = v[k] - code[i][k];
				d += diff * diff;
			}
			if (d < min) {
				min = d;
				best = i;
			}
		}
		return best;
	}

	/**
	 * Sequential training: alpha and the Gaussian radius fall linearly to 0 and 1 over the steps.
	 */
	private static void train(float[][] code, float[][] data, double[] gx, double[] gy, int steps,
			double alpha0, double radius0, Random rnd) {
		int n = data.length;
		for (int t = 0; t < steps; t++) {
			if ((t & 255) == 0 && Thread.currentThread().isInterrupted())
				return;
			double left = 1.0 - (double) t / steps;
			double alpha = alpha0 * left;
			double radius = 1.0 + (radius0 - 1.0) * left;
			double reach = 9 * radius * radius;
			float[] v = data[rnd.nextInt(n)];
			int bmu = bestMatch(code, v);
			for (int i = 0; i < code.length; i++) {
				double dx = gx[i] - gx[bmu];
				double dy = gy[i] - gy[bmu];
				double d2 = dx * dx + dy * dy;
				if (d2 > reach)
					continue;
				double h = alpha * Math.exp(-d2 / (2 * radius * radius));
				float[] c = code[i];
				for (int k = 0; k < c.length; k++)
					c[k] += h * (v[k] - c[k]);
			}
		}
	}

	/**
	 * The mean plus the plane of the two leading principal components, each scaled by the square
	 * root of its eigenvalue; the longer side of the map follows the first component.
	 */
	private static float[][] linearInit(float[][] data, int xdim, int ydim) {
		int n = data.length;
		int dim = data[0].length;
		double[] mean = new double[dim];
		for (int i = 0; i < n; i++)
			for (int k = 0; k < dim; k++)
				mean[k] += data[i][k] / (double) n;
		double[][] cov = new double[dim][dim];
		for (int i = 0; i < n; i++)
			for (int a = 0; a < dim; a++)
				for (int b = 0; b < dim; b++)
					cov[a][b] += (data[i][a] - mean[a]) * (data[i][b] - mean[b]) / n;

		double[] e1 = new double[dim];
		double l1 = leadingEigen(cov, e1);
		for (int a = 0; a < dim; a++)
			for (int b = 0; b < dim; b++)
				cov[a][b] -= l1 * e1[a] * e1[b];
		double[] e2 = new double[dim];
		double l2 = dim > 1 ? leadingEigen(cov, e2) : 0;

		double[] ex = xdim >= ydim ? e1 : e2, ey = xdim >= ydim ? e2 : e1;
		double sx = Math.sqrt(Math.max(0, xdim >= ydim ? l1 : l2));
		double sy = Math.sqrt(Math.max(0, xdim >= ydim ? l2 : l1));
		float[][] code = new float[xdim * ydim][dim];
		for (int y = 0; y < ydim; y++)
			for (int x = 0; x < xdim; x++) {
				double fx = xdim > 1 ? 2.0 * x / (xdim - 1) - 1 : 0;
				double fy = ydim > 1 ? 2.0 * y / (ydim - 1) - 1 : 0;
				for (int k = 0; k < dim; k++)
					code[x + y * xdim][k] = (float) (mean[k] + fx * sx * ex[k] + fy * sy * ey[k]);
			}
		return code;
	}

	/**
	 * Power iteration on a symmetric positive semi-definite matrix: writes the unit eigenvector
	 * of the largest eigenvalue into vec and returns that eigenvalue.
	 */
	private static double leadingEigen(double[][] m, double[] vec) {
		int dim = vec.length;
		for (int k = 0; k < dim; k++)
			vec[k] = 1.0 + 0.1 * k;
		double lambda = 0;
		for (int it = 0; it < 200; it++) {
			double[] next = new double[dim];
			for (int a = 0; a < dim; a++)
				for (int b = 0; b < dim; b++)
					next[a] += m[a][b] * vec[b];
			double norm = 0;
			for (int k = 0; k < dim; k++)
				norm += next[k] * next[k];
			norm = Math.sqrt(norm);
			if (norm == 0) {
				java.util.Arrays.fill(vec, 0);
				return 0;
			}
			for (int k = 0; k < dim; k++)
				vec[k] = next[k] / norm;
			lambda = norm;
		}
		return lambda;
	}
}
