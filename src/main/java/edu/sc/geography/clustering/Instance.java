package edu.sc.geography.clustering;

/**
 * Instance of an observation.
 */

public class Instance {

	/**
	 * Values of attributes/ -- data.
	 */
	private double[] data = null;
	/**
	 * Label of the object.
	 */
	private String label = null;
	/**
	 * Dimensions of this instance.
	 */
	private int dimension = 0;
	
	/**
	 * Default constructor. 
	 * @param dim  : dimension of the instance.
	 * */
	public Instance(int dim){
		// Data starts at full dimension, filled with zeros.
		this.dimension = dim;	
		
		data = new double[dimension];
	}
	

	/**
	 * Get the data values in form of Matrix.
	 */
    public Matrix getDataMatrix()
    {
    	Matrix Xk = new Matrix(dimension, 1);
    	
    	for(int d=0; d<dimension; d++){
    		Xk.setCell(d, 0, this.data[d]);
    	}
    	return Xk;
    }


	/**
	 * Get the dimension of the data.
	 * @return : the dimension of data.
	 */
	public int getDimension(){
		return this.dimension;
	}
	/**
	 *Method for adding data to the object. 
	 *@param newdata  values of the data   
	 */
	 
	public void addData(double[] newdata, String label) throws Exception{
		
		// Length must equal dimension. The values are copied, so later changes to newdata do not
		// affect this instance.
		if(newdata.length !=dimension){
			throw new Exception("The data has wrong dimension. ");
		}
		data = new double[dimension];
		
		for(int i=0;i<dimension;i++){
			data[i]=newdata[i];
		}
		
		this.label = label;
	}

	/**
	 * Set the value of the specified cell.
	 */
	public void setDataCell(int idx, double value) throws Exception
	{
		// Valid indices are 0 to dimension-1.
		if(idx < 0 || idx >= this.dimension)
		{
			throw new Exception("Given data cell index doesn't exist. ");
		}
		(this.data)[idx] = value;
	}

	/**
	 * Set the label of this instance.
	 */
	public void setLabel(String label)
	{
		this.label = label;
	}
	
	/**
	 * Method for acquiring data.
	 */
	public double[] getData(){
		// Returns the internal array, not a copy, so writes to it change this instance.
		return this.data;
	}

	public double getDataCell(int idx) throws Exception
	{
		if(idx < 0 || idx >= this.dimension)
		{
			throw new Exception("Given data cell index doesn't exist. ");
		}
		if(data==null)
		{
			throw new Exception("No data available. ");
		}
		return data[idx];
	}

	public String getLabel() throws Exception{
		// Throws if setLabel or addData was never called.
		if(label==null){
			throw new Exception("Instance has no data and label. ");
		}
			
		return label;
	}
	
}
