package edu.sc.geography.dimension;

import java.util.EventListener;

/**
 * Gets one call when a subspace is selected and another when one is constructed.
 */
public interface DimensionSelectionListener extends EventListener{
  public void subspaceSelected(DimensionSelectionEvent e);

  public void subspaceConstructed(DimensionSelectionEvent e);
}
