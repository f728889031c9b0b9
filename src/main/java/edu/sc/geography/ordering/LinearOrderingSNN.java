/*
 * Orders data rows with a shared-nearest-neighbour method and encodes each row by cumulative
 * distance along that order. setData wraps each row in a BasicCell, using columns 0 and 1 as the
 * location. It lets GenericSNN_CL compute an ordering, re-sorts the cells to match, and walks
 * consecutive pairs to build SimplePoints and SimpleEdges. The getters rely on setData having run
 * with at least one row of two or more columns.
 */
package edu.sc.geography.ordering;

import edu.sc.geography.data.DataElement;
import edu.sc.geography.data.HD.BasicCell;
import edu.sc.geography.data.InstanceData;
import edu.sc.geography.util.MathUtil;

import java.util.Arrays;

/**
 * Using the SNN clustering method to perform the linear ordering.
 */
public class LinearOrderingSNN implements LinearOrderingInterface {

	/**
	 * represents the individual spatial points
	 */
	private SimplePoint[] points;

	/**
	 * the linear ordering result.
	 */
	private int[] ordering;

	/**
	 * store all the edges.
	 */
	private SimpleEdge[] orderredEdges;

	/**
	 * SNN algorithm itself.
	 */
	private GenericSNN_CL snn;

	/**
	 * Constructor 
	 * @param nn number of nearest neighbors considered in the SNN method.
	 */
	public  LinearOrderingSNN(int nn){
		// Splitting is switched off here, which keeps getOrderingMethodName returning plain SNN.
		snn=new GenericSNN_CL(nn);
		snn.setSplitFactor(1.0F);
		snn.considerSplit=false;
	}

	@Override
	public double[] getEncodingResult() {
		// Needs setData to have run first, because points is null until then.
		double[] encoding = new double[points.length];
		for (int i = 0; i < points.length; i++) {
			encoding[i] = points[i].getEncoding();
		}
		return encoding;
	}

	@Override
	public void setData(double[][] data) {
		if(data==null||data.length<1||data[0].length<2) return;
		 // first create BasicCell instances that SNN algorithm need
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
	    snn.setDataInstances(cells, data);
	    
	    GenericOrderableInstance[] orderredPoints =snn.getOrderedPoints();
		ordering = new int[orderredPoints.length];
		for(int i=0; i<ordering.length; i++){
			ordering[i]=orderredPoints[i].getId();
		}
	    
	    Arrays.sort(cells, 0, cells.length);
		SimpleEdge[] edges = new SimpleEdge[cells.length - 1];
		points=new SimplePoint[cells.length];
		// The first cell's encoding starts at 0, and each later cell adds the edge length to its
		// predecessor's value.
		cells[0].setEncoding(0.0);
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
			// The distance uses all columns of the two rows, not only x and y: rows (0,0,0) and
			// (1,2,2) are 3 apart. Rows are looked up by cell id, which is the index each cell was
			// created with.
			double dist=MathUtil.getEuclideanDistance(data[p1.getId()], data[p2.getId()]);
			double x=((InstanceData) p1.getInstances()[0]).getSpatialLocation().getX();
			double y=((InstanceData) p1.getInstances()[0]).getSpatialLocation().getY();
			SimplePoint sp1=new SimplePoint(p1.getId(),x,y);
			points[i]=sp1;
			
			x=((InstanceData) p2.getInstances()[0]).getSpatialLocation().getX();
			y=((InstanceData) p2.getInstances()[0]).getSpatialLocation().getY();
			SimplePoint sp2=new SimplePoint(p2.getId(),x,y);
			points[i+1]=sp2;
			
			edges[i]=new SimpleEdge(i, sp1, sp2, dist, null);
			// The cell encoding is set before the SimplePoints copy it, so each SimplePoint gets
			// the running total.
			p2.setEncoding(p1.getEncoding()+edges[i].getLength());
			sp1.setEncoding(p1.getEncoding());
			sp2.setEncoding(p2.getEncoding());
			
		}
		orderredEdges = edges;
	}

	@Override
	public int[] getOrderingResult() {
		return ordering;
	}

	@Override
	public String getOrderingMethodName() {
		// With splitting on, the name is cut to six characters: a factor of 1.25 gives SNN1.25,
		// which becomes SNN1.2.
		if(snn.considerSplit) return ("SNN"+snn.getSplitFactor()).substring(0,6);
		else return "SNN";
	}

	@Override
	public String getOrderingDesc() {
		return "Shared Nearest Neighbor Ordering ("+getOrderingMethodName()+")";
	}
	
	public SimpleEdge[] getOrderredEdges() {
		if(ordering==null) return null;
		// Returns null before setData. A length mismatch is printed, but the edges are still
		// returned.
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

}
