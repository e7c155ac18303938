package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefContextMenuParams;
import org.cef.callback.CefMenuModel;

/**
 * Stand-in for JCEF's CefContextMenuHandlerAdapter: may change the context menu before the browser
 * shows it; leaves it as it is unless overridden.
 */
public abstract class CefContextMenuHandlerAdapter {
	public void onBeforeContextMenu(CefBrowser browser, CefFrame frame, CefContextMenuParams params, CefMenuModel model) {
	}
}
