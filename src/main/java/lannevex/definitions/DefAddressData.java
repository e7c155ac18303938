package lannevex.definitions;

import java.io.Serializable;

public class DefAddressData implements Serializable {
	private static final long serialVersionUID = 3977867284465201208L;
	/**
	 * Every part is created up front, so a fresh instance never holds null sub-objects.
	 */
	public DefAddressData() {
		absender = new DefKunde();
		bank = new DefBank();
		einlieferer = new DefKunde();
		cbformulare = new DefCbFormulare();
	}

	/**
	 * Die Kundendaten des Absenders
	 */
	public DefKunde absender;
	/**
	 * Die Bankdaten des Absenders
	 */
	public DefBank bank;
	/**
	 * Die Daten des Einlieferers.
	 */
	public DefKunde einlieferer;
	
	/**
	 * Unlike the other fields, this holds form settings rather than address data.
	 */
	public DefCbFormulare cbformulare;
}
