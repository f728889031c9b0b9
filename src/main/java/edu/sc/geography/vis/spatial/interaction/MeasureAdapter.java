/*
 * Holds a measure supplied from outside: a name, a description, a variable list, a value matrix
 * and a smaller-is-better flag. Values are set through the setters or the five-argument
 * constructor, and the MeasureCalculator getters return them unchanged. No data set is kept:
 * setData ignores its argument and getData returns null.
 */
package edu.sc.geography.vis.spatial.interaction;

import edu.sc.geography.data.DataSetByInstances;
import edu.sc.geography.dimension.Variable;
import edu.sc.geography.dimension.measure.MeasureCalculator;

public class MeasureAdapter implements MeasureCalculator {
	double[][] sortingValues;
	boolean smallerIsBetter=true;
	String description="";
	String name="";
	Variable[] variables;
	

	public MeasureAdapter(){
		;
	}

	public MeasureAdapter(String name, String desc, Variable[] vars,
			double[][] values, boolean smallerBetter) {
		super();
		this.setName(name);
		this.setDescription(desc);
		this.setVariables(vars);
		this.setValues(values);
		this.setSmallerIsBetter(smallerBetter);
	}
	public void setName(String n){
		name=n;
	}
	public void setDescription(String desc){
		description=desc;
		
	}
	public void setVariables(Variable[] vars){
		variables=vars;
	}
	/**
	 * The matrix is stored by reference, so later changes made by the caller to the array show
	 * through getValues.
	 */
	public void setValues(double[][] vs){
		sortingValues=vs;
	}
	public void setSmallerIsBetter(boolean smallerBetter){
		smallerIsBetter=smallerBetter;
	}
	
	public double[][] getValues(){
		return sortingValues;
	}
	public String getName(){
		return name;
	}
	public String getDescription(){
		return description;
	}
	public boolean isSmallerIsBetter(){
		return smallerIsBetter;
	}
	public Variable[] getActiveVariables(){
		return variables;
	}
	public void setData(DataSetByInstances data) {
		
	}
	public DataSetByInstances getData() {
		return null;
	}
}
