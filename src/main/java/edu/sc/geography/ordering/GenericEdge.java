/*
 * Edge contract for ordering code: two endpoints, a length, and comparability so edges can be
 * sorted.
 */
package edu.sc.geography.ordering;

public interface GenericEdge extends Comparable {

    public GenericOrderableInstance getOrg();

    public GenericOrderableInstance getDest();

    public double getLength();

    public double getDistanceBetweenTwoInstances(GenericOrderableInstance p1, GenericOrderableInstance p2);

    public String toString();

}
