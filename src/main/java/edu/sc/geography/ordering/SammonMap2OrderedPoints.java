package edu.sc.geography.ordering;

import edu.sc.geography.data.spatial.SpatialEdge;
import edu.sc.geography.data.spatial.SpatialPoint;
import edu.sc.geography.util.MathUtil;

import java.awt.Color;
import java.util.Arrays;

/**
 * 
 * Mapping a high dimensional matrix to one-dimensional orderred vertices by Sammon Map 
 */
public class SammonMap2OrderedPoints implements LinearOrderingInterface{

	private SpatialPoint[] points;
	
	private SpatialEdge[] orderredEdges;
	
	private int[] ordering;
		
	private float[][] diss;

	@Override
	public int[] getOrderingResult(){
		return ordering;
	}

	@Override
	public double[] getEncodingResult(){
		double[] encoding = new double[points.length];
		encoding[0] = 0;
		
		// Needs setData to have run first, since points is null until then.
		for (int i=0;i<points.length;i++){
			//this is where the encoding values are passed to vertices
			encoding[i] = points[i].getEncoding();
		}
		return encoding;
	}
	
	public SpatialEdge[] getOrderredEdges(){
		return orderredEdges;
	}
	
	/* (non-Javadoc)
	 * @see edu.sc.geography.ordering.LinearOrderingInterface#setData(double[][])
	 */
	@Override
	public void setData(double[][] matrix) {
		
		// n must be at least 1, because row n-1 is read directly below.
		int n = matrix.length;
		
		this.diss = new float[n][n];
		
		String [] labels = new String[n];
		
		points = new SpatialPoint[n];
		// The inner loop fills each symmetric pair once, so the last point is created after the
		// loop. The diagonal stays 0.
		for (int i=0;i<n-1;i++){
			labels[i] = "p"+i;
			// Columns 0 and 1 become the point position, while distances use whole rows.
			points[i] = new SpatialPoint(matrix[i][0], matrix[i][1], i);
			for (int k=i+1;k<n;k++){
				diss[i][k] = (float) MathUtil.getEuclideanDistance(matrix[i], matrix[k]);
				diss[k][i] = diss[i][k];
			}
		}
		labels[n-1] = "p"+(n-1);
		points[n-1] = new SpatialPoint(matrix[n-1][0], matrix[n-1][1], (n-1));
		
		SammonMapping sammon = new SammonMapping();
		sammon.setDistanceMatrix(diss);
		sammon.setLabels(labels);
		// One target dimension yields a single row holding one coordinate per point.
		sammon.setTargetDimensionality(1);
		sammon.setIterationLength(300);
		sammon.iterate();
		
		setSammonData( sammon.getTransformedData() );
		
	}
		
	
	private void setSammonData(float[][] transformedCoordinates){
		// On a failed check the error is printed, and the earlier ordering and edges are kept.
		float[] p = transformedCoordinates[0];
		
		try{
			if (transformedCoordinates.length != 1)
				throw new Exception("Sammon Mapping's target dimensionality is not ONE.");
			if (p.length != points.length)
				throw new Exception("Sammon Mapping's result is not of the same length as the points. ");
		}catch(Exception ee){
			ee.printStackTrace();
			return;
		}
				
		for (int i=0;i<points.length;i++){
			//this is where the encoding values are passed to vertices
			points[i].setEncoding (p[i]);
			//also assign the mapped position to point's key field 
			points[i].setKey (p[i]);
		}
		//sort by the mapped position
		Arrays.sort(points, 0, points.length);
		ordering = new int[points.length];
		for (int i=0;i<points.length;i++){
			//use the point ID as the ordering entry
			ordering[i] = points[i].getId();
			points[i].setOrdering(i);
			points[i].color = Color.red;
		}
		// n-1 edges, each as long as the encoding difference of its ends; for example, encodings
		// -1.5 and 0.5 give an edge of 2.0.
		this.orderredEdges = new SpatialEdge[points.length-1];
		for (int i=0;i<points.length-1;i++){
			orderredEdges[i] = new SpatialEdge(
				/*start*/points[i], 
				/*end*/points[i+1], 
				points[i+1].getEncoding()-points[i].getEncoding()
			);
		}
		
	}


	/* (non-Javadoc)
	 * @see edu.sc.geography.ordering.LinearOrderingInterface#getOrderingMethodName()
	 */
	@Override
	public String getOrderingMethodName() {
		return "SAM";
	}


	/* (non-Javadoc)
	 * @see edu.sc.geography.ordering.LinearOrderingInterface#getOrderingDesc()
	 */
	@Override
	public String getOrderingDesc() {
		return "Sammon Mapping and Ordering";
	}

}
