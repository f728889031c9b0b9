package edu.sc.geography.ordering;

import edu.sc.geography.data.spatial.SpatialPoint;

/**
 * A QuadTreeCell instance represent a single cell in a quadtree. 
 */
public class QuadTreeCell {

	/**
	 * relative position to this cell's neighbor:East
	 */
	public static final int NB_E = 0;
	/**
	 * relative position to this cell's neighbor:South
	 */
	public static final int NB_S = 1;
	/**
	 * relative position to this cell's neighbor:Northeast
	 */
	public static final int NB_NE = 2;
	/**
	 * relative position to this cell's neighbor:Southeast
	 */
	public static final int NB_SE = 3;
	/**
	 * relative position to this cell's neighbor:North
	 */
	public static final int NB_N = 4;
	/**
	 * relative position to this cell's neighbor:West
	 */
	public static final int NB_W = 5;
	/**
	 * relative position to this cell's neighbor:Northwest
	 */
	public static final int NB_NW = 6;
	/**
	 * relative position to this cell's neighbor:Southwest
	 */
	public static final int NB_SW = 7;
	
	public double x_min, y_min, x_max, y_max;
	/**
	 * Set to true before the constructor body runs.
	 */
	public boolean min_level = true;
	
	private QuadTree tree;
	private int level;
	private int SpatialPoint_count=0;
	
	private SpatialPoint[] points = null;
	private QuadTreeCell[] children = null;

	
	public QuadTreeCell(QuadTree tree, int level, double x1, double y1, double x2, double y2){
		this.tree = tree;
		this.level = level;

		this.x_min = x1;
		this.x_max = x2;
		this.y_min = y1;
		this.y_max = y2;	
		
		// Because min_level starts true, this test depends only on level. Cells above the required
		// level hold one point before branching.
		if (level< tree.getRequiredLevel() && min_level){
			//an intermediate cell above the required level stores only one point before branching
			this.points = new SpatialPoint[1];
		}else{
			this.points = new SpatialPoint[tree.getMaxPointsInOneCell()];
		}
	}
	
	/**
	 * Try to add a point. It will check if the point is already inside this cell. 
	 * @param p the specified point
	 */
	public void addPoint(SpatialPoint p){
		// The bounds are inclusive. A point outside them is printed and dropped.
		if ( p.getX()<x_min || p.getX()>x_max 
				|| p.getY()<y_min || p.getY()>y_max){
			
			System.out.println("### SpatialPoint "+p+" should not be in cell "+this);
			return;
		}
		
		// After branching, points is null and every later point goes down to a child.
		if (points==null && children != null){
			//when points are not initialized, it means branching has occurred. 
			addPointToChildren(p);
			return;
		}
		
		if (SpatialPoint_count<points.length && points[SpatialPoint_count]==null){
			points[SpatialPoint_count] = p;
			SpatialPoint_count ++;
		}else{	
			// With min_level true the cell branches while above the required level. At or below
			// that level the array grows instead.
			if (min_level && level<tree.getRequiredLevel()){
				//need to branch, this cell is full
				branchThisCell();
				addPointToChildren(p);
			}else{
				//expand the points array by two-time
				SpatialPoint[] temp = new SpatialPoint[points.length*2];
				System.arraycopy(points, 0, temp, 0, points.length);
				points = temp;
				points[SpatialPoint_count] = p;
				SpatialPoint_count ++;
			}
				
		}
	}
	
	/**
	 * Find the child this point belongs to.
	 * @param p The specific SpatialPoint. 
	 */
	private void addPointToChildren(SpatialPoint p){
		// Bit 0 means east of the x midpoint and bit 1 means north of the y midpoint. A point on a
		// midpoint goes to the lower or left child.
		int idx = 0;
		if (p.getX() > (x_min+x_max)/2) idx += 1;
		if (p.getY() > (y_min+y_max)/2) idx += 2;
		children[idx].addPoint(p);
	}
	
	/**
	 * Try to branch this leaf node, will add 4 children to this node. 
	 */
	private void branchThisCell(){
		
		children = new QuadTreeCell[4];
		
		double x_med = (x_min+x_max)/2;
		double y_med = (y_min+y_max)/2;
		
		children[0] = new QuadTreeCell(tree, level+1, x_min, y_min, x_med, y_med);
		children[1] = new QuadTreeCell(tree, level+1, x_med, y_min, x_max, y_med);
		children[2] = new QuadTreeCell(tree, level+1, x_min, y_med, x_med, y_max);
		children[3] = new QuadTreeCell(tree, level+1, x_med, y_med, x_max, y_max);

		// The array is full here, so every slot holds a point to pass down.
		for (int i=0;i<points.length;i++)
			addPointToChildren(points[i]);
		
		points = null; //dangling		
	}
	
	/**
	 * Assign morton numbers to the points in this cell, recursively.
	 * @param base_number
	 * @return the next unassigned number
	 */
	public int assignMortonNumber(int base_number){
		
		// Leaves are numbered in place and children in the order 0,1,2,3, which gives a Z-order.
		// Example: base 0 and a leaf holding 3 points give 0, 1, 2 and return 3.
		if (points != null){
	    	int num = base_number;
			for (int i=0;i<points.length;i++){
				if (points[i]==null) continue;
				points[i].setOrdering(num);
				num ++;
			}
			return num;
		}else{
			int num = base_number;
			num = children[0].assignMortonNumber(num);
			num = children[1].assignMortonNumber(num);
			num = children[2].assignMortonNumber(num);
			num = children[3].assignMortonNumber(num);
			return num;
		}
	}
	
	@Override
	public String toString(){
		return "QuadTreeCell (l="+level+", xmin="+x_min+", ymin="+y_min+", xmax="+x_max+", ymax="+y_max+")";
	}
	
	/**
	 * Counts only the points in this cell's own array; branching leaves the count unchanged.
	 */
	public int getPointCount(){
		return this.SpatialPoint_count;
	}
	
	public SpatialPoint[] getPoints(){
		return this.points;
	}
	
	public QuadTreeCell[] getChildren(){
		return this.children;
	}

}
