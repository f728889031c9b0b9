/*
 * Represents a polyline with an ID and two neighbour IDs. Its ordered list of Coordinate points is
 * built through addPoint, and its length can be measured from those points.
 */
package edu.sc.geography.map.data;

import java.util.ArrayList;

public class LineComponent {
    public int ID;
    public int nbID1;
    public int nbID2;
    public float length;
    public ArrayList<Coordinate> points;

    public LineComponent(int ID, int nbID1, int nbID2) {
        this.ID = ID;
        this.nbID1 = nbID1;
        this.nbID2 = nbID2;
        points = new ArrayList<Coordinate>(5);
    }

    public LineComponent(int ID, int nbID1, int nbID2, float length) {
        this.ID = ID;
        this.nbID1 = nbID1;
        this.nbID2 = nbID2;
        this.length = length;
        points = new ArrayList<Coordinate>(5);
    }

    public void addPoint(float x, float y) {
        points.add(new Coordinate(x, y));
    }

    public void addPoint(Coordinate pt) {
        points.add(pt);
    }

    /**
     * Sums the straight-line distances between consecutive points, so (0,0), (3,4), (3,8) gives 5
     * + 4 = 9. An empty or one-point line gives 0, and the stored length field is left unchanged.
     */
    public float calLength() {
        if (points.size() <= 1) return 0;

        float tempLength = 0;
        float x1 = points.get(0).x;
        float y1 = points.get(0).y;
        for (int i = 1; i < points.size(); i++) {
            float x2 = points.get(i).x;
            float y2 = points.get(i).y;
            tempLength += Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
            x1 = x2;
            y1 = y2;
        }
        return tempLength;
    }
}
