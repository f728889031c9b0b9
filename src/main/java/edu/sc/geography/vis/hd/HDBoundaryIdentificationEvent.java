/*
 * An event that carries only its source, passed to boundary identification listeners.
 */
package edu.sc.geography.vis.hd;

import java.util.EventObject;

public class HDBoundaryIdentificationEvent extends EventObject {

	public HDBoundaryIdentificationEvent(Object source) {
		super(source);
	}

}
