package edu.sc.geography.data;

/**
 * OneDRange is a node of a binary split tree over one dimension. The root is at level 0 with
 * code 0; every node at a level up to maxLevel splits in two, so the leaves are at level
 * maxLevel+1. A child's code is its parent's code followed by one digit (0 left, 1 right), so
 * codes increase with value.
 */
public class OneDRange {

	private double min;

	private double max;

	private double split;

	private int code;

	private int level;

	private int maxLevel;

	private int dimIdx;

	private OneDRange left = null;

	private OneDRange right = null;

	/**
	 * Splits at the given values: the node splits at splits[(sStart+sEnd)/2], or at the midpoint
	 * when no split value is left.
	 */
	public OneDRange(double min, double[] splits, double max, int sStart, int sEnd, int code, int level, int maxLevel, int dimIdx) {
		this.min = min;
		this.max = max;
		this.code = code;
		this.level = level;
		this.maxLevel = maxLevel;
		this.dimIdx = dimIdx;
		if (level <= maxLevel) {
			int mid = (sStart + sEnd) / 2;
			if (splits == null || sStart > sEnd) {
				split = (min + max) / 2;
				left = new OneDRange(min, null, split, 0, -1, code * 2, level + 1, maxLevel, dimIdx);
				right = new OneDRange(split, null, max, 0, -1, code * 2 + 1, level + 1, maxLevel, dimIdx);
			} else {
				split = splits[mid];
				left = new OneDRange(min, splits, split, sStart, mid - 1, code * 2, level + 1, maxLevel, dimIdx);
				right = new OneDRange(split, splits, max, mid + 1, sEnd, code * 2 + 1, level + 1, maxLevel, dimIdx);
			}
		}
	}

	/**
	 * Equal-width splits.
	 */
	public OneDRange(double min, double max, int code, int level, int maxLevel, int dimIdx) {
		this(min, null, max, 0, -1, code, level, maxLevel, dimIdx);
	}

	/**
	 * @return the number of leaves under this node
	 */
	public int getRangesCount() {
		return 1 << (maxLevel + 1 - level);
	}

	/**
	 * The leaf holding value; values outside [min, max] go to the first or last leaf.
	 */
	public OneDRange getRange(double value) {
		OneDRange r = this;
		while (r.left != null) {
			r = (value < r.split) ? r.left : r.right;
		}
		return r;
	}

	public int getCode() {
		return code;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * @return the digit chosen at split l (0 is the root's split)
	 */
	public int getCodeDigit(int l) {
		return (code >> (level - 1 - l)) & 1;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public double getMidPoint() {
		return (min + max) / 2;
	}

	public int getDimIdx() {
		return dimIdx;
	}
}
