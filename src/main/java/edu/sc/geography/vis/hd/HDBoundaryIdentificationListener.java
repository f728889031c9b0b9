/*
 * Callbacks for the threshold panel; ThresholdChanged arrives once for each drag step that moves
 * the threshold.
 */
package edu.sc.geography.vis.hd;

import java.util.EventListener;

public interface HDBoundaryIdentificationListener extends EventListener {
	/**
	 * Triggered when the boundary threshold changed
	 */
	public void ThresholdChanged(HDBoundaryIdentificationEvent e);
	public void BoundaryPointsIdentified(HDBoundaryIdentificationEvent e);

}
