package edu.sc.geography.dimension.hypertree;

import java.util.EventObject;

/**
 * Signals that the MST, ordering and encoding are ready; carries only the HyperMST_new source.
 */
public class HyperMSTEvent extends EventObject {
	
	public  HyperMSTEvent(Object source){
		
		super(source);
		//NOTE: where to put source content depends on who will be a listener
	}

}
