/* Stand-in for jh9gpz.ai.neural.som_lvq.MtEntry (not served by any registry): a small replacement
 written from this project's callers. */
package jh9gpz.ai.neural.som_lvq;

/**
 * One vector of a set of entries: a data item or a SOM codebook vector.
 */
public class MtEntry {
	private float[] vector;

	public MtEntry(float[] vector) {
		this.vector = vector;
	}

	public float[] getAttributeVector() {
		return vector;
	}
}
