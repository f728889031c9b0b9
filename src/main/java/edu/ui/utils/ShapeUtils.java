package edu.ui.utils;

import edu.sc.geography.map.data.LineComponent;
import edu.sc.geography.map.data.LineSegment;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

public class ShapeUtils {

	/**
	 * Splits shape outlines into components: runs of consecutive segments that border the same
	 * neighbouring shape, with -1 meaning no neighbour. Returns [ArrayList<LineComponent>, int[][]
	 * component ids per shape].
	 */
	public static List getShapeComponents(Shape[] shapes){
		List output = new ArrayList();
		int polygonCount = shapes.length;
		float[] vals = new float[6];
		float x0 = 0f, y0 = 0f;
	    LineSegment curSeg = null; 
	    // Value layout: [0] first shape, [1] second shape or -1, [2] owning component id or -1. A
	    // segment met again in another shape records that shape as its neighbour.
	    HashMap<LineSegment,Integer[]> lineMap = new HashMap<LineSegment,Integer[]>(polygonCount*10);
	    
		// Build the segment hashmap
	    curSeg = new LineSegment();
		for(int i=0; i<polygonCount;i++){
		    Shape path = shapes[i];
		    PathIterator pi = path.getPathIterator(new AffineTransform());
		    while(!pi.isDone()) 
		    {
		        int type = pi.currentSegment(vals);
		        if (type == PathIterator.SEG_LINETO){
		        	curSeg = new LineSegment(x0, y0, vals[0], vals[1]);
		        	if (lineMap.containsKey(curSeg)){
		        		lineMap.get(curSeg)[1] = i;    // second polygon sharing this segment
		        	}else{
		        		Integer[] polygonID = new Integer[3];
		        		polygonID[0] = i;
		        		polygonID[1] = -1;    // initial, no neighbor
		        		polygonID[2] = -1;    // initial, no component
		        		lineMap.put(curSeg, polygonID);    // mark this segment and it's parent polygon ID
		        	}
		            
		        }
		        // The previous point carries over so that each LINETO starts where the last
		        // segment ended.
		        x0 = vals[0];
		        y0 = vals[1];
		        pi.next();
		    }
		}
		System.out.println("unique seg:"+lineMap.size());
		
		// Next phase, identify and combine individual components
		ArrayList<LineComponent> lineCom = new ArrayList<LineComponent>(polygonCount*5);
		int[][] shapeComponents = new int[polygonCount][];
		LineComponent curCom = null;
		int curNbID = -99, totalCntCom = 0, curComID = -99;
		float curLength = 0f;   // initialize the length of current component
		boolean lastComExist = true;
		LinkedHashSet <Integer> set = new LinkedHashSet <Integer>();
    	for(int i=0; i<polygonCount;i++){
    	    // Reset per shape; -99 means no component is in progress.
    	    curComID = -99;
    	    curNbID = -99;
    	    curLength = 0f;
    	    lastComExist = true;
    	    // this is a kind of helper var, when finish a line component, it becomes true
    	    // when last segment of the line was identified and not a parent, last component 
    	    // kind of unfinished, it is not included in "lineCom".
    	    // also, when we reach the end of a polygon and 
    	    // if this is an unfinished component, we need to add to the list
    	    Shape path = shapes[i];
    		PathIterator pi = path.getPathIterator(new AffineTransform());
    		while(!pi.isDone()){
    			// A MOVETO starts a new ring, so any open component is closed first and does not
    			// join across rings.
    			if (pi.currentSegment(vals) == PathIterator.SEG_MOVETO){
    	    	    if ((curLength != 0f) ){
    	    	    	curCom.length = curLength;
    	    	    	lineCom.add(curCom);
    	    	    	set.add(totalCntCom);
    	    	    	totalCntCom++;
    	    	    	curComID = -99;
    	    	        curNbID = -99;
    	    	        curLength = 0f;
    	    	        lastComExist = true;
    	    	    }
    	    	}
    			int type = pi.currentSegment(vals);
    			if (type == PathIterator.SEG_LINETO) {
    			curSeg = new LineSegment(x0, y0, vals[0], vals[1]);
    			// A component id set earlier means a shape handled before already built the
    			// component for this shared edge. It is reused instead of being created again.
    			int tempComID = lineMap.get(curSeg)[2];    // components of this line segment
    			
    			if (tempComID != -1)    // shared line,
    			{
    			  if (tempComID != curComID)    // second time reach this line and not from the last line segment
    			  {
    				  if (!lastComExist)    // the previous segment is not already a component
    				  {
    					    curCom.length = curLength;    // here we add this previous line segment
    				    	lineCom.add(curCom);
    				    	set.add(totalCntCom);
    				    	totalCntCom++;
    				    	curLength = 0f;
    				        lastComExist = true;
    				  }
    				  set.add(tempComID);
    				  curComID = tempComID;    // track this parent line segments
    				  curLength = 0f;      // this line segment is not added to finished component, length go back zero
    				  curNbID = -99;
    			  }
    			}
    			else		// single line
    			{
    				lastComExist = false;
    				Integer[] curPolygonComID = lineMap.get(curSeg);
    				int nbID;
    				// The neighbour is whichever shape id in the entry is not the current one.
    				if (curPolygonComID[0] == i)
    					nbID = curPolygonComID[1];
    				else
    					nbID = curPolygonComID[0];
    				
    				if (curNbID == -99) 
    				{
    					curNbID = nbID;
    					curPolygonComID[2] = totalCntCom;
    					lineMap.put(curSeg, curPolygonComID);
    					// The length adds each segment's Euclidean length, e.g. (0,0) to (3,4)
    					// adds 5.
    					curLength = (float) (curLength + Math.sqrt((x0-vals[0])*(x0-vals[0])+(y0-vals[1])*(y0-vals[1])));
    					curCom = new LineComponent(totalCntCom, i, curNbID);
    					curCom.addPoint(x0, y0);
    					curCom.addPoint(vals[0], vals[1]);
    					
    				}else{
    					// When the neighbour changes, the current component is closed and a new
    					// one starts at this segment.
    					if (nbID != curNbID){
    							curCom.length = curLength;
    			    	    	lineCom.add(curCom);
    			    	    	set.add(totalCntCom);
    			    	    	totalCntCom++;
    							curPolygonComID[2] = totalCntCom;
    							lineMap.put(curSeg, curPolygonComID);
    							curNbID = nbID;
    							curLength = 0f;
    							curCom = new LineComponent(totalCntCom, i, curNbID);
    							curLength = (float) (curLength + Math.sqrt((x0-vals[0])*(x0-vals[0])+(y0-vals[1])*(y0-vals[1])));
    							curCom.addPoint(x0, y0);
    							curCom.addPoint(vals[0], vals[1]);
    					}
    					else{
    							curPolygonComID[2] = totalCntCom;
    							lineMap.put(curSeg, curPolygonComID);
    							curLength = (float) (curLength + Math.sqrt((x0-vals[0])*(x0-vals[0])+(y0-vals[1])*(y0-vals[1])));
    							curCom.addPoint(vals[0], vals[1]);
    					}
    				}
    			
    			}
    			}    // end of SEG_LINETO 
    			x0 = vals[0];
    	        y0 = vals[1];
    	        
    	        pi.next();
    	    } // end of single polygon
    	    

    	    
    	    // Closes the component still open at the end of the shape.
    	    if (curLength!= 0f) {
    		    curCom.length = curLength;    // here we add this previous line segment
    	    	lineCom.add(curCom);
    	    	set.add(totalCntCom);
    	    	totalCntCom++;
    	    }
    	    
    		
    	    
    		// also lets get all components for this polygon at same time.
    		int j=0;
    		// LinkedHashSet keeps the ids in traversal order and lists each one once.
    		shapeComponents[i] = new int[set.size()];
    		for(Integer n:set){
    			shapeComponents[i][j++] = n; 
    		}
    		set.clear();
    	}
  
    	output.add(lineCom);
		output.add(shapeComponents);
		return output;
	}

}
