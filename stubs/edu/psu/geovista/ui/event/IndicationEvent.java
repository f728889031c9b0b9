/* Stand-in for GeoVISTA's edu.psu.geovista.ui.event.IndicationEvent (not served by any
 registry): a small replacement written from this project's callers. */
package edu.psu.geovista.ui.event;

import java.util.EventObject;

/**
 * Tells listeners which observation (by index) the mouse points at, -1 for none.
 */
public class IndicationEvent extends EventObject {
	private int indication;

	public IndicationEvent(Object source, int indication) {
		super(source);
		this.indication = indication;
	}

	public int getIndication() {
		return indication;
	}
}
