/*
 * Feeds small GeoJSON files to ReadGeoJSONToShapeObjects and checks the shapes, ids and attributes
 * it builds. When export is requested, it also checks the shapefile written beside the input, read
 * back through ShapefileDataReader. TemporaryFolder gives each test a fresh folder that is removed
 * afterwards.
 */
package edu.ui.geography.web.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.sc.geography.map.data.ShapefileDataReader;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReadGeoJSONToShapeObjectsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Feature A is a 4 by 3 rectangle with an integer pop; feature B is a triangle with decimal
	 * corners and a decimal pop.
	 */
	private static final String JSON = "{\"type\":\"FeatureCollection\",\"features\":["
			+ "{\"type\":\"Feature\",\"properties\":{\"code\":\"A\",\"pop\":12},"
			+ "\"geometry\":{\"type\":\"Polygon\",\"coordinates\":[[[0,0],[4,0],[4,3],[0,3],[0,0]]]}},"
			+ "{\"type\":\"Feature\",\"properties\":{\"code\":\"B\",\"pop\":7.5},"
			+ "\"geometry\":{\"type\":\"Polygon\",\"coordinates\":[[[10.5,1],[12,1],[12,2.5],[10.5,1]]]}}]}";

	/** Polygons with integer and decimal coordinates give shapes, attributes and ids, and a shapefile. */
	@Test
	public void readsPolygonsAndExportsShapefile() throws Exception {
		File json = tmp.newFile("areas.json");
		Files.write(json.toPath(), JSON.getBytes(StandardCharsets.UTF_8));
		// With the third argument true, the test expects a shapefile named after the JSON file,
		// areas, in the same folder.
		ReadGeoJSONToShapeObjects reader = new ReadGeoJSONToShapeObjects(json.getPath(), "code", true);

		Shape[] shapes = reader.getShapes();
		assertEquals(2, shapes.length);
		assertEquals(new Rectangle2D.Double(0, 0, 4, 3), shapes[0].getBounds2D());
		// B's corners span x 10.5 to 12 and y 1 to 2.5, so its bounds are 1.5 by 1.5.
		assertEquals(new Rectangle2D.Double(10.5, 1, 1.5, 1.5), shapes[1].getBounds2D());
		assertArrayEquals(new String[] { "A", "B" }, reader.getIds());
		List<Object> second = Arrays.asList(reader.getAttributes()[1]);
		// contains(7.5) autoboxes to a Double, so the decimal attribute must be kept as Double
		// 7.5.
		assertTrue(second.contains("B") && second.contains(7.5));

		String base = new File(tmp.getRoot(), "areas").getPath();
		Shape[] back = ShapefileDataReader.getShapes(base);
		assertEquals(2, back.length);
		assertEquals(shapes[0].getBounds2D(), back[0].getBounds2D());
		assertEquals(shapes[1].getBounds2D(), back[1].getBounds2D());
		// The union of both bounds is x 0 to 12 and y 0 to 3, compared with zero tolerance.
		assertArrayEquals(new double[] { 0, 0, 12, 3 }, ShapefileDataReader.getBoundaryBox(base), 0);
		// A's area is 4 × 3 = 12.
		assertEquals(12, ShapefileDataReader.getGeoms(base)[0].getArea(), 1e-9);
		assertTrue(new File(base + ".shx").isFile());
		// ISO-8859-1 maps each byte to one character, so field names and values can be searched in
		// the raw dBase bytes.
		String dbf = new String(Files.readAllBytes(new File(base + ".dbf").toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(dbf.contains("code") && dbf.contains("pop") && dbf.contains("7.5"));
	}

	/** A multipolygon keeps all its parts, and a line string becomes a line. */
	@Test
	public void readsMultiPolygonsAndLineStrings() throws Exception {
		File json = tmp.newFile("mixed.json");
		Files.write(json.toPath(), ("{\"type\":\"FeatureCollection\",\"features\":["
				+ "{\"type\":\"Feature\",\"properties\":{\"code\":\"M\"},\"geometry\":{\"type\":\"MultiPolygon\",\"coordinates\":"
				+ "[[[[0,0],[1,0],[1,1],[0,0]]],[[[5,5],[6,5],[6,6],[5,5]]]]}},"
				+ "{\"type\":\"Feature\",\"properties\":{\"code\":\"L\"},"
				+ "\"geometry\":{\"type\":\"LineString\",\"coordinates\":[[0,0],[2,3]]}}]}").getBytes(StandardCharsets.UTF_8));
		Shape[] shapes = new ReadGeoJSONToShapeObjects(json.getPath(), "code", false).getShapes();
		// The multipolygon's two triangles span 0 to 1 and 5 to 6, so keeping both parts gives
		// bounds 0 to 6.
		assertEquals(new Rectangle2D.Double(0, 0, 6, 6), shapes[0].getBounds2D());
		assertEquals(new Rectangle2D.Double(0, 0, 2, 3), shapes[1].getBounds2D());
	}

	/** A feature that cannot be read, here a numeric id, leaves no partial result. */
	@Test
	public void unreadableFeatureLeavesNothing() throws Exception {
		File json = tmp.newFile("numericid.json");
		// Replacing the quoted B with 5 makes feature B's code a number.
		Files.write(json.toPath(), JSON.replace("\"B\"", "5").getBytes(StandardCharsets.UTF_8));
		ReadGeoJSONToShapeObjects reader = new ReadGeoJSONToShapeObjects(json.getPath(), "code", false);
		// All three results stay null, even though feature A alone could be read.
		assertNull(reader.getShapes());
		assertNull(reader.getAttributes());
		assertNull(reader.getIds());
	}
}
