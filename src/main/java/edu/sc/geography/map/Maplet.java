/*
 * Abstract Swing panel type that adds no members beyond those JPanel supplies.
 */
package edu.sc.geography.map;

import javax.swing.JPanel;

public abstract class Maplet extends JPanel {

}
