package edu.sc.geography.map.data;

/**
 * A vertex with float coordinates. Two coordinates are equal when their values are, so the
 * ends of separately built line components can be matched.
 */
public class Coordinate {
    public float x;
    public float y;

    public Coordinate(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Float.compare, like LineSegment, so that equal coordinates get equal hash codes.
     */
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        Coordinate c = (Coordinate) o;
        return Float.compare(x, c.x) == 0 && Float.compare(y, c.y) == 0;
    }

    public int hashCode() {
        return 37 * (37 * 17 + Float.floatToIntBits(x)) + Float.floatToIntBits(y);
    }
}
