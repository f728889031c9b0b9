/*
 * Shows a square grid of paired-measure cells for an ordered set of variables, with values from
 * one matrix below the diagonal and from a second matrix above it, each shaded on its own color
 * ramp. init must run first: it builds the cells, the checkbox labels and the packed value arrays,
 * and wires every Variable to notify both this panel and the cells it touches. updateValues,
 * setColors* and setBreaks* later recolor those same cells, and updateDimensionOrdering rebuilds
 * only the inner panel around them. Checkbox and variable selection flows back through
 * variableSelectionChanged into prevdims, and changes are announced to action and matrix
 * listeners.
 */
package edu.sc.geography.dimension;

import edu.psu.geovista.symbolization.ColorRampPicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

/*
 * A matrix panel showing paired measures of grouped variables,
 * bottom-left and top-right triangles colored separately.
 */
public class MeasureMatrixGroupedLight extends JPanel implements Matrix, VariableSelectionListener {
    private int numOfDimensions; //number of dimensions

    /**
     * Indexed by variable id, not display order, and sized to the full input matrix; [larger
     * id][smaller id] holds the bottom-left value and [smaller][larger] holds the top-right value,
     * while the diagonal stays null.
     */
    private transient MatrixCellLight[][] cells;

    /**
     * Indexed by variable id, so a slot is filled only for variables present in ordereddims.
     */
    private transient ObjectCheckBox[] checkboxes;

    /**
     * Packed lower triangle in display order: the pair at display row r and column c < r sits at
     * r*(r-1)/2 + c, so n variables need n*(n-1)/2 slots.
     */
    private transient double[] celldatabl;

    private transient double[] celldatatr;

    /**
     * Color parameters.
     */

    private transient Color prevColor = Color.red;

    /**
     * Label color used by selectCell, while prevColor is restored by deSelectCell.
     */
    private transient Color selColor = Color.red;


    private GroupedVariablesPanelLight topPanel;

    /**
     * Supplies the display order; vars[r].getId() maps a display position to a row or column of
     * the input matrices.
     */
    private transient GroupedVariables ordereddims;

    /**
     * Ramps for the two triangles; init fills them only while they are null, so colors set
     * beforehand through setColorsTopright or setColorsBottomleft are kept.
     */
    private transient Color[] rtcolors;

    private transient Color[] lbcolors;



    /**
     * Fonts.
     */

    private Font prevFont;

    private Font selectedFont;

    /**
     * Variables currently checked, in the order they were checked; null or empty means none.
     */
    private Variable[] prevdims; // store current selected dimension


    /**
     * Deal with listeners when they're added early, and then
     * again when they're removed later.
     */
    private transient Vector actionListeners;

    /**
     * Replaced by a new Vector on every add or remove, so a fire loop keeps iterating the snapshot
     * it read.
     */
    private transient Vector matrixListeners;



    /**
     * Class limits: class b covers values below breaks[b + 1], so n limits give n - 1 classes.
     */
    private double[] breakstr;


    private double[] breaksbl;

    public GroupedVariables getOrdereddims() {
        return ordereddims;
    }

    /**
     * A null matrix leaves that triangle as it was.
     */
    protected void updateValues(double[][] blValues, double[][] trValues) {
        if (blValues != null) {
            updateValues(blValues, true);
        }
        if (trValues != null) {
            updateValues(trValues, false);
        }
    }

    /**
     * Rescales one triangle from a full matrix indexed by variable id, using its own min and max
     * of absolute values. Each colored cell must already exist from init.
     */
    private void updateValues(double[][] values, boolean isBL) {

        if (isBL) {
            System.out.print("\nUpdating BL values...");
        } else {
            System.out.print("\nUpdating TR values...");
        }
        Variable[] vars = new Variable[ordereddims.getNumberOfVariables()];
        ordereddims.getAllVariables(vars, 0);

        //find min and max
        double vmin = Double.MAX_VALUE, vmax = Double.MIN_VALUE;
        // Each unordered pair is visited once to find the absolute range used for color scaling,
        // read from the same triangle as the loop below.
        for (int r = 0; r < numOfDimensions - 1; r++) {
            for (int c = r + 1; c < numOfDimensions; c++) {
                int col = vars[c].getId();
                int row = vars[r].getId();
                double val = Math.abs(isBL ? values[Math.max(row, col)][Math.min(row, col)]
                        : values[Math.min(row, col)][Math.max(row, col)]);

                if (vmin > val)
                    vmin = val;
                if (vmax < val)
                    vmax = val;
            }
        }

        //update stored values and visual components
        for (int r = 0; r < numOfDimensions; r++) {
            for (int c = 0; c < r; c++) {

                // Same packed slot as init, so celldatabl and celldatatr stay aligned with the
                // cells.
                int idx = r * (r - 1) / 2 + c; // index is selected based on r-c values 
                int col = vars[c].getId();
                int row = vars[r].getId();
                // Swapping row and column puts the larger id first for the bottom-left triangle
                // and the smaller id first for the top-right one, matching where init stored each
                // cell.
                if (isBL) {
                    if (col > row) { //for BL
                        int temp = col;
                        col = row;
                        row = temp;
                    }
                } else {
                    if (col < row) { //for TR
                        int temp = col;
                        col = row;
                        row = temp;
                    }
                }
                double originalvalue = values[row][col];
                double value = (originalvalue < 0) ? originalvalue * -1 : originalvalue;

                //fill in stored data and cells and set color
                if (isBL) {
                    celldatabl[idx] = value;
                    // The 0.99 keeps the index below the array length: with 21 colors the largest
                    // value gives 20.79, truncated to 20. Unlike init, this truncates rather than
                    // rounds.
                    int colorpos = (int) ((double) (value - vmin) / (vmax - vmin) * 0.99 * lbcolors.length);
                    cells[row][col].updateValues(new double[] {originalvalue}, lbcolors[colorpos]);
                } else {
                    celldatatr[idx] = value;
                    int colorpos = (int) ((double) (value - vmin) / (vmax - vmin) * 0.99 * rtcolors.length);
                    cells[row][col].updateValues(new double[] {originalvalue}, rtcolors[colorpos]);
                }
            }
        }
        System.out.print("...done.");

        fireMatrixDataChanged(new MatrixEvent(this));
    }

    public MatrixCellLight[][] getCells() {
        return cells;
    }

    /**
     * Needs topPanel, so init must have run.
     */
    public void clearAllFrames() {
        topPanel.clearDummyFrame();

    }

   


    /**
     * Keeps the existing cells and checkboxes and only rebuilds the inner panel in the new order;
     * values and colors are not recomputed.
     */
    public void updateDimensionOrdering(GroupedVariables orderedVars) {
        topPanel.clearDummyFrame();
        removeAll();
        ordereddims = orderedVars;
        topPanel = new GroupedVariablesPanelLight(ordereddims, cells, checkboxes, 0);

        add(topPanel);


        fireMatrixDataChanged(new MatrixEvent(this));
    }


    /**
     * Initialize the matrix.
     *
     * @param ordereddims the grouped variables in display order
     * @param leftbottomMatrix leftbottom paired measure matrix
     * @param righttopMatrix righttop paired measure matrix
     */
    public void init(GroupedVariables ordereddims, double[][] leftbottomMatrix,
                     double[][] righttopMatrix) {
        /**
         * Initialize the particular components of the matrix.
         */
        removeAll();
        // All later steps read the variable list from this field, so it must be set first.
        this.ordereddims = ordereddims;
        Variable[] vars = new Variable[this.ordereddims.getNumberOfVariables()];
        this.ordereddims.getAllVariables(vars, 0);


        double lb_min = Double.MAX_VALUE, lb_max = Double.MIN_VALUE;
        // The id-indexed arrays are sized from the input matrix, not from the variable count,
        // because ids index into the full matrix.
        int totalNumOfDimension = leftbottomMatrix.length;
        
        numOfDimensions = this.ordereddims.getNumberOfVariables();
        
        ColorRampPicker picker = new ColorRampPicker();
        //select color schemes for the correlations
        if (lbcolors == null) {
            lbcolors = picker.getInterpolatedColorsOfAnyNumber(Color.BLACK, Color.white, 21);
        }
        // use 20 segments to generate 21 color objects
        if (rtcolors == null) {
            rtcolors = picker.getInterpolatedColorsOfAnyNumber(Color.BLACK, Color.white, 21);
        }
        checkboxes = new ObjectCheckBox[totalNumOfDimension];
        cells = new MatrixCellLight[totalNumOfDimension][totalNumOfDimension];

        celldatabl = new double[this.numOfDimensions*(this.numOfDimensions-1)/2];
        celldatatr = new double[this.numOfDimensions*(this.numOfDimensions-1)/2];


        // Absolute layout here is replaced by a one-cell GridLayout once the cells exist.
        setSize(10 * numOfDimensions, 10 * numOfDimensions);
        setLayout(null);


        // set preferred size

        setPreferredSize(new Dimension(600,600));
        setBackground(Color.black);


        double lbv, rtv; // used temporarily
        double rt_min = Double.MAX_VALUE;
        double rt_max = Double.MIN_VALUE;
        // Both ordered pairs of every two distinct variables are scanned, so each range covers the
        // whole off-diagonal of its matrix, not only the triangle later drawn from it.
        for (int r = 0; r < numOfDimensions; r++) {
        	for (int c = 0; c < numOfDimensions; c++) {
        		int col=vars[c].getId();
        		int row=vars[r].getId();
                //find max/min of the absolute values off the diagonal
                lbv = Math.abs(leftbottomMatrix[row][col]);
                rtv = Math.abs(righttopMatrix[row][col]);

                if(r!=c){

                    if (lb_min > lbv) {
                        lb_min = lbv;
                    }
                    if (lb_max < lbv) {
                        lb_max = lbv;
                    }

                    if (rt_min > rtv) {
                        rt_min = rtv;
                    }
                    if (rt_max < rtv) {
                        rt_max = rtv;
                    }

                }
            }
        }

        selectedFont = new Font("Dialog",Font.BOLD,12);
        
        //create checkbox label
        for (int c = 0; c < numOfDimensions; c++) {
            int col=vars[c].getId();
            checkboxes[col] = new ObjectCheckBox(col, vars[c], false);
            checkboxes[col].setFont(selectedFont);
            checkboxes[col].setForeground(prevColor);
            checkboxes[col].setBackground(Color.black);
            checkboxes[col].setOpaque(false);

        }

        // Read after setFont, so deSelectCell restores the bold label font.
        prevFont = checkboxes[vars[0].getId()].getFont();

        int idx = 0;
        for (int r = 0; r < numOfDimensions; r++) {
        	// Registering this panel on every variable lets selection changes reach
        	// setDimensionSelected.
        	vars[r].addVariableSelectionListener(this);
            for (int c = 0; c < r; c++) {
            	
                idx = r * (r - 1) / 2 + c; // index is selected based on r-c values 
                
                	
                int col=vars[c].getId();
                int row=vars[r].getId();
                int matrixcol=col;
                int matrixrow=row;
                // Larger id becomes the row, so this bottom-left cell lies below the diagonal.
                if(matrixcol>matrixrow){
                	int temp = matrixcol;
                	matrixcol=matrixrow;
                	matrixrow=temp;
                }
                //fill in dataBL and cells and set color
                double originalvalue = leftbottomMatrix[matrixrow][matrixcol], value;
                if (originalvalue < 0) {
                    value = originalvalue * -1;
                } else {
                    value = originalvalue;
                }
                celldatabl[idx] = value;
                // Scales the value onto the ramp and rounds to the nearest slot. With 21 colors,
                // halfway gives 10.5, which becomes 10. Equal min and max give NaN, which
                // becomes 0.
                int colorpos = (int) (((double) (value - lb_min) / (lb_max - lb_min)) * (lbcolors.length - 1) + 0.5);

                
                // If construction fails, for example with a colorpos outside the ramp, the details
                // are printed and the slot stays null.
                try {
                    cells[matrixrow][matrixcol] = new MatrixCellLight(this, new double[]{originalvalue},
                            lbcolors[colorpos], matrixcol, matrixrow);
                }
                catch (Exception ee){
                    System.out.println("row="+row+"\t col="+col +"\t" +"colorpos= "+colorpos +"\t"+"value="+value+"\t" +"lb_max="+lb_max);
                    ee.printStackTrace();

                }
                // Both variables of the pair notify the cell, so it reacts when either is
                // selected.
                vars[r].addVariableSelectionListener(cells[matrixrow][matrixcol]);
                vars[c].addVariableSelectionListener(cells[matrixrow][matrixcol]);


                
                //fill in datatr and cells and set color
                originalvalue = righttopMatrix[matrixcol][matrixrow];
                if (originalvalue < 0) {
                    value = originalvalue * -1;
                } else {
                    value = originalvalue;
                }
                celldatatr[idx] = value;
                // Rounded like the bottom-left scale: with rt_min 0, rt_max 1 and value 0.3,
                // 0.3*20+0.5 = 6.5 becomes color 6.
                colorpos = (int) (((double) (value - rt_min) / (rt_max - rt_min)) * (rtcolors.length - 1) + 0.5);

                cells[matrixcol][matrixrow] = new MatrixCellLight(this, new double[]{originalvalue},
                        rtcolors[colorpos], matrixrow, matrixcol);
                vars[r].addVariableSelectionListener(cells[matrixcol][matrixrow]);
                vars[c].addVariableSelectionListener(cells[matrixcol][matrixrow]);


            } //end of for row and col


        }

        // Replaces the 600x600 preferred size with 50 pixels per variable on each side.
        setPreferredSize(new Dimension(numOfDimensions*50, numOfDimensions * 50));// equal width and height

        setLayout(new GridLayout(1, 1));
        // The inner panel shares the same cells and checkboxes arrays, so later recoloring shows
        // without rebuilding it.
        GroupedVariablesPanelLight groupedmatrix =
            new GroupedVariablesPanelLight(this.ordereddims, cells, checkboxes, 0);
        topPanel=groupedmatrix;
        add(topPanel);

        fireMatrixDataChanged(new MatrixEvent(this));


    }



    public double[] getDataBottomleft() {
        return celldatabl;
    }

    public double[] getDataTopright() {
        return celldatatr;
    }

    public void setColorsBottomleft(Color[] cs) {
        lbcolors = cs;
        colororbreaksBLChanged();
    }

    public void setColorsTopright(Color[] cs) {
        rtcolors = cs;
        colororbreaksTRChanged();
    }


    /**
     * Reached when a Variable fires after its checked state changes; the event source is that
     * Variable.
     */
    public void variableSelectionChanged(VariableSelectionEvent e) {

        Variable var = (Variable) e.getSource();
        setDimensionSelected(var);

        fireActionPerformed(new ActionEvent(this, 0, ""));
    }

    /**
     * A deselect builds an array one shorter and copies every entry whose id differs; a select
     * appends at the end.
     */
    private void setDimensionSelected(Variable dim) {
        if (!dim.checked) { //remove dim from the set if it was deselected.
            Variable[] temp = new Variable[prevdims.length - 1];
            int count = 0;
            for (int i = 0; i < prevdims.length; i++) {
                if (prevdims[i].getId() != dim.getId()) {
                    temp[count] = prevdims[i];
                    count++;
                }
            }
            prevdims = temp;
        } else {  //add the dimension to the set, if it was selected.
            if (prevdims == null || prevdims.length == 0) {
                prevdims = new Variable[1];
                prevdims[0] = dim;
            } else {
                Variable[] temp = new Variable[prevdims.length + 1];
                System.arraycopy(prevdims, 0, temp, 0, prevdims.length);
                temp[prevdims.length] = dim;
                prevdims = temp;
            }
        }
    }

    public Variable[] getSelectedDimensions() {
        if (prevdims != null && prevdims.length != 0)
            return prevdims;
        else
            return null;
    }

    /**
     * x and y are variable ids, used as indexes into checkboxes.
     */
    public void selectCell(int x, int y) {
        checkboxes[x].setForeground(selColor);
        checkboxes[y].setForeground(selColor);
    }

    /**
     * A label keeps its highlight while its box is checked.
     */
    public void deSelectCell(int x, int y) {

        if (!checkboxes[x].isSelected()) {
            checkboxes[x].setFont(prevFont);
            checkboxes[x].setForeground(prevColor);
        }
        if (!checkboxes[y].isSelected()) {
            checkboxes[y].setFont(prevFont);
            checkboxes[y].setForeground(prevColor);
        }

    }

    public void dimensionsSelected(Variable[] dims) {
        // Each unselect and each tick below fires an event back into setDimensionSelected, which
        // shrinks or grows prevdims. The assignment after the ticks replaces whatever those
        // events left.
        for (int x = 0; x < checkboxes.length; x++) {
            checkboxes[x].setSelected(false);
        }


        // Only off-diagonal cells are cleared, as the diagonal has no cell.
        if (cells != null) {
            for (int row = 0; row < cells.length; row++) {
                for (int col = 0; col < cells.length; col++) {
                    if (row != col) {
                        cells[row][col].setSelected(false);
                    }
                }
            }
        }




        if (dims != null) {
            for (int x = 0; x < dims.length; x++) {
                checkboxes[dims[x].getId()].setSelected(true);

                for (int y = 0; y < dims.length; y++) {

                    int i = dims[x].getOrdering();
                    int k = dims[y].getOrdering();

                    if (k < i) {
                        int i1 = (i) * (i - 1) / 2 + k;



                    }
                }
            }
        }
        // Caller's array is kept as the selection, not copied.
        prevdims = dims;
        updateMatrix();
    }

    /**
     * Breaks and colors both have to be set before any recoloring happens.
     */
    public void setBreaksBottomleft(double[] breaks) {
        breaksbl = breaks;
        colororbreaksBLChanged();
    }

    public void setBreaksTopright(double[] breaks) {
        breakstr = breaks;
        colororbreaksTRChanged();
    }

    /**
     * Recolors every existing top-right cell, those above the diagonal at [k][i] with k < i, by
     * class of the absolute value. Example: 5 limits give 4 classes; a value at or above the last
     * limit falls into class 3, and 3/4*21 gives color 15 of 21.
     */
    private void colororbreaksTRChanged() {
        if (breakstr == null || rtcolors == null)
            return;


        int numbreakstr = breakstr.length - 1;
        int idx = -1;
        for (int i = 0; i < cells.length; i++) {
            for (int k = 0; k < i; k++) {
                if (cells[k][i] != null) {
                    double value = (double) cells[k][i].getValue(0);
                    value = Math.abs(value);
                    
                    for (int b = 0; b < numbreakstr; b++) {
                        if (value < breakstr[b + 1]) { // compare rt breaks
                            idx = b;
                            break;
                        }
                    }
                    // No limit exceeded the value, so it goes into the last class.
                    if (idx == -1) {
                        idx = numbreakstr - 1;
                    }
                    idx = (int) (((double) idx / (double) numbreakstr) * (rtcolors.length));

                    cells[k][i].setColor(rtcolors[idx]);
                    // Reset so the next cell's search starts without a match.
                    idx = -1;
                }
            }
        }
        repaint();
    }

    /**
     * Same class-to-color mapping as the top-right version, applied to cells below the diagonal at
     * [i][k].
     */
    private void colororbreaksBLChanged() {
        if (breaksbl == null || lbcolors == null)
            return;


        int numbreaksbl = breaksbl.length - 1;
        ordereddims.getVariables();
        int idx = -1;
        for (int i = 0; i < cells.length; i++) {
            for (int k = 0; k < i; k++) {
                // Slots for ids not in ordereddims stay null and are skipped.
                if (cells[i][k] != null) {
                    double value = (double) cells[i][k].getValue(0);
                    value = Math.abs(value);
                    
                    for (int b = 0; b < numbreaksbl; b++) {
                        if (value < breaksbl[b + 1]) { // compare lb breaks
                            idx = b;
                            break;
                        }
                    }

                    if (idx == -1) {
                        idx = numbreaksbl - 1;
                    }
                    idx = (int) (((double) idx / (double) numbreaksbl) * (lbcolors.length));

                    cells[i][k].setColor(lbcolors[idx]);
                    idx = -1;
                }
            }
        }
        repaint();
    }


    /**
     * Deal with listeners.
     */

    public synchronized void removeActionListener(ActionListener l) {
        // Copy-on-write, as for matrixListeners.
        if (actionListeners == null || !actionListeners.contains(l))
            return;

        Vector v = (Vector) actionListeners.clone();
        v.removeElement(l);
        actionListeners = v;
    }

    public synchronized void addActionListener(ActionListener l) {
        // Duplicates are ignored; the first add creates room for two.
        Vector v = (actionListeners == null) ? new Vector(2)
                : (Vector) actionListeners.clone();
        if (!v.contains(l)) {
            v.addElement(l);
            actionListeners = v;
        }
    }

    @SuppressWarnings("unchecked")
	protected void fireActionPerformed(ActionEvent e) {
        if (actionListeners == null)
            return;

        // The reference is read once, so listeners added or removed during the loop take effect on
        // the next fire.
        Vector listeners = actionListeners;
        int count = listeners.size();
        for (int i = 0; i < count; i++) {
            ((ActionListener) listeners.elementAt(i)).actionPerformed(e);
        }
    }

    public synchronized void removeMatrixListener(MatrixListener l) {
        if (matrixListeners == null || !matrixListeners.contains(l))
            return;

        Vector v = (Vector) matrixListeners.clone();
        v.removeElement(l);
        matrixListeners = v;
    }

    public synchronized void addMatrixListener(MatrixListener l) {
        Vector v = (matrixListeners == null) ? new Vector(2)
                : (Vector) matrixListeners.clone();
        if (!v.contains(l)) {
            v.addElement(l);
            matrixListeners = v;
        }
    }

    @SuppressWarnings("unchecked")
	protected void fireMatrixDataChanged(MatrixEvent e) {
        if (matrixListeners == null)
            return;

        Vector listeners = matrixListeners;
        int count = listeners.size();
        for (int i = 0; i < count; i++) {
            ((MatrixListener) listeners.elementAt(i)).matrixDataChanged(e);
        }
    }

	/**
	 * Only repaints; cell colors are not recomputed here.
	 */
	public void updateMatrix()
	{
		repaint();
		
	}

	public void updateIndication(int indication) {
		
	}

}
