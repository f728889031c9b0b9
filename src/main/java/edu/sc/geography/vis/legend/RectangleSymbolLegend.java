/*
 * Draws a legend of light-gray, dark-gray-outlined rectangles on a white panel, each labeled with
 * its integer value to its right. update stores parallel width, height and value arrays and
 * repaints, while setBlank hides the legend and shrinks its preferred size to zero. Alignment 2
 * lays the boxes out in a row; any other value stacks them in a column.
 */
package edu.sc.geography.vis.legend;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class RectangleSymbolLegend extends JPanel{
	public static final int VERTICAL = 1;
	public static final int HORIZONTAL = 2;

	private int[] ws = null;
	private int[] hs = null;
	private int[] vs = null;
	private int leftmargin=5;
	private int topmargin=10;
	private int allign = 2;
	private boolean hide = false;
	
	/**
	 * Painting indexes all three arrays by the width array's length, so height and value need at
	 * least as many entries.
	 */
	public void update(int[] width, int[] height, int[] value, int leftmargin, 
			int topmargin, 	Dimension preferredsize, int vertical_horizontal){
    	ws = width;
    	hs = height;
    	vs = value;
    	this.leftmargin = leftmargin;
    	this.topmargin = topmargin;
    	allign = vertical_horizontal;
    	setPreferredSize(preferredsize);
    	hide = false;
    	repaint();
	}
	
	public void setBlank(){
		hide = true;
    	setPreferredSize(new Dimension(0,0));
    	repaint();
	}
	
    public void paintComponent(Graphics g2d){
    	g2d.setColor(Color.white);
    	g2d.fillRect(0,0,getWidth(),getHeight());

    	if (ws == null || hide) return;
    	
    	if(allign == 2){
        	int x, y;
    		int prevx = leftmargin;
        	int prevy = topmargin;
        	for (int i = 0; i < ws.length; i++){
        		x = prevx;
        		y = prevy;
        		g2d.setColor(Color.lightGray);
        		g2d.fillRect(x, y, ws[i], hs[i]);
        		g2d.setColor(Color.darkGray);
        		g2d.drawRect(x, y, ws[i], hs[i]);
        		g2d.setColor(Color.black);
        		g2d.drawString(String.valueOf(vs[i]),
        				       x + ws[i] + 5, y + 10);
        		// The next box starts past this box, past its label at 10 px per character, and
        		// past a 20 px gap: width 12 with value 150 moves x by 12+30+20 = 62.
        		prevx = prevx + ws[i] +  String.valueOf(vs[i]).length()*10 + 20;
        	}
        	return;
        }
        	
    	int x, y;
		int prevx = leftmargin;
    	int prevy = topmargin;
    	for (int i = 0; i < ws.length; i++){
    		x = prevx;
    		y = prevy;
    		g2d.setColor(Color.lightGray);
    		g2d.fillRect(x, y, ws[i], hs[i]);
    		g2d.setColor(Color.darkGray);
    		g2d.drawRect(x, y, ws[i], hs[i]);
    		g2d.setColor(Color.black);
    		g2d.drawString(String.valueOf(vs[i]),
    				       x + ws[i] + 5, y + 10);
    		// Rows advance by the box height plus 10 px.
    		prevy = prevy + hs[i] + 10;
    	}
    }
}
