/*
 * Builds an SPSS-style byte stream by hand, with integers written little-endian. It reads a
 * document record and then an extended record header from one SpssInputStream, so the header is
 * read from exactly where the document record stops. A second test cuts the document text one byte
 * short and expects EOFException.
 */
package edu.ui.spss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;

import org.junit.Test;

/**
 * A document record followed by an extended record header, written as little-endian bytes.
 */
public class SpssRecordsTest {

	/**
	 * Writes the low byte first, so 0x01020304 becomes 04 03 02 01; write keeps only the low eight
	 * bits of each shifted value.
	 */
	private static void writeInt(ByteArrayOutputStream out, int v) {
		for (int i = 0; i < 4; i++)
			out.write(v >>> (8 * i));
	}

	@Test
	public void readsDocumentRecordThenExtendedRecordHeader() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeInt(out, 2); // two document lines of 80 bytes
		for (int i = 0; i < 160; i++)
			out.write('x');
		writeInt(out, 3);
		writeInt(out, 8);
		writeInt(out, 0x01020304);

		SpssInputStream in = new SpssInputStream(new ByteArrayInputStream(out.toByteArray()));
		new DocumentRecord(in);
		ExtendedRecordHeader header = new ExtendedRecordHeader(in);
		assertEquals(3, header.getSubType());
		assertEquals(8, header.getRecordSize());
		assertEquals(0x01020304, header.getRecordCount());
		// 8 × 0x01020304 = 135272480, which still fits in an int.
		assertEquals(8 * 0x01020304, header.getTotalLength());
	}

	@Test
	public void documentRecordCutShortFails() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeInt(out, 2);
		// Writes 159 bytes, one fewer than the 160 that a count of two lines calls for.
		for (int i = 0; i < 159; i++)
			out.write(' ');
		try {
			new DocumentRecord(new SpssInputStream(new ByteArrayInputStream(out.toByteArray())));
			fail("a short document record must not pass");
		} catch (EOFException expected) {
		}
	}
}
