/*
 * Computes a complete-linkage ordering with a split factor from raw coordinate rows. setData wraps
 * each row in a BasicCell and lets GenericCLWithSplit order the cells. It then reads the ordered
 * ids, sorts the cells and rebuilds the points, plus one edge per neighbouring pair whose length
 * is the encoding gap. The getters return these cached results and stay null until setData has
 * run.
 */
package edu.sc.geography.ordering;

import edu.sc.geography.data.DataElement;
import edu.sc.geography.data.HD.BasicCell;
import edu.sc.geography.data.InstanceData;
import edu.sc.geography.util.MathUtil;

import java.util.Arrays;

public class LinearOrderingCLOWithSplit implements LinearOrderingInterface {

    private SimplePoint[] points;
    private int[] ordering;
    private SimpleEdge[] orderredEdges;

    private GenericCLWithSplit clo;


    /**
     * The split factor goes straight to GenericCLWithSplit and also appears in the method name and
     * description.
     */
    public LinearOrderingCLOWithSplit(float splitfactor) {
        clo = new GenericCLWithSplit(splitfactor);
    }

    public void setData(double[][] data) {
        // Rows need at least two columns; columns 0 and 1 are used as x and y.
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
            cells[i] = new BasicCell(i, dims, null, true);
            cells[i].addInstance(new InstanceData(elements, data[i][0], data[i][1], i), true);
        }

        // The cells are passed directly, so the edge list is left to the clustering instead of
        // being built and sorted here.
        clo.setDataInstances(cells);

        GenericOrderableInstance[] orderredPoints = clo.getOrderedPoints();
        ordering = new int[orderredPoints.length];

        for (int i = 0; i < ordering.length; i++) {
            ordering[i] = orderredPoints[i].getId();
        }

        Arrays.sort(cells, 0, cells.length);

        SimpleEdge[] edges = new SimpleEdge[cells.length-1];
        points = new SimplePoint[cells.length];
        // The first cell in sorted order is pinned to encoding 0, so encodings start from zero.
        cells[0].setEncoding(0);

        for (int i = 0; i < cells.length-1; i++) {
            BasicCell p1 = cells[i];
            BasicCell p2 = cells[i+1];

            try {
            	// cells[i] is expected to have id ordering[i] after the sort; a mismatch is only
            	// printed.
            	if( ((p1.getId() != ordering[i]) || (p2.getId() != ordering[i+1]))) {
            		throw new Exception("mis-matched id ...");
            	}
            } catch (Exception ee) {
            	ee.printStackTrace();
            }

            MathUtil.getEuclideanDistance(data[p1.getId()], data[p2.getId()]);

            double x = ((InstanceData)p1.getInstances()[0]).getSpatialLocation().getX();
            double y = ((InstanceData)p1.getInstances()[0]).getSpatialLocation().getY();
            SimplePoint sp1 = new SimplePoint(p1.getId(), x, y);
            points[i] = sp1;
            points[i].setEncoding(p1.getEncoding());

            x = ((InstanceData)p2.getInstances()[0]).getSpatialLocation().getX();
            y = ((InstanceData)p2.getInstances()[0]).getSpatialLocation().getY();
            SimplePoint sp2 = new SimplePoint(p2.getId(), x, y);
            points[i+1] = sp2;
            points[i+1].setEncoding(p2.getEncoding());

            // Length is the encoding gap between neighbours; a negative gap is printed and kept.
            edges[i] = new SimpleEdge(i, sp1, sp2, points[i + 1].getEncoding() - points[i].getEncoding(), null); 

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
    	// Copies encodings in sorted order; index 0 is written twice.
    	double[] encoding = new double[points.length];
    	encoding[0] = 0;
    	for (int i = 0; i < points.length; i++) {
			encoding[i] = points[i].getEncoding();
		}
    	return encoding;
    }

    public String getOrderingMethodName() {
        // Takes the first three characters of the factor's text, e.g. 0.25f gives "0.2" and the
        // name "CLO0.2".
        return "CLO" + ((clo.getSplitFactor()+"").substring(0,3));
    }

    public String getOrderingDesc() {
        return "Complete-Linkage Ordering (factor="+clo.getSplitFactor()+")";
    }

    public SimpleEdge[] getOrderredEdges() {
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
}
