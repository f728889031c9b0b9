package edu.sc.geography.SOM;

import java.util.Arrays;

import jh9gpz.ai.neural.som_lvq.MtEntries;
import jh9gpz.ai.neural.som_lvq.MtUmatInfo;

/**
 * The U-matrix of a hexagonal SOM codebook: (2 * xdim - 1) x (2 * ydim - 1) cells, node (x, y) at
 * [2y][2x]. A cell between two adjacent nodes holds the distance of their codebook vectors, a
 * node cell the median of the cells around it; all values are scaled to 0..1.
 * <p>
 * Cell (col, row) lies at x0 + xstep * (col + shift(row)), y0 + ystep * row, where a node row 2y
 * is shifted by y % 2 cells (odd SOM rows sit half a node to the right) and every row in between
 * by half a cell.
 */
public class UMatrix {

	private MtUmatInfo info;

	public UMatrix(MtEntries codes) {
		int xdim = codes.getXdim();
		int ydim = codes.getYdim();
		int w = 2 * xdim - 1;
		int h = 2 * ydim - 1;
		float[][] umat = new float[h][w];
		boolean[][] set = new boolean[h][w];

		for (int y = 0; y < ydim; y++) {
			for (int x = 0; x < xdim; x++) {
				float[] v = codes.get(x + y * xdim).getAttributeVector();
				if (x + 1 < xdim)
					put(umat, set, 2 * x + 1, 2 * y, dist(v, codes.get(x + 1 + y * xdim).getAttributeVector()));
				if (y + 1 < ydim) {
					// the lower-left and lower-right neighbours depend on the row parity
					int left = y % 2 == 0 ? x - 1 : x;
					for (int nx = left; nx <= left + 1; nx++)
						if (nx >= 0 && nx < xdim)
							put(umat, set, 2 * x - 1 + (nx - left) + y % 2, 2 * y + 1,
									dist(v, codes.get(nx + (y + 1) * xdim).getAttributeVector()));
				}
			}
		}

		// node cells: the median of the between-cells around each node
		for (int y = 0; y < ydim; y++) {
			for (int x = 0; x < xdim; x++) {
				float[] around = new float[6];
				int k = 0;
				int c = 2 * x, r = 2 * y;
				int[][] cells = { { c - 1, r }, { c + 1, r }, { c - 1 + y % 2, r - 1 }, { c + y % 2, r - 1 },
						{ c - 1 + y % 2, r + 1 }, { c + y % 2, r + 1 } };
				for (int[] cell : cells)
					if (cell[1] >= 0 && cell[1] < h && cell[0] >= 0 && cell[0] < w && set[cell[1]][cell[0]])
						around[k++] = umat[cell[1]][cell[0]];
				if (k > 0) {
					Arrays.sort(around, 0, k);
					umat[r][c] = k % 2 == 1 ? around[k / 2] : (around[k / 2 - 1] + around[k / 2]) / 2;
				}
			}
		}

		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (float[] row : umat)
			for (float u : row) {
				min = Math.min(min, u);
				max = Math.max(max, u);
			}
		for (float[] row : umat)
			for (int i = 0; i < row.length; i++)
				row[i] = max > min ? (row[i] - min) / (max - min) : 0;

		info = new MtUmatInfo();
		info.width = w;
		info.height = h;
		info.umat = umat;
		info.title = "U-matrix " + xdim + " x " + ydim;
		info.xstep = 1f;
		info.ystep = (float) (Math.sqrt(3) / 2);
		info.radius = (float) (1 / Math.sqrt(3));
		info.x0 = 0.5f;
		info.y0 = 0.5f;
	}

	public MtUmatInfo getUmatInfo() {
		return info;
	}

	private static void put(float[][] umat, boolean[][] set, int col, int row, float value) {
		umat[row][col] = value;
		set[row][col] = true;
	}

	private static float dist(float[] a, float[] b) {
		double s = 0;
		for (int k = 0; k < a.length; k++)
			s += (a[k] - b[k]) * (a[k] - b[k]);
		return (float) Math.sqrt(s);
	}
}
