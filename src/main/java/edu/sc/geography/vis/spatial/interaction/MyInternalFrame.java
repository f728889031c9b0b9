/*
 * Provides an internal frame holding one component. Frames are numbered and cascaded by a shared
 * counter and can be ordered either by an explicit display index or by their position on screen.
 * createComponentFrame sizes the frame, shows it, adds it to a desktop and tries to select it.
 */
package edu.sc.geography.vis.spatial.interaction;

import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyVetoException;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

public class MyInternalFrame extends JInternalFrame implements Comparable {
	/**
	 * Shared by all frames and raised in each constructor. It sets the title number and the
	 * cascade offset, so the third frame is placed at (90, 90).
	 */
	static int openFrameCount = 0;
    static final int xOffset = 30, yOffset = 30;

    private boolean rowBased = false;
    /**
     * -1 means unset. Frames are compared by index only when both indices are 0 or more.
     */
    private int displayIndex = -1;

	public MyInternalFrame(JComponent c) {
		super("Document #" + (++openFrameCount), true, // resizable
				true, // closable
				true, // maximizable
				true);// iconifiable
		setSize(800, 600);
		getContentPane().add(c);

		// Set the window's location.
		setLocation(xOffset * openFrameCount, yOffset * openFrameCount);

	}

    /**
     * The cast throws ClassCastException for other types. The row-based flag of this frame, not
     * the other one, picks the fallback: x then y when row-based, otherwise y then x.
     */
    public int compareTo(Object obj){
        MyInternalFrame  another = (MyInternalFrame)obj;
        if (another.getDisplayIndex()>=0 && this.getDisplayIndex() >=0){
            if (this.getDisplayIndex()<another.getDisplayIndex()) {
                return -1;
            }else if(this.getDisplayIndex()>another.getDisplayIndex()) {
                return 1;
            }else return 0;

        }

        Point al = another.getLocation();
        Point tl = this.getLocation();

        
        if(this.isRowBased()){
            if( tl.x<al.x) return -1;
            else if(tl.x>al.x) return 1;
            else if( tl.y<al.y) return -1;
            else if(tl.y>al.y) return 1;
            else return 0;
        }

        if( tl.y<al.y) return -1;
        else if(tl.y>al.y) return 1;
        else if( tl.x<al.x) return -1;
        else if(tl.x>al.x) return 1;
        else return 0;


    }
    public boolean isRowBased() {
        return rowBased;
    }

    public void setRowBased(boolean rowBased) {
        this.rowBased = rowBased;
    }

    public int getDisplayIndex() {
        return displayIndex;
    }

    public void setDisplayIndex(int displayIndex) {
        this.displayIndex = displayIndex;
    }

     public static MyInternalFrame createComponentFrame(JComponent c, String name, Dimension panelSize, JDesktopPane desktop) {
        //Create a new internal frame.
        MyInternalFrame frame = new MyInternalFrame(c);
        frame.setClosable(false);
        frame.setTitle(name);

        // A null size falls back to 850 by 600.
        if (panelSize == null) {
            panelSize = new Dimension(850, 600);
        }

        frame.setPreferredSize(panelSize);
        frame.setSize(panelSize);
        frame.setVisible(true);

        desktop.add(frame);
        // If selection is vetoed, the exception is ignored and the frame stays on the desktop
        // unselected.
        try {
          frame.setSelected(true);
        } catch (java.beans.PropertyVetoException e) {}

        return frame;
    }
}
