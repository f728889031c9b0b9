/*
 * Exercises the density plot of a two-dimensional subspace read from a temporary CSV. One test
 * drags the threshold line and clicks the control bar, and another uses the zoom buttons. Dense
 * cells are painted red, so each change is judged by counting red pixels in an offscreen paint.
 * The remaining tests check that the bean infos resolve their properties and load their icons, and
 * that the cluster viewer and ordering panel receive the subspace's dense cells.
 */
package edu.sc.geography.vis.hd;

import static org.junit.Assert.*;

import edu.psu.geovista.ui.event.ColorArrayEvent;
import edu.psu.geovista.ui.event.ColorArrayListener;
import edu.sc.geography.data.ReadCSVFile;
import edu.sc.geography.dimension.hypertree.SubSpace;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.Test;

public class HDDensityPlotTest {

	/** 60 points: a dense corner, a looser middle and a few scattered ones */
	static SubSpace subspace() throws Exception {
		File f = File.createTempFile("density", ".csv");
		FileWriter w = new FileWriter(f);
		w.write("x,y\n");
		for (int i = 0; i < 60; i++) {
			// Items 0 to 29 fall in a 3 x 2 patch at the origin, 30 to 49 in a 7 x 5 patch at (40,
			// 50), and 50 to 59 on a diagonal from (0, 100) to (90, 10), spaced 10 apart.
			double x = i < 30 ? i % 3 : i < 50 ? 40 + i % 7 : 10 * (i - 50);
			double y = i < 30 ? i % 2 : i < 50 ? 50 + i % 5 : 100 - 10 * (i - 50);
			w.write(x + "," + y + "\n");
		}
		w.close();
		// The CSV is read with its header row, and both columns, 0 and 1, form the subspace.
		SubSpace s = new SubSpace(new ReadCSVFile(f.getAbsolutePath(), true).getDataSetByInstances(),
				new int[] { 0, 1 }, -1001);
		f.delete();
		return s;
	}

	private static int redPixels(HDDensityPlotCanvas c) {
		// The image is sized to the canvas as it is now, so the layout must already be done when
		// this is called.
		BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		c.paint(g);
		int n = 0;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if (img.getRGB(x, y) == Color.red.getRGB())
					n++;
		return n;
	}

	private static void mouse(HDDensityPlotCanvas c, int id, int y) {
		// Every event is at x = 100, the same column that the threshold-line search scans.
		c.dispatchEvent(new MouseEvent(c, id, 0, 0, 100, y, 1, false));
	}

	@Test
	public void draggingTheThresholdChangesTheDenseCellsAndFiresTheEvent() throws Exception {
		SubSpace s = subspace();
		HDDensityPlot plot = new HDDensityPlot();
		final List<HDDensityPlotEvent> events = new ArrayList<HDDensityPlotEvent>();
		plot.addHDDensityPlotListener(new HDDensityPlotListener() {
			public void densityThresholdChanged(HDDensityPlotEvent e) {
				events.add(e);
			}
		});
		plot.setSubspace(s);
		plot.setSize(400, 300);
		// The plot is never shown, so its layout is done by hand; this gives the canvas and the
		// control sizes before painting.
		plot.doLayout();
		plot.control.doLayout();
		HDDensityPlotCanvas canvas = plot.canvas;
		int dense = plot.getDenseCells().length;
		int red = redPixels(canvas);
		assertTrue(dense >= 2 && red > 0);
		// Events fired during setup are dropped, so that only the drag's event is counted.
		events.clear();

		// the threshold line: where the blue line is drawn
		BufferedImage img = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
		canvas.paint(img.getGraphics());
		int ty = -1;
		// The last blue row in column 100 is taken as the threshold line.
		for (int y = 0; y < img.getHeight(); y++)
			if (img.getRGB(100, y) == Color.blue.getRGB())
				ty = y;
		mouse(canvas, MouseEvent.MOUSE_PRESSED, ty);
		mouse(canvas, MouseEvent.MOUSE_DRAGGED, ty - 20);
		mouse(canvas, MouseEvent.MOUSE_RELEASED, ty - 20);
		assertEquals(1, events.size());
		assertSame(plot, events.get(0).getSource());
		assertTrue(s.getDensityThreshold() > 0);
		assertTrue(plot.getDenseCells().length < dense);
		assertTrue(redPixels(canvas) < red);

		// a negative threshold is ignored; a click on the control's bar sets it
		double t = s.getDensityThreshold();
		plot.thresholdChanged(-1);
		assertEquals(t, s.getDensityThreshold(), 0);
		plot.control.getComponent(0).dispatchEvent(new MouseEvent(plot.control.getComponent(0),
				MouseEvent.MOUSE_RELEASED, 0, 0, 10, 5, 1, false));
		// The release near the bar's left end is expected to set a threshold within 0.05 of 0 and
		// to fire the second event.
		assertEquals(0, s.getDensityThreshold(), 0.05);
		assertEquals(2, events.size());
	}

	@Test
	public void zoomButtonsRescaleThePlot() throws Exception {
		HDDensityPlot plot = new HDDensityPlot();
		plot.setSubspace(subspace());
		plot.setSize(400, 300);
		plot.doLayout();
		plot.control.doLayout();
		int red = redPixels(plot.canvas);
		List<AbstractButton> buttons = new ArrayList<AbstractButton>();
		// The control's second child holds the zoom buttons, with Zoom In first.
		java.awt.Container p = (java.awt.Container) plot.control.getComponent(1);
		for (int i = 0; i < p.getComponentCount(); i++)
			buttons.add((AbstractButton) p.getComponent(i));
		assertEquals("Zoom In", buttons.get(0).getText());
		buttons.get(0).doClick();
		// points above the new top leave the plot area, so fewer red pixels show
		assertTrue(redPixels(plot.canvas) != red);
		buttons.get(1).doClick();
		// The second button must undo the zoom exactly, restoring the original red pixel count.
		assertEquals(red, redPixels(plot.canvas));
	}

	@Test
	public void beanInfosResolveTheirPropertiesAgainstTheBeans() throws Exception {
		BeanInfo[] infos = { new HDClusterViewerBeanInfo(), new HDClusterOrderingControlPanelBeanInfo(),
				new HDDensityPlotBeanInfo() };
		// These are the property names each bean info must list, in order, space separated.
		String[] expected = { "selectionColor subspace", "points subspace subSpace", "denseCells subspace" };
		for (int b = 0; b < infos.length; b++) {
			PropertyDescriptor[] pds = infos[b].getPropertyDescriptors();
			assertNotNull(expected[b], pds);
			String names = "";
			for (PropertyDescriptor pd : pds) {
				names += " " + pd.getName();
				// Each descriptor must resolve to at least one accessor on its bean.
				assertTrue(pd.getReadMethod() != null || pd.getWriteMethod() != null);
			}
			assertEquals(expected[b], names.trim());
		}
		assertNotNull(Introspector.getBeanInfo(HDClusterViewer.class));
	}

	@Test
	public void beanInfosLoadTheirIcons() throws Exception {
		String[] names = { "vis.hd.HDClusterViewer", "vis.hd.HDClusterOrderingControlPanel", "vis.hd.HDDensityPlot",
				"vis.spatial.SpatialEdgeViewer", "dimension.DimensionSelection_New", "dimension.HistogramControl",
				"dimension.ordering.NullSorting", "dimension.ordering.MSTBasedSorting", "dimension.measure.ChiSquareCalculator",
				"dimension.measure.ConditionalEntropyCalculator", "dimension.measure.CorrelationCalculator",
				"dimension.measure.KullbackLeiblerDivergenceCalculator" };
		for (String name : names) {
			// Each name is completed to a class under edu.sc.geography with the suffix BeanInfo
			// and built through its no-argument constructor; each must supply a 16 x 16 colour
			// icon.
			BeanInfo info = (BeanInfo) Class.forName("edu.sc.geography." + name + "BeanInfo").getDeclaredConstructor().newInstance();
			assertNotNull(name, info.getIcon(BeanInfo.ICON_COLOR_16x16));
		}
	}

	@Test
	public void clusterBeansShowAndOrderTheDenseCellsOfASubspace() throws Exception {
		SubSpace s = subspace();
		HDClusterViewer viewer = new HDClusterViewer();
		final Color[][] colors = new Color[1][];
		viewer.addColorArrayListener(new ColorArrayListener() {
			public void colorArrayChanged(ColorArrayEvent e) {
				colors[0] = e.getColors();
			}
		});
		viewer.setSubspace(s);
		int count = 0;
		// This totals the item counts of all dense cells; the viewer must give a colour to exactly
		// that many items and leave the rest null.
		for (int i = 0; i < s.getDenseCells().length; i++)
			count += s.getDenseCells()[i].getCount();
		int shown = 0;
		for (Color c : colors[0])
			if (c != null)
				shown++;
		assertEquals(count, shown);

		HDClusterOrderingControlPanel panel = new HDClusterOrderingControlPanel();
		panel.setSubspace(s);
		assertSame(s, panel.getSubSpace());
		// The panel must offer one point per dense cell.
		assertEquals(s.getDenseCells().length, panel.getPoints().length);
	}
}
