package edu.sc.geography.dimension.measure;

import edu.sc.geography.data.DataSetByInstances;
import edu.sc.geography.dimension.Variable;

/**
 * <p>Title: MeasureCalculator</p>
 * <p>Description: This interface describes common functionality for all
 * measurement mechanisms used in the <b>UN-MIX GeoVIStA Visualization System</b>.
 */

public interface MeasureCalculator{
	
	/**
	 * getValues returns a double array representing the dimension to dimension proximity array as
	 * measured by the specific measure implementation.
	 * @return the proximity matrix
	 */
	public double [][] getValues();
	/**
	 * Gets the name of this measure.
	 * @return the name of this measure
	 */
	public String getName();
	
	/**
	 * Gets the description of this measure.
	 * @return the description
	 */
	public String getDescription();

	/**
	 * True when lower values in getValues mean closer dimensions, as with a distance; edge weights
	 * flip sign on this.
	 */
	public boolean isSmallerIsBetter();
	
	public void setData(DataSetByInstances data);
	public DataSetByInstances getData();
	/**
	 * May return null; the sorting classes then build one variable per active attribute.
	 */
	public Variable [] getActiveVariables();
}
