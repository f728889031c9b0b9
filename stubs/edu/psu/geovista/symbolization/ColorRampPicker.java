/* Stand-in for GeoVISTA's edu.psu.geovista.symbolization.ColorRampPicker (not served by any
   registry): a small replacement written from this project's callers. */
package edu.psu.geovista.symbolization;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JPanel;

/**
 * A panel choosing a low and a high color (click an end swatch), showing the ramp of nSwatches
 * colors interpolated between them.
 */
public class ColorRampPicker extends JPanel {
	private Color lowColor = Color.black;
	private Color highColor = Color.white;
	private int nSwatches = 5;

	private JPanel lowSwatch;
	private JPanel highSwatch;
	private JPanel ramp;

	public ColorRampPicker() {
		setLayout(new BorderLayout());
		lowSwatch = makeEndSwatch(true);
		highSwatch = makeEndSwatch(false);
		ramp = new JPanel();
		add(lowSwatch, BorderLayout.WEST);
		add(ramp, BorderLayout.CENTER);
		add(highSwatch, BorderLayout.EAST);
		resetRamp();
	}

	private JPanel makeEndSwatch(final boolean low) {
		JPanel p = new JPanel();
		p.setPreferredSize(new Dimension(40, 40));
		p.setBorder(BorderFactory.createRaisedBevelBorder());
		p.setToolTipText(low ? "Low color (click to change)" : "High color (click to change)");
		p.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				Color c = JColorChooser.showDialog(ColorRampPicker.this, low ? "Low Color" : "High Color",
						low ? lowColor : highColor);
				if (c == null) return;
				if (low) setLowColor(c);
				else setHighColor(c);
			}
		});
		return p;
	}

	private void resetRamp() {
		lowSwatch.setBackground(lowColor);
		highSwatch.setBackground(highColor);
		ramp.removeAll();
		ramp.setLayout(new GridLayout(1, nSwatches));
		Color[] colors = getColors();
		for (int i = 0; i < colors.length; i++) {
			JPanel s = new JPanel();
			s.setBackground(colors[i]);
			ramp.add(s);
		}
		ramp.revalidate();
		repaint();
	}

	public void setLowColor(Color c) {
		lowColor = c;
		resetRamp();
	}

	public void setHighColor(Color c) {
		highColor = c;
		resetRamp();
	}

	public void setNSwatches(int n) {
		nSwatches = n;
		resetRamp();
	}

	/** nSwatches colors from the low to the high color. */
	public Color[] getColors() {
		return getInterpolatedColorsOfAnyNumber(lowColor, highColor, nSwatches);
	}

	/** n colors from 'from' to 'to', both ends included (linear in RGB). */
	public Color[] getInterpolatedColorsOfAnyNumber(Color from, Color to, int n) {
		Color[] colors = new Color[n];
		for (int i = 0; i < n; i++) {
			double t = (n == 1) ? 0 : (double) i / (n - 1);
			colors[i] = new Color(
					(int) Math.round(from.getRed() + (to.getRed() - from.getRed()) * t),
					(int) Math.round(from.getGreen() + (to.getGreen() - from.getGreen()) * t),
					(int) Math.round(from.getBlue() + (to.getBlue() - from.getBlue()) * t));
		}
		return colors;
	}
}
