/*
 * Tests SomUmat training and provides shared fixtures for the other SOM tests: seeded clustered
 * data, a blocking training helper, items built from rows, and a component finder. Training is
 * started on the event thread and reports back once through a ChangeEvent delivered on that
 * thread. The tests wait on a latch and then check the codebook, the node layout, the U-matrix and
 * what happens when training is restarted.
 */
package edu.sc.geography.SOM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.sc.geography.data.HD.BasicInstance;

import java.awt.Component;
import java.awt.Container;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jh9gpz.ai.neural.som_lvq.MtEntries;
import jh9gpz.ai.neural.som_lvq.MtEntry;
import jh9gpz.ai.neural.som_lvq.MtEntryPtr;
import jh9gpz.ai.neural.som_lvq.MtUmatInfo;

import org.junit.Test;

public class SomUmatTest {

	/** n points around (0,0,0) and n around (5,5,5) */
	public static double[][] clusters(int n) {
		// A fixed seed of 7 means every run, and every test class that calls this, gets the same
		// points and therefore the same maps.
		Random r = new Random(7);
		double[][] d = new double[2 * n][3];
		for (int i = 0; i < d.length; i++)
			for (int k = 0; k < 3; k++)
				d[i][k] = (i < n ? 0 : 5) + 0.3 * r.nextGaussian();
		return d;
	}

	/** a SOM trained on data, returned after its ChangeEvent */
	public static SomUmat trained(double[][] data, final int xdim, final int ydim) throws Exception {
		final SomUmat su = new SomUmat();
		final CountDownLatch done = new CountDownLatch(1);
		// The listener counts down once. await blocks the test thread for up to 60 s and fails if
		// no ChangeEvent arrives in that time.
		su.addChangeListener(e -> done.countDown());
		final DataEntries in = new DataEntries();
		in.setVectors(data);
		SwingUtilities.invokeAndWait(() -> {
			su.setInputData(in);
			su.setSomXdim(xdim);
			su.setSomYdim(ydim);
			su.startTraining();
		});
		assertTrue(done.await(60, TimeUnit.SECONDS));
		return su;
	}

	/** the data as the SOM views' items, ids 0..n-1 */
	public static BasicInstance[] instances(double[][] d) {
		BasicInstance[] b = new BasicInstance[d.length];
		for (int i = 0; i < d.length; i++)
			b[i] = new BasicInstance(d.length - 1, i, d[i], d[i], new boolean[d[i].length], new float[d[i].length]);
		return b;
	}

	/**
	 * Returns the first component of the given type found depth first, or null if none matches.
	 * When text is given, only an AbstractButton whose text is exactly equal matches; a null text
	 * accepts any component of the type.
	 */
	public static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && (text == null || k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())))
				return type.cast(k);
			if (k instanceof Container) {
				T t = find((Container) k, type, text);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	private final AtomicInteger events = new AtomicInteger();
	private final boolean[] onEdt = new boolean[1];
	/**
	 * Not final: a test replaces the latch before each further training round, so that the next
	 * await waits for a new event.
	 */
	private CountDownLatch trained = new CountDownLatch(1);

	private SomUmat newSomUmat() {
		SomUmat su = new SomUmat();
		su.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				events.incrementAndGet();
				onEdt[0] = SwingUtilities.isEventDispatchThread();
				trained.countDown();
			}
		});
		return su;
	}

	private void awaitTraining() throws Exception {
		assertTrue(trained.await(60, TimeUnit.SECONDS));
		// This empty task runs after the latch is released. invokeAndWait returns only after the
		// event-thread work queued before it has run, so whatever else the listener sets has
		// settled before the checks.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	private static double dist(float[] a, float[] b) {
		double s = 0;
		for (int k = 0; k < a.length; k++)
			s += (a[k] - b[k]) * (a[k] - b[k]);
		return Math.sqrt(s);
	}

	@Test
	public void trainsHexSomOnClusteredData() throws Exception {
		final SomUmat su = newSomUmat();
		final DataEntries in = new DataEntries();
		in.setVectors(clusters(30));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				su.setInputData(in);
				su.setSomXdim(6);
				su.setSomYdim(4);
				su.startTraining();
			}
		});
		awaitTraining();
		assertEquals(1, events.get());
		assertTrue(onEdt[0]);

		MtEntries codes = su.getSOM().getCodes();
		assertEquals(6, codes.getXdim());
		assertEquals(4, codes.getYdim());
		assertEquals(3, codes.getDimension());
		float[][] v = new float[24][];
		int n = 0;
		MtEntryPtr p = new MtEntryPtr();
		// Walks the codebook with a cursor; a 6 x 4 map must yield 24 vectors.
		for (MtEntry e = codes.rewind(p); e != null; e = codes.nextEntry(p))
			v[n++] = e.getAttributeVector();
		assertEquals(24, n);

		// the codebook is in the space of the input (not rescaled): both centres are matched
		float[][] centres = { { 0, 0, 0 }, { 5, 5, 5 } };
		int[] label = new int[24];
		for (float[] c : centres) {
			double min = Double.MAX_VALUE;
			for (float[] code : v)
				min = Math.min(min, dist(code, c));
			// Each centre has a code within 0.5 of it, which shows the codes are kept in input
			// units.
			assertTrue(min < 0.5);
		}
		for (int i = 0; i < 24; i++)
			label[i] = dist(v[i], centres[0]) < dist(v[i], centres[1]) ? 0 : 1;

		// order x + y * xdim: read that way, the two clusters meet along one short border
		int crossings = 0;
		for (int y = 0; y < 4; y++)
			for (int x = 0; x < 6; x++) {
				int i = x + y * 6;
				if (x < 5 && label[i] != label[i + 1])
					crossings++;
				// In the hex layout, an even row links a node to x-1 and x on the next row, and an
				// odd row links it to x and x+1. Each link between different labels counts once. A
				// total from 1 to 12 means both clusters occupy the map and are split by one short
				// border.
				int left = y % 2 == 0 ? x - 1 : x;
				for (int nx = left; nx <= left + 1 && y < 3; nx++)
					if (nx >= 0 && nx < 6 && label[i] != label[nx + (y + 1) * 6])
						crossings++;
			}
		assertTrue("crossings " + crossings, crossings > 0 && crossings <= 12);

		// U-matrix (2x-1) x (2y-1), high where neighbouring nodes lie in different clusters
		MtUmatInfo u = su.getUmat().getUmatInfo();
		// The U-matrix size is 2*6-1 = 11 by 2*4-1 = 7.
		assertEquals(11, u.width);
		assertEquals(7, u.height);
		double across = 0, within = 0;
		int na = 0, nw = 0;
		for (int y = 0; y < 4; y++)
			for (int x = 0; x < 5; x++) {
				// umat[2y][2x+1] lies between the horizontal neighbours (x,y) and (x+1,y). For
				// example, x=2, y=1 reads umat[2][5], the cell between nodes 8 and 9.
				float h = u.umat[2 * y][2 * x + 1];
				assertTrue(h >= 0 && h <= 1);
				if (label[x + y * 6] != label[x + 1 + y * 6]) {
					across += h;
					na++;
				} else {
					within += h;
					nw++;
				}
			}
		// The mean height across the cluster border must exceed three times the mean height inside
		// a cluster.
		assertTrue(across / na > 3 * within / nw);
	}

	@Test
	public void withoutInputNothingIsTrained() throws Exception {
		final SomUmat su = newSomUmat();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Starting with no input, and then with empty entries, must both do nothing: no
				// ChangeEvent is sent and no SOM is built.
				su.startTraining();
				su.setInputData(new DataEntries());
				su.startTraining();
			}
		});
		// An empty round trip through the event thread, so any event already queued would be
		// counted before the check.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		assertEquals(0, events.get());
		assertNull(su.getSOM());
	}

	@Test
	public void newTrainingReplacesRunningOne() throws Exception {
		final SomUmat su = newSomUmat();
		final DataEntries in = new DataEntries();
		in.setVectors(clusters(200));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				su.setInputData(in);
				// The 30 x 20 run is replaced at once by a custom 5 x 3 run inside the same task.
				// Only one event may arrive, and it must come from the 5 x 3 map with 15 nodes.
				su.somSizeOptions.setSelectedIndex(4); // 30 x 20
				su.startTraining();
				su.somSizeOptions.setSelectedIndex(5); // custom
				su.setSomXdim(5);
				su.setSomYdim(3);
				su.startTraining();
			}
		});
		awaitTraining();
		assertEquals(1, events.get());
		assertEquals(5, su.getSOM().getCodes().getXdim());
		assertEquals(15, su.getSOM().getCodes().size());
		MtUmatInfo first = su.getUmat().getUmatInfo();

		// every training hands out new results; the earlier ones stay as they were
		float keep = first.umat[0][1];
		trained = new CountDownLatch(1);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// With 400 points, auto sizing gives about 100 nodes; the check below accepts any
				// count from 80 to 120.
				su.somSizeOptions.setSelectedIndex(0); // auto: about 5 * sqrt(400) = 100 nodes
				su.startTraining();
			}
		});
		awaitTraining();
		assertEquals(2, events.get());
		int nodes = su.getSOM().getCodes().getXdim() * su.getSOM().getCodes().getYdim();
		assertTrue("nodes " + nodes, nodes >= 80 && nodes <= 120);
		// Each run hands out a new U-matrix object. The earlier one keeps its value and its width
		// of 2*5-1 = 9.
		assertFalse(first == su.getUmat().getUmatInfo());
		assertEquals(keep, first.umat[0][1], 0f);
		assertEquals(9, first.width);
	}
}
