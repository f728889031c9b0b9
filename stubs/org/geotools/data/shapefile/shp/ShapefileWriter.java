/* Stand-in for GeoTools' org.geotools.data.shapefile.shp.ShapefileWriter (not served by any
   registry): a small replacement written from this project's callers, which only construct it.
   Shapefiles are written by edu.sc.geography.map.data.ShapefileDataReader.writeShapes. */
package org.geotools.data.shapefile.shp;

import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * A writer over the channels of a .shp and a .shx file.
 */
public class ShapefileWriter {

	private FileChannel shpChannel;
	private FileChannel shxChannel;

	public ShapefileWriter(FileChannel shpChannel, FileChannel shxChannel) throws IOException {
		this.shpChannel = shpChannel;
		this.shxChannel = shxChannel;
	}
}
