package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;

/**
 * Stand-in for JCEF's CefDisplayHandlerAdapter: told the address and title of the loaded page and
 * status messages; does nothing unless overridden.
 */
public abstract class CefDisplayHandlerAdapter {
	public void onAddressChange(CefBrowser browser, CefFrame frame, String url) {
	}

	public void onTitleChange(CefBrowser browser, String title) {
	}

	public void onStatusMessage(CefBrowser browser, String value) {
	}
}
