/*
 * Computes a symmetric matrix of pairwise divergence scores between the attributes of a
 * DataSetByInstances, following the same lazy pattern as the other calculators. setData marks the
 * cache stale, and getValues rebuilds it once on its next call. Each pair's count table from
 * Util.constructCells goes to calculateKLEntropy. That method weights the log of each cell's count
 * over its product of marginal probabilities, and sums the weighted terms.
 */
package edu.sc.geography.dimension.measure;

import edu.sc.geography.data.DataSetByInstances;
import edu.sc.geography.data.OneDRange;
import edu.sc.geography.dimension.Variable;

public class KullbackLeiblerDivergenceCalculator implements MeasureCalculator {
	private String name = "KullbackLeiblerDivergence";
	private String description = "Pair-wised KullbackLeiblerDivergence measures of each pair of attributes in the data.";	
	/**
	 * Forwarded to Util.constructRanges on each recalculation and never changed here.
	 */
	private int discretizationtype = -1000; 
	private DataSetByInstances data;
	private double[][] klMatrix;
	private boolean notcalculatedyet = true;
	
	public KullbackLeiblerDivergenceCalculator() {
		
		notcalculatedyet = true;
	}
	
	public void setData(DataSetByInstances data) {
		this.data = data;
		notcalculatedyet = true;
	}

	public boolean isSmallerIsBetter() {
		// Returns true, so callers should treat lower scores as better.
		return true;
	}

	public double[][] getValues() {
		if(data==null) {
			return null;
		}
		if(notcalculatedyet) {
			calculateValues(this.data, discretizationtype);
			notcalculatedyet = false;
		}
		
		return klMatrix;
	}

	public String getName() {
		return name;
	}

	public DataSetByInstances getData() {
		return data;
	}

	public String getDescription() {
		
		return description;
	}

	// Inner implementation 	
	private void calculateValues(DataSetByInstances data, int discretizationtype) {

		int numdims = data.getDimSize();
		int numdata = data.getInstSize();
		
		klMatrix = new double[numdims][numdims];
		
		
		OneDRange[] ranges = Util.constructRanges(data, discretizationtype);
		
		// Computes each unordered pair once and mirrors it. The diagonal and pairs with a null
		// range stay 0.
		for(int outerd=0; outerd<numdims-1; outerd++) {
			for(int innerd=outerd+1; innerd<numdims; innerd++) {
				if(ranges[outerd]==null || ranges[innerd]==null) {
					continue;
				}
				klMatrix[outerd][innerd] = calculateKLEntropy(Util.constructCells(data, outerd, innerd, ranges), numdata);
				klMatrix[innerd][outerd] = klMatrix[outerd][innerd]; // symmetrical
				
			}
		}
		
	}

	private double calculateKLEntropy(int[][] cells, int totaldatapoints) {
		
		if(cells == null) {
			// Without a table the pair scores -1.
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
		double pxpy = 0;
		double KL = 0;
		
		
		for(x=0; x<cellCountX; x++) {
			for(y=0; y<cellCountY; y++) {
				// With 100 points, a row total of 50 and a column total of 20, pxpy is 0.5 · 0.2 =
				// 0.1. A cell of 10 then contributes 0.1 · ln(10/0.1) ≈ 0.46.
				pxpy = (double)sumX[x]/totaldatapoints;
				pxpy *= (double)sumY[y]/totaldatapoints;
				
				// Terms with a zero marginal product or an empty cell are left out, because the
				// log of zero is undefined.
				if(pxpy == 0) {
					KL = 0;
				}else if(cells[x][y] == 0) {
					KL = 0;
				}else {
					// The numerator is the raw cell count, not the cell's share of the total
					// points.
					KL = Math.log(cells[x][y]/pxpy);
					// A ratio below 1 prints a diagnostic, but the negative term is still weighted
					// and added.
					if(KL<0) {
						System.out.println("KL < 0 !! "+KL);				
					}
					KL = pxpy*KL;	
				}
				
				
				value += KL;	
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
