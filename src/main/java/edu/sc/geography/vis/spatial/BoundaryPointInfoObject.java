/*
 * Holds statistics on up to k edge lengths from a spatial point, recorded one at a time into a
 * 20-slot array, so k must not exceed 20. setKthLength keeps only strictly increasing lengths and
 * tracks the latest one as the k-length. setKLengths records every length and recomputes a spread
 * value. getOutlierKValue returns either the spread or the k-length.
 */
package edu.sc.geography.vis.spatial;

import edu.sc.geography.data.spatial.SpatialPoint;

public class BoundaryPointInfoObject {
	
	private double k_length = -1;
	private int current_k = 0;
	private double variance = 0.0;
	private double[] k_edge_lenths = new double[20];
	public SpatialPoint point = null;

	public BoundaryPointInfoObject(SpatialPoint point){
		this.point = point;
	}
	
	public double getOutlierKValue(boolean isVar){
		if( isVar)
			return variance;
		else
			return k_length;
	}
	
	public int getCurrentK(){return current_k;}
	
	public void init_outlier_parameters(){
		k_length = -1;
		current_k = 0;
	}
	
	public void setKthLength(int k, double edge_length){
		if( current_k < k && k_length < edge_length){
		    	k_length = edge_length;
		    	k_edge_lenths[current_k] = edge_length;
		    	current_k++;
		}
	}
	
	public void setKLengths(int k, double edge_length){
		if( current_k < k ){
	    	k_edge_lenths[current_k] = edge_length;
	    	current_k++;
	    	variance = calculateKVariance();
		}
	}
	
	/**
	 * Returns the square root of the mean squared difference from the first recorded length, not
	 * from the mean. current_k is at least 1 when this is called, so i is never zero.
	 */
	private double calculateKVariance(){
		double sum = 0.0;
		double min = 0.0;
		
		min = k_edge_lenths[0];
		
		int i;
		for( i = 0; i < current_k;i++){
			sum += (k_edge_lenths[i]-min)*(k_edge_lenths[i]-min);
		}
		sum /= i;
		sum = Math.sqrt(sum);
		
		return sum;
	}
	
}
