package edu.sc.geography.map.event;

import edu.sc.geography.map.GeneralLayer;

import java.util.EventObject;

/**
 * A change of a map layer. Type codes: 1111 selection, 2222 indication, 3333 colours,
 * 4444 full extent, 55550/55551 fill on/off, 66660/66661 boundary on/off.
 */
public class LayerEvent extends EventObject {

    private int type;

    public LayerEvent(GeneralLayer layer, int type) {
        super(layer);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public GeneralLayer getLayer() {
        return (GeneralLayer) getSource();
    }

}
