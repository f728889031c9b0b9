/*
 * Orders points by building a minimum spanning tree over a complete graph and reading a linear
 * sequence from it. setData (coordinates) or setDistanceMatrix (precomputed distances) wraps each
 * point in a BasicCell created with its index. Each cell gets a fresh info object and
 * GenericChain, and one BasicEdge is made per unordered pair. The edges are sorted and handed to
 * the shared GenericMST. deriveOrdering then takes the ordered instances from the MST, re-sorts
 * the cells, and builds SimplePoints and SimpleEdges for consecutive positions. The getters return
 * null until one of the two setters has run.
 */
package edu.sc.geography.ordering;

import edu.sc.geography.data.DataElement;
import edu.sc.geography.data.HD.BasicCell;
import edu.sc.geography.data.HD.BasicEdge;
import edu.sc.geography.data.InstanceData;

import java.util.Arrays;

/**
 * Linearly orders the points based on their locations via the use of MST.
 */

public class LinearOrderingMST implements LinearOrderingInterface {

	/**
	 * represents the individual spatial points
	 */
	private SimplePoint[] points;

	/**
	 * the linear ordering result. 
	 */
	private int[] ordering;

	/**
	 * store all the edges 
	 */
	private SimpleEdge[] orderredEdges;
	
	/**
	 *  MST algorithm itself
	 */
	private GenericMST mst;
	
	/**
	 * Constructor
	 */
	public LinearOrderingMST(float splitFactor) {
		// The boolean constructor argument and the split factor go to GenericMST; the no-argument
		// constructor leaves GenericMST at its own defaults.
		mst=new GenericMST(true);
		mst.setSplitFactor(splitFactor);
	}

	/**
	 * Constructor w/o splitting.
	 */
	public LinearOrderingMST() {
		mst=new GenericMST();
	}

	public void setDistanceMatrix(float[][] matrix) {
		// Only a non-empty square matrix is accepted; anything else returns early and leaves
		// earlier results in place. Cell locations are random because here only the matrix
		// supplies distances.
		if(matrix==null||matrix.length<1||matrix.length!=matrix[0].length) return;
		BasicCell[] cells=new BasicCell[matrix.length];
	    int[] dims=new int[0];
		for(int i=0; i<cells.length; i++){
			cells[i]=new BasicCell(i, dims, null, true);
			cells[i].addInstance(new InstanceData(new DataElement[0], Math.random(), Math.random(), i), true);
		}
		
		GenericOrderableInstance p1;
		GenericOrderableInstanceInfo p1Info = null;
		
		int count = 0;
		int n = cells.length;
		// One edge per unordered pair: n=4 gives 4*3/2 = 6 edges.
		BasicEdge[] edges = new BasicEdge[n * (n - 1) / 2];

		// The outer loop below stops with i at n-2, so the last cell's info object and chain are
		// set up here instead.
		p1 = cells[n-1];
		p1.setInfoObject(null);
		p1Info = new GenericOrderableInstanceInfo(p1);
		p1Info.chain = new GenericChain(p1);
		p1.setInfoObject(p1Info);
		
		
		for (int i = 0; i < n - 1; i++) {
			p1 = cells[i];
			p1.setInfoObject(null);
			p1Info = new GenericOrderableInstanceInfo(p1);
			p1Info.chain = new GenericChain(p1);
			p1.setInfoObject(p1Info);
			
			for (int k = i + 1; k < n; k++) {
				edges[count] = new BasicEdge(cells[i], cells[k],matrix); // distance is between cell[i] and cell[k]
				   count++;
				}
		}
		
		Arrays.sort(edges);
		mst.setEdges(edges, n);

		deriveOrdering(cells); // use the generic MST to generate the ordering

	}
	
	
	/**
	 * 
	 *@see edu.sc.geography.ordering.LinearOrderingInterface#setData(double[][])
	 */
	public void setData(double[][] data) {
		// Needs at least one row and at least two columns, because columns 0 and 1 become the
		// spatial x and y.
		if(data==null||data.length<1||data[0].length<2) return;
		 // first create BasicCell instances that MST algorithm need
	    BasicCell[] cells=new BasicCell[data.length];
	    int[] dims=new int[data[0].length];
	    for(int i=0; i<dims.length; i++) dims[i]=i;
	    DataElement[] elements=new DataElement[dims.length];
	    for(int i=0; i<cells.length; i++){
	      for(int d=0; d<dims.length; d++){
	        elements[d]=new DataElement(data[i][d]);
	      }
	      cells[i]=new BasicCell(i, dims, null, true);
	      cells[i].addInstance(new InstanceData(elements, data[i][0], data[i][1], i), true);
	    }
	    
	    
			/**
			 * Build the edges between all pairs of points for the MST.
			 */
			int n = cells.length;
			GenericOrderableInstance p1;
			GenericOrderableInstanceInfo p1Info = null;
			
			int count = 0;
			BasicEdge[] edges = new BasicEdge[n * (n - 1) / 2];

			p1 = cells[n-1];
			p1.setInfoObject(null);
			p1Info = new GenericOrderableInstanceInfo(p1);
			p1Info.chain = new GenericChain(p1);
			p1.setInfoObject(p1Info);
			
			
			for (int i = 0; i < n - 1; i++) {
				p1 = cells[i];
				p1.setInfoObject(null);
				p1Info = new GenericOrderableInstanceInfo(p1);
				p1Info.chain = new GenericChain(p1);
				p1.setInfoObject(p1Info);
				
				for (int k = i + 1; k < n; k++) {
					edges[count] = new BasicEdge(cells[i], cells[k]); // distance is between cell[i] and cell[k]
					    count++;
					}
			}
			
			Arrays.sort(edges);
			mst.setEdges(edges, n);

	    
	    deriveOrdering(cells); // use the generic MST to generate the ordering
	}

	private void deriveOrdering(BasicCell[] cells) {
		GenericOrderableInstance[] orderredPoints =mst.getOrderedPoints();
		
		ordering = new int[orderredPoints.length];
		for(int i=0; i<ordering.length; i++){
			ordering[i]=orderredPoints[i].getId();
		}
		// Cells are re-sorted by their natural order, and position i is checked against
		// ordering[i]. A mismatch is only printed, and the loop continues.
		Arrays.sort(cells, 0, cells.length);
		SimpleEdge[] edges = new SimpleEdge[cells.length - 1];
		points=new SimplePoint[cells.length];
		for (int i = 0; i < cells.length - 1; i++) {
			BasicCell p1 = cells[i]; // arrays are sorted there
			BasicCell p2 = cells[i + 1];
			try {
				if (p1.getId() != ordering[i] || p2.getId() != ordering[i+1]) {
					throw new Exception("mis-matched id ...");
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			
			// Each pass creates both endpoints, so points[i+1] is replaced by a fresh SimplePoint
			// on the next pass. Edge endpoints and points entries are therefore separate objects
			// with equal values.
			double x=((InstanceData) p1.getInstances()[0]).getSpatialLocation().getX();
			double y=((InstanceData) p1.getInstances()[0]).getSpatialLocation().getY();
			SimplePoint sp1=new SimplePoint(p1.getId(),x,y);
			points[i]=sp1;
			points[i].setEncoding(cells[i].getEncoding());
			
			x=((InstanceData) p2.getInstances()[0]).getSpatialLocation().getX();
			y=((InstanceData) p2.getInstances()[0]).getSpatialLocation().getY();
			SimplePoint sp2=new SimplePoint(p2.getId(),x,y);
			points[i+1]=sp2;
			points[i+1].setEncoding(cells[i+1].getEncoding());
			
			// Edge length is the encoding difference of consecutive cells; for example, 2.5 and
			// 4.0 give 1.5. A negative length is only reported.
			edges[i]=new SimpleEdge(i, sp1, sp2, p2.getEncoding()-p1.getEncoding(), null);
			try{
				if(edges[i].getLength()<0.0){
					throw new Exception("Edge length is less than zero!???");
					}
				}catch(Exception ee){ee.printStackTrace();}
			
		}
		orderredEdges = edges;
	}

	public int[] getOrderingResult() {
		return ordering;
	}
	
	public double[] getEncodingResult() {
		double [] encoding=new double[points.length];
		encoding[0]=0.0;
		for(int i=0; i<points.length;i++){
			encoding[i]=points[i].getEncoding();
		}
		return encoding;
	}

	public String getOrderingMethodName() {
		return "MST";
	}

	public String getOrderingDesc() {
		return "MST-Based Linear Ordering";
	}
	
	public SimpleEdge[] getOrderredEdges() {
		// Returns null until a setter has run. A length mismatch is printed, but the edges are
		// still returned.
		if(ordering==null) return null;
		try{
			if(orderredEdges.length!=ordering.length-1){
				throw new Exception("not all points orderred !?!");
			}
		}catch(Exception ee){ee.printStackTrace();}
		
		return this.orderredEdges;
	}

	
	public SimplePoint[] getOrderredPoints() {
		if(ordering!=null && points!=null){
			try{
				if(orderredEdges.length!=ordering.length-1){
					throw new Exception("not all points orderred !?!");
				}
			}catch(Exception ee){ee.printStackTrace();}
			
			return points;
		}
		return null;
	}
	
	
	/**
	 * Returns the spanning-tree edges held by the MST, not the linear-order edges.
	 */
	public GenericEdge[] getTreeEdges() {
		return mst.getMSTEdges();
	}

}
