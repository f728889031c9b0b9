package edu.sc.geography.dimension;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

import org.junit.Test;

public class MeasureMatrixGroupedLightTest {

	@Test
	public void layoutFollowsDisplayOrderAndLooksCellsUpById() {
		Variable[] all = new Variable[4];
		double[][] bl = new double[4][4], tr = new double[4][4];
		for (int i = 0; i < 4; i++) {
			all[i] = new Variable("abcd".substring(i, i + 1), i);
			for (int k = 0; k < 4; k++) {
				bl[i][k] = i == k ? 0 : i + k;
				tr[i][k] = 10 * bl[i][k];
			}
		}
		// display order c a | d b
		GroupedVariables g = new GroupedVariables(all, "All", new String[] {"G1", "G2"},
				new String[][] {{"c", "a"}, {"d", "b"}}, null);
		MeasureMatrixGroupedLight matrix = new MeasureMatrixGroupedLight();
		matrix.init(g, bl, tr);
		MatrixCellLight[][] cells = matrix.getCells();
		Container top = (Container) matrix.getComponent(0);
		assertEquals(4, top.getComponentCount());

		// a diagonal block per group, titled with its name, checkboxes on its diagonal,
		// top-right values above it and bottom-left values below
		Container g1 = (Container) top.getComponent(0);
		assertEquals("G1", ((TitledBorder) ((JComponent) g1).getBorder()).getTitle());
		assertEquals(2, ((ObjectCheckBox) g1.getComponent(0)).getId());
		assertSame(cells[0][2], g1.getComponent(1));
		assertSame(cells[2][0], g1.getComponent(2));
		assertEquals(20.0, ((MatrixCellLight) g1.getComponent(1)).getValue(0), 0);
		assertEquals(2.0, ((MatrixCellLight) g1.getComponent(2)).getValue(0), 0);
		assertEquals(0, ((ObjectCheckBox) g1.getComponent(3)).getId());
		// the block right of G1 holds the top-right cells of rows c, a by columns d, b
		Container cross = (Container) top.getComponent(1);
		int[][] ids = {{2, 3}, {1, 2}, {0, 3}, {0, 1}};
		for (int i = 0; i < 4; i++)
			assertSame(cells[ids[i][0]][ids[i][1]], cross.getComponent(i));
		assertSame(cells[3][2], ((Container) top.getComponent(2)).getComponent(0));

		// a new order reuses the same cells
		matrix.updateDimensionOrdering(new GroupedVariables(new Variable[] {all[3], all[2], all[1], all[0]}));
		Component[] flat = ((Container) matrix.getComponent(0)).getComponents();
		assertEquals(16, flat.length);
		assertSame(cells[2][3], flat[1]);
		assertSame(cells[1][0], flat[14]);
	}

	/**
	 * Display order c a b: each triangle shows its own half of an asymmetric matrix, a short ramp
	 * still gives every cell, and selections tick the boxes of the given variables once.
	 */
	@Test
	public void asymmetricHalvesShortRampAndSelection() {
		Variable[] all = new Variable[3];
		double[][] bl = new double[3][3], tr = new double[3][3];
		for (int i = 0; i < 3; i++) {
			all[i] = new Variable("abc".substring(i, i + 1), i);
			for (int k = 0; k < i; k++) {
				bl[i][k] = 10 * i + k;
				bl[k][i] = 1;
				tr[k][i] = 10 * i + k;
				tr[i][k] = 1;
			}
		}
		MeasureMatrixGroupedLight matrix = new MeasureMatrixGroupedLight();
		matrix.setColorsBottomleft(new Color[] { Color.black, Color.gray, Color.white });
		matrix.init(new GroupedVariables(new Variable[] { all[2], all[0], all[1] }), bl, tr);
		MatrixCellLight[][] cells = matrix.getCells();
		for (int i = 0; i < 3; i++)
			for (int k = 0; k < i; k++) {
				assertEquals(bl[i][k], cells[i][k].getValue(0), 0);
				assertEquals(tr[k][i], cells[k][i].getValue(0), 0);
			}

		// the largest bottom-left value sits where the range loop reads the other half
		bl[1][0] = 100;
		matrix.updateValues(bl, null);
		assertEquals(100, cells[1][0].getValue(0), 0);

		matrix.dimensionsSelected(new Variable[] { all[2] });
		assertTrue(all[2].isChecked());
		assertFalse(all[0].isChecked());
		assertEquals(1, matrix.getSelectedDimensions().length);
		matrix.dimensionsSelected(new Variable[] { all[2], all[1] });
		assertEquals(2, matrix.getSelectedDimensions().length);
	}
}
