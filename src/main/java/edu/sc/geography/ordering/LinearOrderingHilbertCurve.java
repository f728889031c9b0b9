/*
 * Orders 2-D points along a Hilbert curve and gives each point a cumulative path-length encoding.
 * setData wraps each input row's first two values in a SpatialPoint whose id is the row index.
 * deriveOrdering then lets a HilbertCurve (max level 8, at most 3 points per cell) give each point
 * an ordering value, sorts the points, records their ids as the ordering, and links consecutive
 * points with edges. Every getter reads the state setData leaves behind, so setData must run
 * first.
 */
package edu.sc.geography.ordering;

import edu.sc.geography.data.spatial.SpatialEdge;
import edu.sc.geography.data.spatial.SpatialPoint;

import java.awt.Color;
import java.util.Arrays;

/**
 * derive the linear order based on the Hilbert curve.
 */

public class LinearOrderingHilbertCurve implements LinearOrderingInterface {

	private int[] ordering;

	private SpatialPoint[] points;

	private SpatialEdge[] orderredEdges;
	
	/**
	 * When true, setData ignores its argument and builds a 16 by 16 grid of 256 points whose ids
	 * are i*16+k.
	 */
	private boolean usesampledata= false;
	
    public void setData(double[][] pts) {
    	if (usesampledata){
    		int len=16;
    		points=new SpatialPoint[len*len];
    		for(int i=0; i<len; i++){
    			for(int k=0; k<len; k++){
    				points[i*len+k]=new SpatialPoint(i, k, i*len+k);
    			}
    		}
    	}else{
	
		points = new SpatialPoint[pts.length];
		for (int i = 0; i < pts.length; i++) {
			points[i] = new SpatialPoint(pts[i][0], pts[i][1], i);
		}
    	}
		deriveOrdering();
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
		return "Hilbert Curve Linear Ordering";
	}
	public String getOrderingDesc() {
		return "Hilbert Curve Linear Ordering";
	}

	public SpatialEdge[] getOrderredEdges() {
		return this.orderredEdges;
	}

	private void deriveOrdering() {
		HilbertCurve tree = new HilbertCurve();
		tree.setMaxLevel(8);
		tree.setMaxPointsInOneCell(3);
		tree.setPoints(points);

		// Copies each point's curve value into its key before the sort. Every point starts red;
		// the first and last are recoloured below.
		for (int i = 0; i < points.length; i++) {
			points[i].setKey(points[i].getOrdering());
			points[i].color = Color.red;
		}

		Arrays.sort(points, 0, points.length);
		ordering = new int[points.length];
		for (int i = 0; i < points.length; i++) {
			ordering[i] = points[i].getId();
		}

		orderredEdges = new SpatialEdge[points.length - 1];
		points[0].color = Color.GREEN;
		points[points.length - 1].color = Color.yellow;
		points[0].setEncoding(0.0);
		// Encoding is the running path length: points at (0,0), (3,4) and (3,5), in that order,
		// get 0, 5 and 6. At least one point is needed, because points[0] is read unconditionally.
		for (int i = 0; i < points.length - 1; i++) {
			SpatialPoint p1 = points[i]; // arrays are sorted based on hilbert
			SpatialPoint p2 = points[i + 1];
			if(p1.getId()!=ordering[i]||p2.getId()!=ordering[i+1]){
				System.out.println("mis-matched id ...");
				break;
			}
				orderredEdges[i] = new SpatialEdge(p1, p2);
				p2.setEncoding(p1.getEncoding()+orderredEdges[i].getLength());	

		}

	}
	
	public SpatialPoint[] getOrderredPoints() {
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
