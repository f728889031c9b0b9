/*
 * Describes HDDensityPlot to JavaBeans introspection. It publishes a read-only dense-cell array
 * and a read-write subspace, and it maps each icon kind to a filename field loaded through
 * SimpleBeanInfo.loadImage.
 */
package edu.sc.geography.vis.hd;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class HDDensityPlotBeanInfo  extends SimpleBeanInfo
{

    Class beanClass = edu.sc.geography.vis.hd.HDDensityPlot.class;
    String iconColor16x16Filename = "resources/hd_density_plot.gif";
    String iconColor32x32Filename = "resources/hd_density_plot.gif";
    String iconMono16x16Filename;
    String iconMono32x32Filename;

    public PropertyDescriptor[] getPropertyDescriptors()
    {
	try
	{
		// denseCells has only a getter, while subspace gets both getter and setter, so builder
		// tools can read it and assign it.
		PropertyDescriptor _denseCells = new PropertyDescriptor("denseCells", beanClass, "getDenseCells", null);
		PropertyDescriptor _subspace = new PropertyDescriptor("subspace", beanClass, "getSubspace", "setSubspace");
		

		PropertyDescriptor[] pds = new PropertyDescriptor[]{
		_denseCells,
		_subspace

		  };
	    return pds;
	}
	catch (IntrospectionException ex)
	{
	    // A missing accessor makes the constructor throw; returning null lets the Introspector
	    // fall back to automatic analysis.
	    ex.printStackTrace();
	    return null;
	}
    }

    public java.awt.Image getIcon(int iconKind)
    {
	switch ( iconKind ) {
	case BeanInfo.ICON_COLOR_16x16:
	    return iconColor16x16Filename != null ? loadImage(iconColor16x16Filename) : null;
	case BeanInfo.ICON_COLOR_32x32:
	    return iconColor32x32Filename != null ? loadImage(iconColor32x32Filename) : null;
	case BeanInfo.ICON_MONO_16x16:
	    // Mono icon kinds return null unless their filename fields are assigned.
	    return iconMono16x16Filename != null ? loadImage(iconMono16x16Filename) : null;
	case BeanInfo.ICON_MONO_32x32:
	    return iconMono32x32Filename != null ? loadImage(iconMono32x32Filename) : null;
	}
	return null;
    }

}
