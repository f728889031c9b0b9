/*
 * Describes HistogramControl to JavaBeans tools as exposing a read-only breaks property and a
 * write-only data property, and gives it one gif for both color icon sizes.
 */
package edu.sc.geography.dimension;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class HistogramControlBeanInfo extends SimpleBeanInfo {
    Class beanClass = HistogramControl.class;
    String iconColor16x16Filename = "resources/histogram.gif";
    String iconColor32x32Filename = "resources/histogram.gif";
    String iconMono16x16Filename;
    String iconMono32x32Filename;

    /**
     * Each descriptor checks that its named method exists on the bean class; on failure the trace
     * is printed and null is returned, which tells tools to fall back on automatic introspection.
     */
    public PropertyDescriptor[] getPropertyDescriptors(){
        try {
            PropertyDescriptor _breaks = new PropertyDescriptor("breaks", beanClass,
                                          "getBreaks",
                                          null);
            PropertyDescriptor _data = new PropertyDescriptor("data", beanClass,
                                          null,
                                          "setData");
            PropertyDescriptor [] pds = new PropertyDescriptor[] {_breaks, _data};
            return pds;
        }
        catch (IntrospectionException ex){
          ex.printStackTrace();
          return null;
        }
    }

    /**
     * Mono names stay null, so mono kinds and unknown kinds return null; loadImage looks the file
     * up relative to this class.
     */
    public Image getIcon(int iconKind) {
        switch ( iconKind ) {
            case BeanInfo.ICON_COLOR_16x16:
                return iconColor16x16Filename != null ? loadImage(iconColor16x16Filename) : null;
            case BeanInfo.ICON_COLOR_32x32:
                return iconColor32x32Filename != null ? loadImage(iconColor32x32Filename) : null;
            case BeanInfo.ICON_MONO_16x16:
                return iconMono16x16Filename != null ? loadImage(iconMono16x16Filename) : null;
            case BeanInfo.ICON_MONO_32x32:
                return iconMono32x32Filename != null ? loadImage(iconMono32x32Filename) : null;

            default:
                return null;
        }
    }

}
