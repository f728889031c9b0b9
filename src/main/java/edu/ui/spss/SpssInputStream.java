package edu.ui.spss;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the records of an SPSS system file. Integers are stored in the writing machine's byte
 * order, which is little-endian here.
 */
/* package */ class SpssInputStream {

	private InputStream in;

	public SpssInputStream(InputStream in) {
		this.in = in;
	}

	/**
	 * Four bytes, least significant first, e.g. 01 02 00 00 gives 513.
	 */
	public int readInt() throws IOException {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			int b = in.read();
			if (b < 0)
				throw new EOFException();
			value |= b << (8 * i);
		}
		return value;
	}

	/**
	 * Skips exactly n bytes; a single skip may skip fewer, so it loops.
	 */
	public void skipBytes(int n) throws IOException {
		while (n > 0) {
			long skipped = in.skip(n);
			if (skipped <= 0) {
				if (in.read() < 0)
					throw new EOFException();
				skipped = 1;
			}
			n -= skipped;
		}
	}
}
