package edu.sc.geography.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A panel the user drags with the mouse inside its parent (meant for a parent with a null layout).
 * The position stays inside the parent; the owner is repainted after each move.
 */
public class DraggablePanel extends JPanel {
	private Component owner;
	private Point offset;

	public DraggablePanel(Component owner){
		this.owner = owner;
		MouseAdapter dragger = new MouseAdapter(){
			public void mousePressed(MouseEvent e){
				offset = e.getPoint();
			}
			public void mouseDragged(MouseEvent e){
				drag(e);
			}
		};
		addMouseListener(dragger);
		addMouseMotionListener(dragger);
	}

	private void drag(MouseEvent e){
		Container parent = getParent();
		if(parent==null || offset==null) return;
		Point p = SwingUtilities.convertPoint(this, e.getPoint(), parent);
		int x = p.x - offset.x;
		int y = p.y - offset.y;
		// keep the panel inside its parent
		x = Math.max(0, Math.min(x, parent.getWidth()-getWidth()));
		y = Math.max(0, Math.min(y, parent.getHeight()-getHeight()));
		setLocation(x, y);
		if(owner!=null) owner.repaint();
	}
}
