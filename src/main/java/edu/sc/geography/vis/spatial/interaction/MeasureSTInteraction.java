/*
 * Reads a CSV file picked in a file dialog during construction, where columns 1 and 2 are two
 * places and column 3 is a year. From it, builds place-to-place counts, per-place per-year counts
 * of rows leaving and entering each place, and a symmetric matrix of absolute count differences
 * that serves as the measure values. Sorted unique place names and sorted unique years fix the
 * matrix indices. Those indices are also used by the Variables in the grouped space and time
 * variables. If the dialog is cancelled, every array stays null.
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
 * Class MeasureSTInteraction creates MeasureCalculator
 *  for state-to-state interaction over time
 *
 */
public class MeasureSTInteraction implements MeasureCalculator {
	JFrame dummyFrame=new JFrame();
	
	double[][] interactionValues;
	double[][] temporalIn;
	double[][] temporalOut;
	
	double[][] sortingValues;
	String[] placeNames;
	int[] years;
	
	public MeasureSTInteraction(){
		 System.out.println("constructing measure....");
		 JFileChooser fileChooser = new JFileChooser();
		 fileChooser.setSelectedFile(new File("D:/_DATA/InfoVis/data/ivmoving.csv"));
		 int fopen=fileChooser.showOpenDialog(dummyFrame);
		 if(fopen==javax.swing.JFileChooser.APPROVE_OPTION){
			 ReadCSVFile csv=new ReadCSVFile(fileChooser.getSelectedFile().getAbsolutePath(),true);
			 placeNames=new String[csv.rowCount*2];
			 years=new int[csv.rowCount];
			 for(int r=0;r<csv.rowCount;r++){
				 placeNames[r*2]=csv.values[r][1];
				 placeNames[r*2+1]=csv.values[r][2];
				 // Adding 0.01 before truncating keeps a value stored slightly below a whole
				 // number from losing a year; 1999.995 becomes 2000, and 2001.0 stays 2001.
				 years[r]=(int)(Double.parseDouble(csv.values[r][3])+0.01);
			 }
			 Arrays.sort(placeNames);
			 // Sorting the years lets equal years be compacted and lets binarySearch find them
			 // later.
			 Arrays.sort(years);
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
			 // Compaction keeps sorted order, so binarySearch can run on this array directly.
			 placeNames=tempnames;
			 
			 // compact the sorted years into unique entries
			 int tempyear=years[0];
			 // count is reused for years. Example: [1995, 1995, 2000] compacts to [1995, 2000]
			 // with count 2.
			 count=1;
			 for(int i=1;i<years.length;i++){
				 if(years[i]!=tempyear){
					 years[count]=years[i];
					 tempyear=years[i];
					 count++;
				 }
					 
			 }
			 int[] tempyears=new int[count];
			 System.arraycopy(years,0,tempyears,0,count);
			 years=tempyears;
			 
			 interactionValues=new double[placeNames.length][placeNames.length];
			 temporalIn=new double[placeNames.length][years.length];
			 temporalOut=new double[placeNames.length][years.length];
			 for(int r=0;r<csv.rowCount;r++){
				 int idx1=Arrays.binarySearch(placeNames,csv.values[r][1]);
				 int idx2=Arrays.binarySearch(placeNames,csv.values[r][2]);
				 // The year goes through the same rounding as in the first pass, so the search
				 // always finds it.
				 int tempy=(int)(Double.parseDouble(csv.values[r][3])+0.01);
				 int idxY=Arrays.binarySearch(years,tempy);
				 
				 interactionValues[idx2][idx1]++;
				 // Each row adds one to the outgoing count of its column-1 place and one to the
				 // incoming count of its column-2 place, in that year's column.
				 temporalOut[idx1][idxY]++;
				 temporalIn[idx2][idxY]++;
			 }
			 // count still holds the number of years, so it is reset to the number of places.
			 count=placeNames.length;
			 sortingValues=new double[count][count];
			 for(int r=0;r<count-1;r++)
				 for(int c=r+1;c<count;c++){
					 sortingValues[r][c]=Math.abs(interactionValues[r][c]-interactionValues[c][r]);
					 sortingValues[c][r]=sortingValues[r][c];
				 }
		 }
	}
	public double[][] getInteractionValues(){
		return interactionValues;
	}
	public double[][] getSpaceTimeValuesOut(){
		return temporalOut;
	}
	public double[][] getSpaceTimeValuesIn(){
		return temporalIn;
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
		Variable[] vars=new Variable[placeNames.length];
		for(int i=0;i<vars.length;i++){
			vars[i]=new Variable(placeNames[i],i);
		}
		return vars;
	}
	public void setData(DataSetByInstances data) {
		
	}
	public DataSetByInstances getData() {
		return null;
	}
	public GroupedVariables getGroupedSpaceVaraiables(){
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
	public GroupedVariables getGroupedTimeVaraiables(){
		// Each year becomes a Variable whose index is its column in temporalIn and temporalOut.
		// The string labels go in as the last argument, with no region names or members.
		String[] ystring=new String[years.length];
		Variable[] yvariables=new Variable[years.length];
		for(int i=0;i<years.length;i++){
			ystring[i]=String.valueOf(years[i]);
			yvariables[i]=new Variable(ystring[i],i);
		}
		GroupedVariables gvar=new GroupedVariables(yvariables,
												"Time",
												null,
												null,
												ystring);
		return gvar;
	}
}
