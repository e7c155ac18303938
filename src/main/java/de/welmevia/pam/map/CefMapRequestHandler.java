/*
 * Controls what the embedded map browser may load: navigation away from the map base URL is
 * cancelled and handed to the system browser, requests to the map address get an access-key
 * header, and three GeoJSON layer loads drive the map panel's progress dialog.
 * getResourceRequestHandler returns this same object, so navigation and per-resource callbacks
 * share one instance. The resource callbacks reach the panel through the static PSO.mainpanel, so
 * it must exist before the map starts loading.
 */
package de.welmevia.pam.map;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefAuthCallback;
import org.cef.callback.CefRequestCallback;
import org.cef.handler.CefLoadHandler;
import org.cef.handler.CefRequestHandler;
import org.cef.handler.CefResourceRequestHandler;
import org.cef.handler.CefResourceRequestHandlerAdapter;
import org.cef.misc.BoolRef;
import org.cef.network.CefRequest;
import org.cef.network.CefResponse;
import org.cef.network.CefURLRequest;

import lannevex.PSO;
import lannevex.base.BrowserLauncher;

public class CefMapRequestHandler extends CefResourceRequestHandlerAdapter implements CefRequestHandler {
    private Logger logger = Logger.getLogger("CefMapRequestHandler");
    
    @Override
    public boolean getAuthCredentials(CefBrowser cb, String string, boolean bln, String string1, int i, String string2, String string3, CefAuthCallback cac) {
        // Returning false supplies no credentials, so CEF cancels any request that asks for
        // authentication.
        return false;
    }

    @Override
    public CefResourceRequestHandler getResourceRequestHandler(CefBrowser cb, CefFrame frame, CefRequest request, boolean bln, boolean bln1, String string, BoolRef br) {
        return this;
    }

    // With false the navigation is allowed; with true the navigation is canceled
    @Override
    public boolean onBeforeBrowse(CefBrowser cb, CefFrame cf, CefRequest cr, boolean bln, boolean bln1) {
        
        // Any URL not containing MAP_BASE_URL yields true: the in-app navigation is cancelled and
        // the same URL is opened with BrowserLauncher instead; an IOException there is only
        // logged, and the navigation stays cancelled.
        String url = cr.getURL();
        logger.fine("in onBeforeBrowse, url=" + url);
        boolean result = (url.indexOf(de.welmevia.pam.map.WebMapPanel.MAP_BASE_URL)==-1);
        
        if(result) {
            try {
                BrowserLauncher.openURL(url);
            } catch (IOException e) {
                logger.log(Level.WARNING, "IOException in onBeforeBrowse", e);
            }
        }
        
        return result;
    }

    @Override
    public void onRenderProcessTerminated(CefBrowser cb, TerminationStatus ts) {
    
    }

    @Override
    public void onPluginCrashed(CefBrowser cb, String string) {

    }

    @Override
    public boolean onQuotaRequest(CefBrowser cb, String string, long l, CefRequestCallback crc) {
        return false;
    }

    @Override
    public boolean onCertificateError(CefBrowser cb, CefLoadHandler.ErrorCode code, String string, CefRequestCallback crc) {
        // False declines the certificate error, so CEF cancels the affected request.
        return false;
    }

    @Override
    public boolean onBeforeResourceLoad(CefBrowser cb, CefFrame cf, CefRequest cr) {
        logger.fine("in onBeforeResourceLoad, url=" + cr.getURL());
   
        String url = cr.getURL();
        // Requests to MAP_BASE_ADDRESS keep their existing headers plus an "MAK" header holding
        // the panel's map access key; the headers are read, extended and written back because
        // setHeaderMap replaces the whole set.
        if(url.indexOf(de.welmevia.pam.map.WebMapPanel.MAP_BASE_ADDRESS)!=-1) {
            Map<String, String> headers = new HashMap();
            cr.getHeaderMap(headers);
            headers.put("MAK", PSO.mainpanel.getWmp().getMapAccessKey());
            cr.setHeaderMap(headers);
        }
        
        de.welmevia.pam.map.WebMapPanel wmp = PSO.mainpanel.getWmp();
        // The label names the layer file that is starting to load; the dialog is closed in
        // onResourceLoadComplete once the PLZ file has finished.
        if(url.indexOf("ol-lr-short.geojson")>-1) {
            wmp.getProgressDlg().setLabelContent("Lade Leitregionen...");
        }else if(url.indexOf("ol-plz-short.geojson")>-1) {
            wmp.getProgressDlg().setLabelContent("Lade Postleitzahlgebiete...");
        }else if(url.indexOf("ol-krs-short.geojson")>-1) {
            wmp.getProgressDlg().setLabelContent("Lade Kreisgebiete...");
        }

        // False lets every resource load proceed; this method only adds headers and updates the
        // dialog.
        return false;
    }

    @Override
    public void onResourceLoadComplete(CefBrowser cb, CefFrame frame, CefRequest request, CefResponse response, CefURLRequest.Status status, long receivedContentLength) {
        logger.fine("url: " + request.getURL());
        logger.fine("Status: " + response.getStatus() + ", " + response.getStatusText());
        logger.fine("contentlength: " + receivedContentLength);
        
        // Only completion of the PLZ layer ends the progress display; in mode 5 the panel is then
        // switched to map mode 2.
        if(request.getURL().indexOf("ol-plz-short.geojson")>-1) {
            PSO.mainpanel.getWmp().getProgressDlg().dispose();
    
            if(PSO.Modus==5) {
                PSO.mainpanel.getWmp().setMapMode(2);
            }
        }
    }

}
