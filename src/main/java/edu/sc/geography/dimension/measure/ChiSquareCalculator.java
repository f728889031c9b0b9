/*
 * Computes a symmetric matrix of chi-square statistics, one for each pair of attributes in a
 * DataSetByInstances. setData stores the data and marks the matrix stale. getValues then fills the
 * matrix on its next call and returns the cached array after that. For each pair,
 * Util.constructRanges and Util.constructCells build a table of counts, and calculateChisquare
 * reduces that table to one number.
 */
package edu.sc.geography.dimension.measure;

import edu.sc.geography.data.DataSetByInstances;
import edu.sc.geography.data.OneDRange;
import edu.sc.geography.dimension.Variable;

public class ChiSquareCalculator implements MeasureCalculator {
	
	private String name = "Chi-Square";
	private String description = "Pair-wised chi-square measures of each pair of attributes in the data.";	
	/**
	 * Passed unchanged to Util.constructRanges on every calculation; nothing in this class
	 * reassigns it.
	 */
	private int discretizationtype = -1000; 
	private DataSetByInstances data;
	private double[][] ChisqareMatrix;
	/**
	 * Stays true until getValues has filled ChisqareMatrix for the current data; setData sets it
	 * again so that new data is recomputed.
	 */
	private boolean notcalculatedyet = true;
	
	public ChiSquareCalculator() {
		
		notcalculatedyet = true;
	}
	
	public void setData(DataSetByInstances data) {
		
		this.data = data;
		notcalculatedyet = true;
	}

	public boolean isSmallerIsBetter() {
		return false;
	}

	public  double[][] getValues() {
		
		if(data==null) {
			return null;
		}
		
		if(notcalculatedyet) {
			calculateValues(this.data, discretizationtype);
			notcalculatedyet = false;
		}
		
		return ChisqareMatrix;
	}

	public String getName() {
		return name;
	}

	public DataSetByInstances getData() {
		return data;
	}

	public String getDescription() {
		return this.description;
	}

	// Inner implementation 	
	private void calculateValues(DataSetByInstances data, int discretizationtype) {

		int numdims = data.getDimSize();
		int numdata = data.getInstSize();
		
		ChisqareMatrix = new double[numdims][numdims];
		
		
		OneDRange[] ranges = Util.constructRanges(data, discretizationtype);
		
		// Only the upper triangle is computed and then mirrored. The diagonal stays 0, and so does
		// any pair in which either attribute has a null range.
		for(int outerd=0; outerd<numdims-1; outerd++) {
			for(int innerd=outerd+1; innerd<numdims; innerd++) {
				if(ranges[outerd]==null || ranges[innerd]==null) {
					continue;
				}
				ChisqareMatrix[outerd][innerd] = calculateChisquare(Util.constructCells(data, outerd, innerd, ranges), numdata);
				ChisqareMatrix[innerd][outerd] = ChisqareMatrix[outerd][innerd]; // symmetrical
				
			}
		}
		
	}

	public static double calculateChisquare(int[][] cells, int totaldatapoints) {
		
		if(cells == null) {
			// A missing table yields -1 instead of a statistic.
			return -1;
		}
		
		int cellCountX = cells.length;
		int cellCountY = cells[0].length;
		
		double total_cells = cellCountX * cellCountY;
		
		
		long[] sumX = new long[cellCountX];
		long[] sumY = new long[cellCountY];
		
		int x,y;
		for(x=0; x<cellCountX; x++) {
			for(y=0; y<cellCountY; y++) {
				sumX[x] += cells[x][y];
				sumY[y] += cells[x][y];
			}	
		}
		
		
		double value = 0;
		double e = 0;
		double chi = 0;
		
		
		for(x=0; x<cellCountX; x++) {
			for(y=0; y<cellCountY; y++) {
				// The expected count is row total times column total divided by the number of
				// points. For example, a row of 30 and a column of 20 out of 100 points give 6,
				// and an observed 10 then adds (10-6)^2/6 ≈ 2.67.
				e = (double)(sumX[x]*sumY[y])/totaldatapoints;
				
				// A zero expected count adds nothing, which avoids dividing by zero for empty rows
				// or columns.
				if(e == 0) {
					chi = 0;
				}else {
					chi = (cells[x][y]-e)*(cells[x][y]-e)/e;	
				}
				
				
				value += chi;	
			}
		}
		
		
		return value;
	}
	
	public String toString() {
		return name; 
	}

	public Variable[] getActiveVariables()
	{
		return null;
	}
}
