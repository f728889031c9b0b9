/*
 * Orders 2-D points along a Morton (Z-order) curve from a quad tree and gives each point a
 * cumulative path-length encoding. setData builds SpatialPoints from the first two values of each
 * row, with the row index as id. deriveOrdering has a QuadTree (max level 8, at most 3 points per
 * cell) compute Morton numbers. It then sorts the points, records their ids as the ordering, and
 * links consecutive points with edges whose lengths accumulate into the encoding.
 */
package edu.sc.geography.ordering;

import edu.sc.geography.data.spatial.SpatialEdge;
import edu.sc.geography.data.spatial.SpatialPoint;

import java.awt.Color;
import java.util.Arrays;

/**
 * Generate the Morton ordering based on the Quad-tree space partitioning method.
 */

/**
 * derive the linear order based on the MT curve.
 */

public class LinearOrderingMorton implements LinearOrderingInterface {

	private int[] ordering;

	private SpatialPoint[] points;

	private SpatialEdge[] orderredEdges;

	public void setData(double[][] pts) {

		points = new SpatialPoint[pts.length];
		for (int i = 0; i < pts.length; i++) {
			points[i] = new SpatialPoint(pts[i][0], pts[i][1], i);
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
		return "Morton Ordering";
	}
	
	public String getOrderingDesc() {
		return "Morton Linear Ordering";
	}
	
	public SpatialEdge[] getOrderredEdges() {
		return this.orderredEdges;
	}

	
	public SpatialPoint[] getOrderredPoints() {
		if(points!=null && ordering!=null){
			if(points.length!=ordering.length){
				System.out.println("not all points orderred !?!");
				return null;
			}
			return points;
		}
		return null;
		
	}


	private void deriveOrdering() {
		QuadTree tree = new QuadTree();
		tree.setMaxLevel(8);
		tree.setMaxPointsInOneCell(3);
		tree.setPoints(points);
		// Morton numbers are derived after setPoints and before the ordering values are read
		// below.
		tree.deriveMortonNumber();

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
		// The encoding grows by each edge length; for example, gaps of 1 and 2 give 0, 1 and 3. A
		// mismatch stops the loop and leaves the rest of orderredEdges null.
		for (int i = 0; i < points.length - 1; i++) {
			SpatialPoint p1 = points[i]; // arrays are sorted based on the Morton number
			SpatialPoint p2 = points[i + 1];
			if(p1.getId()!=ordering[i]||p2.getId()!=ordering[i+1]){
				System.out.println("mis-matched id ...");
				break;
			}
				orderredEdges[i] = new SpatialEdge(p1, p2);
				p2.setEncoding(p1.getEncoding()+orderredEdges[i].getLength());	

		}

	}

}
