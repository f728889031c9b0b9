package edu.sc.geography.delaunay;

/**
 * The hull edges of the left and right halves at their lower common tangent, with the tangent's
 * end points as their origins.
 */
public class Lower_Tangent {

	public DTEdge l_lower, r_lower;
	public DTPoint org_l_lower, org_r_lower;

}
