/*
 * Turns the chosen attributes of a DataSetByInstances into weighted vectors for the SOM, shown as
 * a Swing panel with one row per chosen attribute holding an optional normalizer combo box and a
 * weight field. setDataInstances resets the per-attribute weight (1) and normalizer (0, none)
 * arrays. setSelectedDimensions builds the rows and seeds them from those arrays.
 * weightsSetMultiple or weightsSetAggregate then reads the rows, writes them back, builds ratios
 * where a normalizer is chosen, drops instances with NaN values, fills data_cells and dataentries
 * and notifies change listeners. The calls must come in that order, since each step reads arrays
 * and fields the earlier one creates.
 */
package edu.sc.geography.SOM;

import edu.sc.geography.data.DataSetByInstances;
import edu.sc.geography.data.HD.BasicInstance;
import edu.sc.geography.data.InstanceData;
import edu.sc.geography.util.MathUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jh9gpz.ai.neural.som_lvq.MtEntries;

/* This class transfer the DataInstances into DataEntries, which are the import or readable data format
 * for the SOM module.
 */
public class DataInstancesToDataEntries extends JPanel {
	private static final long serialVersionUID = -6781584112258066242L;
	public boolean debug = false;
	public DataSetByInstances datainstances;
	/**
	 * One cell per kept instance from the last build; instances with a NaN value have no cell.
	 */
	public BasicInstance[] data_cells;
	public DataEntries dataentries;
	public String[] selAttnames;
	public String[] allOrigAttNames;
	private String[] origSelAttNames;
	/**
	 * Per selected dimension, true when the value is a ratio to a normalizer attribute.
	 */
	public boolean[] ratetype;
	private int[] selectedDims;

	/**
	 * Indexed by attribute, not by selection position; holds the raw combo index, so 0 means no
	 * normalizer and k means attribute k-1.
	 */
	private int[] allNorVarIdx;
	/**
	 * Per selected dimension, the normalizer's attribute index, or -1 when the blank entry is
	 * chosen.
	 */
	private int[] selNorVariableIdx;

	/**
	 * Weighted values, one row per kept instance; the columns are the selected dimensions, or two
	 * identical columns after an aggregate build.
	 */
	public float[][] selValues;
	public float[][] selOriginalvals;
	public float[] selWeights;
	/**
	 * Per dimension, the normalizer value times the ratio's standard deviation, rewritten for each
	 * instance in turn.
	 */
	public float[] rateDenominator;
	private float[] allWt;
	private JPanel mainPanel = new JPanel();
	private JTextField[] weightFields = null; //weights fields
	private JComboBox[] normVarOptions; //normalizers choices
	/**
	 * Controls both whether the aggregate button is shown and whether weightsSet may take the
	 * aggregate path.
	 */
	private boolean enableAggregate = false;
	/**
	 * Event listeners
	 */

	private transient Vector changeListeners;

	/**
	 * Only sets layouts; the panel stays empty until setSelectedDimensions fills it.
	 */
	public DataInstancesToDataEntries() {
		this.setLayout(new BorderLayout());
		mainPanel.setLayout(new BorderLayout());
	}

	//**********************************************************************************
	public void enableAggregate(boolean b) {
		// Read only later, by setSelectedDimensions and weightsSet, so it should be set before
		// those calls.
		enableAggregate = b;
	}

	//**********************************************************************************
	public void setDataInstances(DataSetByInstances data) {
		this.datainstances = data;
		//init
		selAttnames = null;
		origSelAttNames = null;
		dataentries = null;

		allOrigAttNames = data.getAttNames();

		// Sized to the full attribute count; every weight starts at 1 and every normalizer at 0,
		// which replaces anything given earlier to presetNrmlzerAndWts.
		allNorVarIdx = new int[data.getDimSize()];
		allWt = new float[data.getDimSize()];

		for (int i = 0; i < data.getDimSize(); i++) {
			allWt[i] = 1f;
			allNorVarIdx[i] = 0;
		}
	}

	//**********************************************************************************
	public void clearSelectedDimensions() {
		// Clears only the widgets; selectedDims, the field arrays and the built values stay as
		// they were.
		this.removeAll();
		this.validate();
		this.repaint();
	}

	//**********************************************************************************
	public void setSelectedDimensions(int[] sd) {
		// Each entry of sd is an attribute index into datainstances; the same index given twice
		// marks the univariate case.
		selectedDims = sd;
		int sdlen = sd.length;
		selAttnames = new String[sd.length];
		origSelAttNames = new String[sd.length];
		String[] names = datainstances.getAttNames();
		int actuald = -1;
		for (int i = 0; i < sdlen; i++) {
			actuald = sd[i];
			origSelAttNames[i] = names[actuald].trim();
		}
		/**
		 * JPanel to include all weight fields
		 */
		JPanel wpanel = new JPanel();

		wpanel.setLayout(new BorderLayout());
		// Each row gets 25 pixels, so the scroll pane grows with the number of selected
		// attributes.
		wpanel.setPreferredSize(new Dimension(150, 25 * sdlen));

		JPanel varPanel = new JPanel(new GridLayout(sdlen, 1));
		varPanel.setPreferredSize(new Dimension(60, 25 * sdlen));

		JPanel normalizerPanel = new JPanel(new GridLayout(sdlen, 1));
		normalizerPanel.setPreferredSize(new Dimension(60, 25 * sdlen));

		JPanel weightPanel = new JPanel(new GridLayout(sdlen, 1));
		weightPanel.setPreferredSize(new Dimension(30, 25 * sdlen));

		weightFields = new JTextField[sdlen];

		wpanel.add(varPanel, BorderLayout.WEST);
		wpanel.add(weightPanel, BorderLayout.EAST);
		wpanel.add(normalizerPanel, BorderLayout.CENTER);

		String[] varNames = datainstances.getAttNames();

		// The blank entry at index 0 shifts every attribute up by one, e.g. attribute 3 sits at
		// combo index 4, which is why the builds subtract one.
		String[] variables = new String[varNames.length + 1];
		variables[0] = "     ";

		for (int i = 1; i < variables.length; i++) {
			variables[i] = varNames[i - 1];
		}
		normVarOptions = new JComboBox[sdlen];

		JLabel label1 = new JLabel("SELECTED VARIABLES:");
		JLabel label4 = new JLabel(" [Variable/Normalizer(optional)]*Weight");
		JPanel pl = new JPanel(new GridLayout(2, 1));
		pl.add(label1);
		pl.add(label4);

		for (int i = 0; i < sdlen; i++) {
			//univariate case: the same variable is selected twice, so both share one field and one combo box
			if (sdlen == 2 && sd[0] == sd[1]) {
				// Only one row is built and the loop stops after it; the weight column gets an
				// empty label, so no weight is editable here.
				weightFields[0] = new JTextField("1.0", 2);
				normVarOptions[0] = new JComboBox(variables);

				varPanel.add(new JLabel(origSelAttNames[0] + " /", JLabel.RIGHT));
				normalizerPanel.add(normVarOptions[0]);
				weightPanel.add(new JLabel());

				weightFields[1] = weightFields[0];
				normVarOptions[1] = normVarOptions[0];

				break;
			}

			weightFields[i] = new JTextField("1.0", 2);

			normVarOptions[i] = new JComboBox(variables);

			varPanel.add(new JLabel(origSelAttNames[i] + " /", JLabel.RIGHT));
			normalizerPanel.add(normVarOptions[i]);
			weightPanel.add(weightFields[i]);

		}

		// Seeds each row from the stored arrays, e.g. for sd = {2, 5} row 0 shows allWt[2] and
		// selects combo index allNorVarIdx[2]; in the univariate case both passes write the same
		// shared widgets.
		if (allWt != null && allNorVarIdx != null) {
			for (int k = 0; k < selectedDims.length; k++) {
				weightFields[k].setText(Float.toString(allWt[selectedDims[k]]));

				normVarOptions[k].setSelectedIndex(allNorVarIdx[selectedDims[k]]);
			}
		}

		JButton mvButton = new JButton("Multivariate/Univariate");
		mvButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				weightsSetMultiple();
			}
		});

		JButton aggrButton = new JButton("Aggregate variables");
		aggrButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				weightsSetAggregate();
			}
		});

		JPanel buttonPanel = new JPanel(new GridLayout(1, 1));
		// The aggregate button is offered only when enableAggregate is set.
		if (enableAggregate) {
			buttonPanel = new JPanel(new GridLayout(2, 1));
			buttonPanel.add(mvButton);
			buttonPanel.add(aggrButton);
		} else {
			buttonPanel.add(mvButton);
		}

		// mainPanel is reused across calls, so its old rows are removed first.
		mainPanel.removeAll();
		mainPanel.add(wpanel, BorderLayout.CENTER);

		JPanel p = new JPanel(new FlowLayout());
		p.add(mainPanel);

		JScrollPane sp = new JScrollPane(p);
		// Replaces everything on this panel, including the output of clearSelectedDimensions.
		this.removeAll();
		this.add(pl, BorderLayout.NORTH);
		this.add(sp, BorderLayout.CENTER);
		this.add(buttonPanel, BorderLayout.SOUTH);
		this.validate();
		this.repaint();
	}

	//**********************************************************************************
	public int[] getSelectedDimensions() {
		return selectedDims;
	}

	/**
	 * Applies normalizer indices and weights for all variables, then rebuilds the entries
	 * for the given selected dimensions.
	 */
	public void weightsSet(int[] nmlzer_AllVar, float[] wt_AllVar, int[] sd) {
		// A null argument keeps the current array; a non-null one is stored by reference, so later
		// builds write the new weights back into the caller's array.
		if (wt_AllVar != null) {
			allWt = wt_AllVar;
		}
		if (nmlzer_AllVar != null) {
			allNorVarIdx = nmlzer_AllVar;
		}
		// Rebuilds only when dimensions are given, repeating the mode of the last build recorded
		// in aggregate.
		if (sd != null) {
			setSelectedDimensions(sd);
			if (this.enableAggregate && aggregate) {
				weightsSetAggregate();
			} else {
				weightsSetMultiple();
			}
		}

	}

	public void weightsSet() {
		// Rebuilds from the current field contents in the same mode as the last build.
		if (this.enableAggregate && aggregate) {
			weightsSetAggregate();
		} else {
			weightsSetMultiple();
		}
	}

	/**
	 * check weight validity
	 */
	private void checkWtValidity() {
		//weights that are (nearly) zero are reset to 1.0
		int sdlen = origSelAttNames.length;
		selWeights = new float[sdlen];

		for (int d = 0; d < sdlen; d++) {
			// A non-numeric entry makes the Double constructor throw NumberFormatException.
			double wt = new Double(weightFields[d].getText()).floatValue();
			// E.g. "0.000001" becomes "1.0" before any build reads the field.
			if (Math.abs(wt) <= 0.00001) {
				weightFields[d].setText("1.0");
			}
		}
	}

	//**********************************************************************************
	public void weightsSetMultiple() {
		// Runs first so the loop below never reads a near-zero weight.
		checkWtValidity();

		int n = datainstances.getInstSize();

		int sdlen = origSelAttNames.length;
		int actuald = -1;
		InstanceData[] instances = datainstances.getInstances();
		selValues = new float[n][sdlen];
		selOriginalvals = new float[n][sdlen];
		double[][] tempvalues = new double[sdlen][];
		double[][] tempOrigValues = new double[sdlen][];
		double[] tempStdDev = new double[sdlen];

		selWeights = new float[sdlen];

		selNorVariableIdx = new int[sdlen];

		Double[] max = new Double[sdlen];
		Double[] min = new Double[sdlen];
		Double[] mean = new Double[sdlen];
		Double[] stdD = new Double[sdlen];
		Integer[] normalization = new Integer[sdlen];

		for (int d = 0; d < sdlen; d++) {
			selWeights[d] = new Double(weightFields[d].getText()).floatValue();

			// Combo index minus one gives the normalizer's attribute index, or -1 for the blank
			// entry.
			selNorVariableIdx[d] = normVarOptions[d].getSelectedIndex() - 1;

			// The raw combo index is stored, matching what setSelectedDimensions feeds back to
			// setSelectedIndex.
			allNorVarIdx[selectedDims[d]] = normVarOptions[d].getSelectedIndex();
			allWt[selectedDims[d]] = selWeights[d];

			normalization[d] = datainstances.getNormalization();

			if (selNorVariableIdx[d] > -1) {
				tempvalues[d] = new double[n];
				for (int ins = 0; ins < n; ins++) {
					// Ratios use original, unstandardized values: e.g. 30 over 120 gives 0.25, a
					// zero denominator gives 0, and NaN on either side gives NaN.
					double v1 = instances[ins].getOriginalElementValue(selectedDims[d]);
					double v2 = instances[ins].getOriginalElementValue(selNorVariableIdx[d]);
					double rate;
					if (Double.isNaN(v1) || Double.isNaN(v2)) {
						rate = Double.NaN;
					} else if (Double.compare(v2, 0.0d) == 0) {
						rate = 0;
					} else {
						rate = v1 / v2;
					}

					tempvalues[d][ins] = rate;
				}
				tempOrigValues[d] = new double[n];
				// A separate copy keeps the raw ratios for display, since tempvalues[d] is what is
				// passed to normalizingData.
				System.arraycopy(tempvalues[d], 0, tempOrigValues[d], 0, n);

				//normalizing tempvalues[d]
				max[d] = MathUtil.getMax(tempOrigValues[d]);
				min[d] = MathUtil.getMin(tempOrigValues[d]);
				mean[d] = MathUtil.getMean(tempOrigValues[d]);
				stdD[d] = MathUtil.getStdDev(tempOrigValues[d]);
				// A null result ends the build after a dialog; dataentries keeps its previous
				// value and no listener is notified.
				if (datainstances.normalizingData(tempvalues[d]) == null) {
					JOptionPane.showMessageDialog(null, "One of more set of normalized values should not be all equal. \nPlease reselect normalizing variables or reselect variables to normalize.", "Error",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Element 1 of the normalizingData result is taken as the standard deviation used
				// for rateDenominator.
				tempStdDev[d] = datainstances.normalizingData(tempvalues[d])[1];

			}
		}

		//create attribute names for all dimensions
		selAttnames = new String[sdlen];
		for (int d = 0; d < sdlen; d++) {
			selAttnames[d] = origSelAttNames[d];
			if (selNorVariableIdx[d] != -1) {
				// A ratio column is named numerator/denominator, e.g. "POP/AREA".
				selAttnames[d] = origSelAttNames[d] + "/" + datainstances.getAttNames()[selNorVariableIdx[d]];
				System.out.println(selAttnames[d]);
			}
		}

		data_cells = new BasicInstance[n];
		// count is the next free row, so kept instances are packed together and row numbers differ
		// from instance indices once any instance is skipped.
		int count = 0;
		boolean nullvalue = false;

		ratetype = new boolean[sdlen];
		rateDenominator = new float[sdlen];
		for (int d = 0; d < sdlen; d++) {
			System.out.println(selectedDims[d] + ": " + selAttnames[d] + "\t weight = " + selWeights[d]);
		}

		for (int ins = 0; ins < n; ins++) {
			nullvalue = false;
			for (int dim = 0; dim < sdlen; dim++) {
				double v, originalv;

				// Ratio dimensions take the precomputed ratio; plain ones take the instance's
				// element value, with the original value kept for display.
				if (selNorVariableIdx[dim] > -1) {
					ratetype[dim] = true;
					v = tempvalues[dim][ins]; //for normalization
					originalv = tempOrigValues[dim][ins]; //for unstandardization to display
					rateDenominator[dim] = (float) instances[ins].getOriginalElementValue(selNorVariableIdx[dim]);
					rateDenominator[dim] *= tempStdDev[dim];
				} else {
					ratetype[dim] = false;
					actuald = selectedDims[dim];
					v = instances[ins].getElement(actuald);

					originalv = instances[ins].getOriginalElementValue(actuald);
				}

				// One NaN original value drops the whole instance; the partly written row is
				// overwritten by the next kept one.
				if (Double.isNaN(originalv)) {
					nullvalue = true;
					break;
				}

				// E.g. value 1.5 with weight 2 is stored as 3.0, while the original row keeps the
				// unweighted value.
				selValues[count][dim] = (float) (v * selWeights[dim]);
				selOriginalvals[count][dim] = (float) originalv;
			}

			if (!nullvalue) {
				// Rows and arrays are passed straight to the cell, so the cell and selValues refer
				// to the same row.
				data_cells[count] = new BasicInstance(n - 1, instances[ins].getId(), selValues[count], selOriginalvals[count], ratetype, rateDenominator, normalization);
				count++;
			}
		}
		// Trims every array to the kept rows, e.g. 100 instances with 3 dropped leave 97.
		if (count < n) {
			//there are nullvalues
			float[][] temp = new float[count][sdlen];
			System.arraycopy(selValues, 0, temp, 0, count);
			selValues = temp;

			float[][] tempOrig = new float[count][];
			System.arraycopy(selOriginalvals, 0, tempOrig, 0, count);
			selOriginalvals = tempOrig;

			BasicInstance[] cells = new BasicInstance[count];
			System.arraycopy(data_cells, 0, cells, 0, count);
			data_cells = cells;
		}
		// Records the mode so weightsSet and getUnivariate follow this build.
		aggregate = false;
		// The entries are built from the trimmed weighted values, and listeners are told only
		// after that.
		dataentries = new DataEntries();
		dataentries.setVectors(selValues);
		fireStateChanged(new ChangeEvent(this));
	}

	//**********************************************************************************
	public void weightsSetAggregate() {
		// Sums all selected dimensions into one weighted value per instance, stored twice as two
		// identical columns, with the same ratio and NaN handling as weightsSetMultiple.
		checkWtValidity();
		int n = datainstances.getInstSize();

		int sdlen = origSelAttNames.length;
		int actuald = -1;
		InstanceData[] instances = datainstances.getInstances();

		double[][] tempvalues = new double[sdlen][];
		double[][] tempOrigValues = new double[sdlen][];
		double[] tempStdDev = new double[sdlen];
		selWeights = new float[sdlen];

		selNorVariableIdx = new int[sdlen];

		for (int d = 0; d < sdlen; d++) {
			selWeights[d] = new Double(weightFields[d].getText()).floatValue();

			selNorVariableIdx[d] = normVarOptions[d].getSelectedIndex() - 1;

			// Written back like in weightsSetMultiple, so switching modes keeps the user's
			// choices.
			allNorVarIdx[selectedDims[d]] = normVarOptions[d].getSelectedIndex();

			allWt[selectedDims[d]] = selWeights[d];

			if (selNorVariableIdx[d] > -1) {
				tempvalues[d] = new double[n];
				for (int ins = 0; ins < n; ins++) {
					double v1 = instances[ins].getOriginalElementValue(selectedDims[d]);
					double v2 = instances[ins].getOriginalElementValue(selNorVariableIdx[d]);
					double rate;
					if (Double.isNaN(v1) || Double.isNaN(v2)) {
						rate = Double.NaN;
					} else if (Double.compare(v2, 0.0d) == 0) {
						rate = 0;
					} else {
						rate = v1 / v2;
					}

					tempvalues[d][ins] = rate;
				}
				tempOrigValues[d] = new double[n];
				System.arraycopy(tempvalues[d], 0, tempOrigValues[d], 0, n);
				//normalizing tempvalues[d]
				if (datainstances.normalizingData(tempvalues[d]) == null) {
					JOptionPane.showMessageDialog(null, "One of more set of normalized values should not be all equal. \nPlease reselect normalizing variables or reselect variables to normalize.", "Error",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				tempStdDev[d] = datainstances.normalizingData(tempvalues[d])[1];
			}
		}

		// Always two columns, whatever the number of selected dimensions.
		selValues = new float[n][2];
		selOriginalvals = new float[n][2];
		selAttnames = new String[2];

		// Joins the column names with "+", e.g. A over B and C give "A/B+C"; in the univariate
		// case only the first name is used.
		for (int d = 0; d < sdlen; d++) {
			if (selNorVariableIdx[d] > -1) {
				if (d == 0) {
					selAttnames[0] = origSelAttNames[d] + "/" + datainstances.getAttNames()[selNorVariableIdx[d]] + "+";
				} else {
					selAttnames[0] = selAttnames[0] + origSelAttNames[d] + "/" + datainstances.getAttNames()[selNorVariableIdx[d]] + "+";
				}
			} else {
				if (d == 0) {
					selAttnames[0] = origSelAttNames[d] + "+";
				} else {
					selAttnames[0] = selAttnames[0] + origSelAttNames[d] + "+";
				}
			}

			//univariate case: the same variable is selected twice
			if ((sdlen == 2) && (selectedDims[0] == selectedDims[1])) {
				break;
			}
		}

		System.out.println("The classified variable's name is: " + selAttnames[0]);
		// Drops the trailing "+" that the join leaves.
		if (selAttnames[0].endsWith("+")) {
			selAttnames[0] = selAttnames[0].substring(0, selAttnames[0].lastIndexOf("+"));
		}
		// Both columns carry the same name, matching their identical values.
		selAttnames[1] = selAttnames[0];

		data_cells = new BasicInstance[n];
		int count = 0;
		boolean nullvalue = false;

		ratetype = new boolean[sdlen];
		// Set to true once any summed dimension is a ratio, and never reset for later instances.
		boolean[] ratetypeAggr = new boolean[2]; //two aggregated columns; aggregation of boolean[] ratetype
		rateDenominator = new float[sdlen];
		System.out.println("the followins variables are aggregated:");
		for (int d = 0; d < sdlen; d++) {
			System.out.println(selectedDims[d] + ": " + origSelAttNames[d] + "\t weight = " + selWeights[d]);
		}

		for (int ins = 0; ins < n; ins++) { //for every observation
			nullvalue = false;
			//discard partial sums left by a skipped observation
			selValues[count][0] = 0f;
			// Reset along with the value sum so a dropped instance leaves nothing behind.
			selOriginalvals[count][0] = 0f;
			for (int dim = 0; dim < sdlen; dim++) {
				double v, originalv;

				if (selNorVariableIdx[dim] != -1) {
					ratetype[dim] = true;
					v = tempvalues[dim][ins]; //for normalization
					originalv = tempOrigValues[dim][ins]; //for unstandardization to display
				} else {
					ratetype[dim] = false;
					actuald = selectedDims[dim];
					v = instances[ins].getElement(actuald);

					originalv = instances[ins].getOriginalElementValue(actuald);
				}

				if (Double.isNaN(originalv)) {
					nullvalue = true;
					break;
				} else {
					// E.g. values 0.5 and 1.0 with weights 1 and 2 sum to 2.5; the original sum
					// adds unweighted values.
					selValues[count][0] = selValues[count][0] + (float) (v * selWeights[dim]);
					selOriginalvals[count][0] = selOriginalvals[count][0] + (float) originalv;

					ratetypeAggr[0] = ratetypeAggr[0] || ratetype[dim];

				}
			}

			// The second column copies the first.
			selValues[count][1] = selValues[count][0];
			selOriginalvals[count][1] = selOriginalvals[count][0];

			ratetypeAggr[1] = ratetypeAggr[0];

			if (!nullvalue) {
				// Rate denominators are fixed at 1 for both columns, and no normalization argument
				// is given.
				data_cells[count] = new BasicInstance(n - 1, instances[ins].getId(), selValues[count], selOriginalvals[count], ratetypeAggr, new float[] { 1f, 1f });
				count++;
			}
		}
		if (count < n) {
			//there are nullvalues
			float[][] temp = new float[count][sdlen];
			// The copy replaces whole rows, so each kept row still has its two columns.
			System.arraycopy(selValues, 0, temp, 0, count);
			selValues = temp;

			float[][] tempOrig = new float[count][];
			System.arraycopy(selOriginalvals, 0, tempOrig, 0, count);
			selOriginalvals = tempOrig;

			BasicInstance[] cells = new BasicInstance[count];
			System.arraycopy(data_cells, 0, cells, 0, count);
			data_cells = cells;
		}
		// Records the mode so weightsSet repeats the aggregate build and getUnivariate returns
		// true.
		aggregate = true;
		dataentries = new DataEntries();
		dataentries.setVectors(selValues);
		fireStateChanged(new ChangeEvent(this));
	}

	public DataEntries getDataEntries() {
		return (dataentries);
	}

	public BasicInstance[] getDataCells() {
		return (data_cells);
	}

	public float[][] getValues() {
		return selValues;
	}

	public float[][] getValues_unstandardized() {
		InstanceData[] instances = datainstances.getInstances();
		// Scales each original value by its column's weight; in aggregate mode the two columns use
		// the first two selected weights.
		float[][] vsUnstd = new float[selOriginalvals.length][selAttnames.length];
		for (int ins = 0; ins < selOriginalvals.length; ins++) {
			for (int dim = 0; dim < selAttnames.length; dim++) {
				vsUnstd[ins][dim] = selOriginalvals[ins][dim] * selWeights[dim];
			}
		}
		return vsUnstd;

	}

	public float[][] getOriginalValues() {
		return selOriginalvals;
	}

	public boolean[] getRateType() {
		return ratetype;
	}

	public float[] getRateDenominator() {
		return rateDenominator;
	}

	public MtEntries getMtEntries() {
		// Returns the same object as getDataEntries, typed as MtEntries.
		return dataentries;
	}

	public String[] getAttNames() {
		return selAttnames;
	}

	/**
	 * Removes the specified change listener so that it no longer receives
	 * <tt>ChangeEvent</tt>s from this <tt>EventSource</tt>.
	 * 
	 * @param l
	 *            the <tt>ChangeListener</tt> to remove
	 */
	public synchronized void removeChangeListener(ChangeListener l) {
		// Copy-on-write: the vector is replaced, never changed, so a fireStateChanged loop over
		// the old reference is not disturbed.
		if (changeListeners != null && changeListeners.contains(l)) {
			Vector v = (Vector) changeListeners.clone();
			v.removeElement(l);
			changeListeners = v;
		}
	}

	/**
	 * Adds the specified change listener to receive <tt>ChangeEvent</tt>s from
	 * this <tt>EventSource</tt>.
	 * 
	 * @param l
	 *            the <tt>ChangeListener</tt> to add
	 */
	public synchronized void addChangeListener(ChangeListener l) {
		// A listener already present is not added twice.
		Vector v = changeListeners == null ? new Vector(2) : (Vector) changeListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			changeListeners = v;
		}
	}

	/**
	 * Sends the specified <tt>ChangeEvent</tt> to all <tt>ChangeListener</tt>s
	 * added to this <tt>EventSource</tt> with <tt>addChangeListener()</tt>.
	 * 
	 * @param e
	 *            the <tt>ChangeEvent</tt>
	 */
	protected void fireStateChanged(ChangeEvent e) {
		if (changeListeners != null) {
			// Works on the current vector reference, so listeners added or removed during dispatch
			// take effect only on the next event.
			Vector listeners = changeListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
				((ChangeListener) listeners.elementAt(i)).stateChanged(e);
		}
	}

	public void setNormalizer(int[] normalizerIdx, String[] attNames_) {
		// Returns silently unless both lengths match and each name is the same String object as in
		// allOrigAttNames, since != compares references.
		if (normalizerIdx.length != allNorVarIdx.length || attNames_.length != allOrigAttNames.length) {
			return;
		}

		for (int i = 0; i < attNames_.length; i++) {
			if (attNames_[i] != allOrigAttNames[i]) {
				return;
			}
		}

		// Updates the stored array and the combo boxes only; a later weightsSet call is needed to
		// rebuild the values.
		allNorVarIdx = normalizerIdx;
		for (int i = 0; i < selectedDims.length; i++) {
			normVarOptions[i].setSelectedIndex(normalizerIdx[selectedDims[i]]);
		}
		return;
	}

	public int[] getAllNorVarIdx() {
		return allNorVarIdx;
	}

	public float[] getAllWt() {
		return allWt;
	}

	/**
	 * Set only by the two builds: true after weightsSetAggregate, false after weightsSetMultiple.
	 */
	boolean aggregate = false;

	public void presetNrmlzerAndWts(int[] nmlzer_AllVar, float[] wt_AllVar) {
		// Both arrays are needed; they are stored by reference, and setDataInstances later
		// replaces them, so this belongs after it and before setSelectedDimensions.
		if (wt_AllVar == null || nmlzer_AllVar == null) {
			return;
		}
		allNorVarIdx = nmlzer_AllVar;
		allWt = wt_AllVar;
	}

	/**
	 * get whether univariate;
	 */
	public boolean getUnivariate() {
		// Univariate means either the same attribute selected twice or a last build that was
		// aggregated.
		if ((origSelAttNames.length == 2) && (selectedDims[0] == selectedDims[1])) {
			return true;
		} else if (aggregate) {
			return true;
		} else {
			return false;
		}
	}

	public float[] getSelWeights() {
		return selWeights;
	}

	public String[] getOrigAttNames() {
		return origSelAttNames;
	}
}
