package edu.sc.geography.vis.hd;

import java.util.EventObject;

/**
 * Carries only its source, the HDDensityPlot whose density threshold changed.
 */
public class HDDensityPlotEvent extends EventObject {

	public HDDensityPlotEvent(Object source) {
		super(source);
	}

}
