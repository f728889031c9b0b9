package edu.sc.geography.delaunay;

/**
 * An undirected edge org-dest. The edges around each point form a circular, angularly ordered,
 * doubly linked ring: onext/oprev are the next counterclockwise/clockwise edges around org,
 * dnext/dprev the same around dest.
 */
public class DTEdge {

	public DTPoint org, dest;

	DTEdge onext, oprev, dnext, dprev;

	/**
	 * A new edge whose ring links all point to itself.
	 */
	public static DTEdge make_edge(DTPoint u, DTPoint v) {
		DTEdge e = new DTEdge();
		e.org = u;
		e.dest = v;
		e.onext = e.oprev = e.dnext = e.dprev = e;
		if (u.entry_pt == null)
			u.entry_pt = e;
		if (v.entry_pt == null)
			v.entry_pt = e;
		return e;
	}

	/**
	 * Inserts the unattached edge b into v's ring immediately counterclockwise after a.
	 */
	public static void splice(DTEdge a, DTEdge b, DTPoint v) {
		DTEdge next;
		if (a.org == v) {
			next = a.onext;
			a.onext = b;
		} else {
			next = a.dnext;
			a.dnext = b;
		}

		if (next.org == v)
			next.oprev = b;
		else
			next.dprev = b;

		if (b.org == v) {
			b.onext = next;
			b.oprev = a;
		} else {
			b.dnext = next;
			b.dprev = a;
		}

		if (v.entry_pt == null)
			v.entry_pt = b;
	}

	/**
	 * Adds the edge u-v. On the right side it goes counterclockwise after a at u and clockwise
	 * before b at v; on the left side clockwise before a at u and counterclockwise after b at v.
	 */
	public static DTEdge join(DTEdge a, DTPoint u, DTEdge b, DTPoint v, int side) {
		DTEdge e = make_edge(u, v);
		if (side == Utilities.left) {
			splice(Prev(a, u), e, u);
			splice(b, e, v);
		} else {
			splice(a, e, u);
			splice(Prev(b, v), e, v);
		}
		return e;
	}

	/**
	 * The next edge counterclockwise around p.
	 */
	public static DTEdge Next(DTEdge e, DTPoint p) {
		return (e.org == p) ? e.onext : e.dnext;
	}

	/**
	 * The next edge clockwise around p.
	 */
	public static DTEdge Prev(DTEdge e, DTPoint p) {
		return (e.org == p) ? e.oprev : e.dprev;
	}

	/**
	 * Unlinks e from the rings of both its points.
	 */
	public static void delete_edge(DTEdge e) {
		DTPoint u = e.org;
		DTPoint v = e.dest;

		if (u.entry_pt == e)
			u.entry_pt = (e.onext == e) ? null : e.onext;
		if (v.entry_pt == e)
			v.entry_pt = (e.dnext == e) ? null : e.dnext;

		unlink(e.onext, e.oprev, u);
		unlink(e.dnext, e.dprev, v);
	}

	// joins the clockwise and counterclockwise neighbours of a removed edge around p
	private static void unlink(DTEdge next, DTEdge prev, DTPoint p) {
		if (next.org == p)
			next.oprev = prev;
		else
			next.dprev = prev;

		if (prev.org == p)
			prev.onext = next;
		else
			prev.dnext = next;
	}

	public String toString() {
		return org + "->" + dest;
	}
}
