/*
 * A Swing panel that shows cluster cells in a PCPCanvas parallel coordinate plot, with a row of
 * combo boxes above it. Each combo box's listener turns the chosen label into a call on the canvas
 * to set the selection mode, axis scaling, data level, axis ordering or maximum line width.
 * setCells loads the cells, sizes the canvas and builds two axis permutations: the identity and an
 * optimised one. The optimised one comes from complete-linkage ordering of 1 − |correlation|
 * distances between dimensions, refined by optimal leaf ordering. Selection, indication and colour
 * listeners are registered on the canvas itself, so the canvas owns those events.
 */
package edu.sc.geography.vis.hd;

import edu.psu.geovista.ui.event.ColorArrayEvent;
import edu.psu.geovista.ui.event.ColorArrayListener;
import edu.psu.geovista.ui.event.IndicationEvent;
import edu.psu.geovista.ui.event.IndicationListener;
import edu.psu.geovista.ui.event.SelectionEvent;
import edu.psu.geovista.ui.event.SelectionListener;
import edu.sc.geography.data.HD.BasicInstanceInterface;
import edu.sc.geography.ordering.LinearOrderingCompleteLinkage;
import edu.sc.geography.ordering.OptimalLeafOrdering;
import edu.sc.geography.util.ColorSetting;
import edu.sc.geography.util.DraggablePanel;
import edu.sc.geography.util.MathUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This class is a high dimensional data viewer. This one supports parallel coordinate plot.
 * It can be instantiated for the aggregated data or raw data
 * It creates the PCPCanvas. 
 */
public class HDClusterViewer_New extends JPanel implements HighDimensionalClusteringListener,
		ColorArrayListener, SelectionListener, IndicationListener {

	/**
	 * Only guards a console message in setCells.
	 */
	public boolean debug = false;

	/**
	 * The change handlers compare the selected combo text against these constants, so each label
	 * doubles as the key for its option.
	 */
	public final static String MODE_NORMAL = "Normal Selection";
	public final static String MODE_INTERSECT_SEL = "Intersect Sel.";
	public final static String MODE_UNION_SEL = "Union Sel.";

	/**
	 * changeScaling maps each of these labels to a numeric code passed to the canvas.
	 */
	public final static String SCALING_NESTED_MEANS = "Axis Scaling: NESTED MEANS";
	public final static String SCALING_DATA_MINMAX = "Axis Scaling: DATA MINMAX";
	public final static String SCALING_CELL_MINMAX = "Axis Scaling: CELL MINMAX";
	public final static String SCALING_GLOBAL_MINMAX = "Axis Scaling: GLOBAL MINMAX";
	public final static String SCALING_PER_1 = "Axis Scaling: CUSTOMIZED LINEAR"; 

	public final static String VIEW_AGGREGATED_CELLS = "View Clusters";
	public final static String VIEW_SINGLE_DATAITEMS = "View Data Items";

	public final static String AXIS_ORDERING_OPTIMAL = "Axis Ordering: OPTIMAL"; // optimal leaf ordering of all dimensions
	public final static String AXIS_ORDERING_ORIGINAL = "Axis Ordering: ORIGINAL";

	/**
	 * Set by setCells when some dimension has at most one distinct value across all instances; in
	 * that case the optimised ordering is skipped.
	 */
	protected boolean hasOneUnique;
	private DraggablePanel dpanel;

	protected PCPCanvas pcp = new PCPCanvas();

	private JScrollPane scrollpane;
	/**
	 * Permutations of dimension indices; both stay null until setCells runs, and they can be the
	 * same array after the fallback.
	 */
	private int[] optdimordering;
	private int[] originalordering;
	private JComboBox axisOrderingOptions;
	private JComboBox lineWidthOptions;
	/**
	 * Parallel to the entries of lineWidthOptions: the entry at index i sets the maximum thickness
	 * lineWidth[i].
	 */
	private float[] lineWidth;



	public HDClusterViewer_New(){
		this.setBackground(ColorSetting.background);

		JComboBox modeOptions = new JComboBox(new String[]{MODE_NORMAL, MODE_INTERSECT_SEL, MODE_UNION_SEL});
		modeOptions.setSelectedIndex(0);
		modeOptions.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox)e.getSource();
				String opt = (String)cb.getSelectedItem();
				changeMode(opt);
			}
		});

		JComboBox scalingOptions = new JComboBox(new String[]{SCALING_NESTED_MEANS, SCALING_DATA_MINMAX, 
				SCALING_CELL_MINMAX, SCALING_GLOBAL_MINMAX,SCALING_PER_1});
		
		scalingOptions.setSelectedIndex(0);
		scalingOptions.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox)e.getSource();
				String opt = (String)cb.getSelectedItem();
				changeScaling(opt);
			}
		});

		JComboBox viewLevelOptions = new JComboBox(new String[]{VIEW_AGGREGATED_CELLS, VIEW_SINGLE_DATAITEMS});
		viewLevelOptions.setSelectedIndex(0);
		viewLevelOptions.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox)e.getSource();
				String opt = (String)cb.getSelectedItem();
				changeViewLevel(opt);
			}
		});

		axisOrderingOptions = new JComboBox(new String[]{AXIS_ORDERING_OPTIMAL,AXIS_ORDERING_ORIGINAL});
		axisOrderingOptions.setSelectedIndex(0);
		axisOrderingOptions.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox)e.getSource();
				String opt = (String)cb.getSelectedItem();
				changeAxisOrdering(opt);
			}
		});
		
		lineWidthOptions = new JComboBox(new String[]{"Max line Width: 3","Max line Width: 4","Max line Width: 5"});
		lineWidth = new float[]{3,4,5};
		// The selection is made before the listener is attached, so maxthickness is assigned
		// directly to match the entry shown at start (4).
		lineWidthOptions.setSelectedIndex(1);
		pcp.maxthickness = 4;
		lineWidthOptions.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox)e.getSource();
				pcp.setMaxLineThickness(lineWidth[cb.getSelectedIndex()]);
				// After the width changes, the currently chosen axis ordering is passed to the
				// canvas again.
				changeAxisOrdering((String) axisOrderingOptions.getSelectedItem());
			}
		});

		pcp.setBackground(ColorSetting.background);
		// With a null layout, any child placed on the canvas needs explicit bounds.
		pcp.setLayout(null);
		JPanel optionPanel = new JPanel(new FlowLayout());
		optionPanel.add(modeOptions);
		optionPanel.add(scalingOptions);
		optionPanel.add(viewLevelOptions);
		optionPanel.add(axisOrderingOptions);
		optionPanel.add(lineWidthOptions);

		setLayout(new BorderLayout());
		scrollpane = new JScrollPane(pcp);
		add(optionPanel, BorderLayout.NORTH);
		add(scrollpane, BorderLayout.CENTER);
		repaint();
	}


	public void setIndicationEnabled(boolean b) {
		pcp.indication = b;
	}

	public void setOrderredDimensions(int[] orderredDims) {
		pcp.setOrderredDimensions(orderredDims);
	}


	private void changeMode(String opt) {
		// Every mode turns indication off. Intersect and union set opposite flags, and Normal
		// clears both.
		if (opt.compareTo(MODE_INTERSECT_SEL) == 0) {
			pcp.setIndication(false);
			pcp.setNestedSelection(true);
			pcp.setUnionSelection(false);
		}else if (opt.compareTo(MODE_UNION_SEL) == 0) {
			pcp.setIndication(false);
			pcp.setNestedSelection(false);
			pcp.setUnionSelection(true);
		}else {
			pcp.setIndication(false);
			pcp.setNestedSelection(false);
			pcp.setUnionSelection(false);
		}
	}

	private void changeScaling(String opt) {
		if (opt.compareTo(SCALING_NESTED_MEANS) == 0) {
			// A label that matches none of the branches leaves the canvas scaling unchanged.
			pcp.setAxisScalingMethod(1111);
		}else if (opt.compareTo(SCALING_DATA_MINMAX) == 0) {
			pcp.setAxisScalingMethod(1100);
		}else if (opt.compareTo(SCALING_CELL_MINMAX) == 0) {
			pcp.setAxisScalingMethod(1000);
		}else if (opt.compareTo(SCALING_GLOBAL_MINMAX) == 0) {
			pcp.setAxisScalingMethod(2222);
		}else if (opt.compareTo(SCALING_PER_1) == 0) {
			pcp.setAxisScalingMethod(3333);
		}
		
	}

	private void changeViewLevel(String opt) {
		if (opt.compareTo(VIEW_AGGREGATED_CELLS) == 0) {
			// The data level is passed as a numeric code; an unmatched label changes nothing.
			pcp.setDataLevel(999);
		}else if (opt.compareTo(VIEW_SINGLE_DATAITEMS) == 0) {
			pcp.setDataLevel(666);
		}
	}

	private void changeAxisOrdering(String opt) {

		// Passes whichever stored permutation is chosen; before the first setCells both are still
		// null.
		if (opt.compareTo(AXIS_ORDERING_OPTIMAL) == 0) { // optimal leaf ordering of all dimensions
			pcp.setOrderredDimensions(optdimordering);
		}
		else if (opt.compareTo(AXIS_ORDERING_ORIGINAL) == 0) {
			pcp.setOrderredDimensions(originalordering);
		}
	}

	public void setCells(edu.sc.geography.data.HD.BasicCell[] clustercells) {
		// A null array is ignored, but the first element must be non-null because the
		// dimensionality is read from it; later null cells are skipped.
		if (clustercells == null)
			return;

		int dim = clustercells[0].getDimensionality();
		// Allows 30 pixels per axis, so 10 dimensions give a preferred size of 300 by 116.
		int widthNeeded = 30 * dim;
		pcp.setPreferredSize(new Dimension(widthNeeded,116));
		
		// The scroll pane is rebuilt around the resized canvas; add without a constraint places it
		// in BorderLayout.CENTER.
		this.remove(scrollpane);
		scrollpane = new JScrollPane(pcp);
		add(scrollpane);
		this.validate();
		
		pcp.setCells(clustercells);

		// The identity permutation, for example {0,1,2,3} when dim is 4.
		originalordering = new int[dim];
		for (int i = 0; i < dim; i++)
			originalordering[i] = i;
		

		// compute correlation and reordering dimensions by complete linkage
		if (true) {
			// The first pass counts instances to size the matrix. The second fills it one column
			// per instance, so cells with 3 and 2 instances fill columns 0–2 and then 3–4.
			int count = 0;
			for (int i = 0; i < clustercells.length; i++)
				if (clustercells[i] != null)
					count += clustercells[i].getCountOfInstances();

			double[][] dimensionData = new double[dim][count];
			count = 0;
			for (int i = 0; i < clustercells.length; i++) { // bin index
				if (clustercells[i] != null) {
					BasicInstanceInterface[] instances = clustercells[i].getInstances();
					for (int k = 0; k < clustercells[i].getCountOfInstances(); k++) { // instance index
						for (int d = 0; d < dim; d++) { // dimension index
							dimensionData[d][count] = instances[k].getElement(d);
						}
						count++;
					}
				}
			}
			// The check stops at the first dimension with at most one distinct value; with no
			// instances at all, the set is empty and the flag is set too.
			hasOneUnique = false;
			Set<Double> uniqueSet = new HashSet<Double>();
			for (int i = 0; i < dimensionData.length; i++) {
				uniqueSet.clear();
				for (int j = 0; j < dimensionData[i].length; j++) {
					uniqueSet.add(dimensionData[i][j]);
				}
				if (uniqueSet.size() <= 1) {
					hasOneUnique = true;
					break;
				}
			}
			if (hasOneUnique) {
				// The combo box is set to show ORIGINAL, and optdimordering aliases the identity
				// array, so both choices give the same order.
				axisOrderingOptions.setSelectedIndex(1);
				optdimordering = originalordering;
			} else {
				try {
					// Only the upper triangle is computed and then mirrored, and the diagonal is
					// 0. A pair with |r| = 0.9 gets distance 0.1, while uncorrelated dimensions
					// get 1.
					float[][] correlationMatrix = new float[dim][dim];
					for (int i = 0; i < dim; i++) {
						for (int k = i; k < dim; k++) {
							if (i == k) {
								correlationMatrix[i][i] = 0;
								continue;
							}
							correlationMatrix[i][k] = 1 - (float) Math.abs(MathUtil.getLinearCorrelation(
									dimensionData[i], dimensionData[k]));
							correlationMatrix[k][i] = correlationMatrix[i][k];
						}
					}
					if (debug) System.out.println("Optimal ordering of dimensions");
					// The complete-linkage ordering and its encoding feed OptimalLeafOrdering,
					// whose resulting permutation becomes the optimised axis order.
					LinearOrderingCompleteLinkage clo = new LinearOrderingCompleteLinkage();
					clo.setDistanceMatrix(correlationMatrix, null);
					OptimalLeafOrdering optclo = new OptimalLeafOrdering();
					optclo.setData(clo.getOrderingResult(), clo.getEncodingResult(), null, correlationMatrix, "CLO");
					optdimordering = optclo.getOrderingResult();
					// Keeps the combo box label in step with the ordering just given to the
					// canvas.
					axisOrderingOptions.setSelectedIndex(0); 
					pcp.setOrderredDimensions(optdimordering);
				} catch (Exception e) {
					// Any failure during correlation or ordering is swallowed and replaced by the
					// same fallback used for constant dimensions.
					axisOrderingOptions.setSelectedIndex(1); 
					optdimordering = originalordering;
				}

			}
		}
		

	}

	public PCPCanvas getPCPCanvas()
	{
		return this.pcp;
	}


	/*
	 * compute and return the cells with synthetic values after a selection is made. 
	 * 
	 */
	public edu.sc.geography.data.HD.BasicCell[] getCellsWithSyntheticValues() {
		// Delegates to the canvas, which holds the selection state these values come from.
		return pcp.getHighLevelCellsWithSyntheticValues();
	}
	
	public void setAttributeNames(String[] names) {
		pcp.setAttributeNames(names);
	}

	public String[] getAttributeNames() {
		return pcp.getAttributeNames();
	}

	public void colorArrayChanged(ColorArrayEvent e) {
		// The event's contents are not read; the canvas only repaints.
		pcp.repaint();
	}

	public void selectionChanged(SelectionEvent e) {
		pcp.selectionChanged(e);
	}

	public void indicationChanged(IndicationEvent e) {
		pcp.indicationChanged(e);
	}

	//-------------------------------HighDimensionalClusteringListener---------------------------
	public void DensityThresholdChanged(HighDimensionalClusteringEvent e){
		// Both clustering events only trigger a repaint; the event contents are not read.
		pcp.repaint();
	}

	public void ClusteringChanged(HighDimensionalClusteringEvent e){
		pcp.repaint();

	}




	public synchronized void addSelectionListener(SelectionListener l) {
		// All listener registrations go straight to the canvas, so listeners receive the canvas's
		// events. The synchronized lock here is this panel, not the canvas.
		pcp.addSelectionListener(l);
	}
	public synchronized void removeSelectionListener(SelectionListener l) {
		pcp.removeSelectionListener(l);
	}
	public synchronized void removeColorArrayListener(ColorArrayListener l) {
		pcp.removeColorArrayListener(l);

	}
	public synchronized void addColorArrayListener(ColorArrayListener l) {
		pcp.addColorArrayListener(l);

	}
	public synchronized void addIndicationListener(IndicationListener l) {
		pcp.addIndicationListener(l);
	}
	
	public synchronized void removeIndicationListener(IndicationListener l) {
		pcp.removeIndicationListener(l);
	}


}
