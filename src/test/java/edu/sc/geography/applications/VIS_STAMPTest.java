/*
 * Runs the VIS_STAMP window through its menus with helpers statically imported from AnalyzersTest,
 * which find components, click them and wait on the event thread. Each test gets a new temporary
 * folder holding a four-unit shapefile and a csv of unit-by-year values. The test opens both
 * through the file choosers and submits variables. It waits until the observation colours reach
 * the space-time matrix and the map matrix, then checks selection, indication, row order and menu
 * effects. tearDown disposes the windows and deletes the folder.
 */
package edu.sc.geography.applications;

import static edu.sc.geography.vis.spatial.interaction.AnalyzersTest.*;
import static org.junit.Assert.*;

import edu.sc.geography.SOM.SomUmat;
import edu.sc.geography.map.Map;
import edu.sc.geography.map.MapMatrix;
import edu.sc.geography.vis.spatial.interaction.AnalyzersTest.Cond;
import edu.sc.geography.vis.spatial.interaction.SpaceTimeMatrix;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Collection;

import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class VIS_STAMPTest {

	private VIS_STAMP vis;
	private File dir;

	@Before
	public void setUp() throws Exception {
		dir = Files.createTempDirectory("visstamp").toFile();
		// Shapes are named "1" to "4"; the matrix rows are looked up by these names later.
		shapefile(new File(dir, "units").getPath(), new String[] { "1", "2", "3", "4" });
		// A: units 1 and 3 alike, 2 and 4 alike (unit 4 has 0 in 2003); B varies with the year
		StringBuffer sta = new StringBuffer("GEO,YEAR,A,B\n");
		// Rows go unit by unit, then year by year, so observation = (unit - 1) * 4 + (year -
		// 2000): unit 2 in 2001 is 5 and unit 4 in 2003 is 15. For example, A is 1.32 for unit 3
		// in 2002 and 10.2 for unit 2 in 2000, and B is the year offset plus the unit.
		for (int g = 1; g <= 4; g++)
			for (int y = 2000; y < 2004; y++)
				sta.append(g + "," + y + "," + (g == 4 && y == 2003 ? 0 : (g % 2 == 1 ? 1 : 10) + g * 0.1 + (y - 2000) * 0.01) + ","
						+ (y - 2000 + g) + "\n");
		write(new File(dir, "sta.csv").getPath(), sta.toString());
		edt(new Runnable() {
			public void run() {
				// The window is built, sized and shown on the event thread before any test step
				// runs.
				vis = new VIS_STAMP();
				vis.setSize(1200, 920);
				vis.setVisible(true);
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		disposeAll();
		for (File f : dir.listFiles())
			f.delete();
		dir.delete();
	}

	/**
	 * Queued, so a modal dialog opened by the item does not block the test thread.
	 */
	private void menu(String item) {
		clickLater(button(vis.getJMenuBar(), item));
	}

	private JList open() throws Exception {
		menu("Open Shape/Data Files...");
		// The two choosers open one after the other and are answered in that order: shapefile
		// first, then csv.
		approveChooser(new File(dir, "units.shp"));
		approveChooser(new File(dir, "sta.csv"));
		final JList[] list = new JList[1];
		waitFor(new Cond() {
			public boolean ok() {
				list[0] = find(vis, JList.class);
				// The data is loaded once the variable list holds its 4 entries; index 2 is A and
				// index 3 is B.
				return list[0] != null && list[0].getModel().getSize() == 4;
			}
		});
		return list[0];
	}

	/** chooses the variables, submits them and the weights */
	private void analyse(final JList list, final int[] vars) throws Exception {
		// Returns without waiting for results; callers wait through waitForColors.
		edt(new Runnable() {
			public void run() {
				list.setSelectedIndices(vars);
				button(vis, "Submit Variables").doClick();
				button(vis, "Multivariate/Univariate").doClick();
			}
		});
	}

	/**
	 * m picks the m-th Map inside the map matrix, whose layer 0 holds the units; the result is
	 * null before the matrix exists.
	 */
	private Color[] mapColors(int m) {
		return find(vis, MapMatrix.class) == null ? null : findAll(find(vis, MapMatrix.class), Map.class).get(m).getLayerColors(0);
	}

	/** waits until the observation colours of the PCP reach the matrix and the map matrix */
	private Color[] waitForColors() throws Exception {
		waitFor(new Cond() {
			public boolean ok() {
				return vis.spacetimeMatrix != null && field(vis.spacetimeMatrix, "observationColors") != null;
			}
		});
		// Colours are indexed by observation number as laid out in setUp.
		Color[] colors = (Color[]) field(vis.spacetimeMatrix, "observationColors");
		// observation 0 is unit 1 in 2000, shape 0 of the first map
		assertEquals(colors[0], mapColors(0)[0]);
		// Observation 5 is unit 2 in 2001, so it is shape 1 of map 1.
		assertEquals(colors[5], mapColors(1)[1]);
		return colors;
	}

	@Test
	public void openOneVariableClassesAndRowOrdering() throws Exception {
		JList list = open();
		assertEquals("A", list.getModel().getElementAt(2).toString());
		analyse(list, new int[] { 2 });
		Color[] colors = waitForColors();
		// Observation 0 (A = 1.1) and observation 4 (A = 10.2) must fall in different classes.
		assertNotEquals(colors[0], colors[4]);
		// the cell of value 0 (unit 4 in 2003, observation 15) is drawn in its colour too
		assertEquals(colors[15].getRGB() & 0xffffff, pixel(vis.spacetimeMatrix, index(rows(vis.spacetimeMatrix), "4"), 3) & 0xffffff);
		// rows in optimal order: 1 next to 3
		assertEquals(1, Math.abs(index(rows(vis.spacetimeMatrix), "1") - index(rows(vis.spacetimeMatrix), "3")));
		// Original order lists the rows as they appear in the shapefile.
		menu("Rows: Original");
		waitFor(new Cond() {
			public boolean ok() {
				return names(rows(vis.spacetimeMatrix)).equals("[1, 2, 3, 4]");
			}
		});
		menu("Rows: Optimal (Complete Linkage)");
		waitFor(new Cond() {
			public boolean ok() {
				return Math.abs(index(rows(vis.spacetimeMatrix), "1") - index(rows(vis.spacetimeMatrix), "3")) == 1;
			}
		});
	}

	@Test
	public void severalVariablesTrainTheSom() throws Exception {
		// Indices 2 and 3 select both A and B.
		analyse(open(), new int[] { 2, 3 });
		waitForColors();
		final SomUmat som = (SomUmat) field(vis, "somumat");
		final JInternalFrame pcp = frame(vis, "PCP");
		assertTrue(pcp.isVisible());
		// Choosing 15 x 15 retrains the SOM; the wait ends once its x dimension is 15.
		menu("15 x 15");
		waitFor(new Cond() {
			public boolean ok() {
				return som.getSOM() != null && som.getSOM().getCodes().getXdim() == 15;
			}
		});
		// The size chooser must now show its third option.
		assertEquals(2, som.somSizeOptions.getSelectedIndex());
		assertTrue(frame(vis, "SOM").isVisible());
	}

	@Test
	public void selectionAndIndicationAreLinked() throws Exception {
		analyse(open(), new int[] { 2 });
		waitForColors();
		SpaceTimeMatrix stm = vis.spacetimeMatrix;
		final MapMatrix mm = find(vis, MapMatrix.class);
		final Map map2001 = findAll(mm, Map.class).get(1);

		// matrix -> maps: unit "4" in 2001 is shape 3 of the second map
		clickCell(stm, index(rows(stm), "4"), 1);
		// Row "4", column 1 is unit 4 in 2001, which is shape 3 of the second map.
		assertArrayEquals(new int[] { 3 }, map2001.getSelection()[0]);
		// The 2000 map must have nothing selected.
		assertNull(findAll(mm, Map.class).get(0).getSelection()[0]);

		// map -> matrix: shape 1 in 2001 is observation 5
		clickShape(map2001, 1);
		assertEquals("[5]", field(stm, "selection").toString());

		// indication both ways
		mouse(map2001, shapePoint(map2001, 0), false);
		// Shape 0 of the 2001 map is observation 1.
		assertEquals(1, field(stm, "indication"));
		// Row "2", column 3 is unit 2 in 2003, which is shape 1 of the fourth map.
		mouse((java.awt.Component) field(stm, "matrixPanel"), cellPoint(stm, index(rows(stm), "2"), 3), false);
		assertEquals(1, field(findAll(mm, Map.class).get(3), "indication"));
		// Indication moves away from the 2001 map, which is cleared to -1.
		assertEquals(-1, field(map2001, "indication"));
	}

	@Test
	public void menuItems() throws Exception {
		analyse(open(), new int[] { 2 });
		waitForColors();
		final MapMatrix mm = find(vis, MapMatrix.class);

		// maps per row: asks again after a non-positive and a non-numeric answer
		menu("Map Matrix Layout...");
		// "0" and "x" are each rejected with a Message dialog that has to be dismissed; "2" is
		// accepted.
		for (String answer : new String[] { "0", "x", "2" }) {
			Window input = window("Input");
			answer(find(input, JTextField.class), answer);
			clickLater(button(input, "OK"));
			if (!answer.equals("2"))
				clickLater(button(window("Message"), "OK"));
		}
		waitFor(new Cond() {
			public boolean ok() {
				return ((GridLayout) mm.getLayout()).getColumns() == 2;
			}
		});

		menu("View Background Color...");
		Window colors = window("View Background Color");
		final javax.swing.JColorChooser chooser = find(colors, javax.swing.JColorChooser.class);
		// The colour is set on the event thread, then OK is queued. The wait needs both the map
		// matrix and the matrix panel to turn black.
		edt(new Runnable() {
			public void run() {
				chooser.setColor(Color.black);
			}
		});
		clickLater(button(colors, "OK"));
		waitFor(new Cond() {
			public boolean ok() {
				return Color.black.equals(mm.getBackground())
						&& Color.black.equals(((java.awt.Component) field(vis.spacetimeMatrix, "matrixPanel")).getBackground());
			}
		});

		// Pairs of menu label and the title of the frame it raises.
		String[][] raise = { { "Control Panel", "Control" }, { "SOM", "SOM" }, { "Map Matrix", "MapMatrix" }, { "PCP", "PCP" },
				{ "Space-Time Matrix", "S-T Matrix" }, { "Help Contents", "A Guide To VIS-STAMP" } };
		for (final String[] r : raise) {
			menu(r[0]);
			waitFor(new Cond() {
				public boolean ok() {
					JInternalFrame f = frame(vis, r[1]);
					// Z-order 0 means the frame is in front of its siblings.
					return f.isVisible() && f.getParent().getComponentZOrder(f) == 0;
				}
			});
		}

		menu("About VIS-STAMP");
		clickLater(button(window("About VIS-STAMP"), "OK"));

		// exit asks first; answering No keeps the program
		menu("Exit");
		Window confirm = window("Confirmation");
		assertNotNull(find(confirm, JOptionPane.class));
		clickLater(button(confirm, "No"));
		waitFor(new Cond() {
			public boolean ok() {
				return !confirm.isShowing();
			}
		});
		// The window is still displayable, so answering No did not dispose it.
		assertTrue(vis.isDisplayable());
	}

	/** the colour painted at the centre of the matrix cell at display row r, column c */
	private static int pixel(SpaceTimeMatrix m, int r, int c) throws Exception {
		// The image takes the panel's current size; painting runs on the event thread, and the
		// pixel is read at cellPoint's position.
		final java.awt.Component panel = (java.awt.Component) field(m, "matrixPanel");
		final java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(panel.getWidth(), panel.getHeight(),
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		edt(new Runnable() {
			public void run() {
				panel.paint(img.getGraphics());
			}
		});
		java.awt.Point p = cellPoint(m, r, c);
		return img.getRGB(p.x, p.y);
	}

	private static void answer(final JTextField field, final String text) throws Exception {
		edt(new Runnable() {
			public void run() {
				field.setText(text);
			}
		});
	}
}
