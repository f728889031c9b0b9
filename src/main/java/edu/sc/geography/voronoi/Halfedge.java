/*
 * Record linking neighbouring Halfedges, an Edge, a Site and a PQnext chain.
 */
package edu.sc.geography.voronoi;

class Halfedge {

  Halfedge ELleft, ELright;
  Edge ELedge;
  int ELrefcnt;        // Reference count.
  int ELpm;
  Site vertex;
  double ystar;
  Halfedge PQnext;
    
}
