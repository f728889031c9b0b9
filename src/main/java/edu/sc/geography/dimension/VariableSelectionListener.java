/*
 * Callback interface for objects notified when a Variable's checked state changes.
 */
package edu.sc.geography.dimension;

import java.util.EventListener;

public interface VariableSelectionListener extends EventListener {

    public void variableSelectionChanged(VariableSelectionEvent e);

}
