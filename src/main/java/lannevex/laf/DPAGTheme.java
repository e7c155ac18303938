/*
 * A Substance theme that passes its color scheme, name and kind unchanged to SubstanceTheme.
 */
package lannevex.laf;

import org.jvnet.substance.color.ColorScheme;
import org.jvnet.substance.theme.SubstanceTheme;

public class DPAGTheme extends SubstanceTheme {
	public DPAGTheme(ColorScheme colorScheme, String str, ThemeKind kind) {
		super(colorScheme, str, kind);
	}
}
