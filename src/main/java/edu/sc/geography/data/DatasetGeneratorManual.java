package edu.sc.geography.data;

import edu.sc.geography.data.spatial.SpatialPoint;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A modal dialog where the user makes a point data set by hand: a click adds a point, a right-click
 * or shift-click removes the nearest one. The canvas shows data coordinates with y pointing up,
 * over the extent of the given points, or 0 to 100 without points.
 */
public class DatasetGeneratorManual {

	private JDialog dialog;

	private Vector<double[]> pts = new Vector<double[]>();

	private double xmin, xmax, ymin, ymax;

	private boolean accepted = false;

	private JPanel canvas;

	/**
	 * Shows the dialog and waits for the user.
	 * @param initial the points to start with, or null to start blank
	 * @return the new points on OK, or initial on Cancel
	 */
	public SpatialPoint[] showDialog(SpatialPoint[] initial) {
		pts.clear();
		xmin = 0;
		xmax = 100;
		ymin = 0;
		ymax = 100;
		if (initial != null && initial.length > 0) {
			xmin = ymin = Double.MAX_VALUE;
			xmax = ymax = -Double.MAX_VALUE;
			for (int i = 0; i < initial.length; i++) {
				pts.add(new double[] { initial[i].getX(), initial[i].getY() });
				xmin = Math.min(xmin, initial[i].getX());
				xmax = Math.max(xmax, initial[i].getX());
				ymin = Math.min(ymin, initial[i].getY());
				ymax = Math.max(ymax, initial[i].getY());
			}
			// leave a margin around the points
			double dx = (xmax > xmin) ? (xmax - xmin) * 0.05 : 1;
			double dy = (ymax > ymin) ? (ymax - ymin) * 0.05 : 1;
			xmin -= dx;
			xmax += dx;
			ymin -= dy;
			ymax += dy;
		}

		dialog = new JDialog((java.awt.Frame) null, "Click to add points (right-click or shift-click removes)", true);
		canvas = new JPanel() {
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				g.setColor(Color.black);
				for (int i = 0; i < pts.size(); i++) {
					double[] p = pts.get(i);
					int sx = (int) ((p[0] - xmin) / (xmax - xmin) * getWidth());
					int sy = (int) ((ymax - p[1]) / (ymax - ymin) * getHeight());
					g.fillOval(sx - 2, sy - 2, 5, 5);
				}
			}
		};
		canvas.setBackground(Color.white);
		canvas.setPreferredSize(new Dimension(500, 500));
		canvas.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				double x = xmin + (double) e.getX() / canvas.getWidth() * (xmax - xmin);
				double y = ymax - (double) e.getY() / canvas.getHeight() * (ymax - ymin);
				if (SwingUtilities.isRightMouseButton(e) || e.isShiftDown()) {
					removeNearest(x, y);
				} else {
					pts.add(new double[] { x, y });
				}
				canvas.repaint();
			}
		});

		JButton clear = new JButton("Clear");
		clear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pts.clear();
				canvas.repaint();
			}
		});
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				accepted = true;
				dialog.dispose();
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				accepted = false;
				dialog.dispose();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(clear);
		buttons.add(ok);
		buttons.add(cancel);

		dialog.getContentPane().add(canvas, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		accepted = false;
		dialog.setVisible(true);

		if (!accepted) {
			return initial;
		}
		SpatialPoint[] result = new SpatialPoint[pts.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = new SpatialPoint(pts.get(i)[0], pts.get(i)[1]);
		}
		return result;
	}

	private void removeNearest(double x, double y) {
		int nearest = -1;
		double best = Double.MAX_VALUE;
		for (int i = 0; i < pts.size(); i++) {
			double[] p = pts.get(i);
			double d = (p[0] - x) * (p[0] - x) + (p[1] - y) * (p[1] - y);
			if (d < best) {
				best = d;
				nearest = i;
			}
		}
		if (nearest >= 0)
			pts.remove(nearest);
	}
}
