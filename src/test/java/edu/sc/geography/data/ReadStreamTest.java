/*
 * Checks ReadCSVStream and ReadTSVStream: their mains, and reading a header and then one row per
 * getNextRow call. runMain writes the given text to the fixed path c:/WORK/testcsv.txt, creating
 * its folder, and returns what the chosen main printed, restoring System.out afterwards.
 * removeInput deletes that file after each test. The expected output shows fields trimmed, quotes
 * handled, and missing fields printed as null.
 */
package edu.sc.geography.data;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/**
 * The CSV and TSV stream readers and their mains, which read "c:/WORK/testcsv.txt" from the working folder.
 */
public class ReadStreamTest {

	private final File input = new File("c:/WORK/testcsv.txt");

	@After
	public void removeInput() {
		input.delete();
	}

	private String runMain(String content, boolean tabs) throws Exception {
		// The parent folder may not exist yet.
		input.getParentFile().mkdirs();
		Files.writeString(input.toPath(), content);
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			if (tabs)
				ReadTSVStream.main(new String[0]);
			else
				ReadCSVStream.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		return buf.toString();
	}

	@Test
	public void csvMainEchoesTheRowsUnderTheHeader() throws Exception {
		// Outer spaces are trimmed, doubled quotes inside a quoted field become one quote, a short
		// row is padded with null, and the header is not echoed.
		assertEquals("1,\"a\" b,x\nnull,2,null\n", runMain("id,name,v\n1, \"\"a\" b\" ,x\n,2\n", false));
	}

	@Test
	public void tsvMainEchoesTheRowsAsCsv() throws Exception {
		// Tabs split the fields; " b c " is trimmed to "b c", the quotes around ab are dropped,
		// and the output is joined with commas.
		assertEquals("1,b c,3\nab,null,null\n", runMain("id\tname\tv\n1\t b c \t3\n\"ab\"\n", true));
	}

	@Test
	public void rowsAreReadUntilTheEndAndAWrongHolderIsRefused() throws Exception {
		ReadCSVStream csv = new ReadCSVStream(new java.io.InputStreamReader(
				new java.io.ByteArrayInputStream("a,b\n1,2\n3,4\n".getBytes())));
		assertArrayEquals(new String[] { "a", "b" }, csv.colNames);
		String[] row = new String[2];
		// After the first data row is read into the holder, the call returns false.
		assertFalse(csv.getNextRow(row));
		assertArrayEquals(new String[] { "1", "2" }, row);
		try {
			// A holder whose length differs from the column count is refused with IOException.
			csv.getNextRow(new String[3]);
			fail();
		} catch (IOException expected) {
		}
		// The next call after the refusal returns true.
		assertTrue(csv.getNextRow(row));
		csv.close();

		ReadTSVStream tsv = new ReadTSVStream(new java.io.InputStreamReader(
				new java.io.ByteArrayInputStream("".getBytes())));
		// Empty input gives no header and zero columns.
		assertEquals(0, tsv.colCount);
	}
}
