package edu.sc.geography.delaunay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/**
 * Divide-and-conquer triangulation of a few points, compared with the Delaunay edges found by the
 * empty circumcircle test.
 */
public class UtilitiesTest {

	/** sorts x-major as divide expects, triangulates, and lists the edges as "i-j" of sorted indices */
	private static Set<String> triangulate(DTPoint[] p) {
		Arrays.sort(p, Comparator.comparingDouble(DTPoint::getX).thenComparingDouble(DTPoint::getY));
		EdgePair hull = Utilities.divide(p, 0, p.length - 1);
		// the returned hull edges touch the leftmost and the rightmost point
		assertTrue(hull.l_ccw.org == p[0] || hull.l_ccw.dest == p[0]);
		assertTrue(hull.r_cw.org == p[p.length - 1] || hull.r_cw.dest == p[p.length - 1]);

		Set<String> edges = new TreeSet<String>();
		for (int i = 0; i < p.length; i++) {
			DTEdge start = p[i].entry_pt, e = start;
			do {
				int k = Arrays.asList(p).indexOf(Utilities.Other_DTPoint(e, p[i]));
				edges.add(Math.min(i, k) + "-" + Math.max(i, k));
				e = DTEdge.Next(e, p[i]);
			} while (e != start);
		}
		return edges;
	}

	/** an edge is Delaunay when some triangle on it has no other point inside its circumcircle */
	private static Set<String> bruteForce(DTPoint[] p) {
		Set<String> edges = new TreeSet<String>();
		int n = p.length;
		for (int i = 0; i < n; i++)
			for (int j = i + 1; j < n; j++)
				for (int k = j + 1; k < n; k++) {
					double o = Utilities.Cross_product_3p(p[i], p[j], p[k]);
					if (o == 0)
						continue;
					boolean empty = true;
					for (int m = 0; m < n && empty; m++)
						if (m != i && m != j && m != k && inCircle(p[i], p[j], p[k], p[m]) * o > 0)
							empty = false;
					if (empty) {
						edges.add(i + "-" + j);
						edges.add(j + "-" + k);
						edges.add(i + "-" + k);
					}
				}
		return edges;
	}

	private static double inCircle(DTPoint a, DTPoint b, DTPoint c, DTPoint d) {
		double ax = a.getX() - d.getX(), ay = a.getY() - d.getY();
		double bx = b.getX() - d.getX(), by = b.getY() - d.getY();
		double cx = c.getX() - d.getX(), cy = c.getY() - d.getY();
		return (ax * ax + ay * ay) * (bx * cy - cx * by) - (bx * bx + by * by) * (ax * cy - cx * ay)
				+ (cx * cx + cy * cy) * (ax * by - bx * ay);
	}

	@Test
	public void triangulatesAHandfulOfPoints() {
		DTPoint[] p = { new DTPoint(0, 0), new DTPoint(4, 0.5), new DTPoint(2, 3), new DTPoint(1, 1.2),
				new DTPoint(3, 1.5), new DTPoint(5, 3.5), new DTPoint(2.5, -1) };
		Set<String> edges = triangulate(p);
		assertEquals(bruteForce(p), edges);
		// 7 points with 5 on the hull: 3n - 3 - h = 13 edges
		assertEquals(13, edges.size());
	}

	@Test
	public void matchesDelaunayEdgesOfRandomPointSets() {
		Random random = new Random(7);
		for (int n = 2; n <= 24; n++) {
			DTPoint[] p = new DTPoint[n];
			for (int i = 0; i < n; i++)
				p[i] = new DTPoint(random.nextDouble() * 100, random.nextDouble() * 100);
			Set<String> edges = triangulate(p);
			assertEquals("n=" + n, n == 2 ? new TreeSet<String>(Arrays.asList("0-1")) : bruteForce(p), edges);
		}
	}

	@Test
	public void collinearTripleGivesTwoEdges() {
		DTPoint[] p = { new DTPoint(0, 0), new DTPoint(1, 1), new DTPoint(2, 2) };
		assertEquals(new TreeSet<String>(Arrays.asList("0-1", "1-2")), triangulate(p));
	}
}
