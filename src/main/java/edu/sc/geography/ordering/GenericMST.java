/*
 * Builds a minimum spanning tree by Kruskal's method over edges already sorted by ascending
 * length, then walks the resulting chain to give each point an ordering index and a cumulative
 * encoding. setEdges attaches a GenericOrderableInstanceInfo with a one-point GenericChain to
 * every endpoint, merges chains edge by edge while findTopParent reports different roots, and
 * keeps the last merged chain as root_chain. deriveOrderingAndEncoding then follows the n1/n2
 * neighbor links starting from root_chain.p1. The info objects on the instances are shared state:
 * the walk sets them to null, and setEdges rebuilds them.
 */
package edu.sc.geography.ordering;

/*
GenericMST.java
Input: EdgeCount, Edges
Output: MST queue
Process:
1. loop though each edge in the order of EdgeComparable
2. for every edge, get both the two nodes
3. if both nodes do not belong to the same chain/tree, connect the two nodes.
*/

public class GenericMST
{
    /**
     * When true, progress messages and each accepted edge are printed to standard output.
     */
    public static boolean debug = false;
     
    /**
     * Number of edges accepted into the tree so far; it is also the next free slot in MSTedges.
     */
    private transient int count = 0;
    private transient GenericEdge[] MSTedges = null;
    private transient GenericOrderableInstance[] orderedPoints = null;
    /**
     * Chain created by the most recent merge; after the last merge it covers the joined points,
     * and the ordering walk starts from it.
     */
    private transient GenericChain root_chain = null;
    /**
     * Lengths of the first and last accepted edges; because the input is sorted, these are the
     * shortest and longest tree edges.
     */
    private transient double max_distance, min_distance;
    private transient GenericChain root = null;

    /**
     * Chooses the GenericChain merge constructor: the split-aware one also receives both endpoints
     * and splitFactor.
     */
    public boolean considerSplit = false;

    public float splitFactor = 1.2f;

    //constructor
    public GenericMST()
    {

    }
    
    //constructor
    public GenericMST(boolean consider_split)
    {
        considerSplit = consider_split;
    }

    
    //find minimum spanning tree
    public void setEdges(GenericEdge[] sorted_edges, int numPoints)
    {
        //***************************************************
        //ensure the input edges are already sorted in advance
        synchronized (sorted_edges)
        {
            // Rejects input unless each edge is at least as long as the one before it, since the
            // greedy choice is only minimal in that order; on failure the stack trace is printed
            // and the method returns, leaving earlier results in place.
            try
            {
                for(int i=1;i<sorted_edges.length;i++)
                     if(sorted_edges[i].getLength() < sorted_edges[i-1].getLength())
                         throw new Exception("ERROR: The input edges are not sorted (or not in incremental order)!"+sorted_edges[i].getLength() + " ! > " + sorted_edges[i-1].getLength());
            }
            catch(Exception ee)
            {
                ee.printStackTrace();
                return;
            }
            //*************************************************** 
            
            if(debug)    
                System.out.println("Construct MST: edges count = "+sorted_edges.length);
            

            int new_GenericEdge_idx = 0;

            //get the arraylist of edges which will be used as unconditional return value
            MSTedges = new GenericEdge[sorted_edges.length];

            //first: initialization
            for(int i=0;i<sorted_edges.length;i++)
            {
                // Clearing every endpoint first lets the next loop tell a point seen for the first
                // time (null info) from one already set up, even if a previous run left info
                // attached.
                sorted_edges[i].getDest().setInfoObject(null);
                sorted_edges[i].getOrg().setInfoObject(null);
            }
            GenericOrderableInstanceInfo pinfo = null;
            GenericOrderableInstance p = null;
            int cc = 0;
            for(int i=0;i<sorted_edges.length;i++)
            {
                p = sorted_edges[i].getDest();

                if(p.getInfoObject() == null)  // a new point
                {
                    pinfo = new GenericOrderableInstanceInfo(p);
                    // Each point starts as its own one-point chain, so findTopParent returns that
                    // chain until a merge gives it a parent.
                    pinfo.chain = new GenericChain(p);

                    p.setInfoObject(pinfo);
                    // cc counts distinct points; each is counted once because its info is no
                    // longer null on later edges.
                    cc++;
                }

                p = sorted_edges[i].getOrg();

                if(p.getInfoObject() == null) // a new point
                {
                    pinfo = new GenericOrderableInstanceInfo(p);
                    pinfo.chain = new GenericChain(p);

                    p.setInfoObject(pinfo);
                    cc++;
                }
            }

            if(debug)
                System.out.println("number of points in MST = " + cc);

            count = 0;
            GenericOrderableInstance o,d;
            boolean this_is_new_GenericEdge = false;
            GenericEdge e;
            GenericChain po, pd;
            
            for(int i=0;i<sorted_edges.length;i++)
            {
                // A spanning tree on numPoints points has numPoints-1 edges, so scanning stops
                // once that many are taken; for example, 5 points stop after 4 edges.
                if(count >= numPoints -1)
                   break;

                // get GenericEdge
                e = sorted_edges[i];

                o = e.getOrg();
                d = e.getDest();

                // Equal outermost chains mean o and d are already connected, so this edge would
                // close a cycle.
                po = findTopParent(o);
                pd = findTopParent(d);


                //if they dont belong to the same chain then
                //merge two chains: connect two points
                if(po == pd)
                {
                    continue;
                }

                if(debug)
                    System.out.println(e);

                // Edges are accepted in ascending length, so MSTedges stays sorted.
                MSTedges[count] = e;
                count++;
                // Later cycle checks depend on the new chain being reachable through getParent
                // from both po and pd.
                if(!considerSplit)
                    root_chain = new GenericChain(po, pd,e);
                else
                    root_chain = new GenericChain(po, pd,o,d,e,splitFactor);


                //grow the array when it is full
                if(count >= MSTedges.length)
                {
                    // Capacity starts at sorted_edges.length, so doubling happens only when every
                    // input edge has been accepted.
                    GenericEdge[] temp = new GenericEdge[2*MSTedges.length];
                    System.arraycopy(MSTedges,0,temp,0,MSTedges.length);
                    MSTedges = temp;
                }
            }

            if(debug)
                System.out.println("mst edge count = "+count);

            //trim the unused element
            GenericEdge[] temp = new GenericEdge[count];
            // Copies only the count used slots, so getMSTEdges returns an array with no null tail.
            System.arraycopy(MSTedges,0,temp,0,count);
            MSTedges = temp;

            this.min_distance = this.MSTedges[0].getLength();
            this.max_distance = this.MSTedges[count-1].getLength();

            // A tree with k edges spans k+1 points, so the ordering array holds one slot per
            // connected point.
            orderedPoints = deriveOrderingAndEncoding(root_chain,MSTedges.length+1);
        }
    }



    /////////////////////////////////////////////////////////////////////////
    //algorithm to get ordering and encoding
    /////////////////////////////////////////////////////////////////////////
    private GenericOrderableInstance[] deriveOrderingAndEncoding(GenericChain root_chain, int point_count)
    {

        //ordering and encoding variables!
        int count = 0;
        double coding = 0;
        GenericOrderableInstance[] orderedPoints = new GenericOrderableInstance[point_count];

        GenericChain parent = root_chain;
        // The walk begins at p1 of the root chain and reaches further points only through n1/n2
        // links.
        GenericOrderableInstance prePoint = root_chain.p1;
        GenericOrderableInstance currentPoint = null;

        /////////////
        //make adjustment for maybe in terminal node is not a chain leaf!
        GenericOrderableInstance n1 = ((GenericOrderableInstanceInfo)prePoint.getInfoObject()).n1;
        GenericOrderableInstance n2 = ((GenericOrderableInstanceInfo)prePoint.getInfoObject()).n2;
        GenericOrderableInstance nextPoint = null;

        // Steps toward whichever neighbor slot is filled; an end of the chain has only one.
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

        // Clearing info marks the start point as visited; ordering 0 and encoding 0 make it the
        // origin.
        prePoint.setInfoObject(null);
        prePoint.setOrdering(count);
        prePoint.setEncoding(coding);
        orderedPoints[0] = prePoint;

        // The walk ends when the next neighbor slot is null, at the far end of the chain.
        while(nextPoint != null)
        {

            e1 = ((GenericOrderableInstanceInfo)nextPoint.getInfoObject()).e1;
            e2 = ((GenericOrderableInstanceInfo)nextPoint.getInfoObject()).e2;
            n1 = ((GenericOrderableInstanceInfo)nextPoint.getInfoObject()).n1;
            n2 = ((GenericOrderableInstanceInfo)nextPoint.getInfoObject()).n2;

            currentPoint = nextPoint;

            // The neighbor that is not the point just left becomes the next point, and the edge
            // paired with the point just left (e1 with n1, e2 with n2) is the step just taken.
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
            currentPoint.setInfoObject(null);

            // Encoding is the cumulative edge length along the chain: for A-B-C with edges of
            // length 2 and 3, A, B and C get encodings 0, 2 and 5 and orderings 0, 1 and 2.
            coding += e.getLength();
            currentPoint.setEncoding(coding);

            prePoint = currentPoint;

        }

        return orderedPoints;
    }




    //get MST edges
    public GenericEdge[] getMSTEdges()
    {
        // Tree edges in ascending length, or null before setEdges has succeeded.
        return MSTedges;
    }


    //get the orderings and encodings of instances
    public GenericOrderableInstance[] getOrderedPoints()
    {
        return orderedPoints;
    }


    /**
     * Needs the info object set by setEdges; it climbs parent links to the chain with no parent,
     * the current root of p's group.
     */
    private GenericChain findTopParent(GenericOrderableInstance p)
    {
        GenericChain parent = ((GenericOrderableInstanceInfo)p.getInfoObject()).chain;
        while(parent.getParent() != null)
            parent = parent.getParent();
        return parent;
    }

    public double getMaxDist()
    {
        return this.max_distance;
    }


    public double getMinDist()
    {
        return this.min_distance;
    }

    public float getSplitFactor()
    {
        return this.splitFactor;
    }

    /**
     * Also turns on considerSplit, so later setEdges calls use the split-aware merge.
     */
    public void setSplitFactor(float f)
    {
        this.splitFactor = f;
        this.considerSplit = true;
    }

}
