package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;

/**
 * Stand-in for JCEF's CefLoadHandler: told when a browser starts and stops loading and when a page
 * could not be loaded.
 */
public interface CefLoadHandler {
	/** Chromium's net error codes, those the stand-in browser reports. */
	enum ErrorCode {
		ERR_NONE, ERR_ABORTED, ERR_CONNECTION_FAILED, ERR_NAME_NOT_RESOLVED
	}

	void onLoadingStateChange(CefBrowser browser, boolean isLoading, boolean canGoBack, boolean canGoForward);

	void onLoadError(CefBrowser browser, CefFrame frame, ErrorCode errorCode, String errorText, String failedUrl);
}
