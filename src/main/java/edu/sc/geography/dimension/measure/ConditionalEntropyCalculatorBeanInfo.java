package edu.sc.geography.dimension.measure;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean metadata for ConditionalEntropyCalculator. Only "data" is writable; the other properties
 * are read-only.
 */
public class ConditionalEntropyCalculatorBeanInfo extends SimpleBeanInfo {
	Class beanClass = ConditionalEntropyCalculator.class;
	String iconColor16x16Filename = "/edu/psu/geovista/datamining/dimension/resources/ce.gif";
	String iconColor32x32Filename = "/edu/psu/geovista/datamining/dimension/resources/ce.gif";
	String iconMono16x16Filename;
	String iconMono32x32Filename;

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
	PropertyDescriptor _data = new PropertyDescriptor("data", beanClass, "getData", "setData"); 
	PropertyDescriptor _description = new PropertyDescriptor("description", beanClass, "getDescription", null); 
	PropertyDescriptor _name = new PropertyDescriptor("name", beanClass, "getName", null); 
	PropertyDescriptor _smallerIsBetter = new PropertyDescriptor("smallerIsBetter", beanClass, "isSmallerIsBetter", null); 
	// Reading "values" through this descriptor triggers the lazy computation in getValues.
	PropertyDescriptor _values = new PropertyDescriptor("values", beanClass, "getValues", null); 

	PropertyDescriptor[] pds = new PropertyDescriptor[] {
	_data,
	_description,
	_name,
	_smallerIsBetter,
	_values,
	};
	return pds;
	} catch ( IntrospectionException ex ) {
	ex.printStackTrace();
	// A null result makes bean introspection fall back to automatic analysis of the class.
	return null;
	}
	}
	public Image getIcon( int iconKind ) {
		switch( iconKind ) {
		case BeanInfo.ICON_COLOR_16x16:
			// Both colour sizes share one image. Mono filenames are null, so those kinds return
			// null, as does any other kind.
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
