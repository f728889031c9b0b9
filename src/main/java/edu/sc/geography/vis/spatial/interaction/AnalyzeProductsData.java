/*
 * Configures the inherited space-time analyzer for a table of state, year, product, count, sales
 * and employee columns, then main connects it to data. main loads state polygons from a shapefile,
 * takes state names from the CSV with the same base name, reads the NAICS data CSV, and calls
 * loadData with the table and polygons. Unlike the industry setup, product rather than year is the
 * secondary axis, and year becomes the profile.
 */
package edu.sc.geography.vis.spatial.interaction;

import edu.psu.geovista.io.geog.ShapeFile;
import edu.sc.geography.data.ReadCSVFile;
import edu.sc.geography.map.MapUtil;

import java.awt.Shape;
import java.io.File;

import javax.swing.JOptionPane;

public class AnalyzeProductsData extends SpaceTimeAttributeAnalyzer2 {

	public AnalyzeProductsData(){
		super();

		// CONFIG THE DATA AND ANALYSIS
		ORIGIN = 0;
		// DEST shares column 0 with ORIGIN because each row carries a single state.
		DEST = 0;
		YEAR = 1;
		PRODUCT = 2;
		SALES = 4;
		EMPL = 5;
		COUNT = 3;

		// These values set the inherited analysis fields.
		primaryVerticalId = ORIGIN;
		secondaryHorizontalId = PRODUCT;
		profileColId = YEAR;
		valueColId = SALES;
		threshold = 0;

		usecellsize = false;
		logtranformation = false;
		// Spatial variables are grouped, as in the moving-data setup.
		groupspatialvars = true;
		sortingvaluesmallerbetter = false;
		dataFile = new File("D:/_DATA/InfoVis/data/ivstateyearNAICS.csv");

		columnNames = new String[] { "STATE", "YEAR", "PRODUCT",
				"COUNT", "SALES", "EMPLOYEE" };

		// The six type codes line up one for one with the six column names.
		columnTypes = new int[] { 0, 1, 0, 2, 2, 2};
							
	

	}

	public static void main(String[] args) {

		AnalyzeProductsData analyzeProductsData = new AnalyzeProductsData();
	
		File dataf = new File(
				"C:\\_DATA\\infovis\\data\\ivstateyearNAICS.csv");

		// read the state shape file
		Shape[] shapes = null;
		String directory = "C:\\_DATA\\infovis\\shape\\States.shp";
		String csvPath = null;
		
		try {
			ShapeFile shapefile = new ShapeFile(directory);
			shapes = MapUtil.createPolygons(directory);
			int extensionIdx = directory.lastIndexOf(".");
			// Cutting at the last dot and adding ".csv" turns C:\_DATA\infovis\shape\States.shp
			// into C:\_DATA\infovis\shape\States.csv.
			csvPath = directory.substring(0, extensionIdx) + ".csv";
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,
					"Cannot find the file you specified: ");
			e.printStackTrace();
			System.exit(0);
		}

		// read the state names
		ReadCSVFile csv = new ReadCSVFile(csvPath, true);
		analyzeProductsData.shapenames= new String[csv.rowCount];
		for (int r = 0; r < csv.rowCount; r++) {
				// Each CSV row contributes its first field, so shapenames has exactly csv.rowCount
				// entries.
				analyzeProductsData.shapenames[r] = csv.values[r][0];
		}
		csv = new ReadCSVFile(dataf, true);
		analyzeProductsData.loadData(csv, shapes);
	}

}
