/*
 * Checks ReadCSVFile: its main, reading a header and rows as strings, the normalised
 * DataSetByInstances built from them, a last line without a break, and dimensions added later. CSV
 * has four rows and three columns: a = 1..4, b fixed at 10, and c = 2a. checkDataSet holds the
 * expected numbers and is shared with ReadCSVStringTest, so the file and string readers must
 * agree. Tests write their input files first and delete them afterwards.
 */
package edu.sc.geography.data;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Reading a CSV into a normalised DataSetByInstances, and the timing main that reads /testcsv.txt.
 */
public class ReadCSVFileTest {

	/**
	 * Column a runs 1..4, b stays at 10 and c doubles a, so the data covers an ordinary, a
	 * constant and a scaled column.
	 */
	static final String CSV = "a,b,c\n1,10,2\n2,10,4\n3,10,6\n4,10,8\n";

	@Test
	public void mainReadsTestFile() throws Exception {
		// The main reads this fixed path at the root of the file system, so the test writes three
		// rows of three fields there and deletes them in finally.
		File input = new File("/testcsv.txt");
		Files.writeString(input.toPath(), "1,2,3\n4,5,6\n7,8,9\n");
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			ReadCSVFile.main(new String[0]);
		} finally {
			System.setOut(old);
			input.delete();
		}
		// the report of the read, then the milliseconds used
		String[] lines = buf.toString().trim().split("\\R");
		// The report must mention the three rows, and the last line must be digits only.
		assertTrue(buf.toString().contains("3 rows"));
		assertTrue(lines[lines.length - 1].trim().matches("\\d+"));
	}

	@Test
	public void csvBecomesNormalisedDataSet() throws Exception {
		File f = File.createTempFile("data", ".csv");
		Files.writeString(f.toPath(), CSV);
		// With true the first line supplies the column names.
		ReadCSVFile csv = new ReadCSVFile(f, true);
		// The file is deleted before the checks, so the values must already be held in the object.
		f.delete();
		assertArrayEquals(new String[] { "a", "b", "c" }, csv.colName);
		// values is indexed by row, then column, as strings: row 1, column c is "4".
		assertEquals("4", csv.values[1][2]);
		checkDataSet(csv.getDataSetByInstances());
	}

	/** a last line without a line break: a single line keeps its last field, extra fields end */
	@Test(timeout = 10000)
	public void lastLineWithoutLineBreak() throws Exception {
		File f = File.createTempFile("data", ".csv");
		// A single line with no break, read as data; all three fields must come through, including
		// the last.
		Files.writeString(f.toPath(), "1,2,3");
		ReadCSVFile csv = new ReadCSVFile(f, false);
		assertEquals(3, csv.colCount);
		assertEquals("3", csv.values[0][2]);

		// The data row has one field more than the two-column header; it still counts as one row,
		// and its first two fields are read.
		Files.writeString(f.toPath(), "a,b\n1,2,3");
		csv = new ReadCSVFile(f, true);
		f.delete();
		assertEquals(1, csv.rowCount);
		assertEquals("2", csv.values[0][1]);
	}

	/** shared with ReadCSVStringTest: the data set built from CSV */
	static void checkDataSet(DataSetByInstances ds) {
		// Four instances and three dimensions, named from the header.
		assertEquals(4, ds.getInstSize());
		assertEquals(3, ds.getDimSize());
		assertArrayEquals(new String[] { "a", "b", "c" }, ds.getAttNames());
		// z-scores with the sample deviation of 1..4 (1.291)
		assertEquals(-1.1619, ds.getInstance(0).getElement(0), 1e-4);
		assertEquals(1.0, ds.getInstance(0).getOriginalElementValue(0), 0);
		// The maximum is taken over normalised values: 4 becomes +1.1619.
		assertEquals(1.1619, ds.getMax(0), 1e-4);
		// Column c, 2..8, has mean 5 and twice a's deviation, 2.582.
		assertEquals(5.0, ds.getOriginalMean(2), 1e-9);
		assertEquals(2.582, ds.getOriginalStdDevs(2), 1e-3);
		// a constant column is left as it is
		assertEquals(10.0, ds.getInstance(3).getElement(1), 0);
		// nested means of the normalised values
		double[] means = ds.getNestedMean(0).getMeans(2);
		// At level 2 the normalised column a (-1.1619, -0.3873, 0.3873, 1.1619) gives three
		// splits: the overall mean 0 and the half means, (-1.1619 - 0.3873) / 2 = -0.7746 and its
		// mirror.
		assertEquals(3, means.length);
		assertEquals(-0.7746, means[0], 1e-4);
		assertEquals(0.0, means[1], 1e-6);
		assertEquals(0.7746, means[2], 1e-4);
		// one location per instance, with the instance id
		assertEquals(2, ds.getInstance(2).getSpatialLocation().getId());
	}

	@Test
	public void addedDimensionsFollowTheNormalisation() {
		// Built from the string reader, so no file is needed.
		DataSetByInstances ds = new ReadCSVString(CSV, true).getDataSetByInstances();
		int[] join = { 0, 1, 2, 3 };
		// A value array shorter than the instance count, or this reordered join, is refused with
		// -1, and the dimension count stays at 3.
		assertEquals(-1, ds.addAdditionalDimensionData(new double[] { 1, 2 }, join, "short"));
		assertEquals(-1, ds.addAdditionalDimensionData(new double[] { 1, 2, 3, 4 }, new int[] { 0, 2, 1, 3 }, "bad join"));
		assertEquals(3, ds.getDimSize());

		// On success the index of the new dimension is returned; 5..8 is a shifted by 4, so its
		// mean is 6.5 and 8 normalises to 1.1619.
		assertEquals(3, ds.addAdditionalDimensionData(new double[] { 5, 6, 7, 8 }, join, "d"));
		assertEquals(4, ds.getDimSize());
		assertEquals("d", ds.getAttNames()[3]);
		assertEquals(8.0, ds.getOriginalMax(3), 0);
		assertEquals(6.5, ds.getOriginalMean(3), 1e-9);
		assertEquals(1.1619, ds.getInstance(3).getElement(3), 1e-4);
		assertEquals(3, ds.getNestedMean(3).getMeans(2).length);

		// Under min-max, 5 in the range 0..10 becomes (5 - 0) / (10 - 0) = 0.5, and the largest
		// normalised value is 1.
		ds.setNormalization(DataSetByInstances.NORMALIZATION_MINMAX);
		assertEquals(4, ds.addAdditionalDimensionData(new double[] { 0, 5, 10, 10 }, join, "e"));
		assertEquals(0.5, ds.getInstance(1).getElement(4), 1e-9);
		assertEquals(5.0, ds.getInstance(1).getOriginalElementValue(4), 0);
		assertEquals(1.0, ds.getMax(4), 0);

		double[] v = { 10, 20, 30 };
		// normalizingData scales the array in place and returns what it used: for {10, 20, 30} the
		// minimum 10 and the range 30 - 10 = 20.
		assertArrayEquals(new double[] { 10, 20 }, ds.normalizingData(v), 0);
		assertArrayEquals(new double[] { 0, 0.5, 1 }, v, 1e-12);
		ds.setNormalization(DataSetByInstances.NORMALIZATION_MEANDEV);
		v = new double[] { 2, 4, 6 };
		// Under mean and deviation, {2, 4, 6} has mean 4 and sample deviation sqrt((4 + 0 + 4) /
		// 2) = 2, giving {-1, 0, 1}.
		assertArrayEquals(new double[] { 4, 2 }, ds.normalizingData(v), 1e-12);
		assertArrayEquals(new double[] { -1, 0, 1 }, v, 1e-12);
		// Two equal values have no spread, and null is returned.
		assertNull(ds.normalizingData(new double[] { 3, 3 }));
	}
}
