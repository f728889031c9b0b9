package edu.sc.geography.util;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Borders shared by the views.
 */
public class BorderSetting {

	/** border of the main views */
	public static final Border mainBorder = BorderFactory.createEtchedBorder();
}
