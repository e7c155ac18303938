package org.cef.browser;

import java.util.ArrayList;
import java.util.List;

import org.cef.callback.CefQueryCallback;
import org.cef.handler.CefMessageRouterHandlerAdapter;

/**
 * Stand-in for JCEF's CefMessageRouter: passes a query of the page (cefQuery) to its handlers in
 * turn until one handles it.
 */
public class CefMessageRouter {
	private final List<CefMessageRouterHandlerAdapter> handlers = new ArrayList<>();

	public static CefMessageRouter create() {
		return new CefMessageRouter();
	}

	public void addHandler(CefMessageRouterHandlerAdapter handler, boolean first) {
		handlers.add(first ? 0 : handlers.size(), handler);
	}

	boolean route(CefBrowser browser, long queryId, String request, CefQueryCallback callback) {
		for (CefMessageRouterHandlerAdapter h : handlers) {
			if (h.onQuery(browser, null, queryId, request, false, callback))
				return true;
		}
		return false;
	}
}
