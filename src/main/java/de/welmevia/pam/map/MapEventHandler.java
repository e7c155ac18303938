/*
 * Receives text messages posted from the map page through the CEF message router and turns them
 * into application actions. onQuery picks a branch by the message's prefix; handled messages
 * answer through the callback, mostly with ACK, and return true, while unknown prefixes or empty
 * lookup results return false and get no answer. Spatial lookups go to MapDataLoader, and results
 * go to the main panel and out through PSO.cc.SendMessage with numeric message codes. The last
 * reported zoom is kept between calls and read by the selection-request branch.
 */
package de.welmevia.pam.map;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;

import java.util.logging.Logger;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefQueryCallback;
import org.cef.handler.CefMessageRouterHandlerAdapter;

import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.dialog.frmDetails;

public class MapEventHandler extends CefMessageRouterHandlerAdapter {
    
    private Logger logger = Logger.getLogger("MapEventHandler");
    
    private static final String MAP_CLICK_LEFT= "Lat:";
    private static final String MAP_CLICK_RIGHT = "rightClick:";
    private static final String MAP_POLY_SELCTION = "PolygonSelect:";
    private static final String MAP_REPORT_SELECTION = "Selection:";
    private static final String MAP_REQUEST_SELECTION = "RequestSelection:";
    private static final String MAP_SELECTION_CHANGED = "SelectionChanged:";
    private static final String MAP_REPORT_ZOOM = "Zoomlevel:";
    private static final String MAP_REPORT_RADIUS = "Radius:";
    private static final String MAP_PLZ_INFO = "infoPLZ:";
    private static final String MAP_KREIS_INFO = "infoKreis:";
    private static final String MAP_ZB_INFO = "infoZB:";
    private static final String MAP_IS_AREA_SELECTED = "IsAreaSelected:";
    private static final String MAP_ACTION_QUERY = "WTD?";
    private static final String RESPONSE_ACK = "ACK";
    
    /**
     * Set on the first zoom report, so mapReady() and the revalidate/repaint run only once per
     * handler instance.
     */
    private boolean initialModeSet = false;
       
    /**
     * Last zoom level from a Zoomlevel: message; stays 0.0 until the first report arrives.
     */
    private double zoom; 
    public MapEventHandler() {
        
    }
    
    @Override
    public boolean onQuery(CefBrowser cb, CefFrame cf, long l, String string, boolean bln, CefQueryCallback cqc) {
        boolean result = false;

        // Expects "Lat:<lat>,<five characters><lon>": the first part loses its four-character
        // prefix and the second its first five characters before both are parsed as doubles.
        if (string.startsWith(MAP_CLICK_LEFT)) {

            String[] parts = string.split(",");
            String lat = parts[0].substring(4);
            String lon = parts[1].substring(5);

            String response = MapDataLoader.featureForPoint(lat,lon, MapDataLoader.AreaTypes.PLZ);
            if (response.length() > 0) {
                cqc.success(response);
                result = true;
            }
        } else if (string.startsWith(MAP_CLICK_RIGHT)) {
            // Right clicks only act in modes below 3 and with a non-empty payload; otherwise the
            // query is left unanswered.
            if (PSO.Modus < 3) {
                String data = string.substring(MAP_CLICK_RIGHT.length());
                if (data.length() > 0) {
                   
                    PSO.frameDetails = frmDetails.getInstance(PSO.mainpanel, PSEnvironment.mainframe, "PLZ");
                    PSO.frameDetails.setUntertitel(data);
                    PSO.frameDetails.setVisible(true);

                    PSO.cc.SendMessage(210001, "-" + data);
                    cqc.success(RESPONSE_ACK);
                    result = true;
                }
            }
        } else if (string.startsWith(MAP_REPORT_SELECTION)) {
            String data = string.substring(MAP_REPORT_SELECTION.length());
            logger.info(data);
            // The ACK is sent before the selection is copied into the destination list, after
            // which the changed flag is cleared.
            cqc.success(RESPONSE_ACK);
            result = true;
            PSO.mainpanel.mapSelectionToDestinationList(data);
            PSO.mainpanel.setKarteSelectionChanged(false);
        } else if (string.startsWith(MAP_REQUEST_SELECTION)) {
             
            // Sends "OT" when ZBN areas are disabled, or in mode 5 below zoom 13 (e.g. zoom 12.5);
            // otherwise a single space.
            if((PSO.Modus == 5 && zoom < 13) || (!PSO.mainpanel.getWmp().isZbnEnabled())) {
                PSO.cc.SendMessage(258, "OT");
            }else {
               PSO.cc.SendMessage(258, " ");   
            }
            cqc.success(RESPONSE_ACK);
            result = true;
        } else if (string.startsWith(MAP_SELECTION_CHANGED)) {
            String data = string.substring(MAP_SELECTION_CHANGED.length());
            if (data.length() > 0) {
                // Only mode 3 forwards the changed selection, as code 289 in LR selection mode and
                // 285 otherwise; setting the changed flag and clearing the status text happen in
                // every mode.
                if (PSO.Modus == 3) {
                    if(PSO.mainpanel.getWmp().isLrSelectionMode())
                        PSO.cc.SendMessage(289, data);
                    else
                        PSO.cc.SendMessage(285, data);
                }
            }

            PSO.mainpanel.setKarteSelectionChanged(true);
            PSO.mainpanel.l_bar1.setText("");
            cqc.success(RESPONSE_ACK);
            result = true;
        }else if (string.startsWith(MAP_IS_AREA_SELECTED)) {
            logger.info(string);
            String data = string.substring(MAP_IS_AREA_SELECTED.length());
            // parseBoolean gives true only for "true" in any letter case; any other text counts as
            // false. PSO.frameDetails must already exist, as the right-click branch assigns it.
            boolean state = Boolean.parseBoolean(data);
            logger.info("area selected: " + state);
            PSO.frameDetails.currentAreaSelected(state);

            cqc.success(RESPONSE_ACK);
            result = true;
        } else if (string.startsWith(MAP_POLY_SELCTION)) {
            String data = string.substring(MAP_POLY_SELCTION.length());

            // The payload is the drag-box extent "x1,y1,x2,y2"; the matching areas are sent back,
            // and no match leaves the query unanswered.
            String response = MapDataLoader.featuresForDragBox(data, MapDataLoader.AreaTypes.PLZ);
            if (response.length() > 0) {
                cqc.success(response);
                result = true;
            }
        } else if (string.startsWith(MAP_PLZ_INFO)) {
            String data = string.substring(MAP_PLZ_INFO.length());
            logger.info("PLZ: " + data);

            PSO.mainpanel.setPLZUnderCursor(data);
            PSO.cc.SendMessage(254, data);
            cqc.success(RESPONSE_ACK);
            result = true;
        } else if (string.startsWith(MAP_KREIS_INFO)) {
            String data = string.substring(MAP_KREIS_INFO.length());
            logger.info("AGS: " + data);

            PSO.mainpanel.setPLZUnderCursor(data);
            PSO.cc.SendMessage(287, data);
            cqc.success(RESPONSE_ACK);
            result = true;
        } else if (string.startsWith(MAP_ZB_INFO)) {
            // Example: "12345x67" becomes "1234567"; the payload needs at least six characters.
            String data = string.substring(MAP_ZB_INFO.length());
            logger.info("ZBez: " + data);
            data = data.substring(0,5) + data.substring(6); // drop the character after the first five
            
            PSO.mainpanel.setPLZUnderCursor(data);
            PSO.cc.SendMessage(313, data);
            cqc.success(RESPONSE_ACK);
            result = true;
        } else if (string.startsWith(MAP_REPORT_ZOOM)) {
            // Payload is "zoom,x,y"; the centre and zoom are recorded in the shared MapStateHelper
            // and passed to the map panel before the one-time ready handling.
            String[] parts = string.substring(MAP_REPORT_ZOOM.length()).split(",");
            zoom = Double.parseDouble(parts[0]);

            GeometryFactory gf = new GeometryFactory();
            Point center = gf.createPoint(new Coordinate(Double.parseDouble(parts[1]), Double.parseDouble(parts[2])));

            MapDataLoader.getMapstatehelper().addView(center, zoom);
            PSO.mainpanel.getWmp().setCurrentZoom(zoom);
            
            logger.info(MAP_REPORT_ZOOM+zoom);
            
            if(!initialModeSet) {
                PSO.mainpanel.getWmp().mapReady();
                initialModeSet = true;
                PSO.mainpanel.getWmp().revalidate();
                PSO.mainpanel.getWmp().repaint();
            }
            
            cqc.success(RESPONSE_ACK);
            result = true;
        } else if (string.startsWith(MAP_REPORT_RADIUS)) {
            String radius = string.substring(MAP_REPORT_RADIUS.length());
            PSO.mainpanel.l_bar1.setText("Radius: " + radius);
            cqc.success(RESPONSE_ACK);
            result = true;
        }
    
        return result;
    }

}
