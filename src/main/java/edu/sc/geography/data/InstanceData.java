package edu.sc.geography.data;

import edu.psu.geovista.data.geog.DataSetForApps;
import edu.sc.geography.data.HD.BasicInstanceInterface;
import edu.sc.geography.data.spatial.SpatialPoint;

import java.awt.Color;

/**
 * InstanceData is one data instance: its attribute values (original and normalized) and its
 * spatial location.
 */
public class InstanceData implements BasicInstanceInterface {

	private int id;

	private DataElement[] elements;

	/** one location point, shared by every call of getSpatialLocation */
	private SpatialPoint location;

	private Object parent;

	/** color assigned by the high-dimensional brushing */
	public Color color;

	public boolean selected = false;

	/**
	 * The array is copied, so the caller may refill it for the next instance.
	 */
	public InstanceData(DataElement[] elems, double x, double y, int id) {
		this.id = id;
		this.elements = new DataElement[elems.length];
		System.arraycopy(elems, 0, this.elements, 0, elems.length);
		this.location = new SpatialPoint(x, y, id);
	}

	/**
	 * One element per numeric attribute of observation obs.
	 */
	public InstanceData(DataSetForApps dsa, double x, double y, int obs) {
		this.id = obs;
		this.elements = new DataElement[dsa.getNumberNumericAttributes()];
		for (int k = 0; k < elements.length; k++) {
			elements[k] = new DataElement(dsa.getNumericDataAsDouble(k)[obs]);
		}
		this.location = new SpatialPoint(x, y, obs);
	}

	public int getId() {
		return id;
	}

	public int getNumOfDimensions() {
		return elements.length;
	}

	public double getElement(int d) {
		return elements[d].getValue();
	}

	public double getOriginalElementValue(int d) {
		return elements[d].getOriginalValue();
	}

	public void setElement(int d, double original, double normalized) {
		elements[d].setValues(original, normalized);
	}

	/**
	 * Appends an empty (NaN) element and returns its index.
	 */
	public int reserveNextVacantDimension() {
		int d = elements.length;
		DataElement[] temp = elements;
		elements = new DataElement[d + 1];
		System.arraycopy(temp, 0, elements, 0, d);
		elements[d] = new DataElement(Double.NaN);
		return d;
	}

	public SpatialPoint getSpatialLocation() {
		return location;
	}

	public void setHDColor(Color c) {
		this.color = c;
		location.color = c;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		location.selected = selected;
	}

	public boolean isRate(int elementIdx) {
		return false;
	}

	public double getWeight(int elementIdx) {
		return 1;
	}

	public Object getParentGroup() {
		return parent;
	}

	public void setParentGroup(Object parentgroup) {
		this.parent = parentgroup;
	}

	public Integer getNormalization(int elementIdx) {
		return null;
	}

	public int compareTo(Object o) {
		return Integer.compare(id, ((InstanceData) o).getId());
	}

	public String toString() {
		String text = id + " (" + location.getX() + ", " + location.getY() + "):";
		for (int d = 0; d < elements.length; d++) {
			text += (d == 0 ? " " : ", ") + elements[d].getValue();
		}
		return text;
	}
}
