package edu.sc.geography.dimension;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Limits what bean tools see to the properties listed here and supplies the toolbox icon.
 */
public class DimensionSelection_NewBeanInfo extends SimpleBeanInfo {
	 
   Class beanClass = DimensionSelection_New.class;
   /**
    * Both color sizes use the same image. loadImage resolves the path as a resource relative to
    * this class's package.
    */
   String iconColor16x16Filename = "resources/matrix.gif";
   String iconColor32x32Filename = "resources/matrix.gif";
   /**
    * Mono icon names are left null, so mono requests return null.
    */
   String iconMono16x16Filename;
   String iconMono32x32Filename;

   public PropertyDescriptor[] getPropertyDescriptors() {
	 try {
	   
	     // Each descriptor names its accessor methods explicitly. Renaming one of those methods
	     // makes the constructor throw IntrospectionException. A null read method makes the
	     // property write-only, and a null write method makes it read-only.
	     PropertyDescriptor _breaksBottomleft = new PropertyDescriptor ( "breaksBottomleft", beanClass, null, "setBreaksBottomleft" );
	    
	    
	     PropertyDescriptor _breaksTopright = new PropertyDescriptor ( "breaksTopright", beanClass, null, "setBreaksTopright" );
	    
	     PropertyDescriptor _colorBottomleft = new PropertyDescriptor ( "colorBottomleft", beanClass, null, "setColorBottomleft" );
	 
	     PropertyDescriptor _colorTopright = new PropertyDescriptor ( "colorTopright", beanClass, null, "setColorTopright" );
	     
	     PropertyDescriptor _data = new PropertyDescriptor ( "data", beanClass, null, "setData" );
	    
	    
	     PropertyDescriptor _matrixDataBottomleft = new PropertyDescriptor ( "matrixDataBottomleft", beanClass, "getMatrixDataBottomleft", null );

	     PropertyDescriptor _matrixDataTopright = new PropertyDescriptor ( "matrixDataTopright", beanClass, "getMatrixDataTopright", null );

	
	     PropertyDescriptor _selectedDimensions = new PropertyDescriptor ( "selectedDimensions", beanClass, "getSelectedDimensions", "setSelectedDimensions" );
	    
	
	       PropertyDescriptor[] pds = new PropertyDescriptor[] {
	           _breaksBottomleft,      
	           _breaksTopright,
	           _colorBottomleft,
	           _colorTopright,
	           _data,
	           _matrixDataBottomleft,
	           _matrixDataTopright,
			   _selectedDimensions,
	       };
	         return pds;
	      }
	      catch(IntrospectionException ex) {
	          // A null result tells the Introspector to fall back to automatic reflection, so
	          // every public property becomes visible again.
	          ex.printStackTrace();
	          return null;
	      }
	   }

   /**
    * Return an image object that can be used to represent the bean in toolboxes, toolbars, etc. Icon images will typically be GIFs, but may in future include other formats.
    * <p>
    * Beans aren't required to provide icons and may return null from this method.
    * <p>
    * There are four possible flavors of icons (16x16 color, 32x32 color, 16x16 mono, 32x32 mono). If a bean choses to only support a single icon we recommend supporting 16x16 color.
    * <p>
    * We recommend that icons have a "transparent" background so they can be rendered onto an existing background.
    *
    * @param  iconKind  The kind of icon requested.  This should be one of the constant values ICON_COLOR_16x16, ICON_COLOR_32x32, ICON_MONO_16x16, or ICON_MONO_32x32.
    * @return  An image object representing the requested icon.  May return null if no suitable icon is available.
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
      }
      // Unknown icon kinds return null.
      return null;
   }
}
