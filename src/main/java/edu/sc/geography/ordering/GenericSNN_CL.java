/*
 * A variant of the shared-nearest-neighbor ordering that merges clusters by complete linkage
 * instead of single linkage. setDataInstances builds one edge per pair of points from GenericSNN's
 * dissimilarity matrix, sorts the edges and passes them to setEdges. setEdges tracks a
 * representative id for each cluster and the largest point-pair distance between clusters. An edge
 * merges two clusters only when its length reaches that cluster distance, and each merge also
 * joins their GenericChain trees and becomes root_chain. The ordering walk then follows the chain
 * links from root_chain.p1, giving each point a rank and a cumulative-distance encoding.
 */
package edu.sc.geography.ordering;

import edu.sc.geography.data.HD.BasicCell;
import edu.sc.geography.data.HD.BasicEdge;

import java.util.Arrays;

/**
 * Generic Shared Nearest Neighbor clustering based on complete linkage
 */
public class GenericSNN_CL
{

    public static  boolean          debug                    = false;
                  
    /**
     * Merge edges in the order they are accepted, sized for a full tree of n-1 edges.
     */
    private transient                                       GenericEdge[]                                snn_edges                   = null;
    private transient                                       GenericOrderableInstance[]                   orderedPoints               = null;
    private transient                                       GenericChain                                 root_chain                  = null;

    private transient                          double                                       max_distance;
    private transient                          double                                       min_distance;

    @SuppressWarnings("unused")
	private transient                          GenericChain                                 root                        = null;

    /**
     * No constructor here sets considerSplit, so the split-aware chain is used only if the public
     * field is changed directly.
     */
    public  boolean          considerSplit            = false;
    public  float            splitFactor              = 1.2f;
    
    // Number of nearest neighbors
    private        int              neighbors;
    
    
    /**
     * nn is the k passed to the dissimilarity matrix.
     */
    public GenericSNN_CL(int nn)
    { neighbors = nn; }
    

    @SuppressWarnings("unused")
	private static final float  NULLVALUE                = -2147483648.0f;
    
 
    /**
     * Construct the task graph Based on the similarity graph by NN of the data instances
     * 
     * @param cells -- data points
     * @param data -- data points' attributes matrix
     */
    public void setDataInstances(BasicCell[] cells, double[][] data)
    {
        // Needs at least one cell, and cells[i] must match row i of data because each edge is
        // built with diss.
        synchronized(cells)
        {
                        int        n       = cells.length;
                        
                    	GenericOrderableInstanceInfo pinfo   = null;
                    	GenericOrderableInstance p = null;
                    	
                    	int count = 0;
                    	// One edge per unordered pair: n=4 gives 6 edges.
                    	BasicEdge[] edges = new BasicEdge[((n-1)*n)/2];
            
                    	p = cells[n-1];	
                    	p.setInfoObject(null); // clear the info object
                    	 pinfo   = new GenericOrderableInstanceInfo(p);
                    	 pinfo.chain = new GenericChain(p);
                    	 p.setInfoObject(pinfo);
            
                    	//Similarity desimilarity matrix for efficient similarity calculation
                    	float[][] diss = GenericSNN.getSnnDissimilarityMatrix(data, neighbors);
            
                    	for (int i = 0; i < n-1; i++)
                    	{
            
                    	    p = cells[i];
                    	    p.setInfoObject(null); // clear the info object
            
                    	    pinfo   = new GenericOrderableInstanceInfo(p);
                    	    pinfo.chain = new GenericChain(p);
                    	    p.setInfoObject(pinfo);
                    	    for (int k = i+1; k < n; k++)
                    	    {
                                edges[count] = new BasicEdge(cells[i], cells[k], diss);
                                count++;
            
                    	    }
            
                    	}
            
                    	  // setEdges tries the edges in this order, so shorter edges are
                    	  // considered for merging first.
                    	  Arrays.sort(edges);
                    	  setEdges(edges, n);
                } //end-synchronized
	}
	
	/**
	 * Builds the complete-linkage chain from edges sorted by increasing length
	 * and derives the ordering.
	 *
	 * @param edges
	 * @param numPoints
	 */
	public void setEdges(BasicEdge[] edges, int numPoints)
	{
	    // numPoints must equal the number of points, the ids must run from 0 to numPoints-1, and
	    // edges must hold every pair exactly once.
	    int n=numPoints;
	    snn_edges		= new GenericEdge[n-1];
    	    
    	    int       count              = 0;
    	    
    	    // Each point starts as its own cluster, named by its own id; when two clusters merge,
    	    // the representative of o's cluster is kept.
    	    int [] representatives = new int[n];
            for (int j=0;j<n;j++)
            {
              representatives[j]=j;
            }
            
    	    // Starts as point-to-point lengths; as clusters merge, the entries between
    	    // representatives are raised to the complete-linkage distance.
    	    float[][] distances=new float[n][n];
    	    double dis=-1;
    	    //storing distances from edge values
            for (int i = 0; i < n-1; i++)
            {
                for (int k = i+1; k < n; k++)
                {
                  dis=edges[count].getLength();
                  distances[edges[count].getOrg().getId()][edges[count].getDest().getId()]=(float) dis;
                  distances[edges[count].getDest().getId()][edges[count].getOrg().getId()]=(float) dis;
                  
            
                  count++;
            
                }
            
            }
    	    
    	    count = 0;
    	    
    	    for (int eee = 0; eee < edges.length; eee++)
    	    {
    	        GenericEdge           e      = edges[eee];
    	        
    	        GenericOrderableInstance     o      = e.getOrg();
    	        GenericOrderableInstance     d      = e.getDest();
    	        
    	        {int oidrep = representatives[o.getId()];
    	        int didrep=representatives[d.getId()];
    	        
    	        // merge only when the edge is not shorter than the current cluster distance
    	        if (oidrep!=didrep &&  !((float)e.getLength()<distances[oidrep][didrep]))
        	    {  
                // Same chain cycle test as in single linkage.
                GenericChain po = findTopParent(o);
        	        GenericChain pd = findTopParent(d);                
                    
        	        // no cycle occured.
        	        if (po != pd)
        	        {
                        if (debug) System.out.println(e);
                        snn_edges[count] = e;
                        count++;
                        if(!considerSplit)root_chain = new GenericChain(po, pd, e);
                        else root_chain = new GenericChain(po, pd, o, d, e, splitFactor);
                        
                        // updating representatives and distances
                        for(int ppp=0;ppp<n;ppp++)
                        {

                          // Folds d's cluster into o's cluster: members of d's cluster take o's
                          // representative, and every other cluster's distance to o's
                          // representative becomes the larger of its distances to the two.
                          // Example: after merging 0 and 1, with d(0,2)=0.3 and d(1,2)=0.6, the
                          // distance from 2 to representative 0 becomes 0.6, so edge (0,2) is
                          // skipped later and edge (1,2) merges.
                          int temp=representatives[ppp];
                          if (temp==didrep){
                            representatives[ppp]=oidrep;
                          }
                          else if (temp==oidrep){
                            //nothing                    
                          }
                          else if (distances[temp][oidrep]<distances[temp][didrep]){
                              distances[temp][oidrep] = distances[temp][didrep];
                              distances[oidrep][temp] = distances[temp][didrep];
                          }
                        }
                    
        	        }
               }
        }
    	    }
    	    try
    	    {
    	        // Fewer than n-1 merges is only reported with a stack trace, and the method goes
    	        // on to the ordering.
    	        if (count < n-1) throw new Exception("Not all points in the ordering??? p="+(count+1));
    	    }
    	    catch(Exception ee) {ee.printStackTrace();}
    	    
    	    if (debug) System.out.println("complete linkage edges count = "+count);
    	    // Merges happen in ascending edge order, so the first and last entries give the
    	    // smallest and largest merge lengths.
    	    min_distance = snn_edges[0].getLength();
    	    max_distance 	 = snn_edges[snn_edges.length-1].getLength();
    	    
    	    orderedPoints = deriveOrderingAndEncoding(root_chain, n);
	}	

    /**
     * derives ordering + encoding
     * 
     * @param root_chain
     * @param point_count
     */
    private GenericOrderableInstance[] deriveOrderingAndEncoding(GenericChain root_chain, int point_count)
	{
	    int                 count          		= 0;
	    double              coding          		= 0;
	    GenericOrderableInstance[]   orderedPoints   	= new GenericOrderableInstance[point_count];

	    GenericChain         parent         		= root_chain;
	    // Starts from p1 of the last merged chain and steps to its n1 neighbor if that is set,
	    // otherwise to n2.
	    GenericOrderableInstance     prePoint       	= root_chain.p1;
	    GenericOrderableInstance     currentPoint         = null;

	    GenericOrderableInstance     n1             		= ((GenericOrderableInstanceInfo)prePoint.getInfoObject()).n1;
	    GenericOrderableInstance     n2             		= ((GenericOrderableInstanceInfo)prePoint.getInfoObject()).n2;
	    GenericOrderableInstance     nextPoint      		= null;

		if      (n1 != null) nextPoint = n1;
   	    else if (n2 != null) nextPoint = n2;
   	    else System.out.println("##### no neighbor point... ");

   	    GenericEdge          e1             		= null;
	    GenericEdge          e2             		= null;
	    GenericEdge          e                		= null;

		prePoint.setInfoObject(null);
		prePoint.setOrdering(count);
		prePoint.setEncoding(coding);

		orderedPoints[0] = prePoint;

		//////////////////////////////////////////////////////////////////////////////
		//
		//   Non Recursively derives the ordering and encoding
		//
		//////////////////////////////////////////////////////////////////////////////

		while(nextPoint != null)
		{
			e1 = ((GenericOrderableInstanceInfo)nextPoint.getInfoObject()).e1;
			e2 = ((GenericOrderableInstanceInfo)nextPoint.getInfoObject()).e2;
			n1 = ((GenericOrderableInstanceInfo)nextPoint.getInfoObject()).n1;
			n2 = ((GenericOrderableInstanceInfo)nextPoint.getInfoObject()).n2;

			currentPoint = nextPoint; // keep track of this point

			// The next point is the neighbor that is not the previous point, and the edge paired
			// with the previous point is the one just crossed.
			if      (n1 == prePoint) { nextPoint = n2; e = e1; }
			else if (n2 == prePoint) { nextPoint = n1; e = e2; }
			else System.out.println("##### it's not my neighbor point... :(count = "+count);

			if(currentPoint.getInfoObject() == null) System.out.println("##### This point has been processed already");

			count++;
			orderedPoints[count] = currentPoint;
			currentPoint.setOrdering(count);
			currentPoint.setInfoObject(null);
			// Adds the crossed edge length, so the encoding is the distance walked from the first
			// point.
			coding += e.getLength();
			currentPoint.setEncoding(coding);

			prePoint = currentPoint;
		}
		return orderedPoints;
	}
	


    /**
     * Returns the stored array itself rather than a copy.
     */
    public GenericEdge[] getSNNEdges()
    {
        return snn_edges;
    }
    
    public GenericOrderableInstance[] getOrderedPoints()
    {
        return orderedPoints;
    }
    
    /**
     * Needs the point's info object, so this works only before the ordering walk clears it.
     */
    private GenericChain findTopParent(GenericOrderableInstance p)
	{
		GenericChain parent = ((GenericOrderableInstanceInfo)p.getInfoObject()).chain;
		while(parent.getParent() != null) parent = parent.getParent();
		return parent;
	}  
    
    public double getMaxDist() { return max_distance; }
    public double getMinDist() { return min_distance; }
    
    /**
     * @return the splitFactor
     */
    public float getSplitFactor() { return splitFactor; }


    /**
     * @param f the splitFactor to set
     */
    public void setSplitFactor(float f) { this.splitFactor = f; }

}
