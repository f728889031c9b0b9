/*
 * A node in the chain built by backtrack, which sets rightNode and the gap before this node.
 */
package edu.sc.geography.ordering;

public class OptimalLeafOrderingLinkedNode {
	public int ID;
	
	public OptimalLeafOrderingLinkedNode leftNode;
	
	public OptimalLeafOrderingLinkedNode rightNode;
	
	public float distanceFromPreviousCluster;
	
	public OptimalLeafOrderingLinkedNode(int n){
		ID = n;
	}
}
