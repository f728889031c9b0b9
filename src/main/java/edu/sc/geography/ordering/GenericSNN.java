/*
 * Orders data points by shared-nearest-neighbor similarity. getSnnDissimilarityMatrix combines a
 * k-nearest-neighbor graph with Euclidean distance into a pairwise dissimilarity. setDataInstances
 * turns every pair of points into an edge and sorts the edges, and setEdges runs a Kruskal-style
 * single-linkage pass that keeps an edge only when its endpoints have different top chains. Each
 * kept edge merges the two top chains into a new GenericChain, and the last one built becomes
 * root_chain. deriveOrderingAndEncoding then walks from root_chain.p1 through the neighbor links
 * stored in each point's info object, giving every point a rank and a cumulative-distance
 * encoding. setEdges rebuilds the info objects and the walk clears them, so findTopParent only
 * works between those two steps.
 */
package edu.sc.geography.ordering;

import edu.sc.geography.data.HD.BasicCell;
import edu.sc.geography.data.HD.BasicEdge;
import edu.sc.geography.data.spatial.SpatialEdge;
import edu.sc.geography.util.MathUtil;

import java.util.Arrays;

/**
 * Generic Shared Nearest Neighbor clustering based on single linkage
 */
public class GenericSNN
{

    /**
     * When true, setEdges prints edge counts and each kept edge to standard output; being static,
     * it applies to every instance at once.
     */
    public static  boolean          debug                    = false;
                  
    /**
     * Tree edges kept by the last setEdges call, trimmed to the number kept.
     */
    private transient                                       GenericEdge[]                                edges                       = null;
    /**
     * Points in walk order; each point's index here equals the ordering number set on it.
     */
    private transient                                       GenericOrderableInstance[]                   orderedPoints               = null;
    /**
     * Chain built by the most recent merge in setEdges, used as the starting point of the ordering
     * walk.
     */
    private transient                                       GenericChain                                 root_chain                  = null;

    private transient                          double                                       max_distance;
    private transient                          double                                       min_distance;

    @SuppressWarnings("unused")
    private transient                          GenericChain                                 root                        = null;

    /**
     * Selects which GenericChain constructor setEdges uses; only the split variant also receives
     * the two endpoint points and splitFactor.
     */
    public  boolean          considerSplit            = false;
    public  float            splitFactor              = 1.2f;
    
    // Number of nearest neighbors
    private        int              neighbors;
    
    /**
     * Uses plain merges; nn becomes the k passed to the dissimilarity matrix.
     */
    public GenericSNN(int nn)
    {
        neighbors = nn;
    }
    
    /**
     * Turns on the split-aware chain construction with the given factor.
     */
    public GenericSNN(float splitfactor, int nn)
    {
        neighbors = nn;
        this.considerSplit = true;
        this.splitFactor   = splitfactor;
    }

    @SuppressWarnings("unused")
	private static final float  NULLVALUE                = -2147483648.0f;
    
    /**
     * Builds the shared-nearest-neighbor dissimilarity matrix of the data.
     * 
     * @param data -- data points' attributes matrix
     * @param k -- number of nearest neighbors
     * @return the dissimilarity matrix
     */
    public static float[][] getSnnDissimilarityMatrix(double[][] data, int k)
    {
        final int n = data.length;

        NNearestNeighbors nn = new NNearestNeighbors(k);
        nn.setDataDuplicateEdges(data);
        
        SpatialEdge[] nnEdges = nn.getNNSpatialEdges(); 

        // Derive the k-nearest-neighbor graph
        boolean[][] nnmatrix = new boolean[n][n];
        for (int i=0; i<n; i++)
        {
            Arrays.fill(nnmatrix[i], false);
            // Each point counts as its own neighbor, so a row holds the point itself plus the
            // points its neighbor edges reach.
            nnmatrix[i][i] = true;
        }
        for (int i=0;i<nnEdges.length;i++)
        {
             // Point ids are used as row indices, so each point's id must equal its row in data;
             // only the org row is marked for each edge.
             nnmatrix[nnEdges[i].org.getId()][nnEdges[i].dest.getId()] = true;
        }
        
        // Constuct the similarity graph
        float[][] diss = new float[n][n];
        float dist;
        
        // Starts at Integer.MIN_VALUE so the first distance replaces it; it is used only for the
        // size warning below.
        double maxdist = Integer.MIN_VALUE;
        for (int i=0; i<n-1; i++)
        {
            for (int j=i+1; j<n; j++)
            {
                int a = i, b = j;

                // Counts the entries that are true in both rows, which can include a and b
                // themselves when each lists the other.
                int snn = countSNN(nnmatrix[a], nnmatrix[b]);
                    
                dist =(float)MathUtil.getEuclideanDistance(data[a], data[b]);
                if(dist>maxdist) { maxdist = dist; }
                // With k=4, snn=3 and dist=2 the value is 1 - 3/5 + 2e-8 = 0.40000002, and the
                // tiny distance term only separates pairs with the same shared count. Pairs that
                // share nothing get 1+dist, which stays above every sharing pair as long as
                // dist/10^8 is below 1/(k+1).
                if (snn > 0)
                    {diss[a][b] = (float) (1 - (float) snn/(k+1) + dist/Math.pow(10, 8));
                     diss[b][a] = diss[a][b];}   
                else
                   { diss[a][b] = 1+dist;   
                     diss[b][a] = diss[a][b];
                   }
            }        
        }
        
        // At this size the distance term reaches 0.1 and can outweigh a 1/(k+1) step in shared
        // count, so a warning is printed; the matrix is still returned.
        if(maxdist>Math.pow(10,7))
        {System.err.print(""+maxdist+" in class GenericSNN: the data maximum distance is too large...the denominator should be given a larger value. ");}
        // Diagonal entries keep the array default of 0.
        return diss;
    }
    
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
                //Similarity desimilarity matrix for efficient similarity calculation
                float[][] diss = getSnnDissimilarityMatrix(data, neighbors);
                
                    int        n       = cells.length;
                    GenericOrderableInstanceInfo pinfo   = null;
                    GenericOrderableInstance p = null;
                    
                    int count = 0;
                    // One edge per unordered pair of points: n=4 gives 4*3/2 = 6 edges.
                    BasicEdge[] edges = new BasicEdge[((n-1)*n)/2];
            
                    // The last cell is set up here because the outer loop stops at n-2, while the
                    // inner loop still pairs it with every earlier cell.
                    p = cells[n-1];
                    p.setInfoObject(null); // clear the info object
                    
                    pinfo   = new GenericOrderableInstanceInfo(p);
                    pinfo.chain = new GenericChain(p);
                     p.setInfoObject(pinfo);
            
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
                    
                    // Sorted ascending because setEdges returns without doing anything when the
                    // edges are out of order.
                    Arrays.sort(edges);
            
                    setEdges(edges, n, diss);
        } //end-synchronized
    }
    
    /**
     * Builds the single-linkage chain from edges sorted by increasing length
     * and derives the ordering.
     * 
     * @param sorted_edges
     * @param numPoints
     * @param distances
     */
    public void setEdges(GenericEdge[] sorted_edges, int numPoints, float[][] distances)
    {
        synchronized(sorted_edges)
        {
            // If any edge is shorter than the one before it, the method prints a stack trace and
            // returns with no state changed.
            for(int i=1;i<sorted_edges.length;i++)
            { try
                {
                    if (sorted_edges[i].getLength()<sorted_edges[i-1].getLength())
             	           throw  new Exception("ERROR: The input edges are not sorted (or not in incremental order)!");
                }
                catch(Exception ee)
                { ee.printStackTrace();return; }	
            }
    	    
    	    if (debug) System.out.println("Construct MST: edges count = "+sorted_edges.length);
    	    
    	    int       n            		= sorted_edges.length;
    	    edges = new GenericEdge[n];
			GenericOrderableInstanceInfo pinfo  = null;
			GenericOrderableInstance p 		= null;
			
			//Clear the info and create new Info for points for MST
			
			for(int i=0;i<n;i++)
			{
			    // Clearing every endpoint first lets the next loop create exactly one info object
			    // and one singleton chain per distinct point, because the null check skips points
			    // already set up.
			    sorted_edges[i].getDest().setInfoObject(null);
			    sorted_edges[i].getOrg().setInfoObject(null);
			}
		    
		    // Counts distinct points; the count is used only for the debug print.
		    int   cc = 0;
			for (int i = 0; i < n; i++)
			{
				p  	= sorted_edges[i].getDest();
				if (p.getInfoObject() == null)
				{
					pinfo   = new GenericOrderableInstanceInfo(p);
					pinfo.chain = new GenericChain(p);
					p.setInfoObject(pinfo);
					cc++;
				}
				p  = sorted_edges[i].getOrg();
				if (p.getInfoObject() == null)
				{
					pinfo   = new GenericOrderableInstanceInfo(p);
					pinfo.chain = new GenericChain(p);
					p.setInfoObject(pinfo);
					cc++;
				}
			} 
			
			if (debug) System.out.println("number of points in MST = "+cc);
			
		    // The edges are already sorted.
    	    
    	    int         count            = 0;
    	    int         new_GenericEdge_idx  = 0;
    	    boolean     this_is_new_GenericEdge          = false;
    	    
    	    // Stops once numPoints-1 edges are kept, which is the size of a spanning tree over
    	    // numPoints points.
    	    for (int 	  i         		         = 0; ((i < n)&&(count < numPoints-1)); i++)
    	    {
    	        GenericEdge           e      = sorted_edges[i];
    	        GenericOrderableInstance     o      = e.getOrg();
    	        GenericOrderableInstance     d      = e.getDest();
    	        
    	        // Comparing the top chains is the cycle test: an edge whose endpoints already
    	        // share a top chain is skipped.
    	        GenericChain po = findTopParent(o);
    	        GenericChain pd = findTopParent(d);
    	        
    	        // no cycle occurred.
    	        if (po != pd)
    	        {
                    if (debug) System.out.println(e);
                    edges[count] = e;
                    count++;
                    
                    if(!considerSplit)
                    { root_chain = new GenericChain(po, pd, e); }
                    else
                    { root_chain = new GenericChain(po, pd, o, d, e, splitFactor); }
                    
                    try
                    {
                        if (count > edges.length) throw new Exception("too many mst edges???");
                    }
                    catch(Exception ee) {ee.printStackTrace();}
    	        }
    	    }
    	    
    	    if (debug) System.out.println("SNN edge count = "+count);
    	    
    	    // Trims the array to the kept edges, so getSNNEdges returns no trailing nulls.
    	    GenericEdge[]  temp = new GenericEdge[count];
    	    System.arraycopy(edges, 0, temp, 0, count);
    	    edges = temp;
    	    
    	    // Edges were kept in ascending order, so the first and last give the smallest and
    	    // largest tree edge; this needs at least one kept edge.
    	    min_distance = edges[0].getLength();
    	    max_distance = edges[count-1].getLength();
    	    
    	    // A tree with count edges covers count+1 points, which sets the size of the ordering
    	    // array.
    	    orderedPoints = deriveOrderingAndEncoding(root_chain, edges.length+1);
        }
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
	    // The walk starts at p1 of the root chain and steps to its n1 neighbor if that is set,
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

		// Clearing the info object marks the point as visited; the first point gets rank 0 and
		// encoding 0.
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

			// The next point is the neighbor that is not the previous point, and the edge just
			// crossed is the one paired with the previous point (e1 goes with n1, e2 with n2).
			if      (n1 == prePoint) { nextPoint = n2; e = e1; }
			else if (n2 == prePoint) { nextPoint = n1; e = e2; }
			else System.out.println("##### it's not my neighbor point... :(count = "+count);

			if(currentPoint.getInfoObject() == null) System.out.println("##### This point has been processed already");

			count++;
			orderedPoints[count] = currentPoint;
			currentPoint.setOrdering(count);
			currentPoint.setInfoObject(null);
			// The encoding is the running sum of crossed edge lengths: lengths 0.2 then 0.5 give
			// encodings 0, 0.2 and 0.7.
			coding += e.getLength();
			currentPoint.setEncoding(coding);

			prePoint = currentPoint;
		}

		// The loop ends at the far end of the chain, where the next neighbor is null.
		return orderedPoints;
	}
    
    /**
     * Counts the positions that are true in both rows; b must be at least as long as a.
     */
    private static  int  countSNN(boolean[] a, boolean[] b)
    {
        int count = 0;
        
        for (int i=0; i<a.length; i++)
        {
            if (a[i] && b[i]) count++;
        }
        
        return count;
    }
    
    /**
     * Returns the stored array itself, so changes made by a caller show up in later calls.
     */
    public GenericEdge[] getSNNEdges()
    {
        return edges;
    }
    
    public GenericOrderableInstance[] getOrderedPoints()
    {
        return orderedPoints;
    }
    
    /**
     * Climbs from the point's own chain to its topmost parent; the point still needs its info
     * object, so this works only before the ordering walk clears it.
     */
    private GenericChain findTopParent(GenericOrderableInstance p)
	{
		GenericChain parent = ((GenericOrderableInstanceInfo)p.getInfoObject()).chain;
		while(parent.getParent() != null) parent = parent.getParent();
		return parent;
	}  
    
    /**
     * Smallest and largest kept edge lengths from the last setEdges call.
     */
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
