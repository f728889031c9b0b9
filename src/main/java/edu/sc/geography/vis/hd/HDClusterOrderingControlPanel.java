package edu.sc.geography.vis.hd;

import edu.sc.geography.dimension.hypertree.HyperCell_new;
import edu.sc.geography.dimension.hypertree.HyperMST_new;
import edu.sc.geography.dimension.hypertree.SubSpace;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Orders the dense cells of a subspace along their minimum spanning tree (HyperMST_new) and
 * shows how many cells were ordered.
 */
public class HDClusterOrderingControlPanel extends JPanel {

	private SubSpace subspace = null;
	private HyperCell_new[] points = null;
	private JLabel label = new JLabel("No subspace");

	public HDClusterOrderingControlPanel() {
		add(label);
	}

	public void setSubspace(SubSpace s) {
		subspace = s;
		HyperMST_new mst = new HyperMST_new();
		mst.setSubspace(s);
		points = mst.getOrderedPoints();
		label.setText("Ordered cells: " + points.length);
	}

	public HyperCell_new[] getPoints() {
		return points;
	}

	public SubSpace getSubSpace() {
		return subspace;
	}
}
