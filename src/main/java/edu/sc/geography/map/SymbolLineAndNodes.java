/*
 * Builds map symbols for an origin–destination matrix: each off-diagonal cell above the threshold
 * becomes a flow band (one-sided arrow or round-ended band), and each diagonal cell above it
 * becomes a circle at its node. setData stores coordinates, matrix and threshold, then
 * configureBreaks classifies the values above the threshold into natural-break classes for node
 * sizes and line widths, and generateShapes builds one shape array per style. Shapes are sorted by
 * ascending value, and idPair, shpNames and observationColors are filled in that same sorted
 * order. setStyle switches among arrays already built, while scale and size-scale changes rebuild
 * every style.
 */
package edu.sc.geography.map;

import edu.sc.geography.map.classification.ClassificationUtil;
import edu.sc.geography.map.event.SymbolLayerEvent;
import edu.sc.geography.util.MathUtil;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.Arrays;

/**
 *
 *Draw lines with varying width and arrow nodes
 */


public class SymbolLineAndNodes extends SymbolLayer{
	
	/**
	 * Square matrix of values: the row is the origin index and the column the destination index
	 * into xy, and the diagonal holds each node's own value. setData rejects it unless it has
	 * exactly as many rows as xy.
	 */
	protected float[][] attrValues2D;
	/**
	 * Width per line class: generateShapes takes the first index b where the value is <= breaks[b]
	 * and uses lineSizeArray[b]. breaks is built from lineSizeArray.length-3 classes plus three
	 * extra bounds, so indices line up when the classifier returns one break per class.
	 */
	protected int[] lineSizeArray = new int[] { 1, 2, 3, 6, 8, 10, 12, 14, 16 };//line size adjustment by flow; default; can be changed
	protected int[] originalSizes;
	/**
	 * Node sizes indexed by the allBreaks class of a diagonal value. configureBreaks requests
	 * endPointSizes.length-4 classes, so the five defaults give one class.
	 */
	protected int[] endPointSizes = new int[] { 30, 40, 50, 60, 65 };//arrow node size adjustment w.r.t original flows; default; can be changed
	/**
	 * Per-node size used by the shape builders. A third of it, times scale, is the node radius
	 * that trims arrow ends and sizes the diagonal circles. A node whose diagonal value is at or
	 * below the threshold keeps 0.
	 */
	protected int[] actualEndPtSizes;
	
	/**
	 * When true, every off-diagonal flow uses createRoundHeadedFlowShape whatever the current
	 * style.
	 */
	private boolean undirected = false;
	/**
	 * For the k-th shape in sorted order, [k][0] is the origin row and [k][1] the destination
	 * column.
	 */
	private int[][] idPair = null;
    /**
     * Five translucent (alpha 200) reds from light to dark. A flow in line class b gets
     * colorRed[b/2].
     */
    protected static Color[] colorRed = new Color[] {
        new Color(253, 187, 132, 200),
        new Color(215, 101, 72, 200),
        new Color(195, 48, 31, 200),
        new Color(179, 0, 0, 200),
        new Color(127, 0, 0, 200)
    };
    
    //store styles in an array in case later more styles can be added.
    public static int STRAIGHT=0;
    /**
     * Style codes double as indices into shapeArray; styleStr holds the matching labels in the
     * same order.
     */
    public static int CURVED=1;
    public static int[] style={STRAIGHT, CURVED};
    public static String[] styleStr={"Line: Straight ", "Line: Curved "};
	private int currentStyle=0;
	/**
	 * Values above the threshold in row-major scan order; its length is the number of shapes each
	 * style holds.
	 */
	float[] newvalues;
	/**
	 * Bounds for node-size classes; breaks holds the bounds for line-width classes.
	 */
	double[] allBreaks = null;
	double[] breaks = null;
	/**
	 * Map scale multiplier applied to flow widths and node radii when shapes are built.
	 */
	private double scale;
	double[][] xy;
	int aboveT;
	
    
    /**
     * shapeArray gets one slot per style; configureBreaks later allocates the inner arrays once
     * the number of shapes is known.
     */
    public SymbolLineAndNodes(Layer layerToDepend, boolean v_size, boolean v_color) {
        super(layerToDepend, v_size, v_color);
        type = SYMBOL_LINE;
        name = "Symbol Line And Nodes";
        sizeScale = 1;
        originalSizes = lineSizeArray;
        shapeArray = new Shape[style.length][];
     }

        /**
         * Does nothing if point and row counts differ. When no value exceeds the threshold, the
         * shapes from the previous data are left as they were.
         */
        public void setData(double s, double[][] ptXY, float[][] v,
            float t) {
        if (ptXY.length != v.length) {
            return;
        }
        scale = s;
        xy = ptXY;
        attrValues2D = v;
        threshold = t;//threshold for the base
        // configureBreaks must run first: generateShapes relies on the breaks, newvalues, node
        // sizes and result arrays it allocates.
        if (configureBreaks()){
        generateShapes();  
        }
        
    }

    /**
     * Event type 1111 takes the other layer's observationSizes array itself (a shared reference,
     * not a copy) as node sizes and rebuilds shapes, so arrow ends trim to those nodes.
     */
    public void symboLayerChanged(SymbolLayerEvent e){
        SymbolLayer slayer=e.getLayer();
        int t=e.getType();
        	if(t==1111){        	 
        	int[] sizes = slayer.observationSizes;
        	actualEndPtSizes = sizes;
            generateShapes();
        }
    } 
    
    //set node sizes.
    public void setActualNodeSizes(int[] size)
    {
    	// Sizes of a different length are ignored, keeping one size per allBreaks class. Classes
    	// and shapes are rebuilt only once data has been set.
    	if(size.length != endPointSizes.length)
    		return;
    	this.endPointSizes = size;
    	if (attrValues2D != null && configureBreaks())
    		generateShapes();
    }
    
    /**
     * Same as the four-argument setData, except that a non-null node_sizes replaces endPointSizes,
     * and shapes is set to null when nothing exceeds the threshold, so old shapes are not shown
     * with new data.
     */
    public void setData(double s, double[][] ptXY, float[][] v,
            float t, int[] node_sizes) {
        if (ptXY.length != v.length) {
            return;
        }
        scale = s;
        xy = ptXY;
        attrValues2D = v;
        threshold = t;//threshold for the base
        if(node_sizes != null)
        {
        	endPointSizes = node_sizes;
        }
        if (configureBreaks()){
        generateShapes();  
        }
        else
        {
        	shapes = null;
        }
        
    }
    public void setUndirected(boolean undirected_){
    	undirected=undirected_;
    }
    
	/**
	 * Switches only to a valid, different style whose shapes have already been generated;
	 * originalShapes is pointed at the same array as shapes.
	 */
	public void setStyle(int i) {		
		if (i<style.length && i>=0) { //index must be legitimate
			if(i==currentStyle) //should not set to the current style
				return;
			if (shapeArray[i] != null){ //shape array for this index is not null, otherwise do nothing.
				currentStyle=i;
				shapes=shapeArray[currentStyle];
				originalShapes=shapes;
			}
		}

	}
    
    public int getShapeStyle(){
        return currentStyle;
    }
    
    
    /**
     * Returns the array for style i, or null when i is -1, past the last style, or not yet
     * generated.
     */
    public Shape[] getShapes(int i){
		if(i == -1 || i>shapeArray.length-1)
			return null;
		else if(shapeArray[i] == null)
			return null;
		else
			return shapeArray[i];
    }
    
    /**
     * Same lookup as getShapes(int) for the active style.
     */
    public Shape[] getShapes(){
    	if(currentStyle == -1)
    		return null;
    	else if(shapeArray[currentStyle] == null)
			return null;
    	else
    		return shapeArray[currentStyle];
    }

    /**
     * Collects every value above the threshold from the r-by-r block (r = row count) in row-major
     * order and returns false if there are none. It then builds node-size bounds, assigns a size
     * to each node from its diagonal value, and builds line-width bounds. It also allocates every
     * per-shape array at the count found.
     */
    protected boolean configureBreaks() {
        int r = attrValues2D.length;
        int c = attrValues2D[0].length;
        float[] values = new float[r*r];
        
        aboveT = 0;
        for (int i = 0; i < r; i++) {
            for (int j = 0; j < r; j++) {
                if (attrValues2D[i][j]>threshold){
                    values[aboveT++]=attrValues2D[i][j];
                }
            }
        }
        
        // With nothing above the threshold, no bounds or arrays are built and callers skip shape
        // generation.
        if(aboveT==0)
        	return false;
        
        newvalues = new float[aboveT];
        System.arraycopy(values, 0, newvalues, 0, aboveT); //keeps only the values above the threshold
        
        //classify values for endpoints
        //&& generate the break values
        int numClasses = this.endPointSizes.length-4; //break values excluding threshold
        double[] s_breaks = ClassificationUtil.getBreaks(newvalues, ClassificationUtil.CLASSIFICATION_NATURALBREAKS, numClasses);//break values excluding threshold
        
        // If getBreaks returns one value s0 (the default single class), with threshold 10 and s0
        // 50, the result is {-30, 10, 50 (max), 100, Float.MAX_VALUE}. This is because copying
        // s_breaks.length-1 entries copies none, and the max then fills index 2.
        allBreaks = new double[s_breaks.length + 4];
        allBreaks[1] = threshold;
        allBreaks[0] = threshold - (s_breaks[0] - threshold);//a virtual number smaller than threshold
        System.arraycopy(s_breaks, 0, allBreaks, 2, s_breaks.length-1);
        allBreaks[allBreaks.length - 3] = MathUtil.getMax(newvalues);
        allBreaks[allBreaks.length-2] = 2 * allBreaks[allBreaks.length - 3];//a virtual number greater than max
        allBreaks[allBreaks.length - 1] = Float.MAX_VALUE;
        
    	// Sized by node count so the diagonal loop can index by node. Nodes at or below the
    	// threshold stay 0, so flows touching them are not trimmed at that end.
    	actualEndPtSizes = new int[xy.length]; //make sure the realEndPtSize is equal to the xy.length
        //get the data point size
        for(int i = 0; i< xy.length;i++)//main diagnal
        {
        	// Takes the first bound the diagonal value does not exceed. With the example bounds
        	// above, a value of 40 stops at b=2 and the node gets endPointSizes[2], which is 50.
        	for(int b=0; b<allBreaks.length; b++)
        	{
        		if(attrValues2D[i][i]<=allBreaks[b] && attrValues2D[i][i]>threshold)
        		{
        			actualEndPtSizes[i] = endPointSizes[b];
        			break;
        		}
        	}
        }
        
        
        
        
      //classify values for flows
        observationColors = new Color[aboveT];
        // Only allocated here as zeros, one per node.
        observationSizes = new int[xy.length];//node number sizes, used to initiate mouse operation
		newvalues = new float[aboveT];
		// Every style row and per-shape array is sized aboveT, matching the count generateShapes
		// fills using the same above-threshold test.
		shapeArray = new Shape[style.length][aboveT];
		shapes = new Shape[aboveT];
		originalShapes = new Shape[aboveT];
		idPair = new int[aboveT][2];
		newvalues = new float[aboveT];
		System.arraycopy(values, 0, newvalues, 0, aboveT); //keeps only the values above the threshold
		numClasses = lineSizeArray.length-3;
		s_breaks = ClassificationUtil.getBreaks(newvalues, ClassificationUtil.CLASSIFICATION_NATURALBREAKS, numClasses);
		// Layout: [0] a bound below the threshold mirrored from the first break, [1] the
		// threshold, the returned breaks from index 2, and Float.MAX_VALUE last, so any finite
		// value above the threshold finds a class.
		breaks = new double[s_breaks.length+3];
		breaks[1] = threshold;
		breaks[0] = threshold - (s_breaks[0] - threshold);//a virtual number smaller than threshold
        System.arraycopy(s_breaks, 0, breaks, 2, s_breaks.length);
        breaks[breaks.length-1] = Float.MAX_VALUE;
        return true;
    }

    public Shape[][] getShapesArray(){
    	return shapeArray;
    }
	@Override
	public int[] getSizeArray() {//return arrow node size array
		return endPointSizes;
	}
	
	/**
	 * Builds every style, not just the current one, so setStyle can switch without rebuilding;
	 * shapes is refreshed only during the pass for currentStyle.
	 */
	@Override
	public void generateShapes() {
		for(int i=0;i<style.length;i++)
			generateShapes(style[i], scale, sizeScale);
	}

	@Override
	public void setScale(double s) {
		scale=s;
        generateShapes();
		
	}
	
    /**
     * Passing exactly 1 resets sizeScale to 1. Any other factor multiplies it, unless it would
     * grow past the high limit or shrink past the low limit. The limit checks happen before the
     * multiply, so one step can overshoot, e.g. 1.8 × 1.5 = 2.7 with a limit of 2.
     */
    public void setSizeScale(float s){
    	if(s==1)
    		sizeScale=s;
        if (sizeScale >= sizeScaleHighLimit&&s>1) {//sizeScale is already at the upper limit
            return;
        }
        if (sizeScale <= sizeScaleLowLimit&&s<1) {//sizeScale is already at the lower limit
            return;
        }
        sizeScale *=s;
        generateShapes();
    }
    
	/**
	 * t is the style, s1 the map scale and s2 the size scale. Each off-diagonal cell above the
	 * threshold becomes a flow shape whose width is lineSizeArray[class] × s2 × s1, trimmed at
	 * each end by its node radius (size × s1 / 3). Each diagonal cell above the threshold becomes
	 * a circle. The shapes are then sorted and the parallel arrays filled.
	 */
	private void generateShapes(int t, double s1, float s2) {
		if(breaks == null)
			return;
		
		WeightedFlow[] wfs = new WeightedFlow[newvalues.length];
		shpNames = new String[newvalues.length];
		// Declared outside the loop; since the last break is Float.MAX_VALUE, every finite value
		// sets it before use.
		float flowsize = 0f;
		int cnt=0;
        for (int i = 0; i < attrValues2D.length; i++) {
            for (int j = 0; j < attrValues2D[0].length; j++) {
            	double fV = attrValues2D[i][j];
            	boolean qualified = fV>threshold;
            		  if(qualified) { 
            	float x0 = (float) xy[i][0];
            	float y0 = (float) xy[i][1];
            	float x3 = (float) xy[j][0];
                float y3 = (float) xy[j][1];
                
        		 GeneralPath tempPath = new GeneralPath();
        		if (i != j) {
                    for (int b = 0; b < breaks.length; b++) {
                        if (fV <= breaks[b]) {
                            flowsize = lineSizeArray[b] * s2;
                            break;
                        }
                    }
                    // A directed flow with a style code other than STRAIGHT or CURVED keeps the
                    // empty path created above.
                    if(undirected)
                    		tempPath = createRoundHeadedFlowShape(x0, y0, x3, y3, (float) (flowsize * s1));
                    else
                    	if(t==STRAIGHT)
                    		tempPath = create1SideStraightArrowHeadedFlowShape(x0, y0, x3, y3, (float) (flowsize * s1), (float) (actualEndPtSizes[i]*s1 / 3), (float) (actualEndPtSizes[j]*s1 / 3));
                    	else
                    		if(t==CURVED)
                    			tempPath = create1SideBendedArrowHeadedFlowShape(x0, y0, x3, y3, (float) (flowsize * s1), (float) (actualEndPtSizes[i]*s1 / 3), (float) (actualEndPtSizes[j]*s1 / 3));
                    // cnt advances once per qualifying cell, so wfs fills densely up to the number
                    // of values above the threshold.
                    wfs[cnt] = new WeightedFlow(tempPath, attrValues2D[i][j], i, j);
                } else {//it is original symbols when i=j
    				// Circle centred on the node with radius size × s1 / 3; for size 30 at scale 1
    				// that gives radius 10 and a bounding box of 20 by 20.
    				tempPath = new GeneralPath(new Ellipse2D.Float((float) (x0 - actualEndPtSizes[i]*s1 / 3), (float) (y0 - actualEndPtSizes[i]*s1 / 3), (float) (actualEndPtSizes[i]*s1 / 1.5), (float) (actualEndPtSizes[i]*s1 / 1.5)));
                	wfs[cnt] = new WeightedFlow(tempPath, attrValues2D[i][i], i, i);
                }//end of if i==j
            	cnt++;
            }//end of qualified
        }
    }
		// Nothing qualified, so the existing arrays are left as they were.
		if(cnt == 0)
			return;
		try{
    	// Orders flows by ascending value. Arrays.sort on objects is stable, so equal values keep
    	// their row-major scan order.
    	Arrays.sort(wfs);
		}
		catch(Exception e)
		{
			System.out.println("wrong...");
		}
    	for(int j=0; j<newvalues.length;j++)
        {
        	// Shapes of style t now run from smallest to largest value.
        	shapeArray[t][j] = wfs[j].line;
        }
  
    	//replace shpNames,therefore they are sorted with shape array
    	for(int i=0; i<newvalues.length;i++)
    	{
    		idPair[i][0] = wfs[i].org;
    		idPair[i][1] = wfs[i].dest;
    		// Label in the form origin=>destination, e.g. "3=>7".
    		shpNames[i] = new Integer(wfs[i].org).toString() + "=>" + new Integer(wfs[i].dest).toString();
    		//get observation color array, used for flow color change
    		for (int b = 0; b < breaks.length; b++) {
                if (wfs[i].value <= breaks[b] && wfs[i].value>threshold) {
                	// Two line classes share each red: b 2 or 3 gives colorRed[1], and b 8 gives
                	// colorRed[4].
                	observationColors[i] = colorRed[(int)(b/2.0)];
                	break;
                }
            }
    	}
    	// Only the pass for the active style updates the shapes shown; other styles stay in
    	// shapeArray until setStyle picks them.
    	if (t == currentStyle){
    		if(shapeArray[t] == null)
    			return;
    		else
    		{
               shapes = shapeArray[currentStyle];
               originalShapes = new Shape[shapes.length];
               originalShapes = shapes;
    		}
        }
    }
	
	public int[][] getIDPair(){
		return idPair;
	}
    
	/**
	 * Keeps a shape together with its value and node indices so that sorting by value reorders all
	 * four together.
	 */
	public class WeightedFlow implements Comparable{
	    GeneralPath line;
	    float value;
	    int org;
	    int dest;
	    public WeightedFlow (GeneralPath lineShape, float rValue, int org, int dest){
	        line = lineShape;
	        this.value=rValue;
	        this.org = org;
	        this.dest = dest;
	    }
	    
		/**
		 * Orders by value only, ascending; equal values compare as 0.
		 */
		public int compareTo(Object b) {
	        SymbolLineAndNodes.WeightedFlow bF = (SymbolLineAndNodes.WeightedFlow)b;
	        float  bFlow = bF.value;
	        if (this.value < bFlow){
	                return -1;
	        }else if (this.value > bFlow){
	                return 1;
	        }else{
	                return 0;
	        }
	    }
		
	}
	
    /**
     * Builds a one-sided curved flow with an optional single barb. It returns an empty path when
     * the two points are closer than 1.2 × (ndsize0 + ndsize3), and drops the head when they are
     * closer than 2.5 × that sum. For example, node radii 10 and 10 with length 100 give 100 ≥ 50,
     * so the head is drawn.
     */
    protected static GeneralPath create1SideBendedArrowHeadedFlowShape(float x0, 
    		float y0, float x3, float y3, float flowsize, float ndsize0, float ndsize3) {
    	float len = MathUtil.getEuclideanDistance(new float[] { x0, y0 }, new float[] { x3, y3 });
    	//these equations consider both widths of the flows and the sizes of the node. If noarrow is true, then flow line and arrow heads
    	//together sit inside the node circle.
    	if(len < (ndsize0+ndsize3)*1.2)
    		return new GeneralPath();
    	boolean noarrow = false;
    	if(len < (ndsize0+ndsize3)*2.5)
    		noarrow = true;
    	else
    		noarrow = false;
    	
    	//two endpoints locations will be adjusted by the node size
    	x0 += (x3-x0)*ndsize0/len;
        y0 += (y3-y0)*ndsize0/len;
        x3 -= (x3-x0)*ndsize3/(len-ndsize0);
        y3 -= (y3-y0)*ndsize3/(len-ndsize0);
        
        GeneralPath path = new GeneralPath();
        
        
        
        float xdelta;
        float ydelta;
        float xarrowdelta; 
        float yarrowdelta;
        int sign = 1;
        // (xdelta, ydelta) is a perpendicular offset of length flowsize/2, and the arrow deltas
        // have full flowsize. v is the run over the rise, so ydelta/xdelta = |v| is perpendicular
        // to the line. For flowsize 4 at 45°, v = ±1 and xdelta = ydelta ≈ 1.414, giving length 2.
        if (Float.compare(y0, y3) == 0) {//when flowLine is horizontal
            xdelta = 0;
            ydelta = flowsize / 2;
            xarrowdelta = 0;
            yarrowdelta = flowsize / 1;
        } else if (Float.compare(x0, x3) == 0) {//when flowLine is vertical
            ydelta = 0;
            xdelta = flowsize / 2;
            yarrowdelta = 0;
            xarrowdelta = flowsize / 1;
        } else {//when flowLine is slantly tilted
            float v = (x3 - x0) / (y0 - y3);
            xdelta = flowsize / 2 / (float) Math.sqrt(1 + v * v);//sqrt(delta_x^2+delta_y^2)/[1+(delta_y/delta_x)^2] = delta_x
            ydelta = Math.abs(xdelta * v);
            xarrowdelta = flowsize / 1 / (float) Math.sqrt(1 + v * v);//sqrt(delta_x^2+delta_y^2)/[1+(delta_y/delta_x)^2] = delta_x
            yarrowdelta = Math.abs(xarrowdelta * v);
            if(v<0)
            	sign = -1;//0,0 is at left top
        }
        //this four locations are the center of the back two parts of the head
        float xc1 = y0 < y3 ? x0 + xdelta/2 : x0 - xdelta/2;
        float yc1 = x0 < x3 ? y0 - ydelta/2 : y0 + ydelta/2;
        float xc2; 
        float yc2;
        //if there is no arrow head then the following four points overlapped
        if(noarrow)
        {
        	yc2 = x0 < x3 ? y3 - ydelta : y3 + ydelta;
            xc2 = y0 < y3 ? x3 + xdelta : x3 - xdelta;
        }
        else
        {
        	// With a head, the band's end corner shifts 2.5 half-widths along the line. x3elbow1
        	// uses the full-width offset, so it sticks out past the band as the barb.
        	yc2 = x0 < x3 ? y3 - ydelta + 2.5f*xdelta*sign : y3 + ydelta - 2.5f*xdelta*sign;
            xc2 = y0 < y3 ? x3 + xdelta + 2.5f*ydelta*sign: x3 - xdelta - 2.5f*ydelta*sign;
        }

        float x3elbow1 = y0 < y3 ? x3 + xarrowdelta + 2.5f*ydelta*sign: x3 - xarrowdelta - 2.5f*ydelta*sign;
        float y3elbow1 = x0 < x3 ? y3 - yarrowdelta + 2.5f*xdelta*sign : y3 + yarrowdelta - 2.5f*xdelta*sign;

        // xdelta/flowsize is half the unit perpendicular's component, so this bows the curve
        // sideways by about len/8 whatever the width; len 160 gives a bulge of about 20.
        float arcxdelta = (xdelta*len/4)/flowsize;
        float arcydelta = (ydelta*len/4)/flowsize;
        //control locations of the left(near) side of the curve
        float x13rd = y0 < y3 ? x0 + arcxdelta : x0 - arcxdelta;
        float y13rd = x0 < x3 ? y0 - arcydelta : y0 + arcydelta;
        float x23rd = y0 < y3 ? x0 + (x3-x0)/3 + arcxdelta : x0 + (x3-x0)/3 - arcxdelta;
        float y23rd = x0 < x3 ? y0 + (y3-y0)/3 - arcydelta : y0 + (y3-y0)/3 + arcydelta;
        //control locations of the right (far) side of the curve
        arcxdelta += xdelta;//this is the far side of the curve
        arcydelta += ydelta;
        float xc13rd = y0 < y3 ? x0 + arcxdelta : x0 - arcxdelta;
        float yc13rd = x0 < x3 ? y0 - arcydelta : y0 + arcydelta;
        float xc23rd = y0 < y3 ? x0 + (x3-x0)/3 + arcxdelta : x0 + (x3-x0)/3 - arcxdelta;
        float yc23rd = x0 < x3 ? y0 + (y3-y0)/3 - arcydelta : y0 + (y3-y0)/3 + arcydelta;
        
        
        
        
        //drawing
        path.moveTo(x0, y0);
        path.lineTo(xc1, yc1);
        //control points of bended curve(far side)--->(xc2, yc2)
         path.curveTo(xc13rd, yc13rd, xc23rd, yc23rd, xc2, yc2);
         if(!noarrow)
        path.lineTo(x3elbow1, y3elbow1);
        path.lineTo(x3, y3);
        //control points of another curve---> parallel to the first one but shift to another direction to make it more like a line
        //this curve's impact on the visual effect depends on arcxdelta/arcydelta value, curvature. smaller adjustment value looks more like a line
        path.curveTo(x23rd, y23rd, x13rd, y13rd, x0, y0);
            


        return path;
    }
    
    /**
     * Builds a one-sided straight arrow. It returns an empty path when the length is under 1.6 ×
     * the sum of node radii, and uses a head length of 1 instead of 3 half-widths when the length
     * is under 2.5 × that sum. For radii 10 and 10, length 40 passes 32 but is below 50, so
     * arrowlen is 1.
     */
    protected static GeneralPath create1SideStraightArrowHeadedFlowShape(float x0, 
    		float y0, float x3, float y3, float flowsize, float ndsize0, float ndsize3) {
    	float len = MathUtil.getEuclideanDistance(new float[] { x0, y0 }, new float[] { x3, y3 });
    	if(len < (ndsize0+ndsize3)*1.6)
    		return new GeneralPath();
    	// haselbow starts true and is not reassigned, so both the end trimming and the barb below
    	// always run.
    	boolean haselbow = true;
    	float arrowlen = 3.0f;
    	float arrowwidth = flowsize;
    	if(len < (ndsize0+ndsize3)*2.5)
    		arrowlen = 1.0f;
    	if(haselbow)
    	{
        	x0 += (x3-x0)*ndsize0/len;
            y0 += (y3-y0)*ndsize0/len;
            x3 -= (x3-x0)*ndsize3/(len-ndsize0);
            y3 -= (y3-y0)*ndsize3/(len-ndsize0);
    	}

        GeneralPath path = new GeneralPath();
        float xdelta;
        float ydelta;
        float xarrowdelta;
        float yarrowdelta;
        float xgap;
        float ygap;
        int sign = 1;
        // Shifts the whole flow sideways by 5% of its width. Reversing direction flips the
        // comparisons below, so i→j and j→i move to opposite sides.
        float gap = flowsize*0.05f;
        if (Float.compare(y0, y3) == 0) {//when flowLine is horizontal
            xdelta = 0;
            ydelta = flowsize / 2;
            xarrowdelta = 0;
            yarrowdelta = flowsize / 1;
            xgap = 0;
            ygap = gap;
        } else if (Float.compare(x0, x3) == 0) {//when flowLine is vertical
            ydelta = 0;
            xdelta = flowsize / 2;
            yarrowdelta = 0;
            xarrowdelta = flowsize / 1;
            xgap = gap;
            ygap = 0f;
        } else {//when flowLine is slantly tilted
            float v = (x3 - x0) / (y0 - y3);
            xdelta = flowsize / 2 / (float) Math.sqrt(1 + v * v);//sqrt(delta_x^2+delta_y^2)/[1+(delta_y/delta_x)^2] = delta_x
            ydelta = Math.abs(xdelta * v);
            xarrowdelta = arrowwidth / (float) Math.sqrt(1 + v * v);//sqrt(delta_x^2+delta_y^2)/[1+(delta_y/delta_x)^2] = delta_x
            yarrowdelta = Math.abs(xarrowdelta * v);
            xgap = gap / (float) Math.sqrt(1 + v * v);//sqrt(delta_x^2+delta_y^2)/[1+(delta_y/delta_x)^2] = delta_x
            ygap = Math.abs(xgap * v);
            if(v<0)
            	sign = -1;//0,0 is at left top
        }
        x0 = y0 < y3 ? x0 + xgap : x0 - xgap;
        x3 = y0 < y3 ? x3 + xgap : x3 - xgap;
        // The x0 < x3 test uses the shifted x values; both moved by the same amount, so their
        // order is unchanged.
        y0 = x0 < x3 ? y0 - ygap : y0 + ygap;
        y3 = x0 < x3 ? y3 - ygap : y3 + ygap;

        //this four locations are the center of the four points of the head
        float xc1 = y0 < y3 ? x0 + xdelta : x0 - xdelta;
        float yc1 = x0 < x3 ? y0 - ydelta : y0 + ydelta;
        
        // The end corner is pulled arrowlen half-widths along the line; the elbow sticks out a
        // full width to form the single barb before the tip at (x3, y3).
        float xc2 = y0 < y3 ? x3 + xdelta + arrowlen*ydelta*sign : x3 - xdelta - arrowlen*ydelta*sign;
        float yc2 = x0 < x3 ? y3 - ydelta + arrowlen*xdelta*sign : y3 + ydelta - arrowlen*xdelta*sign;
        
        float x3elbow1 = y0 < y3 ?  x3 + xarrowdelta + arrowlen*ydelta*sign: x3 - xarrowdelta - arrowlen*ydelta*sign;
        float y3elbow1 = x0 < x3 ?  y3 - yarrowdelta + arrowlen*xdelta*sign : y3 + yarrowdelta - arrowlen*xdelta*sign;
        path.moveTo(x0, y0);
        path.lineTo(xc1, yc1);
        path.lineTo(xc2, yc2);
        if(haselbow)
        path.lineTo(x3elbow1, y3elbow1);
        path.lineTo(x3, y3);
        path.lineTo(x0, y0);
        return path;
    }

    /**
     * One-sided band of half the width whose end is rounded by a cubic with both control points at
     * (x3ext1, y3ext1), closing back along the centre line.
     */
    protected static GeneralPath create1SideRoundHeadedFlowShape(
            float x0, float y0,
            float x3, float y3,
            float flowsize) {
        GeneralPath path = new GeneralPath();
        float xdelta;
        float ydelta;

        if (Float.compare(y0, y3) == 0) {
            xdelta = 0;
            ydelta = flowsize / 2;
        } else if (Float.compare(x0, x3) == 0) {
            ydelta = 0;
            xdelta = flowsize / 2;
        } else {
            float v = (x3 - x0) / (y0 - y3);
            xdelta = flowsize / 2 / (float) Math.sqrt(1 + v * v);
            ydelta = Math.abs(xdelta * v);
        }
        float xc1 = y0 < y3 ? x0 + xdelta : x0 - xdelta;
        float xc2 = y0 < y3 ? x3 + xdelta : x3 - xdelta;
        float yc1 = x0 < x3 ? y0 - ydelta : y0 + ydelta;
        float yc2 = x0 < x3 ? y3 - ydelta : y3 + ydelta;
        float x3ext1 = (x0 > x3) ? (xc2 + x3) / 2 - ydelta : (xc2 + x3) / 2 + ydelta;
        float y3ext1 = (y0 > y3) ? (yc2 + y3) / 2 - xdelta : (yc2 + y3) / 2 + xdelta;

        path.moveTo(x0, y0);
        path.lineTo(xc1, yc1);
        path.lineTo(xc2, yc2);
        path.curveTo(x3ext1, y3ext1, x3ext1, y3ext1, x3, y3);
        path.lineTo(x0, y0);
        return path;
    }

    /**
     * One-sided band: start, its half-width corner, the end's corner, the end, then back to the
     * start.
     */
    protected static GeneralPath create1SideStraightSquareHeadedFlowShape(
            float x0, float y0,
            float x3, float y3,
            float flowsize) {
        GeneralPath path = new GeneralPath();
        float xdelta;
        float ydelta;

        if (Float.compare(y0, y3) == 0) {
            xdelta = 0;
            ydelta = flowsize / 2;
        } else if (Float.compare(x0, x3) == 0) {
            ydelta = 0;
            xdelta = flowsize / 2;
        } else {
            float v = (x3 - x0) / (y0 - y3);
            xdelta = flowsize / 2 / (float) Math.sqrt(1 + v * v);
            ydelta = Math.abs(xdelta * v);
        }
        float xc1 = y0 < y3 ? x0 + xdelta : x0 - xdelta;
        float xc2 = y0 < y3 ? x3 + xdelta : x3 - xdelta;
        float yc1 = x0 < x3 ? y0 - ydelta : y0 + ydelta;
        float yc2 = x0 < x3 ? y3 - ydelta : y3 + ydelta;

        path.moveTo(x0, y0);
        path.lineTo(xc1, yc1);
        path.lineTo(xc2, yc2);
        path.lineTo(x3, y3);
        path.lineTo(x0, y0);
        return path;
    }

    /**
     * Full-width band centred on the line with both ends capped by cubics. The four corners sit
     * ±half-width from each end, and cap controls bulge half a width past each end's midpoints.
     */
    protected static GeneralPath createRoundHeadedFlowShape(
            float x0, float y0,
            float x3, float y3,
            float flowsize) {
        GeneralPath path = new GeneralPath();
        float xdelta;
        float ydelta;
        if (Float.compare(y0, y3) == 0) {
            xdelta = 0;
            ydelta = flowsize / 2;
        } else if (Float.compare(x0, x3) == 0) {
            ydelta = 0;
            xdelta = flowsize / 2;
        } else {
            float v = (x3 - x0) / (y0 - y3);
            xdelta = flowsize / 2 / (float) Math.sqrt(1 + v * v);
            ydelta = Math.abs(xdelta * v);
        }

        float xc1 = x0 > x3 ? x0 + xdelta : x0 - xdelta;
        float xc2 = x0 > x3 ? x3 + xdelta : x3 - xdelta;
        float xc3 = x0 > x3 ? x3 - xdelta : x3 + xdelta;
        float xc4 = x0 > x3 ? x0 - xdelta : x0 + xdelta;
        float yc1 = y0 > y3 ? y0 - ydelta : y0 + ydelta;
        float yc2 = y0 > y3 ? y3 - ydelta : y3 + ydelta;
        float yc3 = y0 > y3 ? y3 + ydelta : y3 - ydelta;
        float yc4 = y0 > y3 ? y0 + ydelta : y0 - ydelta;

        float x3ext1 = (x0 > x3) ? (xc2 + x3) / 2 - ydelta : (xc2 + x3) / 2 + ydelta;
        float y3ext1 = (y0 > y3) ? (yc2 + y3) / 2 - xdelta : (yc2 + y3) / 2 + xdelta;
        float x3ext2 = (x0 > x3) ? (xc3 + x3) / 2 - ydelta : (xc3 + x3) / 2 + ydelta;
        float y3ext2 = (y0 > y3) ? (yc3 + y3) / 2 - xdelta : (yc3 + y3) / 2 + xdelta;
        float x0ext1 = (x0 > x3) ? (xc4 + x0) / 2 + ydelta : (xc4 + x0) / 2 - ydelta;
        float y0ext1 = (y0 > y3) ? (yc4 + y0) / 2 + xdelta : (yc4 + y0) / 2 - xdelta;
        float x0ext2 = (x0 > x3) ? (xc1 + x0) / 2 + ydelta : (xc1 + x0) / 2 - ydelta;
        float y0ext2 = (y0 > y3) ? (yc1 + y0) / 2 + xdelta : (yc1 + y0) / 2 - xdelta;

        path.moveTo(xc1, yc1);
        path.lineTo(xc2, yc2);
        path.curveTo(x3ext1, y3ext1, x3ext2, y3ext2, xc3, yc3);
        path.lineTo(xc4, yc4);
        path.curveTo(x0ext1, y0ext1, x0ext2, y0ext2, xc1, yc1);
        return path;
    }

    /**
     * Double-headed arrow: barbs at both ends around a centred band. If the points are closer than
     * 3 × flowsize (e.g. 10 < 12 for width 4), it falls back to the round-headed band.
     */
    protected static GeneralPath createArrowHeadedFlowShape(
            float x0, float y0,
            float x3, float y3,
            float flowsize) {
        if (MathUtil.getEuclideanDistance(new float[]{x0, y0}, new float[]{x3, y3}) < flowsize * 3) {
            return createRoundHeadedFlowShape(x0, y0, x3, y3, flowsize);
        }
        GeneralPath path = new GeneralPath();
        float xdelta;
        float ydelta;
        float xarrowdelta;
        float yarrowdelta;
        if (Float.compare(y0, y3) == 0) {
            xdelta = 0;
            ydelta = flowsize / 2;
            xarrowdelta = 0;
            yarrowdelta = flowsize / 1;
        } else if (Float.compare(x0, x3) == 0) {
            ydelta = 0;
            xdelta = flowsize / 2;
            yarrowdelta = 0;
            xarrowdelta = flowsize / 1;
        } else {
            float v = (x3 - x0) / (y0 - y3);
            xdelta = flowsize / 2 / (float) Math.sqrt(1 + v * v);//sqrtx^2+y^2^(1/2)/[1+(y/x)^2]^1/2 = x
            ydelta = Math.abs(xdelta * v);
            xarrowdelta = flowsize / 1 / (float) Math.sqrt(1 + v * v);//sqrtx^2+y^2^(1/2)/[1+(y/x)^2]^1/2 = x
            yarrowdelta = Math.abs(xarrowdelta * v);
        }

        // Each corner is offset by the half-width and moved 2.5 half-widths along the line, and
        // each elbow uses the full width, so both heads stick out beyond the band.
        float xc1 = x0 < x3 ? x0 + xdelta + 2.5f * ydelta : x0 - xdelta - 2.5f * ydelta;
        float xc2 = x0 < x3 ? x3 + xdelta - 2.5f * ydelta : x3 - xdelta + 2.5f * ydelta;
        float xc3 = x0 < x3 ? x3 - xdelta - 2.5f * ydelta : x3 + xdelta + 2.5f * ydelta;
        float xc4 = x0 < x3 ? x0 - xdelta + 2.5f * ydelta : x0 + xdelta - 2.5f * ydelta;
        float yc1 = y0 < y3 ? y0 - ydelta + 2.5f * xdelta : y0 + ydelta - 2.5f * xdelta;
        float yc2 = y0 < y3 ? y3 - ydelta - 2.5f * xdelta : y3 + ydelta + 2.5f * xdelta;
        float yc3 = y0 < y3 ? y3 + ydelta - 2.5f * xdelta : y3 - ydelta + 2.5f * xdelta;
        float yc4 = y0 < y3 ? y0 + ydelta + 2.5f * xdelta : y0 - ydelta - 2.5f * xdelta;

        float x3elbow1 = x0 < x3 ? x3 + xarrowdelta - 2.5f * ydelta : x3 - xarrowdelta + 2.5f * ydelta;
        float y3elbow1 = y0 < y3 ? y3 - yarrowdelta - 2.5f * xdelta : y3 + yarrowdelta + 2.5f * xdelta;
        float x3elbow2 = x0 < x3 ? x3 - xarrowdelta - 2.5f * ydelta : x3 + xarrowdelta + 2.5f * ydelta;
        float y3elbow2 = y0 < y3 ? y3 + yarrowdelta - 2.5f * xdelta : y3 - yarrowdelta + 2.5f * xdelta;
        float x0elbow1 = x0 < x3 ? x0 - xarrowdelta + 2.5f * ydelta : x0 + xarrowdelta - 2.5f * ydelta;
        float y0elbow1 = y0 < y3 ? y0 + yarrowdelta + 2.5f * xdelta : y0 - yarrowdelta - 2.5f * xdelta;
        float x0elbow2 = x0 < x3 ? x0 + xarrowdelta + 2.5f * ydelta : x0 - xarrowdelta - 2.5f * ydelta;
        float y0elbow2 = y0 < y3 ? y0 - yarrowdelta + 2.5f * xdelta : y0 + yarrowdelta - 2.5f * xdelta;
        // Outline order: one side to the end, barb, tip, barb, other side back, start barb, start
        // tip, start barb, then close at the first corner.
        path.moveTo(xc1, yc1);
        path.lineTo(xc2, yc2);
        path.lineTo(x3elbow1, y3elbow1);
        path.lineTo(x3, y3);
        path.lineTo(x3elbow2, y3elbow2);
        path.lineTo(xc3, yc3);
        path.lineTo(xc4, yc4);
        path.lineTo(x0elbow1, y0elbow1);
        path.lineTo(x0, y0);
        path.lineTo(x0elbow2, y0elbow2);
        path.lineTo(xc1, yc1);
        return path;
    }


}
