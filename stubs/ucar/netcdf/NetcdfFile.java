/* Stand-in for the old ucar.netcdf.NetcdfFile (not served by any registry): a small replacement
   written from this project's callers, handing the reading on to ucar.nc2 (edu.ucar:netcdf). */
package ucar.netcdf;

import java.io.IOException;

import ucar.nc2.dataset.NetcdfDataset;

/**
 * A netCDF file opened for reading. Packed variables (scale_factor, add_offset) are read
 * unpacked.
 */
public class NetcdfFile implements Netcdf {

	private NetcdfDataset file;

	/**
	 * Opens the file at path; only reading is offered, whatever readOnly says.
	 */
	public NetcdfFile(String path, boolean readOnly) throws IOException {
		file = NetcdfDataset.openDataset(path);
	}

	/**
	 * The variable with this name, or null.
	 */
	public Variable get(String name) {
		ucar.nc2.Variable v = file.findVariable(name);
		return v == null ? null : new Variable(v);
	}

	public VariableIterator iterator() {
		return new VariableIterator(file.getVariables());
	}

	public void close() throws IOException {
		file.close();
	}
}
