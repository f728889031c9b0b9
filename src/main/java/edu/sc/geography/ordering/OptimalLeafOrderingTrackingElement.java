/*
 * One cell of the search table for end pair (u, w): best total distance, joining pair (m, k) and
 * the break length.
 */
package edu.sc.geography.ordering;

public class OptimalLeafOrderingTrackingElement implements Comparable{
	
	public short u,w,m,k;
	
	public float totaldistance=Integer.MAX_VALUE;
	
	public float breakedgelength = -1;
	
	/**
	 * Orders by totaldistance alone, so equal distances compare as 0.
	 */
	@Override
	public int compareTo(Object o){
		OptimalLeafOrderingTrackingElement e = (OptimalLeafOrderingTrackingElement) o;
		if ( this.totaldistance > e.totaldistance) return 1;
		if ( this.totaldistance < e.totaldistance) return -1;
		return 0;
	}
}
