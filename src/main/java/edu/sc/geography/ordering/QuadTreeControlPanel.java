/*
 * Swing row with two labelled integer fields for a quadtree's level and its points per cell, which
 * the getters return as ints.
 */
package edu.sc.geography.ordering;

import edu.sc.geography.util.IntegerTextField;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class QuadTreeControlPanel extends JPanel {

	private IntegerTextField levelField = new IntegerTextField(4, 5);
	private IntegerTextField pointField = new IntegerTextField(3, 5);
	
	public QuadTreeControlPanel(){
       
		this.setLayout( new GridLayout(1,4));

		this.add( new JLabel("Level:") );
		this.add(levelField);
		this.add( new JLabel("points/cell") );
		this.add(pointField);

	}
	
	/**
	 * Integer.valueOf throws NumberFormatException when the trimmed text is empty or not a number.
	 */
	public int getLevel(){
		return Integer.valueOf(levelField.getText().trim());
	}
	
	public int getPoints(){
		return Integer.valueOf(pointField.getText().trim());
	}
	

}
