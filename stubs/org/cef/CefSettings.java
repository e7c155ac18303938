package org.cef;

/**
 * Stand-in for JCEF's CefSettings: the settings the map panel sets; they concern Chromium only and
 * the stand-in browser does not use them.
 */
public class CefSettings {
	public enum LogSeverity {
		LOGSEVERITY_DISABLE
	}

	public boolean windowless_rendering_enabled;
	public ColorType background_color;
	public LogSeverity log_severity;

	public class ColorType {
		/**
		 * The color is discarded, while JCEF's ColorType keeps it.
		 */
		public ColorType(int alpha, int red, int green, int blue) {
		}
	}
}
