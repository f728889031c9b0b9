package edu.sc.geography.vis.hd;

import java.util.EventListener;

public interface HDDensityPlotListener extends EventListener {
	/**
	 * Triggered when the density threshold of the plot's subspace changed
	 */
	public void densityThresholdChanged(HDDensityPlotEvent e);

}
