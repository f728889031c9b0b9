package edu.sc.geography.dimension;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * One off-diagonal cell of a measure matrix: a small panel filled with the color of its value.
 * x and y are the ids of its column and row variables. Hovering highlights both variable labels;
 * the cell is drawn selected when both of its variables are checked.
 */
public class MatrixCellLight extends JPanel implements VariableSelectionListener {

    private MeasureMatrixGroupedLight parent;

    private double[] values;

    private int x, y;

    private boolean xChecked = false, yChecked = false;

    private boolean selected = false;

    public MatrixCellLight(MeasureMatrixGroupedLight parent, double[] values, Color color, int x, int y) {
        this.parent = parent;
        this.x = x;
        this.y = y;
        setOpaque(true);
        updateValues(values, color);
        addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                MatrixCellLight.this.parent.selectCell(MatrixCellLight.this.x, MatrixCellLight.this.y);
            }

            public void mouseExited(MouseEvent e) {
                MatrixCellLight.this.parent.deSelectCell(MatrixCellLight.this.x, MatrixCellLight.this.y);
            }
        });
    }

    public void updateValues(double[] values, Color color) {
        this.values = values;
        String tip = "";
        for (int i = 0; i < values.length; i++) {
            tip += (i == 0 ? "" : ", ") + values[i];
        }
        setToolTipText(tip);
        setColor(color);
    }

    public double getValue(int i) {
        return values[i];
    }

    public double[] getValue() {
        return values;
    }

    public void setColor(Color c) {
        setBackground(c);
        repaint();
    }

    public void setSelected(boolean sel) {
        selected = sel;
        repaint();
    }

    /**
     * The source is one of the two variables of this cell.
     */
    public void variableSelectionChanged(VariableSelectionEvent e) {
        int id = ((Variable) e.getSource()).getId();
        if (id == x)
            xChecked = e.isSelected();
        if (id == y)
            yChecked = e.isSelected();
        setSelected(xChecked && yChecked);
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (selected) {
            g.setColor(Color.yellow);
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
            g.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
        }
    }
}
