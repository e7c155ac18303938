package lannevex.definitions;

import java.io.Serializable;

public class DefKunde implements Serializable {
	private static final long serialVersionUID = 4049352024254723129L;
	/**
	 * Konstruktor. Setzt alle Strings anfänglich auf einen String der Länge 0, um Nullpointer zu vermeiden.
	 */
	public DefKunde() {
		this.Name = "";
		this.Strasse = "";
		this.PLZ = "";
		this.Ort = "";
		this.Land = "";
		this.PF = "";
		this.PFPLZ = "";
		this.PFOrt = "";
		this.KDNR = "";
		this.ERGNR = "";
		this.KARTENNR = "";
		this.Telefon = "";
		// This is the only field not starting empty; it defaults to the text "0", so emptiness
		// checks do not treat it as unset.
		this.importedAddress = "0";
		this.emailAddress = "";
	}
	
	/**
	 * Name des Kunden.
	 */
	public String Name;
	
	/**
	 * Straße des Kunden
	 */
	public String Strasse;
	/**
	 * Postleitzahl des Kunden
	 */
	public String PLZ;
	/**
	 * Ort des Kunden
	 */
	public String Ort;
	/**
	 * Land des Kunden
	 */
	public String Land;
	/**
	 * Postfachname des Kunden
	 */
	public String PF;
	/**
	 * Postleitzahl des Kundenpostfachs
	 */
	public String PFPLZ;
	/**
	 * Ort des Kundenpostfachs
	 */
	public String PFOrt;
	public String KDNR;
	public String ERGNR;
	public String KARTENNR;
	/**
	 * Telefonnummer des Kunden
	 */
	public String Telefon;
	
	public String importedAddress;
	/**
	 * E-mail Adresse des Kunden
	 */
	public String emailAddress;
	
	/**
	 * Liefert true wenn die korrekten Postfachangaben zum benutzen des PF-Adressstrings vorhanden sind
	 */
	public boolean usesPFAddress() {
		// All three post-box fields must be non-empty; a post-box name without its postcode or
		// town falls back to the street address. Throws if any of them was set to null after
		// construction.
		if (this.PFPLZ.length() > 0 && this.PF.length() > 0&& this.PFOrt.length() > 0) return true;
		return false;
	}
}
