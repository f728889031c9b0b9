package edu.sc.geography.dimension.measure;

import edu.sc.geography.data.DataSetByInstances;
import edu.sc.geography.data.InstanceData;
import edu.sc.geography.data.OneDRange;

/**
 * some utility methods for use by dimensional ordering techniques.
 */
public class Util {
    /**
     * Constructs the ranges of all active attributes
     * @param data DataSetByInstances
     * @param discretizationtype int -1000 means equal area, -1001 means equal width
     * @return OneDRange[]
     */
    public static OneDRange[] constructRanges(DataSetByInstances data, int discretizationtype)
    {
      //only the active attributes get ranges
      int numdims = data.getDimSize();
      // Counted first so the index array is sized exactly, then filled with active column indices
      // in ascending order.
      int numActiveAtt=0;
      for(int i=0; i<numdims; i++)
      {
        if(data.isAttributeActive(i))
          numActiveAtt++;
      }
      int [] activedimensions = new int[numActiveAtt];
      int count=0;
      for(int i=0; i<numdims; i++)
      {
        if(data.isAttributeActive(i))
        {
          activedimensions[count] = i;
          count++;
        }
      }
      return constructRanges(data,activedimensions, discretizationtype);
    }
    /**
     * Constructs the ranges of particular attributes
     *
     * @param data DataSetByInstances
     * @param dims int[]
     * @param discretization_type int
     * @return OneDRange[]
     */
    public static OneDRange[] constructRanges(DataSetByInstances data, int[] dims, int discretization_type)
    {
      int totalDims = data.getDimSize();  // the size of all columns/attributes
      int numDims = dims.length; // the size of colums/attribute that are going to make bins
      // The level depends on how many columns get bins, not on the total column count.
      int cell_level = getCellLevelAccordingToDimensions(numDims, data.getInstSize());
      int i;

      // Indexed by column over all columns, so columns not named in dims keep a null range.
      OneDRange[] ranges = new OneDRange[totalDims];
      if (discretization_type == -1000)
      {  // -1000 ==> equal area, equal data, in z-score
        for(i=0; i<numDims; i++)
        {
          double[] means = data.getNestedMean(dims[i]).getMeans(cell_level+1);
          ranges[dims[i]] = new OneDRange(data.getMin(dims[i]), means, data.getMax(dims[i]), 0, means.length-1,0, 0, cell_level, dims[i]);
        }
        return ranges;
      } else if (discretization_type == -1001)
      {  // -1001 ==> equal distance
        for(i=0; i<numDims; i++)
        {
          ranges[dims[i]] = new OneDRange(data.getMin(dims[i]), data.getMax(dims[i]), 0, 0, cell_level, dims[i]);
        }
        return ranges;
      }

      // Any other discretization type returns the array with every entry null.
      return ranges;
    }
    /**
     * Chooses the discretization level from the number of dimensions and observations.
     * @param dims int
     * @param observations int
     * @return int
     */
    public static int getCellLevelAccordingToDimensions(int dims, int observations)
    {
      // Roughly half of log2(observations/35), truncated: 35840 observations give 5, and 10001
      // give 4. Only the branch above 10000 uses it.
      int level = (int)(Math.log(observations/35.0)/Math.log(2)/2.0);

      // Thresholds are exclusive, so exactly 10000 observations falls into the 5120 branch. Fewer
      // than one dimension always gives -1; one dimension gets a fixed finer level.
      if(observations > 10000)
        if(dims < 1)
          return -1;
        else if(dims==1)
          return 6;
        else if(dims==2)
          return (level-1);
        else
          return (level-1);
      else if(observations > 5120)
        if(dims < 1)
          return -1;
        else if(dims==1)
          return 5;
        else if(dims==2)
          return 4;
        else
          return 3;
      else if(observations > 2000)
        if(dims < 1)
          return -1;
        else if(dims==1)
          return 5;
        else if(dims==2)
          return 3;
        else
          return 3;
      else if(observations > 600)
        if(dims < 1)
          return -1;
        else if(dims==1)
          return 5;
        else if(dims==2)
          return 3;
        else
          return 3;
      else
        if(dims < 1)
          return -1;
        else if(dims==1)
          return 5;
        else if(dims==2)
          return 2;
        else
          return 2;
    }
  /**
   * Counts the instances falling into each pair of bins of two attributes.
   * @param data DataSetByInstances
   * @param d0 int
   * @param d1 int
   * @param ranges OneDRange[]
   * @return int[][]
   */
  public static int[][] constructCells(DataSetByInstances data, int d0, int d1, OneDRange[] ranges)
  {
    int row, datasize = data.getInstSize();

    // Both ranges must be non-null, so d0 and d1 must have been among the columns passed to
    // constructRanges.
    int intervalCount0 = ranges[d0].getRangesCount(); // bin count at d0 column
    int intervalCount1 = ranges[d1].getRangesCount(); // bin count at d1 column

    // counts[i][k] is the number of instances in bin i of d0 and bin k of d1.
    int counts[][] = new int[intervalCount0][intervalCount1]; // bin[i][j]

    for (int i=0; i<intervalCount0; i++) {
      for (int k=0; k<intervalCount1; k++) {
        counts[i][k]=0;
      }
    }

    OneDRange[] instRanges = new OneDRange[2];
    double value0, value1;
    InstanceData instance = null;

    for (row = 0; row < datasize; row++) {
      instance = data.getInstance(row);

      value0 = instance.getElement(d0);
      value1 = instance.getElement(d1);

      // Instances missing either value are left out, so the counts can sum to less than
      // getInstSize.
      if (Double.isNaN(value0) || Double.isNaN(value1))
        continue;
      else {
        instRanges[0] = ranges[d0].getRange(value0);
        instRanges[1] = ranges[d1].getRange(value1);

        // Range codes serve as bin indexes and must lie within 0 to getRangesCount()-1.
        counts[instRanges[0].getCode()][instRanges[1].getCode()]++;
      }
    }

    return counts;
  }

}
