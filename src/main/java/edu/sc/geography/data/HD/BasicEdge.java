/*
 * Joins two cells into a directed edge. The edge's length is either supplied, looked up in a
 * square matrix indexed by cell ids, or computed as the Euclidean distance between the two cells'
 * synthetic values. Edges order by length, with ties broken by origin id and then destination id,
 * so distinct cell pairs of equal length still get a fixed order.
 */
package edu.sc.geography.data.HD;

import edu.sc.geography.ordering.GenericEdge;
import edu.sc.geography.ordering.GenericOrderableInstance;

public class BasicEdge implements GenericEdge, Comparable {

	private BasicCell org;
	private BasicCell dest;
	private float length;
	private float[][] measurematrix;

	public BasicEdge(BasicCell origin, BasicCell destination) {
		this.org = origin;
		this.dest = destination;

		// The matrix field is still null at this point, so the length always comes from the
		// Euclidean branch; a missing endpoint gives NaN instead.
		if ((origin != null) && (destination != null)) {
			this.length = (float) this.getDistanceBetweenTwoInstances(origin,
					destination);
		} else {
			this.length = Float.NaN;
		}
	}

	public BasicEdge(BasicCell origin, BasicCell destination,
			float[][] measureMatrix) {
		this.org = origin;
		this.dest = destination;
		this.measurematrix = measureMatrix;
		// Cell ids double as matrix row and column indices, so each id must be below the matrix
		// size.
		this.length = measureMatrix[origin.getId()][destination.getId()];
	}

	public BasicEdge(BasicCell origin, BasicCell destination, float len) {
		this.org = origin;
		this.dest = destination;
		this.length = len;
	}

	public BasicEdge(BasicCell origin, BasicCell destination, float len,
			float[][] measureMatrix) {
		this.org = origin;
		this.dest = destination;
		this.measurematrix = measureMatrix;
		this.length = len;
	}

	public GenericOrderableInstance getOrg() {
		return this.org;
	}

	public GenericOrderableInstance getDest() {
		return this.dest;
	}

	public double getLength() {
		return this.length;
	}

	public void setLength(double newlen) {
		// The length is stored as a float, so any precision beyond float is lost.
		this.length = (float) newlen;
	}

	public double getDistanceBetweenTwoInstances(
			GenericOrderableInstance instance1,
			GenericOrderableInstance instance2) {
		if (measurematrix != null) {
			return measurematrix[instance1.getId()][instance2.getId()];
		} else {
			BasicCell c1 = (BasicCell) instance1;
			BasicCell c2 = (BasicCell) instance2;

			int[] dims = c1.getDimensions();
			double sumSqr = 0;
			double val = 0;
			// Loops over the first cell's dimension count and indexes synthetic values by
			// position; for example, (1,2) and (4,6) give sqrt(9+16)=5.
			for (int i = 0; i < dims.length; i++) {
				val = c1.getSyntheticValue(i) - c2.getSyntheticValue(i);
				sumSqr += val * val;
			}

			return (Math.sqrt(sumSqr));
		}
	}

	public int compareTo(Object o) {
		BasicEdge edge = (BasicEdge) o;
		double value = edge.getLength();
		if (this.getLength() < value)
			return -1;
		else if (this.getLength() > value)
			return +1;
		else {// equal
			if (this.org.getId() < edge.getOrg().getId())
				return -1;
			else if (this.org.getId() > edge.getOrg().getId())
				return 1;
			else {
				if (this.dest.getId() < edge.getDest().getId())
					return -1;
				else if (this.dest.getId() > edge.getDest().getId())
					return 1;
				return 0;
			}
		}
	}

	public String toString() {
		return this.org + "->" + this.dest;
	}
}
