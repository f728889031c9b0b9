/*
 * Draws a layer of polyline shapes in one of two modes. With no selection, it draws every line
 * that reaches the visible area and tries to place one rotated label per line. With a selection,
 * it draws all lines and then redraws the selected ones with their own colors. Labels are placed
 * by clipping each segment to the visible rectangle with clipLine and checking a grid of cells
 * that is shared across lines, so labels do not overlap. determineLabelVisibility works out a
 * scale threshold once, stores it in labelVisibleScale, and drawLayer uses it unless
 * labelAlwaysVisible is set.
 */
package edu.sc.geography.map;

import edu.psu.geovista.db.dbase.DBaseFile;
import edu.psu.geovista.io.geog.ShapeFile;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

/**
 *
 * Using a ShapeFiles format as the internal
 * description for this class.
 *
 * @see ShapeFile
 * @see Layer
 * @see drawLayer
 *
 */
public class LayerPolyLine extends Layer
{

	/**
	 * create a polyline layer from an array of shapes.
	 * <p>
	 * @param shapes
	 * @param shp_type
	 */

	public LayerPolyLine(Shape shapes[], int shp_type)
	{
		super(shapes, shp_type);
	}

	public LayerPolyLine(ShapeFile layer, DBaseFile dbasefile)
	{
		super(layer, dbasefile);
	}

	/**
	 * draw the polyline shapes on the screen, with labels placed along the
	 * lines when no observations are selected, or with the selected lines
	 * highlighted otherwise.
	 * <p>
	 *
	 * @param g2d
	 *            the graphics object to draw on
	 * @param map
	 *            the map holding the selection and observation colors
	 * @param indication
	 *            index of this layer in the map's selection and color arrays
	 *
	 */
	public void drawLayer(Graphics2D g2d, Map map, int indication)
	{
		if (shapes == null)
		{
			return;
		}

		int selection[] = map.selection[indication];
		// Both arrays come from the map, indexed by this layer's position, so the alpha-adjusted
		// colors below replace the map's own entries in place.
		Color color[] = map.observationColors[indication];

		// Color rejects alpha values outside 0 to 255, so any other transparency value leaves the
		// colors unchanged.
		if (color != null && transparency >= 0 && transparency <= 255)
		{
			for (int i = 0; i < (color.length); i++)
			{
				int r = color[i].getRed(), g = color[i].getGreen(), b = color[i]
						.getBlue();
				color[i] = new Color(r, g, b, transparency);
			}
		}

		// determine whether visible
		int visibleWidth = map.getWidth();
		int visibleHeight = map.getHeight();

		FontMetrics fm = g2d.getFontMetrics();
		// labelAlwaysVisible skips the scale test; otherwise labels show only when the map scale
		// is above the stored threshold.
		boolean showLabel = labelAlwaysVisible ? true : determineLabelVisibility(
				fm, map);

		if (selection == null || selection.length == 0)
		{
			// One set serves all lines in this pass, so a line's label avoids cells already
			// claimed by earlier lines.
			HashSet<Integer> labelPoints = new HashSet<Integer>(shapes.length);

			// draw polyline layer
			for (int i = 0; i < shapes.length; i++)
			{
				if (shapes[i] != null)
				{
					int x1 = (int) shapes[i].getBounds2D().getMinX();
					int x2 = (int) shapes[i].getBounds2D().getMaxX();
					int y1 = (int) shapes[i].getBounds2D().getMinY();
					int y2 = (int) shapes[i].getBounds2D().getMaxY();
					// only draw lines that reach into the visible area
					if (x1 <= visibleWidth && x2 >= 0 && y2 >= 0
							&& y1 <= visibleHeight)
					{
						// line width
						float linewidth;
						if (observationSizes != null)
						{
							linewidth = observationSizes[i];
						}
						else
						{
							linewidth = defaultLineWidth;
						}
						// Stroke
						BasicStroke stroke = new BasicStroke(linewidth,
								BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
						g2d.setStroke(stroke);
						Shape shp = shapes[i];
						if (color != null)
						{
							g2d.setColor(color[i]);
						}
						else if (drawColor != null)
						{
							g2d.setColor(drawColor);
						}
						g2d.draw(shp);

						if (showLabel && labels != null && labels[i] != null
								&& drawLabel)
						{
							// grid cell size used to keep labels from overlapping
							int overlapRange = 15;
							if (labelColor != null)
							{
								g2d.setColor(labelColor);
							}
							if (labelSize > 0)
							{
								Font font = g2d.getFont();
								font = font.deriveFont(labelSize);
								g2d.setFont(font);
								// Metrics must be refreshed after the font changes, because label
								// widths depend on it; the larger font also stays on g2d for the
								// lines that follow.
								fm = g2d.getFontMetrics();
							}
							int labelWidth = fm.stringWidth(labels[i]);
							int labelHeight = fm.getHeight();

							// count the vertices of the line
							PathIterator it = shp.getPathIterator(null);
							// Counts every path element, including move and close, to size the
							// point arrays.
							int cnt = 0;
							while (!it.isDone())
							{
								cnt++;
								it.next();
							}
							// A PathIterator cannot rewind, so a fresh one is needed to read the
							// coordinates.
							it = shp.getPathIterator(null);
							float[] vals = new float[6];
							int[][] pts = new int[cnt][2];
							// Only the first coordinate pair of each segment is read, so a curve
							// segment reduces to its first control point.
							it.currentSegment(vals);
							pts[0][0] = (int) vals[0];
							pts[0][1] = (int) vals[1];

							// segments long enough to hold the label
							ArrayList<Integer> candidateSegs = new ArrayList<Integer>();
							// Entry k holds segment k to k+1 clipped to the screen as
							// {x1,y1,x2,y2}, or null when that segment starts a new subpath or
							// lies fully off screen.
							int[][] tempPts = new int[cnt - 1][4];
							double maxLength = 0;
							double totalLength = 0;
							int maxID = -1;
							for (int j = 1; j < cnt; j++)
							{
								it.next();
								int segType = it.currentSegment(vals);
								pts[j][0] = (int) vals[0];
								pts[j][1] = (int) vals[1];
								// clip the segment to the visible area
								tempPts[j - 1] = segType == PathIterator.SEG_MOVETO ? null : clipLine(pts[j - 1][0],
										pts[j - 1][1], pts[j][0], pts[j][1],
										visibleWidth, visibleHeight);
								if (tempPts[j - 1] != null)
								{
									// Only the on-screen part of a segment counts toward the
									// lengths.
									double tempLength = Math
											.sqrt((tempPts[j - 1][0] - tempPts[j - 1][2])
													* (tempPts[j - 1][0] - tempPts[j - 1][2])
													+ (tempPts[j - 1][1] - tempPts[j - 1][3])
													* (tempPts[j - 1][1] - tempPts[j - 1][3]));
									totalLength += tempLength;
									int centerX = (tempPts[j - 1][2] + tempPts[j - 1][0]) / 2;
									int centerY = (tempPts[j - 1][3] + tempPts[j - 1][1]) / 2;
									// The key is cellX*2000+cellY with 15-pixel cells, so a
									// midpoint at (100,40) gives 6*2000+2 = 12002. Offsets of ±5
									// then reserve 12002, 14002, 12003 and 14003. Every segment
									// that passes reserves its cells, even if the label ends up
									// elsewhere.
									if (!labelPoints.contains(Integer
											.valueOf(centerX / overlapRange * 2000
													+ centerY / overlapRange)))
									{
										labelPoints.add(Integer
												.valueOf((centerX - 5) / overlapRange * 2000
														+ (centerY - 5) / overlapRange));
										labelPoints.add(Integer
												.valueOf((centerX + 5) / overlapRange * 2000
														+ (centerY - 5) / overlapRange));
										labelPoints.add(Integer
												.valueOf((centerX - 5) / overlapRange * 2000
														+ (centerY + 5) / overlapRange));
										labelPoints.add(Integer
												.valueOf((centerX + 5) / overlapRange * 2000
														+ (centerY + 5) / overlapRange));
										// A candidate must be strictly longer than the label text.
										if (tempLength > labelWidth)
										{
											candidateSegs.add(Integer.valueOf(j - 1));
										}
										if (tempLength > maxLength)
										{
											maxLength = tempLength;
											maxID = j - 1;
										}
									}
								}
							}

							int segID;
							if (candidateSegs.isEmpty())
							{
								// With no fitting segment, the longest free one is used only if
								// the visible line is at least twice the label width. Otherwise
								// this line gets no label; it has already been drawn.
								if (maxID < 0 || totalLength < labelWidth * 2)
								{
									continue;
								}
								segID = maxID;
							}
							else
							{
								new Random();
								// Picks the middle candidate in path order; with five candidates,
								// index 2.
								segID = candidateSegs.get(
										candidateSegs.size() / 2).intValue();
							}

							// order the segment end points from left to right
							if (tempPts[segID][2] > tempPts[segID][0])
							{
								// Ordering the endpoints by x keeps theta between -π/2 and π/2, so
								// the text is never drawn upside down.
								x1 = tempPts[segID][0];
								y1 = tempPts[segID][1];
								x2 = tempPts[segID][2];
								y2 = tempPts[segID][3];
							}
							else
							{
								x1 = tempPts[segID][2];
								y1 = tempPts[segID][3];
								x2 = tempPts[segID][0];
								y2 = tempPts[segID][1];
							}

							// draw the label rotated along the segment
							double theta = Math.atan2(y2 - y1, x2 - x1);
							int centerX = (x2 + x1) / 2;
							int centerY = (y2 + y1) / 2;
							int labelX = centerX - labelWidth / 2;
							// Centers the text on the segment midpoint, with its baseline four
							// fifths of a line height below it in the rotated frame.
							int labelY = centerY + labelHeight * 4 / 5;
							g2d.rotate(theta, centerX, centerY);
							g2d.drawString(labels[i], labelX, labelY);
							// Rotating by 2π−θ about the same center undoes the earlier rotation
							// for later drawing.
							g2d.rotate(2 * Math.PI - theta, centerX, centerY);
						}
					}
				}
			}
		}
		else
		{ // highlight selected lines

			// In the selected mode every line is first drawn in drawColor, and the selected lines
			// are then drawn over it.
			g2d.setColor(drawColor);

			for (int i = 0; i < shapes.length; i++)
			{
				if (shapes[i] != null)
				{
					float linewidth;
					if (observationSizes != null)
					{
						linewidth = observationSizes[i];
					}
					else
					{
						linewidth = defaultLineWidth;
					}

					BasicStroke stroke = new BasicStroke(linewidth,
							BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
					g2d.setStroke(stroke);

					Shape shp = shapes[i];
					g2d.draw(shp);
				}
			}
			for (int i = 0; i < selection.length; i++)
			{

				float linewidth;
				if (observationSizes != null)
				{
					linewidth = observationSizes[selection[i]];
				}
				else
				{
					linewidth = defaultLineWidth;
				}

				BasicStroke stroke = new BasicStroke(linewidth,
						BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
				g2d.setStroke(stroke);

				Shape shp = shapes[selection[i]];
				// Per-observation colors apply only when variableColor is set.
				if (variableColor && color != null)
				{
					g2d.setColor(color[selection[i]]);
				}
				else if (drawColor != null)
				{
					g2d.setColor(drawColor);
				}
				g2d.draw(shp);
			}
		}
	}

	public void drawIndication(Graphics2D g2d, Map m)
	{
		if (shapes == null)
		{
			return;
		}
		if (m.indication >= 0 && m.indication < shapes.length)
		{ //draw the indications based on the shape type
			Shape shp = shapes[m.indication];
			g2d.setColor(Color.yellow);
			// Nothing is drawn when drawBoundary is false.
			if (drawBoundary)
			{
				float linewidth;
				if (variableSize && observationSizes != null)
				{
					// The indicated line is drawn three times as thick; a width of 2 becomes 6.
					linewidth = (float) (observationSizes[m.indication]) * 3;
				}
				else
				{
					linewidth = (float) (defaultLineWidth) * 3;
				}
				BasicStroke stroke = new BasicStroke(linewidth);
				g2d.setStroke(stroke);
				g2d.draw(shp);
			}

		}
	}

	/**
	 * Clips segment A–B to the rectangle [0,rx]×[0,ry] using P(u)=A+u(B−A). It returns the rounded
	 * clipped endpoints {x1,y1,x2,y2}, or null. For A=(−10,5), B=(10,5) and a 20×20 rectangle:
	 * p={−20,20,0,0} and q={−10,30,5,15}, so u1=0.5 and u2=1, giving {0,5,10,5}.
	 */
	public static int[] clipLine(int ax, int ay, int bx, int by, int rx, int ry)
	{
		int[] p =
		{ ax - bx, bx - ax, ay - by, by - ay };
		int[] q =
		{ ax - 0, rx - ax, ay - 0, ry - ay };
		for (int i = 0; i < 4; i++)
		{
			// A segment parallel to an edge (p=0) and outside it (q<0) cannot be visible.
			if (p[i] == 0 && q[i] < 0)
			{
				return null;
			}
		}
		float u1 = 0, u2 = 1;
		float[] r = new float[4];
		for (int i = 0; i < 4; i++)
		{
			if (p[i] != 0)
			{
				r[i] = (float) q[i] / (float) p[i];
			}
		}
		for (int i = 0; i < 4; i++)
		{
			if (p[i] != 0)
			{
				if (p[i] < 0)
				{
					u1 = Math.max(u1, r[i]);
				}
				else
				{
					u2 = Math.min(u2, r[i]);
				}
			}
		}
		// An entry after the exit means no part of the segment lies inside.
		if (u1 > u2)
		{
			return null;
		}
		int[] points = new int[4];
		// Clipped coordinates are not negative, so adding 0.5 before the cast rounds to the
		// nearest pixel.
		points[0] = (int) (ax + u1 * (bx - ax) + 0.5);
		points[1] = (int) (ay + u1 * (by - ay) + 0.5);
		points[2] = (int) (ax + u2 * (bx - ax) + 0.5);
		points[3] = (int) (ay + u2 * (by - ay) + 0.5);
		return points;
	}

	@Override
	protected boolean determineLabelVisibility(FontMetrics fm, Map map)
	{
		// Without shapes or labels there is nothing to label.
		if (shapes == null || labels == null)
		{
			return false;
		}

		// A negative value means the threshold is not yet computed; once set, it is reused on
		// every later call.
		if (labelVisibleScale < 0)
		{
			// parse the labels, line length and label length
			double labelLength = 0;
			double lineLength = 0;
			// Only lines that have a label add to both totals.
			for (int i = 0; i < labels.length; i++)
			{
				if (labels[i] == null)
				{
					continue;
				}

				// use polyline length
				lineLength += MapUtil.getPolyLineLength(shapes[i]);
				labelLength += fm.stringWidth(labels[i]);
			}

			// convert lineLength to same unit as scale
			lineLength /= map.scale;

			// calculate and store the scale threshold
			labelVisibleScale = ((double) (labelLength / lineLength)) * 4;
		}

		// For example, labels 200 wide over lines totaling 1000 at scale 2 give 200/500*4 = 1.6; a
		// later scale of 2 exceeds 1.6, so labels show.
		if (map.scale > labelVisibleScale)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
