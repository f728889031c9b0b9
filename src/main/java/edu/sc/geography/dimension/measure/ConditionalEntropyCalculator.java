/*
 * Computes a symmetric matrix of normalised conditional entropies for every pair of attributes of
 * a DataSetByInstances, caching it until setData supplies new data. For each pair, the count table
 * from Util.constructCells goes to calculateMaxConditionalEntropy. That method first takes row and
 * column totals, then sums p·ln p along each row and each column. Consecutive cells above ten
 * times the line's mean are merged into one probability before their term is added. The row and
 * column results are weighted by their totals, normalised, and the larger of the two is returned.
 */
package edu.sc.geography.dimension.measure;

import edu.sc.geography.data.DataSetByInstances;
import edu.sc.geography.data.OneDRange;
import edu.sc.geography.dimension.Variable;

public class ConditionalEntropyCalculator implements MeasureCalculator {
	
	private String name = "Conditional Entropy";
	private String description = "Pair-wised conditional entropy measures of each pair of attributes in the data.";	
	/**
	 * Handed to Util.constructRanges unchanged; no code here alters it.
	 */
	private int discretizationtype = -1000;
	private boolean notcalculatedyet = true;
	private DataSetByInstances data;
	private double[][] ceMatrix;

	public ConditionalEntropyCalculator() {
		
	}
	
	public void setData(DataSetByInstances data) {
		
		this.data = data;
		notcalculatedyet = true;
	}

	public boolean isSmallerIsBetter() {
		// Reported as true, so callers rank lower entropies as stronger relationships.
		return true;
	}

	public  double[][] getValues() {
		
		if(data==null) {
			return null;
		}
		if(notcalculatedyet) {
			calculateValues(this.data, discretizationtype);
			notcalculatedyet = false;
		}
		
		return ceMatrix;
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

	private void calculateValues(DataSetByInstances data, int discretizationtype) {
		
		int numdims = data.getDimSize();
		int numdata = data.getInstSize();
		
		ceMatrix = new double[numdims][numdims];
		
		
		OneDRange[] ranges = Util.constructRanges(data, discretizationtype);
		
		// Fills the upper triangle and copies each value across. Diagonal cells, and pairs with a
		// null range, keep the default 0.
		for(int outerd=0; outerd<numdims-1; outerd++) {
			for(int innerd=outerd+1; innerd<numdims; innerd++) {
				if(ranges[outerd]==null || ranges[innerd]==null) {
					continue;
				}
				ceMatrix[outerd][innerd] = calculateMaxConditionalEntropy(Util.constructCells(data, outerd, innerd, ranges), numdata);
				ceMatrix[innerd][outerd] = ceMatrix[outerd][innerd]; // symmetrical
			}
		}
	}
	
	/**
	 * Expects a rectangular table with at least one row. A null table gives -1.
	 */
	public static double calculateMaxConditionalEntropy(int[][] cells, int totaldatapoints) {
		if(cells == null) {
			return -1;
		}
		
		int cellCountX = cells.length;
		int cellCountY = cells[0].length;
		
		double total_cells = cellCountX * cellCountY;
		
		// Holds per-row and per-column sums of p·ln p. These sums are zero or negative, and the
		// sign is flipped at the end.
		double[]  condentro_yX = new double[cellCountX];
		double[]  condentro_xY = new double[cellCountY];
		
		long[]  sumy = new long[cellCountX];
		long[]  miny = new long[cellCountX];
		long[]  maxy = new long[cellCountX];
		
		long[]  sumx = new long[cellCountY];
		long[]  minx = new long[cellCountY];
		long[]  maxx = new long[cellCountY];
		
		
		int x,y;
		
		for(x=0; x<cellCountX; x++) {
			// Minimums start at the total point count so that any cell count can lower them. The
			// minimums and maximums only reach the bound helpers, which ignore them.
			miny[x] = (long)totaldatapoints; 
		}
		
		for(y=0; y<cellCountY; y++) {
			minx[y] = (long)totaldatapoints; 
		}
		
		for(x=0; x<cellCountX; x++) {
			for(y=0; y<cellCountY; y++) {
				if(cells[x][y]<miny[x]) {
					miny[x] = (long)cells[x][y];
				}
				
				if(cells[x][y]<minx[y]) {
					minx[y] = cells[x][y];
				}
				
				if(cells[x][y]>maxy[x]) {
					maxy[x] = (long)cells[x][y];
				}
				
				if(cells[x][y]>maxx[y]) {
					maxx[y] = cells[x][y];
				}
				
				sumy[x] += cells[x][y]; 
				
				sumx[y] += cells[x][y]; 
			}	
		}
		
		
		double value = 0;
		double density = 0;
		double lower_bounds;
		double upper_bounds;
		
		for(x=0; x<cellCountX; x++) {
		
			// With 12 columns and a row total of 120, the mean is 10 and the upper bound is 100. A
			// cell of 110 is therefore held in value and merged with any directly following cells
			// above 100.
			double mean = (double)sumy[x]/cellCountY; 
			lower_bounds = getLowerBound(mean, miny[x], maxy[x]);
			upper_bounds = getUpperBound(mean, miny[x], maxy[x]);					
			
			value = 0;
			for(y=0; y<cellCountY; y++) {	
					
				// An empty cell ends any merged run and adds that run as a single probability.
				if(cells[x][y]==0) {
					
					if(value>0) {
						// Calculate condentro
						
						density = (double)value/sumy[x];
						condentro_yX[x] += density*Math.log(density);
						
						value = 0;
					}
				}else if(cells[x][y]>upper_bounds ) {
					value += cells[x][y];
				}else { 
					if(value>0) {	
					// Calculate condentro
					
					density = (double)value/sumy[x];
					condentro_yX[x] += density*Math.log(density);
					}
					
					// An ordinary cell first flushes the pending run and then adds its own term.
					// Because the lower bound is 0, every nonzero cell counts here.
					value = cells[x][y];
					
					if(value > lower_bounds) {
						density = (double)value/sumy[x];
						condentro_yX[x] += density*Math.log(density);
					}
					
					value=0;
					
				}
				
			}
			// A run that reaches the end of the row still has to be added.
			if(value>0 ) {
			// Calculate condentro
						
						density = (double)value/sumy[x];
						condentro_yX[x] += density*Math.log(density);
						
			}
		}
		
		double mean = 0;
		density = 0;
		
		for(y=0; y<cellCountY; y++) {
		
					
			 mean = (double)sumx[y]/cellCountX; 
			
			 lower_bounds = getLowerBound(mean, minx[y], maxx[y]);
			 upper_bounds = getUpperBound(mean, minx[y], maxx[y]);					
			
			
			
			value = 0;
			for(x=0; x<cellCountX; x++) {
					 
				if(cells[x][y]==0) {
					
					if(value>0) {
						// Calculate condentro
						
						density = (double)value/sumx[y];
						condentro_xY[y] += density*Math.log(density);
						value = 0;
					}	
				}else if(cells[x][y]>upper_bounds ) {	
					value += cells[x][y];
				}else { 
					if(value>0) {	
					// Calculate condentro
					
					density = (double)value/sumx[y];
					condentro_xY[y] += density*Math.log(density);
					}
					
					value = cells[x][y];
					
					if(value > lower_bounds) {
						density = (double)value/sumx[y];
						condentro_xY[y] += density*Math.log(density);
					}
					
					value=0;
					
				}
									
			}
			
			if(value>0 ) {
			// Calculate condentro
						
						density = (double)value/sumx[y];
						condentro_xY[y] += density*Math.log(density);
						
			}
		
		}
		
		// Calculate Total Condentro
		double totalEntropy_yX = 0;
		// Each line's sum is weighted by its share of all points, giving the expectation over
		// rows, and likewise over columns.
		double totalEntropy_xY = 0;
		
		
		for(x=0; x<cellCountX; x++) {
			totalEntropy_yX += condentro_yX[x]*((double)sumy[x]/totaldatapoints);
		}
		
		for(y=0; y<cellCountY; y++) {
			totalEntropy_xY += condentro_xY[y]*((double)sumx[y]/totaldatapoints);
		}
		
		
		// Search the Max possible entropy
		double eyX = -totalEntropy_yX/Math.log(cellCountX);
		// Row results are divided by ln(cellCountX) and column results by ln(cellCountY). Negating
		// turns the non-positive sums into non-negative values.
		double exY = -totalEntropy_xY/Math.log(cellCountY); 
		
		
		// Returns the larger of the two directions, so the measure is the same whichever attribute
		// is taken as the condition.
		double cond_entropy = eyX>exY?eyX:exY;  
			
		return cond_entropy;
		
	}
	
	private static double getLowerBound(double mean, long min, long max) {
		// Always 0, so any positive cell passes the lower test.
		return 0;  
	}
	
	private static double getUpperBound(double mean, long min, long max) {
		// Ten times the mean of the line; only cells above this are merged into runs.
		return mean*10;  
	}
	
	public String toString() {
		return name; 
	}
	
	public Variable[] getActiveVariables()
	{
		return null;
	}


}
