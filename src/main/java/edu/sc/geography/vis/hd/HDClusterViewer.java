package edu.sc.geography.vis.hd;

import edu.sc.geography.data.HD.BasicCell;
import edu.sc.geography.data.InstanceData;
import edu.sc.geography.dimension.hypertree.HyperCell_new;
import edu.sc.geography.dimension.hypertree.SubSpace;

import java.awt.Color;

/**
 * The cluster viewer bean: the parallel coordinate plot of HDClusterViewer_New, fed with the
 * dense hyper cells of a subspace.
 */
public class HDClusterViewer extends HDClusterViewer_New {

	public void setSelectionColor(Color c) {
		pcp.setSelectionColor(c);
	}

	/**
	 * Each dense cell becomes one cell of the plot, with the cell's color and the instances it
	 * keeps (the subspace must keep instances).
	 */
	public void setSubspace(SubSpace s) {
		HyperCell_new[] dense = s.getDenseCells();
		BasicCell[] cells = new BasicCell[dense.length];
		int[] dims = new int[dense[0].getInstances()[0].getNumOfDimensions()];
		for (int d = 0; d < dims.length; d++)
			dims[d] = d;
		for (int i = 0; i < dense.length; i++) {
			InstanceData[] insts = dense[i].getInstances();
			cells[i] = new BasicCell(i, dims, null, true);
			for (int k = 0; k < dense[i].getCount(); k++)
				cells[i].addInstance(insts[k], true);
			cells[i].color = dense[i].color;
		}
		setCells(cells);
	}
}
