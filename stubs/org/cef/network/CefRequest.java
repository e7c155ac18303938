package org.cef.network;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for JCEF's CefRequest: the address and headers of a request a browser is about to send.
 */
public class CefRequest {
	private final String url;
	private final Map<String, String> headers = new HashMap<>();

	public CefRequest(String url) {
		this.url = url;
	}

	public String getURL() {
		return url;
	}

	/** Copies the headers into the given map. */
	public void getHeaderMap(Map<String, String> map) {
		map.putAll(headers);
	}

	/** Replaces all headers. */
	public void setHeaderMap(Map<String, String> map) {
		headers.clear();
		headers.putAll(map);
	}
}
