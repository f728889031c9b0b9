/*
 * An event that carries only its source, sent to boundary identification listeners.
 */
package edu.sc.geography.vis.spatial;

import java.util.EventObject;

public class BoundaryIdentificationEvent extends EventObject{

    public BoundaryIdentificationEvent(Object source)
	{
	    super(source);
	}

}
