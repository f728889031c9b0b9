/*
 * Weighted graph edge between two dimension vertices, whose length comes from a covariance matrix
 * indexed by the vertices' ids. Length is 2 minus the absolute covariance, so a stronger positive
 * or negative covariance gives a shorter edge. compareTo orders edges by that length, ascending.
 * The matrix reference is shared and is read again for arbitrary vertex pairs.
 */
package edu.sc.geography.dimension;

import edu.sc.geography.data.Sortable;
import edu.sc.geography.ordering.GenericEdge;
import edu.sc.geography.ordering.GenericOrderableInstance;

public class CovarianceAsEdge implements GenericEdge, Sortable {
  private DimensionAsInstance org;
  private DimensionAsInstance dest;
  private double[][] covars;
  private double covariance;

  /**
   * Starts as the edge length; setKey can overwrite it without affecting getLength or compareTo.
   */
  private double key;

  public CovarianceAsEdge(double[][] covariances, DimensionAsInstance o, DimensionAsInstance d) {
    covars = covariances;
    org = o;
    dest = d;
    // Both ids must be valid row and column indices of the matrix. The value is read once, so
    // later changes to the matrix do not alter this edge's length.
    covariance = covars[org.getId()][dest.getId()];
    key = getLength();
  }

  public GenericOrderableInstance getOrg() {
    return org;
  }

  public GenericOrderableInstance getDest() {
    return dest;
  }

  /**
   * Both branches equal 2 - |covariance|: 0.8 gives 1.2, -0.8 also gives 1.2, and 0 gives 2. For
   * values in [-1, 1] the length stays between 1 and 2.
   */
  public double getLength() {
    if (covariance > 0)
      return 2 - covariance;
    return 2 + covariance;
  }

  private double getCoVariance() {
    return covariance;
  }

  /**
   * Same formula as getLength, read fresh from the shared matrix for any two vertices. Both
   * arguments must be DimensionAsInstance or the casts throw ClassCastException.
   */
  public double getDistanceBetweenTwoInstances(GenericOrderableInstance org, GenericOrderableInstance dest) {
    double var = covars[((DimensionAsInstance) org).getId()][((DimensionAsInstance) dest).getId()];
    if (var > 0)
      return (double) 2 - var;
    return (double) 2 + var;
  }

  public double getKey() {
    return key;
  }

  public void setKey(double k) {
    key = k;
  }

  public String toString() {
    return org.getName() + "--" + dest.getName() + ":" + getCoVariance();
  }

  /**
   * Ascending by length, so Arrays.sort puts the strongest absolute covariances first; the
   * argument must be a GenericEdge.
   */
  public int compareTo(Object o) {
    if (getLength() < ((GenericEdge) o).getLength())
      return -1;
    else if (getLength() > ((GenericEdge) o).getLength())
      return 1;
    return 0;
  }
}
