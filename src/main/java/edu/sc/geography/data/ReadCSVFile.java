package edu.sc.geography.data;

import edu.sc.geography.util.SystemOutput;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.Writer;
import java.util.Random;

import javax.swing.JOptionPane;

/*
 * Read a comma separated tabulated file into variables and data.
 * The first row can be the column/attribute names. The data are
 * read into arrays 'values' and may have type String or Number.
 * Information about types (numeric or string) may be restored 
 * from array types. For convenience, numeric data are also
 * separately stored in array valuesNumeric which is a float one.
 * Similarly, array colNameNumeric contains the names of numeric fields
 * in this order of which they appear in valuesNumeric.
 *
 */
public class ReadCSVFile {
	public static final int TYPE_NUMBER = 1;
	public static final int TYPE_STRING = 2;
	
	public String[][] values;
	public float[][] valuesNumeric;
	public String colName[];
	public String colNameNumeric[];
	public int[] types;
	public int colCount = 0;
	public int rowCount = 0;
	public int initSize = 5000; //default init size of the 2D array 'values'

	private File file = null;
	public boolean hasColNames = true; // true if the first string in a
	// column describes the column
	public ReadCSVFile(String filename, boolean hasColNames) {
		file = new File(filename);
		this.hasColNames = hasColNames;
		readFile();
	}

	/**
	 * initCapacity sets the starting row capacity, and rows beyond it grow the array by doubling.
	 */
	public ReadCSVFile(String filename, boolean hasColNames, int initCapacity) {
		file = new File(filename);
		this.hasColNames = hasColNames;
		this.initSize = initCapacity;
		readFile();
	}
	
	/**
	 * Rereads into this object, reusing values when it is large enough.
	 */
	public void readCSVFile(String filename, boolean hasColNames) {
		file = new File(filename);
		this.hasColNames = hasColNames;
		valuesNumeric = null;
		colNameNumeric = null;
		readFile();
	}

	/**
	 * if regularAccess == true, set up values of all instances.
	 */
	public ReadCSVFile(String filename, boolean hasColNames, boolean regularAccess) {
		file = new File(filename);
		this.hasColNames = hasColNames;
		// With regularAccess false only colCount is set, and values and types stay null.
		if (regularAccess) {
			readFile();
		} else { // if regularAccess == false, just get the dimession of the
			// first instance
			colCount = determineDimensionality();
		}
	}

	/**
	 * Same as the filename constructor, reading from the given File.
	 */
	public ReadCSVFile(File file, boolean hasColNames) {
		this.file = file;
		this.hasColNames = hasColNames;
		readFile();
	}

	//do nothing, just for file writing only
	public ReadCSVFile(boolean useless) {
	}
	
	// read the values of numeric columns for io
	public void readNumeric() {
		// Computed once. It returns at once when nothing has been read, when the numeric arrays
		// already exist, or when no column is TYPE_NUMBER, in which case they stay null.
		if (values == null) {
			return;
		}

		if ((valuesNumeric != null) && (colNameNumeric != null)) {
			return;
		}

		int numColCnt = 0;
		for (int i = 0; i < types.length; i++) {
			if (types[i] == TYPE_NUMBER) {
				numColCnt++;
			}
		}

		if (numColCnt == 0) {
			return;
		}

		valuesNumeric = new float[rowCount][numColCnt];
		colNameNumeric = new String[numColCnt];
		// numColCnt now counts output columns, so numeric columns are packed in order. For
		// example, types NUMBER, STRING, NUMBER put columns 0 and 2 at 0 and 1.
		numColCnt = 0; // same as before, but it is index now.
		for (int j = 0; j < colCount; j++) {
			// find nubmer fields and save the values into this
			if (types[j] == TYPE_NUMBER) {
				for (int i = 0; i < rowCount; i++) {
					// A null cell keeps the float default 0.
					if (values[i][j] != null)
						valuesNumeric[i][numColCnt] = (Float.valueOf(values[i][j]
								.trim())).floatValue();
				}
				colNameNumeric[numColCnt] = (colName == null) ? null : colName[j];
				numColCnt++;
			}
		}
	}

	/**
	 * The file is read twice: once to count the columns from the first line, then again to
	 * tokenize the data. Any exception is printed, and the fields keep whatever was filled in so
	 * far.
	 */
	private void readFile() {
		// initialize variables
		colCount = determineDimensionality();
		// Arrays are reused only when they hold at least initSize rows and have the same column
		// count. Cells are cleared because missing fields are stored as null and would otherwise
		// keep the last file's values.
		if (values != null && values.length >= initSize && values[0].length == colCount) {
			// reuse the original arrays, only clear them
			for (int i=0; i<values.length; i++)
				for (int j=0; j<values[0].length; j++)
					values[i][j] = null;
			rowCount = 0;
		}
		else
			values = new String[initSize][colCount];
		SystemOutput.println("   " + colCount + " columns (attributes)");
		// now read the data
		BufferedReader r = null;
		try {
			r = new BufferedReader(new FileReader(file));
			StreamTokenizer st = new StreamTokenizer(r);
			setReaderProperties(st);
			// types starts as all 0, which is below TYPE_NUMBER, so the first token of each column
			// decides its initial type.
			types = new int[colCount];
			if (hasColNames) {
				colName = new String[colCount];
				readColumnNames(st);
			}
			readData(st);
			r.close();
			SystemOutput.println("   " + rowCount + " rows (records)");
		} catch (Exception ee) {
			ee.printStackTrace();
			return;
		}
	}

	/**
	 * Tokens of one field are joined in previous until a comma, line end or end of file, then
	 * stored in values[row][col]. The row index comes from the tokenizer's line number, not a
	 * counter, so each record lands at its line position in the file.
	 */
	private void readData(StreamTokenizer st) {
		// readData(StreamTokenizer st)

		String previous = "";
		int col = 0;
		int row = 0;
		int ln = -1;
		try {
			// Without column names no token has been read yet, so the first pass matches no branch
			// and only fetches the first token.
			ln = st.lineno();
			while (true) {
				//expand the space if necessary
				if (this.hasColNames) row = ln-2; 
				else row = ln-1;
				// Capacity doubles when a row index reaches it, e.g. 5000 rows grow to 10000.
				if (values.length <= row) {
					String[][] temp = new String[values.length*2][values[0].length];
					for (int i = 0; i < values.length; i++) {
						System.arraycopy(values[i], 0, temp[i], 0, values[i].length);
					}
					values = temp;
				}
				// very carefully read it.
				if (st.sval != null) {
					// Word tokens keep a trailing space so a field split into several tokens is
					// rejoined with spaces. The last space is trimmed when the field is stored.
					previous = previous + st.sval + " ";
					// types is only set while it is still 0, so only the first token of a column
					// sets the type here.
					if (types[col] < TYPE_NUMBER) {
						types[col] = TYPE_STRING;
					}
				} else if (st.ttype == StreamTokenizer.TT_NUMBER) {
					// Whole numbers are stored without a fraction, e.g. 3.0 becomes "3" and 2.5
					// stays "2.5". A value outside int range fails this test because the cast
					// saturates, so it keeps its double form.
					if (Double.compare(st.nval, (int) st.nval) == 0) { // integer
						previous = previous + String.valueOf(((int) st.nval));
					} else { // real number
						previous = previous + String.valueOf(st.nval);
					}
					if (types[col] < TYPE_NUMBER) {
						types[col] = TYPE_NUMBER;
					}
				} else if (st.ttype == 44 || st.ttype == 32 || st.ttype == StreamTokenizer.TT_EOL
						|| st.ttype == StreamTokenizer.TT_EOF) {
					if (previous.compareTo("") != 0) {
						values[row][col] = (previous.trim());
					} else
						values[row][col] = null; // missing number
					// A cell that is empty or does not parse as a double makes the column
					// TYPE_STRING for good, since nothing sets it back to TYPE_NUMBER.
					// parseDouble(null) throws NullPointerException, so one missing value is
					// enough.
					try {
						Double.parseDouble(values[row][col]);
					} catch (NumberFormatException nfe) {
						types[col] = TYPE_STRING;
					} catch (NullPointerException nfe) {
						types[col] = TYPE_STRING;	
					}
					col++;
					previous = "";
				}
				if (st.ttype == StreamTokenizer.TT_EOF)
					break;
				// After a line end, or once colCount fields are read, the rest of the line is
				// skipped by fetching tokens until the line number changes. Extra fields on a line
				// are dropped.
				if (st.ttype == StreamTokenizer.TT_EOL || col >= colCount) { // deal with line break
					if (!hasColNames && col>colCount)
						colCount = col;
					col = 0;
					// On a line-end token the line number has already advanced, so this loop only
					// runs when fields beyond colCount remain.
					while (ln == st.lineno() && st.ttype != StreamTokenizer.TT_EOF) {
						st.nextToken();
					}
					ln = st.lineno();
					st.nextToken();
					if (st.ttype == StreamTokenizer.TT_EOF)
						break;
				} else {
					ln = st.lineno();
					st.nextToken();
				}
			}//while (true)
			// row holds the last line's row index. A trailing line break adds no row, because the
			// loop breaks on the end of file that follows it.
			rowCount = row + 1;
		} catch (Exception ee) {
			SystemOutput.error("row=" + row + "; col=" + col + "; line= " + ln);
			ee.printStackTrace();
			return;
		}

	} // readData(StreamTokenizer st)

	/**
	 * Fills colName from line 1, one name per comma-separated field. It leaves the tokenizer on
	 * the first token of line 2, which readData needs for its row = line - 2 mapping.
	 */
	private void readColumnNames(StreamTokenizer st) {
		/**
		 * read the column name in first line
		 */

		String previous = "";
		// Starts at -1 because col is advanced before each name is stored.
		int col = -1;
		try {
			while (st.ttype != StreamTokenizer.TT_EOF) {
				if (st.sval != null) {
					previous += st.sval + " ";
				} else if (st.ttype == StreamTokenizer.TT_NUMBER) {
					if (Double.compare(st.nval, (int) st.nval) == 0) { // integer
						previous += ((int) st.nval);
					} else { // real number
						previous += st.nval;
					}
				} else if (st.ttype == 44) { // deal with comma
					col++;
					colName[col] = previous.trim();
					previous = "";
				} else if (st.ttype == StreamTokenizer.TT_EOL) { // done at the end of line 1
					col++;
					colName[col] = previous.trim();
					st.nextToken(); // get nex line ready
					return;
				}
				st.nextToken();
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Counts the fields on the first line as commas plus one, e.g. "a,b,c" followed by a line
	 * break gives 3. An empty file gives 0, and -1 is returned if the file cannot be opened or
	 * read.
	 */
	private int determineDimensionality() {
		/**
		 * determine the number of columns
		 */
		BufferedReader r = null;
		try {
			r = new BufferedReader(new FileReader(file));
		} catch (Exception ee) {
			ee.printStackTrace();
			return -1;
		}
		StreamTokenizer st = new StreamTokenizer(r);
		setReaderProperties(st);
		int col = -1; // the current column number
		int col_num = -1; // the column number in current line
		boolean hasToken = false; // true once any token has been read
		try {
			String previous = "";
			while (st.ttype != StreamTokenizer.TT_EOF) { // not the end of the
				        // file
				if (st.ttype == 44) { // deal with comma
					col++;
				}
				else if (st.ttype == StreamTokenizer.TT_EOL) { // done at the end of line 1
					col++;
					break;
				}

				st.nextToken(); // get the next token ready
				hasToken = hasToken || st.ttype != StreamTokenizer.TT_EOF;
			}
			if (st.ttype == StreamTokenizer.TT_EOF && hasToken) { // no line break at the end
				col++;
			}
			colCount = col + 1;
			r.close();
		} catch (Exception ee) {
			ee.printStackTrace();
			return -1;
		}

		return col + 1;
	}

	/**
	 * just remove comma for double numbers.
	 */
	
	private String clearComma(String value) {
		// clearComma(String value)
		SystemOutput.print("\n" + value);

		// Removes every comma, then cuts at the last dot, e.g. "1,234.56" becomes "1234" and
		// "12.0" becomes "12".
		int len;
		int idx = -1;
		String retval = value;
		while ((idx = retval.lastIndexOf(",")) != -1) {
			len = retval.length();
			retval = retval.substring(0, idx)
					+ retval.substring(idx + 1, len);
		}
		retval = retval.trim();
		if ((idx = retval.lastIndexOf(".")) != -1) { // .0 or decimal
			retval = retval.substring(0, idx);
		}
		System.out.print("===>" + retval + "<");
		return retval;
	}

	/**
	 * Initiate the StreamTokenizer. Deal with spaces between letters of a word,
	 * such as Big Bear Mountain. However, the drawback is, any characters
	 * following a space will be treat as numeric or string, no matter such a
	 * char is #,@,%, or else.
	 * 
	 * Special char like "#" will be recognized if the parser are ", ".
	 * true number will be recognized, such as X.x.
	 */
	private void setReaderProperties(StreamTokenizer st) {
		// setReaderProperties(StreamTokenizer st)

		st.eolIsSignificant(true);
		// Space and most printable characters become word characters, so "Big Bear Mountain" is
		// returned as one word. The comma (44) stays an ordinary character and line ends come back
		// as token 10, so either one closes a field. Leading spaces are still skipped as
		// whitespace, and a token starting with a digit, "." or "-" is still parsed as TT_NUMBER.
		st.wordChars(32, 33); // include space
		st.wordChars(35, 43); // skip the parser ",", which is 44
		st.wordChars(45, 47); // include "-", "." and "/"
		st.wordChars(48, 57); // include digits
		st.wordChars(58, 126);
		st.wordChars(128, 1024);
	} // setReaderProperties(StreamTokenizer st)

	public void printData() {

		// print the column names
		if (hasColNames) {
			for (int c = 0; c < colCount; c++) {
				System.out.print(colName[c] + "\t");
			}
		}

		// print the data
		System.out.println();
		for (int r = 0; r < rowCount; r++) {
			for (int c = 0; c < colCount; c++) {
				if (values[r][c] != null && types[c] == TYPE_NUMBER) {
					System.out.print(Double.valueOf(values[r][c]).doubleValue()
							+ "\t");
				} else if (values[r][c] != null) {
					System.out.print(values[r][c] + "\t");
				} else
					System.out.print("NaN" + "\t");
			}
			System.out.println();
		}
	}

	/**
	 * ***************************************************************************
	 * Static methods to write data into CVS file
	 * ***************************************************************************
	 */
	public static void writeToCSV(String[] colNames, String[] rowNames,
			double[][] data, String filename) {

		// Writes comma-separated lines ended by "\n", and writeBytes keeps only the low byte of
		// each char. Row width comes from data[0].length, and rowNames, when given, adds a leading
		// column. A null colNames writes no header, and a null data writes only the header.
		try {
			FileOutputStream fostream = new FileOutputStream(filename);
			DataOutputStream p = new DataOutputStream(new BufferedOutputStream(
					fostream));

			// write column names
			String dataStr = "";
			if (colNames != null) {
				// deal with the first column name
				dataStr = colNames[0];
				for (int c = 1; c < colNames.length; c++) {
					dataStr = dataStr + "," + colNames[c];
				}
				dataStr = dataStr + "\n";
				p.writeBytes(dataStr);
			}

			if (data == null) { // before exit, close the stream
				p.close();
				fostream.close();
				return;
			}

			// write data, row by row
			for (int r = 0; r < data.length; r++) {
				// first column
				if (rowNames != null) {
					dataStr = rowNames[r] + "," + data[r][0];
				} else
					dataStr = String.valueOf(data[r][0]);

				// for other columns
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
	 * Same layout as the double version. Cells go through string concatenation, so null cells
	 * appear as "null".
	 */
	public static void writeToCSV(String[] colNames, String[] rowNames,
			Object[][] data, String filename) {

		try {
			FileOutputStream fostream = new FileOutputStream(filename);
			DataOutputStream p = new DataOutputStream(new BufferedOutputStream(
					fostream));

			// write column names
			String dataStr = "";
			if (colNames != null) {
				// deal with the first column name
				dataStr = colNames[0];
				for (int c = 1; c < colNames.length; c++) {
					dataStr = dataStr + "," + colNames[c];
				}
				dataStr = dataStr + "\n";
				p.writeBytes(dataStr);
			}

			if (data == null) { // before exit, close the stream
				p.close();
				fostream.close();
				return;
			}

			// write data, row by row
			for (int r = 0; r < data.length; r++) {
				// first column
				if (rowNames != null) {
					dataStr = rowNames[r] + "," + data[r][0];
				} else
					dataStr = "" + data[r][0];

				// for other columns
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
	 * Write a one-dimensional array to CSV file. Each value or object
	 * toString() should be treated a record.
	 * @param colNames
	 * @param data
	 * @param filename
	 */
	public static void writeToCSV(String[] colNames, Object[] data,
			String filename) {

		// Writes one record per element using its toString(), and colNames only forms the header
		// line.
		try {
			FileOutputStream fostream = new FileOutputStream(filename);
			DataOutputStream p = new DataOutputStream(new BufferedOutputStream(
					fostream));

			// write column names
			String dataStr = "";
			if (colNames != null) {
				// deal with the first column name
				dataStr = colNames[0];
				for (int c = 1; c < colNames.length; c++) {
					dataStr = dataStr + "," + colNames[c];
				}
				dataStr = dataStr + "\n";
				p.writeBytes(dataStr);
			}

			if (data == null) { // before exit, close the stream
				p.close();
				fostream.close();
				return;
			}

			// write data, row by row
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
	 * Write a 2D array to a CSV file.
	 * 
	 * @param colNames
	 * @param rowNames
	 * @param data
	 * @param filename
	 */
	public static void writeToCSV(String[] colNames, String[] rowNames,
			float[][] data, String filename) {
		try {
			FileOutputStream fostream = new FileOutputStream(filename);
			DataOutputStream p = new DataOutputStream(new BufferedOutputStream(
					fostream));

			// write column names
			String dataStr = "";
			if (colNames != null) {
				// deal with the first column name
				dataStr = colNames[0];
				for (int c = 1; c < colNames.length; c++) {
					dataStr = dataStr + "," + colNames[c];
				}
				dataStr = dataStr + "\n";
				p.writeBytes(dataStr);
			}

			if (data == null) { // before exit, close the stream
				p.close();
				fostream.close();
				return;
			}

			// write data, row by row
			for (int r = 0; r < data.length; r++) { // for each row
				// first column
				if (rowNames != null) {
					dataStr = rowNames[r] + "," + data[r][0];
				} else
					dataStr = String.valueOf(data[r][0]);

				// for other columns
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
	 * Write a CSV file with text row headers. The data matrix is numeric.
	 * Shows a message dialog if the file cannot be written.
	 * 
	 * @param colNames Column headers
	 * @param rowNames String row headers
	 * @param data The data matrix
	 * @param filename The output filename
	 */
	public static boolean writeToCSV(String[] colNames, String[] rowNames,
			int[][] data, String filename) {
		// Line ends use the platform line.separator. Returns false after showing a dialog if
		// opening or writing fails, and true otherwise, including when data is null.
		try {
			FileOutputStream fostream = new FileOutputStream(filename);
			DataOutputStream p = new DataOutputStream(new BufferedOutputStream(
					fostream));
			String lineSeparator = System.getProperty("line.separator");
			// write column names
			String dataStr = "";
			if (colNames != null) {
				// deal with the first column name
				dataStr = colNames[0];
				for (int c = 1; c < colNames.length; c++) {
					dataStr = dataStr + "," + colNames[c];
				}
				dataStr = dataStr + lineSeparator;
				
				p.writeBytes(dataStr);
			}

			if (data == null) { // before exit, close the stream
				p.close();
				fostream.close();
				return true;
			}

			// write data, row by row
			for (int r = 0; r < data.length; r++) { // for each row
				// first column
				if (rowNames != null) {
					dataStr = rowNames[r] + "," + data[r][0];
				} else
					dataStr = String.valueOf(data[r][0]);

				// for other columns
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
			JOptionPane.showMessageDialog(null, 
					"Failed to write the file. It's probably opened by some program.");
			return false;
		}
		return true;
	}

	/**
	 * Null cells are replaced by "" in the caller's array before writing.
	 */
	public static void writeToCSV(String[] colNames, String[] rowNames,
			String[][] data, String filename) {
		try {
			FileOutputStream fostream = new FileOutputStream(filename);
			DataOutputStream p = new DataOutputStream(new BufferedOutputStream(
					fostream));
			String lineSeparator = System.getProperty("line.separator");
			// write column names
			String dataStr = "";
			if (colNames != null) {
				// deal with the first column name
				dataStr = colNames[0];
				for (int c = 1; c < colNames.length; c++) {
					dataStr = dataStr + "," + colNames[c];
				}
				dataStr = dataStr + lineSeparator;
				p.writeBytes(dataStr);
			}

			if (data == null) { // before exit, close the stream
				p.close();
				fostream.close();
				return;
			}

			// write data, row by row
			for (int r = 0; r < data.length; r++) { // for each row
				if (data[r][0] == null) {
					data[r][0] = "";
				}
				// first column
				if (rowNames != null) {
					dataStr = rowNames[r] + "," + data[r][0];
				} else {
					dataStr = String.valueOf(data[r][0]);
				}
				// for other columns
				for (int c = 1; c < data[0].length; c++) {
					if (data[r][c] == null) {
						data[r][c] = "";
					}
					dataStr = dataStr + "," + data[r][c];
				}
				dataStr = dataStr + lineSeparator;
				p.writeBytes(dataStr);
				p.flush();
			} // for each row
			fostream.close();
			p.close();

		} catch (Exception ee) {
			ee.printStackTrace();
		}

	}

	/**
	 * In case that rownames are composed of multiple text values.
	 * 
	 * @param colNames column names
	 * @param rowNames row names
	 * @param data data if the data file
	 * @param filename the file path
	 */
	public static void writeToCSV(String[] colNames, String[][] rowNames,
			Double[][] data, String filename) {

		// Each row starts with all of rowNames[r], its width taken from rowNames[0]. For example,
		// rowNames[r] = {"A","B"} with data[r] = {1.0} gives "A,B,1.0".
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

			if (data == null) { // before exit, close the stream
				p.close();
				fostream.close();
				return;
			}
			for (int r = 0; r < data.length; r++) {
				// first column
				if (rowNames != null) {
					dataStr = rowNames[r][0];
					if (rowNames[0].length>1) {
						for (int i = 1; i < rowNames[0].length; i++) {
							dataStr += "," + rowNames[r][i];
						}
					}
					dataStr += "," + data[r][0];
				} else
					dataStr = String.valueOf(data[r][0]);
				for (int c = 1; c < data[0].length; c++) {
					dataStr = dataStr + "," + data[r][c];
				}
				dataStr = dataStr + lineSeparator;
				p.writeBytes(dataStr);
				p.flush();
			} // for each row
			fostream.close();
			p.close();
		} catch (Exception ee) {
			ee.printStackTrace();
		}

	}
	
	/**
	 * Append to an existing CSV file.
	 * 
	 * @param colNames
	 * @param rowNames
	 * @param data
	 * @param filename
	 */
	public static void appendToCSV(
			String[] colNames, String[] rowNames, String[][] data, String filename) {
		appendToCSV(colNames, rowNames, data, data.length, filename);
	}
	
	/**
	 * Only the first numRecords are appended. It's because the array data may be larger than the size.
	 * 
	 * @param colNames
	 * @param rowNames
	 * @param data
	 * @param numRecords rows to be written.
	 * @param filename
	 */
	public static void appendToCSV(
			String[] colNames, String[] rowNames, String[][] data, int numRecords, String filename) {
		// Opens the file in append mode and writes UTF-8 text, unlike writeToCSV, which writes
		// single bytes. The header line is written again on every call when colNames is not null.
		try {
			Writer out = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(filename, true), "UTF-8"));
			appendToCSV(colNames, rowNames, data, numRecords, out);
			out.close();
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}
	
	/**
	 * The writer is flushed but not closed, since the caller owns it.
	 */
	public static void appendToCSV(
			String[] colNames, String[] rowNames, String[][] data, Writer out) {
		appendToCSV(colNames, rowNames, data, data.length, out);
	}
	
	/**
	 * Append an array to an existing writer
	 * Only the first numRecords are appended. It's because the array data may be larger than the size.
	 * 
	 * @param colNames
	 * @param rowNames
	 * @param data
	 * @param numRecords
	 * @param out
	 */
	public static void appendToCSV(
			String[] colNames, String[] rowNames, String[][] data, int numRecords, Writer out) {
		//at least there are data to be added.
		if (data == null) { 
			System.err.println("appendToCSV: data == null. ");
			return;
		}
		// numRecords is clamped, so requesting 10 from 7 rows writes 7.
		if (numRecords > data.length) {
			System.err.println("appendToCSV: numRecords > data.length. Reset numRecords = data.length");
			numRecords = data.length;
		}
		// write column names
		try {
			String lineSeparator = System.getProperty("line.separator");
			String dataStr = "";
			if (colNames != null) {
				dataStr = colNames[0];
				for (int c = 1; c < colNames.length; c++) {
					dataStr = dataStr + "," + colNames[c];
				}
				dataStr = dataStr + lineSeparator;
				out.write(dataStr);
			}

			// write data, row by row
			for (int r = 0; r < numRecords; r++) { // for each row
				// Null cells are replaced by "" in the caller's array.
				if (data[r][0] == null) {
					data[r][0] = "";
				}
				// first column
				if (rowNames != null) {
					dataStr = rowNames[r] + "," + data[r][0];
				} else {
					dataStr = (String.valueOf(data[r][0]));
				}
				// for other columns
				for (int c = 1; c < data[0].length; c++) {
					if (data[r][c] == null) {
						data[r][c] = "";
					}
					dataStr = dataStr + "," + data[r][c];
				}
				dataStr = dataStr + lineSeparator;
				out.write(dataStr);
			} // for each row
			
			out.flush();
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	
	/**
	 * ZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZ
	 * Member methods
	 * ZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZ
	 */
	/**
	 * Change the format into DataSetByInstances. This makes it easier to use the
	 * read data array. Note that each instance has a random location.
	 */
	public DataSetByInstances getDataSetByInstances() {
		// A column becomes a variable when it has at least 3 non-null cells and all of them parse
		// as doubles. Its cells are then read as doubles, with nulls as 0.0, and variable names
		// come from colName, or are null without it. Each instance gets two random coordinates
		// from Random.nextDouble in [0, 1), so locations differ between calls.
		if (values == null) {
			return null;
		}

		boolean numtype[] = new boolean[colCount];
		int numindex[] = new int[colCount];
		int countNumVars = 0; // number of numeric columns.
		int firstStrVar = -1;

		for (int i = 0; i < colCount; i++) {
			// a column is used as a variable if it has at least 3 non-empty values
			try {
				int count = 0;
				for (int j = 0; j < rowCount; j++) {
					if (values[j][i] == null)
						continue;
					Double.parseDouble(values[j][i]); // a text cell throws here
					// Counting stops at 3 once the column type shows every cell parses.
					if (++count == 3 && types[i] == TYPE_NUMBER)
						break;
				}
				if (count < 3) {
					numtype[i] = false; // possibly a String type
				} else { // numeric column. real variable
					numtype[i] = true;
					numindex[countNumVars] = i;
					countNumVars++;
				}
			} catch (Exception ee) {
				numtype[i] = false; // possibly a String type
				if (firstStrVar == -1)
					firstStrVar = i;
			}// try
		} // for (int i = 0; i < colCount; i++) {

		// setup the names of variables
		String[] varnames = new String[countNumVars];
		for (int v = 0; v < countNumVars; v++) {
			varnames[v] = (this.colName == null) ? null : this.colName[numindex[v]];
		}

		// build the dataset
		InstanceData[] dataitems = new InstanceData[rowCount];
		Random rand = new Random();
		for (int i = 0; i < rowCount; i++) { // for each row
			// get the data elements which are all real numbers
			DataElement[] elements = new DataElement[countNumVars];
			for (int v = 0; v < elements.length; v++) { // for each variable
				if (values[i][numindex[v]] == null) {
					elements[v] = new DataElement(0.0);
				} else
					elements[v] = new DataElement(Double
							.valueOf(values[i][numindex[v]]));
			}
			// add the data items. The cardinality of dataitems should equal to
			// rowCount
			dataitems[i] = new InstanceData(elements, rand.nextDouble(), rand
					.nextDouble(), i);
		}

		DataSetByInstances data = new DataSetByInstances(dataitems, varnames);
		return data;
	}

	/**
	 * Times one construction and read of a fixed path.
	 */
	public static void main(String args[]) {
		long start,timeused;
		start= System.currentTimeMillis();
        ReadCSVFile csv = new ReadCSVFile("/testcsv.txt", false);

		String s = csv.values[1][2];
		timeused = System.currentTimeMillis()-start;
		System.out.println(timeused);
	}
}
