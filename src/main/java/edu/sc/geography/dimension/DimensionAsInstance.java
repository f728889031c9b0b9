/*
 * Vertex that stands for one data dimension: its id and name are fixed at construction, while
 * ordering, encoding, an attached info object, a checked flag and a sort key can be set freely.
 */
package edu.sc.geography.dimension;

import edu.sc.geography.data.Sortable;
import edu.sc.geography.ordering.GenericOrderableInstance;

public class DimensionAsInstance implements GenericOrderableInstance, Checkable, Sortable {
  private Object infoObject;
  /**
   * Original attribute index; edge and subspace code uses it directly as a row and column into
   * measure matrices.
   */
  private int id;
  private String name;
  private int ordering;
  private double encoding;

  public boolean checked = false;

  /**
   * Sort key for Sortable; stays 0 until setKey is called.
   */
  private double key;

  public DimensionAsInstance(String dim_name, int dim_id) {
    id = dim_id;
    name = dim_name;
  }

  public double getKey() {
    return key;
  }

  public void setKey(double k) {
    key = k;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  public String getName() {
    return name;
  }

  public int getId() {
    return id;
  }

  public Object getInfoObject() {
    return infoObject;
  }

  public void setInfoObject(Object obj) {
    infoObject = obj;
  }

  public int getOrdering() {
    return ordering;
  }

  public double getEncoding() {
    return encoding;
  }

  public void setOrdering(int o) {
    ordering = o;
  }

  public void setEncoding(double code) {
    encoding = code;
  }

  public String toString() {
    return name;
  }

  public boolean isChecked() {
    return checked;
  }
}
