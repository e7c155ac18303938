package org.cef.misc;

/**
 * Stand-in for CefPdfPrintSettings of the older JCEF API: page size in microns and orientation of
 * CefBrowser.printToPDF.
 */
public class CefPdfPrintSettings {
	public enum MarginType {
		DEFAULT
	}

	public boolean landscape;
	public MarginType margin_type = MarginType.DEFAULT;
	public int page_width;
	public int page_height;
}
