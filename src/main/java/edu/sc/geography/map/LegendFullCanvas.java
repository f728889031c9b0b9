package edu.sc.geography.map;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.text.DecimalFormat;

import javax.swing.JPanel;

/**
 * the full legend interface popped up by the legend canvas: shows the attribute name (title), and
 * for each class its color box and its label or value range
 */
public class LegendFullCanvas extends JPanel
{

	private static final long serialVersionUID = 1L;
	// margins around the legend rows
	private int left_margin = 20, top_margin = 30, bottom_margin = 20;

	// box size of rep. class intervals; replaced on every paint
	private int boxWidth = 25;
	private int boxHeight = 20;
	private Legend legend;
	/**
	 * true lists the classes last-first
	 */
	private boolean reverse;
	private static int QUANTITIES = 0;
	private DecimalFormat format = new DecimalFormat("#,##0.###");

	/**
	 * Constructor
	 */
	public LegendFullCanvas(Legend legend, boolean reverse)
	{
		this.legend = legend;
		this.reverse = reverse;
		setBackground(Color.white);
		setForeground(Color.black);
		setOpaque(true);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	public void paintComponent(Graphics g)
	{
		// The white background must be painted: an exported image has no alpha.
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		Dimension size = getSize();
		int w = (int) size.getWidth();
		int h = (int) size.getHeight();

		g2.setColor(Color.black);
		Font font = new Font("Serif", Font.BOLD, 14);
		g2.setFont(font);
		g2.drawString(legend.getTitle(), left_margin, top_margin - 10);
		font = new Font("Serif", Font.PLAIN, 12);
		g2.setFont(font);
		FontMetrics fm = g2.getFontMetrics();

		int numberOfClasses = legend.getClassBreaks().length;
		// Each class gets an equal row, with the box taking 80% of it.
		int shifty = (h - top_margin - bottom_margin) / numberOfClasses;
		boxHeight = (int) (0.8 * shifty);
		boxWidth = Math.min(w / 5, 2 * boxHeight);

		int x1 = left_margin;
		int y1 = top_margin;
		for (int k = 0; k < numberOfClasses; k++)
		{
			int i = reverse ? numberOfClasses - 1 - k : k;
			g2.setColor(legend.getUnitColors(i));
			g2.fillRect(x1, y1, boxWidth, boxHeight);
			g2.setColor(Color.gray);
			g2.drawRect(x1, y1, boxWidth, boxHeight);
			g2.setColor(Color.black);
			g2.drawString(getClassLabel(i), x1 + boxWidth + 10, y1 + (boxHeight + fm.getAscent()) / 2);
			y1 += shifty;
		}
	}

	/**
	 * @return the value range of class i for quantities, else its label
	 */
	private String getClassLabel(int i)
	{
		if (legend.getClassType() == QUANTITIES)
		{
			if (i == 0)
				return "<= " + format.format(legend.getClassBreak(0));
			// the classifications leave the last class open at Double.MAX_VALUE
			if (legend.getClassBreak(i) == Double.MAX_VALUE)
				return "> " + format.format(legend.getClassBreak(i - 1));
			return format.format(legend.getClassBreak(i - 1)) + " - " + format.format(legend.getClassBreak(i));
		}
		if (legend.labels != null && legend.labels[i] != null)
			return legend.labels[i];
		return format.format(legend.getClassBreak(i));
	}

	/**
	 * @return preferred box width
	 */
	public int getBoxWidth()
	{
		return boxWidth;
	}

	/**
	 * @return preferred box height
	 */
	public int getBoxHeight()
	{
		return boxHeight;
	}
}
