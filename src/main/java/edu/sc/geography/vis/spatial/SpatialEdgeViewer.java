/*
 * Draws spatial edges as straight lines between their two endpoints, scaled to fit the panel with
 * one scale for both axes, and marks the endpoints with small 5x5 squares. setEdges finds the
 * bounding box of all endpoints. paintComponent turns that box into a pixel scale, and drawEdges
 * uses the box minimum as the origin. When upsidedown is set, y is negated both when the box is
 * found and when points are drawn. The flag must therefore be set before setEdges, the only place
 * the box is computed.
 */
package edu.sc.geography.vis.spatial;

import edu.sc.geography.data.spatial.SpatialEdge;
import edu.sc.geography.data.spatial.SpatialPoint;
import edu.sc.geography.util.BorderSetting;
import edu.sc.geography.util.ColorSetting;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * A class for drawing spatial edges in 2D frame.
 */
public class SpatialEdgeViewer extends JPanel {
	private transient boolean debug = false;
	/**
	 * The bounds start at opposite extremes so that the first endpoint scanned replaces each one.
	 */
	private transient double xmax = Integer.MIN_VALUE;
	private transient double xmin = Integer.MAX_VALUE;
	private transient double ymax = Integer.MIN_VALUE;
	private transient double ymin = Integer.MAX_VALUE;
	private transient double height;
	private transient double width;
	private transient SpatialEdge[] edges = null;
	private transient boolean upsidedown = false;
	/**
	 * Blank pixels kept on each side. The usable drawing size is the panel size minus twice this
	 * margin.
	 */
	private int xmargin = 8;
	private int ymargin = 8;

	public SpatialEdgeViewer() {
		this.setBorder(BorderSetting.mainBorder);
		this.setPreferredSize(new Dimension(600, 600));
		this.setBackground(Color.white);
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (edges == null)
			return;

		Dimension size = getSize();
		double width = size.getWidth();
		double height = size.getHeight();
		// Pixels per data unit. Keeping the smaller ratio below stops shapes from stretching. For
		// example, a 600x600 panel and a 100x50 box give 5.84 and 11.68, and both become 5.84.
		double xratio = (width - xmargin * 2) / this.width;
		double yratio = (height - ymargin * 2) / this.height;
		if (xratio > yratio)
			xratio = yratio;
		else
			yratio = xratio;

		drawEdges(g, xratio, yratio);
	}

	public void setEdges(SpatialEdge[] es) {
		this.edges = es;
		// A null or empty array is still stored, but the previous bounds are kept and nothing is
		// drawn.
		if (edges == null || edges.length == 0)
			return;

		xmax = Integer.MIN_VALUE;
		xmin = Integer.MAX_VALUE;
		ymax = Integer.MIN_VALUE;
		ymin = Integer.MAX_VALUE;
		// Both ends of every edge widen the box. Flipping y here matches the negation done while
		// drawing.
		for (int i = 0; i < edges.length; i++) {
			double tempx = edges[i].org.getX();
			double tempy = edges[i].org.getY();
			if (upsidedown)
				tempy = -1 * tempy;
			if (tempx > xmax)
				xmax = tempx;
			if (tempx < xmin)
				xmin = tempx;
			if (tempy > ymax)
				ymax = tempy;
			if (tempy < ymin)
				ymin = tempy;

			tempx = edges[i].dest.getX();
			tempy = edges[i].dest.getY();
			if (upsidedown)
				tempy = -1 * tempy;
			if (tempx > xmax)
				xmax = tempx;
			if (tempx < xmin)
				xmin = tempx;
			if (tempy > ymax)
				ymax = tempy;
			if (tempy < ymin)
				ymin = tempy;
		}

		height = ymax - ymin;
		width = xmax - xmin;
		this.repaint();
	}

	public SpatialEdge[] getEdges() {
		return edges;
	}

	/**
	 * Each endpoint maps to (value - min) * ratio + 0.5, truncated. This rounds to the nearest
	 * pixel because the box is built from these same points, so the difference is never negative.
	 * The mapping is repeated in every loop below, so any change to it must be made in each loop.
	 */
	private void drawEdges(Graphics gg, double xratio, double yratio) {
		if (edges == null || edges.length == 0)
			return;

		float linewidth = (float) 1.2;
		Graphics2D g2d = (Graphics2D) gg;
		Color previousColor = g2d.getColor();
		int n = edges.length;
		SpatialEdge e = null;
		SpatialPoint o = null;
		SpatialPoint d = null;

		int major_id = -1;
		e = edges[0];
		o = e.org;
		Color coreColor = ColorSetting.corepointcolor;

		// Only the first edge's origin decides the mode. With showSpecial set, ends are marked as
		// core or outlier; otherwise they are marked with each point's own color.
		if (o.showSpecial) {
			// Show edges.
			for (int i = 0; i < n; i++) {
				e = edges[i];
				o = e.org;
				d = e.dest;
				int x1 = (int) ((o.getX() - xmin) * xratio + 0.5);
				int x2 = (int) ((d.getX() - xmin) * xratio + 0.5);
				int y1, y2;
				if (this.upsidedown) {
					y1 = (int) ((-1 * o.getY() - ymin) * yratio + 0.5);
					y2 = (int) ((-1 * d.getY() - ymin) * yratio + 0.5);
				} else {
					y1 = (int) ((o.getY() - ymin) * yratio + 0.5);
					y2 = (int) ((d.getY() - ymin) * yratio + 0.5);
				}
				// Example with margin 8, xmin 0 and ratio 2: x = 10 maps to 20, becomes 25 here,
				// and the line end lands at 28. The square drawn at x+1 spans 26 to 30, centred on
				// that end.
				x1 += xmargin - 3;
				x2 += xmargin - 3;
				y1 += ymargin - 3;
				y2 += ymargin - 3;
				g2d.setColor(ColorSetting.edgecolor);
				g2d.drawLine(x1 + 3, y1 + 3, x2 + 3, y2 + 3);
				g2d.setColor(coreColor);
				if (o.isOutlier() == false)
					g2d.fill3DRect(x1 + 1, y1 + 1, 5, 5, true);
				if (d.isOutlier() == false)
					g2d.fill3DRect(x2 + 1, y2 + 1, 5, 5, true);
			}

			// Show outlier edge endpoints.
			g2d.setColor(ColorSetting.getNonCorepointcolor());
			// This second pass runs after every line and core square, so outlier squares lie on
			// top.
			for (int i = 0; i < n; i++) {
				e = edges[i];
				o = e.org;
				d = e.dest;
				if (o.isOutlier() == false && d.isOutlier() == false)
					continue;
				int x1 = (int) ((o.getX() - xmin) * xratio + 0.5);
				int x2 = (int) ((d.getX() - xmin) * xratio + 0.5);
				int y1, y2;
				if (this.upsidedown) {
					y1 = (int) ((-1 * o.getY() - ymin) * yratio + 0.5);
					y2 = (int) ((-1 * d.getY() - ymin) * yratio + 0.5);
				} else {
					y1 = (int) ((o.getY() - ymin) * yratio + 0.5);
					y2 = (int) ((d.getY() - ymin) * yratio + 0.5);
				}
				x1 += xmargin - 3;
				x2 += xmargin - 3;
				y1 += ymargin - 3;
				y2 += ymargin - 3;
				if (o.isOutlier())
					g2d.fill3DRect(x1 + 1, y1 + 1, 5, 5, true);
				if (d.isOutlier())
					g2d.fill3DRect(x2 + 1, y2 + 1, 5, 5, true);
			}
		} else {
			Color edgeColor = ColorSetting.edgecolor;
			Color disabled = ColorSetting.disabled;
			// Only this branch sets a 1.2-pixel round stroke. The stroke is left on the Graphics
			// afterwards.
			g2d.setStroke(new BasicStroke(linewidth, BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_ROUND));
			g2d.setColor(edgeColor);
			for (int i = 0; i < n; i++) {
				e = edges[i];
				o = e.org;
				d = e.dest;
				int x1 = (int) ((o.getX() - xmin) * xratio + 0.5);
				int x2 = (int) ((d.getX() - xmin) * xratio + 0.5);
				int y1, y2;
				if (this.upsidedown) {
					y1 = (int) ((-1 * o.getY() - ymin) * yratio + 0.5);
					y2 = (int) ((-1 * d.getY() - ymin) * yratio + 0.5);
				} else {
					y1 = (int) ((o.getY() - ymin) * yratio + 0.5);
					y2 = (int) ((d.getY() - ymin) * yratio + 0.5);
				}
				x1 += xmargin - 3;
				x2 += xmargin - 3;
				y1 += ymargin - 3;
				y2 += ymargin - 3;
				g2d.drawLine(x1 + 3, y1 + 3, x2 + 3, y2 + 3);
			}

			// Show endpoints of edges that touch a disabled point.
			for (int i = 0; i < n; i++) {
				e = edges[i];
				o = e.org;
				d = e.dest;
				// Colors are compared by reference, so only the exact Color object in
				// ColorSetting.disabled counts as disabled. This pass paints the disabled end of
				// each edge; when both ends are disabled, only the destination is painted.
				if (o.color != disabled && d.color != disabled)
					continue;

				int x1 = (int) ((o.getX() - xmin) * xratio + 0.5);
				int x2 = (int) ((d.getX() - xmin) * xratio + 0.5);
				int y1, y2;
				if (this.upsidedown) {
					y1 = (int) ((-1 * o.getY() - ymin) * yratio + 0.5);
					y2 = (int) ((-1 * d.getY() - ymin) * yratio + 0.5);
				} else {
					y1 = (int) ((o.getY() - ymin) * yratio + 0.5);
					y2 = (int) ((d.getY() - ymin) * yratio + 0.5);
				}
				x1 += xmargin - 3;
				x2 += xmargin - 3;
				y1 += ymargin - 3;
				y2 += ymargin - 3;
				if (d.color != disabled) {
					g2d.setColor(o.color);
					g2d.fill3DRect(x1 + 1, y1 + 1, 5, 5, true);
				} else {
					g2d.setColor(d.color);
					g2d.fill3DRect(x2 + 1, y2 + 1, 5, 5, true);
				}
			}

			// Painted last, so colored ends cover any disabled square at the same spot. Edges with
			// both ends disabled are skipped.
			for (int i = 0; i < n; i++) {
				e = edges[i];
				o = e.org;
				d = e.dest;
				if (o.color != disabled || d.color != disabled) {
					int x1 = (int) ((o.getX() - xmin) * xratio + 0.5);
					int x2 = (int) ((d.getX() - xmin) * xratio + 0.5);
					int y1, y2;
					if (this.upsidedown) {
						y1 = (int) ((-1 * o.getY() - ymin) * yratio + 0.5);
						y2 = (int) ((-1 * d.getY() - ymin) * yratio + 0.5);
					} else {
						y1 = (int) ((o.getY() - ymin) * yratio + 0.5);
						y2 = (int) ((d.getY() - ymin) * yratio + 0.5);
					}
					x1 += xmargin - 3;
					x2 += xmargin - 3;
					y1 += ymargin - 3;
					y2 += ymargin - 3;
					if (d.color == disabled) {
						g2d.setColor(o.color);
						g2d.fill3DRect(x1 + 1, y1 + 1, 5, 5, true);
					} else {
						g2d.setColor(o.color);
						if (o.color != disabled)
							g2d.fill3DRect(x1 + 1, y1 + 1, 5, 5, true);
						g2d.setColor(d.color);
						g2d.fill3DRect(x2 + 1, y2 + 1, 5, 5, true);
					}
				}
			}
		}
		g2d.setColor(previousColor);
	}

	/**
	 * Only the flag changes here. Call setEdges again afterwards so that the bounds use the new
	 * orientation.
	 */
	public void setUpsidedown(boolean ud) {
		upsidedown = ud;
	}

	public boolean getUpsidedown() {
		return upsidedown;
	}

}
