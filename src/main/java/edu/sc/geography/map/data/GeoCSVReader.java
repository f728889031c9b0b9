/*
 * Loads a CSV file into a column-oriented table held in parallel arrays indexed by column: types
 * holds each column's type code, columnnames its name, and data a typed array of its values. Index
 * 0 is an added id column of 1-based row numbers, so file column i sits at index i + 1. An
 * optional line of type names comes first, then an optional line of column names, and every
 * remaining line is a data row.
 */
package edu.sc.geography.map.data;

import edu.sc.geography.data.ReadCSVFile;

public class GeoCSVReader {
    public static final int TYPE_INTEGER = 1;
    public static final int TYPE_FLOAT = 2;
    public static final int TYPE_DOUBLE = 3;
    public static final int TYPE_STRING = 4;
    private int[] types;
    private String[] columnnames;
    private Object[] data;

    public GeoCSVReader(String filename, boolean hastypes, boolean hascolumnnames) {
        ReadCSVFile csv = new ReadCSVFile(filename, false);
        int r;
        int numofrows = csv.rowCount;
        if (hastypes) {
            numofrows--;
        }
        if (hascolumnnames) {
            numofrows--;
        }

        // Each array is one slot longer than the file's column count to make room for the id
        // column at index 0.
        types = new int[csv.colCount + 1];
        data = new Object[csv.colCount + 1];
        columnnames = new String[csv.colCount + 1];

        r = 0;
        if (hastypes) {
            String[] temprow = csv.values[r];

            types[0] = TYPE_INTEGER;
            data[0] = new int[numofrows];

            for (int i = 0; i < csv.colCount; i++) {
                // Columns typed integer are also parsed and stored as double, so only TYPE_DOUBLE
                // and TYPE_STRING ever describe file columns.
                if (temprow[i].equalsIgnoreCase("integer") || temprow[i].equalsIgnoreCase("double")) {
                    data[i + 1] = new double[numofrows];
                    types[i + 1] = TYPE_DOUBLE;
                } else if (temprow[i].equalsIgnoreCase("string")) {
                    data[i + 1] = new String[numofrows];
                    types[i + 1] = TYPE_STRING;
                } else {
                    throw new IllegalArgumentException("GeoCSVReader, unknown type = " + temprow[i]);
                }
            }
            r++;
        } else {
            // Without a type line, every column is read as a string.
            types[0] = TYPE_INTEGER;
            data[0] = new int[numofrows];
            for (int i = 0; i < csv.colCount; i++) {
                data[i + 1] = new String[numofrows];
                types[i + 1] = TYPE_STRING;
            }
        }


        // Here r is 1 if a type line was consumed and 0 otherwise, so the name line is read from
        // whichever row follows it.
        if (hascolumnnames) {
            String[] temprow = csv.values[r];

            columnnames[0] = "id";
            for (int i = 0; i < csv.colCount; i++) {
                columnnames[i + 1] = temprow[i];
            }
            r++;
        } else {
            columnnames[0] = "id";
            for (int i = 0; i < csv.colCount; i++) {
                columnnames[i + 1] = "COL" + (i + 1);
            }
        }

        // Ids run from 1 to numofrows; with three data rows the id column holds 1, 2, 3.
        for (int row = 0; row < numofrows; row++) {
            ((int[]) data[0])[row] = row + 1;
        }

        // Data starts at file row r, the number of header lines used; with both headers r is 2, so
        // table row 0 comes from file row 2.
        for (int col = 0; col < csv.colCount; col++) {
            for (int row = 0; row < numofrows; row++) {
                // A non-numeric entry in a double column makes Double.valueOf throw
                // NumberFormatException, while string entries are trimmed of surrounding
                // whitespace.
                if (types[col + 1] == TYPE_DOUBLE) {
                    ((double[]) data[col + 1])[row] = Double.valueOf(csv.values[row + r][col]).doubleValue();
                } else
                    ((String[]) data[col + 1])[row] = csv.values[row + r][col].trim();

            }
        }
    }
}
