/*
 * Orders the variables of a GroupedVariables by complete-linkage clustering refined by optimal
 * leaf ordering, one leaf group at a time. A caller passes a MeasureCalculator to setMeasure,
 * either with an existing grouping or letting the active attributes of its data form one flat
 * group. setMeasure stores the calculator's pairwise matrix and runs deriveOrdering at once.
 * deriveOrdering recurses to leaf groups, remaps each group's measures into a local dissimilarity
 * matrix and builds one edge per pair. It then clusters the edges, refines the cluster order with
 * OptimalLeafOrdering and writes the final sequence back into the group, where
 * getOrderedDimensions reads it.
 */
package edu.sc.geography.dimension.ordering;

import edu.sc.geography.data.DataSetByInstances;
import edu.sc.geography.data.HD.BasicCell;
import edu.sc.geography.data.HD.BasicEdge;
import edu.sc.geography.dimension.GroupedVariables;
import edu.sc.geography.dimension.Variable;
import edu.sc.geography.dimension.measure.MeasureCalculator;
import edu.sc.geography.ordering.GenericChain;
import edu.sc.geography.ordering.GenericCompleteLinkage;
import edu.sc.geography.ordering.GenericOrderableInstance;
import edu.sc.geography.ordering.GenericOrderableInstanceInfo;
import edu.sc.geography.ordering.OptimalLeafOrdering;

import java.util.Arrays;

/**
 * Optimized complete linkage seriation method of a GroupedVariables.
 *
 */

public class CompleteLinkageSorting implements SortingVariables {
	/**
	 * Root of the grouping last ordered; its leaf groups are reordered in place.
	 */
	private GroupedVariables orderedDimensions=null;
  /**
   * Full matrix from the calculator, indexed by Variable id rather than by a variable's position
   * within a group.
   */
  private double[][] measureMatrix;
  private MeasureCalculator measureCalculator;
  public CompleteLinkageSorting() {
   }

   public GroupedVariables getOrderedDimensions(){
     return orderedDimensions;
   }

   /**
    * Orders an existing grouping and keeps its subgroup structure; the matrix must cover every id
    * that occurs in gvars.
    */
   public void setMeasure(MeasureCalculator measureCalculator, GroupedVariables gvars){
     this.measureCalculator=measureCalculator;
     measureCalculator.getData();
     orderedDimensions=gvars;
     measureMatrix=this.measureCalculator.getValues();
     deriveOrdering(orderedDimensions);
   }
   
   /**
    * Without a grouping, uses the calculator's active variables. If it has none but has data,
    * builds one Variable per active attribute instead.
    */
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
   	      // The column index becomes the id, so each id indexes the measure matrix directly.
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
    * Reads the matrix from the measureCalculator field, so the public overloads must assign that
    * field before calling here.
    */
   private void setMeasure(MeasureCalculator measureCalculator, Variable [] vars){
   	orderedDimensions = new GroupedVariables(vars);
      measureMatrix=this.measureCalculator.getValues();
      deriveOrdering(orderedDimensions);
    }
   public MeasureCalculator getMeasure() {
     return measureCalculator;
   }

   private void deriveOrdering(GroupedVariables gvars){
  	 // Only leaf groups are reordered; the order of subgroups themselves stays as given.
  	 if (gvars.hasSubgroups()) {	 
  	   for (int i = 0; i < gvars.getSubgroups().length; i++){
        deriveOrdering(gvars.getSubgroups()[i]);
     }
  	   return;
  	 }
    
     int numOfDimensions = gvars.getNumberOfVariables();

       Variable[] dimensions = gvars.getVariables();
       //set ordering of each leaf node
       for (int i = 0; i < dimensions.length; i++) {
          // From here on, local position i stands for dimensions[i], matching cell i and row i of
          // the local matrix; the final lookup dimensions[id] relies on this.
          dimensions[i].setKey(dimensions[i].getId()); // renew the key of dic obj
       }
       Arrays.sort(dimensions);
       
       System.out.println("Number of variables in this group = " + numOfDimensions+" / "+dimensions.length);
        
     //initialize the G(cell, link)
        BasicEdge[] edges = new BasicEdge[numOfDimensions*(numOfDimensions-1)/2];
        BasicCell[] cells = new BasicCell[numOfDimensions];
       //initialize the link of each cell
        for(int i=0; i<numOfDimensions; i++)
        {
           // The cell id is the local position, which is later mapped back through dimensions[id].
           cells[i] = new BasicCell(i); // create a basiccell
           GenericOrderableInstanceInfo pinfo = new GenericOrderableInstanceInfo(cells[i]);
           // Each cell starts with its own chain, which the linkage merges work on.
           pinfo.chain = new GenericChain(cells[i]);
           cells[i].setInfoObject(pinfo);
        }
       // Dissimilarities are copied into local positions as a symmetric float matrix; the diagonal
       // stays 0. Where larger measures mean closer variables, each absolute value is taken from
       // the largest one, as 1 - |r| for correlations, so closer pairs stay smaller and none is
       // negative.
       double largest = 0;
       for(int i=0;i<numOfDimensions-1;i++)
       	for(int k=(i+1);k<numOfDimensions;k++)
       		largest = Math.max(largest, Math.abs(measureMatrix[dimensions[i].getId()][dimensions[k].getId()]));
       // Float is the element type handed to BasicEdge and OptimalLeafOrdering below, so values
       // drop to float precision here.
       float [][] newMeasureMatrix=new float[numOfDimensions][numOfDimensions];
       for(int i=0;i<numOfDimensions-1;i++){
       	for(int k=(i+1);k<numOfDimensions;k++){
       		newMeasureMatrix[i][k]=(float)measureMatrix[dimensions[i].getId()][dimensions[k].getId()];
       		// Example: with pairwise values 0.9, -0.3 and 0.5 and larger-is-better, largest is 0.9
       		// and the entries become 0.0, 0.6 and 0.4, so the strongest pair is now the closest.
       		if(!measureCalculator.isSmallerIsBetter())
       			newMeasureMatrix[i][k]=(float)(largest-Math.abs(newMeasureMatrix[i][k]));
       		newMeasureMatrix[k][i]=newMeasureMatrix[i][k];
       	}
       }
        int count=0;
        for(int i=0; i<numOfDimensions-1; i++)
        {
           for(int k=i+1; k<numOfDimensions; k++)
           { // create an edge between each pair of cells
           	  // Pairs are created in the same i<k row-major order used to fill the matrix.
           	  edges[count]=new BasicEdge(cells[i], cells[k],newMeasureMatrix);              
             count++;
           }
        }
       GenericCompleteLinkage completelink = new GenericCompleteLinkage();
       Arrays.sort(edges);//the edges are sorted before being fed through setEdges()
        //set edges
        completelink.setEdges(edges, numOfDimensions);  
      
       Variable[] orderedvars = new Variable[numOfDimensions];
       Object[] vars = completelink.getOrderedPoints();//BasicCell[]
       
       int ordering[] = new int[vars.length];     		       	
       double encoding[] = new double[vars.length];
       for (int i = 0; i < vars.length; i++) {
      	// Collects each clustered point's local id and its encoding, in the order the clustering
      	// returned them, as input for the optimizer.
      	ordering[i]=((GenericOrderableInstance)vars[i]).getId();
      	encoding[i]=((GenericOrderableInstance)vars[i]).getEncoding();
      }
      System.out.println("Complete-linkage OPTIMAL ordering ");
      float [][] diss=newMeasureMatrix;
      OptimalLeafOrdering optclo = new OptimalLeafOrdering();  
      System.out.println("Start optimizing the CLO ordering...");
        // Dissimilarities are indexed by local position, so the ids the optimizer returns are
        // local positions too.
        optclo.setData(ordering, encoding, null, diss,"CLO_OPT");
        
        int[] optOrderedDataId = optclo.getOrderingResult();
        // end of computation of Optimal Complete-Linkage Ordering
        
        try{
        // Each returned id is a local position; the variable at that position takes its index in
        // the result as its ordering.
        for (int i = 0; i < numOfDimensions; i++){
          int id = optOrderedDataId[i];
          orderedvars[i] = dimensions[id];
          orderedvars[i].setOrdering(i);
        }
        gvars.setVariables(orderedvars);
}
catch(Exception ee){
  // On any exception the trace is printed and setVariables is skipped, though orderings already
  // assigned to some variables stay changed.
  ee.printStackTrace();
}
   }

    public String toString(){
      return "Optimized Complete-Linkage Ordering";
    }
}
