package edu.sc.geography.vis.hd;

import edu.sc.geography.dimension.hypertree.HyperCell_new;

/**
 * This class is designed to store information for those belong to certain
 * HDCells (for example, the distance of k-th nearest distance as an
 * outlier index for further visualization or classification)
 *
 */
public class HDBoundaryPointInfoObject {
	private double k_length = -1;
	private int current_k = 0;
	private double variance=0;
	/**
	 * Holds at most 20 lengths, so callers must pass k no greater than 20.
	 */
	private double[] k_edge_lenths = new double[20];
	public HyperCell_new point = null;

	public HDBoundaryPointInfoObject(HyperCell_new point) {
		this.point = point;
	}

	/**
	 * True returns the spread from calculateKVariance. False returns the largest accepted length,
	 * or -1 if none has been recorded.
	 */
	public double getOutlierKValue(boolean isVar) {
		if(isVar==true)
			return variance;
		else
			return k_length;
	}
	/**
	 * return the number of edge lengths recorded so far
	 */
	public int getCurrentK() {
		return current_k;
	}

	/**
	 * (re)set the k-length parameters
	 */
	public void init_outlier_parameters() {
		// Stored lengths and variance are left in place. New lengths overwrite the array from
		// index 0.
		k_length = -1;
		current_k = 0;
	}
	/**
	 * add the current_k-th edge length to the point
	 * 
	 * @param k
	 * @param edge_length
	 */
	public void setKthLength(int k, double edge_length) {
		// Accepts only lengths strictly greater than the last accepted one. A rejected length does
		// not count toward k.
		if (current_k < k && k_length < edge_length) {
			k_length = edge_length;
			k_edge_lenths[current_k] = edge_length;
			current_k++;
		}
	}

	public void setKLengths(int k, double edge_length) {
		if (current_k < k) {
			k_edge_lenths[current_k] = edge_length;
			current_k++;
			variance = calculateKVariance();
		}
	}


	
	/**
	 * Root mean square of the deviations from the first recorded length. For lengths 1, 2, 3:
	 * (0+1+4)/3 = 1.67, whose square root is about 1.29. It is only called after current_k is
	 * incremented, so i is at least 1.
	 */
	private double calculateKVariance() {
		double sum=0, min=0;
		min = k_edge_lenths[0];
		sum=0d;
		int i=0;
		for(i=0;i<current_k;i++){
			sum+=(k_edge_lenths[i]-min)*(k_edge_lenths[i]-min);
		}
		sum=sum/i;
		sum = Math.sqrt(sum);
		return sum;
	}

}
