/*
 * Paints a hexagonal SOM and turns mouse input into selection and indication events. setSOMCells
 * and setUmatInfo store what to draw. Each paint and each hit test first calls layoutGrid, which
 * fits the U-matrix world into the panel; cellCenter then maps U-matrix cells to pixels, with node
 * (x, y) at cell (2x, 2y). A press, drag and release either selects the nodes inside a rectangle
 * or selects the node under the pointer. Outgoing selections carry the instance ids of all
 * selected nodes, and incoming events mark the nodes holding those ids.
 */
package edu.sc.geography.SOM;

import edu.psu.geovista.ui.event.ColorArrayEvent;
import edu.psu.geovista.ui.event.ColorArrayListener;
import edu.psu.geovista.ui.event.IndicationEvent;
import edu.psu.geovista.ui.event.IndicationListener;
import edu.psu.geovista.ui.event.SelectionEvent;
import edu.psu.geovista.ui.event.SelectionListener;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.JPanel;

import jh9gpz.ai.neural.som_lvq.MtUmatInfo;

/**
 * Draws a hexagonal SOM: the U-matrix in grey (darker is a larger distance) and one circle per
 * node holding data, sized by its count and filled with the node's colour. Nodes are selected by
 * click, shift-click or a dragged rectangle; selection and indication are exchanged with the
 * other views by observation id.
 */
public class SOMViewer extends JPanel implements SelectionListener, IndicationListener, ColorArrayListener {

	/**
	 * paintComponent and nodeAt check this for null before getNodeRadius iterates it.
	 */
	private SOMCell[] cells = null;
	private MtUmatInfo umatInfo = null;
	/**
	 * A pixel floor for circle radii, so nodes with few items stay visible and clickable.
	 */
	private float minCircleRadius = 3f;
	/**
	 * Outlined in red; reset by setSOMCells, since a node from the old array would never match
	 * again.
	 */
	private SOMCell indicated = null;
	private Point2D dragStart = null;
	/**
	 * Non-null only after at least one drag event since the press; cleared on release.
	 */
	private Rectangle dragRect = null;

	// geometry of the last paint: pixel = offset + scale * world (U-matrix cell units)
	private double scale = 1, offX = 0, offY = 0;

	/**
	 * Copy-on-write: add and remove replace the Vector with a modified clone, so a fire loop keeps
	 * iterating its own snapshot.
	 */
	private transient Vector selectionListeners;
	private transient Vector indicationListeners;

	public SOMViewer() {
		setBackground(Color.white);
		// A non-null tool tip registers the panel with Swing's ToolTipManager, so
		// getToolTipText(MouseEvent) is asked for each position.
		setToolTipText("");
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				dragStart = e.getPoint();
			}

			public void mouseDragged(MouseEvent e) {
				if (dragStart == null)
					return;
				// A zero-size rectangle at the pointer, grown to include the start, is normalised
				// for any drag direction: start (50, 40) and pointer (20, 10) give x 20, y 10,
				// width 30, height 30.
				dragRect = new Rectangle(e.getPoint());
				dragRect.add(dragStart);
				repaint();
			}

			public void mouseReleased(MouseEvent e) {
				if (dragStart == null)
					return;
				Rectangle r = dragRect;
				dragStart = null;
				dragRect = null;
				// A rectangle only counts when both sides exceed 2 pixels; smaller jitter is
				// treated as a click at the release point.
				if (r != null && r.width > 2 && r.height > 2)
					selectNodesIn(r, e.isShiftDown());
				else
					selectNodeAt(e.getX(), e.getY(), e.isShiftDown());
			}

			public void mouseMoved(MouseEvent e) {
				indicate(nodeAt(e.getX(), e.getY()));
			}

			public void mouseExited(MouseEvent e) {
				indicate(null);
			}
		};
		addMouseListener(mouse);
		// One adapter serves both interfaces; drags and moves arrive only through the motion
		// listener.
		addMouseMotionListener(mouse);
	}

	public void setMinCircleRadius(float r) {
		minCircleRadius = r;
		repaint();
	}

	public float getMinCircleRadius() {
		return minCircleRadius;
	}

	/**
	 * The nodes to draw (usually only those holding data); null clears them.
	 */
	public void setSOMCells(SOMCell[] cells) {
		this.cells = cells;
		indicated = null;
		repaint();
	}

	public void setUmatInfo(MtUmatInfo info) {
		umatInfo = info;
		repaint();
	}

	// ------------------------------------------------------------ geometry

	private int gridX() {
		// The U-matrix width is 2 * xdim - 1, so (width + 1) / 2 recovers xdim, e.g. 19 gives 10;
		// without it the grid spans only the cells given.
		if (umatInfo != null)
			return (umatInfo.width + 1) / 2;
		int max = 0;
		if (cells != null)
			for (SOMCell c : cells)
				max = Math.max(max, c.getX() + 1);
		return max;
	}

	private int gridY() {
		if (umatInfo != null)
			return (umatInfo.height + 1) / 2;
		int max = 0;
		if (cells != null)
			for (SOMCell c : cells)
				max = Math.max(max, c.getY() + 1);
		return max;
	}

	private float xstep() {
		return umatInfo != null ? umatInfo.xstep : 1f;
	}

	private float ystep() {
		// Without a U-matrix, the same spacing UMatrix uses: one cell across and sqrt(3)/2 between
		// rows.
		return umatInfo != null ? umatInfo.ystep : (float) (Math.sqrt(3) / 2);
	}

	// margins at least one cell wide, so the largest circles are not cut off
	private double x0() {
		return Math.max(umatInfo != null ? umatInfo.x0 : 0.5, xstep());
	}

	private double y0() {
		return Math.max(umatInfo != null ? umatInfo.y0 : 0.5, xstep());
	}

	/**
	 * A node row 2y is shifted by y % 2 cells, a row between nodes by half a cell.
	 */
	private static double shift(int row) {
		// For example row 2 (SOM row 1) shifts by 1, row 4 by 0, and row 3 by 0.5.
		return row % 2 == 1 ? 0.5 : (row / 2) % 2;
	}

	private void layoutGrid() {
		int w = 2 * gridX() - 1;
		int h = 2 * gridY() - 1;
		// The width spans w cells plus both margins; the height uses h - 1 row gaps because rows
		// are measured between centres.
		double worldW = xstep() * w + 2 * x0();
		double worldH = ystep() * (h - 1) + 2 * y0();
		// The smaller ratio keeps the aspect; the offsets centre the spare space. A 10 x 10 map
		// without U-matrix gives world 21 x 17.59; a 420 x 300 panel yields scale 17.06, offX 30.9
		// and offY 0.
		scale = Math.min(getWidth() / worldW, getHeight() / worldH);
		offX = (getWidth() - scale * worldW) / 2;
		offY = (getHeight() - scale * worldH) / 2;
	}

	private Point2D cellCenter(int col, int row) {
		return new Point2D.Double(offX + scale * (x0() + xstep() * (col + shift(row))),
				offY + scale * (y0() + ystep() * row));
	}

	/**
	 * The pixel centre of a node, odd rows shifted by half a node.
	 */
	protected Point2D getNodeCenter(SOMCell c) {
		layoutGrid();
		return cellCenter(2 * c.getX(), 2 * c.getY());
	}

	/**
	 * The radius in pixels: proportional to the square root of the count, at least
	 * minCircleRadius.
	 */
	protected double getNodeRadius(SOMCell c) {
		// Starting at 1 avoids dividing by zero when every count is 0.
		int max = 1;
		for (SOMCell s : cells)
			max = Math.max(max, s.getCountOfInstances());
		// The fullest node gets 0.95 cell widths; neighbouring nodes are two cells apart, so no
		// two circles overlap. With a maximum of 100 items, a node with 25 gets 0.475 cells.
		double r = 0.95 * scale * xstep() * Math.sqrt((double) c.getCountOfInstances() / max);
		return Math.max(minCircleRadius, r);
	}

	protected SOMCell[] getSOMCells() {
		return cells;
	}

	private SOMCell nodeAt(int px, int py) {
		if (cells == null)
			return null;
		SOMCell best = null;
		double bestD = Double.MAX_VALUE;
		for (SOMCell c : cells) {
			double d = getNodeCenter(c).distance(px, py);
			// The hit area is at least one cell wide, so tiny circles are still easy to hit; where
			// areas overlap the nearest centre wins, and null means no node is in reach.
			if (d <= Math.max(getNodeRadius(c), scale * xstep()) && d < bestD) {
				bestD = d;
				best = c;
			}
		}
		return best;
	}

	// ------------------------------------------------------------ painting

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (umatInfo == null && cells == null)
			return;
		// Refreshes scale and offsets for the current panel size before anything is drawn.
		layoutGrid();

		if (umatInfo != null && umatInfo.umat != null) {
			double r = scale * umatInfo.radius;
			for (int row = 0; row < umatInfo.height; row++)
				for (int col = 0; col < umatInfo.width; col++) {
					Point2D p = cellCenter(col, row);
					// U-matrix values are scaled to 0..1, so grey runs from 240 down to 50, e.g.
					// 0.5 gives 145.
					int grey = (int) (240 - 190 * umatInfo.umat[row][col]);
					g2.setColor(new Color(grey, grey, grey));
					g2.fill(hexagon(p.getX(), p.getY(), r));
				}
		}

		if (cells == null)
			return;
		// Circles are drawn after the hexagons and before the drag rectangle, so each sits on top
		// of the previous layer.
		for (SOMCell c : cells) {
			Point2D p = getNodeCenter(c);
			double r = getNodeRadius(c);
			Ellipse2D circle = new Ellipse2D.Double(p.getX() - r, p.getY() - r, 2 * r, 2 * r);
			g2.setColor(c.color);
			g2.fill(circle);
			// Indication wins over selection: red at 3 pixels, otherwise black at 2 pixels for
			// selected nodes.
			if (c.selected || c == indicated) {
				g2.setStroke(new BasicStroke(c == indicated ? 3f : 2f));
				g2.setColor(c == indicated ? Color.red : Color.black);
			} else {
				g2.setStroke(new BasicStroke(1f));
				g2.setColor(Color.darkGray);
			}
			g2.draw(circle);
		}
		g2.setStroke(new BasicStroke(1f));
		if (dragRect != null) {
			g2.setColor(Color.black);
			g2.draw(dragRect);
		}
	}

	private static Path2D hexagon(double cx, double cy, double r) {
		Path2D.Double hex = new Path2D.Double();
		for (int i = 0; i < 6; i++) {
			// Corners at 30 degrees plus multiples of 60 form a pointy-top hexagon; with radius
			// 1/sqrt(3) its flat-to-flat width is exactly one xstep, so adjacent cells touch.
			double a = Math.PI / 6 + i * Math.PI / 3;
			double x = cx + r * Math.cos(a), y = cy + r * Math.sin(a);
			if (i == 0)
				hex.moveTo(x, y);
			else
				hex.lineTo(x, y);
		}
		hex.closePath();
		return hex;
	}

	public String getToolTipText(MouseEvent e) {
		SOMCell c = nodeAt(e.getX(), e.getY());
		// Returning null shows no tool tip outside the nodes.
		if (c == null)
			return null;
		StringBuffer s = new StringBuffer("<html>Node " + c.getId() + " (" + c.getX() + ", " + c.getY() + "): "
				+ c.getCountOfInstances() + " items");
		for (int d = 0; d < c.getDimensionality(); d++)
			s.append("<br>mean " + (d + 1) + ": " + (float) c.getAverage(d));
		return s.append("</html>").toString();
	}

	// ------------------------------------------------------------ selection and indication out

	private void selectNodeAt(int px, int py, boolean add) {
		if (cells == null)
			return;
		SOMCell hit = nodeAt(px, py);
		// A plain click replaces the selection with the hit node, so a click on empty space clears
		// it; a shift-click toggles only the hit node and changes nothing on empty space, yet
		// still fires.
		if (!add)
			for (SOMCell c : cells)
				c.setSelected(c == hit);
		else if (hit != null)
			hit.setSelected(!hit.selected);
		selectionOut();
	}

	private void selectNodesIn(Rectangle r, boolean add) {
		if (cells == null)
			return;
		for (SOMCell c : cells) {
			boolean in = r.contains(getNodeCenter(c));
			// Nodes are tested by their centre; with shift, nodes outside keep their state and the
			// ones inside are added.
			if (in || !add)
				c.setSelected(in);
		}
		selectionOut();
	}

	/**
	 * Fires the ids of the data items in all selected nodes.
	 */
	private void selectionOut() {
		repaint();
		// The first pass sizes the array from the counts and the second copies the ids, so each
		// count must equal the length of its id array.
		int n = 0;
		for (SOMCell c : cells)
			if (c.selected)
				n += c.getCountOfInstances();
		int[] ids = new int[n];
		n = 0;
		for (SOMCell c : cells)
			if (c.selected) {
				int[] in = c.getInstanceIndice();
				System.arraycopy(in, 0, ids, n, in.length);
				n += in.length;
			}
		fireSelectionChanged(new SelectionEvent(this, ids));
	}

	private void indicate(SOMCell c) {
		// Moving within one node fires nothing further.
		if (c == indicated)
			return;
		indicated = c;
		repaint();
		// Only the node's first id is sent; -1 stands for no node or an empty node.
		int id = -1;
		if (c != null && c.getCountOfInstances() > 0)
			id = c.getInstanceIndice()[0];
		fireIndicationChanged(new IndicationEvent(this, id));
	}

	// ------------------------------------------------------------ listeners

	/**
	 * Marks the nodes that hold any of the selected ids; null or empty clears.
	 */
	public void selectionChanged(SelectionEvent e) {
		if (cells == null)
			return;
		int[] sel = e.getSelection();
		HashSet<Integer> ids = new HashSet<Integer>();
		if (sel != null)
			for (int id : sel)
				ids.add(id);
		for (SOMCell c : cells) {
			boolean s = false;
			// A node is marked if any of its ids is selected; no event is fired back, so incoming
			// selections are not echoed.
			for (int id : c.getInstanceIndice())
				if (ids.contains(id)) {
					s = true;
					break;
				}
			c.setSelected(s);
		}
		repaint();
	}

	/**
	 * Highlights the node that holds the indicated id; the viewer's own events are ignored.
	 */
	public void indicationChanged(IndicationEvent e) {
		// The viewer's own indications already set indicated in indicate().
		if (e.getSource() == this || cells == null)
			return;
		int id = e.getIndication();
		// A negative id matches nothing and so clears the highlight; when several nodes hold the
		// id, the last one wins.
		indicated = null;
		for (SOMCell c : cells)
			for (int i : c.getInstanceIndice())
				if (i == id && id >= 0)
					indicated = c;
		repaint();
	}

	/**
	 * Node colours are read from the cells at paint time, so a repaint shows the new ones.
	 */
	public void colorArrayChanged(ColorArrayEvent e) {
		repaint();
	}

	public synchronized void addSelectionListener(SelectionListener l) {
		Vector v = selectionListeners == null ? new Vector(2) : (Vector) selectionListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			selectionListeners = v;
		}
	}

	public synchronized void removeSelectionListener(SelectionListener l) {
		if (selectionListeners != null && selectionListeners.contains(l)) {
			Vector v = (Vector) selectionListeners.clone();
			v.removeElement(l);
			selectionListeners = v;
		}
	}

	protected void fireSelectionChanged(SelectionEvent e) {
		if (selectionListeners != null) {
			// Iterates the reference current at the start, unaffected by later add or remove
			// calls.
			Vector listeners = selectionListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
				((SelectionListener) listeners.elementAt(i)).selectionChanged(e);
		}
	}

	public synchronized void addIndicationListener(IndicationListener l) {
		Vector v = indicationListeners == null ? new Vector(2) : (Vector) indicationListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			indicationListeners = v;
		}
	}

	public synchronized void removeIndicationListener(IndicationListener l) {
		if (indicationListeners != null && indicationListeners.contains(l)) {
			Vector v = (Vector) indicationListeners.clone();
			v.removeElement(l);
			indicationListeners = v;
		}
	}

	protected void fireIndicationChanged(IndicationEvent e) {
		if (indicationListeners != null) {
			Vector listeners = indicationListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
				((IndicationListener) listeners.elementAt(i)).indicationChanged(e);
		}
	}

	public static String getHelp() {
		return "\nSOM (self-organizing map) view:\n\tEach circle is an SOM node holding data items; its size shows how many items it holds and its color comes from the 2D color scheme.\n\tThe grey background is the U-matrix: darker grey means a larger distance between neighbouring nodes, i.e. a cluster border.\n\tSOM selection: click a node to select its data items, or drag a rectangle to select all nodes inside it. Click on empty space to clear the selection.\n\tSOM selection (add): with SHIFT key down, click a node to add it to the selection, or click a selected node to de-select it.\n\tSOM indication: move the mouse over a node to highlight its data items in the other views; its tooltip shows the node's count and mean values.\n\tColor Design tab: pick the four corner colors and press Apply to recolor the nodes with the new 2D scheme.\n";
	}
}
