package edu.sc.geography.dimension;

import static org.junit.Assert.*;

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
}
