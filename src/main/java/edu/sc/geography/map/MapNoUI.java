package edu.sc.geography.map;

/**
 * <p>Description: provide a basic map layer structure without a user interface</p>
 */

public class MapNoUI extends Map {

    public MapNoUI() {
	super();
    }

    public MapNoUI(MapMatrix mm){
	super(mm);
    }

        /**
         * Without a UI the canvas is fixed at 800x600, and fullExtent fits to these values.
         */
        public int getHeight(){ return 600;}
        public int getWidth(){ return 800;}

}
