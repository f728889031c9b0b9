/*
 * Callback for objects notified when HD clusters change.
 */
package edu.sc.geography.dimension.hypertree;

import java.util.EventListener;

public interface HDClustersChangedListener extends EventListener{
	
	public void HDClustersChanged(HDClustersChangedEvent e);

}
