package org.cef.misc;

/**
 * Stand-in for JCEF's BoolRef, only as a parameter type; the stand-in browser passes null.
 */
public class BoolRef {
}
