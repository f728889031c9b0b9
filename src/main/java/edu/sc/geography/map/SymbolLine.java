package edu.sc.geography.map;

import edu.sc.geography.map.classification.ClassificationUtil;
import edu.sc.geography.map.event.SymbolLayerEvent;
import edu.sc.geography.util.MathUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.Arrays;

/**
 * The symbol to draw flows between locations. (Symbol width varies according to
 * class)
 * 
 */
public class SymbolLine extends SymbolLayer {

	/**
	 * Flow strength matrix:
	 * <ul>
	 * <li> row is the origin, column is the destination.
	 * </ul>
	 */
	protected float[][] attrValues2D;
	/**
	 * Flow strength matrix using only value for symbolization.
	 */
	protected float[][] attrValues2DSym = null;
	/**
	 * The list of line width of shapes.
	 */
	protected int[] lineSizeArray = { 1, 2, 3, 6, 8, 10, 12, 14, 16 }; // line
																		// sizes
	/**
	 * The original line width
	 */
	protected int[] originalSizes;

	/**
	 * The list of nodes size of shapes.
	 */
	protected int[] endPointSizes = { 5, 10, 15, 20, 25, 30, 35, 40, 45 };

	/**
	 * The actual sizes of nodes.
	 */
	protected int[] actualEndPtSizes;
	/**
	 * <code>true</code> if this object represents undirectional flows.
	 */
	private boolean undirected = false;
	/**
	 * ID of origins and destinations corresponding to the shapes drawn
	 */
	private int[][] idPair = null;

	/**
	 * 5 levels for red color map.
	 */
	protected static Color colorRed[] = { new Color(253, 187, 132, 200),
			new Color(215, 101, 72, 200), new Color(195, 48, 31, 200),
			new Color(179, 0, 0, 200), new Color(127, 0, 0, 200) };
	/**
	 * Color levels for flow / symbol properties.
	 */
	private Color[] blueredcolors = { // define color values for blue-red ramp
			new Color(255, 255, 255, 255), // 0 white
			new Color(240, 255, 255, 255), // 1 azure
			new Color(0, 191, 255, 250), // 2 deepskyblue
			new Color(238, 232, 170, 240), // 3 paleGoldenrod
			new Color(255, 160, 122, 245), // 4 lightSalmon
			new Color(255, 69, 0, 245), // 5 orangeRed
			new Color(255, 0, 0, 250), // 6 red
			new Color(0, 0, 0, 250), // 7 black
	};

	/* The type definition */
	/**
	 * The lines of type.
	 */
	public static String[] lineTypes = { "Line: Straight ", "Line: Curved ", };

	/**
	 * Straight line type
	 */
	public static int STRAIGHT = 0;
	/**
	 * Curved line type
	 */
	public static int CURVED = 1;

	/**
	 * Style for rendering links and nodes in one layer.
	 */
	public static int[] style = { STRAIGHT, CURVED };

	/**
	 * Current style
	 */
	private int currentStyle = 0;

	/**
	 * Construction method.
	 * 
	 * @param layerToDepend
	 *            Belonging Layer.
	 * @param v_size
	 *            Flag of variable size.
	 * @param v_color
	 *            Flag of variable color.
	 */
	public SymbolLine(Layer layerToDepend, boolean v_size, boolean v_color) {
		super(layerToDepend, v_size, v_color);
		type = SYMBOL_LINE;
		name = "Symbol Line";
		this.sizeScale = 1.0f;
		// originalSizes shares the lineSizeArray array rather than copying it.
		originalSizes = lineSizeArray;
		// One shape slot per style, filled by generateShapes.
		shapeArray = new Shape[style.length][];
	}

	/**
	 * Add attribute data into the layer.
	 * 
	 * @param ptXY
	 *            Coordinate list [n][2] of centroid of all planes.
	 * @param s
	 *            Scale compared with original coordinates.
	 * @param v
	 *            Attribute value list that correspond with the shape list.
	 * @param t
	 *            Threshold of flow value.
	 * @param node_sizes
	 *            the sizes of nodes for indicating location.
	 */
	public void setData(double s, double[][] ptXY, float[][] v, float t,
			int[] node_sizes) {
		// Coordinates and matrix rows must agree in number. Otherwise the call is ignored and the
		// previous data stays.
		if (ptXY.length != v.length) {
			return;
		}
		scale = s;
		xy = ptXY;
		attrValues2D = v;
		threshold = t;
		// null keeps the current node sizes.
		if (node_sizes != null) {
			endPointSizes = node_sizes;
		}
		if (configureBreaks()) {
			generateShapes();
		} else {
			// With no usable flows, shapes is cleared and drawLayer returns early.
			shapes = null;
		}
	}

	/**
	 * Respond to node size changes of a symbol layer by regenerating the flow
	 * shapes.
	 */
	@Override
	public void symboLayerChanged(SymbolLayerEvent e) {
		SymbolLayer slayer = e.getLayer();
		int t = e.getType();

		// Only events of type 1111 are handled. The sender's observationSizes array becomes the
		// node sizes by reference, not as a copy.
		if (t == 1111) {
			int[] sizes = slayer.observationSizes;
			actualEndPtSizes = sizes;
			generateShapes();
		}
	}

	/**
	 * Set the actual sizes for symbolizing nodes. Should make the number
	 * correspond with the breaks.
	 * 
	 * @param size
	 *            Node sizes
	 */
	public void setActualNodeSizes(int[] size) {
		if (size.length != endPointSizes.length) {
			return;
		}
		endPointSizes = size;
		if (attrValues2D != null && configureBreaks())
			generateShapes();
	}

	/**
	 * Make the flows undirectional. The curved line will use round-head arrows
	 * when the parameter us <code>true</code>.
	 * 
	 * @param undirected_
	 *            whether to use directional flows.
	 */
	public void setUndirected(boolean undirected_) {
		this.undirected = undirected_;
	}

	/**
	 * Set style
	 */
	@Override
	public void setStyle(int i) {
		// The switch happens only to a style whose shapes have already been built.
		if (i < style.length && i >= 0 && i != currentStyle) {
			if (shapeArray[i] != null) {
				currentStyle = i;
				shapes = shapeArray[currentStyle];
				originalShapes = shapes;
			}
		} else {
			return;
		}
	}

	/**
	 * Get the shape style
	 * 
	 * @return the current style
	 */
	public int getShapeStyle() {
		return currentStyle;
	}

	/**
	 * Get the shapes of specific style.
	 */
	@Override
	public Shape[] getShapes(int i) {
		if (i != -1 && i <= shapeArray.length - 1 && shapeArray[i] != null) {
			return shapeArray[i];
		}
		return null;
	}

	/**
	 * Get the shapes with the "current" style.
	 */
	@Override
	public Shape[] getShapes() {
		if (currentStyle == -1 || shapeArray[currentStyle] == null) {
			return null;
		}
		return shapeArray[currentStyle];
	}

	float[] newvalues;
	double[] allBreaks = null;
	double[] breaks = null;
	private double scale;

	/**
	 * Re-calculate observationColors from the wfs array (sorted ascending by
	 * value).
	 */
	public Color[] resetObservationColors() {
		// Repeats the colour and ID assignment of generateShapes from the current wfs, so
		// generateShapes must have run first.
		for (int i = 0; i < newvalues.length; i++) {
			idPair[i][0] = wfs[i].org;
			idPair[i][1] = wfs[i].dest;
			shpNames[i] = new Integer(wfs[i].org).toString() + "=>"
					+ new Integer(wfs[i].dest).toString();
			for (int b = 0; b < breaks.length; b++) {
				if (wfs[i].value <= breaks[b] && wfs[i].value > threshold) {
					observationColors[i] = blueredcolors[b];
					break;
				}
			}

		}
		return observationColors;
	}

	@Override
	protected boolean configureBreaks() {
		// The matrix is scanned twice. The first pass includes the diagonal (a node's flow to
		// itself) to class node sizes, and the second leaves it out to class line widths and
		// colours. attrValues2D must be square and as long as xy.
		int r = attrValues2D.length;
		int c = attrValues2D[0].length;
		float[] values = new float[r * r];
		aboveT = 0;
		for (int i = 0; i < r; i++) {
			for (int j = 0; j < r; j++) {
				if (attrValues2D[i][j] > this.threshold)
					values[aboveT++] = attrValues2D[i][j];
			}
		}
		if (aboveT == 0)
			return false;
		newvalues = new float[aboveT];
		System.arraycopy(values, 0, newvalues, 0, aboveT);
		// calculate classes of node sizes;
		int numClasses = endPointSizes.length - 4;
		double[] s_breaks = ClassificationUtil.getBreaks(newvalues, ClassificationUtil.CLASSIFICATION_NATURALBREAKS,
				numClasses);

		// Layout: [0] mirrors the first break below the threshold, [1] is the threshold, then come
		// the computed breaks without the last. After those come the maximum, twice the maximum
		// and Float.MAX_VALUE. Example: threshold 10 and first break 30 give [0] = -10.
		allBreaks = new double[s_breaks.length + 4];
		allBreaks[1] = threshold;
		allBreaks[0] = threshold - (s_breaks[0] - threshold);

		System.arraycopy(s_breaks, 0, allBreaks, 2, s_breaks.length - 1);
		allBreaks[allBreaks.length - 3] = MathUtil.getMax(newvalues);
		allBreaks[allBreaks.length - 2] = allBreaks[allBreaks.length - 3] * 2;
		allBreaks[allBreaks.length - 1] = Float.MAX_VALUE;

		// Entry 1 is the threshold itself, so a value above it never matches there. Sizes start at
		// endPointSizes[2] unless the first computed break lies below the threshold. Nodes with a
		// self flow at or below the threshold keep size 0.
		actualEndPtSizes = new int[xy.length];
		for (int i = 0; i < xy.length; i++) {
			for (int b = 0; b < allBreaks.length; b++) {
				if (attrValues2D[i][i] <= allBreaks[b]
						&& attrValues2D[i][i] > threshold) {
					actualEndPtSizes[i] = endPointSizes[b];
					break;
				}
			}
		}
		aboveT = 0;
		for (int i = 0; i < r; i++) {
			for (int j = 0; j < r; j++) {
				if (i != j && attrValues2D[i][j] > this.threshold)
					values[aboveT++] = attrValues2D[i][j];
			}
		}
		// At least two off-diagonal flows above the threshold are needed. With fewer, setData
		// clears shapes and nothing is drawn.
		if (aboveT <= 1) {
			return false;
		}

		observationColors = new Color[aboveT];
		observationSizes = new int[xy.length];
		newvalues = new float[aboveT];
		// Every per-flow array is reallocated to the off-diagonal count, so earlier shapes and IDs
		// are dropped.
		shapeArray = new Shape[style.length][aboveT];
		shapes = new Shape[aboveT];
		originalShapes = new Shape[aboveT];
		idPair = new int[aboveT][2];
		newvalues = new float[aboveT];
		System.arraycopy(values, 0, newvalues, 0, aboveT);
		numClasses = lineSizeArray.length - 3;
		s_breaks = ClassificationUtil.getBreaks(newvalues, ClassificationUtil.CLASSIFICATION_NATURALBREAKS, numClasses);
		breaks = new double[s_breaks.length + 3];
		breaks[1] = threshold;
		// Same layout as allBreaks, applied to the line classes.
		breaks[0] = threshold - (s_breaks[0] - threshold);
		System.arraycopy(s_breaks, 0, breaks, 2, s_breaks.length);
		// Every value above the threshold matches at this index at the latest, so the break
		// searches stop here.
		breaks[breaks.length - 1] = Float.MAX_VALUE;
		return true;
	}

	/**
	 * Get all of shapes corresponding to supported styles.
	 * 
	 * @return the array of shapes array.
	 */
	public Shape[][] getShapesArray() {
		return shapeArray;
	}

	@Override
	public int[] getSizeArray() {
		return lineSizeArray;
	}

	@Override
	public void generateShapes() {
		// Both styles are rebuilt every time so setStyle can switch without regenerating.
		for (int i = 0; i < style.length; i++) {
			generateShapes(style[i], scale, sizeScale);
		}
	}

	@Override
	public void setScale(double s) {
		scale = s;
		generateShapes();
	}

	@Override
	public void setSizeScale(float s) {
		// Scaling is cumulative: factors multiply onto the current sizeScale (1.2 twice gives
		// 1.44), and 1.0 resets it. At or past the high limit only shrinking is accepted; at or
		// below the low limit only enlarging is.
		if (s == 1.0f) {
			sizeScale = 1.0f;
		} else if (sizeScale >= sizeScaleHighLimit && s > 1.0f) {
			return;
		}
		if (sizeScale <= sizeScaleLowLimit && s < 1.0f) {
			return;
		}
		sizeScale = s * sizeScale;

		generateShapes();
	}

	double[][] xy;
	WeightedFlow[] wfs;

	/**
	 * Re-create the shapes that they represents.
	 * 
	 * @param t
	 *            Style type.
	 * @param s1
	 *            Scale to original.
	 * @param s2
	 *            Extend rate to original size.
	 */
	private void generateShapes(int t, double s1, float s2) {
		if (breaks == null) {
			return;
		}
		// wfs is sized from the off-diagonal count made in configureBreaks. The loop below must
		// qualify exactly the same cells, off-diagonal and above the threshold, or the arrays fall
		// out of step.
		wfs = new WeightedFlow[newvalues.length];
		shpNames = new String[newvalues.length];
		float flowsize = 0;
		int i, j, b;
		int cnt = 0;
		for (i = 0; i < attrValues2D.length; i++) {
			for (j = 0; j < attrValues2D[0].length; j++) {
				double fV = attrValues2D[i][j];
				boolean qualified = i != j && fV > this.threshold;
				if (qualified) {
					// The matched break index picks both the line width here and the colour below.
					// Example: a value in (breaks[1], breaks[2]] gets lineSizeArray[2] = 3, times
					// sizeScale and then scale.
					for (b = 0; b < breaks.length; b++) {
						if (fV <= breaks[b]) {
							flowsize = lineSizeArray[b] * s2;
							break;
						}
					}
					float x0 = (float) xy[i][0], y0 = (float) xy[i][1];
					float x3 = (float) xy[j][0], y3 = (float) xy[j][1];
					GeneralPath tempPath = new GeneralPath();
					if (t == STRAIGHT) {
						if (undirected) {
							tempPath = createRoundHeadedFlowShape(x0, y0, x3,
									y3, (float) (flowsize * s1));
						} else {
							// Each end is trimmed by a third of its node size, scaled like the
							// width. A node whose self flow is at or below the threshold has size
							// 0, so its end is not trimmed.
							tempPath = create1SideStraightArrowHeadedFlowShape(
									x0, y0, x3, y3, (float) (flowsize * s1),
									(float) (actualEndPtSizes[i] * s1 / 3.0),
									(float) (actualEndPtSizes[j] * s1 / 3.0));
						}
					} else if (t == CURVED) {
						if (undirected) {
							tempPath = create1SideRoundHeadedFlowShape(x0, y0,
									x3, y3, (float) (flowsize * s1));
						} else {
							tempPath = create1SideBendedArrowHeadedFlowShape(
									x0, y0, x3, y3, (float) (flowsize * s1),
									(float) (actualEndPtSizes[i] * s1 / 3.0),
									(float) (actualEndPtSizes[j] * s1 / 3.0));
						}
					}
					wfs[cnt] = new WeightedFlow(tempPath, attrValues2D[i][j],i,j);
					cnt++;
				}
			}
		}
		if (cnt == 0)
			return; // all flows are small ones not painted.
		// Ascending order puts the largest flows last, so they are drawn on top. shapeArray,
		// idPair, shpNames and observationColors all share this sorted index. Arrays.sort on
		// objects is stable, so equal values keep their row-major order.
		Arrays.sort(wfs);
		for (j = 0; j < newvalues.length; j++) {
			shapeArray[t][j] = wfs[j].line;
		}
		for (i = 0; i < newvalues.length; i++) {
			idPair[i][0] = wfs[i].org;
			idPair[i][1] = wfs[i].dest;
			shpNames[i] = new Integer(wfs[i].org).toString() + "=>"
					+ new Integer(wfs[i].dest).toString();
			for (b = 0; b < breaks.length; b++) {
				if (wfs[i].value <= breaks[b] && wfs[i].value > threshold) {
					observationColors[i] = blueredcolors[b];
					break;
				}
			}
		}

		// Only the current style is exposed through shapes; the other stays in shapeArray.
		// originalShapes ends up as the same array as shapes.
		if ((t == currentStyle) && (shapeArray[t] != null)) {
			shapes = shapeArray[t];
			originalShapes = new Shape[shapes.length];
			originalShapes = shapes;
		}
	}

	/**
	 * To get the IDs of all origins and destinations of flows corresponding to
	 * the shapes.
	 * 
	 * @return two-column matrix, [i][0] as origin, [i][1] as destination.
	 */
	public int[][] getIDPair() {
		return idPair;
	}

	/**
	 * Flow class for sorting by value (sorted in GeneralPath Array and
	 * withdrawn with shapes).
	 */
	public class WeightedFlow implements Comparable {
		GeneralPath line;
		float value;
		int org;
		int dest;

		public WeightedFlow(GeneralPath lineShape, float rValue, int org, int dest) {
			line = lineShape;
			value = rValue;
			this.org = org;
			this.dest = dest;
		}

		/**
		 * Orders by value only, ascending; equal values compare as 0.
		 */
		@Override
		public int compareTo(Object b) {
			WeightedFlow bF = ((WeightedFlow) b);
			float bFlow = bF.value;
			if (this.value < bFlow)
				return -1;
			else if (this.value > bFlow)
				return 1;
			else
				return 0;
		}
	}

	/**
	 * Create a 1-side bended arrow flow shape. ---|---|---|/
	 * 
	 * @param x0
	 *            Origin X
	 * @param y0
	 *            Origin Y
	 * @param x3
	 *            Destination X
	 * @param y3
	 *            Destination Y
	 * @param flowsize
	 *            Size of flow
	 * @param ndsize0
	 *            Size of node at origin feature
	 * @param ndsize3
	 *            Size of node at destination feature
	 * @return the flow shape, empty if the nodes are too close
	 */
	protected static GeneralPath create1SideBendedArrowHeadedFlowShape(
			float x0, float y0, float x3, float y3, float flowsize,
			float ndsize0, float ndsize3) {

		float len = (float) MathUtil.getEuclideanDistance(
				new float[] { x0, y0 }, new float[] { x3, y3 });
		// Nodes closer than 1.2 times their summed offsets get an empty path. That path still
		// occupies a slot in the shape arrays.
		if (len < (ndsize0 + ndsize3) * 1.2) {
			return new GeneralPath();
		}
		boolean noarrow = false;
		// Between 1.2 and 2.5 times the summed offsets, the curve ends without the arrow elbow.
		if (len < (ndsize0 + ndsize3) * 2.5) {
			noarrow = true;
		}
		GeneralPath path = new GeneralPath();
		// These four calls record the untrimmed origin and destination as the path's first
		// segments. drawLayer reads them back by segment position to place the colour gradient, so
		// they must stay first and in this order.
		path.moveTo(x0, y0);
		path.lineTo(x0, y0);
		path.moveTo(x3, y3);
		path.lineTo(x3, y3);
		// remove branches inside the nodes.
		x0 = x0 + (x3 - x0) * ndsize0 / len;
		y0 = y0 + (y3 - y0) * ndsize0 / len;
		// The end is pulled back using the already moved start, so the divisor is the remaining
		// length len - ndsize0. Example: (0,0) to (100,0) with ndsize0 = 10 and ndsize3 = 20 gives
		// x0 = 10 and x3 = 100 - 90 * 20 / 90 = 80.
		x3 = x3 - (x3 - x0) * ndsize3 / (len - ndsize0);
		y3 = y3 - (y3 - y0) * ndsize3 / (len - ndsize0);

		float xdelta, ydelta, xarrowdelta, yarrowdelta;
		int sign = 1;

		// Horizontal and vertical lines are handled first so the slope below never divides by
		// zero.
		if (Float.compare(y0, y3) == 0) {
			xdelta = 0;
			ydelta = flowsize / 2.0f;
			xarrowdelta = 0;
			yarrowdelta = flowsize / 1.0f;
		} else if (Float.compare(x0, x3) == 0) {
			ydelta = 0;
			xdelta = flowsize / 2.0f;
			yarrowdelta = 0;
			xarrowdelta = flowsize / 1.0f;
		} else {
			float v = (x3 - x0) / (y0 - y3);
			xdelta = flowsize / 2.0f / (float) Math.sqrt(1 + v * v);
			ydelta = Math.abs(xdelta * v);
			xarrowdelta = flowsize / 1.0f / (float) Math.sqrt(1 + v * v);
			yarrowdelta = Math.abs(xarrowdelta * v);
			if (v < 0) {
				sign = -1;
			}
		}
		float xc1 = y0 < y3 ? x0 + xdelta / 2.0f : x0 - xdelta / 2.0f;
		float yc1 = x0 < x3 ? y0 - ydelta / 2.0f : y0 + ydelta / 2.0f;
		float yc2arcend, xc2arcend;
		if (noarrow) {
			yc2arcend = x0 < x3 ? y3 - ydelta : y3 + ydelta;
			xc2arcend = y0 < y3 ? x3 + xdelta : x3 - xdelta;
		} else {
			yc2arcend = x0 < x3 ? y3 - ydelta + 2.5f * xdelta * sign : y3
					+ ydelta - 2.5f * xdelta * sign;
			xc2arcend = y0 < y3 ? x3 + xdelta + 2.5f * ydelta * sign : x3
					- xdelta - 2.5f * ydelta * sign;
		}
		float xc3elbow1 = y0 < y3 ? x3 + xarrowdelta + 2.5f * ydelta * sign : x3
				- xarrowdelta - 2.5f * ydelta * sign;
		float yc3elbow1 = x0 < x3 ? y3 - yarrowdelta + 2.5f * xdelta * sign : y3
				+ yarrowdelta - 2.5f * xdelta * sign;

		// create another line
		float arcxdelta = xdelta * len / 4.0f / flowsize;
		float arcydelta = ydelta * len / 4.0f / flowsize;
		float xc13rd = y0 < y3 ? x0 + arcxdelta : x0 - arcxdelta;
		float yc13rd = x0 < x3 ? y0 - arcydelta : y0 + arcydelta;
		float x3rd = y0 < y3 ? x0 + (x3 - x0) / 3.0f + arcxdelta : x0
				+ (x3 - x0) / 3.0f - arcxdelta;
		float y3rd = x0 < x3 ? y0 + (y3 - y0) / 3.0f - arcydelta : y0
				+ (y3 - y0) / 3.0f + arcydelta;
		arcxdelta = arcxdelta + xdelta;
		arcydelta = arcydelta + ydelta;

		float xc23rd = y0 < y3 ? x0 + arcxdelta : x0 - arcxdelta;
		float yc23rd = x0 < x3 ? y0 - arcydelta : y0 + arcydelta;
		float xc33rd = y0 < y3 ? x0 + (x3 - x0) / 3.0f + arcxdelta : x0
				+ (x3 - x0) / 3.0f - arcxdelta;
		float yc33rd = x0 < x3 ? y0 + (y3 - y0) / 3.0f - arcydelta : y0
				+ (y3 - y0) / 3.0f + arcydelta;
		path.moveTo(x0, y0);
		path.lineTo(xc1, yc1);
		path.curveTo(xc23rd, yc23rd, xc33rd, yc33rd, xc2arcend, yc2arcend);
		if (!noarrow) {
			path.lineTo(xc3elbow1, yc3elbow1);
		}
		path.lineTo(x3, y3);
		path.curveTo(x3rd, y3rd, xc13rd, yc13rd, x0, y0);
		return path;
	}

	/**
	 * Create a 1-side straight chevron arrow flow shape. --------<
	 * 
	 * @param x0
	 *            Origin X
	 * @param y0
	 *            Origin Y
	 * @param x3
	 *            Destination X
	 * @param y3
	 *            Destination Y
	 * @param flowsize
	 *            Size of flow
	 * @param ndsize0
	 *            Size of node at origin feature
	 * @param ndsize3
	 *            Size of node at destination feature
	 * @return the flow shape, empty if the nodes are too close
	 */
	protected static GeneralPath create1SideStraightArrowHeadedFlowShape(
			float x0, float y0, float x3, float y3, float flowsize,
			float ndsize0, float ndsize3) {
		// extender1: arrowlen; extender2: arrowwidth >=flowsize; extender3:
		// gap

		float len = (float) MathUtil.getEuclideanDistance(
				new float[] { x0, y0 }, new float[] { x3, y3 });
		// Closer than 1.6 times the summed node offsets gives an empty path. Below 2.5 times, the
		// head shrinks from 3 to 1 width unit.
		if (len < (ndsize0 + ndsize3) * 1.6) {
			return new GeneralPath();
		}
		boolean haselbow = true;
		float arrowlen = 3;
		float arrowwidth = flowsize;
		if (len < (ndsize0 + ndsize3) * 2.5) {
			arrowlen = 1;
		}
		GeneralPath path = new GeneralPath();
		// Same endpoint record that drawLayer reads by segment position.
		path.moveTo(x0, y0);
		path.lineTo(x0, y0);
		path.moveTo(x3, y3);
		path.lineTo(x3, y3);
		// remove branches inside the nodes.
		if (haselbow) {
			// Same trimming as in the bent arrow. The order matters because the end point is
			// computed from the moved start.
			x0 = x0 + (x3 - x0) * ndsize0 / len;
			y0 = y0 + (y3 - y0) * ndsize0 / len;
			x3 = x3 - (x3 - x0) * ndsize3 / (len - ndsize0);
			y3 = y3 - (y3 - y0) * ndsize3 / (len - ndsize0);
		}
		float xdelta, ydelta, xarrowdelta, yarrowdelta;
		int sign = 1;
		float gap = flowsize * 0.05f, xgap, ygap;

		if (Float.compare(y0, y3) == 0) {
			xdelta = 0;
			ydelta = flowsize / 2.0f;
			xarrowdelta = 0;
			yarrowdelta = flowsize / 1.0f;
			xgap = 0;
			ygap = gap;
		} else if (Float.compare(x0, x3) == 0) {
			ydelta = 0;
			xdelta = flowsize / 2.0f;
			yarrowdelta = 0;
			xarrowdelta = flowsize / 1.0f;
			xgap = gap;
			ygap = 0;
		} else {
			// v is the slope of the perpendicular, so (xdelta, ydelta) has length flowsize / 2
			// across the line, and the signs are applied below from the direction. Example: (0,0)
			// to (3,4) with flowsize 10 gives v = -0.75, xdelta = 4, ydelta = 3 and the corner
			// offset (4, -3).
			float v = (x3 - x0) / (y0 - y3);
			xdelta = flowsize / 2.0f / (float) Math.sqrt(1 + v * v);
			ydelta = Math.abs(xdelta * v);
			xarrowdelta = arrowwidth / (float) Math.sqrt(1 + v * v);
			yarrowdelta = Math.abs(xarrowdelta * v);
			xgap = gap / (float) Math.sqrt(1 + v * v);
			ygap = Math.abs(xgap * v);
			if (v < 0) {
				sign = -1;
			}
		}
		// Both ends shift sideways by 5% of the width, in a direction set by the flow's direction.
		// A=>B and B=>A therefore land on opposite sides with a small gap instead of overlapping.
		x0 = y0 < y3 ? (x0 + xgap) : (x0 - xgap);
		x3 = y0 < y3 ? (x3 + xgap) : (x3 - xgap);
		y0 = x0 < x3 ? (y0 - ygap) : (y0 + ygap);
		y3 = x0 < x3 ? (y3 - ygap) : (y3 + ygap);

		float xc1 = y0 < y3 ? x0 + xdelta : x0 - xdelta;
		float yc1 = x0 < x3 ? y0 - ydelta : y0 + ydelta;
		float xc2 = y0 < y3 ? x3 + xdelta + arrowlen * ydelta * sign : x3
				- xdelta - arrowlen * ydelta * sign;
		float yc2 = x0 < x3 ? y3 - ydelta + arrowlen * xdelta * sign : y3
				+ ydelta - arrowlen * xdelta * sign;
		float xc3elbow1 = y0 < y3 ? x3 + xarrowdelta + arrowlen * ydelta * sign
				: x3 - xarrowdelta - arrowlen * ydelta * sign;
		float yc3elbow1 = x0 < x3 ? y3 - yarrowdelta + arrowlen * xdelta * sign
				: y3 + yarrowdelta - arrowlen * xdelta * sign;
		path.moveTo(x0, y0);
		path.lineTo(xc1, yc1);
		path.lineTo(xc2, yc2);
		if (haselbow) {
			path.lineTo(xc3elbow1, yc3elbow1);
		}
		path.lineTo(x3, y3);
		path.lineTo(x0, y0);
		return path;
	}

	/**
	 * Create a 1-side-round-head straight flow shape. --|-------|
	 */
	protected static GeneralPath create1SideRoundHeadedFlowShape(float x0,
			float y0, float x3, float y3, float flowsize) {
		GeneralPath path = new GeneralPath();
		path.moveTo(x0, y0);
		path.lineTo(x0, y0);
		path.moveTo(x3, y3);
		path.lineTo(x3, y3);

		float xdelta, ydelta;

		// three main cases:
		// by addressing special cases first, potential divide-by-zero failures
		// are prevented below
		if (Float.compare(y0, y3) == 0) {
			xdelta = 0;
			ydelta = flowsize / 2.f;
		} else if (Float.compare(x0, x3) == 0) {
			ydelta = 0;
			xdelta = flowsize / 2.f;
		} else {
			// general case where neither is zero and neither is infinity
			float v = (x3 - x0) / (y0 - y3);
			xdelta = flowsize / 2.f / (float) Math.sqrt(1 + v * v);
			ydelta = Math.abs(xdelta * v);
		}

		float xc1 = (y0 < y3) ? x0 + xdelta : x0 - xdelta;
		float xc2 = (y0 < y3) ? x3 + xdelta : x3 - xdelta;

		float yc1 = (x0 < x3) ? y0 - ydelta : y0 + ydelta;
		float yc2 = (x0 < x3) ? y3 - ydelta : y3 + ydelta;

		float x3ext1 = (x0 > x3) ? (xc2 + x3) / 2.f - ydelta : (xc2 + x3) / 2
				+ ydelta;
		float y3ext1 = (y0 > y3) ? (yc2 + y3) / 2.f - xdelta : (yc2 + y3) / 2
				+ xdelta;

		path.moveTo(x0, y0);
		path.lineTo(xc1, yc1);
		path.lineTo(xc2, yc2);
		// Both control points coincide, giving one rounded bulge at the destination end while the
		// origin end stays flat.
		path.curveTo(x3ext1, y3ext1, x3ext1, y3ext1, x3, y3);
		path.lineTo(x0, y0);
		return path;
	}

	/**
	 * Create a 1-side-square-head straight flow shape. --|-------|
	 */
	protected static GeneralPath create1SideStraightSquareHeadedFlowShape(
			float x0, float y0, float x3, float y3, float flowsize) {

		GeneralPath path = new GeneralPath();
		path.moveTo(x0, y0);
		path.lineTo(x0, y0);
		path.moveTo(x3, y3);
		path.lineTo(x3, y3);

		float xdelta, ydelta;

		// three main cases:
		// by addressing special cases first, potential divide-by-zero failures
		// are prevented below
		if (Float.compare(y0, y3) == 0) {
			xdelta = 0;
			ydelta = flowsize / 2.f;
		} else if (Float.compare(x0, x3) == 0) {
			ydelta = 0;
			xdelta = flowsize / 2.f;
		} else {
			// general case where neither is zero and neither is infinity
			float v = (x3 - x0) / (y0 - y3);
			xdelta = flowsize / 2.f / (float) Math.sqrt(1 + v * v);
			ydelta = Math.abs(xdelta * v);
		}

		float xc1 = (y0 < y3) ? x0 + xdelta : x0 - xdelta;
		float xc2 = (y0 < y3) ? x3 + xdelta : x3 - xdelta;

		float yc1 = (x0 < x3) ? y0 - ydelta : y0 + ydelta;
		float yc2 = (x0 < x3) ? y3 - ydelta : y3 + ydelta;
		path.moveTo(x0, y0);
		path.lineTo(xc1, yc1);
		path.lineTo(xc2, yc2);
		path.lineTo(x3, y3);
		path.lineTo(x0, y0);
		return path;
	}

	/**
	 * Create a round-head flow shape between two given points. ( |xxxxxxx| )
	 */
	protected static GeneralPath createRoundHeadedFlowShape(float x0, float y0,
			float x3, float y3, float flowsize) {

		GeneralPath path = new GeneralPath();
		path.moveTo(x0, y0);
		path.lineTo(x0, y0);
		path.moveTo(x3, y3);
		path.lineTo(x3, y3);

		float xdelta, ydelta;

		// three main cases:
		// by addressing special cases first, potential divide-by-zero failures
		// are prevented below
		if (Float.compare(y0, y3) == 0) {
			xdelta = 0;
			ydelta = flowsize / 2.f;
		} else if (Float.compare(x0, x3) == 0) {
			ydelta = 0;
			xdelta = flowsize / 2.f;
		} else {
			// general case where neither is zero and neither is infinity
			float v = (x3 - x0) / (y0 - y3);
			xdelta = flowsize / 2.f / (float) Math.sqrt(1 + v * v);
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

		// Each cap is a cubic from one side corner to the other with its controls pushed outward,
		// so both ends are rounded.
		float x3ext1 = x0 > x3 ? (xc2 + x3) / 2.f - ydelta : (xc2 + x3) / 2
				+ ydelta;
		float y3ext1 = y0 > y3 ? (yc2 + y3) / 2.f - xdelta : (yc2 + y3) / 2
				+ xdelta;

		float x3ext2 = x0 > x3 ? (xc3 + x3) / 2.f - ydelta : (xc3 + x3) / 2
				+ ydelta;
		float y3ext2 = y0 > y3 ? (yc3 + y3) / 2.f - xdelta : (yc3 + y3) / 2
				+ xdelta;

		float x0ext1 = x0 > x3 ? (xc4 + x0) / 2.f + ydelta : (xc4 + x0) / 2
				- ydelta;
		float y0ext1 = y0 > y3 ? (yc4 + y0) / 2.f + xdelta : (yc4 + y0) / 2
				- xdelta;

		float x0ext2 = x0 > x3 ? (xc1 + x0) / 2.f + ydelta : (xc1 + x0) / 2
				- ydelta;
		float y0ext2 = y0 > y3 ? (yc1 + y0) / 2.f + xdelta : (yc1 + y0) / 2
				- xdelta;

		path.moveTo(xc1, yc1);
		path.lineTo(xc2, yc2);
		path.curveTo(x3ext1, y3ext1, x3ext2, y3ext2, xc3, yc3);
		path.lineTo(xc4, yc4);
		path.curveTo(x0ext1, y0ext1, x0ext2, y0ext2, xc1, yc1);

		return path;
	}

	/**
	 * Create a arrow head flow shape between two given points. ( \xxxxxxx\ )
	 * Falls back to a round-head shape when the points are close.
	 */
	protected static GeneralPath createArrowHeadedFlowShape(float x0, float y0,
			float x3, float y3, float flowsize) {
		// Points closer than three widths get the round-headed shape, because both heads are set
		// back 2.5 times the offset from each end.
		if (MathUtil.getEuclideanDistance(new float[] { x0, y0 },
				new float[] { x3, y3 }) < flowsize * 3.0f) {
			return createRoundHeadedFlowShape(x0, y0, x3, y3, flowsize);
		}
		GeneralPath path = new GeneralPath();
		path.moveTo(x0, y0);
		path.lineTo(x0, y0);
		path.moveTo(x3, y3);
		path.lineTo(x3, y3);
		float xdelta, ydelta, xarrowdelta, yarrowdelta;

		if (Float.compare(y0, y3) == 0) {
			xdelta = 0;
			ydelta = flowsize / 2.f;
			xarrowdelta = 0;
			yarrowdelta = flowsize / 1.0f;
		} else if (Float.compare(x0, x3) == 0) {
			ydelta = 0;
			xdelta = flowsize / 2.f;
			yarrowdelta = 0;
			xarrowdelta = flowsize / 1.0f;
		} else {
			float v = (x3 - x0) / (y0 - y3);
			xdelta = flowsize / 2.f / (float) Math.sqrt(1 + v * v);
			ydelta = Math.abs(xdelta * v);
			xarrowdelta = flowsize / 1.0f / (float) Math.sqrt(1 + v * v);
			yarrowdelta = Math.abs(xarrowdelta * v);
		}

		float xc1 = x0 < x3 ? x0 + xdelta + 2.5f * ydelta : x0 - xdelta - 2.5f
				* ydelta;
		float xc2 = x0 < x3 ? x3 + xdelta - 2.5f * ydelta : x3 - xdelta + 2.5f
				* ydelta;
		float xc3 = x0 < x3 ? x3 - xdelta - 2.5f * ydelta : x3 + xdelta + 2.5f
				* ydelta;
		float xc4 = x0 < x3 ? x0 - xdelta + 2.5f * ydelta : x0 + xdelta - 2.5f
				* ydelta;

		float yc1 = y0 < y3 ? y0 - ydelta + 2.5f * xdelta : y0 + ydelta - 2.5f
				* xdelta;
		float yc2 = y0 < y3 ? y3 - ydelta - 2.5f * xdelta : y3 + ydelta + 2.5f
				* xdelta;
		float yc3 = y0 < y3 ? y3 + ydelta - 2.5f * xdelta : y3 - ydelta + 2.5f
				* xdelta;
		float yc4 = y0 < y3 ? y0 + ydelta + 2.5f * xdelta : y0 - ydelta - 2.5f
				* xdelta;

		float x3elbow1 = x0 < x3 ? x3 + xarrowdelta - 2.5f * ydelta : x3
				- xarrowdelta + 2.5f * ydelta;
		float y3elbow1 = y0 < y3 ? y3 - yarrowdelta - 2.5f * xdelta : y3
				+ yarrowdelta + 2.5f * xdelta;

		float x3elbow2 = x0 < x3 ? x3 - xarrowdelta - 2.5f * ydelta : x3
				+ xarrowdelta + 2.5f * ydelta;
		float y3elbow2 = y0 < y3 ? y3 + yarrowdelta - 2.5f * xdelta : y3
				- yarrowdelta + 2.5f * xdelta;

		float x0elbow1 = x0 < x3 ? x0 - xarrowdelta + 2.5f * ydelta : x0
				+ xarrowdelta - 2.5f * ydelta;
		float y0elbow1 = y0 < y3 ? y0 + yarrowdelta + 2.5f * xdelta : y0
				- yarrowdelta - 2.5f * xdelta;

		float x0elbow2 = x0 < x3 ? x0 + xarrowdelta + 2.5f * ydelta : x0
				- xarrowdelta - 2.5f * ydelta;
		float y0elbow2 = y0 < y3 ? y0 - yarrowdelta + 2.5f * xdelta : y0
				+ yarrowdelta - 2.5f * xdelta;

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


	/**
	 * Paint the layer of lines onto the specified graphics context.
	 * 
	 * @param g2d
	 *            Map Graphics2D
	 * @param m
	 *            The map object.
	 * @param layer_id
	 *            Layer index in the map.
	 */
	@Override
	public void drawLayer(Graphics2D g2d, Map m, int layer_id) {
		if (shapes == null) {
			return;
		}
		int[] selection = m.selection[layer_id];
		Color[] color = null;
		// Colours set on the map for this layer take precedence over the layer's own.
		if (m.observationColors[layer_id] == null) {
			color = observationColors;
		} else {
			color = m.observationColors[layer_id];
		}
		// Entries are replaced in whichever array was chosen, so the new alpha stays for later
		// draws. The gradient fill below sets its own alpha from orgTrans and desTrans.
		if (this.transparency >= 0 && this.transparency <= 255) {
			for (int i = 0; i < color.length; i++) {
				int r = color[i].getRed();
				int g = color[i].getGreen();
				int b = color[i].getBlue();
				color[i] = new Color(r, g, b, this.transparency);
			}
		}
		if (selection != null && selection.length != 0) {
			float[] temp = new float[6];
			for (int i = 0; i < selection.length; i++) {
				// Selection holds indices into the sorted shape order, the same order as
				// getIDPair.
				Shape shp = shapes[selection[i]];
				if (shp != null) {
					if (color != null && this.fill) {
						// The second segment is the lineTo at the origin node centre and the
						// fourth is the lineTo at the destination, because every flow shape
						// builder writes them first. The gradient therefore runs between node
						// centres, not between the trimmed ends.
						PathIterator it = shp.getPathIterator(null);
						it.next();
						it.currentSegment(temp);
						float orgX = temp[0], orgY = temp[1];
						it.next();
						it.next();
						it.currentSegment(temp);
						float desX = temp[0], desY = temp[1];
						// Example: origin (0,0), destination (100,0) and both fractions at 0.25
						// give a gradient from x = 25 to x = 75. GradientPaint is acyclic here, so
						// the parts beyond stay solid.
						float adjOrgX = orgX + (desX - orgX) * orgLocPer;
						float adjOrgY = orgY + (desY - orgY) * orgLocPer;
						float adjDesX = desX + (orgX - desX) * desLocPer;
						float adjDesY = desY + (orgY - desY) * desLocPer;
						Color orgColor = new Color(color[selection[i]]
								.getRed(), color[selection[i]].getGreen(),
								color[selection[i]].getBlue(), orgTrans);
						Color desColor = new Color(color[selection[i]]
								.getRed(), color[selection[i]].getGreen(),
								color[selection[i]].getBlue(), desTrans);
						GradientPaint gp = new GradientPaint(adjOrgX, adjOrgY,
								orgColor, adjDesX, adjDesY, desColor);
						g2d.setPaint(gp);
						g2d.fill(shp);
					} else if (this.fillColor != null && this.fill) {
						g2d.setColor(this.fillColor);
						g2d.fill(shp);
					}
					g2d.setColor(this.drawColor);
					if (this.drawBoundary) {
						float linewidth = this.defaultLineWidth;
						BasicStroke stroke = new BasicStroke(linewidth);
						g2d.setStroke(stroke);
						g2d.draw(shp);
					}

				}
			}
		} else {
			float[] temp = new float[6];
			for (int i = 0; i < shapes.length; i++) {
				Shape shp = shapes[i];
				if (shp != null) {
					if (color != null && this.fill) {
						// A failure while reading the endpoints or filling is caught. Only the
						// layer index is printed, and the remaining flows still draw.
						try {
							PathIterator it = shp.getPathIterator(null);
							it.next();
							it.currentSegment(temp);
							float orgX = temp[0], orgY = temp[1];
							it.next();
							it.next();
							it.currentSegment(temp);
							float desX = temp[0], desY = temp[1];
							float adjOrgX = orgX + (desX - orgX) * orgLocPer;
							float adjOrgY = orgY + (desY - orgY) * orgLocPer;
							float adjDesX = desX + (orgX - desX) * desLocPer;
							float adjDesY = desY + (orgY - desY) * desLocPer;
							Color orgColor = new Color(color[i].getRed(),
									color[i].getGreen(), color[i].getBlue(),
									orgTrans);
							Color desColor = new Color(color[i].getRed(),
									color[i].getGreen(), color[i].getBlue(),
									desTrans);
							GradientPaint gp = new GradientPaint(adjOrgX,
									adjOrgY, orgColor, adjDesX, adjDesY,
									desColor);
							g2d.setPaint(gp);
							g2d.fill(shp);
						} catch (Exception e) {
							System.err.println(layer_id);
						}
					} else if (this.fillColor != null && this.fill) {
						g2d.setColor(this.fillColor);
						g2d.fill(shp);
					}

					g2d.setColor(this.drawColor);
					if (this.drawBoundary) {
						float linewidth = this.defaultLineWidth;
						BasicStroke stroke = new BasicStroke(linewidth);
						g2d.setStroke(stroke);
						g2d.draw(shp);
					}
				}
			}
		}
	}

	/**orgTrans, desTrans: alpha of color (0 transparent - 255 opaque), orgLocPer and desLocPer, percentage (0 -- 1) of origin and destination
	 * locations, for displaying flow in a gradually changing color; orgLocPer = 0 and desLocPer = 0, means that the whole are will be shown as origin color;
	 * while orgLocPer = 0.5, and desLocPer = 0.5,  the flow from 0-0.5 will be shown as origin color and from 0.5-1 will be shown as destination color.
	 */
	private int orgTrans = 180;
	private int desTrans = 180;
	private float orgLocPer = 0;
	private float desLocPer = 0;

	public int getOrgTransparency() {
		return orgTrans;
	}

	public void setOrgTransparency(int orgTrans) {
		this.orgTrans = orgTrans;
	}

	public int getDesTransparency() {
		return desTrans;
	}

	public void setDesTransparency(int desTrans) {
		this.desTrans = desTrans;
	}

	public float getOrgLocPer() {
		return orgLocPer;
	}

	public void setOrgLocPer(float orgLocPer) {
		this.orgLocPer = orgLocPer;
	}

	public float getDesLocPer() {
		return desLocPer;
	}

	public void setDesLocPer(float desLocPer) {
		this.desLocPer = desLocPer;
	}

	int aboveT;

}
