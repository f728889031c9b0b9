package edu.sc.geography.data;

import edu.sc.geography.util.MyFileFilter;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * DataCenter loads the data sets the analysis windows start from.
 */
public class DataCenter {

	/**
	 * Lets the user choose a CSV file (first row = column names) and reads it.
	 * @return the data set, or null when cancelled or the choice is not a file
	 */
	public static DataSetByInstances loadDataFromCSV() {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Load CSV File");
		chooser.setCurrentDirectory(new File(System.getProperty("user.home")));
		chooser.setApproveButtonText("Load");
		chooser.setFileFilter(new MyFileFilter("csv"));

		if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			if (!file.isFile()) {
				System.out.println("\nThis is not a file: " + file);
				return null;
			}
			return new ReadCSVFile(file, true).getDataSetByInstances();
		}
		return null;
	}
}
