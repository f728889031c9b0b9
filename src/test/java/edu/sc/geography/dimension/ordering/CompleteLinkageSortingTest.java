package edu.sc.geography.dimension.ordering;

import static org.junit.Assert.assertEquals;

import edu.sc.geography.dimension.GroupedVariables;
import edu.sc.geography.dimension.Variable;
import edu.sc.geography.vis.spatial.interaction.MeasureAdapter;

import org.junit.Test;

public class CompleteLinkageSortingTest {

	/** With a measure where larger means closer, the closest pairs end up side by side. */
	@Test
	public void similaritiesPlaceTheClosestPairsTogether() {
		Variable[] vars = new Variable[4];
		double[][] similarity = new double[4][4];
		for (int i = 0; i < 4; i++) {
			vars[i] = new Variable("v" + i, i);
			// v0-v2 and v1-v3 are strongly related, every other pair weakly
			for (int k = 0; k < 4; k++)
				similarity[i][k] = (i + k) % 2 == 0 ? 0.9 : 0.1;
		}
		CompleteLinkageSorting sorting = new CompleteLinkageSorting();
		sorting.setMeasure(new MeasureAdapter("Similarity", "", vars, similarity, false), new GroupedVariables(vars));
		Variable[] ordered = sorting.getOrderedDimensions().getVariables();
		int[] position = new int[4];
		for (int i = 0; i < 4; i++)
			position[ordered[i].getId()] = i;
		assertEquals(1, Math.abs(position[0] - position[2]));
		assertEquals(1, Math.abs(position[1] - position[3]));
	}
}
