/*
 * Computes a complete-linkage linear ordering from either a square distance matrix or coordinate
 * rows. Each entry method builds one BasicCell per point with a new chain-info object and creates
 * a BasicEdge for every unordered pair. It sorts the edges and passes them, with the point count,
 * to the shared GenericCompleteLinkage. deriveOrdering then collects the ordered ids, sorts the
 * cells, and rebuilds the points and neighbour edges, whose lengths are differences of encodings.
 * The getters expose these cached arrays, which remain null until a set method succeeds.
 */
package edu.sc.geography.ordering;

import edu.sc.geography.data.DataElement;
import edu.sc.geography.data.HD.BasicCell;
import edu.sc.geography.data.HD.BasicEdge;
import edu.sc.geography.data.InstanceData;

import java.util.Arrays;

public class LinearOrderingCompleteLinkage implements LinearOrderingInterface {

    private SimplePoint[] points;
    private int[] ordering;
    private SimpleEdge[] orderredEdges;

    private GenericCompleteLinkage clo;


    /**
     * Both constructors leave the result arrays null until a set method runs.
     */
    public LinearOrderingCompleteLinkage() {
        clo = new GenericCompleteLinkage();
    }
    public LinearOrderingCompleteLinkage(float splitfactor) {
        clo = new GenericCompleteLinkage(splitfactor);
    }

    /**
     * The matrix must be square with one row per point; when points is null, each point gets a
     * random location in [0, 1) for the spatial output.
     */
    public void setDistanceMatrix(float[][] matrix, double[][] points) {

        if((matrix == null) || (matrix.length < 1)  || (matrix.length != matrix[0].length)) {
            return;
        }

        // convert float matrix to BasicCell array
        BasicCell[] cells = new BasicCell[matrix.length];
        for( int i=0; i < cells.length; i++ ) {
            // No data dimensions are attached; each BasicEdge gets the matrix for its distances.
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

        // Pair count n(n-1)/2, e.g. 10 edges for n = 5.
        BasicEdge [] edges = new BasicEdge[(n-1)*n/2];

        // last element
        p = cells[n-1];
        p.setInfoObject( null );
        pinfo = new GenericOrderableInstanceInfo( p );
        pinfo.chain = new GenericChain ( p );
        p.setInfoObject( pinfo );

        for (int i = 0; i < (n-1); i++ ) {
            p = cells[i];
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

        // The clustering receives the edge list in BasicEdge's sort order.
        Arrays.sort(edges);

        clo.setEdges(edges, n);
        deriveOrdering(cells);
    }

    public void setData(double[][] data) {
        // Rows need at least two columns; the first two become the location used for the output
        // points.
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
                // Without a matrix, each edge is built from the two cells alone.
                edges[count] = new BasicEdge(cells[i], cells[k]);
                count++;
            }
        }

        Arrays.sort(edges);

        clo.setEdges(edges, n);
        deriveOrdering(cells);
    }


    /**
     * Derive the CLO key and ordering from given cells.
     */
    private void deriveOrdering(BasicCell[] cells) {
        // ordering[i] holds the id at position i of the clustering's sequence.
        GenericOrderableInstance[] orderredPoints = clo.getOrderedPoints();
        ordering = new int[orderredPoints.length];

        for (int i = 0; i < ordering.length; i++) {
            ordering[i] = orderredPoints[i].getId();
        }

        // The loop assumes the sorted cells line up with ordering; any mismatch is printed to
        // standard error and the loop continues.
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

            // Each edge spans one neighbouring pair, and its length is the encoding gap; negative
            // gaps are reported but still stored.
            edges[i] = new SimpleEdge(i, sp1, sp2, p2.getEncoding() - p1.getEncoding(), null); 

            try {
            	if(edges[i].getLength() < 0) {
            		throw new Exception("Edge length is less than zero!???");
            	}
            } catch (Exception ee) {
            	ee.printStackTrace();
            }
        }

        orderredEdges = edges;
    }

    public int[] getOrderingResult() {
        return ordering;
    }

    public double[] getEncodingResult() {
    	// Index 0 is zeroed, then overwritten with the first point's own encoding.
    	double[] encoding = new double[points.length];
    	encoding[0] = 0;
    	for (int i = 0; i < points.length; i++) {
			encoding[i] = points[i].getEncoding();
		}
    	return encoding;
    }

    public String getOrderingMethodName() {
        return "CLO";
    }

    public String getOrderingDesc() {
        return "Complete-Linkage Ordering";
    }

    public SimpleEdge[] getOrderredEdges() {
    	// Null until an ordering has been derived.
    	if(ordering == null)    	
    		return null;

        try {
        	// A mismatch between the edge and ordering counts is only printed; the array is still
        	// returned.
        	if(orderredEdges.length != (ordering.length-1)) {
        		throw new Exception("not all points orderred !?!");
        	}
        } catch (Exception ee) {
        	ee.printStackTrace();
        }

        return orderredEdges;
    }

    public SimplePoint[] getOrderredPoints() {
    	// Also null when the points were never built.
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
    	// These are the linkage edges recorded by GenericCompleteLinkage, not the neighbour edges
    	// from getOrderredEdges.
    	return clo.getCompleteLinkageEdges();
    }
}
