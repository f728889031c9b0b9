package edu.ui.spss;

import java.io.IOException;

/* package */ class DocumentRecord {
	public static final int RECORD_TYPE = 6;

	public DocumentRecord(SpssInputStream inputStream) throws IOException {
		// Each document line is 80 bytes, e.g. 4 lines skip 320 bytes.
		int lineCount = inputStream.readInt();
		
		// skip the document lines
		inputStream.skipBytes(lineCount * 80);
	}
}
