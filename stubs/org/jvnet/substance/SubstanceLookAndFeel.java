package org.jvnet.substance;

/**
 * Stand-in for the Substance 4 look and feel class (org.jvnet.substance), only its static
 * hideMenuSearchPanels().
 */
public class SubstanceLookAndFeel {
	/** Substance adds search panels to menu bars; without Substance there are none to hide. */
	public static void hideMenuSearchPanels() {
	}
}
