/* Stand-in for coloreffect.DesignBoard (not served by any registry): a small replacement written
 from this project's callers. */
package coloreffect;

import coloreffect.event.ColorSchemeChangeListener;
import coloreffect.event.ColorSchemeEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;

/**
 * A panel where the user designs a two-dimensional colour scheme from its four corner colours
 * and applies it. The scheme is the bilinear blend of the corners.
 */
public class DesignBoard extends JPanel {
	// corners: top left, top right, bottom left, bottom right
	private Color[] corners = { new Color(40, 90, 200), new Color(40, 170, 70),
			new Color(200, 50, 170), new Color(245, 140, 20) };
	private String[] cornerNames = { "Top left", "Top right", "Bottom left", "Bottom right" };
	private JButton[] cornerButtons = new JButton[4];
	private int cols = 10;
	private int rows = 10;
	private JPanel preview;
	private transient Vector listeners;

	public DesignBoard() {
		setLayout(new BorderLayout());
		JPanel buttons = new JPanel(new GridLayout(1, 5));
		for (int i = 0; i < 4; i++) {
			final int c = i;
			cornerButtons[i] = new JButton(cornerNames[i]);
			cornerButtons[i].setBackground(corners[i]);
			cornerButtons[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Color picked = JColorChooser.showDialog(DesignBoard.this, cornerNames[c], corners[c]);
					if (picked != null)
						setCornerColor(c, picked);
				}
			});
			buttons.add(cornerButtons[i]);
		}
		JButton apply = new JButton("Apply");
		apply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fireColorSchemeChanged(new ColorSchemeEvent(DesignBoard.this, sample(cols, rows)));
			}
		});
		buttons.add(apply);
		preview = new JPanel() {
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				Color[][] c = sample(cols, rows);
				int w = getWidth(), h = getHeight();
				for (int y = 0; y < rows; y++)
					for (int x = 0; x < cols; x++) {
						g.setColor(c[y][x]);
						int x0 = x * w / cols, y0 = y * h / rows;
						g.fillRect(x0, y0, (x + 1) * w / cols - x0, (y + 1) * h / rows - y0);
					}
			}
		};
		add(buttons, BorderLayout.NORTH);
		add(preview, BorderLayout.CENTER);
	}

	/**
	 * Sets corner i (0 top left, 1 top right, 2 bottom left, 3 bottom right) and updates the
	 * preview; the scheme goes out on "Apply".
	 */
	public void setCornerColor(int i, Color c) {
		corners[i] = c;
		cornerButtons[i].setBackground(c);
		preview.repaint();
	}

	/**
	 * Samples the design on a cols x rows grid, indexed [row][col]. The option code is reserved
	 * and ignored.
	 */
	public Color[][] getColors(int cols, int rows, int option) {
		this.cols = Math.max(cols, 1);
		this.rows = Math.max(rows, 1);
		preview.repaint();
		return sample(this.cols, this.rows);
	}

	private Color[][] sample(int cols, int rows) {
		Color[][] c = new Color[rows][cols];
		for (int y = 0; y < rows; y++) {
			float fy = rows > 1 ? (float) y / (rows - 1) : 0f;
			for (int x = 0; x < cols; x++) {
				float fx = cols > 1 ? (float) x / (cols - 1) : 0f;
				c[y][x] = blend(blend(corners[0], corners[1], fx), blend(corners[2], corners[3], fx), fy);
			}
		}
		return c;
	}

	private static Color blend(Color a, Color b, float f) {
		return new Color(Math.round(a.getRed() + (b.getRed() - a.getRed()) * f),
				Math.round(a.getGreen() + (b.getGreen() - a.getGreen()) * f),
				Math.round(a.getBlue() + (b.getBlue() - a.getBlue()) * f));
	}

	public synchronized void addColorSchemeChangeListener(ColorSchemeChangeListener l) {
		Vector v = listeners == null ? new Vector(2) : (Vector) listeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			listeners = v;
		}
	}

	protected void fireColorSchemeChanged(ColorSchemeEvent e) {
		if (listeners != null) {
			Vector v = listeners;
			for (int i = 0; i < v.size(); i++)
				((ColorSchemeChangeListener) v.elementAt(i)).colorSchemeChanged(e);
		}
	}
}
