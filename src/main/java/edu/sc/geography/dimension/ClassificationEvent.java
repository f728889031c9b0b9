/*
 * Event object that passes an array of numeric breaks and a parallel array of colors from a source
 * to listeners. The arrays are stored and returned as given, not copied.
 */
package edu.sc.geography.dimension;

import java.awt.Color;
import java.util.EventObject;

/* Carries the class breaks and their colors */

public class ClassificationEvent extends EventObject {

  private double[] breaks;

  private Color[] colors;

  public ClassificationEvent(Object source, double[] breaks, Color[] colors) {
    super(source);
    this.breaks = breaks;
    this.colors = colors;
  }

  public double[] getBreaks() {
    return this.breaks;
  }

  public Color[] getColors() {
    return this.colors;
  }

}
