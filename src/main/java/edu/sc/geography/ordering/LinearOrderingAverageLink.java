/*
 * Computes an average-link linear ordering of points from either a pairwise distance matrix or raw
 * coordinate rows. Both entry methods wrap every point in a BasicCell with a fresh chain-info
 * object and build one BasicEdge per unordered pair. They sort the edges, hand them to a shared
 * GenericAverageLink and then call deriveOrdering. deriveOrdering reads the ordered ids, sorts the
 * cells, and rebuilds the points and the edges between consecutive points, whose lengths are
 * encoding differences. The getters return these cached results, so they are null or stale until a
 * set method has run.
 */
package edu.sc.geography.ordering;

import edu.sc.geography.data.DataElement;
import edu.sc.geography.data.HD.BasicCell;
import edu.sc.geography.data.HD.BasicEdge;
import edu.sc.geography.data.InstanceData;

import java.util.Arrays;

public class LinearOrderingAverageLink implements LinearOrderingInterface {

    private SimplePoint[] points;
    private int[] ordering;
    private SimpleEdge[] orderredEdges;

    /**
     * Holds the most recent clustering; it is reused on every call to a set method.
     */
    private GenericAverageLink alo = new GenericAverageLink();


    /**
     * The matrix must be square with one row per point; points, if given, supplies x and y per
     * row, otherwise each location is random in [0, 1).
     */
    public void setDistanceMatrix(float[][] matrix, double[][] points) {

        // Invalid input returns at once and leaves earlier results in place.
        if((matrix == null) || (matrix.length < 1)  || (matrix.length != matrix[0].length)) {
            return;
        }

        // convert float matrix to BasicCell array
        BasicCell[] cells = new BasicCell[matrix.length];
        for( int i=0; i < cells.length; i++ ) {
            // Cells carry no data dimensions here; distances reach the edges only through the
            // matrix passed to each BasicEdge.
            cells[i] = new BasicCell( i, new int[0], null, true );
            if(points == null) {
                cells[i].addInstance(new InstanceData( new DataElement[0], Math.random(), Math.random(), i ), true);
            } else {
                cells[i].addInstance(new InstanceData( new DataElement[0], points[i][0], points[i][1], i ), true);
            }
        }

        // add cells as points and create initial cluster descriptions
        GenericOrderableInstanceInfo pinfo = null;
        GenericOrderableInstance p = null;
        int count = 0;
        int n = cells.length;

        // One edge per unordered pair, n(n-1)/2 in all, e.g. 6 for n = 4.
        BasicEdge [] edges = new BasicEdge[(n-1)*n/2];

        // last element
        p = cells[n-1];
        p.setInfoObject( null );
        pinfo = new GenericOrderableInstanceInfo( p );
        pinfo.chain = new GenericChain ( p );
        p.setInfoObject( pinfo );

        for (int i = 0; i < (n-1); i++ ) {
            p = cells[i];
            // The old info object is cleared before a new one is built, so state from an earlier
            // run is discarded.
            p.setInfoObject( null );
            pinfo = new GenericOrderableInstanceInfo( p );
            pinfo.chain = new GenericChain( p );
            p.setInfoObject( pinfo );

            // Create initial edge list
            for( int k = i+1; k < n; k++ ) {
                edges[count] = new BasicEdge(cells[i], cells[k], matrix);
                count++;
            }
        }

        // Edges are sorted by BasicEdge's natural order before the clustering consumes them.
        Arrays.sort(edges);

        alo.setEdges(edges, n);
        deriveOrdering(cells);
    }

    /**
     * Each row needs at least two columns; columns 0 and 1 become the spatial location and all
     * columns become data elements, so edges are built from the cells' data, not from a matrix.
     */
    public void setData(double[][] data) {
        if(data == null || data.length < 1 || data[0].length < 2) return;

        // convert double matrix to BasicCell array
        BasicCell[] cells = new BasicCell[data.length];
        int[] dims = new int[data[0].length];
        for(int i=0; i<dims.length; i++) {
            dims[i] = i;
        }

        DataElement[] elements = new DataElement[dims.length];
        for (int i = 0; i < cells.length; i++) {
            for(int d=0; d<dims.length; d++) {
                elements[d] = new DataElement(data[i][d]);
            }
            cells[i] = new BasicCell( i, dims, null, true );
            cells[i].addInstance(new InstanceData( elements, data[i][0], data[i][1], i ), true);
        }

        // add cells as points and create initial cluster descriptions
        int n = cells.length;
        GenericOrderableInstanceInfo pinfo = null;
        GenericOrderableInstance p = null;
        int count = 0;

        BasicEdge[] edges = new BasicEdge[(n - 1) * n / 2];

        // last element
        p = cells[n - 1];
        p.setInfoObject(null);
        pinfo = new GenericOrderableInstanceInfo(p);
        pinfo.chain = new GenericChain(p);
        p.setInfoObject(pinfo);

        for (int i = 0; i < (n - 1); i++) {
            p = cells[i];
            p.setInfoObject(null);
            pinfo = new GenericOrderableInstanceInfo(p);
            pinfo.chain = new GenericChain(p);
            p.setInfoObject(pinfo);

            // Create initial edge list
            for (int k = i + 1; k < n; k++) {
                edges[count] = new BasicEdge(cells[i], cells[k]);
                count++;
            }
        }

        Arrays.sort(edges);

        alo.setEdges(edges, n);
        deriveOrdering(cells);
    }


    /**
     * Derive the A-LO key and ordering from given cells.
     */
    private void deriveOrdering(BasicCell[] cells) {
        // ordering[i] becomes the id of the i-th point in the clustering's sequence.
        GenericOrderableInstance[] orderredPoints = alo.getOrderedPoints();
        ordering = new int[orderredPoints.length];

        for (int i = 0; i < ordering.length; i++) {
            ordering[i] = orderredPoints[i].getId();
        }

        // After sorting by BasicCell's natural order, cells[i] is expected to carry id
        // ordering[i]; the check below prints any mismatch to standard error and carries on.
        Arrays.sort(cells, 0, cells.length);
        SimpleEdge[] edges = new SimpleEdge[cells.length-1];
        points = new SimplePoint[cells.length];

        for (int i = 0; i < cells.length-1; i++) {
            BasicCell p1 = cells[i];
            BasicCell p2 = cells[i+1];

            try {
            	if(((p1.getId() != ordering[i]) || (p2.getId() != ordering[i+1]))) {
            		throw new Exception("mis-matched id ...");
            	}
            } catch (Exception ee) {
            	ee.printStackTrace();
            }

            double x = ((InstanceData)p1.getInstances()[0]).getSpatialLocation().getX();
            double y = ((InstanceData)p1.getInstances()[0]).getSpatialLocation().getY();
            SimplePoint sp1 = new SimplePoint(p1.getId(), x, y);
            points[i] = sp1;
            points[i].setEncoding(cells[i].getEncoding());

            x = ((InstanceData)p2.getInstances()[0]).getSpatialLocation().getX();
            y = ((InstanceData)p2.getInstances()[0]).getSpatialLocation().getY();
            SimplePoint sp2 = new SimplePoint(p2.getId(), x, y);
            points[i+1] = sp2;
            points[i+1].setEncoding(cells[i+1].getEncoding());

            // Edge length is the encoding gap between neighbours; a negative gap is printed as a
            // warning and kept.
            edges[i] = new SimpleEdge(i, sp1, sp2, p2.getEncoding() - p1.getEncoding(), null); 

            try {
            	if(edges[i].getLength() < 0) {
            		throw new Exception("Edge length is less than zero!???");
            	}
            } catch (Exception ee) {
            	ee.printStackTrace();
            }
        }

        // Replaced only after the whole loop completes.
        orderredEdges = edges;
    }

    public int[] getOrderingResult() {
        return ordering;
    }

    public double[] getEncodingResult() {
    	// Copies each point's encoding in sorted order; the explicit zero at index 0 is
    	// overwritten by the loop.
    	double[] encoding = new double[points.length];
    	encoding[0] = 0;
    	for (int i = 0; i < points.length; i++) {
			encoding[i] = points[i].getEncoding();
		}
    	return encoding;
    }

    public String getOrderingMethodName() {
        return "ALO";
    }

    public String getOrderingDesc() {
        return "Average-Link Ordering";
    }

    public SimpleEdge[] getOrderredEdges() {
    	// Null means no ordering has been derived yet.
    	if(ordering == null)    	
    		return null;

        try {
        	// A count mismatch is only reported; the edges are still returned.
        	if(orderredEdges.length != (ordering.length-1)) {
        		throw new Exception("not all points orderred !?!");
        	}
        } catch (Exception ee) {
        	ee.printStackTrace();
        }

        return orderredEdges;
    }

    public SimplePoint[] getOrderredPoints() {
    	if((ordering == null) || (points == null)) 
    		return null;

        try {
        	if(orderredEdges.length != (ordering.length-1)) {
        		throw new Exception("not all points orderred !?!");
        	}
        } catch (Exception ee) {
        	ee.printStackTrace();
        }
    	
        return points;
    }
    
    public GenericEdge[] getTreeEdges() {
    	// Returns the linkage edges recorded by GenericAverageLink, not the consecutive-pair
    	// edges.
    	return alo.getAverageLinkEdges();
    }
}
