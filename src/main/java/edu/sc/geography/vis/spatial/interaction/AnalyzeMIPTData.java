/*
 * An empty Swing panel that declares no members of its own.
 */
package edu.sc.geography.vis.spatial.interaction;

import javax.swing.JPanel;

public class AnalyzeMIPTData extends JPanel{
}
