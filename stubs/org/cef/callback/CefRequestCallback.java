package org.cef.callback;

/**
 * Stand-in for CefRequestCallback of the older JCEF API, only as a parameter type; the stand-in
 * browser makes no quota or certificate requests.
 */
public interface CefRequestCallback {
}
