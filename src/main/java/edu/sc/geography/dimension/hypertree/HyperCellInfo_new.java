/*
 * Holds a cell's state while the tree is built: its current chain, up to two chain neighbors with
 * their connecting edges, and, for an outlier cell, the core cell it attaches to.
 */
package edu.sc.geography.dimension.hypertree;

public class HyperCellInfo_new {
	
	public HyperCell_new point = null;
	public ChainOfHyperCells chain = null;
	private HyperCell_new core_neighbor = null;
	public HyperCell_new n1 ;
	public HyperCell_new n2 ;
	public HyperEdge_new e1;
	public HyperEdge_new e2;
	
	/** Creates a new instance of HyperCellInfo */
	public HyperCellInfo_new(HyperCell_new point) {
		this.point = point;
	}
	
	public void init(){
		core_neighbor = null;
		chain = new ChainOfHyperCells(point);
	}
	
	/**
	 * Fills n1/e1 first, then n2/e2; a third neighbor is only reported on standard output and is
	 * dropped.
	 */
	public void addChainNeighbor(HyperCell_new p, HyperEdge_new e){
		if( n1 == null){
			n1 = p;
			e1 = e;
		}
		else if ( n2 == null ){
			n2 = p;
			e2 = e;
		}
		else{
			System.out.println("More than 2 chain neighbors.");
		}

	}
	
	/**
	 * A non-outlier is its own core, so point is returned; an outlier returns the stored core,
	 * which is null until set.
	 */
	public HyperCell_new getCoreNeighbor(){
		if( point.isOutlier() == true )
			return core_neighbor;
		else 
			return point;
	}
	
	public void setCoreNeighbor(HyperCell_new core){
		if(core_neighbor != null){
			System.out.println("#####wrong....core neighbor is not null..");
		}
		
		// Non-outliers ignore the call, so their core_neighbor stays null.
		if( point.isOutlier() == true )
			core_neighbor = core;
	}


}
