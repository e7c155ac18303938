package org.jvnet.substance.color;

import java.awt.Color;

/**
 * Stand-in for the colour scheme interface of the Substance 4 look and feel: the colours of a theme
 * from foreground to ultra dark.
 */
public interface ColorScheme {
	Color getForegroundColor();

	Color getUltraLightColor();

	Color getExtraLightColor();

	Color getLightColor();

	Color getMidColor();

	Color getDarkColor();

	Color getUltraDarkColor();
}
