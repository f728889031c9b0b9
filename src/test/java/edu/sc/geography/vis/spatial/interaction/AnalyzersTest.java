/*
 * Runs the three analyser mains and the demo launcher against small generated data. It then drives
 * their Swing windows by finding components, setting combos, clicking buttons and dispatching
 * mouse events, and checks the results through reflection on private fields and methods.
 * writeFiles must run before any test, because the mains read fixed file names in the working
 * folder. removeFiles deletes those files afterwards, and closeWindows disposes every window
 * between tests. Each wait goes through waitFor, which polls a condition on the event thread, so
 * checks read component state only between Swing events.
 */
package edu.sc.geography.vis.spatial.interaction;

import static org.junit.Assert.*;

import edu.sc.geography.dimension.GroupedVariables;
import edu.sc.geography.dimension.HistogramControl;
import edu.sc.geography.dimension.Variable;
import edu.sc.geography.map.GeneralLayer;
import edu.sc.geography.map.Map;
import edu.sc.geography.map.MapMatrix;
import edu.sc.geography.map.data.ShapefileDataReader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.geotools.data.shapefile.shp.ShapeType;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The analysers' mains and launcher, run from a working folder holding their hard-coded files.
 * Its static helpers drive Swing windows for the VIS_STAMP test as well.
 */
public class AnalyzersTest {

	/**
	 * The four state names in the order their squares are laid out in the shapefile, so shape
	 * index i on a map is STATES[i]; CA, for example, is shape 2.
	 */
	static final String[] STATES = { "WA", "OR", "CA", "NV" };
	/**
	 * Ends with a separator so hard-coded file names can be appended directly.
	 */
	static final String DIR = System.getProperty("user.dir") + File.separator;

	@BeforeClass
	public static void writeFiles() throws Exception {
		// Each path is the working folder plus a hard-coded name; where backslash is not a path
		// separator, the whole name becomes one file in that folder, which removeFiles then
		// matches by its prefix.
		shapefile(DIR + "C:\\_DATA\\infovis\\shape\\States", STATES);
		// The same three tables are written under both prefixes.
		for (String prefix : new String[] { "C:\\_DATA\\infovis\\shape\\", "C:\\_DATA\\infovis\\data\\" }) {
			StringBuffer ind = new StringBuffer("STATE,YEAR,INDUSTRY,COUNT,SALES,EMPLOYEE\n");
			StringBuffer prod = new StringBuffer("STATE,YEAR,PRODUCT,COUNT,SALES,EMPLOYEE\n");
			StringBuffer mov = new StringBuffer("CID,ORIGIN,DESTINATION,YEARMOVED,INDUSTRY,SALES,EMPLOYEE,NAICS,ZIP,YFOUND\n");
			// Sixteen industry codes; only the first four also give product and moving rows.
			String[] inds = { "AUT", "BIO", "CHE", "COM", "DEF", "ENR", "ENV", "MAN", "MAT", "MED", "NON", "PHA", "SOF", "SUB", "TEL", "TRN" };
			// Four product codes with three distinct two-digit prefixes, 33, 51 and 54, which the
			// products test expects as its columns.
			String[] prods = { "3361", "3369", "5112", "5415" };
			// Running record id for the moving table, counting on across all states and years.
			int n = 0;
			for (int s = 0; s < 4; s++)
				for (int y = 0; y < 4; y++)
					for (int i = 0; i < 16; i++) {
						// states 0 and 2 alike, 1 and 3 alike; years 0 and 3 alike
						int v = (s % 2 == 0 ? 10 : 100) * (i + 1) + (y == 0 || y == 3 ? 0 : 50 * i);
						// Sales is v and employees v / 10 with integer division, so v 130 gives
						// 13. Example of v: WA (s 0) in 1992 with i 0 gives 10 while OR (s 1)
						// gives 100; WA with i 2 gives 30 in 1992 and 1995 but 10·3 + 100 = 130 in
						// 1993 and 1994.
						ind.append(STATES[s] + "," + (1992 + y) + "," + inds[i] + ",1," + v + "," + (v / 10) + "\n");
						// Products and moves exist only for the first four industries, giving 64
						// rows per table instead of 256.
						if (i >= 4)
							continue;
						prod.append(STATES[s] + "," + (1992 + y) + "," + prods[i] + ",1," + v + "," + (v / 10) + "\n");
						// The destination is shifted i states from the origin, wrapping at four:
						// origin NV (s 3) with i 2 gives destination OR, and i 0 makes a state
						// move to itself.
						mov.append(n++ + "," + STATES[s] + "," + STATES[(s + i) % 4] + "," + (1992 + y) + "," + inds[i] + "," + v + ","
								+ (v / 10) + ",33,29000,1990\n");
					}
			write(DIR + prefix + "ivstateyearindustry19922003.csv", ind.toString());
			write(DIR + prefix + "ivstateyearNAICS.csv", prod.toString());
			write(DIR + prefix + "ivmovingdetails.csv", mov.toString());
		}
	}

	@AfterClass
	public static void removeFiles() {
		for (File f : new File(DIR).listFiles())
			if (f.getName().startsWith("C:\\_DATA"))
				f.delete();
	}

	@After
	public void closeWindows() throws Exception {
		// Disposes windows left by a test so later title lookups cannot find them.
		disposeAll();
	}

	@Test
	public void industryMatrixHistogramOrderingSomAndSelection() throws Exception {
		AnalyzeIndustryData.main(new String[0]);
		// window polls until a showing frame whose title starts with this text exists.
		Window w = window("Space-Time-Attribute Analysis");
		final SpaceTimeMatrix stm = find(w, SpaceTimeMatrix.class);
		MapMatrix mm = find(w, MapMatrix.class);
		assertEquals(49, rows(stm).length);
		assertEquals("[1992, 1993, 1994, 1995]", names(cols(stm)));
		assertEquals(4, findAll(mm, Map.class).size());

		// classes and colours of the histogram reach the matrix and the map matrix
		final HistogramControl hist = find(w, HistogramControl.class);
		// Both edits and the Color click run on the event thread and finish before the colour
		// picker is looked for.
		edt(new Runnable() {
			public void run() {
				JTextField bins = find(hist, JTextField.class);
				bins.setText("3");
				// postActionEvent fires the field's action listeners as if Enter were pressed,
				// applying three classes.
				bins.postActionEvent();
				button(hist, "Color").doClick();
			}
		});
		Window picker = window("Ramp Color Picker");
		// clickLater queues the click and returns, so the test thread is not held while the picker
		// handles OK.
		clickLater(button(picker, "OK"));
		// The matrix receives colours only after OK is handled, so the test waits for its colors
		// field to be set.
		waitFor(new Cond() {
			public boolean ok() {
				return field(stm, "colors") != null;
			}
		});
		Color[] rampColors = (Color[]) field(hist, "colors");
		// classes of the cell totals: a small (WA) and a large (OR) total differ
		Method cellColor = SpaceTimeMatrix.class.getDeclaredMethod("cellColor", int.class, int.class);
		cellColor.setAccessible(true);
		Variable[] r0 = rows(stm);
		// WA and OR totals in column 0 differ tenfold by construction, so with three classes they
		// land on different ramp colours.
		Object wa = cellColor.invoke(stm, r0[index(r0, "WA")].getId(), 0), or = cellColor.invoke(stm, r0[index(r0, "OR")].getId(), 0);
		assertTrue(contains(rampColors, wa) && contains(rampColors, or));
		assertNotEquals(wa, or);
		Map map92 = findAll(mm, Map.class).get(0);
		// Shapes 2 and 3 of the 1992 map are CA and NV, whose colours must come from the same
		// ramp.
		assertTrue(contains(rampColors, map92.getLayerColors(0)[2]));
		assertTrue(contains(rampColors, map92.getLayerColors(0)[3]));

		// ordering combos
		combo(w, "Horizontal: Complete-Linkage Ordering (Optimal)");
		Variable[] c = cols(stm);
		assertFalse("[1992, 1993, 1994, 1995]".equals(names(c)));
		// Years 1992 and 1995 hold identical values, so the optimal complete-linkage order must
		// place them next to each other.
		assertEquals(1, Math.abs(index(c, "1992") - index(c, "1995")));
		// The map matrix follows the new column order: its order array starts with the first
		// column's data id.
		assertEquals(4, ((int[]) field(mm, "order")).length);
		assertEquals(c[0].getId(), ((int[]) field(mm, "order"))[0]);
		combo(w, "Horizontal: Original Ordering (NULL)");
		assertEquals("[1992, 1993, 1994, 1995]", names(cols(stm)));
		combo(w, "Vertical: Single-Linkage Clustering & Ordering");
		// The matrix frame's title reports the row ordering in use.
		assertTrue(frame(w, "Matrix [").getTitle().endsWith("<SingleLinkage Ordering>"));
		Variable[] r = rows(stm);
		// WA and CA hold the same values, so single linkage puts them in adjacent rows.
		assertEquals(1, Math.abs(index(r, "WA") - index(r, "CA")));

		// selection in the matrix selects the same state-year in the map matrix
		clickCell(stm, index(r, "CA"), 0);
		// Clicking CA's cell in column 0 selects shape 2 in the 1992 map only; the second map's
		// selection stays null.
		assertArrayEquals(new int[] { 2 }, map92.getSelection()[0]);
		assertNull(findAll(mm, Map.class).get(1).getSelection()[0]);

		// the SOM trained from its panel feeds the profile plot
		final JInternalFrame pcpFrame = frame(w, "Profile: ");
		// Training is started by a queued click, and the profile frame's title is polled until it
		// names the ordering applied after training.
		clickLater(button(w, "Train SOM"));
		waitFor(new Cond() {
			public boolean ok() {
				return pcpFrame.getTitle().endsWith("<Optimal Complete-Linkage Ordering>");
			}
		});
	}

	@Test
	public void movingOriginByDestinationInRegions() throws Exception {
		AnalyzeMovingData.main(new String[0]);
		Window w = window("Space-Time-Attribute Analysis");
		SpaceTimeMatrix stm = find(w, SpaceTimeMatrix.class);
		MapMatrix mm = find(w, MapMatrix.class);
		assertEquals(49, rows(stm).length);
		assertEquals(49, cols(stm).length);
		// Rows are grouped into four regions, the first named PacSW.
		GroupedVariables regions = (GroupedVariables) field(stm, "vertical");
		assertEquals(4, regions.getSubgroups().length);
		assertEquals("PacSW", regions.getSubgroups()[0].getName());
		assertEquals(49, findAll(mm, Map.class).size());

		// a state picked on the map of one destination selects that origin-destination cell
		clickShape(findAll(mm, Map.class).get(indexOfLabel(mm, "OR")), 0);
		// One picked shape must yield exactly one selected id, which idCells maps to a row and a
		// column data id.
		Collection<Integer> sel = (Collection<Integer>) field(stm, "selection");
		assertEquals(1, sel.size());
		// cell[0] is the row (origin) id and cell[1] the column (destination) id; shape 0 is WA,
		// clicked on the map labelled OR.
		int[] cell = ((java.util.Map<Integer, int[]>) field(stm, "idCells")).get(sel.iterator().next());
		assertEquals("WA", name(stm, true, cell[0]));
		assertEquals("OR", name(stm, false, cell[1]));
	}

	@Test
	public void productsStateByProductInRegions() throws Exception {
		AnalyzeProductsData.main(new String[0]);
		Window w = window("Space-Time-Attribute Analysis");
		final SpaceTimeMatrix stm = find(w, SpaceTimeMatrix.class);
		// The four product codes fall under three two-digit prefixes, which become the columns.
		assertEquals("[33, 51, 54]", names(cols(stm)));
		assertEquals(5, ((GroupedVariables) field(stm, "vertical")).getSubgroups().length);
		assertEquals(3, findAll(find(w, MapMatrix.class), Map.class).size());
		clickLater(button(w, "Train SOM"));
		final edu.sc.geography.vis.hd.HDClusterViewer_New viewer = find(w, edu.sc.geography.vis.hd.HDClusterViewer_New.class);
		// Waits until the profile canvas has synthetic values and the matrix has SOM colours, both
		// set after training.
		waitFor(new Cond() {
			public boolean ok() {
				return viewer.getPCPCanvas().getHighLevelCellsWithSyntheticValues() != null && field(stm, "observationColors") != null;
			}
		});
		// new histogram classes without colours chosen yet keep the SOM colours in both views
		final HistogramControl hist = find(w, HistogramControl.class);
		edt(new Runnable() {
			public void run() {
				JTextField bins = find(hist, JTextField.class);
				bins.setText("3");
				bins.postActionEvent();
			}
		});
		Method cellColor = SpaceTimeMatrix.class.getDeclaredMethod("cellColor", int.class, int.class);
		cellColor.setAccessible(true);
		// With no colours chosen after rebinning, WA's cell in product 33 and shape 0 of the first
		// map must still share one colour.
		Variable[] r = rows(stm);
		// product "33", state WA: shape 0 of the first map
		assertEquals(cellColor.invoke(stm, r[index(r, "WA")].getId(), 0), findAll(find(w, MapMatrix.class), Map.class).get(0).getLayerColors(0)[0]);
	}

	@Test
	public void demoControlRunsTheChosenAnalyser() throws Exception {
		final String shp = DIR + "C:\\_DATA\\infovis\\shape\\States.shp";
		// The launcher asks for the shapefile first, so its main runs on its own thread while this
		// thread approves the chooser.
		Thread t = new Thread() {
			public void run() {
				_DemoControl.main(new String[0]);
			}
		};
		t.start();
		approveChooser(new File(shp));
		// join waits at most 20 s; the form is then found by polling for any showing window
		// holding a combo box.
		t.join(20000);
		// A one-slot array lets the anonymous Cond hand the found window back.
		final Window[] forms = new Window[1];
		waitFor(new Cond() {
			public boolean ok() {
				for (Window w : Window.getWindows())
					if (w.isShowing() && find(w, JComboBox.class) != null)
						forms[0] = w;
				return forms[0] != null;
			}
		});
		Window form = forms[0];
		final JComboBox data = find(form, JComboBox.class);
		final AbstractButton ok = button(form, "OK");
		// Selecting Moving Data and clicking OK starts that analyser, recognised below by its 49
		// columns and 49 maps.
		edt(new Runnable() {
			public void run() {
				data.setSelectedItem("Moving Data");
				ok.doClick();
			}
		});
		Window w = window("Space-Time-Attribute Analysis");
		assertEquals(49, cols(find(w, SpaceTimeMatrix.class)).length);
		assertEquals(49, findAll(find(w, MapMatrix.class), Map.class).size());
	}

	// ------------------------------------------------------------------ helpers

	public interface Cond {
		/**
		 * May throw; waitFor keeps the exception as the cause if the wait times out.
		 */
		boolean ok() throws Exception;
	}

	/**
	 * Polls c on the event thread every 50 ms for up to 20 s and returns on the first true. ex is
	 * created fresh on each pass, so a timeout reports only the last poll's exception, or none.
	 */
	public static void waitFor(Cond c) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			final boolean[] ok = new boolean[1];
			final Exception[] ex = new Exception[1];
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						ok[0] = c.ok();
					} catch (Exception e) {
						ex[0] = e;
					}
				}
			});
			if (ok[0])
				return;
			// The deadline is checked only after a failed poll, so a condition that becomes true
			// on the last pass still succeeds.
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out", ex[0]);
			Thread.sleep(50);
		}
	}

	/**
	 * Blocks until r has run on the event thread; invokeAndWait throws if called from the event
	 * thread itself.
	 */
	public static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Queues the click and returns at once, for buttons whose handling may open or wait on another
	 * dialog.
	 */
	public static void clickLater(final AbstractButton b) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	public static void write(String path, String text) throws Exception {
		// FileWriter uses the platform default charset.
		FileWriter w = new FileWriter(path);
		w.write(text);
		w.close();
	}

	/** base.shp: one unit square per name side by side; base.csv: the names */
	public static void shapefile(String base, String[] names) throws Exception {
		Shape[] shapes = new Shape[names.length];
		StringBuffer csv = new StringBuffer("NAME\n");
		for (int i = 0; i < names.length; i++) {
			// Shape i is a 1.5 by 1 rectangle at x = 2i, y = i % 2; for i 3 it spans x 6 to 7.5
			// and y 1 to 2, leaving a 0.5 gap to each neighbour.
			shapes[i] = new Rectangle2D.Double(i * 2, i % 2, 1.5, 1);
			csv.append(names[i] + "\n");
		}
		ShapefileDataReader.writeShapes(shapes, base, ShapeType.POLYGON);
		// The names go to a separate CSV, one per line after the NAME header, in shape order.
		write(base + ".csv", csv.toString());
	}

	/** a showing window whose title starts with title, or any showing dialog holding a message with it */
	public static Window window(final String title) throws Exception {
		final Window[] found = new Window[1];
		waitFor(new Cond() {
			public boolean ok() {
				for (Window w : Window.getWindows()) {
					if (!w.isShowing())
						continue;
					// Only Frame and Dialog titles are compared; other windows count as untitled.
					String t = w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : null;
					// The first showing window in Window.getWindows order whose title starts with
					// title is returned.
					if (t != null && t.startsWith(title)) {
						found[0] = w;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	public static void approveChooser(final File f) throws Exception {
		final JFileChooser[] fc = new JFileChooser[1];
		waitFor(new Cond() {
			public boolean ok() {
				// The assignment inside the condition keeps the first showing dialog that holds a
				// file chooser.
				for (Window w : Window.getWindows())
					if (w.isShowing() && w instanceof Dialog && (fc[0] = find(w, JFileChooser.class)) != null)
						return true;
				return false;
			}
		});
		edt(new Runnable() {
			public void run() {
				// Setting the file and approving it on the event thread closes the chooser as if f
				// had been picked.
				fc[0].setSelectedFile(f);
				fc[0].approveSelection();
			}
		});
	}

	public static void disposeAll() throws Exception {
		edt(new Runnable() {
			public void run() {
				// Disposes every window, shown or hidden, including owned dialogs.
				for (Window w : Window.getWindows())
					w.dispose();
			}
		});
	}

	/**
	 * Search is depth-first in component order, so the first match is the one found earliest; null
	 * if there is none.
	 */
	public static <T> T find(Component root, Class<T> type) {
		List<T> all = findAll(root, type);
		return all.isEmpty() ? null : all.get(0);
	}

	public static <T> List<T> findAll(Component root, Class<T> type) {
		List<T> out = new ArrayList<T>();
		collect(root, type, out);
		return out;
	}

	private static <T> void collect(Component c, Class<T> type, List<T> out) {
		if (type.isInstance(c))
			out.add(type.cast(c));
		// Menu items sit in the menu's popup rather than among its children, so the popup is
		// searched as well.
		if (c instanceof javax.swing.JMenu)
			collect(((javax.swing.JMenu) c).getPopupMenu(), type, out);
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents())
				collect(k, type, out);
	}

	/**
	 * Needs the exact button text; the first match in search order wins, and the test fails if
	 * there is none.
	 */
	public static AbstractButton button(Component root, String text) {
		for (AbstractButton b : findAll(root, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + text);
	}

	public static JInternalFrame frame(Component root, String title) {
		for (JInternalFrame f : findAll(root, JInternalFrame.class))
			if (f.getTitle().startsWith(title))
				return f;
		throw new AssertionError("no frame " + title);
	}

	/**
	 * Selects the item in the first combo box that holds it, on the event thread, so the combo's
	 * listeners fire; fails the test if no combo holds it.
	 */
	static void combo(Component root, final String item) throws Exception {
		for (final JComboBox c : findAll(root, JComboBox.class))
			for (int i = 0; i < c.getItemCount(); i++)
				if (item.equals(c.getItemAt(i))) {
					edt(new Runnable() {
						public void run() {
							c.setSelectedItem(item);
						}
					});
					return;
				}
		throw new AssertionError("no item " + item);
	}

	/**
	 * Reads a field, private or not, walking up from the object's class so inherited fields are
	 * found; a class without the field only moves the search to its superclass. Returns null for a
	 * null object or name, and fails when no class declares the name.
	 */
	public static Object field(Object o, String name) {
		if (o == null || name == null)
			return null;
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	public static Variable[] rows(SpaceTimeMatrix m) {
		return (Variable[]) field(m, "rows");
	}

	public static Variable[] cols(SpaceTimeMatrix m) {
		return (Variable[]) field(m, "cols");
	}

	/**
	 * Formats like Arrays.toString, e.g. [1992, 1993, 1994, 1995], so orders can be compared as
	 * strings.
	 */
	public static String names(Variable[] vars) {
		String[] n = new String[vars.length];
		for (int i = 0; i < vars.length; i++)
			n[i] = vars[i].getName();
		return java.util.Arrays.toString(n);
	}

	/**
	 * Returns the position in the array, not the data id, or -1 if the name is absent.
	 */
	public static int index(Variable[] vars, String name) {
		for (int i = 0; i < vars.length; i++)
			if (vars[i].getName().equals(name))
				return i;
		return -1;
	}

	/** name of the row (or column) variable with data index id */
	static String name(SpaceTimeMatrix m, boolean row, int id) {
		for (Variable v : row ? rows(m) : cols(m))
			if (v.getId() == id)
				return v.getName();
		return null;
	}

	static int indexOfLabel(MapMatrix mm, String label) {
		Variable[] labels = (Variable[]) field(mm, "labelVars");
		for (int i = 0; i < labels.length; i++)
			if (labels[i].getName().equals(label))
				return i;
		return -1;
	}

	public static boolean contains(Object[] array, Object o) {
		return java.util.Arrays.asList(array).contains(o);
	}

	/** the centre of the cell at display row r, column c of the matrix's drawing panel */
	public static Point cellPoint(SpaceTimeMatrix m, int r, int c) throws Exception {
		// Calls the panel's private left, top, cellWidth and cellHeight methods for the grid
		// geometry; with left 10 and cellWidth 20, column 1 maps to x 10 + 1.5·20 = 40.
		Object panel = field(m, "matrixPanel");
		double[] v = new double[4];
		String[] names = { "left", "top", "cellWidth", "cellHeight" };
		for (int i = 0; i < 4; i++) {
			Method meth = panel.getClass().getDeclaredMethod(names[i]);
			meth.setAccessible(true);
			v[i] = ((Number) meth.invoke(panel)).doubleValue();
		}
		return new Point((int) (v[0] + (c + 0.5) * v[2]), (int) (v[1] + (r + 0.5) * v[3]));
	}

	public static void clickCell(SpaceTimeMatrix m, int r, int c) throws Exception {
		mouse((Component) field(m, "matrixPanel"), cellPoint(m, r, c), true);
	}

	/** press and release (or only move, click false) the left button at p */
	public static void mouse(final Component c, final Point p, final boolean click) throws Exception {
		// Press and release share one time and point, with a click count of 1; no MOUSE_CLICKED
		// event is dispatched here.
		edt(new Runnable() {
			public void run() {
				long t = System.currentTimeMillis();
				if (!click) {
					c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_MOVED, t, 0, p.x, p.y, 0, false));
					return;
				}
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false,
						MouseEvent.BUTTON1));
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	/** the centre of shape s of the map's first layer, in screen pixels */
	public static Point shapePoint(Map map, int s) {
		// Uses the layer's current shapes, which clickShape first waits to be in screen pixels.
		GeneralLayer layer = map.getLayer(0);
		Rectangle2D b = layer.getShapes()[s].getBounds2D();
		return new Point((int) b.getCenterX(), (int) b.getCenterY());
	}

	public static void clickShape(final Map map, int s) throws Exception {
		waitFor(new Cond() {
			public boolean ok() {
				// A reference comparison: waits until the layer's shapes are no longer the same
				// array object as its original shapes, before their centres are used as pixels.
				return map.getLayer(0).getShapes() != map.getLayer(0).getOrigionalShapes();
			}
		});
		mouse(map, shapePoint(map, s), true);
	}
}
