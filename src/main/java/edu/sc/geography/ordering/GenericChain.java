/*
 * Builds a binary tree of chains in which each leaf is one point and each inner chain joins two
 * child chains into one path whose ends are p1 and p2. The path itself is not stored in the chain:
 * each join adds or replaces neighbour links in the points' GenericOrderableInstanceInfo objects.
 * The split variant may instead splice the smaller chain into the larger one, between a point and
 * one of its neighbours, with that option's cost scaled by a factor. deriveOrderingAndEncoding
 * then walks those links from the root's p1 to give each point a position and a running distance,
 * and it clears the info objects as it goes. Every point must therefore hold an info object with
 * its leaf chain before any join or findTopParent call, and the walk must come last.
 */
package edu.sc.geography.ordering;

/**
 * This class is used to implement a clustering tree that relates a
 * group of points. Every group of points form a chain with two ends.
 * 
 */

public class GenericChain {
	/**
	 * The two ends of the path; a one-point chain has both ends on the same point.
	 */
	public GenericOrderableInstance p1, p2;

	/**
	 * parent is set when this chain becomes a child of a newer chain, so a null parent marks the
	 * current top of a cluster.
	 */
	private GenericChain parent, child1, child2;

	/**
	 * Summed from the children on each join; the split variant uses it to decide which chain is
	 * the longer one.
	 */
	private int numofpoints;

	public GenericChain(GenericOrderableInstance singlepoint) {
		p1 = singlepoint;
		p2 = singlepoint;
		child1 = null;
		child2 = null;
		parent = null;
		numofpoints = 1;
	}

	/**
	 * If either chain is null the constructor returns at once, leaving p1 and p2 null and
	 * numofpoints at zero.
	 */
	public GenericChain(GenericChain c1, GenericChain c2, GenericEdge edge) {
		if (c1 == null || c2 == null)
			return;
		// Children get their parent before the links are made, so findTopParent from any point in
		// either child now reaches this chain.
		c1.parent = this;
		c2.parent = this;
		this.child1 = c1;
		this.child2 = c2;
		this.numofpoints = c1.numofpoints + c2.numofpoints;
		this.parent = null;
		connectTwoEndsShortestGeometricDistance(c1, c2, edge);
	}

	/**
	 * org1 is treated as the point on c1's side of the linking edge and dest2 as the point on c2's
	 * side; they travel with their chains when the two are swapped by size.
	 */
	public GenericChain(GenericChain c1, GenericChain c2,
			GenericOrderableInstance org1, GenericOrderableInstance dest2,
			GenericEdge edge, float splitFactor) {
		if (c1 == null || c2 == null)
			return;
		c1.parent = this;
		c2.parent = this;
		this.child1 = c1;
		this.child2 = c2;
		this.numofpoints = c1.numofpoints + c2.numofpoints;
		this.parent = null;
		connectTwoEndsConsiderSplit(c1, c2, org1, dest2, edge, splitFactor);
	}

	private void connectTwoEndsShortestGeometricDistance(GenericChain c1,
			GenericChain c2, GenericEdge edge) {

		// All four end pairings are compared with strict less-than, so ties fall through to later
		// branches, and if all four are equal the c1.p2 to c2.p2 join is used.
		double dis11 = edge.getDistanceBetweenTwoInstances(c1.p1, c2.p1);
		double dis12 = edge.getDistanceBetweenTwoInstances(c1.p1, c2.p2);
		double dis21 = edge.getDistanceBetweenTwoInstances(c1.p2, c2.p1);
		double dis22 = edge.getDistanceBetweenTwoInstances(c1.p2, c2.p2);

		// Example: if c1.p1 and c2.p1 are the closest ends, they become interior neighbours and
		// the far ends c1.p2 and c2.p2 become the new chain's ends; the passed edge is recorded as
		// the link whichever pair is joined.
		if (dis11 < dis12 && dis11 < dis21 && dis11 < dis22) {
			this.p1 = c1.p2;
			this.p2 = c2.p2;
			((GenericOrderableInstanceInfo) c1.p1.getInfoObject())
					.addChainNeighbor(c2.p1, edge);
			((GenericOrderableInstanceInfo) c2.p1.getInfoObject())
					.addChainNeighbor(c1.p1, edge);

		} else if (dis12 < dis21 && dis12 < dis22) {
			this.p1 = c1.p2;
			this.p2 = c2.p1;
			((GenericOrderableInstanceInfo) c1.p1.getInfoObject())
					.addChainNeighbor(c2.p2, edge);
			((GenericOrderableInstanceInfo) c2.p2.getInfoObject())
					.addChainNeighbor(c1.p1, edge);

		} else if (dis21 < dis22) {
			this.p1 = c1.p1;
			this.p2 = c2.p2;
			((GenericOrderableInstanceInfo) c1.p2.getInfoObject())
					.addChainNeighbor(c2.p1, edge);
			((GenericOrderableInstanceInfo) c2.p1.getInfoObject())
					.addChainNeighbor(c1.p2, edge);
		} else {
			this.p1 = c1.p1;
			this.p2 = c2.p1;
			((GenericOrderableInstanceInfo) c1.p2.getInfoObject())
					.addChainNeighbor(c2.p2, edge);
			((GenericOrderableInstanceInfo) c2.p2.getInfoObject())
					.addChainNeighbor(c1.p2, edge);
		}
	}

	private void connectTwoEndsConsiderSplit(GenericChain cc1, GenericChain cc2,
			GenericOrderableInstance org1, GenericOrderableInstance dest2,
			GenericEdge edge, float splitFactor) {
		// When both chains have the same number of points, cc1 stays the long chain.
		GenericChain longChain = cc1;
		GenericChain shortChain = cc2;

		GenericOrderableInstance longPoint = org1;
		GenericOrderableInstance shortPoint = dest2;

		/* make sure longchain has at least as many points as shortchain */
		int numptsC1 = cc1.numofpoints;
		int numptsC2 = cc2.numofpoints;
		if (numptsC1 < numptsC2) {
			longChain = cc2;
			shortChain = cc1;
			longPoint = dest2;
			shortPoint = org1;
		}

		/*
		 * Now longChain is with longPoint and shortChain is with shortPoint on the
		 * complete linkage edge linking longChain and shortChain:
		 */

		/* find the neighbor of longPoint that is farthest from it */
		GenericOrderableInstance n1 = ((GenericOrderableInstanceInfo) longPoint.getInfoObject()).n1;
		GenericOrderableInstance n2 = ((GenericOrderableInstanceInfo) longPoint.getInfoObject()).n2;
		// splitPoint is the neighbour of longPoint farther from it, and on a tie n2 is chosen;
		// with one neighbour that neighbour is used, and with none splitPoint stays null and the
		// split options are ruled out.
		double splitDistance = 0.0;
		GenericOrderableInstance splitPoint = null;

		// it's possible for Point to have only one neighbor, actually
		if (n1 != null && n2 != null) {
			// get distances from the two neighbor to current Point
			double distn1 = edge.getDistanceBetweenTwoInstances(longPoint, n1);
			double distn2 = edge.getDistanceBetweenTwoInstances(longPoint, n2);
			splitPoint = n2;
			splitDistance = distn2;
			if (distn1 > distn2) {
				splitPoint = n1;
				splitDistance = distn1;
			}
		} else if (n1 != null)
			splitPoint = n1;
		else if (n2 != null)
			splitPoint = n2;

		if (longChain.p1 == null)
			System.out.println("longChain.p1 == null");
		if (longChain.p2 == null)
			System.out.println("longChain.p2 == null");
		if (shortChain.p1 == null)
			System.out.println("shortChain.p1 == null");
		if (shortChain.p2 == null)
			System.out.println("shortChain.p2 == null");

		// for the 4 options joining the chain ends without using split
		double[] distance = new double[6];

		// Indices 0 to 3 are the four plain end-to-end joins, priced by distance alone.
		distance[0] = edge.getDistanceBetweenTwoInstances(longChain.p1,
				shortChain.p1);

		distance[1] = edge.getDistanceBetweenTwoInstances(longChain.p1,
				shortChain.p2);

		distance[2] = edge.getDistanceBetweenTwoInstances(longChain.p2,
				shortChain.p1);

		distance[3] = edge.getDistanceBetweenTwoInstances(longChain.p2,
				shortChain.p2);

		// for 2 cases where split is considered, when splitPoint != null
		if (splitPoint != null) {
			// Options 4 and 5 cut the longPoint–splitPoint link and splice shortChain into the
			// gap; the cost is the sum of the two new gaps times splitFactor, so gaps of 2 and 3
			// with factor 1.2 cost 6.0, and a factor above 1 favours plain joins.
			distance[4] = (edge.getDistanceBetweenTwoInstances(longPoint,
					shortChain.p1) + edge.getDistanceBetweenTwoInstances(splitPoint,
					shortChain.p2))
					* splitFactor;
			distance[5] = (edge.getDistanceBetweenTwoInstances(longPoint,
					shortChain.p2) + edge.getDistanceBetweenTwoInstances(splitPoint,
					shortChain.p1))
					* splitFactor;
		} else {// longPoint has no neighbor, so no split is possible
			// Integer.MAX_VALUE is not below the starting minimum in the scan below, so these two
			// options can never be picked.
			distance[4] = Integer.MAX_VALUE;
			distance[5] = Integer.MAX_VALUE;
		}

		/* find out where shortChain should be joined to longChain to have shortest gap */

		int theShortest = -1;
		// Strict less-than keeps the lowest index on ties, so a plain join beats a split of equal
		// cost.
		double mindistance = Integer.MAX_VALUE;
		for (int i = 0; i < distance.length; i++) {
			if (distance[i] < mindistance) {
				mindistance = distance[i];
				theShortest = i;
			}
		}

		// In cases 0 to 3 the joined ends become interior and the two unjoined ends become the new
		// chain's ends.
		switch (theShortest) {
			case 0: // put shortChain.p1 to longChain.p1
				this.p1 = longChain.p2;
				this.p2 = shortChain.p2;

				((GenericOrderableInstanceInfo) longChain.p1.getInfoObject())
						.addChainNeighbor(shortChain.p1, edge);
				((GenericOrderableInstanceInfo) shortChain.p1.getInfoObject())
						.addChainNeighbor(longChain.p1, edge);
				break;
			case 1: // put shortChain.p2 to longChain.p1
				this.p1 = longChain.p2;
				this.p2 = shortChain.p1;
				((GenericOrderableInstanceInfo) longChain.p1.getInfoObject())
						.addChainNeighbor(shortChain.p2, edge);
				((GenericOrderableInstanceInfo) shortChain.p2.getInfoObject())
						.addChainNeighbor(longChain.p1, edge);

				break;
			case 2: // put short chain.p1 to longChain.p2
				this.p1 = longChain.p1;
				this.p2 = shortChain.p2;
				((GenericOrderableInstanceInfo) longChain.p2.getInfoObject())
						.addChainNeighbor(shortChain.p1, edge);
				((GenericOrderableInstanceInfo) shortChain.p1.getInfoObject())
						.addChainNeighbor(longChain.p2, edge);

				break;

			case 3: // add shortChain.p2 to longChain.p2
				this.p1 = longChain.p1;
				this.p2 = shortChain.p1;
				((GenericOrderableInstanceInfo) longChain.p2.getInfoObject())
						.addChainNeighbor(shortChain.p2, edge);
				((GenericOrderableInstanceInfo) shortChain.p2.getInfoObject())
						.addChainNeighbor(longChain.p2, edge);
				break;
			case 4: // insert shortChain between longPoint and splitPoint, i.e.
				// longPoint + shortChain.p1 ... shortChain.p2 + splitPoint
				this.p1 = longChain.p1;
				this.p2 = longChain.p2;

				((GenericOrderableInstanceInfo) longPoint.getInfoObject()).replaceChainNeighbor(
						splitPoint, shortChain.p1, edge);
				((GenericOrderableInstanceInfo) shortChain.p1.getInfoObject())
						.addChainNeighbor(longPoint, edge);

				((GenericOrderableInstanceInfo) splitPoint.getInfoObject()).replaceChainNeighbor(
						longPoint, shortChain.p2, edge);
				((GenericOrderableInstanceInfo) shortChain.p2.getInfoObject())
						.addChainNeighbor(splitPoint, edge);
				break;
			case 5: // insert shortChain between longPoint and splitPoint, i.e.
				// longPoint + shortChain.p2 ... shortChain.p1 + splitPoint
				this.p1 = longChain.p1;
				this.p2 = longChain.p2;

				((GenericOrderableInstanceInfo) longPoint.getInfoObject()).replaceChainNeighbor(
						splitPoint, shortChain.p2, edge);
				((GenericOrderableInstanceInfo) shortChain.p2.getInfoObject())
						.addChainNeighbor(longPoint, edge);

				((GenericOrderableInstanceInfo) splitPoint.getInfoObject()).replaceChainNeighbor(
						longPoint, shortChain.p1, edge);
				((GenericOrderableInstanceInfo) shortChain.p1.getInfoObject())
						.addChainNeighbor(splitPoint, edge);
				break;
		}
	}

	/**
	 * Walks from root_chain.p1, at each step moving to the neighbour that is not the point just
	 * left and adding the length of the link back to that point. Example: a path A-B-C with links
	 * 2 and 3 gives orderings 0, 1, 2 and encodings 0, 2, 5. point_count must be at least the
	 * number of points on the path.
	 */
	public static GenericOrderableInstance[] deriveOrderingAndEncoding(
			GenericChain root_chain, int point_count) {
		int count = 0;
		double coding = 0.0d;

		GenericOrderableInstance[] orderedPoints = new GenericOrderableInstance[point_count];

		GenericChain parent = root_chain;
		// start from the p1 end of the root chain
		GenericOrderableInstance prePoint = root_chain.p1;
		GenericOrderableInstance currentPoint = null;
		GenericOrderableInstance n1 = ((GenericOrderableInstanceInfo) prePoint.getInfoObject()).n1;
		GenericOrderableInstance n2 = ((GenericOrderableInstanceInfo) prePoint.getInfoObject()).n2;
		GenericOrderableInstance nextPoint = null;

		// the start point may have only one neighbor
		if (n1 != null)
			nextPoint = n1;
		else if (n2 != null)
			nextPoint = n2;
		else
			System.out.println("##### no neighbor point... ");

		GenericEdge e1 = null, e2 = null, e = null;
		// The start point's info is read above before being cleared; later steps only read the
		// info of the point being entered.
		prePoint.setInfoObject(null); // dereference
		prePoint.setOrdering(count);
		prePoint.setEncoding(coding);
		orderedPoints[0] = prePoint;

		while (nextPoint != null) {
			e1 = ((GenericOrderableInstanceInfo) nextPoint.getInfoObject()).e1;
			e2 = ((GenericOrderableInstanceInfo) nextPoint.getInfoObject()).e2;

			n1 = ((GenericOrderableInstanceInfo) nextPoint.getInfoObject()).n1;
			n2 = ((GenericOrderableInstanceInfo) nextPoint.getInfoObject()).n2;

			// e1 pairs with n1 and e2 with n2, so e is the link back to prePoint; at the far end
			// the other neighbour is null and the loop stops.
			currentPoint = nextPoint;
			// might simply be null n1 or n2
			if (n1 == prePoint) {
				nextPoint = n2;
				e = e1;
			} else if (n2 == prePoint) {
				nextPoint = n1;
				e = e2;
			} else {
				System.out.println("##### it's not my neighbor point... :(count = "
						+ count);
			}
			if (currentPoint.getInfoObject() == null)
				System.out.println("##### This point has been processed already");

			count++;
			orderedPoints[count] = currentPoint;
			currentPoint.setOrdering(count);
			// Clearing info here means a second walk or a later findTopParent call on these points
			// cannot find their data.
			currentPoint.setInfoObject(null);
			coding += e.getLength();
			currentPoint.setEncoding(coding);

			prePoint = currentPoint;
		}
		return orderedPoints;
	}

	/**
	 * Climbs from the leaf chain held in the point's info object to the chain with no parent,
	 * which is the top of the cluster holding the point.
	 */
	public static GenericChain findTopParent(GenericOrderableInstance p) {
		GenericChain parent = ((GenericOrderableInstanceInfo) p.getInfoObject()).chain;
		while (parent.getParent() != null)
			parent = parent.getParent();
		return parent;
	}

	public GenericChain getChild1() {
		return child1;
	}

	public GenericChain getChild2() {
		return child2;
	}

	public GenericChain getParent() {
		return parent;
	}

}
