package org.cef;

/**
 * Stand-in for JCEF's CefApp (org.cef): no Chromium runtime can be had, so the app only hands out
 * clients whose browsers fetch pages with java.net (see CefBrowser).
 */
public class CefApp {
	private static CefApp instance;

	private CefApp() {
	}

	/** Nothing native to start here. */
	public static boolean startup(String[] args) {
		return true;
	}

	/** The one app; the settings only concern Chromium and are not used. */
	public static synchronized CefApp getInstance(String[] args, CefSettings settings) {
		if (instance == null)
			instance = new CefApp();
		return instance;
	}

	public CefVersion getVersion() {
		return new CefVersion();
	}

	public CefClient createClient() {
		return new CefClient();
	}

	public static class CefVersion {
		public String toString() {
			return "JCEF stand-in without Chromium (pages fetched with java.net)";
		}
	}
}
