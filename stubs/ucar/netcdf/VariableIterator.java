/* Stand-in for the old ucar.netcdf.VariableIterator (not served by any registry): a small
   replacement written from this project's callers. */
package ucar.netcdf;

import java.util.Iterator;
import java.util.List;

/**
 * Iterates over the variables of a netCDF file in file order.
 */
public class VariableIterator {

	private Iterator<ucar.nc2.Variable> variables;

	VariableIterator(List<ucar.nc2.Variable> variables) {
		this.variables = variables.iterator();
	}

	public boolean hasNext() {
		return variables.hasNext();
	}

	public Variable next() {
		return new Variable(variables.next());
	}
}
