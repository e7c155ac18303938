package org.cef.callback;

/**
 * Stand-in for JCEF's CefPdfPrintCallback: told the file and whether printToPDF wrote it.
 */
public interface CefPdfPrintCallback {
	void onPdfPrintFinished(String path, boolean ok);
}
