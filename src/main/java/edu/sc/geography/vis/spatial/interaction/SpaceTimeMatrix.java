/*
 * Shows a grid of cells, one for each pair of a vertical and a horizontal variable, in the order
 * given by two GroupedVariables. Each cell is coloured from the sum of its profile. The
 * constructor computes those sums and their range once. Mouse input on the inner MatrixPanel is
 * turned into observation ids through cellIds and sent out as selection and indication events.
 * Events from other components set the same selection, indication and colour fields and trigger a
 * repaint. Cells stay unselectable until setSelectableCells gives them ids, and updateOrdering
 * must be called after the grouped variables are reordered.
 */
package edu.sc.geography.vis.spatial.interaction;

import edu.psu.geovista.ui.event.ColorArrayEvent;
import edu.psu.geovista.ui.event.ColorArrayListener;
import edu.psu.geovista.ui.event.IndicationEvent;
import edu.psu.geovista.ui.event.IndicationListener;
import edu.psu.geovista.ui.event.SelectionEvent;
import edu.psu.geovista.ui.event.SelectionListener;
import edu.sc.geography.dimension.GroupedVariables;
import edu.sc.geography.dimension.Variable;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.ToolTipManager;

/**
 * A grid of vertical (rows, usually space) by horizontal (columns, usually time) cells. Each cell
 * holds a profile data[v][h][p]; its value is the sum of the profile. Cells are selectable by
 * observation id (see setSelectableCells) and coloured by observation colours, by class breaks
 * and colours, or by a gray ramp of the value.
 */
public class SpaceTimeMatrix extends JPanel implements SelectionListener,
		IndicationListener, ColorArrayListener {

	/**
	 * Gray is the starting mode. Class mode is entered once both breaks and colours are set, and
	 * observation mode on every colour-array event; whichever of these happened last decides the
	 * colouring.
	 */
	private static final int COLOR_GRAY = 0;
	private static final int COLOR_OBSERVATION = 1;
	private static final int COLOR_CLASS = 2;

	// the sorters reorder these objects in place, so they are kept and re-read
	private GroupedVariables vertical, horizontal;
	private String[] profileNames;
	private double[][][] data;
	private boolean usecellsize, logtransformation;

	// sum of each profile, [v][h] by data index
	private double[][] values;
	/**
	 * Both start at 0 and only widen, so the range always includes 0: sums from 5 to 10 give min 0
	 * and max 10.
	 */
	private double minValue = 0, maxValue = 0;

	// display order
	private Variable[] rows, cols;
	// data index -> observation id, -1 when not selectable
	private int[][] cellIds;
	// observation id -> {v, h}
	private HashMap<Integer, int[]> idCells = new HashMap<Integer, int[]>();

	/**
	 * Holds observation ids, not cell positions. While it is empty no cell is faded.
	 */
	private TreeSet<Integer> selection = new TreeSet<Integer>();
	/**
	 * Holds -1 when nothing is indicated, including when the mouse is over a cell that has no id.
	 */
	private int indication = -1;

	private Color[] observationColors;
	private double[] breaks;
	private Color[] colors;
	private int colorMode = COLOR_GRAY;

	private Color viewBackground = Color.white;

	private MatrixPanel matrixPanel = new MatrixPanel();

	/**
	 * Copy-on-write: add and remove replace the Vector instead of changing it, so a fire method
	 * can walk its snapshot without holding the lock.
	 */
	private transient Vector selectionListeners;
	private transient Vector indicationListeners;

	public SpaceTimeMatrix(GroupedVariables vertical,
			GroupedVariables horizontal, String[] profileNames,
			double[][][] data, boolean usecellsize, boolean logtransformation) {
		super(new BorderLayout());
		this.vertical = vertical;
		this.horizontal = horizontal;
		this.profileNames = profileNames;
		this.data = data;
		this.usecellsize = usecellsize;
		this.logtransformation = logtransformation;

		// data may be ragged; values and cellIds copy each row's length so that the same [v][h]
		// indices work in all three arrays.
		values = new double[data.length][];
		cellIds = new int[data.length][];
		for (int v = 0; v < data.length; v++) {
			values[v] = new double[data[v].length];
			cellIds[v] = new int[data[v].length];
			for (int h = 0; h < data[v].length; h++) {
				double sum = 0;
				for (int p = 0; p < data[v][h].length; p++)
					sum += data[v][h][p];
				values[v][h] = sum;
				// Every cell starts with no id and stays unselectable unless setSelectableCells
				// lists it.
				cellIds[v][h] = -1;
				if (sum > maxValue)
					maxValue = sum;
				if (sum < minValue)
					minValue = sum;
			}
		}
		// Must come after vertical and horizontal are assigned, because flatten reads them.
		flatten();

		// Registering the panel is what makes Swing call its getToolTipText override.
		ToolTipManager.sharedInstance().registerComponent(matrixPanel);
		JScrollPane scrollPane = new JScrollPane(matrixPanel);
		add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * cell2Did[k] = {v, h} (data indices); the observation id of that cell is offset + k. Cells not
	 * listed cannot be selected.
	 */
	public void setSelectableCells(int[][] cell2Did, int offset) {
		// With offset 100 and cell2Did {{2,3},{0,1}}, cell (2,3) gets id 100 and cell (0,1) gets
		// id 101. Nothing is cleared first, so a cell named again by a later call keeps only the
		// newest id in cellIds, while idCells still maps the old id to it.
		for (int k = 0; k < cell2Did.length; k++) {
			int v = cell2Did[k][0];
			int h = cell2Did[k][1];
			cellIds[v][h] = offset + k;
			idCells.put(Integer.valueOf(offset + k), new int[] { v, h });
		}
		repaint();
	}

	/**
	 * Re-reads the display order from the grouped variables, which the sorters have reordered in
	 * place.
	 */
	public void updateOrdering() {
		flatten();
		// Label widths, group bands and preferred size depend on the order and names, so the
		// scroll pane must lay the panel out again.
		matrixPanel.revalidate();
		repaint();
	}

	public void setViewBackgroundColor(Color c) {
		viewBackground = c;
		matrixPanel.setBackground(c);
		repaint();
	}

	/**
	 * A null value keeps the previous breaks.
	 */
	public void setBreaks(double[] breaks) {
		if (breaks != null)
			this.breaks = breaks;
		// Class mode is only entered when both breaks and colours are present; setting just one of
		// them leaves the current mode as it is.
		if (this.breaks != null && this.colors != null)
			colorMode = COLOR_CLASS;
		repaint();
	}

	/**
	 * A null value keeps the previous colours.
	 */
	public void setColors(Color[] colors) {
		if (colors != null)
			this.colors = colors;
		if (this.breaks != null && this.colors != null)
			colorMode = COLOR_CLASS;
		repaint();
	}

	private void flatten() {
		rows = flatten(vertical);
		cols = flatten(horizontal);
	}

	/**
	 * getAllVariables fills the array from index 0. The order it produces becomes the display
	 * position of each row or column, and each Variable's getId is the data index behind that
	 * position.
	 */
	private static Variable[] flatten(GroupedVariables gv) {
		Variable[] vars = new Variable[gv.getNumberOfVariables()];
		gv.getAllVariables(vars, 0);
		return vars;
	}

	/** The class of a value: the first b with value < breaks[b+1], else the last class. */
	private Color classColor(double value) {
		// Only breaks[1] onward is compared, so values below breaks[0] fall into class 0. With
		// breaks {0,10,20,30} there are 3 classes: 15 is in class 1, and 35 matches none and goes
		// to the last class, 2.
		int numclasses = breaks.length - 1;
		int idx = -1;
		for (int b = 0; b < numclasses; b++) {
			if (value < breaks[b + 1]) {
				idx = b;
				break;
			}
		}
		if (idx == -1)
			idx = numclasses - 1;
		// A single break gives 0 classes and idx -1, which is clamped here; the division below is
		// then 0/0, which is NaN and casts to 0, so colors[0] is used.
		if (idx < 0)
			idx = 0;
		// Spreads the classes evenly over the palette. With 3 classes and 6 colours, classes 0, 1
		// and 2 use colors[0], colors[2] and colors[4].
		idx = (int) (((double) idx / (double) numclasses) * colors.length);
		if (idx >= colors.length)
			idx = colors.length - 1;
		return colors[idx];
	}

	/** the value scaled to 0..1 (0 when all values are equal) */
	private double scaled(double value) {
		// The log form compresses large values. With min 0 and max 99, the value 9 scales to log
		// 10 / log 100 = 0.5, where the linear form gives about 0.09. When min equals max, both
		// forms give 0/0 = NaN, and the test below returns 0 for it.
		double r;
		if (logtransformation)
			r = Math.log(1 + value - minValue) / Math.log(1 + maxValue - minValue);
		else
			r = (value - minValue) / (maxValue - minValue);
		return r > 0 ? Math.min(r, 1) : 0;
	}

	private Color cellColor(int v, int h) {
		double value = values[v][h];
		if (colorMode == COLOR_OBSERVATION) {
			int id = cellIds[v][h];
			if (id >= 0 && observationColors != null
					&& id < observationColors.length
					&& observationColors[id] != null)
				return observationColors[id];
		} else if (colorMode == COLOR_CLASS) {
			return classColor(value);
		}
		// Scaled 0 gives gray 235 and scaled 1 gives gray 35, so larger sums are darker. This is
		// also the fallback in observation mode when the cell has no id or no colour is given for
		// it.
		int gray = (int) (235 - 200 * scaled(value));
		return new Color(gray, gray, gray);
	}

	public void selectionChanged(SelectionEvent e) {
		// Our own selections are sent out with this as source; ignoring them prevents re-applying
		// them when the event comes back.
		if (e.getSource() == this)
			return;
		// The incoming selection replaces the old one. Ids that no cell here carries are stored
		// too, and they still make hasSelection true, so every cell is faded.
		selection.clear();
		int[] sel = e.getSelection();
		for (int i = 0; i < sel.length; i++)
			selection.add(Integer.valueOf(sel[i]));
		repaint();
	}

	public void indicationChanged(IndicationEvent e) {
		if (e.getSource() == this)
			return;
		indication = e.getIndication();
		repaint();
	}

	public void colorArrayChanged(ColorArrayEvent e) {
		// The mode switches even if the array is null; cellColor then falls back to the gray ramp.
		observationColors = e.getColors();
		colorMode = COLOR_OBSERVATION;
		repaint();
	}

	private void userSelection(TreeSet<Integer> ids, boolean shift, boolean toggle) {
		// A plain action replaces the selection with the new set, so an empty set clears it. With
		// shift the ids are added, or, when toggle is set, ids already selected are removed. Only
		// a shift-click on a body cell toggles; shift on labels or a rectangle only adds.
		if (!shift) {
			selection = ids;
		} else {
			for (Integer id : ids) {
				if (toggle && selection.contains(id))
					selection.remove(id);
				else
					selection.add(id);
			}
		}
		// TreeSet iterates in ascending order, so the event always lists ids sorted. It is fired
		// even when the selection did not change.
		int[] sel = new int[selection.size()];
		int i = 0;
		for (Integer id : selection)
			sel[i++] = id.intValue();
		repaint();
		fireSelectionChanged(new SelectionEvent(this, sel));
	}

	/**
	 * The drawing surface: group bands and labels at the left and top, cells in the body.
	 */
	private class MatrixPanel extends JPanel implements Scrollable {
		/**
		 * Width of the left group strip and height of the top group strip, reserved only when that
		 * side has subgroups.
		 */
		private static final int BAND = 16;
		private Font font = new Font("SansSerif", Font.PLAIN, 10);
		/**
		 * dragX below 0 means no drag is in progress; painting draws the rubber band only while
		 * dragX is 0 or more.
		 */
		private int pressX = -1, pressY = -1, dragX = -1, dragY = -1;

		MatrixPanel() {
			setBackground(viewBackground);
			MouseAdapter mouse = new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					pressX = e.getX();
					pressY = e.getY();
				}

				public void mouseDragged(MouseEvent e) {
					dragX = e.getX();
					dragY = e.getY();
					repaint();
				}

				public void mouseReleased(MouseEvent e) {
					// Movement of more than 2 pixels on either axis counts as a rectangle; smaller
					// movement counts as a click at the release point.
					boolean dragged = dragX >= 0
							&& (Math.abs(dragX - pressX) > 2 || Math.abs(dragY
									- pressY) > 2);
					if (dragged)
						rectangleSelection(Math.min(pressX, dragX), Math.min(
								pressY, dragY), Math.max(pressX, dragX), Math
								.max(pressY, dragY), e.isShiftDown());
					else
						clickSelection(e.getX(), e.getY(), e.isShiftDown());
					// Reset here because mousePressed does not clear the drag point; a stale dragX
					// would make the next plain click look like a drag.
					dragX = dragY = -1;
					repaint();
				}

				public void mouseMoved(MouseEvent e) {
					// The display position is mapped to data indices through getId, then to an
					// observation id. A listener hears only when the id changes.
					int[] cell = cellAt(e.getX(), e.getY());
					int id = -1;
					if (cell != null)
						id = cellIds[rows[cell[0]].getId()][cols[cell[1]].getId()];
					if (id != indication) {
						indication = id;
						repaint();
						fireIndicationChanged(new IndicationEvent(
								SpaceTimeMatrix.this, id));
					}
				}

				public void mouseExited(MouseEvent e) {
					if (indication != -1) {
						indication = -1;
						repaint();
						fireIndicationChanged(new IndicationEvent(
								SpaceTimeMatrix.this, -1));
					}
				}
			};
			addMouseListener(mouse);
			addMouseMotionListener(mouse);
		}

		private int labelWidth(Variable[] vars) {
			FontMetrics fm = getFontMetrics(font);
			int w = 0;
			for (int i = 0; i < vars.length; i++)
				w = Math.max(w, fm.stringWidth(vars[i].getName()));
			// Widest name plus 6 pixels of padding. It is measured with the panel's label font, so
			// the label area fits the drawn text.
			return w + 6;
		}

		int left() {
			return labelWidth(rows) + (vertical.hasSubgroups() ? BAND : 0);
		}

		int top() {
			return labelWidth(cols) + (horizontal.hasSubgroups() ? BAND : 0);
		}

		double cellWidth() {
			// The space right of the labels, less 2 pixels, is shared equally among the columns,
			// with at least 1 pixel each. For example, width 500, left 80 and 10 columns give 41.8
			// pixels per column.
			return Math.max(1.0, (double) (getWidth() - left() - 2) / cols.length);
		}

		double cellHeight() {
			return Math.max(1.0, (double) (getHeight() - top() - 2) / rows.length);
		}

		/** {row position, column position} in display order, or null outside the body */
		int[] cellAt(int x, int y) {
			int l = left(), t = top();
			if (x < l || y < t)
				return null;
			// With l = 80 and cw = 41.8, x = 150 gives (150 - 80) / 41.8 = 1.67, so column 1.
			int c = (int) ((x - l) / cellWidth());
			int r = (int) ((y - t) / cellHeight());
			if (r >= rows.length || c >= cols.length)
				return null;
			return new int[] { r, c };
		}

		void addRow(TreeSet<Integer> ids, int r) {
			for (int c = 0; c < cols.length; c++) {
				int id = cellIds[rows[r].getId()][cols[c].getId()];
				if (id >= 0)
					ids.add(Integer.valueOf(id));
			}
		}

		void addColumn(TreeSet<Integer> ids, int c) {
			for (int r = 0; r < rows.length; r++) {
				int id = cellIds[rows[r].getId()][cols[c].getId()];
				if (id >= 0)
					ids.add(Integer.valueOf(id));
			}
		}

		/** the group (first and last position) holding position pos, or null */
		int[] groupRange(GroupedVariables gv, int pos) {
			// Only top-level subgroups are counted, and their sizes are added up in order. This
			// matches the flattened positions only if each subgroup's variables appear there
			// together and in subgroup order. With sizes 3 and 4, position 5 gives {3, 6}.
			if (!gv.hasSubgroups())
				return null;
			GroupedVariables[] groups = gv.getSubgroups();
			int start = 0;
			for (int g = 0; g < groups.length; g++) {
				int n = groups[g].getNumberOfVariables();
				if (pos >= start && pos < start + n)
					return new int[] { start, start + n - 1 };
				start += n;
			}
			return null;
		}

		void clickSelection(int x, int y, boolean shift) {
			int l = left(), t = top();
			TreeSet<Integer> ids = new TreeSet<Integer>();
			boolean toggle = false;
			// A body click yields at most one id, and it sets toggle even when the cell has no id.
			if (x >= l && y >= t) {
				int[] cell = cellAt(x, y);
				if (cell != null) {
					int id = cellIds[rows[cell[0]].getId()][cols[cell[1]].getId()];
					if (id >= 0)
						ids.add(Integer.valueOf(id));
					toggle = true;
				}
			} else if (x < l && y >= t) {
				// row label or group band
				int r = (int) ((y - t) / cellHeight());
				if (r < rows.length) {
					int[] range = null;
					// The strip near the edge selects the whole group. Without subgroups
					// groupRange returns null, so the click falls back to the single row.
					if (x < BAND)
						range = groupRange(vertical, r);
					if (range == null)
						range = new int[] { r, r };
					for (int i = range[0]; i <= range[1]; i++)
						addRow(ids, i);
				}
			} else if (y < t && x >= l) {
				// column label or group band
				int c = (int) ((x - l) / cellWidth());
				if (c < cols.length) {
					int[] range = null;
					if (y < BAND)
						range = groupRange(horizontal, c);
					if (range == null)
						range = new int[] { c, c };
					for (int i = range[0]; i <= range[1]; i++)
						addColumn(ids, i);
				}
			}
			// A shift-click on the top-left corner, or on a cell without an id, changes nothing,
			// while the same click without shift clears the selection.
			if (shift && ids.isEmpty())
				return;
			userSelection(ids, shift, toggle);
		}

		void rectangleSelection(int x0, int y0, int x1, int y1, boolean shift) {
			int l = left(), t = top();
			double cw = cellWidth(), ch = cellHeight();
			TreeSet<Integer> ids = new TreeSet<Integer>();
			for (int r = 0; r < rows.length; r++) {
				// A cell counts if its pixel span overlaps the rectangle at all, including when it
				// only touches an edge.
				double ry = t + r * ch;
				if (ry + ch < y0 || ry > y1)
					continue;
				for (int c = 0; c < cols.length; c++) {
					double cx = l + c * cw;
					if (cx + cw < x0 || cx > x1)
						continue;
					int id = cellIds[rows[r].getId()][cols[c].getId()];
					if (id >= 0)
						ids.add(Integer.valueOf(id));
				}
			}
			// toggle is false, so a shift-drag only adds ids and never removes them.
			userSelection(ids, shift, false);
		}

		public String getToolTipText(MouseEvent e) {
			int[] cell = cellAt(e.getX(), e.getY());
			if (cell == null)
				return null;
			int v = rows[cell[0]].getId();
			int h = cols[cell[1]].getId();
			// The value shown is the summed profile; the loop below lists each part, up to the
			// shorter of the profile and the name array.
			StringBuffer sb = new StringBuffer("<html>" + rows[cell[0]].getName()
					+ " / " + cols[cell[1]].getName() + ": " + values[v][h]);
			for (int p = 0; p < data[v][h].length && p < profileNames.length; p++)
				sb.append("<br>" + profileNames[p] + "=" + data[v][h][p]);
			return sb.toString() + "</html>";
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2d = (Graphics2D) g;
			g2d.setFont(font);
			FontMetrics fm = g2d.getFontMetrics();
			int l = left(), t = top();
			double cw = cellWidth(), ch = cellHeight();
			boolean hasSelection = !selection.isEmpty();
			// Only ids registered by setSelectableCells resolve to a cell; any other indication
			// draws no highlight.
			int[] indicated = indication >= 0 ? idCells.get(Integer
					.valueOf(indication)) : null;
			// A background whose red, green and blue add up to less than 380 counts as dark and
			// gets white text; white (765) gets black.
			Color textColor = (viewBackground.getRed() + viewBackground.getGreen()
					+ viewBackground.getBlue() < 380) ? Color.white : Color.black;

			// cells
			for (int r = 0; r < rows.length; r++) {
				int v = rows[r].getId();
				int y = t + (int) (r * ch);
				// Each edge is rounded on its own and the size is taken as their difference, so
				// cells of fractional size tile without gaps or overlaps.
				int h0 = t + (int) ((r + 1) * ch) - y;
				for (int c = 0; c < cols.length; c++) {
					int hh = cols[c].getId();
					int id = cellIds[v][hh];
					int x = l + (int) (c * cw);
					int w0 = l + (int) ((c + 1) * cw) - x;
					Color color = cellColor(v, hh);
					// While anything is selected, every other cell is drawn at alpha 60. Cells
					// without an id (-1) are never in the set, so they are always faded.
					if (hasSelection && !selection.contains(Integer.valueOf(id)))
						color = new Color(color.getRed(), color.getGreen(), color
								.getBlue(), 60);
					g2d.setColor(color);
					if (usecellsize) {
						// The square root makes the square's area, not its side, follow the scaled
						// value. For example, 0.25 in a 40 by 30 cell gives a side of 0.5 × 30 =
						// 15 pixels.
						double side = Math.sqrt(scaled(values[v][hh]))
								* Math.min(w0, h0);
						int s = Math.max(1, (int) side);
						g2d.fillRect(x + (w0 - s) / 2, y + (h0 - s) / 2, s, s);
					} else {
						g2d.fillRect(x, y, w0, h0);
					}
					// The outline is skipped on cells of 3 pixels or less, where it would cover
					// the fill.
					if (hasSelection && selection.contains(Integer.valueOf(id))
							&& w0 > 3 && h0 > 3) {
						g2d.setColor(textColor);
						g2d.drawRect(x, y, w0 - 1, h0 - 1);
					}
				}
			}

			// row labels and group bands
			int indRow = -1, indCol = -1;
			// The indicated cell's data indices are turned back into display positions by a
			// search, because the sorters may have moved them.
			if (indicated != null) {
				for (int r = 0; r < rows.length; r++)
					if (rows[r].getId() == indicated[0])
						indRow = r;
				for (int c = 0; c < cols.length; c++)
					if (cols[c].getId() == indicated[1])
						indCol = c;
			}
			int bandL = vertical.hasSubgroups() ? BAND : 0;
			int bandT = horizontal.hasSubgroups() ? BAND : 0;
			// Names are drawn only when a row is almost as tall as the font; otherwise only the
			// indicated row gets its label.
			boolean rowLabels = ch >= fm.getHeight() - 3;
			for (int r = 0; r < rows.length; r++) {
				int y = t + (int) (r * ch);
				if (r == indRow) {
					g2d.setColor(Color.yellow);
					g2d.fillRect(bandL, y, l - bandL - 2, Math.max(1, (int) ch));
				}
				if (rowLabels || r == indRow) {
					g2d.setColor(r == indRow ? Color.black : textColor);
					// Adding ascent minus descent to the cell height and halving puts the text's
					// vertical centre on the row's centre.
					g2d.drawString(rows[r].getName(), bandL + 2, y
							+ (int) (ch + fm.getAscent() - fm.getDescent()) / 2);
				}
			}
			boolean colLabels = cw >= fm.getHeight() - 3;
			for (int c = 0; c < cols.length; c++) {
				int x = l + (int) (c * cw);
				if (c == indCol) {
					g2d.setColor(Color.yellow);
					g2d.fillRect(x, bandT, Math.max(1, (int) cw), t - bandT - 2);
				}
				if (colLabels || c == indCol) {
					g2d.setColor(c == indCol ? Color.black : textColor);
					// Rotating a copy leaves g2d unrotated for the following labels; the copy is
					// disposed right away.
					Graphics2D g2 = (Graphics2D) g2d.create();
					g2.translate(x + (int) (cw + fm.getAscent() - fm.getDescent())
							/ 2, t - 3);
					g2.rotate(-Math.PI / 2);
					g2.drawString(cols[c].getName(), 0, 0);
					g2.dispose();
				}
			}
			// drawGroups draws its outlines and names in the colour set here.
			g2d.setColor(textColor);
			drawGroups(g2d, vertical, true, l, t, ch);
			drawGroups(g2d, horizontal, false, l, t, cw);

			// indicated cell
			if (indRow >= 0 && indCol >= 0) {
				g2d.setColor(Color.red);
				g2d.setStroke(new BasicStroke(2));
				g2d.drawRect(l + (int) (indCol * cw) - 1, t + (int) (indRow * ch)
						- 1, Math.max(2, (int) cw + 1), Math.max(2, (int) ch + 1));
				// The thin stroke is restored so that the rubber band is drawn one pixel wide.
				g2d.setStroke(new BasicStroke(1));
			}

			// rubber band
			if (dragX >= 0) {
				g2d.setColor(Color.gray);
				g2d.drawRect(Math.min(pressX, dragX), Math.min(pressY, dragY), Math
						.abs(dragX - pressX), Math.abs(dragY - pressY));
			}
		}

		private void drawGroups(Graphics2D g2d, GroupedVariables gv,
				boolean vert, int l, int t, double size) {
			if (!gv.hasSubgroups())
				return;
			GroupedVariables[] groups = gv.getSubgroups();
			int start = 0;
			for (int g = 0; g < groups.length; g++) {
				int n = groups[g].getNumberOfVariables();
				if (n == 0)
					continue;
				// Pixel offsets from the top of the body or from its left edge, computed from the
				// group's first position and the one after its last. They use the same rounding as
				// the cells, so the separator lines fall on cell edges.
				int from = (int) (start * size), to = (int) ((start + n) * size);
				if (vert) {
					g2d.drawRect(1, t + from, BAND - 3, to - from);
					// Draws a separator across the whole body at the end of each group, as well as
					// the labelled band.
					g2d.drawLine(l, t + to, getWidth(), t + to);
					Graphics2D g2 = (Graphics2D) g2d.create();
					// Clipping keeps a long group name inside its own band.
					g2.clipRect(1, t + from, BAND - 3, to - from);
					g2.translate(BAND - 4, t + to - 2);
					g2.rotate(-Math.PI / 2);
					g2.drawString(groups[g].getName(), 0, 0);
					g2.dispose();
				} else {
					g2d.drawRect(l + from, 1, to - from, BAND - 3);
					g2d.drawLine(l + to, t, l + to, getHeight());
					Graphics2D g2 = (Graphics2D) g2d.create();
					g2.clipRect(l + from, 1, to - from, BAND - 3);
					g2.drawString(groups[g].getName(), l + from + 2, BAND - 4);
					g2.dispose();
				}
				start += n;
			}
		}

		public Dimension getPreferredSize() {
			// Requests at least 4 pixels per column and 2 per row, or 200 pixels, whichever is
			// more.
			return new Dimension(left() + Math.max(cols.length * 4, 200), top()
					+ Math.max(rows.length * 2, 200));
		}

		public Dimension getPreferredScrollableViewportSize() {
			return getPreferredSize();
		}

		public int getScrollableUnitIncrement(Rectangle r, int o, int d) {
			return 10;
		}

		public int getScrollableBlockIncrement(Rectangle r, int o, int d) {
			return 100;
		}

		// fill the viewport unless it is smaller than the minimum cell size allows
		public boolean getScrollableTracksViewportWidth() {
			// The panel stretches to the viewport while each column can still be at least 1 pixel
			// wide; in a narrower viewport it keeps its preferred size and scrolls.
			return getParent() instanceof JViewport
					&& getParent().getWidth() >= left() + cols.length + 2;
		}

		public boolean getScrollableTracksViewportHeight() {
			return getParent() instanceof JViewport
					&& getParent().getHeight() >= top() + rows.length + 2;
		}
	}

	public synchronized void addSelectionListener(SelectionListener l) {
		Vector v = selectionListeners == null ? new Vector(2)
				: (Vector) selectionListeners.clone();
		// A listener that is already registered is not added twice.
		if (!v.contains(l)) {
			v.addElement(l);
			selectionListeners = v;
		}
	}

	public synchronized void removeSelectionListener(SelectionListener l) {
		if (selectionListeners != null && selectionListeners.contains(l)) {
			Vector v = (Vector) selectionListeners.clone();
			v.removeElement(l);
			selectionListeners = v;
		}
	}

	protected void fireSelectionChanged(SelectionEvent e) {
		if (selectionListeners != null) {
			// The reference is read once, without the lock. A listener added or removed while this
			// runs only counts from the next event on.
			Vector listeners = selectionListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
				((SelectionListener) listeners.elementAt(i)).selectionChanged(e);
		}
	}

	public synchronized void addIndicationListener(IndicationListener l) {
		Vector v = indicationListeners == null ? new Vector(2)
				: (Vector) indicationListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			indicationListeners = v;
		}
	}

	public synchronized void removeIndicationListener(IndicationListener l) {
		if (indicationListeners != null && indicationListeners.contains(l)) {
			Vector v = (Vector) indicationListeners.clone();
			v.removeElement(l);
			indicationListeners = v;
		}
	}

	protected void fireIndicationChanged(IndicationEvent e) {
		if (indicationListeners != null) {
			Vector listeners = indicationListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
				((IndicationListener) listeners.elementAt(i)).indicationChanged(e);
		}
	}
}
