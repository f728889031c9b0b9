/* Stand-in for GeoVISTA's edu.psu.geovista.ui.event.IndicationListener (not served by any
 registry): a small replacement written from this project's callers. */
package edu.psu.geovista.ui.event;

import java.util.EventListener;

public interface IndicationListener extends EventListener {
	public void indicationChanged(IndicationEvent e);
}
