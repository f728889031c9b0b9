package edu.sc.geography.map;

import edu.psu.geovista.db.dbase.DBaseFile;
import edu.psu.geovista.io.geog.ShapeFile;
import edu.psu.geovista.io.geog.ShapeFileRecordPoint;
import edu.psu.geovista.io.geog.ShapeFileRecordPolyLine;
import edu.psu.geovista.io.geog.ShapeFileRecordPolygon;
import edu.psu.geovista.ui.event.ColorArrayEvent;
import edu.psu.geovista.ui.event.ColorArrayListener;
import edu.psu.geovista.ui.event.IndicationEvent;
import edu.psu.geovista.ui.event.IndicationListener;
import edu.psu.geovista.ui.event.SelectionEvent;
import edu.psu.geovista.ui.event.SelectionListener;
import edu.sc.geography.map.event.LayerEvent;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * A map layer built either from given shapes or from a shapefile and its
 * dBase attribute table. It reacts to selection, indication and color
 * array events by firing layer change events.
 */

public abstract class Layer extends GeneralLayer 
implements SelectionListener, IndicationListener, ColorArrayListener {
   
    /**
     * Set only by the shapefile constructor; null for layers built from shapes.
     */
    protected DBaseFile dbf ;
    
    public Layer(Shape[] layershapes, int type) {
        // shapes and originalShapes share one array, so a change to an element shows in both.
        this.shapes = layershapes; //!! don't change the shapes!!
        this.currentSelection = null;
	this.originalShapes = layershapes;	
        this.type = type;
        
        // A null shapes array throws here.
        int numOfRecords = layershapes.length;
        int numOfFields = 0;
        
        this.attNumNames = new String[0];
        // Layers built from shapes get one attribute row per shape and no columns.
        this.attNumData = new double[numOfRecords][numOfFields];
        this.attStrNames = new String[0];
        this.attStrData = new String[numOfRecords][numOfFields];
        
        // find the ranges
        for (int i=0; i<layershapes.length; i++) {
            // Null entries are skipped, so they do not affect the bounds.
            if (layershapes[i] == null ) continue;
            
            Rectangle2D box = layershapes[i].getBounds2D();
            if (xmin > box.getMinX()) xmin = box.getMinX();
            if (ymin > box.getMinY()) ymin = box.getMinY();
            if (xmax < box.getMaxX()) xmax = box.getMaxX();
            if (ymax < box.getMaxY()) ymax = box.getMaxY();                
        }
        
    }
    
    
    public Layer(ShapeFile layer, DBaseFile dbasefile) {
        
        
        type = layer.getFileHeader().getShapeType();
        // Only polygon (5), polyline (3) and point (1) files are read. For any other type the
        // layer keeps no shapes, no attributes and the inverted bounds.
        if (type != 5 && type != 3 && type != 1) {
            System.out.println("Do not support this type of shape: " + type);
            return;
        }
        
        int numOfRecords = dbasefile.getNumRecords();
        int numOfFields = dbasefile.getNumFields();
        
        // 1. read the header of the dbase and get the type of the field
        //
        int countStrFields = 0; // the count of the "C" char fields
        int countNumFields = 0; // the count of the "N" number fields
        for (int i = 0; i < numOfFields; i++) {
            // Only 'N' and 'C' fields become attributes; fields of any other type are dropped,
            // names included.
            if (dbasefile.getRecordDiscriptor(i).getFieldType() == (int) 'N')
                countNumFields++;
            else if (dbasefile.getRecordDiscriptor(i).getFieldType() == (int) 'C')
                countStrFields++;
        }
        
        this.attNumNames = new String[countNumFields];
        this.attNumData = new double[numOfRecords][countNumFields];
        System.out.println("Count of numerical attributes: " + countNumFields);
        
        this.attStrNames = new String[countStrFields];
        this.attStrData = new String[numOfRecords][countStrFields];
        System.out.println("Count of String attributes: " + countStrFields);
        
        // The first data set entry holds the field names, indexed like the field descriptors.
        String[] allAttNames = (String[]) dbasefile.getDataSet()[0];
        int countNum = 0;
        int countStr = 0;
        for (int i = 0; i < numOfFields; i++) {
            if (dbasefile.getRecordDiscriptor(i).getFieldType() == (int) 'N') {
                attNumNames[countNum] = allAttNames[i];
                // The class check selects int[] data; each value is widened to double.
                if (dbasefile.getRecordDiscriptor(i).getDataArray().getClass().isInstance(
                        new int[]{})) {
                    int[] temp = (int[]) dbasefile.getRecordDiscriptor(i).getDataArray();
                    // Each data array fills one column row by row, so it must not be longer than
                    // the record count.
                    for (int len = 0; len < temp.length; len++) {
                        attNumData[len][countNum] = (double) temp[len];
                    }
                    
                } else if (dbasefile.getRecordDiscriptor(i).getDataArray().getClass().isInstance(
                        new double[]{})) {
                    double[] temp = (double[]) dbasefile.getRecordDiscriptor(i).getDataArray();
                    for (int len = 0; len < temp.length; len++) {
                        attNumData[len][countNum] = temp[len];
                    }
                    
                } else {
                    // An unsupported numeric array leaves that column at 0.0 but still uses up its
                    // column index.
                    System.out.println("ERROR: numerical data that is neither double or int");
                }
                
                countNum++;
            } else if (dbasefile.getRecordDiscriptor(i).getFieldType() == (int) 'C') {
                attStrNames[countStr] = allAttNames[i];
                String[] temp = (String[]) dbasefile.getRecordDiscriptor(i).getDataArray();
                for (int len = 0; len < temp.length; len++) {
                    attStrData[len][countStr] = temp[len];
                }
                countStr++;
                
            }
            
        }
        
        // The box is read as minX, minY, maxX, maxY.
        double[] box = layer.getFileHeader().getBoundingBox();
        if (xmin > box[0])
            xmin = box[0];
        if (ymin > box[1])
            ymin = box[1];
        if (xmax < box[2])
            xmax = box[2];
        if (ymax < box[3])
            ymax = box[3];        
        
        // Only originalShapes is set here; shapes stays null, so the selection methods return null
        // until setShapes is called.
        originalShapes = createShapes(layer);
        dbf = dbasefile;
    }
    
    protected abstract boolean determineLabelVisibility(FontMetrics fm,
            Map map);
    
    /**
     * Take a ShapeFile and create the shapes that describe its data,
     * depending on the shape type (5: polygon, 3: polyline, 1: point).
     */
    private Shape[] createShapes(ShapeFile layer) {
        Shape[] shapes = null;
        int type = layer.getFileHeader().getShapeType();
        
        if (type == 5) {
            shapes = createPolygonShapes(layer);
        } else if (type == 3) {
            shapes = createPolylineShapes(layer);
        } else if (type == 1) {
            shapes = createPointShapes(layer);
        } else {
            System.out.println("Cannot handle the type: " + type);
        }
        
        return shapes;
    }
    
    /**
     * Take a ShapeFile, loop through the data, and create closed
     * polygon shapes that describe the shapefile data.
     */
    private Shape[] createPolygonShapes(ShapeFile shp) {
        
        Vector vector = shp.getData();
        Shape[] shapes = new Shape[vector.size()];
        
        for (int i = 0; i < shapes.length; i++) {
            ShapeFileRecordPolygon polygonParts = (ShapeFileRecordPolygon) vector.elementAt(i);
            double[][] points = polygonParts.getPoints();
            int[] parts = polygonParts.getParts();
            // parts[0] is the first point, which the initial moveTo already covers, so matching
            // starts at the second ring.
            int part = 1;
            
            GeneralPath path = new GeneralPath();
            // A record with no points throws here.
            path.moveTo((float)points[0][0], (float) points[0][1]);
            
            for (int counter = 1; counter < points.length; counter++) {
                
                // Each parts entry is the start index of a ring; the current ring is closed before
                // the next starts, so rings stay separate.
                if ((part < parts.length) && (counter == parts[part])) {
                    /**
                     * if at the start of a new part of the poly,
                     * stop the current op,path and move on to the
                     * next one.
                     */
                    path.closePath();
                    path.moveTo((float)points[counter][0], (float) points[counter][1]);
                    part++;
                } else {
                    path.lineTo((float)points[counter][0], (float) points[counter][1]);
                }
            }
            path.closePath();
            shapes[i] = path;
        }
        
        return shapes;
    }
    
    /**
     * Take a ShapeFile, loop through the data, and create open
     * polyline shapes that describe the shapefile data.
     */
    private Shape[] createPolylineShapes(ShapeFile shp) {
        
        Vector vector = shp.getData();
        
        Shape[] shapes = new Shape[vector.size()];
        
        for (int i = 0; i < shapes.length; i++) {
            
            ShapeFileRecordPolyLine polyline = (ShapeFileRecordPolyLine) vector.elementAt(i);
            double[][] points = polyline.getPoints();
            
            int[] parts = polyline.getParts();
            // Starts at part 0 so that point 0, when parts[0] is 0, opens the path with moveTo.
            // Parts are left open, not closed.
            int part = 0;
            
            GeneralPath path = new GeneralPath();
            
            for (int counter = 0; counter < points.length; counter++) {
                
                if ((part < parts.length) && (counter == parts[part])) {
                    /**
                     * if at the start of a new part of the line,
                     * move on to the next one.
                     */
                    path.moveTo((float)points[counter][0], (float) points[counter][1]);
                    part++;
                } else {
                    path.lineTo((float)points[counter][0], (float) points[counter][1]);
                }
            }
            shapes[i] = path;
        }
        return shapes;
    }
    
    /**
     * Creates a point shape layer out of the ShapeFile data set.
     */
    private Shape[] createPointShapes(ShapeFile shapelayer) {
        Vector vector = shapelayer.getData();
        
        Shape[] shapes = new Shape[vector.size()];
        // featureId always equals i.
        int featureId = 0;
        
        
        for (int i = 0; i < vector.size(); i++) {
            ShapeFileRecordPoint point = (ShapeFileRecordPoint) vector.elementAt(i);
            float x = (float)point.getX();
            float y = (float)point.getY();
            
            // A zero-size rectangle records only the point's location.
            shapes[featureId] = new Rectangle2D.Float(x, y,0, 0);
            featureId++;
        }
        
        return shapes;
    }
    
    /**
     * Callback of the selection listener: stores the new selection and
     * fires a layer change event.
     */
    public void selectionChanged(SelectionEvent arg0) {
        int[] selectionNocopy = arg0.getSelection();
        // An empty selection is stored as null, and a non-empty array is kept by reference.
        if ( selectionNocopy != null && (!(selectionNocopy.length == 0))) {
            currentSelection = selectionNocopy;
        } else {
            currentSelection = null;
        }
        
        // Fired even when the selection is unchanged.
        fireLayerChanged(new LayerEvent(this, 1111)); // selection changed
    }
    
    /**
     * Callback of the indication listener: stores the indicated feature
     * and fires a layer change event.
     */
    public void indicationChanged(IndicationEvent arg0) {
        this.setIndication(arg0.getIndication());
        this.fireLayerChanged( new LayerEvent(this, 2222)); // indication changed
    }
    
    //--------------------------------------------------------------------
    //---------------color controls-------------------------------------
    
    
    /**
     * the update function the array change listener has to update the
     * map area
     */
    
    
    public void colorArrayChanged(ColorArrayEvent e) {
        // Colour arrays whose length does not match the shape count are ignored, and no event is
        // fired.
        if(shapes != null && shapes.length == e.getColors().length ){
            this.setObservationColors(e.getColors());
            this.fireLayerChanged(new LayerEvent(this, 3333)); // colors changed
        }    
    }
        
    @Override
    public abstract void drawLayer(Graphics2D g2D, Map map, int renderType);

    @Override
    public abstract void drawIndication(Graphics2D g2D, Map map);
       
    
}
