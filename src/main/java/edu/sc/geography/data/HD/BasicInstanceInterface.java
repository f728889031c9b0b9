/*
 * Read-only view of a data record as BasicCell uses it: per-dimension normalized and original
 * values, rate flags with their weights, optional normalization markers, and a settable parent
 * group.
 */
package edu.sc.geography.data.HD;

/**
 * BasicInstanceInterface provides basic functionalities that deal with data instances
 */

public interface BasicInstanceInterface extends Comparable {
	public int getId();

	public int getNumOfDimensions();

	public double getElement(int i);

	public double getOriginalElementValue(int i);

	public boolean isRate(int elementIdx);

	public double getWeight(int elementIdx);

	public Object getParentGroup();

	public void setParentGroup(Object parentgroup);

	public Integer getNormalization(int elementIdx);
}
