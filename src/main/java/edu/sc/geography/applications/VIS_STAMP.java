/*
 * Loads a shape file and a table of place, time and attribute values, then shows linked views of
 * those values in one desktop window. loadData picks the files, and parseData pulls out sorted
 * unique place and time labels and fills the variable chooser. Change listeners wired in
 * setConnections carry each later step: choosing variables, setting their weights, then either
 * classifying a single variable or starting SOM training for several. initData reshapes the
 * selected columns into a place × time × variable cube and derives sums and a place-to-place
 * distance table for the map matrix, space-time matrix, SOM and parallel-coordinate views, which
 * it registers with the coordination manager. Fields such as csv, geographyNames, yearnames and
 * selectedVarNames are shared state, so parseData must run before a selection, and a selection
 * before initData.
 */
package edu.sc.geography.applications;

import edu.psu.geovista.app.coordinator.CoordinationManagerGUI;
import edu.psu.geovista.io.geog.ShapeFile;
import edu.sc.geography.SOM.DataEntries;
import edu.sc.geography.SOM.DataInstancesToDataEntries;
import edu.sc.geography.SOM.SOMViewer;
import edu.sc.geography.SOM.SomUmat;
import edu.sc.geography.SOM.SomVis;
import edu.sc.geography.data.DataSetByInstances;
import edu.sc.geography.data.HD.BasicInstance;
import edu.sc.geography.data.ReadCSVFile;
import edu.sc.geography.dimension.DataPreprocessing;
import edu.sc.geography.dimension.GroupedVariables;
import edu.sc.geography.dimension.Variable;
import edu.sc.geography.dimension.hypertree.SubspaceChooserEvent;
import edu.sc.geography.dimension.hypertree.SubspaceChooserListener;
import edu.sc.geography.dimension.ordering.CompleteLinkageSorting;
import edu.sc.geography.dimension.ordering.NullSorting;
import edu.sc.geography.map.Map;
import edu.sc.geography.map.MapMatrix;
import edu.sc.geography.map.classification.ClassificationUI;
import edu.sc.geography.map.data.ShapeSimplifier;
import edu.sc.geography.util.MathUtil;
import edu.sc.geography.util.MyFileFilter;
import edu.sc.geography.vis.hd.HDClusterViewer_New;
import edu.sc.geography.vis.hd.PCPCanvas;
import edu.sc.geography.vis.spatial.interaction.MeasureAdapter;
import edu.sc.geography.vis.spatial.interaction.SpaceTimeMatrix;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Shape;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Main frame whose content is a scrollable desktop pane holding one internal frame per view.
 */
public class VIS_STAMP extends JFrame {

	private static final int SHAPE = 0;
	private static final int TIME = 1;

	/**
	 * Instance table of the space-time-attribute CSV, set by parseData; variableSelected reads its
	 * attribute names.
	 */
	private DataSetByInstances data;

	/**
	 * One instance per place-time cell whose variable sum is non-zero, rebuilt by each initData
	 * call.
	 */
	private BasicInstance[] instances;

	/**
	 * Simplified geometry from loadData, handed to the map matrix together with shapenames.
	 */
	private Shape[] shapes;

	private ShapeFile shp;

	/**
	 * shapenames follow the row order of the CSV that sits beside the shape file; geographyNames
	 * and yearnames are sorted unique labels, because create3DMatrix looks them up with binary
	 * search.
	 */
	private String[] shapenames, geographyNames, yearnames, variablenames;

	private Variable[] variables;

	private DataInstancesToDataEntries instancesToEntries = new DataInstancesToDataEntries();

	private ReadCSVFile csv;

	private SomUmat somumat = new SomUmat();

	private SomVis somvis = new SomVis();

	private HDClusterViewer_New pcp = new HDClusterViewer_New();

	private MapMatrix mapmatrix = new MapMatrix();

	private CoordinationManagerGUI cm = new CoordinationManagerGUI();

	private JPanel configurePanel = new JPanel(new BorderLayout());

	private ClassificationUI uvclassification = new ClassificationUI();

	private DataPreprocessing selVariables = new DataPreprocessing();

	/**
	 * True when the selection names one variable, or the same index twice; it picks between the
	 * classification path and the SOM path.
	 */
	private boolean univariate = false;

	/**
	 * Attribute names of the selected indices, in selection order; they size the value columns
	 * that initData builds.
	 */
	private String[] selectedVarNames = null;

	private JComponent mainpanel;
	private JInternalFrame controlFrame, somFrame, mapFrame, pcpFrame,
			matrixFrame, helpFrame;

	String directory, filepath;
	JLabel horizontalVariable;
	JComboBox profileVariables;
	/**
	 * Symmetric place-by-place distance table; it stays null until initData runs, and the ordering
	 * methods check for that.
	 */
	double[][] sortingValuesVertical;

	SpaceTimeMatrix spacetimeMatrix;

	/**
	 * Rows parallel to the instances array, filled by dataToBasicInstances and used as SOM input.
	 */
	double[][] dataentries;

	/**
	 * Frames and panels are built first and the listeners wired after; nothing shows data until
	 * loadData runs.
	 */
	public VIS_STAMP() {
		initGUI();
		setConnections();
	}

	/**
	 * Every view frame starts hidden and is shown as the workflow reaches it. The second boolean
	 * given to each frame controls closing, so only the help frame can be closed; the others can
	 * only be hidden or iconified, and the make...PanelTop methods bring them back.
	 */
	private void initGUI() {
		setJMenuBar(new VMenuBar(this).buildMenuBar());
		this.setTitle("VIS-STAMP (VISualization of Spatio-Temporal And Multivariate Patterns)");

		mainpanel = new JDesktopPane();
		mainpanel.setBackground(new Color(176, 202, 254));
		mainpanel.setPreferredSize(new Dimension(1200, 900));
		JPanel p = new JPanel(new BorderLayout());
		p.add(new JScrollPane(mainpanel));
		setContentPane(p);

		// The chooser fills the west side; variableSelected and variableWeightsConfigured add the
		// weights panel in the centre and the SOM panel in the south later on.
		configurePanel.add(selVariables, BorderLayout.WEST);

		JPanel controlPanel = new JPanel(new FlowLayout());
		JScrollPane scrollPaneMV = new JScrollPane(configurePanel);
		scrollPaneMV.setPreferredSize(new Dimension(440, 375));
		Border b = BorderFactory.createTitledBorder("Data");
		scrollPaneMV.setBorder(b);
		controlPanel.add(scrollPaneMV);
		controlFrame = new JInternalFrame("Control", true, false, true, true);
		controlFrame.setPreferredSize(new Dimension(445, 405));
		controlFrame.setContentPane(controlPanel);
		controlFrame.setBounds(5, 5, 445, 405);
		controlFrame.setVisible(false);
		mainpanel.add(controlFrame);

		somvis.setPreferredSize(new Dimension(360, 360));
		somFrame = new JInternalFrame("SOM", true, false, true, true);
		JScrollPane scrollPane = new JScrollPane(somvis);
		scrollPane.setPreferredSize(new Dimension(420, 420));
		somFrame.setContentPane(scrollPane);
		somFrame.setBounds(210, 225, 420, 420);
		somFrame.setVisible(false);
		mainpanel.add(somFrame);

		matrixFrame = new JInternalFrame("S-T Matrix", true, false,
				true,// icontifiable
				true);// Maximizable
		matrixFrame.setVisible(false);
		matrixFrame.setBounds(5, 5, 450, 830);
		mainpanel.add(matrixFrame);
		
		mapFrame = new JInternalFrame("MapMatrix", true, false,
				true,// icontifiable
				true);// Maximizable
		mainpanel.add(mapFrame);
		mapFrame.setVisible(false);
		scrollPane = new JScrollPane(mapmatrix);
		scrollPane.setPreferredSize(new Dimension(500, 400));
		mapFrame.setContentPane(scrollPane);
		mapFrame.setBounds(460, 5, 700, 700);

		pcp.setIndicationEnabled(true);
		pcpFrame = new JInternalFrame("PCP", true, false,
				true,// icontifiable
				true);// Maximizable
		scrollPane = new JScrollPane(pcp);
		scrollPane.setPreferredSize(new Dimension(700, 320));
		pcpFrame.setContentPane(scrollPane);
		pcpFrame.setBounds(460, 510, 700, 320);
		pcpFrame.setVisible(false);
		mainpanel.add(pcpFrame);

		// Closable, unlike the other frames, so openHelpContents has to handle the closed state.
		helpFrame = new JInternalFrame("A Guide To VIS-STAMP", true, true, true,
				true);
		scrollPane = new JScrollPane(makeHelpSplitPanes());
		scrollPane.setPreferredSize(new Dimension(660, 460));
		helpFrame.setContentPane(scrollPane);
		helpFrame.setBounds(5, 5, 660, 460);
		helpFrame.setVisible(false);
		mainpanel.add(helpFrame);
	}

	/**
	 * Chain of events: choosing a subspace calls variableSelected, confirming weights calls
	 * variableWeightsConfigured, and SOM or classification results are pushed into the PCP.
	 */
	private void setConnections() {
		selVariables.addSubspaceChooserListener(new SubspaceChooserListener() {
			// Only the final selection matters here, so the construction event is ignored.
			public void subspaceConstructed(SubspaceChooserEvent e) {
			}

			public void subspaceSelected(SubspaceChooserEvent e) {
				variableSelected();
			}
		});

		instancesToEntries.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				variableWeightsConfigured();
			}
		});

		// A new univariate classification sends its class cells to the PCP under the selected
		// variable names.
		uvclassification.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				
				pcp.setAttributeNames(selectedVarNames);
				pcp.setCells(uvclassification.getClassCells());
				pcpFrame.setVisible(true);

			}
		});

		// Passes the SOM component's current result to the SOM view and shows its frame.
		somumat.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				somFrame.setVisible(true);
				somvis.setSomUmat(somumat.getThis());
			}
		});

		// The SOM view's dense cells go to the PCP, so the PCP follows the SOM view's state.
		somvis.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				pcp.setAttributeNames(somvis.getAttNames());
				pcp.setCells(somvis.getDenseSOMCellsAsBasicCells());

				pcpFrame.setVisible(true);
			}
		});

		// Closing is routed through exitSystem, which asks for confirmation; with the default
		// close operation the window would close without asking.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exitSystem();
			}
		});
	}

	/**
	 * Example: indices {3} or {3,3} give univariate = true, {3,5} gives false. An empty selection
	 * leaves everything unchanged. The weights panel replaces any SOM panel left from an earlier
	 * run until the weights are confirmed again.
	 */
	private void variableSelected() {
		int[] selvars = selVariables.getSelectedVariableIdx();
		if (selvars.length <= 0)
			return;
		if (selvars.length == 1 || (selvars.length == 2 && selvars[0] == selvars[1])) {
			univariate = true;
		} else {
			univariate = false;
		}
		selectedVarNames = new String[selvars.length];
		for (int i = 0; i < selvars.length; i++)
			selectedVarNames[i] = data.getAttNames()[selvars[i]];
		instancesToEntries.setSelectedDimensions(selvars);
		configurePanel.add(instancesToEntries, BorderLayout.CENTER);
		configurePanel.remove(somumat);
		configurePanel.validate();
	}

	/**
	 * initData has to come before the ordering call, because it creates sortingValuesVertical,
	 * grouppedSVars and spacetimeMatrix. On the multivariate path it also sets the SOM input data
	 * before training starts. The SOM panel is removed and added again so that it sits once, in
	 * the south.
	 */
	private void variableWeightsConfigured() {
		if (univariate) {
			initData();
			uvclassification.setData(instances, 0, 9);
			orderingVerticalOptimal();
			somFrame.setVisible(false);
			mapFrame.setVisible(true);
			matrixFrame.setVisible(true);
		} else {
			configurePanel.remove(somumat);
			configurePanel.add(somumat, BorderLayout.SOUTH);
			configurePanel.validate();
			initData();
			orderingVerticalOptimal();
			somumat.startTraining();
			mapFrame.setVisible(true);
			matrixFrame.setVisible(true);
		}
	}

	/**
	 * The first dialog picks the shape file, and a CSV with the same base name is read for shape
	 * names; for example ".../counties.shp" leads to ".../counties.csv". Cancelling the first
	 * dialog does nothing, but cancelling the second one, or failing to open the shape file, ends
	 * the program.
	 */
	protected void loadData() {
		File dataf = new File("C:\\_DATA\\infovis\\shape\\");
		MyFileFilter filter = new MyFileFilter(new String[] { "shp", "csv" });
		JFileChooser fileChooser = new JFileChooser(dataf);
		fileChooser.setFileFilter(filter);
		fileChooser.setDialogTitle("Open Shape File (.SHP)");
		int fopen = fileChooser.showOpenDialog(this);
		String csvPath = null;
		if (fopen == JFileChooser.APPROVE_OPTION) {
			directory = fileChooser.getSelectedFile().getAbsolutePath();
			System.out.println("\n" + directory);
			try {
				shp = new ShapeFile(directory);
				int extensionIdx = directory.lastIndexOf(".");
				csvPath = directory.substring(0, extensionIdx) + ".csv";
			} catch (Exception e1) {
				JOptionPane.showMessageDialog(null,
						"Cannot find the file you specified: " + directory);
				e1.printStackTrace();
				System.exit(0);
			}
			// These static settings take effect for the simplify call that follows.
			ShapeSimplifier.setToleranceDenominator(500);
			ShapeSimplifier.setMinPointNum(5000);
			shapes = ShapeSimplifier.simplify(directory);
			csv = new ReadCSVFile(csvPath, true);
			shapenames = new String[csv.rowCount];
			for (int r = 0; r < csv.rowCount; r++)
				shapenames[r] = csv.values[r][0];

			fileChooser.setDialogTitle("Open Space-Time-Attribute Data File (.CSV)");
			fopen = fileChooser.showOpenDialog(this);
			if (fopen == JFileChooser.APPROVE_OPTION) {
				directory = fileChooser.getSelectedFile().getAbsolutePath();
				System.out.println("\n" + directory);
			} else
				System.exit(0);
			csv = new ReadCSVFile(directory, true);
			System.out.println(csv.rowCount + " rows and " + csv.colCount
					+ " columns");
			parseData(csv);
		}
	}

	/**
	 * Expects column 0 to hold place labels, column 1 time labels, and columns from 2 on the
	 * variables. Null labels are turned into "", and after sorting they come first, so they are
	 * dropped. Dedupe example: sorted ["", "1990", "1990", "2000"] is compacted in place to count
	 * 3 with prefix ["", "1990", "2000"], and dropping "" gives yearnames ["1990", "2000"].
	 */
	public void parseData(ReadCSVFile csv) {
		try {
			this.data = csv.getDataSetByInstances();
		} catch (Exception e1) {
			JOptionPane.showMessageDialog(null,
					"Cannot open the csv file: " + directory);
			e1.printStackTrace();
			return;
		}
		instancesToEntries.setDataInstances(this.data);
		selVariables.setData(this.data);
		// Removes the weights and SOM panels left from a previous file, so a new variable
		// selection must be made.
		configurePanel.remove(instancesToEntries);
		configurePanel.remove(somumat);
		configurePanel.validate();
		String tempValues[], temp;
		int count;
		tempValues = new String[csv.rowCount];
		for (int r = 0; r < csv.rowCount; r++) {
			if (csv.values[r][1] == null)
				tempValues[r] = "";
			else
				tempValues[r] = csv.values[r][1];
		}
		Arrays.sort(tempValues);
		temp = tempValues[0];
		count = 1;
		// Works only on sorted input: each value that differs from the last kept one is written at
		// index count, which never passes t.
		for (int t = 1; t < tempValues.length; t++) {
			if (tempValues[t].compareTo(temp) != 0) {
				tempValues[count] = tempValues[t];
				temp = tempValues[count];
				++count;
			}
		}
		String[] uniqueYears;
		if (tempValues[0].compareTo("") == 0) {
			uniqueYears = new String[count - 1];
			System.arraycopy(tempValues, 1, uniqueYears, 0, count - 1);
		} else {
			uniqueYears = new String[count];
			System.arraycopy(tempValues, 0, uniqueYears, 0, count);
		}
		this.yearnames = uniqueYears;

		tempValues = new String[csv.rowCount];
		for (int r = 0; r < csv.rowCount; r++) {
			if (csv.values[r][0] == null)
				tempValues[r] = "";
			else
				tempValues[r] = csv.values[r][0];
		}
		Arrays.sort(tempValues);
		temp = tempValues[0];
		count = 1;
		for (int t = 1; t < tempValues.length; t++) {
			if (tempValues[t].compareTo(temp) != 0) {
				tempValues[count] = tempValues[t];
				temp = tempValues[count];
				++count;
			}
		}
		if (tempValues[0].compareTo("") == 0) {
			geographyNames = new String[count - 1];
			System.arraycopy(tempValues, 1, geographyNames, 0, count - 1);
		} else {
			geographyNames = new String[count];
			System.arraycopy(tempValues, 0, geographyNames, 0, count);
		}
		Arrays.sort(geographyNames);

		// Every header after the first two columns counts as a variable name.
		variablenames = new String[csv.colName.length - 2];
		System.arraycopy(csv.colName, 2, variablenames, 0,
				variablenames.length);

		configurePanel.setVisible(true);
		controlFrame.setVisible(true);
		controlFrame.pack();
		controlFrame.validate();
		// Views from an earlier dataset are hidden until the new data goes through initData.
		somFrame.setVisible(false);
		pcpFrame.setVisible(false);
		mapFrame.setVisible(false);
		matrixFrame.setVisible(false);
	}

	/**
	 * Beans are removed first so that repeated calls do not register the same views twice. Both
	 * tables copy the two label columns and then append one column per selected variable, where
	 * column col reads entry col-2, taking processed values from getValues and raw ones from
	 * getOriginalValues. This assumes the entries' rows line up with the CSV rows.
	 */
	protected void initData() {
		cm.removeBean(somvis);
		cm.removeBean(spacetimeMatrix);
		cm.removeBean(pcp);
		cm.removeBean(mapmatrix);
		cm.removeBean(this);
		String selectedValues[][] = new String[csv.rowCount][selectedVarNames.length + 2];
		String originalValues[][] = new String[csv.rowCount][selectedVarNames.length + 2];
		for (int col = 0; col < selectedVarNames.length + 2; col++) {
			for (int row = 0; row < csv.rowCount; row++) {
				if (col <= 1) {
					selectedValues[row][col] = csv.values[row][col];
					originalValues[row][col] = csv.values[row][col];
				} else {
					selectedValues[row][col] = Float.toString(instancesToEntries
							.getValues()[row][col - 2]);
					originalValues[row][col] = Float.toString(instancesToEntries
							.getOriginalValues()[row][col - 2]);
				}
			}
		}
		configureGroupedVaraiables();
		// Produces cubes indexed [place][time][variable] in sorted label order; cells with no row
		// stay zero.
		double stvMatrix[][][] = create3DMatrix(selectedValues, 0,
				geographyNames, 1, yearnames, 2, selectedVarNames.length + 2);
		double stvOriginalMatrix[][][] = create3DMatrix(originalValues, 0,
				geographyNames, 1, yearnames, 2, selectedVarNames.length + 2);

		// Each place-time cell sums its variables; the transpose tsMatrix puts time first, for the
		// map matrix, which gets the time labels as its variables.
		double stMatrix[][] = new double[geographyNames.length][yearnames.length];
		double stFirstVar[][] = new double[geographyNames.length][yearnames.length];
		for (int s = 0; s < stMatrix.length; s++) {
			for (int t = 0; t < stMatrix[0].length; t++) {
				stMatrix[s][t] = MathUtil.getSum(stvMatrix[s][t]);
			}
		}
		double tsMatrix[][] = new double[yearnames.length][geographyNames.length];
		for (int t = 0; t < tsMatrix.length; t++) {
			for (int s = 0; s < tsMatrix[0].length; s++) {
				tsMatrix[t][s] = stMatrix[s][t];
			}
		}
		
		spacetimeMatrix = new SpaceTimeMatrix(grouppedSVars, grouppedTVars,
				selectedVarNames, stvOriginalMatrix, false, false);

		// Only the upper triangle is computed and then mirrored, leaving the diagonal at zero;
		// with 3 places that is 3 distance calls. Each distance compares the whole
		// time-by-variable blocks of two places.
		int count = geographyNames.length;
		sortingValuesVertical = new double[count][count];
		for (int r = 0; r < count - 1; r++) {
			for (int c = r + 1; c < count; c++) {
				sortingValuesVertical[r][c] = MathUtil.getEuclideanDistance(
						stvMatrix[r], stvMatrix[c]);
				sortingValuesVertical[c][r] = sortingValuesVertical[r][c];
			}
		}
		// Read inside dataToBasicInstances, which passes it to the map matrix with the selectable
		// cells.
		mapmatrixFlipped = true;
		mapmatrix.setData(tValuesAsVariables, tsMatrix,
				shapenames, geographyNames, false, shapes);
		// Replaces the previous space-time matrix view rather than stacking another one.
		matrixFrame.getContentPane().removeAll();
		matrixFrame.getContentPane().add(spacetimeMatrix);
		// This call also fills dataentries, so it must come before the DataEntries built below.
		instances = dataToBasicInstances(stvMatrix, stvOriginalMatrix,
				spacetimeMatrix, 0, selectedVarNames);
		DataEntries dentries = new DataEntries();
		dentries.setVectors(dataentries);
		somumat.setInputData(dentries);
		somvis.setAttNames(selectedVarNames);
		somvis.setDataCells(instances);
		cm.addBean(somvis);
		cm.addBean(spacetimeMatrix);
		cm.addBean(pcp);
		cm.addBean(mapmatrix);
		cm.addBean(this);
	}

	/**
	 * Places each table row at the binary-search indices of its place and time labels, so both
	 * label arrays must be sorted in natural String order. Rows with a null or unknown label are
	 * skipped, a later duplicate (place, time) row overwrites an earlier one, and NaN or
	 * unparsable values leave the cell at 0. Example: S = ["A", "B"], T = ["1990", "2000"], row
	 * ["B", "2000", "5.0"] with columns 2..3 sets [1][1][0] = 5.0.
	 */
	public static double[][][] create3DMatrix(String[][] valuesRowCol,
			int ds, String[] orderedUniqueValuesS, int dt,
			String[] orderedUniqueValuesT, int startVidInc, int endVidExc) {
		int lenS = orderedUniqueValuesS.length;
		int lenT = orderedUniqueValuesT.length;
		int lenV = endVidExc - startVidInc;
		double[][][] stvMatrix = new double[lenS][lenT][lenV];

		for (int r = 0; r < valuesRowCol.length; r++) {
			if (valuesRowCol[r][ds] == null || valuesRowCol[r][dt] == null)
				continue;
			String svalS = valuesRowCol[r][ds];
			String svalT = valuesRowCol[r][dt];
			int sid = Arrays.binarySearch(orderedUniqueValuesS, svalS);
			int tid = Arrays.binarySearch(orderedUniqueValuesT, svalT);
			if (sid < 0 || tid < 0)
				continue;
			for (int d = startVidInc; d < endVidExc; d++) {
				if (valuesRowCol[r][d] == null)
					continue;
				try {
					double value = java.lang.Double
							.parseDouble(valuesRowCol[r][d]);
					if (Double.isNaN(value))
						continue;
					stvMatrix[sid][tid][d - startVidInc] = value;
				} catch (Exception ee) {
					System.out.println(valuesRowCol[r][d]);
					ee.printStackTrace();
				}
			}
		}
		return stvMatrix;
	}

	/**
	 * Does nothing before initData. Otherwise it feeds the stored distances into complete-linkage
	 * sorting over the place variables, replaces grouppedSVars with the resulting order and asks
	 * the space-time matrix to refresh.
	 */
	protected void orderingVerticalOptimal() {
		if (sortingValuesVertical == null)
			return;
		System.out
				.println("Ordering based on similarity between two series. ");
		MeasureAdapter measure = new MeasureAdapter("SeriesSimilarity",
				"Measure similarity between two series", sValuesAsVariables,
				sortingValuesVertical, true);
		GroupedVariables gvar = grouppedSVars;
		CompleteLinkageSorting clsMethod = new CompleteLinkageSorting();
		clsMethod.setMeasure(measure, grouppedSVars);
		grouppedSVars = clsMethod.getOrderedDimensions();
		spacetimeMatrix.updateOrdering();
	}

	/**
	 * Same guard as the optimal ordering, but NullSorting runs without a measure.
	 */
	protected void orderingVerticalOriginal() {
		if (sortingValuesVertical == null)
			return;
		NullSorting clsMethod = new NullSorting();
		clsMethod.setMeasure(null, grouppedSVars);
		grouppedSVars = clsMethod.getOrderedDimensions();
		spacetimeMatrix.updateOrdering();
	}

	/**
	 * Two passes: the first counts the cells whose variable sum differs from threshold, so the
	 * arrays can be sized exactly, and the second fills them. Example with 2 places × 3 times and
	 * sums [0,4,0; 1,0,2] at threshold 0: count is 3 and cell2Did becomes (0,1), (1,0), (1,2),
	 * that is (place, time). Each instance gets the total count and its own index, and
	 * dataentries[i] matches data_cells[i].
	 */
	private BasicInstance[] dataToBasicInstances(double[][][] data,
			double[][][] originalData, SpaceTimeMatrix matrix, float threshold,
			String[] profileDimNames) {
		int count = 0;
		int width = data[0].length;
		int height = data.length;
		int sdlen = data[0][0].length;
		int[] selecteddims = new int[sdlen];
		for (int d = 0; d < sdlen; d++)
			selecteddims[d] = d;
		double[] dimMin = new double[sdlen];
		double[] dimMax = new double[sdlen];
		for (int d = 0; d < sdlen; d++) {
			dimMin[d] = java.lang.Integer.MAX_VALUE;
			dimMax[d] = java.lang.Integer.MIN_VALUE;
		}
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				if (Double.compare(MathUtil.getSum(data[row][col]),
						threshold) != 0)
					count++;
			}
		}
		dataentries = new double[count][sdlen];
		BasicInstance[] data_cells = new BasicInstance[dataentries.length];
		double[][][] tempData = new double[height][width][sdlen];
		int[][] totalcell2Did = new int[count][];
		int[][] cell2Did = new int[count][2];
		int localcount = 0;
		count = 0;

		boolean[] rateType = instancesToEntries.getRateType();
		float[] rateDenominator = instancesToEntries.getRateDenominator();

		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				if (Double.compare(MathUtil.getSum(data[row][col]),
						threshold) != 0) {
					System.arraycopy(data[row][col], 0, tempData[row][col], 0,
							data[row][col].length);
					System.arraycopy(tempData[row][col], 0, dataentries[count],
							0, sdlen);
					data_cells[count] = new BasicInstance(data_cells.length,
							count, tempData[row][col], originalData[row][col],
							rateType, rateDenominator);

					cell2Did[localcount][0] = row;
					cell2Did[localcount++][1] = col;
					count++;
				}
			}
		}
		matrix.setSelectableCells(cell2Did, 0);
		// The copy shares the same row arrays as cell2Did.
		System.arraycopy(cell2Did, 0, totalcell2Did, 0, cell2Did.length);
		if (mapmatrix != null)
			mapmatrix.setSelectableCells(totalcell2Did, mapmatrixFlipped);
		return data_cells;
	}

	/**
	 * Passed with the selectable cells to tell the map matrix about the time-first layout it
	 * received.
	 */
	private boolean mapmatrixFlipped = true;

	private Variable[] sValuesAsVariables;

	private Variable[] tValuesAsVariables;

	private GroupedVariables grouppedSVars, grouppedTVars, grouppedVVars;

	/**
	 * Each Variable's index is its position in the sorted label arrays, which matches the indices
	 * of the cube.
	 */
	private void configureGroupedVaraiables() {
		sValuesAsVariables = new Variable[geographyNames.length];
		for (int v = 0; v < geographyNames.length; v++)
			sValuesAsVariables[v] = new Variable(geographyNames[v], v);
		grouppedSVars = new GroupedVariables(sValuesAsVariables);

		tValuesAsVariables = new Variable[yearnames.length];
		for (int v = 0; v < yearnames.length; v++)
			tValuesAsVariables[v] = new Variable(yearnames[v], v);
		grouppedTVars = new GroupedVariables(tValuesAsVariables);

		variables = new Variable[selectedVarNames.length];
		for (int v = 0; v < variables.length; v++)
			variables[v] = new Variable(selectedVarNames[v], v);
		grouppedVVars = new GroupedVariables(variables);
	}

	/**
	 * The size option is set before the explicit dimensions, and training starts only after both
	 * are set.
	 */
	protected void trainSOM(int xdim, int ydim, int index) {
		somumat.somSizeOptions.setSelectedIndex(index);
		somumat.setSomXdim(xdim);
		somumat.setSomYdim(ydim);
		somumat.startTraining();
	}

	/**
	 * Collects the help text from the map, PCP and SOM viewer classes into one read-only area.
	 */
	private JComponent makeHelpSplitPanes() {
		JTextArea message = new JTextArea("\n"
				+ "Please see the User Manual and related publication for detailed help.\n"
				+ "Following are only some quick tips for interacting with the map, PCP, and SOM. \n"

				+ Map.getHelp() + "\n" + PCPCanvas.getHelp() + "\n"
				+ SOMViewer.getHelp());
		message.setEditable(false);
		message.setBackground(java.awt.Color.white);
		return message;
	}

	/**
	 * Makes the frame visible, restores it if iconified and raises it. A refused de-iconify is
	 * ignored, so the frame is still moved to the front. The other make...PanelTop methods follow
	 * the same pattern.
	 */
	public void makeControlPanelTop() {
		controlFrame.setVisible(true);
		if (controlFrame.isIcon()) // does: iconified
			try {
				controlFrame.setIcon(false);
			} catch (Exception e) {
			}
		controlFrame.moveToFront();
	}

	public void makeSOMPanelTop() {
		somFrame.setVisible(true);
		if (somFrame.isIcon()) // does: iconified
			try {
				somFrame.setIcon(false);
			} catch (Exception e) {
			}
		somFrame.moveToFront();
	}

	public void makeMapPanelTop() {
		mapFrame.setVisible(true);
		if (mapFrame.isIcon()) // does: iconified
			try {
				mapFrame.setIcon(false);
			} catch (Exception e) {
			}
		mapFrame.moveToFront();
	}

	public void makePCPPanelTop() {
		pcpFrame.setVisible(true);
		if (pcpFrame.isIcon()) // does: iconified
			try {
				pcpFrame.setIcon(false);
			} catch (Exception e) {
			}
		pcpFrame.moveToFront();
	}

	public void makeSTMatrixPanelTop() {
		matrixFrame.setVisible(true);
		if (matrixFrame.isIcon()) // does: iconified
			try {
				matrixFrame.setIcon(false);
			} catch (Exception e) {
			}
		matrixFrame.moveToFront();
	}

	public void saveProject() {
	}

	/**
	 * Returns true only on Yes; dismissing the dialog counts as No.
	 */
	public boolean closeProject() {
		int i = JOptionPane.showConfirmDialog(this,
				"Are your sure to close VIS-STAMP?", "Confirmation",
				JOptionPane.YES_NO_OPTION);
		if (i == JOptionPane.YES_OPTION)
			return true;
		else
			return false;
	}

	/**
	 * A closed internal frame has left the desktop, so it is marked open and added back before
	 * being shown. Exceptions from reopening or restoring are ignored.
	 */
	public void openHelpContents() {
		try {
			if (helpFrame.isClosed()) {
				helpFrame.setClosed(false);
				mainpanel.add(helpFrame);
			}
			if (helpFrame.isIcon()) // does: iconified
				helpFrame.setIcon(false);
		} catch (Exception e) {
		}
		helpFrame.setVisible(true);
		helpFrame.moveToFront();
	}

	public void about() {
		JOptionPane
				.showMessageDialog(
						this,
						"VIS-STAMP\n\nA Visualization System for Space-Time and Multivariate Patterns\n\u00a9 2007-2010. \n\nAll Rights Reserved.\n\nJane Doe.\n\n",
						"About VIS-STAMP",
						JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Exits only after the user confirms in closeProject.
	 */
	protected void exitSystem() {
		if (this.closeProject())
			System.exit(0);
	}

	/**
	 * Asks again through recursion after input that is not an integer or is zero or negative, for
	 * example "abc" or "0"; a cancelled dialog returns with no change. An input of 3 lays out
	 * three maps per row.
	 */
	public void mapMaxtrixLayout() {
		String response = JOptionPane
				.showInputDialog("Input the number of maps per row:");
		if (response == null)
			return;
		int mapsPerRow = -1;
		try {
			mapsPerRow = Integer.parseInt(response);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this,
					"Please input a positive integer");
			mapMaxtrixLayout();
			return;
		}
		if (mapsPerRow <= 0) {
			JOptionPane.showMessageDialog(this,
					"Please input a positive integer");
			mapMaxtrixLayout();
			return;
		}
		mapmatrix.updateLayout(mapsPerRow);
	}

	/**
	 * The space-time matrix exists only after initData, so it is updated last and skipped until
	 * then.
	 */
	protected void setViewBackgroundColor(Color c) {
		mapmatrix.setViewBackgroundColor(c);
		somvis.getSomViewer().setBackground(c);
		pcp.getPCPCanvas().setBackground(c);
		if (spacetimeMatrix == null)
			return;
		spacetimeMatrix.setViewBackgroundColor(c);
	}

	/**
	 * Creates the frame and shows it at its working size; data comes only through loadData.
	 */
	public static void main(String[] args) {
		VIS_STAMP vis = new VIS_STAMP();
		vis.setSize(1200, 920);
		vis.setVisible(true);
	}
}
