/*
 * Exercises Map with a polygon layer read from a generated 2x2 grid shapefile: the fit-to-panel
 * transform, zooming, panning, rectangle and click selection, point layers, labels, indication,
 * color events, layer event codes and flow symbols. setUp builds the frame and layer on the event
 * thread and registers listeners that record every selection array and indication id. Synthetic
 * mouse, wheel and key events are dispatched through invokeAndWait so the map has handled them
 * before each assertion. screen and world convert coordinates with the map's xmin, ymax, scale and
 * offsets.
 */
package edu.sc.geography.map;

import static org.junit.Assert.*;

import edu.psu.geovista.ui.event.ColorArrayEvent;
import edu.psu.geovista.ui.event.IndicationEvent;
import edu.psu.geovista.ui.event.IndicationListener;
import edu.psu.geovista.ui.event.SelectionEvent;
import edu.psu.geovista.ui.event.SelectionListener;
import edu.sc.geography.map.data.ShapefileDataReader;
import edu.sc.geography.map.event.LayerEvent;
import edu.sc.geography.map.event.LayerListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.geotools.data.shapefile.shp.ShapeType;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The map window over a 2x2 grid of unit squares read from a shapefile: ids 0 (0,0), 1 (1,0),
 * 2 (0,1), 3 (1,1) by lower-left corner.
 */
public class MapTest {

	private JFrame frame;
	private Map map;
	private Layer layer;
	/**
	 * Each selection event's array in arrival order; last() reads the newest.
	 */
	private List<int[]> selections = new ArrayList<int[]>();
	private List<Integer> indications = new ArrayList<Integer>();

	/**
	 * Square i has lower-left corner (i % 2, i / 2); the squares are written to a temporary
	 * shapefile and read back through MapUtil, so the layer's shapes come from the reader.
	 */
	static Shape[] grid() throws Exception {
		GeneralPath[] squares = new GeneralPath[4];
		for (int i = 0; i < 4; i++) {
			int x = i % 2, y = i / 2;
			squares[i] = new GeneralPath();
			squares[i].moveTo(x, y);
			squares[i].lineTo(x, y + 1);
			squares[i].lineTo(x + 1, y + 1);
			squares[i].lineTo(x + 1, y);
			squares[i].closePath();
		}
		File dir = Files.createTempDirectory("grid").toFile();
		String base = new File(dir, "grid").getPath();
		ShapefileDataReader.writeShapes(squares, base, ShapeType.POLYGON);
		return MapUtil.createPolygons(base + ".shp");
	}

	@Before
	public void setUp() throws Exception {
		final Shape[] shapes = grid();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame = new JFrame("Map");
				map = new Map();
				frame.getContentPane().add(map);
				// The panel's own size, smaller than the frame by its insets, is what the fit
				// uses.
				frame.setSize(420, 420);
				frame.setVisible(true);
				layer = map.addDataLayer(shapes, 5);
				map.addSelectionListener(new SelectionListener() {
					public void selectionChanged(SelectionEvent e) {
						selections.add(e.getSelection());
					}
				});
				map.addIndicationListener(new IndicationListener() {
					public void indicationChanged(IndicationEvent e) {
						indications.add(e.getIndication());
					}
				});
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.dispose();
			}
		});
	}

	/**
	 * Dispatches on the event thread and waits, so the map's listeners have run when it returns.
	 */
	private void mouse(final int id, final int x, final int y, final int mods, final int button) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				map.dispatchEvent(new MouseEvent(map, id, System.currentTimeMillis(), mods, x, y, 1, false, button));
			}
		});
	}

	/**
	 * Press and drag carry BUTTON1_DOWN_MASK with mods; release carries only mods since the button
	 * is up by then.
	 */
	private void drag(int x1, int y1, int x2, int y2, int mods) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x1, y1, mods | InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
		mouse(MouseEvent.MOUSE_DRAGGED, x2, y2, mods | InputEvent.BUTTON1_DOWN_MASK, MouseEvent.NOBUTTON);
		mouse(MouseEvent.MOUSE_RELEASED, x2, y2, mods, MouseEvent.BUTTON1);
	}

	private void click(int[] p, int mods) throws Exception {
		// A drag of zero length: press and release at one point.
		drag(p[0], p[1], p[0], p[1], mods);
	}

	/** screen position of a world point */
	private int[] screen(double x, double y) {
		// Screen y grows downward, so y is measured down from ymax.
		return new int[] { (int) Math.round((x - map.xmin) * map.scale + map.xOffset),
				(int) Math.round((map.ymax - y) * map.scale + map.yOffset) };
	}

	/** world position of a screen point: the inverse of the map's transform */
	private double[] world(int sx, int sy) {
		return new double[] { (sx - map.xOffset) / map.scale + map.xmin, map.ymax - (sy - map.yOffset) / map.scale };
	}

	@Test
	public void fitsZoomsPansAndReturnsToFullExtent() throws Exception {
		// full extent: the 2x2 box fills the panel less the 10-pixel margins
		int side = Math.min(map.getWidth(), map.getHeight()) - 20;
		// The grid is 2 units across, so the scale is side / 2; e.g. a 380-pixel-high panel gives
		// side 360 and scale 180.
		assertEquals(side / 2.0, map.getCurrentScale(), 1e-9);
		// Layer shapes are in screen pixels, so the upper-left square's top-left corner is
		// compared with screen(0, 2) to within a pixel of rounding.
		Rectangle2D b = layer.getShapes()[2].getBounds2D(); // upper-left square
		int[] p = screen(0, 2);
		assertEquals(p[0], b.getMinX(), 1);
		assertEquals(p[1], b.getMinY(), 1);
		double[] w = world(p[0], p[1]);
		assertEquals(0, w[0], 1e-6);
		assertEquals(2, w[1], 1e-6);

		// zoom in with a click: scale doubles about the clicked point
		double full = map.getCurrentScale();
		map.setMode(Map.MODE_ZOOM_IN);
		int[] c = screen(1.5, 1.5);
		click(c, 0);
		// The scale doubles and the clicked world point stays under the cursor to within 0.01
		// units.
		assertEquals(2 * full, map.getCurrentScale(), 1e-9);
		w = world(c[0], c[1]);
		assertEquals(1.5, w[0], 0.01);
		assertEquals(1.5, w[1], 0.01);

		// pan: a drag moves the shapes by the drag
		map.setMode(Map.MODE_PANNING);
		double x0 = layer.getShapes()[0].getBounds2D().getX();
		drag(100, 100, 130, 120, 0);
		// A 30-pixel drag to the right moves every shape 30 pixels in x.
		assertEquals(x0 + 30, layer.getShapes()[0].getBounds2D().getX(), 1e-6);

		// wheel zooms out, then Full Extent from the right-click popup refits
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				map.dispatchEvent(new java.awt.event.MouseWheelEvent(map, MouseEvent.MOUSE_WHEEL, 0, 0, 50, 50, 0,
						false, java.awt.event.MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
			}
		});
		// One notch of wheel rotation scales by 0.8.
		assertEquals(2 * full * 0.8, map.getCurrentScale(), 1e-9);
		// a touchpad's part of a notch (rotation 0) does not zoom
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				map.dispatchEvent(new java.awt.event.MouseWheelEvent(map, MouseEvent.MOUSE_WHEEL, 0, 0, 50, 50, 50, 50, 0,
						false, java.awt.event.MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 0, -0.3));
			}
		});
		assertEquals(2 * full * 0.8, map.getCurrentScale(), 1e-9);
		// A right-button press shows the popup held in map.popup.
		mouse(MouseEvent.MOUSE_PRESSED, 50, 50, InputEvent.BUTTON3_DOWN_MASK, MouseEvent.BUTTON3);
		JPopupMenu popup = map.popup;
		assertTrue(popup.isVisible());
		for (MenuElement m : popup.getSubElements())
			if (((JMenuItem) m).getText().equals("Full Extent"))
				((JMenuItem) m).doClick();
		// Full Extent restores the fit scale found at the start.
		assertEquals(full, map.getCurrentScale(), 1e-9);
	}

	@Test
	public void rectangleAndShiftSelectionFireSelectionEvents() throws Exception {
		int[] a = screen(0.2, 0.2), b = screen(1.8, 0.8);
		// The rectangle spans x 0.2 to 1.8 and y 0.2 to 0.8, inside the lower row only.
		drag(a[0], a[1], b[0], b[1], 0); // the two lower squares
		assertArrayEquals(new int[] { 0, 1 }, last());
		// shift: the rectangle toggles, removing 1 and adding 3
		a = screen(1.2, 0.2);
		b = screen(1.8, 1.8);
		// Covers squares 1 and 3; with shift each is toggled, so 1 leaves and 3 joins.
		drag(a[0], a[1], b[0], b[1], InputEvent.SHIFT_DOWN_MASK);
		assertArrayEquals(new int[] { 0, 3 }, last());
		// shift-click subtracts a selected square and adds an unselected one
		click(screen(0.5, 0.5), InputEvent.SHIFT_DOWN_MASK);
		assertArrayEquals(new int[] { 3 }, last());
		click(screen(0.5, 1.5), InputEvent.SHIFT_DOWN_MASK);
		// A newly added id is appended, giving 3 then 2 rather than sorted ids.
		assertArrayEquals(new int[] { 3, 2 }, last());
		assertArrayEquals(new int[] { 3, 2 }, map.getSelection()[0]);
		// a plain click selects one, a click outside clears
		click(screen(1.5, 0.5), 0);
		assertArrayEquals(new int[] { 1 }, last());
		// Pixel (2, 2) is inside the 10-pixel margin and outside every square, so the event
		// carries an empty array and getSelection()[0] becomes null.
		click(new int[] { 2, 2 }, 0);
		assertEquals(0, last().length);
		assertNull(map.getSelection()[0]);
	}

	@Test
	public void clickSelectsTheNearestPointWithinTenPixels() throws Exception {
		GeneralPath[] pts = new GeneralPath[4];
		for (int i = 0; i < 4; i++) {
			pts[i] = new GeneralPath();
			pts[i].moveTo(i % 2 + 0.5, i / 2 + 0.5);
		}
		// a layer of an unknown type is not added and takes no slot
		assertNull(map.addDataLayer(pts, 2));
		// Type 2 was rejected without taking a slot, so this point layer is layer 1.
		map.addDataLayer(pts, 1);
		map.setSelectionLayer(1);
		int[] p = screen(1.5, 1.5);
		// An offset of (6, -5) is about 7.8 pixels from point 3, within the ten-pixel pick radius.
		click(new int[] { p[0] + 6, p[1] - 5 }, 0);
		assertArrayEquals(new int[] { 3 }, last());
		// the selected point's label is drawn beside the point
		map.setLabel(new String[] { "W", "W", "W", "W" }, 1);
		map.setLabelColor(Color.magenta, 1);
		map.setLabelVisible(true, 1);
		BufferedImage img = new BufferedImage(map.getWidth(), map.getHeight(), BufferedImage.TYPE_INT_RGB);
		map.paint(img.getGraphics());
		int labelPixels = 0;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if (img.getRGB(x, y) == Color.magenta.getRGB()) {
					labelPixels++;
					// Every magenta pixel must lie within 20 pixels of the selected point.
					assertTrue(Math.abs(x - p[0]) < 20 && Math.abs(y - p[1]) < 20);
				}
		assertTrue(labelPixels > 0);
		click(new int[] { p[0] + 12, p[1] }, 0); // too far: cleared
		assertEquals(0, last().length);

		// only the indicated point is drawn enlarged
		map.setLabelVisible(false, 1);
		// Baseline image without labels; the indicated image is compared with it pixel by pixel.
		map.paint(img.getGraphics());
		BufferedImage indicated = new BufferedImage(map.getWidth(), map.getHeight(), BufferedImage.TYPE_INT_RGB);
		map.setIndicationEnabled(true);
		map.setIndicationLayer(1);
		map.setIndication(3);
		map.paint(indicated.getGraphics());
		int changed = 0;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if (img.getRGB(x, y) != indicated.getRGB(x, y)) {
					changed++;
					assertTrue(Math.abs(x - p[0]) < 20 && Math.abs(y - p[1]) < 20);
				}
		assertTrue(changed > 0);
	}

	private int[] last() {
		return selections.get(selections.size() - 1);
	}

	@Test
	public void mouseOverIndicatesAndColorEventsPaint() throws Exception {
		int[] p = screen(0.5, 1.5);
		mouse(MouseEvent.MOUSE_MOVED, p[0], p[1], 0, MouseEvent.NOBUTTON);
		mouse(MouseEvent.MOUSE_MOVED, p[0] + 1, p[1], 0, MouseEvent.NOBUTTON); // same square: no new event
		mouse(MouseEvent.MOUSE_EXITED, 0, 0, 0, MouseEvent.NOBUTTON);
		// A move into square 2 indicates 2, and leaving the map indicates -1.
		assertEquals(Arrays.asList(2, -1), indications);

		Color[] colors = { Color.red, Color.green, Color.blue, Color.magenta };
		// Colors are given per id, so square i's centre must paint colors[i].
		map.colorArrayChanged(new ColorArrayEvent(this, colors));
		BufferedImage img = new BufferedImage(map.getWidth(), map.getHeight(), BufferedImage.TYPE_INT_RGB);
		map.paint(img.getGraphics());
		for (int i = 0; i < 4; i++) {
			p = screen(i % 2 + 0.5, i / 2 + 0.5);
			assertEquals(colors[i].getRGB(), img.getRGB(p[0], p[1]));
		}
	}

	@Test
	public void layerEventsCarryTheirCodes() throws Exception {
		final List<Integer> codes = new ArrayList<Integer>();
		// The same listener is on the layer and on the map's layer control, and every event must
		// name this layer.
		LayerListener l = new LayerListener() {
			public void layerChanged(LayerEvent e) {
				assertSame(layer, e.getLayer());
				codes.add(e.getType());
			}
		};
		layer.addLayerListener(l);
		map.addLayerControlListener(l);
		layer.selectionChanged(new SelectionEvent(this, new int[] { 1 }));
		layer.indicationChanged(new IndicationEvent(this, 2));
		layer.colorArrayChanged(new ColorArrayEvent(this, new Color[3])); // wrong length: ignored
		layer.colorArrayChanged(new ColorArrayEvent(this, new Color[] { Color.red, Color.red, Color.red, Color.red }));
		map.setLayerBoundaryVisible(false, 0);
		map.setLayerFill(true, 0);
		// Codes in call order: selection 1111, indication 2222, colors 3333, boundary off 66661,
		// fill on 55550; the length-3 color array fired nothing.
		assertEquals(Arrays.asList(1111, 2222, 3333, 66661, 55550), codes);
		assertArrayEquals(new int[] { 1 }, map.getSelection()[0]);
		// The accepted colors are stored per id, so id 3 is red.
		assertEquals(Color.red, map.getLayerColors(0)[3]);

		// 4444 (a matrix refit) makes the map return to its full extent
		double full = map.getCurrentScale();
		map.zoom(2, 10, 10);
		layer.fireLayerChanged(new LayerEvent(layer, 4444));
		assertEquals(full, map.getCurrentScale(), 1e-9);
	}

	@Test
	public void flowSymbolsAreDrawnBetweenUnitCentroids() throws Exception {
		// The squares' centroids are the flow end points; flows 0 to 1, 1 to 0 and 2 to 3 are
		// nonzero off the diagonal, and the diagonal holds a value per node.
		double[][] xy = MapUtil.getPolygonCentroids(layer.getOrigionalShapes());
		float[][] flows = new float[4][4];
		flows[0][1] = 50;
		flows[1][0] = 10;
		flows[2][3] = 30;
		for (int i = 0; i < 4; i++)
			flows[i][i] = 20 + i;
		SymbolLineAndNodes nodes = new SymbolLineAndNodes(layer, true, true);
		nodes.setData(1 / map.getCurrentScale(), xy, flows, 0f);
		SymbolLine lines = new SymbolLine(layer, true, true);
		lines.setData(1 / map.getCurrentScale(), xy, flows, 0f, null);
		map.addSymbolLayer(nodes);
		map.addSymbolLayer(lines);
		assertEquals(7, nodes.getShapes().length); // 3 flows and 4 nodes
		assertEquals(3, lines.getShapes().length); // the flows only
		// the flows are on the screen: the 0 -> 1 flow crosses the middle of the lower border
		int[] mid = screen(1, 0.5);
		boolean crossed = false;
		// Each flow shape is tested against a 6x6 box centred on that point.
		for (Shape s : lines.shapes)
			crossed |= s.intersects(mid[0] - 3, mid[1] - 3, 6, 6);
		assertTrue(crossed);
		BufferedImage img = new BufferedImage(map.getWidth(), map.getHeight(), BufferedImage.TYPE_INT_RGB);
		map.paint(img.getGraphics());
		int[] p = screen(0.2, 0.2); // off the flows: plain fill
		// Away from the flows the square keeps its light gray fill, while the border midpoint does
		// not.
		assertEquals(Color.lightGray.getRGB(), img.getRGB(p[0], p[1]));
		assertNotEquals(Color.lightGray.getRGB(), img.getRGB(mid[0], mid[1]));

		// key F enlarges the symbols, key 3 resets them
		double w = width(lines.shapes[0]);
		key(KeyEvent.VK_F);
		// Enlarging multiplies the thickness by 1.2, checked to 0.001.
		assertEquals(w * 1.2, width(lines.shapes[0]), 1e-3);
		key(KeyEvent.VK_3);
		assertEquals(w, width(lines.shapes[0]), 1e-3);
	}

	/** the width of a horizontal flow */
	private static double width(Shape s) {
		// For a horizontal shape the bounds' height is its thickness.
		return new java.awt.geom.Area(s).getBounds2D().getHeight();
	}

	/**
	 * Dispatches a KEY_PRESSED event on the event thread and waits for it.
	 */
	private void key(final int code) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				map.dispatchEvent(new KeyEvent(map, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
			}
		});
	}
}
