/*
 * Event carrying only its source object; it holds no other data.
 */
package edu.sc.geography.dimension.hypertree;

import java.util.EventObject;

public class SubspaceChooserEvent extends EventObject {

  public SubspaceChooserEvent(Object source) {
    super(source);
  }

}
