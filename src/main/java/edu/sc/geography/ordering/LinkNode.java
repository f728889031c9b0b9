package edu.sc.geography.ordering;

/**
 * a node of a doubly linked list, compared by its object
 */
public class LinkNode implements Comparable {
	public LinkNode next;
	public LinkNode prev;
	public Object obj;

	public LinkNode(Object ob) {
		obj = ob;
	}

	@Override
	public int compareTo(Object o) {
		// Compares by obj, so obj must be Comparable and o must be a LinkNode.
		return ((Comparable) obj).compareTo(((LinkNode) o).obj);
	}
}
