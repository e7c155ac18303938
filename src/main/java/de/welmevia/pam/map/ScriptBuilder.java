/*
 * Builds JavaScript source strings that the map page runs against its viewObj and mapObj objects:
 * zooming to a point, restoring a view, fitting a geometry and colouring areas. init must run
 * first, because it caches one visualization script per id (2 and 3). Each cached script holds a
 * data table, a 10-colour classes array and a setAreaColorTable call. updateColorTable replaces
 * only the colour part of a cached script and keeps its data table.
 */
package de.welmevia.pam.map;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;

import java.awt.Color;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import lannevex.AKManager;
import lannevex.PSEnvironment;
import lannevex.definitions.DefAKcolors;

public class ScriptBuilder {

	/**
	 * Every generated rgba colour gets this same fixed opacity.
	 */
	private static final String alpha = "0.45";
	
	private static final String rgba = "'rgba(";
	private static final String rgbaEnd = ")'";
	
	private static Map<Integer, String> visualizationData;

		
	public static void init(){
		visualizationData = new HashMap<Integer, String>();
		
		visualizationData.put(2, prepareDataVisualization(2));
		visualizationData.put(3, prepareDataVisualization(3));
	}
	
	/**
	 * The point is read as EPSG:4326 longitude/latitude, and the script converts it to EPSG:3857
	 * before centring.
	 */
	public static String getZoomToAreaScript(Point pt, double zoom){
		System.out.println("x:"+ pt.getX());
		System.out.println("y:"+ pt.getY());
		String result = 
			"viewObj.setCenter(transform([" +
				pt.getX() + ", " + pt.getY() + 
				"], 'EPSG:4326', 'EPSG:3857'));" +
			"viewObj.setZoom(" + zoom + ");";
		return result;
	}

	/**
	 * The center is set without any transform, so the point must already be in the view's
	 * projection.
	 */
	public static String getRestoreViewScript(Point pt, double zoom){

		String result = 
			"mapObj.getView().setCenter(["+
				pt.getX() + ", " + pt.getY() + 
				"]);" +
			"viewObj.setZoom("+zoom+");";
	
		return result;
	}
	
	/**
	 * The geometry's WKT text is read as EPSG:4326 and projected to EPSG:3857 before the view is
	 * fitted to it.
	 */
	public static String getViewExtentScript(Geometry g) {
		
		String result = 
			"viewObj.fit(WKTReader.readGeometry('"+
				g.toText() +
				"', {dataProjection: 'EPSG:4326',"+
				"featureProjection: 'EPSG:3857'}));";

		return result;
	}

	public static String getDataVisualizationScript(int id) {
		
		return visualizationData.get(id);
	}
	
	public static void updateColorTable(int id, DefAKcolors colors) {
		String oldVal = visualizationData.get(id);
		// Keeps everything before the classes array, which is the data table, and drops the old
		// colours and call. The id must have been cached by init.
		String newVal = oldVal.substring(0, oldVal.indexOf("var classes = ["));
		newVal += "var classes = [";
		
		for (int i = 0; i < 10; i++){
			String actColor = "";
			Color c;
			// Slots 0–4 take the unselected colours and slots 5–9 the selected ones; for example,
			// i = 7 uses selected colour 2.
			if (i < 5) {
				c = colors.unselected.elementAt(i);
			} else {
				c = colors.selected.elementAt(i-5);
			}
			actColor = c.getRed() + "," + 
			           c.getGreen() + "," + 
			           c.getBlue();
		
			newVal = newVal + rgba + actColor + "," + alpha + rgbaEnd;
			// A comma follows every entry except the tenth.
			if (i < 9) {
				newVal = newVal + ",";
			}
			
 		}
		
		newVal += "];";
		newVal += "setAreaColorTable(table,classes);";
		visualizationData.put(id, newVal);
	}

	private static String prepareDataVisualization(int id){
		
		String result = createDataTable(id) + createColorTable(id);
		result += "setAreaColorTable(table,classes);";
		
		return result;
	}
	
	private static String createDataTable(int id) {
		String result = "var table = {";
		
		// Keys are quoted and values written as plain integers, for example 'Altstadt': 3. An
		// empty result gives "var table = {};".
		Hashtable<String,Integer> akData = AKManager.dataLoad(id);
		Set<Map.Entry<String,Integer>> dataSet = akData.entrySet();
		Iterator<Map.Entry<String,Integer>> iter = dataSet.iterator();
		
		while(iter.hasNext()) {
			Map.Entry<String, Integer> pair = iter.next();
			result += "'" + pair.getKey() + "': " + pair.getValue();
			
			if (iter.hasNext()) {
				result += ",";
			}
			
		}
		result += "};";
		
		return result;
	}
	
	private static String createColorTableOld() {
		String result = "var classes = [";
		
		// Reads colours as r,g,b strings from client properties; for example, i = 7 reads
		// "PS.MapColor.Slot2.Selected".
		for (int i = 1; i < 11; i++){
			String sel = (i < 6)?".NotSelected":".Selected";
			String index = (i < 6)?""+i:""+(i-5);
			String actColor = PSEnvironment.getPSClientProperty("PS.MapColor.Slot"+index+sel);
			result += rgba + actColor + "," + alpha + rgbaEnd;
			if (i < 10){
				result += ",";
			}
 		}
		
		result += "];";
		
		return result;
	}
	
	private static String createColorTable(int id){
		// The id is loaded before the colours are read from AKManager. The array uses the same 0–9
		// slot order as updateColorTable.
		AKManager.AKload(id, 0);
		DefAKcolors colors = AKManager.getAKcolors();
		String result = "var classes = [";
		
		for (int i = 0; i < 10; i++){
			String actColor = "";
			Color c;
			if (i < 5) {
				c = colors.unselected.elementAt(i);
			} else {
				c = colors.selected.elementAt(i-5);
			}
			actColor = c.getRed() + "," + 
			           c.getGreen() + "," + 
			           c.getBlue();
		
			result = result + rgba + actColor + "," + alpha + rgbaEnd;
			if (i < 9) {
				result = result + ",";
			}
 		}
		
		result += "];";
		
		return result;
	}
}
