package org.cef.browser;

/**
 * Stand-in for JCEF's CefFrame, only as a parameter type of the handlers; the stand-in browser has
 * no frames and passes null.
 */
public interface CefFrame {
}
