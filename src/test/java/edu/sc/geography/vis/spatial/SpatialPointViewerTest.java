package edu.sc.geography.vis.spatial;

import static edu.sc.geography.vis.spatial.interaction.AnalyzersTest.*;
import static org.junit.Assert.*;

import edu.psu.geovista.ui.event.SelectionEvent;
import edu.sc.geography.data.spatial.SpatialPoint;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Test;

public class SpatialPointViewerTest {

	@After
	public void tearDown() throws Exception {
		disposeAll();
	}

	/** a selection is drawn on the points: one ratio for x and y, as in paintComponent */
	@Test
	public void selectionIsDrawnOnThePoints() throws Exception {
		final BufferedImage img = new BufferedImage(306, 106, BufferedImage.TYPE_INT_RGB);
		final SpatialPointViewer viewer = new SpatialPointViewer() {
			public Graphics getGraphics() {
				return img.getGraphics();
			}
		};
		viewer.setSize(306, 106);
		final SpatialPoint[] points = { new SpatialPoint(0, 0), new SpatialPoint(10, 10) };
		points[1].color = Color.red;
		// setPoints asks for a background map first
		Thread t = new Thread() {
			public void run() {
				viewer.setPoints(points);
			}
		};
		t.start();
		clickLater(button(window("Load Background Map"), "Cancel"));
		t.join(10000);

		viewer.selectionChanged(new SelectionEvent(this, new int[] { 1 }));
		// the ratio is min(300/10, 100/10) = 10: point (10, 10) is drawn at x 101, y 1
		assertEquals(Color.red.getRGB(), img.getRGB(103, 3));
		assertNotEquals(Color.red.getRGB(), img.getRGB(303, 3));
	}
}
