/*
 * Describes the NullSorting bean to JavaBeans introspection. It exposes a write-only "measure"
 * property and a read-only "orderedDimensions" property, both resolved against beanClass. getIcon
 * serves the color icons from one classpath image through SimpleBeanInfo.loadImage, and returns
 * null for any icon kind whose filename field is unset.
 */
package edu.sc.geography.dimension.ordering;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class NullSortingBeanInfo extends SimpleBeanInfo {
    
    
    
    /**
     * Each PropertyDescriptor looks up its named accessors on this class.
     */
    Class beanClass = NullSorting.class;
    
    String iconColor16x16Filename;
    String iconColor32x32Filename;
    String iconMono16x16Filename;
    String iconMono32x32Filename;
    
    
    /**
     * Both color sizes share one image, while the mono filenames stay null, so mono icon requests
     * return null.
     */
    public NullSortingBeanInfo() {
        iconColor16x16Filename = "/edu/psu/geovista/datamining/dimension/resources/dot3.gif";
        iconColor32x32Filename = "/edu/psu/geovista/datamining/dimension/resources/dot3.gif";
    }
    
    
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // A null read method makes measure write-only.
            PropertyDescriptor _measure = new PropertyDescriptor("measure",
            beanClass, null, "setMeasure");
            
            
            // A null write method makes orderedDimensions read-only.
            PropertyDescriptor _orderedDimensions = new PropertyDescriptor
            ("orderedDimensions", beanClass, "getOrderedDimensions", null);
            
            PropertyDescriptor[] pds = new PropertyDescriptor[]
            {_measure, _orderedDimensions};
            return pds;
        } catch(IntrospectionException ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    public Image getIcon(int iconKind) {
        switch(iconKind) {
            case BeanInfo.ICON_COLOR_16x16:
                return iconColor16x16Filename != null ? loadImage(iconColor16x16Filename) : null;
            case BeanInfo.ICON_COLOR_32x32:
                return iconColor32x32Filename != null ? loadImage(iconColor32x32Filename) : null;
            case BeanInfo.ICON_MONO_16x16:
                return iconMono16x16Filename != null ? loadImage(iconMono16x16Filename) : null;
            case BeanInfo.ICON_MONO_32x32:
                return iconMono32x32Filename != null ? loadImage(iconMono32x32Filename) : null;
            default: return null;
        }
    }
    
}
