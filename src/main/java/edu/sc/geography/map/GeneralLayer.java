package edu.sc.geography.map;

import edu.psu.geovista.ui.event.IndicationEvent;
import edu.psu.geovista.ui.event.IndicationListener;
import edu.psu.geovista.ui.event.SelectionEvent;
import edu.psu.geovista.ui.event.SelectionListener;
import edu.sc.geography.map.event.LayerEvent;
import edu.sc.geography.map.event.LayerListener;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Vector;

/**
 * Base class of the map layers: holds the shapes, their attributes and
 * the rendering settings, and distributes selection, indication and
 * layer change events.
 */

public abstract class GeneralLayer {

    protected String[] attStrNames = null;

    protected String[] attNumNames = null;

    // ---------------------------------------------------------------

    protected int type = 0; // layer type, 0: not defined 1: points such

    protected int ID; // identifier

    protected int indication; // which feature is being indicated

    protected String[][] attStrData = null;

    protected double[][] attNumData = null;

    protected String name;

    //
    /** Set whether or not this Layer's components will be displayed.*/

    public boolean visible = true; /*set its visibility*/

    // ---------------------------------------------------------------

    /**
     * defines if the shapes will be filled
     */
    protected boolean fill = true;

    /**
     * defines if the shape boundaries will be drawn
     */
    protected boolean drawBoundary = true;

    /**
     * defines if labels will be drawn
     */
    protected boolean drawLabel = true;

    protected boolean labelAlwaysVisible = false; // label always displayed

    protected double labelVisibleScale = -1; // =-1: label always visible;
                                                // otherwise label is visible
                                                // for scale larger than this
                                                // value

    /**
     * the default line width for stroke
     */
    protected float defaultLineWidth = 1.0f;

    /**
     * color to draw boundary
     */
    protected Color drawColor = Color.darkGray;

    /**
     * color to fill object
     */
    protected Color fillColor = Color.lightGray;

    /**
     * The bounds start inverted so the first box folded in replaces them; with no shapes, min
     * stays above max.
     */
    protected double xmin = Integer.MAX_VALUE;

    protected double xmax = Integer.MIN_VALUE;

    protected double ymin = Integer.MAX_VALUE;

    protected double ymax = Integer.MIN_VALUE;

    public Shape[] shapes = null;

    protected Shape[] originalShapes = null;

    // the names of the shapes, which can be used as key to access data
    // values or to index the shapes
    protected String[] shpNames = null;

    //
    protected boolean variableSize = false; // when rendered, the shape sizes
                                                // could be variable

    protected boolean variableColor = true; // when rendered, the shape colors
                                                // could be variable

    // these data are used to render the shapes:
    // possible variable sizes
    protected int[] observationSizes;

    // possible variable colors
    protected Color observationColors[];

    /**
     * the current selected shape
     */
    protected int[] currentSelection;

    /**
     * labels to be displayed on the shape
     */
    protected String[] labels = null;

    protected float labelSize = -1;

    protected Color labelColor = null; // if =null, use fill color.

    protected int transparency = -1; // set transparency of fill color

    protected int bdryTransparency = -1; // set transparency of boundary color

    //

    public void setShapes(Shape[] shps) {
        shapes = shps;
    }

    public Shape[] getShapes() {
        return shapes;
    }

    public void setShpNames(String[] names) {
        // A null argument is ignored and the previous names stay.
        if (names != null) {
            this.shpNames = names;
        }
    }

    public String[] getShpNames() {
        return shpNames;
    }

    /**
     * Holds the array the layer was built from; setShapes replaces only the drawn shapes.
     */
    public Shape[] getOrigionalShapes() {
        return this.originalShapes;
    }

    // ------------------------------------------------------------------------
    // ------get methods------------------------------------------------------

    public String getName() {
        return name;
    }

    // ------------------------------------------------------------------------
    // ------set methods------------------------------------------------------
    /**
     * Assign a name to this Layer.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.ID = id;
    }

    public int getId() {
        return ID;
    }

    public void setFillColor(Color c) {
        this.fillColor = c;
    }

    public void setDrawColor(Color c) {
        this.drawColor = c;
    }

    public void setDefaultLineWidth(float w) {
        this.defaultLineWidth = w;
    }

    public float getDefaultLineWidth() {
        return defaultLineWidth;
    }

    public void setDrawBoundary(boolean b) {
        drawBoundary = b;
    }

    public void setDrawLabel(boolean b) {
        drawLabel = b;
    }

    public void setLabelAlwaysVisible(boolean b) {
        labelAlwaysVisible = b;
    }

    public void setFill(boolean b) {
        fill = b;
    }

    public double getMinX() {
        return xmin;
    }

    public double getMinY() {
        return ymin;
    }

    public double getMaxX() {
        return xmax;
    }

    public double getMaxY() {
        return ymax;
    }

    public void setCurrentSeletion(int[] currentSelection) {
        this.currentSelection = currentSelection;
    }

    /**
     * Giving sizes turns variable sizing on; nothing in this class turns it off again.
     */
    public void setObservationSizes(int[] sizes) {
        variableSize = true;
        observationSizes = sizes;
    }

    /**
     * Giving colours turns variable colouring back on, even after setVariableColor(false).
     */
    public void setObservationColors(Color[] colors) {
        variableColor = true;
        observationColors = colors;
    }

    public Color[] getObservationColors() {
        return observationColors;
    }

    // -----------------------------------------------------
    /**
     * Event selection listen members, added to the model-view class
     */
    private transient Vector selectionListeners;

    private transient Vector indicationListeners;

    private transient Vector layerListeners;

    // selection modes used by findPointSelection
    public static final int SEL_UNION = 33333;

    public static final int SEL_INTERSECT = 22222;

    public static final int SEL_NEW = 11111;

    /**
     * Notify the registered selection listeners.
     */
    public void fireSelectionChanged(SelectionEvent e) {
        // The field is read once, so a listener added or removed during dispatch takes effect from
        // the next event.
        if (selectionListeners != null) {
            Vector listeners = selectionListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((SelectionListener) listeners.elementAt(i)).selectionChanged(e);
            }
        }
    }

    public synchronized void removeSelectionListener(SelectionListener l) {
        if (selectionListeners == null || !selectionListeners.contains(l)) {
        } else {
            // Copy-on-write: the list is replaced, never changed in place, so a dispatch in
            // progress keeps iterating its own snapshot.
            Vector v = (Vector) selectionListeners.clone();
            v.removeElement(l);
            selectionListeners = v;
        }

    }

    /**
     * Add a listener to the Model notification list.
     */
    public synchronized void addSelectionListener(SelectionListener l) {

        // A listener is added at most once; adding it again leaves the list unchanged.
        Vector v = (selectionListeners == null) ? new Vector(2)
                : (Vector) selectionListeners.clone();
        if (!v.contains(l)) {
            v.addElement(l);
            selectionListeners = v;
        }
    }

    /**
     * Add a listener to the Model indication notification list.
     */
    public synchronized void addIndicationListener(IndicationListener l) {
        Vector v = (indicationListeners == null) ? new Vector(2)
                : (Vector) indicationListeners.clone();
        if (!v.contains(l)) {
            v.addElement(l);
            indicationListeners = v;
        }
    }

    public synchronized void removeIndicationListener(IndicationListener l) {
        if (indicationListeners == null || !indicationListeners.contains(l)) {
        } else {
            Vector v = (Vector) indicationListeners.clone();
            v.removeElement(l);
            indicationListeners = v;
        }

    }

    public void fireIndicationChanged(IndicationEvent e) {
        if (indicationListeners != null) {
            Vector listeners = indicationListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((IndicationListener) listeners.elementAt(i))
                        .indicationChanged(e);
            }
        }
    }

    public void setIndication(int id) {
        this.indication = id;
    }

    public synchronized void removeLayerListener(LayerListener l) {
        if (layerListeners == null || !layerListeners.contains(l)) {
        } else {
            Vector v = (Vector) layerListeners.clone();
            v.removeElement(l);
            layerListeners = v;
        }
    }

    /**
     * Add a listener to the layer notification list.
     */
    public synchronized void addLayerListener(LayerListener l) {
        Vector v = (layerListeners == null) ? new Vector(2)
                : (Vector) layerListeners.clone();
        if (!v.contains(l)) {
            v.addElement(l);
            layerListeners = v;
        }
    }

    public void fireLayerChanged(LayerEvent e) {
        if (layerListeners != null) {
            Vector listeners = layerListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((LayerListener) listeners.elementAt(i)).layerChanged(e);
            }
        }
    }

    public void setVariableColor(boolean v) {
        variableColor = v;
    }

    public void setVisible(boolean b) {
        this.visible = b;
    }

    /**
     * Draw this layer.
     * 
     * @param g2D
     *            java.awt.Graphics2D
     * @param map
     *            the map the layer is drawn on
     * @param renderType
     *            the kind of rendering requested
     */

    public abstract void drawLayer(Graphics2D g2D, Map map, int renderType);

    public abstract void drawIndication(Graphics2D g2D, Map map);
    
    // ---------------------------------------------------------------
   
    /**
     * Identify whether a point is one of the shapes. If yes, return the ID of the shape.
     * 
     * @param msX x position of the mouse
     * @param msY y position of the mouse
     * @param currentSelection the currently selected shapes
     * @param union_intersect_new one of SEL_UNION, SEL_INTERSECT or SEL_NEW
     */
    public int[] findPointSelection(
            int msX, int msY, int[] currentSelection, int union_intersect_new) {
        if (shapes == null)
            return null;

        try {

            // An empty or null selection is handled like SEL_NEW, so SEL_INTERSECT below always
            // has a non-null selection.
            if (union_intersect_new == SEL_NEW || currentSelection == null
                    || currentSelection.length == 0) {
                java.awt.geom.Point2D.Float pMouse = new java.awt.geom.Point2D.Float(
                        msX, msY);

                // A click inside the only selected shape keeps the selection held by the layer,
                // not the one passed in.
                if (currentSelection != null
                        && currentSelection.length == 1
                        && ((Shape) shapes[currentSelection[0]])
                                .contains(pMouse)) {
                    return this.currentSelection;
                }
                // Scans from the last index down, so where shapes overlap the highest index wins.
                for (int i = shapes.length - 1; i >= 0; i--) {
                    if (((Shape) shapes[i]).contains(pMouse)) {
                        return new int[] { i };
                    }
                }
                return null;
            } else if (union_intersect_new == SEL_UNION) {
                Point2D.Float pMouse = new Point2D.Float(msX, msY);
                if (currentSelection != null) {
                    for (int i = 0; i < currentSelection.length; i++) {
                        if (((Shape) shapes[currentSelection[i]])
                                .contains(pMouse)) {
                            return this.currentSelection;
                        }
                    }
                }
                for (int i = 0; i < shapes.length; i++) {
                    if (((Shape) shapes[i]).contains(pMouse)) {
                        if (currentSelection != null) {
                            // Example: selection {2, 7} with the point inside shape 4 gives {2, 7,
                            // 4}. The new index goes at the end, not in sorted order.
                            int[] temp = new int[currentSelection.length + 1];
                            System.arraycopy(currentSelection, 0, temp, 0,
                                    currentSelection.length);
                            temp[currentSelection.length] = i;
                            return temp;
                        } else {
                            return new int[] { i };
                        }
                    }
                }
            } else if (union_intersect_new == SEL_INTERSECT) {
                // Narrows the selection to the first selected shape under the point, or null if
                // none is hit.
                Point2D.Float pMouse = new Point2D.Float(msX, msY);
                for (int i = 0; i < currentSelection.length; i++) {
                    if (((Shape) shapes[currentSelection[i]]).contains(pMouse)) {
                        return new int[] { currentSelection[i] };
                    }
                }
                return null;
            } else
                return null;
            // Reached when union mode finds no shape under the point.
            return null;
        } catch (Exception ee) {
            // Any exception, such as a selection index beyond the shapes array, yields null.
            ee.printStackTrace();
            return null;
        }
    }
    
    public int[] findRectSelection(
            int msX, int msY, int width, int height, int[] currentSelection,
            boolean union) {
        if (shapes == null)
            return null;
        Rectangle2D.Float rect = new Rectangle2D.Float((float) msX,
                (float) msY, (float) width, (float) height);
        // temp[i] == i marks shape i as selected and -1 marks it unselected; -1 can never be an
        // index.
        int[] temp = new int[shapes.length];
        Arrays.fill(temp, -1);
        int count = 0;
        try {
            for (int i = 0; i < shapes.length; i++) {
                // A shape counts when it merely overlaps the rectangle; it need not lie inside it.
                if (shapes[i].intersects(rect)) {
                    temp[i] = i;
                    count++;
                }
            }
        } catch (Exception ee) {
            // An exception stops the scan, and the shapes marked so far are still used.
            ee.printStackTrace();
        }

        // Union toggles each old selection: one also hit by the rectangle is removed, one not hit
        // is kept. Example: 5 shapes, rectangle hits 1 and 3, old selection {3, 4} gives {1, 4}.
        if (union && currentSelection != null) { // union selection
            for (int i = 0; i < currentSelection.length; i++) {
                if (temp[currentSelection[i]] == currentSelection[i])
                    temp[currentSelection[i]] = -1;
                else
                    temp[currentSelection[i]] = currentSelection[i];
            }
        }
        // combine the selected objects into the temp
        count = 0;
        // Packs the marked indices to the front in ascending order; this is safe in place because
        // count never exceeds i.
        for (int i = 0; i < temp.length; i++) {
            if (temp[i] >= 0) {
                temp[count] = temp[i];
                count++;
            }
        }

        int[] sel = new int[count];
        System.arraycopy(temp, 0, sel, 0, count);

        // Only listeners receive the new selection; the layer's own selection changes only if a
        // listener writes it back during this call.
        SelectionEvent e = new SelectionEvent(this, sel,null,null); 
        fireSelectionChanged(e);
        
        // Returns the stored selection, which may still be the old one if no listener updated it.
        return this.currentSelection;
    }
    
    public Color getDrawColor(){ return drawColor;}
    public void setFillClrTransparency(int i) { 
        // Values outside 0..255 are ignored and the previous value stays, initially -1.
        if (i>=0 && i<=255) this.transparency = i;  
    }
    public void setBdryTransparency(int i) {
        if (i>=0 && i<=255) this.bdryTransparency = i;        
    } 
    public int[] getObservationSizes() {
        return this.observationSizes;
    }

    public String[] getLabels() {
        return labels; 
    }    

    public boolean isDrawLabel() {
        return this.drawLabel;
    }
    
    public boolean isDrawBoundary() { return this.drawBoundary; }

    public boolean isFill() { return this.fill; }
    
}
