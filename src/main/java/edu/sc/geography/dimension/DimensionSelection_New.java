/*
 * Builds a Swing panel where the user picks a bottom-left measure, a top-right measure, a sort
 * measure and a sort method from four combo boxes, and shows a MeasureMatrix built from them. Each
 * combo box listener stores its choice. Once data, a sort measure and a sort method are all set,
 * any further change calls updateMatrix. That method rebuilds the matrix, with the dimensions
 * ordered by the sort method, and tells data-center listeners. An action from the current matrix
 * that carries a non-null selection is passed on to subspace-chooser listeners. Both listener
 * lists are copy-on-write Vectors.
 */
package edu.sc.geography.dimension;

import edu.sc.geography.data.DataCenter;
import edu.sc.geography.data.DataCenterEvent;
import edu.sc.geography.data.DataCenterListener;
import edu.sc.geography.data.DataSetByInstances;
import edu.sc.geography.dimension.hypertree.SubspaceChooserEvent;
import edu.sc.geography.dimension.hypertree.SubspaceChooserListener;
import edu.sc.geography.dimension.measure.ConditionalEntropyCalculator;
import edu.sc.geography.dimension.measure.MeasureCalculator;
import edu.sc.geography.dimension.ordering.MSTBasedSorting;
import edu.sc.geography.dimension.ordering.SortingVariables;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;

/**
 * Implements ActionListener only to receive events from the matrix, which updateMatrix registers
 * it on.
 */
public class DimensionSelection_New extends JPanel implements ActionListener {
	// data and selection definition
	private transient DataSetByInstances data;
	/**
	 * The shared instance is global, so these delay settings apply to every tooltip in the
	 * application.
	 */
	private transient ToolTipManager ttm;
	
	/**
	 * Each is null until its combo box first selects an item, and each changes only through that
	 * combo box's listener.
	 */
	private transient MeasureCalculator blMeasure, trMeasure, sortingMeasure; // bottom-left, top-right and sorting measures
	private transient SortingVariables sortingMethod;
	private transient JComboBox blMeasureList, trMeasureList, sortMeasureList, sortMethodList; // measure pool
	private transient JPanel listPanel;
	/**
	 * Null until the first updateMatrix call, and replaced by a new object on each rebuild, so a
	 * reference kept by a caller goes stale.
	 */
	public transient MeasureMatrix matrix;

	// measure matrix colors
	private Color[] colorsbl, colorstr;
	
	// default constructor 
	public DimensionSelection_New(){
		super();
		
		setPreferredSize(new Dimension(1000,600));
		
		ttm = ToolTipManager.sharedInstance();
		// Tooltips stay up for 400 seconds and appear after 100 ms.
		ttm.setDismissDelay(400000);
		ttm.setInitialDelay(100);
		ttm.setEnabled(true);
		
		blMeasureList = new JComboBox();
		// In Swing, adding the first item to an empty JComboBox selects it and fires this
		// listener, so registering the first measure also sets the matching field.
		blMeasureList.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox)e.getSource();
				MeasureCalculator mc = (MeasureCalculator) cb.getSelectedItem();
				setBLMeasure(mc);
			}
		});
		
		trMeasureList = new JComboBox();
		trMeasureList.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox)e.getSource();
				MeasureCalculator mc = (MeasureCalculator) cb.getSelectedItem();
				setTRMeasure(mc);
			}
		});
		
		sortMeasureList = new JComboBox();
		sortMeasureList.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.out.println("sort measure selected....");
				JComboBox cb = (JComboBox)e.getSource();
				MeasureCalculator mc = (MeasureCalculator) cb.getSelectedItem();
				setSortMeasure(mc);
			}
		});
		
		sortMethodList = new JComboBox();
		sortMethodList.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox)e.getSource();
				SortingVariables sv = (SortingVariables) cb.getSelectedItem();
				setSortingMethod(sv);
			}
		});
		
		// One row of eight cells holds the four label/combo pairs in order. This panel is only
		// added to the component by updateMatrix, so nothing shows before the first matrix is
		// built.
		listPanel = new JPanel(new GridLayout(1,8));
		
		JLabel l1 = new JLabel("Bottom-Left: ");
		JPanel p1 = new JPanel(new BorderLayout());
		p1.add(l1,BorderLayout.EAST);
		p1.setBorder(BorderFactory.createEtchedBorder());
		listPanel.add(p1);
		blMeasureList.setForeground(Color.red);
		listPanel.add(blMeasureList);
		
		JLabel l2 = new JLabel("Top-Right: ");
		JPanel p2 = new JPanel(new BorderLayout());
		p2.add(l2,BorderLayout.EAST);
		p2.setBorder(BorderFactory.createEtchedBorder());
		listPanel.add(p2);
		trMeasureList.setForeground(Color.red);
		listPanel.add(trMeasureList);
		
		JLabel l3 = new JLabel("Sorted By: ");
		JPanel p3 = new JPanel(new BorderLayout());
		p3.add(l3,BorderLayout.EAST);
		p3.setBorder(BorderFactory.createEtchedBorder());
		listPanel.add(p3);
		sortMeasureList.setForeground(Color.red);
		listPanel.add(sortMeasureList);
		
		JLabel l4 = new JLabel("Sort Method: ");
		JPanel p4 = new JPanel(new BorderLayout());
		p4.add(l4,BorderLayout.EAST);
		p4.setBorder(BorderFactory.createEtchedBorder());
		listPanel.add(p4);
		sortMethodList.setForeground(Color.red);
		listPanel.add(sortMethodList);
	}
	
	/**
	 * Register a measure in this measure pool. If data is already set, then the measure will 
	 * be automatically set when it is registered.
	 * 
	 * @param measure a concrete calculator of MeasureCalculator 
	 */
	 public void registerMeasure(MeasureCalculator measure){
		 // A measure registered after setData gets the data here. One registered earlier gets it
		 // from setData's loop.
		 if(data!=null)
			 measure.setData(data);
		 
		 blMeasureList.addItem(measure);
		 trMeasureList.addItem(measure);
		 sortMeasureList.addItem(measure);
	 }
	 
	 public void unregisterMeasure(MeasureCalculator measure){
		 // Removing the item that is currently selected moves the combo box's selection, which
		 // runs the matching setter.
		 blMeasureList.removeItem(measure);
		 trMeasureList.removeItem(measure);
		 sortMeasureList.removeItem(measure);
	 }
	 
	 public void registerSortingMethod(SortingVariables sortingmethod){
		 // register the sorting method 
		 sortMethodList.addItem(sortingmethod);
	 }
	 
	 public void unregisterSortingMethod(SortingVariables sortingmethod){
		 sortMethodList.removeItem(sortingmethod);
	 }
	 
	 /**
	  * Set the data matrix and reset. The data is passed to every registered measure, and
	  * the matrix is rebuilt if a sort method and sort measure are already selected.
	  *  
	  * @param data
	  */
	 public void setData(DataSetByInstances data){
		 if(data==null) return;
		 
		 this.data=data;

		 // Each measure sits in all three lists, so walking the bottom-left list reaches each
		 // registered measure once.
		 int itemcount = blMeasureList.getItemCount();
		 for(int i=0; i<itemcount; i++)
			 ((MeasureCalculator)blMeasureList.getItemAt(i)).setData(data);
			 
		 if(sortingMethod!=null && sortingMeasure!=null)
			 sortingMethod.setMeasure(sortingMeasure);
		 
		 // only when data, sort method and sort measure are selected, the matrix is valid
		 if(sortingMeasure !=null && sortingMethod!=null){
			 updateMatrix();
			 // Calls on matrix are reached only after updateMatrix has assigned it.
			 matrix.validate();
			 matrix.repaint();
		 }
	 }
	 
	 /**
	  * The callers run this only once data, sortingMeasure and sortingMethod are all non-null.
	  * blMeasure and trMeasure are also read here, so both must already be selected.
	  */
	 private void updateMatrix(){
		 // Drops the old matrix and the selector row. The old matrix keeps this panel as a
		 // listener, but actionPerformed ignores it because it is no longer the current matrix.
		 removeAll();
		 setLayout(new BorderLayout());
		 sortingMethod.setMeasure(sortingMeasure);
		 Color lowcolor = Color.darkGray.darker();
		 Color highcolor = Color.white;
		 matrix = new MeasureMatrix();
		 // The two halves get the same pair of colors in opposite order: dark-to-white for the
		 // bottom-left, white-to-dark for the top-right.
		 matrix.init(sortingMethod.getOrderedDimensions().getVariables(), 
				 blMeasure.getValues(), lowcolor, highcolor, 
				 trMeasure.getValues(), highcolor, lowcolor);
		 matrix.setPreferredSize(new Dimension(600, 600));
		 matrix.addActionListener(this);
		
		 add(matrix, BorderLayout.CENTER);
		 add(listPanel, BorderLayout.SOUTH);
		 
		 validate();
		 repaint();

		// Fires on every rebuild, including rebuilds caused only by a change of measure or sort
		// method.
		fireDataChanged(new DataCenterEvent(this));
	 }
	 
	 /**
	  * Needs a built matrix, otherwise matrix is null. updateMatrix does not pass the stored array
	  * to a new matrix.
	  */
	 public void setColorBottomleft(Color[] colors){
		 colorsbl = colors;
		 matrix.setColorsBottomleft(colorsbl);
	 }
	 
	 public void setColorTopright(Color[] colors){
		 colorstr = colors;
		 matrix.setColorsTopright(colorstr);
	 }
	 
	 public void setBreaksBottomleft(double[] breaks){
		 matrix.setBreaksBottomleft(breaks);
	 }
	 
	 public double[] getMatrixDataBottomleft(){
		return matrix.getDataBottomleft();
	 }
	 
	 public void setBreaksTopright(double[] breaks){
		 matrix.setBreaksTopright(breaks);
	 }

	 public double[] getMatrixDataTopright(){
		 return matrix.getDataTopright();
	 }
	 
	 public Variable[] getSelectedDimensions(){
		 return matrix.getSelectedDimensions();
	 }
	 
	 public void setSelectedDimensions(Variable[] dims){
		 matrix.dimensionsSelected(dims);
	 }
	 
	 /**
	  * Returns the sort method object itself, and its getOrderedDimensions holds the order.
	  */
	 public SortingVariables getSortedDimensions(){
		return sortingMethod; 
	 }
	 
	 public String getToprightMeasureName(){
		 return trMeasure.getName();
	 }
	 
	 public String getBottomleftMeasureName(){
		 return blMeasure.getName();
	 }
	 
	 public String getSortMeasureName(){
		 return sortingMeasure.getName();
	 }
	 

	 /**
	  * All four setters follow the same pattern. They store the choice, then rebuild only when
	  * data and both sort settings are present.
	  */
	 private void setBLMeasure(MeasureCalculator mc){
		blMeasure = mc;
		if(data!=null && sortingMeasure !=null && sortingMethod!=null)
			updateMatrix();	 
	}
	
	private void setSortingMethod(SortingVariables sortmethod){
		System.out.println("set sorting method");
		sortingMethod = sortmethod;
		// The sort measure is passed on before the rebuild, so the method orders by the current
		// measure.
		if(sortingMeasure!=null && data!=null)
			sortingMethod.setMeasure(sortingMeasure);
		if(data!=null && sortingMeasure !=null && sortingMethod!=null)			 
			updateMatrix();	 
	}
	
	private void setTRMeasure(MeasureCalculator mc){
		trMeasure = mc;
		// if a top-right measure is set, then the matrix is available for subspaces.
		if(data!= null && sortingMeasure !=null && sortingMethod!=null)
			updateMatrix();
	}
	
	private void setSortMeasure(MeasureCalculator mc){
		sortingMeasure = mc;
		System.out.println("set sorting measure: sort method = " + sortingMethod + ", sort measure = " + sortingMeasure + ", data = " + data);
		 if(sortingMethod!=null)
			sortingMethod.setMeasure(sortingMeasure);
		// if a sorting measure is set, then a matrix is available for subspaces.
		 if(data!=null && sortingMeasure !=null && sortingMethod!=null){	
			updateMatrix();	 
			System.out.println("matrix updated after a newly-set sorting measure.  ");
		 }
	}
	
	/**
	 * Registering one measure and one sort method auto-selects them in the combo boxes. setData
	 * then has everything it needs to build the matrix.
	 */
	public static void main(String[] args){
		DataSetByInstances data = DataCenter.loadDataFromCSV();
		DimensionSelection_New selection = new DimensionSelection_New();
		
		selection.registerMeasure(new ConditionalEntropyCalculator());
		selection.registerSortingMethod(new MSTBasedSorting());
		
		selection.setData(data);
		
		HistogramControl his = new HistogramControl();
		// Reads the public field directly. This works only because setData has just built the
		// matrix.
		his.setData(selection.matrix.getDataBottomleft());
       
		JFrame frame = new JFrame("MaxSubspace Selection");
		frame .getContentPane().setLayout(new BorderLayout());
		frame .getContentPane().add(selection, BorderLayout.CENTER);
		frame .getContentPane().add(his, BorderLayout.SOUTH);
		frame.pack();
		frame.setVisible(true);
		frame.repaint();
	}
	 
	//this is called by validation of measure matrix 
	public void actionPerformed(ActionEvent e) {
			// The identity check ignores events from matrices replaced by earlier rebuilds.
			if(e.getSource() == matrix && matrix.getSelectedDimensions()!=null)  
			  fireSubspaceSelected(new SubspaceChooserEvent(this));
		}
		
	 /**
	  * Add and remove build a new Vector and swap it in, so a fire loop already running keeps
	  * iterating its own unchanged copy.
	  */
	 private transient Vector dataCenterListeners;
	 
	 public synchronized void removeDataCenterListener(DataCenterListener l) {
	 	 if (dataCenterListeners != null && dataCenterListeners.contains(l)) {
	 		 Vector v = (Vector) dataCenterListeners.clone();
	 		 v.removeElement(l);
	 		 dataCenterListeners = v;
	 	 }
	 }
	
	 public synchronized void addDataCenterListener(DataCenterListener l) {
	 	 // Initial capacity is 2. A listener already in the list is not added a second time.
	 	 Vector v = dataCenterListeners == null ? new Vector(2) : (Vector) dataCenterListeners.clone();
	 	 if (!v.contains(l)) {
	 		 v.addElement(l);
	 		 dataCenterListeners = v;
	 	 }
	 }

	 protected void fireDataChanged(DataCenterEvent e) {
	 	 if (dataCenterListeners != null) {
	 		 // Keeps a local snapshot, so listeners added or removed while this loop runs take
	 		 // effect only on the next event.
	 		 Vector listeners = dataCenterListeners;
	 		 int count = listeners.size();
	 		 for (int i = 0; i < count; i++) {
				 ((DataCenterListener)listeners.elementAt(i)).dataChanged(e);
	 		 }
	 	 }
	  }
	
	 private transient Vector subspaceChooserListeners;
	 
	 public synchronized void removeSubspaceChooserListener(SubspaceChooserListener l) {
	 	 if (subspaceChooserListeners != null && subspaceChooserListeners.contains(l)) {
	 		 Vector v = (Vector) subspaceChooserListeners.clone();
	 		 v.removeElement(l);
	 		 subspaceChooserListeners = v;
	 	 }
	 }
	
	 public synchronized void addSubspaceChooserListener(SubspaceChooserListener l) {
	 	 Vector v = subspaceChooserListeners == null ? new Vector(2) : (Vector) subspaceChooserListeners.clone();
	 	 if (!v.contains(l)) {
	 		 v.addElement(l);
	 		 subspaceChooserListeners = v;
	 	 }
	 }

	 protected void fireSubspaceSelected(SubspaceChooserEvent e) {
	 	 if (subspaceChooserListeners != null) {
	 		 Vector listeners = subspaceChooserListeners;
	 		 int count = listeners.size();
	 		 for (int i = 0; i < count; i++) {
				 ((SubspaceChooserListener)listeners.elementAt(i)).subspaceSelected(e);
	 		 }
	 	 }
	  }

	 protected void fireSubspaceConstructed(SubspaceChooserEvent e) {

	  }

}
