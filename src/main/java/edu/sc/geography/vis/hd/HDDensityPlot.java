/*
 * A panel that pairs a density-plot canvas with a control strip, both built around one SubSpace
 * and its density threshold. setSubspace must run before the threshold or zoom methods, because it
 * creates the canvas and the control. A threshold change updates the subspace, repaints, and
 * notifies registered HDDensityPlotListeners. The listener list is copy-on-write.
 */
package edu.sc.geography.vis.hd;

import edu.sc.geography.dimension.hypertree.HyperCell_new;
import edu.sc.geography.dimension.hypertree.SubSpace;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;

/** This class is a density plot in high dimensional data viewing environment (HDE) */ 
public class HDDensityPlot extends JPanel{

	public boolean debug = false;

	protected SubSpace subspace = null;
	
	// canvas for density plot
	protected HDDensityPlotCanvas canvas;
	
	// canvas for density slide bar 
	protected HDDensityPlotControl control;
	
	// listeners
	private transient Vector HDDensityPlotListeners;

	/**
	 * Construct the panel for density plot
	 */
	public HDDensityPlot(){

		
	}

	public void setSubspace(SubSpace subspace){
		if (debug) System.out.println("Construct DensityPlot...");
		// Clears the previous canvas and control, so calling this again replaces them instead of
		// adding more.
		this.removeAll();
		this.subspace = subspace;
		
		// Re-applies the subspace's current threshold before the canvas and control are built.
		subspace.setDensityThreshold(subspace.getDensityThreshold());
		canvas = new HDDensityPlotCanvas(this);
		control = new HDDensityPlotControl(this);
		
		this.setLayout(new BorderLayout());
		this.add(canvas, BorderLayout.CENTER);
		this.add(control, BorderLayout.SOUTH);
		this.validate();
		// Repaints the new control and tells listeners about the initial threshold.
		thresholdChanged();
	}
	
	 public HyperCell_new[] getDenseCells(){
		 return subspace.getDenseCells();
	 }
	 
	 public SubSpace getSubspace (){
		 return subspace;
	 }
	
	/**
	 *  Respond to density value change.  
	 */

	protected void thresholdChanged(double value) {
		// Negative values are ignored; zero is accepted.
		if (value < (double)0) return;
		subspace.setDensityThreshold(value);
		canvas.repaint();
		fireDensityThresholdChanged(new HDDensityPlotEvent(this));
	}
	/**
	 *  Respond to density value change.  
	 */

	protected void thresholdChanged() {


		double val = subspace.getDensityThreshold();

		double value = (int) (val*1000 + 0.5) / 1000.0;
		
		control.repaint();
		fireDensityThresholdChanged(new HDDensityPlotEvent(this));
	}



	protected void zoomIn() {
		canvas.zoomIn(); 

	}

	protected void zoomOut() {
		canvas.zoomOut();

	}


	public synchronized void removeHDDensityPlotListener(HDDensityPlotListener l) {
		if (HDDensityPlotListeners != null && HDDensityPlotListeners.contains(l)) {
			// Copy-on-write: a removal replaces the vector, so a fire loop holding the old vector
			// is not disturbed.
			Vector v = (Vector) HDDensityPlotListeners.clone();
			v.removeElement(l);
			HDDensityPlotListeners = v;
		}
	}
	public synchronized void addHDDensityPlotListener(HDDensityPlotListener l) {
		Vector v = 
			HDDensityPlotListeners == null ? new Vector(2) : (Vector) HDDensityPlotListeners.clone();
			// Duplicates are ignored; a new vector is stored only when something is added.
			if (!v.contains(l)) {
				v.addElement(l);
				HDDensityPlotListeners = v;
			}
	}

	protected void fireDensityThresholdChanged(HDDensityPlotEvent e) {
		if(HDDensityPlotListeners != null) {
			// Reads the field once, so the loop works on a fixed snapshot even if listeners are
			// added or removed meanwhile.
			Vector listeners = HDDensityPlotListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) 
				((HDDensityPlotListener) listeners.elementAt(i)).densityThresholdChanged(e);
		}
	}

}
