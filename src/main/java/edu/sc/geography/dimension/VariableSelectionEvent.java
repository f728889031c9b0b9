/*
 * Carries a checked state together with the object whose state changed, which Variable uses as the
 * source.
 */
package edu.sc.geography.dimension;

import java.util.EventObject;

public class VariableSelectionEvent extends EventObject {

    private boolean selected = false;

    public VariableSelectionEvent(Object source, boolean sel) {
        super(source);
        selected = sel;
    }

    public boolean isSelected() {
        return selected;
    }

}
