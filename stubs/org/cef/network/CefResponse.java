package org.cef.network;

/**
 * Stand-in for JCEF's CefResponse: HTTP status of a loaded resource (0 when none came).
 */
public class CefResponse {
	private final int status;
	private final String statusText;

	public CefResponse(int status, String statusText) {
		this.status = status;
		this.statusText = statusText;
	}

	public int getStatus() {
		return status;
	}

	public String getStatusText() {
		return statusText;
	}
}
