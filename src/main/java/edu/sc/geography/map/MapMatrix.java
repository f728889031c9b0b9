/*
 * Shows one small map per label variable in a grid and links each shape in each map to an
 * observation id. setData matches units to shapes by name, builds one Map and one polygon layer
 * per label, then lays the maps out and colours them. setSelectableCells then fills the two-way
 * table between (label, shape) and observation id, and selection and indication both go through
 * that table. A selection or indication made in one of these maps is turned into ids and fired to
 * listeners, while events from elsewhere are drawn by turning ids back into map and shape. setData
 * must run first: before it, recolor, layout and the event handlers do nothing, and
 * setSelectableCells has no table to fill.
 */
package edu.sc.geography.map;

import edu.psu.geovista.ui.event.ColorArrayEvent;
import edu.psu.geovista.ui.event.ColorArrayListener;
import edu.psu.geovista.ui.event.IndicationEvent;
import edu.psu.geovista.ui.event.IndicationListener;
import edu.psu.geovista.ui.event.SelectionEvent;
import edu.psu.geovista.ui.event.SelectionListener;
import edu.sc.geography.dimension.Variable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Shape;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Small-multiple maps: one map per label variable (e.g. one per year), each unit coloured by the
 * class of its value or by the observation colours. Selection and indication are exchanged by
 * observation id (see setSelectableCells).
 */
public class MapMatrix extends JPanel implements SelectionListener,
		IndicationListener, ColorArrayListener {

	/**
	 * Default fill, kept for shapes with no unit, with no observation colour for their id, or when
	 * no breaks or colours are set and every value is equal.
	 */
	private static final Color NO_DATA = new Color(220, 220, 220);

	// the layers handed to each new Map(MapMatrix)
	int numOfLayers = 0;
	/**
	 * Only slot 0 is used; setData replaces it and numOfLayers just before creating each
	 * Map(this).
	 */
	Layer[] mapLayers = new Layer[10];

	private Variable[] labelVars;
	private double[][] data;
	private Shape[] shapes;

	// unit index -> shape index (-1: no shape of that name), and back
	private int[] unitToShape;
	/**
	 * When several units share a shape's name, the last unit wins here: units {"A","A"} and shape
	 * "A" at index 0 give unitToShape {0,0} and shapeToUnit[0] = 1.
	 */
	private int[] shapeToUnit;

	private Map[] maps;
	private Layer[] layers;
	private JPanel[] cells;
	// display position -> label index
	private int[] order;
	private int mapsPerRow;

	// [label][shape] -> observation id (-1: none); id -> {label, shape}
	private int[][] cellToId;
	private HashMap<Integer, int[]> idToCell = new HashMap<Integer, int[]>();

	private double[] breaks;
	private Color[] colors;
	private Color[] observationColors;
	/**
	 * Set by colorArrayChanged; cleared by setBreaks or setColors once both breaks and colors are
	 * non-null.
	 */
	private boolean useObservationColors = false;

	private transient Vector selectionListeners;
	private transient Vector indicationListeners;

	public MapMatrix() {
		super();
	}

	/**
	 * data is [labelVars.length][unitNames.length]; units are matched to shapes by name.
	 */
	public void setData(Variable[] labelVars, double[][] data,
			String[] shapeNames, String[] unitNames, boolean bothGeographic,
			Shape[] shapes) {
		this.labelVars = labelVars;
		this.data = data;
		this.shapes = shapes;

		unitToShape = new int[unitNames.length];
		shapeToUnit = new int[shapes.length];
		Arrays.fill(shapeToUnit, -1);
		for (int u = 0; u < unitNames.length; u++) {
			unitToShape[u] = -1;
			// The bound on both arrays leaves shape names beyond shapes.length unmatched.
			for (int s = 0; s < shapeNames.length && s < shapes.length; s++) {
				if (shapeNames[s] != null && shapeNames[s].equals(unitNames[u])) {
					unitToShape[u] = s;
					shapeToUnit[s] = u;
					break;
				}
			}
		}

		int n = labelVars.length;
		maps = new Map[n];
		layers = new Layer[n];
		cells = new JPanel[n];
		order = new int[n];
		// Every entry stays -1 until setSelectableCells runs, so a selection made in a map before
		// then fires an empty id list.
		cellToId = new int[n][shapes.length];
		idToCell.clear();
		for (int l = 0; l < n; l++) {
			Arrays.fill(cellToId[l], -1);
			order[l] = l;
			// each map gets its own layer, so colours and selections stay per map
			mapLayers[0] = new LayerPolygon(shapes, 5);
			numOfLayers = 1;
			layers[l] = mapLayers[0];
			maps[l] = new Map(this);
			maps[l].setPreferredSize(new Dimension(190, 130));
			maps[l].addSelectionListener(this);
			maps[l].addIndicationListener(this);
			if (bothGeographic) {
				// the label is itself a unit: name it on its own map
				String[] labels = new String[shapes.length];
				// Only the shape named like this label gets a label; all other entries stay null.
				for (int s = 0; s < shapes.length; s++)
					if (s < shapeNames.length
							&& labelVars[l].getName().equals(shapeNames[s]))
						labels[s] = shapeNames[s];
				layers[l].setLabelAlwaysVisible(true);
				maps[l].setLabel(labels, 0);
			}
			cells[l] = new JPanel(new BorderLayout());
			cells[l].setBorder(BorderFactory.createLineBorder(Color.lightGray));
			cells[l].add(new JLabel(labelVars[l].getName(), JLabel.CENTER),
					BorderLayout.NORTH);
			cells[l].add(maps[l], BorderLayout.CENTER);
		}
		// The default is a near-square grid: 10 labels give ceil(sqrt(10)) = 4 maps per row.
		mapsPerRow = Math.max(1, (int) Math.ceil(Math.sqrt(n)));
		layoutMaps();
		recolor();
	}

	/**
	 * cells[k] is the data cell of observation k: {label, unit}, or {unit, label} when flipped.
	 */
	public void setSelectableCells(int[][] cells, boolean flipped) {
		// Both tables are rebuilt from scratch, so ids from an earlier call are lost. When two
		// observations land on the same cell, cellToId keeps the later id while idToCell keeps
		// both.
		idToCell.clear();
		for (int l = 0; l < cellToId.length; l++)
			Arrays.fill(cellToId[l], -1);
		for (int k = 0; k < cells.length; k++) {
			// For example, with flipped set, cells[k] = {3, 1} means unit 3 under label 1.
			int l = flipped ? cells[k][1] : cells[k][0];
			int u = flipped ? cells[k][0] : cells[k][1];
			int s = unitToShape[u];
			// An observation whose unit has no shape gets no cell, so it can be neither shown nor
			// selected.
			if (s < 0)
				continue;
			cellToId[l][s] = k;
			idToCell.put(Integer.valueOf(k), new int[] { l, s });
		}
		recolor();
	}

	/** A null value keeps the previous breaks. */
	public void setBreaks(double[] breaks) {
		if (breaks != null)
			this.breaks = breaks;
		if (this.breaks != null && this.colors != null)
			useObservationColors = false;
		recolor();
	}

	/** A null value keeps the previous colours. */
	public void setColors(Color[] colors) {
		if (colors != null)
			this.colors = colors;
		if (this.breaks != null && this.colors != null)
			useObservationColors = false;
		recolor();
	}

	/**
	 * Position p shows the label whose id is vars[p].getId(); vectors that are not the label
	 * variables are ignored.
	 */
	public void updateOrdering(Variable[] vars) {
		// Every position must match a label not yet used, by both id and name; if any position
		// fails, the current order is kept unchanged.
		if (labelVars == null || vars == null || vars.length != labelVars.length)
			return;
		int[] neworder = new int[vars.length];
		boolean[] used = new boolean[vars.length];
		for (int p = 0; p < vars.length; p++) {
			neworder[p] = -1;
			for (int l = 0; l < labelVars.length; l++) {
				if (!used[l] && labelVars[l].getId() == vars[p].getId()
						&& labelVars[l].getName().equals(vars[p].getName())) {
					neworder[p] = l;
					used[l] = true;
					break;
				}
			}
			if (neworder[p] < 0)
				return;
		}
		order = neworder;
		layoutMaps();
	}

	/**
	 * A value set before setData is replaced there by the square-root default.
	 */
	public void updateLayout(int mapsPerRow) {
		this.mapsPerRow = mapsPerRow;
		if (order == null)
			return;
		layoutMaps();
	}

	public void setViewBackgroundColor(Color c) {
		setBackground(c);
		if (maps == null)
			return;
		for (int l = 0; l < maps.length; l++) {
			maps[l].setBackground(c);
			cells[l].setBackground(c);
		}
		repaint();
	}

	private void layoutMaps() {
		removeAll();
		int n = order.length;
		// For example, 10 maps at 4 per row give 3 rows and a preferred size of 800 by 480.
		int rows = (int) Math.ceil((double) n / mapsPerRow);
		setLayout(new GridLayout(rows, mapsPerRow));
		for (int p = 0; p < n; p++)
			add(cells[order[p]]);
		setPreferredSize(new Dimension(mapsPerRow * 200, rows * 160));
		revalidate();
		repaint();
	}

	/** The class of a value: the first b with value < breaks[b+1], else the last class. */
	private Color classColor(double value) {
		int numclasses = breaks.length - 1;
		int idx = -1;
		for (int b = 0; b < numclasses; b++) {
			if (value < breaks[b + 1]) {
				idx = b;
				break;
			}
		}
		// Values at or above the last upper break, and NaN, fall into the last class.
		if (idx == -1)
			idx = numclasses - 1;
		// Reached when breaks has fewer than two entries; the scaling below then turns 0/0 into
		// NaN, whose int cast is 0, so colors[0] is used.
		if (idx < 0)
			idx = 0;
		// Spreads the class index over the colour array: with 4 classes and 8 colours, class 2
		// gets colour 4; with 4 classes and 3 colours, class 3 gets (int) 2.25 = 2.
		idx = (int) (((double) idx / (double) numclasses) * colors.length);
		if (idx >= colors.length)
			idx = colors.length - 1;
		return colors[idx];
	}

	private void recolor() {
		if (maps == null)
			return;
		// The range is taken over every label, so the gray ramp is the same on all maps.
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (int l = 0; l < data.length; l++)
			for (int u = 0; u < data[l].length; u++) {
				min = Math.min(min, data[l][u]);
				max = Math.max(max, data[l][u]);
			}
		for (int l = 0; l < maps.length; l++) {
			Color[] c = new Color[shapes.length];
			for (int s = 0; s < shapes.length; s++) {
				int u = shapeToUnit[s];
				c[s] = NO_DATA;
				if (u < 0)
					continue;
				int id = cellToId[l][s];
				// Observation colours are indexed by observation id, so a shape keeps NO_DATA
				// until setSelectableCells gives it an id.
				if (useObservationColors) {
					if (id >= 0 && id < observationColors.length
							&& observationColors[id] != null)
						c[s] = observationColors[id];
				} else if (breaks != null && colors != null) {
					c[s] = classColor(data[l][u]);
				} else if (max > min) {
					// gray ramp of the value, darker for larger values
					int gray = (int) (235 - 200 * (data[l][u] - min) / (max - min));
					c[s] = new Color(gray, gray, gray);
				}
			}
			maps[l].setLayerColors(c, 0);
			maps[l].repaint();
		}
	}

	/**
	 * A map's events may carry either the Map or its layer as source, so both are compared.
	 */
	private int mapIndex(Object source) {
		for (int l = 0; maps != null && l < maps.length; l++)
			if (maps[l] == source || layers[l] == source)
				return l;
		return -1;
	}

	private void showSelection(int[] ids) {
		// Every map receives a selection, possibly empty, so maps holding none of the ids are
		// cleared. Ids with no cell are dropped, and each map's shape indices come out sorted and
		// without duplicates.
		TreeSet<Integer>[] perMap = new TreeSet[maps.length];
		for (int l = 0; l < maps.length; l++)
			perMap[l] = new TreeSet<Integer>();
		for (int i = 0; i < ids.length; i++) {
			int[] cell = idToCell.get(Integer.valueOf(ids[i]));
			if (cell != null)
				perMap[cell[0]].add(Integer.valueOf(cell[1]));
		}
		for (int l = 0; l < maps.length; l++) {
			int[] sel = new int[perMap[l].size()];
			int i = 0;
			for (Integer s : perMap[l])
				sel[i++] = s.intValue();
			maps[l].setSelection(sel, 0);
			maps[l].repaint();
		}
	}

	public void selectionChanged(SelectionEvent e) {
		// Events fired by this panel itself are ignored.
		if (maps == null || e.getSource() == this)
			return;
		int l = mapIndex(e.getSource());
		if (l >= 0) {
			// a user selection in the map of label l
			int[] sel = e.getSelection();
			TreeSet<Integer> ids = new TreeSet<Integer>();
			for (int i = 0; i < sel.length; i++)
				if (sel[i] >= 0 && sel[i] < shapes.length && cellToId[l][sel[i]] >= 0)
					ids.add(Integer.valueOf(cellToId[l][sel[i]]));
			int[] out = new int[ids.size()];
			int i = 0;
			for (Integer id : ids)
				out[i++] = id.intValue();
			showSelection(out);
			fireSelectionChanged(new SelectionEvent(this, out));
			return;
		}
		showSelection(e.getSelection());
	}

	public void indicationChanged(IndicationEvent e) {
		if (maps == null || e.getSource() == this)
			return;
		int l = mapIndex(e.getSource());
		if (l >= 0) {
			int s = e.getIndication();
			// A shape with no observation id is sent out as -1.
			int id = (s >= 0 && s < shapes.length) ? cellToId[l][s] : -1;
			fireIndicationChanged(new IndicationEvent(this, id));
			return;
		}
		// Only the map holding the id shows it and every other map is cleared; an unknown id
		// clears all of them.
		int[] cell = idToCell.get(Integer.valueOf(e.getIndication()));
		for (int m = 0; m < maps.length; m++) {
			maps[m].setIndication(cell != null && cell[0] == m ? cell[1] : -1);
			maps[m].repaint();
		}
	}

	public void colorArrayChanged(ColorArrayEvent e) {
		if (e.getColors() == null)
			return;
		// The colours stay in use until setBreaks or setColors is called while both breaks and
		// colours are set.
		observationColors = e.getColors();
		useObservationColors = true;
		recolor();
	}

	public synchronized void addSelectionListener(SelectionListener l) {
		// Copy-on-write: the list is replaced rather than changed, so a listener may add or remove
		// listeners while an event is being fired. Adding a listener twice has no effect.
		Vector v = selectionListeners == null ? new Vector(2)
				: (Vector) selectionListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			selectionListeners = v;
		}
	}

	public synchronized void removeSelectionListener(SelectionListener l) {
		if (selectionListeners != null && selectionListeners.contains(l)) {
			Vector v = (Vector) selectionListeners.clone();
			v.removeElement(l);
			selectionListeners = v;
		}
	}

	protected void fireSelectionChanged(SelectionEvent e) {
		if (selectionListeners != null) {
			// Reads the current list once, so changes made during the loop apply to the next
			// event.
			Vector listeners = selectionListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
				((SelectionListener) listeners.elementAt(i)).selectionChanged(e);
		}
	}

	public synchronized void addIndicationListener(IndicationListener l) {
		Vector v = indicationListeners == null ? new Vector(2)
				: (Vector) indicationListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			indicationListeners = v;
		}
	}

	public synchronized void removeIndicationListener(IndicationListener l) {
		if (indicationListeners != null && indicationListeners.contains(l)) {
			Vector v = (Vector) indicationListeners.clone();
			v.removeElement(l);
			indicationListeners = v;
		}
	}

	protected void fireIndicationChanged(IndicationEvent e) {
		if (indicationListeners != null) {
			// Iterates a snapshot of the list, as in fireSelectionChanged.
			Vector listeners = indicationListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
				((IndicationListener) listeners.elementAt(i)).indicationChanged(e);
		}
	}
}
