package edu.sc.geography.SOM;

import java.awt.Color;

/**
 * The default two-dimensional colour scheme for SOM nodes, indexed [row y][column x]: a 10 x 10
 * bilinear blend of four corner hues (blue, green, magenta, orange), so neighbouring nodes get
 * similar colours.
 */
public class BivariateColorScheme {

	public static final Color[][] bivariateColors = blend(new Color(40, 90, 200), new Color(40, 170, 70),
			new Color(200, 50, 170), new Color(245, 140, 20), 10, 10);

	private static Color[][] blend(Color tl, Color tr, Color bl, Color br, int cols, int rows) {
		Color[][] c = new Color[rows][cols];
		for (int y = 0; y < rows; y++) {
			float fy = (float) y / (rows - 1);
			for (int x = 0; x < cols; x++) {
				float fx = (float) x / (cols - 1);
				c[y][x] = mix(mix(tl, tr, fx), mix(bl, br, fx), fy);
			}
		}
		return c;
	}

	private static Color mix(Color a, Color b, float f) {
		return new Color(Math.round(a.getRed() + (b.getRed() - a.getRed()) * f),
				Math.round(a.getGreen() + (b.getGreen() - a.getGreen()) * f),
				Math.round(a.getBlue() + (b.getBlue() - a.getBlue()) * f));
	}
}
