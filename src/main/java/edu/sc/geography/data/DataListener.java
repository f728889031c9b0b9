/*
 * Callbacks that receive a DataEvent when data is ready or has changed.
 */
package edu.sc.geography.data;

import java.util.EventListener;

public interface DataListener extends EventListener {

	public abstract void DataReadyEvent(DataEvent evt);
	
	public void DataChangedEvent(DataEvent evt);

}
