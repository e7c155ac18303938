package org.cef.callback;

/**
 * Stand-in for JCEF's CefAuthCallback, only as a parameter type; the stand-in browser never asks for
 * credentials.
 */
public interface CefAuthCallback {
}
