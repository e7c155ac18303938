package org.jvnet.substance.theme;

import org.jvnet.substance.color.ColorScheme;

/**
 * Stand-in for the theme class of the Substance 4 look and feel: a named colour scheme of a light or
 * dark kind.
 */
public class SubstanceTheme {
	public enum ThemeKind {
		LIGHT, DARK
	}

	/** Substance itself is absent, so nothing applies the theme and its parts are not kept. */
	public SubstanceTheme(ColorScheme colorScheme, String displayName, ThemeKind kind) {
	}
}
