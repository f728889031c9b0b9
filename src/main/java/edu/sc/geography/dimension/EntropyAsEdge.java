/*
 * Represents an edge between two dimensions, weighted by the entry at their ids in a shared
 * matrix. Length, the starting key and compareTo all use that weight, so sorted edges run from
 * lowest to highest entry.
 */
package edu.sc.geography.dimension;

import edu.sc.geography.data.Sortable;
import edu.sc.geography.ordering.GenericEdge;
import edu.sc.geography.ordering.GenericOrderableInstance;

public class EntropyAsEdge implements GenericEdge, Sortable {

	private DimensionAsInstance org;
	private DimensionAsInstance dest;
	private double entropy;
	private double key;
	private double[][] entropies;
	
	public EntropyAsEdge(double[][] entropies, DimensionAsInstance o, DimensionAsInstance d) {
		
		this.entropies = entropies;
		this.org = o;
		this.dest = d;
		// The value is copied once here. Later changes to the array affect
		// getDistanceBetweenTwoInstances but not this edge's length.
		this.entropy = this.entropies[org.getId()][dest.getId()];
		
		// The key starts equal to the length. setKey changes it without affecting compareTo.
		this.key = getLength();
	}
	
	public GenericOrderableInstance getOrg() {
		return org;
	}

	public GenericOrderableInstance getDest() {
		return dest;
	}

	public double getLength() {
		return entropy;
	}
	
	private double getEntropy() {
		return entropy;
	}

	public double getDistanceBetweenTwoInstances(GenericOrderableInstance org,	GenericOrderableInstance dest) {
		// Looks up any pair of instances, not just this edge's endpoints. Both must be
		// DimensionAsInstance with in-range ids.
		return entropies[((DimensionAsInstance) org).getId()][((DimensionAsInstance) dest).getId()];
	}

	public double getKey() {
		return key;
	}

	public void setKey(double k) {
		key = k;
	}
	
	public String toString() {
		return org.getName()+"--"+dest.getName()+":"+getEntropy();
	}

	/**
	 * For example, a length of 0.3 against 0.5 gives -1, and equal lengths give 0.
	 */
	public int compareTo(Object o) {
		if (getLength() < ((GenericEdge)o).getLength())
			return -1;
		else if (getLength() > ((GenericEdge)o).getLength())
			return 1;
		else
			return 0;
	}

}
