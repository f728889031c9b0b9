package edu.sc.geography.vis.hd;

import java.util.EventObject;

/**
 * Tells that the density threshold or the clustering of the high dimensional cells changed. Only
 * the source travels with the event; the colours live in the shared cells.
 */
public class HighDimensionalClusteringEvent extends EventObject {

	public HighDimensionalClusteringEvent(Object source) {
		super(source);
	}

}
