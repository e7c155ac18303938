/*
 * Serializable bundle of bank account strings.
 */
package lannevex.definitions;

import java.io.Serializable;

public class DefBank implements Serializable {
	
	private static final long serialVersionUID = 4050484534183014454L;
	
	/**
	 * Sets every string to empty so a fresh instance holds no nulls and string methods can be
	 * called on any field.
	 */
	public DefBank() {
		Kontobezeichnung = "";
		Kontonummer = "";
		Geldinstitut = "";
		BLZ = "";
		iban = "";
		bic = "";
	}
	public String Kontobezeichnung;
	public String Kontonummer;
	public String Geldinstitut;
	public String BLZ;
	public String iban;
	public String bic;
}
