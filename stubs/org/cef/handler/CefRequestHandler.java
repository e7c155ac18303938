package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefAuthCallback;
import org.cef.callback.CefRequestCallback;
import org.cef.misc.BoolRef;
import org.cef.network.CefRequest;

/**
 * Stand-in for CefRequestHandler of the older JCEF API: asked before each navigation (true cancels
 * it) and for the handler of each resource request. The stand-in browser calls only these two; it
 * has no render process, plug-ins, quotas, certificates or log-ins to report.
 */
public interface CefRequestHandler {
	enum TerminationStatus {
	}

	boolean onBeforeBrowse(CefBrowser browser, CefFrame frame, CefRequest request, boolean userGesture, boolean isRedirect);

	CefResourceRequestHandler getResourceRequestHandler(CefBrowser browser, CefFrame frame, CefRequest request,
			boolean isNavigation, boolean isDownload, String requestInitiator, BoolRef disableDefaultHandling);

	boolean getAuthCredentials(CefBrowser browser, String originUrl, boolean isProxy, String host, int port,
			String realm, String scheme, CefAuthCallback callback);

	void onRenderProcessTerminated(CefBrowser browser, TerminationStatus status);

	void onPluginCrashed(CefBrowser browser, String pluginPath);

	boolean onQuotaRequest(CefBrowser browser, String originUrl, long newSize, CefRequestCallback callback);

	boolean onCertificateError(CefBrowser browser, CefLoadHandler.ErrorCode certError, String requestUrl,
			CefRequestCallback callback);
}
