/*
 * Builds a Swing panel that shows a matrix of pairwise measures between dataset variables, with
 * one chosen measure in the bottom-left triangle, another in the top-right, and the variable order
 * set by a chosen sorting method and its own measure. Combo-box selections go through the private
 * setters, which call updateMatrix with a change code once data, a sort measure and a sort method
 * are all present; setData rebuilds the whole matrix. After each update, two histogram controls
 * are refilled from the matrix triangles, and their break and color edits flow back into the
 * matrix. Data-changed and subspace-selected events reach listeners held in copy-on-write vectors.
 */
package edu.sc.geography.dimension;

import edu.sc.geography.data.DataCenter;
import edu.sc.geography.data.DataCenterEvent;
import edu.sc.geography.data.DataCenterListener;
import edu.sc.geography.data.DataSetByInstances;
import edu.sc.geography.data.ReadCSVFile;
import edu.sc.geography.dimension.hypertree.SubspaceChooserEvent;
import edu.sc.geography.dimension.hypertree.SubspaceChooserListener;
import edu.sc.geography.dimension.measure.ConditionalEntropyCalculator;
import edu.sc.geography.dimension.measure.CorrelationCalculator;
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
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;

/**
 * Owns the matrix, the measure and sorting selections, and the color dialog; it also listens to
 * the matrix for selection events.
 */
public class FeatureSelection4 extends JPanel implements ActionListener{
		
	private transient DataSetByInstances data;
	private transient ToolTipManager ttm;
	private transient MeasureCalculator blMeasure;
	private transient MeasureCalculator trMeasure;
	private transient MeasureCalculator sortingMeasure;
	private transient SortingVariables sortingMethod;
	private transient JComboBox blMeasureList;
	private transient JComboBox trMeasureList;
	private transient JComboBox sortMeasureList;
	private transient JComboBox sortMethodList;
	
	private transient HistogramControl blHis;
    private transient HistogramControl trHis;
    
    private transient JFrame dummyFrame;
	private transient JDialog histogramDiaglog;
	private transient JPanel listPanel;	
	
	/**
	 * Replaced by a new instance on every full rebuild, so outside references to an earlier matrix
	 * go stale.
	 */
	public transient MeasureMatrixGroupedLight matrix;
	
	
	/**
	 * Builds all controls but no matrix; the matrix appears only after setData is called with
	 * measures and a sort method already registered.
	 */
	public FeatureSelection4()
	{
		setPreferredSize(new Dimension(1000,600));
		// The tooltip manager is shared, so these delays apply to every tooltip in the
		// application; the dismiss delay of 400000 ms keeps a tip up for about 400 seconds.
		ttm = ToolTipManager.sharedInstance();
		ttm.setDismissDelay(400000);
		ttm.setInitialDelay(100);
		ttm.setEnabled(true);
		
	    blMeasureList = new JComboBox();
	    blMeasureList.addActionListener(new ActionListener()
		   {
		       public void actionPerformed(ActionEvent e) {
		               JComboBox cb = (JComboBox)e.getSource();
		               MeasureCalculator mc = (MeasureCalculator)cb.getSelectedItem();
		               setBLMeasure(mc);
		           }
		   
		   });
	    
	    
	    trMeasureList = new JComboBox();
	    trMeasureList.addActionListener(new ActionListener()
		   {
		       public void actionPerformed(ActionEvent e) {
		               JComboBox cb = (JComboBox)e.getSource();
		               MeasureCalculator mc = (MeasureCalculator)cb.getSelectedItem();
		               setTRMeasure(mc);
		           }
		   
		   });
	    
	    sortMeasureList = new JComboBox();
	    sortMeasureList.addActionListener(new ActionListener()
		   {
		       public void actionPerformed(ActionEvent e) {
		               JComboBox cb = (JComboBox)e.getSource();
		               MeasureCalculator mc = (MeasureCalculator)cb.getSelectedItem();
		               setSortMeasure(mc);
		           }
		   
		   });
	    
	    sortMethodList = new JComboBox();
	    sortMethodList.addActionListener(new ActionListener()
		   {
		       public void actionPerformed(ActionEvent e) {
		               JComboBox cb = (JComboBox)e.getSource();
		               SortingVariables sv = (SortingVariables)cb.getSelectedItem();
		               setSortingMethod(sv);
		           }
		   
		   });
	    
	    // One histogram for each triangle; each drives that triangle's breaks and colors through
	    // the listeners attached below.
	    blHis = new HistogramControl();
	    trHis = new HistogramControl();
	    
	    
	    dummyFrame = new JFrame();
	    // The dialog is not modal and is owned by a frame that is never shown, so it only opens
	    // through the color button.
	    histogramDiaglog = new JDialog(dummyFrame,"Configure Color Scheme",false);
	    JButton  colorButton = new JButton("Change Color");
	    colorButton.addActionListener(
	    	      new ActionListener() 
	    	      {
	    	        public void actionPerformed(ActionEvent e) 
	    	        {
	    	           histogramDiaglog.setVisible(true);
	    	        }
	    	      } 
	    	    );
	    
	    // Attaching these listeners before any data exists means histogram edits call the matrix
	    // setters, which need matrix to be non-null.
	    setLeftHistogramControl(blHis);
	    setTRHistogramControl(trHis);
	    
		blHis.setPeer(trHis);
		trHis.setPeer(blHis);
	    
		// Nine cells, filled in order: the color button, then four pairs of a bordered label and
		// its combo box.
		listPanel = new JPanel(new GridLayout(1,9));
		this.listPanel.add(colorButton);
		JLabel l1 = new JLabel("Bottom-Left: ");
		JPanel p1 = new JPanel(new BorderLayout());
		p1.add(l1,BorderLayout.EAST);
		p1.setBorder(BorderFactory.createEtchedBorder());
		listPanel.add(p1);
		this.blMeasureList.setForeground(Color.red);
		listPanel.add(blMeasureList);		
		JLabel l2 = new JLabel("Top-Right: ");
		JPanel p2 = new JPanel(new BorderLayout());
		p2.add(l2,BorderLayout.EAST);
		p2.setBorder(BorderFactory.createEtchedBorder());
		listPanel.add(p2);
		this.trMeasureList.setForeground(Color.red);
		listPanel.add(trMeasureList);
		JLabel l3 = new JLabel("Sorted By: ");
		JPanel p3 = new JPanel(new BorderLayout());
		p3.add(l3,BorderLayout.EAST);
		p3.setBorder(BorderFactory.createEtchedBorder());
		listPanel.add(p3);
		this.sortMeasureList.setForeground(Color.red);
		listPanel.add(sortMeasureList);
		JLabel l4 = new JLabel("Sort Method: ");
		JPanel p4 = new JPanel(new BorderLayout());
		p4.add(l4,BorderLayout.EAST);
		p4.setBorder(BorderFactory.createEtchedBorder());
		listPanel.add(p4);
		this.sortMethodList.setForeground(Color.red);
		listPanel.add(sortMethodList);
	    
		 JButton OK = new JButton("CLOSE");
		 OK.addActionListener(
		    	      new ActionListener() 
		    	      {
		    	        public void actionPerformed(ActionEvent e) 
		    	        {
		    	        	histogramDiaglog.setVisible(false);
		    	        }
		    	      } 
		    	    );
		 histogramDiaglog.getContentPane().setLayout(new BorderLayout());
		 JPanel p = new JPanel(new GridLayout(1,2));
		 p.add(blHis);
		 p.add(trHis);
		 histogramDiaglog.getContentPane().add(p, BorderLayout.CENTER);
		 histogramDiaglog.getContentPane().add(OK, BorderLayout.SOUTH);
		 
	    histogramDiaglog.setSize(680, 300);
	    histogramDiaglog.setVisible(false);
		
	    
	}
	
	/**
	 * In an empty JComboBox, addItem selects the first item and fires its action listener, so the
	 * first registered measure becomes both the bottom-left and the sort measure, while
	 * setSelectedItem makes the latest one the top-right measure. In main this gives entropy for
	 * bottom-left and sorting and correlation for top-right.
	 */
	public void registerMeasure(MeasureCalculator measure)
	{
		// Measures registered before setData get their data later, when setData walks the list.
		if ( data != null )
			measure.setData(data);
		blMeasureList.addItem(measure);
		trMeasureList.addItem(measure);
		trMeasureList.setSelectedItem(measure);
		sortMeasureList.addItem(measure);
	}
	
	/**
	 * Removing the selected item from a combo box selects another, which fires the listener again
	 * and goes through the same setter path.
	 */
	public void unregisterMeasure(MeasureCalculator measure)
	{
		blMeasureList.removeItem(measure);
		trMeasureList.removeItem(measure);
		sortMeasureList.removeItem(measure);
	}
	
	/**
	 * The first sorting method added is selected at once and passed to setSortingMethod.
	 */
	public void registerSortingMethod(SortingVariables sortingmethod)
	{
		sortMethodList.addItem(sortingmethod);
	}
	
	public void unregisterSortingMethod(SortingVariables sortingmethod)
	{
		sortMethodList.removeItem(sortingmethod);
	}
		
	private void setLeftHistogramControl(HistogramControl his)
	{
		his.addClassificationListener(new ClassificationListener()
		{
			public void classificationChangedEvent(
					ClassificationEvent e) {
			
				changeBLClassification();						
			}
			public void colorChangedEvent(
					ClassificationEvent e) {
			
				changeBLColors();						
			}			
		});
	}
	
	private void changeBLClassification()
	{	
		setBreaksBottomleft(blHis.getBreaks());
	}
	
	private void changeBLColors()
	{
		setColorBottomleft(blHis.getColors());
	}
	
	private void setTRHistogramControl(HistogramControl his)
	{
		his.addClassificationListener(new ClassificationListener()
		{
			public void classificationChangedEvent(
					ClassificationEvent e) {
			
				changeTRClassification();						
			}
			public void colorChangedEvent(
					ClassificationEvent e) {
			
				changeTRColors();						
			}
			
		});
	}
	
	private void changeTRClassification()
	{
		setBreaksTopright(trHis.getBreaks());
	}
	
	private void changeTRColors()
	{
		setColorTopright(trHis.getColors());
	}

		
	/**
	 * A null argument is ignored and keeps the previous data.
	 */
	public void setData(DataSetByInstances data)
    {
		if (data == null)
			return;
		this.data = data;
		
		// Every measure goes into all three lists when registered, so walking the bottom-left list
		// reaches each registered measure.
		int itemcount = this.blMeasureList.getItemCount();
		
		for(int i=0; i< itemcount; i++)
		{
			((MeasureCalculator)blMeasureList.getItemAt(i)).setData(data);
		}
		
		if (sortingMethod != null && sortingMeasure != null)
			sortingMethod.setMeasure(sortingMeasure);
		
		// The full rebuild also needs blMeasure and trMeasure to be non-null, which the selection
		// events from registerMeasure guarantee. The second call refreshes the top-right values,
		// and each call fires a data-changed event, so listeners get two events.
		if ( sortingMeasure != null && sortingMethod != null)
		{
            updateMatrix(DATA_CHANGED);
            updateMatrix(TRMEASURE_CHANGED);
		}
		
		
	}
	
	/**
	 * Change codes for updateMatrix: 0 rebuilds everything, 1 and 2 refresh one triangle's values,
	 * 3 and 4 reorder the variables.
	 */
	private static int BLMEASURE_CHANGED = 1;
	private static int TRMEASURE_CHANGED = 2;
	private static int SORTMEASURE_CHANGED = 3;
	private static int SORTMETHOD_CHANGED = 4;
	private static int DATA_CHANGED = 0;
	
	private Color[] colorsbl;
	private Color[] colorstr;
	
	/**
	 * Both listener vectors are replaced rather than changed in place, so firing can iterate a
	 * snapshot without locking.
	 */
	private transient Vector dataCenterListeners;
	private transient Vector subspaceChooserListeners;
	
	/**
	 * Every branch but DATA_CHANGED uses the existing matrix, so a full rebuild must come before
	 * any partial update.
	 */
	private void updateMatrix(int change_code)
    {		
		if ( change_code == DATA_CHANGED )
		{
			// Frames opened by the old matrix are cleared before the panel drops it and adds a new
			// one.
			if ( matrix != null )
				matrix.clearAllFrames();
			removeAll();
			this.setLayout(new BorderLayout());
			
			
			// When the data carries grouped variables, the sorter gets its own copy, so sorting
			// cannot change the dataset's grouping.
			if (data.groupedVariables != null)
				sortingMethod.setMeasure(sortingMeasure, data.groupedVariables.cloneACopy());
			else
			{
				System.out.println("groupedVariables is not available. ");
				sortingMethod.setMeasure(sortingMeasure);
			}
				
			
			matrix = new MeasureMatrixGroupedLight();
			// The new matrix is built from the sorted variable order plus the current values of
			// both measures, and it reports selections back through actionPerformed.
			matrix.init(sortingMethod.getOrderedDimensions(), blMeasure.getValues(), trMeasure.getValues());
			matrix.addActionListener(this);
			add(matrix, BorderLayout.CENTER);
			add(listPanel, BorderLayout.SOUTH);
			
		}
		else if ( change_code == BLMEASURE_CHANGED )
		{
			matrix.updateValues(blMeasure.getValues(), null);
			this.validate();
		}
		else if ( change_code == TRMEASURE_CHANGED )
		{
			matrix.updateValues(null, trMeasure.getValues());
			this.validate();
		}
		else if ( change_code == SORTMETHOD_CHANGED || change_code == SORTMEASURE_CHANGED )
		{
			matrix.updateDimensionOrdering(sortingMethod.getOrderedDimensions());
			this.validate();
		}
		
	   // The histograms are refilled from the matrix after every change, so their data and titles
	   // always follow the current measures.
	   blHis.setData(getMatrixDataBottomleft());
	   blHis.setTitle(this.getBottomleftMeasureName());
	     
	   trHis.setData(getMatrixDataTopright());
	   trHis.setTitle(this.getToprightMeasureName());
	   
	   fireDataChanged(new DataCenterEvent(this));
		
	}
	
	/**
	 * The colors array is stored and then sent to the matrix; this needs a built matrix.
	 */
	public void setColorBottomleft(Color[] colors)
	   {
	       colorsbl = colors;
	       matrix.setColorsBottomleft(colorsbl);
	   }
	   public void setColorTopright(Color[] colors)
	   {
	       colorstr = colors;
	       matrix.setColorsTopright(colorstr);
	   }

	   public void setBreaksBottomleft(double[] breaks)
	   {
	       matrix.setBreaksBottomleft(breaks);
	   }
	   public double[] getMatrixDataBottomleft()
	   {
	       return matrix.getDataBottomleft();
	   }

	   public void setBreaksTopright(double[] breaks)
	   {
	       matrix.setBreaksTopright(breaks);
	   }
	   public double[] getMatrixDataTopright()
	   {
	       return matrix.getDataTopright();
	   }
	   
	   /**
	    * The selection comes from the matrix, so before the first rebuild there is no matrix to
	    * ask.
	    */
	   public Variable[] getSelectedDimensions()
	   {
		   return matrix.getSelectedDimensions();
	   }
	   
	   public void setSelectedDimensions(Variable[] dims)
	   {
		   matrix.dimensionsSelected(dims);
	   }
	   
	   /**
	    * This returns the sorting method itself, whose ordering reflects the last setMeasure call.
	    */
	   public SortingVariables getSortedDimensions()
	   {
		  return sortingMethod; 
	   }
	   
	   public String getToprightMeasureName()
	   {
		   return trMeasure.getName();
	   }
	      
	   public String getBottomleftMeasureName()
	   {
		   return blMeasure.getName();
	   }
	   
	   public String getSortMeasureName()
	   {
		   return sortingMeasure.getName();
	   }
	   
	   /**
	    * Changing the measure before data is set only records it; the next setData rebuild will
	    * use it.
	    */
	   private void setBLMeasure(MeasureCalculator mc)
	   {
		   blMeasure = mc;
		      
		   if (data != null && sortingMeasure != null && sortingMethod != null)
		   {
		      updateMatrix(BLMEASURE_CHANGED);
		   }
		   
	   }
	   
	   /**
	    * With data and a sort measure present, the new method is given the measure and grouping
	    * before the matrix reorders its variables.
	    */
	   private void setSortingMethod(SortingVariables sortmethod)
	   {
		      sortingMethod = sortmethod;
		      
		      if (data != null && sortingMeasure != null && sortingMethod != null)
		      {
		    	  if (data.groupedVariables != null)
		  			sortingMethod.setMeasure(sortingMeasure, data.groupedVariables.cloneACopy());
		  		else
		  		{
		  			System.out.println("Concept hierarchy is not available. ");
		  			sortingMethod.setMeasure(sortingMeasure);
		  		}
		    	  
		    	  
		    	  
		    	  updateMatrix(SORTMETHOD_CHANGED);
		      }
		      else if ( sortingMeasure != null && data != null )
		      {
		    	  sortingMethod.setMeasure(sortingMeasure);
		      } 
		      
	   }

	   
	   private void setTRMeasure(MeasureCalculator mc)
	   {
              trMeasure =  mc;
        	  		
              if (data != null && sortingMeasure != null && sortingMethod != null)
		      {
		         updateMatrix(TRMEASURE_CHANGED);          
		      } 
	    	 
		      
	   }
	   
	   /**
	    * If data is missing but a sort method exists, the method still gets the measure without
	    * grouping, so later calls to setData or setSortingMethod can build on it.
	    */
	   private void setSortMeasure(MeasureCalculator mc)
	   {
		      sortingMeasure = mc;
		      
		      if (data != null && sortingMeasure != null && sortingMethod != null)
		      {
		    	  if (data.groupedVariables != null)
		    	  		sortingMethod.setMeasure(sortingMeasure, data.groupedVariables.cloneACopy());
		    	  else
		  		  {
		    		    System.out.println("Concept hierarchy is not available. ");
		  				sortingMethod.setMeasure(sortingMeasure);
		  		  }
		    	  
		    	  
		    	  
		    	  updateMatrix(SORTMEASURE_CHANGED);
		      }
		      else if ( sortingMethod != null )
		      {
		    	  sortingMethod.setMeasure(sortingMeasure);
		      } 
	   }
	   
	  /**
	   * Order matters: measures and a sorting method must be registered before setData so the
	   * matrix exists for the histogram and the CSV export.
	   */
	  public static void main(String[] args)
	  {	    
		  DataSetByInstances data = DataCenter.loadDataFromCSV();
		  FeatureSelection4 selection = new FeatureSelection4();
		  selection.registerMeasure(new ConditionalEntropyCalculator());
		  selection.registerMeasure(new CorrelationCalculator());
		   
		  selection.registerSortingMethod(new MSTBasedSorting());
		  
		  selection.setData(data);
		  // This extra histogram is separate from the two in the dialog and shows only the
		  // bottom-left values at startup.
		  HistogramControl his = new HistogramControl();
	      his.setData(selection.matrix.getDataBottomleft()); 
	      
	      saveFeatureMatrixToCSV(selection.matrix);
	      
	      
	      JFrame frame = new JFrame ("MaxSubspace Selection");
	      frame.getContentPane().setLayout(new BorderLayout());
	      frame.getContentPane().add(selection, BorderLayout.CENTER);
	      frame.getContentPane().add(his, BorderLayout.SOUTH);
	      
          frame.pack();
          frame.setVisible(true);
          frame.repaint();
         }
	  
	  /**
	   * Writes one value per ordered variable pair to a CSV at a fixed path, with variable names
	   * as row and column headers and an empty first column header.
	   */
	  public static void saveFeatureMatrixToCSV(final MeasureMatrixGroupedLight matrix)
	  {
		  // Row and column names follow the matrix's sorted order, not the variable ids.
		  GroupedVariables gpv = matrix.getOrdereddims();
		  Variable[] vars = gpv.variables;
		  String[] rownames = new String[vars.length];
		  String[] colnames = new String[vars.length+1];
		  colnames[0] = "";
		  for(int j=0; j< vars.length; j++)
		  {
			  rownames[j] = vars[j].getName();
			  colnames[j+1] = vars[j].getName();
		  }
		  
		  double[][] vals = new double[vars.length][vars.length];
		  
		  MatrixCellLight[][] mcl = matrix.getCells();
		  
		  for(int i=0; i< mcl.length; i++)
		  {
			  
			  
			  for(int j=0; j< mcl[0].length; j++)
			  {
				  // Cells are looked up by variable id, while the loop indices i and j are
				  // positions in the sorted order.
				  int row = vars[i].getId();
				  int col = vars[j].getId();
				  
				  int temp = 0;
				  boolean isBL = false;
				  // Positions with i < j count as bottom-left. There the ids are swapped so that
				  // row > col; elsewhere they are swapped so that row < col. For example, if ids 5
				  // and 2 sit at positions 0 and 1, row becomes 5 and col 2.
				  if ( i < j )
					  isBL = true;
				  
	              if ( isBL && col > row)
	              {
	            	  temp = col;
	            	  col = row;
	            	  row = temp;
	              }
	              else if ( !isBL && col < row )
	              {
	            	  temp = col;
	            	  col = row;
	            	  row = temp;
	              }
				  
				  // Equal ids occur only on the diagonal, which is skipped and stays 0 in the
				  // output.
				  if ( row == col )
					  continue;
				  
				  
				  //for off diagnal elements
				  double value = mcl[row][col].getValue()[0];
				  
					  // The value goes in with the indices transposed, so position (i, j) of the
					  // loop fills output row j, column i.
					  vals[j][i] = value;
				  
				  
			  }
		  }
		  
		  String outputName = "E:\\Grants\\ProjectA\\RIDIR\\GoDaddy\\processed\\county\\featurematrix.csv";
		  
		  ReadCSVFile.writeToCSV(colnames, rownames, vals, outputName);
		  
		  System.out.println("Feature matrix saved to: " + outputName);
		  
	  }

	
	/**
	 * Only events from the current matrix are handled, and only when it has a non-null selection.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		
		if ( e.getSource() == matrix )
		{
			if ( matrix.getSelectedDimensions() != null )
			fireSubspaceSelected(new SubspaceChooserEvent(this));
		}
	}
	
	public synchronized void removeDataCenterListener(DataCenterListener l) {
		// The copy is swapped in only when the listener is present, so removing an unknown
		// listener does nothing.
		if (dataCenterListeners != null && dataCenterListeners.contains(l)) {
			Vector v = (Vector) dataCenterListeners.clone();
			v.removeElement(l);
			dataCenterListeners = v;
		}
	}

	/**
	 * A duplicate listener is ignored, and the field is replaced only when a new one is actually
	 * added.
	 */
	public synchronized void addDataCenterListener(DataCenterListener l) 
	{
		Vector v = dataCenterListeners == null ? new Vector(2)
				: (Vector) dataCenterListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			dataCenterListeners = v;
		}
	}

	/**
	 * The reference is read once, so listeners added or removed during dispatch take effect on the
	 * next event, not this one.
	 */
	protected void fireDataChanged(DataCenterEvent e) {
		if (dataCenterListeners != null) 
		{
			Vector listeners = dataCenterListeners;
			int count = listeners.size();

			for (int i = 0; i < count; i++)
				((DataCenterListener) listeners.elementAt(i)).dataChanged(e);
		}
	}
	
	public synchronized void removeSubspaceChooserListener(SubspaceChooserListener l) {
		if (subspaceChooserListeners != null && subspaceChooserListeners.contains(l)) {
			Vector v = (Vector) subspaceChooserListeners.clone();
			v.removeElement(l);
			subspaceChooserListeners = v;
		}
	}

	public synchronized void addSubspaceChooserListener(SubspaceChooserListener l) 
	{
		Vector v = subspaceChooserListeners == null ? new Vector(2)
				: (Vector) subspaceChooserListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			subspaceChooserListeners = v;
		}
	}

	protected void fireSubspaceConstructed(SubspaceChooserEvent e) {
	}
	
	/**
	 * Listeners are dispatched the same way as in fireDataChanged, reading the vector once and
	 * iterating that snapshot.
	 */
	protected void fireSubspaceSelected(SubspaceChooserEvent e) {
		if (subspaceChooserListeners != null) 
		{
			Vector listeners = subspaceChooserListeners;
			int count = listeners.size();

			for (int i = 0; i < count; i++)
				((SubspaceChooserListener) listeners.elementAt(i)).subspaceSelected(e);
		}
	}

		
}
