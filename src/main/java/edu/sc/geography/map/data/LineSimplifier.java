package edu.sc.geography.map.data;

/**
 * Douglas-Peucker simplification of a line component: a point is kept when it lies farther than
 * the tolerance (in map units) from the simplified line. The first and last points are always
 * kept exactly, so that simplified components still join at their ends.
 */
public class LineSimplifier {
    private double tolerance;

    public LineSimplifier(double tolerance) {
        this.tolerance = tolerance;
    }

    /**
     * Returns a new component with the same ids and the kept points; the input is not changed.
     * A closed component (a whole ring) is split at the point farthest from its start, and keeps
     * at least three distinct points so that it does not collapse.
     */
    public LineComponent simplify(LineComponent line) {
        int n = line.points.size();
        boolean[] keep = new boolean[n];
        keep[0] = true;
        keep[n - 1] = true;
        if (n > 3 && line.points.get(0).equals(line.points.get(n - 1))) {
            int far = 0;
            double farDist = -1;
            for (int i = 1; i < n - 1; i++) {
                double d = distance(line.points.get(i), line.points.get(0), line.points.get(0));
                if (d > farDist) {
                    farDist = d;
                    far = i;
                }
            }
            keep[far] = true;
            simplify(line, keep, 0, far);
            simplify(line, keep, far, n - 1);
            int kept = 0;
            for (int i = 0; i < n - 1; i++) {
                if (keep[i]) kept++;
            }
            if (kept < 3) {
                // add the point farthest from the line between the start and the split point
                int add = -1;
                double addDist = -1;
                for (int i = 1; i < n - 1; i++) {
                    if (keep[i]) continue;
                    double d = distance(line.points.get(i), line.points.get(0), line.points.get(far));
                    if (d > addDist) {
                        addDist = d;
                        add = i;
                    }
                }
                if (add > 0) keep[add] = true;
            }
        } else {
            simplify(line, keep, 0, n - 1);
        }

        LineComponent result = new LineComponent(line.ID, line.nbID1, line.nbID2);
        for (int i = 0; i < n; i++) {
            if (keep[i]) result.addPoint(line.points.get(i));
        }
        result.length = result.calLength();
        return result;
    }

    /**
     * Marks the point between first and last that is farthest from the segment first-last, if it
     * is beyond the tolerance, and goes on with the two halves.
     */
    private void simplify(LineComponent line, boolean[] keep, int first, int last) {
        if (last - first < 2) return;
        int index = -1;
        double maxDist = -1;
        for (int i = first + 1; i < last; i++) {
            double d = distance(line.points.get(i), line.points.get(first), line.points.get(last));
            if (d > maxDist) {
                maxDist = d;
                index = i;
            }
        }
        if (maxDist > tolerance) {
            keep[index] = true;
            simplify(line, keep, first, index);
            simplify(line, keep, index, last);
        }
    }

    /**
     * Distance from p to the segment a-b (to a when a and b coincide).
     */
    private static double distance(Coordinate p, Coordinate a, Coordinate b) {
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        double len2 = dx * dx + dy * dy;
        double t = 0;
        if (len2 > 0) {
            t = ((p.x - a.x) * dx + (p.y - a.y) * dy) / len2;
            if (t < 0) t = 0;
            else if (t > 1) t = 1;
        }
        double ex = a.x + t * dx - p.x;
        double ey = a.y + t * dy - p.y;
        return Math.sqrt(ex * ex + ey * ey);
    }
}
