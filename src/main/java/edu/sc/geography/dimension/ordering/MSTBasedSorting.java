/*
 * Orders variables by building a minimum spanning tree over all pairs in a group and taking the
 * point order that GenericMST produces. setMeasure either takes an existing GroupedVariables or
 * builds a flat group from the calculator's active variables or data attributes. It then stores
 * the calculator's matrix and orders at once. deriveOrdering recurses to leaf groups and makes one
 * BivariateEdge per pair, then sorts the edges and feeds them to GenericMST. The returned order is
 * written back into the group, with each variable's rank.
 */
package edu.sc.geography.dimension.ordering;

import edu.sc.geography.data.DataSetByInstances;
import edu.sc.geography.dimension.GroupedVariables;
import edu.sc.geography.dimension.Variable;
import edu.sc.geography.dimension.measure.MeasureCalculator;
import edu.sc.geography.ordering.GenericMST;

import java.util.Arrays;

/**
 * Minimum-spanning-tree based seriation method of a GroupedVariables.
 *
 */
public class MSTBasedSorting implements SortingVariables{
	private GroupedVariables orderedDimensions=null;
	/**
	 * Indexed by Variable id; each BivariateEdge reads it directly, so no local copy is made.
	 */
	private double[][] measureMatrix;
  private MeasureCalculator measureCalculator;
  public MSTBasedSorting() {
   }

   public GroupedVariables getOrderedDimensions(){
     return orderedDimensions;
   }

   public void setMeasure(MeasureCalculator measureCalculator, GroupedVariables gvars){
	 System.out.println("Using concept hierarchy .... ");
   	 this.measureCalculator=measureCalculator;
     measureCalculator.getData();
     orderedDimensions=gvars;
     measureMatrix=this.measureCalculator.getValues();
     deriveOrdering(orderedDimensions);
   }

   public void setMeasure(MeasureCalculator measureCalculator){
   	  System.out.println("Concept hierarchy is not available.... ");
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
    	      // The column index becomes the id used to index the matrix.
    	      vars[count] = new Variable(names[i],i);
    	      count++;
    	    }
    	  }
    	  setMeasure(measureCalculator,vars);
    	  return;
    	}
    	setMeasure(this.measureCalculator,this.measureCalculator.getActiveVariables());
    }
    private void setMeasure(MeasureCalculator measureCalculator, Variable [] vars){
    	orderedDimensions = new GroupedVariables(vars);
       measureMatrix=this.measureCalculator.getValues();
       deriveOrdering(orderedDimensions);
     }

   public MeasureCalculator getMeasure() {
     return measureCalculator;
   }

   private void deriveOrdering(GroupedVariables gvars){
  	 // Subgroup order is left as given; only the variables inside leaf groups move.
  	 if (gvars.hasSubgroups()) {

  	   for (int i = 0; i < gvars.getSubgroups().length; i++){
        deriveOrdering(gvars.getSubgroups()[i]);
     }

  	   return;
  	 }
     int numOfDimensions = gvars.getNumberOfVariables();
       Variable[] dimensions = gvars.getVariables();
       System.out.println("Number of variables in this group = " + numOfDimensions+" / "+dimensions.length);
        // One edge per unordered pair, n(n-1)/2 in all; 5 variables give 10.
        BivariateEdge[] edges = new BivariateEdge[numOfDimensions*(numOfDimensions-1)/2];
       int count=0;
        for(int i=0; i<numOfDimensions-1; i++)
        {
           for(int k=i+1; k<numOfDimensions; k++)        
           { // create an edge between each pair of variables
           	  // Edge length is |measure| when smaller is better and -|measure| otherwise, so the
           	  // ascending sort puts the closest pair first either way; with larger-better, a value
           	  // of -0.8 gives -0.8, which sorts ahead of 0.3 giving -0.3.
           	  edges[count]=new BivariateEdge(measureMatrix,dimensions[i],dimensions[k],measureCalculator.isSmallerIsBetter());              
             count++;
           }
        }
       GenericMST mst = new GenericMST();
       Arrays.sort(edges);//the edges are sorted before being fed through setEdges()
        //set edges
        mst.setEdges(edges, numOfDimensions);  
      

       Variable[] orderedvars = new Variable[numOfDimensions];
       Object[] vars = mst.getOrderedPoints();//Variable[]
       System.out.println("Number of orderred variables from MST = "+vars.length);
       for (int i = 0; i < numOfDimensions; i++){
            // The cast requires GenericMST to return the same Variable objects used as edge end
            // points, and at least numOfDimensions of them.
            orderedvars[i] = (Variable)vars[i];
            orderedvars[i].setOrdering(i);
        }
        gvars.setVariables(orderedvars);
   }
   public String toString(){
      return "MST-based ordering";
    }
}
