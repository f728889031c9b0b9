/* Stand-in for GeoVISTA's edu.psu.geovista.db.dbase.DBaseFile (not served by any registry): a
   small replacement written from this project's callers. */
package edu.psu.geovista.db.dbase;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A dBase III table (.dbf), read whole. Float ('F') fields are reported as numeric ('N').
 */
public class DBaseFile {

	private int numRecords;
	private DBaseFieldDescriptor[] descriptors;
	private Object[] dataSet;

	public DBaseFile(String dbfPath) throws IOException {
		ByteBuffer buf = ByteBuffer.wrap(Files.readAllBytes(Paths.get(dbfPath)));
		buf.order(ByteOrder.LITTLE_ENDIAN);
		numRecords = buf.getInt(4);
		int headerLength = buf.getShort(8) & 0xFFFF;
		int recordLength = buf.getShort(10) & 0xFFFF;
		int numFields = (headerLength - 33) / 32;
		byte[] bytes = buf.array();

		String[] names = new String[numFields];
		descriptors = new DBaseFieldDescriptor[numFields];
		dataSet = new Object[numFields + 1];
		dataSet[0] = names;
		int offset = 1; // after the deletion flag
		for (int f = 0; f < numFields; f++) {
			int d = 32 + 32 * f;
			int n = 0;
			while (n < 11 && bytes[d + n] != 0)
				n++;
			names[f] = new String(bytes, d, n, StandardCharsets.ISO_8859_1).trim();
			int type = bytes[d + 11];
			int length = bytes[d + 16] & 0xFF;
			int decimals = bytes[d + 17] & 0xFF;
			if (type == 'F')
				type = 'N';

			String[] values = new String[numRecords];
			for (int r = 0; r < numRecords; r++)
				values[r] = new String(bytes, headerLength + r * recordLength + offset, length,
						StandardCharsets.ISO_8859_1).trim();
			offset += length;

			Object array = values;
			if (type == 'N' && decimals == 0 && length < 10) {
				int[] ints = new int[numRecords];
				for (int r = 0; r < numRecords; r++)
					ints[r] = values[r].length() == 0 ? 0 : Integer.parseInt(values[r]);
				array = ints;
			} else if (type == 'N') {
				double[] doubles = new double[numRecords];
				for (int r = 0; r < numRecords; r++)
					doubles[r] = values[r].length() == 0 ? Double.NaN : Double.parseDouble(values[r]);
				array = doubles;
			}
			descriptors[f] = new DBaseFieldDescriptor(type, array);
			dataSet[f + 1] = array;
		}
	}

	public int getNumRecords() {
		return numRecords;
	}

	public int getNumFields() {
		return descriptors.length;
	}

	public DBaseFieldDescriptor getRecordDiscriptor(int field) {
		return descriptors[field];
	}

	/**
	 * Element 0 is the array of field names; element i + 1 is the data array of field i.
	 */
	public Object[] getDataSet() {
		return dataSet;
	}
}
