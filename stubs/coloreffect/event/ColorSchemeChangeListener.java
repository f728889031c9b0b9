/* Stand-in for coloreffect.event.ColorSchemeChangeListener (not served by any registry): a small
 replacement written from this project's callers. */
package coloreffect.event;

import java.util.EventListener;

public interface ColorSchemeChangeListener extends EventListener {
	public void colorSchemeChanged(ColorSchemeEvent e);
}
