/* Stand-in for the field descriptor of GeoVISTA's edu.psu.geovista.db.dbase.DBaseFile (not
   served by any registry): a small replacement written from this project's callers. */
package edu.psu.geovista.db.dbase;

/**
 * One field (column) of a dBase table: its type code and its values, one per record.
 */
public class DBaseFieldDescriptor {

	private int fieldType;
	private Object dataArray;

	DBaseFieldDescriptor(int fieldType, Object dataArray) {
		this.fieldType = fieldType;
		this.dataArray = dataArray;
	}

	/**
	 * The type character: 'N' (numeric), 'C' (character), or another dBase code.
	 */
	public int getFieldType() {
		return fieldType;
	}

	/**
	 * int[] for a numeric field without decimals, double[] for one with decimals, String[]
	 * (trimmed) for any other field.
	 */
	public Object getDataArray() {
		return dataArray;
	}
}
