/*
 * Reads CSV rows into per-category matrices and shows them as linked Swing views: a value matrix,
 * an optional map matrix, a histogram classifier, a self-organizing map and a profile viewer.
 * loadData is the single entry point. It derives sorted distinct value lists per column and wraps
 * them as grouped variables. It then aggregates values into 2-D and 3-D matrices, fills distance
 * tables for ordering rows, columns and profile dimensions, builds and wires the views, and
 * finally calls setLayouts to place them in internal frames. The column index fields,
 * uniqueValues, grouppedVars and the sorting tables are shared state, so the ordering handlers
 * only act after loadData has filled them.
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
import edu.sc.geography.dimension.ordering.CompleteLinkageSorting;
import edu.sc.geography.dimension.ordering.MSTBasedSorting;
import edu.sc.geography.dimension.ordering.NullSorting;
import edu.sc.geography.map.MapMatrix;
import edu.sc.geography.util.MathUtil;
import edu.sc.geography.vis.hd.HDClusterViewer_New;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Analyze the patterns in up to three dimensional of data attributes. The first two dimensions are usually spatial, such as origin and ddestination. The third dimension is
 * usually temporal such as year. However, it can also be nonspatial or non-temporal in nature. This viewer can be used to analyze attribute of ceratin cell, or aggregated value
 * over a particular region.
 * 
 */

// right now we can choose same value for primaryVerticalID and secondaryHorizontalID
public class SpaceSpaceAttributeAnalyzer2 extends JPanel
{

	/**
	 * Type codes stored in columnTypes; only CATEGORICAL and NOMINAL columns get distinct value
	 * lists and grouped variables.
	 */
	public static final int VAR_TYPE_CATEGORICAL = 0;
	public static final int VAR_TYPE_NOMINAL = 1;
	public static final int VAR_TYPE_NUMERICAL = 2;
	public static final int VAR_TYPE_ID = 11;
	
	int COUNT = 3;	
	/**
	 * Positions of each field in a CSV row and in columnNames: CID through EMPL match columnNames
	 * entries 0 to 6.
	 */
	int CID = 0;
	int ORIGIN = 1;
	int DEST = 2;
	int YEAR = 3;
	int IND = 4;
	int SALES = 5;
	int EMPL = 6;

	/**
	 * These parameters specify the variables that will be on the Y-axis, the X-axis, and the profile of each cell, respectively.
	 */
	int primaryVerticalId = ORIGIN;
	/**
	 * Index of the column on the matrix's horizontal axis; when both axes are ORIGIN/DEST,
	 * loadData orders them together by exchange volume.
	 */
	int secondaryHorizontalId = DEST;
	/**
	 * Column whose categories form each cell's profile vector, i.e. the third index of the profile
	 * matrices and the axes of the profile viewer.
	 */
	int profileColId = IND;
	
	/**
	 * Column whose values are aggregated into each cell; setLayouts labels the value "RAW COUNT"
	 * when this is -1.
	 */
	int valueColId = EMPL;

	/** 
	 * This threshold is for accepting a cell with at least this number transactions
	 */
	float threshold =100;
	
	/** Identify controel parameters 
	 * */
	boolean usethreshold = true;
	/**
	 * Both flags are passed unchanged to the SpaceTimeMatrix constructor in loadData.
	 */
	boolean usecellsize = false;
	boolean logtranformation = false;

	/** If true, data from the same geographical region will be grouped together. */
	boolean groupspatialvars = false;

	/** This parameter defines whether the algorithms for finding ranges provider few bigger or smaller ranges */
	boolean sortingvaluesmallerbetter =false;
    
    /** This parameter control whether we should normalize matrix based on range of values in each dimension */
    boolean normalizeForSOM = false;
    
    // we can order dimensions to provide better viewing. 
    boolean orderdimensions = true;
    

	/**
	 * Ten names but only eight type codes, so the last two columns fail every c <
	 * columnTypes.length test and get no value list.
	 */
	String[] columnNames = { "CID", "ORIGIN", "DESTINATION", "YEARAFTER", "INDUSTRY", "SALES", "EMPLOYEE", "NAICS", "ZIP", "YFOUND" };


	/**
	 * Type code per column, in the same positions as columnNames.
	 */
	int[] columnTypes = { VAR_TYPE_ID, VAR_TYPE_CATEGORICAL, VAR_TYPE_CATEGORICAL, VAR_TYPE_NOMINAL, VAR_TYPE_CATEGORICAL, VAR_TYPE_NUMERICAL, VAR_TYPE_NUMERICAL,
			VAR_TYPE_NUMERICAL };
	
	/**
	 * regionNames[i] names the group of states listed in regionStates[i]; both are used only when
	 * groupspatialvars is true.
	 */
	String[] regionNames = new String[] { "PacSW", "MID", "NE", "SE" };

	/**
	 * Fixed list that replaces the CSV-derived ORIGIN and DEST lists, so both axes hold the same
	 * states in the same sorted order; loadData relies on this when it indexes dataMatrix[r][c]
	 * and [c][r] with one count.
	 */
	String[] stateNames = new String[] { "WA", "OR", "CA", "NV", "ID", "MT", "WY", "UT", "CO", "AZ", "NM", "TX", "OK", "ND",
			"SD", "NE", "KS", "MN", "IA", "MO", "WI", "IL", "IN", "MI", "OH", "PA", "DC", "MD", "DE", "NJ", "NY", "CT", "RI", "MA", "VT",
			"NH", "ME", "AR", "LA", "MS", "KY", "TN", "AL", "GA", "FL", "SC", "NC", "VA", "WV", };

	/**
	 * Fixed industry codes that replace whatever distinct values the IND column yields.
	 */
	String[] indTyes = new String[] { "AUT", "BIO", "CHE", "COM",
			"DEF", "ENR", "ENV", "MAN", "MAT", "MED", "NON", "PHA", "SOF", "SUB", "TEL", "TRN", };

	
	String[][] regionStates = new String[][] { { "WA", "OR", "CA", "NV", "ID", "MT", "WY", "UT", "CO", "AZ", "NM", "TX", "OK", },
			{ "ND", "SD", "NE", "KS", "MN", "IA", "MO", "WI", "IL", "IN", "MI", "OH", },
			{ "PA", "DC", "MD", "DE", "NJ", "NY", "CT", "RI", "MA", "VT", "NH", "ME", },
			{ "AR", "LA", "MS", "KY", "TN", "AL", "GA", "FL", "SC", "NC", "VA", "WV", }, };

	/**
	 * uniqueValues[c] holds the sorted distinct non-empty strings of column c for categorical or
	 * nominal columns and stays null for the others.
	 */
	String[][] uniqueValues;
	/**
	 * One Variable per distinct value, whose id is its position in uniqueValues[c].
	 */
	Variable[][] uniqueValuesAsVariables;

	/**
	 * Grouping per column; the ordering methods replace entries with reordered groupings returned
	 * by the sorting classes.
	 */
	GroupedVariables[] grouppedVars;

	SomUmat somumat;
	SomVis somvis;
	HDClusterViewer_New pcp;

	CoordinationManagerGUI cm;
	SpaceTimeMatrix ssMatrix;
	SpaceTimeMatrix ssMatrix2;
	SpaceTimeMatrix ssMatrix3;
	HistogramControl histogram;
	MapMatrix mm;
	/**
	 * True when the map matrix received the transposed value matrix because the vertical axis is
	 * geographic; setLayouts uses it for the map title and dataToBasicInstances passes it with the
	 * selectable cells.
	 */
	boolean mapmatrixFlipped;
	

	protected String[] shapenames;

	
	/** 
	 * Sorting values among origins, temporals, dimensions
	 */
	private double[][] sortingValuesVertical;
	/**
	 * Symmetric distance tables that stay null until loadData fills them; which ones get filled
	 * depends on which axes are geographic, and each ordering handler returns early on null.
	 */
	private double[][] sortingValuesHorizontal;
	private double[][] sortingValuesDimensions;
	/**
	 * Filled by dataToBasicInstances with one row per cell above the threshold, then handed to the
	 * SOM as its input vectors.
	 */
	double[][] dataentries;
	/**
	 * Profile sums kept out of the percentage conversion, so the threshold test compares raw
	 * totals.
	 */
	private double[][][] rawProfileMatrix;


	/* GUI variables */
	protected JDesktopPane desktop;
	protected JFrame mf;

	/**
	 * Each frame is rebuilt by setLayouts, which keeps the earlier position and size when one
	 * exists.
	 */
	MyInternalFrame configurationFrame;
	MyInternalFrame histogramFrame;
	MyInternalFrame pcpFrame;
	MyInternalFrame somFrame;
	
	
	
	MyInternalFrame datamatrixFrame;
	MyInternalFrame mapmatrixFrame;

	JPanel configurationPanel;
	

	
	/**
	 * Builds no views; loadData must be called before any other method, since they all read state
	 * it creates.
	 */
	public SpaceSpaceAttributeAnalyzer2()
	{
		mapmatrixFlipped = false;
	}



	/**
	 * Turns each distinct value list into Variables and a GroupedVariables, so uniqueValues must
	 * already be filled; loadData calls this after replacing the IND list so the industry
	 * variables match indTyes.
	 */
	public void configureGroupedVaraiables()
	{

		uniqueValuesAsVariables = new Variable[columnNames.length][];
		grouppedVars = new GroupedVariables[columnNames.length];

		for(int c = 0; c < columnNames.length; c++)
		{
			System.out.println("column "+ c +  ": "+columnNames[c]);
			if( c < columnTypes.length && ((columnTypes[c] == VAR_TYPE_CATEGORICAL) || (columnTypes[c] == VAR_TYPE_NOMINAL)))
			{
				// Columns of other types, or without a type code, leave null entries in both
				// arrays.
				uniqueValuesAsVariables[c] = new Variable[uniqueValues[c].length];

				for(int v = 0; v < uniqueValuesAsVariables[c].length; v++)
				{
					// The id v is the value's index in the sorted list;
					// completeLinkageOrderingDimensions reads these ids back as positions in the
					// profile vector.
					uniqueValuesAsVariables[c][v] = new Variable(uniqueValues[c][v], v);
				}

				// With grouping on, the state variables are grouped under regionNames according to
				// regionStates; otherwise each column forms a single group named after it.
				if ( (groupspatialvars == true) && (c == ORIGIN || c == DEST))
				{
					grouppedVars[c] = new GroupedVariables(uniqueValuesAsVariables[c], "States", regionNames, regionStates, null);
				}
				else
				{
					grouppedVars[c] = new GroupedVariables(uniqueValuesAsVariables[c], columnNames[c], null, null, uniqueValues[c]);
				}

			}
		}
	}

	// populate correponding econtainer with valeus form data
	public void loadData(ReadCSVFile csv, Shape[] shapes)
	{
		
		// determine the list of attributes
		uniqueValues = new String[columnNames.length][];
		// tempValues has one slot per CSV row, and at least stateNames.length slots for the copy
		// below, and is reused for every column. Slots past the last row hold "".
		String[] tempValues = new String[Math.max(csv.rowCount, stateNames.length)];
		// Builds uniqueValues for each categorical or nominal column, reusing tempValues as
		// scratch space.
		for(int c = 0; c < columnNames.length; c++)
		{
			//insert each column to the corresponding item
			if( c < columnTypes.length && ((columnTypes[c] == VAR_TYPE_CATEGORICAL) || (columnTypes[c] == VAR_TYPE_NOMINAL))) 
			{
				//insert all elements of each column to the corresponding container
				for(int r = 0; r < tempValues.length; r++)
				{
					// Rows past the last CSV row and null cells become "", which sorts first and
					// is dropped below.
					if (r >= csv.rowCount || csv.values[r][c] == null)
					{
						tempValues[r] = "";
					}
					else
					{
						tempValues[r] = csv.values[r][c];	
					}
				}

				
				// Cheat for now... the unique source/dest should be updated with user input eventually
				if (c == ORIGIN || c == DEST)
				{
					// clear the list
					for(int kk = 0; kk < tempValues.length; kk++)
					{
						// For ORIGIN and DEST the CSV values are discarded and only stateNames is
						// kept, padded with "" to the full array length.
						tempValues[kk] = "";
					}
					// use the fixed list of states
					System.arraycopy(stateNames, 0, tempValues, 0, stateNames.length);
				}

				
				// sort the values
				Arrays.sort(tempValues);

				//find the unique values
				String temp = tempValues[0];
				// In-place dedupe of the sorted array: {"", "a", "b", "b"} becomes {"", "a", "b",
				// ...} with count 3. Writing to index count is safe because count never exceeds t.
				int count = 1;				
				for (int t = 1; t < tempValues.length; t++)
				{
					if (tempValues[t].compareTo(temp) != 0)
					{
						tempValues[count] = tempValues[t];
						temp = tempValues[count];
						count++;
					}
				}
								

				// "" sorts before any non-empty string, so at most one empty entry exists and it
				// sits at index 0; it is skipped, giving {"a", "b"} in the example above.
				if (tempValues[0].compareTo("") == 0)
				{
					uniqueValues[c] = new String[count - 1];
										
					System.arraycopy(tempValues, 1, uniqueValues[c], 0, count-1);						

				}
				else
				{
					uniqueValues[c] = new String[count];
					System.arraycopy(tempValues, 0, uniqueValues[c], 0, count);						
				}				
			}
		}
		
	    // Replaces the computed industry list, which must happen before configureGroupedVaraiables
	    // so the variables are built from indTyes.
	    uniqueValues[IND] = indTyes;
	    
	    
		this.configureGroupedVaraiables();

		// populate the aggregated value matrix and the matrix of profiles per cell
		double[][] dataMatrix = DataMatrixAggregation.createValueMatrix(csv.values, secondaryHorizontalId, uniqueValues[secondaryHorizontalId], primaryVerticalId, uniqueValues[primaryVerticalId], valueColId);
		double[][][] spacetimeindustryMatrix = DataMatrixAggregation.createValueMatrix(csv.values, secondaryHorizontalId,
				uniqueValues[secondaryHorizontalId], primaryVerticalId, uniqueValues[primaryVerticalId], profileColId, uniqueValues[profileColId], valueColId);

		// Built by its own call and not passed to convertToPercentageData, so dataToBasicInstances
		// can test raw profile totals while the SOM sees percentages.
		rawProfileMatrix = DataMatrixAggregation.createValueMatrix(csv.values, secondaryHorizontalId,
				uniqueValues[secondaryHorizontalId], primaryVerticalId, uniqueValues[primaryVerticalId], profileColId, uniqueValues[profileColId], valueColId);

		// Transform to percentage first. It will be used to calculate similarity among cells.
		MathUtil.convertToPercentageData(spacetimeindustryMatrix);
				
				
		
		//Calculate moving between cells first
		// one of them is spatial...
		if (((primaryVerticalId == DEST && secondaryHorizontalId == ORIGIN) || (primaryVerticalId == ORIGIN && secondaryHorizontalId == DEST)))
		{
			// DEST and ORIGIN both hold the deduped stateNames, so one count fits both axes.
			int count = uniqueValues[DEST].length;
			double[][] sortingValues = new double[count][count];
			for(int r = 0; r < count - 1; r++)
			{
				for(int c = r + 1; c < count; c++)
				{
					// Higher two-way volume gives a smaller distance: 3 moves one way and 6 the
					// other give 1/(3+6+1) = 0.1. The +1 keeps the denominator positive when there
					// are no moves.
					sortingValues[r][c] = 1/ (dataMatrix[r][c] + dataMatrix[c][r] + 1);
					sortingValues[c][r] = sortingValues[r][c];
				}
			}

			
			System.out.println("Ordering based on moving volume between two states. ");
			MeasureAdapter measure = new MeasureAdapter("MovingInOutVolume", "Measure volume of moving between two states", uniqueValuesAsVariables[DEST],
					sortingValues, true);

			
			// Both axes receive the same MST ordering so rows and columns stay aligned. In this
			// branch sortingValuesVertical and sortingValuesHorizontal stay null, so the combo-box
			// ordering handlers return at once.
			MSTBasedSorting sortingMethod = new MSTBasedSorting();
			sortingMethod.setMeasure(measure, grouppedVars[DEST]);
			grouppedVars[DEST] = sortingMethod.getOrderedDimensions();
			grouppedVars[ORIGIN] = sortingMethod.getOrderedDimensions();
			
		
		}
		else if ((primaryVerticalId == DEST || primaryVerticalId == ORIGIN))
		{
			// distances between the series of the vertical items
			int count = uniqueValues[DEST].length;
			// Distance between two vertical items is the Euclidean distance between their whole
			// 2-D blocks of percentage profiles.
			sortingValuesVertical = new double[count][count];
			for(int r = 0; r < count - 1; r++)
			{
				for(int c = r + 1; c < count; c++)
				{
					sortingValuesVertical[r][c] = MathUtil.getEuclideanDistance(spacetimeindustryMatrix[r], spacetimeindustryMatrix[c]);
					sortingValuesVertical[c][r] = sortingValuesVertical[r][c];
				}
			}

			// distances between the series of the horizontal items
			count = uniqueValues[secondaryHorizontalId].length;
			sortingValuesHorizontal = new double[count][count];
			
			// rearrange the matrix so that each horizontal item holds its own series
			int yCount = spacetimeindustryMatrix.length;
			// Reads sizes through [0][0], so the matrix needs at least one row and one column.
			int zCount = spacetimeindustryMatrix[0][0].length;
			double[][][] horizontalSeries = new double[count][yCount][zCount];
			for(int x = 0; x < count; x++)
			{				
				for(int y = 0; y < yCount; y++)
				{					
					for(int z = 0; z < zCount; z++)
					{
						// Swaps the first two indices so horizontalSeries[x] holds horizontal item
						// x's profiles across all vertical items.
						horizontalSeries[x][y][z] = spacetimeindustryMatrix[y][x][z];
					}
				}
			}
			
			for(int r = 0; r < count - 1; r++)
			{
				for(int c = r + 1; c < count; c++)
				{
					sortingValuesHorizontal[r][c] = MathUtil.getEuclideanDistance(horizontalSeries[r], horizontalSeries[c]);
					sortingValuesHorizontal[c][r] = sortingValuesHorizontal[r][c];
				}
			}
		}
		
		
		if (orderdimensions ==true)
		{
			// rearrange the data matrix so that each dimension holds its own series
			int numdims = spacetimeindustryMatrix[0][0].length;
			sortingValuesDimensions = new double[numdims][numdims];

			
			int xCount = spacetimeindustryMatrix.length;
			int yCount = spacetimeindustryMatrix[0].length;
			double[][][] dimensionSeries = new double[numdims][xCount][yCount];
			// x runs over columns (yCount) and y over rows (xCount), so dimensionSeries[d] keeps
			// the matrix's row-by-column layout for category d.
			for(int x = 0; x < yCount; x++)
			{				
				for(int y = 0; y < xCount; y++)
				{
					for(int d = 0; d < numdims; d++)
					{						
						dimensionSeries[d][y][x] = spacetimeindustryMatrix[y][x][d];
					}
				}
			}
			
			
			for(int r = 0; r < numdims - 1; r++)
			{
				for(int c = r + 1; c < numdims; c++)
				{
					// correlation between the two dimensions
					 double val = MathUtil.getCovariance(dimensionSeries[r], dimensionSeries[c])/ (MathUtil.getStdDev(dimensionSeries[r], false) * MathUtil.getStdDev(dimensionSeries[c], false) );
					 
					 // Turns the Pearson correlation into a distance of 1 - |r|: r = -0.8 and r =
					 // 0.8 both give 0.2, so strongly related categories sit close whatever the
					 // sign.
					 if (val < 0)
					 {
						 sortingValuesDimensions[r][c] = 1+val; // ranging from 0 to 1. 
					 }
					 else
					 {
						 sortingValuesDimensions[r][c] = 1 - val; // ranging from 0 to 1. 
					 }
					
					sortingValuesDimensions[c][r] = sortingValuesDimensions[r][c];
				}
			}

		}
		
			
		// The main matrix view takes the groupings of both axes, the profile names and a freshly
		// aggregated profile matrix.
		ssMatrix = new SpaceTimeMatrix(grouppedVars[primaryVerticalId], grouppedVars[secondaryHorizontalId],
				uniqueValues[profileColId], DataMatrixAggregation.createValueMatrix(csv.values, secondaryHorizontalId, uniqueValues[secondaryHorizontalId], primaryVerticalId, uniqueValues[primaryVerticalId], profileColId, uniqueValues[profileColId], valueColId), usecellsize, logtranformation);
		
		if (primaryVerticalId == DEST || primaryVerticalId == ORIGIN)
		{
			boolean bothgeog = false;
			if (secondaryHorizontalId == DEST || secondaryHorizontalId == ORIGIN)
			{
				bothgeog = true;
			}
			
			// Transposes dataMatrix so each row belongs to a horizontal item; the map then draws
			// the vertical items, which are the geographic ones here.
			double[][] flippedData = new double[dataMatrix[0].length][dataMatrix.length];
			for(int r = 0; r < flippedData.length; r++)
			{				
				for(int c = 0; c < flippedData[0].length; c++)
				{					
					flippedData[r][c] = dataMatrix[c][r];
				
				}
			}
			
			mapmatrixFlipped = true;
			mm = new MapMatrix();
			mm.setData(uniqueValuesAsVariables[secondaryHorizontalId], flippedData, shapenames, uniqueValues[primaryVerticalId], bothgeog, shapes);
						
		}
		else if (secondaryHorizontalId == DEST || secondaryHorizontalId == ORIGIN)
		{
			// This branch runs only when the primary axis is not geographic, so bothgeog stays
			// false.
			boolean bothgeog = false;
			if (primaryVerticalId == DEST || primaryVerticalId == ORIGIN)
			{
				bothgeog = true;
			}
			mm = new MapMatrix();
			mm.setData(uniqueValuesAsVariables[primaryVerticalId], dataMatrix, shapenames, uniqueValues[secondaryHorizontalId], bothgeog, shapes);
			mapmatrixFlipped = false;
		}
		else
		{
			// With neither axis geographic there is no map view, and every later use of mm checks
			// for null.
			mm = null;
		}
		
		// change histogram when a user select a cell or aggregated cells.
		histogram = new HistogramControl();
		// Forwards break and colour changes from the histogram to the matrix and the map through
		// changeClassification and changeColors.
		histogram.addClassificationListener(new ClassificationListener()
		{
			@Override
			public void classificationChangedEvent(ClassificationEvent e)
			{
				changeClassification(e.getBreaks());
			}

			@Override
			public void colorChangedEvent(ClassificationEvent e)
			{
				changeColors(e.getColors());
			}
		});
		
		histogram.setData(dataMatrix, true);

		
		double[][][][] alldata = new double[1][][][];
		alldata[0] = spacetimeindustryMatrix;
		
		SpaceTimeMatrix[] allmatrix = new SpaceTimeMatrix[1];
		allmatrix[0] = ssMatrix;
		
		// Must run after ssMatrix and mm exist, because it passes them the selectable cells; it
		// also fills dataentries, which the next lines read.
		BasicInstance[] instances = dataToBasicInstances(spacetimeindustryMatrix, allmatrix, threshold, uniqueValues[profileColId]);

		DataEntries dentries = new DataEntries();
		dentries.setVectors(dataentries);

		somumat = new SomUmat();
		somumat.setInputData(dentries);

		somvis = new SomVis();
		somvis.setAttNames(uniqueValues[profileColId]);
		somvis.setDataCells(instances);

		pcp = new HDClusterViewer_New();
		
		
		// Chain of updates: a new SOM result goes to the SOM view, and each SOM view change
		// refreshes the profile viewer's names and cells and, when enabled, reorders its
		// dimensions.
		somumat.addChangeListener(new ChangeListener()
		{			
			@Override
			public void stateChanged(ChangeEvent e)
			{
				somvis.setSomUmat(somumat.getThis());
			}
		});
		
		
		somvis.addChangeListener(new ChangeListener()
		{

			@Override
			public void stateChanged(ChangeEvent e)
			{
				pcp.setAttributeNames(somvis.getAttNames());
				pcp.setCells(somvis.getDenseSOMCellsAsBasicCells());
				if (orderdimensions ==true)
				{
					completeLinkageOrderingDimensions();	
				}				
				pcp.repaint();				
			}
		});
		
		
		// Each selection is matched case-insensitively against the same labels and dispatched to
		// the matching ordering method.
		JComboBox verticalOrdering = new JComboBox(new String[] { "Vertical: Original Ordering (NULL)",
				"Vertical: Single-Linkage Clustering & Ordering", "Vertical: Complete-Linkage Ordering (Optimal)"});

		verticalOrdering.addActionListener(new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				JComboBox cb = (JComboBox)e.getSource();
				String selected = (String) cb.getSelectedItem();
				if (selected.toLowerCase().compareTo("Vertical: Original Ordering (NULL)".toLowerCase())== 0)
				{
					// null case
					nullOrderingVertical();
				}
				else if (selected.toLowerCase().compareTo("Vertical: Single-Linkage Clustering & Ordering".toLowerCase())== 0)
				{
					mstOrderingVertical();
				}
				else if (selected.toLowerCase().compareTo("Vertical: Complete-Linkage Ordering (Optimal)".toLowerCase())== 0)
				{
					completeLinkageOrderingVertical();
				}

			}
		});
		
		JComboBox horizontalOrdering = new JComboBox(new String[] { "Horizontal: Original Ordering (NULL)",
				"Horizontal: Single-Linkage Clustering & Ordering", "Horizontal: Complete-Linkage Ordering (Optimal)"});

		horizontalOrdering.addActionListener(new ActionListener()
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				JComboBox cb = (JComboBox)e.getSource();
				String selected = (String) cb.getSelectedItem();
				if (selected.toLowerCase().compareTo("Horizontal: Original Ordering (NULL)".toLowerCase())== 0)
				{
					// null case
					nullOrderingHorizontal();
				}
				else if (selected.toLowerCase().compareTo("Horizontal: Single-Linkage Clustering & Ordering".toLowerCase())== 0)
				{
					mstOrderingHorizontal();
				}
				else if (selected.toLowerCase().compareTo("Horizontal: Complete-Linkage Ordering (Optimal)".toLowerCase())== 0)
				{
					completeLinkageOrderingHorizontal();
				}

			}
		});
		
		// Two rows: horizontal ordering on top, vertical below.
		configurationPanel = new JPanel(new GridLayout(2,1));
		configurationPanel.add(horizontalOrdering);
		configurationPanel.add(verticalOrdering);

	
		// Registers the views with the coordination manager, adding the map only when it exists.
		cm = new CoordinationManagerGUI();
		cm.addBean(somvis);
		cm.addBean(ssMatrix);
		cm.addBean(ssMatrix2);
		cm.addBean(pcp);
		
		if (mm != null)
		{
			cm.addBean(mm); // only add the map view when it is spatial
		}		
		
		cm.addBean(this);
		// Called last because it places the components built above in internal frames.
		this.setLayouts();
	}
	

	
	/**
	 * Reorders the vertical items with the MST-based sorter over sortingValuesVertical, assigns
	 * the result to both DEST and ORIGIN, refreshes the matrix and retitles its frame.
	 */
	private void mstOrderingVertical()
	{
		if (sortingValuesVertical == null)
		{
			return;
		}
		
		System.out.println("Ordering based on similarity between two series. ");
		MeasureAdapter measure = new MeasureAdapter("SeriesSimilarity", "Measure similarity between two series", uniqueValuesAsVariables[DEST],
				sortingValuesVertical, true);

		
		GroupedVariables gvar = grouppedVars[DEST];		
		MSTBasedSorting clsMethod = new MSTBasedSorting();
		clsMethod.setMeasure(measure, grouppedVars[DEST]);
		
	
		grouppedVars[DEST] = clsMethod.getOrderedDimensions();
		grouppedVars[ORIGIN] = clsMethod.getOrderedDimensions();
			
		ssMatrix.updateOrdering();
		
		String title = datamatrixFrame.getTitle();
		
		// Strips the previous ordering tag and the space before it. "T]  <No Ordering>" becomes
		// "T] ", and appending " <SingleLinkage Ordering>" again yields two spaces, so repeated
		// switches keep the title stable.
		int idx = title.lastIndexOf("<");
		if (idx > 1)
		{
			title = title.substring(0, idx-1);
		}
		
		title = title + " <SingleLinkage Ordering>";  
		datamatrixFrame.setTitle(title);
	}
	
	/**
	 * Same flow as mstOrderingVertical but uses the complete-linkage sorter and a different title
	 * tag.
	 */
	private void completeLinkageOrderingVertical()
	{
		if (sortingValuesVertical == null)
		{
			return;
		}

		System.out.println("Ordering based on similarity between two series. ");
		MeasureAdapter measure = new MeasureAdapter("SeriesSimilarity", "Measure similarity between two series", uniqueValuesAsVariables[DEST],
				sortingValuesVertical, true);

		
		GroupedVariables gvar = grouppedVars[DEST];		
		CompleteLinkageSorting clsMethod = new CompleteLinkageSorting();
		clsMethod.setMeasure(measure, grouppedVars[DEST]);
		
	
		grouppedVars[DEST] = clsMethod.getOrderedDimensions();
		grouppedVars[ORIGIN] = clsMethod.getOrderedDimensions();
			
		ssMatrix.updateOrdering();
		
		
		String title = datamatrixFrame.getTitle();
		
		int idx = title.lastIndexOf("<");
		if (idx > 1)
		{
			title = title.substring(0, idx-1);
		}
		
		title = title + " <CompleteLinkage Ordering (Optimized)>";  
		datamatrixFrame.setTitle(title);
	}
	
	/**
	 * Applies NullSorting without a measure to the DEST grouping and copies the result to ORIGIN;
	 * it still needs sortingValuesVertical to be non-null.
	 */
	private void nullOrderingVertical()
	{
		if (sortingValuesVertical == null)
		{
			return;
		}
		
		
		// Use null sorting;
		NullSorting clsMethod = new NullSorting();
		clsMethod.setMeasure(null, grouppedVars[DEST]);
				
		grouppedVars[DEST] = clsMethod.getOrderedDimensions();
		grouppedVars[ORIGIN] = clsMethod.getOrderedDimensions();
					
		ssMatrix.updateOrdering();
				
		
		String title = datamatrixFrame.getTitle();
		
		int idx = title.lastIndexOf("<");
		if (idx > 1)
		{
			title = title.substring(0, idx-1);
		}
		
		title = title + " <No Ordering>";  
		datamatrixFrame.setTitle(title);
	}
	
	/**
	 * Horizontal counterpart of nullOrderingVertical. It updates only the horizontal column's
	 * grouping and also pushes the new order to the map.
	 */
	private void nullOrderingHorizontal()
	{
		if (sortingValuesHorizontal == null)
		{
			return;
		}
		
		NullSorting clsMethod = new NullSorting();
		clsMethod.setMeasure(null, grouppedVars[secondaryHorizontalId]);
		
		grouppedVars[secondaryHorizontalId] = clsMethod.getOrderedDimensions();
		ssMatrix.updateOrdering();
	
		if (mm != null)
		{
			// The map receives the reordered variables so its layout follows the matrix columns.
			mm.updateOrdering(grouppedVars[secondaryHorizontalId].getVariables());	
		}
	}

	
	/**
	 * Reorders the horizontal items with the MST sorter over sortingValuesHorizontal, then
	 * refreshes the matrix and the map.
	 */
	private void mstOrderingHorizontal()
	{
		if (sortingValuesHorizontal == null)
		{
			return;
		}
		
		System.out.println("Ordering based on similarity between two series. ");
		MeasureAdapter measure = new MeasureAdapter("SeriesSimilarity",	"Measure similarity between two series", uniqueValuesAsVariables[secondaryHorizontalId], sortingValuesHorizontal, true);

		GroupedVariables gvar = grouppedVars[secondaryHorizontalId];
		MSTBasedSorting clsMethod = new MSTBasedSorting();
		clsMethod.setMeasure(measure, grouppedVars[secondaryHorizontalId]);
		grouppedVars[secondaryHorizontalId] = clsMethod.getOrderedDimensions();
		ssMatrix.updateOrdering();
		
		if (mm != null)
		{
			mm.updateOrdering(grouppedVars[secondaryHorizontalId].getVariables());	
		}
	}
	
	/**
	 * Same as mstOrderingHorizontal but with the complete-linkage sorter.
	 */
	private void completeLinkageOrderingHorizontal()
	{
		if (sortingValuesHorizontal == null)
		{
			return;
		}

		System.out.println("Ordering based on similarity between two series. ");
		MeasureAdapter measure = new MeasureAdapter("SeriesSimilarity", "Measure similarity between two series", uniqueValuesAsVariables[secondaryHorizontalId],
				sortingValuesHorizontal, true);

		
		GroupedVariables gvar = grouppedVars[secondaryHorizontalId];		
		CompleteLinkageSorting clsMethod = new CompleteLinkageSorting();
		clsMethod.setMeasure(measure, grouppedVars[secondaryHorizontalId]);
		
	
		grouppedVars[secondaryHorizontalId] = clsMethod.getOrderedDimensions();
			
		ssMatrix.updateOrdering();
		
		if (mm != null)
		{
			mm.updateOrdering(grouppedVars[secondaryHorizontalId].getVariables());	
		}
	}
	
	
	/**
	 * Converts the input data into data of Basic SOM cells. (data of a 2D spatial matrix)
	 * 
	 */
	private BasicInstance[] dataToBasicInstances(double[][][] data, SpaceTimeMatrix[] matrix, float threshold, String[] profileDimNames)
	{
		// Uses two passes over the grid: the first counts cells whose raw profile sum exceeds
		// threshold (and tracks per-dimension extremes), the second fills arrays sized by that
		// count.
		int count = 0;
		int width = data[0].length;
		int height = data.length;		
		int sdlen = data[0][0].length;
		int[] selecteddims = new int[sdlen];
		for(int d = 0; d < sdlen; d++)
		{
			selecteddims[d] = d;
		}
		
		double[] dimMin = new double[sdlen];
		double[] dimMax = new double[sdlen];
		for(int d = 0; d < sdlen; d++)
		{
			// Starting extremes so that the first value seen replaces each one.
			dimMin[d] = Integer.MAX_VALUE;
			dimMax[d] = Integer.MIN_VALUE;
		}
		
		// first, find how many activate
		for(int row = 0; row < height; row++)
		{
			for(int col = 0; col < width; col++)
			{
				// A cell takes part in the SOM only if its raw profile sum is strictly above the
				// threshold. The same test is repeated in the second pass so that the count and
				// the array size agree.
				if (MathUtil.getSum(rawProfileMatrix[row][col]) > threshold)
				{
					count++;
					
					if (normalizeForSOM == true)
					{
						// try to see min and max values
						for(int d = 0; d < sdlen; d++)
						{
							if (data[row][col][d] < dimMin[d])
							{
								dimMin[d] = data[row][col][d];
							}
							if (data[row][col][d] > dimMax[d])
							{
								dimMax[d] = data[row][col][d];
							}
						}
						
					}					
				}
			}
		}
		
		
		// Sized from the first-pass count, so both passes must apply the same test.
		dataentries = new double[count][sdlen];
		BasicInstance[] data_cells = new BasicInstance[dataentries.length];

		// create the data which will be used for SOM calculation
		double[][][] normalizedData = new double[height][width][sdlen];
		int[][] totalcell2Did = new int[count][];
		int[][] cell2Did = new int[count][2];
		int localcount = 0;
		count = 0;
		for(int row = 0; row < height; row++)
		{
			for(int col = 0; col < width; col++)
			{
				if (MathUtil.getSum(rawProfileMatrix[row][col]) > threshold)
				{
					System.arraycopy(data[row][col],0,normalizedData[row][col], 0, data[row][col].length);


					//normalize for SOM if needed.
					if (normalizeForSOM == true)
					{						
						// normalize each dimension for som so that they have better clustering accuracy.
						for(int d = 0; d < sdlen; d++)
						{
							// Min-max scaling per dimension: with min 2 and max 10, a value of 6
							// becomes (6-2)/8 = 0.5.
							normalizedData[row][col][d] = (normalizedData[row][col][d]- dimMin[d])/(dimMax[d] - dimMin[d]);
						}
					}
					
					System.arraycopy(normalizedData[row][col],0,dataentries[count], 0, sdlen);
					// Each instance gets both the possibly scaled vector and the original
					// percentage vector.
					data_cells[count] = new BasicInstance(data_cells.length, count, normalizedData[row][col], data[row][col], new boolean[sdlen], new float[sdlen]);
					
					// remember row and column of the selectable cell
					cell2Did[localcount][0] = row;
					cell2Did[localcount][1] = col;
					
					count++;
					localcount++;
				}
			}
		}
		// matrix holds one view, so only index 0 is set.
		matrix[0].setSelectableCells(cell2Did, 0);
		
		if (ssMatrix2 != null)
		{
			ssMatrix2.setSelectableCells(cell2Did, 0);
		}
		
		// Copies row references, so both arrays share the same {row, col} pairs.
		System.arraycopy(cell2Did, 0, totalcell2Did, 0, cell2Did.length);
		
		if (mm != null)
		{
			mm.setSelectableCells(totalcell2Did, mapmatrixFlipped);
		}

		
		return data_cells;
	}

	/**
	 * Sends new class breaks to the matrix and the map, and clears the threshold when thresholding
	 * is off.
	 */
	private void changeClassification(double[] breaks)
	{
		ssMatrix.setBreaks(breaks);
		
		if (usethreshold == true)
		{
			System.out.println("Threshold = " + threshold);		
		}
		else
		{
			// threshold is read in dataToBasicInstances, so this takes effect the next time that
			// runs; with Integer.MIN_VALUE nearly every cell passes.
			threshold = Integer.MIN_VALUE;
		}

		// changed values of the breaks
		if (mm != null)
		{
			mm.setBreaks(breaks);
		}
	}

	/**
	 * Applies the histogram's colours to the matrix and, when present, the map.
	 */
	private void changeColors(Color[] cs)
	{
		ssMatrix.setColors(cs);
		if (mm != null)
		{
			mm.setColors(cs);
		}
	}

	/**
	 * Empties the main window's content if one was created.
	 */
	protected void shutDown()
	{
		if (this.mf != null)
		{
			this.mf.getContentPane().removeAll();
		}
	}

	
	/**
	 * A utility function to set the layout of GUI.
	 **/
	protected void setLayouts()
	{
		// The window and desktop are created once and reused on later calls.
		if (this.mf == null)
		{
			this.mf = new JFrame("Space-Time-Attribute Analysis");
		}
		
		if (this.desktop == null)
		{

			this.desktop = new JDesktopPane();
			this.mf.getSize();
			desktop.setPreferredSize(new Dimension(3600, 3600));
		}

		// Both are cleared so that repeated calls do not stack components.
		this.mf.getContentPane().removeAll();
		desktop.removeAll();

		Container container = this.mf.getContentPane();

		JScrollPane sp = new JScrollPane(desktop);
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		container.add(sp);
		

		this.mf.setSize(1467, 1117);
		this.mf.setVisible(true);
		this.mf.repaint();

		// With the default fields the title reads "Matrix [ORIGIN / DESTINATION] [VALUE =
		// EMPLOYEE] ".
		String title = "Matrix" + " [" + columnNames[primaryVerticalId] + " / " + columnNames[secondaryHorizontalId] + "]";

		String value = " [VALUE = ";
		if (valueColId == -1)
		{
			value += "RAW COUNT] ";
		}
		else
		{
			value += columnNames[valueColId] + "] ";
		}
		title += value;

		if (datamatrixFrame == null)
		{
			
			datamatrixFrame = MyInternalFrame.createComponentFrame(ssMatrix, title,	new Dimension(1000, 750), desktop);
			datamatrixFrame.setLocation(0, 0);
			
		}
		else
		{
			// When the frame already exists, a new one is built at the old position and size.
			int x = datamatrixFrame.getX();
			int y = datamatrixFrame.getY();		
			datamatrixFrame = MyInternalFrame.createComponentFrame(ssMatrix, title,	new Dimension(datamatrixFrame.getWidth(), datamatrixFrame.getHeight()), desktop);
			datamatrixFrame.setLocation(x, y);
		}
		
		// configuration for matrix
		if (configurationFrame == null)
		{
			configurationFrame = MyInternalFrame.createComponentFrame(configurationPanel, "Matrix Ordering", new Dimension(360, 150), desktop);
			configurationFrame.setLocation(1000, 0);
			
		}
		else
		{
			int x = configurationFrame.getX();
			int y = configurationFrame.getY();
			configurationFrame = MyInternalFrame.createComponentFrame(configurationPanel, "Matrix Ordering", new Dimension(configurationFrame.getWidth(), configurationFrame.getHeight()), desktop);
			configurationFrame.setLocation(x, y);
		}
		
		if (histogramFrame == null)
		{
			histogramFrame = MyInternalFrame.createComponentFrame(histogram, "Classification (changing colors and breaks)", new Dimension(500, 250), desktop);
			histogramFrame.setLocation(1100, 0);
			
		}
		else
		{
			int x = histogramFrame.getX();
			int y = histogramFrame.getY();
			histogramFrame = MyInternalFrame.createComponentFrame(histogram, "Classification (changing colors and breaks)", new Dimension(histogramFrame.getWidth(), histogramFrame.getHeight()), desktop);
			histogramFrame.setLocation(x, y);
		}
		
		if (pcpFrame == null)
		{
			pcpFrame = MyInternalFrame.createComponentFrame(pcp, "Profile: " + columnNames[profileColId] + value + " [Converted to Percentage]", new Dimension(1600, 400), desktop);
			pcpFrame.setLocation(0, 750);
			
		}
		else
		{
			int x = pcpFrame.getX();
			int y = pcpFrame.getY();		
			pcpFrame = MyInternalFrame.createComponentFrame(pcp, "Profile: " + columnNames[profileColId] + value + " [Converted to Percentage]", new Dimension(pcpFrame.getWidth(), pcpFrame.getHeight()), desktop);
			pcpFrame.setLocation(x, y);
		}
		
		JPanel somPanel = new JPanel(new BorderLayout());
		somPanel.add(somvis, BorderLayout.CENTER);
		somPanel.add(somumat, BorderLayout.SOUTH);
	
		
		if (somFrame == null)
		{
			somFrame = MyInternalFrame.createComponentFrame(somPanel, "Self-Organizing Map", new Dimension(500, 550), desktop);
			somFrame.setLocation(1100, 200);
			
		}
		else
		{
			int x = somFrame.getX();
			int y = somFrame.getY();
			somFrame = MyInternalFrame.createComponentFrame(somPanel, "Self-Organizing Map", new Dimension(somFrame.getWidth(), somFrame.getHeight()), desktop);
			somFrame.setLocation(x, y);		
		}
	
		if (mm != null)
		{
			// The label side is the axis not drawn on the map; flipped data means the vertical
			// axis is the map side.
			if (mapmatrixFlipped == false)
			{
				title = "Moving (label=" + columnNames[primaryVerticalId] + "; map=" + columnNames[secondaryHorizontalId] + ")";
			}
			else
			{
				title = "Moving (label=" + columnNames[secondaryHorizontalId] + "; map=" + columnNames[primaryVerticalId] + ")";
			}
			
			title = title + value;
			if (mapmatrixFrame == null)
			{
				mapmatrixFrame = MyInternalFrame.createComponentFrame(mm, title, new Dimension(1000, 800), desktop);
				mapmatrixFrame.setLocation(600, 350);

			}
			else
			{
				int x = mapmatrixFrame.getX();
				int y = mapmatrixFrame.getY();
				mapmatrixFrame = MyInternalFrame.createComponentFrame(mm, title, new Dimension(mapmatrixFrame.getWidth(), mapmatrixFrame.getHeight()), desktop);
				mapmatrixFrame.setLocation(x, y);
			}
			
		}	
	}
	
	// Optimal ordering for dimensions
	private void completeLinkageOrderingDimensions()
	{
		// Only runs when loadData computed dimension distances, which requires orderdimensions.
		if (sortingValuesDimensions == null)
		{
			return;
		}
		MeasureAdapter measure = new MeasureAdapter("Dimension Similarity", "Measure similarity between two dimensions", uniqueValuesAsVariables[profileColId],
					sortingValuesDimensions, true);
	
		CompleteLinkageSorting clsMethod = new CompleteLinkageSorting();
		clsMethod.setMeasure(measure, grouppedVars[profileColId]);
		
		// Variable ids are positions in the profile vector, so this converts the ordered variables
		// into an index order for the profile viewer.
		Variable[] vars = clsMethod.getOrderedDimensions().getVariables();
		int[] orderedDims = new int[vars.length];
		for(int i = 0; i < vars.length; i++)
		{
			orderedDims[i] = vars[i].getId();
		}
		
		pcp.setOrderredDimensions(orderedDims);
		
		// Same tag replacement as for the matrix frame title.
		String title = pcpFrame.getTitle();
		
		int idx = title.lastIndexOf("<");
		if (idx > 1)
		{
			title = title.substring(0, idx-1);
		}
		
		title = title + " <Optimal Complete-Linkage Ordering>";  
		pcpFrame.setTitle(title);
	}
}
