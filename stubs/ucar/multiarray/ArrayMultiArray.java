/* Stand-in for the old ucar.multiarray.ArrayMultiArray (not served by any registry): a small
   replacement written from this project's callers. */
package ucar.multiarray;

import java.lang.reflect.Array;

/**
 * A MultiArray over a nested Java array such as float[][][]; writes go into that array.
 */
public class ArrayMultiArray implements MultiArray {

	private Object javaArray;

	public ArrayMultiArray(Object javaArray) {
		this.javaArray = javaArray;
	}

	public void setFloat(int[] index, float value) {
		Object a = javaArray;
		for (int i = 0; i < index.length - 1; i++) {
			a = Array.get(a, index[i]);
		}
		Array.setFloat(a, index[index.length - 1], value);
	}
}
