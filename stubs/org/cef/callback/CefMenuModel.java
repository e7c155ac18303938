package org.cef.callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for JCEF's CefMenuModel: the entries of the browser's context menu, which a context menu
 * handler may clear. The stand-in browser's only entry reloads the page.
 */
public class CefMenuModel {
	public final List<String> items = new ArrayList<>(List.of("Neu laden"));

	public void clear() {
		items.clear();
	}
}
