/*
 * Swing control panel that picks a data folder, loads a state shape file, its companion CSV and
 * two data CSVs, and lets the user choose a dataset and its settings. The constructor asks for the
 * folder first. init then checks that the four required files exist, reads the polygons and shape
 * names into both analyzers, and builds combo boxes whose listeners write settings straight into
 * the analyzer fields. Clicking OK shuts down the analyzer not chosen and passes the chosen CSV
 * and the shared polygons to the other. Cancelling the folder dialog, a failed shape load or
 * closing the window ends the program.
 */
package edu.sc.geography.vis.spatial.interaction;

import edu.psu.geovista.data.geog.DataSetForApps;
import edu.psu.geovista.io.geog.ShapeFile;
import edu.sc.geography.data.ReadCSVFile;
import edu.sc.geography.map.MapUtil;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class _DemoControl extends JPanel {

	/**
	 * Indexes into filenames; INDUSTRY and MOVING also serve as datasetId values.
	 */
	private final static int INDUSTRY = 0;
	@SuppressWarnings("unused")
	private final static int PRODUCTS = 1;
	private final static int MOVING = 2;
	private final static int SHAPES = 3;

	AnalyzeMovingData analyzemovingData = new AnalyzeMovingData();
	AnalyzeIndustryData analyzeindustry = new AnalyzeIndustryData();
	/**
	 * Fixed file names the chosen folder must contain, in the index order of the constants above.
	 */
	String[] filenames = new String[] { "ivstateyearindustry19922003.csv",
			"ivstateyearNAICS.csv", "ivmovingdetails.csv", "States.shp" };
	String directory;

	JLabel horizontalVariable;
	JComboBox profileVariables, valueVariable;
	boolean regionizeMatrix = false;
	Shape[] shapes = null;
	/**
	 * Selected dataset, INDUSTRY or MOVING, read by the OK button; starts as INDUSTRY.
	 */
	private int datasetId = 0;
	ReadCSVFile industrycsv, movingcsv;
	DataSetForApps shapedata;

	public static void main(String[] args) {
		new _DemoControl();
	}

	public _DemoControl() {
		// The folder must be set before init, because init builds every file path from directory.
		specifyFolder();
		init();
	}

	/**
	 * Shows an open dialog that starts at a fixed default file. The chosen file's folder becomes
	 * directory and is returned. Cancel exits the program.
	 */
	private String specifyFolder() {
		File dataf = new File("C:\\_DATA\\infovis\\shape\\"
				+ filenames[INDUSTRY]);
		JFileChooser fileChooser = new JFileChooser(dataf);
		fileChooser.setDialogTitle("Specify data folder (open any file in that folder)");
		int fopen = fileChooser.showOpenDialog(this);
		if (fopen == JFileChooser.APPROVE_OPTION) {
			directory = fileChooser.getSelectedFile().getAbsolutePath();
			// Keeps the text before the last backslash, so a path ending in \data\States.shp
			// yields the path ending in \data.
			int idx = directory.lastIndexOf("\\");
			directory = directory.substring(0, idx);
			System.out.println("\n" + directory);
		} else
			System.exit(0);

		return directory;
	}

	public void init() {
		// ask for the folder again and restart the check if a data file is missing
		for (int i = 0; i < filenames.length; ++i) {
			File f = new File(directory + "\\" + filenames[i]);
			if (!f.exists()) {
				System.out
						.println("Cannot find the file in the folder you specified: "
								+ filenames[i]);
				directory = specifyFolder();
				// Setting i to -1 makes ++i restart the scan at 0, so every file is checked again
				// against the newly chosen folder.
				i = -1;
			}
		}

		String shapeDirectory = directory + "\\" + filenames[SHAPES];
		String csvPath = null;
		// Any exception while reading the shape file, building polygons or forming csvPath shows a
		// dialog and exits, so the code below can rely on shapes and csvPath.
		try {
			new ShapeFile(shapeDirectory);
			shapes = MapUtil.createPolygons(shapeDirectory);
			int extensionIdx = shapeDirectory.lastIndexOf(".");
			// Replaces the extension with .csv, so States.shp gives States.csv in the same folder.
			csvPath = shapeDirectory.substring(0, extensionIdx) + ".csv";

		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,
					"Cannot find the file you specified: ");
			e.printStackTrace();
			System.exit(0);
		}
		// The first column of each row in the shape CSV becomes that row's shape name in both
		// analyzers.
		ReadCSVFile csv = new ReadCSVFile(csvPath, true);
		analyzemovingData.shapenames = new String[csv.rowCount];
		analyzeindustry.shapenames = new String[csv.rowCount];
		for (int r = 0; r < csv.rowCount; ++r) {
			analyzemovingData.shapenames[r] = csv.values[r][0];
			analyzeindustry.shapenames[r] = csv.values[r][0];
		}

		File industryfile = new File(directory + "\\"
				+ filenames[INDUSTRY]);
		industrycsv = new ReadCSVFile(industryfile, true);
		
		File movingfile = new File(directory + "\\" + filenames[MOVING]);
		movingcsv = new ReadCSVFile(movingfile, true);
		
		
		JComboBox verticalVariable = new JComboBox(new String[] { "US States" });

		// choose years or industries and the other middle variable is immediately assigned accordingly
		analyzeindustry.secondaryHorizontalId = analyzeindustry.YEAR;
		analyzeindustry.profileColId = analyzeindustry.IND;
		analyzeindustry.groupspatialvars = false;
		analyzeindustry.valueColId = analyzeindustry.SALES;
		analyzemovingData.profileColId = analyzemovingData.IND;
		// no regionized matrix by default
		analyzemovingData.groupspatialvars = false;
		analyzemovingData.valueColId = analyzemovingData.SALES;
		datasetId  = INDUSTRY;
		
		
		profileVariables = new JComboBox(new String[] { "Industries", "Years" });

		// Choosing Years swaps the industry analyzer's profile and secondary horizontal columns
		// and relabels the horizontal field. The moving analyzer only switches its profile column.
		// Lowercasing makes the match case-insensitive.
		profileVariables.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox) e.getSource();
				String var = (String) cb.getSelectedItem();
				if (var.toLowerCase().compareTo("years") == 0) {
					// swap the two middle variables
					analyzeindustry.secondaryHorizontalId = analyzeindustry.IND;
					analyzeindustry.profileColId = analyzeindustry.YEAR;
					horizontalVariable.setText("Industries");
					analyzemovingData.profileColId = analyzemovingData.YEAR;
				}

				else if (var.toLowerCase().compareTo("industries") == 0) {
					analyzeindustry.secondaryHorizontalId = analyzeindustry.YEAR;
					analyzeindustry.profileColId = analyzeindustry.IND;
					analyzemovingData.profileColId = analyzemovingData.IND;
					horizontalVariable.setText("Years");
				}

			}
		});

		JComboBox datasets = new JComboBox(new String[] { "All Company Data",
				"Moving Data" });

		// Records the chosen dataset for the OK button. The horizontal label is hidden for moving
		// data, which gets no secondary horizontal setting here.
		datasets.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox) e.getSource();
				String var = (String) cb.getSelectedItem();
				if (var.toLowerCase().compareTo("moving data") == 0) {
					datasetId = MOVING;
					horizontalVariable.setVisible(false);
				}

				else if (var.toLowerCase().compareTo("all company data") == 0) {
					datasetId  = INDUSTRY;
					horizontalVariable.setVisible(true);
				}
			}
		});

		JComboBox valueVariable = new JComboBox(new String[] { "Sales", "Employee",
				"Raw Count" });
		// Writes the same value choice into both analyzers; Raw Count sets -1 in place of a column
		// id.
		valueVariable.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox) e.getSource();
				String var = (String) cb.getSelectedItem();
				if (var.toLowerCase().compareTo("raw count") == 0) {
					analyzemovingData.valueColId = -1;
					analyzeindustry.valueColId = -1;
				}

				else if (var.toLowerCase().compareTo("sales") == 0) {
					analyzemovingData.valueColId = analyzemovingData.SALES;
					analyzeindustry.valueColId = analyzeindustry.SALES;
				}
				else if (var.toLowerCase().compareTo("employee") == 0) {
					analyzemovingData.valueColId = analyzemovingData.EMPL;
					analyzeindustry.valueColId = analyzeindustry.EMPL;
				}
			}
		});

		// Items are false and then true, so the initially shown false agrees with the defaults set
		// above.
		JComboBox regionize = new JComboBox(new Boolean[] { new Boolean(false),
				new Boolean(true) });
		regionize.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox) e.getSource();
				regionizeMatrix = ((Boolean) cb.getSelectedItem())
						.booleanValue();
				analyzemovingData.groupspatialvars = regionizeMatrix;
				analyzeindustry.groupspatialvars = regionizeMatrix;
			}
		});

		// Created after the listeners that use it but before the frame is shown, so no user event
		// reaches them while it is still null.
		horizontalVariable = new JLabel("Years");

		JButton okButton = new JButton("OK");
		// Shuts down the analyzer not in use, then loads the selected one with its CSV and the
		// shared polygons.
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (datasetId  == INDUSTRY) {
					analyzemovingData.shutDown();
					analyzeindustry.loadData(industrycsv, shapes);
				} else if (datasetId  == MOVING){
					analyzeindustry.shutDown();
					analyzemovingData.loadData(movingcsv, shapes);
				}
			}
		});

		JFrame f = new JFrame();
		// Seven rows of label and control pairs. The blank label fills the left cell so OK sits in
		// the right column of the last row.
		JPanel p = new JPanel(new GridLayout(7, 2));
		p.add(new JLabel("Choose Data Set"));
		p.add(datasets);
		p.add(new JLabel("Vertical Variable"));
		p.add(verticalVariable);
		p.add(new JLabel("Profile Variables"));
		p.add(profileVariables);
		p.add(new JLabel("Horizontal Variables"));
		p.add(horizontalVariable);
		p.add(new JLabel("Value Variable"));
		p.add(valueVariable);
		p.add(new JLabel("Regionized Matrix"));
		p.add(regionize);
		p.add(new JLabel());
		okButton.setForeground(Color.red);
		p.add(okButton);
		// Closing the frame ends the whole program.
		f.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});

		f.getContentPane().add(p);
		f.setSize(300, 300);
		f.setVisible(true);
	}

}
