/*
 * Obtains the ordering from an external MinLA program through files. deriveOrdering turns the
 * candidate edges into an integer-weighted adjacency file and asks the user, through Swing
 * dialogs, to process it. It then loads a chosen file of positions, fills ordering, rebuilds the
 * consecutive edges through getOrderredEdges, and notifies the registered ActionListeners. setData
 * does nothing, so points and originalEdges must already hold data when deriveOrdering runs.
 * getOrderredEdges returns null until an ordering exists.
 */
package edu.sc.geography.ordering;

import edu.sc.geography.data.ReadCSVFile;
import edu.sc.geography.data.spatial.SpatialEdge;
import edu.sc.geography.data.spatial.SpatialPoint;
import edu.sc.geography.util.MyFileFilter;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Links to MinLA software to perform the linear ordering.
 */

public class LinearOrderingMinLA implements LinearOrderingInterface {

	private SpatialPoint[] points;

	private int[] ordering;

	private SpatialEdge[] orderredEdges;

	private SpatialEdge[] originalEdges;

	public void setData(double[][] data) {
	}

	public int[] getOrderingResult() {
		return ordering;
	}

	/**
	 * Cumulative sum of edge lengths: lengths 2 and 3 give 0, 2 and 5. It needs orderredEdges,
	 * which a successful getOrderredEdges sets.
	 */
	public double[] getEncodingResult() {
		double [] encoding=new double[points.length];
		encoding[0]=0.0;
		for(int i=0; i<orderredEdges.length;i++){
			encoding[i+1]=encoding[i]+orderredEdges[i].getLength();
		}
		return encoding;
	}

	public String getOrderingMethodName() {
		return "MST-Based Linear Ordering";
	}

	public String getOrderingDesc() {
		return "MST-Based Linear Ordering";
	}

	public SpatialEdge[] getOrderredEdges() {
		if (points != null && ordering != null) {
			if (points.length != ordering.length) {
				System.out.println("not all points orderred !?!");
				return null;
			}

			// Keying by id and sorting is what lets points[ordering[i]] below find the point with
			// that id. The id check returns null when the ids are not 0..n-1 in sorted order.
			for (int i = 0; i < points.length; i++) {
				points[i].setKey(points[i].getId());
				points[i].color = Color.red;
			}

			Arrays.sort(points, 0, points.length);

			SpatialEdge[] edges = new SpatialEdge[points.length - 1];

			for (int i = 0; i < points.length - 1; i++) {
				SpatialPoint p1 = points[ordering[i]];
				SpatialPoint p2 = points[ordering[i + 1]];
				if (p1.getId() != ordering[i] || p2.getId() != ordering[i + 1]) {
					System.out.println("mis-matched id ...");
					return null;
				}
				edges[i] = new SpatialEdge(p1, p2);
			}
			orderredEdges = edges;
			return edges;
		}
		return null;

	}
	
	/**
	 * Parent component for the dialogs shown while deriving the ordering.
	 */
	JFrame dummyFrame=new JFrame();
	private void deriveOrdering() {
		Arrays.sort(originalEdges, 0, originalEdges.length);
		int npts=points.length;
		// A point with more than 25 incident edges overflows its row and throws
		// ArrayIndexOutOfBoundsException.
		final int MAXNEIGHB = 25; // max number of adj. points for any point
		int neighbors[][]=new int[npts][MAXNEIGHB];
		int weights[][]=new int[npts][MAXNEIGHB];
		int count[] = new int[npts];
		int countofedges = 0;
		double max=-1.0;
		for (int i = 0; i < originalEdges.length; i++) 
		{
			double distance=originalEdges[i].getLength();
			if(max<distance) max=distance;
		}
		
		for (int i = 0; i < originalEdges.length; i++) 
			{
				double distance=originalEdges[i].getLength();
				int id1=originalEdges[i].getOrigin().getId();
				int id2=originalEdges[i].getDestination().getId();
				neighbors[id1][count[id1]]=id2;
				// Weight is max/distance rounded to the nearest integer, so short edges weigh more
				// and the longest weighs 1. With max 10, distance 4 gives 2.5+0.5 = 3. A zero
				// distance yields Integer.MAX_VALUE.
				weights[id1][count[id1]]=(int) (1.0/distance*max+0.5);
				neighbors[id2][count[id2]]=id1;
				weights[id2][count[id2]]=(int) (1.0/distance*max+0.5);
				countofedges++;
				count[id1]++;
				count[id2]++;
	    	}
		
		String filename="F:\\_WORK\\MinLA\\LinearOrdering\\uscities.graph";
		
		try{
		FileOutputStream fostream=new FileOutputStream(filename);
		DataOutputStream p=new DataOutputStream(fostream);
		
		// The header holds the point count, the edge count and a fixed 1. Each following line
		// lists one point's neighbours as pairs of 1-based id and weight.
		p.writeBytes(""+npts+" "+countofedges+" 1\n");
		String dataStr="";
		for(int i=0; i<npts; i++){
			dataStr="";
			for(int k=0; k<count[i]; k++){
				if(k==0) dataStr+=(neighbors[i][k]+1)+" "+weights[i][k]; // +1 because the node id in the file starts from 1, while in java we start from 0
				else dataStr +=" "+(neighbors[i][k]+1)+" "+weights[i][k];
			}
			p.writeBytes(dataStr+"\n");
		}
		
		p.flush();
		fostream.close();
		p.close();
		}catch(Exception ee){
			ee.printStackTrace();
			JOptionPane.showMessageDialog(dummyFrame, "Could not write the graph file ("+filename+"): "+ee.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		JOptionPane.showMessageDialog(dummyFrame, "Please process the graph file ("+filename+")with a MinLA software to generate the ordering. Then proceed to load the ordering file.");
		
		 MyFileFilter filter = new MyFileFilter(new String[] {"coords"});
		    JFileChooser chooser = new JFileChooser();
		    chooser.setDialogTitle("Load MinLA File");
		    chooser.setCurrentDirectory(new File("F:\\_WORK\\MinLA\\"));
		
		    chooser.setApproveButtonText("Load");
		    chooser.setFileFilter(filter);
		    int returnVal = chooser.showOpenDialog(null);
		    // Cancelling the chooser, picking a non-file, or picking a file whose row count
		    // differs from the point count all return without loading the ordering or firing an
		    // event.
		    if (returnVal == JFileChooser.APPROVE_OPTION) {
		      File file=chooser.getSelectedFile();
		      if (!(file.isFile())){
		          System.out.println("\nThis is not a file: automatic generate data now...."+file);
		          return;
		         }
		      
		      ReadCSVFile csv=new ReadCSVFile(file,false);
		      if(csv.rowCount!=points.length){
		    	  System.out.println("\nNumber of rows in this file != the number of points. "+file);
		          return;
		      }
		     
		     ordering=new int [points.length]; 
		     for(int i=0; i<csv.rowCount; i++){
		    	 String strValue=csv.values[i][0];
		    	 int pos;
		    	 if(strValue!=null)
		    		 pos=(int) Double.valueOf(strValue).doubleValue();
		    	 else pos=-1;
		    	 // Row i holds the 1-based position of point i, so a value of 3 in row 0 sets
		    	 // ordering[2]=0.
		    	 ordering[pos-1]=i;
		     }
		     
		      getOrderredEdges();
		      
		      this.fireActionPerformed(new ActionEvent(this, 0,""));
		}
		 
	}
	/**
	 * Copy-on-write list: add and remove replace the Vector with an altered clone, so
	 * fireActionPerformed can walk its snapshot without synchronizing.
	 */
	transient private java.util.Vector actionListeners; 
	
	/** Removes the specified action listener so it no longer receives action events. */ 
	public synchronized void removeActionListener(ActionListener l) {    
		if (actionListeners != null && actionListeners.contains(l)) {
			java.util.Vector v = (java.util.Vector) actionListeners.clone(); 
			v.removeElement(l); 
			actionListeners = v; 
		} 
	} 

	 

	/** Adds the specified action listener to receive action events. */ 
	public synchronized void addActionListener(ActionListener l) {    
		// A listener already present is not added twice.
		java.util.Vector v = actionListeners == null ? new java.util.Vector(2) : (java.util.Vector) actionListeners.clone(); 
		if (!v.contains(l)) { 
			v.addElement(l); 
			actionListeners = v; 
		} 
	}	 

	/**  
	 * Notifies all listeners that have registered interest for  
	 * notification on this event type.    */ 
	protected void fireActionPerformed(ActionEvent e) {    
		if (actionListeners != null) {  
			java.util.Vector listeners = actionListeners; 
			int count = listeners.size(); 
			for (int i = 0; i < count; i++) { 
				((ActionListener) listeners.elementAt(i)).actionPerformed(e); 
			} 
		} 
	} 
}
