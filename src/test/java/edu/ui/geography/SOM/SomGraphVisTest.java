/*
 * Checks that flows given to SomGraphVis change the SOM viewer's rendering only when they join
 * items in different nodes. The component is built and sized on the event thread, and each
 * rendering is compared pixel for pixel with one made without flows.
 */
package edu.ui.geography.SOM;

import static edu.sc.geography.SOM.SomUmatTest.clusters;
import static edu.sc.geography.SOM.SomUmatTest.instances;
import static edu.sc.geography.SOM.SomUmatTest.trained;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import edu.sc.geography.SOM.SomUmat;
import edu.sc.geography.data.HD.BasicInstance;

import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class SomGraphVisTest {

	private SomGraphVis vis;
	private SOMGraphViewer viewer;

	private int[] render() throws Exception {
		final BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		// Paints on the event thread; the whole 400 by 400 image comes back row by row for array
		// comparison.
		SwingUtilities.invokeAndWait(() -> viewer.paint(img.getGraphics()));
		return img.getRGB(0, 0, 400, 400, null, 0, 400);
	}

	@Test
	public void flowsBetweenNodesAreDrawn() throws Exception {
		double[][] d = clusters(10);
		final BasicInstance[] data = instances(d);
		final SomUmat su = trained(d, 4, 3);
		SwingUtilities.invokeAndWait(() -> {
			vis = new SomGraphVis();
			vis.setAttNames(new String[] { "a", "b", "c" });
			vis.setDataCells(data);
			vis.setSomUmat(su);
			viewer = vis.getSomViewer();
			viewer.setSize(400, 400);
		});
		int[] plain = render();

		// item 0 and item 10 are in different clusters, so in different nodes
		float[][] flows = new float[20][20];
		flows[0][10] = 5;
		vis.setFlows(flows);
		assertFalse(java.util.Arrays.equals(plain, render()));

		// a flow between two items of one node is left out; null clears
		int same = 1;
		// Finds the first item after 0 with the same parent group; the loop relies on one
		// existing.
		while (data[same].getParentGroup() != data[0].getParentGroup())
			same++;
		flows = new float[20][20];
		flows[0][same] = 5;
		vis.setFlows(flows);
		// A flow inside one node must leave every pixel unchanged.
		assertArrayEquals(plain, render());
		vis.setFlows(null);
		assertArrayEquals(plain, render());
	}
}
