package edu.sc.geography.ordering;

import edu.sc.geography.data.HD.BasicEdge;

/* GenericCompleteLinkage.java
   Input: edgecount, edges
   Output: complete linkage edges
   Process: 
   1. loop though each edge in the order of EdgeComparable
   2. for every edge, get both the two nodes
   3. if both nodes do not belong to the same chain/tree, connect the two nodes.
*/
	
public class GenericCompleteLinkage {
    public static boolean debug = false;
    private transient GenericEdge[] CompleteLinkageEdges = null;
    private transient GenericOrderableInstance[] orderedPoints = null;
    private transient GenericChain root_chain = null;
    private transient double max_distance, min_distance;
    private transient GenericChain root = null;
	
    public boolean considerSplit = false;
	
    public float splitFactor = 1.2f;
    private static final float NULLVALUE = (float) -2147483648;

    public GenericCompleteLinkage() {  }
	
	
    /**
     * Giving a split factor turns splitting on; the no-argument constructor leaves it off.
     */
    public GenericCompleteLinkage(float splitfactor) { 
	this.considerSplit = true;
	this.splitFactor = splitfactor;
    }
	
	
    //	1. loop though each edge in the order of EdgeComparable
    //  2. for every point, get both the two nodes
    //   3. if both nodes do not belong to the same chain/tree, connect the two nodes.

    public void setEdges(BasicEdge[] edges, int numPoints) {
	// Point ids from getId() must lie in 0..numPoints-1, since they index representatives and
	// distances directly.
	int n = numPoints;
		
	// Each accepted edge joins two groups, so joining n points takes exactly n-1 edges.
	CompleteLinkageEdges = new GenericEdge[n - 1];
	int count = 0;
		
		
	//contract nodes line by line!
	int[] representatives = new int [n];
	for (int i=0; i<n; ++i)
	    representatives[i] = i;
		
		
	// Pairs not given by any edge keep distance 0.
	float[][] distances = new float[n][n];
		
//	start with nxN graph.
	double dis = -1;
		
	for (count = 0; count < edges.length; count++) {
	    dis = edges[count].getLength();
	    distances[edges[count].getOrg().getId()][edges[count].getDest().getId()] = (float)dis;
	    distances[edges[count].getDest().getId()][edges[count].getOrg().getId()] = (float)dis;
	}
		
	count = 0;
	for (int eee = 0; eee < edges.length; eee++) {
	    BasicEdge edge = edges[eee];
	    GenericOrderableInstance o = edge.getOrg();
	    GenericOrderableInstance d = edge.getDest();
			
	    //get the contraction node of both ends!
	    int oidrep = representatives[o.getId()];
	    int didrep = representatives[d.getId()];
			
			
	    // they are the same contraction node
				
	    if(oidrep == didrep)
		continue;

	    // existing edge of less distance.
	    if ((float)edge.getLength() < distances[oidrep][didrep]) 
		continue;

	    // Edges shorter than the stored cluster distance were skipped above. The stored value is
	    // the largest point distance between the two clusters, so a merge waits for that longest
	    // link.
	    GenericChain po = findTopParent(o);
	    GenericChain pd = findTopParent(d);
				
	    // already merged into the same group.
	    if (po == pd)
		continue;
				
	    if(debug)
		System.out.println(edge);
				
	    CompleteLinkageEdges[count] = edge;
	    count++;
				
	    if (!considerSplit) {
			// Each merge builds a new chain over both top chains. The last one built spans all
			// points and is the root used for ordering.
			root_chain = new GenericChain(po, pd, edge);
	    } else {
			root_chain = new GenericChain(po, pd, o, d, edge, splitFactor);
	    }
				
	    // Relabel the d cluster as the o cluster. The merged cluster's distance to every other
	    // cluster becomes the larger of the two, e.g. 3 and 5 give 5.
	    for (int ppp = 0; ppp < n; ++ppp) {
		int temp = representatives[ppp];
		if (temp == didrep) {
		    representatives[ppp] = oidrep;
		} else {
		    if (temp == oidrep)
			continue;
		    if (distances[temp][oidrep] < distances[temp][didrep]) {
			distances[temp][oidrep] = distances[temp][didrep];
			distances[oidrep][temp] = distances[temp][didrep];
		    }
		}
	    }
	}
		
	// Fewer than n-1 merges means the edges did not join all points into one cluster; the process
	// then exits.
	if(count < n-1)
	    System.exit(1);
		
	if(debug)
	    System.out.println("complete linkage edges count = " + count);
		
	// These are the first and last accepted edges. They are the shortest and longest only when
	// edges arrive in ascending length.
	this.min_distance = CompleteLinkageEdges[0].getLength();
	this.max_distance = CompleteLinkageEdges[CompleteLinkageEdges.length - 1].getLength();
		
	orderedPoints = deriveOrderingAndEncoding(root_chain, n);
    }
    
    
    
    /////////////////////////////////////////////////////////////////////////
    //algorithm to get orderings and encodings
    /////////////////////////////////////////////////////////////////////////
    private GenericOrderableInstance[] deriveOrderingAndEncoding(GenericChain root_chain, int point_count) {
		
	//ordering and encoding variables!
	int count = 0;
	// Walks the root chain from its end p1 along the neighbour links. Ordering is the step index
	// and encoding the summed edge length so far, e.g. edges 2 and 3 give 0, 2, 5.
	double coding = 0;
	GenericOrderableInstance[] orderedPoints = new GenericOrderableInstance[point_count];
    
	GenericChain parent = root_chain;
	GenericOrderableInstance prePoint = root_chain.p1;
	GenericOrderableInstance currentPoint = null;
			
	/////////////
	//make adjustment for maybe in terminal node is not a chain leaf!
	GenericOrderableInstance n1 = ((GenericOrderableInstanceInfo)prePoint.getInfoObject()).n1;
	GenericOrderableInstance n2 = ((GenericOrderableInstanceInfo)prePoint.getInfoObject()).n2;
	GenericOrderableInstance nextPoint = null;
			
	if(n1 != null)
	    nextPoint = n1;
	else if(n2 != null)
	    nextPoint = n2;
	else
	    System.out.println("##### no neighbor point... ");
			
			
	///////////
	GenericEdge e1 = null;
	GenericEdge e2 = null;
	GenericEdge e  = null;
			
	prePoint.setInfoObject(null);
	prePoint.setOrdering(count);
	prePoint.setEncoding(coding);
	orderedPoints[0] = prePoint;
			
	while(nextPoint != null) {

	    e1 = ((GenericOrderableInstanceInfo)nextPoint.getInfoObject()).e1;
	    e2 = ((GenericOrderableInstanceInfo)nextPoint.getInfoObject()).e2;
	    n1 = ((GenericOrderableInstanceInfo)nextPoint.getInfoObject()).n1;
	    n2 = ((GenericOrderableInstanceInfo)nextPoint.getInfoObject()).n2;

	    currentPoint = nextPoint;
			
	    // The neighbour that is not the previous point comes next. The edge taken is the one
	    // paired with the previous point.
	    if(n1 == prePoint){
		nextPoint = n2;
		e = e1;
	    }else if(n2 == prePoint){
		nextPoint = n1;
		e = e2;
	    }else{
		System.out.println("##### it's not my neighbor point... :(" + "count = " + count);
	    }
			
	    if(currentPoint.getInfoObject() == null)
		System.out.println("##### This point has been processed already");
					
	    count++;
			
	    orderedPoints[count] = currentPoint;
	    currentPoint.setOrdering(count);
	    // A null info object marks the point as visited; findTopParent cannot be used on it
	    // afterwards.
	    currentPoint.setInfoObject(null);
			
	    coding += e.getLength();
	    currentPoint.setEncoding(coding);
			
	    prePoint = currentPoint;
	}
		
	return orderedPoints;
    }

    public GenericEdge[] getCompleteLinkageEdges(){
	return CompleteLinkageEdges;
    }

    public GenericOrderableInstance[] getOrderedPoints(){
	return orderedPoints;
    }

    /**
     * Climbs parent links to the outermost chain, so points in one group share the same top chain.
     * The point's info object must be set.
     */
    private GenericChain findTopParent(GenericOrderableInstance p) {
	GenericChain parent = ((GenericOrderableInstanceInfo)p.getInfoObject()).chain;

	while(parent.getParent() != null){
	    parent = parent.getParent();
	}

	return parent;
    }


    public double getMaxDist() {
	return this.max_distance;
    }


    public double getMinDist() {
	return this.min_distance;
    }


    public float getSplitFactor() {
	return this.splitFactor;
    }
    
    /**
     * Does not change considerSplit, unlike GenericMST.setSplitFactor.
     */
    public void setSplitFactor(float f) {
	this.splitFactor = f;
    }

}
