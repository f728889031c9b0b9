/*
 * Per-point bookkeeping for chain building: the point, its chain, and up to two chain neighbors,
 * each paired with the edge to it (n1 with e1, n2 with e2).
 */
package edu.sc.geography.ordering;

/* GenericOrderableInstanceInfo.java
Holds the chain of a GenericOrderableInstance and its (at most two) chain neighbors
*/

public class GenericOrderableInstanceInfo
{
    public GenericOrderableInstance point = null;
    public GenericChain chain = null;

    public GenericOrderableInstance n1;
    public GenericOrderableInstance n2;
    public GenericEdge e1;
    public GenericEdge e2;

    //constructor
    public GenericOrderableInstanceInfo(GenericOrderableInstance point)
    {
        this.point = point;
        chain = new GenericChain(point);
    }


    /**
     * Fills n1/e1 first, then n2/e2; a third neighbor is reported on standard output and dropped.
     */
    public void addChainNeighbor(GenericOrderableInstance p, GenericEdge e)
    {
        if(n1 == null)
        {

            n1 = p;
            e1 = e;
        }
        else
        if(n2 == null)
        {

            n2 = p;
            e2 = e;
        }
        else
            System.out.println("More than 2 chain neighbors.");

    }


    /**
     * Matches oldp by reference and overwrites that slot's neighbor and edge; if neither slot
     * holds oldp, only a message is printed.
     */
    public void replaceChainNeighbor(GenericOrderableInstance oldp,GenericOrderableInstance newp, GenericEdge e)
    {
        if(n1 == oldp)
        {
            n1 = newp;
            e1 = e;
        }
        else
        if(n2 == oldp)
        {
            n2 = newp;
            e2 = e;
        }
        else
            System.out.println("Cannot find the old chain neighbor.");
    }

}
