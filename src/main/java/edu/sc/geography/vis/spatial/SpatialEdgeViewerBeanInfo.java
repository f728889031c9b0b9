/*
 * Describes SpatialEdgeViewer to JavaBeans tools: it exposes a single edges property and supplies
 * icons for each kind asked for.
 */
package edu.sc.geography.vis.spatial;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class SpatialEdgeViewerBeanInfo extends SimpleBeanInfo {
	Class beanClass = SpatialEdgeViewer.class;
	// Icons
	String iconColor16x16Filename = "resources/edgeviewer.gif";
	String iconColor32x32Filename = "resources/edgeviewer.gif";
	String iconMono16x16Filename;
	String iconMono32x32Filename;

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// A null read method gives a descriptor with only the setEdges setter.
			PropertyDescriptor _edges = new PropertyDescriptor("edges",
					beanClass, null, "setEdges");

			PropertyDescriptor[] pds = new PropertyDescriptor[] { _edges };
			return pds;
		} catch (IntrospectionException ex) {
			// On failure the trace is printed and null is returned. Under the BeanInfo contract,
			// null makes the introspector fall back to its own analysis.
			ex.printStackTrace();
		}

		return null;
	}

	@Override
	public Image getIcon(int iconKind) {
		// Both color sizes load the same image. The mono names are never set, so mono kinds and
		// unknown kinds return null.
		switch (iconKind) {
		case BeanInfo.ICON_COLOR_16x16:
			return iconColor16x16Filename != null ? loadImage(iconColor16x16Filename)
					: null;
		case BeanInfo.ICON_COLOR_32x32:
			return iconColor32x32Filename != null ? loadImage(iconColor32x32Filename)
					: null;
		case BeanInfo.ICON_MONO_16x16:
			return iconMono16x16Filename != null ? loadImage(iconMono16x16Filename)
					: null;
		case BeanInfo.ICON_MONO_32x32:
			return iconMono32x32Filename != null ? loadImage(iconMono32x32Filename)
					: null;
		}
		return null;
	}

}
