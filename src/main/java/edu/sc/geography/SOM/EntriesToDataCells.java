/*
 * Holds instance cells, attribute names and a listener vector, with no methods using them.
 */
package edu.sc.geography.SOM;

import edu.sc.geography.data.HD.BasicInstance;

import java.util.Vector;

public class EntriesToDataCells {
	private BasicInstance[] data_cells;
	private String[] attnames;


	/**
	 * Event listeners
	 */

	private transient Vector changeListeners;

}
