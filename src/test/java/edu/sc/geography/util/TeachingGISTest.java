/*
 * Runs the teaching tool's main, which writes a shapefile under /WORK. It reads the file back
 * through the shapefile reader for geometry and bounds, then checks the index size and parses the
 * dBASE table's raw bytes for the field layout and one record. The files are removed afterwards.
 */
package edu.sc.geography.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import edu.sc.geography.map.data.ShapefileDataReader;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class TeachingGISTest {

	/** main writes /WORK/mapProjectionSquares.shp/.shx/.dbf: 55 squares and their five fields. */
	@Test
	public void mainWritesTheSquaresShapefile() throws Exception {
		File dir = new File("/WORK");
		// The test records whether it created the folder, so that cleanup deletes only a folder
		// this test made.
		boolean made = dir.mkdir();
		String base = "/WORK/mapProjectionSquares";
		try {
			TeachingGIS.main(new String[0]);

			Shape[] shapes = ShapefileDataReader.getShapes(base);
			assertEquals(55, shapes.length);
			// The box is ordered xmin, ymin, xmax, ymax, and each square is expected to be 20
			// units on a side.
			assertArrayEquals(new double[] { -160, -70, 160, 70 }, ShapefileDataReader.getBoundaryBox(base), 0);
			assertEquals(new Rectangle2D.Double(-160, -70, 20, 20), shapes[0].getBounds2D());
			assertEquals(new Rectangle2D.Double(-130, -40, 20, 20), shapes[6].getBounds2D());
			assertEquals(new Rectangle2D.Double(140, 50, 20, 20), shapes[54].getBounds2D());
			// A shapefile index has a 100-byte header and one 8-byte offset and length entry per
			// record.
			assertEquals(100 + 55 * 8, new File(base + ".shx").length());

			byte[] dbf = Files.readAllBytes(new File(base + ".dbf").toPath());
			ByteBuffer b = ByteBuffer.wrap(dbf).order(ByteOrder.LITTLE_ENDIAN);
			// A dBASE header stores the record count as a little-endian int at byte 4, and the
			// header and record lengths as shorts at bytes 8 and 10.
			assertEquals(55, b.getInt(4));
			int headerLength = b.getShort(8), recordLength = b.getShort(10);
			// The header is a 32-byte file header, then one 32-byte descriptor per field, then one
			// terminator byte.
			assertEquals(32 + 5 * 32 + 1, headerLength);
			String[] names = { "RectID", "xmin", "xmax", "ymin", "ymax" };
			for (int f = 0; f < 5; f++) {
				// Each descriptor starts with a 10-byte name padded with zeros, hence the trim,
				// and holds its type at offset 11; 'N' marks a numeric field.
				assertEquals(names[f], new String(dbf, 32 + 32 * f, 10, StandardCharsets.ISO_8859_1).trim());
				assertEquals('N', (char) dbf[32 + 32 * f + 11]);
			}
			// record 6: RectID 6, xmin -130, xmax -110, ymin -40, ymax -20
			String[] cells = new String(dbf, headerLength + 6 * recordLength + 1, recordLength - 1,
					StandardCharsets.ISO_8859_1).trim().split(" +");
			// The record was read past its leading deletion-flag byte and split on runs of spaces,
			// so cell 0 is RectID.
			assertEquals(6, Integer.parseInt(cells[0]));
			assertEquals(-130, Double.parseDouble(cells[1]), 0);
			assertEquals(-110, Double.parseDouble(cells[2]), 0);
			assertEquals(-40, Double.parseDouble(cells[3]), 0);
			assertEquals(-20, Double.parseDouble(cells[4]), 0);
		} finally {
			// Cleanup runs even when an assertion fails, so files left from one run cannot satisfy
			// the next.
			for (String ext : new String[] { ".shp", ".shx", ".dbf" }) new File(base + ext).delete();
			if (made) dir.delete();
		}
	}
}
