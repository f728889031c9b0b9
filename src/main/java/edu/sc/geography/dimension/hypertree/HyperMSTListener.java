/*
 * Callback for objects told that a hyper MST is ready.
 */
package edu.sc.geography.dimension.hypertree;

import java.util.EventListener;

public interface HyperMSTListener extends EventListener{
	
	public void HyperMSTIsReady(HyperMSTEvent e);

}
