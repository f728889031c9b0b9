/*
 * Listener contract with separate callbacks for classification changes and for color changes, each
 * given a ClassificationEvent.
 */
package edu.sc.geography.dimension;

import java.util.EventListener;

public interface ClassificationListener extends EventListener {

  public void classificationChangedEvent(ClassificationEvent e);

  public void colorChangedEvent(ClassificationEvent e);

}
