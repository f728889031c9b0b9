package edu.sc.geography.dimension.hypertree;

import java.util.Arrays;
import java.util.Vector;

/**
 * A new version of HyperMST, which supports the ordering
 */
public  class HyperMST_new{
	
	public  static boolean debug = false;
	
	private transient int count = 0;
	private transient HyperEdge_new[] MSTedges = null;
	private transient HyperCell_new[] orderedPoints = null;
	private transient ChainOfHyperCells root_chain = null;
	private transient double max_distance;
	private transient double min_distance;
	private transient ChainOfHyperCells root = null;
	private transient Vector hyperMSTListeners;
	
	public HyperMST_new() {
		
		
	}
	
	/**
	 * Kruskal-style build: every pair of dense cells becomes an edge, and edges are scanned
	 * shortest first. An edge is accepted only if it passes the outlier rules and joins two
	 * different chains. With one dense cell or none, no edge exists, both distances are 0 and the
	 * ordering holds only the cells given.
	 */
	public void setSubspace(SubSpace subspace) {
		
		//This function inserts dense hyperCubes
		
		HyperCell_new[] denseCells = subspace.getDenseCells();
		int count_cells = denseCells.length;
		// n cells give n(n-1)/2 pairs, so 5 cells give 10 edges.
		int count_edges = (count_cells * (count_cells - 1))/2;
		
		// A spanning tree over n cells has n-1 edges.
		MSTedges = new HyperEdge_new[Math.max(count_cells - 1, 0)];
		
		//initialize every cell's info for MST building.
		HyperCellInfo_new pinfo = null;
		HyperCell_new p = null;
		for(int i = 0; i < count_cells; i++){
			pinfo = new HyperCellInfo_new(denseCells[i]);
			pinfo.chain = new ChainOfHyperCells(denseCells[i]);
			denseCells[i].setInfoObject(pinfo);
			
			//special part for MSTVCA
			denseCells[i].setPeer(null);
		}
		
		//createa edge array and sort it
		HyperEdge_new[] edges = new HyperEdge_new[count_edges];
		count = 0;
		for(int i = 0; i < count_cells - 1; i ++){
			for(int j = i+1; j < count_cells; j++){
				edges[count] = new HyperEdge_new(denseCells[i], denseCells[j]);
				count++;
			}
		}
		
		//'count' should be count_edges now
		Arrays.sort(edges, 0, count);
		
		//MST part: build the MST
		count = 0;
		for(int i = 0; i < count_edges; i++){
			HyperEdge_new e = edges[i];
			HyperCell_new o = e.org;
			HyperCell_new d = e.dest;
			 
			//enforce rule 1 before creating the chain
			if(enforceOutlierRulesPart1(o, d) == false){
				continue;
			}
			
			ChainOfHyperCells po = findTopParent(o);
			ChainOfHyperCells pd = findTopParent(d);
			// Top chains are compared by identity; the same top chain means both cells are already
			// connected.
			if(po == pd) //e is a circle edge, so ignore it
				continue;
			
			// generate the MSTEdge
			MSTedges[count] = e;
			count++;
			
			//enforce rule 2 after accepting the edge
			enforceOutlierRulesPart2(o, d);
							
			//create the chain
			root_chain = new ChainOfHyperCells(po, pd, e);
			
			// Doubles the array once it is full, so the next write has room.
			if(count >= MSTedges.length){
				HyperEdge_new[] temp = new HyperEdge_new[2*MSTedges.length];
				System.arraycopy(MSTedges,0,temp,0,MSTedges.length);
				MSTedges = temp;
			}
		}
		if(debug){
		    System.out.println("mst edge count = "+ count);
		}
		
		// Trims the array to the accepted edges.
		HyperEdge_new[] temp = new HyperEdge_new[count];
		System.arraycopy(MSTedges,0,temp,0,count);
		MSTedges = temp;
		
		// Edges are accepted in ascending order, so the first holds the minimum distance and the
		// last holds the maximum.
		if(count > 0){
			min_distance = MSTedges[0].getDistance();
			max_distance = MSTedges[count-1].getDistance();
			
			//added for ordering and MST encoding
			int point_count = MSTedges.length + 1;
			orderedPoints = deriveOrderingAndEncoding(root_chain, point_count );
		}
		else{
			min_distance = 0;
			max_distance = 0;
			orderedPoints = new HyperCell_new[count_cells];
			if(count_cells == 1){
				denseCells[0].setOrdering(0);
				denseCells[0].setEncoding(0);
				denseCells[0].setPeer(this);
				orderedPoints[0] = denseCells[0];
			}
		}
		
		//fireHyperMSTIsReady after we calculate all of them
		fireHyperMSTIsReady(new HyperMSTEvent(this));
		
	}
	
	/**
	 * Walks the final chain from its p1 end along the chain-neighbor links. Ordering is the step
	 * index; encoding is the running sum of edge distances. Example: steps of 0.5 and then 1.2
	 * give encodings 0, 0.5 and 1.7. The walk ends at the far end, where the onward neighbor is
	 * null.
	 */
	private HyperCell_new[] deriveOrderingAndEncoding( ChainOfHyperCells root_chain, int point_count){
		int count = 0;
		double coding = 0;
		
		HyperCell_new[] orderedPoints = new HyperCell_new[point_count];
		
		ChainOfHyperCells parent = root_chain;
		HyperCell_new prePoint = root_chain.p1;
		HyperCell_new currentPoint = null;
		HyperCell_new n1 = ((HyperCellInfo_new)prePoint.getInfoObject()).n1;
		HyperCell_new n2 = ((HyperCellInfo_new)prePoint.getInfoObject()).n2;
		HyperCell_new nextPoint = null;
		if(n1 != null)
			nextPoint = n1;
		else if(n2 != null)
			nextPoint = n2;
		else
			System.out.println("##### no neighbor point... ");
		
		HyperEdge_new e1 = null;
		HyperEdge_new e2 = null;
		HyperEdge_new e = null;
		prePoint.setOrdering(count);
		prePoint.setEncoding(coding);
		prePoint.setPeer(this); //set the peer
		orderedPoints[0] = prePoint;
		while(nextPoint != null){
            e1 = ((HyperCellInfo_new)nextPoint.getInfoObject()).e1;
            e2 = ((HyperCellInfo_new)nextPoint.getInfoObject()).e2;
            n1 = ((HyperCellInfo_new)nextPoint.getInfoObject()).n1;
            n2 = ((HyperCellInfo_new)nextPoint.getInfoObject()).n2;
            currentPoint = nextPoint;
			// The edge used is the link back to the previous cell; the walk continues through the
			// other neighbor.
			if(n1 == prePoint){
				nextPoint = n2;
				e = e1;
			}
			else if( n2 == prePoint){
				nextPoint = n1;
				e = e2;
			}
			else
               System.out.println("##### it's not my neighbor point... :(count = " + count);
			
			if(currentPoint.getPeer() != null)
				System.out.println("##### This point has been processed already");
			
			count++;
			orderedPoints[count] = currentPoint;
			currentPoint.setOrdering(count);
			coding += e.getDistance();
			currentPoint.setEncoding(coding);
			currentPoint.setPeer(this);
	       prePoint = currentPoint;
		}
		
		return orderedPoints;
	}
	
	public HyperEdge_new[] getMSTEdges(){
		return MSTedges;
	}
	
	public HyperCell_new[] getOrderedPoints(){
		return orderedPoints;
	}
	
    /**
     * special rule for outliers 
     * Rule 1: outlier will not connect  outlier
     * Rule 2: outliers in a chain will connect to the same core
     * */
	
	private boolean enforceOutlierRulesPart1( HyperCell_new o, HyperCell_new d){
		// A core's core neighbor is the core itself, so on or dn is never null for a core. The
		// edge is rejected when an outlier that already has a core meets a core, or when two
		// outliers that both have cores meet.
		HyperCell_new on = ((HyperCellInfo_new)o.getInfoObject()).getCoreNeighbor();
		HyperCell_new dn = ((HyperCellInfo_new)d.getInfoObject()).getCoreNeighbor();
		if (o.isOutlier()==false && d.isOutlier() == true && dn != null){
			return false;
		}
		else if(d.isOutlier() == false && o.isOutlier() == true && on != null){
			return false;
		}
		else if(d.isOutlier() == true && o.isOutlier() == true && dn!=null && on != null){
			return false;
		}else
			 return true;
		
		
	}
	
	/**
	 * When exactly one side has a core, every cell in the other side's chain gets that core. When
	 * both or neither have one, nothing changes.
	 */
	private void enforceOutlierRulesPart2(HyperCell_new o, HyperCell_new d){
		HyperCell_new on = ((HyperCellInfo_new)o.getInfoObject()).getCoreNeighbor();
		HyperCell_new dn = ((HyperCellInfo_new)d.getInfoObject()).getCoreNeighbor();
		if (on != null && dn != null){
		 	return;
		}
		else if( on != null && dn == null){ // set core neighbor for the chain
			ChainOfHyperCells chain = findTopParent(d); //all points in the chain belong to the same core
			setCoreNeighbor(chain, on);
		}
		else if( dn != null && on == null){ // set core neighbor for the chain
			ChainOfHyperCells chain = findTopParent(o); //all points in the chain belong to the same core
			setCoreNeighbor(chain, dn);
		}	
		
	}
	
	private ChainOfHyperCells findTopParent(HyperCell_new p){
		
		// Climbs from the cell's leaf chain to the chain that holds everything merged with it so
		// far.
		ChainOfHyperCells parent = ((HyperCellInfo_new)p.getInfoObject()).chain;
		while( parent.getParent() != null){	
			parent = parent.getParent();
		}
		return parent;
	}
	
	private void setCoreNeighbor(ChainOfHyperCells chain, HyperCell_new core){
		// Leaf chains hold a single cell in p1; the recursion reaches every leaf under the chain.
		if(chain.getChild1() == null){  //chain has only one point
			((HyperCellInfo_new)chain.p1.getInfoObject()).setCoreNeighbor(core);
		}
		else{
			setCoreNeighbor(chain.getChild1(), core);
			setCoreNeighbor(chain.getChild2(), core);
		}	
	}


	public double getMaxDist() {
		
		return max_distance;
	}
	
	public double getMinDist() {
		
		return min_distance;
	}
	
	
	/**
	 * Copy-on-write: the old vector is replaced, never modified, so a fire already in progress
	 * keeps its snapshot.
	 */
	public synchronized void removeHyperMSTListener( HyperMSTListener l){
		if(hyperMSTListeners != null && hyperMSTListeners.contains(l)){
		    Vector v =( Vector ) hyperMSTListeners.clone();
		    v.removeElement(l);
		    hyperMSTListeners = v;
		}
	}
	
	public synchronized void addHyperMSTListener( HyperMSTListener l){
		Vector v = hyperMSTListeners == null ? new Vector(2) : 
			(Vector)hyperMSTListeners.clone();
		
		// A listener that is already registered is not added twice.
		if(!v.contains(l)){
			v.addElement(l);
			hyperMSTListeners = v;
		}
	}
	
	protected void fireHyperMSTIsReady(HyperMSTEvent e){
		if(hyperMSTListeners != null){
		   // Reads the field once, so listeners added or removed during dispatch do not affect
		   // this loop.
		   Vector listeners = hyperMSTListeners;
		   int count = listeners.size();
		   for(int i = 0; i < count; i++){
			   ((HyperMSTListener)listeners.elementAt(i)).HyperMSTIsReady(e);
		   }
		}
	}

}
