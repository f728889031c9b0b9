package edu.sc.geography.ordering;

import edu.sc.geography.data.HD.BasicEdge;

/* GenericAverageLink.java
   Input: edges between all pairs of points, sorted by length
   Output: average linkage (UPGMA) edges and the ordered points
   Process:
   1. repeatedly merge the two clusters whose average point distance is smallest
   2. join the chains of both clusters through their shortest cross edge
   3. walk the last chain to derive ordering and encoding
*/

public class GenericAverageLink {
    private transient GenericEdge[] AverageLinkEdges = null;
    private transient GenericOrderableInstance[] orderedPoints = null;

    public GenericAverageLink() {  }


    public void setEdges(BasicEdge[] edges, int numPoints) {
	// Point ids from getId() must lie in 0..numPoints-1, since they index the distances.
	int n = numPoints;

	if (n < 2) {
	    AverageLinkEdges = new GenericEdge[0];
	    orderedPoints = new GenericOrderableInstance[0];
	    return;
	}

	AverageLinkEdges = new GenericEdge[n - 1];
	int count = 0;

	// Sum of the point distances between two clusters; a cluster is named by its lowest id.
	double[][] sums = new double[n][n];
	// The shortest edge between two clusters, the first met in sorted order.
	BasicEdge[][] crossEdges = new BasicEdge[n][n];
	int[] size = new int[n];
	boolean[] active = new boolean[n];

	for (int i = 0; i < n; i++) {
	    size[i] = 1;
	    active[i] = true;
	}

	for (int i = 0; i < edges.length; i++) {
	    int o = edges[i].getOrg().getId();
	    int d = edges[i].getDest().getId();
	    sums[o][d] = sums[d][o] = edges[i].getLength();
	    if (crossEdges[o][d] == null)
		crossEdges[o][d] = crossEdges[d][o] = edges[i];
	}

	GenericChain root_chain = null;

	for (int step = 0; step < n - 1; step++) {
	    // the closest pair by average distance; ties go to the lower ids
	    int a = -1, b = -1;
	    double best = Double.MAX_VALUE;
	    for (int i = 0; i < n; i++) {
		if (!active[i])
		    continue;
		for (int k = i + 1; k < n; k++) {
		    if (!active[k])
			continue;
		    double avg = sums[i][k] / (size[i] * size[k]);
		    if (avg < best) {
			best = avg;
			a = i;
			b = k;
		    }
		}
	    }

	    BasicEdge edge = crossEdges[a][b];
	    GenericChain po = GenericChain.findTopParent(edge.getOrg());
	    GenericChain pd = GenericChain.findTopParent(edge.getDest());

	    GenericEdge merge = new MergeEdge(edge, best);
	    AverageLinkEdges[count] = merge;
	    count++;

	    root_chain = new GenericChain(po, pd, merge);

	    // cluster b joins cluster a
	    for (int c = 0; c < n; c++) {
		if (!active[c] || c == a || c == b)
		    continue;
		sums[a][c] = sums[c][a] = sums[a][c] + sums[b][c];
		if (crossEdges[b][c].getLength() < crossEdges[a][c].getLength())
		    crossEdges[a][c] = crossEdges[c][a] = crossEdges[b][c];
	    }
	    size[a] += size[b];
	    active[b] = false;
	}

	orderedPoints = GenericChain.deriveOrderingAndEncoding(root_chain, n);
    }

    public GenericEdge[] getAverageLinkEdges() {
	return AverageLinkEdges;
    }

    public GenericOrderableInstance[] getOrderedPoints() {
	return orderedPoints;
    }


    /**
     * The link made by one merge: the ends of the shortest cross edge, with the average distance
     * of the two clusters as its length. Point distances come from that input edge.
     */
    private static class MergeEdge implements GenericEdge {
	private BasicEdge edge;
	private double length;

	MergeEdge(BasicEdge edge, double length) {
	    this.edge = edge;
	    this.length = length;
	}

	public GenericOrderableInstance getOrg() {
	    return edge.getOrg();
	}

	public GenericOrderableInstance getDest() {
	    return edge.getDest();
	}

	public double getLength() {
	    return length;
	}

	public double getDistanceBetweenTwoInstances(GenericOrderableInstance p1, GenericOrderableInstance p2) {
	    return edge.getDistanceBetweenTwoInstances(p1, p2);
	}

	public int compareTo(Object o) {
	    return Double.compare(length, ((GenericEdge) o).getLength());
	}

	public String toString() {
	    return edge.toString();
	}
    }
}
