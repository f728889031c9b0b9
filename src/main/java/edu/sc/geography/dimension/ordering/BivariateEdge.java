package edu.sc.geography.dimension.ordering;

import edu.sc.geography.data.Sortable;
import edu.sc.geography.dimension.Variable;
import edu.sc.geography.ordering.GenericEdge;
import edu.sc.geography.ordering.GenericOrderableInstance;

/**
 * <p>BivariateEdge represents a bi-directional link between two variables; its weight is taken
 * from a measure matrix (e.g. MI, correlation, similarity) between its two end points.</p>
 *
 */
public class BivariateEdge implements GenericEdge ,Sortable {
	  private Variable org;
	  private Variable dest;
	  private double[][] measures;
	  private double distance;
	  /**
	   * Starts equal to the distance; setKey may change it, but compareTo orders by length only.
	   */
	  private double key;
	  private boolean issmallerbetter;
	  /**
	   * Constructor BivariateEdge
	   * @param measures double[][] measure matrix indexed by variable id
	   * @param org Variable
	   * @param dest Variable
	   * @param smallerbetter boolean, e.g., Euclidean distance, smaller is better
	   */
	  public BivariateEdge(double[][] measures, Variable org, Variable dest, boolean smallerbetter){
		  this.measures = measures;
	    this.org = org;
	    this.dest = dest;
		  issmallerbetter = smallerbetter;
	    // issmallerbetter and measures must be set before this call, because the distance depends
	    // on both.
	    distance = getDistanceBetweenTwoInstances(org, dest);
	    key = distance;
	  }
	  /**
	   * Gets the original end point (attribute)
	   * @return GenericOrderableInstance
	   */
	  public GenericOrderableInstance getOrg(){
	    return org;
	  }
	  /**
	   * Gets the destination end point (attribute)
	   * @return GenericOrderableInstance
	   */
	  public GenericOrderableInstance getDest(){
	    return dest;
	  }
	  /**
	   * Gets the weight of this edge
	   * @return double
	   */
	  public double getLength(){
	    return distance;
	  }
	  /**
	   * Absolute measure value; negated when larger values are better so that
	   * smaller lengths always mean closer variables.
	   */
	  public double getDistanceBetweenTwoInstances(GenericOrderableInstance org, GenericOrderableInstance dest)
	  {
		  if (issmallerbetter){
			  // The matrix is indexed by variable id, so it must cover every id; both end points
			  // must be Variables.
			  return Math.abs(measures[((Variable) org).getId()][((Variable) dest).getId()]);  
		  }
		  else{
			  // Negating lets ascending order put the strongest pair first: measures 0.8 and 0.3
			  // give lengths -0.8 and -0.3. Because of the absolute value, -0.9 counts as strongly
			  // as 0.9.
			  return 0- Math.abs(measures[((Variable) org).getId()][((Variable) dest).getId()]);
		  }
	  }

	  public double getKey(){
	      return key;
	  }

	  public void setKey(double k){
	  	key=k;
	  }

	  public String toString(){
	    return org.getName()+"--"+dest.getName()+":"+getLength();
	  }

	  /**
	   * Ascending by length; equal lengths return 0.
	   */
	  public int compareTo(Object o) {
	    if (getLength() < ((GenericEdge)o).getLength()) return -1;
	    if (getLength() > ((GenericEdge)o).getLength()) return 1;
	    return 0;

	  }

}
