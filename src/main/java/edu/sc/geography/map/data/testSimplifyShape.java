/*
 * Reads polygons from a shapefile, splits their boundaries into shared and unshared line
 * components, simplifies each component once, and rebuilds the polygons from the simplified pieces
 * so that neighbouring polygons keep a common border. A first pass maps every segment to the
 * polygons that use it, and a second pass groups consecutive segments with the same neighbour into
 * LineComponent objects, recording for each polygon the ordered component ids. main then stitches
 * the simplified components back together with createFirstTwoLineSeg. The two share the static
 * cursor. The result is shown in a Map window, and the point counts before and after are printed.
 */
package edu.sc.geography.map.data;

import edu.psu.geovista.io.geog.ShapeFile;
import edu.sc.geography.map.Map;
import edu.sc.geography.map.MapUtil;

import java.awt.BorderLayout;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class testSimplifyShape {
	/**
	 * Set by createFirstTwoLineSeg to the number of extra components it consumed past its starting
	 * index, so the caller can skip them; it must be reset to 0 before each call.
	 */
	private static int cursor;
	public static void main(String[] args) {
		String inputFile = "simplifyshape/Export_Output.shp";
		ShapeFile shp = null;
		try {
			shp = new ShapeFile(inputFile);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Cannot open the shape file: " + inputFile);
			e.printStackTrace();
			return;
		}
		Shape[] shapes = MapUtil.createPolygons(inputFile);
		int polygonCount = shapes.length;
		float[] vals= new float[6];
		float x1=0,y1=0; 

		// Value layout is [first polygon index, second polygon index or -1, component id or -1]; a
		// segment found again by LineSegment's equals records the later polygon as its neighbour.
		HashMap<LineSegment,Integer[]> lineMap = new HashMap<LineSegment,Integer[]>(polygonCount*10);
		LineSegment curSeg = new LineSegment();
		int ptCnt=0;
		for (int i=0;i<polygonCount;i++){
			GeneralPath path = (GeneralPath)shapes[i];
			PathIterator pi= path.getPathIterator(new AffineTransform());
			while (!pi.isDone()) {
				int type = pi.currentSegment(vals);
				// Only line-to elements form segments, running from the previous point (x1, y1) to
				// the current one.
				if(type == PathIterator.SEG_LINETO){  
					curSeg = new LineSegment(x1, y1, vals[0], vals[1]);
					if(lineMap.containsKey(curSeg)){
						lineMap.get(curSeg)[1] = i;
					}else{//(polygonID,neighboringPolygonID,componentID)
						Integer[] polygonID = new Integer[3];
						polygonID[0] = i; polygonID[1] = -1; polygonID[2] = -1; //-1 means it doesn't have neighboring polygon
						lineMap.put(curSeg, polygonID);
					}
				}
				// Updated after every element, including move-to, so the next segment starts at
				// the right point.
				x1 = vals[0]; y1 = vals[1];
				pi.next();//go to the next point
				ptCnt++;
			}
		}
		System.out.println("total points:" + ptCnt);
		System.out.println("unique seg:" + lineMap.size());
		
		//construct line components
		ArrayList<LineComponent> lineCom = new ArrayList<LineComponent>(polygonCount*5);
		// For each polygon, the component ids along its boundary in traversal order.
		int[][] shapeComponents = new int[polygonCount][];
		LineComponent curCom = null;
		// -99 means no new component is open; -1 in lineMap means no neighbour or no component.
		int curNbID = -99;
		int totalCntCom = 0, curComID = -99;
		float curLength = 0;
		// True when no new, unsaved component is pending; false while curCom holds segments not
		// yet added to lineCom.
		boolean lastComExist = true;
		LinkedHashSet<Integer> set = new LinkedHashSet<Integer>();
		for (int i=0;i<polygonCount;i++){
			curComID = -99; curNbID = -99; curLength = 0; lastComExist = true;
			GeneralPath path = (GeneralPath)shapes[i];
			PathIterator pi= path.getPathIterator(new AffineTransform());
			while (!pi.isDone()) {
				int type = pi.currentSegment(vals);
				// A move-to starts a new ring, so any component still being built for the previous
				// ring is closed and stored first.
				if(type == PathIterator.SEG_MOVETO && curLength != 0){
					curCom.length = curLength;
					lineCom.add(curCom); set.add(totalCntCom); totalCntCom++;
					curComID = -99; curNbID = -99; curLength = 0; lastComExist = true;					
				}
				if(type == PathIterator.SEG_LINETO){
					curSeg = new LineSegment(x1, y1, vals[0], vals[1]);
					int tempComID = lineMap.get(curSeg)[2];
					// The segment was already assigned, either by a neighbouring polygon processed
					// earlier or earlier in this polygon, so its component is reused rather than
					// duplicated.
					if(tempComID != -1){//already in one line component
						if(tempComID != curComID){//it's a new component;
							if(!lastComExist){//end last component
								curCom.length = curLength;
								lineCom.add(curCom); set.add(totalCntCom); totalCntCom++;
								curLength = 0; lastComExist = true;
							}									
							// Resetting curNbID forces the next unassigned segment to open a fresh
							// component.
							set.add(tempComID); curComID = tempComID; curLength = 0; curNbID = -99;//new curNbID, not assigned yet
						}
					}else{//has not assigned to a line component yet
						lastComExist = false;
						Integer[] curPolygonComID = lineMap.get(curSeg);
						//obtain the neighboring ID
						int nbID;
						// Whichever stored polygon is not i is the neighbour; this may be -1 when
						// only this polygon uses the segment.
						if(curPolygonComID[0] == i) nbID = curPolygonComID[1];
						else nbID =  curPolygonComID[0];
						
						if(curNbID == -99){//first point of a new component
							curNbID = nbID; curPolygonComID[2] = totalCntCom; lineMap.put(curSeg, curPolygonComID);//update assign to the component
							// Length is the Euclidean segment length; for example, (0,0) to (3,4)
							// adds 5.
							curLength += Math.sqrt(((x1-vals[0]) * (x1-vals[0])) + ((y1-vals[1]) * (y1-vals[1])));
							curCom = new LineComponent(totalCntCom, i, curNbID);
							curCom.addPoint(x1, y1); curCom.addPoint(vals[0], vals[1]);
						}else{//first point of existing component
							// A change of neighbour ends the current component, because each
							// component borders exactly one neighbour or none.
							if(nbID != curNbID) {//a new component
								curCom.length = curLength;
								lineCom.add(curCom);
								set.add(totalCntCom); totalCntCom++;
								curPolygonComID[2] = totalCntCom; lineMap.put(curSeg, curPolygonComID);
								curNbID = nbID; curLength = 0; 
								curCom = new LineComponent(totalCntCom, i, curNbID);
								curLength += Math.sqrt(((x1-vals[0]) * (x1-vals[0])) + ((y1-vals[1]) * (y1-vals[1])));
								curCom.addPoint(x1, y1); curCom.addPoint(vals[0], vals[1]);
							}else{//same component---->>>connected line segment
								curPolygonComID[2] = totalCntCom; lineMap.put(curSeg, curPolygonComID);
								curLength += Math.sqrt(((x1-vals[0]) * (x1-vals[0])) + ((y1-vals[1]) * (y1-vals[1])));
								curCom.addPoint(vals[0], vals[1]);
							}
						}
					}
				}
				x1 = vals[0]; y1 = vals[1];
				pi.next();//go to the next point
			}
			// Closes the trailing component of the polygon, which no later move-to would close.
			if(curLength != 0){//the last component
				curCom.length = curLength;
				lineCom.add(curCom); set.add(totalCntCom); totalCntCom++;
			}
			// The LinkedHashSet keeps first-seen order and drops repeated ids, so a shared
			// component appears once per polygon.
			int j = 0; shapeComponents[i] = new int[set.size()];
			for(int n:set) shapeComponents[i][j++] = n;
			set.clear();
		}
		
		//get the simplified components
  	  	LineComponent[] simpleLineCom = new LineComponent[lineCom.size()];
  	  	double[] box = shp.getFileHeader().getBoundingBox();
  	  	double width = box[2] - box[0];
  	    double height = box[3] - box[1];
  	    double tolerance;
  	  	// Tolerance is one three-thousandth of the shorter bounding-box side; for example, a width
  	  	// of 600 and a height of 900 give 0.2.
  	  	if(width < height) tolerance = width/3000;
  	  	else tolerance = height/3000;
  	  	LineSimplifier ls = new LineSimplifier(tolerance);//might need to change based on scale
  	  	for(int i = 0; i < lineCom.size(); i++){
  	  		simpleLineCom[i] = ls.simplify(lineCom.get(i));
  	  	}
  		
  		//create shape from components
  		Shape[] simpleShp = new Shape[polygonCount];
  		for(int i = 0; i < polygonCount; i++){
  			GeneralPath tempPath = new GeneralPath();
  			cursor = 0;
  			// A single component already forms the whole boundary, so its points are drawn in
  			// order.
  			if(shapeComponents[i].length == 1){
  				int comid = shapeComponents[i][0];
  				ArrayList<Coordinate> ptsList = simpleLineCom[comid].points;
  				tempPath.moveTo(ptsList.get(0).x, ptsList.get(0).y);
  				for(int j = 1; j < ptsList.size(); j++){
  					tempPath.lineTo(ptsList.get(j).x, ptsList.get(j).y);
  				}
  				simpleShp[i] = tempPath;
  			}else{//first, try to create the first two line segment
  				// After this call the components up to index cursor are drawn, so the loop resumes
  				// at cursor+1.
  				Coordinate prePtEnd = createFirstTwoLineSeg(shapeComponents[i], 0, simpleLineCom, tempPath);
  				for(int j = cursor+1; j < shapeComponents[i].length; j++){
  					int comid = shapeComponents[i][j];
  	  				ArrayList<Coordinate> ptsList = simpleLineCom[comid].points;
  	  				Coordinate ptA = ptsList.get(0); Coordinate ptB = ptsList.get(ptsList.size()-1);
  	  				// Components are appended in whichever direction makes their start touch the
  	  				// loose end of the path built so far, as judged by Coordinate's equals.
  	  				if(ptA.equals(prePtEnd)){
		  				for(int k = 1; k < ptsList.size(); k++) tempPath.lineTo(ptsList.get(k).x, ptsList.get(k).y);
		  				prePtEnd = ptB;
  	  				}else if(ptB.equals(prePtEnd)){
  	  					// Starting at size-2 skips the endpoint that is already the current path
  	  					// position.
  	  					for(int k = ptsList.size()-2; k >= 0; k--) tempPath.lineTo(ptsList.get(k).x, ptsList.get(k).y);
  	  					prePtEnd = ptA;
  	  				}else{//need to use to recursion to create the first two line segments again
  	  					//the assumption is that there are no line segment attached to the two points
  	  					cursor = 0;
  	  					prePtEnd = createFirstTwoLineSeg(shapeComponents[i], j, simpleLineCom, tempPath);
  	  					// Skips the components the helper consumed; for example, when j and j+1
  	  					// join, cursor is 1 and the loop continues at j+2.
  	  					j = j+cursor;
  	  				}
  				}
  				simpleShp[i] = tempPath;
  			}
  		}
		
		lineMap.clear(); lineCom.clear(); set.clear();
		
		//test
		JFrame testF = new JFrame();
    	Map testMap = new Map();
    	testMap.setAutoFullExtent(false);
    	testMap.addDataLayer(simpleShp,5);
    	testF.getContentPane().setLayout(new BorderLayout());
    	testF.getContentPane().add(testMap,BorderLayout.CENTER);
    	testF.setSize(1200, 1000);
    	testF.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    	testF.setVisible(true);
    	
    	// Counts the path elements of the simplified shapes, for comparison with the first total.
    	ptCnt=0;
		for (int i=0;i<polygonCount;i++){
			GeneralPath path = (GeneralPath)simpleShp[i];
			PathIterator pi= path.getPathIterator(new AffineTransform());
			while (!pi.isDone()) {
				pi.next();
				ptCnt++;
			}
		}
		System.out.println("total points after simplification:" + ptCnt);
	}
	
	/**
	 * Starts a subpath at shapeComponent[firstIdx] and orients it against the next component so
	 * they meet at a shared endpoint, then returns the loose end. If they share no endpoint, it
	 * draws the first component alone and retries from the next index.
	 */
	public static Coordinate createFirstTwoLineSeg(int[]shapeComponent,int firstIdx, LineComponent[] simpleLineCom, GeneralPath tempPath){
		// Base case: the last component has no partner, so it is drawn forward and cursor is not
		// advanced.
		if(firstIdx+1 == shapeComponent.length) {
			int comid = shapeComponent[firstIdx];
			ArrayList<Coordinate> ptsList = simpleLineCom[comid].points;
			Coordinate ptA = ptsList.get(0); Coordinate ptB = ptsList.get(ptsList.size()-1);
			tempPath.moveTo(ptA.x, ptA.y);
			for(int j = 1; j < ptsList.size(); j++) {
				tempPath.lineTo(ptsList.get(j).x, ptsList.get(j).y);
			}
			return ptB;
		}
		// One increment per non-base call; for example, when components 0 and 1 do not touch but 1
		// and 2 do, cursor ends at 2.
		cursor++;
		int comid = shapeComponent[firstIdx]; int comid2 = shapeComponent[firstIdx+1];
		ArrayList<Coordinate> ptsList = simpleLineCom[comid].points; ArrayList<Coordinate> ptsList2 = simpleLineCom[comid2].points;
		Coordinate ptA = ptsList.get(0); Coordinate ptB = ptsList.get(ptsList.size()-1);
		Coordinate ptA2 = ptsList2.get(0); Coordinate ptB2 = ptsList2.get(ptsList2.size()-1);
		// The four cases cover each pairing of ends; the first component is reversed when its
		// start is the shared point, so that the shared point lies between the two.
		if(ptA.equals(ptA2)){
			tempPath.moveTo(ptB.x, ptB.y);
			for(int j = ptsList.size()-2; j >= 0; j--) tempPath.lineTo(ptsList.get(j).x, ptsList.get(j).y);
			for(int j = 1; j < ptsList2.size(); j++) tempPath.lineTo(ptsList2.get(j).x, ptsList2.get(j).y);
			return ptB2;
		}else if(ptA.equals(ptB2)){
			tempPath.moveTo(ptB.x, ptB.y);
			for(int j = ptsList.size()-2; j >= 0; j--) tempPath.lineTo(ptsList.get(j).x, ptsList.get(j).y);
			for(int j = ptsList2.size()-2; j >= 0; j--) tempPath.lineTo(ptsList2.get(j).x, ptsList2.get(j).y);
			return ptA2;
		}else if(ptB.equals(ptA2)){
			tempPath.moveTo(ptA.x, ptA.y);
			for(int j = 1; j < ptsList.size(); j++) tempPath.lineTo(ptsList.get(j).x, ptsList.get(j).y);
			for(int j = 1; j < ptsList2.size(); j++) tempPath.lineTo(ptsList2.get(j).x, ptsList2.get(j).y);
			return ptB2;
		}else if(ptB.equals(ptB2)){
			tempPath.moveTo(ptA.x, ptA.y);
			for(int j = 1; j < ptsList.size(); j++) tempPath.lineTo(ptsList.get(j).x, ptsList.get(j).y);
			for(int j = ptsList2.size()-2; j >= 0; j--) tempPath.lineTo(ptsList2.get(j).x, ptsList2.get(j).y);
			return ptA2;
		}else{//no common point between the two line segments
			tempPath.moveTo(ptA.x, ptA.y);
			for(int j = 1; j < ptsList.size(); j++) tempPath.lineTo(ptsList.get(j).x, ptsList.get(j).y);
			return createFirstTwoLineSeg(shapeComponent, firstIdx+1, simpleLineCom, tempPath);
		}
	}

}
