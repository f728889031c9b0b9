package edu.sc.geography.dimension.hypertree;

import edu.sc.geography.data.DataSetByInstances;
import edu.sc.geography.data.OneDRange;
import edu.sc.geography.dimension.measure.ChiSquareCalculator;
import edu.sc.geography.dimension.measure.ConditionalEntropyCalculator;
import edu.sc.geography.dimension.measure.Util;

/**
 * Static measures of subspaces, computed by the measure package. The ranges are indexed by
 * attribute index.
 */
public class SubspaceStaticFunctions {

	/**
	 * @param type -1000 nested means (equal count), -1001 equal width
	 */
	public static OneDRange[] constructRanges(DataSetByInstances data, int[] dims, int type) {
		return Util.constructRanges(data, dims, type);
	}

	/**
	 * The larger of the two normalized conditional entropies of d0 and d1; smaller is stronger.
	 */
	public static double constructCellsAndCalculateEntropy(DataSetByInstances data, int d0, int d1, OneDRange[] ranges) {
		return ConditionalEntropyCalculator.calculateMaxConditionalEntropy(Util.constructCells(data, d0, d1, ranges), data.getInstSize());
	}

	/**
	 * The chi-square statistic of d0 and d1; larger is stronger.
	 */
	public static double constructCellsAndCalculateChisqare(DataSetByInstances data, int d0, int d1, OneDRange[] ranges) {
		return ChiSquareCalculator.calculateChisquare(Util.constructCells(data, d0, d1, ranges), data.getInstSize());
	}
}
