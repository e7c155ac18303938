/*
 * Keeps area geometries in memory, keyed by area code or name, and answers spatial queries from
 * the map. init() must run first, since it creates the three maps and the logger that the other
 * methods use. loadGeoJsonFromUrl fills a map on a background thread, while the point and drag-box
 * queries lock the same map object for their whole scan, so those lookups wait instead of
 * iterating during an insert. Results are returned as text: a key, optionally followed by "|" and
 * the geometry in WKT.
 */
package de.welmevia.pam.map;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.util.GeometryCombiner;
import com.vividsolutions.jts.util.GeometricShapeFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.geojson.geom.GeometryJSON;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class MapDataLoader {
    private static Map<String, Geometry> geoPLZ;
    private static Map<String, Geometry> geoZBN;
    private static Map<String, Geometry> geoCounties;
    
    /**
     * A single shared instance, handed out by getMapstatehelper; the event handler records map
     * views in it.
     */
    private static final MapStateHelper mapStateHelper = new MapStateHelper();

    private static Logger logger;
    
    public static void init() {
        logger = Logger.getLogger(MapDataLoader.class.getCanonicalName());
        
        geoPLZ = new HashMap();
        geoZBN = new HashMap();
        geoCounties = new HashMap();
    }
    
    /**
     * Returns at once; download and parsing happen on a new thread, so callers cannot tell when,
     * or whether, the map is populated. Only PLZ features (keyed by property PLZ_5) and Kreise
     * features (keyed by GEN) are stored; for ZBN each feature is parsed but discarded. A feature
     * with the same key as an earlier one replaces it.
     */
    public static void loadGeoJsonFromUrl(String url, AreaTypes type) {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                
                    URL address = new URL(url);
                    HttpURLConnection con = (HttpURLConnection) address.openConnection();
                    JSONParser parser = new JSONParser();
                    JSONObject json = (JSONObject) parser.parse(new BufferedReader(new InputStreamReader(con.getInputStream())));
                    JSONArray features = (JSONArray) json.get("features");
                    logger.info("feature count: " + features.size());

                    for(int i=0; i< features.size(); i++) {
                        JSONObject feature = (JSONObject) features.get(i);
                        JSONObject properties = (JSONObject) feature.get("properties");
                        JSONObject geometry = (JSONObject) feature.get("geometry");
                
                        GeometryJSON geoJSON = new GeometryJSON();
                        // Each GeoJSON geometry object is turned back into text and parsed by
                        // GeoTools into a JTS Geometry.
                        Geometry g = geoJSON.read(geometry.toJSONString());
                        
                        if(type==AreaTypes.PLZ) {
                            synchronized(geoPLZ) {
                                geoPLZ.put(properties.get("PLZ_5").toString(), g);
                            }
                        }else if(type==AreaTypes.Kreise) {
                            synchronized(geoCounties) {
                            geoCounties.put(properties.get("GEN").toString(), g);
                            }
                        }
                    }

                } catch (IOException ioEx) {
                    // IO and parse failures are only logged; features stored before the failure
                    // stay in the map.
                    logger.log(Level.WARNING, "IOException in loadGeoJsonFromUrl", ioEx);
                } catch (ParseException pe) {
                    logger.log(Level.WARNING, "ParseException in loadGeoJsonFromUrl", pe);
                }
            }
        };
        
        t.start();
    }
   
    public static String featureForPoint(String lat, String lon, AreaTypes type) {
        return featureForPoint(lat, lon, type, false);
    }

    /**
     * Builds a point with lat as x and lon as y and returns the first geometry containing it, as
     * just the key with keyOnly, otherwise as key|WKT; an empty string means no match. Because the
     * maps are HashMaps, which of several overlapping areas comes first is not fixed.
     */
    public static String featureForPoint(String lat, String lon, AreaTypes type, boolean keyOnly) {
        String result = "";
        
        GeometryFactory gf = new GeometryFactory();
        Point p = gf.createPoint(new Coordinate(Double.parseDouble(lat), Double.parseDouble(lon)));
        
        synchronized(collectionForAreaType(type)) {
            Iterator<Map.Entry<String, Geometry>> iter =  collectionForAreaType(type).entrySet().iterator();
        
            while(iter.hasNext()) {
                Map.Entry<String, Geometry> pair = iter.next();
                Geometry g = pair.getValue(); 
       
                if(g.contains(p)) {
                    result = pair.getKey() + (keyOnly ? "" : "|" + g.toText());
                    logger.info("found: " + result);
                    break;
                }
            }

            return result;
        }
    }
    
    /**
     * extent must hold at least four comma-separated numbers, x1,y1,x2,y2, and only the first four
     * are used. Example: "10,50,11,51" gives a rectangle based at 10,50 with width 1 and height 1.
     * Every geometry intersecting or inside it is returned as key|WKT, joined with ";", or an
     * empty string when none match.
     */
    public static String featuresForDragBox(String extent, AreaTypes type) {
        String result = "";
        
        logger.info("extent:" + extent);
        String[] singleCoords = extent.split(",");

        Coordinate coordinates[] = new Coordinate[singleCoords.length/2];
        coordinates[0] = new Coordinate(Double.valueOf(singleCoords[0]), Double.valueOf(singleCoords[1]));
        coordinates[1] = new Coordinate(Double.valueOf(singleCoords[2]), Double.valueOf(singleCoords[3]));
        
        GeometricShapeFactory gsf = new GeometricShapeFactory();
        gsf.setBase(coordinates[0]);
        gsf.setNumPoints(4);
        gsf.setWidth(coordinates[1].x - coordinates[0].x);
        gsf.setHeight(coordinates[1].y - coordinates[0].y);
        Polygon rect = gsf.createRectangle();
        
        synchronized(collectionForAreaType(type)) {
            Iterator<Map.Entry<String, Geometry>> iter =  collectionForAreaType(type).entrySet().iterator();
        
            while(iter.hasNext()) {
                Map.Entry<String, Geometry> pair = iter.next();
                Geometry g = pair.getValue();
        
                if(g.intersects(rect) || rect.contains(g)) {
                    if( result.length() > 0 ) {
                        result +=  ";";
                    }
                    result += pair.getKey() + "|" + g.toText();
                    logger.info("found: " + pair.getKey());
                }
            }

            return result;
        }
    }
    
    /**
     * Returns null when the key is unknown for that area type; otherwise the centroid of the
     * stored area.
     */
    public static Point getFeatureCentroid(String key, AreaTypes type) {
        Geometry g = collectionForAreaType(type).get(key);
        
        Point pt = null;
        
        if(g!=null) {
            pt = g.getCentroid();
        }
        
        return pt;
    }
    
    /**
     * Maps each enum value to its backing map; the query methods lock the returned object, so it
     * has to stay the same instance between calls.
     */
    private static Map<String, Geometry> collectionForAreaType(AreaTypes type) {
        Map<String, Geometry> result = null;
            
        switch(type) {
            case PLZ:
                result = geoPLZ;
            break;
            case ZBN:
                result = geoZBN;
            break;
            case Kreise:
                result = geoCounties;
            break;  
        }
    
        return result;
    }

    public static MapStateHelper getMapstatehelper() {
        return mapStateHelper;
    }

    /**
     * Merges the list into one geometry and returns only its bounding rectangle; any exception is
     * logged and yields null.
     */
    public static Geometry combineGeometries(List<Geometry> geometries) {
        Geometry result = null;
        try {
            
            Geometry g = GeometryCombiner.combine(geometries);
            result = g.getEnvelope();
        } catch(Exception ex) {
            logger.log(Level.WARNING, "Exception in combineGeometries", ex);
        }
            
        return result;
    }
    
    public static Geometry getAreaGeometry(String key, AreaTypes type) {
        return collectionForAreaType(type).get(key);
    }
    
    public static enum AreaTypes {
        PLZ, ZBN, Kreise
    }
}
