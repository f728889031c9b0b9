package edu.sc.geography.data;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Reading CSV text held in a String gives the same data set as reading the file.
 */
public class ReadCSVStringTest {

	@Test
	public void csvTextBecomesNormalisedDataSet() {
		ReadCSVString csv = new ReadCSVString(ReadCSVFileTest.CSV, true);
		assertArrayEquals(new String[] { "a", "b", "c" }, csv.colName);
		assertEquals(4, csv.rowCount);
		ReadCSVFileTest.checkDataSet(csv.getDataSetByInstances());
	}
}
