/*
 * Shows a self-organizing map in a tabbed Swing panel and keeps a 2D color scheme on its nodes so
 * other components can pick up those colors. setSomUmat turns the map's codebook into a grid of
 * SOMCell objects and colors them from the current scheme. It then assigns each data instance to
 * its nearest node and keeps only the nodes dense enough to draw. If a reference map has been
 * captured, the new nodes are instead colored by their nearest reference node. Changes to the
 * scheme (design board, flip buttons) recolor the dense nodes, and registered ChangeListeners are
 * told whenever the cells or colors change.
 */
package edu.ui.geography.SOM;

import coloreffect.DesignBoard;
import coloreffect.event.ColorSchemeChangeListener;
import coloreffect.event.ColorSchemeEvent;

import edu.psu.geovista.ui.event.ColorArrayEvent;
import edu.psu.geovista.ui.event.ColorArrayListener;
import edu.psu.geovista.ui.event.IndicationEvent;
import edu.psu.geovista.ui.event.IndicationListener;
import edu.psu.geovista.ui.event.SelectionEvent;
import edu.psu.geovista.ui.event.SelectionListener;
import edu.sc.geography.SOM.BivariateColorScheme;
import edu.sc.geography.SOM.SOMCell;
import edu.sc.geography.SOM.SomUmat;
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

public class SomGraphVis extends JPanel implements SelectionListener, IndicationListener, ColorArrayListener, ColorSchemeChangeListener{
	
	/**
	 * Turns on console tracing in assignDataToSOMCells: per-instance winner values and per-node
	 * averages and counts.
	 */
	public static boolean debug = false;
	
	/**
	 * All nodes of the current map, indexed y*somXlen+x; densecells holds the subset with at least
	 * densitythreshold instances, which is what the viewer draws and other components read.
	 */
	private SOMCell[] somcells = null;
	private String[] attnames;
	private SOMCell[] densecells = null;
	/**
	 * With the value 1, a node counts as dense as soon as one instance is assigned to it.
	 */
	private int densitythreshold = 1;
	
	private int somXlen;
	private int somYlen;
	
	private BasicInstance[] datacells = null;
	private BasicCell[] dataAsBasicCells = null;
	
	private SOMGraphViewer viewer = new SOMGraphViewer();
	private MtUmatInfo umatInfo;

	/**
	 * Snapshot of the current map taken when "Use Reference SOM" is checked; these fields point at
	 * the same arrays and umat object as the live fields at that moment, not at copies.
	 */
	private SOMCell[] refsomcells = null;
	private SOMCell[] refdensecells = null;
	private MtUmatInfo refumatInfo = null;
	private SOMGraphViewer refviewer = new SOMGraphViewer();
	
	private boolean useRefsom = false;
	private JCheckBox refsomBox = new JCheckBox ("Use Reference SOM",useRefsom);
	/**
	 * When true, getDenseSOMCells and getDenseSOMCellsAsBasicCells return the reference map's
	 * dense cells instead of the current ones.
	 */
	private boolean showRefsom = false;
	private JCheckBox showrefsomBox = new JCheckBox ("Show in other components",useRefsom);
	
	private DesignBoard colorBoard =  new DesignBoard();
	private JTabbedPane tabbedPane ;
	private JPanel refPanel = new JPanel();
	private JPanel colorSchemePanel = new JPanel();
	private JScrollPane scrollpane;
	
	public void setMinCircleRadius(float r){
		viewer.setMinCircleRadius(r);
	}
	public float getMinCircleRadius(){
		return viewer.getMinCircleRadius();
	}
	
	
	/**
	 * Builds four tabs in this order: the SOM viewer at index 0, the reference map, the color
	 * array grid with flip buttons, and the color design board; setSomUmat and colorSchemeChanged
	 * rely on index 0 being the viewer.
	 */
	public SomGraphVis(){
		this.setPreferredSize(new Dimension (600,600));
		tabbedPane = new JTabbedPane ();
	    tabbedPane.addTab("SOM", null, viewer,"...");
	    
	    refsomBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				if (e.getStateChange() == ItemEvent.DESELECTED ) {
					referenceSettingChanged(false);
				}
				else if (e.getStateChange() == ItemEvent.SELECTED ) {
					referenceSettingChanged(true);
				}
			}
		});

	    // Only flips the flag; the change event makes listeners re-read getDenseSOMCells, which
	    // now returns the other set.
	    showrefsomBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				if (e.getStateChange() == ItemEvent.DESELECTED ) {
					showRefsom = false;
				}
				else if (e.getStateChange() == ItemEvent.SELECTED ) {
					showRefsom = true;
				}
				fireStateChanged(new ChangeEvent (SomGraphVis.this));
			}
		});

	    JPanel refctrl = new JPanel(new FlowLayout());
	    refctrl.add(refsomBox);
	    refctrl.add(showrefsomBox);
	    
	    refPanel = new JPanel();
	    refPanel.setLayout(new BorderLayout());
	    refPanel.add(refviewer,BorderLayout.CENTER);
	    refPanel.add(refctrl, BorderLayout.NORTH);

	    tabbedPane.addTab("Ref. SOM", null, refPanel,"An SOM map for reference");
	    
	    
	    colorSchemePanel.setLayout(new BorderLayout());
	    colorSchemePanel.add(makeColorSchemePanel(),BorderLayout.CENTER);
	    
	    // Each flip button builds a new array rather than editing in place, then calls
	    // ColorSchemeChanged to rebuild the grid and recolor the dense cells; FlipLR reverses each
	    // row, so [A,B,C] becomes [C,B,A].
	    final JButton flipLR = new JButton("FlipLR");
	    flipLR.addActionListener(new ActionListener(){
	    	public void actionPerformed(ActionEvent e){
		    	if (colorScheme == null || colorScheme[0] == null) return;
	    		int xlen = colorScheme[0].length;
	    		int ylen = colorScheme.length;
	    		Color [][] temp = new Color[ylen][xlen];
	    		for (int y = 0; y < ylen; y++){
	    			for (int x = 0; x < xlen; x++){
	    				temp[y][x] = colorScheme[y][xlen-1 - x];
	    			}
	    		}
	    		colorScheme = temp;
	    		ColorSchemeChanged();
	    	}
	    }
	    );
	    // Reverses the order of rows, so the top row of colors becomes the bottom row.
	    final JButton flipTB = new JButton("FlipTB");
	    flipTB.addActionListener(new ActionListener(){
	    	public void actionPerformed(ActionEvent e){
		    	if (colorScheme == null || colorScheme[0] == null) return;
	    		int xlen = colorScheme[0].length;
	    		int ylen = colorScheme.length;
	    		Color [][] temp = new Color[ylen][xlen];
	    		for (int y = 0; y < ylen; y++){
	    			for (int x = 0; x < xlen; x++){
	    				temp[y][x] = colorScheme[ylen -1 -y][x];
	    			}
	    		}
	    		colorScheme = temp;
	    		ColorSchemeChanged();
	    	}
	    }
	    );
	    
	    // Transposes the scheme, so a 2-row by 3-column array becomes 3 by 2; assignColor scales
	    // indices by the array's own size, so the non-square result still maps onto the grid.
	    final JButton flipTR_BL = new JButton("FlipTR_BL");
	    flipTR_BL.addActionListener(new ActionListener(){
	    	public void actionPerformed(ActionEvent e){
		    	if (colorScheme == null || colorScheme[0] == null) return;
	    		int xlen = colorScheme[0].length;
	    		int ylen = colorScheme.length;
	    		Color [][] temp = new Color[xlen][ylen];
	    		for (int y = 0; y < ylen; y++){
	    			for (int x = 0; x < xlen; x++){
	    				temp[x][y] = colorScheme[y][x];
	    			}
	    		}
	    		colorScheme = temp;
	    		ColorSchemeChanged();
	    	}
	    }
	    );
	    // Transposes and reverses both axes at once; for a 2 by 3 array, temp[0][0] takes
	    // colorScheme[1][2], the bottom-right color.
	    final JButton flipTL_BR = new JButton("FlipTL_BR");
	    flipTL_BR.addActionListener(new ActionListener(){
	    	public void actionPerformed(ActionEvent e){
		    	if (colorScheme == null || colorScheme[0] == null) return;
	    		int xlen = colorScheme[0].length;
	    		int ylen = colorScheme.length;
	    		Color [][] temp = new Color[xlen][ylen];
	    		for (int y = 0; y < ylen; y++){
	    			for (int x = 0; x < xlen; x++){
	    				temp[x][y] = colorScheme[ylen-1-y][xlen-1 -x];
	    			}
	    		}
	    		colorScheme = temp;
	    		ColorSchemeChanged();
	    	}
	    }
	    );
	    
	    
	    JPanel mainP = new JPanel (new BorderLayout());
	    JPanel buttonP = new JPanel ();
	    buttonP.add(flipLR);
	    buttonP.add(flipTB);
	    buttonP.add(flipTR_BL);
	    buttonP.add(flipTL_BR);
	    
	    mainP.add (buttonP, BorderLayout.NORTH);
	    mainP.add (colorSchemePanel, BorderLayout.CENTER);
	    
	    tabbedPane.addTab("Color Array", null, 
	    		mainP,
	    		"2D Colors");
        
	    colorBoard.setPreferredSize(new Dimension (580,600));
	    scrollpane = new JScrollPane (colorBoard);
	    tabbedPane.addTab("Color Design", null, 
	    		scrollpane,
	    		"Change 2D color scheme");
        // Design board edits arrive through colorSchemeChanged.
        colorBoard.addColorSchemeChangeListener(this);
        
		this.setLayout(new GridLayout(1,1));
		this.add(tabbedPane);
		
	}
	

	/**
	 * setEtnries reads datacells and useRefsom, so data set with setDataCells before this call is
	 * assigned to nodes; a new map also turns "Show in other components" off, and unchecking that
	 * box fires its own change event if it was checked.
	 */
	public void setSomUmat (SomUmat su){
		setUmatInfo(su.getUmat().getUmatInfo());
		this.showRefsom = false;
		setEtnries (su.getSOM().getCodes());
		
		tabbedPane.setSelectedIndex(0);
		this.showrefsomBox.setSelected(false);
	}
	
	/**
	 * Kept by reference and only used the next time setSomUmat runs.
	 */
	public void setDataCells (BasicInstance [] data){
		this.datacells = data;
	}
	
	public void setAttNames(String [] names){
		this.attnames = new String [names.length];
		System.arraycopy(names,0,this.attnames,0,names.length);
	}
	
	public String [] getAttNames(){
		return (this.attnames);
	}
	
	public void setFlows (float [][] flows){
		this.viewer.setFlows(flows);
	}
	public int getDensityThreshold (){
		return this.densitythreshold;
	}
	
	public BasicInstance [] getDataCells(){
		return this.datacells;
	}
	public BasicCell [] getDataCellsAsBasicCells(){
		return this.dataAsBasicCells;
	}
	public SOMCell [] getDenseSOMCells(){
		
		if (showRefsom)
			return refdensecells;
		return densecells;
	}
	
	
	public BasicCell [] getDenseSOMCellsAsBasicCells(){
		
		if (showRefsom){
			return this.refdensecells;
		}
		return this.densecells;
	}
	
	public SOMGraphViewer getSomViewer(){
		return viewer;
	}
	
	/**
	 * Checking the box snapshots the current map into the reference fields and shows it in the
	 * reference tab; with no map loaded yet, the box is unchecked again, and that deselect event
	 * calls back here with false.
	 */
	private void referenceSettingChanged(boolean useref){
		
		useRefsom = useref;
		if (useRefsom && this.somcells != null){
			refsomcells = somcells;
			refdensecells = densecells;
			refumatInfo = umatInfo;
			refviewer.setSOMCells(refdensecells);
			refviewer.setUmatInfo(refumatInfo);
			System.out.println ("Set referencing SOM. ");
		}
		else if (useRefsom){
			useRefsom = false;
			refsomBox.setSelected(false);
		}
	}
	
	private void setEtnries(MtEntries somcode) {
	    final MtEntryPtr p = new MtEntryPtr ();
	    MtEntry codetmp;
	    
	    // The grid sizes set here drive both the color array requested from the design board and
	    // the row-major indexing of somcells below.
	    somXlen = somcode.getXdim();
	    somYlen = somcode.getYdim();
	    /** 2D colors ***/
	    colorScheme = colorBoard.getColors(somXlen, somYlen, 111);
	    
	    //rebuild the color array panel
	    colorSchemePanel.removeAll();
	    colorSchemePanel.add(makeColorSchemePanel(),BorderLayout.CENTER);
	    colorSchemePanel.validate();
	    
	    
	    // Lists every attribute index 0..n-1, so each SOMCell uses all codebook dimensions.
	    final int [] dims = new int [somcode.getDimension()];
	    for (int i = 0; i < dims.length; i ++){
	    	dims[i] = i;
	    }
	    
	    //initialize the SOM Cells
	    somcells = new SOMCell [somXlen*somYlen];
	    
	    /** fill som dimension data **/
	    int x = 0, y = 0;
	     
	    // With an empty codebook, somcells is left as an array of nulls, and no data is assigned
	    // and no change event is fired.
	    if ((codetmp = somcode.rewind(p)) == null)
	      return;
	    while (codetmp != null)	{
	      // Entries arrive row by row; with somXlen 4, the sixth entry gets x=1, y=1 and index
	      // 1*4+1 = 5.
	      somcells[y*somXlen+x] = new SOMCell (x, y, y*somXlen+x, dims, codetmp.getAttributeVector());
	      x++;
	      if (x==somXlen) {
	    	  x = 0;
	    	  y++;
	    	  }
	      codetmp = somcode.nextEntry(p);
	    }
	    
	    // Data cells copy the winning node's color when they are assigned, so in this branch
	    // assignColor must run before assignDataToSOMCells. In the reference branch below, colors
	    // are set afterwards on the dense cells, and the data cells then copy them again.
	    if (datacells != null && useRefsom == false){
	    	//assign color here
	    	assignColor();
	    	//assign datacells in SOM Cells;
	    	dataAsBasicCells = new BasicCell[datacells.length];
	    	assignDataToSOMCells (datacells, somcells, dataAsBasicCells);
	    	
	    	// Filtering must follow assignment because density is the instance count that
	    	// assignDataToSOMCells just added to each node.
	    	filterDenseCells();
	    	viewer.setSOMCells (getDenseSOMCells());
	    	fireStateChanged(new ChangeEvent(this));
	    }
	    else if (datacells != null && useRefsom){
	    	dataAsBasicCells = new BasicCell[datacells.length];
	    	assignDataToSOMCells (datacells, somcells, dataAsBasicCells);
	    	
	    	filterDenseCells();
	    	viewer.setSOMCells (getDenseSOMCells());
	    	// Colors are taken from the nearest reference node, so matching regions of two maps
	    	// share colors; only dense cells are colored here.
	    	assignColorUsingRefSom();
	    	// assignDataToSOMCells has just made each assigned data cell's winner its parent group
	    	for (int data = 0; data < datacells.length; data++)
	    		if (dataAsBasicCells[data] != null)
	    			dataAsBasicCells[data].setHDColor(((SOMCell) datacells[data].getParentGroup()).color);
	    	fireStateChanged(new ChangeEvent(this));
	    }
	  }
	
	/**
	 * Asks for a base file name and writes two CSV files next to it: node attribute averages, and
	 * one line per data instance pairing its id with its node id.
	 */
	public void saveToFile(){
		
		PrintWriter exportFile = null;
		try {
			String [] application = {"csv","txt"};
			MyFileFilter filter = new MyFileFilter(application);
			JFileChooser chooser = new JFileChooser();
			chooser.setDialogTitle("Save SOM Output...");
			chooser.setApproveButtonText("OK");
			chooser.setFileFilter(filter);
			int returnVal = chooser.showOpenDialog(null);
			if(returnVal == JFileChooser.APPROVE_OPTION) {
		    	 File file =chooser.getSelectedFile();
		    	 String directory = file.getAbsolutePath();
		    	 // Save SOM nodes first
		    	 int dim, id, d;
		    	 // Choosing "run1" writes run1_somnodes.csv and then run1_dataID_somID.csv, both
		    	 // built from the absolute path.
		    	 file = new File (directory+"_somnodes.csv");
		    	 exportFile = new PrintWriter(new FileOutputStream(file));  
		    	 System.out.println("SOM values are saved to \t\t"+file);
		    	 // Print header
		    	 exportFile.print("somNodeID");
		    	 for (d = 0; d < attnames.length; d++) {
		    		 exportFile.print(","+attnames[d]);
		    	 }
		    	 exportFile.println();
		    	 // Values per row follow the first cell's dimensionality while the header follows
		    	 // attnames, so columns line up only when the two lengths match.
		    	 dim = somcells [0].getDimensionality();
		    	 //scan through all cells output id and attribute values.
		    	 for (id = 0; id < somcells.length; id ++){
		    		 exportFile.print(somcells[id].getId());
		    		 for (d = 0; d < dim; d++){
		    			 exportFile.print(","+somcells[id].getAverage(d));
		    		 }
		    		 exportFile.println();
		    	 }
		    	 exportFile.close();
		    	 
		    	 // Save instance ids
		    	 file = new File(directory+"_dataID_somID.csv");
		    	 exportFile = new PrintWriter(new FileOutputStream(file));
		    	 System.out.println("Data and SOM ids are saved to \t\t"+file);
		    	 
		    	 exportFile.print("dataID,somNodeID");
		    	 exportFile.println();
		    	 
		    	 for (id = 0; id < somcells.length; id ++){
		    		 int somnodeid = somcells[id].getId();
		    		 // Lists the instance indices held by this node, so each data instance appears
		    		 // once for each node that holds it.
		    		 int [] dataids = somcells[id].getInstanceIndice();
		    		 for (int data = 0; data < dataids.length; data ++){
		    			 exportFile.print(dataids[data]);
		    			 exportFile.print(","+somnodeid);
		    			 exportFile.println();
		    		 }
		    	 }
		    	 exportFile.close();
		    	 
		    	 
		     } // If FileChooser.APPROVE_OPTION
		} catch (Exception fne) {    	
			// Any failure, including a cancelled name or a missing map, ends in this message; the
			// finally block closes whichever writer is still open.
			JOptionPane.showMessageDialog(this, "Could not save the SOM output: " + fne);
		} finally {
			if (exportFile != null) exportFile.close();
		}
	}
	
	
	/**
	 * Stores a field-by-field copy, so the viewer gets a distinct MtUmatInfo object rather than
	 * the one the caller holds.
	 */
	private void setUmatInfo (MtUmatInfo umatInfo){
		this.umatInfo = cloneUmatInfo (umatInfo);
		this.viewer.setUmatInfo(this.umatInfo);
	}
	

	
	/**
	 * For each instance, finds the node with the smallest Euclidean distance, adds the instance to
	 * it, records the node as its parent group, and wraps the instance in a BasicCell colored with
	 * the node's current color. Expects at least one instance, because dims is sized from
	 * dcells[0].
	 */
	private static void assignDataToSOMCells (BasicInstance [] dcells,
			SOMCell [] somcells, BasicCell [] dataBasicCells){
		if (dcells == null) return;
		int datalen = dcells.length;
		int somlen = somcells.length;
		double diff; double mindiff = Float.MAX_VALUE;
		SOMCell winner = null;
		int [] dims = new int[dcells[0].getNumOfDimensions()];
		for (int i = 0; i < dims.length ; i ++){
			dims[i] = i;
		}
		int temp = 0;
		for (int data = 0; data < datalen ; data ++){
			BasicInstance dcell = dcells[data];
			mindiff = Float.MAX_VALUE;
			winner = null;
			for (int som =0; som < somlen; som ++){
				diff = somcells[som].getEuclideanDistanceTo(dcell);
				// Strict comparison means ties go to the node with the lowest index.
				if (diff < mindiff){
					mindiff = diff;
					winner = somcells[som];
				}
			}
			
			// Reached only when no distance is below Float.MAX_VALUE, for example with no nodes;
			// the trace is printed and dataBasicCells[data] stays null, which is why callers check
			// for null.
			if (winner==null){
				try {
					throw new Exception ("no winner !!! that's weird. ");
				} catch (Exception ee){
					ee.printStackTrace();
				}
			}
			else{
				
				// Traces the winners of instances whose last attribute is exactly 1.0 or 0.0, with
				// at most 100 lines printed in total.
				if (debug){
					if (dcell.getElement(dims.length-1) == 1.0 && temp < 100){
						System.out.println(winner +"> winnder(1)'s value = "+winner.vector[dims.length-1]);
						temp++;
					}
						
					if (dcell.getElement(dims.length-1) == 0.0 && temp < 100){
						System.out.println(winner +"> winnder(0)'s value = "+winner.vector[dims.length-1]);
						temp++;
					}
				}
				winner.addInstance(dcell,true);
				dcell.setParentGroup(winner);
				
				dataBasicCells[data] = new BasicCell(dcell.getId(), dims, null,true);
				dataBasicCells[data].addInstance(dcell,true);
				dataBasicCells[data].setHDColor(winner.color);
			}
		}
		if (debug){
			for (int i = 0; i < somlen; i ++){
				System.out.println("SOM ("+i+")'s average: "+
						somcells[i].getAverage(dims.length-1)+
						"; \tcount = "+somcells[i].getCountOfInstances());
			}
		}
	}
	
    /** 2D color scheme **/
    private Color[][] colorScheme = BivariateColorScheme.bivariateColors;

    /**
     * Scales grid position to scheme position; with a 10-row scheme and somYlen 5, a node at y=3
     * gets row (int)(10.0/5*3) = 6, and since y < somYlen the index always stays below the scheme
     * size.
     */
    private void assignColor(){
    	int xc, yc,x,y, xidx, yidx;
    	yc = colorScheme.length;
    	xc = colorScheme[0].length;
    	for (int i = 0; i < somcells.length; i ++){
    		y = somcells[i].getY();
    		x = somcells[i].getX();
    		yidx = (int)((double)yc/somYlen*y);
    		xidx = (int)((double)xc/somXlen*x);
    		Color c = colorScheme[yidx][xidx];
    		somcells[i].setHDColor(c);
        }
    }
    
    /**
     * Same mapping as assignColor, applied only to dense cells; the reference-colored path does
     * not call it, so a scheme change replaces reference-derived colors.
     */
    private void assignColorToDenseCells(){
    	if (densecells == null) return;
    	int xc, yc,x,y, xidx, yidx;
    	yc = colorScheme.length;
    	xc = colorScheme[0].length;
    	for (int i = 0; i < densecells.length; i ++){
    		y = densecells[i].getY();
    		x = densecells[i].getX();
    		yidx = (int)((double)yc/somYlen*y);
    		xidx = (int)((double)xc/somXlen*x);
    		Color c = colorScheme[yidx][xidx];
    		densecells[i].setHDColor(c);
        }
    }
    
    private void assignColorUsingRefSom(){

    	// Without a captured reference, this falls back to the grid-position mapping.
    	if (refsomcells == null || !useRefsom){
    		assignColor();
    		return;
    	}
    	
    	// Distances between maps of different dimensionality are meaningless, so the reference is
    	// dropped, its box unchecked, and grid colors used instead.
    	if (somcells[0].getDimensionality() != refsomcells[0].getDimensionality()){
    		this.useRefsom = false;
    		this.refsomBox.setSelected(false);
    		assignColor();
    		return;
    	}
    	
    	final SOMCell [] newcells = densecells;
    	final SOMCell [] refcells = this.refsomcells;
    	SOMCell winner = null;
    	double diff;
    	double mindiff = Integer.MAX_VALUE;
    	// Nearest-reference search per dense cell, with strict comparison so ties keep the earlier
    	// reference node.
    	for (int i = 0; i < newcells.length; i ++){
			mindiff = Integer.MAX_VALUE;
			for (int r = 0; r < refcells.length; r ++){
				diff = refcells[r].getEuclideanDistanceTo(newcells[i]);
				if (diff < mindiff){
					mindiff = diff;
					winner = refcells[r];
				}
			}
		    // assign color
			newcells[i].setHDColor(winner.color);
    	}
    }
    
    /**
     * Counts first and then fills, so densecells is exactly sized and keeps the row-major order of
     * somcells.
     */
    private void filterDenseCells(){
    	int count = 0;
    	for (int i = 0; i < somcells.length; i ++){
    		if (somcells[i].getCountOfInstances() >= this.densitythreshold)
    			count++;
    	}
    	this.densecells = new SOMCell[count];
    	count = 0;
    	for (int i = 0; i < somcells.length; i ++){
    		if (somcells[i].getCountOfInstances() >= this.densitythreshold){
    			this.densecells [count] = somcells[i];
    			count++;
    		}
    	}
    }
    
    /**
     * Builds one plain colored panel per scheme entry in a grid of the same shape; returns null
     * when there is no scheme.
     */
    private JPanel makeColorSchemePanel() {
        if (colorScheme == null || colorScheme[0] == null) {
          return null;
        }
        Color[][] colors = colorScheme;
        int h = colors.length, w = colors[0].length;
        JPanel cp = new JPanel();
        cp.setLayout(new GridLayout(h, w));
        for (int i = 0; i < h; i++)
          for (int j = 0; j < w; j++) {
            JPanel p = new JPanel();
            p.setBackground(colors[i][j]);
            cp.add(p);
          }
        return cp;
      }
    
    private MtUmatInfo cloneUmatInfo ( MtUmatInfo ui){
    	MtUmatInfo umatinfo = new MtUmatInfo ();
	    umatinfo.height = ui.height;
	    umatinfo.radius = ui.radius;
	    umatinfo.title = ui.title;
	    umatinfo.umat = ui.umat;
	    umatinfo.width = ui.width;
	    umatinfo.x0 = ui.x0;
	    umatinfo.xstep = ui.xstep;
	    umatinfo.y0 = ui.y0;
	    umatinfo.ystep = ui.ystep;
	    return umatinfo;
    }
    
	/***** Listeners *****/
    public void indicationChanged(IndicationEvent e){
		this.viewer.indicationChanged(e);
	}
	
	public void colorArrayChanged(ColorArrayEvent e){
		this.viewer.colorArrayChanged(e);
	}
	
	public void selectionChanged(SelectionEvent e){
		this.viewer.selectionChanged(e);
	}
	
	/**
	 * Called by the design board; takes its colors, rebuilds the grid, switches to the viewer tab,
	 * recolors the dense cells and notifies listeners.
	 */
	public void colorSchemeChanged(ColorSchemeEvent e){
		this.colorScheme = e.get2DColors();
		//re-assign colors here
		colorSchemePanel.removeAll();
		colorSchemePanel.add(makeColorSchemePanel(),BorderLayout.CENTER);
		tabbedPane.setSelectedIndex(0);
		assignColorToDenseCells();
		viewer.repaint();
		fireStateChanged(new ChangeEvent (this));
	}
	
    /**
     * Called after a flip button has replaced colorScheme; unlike colorSchemeChanged it stays on
     * the current tab and validates the rebuilt grid.
     */
    public void ColorSchemeChanged(){
	   // assign colors here
		colorSchemePanel.removeAll();
		colorSchemePanel.add(makeColorSchemePanel(),BorderLayout.CENTER);
		colorSchemePanel.validate();
		assignColorToDenseCells();
		this.repaint();
		fireStateChanged(new ChangeEvent (this));
	}

	
	/** Listeners **/
	public synchronized void removeSelectionListener(SelectionListener l){
		this.viewer.removeSelectionListener(l);
	}
	public synchronized void addSelectionListener(SelectionListener l){
		this.viewer.addSelectionListener(l);
	}

	public synchronized void removeIndicationListener(IndicationListener l){
		this.viewer.removeIndicationListener(l);
	}
	
	public synchronized void addIndicationListener(IndicationListener l){
		this.viewer.addIndicationListener(l);
	}
	
	/**
	 * Copy-on-write list: add and remove install a new Vector, so a fire loop keeps iterating the
	 * list it started with even if listeners change meanwhile.
	 */
	transient private Vector changeListeners;
	
	public synchronized void removeChangeListener(ChangeListener l){
		if (changeListeners != null && changeListeners.contains(l)){
			Vector v = (Vector) changeListeners.clone();
			v.removeElement(l);
			changeListeners = v;
			
		}
	}
	public synchronized void addChangeListener (ChangeListener l){
		// Duplicates are ignored, so a listener added twice is called once per event.
		Vector v =  (changeListeners == null) ?
		    new Vector(2) : (Vector) changeListeners.clone();
	    if (!v.contains(l)) {
	      v.addElement(l);
	      changeListeners = v;
	    }
	}
	protected void fireStateChanged (ChangeEvent e){
		if (changeListeners != null) {
			// Reads the field once, so a concurrent add or remove does not alter this pass.
			Vector listeners = changeListeners;
	        int count = listeners.size();
	        for (int i = 0; i < count; i++) {
	          ((ChangeListener) listeners.elementAt(i)).stateChanged(e);
	        }
		}
	}
	
	
}
