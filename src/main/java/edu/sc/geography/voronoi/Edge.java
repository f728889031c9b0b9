/*
 * Plain edge record: three doubles, two two-slot Site arrays, a number and a deleted flag.
 */
package edu.sc.geography.voronoi;

class Edge {

    double a, b, c;
    Site[] ep;
    Site[] reg;
    int edgenbr;

    boolean deleted;


    Edge() {
        ep = new Site[2];
        reg = new Site[2];
        deleted = false;
    }
}
