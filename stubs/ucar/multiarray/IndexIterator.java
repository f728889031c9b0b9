/* Stand-in for the old ucar.multiarray.IndexIterator (not served by any registry): a small
   replacement written from this project's callers. */
package ucar.multiarray;

/**
 * Steps through every index of an array of the given shape, the last dimension fastest.
 */
public class IndexIterator {

	private int[] shape;
	private int[] counter;
	private boolean done;

	public IndexIterator(int[] shape) {
		this.shape = shape;
		counter = new int[shape.length];
		for (int i = 0; i < shape.length; i++) {
			if (shape[i] == 0) done = true;
		}
	}

	public boolean notDone() {
		return !done;
	}

	/**
	 * The current index.
	 */
	public int[] value() {
		return counter;
	}

	public void incr() {
		int i = shape.length - 1;
		while (i >= 0) {
			counter[i]++;
			if (counter[i] < shape[i]) return;
			counter[i] = 0;
			i--;
		}
		done = true;
	}
}
