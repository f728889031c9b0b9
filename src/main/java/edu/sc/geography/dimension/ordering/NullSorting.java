/*
 * Gives each leaf group of variables a plain order, without consulting any measure. The public
 * two-argument setMeasure stores the calculator and the grouping and orders right away. The
 * one-argument form builds a flat GroupedVariables from the calculator's active variables, or from
 * the active attributes of its data. It stores that group through the Variable[] overload, which
 * runs no ordering.
 */
package edu.sc.geography.dimension.ordering;

import edu.sc.geography.data.DataSetByInstances;
import edu.sc.geography.dimension.GroupedVariables;
import edu.sc.geography.dimension.Variable;
import edu.sc.geography.dimension.measure.MeasureCalculator;

import java.util.Arrays;

/**
 * Keeps the original ordering of the variables, sorted by their ids.
 */

public class NullSorting implements SortingVariables {
	private GroupedVariables orderedDimensions=null;
	private double[][] measureMatrix;
  private MeasureCalculator measureCalculator;
	public NullSorting() {
  }

  public GroupedVariables getOrderedDimensions(){
    return orderedDimensions;
  }

  public void setMeasure(MeasureCalculator measureCalculator, GroupedVariables gvars) {
  	this.measureCalculator=measureCalculator;
    orderedDimensions=gvars;
    deriveOrdering(gvars);
  }
  private void deriveOrdering(GroupedVariables gvars){
  	 // Recurses until it reaches leaf groups; the order of subgroups stays as given.
  	 if (gvars.hasSubgroups()) {

  	         for (int i = 0; i < gvars.getSubgroups().length; i++){
                 deriveOrdering(gvars.getSubgroups()[i]);
             }
  	     return;
  	 }
     // Holds the group's lock while its variables array is read, sorted in place and replaced.
     synchronized(gvars)
     {
         int numOfDimensions = gvars.getNumberOfVariables();
             Variable[] dimensions = gvars.getVariables();
             //set ordering of each leaf node
             for (int i = 0; i < numOfDimensions; i++) {
                 // Each key is reset to the variable's id just before the sort, so keys left by an
                 // earlier ordering are discarded.
                 dimensions[i].setKey(dimensions[i].getId()); // renew the key of dic obj
             }
             Arrays.sort(dimensions);
             Variable[] orderedvars = new Variable[numOfDimensions];
             for (int i = 0; i < numOfDimensions; i++){
               orderedvars[i] = dimensions[i];
               // After the sort, each variable's rank equals its position, from 0 to n-1.
               orderedvars[i].setOrdering(i);
             }
             gvars.setVariables(orderedvars);
      }
   }
   public void setMeasure(MeasureCalculator measureCalculator){
   	   this.measureCalculator=measureCalculator;
   	   DataSetByInstances data = measureCalculator.getData();
   	   if(data!=null && measureCalculator.getActiveVariables()==null){
   	   	 	  String [] names = data.getAttNames();
   	   	 	  int numdims = data.getDimSize();
   	   	 	  int numActiveAtt=0;
   	   	 	  for(int i=0; i<numdims; i++){
   	   	 	    if(data.isAttributeActive(i))
   	   	 	    	numActiveAtt++;
   	   	 	  }
   	   	 	  Variable [] vars = new Variable[numActiveAtt];
   	   	 	  int count=0;
   	   	 	  for(int i=0; i<numdims; i++)
   	   	 	  {
   	   	 	    if(data.isAttributeActive(i))
   	   	 	    {
   	   	 	      // The column index becomes the id.
   	   	 	      vars[count] = new Variable(names[i],i);
   	   	 	      count++;
   	   	 	    }
   	   	 	  }
   	   	 	  setMeasure(measureCalculator,vars);
   	   	 	  return;
   	   }
   	   setMeasure(this.measureCalculator,this.measureCalculator.getActiveVariables());
   }
   /**
    * Only stores the new group; deriveOrdering is not run on this path.
    */
   public void setMeasure(MeasureCalculator measureCalculator, Variable[] vars){
   	   orderedDimensions = new GroupedVariables(vars);
   }
 
   public MeasureCalculator getMeasure() {
     return measureCalculator;
   }

   public String toString(){
     return "Null (orginal) ordering";
   }
}
