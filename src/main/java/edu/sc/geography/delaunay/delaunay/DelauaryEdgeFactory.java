/*
 * Turns deduplicated points into neighbour pairs: each point becomes a Site tagged with its list
 * index and id, VoronoiDiagramGenerator produces the edges, and each edge's two bisected sites are
 * mapped back to point ids. main runs the whole chain on a CSV file and prints the counts at each
 * stage.
 */
package edu.sc.geography.delaunay.delaunay;

import edu.sc.geography.data.ReadCSVFile;
import edu.sc.geography.voronoi.GraphEdge;
import edu.sc.geography.voronoi.Site;
import edu.sc.geography.voronoi.VoronoiDiagramGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class DelauaryEdgeFactory {

	public static String[][] getContiguityByDelaunary(
			ArrayList<Point> checkedpoints) {
		String[][] contiguity_pair = null;
		Site[] sites = new Site[checkedpoints.size()];

		// Maps each Site back to its source Point, so edges, which report Sites, can be turned
		// into point ids.
		HashMap<Site, Point> hm = new HashMap<Site, Point>(
				checkedpoints.size() * 2);
		for (int i = 0; i < checkedpoints.size(); i++) {
			double x = checkedpoints.get(i).getX();
			double y = checkedpoints.get(i).getY();
			int id = checkedpoints.get(i).getId();
			sites[i] = new Site(x, y, i, id);
			hm.put(sites[i], checkedpoints.get(i));
		}

		VoronoiDiagramGenerator vdg = new VoronoiDiagramGenerator();
		vdg.setPoints(sites);
		for (int i = 0, count = sites.length; i < count; i++) {
			sites[i].generate_VP = false;
		}
		Arrays.sort(sites);

		GraphEdge[] delauaryedges = vdg.getAllVoronoiEdges();
		// One row per returned edge, holding the ids of the two sites the edge separates, as
		// strings.
		contiguity_pair = new String[delauaryedges.length][2];
		for (int i = 0; i < delauaryedges.length; i++) {
			Site A = delauaryedges[i].bisectPointA;
			Point C = hm.get(A);
			Site B = delauaryedges[i].bisectPointB;
			Point D = hm.get(B);
			contiguity_pair[i][0] = Integer.toString(C.getId());
			contiguity_pair[i][1] = Integer.toString(D.getId());
		}
		return contiguity_pair;
	}

	public static void main(String[] args) {
		String strPtsFilePath = "C:\\_Work\\ip\\ip_points.csv";

		File ptsFile = new File(strPtsFilePath);
		ReadCSVFile csvReader = new ReadCSVFile(ptsFile, true);
		int rows = csvReader.rowCount;

		Point[] pointlist = new Point[rows];
		// Column 1 holds X, column 2 Y, column 3 the weight and column 4 the id; a non-numeric
		// cell throws NumberFormatException.
		for (int i = 0; i < csvReader.rowCount; i++) {
			double dX = Double.valueOf(csvReader.values[i][1]);
			double dY = Double.valueOf(csvReader.values[i][2]);
			int id = Integer.valueOf(csvReader.values[i][4]);
			int weight = Integer.valueOf(csvReader.values[i][3]);

			pointlist[i] = new Point(id, weight, dX, dY);

		}
		System.out.println("check duplicate points");
		int num = pointlist.length;
		// Filled by duplicateCheck with each dropped copy mapped to the point kept in its place.
		HashMap<Point, Point> duplicate = new HashMap<Point, Point>(num);
		ArrayList<Point> checkedpoints = DataCheck.duplicateCheck(pointlist,
				duplicate);

		System.out.println(checkedpoints.size());

		String pairs[][] = null;

		pairs = getContiguityByDelaunary(checkedpoints);

		System.out.println(pairs.length);
	}

}
