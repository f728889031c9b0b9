/*
 * Swing panel that lists a data set's attribute names and turns the user's selection into a
 * subspace choice. setData rebuilds the list and layout for a new data set. The Submit Variables
 * button runs subspaceChanged, which converts the selected rows into Variable objects held in
 * selectedVariables and notifies SubspaceChooserListeners; those listeners can then read the
 * result through getSelectedVariables or getSelectedVariableIdx. A separate path marks the
 * selected attributes active on the data set and notifies DataCenterListeners. Both listener lists
 * are copy-on-write Vectors, so firing iterates a snapshot while add and remove swap in a new copy
 * under the object lock.
 */
package edu.sc.geography.dimension;

import edu.sc.geography.data.DataCenterEvent;
import edu.sc.geography.data.DataCenterListener;
import edu.sc.geography.data.DataSetByInstances;
import edu.sc.geography.dimension.hypertree.SubspaceChooserEvent;
import edu.sc.geography.dimension.hypertree.SubspaceChooserListener;
import edu.sc.geography.util.ColorSetting;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DataPreprocessing extends JPanel {

  private static final long serialVersionUID = 7017461602834421567L;

  /**
   * Set only through setData, which must run first; activeAttList_valueChanged reads its dimension
   * count and active flags.
   */
  private DataSetByInstances data;

  private DefaultListModel valueListModel = new DefaultListModel();

  private JList activeAttList = new JList(this.valueListModel);

  private JScrollPane valueScrollPane = new JScrollPane(this.activeAttList);

  /**
   * Both listener Vectors are null until the first add and are never edited in place: add and
   * remove replace them with edited clones, so a fire loop keeps an unchanged reference even if
   * listeners change during dispatch. They are transient, so they are not serialized with the
   * panel.
   */
  private transient Vector dataCenterListeners;

  private transient Vector subspaceChooserListeners;

  public DataSetByInstances getData() {
    return data;
  }

  public void setData(DataSetByInstances data) {
    this.data = data;
    // Clears previously added children so repeated setData calls do not stack a second scroll pane
    // and button.
    removeAll();

    this.activeAttList.setBackground(ColorSetting.background);
    this.activeAttList.setForeground(ColorSetting.labelcolor);

    // Emptying the model also empties the selection. Row i is then refilled with attribute name i,
    // so selected indices equal attribute indices.
    valueListModel.removeAllElements();

    int[] dims = new int[data.getDimSize()];
    for (int i = 0; i < data.getDimSize(); i++) {
      dims[i] = i;
      valueListModel.addElement(data.getAttNames()[i]);
    }

    // Applies the current selection to the data set's active flags; it does nothing unless at
    // least three rows are selected.
    activeAttList_valueChanged();

    JButton SubspaceButton = new JButton("Submit Variables");
    SubspaceButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        subspaceChanged();
      }
    });

    this.setLayout(new BorderLayout());
    this.add(this.valueScrollPane, BorderLayout.CENTER);
    this.add(SubspaceButton, BorderLayout.SOUTH);
    this.setPreferredSize(new Dimension(120, 180));
    this.validate();

  }

  /**
   * Requires at least three selected rows; with fewer, the data set and listeners are left
   * untouched. Otherwise it first clears every active flag and then sets only the selected ones,
   * so the flags match the selection exactly. For example, selecting rows 1, 3 and 4 of five
   * leaves just attributes 1, 3 and 4 active before DataCenterListeners are told.
   */
  private void activeAttList_valueChanged() {
    int[] selectedAttributes = activeAttList.getSelectedIndices();
    if (selectedAttributes.length < 3) {
      return;
    }

    for (int i = 0; i < data.getDimSize(); i++) {
      data.setActiveAttribute(i, false);
    }

    for (int i = 0; i < selectedAttributes.length; i++) {
      data.setActiveAttribute(selectedAttributes[i], true);
    }

    fireDataChanged(new DataCenterEvent(this));
  }

  /**
   * Last submitted subspace: null until the first submission and replaced by a new array on each
   * one.
   */
  private Variable[] selectedVariables = null;

  /**
   * Maps the list selection to Variable objects. With no selection, the previous result is kept
   * and nothing is fired. Two or more rows give one Variable per row, pairing each index with its
   * name in the same ascending order. Exactly one row gives a two-entry array, so listeners always
   * receive at least two variables.
   */
  private void subspaceChanged() {

    int[] selectedAttributes = activeAttList.getSelectedIndices();
    if (selectedAttributes.length <= 0) {
      return;
    } else if (selectedAttributes.length >= 2) {
      Object[] names = (Object[]) activeAttList.getSelectedValues();

      selectedVariables = new Variable[selectedAttributes.length];

      for (int i = 0; i < selectedVariables.length; i++) {
        selectedVariables[i] = new Variable((String) names[i], selectedAttributes[i]);
      }
      fireSubspaceSelected(new SubspaceChooserEvent(this));
      return;
    }
    // a single selection is used twice
    Object[] names = (Object[]) activeAttList.getSelectedValues();
    selectedVariables = new Variable[2];
    selectedVariables[0] = new Variable((String) names[0], selectedAttributes[0]);
    selectedVariables[1] = new Variable((String) names[0], selectedAttributes[0]);

    fireSubspaceSelected(new SubspaceChooserEvent(this));
  }

  /**
   * Programmatic entry point: it replaces the list selection with idx and takes the same path as
   * the button. A null argument leaves both the selection and the result unchanged.
   */
  public void subspaceChanged(int[] idx) {
    if (idx == null)
      return;
    this.activeAttList.setSelectedIndices(idx);
    subspaceChanged();
  }

  /**
   * Returns the internal array itself, so a caller that modifies it changes what later calls
   * return.
   */
  public Variable[] getSelectedVariables() {
    return selectedVariables;
  }

  /**
   * Extracts attribute indices in the stored order; for example, a single submitted row 4 yields
   * {4, 4}. Returns null if nothing has been submitted yet.
   */
  public int[] getSelectedVariableIdx() {
    if (selectedVariables == null)
      return null;
    int[] dims = new int[selectedVariables.length];
    for (int i = 0; i < dims.length; i++) {
      dims[i] = selectedVariables[i].getId();
    }
    return dims;
  }

  public synchronized void removeDataCenterListener(DataCenterListener l) {
    if (dataCenterListeners != null && dataCenterListeners.contains(l)) {
      Vector v = (Vector) dataCenterListeners.clone();
      v.removeElement(l);
      dataCenterListeners = v;
    }
  }

  /**
   * Clones before adding so a dispatch already in progress keeps iterating the old Vector;
   * duplicate listeners are ignored.
   */
  public synchronized void addDataCenterListener(DataCenterListener l) {
    Vector v = dataCenterListeners == null ? new Vector(2) : (Vector) dataCenterListeners.clone();
    if (!v.contains(l)) {
      v.addElement(l);
      dataCenterListeners = v;
    }
  }

  /**
   * Reads the field once into a local so the loop works on one snapshot. This is not synchronized
   * and relies on add and remove never editing a Vector in place.
   */
  protected void fireDataChanged(DataCenterEvent e) {
    if (dataCenterListeners != null) {
      Vector listeners = dataCenterListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++)
        ((DataCenterListener) listeners.elementAt(i)).dataChanged(e);
    }
  }

  public synchronized void removeSubspaceChooserListener(SubspaceChooserListener l) {
    if (subspaceChooserListeners != null && subspaceChooserListeners.contains(l)) {
      Vector v = (Vector) subspaceChooserListeners.clone();
      v.removeElement(l);
      subspaceChooserListeners = v;
    }
  }

  public synchronized void addSubspaceChooserListener(SubspaceChooserListener l) {
    Vector v = subspaceChooserListeners == null ? new Vector(2) : (Vector) subspaceChooserListeners.clone();
    if (!v.contains(l)) {
      v.addElement(l);
      subspaceChooserListeners = v;
    }
  }

  protected void fireSubspaceSelected(SubspaceChooserEvent e) {
    if (subspaceChooserListeners != null) {
      Vector listeners = subspaceChooserListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++)
        ((SubspaceChooserListener) listeners.elementAt(i)).subspaceSelected(e);
    }
  }

  protected void fireSubspaceConstructed(SubspaceChooserEvent e) {
    if (subspaceChooserListeners != null) {
      Vector listeners = subspaceChooserListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++)
        ((SubspaceChooserListener) listeners.elementAt(i)).subspaceConstructed(e);
    }
  }
}
