/*
 * Reads point coordinates from a CSV, builds a Voronoi diagram and draws three layers in a Map
 * window. The layers are each site's Voronoi polygon, a segment between the two sites that each
 * Voronoi edge bisects, and the sites themselves. Each site takes its row index as id, so the
 * array is sorted by id after ordering to line it back up with the rows.
 */
package edu.sc.geography.voronoi;

import edu.sc.geography.data.ReadCSVFile;
import edu.sc.geography.map.Layer;
import edu.sc.geography.map.Map;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.GeneralPath;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFrame;

/**
 * you could run this example anywhere, as long as you make sure that the data file path is
 * changed accordingly
 *
 */
public class UsageDemo {

	public static void main(String[] args) {
		
	    VoronoiDiagramGenerator vdg = new VoronoiDiagramGenerator();
	    String path = "E:/kdd/";
	    String strOrigPtsFilePath = path + "portland_location3.csv";
        File ptsFile = new File(strOrigPtsFilePath);

        // load the points dataset
        ReadCSVFile csvReader = new ReadCSVFile(ptsFile, true);
        int count = csvReader.rowCount;
        Site[] points = new Site[csvReader.rowCount];
        for (int i = 0; i < csvReader.rowCount; i++)
        {
      	  // Columns 1 and 2 hold x and y; the row index i becomes the site id.
      	  double x = Double.valueOf(csvReader.values[i][1]);
      	  double y = Double.valueOf(csvReader.values[i][2]);
      	  points[i] = new Site(x, y, i);        	  
        }	    
       vdg.setPoints(points, false);
	    
	    vdg.orderVP(points);
		
		for(int i=0; i<count; i++)
	    {
			// With generate_VP false, Site.compareTo compares ids instead of y then x, so the sort
			// below restores row order.
			points[i].generate_VP = false;
	    }			
		
		Arrays.sort(points);
		
		// construct the voronoi polygons
		GeneralPath[] thiepoly = new GeneralPath[count];
		
		for(int i=0; i<count;i++)
	    {
			thiepoly[i] = new GeneralPath();
			
			// orderedVPAL, filled by orderVP, gives the polygon ring in order; it needs at least
			// one point for vps[0].
			Object[] vps = points[i].orderedVPAL.toArray();
			thiepoly[i].moveTo(((VoronorPoint)vps[0]).getX(), ((VoronorPoint)vps[0]).getY());
			for(int j=1; j< vps.length; j++)
			{
				thiepoly[i].lineTo(((VoronorPoint)vps[j]).getX(), ((VoronorPoint)vps[j]).getY());
			}
			thiepoly[i].closePath();
	    }
	   
		GraphEdge[]  edges = vdg.getAllVoronoiEdges();
		GeneralPath[] DelaunayEdges = new GeneralPath[edges.length];
		// Each Voronoi edge separates two sites, and joining those sites gives one Delaunay
		// segment.
		for(int i=0; i <edges.length; i++)
	    {            	
	    	Site A = edges[i].bisectPointA;
	    	Site B = edges[i].bisectPointB;
	    	
	    	int a = A.getId();
	    	int b = B.getId();
	    	// Swaps the ids so a holds the smaller one, which makes the check independent of edge
	    	// direction.
	    	if(a > b)
	    	{
	    		int c = a;
	    		a = b;
	    		b = c;
	    	}
	    	
	    	if(a == 875 && b == 1017)
	    	{
	    		System.out.println("got");
	    	}
	    	
	    	DelaunayEdges[i] = new GeneralPath();
	    	
	    	DelaunayEdges[i].moveTo(A.getX(), A.getY());
	    	DelaunayEdges[i].lineTo(B.getX(), B.getY());
	    } 
	    
	    ArrayList<VoronorPoint>  allVertices = new ArrayList<VoronorPoint>();
	    
	    GeneralPath[] OriginalPoints = new GeneralPath[points.length];

	    for (int k = 0; k < points.length; k++)
	    {
	    	// A path with only a moveTo marks each site as a single point.
	    	OriginalPoints[k] = new GeneralPath();
	    	OriginalPoints[k].moveTo(points[k].getX(), points[k].getY());            	
	    }

		JFrame frame = new JFrame("Map");
		Map map = new Map();
		frame.getContentPane().add(map);
		frame.setSize(new Dimension(800, 800));
		frame.setVisible(true);
		
		Layer layer;
		// Polygons are drawn blue, segments green and sites red.
		layer = map.addDataLayer(thiepoly, 5);
		layer.setDrawColor(Color.blue);
		layer.setDefaultLineWidth(2);
		
		layer = map.addDataLayer(DelaunayEdges, 3);
		layer.setDrawColor(Color.green);
		layer.setFillColor(Color.green);
		layer.setDefaultLineWidth(5);
		
        layer = map.addDataLayer(OriginalPoints, 1);
        layer.setDrawColor(Color.red);
        layer.setFillColor(Color.red);
        layer.setDefaultLineWidth(5);
	}

}
