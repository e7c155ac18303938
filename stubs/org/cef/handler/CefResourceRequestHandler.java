package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.network.CefRequest;
import org.cef.network.CefResponse;
import org.cef.network.CefURLRequest;

/**
 * Stand-in for JCEF's CefResourceRequestHandler: may change a request before it is sent (true
 * cancels it) and is told when its load ended.
 */
public interface CefResourceRequestHandler {
	boolean onBeforeResourceLoad(CefBrowser browser, CefFrame frame, CefRequest request);

	void onResourceLoadComplete(CefBrowser browser, CefFrame frame, CefRequest request, CefResponse response,
			CefURLRequest.Status status, long receivedContentLength);
}
