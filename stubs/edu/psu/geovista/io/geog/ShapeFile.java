/* Stand-in for GeoVISTA's edu.psu.geovista.io.geog.ShapeFile (not served by any registry): a
   small replacement written from this project's callers. */
package edu.psu.geovista.io.geog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

/**
 * An ESRI shapefile (.shp): its header and one record per feature, in file order. Point files
 * give ShapeFileRecordPoint records, polyline files ShapeFileRecordPolyLine and polygon files
 * ShapeFileRecordPolygon; the Z and M variants give the same records without their Z and M
 * values, while the header keeps the true type. A Null record gives an empty record.
 * <p>
 * Layout: a 100-byte header (file code 9994 and the file length in 16-bit words big-endian;
 * version 1000, shape type and bounding box little-endian), then records, each with a big-endian
 * header (record number, content length in words) and little-endian content.
 */
public class ShapeFile {

	private ShapeFileHeader fileHeader = new ShapeFileHeader();
	private Vector data = new Vector();

	public ShapeFile() {
	}

	/**
	 * Reads a .shp file; ".shp" is added to a path without it.
	 */
	public ShapeFile(String shpPath) throws IOException {
		if (!shpPath.toLowerCase().endsWith(".shp"))
			shpPath = shpPath + ".shp";
		read(shpPath);
	}

	/**
	 * Reads the .shp file at path; name only labels it.
	 */
	public ShapeFile(String path, String name) throws IOException {
		this(path);
	}

	public ShapeFileHeader getFileHeader() {
		return fileHeader;
	}

	public void setFileHeader(ShapeFileHeader fileHeader) {
		this.fileHeader = fileHeader;
	}

	public Vector getData() {
		return data;
	}

	public void setData(Vector data) {
		this.data = data;
	}

	private void read(String shpPath) throws IOException {
		ByteBuffer buf = ByteBuffer.wrap(Files.readAllBytes(Paths.get(shpPath)));
		if (buf.limit() < 100 || buf.getInt(0) != 9994)
			throw new IOException("Not a shapefile: " + shpPath);
		int end = Math.min(buf.limit(), buf.getInt(24) * 2);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		int type = buf.getInt(32);
		double[] box = new double[8];
		for (int i = 0; i < 8; i++)
			box[i] = buf.getDouble(36 + 8 * i);
		fileHeader.setShapeType(type);
		fileHeader.setBoundingBox(box);

		int baseType = type == 31 ? type : type % 10;
		int pos = 100;
		while (pos + 8 <= end) {
			buf.order(ByteOrder.BIG_ENDIAN);
			int length = buf.getInt(pos + 4) * 2;
			int c = pos + 8;
			pos = c + length;
			buf.order(ByteOrder.LITTLE_ENDIAN);
			int recordType = buf.getInt(c);
			if (baseType == 1) {
				if (recordType == 0)
					data.addElement(new ShapeFileRecordPoint(Double.NaN, Double.NaN));
				else
					data.addElement(new ShapeFileRecordPoint(buf.getDouble(c + 4), buf.getDouble(c + 12)));
			} else if (baseType == 3 || baseType == 5) {
				ShapeFileRecordPolyLine rec = baseType == 5 ? new ShapeFileRecordPolygon() : new ShapeFileRecordPolyLine();
				if (recordType != 0) {
					for (int i = 0; i < 4; i++)
						rec.box[i] = buf.getDouble(c + 4 + 8 * i);
					rec.numParts = buf.getInt(c + 36);
					rec.numPoints = buf.getInt(c + 40);
					rec.parts = new int[rec.numParts];
					for (int i = 0; i < rec.numParts; i++)
						rec.parts[i] = buf.getInt(c + 44 + 4 * i);
					int p = c + 44 + 4 * rec.numParts;
					rec.points = new double[rec.numPoints][2];
					for (int i = 0; i < rec.numPoints; i++) {
						rec.points[i][0] = buf.getDouble(p + 16 * i);
						rec.points[i][1] = buf.getDouble(p + 16 * i + 8);
					}
				}
				data.addElement(rec);
			}
		}
	}

	/**
	 * Writes the header and the records to shpFile, and the index to baseName + ".shx". The
	 * header's shape type and bounding box are written as set; each record is a polyline or
	 * polygon, written with its own box.
	 */
	public void write(String shpFile, String baseName) throws IOException {
		int type = fileHeader.getShapeType();
		ByteBuffer[] contents = new ByteBuffer[data.size()];
		int words = 50;
		for (int r = 0; r < contents.length; r++) {
			Object rec = data.elementAt(r);
			ByteBuffer c;
			ShapeFileRecordPolyLine p = (ShapeFileRecordPolyLine) rec;
			if (p.numPoints == 0) {
				c = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
				c.putInt(0);
			} else {
				c = ByteBuffer.allocate(44 + 4 * p.numParts + 16 * p.numPoints).order(ByteOrder.LITTLE_ENDIAN);
				c.putInt(type);
				for (int i = 0; i < 4; i++)
					c.putDouble(p.box[i]);
				c.putInt(p.numParts).putInt(p.numPoints);
				for (int i = 0; i < p.numParts; i++)
					c.putInt(p.parts[i]);
				for (int i = 0; i < p.numPoints; i++)
					c.putDouble(p.points[i][0]).putDouble(p.points[i][1]);
			}
			contents[r] = c;
			words += 4 + c.capacity() / 2;
		}

		OutputStream shp = new FileOutputStream(shpFile);
		OutputStream shx = new FileOutputStream(baseName + ".shx");
		try {
			shp.write(header(words));
			shx.write(header(50 + 4 * contents.length));
			int offset = 50;
			for (int r = 0; r < contents.length; r++) {
				int length = contents[r].capacity() / 2;
				ByteBuffer h = ByteBuffer.allocate(8);
				h.putInt(r + 1).putInt(length);
				shp.write(h.array());
				shp.write(contents[r].array());
				h.clear();
				h.putInt(offset).putInt(length);
				shx.write(h.array());
				offset += 4 + length;
			}
		} finally {
			shp.close();
			shx.close();
		}
	}

	private byte[] header(int fileLengthWords) {
		ByteBuffer h = ByteBuffer.allocate(100);
		h.putInt(0, 9994);
		h.putInt(24, fileLengthWords);
		h.order(ByteOrder.LITTLE_ENDIAN);
		h.putInt(28, 1000);
		h.putInt(32, fileHeader.getShapeType());
		double[] box = fileHeader.getBoundingBox();
		for (int i = 0; i < 8; i++)
			h.putDouble(36 + 8 * i, box[i]);
		return h.array();
	}

	public String toString() {
		return "ShapeFile[type=" + fileHeader.getShapeType() + ", records=" + data.size() + "]";
	}
}
