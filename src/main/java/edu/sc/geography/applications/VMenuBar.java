/*
 * Builds the window's menu bar of five menus (File, View, Ordering, SOM, Help), each item wired
 * through an anonymous listener to one method of the owning VIS_STAMP window. The owner is stored
 * at construction and only read when an item fires. The SOM training items come from the SOM_SIZES
 * table, so adding a row there adds a menu entry with no other change.
 */
package edu.sc.geography.applications;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JColorChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

/**
 * Menu of the VIS-STAMP window. It is built before the internal frames exist, so every call to
 * the owner happens inside an action.
 */
public class VMenuBar {

	/**
	 * SOM sizes offered in the SOM menu, {x, y, index of the same size in
	 * SomUmat.somSizeOptions}.
	 */
	static final int[][] SOM_SIZES = { { 10, 10, 1 }, { 15, 15, 2 },
			{ 20, 20, 3 }, { 30, 20, 4 } };

	/**
	 * Captured by every listener and read only at click time, never while the bar is being built.
	 */
	private VIS_STAMP owner;

	public VMenuBar(VIS_STAMP owner) {
		this.owner = owner;
	}

	/**
	 * Each call creates a new bar with new listeners, so two calls give two independent bars
	 * driving the same owner.
	 */
	public JMenuBar buildMenuBar() {
		JMenuBar menuBar = new JMenuBar();

		// File
		JMenu menu = new JMenu("File");
		JMenuItem item = new JMenuItem("Open Shape/Data Files...");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				owner.loadData();
			}
		});
		menu.add(item);
		menu.addSeparator();
		// The item variable is reused; each earlier item keeps the listener it was already given.
		item = new JMenuItem("Exit");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				owner.exitSystem();
			}
		});
		menu.add(item);
		menuBar.add(menu);

		// View
		menu = new JMenu("View");
		item = new JMenuItem("Control Panel");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				owner.makeControlPanelTop();
			}
		});
		menu.add(item);
		item = new JMenuItem("SOM");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				owner.makeSOMPanelTop();
			}
		});
		menu.add(item);
		item = new JMenuItem("Map Matrix");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				owner.makeMapPanelTop();
			}
		});
		menu.add(item);
		item = new JMenuItem("PCP");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				owner.makePCPPanelTop();
			}
		});
		menu.add(item);
		item = new JMenuItem("Space-Time Matrix");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				owner.makeSTMatrixPanelTop();
			}
		});
		menu.add(item);
		menu.addSeparator();
		item = new JMenuItem("Map Matrix Layout...");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				owner.mapMaxtrixLayout();
			}
		});
		menu.add(item);
		item = new JMenuItem("View Background Color...");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The owner doubles as the dialog's parent component; showDialog returns null when
				// the user cancels or closes it, and the null check then keeps the current
				// background.
				Color c = JColorChooser.showDialog(owner,
						"View Background Color", Color.white);
				if (c != null)
					owner.setViewBackgroundColor(c);
			}
		});
		menu.add(item);
		menuBar.add(menu);

		// Ordering of the rows (geographies) of the space-time matrix
		menu = new JMenu("Ordering");
		// The group makes the two row orderings mutually exclusive; selecting Optimal through the
		// constructor fires no action, so building the menu calls neither ordering method.
		ButtonGroup group = new ButtonGroup();
		JRadioButtonMenuItem optimal = new JRadioButtonMenuItem(
				"Rows: Optimal (Complete Linkage)", true);
		optimal.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				owner.orderingVerticalOptimal();
			}
		});
		group.add(optimal);
		menu.add(optimal);
		JRadioButtonMenuItem original = new JRadioButtonMenuItem(
				"Rows: Original");
		original.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				owner.orderingVerticalOriginal();
			}
		});
		group.add(original);
		menu.add(original);
		menuBar.add(menu);

		// SOM
		menu = new JMenu("SOM");
		JMenu train = new JMenu("Train SOM");
		for (int i = 0; i < SOM_SIZES.length; i++) {
			// A fresh final reference per iteration is what each listener captures; for example
			// the last row makes the item "30 x 20", which calls trainSOM(30, 20, 4).
			final int[] size = SOM_SIZES[i];
			item = new JMenuItem(size[0] + " x " + size[1]);
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					owner.trainSOM(size[0], size[1], size[2]);
				}
			});
			train.add(item);
		}
		menu.add(train);
		menuBar.add(menu);

		// Help
		menu = new JMenu("Help");
		item = new JMenuItem("Help Contents");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				owner.openHelpContents();
			}
		});
		menu.add(item);
		item = new JMenuItem("About VIS-STAMP");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				owner.about();
			}
		});
		menu.add(item);
		menuBar.add(menu);

		return menuBar;
	}
}
