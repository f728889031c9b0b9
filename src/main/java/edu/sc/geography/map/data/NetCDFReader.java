/*
 * Reads the air-temperature variable from a netCDF file whose dimensions are time × row × column,
 * and turns it into map data. The static main method only loads the variable into memory twice and
 * prints a few cells. setFileName does the main work: it averages a 73 × 144 grid into 2 × 2 bins
 * for two time ranges and computes each bin's monthly difference. It builds one InstanceData,
 * colour, rectangle and adjacency set per bin, then writes CSV, ctg and shapefile outputs. The
 * data, shapes and colours it builds stay in instance fields for the getters; getBackgrounds
 * separately loads a polygon shapefile as GeneralPaths.
 */
package edu.sc.geography.map.data;

import edu.psu.geovista.io.geog.ShapeFile;
import edu.psu.geovista.io.geog.ShapeFileHeader;
import edu.psu.geovista.io.geog.ShapeFileRecordPolygon;
import edu.sc.geography.data.DataElement;
import edu.sc.geography.data.DataSetByInstances;
import edu.sc.geography.data.InstanceData;
import edu.sc.geography.data.ReadCSVFile;
import edu.sc.geography.util.MathUtil;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Vector;

import ucar.multiarray.ArrayMultiArray;
import ucar.multiarray.IndexIterator;
import ucar.multiarray.MultiArray;
import ucar.netcdf.Netcdf;
import ucar.netcdf.NetcdfFile;
import ucar.netcdf.Variable;
import ucar.netcdf.VariableIterator;

/**
 * Reads a netCDF file of monthly mean air temperatures ("air" variable, time x lat x lon).
 * <p>
 * This only reads the sample netCDF file we happen to have -- we don't handle the general case.
 */
public class NetCDFReader {
	/**
	 * Static, so main, setFileName and any instance all read and write the same path.
	 */
	static String fileName = "C:\\air.mon.mean.nc";

	/**
	 * If an argument is given, it will be used as the netCDF file name. Otherwise, this uses the file specified in the
	 * fileName variable.
	 */
	public static void main(String[] args) {
		// TODO: The general case doesn't work. We only have coded the particular
		// data that we happen to have.
		if (args.length > 0) {
			// The first command-line argument overrides the default path; any further arguments
			// are ignored.
			fileName = args[0];
		}

		int[] shape;
		try {

			// Opened separately from the handle inside printStructure, so the file is opened twice
			// during one run.
			Netcdf nc = new NetcdfFile(fileName, true); // true -> read only

			printStructure(fileName);

			Variable air = nc.get("air"); // get the air variable.
			// Lengths follow the variable's dimension order; the code below assumes exactly three
			// dimensions.
			shape = air.getLengths(); // as int[]
			System.out.println("air shape = " + shape[0] + " x " + shape[1] + " x " + shape[2]);

			int rank = air.getRank();
			System.out.println("air rank = " + rank);

			// Holds every time step in memory at once, one float per grid cell per time step.
			float airData[][][] = new float[shape[0]][shape[1]][shape[2]]; // THIS WILL USE a lot of memory!!!

			// read a single value
			int[] index = { 1, 0, 2 };
			// getInt reads the cell as an integer, and the value is then widened into the float
			// array.
			airData[1][0][2] = air.getInt(index);
			debug("air[1][0][2]: " + airData[1][0][2]);

			int[] ix = new int[3];

			// Fills the array one element per getFloat call, with time outermost and column
			// innermost.
			for (int itime = 0; itime < airData.length; itime++) { // extract one time per read

				ix[0] = itime;

				for (int ilat = 0; ilat < airData[0].length; ilat++) {

					ix[1] = ilat;

					for (int ilon = 0; ilon < airData[0][0].length; ilon++) {

						ix[2] = ilon;

						airData[itime][ilat][ilon] = air.getFloat(ix);
					}
				}
			}
			debug("air[0][0][0]: " + airData[0][0][0]);

			// Wraps airData so the IndexIterator pass below writes through to the same Java array;
			// the read at air[1][35][77] afterwards comes from that array.
			ArrayMultiArray array = new ArrayMultiArray(airData);
			// Steps through every index tuple inside shape and copies the file value at that
			// tuple, reading the whole variable a second time.
			IndexIterator rhIx = new IndexIterator(shape);
			while (rhIx.notDone()) {
				((MultiArray) array).setFloat(rhIx.value(), air.getFloat(rhIx.value()));
				rhIx.incr();
			}
			debug("air[1][35][77]: " + airData[1][35][77]);

			System.out.println("read " + fileName + " successfully");
			((NetcdfFile) nc).close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the given netCDF file, computes the monthly anomalies on a coarser grid and writes the csv, ctg and shp
	 * outputs.
	 */
	public void setFileName(String filename) {

		// Writes the static field through the instance, so a later main run or another instance
		// sees this path too.
		this.fileName = filename;

		int[] shape;
		try {

			// Read-only handle; it stays open until every output file has been written near the
			// end of the try block.
			Netcdf nc = new NetcdfFile(fileName, true); // true -> read only

			printStructure(fileName);

			Variable air = nc.get("air"); // get the air variable.
			shape = air.getLengths(); // as int[]
			System.out.println("air shape = " + shape[0] + " x " + shape[1] + " x " + shape[2]);

			int rank = air.getRank();
			System.out.println("air rank = " + rank);

			int ix[] = new int[3];

			int mint = 2; // mean interval
			int mcol = 144; // num. column in original data
			int mrow = 73; // num. row in original data
			int mlen; // num. column after averaging
			// Integer bin counts round up. 144 columns give 72 bins, and 73 rows give 36 + 1 = 37
			// bins.
			if (mcol % mint == 0)
				mlen = mcol / mint;
			else
				mlen = mcol / mint + 1;
			int mwid; // num. row after averaging
			if (mrow % mint == 0)
				mwid = mrow / mint;
			else
				mwid = mrow / mint + 1;
			// One instance per coarse bin, 72 × 37 = 2664, indexed as row * mlen + col.
			InstanceData[] inst = new InstanceData[mlen * mwid];
			// Indexed month, bin row, bin column. Only this array and monthlyaverage1998_2006 are
			// filled below.
			float[][][] monthlyaverage1948_1987 = new float[12][mwid][mlen]; // means now
			float[][][] monthlyaverage1998_2006 = new float[12][mwid][mlen];
			// Shared by both averaging passes and reset to zero after each division.
			int[][][] count = new int[12][mwid][mlen]; // number of records in each of the mean bins

			float[][][] monthlyaverage1949_1958 = new float[12][mwid][mlen];
			float[][][] monthlyaverage1959_1968 = new float[12][mwid][mlen];
			float[][][] monthlyaverage1969_1978 = new float[12][mwid][mlen];
			float[][][] monthlyaverage1979_1988 = new float[12][mwid][mlen];
			float[][][] monthlyaverage1989_1998 = new float[12][mwid][mlen];
			float[][][] monthlyaverage1999_2008 = new float[12][mwid][mlen];

			float[][][] monthlyaverage1949_2008 = new float[12][mwid][mlen];
			float[][][] monthlyaverage1959_2008 = new float[12][mwid][mlen];

			float[][][] monthlyaverage1948_1957 = new float[12][mwid][mlen];
			float[][][] monthlyaverage1958_1967 = new float[12][mwid][mlen];
			float[][][] monthlyaverage1968_1977 = new float[12][mwid][mlen];
			float[][][] monthlyaverage1978_1987 = new float[12][mwid][mlen];
			float[][][] monthlyaverage1988_1997 = new float[12][mwid][mlen];
			float[][][] monthlyaverage1998_2007 = new float[12][mwid][mlen];

			// mean: 1948-1987
			int year;
			int month;
			int row;
			int col;

			// Years 0 to 39 read time indices 0 through 479, 12 consecutive months per year.
			for (year = 0; year < 40; year += 1) {
				for (month = 0; month < 12; month += 1) {
					for (row = 0; row < mrow; row += 1) {
						for (col = 0; col < mcol; col += 1) {
							ix[0] = year * 12 + month;
							ix[1] = row;
							ix[2] = col;
							// Integer division maps a 2 × 2 block of source cells to one bin. Row
							// 72 is the only source row in bin row 36, so those bins average two
							// cells per sample instead of four.
							int r = row / mint;
							int c = col / mint;
							monthlyaverage1948_1987[month][r][c] = monthlyaverage1948_1987[month][r][c] + air.getFloat(ix);
							count[month][r][c]++;
						}
					}
				}
			}
			for (row = 0; row < mwid; row += 1) {
				for (col = 0; col < mlen; col += 1) {
					for (month = 0; month < 12; month += 1) {
						// Every bin receives at least one source cell, so count is never zero
						// here.
						monthlyaverage1948_1987[month][row][col] = monthlyaverage1948_1987[month][row][col] / count[month][row][col];
						count[month][row][col] = 0;
					}
				}
			}

			// mean over years 50-59
			for (year = 50; year < 60; year += 1) {
				for (month = 0; month < 12; month += 1) {
					// Years 50 to 59 give time indices 600 through 719.
					int id = year * 12 + month;
					ix[0] = id; // get to the year
					for (row = 0; row < mrow; row += 1) {
						for (col = 0; col < mcol; col += 1) {
							ix[1] = row;
							ix[2] = col;
							int r = row / mint;
							int c = col / mint;
							monthlyaverage1998_2006[month][r][c] = monthlyaverage1998_2006[month][r][c] + air.getFloat(ix);
							count[month][r][c]++;
						}
					}
				}
			}

			// Same division and counter reset as the first pass, applied to the second sum.
			for (row = 0; row < mwid; row += 1) {
				for (col = 0; col < mlen; col += 1) {
					for (month = 0; month < 12; month += 1) {
						monthlyaverage1998_2006[month][row][col] = monthlyaverage1998_2006[month][row][col] / count[month][row][col];
						count[month][row][col] = 0;
					}
				}
			}

			// anomaly between the two means
			int numItems = inst.length;
			// Assigns the instance field, one rectangle per bin, in record-index order.
			shapes = new Shape[numItems];

			float[][] monthlyanomaly1998_2006 = new float[numItems][12];
			int k;
			for (row = 0; row < mwid; row += 1) {
				for (col = 0; col < mlen; col += 1) {
					k = row * mlen + col; // k = area/record index
					for (month = 0; month < 12; month += 1) {
						monthlyanomaly1998_2006[k][month] = monthlyaverage1998_2006[month][row][col] - monthlyaverage1948_1987[month][row][col];
						// Multiplies by 5/9, the same factor as the 10/18 applied to the instances
						// below, so the CSV and the DataElements hold equal values.
						monthlyanomaly1998_2006[k][month] = monthlyanomaly1998_2006[k][month] * (5f / 9);
					}
				}
			}

			String[] names = { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC" };
			// One row per bin in record-index order, with the 12 month names as column headers.
			ReadCSVFile.writeToCSV(names, null, monthlyanomaly1998_2006, "C:\\test.csv");

			// ====================================================================================================================================================
			// create ctg and data. the order should be identical
			// ====================================================================================================================================================
			boolean[][] cc = new boolean[numItems][numItems];
			// Starts every bin adjacent only to itself, so each bin's self pair appears in the ctg
			// output.
			for (int i = 0; i < numItems; i++) {
				cc[i][i] = true;
				for (k = i + 1; k < numItems; k++) {
					cc[i][k] = false;
					cc[k][i] = false;
				}
			}

			// 1 also records the diagonal neighbors
			int neighborhood = 0;
			int id;

			// ====================================================================================================================================================
			// create instances, colors, shapes and contiguity
			// ====================================================================================================================================================
			colors = new Color[12][numItems];
			for (row = 0; row < mwid; row++) {
				for (col = 0; col < mlen; col++) {
					// With mint = 2, x grows by 5 per bin column. Column 36 gives 180, which
					// becomes 0.01 below, and column 37 gives 185, which becomes -175.
					float x = col * mint * 2.5f;
					if (x == 180)
						x -= 359.99f;
					if (x > 180)
						x -= 360;
					// Bin row 0 is placed highest: 36 × 5 − 91.75 = 88.25. Row 36 gives −91.75.
					float y = (mwid - 1 - row) * mint * 2.5f - 91.25f - .5f;

					DataElement[] elements = new DataElement[12];
					// Same index formula as k above, so colours, instances, shapes and ctg indices
					// all line up.
					id = row * mlen + col;

					for (month = 0; month < elements.length; month++) {
						float anomaly = monthlyaverage1998_2006[month][row][col] - monthlyaverage1948_1987[month][row][col];
						// scale the difference by 10/18
						anomaly = anomaly * 10f / 18;
						colors[month][id] = findColor(anomaly);
						elements[month] = new DataElement(anomaly);
					}
					// Built from the ×10/18 anomalies, not from the monthlyanomaly1998_2006 array.
					inst[id] = new InstanceData(elements, x, y, id);

					// narrow the width a little bit when x == 175.
					if (x == 175)
						shapes[id] = new Rectangle2D.Float(x, y, ((mint) * 2.5f) - .01f, ((mint) * 2.5f));
					else
						shapes[id] = new Rectangle2D.Float(x, y, (mint) * 2.5f, ((mint) * 2.5f));

					// fill out the contiguity matrix; columns wrap around, rows are clamped
					int left = row * mlen + (col == 0 ? mlen - 1 : col - 1);
					int right = row * mlen + (col == mlen - 1 ? 0 : col + 1);
					// At the top and bottom rows the clamp makes up or down point to the bin
					// itself, which only re-marks the diagonal.
					int up = col + mlen * (row == mwid - 1 ? row : row + 1);
					int down = col + mlen * (row == 0 ? row : row - 1);

					// =======fill left==========
					k = left;
					cc[id][k] = true;
					cc[k][id] = true;

					// =======fill right==========
					k = right;
					cc[id][k] = true;
					cc[k][id] = true;
					// =======fill up==========
					k = up;
					cc[id][k] = true;
					cc[k][id] = true;
					// =======fill down==========
					k = down;
					cc[id][k] = true;
					cc[k][id] = true;

					// With neighborhood fixed at 0, only the four edge neighbours are recorded.
					if (neighborhood == 1) {
						// =======fill diagonal neighbors==========
						int leftup = ((row == mwid - 1 ? row : row + 1) * mlen + (col == 0 ? mlen - 1 : col - 1));
						int rightup = ((row == mwid - 1 ? row : row + 1) * mlen + (col == mlen - 1 ? 0 : col + 1));
						int leftdown = ((row == 0 ? row : row - 1) * mlen + (col == 0 ? mlen - 1 : col - 1));
						int rightdown = ((row == 0 ? row : row - 1) * mlen + (col == mlen - 1 ? 0 : col + 1));

						// =======fill left-up==========
						k = leftup;
						cc[id][k] = true;
						cc[k][id] = true;
						// =======fill right-up==========
						k = rightup;
						cc[id][k] = true;
						cc[k][id] = true;
						// =======fill left-down==========
						k = leftdown;
						cc[id][k] = true;
						cc[k][id] = true;
						// =======fill right-down==========
						k = rightdown;
						cc[id][k] = true;
						cc[k][id] = true;
					}
				}
			}
			// ====================================================================================================================================================
			// write ctg file.
			// ====================================================================================================================================================
			boolean writeOnly = true;
			ReadCSVFile r = new ReadCSVFile(writeOnly);
			// Sized for every possible pair, 2664 × 2664 rows, before the true pairs are known.
			int estCnt = cc.length * cc[0].length;

			int cCnt = 5;
			int counter = 0;
			// Each true pair becomes a row: a running label, both indices and two "place" names.
			// Both (i, j) and (j, i) are emitted.
			String[][] temp = new String[estCnt][cCnt];
			for (int i = 0; i < cc.length; i++) {
				for (int j = 0; j < cc[i].length; j++) {
					if (cc[i][j]) {
						temp[counter][0] = "cc" + Integer.toString(counter);
						temp[counter][1] = Integer.toString(i);
						temp[counter][2] = Integer.toString(j);

						temp[counter][3] = "place " + Integer.toString(i);
						temp[counter][4] = "place " + Integer.toString(j);
						counter++;
					}
				}
			}
			// Keeps only the filled rows by sharing their row arrays, not copying the strings.
			String[][] ccString = new String[counter][cCnt];
			for (int i = 0; i < ccString.length; i++) {
				ccString[i] = temp[i];
			}
			String[] colNames = null;
			String[] rowNames = null;
			String ctgFilename = filename + ".ctg";
			// Written next to the input file as the input name plus ".ctg".
			r.writeToCSV(colNames, rowNames, ccString, ctgFilename);
			// write a csv with the data

			data = new DataSetByInstances(inst, names);
			// Takes each value back from the instances through getElement, in the same bin order
			// as the ctg indices.
			double[][] attrDouble = new double[inst.length][12];
			counter = 0;
			for (int i = 0; i < inst.length; i++) {
				for (int j = 0; j < 12; j++) {
					attrDouble[i][j] = inst[i].getElement(j);
				}
			}
			String attrFilename = "c:\\test1.csv";
			r.writeToCSV(names, rowNames, attrDouble, attrFilename);

			// Starting bounds are integer extremes stored as floats, so the first shape always
			// replaces them.
			float layerXmin = Integer.MAX_VALUE;
			float layerXmax = Integer.MIN_VALUE;
			float layerYmin = Integer.MAX_VALUE;
			float layerYmax = Integer.MIN_VALUE;

			Vector theShapes = new Vector();
			try {
				// ====================================================================================================================================================
				// create shp file.
				// ====================================================================================================================================================
				String baseName = filename;
				// Local variable that hides the static fileName inside this block; it is the
				// output shapefile name.
				String fileName = new String(baseName + ".shp");

				ShapeFile shapeFile = new ShapeFile();

				// Converts each Rectangle2D into one polygon record, in the same order as
				// instances and ctg indices.
				for (int i = 0; i < shapes.length; i++) {
					// polyGon is a place
					ShapeFileRecordPolygon polyGon = new ShapeFileRecordPolygon();
					// path iterator.
					PathIterator pi = shapes[i].getPathIterator(new AffineTransform());

					// The following are by place.
					float[][] tempPts = new float[2000][2];
					// Receives up to three coordinate pairs per segment, but only the first pair
					// is copied.
					float[] vals = new float[6];
					int ptCounter = 0;
					int nParts = 0;
					int[] partIdxT = new int[2000];

					float shapeXmin = Integer.MAX_VALUE;
					float shapeXmax = Integer.MIN_VALUE;
					float shapeYmin = Integer.MAX_VALUE;
					float shapeYmax = Integer.MIN_VALUE;

					// Every segment, closing segments included, appends one point taken from vals.
					while (!pi.isDone()) {
						int type = pi.currentSegment(vals);
						if (type == PathIterator.SEG_MOVETO) {
							// A part starts at the point index of each MOVETO. A rectangle has one
							// such segment, so nParts ends as 1.
							partIdxT[nParts++] = ptCounter;
						}
						tempPts[ptCounter][0] = vals[0];
						// shift and scale the y coordinate
						tempPts[ptCounter][1] = (vals[1] - 0.75f) * 0.972973f;

						if (tempPts[ptCounter][0] < shapeXmin) {
							shapeXmin = tempPts[ptCounter][0];
						}
						if (tempPts[ptCounter][0] > shapeXmax) {
							shapeXmax = tempPts[ptCounter][0];
						}
						if (tempPts[ptCounter][1] < shapeYmin) {
							shapeYmin = tempPts[ptCounter][1];
						}
						if (tempPts[ptCounter][1] > shapeYmax) {
							shapeYmax = tempPts[ptCounter][1];
						}

						ptCounter++;
						pi.next();
					}
					// tempPts is the point list.
					double[][] points = new double[ptCounter][2];
					for (int j = 0; j < ptCounter; j++) {
						points[j][0] = tempPts[j][0];
						points[j][1] = tempPts[j][1];
					}
					int[] partIdx = new int[nParts];
					for (k = 0; k < nParts; k++) {
						partIdx[k] = partIdxT[k];
					}
					// partIdx is the partIdx list

					double[] box = { shapeXmin, shapeYmin, shapeXmax, shapeYmax };
					// The box uses the shifted and scaled y values, so it matches the stored
					// points.
					polyGon.setBox(box);
					polyGon.setNumPoints(ptCounter);
					polyGon.setPoints(points);
					polyGon.setNumParts(nParts);
					polyGon.setParts(partIdx);

					theShapes.addElement(polyGon);

					if (shapeXmin < layerXmin)
						layerXmin = shapeXmin;
					if (shapeXmax > layerXmax)
						layerXmax = shapeXmax;
					if (shapeYmin < layerYmin)
						layerYmin = shapeYmin;
					if (shapeYmax > layerYmax)
						layerYmax = shapeYmax;
				}
				// layers

				ShapeFileHeader header = new ShapeFileHeader();
				// Type 5 means polygon; getBackgrounds checks for the same value when reading.
				header.setShapeType(5); // polygon
				// x and y come from the union of all record boxes; the remaining four entries are
				// fixed at −1 and 1.
				double[] theBox = { layerXmin, layerYmin, layerXmax, layerYmax, -1, 1, -1, 1 };
				header.setBoundingBox(theBox);

				shapeFile.setFileHeader(header);
				shapeFile.setData(theShapes);

				// Writes using both the output name and the input name as base name.
				shapeFile.write(fileName, baseName);

				System.out.println("shapeFile = " + fileName + ", file data = " + shapeFile.toString());
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// ====================================================================================================================================================
			// END create shp file.
			// ====================================================================================================================================================

			air = null;
			((NetcdfFile) nc).close();
			nc = null;
			monthlyaverage1948_1987 = null;
			monthlyaverage1998_2006 = null;

			// normalize each month's column of data
			int[] colIds = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };
			// Rows are bins and columns are months; each column receives the normalised values of
			// one month.
			float[][] dataRowCol = new float[numItems][colIds.length];
			float[] dataCol = new float[numItems];
			String[] recordNames = new String[numItems];
			int i;
			// Gathers one month across all bins from the stored instances, then normalises that
			// column as a whole.
			for (int d = 0; d < colIds.length; d++) {
				for (i = 0; i < numItems; i++) {
					recordNames[i] = i + ""; // records are named by the order read

					InstanceData item = data.getInstance(i);
					dataRowCol[i][d] = (float) item.getOriginalElementValue(d);
					dataCol[i] = (float) item.getOriginalElementValue(d);
				}
				// Normalises dataCol in place; the results are copied into dataRowCol just below.
				MathUtil.normalizingMeanStdDev(dataCol, false);
				for (i = 0; i < numItems; i++) {
					dataRowCol[i][d] = dataCol[i];
				}
			}

			for (i = 0; i < numItems; i++) {
				recordNames[i] = i + ""; // records are named by the order read
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set by setFileName; null until it has run successfully as far as the DataSetByInstances
	 * step.
	 */
	private DataSetByInstances data = null;
	private Shape[] shapes = null;
	private int[][] regresults;
	/**
	 * Indexed month then record index, filled with one findColor result per bin and month.
	 */
	private Color[][] colors;

	/**
	 * Bands are tested in ascending order, so the first match wins. For example, 0.6 fails the <0
	 * and <0.25 tests, fails <0.5, and gets the <0.75 colour. Anything of 2 or more falls through
	 * to the last colour.
	 */
	private Color findColor(float v) {
		if (v < 0f) {
			return new Color(50, 136, 189); // blue
		}
		// Float v is compared against double literals here; only zero and 2 are float literals.
		if (v < .25) {
			return new Color(153, 213, 148);
		}
		if (v < .5) {
			return new Color(230, 245, 152);
		}
		if (v < .75) {
			return new Color(255, 255, 191);
		}
		if (v < 1.25) {
			return new Color(254, 224, 139);
		}
		if (v < 2f) {
			return new Color(252, 141, 89);
		}
		return new Color(213, 62, 79); // red
	}

	public DataSetByInstances getData() {
		return data;
	}

	public Shape[] getShapes() {
		return shapes;
	}

	public int[][] getRegionalizationResults() {
		return regresults;
	}

	/**
	 * Get shapes for maps.
	 */
	public Shape[] getBackgrounds() {
		try {
			// TODO: don't hardcode this and make it work when the program is move to other computers.
			ShapeFile shp = new ShapeFile("C:\\_DATA\\NCEP-NCAR\\world_simple.shp");

			// Any file that is not type 5 gives null rather than a partial result.
			int type = shp.getFileHeader().getShapeType();
			if (type != 5) { // only polygons are handled
				return null;
			}

			Vector vector = shp.getData();
			// One path per record, in file order.
			GeneralPath[] shapes = new GeneralPath[vector.size()];

			for (int i = 0; i < shapes.length; i++) {
				ShapeFileRecordPolygon poly = (ShapeFileRecordPolygon) vector.elementAt(i);
				double[][] pnts = poly.getPoints();
				int[] parts = poly.getParts();

				// TODO: Fragile and not generalized to handle the different cases. Need to get the part info right for holes
				// and shapes with multiple parts.
				int s = 1;
				// s starts at 1 because the first part begins at point 0, which the moveTo below
				// already covers.
				GeneralPath p = new GeneralPath();
				p.moveTo((float) pnts[0][0], (float) pnts[0][1]);
				for (int k = 1; k < pnts.length; k++) {
					// When k reaches the next part's start index, the current ring is closed and a
					// new subpath begins there.
					if (s < parts.length && k == parts[s]) {
						p.closePath();
						p.moveTo((float) pnts[k][0], (float) pnts[k][1]);
						s++;
					} else {
						p.lineTo((float) pnts[k][0], (float) pnts[k][1]);
					}
				}

				// Closes the last part; a single-part record gets just this one close.
				p.closePath();
				shapes[i] = p;
			}
			return shapes;
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns quietly when pred is true; otherwise it prints a stack trace and ends the JVM with
	 * status 1.
	 */
	static void checkPred(boolean pred) {
		if (pred) {
			return;
		}

		try {
			throw new Exception("assertion violated");
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Static and on, so every debug call prints to standard output.
	 */
	static boolean DEBUG = true;

	static void debug(String s) {
		if (DEBUG) {
			System.out.println(s);
		}
	}

	/**
	 * The copyout call used below is deprecated in the library.
	 */
	@SuppressWarnings("deprecation")
	private static void printStructure(String FileName) {
		try {
			Netcdf nc = new NetcdfFile(FileName, true);

			VariableIterator vi = nc.iterator();
			while (vi.hasNext()) {
				Variable var = vi.next();
				System.out.println(var.getName() + " ...");
				// Reads each variable in full from origin zero and discards the result; only the
				// names are printed.
				var.copyout(new int[var.getRank()], var.getLengths());
			}
			((NetcdfFile) nc).close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
