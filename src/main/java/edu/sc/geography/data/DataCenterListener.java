package edu.sc.geography.data;

import java.util.EventListener;

/**
 * Gets a call when the data changes and when a spatial ordering is added or changed.
 */
public interface DataCenterListener extends EventListener {
	public void dataChanged(DataCenterEvent e);

	public void spatialOrderingAdded(DataCenterEvent e);

	public void spatialOrderingChanged(DataCenterEvent e);
}
