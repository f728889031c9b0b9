/* Stand-in for coloreffect.event.ColorSchemeEvent (not served by any registry): a small replacement
 written from this project's callers. */
package coloreffect.event;

import java.awt.Color;
import java.util.EventObject;

/**
 * Carries a new two-dimensional colour scheme, indexed [row y][column x].
 */
public class ColorSchemeEvent extends EventObject {
	private Color[][] colors;

	public ColorSchemeEvent(Object source, Color[][] colors) {
		super(source);
		this.colors = colors;
	}

	public Color[][] get2DColors() {
		return colors;
	}
}
