/*
 * Builds the main SOM window as a desktop of internal frames (control, SOM, map, PCP, help and a
 * loading notice), then loads a shapefile plus the same-named CSV. The shapes become the map's
 * data layer and the CSV records feed the variable chooser. Listener callbacks drive the rest:
 * picking variables shows the weighting panel, and confirming weights either classifies one
 * variable for the PCP or trains a SOM whose view then fills the PCP. The handlers share data,
 * selectedVarNames and univariate, which are set by earlier steps and read by later ones.
 */
package edu.sc.geography.SOM;

import edu.psu.geovista.app.coordinator.CoordinationManagerGUI;
import edu.psu.geovista.io.geog.ShapeFile;
import edu.sc.geography.data.DataSetByInstances;
import edu.sc.geography.data.ReadCSVFile;
import edu.sc.geography.dimension.DataPreprocessing;
import edu.sc.geography.dimension.hypertree.SubspaceChooserEvent;
import edu.sc.geography.dimension.hypertree.SubspaceChooserListener;
import edu.sc.geography.map.Layer;
import edu.sc.geography.map.Map;
import edu.sc.geography.map.MapUtil;
import edu.sc.geography.map.classification.ClassificationUI;
import edu.sc.geography.map.data.ShapeSimplifier;
import edu.sc.geography.util.MyFileFilter;
import edu.sc.geography.vis.hd.HDClusterViewer_New;
import edu.sc.geography.vis.hd.PCPCanvas;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Shape;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JEditorPane;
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

public class SomVisUI extends JFrame {

	private static final long serialVersionUID = 5300505803836235170L;
	private String version = "(Version 2.0)";

	/**
	 * Kept as a field so each open dialog starts in the directory used last time.
	 */
	private JFileChooser fileChooser = new JFileChooser();
	private DataSetByInstances data;
	private Shape[] shapes;

	/**
	 * Turns the loaded instances into weighted entries for the chosen dimensions; it also serves
	 * as the weighting panel that is added and removed during each load.
	 */
	private DataInstancesToDataEntries instancesToEntries = new DataInstancesToDataEntries();
	private SomUmat somumat = new SomUmat();
	private SomVis somvis = new SomVis();
	private HDClusterViewer_New pcp = new HDClusterViewer_New();
	protected Map map = new Map();
	private CoordinationManagerGUI cm = new CoordinationManagerGUI();
	/**
	 * Holds the variable chooser in WEST, the weighting panel in CENTER once variables are picked,
	 * and the SOM training panel in SOUTH during multivariate runs.
	 */
	private JPanel mvConfigurePanel = new JPanel(new BorderLayout());
	private ClassificationUI uvclassification = new ClassificationUI();
	private DataPreprocessing selVariables = new DataPreprocessing();
	/**
	 * Set by variableSelected and read by variableWeightsConfigured to choose between
	 * classification and SOM training.
	 */
	private boolean univariate = false;
	/**
	 * Names of the last selection, used as PCP axis labels when a univariate classification
	 * finishes.
	 */
	private String[] selectedVarNames = null;

	private JInternalFrame controlFrame;
	private JInternalFrame somFrame;
	private JInternalFrame mapFrame;
	private JInternalFrame pcpFrame;
	private JInternalFrame helpFrame;
	private JInternalFrame loadingDataFrame;
	private JPanel controlPanel;
	private JPanel rExplorer;
	private JDesktopPane desktop;
	private JScrollPane scrollPaneMV;
	JEditorPane helpTOC;
	JEditorPane helpMain;

	public SomVisUI() {
		initGUI();
		setConnections();
	}

	private void initGUI() {

		this.setJMenuBar((new SomVisMenuBar(this)).buildMenuBar());
		this.setTitle("SOMVIS (Multivariate Mapping and Visualization with SOM)");
		desktop = new JDesktopPane();
		desktop.setBackground(new Color(176, 202, 254));
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());

		p.add(new JScrollPane(desktop));
		this.setContentPane(p);

		mvConfigurePanel.add(selVariables, BorderLayout.WEST);

		controlPanel = new JPanel(new BorderLayout());
		Border b = BorderFactory.createTitledBorder("Data");
		mvConfigurePanel.setBorder(b);
		controlPanel.add(mvConfigurePanel, BorderLayout.CENTER);

		// These four frames are resizable, maximizable and iconifiable but not closable, so the
		// make*Top methods only need to deiconify and raise them.
		controlFrame = new JInternalFrame("Control", true, false, true, true);
		controlFrame.setPreferredSize(new Dimension(405, 405));
		controlFrame.setContentPane(controlPanel);
		controlFrame.setBounds(5, 5, 405, 405);
		controlFrame.setVisible(false);
		desktop.add(controlFrame);

		somvis.setPreferredSize(new Dimension(360, 360));
		somFrame = new JInternalFrame("SOM", true, false, true, true);
		JScrollPane scrollPane = new JScrollPane(somvis);
		somFrame.setContentPane(scrollPane);
		somFrame.setBounds(5, 435, 405, 400);
		somFrame.setVisible(false);
		desktop.add(somFrame);

		mapFrame = new JInternalFrame("Map", true, false, true, true);
		scrollPane = new JScrollPane(map);
		scrollPane.setPreferredSize(new Dimension(600, 400));
		mapFrame.setContentPane(scrollPane);
		mapFrame.setBounds(425, 5, 700, 500);
		mapFrame.setVisible(false);
		desktop.add(mapFrame);

		pcpFrame = new JInternalFrame("PCP", true, false, true, true);
		scrollPane = new JScrollPane(pcp);
		scrollPane.setPreferredSize(new Dimension(700, 320));
		pcpFrame.setContentPane(scrollPane);
		pcpFrame.setBounds(425, 515, 700, 320);
		pcpFrame.setVisible(false);
		desktop.add(pcpFrame);

		// Unlike the view frames this one is closable, which is why openHelpContents checks
		// whether it was closed.
		helpFrame = new JInternalFrame("A Guide To SOMVIS", true, true, true, true);
		helpFrame.setContentPane(makeHelpSplitPanes());
		helpFrame.setBounds(5, 5, 660, 460);
		helpFrame.setVisible(false);
		desktop.add(helpFrame);
		helpFrame.setVisible(false);

		// Has no decorations and is shown only while loadData is opening files.
		loadingDataFrame = new JInternalFrame("Loading data ...", false, false, false, false);
		loadingDataFrame.setContentPane(new JLabel("Loading data, please wait...."));
		loadingDataFrame.setSize(200, 50);
		loadingDataFrame.setBounds(500, 460, 200, 50);
		desktop.add(loadingDataFrame);
		loadingDataFrame.setVisible(false);

	}

	// to change background color of all views
	protected void setViewBackgroundColor(Color c) {
		map.setBackground(c);
		somvis.getSomViewer().setBackground(c);
		pcp.getPCPCanvas().setBackground(c);
	}

	/**
	 * Affects only the map and the PCP; the SOM view is left as it is.
	 */
	protected void turnOnOffIndication(boolean b) {
		map.setIndicationEnabled(b);
		pcp.setIndicationEnabled(b);
	}

	private JComponent makeHelpSplitPanes() {
		JTextArea message = new JTextArea("\nPlease see User Manual and related publication "
				+ "for detailed help. \n"
				+ "Following are only some quick tips for interacting with the map, PCP, and SOM. \n" 
				+ Map.getHelp() + "\n" + PCPCanvas.getHelp() + "\n"
				+ SOMViewer.getHelp());
		message.setEditable(false);
		message.setBackground(Color.white);
		JScrollPane scrollPane = new JScrollPane(message);
		scrollPane.setPreferredSize(new Dimension(660, 460));
		return scrollPane;
	}

	/**
	 * Expects loadData to have created player first; the call also makes that layer visible, so
	 * turning boundaries on shows it.
	 */
	public void setUnitBoundary(boolean b) {
		player.setDrawBoundary(b);
		int lid = player.getId();
		map.setVisibleLayer(lid, true);
	}

	private void setConnections() {

		selVariables.addSubspaceChooserListener(new SubspaceChooserListener() {
			// Only a finished selection matters here, so construction events are ignored.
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

		// When classification of a single variable completes, its class cells go to the PCP under
		// the selected variable names.
		uvclassification.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {

				pcp.setAttributeNames(selectedVarNames);
				pcp.setCells(uvclassification.getClassCells());
				pcpFrame.setVisible(true);

			}
		});

		// Fired by the trainer; the SOM frame is shown and handed the trained result.
		somumat.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				somFrame.setVisible(true);
				somvis.setSomUmat(somumat.getThis());
			}
		});

		// Any change in the SOM view pushes its dense cells and attribute names into the PCP.
		somvis.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				pcp.setAttributeNames(somvis.getAttNames());
				pcp.setCells(somvis.getDenseSOMCellsAsBasicCells());
				pcpFrame.setVisible(true);
			}
		});

		// Closing the main window ends the whole JVM.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.out.println("Program terminated. ");
				System.exit(0);
			}
		});

		cm.addBean(somvis);
		cm.addBean(pcp);

	}
	
	/**
	 * Data layer made by the most recent loadData; setUnitBoundary relies on it.
	 */
	private Layer player = null;

	
	/**
	 * Shapefile from the last load; its header's shape type decides how shapes are built.
	 */
	private ShapeFile shp = null;
	private String prjPath = null;
	private String shapePath = null;
	/**
	 * Runs the load in order: pick a .shp, open it, read the sibling .csv, rebuild the map layer,
	 * then reset the panels. Any failure or cancel hides the loading notice and returns early,
	 * leaving the earlier map in place.
	 */
	public void loadData() {

		loadingDataFrame.setVisible(true);
		loadingDataFrame.moveToFront();
		
		MyFileFilter filter = new MyFileFilter(new String[] { "shp" });
		fileChooser.setFileFilter(filter);
		fileChooser.setDialogTitle("Open Shape File (.SHP)");
		int fopen = fileChooser.showOpenDialog(this);
		String filename = null;

		if (fopen == JFileChooser.APPROVE_OPTION) {
			filename = fileChooser.getSelectedFile().getAbsolutePath();
			System.out.println("\n" + filename);
		} else {
			loadingDataFrame.setVisible(false);			
			return;
		}

		ReadCSVFile csv = null;
		try {
			shp = new ShapeFile(filename);
		} catch(Exception e1) {
			JOptionPane.showMessageDialog(null, "Cannot open the shape file: " + filename);
			e1.printStackTrace();
			loadingDataFrame.setVisible(false);				
			return;
		}
		try {
			shapePath = filename; 
			// Sibling paths come from the text before the last dot, so C:/d/counties.shp gives
			// C:/d/counties.csv and C:/d/counties.prj. A name with no dot makes p equal -1, so
			// substring throws here and the error is reported as a CSV failure.
			int p = filename.lastIndexOf(".");
			filename = filename.substring(0, p) + ".csv";	
			prjPath = filename.substring(0, p) + ".prj";	
			csv = new ReadCSVFile(filename, true);
			System.out.println(csv.rowCount + " rows and " + csv.colCount + " columns");
			data = csv.getDataSetByInstances();
		} catch(Exception e1) {
			JOptionPane.showMessageDialog(null, "Cannot open the csv file: " + filename);
			e1.printStackTrace();
			loadingDataFrame.setVisible(false);				
			return;
		}		
		
		loadingDataFrame.setVisible(false);		

		// Clears the previous dataset's layers so only the new layer remains.
		map.removeAllLayers(); 
				
		// shape type 1 (points) becomes polygons, type 5 (polygons) is simplified
		int type = shp.getFileHeader().getShapeType();
	    if (type == 1) {
			shapes = MapUtil.createPolygonsFromPoints(shapePath);
			player = map.addDataLayer(shapes, 5);
	    }  else if (type == 5)  {
	    	shapes = ShapeSimplifier.simplify(shapePath); 
	    	player = map.addDataLayer(shapes, 5);	    
	    } else {
			// Any other shape type is built directly and keeps its own type code.
			shapes = MapUtil.createPolygons(shapePath); 
			player = map.addDataLayer(shapes, type);			
	    }		
	    
	    System.out.println("Data layer id = " + player.getId());
		
		// Hands the new data to the converter and the chooser. It also takes off the weighting and
		// training panels from a previous run, so only the chooser shows until variables are
		// picked.
		instancesToEntries.setDataInstances(data);
		selVariables.setData(data);
		mvConfigurePanel.remove(instancesToEntries);
		mvConfigurePanel.remove(somumat);
		mvConfigurePanel.validate();

		cm.addBean(map);
		mvConfigurePanel.setVisible(true);
		mapFrame.setVisible(true);
		// SOM and PCP views belong to the previous data, so they stay hidden until new results
		// arrive.
		somFrame.setVisible(false);
		pcpFrame.setVisible(false);
		controlFrame.pack();
		controlFrame.validate();
		controlFrame.setVisible(true);
	}

	/**
	 * Reads the chooser's indexes. An empty selection changes nothing, and a pair of identical
	 * indexes such as {3, 3} counts as univariate.
	 */
	private void variableSelected() {
		int[] selvars = selVariables.getSelectedVariableIdx();
		if (selvars.length <= 0)
			return;

		if (selvars.length == 1 || (selvars.length == 2 && selvars[0] == selvars[1]))
			univariate = true;
		else
			univariate = false;

		selectedVarNames = new String[selvars.length];
		for (int i = 0; i < selvars.length; i++)
			selectedVarNames[i] = data.getAttNames()[selvars[i]];

		instancesToEntries.setSelectedDimensions(selvars);

		// Placing the weighting panel in CENTER replaces whatever was there, and removing somumat
		// hides training controls from an earlier run.
		mvConfigurePanel.add(instancesToEntries, BorderLayout.CENTER);
		mvConfigurePanel.remove(somumat);
		mvConfigurePanel.validate();
		
	}

	/**
	 * Runs after weights are confirmed and uses the univariate flag set by variableSelected.
	 */
	private void variableWeightsConfigured() {
		if (univariate) {
			uvclassification.setData(instancesToEntries.getDataCells(), 0, 9);
			somFrame.setVisible(false);
		} else {
			somumat.setInputData(instancesToEntries.getMtEntries());
			somvis.setAttNames(instancesToEntries.getAttNames());
			somvis.setDataCells(instancesToEntries.getDataCells());
			// Removing before adding makes sure the panel ends up in SOUTH even if it was already
			// in the container.
			mvConfigurePanel.remove(somumat);
			mvConfigurePanel.add(somumat, BorderLayout.SOUTH);
			mvConfigurePanel.validate();
			// Started last so training sees the inputs, names and cells set just above.
			somumat.startTraining();
		}
	}

	/**
	 * System.exit does not return, so the return statement is never reached.
	 */
	public boolean closeProject() {
		System.exit(0);
		return true;
	}

	/**
	 * Closing an internal frame takes it off its desktop, so a closed help frame is reopened and
	 * added back before it is shown. Any exception from setClosed or setIcon is ignored.
	 */
	public void openHelpContents() {
		try {
			if (helpFrame.isClosed()) {
				helpFrame.setClosed(false);
				desktop.add(helpFrame);
			}
			if (helpFrame.isIcon()) {
				helpFrame.setIcon(false);
			}
		} catch (Exception ex) {
		}
		helpFrame.setVisible(true);
		helpFrame.moveToFront();
	}

	public void about() {
		JOptionPane.showMessageDialog(this, "SOMVIS"
				+ "\n\nA Software Tool for Multivariate Mapping" + "\n" + version
				+ "\n" + "\u00a9 2007-2008. " + "\n\n" + "All Rights Reserved." + "\n\n"
				+ "Alex Morgan." + "\n\n", "About SOMVIS",
				JOptionPane.INFORMATION_MESSAGE);
	}

	public void makeControlPanelTop() {
		controlFrame.setVisible(true);
		if (controlFrame.isIcon()) {
			try {
				controlFrame.setIcon(false);
			} catch (Exception ex) {
			}
		}

		controlFrame.moveToFront();

	}

	public void makeSOMPanelTop() {
		somFrame.setVisible(true);
		if (somFrame.isIcon()) {
			try {
				somFrame.setIcon(false);
			} catch (Exception ex) {
			}
		}
		somFrame.moveToFront();
	}

	public void makeMapPanelTop() {
		mapFrame.setVisible(true);
		if (mapFrame.isIcon()) {
			try {
				mapFrame.setIcon(false);
			} catch (Exception ex) {
			}
		}
		mapFrame.moveToFront();
	}

	/**
	 * Deiconifies before showing, which is the reverse of the order the other make*Top methods
	 * use.
	 */
	public void makePCPPanelTop() {
		if (pcpFrame.isIcon()) {
			try {
				pcpFrame.setIcon(false);
			} catch (Exception ex) {
			}
		}
		pcpFrame.setVisible(true);
		pcpFrame.moveToFront();
	}

	/**
	 * Only the presence of loaded data is checked before the SOM view is asked to save.
	 */
	public void saveSOM() {
		if (data == null) {
			JOptionPane.showMessageDialog(this, "No data yet. Cannot save.",
					"Save SOM", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		somvis.saveToFile();
	}

	public static void main(String[] args) {
		SomVisUI somvis = new SomVisUI();

		// The size fits the initial frame layout, whose frames reach about x 1125 and y 835.
		somvis.setSize(1180, 910);
		somvis.setLocation(25, 25);
		somvis.setVisible(true);
	}
}
