package org.cef.network;

/**
 * Stand-in for JCEF's CefURLRequest, only its Status: how a resource load ended.
 */
public class CefURLRequest {
	public enum Status {
		/**
		 * JCEF also has UR_UNKNOWN, UR_IO_PENDING and UR_CANCELED, which this stub lacks.
		 */
		UR_SUCCESS, UR_FAILED
	}
}
