/*
 * Plots spatial points as 5x5 squares scaled to fit the panel with one scale for both axes, and
 * can overlay polygon outlines from a shapefile the user picks when points are set. setPoints or
 * setBounds fills the bounding-box fields that every drawing method uses as origin and scale.
 * Every y value is multiplied by upsidedown (-1), so larger y values land higher in the window.
 * Selection, indication and color-array events update selectedPoints, selectionCount or the
 * points' own colors, then either repaint or draw straight to the panel through drawSelection.
 * paintComponent draws the points in special, plain or selection mode, then the polygons on top.
 */
package edu.sc.geography.vis.spatial;

import edu.psu.geovista.io.geog.ShapeFile;
import edu.psu.geovista.io.geog.ShapeFileRecordPolygon;
import edu.sc.geography.util.MyFileFilter;
import edu.psu.geovista.ui.event.ColorArrayEvent;
import edu.psu.geovista.ui.event.ColorArrayListener;
import edu.psu.geovista.ui.event.IndicationEvent;
import edu.psu.geovista.ui.event.IndicationListener;
import edu.psu.geovista.ui.event.SelectionEvent;
import edu.psu.geovista.ui.event.SelectionListener;
import edu.sc.geography.data.spatial.SpatialPoint;
import edu.sc.geography.util.BorderSetting;
import edu.sc.geography.util.ColorSetting;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.GeneralPath;
import java.io.File;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

public class SpatialPointViewer extends JPanel implements SelectionListener,
        IndicationListener, ColorArrayListener {

    private transient boolean debug = false;

    private int upsidedown = -1; // Used for flip vertical information, because in java window, y goes downward.

    private transient SpatialPoint[] points = null;

    private Color[] pointColors = null;

    /**
     * Indices into points of the highlighted observations; only the first selectionCount entries
     * count. setPoints sizes the array to the number of points, so the selection callbacks need
     * setPoints to have run with a non-empty array.
     */
    private transient int[] selectedPoints = null;

    private transient int selectionCount = 0;

    /**
     * The bounds start at opposite extremes so that the first point scanned in setPoints replaces
     * each one.
     */
    private transient double xmax = Integer.MIN_VALUE;

    private transient double xmin = Integer.MAX_VALUE;

    private transient double ymax = Integer.MIN_VALUE;

    private transient double ymin = Integer.MAX_VALUE;

    private transient double height; // the height and width in
    // real coordinate system

    private transient double width;

    private transient GeneralPath selectedPath = null;

    private transient Color selectionColor = Color.yellow;

    private ShapeFileRecordPolygon[] states=null;
    /**
     * Constructor.
     */
    public SpatialPointViewer() {
        this.setBorder(BorderSetting.mainBorder);
        this.setPreferredSize(new Dimension(600, 600));
        this.setBackground(Color.white);
    }

    /**
     * Set the bounds of the latitude and longitude coordinates.
     * 
     */
    public void setBounds(double minx, double miny, double maxx, double maxy) {
        xmin = minx;
        ymin = miny;
        xmax = maxx;
        ymax = maxy;
        // When flipped, the y range is negated and swapped so that min stays below max: miny 2 and
        // maxy 10 become ymin -10 and ymax -2. setPoints recomputes these from the points, so call
        // this afterwards to override them.
        if (upsidedown < 0) {
            ymin = -1 * maxy;
            ymax = -1 * miny;
        }
        height = ymax - ymin;
        width = xmax - xmin;
        repaint();
    }

    /**
     * Set observations to the viewer.
     * 
     */
    public void setPoints(SpatialPoint[] points) {
        this.points = points;
        // A null or empty array returns before anything else, so the old bounds, selection buffer
        // and polygons are kept.
        if (points == null || points.length == 0) return;
        selectedPoints = new int[points.length];

        selectionCount = 0;
        
        // Each non-empty setPoints call opens a modal chooser. A picked shapefile replaces the
        // polygon overlay. Cancelling keeps the old polygons, and read errors are only printed.
        MyFileFilter filter = new MyFileFilter("shp");
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Load Background Map");
        chooser.setCurrentDirectory(new File("F:\\data\\"));
      chooser.setApproveButtonText("Load background map");
        chooser.setFileFilter(filter);
        int returnVal = chooser.showOpenDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();

            if (!file.isFile()) {
                System.out.println("\nThis is not a file: " + file);
            } else {
            	ShapeFile shapeFile;
                try {
                    String path = file.getPath();
                    String filename = file.getName();
                 shapeFile = new ShapeFile(path, filename);
                 setStates(shapeFile.getData());
                } catch (Exception ee) {
                    System.out.println("shape reading error");
                }
            }
        }
        xmax = Integer.MIN_VALUE;


        xmin = Integer.MAX_VALUE;
        ymax = Integer.MIN_VALUE;
        ymin = Integer.MAX_VALUE;
        // The bounds come from the points alone, with y already flipped. Polygon vertices outside
        // that box therefore map beyond the plotted area.
        for (int i = 0; i < this.points.length; i++) {

            double tempx = this.points[i].getX();

            double tempy = upsidedown * this.points[i].getY();

            // Do not use getDisplayX, since xmin, xmax, ymin, and ymax change dynamically;
            if (tempx > xmax)
                xmax = tempx;
            if (tempx < xmin)
                xmin = tempx;
            if (tempy > ymax)
                ymax = tempy;
            if (tempy < ymin)
                ymin = tempy;
        }

        height = ymax - ymin;
        width = xmax - xmin;
        this.repaint();
    }

    /**
     * Return the observations from the viewer.
     * 
     */
    public SpatialPoint[] getPoints() {
        return points;
    }

    /**
     * Draw the observations in given graphics window.
     * 
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (points == null || points.length == 0)
            return;

        Dimension size = getSize();
        double width = size.getWidth();
        double height = size.getHeight();
        // Subtracting 6 leaves room for the square drawn from x+1 to x+6. A point on the limiting
        // axis at its max maps to about size-6, so its square ends near the panel edge.
        double xratio = (width - 6) / this.width;
        double yratio = (height - 6) / this.height;
        if (xratio > yratio)
            xratio = yratio;
        else
            yratio = xratio;

        // Only the first point's showSpecial flag picks the mode.
        if (points[0].showSpecial)
            drawSpecialPoints(g, xratio, yratio);
        else
            drawPoints(g, xratio, yratio);
        drawPolygons(g, xratio, yratio);

    }

    /**
     * Draw selected observations in the graphics window.
     */
    public void drawSelectedPoints() {
        if (points == null)
            return;

        // Rebuilds the selection in index order from each point's selected flag, then draws it at
        // once. This writes into selectedPoints, which setPoints allocates.
        selectionCount = 0;
        for (int i = 0; i < points.length; i++) {
            if (points[i].selected) {
                selectedPoints[selectionCount] = i;
                selectionCount++;
            }
        }
        drawSelection();
    }

    // Draw selected observations.
    private void drawSelection() {
        Dimension size = getSize();
        double width = size.getWidth();
        double height = size.getHeight();
        double xratio = (width - 6) / this.width;
        double yratio = (height - 6) / this.height;
        if (xratio > yratio)
            xratio = yratio;
        else
            yratio = xratio;
        // Paints straight onto the panel, so the highlight shows without waiting for a repaint. A
        // later paintComponent draws the same squares through drawPoints, because that method
        // reads the same selection. An empty selection just requests a normal repaint.
        Graphics g = getGraphics();
        Color previousColor = g.getColor();
        if (selectionCount <= 0) {
            g.dispose();
            repaint();
            return;
        }

        int n = points.length;
        SpatialPoint p = null;

        // Show all observations in the disabled color.
        g.setColor(ColorSetting.disabled);
        // Every point is greyed first, then the selected ones are painted over in their own
        // colors.
        for (int i = 0; i < n; i++) {
            p = points[i];
            int x = (int) ((p.getX() - xmin) * xratio + 0.5);
            int y = (int) ((upsidedown * p.getY() - ymin) * yratio + 0.5);
            g.fill3DRect(x + 1, y + 1, 5, 5, true);
        }

        // Show selected observations.
        for (int i = 0; i < selectionCount; i++) {
            p = points[selectedPoints[i]];
            g.setColor(p.color);
            int x = (int) ((p.getX() - xmin) * xratio + 0.5);
            int y = (int) ((upsidedown * p.getY() - ymin) * yratio + 0.5);
            g.fill3DRect(x + 1, y + 1, 5, 5, true);
        }

        g.setColor(previousColor);
        g.dispose();
    }

    // Draw special points.
    private void drawSpecialPoints(Graphics g, double xratio, double yratio) {
        Color previousColor = g.getColor();

        g.setColor(Color.yellow);
        int n = points.length;
        SpatialPoint p = null;

        // Show outliers.
        g.setColor(Color.gray);
        // Outliers are painted gray first and the rest red afterwards, so red covers gray at the
        // same spot. Point colors are ignored in this mode.
        for (int i = 0; i < n; i++) {
            p = points[i];
            if (p.isOutlier()) {
                int x = (int) ((p.getX() - xmin) * xratio + 0.5);
                int y = (int) ((upsidedown * p.getY() - ymin) * yratio + 0.5);
                g.fill3DRect(x + 1, y + 1, 5, 5, true);
            }
        }

        // Show corepoints.
        g.setColor(Color.red);
        for (int i = 0; i < n; i++) {
            p = points[i];
            if (p.isOutlier() == false) {
                int x = (int) ((p.getX() - xmin) * xratio + 0.5);
                int y = (int) ((upsidedown * p.getY() - ymin) * yratio + 0.5);
                g.fill3DRect(x + 1, y + 1, 5, 5, true);
            }
        }
    }

    // Draw observations.
    private void drawPoints(Graphics g, double xratio, double yratio) {
        Color previousColor = g.getColor();

        int n = points.length;
        SpatialPoint p = null;

        g.setColor(ColorSetting.getNonCorepointcolor());

        // Without a selection, disabled-colored points are drawn first and all others over them in
        // their own colors. With a selection, every point is greyed and only the selected indices
        // get their colors back. Disabled is matched by reference to ColorSetting.disabled.
        if (selectionCount <= 0) {
            // Show observations with a non-cluster color.
            Color disabled = ColorSetting.disabled;
            g.setColor(disabled);

            for (int i = 0; i < n; i++) {
                p = points[i];
                if (p.color != disabled)
                    continue;
                int x = (int) ((p.getX() - xmin) * xratio + 0.5);
                int y = (int) ((upsidedown * p.getY() - ymin) * yratio + 0.5);
                g.fill3DRect(x + 1, y + 1, 5, 5, true);
            }

            // Show observations with a cluster color.
            for (int i = 0; i < n; i++) {
                p = points[i];
                if (p.color == disabled)
                    continue;
                g.setColor(p.color);
                int x = (int) ((p.getX() - xmin) * xratio + 0.5);
                int y = (int) ((upsidedown * p.getY() - ymin) * yratio + 0.5);
                g.fill3DRect(x + 1, y + 1, 5, 5, true);
            }
        } else {
            // Show observations with a non-cluster color.
            Color disabled = ColorSetting.disabled;
            g.setColor(disabled);

            for (int i = 0; i < n; i++) {
                p = points[i];
                int x = (int) ((p.getX() - xmin) * xratio + 0.5);
                int y = (int) ((upsidedown * p.getY() - ymin) * yratio + 0.5);
                g.fill3DRect(x + 1, y + 1, 5, 5, true);
            }

            // Show selected observations.
            for (int i = 0; i < selectionCount; i++) {
                p = points[selectedPoints[i]];
                int x = (int) ((p.getX() - xmin) * xratio + 0.5);
                int y = (int) ((upsidedown * p.getY() - ymin) * yratio + 0.5);
                g.setColor(p.color);
                g.fill3DRect(x + 1, y + 1, 5, 5, true);
            }
        }

        g.setColor(previousColor);
    }
    /**
     * Copies the vector into the array that drawPolygons reads. Each element must be a
     * ShapeFileRecordPolygon, or the cast throws ClassCastException.
     */
    public void setStates(Vector vec){		
		int n = vec.size();
		states = new ShapeFileRecordPolygon[n];
		for (int i = 0; i < n; i++)
		{
			states[i] =  (ShapeFileRecordPolygon)vec.elementAt(i);
		}
	}

    private void drawPolygons(Graphics g, double xratio, double yratio) {

        if (states == null) { return; }

        Color previousColor = g.getColor();

        g.setColor(Color.yellow);

        ShapeFileRecordPolygon poly = null;
        
        double[][] poly_points = null;

        int[] parts = null;

        int totalpoints = 0;

        int part_end = 0;

        int i = 0;

        g.setColor(Color.cyan);

        for (i = 0; i < states.length; i++)
        {
            poly = states[i];

            parts = poly.getParts();

            poly_points = poly.getPoints();

            totalpoints = poly.getNumPoints();

            int part = 0;

            // parts holds the index where each ring starts in the point list. Each ring is drawn
            // as lines between consecutive points, and no line joins one ring to the next. For
            // example, parts {0, 4} with 7 points draws 0-1, 1-2 and 2-3 here, then 4-5 and 5-6 in
            // the loop below.
            for (part = 0; part < poly.getNumParts() - 1; part++)
            {
                for (int pidx = parts[part]; pidx < parts[part + 1] - 1; pidx++)
                {
                    double realx = poly_points[pidx][0];

                    double realy = upsidedown * poly_points[pidx][1];

                    int x1 = getDisplayX(realx, this.xmin, this.xmax, xratio);
                    int y1 = getDisplayY(realy, this.ymin, this.ymax, yratio);
                    
                    realx = poly_points[pidx + 1][0];
                    realy = upsidedown * poly_points[pidx + 1][1];    
                    int x2 = getDisplayX(realx, this.xmin, this.xmax, xratio);
                    int y2 = getDisplayY(realy, this.ymin, this.ymax, yratio);

                    // The 3-pixel shift lines the outlines up with the middle of the point
                    // squares.
                    g.drawLine(x1 + 3, y1 + 3, x2 + 3, y2 + 3);
                }
            }

            // The last part runs up to the end of the point list.
            for (int pidx = parts[part]; pidx < totalpoints - 1; pidx++)
            {
                double realx = poly_points[pidx][0];

                double realy = upsidedown * poly_points[pidx][1];

                int x1 = getDisplayX(realx, this.xmin, this.xmax, xratio);
                int y1 = getDisplayY(realy, this.ymin, this.ymax, yratio);

                realx = poly_points[pidx + 1][0];
                realy = upsidedown * poly_points[pidx + 1][1];
                int x2 = getDisplayX(realx, this.xmin, this.xmax, xratio);
                int y2 = getDisplayY(realy, this.ymin, this.ymax, yratio);

                g.drawLine(x1 + 3, y1 + 3, x2 + 3, y2 + 3);
            }
        }

        g.setColor(previousColor);
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel for values at or above min.
     */
    private int getDisplayX(double realx, double min, double max, double xratio) {
        int x = (int) ((realx - min) * xratio + 0.5);
        return x;
    }

    private int getDisplayY(double realy, double min, double max, double yratio) {
        int y = (int) ((realy - min) * yratio + 0.5);
        return y;
    }

    /**
     * Callback for responding to selection event.
     * @param e the selection event.
     */
    public void selectionChanged(SelectionEvent e) {
        // A null selection changes nothing. Otherwise the indices are copied into selectedPoints,
        // which must be at least as long as the selection, and drawn at once. An empty array
        // clears the highlight.
        int[] sel = e.getSelection();
        if (sel == null)
            return;
        selectionCount = sel.length;
        System.arraycopy(sel, 0, selectedPoints, 0, selectionCount);
        drawSelection();
    }

    /**
     * Callback for responding to indication event; events sent by this
     * viewer itself are ignored.
     * @param e the indication event.
     */
    public void indicationChanged(IndicationEvent e) {

        if (this == e.getSource()) {
            return;
        }
        int indication = e.getIndication();
        // An index outside the points, such as -1, clears the highlight. A valid index replaces
        // the whole selection with that single point.
        if (indication < 0 || indication >= points.length) {
            selectionCount = 0;
            repaint();
            return;
        }
        selectionCount = 1;
        selectedPoints[0] = indication;
        drawSelection();
    }

    /**
     * Callback for responding to colorArray event.
     * @param e the colorArray event.
     */
    public void colorArrayChanged(ColorArrayEvent e) {
        if (e.getColors() == null)
            return;
        if (points == null)
            return;
        // Colors are matched to points by position, so a length mismatch is reported and ignored.
        // Accepted colors are written into each point's color field, which the drawing methods
        // read.
        if (points.length != e.getColors().length) {
            System.out.println("###ERROR: obsColors.length != number of observations!!!"
                    + points.length + " != " + e.getColors().length);
            return;
        }

        pointColors = e.getColors();
        for (int i = 0; i < points.length; i++) {
            points[i].color = pointColors[i];
        }
        repaint();
    }

}
