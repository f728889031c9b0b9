package edu.sc.geography.data;

/**
 * DataElement holds one attribute value of an instance: the original value and the current
 * (normalized) value, both v at first.
 */
public class DataElement {

	private double original;

	private double value;

	public DataElement(double v) {
		this.original = v;
		this.value = v;
	}

	public double getValue() {
		return value;
	}

	public double getOriginalValue() {
		return original;
	}

	public void setValues(double original, double value) {
		this.original = original;
		this.value = value;
	}
}
