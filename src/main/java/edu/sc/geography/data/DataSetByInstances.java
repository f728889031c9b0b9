/*
 * Holds a table of instances, each with numeric dimensions and a spatial location, and derives
 * per-dimension statistics from it. Construction runs init, which records the bounding box of the
 * locations. Then, for each dimension, init finds the raw min, max, mean and stddev, rewrites the
 * element values in normalized form, and builds a NestedMean over the sorted non-NaN values. The
 * mode defaults to mean-deviation, and the constructors finish init before any setter can run. So
 * setNormalization affects only dimensions added later and the standalone
 * normalizingData(double[]).
 */
package edu.sc.geography.data;

import edu.psu.geovista.data.geog.DataSetForApps;
import edu.sc.geography.dimension.GroupedVariables;
import edu.sc.geography.util.MathUtil;

import java.util.Arrays;

public class DataSetByInstances {
	
	public static final int NORMALIZATION_MINMAX = 0;
	public static final int NORMALIZATION_MEANDEV = 1;
	
	private int normalization = NORMALIZATION_MEANDEV;
	private InstanceData[] instances = null;
	private int number_of_instances = 0;
	private int number_of_dimensions = 0;
	private String[] att_names = null;
	private double[] max;
	private double[] min;
	private double[] mean;
	private double[] originalmean;
	private double[] stddev;
	private double[] originalstddev;
	private double[] originalmax;
	private double[] originalmin;
	private NestedMean[] nestedMeans;
	
	/**
	 * Bounding box of all instance locations, filled once in init. It is seeded with integer
	 * extremes so that the first location replaces both sides.
	 */
	public double xmin = Integer.MAX_VALUE;
	public double xmax = Integer.MIN_VALUE;
	public double ymin = Integer.MAX_VALUE;
	public double ymax = Integer.MIN_VALUE;
	
	private boolean[] att_active = null;
	
	public GroupedVariables groupedVariables = null;
	
	/**
	 * An unknown code is ignored and the current mode stays.
	 */
	public void setNormalization(int norm) {
		if(norm==NORMALIZATION_MINMAX) {
			this.normalization = NORMALIZATION_MINMAX;
		}else if(norm==NORMALIZATION_MEANDEV) {
			this.normalization = NORMALIZATION_MEANDEV;
		}		
	}
	
	public int getNormalization() {
		return normalization;
	}
	
	public DataSetByInstances(InstanceData[] insts, String[] att_names) {
		init(insts, att_names, true);
	}
	
	public DataSetByInstances(DataSetForApps data) {
		// Creates a dataset from a DataSetForApps Object. Random spatial
		// locations are used if it doesn't have any.
		int numberofobservations = data.getNumObservations();
		InstanceData[] inst = new InstanceData[numberofobservations];
		
		for(int i=0;i<inst.length;i++){
			// When the source has no point data, each instance gets a uniform random x and y in
			// [0,1), so the spatial bounds fall in that range too.
			double x = (data.getPoint2DData()==null)?Math.random():data.getPoint2DData()[i].getX();
			double y = (data.getPoint2DData()==null)?Math.random():data.getPoint2DData()[i].getY();
			inst[i] = new InstanceData(data, x, y, i);
		}		
		String[] names = data.getAttributeNamesNumeric();
		init(inst, names, false);
	}
	
	/**
	 * Builds one instance per row of datavalues. The column count is taken from row 0, so every
	 * row needs at least that many values, and x and y must be at least as long as datavalues.
	 */
	public DataSetByInstances(double[][] datavalues, double[] x, double[] y, String[] att_names) {

        InstanceData[] insts = new InstanceData[datavalues.length];
        for (int i = 0; i < insts.length; i++) {
            DataElement[] elements = new DataElement[datavalues[0].length];
            for (int d = 0; d < elements.length; d++) {
                elements[d] = new DataElement(datavalues[i][d]);
            }
            insts[i] = new InstanceData(elements, x[i], y[i], i);
        }

        init(insts, att_names, false);
    }
	
	/**
	 * Requires a non-empty instance array, since the dimension count comes from instance 0, and
	 * att_names with at least that many entries. With copydata true only the array of references
	 * is copied, so the instance objects are still shared with the caller. The per-dimension order
	 * matters: raw statistics come first, then normalization, which needs the mean and stddev,
	 * then nested means over the rewritten values.
	 */
	private void init(InstanceData[] insts, String[] att_names, boolean copydata) {

        if (copydata) {
            instances = new InstanceData[insts.length];
            System.arraycopy(insts, 0, instances, 0, insts.length);
        } else {
            instances = insts;
        }

        number_of_instances = insts.length;
        number_of_dimensions = insts[0].getNumOfDimensions();
        this.att_names = new String[number_of_dimensions];
        att_active = new boolean[number_of_dimensions];
        for (int i = 0; i < number_of_dimensions; i++) {
            att_active[i] = true;
        }

        System.arraycopy(att_names, 0, this.att_names, 0, number_of_dimensions);

        max = new double[number_of_dimensions];
        min = new double[number_of_dimensions];
        mean = new double[number_of_dimensions];
        stddev = new double[number_of_dimensions];

        originalmax = new double[number_of_dimensions];
        originalmin = new double[number_of_dimensions];
        originalmean = new double[number_of_dimensions];
        originalstddev = new double[number_of_dimensions];

        nestedMeans = new NestedMean[number_of_dimensions];

        for (int d = 0; d < number_of_dimensions; d++) {
            // Seeded with integer extremes so that any real value replaces them. A column holding
            // only NaN never passes the comparisons and keeps these seeds.
            max[d] = Integer.MIN_VALUE;
            min[d] = Integer.MAX_VALUE;
        }

        findSpatialMaxAndMinValues();
        for (int d = 0; d < number_of_dimensions; d++) {
            findMaxMinMeanDevValues(d);
            normalizingData(d);
            calculateNestedMeans(d);
        }
	}
	
	/**
	 * Min and max come from getElement, and the mean and stddev from calculateMean and
	 * calculateStdDev. originalmean and originalstddev are recomputed from
	 * getOriginalElementValue, with NaN entries skipped.
	 */
	private void findMaxMinMeanDevValues(int d) {
        for (int i = 0; i < number_of_instances; i++) {
            InstanceData inst = instances[i];

            double val = inst.getElement(d);
            if(val>max[d]) max[d]=val;
            if(val<min[d]) min[d]=val;

        }
        // Snapshot taken before normalizingData overwrites max and min with normalized bounds.
        originalmax[d] = max[d];
        originalmin[d] = min[d];
        mean[d] = this.calculateMean(d);
        stddev[d] = this.calculateStdDev(d);

        {
            originalmean[d] = Double.NaN;
            double sum = 0d;
            int countNotNaN = 0;
            for (int i = 0; i < number_of_instances; i++) {
                double v = instances[i].getOriginalElementValue(d);
                if (!Double.isNaN(v)) {
                    sum += v;
                    countNotNaN++;
                }
            }

            if (countNotNaN > 0) {
                originalmean[d] = sum / countNotNaN;
            }
        }

        {
            originalstddev[d] = Double.NaN;
            if( !Double.isNaN(originalmean[d]) ){
                double sum = 0d;
                double dev = 0d;
                int countNotNaN = 0;
                for (int i = 0; i < number_of_instances; i++) {
                   double v = instances[i].getOriginalElementValue(d);
                   if(!Double.isNaN(v)){
                       dev += (v-originalmean[d]) * (v-originalmean[d]);
                       countNotNaN++;
                   }
                }

                // Sample variance divides by n-1, and a single value leaves dev at 0. Example: the
                // values 2, 4 and 6 give mean 4, dev (4+0+4)/2 = 4, and stddev 2.
                if(countNotNaN>1){
                    dev /= (float)(countNotNaN-1);
                }

                originalstddev[d] = Math.sqrt(dev);
            }

        }
    }
    
    private void findSpatialMaxAndMinValues() {
        for (int i = 0; i < number_of_instances; i++) {
            InstanceData inst = instances[i];

            double val = inst.getSpatialLocation().getX();
            if(val>xmax) xmax=val;
            if(val<xmin) xmin=val;
            val = inst.getSpatialLocation().getY();
            if(val>ymax) ymax=val;
            if(val<ymin) ymin=val;
        }
    }
    
    /**
     * Counts the non-NaN values first so the array can be sized exactly, then fills it, sorts it
     * ascending and hands the index range 0..count-1 to NestedMean. With no non-NaN values the
     * array is empty and the end index is -1.
     */
    private void calculateNestedMeans(int d) {
        int countNotNaN = 0;
        for (int i = 0; i < number_of_instances; i++) {
            double v = instances[i].getElement(d);
            if (Double.isNaN(v)) {
            } else {
                countNotNaN++;
            }

        }

        double[] values = new double[countNotNaN];
        countNotNaN = 0;
        for (int i = 0; i < number_of_instances; i++) {
            double v = instances[i].getElement(d);
            if (!Double.isNaN(v)) {
                values[countNotNaN] = v;
                countNotNaN++;
            }

        }

        Arrays.sort(values);
        nestedMeans[d] = new NestedMean(values, 0, countNotNaN-1, 0, 5);
    }
    
    /**
     * With zero or one non-NaN value the sum of squares is 0, so the result is 0. That makes the
     * mean-deviation normalization skip this dimension.
     */
    private double calculateStdDev(int d) {

        double mean = this.calculateMean(d);
        double[] values = new double[number_of_instances];
        int countNotNaN = 0;
        for (int i = 0; i < number_of_instances; i++) {
            double v = instances[i].getElement(d);
            if (!Double.isNaN(v)) {
                values[countNotNaN] = v;
                countNotNaN++;
            }
        }

        return this.calculateStdDev(values, countNotNaN, mean);
    }
    
    private double calculateMean(int d) {
        double sum = 0d;
        int countNotNaN = 0;
        for (int i = 0; i < number_of_instances; i++) {
            double v = instances[i].getElement(d);
            if (Double.isNaN(v)) {
            } else {
                sum += v;
                countNotNaN++;
            }
        }

        // A column with no non-NaN values yields NaN instead of dividing by zero.
        return (countNotNaN > 0) ? sum / countNotNaN : Double.NaN;

    }
    
    /**
     * Rewrites dimension d of every instance through setElement, passing the raw value along with
     * the transformed one. In min-max mode a value v becomes (v-min)/(max-min): for example, 5
     * with min 0 and max 10 gives 0.5, and the bounds are then set to 0 and 1. In mean-deviation
     * mode v becomes (v-mean)/stddev: for example, 6 with mean 4 and stddev 2 gives 1, and the
     * bounds are recomputed from the transformed values.
     */
    private void normalizingData(int d) {

        InstanceData[] ints = this.getInstances();

        if (this.normalization == NORMALIZATION_MINMAX) {

            double maxvalue = this.getMax(d);
            double minvalue = this.getMin(d);

            // A constant column would divide by zero, so it is left untouched and keeps its raw
            // bounds.
            if (Double.compare(maxvalue, minvalue) == 0) {
                System.out.println("Column " + d + " has only one value: " + minvalue);
                return;
            }

            for (int i = 0; i < ints.length; i++) {
                double value = ints[i].getElement(d);
                ints[i].setElement(d, value, (value - minvalue) / (maxvalue - minvalue));
            }
            max[d] = 1.0d;
            min[d] = 0.0d;
            System.out.println("DATA IS NORMALIZED USING MEAN-MAX. ");

        } else if (this.normalization == NORMALIZATION_MEANDEV) {

            // Zero spread means a constant column, or at most one non-NaN value. It is skipped,
            // and max and min keep their raw values.
            if (Double.compare(stddev[d], 0d) == 0) {
                System.out.println("Column " + d + " has only one value: " + mean[d]);
                return;
            }
            max[d] = Double.NEGATIVE_INFINITY;
            min[d] = Double.POSITIVE_INFINITY;
            for (int i = 0; i < ints.length; i++) {
                double value = ints[i].getElement(d);
                double altValue = (value - mean[d]) / stddev[d];
                ints[i].setElement(d, value, (float)altValue);
                if (altValue > max[d]) max[d] = altValue;
                if (altValue < min[d]) min[d] = altValue;
            }
            System.out.println("Mean-StdDev Normalization (d="+d+"): min=" + min[d] + ", max=" + max[d] + ", mean=" + mean[d] + ", stddev=" + stddev[d]);
        } else {
            System.out.println("DATA IS NOT NORMALIZED--ORIGINAL DATA IS USED.");
        }
    }
    
    /**
     * Transforms values in place using the current mode and returns the parameters behind the
     * transform: {min, max-min} for min-max or {mean, stddev} for mean-deviation. Returns null,
     * leaving values unchanged, when all values are equal or the mode is neither of these.
     */
    public double[] normalizingData(double[] values) {
        double maxvalue = MathUtil.getMax(values);
        double minvalue = MathUtil.getMin(values);

        if (Double.compare(maxvalue, minvalue) == 0) {
            System.out.println("This varialbe has only one value: " + minvalue);
            return null;
        }

        if (this.normalization == NORMALIZATION_MINMAX) {

            for (int i = 0; i < values.length; i++) {
                values[i] = (values[i] - minvalue) / (maxvalue - minvalue);
            }
            System.out.println("DATA IS NORMALIZED USING MEAN-MAX. ");
            return new double[]{minvalue, maxvalue - minvalue};

        } else if (this.normalization == NORMALIZATION_MEANDEV) {
            double dev = MathUtil.getStdDev(values);
            double mean = MathUtil.getMean(values);

            for (int i = 0; i < values.length; i++) {
                values[i] = (values[i] - mean) / dev;
            }
            System.out.println("Mean-StdDev Normalization: mean=" + (float)mean + ", stddev=" + (float)dev);
            return new double[]{mean, dev};
        } else {
            System.out.println("DATA IS NOT NORMALIZED--ORIGINAL DATA IS USED.");
            return null;
        }

    }
    
    /**
     * Only sets a flag that isAttributeActive reads back; statistics and normalization are
     * unaffected. An out-of-range index is reported and ignored.
     */
    public void setActiveAttribute(int dim_id, boolean active) {
		if(dim_id<0 || dim_id >= att_active.length) {
			System.out.println("DataSetByInstances.setActiveAttribute(): dim_id out of range!!!");
			return;
		}
		att_active[dim_id] = active;
	}
	
	public boolean isAttributeActive(int dim_id) {
		if(dim_id<0 || dim_id >= att_active.length) {
			System.out.println("DataSetByInstances.setActiveAttribute(): dim_id out of range!!!");
			return false;
		}
		return att_active[dim_id];
	}

    /**
     * Only the first n entries are used, since the caller sizes the array for all instances but
     * fills it only with non-NaN values.
     */
    private double calculateStdDev(double[] values, int n, double mean) {
        double sum = 0;
        for (int i = 0; i < n; i++) {
            sum += (values[i] - mean) * (values[i] - mean);
        }
        if (n > 1) {
            sum /= (double) (n - 1);
        }
        return Math.sqrt(sum);
    }
    
    public double getMin(int d) {
        return min[d];
    }
    public double getMax(int d) {
        return max[d];
    }
    
	public double getOriginalStdDevs(int d) {
        return originalstddev[d];
    }
    
    public double getOriginalMean(int d) {
        return originalmean[d];
    }
    
    public double getOriginalMin(int d) {
        return originalmin[d];
    }
    
    public NestedMean getNestedMean(int d) {
        return nestedMeans[d];
    }
    
    public double getOriginalMax(int d) {
        return originalmax[d];
    }
    
    public String[] getAttNames() {
        return att_names;
    }
    
    public int getInstSize() {
        return number_of_instances;
    }
    
    public int getDimSize() {
        return number_of_dimensions;
    }
    
    public InstanceData getInstance(int idx) {
        return instances[idx];
    }
    
    public InstanceData[] getInstances() {
        return instances;
    }
    
    /**
     * Appends one dimension to every instance and returns its index, or -1 when the call is
     * rejected. jionIdx must list each instance's id in the dataset's current order, and dimData
     * must have an entry for every instance. Both are checked before anything is written, so a
     * rejected call changes nothing. The raw value is stored as both the original and the current
     * element, and initNewlyAddedDimension then normalizes it with the current mode.
     */
    public int addAdditionalDimensionData(double[] dimData, int[] jionIdx, String attName) {

        if (dimData.length < number_of_instances) {
            System.out.println("####Error: new dimData has less data instances than the dataset does. ");
            return -1;
        }
        for (int i = 0; i < number_of_instances; i++) {
            if (getInstance(i).getId() != jionIdx[i]) {
                System.out.println("####Error: join mismatch. ");
                return -1;
            }
        }

        int newDim = -1;
        InstanceData inst = null;
        for (int i = 0; i < number_of_instances; i++) {
            inst = getInstance(i);
            // The index returned for the last instance is used for the whole dataset, so all
            // instances are expected to reserve the same slot.
            newDim = inst.reserveNextVacantDimension();
            inst.setElement(newDim, dimData[i], dimData[i]);
        }


        initNewlyAddedDimension(newDim, attName);

        return newDim;

    }

    /**
     * Grows every per-dimension array to the new count taken from instance 0, keeping the existing
     * entries. It then runs the same statistics, normalization and nested-mean steps as init, for
     * the new dimension only.
     */
    private void initNewlyAddedDimension(int d, String name) {

        number_of_dimensions = instances[0].getNumOfDimensions();
        String[] tempnames = att_names;
        att_names = new String[number_of_dimensions];
        System.arraycopy(tempnames, 0, att_names, 0, tempnames.length);
        att_names[d] = name;
        boolean[] tempactive = att_active;
        att_active = new boolean[number_of_dimensions];
        System.arraycopy(tempactive, 0, att_active, 0, tempactive.length);
        att_active[d] = true;
        double[] temp = max;
        max = new double[number_of_dimensions];
        System.arraycopy(temp, 0, max, 0, temp.length);
        temp = min;
        min = new double[number_of_dimensions];
        System.arraycopy(temp, 0, min, 0, temp.length);
        temp = stddev;
        stddev = new double[number_of_dimensions];
        System.arraycopy(temp, 0, stddev, 0, temp.length);
        mean = Arrays.copyOf(mean, number_of_dimensions);
        originalmax = Arrays.copyOf(originalmax, number_of_dimensions);
        originalmin = Arrays.copyOf(originalmin, number_of_dimensions);
        originalmean = Arrays.copyOf(originalmean, number_of_dimensions);
        originalstddev = Arrays.copyOf(originalstddev, number_of_dimensions);
        NestedMean[] tempnm = nestedMeans;
        nestedMeans = new NestedMean[number_of_dimensions];
        System.arraycopy(tempnm, 0, nestedMeans, 0, tempnm.length);

        // Same seeds as in init, so findMaxMinMeanDevValues starts from empty bounds.
        max[d] = Integer.MIN_VALUE;
        min[d] = Integer.MAX_VALUE;

        findMaxMinMeanDevValues(d);
        normalizingData(d);
        calculateNestedMeans(d);
    }

    @Override
    public String toString() {

        String text = "\n";
        for (int i = 0; i < number_of_instances; i++) {
            text += (getInstance(i) + "\n");
        }

        return text;
    }

}
