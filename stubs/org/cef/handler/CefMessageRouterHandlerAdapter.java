package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefQueryCallback;

/**
 * Stand-in for JCEF's CefMessageRouterHandlerAdapter: answers queries of the page (cefQuery); true
 * when it handled the query. Handles none unless overridden.
 */
public abstract class CefMessageRouterHandlerAdapter {
	public boolean onQuery(CefBrowser browser, CefFrame frame, long queryId, String request, boolean persistent,
			CefQueryCallback callback) {
		return false;
	}
}
