package edu.sc.geography.map;

import com.vividsolutions.jts.geom.Point;

import edu.psu.geovista.db.dbase.DBaseFile;
import edu.psu.geovista.io.geog.ShapeFile;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.geotools.geometry.jts.LiteShape;

/**
 *
 * Using a ShapeFiles format as the internal
 * description for this class.
 *
 * @see ShapeFile
 * @see Layer
 * @see drawLayer
 * @see findSelectedShapes
 */
public class LayerPoint extends Layer
{
	private int defaultsize = 3;
	protected static int ndSizes[] = { 5, 10, 15, 20, 25, 30, 35, 40, 45 };
	protected double centroids[][];

	public LayerPoint(Shape shapes[], int shp_type)
	{
		super(shapes, shp_type);
		// Only the first shape is checked, so every shape must be of the same kind, and at least
		// one shape is required. For point geometries the point's coordinates become the
		// centroids; for any other shape, polygon centroids are used instead.
		if (this.shapes[0] instanceof LiteShape)
		{

			centroids = new double[this.shapes.length][2];
			for (int i = 0; i < this.shapes.length; i++)
			{
				centroids[i][0] = ((Point) ((LiteShape) this.shapes[i])
						.getGeometry()).getX();
				centroids[i][1] = ((Point) ((LiteShape) this.shapes[i])
						.getGeometry()).getY();
			}

		}
		else
		{
			centroids = MapUtil.getPolygonCentroids(this.shapes);
		}
		fill = true;
		drawBoundary = true;
		drawColor = Color.yellow;
	}

	public LayerPoint(ShapeFile layer, DBaseFile dbasefile)
	{
		super(layer, dbasefile);
		fill = true;
		drawBoundary = true;
		drawColor = Color.yellow;
	}

	/**
	 * draws the point shapes as ovals on the screen, highlighting the
	 * selected observations of this layer.
	 * <p>
	 * 
	 * @param g2d
	 *            the graphics object to draw on
	 * @param m
	 *            the map holding the selection and observation colors
	 * @param indication
	 *            index of this layer in the map's selection and color arrays
	 **/
	public void drawLayer(Graphics2D g2d, Map m, int indication)
	{
		if (shapes == null)
		{
			return;
		}
		this.indication = -1;
		int selection[] = m.selection[indication];
		Color color[] = m.observationColors[indication];

		// Alpha is written back into the map's own color array, so it stays for every later reader
		// of that array. The array must not be null whenever transparency is within 0..255.
		if (transparency >= 0 && transparency <= 255)
		{
			for (int i = 0; i < (color.length); i++)
			{
				int r = color[i].getRed(), g = color[i].getGreen(), b = color[i]
						.getBlue();
				color[i] = new Color(r, g, b, transparency);
			}
		}

		if (selection == null || selection.length == 0)
		{
			for (int i = 0; i < shapes.length; i++)
			{

				int w, h;
				int x, y;
				if (variableSize)
				{
					w = observationSizes[i];
					h = w;
				}
				else
				{
					w = defaultsize;
					h = defaultsize;
				}
				Shape shp = shapes[i];
				// The size is halved with integer division: w = 5 gives 2, so a point with minX
				// 100 starts at x 98. The vertical anchor is maxY, not minY.
				x = (int) Math.round(shp.getBounds2D().getMinX() - (w / 2));
				y = (int) Math.round(shp.getBounds2D().getMaxY() - (h / 2));

				if (color != null && fill)
				{
					g2d.setColor(color[i]);
				}
				else if (fillColor != null && fill)
				{
					g2d.setColor(fillColor);
				}

				g2d.fillOval(x, y, w, h);

				g2d.setColor(drawColor);
				if (drawBoundary)
				{
					float linewidth = defaultLineWidth;
					BasicStroke stroke = new BasicStroke(linewidth);
					g2d.setStroke(stroke);
					g2d.drawOval(x, y, w, h);
				}

			}
		}
		else
		{
			for (int i = 0; i < shapes.length; i++)
			{

				int w, h;
				if (variableSize)
				{
					w = observationSizes[i];
					h = w;
				}
				else
				{
					w = defaultsize;
					h = defaultsize;
				}
				Shape shp = shapes[i];
				int x = (int) Math
						.round(shp.getBounds2D().getMinX() - (w / 2));
				int y = (int) Math
						.round(shp.getBounds2D().getMaxY() - (h / 2));

				if (fillColor != null && fill)
				{
					g2d.setColor(fillColor);
				}

				g2d.fillOval(x, y, w, h);

				g2d.setColor(drawColor);
				if (drawBoundary)
				{
					float linewidth = defaultLineWidth;
					BasicStroke stroke = new BasicStroke(linewidth);
					g2d.setStroke(stroke);
					g2d.drawOval(x, y, w, h);
				}

			}
			// Selected points are drawn after the full pass so they sit on top of it. They always
			// get a yellow outline, and only they are labelled.
			for (int i = 0; i < selection.length; i++)
			{

				int idx = selection[i];
				int w, h;
				if (observationSizes != null)
				{
					w = observationSizes[idx];
					h = w;
				}
				else
				{
					w = defaultsize;
					h = defaultsize;
				}
				Shape shp = shapes[idx];
				int x = (int) Math
						.round(shp.getBounds2D().getMinX() - (w / 2));
				int y = (int) Math
						.round((shp.getBounds2D().getMaxY()) - (h / 2));

				if (color != null && fill)
				{
					g2d.setColor(color[idx]);
				}
				else if (fillColor != null && fill)
				{
					g2d.setColor(Color.yellow);
				}

				g2d.fillOval(x, y, w, h);

				g2d.setColor(Color.yellow);

				if (drawBoundary)
				{
					float linewidth = defaultLineWidth;
					BasicStroke stroke = new BasicStroke(linewidth);
					g2d.setStroke(stroke);
					g2d.drawOval(x, y, w, h);
				}
				if (labels != null && drawLabel)
				{
					if (labelColor != null)
					{
						g2d.setColor(labelColor);
					}

					if (labelSize > 0)
					{
						Font font = g2d.getFont();
						font = font.deriveFont(labelSize);
						g2d.setFont(font);
					}
					FontMetrics fm = g2d.getFontMetrics();
					int labelWidth = fm.stringWidth(labels[idx]);
					int labelHeight = fm.getHeight();
					// The label is centered horizontally on the point and shifted down by half
					// its height.
					g2d.drawString(labels[idx], (int) shp.getBounds2D().getMinX()
							- (labelWidth / 2),
							(int) shp.getBounds2D().getMaxY() + (labelHeight / 2));
				}

			}
		}
	}

	/*
	 * returns the index of the point nearest to the mouse position if it lies
	 * within 10 pixels, otherwise -1
	 */
	public int findSelectedShapes(int msX, int msY)
	{
		try
		{
			Point2D.Float pMouse = new Point2D.Float(msX, msY);
			int currentBestId = -1;
			double minDistance = Integer.MAX_VALUE;

			double tempvalue = Integer.MAX_VALUE;
			double originalX, originalY;
			for (int i = 0; i < shapes.length; i++)
			{
				// LiteShape points are located at their bounds center. Any other shape is located
				// at its bounds' x/y corner.
				if (originalShapes[i] instanceof LiteShape)
				{
					Rectangle2D rect = (Rectangle2D) shapes[i].getBounds2D();
					originalX = rect.getCenterX();
					originalY = rect.getCenterY();
				}
				else
				{
					originalX = shapes[i].getBounds2D().getX();
					originalY = shapes[i].getBounds2D().getY();

				}
				tempvalue = pMouse.distance(originalX, originalY);
				// The strict comparison keeps the lowest index when distances tie. Any exception
				// in the search yields -1.
				if (tempvalue < minDistance)
				{
					minDistance = tempvalue;
					currentBestId = i;
				}
			}
			if (minDistance < 10)
			{
				return currentBestId;
			}
			else
			{
				return -1;
			}
		}
		catch (Exception ee)
		{
		}

		return -1;

	}

	public void drawIndication(Graphics2D g2d, Map m)
	{
		if (shapes == null)
		{
			return;
		}
		// The index check gates the drawing; the indicated point is then redrawn at three times its
		// size, for example 9 pixels at the default, anchored at the integer bounds' top-left
		// corner.
		if (m.indication >= 0 && m.indication < shapes.length)
		{ //draw the indications based on the shape type
			int i = m.indication;
			{

				int w, h;
				if (variableSize)
				{
					w = observationSizes[i] * 3;
					h = w;
				}
				else
				{
					w = defaultsize * 3;
					h = defaultsize * 3;
				}
				Shape shp = shapes[i];
				int x = (int) Math.round(shp.getBounds().getX() - (w / 2));
				int y = (int) Math.round(shp.getBounds().getY() - (h / 2));
				if (variableColor && observationColors != null)
				{
					g2d.setColor(observationColors[i]);
				}
				else
				{

					g2d.setColor(fillColor);

				}
				g2d.fillOval(x, y, w, h);
				g2d.setColor(drawColor);
				g2d.drawOval(x, y, w, h);
			}
		}
	}

	/**
	 * Point labels ignore the map scale and are shown whenever labels exist.
	 */
	@Override
	protected boolean determineLabelVisibility(FontMetrics fm, Map map)
	{
		if (labels == null)
		{
			return false;
		}
		return true;
	}
}
