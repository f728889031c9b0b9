/*
 * Configures the inherited analyzer for company moves with separate origin and destination
 * columns, then main connects it to data. main loads state polygons from a shapefile, reads state
 * names from the CSV with the same base name, reads the moving-details CSV, and passes the table
 * and polygons to loadData. The constructor sets every analysis field before main makes that call.
 */
package edu.sc.geography.vis.spatial.interaction;

import edu.psu.geovista.io.geog.ShapeFile;
import edu.sc.geography.data.ReadCSVFile;
import edu.sc.geography.map.MapUtil;

import java.awt.Shape;
import java.io.File;

import javax.swing.JOptionPane;

public class AnalyzeMovingData extends SpaceSpaceAttributeAnalyzer2 {

	public AnalyzeMovingData(){
		super();

		// CONFIG THE DATA AND ANALYSIS
		CID = 0;
		ORIGIN = 1;
		DEST = 2;
		YEAR = 3;
		IND = 4;
		SALES = 5;
		EMPL = 6;

		// Origin states form the rows and destination states the columns, so each cell pairs two
		// states; year is the profile and employee count the value.
		primaryVerticalId = ORIGIN;
		secondaryHorizontalId = DEST;
		profileColId = YEAR;
		valueColId = EMPL;
		threshold = 0;

		usethreshold = true;
		usecellsize = false;
		
		logtranformation = false;
		// Unlike the industry setup, spatial variables are grouped here.
		groupspatialvars = true;
		sortingvaluesmallerbetter = false;

		// Ten names are listed, but only the first seven have index fields set above; NAICS, ZIP
		// and YFOUND get none.
		columnNames = new String[] { "CID", "ORIGIN", "DESTINATION",
				"YEARMOVED", "INDUSTRY", "SALES", "EMPLOYEE", "NAICS", "ZIP",
				"YFOUND" };

		columnTypes = new int[] { 11, 0, 0, 1, 0, 2, 2, 0, 0, 1};
	
	
	}

	public static void main(String[] args) {

		AnalyzeMovingData analyzeMovingData = new AnalyzeMovingData();
	
		File dataf = new File(
				"C:\\_DATA\\infovis\\data\\ivmovingdetails.csv");

		// read the state shape file
		Shape[] shapes = null;
		String directory = "C:\\_DATA\\infovis\\shape\\States.shp";
		String csvPath = null;
		
		try {
			ShapeFile shapefile = new ShapeFile(directory);
			shapes = MapUtil.createPolygons(directory);
			int extensionIdx = directory.lastIndexOf(".");
			// Cutting at the last dot and adding ".csv" yields C:\_DATA\infovis\shape\States.csv.
			csvPath = directory.substring(0, extensionIdx) + ".csv";
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,
					"Cannot find the file you specified: ");
			e.printStackTrace();
			System.exit(0);
		}

		// read the state names
		ReadCSVFile csv = new ReadCSVFile(csvPath, true);
		analyzeMovingData.shapenames= new String[csv.rowCount];
		for (int r = 0; r < csv.rowCount; r++) {

				// Only the first field of each row is kept, so shapenames has exactly csv.rowCount
				// entries.
				analyzeMovingData.shapenames[r] = csv.values[r][0];
		}

		csv = new ReadCSVFile(dataf, true);

		analyzeMovingData.loadData(csv, shapes);
	
	}

}
