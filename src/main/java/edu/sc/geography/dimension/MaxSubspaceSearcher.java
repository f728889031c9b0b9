/*
 * Lists the dimension names of an ordering and, on Search, finds its maximal subspaces with the
 * threshold and minimum size typed into the two fields. The search passes an empty starting set,
 * the ordered dimensions and the ordering's correlation matrix to constructMaximumSubspaces, then
 * shows the static subspace count it leaves. Search does nothing until setOrderedDimensions has
 * supplied an ordering.
 */
package edu.sc.geography.dimension;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Searches the maximal subspaces of strongly related dimensions over a dimension ordering: sets
 * of at least the minimum size in which no pair has an absolute correlation below the threshold.
 */
public class MaxSubspaceSearcher extends JPanel {

	private DimensionOrdering ordering;

	private JList dimensionList = new JList();

	private JTextField thresholdField = new JTextField("0.5", 5);

	private JTextField minsizeField = new JTextField("2", 3);

	private JLabel resultLabel = new JLabel("Subspaces: ");

	public MaxSubspaceSearcher() {
		setLayout(new BorderLayout());
		JScrollPane scroll = new JScrollPane(dimensionList);
		scroll.setBorder(BorderFactory.createTitledBorder("Ordered Dimensions"));
		add(scroll, BorderLayout.CENTER);

		JButton searchButton = new JButton("Search");
		searchButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				search();
			}
		});
		JPanel controls = new JPanel(new FlowLayout());
		controls.add(new JLabel("Threshold:"));
		controls.add(thresholdField);
		controls.add(new JLabel("Min size:"));
		controls.add(minsizeField);
		controls.add(searchButton);
		controls.add(resultLabel);
		add(controls, BorderLayout.SOUTH);
		setPreferredSize(new Dimension(500, 400));
	}

	/**
	 * Shows the dimensions in their order.
	 */
	public void setOrderedDimensions(DimensionOrdering ordering) {
		this.ordering = ordering;
		DimensionAsInstance[] dims = ordering.getOrderedDimensions();
		Vector names = new Vector();
		for (int i = 0; i < dims.length; i++)
			names.addElement(dims[i].getName());
		dimensionList.setListData(names);
		// Clears the count left by a search over the previous ordering.
		resultLabel.setText("Subspaces: ");
	}

	private void search() {
		if (ordering == null)
			return;
		// Text that does not parse makes parseDouble or parseInt throw NumberFormatException, so
		// no search runs and the label keeps its old text.
		double threshold = Double.parseDouble(thresholdField.getText().trim());
		int minsize = Integer.parseInt(minsizeField.getText().trim());
		// the counter is static and adds up over calls
		DimensionOrdering.count_subspaces = 0;
		// With the default fields, 0.5 and 2, only sets of two or more dimensions count.
		ordering.constructMaximumSubspaces(new Vector(), ordering.getOrderedDimensions(),
				ordering.getCorrelationMatrix(), threshold, minsize);
		resultLabel.setText("Subspaces: " + DimensionOrdering.count_subspaces);
	}
}
