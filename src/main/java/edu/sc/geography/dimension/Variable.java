/*
 * Holds one variable's name, table id, display ordering, encoding, sort key and checked state, and
 * notifies registered listeners when the checked state changes. setChecked fires only on a real
 * change, which stops the check box and the matrix from sending the same change back and forth.
 * compareTo orders variables by their key alone.
 */
package edu.sc.geography.dimension;

import edu.sc.geography.data.Sortable;
import edu.sc.geography.ordering.GenericOrderableInstance;

import java.util.Vector;

/**
 * A generic variable with a name, id, ordering information and selection state.
 */
public class Variable implements GenericOrderableInstance, Sortable, Checkable, Comparable{
	


    private Object infoObject;


    /**
     * Used elsewhere as the row and column index into the measure matrices and the id-indexed
     * arrays.
     */
    private int id; //id in the tables

    private String name;

    /**
     * Position in the current display order, set from outside.
     */
    private int ordering; //permutation

    private double encoding;

    /**
     * Assigning this field directly skips notification; setChecked notifies.
     */
    public boolean checked = false;

    /**
     * Sole basis of compareTo.
     */
    private double key;


    /**
     * Deal with listeners when they're added early, and then
     * again when they're removed later.
     */
    private transient Vector variableSelectionListeners;


    public Variable(String dim_name, int dim_id) {
        id = dim_id;
        name = dim_name;
    }

    public double getKey() {
        return key;
    }

    public void setKey(double k) {
        key = k;
    }


    /**
     * An unchanged value fires nothing, which ends the echo from listeners that call back with the
     * same state.
     */
    public void setChecked(boolean chk) {
        if (checked != chk) {
            checked = chk;
            fireVariableSelectionChanged(new VariableSelectionEvent(this, chk));
        }
    }


    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }


    public Object getInfoObject() {
        return infoObject;
    }


    public void setInfoObject(Object obj) {
        infoObject = obj;
    }

    public int getOrdering() {
    	return ordering;
    }

    public double getEncoding() {
    	return encoding;
    }

    public void setOrdering(int o) {
        ordering = o;
    }

    public void setEncoding(double code) {
        encoding = code;
    }

    public String toString() {
        return name;
    }


    public boolean isChecked() {
        return checked;
    }


    /**
     * Deal with listeners.
     */

    public synchronized void removeVariableSelectionListener(VariableSelectionListener l) {
        if (variableSelectionListeners == null || !variableSelectionListeners.contains(l))
            return;

        Vector v = (Vector) variableSelectionListeners.clone();
        v.removeElement(l);
        variableSelectionListeners = v;
    }

    /**
     * Copy-on-write: a new Vector replaces the old one, so a fire in progress keeps its own list;
     * duplicates are ignored.
     */
    public synchronized void addVariableSelectionListener(VariableSelectionListener l) {
        Vector v = (variableSelectionListeners == null) ? new Vector(2)
                : (Vector) variableSelectionListeners.clone();
        if (!v.contains(l)) {
            v.addElement(l);
            variableSelectionListeners = v;
        }
    }

    /**
     * Listeners run in the order they were added, over the list as it was when firing began.
     */
    protected void fireVariableSelectionChanged(VariableSelectionEvent e) {
        if (variableSelectionListeners == null)
            return;

        Vector listeners = variableSelectionListeners;
        int count = listeners.size();
        for (int i = 0; i < count; i++) {
            ((VariableSelectionListener) listeners.elementAt(i)).variableSelectionChanged(e);
        }
    }


	/**
	 * Compares only the keys, for example 2.5 against 4.0 gives -1 and equal keys give 0; any
	 * argument that is not a Variable throws ClassCastException.
	 */
	public int compareTo(Object o)
	{
		Variable e = (Variable)o;
		int val = 0;
		if( this.getKey() < e.getKey() )
			val = -1;
		else if( this.getKey() > e.getKey() )
			val = 1;
		
		return val;
	}

}
