package edu.sc.geography.data;

import java.util.EventObject;

/**
 * Carries nothing beyond its source object, e.g. the DataGenerationPanel whose points are ready.
 */
public class DataEvent extends EventObject {

	public DataEvent(Object source) {
		super(source);
	}

}
