package edu.sc.geography.map.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Shape;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ucar.ma2.ArrayFloat;
import ucar.ma2.DataType;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFileWriteable;

public class NetCDFReaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	interface Air {
		float at(int t, int lat, int lon);
	}

	/** A classic-format netCDF file with time, lat, lon and air(time, lat, lon). */
	private String makeFile(String name, int nt, int nlat, int nlon, Air air) throws Exception {
		String path = new File(tmp.getRoot(), name).getPath();
		NetcdfFileWriteable nc = NetcdfFileWriteable.createNew(path, false);
		Dimension t = nc.addDimension("time", nt), la = nc.addDimension("lat", nlat), lo = nc.addDimension("lon", nlon);
		nc.addVariable("time", DataType.FLOAT, new Dimension[] { t });
		nc.addVariable("lat", DataType.FLOAT, new Dimension[] { la });
		nc.addVariable("lon", DataType.FLOAT, new Dimension[] { lo });
		nc.addVariable("air", DataType.FLOAT, new Dimension[] { t, la, lo });
		nc.create();
		ArrayFloat.D1 lat = new ArrayFloat.D1(nlat);
		for (int i = 0; i < nlat; i++) lat.set(i, 90 - 2.5f * i);
		nc.write("lat", lat);
		ArrayFloat.D3 values = new ArrayFloat.D3(nt, nlat, nlon);
		for (int i = 0; i < nt; i++)
			for (int j = 0; j < nlat; j++)
				for (int k = 0; k < nlon; k++) values.set(i, j, k, air.at(i, j, k));
		nc.write("air", values);
		nc.close();
		return path;
	}

	/** main with a path prints every variable's name, the shape of air and its values. */
	@Test
	public void mainPrintsStructureAndValues() throws Exception {
		String path = makeFile("small.nc", 2, 36, 78, (t, la, lo) -> t * 1000 + la + lo / 100f);
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			NetCDFReader.main(new String[] { path });
		} finally {
			System.setOut(old);
		}
		String s = out.toString();
		for (String v : new String[] { "time", "lat", "lon", "air" }) assertTrue(s, s.contains(v + " ..."));
		assertTrue(s, s.contains("air shape = 2 x 36 x 78"));
		assertTrue(s, s.contains("air rank = 3"));
		assertTrue(s, s.contains("air[1][0][2]: 1000.0"));
		assertTrue(s, s.contains("air[1][35][77]: 1035.77"));
		assertTrue(s, s.contains("read " + path + " successfully"));
	}

	/**
	 * setFileName: monthly anomalies of years 50-59 against years 0-39 on 5-degree cells, written to
	 * the csv, the contiguity list and a shapefile of the cells.
	 */
	@Test
	public void setFileNameWritesAnomalies() throws Exception {
		// years 40-49 are outside both periods; from year 50 on each cell is 1.8 * (month + row bin + col bin / 100)
		String path = makeFile("air.nc", 720, 73, 144,
				(t, la, lo) -> t < 480 ? 0 : t < 600 ? 1000 : 1.8f * (t % 12 + la / 2 + lo / 2 / 100f));
		File cwd = new File(System.getProperty("user.dir"));
		File csv = new File(cwd, "C:\\test.csv"), csv1 = new File(cwd, "c:\\test1.csv");
		try {
			new NetCDFReader().setFileName(path);

			List<String> rows = Files.readAllLines(csv.toPath());
			assertEquals("JAN,FEB,MAR,APR,MAY,JUN,JUL,AUG,SEP,OCT,NOV,DEC", rows.get(0));
			assertEquals(1 + 72 * 37, rows.size());
			for (int k : new int[] { 0, 75, 72 * 36 + 71 }) {
				String[] cells = rows.get(1 + k).split(",");
				for (int m = 0; m < 12; m += 11)
					assertEquals(m + k / 72 + (k % 72) / 100f, Float.parseFloat(cells[m]), 1e-3);
			}
			assertEquals(1 + 72 * 37, Files.readAllLines(csv1.toPath()).size());
			// each cell with itself and its 4 neighbours; the top and bottom rows have 3
			assertEquals(35 * 72 * 5 + 2 * 72 * 4, Files.readAllLines(new File(path + ".ctg").toPath()).size());

			Shape[] cells = ShapefileDataReader.getShapes(path);
			assertEquals(72 * 37, cells.length);
			assertArrayEquals(new double[] { -179.99, -90, 179.99, 90 }, ShapefileDataReader.getBoundaryBox(path), 1e-3);
			assertEquals(5 * 5 * 0.972973, ShapefileDataReader.getGeoms(path)[75].getArea(), 1e-3);
		} finally {
			csv.delete();
			csv1.delete();
		}
	}
}
