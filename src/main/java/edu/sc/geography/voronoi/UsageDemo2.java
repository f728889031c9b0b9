/*
 * Reads 7308 points from a CSV after its header line and builds a Voronoi diagram from them. It
 * orders each site's Voronoi points into polygons, then prints both sites of every Voronoi edge as
 * integer x,y lines.
 */
package edu.sc.geography.voronoi;

import java.awt.geom.GeneralPath;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

public class UsageDemo2 {

	public static void main(String[] args) throws NumberFormatException, IOException {
		
		FileReader read = new FileReader("C:\\Users\\demo\\work\\abc\\pix4.csv");
	    
	    VoronoiDiagramGenerator vdg = new VoronoiDiagramGenerator();
	    
	    BufferedReader br = new BufferedReader(read);
	    String row = "";
	    // The file must hold at least this many data rows after the header.
	    int count = 7308;
        Site[] points = new Site[count];
	    
	    try {
	    // Discards the header line.
	    br.readLine();	    
	    for (int i = 0; i < count; i++)
        {
	    	row = br.readLine();
	    	String[] str = row.split(",");
      	    double x = Double.valueOf(str[1]);
      	    double y = Double.valueOf(str[2]);
      	    points[i] = new Site(x, y, i);          	  
        }
	    
	    
	    } finally {
	    	br.close();
	    }
	    vdg.setPoints(points);
	    
	    vdg.orderVP(points);
		
		for(int i=0; i<count; i++)
	    {
			points[i].generate_VP = false;
	    }			
		
		// With generate_VP false, Site.compareTo uses id order, which is row order here.
		Arrays.sort(points);
		
		// construct the voronoi polygons
		GeneralPath[] thiepoly = new GeneralPath[count];
		
		for(int i=0; i<count;i++)
	    {
			thiepoly[i] = new GeneralPath();		
	
			Object[] vps = points[i].orderedVPAL.toArray();			
			thiepoly[i].moveTo(((VoronorPoint)vps[0]).getX(), ((VoronorPoint)vps[0]).getY());
			for(int j=1; j< vps.length; j++)
			{
				thiepoly[i].lineTo(((VoronorPoint)vps[j]).getX(), ((VoronorPoint)vps[j]).getY());
			}
			thiepoly[i].closePath();
	    }
		
		GraphEdge[]  edges = vdg.getAllVoronoiEdges();
		for(int i=0; i <edges.length; i++)
	    {            	
	    	Site A = edges[i].bisectPointA;
	    	Site B = edges[i].bisectPointB;
	    	// The int cast truncates, so 12.9 prints as 12 and -3.7 as -3. Each edge prints two
	    	// lines, site A first and then site B.
	    	System.out.print((int)A.getX()+",");
	    	System.out.println((int)A.getY());
	    	
	    	System.out.print((int) B.getX()+",");  
	    	System.out.println((int)B.getY());
	    }
		
	}

}
