package edu.sc.geography.dimension;

import edu.psu.geovista.symbolization.ColorRampPicker;

import java.awt.Color;

/*
 * A measure matrix of one flat list of variables, each triangle with its own color ramp.
 */
public class MeasureMatrix extends MeasureMatrixGroupedLight {

    /**
     * @param orderedVars the variables in display order
     * @param blValues bottom-left paired measure matrix, shaded from blLow to blHigh
     * @param trValues top-right paired measure matrix, shaded from trLow to trHigh
     */
    public void init(Variable[] orderedVars, double[][] blValues, Color blLow, Color blHigh,
                     double[][] trValues, Color trLow, Color trHigh) {
        ColorRampPicker picker = new ColorRampPicker();
        // 21 colors, as the ramp that init builds by default
        setColorsBottomleft(picker.getInterpolatedColorsOfAnyNumber(blLow, blHigh, 21));
        setColorsTopright(picker.getInterpolatedColorsOfAnyNumber(trLow, trHigh, 21));
        init(new GroupedVariables(orderedVars), blValues, trValues);
    }
}
