/*
 * Lets an object report and change a single checked flag.
 */
package edu.sc.geography.dimension;

public interface Checkable { 

  public void setChecked(boolean b);

  public boolean isChecked();
}
