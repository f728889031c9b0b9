/*
 * Plots an ordered array of values as dots, one per index, against a horizontal threshold line:
 * dots below it are green, dots at or above it are red. Pressing within two pixels of the
 * threshold line or of a gray zoom line selects that line, and dragging moves it. Dragging the
 * threshold notifies listeners, and releasing the zoom line makes its height the new top of the y
 * axis. The mouse handlers convert screen rows using the ratios and edges stored by
 * paintComponent, so they depend on a prior paint.
 */
package edu.sc.geography.vis.hd;

import edu.sc.geography.util.ColorSetting;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The graphical user interface to allow user set thresholds to differentiate
 * core members of the cluster and outliers
 */
public class HDBoundaryPointsIdentification extends JPanel implements
		MouseListener, MouseMotionListener, KeyListener {
	public boolean debug = false;
	// Values.
	double xMax = Integer.MIN_VALUE, xMin = 0, yMax, yMin;

	String xName, yName;

	private double width, height;

	/**
	 * Pixels per data unit, recomputed on every paint and reused by the mouse handlers to turn a
	 * screen y back into a value.
	 */
	private double xratio, yratio;

	private int left_margin = 20;

	private int right_margin = 20;

	private int top_margin = 10;

	private int bottom_margin = 25;

	private int left_x, bottom_y, top_y, right_x;

	/**
	 * Data height of the gray zoom line; after it is dragged and released, it becomes yMax.
	 */
	private double density_zoom_top = 10.0;

	private boolean dragged = false;

	private boolean threshold_selected = false;

	private boolean density_zoom_top_selected = false;

	private double threshold = 0;

	public double[] values = null;

	/**
	 * This Vector is replaced by a fresh copy on every add or remove, so a firing loop keeps
	 * iterating the snapshot it read.
	 */
	private transient Vector boundaryIdentificationListeners;

	/**
	 * Until setValues is called, the axes run 0..100 by 0..5, and setYMax also places the zoom
	 * line at 5.
	 */
	public HDBoundaryPointsIdentification() {
		// set up the display property
		setBackground(Color.black);
		xName = "All Points";
		yName = "k-DML (Deviation-to-Minimum-Length)";
		xMin = 0;
		yMin = 0;
		xMax = 100;
		width = xMax - xMin;
		setYMax(5);
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
	}

	/**
	 * Set the ordered values to show in this window
	 * 
	 * @param orderedValues
	 */
	public void setValues(double[] orderedValues) {
		// The array must be non-null and non-empty, because its middle element becomes the
		// threshold: ten values give values[5]. The zoom line is placed at twice that height, but
		// yMax stays the same until the line is dragged and released.
		this.values = orderedValues;
		xMax = values.length;
		width = xMax - xMin;
		threshold = values[values.length / 2];
		density_zoom_top = threshold * 2;
		repaint();
	}

	public double getThreshold() {
		return threshold;
	}

	public void zoomIn() {
		this.setYMax(this.yMax / 2);
		repaint();
	}

	public void zoomOut() {
		this.setYMax(this.yMax * 2);
		repaint();
	}

	public void setYMax(double ymax) {
		density_zoom_top = ymax;
		this.yMax = ymax;
		height = yMax - yMin;
		repaint();
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		Dimension size = this.getSize();
		double w = size.getWidth();
		double h = size.getHeight();

		// Compute the ratio between screen coordinates and data values.
		xratio = (w - 6 - left_margin - right_margin) / (double) width;
		yratio = (h - 6 - top_margin - bottom_margin) / (double) height;

		// Where do we draw the graph, on the screen?
		left_x = left_margin;
		// With a height of 241 the baseline is at row 210, so a value of 1.5 plots at 210 - 60 =
		// 150.
		bottom_y = (int) (h - 6 - bottom_margin);
		right_x = (int) (w - 6 - right_margin);
		top_y = top_margin;

		drawBaseline(g, xratio, yratio);
		drawSidelines(g, xratio, yratio);
		drawValues(g, xratio, yratio);
		drawThreshold(g, xratio, yratio);
		drawLabels(g);

	}

	private void drawLabels(Graphics g) {
		Color temp = g.getColor();
		// drawThreshold leaves the context in XOR mode, so normal painting is restored before the
		// text is drawn.
		g.setPaintMode();
		g.setColor(ColorSetting.labelcolor);
		g.drawString(xName, (left_x + right_x) / 2, bottom_y + bottom_margin
				/ 2);
		g.drawString(yName, left_x + 10, top_y + 12);
		g.drawString(String.valueOf((int) xMax), right_x - 7, bottom_y
				+ bottom_margin / 2);
		g.drawString(String.valueOf(yMax), 1, top_y + 12);
		g.drawString(String.valueOf((int) xMin), left_x - left_margin / 2,
				bottom_y + bottom_margin / 2);
		g.drawString(String.valueOf(yMin), 1, bottom_y);
		g.setColor(temp);
	}

	private void drawBaseline(Graphics g, double xratio, double yratio) {
		Color temp = g.getColor();
		g.setColor(Color.cyan);
		g.drawLine(left_x, bottom_y, right_x, bottom_y);
		g.setColor(temp);
	}

	private void drawSidelines(Graphics g, double xratio, double yratio) {
		Color temp = g.getColor();
		g.setColor(Color.cyan);
		g.drawLine(left_x, bottom_y, left_x, top_y);
		g.drawLine(right_x, bottom_y, right_x, top_y);
		g.setColor(temp);
	}

	private void drawValues(Graphics g, double xratio, double yratio) {
		if (debug) {
			System.out
					.println("Trying to draw values in boundary identification...");
		}
		if (values == null) {
			return;
		} else {
			if (debug) {
				System.out.println("begin to do so.. ");
			}
		}

		Color temp = g.getColor();
		int x = 100, y = 1;

		int size = 3;
		double value = 0;
		int cell_count = values.length;

		for (int i = 0; i < cell_count; i++) {
			// Index i maps linearly to x; with 4 pixels per index, index 10 lands 40 pixels to the
			// right of the left edge.
			x = (int) (i * xratio) + left_x;

			value = values[i];

			if (value < threshold) {
				g.setColor(Color.green);
			} else {
				g.setColor(Color.red);
			}
			y = bottom_y - (int) (value * yratio);

			g.fillRect(x - size / 2, y - size / 2, size, size);
		}

		g.setColor(temp);
	}

	private void drawThreshold(Graphics g, double xratio, double yratio) {
		int threshold_y = bottom_y - (int) (threshold * yratio);
		int zoom_top_y = bottom_y - (int) (density_zoom_top * yratio);
		Color temp = g.getColor();
		g.setColor(Color.cyan);
		g.setXORMode(Color.white);
		// user specified threshold
		g.drawLine(left_x, threshold_y, right_x, threshold_y);
		g.setColor(Color.blue);
		g.drawLine(left_x, threshold_y + 1, right_x, threshold_y + 1);
		String text = String.valueOf(threshold);
		// The label is cut to five characters, so 0.123456 shows as 0.123.
		if (text.length() > 5) {
			text = text.substring(0, 5);
		}
		g.drawString(text, (right_x - left_x) / 2, threshold_y - 2);
		// upper bar for zoom in and out
		g.setColor(Color.gray);
		g.drawLine(left_x, zoom_top_y, right_x, zoom_top_y);

		g.setColor(temp);
	}

	@Override
	public void mouseClicked(MouseEvent e) {}

	@Override
	public void mousePressed(MouseEvent e) {
		// Taking focus lets the arrow keys reach keyPressed.
		requestFocus();
		int y = e.getY();
		// diff is the pixel distance between the press and the threshold line. The threshold is
		// tested before the zoom line, so it wins when the two lines overlap.
		int diff = y + (int) (threshold * yratio) - bottom_y;
		int diff_zoom = y + (int) (density_zoom_top * yratio) - bottom_y;
		if (debug) {
			System.out.println("Mouse pressed: " + diff);
		}
		if (diff < 3 && diff > -3) {
			threshold_selected = true;
			Graphics g = this.getGraphics();
			g.setXORMode(Color.white);
			g.drawLine(left_x, y, right_x, y);
			g.dispose();
		} else if (diff_zoom < 3 && diff_zoom > -3) {
			density_zoom_top_selected = true;
			Graphics g = this.getGraphics();
			g.setXORMode(Color.white);
			g.drawLine(left_x, y, right_x, y);
			g.dispose();
		} else {
			threshold_selected = false;
			density_zoom_top_selected = false;
		}

	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (debug) {
			System.out.println("Mouse released: ");
		}
		if (threshold_selected && dragged) {
			dragged = false;
			threshold_selected = false;
		} else if (density_zoom_top_selected && dragged) {
			dragged = false;
			density_zoom_top_selected = false;
			// The zoom height is cut to two decimals, so 3.14159 becomes 3.14; a zero or negative
			// result keeps the current yMax.
			density_zoom_top = (int) (density_zoom_top * 100) / 100d;
			setYMax(density_zoom_top > 0 ? density_zoom_top : yMax);
			repaint();
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (!dragged) {
			dragged = true;
		}
		if (debug) {
			System.out.println("Mouse dragged: ");
		}
		int y = e.getY();
		// The threshold follows the pointer only inside (top_y, bottom_y]. The zoom line has no
		// upper bound, so dragging it above the plot enlarges the range on release. With the
		// baseline at 210 and 40 pixels per unit, row 130 gives a threshold of 2.0.
		if (threshold_selected && y > top_y && y <= bottom_y) {
			threshold = ((-y + bottom_y) / (double) yratio);
			fireThresholdChanged(new HDBoundaryIdentificationEvent(this));
			repaint();
		} else if (density_zoom_top_selected && y <= bottom_y) {
			density_zoom_top = ((-y + bottom_y) / (double) yratio);
			repaint();
		}

	}

	@Override
	public void mouseMoved(MouseEvent e) {}

	@Override
	public void keyTyped(KeyEvent e) {}

	@Override
	public void keyPressed(KeyEvent e) {
		int key = e.getKeyCode();
		System.out.println("key pressed:  " + key + "; DOWN="
				+ KeyEvent.VK_DOWN);
		if (key == KeyEvent.VK_DOWN) {
			// Each arrow key press nudges the threshold by 0.1; this path repaints but does not
			// call fireThresholdChanged.
			threshold -= 0.1;
		} else if (key == KeyEvent.VK_UP) {
			threshold += 0.1;
		}
		repaint();
	}

	@Override
	public void keyReleased(KeyEvent e) {}

	// ****************************************************************************

	/**
	 * Remove a listener from the receiver
	 * 
	 * @param l
	 *            the listener to remove
	 */
	public synchronized void removeBoundaryIdentificationListener(
			HDBoundaryIdentificationListener l) {
		if (boundaryIdentificationListeners != null
				&& boundaryIdentificationListeners.contains(l)) {
			// Copy-on-write leaves the old Vector intact for any loop already iterating it.
			Vector v = (Vector) boundaryIdentificationListeners.clone();
			v.removeElement(l);
			boundaryIdentificationListeners = v;
		}
	}

	/**
	 * Add a listener to the receiver
	 * 
	 * @param l
	 *            the listener to add
	 */
	public synchronized void addBoundaryIdentificationListener(
			HDBoundaryIdentificationListener l) {
		Vector v = boundaryIdentificationListeners == null ? new Vector(2)
				: (Vector) boundaryIdentificationListeners.clone();
		// Duplicates are ignored, so a listener is called once per event however often it is
		// added.
		if (!v.contains(l)) {
			v.addElement(l);
			boundaryIdentificationListeners = v;
		}
	}

	// ****************************************************************************

	/**
	 * Fire a threshold changed event
	 * 
	 * @param e
	 *            the event
	 */
	protected void fireThresholdChanged(HDBoundaryIdentificationEvent e) {
		if (boundaryIdentificationListeners != null) {
			// The field is read once, so an add or remove during the loop swaps in a new Vector
			// and leaves this one unchanged.
			Vector listeners = boundaryIdentificationListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
				((HDBoundaryIdentificationListener) listeners.elementAt(i))
						.ThresholdChanged(e);
		}
	}

	protected void fireBoundaryPointsIdentified(HDBoundaryIdentificationEvent e) {
		if (boundaryIdentificationListeners != null) {
			Vector listeners = boundaryIdentificationListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				((HDBoundaryIdentificationListener) listeners.elementAt(i))
						.BoundaryPointsIdentified(e);
			}
		}
	}
}
