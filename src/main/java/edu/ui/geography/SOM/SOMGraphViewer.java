package edu.ui.geography.SOM;

import edu.sc.geography.SOM.SOMCell;
import edu.sc.geography.SOM.SOMViewer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.util.HashMap;

/**
 * A SOM view that also draws flows between nodes: each flow between two data items is added to
 * the pair of nodes holding them and drawn as a curved arrow whose width is classed by size.
 */
public class SOMGraphViewer extends SOMViewer {

	/** row = origin, column = destination, indexed by observation id */
	private float[][] flows = null;
	private int[] lineSizeArray = { 1, 2, 3, 6, 8 };
	private Color flowColor = new Color(30, 30, 30, 150);

	public SOMGraphViewer() {
		super();
	}

	/**
	 * Sets the origin-destination matrix (row = origin, column = destination, by observation
	 * id); null clears the flows.
	 */
	public void setFlows(float[][] flows) {
		this.flows = flows;
		repaint();
	}

	public static String getHelp() {
		return SOMViewer.getHelp()
				+ "\tSOM flows: curved arrows run from the node of each origin to the node of its destination; wider arrows carry larger flows.\n";
	}

	/**
	 * Sums the flows for each (origin node, destination node) pair, self-flows left out.
	 */
	private float[][] nodeFlows(SOMCell[] cells) {
		HashMap<Integer, Integer> nodeOf = new HashMap<Integer, Integer>();
		for (int c = 0; c < cells.length; c++)
			for (int id : cells[c].getInstanceIndice())
				nodeOf.put(id, c);
		float[][] sum = new float[cells.length][cells.length];
		for (int o = 0; o < flows.length; o++) {
			Integer from = nodeOf.get(o);
			if (from == null || flows[o] == null)
				continue;
			for (int d = 0; d < flows[o].length; d++) {
				Integer to = nodeOf.get(d);
				if (to != null && to.intValue() != from.intValue() && flows[o][d] > 0)
					sum[from][to] += flows[o][d];
			}
		}
		return sum;
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		SOMCell[] cells = getSOMCells();
		if (flows == null || cells == null)
			return;
		float[][] sum = nodeFlows(cells);
		float max = 0;
		for (float[] row : sum)
			for (float f : row)
				max = Math.max(max, f);
		if (max <= 0)
			return;
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(flowColor);
		for (int a = 0; a < cells.length; a++)
			for (int b = 0; b < cells.length; b++) {
				if (sum[a][b] <= 0)
					continue;
				int cls = Math.min(lineSizeArray.length - 1, (int) (lineSizeArray.length * sum[a][b] / max));
				g2.setStroke(new BasicStroke(lineSizeArray[cls], BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
				drawArrow(g2, getNodeCenter(cells[a]), getNodeCenter(cells[b]), getNodeRadius(cells[b]),
						lineSizeArray[cls]);
			}
		g2.setStroke(new BasicStroke(1f));
	}

	/**
	 * A curve bent to the right of its direction, so flows both ways stay apart, ending at the
	 * rim of the destination node with an arrow head.
	 */
	private void drawArrow(Graphics2D g2, Point2D from, Point2D to, double toRadius, int width) {
		double dx = to.getX() - from.getX(), dy = to.getY() - from.getY();
		double len = Math.sqrt(dx * dx + dy * dy);
		if (len == 0)
			return;
		double cx = (from.getX() + to.getX()) / 2 - dy * 0.2, cy = (from.getY() + to.getY()) / 2 + dx * 0.2;
		// end on the rim, along the direction from the control point
		double ex = to.getX() - cx, ey = to.getY() - cy;
		double el = Math.sqrt(ex * ex + ey * ey);
		double tx = to.getX() - ex / el * toRadius, ty = to.getY() - ey / el * toRadius;
		g2.draw(new QuadCurve2D.Double(from.getX(), from.getY(), cx, cy, tx, ty));
		double head = 5 + 2 * width;
		double ux = ex / el, uy = ey / el;
		Path2D.Double h = new Path2D.Double();
		h.moveTo(tx, ty);
		h.lineTo(tx - head * ux + head * 0.5 * uy, ty - head * uy - head * 0.5 * ux);
		h.lineTo(tx - head * ux - head * 0.5 * uy, ty - head * uy + head * 0.5 * ux);
		h.closePath();
		g2.fill(h);
	}
}
