/*
 * Checks the Matrix operations behind the Gaussian density, and checks that
 * GaussianDistribution.main prints a final computed value equal to the one on its first line. m
 * builds a Matrix cell by cell from a rectangular array. The other tests cover inversion against
 * the identity, the determinant, unchanged arguments, the transpose and clone independence, and
 * that a singular matrix or sizes that do not fit throw.
 */
package edu.sc.geography.clustering;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Matrix algebra behind the Gaussian density, and the density test main.
 */
public class MatrixTest {

	static Matrix m(double[][] v) {
		// The column count comes from v[0], so v needs at least one row and every row as long as
		// the first.
		Matrix m = new Matrix(v.length, v[0].length);
		for (int r = 0; r < v.length; r++)
			for (int c = 0; c < v[0].length; c++)
				m.setCell(r, c, v[r][c]);
		return m;
	}

	@Test
	public void densityMainMatchesExpectedValue() {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			GaussianDistribution.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// \R splits on any line break, and trim drops the final break, so the last element is the
		// last printed line.
		String[] lines = buf.toString().trim().split("\\R");
		double expected = Double.parseDouble(lines[0]);
		// Everything up to the last ": " is removed, leaving only the number after the label.
		double computed = Double.parseDouble(lines[lines.length - 1].replaceAll(".*: ", ""));
		assertEquals(expected, computed, 1e-9);
	}

	@Test
	public void inversionDeterminantAndProducts() throws Exception {
		// For [[0,2],[1,1]] the determinant is 0*1 - 2*1 = -2, and a times its inverse must give
		// the identity to within 1e-12.
		Matrix a = m(new double[][] { { 0, 2 }, { 1, 1 } });
		Matrix inv = a.getInversion();
		Matrix id = Matrix.multiplyMatrixes(a, inv);
		assertEquals(1, id.getCell(0, 0), 1e-12);
		assertEquals(0, id.getCell(0, 1), 1e-12);
		assertEquals(1, id.getCell(1, 1), 1e-12);
		assertEquals(-2, Matrix.determinant(a), 1e-12);
		assertEquals(2, a.getCell(0, 1), 0); // arguments unchanged
		// Transposing moves a's cell (1,0), value 1, to (0,1).
		assertEquals(1, a.getTranpose().getCell(0, 1), 0);

		// Setting a cell of the clone must leave a's cell at 0, so the clone may not share cells
		// with a.
		Matrix copy = (Matrix) a.clone();
		copy.setCell(0, 0, 9);
		assertEquals(0, a.getCell(0, 0), 0);
	}

	@Test
	public void singularOrMismatchedMatricesThrow() throws Exception {
		// The second row is twice the first, so the determinant is 1*4 - 2*2 = 0 and no inverse
		// exists.
		Matrix singular = m(new double[][] { { 1, 2 }, { 2, 4 } });
		assertEquals(0, Matrix.determinant(singular), 1e-12);
		try {
			singular.getInversion();
			fail("singular matrix inverted");
		} catch (Exception expected) {
		}
		// Adding a 2x1 to a 1x2, or multiplying a 2x1 by a 2x1, pairs sizes that do not fit, and
		// each must throw.
		try {
			Matrix.plus(new Matrix(2, 1), new Matrix(1, 2));
			fail("sizes differ");
		} catch (Exception expected) {
		}
		try {
			Matrix.multiplyMatrixes(new Matrix(2, 1), new Matrix(2, 1));
			fail("sizes differ");
		} catch (Exception expected) {
		}
	}
}
