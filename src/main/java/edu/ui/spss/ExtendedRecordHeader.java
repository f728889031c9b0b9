/*
 * Reads the three ints that follow a type-7 record tag, in stream order: subtype, element size and
 * element count.
 */
package edu.ui.spss;

import java.io.IOException;

/* package private */ class ExtendedRecordHeader {
	public static final int RECORD_TYPE = 7;
	
	private int subType;
	private int recordSize;
	private int recordCount;
	
	public ExtendedRecordHeader(SpssInputStream inputStream) throws IOException {
		subType = inputStream.readInt();
		recordSize = inputStream.readInt();
		recordCount = inputStream.readInt();
	}

	public int getSubType() {
		return subType;
	}

	public int getRecordSize() {
		return recordSize;
	}

	public int getRecordCount() {
		return recordCount;
	}
	
	/**
	 * For example size 4 and count 3 give 12.
	 */
	public int getTotalLength() {
		return recordCount * recordSize;
	}
}
