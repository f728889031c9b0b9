/*
 * An event that carries only its source, passed to DataCenterListener callbacks.
 */
package edu.sc.geography.data;

import java.util.EventObject;

public class DataCenterEvent extends EventObject {

	public DataCenterEvent(Object source) {
		super(source);
	}

}
