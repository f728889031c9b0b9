/*
 * Draws a stack of up to ten map layers in one panel, turning their world coordinates into screen
 * coordinates with one shared scale and offset pair. Layers enter through addGeneralLayer, which
 * puts each one in a numbered slot and grows the shared bounding box. It then either refits
 * everything with fullExtent or transforms only the new layer. Parallel arrays indexed by layer id
 * hold per-layer selections, colours and types, and layers such as LayerPolygon read them back
 * from the map while painting. The mouse handlers change the scale and offsets or build selections
 * according to the current mode, and selection, indication, colour and layer events pass between
 * the layers, this map and its registered listeners.
 */
package edu.sc.geography.map;

import edu.psu.geovista.db.dbase.DBaseFile;
import edu.psu.geovista.io.geog.ShapeFile;
import edu.psu.geovista.ui.event.ColorArrayEvent;
import edu.psu.geovista.ui.event.ColorArrayListener;
import edu.psu.geovista.ui.event.IndicationEvent;
import edu.psu.geovista.ui.event.IndicationListener;
import edu.psu.geovista.ui.event.SelectionEvent;
import edu.psu.geovista.ui.event.SelectionListener;
import edu.sc.geography.map.event.LayerEvent;
import edu.sc.geography.map.event.LayerListener;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;

/**
 * <p>Description: the map view: a panel that draws its layers, zooms, pans, selects and
 * indicates with the mouse, and exchanges selection, indication and colour events</p>
 */

public class Map extends JPanel implements SelectionListener,LayerListener,IndicationListener,ColorArrayListener,
		MouseListener,MouseMotionListener,MouseWheelListener,KeyListener,ComponentListener,Scrollable {

     /**
      * Working modes kept in mode. setMode routes each known id through its action method, and the
      * mouse handlers branch on the zoom, pan, select and polygon-select modes.
      */
     public static final int MODE_NONE = 0;
     public static final int MODE_ZOOM_IN = 1;
     public static final int MODE_ZOOM_OUT = 2;
     public static final int MODE_PANNING = 3;
     public static final int MODE_SELECT = 4;
     public static final int MODE_DRAW = 5;
     public static final int MODE_FIXREG = 6;
     public static final int MODE_POLYGONSELECT = 7;
     public static final int MODE_OPTOUT = 8;

     //------------------------------------------------------------------------------
     public GeneralLayer[] allLayers = new GeneralLayer[10];

     protected boolean[] hasColor = new boolean[10];
     protected boolean[] hasWidth = new boolean[10];
     /**
      * Per-layer colours indexed by layer id. Layers read them back as map.observationColors[id],
      * and LayerPolygon falls back to its fill colour when the entry is null.
      */
     protected Color[][] observationColors = new Color[10][];
     /**
      * Selected shape indices per layer id. Null means no selection, because setSelection and
      * setSelectedObservationsInt store null instead of an empty array.
      */
     public int[][] selection = new int[10][];

     /**
      * Index of the indicated shape in the indication layer, or -1 for none. paintComponent draws
      * the indication only when the index is at least 0.
      */
     protected int indication = -1;
     /**
      * One past the highest slot used so far. Loops over the layers stop here, and a replace at an
      * existing slot leaves it unchanged.
      */
     protected int numOfAllLayers;

     /**
      * Union of the world bounds of all layers. Starting at the extreme integer values means the
      * first layer added always replaces all four edges in adjustBoundingBoxAndScale.
      */
     protected double xmin = Integer.MAX_VALUE;
     protected double xmax = Integer.MIN_VALUE;
     protected double ymin = Integer.MAX_VALUE;
     protected double ymax = Integer.MIN_VALUE;

     /**
      * Pixel offsets added after scaling in transformShapes. fullExtent, zoom, zoomToRect and
      * panning change them.
      */
     protected int xOffset = 0;
     protected int yOffset = 0;

     /**
      * Pixels per world unit. fullExtent sets it so the whole box fits, and zoom and zoomToRect
      * multiply it.
      */
     protected double scale = Integer.MAX_VALUE;
     protected double fullExtentScale;

     /**
      * A index for the layer has focus
      */
     protected int focusLayer = 0;
    /**
     * Number of symbol layer
     */
     protected int numberOfSymbolLayers = 0;
     /**
      * Kind of layer in each slot, MAPLAYER or SYMBOLAYER, as set by addGeneralLayer. The
      * transform code casts SYMBOLAYER slots to SymbolLayer and gives them the inverse scale.
      */
     protected int layerType[] = new int[10];
     /**
      * Slot ids of the symbol layers in the order they were added. Only the first
      * numberOfSymbolLayers entries count, and keyPressed resizes exactly those.
      */
     protected int[] symbolLayerID = new int[10];
     protected boolean[] layerRemovable = new boolean[10];

     public static int MAPLAYER = 0;
     public static int SYMBOLAYER = 1;


     /**
      * When false, mouse movement no longer changes the indication and paintComponent skips
      * drawing it.
      */
     protected boolean enableindication=true;
     /**
      * Slot whose shapes are hit-tested by mouseMoved and outlined by drawIndication.
      */
     protected int indication_layer=0;
     /**
      * Slot that receives the colours arriving in colorArrayChanged.
      */
     protected int colorchanged_layer=0;
     /**
      * Slot whose selection the mouse edits. Selection events from this layer are stored and
      * passed on to the map's own listeners.
      */
     protected int selection_layer=0;
     /**
      * When true, every resize refits the map through fullExtent.
      */
     protected boolean resizeToFullExtent=true;
     /**
      * Raised by clearselectionAction and colorArrayChanged before they fire. layerChanged reads
      * it to decide whether to forward an indication, then lowers it.
      */
     protected boolean source=false;

     /**
      * True only for maps built from a MapMatrix. In that case fullExtentAction also broadcasts a
      * full-extent layer event.
      */
     protected boolean inMatrix=false;

// images for toolbar, mouse icon
     protected Image zoomInImage;
     protected Image zoomOutImage;
     protected Image panImage;
     protected Image pencilImage;
     protected Image lockImage;

    //10 layer colors
    protected Color[] colors = {Color.darkGray,
				    Color.red,
				    Color.BLUE,
				    Color.green,
				    Color.yellow,
				    Color.orange,
				    Color.magenta,
				    Color.black,
				    Color.pink,
				    Color.cyan};
	/**
	 * Layer Name
	 */
	String layerName;
	/**
	 * Shape's Names
	 */
	protected String[][] shapeNames = new String[10][];
	/**
	 * current working mode
	 */
	protected int mode = 4;
	/**
	 * keys for increase(expand) or decrease(+) the symbole size in the FocusPanel
	 */
	private int[] keyForSymboleSizes = {KeyEvent.VK_F, KeyEvent.VK_N, 51, 52, 53};

	/**
	 * init; need those for fullextent
	 */
	protected int initialXoffset;

	protected int initialYoffset;

	protected int initialWidth;

	protected int initialHeight;

	protected double initialScale;
  /**
   * transparent background
   */
  protected boolean transparentBack=false;
  /**
   * Background colour saved by setTransBack(true) and put back by setTransBack(false).
   */
  protected Color oldBackColor;
  //--------------------------------------------------------------------

    public Map() {
	this.mode = Map.MODE_SELECT;
	// initUI registers the map as its own mouse, wheel, key and component listener.
	this.initUI();
    }

    public Map(MapMatrix mm){
		this.inMatrix=true;
    	this.mode=Map.MODE_SELECT;
		this.initUI();

		// Adds the layers from last to first, and each addLayer takes the next free id. With three
		// layers, mapLayers[2] gets id 0 and mapLayers[0] gets id 2, so mapLayers[0] is painted
		// last and lies on top.
		for(int i=mm.numOfLayers-1;i>=0;i--){
			this.addLayer(mm.mapLayers[i]);
		}


    }


	/**
	 * Clears the selection of every used slot, then announces an empty selection through the
	 * selection layer. source is raised before firing so that layerChanged treats the change as
	 * started by this map.
	 */
	public void clearselectionAction(){

		this.removeAllSelection();

		source=true;

		GeneralLayer layer =this.allLayers[this.selection_layer];
		if(layer!=null)
                layer.fireSelectionChanged(new SelectionEvent(layer, null,
                       null, null));
	}

	////////////////////////////////////////////////////////////////////////////////
 	 public void setMode(int modeId) {

		// MODE_NONE is stored directly and the other known ids go through their action methods. An
		// unknown id leaves the mode unchanged.
		switch (modeId) {
		    case Map.MODE_NONE:
			mode = Map.MODE_NONE;
			break;
		    case Map.MODE_ZOOM_IN:
			this.zoominAction();
			break;
		    case Map.MODE_ZOOM_OUT:
			this.zoomoutAction();
			break;
		    case Map.MODE_PANNING:
			this.panAction();
			break;
		    case Map.MODE_SELECT:
			this.selectAction();
			break;
		    case Map.MODE_DRAW:
			this.drawAction();
                        break;
                    case Map.MODE_FIXREG:
                            this.fixRegAction();
                            break;
		    case Map.MODE_POLYGONSELECT:
			this.polygonSelectAction();
			break;
		    case Map.MODE_OPTOUT:
			this.optOutAction();
			break;
		    default:
			break;

		}

	  }

	  public void fixRegAction() {
			mode = Map.MODE_FIXREG;
	  }

	  public void optOutAction() {
			mode = Map.MODE_OPTOUT;
	  }

	  public void drawAction() {
			mode = Map.MODE_DRAW;
	  }

	  public void polygonSelectAction() {
			mode = Map.MODE_POLYGONSELECT;
	  }

	  public void selectAction() {
			mode = Map.MODE_SELECT;
	  }

	  public void zoominAction() {
			mode = Map.MODE_ZOOM_IN;
	  }

	  public void zoomoutAction() {
			mode = Map.MODE_ZOOM_OUT;
	  }

	  public void panAction() {
			mode = Map.MODE_PANNING;
	  }

	  /**
	   * Refits to the whole bounding box. A map inside a matrix also sends a layer event with code
	   * 4444 through layer 0, and layerChanged answers that code by calling fullExtent.
	   */
	  public void fullExtentAction() {
    		this.fullExtent();
		if(this.inMatrix){

		    GeneralLayer layer =this.allLayers[0];
		    if(layer!=null)
		    layer.fireLayerChanged(new LayerEvent(layer,4444));
		}
	  }

	/**
	 * Returns null for a type other than 1, 3 or 5, because createLayer then gives null and
	 * addGeneralLayer rejects it.
	 */
	public Layer addDataLayer(Shape[] outline, int type) {
                Layer layer = this.createLayer(outline, type);
		return this.addLayer(layer);
	}

	public Layer addDataLayer(Shape[] outline, int type, int[] sizes,
				 Color[] colors) {
		Layer layer = this.createLayer(outline, type);
		// An unsupported type produces no layer, so nothing is added.
		if (layer == null) {
			return null;
		}

		if (sizes != null) {
		    layer.setObservationSizes(sizes);
		}

		Layer added = this.addLayer(layer);
		// Colours are skipped when the add failed, since the layer then has no slot to colour.
		if (colors != null && added != null) {
		    // Colours go to the slot the new layer received.
		    this.setLayerColors(colors, added.getId());
		}

		return added;
	}

  /**
   * The shape type is read from the shapefile header, as in createLayer(ShapeFile, DBaseFile).
   */
  public Layer addDataLayer(ShapeFile shapefile, DBaseFile dbasefile) {
    Layer layer = this.createLayer(shapefile, dbasefile);
    return this.addLayer(layer);
  }



  public Layer addLayer(Layer layer) {
    // The id is the current count. On success, addGeneralLayer sets the count to id+1.
    return this.addLayer(layer, this.numOfAllLayers);
  }

  /**
   * Adds the layer as a map layer at the given slot. An occupied slot is overwritten, and the
   * replace methods rely on this.
   */
  private Layer addLayer(Layer layer, int layerID) {
    return (Layer)this.addGeneralLayer(layer, layerID, MAPLAYER);
  }

  /**
   * Puts the layer in slot layerID, overwriting whatever was there. A null layer or an id of 10 or
   * more is rejected with a console message and a null result. The count only grows, so with three
   * layers a replace at id 1 keeps it at 3, while an add at id 5 raises it to 6 and leaves slots 3
   * and 4 empty; paintComponent skips such empty slots.
   */
  private GeneralLayer addGeneralLayer(GeneralLayer g_layer, int layerID,int layerType) {

    if ( (layerID < 10) && (g_layer != null)) {
      //Layer is put on layerID
      this.allLayers[layerID] = g_layer;
      //set layerRemovable[layerID] to true
      this.layerRemovable[layerID] = true;
      this.layerType[layerID]=layerType;

      if (layerID >= this.numOfAllLayers)
        this.numOfAllLayers = layerID + 1;

      // The id must be set before adjustBoundingBoxAndScale runs, because that method reads
      // layerType[g_layer.getId()].
      g_layer.setId(layerID);
      g_layer.setName("" + layerID); //set default layer name to layerID

      // Removing the listener first keeps the map from being registered twice when the same layer
      // is added again.
      g_layer.removeLayerListener(this); //prevent multi add
      g_layer.addLayerListener(this);
      // The map registers as this layer's selection listener, so the layer's selection events can
      // reach selectionChanged.
      g_layer.addSelectionListener(this);

      // Grows the shared box and then either refits every layer or transforms only this one.
      this.adjustBoundingBoxAndScale(g_layer);

      //clear selection
      this.selection[layerID] = null;
      this.repaint();
    }
    else {
      //put error msg
      System.out.println("Layer is null or ID >= 10 (two many layers)!");
      return null;
    }
    return g_layer;
  }

	public SymbolLayer addSymbolLayer(SymbolLayer s_layer){

                 // The slot is recorded only when the add succeeds, so symbolLayerID holds the
                 // new layer's id.
                 int layID = this.numOfAllLayers;
                 SymbolLayer added = this.addSymbolLayer(s_layer, layID);
                 if (added != null)
                     this.symbolLayerID[this.numberOfSymbolLayers++] = layID;
                 return added;

	}
         /**
          * Adds the layer at the given slot with type SYMBOLAYER. symbolLayerID is not updated
          * here.
          */
         private SymbolLayer addSymbolLayer(SymbolLayer s_Layer, int layID){
	
		 return (SymbolLayer)this.addGeneralLayer(s_Layer,layID, SYMBOLAYER);

       }

	/**
	 * Builds a layer from the outlines and puts it at layerID. If the type gives no layer, the
	 * slot keeps its old content and null is returned.
	 */
	public Layer replaceLayer(Shape[] outline, int type, int layerID) {
                Layer layer = this.createLayer(outline, type);

                return this.addLayer(layer, layerID);
	}
	//replace symbol layer
        public SymbolLayer replaceSymbolLayer(SymbolLayer s_layer, int s_layerID){

                // Goes through the private overload, so symbolLayerID and numberOfSymbolLayers
                // stay as they were.
                return this.addSymbolLayer(s_layer,s_layerID);
        }
	//replace layer
	public Layer replaceLayer(Layer layer, int layerID) {

		 return this.addLayer(layer, layerID);
	}

	//replace any general layer
	public GeneralLayer replaceGeneralLayer(GeneralLayer g_layer, int g_layerID, int type) {

		 // type is stored in layerType. SYMBOLAYER makes transformShapes and
		 // adjustBoundingBoxAndScale cast the layer to SymbolLayer.
		 return this.addGeneralLayer(g_layer, g_layerID, type);
	}


	/**
	 * Resets the counts, the per-slot arrays and the bounding box. allLayers and symbolLayerID
	 * keep their old entries, but loops bounded by the counts now skip them.
	 */
	public void removeAllLayers() {

		this.numOfAllLayers = 0;
		this.numberOfSymbolLayers =0;
                this.layerType = new int[10];
                this.layerRemovable = new boolean[10];
		this.observationColors = new Color[10][];
		this.selection = new int[10][];

		this.indication_layer=0;
		this.colorchanged_layer=0;
		this.selection_layer=0;


		//reset global bounding box
		this.xmin = Integer.MAX_VALUE;
		this.xmax = Integer.MIN_VALUE;
		this.ymin = Integer.MAX_VALUE;
		this.ymax = Integer.MIN_VALUE;
		this.repaint();
	}

	/**
	 * Clears both the map's stored selection and each layer's own copy for every used slot. No
	 * event is fired.
	 */
	public void removeAllSelection() {

		for (int i = 0; i < this.numOfAllLayers; i++) {
                        this.selection[i] = null;
                        this.allLayers[i].setCurrentSeletion(null);
		}

	}

	// shape types: 1 = point, 3 = polyline, 5 = polygon
	public Layer createLayer(Shape[] outline, int type) {
		// Any type other than 1, 3 or 5 leaves the result null.
		Layer layer = null;
		if (type == 3) {
			layer = new LayerPolyLine(outline, type);
		}
		else if (type == 5) {
			layer = new LayerPolygon(outline, type);
		}
		else if (type == 1) {
			layer = new LayerPoint(outline, type);
		}
		return layer;
	}

	public Layer createLayer(ShapeFile shapefile, DBaseFile dbasefile) {
		int type = shapefile.getFileHeader().getShapeType();
		Layer layer = null;
		if (type == 3) {
			layer = new LayerPolyLine(shapefile, dbasefile);
		}
		else if (type == 5) {
			layer = new LayerPolygon(shapefile, dbasefile);
		}
		else if (type == 1) {
			layer = new LayerPoint(shapefile, dbasefile);
		}
		return layer;
	}



	/**
	 * Controls whether componentResized refits the map on every resize.
	 */
	public void setAutoFullExtent(Boolean b){
		this.resizeToFullExtent=b;
	}

	/**
	 * Copies the colours into slot 0 only, so later changes to the caller's array do not show on
	 * the map.
	 */
	public void setObservationColors(Color[] colors) {

		this.observationColors[0] = new Color[colors.length];
		for (int i = 0; i < colors.length; i++) {
		    this.observationColors[0][i] = colors[i];
		}
		this.repaint();
	}



	/**
	 * Copies the array into the slot. LayerPolygon.drawLayer overwrites entries of
	 * map.observationColors with alpha-adjusted colours, so working on a copy leaves the caller's
	 * colours unchanged.
	 */
	public void setLayerColors(Color[] clrs, int layer_id) {
		this.observationColors[layer_id] = new Color[clrs.length];
		for (int i = 0; i < clrs.length; i++) {
		    this.observationColors[layer_id][i] = clrs[i];
		}
		this.repaint();
	}

	/**
	 * Returns the stored array itself, which LayerPolygon may have adjusted for transparency.
	 */
	public Color[] getLayerColors(int layer_id){
	    return this.observationColors[layer_id];

	}


	public void setIndicationEnabled(boolean b){

		this.enableindication=b;
	}


	public void setIndicationLayer(int id){

		this.indication_layer=id;
	}

	/**
	 * paintComponent draws nothing for ids below 0, and LayerPolygon.drawIndication also ignores
	 * ids past its shape count.
	 */
	public void setIndication(int id){
		this.indication=id;
		this.repaint();
	}

	/**
	 * Applies to the current selection layer. Null and an empty array both clear it, so this path
	 * never stores an empty array.
	 */
	public void setSelectedObservationsInt(int[] selection) {

	  if (selection == null) {
	    this.selection[this.selection_layer] = null;
	    this.allLayers[this.selection_layer].setCurrentSeletion(null);

	  }
	  else {
	    if (selection.length == 0) {
	      this.selection[this.selection_layer] = null;
	      this.allLayers[this.selection_layer].setCurrentSeletion(null);

	    }
	    else {
	      this.selection[this.selection_layer] = selection;
	      this.allLayers[this.selection_layer].setCurrentSeletion(selection);
	    }
	  }
	  this.repaint();
	}

  /**
   * Same rules as setSelectedObservationsInt, but for an explicitly given slot.
   */
  public void setSelection(int[] selection, int layer_id) {

    if (selection == null) {
      this.selection[layer_id] = null;
      this.allLayers[layer_id].setCurrentSeletion(null);

    }
    else {
      if (selection.length == 0) {
        this.selection[layer_id] = null;
        this.allLayers[layer_id].setCurrentSeletion(null);

      }
      else {
        this.selection[layer_id] = selection;
        this.allLayers[layer_id].setCurrentSeletion(selection);
      }
    }
    this.repaint();
  }
  
  /**
   * LayerPolygon indexes these labels by shape and skips null entries.
   */
  public void setLabel(String[] label, int layer_id) {
	  this.allLayers[layer_id].labels = label;
	  this.repaint();
  }
  
  public void setLabelColor(Color color, int layer_id) {
	  this.allLayers[layer_id].labelColor = color;
	  this.repaint();
  }
	

	public void setSelectionLayer(int id) {
		this.selection_layer = id;
	}

	/**
	 * Get the selection layer
	 * @return the id of the selection layer
	 */
	public int getSelectionLayerID() {
		return this.selection_layer;
	}

	/**
	 * Ids outside the used slots are ignored.
	 */
	public void setFocusLayer(int layerid){
		if (layerid < 0||layerid >= this.numOfAllLayers) {
	      return;
	    }

	    this.focusLayer = layerid;

	}

	  public void setLayerSizes(int[] sizes, int layer_id) {
	    this.allLayers[layer_id].setObservationSizes(sizes);

	  }





	public void setLayerName(String name, int layer_id) {
		this.allLayers[layer_id].setName(name);
	}



	public GeneralLayer getLayer(int layer_id){
		return this.allLayers[layer_id];

	}

	public void setLayerVariableColor(boolean cr, int layer_id){

		this.allLayers[layer_id].setVariableColor(cr);
	}

	/**
	 * Besides switching this layer, sends code 66660 for visible or 66661 for hidden to the
	 * layer-control listeners. A Map receiving that event applies the same setting in
	 * layerChanged.
	 */
	public void setLayerBoundaryVisible(boolean b, int layer_id) {

		this.allLayers[layer_id].setDrawBoundary(b);
		if(b){
		    this.fireLayerChanged(new LayerEvent(this.allLayers[layer_id], 66660));
		}
		else
		    this.fireLayerChanged(new LayerEvent(this.allLayers[layer_id], 66661));
		this.repaint();
	}


	public void setLabelVisible(boolean b, int layer_id) {

                this.allLayers[layer_id].setDrawLabel(b);
                this.repaint();

	}

	/**
	 * Same pattern as setLayerBoundaryVisible, using codes 55550 for filled and 55551 for
	 * unfilled.
	 */
	public void setLayerFill(boolean b, int layer_id) {

		this.allLayers[layer_id].setFill(b);
		if(b){
		    this.fireLayerChanged(new LayerEvent(this.allLayers[layer_id], 55550));
		}
		else
		    this.fireLayerChanged(new LayerEvent(this.allLayers[layer_id], 55551));
		this.repaint();

	}

  public void setVisibleLayer(int layerIndex, boolean isVisible) {

    allLayers[layerIndex].setVisible(isVisible);
    this.repaint();
  }

	/**
	 * Takes each shape's first string attribute from the topmost visible layer, giving one name
	 * per shape of that layer.
	 */
	public String[]  getShapeNames(){

		int lid = this.findTopVisibleLayer();

		Shape[] shapes =this.getLayer(lid).getShapes();
		int numShapes = shapes.length;
		String[] shapenames = new String[numShapes];

		String[][] attStrValues = this.getLayerAttValuesStr(lid);

		for (int sid = 0; sid < numShapes; sid++)
		    shapenames[sid] = attStrValues[sid][0];

		return shapenames;

	}



	/**
	 * Searches from the highest id down, because higher ids are painted later and so lie on top.
	 * Returns -1 when no layer is visible.
	 */
	public int findTopVisibleLayer() {
		for (int i = this.numOfAllLayers - 1; i >= 0; i--) {
		    if (allLayers[i].visible)
		      return i;
		}

		return -1;
	}

	public int getLayerType(int layerid){
		return allLayers[layerid].type;

	}



  /**
   * These attribute getters return the layer's own arrays, not copies.
   */
  public String[] getLayerAttributesStr(int layerid) {
    return allLayers[layerid].attStrNames;
  }

    public String[] getLayerAttributesNum(int layerid) {
	return allLayers[layerid].attNumNames;
    }

    public String[][] getLayerAttValuesStr(int layerid) {
	return allLayers[layerid].attStrData;
    }

    public double[][]  getLayerAttValuesNum(int layerid) {
	return allLayers[layerid].attNumData;
    }


	/**
	 * Widens the shared box to include the layer. If any edge moved, fullExtent refits and
	 * re-transforms every layer. Otherwise only this layer is transformed at the current scale and
	 * offsets, so the existing view stays where it is.
	 */
	private void adjustBoundingBoxAndScale(GeneralLayer g_layer) {
		boolean changed = false;
		if (this.xmin > g_layer.getMinX()) {
		    this.xmin = g_layer.getMinX();
		    changed = true;
		}
		if (this.ymin > g_layer.getMinY()) {
		    this.ymin = g_layer.getMinY();
		    changed = true;
		}
		if (this.xmax < g_layer.getMaxX()) {
		    this.xmax = g_layer.getMaxX();
		    changed = true;
		}
		if (this.ymax < g_layer.getMaxY()) {
		    this.ymax = g_layer.getMaxY();
		    changed = true;
		}

		if (changed) {
			this.fullExtent();
		}
		else {
			// Symbol layers receive the inverse scale before their shapes are transformed, as in
			// transformShapes().
			if (this.layerType[g_layer.getId()] == SYMBOLAYER) {
			    ((SymbolLayer) g_layer).setScale(1.0/this.scale);
			}
			this.transformShapes(g_layer);
		}
	}

	public double getCurrentScale(){
		return this.scale;
	}

	/**
	 * Rebuilds the screen shapes of every used slot from the current scale and offsets, then
	 * repaints. Every fit, zoom, pan and symbol resize ends here.
	 */
	public void transformShapes() {
		for (int layer = 0; layer < numOfAllLayers; layer++) {
			if(this.layerType[layer] == SYMBOLAYER){
			    ((SymbolLayer) this.allLayers[layer]).setScale(1.0/this.scale);
			}

			transformShapes(allLayers[layer]);
		}
		this.repaint();

	}

  /**
   * Maps a world point (x, y) to the screen point ((x - xmin) * scale + xOffset, (ymax - y) *
   * scale + yOffset), flipping y so that north is up. With xmin 0, ymax 50, scale 7.8 and offsets
   * 10 and 95, the world point (0, 50) lands at (10, 95). The original shapes are left untouched
   * and a new array is handed to setShapes.
   */
  protected void transformShapes(GeneralLayer g_layer) {
    AffineTransform transform = new AffineTransform(scale, 0, 0, -1.0 * scale,
        xOffset - xmin * scale,
        ymax * scale + yOffset);
    Shape[] originalShapes = g_layer.getOrigionalShapes();
    // A layer without original shapes keeps its current shapes.
    if (originalShapes==null)
    	return;
    Shape[] transformedShapes = new Shape[originalShapes.length];
    for (int s = 0; s < originalShapes.length; s++) {
      transformedShapes[s] = transform.createTransformedShape(originalShapes[s]);
    }
    g_layer.setShapes(transformedShapes);
  }

	/**
	 * Fits the whole box into the component with a 10-pixel margin on each side. The smaller
	 * axis scale wins and the other axis is centred. For a box 100 wide and 50 high: scaleX =
	 * 780/100 = 7.8 and scaleY = 580/50 = 11.6, so scale = 7.8, xOffset = 10 and yOffset = (580 -
	 * 390)/2 = 95.
	 */
	public void fullExtent(){
		// A component not laid out yet would give a negative scale; the fit waits for the first resize.
		if (this.getWidth() <= 20 || this.getHeight() <= 20) {
			this.fitPending = true;
			return;
		}
		this.fitPending = false;

    	// Twenty pixels are taken off to leave a 10-pixel margin on each side.
    	double myheight = this.getHeight()-20;
        double mywidth = this.getWidth()-20;
    	double scaleX = mywidth / (this.xmax - this.xmin);
    	double scaleY = myheight / (this.ymax - this.ymin);
    	if (scaleX < scaleY) {
        	scale = scaleX;
        	xOffset = 10;
        	yOffset = (int) ( (myheight - (this.ymax - this.ymin) * scale) / 2.0);

    	} else {
      		scale = scaleY;
      		yOffset =10;
      		xOffset = (int) ( (mywidth - (this.xmax - this.xmin) * scale) / 2.0);
	}
    	// The fitted scale and offsets, together with the component size they were computed for,
    	// are kept as the full-extent state.
    	this.fullExtentScale = scale;

        //init
        this.initialScale = this.scale;

    	this.initialXoffset = this.xOffset;

    	this.initialYoffset = this.yOffset;

    	this.initialWidth = this.getWidth();

    	this.initialHeight = this.getHeight();

    	this.transformShapes();
	}

	//function for mouse action

  protected int preX = -1;
  protected int preY = -1;
  /**
   * Press point. A drag farther than 2 pixels from it in either direction becomes a rectangle.
   */
  protected int xPos;
  protected int yPos;
  /**
   * Corners of the drag rectangle, normalised so that tlx <= brx and tly <= bry whatever the drag
   * direction.
   */
  protected int tlx;
  protected int tly;
  protected int brx;
  protected int bry;


  /**
   * Slot whose shapes name the tool tip in mouseMoved, or -1 for none.
   */
  protected int toolTipLayer=-1;

  /**
   * Each add or remove replaces a listener list with a modified clone. A fire loop therefore keeps
   * walking the list it started with, even if listeners change meanwhile.
   */
  private transient java.util.Vector selectionListeners;
  private transient java.util.Vector indicationListeners ;
  private transient java.util.Vector layerControlListeners;
  private transient java.util.Vector colorArrayListeners;


   public void zoomInMode() {
        mode = Map.MODE_ZOOM_IN;
      }

      public void zoomOutMode() {
        mode = Map.MODE_ZOOM_OUT;
      }

      public void panMode() {
        mode = Map.MODE_PANNING;
      }

      public void selectMode() {
        mode = Map.MODE_SELECT;

      }


      ////////////////////////////////////////////////////////////////////////////////

	public void colorArrayChanged(ColorArrayEvent e) {

		// Clears all selections and announces an empty selection first, then puts the received
		// colours on colorchanged_layer.
		this.removeAllSelection();

		  source=true;

		  GeneralLayer layer =this.allLayers[selection_layer];
		  if(layer!=null)
		  layer.fireSelectionChanged(new SelectionEvent(layer, null,
		         null, null));

		  //color layer
		  System.out.println("colors.length = " + e.getColors().length);
		  this.setLayerColors(e.getColors(), colorchanged_layer);

		  return;
	}

	/**
	 * When the source is a layer, only events from the selection layer are stored and passed on,
	 * with the map as the new source. Events from other layers are dropped. Events from a
	 * non-layer source are stored but not passed on, so the map does not send them back out.
	 */
	public void selectionChanged(SelectionEvent e) {
		  if (e.getSource() instanceof GeneralLayer) {
		    GeneralLayer layer = (GeneralLayer) e.getSource();
		    if (layer.getId() == this.selection_layer) {
		      this.setSelectedObservationsInt(e.getSelection());

		      SelectionEvent newevent = new SelectionEvent(this,
		          e.getSelection());

		      this.fireSelectionChanged(newevent);

		      return;
		    }
		  }
		  else {
		    this.setSelectedObservationsInt(e.getSelection());
		  }

		}

  /**
   * Adding a listener that is already present does nothing.
   */
  public synchronized void addSelectionListener(SelectionListener l) {
    java.util.Vector v = selectionListeners == null ? new java.util.Vector(2) :
        (java.util.Vector) selectionListeners.clone();
    if (!v.contains(l)) {
      v.addElement(l);
      selectionListeners = v;
    }
  }

  public synchronized void removeSelectionListener(SelectionListener l) {
    if (selectionListeners != null && selectionListeners.contains(l)) {
      java.util.Vector v = (java.util.Vector) selectionListeners.clone();
      v.removeElement(l);
      selectionListeners = v;
    }
  }

  protected void fireSelectionChanged(SelectionEvent e) {
    if (selectionListeners != null) {
      java.util.Vector listeners = selectionListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++) {
        ( (SelectionListener) listeners.elementAt(i)).selectionChanged(e);
      }
    }
  }

  /**
   * Acts on the event code. 3333 copies the layer's colours into the map, 1111 copies its current
   * selection, 66660 and 66661 switch its boundary, 55550 and 55551 switch its fill, and 4444
   * refits. Code 2222 is forwarded as an indication only while source is raised, and source is
   * lowered after any event handled while it was raised.
   */
  public void layerChanged(LayerEvent e) {
              int type=e.getType();

    		  GeneralLayer layer = e.getLayer();
    		  if(type == 3333){
    		      this.setLayerColors(layer.getObservationColors(),layer.getId());
    		  }
    		  if(type==1111){
    		      this.selection[layer.getId()] = layer.currentSelection;
    		  }
    		  if(type==66660){
    			  layer.setDrawBoundary(true);
    		  }
    		  else if(type==66661){
    			  layer.setDrawBoundary(false);
    		  }
    		  else if(type==55550){
    			  layer.setFill(true);
    		  }
    		  else if(type==55551){
    			  layer.setFill(false);
    		  }
    		  else if(type==4444){
    			  // a sibling map in the matrix asked for a full extent
    			  this.fullExtent();
    		  }
    		  this.repaint();

              	  if(!this.source)
              	      return;

                  if(type == 2222){
		      this.fireIndicationChanged(new IndicationEvent(layer, this.indication));
    		  }
		  source=false;


  }


  /**
   * Ignores events this map fired itself, then shows the received index.
   */
  public void indicationChanged(IndicationEvent e) {
	  if(e.getSource()==this)
	      return;


		   int ind=e.getIndication();
		   this.setIndication(ind);
  }


  public synchronized void addIndicationListener(IndicationListener l) {
    java.util.Vector v = indicationListeners == null ? new java.util.Vector(2) :
        (java.util.Vector) indicationListeners.clone();
    if (!v.contains(l)) {
      v.addElement(l);
      indicationListeners = v;
    }
  }

  public synchronized void removeIndicationListener(IndicationListener l) {
    if (indicationListeners != null && indicationListeners.contains(l)) {
      java.util.Vector v = (java.util.Vector) indicationListeners.clone();
      v.removeElement(l);
      indicationListeners = v;
    }
  }

  protected void fireIndicationChanged(IndicationEvent e) {
    if (indicationListeners != null) {
      java.util.Vector listeners = indicationListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++) {
        ( (IndicationListener) listeners.elementAt(i)).indicationChanged(e);
      }
    }
  }

  /**
     * lets other components, such as tables, receive layer change events
     * @param l the listener to add
     */
    public synchronized void addLayerControlListener(LayerListener l) {
	java.util.Vector v = layerControlListeners == null ? new java.util.Vector(2) :
	    (java.util.Vector) layerControlListeners.clone();
	if (!v.contains(l)) {
	    v.addElement(l);
	    layerControlListeners = v;
	}
    }

    public synchronized void removeLayerControlListener(LayerListener l) {
	if (layerControlListeners != null && layerControlListeners.contains(l)) {
	    java.util.Vector v = (java.util.Vector) layerControlListeners.clone();
	    v.removeElement(l);
	    layerControlListeners = v;
	}
    }


  protected void fireLayerChanged(LayerEvent e) {
	    if (layerControlListeners != null) {
	    java.util.Vector listeners = layerControlListeners;
	  int count = listeners.size();
	  for (int i = 0; i < count; i++) {
	      ( (LayerListener) listeners.elementAt(i)).layerChanged(e);
	  }
	    }
  }



  public synchronized void removeColorArrayListener(ColorArrayListener l) {
    if (colorArrayListeners != null &&
        colorArrayListeners.contains(l)) {
      java.util.Vector v = (java.util.Vector) colorArrayListeners.clone();
      v.removeElement(l);
      colorArrayListeners = v;
    }
  }

  public synchronized void addColorArrayListener(ColorArrayListener l) {
    java.util.Vector v = colorArrayListeners == null ? new java.util.Vector(2) :
        (java.util.Vector) colorArrayListeners.clone();
    if (!v.contains(l)) {
      v.addElement(l);
      colorArrayListeners = v;
    }
  }

    public void fireColorArrayChanged(ColorArrayEvent e) {
    if (colorArrayListeners != null) {
      java.util.Vector listeners = colorArrayListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++) {
        ( (ColorArrayListener) listeners.elementAt(i)).colorArrayChanged(e);
      }
    }
  }



    public void setColorChangedLayer(int layer_id) {
	this.colorchanged_layer=layer_id;
    }

    public int getColorChangedLayer(){
	return this.colorchanged_layer;

    }

    /**
     * Does nothing for an empty slot.
     */
    public void setRemovable(int layerID, boolean b){

		if(this.allLayers[layerID] == null)
	  		return;

		this.layerRemovable[layerID] = b;
    }


    public void setFillable(int layerID, boolean b){

		if(this.allLayers[layerID] == null)
	  		return;
    }


    public void setBoundDrawable(int layerID, boolean b){

		if(this.allLayers[layerID] == null)
	  		return;
    }



	 public static String getHelp()
	 {

	return "\nRight click on the map, you will see familiar buttons for map controls.\n\tMap zoom in: press down the Zoom In button, then mouse click or draw a rectangle to zoom in.\n\tMap zoom out: press down the Zoom Out button, then mouse click in the map. \n\t[mouse wheel actions can do both zoom in and out] \n\tMap full extent: click the Full Extent button. \n\tMap panning: press down the Pan button, then drag the map. \n\tMap selection: press down the Selection button, then drag the mouse to draw a rectangle to select. \n\tMap selection (add): with SHIFT key down, make another selection, which will be added to the current selection.\n\tMap selection (subtract): with SHIFT key down, selecting an already-selected feature will de-select that feature.\n";

	}

  /**
   * Chooses the layer that mouseMoved names in tool tips. A value below 0 stops tool tip updates.
   */
  public void setTextTipLayer(int layer){

  this.toolTipLayer=layer;

       }

	public GeneralLayer[] getAllLayers() {
		return allLayers;
	}

	/**
	 * Returns the map's own per-layer array, not a copy.
	 */
	public int[][] getSelection() {
		return selection;
	}

	/**
	 * @param trans true for a transparent background
	 */
	public void setTransBack(boolean trans) {
		// A transparent map skips the background fill in paintComponent, so whatever lies below it
		// shows through.
		transparentBack=trans;
		if (trans) {
			oldBackColor = this.getBackground();
			this.setOpaque(false);
		}
		else {
			this.setOpaque(true);
			if (oldBackColor != null)
				this.setBackground(oldBackColor);
		}
		this.repaint();
	}

	//------------------------------------------------------------------------
	// user interface

	/**
	 * Set when fullExtent ran before the component had a size; the first resize fits then.
	 */
	protected boolean fitPending = false;

	/**
	 * true while the mouse is dragged far enough to draw a rectangle
	 */
	protected boolean dragging = false;

	/**
	 * the polygon being drawn in MODE_POLYGONSELECT, null when none
	 */
	protected GeneralPath lasso;

	protected JPopupMenu popup;

	/**
	 * Being focusable lets keyPressed receive keys after mousePressed requests focus.
	 */
	private void initUI() {
		this.setFocusable(true);
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		this.addMouseWheelListener(this);
		this.addKeyListener(this);
		this.addComponentListener(this);
	}

	/**
	 * Draws the visible layers in id order, lower ids first, then the indication and the
	 * rectangle or polygon being drawn.
	 */
	protected void paintComponent(Graphics g) {
		// Without the super call the background is not cleared.
		if (!transparentBack)
			super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Lower ids are drawn first, so higher ids cover them.
		for (int i = 0; i < this.numOfAllLayers; i++) {
			if (allLayers[i] != null && allLayers[i].visible)
				allLayers[i].drawLayer(g2d, this, i);
		}
		// Drawn after all layers so the indication outline stays visible on top.
		GeneralLayer layer = allLayers[indication_layer];
		if (enableindication && indication >= 0 && layer != null && layer.visible)
			layer.drawIndication(g2d, this);

		g2d.setColor(Color.black);
		g2d.setStroke(new BasicStroke(1f));
		// The rubber band shows only after a real drag, and only in the two modes that use a
		// rectangle.
		if (dragging && (mode == MODE_SELECT || mode == MODE_ZOOM_IN))
			g2d.drawRect(tlx, tly, brx - tlx, bry - tly);
		if (lasso != null)
			g2d.draw(lasso);
	}

	/**
	 * Zooms by factor f keeping the screen point (px, py) in place.
	 */
	public void zoom(double f, int px, int py) {
		// With f 2, px 100 and xOffset 10, the new xOffset is 100 - 90 * 2 = -80. The world point
		// that was at x 100 is now at -80 + 90 * 2 = 100, so it stays under the cursor.
		this.scale *= f;
		this.xOffset = (int) Math.round(px - (px - xOffset) * f);
		this.yOffset = (int) Math.round(py - (py - yOffset) * f);
		this.transformShapes();
	}

	/**
	 * Fits the screen rectangle to the component, centred.
	 */
	public void zoomToRect(int x, int y, int w, int h) {
		// The smaller ratio makes the whole rectangle fit. A 200 by 100 rectangle in an 800 by 600
		// map gives f = min(4, 6) = 4, and the rectangle's centre then moves to the component's
		// centre.
		double f = Math.min((double) getWidth() / w, (double) getHeight() / h);
		double cx = x + w / 2.0;
		double cy = y + h / 2.0;
		this.scale *= f;
		this.xOffset = (int) Math.round(getWidth() / 2.0 - (cx - xOffset) * f);
		this.yOffset = (int) Math.round(getHeight() / 2.0 - (cy - yOffset) * f);
		this.transformShapes();
	}

	/**
	 * Returns the topmost shape of the layer under the screen point, or -1.
	 */
	protected int findShapeAt(GeneralLayer layer, int x, int y) {
		if (layer == null || layer.shapes == null)
			return -1;
		// Point layers use their own hit test.
		if (layer instanceof LayerPoint)
			return ((LayerPoint) layer).findSelectedShapes(x, y);
		// Walks from the last shape back, because later shapes are drawn over earlier ones.
		for (int i = layer.shapes.length - 1; i >= 0; i--) {
			Shape shp = layer.shapes[i];
			if (shp == null)
				continue;
			// an open line contains nothing, so its stroke is tested
			if (layer instanceof LayerPolyLine)
				shp = new BasicStroke(5).createStrokedShape(shp);
			if (shp.contains(x, y))
				return i;
		}
		return -1;
	}

	/**
	 * Selects the shape under the point; with shift it is added, or removed when already
	 * selected. A click on empty space clears the selection.
	 */
	protected void selectAt(int x, int y, boolean shift) {
		// Nothing happens when the selection slot is empty.
		GeneralLayer layer = allLayers[selection_layer];
		if (layer == null)
			return;
		int id = findShapeAt(layer, x, y);
		// A miss clears the selections of all layers, not only this one.
		if (id < 0) {
			this.clearselectionAction();
			return;
		}
		int[] cur = selection[selection_layer];
		int[] sel = new int[] { id };
		// With cur {2, 5, 7}, clicking 5 counts 2 other entries, fewer than 3, so 5 is removed,
		// giving {2, 7}. Clicking 4 counts 3, so 4 is appended, giving {2, 5, 7, 4}. Without
		// shift, or with no current selection, the result is just the clicked shape.
		if (shift && cur != null) {
			int count = 0;
			for (int i = 0; i < cur.length; i++)
				if (cur[i] != id)
					count++;
			if (count < cur.length) { // subtract
				sel = new int[count];
				count = 0;
				for (int i = 0; i < cur.length; i++)
					if (cur[i] != id)
						sel[count++] = cur[i];
			}
			else { // add
				sel = new int[cur.length + 1];
				System.arraycopy(cur, 0, sel, 0, cur.length);
				sel[cur.length] = id;
			}
		}
		// The new selection is sent through the layer rather than stored here. The map registered
		// itself for these events in addGeneralLayer.
		layer.fireSelectionChanged(new SelectionEvent(layer, sel, null, null));
	}

	/**
	 * Selects the shapes that intersect the closed lasso.
	 */
	protected void selectInLasso() {
		GeneralLayer layer = allLayers[selection_layer];
		// Closing the path joins the last vertex back to the first.
		lasso.closePath();
		if (layer != null && layer.shapes != null) {
			Area area = new Area(lasso);
			int[] temp = new int[layer.shapes.length];
			int count = 0;
			for (int i = 0; i < layer.shapes.length; i++) {
				Shape shp = layer.shapes[i];
				if (shp == null)
					continue;
				Rectangle2D box = shp.getBounds2D();
				boolean hit;
				// A shape with empty bounds has no area, so its Area intersection would always be
				// empty. Its position is tested with contains instead.
				if (box.getWidth() == 0 && box.getHeight() == 0) // a point
					hit = lasso.contains(box.getX(), box.getY());
				else {
					// Any overlap counts, so shapes only partly inside the lasso are selected.
					Area a = new Area(shp);
					a.intersect(area);
					hit = !a.isEmpty();
				}
				if (hit)
					temp[count++] = i;
			}
			// Trims the buffer to the hits. An empty result is still sent.
			int[] sel = new int[count];
			System.arraycopy(temp, 0, sel, 0, count);
			layer.fireSelectionChanged(new SelectionEvent(layer, sel, null, null));
		}
		// The lasso is cleared even when the layer is missing, so the next click starts a new one.
		lasso = null;
		this.repaint();
	}

	private void showPopup(int x, int y) {
		// The menu is built once, on first use. The -1 entry calls fullExtentAction instead of
		// setMode, since Full Extent is not a mode.
		if (popup == null) {
			popup = new JPopupMenu();
			String[] names = { "Zoom In", "Zoom Out", "Full Extent", "Pan", "Select" };
			final int[] modes = { MODE_ZOOM_IN, MODE_ZOOM_OUT, -1, MODE_PANNING, MODE_SELECT };
			for (int i = 0; i < names.length; i++) {
				final int m = modes[i];
				JMenuItem item = new JMenuItem(names[i]);
				item.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (m < 0)
							fullExtentAction();
						else
							setMode(m);
					}
				});
				popup.add(item);
			}
		}
		popup.show(this, x, y);
	}

	public void mousePressed(MouseEvent e) {
		// Requesting focus lets keyPressed work after the map is clicked.
		this.requestFocusInWindow();
		// A right press opens the menu and does not start a drag.
		if (SwingUtilities.isRightMouseButton(e)) {
			showPopup(e.getX(), e.getY());
			return;
		}
		// xPos and yPos keep the press point for the rectangle, while preX and preY follow the
		// mouse for panning.
		xPos = preX = e.getX();
		yPos = preY = e.getY();
		dragging = false;
	}

	public void mouseDragged(MouseEvent e) {
		if (!SwingUtilities.isLeftMouseButton(e))
			return;
		int x = e.getX();
		int y = e.getY();
		// Panning moves the offsets by the step since the last drag event and re-transforms at
		// once.
		if (mode == MODE_PANNING) {
			xOffset += x - preX;
			yOffset += y - preY;
			preX = x;
			preY = y;
			this.transformShapes();
			return;
		}
		// Moves of 2 pixels or less keep the gesture a click.
		if (Math.abs(x - xPos) > 2 || Math.abs(y - yPos) > 2)
			dragging = true;
		tlx = Math.min(xPos, x);
		tly = Math.min(yPos, y);
		brx = Math.max(xPos, x);
		bry = Math.max(yPos, y);
		this.repaint();
	}

	public void mouseReleased(MouseEvent e) {
		if (!SwingUtilities.isLeftMouseButton(e))
			return;
		int x = e.getX();
		int y = e.getY();
		boolean shift = e.isShiftDown();
		// A finished drag zooms to the rectangle or selects in it. In other modes it only ends the
		// drag.
		if (dragging) {
			dragging = false;
			if (mode == MODE_ZOOM_IN)
				this.zoomToRect(tlx, tly, brx - tlx, bry - tly);
			else if (mode == MODE_SELECT && allLayers[selection_layer] != null)
				allLayers[selection_layer].findRectSelection(tlx, tly, brx - tlx, bry - tly,
						selection[selection_layer], shift);
			this.repaint();
			return;
		}
		// A click zooms by 2 or 0.5 around the cursor, selects the shape under it, or adds a lasso
		// vertex, depending on the mode.
		if (mode == MODE_ZOOM_IN)
			this.zoom(2, x, y);
		else if (mode == MODE_ZOOM_OUT)
			this.zoom(0.5, x, y);
		else if (mode == MODE_SELECT)
			this.selectAt(x, y, shift);
		else if (mode == MODE_POLYGONSELECT) {
			if (lasso == null) {
				lasso = new GeneralPath();
				lasso.moveTo(x, y);
			}
			else
				lasso.lineTo(x, y);
			// The first click of a double click has already added a vertex, so that point is added
			// twice before selectInLasso closes the path.
			if (e.getClickCount() >= 2)
				this.selectInLasso();
			this.repaint();
		}
	}

	/**
	 * Rolling with negative rotation zooms in by 1.25 and the other way zooms out by 0.8, its
	 * reciprocal, so one notch each way restores the scale.
	 */
	public void mouseWheelMoved(MouseWheelEvent e) {
		// a fine-grained wheel or touchpad sends rotation 0 until a whole notch has turned
		if (e.getWheelRotation() != 0)
			this.zoom(e.getWheelRotation() < 0 ? 1.25 : 0.8, e.getX(), e.getY());
	}

	/**
	 * Indicates the topmost shape of the indication layer under the mouse and shows its name
	 * as a tool tip.
	 */
	public void mouseMoved(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		// Events fire only when the indicated shape changes, not on every move.
		if (enableindication) {
			GeneralLayer layer = allLayers[indication_layer];
			// A hidden or empty indication layer indicates nothing.
			int id = (layer != null && layer.visible) ? findShapeAt(layer, x, y) : -1;
			if (id != indication) {
				indication = id;
				this.fireIndicationChanged(new IndicationEvent(this, id));
				this.repaint();
			}
		}
		// The tool tip tries shape names first, then labels, then the first string attribute.
		if (toolTipLayer >= 0 && allLayers[toolTipLayer] != null) {
			GeneralLayer layer = allLayers[toolTipLayer];
			int id = findShapeAt(layer, x, y);
			String tip = null;
			if (id >= 0) {
				if (layer.getShpNames() != null)
					tip = layer.getShpNames()[id];
				else if (layer.labels != null)
					tip = layer.labels[id];
				else if (layer.attStrData != null && layer.attStrData[id].length > 0)
					tip = layer.attStrData[id][0];
			}
			// A miss sets null, which removes the tip.
			this.setToolTipText(tip);
		}
	}

	public void mouseExited(MouseEvent e) {
		// Leaving the map drops the indication and tells listeners with -1.
		if (enableindication && indication != -1) {
			indication = -1;
			this.fireIndicationChanged(new IndicationEvent(this, -1));
			this.repaint();
		}
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	/**
	 * F enlarges and N shrinks the symbols of the symbol layers; 3 resets their size.
	 */
	public void keyPressed(KeyEvent e) {
		float f;
		int code = e.getKeyCode();
		// The first key in keyForSymboleSizes enlarges by 1.2, the second shrinks by 0.8 and the
		// third passes 1. Other keys do nothing.
		if (code == keyForSymboleSizes[0])
			f = 1.2f;
		else if (code == keyForSymboleSizes[1])
			f = 0.8f;
		else if (code == keyForSymboleSizes[2])
			f = 1f;
		else
			return;
		// Every recorded symbol layer gets the factor, then the shapes are re-transformed so the
		// new sizes show.
		for (int i = 0; i < numberOfSymbolLayers; i++)
			((SymbolLayer) allLayers[symbolLayerID[i]]).setSizeScale(f);
		this.transformShapes();
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	public void componentResized(ComponentEvent e) {
		// fitPending makes the first real resize finish a fit that fullExtent deferred, even when
		// automatic refit is off.
		if (fitPending || resizeToFullExtent)
			this.fullExtent();
		this.repaint();
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentShown(ComponentEvent e) {
	}

	public void componentHidden(ComponentEvent e) {
	}

	// Scrollable: the map always fills the viewport of a scroll pane

	public Dimension getPreferredScrollableViewportSize() {
		return this.getPreferredSize();
	}

	/**
	 * One unit scroll moves 10 pixels and a block scroll moves 100.
	 */
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 10;
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 100;
	}

	/**
	 * Tracking both viewport dimensions sizes the map to the viewport, so a scroll pane has
	 * nothing to scroll.
	 */
	public boolean getScrollableTracksViewportWidth() {
		return true;
	}

	public boolean getScrollableTracksViewportHeight() {
		return true;
	}

}
