/*
 * Pairs two Voronoi points with a distance and a merge flag; compareTo orders pairs by ascending
 * distance, so sorting puts the closest pair first.
 */
package edu.sc.geography.voronoi;

public class VPmergePairs implements Comparable {
	
	VoronorPoint vp1;
	VoronorPoint vp2;
	double distance;
	boolean CanBeMergeed = false;

	@Override
	public int compareTo(Object o) {
		VPmergePairs vps = (VPmergePairs) o;
		if (this.distance < vps.distance)
			return -1;
		if (this.distance > vps.distance)
			return 1;
		return 0;
	}

	public VPmergePairs(VoronorPoint vp1, VoronorPoint vp2, double distance,
			boolean canBeMergeed) {
		super();
		this.vp1 = vp1;
		this.vp2 = vp2;
		this.distance = distance;
		CanBeMergeed = canBeMergeed;
	}
}
