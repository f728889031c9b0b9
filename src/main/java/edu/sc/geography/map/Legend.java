/*
 * Holds one classification (colors, break values, title, class type, orientation and labels) and
 * shows it two ways: a compact LegendCanvas in the center of this panel, and a full
 * LegendFullCanvas in a non-modal dialog that is rebuilt each time it is opened. setData replaces
 * the state and repaints the compact canvas, and exportToImage renders the full view off-screen to
 * a PNG. The canvas's public fullextent flag is shared state. LegendCanvas sets it on a
 * double-click before opening the dialog, and drawFullLegendWithoutFrame also sets it; closing the
 * dialog and finishing an export clear it. Static orange palettes of 4 to 9 colors, in both
 * orders, supply class colors.
 */
package edu.sc.geography.map;

import edu.sc.geography.data.DataSetByInstances;
import edu.sc.geography.data.ReadCSVFile;
import edu.sc.geography.map.classification.ClassificationUtil;
import edu.sc.geography.util.findDataFolder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * this legend panel shows label of thematic layer
 */
public class Legend extends JPanel
{

	private static final long serialVersionUID = -8363373200125773083L;
	public boolean debug = false;
	private static String cvsdatafolder = findDataFolder.find("guolab");
	/**
	 * Used only by main, to find the sample county CSV file.
	 */
	private static String folderName = cvsdatafolder + "/migration2000";
	/**
	 * Each palette runs from light to dark, and its Reverse twin holds the same colors from dark
	 * to light; alpha 180 of 255 makes every box partly transparent.
	 */
	private static Color[] colorOrange4 =
	{ new Color(255, 255, 212, 180), new Color(254, 217, 142, 180), new Color(254, 153, 41, 180), new Color(204, 76, 2, 180) };
	private static Color[] colorOrange4Reverse =
	{ new Color(204, 76, 2, 180), new Color(254, 153, 41, 180), new Color(254, 217, 142, 180), new Color(255, 255, 212, 180) };

	private static Color[] colorOrange5 =
	{ new Color(255, 255, 212, 180), new Color(254, 217, 142, 180), new Color(254, 153, 41, 180),
			new Color(217, 95, 14, 180), new Color(153, 52, 4, 180) };
	private static Color[] colorOrange5Reverse =
	{ new Color(153, 52, 4, 180), new Color(217, 95, 14, 180), new Color(254, 153, 41, 180), new Color(254, 217, 142, 180),
			new Color(255, 255, 212, 180) };

	private static Color[] colorOrange6 =
	{ new Color(255, 255, 212, 180), new Color(254, 227, 145, 180), new Color(254, 196, 79, 180), new Color(254, 153, 41, 180),
			new Color(217, 95, 14, 180), new Color(153, 52, 4, 180) };
	private static Color[] colorOrange6Reverse =
	{ new Color(153, 52, 4, 180), new Color(217, 95, 14, 180), new Color(254, 153, 41, 180), new Color(254, 196, 79, 180),
			new Color(254, 227, 145, 180), new Color(255, 255, 212, 180) };

	private static Color[] colorOrange7 =
	{ new Color(255, 255, 212, 180), new Color(254, 227, 145, 180), new Color(254, 196, 79, 180), new Color(254, 153, 41, 180),
			new Color(236, 112, 20, 180), new Color(204, 76, 2, 180), new Color(140, 45, 4, 180) };
	private static Color[] colorOrange7Reverse =
	{ new Color(140, 45, 4, 180), new Color(204, 76, 2, 180), new Color(236, 112, 20, 180), new Color(254, 153, 41, 180),
			new Color(254, 196, 79, 180), new Color(254, 227, 145, 180), new Color(255, 255, 212, 180) };

	private static Color[] colorOrange8 =
	{ new Color(255, 255, 229, 180), new Color(255, 247, 188, 180), new Color(254, 227, 145, 180),
			new Color(254, 196, 79, 180), new Color(254, 153, 41, 180), new Color(236, 112, 20, 180), new Color(204, 76, 2, 180),
			new Color(140, 45, 4, 180) };
	private static Color[] colorOrange8Reverse =
	{ new Color(140, 45, 4, 180), new Color(204, 76, 2, 180), new Color(236, 112, 20, 180), new Color(254, 153, 41, 180),
			new Color(254, 196, 79, 180), new Color(254, 227, 145, 180), new Color(255, 247, 188, 180),
			new Color(255, 255, 229, 180) };

	private static Color[] colorOrange9 =
	{ new Color(255, 255, 229, 180), new Color(255, 247, 188, 180), new Color(254, 227, 145, 180), new Color(254, 196, 79, 180),
			new Color(254, 153, 41, 180), new Color(236, 112, 20, 180), new Color(204, 76, 2, 180), new Color(153, 52, 4, 180),
			new Color(102, 37, 6, 180) };
	private static Color[] colorOrange9Reverse =
	{ new Color(102, 37, 6, 180), new Color(153, 52, 4, 180), new Color(204, 76, 2, 180), new Color(236, 112, 20, 180),
			new Color(254, 153, 41, 180), new Color(254, 196, 79, 180), new Color(254, 227, 145, 180),
			new Color(255, 247, 188, 180), new Color(255, 255, 229, 180) };

	public LegendCanvas canvas;
	public LegendFullCanvas fullcanvas;
	/**
	 * Read in parallel with classBreaks: LegendCanvas draws one box per break and asks
	 * getUnitColors(i) for each, so this array needs at least classBreaks.length entries.
	 */
	private Color[] unitColors;
	private double[] classBreaks;
	private String title = "Legend";
	protected String[] labels;
	private int classType;
	/**
	 * True means horizontal, compared against HORIZONTAL by this class and by LegendCanvas.
	 */
	public boolean design;
	private static boolean HORIZONTAL = true;
	private static int QUANTITIES = 0;
	private static int UNIQUE_VALUES = 1;
	private JDialog fullLegend;
	/**
	 * Hidden owner frame for the full-legend dialog.
	 */
	private JFrame dummyframe = new JFrame();

	// listener implemented
	private transient java.util.Vector changeListeners;

	/**
	 * Constructor
	 */

	public Legend()
	{
		// false makes the dialog non-modal, so the map stays usable while it is open.
		fullLegend = new JDialog(dummyframe, title, false);
		fullLegend.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				// Clearing the flag lets the next double-click on the compact canvas open the
				// dialog again.
				canvas.fullextent = false;
			}
		});
		// One gray color and one break let the canvas paint a single box before setData is called.
		unitColors = new Color[]
		{ Color.gray };
		classBreaks = new double[]
		{ 0 };

		canvas = new LegendCanvas(this);
		setLayout(new BorderLayout());
		add(canvas, BorderLayout.CENTER);
		validate();
	}

	/**
	 * set color, break value, design to draw legend
	 * 
	 * @param title
	 * @param unitcolors
	 * @param classbreaks
	 * @param classType
	 * @param horizontal
	 * @param labels
	 */
	public void setData(String title, Color[] unitcolors, double[] classbreaks, int classType, boolean horizontal, String[] labels)
	{

		// Arrays are kept by reference, so later changes by the caller appear at the next repaint.
		this.unitColors = unitcolors;
		this.classBreaks = classbreaks;
		this.title = title;
		this.classType = classType;
		this.design = horizontal;
		this.labels = labels;
		// Keeps the dialog title in step with the legend title.
		this.fullLegend.setTitle(title);
		canvas.repaint();
	}

	/**
	 * @param number
	 *            of classes
	 * @return array of color used in draw legend
	 */
	public static Color[] getColorOrange(int numberOFClasses)
	{
		// Stays null for any count outside 4 to 9. The shared static arrays are returned
		// themselves, so writing into one changes the palette for every later caller.
		Color[] color = null;
		switch (numberOFClasses)
		{
		case 4:
			return colorOrange4;

		case 5:
			return colorOrange5;

		case 6:
			return colorOrange6;

		case 7:
			return colorOrange7;

		case 8:
			return colorOrange8;

		case 9:
			return colorOrange9;

		default:
			return color;
		}

	}

	/**
	 * @param number
	 *            of classes
	 * @return array of color used in draw legend
	 */
	public static Color[] getReverseColorOrange(int numberOFClasses)
	{
		// Same rule as getColorOrange: null outside 4 to 9, shared arrays otherwise.
		Color[] color = null;
		switch (numberOFClasses)
		{
		case 4:
			return colorOrange4Reverse;

		case 5:
			return colorOrange5Reverse;

		case 6:
			return colorOrange6Reverse;

		case 7:
			return colorOrange7Reverse;

		case 8:
			return colorOrange8Reverse;

		case 9:
			return colorOrange9Reverse;

		default:
			return color;
		}

	}

	/**
	 * draw full Legend in a frame
	 */
	public void drawFullLegend()
	{
		// Drops the old full canvas so the dialog never holds two, then builds a fresh one from
		// the current data in non-reversed order.
		if (fullcanvas != null)
		{
			fullLegend.remove(fullcanvas);
			fullcanvas = null;
		}
		fullcanvas = new LegendFullCanvas(this, false);

		fullLegend.setLayout(new BorderLayout());
		fullLegend.add(fullcanvas, BorderLayout.CENTER);
		// Size is computed only when the dialog is hidden, so an open dialog the user has resized
		// keeps its size.
		if (!fullLegend.isVisible())
		{
			fullLegend.setBounds(0, 0, getPrefFullLegendWidth(), getPrefFullLegendHeight());
		}
		fullLegend.validate();
		fullLegend.setVisible(true);
	}

	/**
	 * draw full Legend in a panel without a frame
	 */
	public JPanel drawFullLegendWithoutFrame(int width, int height, boolean reverse)
	{
		// The panel is not added to the dialog; the caller places it. Setting fullextent stops
		// double-clicks on the compact canvas from opening the dialog meanwhile.
		fullcanvas = new LegendFullCanvas(this, reverse);
		fullcanvas.setPreferredSize(new Dimension(width, height));
		canvas.fullextent = true;
		return fullcanvas;
	}

	/**
	 * export the full Legend to a PNG image
	 */
	public void exportToImage(String filename)
	{
		// Showing the dialog first lays out fullcanvas so getSize returns real dimensions. A zero
		// width or height would make the BufferedImage constructor throw.
		drawFullLegend();
		Dimension size = fullcanvas.getSize();
		BufferedImage myImage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = myImage.createGraphics();
		fullcanvas.paint(g2);
		g2.dispose();

		try
		{
			// Any extension is replaced: "map.jpg" becomes "map.png" and "legend" becomes
			// "legend.png". idx > 0 keeps a leading dot, so ".png" becomes ".png.png".
			int idx = filename.lastIndexOf('.');
			if (idx > 0)
				filename = filename.substring(0, idx);
			// the output file
			ImageIO.write(myImage, "PNG", new File(filename + ".png"));
		}
		catch (IOException e)
		{
			// A write failure is only printed; the method still resets the flag and hides the
			// dialog.
			e.printStackTrace();
		}
		canvas.fullextent = false;
		fullLegend.setVisible(false);
	}

	/**
	 * @return preferred width of Full legend
	 */
	private int getPrefFullLegendWidth()
	{
		// Stays -1 when classType is neither QUANTITIES nor UNIQUE_VALUES.
		int legendwidth = -1;
		if (classType == QUANTITIES)
			legendwidth = fullcanvas.getBoxWidth() * 8;
		else if (classType == UNIQUE_VALUES)
			legendwidth = fullcanvas.getBoxWidth() * 5;

		return legendwidth;
	}

	/**
	 * @return preferred height of Full legend
	 */
	private int getPrefFullLegendHeight()
	{
		// Three box heights per class interval: 10 breaks with a box height of 20 give 20*3*9 =
		// 540. A single break gives 0.
		int legendheight = fullcanvas.getBoxHeight() * 3 * (classBreaks.length - 1);
		return legendheight;
	}

	/**
	 * @return preferred width of legend
	 */
	private int getPreferredWidth()
	{
		// Box sizes come from the last paint of the canvas, or its defaults of 25 by 20 before the
		// first paint. Horizontal with 10 breaks: 25*2.2*9 = 495; vertical: 20*4 = 80.
		int legendwidth = 0;
		if (design == HORIZONTAL)
			legendwidth = (int) (canvas.getBoxWidth() * 2.2f * (classBreaks.length - 1));
		else
			legendwidth = canvas.getBoxHeight() * 4;
		return legendwidth;
	}

	/**
	 * @return preferred height of legend
	 */
	private int getPreferredHeight()
	{
		// Horizontal: 25*4 = 100; vertical with 10 breaks: (int)(20*2.4*9) = 432.
		int legendheight = 0;
		if (design == HORIZONTAL)
			legendheight = canvas.getBoxWidth() * 4;
		else
			legendheight = (int) (canvas.getBoxHeight() * 2.4f * (classBreaks.length - 1));

		return legendheight;
	}

	/**
	 * @return class type
	 */
	public int getClassType()
	{
		return this.classType;
	}

	/**
	 * @return array of break values
	 */
	public double[] getClassBreaks()
	{
		return classBreaks;
	}

	/**
	 * @return string, title
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * @return color used in draw legend for specific index
	 */
	public Color getUnitColors(int index)
	{
		// No bounds check; an index at or past the array length throws
		// ArrayIndexOutOfBoundsException.
		return unitColors[index];
	}

	/**
	 * get break value of legend for specific index
	 * 
	 * @return double,class break
	 */
	public double getClassBreak(int index)
	{
		return classBreaks[index];
	}

	/**
	 * implement remove Change Listener
	 * 
	 * @param l
	 */
	public synchronized void removeChangeListener(ChangeListener l)
	{
		// Copy-on-write: a new vector replaces the old one instead of changing it, so a
		// fireStateChanged loop still holding the old vector is not disturbed.
		if (changeListeners != null && changeListeners.contains(l))
		{
			java.util.Vector v = (java.util.Vector) changeListeners.clone();
			v.removeElement(l);
			changeListeners = v;
		}
	}

	/**
	 * implement add Change Listener
	 * 
	 * @param l
	 */
	public synchronized void addChangeListener(ChangeListener l)
	{
		// Duplicates are ignored; the field is replaced only when the listener is new.
		java.util.Vector v = (changeListeners == null ? new java.util.Vector(2) : (java.util.Vector) changeListeners.clone());
		if (!v.contains(l))
		{
			v.addElement(l);
			changeListeners = v;
		}
	}

	/**
	 * implement fire state Changed
	 * 
	 * @param e
	 */
	protected void fireStateChanged(ChangeEvent e)
	{
		if (changeListeners != null)
		{
			// Reads the field once. A concurrent add or remove swaps in a new vector and leaves
			// the one being iterated unchanged, which is why this method needs no lock.
			java.util.Vector listeners = changeListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
			{
				((ChangeListener) listeners.elementAt(i)).stateChanged(e);
			}
		}
	}

	/**
	 * Demo: reads the county CSV, classifies column 3 into 9 natural-break classes and shows a
	 * horizontal legend for it.
	 */
	public static void main(String[] args)
	{

		String shapecsvfilename = folderName + "/continental_cnty_simplified.csv";
		File fileShpCSV = new File(shapecsvfilename);
		System.out.println("Shape attributes(Population): " + fileShpCSV.getName());
		ReadCSVFile shpCSV = new ReadCSVFile(fileShpCSV, true);
		int rCnt = shpCSV.rowCount;
		// int number of rows
		DataSetByInstances data = shpCSV.getDataSetByInstances();
		String[] attNames = data.getAttNames();
		float[] attributes = new float[rCnt];
		for (int i = 0; i < rCnt; i++)
		{
			// Float.parseFloat throws NumberFormatException on a non-numeric cell.
			attributes[i] = Float.parseFloat(shpCSV.values[i][3]);
		}
		double[] classBreaks = ClassificationUtil.getBreaks(attributes, ClassificationUtil.CLASSIFICATION_NATURALBREAKS, 9);

		Legend testlegend = new Legend();
		// The palette is picked by the number of break values, so it is null unless getBreaks
		// returns between 4 and 9 values.
		testlegend.setData(attNames[3], getColorOrange(classBreaks.length), classBreaks, 0, true, null);

		JFrame frame = new JFrame();
		frame.getContentPane().setLayout(new GridLayout(1, 1));
		frame.getContentPane().add(testlegend);
		// Sized before the frame is shown, so the canvas's default box sizes are used.
		frame.setBounds(0, 0, testlegend.getPreferredWidth(), testlegend.getPreferredHeight());
		frame.setVisible(true);

		// Closing this frame ends the JVM.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

}
