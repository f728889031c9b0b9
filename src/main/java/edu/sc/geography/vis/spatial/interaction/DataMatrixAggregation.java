package edu.sc.geography.vis.spatial.interaction;

import java.util.Arrays;

/**
 * create value matrix from categorical data grouped by D1 and D2
 * D1 is primary variable 
 * D2 is the secondary variable
 * D3 is value variables
 */
public class DataMatrixAggregation {

	/**
	 * Sums the valued column for each unique dy value, or counts rows when valued is negative.
	 * uniqueValuesY must be sorted in natural String order for binarySearch. Example: with unique
	 * {"AK","AL"} and rows AL, AK, AL, counting gives {1,2}.
	 */
	public static double[] createValueMatrix(String[][] valuesRowCol,
			int dy, String[] uniqueValuesY, int valued) {

		int leny = uniqueValuesY.length;
		double[] histValues = new double[leny];

	
		for (int r = 0; r < valuesRowCol.length; r++) {

			// skip null values
			if (valuesRowCol[r][dy] == null)
				continue;
		
			// find the index: y
			int yid = Arrays.binarySearch(uniqueValuesY, valuesRowCol[r][dy]);
			
			// skip values not in the unique list
			if (yid < 0) {
				continue;
			}
			
			// get current value, use 1 for counting otherwise
			double value = 1;
			if (valued >= 0) {
				// skip null values
				if (valuesRowCol[r][valued] == null)
					continue;
				// A non-numeric string throws NumberFormatException and aborts the whole matrix.
				// The text "NaN" parses to NaN and is skipped.
				value = Double.parseDouble(valuesRowCol[r][valued]);
				//skip NaN
				if(Double.isNaN(value))continue;
			}					
			
			// add the current value
			histValues[yid] += value;

		}

		return histValues;
	}
	
	public static double[][] createValueMatrix(String[][] valuesRowCol,
			int dx, String[] uniqueValuesX, int dy, String[] uniqueValuesY,
			int valued) {

		int lenx = uniqueValuesX.length;
		int leny = uniqueValuesY.length;
		// Indexed [y][x], so rows follow dy and columns follow dx. Both unique arrays must be
		// sorted.
		double[][] interactionValues = new double[leny][lenx];

	
		for (int r = 0; r < valuesRowCol.length; r++) {

			// skip null values
			if (valuesRowCol[r][dx] == null || valuesRowCol[r][dy] == null)
				continue;
			
			// find the index: x, y
			int xid = Arrays.binarySearch(uniqueValuesX, valuesRowCol[r][dx]);
			int yid = Arrays.binarySearch(uniqueValuesY, valuesRowCol[r][dy]);
			
			// skip values not in the unique lists
			if (xid < 0 || yid < 0) {
				continue;
			}
			
			// get current value, use 1 for counting otherwise
			double value = 1;
			if (valued >= 0) {
				// skip null values
				if (valuesRowCol[r][valued] == null)
					continue;
				// A non-numeric string throws here and aborts the matrix.
				value = Double.parseDouble(valuesRowCol[r][valued]);
				//skip NaN
				if(Double.isNaN(value))continue;
			}					
			// add the current value
			interactionValues[yid][xid]+= value;

		}

		return interactionValues;

	}

	/**
	 * Divides values in place, element by element. values needs at least one row. Any size
	 * mismatch leaves it untouched. A zero or negative denominator yields 0, e.g. 6/3 gives 2 but
	 * 6/0 gives 0.
	 */
	public static void normalizeMatrix(double[][] values, double[][] denominators){
		// skip matrices of different sizes
		if(values.length != denominators.length || values[0].length != denominators[0].length) return;

		System.out.println("data is normalized by another variable");

		for (int r = 0; r < values.length; r++) {
			for (int k = 0; k < values[0].length; k++) {
				if(denominators[r][k]>0)
				values[r][k]= values[r][k]/denominators[r][k];
				else values[r][k]= 0;
			}
		}
	}

	
	/***
	 * variables x, y, z contain values data
	 * valued is the continuous variable for data analysis
	 */

	public static double[][][] createValueMatrix(String[][] valuesRowCol,
			int dx, String[] uniqueValuesX, int dy, String[] uniqueValuesY,
			int dz, String[] uniqueValuesZ, int valued) {

		int lenx = uniqueValuesX.length;
		int leny = uniqueValuesY.length;
		int lenz = uniqueValuesZ.length;
		// Indexed [y][x][z]. All three unique arrays must be sorted for binarySearch.
		double[][][] interactionValues = new double[leny][lenx][lenz];

	
		String svalX;
		String svalY;
		String svalZ;

		for (int r = 0; r < valuesRowCol.length; r++) {

			// skip null values
			if (valuesRowCol[r][dx] == null
					|| valuesRowCol[r][dy] == null
					|| valuesRowCol[r][dz] == null)
				continue;

			// get the string values
			svalX = valuesRowCol[r][dx];
			svalY = valuesRowCol[r][dy];
			svalZ = valuesRowCol[r][dz];

			// find the index: x, y, z
			int xid = Arrays.binarySearch(uniqueValuesX, svalX);
			int yid = Arrays.binarySearch(uniqueValuesY, svalY);
			int zid = Arrays.binarySearch(uniqueValuesZ, svalZ);

			// skip values not in the unique lists
			if (xid < 0 || yid < 0 || zid < 0) {
				continue;
			}
			
			// get current value, use 1 for counting otherwise
			double value = 1;
			if (valued >= 0) {
				// skip null values
				if (valuesRowCol[r][valued] == null)
					continue;
				value = Double.parseDouble(valuesRowCol[r][valued]);
				//skip NaN
				if(Double.isNaN(value))continue;
			}					
			
			// add the current value
			interactionValues[yid][xid][zid]+= value;

		}

		return interactionValues;

	}


}
