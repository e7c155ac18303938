/*
 * Serializable bundle of one flag and two integer settings, with constructor defaults.
 */
package lannevex.definitions;

import java.io.Serializable;

public class DefCbFormulare implements Serializable {
	private static final long serialVersionUID = 3763101864333556021L;
	public DefCbFormulare() {
		cb_abs_einl = false;
		cb_zahlungsart = 0;
		// Defaults to -1, unlike cb_zahlungsart, which defaults to 0.
		cb_zahlungspflichtiger = -1;
	}
	public boolean cb_abs_einl;
	public int cb_zahlungsart;
	public int cb_zahlungspflichtiger;
}
