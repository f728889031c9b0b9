/*
 * Indexes spatial points in a quadtree whose cells each carry one of four orientations, and
 * numbers the points in Hilbert-curve order. Points enter through addPoint. It stores a point in
 * the cell's own array, routes it down through addPointToChildren, or splits the cell with
 * branchThisCell while the cell is shallower than the tree's required level. Cells at or below
 * that level grow their array instead of splitting. After the points are added,
 * assignOrderingNumber walks the children in an orientation-dependent sequence and writes
 * consecutive ordering numbers into the points. Every cell reads its level limit and leaf capacity
 * from the same HilbertCurve.
 */
package edu.sc.geography.ordering;

import edu.sc.geography.data.spatial.SpatialPoint;

public class HilbertCurveCell {

    /**
     * Orientation codes for a cell; they start at 10, so they can never be confused with the
     * quadrant indices 0 to 3 below.
     */
    public static final int UP = 10;
    public static final int LEFT = 11;
    public static final int DOWN = 12;
    public static final int RIGHT = 13;

    /**
     * Quadrant indices into children; their values match the index addPointToChildren computes (x
     * above the middle adds 1, y above the middle adds 2), so "top" is the half with the smaller
     * y.
     */
    public static final int TOPLEFT = 0;
    public static final int TOPRIGHT = 1;
    public static final int BOTTOMLEFT = 2;
    public static final int BOTTOMRIGHT = 3;

    public double x_min;
    public double y_min;
    public double x_max;
    public double y_max;

    private HilbertCurve tree = null;
    private int level;
    /**
     * Number of points stored in this cell's own array; it is not reset or updated after the cell
     * branches.
     */
    private int SpatialPoint_count = 0;
    /**
     * Set to null once the cell has branched; addPoint treats null points together with non-null
     * children as an inner cell.
     */
    private SpatialPoint[] points = null;
    private HilbertCurveCell[] children = null;
    private int type;

    /** Construt new <tt>HilbertCurveCell</tt> with given parameters. */
    public HilbertCurveCell(HilbertCurve tree, int level, double x_min, double y_min, double x_max, double y_max, int type) {
        this.tree = tree;
        this.type = type;

        this.level = level;
        this.x_min = x_min;
        this.x_max = x_max;
        this.y_min = y_min;
        this.y_max = y_max;

        // Cells above the required level hold only one point, so the second point forces a split;
        // cells at that level start at the tree's leaf capacity.
        if(level < tree.getRequiredLevel()) {
        	points = new SpatialPoint[1];
        } else {
        	points = new SpatialPoint[tree.getMaxPointsInOneCell()];
        }
    }

    /** Add a SpatialPoint to the cell. */
    public void addPoint( SpatialPoint p ) {

        // cannot contain this SpatialPoint.
        if(p.getX() < x_min || p.getX() > x_max || p.getY() < y_min || p.getY() > y_max) {
            // Points outside the bounds are reported and dropped, not stored.
            System.out.println("### SpatialPoint " + p + " should not be in cell " + this);
            return;
        }

        // this cell was already branch -> add to one of the leave
        if(points == null && children != null) {
            addPointToChildren(p);
            return;
        } else {
            // no maximum cell size or not yet max -> add
            if(SpatialPoint_count < points.length && points[SpatialPoint_count] == null) {
                points[SpatialPoint_count] = p;
                SpatialPoint_count++;
                return;
            } else {
                // do we need to force a branch or grow this leaf ?
                if(level < tree.getRequiredLevel()) {
                    branchThisCell();
                    addPointToChildren(p);
                } else { // grow this cell
                    // Doubling keeps appends cheap; e.g. a capacity of 4 becomes 8 on the fifth
                    // point, which lands at index 4.
                    SpatialPoint[] temp = new SpatialPoint[points.length * 2];
                    System.arraycopy(points, 0, temp, 0, points.length);
                    points = temp;
                    points[SpatialPoint_count] = p;
                    SpatialPoint_count++;
                }
                return;
            }
        }
    }

    /** Find the child node to which to add this SpatialPoint. */
    private void addPointToChildren(SpatialPoint p) {
        // Points exactly on a midline go to the lower-index side; in a cell spanning 0..10, point
        // (5, 7) gets idx 0 + 2 = BOTTOMLEFT.
        int idx = 0;

        if(p.getX() > ((x_min + x_max) / 2))
            idx += 1;

        if(p.getY() > ((y_min + y_max) / 2))
            idx += 2;

        // recursive call !
        children[idx].addPoint(p);
    }

    /** Create four new leave node and distribute SpatialPoint in leave. */
    private void branchThisCell() {

        // create the four new leaves
        children = new HilbertCurveCell[4];

        double x_med = (x_min + x_max) / 2;
        double y_med = (y_min + y_max) / 2;

        int[] types = new int[4];

        // Each child's orientation is derived from the parent's, and assignOrderingNumber visits
        // the children in the matching sequence.
        switch(type) {
        case UP:

            types[TOPLEFT] = LEFT;
            types[BOTTOMLEFT] = UP;
            types[BOTTOMRIGHT] = UP;
            types[TOPRIGHT] = RIGHT;

            break;

        case LEFT:

            types[TOPLEFT] = UP;
            types[TOPRIGHT] = LEFT;
            types[BOTTOMRIGHT] = LEFT;
            types[BOTTOMLEFT] = DOWN;

            break;

        case DOWN:

            types[BOTTOMRIGHT] = RIGHT;
            types[TOPRIGHT] = DOWN;
            types[TOPLEFT] = DOWN;
            types[BOTTOMLEFT] = LEFT;

            break;

        case RIGHT:

            types[BOTTOMRIGHT] = DOWN;
            types[BOTTOMLEFT] = RIGHT;
            types[TOPLEFT] = RIGHT;
            types[TOPRIGHT] = UP;

            break;
        }

        // Child bounds follow the quadrant meaning: TOP children take y_min..y_med and LEFT
        // children take x_min..x_med.
        children[TOPLEFT] = new HilbertCurveCell(this.tree, level + 1, x_min, y_min, x_med, y_med, types[TOPLEFT]);
        children[TOPRIGHT] = new HilbertCurveCell(this.tree, level + 1, x_med, y_min, x_max, y_med, types[TOPRIGHT]);
        children[BOTTOMLEFT] = new HilbertCurveCell(this.tree, level + 1, x_min, y_med, x_med, y_max, types[BOTTOMLEFT]);
        children[BOTTOMRIGHT] = new HilbertCurveCell(this.tree, level + 1, x_med, y_med, x_max, y_max, types[BOTTOMRIGHT]);

        // re-distribute SpatialPoints and delete SpatialPoint array.
        for(int i = 0; i < points.length; i++) {
            addPointToChildren(points[i]);
        }

        points = null;
    }

    /** Assign ordering number to all SpatialPoints in this cell. Start at given number. */
    public int assignOrderingNumber(int base_number) {

        // we are on child leave -> use base number and up number
        if(points != null) {
            // A leaf numbers its non-null points in array order and returns the next free number;
            // e.g. base 10 with three points assigns 10, 11, 12 and returns 13.
            int num = base_number;
            for (int i = 0; i < points.length; i++) {
				if(points[i] != null) {
					points[i].setOrdering(num);
					num++;
				}
			}
            return num;
        }

        // run through the child leaves recursively
        int num = base_number;

        // Each orientation visits its four children in a fixed sequence, passing the running
        // number from one child to the next, so numbering stays contiguous across the subtree.
        switch(type) {
        case UP:

            num = children[TOPLEFT].assignOrderingNumber(num);
            num = children[BOTTOMLEFT].assignOrderingNumber(num);
            num = children[BOTTOMRIGHT].assignOrderingNumber(num);
            num = children[TOPRIGHT].assignOrderingNumber(num);
            return num;


        case LEFT:

            num = children[TOPLEFT].assignOrderingNumber(num);
            num = children[TOPRIGHT].assignOrderingNumber(num);
            num = children[BOTTOMRIGHT].assignOrderingNumber(num);
            num = children[BOTTOMLEFT].assignOrderingNumber(num);
            return num;

        case DOWN:

            num = children[BOTTOMRIGHT].assignOrderingNumber(num);
            num = children[TOPRIGHT].assignOrderingNumber(num);
            num = children[TOPLEFT].assignOrderingNumber(num);
            num = children[BOTTOMLEFT].assignOrderingNumber(num);
            return num;


        case RIGHT:

            num = children[BOTTOMRIGHT].assignOrderingNumber(num);
            num = children[BOTTOMLEFT].assignOrderingNumber(num);
            num = children[TOPLEFT].assignOrderingNumber(num);
            num = children[TOPRIGHT].assignOrderingNumber(num);
            return num;

        }

        // Returned only when type is none of the four orientation codes.
        return -9999;
    }

    /** Return string representation. */
    public String toString() {
        return "HilbertCurveCell (l="+level+", xmin="+x_min+", ymin="+y_min+", xmax="+x_max+", ymax="+y_max+")";
    }

	/**
	 * Counts only points held directly in this cell, not those in its children.
	 */
	public int getPointCount() {
		return SpatialPoint_count;
	}

	/**
	 * Null for a branched cell.
	 */
	public SpatialPoint[] getPoints() {
		return points;
	}

	public HilbertCurveCell[] getChildren() {
		return children;
	}
}
