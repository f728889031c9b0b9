package edu.sc.geography.dimension;

import java.util.EventObject;

/**
 * Carries nothing beyond its source object.
 */
public class DimensionSelectionEvent extends EventObject {

  public DimensionSelectionEvent(Object source) {
    super(source);
  }

}
