/* Stand-in for GeoVISTA's edu.psu.geovista.ui.event.ColorArrayListener (not served by any
 registry): a small replacement written from this project's callers. */
package edu.psu.geovista.ui.event;

import java.util.EventListener;

public interface ColorArrayListener extends EventListener {
	public void colorArrayChanged(ColorArrayEvent e);
}
