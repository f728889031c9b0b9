package edu.sc.geography.dimension;

import java.util.EventObject;

/**
 * The source is the matrix whose data or layout changed.
 */
public class MatrixEvent extends EventObject {

    public MatrixEvent(Object source) {
        super(source);
    }

}
