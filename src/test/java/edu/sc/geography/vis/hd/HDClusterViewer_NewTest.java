/*
 * Drives the parallel-coordinate cluster viewer with three class cells built from 15 items. It
 * paints the canvas into offscreen images and dispatches synthetic mouse events to it. setUp
 * registers listeners before setCells, so they record the colour array that setCells fires, along
 * with every selection and indication. Helpers find axes as mostly gray columns and a cell's line
 * by its colour just right of the leftmost axis; those pixels then drive clicks, brushes and
 * hovers. The recorded events and repainted images are checked against the expected item ids.
 */
package edu.sc.geography.vis.hd;

import static org.junit.Assert.*;

import edu.psu.geovista.ui.event.ColorArrayEvent;
import edu.psu.geovista.ui.event.ColorArrayListener;
import edu.psu.geovista.ui.event.IndicationEvent;
import edu.psu.geovista.ui.event.IndicationListener;
import edu.psu.geovista.ui.event.SelectionEvent;
import edu.psu.geovista.ui.event.SelectionListener;
import edu.sc.geography.data.HD.BasicCell;
import edu.sc.geography.data.HD.BasicInstance;
import edu.sc.geography.map.classification.ClassificationUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.Before;
import org.junit.Test;

public class HDClusterViewer_NewTest {

	private HDClusterViewer_New viewer;
	private PCPCanvas canvas;
	private BasicCell[] cells;
	private Color[] colorArray;
	/**
	 * Every selection the viewer fires, in order; each test reads it by the index of the action
	 * that fired it.
	 */
	private List<int[]> selections = new ArrayList<int[]>();
	private List<Integer> indications = new ArrayList<Integer>();

	/** 15 items in three groups: low, middle, high on dims 0 and 1, reversed on dim 2 */
	static BasicInstance[] items() {
		BasicInstance[] data = new BasicInstance[15];
		for (int i = 0; i < 15; i++) {
			int g = i / 5, k = i % 5;
			// Group g = i / 5 and rank k = i % 5: item 7 (g 1, k 2) gets 12, 11 and 18, so the
			// three groups never overlap on any dimension.
			float[] v = { g * 10 + k, g * 10 + k * 0.5f, 30 - g * 10 - k };
			data[i] = new BasicInstance(14, i, v, v, new boolean[3], new float[3]);
		}
		return data;
	}

	@Before
	public void setUp() {
		ClassificationUI classes = new ClassificationUI();
		// Three classes are built on attribute 0; the tests expect cell c to hold items 5c to 5c +
		// 4.
		classes.setData(items(), 0, 3);
		cells = classes.getClassCells();
		viewer = new HDClusterViewer_New();
		viewer.addColorArrayListener(new ColorArrayListener() {
			public void colorArrayChanged(ColorArrayEvent e) {
				colorArray = e.getColors();
			}
		});
		viewer.addSelectionListener(new SelectionListener() {
			public void selectionChanged(SelectionEvent e) {
				selections.add(e.getSelection());
			}
		});
		viewer.addIndicationListener(new IndicationListener() {
			public void indicationChanged(IndicationEvent e) {
				indications.add(e.getIndication());
			}
		});
		viewer.setAttributeNames(new String[] { "a", "b", "c" });
		viewer.setCells(cells);
		canvas = viewer.getPCPCanvas();
		// The canvas is given the same size as render's 400 x 250 image, so the paint covers the
		// whole image.
		canvas.setSize(400, 250);
	}

	private BufferedImage render() {
		BufferedImage img = new BufferedImage(400, 250, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		canvas.paint(g);
		g.dispose();
		return img;
	}

	private static boolean same(BufferedImage a, BufferedImage b) {
		for (int x = 0; x < a.getWidth(); x++)
			for (int y = 0; y < a.getHeight(); y++)
				if (a.getRGB(x, y) != b.getRGB(x, y))
					return false;
		return true;
	}

	/** a pixel of the colour right of the leftmost axis, or null */
	private int[] pixelOf(BufferedImage img, Color c) {
		int axis = axes(img)[0];
		// The scan starts 6 pixels right of the axis to clear the axis drawing and stops 40 pixels
		// across, within the first gap between axes.
		for (int x = axis + 6; x < axis + 40; x++)
			for (int y = 0; y < img.getHeight(); y++)
				if (img.getRGB(x, y) == c.getRGB())
					return new int[] { x, y };
		return null;
	}

	/** x of the axes: columns mostly drawn in gray */
	private int[] axes(BufferedImage img) {
		List<Integer> xs = new ArrayList<Integer>();
		for (int x = 0; x < img.getWidth(); x++) {
			int n = 0;
			for (int y = 0; y < img.getHeight(); y++)
				if (img.getRGB(x, y) == Color.gray.getRGB())
					n++;
			// A column counts as an axis when more than a third of its pixels are gray; at height
			// 250 that means over 83 pixels.
			if (n > img.getHeight() / 3)
				xs.add(x);
		}
		int[] r = new int[xs.size()];
		for (int i = 0; i < r.length; i++)
			r[i] = xs.get(i);
		return r;
	}

	private void mouse(int id, int x, int y) {
		// Events go straight to the canvas through dispatchEvent with a click count of 1, and
		// without modifiers.
		canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), 0, x, y, 1, false));
	}

	private void click(int x, int y) {
		mouse(MouseEvent.MOUSE_PRESSED, x, y);
		mouse(MouseEvent.MOUSE_RELEASED, x, y);
	}

	private void brush(int x, int y1, int y2) {
		mouse(MouseEvent.MOUSE_PRESSED, x, y1);
		mouse(MouseEvent.MOUSE_DRAGGED, x, y2);
		mouse(MouseEvent.MOUSE_RELEASED, x, y2);
	}

	private JComboBox combo(String firstItem) {
		List<Component> todo = new ArrayList<Component>(Arrays.asList(viewer.getComponents()));
		while (!todo.isEmpty()) {
			Component c = todo.remove(0);
			// Combos are found by the text of their first item, searching the viewer's component
			// tree breadth first.
			if (c instanceof JComboBox && ((JComboBox) c).getItemAt(0).toString().startsWith(firstItem))
				return (JComboBox) c;
			if (c instanceof Container)
				todo.addAll(Arrays.asList(((Container) c).getComponents()));
		}
		return null;
	}

	private static int[] ids(int from, int to) {
		int[] r = new int[to - from];
		for (int i = from; i < to; i++)
			r[i - from] = i;
		return r;
	}

	@Test
	public void classCellsAreDrawnAndColourTheObservationsAndEveryComboChangesThePlot() {
		// One colour per item: item i takes the colour of cell i / 5.
		assertEquals(15, colorArray.length);
		for (int i = 0; i < 15; i++)
			assertEquals(cells[i / 5].color, colorArray[i]);
		BufferedImage img = render();
		assertEquals(3, axes(img).length);
		for (int c = 0; c < 3; c++)
			assertNotNull(pixelOf(img, cells[c].color));

		String[] combos = { "Axis Scaling", "View Clusters", "Axis Ordering", "Max line Width" };
		for (String name : combos) {
			JComboBox box = combo(name);
			// Every item of each combo except the current one is chosen in turn, from last to
			// first, and each must paint differently from the image before it.
			for (int i = box.getItemCount() - 1; i >= 0; i--) {
				if (i == box.getSelectedIndex())
					continue;
				box.setSelectedIndex(i);
				BufferedImage next = render();
				assertFalse(name + " " + i, same(img, next));
				img = next;
			}
		}
	}

	@Test
	public void clickingALineSelectsItsItemsAndAReceivedSelectionIsHighlighted() {
		BufferedImage img = render();
		int[] p = pixelOf(img, cells[1].color);
		click(p[0], p[1]);
		// A click on the middle group's line selects items 5 to 9 and marks only that cell
		// selected.
		assertArrayEquals(ids(5, 10), selections.get(0));
		assertTrue(cells[1].selected && !cells[0].selected);

		// A click in the corner hits no line, which fires an empty selection and clears the cell's
		// flag.
		click(2, 2);
		assertArrayEquals(new int[0], selections.get(1));
		assertFalse(cells[1].selected);

		// An incoming selection of item 12 marks its cell, group 2, and changes the image, but
		// must not fire a selection back, so only two are recorded.
		viewer.selectionChanged(new SelectionEvent(this, new int[] { 12 }));
		assertTrue(cells[2].selected && !cells[0].selected && !cells[1].selected);
		assertFalse(same(img, render()));
		assertEquals(2, selections.size());
	}

	@Test
	public void axisBrushingReplacesIntersectsOrUnitesTheSelection() {
		combo("Axis Scaling").setSelectedIndex(1);
		BufferedImage img = render();
		int axis = axes(img)[0];
		int[] y = new int[3];
		// For each cell, the bottom-most row where its colour appears one pixel right of the axis
		// is kept, because later rows overwrite y[c].
		for (int c = 0; c < 3; c++)
			for (int yy = 0; yy < img.getHeight(); yy++)
				if (img.getRGB(axis + 1, yy) == cells[c].color.getRGB())
					y[c] = yy;
		// the leftmost axis shows dimension 0 or 1 (low group at the bottom) or 2 (reversed)
		int lo = Math.min(y[0], y[2]), hi = Math.max(y[0], y[2]);

		// The brush runs from just above the middle cell to below the lower outer cell, so it
		// selects the two lower groups; which two depends on whether group 0 or group 2 is drawn
		// lower.
		brush(axis, y[1] - 3, hi + 3);
		int[] lowerTwo = y[0] > y[2] ? new int[] { 0, 1 } : new int[] { 1, 2 };
		assertArrayEquals(concat(lowerTwo[0], lowerTwo[1]), selections.get(0));

		// The mode combo's index 1 intersects the new brush with the current selection: brushing
		// the upper and middle cells leaves only items 5 to 9.
		combo("Normal").setSelectedIndex(1);
		brush(axis, lo - 3, y[1] + 3);
		assertArrayEquals(ids(5, 10), selections.get(1));

		// Index 2 unites: brushing only the upper cell adds it to the middle one, and the ids are
		// expected in ascending cell order.
		combo("Normal").setSelectedIndex(2);
		brush(axis, lo - 3, lo + 3);
		int top = y[0] < y[2] ? 0 : 2;
		assertArrayEquals(concat(Math.min(1, top), Math.max(1, top)), selections.get(2));
	}

	/**
	 * The result holds the five ids of each cell in the order given, so callers pass the lower
	 * cell first.
	 */
	private static int[] concat(int cellA, int cellB) {
		int[] r = new int[10];
		System.arraycopy(ids(cellA * 5, cellA * 5 + 5), 0, r, 0, 5);
		System.arraycopy(ids(cellB * 5, cellB * 5 + 5), 0, r, 5, 5);
		return r;
	}

	@Test
	public void hoveringIndicatesTheLineAndAReceivedIndicationIsShown() {
		BufferedImage img = render();
		int[] p = pixelOf(img, cells[2].color);
		// Hovering over group 2's line indicates item 10, and leaving the canvas indicates -1.
		mouse(MouseEvent.MOUSE_MOVED, p[0], p[1]);
		assertEquals(Arrays.asList(10), indications);
		mouse(MouseEvent.MOUSE_EXITED, p[0], p[1]);
		assertEquals(Arrays.asList(10, -1), indications);

		// With the second cluster view, an incoming indication of item 3 must change the image.
		combo("View Clusters").setSelectedIndex(1);
		img = render();
		viewer.indicationChanged(new IndicationEvent(this, 3));
		assertFalse(same(img, render()));

		// Once indication is disabled, hovering adds nothing to the list.
		viewer.setIndicationEnabled(false);
		mouse(MouseEvent.MOUSE_MOVED, p[0], p[1]);
		assertEquals(2, indications.size());
	}
}
