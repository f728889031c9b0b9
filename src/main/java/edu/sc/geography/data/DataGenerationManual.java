/*
 * Lets a user pick a file through a Swing file chooser, then saves an array of SpatialPoint values
 * as CSV or loads one from a CSV file or a point shapefile. Each of the three static methods
 * builds its own chooser with a file-type filter. Each does nothing, or returns null, when the
 * dialog is not approved. Each uses only the first two coordinates of a point. The panel instance
 * holds only an inner data panel and a points field that its getter hands back.
 */
package edu.sc.geography.data;

import edu.psu.geovista.io.geog.ShapeFile;
import edu.psu.geovista.io.geog.ShapeFileRecordPoint;
import edu.sc.geography.data.spatial.SpatialPoint;
import edu.sc.geography.util.MyFileFilter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

public @SuppressWarnings({"unused"}) class DataGenerationManual extends JPanel {

	private JButton loadButton = new JButton("Load");
	private JButton saveButton = new JButton("Save");
	private JPanel dataPanel = new JPanel();

	private SpatialPoint points[] = null;
	
	public DataGenerationManual() {
		add(dataPanel);
	}
	
	public SpatialPoint[] getPoints() {
		return points;
	}
	
	// Writes a header line, then one "x,y" line per point in array order. Because newLine() is
	// called before each point rather than after it, the file ends without a trailing line break.
	// Cancelling the dialog leaves the disk untouched.
	public static void savePointsAsCSV(SpatialPoint[] points) {

		int returnVal;
		String text;
		MyFileFilter filter;
		File file;
		BufferedWriter bw = null;

		filter = new MyFileFilter("csv");

		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Save Points File");
		chooser.setCurrentDirectory(new File("V:\\Data_Mining_Data\\C4_5\\"));
		chooser.setApproveButtonText("Save"); 
		chooser.setFileFilter(filter);

		returnVal = chooser.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			file=chooser.getSelectedFile();
			try {
				bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
				text = "";
				
				text = "x, y, mst_order";
				bw.write(text);
				for (int i = 0; i < points.length; i++) {
					bw.newLine();
					text = points[i].getX()+","+points[i].getY();
					bw.write(text);
				}
				bw.close();
			} catch (FileNotFoundException ee) {
				// A target that cannot be opened is reported on standard output instead of being
				// rethrown, so the caller cannot tell a failed save from a successful one.
				System.out.println("f: " + file +  " is not there...");
			} catch (IOException ee) {
				ee.printStackTrace();
			} finally {
				if (bw != null) {
					try {
						bw.close();
					} catch (IOException ce) {
						ce.printStackTrace();
					}
				}
			}

		}

	}
	
	// Returns null when the dialog is cancelled or the selection is not a regular file. Otherwise
	// it returns one point per CSV row, built from columns 0 and 1.
	public static SpatialPoint[] loadPointsFromCSV() {

		int returnVal;
		MyFileFilter filter;
		File file;

		filter = new MyFileFilter("csv");

		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Load Points File");
		chooser.setCurrentDirectory(new File("V:\\Data_Mining_Data\\C4_5\\"));
		chooser.setApproveButtonText("Load"); 
		chooser.setFileFilter(filter);

		returnVal = chooser.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			file=chooser.getSelectedFile();

			SpatialPoint pts[] = null;
			if (!file.isFile()) {
				System.out.println("\nThis is not a file: " + file);
				return null;
			}
			// Load in points
			ReadCSVFile csv = new ReadCSVFile(file, true);
			pts = new SpatialPoint[csv.rowCount];
			for (int r = 0; r < csv.rowCount; r++) {
				// A cell that is not a number makes Double.valueOf throw NumberFormatException,
				// which is not caught here and leaves the method.
				pts[r] = new SpatialPoint(Double.valueOf(csv.values[r][0]).doubleValue(), 
						Double.valueOf(csv.values[r][1]).doubleValue());
			}
			return pts;
		}

		return null;

	}
	
	public static SpatialPoint[] loadPointsFromSHP() {

		int returnVal;
		MyFileFilter filter;
		File file;

		filter = new MyFileFilter("shp");

		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Load Points File From SHAPE File");
		chooser.setCurrentDirectory(new File("U:\\user\\data\\"));
		chooser.setApproveButtonText("Load"); 
		chooser.setFileFilter(filter);
		

		returnVal = chooser.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			file=chooser.getSelectedFile();

			SpatialPoint pts[] = null;
			if (!file.isFile()) {
				System.out.println("\nThis is not a file: " + file);
				return null;
			}
			try {
				String fileName = file.getAbsolutePath();
				// The absolute path is passed for both constructor arguments.
				ShapeFile shp = new ShapeFile(fileName, fileName);
				Vector data = shp.getData();
				int size = data.size();
				pts = new SpatialPoint[size];
				for(int r=0;r<size;r++) {
					// Each record is cast to a point record, so a file holding other shape types
					// throws ClassCastException into the catch block.
					ShapeFileRecordPoint p = (ShapeFileRecordPoint)data.elementAt(r);
					pts[r]=new SpatialPoint(p.getX(), p.getY());
				}
			} catch (Exception ee) {
				// On any exception the trace is printed and null is returned.
				ee.printStackTrace();
				pts = null;
			}
			return pts;
		}

		return null;

	}
	
	public static void main(String[] args) {

	}

}
