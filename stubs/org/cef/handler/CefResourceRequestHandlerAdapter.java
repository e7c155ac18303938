package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.network.CefRequest;
import org.cef.network.CefResponse;
import org.cef.network.CefURLRequest;

/**
 * Stand-in for JCEF's CefResourceRequestHandlerAdapter: lets every request go unchanged.
 */
public abstract class CefResourceRequestHandlerAdapter implements CefResourceRequestHandler {
	public boolean onBeforeResourceLoad(CefBrowser browser, CefFrame frame, CefRequest request) {
		return false;
	}

	public void onResourceLoadComplete(CefBrowser browser, CefFrame frame, CefRequest request, CefResponse response,
			CefURLRequest.Status status, long receivedContentLength) {
	}
}
