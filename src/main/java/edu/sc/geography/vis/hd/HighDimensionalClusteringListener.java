package edu.sc.geography.vis.hd;

import java.util.EventListener;

public interface HighDimensionalClusteringListener extends EventListener {
	public void DensityThresholdChanged(HighDimensionalClusteringEvent e);
	public void ClusteringChanged(HighDimensionalClusteringEvent e);

}
