package edu.sc.geography.util;

import java.awt.Color;

/**
 * Colors shared by the views.
 */
public class ColorSetting {

	/** dark background of lists and the parallel coordinate plot */
	public static final Color background = new Color(40, 40, 40);

	/** light text on dark panels */
	public static final Color labelcolor = new Color(230, 230, 230);

	/** color of "no cluster"; one shared instance, compared by reference */
	public static final Color disabled = new Color(180, 180, 180);

	/** core points */
	public static Color corepointcolor = Color.red;

	/** MST and graph edges */
	public static Color edgecolor = new Color(0, 0, 160);

	/** outliers and non-core points */
	private static Color noncorepointcolor = Color.gray;

	public static Color getNonCorepointcolor() {
		return noncorepointcolor;
	}
}
