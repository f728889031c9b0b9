package edu.sc.geography.ordering;

import edu.sc.geography.data.spatial.SpatialEdge;

/**
 * A spatial edge with an id. With a measure matrix, the distance between two points is read from
 * it by point id; otherwise it is their Euclidean distance.
 */
public class SimpleEdge extends SpatialEdge {

	private int id;

	private float[][] measureMatrix;

	public SimpleEdge(int id, SimplePoint org, SimplePoint dest, double length, float[][] measureMatrix) {
		super(org, dest, length);
		this.id = id;
		this.measureMatrix = measureMatrix;
	}

	public double getDistanceBetweenTwoInstances(GenericOrderableInstance instance1, GenericOrderableInstance instance2) {
		if (measureMatrix != null) {
			return measureMatrix[instance1.getId()][instance2.getId()];
		}
		return super.getDistanceBetweenTwoInstances(instance1, instance2);
	}
}
