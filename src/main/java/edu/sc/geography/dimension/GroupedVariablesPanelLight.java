package edu.sc.geography.dimension;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Lays out the square matrix of a group of variables in its display order. Cells and checkboxes
 * are looked up by variable id: the diagonal holds the checkbox of the variable, a slot below the
 * diagonal the bottom-left cell [larger id][smaller id], a slot above it the top-right cell
 * [smaller id][larger id]. Sub-groups become blocks: diagonal blocks are nested panels titled with
 * the group name, the blocks between two groups hold their cross cells.
 */
public class GroupedVariablesPanelLight extends JPanel {

    private Vector subpanels = new Vector();

    public GroupedVariablesPanelLight(GroupedVariables g, MatrixCellLight[][] cells, ObjectCheckBox[] checkboxes, int level) {
        setOpaque(false);
        GroupedVariables[] subgroups = g.getSubgroups();
        if (!g.hasSubgroups() || subgroups == null || subgroups.length == 0) {
            Variable[] vars = new Variable[g.getNumberOfVariables()];
            g.getAllVariables(vars, 0);
            fillBlock(this, vars, vars, 0, cells, checkboxes);
            return;
        }

        // each block is as wide and high as its group has variables
        setLayout(new GridBagLayout());
        int n = subgroups.length;
        Variable[][] groupvars = new Variable[n][];
        for (int i = 0; i < n; i++) {
            groupvars[i] = new Variable[subgroups[i].getNumberOfVariables()];
            subgroups[i].getAllVariables(groupvars[i], 0);
        }
        GridBagConstraints gc = new GridBagConstraints();
        gc.fill = GridBagConstraints.BOTH;
        for (int r = 0; r < n; r++) {
            for (int c = 0; c < n; c++) {
                gc.gridx = c;
                gc.gridy = r;
                gc.weightx = groupvars[c].length;
                gc.weighty = groupvars[r].length;
                JPanel block;
                if (r == c) {
                    GroupedVariablesPanelLight sub = new GroupedVariablesPanelLight(subgroups[r], cells, checkboxes, level + 1);
                    TitledBorder border = BorderFactory.createTitledBorder(
                            BorderFactory.createLineBorder(Color.gray), subgroups[r].getName());
                    border.setTitleColor(Color.white);
                    sub.setBorder(border);
                    subpanels.addElement(sub);
                    block = sub;
                } else {
                    block = new JPanel();
                    block.setOpaque(false);
                    fillBlock(block, groupvars[r], groupvars[c], r - c, cells, checkboxes);
                }
                add(block, gc);
            }
        }
    }

    /**
     * @param side above zero for a block below the diagonal, below zero above it, zero on it
     */
    private static void fillBlock(JPanel block, Variable[] rows, Variable[] cols, int side, MatrixCellLight[][] cells, ObjectCheckBox[] checkboxes) {
        block.setLayout(new GridLayout(rows.length, cols.length));
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < cols.length; c++) {
                int row = rows[r].getId();
                int col = cols[c].getId();
                boolean below = (side == 0) ? r > c : side > 0;
                Component comp;
                if (row == col)
                    comp = checkboxes[row];
                else if (below)
                    comp = cells[Math.max(row, col)][Math.min(row, col)];
                else
                    comp = cells[Math.min(row, col)][Math.max(row, col)];
                block.add(comp);
            }
        }
    }

    /**
     * This panel opens no window of its own; the call is passed on to the sub-group panels.
     */
    public void clearDummyFrame() {
        for (int i = 0; i < subpanels.size(); i++) {
            ((GroupedVariablesPanelLight) subpanels.elementAt(i)).clearDummyFrame();
        }
    }
}
