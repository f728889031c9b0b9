/*
 * Shows one Variable as a check box with a small colored marker square, and keeps the box and the
 * variable's checked state in step in both directions. A user click goes through selChanged to
 * Variable.setChecked, while a change made on the variable comes back through
 * variableSelectionChanged to setSelected. Both paths set the marker to cyan and the text to red
 * when checked, and white and blue when not.
 */
package edu.sc.geography.dimension;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * A class for selecting objects.
 */


public class ObjectCheckBox extends JPanel implements VariableSelectionListener {
    private Variable obj;

    private int id;

    /**
     * Replaced in the constructor by a box carrying the variable's name.
     */
    private JCheckBox checkbox = new JCheckBox();
    private JPanel dummypanel;


    /**
     * Takes its checked state from the variable rather than from this box; the copy registers
     * itself with the same variable, so both boxes follow it.
     */
    public ObjectCheckBox cloneACopy() {

        ObjectCheckBox ob = new ObjectCheckBox(id, obj, obj.isChecked());
        return ob;
    }


    public ObjectCheckBox(int id, Variable o, boolean selected) {
        obj = o;
        // Registering here means any change to the variable's checked state also updates this box.
        obj.addVariableSelectionListener(this);
        this.id = id;

        setLayout(null);
        setOpaque(false);

        checkbox = new JCheckBox(obj.toString(), selected);
        checkbox.setOpaque(false);
        checkbox.setForeground(Color.red);
        checkbox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selChanged(e);
            }
        });

        dummypanel = new JPanel();
        dummypanel.setBackground(Color.white);
        dummypanel.setBounds(5, 5, 10, 10);

        // 50 pixels are added to the label's preferred width, and the panel is given the same
        // width and 20 pixels of height.
        checkbox.setBounds(0, 0, checkbox.getPreferredSize().width + 50, 20);
        setSize(checkbox.getPreferredSize().width + 50, 20);
        setPreferredSize(new Dimension(checkbox.getPreferredSize().width + 50, 20));

        add(checkbox);
        add(dummypanel);
        // Also writes the state to the variable, which notifies its listeners if the value
        // differs.
        setSelected(selected);  //set the checkbox status and color settings.

    }


    public void enableText(boolean text) {
        if (text)
            checkbox.setText(obj.toString());
        else
            checkbox.setText(null);
    }

    public int getId() {
        return id;
    }

    public Object getObject() {
        return obj;
    }

    /**
     * When the variable notifies listeners, this box is told again with the same value; setChecked
     * then changes nothing and fires nothing, so the exchange ends.
     */
    public void setSelected(boolean sel) {
        checkbox.setSelected(sel);
        obj.setChecked(sel);
        if (sel) {
            dummypanel.setBackground(Color.cyan);
            setForeground(Color.red);
        } else {
            setForeground(Color.blue);
            dummypanel.setBackground(Color.white);
		}
    }

    public boolean isSelected() {
        return checkbox.isSelected();
    }

    /**
     * The null guard covers calls made during superclass construction, before the field
     * initializer has assigned checkbox.
     */
    public void setForeground(java.awt.Color fg) {
        super.setForeground(fg);
        if (checkbox != null)
            checkbox.setForeground(fg);
    }

    public void setFont(java.awt.Font ft) {
        super.setFont(ft);
        if (checkbox != null)
            checkbox.setFont(ft);
    }

    /**
     * Handles user clicks: the box has already toggled, so its new state is copied to the marker,
     * the colors and the variable.
     */
    protected void selChanged(ActionEvent e) {
        e = new ActionEvent(this, 0, " ");
        if (checkbox.isSelected()) {
            dummypanel.setBackground(Color.cyan);
            setForeground(Color.red);
            obj.setChecked(true);
        } else {
            dummypanel.setBackground(Color.white);
            setForeground(Color.blue);
            obj.setChecked(false);

        }
    }

    /**
     * Mirrors a change made on the variable, whether it came from this box or elsewhere.
     */
    public void variableSelectionChanged(VariableSelectionEvent e) {

        setSelected(e.isSelected());
    }
}
