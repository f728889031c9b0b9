/* Stand-in for the old ucar.netcdf.Variable (not served by any registry): a small replacement
   written from this project's callers, handing the reading on to ucar.nc2.Variable. */
package ucar.netcdf;

import java.io.IOException;

import ucar.ma2.Array;
import ucar.ma2.Index;
import ucar.ma2.InvalidRangeException;
import ucar.multiarray.ArrayMultiArray;
import ucar.multiarray.MultiArray;

/**
 * A variable of a netCDF file. The single-value getters read the whole variable on first use
 * and then answer from memory.
 */
public class Variable {

	private ucar.nc2.Variable variable;
	private Array values;
	private Index index;

	Variable(ucar.nc2.Variable variable) {
		this.variable = variable;
	}

	public String getName() {
		return variable.getShortName();
	}

	public int getRank() {
		return variable.getRank();
	}

	/**
	 * The length of each dimension.
	 */
	public int[] getLengths() {
		return variable.getShape();
	}

	public float getFloat(int[] idx) throws IOException {
		read();
		return values.getFloat(index.set(idx));
	}

	public int getInt(int[] idx) throws IOException {
		read();
		return values.getInt(index.set(idx));
	}

	private void read() throws IOException {
		if (values == null) {
			values = variable.read();
			index = values.getIndex();
		}
	}

	/**
	 * Reads the section of the given origin and shape into a new array.
	 */
	public MultiArray copyout(int[] origin, int[] shape) throws IOException {
		try {
			Array a = variable.read(origin, shape);
			// a scalar has no nested Java array; it is held in a one-element array
			return new ArrayMultiArray(a.getRank() == 0 ? a.copyTo1DJavaArray() : a.copyToNDJavaArray());
		} catch (InvalidRangeException e) {
			throw new IOException(e);
		}
	}
}
