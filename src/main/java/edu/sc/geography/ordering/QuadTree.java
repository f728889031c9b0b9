package edu.sc.geography.ordering;

import edu.sc.geography.data.spatial.SpatialPoint;

/**
 * A quadtree over a square root cell; deriveMortonNumber numbers its points in Z-order.
 */
public class QuadTree
{
  private SpatialPoint[]         points;
  
  private int              required_level                   = 4;
  private int              max_SpatialPoint_in_one_cell         = 3;
  private double           xmin,ymin,xmax,ymax;      // extent of the root cell
  private QuadTreeCell     root;
  
  public void setMaxLevel(int lvl) { required_level = lvl;}

  public void setMaxPointsInOneCell(int num) { max_SpatialPoint_in_one_cell = num; }

  public int getMaxPointsInOneCell() { return max_SpatialPoint_in_one_cell; }

  public int getRequiredLevel() { return required_level; }
  
  public void setPoints(SpatialPoint[] pts)
  {
    points = pts;
    
    xmin =  Integer.MAX_VALUE;
    xmax =  Integer.MIN_VALUE;
    ymin =  Integer.MAX_VALUE;
    ymax =  Integer.MIN_VALUE;
    
    for (int i=0; i<points.length; i++)
    {
      double x = points[i].getX();
      double y = points[i].getY();
      
      if (x<xmin) xmin = x;
      if (x>xmax) xmax = x;
      
      if (y<ymin) ymin = y;
      if (y>ymax) ymax = y;
    }
    
    // for different extent on the X and Y axis
    if(xmax-xmin>ymax-ymin)
        ymax = ymin+(xmax-xmin);
    else if(ymax-ymin>xmax-xmin)
        xmax = xmin+(ymax-ymin);
    
    root = new QuadTreeCell(this, 0, xmin, ymin, xmax, ymax);
    
    // Numbering is left to deriveMortonNumber.
    for (int i=0; i<points.length; i++) root.addPoint(points[i]);
  }
  
  public void deriveMortonNumber()
  {
    root.assignMortonNumber(0);
  }
}
