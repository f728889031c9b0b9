/* Stand-in for GeoVISTA's edu.psu.geovista.ui.event.SelectionEvent (not served by any
 registry): a small replacement written from this project's callers. */
package edu.psu.geovista.ui.event;

import java.util.EventObject;

/**
 * Tells listeners which observations (by index) are selected now.
 */
public class SelectionEvent extends EventObject {
	private int[] selection;

	public SelectionEvent(Object source, int[] selection) {
		this(source, selection, null, null);
	}

	public SelectionEvent(Object source, int[] selection,
			int[] higherLevelSelection, double[] portions) {
		super(source);
		this.selection = selection;
	}

	// an event built with no selection clears the selection
	public int[] getSelection() {
		if (selection == null)
			return new int[0];
		return selection;
	}
}
