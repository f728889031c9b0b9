/*
 * Contract for an object holding a MeasureCalculator and the GroupedVariables ordered with it; the
 * measure can be set alone or together with those dimensions.
 */
package edu.sc.geography.dimension.ordering;

import edu.sc.geography.dimension.GroupedVariables;
import edu.sc.geography.dimension.measure.MeasureCalculator;

public interface SortingVariables {
    public GroupedVariables getOrderedDimensions();
    
    public MeasureCalculator getMeasure();
    
    public void setMeasure(MeasureCalculator measure, GroupedVariables orderedDimensions);

    /**
     * Sets the measure object.
     * @param measure MeasureCalculator
     */
    
    public void setMeasure(MeasureCalculator measure);

    
}
