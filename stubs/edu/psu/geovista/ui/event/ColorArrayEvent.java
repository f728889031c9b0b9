/* Stand-in for GeoVISTA's edu.psu.geovista.ui.event.ColorArrayEvent (not served by any
 registry): a small replacement written from this project's callers. */
package edu.psu.geovista.ui.event;

import java.awt.Color;
import java.util.EventObject;

/**
 * Hands on one colour per observation.
 */
public class ColorArrayEvent extends EventObject {
	private Color[] colors;

	public ColorArrayEvent(Object source, Color[] colors) {
		super(source);
		this.colors = colors;
	}

	public Color[] getColors() {
		return colors;
	}
}
