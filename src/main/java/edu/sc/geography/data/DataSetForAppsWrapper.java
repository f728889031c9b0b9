/*
 * Wraps a DataSetForApps in a DataSetByInstances and tells registered DataCenterListeners what
 * stage the data has reached. setDataSetForApps builds the dataset. When point data exists it asks
 * whether spatial clustering is needed, firing dataChanged for yes and spatialOrderingAdded
 * otherwise. setOrderedPoints later appends the spatial encoding, ordering and coordinates as four
 * new dimensions and fires spatialOrderingAdded. Listener lists are replaced by copies on every
 * change, so a firing loop walks a list that later registrations cannot alter.
 */
package edu.sc.geography.data;

import edu.psu.geovista.data.geog.DataSetForApps;
import edu.sc.geography.data.spatial.SpatialPoint;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.JOptionPane;

public class DataSetForAppsWrapper {

	//Store the data wrapped into a DataSetByInstances
	private transient DataSetByInstances data;
	private transient SpatialPoint[] points = null;
	
	private boolean needSpatialOrdering = true;
	
	private transient Vector dataCenterListeners;
	private transient Vector dataSetListeners;
	
	public SpatialPoint[] getPoints() {
		return points;
	}

	public void setDataSetForApps(DataSetForApps dataset) {
		
		data = new DataSetByInstances(dataset);	
		
		//If we have 2D spatial locations, ask whether to cluster them first
		int size = dataset.getNumObservations();
		if (dataset.getPoint2DData()!=null) {
			SpatialPoint[] ps = new SpatialPoint[size];
			InstanceData[] instances = data.getInstances();
			for (int c = 0; c < size; c++) {
				ps[c] = instances[c].getSpatialLocation();
			}
			// points shares the instances' location objects. Without point data the field keeps
			// whatever it held before.
			points = ps;	
		
			int selection = JOptionPane.showConfirmDialog(null, 
					"You have spatial locations in the data. Do you need to perform spatial clustering first?",
					"Spatial Clustering?",JOptionPane.YES_NO_OPTION);
			if(selection==JOptionPane.YES_OPTION) {
				fireDataChanged(new DataCenterEvent(this));
			}else {
				// Got the spatial locations. 
				fireSpatialOrderingAdded(new DataCenterEvent(this));
			}
		} else {
			// No spatial locations.
			fireSpatialOrderingAdded(new DataCenterEvent(this));
		}

		
	}

	public DataSetByInstances getData() {
		return data;
	}
	
	/**
	 * Expects one point per instance whose ids match the instance ids. After sorting by key, the
	 * points must line up with the dataset order, or addAdditionalDimensionData rejects that
	 * column without adding it. Each call appends four more dimensions.
	 */
	public void setOrderedPoints(SpatialPoint[] orderedPoints) {
		int n = orderedPoints.length;
		SpatialPoint[] pcopy = new SpatialPoint[n];
		// The sort works on a copy, so the caller's array keeps its order.
		System.arraycopy(orderedPoints, 0, pcopy, 0, n);

		//Copy encoding dimension data into the data set to facilitate data selection
		double[] encoding = new double[n];
		double[] ordering = new double[n];
		double[] x = new double[n];
		double[] y = new double[n];
		int[] joinIdx = new int[n];
		
		for(int i=0;i<n;i++) {
			pcopy[i].setKey(pcopy[i].getId()); //Set keys for each point.
		}
		Arrays.sort(pcopy);//Re-order them based on their key i.e. the original order in data center.
		
		for(int i=0;i<n;i++) {
			encoding[i]=pcopy[i].getEncoding();
			ordering[i]=pcopy[i].getOrdering();
			x[i]=pcopy[i].getX();
			y[i]=pcopy[i].getY();
			joinIdx[i]=pcopy[i].getId();
		}
		data.addAdditionalDimensionData(encoding, joinIdx, "SpaEncoding");
		data.addAdditionalDimensionData(ordering, joinIdx, "SpaOrdering");
		data.addAdditionalDimensionData(x, joinIdx, "SpaX");
		data.addAdditionalDimensionData(y, joinIdx, "SpaY");
		
		fireSpatialOrderingAdded(new DataCenterEvent(this));
	}
	
	/**
	 * Register one data center listener
	 */
	public synchronized void addDataCenterListener(DataCenterListener l) {
		
		// Copy-on-write: a new Vector is built and swapped in, and a listener that is already
		// present is not added twice.
		Vector v = dataCenterListeners == null ? new Vector(2) : (Vector) dataCenterListeners.clone();

		if (!v.contains(l)) {
			v.addElement(l);
			dataCenterListeners = v;
		}
	}

	/**
	 * Remove one data center listener
	 */
	public synchronized void removeDataCenterListener(DataCenterListener l) {
		Vector v;

		if ((dataCenterListeners != null) && dataCenterListeners.contains(l)) {
			v = (Vector) dataCenterListeners.clone();
			v.removeElement(l);
			dataCenterListeners = v;
		}
	}
	
	protected void fireDataChanged(DataCenterEvent e) {
		Vector listeners;
		int i;
		int count;

		// Reads the field once, so a concurrent add or remove swaps in a new Vector without
		// affecting this loop.
		if (dataCenterListeners != null) {
			listeners = dataCenterListeners;
			count = listeners.size();
			for (i = 0; i < count; i++) {
				((DataCenterListener) listeners.elementAt(i)).dataChanged(e);
			}
		}
	}
	
	protected void fireSpatialOrderingAdded(DataCenterEvent e) {
		Vector listeners;
		int i;
		int count;

		if (dataCenterListeners != null) {
			listeners = dataCenterListeners;
			count = listeners.size();
			for (i = 0; i < count; i++) {
				((DataCenterListener) listeners.elementAt(i)).spatialOrderingAdded(e);
			}
		}
	}
	
	protected void fireSpatialOrderingChanged(DataCenterEvent e) {
		Vector listeners;
		int i;
		int count;

		if (dataCenterListeners != null) {
			listeners = dataCenterListeners;
			count = listeners.size();
			for (i = 0; i < count; i++) {
				((DataCenterListener) listeners.elementAt(i)).spatialOrderingChanged(e);
			}
		}
	}
}
