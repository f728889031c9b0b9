/*
 * Drives a HistogramControl through its class-count box, a mouse drag of a break line on its
 * HistogramPanel, the ramp color dialog and manual breaks. A listener added in setUp records
 * classification events and color events in separate lists, so each assertion can count what one
 * action fired.
 */
package edu.sc.geography.dimension;

import static edu.sc.geography.dimension.DimensionSelection_NewTest.find;
import static edu.sc.geography.dimension.FeatureSelection4Test.press;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HistogramControlTest {

	private HistogramControl control;
	private List<ClassificationEvent> classified = new ArrayList<ClassificationEvent>();
	private List<ClassificationEvent> colored = new ArrayList<ClassificationEvent>();

	@Before
	public void setUp() {
		control = new HistogramControl();
		control.addClassificationListener(new ClassificationListener() {
			public void classificationChangedEvent(ClassificationEvent e) { classified.add(e); }
			public void colorChangedEvent(ClassificationEvent e) { colored.add(e); }
		});
	}

	@After
	public void tearDown() {
		for (Window w : Window.getWindows()) w.dispose();
	}

	/**
	 * The control is packed into a visible frame so the panel has a size for painting and for
	 * mouse coordinates.
	 */
	private void show() {
		JFrame f = new JFrame();
		f.getContentPane().add(control);
		f.pack();
		f.setVisible(true);
	}

	/**
	 * A 10x10 grid holding 0 to 99 row by row, so the value range is 0 to 99.
	 */
	private static double[][] values() {
		double[][] v = new double[10][10];
		for (int i = 0; i < 100; i++) v[i / 10][i % 10] = i;
		return v;
	}

	@Test
	public void classesDraggedBreaksAndColorRampEachFireAnEvent() throws Exception {
		control.setData(values(), false);
		show();
		// the number of classes typed in the box
		JTextField box = find(control, JTextField.class);
		// Five classes is the count the box starts with.
		assertEquals("5", box.getText());
		box.setText("4");
		box.postActionEvent();
		assertEquals(1, classified.size());
		// Equal intervals: (99 - 0) / 4 = 24.75 per class.
		assertArrayEquals(new double[] {0, 24.75, 49.5, 74.25, 99}, classified.get(0).getBreaks(), 1e-9);
		assertEquals(4, classified.get(0).getColors().length);

		// dragging the first break line to the right
		HistogramPanel panel = find(control, HistogramPanel.class);
		// The first pure red pixel column in the middle row is taken as the first inner break
		// line.
		int x = firstRedColumn(panel);
		int y = panel.getHeight() / 2;
		mouse(panel, MouseEvent.MOUSE_PRESSED, x, y);
		mouse(panel, MouseEvent.MOUSE_DRAGGED, x + 120, y);
		mouse(panel, MouseEvent.MOUSE_RELEASED, x + 120, y);
		assertEquals(2, classified.size());
		double[] b = classified.get(1).getBreaks();
		// Only the dragged break moves, to a value between 35 and 49.5; the later breaks keep
		// theirs.
		assertTrue(b[1] > 35 && b[1] < 49.5);
		assertEquals(49.5, b[2], 1e-9);
		assertArrayEquals(b, control.getBreaks(), 0);

		// the color ramp: OK in the picker sends the ramp with the breaks
		press(control, "Color");
		JDialog dialog = null;
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof JDialog && "Ramp Color Picker".equals(((JDialog) w).getTitle()))
				dialog = (JDialog) w;
		// OK with the ramp unchanged sends its default colors, checked at both ends.
		press(dialog.getContentPane(), "OK");
		assertEquals(1, colored.size());
		Color[] cs = colored.get(0).getColors();
		assertEquals(4, cs.length);
		assertEquals(new Color(55, 0, 106), cs[0]);
		assertEquals(new Color(231, 223, 255), cs[3]);
		assertArrayEquals(b, colored.get(0).getBreaks(), 0);
		// the legend now shows the four colors with their lower bounds
		assertEquals(8, control.getLegend().getComponentCount());
		// Component 4 is the first label and 6 the third, after four color swatches.
		assertEquals("0.0", ((JLabel) control.getLegend().getComponent(4)).getText());
		assertEquals(">=49.5", ((JLabel) control.getLegend().getComponent(6)).getText());
	}

	@Test
	public void manualBreaksOverrideAndNewDataKeepTheClassCount() {
		control.setData(values(), true, new double[] {0, 10, 99});
		assertArrayEquals(new double[] {0, 10, 99}, control.getBreaks(), 0);
		assertArrayEquals(new double[] {0, 10, 99}, classified.get(0).getBreaks(), 0);
		// equal intervals over the new values, as many classes as before
		control.setData(new double[][] {{2, Double.NaN, 6}}, true);
		// Three breaks before mean two classes; over 2 to 6 with the NaN left out this gives 2, 4,
		// 6.
		assertArrayEquals(new double[] {2, 4, 6}, control.getBreaks(), 1e-9);
	}

	/**
	 * Paints the panel into an image on the event thread and returns the first column whose
	 * middle-row pixel is Color.red, or -1 if none is.
	 */
	private static int firstRedColumn(final HistogramPanel panel) throws Exception {
		final BufferedImage img = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Graphics g = img.getGraphics();
				panel.print(g);
				g.dispose();
			}
		});
		for (int x = 0; x < img.getWidth(); x++)
			if (img.getRGB(x, panel.getHeight() / 2) == Color.red.getRGB()) return x;
		return -1;
	}

	private static void mouse(HistogramPanel p, int id, int x, int y) {
		// Only the drag carries BUTTON1_DOWN_MASK; the event goes straight to the panel on the
		// calling thread.
		p.dispatchEvent(new MouseEvent(p, id, System.currentTimeMillis(),
				id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0, x, y, 1, false, MouseEvent.BUTTON1));
	}
}
