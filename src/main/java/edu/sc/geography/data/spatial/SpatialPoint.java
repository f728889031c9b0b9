package edu.sc.geography.data.spatial;

import edu.sc.geography.data.Sortable;
import edu.sc.geography.ordering.GenericOrderableInstance;

import java.awt.Color;

/**
 * Data object for spatial point
 */
public class SpatialPoint implements Sortable, Comparable, GenericOrderableInstance{

  /** id starting at 0 */
  private int id;

  /** coordinates in double type */
  private double x,y;

  /** key used for sorting */
  private double key;
  
  /** order generated during traversal */
  private int ordering ;
  
  /** the code generated after traversal*/
  private double encoding;
  
  /** cluster id */
  private int majorClusterId = -1; //-1 means no cluster id has been assigned
  private int minorClusterId = -1; //-1 means no cluster id has been assigned

  /**here to save the extra info (string), e.g., its attributes in the database*/
  private Object infoObject = null;
  
  /*peer is for the network, for example, it can be edge in the network*/
  public Object peer = null;
  
  /** color */
  public Color color;

  /**
   * Counter shared by all points made with the x,y constructor. The other constructors do not
   * advance it, so an auto id may repeat an id set there.
   */
  private static int MAX_ID = 0;
  @SuppressWarnings("unused")
private static int MAX_CID = 0;

  /** if it is a special point, e.g., outlier */
  private boolean special = false;
  public boolean selected = false;
  public boolean showSpecial = false;
  /**
   * Constructor.
   * @param xValue x-value on map
   * @param yValue y-value on map
   */
  public SpatialPoint(double xValue, double yValue)
  {
    // Auto ids are consecutive across the whole program, e.g. the first three points get 0, 1 and
    // 2.
    x = xValue;
    y = yValue;
    //auto-generated points get consecutive ids
    this.id = MAX_ID;
    MAX_ID ++; //global variable
    
  }
  
  /**
   * Constructor.
   * @param xValue x-value on map
   * @param yValue y-value on map
   * @param id the id of the point
   */
  public SpatialPoint(double xValue, double yValue, int id)
  {
    x = xValue;
    y = yValue;
    this.id = id;
    
  }
  
  /**
   * Constructor.
   * @param id the id of the point
   */
  public SpatialPoint(int id)
  {
    // x, y, key and ordering stay 0.
    this.id = id;
  }
  
  /**
   * Utility method.
   * @return the id number of this point.
   */
  public int getId()
  {
    return id;
  }
 
  public void setId(int newId)
  {
	  this.id = newId;
  }

  /**
   * Utility method.
   * @return the x-value of this point.
   */
  public double getX(){return x;}

  /**
   * Utility method.
   * @return the y-value of this point.
   */
  public double getY(){return y;}
  
  /**
   * to set the y coordinate
   * @param y
   */
  public void setY(double y)
  {
	  this.y = y;
  }
  
  /**
   * to set the x coordinate
   * @param x
   */
  public void setX(double x)
  {
	  this.x = x;
  }

  /**
   * Utility method.
   * For any information attached.
   * @return Object type
   */
  public Object getInfoObject()
  {
    return this.infoObject;
  }
  
  /**
   * Utility method.
   * For any information attached.
   * @param info the attached information
   */
  public void setInfoObject(Object info)
  {
	this.infoObject = info;
  }
  
  /**
   * Access to ordering
   * @return the position in ordering
   */
  public int getOrdering()
  {
	return this.ordering;
  }
  
  /**
   * Access to encoding
   * @return the encoding
   */
  public double getEncoding()
  {
	return this.encoding;
  }
  
  /**
   * to see if this point is an outlier or not 
   * @return whether it is outlier or not 
   */
  public boolean isOutlier()
  {
	return this.special;
  }
  
  /**
   * utils 
   * @return cluster id
   */
  public int getMajorClusterId()
  {
	return majorClusterId ; 
  }
  public int getMinorClusterId()
  {
	return minorClusterId ; 
  }
  
  /**
   * for setting
   * @param ordering
   */
  public void setOrdering(int ordering)
  {
	  // The key always follows the ordering, so compareTo then sorts by traversal order.
	  this.ordering = ordering;
	  //set key to ordering so that
	  //the tree can be sorted by ordering
	  this.key = ordering;
  }
  
  /**
   * for setting encoding
   * @param encoding
   */
  public void setEncoding(double encoding)
  {
	  this.encoding = encoding;
  }
  
  /**
   * set it as special
   * @param special or not
   */
  public void setSpecial(boolean special)
  {
	  this.special = special;
  }
  
  /**
   * for getting the special state
   * @return special 
   */
  public boolean isSpecial()
  {
	  return this.special;
  }
  
  /**
   * set major cluster id
   * @param cid
   */
  public void setMajorClusterId(int cid)
  {
	  this.majorClusterId = cid;
  }
  public void setMinorClusterId(int cid)
  {
	  this.minorClusterId = cid;
  }
  
  /**
   * equal to
   * @param anotherP
   * @return equal or not
   */
  public boolean equalTo(SpatialPoint anotherP)
  {
	  // Compares ids only, not coordinates. A null argument throws NullPointerException.
	  if (anotherP.getId() == id)
	  {
		  return true; 
	  }else
	  {
		  return false; 
	  }
  }
  
  /**
   * to String
   * @return String
   */
  public String toString()
  {
    // Coordinates are truncated toward zero, e.g. 12.9 prints as 12.
    return "spoint_" + id + "(" + (int)x + ", " + (int)y + ") [" + this.encoding + "]"; 
  }
  /**
   * Return the key of the object.
   * @return the key
   */
  public double getKey() {return key;}
  
  /**
   * Set the key of the object.
   * @param keyvalue the new key value
   */
  public void setKey(double keyvalue)
  {
	  key = keyvalue;
  }
  
  /**
   * Compare to
   * @param o
   * @return +, -, 0
   */ 
  public int compareTo(Object o)
  {
	  //1 if getKey() is greater than key
	  //0 if getKey() is equal to key
	  //-1 if getKey() is less than key
	  if (this.getKey() > ((SpatialPoint)o).getKey()){
		  return +1; 
	  } else if(this.getKey() < ((SpatialPoint)o).getKey()){
		  return -1; 
	  }else {
		  return 0;
	  }
	  
  }
  
}
