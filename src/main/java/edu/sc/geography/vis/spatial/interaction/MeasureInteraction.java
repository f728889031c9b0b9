/*
 * Builds place-to-place counts from a CSV file that the user picks in a file dialog during
 * construction, and exposes a symmetric matrix of their absolute differences as the measure
 * values. Columns 1 and 2 of each row name two places. The sorted unique names fix the row and
 * column order of both matrices and the indices of the Variables. If the dialog is cancelled,
 * every array stays null, so getValues returns null and getActiveVariables throws a
 * NullPointerException.
 */
package edu.sc.geography.vis.spatial.interaction;

import edu.sc.geography.data.DataSetByInstances;
import edu.sc.geography.data.ReadCSVFile;
import edu.sc.geography.dimension.GroupedVariables;
import edu.sc.geography.dimension.Variable;
import edu.sc.geography.dimension.measure.MeasureCalculator;

import java.io.File;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * Class MeasureInteraction creates MeasureCalculator
 *  for state-to-state interaction 
 *
 */
public class MeasureInteraction implements MeasureCalculator {
	/**
	 * Used only as the parent window of the file dialog.
	 */
	JFrame dummyFrame=new JFrame();
	
	double[][] interactionValues;
	double[][] sortingValues;
	String[] placeNames;
	
	public MeasureInteraction(){
		 System.out.println("constructing measure....");
		 JFileChooser fileChooser = new JFileChooser();
		 fileChooser.setSelectedFile(new File("D:/_DATA/InfoVis/data/ivmoving.csv"));
		 int fopen=fileChooser.showOpenDialog(dummyFrame);
		 if(fopen==javax.swing.JFileChooser.APPROVE_OPTION){
			 ReadCSVFile csv=new ReadCSVFile(fileChooser.getSelectedFile().getAbsolutePath(),true);
			 // Each row fills two slots, one per place, so names repeat until they are compacted.
			 placeNames=new String[csv.rowCount*2];
			 for(int r=0;r<csv.rowCount;r++){
				 placeNames[r*2]=csv.values[r][1];
				 placeNames[r*2+1]=csv.values[r][2];
			 }
			 // Sorting puts equal names next to each other, which the compaction below depends on.
			 // An empty file leaves a zero-length array, and reading placeNames[0] then throws.
			 // Example: [CA, CA, NY, TX, TX] compacts to [CA, NY, TX] with count 3.
			 Arrays.sort(placeNames);
			 // compact the sorted names into unique entries
			 String temp=placeNames[0];
			 int count=1;
			 for(int i=1;i<placeNames.length;i++){
				 if(placeNames[i].compareTo(temp)!=0){
					 placeNames[count]=placeNames[i];
					 temp=placeNames[i];
					 count++;
				 }
					 
			 }
			 String[] tempnames=new String[count];
			 System.arraycopy(placeNames,0,tempnames,0,count);
			 placeNames=tempnames;
			 Arrays.sort(placeNames);
			 interactionValues=new double[count][count];
			 for(int r=0;r<csv.rowCount;r++){
				 // binarySearch needs the sorted array. Every name in the file was collected
				 // above, so both indices are non-negative.
				 int idx1=Arrays.binarySearch(placeNames,csv.values[r][1]);
				 int idx2=Arrays.binarySearch(placeNames,csv.values[r][2]);
				 // The column-2 place picks the row and the column-1 place picks the column. For
				 // example, a row with A then B adds one to interactionValues[B][A].
				 interactionValues[idx2][idx1]++;
			 }
			 sortingValues=new double[count][count];
			 for(int r=0;r<count-1;r++)
				 for(int c=r+1;c<count;c++){
					 // Example: 5 counts one way and 2 the other give 3 in both cells. The
					 // diagonal stays 0.
					 sortingValues[r][c]=Math.abs(interactionValues[r][c]-interactionValues[c][r]);
					 sortingValues[c][r]=sortingValues[r][c];
				 }
		 }
	}
	public double[][] getInteractionValues(){
		return interactionValues;
	}
	public double[][] getValues(){
		return sortingValues;
	}
	public String getName(){
		return "Measure State-to-State Interaction";
	}
	public String getDescription(){
		return "Measure State-to-State Interaction: this measure is asymetric.";
	}
	public boolean isSmallerIsBetter(){
		return false;
	}
	public Variable[] getActiveVariables(){
		// Builds new Variables on each call; index i matches row and column i of the matrices.
		Variable[] vars=new Variable[placeNames.length];
		for(int i=0;i<vars.length;i++){
			vars[i]=new Variable(placeNames[i],i);
		}
		return vars;
	}
	public GroupedVariables getGroupedVaraiables(){
		// Region names pair by position with the rows of state codes below.
		String[] regionNames={"Pac","SW","MID","NE","SE"};
		String[][] regionStates={{"WA","OR","CA","NV","ID","MT","WY","UT","CO","AK","HI"},
								{"AZ","NM","TX","OK"},
								{"ND","SD","NE","KS","MN","IA","MO","WI","IL","IN","MI","OH"},
								{"PA","DC","MD","DE","NJ","NY","CT","RI","MA","VT","NH","ME"},
								{"AR","LA","MS","KY","TN","AL","GA","FL","SC","NC","VA","WV","PR"}};
		GroupedVariables gvar=new GroupedVariables(this.getActiveVariables(),
												"US",
												regionNames,
												regionStates,
												null);
		return gvar;
	}
	public void setData(DataSetByInstances data) {
		
	}
	public DataSetByInstances getData() {
		return null;
	}
}
