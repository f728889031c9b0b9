/*
 * Mutable point record holding an id, X/Y coordinates and a weight, plus optional slots for
 * cluster, area, polygon, sort key, traid, regionid and a date or calendar. Its ordering compares
 * Y first, then X. DataCheck sorts by that ordering and uses it to spot points at the same
 * location; the Sortable key is kept apart from the coordinates.
 */
package edu.sc.geography.delaunay.delaunay;

import com.vividsolutions.jts.geom.Polygon;

import edu.sc.geography.data.Sortable;

import java.awt.geom.Area;
import java.util.Calendar;
import java.util.Date;

//Class implemented comparable

public class Point implements Comparable, Sortable {
	private int id;
	private double x;
	private double y;
  public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}
/**
 * Starts at 1 and is raised by DataCheck for each duplicate merged into this point; it is public,
 * so it can also be set directly.
 */
public int weight = 1;
  /**
   * Starts at -1, while the other int fields start at 0.
   */
  private int clusterid = -1;
  private Area area;
  private Polygon polgon;
	private double key;
	private int traid;
	private int regionid;
	private Date date;
	private Calendar calendar;


	public Point() {

	}
	
	public Point(int id, double x, double y) {
		this.id = id;
		this.x = x;
		this.y = y;
	}

	public Point(int id, double x, double y, Date date) {
		this.id = id;
		this.x = x;
		this.y = y;
		this.date = date;
	}

  /**
   * weight is the second argument here, while the similar constructor below takes traid as its
   * fourth; Point(5, 3, 1.0, 2.0) picks this one.
   */
  public Point(int id, int weight, double x, double y) {
		this.id = id;
		this.x = x;
		this.y = y;
    this.weight = weight;
	}
  
	public Point (int id, double x, double y,int tid)
	{
		this.id = id;
		this.x = x;
		this.y = y;
		this.traid = tid;
	}
  
	public Point (int id, double x, double y,int tid, Date date) {
		this.id = id;
		this.x = x;
		this.y = y;
		this.traid = tid;
		this.date = date;
	}

	public Point (int pid, double oX, double oY, int tid, Calendar calendar) {
		this.id = pid;
		this.x = oX;
		this.y = oY;
		this.traid = tid;
		this.calendar = calendar;
	}

	public Calendar getCalendar() {
		return calendar;
	}


	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}


	public int getClusterid() {
		return clusterid;
	}


	public void setClusterid(int clusterid) {
		this.clusterid = clusterid;
	}

	// Comparable interface
	public int compareTo(Object arg0) {
		// A non-Point argument fails this cast with ClassCastException; NaN coordinates fail both
		// < and >, so they compare as equal on that axis.
		Point s = (Point) arg0;
		int flag = 0;
		/*
		 * Points are ordered by Y first and, for equal Y, by X.
		 * */  
		if (getY() < s.getY())
			flag = -1;
		else if (getY() > s.getY())
			flag = 1;
		else if (getX() < s.getX())
			flag = -1;
		else if (getX() > s.getX())
			flag = 1;

		else
			flag = 0;

		return flag;
	}

	public Area getArea() {
		return area;
	}

	public void setArea(Area area) {
		this.area = area;
	}

	public Polygon getPolgon() {
		return polgon;
	}

	public void setPolgon(Polygon polgon) {
		this.polgon = polgon;
	}

	/* (non-Javadoc)
	 * @see edu.sc.geography.data.Sortable#getKey()
	 */
	@Override
	public double getKey() {
		
		// Returns only the value last given to setKey, 0 until then, independent of x and y.
		return this.key;
	}

	/* (non-Javadoc)
	 * @see edu.sc.geography.data.Sortable#setKey(double)
	 */
	@Override
	public void setKey(double keyvalue) {
		
		this.key=keyvalue;
	}


	/**
	 * @return the traid
	 */
	public int getTraid() {
		return traid;
	}


	/**
	 * @param i the traid to set
	 */
	public void setTraid(int i) {
		this.traid = i;
	}
	/**
	 * @return the regionid
	 */
	public int getRegionid() {
		return regionid;
	}
	/**
	 * @param regionid the regionid to set
	 */
	public void setRegionid(int regionid) {
		this.regionid = regionid;
	}


	/**
	 * @return the date
	 */
	public Date getDate() {
		return date;
	}


	/**
	 * @param date the date to set
	 */
	public void setDate(Date date) {
		this.date = date;
	}

}
