package edu.sc.geography.dimension.hypertree;

import java.util.EventObject;

/**
 * Carries only its source; listeners get no other content.
 */
public class HDClustersChangedEvent extends EventObject{
	
	public  HDClustersChangedEvent(Object source){
		
		super(source);
		//NOTE: where to put source content depends on who will be a listener
	}

}
