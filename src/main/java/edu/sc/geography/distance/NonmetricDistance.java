/*
 * Serves distances by lookup in a precomputed dissimilarity matrix held by reference. getDist(a,
 * b) reads row a, column b, so the matrix is not assumed to be symmetric.
 */
package edu.sc.geography.distance;

public class NonmetricDistance implements Distance {
    
    float[][] distanceMatrix;
    
    public NonmetricDistance(float [][] dissimilarity) {
        distanceMatrix = dissimilarity;       
    }
    
    public float getDist(int a, int b) {        
        return distanceMatrix[a][b];        
    }
    
    public float[][] getMatrix() {              
        return distanceMatrix;
    }
} // NonmetricDistance
