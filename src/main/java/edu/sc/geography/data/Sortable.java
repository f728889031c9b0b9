/*
 * Gives an object a numeric key that sorting code can set and read.
 */
package edu.sc.geography.data;

public interface Sortable {
	public void setKey(double key);
	public double getKey();
}
