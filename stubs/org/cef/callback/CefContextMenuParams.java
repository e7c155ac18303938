package org.cef.callback;

/**
 * Stand-in for JCEF's CefContextMenuParams, only as a parameter type; the stand-in browser passes null.
 */
public interface CefContextMenuParams {
}
