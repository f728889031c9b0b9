/*
 * Distance between two items addressed by integer index, plus access to a full matrix where one
 * exists.
 */
package edu.sc.geography.distance;

public interface Distance {


    public float getDist(int a, int b);
    public float[][] getMatrix();

} // Distance
