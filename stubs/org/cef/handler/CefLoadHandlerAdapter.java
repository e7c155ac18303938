package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;

/**
 * Stand-in for JCEF's CefLoadHandlerAdapter: a load handler that does nothing.
 */
public abstract class CefLoadHandlerAdapter implements CefLoadHandler {
	public void onLoadingStateChange(CefBrowser browser, boolean isLoading, boolean canGoBack, boolean canGoForward) {
	}

	public void onLoadError(CefBrowser browser, CefFrame frame, ErrorCode errorCode, String errorText, String failedUrl) {
	}
}
