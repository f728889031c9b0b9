/*
 * Holds an int sort key with two int IDs or an object, ordered only by the key; setVal and setID2
 * let a holder be re-keyed in place.
 */
package edu.sc.geography.util;

/**
 * Order, Sort and search via an integer value, and save an ID value.
 *
 */
public class SortableIntegerWithID implements Comparable {
	private int ID;
	private int ID2;
	/**
	 * Defaults to Integer.MAX_VALUE, so a holder never given a key sorts at the end.
	 */
	private int val = Integer.MAX_VALUE;
	private Object obj=null;
	
	public SortableIntegerWithID(){
		
	}
	
	public SortableIntegerWithID(int sortvalue, int id){
		this.ID=id;
		this.val = sortvalue;
	}
	
	public void setValueAndID(int sortvalue, int id){
		this.ID=id;
		this.val = sortvalue;
	}

	public void setValueAndID(int sortvalue, int id, int id2){
		this.ID=id;
		this.ID2=id2;
		this.val = sortvalue;
	}
	
	public void setValueAndID(int sortvalue, Object object){
		this.obj = object;
		this.val = sortvalue;
	}
	
	public Object getObject(){
		return this.obj;
	}
	
	public void setVal(int sortvalue){
		this.val = sortvalue;
	}
	
	public int getVal(){
		return val;
	}
			
	public int getId(){
		return ID;
	}
	
	public int getID2(){
		return ID2;
	}
	
	public void setID2(int id2){
		this.ID2 = id2;
	}
	
	@Override
	public int compareTo(Object o) {
		SortableIntegerWithID sn = (SortableIntegerWithID) o;
		// Comparing with < and > avoids the overflow that subtracting keys such as -2 and
		// Integer.MAX_VALUE would cause.
		if(val < sn.getVal())
			return -1;
		else if(val > sn.getVal())
			return 1;
		else return 0;
	}
}
