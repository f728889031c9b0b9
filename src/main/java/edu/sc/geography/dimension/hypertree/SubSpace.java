package edu.sc.geography.dimension.hypertree;

import edu.sc.geography.data.DataSetByInstances;
import edu.sc.geography.data.InstanceData;
import edu.sc.geography.data.OneDRange;

import java.util.LinkedHashMap;

/**
 * A subspace of some attributes of a data set, cut into hyper-cells by the discretization of each
 * attribute. The density of a cell is its count divided by the mean count of the occupied cells;
 * cells whose density reaches the threshold are dense.
 */
public class SubSpace {

	private HyperCell_new[] cells;

	private double meancount;

	private double densityThreshold;

	/**
	 * @param dims the attribute indices of the subspace
	 * @param discretizationType -1000 nested means (equal count), -1001 equal width
	 */
	public SubSpace(DataSetByInstances data, int[] dims, int discretizationType) {
		// indexed by attribute index
		OneDRange[] ranges = SubspaceStaticFunctions.constructRanges(data, dims, discretizationType);

		LinkedHashMap<Long, HyperCell_new> cellmap = new LinkedHashMap<Long, HyperCell_new>();
		OneDRange[] cellRanges = new OneDRange[dims.length]; // indexed by position in dims
		int count = 0;
		for (int i = 0; i < data.getInstSize(); i++) {
			InstanceData instance = data.getInstance(i);
			boolean missing = false;
			for (int d = 0; d < dims.length; d++) {
				double value = instance.getElement(dims[d]);
				if (Double.isNaN(value)) {
					missing = true;
					break;
				}
				cellRanges[d] = ranges[dims[d]].getRange(value);
			}
			if (missing)
				continue;
			Long code = Long.valueOf(HyperCell_new.getHyperCode(cellRanges));
			HyperCell_new cell = cellmap.get(code);
			if (cell == null) {
				cell = new HyperCell_new(cellRanges, true);
				cellmap.put(code, cell);
			}
			cell.addInstance(instance);
			count++;
		}
		cells = cellmap.values().toArray(new HyperCell_new[cellmap.size()]);
		meancount = cells.length == 0 ? 0 : (double) count / cells.length;

		// cells at or above the mean count are dense; the threshold is lowered when that leaves
		// fewer than two dense cells, since an ordering needs two
		double threshold = 1.0;
		double first = 0, second = 0;
		for (int i = 0; i < cells.length; i++) {
			double density = getDensity(cells[i]);
			if (density > first) {
				second = first;
				first = density;
			} else if (density > second) {
				second = density;
			}
		}
		if (cells.length >= 2 && second < threshold)
			threshold = second;
		setDensityThreshold(threshold);
	}

	private double getDensity(HyperCell_new cell) {
		return cell.getCount() / meancount;
	}

	public void setDensityThreshold(double t) {
		densityThreshold = t;
		for (int i = 0; i < cells.length; i++) {
			cells[i].setDense(getDensity(cells[i]) >= t);
		}
	}

	public double getDensityThreshold() {
		return densityThreshold;
	}

	public HyperCell_new[] getDenseCells() {
		int count = 0;
		for (int i = 0; i < cells.length; i++) {
			if (cells[i].isDense())
				count++;
		}
		HyperCell_new[] dense = new HyperCell_new[count];
		count = 0;
		for (int i = 0; i < cells.length; i++) {
			if (cells[i].isDense())
				dense[count++] = cells[i];
		}
		return dense;
	}
}
