/*
 * Shows a trained self-organizing map and the data it was trained on, colors the map's nodes from
 * a 2D color scheme, and tells registered ChangeListeners when the shown nodes or their colors
 * change. setSomUmat is the entry point: it copies the U-matrix info, then setEtnries lays the
 * codebook out as a row-major grid of SOMCell objects. When data cells are set, it also assigns
 * each data instance to its nearest node, keeps only nodes with enough instances, colors them and
 * fires a change event. The color scheme can be replaced from the design board or flipped with
 * buttons, after which the dense nodes are recolored. A snapshot of the current map can be kept as
 * a reference SOM, whose node colors are passed to later maps by nearest-node matching.
 */
package edu.sc.geography.SOM;

import coloreffect.DesignBoard;
import coloreffect.event.ColorSchemeChangeListener;
import coloreffect.event.ColorSchemeEvent;

import edu.psu.geovista.ui.event.ColorArrayEvent;
import edu.psu.geovista.ui.event.ColorArrayListener;
import edu.psu.geovista.ui.event.IndicationEvent;
import edu.psu.geovista.ui.event.IndicationListener;
import edu.psu.geovista.ui.event.SelectionEvent;
import edu.psu.geovista.ui.event.SelectionListener;
import edu.sc.geography.data.HD.BasicCell;
import edu.sc.geography.data.HD.BasicInstance;
import edu.sc.geography.util.MyFileFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jh9gpz.ai.neural.som_lvq.MtEntries;
import jh9gpz.ai.neural.som_lvq.MtEntry;
import jh9gpz.ai.neural.som_lvq.MtEntryPtr;
import jh9gpz.ai.neural.som_lvq.MtUmatInfo;

/**
 * Selection, indication and color-array events are forwarded to the primary viewer, and
 * color-scheme events come from the embedded design board, which registers this panel in the
 * constructor.
 */
public class SomVis extends JPanel implements SelectionListener, IndicationListener, ColorArrayListener,
		ColorSchemeChangeListener {

	/**
	 * When true, assignDataToSOMCells prints up to 100 winner values of the last dimension for
	 * instances whose last element is exactly 0 or 1, then every node's average and count.
	 */
	public static boolean debug = false;

	/**
	 * Full grid indexed y * somXlen + x; setEtnries replaces it with a new array for each map,
	 * which is what lets a reference snapshot keep the old cells.
	 */
	private SOMCell[] somcells = null;
	private String[] attnames;
	/**
	 * Nodes of somcells holding at least densitythreshold instances, in grid order; this is what
	 * the viewer shows and what the getters return for the primary map.
	 */
	private SOMCell[] densecells = null;
	/**
	 * With 1, empty nodes are left out of densecells; no shown code changes it.
	 */
	private int densitythreshold = 1;
	private int somXlen;
	private int somYlen;
	/**
	 * Must be set through setDataCells before setSomUmat, because setEtnries assigns data only
	 * when this is non-null.
	 */
	private BasicInstance[] datacells = null;
	/**
	 * Parallel to datacells: entry i mirrors instance i, or stays null if no winner node was
	 * found.
	 */
	private BasicCell[] dataAsBasicCells = null;
	private SOMViewer viewer = new SOMViewer();
	/**
	 * Private copy made by cloneUmatInfo, so the reference snapshot can hold a separate object.
	 */
	private MtUmatInfo umatInfo;

	// references to reference SOMs. Set reference SOMs here. 
	// This is not the primary SOM. A source of reference SOMs.
	private SOMCell[] refsomcells = null;
	/**
	 * Snapshot taken by referenceSettingChanged; deselecting the box leaves these fields as they
	 * are.
	 */
	private SOMCell[] refdensecells = null;
	private MtUmatInfo refumatInfo = null;
	private SOMViewer refviewer = new SOMViewer();

	// control the use of reference SOM in the current primary SOM network
	private boolean useRefsom = false; // contra-intuitive!!! Well just
										// remember that this set to true is
										// another name of "do not use the primary
										// SOM model"
	private JCheckBox refsomBox = new JCheckBox("Use Reference SOM", useRefsom);

	// control the use of reference SOM as primary... In contrast, it does use
	// the primary SOM
	private boolean showRefsom = false;
	/**
	 * Toggles showRefsom, which decides whether getDenseSOMCells and getDenseSOMCellsAsBasicCells
	 * return the reference or the primary dense cells.
	 */
	private JCheckBox showrefsomBox = new JCheckBox("Show in other components", useRefsom);

	/**
	 * Supplies the 2D colors sampled in setEtnries and sends edits to colorSchemeChanged.
	 */
	private DesignBoard colorBoard = new DesignBoard();
	private JTabbedPane tabbedPane;
	private JPanel refPanel = new JPanel();

	/**
	 * Container whose single child is rebuilt by makeColorSchemePanel whenever colorScheme is
	 * replaced.
	 */
	private JPanel colorSchemePanel = new JPanel();

	private JScrollPane scrollpane;

	public void setMinCircleRadius(float r) {
		viewer.setMinCircleRadius(r);
	}

	public float getMinCircleRadius() {
		return viewer.getMinCircleRadius();
	}

	/**
	 * Builds four tabs; index 0 is the primary viewer, which setSomUmat and colorSchemeChanged
	 * switch back to.
	 */
	public SomVis() {
		setPreferredSize(new Dimension(600, 600));
		tabbedPane = new JTabbedPane();
		tabbedPane.addTab("SOM", null, viewer, "...");

		// Selecting snapshots the current map; with no map loaded, referenceSettingChanged
		// unchecks the box again, which re-enters this listener as DESELECTED.
		refsomBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					referenceSettingChanged(false);
				} else if (e.getStateChange() == ItemEvent.SELECTED) {
					referenceSettingChanged(true);
				}
			}
		});

		showrefsomBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					showRefsom = false;
				} else if (e.getStateChange() == ItemEvent.SELECTED) {
					showRefsom = true;
				}
				// Listeners are notified so they can re-read the dense cells from the newly chosen
				// map.
				fireStateChanged(new ChangeEvent(SomVis.this));
			}
		});

		JPanel refctrl = new JPanel(new FlowLayout());
		refctrl.add(refsomBox);
		refctrl.add(showrefsomBox);

		refPanel = new JPanel();
		refPanel.setLayout(new BorderLayout());
		refPanel.add(refviewer, "Center");
		refPanel.add(refctrl, "North");
		tabbedPane.addTab("Ref. SOM", null, refPanel, "An SOM map for reference");

		// color scheme panel
		colorSchemePanel.setLayout(new BorderLayout());
		colorSchemePanel.add(makeColorSchemePanel(), "Center");

		JButton flipLR = new JButton("FlipLR");
		flipLR.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// An empty or missing scheme is left unchanged.
				if (colorScheme == null || colorScheme[0] == null)
					return;
				int xlen = colorScheme[0].length;
				int ylen = colorScheme.length;
				Color[][] temp = new Color[ylen][xlen];

				for (int y = 0; y < ylen; y++) {
					for (int x = 0; x < xlen; x++) {
						// Mirrors each row: with xlen 3, temp[y][0] takes colorScheme[y][2].
						temp[y][x] = colorScheme[y][xlen - 1 - x];
					}
				}
				colorScheme = temp;
				ColorSchemeChanged();
			}
		});
		JButton flipTB = new JButton("FlipTB");
		flipTB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (colorScheme == null || colorScheme[0] == null)
					return;
				int xlen = colorScheme[0].length;
				int ylen = colorScheme.length;
				Color[][] temp = new Color[ylen][xlen];

				for (int y = 0; y < ylen; y++) {
					for (int x = 0; x < xlen; x++) {
						temp[y][x] = colorScheme[ylen - 1 - y][x];
					}
				}
				colorScheme = temp;
				ColorSchemeChanged();
			}
		});

		JButton flipTR_BL = new JButton("FlipTR_BL");
		flipTR_BL.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (colorScheme == null || colorScheme[0] == null)
					return;
				int xlen = colorScheme[0].length;
				int ylen = colorScheme.length;
				// Transposes the array, so a 2-row, 3-column scheme becomes 3 rows by 2 columns;
				// assignColor scales by the array's own sizes, so a non-square result still covers
				// the whole grid.
				Color[][] temp = new Color[xlen][ylen];

				for (int y = 0; y < ylen; y++) {
					for (int x = 0; x < xlen; x++) {
						temp[x][y] = colorScheme[y][x];
					}
				}
				colorScheme = temp;
				ColorSchemeChanged();
			}
		});

		JButton flipTL_BR = new JButton("FlipTL_BR");
		flipTL_BR.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (colorScheme == null || colorScheme[0] == null)
					return;
				int xlen = colorScheme[0].length;
				int ylen = colorScheme.length;
				Color[][] temp = new Color[xlen][ylen];

				for (int y = 0; y < ylen; y++) {
					for (int x = 0; x < xlen; x++) {
						// Flips over the other diagonal: with 2 rows and 3 columns, temp[0][0]
						// takes colorScheme[1][2].
						temp[x][y] = colorScheme[ylen - 1 - y][xlen - 1 - x];
					}
				}
				colorScheme = temp;
				ColorSchemeChanged();
			}
		});

		JPanel mainP = new JPanel(new BorderLayout());
		JPanel buttonP = new JPanel();

		buttonP.add(flipLR);
		buttonP.add(flipTB);
		buttonP.add(flipTR_BL);
		buttonP.add(flipTL_BR);

		mainP.add(buttonP, "North");
		mainP.add(colorSchemePanel, "Center");

		tabbedPane.addTab("Color Array", null, mainP, "2D Colors");
		// done color scheme panel

		// start --------- color desiging panel
		colorBoard.setPreferredSize(new Dimension(580, 600));
		scrollpane = new JScrollPane(colorBoard);
		tabbedPane.addTab("Color Design", null, scrollpane, "Change 2D color scheme");

		// register my self to listen to any changes in the color scheme
		colorBoard.addColorSchemeChangeListener(this);
		// end --------- color desiging panel

		setLayout(new GridLayout(1, 1));
		add(tabbedPane);
	}

	/**
	 * Resetting showRefsom before setEtnries makes the change event fired there describe the
	 * primary map.
	 */
	public void setSomUmat(SomUmat su) {
		setUmatInfo(su.getUmat().getUmatInfo());
		showRefsom = false;
		setEtnries(su.getSOM().getCodes());
		tabbedPane.setSelectedIndex(0);
		// If the box was checked, unchecking it runs its listener, which fires one more change
		// event.
		showrefsomBox.setSelected(false);
	}

	public void setDataCells(BasicInstance[] data) {
		datacells = data;
	}

	public void setAttNames(String[] names) {
		// Keeps its own copy; saveToFile uses these names as the node file's header.
		attnames = new String[names.length];
		System.arraycopy(names, 0, attnames, 0, names.length);
	}

	public String[] getAttNames() {
		return attnames;
	}

	public int getDensityThreshold() {
		return densitythreshold;
	}

	public BasicInstance[] getDataCells() {
		return datacells;
	}

	public BasicCell[] getDataCellsAsBasicCells() {
		return dataAsBasicCells;
	}

	/**
	 * In reference mode this returns the snapshot's dense cells, which are null until a snapshot
	 * has been taken.
	 */
	public SOMCell[] getDenseSOMCells() {
		if (showRefsom)
			return refdensecells;
		else
			return densecells;
	}

	/**
	 * SOMCell arrays are returned as BasicCell arrays through Java's array covariance.
	 */
	public BasicCell[] getDenseSOMCellsAsBasicCells() {
		if (showRefsom)
			return refdensecells;
		else
			return densecells;
	}

	public SOMViewer getSomViewer() {
		return viewer;
	}

	/**
	 * The snapshot shares the current arrays and objects instead of copying them; refviewer gets
	 * the dense cells, not the full grid.
	 */
	private void referenceSettingChanged(boolean useref) {
		useRefsom = useref;
		if (useRefsom && somcells != null) {
			refsomcells = somcells;
			refdensecells = densecells;
			refumatInfo = umatInfo;

			refviewer.setSOMCells(densecells);
			refviewer.setUmatInfo(refumatInfo);
			System.out.println("Set referencing SOM. ");
		} else if (useRefsom) {
			useRefsom = false;
			refsomBox.setSelected(false);
		}
	}

	/**
	 * Rebuilds everything for a new codebook: grid size, sampled colors, cell grid, then data
	 * assignment, filtering, coloring and notification.
	 */
	private void setEtnries(MtEntries somcode) {

		MtEntryPtr p = new MtEntryPtr();
		MtEntry codetmp;

		somXlen = somcode.getXdim();
		somYlen = somcode.getYdim();

		colorScheme = colorBoard.getColors(somXlen, somYlen, 111);

		colorSchemePanel.removeAll();
		colorSchemePanel.add(makeColorSchemePanel(), "Center");
		colorSchemePanel.validate();

		// Identity list 0..n-1 of attribute indices, so each SOMCell uses every codebook
		// dimension.
		int[] dims = new int[somcode.getDimension()];
		for (int i = 0; i < dims.length; i++)
			dims[i] = i;

		somcells = new SOMCell[somXlen * somYlen];
		// For a codebook with no entries, somcells stays an array of nulls and no data is assigned
		// and no event fired.
		if ((codetmp = somcode.rewind(p)) == null)
			return;
		
		int x = 0;
		int y = 0;
		while (codetmp != null) {

			// The array slot is evaluated before x++, and the id argument after it, so both name
			// the same slot: with somXlen 4, the fifth entry lands at x 0, y 1, slot and id 4.
			somcells[y * somXlen + x] = new SOMCell(x++, y, (y * somXlen + x - 1), dims, codetmp.getAttributeVector());

			// Wraps to the next row once a row of somXlen entries is filled.
			if (x == somXlen) {
				x = 0;
				y++;
			}
			codetmp = somcode.nextEntry(p);
		}

		// assignColor has to run before assignDataToSOMCells, because that method copies each
		// winner's current color into the data's BasicCell.
		if (datacells != null && !useRefsom) {
			assignColor();
			dataAsBasicCells = new BasicCell[datacells.length];
			assignDataToSOMCells(datacells, somcells, dataAsBasicCells);
			filterDenseCells();
			viewer.setSOMCells(getDenseSOMCells());

			fireStateChanged(new ChangeEvent(this));
		} else if (datacells != null && useRefsom) {
			dataAsBasicCells = new BasicCell[datacells.length];
			assignDataToSOMCells(datacells, somcells, dataAsBasicCells);
			filterDenseCells();
			viewer.setSOMCells(getDenseSOMCells());
			assignColorUsingRefSom();
			// assignDataToSOMCells has just made each assigned data cell's winner its parent group
			for (int data = 0; data < datacells.length; data++)
				if (dataAsBasicCells[data] != null)
					dataAsBasicCells[data].setHDColor(((SOMCell) datacells[data].getParentGroup()).color);
			fireStateChanged(new ChangeEvent(this));
		}
	}
	
	/**
	 * Writes two files next to the chosen path: "<path>_somnodes.csv" with one row per node, and
	 * "<path>_dataID_somID.csv" with one row per assigned data instance. Any exception, including
	 * no SOM being loaded, is reported to the user in a dialog.
	 */
	public void saveToFile(){
		PrintWriter exportFile = null;
		try{
			MyFileFilter filter = new MyFileFilter(new String[] { "csv", "txt" });
			JFileChooser chooser = new JFileChooser();
			chooser.setDialogTitle("Save SOM Output...");
			chooser.setApproveButtonText("OK");
			chooser.setFileFilter(filter);
			int returnVal = chooser.showOpenDialog(null);

			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = chooser.getSelectedFile();
				// Suffixes are appended to the chosen path, so choosing "out" writes
				// "out_somnodes.csv" and "out_dataID_somID.csv".
				String directory = file.getAbsolutePath();
				file = new File(directory + "_somnodes.csv");
				exportFile = new PrintWriter(new FileOutputStream(
						file));
				System.out.println("SOM values are saved to \t\t" + file);
				
				// header
				exportFile.print("somNodeID");
				for (int d = 0; d < attnames.length; d++) {
					exportFile.print("," + attnames[d]);
				}
				exportFile.println();
				
				// each node
				int dim = somcells[0].getDimensionality();
				for (int id = 0; id < somcells.length; id++){
					exportFile.print(somcells[id].getId());
					for (int d = 0; d < dim; d++){
						exportFile.print("," + somcells[id].getAverage(d));
					}
					exportFile.println();
				}	
				// Closing here means the finally block only has the second writer left to close.
				exportFile.close();
				
				// print the datacell - somcell map out
				file = new File(directory + "_dataID_somID.csv");
				exportFile = new PrintWriter(new FileOutputStream(file));
				System.out.println("Data and SOM ids are saved to \t\t" + file);

				exportFile.print("dataID,somNodeID");
				exportFile.println();
				for (int id = 0; id < somcells.length; id++){
					int somnodeid = somcells[id].getId();
					// Rows come out grouped by node in grid order; instances that had no winner
					// appear in no row.
					int[] dataids = somcells[id].getInstanceIndice();
					
					for (int data = 0; data < dataids.length; data++){
						exportFile.print(dataids[data]);
						exportFile.print("," + somnodeid);
						exportFile.println();
					}					
				}	
				exportFile.close();
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Could not save the SOM output: " + e);
		} finally {
			// A write interrupted by an exception still gets its file closed; closing an already
			// closed PrintWriter has no effect.
			if (exportFile != null)
				exportFile.close();
		}
	}

	/**
	 * The viewer gets the copy, not the caller's object.
	 */
	private void setUmatInfo(MtUmatInfo umatInfo) {
		this.umatInfo = cloneUmatInfo(umatInfo);
		viewer.setUmatInfo(this.umatInfo);
	}

	/**
	 * This method assign data to the SOM nodes using an Euclidean distance metric. 
	 * 
	 * @param dcells
	 * @param somcells
	 */
	private static void assignDataToSOMCells(BasicInstance[] dcells, SOMCell[] somcells, BasicCell[] dataBasicCells) {
		// Compares each instance with every node and stores results in the caller's
		// dataBasicCells.
		if (dcells == null)
			return;

		int temp = 0;
		// assumes that dcells and somcells have same dimensions
		int datalen = dcells.length;
		int somlen = somcells.length;
		double diff;
		// A NaN distance never compares less than this start, so such an instance gets no winner.
		double mindiff = Float.MAX_VALUE;
		BasicInstance dcell;
		SOMCell winner;
		// Dimensions are taken from the first instance and applied to all.
		int[] dims = new int[dcells[0].getNumOfDimensions()];
		for (int i = 0; i < dims.length; i++)
			dims[i] = i;

		for (int data = 0; data < datalen; data++) {
			dcell = dcells[data];
			mindiff = Float.MAX_VALUE;
			winner = null;
			for (int som = 0; som < somlen; som++) {
				diff = somcells[som].getEuclideanDistanceTo(dcell);
				// Strict comparison keeps the earliest node on ties: distances 2.0, 1.5, 1.5 pick
				// node index 1.
				if (diff < mindiff) {
					mindiff = diff;
					winner = somcells[som];
				}
			}
			// With no winner, a stack trace is printed and dataBasicCells[data] stays null.
			if (winner == null) {
				try {
					throw new Exception("no winner !!! that's weird. ");
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			} else {
				if (debug) {
					if (dcell.getElement(dims.length - 1) == 1f && temp < 100) {
						System.out.println(winner + "> winnder(1)'s value = " + winner.vector[dims.length - 1]);
						temp++;
					}
					if (dcell.getElement(dims.length - 1) == 0f && temp < 100) {
						System.out.println(winner + "> winnder(0)'s value = " + winner.vector[dims.length - 1]);
						temp++;
					}
				}

				// The node records the instance, and the instance points back to the node as its
				// parent group, which setEtnries uses in reference mode.
				winner.addInstance(dcell, true);
				dcell.setParentGroup(winner); 	// Set the somcell as parent group of the datacell
				// duplicate it as basic cells
				dataBasicCells[data] = new BasicCell(dcell.getId(), dims, null, true);
				dataBasicCells[data].addInstance(dcell, true);
				dataBasicCells[data].setHDColor(winner.color);
			}
		}

		if (debug) {
			for (int i = 0; i < somlen; i++) {
				System.out.println("SOM (" + i + ")'s average: " + somcells[i].getAverage(dims.length - 1)
						+ "; \tcount = " + somcells[i].getCountOfInstances());
			}
		}

	}

	/**
	 * Rows map to SOM y and columns to SOM x; setEtnries replaces this default with colors sampled
	 * from the board.
	 */
	private Color[][] colorScheme = BivariateColorScheme.bivariateColors;

	/**
	 * Scales grid coordinates to scheme indices: a 10x10 scheme on a 20-wide, 15-high map gives x
	 * 19 → 9 and y 14 → 9.
	 */
	private void assignColor() {
		// map colorScheme to fit (somXlen ,somYlen)
		int yc = colorScheme.length;
		int xc = colorScheme[0].length;

		for (int i = 0; i < somcells.length; i++) {
			int y = somcells[i].getY();
			int x = somcells[i].getX();
			int yidx = (int) (((double) yc / somYlen) * y);
			int xidx = (int) (((double) xc / somXlen) * x);
			Color c = colorScheme[yidx][xidx];

			somcells[i].setHDColor(c);
		}
	}

	/**
	 * Recolors only dense cells with the same scaling as assignColor; colors already copied into
	 * dataAsBasicCells are left as they were.
	 */
	private void assignColorToDenseCells() {
		if (densecells == null)
			return;

		int yc = colorScheme.length;
		int xc = colorScheme[0].length;

		for (int i = 0; i < densecells.length; i++) {
			int y = densecells[i].getY();
			int x = densecells[i].getX();
			int yidx = (int) (((double) yc / somYlen) * y);
			int xidx = (int) (((double) xc / somXlen) * x);
			Color c = colorScheme[yidx][xidx];

			densecells[i].setHDColor(c);
		}
	}

	/**
	 * Each dense cell takes the color of its nearest reference node by Euclidean distance between
	 * codebook vectors.
	 */
	private void assignColorUsingRefSom() {
		if (refsomcells != null && useRefsom) {
			// Reference nodes of a different dimensionality can't be compared, so reference mode
			// is switched off and the scheme colors are used instead.
			if (somcells[0].getDimensionality() != refsomcells[0].getDimensionality()) {
				useRefsom = false;
				refsomBox.setSelected(false);
				assignColor();
				return;
			}

			SOMCell[] newcells = densecells;
			SOMCell[] refcells = refsomcells;
			SOMCell winner = null;
			double mindiff = Integer.MAX_VALUE;
			double diff;
			for (int i = 0; i < newcells.length; i++) {
				mindiff = Integer.MAX_VALUE;
				for (int r = 0; r < refcells.length; r++) {
					diff = refcells[r].getEuclideanDistanceTo(newcells[i]);
					if (diff < mindiff) {
						mindiff = diff;
						winner = refcells[r];
					}
				}

				newcells[i].setHDColor(winner.color);
			}
		} else {
			assignColor();
		}
	}

	/**
	 * Counts first to size the array, then fills it in grid order: with threshold 1 and counts 0,
	 * 3, 1, the dense cells are nodes 1 and 2.
	 */
	private void filterDenseCells() {
		int count = 0;
		for (int i = 0; i < somcells.length; i++) {
			if (somcells[i].getCountOfInstances() >= densitythreshold) {
				count++;
			}
		}
		densecells = new SOMCell[count];
		count = 0;
		for (int i = 0; i < somcells.length; i++) {
			if (somcells[i].getCountOfInstances() >= densitythreshold) {
				densecells[count] = somcells[i];
				count++;
			}
		}
	}

	/**
	 * utility method
	 * 
	 * @return a JPanel with colors and a GridLayout
	 */
	private JPanel makeColorSchemePanel() {
		// Builds one colored JPanel per entry, with row i, column j showing colors[i][j].
		if (colorScheme == null || colorScheme[0] == null)
			return null;
		Color[][] colors = colorScheme;
		int h = colors.length;
		int w = colors[0].length;
		JPanel cp = new JPanel();
		cp.setLayout(new GridLayout(h, w));
		JPanel p;
		for (int i = 0; i < h; i++)
			for (int j = 0; j < w; j++) {
				p = new JPanel();
				p.setBackground(colors[i][j]);
				cp.add(p);
			}
		return cp;
	}

	/**
	 * Field-by-field copy; umat is assigned by reference, so if it is an object the copy and the
	 * source share it.
	 */
	private MtUmatInfo cloneUmatInfo(MtUmatInfo ui) {
		MtUmatInfo umatinfo = new MtUmatInfo();

		umatinfo.height = ui.height;
		umatinfo.radius = ui.radius;
		umatinfo.title = ui.title;
		umatinfo.umat = ui.umat;
		umatinfo.width = ui.width;
		umatinfo.x0 = ui.x0;
		umatinfo.xstep = ui.xstep; // for SOMs
		umatinfo.y0 = ui.y0;
		umatinfo.ystep = ui.ystep; // for SOMs

		return umatinfo;
	}

	// ------------listener stuff

	public void indicationChanged(IndicationEvent e) {
		// This and the next two handlers pass events to the primary viewer only.
		viewer.indicationChanged(e);
	}

	public void colorArrayChanged(ColorArrayEvent e) {
		viewer.colorArrayChanged(e);
	}

	public void selectionChanged(SelectionEvent e) {
		viewer.selectionChanged(e);
	}

	public void colorSchemeChanged(ColorSchemeEvent e) {
		// update my color scheme
		colorScheme = e.get2DColors();
		// update my color panel
		colorSchemePanel.removeAll();
		// Unlike ColorSchemeChanged, this path also switches to the viewer tab and repaints the
		// viewer directly.
		colorSchemePanel.add(makeColorSchemePanel(), "Center");
		// change tab
		tabbedPane.setSelectedIndex(0);
		// update colors for all cells
		assignColorToDenseCells();
		// update viewer
		viewer.repaint();

		// notify my own listeners
		fireStateChanged(new ChangeEvent(this));
	}

	/**
	 * Called by the flip buttons after they replace colorScheme.
	 */
	public void ColorSchemeChanged() {
		// update my color panel
		colorSchemePanel.removeAll();
		colorSchemePanel.add(makeColorSchemePanel(), "Center");
		colorSchemePanel.validate();
		// update colors for all cells
		assignColorToDenseCells();
		// update viewer
		repaint();

		// notify my own listeners
		fireStateChanged(new ChangeEvent(this));
	}

	/**
	 * Removed the specified selection listener so that it no longer receives
	 * selection events from this viewer.
	 * 
	 * @param l
	 *            the selection listener to remove
	 */
	public synchronized void removeSelectionListener(SelectionListener l) {
		// Listeners are registered on the primary viewer, so they receive its events, not
		// refviewer's.
		viewer.removeSelectionListener(l);
	}

	/**
	 * Adds the specified selection listener to receive selection events from
	 * this viewer.
	 * 
	 * @param l
	 *            the selection listener to add
	 */
	public synchronized void addSelectionListener(SelectionListener l) {
		viewer.addSelectionListener(l);
	}

	public synchronized void removeIndicationListener(IndicationListener l) {
		viewer.removeIndicationListener(l);
	}

	public synchronized void addIndicationListener(IndicationListener l) {
		viewer.addIndicationListener(l);
	}

	// to register listeners of changes to the color scheme
	private transient Vector changeListeners;

	/**
	 * Copy-on-write: the list is cloned before a change, so a fire in progress keeps iterating its
	 * unchanged snapshot.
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
		Vector v = changeListeners == null ? new Vector(2) : (Vector) changeListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			changeListeners = v;
		}
	}

	/**
	 * Reads the list once and calls listeners in registration order; a listener added during the
	 * loop waits for the next event.
	 */
	protected void fireStateChanged(ChangeEvent e) {
		if (changeListeners != null) {
			Vector listeners = changeListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
				((ChangeListener) listeners.elementAt(i)).stateChanged(e);
		}
	}
}
