/*
 * Suppresses the browser's right-click menu on the map by emptying the menu model before CEF shows
 * it, so no default entries appear.
 */
package de.welmevia.pam.map;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefContextMenuParams;
import org.cef.callback.CefMenuModel;
import org.cef.handler.CefContextMenuHandlerAdapter;

public class MapContextMenuHandler extends CefContextMenuHandlerAdapter {
    
    public MapContextMenuHandler() {}
    
    @Override
    public void onBeforeContextMenu(CefBrowser browser, CefFrame frame, CefContextMenuParams params, CefMenuModel model) {
        model.clear();
    }

}
