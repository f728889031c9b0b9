package edu.sc.geography.SOM;

import jh9gpz.ai.neural.som_lvq.MtEntries;
import jh9gpz.ai.neural.som_lvq.MtEntry;

/**
 * The SOM input: one entry per row of a matrix. The rows are copied, since callers reuse their
 * arrays.
 */
public class DataEntries extends MtEntries {

	public DataEntries() {
	}

	public void setVectors(float[][] vectors) {
		clear();
		setDimension(vectors.length > 0 ? vectors[0].length : 0);
		for (int i = 0; i < vectors.length; i++) {
			float[] v = new float[vectors[i].length];
			System.arraycopy(vectors[i], 0, v, 0, v.length);
			addEntry(new MtEntry(v));
		}
	}

	public void setVectors(double[][] vectors) {
		clear();
		setDimension(vectors.length > 0 ? vectors[0].length : 0);
		for (int i = 0; i < vectors.length; i++) {
			float[] v = new float[vectors[i].length];
			for (int d = 0; d < v.length; d++)
				v[d] = (float) vectors[i][d];
			addEntry(new MtEntry(v));
		}
	}
}
