/* Stand-in for the old ucar.multiarray.MultiArray interface (not served by any registry): a
   small replacement written from this project's callers. */
package ucar.multiarray;

/**
 * A multidimensional array addressed by an index with one entry per dimension.
 */
public interface MultiArray {

	void setFloat(int[] index, float value);
}
