/* Stand-in for the old ucar.netcdf.Netcdf interface (not served by any registry): a small
   replacement written from this project's callers; the reading is done by ucar.nc2. */
package ucar.netcdf;

/**
 * An open netCDF data set: its variables by name, and an iterator over them.
 */
public interface Netcdf {

	Variable get(String name);

	VariableIterator iterator();
}
