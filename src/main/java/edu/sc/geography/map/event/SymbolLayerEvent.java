package edu.sc.geography.map.event;

import edu.sc.geography.map.SymbolLayer;

import java.util.EventObject;

/**
 * A change of a symbol layer; type 1111 means its observation sizes changed.
 */
public class SymbolLayerEvent extends EventObject {

    private int type;

    public SymbolLayerEvent(SymbolLayer layer, int type) {
        super(layer);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public SymbolLayer getLayer() {
        return (SymbolLayer) getSource();
    }

}
