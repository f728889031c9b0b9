package edu.sc.geography.map;

import edu.sc.geography.map.event.SymbolLayerEvent;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Base of the symbol layers, which draw generated symbols (such as flows)
 * over the units of the layer they depend on. Symbols are generated in
 * world units; setScale receives the inverse of the map scale so their
 * size stays constant on the screen.
 */
public abstract class SymbolLayer extends GeneralLayer {

	public static final int SYMBOL_LINE = 101;

	/**
	 * The layer whose units the symbols join.
	 */
	protected Layer layerToDepend;

	/**
	 * The shapes of each style, one row per style.
	 */
	protected Shape[][] shapeArray;

	/**
	 * Only values above the threshold get a symbol.
	 */
	protected float threshold = 0f;

	/**
	 * User factor on the symbol sizes, kept between the two limits.
	 */
	protected float sizeScale = 1f;
	protected float sizeScaleHighLimit = 10f;
	protected float sizeScaleLowLimit = 0.1f;

	public SymbolLayer(Layer layerToDepend, boolean v_size, boolean v_color) {
		this.layerToDepend = layerToDepend;
		this.variableSize = v_size;
		this.variableColor = v_color;
		// take the box of the base layer
		this.xmin = layerToDepend.getMinX();
		this.ymin = layerToDepend.getMinY();
		this.xmax = layerToDepend.getMaxX();
		this.ymax = layerToDepend.getMaxY();
	}

	protected abstract boolean configureBreaks();

	public abstract void generateShapes();

	public abstract void setScale(double s);

	public abstract void setSizeScale(float s);

	public abstract void setStyle(int i);

	public abstract Shape[] getShapes(int style);

	public abstract int[] getSizeArray();

	public abstract void symboLayerChanged(SymbolLayerEvent e);

	/**
	 * Fills the symbols with the map's colours for this layer, else the
	 * layer's own; with a selection only the selected symbols are drawn.
	 */
	public void drawLayer(Graphics2D g2d, Map m, int layer_id) {
		if (shapes == null) {
			return;
		}
		int[] selection = m.selection[layer_id];
		Color[] color = m.observationColors[layer_id] != null ? m.observationColors[layer_id]
				: observationColors;
		if (transparency >= 0 && transparency <= 255 && color != null) {
			for (int i = 0; i < color.length; i++) {
				color[i] = new Color(color[i].getRed(), color[i].getGreen(),
						color[i].getBlue(), transparency);
			}
		}
		int count = (selection != null && selection.length > 0) ? selection.length
				: shapes.length;
		for (int k = 0; k < count; k++) {
			int i = (selection != null && selection.length > 0) ? selection[k] : k;
			Shape shp = shapes[i];
			if (shp == null) {
				continue;
			}
			if (fill) {
				if (color != null) {
					g2d.setColor(color[i]);
				} else {
					g2d.setColor(fillColor);
				}
				g2d.fill(shp);
			}
			if (drawBoundary) {
				g2d.setColor(drawColor);
				g2d.setStroke(new BasicStroke(defaultLineWidth));
				g2d.draw(shp);
			}
		}
	}

	public void drawIndication(Graphics2D g2d, Map m) {
		if (shapes == null) {
			return;
		}
		if (m.indication >= 0 && m.indication < shapes.length
				&& shapes[m.indication] != null) {
			g2d.setColor(Color.yellow);
			g2d.setStroke(new BasicStroke(defaultLineWidth * 3));
			g2d.draw(shapes[m.indication]);
		}
	}
}
