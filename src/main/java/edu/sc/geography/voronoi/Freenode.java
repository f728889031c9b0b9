/*
 * Chain node whose only field links to the next Freenode.
 */
package edu.sc.geography.voronoi;

class Freenode {
        Freenode nextfree;

};
