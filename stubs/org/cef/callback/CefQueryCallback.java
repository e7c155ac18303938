package org.cef.callback;

/**
 * Stand-in for JCEF's CefQueryCallback: takes the answer to a query of the page.
 */
public interface CefQueryCallback {
	void success(String response);
}
