/*
 * An interactive panel that plots each array value against its index. The user picks a threshold
 * by dragging a horizontal line or pressing the up and down keys, and points below it turn green
 * while the rest are red. A gray line can be dragged to set a new y-axis top, which is applied on
 * mouse release through setYMax. paintComponent recomputes the pixel scales and axis bounds that
 * the mouse handlers use to convert pixels to values, so those handlers depend on a prior paint.
 * Each threshold change is pushed to the registered listeners.
 */
package edu.sc.geography.vis.spatial;

import edu.sc.geography.util.ColorSetting;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JPanel;

public class BoundaryPointsIdentification extends JPanel implements MouseListener, MouseMotionListener, KeyListener {

    public boolean debug = false;

    /**
     * The axis range is in data units: x runs from 0 to the number of values, and y runs from 0 to
     * yMax.
     */
    double xMax=Integer.MIN_VALUE, xMin=0, yMax, yMin;
    String xName, yName;
    private double width, height;
    private double xratio, yratio;
    private int left_margin=20, right_margin=20, top_margin=10;
    private int bottom_margin=25;
    private int left_x, bottom_y,top_y,right_x;
    /**
     * This is the value of the draggable gray line; setYMax resets it to yMax, so the line starts
     * at the top of the plot.
     */
    private double density_zoom_top = 10;
    private boolean dragged = false;
    /**
     * These flags are set by mousePressed when the press lands within 2 px of a line, and cleared
     * by a release after a drag or by a press elsewhere.
     */
    private boolean threshold_selected= false;
    private boolean density_zoom_top_selected= false;
    private double threshold=0;
    public double[] values = null;
    
    // Constructor
    public BoundaryPointsIdentification(){
	super();
	setBackground(Color.black);
	xName = "All Points";
	yName = "k-DML (Deviation-to-Minimum-Length)";
	xMin = 0;
	yMin = 0;
	xMax = 100;
	width = xMax - xMin;
	setYMax(5);
	addMouseListener(this);
	addMouseMotionListener(this);
	addKeyListener(this);
    }

    public void setValues(double[] orderedValues){
    	values = orderedValues;
    	xMax = values.length;
    	width = xMax - xMin;
    	repaint();
    }
    
    public double getThreshold(){
	return threshold;
    }
    
    public void zoomIn(){
	setYMax(yMax/2);
	repaint();
    }
  
    public void zoomOut(){
	setYMax(yMax*2);
	repaint();
    }
  
    /*
      set the max Y value of density
    */
    public void setYMax(double ymax){
	density_zoom_top = ymax;
	yMax = ymax;
	height = yMax - yMin;
	repaint();
    }
    
    // Repainting method.
    public void paintComponent(Graphics g){
	super.paintComponent(g); //paint background

	Dimension size = getSize();
	double w = size.getWidth();
	double h = size.getHeight();
	// Pixels per data unit after a 6 px inset and the margins. A 500x300 panel with 100 values and
	// yMax 5 gives (500-6-40)/100 = 4.54 and (300-6-35)/5 = 51.8.
	xratio =(w - 6 - left_margin- right_margin)/width;
	yratio =(h - 6 - top_margin - bottom_margin)/height;

	left_x = left_margin;
	bottom_y = (int)(h - 6 - bottom_margin);
	right_x = (int)(w - 6 - right_margin);
	top_y = top_margin;

	drawBaseline(g, xratio, yratio);
	drawSidelines(g, xratio, yratio);
	drawValues(g, xratio, yratio);
	drawThreshold(g, xratio, yratio);
	drawLabels(g);

    }
	
    private void drawLabels(Graphics g){
	// Labels and Numbers
	Color temp = g.getColor();
	// This undoes the XOR mode that drawThreshold, which paints just before, leaves set.
	g.setPaintMode();
	g.setColor(ColorSetting.labelcolor);
	
	g.drawString(xName, (left_x + right_x)/2, bottom_y+bottom_margin/2);
	
	g.drawString(yName, left_x + 10, top_y+12);

	g.drawString(String.valueOf((int)(xMax)), right_x - 7, bottom_y+bottom_margin/2);
	g.drawString(String.valueOf(yMax), 1, top_y+12);

	g.drawString(String.valueOf((int)(xMin)), left_x - left_margin/2, bottom_y+bottom_margin/2);
	g.drawString(String.valueOf(yMin), 1, bottom_y);
	g.setColor(temp);

    }

    // This method draw the x-axis line.
    private void drawBaseline(Graphics g, double xratio, double yratio){
	Color temp = g.getColor();
	g.setColor(Color.cyan);
	g.drawLine(left_x, bottom_y, right_x, bottom_y);
	g.setColor(temp);
    }

    // This method draw the left and right vertical lines.
    private void drawSidelines(Graphics g, double xratio, double yratio){
	Color temp = g.getColor();
	g.setColor(Color.cyan);
	g.drawLine(left_x, bottom_y, left_x, top_y);
	g.drawLine(right_x, bottom_y, right_x, top_y);
	g.setColor(temp);
    }

    // This method draw the attribute values.
    private void drawValues( Graphics g, double xratio, double yratio){
	if (debug)
		System.out.println("Trying to draw values in boundary identification...");		
	if(values == null) return;
	if (debug)
		System.out.println("begin to do so.. ");		

	Color temp = g.getColor();
	int x=100, y=1, size=3;
	double  value = 0;

	int cell_count = values.length;

	for(int i=0; i<cell_count; i++){
		x = (int) (i * xratio) + left_x;
	    value = values[i];

	    if(value< threshold) g.setColor(Color.green);
	    else g.setColor(Color.red);

	    // A value of 0 lands on the baseline, and values above yMax plot above the top line.
	    y = bottom_y - (int)(value* yratio);
	    g.fillRect(x - size/2, y-size/2, size, size);

	}
	g.setColor(temp);
    }


    // This method draw the selection lines.
    private void drawThreshold( Graphics g, double xratio, double yratio){
	int threshold_y = bottom_y - (int)(threshold* yratio);
	int zoom_top_y = bottom_y - (int)(density_zoom_top* yratio);


	Color temp = g.getColor();
	g.setColor(Color.cyan);
	// XOR against white makes the threshold lines and label invert the pixels beneath them.
	g.setXORMode(Color.white);
	g.drawLine(left_x, threshold_y, right_x, threshold_y);
	g.setColor(Color.blue);
	g.drawLine(left_x, threshold_y + 1, right_x, threshold_y + 1);
	String text = String.valueOf(threshold);
	// Keeps five characters, so 0.123456 shows as 0.123.
	if(text.length()>5) text = text.substring(0,5);
	g.drawString(text, (right_x - left_x)/3, threshold_y - 2);

	g.setColor(Color.gray);
	g.drawLine(left_x, zoom_top_y, right_x, zoom_top_y);

	g.setColor(temp);
    }

    public void mouseClicked(MouseEvent e) {
    	
    }

    public void mousePressed(MouseEvent e) {
	// Focus is needed for keyPressed to receive the arrow keys.
	requestFocus();

	int y = e.getY();
	// This is the pixel distance from the cursor to the threshold line; a press selects the line
	// only within 2 px either way, and the threshold wins when both lines are that close.
	int diff = y + (int)(threshold* yratio) - bottom_y;
	int diff_zoom = y + (int)(density_zoom_top* yratio) - bottom_y;
	if (debug) System.out.println("Mouse pressed: "+diff);
	if( diff <3 && diff >-3){
	    threshold_selected = true;
 	    Graphics g = getGraphics();
   	    g.setXORMode(Color.white);
   	    g.drawLine(left_x, y, right_x, y);
   	    g.dispose();
	}
	else if( diff_zoom <3 && diff_zoom >-3){
 	    density_zoom_top_selected = true;
 	    Graphics g = getGraphics();
   	    g.setXORMode(Color.white);
   	    g.drawLine(left_x, y, right_x, y);
   	    g.dispose();
	}
	else{
	    threshold_selected = false;
	    density_zoom_top_selected = false;
	}
    }

    public void mouseReleased(MouseEvent e) {
	if(debug) System.out.println("Mouse released: ");
	if(threshold_selected && dragged){
	    dragged = false;
	    threshold_selected = false;
	}
	else if(density_zoom_top_selected && dragged){
	    // Truncates to two decimals, so 3.4567 becomes 3.45; a result of 0 or less falls back to
	    // the current yMax.
	    density_zoom_top = (int)(100 * density_zoom_top)/100.0;
	    if(density_zoom_top <= 0) density_zoom_top = yMax;
	    dragged = false;
	    density_zoom_top_selected = false;
	    setYMax(density_zoom_top);
	    repaint();
	}
    }
	
    public void mouseEntered(MouseEvent e) {
	//nothing to do
    }
	
    public void mouseExited(MouseEvent e) {
	//nothing to do
    }

    public void mouseDragged(MouseEvent e){
	if(!dragged) dragged = true;
	if(debug) System.out.println("Mouse dragged: ");
	int y = e.getY();
	// Only y in (top_y, bottom_y] is accepted, so the threshold stays between 0 and just under
	// yMax. With yratio 51.8, a cursor 40 px above the baseline gives 40/51.8 ≈ 0.77.
	if(threshold_selected  && y> top_y && y<=bottom_y){

		threshold = (-y + bottom_y)/yratio;
		fireThresholdChanged(new BoundaryIdentificationEvent((Object) this));
		repaint();
	}
	else if(density_zoom_top_selected && y<=bottom_y){

		density_zoom_top = (-y + bottom_y)/yratio;
		repaint();
	}
    }
	
    public void mouseMoved(MouseEvent e){
	//nothing to do
    }

    public void keyTyped(KeyEvent e){}

    public void keyPressed(KeyEvent e){
	int key = e.getKeyCode();
	System.out.println("key pressed:  " + key+"; DOWN="+KeyEvent.VK_DOWN);
	// Each press steps the threshold by 0.1 with no clamping, so it can fall below 0 or pass yMax;
	// only the up and down keys notify listeners.
	if( key == KeyEvent.VK_DOWN) threshold -= 0.1;
	else if( key== KeyEvent.VK_UP) threshold +=0.1;
	if( key == KeyEvent.VK_DOWN || key == KeyEvent.VK_UP) fireThresholdChanged(new BoundaryIdentificationEvent((Object) this));
	repaint();
    }
	
    public void keyReleased(KeyEvent e){}
	
    /**
     * The list is replaced by a fresh copy on every add or remove, so a fire loop iterates a
     * snapshot that add or remove calls during the loop do not change.
     */
    private transient Vector boundaryIdentificationListeners;

    public synchronized void removeBoundaryIdentificationListener(BoundaryIdentificationListener l)
	{
	    if (boundaryIdentificationListeners != null && boundaryIdentificationListeners.contains(l)) {
		Vector v = (Vector) boundaryIdentificationListeners.clone();
		v.removeElement(l);
		boundaryIdentificationListeners = v;
	    }
	}

    public synchronized void addBoundaryIdentificationListener(BoundaryIdentificationListener l)
	{
	    // A null list starts with capacity 2, and duplicate listeners are ignored.
	    Vector v = boundaryIdentificationListeners == null ? new Vector(2) :
		(Vector) boundaryIdentificationListeners.clone();
	    if (!v.contains(l)) {
		v.addElement(l);
		boundaryIdentificationListeners = v;
	    }
	}

    protected void fireThresholdChanged(BoundaryIdentificationEvent e)
	{
	    if (boundaryIdentificationListeners != null) {
		Vector listeners = boundaryIdentificationListeners;
		int count = listeners.size();
		for (int i = 0; i < count; i++){
		    ((BoundaryIdentificationListener) listeners.elementAt(i)).ThresholdChanged(e);
		}

	    }
	}
 
    /**
     * Uses the same snapshot loop as fireThresholdChanged, but calls BoundaryPointsIdentified.
     */
    protected void fireBoundaryPointsIdentified(BoundaryIdentificationEvent e)
	{
	    if (boundaryIdentificationListeners != null) {
		Vector listeners = boundaryIdentificationListeners;
		int count = listeners.size();
		for (int i = 0; i < count; i++){
		    ((BoundaryIdentificationListener) listeners.elementAt(i)).BoundaryPointsIdentified(e);
		}

	    }
	}
 
}
