/*
 * Assigns ordering numbers to 2-D points through a tree of HilbertCurveCell objects. setPoints
 * finds a square extent around the points, builds a root cell over it that receives this object,
 * inserts every point and then numbers from 0. The level and per-cell point limits are kept here
 * and exposed through getters.
 */
package edu.sc.geography.ordering;

import edu.sc.geography.data.spatial.SpatialPoint;

public class HilbertCurve
{
  private SpatialPoint[]         points;
  
  private int              required_level                   = 4;
  private int              max_SpatialPoint_in_one_cell         = 3;
  private double           xmin,ymin,xmax,ymax;      // extent of the root cell
  private HilbertCurveCell root;
  
  public void setMaxLevel(int lvl) { required_level = lvl;}

  public void setMaxPointsInOneCell(int num) { max_SpatialPoint_in_one_cell = num; }

  public int getMaxPointsInOneCell() { return max_SpatialPoint_in_one_cell; }

  public int getRequiredLevel() { return required_level; }
  
  public void setPoints(SpatialPoint[] pts)
  {
    points = pts;
    
    // The extremes start at the opposite int limits so the first point replaces them.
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
    
    root = new HilbertCurveCell(this, 0, xmin, ymin, xmax, ymax, 10);
    
    for (int i=0; i<points.length; i++) addPoint(points[i]);
    
    deriveOrderingNumber();
  }
  
  /**
   * A point added after setPoints is not numbered until deriveOrderingNumber runs again.
   */
  public void addPoint(SpatialPoint p)
  {
    root.addPoint(p);
  }
  
  public void deriveOrderingNumber()
  {
    // Numbering starts at 0 from the root cell.
    root.assignOrderingNumber(0);
  }
  
  public HilbertCurveCell getRoot() { return root; }
}
