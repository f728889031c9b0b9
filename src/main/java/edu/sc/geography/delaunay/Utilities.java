/*
 * Triangulates a presorted point array by divide and conquer: divide solves two or three points
 * directly, otherwise splits the index range, recurses on each half and stitches the halves with
 * merge. merge calls lower_tangent to find the first edge across the gap. It then keeps adding
 * base edges above it, deleting candidate edges that fail an empty-circle test, until no candidate
 * lies above the base.
 */
package edu.sc.geography.delaunay;

public class Utilities {

	/**
	 * Side flags passed as the last argument of DTEdge.join.
	 */
	public final static int right = 1;
	public final static int left = -1;

	/**
	 * Returns the hull edges at p_sorted[l] (l_ccw) and p_sorted[r] (r_cw) for the inclusive
	 * range; with fewer than two points no branch runs.
	 */
	public static EdgePair divide(DTPoint p_sorted[], int l, int r) {

		EdgePair edgepair = new EdgePair();

		int n = r - l + 1;

		if (n == 2) {

			edgepair.l_ccw = edgepair.r_cw = DTEdge.make_edge(p_sorted[l],
					p_sorted[r]);
		}

		else if (n == 3) {

			DTEdge a = DTEdge.make_edge(p_sorted[l], p_sorted[l + 1]);
			DTEdge b = DTEdge.make_edge(p_sorted[l + 1], p_sorted[r]);
			DTEdge.splice(a, b, p_sorted[l + 1]);

			// Positive for a counterclockwise turn: (0,0),(1,0),(1,1) gives 1*1 - 0*1 = 1, so a
			// third edge closes the triangle.
			double c_p = Cross_product_3p(p_sorted[l], p_sorted[l + 1],
					p_sorted[r]);

			if (c_p > 0) {

				DTEdge.join(a, p_sorted[l], b, p_sorted[r], right);
				edgepair.l_ccw = a;
				edgepair.r_cw = b;

			}

			else if (c_p < 0) {

				// On a clockwise turn the new edge c joins the two end points, so it is the hull
				// edge at both ends.
				DTEdge c = DTEdge.join(a, p_sorted[l], b, p_sorted[r], left);
				edgepair.l_ccw = c;
				edgepair.r_cw = c;

			}

			else {
				// If gamma = 0 then collinear
				edgepair.l_ccw = a;
				edgepair.r_cw = b;

			}
		}

		else if (n > 3) {

			// split
			int split = (l + r) / 2;

			// divide start
			EdgePair epl = divide(p_sorted, l, split);

			// Each half keeps at least two points when n > 3; l=0, r=4 splits into 0..2 and 3..4.
			DTEdge l_ccw_l = epl.l_ccw; 
			DTEdge r_cw_l = epl.r_cw;
			
			EdgePair epr = divide(p_sorted, split+1, r);
			
			DTEdge l_ccw_r = epr.l_ccw;
			DTEdge r_cw_r = epr.r_cw;
			

			// merge start
			DTEdge l_tangent = merge(r_cw_l, p_sorted[split], l_ccw_r,
					p_sorted[split+1]);

	
			// The tangent edge replaces a hull edge when it starts at the leftmost point or ends
			// at the rightmost point.
			if (l_tangent.org == p_sorted[l]) {
				l_ccw_l = l_tangent;
			}

			if (l_tangent.dest == p_sorted[r]) {
				r_cw_r = l_tangent;
			}
			
			edgepair.l_ccw = l_ccw_l;
			edgepair.r_cw = r_cw_r;
			
		}

		return edgepair;
	}

	/**
	 * Moves the left edge back with Prev while o_r is strictly counterclockwise of o_l->d_l,
	 * otherwise moves the right edge forward with Next while o_l is strictly clockwise of
	 * o_r->d_r, and stops when neither holds.
	 */
	public static Lower_Tangent lower_tangent(DTEdge r_cw_l, DTPoint s,
			DTEdge l_ccw_r, DTPoint u) {

		Lower_Tangent lt = new Lower_Tangent();

		DTEdge l = r_cw_l;
		DTEdge r = l_ccw_r;
		DTPoint o_l = s;
		DTPoint d_l = Other_DTPoint(l, s);
		DTPoint o_r = u;
		DTPoint d_r = Other_DTPoint(r, u);

		boolean finished = false;

		while (!finished) {
			
			if (Cross_product_3p(o_l, d_l, o_r) > 0) {

				l = DTEdge.Prev(l, d_l);
				o_l = d_l;
				d_l = Other_DTPoint(l, o_l);

				
			} else if (Cross_product_3p(o_r, d_r, o_l) < 0) {
				r = DTEdge.Next(r, d_r);
				o_r = d_r;
				d_r = Other_DTPoint(r, o_r);

				
			} else {
				finished = true;
	
			}
		}

		lt.l_lower = l;
		lt.r_lower = r;
		lt.org_l_lower = o_l;
		lt.org_r_lower = o_r;

		return lt;
	}

	/**
	 * Returns the first base edge; org_base stays on the left half and dest_base on the right, and
	 * each pass moves one of them to a candidate's far end.
	 */
	public static DTEdge merge(DTEdge r_cw_l, DTPoint s, DTEdge l_ccw_r,
			DTPoint u) {

		double cot_l_cand = 0;
		double cot_r_cand = 0;

		Lower_Tangent lt = lower_tangent(r_cw_l, s, l_ccw_r, u);

		DTEdge l_lower = lt.l_lower;
		DTPoint org_l_lower = lt.org_l_lower;
		DTEdge r_lower = lt.r_lower;
		DTPoint org_r_lower = lt.org_r_lower;

		DTEdge base = DTEdge.join(l_lower, org_l_lower, r_lower, org_r_lower,
				right);
		DTPoint org_base = org_l_lower;
		DTPoint dest_base = org_r_lower;
		DTEdge l_tangent = base;

		while (true) {

			// update candidates if necessary
			DTEdge l_cand = DTEdge.Next(base, org_base);
			DTEdge r_cand = DTEdge.Prev(base, dest_base);

			// The vectors below run from each candidate's far end to both base ends; cross > 0
			// means that point lies above the base, and dot/cross is the cotangent of the angle it
			// sees the base under.
			DTPoint dest_l_cand = Other_DTPoint(l_cand, org_base);
			DTPoint dest_r_cand = Other_DTPoint(r_cand, dest_base);

			// translate point with respect origin as origin.
			double u_l_c_o_b = -dest_l_cand.getX() + org_base.getX();
			double u_l_c_d_b = -dest_l_cand.getX() + dest_base.getX();
			double u_r_c_o_b = -dest_r_cand.getX() + org_base.getX();
			double u_r_c_d_b = -dest_r_cand.getX() + dest_base.getX();

			double v_l_c_o_b = -dest_l_cand.getY() + org_base.getY();
			double v_l_c_d_b = -dest_l_cand.getY() + dest_base.getY();
			double v_r_c_o_b = -dest_r_cand.getY() + org_base.getY();
			double v_r_c_d_b = -dest_r_cand.getY() + dest_base.getY();

			// calculate the cross product of the translated points
			double c_p_l_cand = Cross_product_2v(u_l_c_o_b, v_l_c_o_b,
					u_l_c_d_b, v_l_c_d_b);
			double c_p_r_cand = Cross_product_2v(u_r_c_o_b, v_r_c_o_b,
					u_r_c_d_b, v_r_c_d_b);

			// determine if either candidate is above the base.
			boolean above_l_cand = (c_p_l_cand > 0);
			boolean above_r_cand = (c_p_r_cand > 0);

			if (!above_l_cand && !above_r_cand) { // both candidates are below
													// the base
				break;
			} else {

				// calculate d and d/c
				if (above_l_cand) {

					double d_p_l_cand = Dot_product_2v(u_l_c_o_b, v_l_c_o_b,
							u_l_c_d_b, v_l_c_d_b);
					// For base (0,0)-(2,0), candidate (1,1) gives cross 2, dot 0, cot 0, and (1,2)
					// gives cross 4, dot 3, cot 0.75; a smaller cotangent is a wider angle, so a
					// next point with cot no greater lies in or on the candidate's circle.
					cot_l_cand = d_p_l_cand / c_p_l_cand;

					while (true) {

						DTEdge next = DTEdge.Next(l_cand, org_base);

						DTPoint dest_next = Other_DTPoint(next, org_base);

						// translate possible left cand points
						double u_n_o_b = org_base.getX() - dest_next.getX();
						double v_n_o_b = org_base.getY() - dest_next.getY();

						double u_n_d_b = dest_base.getX() - dest_next.getX();
						double v_n_d_b = dest_base.getY() - dest_next.getY();

						// calculate cross product
						double c_p_next = Cross_product_2v(u_n_o_b, v_n_o_b,
								u_n_d_b, v_n_d_b);

						boolean above_next = (c_p_next > 0); 
						
						if (!above_next)
							break;

						// calculate dot product
						double d_p_next = Dot_product_2v(u_n_o_b, v_n_o_b,
								u_n_d_b, v_n_d_b);

						double cot_next = d_p_next / c_p_next;

						if (cot_next <= cot_l_cand) {

							// l_cand is encircled so delete.
							DTEdge.delete_edge(l_cand);
							l_cand = next;
							cot_l_cand = cot_next;

						} else {
							break;
						}
					}
				}

				if (above_r_cand) {

					double d_p_r_cand = Dot_product_2v(u_r_c_o_b, v_r_c_o_b,
							u_r_c_d_b, v_r_c_d_b);
					cot_r_cand = d_p_r_cand / c_p_r_cand;

					while (true) {

						DTEdge prev = DTEdge.Prev(r_cand, dest_base);

						DTPoint dest_prev = Other_DTPoint(prev, dest_base);

						// translate possible right cand points
						double u_p_o_b = org_base.getX() - dest_prev.getX();
						double v_p_o_b = org_base.getY() - dest_prev.getY();

						double u_p_d_b = dest_base.getX() - dest_prev.getX();
						double v_p_d_b = dest_base.getY() - dest_prev.getY();

						// calculate cross product
						double c_p_prev = Cross_product_2v(u_p_o_b, v_p_o_b,
								u_p_d_b, v_p_d_b);

						boolean above_prev = (c_p_prev > 0);

						if (!above_prev)
							break;

						// calculate dot product
						double d_p_prev = Dot_product_2v(u_p_o_b, v_p_o_b,
								u_p_d_b, v_p_d_b);

						double cot_prev = d_p_prev / c_p_prev;

						if (cot_prev <= cot_r_cand) {

							// r_cand is encircled so delete.
							DTEdge.delete_edge(r_cand);
							r_cand = prev;
							cot_r_cand = cot_prev;

						} else {
							break;
						}
					}
				}
			}

			// update dest
			dest_l_cand = Other_DTPoint(l_cand, org_base);
			// Recomputed because the deletion loops may have replaced either candidate.
			dest_r_cand = Other_DTPoint(r_cand, dest_base);

			// The right candidate wins when the left is below, or when both are above and the
			// right has the smaller cotangent; a tie goes left.
			if (!above_l_cand
					|| (above_l_cand && above_r_cand && (cot_r_cand < cot_l_cand))) {

				base = DTEdge.join(base, org_base, r_cand, dest_r_cand, right);
				dest_base = dest_r_cand;

			} else {

				base = DTEdge.join(l_cand, dest_l_cand, base, dest_base, right);
				org_base = dest_l_cand;

			}
		}

		return l_tangent;

	}

	public static double Cross_product_2v(double u1, double v1, double u2,
			double v2) {

		return (u1 * v2) - (v1 * u2);

	}

	/**
	 * Positive when p3 lies left of the directed line p1->p2, zero when the three are collinear.
	 */
	public static double Cross_product_3p(DTPoint p1, DTPoint p2, DTPoint p3) {

		return (p2.getX() - p1.getX()) * (p3.getY() - p1.getY())
				- (p2.getY() - p1.getY()) * (p3.getX() - p1.getX());

	}

	public static double Dot_product_2v(double u1, double v1, double u2,
			double v2) {
		return (u1 * u2) + (v1 * v2);
	}

	/**
	 * Compares by reference; if p is neither endpoint, org is returned.
	 */
	public static DTPoint Other_DTPoint(DTEdge e, DTPoint p) {

		return ((e.org == p) ? (DTPoint) e.dest : (DTPoint) e.org);

	}

}
