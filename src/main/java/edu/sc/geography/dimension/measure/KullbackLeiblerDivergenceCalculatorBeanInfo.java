/*
 * Supplies JavaBeans introspection metadata for KullbackLeiblerDivergenceCalculator: an explicit
 * list of five properties and the icons a bean builder shows for it. Builder tools call
 * getPropertyDescriptors and getIcon instead of reflecting over the class. As a result, only the
 * properties listed here are exposed, and only data can be written.
 */
package edu.sc.geography.dimension.measure;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * <p>Title: KullbackLeiblerDivergenceCalculatorBeanInfo</p>
 * @see KullbackLeiblerDivergenceCalculator
 */

public class KullbackLeiblerDivergenceCalculatorBeanInfo extends SimpleBeanInfo {
  /**
   * Class in which each PropertyDescriptor below looks up its getter and setter by name; a name
   * that is not found raises IntrospectionException.
   */
  Class beanClass = KullbackLeiblerDivergenceCalculator.class;
  /**
   * Both colour sizes point to the same classpath resource, which SimpleBeanInfo.loadImage
   * resolves relative to this class.
   */
  String iconColor16x16Filename = "/edu/psu/geovista/datamining/dimension/resources/KL.gif";
  String iconColor32x32Filename = "/edu/psu/geovista/datamining/dimension/resources/KL.gif";
  /**
   * The monochrome names stay null, so getIcon returns null for both monochrome kinds.
   */
  String iconMono16x16Filename;
  String iconMono32x32Filename;

  public KullbackLeiblerDivergenceCalculatorBeanInfo() {
  }
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      PropertyDescriptor _data = new PropertyDescriptor ( "data", beanClass, "getData", "setData" );
      // A null write method makes a property read-only; description, name, smallerIsBetter and
      // values are all read-only, and only data has a setter.
      PropertyDescriptor _description = new PropertyDescriptor ( "description", beanClass, "getDescription", null );
      PropertyDescriptor _name = new PropertyDescriptor ( "name", beanClass, "getName", null );
      PropertyDescriptor _smallerIsBetter = new PropertyDescriptor ( "smallerIsBetter", beanClass, "isSmallerIsBetter", null );
      PropertyDescriptor _values = new PropertyDescriptor ( "values", beanClass, "getValues", null );
      PropertyDescriptor[] pds = new PropertyDescriptor[] {
           _data,          _description,          _name,          _smallerIsBetter,          _values       };
      return pds;
    }
    catch (IntrospectionException ex) {
      // Returning null lets the Introspector fall back to default reflection over the bean class,
      // so a bad method name does not stop introspection.
      ex.printStackTrace();
      return null;
    }
  }
  public java.awt.Image getIcon(int iconKind) {
    // Any icon kind other than the four BeanInfo constants falls through to null.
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
