package edu.sc.geography.data.spatial;

import edu.sc.geography.data.Sortable;
import edu.sc.geography.ordering.GenericEdge;
import edu.sc.geography.ordering.GenericOrderableInstance;

/**
 * Spatial Edge class for Spatial Network
 */
public class SpatialEdge implements Sortable, Comparable, GenericEdge
{
    public SpatialPoint org;
    public SpatialPoint dest;
    /**
     * -1 is kept only until a constructor sets it. Both constructors always overwrite it.
     */
    private double distance = -1.0;
    private double key;

    public static final int RIGHT = 1;
    public static final int LEFT = -1;
    public static final int NULL = 0;

    /** constructor
     * @param origin is origin
     * @param destination is destination
     */
    public SpatialEdge(SpatialPoint origin, SpatialPoint destination)
    {
        org = origin;
        dest = destination;

        // Squared Euclidean length. The square root follows, e.g. (0,0) to (3,4) gives 25, then 5.
        distance = ( (origin.getX() - destination.getX()) *
                     (origin.getX() - destination.getX()) +
                     (origin.getY() - destination.getY()) *
                     (origin.getY() - destination.getY()));
        distance = Math.sqrt(distance);
        // The sort key starts equal to the length. setKey can later change it independently.
        key = distance;
    }

    /** constructor
     * @param origin is origin
     * @param destination is destination
     * @param distance the distance between origin and destination
     */
    public SpatialEdge(SpatialPoint origin, SpatialPoint destination,
                       double distance)
    {
        org = origin;
        dest = destination;
        // The given distance is used as is, without checking it against the endpoints.
        this.distance = distance;
        key = distance;
    }

    /**
     * Utility method.
     * @return the distance between the two points
     */
    public double getLength()
    {
        return distance;
    }

    /**
     * Utility method.
     * @return the distance between the two points
     */
    public double getDistance()
    {
        return distance;
    }

    /**
     * Utility method.
     * @param newlength is the complete length between origin and destination
     */
    public void setLength(double newlength)
    {
        // Changes only the length. The key used by compareTo keeps its earlier value.
        distance = newlength;
    }

    /**
     * utility method.
     * toString method override.
     */
    public String toString()
    {
        return "sedge: " + org + " --> " + dest + "  ";
    }

    /**
     * access to key
     * @return the key of the edge
     */
    public double getKey() {return key;}

    /**
     * access to key
     * @param keyvalue is the new key
     */
    public void setKey(double keyvalue)
    {
        key = keyvalue;
    }

    /**
     * compare to
     * @return int comparision value to sort edges by key value
     * @param other is another object
     */
    public int compareTo(Object other)
    {
        // The other object must be a SpatialEdge, or a ClassCastException is thrown. Equal keys,
        // or a NaN key, give 0.
        SpatialEdge e = (SpatialEdge) other;
        int val = 0;

        if (getKey() < e.getKey())
        {
            val = -1;
        }
        else
        {
            if (getKey() > e.getKey())
            {
                val = 1;
            }
        }
        return val;
    }

    /** gets the origin */
    public SpatialPoint getOrigin() {return org;}

    /** gets the destination */
    public SpatialPoint getDestination() {return dest;}

    /* override the interface method*/
	@Override
	public GenericOrderableInstance getOrg() {
		return org;
	}
	
	/* override the interface method*/
	@Override
	public GenericOrderableInstance getDest() {
		return dest;
	}

	/* override the interface method*/
	@Override
	public double getDistanceBetweenTwoInstances(
			GenericOrderableInstance instance1, GenericOrderableInstance instance2) {
		//return distance between two instances as edge length.
		double x1 = ((SpatialPoint) instance1).getX();
		double y1 = ((SpatialPoint) instance1).getY();
		double x2 = ((SpatialPoint) instance2).getX();
		double y2 = ((SpatialPoint) instance2).getY();
		return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}
}
