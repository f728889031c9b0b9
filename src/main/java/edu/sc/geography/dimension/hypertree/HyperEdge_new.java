/*
 * Links two cells and fixes, at construction, the Euclidean distance between their average codes.
 * That distance is both the sort key and the natural order.
 */
package edu.sc.geography.dimension.hypertree;

import edu.sc.geography.data.Sortable;

public class HyperEdge_new implements Sortable, Comparable{
	
	public HyperCell_new org = null;
	public HyperCell_new dest = null;
	private double distance = - 1;
	
	public HyperEdge_new(HyperCell_new o, HyperCell_new d){
		org = o;
		dest = d;
		
		distance = calculateDistance(o,d);
	}
	
	public double getDistance(){
		return distance;
	}
	
	
	/**
	 * Sums the squared per-dimension differences of getAverageCode and takes the root; for
	 * example, differences of 3 and 4 give 5. d needs at least as many ranges as o.
	 */
	public static  double calculateDistance(HyperCell_new o, HyperCell_new d){

		int dim = o.ranges.length;
		double dis = 0;
		for(int i= 0; i < dim; i++){
			dis += Math.pow( (o.getAverageCode(i) - d.getAverageCode(i)), 2);
		}
		dis = Math.sqrt(dis);
		
		return dis;
	}

	@Override
	public double getKey() {
		return distance;
	}

	@Override
	public void setKey(double k) {
		System.out.println("The key for an edge is always its distance (or length). ");
	}
	
	public String toString(){
		return "HyperEdge_new: ("+ org.getCode() +", "+ dest.getCode() +") \t"+ distance;
	}
	
	/**
	 * Orders edges by ascending distance, and equal distances compare as 0.
	 */
	public int compareTo(Object o){
	   	HyperEdge_new e = (HyperEdge_new)o;
    	int val = 0;

    	if (this.getKey() < e.getKey()) {
    		val = -1;
    	} else if (this.getKey() > e.getKey()) {
    		val = 1;
    	}
    	
    	return val;
	}

}
