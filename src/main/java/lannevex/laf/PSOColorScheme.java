/*
 * Supplies fixed colors to the Substance look and feel; each ColorScheme getter returns one preset
 * field. The mid color comes from the light yellow field, so mid-tone surfaces come out yellow
 * rather than grey.
 */
package lannevex.laf;

import java.awt.Color;

import org.jvnet.substance.color.ColorScheme;

public class PSOColorScheme implements ColorScheme {
	private Color fgColor 		= new Color(  44,  48,  54);
	private Color udColor		= new Color(  72,  76,  82);
	/**
	 * darkColor and lightColor are package-visible, so other classes in lannevex.laf can replace
	 * them and change what the getters return.
	 */
	Color darkColor	= new Color( 191,  191, 191);
	private Color ulColor 		= new Color( 250, 251, 254);
	private Color elColor		= new Color( 241, 245, 248);
	Color lightColor= new Color( 211, 219, 226);
	private Color midColor		= new Color( 195, 199, 203);
	/* Design  */
	private Color dpagColor		= new Color( 255, 204, 0); 	// Gelb
	private Color dpagLightColor	= new Color( 255, 232, 138); 	// HellGelb
	
	public Color getForegroundColor() {return fgColor;}
	public Color getUltraLightColor() {	return ulColor;	}
	public Color getExtraLightColor() {	return elColor;	}
	public Color getLightColor() {return lightColor;}
	/* HellGelb */
	public Color getMidColor() {return dpagLightColor;}
	public Color getDarkColor() {return darkColor;}
	public Color getUltraDarkColor() {return udColor;}
}
