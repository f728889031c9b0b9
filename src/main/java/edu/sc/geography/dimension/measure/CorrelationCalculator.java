/*
 * Computes a symmetric matrix of pairwise correlations between the attributes of a
 * DataSetByInstances. It is cached like the other calculators: setData marks it stale, and
 * getValues recomputes it on its next call. calculateValues makes one pass per attribute for the
 * mean and one for the standard deviation, skipping NaN entries. For every pair, including each
 * attribute with itself, it sums products of deviations over rows where both values are present.
 * That covariance is then divided by the product of the two standard deviations. main loads a CSV
 * data set through DataCenter and prints the matrix.
 */
package edu.sc.geography.dimension.measure;

import edu.sc.geography.data.DataCenter;
import edu.sc.geography.data.DataSetByInstances;
import edu.sc.geography.data.InstanceData;
import edu.sc.geography.dimension.Variable;

public class CorrelationCalculator implements MeasureCalculator {
	/**
	 * Set to "CORRELATION" by the constructor, and returned by both getName and toString.
	 */
	protected String name;
	protected DataSetByInstances data;
	protected double[][] values;
	private boolean notcalculatedyet = true;
	
	
	public CorrelationCalculator() {
		this.name = "CORRELATION";
		
		notcalculatedyet = true;
	}
	
	public void setData(DataSetByInstances data) {
		
		this.data =data;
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
			calculateValues();
			notcalculatedyet = false;
		}
		
		return values;
	}

	public String getName() {
		return this.name;
	}

	public DataSetByInstances getData() {
		return this.data;
	}

	public String getDescription() {
		return "Pair-wised correlation measures of each pair of attributes in the data.";
	}

	private void calculateValues() {
		System.out.println("Calculating CORRELATION...");

		int dimsize = this.data.getDimSize();
		int datasize = this.data.getInstSize();
		InstanceData[] rows = this.data.getInstances();
		
		this.values = new double[dimsize][dimsize];
		double[] means = new double[dimsize]; 
		double[] variances = new double[dimsize];
		
		double sum = 0;
		// calculate means and the standard deviation (square root of the variance)
		for (int dim = 0 ; dim < dimsize ; dim++)
		{
			sum = 0;
			double var = 0;
			//get mean
			int countNotNaN = 0;
			for (int i = 0 ; i < datasize ; i++)
			{
				double v = rows[i].getElement(dim);
				if(Double.isNaN(v)) {	// we ignore NaN values.
					continue;
				}
				sum+= v;
				countNotNaN ++;
			}
			// If every value in a column is NaN, this is 0/0, and the resulting NaN mean spreads
			// into every correlation involving that attribute.
			means[dim] = sum/countNotNaN;
			
			//get std
			sum = 0;
			
			for (int i = 0 ; i < datasize ; i++)
			{
				double v = rows[i].getElement(dim);
				
				if(Double.isNaN(v)) {	// we ignore NaN values.
					continue;
				}
				
				sum+= (v - means[dim])*(v - means[dim]);
			}
			if(datasize>1) {
				// The divisor counts all rows, including those skipped as NaN. With one row or
				// none, var stays 0.
				var = Math.sqrt(sum/(datasize-1));	
			}
			
			variances[dim] = var;			
			
		}
	
	
		//calculate covariance
		for (int dim1 = 0 ; dim1 < dimsize ; dim1++)
		{
			// Starting at dim1 includes the diagonal. For an attribute with nonzero spread, the
			// same sum over the same divisor makes it exactly 1, while a constant attribute gives
			// 0/0.
			for (int dim2 = dim1 ; dim2 < dimsize ; dim2++)
			{
				sum = 0;
				double covariance = 0;
	
				for (int i =0 ; i < datasize ; i++)
				{
					double v1 = rows[i].getElement(dim1), v2 = rows[i].getElement(dim2);
					if(Double.isNaN(v2) || Double.isNaN(v1)) {	// we ignore NaN values.
						continue;
					}
					
					sum += (v1 - means[dim1])*(v2 - means[dim2]);
					
					
				}
				
				covariance = sum/(datasize-1);
				// For example, a covariance of 2 with standard deviations of 2 and 4 gives 2/(2·4)
				// = 0.25.
				this.values[dim1][dim2] = covariance/(variances[dim1]*variances[dim2]);
				this.values[dim2][dim1] = this.values[dim1][dim2]; // symmetrical
			}
		}
	}

	public String toString() {
		return this.name;
	}
	
	
	
	/**
	 * Prints each matrix row on its own line, with values separated by tabs.
	 */
	public static void main(String[] args) {
		
		DataSetByInstances data = DataCenter.loadDataFromCSV();
		
		CorrelationCalculator cor = new CorrelationCalculator();
		
		cor.setData(data);
		
		double[][] vs = cor.getValues();
		
		for(int i=0; i<vs.length; i++) {
			System.out.println();
			for(int k=0; k<vs[0].length; k++) {
				System.out.print(vs[i][k]+"\t");
			}
		}
		
	}
	
	
	public Variable[] getActiveVariables()
	{
		return null;
	}



}
