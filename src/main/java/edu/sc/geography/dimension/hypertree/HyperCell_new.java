/*
 * Represents one hypercube cell of a hypertree over several dimensions. It holds the cell's
 * per-dimension ranges, an address code packed from their code digits, an instance count with
 * per-dimension value sums, and optionally the instances themselves. Averages taken from the sums
 * place the cell inside its ranges, and edge distances are built from them. The sort key is the
 * instance count. Cluster ids, ordering, encoding, color and selection are set by outside code,
 * and infoObject and peer carry state used while the spanning tree is built.
 */
package edu.sc.geography.dimension.hypertree;

import edu.sc.geography.data.InstanceData;
import edu.sc.geography.data.OneDRange;
import edu.sc.geography.data.Sortable;
import edu.sc.geography.util.ColorSetting;

import java.awt.Color;

public class HyperCell_new implements Sortable{
	public OneDRange[] ranges;
	private int level; //the level of hypertree
	private long code; //the address code of hypecube

	private boolean keepinstances = false;
	private int inst_count = 0;
	private InstanceData[] instances = null;
	public Color color = ColorSetting.disabled;
	public boolean selected = false;
	private int ordering;
	private double encoding;
	private boolean special = false;
	public boolean showSpecial = false;
	private int majorClusterId = -1;
	private int minorClusterId = -1;
	private double[] sums= null;
	private boolean dense = false;
	private double key; //the key of Sortable
	private Object infoObject = null;// the hypercellinfo used for MST building
	
	private Object peer = null;//the object which created this object

		
	/**
	 * rgs must be non-empty, because the level is read from its first range; the array is copied,
	 * but the range objects are shared with the caller.
	 */
	public HyperCell_new(OneDRange[] rgs, boolean keepinstances) {
		level = rgs[0].getLevel();
		this.keepinstances = keepinstances;
		inst_count = 0;
		ranges = new OneDRange[rgs.length];
		System.arraycopy(rgs, 0, ranges, 0, rgs.length);
		sums = new double[rgs.length];
		code = getHyperCode(ranges);
		
		// Storage starts with room for 10 instances, and addInstance doubles it when it is full.
		if( keepinstances)
			instances = new InstanceData[10]; //default, no too many instances
	}
	
	/**
	 * Sets only the count; ranges and sums stay null, so only count-based members apply to such a
	 * cell.
	 */
	public HyperCell_new(int instcount){
		inst_count = instcount;
	}
	
	public void setPeer(Object peer){
		this.peer = peer;
	}
	
	public Object getPeer(){
		return peer;
	}
	
	
	
	/**
	 * Packs the code digits in base 2^dim: at level l, dimension d contributes digit*2^d, and that
	 * level's value is weighted by (2^dim)^l. Example with 2 dimensions and level 2: digits (1,0)
	 * at level 0 give 1, and digits (0,1) at level 1 give 2*4, so the code is 9.
	 */
	public static long getHyperCode(OneDRange [] ranges){
		int level = ranges[0].getLevel();
		int dim = ranges.length;
		long coding = 0;
		int value = 0;
		for(int l = 0; l < level; l++){
			value = 0;
			for(int d = 0; d < dim; d++){
				value += (int)(ranges[d].getCodeDigit(l) * Math.pow(2, d));
			}
			coding += (long)(value * Math.pow(Math.pow(2, dim), l)); 
		}
		return coding;
	}
	
	public int getCount(){
		return inst_count;
	}
	
	public  int getLevel(){
		return level;
	}
    
	public long getCode(){
		return code;
	}
	
	/**
	 * Only the address codes are compared, so the levels are not checked.
	 */
	public boolean equalTo(HyperCell_new another){
		if( another.code == this.code){
			return true;
		}
		return false;		
	}
	public InstanceData[] getInstances(){
		return instances;
	}
	
	/**
	 * 
	 * @param dim_idx
	 * @return the average code in the given dimension
	 */
	public double getAverageCode(int dim_idx){
		// Shifts the range's code by the offset of the mean from the midpoint, scaled by the range
		// width. Example: code 3, range [0,10] and mean 7.5 give 3 + 2.5/10 = 3.25.
		double mid = ranges[dim_idx].getMidPoint();
		double max = ranges[dim_idx].getMax();
		double min = ranges[dim_idx].getMin();
		double avg = getAverage(dim_idx);
		// A zero-width range would divide by zero, so the code itself is returned.
		if(max == min) //the cell  has only 1 point 
			return ranges[dim_idx].getCode();
		else
			return ranges[dim_idx].getCode() + (avg - mid)/(max - min);
	}
	
	/**
	 * With no instances added, this computes 0/0, which gives NaN.
	 */
	public double getAverage(int dim_idx){
		return (sums[dim_idx])/ inst_count;
	}
	
	public double getSum(int dim_idx){
		return sums[dim_idx];
	}
	
	/**
	 * Sums are indexed by position in ranges, while each instance value is read at that range's
	 * dimension index.
	 */
	public void addInstance(InstanceData instance){
		int dim = -1;
		for(int i = 0; i < ranges.length; i++){
			dim = ranges[i].getDimIdx();
			sums[i] += instance.getElement(dim);
		}
		
		// When instances are not kept, only the count grows.
		if (keepinstances == false ) {
			inst_count++;
			return;
		}
				
		if(inst_count < instances.length){
		    instances[inst_count] = instance;	
		}
		else{
			
			// When the array is full, its capacity doubles, for example from 10 to 20, before the
			// instance is stored.
			InstanceData[] temp = new InstanceData[instances.length * 2];
			System.arraycopy(instances,0,temp,0,instances.length);
			instances = temp;
			instances[inst_count] = instance;
		}
		inst_count++;
	}
	
	public void init(){
		color = null;
		majorClusterId = -1;
		minorClusterId = -1;
	}

	@Override
	public double getKey() {
		// The key is the instance count, and setKey only prints a message.
		return inst_count;
	}

	@Override
	public void setKey(double k) {
		System.out.println("The key for a cell is always its density. ");
	}
	
	public String toString(){
			String text = "HyperCell (l="+level+"): ";
			for(int i= 0; i < ranges.length; i++){
				text += "(" + ranges[i].getMin()+", "+ranges[i].getMax()+") ";
			}
			return text;
	}
	
	public void setDense(boolean dense){
		this.dense = dense;
	}
	public boolean isDense(){
		return dense;
	}

	/**
	 * Does nothing unless instances are kept; otherwise it sets this cell's color and that of each
	 * stored instance.
	 */
	public void setHDColor(Color c) {
		if (keepinstances == false)
			return;

		color = c;
		
		for (int i = 0; i < inst_count; i++) {
			instances[i].setHDColor(c);
		}
	}
	
	//select a special object, needs to spread to instances of the object.
	//remember that the isSelected and Selected are different.
	public void setSelected(boolean selected){
		if (keepinstances == false)
			return;

		this.selected = selected;
		
		for (int i = 0; i < inst_count; i++) {
			instances[i].setSelected(selected);
		}
	}

	public Object getInfoObject() {
		return infoObject;
	}

	public void setInfoObject(Object info) {
		infoObject = info;
	}

	public int getOrdering() {
		return ordering;
	}
	
	public double getEncoding(){
		return encoding;
	}

	public boolean isOutlier() {
		return special;
	}

	public  int getMajorClusterId(){
		return majorClusterId;
	}
	
	public  int getMinorClusterId(){
		return minorClusterId;
	}
	
	public void setOrdering(int ordering){
		this.ordering =ordering; 	
		// The key mirrors the ordering here, but getKey returns the count, not this field.
		key = ordering; // you can assign any other key to this object
	}
	
	public void setEncoding(double encoding){
	    this.encoding = encoding; 	
	}
	
	public void setSpecial(boolean special){
		this.special = special; 	 
	}

	public void setMajorClusterId(int cid) {
        majorClusterId = cid;		
	}
	
	public void setMinorClusterId(int cid) {
        minorClusterId = cid;		
	}

}
