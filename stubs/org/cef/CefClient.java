package org.cef;

import java.util.ArrayList;
import java.util.List;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefMessageRouter;
import org.cef.handler.CefContextMenuHandlerAdapter;
import org.cef.handler.CefDisplayHandlerAdapter;
import org.cef.handler.CefLoadHandler;
import org.cef.handler.CefLoadHandlerAdapter;
import org.cef.handler.CefRequestHandler;

/**
 * Stand-in for JCEF's CefClient: holds the message routers and the handlers (one of each kind, the
 * last one added) that its browsers call.
 */
public class CefClient {
	private final List<CefMessageRouter> messageRouters = new ArrayList<>();
	private CefContextMenuHandlerAdapter contextMenuHandler = new CefContextMenuHandlerAdapter() {
	};
	private CefDisplayHandlerAdapter displayHandler = new CefDisplayHandlerAdapter() {
	};
	private CefLoadHandler loadHandler = new CefLoadHandlerAdapter() {
	};
	private CefRequestHandler requestHandler;

	CefClient() {
	}

	/**
	 * JCEF uses both flags to choose offscreen and transparent rendering, but this stub ignores
	 * them and makes the same browser either way.
	 */
	public CefBrowser createBrowser(String url, boolean offscreenRendering, boolean transparent) {
		return new CefBrowser(this, url);
	}

	public void addMessageRouter(CefMessageRouter router) {
		messageRouters.add(router);
	}

	/**
	 * Each add method here replaces the handler already held. JCEF keeps the first handler of each
	 * kind and ignores any added later.
	 */
	public void addContextMenuHandler(CefContextMenuHandlerAdapter handler) {
		contextMenuHandler = handler;
	}

	public void addDisplayHandler(CefDisplayHandlerAdapter handler) {
		displayHandler = handler;
	}

	public void addLoadHandler(CefLoadHandler handler) {
		loadHandler = handler;
	}

	public void addRequestHandler(CefRequestHandler handler) {
		requestHandler = handler;
	}

	public List<CefMessageRouter> getMessageRouters() {
		return messageRouters;
	}

	public CefContextMenuHandlerAdapter getContextMenuHandler() {
		return contextMenuHandler;
	}

	public CefDisplayHandlerAdapter getDisplayHandler() {
		return displayHandler;
	}

	public CefLoadHandler getLoadHandler() {
		return loadHandler;
	}

	/** null when none was added. */
	public CefRequestHandler getRequestHandler() {
		return requestHandler;
	}
}
