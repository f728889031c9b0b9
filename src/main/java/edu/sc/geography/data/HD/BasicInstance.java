/*
 * Holds one data record as two parallel float vectors, one of normalized values and one of
 * original values, plus optional per-variable rate flags and rate denominators that a cell uses as
 * weights when averaging. Constructors copy every input array except the normalization markers, so
 * later changes to the caller's arrays do not reach the instance. A key set from outside drives
 * compareTo.
 */
package edu.sc.geography.data.HD;

/**
 * BasicInstance provides basic functionalities that deal with data instances
 * 
 */

public class BasicInstance implements BasicInstanceInterface {

	// normalized values, one per dimension
	private float[] vector;

	/**
	 * Raw values before normalization; the length of this array sets the dimension count that
	 * getNumOfDimensions reports.
	 */
	private float[] originalvector;

	/**
	 * Read through getWeight; BasicCell multiplies each rate value by this denominator and divides
	 * by the running sum of denominators to form a weighted mean.
	 */
	private float[] rateDenominator; // denominators of the rates for those
										// variables that are rates -- if
										// ratetype is true.

	private boolean[] ratetype; // store whether a certain variable is rate or
								// not.

	private int id = -1; // id number of this object

	private Object parent; // a space for storing the parent of this object
	/**
	 * Kept by reference, not copied, and may be null, in which case getNormalization returns null
	 * for every index.
	 */
	private Integer[] normalization = null; // stores whether a certain variable
											// is normalized or not

	private int maxid = -1;

	/**
	 * Defaults to 0, so instances that are never given a key compare as equal.
	 */
	private double key; // to support ordering

	public BasicInstance(int max_id, int id, float[] normalized_vector,
			float[] originalvalues, boolean[] ratetype, float[] rateDenominator) {
		this.ratetype = new boolean[ratetype.length];
		System.arraycopy(ratetype, 0, this.ratetype, 0, this.ratetype.length);
		// The denominator copy takes its length from ratetype, so rateDenominator must have at
		// least that many entries or arraycopy throws.
		this.rateDenominator = new float[ratetype.length];
		System.arraycopy(rateDenominator, 0, this.rateDenominator, 0,
				this.rateDenominator.length);

		this.maxid = max_id;
		this.id = id;
		this.vector = new float[normalized_vector.length];
		System.arraycopy(normalized_vector, 0, this.vector, 0,
				this.vector.length);
		this.originalvector = new float[originalvalues.length];
		System.arraycopy(originalvalues, 0, this.originalvector, 0,
				this.originalvector.length);
	}

	public BasicInstance(int max_id, int id, float[] normalized_vector,
			float[] originalvalues, boolean[] ratetype, float[] rateDenominator,
			Integer[] normalization) {
		this.ratetype = new boolean[ratetype.length];
		System.arraycopy(ratetype, 0, this.ratetype, 0, this.ratetype.length);
		this.rateDenominator = new float[ratetype.length];
		System.arraycopy(rateDenominator, 0, this.rateDenominator, 0,
				this.rateDenominator.length);

		this.maxid = max_id;
		this.id = id;
		this.vector = new float[normalized_vector.length];
		System.arraycopy(normalized_vector, 0, this.vector, 0,
				this.vector.length);
		this.originalvector = new float[originalvalues.length];
		System.arraycopy(originalvalues, 0, this.originalvector, 0,
				this.originalvector.length);
		this.normalization = normalization;
	}

	public Integer getNormalization(int elementIdx) {
		if (normalization != null)
			return normalization[elementIdx];
		else
			return null;
	}

	/**
	 * Rate flags and denominators stay null here, so callers must not ask isRate or getWeight of
	 * an instance built this way.
	 */
	public BasicInstance(int max_id, int id, float[] normalized_vector,
			float[] originalvalues) {

		this.maxid = max_id;
		this.id = id;
		this.vector = new float[normalized_vector.length];
		System.arraycopy(normalized_vector, 0, this.vector, 0,
				this.vector.length);
		this.originalvector = new float[originalvalues.length];
		System.arraycopy(originalvalues, 0, this.originalvector, 0,
				this.originalvector.length);
	}

	public BasicInstance(int max_id, int id, double[] normalized_vector,
			double[] originalvalues, boolean[] ratetype, float[] rateDenominator) {

		this.ratetype = new boolean[ratetype.length];
		System.arraycopy(ratetype, 0, this.ratetype, 0, this.ratetype.length);
		this.rateDenominator = new float[ratetype.length];
		System.arraycopy(rateDenominator, 0, this.rateDenominator, 0,
				this.rateDenominator.length);

		this.maxid = max_id;
		this.id = id;
		// Double inputs are narrowed to float element by element, so values beyond float precision
		// are rounded.
		this.vector = new float[normalized_vector.length];
		for (int i = 0; i < this.vector.length; i++) {
			this.vector[i] = (float) normalized_vector[i];
		}
		this.originalvector = new float[originalvalues.length];
		for (int i = 0; i < this.originalvector.length; i++) {
			this.originalvector[i] = (float) originalvalues[i];
		}
	}

	public BasicInstance(int max_id, int id, double[] normalized_vector,
			double[] originalvalues) {

		this.maxid = max_id;
		this.id = id;
		this.vector = new float[normalized_vector.length];
		for (int i = 0; i < this.vector.length; i++) {
			this.vector[i] = (float) normalized_vector[i];
		}
		this.originalvector = new float[originalvalues.length];
		for (int i = 0; i < this.originalvector.length; i++) {
			this.originalvector[i] = (float) originalvalues[i];
		}
	}

	public double getElement(int elementIdx) {
		return this.vector[elementIdx];
	}

	public double getOriginalElementValue(int elementIdx) {
		return this.originalvector[elementIdx];
	}

	public boolean isRate(int elementIdx) {
		return this.ratetype[elementIdx];
	}

	public double getWeight(int elementIdx) {
		return this.rateDenominator[elementIdx];
	}

	/**
	 * Returns the internal normalized array itself, so writes by the caller change this instance.
	 */
	public float[] getVector() {
		return this.vector;
	}

	public int getId() {
		return this.id;
	}

	public int getMaxId() {
		return this.maxid;
	}

	/**
	 * Counts only the original values; nothing checks that the normalized vector has the same
	 * length.
	 */
	public int getNumOfDimensions() {
		return this.originalvector.length;
	}

	public void setParentGroup(Object parentgroup) {
		this.parent = parentgroup;
	}

	public Object getParentGroup() {
		return this.parent;
	}

	/**
	 * Casts the argument, so comparing against any other type throws ClassCastException; ordering
	 * is by ascending key.
	 */
	public int compareTo(Object o) {
		BasicInstance another = (BasicInstance) o;
		double value = another.getKey();
		if (this.getKey() < value)
			return -1;
		else if (this.getKey() > value)
			return +1;
		else {// equal
			return 0;
		}
	}

	public double getKey() {
		return this.key;
	}

	public void setKey(double kkey) {
		this.key = kkey;
	}
}
