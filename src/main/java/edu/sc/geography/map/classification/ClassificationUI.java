/*
 * Sorts the instances into classes on one variable and gives each class a color. setData reads
 * that variable from every instance and computes ascending breaks with the current
 * classificationMethod. When univariate normalization stats are supplied, it also maps the breaks
 * back to the original scale; setDataAndArbitraryBreaksOnOriginal takes the opposite path, from
 * caller-given original breaks to normalized ones. Both paths end in assignDataToClasses, which
 * rebuilds one BasicCell per break, puts each instance into its cell, colors the cells from the
 * scheme chosen by tune, and then notifies change listeners. The selection, indication,
 * color-array and mouse handlers have empty bodies.
 */
package edu.sc.geography.map.classification;

import edu.psu.geovista.ui.event.ColorArrayEvent;
import edu.psu.geovista.ui.event.ColorArrayListener;
import edu.psu.geovista.ui.event.IndicationEvent;
import edu.psu.geovista.ui.event.IndicationListener;
import edu.psu.geovista.ui.event.SelectionEvent;
import edu.psu.geovista.ui.event.SelectionListener;
import edu.sc.geography.data.HD.BasicCell;
import edu.sc.geography.data.HD.BasicInstanceInterface;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ClassificationUI extends JPanel implements SelectionListener,
		IndicationListener, ColorArrayListener, MouseListener,
		MouseMotionListener {

	private static final long serialVersionUID = -4751740674170820631L;

	/**
	 * Ascending upper bounds on the values as classified: class i holds values up to and including
	 * breaks[i]. Each successful classification replaces the array.
	 */
	private double[] breaks = null;

	/**
	 * The same bounds on the unnormalized scale, or null when no mapping applies or none was asked
	 * for.
	 */
	private double[] originalBreaks = null;

	/**
	 * One cell per break, rebuilt on every assignment, so a cell's index is its class ID.
	 */
	private BasicCell[] classcells;

	private String[] varnames;

	private int classificationMethod = ClassificationUtil.CLASSIFICATION_NATURALBREAKS;

	/**
	 * assignDataToClasses uses a scheme from the class count backwards: the highest class takes
	 * entry 0 and class 0 takes entry n-1.
	 */
	public static Color redbluecolors[] = {

	new Color(215, 48, 39), new Color(244, 109, 67),
			new Color(253, 174, 97), new Color(254, 224, 144),
			new Color(255, 255, 191), new Color(224, 243, 248),
			new Color(171, 217, 233), new Color(116, 173, 209),
			new Color(69, 117, 180)

	};

	public static Color redcolors[] = {

	new Color(139,69,19), new Color(178,34,34),
		new Color(205,92,92), new Color(255,0,0),
		new Color(255,140,0), new Color(255,160,122),
		new Color(255,222,173), new Color(255,228,225),
		new Color(255,240,245)

	};

	public static Color greencolors[] = {

	new Color(0, 69, 41), new Color(0, 104, 55),
			new Color(35, 132, 67), new Color(65, 171, 93),
			new Color(120, 198, 121), new Color(173, 221, 142),
			new Color(217, 240, 163), new Color(247, 252, 185),
			new Color(255, 255, 229)

	};

	/**
	 * Holds only seven entries, so this scheme can color at most seven classes.
	 */
	public static Color greencolors7[] = {

	new Color(0, 69, 41), new Color(0, 104, 55),
			new Color(35, 132, 67), new Color(65, 171, 93),
			new Color(120, 198, 121), new Color(173, 221, 142),
			new Color(217, 240, 163)

	};

	private Color[] bluecolors = { new Color(25,25,112), new Color(72,61,139),
			new Color(0,0,205), new Color(65,105,225),
			new Color(0,0,255), new Color(30,144,255),
			new Color(0,191,255), new Color(135,206,250),
			new Color(173,216,230)

	};

	/**
	 * The row order matches the REDBLUE to GREEN7 constants and schemeNames, and tune picks the
	 * row.
	 */
	private Color[][] colors = { redbluecolors, redcolors,
			greencolors, bluecolors, greencolors7 };

	public static int REDBLUE = 0;
	public static int RED = 1;
	public static int GREEN = 2;
	public static int BLUE = 3;
	public static int GREEN7 = 4;
	public String[] schemeNames = { "RedBlue", "Red", "Green", "Blue", "Green7" };

	private int tune = REDBLUE;

	public ClassificationUI() {
	}

	/**
	 * Does nothing when data_ is null or fewer than two classes are asked for, so the earlier
	 * breaks and cells stay. Any earlier originalBreaks are cleared, because these breaks are
	 * never mapped back.
	 */
	public void setData(BasicInstanceInterface[] data_, int variable,
			int numclasses) {

		if (data_ == null || numclasses < 2)
			return;

		double[] data = new double[data_.length];

		for (int i = 0; i < data.length; i++) {
			data[i] = data_[i].getElement(variable);
		}

		if (classificationMethod == ClassificationUtil.CLASSIFICATION_NATURALBREAKS) {
			breaks = JenkOptimization.getBreaks(data, numclasses);
		} else if (classificationMethod == ClassificationUtil.CLASSIFICATION_QUANTILE) {
			breaks = QuantileClassification.getBreaks(data, numclasses);
		} else if (classificationMethod == ClassificationUtil.CLASSIFICATION_EQUALINTERVAL) {
			breaks = EqualIntervalClassification.getBreaks(data, numclasses);
		} else if (classificationMethod == ClassificationUtil.CLASSIFICATION_EQUAL_CLASS_VALUE_SUMS) {
			breaks = EqualClassValueSumsClassification.getBreaks(data,
					numclasses);
		}

		originalBreaks = null;

		assignDataToClasses(data_, variable, breaks);

	}

	/**
	 * Same as the three-argument form, except that a univariate call also fills originalBreaks
	 * from stat. stat holds min, max, mean and standard deviation at indices 0 to 3.
	 */
	public void setData(BasicInstanceInterface[] data_, int variable,
			int numclasses, boolean univariate, double[] stat) {

		if (data_ == null || numclasses < 2)
			return;

		double[] data = new double[data_.length];

		for (int i = 0; i < data.length; i++) {
			data[i] = data_[i].getElement(variable);
		}

		if (classificationMethod == ClassificationUtil.CLASSIFICATION_NATURALBREAKS) {
			breaks = JenkOptimization.getBreaks(data, numclasses);
		} else if (classificationMethod == ClassificationUtil.CLASSIFICATION_QUANTILE) {
			breaks = QuantileClassification.getBreaks(data, numclasses);
		} else if (classificationMethod == ClassificationUtil.CLASSIFICATION_EQUALINTERVAL) {
			breaks = EqualIntervalClassification.getBreaks(data, numclasses);
		} else if (classificationMethod == ClassificationUtil.CLASSIFICATION_EQUAL_CLASS_VALUE_SUMS) {
			breaks = EqualClassValueSumsClassification.getBreaks(data,
					numclasses);
		}

		if (univariate) {
			originalBreaks = transformBreaksIntoOriginalBreaks(breaks, data_,
					variable, stat);
		} else {
			originalBreaks = null;
		}

		assignDataToClasses(data_, variable, breaks);

	}

	/**
	 * Only the first instance's normalization code is read, and it stands for every instance: 0
	 * means min-max, 1 means z-score. Any other code, or null, returns null.
	 */
	private double[] transformBreaksIntoOriginalBreaks(double[] brks,
			BasicInstanceInterface[] data, int var, double[] stats) {

		double[] brksT = new double[brks.length];

		if (data[0].getNormalization(var) != null) {
			if (data[0].getNormalization(var) == 0) {// min-max normalization

				double min = stats[0];
				double max = stats[1];
				for (int i = 0; i < brks.length; i++) {
					// Undoes (value - min) / (max - min). With min 10 and max 50, a break of 0.25
					// becomes 20.
					brksT[i] = min + (max - min) * brks[i];
				}

				return brksT;

			} else if (data[0].getNormalization(var) == 1) {// z-score
															// normalization

				double mean = stats[2];
				// A z-score break b becomes mean + dev * b; with mean 100 and dev 15, a break of
				// 1.0 becomes 115.
				double dev = stats[3];
				for (int i = 0; i < brks.length - 1; i++) {
					brksT[i] = mean + dev * brks[i];
				}
				// The top break stays open at MAX_VALUE instead of being scaled, so the last class
				// still takes every larger value.
				brksT[brksT.length - 1] = Double.MAX_VALUE;

				return brksT;
			} else {
				return null;
			}
		} else {
			return null;
		}

	}

	// Manually specify breaks on the original data
	public void setDataAndArbitraryBreaksOnOriginal(
			BasicInstanceInterface[] data_, int variable, boolean univariate,
			double[] stat, double[] brksT) {

		// Acts only for univariate data. With null input, fewer than two breaks or an unknown
		// normalization, the method returns and leaves all state as it was.
		if (univariate) {

			if (data_ == null || brksT == null)
				return;

			if (brksT.length < 2)
				return;

			double[] brks = transformOriginalBreaksIntoBreaks(brksT, data_,
					variable, stat);
			if (brks == null)
				return;

			// The caller's array is stored itself, not a copy, so later writes to it show through
			// getOriginalBreaks.
			originalBreaks = brksT;

			breaks = brks;

			assignDataToClasses(data_, variable, breaks);

		}

	}

	// should return breaks on transformed data
	private double[] transformOriginalBreaksIntoBreaks(double[] brksT_,
			BasicInstanceInterface[] data, int var, double[] stats) {

		// Inverse of transformBreaksIntoOriginalBreaks. With min 10 and max 50, an original break
		// of 20 gives (20 - 10) / 40 = 0.25.
		double[] brks = new double[brksT_.length];

		// Mirrors transformBreaksIntoOriginalBreaks, with the same stats layout and normalization
		// codes.
		if (data[0].getNormalization(var) != null) {
			if (data[0].getNormalization(var) == 0) {// min-max normalization

				double min = stats[0];
				double max = stats[1];
				for (int i = 0; i < brks.length; i++) {
					brks[i] = (brksT_[i] - min) / (max - min);
				}

				return brks;

			} else if (data[0].getNormalization(var) == 1) {// z-score
															// normalization

				double mean = stats[2];
				double dev = stats[3];
				for (int i = 0; i < brks.length - 1; i++) {
					// With mean 100 and dev 15, an original break of 115 gives 1.0. The last given
					// break is not used, because the top is set to MAX_VALUE.
					brks[i] = (brksT_[i] - mean) / dev;
				}
				brks[brks.length - 1] = Double.MAX_VALUE;

				return brks;
			} else {
				return null;
			}
		} else {
			return null;
		}

	}

	/**
	 * The live array from the last assignment, or null before any classification.
	 */
	public BasicCell[] getClassCells() {
		return classcells;
	}

	public String[] getVariableNames() {
		return varnames;
	}

	public int getClassificationMethod() {
		return classificationMethod;
	}

	public void setClassificationMethod(int c) {
		classificationMethod = c;
	}

	public double[] getBreaks() {
		return breaks;
	}

	public double[] getOriginalBreaks() {
		return originalBreaks;
	}

	public int getTune() {
		return tune;
	}

	public void setTune(int tune) {
		this.tune = tune;
	}

	/**
	 * The rows are looked up by tune, so tune must stay a valid row index of the new table.
	 */
	public void setColors(Color[][] colors) {
		this.colors = colors;
	}

	public Color[] getColors() {
		return colors[tune];
	}

	/**
	 * Every dimension of the first instance becomes a cell dimension, named var0, var1 and so on.
	 * Each instance is added to its class cell and takes that cell as its parent group.
	 */
	private void assignDataToClasses(BasicInstanceInterface[] data_,
			int variable, double[] breaks) {

		int datalen = data_.length;

		classcells = new BasicCell[breaks.length];
		int[] dims = new int[data_[0].getNumOfDimensions()];
		varnames = new String[dims.length];

		for (int i = 0; i < dims.length; i++) {
			dims[i] = i;
			varnames[i] = "var" + i;
		}

		for (int i = 0; i < breaks.length; i++) {
			classcells[i] = new BasicCell(i, dims, null, true);
		}

		// The offset cancels out, so class c gets entry breaks.length - c - 1. With a nine-color
		// scheme and five breaks, class 0 gets entry 4 and class 4 gets entry 0. There must be no
		// more breaks than colors, or the index goes below zero.
		int offset = colors[tune].length - breaks.length;

		for (int data = 0; data < datalen; data++) {
			double value = data_[data].getElement(variable);
			int classid = findClassID(value, breaks);
			classcells[classid].addInstance(data_[data], true);
			data_[data].setParentGroup(classcells[classid]);
			classcells[classid]
					.setHDColor(colors[tune][colors[tune].length
							- classid - 1 - offset]);
		}

		// Fired only after every cell is filled, so listeners see a complete classification.
		fireStateChanged(new ChangeEvent(this));
	}

	/**
	 * Classes include their upper break: the first break not below the value wins. The negated
	 * test also puts NaN into class 0. A value above every break, as arbitrary breaks may leave,
	 * goes to the top class.
	 */
	private int findClassID(double value, double[] breaks) {

		for (int i = 0; i < breaks.length; i++) {
			if (!(value > breaks[i]))
				return i;
		}

		return breaks.length - 1;

	}

	@Override
	public void selectionChanged(SelectionEvent e) {

	}

	@Override
	public void indicationChanged(IndicationEvent e) {

	}

	@Override
	public void colorArrayChanged(ColorArrayEvent e) {

	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	@Override
	public void mousePressed(MouseEvent e) {

	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		
	}

	@Override
	public void mouseMoved(MouseEvent e) {

	}

	/**
	 * A copy-on-write list: add and remove swap in a new Vector rather than editing the old one.
	 */
	private transient Vector changeListeners;

	/**
	 * The listener is removed from a fresh copy, so a fire loop already walking the old Vector is
	 * not disturbed.
	 */
	public synchronized void removeChangeListener(ChangeListener l) {
		if (changeListeners != null && changeListeners.contains(l)) {
			Vector v = (Vector) changeListeners.clone();
			v.removeElement(l);
			changeListeners = v;
		}
	}

	/**
	 * A listener already present is not added twice.
	 */
	public synchronized void addChangeListener(ChangeListener l) {
		Vector v = changeListeners == null ? new Vector(2)
				: (Vector) changeListeners.clone();

		if (!v.contains(l)) {
			v.addElement(l);
			changeListeners = v;
		}
	}

	/**
	 * The field is read once into a local, so listener changes made during the loop take effect on
	 * the next fire.
	 */
	protected void fireStateChanged(ChangeEvent e) {
		if (changeListeners != null) {
			Vector listeners = changeListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				((ChangeListener) listeners.elementAt(i)).stateChanged(e);
			}
		}
	}

}
