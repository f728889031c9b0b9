/*
 * A straight segment between (x1, y1) and (x2, y2) that is treated as undirected. Equality and
 * hashing both ignore the direction of the endpoints and the id field, so a segment and its
 * reverse act as the same key in hash-based collections.
 */
package edu.sc.geography.map.data;

public class LineSegment {
    public int id;
    public float x1;
    public float y1;
    public float x2;
    public float y2;

    public LineSegment() {
    }

    public LineSegment(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public void setValue(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    /**
     * Segments are equal when their endpoints match in the same or reversed order. Float.compare
     * counts NaN as equal to NaN and 0.0f as different from -0.0f.
     */
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        if (this == o) return true;
        LineSegment line = (LineSegment) o;
        if (Float.compare(x1, line.x1) == 0 && Float.compare(y1, line.y1) == 0 &&
                Float.compare(x2, line.x2) == 0 && Float.compare(y2, line.y2) == 0) return true;
        if (Float.compare(x1, line.x2) == 0 && Float.compare(y1, line.y2) == 0 &&
                Float.compare(x2, line.x1) == 0 && Float.compare(y2, line.y1) == 0) return true;

        return false;
    }

    public int hashCode() {
        // order the endpoints so that a reversed segment gets the same hash
        float tempx1, tempy1, tempx2, tempy2;
        // Puts the endpoints in a fixed order, by x and then by y, so that both directions hash
        // the same way. Segment (3,1)-(1,2) and its reverse both hash as (1,2) then (3,1). Using
        // floatToIntBits matches the Float.compare test that equals relies on.
        int c = Float.compare(x1, x2);
        if (c < 0) {
            tempx1 = x1;
            tempy1 = y1;
            tempx2 = x2;
            tempy2 = y2;
        } else if (c == 0) {
            if (y1 < y2) {
                tempx1 = x1;
                tempy1 = y1;
                tempx2 = x2;
                tempy2 = y2;
            } else {
                tempx1 = x2;
                tempy1 = y2;
                tempx2 = x1;
                tempy2 = y1;
            }
        } else {
            tempx1 = x2;
            tempy1 = y2;
            tempx2 = x1;
            tempy2 = y1;
        }

        int result = 17;
        result = 37 * result + Float.floatToIntBits(tempx1);
        result = 37 * result + Float.floatToIntBits(tempy1);
        result = 37 * result + Float.floatToIntBits(tempx2);
        result = 37 * result + Float.floatToIntBits(tempy2);
        return result;
    }
}
