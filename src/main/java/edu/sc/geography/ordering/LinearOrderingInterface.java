package edu.sc.geography.ordering;

/**
 * the general interface for linear ordering algorithms.
 */

public interface LinearOrderingInterface {
	public void setData(double[][] data);

	/**
	 * Returns input row indices, listed in their linear order.
	 */
	public int[] getOrderingResult();
	
	public double[] getEncodingResult();

	public String getOrderingMethodName();
	
	public String getOrderingDesc();
}
