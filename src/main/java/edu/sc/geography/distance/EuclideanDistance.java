/*
 * Computes each Euclidean distance on demand from two row vectors through MathUtil. No matrix is
 * stored, so getMatrix returns null.
 */
package edu.sc.geography.distance;

import edu.sc.geography.util.MathUtil;

public class EuclideanDistance implements Distance {
    private float[][] data;

    /**
     * The rows are kept by reference, so later edits to them change the results.
     */
    public EuclideanDistance(float[][] dataVectors) {        
        data = dataVectors;
    }

    public float getDist(int a, int b) { 
        float dist = MathUtil.getEuclideanDistance(data[a], data[b]);
        return dist;
        
    }
    
    public float[][] getMatrix() {
          return null;
    }

    
} // EuclideanDistance
