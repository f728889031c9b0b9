/*
 * Declares two callbacks, each passed a SubspaceChooserEvent that carries only its source.
 */
package edu.sc.geography.dimension.hypertree;

import java.util.EventListener;

public interface SubspaceChooserListener extends EventListener{
  public void subspaceSelected(SubspaceChooserEvent e);

  public void subspaceConstructed(SubspaceChooserEvent e);
}
