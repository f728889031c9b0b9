/*
 * Builds a binary tree of chains of cells. A leaf wraps one cell, with both ends equal to it. A
 * merge node links two chains at their nearest pair of ends, records that link as chain neighbors
 * in both cells' info objects, and keeps the two far ends as its own ends. Each child points up to
 * its merge node through parent, so following parents from a cell's leaf reaches its top chain.
 */
package edu.sc.geography.dimension.hypertree;

/**
 * A chain of hyper cells, merged pairwise while the MST is built
 * 
 */
public class ChainOfHyperCells {


	public HyperCell_new p1;
	public HyperCell_new p2;
	
	private ChainOfHyperCells parent;
	private ChainOfHyperCells child1;
	private ChainOfHyperCells child2;
	
	/**
	 * Creates a new instance of ChainOfHyperCells
	 */
	public ChainOfHyperCells(HyperCell_new singlepoint) {
		p1 = singlepoint;
		p2 = singlepoint;
		child1 = null;
		child2 = null;
		parent = null;
	}
	
	public ChainOfHyperCells(ChainOfHyperCells c1, ChainOfHyperCells c2, HyperEdge_new edge){
		// If either chain is null, the constructor returns early, leaving both ends null and the
		// inputs unlinked.
		if(c1 == null || c2 == null)
			return;
		c1.parent = this;
		c2.parent = this;
		child1 = c1;
		child2 = c2;
		parent = null;
		
		// join the two chains at their closest ends
		double dis11 = new HyperEdge_new(c1.p1, c2.p1).getDistance();
		double dis12 = new HyperEdge_new(c1.p1, c2.p2).getDistance();
		double dis21 = new HyperEdge_new(c1.p2, c2.p1).getDistance();
		double dis22 = new HyperEdge_new(c1.p2, c2.p2).getDistance();
		// Ties fall through to later branches: if dis11 equals dis12 and both are the smallest,
		// this test fails and the dis12 branch is taken.
		if( dis11 < dis12 && dis11 < dis21 && dis11 < dis22){
			p1 = c1.p2; 
			p2 = c2.p2;
			((HyperCellInfo_new)c1.p1.getInfoObject()).addChainNeighbor(c2.p1, edge);
			((HyperCellInfo_new)c2.p1.getInfoObject()).addChainNeighbor(c1.p1, edge);
		}
		else if (dis12 < dis21 && dis12 < dis22 ){
			p1 = c1.p2; 
			p2 = c2.p1;
			((HyperCellInfo_new)c1.p1.getInfoObject()).addChainNeighbor(c2.p2, edge);
			((HyperCellInfo_new)c2.p2.getInfoObject()).addChainNeighbor(c1.p1, edge);
		}
		else if (dis21 < dis22){
			p1 = c1.p1; 
			p2 = c2.p2;
			((HyperCellInfo_new)c1.p2.getInfoObject()).addChainNeighbor(c2.p1, edge);
			((HyperCellInfo_new)c2.p1.getInfoObject()).addChainNeighbor(c1.p2, edge);
		}
		else{
			p1 = c1.p1; 
			p2 = c2.p1;
			((HyperCellInfo_new)c1.p2.getInfoObject()).addChainNeighbor(c2.p2, edge);
			((HyperCellInfo_new)c2.p2.getInfoObject()).addChainNeighbor(c1.p2, edge);
		}

	}
	
	public ChainOfHyperCells getChild1(){
		return child1;
	}
	
	public ChainOfHyperCells getChild2(){
		return child2;
	}
	
	public ChainOfHyperCells getParent(){
		return  parent;
	}

}
