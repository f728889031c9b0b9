/*
 * Pairs a Comparable key with int IDs and orders by that key; the constructor and setValueAndID
 * store Strings, while setVal accepts any Comparable.
 */
package edu.sc.geography.util;

/**
 * Order, Sort and search via a string value, and save an ID value.
 *
 */
public class SortableStringWithID implements Comparable {
	private int ID;
	private Comparable val=null;
	private int ID2;
	
	public SortableStringWithID(String sortvalue, int id){
		this.ID=id;
		this.val = sortvalue;
	}
	
	public void setValueAndID(String sortvalue, int id){
		this.ID=id;
		this.val=sortvalue;
	}
	
	public Comparable getVal(){
		return val;
	}
	
	public void setVal(Comparable v){
		this.val=v;
	}
	
	public int getId(){
		return ID;
	}

	public void setID2(int id2){
		this.ID2 = id2;
	}
	
	public int getID2(){
		return ID2;
	}

	@Override
	public int compareTo(Object o) {
		SortableStringWithID sn = (SortableStringWithID) o;
		// Delegates to the key's own compareTo, so both keys must be non-null and of mutually
		// comparable types.
		return val.compareTo(sn.getVal());
	}
}
