/*
 * Loads a CSV table of state, year, product and numeric columns and builds a set of linked views
 * from it. loadData finds the sorted unique values of each categorical or nominal column and wraps
 * them as grouped variables. It then aggregates the table into a two-dimensional value matrix and
 * a three-dimensional profile matrix, and orders the states with a minimum-spanning-tree sorting.
 * From these it builds the space-time matrix, an optional map matrix, the histogram, the SOM and
 * the profile plot. Cells whose profile sum exceeds the threshold become SOM instances, and their
 * matrix positions are handed back to the matrix views so instances can be mapped to cells.
 * Histogram events push breaks and colors into the matrix views, SOM weight changes refresh the
 * SOM view, SOM view changes refill the profile plot, and the views are registered with a
 * coordination manager and placed as internal frames on a scrolling desktop.
 */
package edu.sc.geography.vis.spatial.interaction;

import edu.psu.geovista.app.coordinator.CoordinationManagerGUI;
import edu.sc.geography.SOM.DataEntries;
import edu.sc.geography.SOM.SomUmat;
import edu.sc.geography.SOM.SomVis;
import edu.sc.geography.data.HD.BasicInstance;
import edu.sc.geography.data.ReadCSVFile;
import edu.sc.geography.dimension.ClassificationEvent;
import edu.sc.geography.dimension.ClassificationListener;
import edu.sc.geography.dimension.GroupedVariables;
import edu.sc.geography.dimension.HistogramControl;
import edu.sc.geography.dimension.Variable;
import edu.sc.geography.dimension.ordering.MSTBasedSorting;
import edu.sc.geography.map.MapMatrix;
import edu.sc.geography.util.MathUtil;
import edu.sc.geography.vis.hd.HDClusterViewer_New;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Shape;
import java.io.File;
import java.util.Arrays;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Space-time-attribute analysis view combining a space-time matrix, a map matrix,
 * a classification histogram, a self-organizing map and a profile plot.
 */
public class SpaceTimeAttributeAnalyzer2 extends JPanel{

	/**
	 * Type codes used in columnTypes; loadData builds unique values and grouped variables only for
	 * categorical and nominal columns, while numerical columns are read only as values.
	 */
	public static final int VAR_TYPE_CATEGORICAL = 0;
	public static final int VAR_TYPE_NOMINAL = 1;
	public static final int VAR_TYPE_NUMERICAL = 2;
	public static final int VAR_TYPE_ID = 11;

	// configure column id for the dimensions
	int ORIGIN = 0;
	/**
	 * DEST shares column 0 with ORIGIN, so every origin or destination test in loadData matches
	 * the single state column, and both grouped-variable slots refer to it.
	 */
	int DEST = 0;
	int YEAR = 1;
	int PRODUCT = 2;
	int COUNT = 3;
	int SALES = 4;
	int EMPL = 5;
	/**
	 * primaryVerticalId and secondaryHorizontalId pick the two columns that become the matrix
	 * dimensions, and profileColId gives the column whose values form each cell's profile, the
	 * third axis of the profile matrix.
	 */
	int primaryVerticalId = ORIGIN;   // origin, destination 
	int secondaryHorizontalId = PRODUCT;     	// product
	int profileColId = YEAR;
	/**
	 * Also the column summed into the profile matrix that feeds the space-time matrix and the SOM;
	 * the window title treats -1 as a raw count.
	 */
	int valueColId = SALES; 		// value column shown in the table
	float threshold = 0f;		// cells whose profile sum does not exceed this are left out of the SOM
	/**
	 * usecellsize and logtranformation are passed unchanged to the space-time matrix.
	 */
	boolean usecellsize = false;
	boolean logtranformation = false;
	
	/**
	 * When true, the state column is grouped into regionNames using regionStates; otherwise it
	 * gets one flat group like any other column.
	 */
	boolean groupspatialvars = true;
	
	// ordering by moving volume between two states: whether a smaller value is better
	boolean sortingvaluesmallerbetter = false;
	
	// show sales divided by employees instead of the value column
	boolean salesperemployee = false;

    File dataFile = new File("c:\\_zDATA\\infovis\\data\\ivstateyearNAICS.csv");
    /**
     * columnNames and columnTypes are parallel arrays indexed by the column ids above, and their
     * length sets how many columns are scanned.
     */
    String[] columnNames = new String[]{"STATE",	"YEAR",	"PRODUCT",	"COUNT",	"SALES",	"EMPLOYEE"};
    int[] columnTypes = new int [] {
    	VAR_TYPE_CATEGORICAL,	
    	VAR_TYPE_NOMINAL,	
    	VAR_TYPE_CATEGORICAL,	
    	VAR_TYPE_NUMERICAL,
    	VAR_TYPE_NUMERICAL,
    	VAR_TYPE_NUMERICAL
    };

	String[] regionNames = new String[]{"Pac","SW","MID","NE","SE"};
    /**
     * Used as the unique values of the state column whatever states appear in the data; it is
     * copied into a buffer of rowCount entries, so the table needs at least this many rows.
     */
    String[] stateNames = new String[]{"WA","OR","CA","NV","ID","MT","WY","UT","CO","AZ","NM","TX","OK","ND","SD","NE","KS","MN","IA","MO","WI","IL","IN","MI","OH","PA","DC","MD","DE","NJ","NY","CT","RI","MA","VT","NH","ME","AR","LA","MS","KY","TN","AL","GA","FL","SC","NC","VA","WV"};
    // states of each region, in the order of regionNames
    String[][] regionStates = new String[][]{
    	{"WA","OR","CA","NV","ID","MT","WY","UT","CO"},
    	{"AZ","NM","TX","OK"},
    	{"ND","SD","NE","KS","MN","IA","MO","WI","IL","IN","MI","OH"},
    	{"PA","DC","MD","DE","NJ","NY","CT","RI","MA","VT","NH","ME"},
    	{"AR","LA","MS","KY","TN","AL","GA","FL","SC","NC","VA","WV"}
    };
    
    // unique values of each column (that is not double or number)
    String[][] uniqueValues;
    // all possible values for each column
    Variable[][] uniqueValuesAsVariables;
    // grouped variables
    GroupedVariables[] grouppedVars;
		
    /**
     * Views built in loadData; they stay null until it runs, and mm stays null when neither matrix
     * dimension is a state column.
     */
    SomUmat somumat;
    SomVis somvis;
    HDClusterViewer_New pcp;
    CoordinationManagerGUI cm;
    SpaceTimeMatrix ssMatrix;
    HistogramControl histogram;
    MapMatrix mm;
    boolean mapmatrixFlipped; // for mapmatrix, which dimension is label dimension .. false: primary dimension is label dimension, true; secondary dimension is label dimension
    protected String[] shapenames;    
    /**
     * One normalized profile per SOM instance, filled by dataToBasicInstances and then given to
     * the SOM as its input vectors.
     */
    double[][] dataentries;
    
    /**
     * Desktop pane holding the internal frames; it is created in setLayouts.
     */
    protected JDesktopPane desktop;
    
    public SpaceTimeAttributeAnalyzer2()
    {
    	// The coordination manager has to exist before loadData registers the views with it.
    	cm = new CoordinationManagerGUI();
		mapmatrixFlipped = false;
    }
    
    public void configureGroupedVaraiables()
    {
    	// configure unique variables for each dimension
		uniqueValuesAsVariables = new Variable[columnNames.length][];
    	// Numerical columns leave their slots in both arrays null.
    	grouppedVars = new GroupedVariables[columnNames.length];
    	
		for(int c = 0;c<columnNames.length;c++)
		{			
			System.out.println("column "+c+": "+columnNames[c]);
			if(columnTypes[c]==VAR_TYPE_CATEGORICAL || columnTypes[c]==VAR_TYPE_NOMINAL)
			{
				// convert range to Variable []
				uniqueValuesAsVariables[c] = new Variable[uniqueValues[c].length];
				for(int v=0;v<uniqueValuesAsVariables[c].length;v++)
				{
					// Each Variable keeps its position in the sorted unique list as its index.
					uniqueValuesAsVariables[c][v] = new Variable(uniqueValues[c][v],v);
				}
				
				// create GroupedVariables
				if(this.groupspatialvars && (c==this.ORIGIN || c==this.DEST))
				{
					// State values are grouped under one "States" dimension, split into the
					// regions of regionNames.
					grouppedVars[c] = new GroupedVariables(uniqueValuesAsVariables[c],"States",regionNames,regionStates,null);
				}
				else
				{
					// Other columns get a single group named after the column, with their unique
					// values as labels.
					grouppedVars[c] = new GroupedVariables(uniqueValuesAsVariables[c],columnNames[c],null,null,uniqueValues[c]);
				}
			}
		}
    }
    
    /**
     * Mutates csv.values by shortening product codes, fills every view field and ends by opening
     * the frame; shapes is handed to the map matrix.
     */
    public void loadData(ReadCSVFile csv, Shape [] shapes)
	{						
    	uniqueValues = new String[columnNames.length][];
    	// One buffer of rowCount entries is reused for every column, and sorting and deduplication
    	// happen in place in it; the table needs at least one row because element 0 is read after
    	// sorting.
    	String [] tempValues = new String[csv.rowCount]; // temp to be used as out
    	
		// for each column (that is not double or number)
    	for(int c = 0;c<columnNames.length;c++)
		{
    		if(columnTypes[c]==VAR_TYPE_CATEGORICAL || columnTypes[c]==VAR_TYPE_NOMINAL)
			{
				// collect all values in column
				for(int r = 0;r<csv.rowCount;r++)
				{
					if(csv.values[r][c] == null)
					{
						// Missing cells become empty strings, so they sort first and are dropped
						// below.
						tempValues[r] = "";
					}
					else 
					{
						// product codes are cut to their first two characters
						if(c == this.PRODUCT)
						{
							// The shortening is written back into csv.values, so the later
							// aggregation groups rows by the two-character code and matches these
							// unique values.
							if(csv.values[r][c].length() > 2)
								csv.values[r][c] = csv.values[r][c].substring(0,2);
						}
						tempValues[r] = csv.values[r][c];
					}					
				}
				
				// state columns use the fixed list of all states
				if(c==this.ORIGIN || c==this.DEST)
				{
					// Clearing first leaves every slot after the state list empty; after sorting,
					// those blanks collapse into one leading empty string that is then removed.
					for(int kk=0;kk<tempValues.length;kk++)
						tempValues[kk] = "";
					
					System.arraycopy(stateNames,0,tempValues,0,stateNames.length);
				}
				
				// sort string array 
				Arrays.sort(tempValues);
				// collapse duplicates
				String temp = tempValues[0];
				// In-place dedup of the sorted buffer: {"","A","B","B"} is compacted to
				// {"","A","B"} with count 3, and dropping the empty string gives {"A","B"}.
				int count = 1;
				for(int t = 1;t<tempValues.length;t++)
				{
					if(tempValues[t].compareTo(temp)!=0)
					{
						tempValues[count] = tempValues[t];
						temp = tempValues[count];
						count++;
					}						
				}
				
				// drop the empty value that stands for missing entries
				if(tempValues[0].compareTo("") == 0)
				{
					// The empty string sorts before any non-empty string, so if present it sits at
					// index 0.
					uniqueValues[c] = new String[count-1];
					System.arraycopy(tempValues,1,uniqueValues[c],0,count-1);
				}
				else
				{
					uniqueValues[c] = new String[count];
					System.arraycopy(tempValues,0,uniqueValues[c],0,count);
				}
			}
		}
    	
    	// configure grouped variables
    	configureGroupedVaraiables();
    	
    	int count = 0;
    	double [][] dataMatrix = null;
		if(salesperemployee)
		{
			// Sales and employee totals are aggregated on the same grid, so their cells line up
			// one to one.
			double[][] sales = DataMatrixAggregation.createValueMatrix(csv.values, secondaryHorizontalId, uniqueValues[secondaryHorizontalId], primaryVerticalId, uniqueValues[primaryVerticalId], this.SALES);
			double[][] empl = DataMatrixAggregation.createValueMatrix(csv.values, secondaryHorizontalId, uniqueValues[secondaryHorizontalId], primaryVerticalId, uniqueValues[primaryVerticalId], this.EMPL);
			for(int l=0;l<sales.length;l++)
			{
				for(int c=0;c<sales[0].length;c++)
				{
					// The ratio is taken only when both totals are positive: 300 sales with 10
					// employees gives 30, while 300 with 0 employees gives 0.
					if(sales[l][c] > 0 && empl[l][c] > 0)
						sales[l][c] = sales[l][c] / empl[l][c];
					else
						sales[l][c] = 0;
				}
				dataMatrix = sales;
			}
		}
		else		
			dataMatrix = DataMatrixAggregation.createValueMatrix(csv.values, secondaryHorizontalId, uniqueValues[secondaryHorizontalId], primaryVerticalId, uniqueValues[primaryVerticalId], valueColId);
		
    	// Three-dimensional aggregation with profileColId as the extra axis, so each cell holds
    	// one value per profile value, such as one per year.
    	double[][][] spacetimeindustryMatrix = DataMatrixAggregation.createValueMatrix(csv.values, secondaryHorizontalId, uniqueValues[secondaryHorizontalId],primaryVerticalId, uniqueValues[primaryVerticalId], profileColId, uniqueValues[profileColId], valueColId);
    
    	// convert profiles of spacetimeindustryMatrix to percentage data
    	MathUtil.convertToPercentageData(spacetimeindustryMatrix);
    	
    	// order states by moving volume (in + out) or by profile similarity
    	if((primaryVerticalId==this.DEST &&  secondaryHorizontalId==this.ORIGIN) || (primaryVerticalId==this.ORIGIN &&  secondaryHorizontalId==this.DEST))
    	{
        	// count is the number of states and sizes the square matrix of pairwise measures.
        	count = uniqueValues[this.DEST].length;
        	
        	double[][] sortingValues = new double[count][count]; 
        	for(int r=0;r<count-1;r++)
        	{
        		for(int c=r+1;c<count;c++)
        		{
        				// Symmetric moving volume: a flow of 5 from r to c plus 3 from c to r
        				// gives 8 in both cells, and the diagonal stays 0.
        				sortingValues[r][c] = dataMatrix[r][c] + dataMatrix[c][r];
        				sortingValues[c][r] = sortingValues[r][c];
        		}
        	}
        	
        	System.out.println("Ordering based on moving volume between two states. ");
        	// mst-based ordering of the states
        	MeasureAdapter measure  = new MeasureAdapter("MovingInOutVolume","Measure volume of moving between two states",uniqueValuesAsVariables[this.DEST],sortingValues,sortingvaluesmallerbetter);
        	MSTBasedSorting sorting = new MSTBasedSorting();
        	sorting.setMeasure(measure,grouppedVars[DEST]);
        	
        	// Both state slots receive the same ordered grouping, so rows and columns share one
        	// state order.
        	grouppedVars[this.DEST] = sorting.getOrderedDimensions();
        	grouppedVars[this.ORIGIN] = sorting.getOrderedDimensions();
    	}
    	else if(primaryVerticalId==this.DEST || primaryVerticalId==this.ORIGIN)
    	{
        	count = uniqueValues[this.DEST].length;
        	
        	double[][] sortingValues = new double[count][count]; 
        	for(int r=0;r<count-1;r++)
        	{
        		for(int c=r+1;c<count;c++)
        		{
        				// Euclidean distance between the percentage profiles of two primary
        				// entries; smaller means more alike, hence the true flag in the measure
        				// below.
        				sortingValues[r][c] = MathUtil.getEuclideanDistance(spacetimeindustryMatrix[r], spacetimeindustryMatrix[c]);
        				sortingValues[c][r] = sortingValues[r][c];
        		}
        	}
        	
        	System.out.println("Ordering based on similarity between two series. ");
        	// mst-based ordering of the states
        	MeasureAdapter measure  = new MeasureAdapter("SeriesSimilarity","Measure similarity between two series",uniqueValuesAsVariables[this.DEST],sortingValues,true);
        	MSTBasedSorting sorting = new MSTBasedSorting();
        	sorting.setMeasure(measure,grouppedVars[DEST]);
        	
        	grouppedVars[this.DEST] = sorting.getOrderedDimensions();
        	grouppedVars[this.ORIGIN] = sorting.getOrderedDimensions();
    	}
    	
    	// space-time data matrix ... [primary][secondary][timeline] (e.g. ORIGIN, PRODUCT, TIME LINE )
    	ssMatrix = new SpaceTimeMatrix(grouppedVars[primaryVerticalId], grouppedVars[secondaryHorizontalId], uniqueValues[profileColId], DataMatrixAggregation.createValueMatrix(csv.values, secondaryHorizontalId, uniqueValues[secondaryHorizontalId],primaryVerticalId, uniqueValues[primaryVerticalId], profileColId, uniqueValues[profileColId], valueColId), usecellsize, logtranformation);
    	
    	// The map matrix needs the state dimension on its map axis; when that is the primary
    	// dimension the data is transposed and mapmatrixFlipped is set, so selection handling and
    	// the window title swap the two roles.
    	if(primaryVerticalId==this.DEST || primaryVerticalId==this.ORIGIN)
    	{
    		// primary dimension is geographic: flip so that it becomes the map dimension
    		boolean bothgeog = false;
        	// bothgeog marks that the other dimension is also a state column, as in an
        	// origin-destination table.
        	if((secondaryHorizontalId==this.ORIGIN || secondaryHorizontalId==this.DEST))
        		bothgeog = true;
        	
    		// flip data matrix: columns become rows
        	double [][] flippedData = new double[dataMatrix[0].length][dataMatrix.length];
        	for(int r=0;r<flippedData.length;r++)
        	{
        		for(int c=0;c<flippedData[0].length;c++)
        		{
        			// Transpose: a 3x5 dataMatrix becomes 5x3, with flippedData[r][c] taken from
        			// dataMatrix[c][r].
        			flippedData[r][c]=dataMatrix[c][r];    				
        		}
        	}
        	
        	mapmatrixFlipped = true;
        	mm = new MapMatrix();
        	mm.setData(uniqueValuesAsVariables[secondaryHorizontalId], flippedData, shapenames, uniqueValues[primaryVerticalId],  bothgeog, shapes);	
    	}   
    	else if(secondaryHorizontalId==this.DEST || secondaryHorizontalId==this.ORIGIN)
    	{    		
    		boolean bothgeog = false;
        	if((primaryVerticalId==this.DEST || primaryVerticalId==this.ORIGIN))
        		bothgeog = true;
    		
    		mm = new MapMatrix();
    		mm.setData(uniqueValuesAsVariables[primaryVerticalId], dataMatrix , shapenames, uniqueValues[secondaryHorizontalId],  bothgeog, shapes);
    		mapmatrixFlipped = false;
    		
    	}
    	else
    		mm = null;    	
    	
    	// Histogram
    	histogram = new HistogramControl();
    	
    	// Histogram classification events go to the space-time matrix and, if present, the map
    	// matrix, so both share one set of breaks and colors.
    	histogram.addClassificationListener(new ClassificationListener(){
    	    public void classificationChangedEvent(ClassificationEvent e)
    	    {  	    	
    	    	changeClassification(e.getBreaks());
    	    }
    	    public void colorChangedEvent(ClassificationEvent e)
    	    {
    	    	changeColors(e.getColors());
    	    }
    	});
    	
    	// The histogram classifies the same two-dimensional values that the matrices show.
    	histogram.setData(dataMatrix, true);
    	    	
    	// aggregate again: the first matrix was converted to percentages
    	spacetimeindustryMatrix = DataMatrixAggregation.createValueMatrix(csv.values, secondaryHorizontalId, uniqueValues[secondaryHorizontalId],primaryVerticalId, uniqueValues[primaryVerticalId], profileColId, uniqueValues[profileColId], valueColId);
			
    	// Create array of instances for SOM
    	double[][][][] alldata = new double[1][][][];    	
    	// The instance builder accepts several datasets; here one dataset and its matrix are
    	// wrapped in one-element arrays.
    	alldata[0] = spacetimeindustryMatrix;
    	SpaceTimeMatrix [] allmatrix = new SpaceTimeMatrix[1];
    	allmatrix[0] = ssMatrix;
    	// Also fills dataentries, so it has to run before DataEntries reads that field below.
    	BasicInstance[] instances = dataToBasicInstances( alldata, allmatrix , threshold, uniqueValues[profileColId]);
    	
    	DataEntries dentries = new DataEntries();
		dentries.setVectors(dataentries);
		
    	somumat = new SomUmat();
    	somumat.setInputData(dentries);
    	    	
    	somvis = new SomVis();
    	// Profile values, such as the years, name the SOM attributes.
    	somvis.setAttNames(uniqueValues[profileColId]);
    	somvis.setDataCells(instances);

    	pcp = new HDClusterViewer_New();
    	
		// handle som weight change
		somumat.addChangeListener(new ChangeListener(){

			public void stateChanged(ChangeEvent e) {
				// Each SOM weight change is pushed into the SOM view.
				somvis.setSomUmat(somumat.getThis());
			}
			
		});

		// show the dense SOM cells in the profile plot
		somvis.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				pcp.setAttributeNames(somvis.getAttNames());
				// Each SOM view change reloads the profile plot with the view's dense cells and
				// attribute names.
				pcp.setCells(somvis.getDenseSOMCellsAsBasicCells());
				pcp.repaint();
			}
		});
		
		// Registering the views with the coordination manager links them; the map matrix is added
		// only when it exists.
		cm.addBean(somvis);
		cm.addBean(ssMatrix);
		cm.addBean(pcp);		
		if(mm!=null)
		{
			cm.addBean(mm);
		}
		cm.addBean(this);
		
    	// Layout comes last because it embeds the views created above.
    	setLayouts();
    }
    
    /**
     * Converts the matrix cells into instances for the self-organizing map.
     */
    private BasicInstance[] dataToBasicInstances(double[][][][] data, SpaceTimeMatrix[] matrix, float threshold, String[] profileDimNames) {
		
		// Two passes over each dataset: the first counts the cells whose profile sum exceeds the
		// threshold so the arrays can be sized, and the second normalizes and records those same
		// cells in the same row-major order.
		int numOfDataSets = data.length;
		int width, height, d, sdlen;
		double sum;
		int[] counts = new int[numOfDataSets];
		
		for (int i=0; i<numOfDataSets; i++) {
			width = data[i][0].length;
			height = data[i].length;
			for (int row = 0; row < height; row++) {
				for (int col = 0; col < width; col++) {
					if (MathUtil.getSum(data[i][row][col]) > threshold) {
						// valid cell
						counts[i]++;
					}
				}
			}
		}
		
		// Profile length comes from the first cell of the first dataset, and every cell is read
		// with that length.
		sdlen = data[0][0][0].length;
		int[] selecteddims = new int[sdlen];
		
		for (d=0; d<sdlen; d++) {
			selecteddims[d] = d;
		}
		
		// Total count example: a dataset with 40 valid cells and a profile length of 5 gives a
		// 40x5 dataentries array and 40 instances.
		dataentries = new double[(int)MathUtil.getSum(counts)][sdlen];
		BasicInstance[] data_celss= new BasicInstance[dataentries.length];
		// matrix cell (row, col) of each instance
		int totalcount = (int)MathUtil.getSum(counts);
		int [][] totalcell2Did = new int[totalcount][]; 
		int count = 0;
		
		for (int i=0; i<numOfDataSets; i++) {					
			width = data[i][0].length;
			height = data[i].length;
			
			int[][] cell2Did = new int[counts[i]][2];
			double[] normalizedData = new double[sdlen];
			sum = 0;
			int localcount = 0;
			
			for (int row = 0; row < height; row++) {
				for (int col = 0; col < width; col++) {
					sum = MathUtil.getSum(data[i][row][col]);
					
					// With the threshold of 0, only cells with a positive sum pass, so the
					// division never divides by zero; a profile {2,6,2} sums to 10 and becomes
					// {0.2,0.6,0.2}.
					if (sum > threshold) {
						
						// valid cell
						for (d=0; d<sdlen; d++) {
							// The cell is normalized in place, so the caller's matrix holds
							// proportions afterwards.
							data[i][row][col][d] = data[i][row][col][d]/sum;
						}
						
						System.arraycopy(data[i][row][col], 0, normalizedData, 0, sdlen);
						
						// add to instances
						System.arraycopy(normalizedData, 0, dataentries[count], 0, sdlen);
						
						// An instance's id equals its row in dataentries and in totalcell2Did,
						// which is how the views map an instance back to its cell.
						data_celss[count] = new BasicInstance(data_celss.length, count, normalizedData, data[i][row][col], new boolean[sdlen], new float[sdlen]);
						
						// cell2Did records the matrix row and column of this dataset's
						// localcount-th instance.
						cell2Did[localcount][0] = row;
						cell2Did[localcount][1] = col;
						
						count++;
						localcount++;
					}					
				}
			}
			
			// add cell ids to selectable cells .. remap dense instance cells to the correct space x time cell location
			if(i==0)
			{
				// The second argument is the instance id offset of this dataset; the first dataset
				// starts at 0.
				matrix[i].setSelectableCells(cell2Did, 0);
				System.arraycopy(cell2Did,0,totalcell2Did,0,cell2Did.length);
			}
			else
			{    										
				matrix[i].setSelectableCells(cell2Did, counts[i-1]);
				System.arraycopy(cell2Did,0,totalcell2Did,counts[i-1],cell2Did.length);
			}
			
		}
		
		// The map matrix gets the cell positions of all instances plus the flip flag, so it can
		// read them in its own orientation.
		if(mm!=null)
			mm.setSelectableCells(totalcell2Did, mapmatrixFlipped);
		
		return data_celss;
	}
    
    /**
     * Change breaks of matrix
     * 
     * @param breaks
     */
    private void changeClassification(double[] breaks) {
    	
    	ssMatrix.setBreaks(breaks);
    	// mm is null when neither dimension is a state column, so only the space-time matrix is
    	// updated then.
    	if(mm!=null)
    		mm.setBreaks(breaks);
    }
    
    /**
     * Change colors of matrix
     * 
     * @param colors
     */
    private void changeColors(Color[] colors) {

    	ssMatrix.setColors(colors);
    	// Same null check as for breaks: colors reach the map matrix only when it was built.
    	if(mm!=null)
    		mm.setColors(colors);
    }
 
    /**
     * Sets layout of frame.
     */
    protected void setLayouts(){    
		
		// The views go into internal frames on a desktop pane inside a scroll pane, so frames
		// placed beyond the window can be scrolled to.
		JFrame mainFrame = new JFrame("Space-Time-Attribute Analysis");
		
    	desktop = new JDesktopPane(); //a specialized layered pane
    	Container container = mainFrame.getRootPane().getContentPane();
    	// allow scrolling ...
    	JScrollPane scrollPane = new JScrollPane(desktop);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        container.add(scrollPane);
		
    	mainFrame.setSize(1600,1200);
    	mainFrame.setVisible(true);
    	mainFrame.repaint();    
    		    	
		// The title names both matrix dimensions and the value shown: raw count when valueColId is
		// -1, the ratio when salesperemployee is set, or else the value column's name.
		String title = "Matrix [" + columnNames[primaryVerticalId]+ " / "+ columnNames[secondaryHorizontalId] + "; VALUE = ";
		if(valueColId==-1)
    		title = title + "RAW COUNT)";
		else if(salesperemployee)
			title = title + "SALES PER EMPLOYEE]";
    	else
    		title = title + columnNames[valueColId] + "]";

		// Fixed layout: the matrix at the top left, the histogram and SOM to its right, the
		// profile plot along the bottom from y=750, and the map matrix over the middle.
		MyInternalFrame datamatrixFrame = MyInternalFrame.createComponentFrame(ssMatrix,title,new Dimension(1100,750),desktop);
		datamatrixFrame.setLocation(0,0);
    	
		MyInternalFrame histogramFrame = MyInternalFrame.createComponentFrame(histogram,"Classification (changing colors and breaks)",new Dimension(500,250),desktop);
		histogramFrame.setLocation(1100,0);
    	
		MyInternalFrame pcpFrame = MyInternalFrame.createComponentFrame(pcp,"Profile: "+columnNames[profileColId]+" [normalized to percentage data]",new Dimension(1600,400),desktop);
		pcpFrame.setLocation(0,750);
		// put som + umat together ..
		JPanel somPanel = new JPanel(new BorderLayout());
		// The SOM view sits above its U-matrix in one shared panel.
		somPanel.add(somvis, BorderLayout.CENTER);
		somPanel.add(somumat, BorderLayout.SOUTH);
		MyInternalFrame somFrame = MyInternalFrame.createComponentFrame(somPanel,"Self-Organizing Map",new Dimension(500,550),desktop);
		somFrame.setLocation(1100,200);
		   		    	
		if(mm!=null)
		{
			// Label and map names follow mapmatrixFlipped, matching which dimension was moved onto
			// the map axis.
			if(!mapmatrixFlipped)
				title = "Moving (label="+ columnNames[primaryVerticalId] + "; map="+ columnNames[secondaryHorizontalId]+")";
			else
				title = "Moving (label="+ columnNames[secondaryHorizontalId] + "; map="+ columnNames[primaryVerticalId]+")";
			

			MyInternalFrame mapmatrixFrame = MyInternalFrame.createComponentFrame(mm,title,new Dimension(1000,800),desktop);
			mapmatrixFrame.setLocation(600,350);
			
			Dimension size  = mainFrame.getSize();
			// The desktop is made 200 pixels larger than the frame each way so the scroll pane can
			// reach frames near the edges; this happens only when the map matrix is shown.
			desktop.setPreferredSize(new Dimension(size.width+200, size.height+200));    		
		}
    }	
}
