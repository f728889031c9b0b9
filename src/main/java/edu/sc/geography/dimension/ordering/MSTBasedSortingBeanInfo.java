/*
 * Gives bean builder tools explicit metadata for MSTBasedSorting: two properties and the icons
 * shown for the bean. measure is write-only and orderedDimensions is read-only. A builder can
 * therefore feed a calculator in and read the resulting grouping out, but not the reverse.
 */
package edu.sc.geography.dimension.ordering;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * <p>Title: MSTBasedSortingBeanInfo</p>
 * @see MSTBasedSorting
 */

public class MSTBasedSortingBeanInfo extends SimpleBeanInfo {
  Class beanClass = MSTBasedSorting.class;
  String iconColor16x16Filename = "/edu/psu/geovista/datamining/dimension/resources/bowls.gif";
  String iconColor32x32Filename = "/edu/psu/geovista/datamining/dimension/resources/bowls.gif";
  /**
   * The monochrome names stay null, so those icon kinds yield null.
   */
  String iconMono16x16Filename;
  String iconMono32x32Filename;

  public MSTBasedSortingBeanInfo() {
  }
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // A null read method makes measure write-only; the setter is found by the name setMeasure.
      PropertyDescriptor _measure = new PropertyDescriptor ( "measure", beanClass, null, "setMeasure" );
      PropertyDescriptor _orderedDimensions = new PropertyDescriptor ( "orderedDimensions", beanClass, "getOrderedDimensions", null );
      PropertyDescriptor[] pds = new PropertyDescriptor[] {
           _measure,          _orderedDimensions       };
      return pds;
    }
    catch (IntrospectionException ex) {
      // Returning null lets the Introspector fall back to reflecting over the class itself.
      ex.printStackTrace();
      return null;
    }
  }
  public java.awt.Image getIcon(int iconKind) {
    // Unrecognised icon kinds fall through to null.
    switch (iconKind) {
      case BeanInfo.ICON_COLOR_16x16:
        java.awt.Image img16 = iconColor16x16Filename != null ? (java.awt.Image) loadImage(iconColor16x16Filename) : null;
        return img16;
      case BeanInfo.ICON_COLOR_32x32:
        java.awt.Image img32 = iconColor32x32Filename != null ? (java.awt.Image) loadImage(iconColor32x32Filename) : null;
        return img32;
      case BeanInfo.ICON_MONO_16x16:
        java.awt.Image img40 = iconMono16x16Filename != null ? (java.awt.Image) loadImage(iconMono16x16Filename) : null;
        return img40;
      case BeanInfo.ICON_MONO_32x32:
        java.awt.Image img50 = iconMono32x32Filename != null ? (java.awt.Image) loadImage(iconMono32x32Filename) : null;
        return img50;
    }
    return null;
}
}
