/*
 * Runs the SomVisUI program as a user would, through its menus, file choosers, dialogs and mouse
 * events, and checks the map, the parallel coordinate plot and the SOM view after each step. A
 * temporary folder is built once per class. It holds a 4 x 4 polygon grid, a matching file of
 * centre points and their csv tables. Each test starts the program afresh and disposes every
 * window afterwards. Reflection helpers read private fields and call private methods of the frame,
 * and Swing state is touched only inside edt or waitUntil, so it happens on the event thread. Menu
 * clicks that may open a modal dialog are queued with invokeLater; inDialog then polls until the
 * dialog shows so the test can answer it.
 */
package edu.sc.geography.SOM;

import static org.junit.Assert.*;

import edu.psu.geovista.ui.event.SelectionEvent;
import edu.psu.geovista.ui.event.SelectionListener;
import edu.sc.geography.data.HD.BasicCell;
import edu.sc.geography.map.GeneralLayer;
import edu.sc.geography.map.Map;
import edu.sc.geography.map.data.ShapefileDataReader;
import edu.sc.geography.vis.hd.HDClusterViewer_New;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.geotools.data.shapefile.shp.ShapeType;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the SomVisUI window as a user does; SomGraphVisUITest runs the same jobs on SomGraphVisUI.
 */
public class SomVisUITest {

	/**
	 * Shared by every test; created in makeData and deleted with its files in removeData.
	 */
	protected static File dir;
	/**
	 * The window under test, found by start as the JFrame that appeared during startProgram.
	 */
	protected JFrame ui;

	/**
	 * Overridable hook. start treats whatever new JFrame is showing once this returns as the
	 * program's window.
	 */
	protected void startProgram() {
		SomVisUI.main(new String[0]);
	}

	/** a 4 x 4 grid of squares and its 16 centres, each with the csv a,b,c beside it */
	@BeforeClass
	public static void makeData() throws Exception {
		dir = Files.createTempDirectory("somvis").toFile();
		Shape[] squares = new Shape[16];
		// The header takes 100 bytes. Each point record takes 28 bytes (8 for its header, 4 for
		// the type, 16 for x and y), and each index entry takes 8 bytes.
		ByteBuffer shp = ByteBuffer.allocate(100 + 16 * 28), shx = ByteBuffer.allocate(100 + 16 * 8);
		for (ByteBuffer b : new ByteBuffer[] { shp, shx }) {
			// These first two header ints are written big-endian, and the length field counts
			// 16-bit words: for the point file that is (100 + 448) / 2 = 274.
			b.putInt(0, 9994).putInt(24, b.capacity() / 2);
			// The byte order set here applies to every later put, so the rest of the header goes
			// little-endian.
			b.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, 1);
			// The bounding box 5..35 on both axes encloses every centre. position(100) makes the
			// loop's relative puts start right after the header.
			b.putDouble(36, 5).putDouble(44, 5).putDouble(52, 35).putDouble(60, 35).position(100);
		}
		StringBuilder csv = new StringBuilder("a,b,c\n");
		for (int i = 0; i < 16; i++) {
			// i runs along each row first, so i = 5 is column 1, row 1.
			int col = i % 4, row = i / 4;
			squares[i] = new Rectangle2D.Double(col * 10, row * 10, 10, 10);
			// Offsets and lengths are in 16-bit words: 100 header bytes are 50 words and each
			// 28-byte record is 14, so record 5 starts at word 120. Content is 10 words, the 20
			// bytes of type plus x and y.
			shx.order(ByteOrder.BIG_ENDIAN).putInt(50 + i * 14).putInt(10);
			// Record headers are big-endian with 1-based record numbers, so they need the order
			// switched back on every pass.
			shp.order(ByteOrder.BIG_ENDIAN).putInt(i + 1).putInt(10);
			// The record body is little-endian: type 1, then the square's centre, for example (15,
			// 15) for i = 5.
			shp.order(ByteOrder.LITTLE_ENDIAN).putInt(1).putDouble(col * 10 + 5).putDouble(row * 10 + 5);
			// For i = 5: a = 11, b = 6, c = 100 - 7 + 2 = 95. Column c falls by 7 per column, from
			// 100..102 in column 0 to 79..81 in column 3.
			csv.append(col * 10 + row).append(',').append(row * 5 + col).append(',').append(100 - col * 7 + i % 3).append('\n');
		}
		ShapefileDataReader.writeShapes(squares, new File(dir, "grid").getPath(), ShapeType.POLYGON);
		Files.write(new File(dir, "pts.shp").toPath(), shp.array());
		Files.write(new File(dir, "pts.shx").toPath(), shx.array());
		Files.write(new File(dir, "grid.csv").toPath(), csv.toString().getBytes());
		Files.write(new File(dir, "pts.csv").toPath(), csv.toString().getBytes());
		// Only the point file is copied, so this shapefile has no csv beside it; the first test
		// uses it for the error path.
		Files.copy(new File(dir, "pts.shp").toPath(), new File(dir, "nocsv.shp").toPath());
	}

	@AfterClass
	public static void removeData() {
		for (File f : dir.listFiles())
			f.delete();
		dir.delete();
	}

	@Before
	public void start() throws Exception {
		// Windows that already exist are recorded so that only a new JFrame is taken. If several
		// appear, the last one in getWindows order is kept.
		List<Window> before = Arrays.asList(Window.getWindows());
		startProgram();
		for (Window w : Window.getWindows())
			if (!before.contains(w) && w instanceof JFrame)
				ui = (JFrame) w;
		assertTrue(ui.isShowing());
	}

	@After
	public void stop() {
		// This disposes dialogs too, including any left open by a failed assertion, so the next
		// test's snapshot starts clean.
		for (Window w : Window.getWindows())
			w.dispose();
	}

	// ------------------------------------------------------------ helpers

	protected static Object get(Object o, String name) throws Exception {
		// The search walks from the runtime class up to Object, and the first field with the name
		// wins, so one declared in a subclass shadows its parent's. setAccessible lets private
		// fields be read.
		for (Class c = o.getClass(); c != null; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					return f.get(o);
				}
		throw new NoSuchFieldException(name);
	}

	/**
	 * Methods match by name and argument count only, not by parameter types. An exception thrown
	 * by the method arrives wrapped in InvocationTargetException.
	 */
	protected static Object call(Object o, String name, Object... args) throws Exception {
		for (Class c = o.getClass(); c != null; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods())
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					m.setAccessible(true);
					return m.invoke(o, args);
				}
		throw new NoSuchMethodException(name);
	}

	protected static void edt(final Callable<?> r) throws Exception {
		// This holds an Exception thrown on the event thread so it can be rethrown on the test
		// thread after invokeAndWait returns. Errors such as a failed assertion are not caught
		// here and come back from invokeAndWait wrapped in InvocationTargetException.
		final Exception[] ex = new Exception[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					r.call();
				} catch (Exception e) {
					ex[0] = e;
				}
			}
		});
		if (ex[0] != null)
			throw ex[0];
	}

	protected static void waitUntil(String what, Callable<Boolean> c) throws Exception {
		// There are at most 1000 checks 20 ms apart, about 20 seconds plus the checks themselves,
		// before the test fails naming what. A check that throws ends the wait at once through
		// edt.
		for (int i = 0; i < 1000; i++) {
			final boolean[] ok = new boolean[1];
			final Callable<Boolean> cc = c;
			edt(() -> ok[0] = cc.call());
			if (ok[0])
				return;
			Thread.sleep(20);
		}
		fail("timed out: " + what);
	}

	protected static <T> T find(Container root, Class<T> type, String text) {
		// Breadth-first search; the first match in that order is returned. A JMenu keeps its items
		// in a popup rather than as children, so getMenuComponents is added both for the root and
		// for every nested menu.
		List<Component> todo = new ArrayList<Component>(Arrays.asList(root.getComponents()));
		if (root instanceof JMenu)
			todo.addAll(Arrays.asList(((JMenu) root).getMenuComponents()));
		while (!todo.isEmpty()) {
			Component c = todo.remove(0);
			// text is a prefix match, so "Open" finds the first label starting with Open. The cast
			// to AbstractButton means a non-null text only works when type is a button type; a
			// null text returns the first component of the type.
			if (type.isInstance(c) && (text == null || ((AbstractButton) c).getText().startsWith(text)))
				return type.cast(c);
			if (c instanceof JMenu)
				todo.addAll(Arrays.asList(((JMenu) c).getMenuComponents()));
			if (c instanceof Container)
				todo.addAll(Arrays.asList(((Container) c).getComponents()));
		}
		return null;
	}

	/** clicks the menu item later, as it may open a modal dialog */
	protected void menu(String text) {
		final JMenuItem item = find(ui.getJMenuBar(), JMenuItem.class, text);
		assertNotNull(text, item);
		// The test thread continues at once; a dialog opened by the click is then picked up with
		// inDialog.
		SwingUtilities.invokeLater(() -> item.doClick());
	}

	protected static <T> T inDialog(Class<T> type) throws Exception {
		final Object[] found = new Object[1];
		// Every showing Dialog is scanned on each poll, and when several match, the last in
		// getWindows order wins. A type that is itself a Dialog subclass matches the window
		// directly; any other type is searched inside it.
		waitUntil("dialog with " + type.getSimpleName(), () -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing())
					found[0] = type.isInstance(w) ? w : find((Container) w, type, null);
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	protected static void choose(final File f) throws Exception {
		final JFileChooser fc = inDialog(JFileChooser.class);
		edt(() -> {
			// approveSelection acts like the chooser's approve button, closing the dialog and
			// handing the file to the code that opened it.
			fc.setSelectedFile(f);
			fc.approveSelection();
			return null;
		});
	}

	protected void open(String name) throws Exception {
		// A load counts as finished when the player field holds a different object. A failed load
		// leaves the field unchanged and this wait would time out, so the no-csv case below calls
		// menu and choose directly.
		final Object old = get(ui, "player");
		menu("Open");
		choose(new File(dir, name));
		waitUntil("layer of " + name, () -> get(ui, "player") != old);
	}

	protected void analyse(final int... vars) throws Exception {
		// vars are list indices, so 0, 1, 2 stand for a, b, c. The variables must be submitted
		// before the Multivariate button is clicked, and both clicks run in one event-thread task.
		final Container sel = (Container) get(ui, "selVariables");
		edt(() -> {
			find(sel, JList.class, null).setSelectedIndices(vars);
			find(sel, JButton.class, "Submit Variables").doClick();
			find((Container) get(ui, "instancesToEntries"), JButton.class, "Multivariate").doClick();
			return null;
		});
		waitUntil("PCP frame", () -> ((JInternalFrame) get(ui, "pcpFrame")).isVisible());
	}

	protected static void mouse(final Component c, final int id, final int x, final int y) throws Exception {
		edt(() -> {
			// BUTTON1 is reported held for every id except released and moved, which carry no
			// modifier; moved also reports no button. dispatchEvent runs the listeners before edt
			// returns.
			int mods = id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
			c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, 1, false,
					id == MouseEvent.MOUSE_MOVED ? 0 : MouseEvent.BUTTON1));
			return null;
		});
	}

	/**
	 * Paints the component and its children into an image of its current size without using the
	 * screen. A zero width or height would make the BufferedImage constructor throw.
	 */
	protected static BufferedImage render(JComponent c) {
		BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		c.paint(img.getGraphics());
		return img;
	}

	protected static boolean differ(BufferedImage a, BufferedImage b) {
		// b must be at least as large as a. The loop returns at the first pixel whose RGB value
		// differs.
		for (int x = 0; x < a.getWidth(); x++)
			for (int y = 0; y < a.getHeight(); y++)
				if (a.getRGB(x, y) != b.getRGB(x, y))
					return true;
		return false;
	}

	protected BasicCell[] somCells() throws Exception {
		// This may return null until training has produced cells, which is what the tests wait on
		// before using it.
		return (BasicCell[]) call(get(ui, "somvis"), "getDenseSOMCellsAsBasicCells");
	}

	protected Color[] mapColors() throws Exception {
		// One colour per shape of the current layer, indexed by shape id.
		return ((Map) get(ui, "map")).getLayerColors(((GeneralLayer) get(ui, "player")).getId());
	}

	protected int[] mapSelection() throws Exception {
		Map map = (Map) get(ui, "map");
		// Selections are stored per layer id; null means nothing selected and is returned as an
		// empty array so that assertArrayEquals can compare it.
		int[] sel = map.selection[((GeneralLayer) get(ui, "player")).getId()];
		return sel == null ? new int[0] : sel;
	}

	// ------------------------------------------------------------ jobs

	@Test
	public void openingAShapefileShowsTheMapAndListsTheVariables() throws Exception {
		open("grid.shp");
		GeneralLayer grid = (GeneralLayer) get(ui, "player");
		assertEquals(16, grid.getShapes().length);
		assertTrue(((JInternalFrame) get(ui, "mapFrame")).isVisible());
		assertTrue(((JInternalFrame) get(ui, "controlFrame")).isVisible());
		JList list = find((Container) get(ui, "selVariables"), JList.class, null);
		assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(list.getModel().getElementAt(0),
				list.getModel().getElementAt(1), list.getModel().getElementAt(2)));
		Map map = (Map) get(ui, "map");
		// The map is painted off-screen, and pixels on its middle row that differ from the
		// background are counted. More than a third of the width must be drawn, showing the grid
		// really was painted.
		BufferedImage img = render(map);
		int drawn = 0;
		for (int x = 0; x < img.getWidth(); x++)
			if (img.getRGB(x, img.getHeight() / 2) != map.getBackground().getRGB())
				drawn++;
		assertTrue(drawn > img.getWidth() / 3);

		// Opening the point file replaces the current layer with 16 points.
		open("pts.shp");
		assertEquals(16, ((GeneralLayer) get(ui, "player")).getShapes().length);

		// a shapefile without its csv is reported and changes nothing
		Object pts = get(ui, "player");
		menu("Open");
		choose(new File(dir, "nocsv.shp"));
		JOptionPane pane = inDialog(JOptionPane.class);
		assertTrue(pane.getMessage().toString().startsWith("Cannot open the csv file"));
		// The error dialog has to be closed before checking, or the modal dialog would stay open.
		SwingUtilities.getWindowAncestor(pane).dispose();
		// The same object is still there, so the failed open did not replace the layer.
		assertSame(pts, get(ui, "player"));
	}

	@Test
	public void multivariateTrainsTheSomAndColoursThePcpAndTheMap() throws Exception {
		open("grid.shp");
		analyse(0, 1, 2);
		waitUntil("SOM frame", () -> ((JInternalFrame) get(ui, "somFrame")).isVisible());
		BasicCell[] cells = somCells();
		assertTrue(cells.length >= 2);
		HDClusterViewer_New pcp = (HDClusterViewer_New) get(ui, "pcp");
		// Compared as sets, so the order of the two cell arrays does not matter.
		assertEquals(new java.util.HashSet<BasicCell>(Arrays.asList(cells)),
				new java.util.HashSet<BasicCell>(Arrays.asList(pcp.getCellsWithSyntheticValues())));
		Color[] colors = mapColors();
		int n = 0;
		// Each shape's map colour must equal the colour of the SOM cell that holds it. The total
		// of 16 shows that the cells together account for one id per grid square.
		for (BasicCell c : cells)
			for (int id : c.getInstanceIndice()) {
				assertEquals(c.color, colors[id]);
				n++;
			}
		assertEquals(16, n);
	}

	@Test
	public void univariateShowsNaturalBreaksClassesInThePcpAndOnTheMap() throws Exception {
		open("grid.shp");
		// With c alone only one variable is classified. Its values fall by column (see makeData),
		// which gives the classes something to split.
		analyse(2);
		BasicCell[] classes = (BasicCell[]) call(get(ui, "uvclassification"), "getClassCells");
		// The SOM frame stays hidden when there is only one variable.
		assertFalse(((JInternalFrame) get(ui, "somFrame")).isVisible());
		Color[] colors = mapColors();
		double lastMax = -Double.MAX_VALUE;
		int shown = 0;
		for (BasicCell c : classes) {
			// Empty classes are skipped: they are neither counted nor checked.
			if (c.getCountOfInstances() == 0)
				continue;
			shown++;
			// Each non-empty class must start above the previous one's maximum, so classes come in
			// ascending order without overlap.
			assertTrue(c.getDataMin(0) > lastMax);
			lastMax = c.getDataMax(0);
			for (int id : c.getInstanceIndice())
				assertEquals(c.color, colors[id]);
		}
		assertTrue(shown >= 2);
		assertEquals(shown, ((HDClusterViewer_New) get(ui, "pcp")).getCellsWithSyntheticValues().length);
	}

	@Test
	public void selectingAndIndicatingInOneViewShowsInTheOtherTwo() throws Exception {
		open("grid.shp");
		analyse(0, 1, 2);
		waitUntil("SOM cells", () -> somCells() != null);
		BasicCell[] cells = somCells();
		Map map = (Map) get(ui, "map");
		HDClusterViewer_New pcp = (HDClusterViewer_New) get(ui, "pcp");
		final int[][] fromPcp = new int[1][];
		// Records the selection that the PCP broadcasts, so it can be compared with the map's.
		pcp.addSelectionListener(new SelectionListener() {
			public void selectionChanged(SelectionEvent e) {
				fromPcp[0] = e.getSelection();
			}
		});
		JComponent viewer = (JComponent) call(get(ui, "somvis"), "getSomViewer");
		BasicCell[] nodes = (BasicCell[]) call(viewer, "getSOMCells");

		// PCP: a click on a line
		JComponent canvas = pcp.getPCPCanvas();
		BufferedImage img = render(canvas);
		// Scans down the column at a third of the width until a pixel has cells[0]'s colour, which
		// is a point on one of that cell's lines.
		int x = canvas.getWidth() / 3, y = 0;
		while (img.getRGB(x, y) != cells[0].color.getRGB())
			y++;
		mouse(canvas, MouseEvent.MOUSE_PRESSED, x, y);
		mouse(canvas, MouseEvent.MOUSE_RELEASED, x, y);
		int[] picked = fromPcp[0];
		assertTrue(picked.length > 0);
		// The map must hold the same ids in the same order. expectSelected needs them ascending,
		// as it uses binary search.
		assertArrayEquals(picked, mapSelection());
		expectSelected(nodes, picked);

		// map: a rectangle over the left column
		Rectangle2D left = ((GeneralLayer) get(ui, "player")).getShapes()[0].getBounds2D();
		// Shape bounds are used directly as pixel positions on the map. The drag runs from 2
		// pixels left of column 0 at the top to its centre near the bottom, catching only i = 0,
		// 4, 8, 12.
		mouse(map, MouseEvent.MOUSE_PRESSED, (int) left.getMinX() - 2, 1);
		mouse(map, MouseEvent.MOUSE_DRAGGED, (int) left.getCenterX(), map.getHeight() - 2);
		mouse(map, MouseEvent.MOUSE_RELEASED, (int) left.getCenterX(), map.getHeight() - 2);
		assertArrayEquals(new int[] { 0, 4, 8, 12 }, mapSelection());
		expectSelected(nodes, mapSelection());
		expectSelected(cells, mapSelection());

		// SOM: a click on a node
		BasicCell node = nodes[nodes.length - 1];
		Point2D p = (Point2D) call(viewer, "getNodeCenter", node);
		mouse(viewer, MouseEvent.MOUSE_PRESSED, (int) p.getX(), (int) p.getY());
		mouse(viewer, MouseEvent.MOUSE_RELEASED, (int) p.getX(), (int) p.getY());
		// The node's own array is cloned before sorting so it is not reordered. It is sorted
		// because the map selection is compared in ascending order.
		int[] ids = node.getInstanceIndice().clone();
		Arrays.sort(ids);
		assertArrayEquals(ids, mapSelection());
		expectSelected(cells, ids);

		// indication: hovering the map changes the PCP and the SOM; hovering the PCP the map
		BufferedImage pcpImg = render(canvas), somImg = render(viewer);
		// Shape 5 is column 1, row 1, bounds 10..20, centre (15, 15).
		Rectangle2D r = ((GeneralLayer) get(ui, "player")).getShapes()[5].getBounds2D();
		mouse(map, MouseEvent.MOUSE_MOVED, (int) r.getCenterX(), (int) r.getCenterY());
		// Hovering over that square must change both the PCP and the SOM pictures.
		assertTrue(differ(pcpImg, render(canvas)) && differ(somImg, render(viewer)));
		mouse(canvas, MouseEvent.MOUSE_MOVED, x, y);
		// Hovering at the earlier line point must set the map's indication to one of the ids
		// picked there.
		assertTrue(Arrays.binarySearch(picked, (Integer) get(map, "indication")) >= 0);
		somImg = render(viewer);
		// Leaving the PCP must clear the map's indication to -1 and repaint the SOM.
		mouse(canvas, MouseEvent.MOUSE_EXITED, x, y);
		assertEquals(-1, get(map, "indication"));
		assertTrue(differ(somImg, render(viewer)));
	}

	/** a cell is marked selected exactly when it holds one of the ids */
	private static void expectSelected(BasicCell[] cells, int[] ids) {
		// ids must be sorted ascending for binarySearch. A cell with no ids must not be selected.
		for (BasicCell c : cells) {
			boolean any = false;
			for (int id : c.getInstanceIndice())
				any |= Arrays.binarySearch(ids, id) >= 0;
			assertEquals("cell " + c.getId(), any, c.selected);
		}
	}

	@Test
	public void saveSomResultsWritesTheTwoCsvFiles() throws Exception {
		open("grid.shp");
		analyse(0, 1, 2);
		waitUntil("SOM cells", () -> somCells() != null);
		menu("Save SOM");
		choose(new File(dir, "out"));
		// The chosen name out is used as a base, and both file names are derived from it by
		// suffix.
		File nodes = new File(dir, "out_somnodes.csv"), map = new File(dir, "out_dataID_somID.csv");
		// Only the id file is waited for; both files are read right after.
		waitUntil("saved files", () -> map.exists() && map.length() > 0);
		List<String> n = Files.readAllLines(nodes.toPath()), m = Files.readAllLines(map.toPath());
		assertEquals("somNodeID,a,b,c", n.get(0));
		assertEquals("dataID,somNodeID", m.get(0));
		// One header line plus one line per each of the 16 observations makes 17.
		assertEquals(17, m.size());
	}

	@Test
	public void viewAndOptionMenusRaiseFramesAndChangeTheViews() throws Exception {
		open("grid.shp");
		// Pairs of menu label and the field holding the frame it raises.
		String[][] items = { { "Control Panel", "controlFrame" }, { "SOM", "somFrame" }, { "Map", "mapFrame" },
				{ "PCP", "pcpFrame" } };
		for (final String[] item : items) {
			final JInternalFrame f = (JInternalFrame) get(ui, item[1]);
			edt(() -> {
				// The frame is hidden first so the click has to show it again.
				f.setVisible(false);
				find(ui.getJMenuBar(), JMenuItem.class, item[0]).doClick();
				return null;
			});
			JDesktopPane desktop = f.getDesktopPane();
			// Position 0 is the front of the frame's layer in the desktop.
			assertTrue(item[0], f.isVisible() && desktop.getPosition(f) == 0);
		}

		menu("View Background");
		final JColorChooser chooser = inDialog(JColorChooser.class);
		edt(() -> {
			chooser.setColor(Color.green);
			// The OK button is looked for in the chooser's own dialog window.
			find(SwingUtilities.getWindowAncestor(chooser), JButton.class, "OK").doClick();
			return null;
		});
		// The map is waited for, then the PCP canvas and the SOM viewer must already have the same
		// colour.
		waitUntil("background", () -> ((Map) get(ui, "map")).getBackground().equals(Color.green));
		assertEquals(Color.green, ((HDClusterViewer_New) get(ui, "pcp")).getPCPCanvas().getBackground());
		assertEquals(Color.green, ((Component) call(get(ui, "somvis"), "getSomViewer")).getBackground());

		final GeneralLayer layer = (GeneralLayer) get(ui, "player");
		// Each click must flip the boundary flag once.
		boolean drawn = layer.isDrawBoundary();
		edt(() -> {
			find(ui.getJMenuBar(), JMenuItem.class, "Show Unit Boundaries").doClick();
			return null;
		});
		assertEquals(!drawn, layer.isDrawBoundary());

		edt(() -> {
			// One click on Indication must turn the map's indication off.
			find(ui.getJMenuBar(), JMenuItem.class, "Indication").doClick();
			return null;
		});
		assertEquals(false, get(get(ui, "map"), "enableindication"));
	}

	@Test
	public void helpAboutAndExit() throws Exception {
		edt(() -> {
			// Clicked inside edt because Help opens an internal frame, not a modal dialog.
			find(ui.getJMenuBar(), JMenuItem.class, "Help Contents").doClick();
			return null;
		});
		assertTrue(((JInternalFrame) get(ui, "helpFrame")).isVisible());

		// About opens a modal dialog, so the click is queued with menu.
		menu("About");
		JOptionPane pane = inDialog(JOptionPane.class);
		assertTrue(pane.getMessage().toString().contains("Version 2.0"));
		SwingUtilities.getWindowAncestor(pane).dispose();

		SecurityManager old = System.getSecurityManager();
		try {
			// checkPermission allows everything, including putting the old manager back in
			// finally. Only exit is turned into an exception carrying its status.
			System.setSecurityManager(new SecurityManager() {
				public void checkPermission(Permission perm) {
				}

				public void checkExit(int status) {
					throw new SecurityException("exit " + status);
				}
			});
		} catch (UnsupportedOperationException e) {
			return; // a JDK that no longer allows it
		}
		try {
			// The SecurityException from exiting inside the click is a RuntimeException, so edt
			// catches it and rethrows it here. Status 0 is expected.
			edt(() -> {
				find(ui.getJMenuBar(), JMenuItem.class, "Exit").doClick();
				return null;
			});
			// Reached only if the Exit item returned normally.
			fail("Exit did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
	}
}
