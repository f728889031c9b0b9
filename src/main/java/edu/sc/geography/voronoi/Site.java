package edu.sc.geography.voronoi;

import edu.sc.geography.data.spatial.SpatialPoint;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The sort order depends on generate_VP. While it is true, sites sort by y, then by x. When false,
 * they sort by id. Callers clear the flag before sorting again by id.
 */
public class Site extends SpatialPoint implements Comparable{
  int sitenbr;                              // Number of  site.
  int refcnt;                               // Reference count.
  HashMap<VoronorPoint, VoronorPoint> vhm = new HashMap<VoronorPoint, VoronorPoint>();
  //vhm is the voronor point hash
  int numVPEdge = 0;
  boolean touchXmax = false;
  boolean touchXmin = false;
  boolean touchYmax = false;
  boolean touchYmin = false;
  boolean touchBoundary = false;
  boolean touchSameBoundary = false;
  boolean touchXmaxTwice = false;
  boolean touchXminTwice = false;
  boolean touchYminTwice = false;
  boolean touchYmaxTwice = false;
  boolean xmaxPoint = false;
  boolean xminPoint = false;
  boolean ymaxPoint = false;
  boolean yminPoint = false;
  boolean firsttime = true;
  boolean special = false;
  VoronorPoint startVP = null;
  public ArrayList<Site> neighSites = new ArrayList<Site>();
  public ArrayList<VoronorPoint> orderedVPAL = new ArrayList<VoronorPoint>();
  /**
   * some site with small id might touch bounding box's corners
   * therefore has two "semi-isolated" voronoi points located on the bounding box.
   * 
   *  semiIsolatedVPA and semiIsolatedVPB are the two corresponding voronoi points of the
   *  site with smaller id. them and the site itself may form the corner Voronoi points 
   *  of the bounding box corner
   */
  VoronorPoint semiIsolatedVPA;
  VoronorPoint semiIsolatedVPB;
  VoronorPoint xmaxVP;
  VoronorPoint xminVP;
  VoronorPoint ymaxVP;
  VoronorPoint yminVP;
  VoronorPoint xmaxVP2;
  VoronorPoint xminVP2;
  VoronorPoint ymaxVP2;
  VoronorPoint yminVP2;
  VoronorPoint cornerVP;
  VoronorPoint cornerVP2;
  boolean hasSemiIsolated = false;
  // this is the special case when there is only one semi-isolated Voronoi point
  boolean needCornerVP = false;
  // this is the special case when there are two semi-isolated voronoi points
  boolean hasTwoSemiIsolated = false;
  
  
  public boolean generate_VP = true;
  
  /***
   * the original ID of the site. After removing duplicates, the IDs of the sites might by changed.
   * this is the ID of the original site and before any changes.
   */
  public int orginID;
  
  /***
   * Construct a site using coordinates.
   * @param x
   * @param y
   */
  public Site(double x, double y)
  {
	  super(x, y);
  }
  
  public Site(double x, double y, int i)
  {
	  super(x, y, i);
  }
  
  public Site(double x, double y, int i, int orginal)
  {
	  super(x, y, i);
	  this.orginID = orginal;
  }

  public Site(int id){
	  super(id);
  }
  

@Override
public int compareTo(Object o) {
	Site s = (Site)o;
	int flag =0;
	// Only this site's flag is read, not the other site's.
	if(this.generate_VP){
		if(this.getY() < s.getY())
		{
			flag = -1;
		}
		else if(this.getY() > s.getY())
		{
			flag = 1;	
		}
		else if(this.getX() < s.getX())
		{
			flag = -1;
		}
		else if(this.getX() > s.getX())
		{
			flag = 1;
		}
		else
		{
			flag =0;
		}
	}else
	{
		if(this.getId() < s.getId())
		{
			flag = -1;
		}
		else if(this.getId() > s.getId())
		{
			flag = 1;	
		}
		else
		{
			flag =0;
		}		
	}
	return flag;		
}

@Override
public int hashCode()
{
	// Hashes the string form of the id, so that sites equal by id hash alike.
	// equals compares ids, not coordinates.
	String all = String.valueOf(this.getId());

	return all.hashCode();
}

public boolean equals(Object o) {
	// Throws ClassCastException for a non-Site and NullPointerException for null.
	Site s = (Site)o;
	if(this.getId() == s.getId())
	{
		return true;
	}
	else
	{
		return false;
	}
}

public int getOrginID() {
	return orginID;
}
public void setOrginID(int orginID) {
	this.orginID = orginID;
}

}
