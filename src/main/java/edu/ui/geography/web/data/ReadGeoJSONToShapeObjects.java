/*
 * Constructors store the file path, optional id field and export flag, then call processJSON at
 * once, which parses the whole file, converts each feature's coordinates through JTS geometries
 * into AWT shapes and copies its properties by position. The first feature fixes the attribute
 * column count and field names, and every later feature is fitted to that width. When export is
 * on, the same arrays are then handed to the shapefile writer.
 */
package edu.ui.geography.web.data;

import com.vividsolutions.jts.awt.ShapeWriter;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Polygon;

import edu.sc.geography.map.data.ShapefileDataReader;

import java.awt.Shape;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.geotools.data.shapefile.shp.ShapeType;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Reads a GeoJSON feature collection into parallel arrays of shapes, attributes and ids, all
 * indexed by feature order. The constructors do the work, so the getters are only filled once
 * construction returns. If the file cannot be read, parsed or exported, all three are null.
 */
public class ReadGeoJSONToShapeObjects {
	private String JSONFile = null;
	private boolean exportToShapefile = false;
	/**
	 * Stays null unless the three-argument constructor is used, and then the ids array is never
	 * created.
	 */
	private String idFieldName = null;

	private Shape[] shapes = null;
	private Object[][] attributes = null;
	private String[] ids = null;
	
	public ReadGeoJSONToShapeObjects(String JSONFile, boolean exportToShapefile){
		this.JSONFile = JSONFile;
		this.exportToShapefile = exportToShapefile;
		// Must come after the fields are set, since processJSON reads them.
		processJSON();
	}

	public ReadGeoJSONToShapeObjects(String JSONFile, String idFieldName, boolean exportToShapefile){
		this.JSONFile = JSONFile;
		this.idFieldName = idFieldName;
		this.exportToShapefile = exportToShapefile;
		processJSON();
	}
	
	@SuppressWarnings({ "unused", "unchecked" })
	public void processJSON(){
		try {
			JSONParser parser=new JSONParser();
			FileReader reader = new FileReader(this.JSONFile);
			Object obj;
			try {
				// The finally block closes the reader even when parsing throws.
				obj = parser.parse(reader);
			} finally {
				reader.close();
			}
			JSONObject jo = (JSONObject) obj;
			JSONArray features = (JSONArray)jo.get("features");
			// json-simple's JSONObject extends HashMap, which is why each feature can be read
			// through this cast.
			Iterator<HashMap<String,JSONObject>> featureIterator = features.iterator();
			// Row count for every output array, so indexes follow feature order.
			int n = features.size();
			this.shapes = new Shape[n];
			
			String[] fieldNames = null;
			this.attributes = null;
			
			int cnt = 0;
			while (featureIterator.hasNext()) {
				HashMap<String,JSONObject> featurehash = featureIterator.next();
				JSONObject featureGeom = (JSONObject)featurehash.get("geometry");    // it contains "coordinates" and "type"
				JSONArray coordinates = (JSONArray)featureGeom.get("coordinates");
				String featureType = (String)featureGeom.get("type");
				
				ArrayList<Coordinate[]> coordsList = new ArrayList<Coordinate[]>();
				// A line string is read as one ring, and a multipolygon as the outer ring of
				// each part.
				JSONArray rings = coordinates;
				// compareTo == 0 is an exact, case-sensitive match on the GeoJSON type name.
				if (featureType.compareTo("LineString") == 0) {
					rings = new JSONArray();
					rings.add(coordinates);
				} else if (featureType.compareTo("MultiPolygon") == 0) {
					rings = new JSONArray();
					for (int k=0; k<coordinates.size(); k++) {
						rings.add(((JSONArray)coordinates.get(k)).get(0));
					}
				}
				// Each ring is read as [x, y] pairs; z is always set to 0.
				for(int j=0; j<rings.size(); j++){
					JSONArray pnts = (JSONArray)rings.get(j);
					Coordinate[] coords = new Coordinate[pnts.size()];
					for(int i=0; i<pnts.size(); i++){
						JSONArray point = (JSONArray)pnts.get(i);
						// json-simple yields Long for whole numbers and Double otherwise, so both
						// are read through Number.
						Double x = ((Number)point.get(0)).doubleValue();
						Double y = ((Number)point.get(1)).doubleValue();
						coords[i] = new Coordinate(x.doubleValue(), y.doubleValue(), 0);
					}
					coordsList.add(coords);
				}
				
				// create the Shape object
				ShapeWriter sw = new ShapeWriter();
				// Only the first ring is used, so polygon holes are dropped; a feature whose type
				// matches no branch leaves a null slot in shapes.
				if (featureType.compareTo("Polygon") == 0) {
					Coordinate[] coords = coordsList.get(0);
					Polygon polygon = new GeometryFactory().createPolygon(coords);
					Shape polygonShape = sw.toShape(polygon);
					this.shapes[cnt] = polygonShape;
				} else if (featureType.compareTo("MultiPolygon") == 0) {
					Polygon[] polygons = new Polygon[coordsList.size()];
					for (int i=0; i<coordsList.size(); i++) {
						Polygon polygon = new GeometryFactory().createPolygon(coordsList.get(i));
						polygons[i] = polygon;
					}
					
					this.shapes[cnt] = sw.toShape(new GeometryFactory().createMultiPolygon(polygons));
				} else if ((featureType.compareTo("Polyline") == 0) || (featureType.compareTo("Line") == 0)
						|| (featureType.compareTo("LineString") == 0)){
					Coordinate[] coords = coordsList.get(0);
					LineString ls = new GeometryFactory().createLineString(coords);
					Shape lineShape = sw.toShape(ls);
					this.shapes[cnt] = lineShape;
				}
				
				JSONObject featureProp = (JSONObject)featurehash.get("properties");
				Map.Entry<String,Object> pair = null;
				Iterator<Map.Entry<String, Object>> propertyIterator = featureProp.entrySet().iterator();
				int numOfAttributes = featureProp.entrySet().size();
				
				// Sizing happens on the first feature only, e.g. 3 properties there make every row
				// 3 wide.
				if (cnt == 0) {
					fieldNames = new String[numOfAttributes];
					this.attributes = new Object[n][numOfAttributes];
					
					if (this.idFieldName != null) {
						this.ids = new String[n];
					}
				}
				
				if (fieldNames.length != numOfAttributes) {
					System.err.println("Each object has different number of attributes!");
				}
				
				int ccnt = 0;
				while(propertyIterator.hasNext()){
					pair = propertyIterator.next();
					if (cnt == 0) {
						fieldNames[ccnt] = (String) pair.getKey();
					}
					
					if (this.idFieldName != null) {
						if (this.idFieldName.compareTo(pair.getKey()) == 0) {
							// A non-string id value throws here, and the catch then clears all
							// results.
							this.ids[cnt] = (String) pair.getValue();
						}
					}
					if (ccnt < fieldNames.length) {
						// Columns line up by iteration position, not by key, so they match only if
						// every feature iterates its keys in the same order.
						this.attributes[cnt][ccnt] = pair.getValue();
					}
					ccnt++;
				}
				cnt++;
			}
			
			if (this.exportToShapefile) {
				// For example "data/counties.json" becomes "data/counties"; every ".json" in the
				// path is removed.
				String shapefilename = this.JSONFile.replace(".json", "");
				// The type is always POLYGON, whatever the feature geometry types were.
				ShapefileDataReader.writeShapes(this.shapes, shapefilename, ShapeType.POLYGON);
				ShapefileDataReader.writeDbfData(fieldNames, this.attributes, shapefilename);
			}
		} catch (Exception e) {
				e.printStackTrace();
				// Any failure, such as a missing "features" key or a bad cast, leaves all three
				// getters returning null.
				this.shapes = null;
				this.attributes = null;
				this.ids = null;
		}
	}
	
	public Shape[] getShapes() {
		return this.shapes;
	}
	
	public Object[][] getAttributes() {
		return this.attributes;
	}
	
	public String[] getIds() {
		return this.ids;
	}
}
