package edu.sc.geography.data;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Reading CSV text held in a String gives the same data set as reading the file.
 */
public class ReadCSVStringTest {

	@Test(timeout = 10000)
	public void csvTextBecomesNormalisedDataSet() {
		ReadCSVString csv = new ReadCSVString(ReadCSVFileTest.CSV, true);
		assertArrayEquals(new String[] { "a", "b", "c" }, csv.colName);
		assertEquals(4, csv.rowCount);
		ReadCSVFileTest.checkDataSet(csv.getDataSetByInstances());

		// a last line without a line break: a single line keeps its last field, extra fields end
		assertEquals(3, new ReadCSVString("1,2,3", false).colCount);
		assertEquals("2", new ReadCSVString("a,b\n1,2,3", true).values[0][1]);
	}
}
