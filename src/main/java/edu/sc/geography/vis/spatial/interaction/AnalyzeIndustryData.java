/*
 * Configures the inherited analyzer for a table of state, year, industry, count, sales and
 * employee columns, then main connects it to data. main loads state polygons from a shapefile,
 * takes state names from a CSV beside it, reads the data CSV, and passes the table and polygons to
 * loadData. The constructor's field settings are in place before that call.
 */
package edu.sc.geography.vis.spatial.interaction;

import edu.psu.geovista.io.geog.ShapeFile;
import edu.sc.geography.data.ReadCSVFile;
import edu.sc.geography.map.MapUtil;

import java.awt.Shape;
import java.io.File;

import javax.swing.JOptionPane;

public class AnalyzeIndustryData extends SpaceSpaceAttributeAnalyzer2 {

	public AnalyzeIndustryData(){
		super();

		// CONFIG THE DATA AND ANALYSIS
		ORIGIN = 0;
		// ORIGIN and DEST both point at column 0, the state, because each row carries one place.
		DEST = 0;
		YEAR  = 1;
		IND  = 2;
		SALES = 4;
		EMPL = 5;
		COUNT   = 3;

		// Rows are grouped by state and split by year, with industry as the profile and sales as
		// the value.
		primaryVerticalId = ORIGIN;
		secondaryHorizontalId = YEAR;
		profileColId = IND;
		valueColId = SALES;
		threshold = 0;

		usethreshold = true;
		usecellsize = false;
		
		logtranformation = false;
		groupspatialvars = false;
		sortingvaluesmallerbetter = false;

		columnNames = new String[] { "STATE", "YEAR",
				"INDUSTRY", "COUNT", "SALES", "EMPLOYEE" };

		columnTypes = new int[]{ 0, 1, 0, 2, 2, 2};
	
	}

	public static void main(String[] args) {

		AnalyzeIndustryData analyzeIndustryData = new AnalyzeIndustryData();
	
		File dataf = new File(
				"C:\\_DATA\\infovis\\data\\ivstateyearindustry19922003.csv");

		// read the state shape file
		Shape[] shapes = null;
		String directory = "C:\\_DATA\\infovis\\shape\\States.shp";
		String csvPath = null;
		
		try {
			ShapeFile shapefile = new ShapeFile(directory);
			shapes = MapUtil.createPolygons(directory);
			int extensionIdx = directory.lastIndexOf(".");
			// Swapping the extension turns C:\_DATA\infovis\shape\States.shp into
			// C:\_DATA\infovis\shape\States.csv, whose first column fills shapenames.
			csvPath = directory.substring(0, extensionIdx) + ".csv";
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,
					"Cannot find the file you specified: ");
			e.printStackTrace();
			// A missing or unreadable shapefile shows a dialog and ends the program before any CSV
			// is read.
			System.exit(0);
		}

		// read the state names
		ReadCSVFile csv = new ReadCSVFile(csvPath, true);
		analyzeIndustryData.shapenames= new String[csv.rowCount];
		for (int r = 0; r < csv.rowCount; r++) {

				analyzeIndustryData.shapenames[r] = csv.values[r][0];
		}

		csv = new ReadCSVFile(dataf, true);

		analyzeIndustryData.loadData(csv, shapes);
	
	}

}
