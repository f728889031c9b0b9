package edu.sc.geography.vis.hd;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The density slide bar under the density plot: a bar from 0 to the largest density with a marker
 * at the current threshold (clicking or dragging on the bar moves it), and the zoom buttons of the
 * plot. Repainting re-reads the threshold from the subspace.
 */
public class HDDensityPlotControl extends JPanel {

	private HDDensityPlot plot;
	private JPanel bar;
	private int margin = 10;

	public HDDensityPlotControl(HDDensityPlot plot) {
		this.plot = plot;
		bar = new JPanel() {
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				paintBar(g, getWidth(), getHeight());
			}
		};
		bar.setPreferredSize(new Dimension(200, 40));
		MouseAdapter mouse = new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				moveThreshold(e.getX());
			}
		};
		bar.addMouseListener(mouse);

		JButton zoomIn = new JButton("Zoom In");
		zoomIn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				HDDensityPlotControl.this.plot.zoomIn();
			}
		});
		JButton zoomOut = new JButton("Zoom Out");
		zoomOut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				HDDensityPlotControl.this.plot.zoomOut();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(zoomIn);
		buttons.add(zoomOut);

		setLayout(new BorderLayout());
		add(bar, BorderLayout.CENTER);
		add(buttons, BorderLayout.EAST);
	}

	private double getMax() {
		return plot.canvas.getMaxDensity();
	}

	private void paintBar(Graphics g, int w, int h) {
		double t = plot.getSubspace().getDensityThreshold();
		int len = w - 2 * margin;
		int x = margin + (int) (Math.min(t, getMax()) / getMax() * len);
		g.setColor(Color.lightGray);
		g.fillRect(margin, h - 13, len, 6);
		g.setColor(Color.red);
		g.fillRect(x - 2, h - 18, 5, 16);
		g.setColor(Color.black);
		g.drawString("Threshold: " + (int) (t * 1000 + 0.5) / 1000.0, margin, 12);
	}

	private void moveThreshold(int x) {
		int len = bar.getWidth() - 2 * margin;
		double t = Math.max(0, Math.min(getMax(), (x - margin) / (double) len * getMax()));
		plot.thresholdChanged(t);
		repaint();
	}
}
