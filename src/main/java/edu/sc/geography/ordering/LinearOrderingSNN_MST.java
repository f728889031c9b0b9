/*
 * Orders multi-column rows with GenericSNN and exposes the order, the per-point encodings and the
 * edges between consecutive points. setData wraps each row in a BasicCell keyed by its row index
 * and passes the cells to the snn component. It records the returned ids as the ordering, then
 * sorts the cells and links each adjacent pair into SimplePoint and SimpleEdge arrays. All getters
 * depend on fields set only by setData, so it has to be called first; getEncodingResult assumes
 * points exists.
 */
package edu.sc.geography.ordering;

import edu.sc.geography.data.DataElement;
import edu.sc.geography.data.HD.BasicCell;
import edu.sc.geography.data.InstanceData;
import edu.sc.geography.util.MathUtil;

import java.util.Arrays;

/**
 * The wrapper for orderring using Generic SNN 
 */
public class LinearOrderingSNN_MST implements LinearOrderingInterface {

	/**
	 * Points in sorted-cell order with their cells' encodings; written only by setData.
	 */
	private SimplePoint[] points;
	/**
	 * Row indices in the order produced by the snn component.
	 */
	private int[] ordering;
	/**
	 * Edge i runs from points[i] to points[i+1], so there are points.length - 1 edges.
	 */
	private SimpleEdge[] orderredEdges;

	/**
	 * the core snn component
	 */
	private GenericSNN snn;
	
	/**
	 * constructor
	 * 
	 * @param nn, number of neighbors to consider for snn
	 */
	public LinearOrderingSNN_MST(int nn) {
		snn = new GenericSNN(nn);
		// Fixed in the constructor, so it applies to every later setData call.
		snn.considerSplit = false;
	}
	
	/**
	 * set the input data 
	 * 
	 * @param data, original input data 
	 */
	@Override
	public void setData(double[][] data) {
		// Columns 0 and 1 supply x and y, hence the two-column minimum; other input leaves the
		// fields unchanged.
		if (data != null && data.length >= 1 && data[0].length >= 2) {
			BasicCell[] cells = new BasicCell[data.length];
			
			// All columns take part, so dims is {0, 1, ..., d-1}.
			int dims[] = new int[data[0].length];
			for (int i = 0; i < dims.length; i++) {
				dims[i] = i;
			}
			
			DataElement[] elements = new DataElement[dims.length];
			
			for (int i = 0; i < cells.length; i++) {
				for (int d = 0; d < dims.length; d++) {
					elements[d] = new DataElement(data[i][d]);
				}
				// Cell id is the row index; later code uses it to index data and compare with
				// ordering.
				cells[i] = new BasicCell(i, dims, null, true);
				cells[i].addInstance(new InstanceData(elements, data[i][0], data[i][1], i), true);
			}

			snn.setDataInstances(cells, data);
			GenericOrderableInstance[] orderredPoints = snn.getOrderedPoints();
			
			ordering = new int[orderredPoints.length];
			for (int i = 0; i < ordering.length; i++) {
				// ordering[i] is the row index the snn component put at position i.
				ordering[i] = orderredPoints[i].getId();
			}		
			
			// sort the cells according to their encodings, for post processings
			Arrays.sort(cells, 0, cells.length);
			// With one row this array is empty and the loop below is skipped.
			SimpleEdge[] edges = new SimpleEdge[cells.length - 1];
			points = new SimplePoint[cells.length];
			
			BasicCell p1, p2;
			SimplePoint sp1, sp2;
			double x, y;
			
			for (int i = 0; i < cells.length - 1; i++) {
				p1 = cells[i];
				p2 = cells[i + 1];
				
				try {
					// A sorted cell that disagrees with ordering at the same position is only
					// printed; processing continues with the sorted cells.
					if (p1.getId() != ordering[i] || p2.getId() != ordering[i + 1]) {
						throw new Exception("mis-matched id ...");
					}
				} catch (Exception ee) {
					ee.printStackTrace();
				}
					
				MathUtil.getEuclideanDistance(data[p1.getId()], data[p2.getId()]);
				
				// x and y are columns 0 and 1 of the row, taken from the cell's first instance.
				x = ((InstanceData) p1.getInstances()[0]).getSpatialLocation().getX();
				y = ((InstanceData) p1.getInstances()[0]).getSpatialLocation().getY();
				
				sp1 = new SimplePoint(p1.getId(), x, y);
				points[i] = sp1;
				points[i].setEncoding(p1.getEncoding());

				x = ((InstanceData) p2.getInstances()[0]).getSpatialLocation().getX();
				y = ((InstanceData) p2.getInstances()[0]).getSpatialLocation().getY();
				
				sp2 = new SimplePoint(p2.getId(), x, y);				
				// The next pass overwrites points[i+1] with a new object, so adjacent edges share
				// a cell but not a SimplePoint object.
				points[i + 1] = sp2;
				points[i + 1].setEncoding(p2.getEncoding());

				// the edge length is the difference of the encodings of adjacent cells
				edges[i] = new SimpleEdge(i, sp1, sp2, p2.getEncoding() - p1.getEncoding(), null);
				
				// A negative length means the encodings decrease along the sorted cells; it is
				// printed and the edge is still stored.
				try {
					if (edges[i].getLength() < 0) {
						throw new Exception("Edge length is less than zero!???");
					}
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}
			
			// The field is assigned only once the whole array is built.
			orderredEdges = edges;
		}
	}

	/**
	 * get the orderring results 
	 */
	@Override
	public int[] getOrderingResult() {		
		return ordering;
	}

	@Override
	public double[] getEncodingResult() {
		// Encodings follow points order, which is sorted-cell order, not row order.
		double[] encoding = new double[points.length];
		encoding[0] = 0;
		for (int i = 0; i < points.length; i++) {
			encoding[i] = points[i].getEncoding();
		}
		return encoding;
	}
	
	/**
	 * get the ordering method name
	 */
	@Override
	public String getOrderingMethodName() {
		return "SNN_MST";
	}

	/**
	 * the descriptions for ordering
	 */
	@Override
	public String getOrderingDesc() {
		return "Shared Nearest Neighbor Ordering (" + getOrderingMethodName() + ")";
	}
	
	/**
	 * get the orderred edges
	 * 
	 * @return SimpleEdge[]
	 */
	public SimpleEdge[] getOrderredEdges() {
		// Returns null until setData has produced an ordering.
		if (ordering == null) {
			return null;
		}
	
		try {
			// The length check only prints; the edges are returned regardless.
			if (orderredEdges.length != ordering.length - 1) {
				throw new Exception("not all points orderred !?!");
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
			
		return orderredEdges;
	}
	
	/**
	 * get the orderred points
	 *
	 * @return SimplePoint[]
	 */
	public SimplePoint[] getOrderredPoints() {

		// Null until setData has set both arrays.
		if (ordering == null || points == null) {
			return null;
		}

		try {
			if (orderredEdges.length != ordering.length - 1) {
				throw new Exception("not all points orderred !?!");
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}

		return points;
	}	
	
}
