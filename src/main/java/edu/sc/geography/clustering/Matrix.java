/*
 * Stores a dense matrix of doubles with fixed dimensions and offers a transpose, a Gauss-Jordan
 * inverse, element-wise addition and subtraction, matrix and scalar products, and a determinant.
 * Every operation writes its result into a new Matrix. Inversion and determinant first clone the
 * rows, so elimination never alters the source.
 */
package edu.sc.geography.clustering;

/**
 * A numeric matrix of rows by columns, zero-filled at first. The static operations return new
 * matrices and leave their arguments unchanged; a shape mismatch throws an Exception.
 */
public class Matrix {

	/**
	 * Row-major, indexed cells[r][c]; an index outside the size given at construction throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private double[][] cells;

	private int row, col;

	public Matrix(int rows, int cols) {
		this.row = rows;
		this.col = cols;
		cells = new double[rows][cols];
	}

	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}

	public double getCell(int r, int c) {
		return cells[r][c];
	}

	public void setCell(int r, int c, double v) {
		cells[r][c] = v;
	}

	/**
	 * A 2x3 matrix becomes 3x2, with t[c][r] taken from cells[r][c].
	 */
	public Matrix getTranpose() {
		Matrix t = new Matrix(col, row);
		for (int r = 0; r < row; r++) {
			for (int c = 0; c < col; c++) {
				t.cells[c][r] = cells[r][c];
			}
		}
		return t;
	}

	/**
	 * Gauss-Jordan elimination with partial pivoting.
	 * @throws Exception if the matrix is not square or is singular
	 */
	public Matrix getInversion() throws Exception {
		if (row != col)
			throw new Exception("Only a square matrix can be inverted.");
		int n = row;
		// a works on cloned rows; inv starts as the identity and b aliases its rows, so each row
		// operation applied to both turns b into the inverse. A 0x0 matrix returns an empty
		// inverse.
		double[][] a = new double[n][];
		Matrix inv = new Matrix(n, n);
		for (int i = 0; i < n; i++) {
			a[i] = cells[i].clone();
			inv.cells[i][i] = 1;
		}
		double[][] b = inv.cells;
		for (int c = 0; c < n; c++) {
			// Picks the row at or below c with the largest absolute value in column c; a pivot
			// below 1e-12 counts as singular.
			int p = c;
			for (int r = c + 1; r < n; r++) {
				if (Math.abs(a[r][c]) > Math.abs(a[p][c]))
					p = r;
			}
			if (Math.abs(a[p][c]) < 1e-12)
				throw new Exception("The matrix is singular.");
			// Rows of a and b are swapped together to keep each pair aligned.
			double[] temp = a[c]; a[c] = a[p]; a[p] = temp;
			temp = b[c]; b[c] = b[p]; b[p] = temp;
			// Saved before the loop because a[c][c] becomes 1 as soon as k reaches c.
			double pivot = a[c][c];
			for (int k = 0; k < n; k++) {
				a[c][k] /= pivot;
				b[c][k] /= pivot;
			}
			// Clears column c in every other row, above as well as below; for example
			// [[2,0],[0,4]] ends with a as the identity and b as [[0.5,0],[0,0.25]].
			for (int r = 0; r < n; r++) {
				if (r == c || a[r][c] == 0)
					continue;
				double f = a[r][c];
				for (int k = 0; k < n; k++) {
					a[r][k] -= f * a[c][k];
					b[r][k] -= f * b[c][k];
				}
			}
		}
		return inv;
	}

	public static Matrix plus(Matrix m1, Matrix m2) throws Exception {
		if (m1.row != m2.row || m1.col != m2.col)
			throw new Exception("Matrixes of different sizes cannot be added.");
		Matrix m = new Matrix(m1.row, m1.col);
		for (int r = 0; r < m.row; r++) {
			for (int c = 0; c < m.col; c++) {
				m.cells[r][c] = m1.cells[r][c] + m2.cells[r][c];
			}
		}
		return m;
	}

	public static Matrix minus(Matrix m1, Matrix m2) throws Exception {
		if (m1.row != m2.row || m1.col != m2.col)
			throw new Exception("Matrixes of different sizes cannot be subtracted.");
		Matrix m = new Matrix(m1.row, m1.col);
		for (int r = 0; r < m.row; r++) {
			for (int c = 0; c < m.col; c++) {
				m.cells[r][c] = m1.cells[r][c] - m2.cells[r][c];
			}
		}
		return m;
	}

	public static Matrix multiplyMatrixes(Matrix m1, Matrix m2) throws Exception {
		if (m1.col != m2.row)
			throw new Exception("Matrixes of these sizes cannot be multiplied.");
		Matrix m = new Matrix(m1.row, m2.col);
		for (int r = 0; r < m.row; r++) {
			for (int c = 0; c < m.col; c++) {
				double sum = 0;
				// For a 2x3 times a 3x4 the result is 2x4, each cell summing three products.
				for (int k = 0; k < m1.col; k++) {
					sum += m1.cells[r][k] * m2.cells[k][c];
				}
				m.cells[r][c] = sum;
			}
		}
		return m;
	}

	public static Matrix multiplyMatrixeByNumber(Matrix m1, double v) {
		Matrix m = new Matrix(m1.row, m1.col);
		for (int r = 0; r < m.row; r++) {
			for (int c = 0; c < m.col; c++) {
				m.cells[r][c] = m1.cells[r][c] * v;
			}
		}
		return m;
	}

	/**
	 * Determinant by elimination with partial pivoting.
	 */
	public static double determinant(Matrix m) throws Exception {
		if (m.row != m.col)
			throw new Exception("Only a square matrix has a determinant.");
		int n = m.row;
		double[][] a = new double[n][];
		for (int i = 0; i < n; i++) {
			a[i] = m.cells[i].clone();
		}
		// The determinant is the product of the pivots with the sign flipped per row swap; for
		// [[0,1],[1,0]] one swap gives -1, then pivots 1 and 1 give -1. A 0x0 matrix returns 1.
		double det = 1;
		for (int c = 0; c < n; c++) {
			int p = c;
			for (int r = c + 1; r < n; r++) {
				if (Math.abs(a[r][c]) > Math.abs(a[p][c]))
					p = r;
			}
			if (a[p][c] == 0)
				return 0;
			if (p != c) {
				double[] temp = a[c]; a[c] = a[p]; a[p] = temp;
				det = -det;
			}
			det *= a[c][c];
			// Only rows below are cleared, since a triangular form suffices; k starts at c because
			// earlier columns are already zero.
			for (int r = c + 1; r < n; r++) {
				double f = a[r][c] / a[c][c];
				for (int k = c; k < n; k++) {
					a[r][k] -= f * a[c][k];
				}
			}
		}
		return det;
	}

	/**
	 * Rows are copied into a new Matrix, so changes to the copy leave this one unchanged.
	 */
	public Object clone() {
		Matrix m = new Matrix(row, col);
		for (int r = 0; r < row; r++) {
			System.arraycopy(cells[r], 0, m.cells[r], 0, col);
		}
		return m;
	}

	/**
	 * Each row starts with a newline, so the text begins with one; cells are tab-separated.
	 */
	public String toString() {
		String text = "";
		for (int r = 0; r < row; r++) {
			text += "\n";
			for (int c = 0; c < col; c++) {
				text += (c == 0 ? "" : "\t") + cells[r][c];
			}
		}
		return text;
	}
}
