package edu.sc.geography.data.HD;

import edu.sc.geography.ordering.GenericOrderableInstance;
import edu.sc.geography.util.ColorSetting;
import edu.sc.geography.util.SystemOutput;

import java.awt.Color;

/**
 * BasicCell provides basic functionalities for supporting efficient access to
 * instances to be grouped together at this cell
 * 
 */

public class BasicCell implements Comparable, GenericOrderableInstance {
	private double key = 0;// to support sorting by value

	private int ID; // unique for this cell

	private int[] dims = null; // dimensions relevant to this cell

	private double[][] ranges = null; // each range has two values; min, max

	private boolean keepinstances = false; // whether to keep data instances at
											// this cell or not

	public boolean useOriginalInstValue = true;

	/** count of instances that fall into this cell */
	private int inst_count = 0;

	/** this array grows as needed to keep data instances at this cell */
	private BasicInstanceInterface[] instances = null;

	/**
	 * what is the average value of each variable V at this cell?
	 */
	private double[] cellMeanValue;
	private boolean hasWeight[]; // some variables have weights, which are the
									// sums of the weights
	private double sumWeights[];// If hasWeight[i], sumWeights[i] is the sum of
								// the weights

	/** What are the max and min at each dimension? */
	private double[] maxs;
	private double[] mins;

	/** arbitrary information attached to this cell */
	private Object infoObject = null;

	/** peer object associated with this cell */
	private Object peer = null;

	/**
	 * this flag indicates whether this is a cell that have instances projected
	 * at this cell
	 */
	private boolean dense = true;

	private int ordering;

	private double encoding;

	private boolean special = false; // indicating if this cell is regarded as
										// an outlier or not

	private int majorClusterId = -1;
	private int minorClusterId = -1;

	private double[] syntheticValue; // typically used to hold the values
										// after weighted average.

	/****************************************************************
	 * HD feature
	 ****************************************************************/
	public Color color = ColorSetting.disabled;
	public boolean selected = false;

	public boolean showSpecial = false; // used to tell whether have special
										// symbol to be shown or not

	// constructors
	public BasicCell(int id) {
		// dims stays null, so addInstance rejects every instance given to a cell made this way.
		this.ID = id;
	};

	public BasicCell(int id, int[] dimensions, double[][] dimranges,
			boolean keepinstances) {
		configure(id, dimensions, dimranges, keepinstances);
	}

	// private methods
	private void configure(int id, int[] dimensions, double[][] dimranges,
			boolean keepinstances) {
		this.ID = id;

		int d = dimensions.length;
		this.cellMeanValue = new double[d];
		this.syntheticValue = new double[d];
		this.sumWeights = new double[d];
		this.maxs = new double[d];
		this.mins = new double[d];
		for (int i = 0; i < d; i++) {
			this.sumWeights[i] = 0;
			// These sentinels are replaced by the first added value. Until then getDataMax and
			// getDataMin return them, and values outside int range are never recorded.
			this.maxs[i] = Integer.MIN_VALUE;
			this.mins[i] = Integer.MAX_VALUE;
		}

		this.dims = dimensions;

		if (dimranges != null) {
			// On a bad shape the method returns early, so ranges stays null and instances is never
			// allocated even when keepinstances was requested. Only the first range's length is
			// checked.
			if (dimranges.length != this.dims.length) {
				System.out
						.println("ranges.length != dimensions.length in BasicCell() constructor");
				return;
			}
			if (dimranges[0].length != 2) {
				System.out
						.println("each range must have only 2 values: min and max");
				return;
			}
			this.ranges = dimranges;
		}

		this.keepinstances = keepinstances;
		this.inst_count = 0;
		if (keepinstances)
			this.instances = new BasicInstanceInterface[5];
	}

	public void addInstance(BasicInstanceInterface instance,
			boolean useoriginalValue) {
		// use the provided value to update the average
		if (this.dims == null) {
			System.out
					.println("This object is not constructed to contain instances. ");
			return;
		}
		int dim = -1;

		// Is there any variable that has weight?
		if (this.hasWeight == null) {
			// the first instance decides which variables are weighted
			this.useOriginalInstValue = useoriginalValue;
			this.hasWeight = new boolean[this.dims.length];
			for (int i = 0; i < this.dims.length; i++)
				this.hasWeight[i] = instance.isRate(this.dims[i]);
		}

		for (int i = 0; i < this.dims.length; i++) {
			dim = this.dims[i];
			double value;
			if (this.useOriginalInstValue) {
				value = instance.getOriginalElementValue(dim);
			} else {
				value = instance.getElement(dim);
			}
			double sumXW;

			if (this.hasWeight[i]) {
				double weight = instance.getWeight(dim);
				// Weighted running mean, e.g. mean 2 over weight 3 plus value 6 at weight 1 gives
				// (6 + 6) / 4 = 3.
				sumXW = this.cellMeanValue[i] * this.sumWeights[i] + value
						* weight;
				this.sumWeights[i] += weight;

				if (this.sumWeights[i] > 0)
					this.cellMeanValue[i] = sumXW / this.sumWeights[i];
				else if (this.sumWeights[i] == 0)
					this.cellMeanValue[i] = 0;
				else {
					SystemOutput.handleException(new Exception(
							"Sum of weights <0 ???"));
				}
				this.syntheticValue[i] = this.cellMeanValue[i];
			} else {
				// inst_count is incremented only after every dimension is processed, so all
				// dimensions see the same count. Example: mean 4 over 2 instances plus 7 gives (8
				// + 7) / 3 = 5.
				sumXW = this.cellMeanValue[i] * this.inst_count + value;
				this.sumWeights[i]++; // this is a special weight -- incremental
										// 1
				this.cellMeanValue[i] = sumXW / (this.inst_count + 1);
				this.syntheticValue[i] = this.cellMeanValue[i];
			}

			if (value > this.maxs[i])
				this.maxs[i] = value;
			if (value < this.mins[i])
				this.mins[i] = value;
		}
		// Only the aggregates are kept here; instances stays null, so getInstanceIndice and
		// getInstances require keepinstances.
		if (!this.keepinstances) {
			this.inst_count++;
			return;
		}

		if (this.inst_count < this.instances.length) {
			this.instances[this.inst_count] = instance;
		} else {
			// Capacity doubles when full: 5, 10, 20, ...
			BasicInstanceInterface[] temp = new BasicInstanceInterface[2 * this.instances.length];
			System.arraycopy(this.instances, 0, temp, 0, this.instances.length);
			this.instances = temp;
			instances[this.inst_count] = instance;
		}
		this.inst_count++;
	}

	// public methods
	public int[] getInstanceIndice() {
		int[] temp = new int[this.inst_count];
		for (int i = 0; i < this.inst_count; i++)
			temp[i] = (this.instances[i]).getId();
		return temp;
	}

	public double getAverage(int dim_idx) {
		return this.cellMeanValue[dim_idx];
	}

	public double getDataMax(int dim_idx) {
		return this.maxs[dim_idx];
	}

	public double getDataMin(int dim_idx) {
		return this.mins[dim_idx];
	}

	/**
	 * Unweighted dimensions report 1, not the instance count.
	 */
	public double getWeight(int dim_idx) {
		if (this.hasWeight[dim_idx]) {
			return this.sumWeights[dim_idx];
		} else {
			return 1;
		}
	}

	/**
	 * hasWeight is null until the first addInstance.
	 */
	public boolean hasWeightedVariable() {
		for (int d = 0; d < this.hasWeight.length; d++)
			if (this.hasWeight[d])
				return true;
		return false;
	}

	public void setSyntheticValue(int dim, double val) {
		this.syntheticValue[dim] = val;
	}

	public double getSyntheticValue(int dim) {
		return this.syntheticValue[dim];
	}

	public void setPeer(Object peer) {
		this.peer = peer;
	}

	public Object getPeer() {
		return this.peer;
	}

	public int getCountOfInstances() {
		return this.inst_count;
	}

	public int getDimensionality() {
		return this.dims.length;
	}

	public int[] getDimensions() {
		return this.dims;
	}

	public double[][] getRanges() {
		return this.ranges;
	}

	/**
	 * Cells are equal by ID alone.
	 */
	public boolean equalTo(BasicCell another) {
		if (another.ID == this.ID)
			return true;
		else
			return false;
	}

	/**
	 * This is the internal array; slots at and beyond getCountOfInstances are null.
	 */
	public BasicInstanceInterface[] getInstances() {
		return this.instances;
	}

	// Dense methods
	public void setDense(boolean dense) {
		this.dense = dense;
	}

	public boolean isDense() {
		return this.dense;
	}

	public void setHDColor(Color c) {
		this.color = c;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public Object getInfoObject() {
		return this.infoObject;
	}

	public void setInfoObject(Object info) {
		this.infoObject = info;
	}

	// GenericOrderableInstance methods
	public int getOrdering() {
		return this.ordering;
	}

	public double getEncoding() {
		return this.encoding;
	}

	public boolean isOutlier() {
		return this.special;
	}

	public int getMajorClusterId() {
		return majorClusterId;
	}

	public int getMinorClusterId() {
		return minorClusterId;
	}

	/**
	 * The sort key follows the ordering.
	 */
	public void setOrdering(int ordering) {
		this.ordering = ordering;
		setKey(ordering);
	}

	public void setEncoding(double encoding) {
		this.encoding = encoding;
	}

	public void setSpecial(boolean special) {
		this.special = special;
	}

	public void setMajorClusterId(int cid) {
		majorClusterId = cid;
	}

	public void setMinorClusterId(int cid) {
		minorClusterId = cid;
	}

	public int getId() {
		return this.ID;
	}

	public void changeID(int newid) {
		this.ID = newid;
	}

	/**
	 * return the current key of this object -- used for sorting
	 */
	public double getKey() {
		return this.key;
	}

	/**
	 * set the key of this object to support sorting
	 */
	public void setKey(double k) {
		this.key = k;
	}

	/**
	 * Orders by key; o must be a BasicCell.
	 */
	public int compareTo(Object o) {
		BasicCell another = (BasicCell) o;
		double value = another.getKey();
		if (this.getKey() < value)
			return -1;
		else if (this.getKey() > value)
			return +1;
		else {// equal
			return 0;
		}
	}

	public String toString() {
		return "" + this.getId();
	}
}
