/*
 * Computes an ordering of a data set's active attributes. The constructor collects the indices of
 * the active attributes, takes a correlation matrix from CorrelationCalculator, discretizes the
 * active attributes once, and fills symmetric cell-entropy and chi-square matrices for every pair
 * of them. deriveOrdering then turns the cell-entropy matrix into a complete graph, and GenericMST
 * yields the vertex order from it. constructMaximumSubspaces separately splits a set of dimensions
 * recursively, using a threshold on a supplied matrix. main wires loading, ordering, CSV output
 * and a searcher window together.
 */
package edu.sc.geography.dimension;

import edu.sc.geography.data.DataCenter;
import edu.sc.geography.data.DataSetByInstances;
import edu.sc.geography.data.OneDRange;
import edu.sc.geography.dimension.hypertree.SubspaceStaticFunctions;
import edu.sc.geography.dimension.measure.CorrelationCalculator;
import edu.sc.geography.ordering.GenericMST;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JFrame;

public class DimensionOrdering {
  private boolean debug = false;

  public static final int MEASURE_CENTROPY = 10;

  public static final int MEASURE_CHISQARE = 11;

  /**
   * Filled by deriveOrdering with one vertex per active attribute, in the order GenericMST
   * returns.
   */
  private DimensionAsInstance[] orderedDimensions = null;

  /**
   * Original indices of the active attributes, in ascending order; position i in the per-active
   * arrays maps to attribute activedimensions[i].
   */
  private int[] activedimensions;

  private double[][] correlationMatrix;

  /**
   * The cell-entropy and chi-square matrices are sized by the full dimension count and indexed by
   * original attribute index. Only pairs of distinct active attributes are written, so diagonals
   * and the rows of inactive attributes stay 0.
   */
  private double[][] CEntropyMatrix;

  private double[][] KLEntropyMatrix;

  private double[][] ChisqareMatrix;

  private int measuretype;

  private int discretizationtype;

  private DataSetByInstances data;

  public static final int DIM_REMOVED = -1;

  public static final int DIM_VALID = 0;

  public static final int DIM_LOCKED = 1;

  public DimensionOrdering(DataSetByInstances data, int discretizationtype) {
    this.data = data;
    this.measuretype = measuretype;
    this.discretizationtype = discretizationtype;

    // Two passes: the first counts active attributes to size the array, the second records their
    // indices.
    int numdims = data.getDimSize();
    int numActiveAtt = 0;

    for (int i = 0; i < numdims; i++) {
      if (data.isAttributeActive(i))
        numActiveAtt++;
    }

    activedimensions = new int[numActiveAtt];

    int count = 0;
    for (int i = 0; i < numdims; i++) {
      if (data.isAttributeActive(i)) {
        activedimensions[count++] = i;
      }
    }

    CorrelationCalculator cr = new CorrelationCalculator();
    cr.setData(data);
    correlationMatrix = cr.getValues();

    orderedDimensions = new DimensionAsInstance[numActiveAtt];

    CEntropyMatrix = new double[numdims][numdims];
    KLEntropyMatrix = new double[numdims][numdims];
    ChisqareMatrix = new double[numdims][numdims];

    // get the discretization for each dimensions at first
    int[] dims = new int[numActiveAtt];
    for (int d = 0; d < numActiveAtt; d++) {
      dims[d] = activedimensions[d];
    }

    OneDRange[] ranges;
    // Only -1001 is passed through as given; every other discretization type falls back to -1000.
    // The ranges are built once here and reused for every pair below.
    if (this.discretizationtype == -1000)
      ranges = SubspaceStaticFunctions.constructRanges(data, dims, -1000);
    else if (this.discretizationtype == -1001)
      ranges = SubspaceStaticFunctions.constructRanges(data, dims, -1001);
    else
      ranges = SubspaceStaticFunctions.constructRanges(data, dims, -1000);

    // Visits each unordered pair once and writes both [out][in] and [in][out]; with three active
    // attributes the pairs are (0,1), (0,2) and (1,2).
    for (int outerd = 0; outerd < numActiveAtt - 1; outerd++) {
      for (int innerd = outerd + 1; innerd < numActiveAtt; innerd++) {

        int out = activedimensions[outerd];
        int in = activedimensions[innerd];

        // cell entropy
        double measure = SubspaceStaticFunctions.constructCellsAndCalculateEntropy(data, out, in, ranges);

        CEntropyMatrix[out][in] = measure;
        CEntropyMatrix[in][out] = measure;

        // chi-square
        measure = SubspaceStaticFunctions.constructCellsAndCalculateChisqare(data, out, in, ranges);
        ChisqareMatrix[out][in] = measure;
        ChisqareMatrix[in][out] = measure;
      }
    }

    deriveOrdering();
  }

  public DataSetByInstances getData() {
    return this.data;
  }

  public DimensionAsInstance[] getOrderedDimensions() {
    return orderedDimensions;
  }

  /** Construct Dimension Ordering */
  private void deriveOrdering() {
    // first construct the graph based on the cell entropy matrix
    int numOfDimensions = activedimensions.length;

    // construct the vertices
    DimensionAsInstance[] dimensions = new DimensionAsInstance[numOfDimensions];
    for (int i = 0; i < numOfDimensions; i++) {
      int d = activedimensions[i];
      dimensions[i] = new DimensionAsInstance(data.getAttNames()[d], d);
    }

    // construct the edges
    EntropyAsEdge[] edges = new EntropyAsEdge[numOfDimensions * (numOfDimensions - 1) / 2];
    // edges has n(n-1)/2 slots, for example 6 for four active attributes, and the nested loop
    // fills exactly that many.
    int count = 0;
    for (int i = 0; i < numOfDimensions - 1; i++) {
      for (int k = i + 1; k < numOfDimensions; k++) {

        edges[count] = new EntropyAsEdge(CEntropyMatrix, dimensions[i], dimensions[k]);
        count++;

      }
    }

    GenericMST mst = new GenericMST();

    // The edges are sorted before setEdges is called along with the vertex count.
    Arrays.sort(edges);

    mst.setEdges(edges, numOfDimensions);

    for (int i = 0; i < numOfDimensions; i++) {
      // Assumes getOrderedPoints returns at least numOfDimensions entries, each a
      // DimensionAsInstance.
      orderedDimensions[i] = (DimensionAsInstance) mst.getOrderedPoints()[i];
    }
  }

  /**
   * Static, so it counts subspaces added by every instance and every call; nothing here resets it.
   */
  public static int count_subspaces = 0;
  
  /**
   * Recursive split. Each dimension is scored by how many dimensions in the set, itself included,
   * have an absolute matrix value below threshold with it. If no score is above 0, the whole set
   * is appended to subspaces as one group. Otherwise the highest scorer rd (the first one on ties)
   * splits the set into two branches: the set without rd, and the dimensions at or above threshold
   * with rd. Each branch is searched again.
   */
  public void constructMaximumSubspaces(Vector subspaces, DimensionAsInstance[] dimensions, double[][] covs, double threshold, int minsize) {
    int numDims = dimensions.length;
    // count, for each dimension, how many dimensions it is weakly related to
    
    int[] freq =new int[numDims];
    
    int d1 = -1;
    int d2 = -1;
    int count_small_cov = 0;
    for(int i=0; i<numDims;i++){
      d1 = dimensions[i].getId();
      for(int k=0;k<numDims;k++){
        d2 = dimensions[k].getId();
        if(Math.abs(covs[d1][d2])<threshold)
          freq[i]++;
      }
    }
    
    int max = 0;
    int rd = -1;
    for(int i=0; i<numDims;i++){
      if(freq[i]>max){
        max = freq[i];
        rd = dimensions[i].getId();
      }
    }
    
    DimensionAsInstance[] dims_1 =null;
    DimensionAsInstance[] dims_2 =null;

    // Stops on sets smaller than minsize, and on sets of exactly minsize that still contain a weak
    // pair, because both branches would then be smaller than minsize.
    if(numDims<minsize || (numDims==minsize && rd!=-1)){
      return;
    }
        
    if(rd==-1){
      if (debug)
        System.out.println("\n-------------------");

      for (int i = 0; i < dimensions.length; i++) {
        if (debug)
          System.out.print(dimensions[i].getName()+"\t\t");
      }
      // The caller's array is stored as is, not copied.
      subspaces.add(dimensions);
      count_subspaces++;
      
      return;
    }
    
    //construct the two subspaces
    dims_1 = new DimensionAsInstance[numDims-1];
    // Example with threshold 0.3, dimensions A, B, C and D, a diagonal of 1 and only |cov(A,B)| =
    // 0.1 below threshold: A and B score 1, so rd = A, dims_1 = {B, C, D} and dims_2 = {A, C, D},
    // and each is kept whole if it is large enough.
    int count = 0;
    for(int i=0;i<numDims;i++){
      if(dimensions[i].getId()!=rd)
        dims_1[count++] = dimensions[i]; 
    }
    
    // Sized numDims - max because the dimensions at or above threshold against rd are exactly the
    // complement of those counted in rd's score.
    dims_2 = new DimensionAsInstance[numDims-max];
    count=0;
    for(int i=0; i<numDims;i++){
      d1 = dimensions[i].getId();
      if(Math.abs(covs[rd][d1])>=threshold)
        dims_2[count++] =dimensions[i];
    }
    
    constructMaximumSubspaces(subspaces, dims_1, covs, threshold, minsize);
    constructMaximumSubspaces(subspaces, dims_2, covs, threshold, minsize);
    
  }

  public void printOut() {
    if (orderedDimensions == null)
      return;
    try {
      // Writes orderedDimensionsAndCovariance.csv in the working directory: a header of names in
      // MST order, then the cell-entropy matrix with rows and columns in that same order. Each row
      // ends with a trailing comma, and writeBytes keeps only the low byte of each character.
      FileOutputStream fostream = new FileOutputStream("orderedDimensionsAndCovariance.csv");
      DataOutputStream p = new DataOutputStream(fostream);

      String dataStr = "";
      for (int i = 0; i < orderedDimensions.length; i++) {
        dataStr += orderedDimensions[i].getName() + ",";
      }
      dataStr += "\n";
      p.writeBytes(dataStr);

      for (int i = 0; i < orderedDimensions.length; i++) {
        dataStr = "";
        for (int k = 0; k < orderedDimensions.length; k++) {
          dataStr += CEntropyMatrix[orderedDimensions[i].getId()][orderedDimensions[k].getId()] + ",";
        }
        dataStr += "\n";
        p.writeBytes(dataStr);
      }

      p.flush();
      fostream.close();
      p.close();
    } catch (Exception ee) {
      ee.printStackTrace();
    }
  }

  /**
   * Loads a data set, builds the ordering with discretization type -1000, writes the CSV and opens
   * a window holding a MaxSubspaceSearcher fed with this ordering.
   */
  public static void main(String[] args) {
    DataSetByInstances data = DataCenter.loadDataFromCSV();

    DimensionOrdering ordering = new DimensionOrdering(data, -1000);

    ordering.printOut();

    MaxSubspaceSearcher searcher = new MaxSubspaceSearcher();
    searcher.setOrderedDimensions(ordering);

    JFrame frame = new JFrame("MaxSubspace Searcher");
    frame.getContentPane().add(searcher);
    frame.pack();
    frame.setVisible(true);
    frame.repaint();

  }

  /**
   * Returns the internal matrix, not a copy.
   */
  public double[][] getCEMatrix() {
    return CEntropyMatrix;
  }

  public double[][] getCorrelationMatrix() {
    return correlationMatrix;
  }

  public double[][] getKLEntropyMatrix() {
    return KLEntropyMatrix;
  }

  public boolean isSmallerBetter() {
    return true;
  }

}
