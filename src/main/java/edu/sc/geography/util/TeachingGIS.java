/*
 * Builds polygon shapefiles of axis-aligned rectangles, with matching attribute tables, for
 * teaching exercises. Each generator fills a GeneralPath array with closed four-corner rectangles
 * and a parallel record array whose five columns follow fieldNames (ID, xmin, xmax, ymin, ymax).
 * It then passes both arrays to ShapefileDataReader.writeShapes and writeDbfData under one base
 * path with no extension. The output paths are fixed absolute names, so every run writes into
 * /WORK.
 */
package edu.sc.geography.util;

import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.GeometryFactory;

import edu.sc.geography.map.data.ShapefileDataReader;

import java.awt.geom.GeneralPath;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Random;

import org.geotools.data.shapefile.shp.ShapeType;
import org.geotools.data.shapefile.shp.ShapefileWriter;

public class TeachingGIS {

	/**
	 * main builds only the square grid.
	 */
	public static void main(String[] args) {
		generateSquares();
		
	}

	public static void generateSquares() {
		String filename = "/WORK/mapProjectionSquares";
		String[] fieldNames = { "RectID", "xmin", "xmax", "ymin", "ymax" };

		// The 55 slots match the loops exactly: 11 longitudes (-160 to 140 by 30) times 5
		// latitudes (-70 to 50 by 30).
		GeneralPath[] areas = new GeneralPath[55];
		Object[][] records = new Object[areas.length][5];

		int i = 0;
		// Each square spans 20 degrees, leaving a 10-degree gap before the next one. Latitude
		// varies fastest, so i=0 covers x -160..-140, y -70..-50, and i=5 starts the next column
		// at x -130.
		for (int lon = -160; lon < 160; lon += 30) {
			for (int lat = -70; lat < 70; lat += 30) {
				areas[i] = new GeneralPath();
				double xmin = lon;
				double xmax = xmin + 20;
				double ymin = lat;
				double ymax = ymin + 20;
				areas[i].moveTo(xmin, ymin);
				areas[i].lineTo(xmax, ymin);
				areas[i].lineTo(xmax, ymax);
				areas[i].lineTo(xmin, ymax);
				areas[i].closePath();
				// The ID is the Integer position in the arrays, so record i describes area i.
				records[i][0] = i;
				records[i][1] = xmin;
				records[i][2] = xmax;
				records[i][3] = ymin;
				records[i][4] = ymax;
				i++;
			}
		}

		try {
			GeometryFactory gf = new GeometryFactory();
			GeometryCollection geoms = null;

			File shp = new File(filename + ".shp");
			File shx = new File(filename + ".shx");

			FileOutputStream streamTwo = new FileOutputStream(shp);
			FileOutputStream streamThree = new FileOutputStream(shx);

			FileChannel dbfChannel = streamTwo.getChannel();
			FileChannel shxChannel = streamThree.getChannel();

			ShapefileWriter shapefileWriter = new ShapefileWriter(dbfChannel,
					shxChannel);
			streamTwo.close();
			streamThree.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		// Shapes and attribute rows are passed in the same index order, which keeps each record
		// paired with its polygon.
		ShapefileDataReader.writeShapes(areas, filename, ShapeType.POLYGON);
		ShapefileDataReader.writeDbfData(fieldNames, records, filename);

		System.out.println("saving  file done " + filename);
		
	}
	
	/**
	 * Writes two files: 200 random rectangles to rectanglesGreen, then three fixed rectangles
	 * labelled A, B and C to rectanglesRed.
	 */
	public static void generateRectangles() {
		String filename = "/WORK/rectanglesGreen";		
		String[] fieldNames = { "RectID", "xmin", "xmax", "ymin", "ymax" };

		GeneralPath[] areas = new GeneralPath[200];
		Object[][] records = new Object[areas.length][5];
		
		Random rand = new Random();
		for(int i = 0; i < areas.length; i++) {
			areas[i] = new GeneralPath();
			// Corners fall in [0,100) and each side adds at most 20, so every rectangle lies
			// within 0..120 on both axes; for example, xmin 37.5 with a draw of 0.4 gives xmax
			// 45.5.
			double xmin = rand.nextDouble() * 100;
			double xmax = xmin + rand.nextDouble() * 20;
			if(xmin > xmax) {
				double temp = xmin;
				xmin = xmax;
				xmax = temp;
			}
			double ymin = rand.nextDouble() * 100;
			double ymax = ymin + rand.nextDouble() * 20;
			if(ymin > ymax) {
				double temp = ymin;
				ymin = ymax;
				ymax = temp;
			}
			areas[i].moveTo(xmin, ymin);
			areas[i].lineTo(xmax, ymin);
			areas[i].lineTo(xmax, ymax);
			areas[i].lineTo(xmin, ymax);
			areas[i].closePath();
			// The ID column holds Integers here but String labels in the red set below.
			records[i][0] = i;
			records[i][1] = xmin;
			records[i][2] = xmax;
			records[i][3] = ymin;
			records[i][4] = ymax;
		}
		
		try{
			GeometryFactory gf = new GeometryFactory();
			GeometryCollection geoms = null; 		
			
			File shp = new File(filename + ".shp");
			File shx = new File(filename + ".shx");
		 	
	    	FileOutputStream streamTwo = new FileOutputStream(shp);
	    	FileOutputStream streamThree = new FileOutputStream(shx);
	    	
	    	FileChannel dbfChannel = streamTwo.getChannel();
	    	FileChannel shxChannel = streamThree.getChannel();
	 
	    	ShapefileWriter shapefileWriter = new ShapefileWriter(dbfChannel, shxChannel);
	    	streamTwo.close();
	    	streamThree.close();
	    	
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	    
	    
		ShapefileDataReader.writeShapes(areas, filename, ShapeType.POLYGON);
		ShapefileDataReader.writeDbfData(fieldNames, records, filename);

		System.out.println("saving  file done " + filename);
		
		// The same local variables are reused for the second file, but the arrays are replaced
		// rather than refilled, so nothing from the green set carries over.
		filename = "/WORK/rectanglesRed";
		
		fieldNames = new String[] { "RectID", "xmin", "xmax", "ymin", "ymax" };

		areas = new GeneralPath[3];
		records = new Object[areas.length][5];
		
		rand = new Random();
		areas[0] = new GeneralPath();
		double xmin = 20;
		double xmax = 45;
		double ymin = 20;
		double ymax = 55;
		areas[0].moveTo(xmin, ymin);
		areas[0].lineTo(xmax, ymin);
		areas[0].lineTo(xmax, ymax);
		areas[0].lineTo(xmin, ymax);
		areas[0].closePath();
		// A spans x 20..45, y 20..55. Together with C (x 40..75, y 10..35) it shares the block x
		// 40..45, y 20..35, while B lies clear of both.
		records[0][0] = "A";
		records[0][1] = xmin;
		records[0][2] = xmax;
		records[0][3] = ymin;
		records[0][4] = ymax;
		
		areas[1] = new GeneralPath();
		xmin = 50;
		xmax = 85;
		ymin = 50;
		ymax = 75;
		areas[1].moveTo(xmin, ymin);
		areas[1].lineTo(xmax, ymin);
		areas[1].lineTo(xmax, ymax);
		areas[1].lineTo(xmin, ymax);
		areas[1].closePath();
		records[1][0] = "B";
		records[1][1] = xmin;
		records[1][2] = xmax;
		records[1][3] = ymin;
		records[1][4] = ymax;
		
		areas[2] = new GeneralPath();
		xmin = 40;
		xmax = 75;
		ymin = 10;
		ymax = 35;
		areas[2].moveTo(xmin, ymin);
		areas[2].lineTo(xmax, ymin);
		areas[2].lineTo(xmax, ymax);
		areas[2].lineTo(xmin, ymax);
		areas[2].closePath();
		records[2][0] = "C";
		records[2][1] = xmin;
		records[2][2] = xmax;
		records[2][3] = ymin;
		records[2][4] = ymax;

		
		try{
			GeometryFactory gf = new GeometryFactory();
			GeometryCollection geoms = null; 		
			
			File shp = new File(filename + ".shp");
			File shx = new File(filename + ".shx");
		 	
	    	FileOutputStream streamTwo = new FileOutputStream(shp);
	    	FileOutputStream streamThree = new FileOutputStream(shx);
	    	
	    	FileChannel dbfChannel = streamTwo.getChannel();
	    	FileChannel shxChannel = streamThree.getChannel();
	 
	    	ShapefileWriter shapefileWriter = new ShapefileWriter(dbfChannel, shxChannel);
	    	streamTwo.close();
	    	streamThree.close();
	    	
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	    
		ShapefileDataReader.writeShapes(areas, filename, ShapeType.POLYGON);
		ShapefileDataReader.writeDbfData(fieldNames, records, filename);

		System.out.println("saving  file done " + filename);
	}
	

}
