/*
 * Reduces the number of points in a set of polygons so that a border shared by two polygons is
 * simplified once and both polygons are drawn from the same points. simplify loads the polygons
 * and returns them unchanged when they hold fewer path entries than minPointNum. Otherwise it
 * indexes every line segment by the polygons that use it and cuts each boundary into line
 * components that each run along a single neighbor. Each component is simplified once with
 * LineSimplifier, and each polygon is rebuilt by chaining its components end to end.
 * createFirstTwoLineSeg starts each chain and reports through the static cursor how many extra
 * components it used, so both methods depend on that field.
 */
package edu.sc.geography.map.data;

import edu.sc.geography.map.MapUtil;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

public class ShapeSimplifier {

    /**
     * Number of components after the starting index that createFirstTwoLineSeg has drawn; simplify
     * resets it before each call and reads it afterwards to know where to continue.
     */
    private static int cursor;
    /**
     * The simplify tolerance is the smaller side of the bounding box divided by this value, so a
     * larger value keeps more detail.
     */
    private static int toleranceDenominator = 2000;//default
    /**
     * Inputs with fewer path entries than this are returned without simplification; zero or a
     * negative value means every input is simplified.
     */
    private static int minPointNum = 30000;//default

    public ShapeSimplifier() {
    }

    public static void setToleranceDenominator(int a_toleranceDenominator) {
        // A zero or negative value is rejected with a message, and the previous denominator is
        // kept.
        if (a_toleranceDenominator > 0) {
            ShapeSimplifier.toleranceDenominator = a_toleranceDenominator;
        } else {
            System.out.println("The tolerance denominator should be positive");
        }
    }

    public static void setMinPointNum(int a_minPointNum) {
        ShapeSimplifier.minPointNum = a_minPointNum;
    }

    public static Shape[] simplify(final String basefileBasename) {

        // The same basename later supplies the bounding box used to derive the tolerance.
        Shape[] shapes = MapUtil.createPolygons(basefileBasename);

        //count the points of the original shapes
        int ptCnt = 0;
        for (int i = 0; i < shapes.length; i++) {
            // The identity transform keeps coordinates in source units, and every path entry
            // counts as one, including move and close entries.
            PathIterator pi = shapes[i].getPathIterator(new AffineTransform());
            while (!pi.isDone()) {
                pi.next();
                ptCnt++;
            }
        }

        //if number of points is less than minimum, no need to simplified and skip it directly
        if (ptCnt < minPointNum) {
            System.out.println("total points:" + ptCnt);
            return shapes;
        }

        System.out.println("Simplifying shapes...");
        int polygonCount = shapes.length;
        float[] vals = new float[6];
        float x1 = 0;
        float y1 = 0;

        // Each value is {first polygon index, other polygon index or -1, component id or -1}.
        HashMap<LineSegment, Integer[]> lineMap =
                new HashMap<LineSegment, Integer[]>(polygonCount * 10);
        LineSegment curSeg = new LineSegment();
        for (int i = 0; i < polygonCount; i++) {
            PathIterator pi = shapes[i].getPathIterator(new AffineTransform());
            while (!pi.isDone()) {
                int type = pi.currentSegment(vals);
                if (type == PathIterator.SEG_LINETO) {
                    curSeg = new LineSegment(x1, y1, vals[0], vals[1]);
                    if (lineMap.containsKey(curSeg)) {
                        // A repeated segment records the polygon that repeats it; a third sighting
                        // overwrites the second.
                        lineMap.get(curSeg)[1] = i;
                    } else {
                        Integer[] polygonID = new Integer[3];
                        polygonID[0] = i;
                        polygonID[1] = -1;
                        polygonID[2] = -1; // to record the linecomponent id
                        lineMap.put(curSeg, polygonID);
                    }
                }
                // x1 and y1 carry the previous point into the next segment; a close entry writes
                // no coordinates, so vals still holds the last point.
                x1 = vals[0];
                y1 = vals[1];
                pi.next();
            }
        }

        //to print out point cnt and unique segment for testing
        System.out.println("total points:" + ptCnt);
        System.out.println("unique seg:" + lineMap.size());

        // Components are appended in creation order, so a component's id is also its index in this
        // list and in simpleLineCom.
        ArrayList<LineComponent> lineCom =
                new ArrayList<LineComponent>(polygonCount * 5);
        int[][] shapeComponents = new int[polygonCount][];
        LineComponent curCom = null;
        // -99 in curNbID means no component is open; lastComExist is false while an open component
        // has not yet been added to lineCom.
        int curNbID = -99;
        int totalCntCom = 0;
        int curComID = -99;
        float curLength = 0;
        boolean lastComExist = true;
        // Keeps the component ids of the current polygon in first-seen order, so a component met
        // twice appears once.
        LinkedHashSet<Integer> set = new LinkedHashSet<Integer>();
        for (int i = 0; i < polygonCount; i++) {
            curComID = -99;
            curNbID = -99;
            curLength = 0;
            lastComExist = true;

            PathIterator pi = shapes[i].getPathIterator(new AffineTransform());
            while (!pi.isDone()) {
                int type = pi.currentSegment(vals);
                // A new subpath ends any component still open from the previous subpath.
                if (type == PathIterator.SEG_MOVETO) {
                    if (curLength != 0) {
                        curCom.length = curLength;
                        lineCom.add(curCom);
                        set.add(totalCntCom);

                        totalCntCom++;
                        curComID = -99;
                        curNbID = -99;
                        curLength = 0;
                        lastComExist = true;
                    }

                }

                if (type == PathIterator.SEG_LINETO) {
                    curSeg = new LineSegment(x1, y1, vals[0], vals[1]);
                    // Every segment was stored in the first pass, so the lookup finds it; a
                    // component id other than -1 means an earlier component already owns this
                    // segment.
                    int tempComID = lineMap.get(curSeg)[2];
                    if (tempComID != -1) {
                        if (tempComID != curComID) {
                            // Before joining an existing component, the open new component is
                            // closed; curNbID is reset so the next unowned segment starts a fresh
                            // component.
                            if (!lastComExist) {
                                curCom.length = curLength;
                                lineCom.add(curCom);
                                set.add(totalCntCom);

                                totalCntCom++;
                                curLength = 0;
                                lastComExist = true;
                            }

                            set.add(tempComID);
                            curComID = tempComID;
                            curLength = 0;
                            curNbID = -99;
                        }
                    } else {
                        lastComExist = false;
                        Integer[] curPolygonComID = lineMap.get(curSeg);
                        int nbID;
                        // The neighbor is whichever recorded polygon is not this one, or -1 when
                        // no other polygon uses the segment.
                        if (curPolygonComID[0] == i) {
                            nbID = curPolygonComID[1];
                        } else {
                            nbID = curPolygonComID[0];
                        }
                        // No open component: this segment starts one and stores its start and end
                        // points.
                        if (curNbID == -99) {
                            curNbID = nbID;
                            curPolygonComID[2] = totalCntCom;
                            lineMap.put(curSeg, curPolygonComID);
                            curLength += Math.sqrt((x1 - vals[0]) * (x1 - vals[0]) +
                                    (y1 - vals[1]) * (y1 - vals[1]));
                            curCom = new LineComponent(totalCntCom, i, curNbID);
                            curCom.addPoint(x1, y1); //add startPt and endPt
                            curCom.addPoint(vals[0], vals[1]);
                        } else if (nbID != curNbID) {
                            curCom.length = curLength;
                            lineCom.add(curCom);
                            set.add(totalCntCom);

                            totalCntCom++;
                            curPolygonComID[2] = totalCntCom;
                            lineMap.put(curSeg, curPolygonComID);
                            curNbID = nbID;
                            curLength = 0;
                            curCom = new LineComponent(totalCntCom, i, curNbID);
                            curLength += Math.sqrt((x1 - vals[0]) * (x1 - vals[0]) +
                                    (y1 - vals[1]) * (y1 - vals[1]));
                            curCom.addPoint(x1, y1);
                            curCom.addPoint(vals[0], vals[1]);
                        } else {
                            // Same neighbor: the segment extends the open component, which already
                            // holds the start point.
                            curPolygonComID[2] = totalCntCom;
                            lineMap.put(curSeg, curPolygonComID);
                            curLength += Math.sqrt((x1 - vals[0]) * (x1 - vals[0]) +
                                    (y1 - vals[1]) * (y1 - vals[1]));
                            curCom.addPoint(vals[0], vals[1]);
                        }

                    }
                }
                x1 = vals[0];
                y1 = vals[1];
                pi.next();
            } //endwhile

            //for when the shapefile last line is pt-pt
            if (curLength != 0) {
                curCom.length = curLength;
                lineCom.add(curCom);
                set.add(totalCntCom);

                totalCntCom++;
            }

            //add shapecomponent to shapefile after finishing each polygon
            int j = 0;
            // Copies the ordered id set into this polygon's component list, then empties the set
            // for the next polygon.
            shapeComponents[i] = new int[set.size()];
            for (Integer n : set) {
                shapeComponents[i][j++] = n;
            }
            set.clear();
        } //endfor

        //linesimplification
        LineComponent[] simpleLineCom = new LineComponent[lineCom.size()];
        final double[] box = MapUtil.getBoundingBox(basefileBasename);
        double width = box[2] - box[0];
        double height = box[3] - box[1];
        double tolerance;

        // Example: for a width of 500, a height of 300 and the default denominator of 2000, the
        // tolerance is 300 / 2000 = 0.15.
        if (width < height) {
            tolerance = width / toleranceDenominator;
        } else {
            tolerance = height / toleranceDenominator;
        }

        LineSimplifier ls = new LineSimplifier(tolerance);

        for (int i = 0; i < lineCom.size(); i++) {
            simpleLineCom[i] = ls.simplify(lineCom.get(i));
        }

        //assemble simplified polygons
        Shape[] simpleShp = new Shape[polygonCount];
        for (int i = 0; i < polygonCount; i++) {
            GeneralPath tempPath = new GeneralPath();
            cursor = 0;
            // A polygon made of a single component is drawn in the order the component stores its
            // points.
            if (shapeComponents[i].length == 1) {
                int comid = shapeComponents[i][0];
                ArrayList<Coordinate> ptsList = simpleLineCom[comid].points;
                tempPath.moveTo(ptsList.get(0).x, ptsList.get(0).y);
                for (int j = 1; j < ptsList.size(); j++) {
                    tempPath.lineTo(ptsList.get(j).x, ptsList.get(j).y);
                }
                simpleShp[i] = tempPath;
            } else {
                // Starts the chain from the first components; on return, cursor counts the extra
                // components consumed, so the loop resumes just after them.
                Coordinate prePtEnd = createFirstTwoLineSeg(shapeComponents[i], 0,
                        simpleLineCom, tempPath); //createFirstTwoLineSeg will move cursor
                for (int j = cursor + 1; j < shapeComponents[i].length; j++) {
                    int comid = shapeComponents[i][j];
                    ArrayList<Coordinate> ptsList = simpleLineCom[comid].points;
                    Coordinate ptA = ptsList.get(0);
                    Coordinate ptB = ptsList.get(ptsList.size() - 1);
                    // The component continues forward from the previous end; its first point
                    // equals that end and is skipped.
                    if (ptA.equals(prePtEnd)) {
                        for (int k = 1; k < ptsList.size(); k++) {
                            tempPath.lineTo(ptsList.get(k).x, ptsList.get(k).y);
                        }
                        prePtEnd = ptB;
                    } else {
                        // A component stored in the opposite direction is walked backwards,
                        // starting one before its last point.
                        if (ptB.equals(prePtEnd)) {
                            for (int k = ptsList.size() - 2; k >= 0; k--) {
                                tempPath.lineTo(ptsList.get(k).x, ptsList.get(k).y);
                            }
                            prePtEnd = ptA;
                        } else {
                            // The component does not touch the previous end, so a new subpath
                            // starts here; adding cursor to j skips the components that call drew.
                            cursor = 0;//for createFirstTwoLineSeg
                            prePtEnd = createFirstTwoLineSeg(shapeComponents[i], j,
                                    simpleLineCom, tempPath);
                            j = j + cursor;
                        }
                    }
                }
                simpleShp[i] = tempPath;
            }

        }

        //prepare for garbage collection
        lineMap.clear();
        lineCom.clear();
        set.clear();

        //to print out point cnt after simplification for testing
        ptCnt = 0;
        for (int i = 0; i < polygonCount; i++) {
            PathIterator pi = simpleShp[i].getPathIterator(new AffineTransform());
            while (!pi.isDone()) {
                pi.next();
                ptCnt++;
            }
        }
        System.out.println("total points after simplification:" + ptCnt);

        return simpleShp;
    } // end of simplify method

    /**
     * Draws shapeComponent[firstIdx] and the following component as one run, orienting each by
     * finding which of their endpoints coincide, and returns the free end of the run. It
     * increments cursor once for each component drawn after firstIdx. If the two components share
     * no endpoint, it draws the first one forwards and repeats from the next index.
     */
    public static Coordinate createFirstTwoLineSeg(int[] shapeComponent, int firstIdx,
                                                   LineComponent[] simpleLineCom,
                                                   GeneralPath tempPath) {
        // The last component has no partner to orient against, so it is drawn as stored and cursor
        // is left unchanged.
        if (firstIdx + 1 == shapeComponent.length) {
            int comid = shapeComponent[firstIdx];
            ArrayList<Coordinate> ptsList = simpleLineCom[comid].points;
            Coordinate ptA = ptsList.get(0);
            Coordinate ptB = ptsList.get(ptsList.size() - 1);

            tempPath.moveTo(ptA.x, ptA.y);
            for (int j = 1; j < ptsList.size(); j++) {
                tempPath.lineTo(ptsList.get(j).x, ptsList.get(j).y);
            }
            return ptB;
        } else {
            cursor++;
            int comid = shapeComponent[firstIdx];
            int comid2 = shapeComponent[firstIdx + 1];
            ArrayList<Coordinate> ptsList = simpleLineCom[comid].points;
            ArrayList<Coordinate> ptsList2 = simpleLineCom[comid2].points;
            Coordinate ptA = ptsList.get(0);
            Coordinate ptB = ptsList.get(ptsList.size() - 1);
            Coordinate ptA2 = ptsList2.get(0);
            Coordinate ptB2 = ptsList2.get(ptsList2.size() - 1);
            // The two components meet at their start points, so the first is drawn from its end
            // back to its start and the second is drawn forwards.
            if (ptA.equals(ptA2)) {
                tempPath.moveTo(ptB.x, ptB.y);
                for (int j = ptsList.size() - 2; j >= 0; j--) {
                    tempPath.lineTo(ptsList.get(j).x, ptsList.get(j).y);
                }
                for (int j = 1; j < ptsList2.size(); j++) {
                    tempPath.lineTo(ptsList2.get(j).x, ptsList2.get(j).y);
                }
                return ptB2;
            } else if (ptA.equals(ptB2)) {
                tempPath.moveTo(ptB.x, ptB.y);
                for (int j = ptsList.size() - 2; j >= 0; j--) {
                    tempPath.lineTo(ptsList.get(j).x, ptsList.get(j).y);
                }
                for (int j = ptsList2.size() - 2; j >= 0; j--) {
                    tempPath.lineTo(ptsList2.get(j).x, ptsList2.get(j).y);
                }
                return ptA2;
            } else if (ptB.equals(ptA2)) {
                tempPath.moveTo(ptA.x, ptA.y);
                for (int j = 1; j < ptsList.size(); j++) {
                    tempPath.lineTo(ptsList.get(j).x, ptsList.get(j).y);
                }
                for (int j = 1; j < ptsList2.size(); j++) {
                    tempPath.lineTo(ptsList2.get(j).x, ptsList2.get(j).y);
                }
                return ptB2;
            } else if (ptB.equals(ptB2)) {
                tempPath.moveTo(ptA.x, ptA.y);
                for (int j = 1; j < ptsList.size(); j++) {
                    tempPath.lineTo(ptsList.get(j).x, ptsList.get(j).y);
                }
                for (int j = ptsList2.size() - 2; j >= 0; j--) {
                    tempPath.lineTo(ptsList2.get(j).x, ptsList2.get(j).y);
                }
                return ptA2;
            } else {
                tempPath.moveTo(ptA.x, ptA.y);
                for (int j = 1; j < ptsList.size(); j++) {
                    tempPath.lineTo(ptsList.get(j).x, ptsList.get(j).y);
                }
                return createFirstTwoLineSeg(shapeComponent, firstIdx + 1, simpleLineCom,
                        tempPath); //continue with the next component
            }
        }

    }
}
