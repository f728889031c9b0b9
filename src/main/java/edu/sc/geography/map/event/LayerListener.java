package edu.sc.geography.map.event;

import java.util.EventListener;

/**
 * Receives the change events of map layers.
 */
public interface LayerListener extends EventListener {

    public void layerChanged(LayerEvent e);

}
