/*
 * List cell pairing one Freenode with the next cell.
 */
package edu.sc.geography.voronoi;

class FreeNodeArrayList {
  Freenode memory;
  FreeNodeArrayList next;           // Null-terminated list.
  
}
