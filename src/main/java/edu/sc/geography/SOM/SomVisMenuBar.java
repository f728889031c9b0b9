/*
 * Builds the window's menu bar with File, Window, Options and Help menus, each item forwarding to
 * one SomVisUI method on the instance given to the constructor. All work happens in listeners,
 * except for one call that pushes the initial indication setting to the UI.
 */
package edu.sc.geography.SOM;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The menus of the SomVisUI window. Building the menus only registers the actions; the window's
 * frames do not exist yet at that time.
 */
public class SomVisMenuBar {

	/**
	 * Receives every menu action; also the parent component of the colour dialog.
	 */
	private SomVisUI ui;

	public SomVisMenuBar(SomVisUI ui) {
		this.ui = ui;
	}

	public JMenuBar buildMenuBar() {
		JMenuBar menuBar = new JMenuBar();

		JMenu file = new JMenu("File");
		JMenuItem open = new JMenuItem("Open Shapefile (.shp, with the .csv beside it)...");
		open.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ui.loadData();
			}
		});
		JMenuItem save = new JMenuItem("Save SOM Results...");
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ui.saveSOM();
			}
		});
		JMenuItem exit = new JMenuItem("Exit");
		exit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ui.closeProject();
			}
		});
		file.add(open);
		file.add(save);
		file.addSeparator();
		file.add(exit);

		JMenu window = new JMenu("Window");
		JMenuItem control = new JMenuItem("Control Panel");
		control.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ui.makeControlPanelTop();
			}
		});
		JMenuItem som = new JMenuItem("SOM");
		som.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ui.makeSOMPanelTop();
			}
		});
		JMenuItem map = new JMenuItem("Map");
		map.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ui.makeMapPanelTop();
			}
		});
		JMenuItem pcp = new JMenuItem("PCP");
		pcp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ui.makePCPPanelTop();
			}
		});
		window.add(control);
		window.add(som);
		window.add(map);
		window.add(pcp);

		JMenu options = new JMenu("Options");
		// Declared final so the listener can read the checkbox; Swing has already toggled it when
		// actionPerformed runs, so isSelected() is the new state.
		final JCheckBoxMenuItem boundary = new JCheckBoxMenuItem("Show Unit Boundaries", true);
		boundary.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ui.setUnitBoundary(boundary.isSelected());
			}
		});
		final JCheckBoxMenuItem indication = new JCheckBoxMenuItem("Indication (highlight on mouse-over)", true);
		indication.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ui.turnOnOffIndication(indication.isSelected());
			}
		});
		// Aligns the UI's indication state with the checkbox, which starts ticked, before any user
		// action.
		ui.turnOnOffIndication(indication.isSelected());
		JMenuItem background = new JMenuItem("View Background Color...");
		background.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog always opens at white, and Cancel returns null, which leaves the
				// background unchanged.
				Color c = JColorChooser.showDialog(ui, "View Background Color", Color.white);
				if (c != null)
					ui.setViewBackgroundColor(c);
			}
		});
		options.add(boundary);
		options.add(indication);
		options.add(background);

		JMenu help = new JMenu("Help");
		JMenuItem contents = new JMenuItem("Help Contents");
		contents.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ui.openHelpContents();
			}
		});
		JMenuItem about = new JMenuItem("About");
		about.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ui.about();
			}
		});
		help.add(contents);
		help.add(about);

		// The menus appear left to right in the order added.
		menuBar.add(file);
		menuBar.add(window);
		menuBar.add(options);
		menuBar.add(help);
		return menuBar;
	}
}
