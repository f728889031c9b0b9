package edu.sc.geography.map;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

/**
 * this class used to show zoomable Legend Canvas, can zoom in, zoom out. use double click to pop up full legend interface show
 * attributes name, labels, color of each class
 */
public class LegendCanvas extends JPanel implements MouseListener, MouseMotionListener, KeyListener, ComponentListener
{

	private static final long serialVersionUID = -4373900425900641286L;
	public boolean debug = false;
	// values of extents
	float xMax = (float) -2147483.648 * 1000;
	float xMin = 0;
	float yMax;
	float yMin;
	// map extent in coord unit, in this
	// implementation screen
	// pixel position. If you want to
	// use it, this can be adjusted to
	// get absolute extents
	String xName = null;
	String yName = null;
	private float width;
	private float height;
	private float xratio;
	private float yratio;
	// ratio between coord : screen

	// margins around the legend boxes
	private int left_margin = 20, right_margin = 20, top_margin = 30, bottom_margin = 20;

	// margin to value these margins will be always adjusted when legend canvas
	// frame is resized
	private int left_x, bottom_y, top_y, right_x;

	// box size of rep. class intervals on
	// map

	private int boxWidth = 25;
	private int boxHeight = 20;
	private Legend legend;
	private static boolean HORIZONTAL = true;
	/**
	 * True while the full legend is open or embedded; it blocks a double click from opening a
	 * second one.
	 */
	public boolean fullextent = false;

	private Graphics g;

	/**
	 * Constructor
	 */
	public LegendCanvas(Legend legend)
	{
		if (debug) System.out.println("Construct LegendCanvas...");
		this.legend = legend;
		setBackground(Color.white);
		setForeground(Color.black);
		addComponentListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);

		setLayout(null);

	}

	/**
	 * zoom in
	 */
	protected void zoomIn()
	{
		setYMax(yMax / 2f);

		repaint();
	}

	/**
	 * zoom out
	 */
	protected void zoomOut()
	{
		setYMax(yMax * 2f);

		repaint();
	}

	// set methods
	/**
	 * set y max value
	 * 
	 * @param ymax
	 */
	private void setYMax(float ymax)
	{
		yMax = ymax;
		height = yMax - yMin;
	}

	// overridden methods
	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	public void paintComponent(Graphics g)
	{

		// A non-opaque canvas paints only the background and draws no boxes.
		if (!isOpaque())
		{
			super.paintComponent(g);
			return;
		}

		Graphics2D g2d = (Graphics2D) g;
		Dimension size = getSize();

		float w = (float) size.getWidth();
		float h = (float) size.getHeight();

		// Margins are fractions of the current size. A horizontal canvas of 400 x 100 gets left
		// 12, right 4, top 15 and bottom 15, leaving a drawing area 384 wide and 70 high.
		if (legend.design == HORIZONTAL)
		{
			this.left_margin = (int) (w * 0.03);
			this.right_margin = (int) (w * 0.01);
			this.top_margin = (int) (h * 0.15);
			this.bottom_margin = (int) (h * 0.15);

		}
		else
		{
			this.left_margin = (int) (w * 0.25);
			this.right_margin = (int) (w * 0.25);
			this.top_margin = (int) (h * 0.03);
			this.bottom_margin = (int) (h * 0.005);
		}

		// On the first paint width and height are still 0. Float division then yields infinity or
		// NaN rather than an exception.
		xratio = (w - 6 - left_margin - right_margin) / width; // ratio for x
		// coordinates
		// of unit

		yratio = (h - 6 - top_margin - bottom_margin) / height; // ratio for y
		// coordinates
		// of unit

		left_x = left_margin;
		bottom_y = (int) (h - bottom_margin);
		right_x = (int) (w - right_margin);
		top_y = top_margin;
		
		
		// width and height are replaced with the pixel extent of the drawing area, which the draw
		// methods divide among the classes.
		width = right_x-left_x;
		height = bottom_y-top_y;

		// The superclass call fills the white background before the boxes are drawn over it.
		super.paintComponent(g);

		if (legend.design == HORIZONTAL) drawPartialHorizontalLegend(g);
		else
			drawPartialVerticalLegend(g);
	}

	/**draw partial Horizontal legend 
	 * @param g
	 */
	private void drawPartialHorizontalLegend(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(Color.black);
		Font font = new Font("Serif", Font.BOLD, 14);
		g2.setFont(font);
		font = new Font("Serif", Font.PLAIN, 12);
		g2.setFont(font);

		// draw the class interval coloured rectangles
		int numberOfClasses = legend.getClassBreaks().length;

		// Each class gets an equal slot, with the box taking 80% of it as a gap. A width of 384
		// and 10 breaks give a slot of 38 and a box of 30.
		int shiftx = (int) (width / numberOfClasses);
		// Overwrites the shared box size, which Legend reads when computing preferred sizes.
		boxWidth = (int) (0.8 * shiftx);
		boxHeight = (int) (height);

		int x1 = left_x;
		int y1 = top_y;
		for (int i = 0; i < numberOfClasses; i++)
		{
			g2.setColor(Color.gray);
			g2.drawRect(x1, y1, boxWidth, boxHeight);
			g2.setColor(legend.getUnitColors(i));
			g2.fillRect(x1, y1, boxWidth, boxHeight);
			g2.setColor(Color.black);

			x1 = x1 + shiftx;
		}// END FOR -- i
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

	/**
	 * draw partial vertical legend
	 * 
	 * @param g
	 */
	private void drawPartialVerticalLegend(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(Color.black);
		Font font = new Font("Serif", Font.BOLD, 14);
		g2.setFont(font);
		font = new Font("Serif", Font.PLAIN, 12);
		g2.setFont(font);

		// draw the class interval coloured rectangles
		int numberOfClasses = legend.getClassBreaks().length;

		// Same split as the horizontal case, applied down the height. A height of 300 and 10
		// breaks give a slot of 30 and a box of 24.
		int shifty = (int) (height / numberOfClasses);
		boxHeight = (int) (0.8 * shifty);
		boxWidth = (int) (width);

		int x1 = left_x;
		int y1 = top_y;
		for (int i = 0; i < numberOfClasses; i++)
		{
			g2.setColor(Color.gray);
			g2.drawRect(x1, y1, boxWidth, boxHeight);
			g2.setColor(legend.getUnitColors(i));
			g2.fillRect(x1, y1, boxWidth, boxHeight);
			g2.setColor(Color.black);

			y1 += shifty;
		}// END FOR -- i

	}


	// kind of navigation
	/**
	 * @param p
	 * @param distance
	 * @return p-distance
	 */
	int ShiftNorth(int p, int distance)
	{
		// Screen y grows downward, so north subtracts and south adds.
		return p - distance;
	}

	/**
	 * @param p
	 * @param distance
	 * @return p+distance
	 */
	int ShiftSouth(int p, int distance)
	{
		return p + distance;
	}

	/**
	 * @param p
	 * @param distance
	 * @return p+distance
	 */
	int ShiftEast(int p, int distance)
	{
		return p + distance;
	}

	/**
	 * @param p
	 * @param distance
	 * @return p-distance
	 */
	int ShiftWest(int p, int distance)
	{
		return p - distance;
	}

	// MouseListener implementations
	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e)
	{
		// Only a double click opens the full legend. The fullextent flag keeps it from opening
		// again until the dialog is closed or the export finishes.
		if (e.getClickCount() == 2)
		{
			if (!fullextent)
			{
				fullextent = true;
				// open the full legend
				legend.drawFullLegend();
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e)
	{
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent )
	 */
	public void mouseReleased(MouseEvent e)
	{

	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
	 */
	public void mouseDragged(MouseEvent e)
	{

	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e)
	{

	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e)
	{

	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
	 */
	public void mouseMoved(MouseEvent e)
	{
	}

	// implementations of KeyListener
	/*
	 * (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	public void keyReleased(KeyEvent e)
	{
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(KeyEvent e)
	{

	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	public void keyTyped(KeyEvent e)
	{

	}

	// implementations of ComponentListener

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
	 */
	public void componentHidden(ComponentEvent e)
	{
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
	 */
	public void componentMoved(ComponentEvent e)
	{
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
	 */
	public void componentResized(ComponentEvent e)
	{

		Dimension size = getSize();

		float w = (float) size.getWidth();
		float h = (float) size.getHeight();

		// These fractions must match the ones in paintComponent, which recomputes the margins on
		// every paint.
		if (legend.design == HORIZONTAL)
		{
			this.left_margin = (int) (w * 0.03);
			this.right_margin = (int) (w * 0.01);
			this.top_margin = (int) (h * 0.15);
			this.bottom_margin = (int) (h * 0.15);

		}
		else
		{
			this.left_margin = (int) (w * 0.25);
			this.right_margin = (int) (w * 0.25);
			this.top_margin = (int) (h * 0.03);
			this.bottom_margin = (int) (h * 0.005);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
	 */
	public void componentShown(ComponentEvent e)
	{
	}

}// END class LegendCanvas
