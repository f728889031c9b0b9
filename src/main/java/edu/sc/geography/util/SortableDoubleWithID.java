/*
 * Pairs a double sort key with one or two int IDs or an arbitrary object, so records can be sorted
 * by the key and still traced back; ordering uses only the key.
 */
package edu.sc.geography.util;

public class SortableDoubleWithID implements Comparable {
	private int ID;
	private int ID2; //store another ID value if necessary
	/**
	 * Unset keys default to Double.MAX_VALUE, so instances built with the no-argument constructor
	 * sort after any smaller key.
	 */
	private double val = Double.MAX_VALUE;
	private Object obj=null;
	
	public SortableDoubleWithID(){
		
	}
	
	public SortableDoubleWithID(double sortvalue, int id){
		this.ID=id;
		this.val = sortvalue;
	}
	
	public SortableDoubleWithID(double sortvalue, int id, int id2){
		this.ID=id;
		this.ID2=id2;
		this.val = sortvalue;
	}
	
	public void setValueAndID(double sortvalue, int id){
		this.ID=id;
		this.val = sortvalue;
	}

	public void setValueAndID(double sortvalue, int id, int id2){
		this.ID=id;
		this.ID2=id2;
		this.val = sortvalue;
	}
	
	public void setValueAndID(double sortvalue, Object object){
		this.obj = object;
		this.val = sortvalue;
	}
	
	public Object getObject(){
		return this.obj;
	}
	
	public double getVal(){
		return val;
	}
			
	public int getId(){
		return ID;
	}

	public int getID2(){
		return ID2;
	}

	@Override
	public int compareTo(Object o) {
		SortableDoubleWithID sn = (SortableDoubleWithID) o;
		// Uses < and >, so a NaN key compares equal to every value.
		if(val < sn.getVal())
			return -1;
		else if(val > sn.getVal())
			return 1;
		else return 0;
	}
}
