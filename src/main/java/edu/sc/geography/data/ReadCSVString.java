package edu.sc.geography.data;

import edu.sc.geography.util.SystemOutput;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.io.Writer;
import java.util.Random;

import javax.swing.JOptionPane;

/**
 * Parses CSV text held in a string into a table of strings, infers a type per column, and offers
 * static helpers that write arrays out as CSV.
 */
public class ReadCSVString
{
	public static final int TYPE_NUMBER = 1;
	public static final int TYPE_STRING = 2;

	// values of all attributes (row = record, column = attribute)
	public String values[][];

	// types (one of the constants TYPE_XXXXX) of the attributes - they are
	// retrieved when the file is read
	public int types[];

	// values of all numeric attributes (row = record, column = numeric
	// attribute)
	public float valuesNumeric[][];

	// names of the columns (attributes)
	public String colName[];

	/**
	 * Names of the numeric columns, in the same order as the columns of valuesNumeric.
	 */
	public String colNameNumeric[];

	// number of columns (attributes)
	public int colCount = 0;

	// number of rows (records) read from the file
	public int rowCount = 0;

	// (number of rows at which the data table is initially dimensioned)
	public int initSize = 5000;

	// datafile is encoded in csv style with commas separating values
	private String csvString = null;

	// the data contains column names
	public boolean hasColNames = true;

	public ReadCSVString(String csvString, boolean hasNames)
	{
		this.csvString = csvString;
		this.hasColNames = hasNames;
		readFile();

	}

	public ReadCSVString(String csvString, boolean hasNames, int defaultSize)
	{
		this.csvString = csvString;
		this.hasColNames = hasNames;
		this.initSize = defaultSize;
		readFile();
	}

	/**
	 * Creates a ReadCSVString instance, but does not read the data.
	 */
	public ReadCSVString(boolean writeonly)
	{

	}

	public void readCSVFile(String csvString, boolean hasNames)
	{
		this.csvString = csvString;
		this.hasColNames = hasNames;
		readFile();
	}

	public ReadCSVString(String csvString, boolean hasNames, boolean regularAccess)
	{
		this.csvString = csvString;
		this.hasColNames = hasNames;
		if (regularAccess)
		{
			readFile();
		}
		else
		{
			// Only the column count is taken; values and types stay unset until readCSVFile is
			// called.
			colCount = determineDimensionality();
		}
	}

	/**
	 * Retrieves the numeric attributes from the read data and puts them to a
	 * separate table (the "valuesNumeric" field).
	 */
	public void readNumeric()
	{
		if (values == null)
			return;
		// Built once per read: after both tables exist, later calls return at once until new data
		// is read.
		if ((valuesNumeric != null) && (colNameNumeric != null))
			return;
		int numColCnt = 0;
		for (int i = 0; i < types.length; i++)
			if (types[i] == TYPE_NUMBER)
				++numColCnt;
		if (numColCnt == 0)
			return;

		// Null cells keep the array default 0.0f.
		valuesNumeric = new float[rowCount][numColCnt];
		colNameNumeric = new String[numColCnt];

		numColCnt = 0;
		for (int j = 0; j < colCount; j++)
			if (types[j] == TYPE_NUMBER) {
				for(int i = 0; i < rowCount; i++)
					if (values[i][j] != null)
						valuesNumeric[i][numColCnt] =
								Float.valueOf(values[i][j].trim()).floatValue();
				colNameNumeric[numColCnt] = colName[j];
				++numColCnt;
			}
	}

	/**
	 * This is the method that reads the data. The data is read to the "values"
	 * table and the attribute names are read to the "colName" table.
	 */
	private void readFile() {
		/*
		 * determine number of columns by reading the first line --> needed to
		 * dimension "values" table
		 */
		colCount = determineDimensionality();
		valuesNumeric = null;
		colNameNumeric = null;
		// The table is reused only when it has at least initSize rows and the same column count;
		// it is then cleared and rowCount reset, otherwise a new table of initSize rows is made.
		if (values == null || values.length < initSize
				|| values[0].length != colCount) {
			this.values = new String[initSize][colCount];
		} else { // values already available and big enough
			for (int i = 0; i < values.length; i++)
				for (int j = 0; j < values[0].length; j++)
					values[i][j] = null;
			rowCount = 0;
		}

		SystemOutput.println("   " + colCount + " columns (attributes)");

		Reader r = null;
		try {
			Reader inputString = new StringReader(csvString);
			r = new BufferedReader(inputString);
			StreamTokenizer st = new StreamTokenizer(r);
			setReaderProperties(st);

			// Types are rebuilt on every read; zero marks a column whose type is not yet known.
			types = new int[colCount];

			// colName is only filled when the data has a header line.
			if (hasColNames) {
				colName = new String[colCount];
				readColumnNames(st);
			}

			readData(st);
			r.close();
			SystemOutput.println("   " + rowCount + " rows (records)");
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Method that does the actual reading (the part of reading the data -
	 * not column names).
	 * 
	 * @param st
	 *            StreamTokenizer connected to the data
	 */
	private void readData(StreamTokenizer st) {
		int col = 0;
		int row = 0;
		int ln = -1;

		try {

			String previous = "";
			// lineno() starts at 1 and a header takes line 1, so the first data line maps to row 0
			// either way.
			ln = st.lineno();

			// read data and put it to the table
			do {
				// the first line was used for column names
				// thus: if we had column names then the index of row is
				// ln minus 2 (otherwise it is ln minus 1)
				if (hasColNames)
					row = ln - 2;
				else
					row = ln - 1;

				// dimension rows to get enough:
				if (values.length <= row) {
					// Capacity doubles, e.g. 5000 rows become 10000 on the first overflow;
					// existing rows are copied over.
					String[][] temp = new String[values.length * 2][values[0].length];
					for (int i = 0; i < values.length; i++) {
						System.arraycopy(values[i], 0, temp[i], 0,
								values[i].length);
					}
					values = temp;
				}

				if (st.sval != null) {
					// Words get a trailing space and numbers none, so the tokens of one field are
					// joined and the result is trimmed when stored.
					previous = previous + st.sval + " ";
					// Zero means the type is still unset; a type once set is only changed by the
					// parse check below.
					if (types[col] < TYPE_NUMBER) {
						types[col] = TYPE_STRING;
					}
				} else if (st.ttype == StreamTokenizer.TT_NUMBER) {
					// Integral values in int range are written without a fraction, e.g. 3.0
					// becomes "3" while 2.5 stays "2.5"; values beyond int range fail the compare
					// and keep the double form.
					if (Double.compare(st.nval, (int) st.nval) == 0) {
						previous = previous + (int) st.nval;
					} else {
						previous = previous + st.nval;
					}
					if (types[col] < TYPE_NUMBER) {
						types[col] = TYPE_NUMBER;
					}
				} else if (st.ttype == 44 || st.ttype == ' ' || st.ttype == '\n'
						|| st.ttype == StreamTokenizer.TT_EOF) {
					// A cell is stored only when its delimiter token arrives, end of file
					// included, so the last field of an unterminated line is kept; an empty field
					// becomes null.
					if (previous.compareTo("") != 0)
						values[row][col] = previous.trim();
					else
						values[row][col] = null;
					// A cell that is empty or does not parse as a double marks the whole column as
					// string, even after earlier numeric cells, so a column keeps TYPE_NUMBER only
					// if every stored cell parsed.
					try {
						Double.parseDouble(values[row][col]);
					} catch (NumberFormatException | NullPointerException nfe) {
						types[col] = TYPE_STRING;
					}
					++col;
					previous = "";
				}

				if (st.ttype == StreamTokenizer.TT_EOF)
					break;
				else if (st.ttype == '\n' || col >= colCount) { // ignore
																// additional
																// columns
					if (!hasColNames && col > colCount)// dimensionality still
														// unknown
						colCount = col;
					col = 0;
					// After a '\n' token lineno() has already moved on, so this loop only runs
					// when surplus columns are dropped mid-line, consuming tokens up to the line
					// end.
					while (ln == st.lineno() && st.ttype != StreamTokenizer.TT_EOF)
						st.nextToken(); // skip the rest of line if necessary

					ln = st.lineno();

					// Reads the first token of the next line so the loop resumes on a fresh row.
					st.nextToken();
					if (st.ttype == StreamTokenizer.TT_EOF)
						break;

				} else {
					ln = st.lineno();
					st.nextToken();
				}
			}

			while (true);

			// define rowCount
			rowCount = row + 1;

		} catch (Exception ee) {
			// On failure rowCount keeps its earlier value; cells read so far stay in values.
			SystemOutput.error("row=" + row + "; col=" + col + "; line= " + ln);
			ee.printStackTrace();
		}
	}

	/**
	 * Method that reads the column (attribute) names from the data.
	 * 
	 * @param st
	 *            the StreamTokenizer for the connected stream
	 */
	private void readColumnNames(StreamTokenizer st) {
		// Starts at -1 so the first comma or newline fills colName[0].
		int col = -1;
		try {
			String previous = "";
			while (st.ttype != StreamTokenizer.TT_EOF) {
				if (st.sval != null) {
					previous = previous + st.sval + " ";
				} else if (st.ttype == StreamTokenizer.TT_NUMBER) {
					if (Double.compare(st.nval, (int) st.nval) == 0) {
						previous = previous + (int) st.nval;
					} else {
						previous = previous + st.nval;
					}
				} else if (st.ttype == 44) {
					++col;
					colName[col] = previous.trim();
					previous = "";
				} else if (st.ttype == '\n') {
					++col;
					colName[col] = previous.trim();
					// Moves past the newline so readData starts on the first token of the data
					// line.
					st.nextToken();
					break;
				}

				st.nextToken();
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Reads the first line of the data to determine the number of columns.
	 * 
	 * @return number of columns (attributes) in the data
	 */
	private int determineDimensionality() {
		Reader r = null;
		try {
			Reader inputString = new StringReader(csvString);
			r = new BufferedReader(inputString);

		} catch (Exception ee) {
			ee.printStackTrace();
			return -1;
		}

		StreamTokenizer st = new StreamTokenizer(r);
		setReaderProperties(st);

		int col = -1;
		int col_num = -1;
		try {
			String previous = "";
			while (st.ttype != StreamTokenizer.TT_EOF) {
				// 44 is the comma; each comma and the closing newline add one, so "a,b,c\n" ends
				// with col = 2 and returns 3.
				if (st.ttype == 44) {
					++col;
				} else if (st.ttype == '\n') {
					++col;
					break;
				}
				st.nextToken();
			}
			// A first line ended by the end of the text still counts its last field.
			if (st.ttype == StreamTokenizer.TT_EOF && csvString.trim().length() > 0)
				++col;
			// Also stores the count in colCount; -1 is returned on any read failure.
			colCount = col + 1;
			r.close();
		} catch (Exception ee) {
			ee.printStackTrace();
			return -1;
		}
		return col + 1;
	}

	/**
	 * Removes commas from the string and drops the part from the last period
	 * on.
	 * 
	 * @param value
	 *            String that might contain commas
	 * @return String with commas removed
	 */
	private String clearComma(String value) {
		SystemOutput.print("\n" + value);

		String retval = value;
		int idx = -1;
		int len;
		while ((idx = retval.lastIndexOf(",")) != -1) {

			len = retval.length();

			retval = retval.substring(0, idx) + retval.substring(idx + 1, len);
		}
		retval = retval.trim();
		// Everything from the last period on is dropped, so "1,234.56" becomes "1234".
		if ((idx = retval.lastIndexOf(".")) != -1) {
			retval = retval.substring(0, idx);
		}
		System.out.print("===>" + retval + "<");

		return retval;

	}

	/**
	 * Sets the properties of the StreamTokenizer associated with the
	 * reader.
	 * 
	 * @param st
	 *            StreamTokenizer instance
	 */
	private void setReaderProperties(StreamTokenizer st) {
		// Newlines come back as '\n' tokens and advance lineno(), which readData uses to map
		// tokens to rows.
		st.eolIsSignificant(true);

		// Characters 34 (double quote) and 44 (comma) stay out of the word ranges, so quotes still
		// delimit strings and each comma comes back as its own token; since space is a word
		// character, spaces inside a field stay part of the word.
		st.wordChars(32, 33);
		st.wordChars(35, 43);
		st.wordChars(45, 47);
		st.wordChars(48, 57);
		st.wordChars(58, 126);
		st.wordChars(128, 1024);
	}

	/**
	 * Debug method for printing out the read data.
	 */
	public void printData() {
		if (hasColNames) {
			for (int c = 0; c < colCount; c++) {
				System.out.print(colName[c] + "\t");
			}
		}
		System.out.println();

		for (int r = 0; r < rowCount; r++) {
			for (int c = 0; c < colCount; c++) {
				if (values[r][c] != null) {
					// Every non-null cell must parse as a number here; null cells print as NaN.
					System.out.print(Double.valueOf(values[r][c]).doubleValue()
							+ "\t");
				}

				else {
					System.out.print("NaN\t");
				}
			}
			System.out.println();
		}
	}

	/**
	 * Each row is written as data[0].length values, so every row needs at least that many;
	 * rowNames, if given, needs one entry per row, and colNames at least one entry. Lines end with
	 * "\n". Failures are only printed, and the file may be left partly written.
	 */
	public static void writeToCSV(String[] colNames, String[] rowNames,
			double[][] data, String filename) {
		try {

			FileOutputStream fostream = new FileOutputStream(filename);
			DataOutputStream p = new DataOutputStream(new BufferedOutputStream(
					fostream));
			String dataStr = "";
			if (colNames != null) {
				dataStr = colNames[0];
				for (int c = 1; c < colNames.length; c++) {
					dataStr = dataStr + "," + colNames[c];
				}
				dataStr = dataStr + "\n";

				// writeBytes keeps only the low eight bits of each char, so characters above 255
				// are not written as given.
				p.writeBytes(dataStr);
			}

			if (data == null) {
				p.close();
				fostream.close();
				return;
			}

			for (int r = 0; r < data.length; r++) {
				if (rowNames != null) {
					dataStr = rowNames[r] + "," + data[r][0];
				} else {
					dataStr = data[r][0] + "";
				}
				for (int c = 1; c < data[0].length; c++) {
					dataStr = dataStr + "," + data[r][c];
				}
				dataStr = dataStr + "\n";

				p.writeBytes(dataStr);
			}

			p.flush();
			fostream.close();
			p.close();

		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Writes 2D Object array to csv file.
	 * 
	 * @param colNames
	 *            string for the first line indicating column names
	 * @param rowNames
	 *            string for the first column indicating row ids
	 * @param data
	 *            Object array containing data to write out
	 * @param filename
	 *            name with path of the file to be written
	 */
	public static void writeToCSV(String[] colNames, String[] rowNames,
			Object[][] data, String filename) {
		try {

			FileOutputStream fostream = new FileOutputStream(filename);
			DataOutputStream p = new DataOutputStream(new BufferedOutputStream(
					fostream));
			String dataStr = "";
			if (colNames != null) {
				dataStr = colNames[0];
				for (int c = 1; c < colNames.length; c++) {
					dataStr = dataStr + "," + colNames[c];
				}
				dataStr = dataStr + "\n";

				p.writeBytes(dataStr);
			}

			if (data == null) {
				p.close();
				fostream.close();
				return;
			}

			for (int r = 0; r < data.length; r++) {
				if (rowNames != null) {
					dataStr = rowNames[r] + "," + data[r][0];
				} else {
					dataStr = data[r][0] + "";
				}
				for (int c = 1; c < data[0].length; c++) {
					dataStr = dataStr + "," + data[r][c];
				}
				dataStr = dataStr + "\n";

				p.writeBytes(dataStr);
			}

			p.flush();
			fostream.close();
			p.close();

		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Writes 1D Object array to a csv file.
	 * 
	 * @param colNames
	 *            string for the first line indicating column names
	 * @param data
	 *            Object array, each element written as one line
	 * @param filename
	 *            name with path of the file to be written
	 */
	public static void writeToCSV(String[] colNames, Object[] data,
			String filename) {
		try {

			FileOutputStream fostream = new FileOutputStream(filename);
			DataOutputStream p = new DataOutputStream(new BufferedOutputStream(
					fostream));
			String dataStr = "";
			if (colNames != null) {
				dataStr = colNames[0];
				for (int c = 1; c < colNames.length; c++) {
					dataStr = dataStr + "," + colNames[c];
				}
				dataStr = dataStr + "\n";

				p.writeBytes(dataStr);
			}
			if (data == null) {
				p.close();
				fostream.close();
				return;
			}
			for (int r = 0; r < data.length; r++) {
				dataStr = data[r].toString();
				dataStr = dataStr + "\n";
				p.writeBytes(dataStr);

			}
			p.flush();
			fostream.close();
			p.close();

		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Writes 2D float array to csv file.
	 * 
	 * @param colNames
	 *            string for the first line indicating column names
	 * @param rowNames
	 *            string for the first column indicating row ids
	 * @param data
	 *            float array containing data to write out
	 * @param filename
	 *            name with path of the file to be written
	 */
	public static void writeToCSV(String[] colNames, String[] rowNames,
			float[][] data, String filename) {
		try {

			FileOutputStream fostream = new FileOutputStream(filename);
			DataOutputStream p = new DataOutputStream(new BufferedOutputStream(
					fostream));
			String dataStr = "";
			if (colNames != null) {
				dataStr = colNames[0];
				for (int c = 1; c < colNames.length; c++) {
					dataStr = dataStr + "," + colNames[c];
				}
				dataStr = dataStr + "\n";

				p.writeBytes(dataStr);
			}

			if (data == null) {
				p.close();
				fostream.close();
				return;
			}

			for (int r = 0; r < data.length; r++) {
				if (rowNames != null) {
					dataStr = rowNames[r] + "," + data[r][0];
				} else {
					dataStr = data[r][0] + "";
				}
				for (int c = 1; c < data[0].length; c++) {
					dataStr = dataStr + "," + data[r][c];
				}
				dataStr = dataStr + "\n";

				p.writeBytes(dataStr);
			}

			p.flush();
			fostream.close();
			p.close();

		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Writes 2D int array to csv file.
	 * 
	 * @param colNames
	 *            string for the first line indicating column names
	 * @param rowNames
	 *            string for the first column indicating row ids
	 * @param data
	 *            int array containing data to write out
	 * @param filename
	 *            name with path of the file to be written
	 */
	public static boolean writeToCSV(String[] colNames, String[] rowNames,
			int[][] data, String filename) {
		try {

			FileOutputStream fostream = new FileOutputStream(filename);
			DataOutputStream p = new DataOutputStream(new BufferedOutputStream(
					fostream));

			// Unlike the double, float and Object versions, lines here end with the platform
			// separator.
			String lineSeparator = System.getProperty("line.separator");

			String dataStr = "";
			if (colNames != null) {
				dataStr = colNames[0];
				for (int c = 1; c < colNames.length; c++) {
					dataStr = dataStr + "," + colNames[c];
				}
				dataStr = dataStr + lineSeparator;

				p.writeBytes(dataStr);
			}

			if (data == null) {
				p.close();
				fostream.close();
				return true;
			}

			for (int r = 0; r < data.length; r++) {
				if (rowNames != null) {
					dataStr = rowNames[r] + "," + data[r][0];
				} else {
					dataStr = data[r][0] + "";
				}
				for (int c = 1; c < data[0].length; c++) {
					dataStr = dataStr + "," + data[r][c];
				}
				dataStr = dataStr + lineSeparator;
				p.writeBytes(dataStr);
			}

			p.flush();
			fostream.close();
			p.close();

		} catch (Exception ee) {
			ee.printStackTrace();
			// Of the writeToCSV versions, only this one reports failure, by a dialog and a false
			// return.
			JOptionPane.showMessageDialog(null,
					"Failed to write the file. It's probably opened by some program.");
			return false;
		}
		return true;
	}

	/**
	 * Writes 2D String array to csv file.
	 * 
	 * @param colNames
	 *            string for the first line indicating column names
	 * @param rowNames
	 *            string for the first column indicating row ids
	 * @param data
	 *            String array containing data to write out
	 * @param filename
	 *            name with path of the file to be written
	 */
	public static void writeToCSV(String[] colNames, String[] rowNames,
			String[][] data, String filename) {
		try {

			FileOutputStream fostream = new FileOutputStream(filename);
			DataOutputStream p = new DataOutputStream(new BufferedOutputStream(
					fostream));

			String lineSeparator = System.getProperty("line.separator");

			String dataStr = "";
			if (colNames != null) {
				dataStr = colNames[0];
				for (int c = 1; c < colNames.length; c++) {
					dataStr = dataStr + "," + colNames[c];
				}
				dataStr = dataStr + lineSeparator;

				p.writeBytes(dataStr);
			}

			if (data == null) {
				p.close();
				fostream.close();
				return;
			}

			for (int r = 0; r < data.length; r++) {
				// Nulls are replaced by "" in the caller's array itself, not only in the output.
				if (data[r][0] == null) {
					data[r][0] = "";
				}
				if (rowNames != null) {
					dataStr = rowNames[r] + "," + data[r][0];
				} else {
					dataStr = data[r][0];
				}
				for (int c = 1; c < data[0].length; c++) {
					if (data[r][c] == null) {
						data[r][c] = "";
					}
					dataStr = dataStr + "," + data[r][c];
				}
				dataStr = dataStr + lineSeparator;

				p.writeBytes(dataStr);
				p.flush();
			}

			fostream.close();
			p.close();

		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Writes 2D Double array to a csv file with leading columns containing
	 * composite attributes (such as latitude and longitude).
	 * 
	 * @param colNames
	 *            string for the first line indicating column names
	 * @param rowNames
	 *            string for rows containing one or more attributes (such as
	 *            latitude and longitude)
	 * @param data
	 *            Double array containing data to write out
	 * @param filename
	 *            name with path of the file to be written
	 */
	public static void writeToCSV(String[] colNames, String[][] rowNames,
			Double[][] data, String filename) {
		try {

			FileOutputStream fostream = new FileOutputStream(filename);
			DataOutputStream p = new DataOutputStream(new BufferedOutputStream(
					fostream));

			String lineSeparator = System.getProperty("line.separator");

			String dataStr = "";
			if (colNames != null) {
				dataStr = colNames[0];
				for (int c = 1; c < colNames.length; c++) {
					dataStr = dataStr + "," + colNames[c];
				}
				dataStr = dataStr + lineSeparator;

				p.writeBytes(dataStr);
			}

			if (data == null) {
				p.close();
				fostream.close();
				return;
			}

			for (int r = 0; r < data.length; r++) {
				if (rowNames != null) {
					dataStr = rowNames[r][0];
					// Every row gets as many leading fields as rowNames[0] has, e.g. two for
					// latitude and longitude; null Double cells are written as "null".
					if (rowNames[0].length > 1) {
						for (int i = 1; i < rowNames[0].length; i++) {
							dataStr = dataStr + "," + rowNames[r][i];
						}
					}
					dataStr = dataStr + "," + data[r][0];
				} else {
					dataStr = data[r][0] + "";
				}
				for (int c = 1; c < data[0].length; c++) {
					dataStr = dataStr + "," + data[r][c];
				}
				dataStr = dataStr + lineSeparator;
				p.writeBytes(dataStr);
				p.flush();
			}
			fostream.close();
			p.close();
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Appends 2D String array to csv file
	 * 
	 * @param colNames
	 *            string for the first line indicating column names
	 * @param rowNames
	 *            string for the first column indicating row ids
	 * @param data
	 *            String array containing data to write out
	 * @param filename
	 *            name with path of the file to be written
	 */
	public static void appendToCSV(String[] colNames, String[] rowNames,
			String[][] data, String filename) {
		appendToCSV(colNames, rowNames, data, data.length, filename);
	}

	/**
	 * Appends 2D String array to csv file
	 * 
	 * @param colNames
	 *            string for the first line indicating column names
	 * @param rowNames
	 *            string for the first column indicating row ids
	 * @param data
	 *            String array containing data to write out
	 * @param numRecords
	 *            number of records in the data array to write to the file
	 * @param filename
	 *            name with path of the file to be written
	 */
	public static void appendToCSV(String[] colNames, String[] rowNames,
			String[][] data, int numRecords, String filename) {
		try {
			// Opens in append mode and encodes as UTF-8, unlike the writeToCSV versions, which use
			// writeBytes.
			Writer out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(filename, true), "UTF-8"));
			appendToCSV(colNames, rowNames, data, numRecords, out);
			out.close();
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * 
	 * Appends 2D String array to csv file
	 * 
	 * @param colNames
	 *            string for the first line indicating column names
	 * @param rowNames
	 *            string for the first column indicating row ids
	 * @param data
	 *            String array containing data to write out
	 * @param out
	 *            Writer for appending to the file
	 */
	public static void appendToCSV(String[] colNames, String[] rowNames,
			String[][] data, Writer out) {
		appendToCSV(colNames, rowNames, data, data.length, out);
	}

	/**
	 * Appends 2D String array to csv file
	 * 
	 * @param colNames
	 *            string for the first line indicating column names
	 * @param rowNames
	 *            string for the first column indicating row ids
	 * @param data
	 *            String array containing data to write out
	 * @param numRecords
	 *            number of records in the data array to write to the file
	 * @param out
	 *            Writer for appending to the file
	 */
	public static void appendToCSV(String[] colNames, String[] rowNames,
			String[][] data, int numRecords, Writer out) {
		if (data == null) {
			System.err.println("appendToCSV: data == null. ");
			return;
		}
		// A count larger than the array is clamped, e.g. asking for 120 records from 100 rows
		// writes 100.
		if (numRecords > data.length) {
			System.err
					.println("appendToCSV: numRecords > data.length. Reset numRecords = data.length");
			numRecords = data.length;
		}
		try {
			String lineSeparator = System.getProperty("line.separator");

			String dataStr = "";
			// The header is written on every call, so pass null colNames when appending to a file
			// that already has one.
			if (colNames != null) {
				dataStr = colNames[0];
				for (int c = 1; c < colNames.length; c++) {
					dataStr = dataStr + "," + colNames[c];
				}
				dataStr = dataStr + lineSeparator;

				out.write(dataStr);
			}

			for (int r = 0; r < numRecords; r++) {
				if (data[r][0] == null) {
					data[r][0] = "";
				}
				if (rowNames != null) {
					dataStr = rowNames[r] + "," + data[r][0];
				} else {
					dataStr = data[r][0];
				}
				for (int c = 1; c < data[0].length; c++) {
					if (data[r][c] == null) {
						data[r][c] = "";
					}
					dataStr = dataStr + "," + data[r][c];
				}
				dataStr = dataStr + lineSeparator;
				out.write(dataStr);

			}
			// The caller owns the writer: it is flushed here but left open.
			out.flush();
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	public DataSetByInstances getDataSetByInstances() {
		if (values == null)
			return null;
		boolean[] numtype = new boolean[colCount];
		int[] numindex = new int[colCount];
		int countNumVars = 0;
		int firstStrVar = -1;
		// Columns with fewer than three non-null values are left out; numindex maps each kept
		// variable to its table column.
		for (int i = 0; i < colCount; i++) {
			try {
				// a column counts as numeric once it has 3 non-null values and all of them parse
				int count = 0;
				for (int j = 0; j < rowCount; j++) {
					if (values[j][i] != null) {
						Double.parseDouble(values[j][i]);
						++count;
					}
				}
				if (count < 3)
					numtype[i] = false;
				else {
					numtype[i] = true;
					numindex[countNumVars] = i;
					countNumVars++;
				}
			} catch (Exception ee) {
				numtype[i] = false;
				if (firstStrVar == -1)
					firstStrVar = i;
			}
		}
		String[] varnames = new String[countNumVars];
		for (int v = 0; v < countNumVars; v++) {
			varnames[v] = hasColNames ? colName[numindex[v]] : String.valueOf(numindex[v]);
		}

		// missing values are stored as 0.0
		InstanceData[] dataitems = new InstanceData[rowCount];
		// Unseeded, so each instance gets two values in [0,1) that differ between calls, plus its
		// row index.
		Random rand = new Random();
		for (int i = 0; i < rowCount; i++) {
			DataElement[] elements = new DataElement[countNumVars];
			for (int v = 0; v < elements.length; v++) {
				if (values[i][numindex[v]] == null) {
					elements[v] = new DataElement(0.0);
				} else {
					elements[v] = new DataElement(Double
							.valueOf(values[i][numindex[v]]));
				}
			}
			dataitems[i] = new InstanceData(elements, rand.nextDouble(),
					rand.nextDouble(), i);
		}

		DataSetByInstances data = new DataSetByInstances(dataitems, varnames);
		return data;
	}
}
