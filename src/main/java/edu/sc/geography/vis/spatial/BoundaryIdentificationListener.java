/*
 * Callbacks for threshold changes and for boundary-point identification, each taking an event with
 * its source.
 */
package edu.sc.geography.vis.spatial;

import java.util.EventListener;

public interface BoundaryIdentificationListener extends EventListener{

    public void ThresholdChanged (BoundaryIdentificationEvent e);
    public void BoundaryPointsIdentified (BoundaryIdentificationEvent e);
    
}
