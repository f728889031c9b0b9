package edu.sc.geography.dimension;

import java.util.EventListener;

/**
 * Called after a matrix has been built, reordered or given new values.
 */
public interface MatrixListener extends EventListener {

    public void matrixDataChanged(MatrixEvent e);

}
