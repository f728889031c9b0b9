/*
 * Builds a k-nearest-neighbour graph over points placed by columns 0 and 1. For each row it scans
 * every other row and keeps the nn closest in a sorted buffer, turning them into SpatialEdge
 * objects keyed by rank. setDataDuplicateEdges keeps every directed neighbour edge, so two rows
 * that list each other yield two edges, while setSpatialPoints keeps each unordered pair once.
 * Either call replaces points and edges, which getNNSpatialEdges then returns. Both scans take
 * time quadratic in the number of rows.
 */
package edu.sc.geography.ordering;

import edu.sc.geography.data.spatial.SpatialEdge;
import edu.sc.geography.data.spatial.SpatialPoint;
import edu.sc.geography.util.MathUtil;

import java.util.Arrays;

public class NNearestNeighbors {
	
	/**
	 * Neighbours kept per point; the constructor always overwrites this default.
	 */
	private int nn = 16;
	private SpatialEdge[] edges;
	private SpatialPoint[] points;

	/**
	 * Constructor
	 *
	 * @param neighbors The number of nearest neighbors to use.
	 */
	public NNearestNeighbors(int neighbors) {
		nn = neighbors;
	}

	public void setDataDuplicateEdges(double[][] pts) {
		points = new SpatialPoint[pts.length];
		for (int i = 0; i < points.length; i++)
			points[i] = new SpatialPoint(pts[i][0], pts[i][1], i);
		
		// Sized for exactly nn edges per point, and every slot is filled.
		SpatialEdge temp[] = new SpatialEdge[pts.length * nn];
		int countedges = 0;

		// keep track of the neighbors in shortlist
		int shortlist[] = new int[nn];
		// shortedges stays sorted ascending, and shortlist[j] is the row at distance
		// shortedges[j]; both buffers are reused for every i.
		double shortedges[] = new double[nn];
		for (int i = 0; i < pts.length; i++) {
			// initialize edges
			Arrays.fill(shortedges, Integer.MAX_VALUE);
			// Integer.MAX_VALUE marks an empty slot; with fewer than nn other rows some slots keep
			// it.
			for (int k = 0; k < pts.length; k++) {
				if (i != k) {
					double dist = MathUtil.getEuclideanDistance(pts[i], pts[k]);
					// binarySearch returns -(insertion point)-1 for an absent value; e.g.
					// shortedges {1.0, 2.0, MAX} and dist 1.5 give -2, so insert is 1. An equal
					// distance returns its own index, and the new row goes before it.
					int insert = Arrays.binarySearch(shortedges, dist);
					if (insert < 0) {
						insert = 0 - insert - 1;
					}
					
					// insert == nn means dist is not shorter than any kept distance and it is
					// dropped; at nn-1 the last slot is overwritten, otherwise the tail shifts
					// right one place and the farthest entry falls off.
					if (insert < nn) {
						if (insert == nn - 1) {
							shortedges[insert] = dist;
							shortlist[insert] = k;
						} else {
							System.arraycopy(shortedges, insert, shortedges, insert + 1, nn - insert - 1);
							shortedges[insert] = dist;
							
							System.arraycopy(shortlist, insert, shortlist, insert + 1, nn - insert - 1);
							shortlist[insert] = k;
						}
					}
				}
			}
			
			for (int s = 0; s < nn; s++) {
				// edges from i to its neighbors
				int neighbor = shortlist[s];

				temp[countedges] = new SpatialEdge(points[i], points[neighbor], shortedges[s]);
				// The key is the neighbour's rank, 1 for the nearest.
				temp[countedges].setKey(s + 1);
				countedges++;
			}
		}
	
		edges = temp;
	}
	
	public void setSpatialPoints(double[][] pts) {
		points = new SpatialPoint[pts.length];
		for (int i = 0; i < points.length; i++) {
			points[i] = new SpatialPoint(pts[i][0], pts[i][1], i);
		}
	
		SpatialEdge temp[] = new SpatialEdge[pts.length * nn];

		int countedges = 0;
		// flags[a][b] marks an unordered pair already stored; n rows need n*n booleans.
		boolean flags[][] = new boolean[pts.length][pts.length];
		for (int i = 0; i < flags.length; i++) {
			for (int k = 0; k < flags[0].length; k++) {
				flags[i][k] = false;
			}
		}

		// keep track of the neighbors in shortlist
		int shortlist[] = new int[nn];
		double shortedges[] = new double[nn];
		for (int i = 0; i < pts.length; i++) {

			// initialize edges
			Arrays.fill(shortedges, Integer.MAX_VALUE);

			for (int k = 0; k < pts.length; k++) {
				if (i != k) {
					double dist = MathUtil.getEuclideanDistance(pts[i], pts[k]);

					int insert = Arrays.binarySearch(shortedges, dist);
					if (insert < 0) {
						insert = 0 - insert - 1;
					}

					if (insert < nn) {
						if (insert == nn - 1) {
							shortedges[insert] = dist;
							shortlist[insert] = k;
						} else {
							System.arraycopy(shortedges, insert, shortedges, insert + 1, nn - insert - 1);
							shortedges[insert] = dist;

							System.arraycopy(shortlist, insert, shortlist, insert + 1, nn - insert - 1);
							shortlist[insert] = k;
						}
					}
				}
			}

			for (int s = 0; s < nn; s++) {
				// edges from i to its neighbors, each pair only once
				int neighbors = shortlist[s];
				// Both directions are marked, so when the neighbour later lists i the edge is
				// skipped and the key seen from the earlier row is kept.
				if (!flags[i][neighbors]) {
					temp[countedges] = new SpatialEdge(points[i], points[neighbors], shortedges[s]);
					temp[countedges].setKey(s + 1);

					flags[i][neighbors] = true;
					flags[neighbors][i] = true;

					countedges++;
				}
			}
		}

		// copy the edges to a properly sized array
		edges = new SpatialEdge[countedges];
		// temp may have unused slots, so only the first countedges entries are kept.
		System.arraycopy(temp, 0, edges, 0, countedges);
	}

	/**
	 * @return The nearest neighbors graph.
	 */
	public SpatialEdge[] getNNSpatialEdges() {
		// Null before either setter has run.
		return edges;
	}


}
