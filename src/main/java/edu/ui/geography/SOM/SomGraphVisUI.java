/*
 * Builds a desktop window of internal frames for control, SOM, map, PCP, help and a loading
 * notice, and wires an analysis pipeline between them. loadData reads a shapefile and the
 * same-named .csv table, sends the shapes to the map and the table to the variable chooser.
 * Choosing variables feeds the instances-to-entries converter. When its weights change, a single
 * variable goes to the univariate classification, whose class cells fill the PCP. Several
 * variables instead train the SOM, whose result goes to the SOM view and from there to the PCP as
 * cells. The data, selected names, univariate flag and data layer are shared state that loadData
 * must set before the later steps run.
 */
package edu.ui.geography.SOM;

import edu.psu.geovista.app.coordinator.CoordinationManagerGUI;
import edu.psu.geovista.io.geog.ShapeFile;
import edu.sc.geography.SOM.DataInstancesToDataEntries;
import edu.sc.geography.SOM.SomUmat;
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

/**
 * Main application frame that owns every view, the pipeline components and the panels that are
 * swapped in and out as the user moves through the steps.
 */
public class SomGraphVisUI extends javax.swing.JFrame
{
	private static final long serialVersionUID = 5300505803836235170L;
	private String version = "(Version 2.0)";
	private JFileChooser fileChooser= new JFileChooser();
	private DataSetByInstances data;
	private Shape[] shapes;
	private DataInstancesToDataEntries instancesToEntries = new DataInstancesToDataEntries();
	private SomUmat somumat = new SomUmat();

	private SomGraphVis somvis = new SomGraphVis();
	private HDClusterViewer_New pcp = new HDClusterViewer_New();	
	protected Map map = new Map();
	
	/**
	 * Coordination manager for the views; the SOM view and PCP are added at startup, and the map
	 * is added on each load.
	 */
	private CoordinationManagerGUI cm = new CoordinationManagerGUI();
	
	/**
	 * Holds the variable chooser at WEST, the converter at CENTER once variables are chosen, and
	 * the SOM training panel at SOUTH once weights are set.
	 */
	private JPanel mvConfigurePanel = new JPanel (new BorderLayout());
	private ClassificationUI uvclassification = new ClassificationUI();
	private DataPreprocessing selVariables = new DataPreprocessing();
	
	/**
	 * Written by variableSelected and read by variableWeightsConfigured to choose between
	 * classification and SOM training.
	 */
	private boolean univariate = false;
	/**
	 * Used as the PCP axis labels when the univariate classification reports its cells.
	 */
	private String selectedVarNames[] = null;
	
	private JInternalFrame controlFrame,somFrame,mapFrame,pcpFrame,helpFrame,loadingDataFrame;
	private JPanel controlPanel,rExplorer;
	private JDesktopPane desktop;
	private JScrollPane  scrollPaneMV;
	JEditorPane helpTOC, helpMain;
	/**
	 * Components are built first so the listeners registered afterwards refer to frames and views
	 * that already exist.
	 */
	public SomGraphVisUI()
	{
		initGUI();
		setConnections();
	}

	private void initGUI()
	{
		// The menu bar gets this frame so its items can call public actions such as loadData,
		// saveSOM and the make...Top methods.
		this.setJMenuBar( new SomGraphVisMenuBar(this).buildMenuBar());		
		this.setTitle("SOMVIS (Multivariate Mapping and Visualization with SOM)");
		desktop = new JDesktopPane();  //a specialized layered pane		
		desktop.setBackground(new Color(176,202,254));
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add(new  JScrollPane(desktop) );
		this.setContentPane(p);
		mvConfigurePanel.add(selVariables, BorderLayout.WEST);	
		
		controlPanel = new JPanel(new BorderLayout());
		Border b = BorderFactory.createTitledBorder("Data");
		mvConfigurePanel.setBorder(b);
		controlPanel.add(mvConfigurePanel, BorderLayout.CENTER);	
		controlFrame = new JInternalFrame("Control", true, //resizable
                false, //not closable
	                 true, //maximizable
	                  true);//iconifiable
		controlFrame.setPreferredSize(new Dimension(405, 405));
		controlFrame.setContentPane(controlPanel);
		controlFrame.setBounds(5, 5, 405, 405);
		// Every working frame starts hidden; loadData and the pipeline listeners reveal them as
		// results become available.
		controlFrame.setVisible(false);
		desktop.add(controlFrame);

		somvis.setPreferredSize(new Dimension(360, 360));
		somFrame = new JInternalFrame("SOM", true, //resizable
                false, //not closable
	                 true, //maximizable
	                  true);//iconifiable
		JScrollPane scrollPane= new JScrollPane(somvis);
		somFrame.setContentPane(scrollPane);
		somFrame.setBounds(5, 435, 405, 400);
		somFrame.setVisible (false);
		desktop.add((somFrame));
		
		mapFrame = new JInternalFrame("Map", true, //resizable
                false, //not closable
	                 true, //maximizable
	                  true);//iconifiable
		scrollPane = new JScrollPane(map);
		scrollPane.setPreferredSize(new Dimension(600, 400));
		mapFrame.setContentPane(scrollPane);
		mapFrame.setBounds(425, 5, 700, 500);
		mapFrame.setVisible(false);
		desktop.add(mapFrame);
		
		pcpFrame = new JInternalFrame("PCP", true, //resizable
                false, //not closable
	                 true, //maximizable
	                  true);//iconifiable
		scrollPane= new JScrollPane(pcp);
		scrollPane.setPreferredSize(new Dimension(700, 320));
		pcpFrame.setContentPane(scrollPane);
		pcpFrame.setBounds(425, 515, 700, 320);
		pcpFrame.setVisible(false);
		desktop.add(pcpFrame);				

		helpFrame = new JInternalFrame("A Guide To SOMVIS", true, //resizable
				 true, //closable
					 true, //maximizable
					 true);//iconifiable
		helpFrame.setContentPane( makeHelpSplitPanes());
		helpFrame.setBounds(5, 5, 660, 460);
		helpFrame.setVisible(false);
		desktop.add(helpFrame);
		helpFrame.setVisible(false);		
		
		// Fixed, non-interactive notice that loadData shows while a file is being chosen and read.
		loadingDataFrame = new JInternalFrame("Loading data ...", false, //resizable
				 false, //not closable
				 false, //maximizable
				 false);//iconifiable
		loadingDataFrame.setContentPane(  new JLabel("Loading data, please wait...."));
		loadingDataFrame.setSize(200,50);
		loadingDataFrame.setBounds(500, 460, 200, 50);	

		desktop.add(loadingDataFrame);
		loadingDataFrame.setVisible(false);		

	} 
	
	/**
	 * Applies one background to the map, the SOM viewer and the PCP canvas together.
	 */
	protected void setViewBackgroundColor(Color c) {
			map.setBackground(c);			
			somvis.getSomViewer().setBackground(c);			
			pcp.getPCPCanvas().setBackground(c);
	}	
	
	/**
	 * Only the map and the PCP are switched; the SOM view is left as it is.
	 */
	protected void turnOnOffIndication(boolean b) {
		map.setIndicationEnabled(b);
		pcp.setIndicationEnabled(b);
	}	
	
	/**
	 * Help text is assembled from the static help strings of the map, the PCP canvas and the SOM
	 * viewer, so it tracks their text.
	 */
	private JComponent makeHelpSplitPanes() {		
		JTextArea message = new JTextArea(
				"\nPlease see User Manual and related publication for detailed help. \n" +
				                "Following are only some quick tips for interacting with the map, PCP, and SOM. \n" +
								Map.getHelp() + "\n" + PCPCanvas.getHelp() + "\n" +
								SOMGraphViewer.getHelp());

		message.setEditable(false);
		message.setBackground(Color.white);

		JScrollPane scrollPane = new JScrollPane(message);
		scrollPane.setPreferredSize(new Dimension(660, 460));
		return scrollPane;
	}	
	
	
	/**
	 * Depends on player, which loadData sets. The layer is then located by its id so it becomes
	 * visible whenever the boundary setting changes.
	 */
	public void setUnitBoundary(boolean b) {
		player.setDrawBoundary(b);
		int lid = player.getId();						
		
		map.setVisibleLayer(lid, true);
	}	
	
	private void setConnections()
	{	
		// Only an actual selection drives the pipeline; construction of a subspace is ignored.
		selVariables.addSubspaceChooserListener(new SubspaceChooserListener() {
			public void subspaceConstructed(SubspaceChooserEvent e) {
			}
			public void subspaceSelected(SubspaceChooserEvent e) {				
				variableSelected(); 
			}
		});
		
		// The converter fires when the variable weights are configured, which starts either
		// classification or SOM training.
		instancesToEntries.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				variableWeightsConfigured(); 
			}
		});
		// Classification results replace the PCP contents with class cells labelled by the
		// selected variable names.
		uvclassification.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				pcp.setAttributeNames(selectedVarNames);
				pcp.setCells(uvclassification.getClassCells());
				pcpFrame.setVisible( true);
			}
		});
		
		// Fired when SOM training reports; the frame is shown and the trained result is handed to
		// the view.
		somumat.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				somFrame.setVisible( true);
				somvis.setSomUmat(somumat.getThis());
			}
		});
		
		// A change in the SOM view pushes its dense cells and attribute names to the PCP,
		// overwriting any univariate classification shown there.
		somvis.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {				
				pcp.setAttributeNames(somvis.getAttNames());
				pcp.setCells(somvis.getDenseSOMCellsAsBasicCells());
				pcpFrame.setVisible(true);
			}
		});
		
		// Closing the main window ends the whole JVM.
		this.addWindowListener(new WindowAdapter()
				{
			public void windowClosing(WindowEvent e)
			{
				System.out.println("Program terminated. ");
				System.exit(0);
			}
				}
				); 
		
		cm.addBean(somvis);
		cm.addBean(pcp);
	}
	
	
	/**
	 * Data layer created by the most recent loadData; setUnitBoundary works on it.
	 */
	private Layer player = null;
	private ShapeFile shp = null;
	
	private String prjPath = null;
	private String shapePath = null;
	/**
	 * Reads a shapefile and its sibling .csv, rebuilds the map layer and resets the pipeline to
	 * the variable choice step. Every failure shows a dialog, hides the notice and returns,
	 * leaving earlier data in place.
	 */
	public void loadData()
	{
		// The notice is shown before the chooser opens and is hidden again on cancel, on each
		// error path and on success.
		loadingDataFrame.setVisible(true);
		loadingDataFrame.moveToFront();
		MyFileFilter filter = new MyFileFilter(new String []{"shp"});
		fileChooser.setFileFilter(filter);

		fileChooser.setDialogTitle("Open Shape File (.SHP)");

		int fopen = fileChooser.showOpenDialog(this);
		String filename = null;
		if(fopen == JFileChooser.APPROVE_OPTION)
		{
			filename = fileChooser.getSelectedFile().getAbsolutePath();
			System.out.println("\n"+filename);
			ReadCSVFile csv = null;
			
			try
			{
				shp =  new ShapeFile(filename);
			}
			catch (Exception e1){
				JOptionPane.showMessageDialog(null, "Cannot open the shape file: " + filename );
				e1.printStackTrace();
				loadingDataFrame.setVisible(false);
				return;
			}
			
			try
			{
				shapePath = filename;
				// Example: /d/counties.shp gives /d/counties.csv, and the .prj path is derived
				// from that, giving /d/counties.prj. A name without a dot throws here and is
				// reported as a csv error by the catch below.
				filename = filename.substring(0, filename.lastIndexOf(".")) + ".csv";
				prjPath = filename.substring(0, filename.lastIndexOf(".")) + ".prj";
				 
				csv = new ReadCSVFile(filename, true);				
				System.out.println( csv.rowCount + " rows and " + csv.colCount + " columns");
				data = csv.getDataSetByInstances();
			}
			catch (Exception e1)
			{
				JOptionPane.showMessageDialog(null, "Cannot open the csv file: " + filename );
				e1.printStackTrace();
				loadingDataFrame.setVisible(false);
				return;
			}
			
			loadingDataFrame.setVisible(false);
			
			// Layers from a previous load are dropped so the new shapes replace them.
			map.removeAllLayers();
			
			// Point files are turned into polygons and polygon files are simplified, and both are
			// added with type 5. Any other type is converted by createPolygons and keeps its own
			// type.
			int type = shp.getFileHeader().getShapeType();
			
			// shape types: 1 = point, 5 = polygon
			if ( type == 1)
			{
				shapes = MapUtil.createPolygonsFromPoints(shapePath);	
				player = map.addDataLayer (shapes, 5 );
			}
			else if ( type == 5)
			{		
				shapes = ShapeSimplifier.simplify(shapePath); 
				player = map.addDataLayer(shapes, 5);
			}
			else
			{
				shapes = MapUtil.createPolygons(shapePath);
				player = map.addDataLayer(shapes, type);
			}
			
			System.out.println("Data layer id = " + player.getId());
			// The converter and the chooser both receive the newly loaded table.
			instancesToEntries.setDataInstances(data);
			//set variable panel
			selVariables.setData(data);
			// The panels from a previous session are taken out so only the chooser shows until new
			// variables are picked.
			mvConfigurePanel.remove(instancesToEntries);	
			mvConfigurePanel.remove(somumat); 
			mvConfigurePanel.validate();	
	
			cm.addBean( map);

			mvConfigurePanel.setVisible (true);
			mapFrame.setVisible(true);
			// Old SOM and PCP results are hidden until the new pipeline produces fresh ones.
			somFrame.setVisible(false);
			pcpFrame.setVisible(false);
			controlFrame.pack();
			controlFrame.validate();
			controlFrame.setVisible(true);
		}
		else {
			loadingDataFrame.setVisible(false);	
		}
	}
	
	/**
	 * Reads the chosen variable indexes, sets the univariate flag and names, and shows the
	 * converter for weighting.
	 */
	private void variableSelected()
	{		
		int selvars[] = selVariables.getSelectedVariableIdx();
		
		// An empty selection changes nothing.
		if ( selvars.length <= 0 ) {
			return;
		}
		
		// Example: {3} or {3,3} counts as univariate, while {3,4} does not.
		if ( (selvars.length == 1) || ( (selvars.length == 2) &&(selvars[0] == selvars[1]) )) {
			univariate = true;
		}
		else {
			univariate = false;
		}
		this.selectedVarNames = new String[selvars.length];
		for ( int i = 0; i < selvars.length; i ++)
			selectedVarNames[i] = data.getAttNames()[selvars[i]];
		instancesToEntries.setSelectedDimensions(selvars);
		// The training panel is removed because weights have to be configured again for the new
		// selection.
		mvConfigurePanel.add(instancesToEntries, BorderLayout.CENTER);
		mvConfigurePanel.remove(somumat);
		mvConfigurePanel.validate();	
	}
	
	/**
	 * Runs when the converter reports weights. It routes one variable to classification and
	 * several to SOM training.
	 */
	private void variableWeightsConfigured()
	{		
		if (univariate) {
			// The classification's change event later fills and shows the PCP, so no SOM is shown
			// in this branch.
			uvclassification.setData(instancesToEntries.getDataCells(), 0, 9);
			somFrame.setVisible(false);
			return;
		}
		
		somumat.setInputData(instancesToEntries.getMtEntries());	
		somvis.setAttNames(instancesToEntries.getAttNames());
		somvis.setDataCells( instancesToEntries.getDataCells());
			
		// Removing before adding keeps a single training panel at SOUTH when the weights are
		// configured repeatedly.
		mvConfigurePanel.remove(somumat);	
		mvConfigurePanel.add(somumat, BorderLayout.SOUTH);
		mvConfigurePanel.validate();
		// Training starts only after input, names and cells are set; its change event then updates
		// the SOM frame.
		somumat.startTraining();
	}
	
	/**
	 * The JVM exits, so the return is never reached.
	 */
	public boolean closeProject()
	{
		System.exit(0);
		return true;
	}		

	
	/**
	 * A closed help frame is reopened and added back to the desktop, and an iconified one is
	 * restored before it is brought to the front.
	 */
	public void openHelpContents() {    
		try
		{
			if (helpFrame.isClosed())
			{
				helpFrame.setClosed(false);
				desktop.add(helpFrame);
			}
			if (helpFrame.isIcon())
			{
				helpFrame.setIcon(false);
			}
		}catch (Exception ex){}
		helpFrame.setVisible(true);
		helpFrame.moveToFront();		
	}

	
	/**
	 * Modal information dialog that includes the version string.
	 */
	public void about() {
		JOptionPane.showMessageDialog(this, "SOMVIS\n\n" +
				"A Software Tool for Multivariate Mapping\n" +
				version + "\n" +
				"\u00A9 2007-2008. \n\nAll Rights Reserved.\n\n" +
				"Alex Smith.\n\n" ,
		"About SOMVIS", JOptionPane.INFORMATION_MESSAGE);
	} 
	
	/**
	 * Shows the frame, restores it if iconified and brings it to the front; a refused restore is
	 * ignored.
	 */
	public void makeControlPanelTop() {
		controlFrame.setVisible(true);
		if (controlFrame.isIcon()) {
			try {
				controlFrame.setIcon(false);
			}
			catch(Exception ex){}  
		}
		controlFrame.moveToFront();
		
	}	
	
	public void makeSOMPanelTop() {
		somFrame.setVisible(true);
		if (somFrame.isIcon()) {
			try {
				somFrame.setIcon(false);
			}
			catch(Exception ex){}  
		}
		somFrame.moveToFront();
		
	}
	
    public void makeMapPanelTop() {
    	mapFrame.setVisible(true);
		if (mapFrame.isIcon()) {
			try {
				mapFrame.setIcon(false);
			}
			catch(Exception ex){}  
		}
    	mapFrame.moveToFront();
		
	}    
	
    /**
     * Unlike the other make...Top methods, the PCP is restored from an icon before being made
     * visible.
     */
    public void makePCPPanelTop() {
		if (pcpFrame.isIcon()) {
			try {
				pcpFrame.setIcon(false);
			}
			catch(Exception ex){}  
		}
    	pcpFrame.setVisible(true);
    	pcpFrame.moveToFront();
		
	}      
    
    
    /**
     * Only checks that a table is loaded, then leaves the saving to the SOM view.
     */
    public void saveSOM() {
		if ( this.data == null) {
			JOptionPane.showMessageDialog(this, "No data yet. Cannot save.", "Save SOM",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
    	this.somvis.saveToFile();    				
	}    	
	
	/**
	 * Starts with no data; the user loads files through the menu, which calls loadData.
	 */
	public static void main(String [] args)
	{
		SomGraphVisUI somvis = new SomGraphVisUI();
		somvis.setSize(1180, 910);
		somvis.setLocation(25,25);
		somvis.setVisible(true);
	}

}
