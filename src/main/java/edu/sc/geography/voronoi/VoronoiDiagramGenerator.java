/*
 * Builds a Voronoi diagram for an array of Site objects by sweeping upward through the sites,
 * which are first sorted in place. Each site is compared against the lowest pending vertex event
 * in a bucketed priority queue. The current front of open bisectors is a doubly linked list of
 * Halfedge objects, reached through a hash array keyed on x. When a bisector is finished,
 * clip_line cuts it to the border rectangle and pushGraphEdge prepends it to a linked list of
 * GraphEdges. pushGraphEdge also records the two sites as neighbours and, through initialVPs and
 * the checkXmax/checkXmin/checkYmax/checkYmin helpers, gives each site polygon vertices
 * (VoronorPoint) that are linked through vp1/vp2, stored in its vhm map and completed with border
 * corners where the cell reaches the rectangle. orderVP is meant to run after generation: it
 * merges loose vertex chains until each site's vertex count equals its numVPEdge counter, then
 * writes the vertices in boundary order to orderedVPAL, as main shows.
 */
package edu.sc.geography.voronoi;

import edu.sc.geography.map.Layer;
import edu.sc.geography.map.Map;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

import javax.swing.JFrame;

public class VoronoiDiagramGenerator {

    /**
     * Returns the map field itself, not a copy, keyed by Site.getId(). It is filled by initialVPs
     * during generation and is empty before that.
     */
    public HashMap<Integer, Site> getSpecialSits() {
        return specialSits;
    }

    /**
     * Position of the next site that nextone hands to the sweep. generateVoronoi resets it to 0
     * before the sweep starts.
     */
    int siteidx;
    /**
     * Integer square root of nsites + 4, computed by geominit. It sizes both hash arrays: with 10
     * sites, sqrt(14) = 3.74 gives 3, so ELhash gets 6 buckets and PQhash gets 12.
     */
    int sqrt_nsites;
    int nsites;
    /**
     * Running edge number that bisect stamps on each new Edge. geominit resets it to 0.
     */
    int nedges;
    /**
     * Plot box filled by plotinit. clip_line overwrites it with the border rectangle before every
     * clip. cradius is read only by out_site.
     */
    double pxmin, pxmax, pymin, pymax, cradius;
    int total_alloc;
    /**
     * Bounding box of the raw sites, not the extended border. deltax and deltay are its spans,
     * which ELleftbnd and PQbucket use to map coordinates to buckets.
     */
    double xmin, xmax, ymin, ymax, deltax, deltay;
    /**
     * Count of vertices numbered so far by makevertex.
     */
    int nvertices;
    boolean triangulate, plot, debug;
    /**
     * When true, prints trace lines for the single site whose id equals debugid.
     */
    private boolean mydebug = false;
    int debugid = 19774;
    /**
     * Clipping rectangle passed in to generateVoronoi, stored with min not greater than max. The
     * vertex and corner logic measures against these bounds, not against xmin..ymax.
     */
    double borderMinX, borderMaxX, borderMinY, borderMaxY;

    //for the following meanings, see Stephen Fortune's original paper
    Freelist sfl;
    /**
     * First site taken from the sorted array. leftreg and rightreg return it for the two sentinel
     * halfedges, whose ELedge is null.
     */
    Site bottomsite;
    Freelist efl;
    /**
     * Number of buckets in PQhash, set by PQinitialize to 4 * sqrt_nsites.
     */
    int PQhashsize;
    /**
     * A site that is flagged again is put under the same id, so the map holds each special site
     * once.
     */
    HashMap<Integer, Site> specialSits = new HashMap<Integer, Site>();

    /**
     * The caller's array itself. generateVoronoi sorts it in place, so after a run its order
     * differs from the caller's original order, and sitenbr holds each site's index before the
     * sort.
     */
    public Site[] sites;

    boolean sorted;

    double threshold = 0.00000001;//if one point is moved to boundaries with the difference less than threshold, we think they are  coincided.
    FreeNodeArrayList allMemoryList;
    FreeNodeArrayList currentMemoryBlock;
    /**
     * Head of a singly linked list of clipped edges. pushGraphEdge prepends, so the list runs from
     * the newest edge to the oldest.
     */
    GraphEdge allEdges;
    /**
     * Cursor for getNext, rewound by resetIterator.
     */
    GraphEdge iteratorEdges;
    /**
     * clip_line drops any bisector whose two sites are closer than this. With the 0 that setPoints
     * passes, no distance is below it, so no edge is dropped.
     */
    double minDistanceBetweenSites;
    final int DELETED = -2; //这个应该没用

    /**
     * Leaves sites null. setPoints or generateVoronoi must run before the sweep, ordering or edge
     * methods are used.
     */
    public VoronoiDiagramGenerator() {
        sites = null;
        allMemoryList = new FreeNodeArrayList();
        allMemoryList.memory = null;
        allMemoryList.next = null;
        currentMemoryBlock = allMemoryList;
        allEdges = null;
        iteratorEdges = null;
        minDistanceBetweenSites = 0.0;
    }

    /**
     * Extends the sites' bounding box on every side by a share of its span, flags the extreme
     * points and generates the diagram inside that box. When IsDelaunay is true the box grows by
     * 100 spans per side, so the clipped cells reach far past the sites.
     */
    public void setPoints(Site[] points, boolean IsDelaunay) {
        float extendRatio = 0.1F;
        if (IsDelaunay) {
            extendRatio = 100;
        } else {
            extendRatio = 0.1F;
        }

        // Boxed Doubles are unboxed for each comparison below and reboxed on each assignment.
        Double xmin = Double.MAX_VALUE, xmax = -Double.MAX_VALUE,
                ymin = Double.MAX_VALUE, ymax = -Double.MAX_VALUE;
        // These sentinel indices are only replaced inside the loop. An empty array leaves them
        // unchanged, and the flag assignments below then throw ArrayIndexOutOfBoundsException.
        int xmaxIndex = Integer.MIN_VALUE, xminIndex = Integer.MAX_VALUE, ymaxIndex = Integer.MIN_VALUE, yminIndex = Integer.MAX_VALUE;

        for (int i = 0; i < points.length; i++) {
            Double xx = points[i].getX(), yy = points[i].getY();
            // The comparisons are strict, so when several points share an extreme value the first
            // one keeps the flag. A single point may receive several flags.
            if (xx < xmin) {
                xmin = (Double) xx;
                xminIndex = i;
            }
            if (xx > xmax) {
                xmax = (Double) xx;
                xmaxIndex = i;
            }
            if (yy < ymin) {
                ymin = (Double) yy;
                yminIndex = i;
            }
            if (yy > ymax) {
                ymax = (Double) yy;
                ymaxIndex = i;
            }
        }

        // With x from 10 to 30, xextend is 20. The ratio 0.1 gives a border of 8 to 32, and the
        // ratio 100 gives -1990 to 2030. A zero span, such as all points on one vertical line,
        // adds nothing in that direction.
        Double xextend = xmax - xmin;
        Double yextend = ymax - ymin;
        xmin -= xextend * extendRatio;
        xmax += xextend * extendRatio;
        ymin -= yextend * extendRatio;
        ymax += yextend * extendRatio;

        // initialVPs and the check helpers read these flags to decide when a cell must be closed
        // through border corners instead of by its own edges.
        points[xminIndex].xminPoint = true;
        points[xmaxIndex].xmaxPoint = true;
        points[yminIndex].yminPoint = true;
        points[ymaxIndex].ymaxPoint = true;

        // The minimum distance 0 keeps every edge (see minDistanceBetweenSites).
        generateVoronoi(points, xmin, xmax, ymin, ymax, 0);
    }

    /**
     * 算法主函数
     *
     * @param points
     */
    public void setPoints(Site[] points) {
        //10% of the maximum value in x or y direction

        float extendRatio = 0.1F;

        // Same steps as setPoints(points, false): the extension ratio is fixed at 0.1 of the span
        // on each side.
        Double xmin = Double.MAX_VALUE, xmax = -Double.MAX_VALUE,
                ymin = Double.MAX_VALUE, ymax = -Double.MAX_VALUE;
        int xmaxIndex = Integer.MIN_VALUE, xminIndex = Integer.MAX_VALUE, ymaxIndex = Integer.MIN_VALUE, yminIndex = Integer.MAX_VALUE;

        for (int i = 0; i < points.length; i++) {
            Double xx = points[i].getX(), yy = points[i].getY();
            if (xx < xmin) {
                xmin = (Double) xx;
                xminIndex = i;
            }
            if (xx > xmax) {
                xmax = (Double) xx;
                xmaxIndex = i;
            }
            if (yy < ymin) {
                ymin = (Double) yy;
                yminIndex = i;
            }
            if (yy > ymax) {
                ymax = (Double) yy;
                ymaxIndex = i;
            }
        }

        // Example: y from 0 to 50 gives yextend 50, so the border runs from -5 to 55.
        Double xextend = xmax - xmin;
        Double yextend = ymax - ymin;
        xmin -= xextend * extendRatio;
        xmax += xextend * extendRatio;
        ymin -= yextend * extendRatio;
        ymax += yextend * extendRatio;

        // Marks the leftmost, rightmost, lowest and highest points for the corner handling in
        // initialVPs and the check helpers.
        points[xminIndex].xminPoint = true;
        points[xmaxIndex].xmaxPoint = true;
        points[yminIndex].yminPoint = true;
        points[ymaxIndex].ymaxPoint = true;


        // Passes the extended box as the clipping border and a minimum site distance of 0.
        generateVoronoi(points, xmin, xmax, ymin, ymax, 0);


    }


    /**
     * 用给定的边界生成Voronoi图
     *
     * @param points
     */
    public boolean generateVoronoi(Site[] points, double minX, double maxX, double minY,
                                   double maxY, double minDist) {
        // Keeps the caller's array, which is sorted in place below. An empty array fails at
        // sites[0] a few steps later.
        sites = points;
        minDistanceBetweenSites = minDist;
        nsites = sites.length;

        // With plot false the test in out_site is never true, so no site is drawn.
        plot = false;
        triangulate = false;
        debug = true;

        sorted = false;

        // Seeds the bounding box from the first site. This box, not the border arguments, drives
        // bucket hashing through geominit.
        xmin = sites[0].getX();
        ymin = sites[0].getY();
        xmax = sites[0].getX();
        ymax = sites[0].getY();
        for (int i = 0; i < nsites; i++) {
            // sitenbr records each site's index before sorting, and refcnt starts at 0 for the ref
            // and deref bookkeeping.
            sites[i].sitenbr = i;
            sites[i].refcnt = 0;
            if (sites[i].getX() < xmin) {
                xmin = sites[i].getX();
            } else if (sites[i].getX() > xmax) {
                xmax = sites[i].getX();
            }
            if (sites[i].getY() < ymin) {
                ymin = sites[i].getY();
            } else if (sites[i].getY() > ymax) {
                ymax = sites[i].getY();
            }
        }

        // The sweep takes sites in array order through nextone, and voronoi compares each one with
        // vertex events by y and then x. Site's natural ordering must therefore list sites in that
        // same order.
        Arrays.sort(sites);

        siteidx = 0;
        // geominit needs nsites and the bounding box computed above, so it cannot move earlier.
        geominit();
        double temp = 0;
        // Reversed bounds are accepted and swapped. For example, minX 50 and maxX 10 become 10 and
        // 50.
        if (minX > maxX) {
            temp = minX;
            minX = maxX;
            maxX = temp;
        }
        if (minY > maxY) {
            temp = minY;
            minY = maxY;
            maxY = temp;
        }
        borderMinX = minX;
        borderMinY = minY;
        borderMaxX = maxX;
        borderMaxY = maxY;

        siteidx = 0;
        // The result of the sweep is not checked, and this method returns true whatever happens.
        voronoi(triangulate);

        return true;
    }

    /**
     * Rewinds the edge cursor to the newest edge. It must be called before the first getNext.
     */
    void resetIterator() {
        iteratorEdges = allEdges;
    }

    /**
     * Creates the two sentinel halfedges that bound the front. They have a null edge, so ELgethash
     * always returns them and leftreg and rightreg map them to bottomsite. They are pinned in the
     * first and last buckets, which ELleftbnd never overwrites. This guarantees that its outward
     * search finds an entry. Always returns true.
     */
    boolean ELinitialize() {
        ELhashsize = 2 * sqrt_nsites;
        ELhash = new Halfedge[ELhashsize];

        ELleftend = HEcreate(null, 0);
        ELrightend = HEcreate(null, 0);
        ELleftend.ELleft = null;
        ELleftend.ELright = ELrightend;
        ELrightend.ELleft = ELleftend;
        ELrightend.ELright = null;
        ELhash[0] = ELleftend;
        ELhash[ELhashsize - 1] = ELrightend;

        return true;
    }

    /**
     * pm picks which side of the edge the halfedge represents: le (0) or re (1). leftreg and
     * rightreg use it to choose reg[0] or reg[1].
     */
    Halfedge HEcreate(Edge e, int pm) {
        Halfedge answer = new Halfedge();
        answer.ELedge = e;
        answer.ELpm = pm;
        answer.PQnext = null;
        answer.vertex = null;
        answer.ELrefcnt = 0;
        return (answer);
    }

    /**
     * Links newHe directly to the right of lb. lb must have a right neighbour, which always holds
     * because ELrightend stays at the far end.
     */
    void ELinsert(Halfedge lb, Halfedge newHe) {
        newHe.ELleft = lb;
        newHe.ELright = lb.ELright;
        (lb.ELright).ELleft = newHe;
        lb.ELright = newHe;
    }

    /* Get entry from hash table, pruning any deleted nodes */
    Halfedge ELgethash(int b) {
        Halfedge he;

        // Buckets outside the array return null, so the outward search in ELleftbnd can step past
        // either end and keep looking on the other side.
        if (b < 0 || b >= ELhashsize) {
            return (null);
        }
        he = ELhash[b];
        // Entries whose edge ELdelete has marked as deleted are removed lazily here and reported
        // as empty, so the caller keeps searching.
        if (he == null || he.ELedge == null || !he.ELedge.deleted) {
            return (he);
        }

        /* Hash table points to deleted half edge. */
        ELhash[b] = null;
        he.ELrefcnt -= 1;
        return (null);
    }

    /**
     * Finds the halfedge directly left of p on the front. It hashes p.x to a bucket, takes the
     * nearest non-empty bucket as a starting guess, and then walks the linked list with right_of.
     * For example, xmin 0, deltax 100, 6 buckets and p.x 50 give bucket (0.5 * 6) = 3.
     */
    Halfedge ELleftbnd(Site p) {
        int i, bucket;
        Halfedge he;

        /* Use hash table to get close to desired halfedge */
        bucket = (int) (((p.getX() - xmin) / deltax) * ELhashsize);
        // A site at xmax hashes to ELhashsize itself: x 100 in the example gives 6, which is
        // clamped to 5.
        if (bucket < 0) {
            bucket = 0;
        }
        if (bucket >= ELhashsize) {
            bucket = ELhashsize - 1;
        }

        he = ELgethash(bucket);
        if (he == null) {
            // search outward from the bucket until a non-empty entry is found
            for (i = 1; true; i += 1) {
                if ((he = ELgethash(bucket - i)) != null) {
                    break;
                }
                if ((he = ELgethash(bucket + i)) != null) {
                    break;
                }
            }
            totalsearch += i;
        }
        ntry += 1;

        /* Now search linear list of halfedges for the correct one */
        if (he == ELleftend || (he != ELrightend && right_of(he, p))) {
            do {
                he = he.ELright;
            } while (he != ELrightend && right_of(he, p));
            he = he.ELleft;
        } else {
            do {
                he = he.ELleft;
            } while (he != ELleftend && !right_of(he, p));
        }

        /* Update hash table and reference counts */
        if (bucket > 0 && bucket < ELhashsize - 1) {
            if (ELhash[bucket] != null) {
                ELhash[bucket].ELrefcnt -= 1;
            }
            ELhash[bucket] = he;
            ELhash[bucket].ELrefcnt += 1;
        }
        return (he);
    }

    /**
     * Unlinks he from the front and marks its Edge deleted. Hash entries that still point at it
     * are cleared later by ELgethash instead of being searched for now.
     */
    void ELdelete(Halfedge he) {
        (he.ELleft).ELright = he.ELright;
        (he.ELright).ELleft = he.ELleft;
        he.ELedge.deleted = true;
    }

    Halfedge ELright(Halfedge he) {
        return (he.ELright);
    }

    Halfedge ELleft(Halfedge he) {
        return (he.ELleft);
    }

    /**
     * A le halfedge has reg[0] on its left and a re halfedge has reg[1]. rightreg returns the
     * opposite site.
     */
    Site leftreg(Halfedge he) {
        if (he.ELedge == null) {
            return (bottomsite);
        }
        return (he.ELpm == le ? he.ELedge.reg[le] : he.ELedge.reg[re]);
    }

    Site rightreg(Halfedge he) {
        if (he.ELedge == null) {
            return (bottomsite);
        }
        return (he.ELpm == le ? he.ELedge.reg[re] : he.ELedge.reg[le]);
    }

    /**
     * Must run after nsites and the bounding box are known. For example, 10 sites give sn 14 and
     * sqrt_nsites 3. deltax and deltay are the divisors used for bucket hashing.
     */
    void geominit() {
        double sn;

        nvertices = 0;
        nedges = 0;
        sn = (double) nsites + 4;
        sqrt_nsites = (int) Math.sqrt(sn);
        deltay = ymax - ymin;
        deltax = xmax - xmin;
    }

    /**
     * Builds the perpendicular bisector of s1 and s2 as a*x + b*y = c, scaled so that the
     * coefficient on the larger of |dx| and |dy| is 1. The points equidistant from both sites
     * satisfy dx*x + dy*y = s1·d + |d|²/2, which gives c before scaling.
     */
    Edge bisect(Site s1, Site s2) {
        double dx, dy, adx, ady;
        Edge newedge;

        newedge = new Edge();

        newedge.reg[0] = s1;
        newedge.reg[1] = s2;
        // Each edge holds a reference on both of its sites. endpoint releases them once both ends
        // are fixed.
        ref(s1);
        ref(s2);
        newedge.ep[0] = null;
        newedge.ep[1] = null;

        dx = s2.getX() - s1.getX();
        dy = s2.getY() - s1.getY();
        adx = dx > 0 ? dx : -dx;
        ady = dy > 0 ? dy : -dy;
        // Example: s1 (0,0) and s2 (2,0) give dx 2, dy 0 and c = 0 + 0 + 4 * 0.5 = 2. Since adx >
        // ady, a = 1, b = 0 and c = 1, which is the line x = 1. Two sites at the same point give
        // dx = dy = 0, and the else branch then divides by zero.
        newedge.c = s1.getX() * dx + s1.getY() * dy + (dx * dx + dy * dy) * 0.5;

        if (adx > ady) {
            newedge.a = 1.0;
            newedge.b = dy / dx;
            newedge.c /= dx;
        } else {
            newedge.b = 1.0;
            newedge.a = dx / dy;
            newedge.c /= dy;
        }

        // Numbers edges in creation order.
        newedge.edgenbr = nedges;
        nedges += 1;
        return (newedge);
    }

    /**
     * Returns the point where the bisectors of two neighbouring halfedges meet, but only when that
     * point lies on the side both halfedges still cover. Otherwise, and for sentinels, it returns
     * null.
     */
    Site intersect(Halfedge el1, Halfedge el2) {
        Edge e1, e2, e;
        Halfedge el;
        double d, xint, yint;
        boolean right_of_site;
        Site v;

        e1 = el1.ELedge;
        e2 = el2.ELedge;
        if (e1 == null || e2 == null) {
            return null;
        }

        // if the two edges bisect the same parent, return null
        if (e1.reg[1] == e2.reg[1]) {
            return null;
        }

        // The determinant of the two line equations. A value within 1e-10 of zero is treated as
        // parallel lines with no vertex.
        d = e1.a * e2.b - e1.b * e2.a;
        if (-1.0e-10 < d && d < 1.0e-10) {
            return null;
        }

        // Cramer's rule. Example: x = 1 (a 1, b 0, c 1) and y = 1 (a 0, b 1, c 1) give d = 1, xint
        // = (1 - 0) / 1 = 1 and yint = (1 - 0) / 1 = 1.
        xint = (e1.c * e2.b - e2.c * e1.b) / d;
        yint = (e2.c * e1.a - e1.c * e2.a) / d;

        // Uses the edge whose upper site is lower, by y and then x, to decide which side of that
        // site the point must fall on.
        if ((e1.reg[1].getY() < e2.reg[1].getY())
                || (e1.reg[1].getY() == e2.reg[1].getY() && e1.reg[1].getX() < e2.reg[1].getX())) {
            el = el1;
            e = e1;
        } else {
            el = el2;
            e = e2;
        }

        // A le halfedge can only close left of its upper site and a re halfedge only right of it.
        // An intersection on the other side is rejected.
        right_of_site = xint >= e.reg[1].getX();
        if ((right_of_site && el.ELpm == le) || (!right_of_site && el.ELpm == re)) {
            return null;
        }

        // create a new site at the point of intersection - this is a new vector
        // event waiting to happen
        v = new Site(-1);
        v.refcnt = 0;
        v.setX(xint);
        v.setY(yint);
        return (v);
    }

    /* returns true if p is to right of halfedge e */
    boolean right_of(Halfedge el, Site p) {
        Edge e;
        Site topsite;
        boolean right_of_site;
        boolean above, fast;
        double dxp, dyp, dxs, t1, t2, t3, yl;

        // topsite is the upper site of the bisector. When p's x side and the halfedge's side
        // agree, the answer is known without any arithmetic.
        e = el.ELedge;
        topsite = e.reg[1];
        right_of_site = p.getX() > topsite.getX();
        if (right_of_site && el.ELpm == le) {
            return (true);
        }
        if (!right_of_site && el.ELpm == re) {
            return (false);
        }

        // a == 1 marks a bisector scaled on x, meaning |dx| > |dy| in bisect. The fast tests
        // settle the cases that the slope alone decides, and the exact quadratic test below covers
        // the rest.
        if (e.a == 1.0) {
            dyp = p.getY() - topsite.getY();
            dxp = p.getX() - topsite.getX();
            fast = false;
            if ((!right_of_site & (e.b < 0.0)) | (right_of_site & (e.b >= 0.0))) {
                above = dyp >= e.b * dxp;
                fast = above;
            } else {
                above = p.getX() + p.getY() * e.b > e.c;
                if (e.b < 0.0) {
                    above = !above;
                }
                if (!above) {
                    fast = true;
                }
            }
            if (!fast) {
                dxs = topsite.getX() - (e.reg[0]).getX();
                // Exact test of whether p lies above the bisector's curve. The sense flips for a
                // negative slope b.
                above = e.b * (dxp * dxp - dyp * dyp) < dxs * dyp
                        * (1.0 + 2.0 * dxp / dxs + e.b * e.b);
                if (e.b < 0.0) {
                    above = !above;
                }
            }
        } else /* e.b==1.0 */ {
            // For bisectors with b == 1, yl is the line's y at p.x. p counts as above when its
            // vertical distance to the line, squared, exceeds the squared distance from topsite to
            // that line point.
            yl = e.c - e.a * p.getX();
            t1 = p.getY() - yl;
            t2 = p.getX() - topsite.getX();
            t3 = yl - topsite.getY();
            above = t1 * t1 > t2 * t2 + t3 * t3;
        }
        // The above test is written for a le halfedge and is inverted for re.
        return (el.ELpm == le ? above : !above);
    }

    /**
     * Fixes end lr of the edge at s. Only when the other end, re - lr (0 becomes 1 and 1 becomes
     * 0), is already set does the edge get clipped and emitted and its two sites released. Edges
     * still open when the sweep ends are emitted by the final loop in voronoi instead.
     */
    void endpoint(Edge e, int lr, Site s) {
        e.ep[lr] = s;
        ref(s);
        if (e.ep[re - lr] == null) {
            return;
        }

        clip_line(e);

        deref(e.reg[le]);
        deref(e.reg[re]);
    }

    double dist(Site s, Site t) {
        double dx, dy;
        dx = s.getX() - t.getX();
        dy = s.getY() - t.getY();
        return (Math.sqrt(dx * dx + dy * dy));
    }

    /**
     * Numbers vertices in the order they are reached. out_vertex has an empty body, so nothing is
     * written here.
     */
    void makevertex(Site v) {
        v.sitenbr = nvertices;
        nvertices += 1;
        out_vertex(v);
    }

    void deref(Site v) {
        v.refcnt -= 1;
    }

    void ref(Site v) {
        v.refcnt += 1;
    }

    /**
     * Queues he's vertex event at ystar = vertex y + offset. voronoi passes the distance to a site
     * as the offset, giving the top of the circle through that vertex: vertex y 5 with offset 3
     * gives ystar 8. Within a bucket, events stay sorted by ystar and then by x.
     */
    void PQinsert(Halfedge he, Site v, double offset) {
        Halfedge last, next;

        he.vertex = v;
        ref(v);
        he.ystar = v.getY() + offset;
        last = PQhash[PQbucket(he)];
        while ((next = last.PQnext) != null
                && (he.ystar > next.ystar || (he.ystar == next.ystar && v.getX() > next.vertex.getX()))) {
            last = next;
        }
        he.PQnext = last.PQnext;
        last.PQnext = he;
        PQcount += 1;
    }

    // remove the Halfedge from the list of vertices
    void PQdelete(Halfedge he) {
        Halfedge last;

        // A halfedge without a vertex has nothing queued, so the call does nothing. Its bucket is
        // recomputed from ystar, which has not changed since PQinsert.
        if (he.vertex != null) {
            last = PQhash[PQbucket(he)];
            while (last.PQnext != he) {
                last = last.PQnext;
            }

            last.PQnext = he.PQnext;
            PQcount -= 1;
            deref(he.vertex);
            he.vertex = null;
        }
    }

    /**
     * Delaunay 族系统，全是调类的对象方法
     */
    int PQbucket(Halfedge he) {
        int bucket;

        // Example: ymin 0, deltay 100, 12 buckets and ystar 50 give bucket 6. Events above ymax,
        // which are common because circles reach past the sites, are clamped into the last bucket.
        bucket = (int) ((he.ystar - ymin) / deltay * PQhashsize);
        if (bucket < 0) {
            bucket = 0;
        }
        if (bucket >= PQhashsize) {
            bucket = PQhashsize - 1;
        }
        // Lowering PQmin keeps PQ_min's upward scan from starting above a newly filled bucket.
        if (bucket < PQmin) {
            PQmin = bucket;
        }
        return (bucket);
    }

    boolean PQempty() {
        if (PQcount == 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns a new Site that holds the event's x and its ystar, not the vertex's own y, so
     * voronoi can compare it with the next site. It may only be called when PQempty() is false;
     * otherwise the scan runs past the last bucket and throws ArrayIndexOutOfBoundsException.
     */
    Site PQ_min() {
        Site answer;

        while (PQhash[PQmin].PQnext == null) {
            PQmin++;
        }

        answer = new Site(PQhash[PQmin].PQnext.vertex.getX(), PQhash[PQmin].PQnext.ystar);
        return (answer);
    }

    /**
     * Relies on PQ_min having just moved PQmin to the first non-empty bucket. The vertex stays
     * attached to the returned halfedge so voronoi can read it.
     */
    Halfedge PQextractmin() {
        Halfedge curr;

        curr = PQhash[PQmin].PQnext;
        PQhash[PQmin].PQnext = curr.PQnext;
        PQcount--;
        return (curr);
    }

    /**
     * Each bucket gets a dummy head halfedge, so insertion and deletion never have to handle an
     * empty list specially.
     */
    private void PQinitialize() {
        int i;

        PQcount = 0;
        PQmin = 0;
        PQhashsize = 4 * sqrt_nsites;
        PQhash = new Halfedge[PQhashsize];

        for (i = 0; i < PQhashsize; i += 1) {
            PQhash[i] = new Halfedge();
            PQhash[i].PQnext = null;
        }

    }

    /**
     * Side indices used for Halfedge.ELpm and for the reg and ep arrays of Edge.
     */
    final int le = 0;
    final int re = 1;
    Halfedge ELleftend;
    Halfedge ELrightend;
    int ELhashsize;
    Halfedge[] ELhash;
    Halfedge[] PQhash;
    int PQcount;
    int PQmin;


    int ntry, totalsearch;

    /*=========================for Delaunay===================================*/

    //所有的Edge标注site的数量是相同的。
    void pushGraphEdge(double x1, double y1, double x2, double y2, Site[] registeredWithSites) {
        if (mydebug && (registeredWithSites[0].getId() == debugid || registeredWithSites[1].getId() == debugid)) {
            System.out.println("pause at pushedge");
        }
        // An edge whose endpoints are exactly equal is still recorded and still links the two
        // sites as neighbours, but it adds no polygon vertices.
        if (Double.compare(x1, x2) == 0 && Double.compare(y1, y2) == 0) {
            GraphEdge newEdge = new GraphEdge();

            newEdge.next = allEdges;
            allEdges = newEdge;
            newEdge.setX1(x1);
            newEdge.setY1(y1);
            newEdge.setX2(x2);
            newEdge.setY2(y2);
            newEdge.bisectPointA = registeredWithSites[0];
            newEdge.bisectPointB = registeredWithSites[1];
            /***********邻居处理**************/
            //加上对称数组的添加操作代码
            registeredWithSites[0].neighSites.add(registeredWithSites[1]);
            registeredWithSites[1].neighSites.add(registeredWithSites[0]);
        } else {
            GraphEdge newEdge = new GraphEdge();

            // Prepends the edge, so allEdges always points at the newest one.
            newEdge.next = allEdges;
            allEdges = newEdge;
            newEdge.setX1(x1);
            newEdge.setY1(y1);
            newEdge.setX2(x2);
            newEdge.setY2(y2);
            newEdge.bisectPointA = registeredWithSites[0];
            newEdge.bisectPointB = registeredWithSites[1];
            /***********邻居处理**************/
            //加上对称数组的添加操作代码
            registeredWithSites[0].neighSites.add(registeredWithSites[1]);
            registeredWithSites[1].neighSites.add(registeredWithSites[0]);

            // The same segment becomes part of both cells' outlines. Each call builds its own
            // VoronorPoint objects for its site.
            initialVPs(x1, y1, x2, y2, registeredWithSites[0]);
            initialVPs(x1, y1, x2, y2, registeredWithSites[1]);

        }

    }

    /**
     * Adds the segment from (x1,y1) to (x2,y2) to site's polygon. There are three cases: a segment
     * that spans the border from left to right, one that spans it from bottom to top, and any
     * other segment. In the spanning cases the cell is cut across the whole rectangle, so the
     * endpoints are stored as side vertices and linked to earlier side vertices or to border
     * corners. numVPEdge counts the links that orderVP later compares with the vertex count.
     */
    private void initialVPs(double x1, double y1, double x2, double y2, Site site) {

        // New objects are built on each call, so one site's vp1/vp2 links never point into another
        // site's vertices.
        VoronorPoint vpA = new VoronorPoint(x1, y1);
        VoronorPoint vpB = new VoronorPoint(x2, y2);
        if (vpA.equals(vpB)) {
            //if the end points are coincided, no edge is added.
            return;
        }
        // Full-width test. For example, with a border from 0 to 10 in x, a segment from (10,3) to
        // (0,5) matches both sides within 0.0001.
        if (Math.abs((x1 > x2 ? x1 : x2) - borderMaxX) < 0.0001
                && Math.abs((x1 < x2 ? x1 : x2) - borderMinX) < 0.0001) {
            site.touchBoundary = true;
            //#around A\B
            if (x1 > x2) {
                if (site.xmaxVP == null) {
                    site.xmaxVP = vpA;
                } else {
                    site.xmaxVP2 = vpA;
                }
                if (site.xminVP == null) {
                    site.xminVP = vpB;
                } else {
                    site.xminVP2 = vpB;
                }

            } else {
                if (site.xmaxVP == null) {
                    site.xmaxVP = vpB;
                } else {
                    site.xmaxVP2 = vpB;
                }
                if (site.xminVP == null) {
                    site.xminVP = vpA;
                } else {
                    site.xminVP2 = vpA;
                }
            }


            // A second full-width edge for the same site sets the Twice flags, which orderVP later
            // uses to remove or move corners.
            if (!site.touchXmax) {//A\B around VP on xmax
                site.touchXmax = true;
            } else {//two sitelines are around the area of a a line.for example, in the left of a site.
                site.touchSameBoundary = true;
                site.touchXmaxTwice = true;
            }
            if (!site.touchXmin) {
                site.touchXmin = true;
            } else {
                site.touchSameBoundary = true;
                site.touchXminTwice = true;
            }

            //around A | B
            //complicated cases
            if (!site.ymaxPoint && !site.yminPoint) {//at least
                //one Voro Point is added.Make sure don't connect AyminVP with ymaxVP
                //different from a site touching a corner.
                if (!site.vhm.containsKey(vpA) || !site.vhm.containsKey(vpB)) {
                    // First strip edge for this site: any pair already stored on one side is
                    // joined first, and then the new endpoints are linked to each other.
                    if (site.firsttime) {
                        //before go into the initialsite connection, make sure ymax and ymin are  connected
                        //at least has one boundary earlier.
                        if (site.xmaxVP != null && site.xmaxVP2 != null) {
                            connectNeigh(site, site.xmaxVP, site.xmaxVP2);
                            connectNeigh(site, site.xmaxVP2, site.xmaxVP);
                            site.numVPEdge++;
                        }
                        if (site.xminVP != null && site.xminVP2 != null) {
                            connectNeigh(site, site.xminVP, site.xminVP2);
                            connectNeigh(site, site.xminVP2, site.xminVP);
                            site.numVPEdge++;
                        }
                        // Replaces the stored side vertices with this edge's endpoints, so later
                        // strip edges link to them.
                        site.xmaxVP = x1 > x2 ? vpA : vpB;
                        site.xminVP = x1 < x2 ? vpA : vpB;
                        connectNeigh(site, site.xmaxVP, site.xminVP);
                        connectNeigh(site, site.xminVP, site.xmaxVP);

                        site.vhm.put(site.xmaxVP, site.xmaxVP);
                        site.vhm.put(site.xminVP, site.xminVP);
                        site.vhm.put(vpA, vpA);
                        site.vhm.put(vpB, vpB);

                        site.numVPEdge++;
                        site.firsttime = false;
                        /*********************************************************************/
                    } else {//ymaxVP and yminVP are already connected
                        if (x1 > x2) {
                            connectNeigh(site, site.xmaxVP, vpA);
                            site.numVPEdge++;

                            connectNeigh(site, vpA, site.xmaxVP);
                            site.numVPEdge++;
                            connectNeigh(site, site.xminVP, vpB);
                            site.numVPEdge++;
                            connectNeigh(site, vpB, site.xminVP);
                        } else {
                            connectNeigh(site, site.xmaxVP, vpB);
                            site.numVPEdge++;

                            connectNeigh(site, vpB, site.xmaxVP);
                            site.numVPEdge++;
                            connectNeigh(site, site.xminVP, vpA);
                            site.numVPEdge++;
                            connectNeigh(site, vpA, site.xminVP);

                        }
                        //在任何情况下，pair of VPs are added.
                        site.vhm.put(site.xmaxVP, site.xmaxVP);
                        site.vhm.put(site.xminVP, site.xminVP);
                        site.vhm.put(vpA, vpA);
                        site.vhm.put(vpB, vpB);
                    }
                }
            } else {//ymaxVP has to be bridged with cornerVp and vpA or vpB
                // Highest or lowest site: its cell reaches the horizontal border nearer to the
                // site. Both corners of that border are added and chained to the right-hand
                // endpoint. For example, with a border from 0 to 10 in y and a site at y 2, the
                // corners are (borderMinX, 0) and (borderMaxX, 0).
                if (!site.vhm.containsKey(vpA) || !site.vhm.containsKey(vpB)) {
                    VoronorPoint cornerptMin = new VoronorPoint(borderMinX, Math.abs(site.getY() - borderMinY) < Math.abs(site.getY() - borderMaxY) ? borderMinY : borderMaxY);
                    VoronorPoint cornerptMax = new VoronorPoint(borderMaxX, Math.abs(site.getY() - borderMinY) < Math.abs(site.getY() - borderMaxY) ? borderMinY : borderMaxY);

                    if ((x1 > x2)) {

                        connectNeigh(site, vpA, cornerptMax);
                        connectNeigh(site, cornerptMax, vpA);
                    } else {
                        connectNeigh(site, vpB, cornerptMax);
                        connectNeigh(site, cornerptMax, vpB);
                    }


                    connectNeigh(site, cornerptMax, cornerptMin);
                    connectNeigh(site, cornerptMin, cornerptMax);

                    site.vhm.put(cornerptMin, cornerptMin);
                    site.vhm.put(cornerptMax, cornerptMax);
                    site.startVP = cornerptMin;
                    // Three links are counted here: endpoint to corner, and corner to corner. The
                    // endpoint pair adds one more below.
                    site.numVPEdge += 3;

                    //add the new VP to site
                    connectNeigh(site, vpA, vpB);
                    connectNeigh(site, vpB, vpA);

                    addVoronioPoints(site, vpA, vpB);
                    site.numVPEdge++;
                }

            }
            if (mydebug && site.getId() == debugid) {
                System.out.println("#of edge=" + site.numVPEdge);
                System.out.println("#of vps=" + site.vhm.size());
                System.out.println("pause initialVPs 1");
            }


        } else if (Math.abs((y1 > y2 ? y1 : y2) - borderMaxY) < 0.0001 && Math.abs((y1 < y2 ? y1 : y2) - borderMinY) < 0.0001) {
            site.touchBoundary = true;

            if (y1 > y2) {
                if (site.ymaxVP == null) {
                    site.ymaxVP = vpA;
                } else {
                    site.ymaxVP2 = vpA;
                }
                if (site.yminVP == null) {
                    site.yminVP = vpB;
                } else {
                    site.yminVP2 = vpB;
                }
            } else {
                if (site.ymaxVP == null) {
                    site.ymaxVP = vpB;
                } else {
                    site.ymaxVP2 = vpB;
                }
                if (site.yminVP == null) {
                    site.yminVP = vpA;
                } else {
                    site.yminVP2 = vpA;
                }
            }
            if (!site.touchYmax) {//A\B around VP on ymax
                site.touchYmax = true;
            } else {//two sitelines are around the area of a a line.for example, in the left of a site.
                site.touchSameBoundary = true;
                site.touchYmaxTwice = true;
            }
            if (!site.touchYmin) {
                site.touchYmin = true;
            } else {
                site.touchSameBoundary = true;
                site.touchYminTwice = true;
            }

            //around A | B
            //complicated cases
            if (!site.xmaxPoint && !site.xminPoint) {//at least
                //one Voro Point is added.Make sure don't connect AyminVP with ymaxVP
                //different from a site touching a corner.
                if (!site.vhm.containsKey(vpA) || !site.vhm.containsKey(vpB)) {
                    if (site.firsttime) {
                        //before go into the initialsite connection, make sure ymax and ymin are  connected
                        //at least has one boundary earlier.
                        if (site.ymaxVP != null && site.ymaxVP2 != null) {
                            connectNeigh(site, site.ymaxVP, site.ymaxVP2);
                            connectNeigh(site, site.ymaxVP2, site.ymaxVP);
                            site.numVPEdge++;
                        }
                        if (site.yminVP != null && site.yminVP2 != null) {

                            connectNeigh(site, site.yminVP, site.yminVP2);
                            connectNeigh(site, site.yminVP2, site.yminVP);
                            site.numVPEdge++;
                        }
                        // Replaces the stored top and bottom vertices with this edge's endpoints,
                        // so later strip edges link to them.
                        site.ymaxVP = y1 > y2 ? vpA : vpB;
                        site.yminVP = y1 < y2 ? vpA : vpB;
                        connectNeigh(site, site.ymaxVP, site.yminVP);
                        connectNeigh(site, site.yminVP, site.ymaxVP);
                        site.vhm.put(site.ymaxVP, site.ymaxVP);
                        site.vhm.put(site.yminVP, site.yminVP);
                        site.vhm.put(vpA, vpA);
                        site.vhm.put(vpB, vpB);

                        site.numVPEdge++;
                        site.firsttime = false;//mark it negative.
                        /*********************************************************************/
                    } else {//ymaxVP and yminVP are already connected
                        // Later strip edges link each new endpoint to the stored vertex on the
                        // same border, top with top and bottom with bottom.
                        if (y1 > y2) {
                            connectNeigh(site, site.ymaxVP, vpA);
                            site.numVPEdge++;
                            connectNeigh(site, vpA, site.ymaxVP);
                            site.numVPEdge++;
                            connectNeigh(site, site.yminVP, vpB);
                            site.numVPEdge++;
                            connectNeigh(site, vpB, site.yminVP);
                        } else {
                            connectNeigh(site, site.ymaxVP, vpB);
                            site.numVPEdge++;
                            connectNeigh(site, vpB, site.ymaxVP);
                            site.numVPEdge++;
                            connectNeigh(site, site.yminVP, vpA);
                            site.numVPEdge++;
                            connectNeigh(site, vpA, site.yminVP);

                        }
                        //在任何情况下，pair of VPs are added.
                        site.vhm.put(site.ymaxVP, site.ymaxVP);
                        site.vhm.put(site.yminVP, site.yminVP);
                        site.vhm.put(vpA, vpA);
                        site.vhm.put(vpB, vpB);
                    }
                }
            } else {//ymaxVP has to be bridged with cornerVp and vpA or vpB

                // Leftmost or rightmost site: both corners of the vertical border nearer to the
                // site are added, and the top endpoint is linked to the top corner.
                if (!site.vhm.containsKey(vpA) || !site.vhm.containsKey(vpB)) {
                    VoronorPoint cornerptMax = new VoronorPoint(Math.abs(site.getX() - borderMinX) < Math.abs(site.getX() - borderMaxX) ? borderMinX : borderMaxX, borderMaxY);
                    VoronorPoint cornerptMin = new VoronorPoint(Math.abs(site.getX() - borderMinX) < Math.abs(site.getX() - borderMaxX) ? borderMinX : borderMaxX, borderMinY);

                    if (y1 > y2) {

                        connectNeigh(site, vpA, cornerptMax);
                        connectNeigh(site, cornerptMax, vpA);


                    } else {
                        connectNeigh(site, vpB, cornerptMax);
                        connectNeigh(site, cornerptMax, vpB);
                    }


                    // The x order of the endpoints is also stored, so the x-side checks can later
                    // use them.
                    site.xmaxVP = x1 > x2 ? vpA : vpB;
                    site.xminVP = x1 < x2 ? vpA : vpB;

                    connectNeigh(site, cornerptMax, cornerptMin);
                    connectNeigh(site, cornerptMin, cornerptMax);

                    site.vhm.put(cornerptMin, cornerptMin);
                    site.vhm.put(cornerptMax, cornerptMax);
                    site.startVP = cornerptMin;
                    site.numVPEdge += 3;

                    //add the new VP to site
                    connectNeigh(site, vpA, vpB);
                    connectNeigh(site, vpB, vpA);

                    addVoronioPoints(site, vpA, vpB);
                    site.numVPEdge++;
                }
            }


            if (mydebug && site.getId() == debugid) {
                System.out.println("#of edge=" + site.numVPEdge);
                System.out.println("#of vps=" + site.vhm.size());
                System.out.println("pause initialVPs 2");
            }
        } else {//middle polygon ,nomatter where the polygons are

            // An ordinary segment counts as one link. Each endpoint is then tested against all
            // four borders before the pair is linked and merged into vhm.
            site.numVPEdge++;
            checkXmax(vpA, site);
            checkXmax(vpB, site);
            checkXmin(vpA, site);
            checkXmin(vpB, site);
            checkYmax(vpA, site);
            checkYmax(vpB, site);
            checkYmin(vpA, site);
            checkYmin(vpB, site);

            connectNeigh(site, vpA, vpB);
            connectNeigh(site, vpB, vpA);
            addVoronioPoints(site, vpA, vpB);
            if (mydebug && site.getId() == debugid) {
                System.out.println("#of edge=" + site.numVPEdge);
                System.out.println("#of vps=" + site.vhm.size());
                System.out.println("pause initialVPs 3");
            }

        }
        // Any border contact, and any extreme-point flag even without contact, marks the site as
        // special and records it.
        if (site.touchBoundary || site.touchSameBoundary || site.touchXmax
                || site.touchXmin || site.touchYmax || site.touchYmin ||
                site.xmaxPoint || site.xminPoint || site.ymaxPoint || site.yminPoint) {
            site.special = true;
            specialSits.put(site.getId(), site);
        }

    }

    /**
     * Handles a vertex lying on the right border. The first right-border vertex of a site either
     * just marks its first border contact or, when other borders were already touched, links the
     * vertex to the corner that the cell must wrap around. A second right-border vertex only sets
     * the Twice flags and makes it the starting vertex.
     */
    public void checkXmax(VoronorPoint vp, Site site) {
        if (Math.abs(vp.getX() - borderMaxX) < threshold) {//threshold
            if (site.xmaxVP == null) {
                site.xmaxVP = vp;
            } else {
                site.xmaxVP2 = vp;
            }
            if (mydebug && site.getId() == debugid) {
                System.out.println("pause_Xmax");
            }

            if (!site.touchXmax) {//this is indeed xmax.
                site.touchXmax = true;
                if (!site.touchBoundary) {//so first time this site touching boundaries.
                    site.touchBoundary = true;
                } else {// this is not the first time.at least one xmax or other boundaries are touched.
                    //经考虑，这种情况不存在两次是Xmax
                    if (site.touchYmax && site.touchYmin) {//the site is around the
                        //line parallel with the x axes, pass the space either in the left region
                        //or right region.


                        if (!site.touchXmin) {
                            VoronorPoint conerVP;
                            if (((site.getY() - borderMaxY) > (site.getY() - borderMinY))) {
                                conerVP = new VoronorPoint(borderMaxX, borderMinY);
                            } else {
                                conerVP = new VoronorPoint(borderMaxX, borderMaxY);
                            }
                            connectCorn(vp, site, conerVP);
                            //must go right and NOT change the order//
                        } else {//around A\B,
                            // Compares ymaxVP's distance to the right border with its distance to
                            // the left border. With a border from 0 to 10 in x and ymaxVP at x 7,
                            // 10 - 7 - 7 = -4 < 0, so ymaxVP is nearer the right border and the
                            // top-right corner is added. ymaxVP is always stored before touchYmax
                            // is set.
                            if ((borderMaxX - site.ymaxVP.getX()
                                    - (site.ymaxVP.getX() - borderMinX
                            )) < 0) {
                                //the left region go left.the right regoin go right.
                                VoronorPoint conerVP = new VoronorPoint(borderMaxX, borderMaxY);
                                connectCorn(vp, site, conerVP);


                            }

                        }
                    }
                    // Only the top border was touched so far, so the outline turns through the
                    // top-right corner.
                    if (site.touchYmax && !site.touchYmin) {// 入口在Xmax，通往上面，也就是shorter side in the right
                        //only one xmin.so right side is shorter
                        if (!site.touchXmin) {
                            VoronorPoint conerVP = new VoronorPoint(borderMaxX, borderMaxY);
                            connectCorn(vp, site, conerVP);
                        } else {
                            if ((borderMaxX - site.ymaxVP.getX()
                                    - (site.ymaxVP.getX() - borderMinX
                            )) < 0) {
                                VoronorPoint conerVP = new VoronorPoint(borderMaxX, borderMaxY);
                                connectCorn(vp, site, conerVP);

                            }

                        }
                    }
                    // Only the bottom border was touched so far, so the outline turns through the
                    // bottom-right corner. When the left border was also touched, it does so only
                    // if yminVP lies nearer the right border.
                    if (site.touchYmin && !site.touchYmax) {
                        if (!site.touchXmin) {
                            //corner to the next corner
                            VoronorPoint conerVP = new VoronorPoint(borderMaxX, borderMinY);
                            connectCorn(vp, site, conerVP);
                        } else {//only one Xmin in A\B
                            if ((borderMaxX - site.yminVP.getX()
                                    - (site.yminVP.getX() - borderMinX
                            )) < 0) {
                                //the left region go left.the rigth region go right.

                                VoronorPoint conerVP = new VoronorPoint(borderMaxX, borderMinY);
                                connectCorn(vp, site, conerVP);

                            }
                        }
                    }
                    // Extreme-point site that touched the left border but has no top or bottom
                    // vertex: both corners on the horizontal border nearer to the site are added,
                    // with vp linked to the right one.
                    if (site.touchXmin && site.ymaxVP == null && site.yminVP == null
                            && (site.ymaxPoint || site.yminPoint)) {//this is a special case contains xmax/xmin +ymax/ymin+touchxmin
                        VoronorPoint cornerpt1 = new VoronorPoint(borderMinX, Math.abs(site.getY() - borderMinY) < Math.abs(site.getY() - borderMaxY) ? borderMinY : borderMaxY);
                        VoronorPoint cornerpt2 = new VoronorPoint(borderMaxX, Math.abs(site.getY() - borderMinY) < Math.abs(site.getY() - borderMaxY) ? borderMinY : borderMaxY);

                        connectNeigh(site, vp, cornerpt2);
                        connectNeigh(site, cornerpt2, vp);
                        connectNeigh(site, cornerpt2, cornerpt1);
                        connectNeigh(site, cornerpt1, cornerpt2);

                        site.vhm.put(cornerpt1, cornerpt1);
                        site.vhm.put(cornerpt2, cornerpt2);
                        site.startVP = cornerpt1;
                        site.numVPEdge += 3;
                    }
                }
            } else {//if it has been the xmax boundary, start Voro Point.
                // The site has touched the right border before, so this vertex becomes the
                // outline's starting vertex.
                site.touchSameBoundary = true;
                site.touchXmaxTwice = true;
                site.startVP = vp;

                site.numVPEdge++;
            }


        }
    }

    /**
     * Handles a vertex on the top border, the y counterpart of checkXmax. The corner chosen
     * depends on which vertical borders the site already touched.
     */
    public void checkYmax(VoronorPoint vp, Site site) {
        if (Math.abs(vp.getY() - borderMaxY) < threshold) {
            if (site.ymaxVP == null) {
                site.ymaxVP = vp;
            } else {
                site.ymaxVP2 = vp;
            }
            if (mydebug && site.getId() == debugid) {
                System.out.println("pauseYmax");
            }

            if (!site.touchYmax) {//this is indeed ymax.
                site.touchYmax = true;
                if (!site.touchBoundary) {//so first time this site touching boundaries.
                    site.touchBoundary = true;
                } else {// this is not the first time.at least one xmin or other boundary is touched.
                    if (site.touchXmax && site.touchXmin) {//the site is around the
                        //line parallel with the x axes, pass the space either in the
                        //upper region
                        //or lower region.


                        if (!site.touchYmin) {
                            VoronorPoint conerVP;
                            if (((site.getX() - borderMaxX) > (site.getX() - borderMinX))) {
                                conerVP = new VoronorPoint(borderMinX, borderMaxY);
                            } else {
                                conerVP = new VoronorPoint(borderMaxX, borderMaxY);
                            }
                            connectCorn(vp, site, conerVP);//must go right and NOT change order//
                        } else {//around A\B,
                            // With a border from 0 to 10 in y and xmaxVP at y 8, 10 - 8 - 8 = -6 <
                            // 0, so xmaxVP lies nearer the top and the top-right corner is added.
                            if ((borderMaxY - site.xmaxVP.getY()
                                    - (site.xmaxVP.getY() - borderMinY
                            )) < 0) {

                                VoronorPoint conerVP = new VoronorPoint(borderMaxX, borderMaxY);
                                connectCorn(vp, site, conerVP);


                            }

                        }
                    }
                    //the xmax side is shorter
                    if (site.touchXmax && !site.touchXmin) {//入口在单侧上，通往单侧上，also shorter side
                        //only one xmin.so right side is shorter
                        if (!site.touchYmin) {
                            VoronorPoint conerVP = new VoronorPoint(borderMaxX, borderMaxY);
                            connectCorn(vp, site, conerVP);
                        } else {
                            if ((borderMaxY - site.xmaxVP.getY()
                                    - (site.xmaxVP.getY() - borderMinY
                            )) < 0) {
                                VoronorPoint conerVP = new VoronorPoint(borderMaxX, borderMaxY);
                                connectCorn(vp, site, conerVP);

                            }

                        }
                    }
                    //the xmin side is shorter
                    if (site.touchXmin && !site.touchXmax) {
                        if (!site.touchYmin) {
                            VoronorPoint conerVP = new VoronorPoint(borderMinX, borderMaxY);
                            connectCorn(vp, site, conerVP);
                        } else {//only one Xmin in A\B
                            if ((borderMaxY - site.xminVP.getY()
                                    - (site.xminVP.getY() - borderMinY
                            )) < 0) {
                                //the left region go left.the rigth region go right.

                                VoronorPoint conerVP = new VoronorPoint(borderMinX, borderMaxY);
                                connectCorn(vp, site, conerVP);

                            }
                        }
                    }

                    // Leftmost or rightmost site that touched the bottom border but has no side
                    // vertex: both corners of the nearer vertical border are added, with vp linked
                    // to the top one.
                    if (site.touchYmin && site.xmaxVP == null && site.xminVP == null
                            && (site.xminPoint || site.xmaxPoint)) {//this is a special case
                        //contains xmax/xmin +ymax/ymin+touchxmin
                        VoronorPoint cornerpt1 = new VoronorPoint(Math.abs(site.getX() - borderMinX) < Math.abs(site.getX() - borderMaxX) ? borderMinX : borderMaxX, borderMaxY);
                        VoronorPoint cornerpt2 = new VoronorPoint(Math.abs(site.getX() - borderMinX) < Math.abs(site.getX() - borderMaxX) ? borderMinX : borderMaxX, borderMinY);

                        connectNeigh(site, vp, cornerpt1);
                        connectNeigh(site, cornerpt1, vp);
                        connectNeigh(site, cornerpt2, cornerpt1);
                        connectNeigh(site, cornerpt1, cornerpt2);

                        site.vhm.put(cornerpt1, cornerpt1);
                        site.vhm.put(cornerpt2, cornerpt2);

                        site.startVP = cornerpt2;
                        site.numVPEdge += 3;
                    }
                }
            } else {//if it has been the  boundary, start Voro Point.
                site.touchSameBoundary = true;
                site.touchYmaxTwice = true;

                site.startVP = vp;

                site.numVPEdge++;

            }

        }
    }

    /**
     * Handles a vertex on the bottom border. Its tests use > 0 where checkYmax uses < 0, so a
     * corner is added when the side vertex lies nearer the bottom.
     */
    public void checkYmin(VoronorPoint vp, Site site) {
        if (Math.abs(vp.getY() - borderMinY) < threshold) {
            if (site.yminVP == null) {
                site.yminVP = vp;
            } else {
                site.yminVP2 = vp;
            }
            if (mydebug && site.getId() == debugid) {
                System.out.println("pause_Ymin");
            }

            if (!site.touchYmin) {//this is indeed ymin.
                site.touchYmin = true;
                if (!site.touchBoundary) {//so first time this site touching boundaries.
                    site.touchBoundary = true;
                } else {// this is not the first time.at least one xmin or other boundary is touched.
                    if (site.touchXmax && site.touchXmin) {//the site is around the
                        //line parallel with the x axes, pass the space either in the
                        //upper region
                        //or lower region.


                        if (!site.touchYmax) {
                            VoronorPoint conerVP;
                            if (((site.getX() - borderMaxX) > (site.getX() - borderMinX))) {
                                conerVP = new VoronorPoint(borderMinX, borderMinY);
                            } else {
                                conerVP = new VoronorPoint(borderMaxX, borderMinY);
                            }
                            connectCorn(vp, site, conerVP);//must go right and NOT change order//
                        } else {//around A\B,
                            // With a border from 0 to 10 in y and xmaxVP at y 3, 10 - 3 - 3 = 4 >
                            // 0, so the bottom-right corner is added.
                            if ((borderMaxY - site.xmaxVP.getY()
                                    - (site.xmaxVP.getY() - borderMinY
                            )) > 0) {

                                VoronorPoint conerVP = new VoronorPoint(borderMaxX, borderMinY);
                                connectCorn(vp, site, conerVP);


                            }

                        }
                    }
                    //the xmax side is shorter
                    if (site.touchXmax && !site.touchXmin) {//入口在单侧上，通往单侧上，also shorter side
                        //only one xmin.so right side is shorter
                        if (!site.touchYmax) {
                            VoronorPoint conerVP = new VoronorPoint(borderMaxX, borderMinY);
                            connectCorn(vp, site, conerVP);
                        } else {
                            if ((borderMaxY - site.xmaxVP.getY()
                                    - (site.xmaxVP.getY() - borderMinY
                            )) > 0) {
                                VoronorPoint conerVP = new VoronorPoint(borderMaxX, borderMinY);
                                connectCorn(vp, site, conerVP);

                            }

                        }
                    }
                    //the xmin side is shorter
                    if (site.touchXmin && !site.touchXmax) {
                        if (!site.touchYmax) {
                            VoronorPoint conerVP = new VoronorPoint(borderMinX, borderMinY);
                            connectCorn(vp, site, conerVP);
                        } else {//only one Xmin in A\B
                            if ((borderMaxY - site.xminVP.getY()
                                    - (site.xminVP.getY() - borderMinY
                            )) > 0) {
                                //the left region go left.the rigth region go right.

                                VoronorPoint conerVP = new VoronorPoint(borderMinX, borderMinY);
                                connectCorn(vp, site, conerVP);

                            }
                        }
                    }
                    // Leftmost or rightmost site that touched the top border but has no side
                    // vertex: both corners of the nearer vertical border are added, with vp linked
                    // to the bottom one.
                    if (site.touchYmax && site.xmaxVP == null && site.xminVP == null
                            && (site.xminPoint || site.xmaxPoint)) {//this is a special case
                        //contains xmax/xmin +ymax/ymin+touchxmin
                        VoronorPoint cornerpt1 = new VoronorPoint(Math.abs(site.getX() - borderMinX) < Math.abs(site.getX() - borderMaxX) ? borderMinX : borderMaxX, borderMaxY);
                        VoronorPoint cornerpt2 = new VoronorPoint(Math.abs(site.getX() - borderMinX) < Math.abs(site.getX() - borderMaxX) ? borderMinX : borderMaxX, borderMinY);


                        connectNeigh(site, vp, cornerpt2);
                        connectNeigh(site, cornerpt2, vp);
                        connectNeigh(site, cornerpt2, cornerpt1);
                        connectNeigh(site, cornerpt1, cornerpt2);

                        site.vhm.put(cornerpt1, cornerpt1);
                        site.vhm.put(cornerpt2, cornerpt2);
                        site.startVP = cornerpt1;
                        site.numVPEdge += 3;
                    }
                }
            } else {//if it has been the  boundary, start Voro Point.
                site.touchSameBoundary = true;
                site.touchYminTwice = true;

                site.startVP = vp;

                site.numVPEdge++;
            }


        }
    }

    /**
     * Adds conerVP as a polygon vertex linked to vp in both directions and makes it the starting
     * vertex. The first corner goes to cornerVP and any later one to cornerVP2. The corner's vp1
     * is therefore vp, which orderVP relies on when it bypasses the corner.
     */
    private void connectCorn(VoronorPoint vp, Site site, VoronorPoint conerVP) {
        if (site.cornerVP == null) {
            site.cornerVP = conerVP;
        } else {
            site.cornerVP2 = conerVP;
        }
        connectNeigh(site, vp, conerVP);
        connectNeigh(site, conerVP, vp);
        site.vhm.put(conerVP, conerVP);
        site.startVP = conerVP;
        site.numVPEdge += 2;
    }

    /**
     * Handles a vertex on the left border, the mirror of checkXmax. The corners it adds sit on the
     * left side of the border.
     */
    public void checkXmin(VoronorPoint vp, Site site) {
        if (Math.abs(vp.getX() - borderMinX) < threshold) {
            if (site.xminVP == null) {
                site.xminVP = vp;
            } else {
                site.xminVP2 = vp;
            }
            if (mydebug && site.getId() == debugid) {
                System.out.println("pause_Xmin");
            }
            //sometimes if ymax and ymin are not the beginning lines.
            //xmax is ymax/ymin
            if (!site.touchXmin) {//this is indeed the xmin boundary
                site.touchXmin = true;
                if (!site.touchBoundary) {//so first time this site touching boundaries.
                    site.touchBoundary = true;
                } else {// this is not the first time.at least one other boundaries are touched.
                    if (site.touchYmax && site.touchYmin) {//the site is around the
                        //line parallel with the x axes, pass the space either in the left region
                        //or right region.
                        if (!site.touchXmax) {//only when Xmax is NOT found.
                            //before insert, put in the order.
                            VoronorPoint conerVP;
                            if (((site.getY() - borderMaxY) > (site.getY() - borderMinY))) {
                                conerVP = new VoronorPoint(borderMinX, borderMinY);
                            } else {
                                conerVP = new VoronorPoint(borderMinX, borderMaxY);
                            }
                            connectCorn(vp, site, conerVP);
                            //must go right and NOT change order//
                        }

                        else {//around A\B,
                            // With a border from 0 to 10 in x and ymaxVP at x 7, the test gives -4
                            // < 0, so the top-left corner is linked.
                            if ((borderMaxX - site.ymaxVP.getX()
                                    - (site.ymaxVP.getX() - borderMinX
                            )) < 0) {
                                //the left region go left.the right region go right.
                                VoronorPoint conerVP = new VoronorPoint(borderMinX, borderMaxY);
                                connectCorn(vp, site, conerVP);


                            }

                        }
                    }//两个都访问过＝＝》两个相邻

                    if (site.touchYmax && !site.touchYmin) {//入口在Xmax，通往上面，也就是shorter side in the right
                        //only one xmax.so right side is shorter
                        if (!site.touchXmax) {
                            VoronorPoint conerVP = new VoronorPoint(borderMinX, borderMaxY);
                            connectCorn(vp, site, conerVP);
                        } else {
                            if ((borderMaxX - site.ymaxVP.getX()
                                    - (site.ymaxVP.getX() - borderMinX
                            )) < 0) {
                                VoronorPoint conerVP = new VoronorPoint(borderMinX, borderMaxY);
                                connectCorn(vp, site, conerVP);
                                //the left region go left.the rigth region go right.

                            }

                        }
                    }
                    if (site.touchYmin && !site.touchYmax) {
                        if (!site.touchXmax) {
                            VoronorPoint conerVP = new VoronorPoint(borderMinX, borderMinY);
                            connectCorn(vp, site, conerVP);
                        } else {//only one Xmin in A\B
                            if ((borderMaxX - site.yminVP.getX()
                                    - (site.yminVP.getX() - borderMinX
                            )) < 0) {
                                VoronorPoint conerVP = new VoronorPoint(borderMinX, borderMinY);
                                connectCorn(vp, site, conerVP);
                            }
                        }
                    }
                    // Extreme-point site that touched the right border but has no top or bottom
                    // vertex: both corners on the nearer horizontal border are added, with vp
                    // linked to the left one.
                    if (site.touchXmax && site.ymaxVP == null && site.yminVP == null
                            && (site.ymaxPoint || site.yminPoint)) {//this is a special case
                        //contains xmax/xmin +ymax/ymin+touchxmin
                        VoronorPoint cornerpt1 = new VoronorPoint(borderMinX, Math.abs(site.getY() - borderMinY) < Math.abs(site.getY() - borderMaxY) ? borderMinY : borderMaxY);
                        VoronorPoint cornerpt2 = new VoronorPoint(borderMaxX, Math.abs(site.getY() - borderMinY) < Math.abs(site.getY() - borderMaxY) ? borderMinY : borderMaxY);

                        connectNeigh(site, vp, cornerpt1);
                        connectNeigh(site, cornerpt1, vp);
                        connectNeigh(site, cornerpt2, cornerpt1);
                        connectNeigh(site, cornerpt1, cornerpt2);

                        site.vhm.put(cornerpt1, cornerpt1);
                        site.vhm.put(cornerpt2, cornerpt2);
                        site.startVP = cornerpt2;
                        site.numVPEdge += 3;
                    }
                }
            } else {//if it has been the xmin boundary, start Voro Point.
                // The site has touched the left border before, so this vertex becomes the starting
                // vertex.
                site.touchSameBoundary = true;
                site.touchXminTwice = true;
                site.startVP = vp;

                site.numVPEdge++;
            }


        }
    }

    /**
     * Merges the two new endpoints into vhm. A point with no equal key is simply added. A point
     * whose equal is already stored must first take over the stored copy's link, because each copy
     * carries only the links made when it was created.
     */
    private void addVoronioPoints(Site site, VoronorPoint vpA, VoronorPoint vpB) {
        if (!site.vhm.containsKey(vpA) && !site.vhm.containsKey(vpB)) {
            addNew(site, vpA);
            addNew(site, vpB);
        } else if (site.vhm.containsKey(vpA) && !site.vhm.containsKey(vpB)) {
            replaceOld(site, vpA);
            addNew(site, vpB);
        } else if (!site.vhm.containsKey(vpA) && site.vhm.containsKey(vpB)) {
            replaceOld(site, vpB);
            addNew(site, vpA);
        } else if (site.vhm.containsKey(vpA) && site.vhm.containsKey(vpB)) {
            replaceOld(site, vpA);
            replaceOld(site, vpB);

        }

    }

    private void addNew(Site site, VoronorPoint vp) {
        site.vhm.put(vp, vp);
    }

    /**
     * Order matters here: transferConnection reads the stored copy through vhm.get, so it must run
     * before that copy is removed.
     */
    private void replaceOld(Site site, VoronorPoint vp) {
        //put pair neighbors from newVP to old VP
        transferConnection(site, vp);
        //delete old VP
        site.vhm.remove(vp);
        //add newVp
        addNew(site, vp);
    }

    //it is possible that vp2 is still NULL
    private void checkError(Site site, VoronorPoint vp) {
        // A stored vertex is expected to have exactly one link at this point. Anything else is
        // only reported, and only when mydebug is on.
        if ((site.vhm.get(vp).vp1 == null && site.vhm.get(vp).vp2 == null) || (site.vhm.get(vp).vp1 != null && site.vhm.get(vp).vp2 != null)) {
            if (mydebug == true) {
                System.out.println(" one of neighs and only one of the neights  should be  null");
                System.out.println(" codes later on will fix the probllem. NO worries");
            }
        }

    }

    private void transferConnection(Site site, VoronorPoint vp) {//怎么知道vp里面的基站ID,vp里面已经有了new-edge，vp里面没有old-edge的信息
        //这里跟前面count均为近似值。
        checkError(site, vp);
        // Fills the new vertex's free slot with the stored copy's single neighbour. A neighbour
        // equal to the link already held would repeat the same segment, so the slot is cleared
        // again in that case.
        if (vp.vp1 == null) {
            vp.vp1 = site.vhm.get(vp).vp1 == null ? site.vhm.get(vp).vp2 : site.vhm.get(vp).vp1;
            //make sure the added new vp is not same as old vp
            if (vp.vp1.equals(vp.vp2)) {
                vp.vp1 = null;
            }
        } else {
            vp.vp2 = site.vhm.get(vp).vp1 == null ? site.vhm.get(vp).vp2 : site.vhm.get(vp).vp1;
            if (vp.vp2.equals(vp.vp1)) {
                vp.vp2 = null;
            }
        }
    }

    /**
     * Drawing hooks with empty bodies: the plotting calls that reach them have no effect.
     */
    void openpl() {
    }

    void circle(double x2, double y2, double radius) {
    }

    void range(double xmin, double ymin, double xmax, double ymax) {
    }

    void out_vertex(Site v) {
    }

    /**
     * Never draws after generateVoronoi, which sets plot to false and debug to true.
     */
    void out_site(Site s) {
        if ((!triangulate & plot & !debug)) {
            circle(s.getX(), s.getY(), cradius);
        }
    }

    void out_triple(Site s1, Site s2, Site s3) {
    }


    /**
     * Builds a square box 10% larger than the longer span and centred on the sites. For example,
     * dx 100 and dy 50 give d 110, so x widens by 5 on each side and y by 30. cradius is 1/350 of
     * the box width.
     */
    void plotinit() {
        double dy, dx;

        dy = ymax - ymin;
        dx = xmax - xmin;
        double d = (dx > dy ? dx : dy) * 1.1;
        pxmin = xmin - (d - dx) / 2.0;
        pxmax = xmax + (d - dx) / 2.0;
        pymin = ymin - (d - dy) / 2.0;
        pymax = ymax + (d - dy) / 2.0;
        cradius = (pxmax - pxmin) / 350.0;
        openpl();
        range(pxmin, pymin, pxmax, pymax);
    }

    //这里只输出了，有限的tempedge！
    void clip_line(Edge e) {
        double x1 = 0, x2 = 0, y1 = 0, y2 = 0;

        // These first hold the two sites' coordinates, only to measure the distance between them.
        x1 = e.reg[0].getX();
        x2 = e.reg[1].getX();
        y1 = e.reg[0].getY();
        y2 = e.reg[1].getY();

        //if the distance between the two points this line was created from is
        //less than minDistanceBetweenSites, the line is skipped
        if ((Math.sqrt(((x2 - x1) * (x2 - x1)) + ((y2 - y1) * (y2 - y1)))) < minDistanceBetweenSites) {
            return;
        }

        //四个范围参数的function是指：bisector要么在某块Rectangle内部（至少一个端点），要么过该块（两个端点，都是该块上调点）。适用于：产生的bisector是线段。

        pxmin = borderMinX;
        pxmax = borderMaxX;
        pymin = borderMinY;
        pymax = borderMaxY;

        Site s1, s2;

        // Orders the known endpoints so that s1 is the end clipped against the lower bound and s2
        // the end clipped against the upper bound in the code below. For a == 1 with b >= 0 the ep
        // slots are taken in reverse.
        if (e.a == 1.0 && e.b >= 0.0) {
            s1 = e.ep[1];
            s2 = e.ep[0];
        } else {
            s1 = e.ep[0];
            s2 = e.ep[1];
        }


        // Here the line is x = c - b*y. Each end starts at the border or at the known endpoint if
        // that lies inside. Example: a 1, b 0.5, c 5 with a border from 0 to 10 and no endpoints
        // gives (5,0) to (0,10).
        if (e.a == 1.0) // vertical
        {
            y1 = pymin;

            if (s1 != null && s1.getY() > pymin) {
                y1 = s1.getY();
            }
            if (y1 > pymax) {
                y1 = pymax;
            }
            x1 = e.c - e.b * y1;
            y2 = pymax;
            if (s2 != null && s2.getY() < pymax) {
                y2 = s2.getY();
            }
            if (y2 < pymin) {
                y2 = pymin;
            }
            x2 = e.c - e.b * y2;
            // Both ends beyond the same side means the segment lies entirely outside the border,
            // so nothing is emitted.
            if (((x1 > pxmax) & (x2 > pxmax)) | ((x1 < pxmin) & (x2 < pxmin))) {
                return;
            }
            // When b is 0, x is the constant c for both ends. A value outside the range would
            // already have returned above, so these divisions are never reached with b equal to 0.
            if (x1 > pxmax) {
                x1 = pxmax;
                y1 = (e.c - x1) / e.b;
            }
            if (x1 < pxmin) {
                x1 = pxmin;
                y1 = (e.c - x1) / e.b;
            }
            if (x2 > pxmax) {
                x2 = pxmax;
                y2 = (e.c - x2) / e.b;
            }
            if (x2 < pxmin) {
                x2 = pxmin;
                y2 = (e.c - x2) / e.b;
            }
        } else // NOT vertical
        {
            // Here the line is y = c - a*x with b == 1. x is clamped first and y follows. A
            // horizontal line, with a equal to 0, can reach the divisions below only when both
            // ends are outside, which already returned.
            x1 = pxmin;
            if (s1 != null && s1.getX() > pxmin) {
                x1 = s1.getX();
            }
            if (x1 > pxmax) {
                x1 = pxmax;
            }
            y1 = e.c - e.a * x1;


            x2 = pxmax;
            if (s2 != null && s2.getX() < pxmax) {
                x2 = s2.getX();
            }
            if (x2 < pxmin) {
                x2 = pxmin;
            }
            y2 = e.c - e.a * x2;
            if (((y1 > pymax) & (y2 > pymax)) | ((y1 < pymin) & (y2 < pymin))) {
                return;
            }
            if (y1 > pymax) {
                y1 = pymax;
                x1 = (e.c - y1) / e.a;
            }
            if (y1 < pymin) {
                y1 = pymin;
                x1 = (e.c - y1) / e.a;
            }
            if (y2 > pymax) {
                y2 = pymax;
                x2 = (e.c - y2) / e.a;
            }
            if (y2 < pymin) {
                y2 = pymin;
                x2 = (e.c - y2) / e.a;
            }
        }

        // e.reg supplies the two sites on either side of the segment.
        pushGraphEdge(x1, y1, x2, y2, e.reg);

    }

    /**
     * Runs the sweep. Sites and vertex events are processed in order of y and then x until both
     * are exhausted, and then every bisector still on the front is clipped to the border. Always
     * returns true.
     */
    boolean voronoi(boolean triangulate) {
        Site newintstar = null;

        PQinitialize();
        // The first sorted site starts the sweep without a bisector. The sentinels stand for its
        // region through leftreg and rightreg.
        bottomsite = nextone();
        out_site(bottomsite);
        boolean retval = ELinitialize();

        if (!retval) {
            return false;
        }

        Site newsite = nextone();
        while (true) {
            /*
             * This loop keeps going till all points are processed, which
             * is when no more elements are in the priority queue, and the future site
             * is set to null.
             */
            if (!PQempty()) {
                newintstar = PQ_min();
            }
            else{
                newintstar = null;
            }

            // A site event is handled first when it comes before the earliest vertex event by y,
            // or by x when the y values are equal.
            if (newsite != null && (newintstar == null || newsite.getY() < newintstar.getY()
                    || newsite.getY() == newintstar.getY()
                    && newsite.getX() < newintstar.getX())) { /* new site is smallest */
                out_site(newsite);
                // The new site splits the region above it. Its bisector with that region's site
                // goes into the front as a le and a re halfedge, placed between lbnd and rbnd.
                Halfedge lbnd = ELleftbnd(newsite);
                Halfedge rbnd = ELright(lbnd);
                Site bot = rightreg(lbnd);
                Edge e = bisect(bot, newsite);
                Halfedge bisector = HEcreate(e, le);
                ELinsert(lbnd, bisector);
                Site p;
                // lbnd's old pending vertex is no longer valid, so it is dequeued and replaced by
                // the meeting point with the new le halfedge.
                if ((p = intersect(lbnd, bisector)) != null) {
                    PQdelete(lbnd);
                    PQinsert(lbnd, p, dist(p, newsite));
                }
                lbnd = bisector;
                bisector = HEcreate(e, re);
                ELinsert(lbnd, bisector);
                if ((p = intersect(bisector, rbnd)) != null) {
                    PQinsert(bisector, p, dist(p, newsite));
                }
                newsite = nextone();
            } else if (!PQempty()) { /* intersection is smallest */
                // Vertex event: lbnd and rbnd meet at v, so both of their edges end there and both
                // leave the front. A new bisector between the outer sites, bot and top, takes
                // their place.
                Halfedge lbnd = PQextractmin();
                Halfedge llbnd = ELleft(lbnd);
                Halfedge rbnd = ELright(lbnd);
                Halfedge rrbnd = ELright(rbnd);
                Site bot = leftreg(lbnd);
                Site top = rightreg(rbnd);
                out_triple(bot, top, rightreg(lbnd));
                Site v = lbnd.vertex;
                makevertex(v);
                endpoint(lbnd.ELedge, lbnd.ELpm, v);
                endpoint(rbnd.ELedge, rbnd.ELpm, v);
                ELdelete(lbnd);
                PQdelete(rbnd);
                ELdelete(rbnd);
                int pm = le;
                // Swapping keeps reg[0] the lower site in the new edge, and pm records the swap so
                // that the halfedge still faces the right side.
                if (bot.getY() > top.getY()) {
                    Site temp = bot;
                    bot = top;
                    top = temp;
                    pm = re;
                }
                Edge e = bisect(bot, top);
                Halfedge bisector = HEcreate(e, pm);
                ELinsert(llbnd, bisector);
                // The new edge starts at v on the side opposite the halfedge's own side.
                endpoint(e, re - pm, v);
                deref(v);
                Site p;
                // The new halfedge may meet its neighbours, so their future vertices are queued
                // with offsets measured from bot.
                if ((p = intersect(llbnd, bisector)) != null) {
                    PQdelete(llbnd);
                    PQinsert(llbnd, p, dist(p, bot));
                }
                if ((p = intersect(bisector, rrbnd)) != null) {
                    PQinsert(bisector, p, dist(p, bot));
                }
            } else {
                break;
            }
        }

        // Halfedges still on the front belong to edges with at least one open end. clip_line
        // stretches those ends to the border before emitting them.
        for (Halfedge lbnd = ELright(ELleftend); lbnd != ELrightend;
                lbnd = ELright(lbnd)) {
            Edge e = lbnd.ELedge;
            clip_line(e);
        }

        return true;
    }



    /********************************************
    Delaunay系统分界线
     ********************************************/

    Site nextone() {
        Site s;
        // Returns null once every sorted site has been handed out, which tells the sweep loop that
        // no site events remain.
        if (siteidx < nsites) {
            s = sites[siteidx];
            siteidx += 1;
            return (s);
        } else {
            return (null);
        }

    }

    /**
     * Copies x1, y1, x2 and y2 of the current edge into x4, which needs at least four slots, and
     * advances the cursor. Returns false once the list is exhausted.
     */
    boolean getNext(double[] x4) {
        if (iteratorEdges == null) {
            return false;
        }
        x4[0] = iteratorEdges.getX1();
        x4[1] = iteratorEdges.getY1();
        x4[2] = iteratorEdges.getX2();
        x4[3] = iteratorEdges.getY2();
        iteratorEdges = iteratorEdges.next;
        return true;
    }

    /**
     * Makes two passes over the linked list, one to count and one to fill. The array is ordered
     * from the newest edge to the oldest.
     */
    public GraphEdge[] getAllVoronoiEdges() {
        GraphEdge edge = allEdges;
        int count = 0;
        while (edge != null) {

            edge = edge.next;
            count++;
        }
        GraphEdge[] edges = new GraphEdge[count];
        edge = allEdges;
        count = 0;
        while (edge != null) {
            edges[count] = edge;
            edge = edge.next;
            count++;
        }

        return edges;
    }

    /**
     * For each site, repairs corner vertices left by double border contacts and then merges nearby
     * open vertex ends until vhm holds numVPEdge vertices, one per link of a closed outline. It
     * then sorts the vertices, drops adjacent near-duplicates and appends them to orderedVPAL in
     * boundary order.
     */
    public void orderVP(Site[] sites) {

        for (int i = 0; i < sites.length; i++) {
            if (i > 6000 && i < 7000) {
                System.out.print("," + i);
            }
            Site currentSite = sites[i];
            if (mydebug && currentSite.getId() == debugid) {
                System.out.println("#of edge=" + currentSite.numVPEdge);
                System.out.println("#of vps=" + currentSite.vhm.size());
                System.out.println("pause_order");
            }
            //after all processing above, there might be two parallel lines at boundaries ,
            //one VP connects with its neighbor.
            if (currentSite.touchSameBoundary && currentSite.cornerVP != null) {
                // When the site touched a side border and a horizontal border twice each, the
                // corner is bypassed: its vp1, the border vertex connectCorn attached, is linked
                // directly to its vp2. The corner is then removed and its two links are
                // subtracted.
                if (currentSite.touchXminTwice && currentSite.touchYminTwice) {
                    if (currentSite.cornerVP.vp1.vp1 != null) {
                        currentSite.cornerVP.vp1.vp2 = currentSite.cornerVP.vp2;
                    } else {
                        currentSite.cornerVP.vp1.vp1 = currentSite.cornerVP.vp2;
                    }
                    currentSite.startVP = currentSite.cornerVP.vp1;	 //this shall be the start point
                    currentSite.vhm.remove(currentSite.cornerVP);
                    currentSite.numVPEdge -= 2;
                } else if (currentSite.touchXminTwice && currentSite.touchYmaxTwice) {
                    if (currentSite.cornerVP.vp1.vp1 != null) {
                        currentSite.cornerVP.vp1.vp2 = currentSite.cornerVP.vp2;
                    } else {
                        currentSite.cornerVP.vp1.vp1 = currentSite.cornerVP.vp2;
                    }
                    currentSite.startVP = currentSite.cornerVP.vp1;	 //this shall be the start point
                    currentSite.vhm.remove(currentSite.cornerVP);
                    currentSite.numVPEdge -= 2;
                } else if (currentSite.touchXmaxTwice && currentSite.touchYmaxTwice) {
                    if (currentSite.cornerVP.vp1.vp1 != null) {
                        currentSite.cornerVP.vp1.vp2 = currentSite.cornerVP.vp2;
                    } else {
                        currentSite.cornerVP.vp1.vp1 = currentSite.cornerVP.vp2;
                    }
                    currentSite.startVP = currentSite.cornerVP.vp1;	 //this shall be the start point
                    currentSite.vhm.remove(currentSite.cornerVP);
                    currentSite.numVPEdge -= 2;
                } else if (currentSite.touchXmaxTwice && currentSite.touchYminTwice) {
                    if (currentSite.cornerVP.vp1.vp1 != null) {
                        currentSite.cornerVP.vp1.vp2 = currentSite.cornerVP.vp2;
                    } else {
                        currentSite.cornerVP.vp1.vp1 = currentSite.cornerVP.vp2;
                    }
                    currentSite.startVP = currentSite.cornerVP.vp1;	 //this shall be the start point
                    currentSite.vhm.remove(currentSite.cornerVP);
                    currentSite.numVPEdge -= 2;
                } else {
                    // Otherwise the corner is moved to the opposite border when a second vertex
                    // exists on its own border. For example, a corner at (borderMaxX, y) with
                    // xmaxVP2 set becomes (borderMinX, y) and keeps only its vp1 link.
                    if (Math.abs(currentSite.cornerVP.getX() - borderMaxX) < 0.0001 && currentSite.xmaxVP2 != null) {
                        //the only corner needs to change,anyway
                        VoronorPoint substitue = new VoronorPoint(borderMinX, currentSite.cornerVP.getY());
                        substitue.vp1 = currentSite.cornerVP.vp1;
                        //add a new Voronoi of Point ,remove one voronoi Vertex
                        currentSite.vhm.remove(currentSite.cornerVP);
                        currentSite.vhm.put(substitue, substitue);
                        currentSite.startVP = substitue;	//this shall be the start point
                    }
                    if (Math.abs(currentSite.cornerVP.getX() - borderMinX) < 0.0001 && currentSite.xminVP2 != null) {
                        //the only corner needs to change,anyway
                        VoronorPoint substitue = new VoronorPoint(borderMaxX, currentSite.cornerVP.getY());
                        substitue.vp1 = currentSite.cornerVP.vp1;
                        //add a new Voronoi of Point ,remove one voronoi Vertex
                        currentSite.vhm.remove(currentSite.cornerVP);
                        currentSite.vhm.put(substitue, substitue);
                        currentSite.startVP = substitue;	//this shall be the start point
                    }
                    if (Math.abs(currentSite.cornerVP.getY() - borderMinY) < 0.0001 && currentSite.yminVP2 != null) {
                        VoronorPoint substitue = new VoronorPoint(currentSite.cornerVP.getX(), borderMaxY);
                        substitue.vp1 = currentSite.cornerVP.vp1;
                        currentSite.vhm.remove(currentSite.cornerVP);
                        currentSite.vhm.put(substitue, substitue);
                        currentSite.startVP = substitue;	//this shall be the start point
                    }
                    if (Math.abs(currentSite.cornerVP.getY() - borderMaxY) < 0.0001 && currentSite.ymaxVP2 != null) {
                        VoronorPoint substitue = new VoronorPoint(currentSite.cornerVP.getX(), borderMinY);
                        substitue.vp1 = currentSite.cornerVP.vp1;
                        currentSite.vhm.remove(currentSite.cornerVP);
                        currentSite.vhm.put(substitue, substitue);
                        currentSite.startVP = substitue;	//this shall be the start point
                    }
                }
            }


            // Each pass pairs every vertex with every other. For example, 5 vertices give 5 * 4 /
            // 2 = 10 pairs. The pairs are sorted with VPmergePairs' ordering, and the first pair
            // whose first vertex still has a free link is merged, which removes one vertex.
            while (currentSite.numVPEdge != currentSite.vhm.size()) {
                //sort all distance pairs selected from the currentSite
                Object[] tempVPs = currentSite.vhm.values().toArray();
                int size = tempVPs.length;
                VPmergePairs[] vpmergePairs = new VPmergePairs[size * (size - 1) / 2];

                //GETTING ALL PARIRING POINTS DISTANCE

                int count = 0;
                for (int k = 0; k < tempVPs.length; k++) {
                    for (int j = k + 1; j < tempVPs.length; j++) {
                        VoronorPoint vp1 = (VoronorPoint) tempVPs[k];
                        VoronorPoint vp2 = (VoronorPoint) tempVPs[j];
                        double distance = getDistance(vp1, vp2);
                        boolean CanBeMerged = true;
                        // A vertex that already has both links has no free slot to take over a
                        // neighbour.
                        if (vp1.vp1 != null && vp1.vp2 != null) {
                            CanBeMerged = false;
                        }
                        vpmergePairs[count] = new VPmergePairs(vp1, vp2, distance, CanBeMerged);
                        count++;
                    }
                }
                Arrays.sort(vpmergePairs);
                VoronorPoint pointsToMerge1 = null,
                        pointsToMerge2 = null;
                for (int k = 0; k < vpmergePairs.length; k++) {
                    if (vpmergePairs[k].CanBeMergeed == true) {
                        pointsToMerge1 = vpmergePairs[k].vp1;
                        pointsToMerge2 = vpmergePairs[k].vp2;
                        break;
                    }
                }
                currentSite.vhm.remove(pointsToMerge1);
                currentSite.vhm.remove(pointsToMerge2);
                // pointsToMerge1's free slot takes pointsToMerge2's one neighbour (vp2 when its
                // vp1 is null, vp1 otherwise). That neighbour's back link is turned from
                // pointsToMerge2 to pointsToMerge1, and pointsToMerge2 stays out of vhm.
                if (pointsToMerge1.vp1 == null) {
                    if (pointsToMerge2.vp1 == null) {
                        pointsToMerge1.vp1 = pointsToMerge2.vp2;
                        currentSite.vhm.remove(pointsToMerge2.vp2);
                        if (pointsToMerge2.vp2.vp1.equals(pointsToMerge2)) {
                            pointsToMerge2.vp2.vp1 = pointsToMerge1;
                        } else {
                            pointsToMerge2.vp2.vp2 = pointsToMerge1;
                        }
                        // The neighbour is removed and put again so that vhm holds the relinked
                        // object.
                        currentSite.vhm.put(pointsToMerge2.vp2, pointsToMerge2.vp2);
                    } else {
                        pointsToMerge1.vp1 = pointsToMerge2.vp1;
                        currentSite.vhm.remove(pointsToMerge2.vp1);

                        if (pointsToMerge2.vp1.vp1.equals(pointsToMerge2)) {
                            pointsToMerge2.vp1.vp1 = pointsToMerge1;
                        } else {
                            pointsToMerge2.vp1.vp2 = pointsToMerge1;
                        }

                        currentSite.vhm.put(pointsToMerge2.vp1, pointsToMerge2.vp1);
                    }
                } else {
                    if (pointsToMerge2.vp1 == null) {
                        pointsToMerge1.vp2 = pointsToMerge2.vp2;
                        currentSite.vhm.remove(pointsToMerge2.vp2);
                        if (pointsToMerge2.vp2.vp1.equals(pointsToMerge2)) {
                            pointsToMerge2.vp2.vp1 = pointsToMerge1;
                        } else {
                            pointsToMerge2.vp2.vp2 = pointsToMerge1;
                        }
                        currentSite.vhm.put(pointsToMerge2.vp2, pointsToMerge2.vp2);
                    } else {
                        pointsToMerge1.vp2 = pointsToMerge2.vp1;
                        currentSite.vhm.remove(pointsToMerge2.vp1);

                        if (pointsToMerge2.vp1.vp1.equals(pointsToMerge2)) {
                            pointsToMerge2.vp1.vp1 = pointsToMerge1;
                        } else {
                            pointsToMerge2.vp1.vp2 = pointsToMerge1;
                        }
                        currentSite.vhm.put(pointsToMerge2.vp1, pointsToMerge2.vp1);
                    }
                }
                currentSite.vhm.put(pointsToMerge1, pointsToMerge1);
            }

            //re-generate coordinate arrays
            Object[] vpts = currentSite.vhm.values().toArray();
            VoronorPoint[] vps = new VoronorPoint[vpts.length];
            for (int kk = 0; kk < vps.length; kk++) {
                vps[kk] = (VoronorPoint) vpts[kk];
            }
            Arrays.sort(vps);
            //重新加回去的点与原来的点都一样，所以，这里再跑一下两个点如果重合，合并为一个。
            ArrayList<VoronorPoint> vpal = new ArrayList<VoronorPoint>();
            for (int j = 0; j < vpts.length; j++) {
                if (j < vpts.length - 1) {
                    if (Math.abs(vps[j].getX() - vps[j + 1].getX()) > threshold || Math.abs(vps[j].getY() - vps[j + 1].getY()) > threshold) {
                        vpal.add(vps[j]);
                    }
                } else {
                    vpal.add(vps[j]);

                }
            }



            //start to link them by SORTINGS
            int addedCount = 0;
            VoronorPoint startVP = vpal.get(0);
            currentSite.orderedVPAL.add(startVP);
            startVP.added = true;
            addedCount++;
            // The loop stops one vertex short. The vertex that is left over is appended after the
            // loop to close the outline.
            while (addedCount != vpal.size() - 1) {
                for (int j = 1; j < vpal.size(); j++) {
                    VoronorPoint candidateVP = vpal.get(j);
                    int[] products = new int[vpal.size() - 1];
                    int count = 0;
                    for (int k = 0; k < vpal.size(); k++) {
                        if (k != j) {
                            // Example: current (0,0) and candidate (1,0), with others (1,1) and
                            // (0,1): both give -1, so (1,0) is accepted as the next vertex.
                            products[count] = checkProduct(startVP, candidateVP, vpal.get(k));
                            count++;
                        }
                    }
                    boolean beAdded = true;

                    // a candidate is next when all other points lie on the same side of startVP->candidateVP
                    ArrayList<Integer> productsEx0 = new ArrayList<Integer>();
                    for (int m = 0; m < products.length; m++) {
                        if (products[m] != 0) {
                            productsEx0.add(products[m]);
                        }
                    }

                    for (int k = 1; k < productsEx0.size(); k++) {

                        // The values compared here are autoboxed -1 and 1. Integer's cache returns
                        // the same objects for them, so != works as a value test.
                        if (productsEx0.get(k) != productsEx0.get(0)) {
                            beAdded = false;
                            break;
                        }

                    }
                    if (beAdded && !candidateVP.added) {
                        startVP = candidateVP;
                        currentSite.orderedVPAL.add(startVP);
                        addedCount++;
                        candidateVP.added = true;
                        break;
                    }

                }
            }


            // Appends the one vertex the loop left unplaced.
            for (int kk = 0; kk < vpal.size(); kk++) {
                if (!vpal.get(kk).added) {
                    currentSite.orderedVPAL.add(vpal.get(kk));
                    break;
                }
            }
        }


    }

    private double getDistance(VoronorPoint vp1, VoronorPoint vp2) {
        return Math.sqrt((vp1.getX() - vp2.getX()) * (vp1.getX() - vp2.getX()) + (vp1.getY() - vp2.getY()) * (vp1.getY() - vp2.getY()));
    }


    /**
     * Gives the sign of (flag - start) × (candidate - start) as -1, 0 or 1. Double.compare orders
     * -0.0 below 0.0, so both zeros are tested to map either one to 0.
     */
    private int checkProduct(VoronorPoint startVP, VoronorPoint candidateVP, VoronorPoint flagVP) {
        int flag = 0;
        double product = (flagVP.getX() - startVP.getX()) * (candidateVP.getY() - startVP.getY()) - (candidateVP.getX() - startVP.getX()) * (flagVP.getY() - startVP.getY());
        int negativeZero = Double.compare(product, -0.0);
        int positiveZero = Double.compare(product, 0.0);
        if (negativeZero == 0 || positiveZero == 0) {
            flag = 0;
        } else {
            flag = Double.compare(product, 0.0);
        }
        return flag;
    }

    /**
     * Only reports, and only under mydebug, when vp has no free link left.
     */
    private void checkOneIsAvailable(VoronorPoint vp) {
        if (vp.vp1 != null && vp.vp2 != null) {
            if (mydebug == true) {
                System.out.println("one neigh should be available");
            }
        }
    }

    /**
     * Euclidean distance between the first two entries of pairVP.
     */
    private double getDistance(VoronorPoint[] pairVP) {
        return Math.sqrt((pairVP[0].getX() - pairVP[1].getX()) * (pairVP[0].getX() - pairVP[1].getX()) + (pairVP[0].getY() - pairVP[1].getY()) * (pairVP[0].getY() - pairVP[1].getY()));
    }

    /**
     * Links in one direction only, so every caller calls it twice to connect a pair. vp1 is filled
     * first, then vp2. A vertex whose two slots are full hands the link to
     * removeCornerandReconnect.
     */
    private void connectNeigh(Site site, VoronorPoint vp, VoronorPoint vpNeigh) {
        checkOneIsAvailable(vp);
        if (vp.vp1 == null) {//the first available neighbor
            vp.vp1 = vpNeigh;
        } else if (vp.vp2 == null) {//only one VP exists at beginning.
            vp.vp2 = vpNeigh;
        }//a well defined  polygon cannot get inside this else.
        //an ill defined polygon can get inside here,as a corner site is chosen
        //to test all edges again.new neighbor VP should be checked TO TAKE PLACE of the boundary line
        // one fatal case is : The polygon is fully put in one corner Voronoi region.
        else {

            removeCornerandReconnect(site, vp, vpNeigh);
            if (mydebug) {
                System.out.println("error here");
            }
        }
    }

    /**
     * Drops an existing neighbour on the same vertical line as vpNeigh (x within 0.0001) or the
     * same horizontal line (y within 0.001), removes it from vhm, then retries the link if a slot
     * was freed. The
     * coordinates are read first, so clearing vp1 does not disturb the later checks.
     */
    private void removeCornerandReconnect(Site site, VoronorPoint vp, VoronorPoint vpNeigh) {
        double x1 = vp.vp1.getX(), x2 = vp.vp2.getX(), y1 = vp.vp1.getY(), y2 = vp.vp2.getY(),
                x = vpNeigh.getX(), y = vpNeigh.getY();

        if (Math.abs(x1 - x) < 0.0001) {
            site.vhm.remove(vp.vp1);
            vp.vp1 = null;
            if (mydebug) {
                System.out.println("pause at remove and reconnec");
            }
        }
        if (Math.abs(y1 - y) < 0.001) {
            site.vhm.remove(vp.vp1);
            vp.vp1 = null;
            if (mydebug) {
                System.out.println("pause at remove and reconnec");
            }
        }

        if (Math.abs(x2 - x) < 0.0001) {
            site.vhm.remove(vp.vp2);
            vp.vp2 = null;
            if (mydebug) {
                System.out.println("pause at remove and reconnec");
            }
        }
        if (Math.abs(y2 - y) < 0.001) {
            site.vhm.remove(vp.vp2);
            vp.vp2 = null;
            if (mydebug) {
                System.out.println("pause at remove and reconnec");
            }
        }

        // If no existing neighbour lines up with vpNeigh, no slot is freed and the new link is
        // dropped without a retry.
        if (vp.vp1 == null || vp.vp2 == null) {
            connectNeigh(site, vp, vpNeigh);
        }

    }

    /**
     * 检查一个VorPoint是不是在boundary边界上
     *
     * @param vp
     * @return
     */
    private String checkboiundary(VoronorPoint vp) {
        // Later tests override earlier ones, so the corner (borderMaxX, borderMaxY) is reported as
        // "ymax". When no border matches, the string made by new String() is returned unchanged.
        String s = new String();
        if (Math.abs(vp.getX() - borderMinX) < 0.0001) {
            s = "xmin";
        }
        if (Math.abs(vp.getX() - borderMaxX) < 0.0001) {
            s = "xmax";
        }
        if (Math.abs(vp.getY() - borderMinY) < 0.0001) {
            s = "ymin";
        }
        if (Math.abs(vp.getY() - borderMaxY) < 0.0001) {
            s = "ymax";
        }
        return s;
    }

    public static void main(String[] args) {
        // A fixed seed produces the same ten points on every run. Their coordinates fall in [1,
        // 101) after the float cast.
        Random rand = new Random(630);
        int count = 10;
        Site[] points = new Site[count];
        double x, y;
        double xmin = Double.MAX_VALUE, xmax = -Double.MAX_VALUE,
                ymin = Double.MAX_VALUE, ymax = -Double.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            y = (float) rand.nextDouble() * 100 + 1;
            x = (float) rand.nextDouble() * 100 + 1;
            points[i] = new Site(x, y, i);

            if (x < xmin) {
                xmin = x;
            }
            if (x > xmax) {
                xmax = x;
            }
            if (y < ymin) {
                ymin = y;
            }
            if (y > ymax) {
                ymax = y;
            }
        }
        // Repeats the 0.1 extension that setPoints applies, here only to draw the border
        // rectangle.
        double xextend = xmax - xmin;
        double yextend = ymax - ymin;
        xmin -= xextend * 0.1;
        xmax += xextend * 0.1;
        ymin -= yextend * 0.1;
        ymax += yextend * 0.1;

        VoronoiDiagramGenerator vdg = new VoronoiDiagramGenerator();
        vdg.setPoints(points);

        // orderVP reads the vertices that the generation step built, so it must follow setPoints.
        vdg.orderVP(vdg.sites);

        GraphEdge[] edges = vdg.getAllVoronoiEdges();

        System.out.println(edges.length + "  voronoi edges.  ");
        // The extra slot holds the border rectangle, drawn together with the edges.
        GeneralPath[] trajectories = new GeneralPath[edges.length + 1];

        for (int i = 0; i < edges.length; i++) {
            trajectories[i] = new GeneralPath();
            trajectories[i].moveTo(edges[i].getX1(), edges[i].getY1());
            trajectories[i].lineTo(edges[i].getX2(), edges[i].getY2());
        }
        trajectories[edges.length] = new GeneralPath();
        trajectories[edges.length].moveTo(xmin, ymin);
        trajectories[edges.length].lineTo(xmin, ymax);
        trajectories[edges.length].lineTo(xmax, ymax);
        trajectories[edges.length].lineTo(xmax, ymin);
        trajectories[edges.length].lineTo(xmin, ymin);

        JFrame f2 = new JFrame("Map2");
        Map map2 = new Map();
        f2.getContentPane().add(map2);
        f2.setSize(new Dimension(800, 800));
        f2.setVisible(true);

        Layer layer = map2.addDataLayer(trajectories, 3);
        layer.setDrawColor(Color.BLUE);
        layer.setDefaultLineWidth(2f);
        layer.setDefaultLineWidth(2f);
        map2.setIndicationEnabled(false);
        map2.setIndicationLayer(layer.getId());
    }

}
