package edu.sc.geography.ordering;

import edu.sc.geography.data.HD.BasicCell;
import edu.sc.geography.data.HD.BasicEdge;

import java.util.Arrays;

/**
 * This class implements Ding and Fotheringham's Complete Linkage clustering
 * algorithm where the clustering tree is binary, allowing for clusters to be
 * split by one point.
 * 
 */
public class GenericCLWithSplit {
	/**
	 * When true, prints each merging edge and the final merge count to standard output.
	 */
	public static boolean debug = false;

	private transient GenericEdge[] CompleteLinkageEdges = null;

	private transient GenericOrderableInstance[] orderedPoints = null;

	private transient GenericChain root_chain = null;

	private transient double max_distance, min_distance;

	private transient GenericChain root = null;

	public boolean considerSplit = false;

	public float splitFactor = 1.2f;

	private static final float NULLVALUE = -Integer.MAX_VALUE;

	/*
	 * If consider split is false, then do the traditional complete linkage
	 * clustering based on ONLY Euclidean distance; If it's true, do the
	 * Complete Linkage plus Split if needed to maintain the spatial
	 * compactness.
	 */
	public GenericCLWithSplit(float splitfactor) {
		// Every instance built through this constructor clusters with the split step turned on.
		considerSplit = true;
		splitFactor = splitfactor;
	}

	public void setDataInstances(BasicCell[] cells) {
		synchronized (cells) {

			int n = cells.length;
			GenericOrderableInstanceInfo pinfo = null;
			GenericOrderableInstance p = null;
			int count = 0;
			// One slot per unordered pair with i < k, e.g. 4 cells give 6 edges.
			BasicEdge[] edges = new BasicEdge[(n - 1) * n / 2];

			// for the last one element in the array
			p = cells[n - 1];
			p.setInfoObject(null);
			pinfo = new GenericOrderableInstanceInfo(p);
			pinfo.chain = new GenericChain(p);
			p.setInfoObject(pinfo);

			for (int i = 0; i < n - 1; i++) {
				p = cells[i];
				p.setInfoObject(null);
				pinfo = new GenericOrderableInstanceInfo(p);
				pinfo.chain = new GenericChain(p);
				p.setInfoObject(pinfo);
				/*
				 * enumerate all the n(n-1)/2 edges in memory; they are sorted
				 * afterwards
				 */
				for (int k = i + 1; k < n; k++) {
					edges[count] = new BasicEdge(cells[i], cells[k]);
					count++;
				}
			}

			/* sort the edges */
			Arrays.sort(edges);

			// setEdges depends on this ascending order. Cell ids must be 0..n-1, since they index
			// the distance tables.
			setEdges(edges, n);
		}
	}

	public void setEdges(BasicEdge[] edges, int numPoints) {

		int n = numPoints;
		// Merging n clusters down to one takes exactly n-1 merges.
		CompleteLinkageEdges = new GenericEdge[n - 1];
		int count = 0;
		int[] reps = new int[n];
		for (int i = 0; i < n; i++)
			reps[i] = i;

		BasicEdge[][] shortestEdges = new BasicEdge[n][n];
		float[][] distances = new float[n][n];

		double dis = -1.0d;
		/* initialize the distances */
		for (int i = 0; i < n - 1; i++) {
			for (int k = i + 1; k < n; k++) {
				dis = edges[count].getLength();
				distances[edges[count].getOrg().getId()][edges[count].getDest()
						.getId()] = (float) dis;
				distances[edges[count].getDest().getId()][edges[count].getOrg()
						.getId()] = (float) dis;
				count++;
			}
		}

		count = 0;
		for (int eee = 0; eee < edges.length; eee++) {

			BasicEdge edge = (BasicEdge) edges[eee];

			GenericOrderableInstance o = (GenericOrderableInstance) edge
					.getOrg();
			GenericOrderableInstance d = (GenericOrderableInstance) edge
					.getDest();
			int oidrep = reps[o.getId()], didrep = reps[d.getId()];
			if (oidrep != didrep) { // not in the same cluster,
				// In ascending order, an edge merges two clusters only when it is the longest pair
				// between them, i.e. reaches their complete-linkage distance. E.g. a to b1 = 2 and
				// a to b2 = 5 with {b1,b2} merged: the 2 is only recorded, and the 5 merges.
				if (!((float) edge.getLength() < distances[oidrep][didrep])) {

					GenericChain po = findTopParent(o);
					GenericChain pd = findTopParent(d);

					// This only prints a stack trace; the merge still proceeds.
					try {
						if (po == pd)
							throw new Exception(
									"This two points have different representatives but the same parent???");
					} catch (Exception ee) {
						ee.printStackTrace();
					}
					if (debug)
						System.out.println(edge);
					CompleteLinkageEdges[count] = (GenericEdge) edge;
					count++;
					// add a new chain by connecting two existing chains
					if (!considerSplit)
						root_chain = new GenericChain(po, pd, (BasicEdge) edge);
					else {
						// no shortest edge recorded between the two clusters
						if (shortestEdges[oidrep][didrep] == null)
							root_chain = new GenericChain(po, pd, o, d, (BasicEdge) edge,
									splitFactor);
						else
							root_chain = new GenericChain(po, pd, o, d,
									shortestEdges[oidrep][didrep], splitFactor);
					}

					// The merged cluster keeps oidrep. Its distance to every other cluster becomes
					// the larger of the two old distances. Entries for didrep go stale, but no
					// point maps to it any more.
					for (int ppp = 0; ppp < n; ppp++) {
						int temp = reps[ppp];
						if (temp == didrep) {
							reps[ppp] = oidrep;
						} else if (temp != oidrep) {
							if (distances[temp][oidrep] < distances[temp][didrep]) {
								distances[temp][oidrep] = distances[temp][didrep];
								distances[oidrep][temp] = distances[temp][didrep];
							}
							BasicEdge se = shortestEdges[temp][didrep];
							if (se != null
									&& (shortestEdges[temp][oidrep] == null || se
											.getLength() < shortestEdges[temp][oidrep]
											.getLength())) {
								shortestEdges[temp][oidrep] = se;
								shortestEdges[oidrep][temp] = se;
							}
						}
					}
				} else {
					// record the shortest edge between the two clusters
					if (shortestEdges[oidrep][didrep] == null) {
						shortestEdges[oidrep][didrep] = (BasicEdge) edge;
						shortestEdges[didrep][oidrep] = (BasicEdge) edge;
					}
				}
			}
		}

		try {
			if (count < n - 1)
				throw new Exception(
						"Not all points included in the final cluster???");
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		if (debug)
			System.out.println("complete linkage edges count = " + count);

		// The first and last merge edges are the shortest and longest, because merges follow the
		// sorted order. Fewer than 2 points fails here.
		min_distance = CompleteLinkageEdges[0].getLength();
		max_distance = CompleteLinkageEdges[CompleteLinkageEdges.length - 1]
				.getLength();

		// After n-1 merges, root_chain is the top chain holding all points.
		orderedPoints = deriveOrderingAndEncoding(root_chain, n);

	}

	/**
	 * Walks the root chain from its p1 end to the other end, assigning each
	 * point its ordering and its cumulative edge length as encoding.
	 * @param root_chain
	 * @param point_count number of points in the chain
	 */
	private GenericOrderableInstance[] deriveOrderingAndEncoding(
			GenericChain root_chain, int point_count) {
		int count = 0;
		double coding = 0.0d;

		GenericOrderableInstance[] orderedPoints = new GenericOrderableInstance[point_count];

		GenericChain parent = root_chain;
		// start from the p1 end of the root chain
		GenericOrderableInstance prePoint = root_chain.p1;
		GenericOrderableInstance currentPoint = null;
		GenericOrderableInstance n1 = ((GenericOrderableInstanceInfo) prePoint
				.getInfoObject()).n1;
		GenericOrderableInstance n2 = ((GenericOrderableInstanceInfo) prePoint
				.getInfoObject()).n2;
		GenericOrderableInstance nextPoint = null;

		// the start point may have only one neighbor
		if (n1 != null)
			nextPoint = n1;
		else if (n2 != null)
			nextPoint = n2;
		else
			System.out.println("##### no neighbor point... ");

		GenericEdge e1 = null, e2 = null, e = null;
		// n1 and n2 were read above, before the info is dropped. A null info also marks a point as
		// visited for the check below.
		prePoint.setInfoObject(null); // dereference
		prePoint.setOrdering(count);
		prePoint.setEncoding(coding);
		orderedPoints[0] = prePoint;

		while (nextPoint != null) {
			e1 = ((GenericOrderableInstanceInfo) nextPoint.getInfoObject()).e1;
			e2 = ((GenericOrderableInstanceInfo) nextPoint.getInfoObject()).e2;

			n1 = ((GenericOrderableInstanceInfo) nextPoint.getInfoObject()).n1;
			n2 = ((GenericOrderableInstanceInfo) nextPoint.getInfoObject()).n2;

			currentPoint = nextPoint;
			// might simply be null n1 or n2
			if (n1 == prePoint) {
				nextPoint = n2;
				e = e1;
			} else if (n2 == prePoint) {
				nextPoint = n1;
				e = e2;
			} else {
				System.out
						.println("##### it's not my neighbor point... :(count = "
								+ count);
			}
			if (currentPoint.getInfoObject() == null)
				System.out
						.println("##### This point has been processed already");

			count++;
			orderedPoints[count] = currentPoint;
			currentPoint.setOrdering(count);
			currentPoint.setInfoObject(null);
			// Encoding is the distance along the chain from the start. E.g. links of 2 then 3 give
			// 0, 2, 5.
			coding += e.getLength();
			currentPoint.setEncoding(coding);

			prePoint = currentPoint;
		}
		return orderedPoints;
	}

	public GenericEdge[] getCompleteLinkageEdges() {
		return CompleteLinkageEdges;
	}

	public GenericOrderableInstance[] getOrderedPoints() {
		return orderedPoints;
	}

	/**
	 * Needs the info objects still attached. After the ordering walk clears them, this throws.
	 */
	private GenericChain findTopParent(GenericOrderableInstance p) {
		GenericChain parent = ((GenericOrderableInstanceInfo) p.getInfoObject()).chain;
		while (parent.getParent() != null)
			parent = parent.getParent();
		return parent;
	}

	public double getMaxDist() {
		return max_distance;
	}

	public double getMinDist() {
		return min_distance;
	}

	/* getter and setter for splitfactor */
	public float getSplitFactor() {
		return splitFactor;
	}

	public void setSplitFactor(float f) {
		splitFactor = f;
	}

}
