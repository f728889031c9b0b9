package edu.sc.geography.dimension;

/**
 * A matrix view of paired measures between variables.
 */
public interface Matrix {

    public void updateMatrix();

    public void updateIndication(int indication);
}
