/*
 * Reads shapefile features as Java2D shapes and derives geometry and neighbor structure from them:
 * areas, centroids, polyline lengths, contiguity matrices and attribute-driven neighborhoods. The
 * contiguity builders compare every pair of features, usually after a bounding-box prefilter. Each
 * fills a symmetric boolean matrix with a true diagonal, then passes it to processIslands.
 * processIslands labels connected components by recursive traversal and, when shapes are supplied,
 * adds minimum-spanning-tree links between the closest features of different components. The
 * neighborhood builders return positional ArrayList results whose slot order and array types
 * callers must match. Most segment-level helpers walk PathIterator output and treat curve segments
 * as straight lines through their control points.
 */
package edu.sc.geography.map;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;

import edu.psu.geovista.io.geog.ShapeFile;
import edu.psu.geovista.io.geog.ShapeFileRecordPolyLine;
import edu.psu.geovista.io.geog.ShapeFileRecordPolygon;
import edu.sc.geography.data.ReadCSVFile;
import edu.sc.geography.delaunay.delaunay.DataCheck;
import edu.sc.geography.delaunay.delaunay.DelauaryEdgeFactory;
import edu.sc.geography.map.data.LineComponent;
import edu.sc.geography.map.data.LineSegment;
import edu.sc.geography.map.data.ShapefileDataReader;
import edu.sc.geography.ordering.GenericEdge;
import edu.sc.geography.ordering.GenericMST;
import edu.sc.geography.ordering.SimpleEdge;
import edu.sc.geography.ordering.SimplePoint;
import edu.sc.geography.util.MathUtil;
import edu.sc.geography.util.SortableDoubleWithID;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.geotools.data.shapefile.shp.ShapeType;
import org.geotools.geometry.jts.LiteShape;

//For data processing
public class MapUtil {
	private static double[][] xy = null;
	private static Shape[] shps = null;

	/**
	 * Sums, per record, the trapezoid form of the shoelace formula, (x[k-1]+x[k])*(y[k]-y[k-1]),
	 * one ring at a time. parts holds the start index of each ring, so reaching parts[part] closes
	 * the running ring and skips the edge that would join two rings. Ring sums keep their sign
	 * until the final Math.abs, so a ring wound opposite to the outer ring subtracts. Example:
	 * square (0,0),(0,1),(1,1),(1,0),(0,0) gives terms 0,0,-2,0, so -2/2 = -1 and area 1. Returns
	 * null unless the header type is 5, the shapefile polygon code.
	 */
	public static double[] calculateArea(ShapeFile shp) {
		int type = shp.getFileHeader().getShapeType(); // The shape type of
														// the shape file
		if (type == 5) {
			Vector vector = shp.getData();
			double[] areas = new double[vector.size()];
			Arrays.fill(areas, 0.0);

			// use Shoelace formula
			for (int i = 0; i < vector.size(); i++) {
				ShapeFileRecordPolygon polygonParts = (ShapeFileRecordPolygon) vector.elementAt(i); // Get the polygon record.
				double[][] points = polygonParts.getPoints();
				int[] parts = polygonParts.getParts();
				// part starts at 1 because parts[0] is the start of the first ring, index 0, which
				// needs no boundary check.
				int part = 1;
				double temp1 = 0;
				double temp2 = 0;
				for (int counter = 1; counter < points.length; counter++) {
					if (part < parts.length) { // Check to see if a part is
												// finished.
						if (counter == parts[part]) { // If so, add the area
														// of the finished part.
							areas[i] += temp1 / 2;
							temp1 = 0;
							temp2 = 0;
							part++;
							
							// continue skips the term pairing the last vertex of one ring with the
							// first vertex of the next; the new ring's first vertex becomes the
							// previous point on the next pass.
							continue;
						}
					}
					temp1 += (points[counter-1][0] + points[counter][0]) * (points[counter][1] - points[counter-1][1]);
				}
				// Adds the last ring, which has no following part start to trigger the add inside
				// the loop.
				areas[i] += temp1 / 2;
				areas[i] = Math.abs(areas[i]);
			}
			return areas;
		}
		return null;
	}
	
	/**
	 * Relies on JTS Geometry.getArea for each feature, so holes and multiple parts are handled by
	 * the library; the array follows the order returned by ShapefileDataReader.getGeoms.
	 */
	public static double[] calculateAreaGeotools(String shapefileBasename) {
		Geometry[] geoms = ShapefileDataReader.getGeoms(shapefileBasename);
		double[] areas = new double[geoms.length];
		for(int i=0; i<areas.length;i++){
			areas[i] = geoms[i].getArea();
		}
		return areas;
	}

	/**
	 * Accepts a name with or without the .shp extension and reduces it to the basename
	 * ShapefileDataReader expects. Polygon and PolygonZ layers come back as read, point layers
	 * become small squares through createPolygonsFromPoints, and any other type gives null.
	 */
	public static Shape[] createPolygons(String baseFileName) {
		if(baseFileName.endsWith(".shp")){
			baseFileName = baseFileName.substring(0, baseFileName.lastIndexOf("."));
		}
		ShapeType type = ShapefileDataReader.getShapeType(baseFileName);
		if(type == ShapeType.POLYGON || type == ShapeType.POLYGONZ)
			return ShapefileDataReader.getShapes(baseFileName);
		else if(type == ShapeType.POINT)
			return createPolygonsFromPoints(baseFileName);
		return null;
	}
	
	/**
	 * Returns the raw point shapes of a point layer, or null for any other type, after the same
	 * extension stripping as createPolygons.
	 */
	public static Shape[] createPoints(String baseFileName) {
		if(baseFileName.endsWith(".shp")){
			baseFileName = baseFileName.substring(0, baseFileName.lastIndexOf("."));
		}
		ShapeType type = ShapefileDataReader.getShapeType(baseFileName);
		if(type != ShapeType.POINT)
			return null;
		return ShapefileDataReader.getShapes(baseFileName);
	}

	/**
	 * Turns each point into an axis-aligned square. Its half-side psize is one fifth of the side
	 * of a square whose area is the layer's bounding-box area shared evenly among the n points.
	 * Example: a 1000 by 1000 box with 100 points gives sqrt(1000000/100)/5 = 20, so each square
	 * is 40 units wide. Every shape must be a LiteShape wrapping a JTS Point, otherwise the casts
	 * throw.
	 */
	public static Shape[] createPolygonsFromPoints(String baseFileName) {

		if(baseFileName.endsWith(".shp")){
			baseFileName = baseFileName.substring(0, baseFileName.lastIndexOf("."));
		}
		ShapeType type = ShapefileDataReader.getShapeType(baseFileName);
		
		if(type != ShapeType.POINT) return null;
		
		// calculate the square size for the drawn points
		double[] boundbox = getBoundingBox(baseFileName);
		// Index 2 minus index 0 and index 3 minus index 1 of the bounding box are read as its x
		// and y extents.
		double xrange = boundbox[2] - boundbox[0];
		double yrange = boundbox[3] - boundbox[1];
		Shape[] shp = ShapefileDataReader.getShapes(baseFileName);
		int n = shp.length;
		float psize = (float) (Math.sqrt(xrange*yrange/n) / 5);
		
		
		//creating a square polygon around each point
		Shape[] shapes = new Shape[n];
		for(int i=0; i<shapes.length;i++){
			LiteShape lshp  = (LiteShape) shp[i];
			Point point = (Point) lshp.getGeometry();
			double pointx = point.getX();
			double pointy = point.getY();
			
			// The four corners are visited counterclockwise in y-up coordinates, and closePath
			// joins the last corner back to the first.
			GeneralPath path = new GeneralPath();
			path.moveTo(pointx-psize, pointy-psize);
			path.lineTo(pointx+psize, pointy-psize);
			path.lineTo(pointx+psize, pointy+psize);
			path.lineTo(pointx-psize, pointy+psize);
			path.closePath();
			
			shapes[i] = path;
		}
		return shapes;
	}


	/**
	 * Reads the header with the geovista reader first. Polygon (5) and point (1) layers are handed
	 * to the geotools-based createPolygons and createPolygonsFromPoints, which take the same
	 * filename. Other types are read as polylines: each part starts a new subpath with moveTo, and
	 * nothing is closed. A record with no parts or no points leaves a null entry. An exception
	 * inside the loop prints a message and returns the array with the failing entry and all later
	 * ones still null; an IOException on opening returns null.
	 */
	public static Shape[] createLines(String filename) {
		ShapeFile shp = null;
    	try {
			shp = new ShapeFile(filename);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		int type = shp.getFileHeader().getShapeType(); // The shape type of
														// the shape file
		if (type == 5) {
			return createPolygons(filename);
		} else if (type == 1) { // create polygon
			return createPolygonsFromPoints(filename);
		}
		// PolyLine
		Vector vector = shp.getData();
		GeneralPath[] shapes = new GeneralPath[vector.size()];
		int i = 0;
		try {
			for (i = 0; i < shapes.length; i++) {
				ShapeFileRecordPolyLine plineParts = (ShapeFileRecordPolyLine) vector
						.elementAt(i); // Get the polyline record.
				if (plineParts.getNumParts() == 0
						|| plineParts.getNumPoints() == 0) {
					shapes[i] = null;
					continue;
				}
				double[][] points = plineParts.getPoints();
				int[] parts = plineParts.getParts();
				// parts[0] is the first part's start, already placed by the moveTo below, so
				// boundary checks begin with parts[1].
				int part = 1;
				GeneralPath path = new GeneralPath();
				path.moveTo((float) points[0][0], (float) points[0][1]);
				for (int counter = 1; counter < points.length; counter++) {
					if (part < parts.length) { // Check to see if a part is
												// finished.
						if (counter == parts[part]) { // If so, then move to
														// first point of the
														// part.
							path.moveTo((float) points[counter][0],
									(float) points[counter][1]);
							// The new part's first point was placed with moveTo, so the part
							// pointer advances and no lineTo is drawn for this index, keeping
							// separate parts unjoined.
							part++;
							continue;
						}
					}
					// Draw line to next point.
					path.lineTo((float) points[counter][0],
							(float) points[counter][1]);
				}
				shapes[i] = path;
			}
		} catch (Exception e) {
			System.out.println("fail to create lines...");
		}
		return shapes;
	}

	/**
	 * Builds Delaunay-based contiguity for a point layer. Each shape must be a LiteShape holding a
	 * JTS Point, and each point keeps its array index as its id, so ids in the result refer back
	 * to positions in shapes. DataCheck.duplicateCheck is used here only to print how many
	 * duplicates it finds; the list handed to DelauaryEdgeFactory is the full pointlist in
	 * original order.
	 */
	public static String[][] createContiguityMatrixDelauaryPts(Shape[] shapes) {
		edu.sc.geography.delaunay.delaunay.Point[] pointlist = new edu.sc.geography.delaunay.delaunay.Point[shapes.length];
		for(int i=0; i<shapes.length;i++){
			LiteShape lshp  = (LiteShape) shapes[i];
			Point point = (Point) lshp.getGeometry();
			pointlist[i] = new edu.sc.geography.delaunay.delaunay.Point(i,point.getX(),point.getY());
		}
		
		System.out.println("---------------Check Duplicate Points---------------");
    	int num = pointlist.length;
    	System.out.println("# of import points:" + num);
    	HashMap<edu.sc.geography.delaunay.delaunay.Point, edu.sc.geography.delaunay.delaunay.Point> duplicate = new HashMap<edu.sc.geography.delaunay.delaunay.Point, edu.sc.geography.delaunay.delaunay.Point>(num);
    	ArrayList<edu.sc.geography.delaunay.delaunay.Point> checkedpoints = DataCheck.duplicateCheck(pointlist, duplicate);
    	System.out.println("# of duplicate points:" + (num - checkedpoints.size()));
    	System.out.println("----------------------------------------------------");
    	
		String[][] contiguitylist = null;
		ArrayList<edu.sc.geography.delaunay.delaunay.Point> tlist = new ArrayList<edu.sc.geography.delaunay.delaunay.Point>();
		for (int i = 0; i < pointlist.length; i++) {
			tlist.add(pointlist[i]);
		}
		contiguitylist = DelauaryEdgeFactory.getContiguityByDelaunary(tlist);
		return contiguitylist;
	}

	/**
	 * Converts each polygon record into a GeneralPath with float coordinates, closing every ring
	 * before moving to the next so ring boundaries never join. Returns null unless the header type
	 * is 5. Each record must hold at least one point, since points[0] is read without a check.
	 */
	public static GeneralPath[] processPolygonShapeFile(ShapeFile shp) {
		int type = shp.getFileHeader().getShapeType(); // The shape type of
														// the shape file

		if (type != 5)
			return null;

		Vector vector = shp.getData();
		GeneralPath[] shapes = new GeneralPath[vector.size()];

		for (int i = 0; i < shapes.length; i++) {
			ShapeFileRecordPolygon polygonParts = (ShapeFileRecordPolygon) vector.elementAt(i); // Get the polygon record.
			double[][] points = polygonParts.getPoints();
			int[] parts = polygonParts.getParts();
			int part = 1;
			GeneralPath path = new GeneralPath();
			path.moveTo((float) points[0][0], (float) points[0][1]);
			for (int counter = 1; counter < points.length; counter++) {
				if (part < parts.length) { // Check to see if a part is finished.
					if (counter == parts[part]) { // If so, then move to first
													// point of the part.
						path.closePath();
						// The closePath just before this moveTo ends the current ring at its own
						// start instead of linking it to the next ring.
						path.moveTo((float) points[counter][0],
								(float) points[counter][1]);
						part++;
						continue;
					}
				} // Draw line to next point.
				path.lineTo((float) points[counter][0],
						(float) points[counter][1]);
			}
			path.closePath();
			shapes[i] = path;
		}
		return shapes;
	}

	/**
	 * Rook contiguity: two features are neighbors when their bounding boxes meet and
	 * shareCommonSegment finds two shared vertices. Only the upper triangle is tested and then
	 * mirrored, so the matrix stays symmetric after n(n-1)/2 pair tests. The diagonal is set true,
	 * and processIslands may then add links so the graph becomes connected; the returned matrix
	 * includes those links. The two timing lines report milliseconds for the pair tests and for
	 * the island step.
	 */
	public static boolean[][] createContiguityMatrixRook(Shape[] shapes) {
		boolean[][] contiguity = new boolean[shapes.length][shapes.length];

		long time1 = System.currentTimeMillis();

		for (int i = 0; i < shapes.length; i++) {
			Shape path = shapes[i];
			contiguity[i][i] = true;
			for (int k = i + 1; k < shapes.length; k++) {
				// Both cells are reset and mirrored together; they turn true only when the test
				// below passes.
				contiguity[i][k] = false;
				contiguity[k][i] = contiguity[i][k];
				Shape path2 = shapes[k];
				// The cheap box test runs first, and && keeps shareCommonSegment, which walks
				// every segment pair, from running for features whose boxes are apart.
				if (intersect(path.getBounds2D(), path2.getBounds2D())
						&& shareCommonSegment(path, path2)) {
					contiguity[i][k] = true;
					contiguity[k][i] = contiguity[i][k];
				}
			}
		}

		long time2 = System.currentTimeMillis();

		// Passing shapes lets processIslands add bridging links when the graph has more than one
		// component.
		processIslands(contiguity, shapes, false);
		
		long time3 = System.currentTimeMillis();

		System.out.println("time 1:  " + (time2-time1));
		System.out.println("time 2:  " + (time3-time2));
		
		return contiguity;
	}

	// Queen contiguity: polygons touching at any point are neighbors
	public static boolean[][] createContiguityMatrixQueen(Shape[] shapes) {
		// Touching is decided by getShortestDistance with threshold 1e-10. It returns 0 as soon as
		// any pair of line segments is closer than that, and the result is compared with the same
		// 1e-10, so exact contact, including a single shared corner, counts.
		boolean[][] contiguity = new boolean[shapes.length][shapes.length];

		for (int i = 0; i < shapes.length; i++) {
			// Progress is printed once every 100 features.
			if(i%100==0)System.out.println("..."+i+"/"+shapes.length);
			Shape path = shapes[i];
			contiguity[i][i] = true;

			for (int k = i + 1; k < shapes.length; k++) {
				contiguity[i][k] = false;
				contiguity[k][i] = contiguity[i][k];
				Shape path2 = shapes[k];
				if (intersect(path.getBounds2D(), path2.getBounds2D())
						&& getShortestDistance(path, path2, 0.0000000001) < 1e-10) {
					contiguity[i][k] = true;
					contiguity[k][i] = contiguity[i][k];
				}
			}
		}
		processIslands(contiguity, shapes, false);
		return contiguity;
	}

	/**
	 * Create a contiguity matrix based on the shorest distance between two
	 * polygons. Shapefile Type: patch polygon layer (polygon layer)
	 * @param distance the maximum distance for two polygons to be neighbors
	 * @return the contiguity matrix, or null if the shapefile is not a polygon layer
	 */
	public static boolean[][] createContiguityMatrixDistance(ShapeFile shp, float distance) {
		int type = shp.getFileHeader().getShapeType(); // The shape type of the shape file

		if (type != 5)
			return null;

		// The path-building loop below matches processPolygonShapeFile: one closed subpath per
		// ring, with float coordinates.
		Vector vector = shp.getData();
		GeneralPath[] shapes = new GeneralPath[vector.size()];

		for (int i = 0; i < shapes.length; i++) {
			ShapeFileRecordPolygon polygonParts = (ShapeFileRecordPolygon) vector.elementAt(i); // Get the polygon record.
			double[][] points = polygonParts.getPoints();
			int[] parts = polygonParts.getParts();
			int part = 1;
			GeneralPath path = new GeneralPath();
			path.moveTo((float) points[0][0], (float) points[0][1]);
			for (int counter = 1; counter < points.length; counter++) {
				if (part < parts.length) { // Check to see if a part is finished.
					if (counter == parts[part]) { // If so, then move to first
													// point of the part.
						path.closePath();
						path.moveTo((float) points[counter][0],
								(float) points[counter][1]);
						part++;
						continue;
					}
				} // Draw line to next point.
				path.lineTo((float) points[counter][0],
						(float) points[counter][1]);
			}
			path.closePath();
			shapes[i] = path;
		}
		
		//distance contiguity
		boolean[][] contiguity = new boolean[shapes.length][shapes.length];

		for (int i = 0; i < shapes.length; i++) {
			if(i%100==0)System.out.println("..."+i+"/"+shapes.length);
			GeneralPath path = shapes[i];
			contiguity[i][i] = true;

			for (int k = i + 1; k < shapes.length; k++) {
				contiguity[i][k] = false;
				contiguity[k][i] = contiguity[i][k];
				GeneralPath path2 = shapes[k];
				// distance is also the early-exit threshold, so getShortestDistance returns 0 on
				// the first segment pair closer than distance and the test passes. Otherwise it
				// returns the true minimum, which is at least distance and fails the strict
				// comparison. Example: with distance 150000, features 149999 units apart are
				// neighbors and features exactly 150000 apart are not. There is no bounding-box
				// prefilter here.
				if (getShortestDistance(path, path2, distance) < distance) {
					contiguity[i][k] = true;
					contiguity[k][i] = contiguity[i][k];
				}
			}
		}
		processIslands(contiguity, shapes, false);
		return contiguity;
	}
	
	/**
	 * For each unit, ranks every centroid by distance, converted to kilometres by dividing the
	 * coordinate distance by 1000. It then adds neighbors nearest first while the attribute sum,
	 * which starts from the unit's own value, stays below thresholdPopulation. Neighbors whose
	 * attribute is not positive are passed over. The result list holds, in order: the ArrayList[]
	 * of neighbor indices, the double[] kernel sums, the double[] bandwidths and the double[][]
	 * distances.
	 */
	public static ArrayList<Object> determineNeighborhoodBasedOnPopulation(ShapeFile shapefile, float[] attribute, double thresholdPopulation) {
		
		double[][] centroids = getCentroids(shapefile);
    	ArrayList[] pointsInKernel = new ArrayList[centroids.length];
    	double[][] distances = new double[centroids.length][centroids.length];
    	double[] bandwidth = new double[centroids.length];
    	double[] popinkernel = new double[centroids.length];
    	double[] neighSize = new double[centroids.length];
    	
		for (int i=0; i<centroids.length; i++){
    		Point2D pointA = new Point2D.Double(centroids[i][0], centroids[i][1]);
    		SortableDoubleWithID[] dist = new SortableDoubleWithID[centroids.length];
    		
    		for (int j=0; j<centroids.length; j++){	
    			Point2D pointB = new Point2D.Double(centroids[j][0], centroids[j][1]);
    			float distance = (float) (pointA.distance(pointB) / 1000); //kilometers
    			dist[j] = new SortableDoubleWithID(distance, j);
    			distances[i][j] = distance;
    		}
    		Arrays.sort(dist);
    		
    		pointsInKernel[i] = new ArrayList();
    		double popInKrnl = attribute[i];
    		// k starts at 1, skipping the front of the ascending sort, which for a unit with no
    		// coincident centroid is the unit itself at distance 0. Example: own value 40000,
    		// threshold 100000, neighbors at 5, 7 and 12 km with values 30000, 0 and 50000. The
    		// first brings the sum to 70000, the second is skipped, and the third reaches 120000
    		// and stops the loop, giving two neighbors and bandwidth 22.
    		for (int k=1; popInKrnl<thresholdPopulation; k++){
    			if (attribute[dist[k].getId()] > 0) {
    				popInKrnl += attribute[(int)dist[k].getId()];
        			pointsInKernel[i].add((int)dist[k].getId());
        			// The bandwidth ends as the distance of the last neighbor added plus 10 km; it
        			// stays 0 when the unit alone meets the threshold.
        			bandwidth[i] = (float)dist[k].getVal() + 10;
    			}
    		}
    		popinkernel[i]=popInKrnl;
    		neighSize[i]=pointsInKernel[i].size();
    		dist = null;
		}
    		
    	ArrayList<Object> smoothingResult = new ArrayList<Object>();
    	smoothingResult.add(pointsInKernel);
    	smoothingResult.add(popinkernel);
    	smoothingResult.add(bandwidth);
    	smoothingResult.add(distances);

    	return smoothingResult;
	}
	
	/**
	 * Same neighbor search as determineNeighborhoodBasedOnPopulation, with two differences. A
	 * neighbor with a positive value is skipped when it differs from the unit's own value by more
	 * than one standard deviation of all values. k is capped at the number of centroids, so the
	 * loop also ends once every unit has been tried, even if the threshold is never reached.
	 * Neighbors with zero or negative values are always added. The result has the same four slots
	 * and types.
	 */
	public static ArrayList<Object> determineNeighborhoodBasedOnPopulationSimilarity(ShapeFile shapefile, float[] attribute, double thresholdPopulation) {
		
		double[][] centroids = getCentroids(shapefile);
    	ArrayList[] pointsInKernel = new ArrayList[centroids.length];
    	double[][] distances = new double[centroids.length][centroids.length];
    	double[] bandwidth = new double[centroids.length];
    	double[] popinkernel = new double[centroids.length];
    	double[] neighSize = new double[centroids.length];
    	float stdev = MathUtil.getStdDev(attribute);
    	
    	for (int i=0; i<centroids.length; i++){
    		Point2D pointA = new Point2D.Double(centroids[i][0], centroids[i][1]);
    		SortableDoubleWithID[] dist = new SortableDoubleWithID[centroids.length];
    		
    		for (int j=0; j<centroids.length; j++){	
    			Point2D pointB = new Point2D.Double(centroids[j][0], centroids[j][1]);
    			float distance = (float) (pointA.distance(pointB) / 1000); //kilometers
    			dist[j] = new SortableDoubleWithID(distance, j);
    			distances[i][j] = distance;
    		}
    		Arrays.sort(dist);
    		
    		pointsInKernel[i] = new ArrayList();
    		double popInKrnl = attribute[i];
    		for (int k=1; (popInKrnl<thresholdPopulation) && (k < centroids.length); k++){
    			float neighborpop = attribute[dist[k].getId()];
    			// The square root of the square is the absolute difference: values 900 and 500
    			// give 400, so with a standard deviation of 300 that neighbor is skipped.
    			double sqdif = Math.sqrt(Math.pow(neighborpop - attribute[i], 2));
    			if (neighborpop > 0 && sqdif > stdev){
    				continue;
    			}
				popInKrnl += neighborpop;
    			pointsInKernel[i].add((int)dist[k].getId());
    			bandwidth[i] = (float)dist[k].getVal() + 10;
    		}
    		popinkernel[i]=popInKrnl;
    		neighSize[i]=pointsInKernel[i].size();
    		dist = null;
		}
    		
    	ArrayList<Object> smoothingResult = new ArrayList<Object>();
    	smoothingResult.add(pointsInKernel);
    	smoothingResult.add(popinkernel);
    	smoothingResult.add(bandwidth);
    	smoothingResult.add(distances);

    	return smoothingResult;
	}
	
	/**
	 * Array-based variant for arbitrary points. Distances are divided by 1000 as above, but every
	 * neighbor is added regardless of its value. Slots 2 and 3 of the result are float[] and
	 * float[][] rather than the double arrays of the ShapeFile version, so callers must cast
	 * accordingly.
	 */
	public static ArrayList<Object> determineNeighborhoodBasedOnPopulation(double[][] pointArray, double[] attribute, double thresholdPopulation) {

    	ArrayList[] pointsInKernel = new ArrayList[pointArray.length];
    	float[][] distances = new float[pointArray.length][pointArray.length];
    	float[] bandwidth = new float[pointArray.length];
    	double[] popinkernel = new double[pointArray.length];
    	double[] neighSize = new double[pointArray.length];
    	
		for (int i=0; i<pointArray.length; i++){
    		Point2D pointA = new Point2D.Double(pointArray[i][0], pointArray[i][1]);
    		SortableDoubleWithID[] dist = new SortableDoubleWithID[pointArray.length];
    		
    		for (int j=0; j<pointArray.length; j++){	
    			Point2D pointB = new Point2D.Double(pointArray[j][0], pointArray[j][1]);
    			float distance = (float) (pointA.distance(pointB) / 1000); //kilometers
    			dist[j] = new SortableDoubleWithID(distance, j);
    			distances[i][j] = distance;
    		}
    		Arrays.sort(dist);
    		
    		pointsInKernel[i] = new ArrayList();
    		double popInKrnl = attribute[i];
    		for (int k=1; popInKrnl<thresholdPopulation; k++){
    			popInKrnl += attribute[(int)dist[k].getId()];
    			pointsInKernel[i].add((int)dist[k].getId());
    			bandwidth[i] = (float)dist[k].getVal() + 10;
    		}
    		popinkernel[i]=popInKrnl;
    		neighSize[i]=pointsInKernel[i].size();
    		dist = null;
		}
    		
    	ArrayList<Object> smoothingResult = new ArrayList<Object>();
    	smoothingResult.add(pointsInKernel);
    	smoothingResult.add(popinkernel);
    	smoothingResult.add(bandwidth);
    	smoothingResult.add(distances);

    	return smoothingResult;
	}
	
	/**
	 * Grows a circle around each centroid instead of ranking distances. The radius starts at 10000
	 * coordinate units and grows by 10000 each round until the values of the other units whose
	 * centroids fall inside reach thresholdPopulation. The unit's own value only decides whether
	 * the search runs at all; inside the loop the sum is reset and counts other units only. The
	 * result list holds only the neighbor lists and the sums.
	 */
	public static ArrayList<Object> determineNeighborhoodBasedOnPopulationUsingBuffer(ShapeFile shapefile, float[] attribute, double thresholdPopulation) {
		double[][] centroids = getCentroids(shapefile);
		double bandwidth = 10000;
    	ArrayList[] pointsInKernel = new ArrayList[centroids.length];
    	double[] dist = new double[centroids.length];
    	double[] popinkernel = new double[centroids.length];
    	double[] neighSize = new double[centroids.length];
    	
    	for (int i=0; i<centroids.length; i++){
    		double x = centroids[i][0];
    		double y = centroids[i][1];
    		pointsInKernel[i] = new ArrayList();
    		
    		double upperLeftX = x - bandwidth;
    		double upperLeftY = y - bandwidth;
    		double width = bandwidth * 2;
    		double height = bandwidth * 2;
    		
    		double popInKrnl = attribute[i];
    		while (popInKrnl<thresholdPopulation) {
    			// An Ellipse2D with equal width and height placed at (x-r, y-r) is a circle of
    			// radius r centered on the centroid, and Shape.contains tests each other centroid
    			// against it.
    			Shape kernel = new Ellipse2D.Double(upperLeftX, upperLeftY, width, height);
        		popInKrnl = 0;
        		
	    		//create a kernel using the circles
	    		for (int j=0; j<centroids.length; j++){	
	    			if ( i == j ) { continue;}
	    			Point2D point = new Point2D.Double(centroids[j][0], centroids[j][1]);
	    			if (kernel.contains(point)){
	    				popInKrnl += attribute[j];
	    				pointsInKernel[i].add(j);
	    			}
	    		}
	    		
	    		// A failed round clears its members and widens the frame by one bandwidth on every
	    		// side, so the radius goes 10000, 20000, 30000 and so on. The next round recounts
	    		// from scratch.
	    		if (popInKrnl < thresholdPopulation) {
	    			pointsInKernel[i].clear();
	    			upperLeftX = upperLeftX - bandwidth;
	    			upperLeftY = upperLeftY - bandwidth;
	    			width += (bandwidth * 2);
	    			height += (bandwidth * 2);
	    		}
    		}
    		dist[i] = width / 2;

    		popinkernel[i] = popInKrnl;
    		neighSize[i] = pointsInKernel[i].size();
    	}
    		
    	ArrayList<Object> smoothingResult = new ArrayList<Object>();
    	smoothingResult.add(pointsInKernel);
    	smoothingResult.add(popinkernel);
    	
    	return smoothingResult;
	}
	
	/**
	 * Fixed-radius variant: every other unit whose centroid lies strictly closer than
	 * fixedBandwidth kilometres (coordinate distance divided by 1000) is a neighbor, and the
	 * kernel sum includes the unit's own value. The slots hold the neighbor lists, the double[]
	 * sums, a float[] filled with fixedBandwidth, and the float[][] distances, whose diagonal
	 * stays 0.
	 */
	public static ArrayList<Object> determineNeighborhoodBasedOnDistance(ShapeFile shapefile, float[] attribute, double fixedBandwidth) {
		double[][] centroids = getCentroids(shapefile);
    	ArrayList[] pointsInKernel = new ArrayList[centroids.length];
    	float[][] distances = new float[centroids.length][centroids.length];
    	float[] bandwidth = new float[centroids.length];
    	double[] popinkernel = new double[centroids.length];
    	
    	for (int i=0; i<centroids.length; i++){
    		Point2D pointA = new Point2D.Double(centroids[i][0], centroids[i][1]);
    		
    		pointsInKernel[i] = new ArrayList();
    		double popInKrnl = attribute[i];
    		bandwidth[i] = (float)fixedBandwidth;
    		
    		for (int j=0; j<centroids.length; j++){
    			if (i==j) continue;

    			Point2D pointB = new Point2D.Double(centroids[j][0], centroids[j][1]);
    			float distance = (float) (pointA.distance(pointB) / 1000); //kilometers
    			distances[i][j] = distance;

    			if (distance < fixedBandwidth){
    				popInKrnl += attribute[j];
    				pointsInKernel[i].add((int)j);
    			}
    		}
    		popinkernel[i]=popInKrnl;
    	}
    		
    	ArrayList<Object> smoothingResult = new ArrayList<Object>();
    	smoothingResult.add(pointsInKernel);
    	smoothingResult.add(popinkernel);
    	smoothingResult.add(bandwidth);
    	smoothingResult.add(distances);

    	return smoothingResult;
	}
	
	/**
	 * Reads the attribute from column 1 of the CSV that shares the shapefile's basename. It runs
	 * the population search ten times with thresholds 100000, 200000 and so on up to 1000000,
	 * collecting one value per run into a one-column CSV.
	 */
	private void testdetermineNeighborhoodBasedOnPopulation() {
		ShapeFile shp = null;
    	String shapefilename = "\\migrationdata\\TransformedToList\\continental_cnty_simplified.shp";
    	
    	try {
			shp = new ShapeFile(shapefilename);
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		
		// The CSV name comes from dropping the last three characters, the shp extension, and
		// appending csv.
		String fileShpCSVName = shapefilename.substring(0, shapefilename.length() - 3) + "csv";
		File fileShpCSV = new File(fileShpCSVName);
		System.out.println("Shape attributes(Population): " + fileShpCSV.getName());

		ReadCSVFile shpCSV = new ReadCSVFile(fileShpCSV, true);

		int rowCnt = shpCSV.rowCount; 
		float[] attribute = new float[rowCnt];
		for (int i=0; i< rowCnt; i++) {
			attribute[i] = Float.parseFloat(shpCSV.values[i][1]);
		}
		double[] deviation = new double[10];
		double thresholdPopulation = 100000;
		for (int i=0; i<10; i++){
			ArrayList<Object> neighborhood = determineNeighborhoodBasedOnPopulation(shp,attribute,thresholdPopulation);
			deviation[i] = (Double)neighborhood.get(5);
			thresholdPopulation = thresholdPopulation+100000;
		}
		
		//write to csv file
		double[][] output = new double[deviation.length][1];
		for(int m=0; m < deviation.length; m++){
			output[m][0] = deviation[m];
		}
		String[] colnames = {"deviation"};
		String filename = "\\deviations.csv";
		ReadCSVFile.writeToCSV(colnames, null, output, filename);
	}
	
	/**
	 * Runs the fixed-bandwidth search with 100 km on column 2 of the companion CSV and writes, per
	 * unit, the neighbor count and the kernel sum.
	 */
	private void testdetermineNeighborhoodBasedOnDistance() {
		ShapeFile shp = null;
    	String shapefilename = "\\migrationdata\\TransformedToList\\continental_cnty_simplified.shp";
    	
    	try {
			shp = new ShapeFile(shapefilename);
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		
		String fileShpCSVName = shapefilename.substring(0, shapefilename.length() - 3) + "csv";
		File fileShpCSV = new File(fileShpCSVName);
		System.out.println("Shape attributes(Population): " + fileShpCSV.getName());

		ReadCSVFile shpCSV = new ReadCSVFile(fileShpCSV, true);

		int rowCnt = shpCSV.rowCount; 
		float[] attribute = new float[rowCnt];
		
		for (int i=0; i< rowCnt; i++) {
			attribute[i] = Float.parseFloat(shpCSV.values[i][2]);
		}
		
		
		double fixedBandwidth = 100;
		ArrayList<Object> neighborhood = determineNeighborhoodBasedOnDistance(shp, attribute, fixedBandwidth);
		ArrayList[] pointsInKernel = (ArrayList[])neighborhood.get(0);
		double[] neighPop = (double[]) neighborhood.get(1);
		
		//write to csv file
		
		double[][] output = new double[rowCnt][2];
		for(int m=0; m < rowCnt; m++){
			output[m][0] = pointsInKernel[m].size();
			output[m][1] = neighPop[m];
		}
		
		String[] colnames = {"nSize", "nPop"};
		String filename = "\\fixedbandwidth.csv";
		ReadCSVFile.writeToCSV(colnames, null, output, filename);
	}

	/**
	 * Builds distance contiguity with a 150000-unit threshold and writes it as id pairs next to
	 * the shapefile, with .shp replaced by .ctg in the name.
	 */
	private static void testContiguityMatrixDistance() {
		ShapeFile shp = null;
		String filename = "C:\\analyst\\java\\project\\data\\migration2009\\census2010_counties_projected_simplified100m.shp";
		
		try {
			shp = new ShapeFile(filename);
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}

		int featureCnt = shp.getData().size();
		boolean[][] tempCtg = new boolean[featureCnt][featureCnt];
		tempCtg = createContiguityMatrixDistance(shp, 150000);
		
		//writing weights to file
		filename = filename.replace(".shp", ".ctg");
		writeCCMatrixToFile(tempCtg, null, filename); 
	}

	/**
	 * Writes the matrix as an edge list: a header row id1,id2, then one row per true cell in
	 * row-major order. Both directions of each pair are listed, and every diagonal cell is listed.
	 * Rows are collected in a buffer of cc.length*10000 rows, so the header plus all listed pairs
	 * must fit in that many rows. Only the first count rows are passed to writeToCSV.
	 */
	public static void writeCCMatrixToFile(boolean[][] cc, String[] featurenames, String filename) {	
		//write matrix to file
		String[][] cclist = new String[(int)(cc.length * 10000)][2]; 
		int count = 0;
		cclist[count][0] = "id1";
		cclist[count][1] = "id2";
		count++;
		
		for (int i=0; i<cc.length; i++){
			for (int k=0; k<cc[0].length; k++){
				if (cc[i][k]|| (i==k)) {
					cclist[count][0] = ""+i;
					cclist[count][1] = ""+k;
					count++;
				}
			}	
		}
		
		String[][] cclistcopy = new String[count][5];
		// arraycopy copies row references, so each output row is the two-element array from
		// cclist, and the five-element rows allocated above are replaced.
		System.arraycopy(cclist, 0, cclistcopy, 0, count);

		ReadCSVFile.writeToCSV(null, null, cclistcopy, filename);
	}
	
	//Finds the components of the contiguity graph and bridges them when shapes are given
	public static void processIslands(boolean[][] contiguity, Shape[] shapes, boolean printDetails){
		// Finds the connected components of the contiguity graph. When shapes is not null, it
		// joins them in place by setting contiguity true for one feature pair per
		// minimum-spanning-tree edge between components, which is k-1 links for k components.
		// Without shapes, a disconnected graph only triggers a dialog. The matrix must be square
		// with at least one row, since the traversal starts at feature 0.
		int i, k;
		
		// For every polyon i, store all contiguous polygons k>i
		// in the vectors nodeNeighbors so that
		// nodeNeighbors[i] contains all neighbors of polygon i
		Vector[] nodeNeighbors;
		nodeNeighbors = new Vector[contiguity.length];
		for (i = 0; i < contiguity.length; i++) // for every node
			for (k = i + 1; k < contiguity[0].length; k++)
				// for every other node
				if (contiguity[i][k]) { // k and i are contiguous!
					if (nodeNeighbors[i] == null)
						nodeNeighbors[i] = new Vector(10);
					if (nodeNeighbors[k] == null)
						nodeNeighbors[k] = new Vector(10);

					// Storing the k-i or i-k neighbors is by design
					// as both directions will be checked by traceSubGraph().
					nodeNeighbors[i].add(new Integer(k));
					nodeNeighbors[k].add(new Integer(i));
				}
		
		// Determine components of the contiguity graph

		// visited nodes indicated by values below
		int nullValue = -1; // not visited
		// flags ends holding each feature's component number, with 0 for the component of feature
		// 0; no -1 survives the loop below.
		int[] flags = new int[contiguity.length];
		for (i = 0; i < flags.length; i++)
			flags[i] = nullValue;

		int flagValue = 0;
		int seed = 0;
		// Each pass labels one whole component, then the lowest unlabeled index seeds the next.
		// flagValue rises after every pass, so at exit it equals the number of components.
		// Example: features 0 and 1 linked and feature 2 isolated give labels 0,0,1 and flagValue
		// 2.
		do {
			traceSubGraph(seed, nodeNeighbors, nullValue, flagValue, flags);
			seed = -1;
			for (i = 0; i < flags.length; i++)
				if (flags[i] == nullValue) { // grab new seed
					seed = i;
					break;
				}
			flagValue++;
		} while (seed != -1);
		
		System.out.println("The contiguity graph has " + flagValue + " component(s).");

		// report results in details
		if (printDetails){
			if (flagValue > 1) { 
				for (i = 0; i < flagValue; i++) {
					System.out
							.println("\nItems in component " + (i + 1));
					for (k = 0; k < flags.length; k++)
						if (flags[k] == i)
							System.out.println("\t" + k);
				}
			}
		}
		
		//connect the components with minimum number of forced connections
		if (flagValue > 1 && shapes != null) {
			System.out.println("....bridging the " + flagValue + " component(s) with " + (flagValue - 1) + " forced connections.");
			
			GenericMST mst = new GenericMST();
			 
			int count = 0;
			//determining maximum number of edges based on the components
			for(i = 0; i < flags.length; i++){
				for(k = i + 1; k < flags.length; k++){ 
					if(flags[i] != flags[k])
						count++;
				}
			}
			
			// One SimplePoint per component serves as an MST vertex whose id is the component
			// number.
			SimplePoint[] points = new SimplePoint[flagValue];
			for(int p=0; p<points.length; p++){
				points[p] = new SimplePoint(p, -1, -1);
			}
			
			count = 0;
			
			// distmatrix[a][b] will hold the smallest feature-to-feature distance between
			// components a and b. origIDmatrix[a][b] holds the feature in component b that
			// achieves it, so origIDmatrix[a][b] and origIDmatrix[b][a] together name the closest
			// pair. Cells start at Integer.MAX_VALUE as an unreached distance.
			float[][] distmatrix = new float[points.length][points.length];
			int[][] origIDmatrix = new int[points.length][points.length];
			for(i = 0; i < points.length; i++){
				Arrays.fill(distmatrix[i], Integer.MAX_VALUE);
			}
			
			for(i = 0; i < flags.length; i++){
				for(k = i + 1; k < flags.length; k++){ 
					// The box gap never exceeds the real distance, so the exact segment search
					// runs only for pairs in different components that could still beat the
					// current best for their component pair.
					double temp = getBoundingBoxDistance(shapes[i].getBounds2D(), shapes[k].getBounds2D());
					if(flags[i] != flags[k] && distmatrix[flags[i]][flags[k]] > temp) {
						// A threshold of 0 disables the early exit, so this is the exact minimum
						// distance between the two shapes' edges.
						temp = getShortestDistance(shapes[i], shapes[k], 0);
						if(distmatrix[flags[i]][flags[k]] > temp){
							distmatrix[flags[i]][flags[k]] = (float)temp;
							distmatrix[flags[k]][flags[i]] = (float)temp;
							origIDmatrix[flags[k]][flags[i]] = i;
							origIDmatrix[flags[i]][flags[k]] = k;
						}
					}
				}
			}
			
			// A complete graph on k components has k(k-1)/2 edges; 4 components give 6 candidate
			// edges. The array index count++ is evaluated before the constructor arguments, so
			// edge ids run from 1.
			SimpleEdge[] edges = new SimpleEdge[distmatrix.length * (distmatrix.length - 1)/2];
			count = 0;
			for(i = 0; i < distmatrix.length; i++){
				for(k = i + 1; k < distmatrix.length; k++){ 
					edges[count++] = new SimpleEdge(count, points[i], points[k], distmatrix[i][k], distmatrix);
				}
			}
			  
			// Edges are sorted by their own ordering before being handed to GenericMST together
			// with the vertex count.
			Arrays.sort(edges);
			mst.setEdges(edges, points.length);
			GenericEdge[] mstEdges = mst.getMSTEdges();
			
			// Each MST edge joins components x and y; the stored features a, in y, and b, in x,
			// are linked in both directions.
			for(i=0; i<mstEdges.length; i++){
				int x = mstEdges[i].getOrg().getId();
				int y = mstEdges[i].getDest().getId();
				int a = origIDmatrix[x][y];
				int b = origIDmatrix[y][x];
				
				System.out.println("\t connecting " + a + " and " + b);
				
				contiguity[a][b] = true;
				contiguity[b][a] = true;
			}
			
		} else if (flagValue > 1) {
			JOptionPane.showMessageDialog(null,
					"Your contiguity graph is NOT connected and has "
							+ flagValue + " component(s).");
		}
	}
	
	/**
	 * Counts the connected components of rook contiguity, built with the same bounding-box and
	 * shareCommonSegment test as createContiguityMatrixRook, without adding any links. Every shape
	 * must be a GeneralPath because of the casts. The listing and dialog appear only when
	 * printDetails is true and there is more than one component.
	 */
	public static int countComponents(Shape[] shapes, boolean printDetails){
		int i, k;
		boolean[][] contiguity = new boolean[shapes.length][shapes.length];
		for (i = 0; i < shapes.length; i++) {
			GeneralPath path = (GeneralPath) shapes[i];
			contiguity[i][i] = true;

			for (k = i + 1; k < shapes.length; k++) {
				contiguity[i][k] = false;
				contiguity[k][i] = contiguity[i][k];
				GeneralPath path2 = (GeneralPath) shapes[k];
				if (intersect(path.getBounds2D(), path2.getBounds2D())
						&& shareCommonSegment(path, path2)) {
					contiguity[i][k] = true;
					contiguity[k][i] = contiguity[i][k];
				}
			}
		}
		// For every polyon i, store all contiguous polygons k>i
		// in the vectors nodeNeighbors so that
		// nodeNeighbors[i] contains all neighbors of polygon i
		Vector[] nodeNeighbors;
		nodeNeighbors = new Vector[contiguity.length];
		for (i = 0; i < contiguity.length; i++) // for every node
			for (k = i + 1; k < contiguity[0].length; k++)
				// for every other node
				if (contiguity[i][k]) { // k and i are contiguous!
					if (nodeNeighbors[i] == null)
						nodeNeighbors[i] = new Vector(10);
					if (nodeNeighbors[k] == null)
						nodeNeighbors[k] = new Vector(10);

					// Storing the k-i or i-k neighbors is by design
					// as both directions will be checked by traceSubGraph().
					nodeNeighbors[i].add(new Integer(k));
					nodeNeighbors[k].add(new Integer(i));
				}
		
		// Determine components of the contiguity graph

		// visited nodes indicated by values below
		int nullValue = -1; // not visited
		int[] flags = new int[contiguity.length];
		for (i = 0; i < flags.length; i++)
			flags[i] = nullValue;

		int flagValue = 0;
		int seed = 0;
		do {
			traceSubGraph(seed, nodeNeighbors, nullValue, flagValue, flags);
			seed = -1;
			for (i = 0; i < flags.length; i++)
				if (flags[i] == nullValue) { // grab new seed
					seed = i;
					break;
				}
			flagValue++;
		} while (seed != -1);
		System.out.println("The contiguity graph has " + flagValue + " component(s).");

		// printing the results
		if (printDetails && flagValue > 1) 
			for (i = 0; i < flagValue; i++) {
				System.out
						.println("\nItems in component " + (i + 1));
				for (k = 0; k < flags.length; k++)
					if (flags[k] == i)
						System.out.println("\t" + k);
			}
		if (flagValue > 1 && printDetails) 
			JOptionPane.showMessageDialog(null,
					"Your contiguity graph is NOT connected and has "
							+ flagValue + " component(s).");
		
		return flagValue;
	}
	
	/**
	 * Counts the components of a graph given directly as adjacency lists; a null entry marks a
	 * node with no neighbors. traceSubGraph follows only listed entries, so each link should
	 * appear in both endpoints' lists, as processIslands builds them. Otherwise a component
	 * reached only through reverse links may be split and counted more than once. Needs at least
	 * one node.
	 */
	public static int countComponents(Vector[] nodeNeighbors, boolean printDetails){
		int i, k;
		
		// Determine components of the contiguity graph

		// visited nodes indicated by values below
		int nullValue = -1; // not visited
		int[] flags = new int[nodeNeighbors.length];
		for (i = 0; i < flags.length; i++)
			flags[i] = nullValue;

		int flagValue = 0;
		int seed = 0;
		do {
			traceSubGraph(seed, nodeNeighbors, nullValue, flagValue, flags);
			seed = -1;
			for (i = 0; i < flags.length; i++)
				if (flags[i] == nullValue) { // grab new seed
					seed = i;
					break;
				}
			flagValue++;
		} while (seed != -1);
		System.out.println("The contiguity graph has " + flagValue + " component(s).");

		// printing the results
		if (printDetails && flagValue > 1) 
			for (i = 0; i < flagValue; i++) {
				System.out
						.println("\nItems in component " + (i + 1));
				for (k = 0; k < flags.length; k++)
					if (flags[k] == i)
						System.out.println("\t" + k);
			}
		if (flagValue > 1 && printDetails) 
			JOptionPane.showMessageDialog(null,
					"Your contiguity graph is NOT connected and has "
							+ flagValue + " component(s).");
		
		return flagValue;
	}
	
	/**
	 * Depth-first labeling: marks root with flagValue, then recurses into each neighbor still at
	 * nullValue. Marking before descending stops cycles from revisiting nodes. Recursion depth
	 * grows with the length of the path explored, which can reach the component size.
	 */
	private static void traceSubGraph(int root, Vector[] nodeNeighbors,
			int nullValue, int flagValue, int[] flagResult) {
		int i, neighbor, nn = -1;

		flagResult[root] = flagValue;
		// if implementing a non-recursive trace better make note
		// here of initial root.

		if (nodeNeighbors[root] == null || (nn = nodeNeighbors[root].size()) == 0)
			return;
		for (i = 0; i < nn; i++) {
			neighbor = ((Integer) nodeNeighbors[root].elementAt(i)).intValue();
			if (flagResult[neighbor] == nullValue)
				// unvisited
				traceSubGraph(neighbor, nodeNeighbors, nullValue, flagValue, flagResult);
		}
	}
	
	/**
	 * Handles polygon layers only (type 5, otherwise null). All vertices of a record, across every
	 * part, go to calcCenterSingle as one sequence, so a multi-part record is treated as a single
	 * ring.
	 */
	public static double[][] getCentroids(ShapeFile shp) {
		
		int type = shp.getFileHeader().getShapeType(); // The shape type of
		// the shape file

		if (type != 5)
			return null;

		Vector vector = shp.getData();
		double[][] centroidMulti=new double[vector.size()][2];
		
		for (int u = 0; u < vector.size(); u++) {
			ShapeFileRecordPolygon polygonParts = (ShapeFileRecordPolygon) vector.elementAt(u); // Get the polygon record.
			double[][] points = polygonParts.getPoints();
			centroidMulti[u]=calcCenterSingle(points);
		}
		return centroidMulti;
	}
	
	/**
	 * Counts segments in a first pass to size the array, then takes the first coordinate pair of
	 * each segment. A SEG_CLOSE writes no coordinates, so vals still holds the previous point, and
	 * that repeated vertex adds nothing to the centroid sums. Curve segments contribute only their
	 * first control point, and all subpaths are joined into one vertex sequence.
	 */
	public static double[][] getPolygonCentroids(Shape[] shp) {
		double[][] centroidMulti=new double[shp.length][2];
		
		for (int i = 0; i < shp.length; i++) {
			PathIterator pi = shp[i].getPathIterator(null);
			float[] vals = new float[6];

			int cnt = 0;
			while(!pi.isDone()){
				cnt++;
				pi.next();
			}
			pi = shp[i].getPathIterator(null);
			
			double[][] pts = new double[cnt][2];
			
			for(int k=0;k<cnt;k++){
				pi.currentSegment(vals);
				pts[k][0] = vals[0];
				pts[k][1] = vals[1];
				pi.next();
			}
			centroidMulti[i]=calcCenterSingle(pts);
		}
		return centroidMulti;
	}
	
	/**
	 * Uses the JTS centroid of each LiteShape geometry, which accounts for holes and parts; every
	 * shape must be a LiteShape.
	 */
	public static double[][] getLiteShapeCentroids(Shape[] shp) {
		double[][] centroidMulti=new double[shp.length][2];
		
		for (int i = 0; i < shp.length; i++) {
			Geometry geom = ((LiteShape)shp[i]).getGeometry();
			
			centroidMulti[i][0] = geom.getCentroid().getX();
			centroidMulti[i][1] = geom.getCentroid().getY();
		}
		return centroidMulti;
	}
	
	/**
	 * Computes the area-weighted centroid by the shoelace formula. Each edge from the previous
	 * point to the current one adds a = prevX*Y - X*prevY to the area, and (prevX+X)*a and
	 * (prevY+Y)*a to the moment sums; then Cx = sum/(6A). SEG_MOVETO and SEG_CLOSE add nothing, so
	 * a ring's closing edge counts only when its last point repeats the first. Example: unit
	 * square (0,0),(1,0),(1,1),(0,1),(0,0) gives A = 1 and centroid (0.5, 0.5).
	 */
	public static double[] getPolygonCentroid(Shape shp) {
		double Cx = 0;
		double Cy = 0;
		double A = 0;	//area

		PathIterator pi = shp.getPathIterator(null);
		float[] vals = new float[6];

		pi = shp.getPathIterator(null);
		pi.currentSegment(vals);
		float prevX = vals[0];
		float prevY = vals[1];

		while(!pi.isDone()){
			int type = pi.currentSegment(vals);  //For detecting multi-part polygons
			float X = vals[0];
			float Y = vals[1];

			// Segment type codes are the PathIterator constants: 0 move, 1 line, 2 quadratic, 3
			// cubic, 4 close. Curves are treated as straight runs through their control points.
			if(type == 1){
				double a = ((double)prevX*Y) - ((double)X*prevY);
				Cx += (prevX+X)*a;
				Cy += (prevY+Y)*a;
				A += a;
			}else if(type == 2){ //for Two_Curve Type
				//first line segment
				double a = (prevX*Y) - (X*prevY);
				Cx += (prevX+X)*a;
				Cy += (prevY+Y)*a;
				A += a;

				prevX = X;
				prevY = Y;
				X = vals[2];
				Y = vals[3];
				//second line segment
				a = (prevX*Y) - (X*prevY);
				Cx += (prevX+X)*a;
				Cy += (prevY+Y)*a;
				A += a;
			}else if(type == 3){ //for Three_Curve
				//first line segment
				double a = (prevX*Y) - (X*prevY);
				Cx += (prevX+X)*a;
				Cy += (prevY+Y)*a;
				A += a;

				prevX = X;
				prevY = Y;
				X = vals[2];
				Y = vals[3];
				//second line segment
				a = (prevX*Y) - (X*prevY);
				Cx += (prevX+X)*a;
				Cy += (prevY+Y)*a;
				A += a;

				prevX = X;
				prevY = Y;
				X = vals[4];
				Y = vals[5];
				//Third line segment
				a = (prevX*Y) - (X*prevY);
				Cx += (prevX+X)*a;
				Cy += (prevY+Y)*a;
				A += a;
			}
			prevX = X;
			prevY = Y;
			pi.next();
		}

		// Orientation cancels here: clockwise rings make both A and the sums negative, so the
		// ratio is unchanged. A zero-area shape divides by zero and yields non-finite values.
		A /= 2;
		Cx /= (6*A);
		Cy /= (6*A);

		return new double[]{Cx,Cy};
	}
	
	/**
	 * Uses the same edge walk as getPolygonCentroid but accumulates only the cross-product terms.
	 * The result is signed, so a hole wound opposite to its outer ring reduces it.
	 */
	public static double getPolygonArea(Shape shp) {
		 
		double A = 0;	//area
		
		PathIterator pi = shp.getPathIterator(null);
		float[] vals = new float[6];
		
		pi = shp.getPathIterator(null);
		pi.currentSegment(vals);
		float prevX = vals[0];
		float prevY = vals[1];

		while(!pi.isDone()){
			int type = pi.currentSegment (vals);  //For detecting multi-part polygons
			float X = vals[0];
			float Y = vals[1];
 
			if(type == 1){
				// The products are computed in double. The result is signed:
				// counter-clockwise rings give a positive value and clockwise rings a negative
				// one.
				A += ((double)prevX*Y) - ((double)X*prevY);
			}else if(type == 2){ //for Two_Curve Type
				//first line segment
				A += (double)((prevX*Y) - (X*prevY));
 
				prevX = X;
				prevY = Y;
				X = vals[2];
				Y = vals[3];
				//second line segment
				A +=  (double)((prevX*Y) - (X*prevY));
			}else if(type == 3){ //for Three_Curve
				//first line segment
				A += (double)((prevX*Y) - (X*prevY));
 
				prevX = X;
				prevY = Y;
				X = vals[2];
				Y = vals[3];
				//second line segment
				A += (double)((prevX*Y) - (X*prevY));
				
				prevX = X;
				prevY = Y;
				X = vals[4];
				Y = vals[5];
				//Third line segment
				A +=  (double)((prevX*Y) - (X*prevY));
			}
			prevX = X;
			prevY = Y;
			pi.next();
		}
 
		// Example: triangle (0,0),(4,0),(0,3),(0,0) traversed counterclockwise gives terms 0, 12
		// and 0, so A = 6.
		A /= 2;
		 
		return A;
	}

	/**
	 * Sums straight distances between consecutive path points. A move starts a new part without
	 * adding length, so gaps between parts are not counted. A curve segment contributes only the
	 * chord to its first control point. A null shape gives 0.
	 */
	public static double getPolyLineLength(Shape shp) {
		// length
		double length = 0;
		if (shp == null)
			return length;
		
		PathIterator pi = shp.getPathIterator(null);
		float[] vals = new float[6];

		pi = shp.getPathIterator(null);
		pi.currentSegment(vals);
		float prevX = vals[0];
		float prevY = vals[1];

		while (!pi.isDone()) {
			int type = pi.currentSegment(vals); // For detecting multi-part polygons
			float X = vals[0];
			float Y = vals[1];
			boolean b = (type == 1) | (type == 2) | (type == 3);
			if (b) {
				length += MathUtil.getEuclideanDistance(new float[] {prevX, prevY}, new float[] {X, Y});
			}
			prevX = X;
			prevY = Y;
			pi.next();
		}

		return length;
	}
	
	/**
	 * Same two-pass vertex extraction as getPolygonCentroids, for Area objects; an Area with
	 * several rings is passed to calcCenterSingle as one joined sequence.
	 */
	public static double[][] getCentroids(Area[] shapes){
		double[][] centroidMulti=new double[shapes.length][2];
		for (int i = 0; i < shapes.length; i++) {
			PathIterator pi = shapes[i].getPathIterator(new AffineTransform());
			float[] vals = new float[6];

			int cnt = 0;
			while(!pi.isDone()){
				cnt++;
				pi.next();
			}
			pi = shapes[i].getPathIterator(new AffineTransform());
			double[][] pts = new double[cnt][2];

			for (int k = 0; k < cnt; k++) {
				pi.currentSegment(vals);
				pts[k][0] = vals[0];
				pts[k][1] = vals[1];
				pi.next();
			}
			centroidMulti[i]=calcCenterSingle(pts);
		}
		return centroidMulti;
	}
	
	/**
	 * Identical to the Area overload but accepts any Shape.
	 */
	public static double[][] getCentroids(Shape[] shapes){
		double[][] centroidMulti=new double[shapes.length][2];
		for (int i = 0; i < shapes.length; i++) {
			PathIterator pi = shapes[i].getPathIterator(new AffineTransform());
			float[] vals = new float[6];

			int cnt = 0;
			while(!pi.isDone()){
				cnt++;
				pi.next();
			}
			pi = shapes[i].getPathIterator(new AffineTransform());
			double[][] pts = new double[cnt][2];

			for (int k = 0; k < cnt; k++) {
				pi.currentSegment(vals);
				pts[k][0] = vals[0];
				pts[k][1] = vals[1];
				pi.next();
			}
			centroidMulti[i]=calcCenterSingle(pts);
		}
		return centroidMulti;
	}

	/**
	 * calculate the centroid of a polygon given by its vertices
	 * 
	 * @param tempPts the polygon vertices
	 * @return the x and y of the centroid
	 */
	private static double[] calcCenterSingle(double[][] tempPts) {	
		// One extra slot repeats the first vertex so the loops below include the closing edge; an
		// input that already repeats its first vertex just gains a zero-length edge. An empty
		// input throws on tempPts[0].
		double[][] points = new double[tempPts.length+1][2];
		double[] centroid = new double[2];
		for (int i = 0; i < tempPts.length; i++) {
			points[i] = tempPts[i];
		}
		
		points[tempPts.length] = tempPts[0];
		// calculate the signed area
		double area = 0;
		for (int i = 0; i < points.length - 1; i++) {
			int j = i + 1;
			area += points[i][0] * points[j][1];
			area -= points[i][1] * points[j][0];
		}

		area /= 2;

		double cx = 0;
		double cy = 0;
		double factor = 0;
		for (int i = 0; i < points.length - 1; i++) {
			int j = i + 1;
			factor = points[i][0] * points[j][1] - points[j][0] * points[i][1];
			cx += (points[i][0] + points[j][0]) * factor;
			cy += (points[i][1] + points[j][1]) * factor;

		}

		// Both sums carry the sign of the area, so orientation cancels. Example: triangle
		// (0,0),(3,0),(0,3) gives area 4.5, sums of 27 each, 6A = 27 and centroid (1,1).
		area = area * 6;
		factor = 1 / area;
		cx = cx * factor;
		cy = cy * factor;

		centroid[0] = cx;
		centroid[1] = cy;
		
		return centroid;
	}
	
	///////////// Sub Process Shapes
	public static Area[] refineShapes(Shape[] rawShapes){
		// Wraps each shape in a java.awt.geom.Area, which treats open subpaths as closed, then
		// keeps only one ring per shape through refineAreas.
		Area[] rawAreas = new Area[rawShapes.length];
		Area[] refinedAreas = new Area[rawShapes.length];
		for(int i=0; i<rawShapes.length; i++){
			rawAreas[i] = new Area(rawShapes[i]);
		}
		
		refinedAreas = refineAreas(rawAreas);
		return refinedAreas;
	}
	
	/**
	 * collapse the degenerate area, e.g., with an inner ring
	 */
	public static Area[] refineAreas(Area[] rawAreas){
		Area[] refinedAreas = new Area[rawAreas.length];
		for(int i=0; i<rawAreas.length; i++){
			PathIterator pi = rawAreas[i].getPathIterator(new AffineTransform());
			float[] vals = new float[6];
			int type = 0;
			int pathCnt = 0;
			int allPtsN = 0;
			// The first pass counts subpaths by their SEG_MOVETO and counts all segments; an Area
			// with a single subpath is kept unchanged.
			while(!pi.isDone()){
				type = pi.currentSegment (vals);  //For detecting multi-part polygons
				if(type == 0){
					pathCnt++;
				}
				allPtsN++;
				pi.next();
			}
			
			if(pathCnt == 1){
				refinedAreas[i] = rawAreas[i];
				continue;
			}

			int[] segPtsCnt = new int[pathCnt];
			int[] segStartPtID = new int[pathCnt];

			int ptCounter = 0;
			int segCnt = 0;
			int maxSegPts = 0;
			int maxSegID = 0;
			float[][] allPts = new float[allPtsN][2];
			
			pi = rawAreas[i].getPathIterator(new AffineTransform());
			
			// The second pass records each segment's first coordinate pair, where each subpath
			// starts, and how many segments it has, counting its SEG_MOVETO and SEG_CLOSE. When a
			// subpath closes, it becomes the candidate if it has more segments than any subpath
			// before it.
			while(!pi.isDone()){
				type = pi.currentSegment (vals);  //For detecting multi-part polygons

				allPts[ptCounter][0] = vals[0];
				allPts[ptCounter][1] = vals[1];
				
				segPtsCnt[segCnt]++;
				if(type == 0){
					segStartPtID[segCnt] = ptCounter;
				}else if(type == 4){
					if(segPtsCnt[segCnt] > maxSegPts){
						maxSegPts = segPtsCnt[segCnt];
						maxSegID = segCnt;
					}
					segCnt++;
				}
				ptCounter++;
				pi.next();
			}
			
			// Only the subpath with the most segments survives, chosen by segment count, not by
			// area. Example: subpaths of 7 and 5 segments keep the first, and on a tie the earlier
			// one stays because the comparison is strict. The copied points run through the close
			// entry, whose unchanged coordinates repeat the last vertex, and the new Area closes
			// the ring.
			GeneralPath path = new GeneralPath();
			path.moveTo(allPts[segStartPtID[maxSegID]][0], allPts[segStartPtID[maxSegID]][1]);
			for(int j=segStartPtID[maxSegID]+1; j< segStartPtID[maxSegID]+maxSegPts; j++){
				path.lineTo(allPts[j][0], allPts[j][1]);
			}
			refinedAreas[i] = new Area(path);
		}
		return refinedAreas;
	}
	
	//Test the shortest distance between two polygons
	private static double getShortestDistance(Shape path1, Shape path2, double threshold){
		// Finds the minimum distance between the straight edges of two shapes by comparing every
		// SEG_LINETO of path1 with every SEG_LINETO of path2, so the cost is the product of their
		// edge counts. Each edge starts at the previous segment's end point, which a SEG_MOVETO
		// sets. It returns 0 as soon as a pair comes closer than threshold; a threshold of 0 never
		// triggers that. If either shape has no line edges, the result stays Integer.MAX_VALUE.
		PathIterator pi = path1.getPathIterator(new AffineTransform());
		PathIterator pi2 = path2.getPathIterator(new AffineTransform());
		double dist = Integer.MAX_VALUE;
		
		float[] vals = new float[6];
		float[] vals2 = new float[6];
		Line2D.Double seg1 = new Line2D.Double(), seg2 = new Line2D.Double();

		float x1 = 0, y1 = 0, xx1 = 0, yy1 = 0;

		boolean path2Done = false;
		while (!pi.isDone()) {
			int type = pi.currentSegment(vals); // For detecting multi-part
												// polygons

			if (type == 1) {
				seg1.setLine(x1, y1, vals[0], vals[1]);
				// path2's iterator is recreated for each edge of path1 because a PathIterator
				// cannot be rewound.
				pi2 = path2.getPathIterator(new AffineTransform());
				while (!pi2.isDone()) {
					int type2 = pi2.currentSegment(vals2);
					if (type2 == 1) {
						seg2.setLine(xx1, yy1, vals2[0], vals2[1]);
						double temp = distBetweenLineSegments(seg1, seg2);
						if (temp < dist) {
							dist = temp;
						}
						// Returning 0 instead of the found distance lets callers test the result
						// against the same threshold with one comparison.
						if (dist < threshold)
							return 0; 
					}
					
					xx1 = vals2[0];
					yy1 = vals2[1];
					pi2.next();
				}
				path2Done = true;
			}

			x1 = vals[0];
			y1 = vals[1];
			pi.next();
		}
		return dist;
	}

	/**
	 * Compares only the start points of line segments. Each pair whose starts agree within 1e-7 on
	 * both axes adds to the count, and the result is true once the count passes 1. Two squares
	 * sharing a side share two corners and match. Squares meeting at one corner give one match and
	 * return false unless that corner occurs more than once as a start point. This is what
	 * separates rook from queen contiguity above.
	 */
	public static boolean shareCommonSegment(Shape path1, Shape path2) {
		PathIterator pi = path1.getPathIterator(new AffineTransform());
		PathIterator pi2 = path2.getPathIterator(new AffineTransform());
		
		int commonSegCnt = 0;
		
		float[] vals = new float[6];
		float[] vals2 = new float[6];
		Line2D.Double seg1 = new Line2D.Double(), seg2 = new Line2D.Double();

		float x1 = 0, y1 = 0, xx1 = 0, yy1 = 0;

		while (!pi.isDone()) {
			int type = pi.currentSegment(vals); // For detecting multi-part
												// polygons

			if (type == 1) {
				seg1.setLine(x1, y1, vals[0], vals[1]);
				pi2 = path2.getPathIterator(new AffineTransform());
				while (!pi2.isDone()) {
					int type2 = pi2.currentSegment(vals2);
					if (type2 == 1) {
						seg2.setLine(xx1, yy1, vals2[0], vals2[1]);
						if(Math.abs(x1-xx1)<0.0000001F && Math.abs(y1-yy1)<0.0000001F){
							commonSegCnt++;
						}
						if(commonSegCnt>1) return true;
					}
					xx1 = vals2[0];
					yy1 = vals2[1];
					pi2.next();
				}
			}

			x1 = vals[0];
			y1 = vals[1];
			pi.next();
		}
		return false;
	}
	
	/**
	 * True when any line edge of shp1 crosses or touches any line edge of shp2;
	 * Line2D.intersectsLine also counts shared endpoints and collinear overlap. A shape lying
	 * wholly inside the other without edge contact returns false.
	 */
	public static boolean isOverlapping(Shape shp1, Shape shp2){
		PathIterator pi = shp1.getPathIterator(new AffineTransform());
		PathIterator pi2 = shp2.getPathIterator(new AffineTransform());
		
		float[] vals = new float[6];
		float[] vals2 = new float[6];
		Line2D.Double seg1 = new Line2D.Double(), seg2 = new Line2D.Double();

		float x1 = 0, y1 = 0, xx1 = 0, yy1 = 0;

		while (!pi.isDone()) {
			int type = pi.currentSegment(vals); // For detecting multi-part
												// polygons

			if (type == 1) {
				seg1.setLine(x1, y1, vals[0], vals[1]);
				pi2 = shp2.getPathIterator(new AffineTransform());
				while (!pi2.isDone()) {
					int type2 = pi2.currentSegment(vals2);
					if (type2 == 1) {
						seg2.setLine(xx1, yy1, vals2[0], vals2[1]);
						if(seg1.intersectsLine(seg2)){
							return true;
						}
					}
					xx1 = vals2[0];
					yy1 = vals2[1];
					pi2.next();
				}
			}

			x1 = vals[0];
			y1 = vals[1];
			pi.next();
		}
		return false;
	}

	/**
	 * Tests box overlap on closed intervals: boxes that only touch along an edge or corner count
	 * as intersecting, so the contiguity prefilters keep touching neighbors.
	 */
	private static boolean intersect(Rectangle2D rect, Rectangle2D rect2) {
		if (rect2.getMaxX() < rect.getMinX() || rect2.getMinX() > rect.getMaxX()
				|| rect2.getMaxY() < rect.getMinY()
				|| rect2.getMinY() > rect.getMaxY()) {
			return false;
		} else
			return true;
	}

	/**
	 * Returns 0 for overlapping or touching boxes, otherwise the smallest positive gap along
	 * either axis. Example: [0,1]x[0,1] and [3,4]x[5,6] give an x gap of 2 and a y gap of 4, so 2,
	 * below the true corner distance of about 4.47. The value never exceeds the real distance
	 * between shapes inside the boxes, which processIslands relies on to skip pairs.
	 */
	private static double getBoundingBoxDistance(Rectangle2D rect, Rectangle2D rect2) {
		if (rect2.getMaxX() < rect.getMinX() || rect2.getMinX() > rect.getMaxX()
				|| rect2.getMaxY() < rect.getMinY()
				|| rect2.getMinY() > rect.getMaxY()) {
			double dist = Integer.MAX_VALUE;
			double temp = rect.getMinX() - rect2.getMaxX();
			if (0 < temp && temp < dist)
				dist = temp;
			temp = rect2.getMinX() - rect.getMaxX();
			if (0 < temp && temp < dist)
				dist = temp;
			temp = rect.getMinY() - rect2.getMaxY();
			if (0 < temp && temp < dist)
				dist = temp;
			temp = rect2.getMinY() - rect.getMaxY();
			if (0 < temp && temp < dist)
				dist = temp;
			return dist;
		} else
			return 0;
	}

	/**
	 * Crossing or touching segments are 0 apart. Otherwise, the closest points of two non-crossing
	 * plane segments always include an endpoint of one of them, so the minimum of the four
	 * endpoint-to-segment distances is exact.
	 */
	private static double distBetweenLineSegments(Line2D seg1, Line2D seg2) {
		if (seg1.intersectsLine(seg2)) return 0.0;
		double dist = Integer.MAX_VALUE;

		double temp = seg1.ptSegDist(seg2.getP1());
		if (temp < dist)
			dist = temp;

		temp = seg1.ptSegDist(seg2.getP2());
		if (temp < dist)
			dist = temp;

		temp = seg2.ptSegDist(seg1.getP1());
		if (temp < dist)
			dist = temp;

		temp = seg2.ptSegDist(seg1.getP2());
		if (temp < dist)
			dist = temp;
		return dist;
	}

	/**
	 * regIdx holds k+1 offsets: the units of region r are dataIDsOrderredByRegions[regIdx[r]] up
	 * to but excluding regIdx[r+1]. Each region centroid is the population-weighted mean of its
	 * units' centroids. Example: units at x = 0 with population 1 and x = 10 with population 3
	 * give x = 30/4 = 7.5. A region whose populations sum to 0 gets 0/0, which is NaN.
	 */
	public static double[][] getPopWeightedRegionCentroids(double[][] unitCentroids, double[] population, 
			int[] dataIDsOrderredByRegions, int[] regIdx) {
		
		int k = regIdx.length - 1;
		double[][] regCentroids = new double[k][2];

		int dataid = -1;

		for (int r = 0; r < k; r++) {
			double popSum = 0;
			for (int i = regIdx[r]; i < regIdx[r + 1]; i++) {
				dataid = dataIDsOrderredByRegions[i];
				regCentroids[r][0] += unitCentroids[dataid][0]
						* population[dataid];
				regCentroids[r][1] += unitCentroids[dataid][1]
						* population[dataid];
				popSum += population[dataid];
			}
			regCentroids[r][0] /= popSum;
			regCentroids[r][1] /= popSum;
		}
		return regCentroids;
	}

	/**
	 * Copies every segment of the Area into a new GeneralPath with its type and double coordinates
	 * preserved, one describeCurrentSegment call per iterator step.
	 */
	public static GeneralPath areaToGeneralpath(Area area){
		PathIterator pi = area.getPathIterator(null);
		GeneralPath gp = new GeneralPath();
		while (!pi.isDone()) {
			describeCurrentSegment(pi,gp);
			pi.next();
		}
		return gp;
	}
	
	/**
	 * Appends the iterator's current segment to gp without advancing the iterator, leaving next to
	 * the caller. Each case reads only the coordinates that its segment type fills.
	 */
	public static void describeCurrentSegment(PathIterator pi, GeneralPath gp) {
		double[] coordinates = new double[6];
		int type = pi.currentSegment(coordinates);
		switch (type) {
		case PathIterator.SEG_MOVETO:
			gp.moveTo(coordinates[0], coordinates[1]);
			break;

		case PathIterator.SEG_LINETO:
			gp.lineTo(coordinates[0], coordinates[1]);
			break;

		case PathIterator.SEG_QUADTO:
			gp.quadTo(coordinates[0], coordinates[1], coordinates[2],
					coordinates[3]);
			break;

		case PathIterator.SEG_CUBICTO:
			gp.curveTo(coordinates[0], coordinates[1], coordinates[2],
					coordinates[3], coordinates[4], coordinates[5]);
			break;

		case PathIterator.SEG_CLOSE:
			gp.closePath();
			break;

		default:
			break;
		}
	}

	/**
	 * Finds the centers of the circles of the given radius that pass through both points. m is
	 * half the distance between the points. A radius below m returns null, and a radius exactly m
	 * returns the midpoint alone as a 1 by 2 array. Otherwise two centers sit on the perpendicular
	 * bisector at distance l = sqrt(r^2 - m^2) from the midpoint. Example: A = (0,0), B = (2,0), r
	 * = sqrt(2) gives m = 1, l = 1 and centers (1,-1) and (1,1).
	 */
	public static double[][] getCentriodsGivenTwoPointsRadius(double radius, double[] pointA, double[] pointB) {
		double[][] centroids = new double[2][2];

		double msq = 0.25 * ((pointA[0] - pointB[0]) * (pointA[0] - pointB[0])
				+ (pointA[1] - pointB[1]) * (pointA[1] - pointB[1]));
		double m = Math.sqrt(msq);
		if (radius < m)
			return null;

		double[][] midpoint = new double[1][2];
		midpoint[0][0] = 0.5 * (pointA[0] + pointB[0]);
		midpoint[0][1] = 0.5 * (pointA[1] + pointB[1]);

		if (Double.compare(radius, m) == 0) {
			return midpoint;
		}

		double l = Math.sqrt(radius * radius - msq);

		// Since 2m is the full distance, (|dy|, |dx|)/(2m) is a unit vector perpendicular to AB up
		// to sign. The branch below picks the signs: matching signs when dx*dy is negative,
		// opposite signs otherwise.
		double deltaX = l * Math.abs(pointA[1] - pointB[1]) / (2 * m);
		double deltaY = l * Math.abs(pointA[0] - pointB[0]) / (2 * m);

		if ((pointA[0] - pointB[0]) * (pointA[1] - pointB[1]) < 0) {
			centroids[0][0] = midpoint[0][0] + deltaX;
			centroids[0][1] = midpoint[0][1] + deltaY;

			centroids[1][0] = midpoint[0][0] - deltaX;
			centroids[1][1] = midpoint[0][1] - deltaY;
		} else {
			centroids[0][0] = midpoint[0][0] + deltaX;
			centroids[0][1] = midpoint[0][1] - deltaY;

			centroids[1][0] = midpoint[0][0] - deltaX;
			centroids[1][1] = midpoint[0][1] + deltaY;
		}
		return centroids;
	}
	
	/**
	 * Splits polygon boundaries into components, where a component is a run of consecutive edges
	 * shared with the same neighbor; each edge gets one component id that a later polygon reuses
	 * for the same edge. Every shape must be a GeneralPath. The first pass maps each LineSegment
	 * to {first polygon, second polygon or -1, component id or -1}. The second pass walks each
	 * polygon again and opens a LineComponent when the neighbor changes. A component is closed at
	 * a new subpath, a change of neighbor, an edge already owned by another component, or the end
	 * of the polygon.
	 */
	private void getShapeComponents(Shape[] shapes){
		int i, polygonCount = shapes.length;
		float[] vals = new float[6];
		float x1 = 0, y1 = 0;

		//map the line segments to its neighbor polygonIDs
		HashMap<LineSegment, Integer[]> lineMap = new HashMap<LineSegment, Integer[]>(polygonCount*10);
		LineSegment curSeg = new LineSegment();
		
		for (i = 0; i < polygonCount; i++) {
			GeneralPath path = (GeneralPath) shapes[i];
			PathIterator pi = path.getPathIterator(new AffineTransform());
			while (!pi.isDone()) {
				int type = pi.currentSegment(vals); // For detecting multi-part
													// polygons
				//find line sharing neighbor polygons
				if (type == 1) {
					// An edge seen once keeps -1 as its second polygon, marking outer boundary; a
					// repeat records the current polygon as the second. Whether a reversed edge
					// matches depends on LineSegment's equality.
					curSeg = new LineSegment(x1, y1, vals[0], vals[1]);
					if(lineMap.containsKey(curSeg)){
						lineMap.get(curSeg)[1] = i;
					}else{
						Integer[] polygonID = new Integer[3];
	                    polygonID[0] = i;
	                    polygonID[1] = -1;
	                    polygonID[2] = -1;
	                    lineMap.put(curSeg, polygonID);
					}
				}

				x1 = vals[0];
				y1 = vals[1];

				pi.next();
			}
		}
		System.out.println("unique seg:" + lineMap.size());
		
		ArrayList<LineComponent> lineCom = new ArrayList<LineComponent>(polygonCount*5);
		int[][] shapeComponents = new int[polygonCount][];
		
		LineComponent curCom = null;
		int curNbID = -99;
		int totalCntCom = 0;
		int curComID = -99;
		float curLength = 0;
		// lastComExist true means no open component still needs storing; it turns false when a new
		// component starts on an unowned edge.
		boolean lastComExist = true;
		LinkedHashSet<Integer> set = new LinkedHashSet<Integer>();

		for (i = 0; i < polygonCount; i++) {
			//degenerate the case components touching corner
			curComID = -99;
			curNbID = -99;
			curLength = 0;
			lastComExist = true;

			GeneralPath path = (GeneralPath) shapes[i];
			PathIterator pi = path.getPathIterator(new AffineTransform());
			while (!pi.isDone()) {
				int type = pi.currentSegment(vals); // For detecting multi-part
													// polygons
				if (type == 0 && curLength != 0) {
					// Reaching a new subpath stores the open component, so components never span
					// separate rings.
					curCom.length = curLength;
					lineCom.add(curCom);
					set.add(totalCntCom);
					totalCntCom++;
					
					curComID= -99;
					curNbID = -99;
					curLength = 0;
					lastComExist = true;
				}
				
				//find line sharing neighbor polygons
				if (type == 1) {
					curSeg = new LineSegment(x1, y1, vals[0], vals[1]);
					int tempComID = lineMap.get(curSeg)[2];
					
					//Inherited a component from the neighbor
					if(tempComID != -1){
						// The edge already belongs to a component made by an earlier polygon. The
						// open component, if any, is stored, and this polygon records the
						// inherited id instead of starting its own.
						if(tempComID!=curComID){
							if(!lastComExist){
								//wrapping up the current component
								curCom.length = curLength;
								lineCom.add(curCom);
								set.add(totalCntCom);
								totalCntCom++;
								
								curLength = 0;
								lastComExist = true;
							}
							
							set.add(tempComID);
							curComID = tempComID;
							curLength = 0;
							curNbID = -99;
						}
					}
					
					else{ //a new component
						lastComExist = false;
						
	                    Integer[] curPolygonComID = lineMap.get(curSeg);
	                    int nbID;
						// The neighbor is whichever polygon slot is not the current polygon; -1
						// marks an edge with no neighbor.
						if(curPolygonComID[0] == i){
							nbID = curPolygonComID[1];
						}else{
							nbID = curPolygonComID[0];
						}
						
						// -99 means no component is open yet in this run of edges.
						if(curNbID == -99){
							curNbID = nbID;
							curPolygonComID[2] = totalCntCom;
							lineMap.put(curSeg, curPolygonComID);
							curLength += Math.sqrt((x1-vals[0])*(x1-vals[0])+(y1-vals[1])*(y1-vals[1]));
							curCom = new LineComponent(totalCntCom, i, curNbID);
							curCom.addPoint(x1, y1);
							curCom.addPoint(vals[0], vals[1]);
						}else if(nbID!=curNbID){
							//wrapping up the current component
							curCom.length = curLength;
							lineCom.add(curCom);
							set.add(totalCntCom);
							totalCntCom++;
							
							curPolygonComID[2] = totalCntCom;
							lineMap.put(curSeg, curPolygonComID);
							curNbID = nbID;
							curLength = 0;
							
							curCom = new LineComponent(totalCntCom, i, curNbID);
							curLength += Math.sqrt((x1-vals[0])*(x1-vals[0])+(y1-vals[1])*(y1-vals[1]));
							curCom.addPoint(x1, y1);
							curCom.addPoint(vals[0], vals[1]);
						}else{
							curPolygonComID[2] = totalCntCom;
							lineMap.put(curSeg, curPolygonComID);
							curLength += Math.sqrt((x1-vals[0])*(x1-vals[0])+(y1-vals[1])*(y1-vals[1]));
							curCom.addPoint(vals[0], vals[1]);
						}
					}
				}

				x1 = vals[0];
				y1 = vals[1];

				pi.next();
			}
			
			// Stores the component still open when the polygon's edges run out.
			if(curLength!=0){
				//wrapping up the current component
				curCom.length = curLength;
				lineCom.add(curCom);
				set.add(totalCntCom);
				totalCntCom++;
			}
			
			//storing components for each polygon
			int j = 0;
			// set is a LinkedHashSet, so each polygon's component ids keep first-seen order with
			// duplicates dropped; it is cleared for the next polygon.
			shapeComponents[i] = new int[set.size()];
			for(Integer n : set){
				shapeComponents[i][j++] = n;
			}
			set.clear();
		}
	}

	/**
	 * Runs the distance contiguity test on its fixed shapefile.
	 */
	public static void main(String[] args) {
		new MapUtil();
		//test the distance contiguity
		testContiguityMatrixDistance();
	}
 
	
	/**
	 * Delegates to ShapefileDataReader; createPolygonsFromPoints reads index 2 minus 0 and index 3
	 * minus 1 of the result as the x and y extents.
	 */
	public static double[] getBoundingBox(String shapefileBasename) {
		return ShapefileDataReader.getBoundaryBox(shapefileBasename);
	}
	
	/**
	 * Every shape of the layer must be a LiteShape wrapping a JTS Point, otherwise the casts
	 * throw; the rows keep the reader's feature order.
	 */
	public static double[][] getPointShapefileXY(String basefilename){
		Shape[] pts = ShapefileDataReader.getShapes(basefilename);
		double[][] ptsxy = new double[pts.length][2];
		for(int i=0; i<pts.length;i++){
			LiteShape lshp  = (LiteShape) pts[i];
			Point point = (Point) lshp.getGeometry();
			ptsxy[i][0] = point.getX();
			ptsxy[i][1] = point.getY();
		}
		return ptsxy;
	}
}
