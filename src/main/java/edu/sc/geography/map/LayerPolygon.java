package edu.sc.geography.map;

import edu.psu.geovista.db.dbase.DBaseFile;
import edu.psu.geovista.io.geog.ShapeFile;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;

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
public class LayerPolygon extends Layer
{

	/**
	 * create a polygon layer from an array of shapes.
	 * <p>
	 * @param shapes
	 * @param shp_type
	 */
	public LayerPolygon(Shape shapes[], int shp_type)
	{
		super(shapes, shp_type);
		fill = true;
		drawBoundary = true;
	}

	public LayerPolygon(ShapeFile layer, DBaseFile dbasefile)
	{
		super(layer, dbasefile);
		fill = true;
		drawBoundary = true;
	}

	/**
	 * draw the polygons on the screen, filled with the map's colors of this
	 * layer when no observations are selected, or with the selected polygons
	 * highlighted on top otherwise.
	 * <p>
	 *
	 * @param g2d
	 *            the graphics object to draw on
	 * @param map
	 *            the map holding the selection and observation colors
	 * @param indication
	 *            index of this layer in the map's selection and color arrays
	 */
	public void drawLayer(Graphics2D g2d, Map map, int indication)
	{
		if (shapes == null)
		{
			return;
		}

		int selection[] = map.selection[indication];
		Color color[] = map.observationColors[indication];

		if (color != null && transparency >= 0 && transparency <= 255)
		{
			for (int i = 0; i < (color.length); i++)
			{
				int r = color[i].getRed(), g = color[i].getGreen(), b = color[i]
						.getBlue();
				color[i] = new Color(r, g, b, transparency);
			}
		}
		Color boundaryColor = drawColor;
		if (bdryTransparency >= 0 && bdryTransparency <= 255)
		{
			boundaryColor = new Color(drawColor.getRed(), drawColor.getGreen(),
					drawColor.getBlue(), bdryTransparency);
		}

		FontMetrics fm = g2d.getFontMetrics();
		boolean showLabel = labelAlwaysVisible ? true : determineLabelVisibility(
				fm, map);

		if (selection == null || selection.length == 0)
		{
			for (int i = 0; i < shapes.length; i++)
			{
				if (shapes[i] == null)
				{
					continue;
				}
				if (fill)
				{
					if (variableColor && color != null)
					{
						g2d.setColor(color[i]);
					}
					else
					{
						g2d.setColor(fillColor);
					}
					g2d.fill(shapes[i]);
				}
				if (drawBoundary)
				{
					g2d.setStroke(new BasicStroke(defaultLineWidth));
					g2d.setColor(boundaryColor);
					g2d.draw(shapes[i]);
				}
				if (showLabel && drawLabel && labels != null && labels[i] != null)
				{
					paintLabel(g2d, i);
				}
			}
		}
		else
		{ // highlight selected polygons
			for (int i = 0; i < shapes.length; i++)
			{
				if (shapes[i] == null)
				{
					continue;
				}
				if (fill)
				{
					g2d.setColor(fillColor);
					g2d.fill(shapes[i]);
				}
				if (drawBoundary)
				{
					g2d.setStroke(new BasicStroke(defaultLineWidth));
					g2d.setColor(boundaryColor);
					g2d.draw(shapes[i]);
				}
			}
			// Selected polygons are drawn after all others so their outline sits on top.
			for (int i = 0; i < selection.length; i++)
			{
				int idx = selection[i];
				Shape shp = shapes[idx];
				if (shp == null)
				{
					continue;
				}
				if (variableColor && color != null)
				{
					g2d.setColor(color[idx]);
				}
				else
				{
					g2d.setColor(fillColor);
				}
				g2d.fill(shp);
				g2d.setStroke(new BasicStroke(defaultLineWidth));
				g2d.setColor(Color.yellow);
				g2d.draw(shp);
				if (drawLabel && labels != null && labels[idx] != null)
				{
					paintLabel(g2d, idx);
				}
			}
		}
	}

	/**
	 * draw the label of shape i centred on its centroid
	 */
	private void paintLabel(Graphics2D g2d, int i)
	{
		g2d.setColor(labelColor != null ? labelColor : drawColor);
		if (labelSize > 0)
		{
			Font font = g2d.getFont();
			font = font.deriveFont(labelSize);
			g2d.setFont(font);
		}
		FontMetrics fm = g2d.getFontMetrics();
		double[] c = MapUtil.getPolygonCentroid(shapes[i]);
		g2d.drawString(labels[i], (int) c[0] - fm.stringWidth(labels[i]) / 2,
				(int) c[1] + fm.getHeight() / 2);
	}

	public void drawIndication(Graphics2D g2d, Map m)
	{
		if (shapes == null)
		{
			return;
		}
		if (m.indication >= 0 && m.indication < shapes.length)
		{
			// The indicated polygon is outlined in yellow at three times the line width.
			g2d.setColor(Color.yellow);
			g2d.setStroke(new BasicStroke(defaultLineWidth * 3));
			g2d.draw(shapes[m.indication]);
		}
	}

	@Override
	protected boolean determineLabelVisibility(FontMetrics fm, Map map)
	{
		if (shapes == null || labels == null)
		{
			return false;
		}

		// The threshold is computed once, at the scale of the first call, and cached.
		if (labelVisibleScale < 0)
		{
			double labelArea = 0;
			double polygonArea = 0;
			for (int i = 0; i < labels.length; i++)
			{
				if (labels[i] == null)
				{
					continue;
				}
				labelArea += fm.stringWidth(labels[i]) * fm.getHeight();
				// screen area converted to the same unit as scale
				polygonArea += Math.abs(MapUtil.getPolygonArea(shapes[i]))
						/ (map.scale * map.scale);
			}
			labelVisibleScale = Math.sqrt(labelArea / polygonArea) * 2;
		}

		// Labels appear only once the map is zoomed in beyond the threshold.
		return map.scale > labelVisibleScale;
	}
}
