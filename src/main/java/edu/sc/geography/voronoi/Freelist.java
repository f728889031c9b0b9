package edu.sc.geography.voronoi;

/**
 * The list head, plus the node size kept with it.
 */
class Freelist {
  Freenode head;   // Points to the freelist head.
  int nodesize;
}
