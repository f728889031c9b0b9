/*
 * Carries a double sort key with int IDs or an object and orders by the key alone; it has only the
 * default constructor, so a setValueAndID overload supplies the key.
 */
package edu.sc.geography.util;

public class SortableNumberWithID implements Comparable {
	private int ID;
	private int ID2;
	/**
	 * Stays Double.MAX_VALUE until a setter runs, so unkeyed holders sort toward the end.
	 */
	private double val = Double.MAX_VALUE;
	private Object obj=null;
	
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
		SortableNumberWithID sn = (SortableNumberWithID) o;
		if(val < sn.getVal())
			return -1;
		else if(val > sn.getVal())
			return 1;
		else return 0;
	}
}
