/*
 * Tests the SOM view inside SomVis. Clicks, shift-clicks, rectangle drags and hovering must turn
 * into selection and indication events, while events from other components change node state
 * without being echoed back. setUp trains a 4 x 3 map on 30 clustered points and shows it in a 500
 * x 500 frame so the viewer has a real size. It records every outgoing event in order, and each
 * test reads those lists by position.
 */
package edu.sc.geography.SOM;

import static edu.sc.geography.SOM.SomUmatTest.clusters;
import static edu.sc.geography.SOM.SomUmatTest.instances;
import static edu.sc.geography.SOM.SomUmatTest.trained;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.psu.geovista.ui.event.IndicationEvent;
import edu.psu.geovista.ui.event.SelectionEvent;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SOMViewerTest {

	private JFrame frame;
	private SomVis vis;
	private SOMViewer viewer;
	private SOMCell[] cells;
	private final List<int[]> selections = new ArrayList<int[]>();
	private final List<Integer> indications = new ArrayList<Integer>();

	@Before
	public void setUp() throws Exception {
		double[][] d = clusters(15);
		final SomUmat su = trained(d, 4, 3);
		SwingUtilities.invokeAndWait(() -> {
			vis = new SomVis();
			vis.setAttNames(new String[] { "a", "b", "c" });
			vis.setDataCells(instances(d));
			vis.setSomUmat(su);
			vis.addSelectionListener(e -> selections.add(e.getSelection()));
			vis.addIndicationListener(e -> indications.add(e.getIndication()));
			frame = new JFrame();
			frame.add(vis);
			frame.setSize(500, 500);
			frame.setVisible(true);
			viewer = vis.getSomViewer();
			cells = vis.getDenseSOMCells();
		});
	}

	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	/**
	 * Builds the AWT event by hand and dispatches it on the event thread, so the viewer's mouse
	 * listeners run as they would for real input. The coordinates are truncated to whole pixels.
	 */
	private void mouse(int id, Point2D p, int mods) throws Exception {
		SwingUtilities.invokeAndWait(() -> viewer.dispatchEvent(new MouseEvent(viewer, id, 0L, mods, (int) p.getX(),
				(int) p.getY(), 1, false)));
	}

	/**
	 * A press and release at the node centre, with no drag in between, counts as a click on that
	 * node.
	 */
	private void click(SOMCell c, int mods) throws Exception {
		Point2D p = viewer.getNodeCenter(c);
		mouse(MouseEvent.MOUSE_PRESSED, p, mods);
		mouse(MouseEvent.MOUSE_RELEASED, p, mods);
	}

	private static int[] sorted(int[] a) {
		int[] s = a.clone();
		Arrays.sort(s);
		return s;
	}

	@Test
	public void clickingNodeSelectsItsItems() throws Exception {
		// The shift-click steps below need at least two nodes that hold data.
		assertTrue(cells.length >= 2);
		click(cells[0], 0);
		assertArrayEquals(sorted(cells[0].getInstanceIndice()), sorted(selections.get(0)));
		assertTrue(cells[0].selected);

		// shift-click adds a node, a second shift-click removes it again
		click(cells[1], InputEvent.SHIFT_DOWN_MASK);
		assertEquals(cells[0].getCountOfInstances() + cells[1].getCountOfInstances(), selections.get(1).length);
		click(cells[1], InputEvent.SHIFT_DOWN_MASK);
		assertArrayEquals(sorted(cells[0].getInstanceIndice()), sorted(selections.get(2)));

		// a rectangle over the whole view selects every item; a click on empty space clears
		mouse(MouseEvent.MOUSE_PRESSED, new Point2D.Double(0, 0), 0);
		mouse(MouseEvent.MOUSE_DRAGGED, new Point2D.Double(viewer.getWidth() - 1, viewer.getHeight() - 1), 0);
		mouse(MouseEvent.MOUSE_RELEASED, new Point2D.Double(viewer.getWidth() - 1, viewer.getHeight() - 1), 0);
		assertEquals(30, selections.get(3).length);
		// Pixel (1,1) is expected to hit no node, so the click clears the selection and sends an
		// empty array.
		mouse(MouseEvent.MOUSE_PRESSED, new Point2D.Double(1, 1), 0);
		mouse(MouseEvent.MOUSE_RELEASED, new Point2D.Double(1, 1), 0);
		assertEquals(0, selections.get(4).length);
	}

	@Test
	public void receivedSelectionMarksNodesHoldingItems() throws Exception {
		final int id = cells[1].getInstanceIndice()[0];
		// A selection arriving from outside marks only the node holding that id, and nothing is
		// sent back to the listeners.
		SwingUtilities.invokeAndWait(() -> vis.selectionChanged(new SelectionEvent(this, new int[] { id })));
		for (SOMCell c : cells)
			assertEquals(c == cells[1], c.selected);
		assertEquals(0, selections.size());

		// A null selection unmarks every node.
		SwingUtilities.invokeAndWait(() -> vis.selectionChanged(new SelectionEvent(this, null)));
		for (SOMCell c : cells)
			assertEquals(false, c.selected);
	}

	@Test
	public void hoveringNodeIndicatesItsFirstItem() throws Exception {
		mouse(MouseEvent.MOUSE_MOVED, viewer.getNodeCenter(cells[0]), 0);
		assertEquals(Integer.valueOf(cells[0].getInstanceIndice()[0]), indications.get(0));
		// Leaving the view sends -1, meaning no item is indicated.
		mouse(MouseEvent.MOUSE_EXITED, new Point2D.Double(1, 1), 0);
		assertEquals(Integer.valueOf(-1), indications.get(1));

		// an indication from elsewhere is taken in without being sent back
		SwingUtilities.invokeAndWait(() -> vis.indicationChanged(new IndicationEvent(this, 3)));
		assertEquals(2, indications.size());
	}
}
