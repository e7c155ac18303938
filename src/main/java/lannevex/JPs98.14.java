package lannevex;
import java.awt.Color;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import lannevex.base.PSJCheckBox;
import lannevex.base.PamDialog;
import lannevex.definitions.DefAddressData;
import lannevex.textfield.BorderJTextField;
import lannevex.textfield.PSJTextField;

/**
 * Order dialog state that is mirrored to the server as numbered fields; address, payer and payment
 * choices are held in PSAuftrag and sent only when changeAddressData is set.
 */
public class JPs98 extends PamDialog implements PSOConstants
{
	//Anfang Deklarationen
	private static ResourceBundle localProperty;
	/**
	 * zeigt an, ob die Adressdaten im Auftrag geändert wurden und an den Server gesendet werden müssen
	 */
	private boolean changeAddressData = false;
	private int currentOrderTabsIndex = 0;
	private javax.swing.JTabbedPane orderCards;
	public lannevex.PSO pso;
	public boolean annahme_search = false;
	public PSJTextField txtAnzahlVE;
	public PSJTextField lblEinzelEntgelt[] = new PSJTextField[3];
	private boolean newAbs = false;
	private boolean newEinl = false;
	public BorderJTextField txtAbsender_Ort;
	public BorderJTextField txtAbsender_KDNR;
	public javax.swing.JComboBox cmbAbsender;
	public javax.swing.JComboBox cmbEinlieferer;
	public javax.swing.JComboBox cmbZahlungspflichtiger;
	public javax.swing.JComboBox cmbStoredAddresses;
	public javax.swing.JCheckBox chkAZahlungspflichtiger;
	public javax.swing.JCheckBox chkEZahlungspflichtiger;
	public lannevex.base.PSJRadioButton optBar;
	public lannevex.base.PSJRadioButton optScheck;
	public lannevex.base.PSJRadioButton optLastschrift;
	public PSJCheckBox abs_gleich;
	private javax.swing.JLabel jLabelMissingCardData;
	private java.lang.String absenderData;
	private java.lang.String einliefererData;
	private java.lang.String zahlungspflichtigerData;
	private java.lang.String kontoData;
	private lannevex.base.PSJTable table_annahme;
	private lannevex.base.PSJRadioButton optAbholung;
	public javax.swing.JLabel lblAnnahme;
	private javax.swing.JTextField txtAbholStrasse;
	private javax.swing.JTextField txtAbholOrt;
	private javax.swing.JTextField txtAbholPLZ;
	private javax.swing.JTextField txtAbholHNr;
	private javax.swing.JComboBox cmbAbholCountry;
	private lannevex.base.PSJRadioButton optEuro;
	private lannevex.base.PSJRadioButton optNetto;
	public javax.swing.JTextField txtAbs;
	public javax.swing.JTextField txtEinl;
	public javax.swing.JTextField txtZahler;
	/**
	 * erzeugt für jedes Feld die entsprechende Nachricht und sendet die Nachricht an den Server weiter
	 * Bsp.:erzeugt Objekt zu Feld 19 (Absender) und schickt MSg an den Server
	 */
	public void formulareSendData()
	{
		String sender = "";
		// Nothing is sent unless a setter has marked the address data as changed; the flag is
		// cleared afterwards in either case, so a second call without new changes sends nothing.
		if (changeAddressData)
		{
			sender = PSAuftrag.absender.Name;
			sender += " |" + PSAuftrag.absender.Strasse;
			sender += " |" + PSAuftrag.absender.Ort;
			sender += " |" + PSAuftrag.absender.PLZ;
			sender += " |" + PSAuftrag.absender.PFPLZ;
			sender += " |" + PSAuftrag.absender.PF;
			sender += " |" + PSAuftrag.absender.PFOrt;
			sender += " |" + PSAuftrag.absender.Land;
			sender += " |" + PSAuftrag.absender.Telefon;
			sender += " |" + PSAuftrag.absender.emailAddress;
			sender += " |" + PSAuftrag.absender.KDNR;
			sender += " |" + PSAuftrag.absender.ERGNR;
			// Each record is sent as pipe-separated fields, each field followed by " |", so the
			// string always ends with a separator, e.g. "Name |Strasse |... |KARTENNR |".
			sender += " |" + PSAuftrag.absender.KARTENNR + " |";
			PSO.cc.SendMessage(19, sender);
			sender = "";

			sender = PSAuftrag.einlieferer.Name;
			sender += " |" + PSAuftrag.einlieferer.Strasse;
			sender += " |" + PSAuftrag.einlieferer.Ort;
			sender += " |" + PSAuftrag.einlieferer.PLZ;
			sender += " |" + PSAuftrag.einlieferer.PFPLZ;
			sender += " |" + PSAuftrag.einlieferer.PF;
			sender += " |" + PSAuftrag.einlieferer.PFOrt;
			sender += " |" + PSAuftrag.einlieferer.Land;
			sender += " |" + PSAuftrag.einlieferer.Telefon;
			sender += " |" + PSAuftrag.einlieferer.emailAddress;
			sender += " |" + PSAuftrag.einlieferer.KDNR;
			sender += " |" + PSAuftrag.einlieferer.ERGNR;
			sender += " |" + PSAuftrag.einlieferer.KARTENNR + " |";
			PSO.cc.SendMessage(28, sender);
			sender = "";

			sender = PSAuftrag.zahlungspflichtiger.Name;
			sender += " |" + PSAuftrag.zahlungspflichtiger.Strasse;
			sender += " |" + PSAuftrag.zahlungspflichtiger.Ort;
			sender += " |" + PSAuftrag.zahlungspflichtiger.PLZ;
			sender += " |" + PSAuftrag.zahlungspflichtiger.PFPLZ;
			sender += " |" + PSAuftrag.zahlungspflichtiger.PF;
			sender += " |" + PSAuftrag.zahlungspflichtiger.PFOrt;
			sender += " |" + PSAuftrag.zahlungspflichtiger.Land;
			sender += " |" + PSAuftrag.zahlungspflichtiger.Telefon;
			sender += " |" + PSAuftrag.zahlungspflichtiger.emailAddress;
			sender += " |" + PSAuftrag.zahlungspflichtiger.KDNR;
			sender += " |" + PSAuftrag.zahlungspflichtiger.ERGNR;
			sender += " |" + PSAuftrag.zahlungspflichtiger.KARTENNR + " |";
			PSO.cc.SendMessage(331, sender);
			sender = "";

			sender = PSAuftrag.bank.Geldinstitut;
			sender += " |" + PSAuftrag.bank.Kontobezeichnung;
			sender += " |" + PSAuftrag.bank.Kontonummer;
			sender += " |" + PSAuftrag.bank.BLZ;
			sender += " |" + PSAuftrag.bank.iban;
			sender += " |" + PSAuftrag.bank.bic + " |";
			PSO.cc.SendMessage(42, sender);

			// Field 37 carries whether the sender equals the submitter, as "1" or "0".
			if (abs_gleich.isSelected())
				PSO.cc.SendMessage(37, "1");
			else
				PSO.cc.SendMessage(37, "0");

			PSO.cc.SendMessage(38, "" + PSAuftrag.cbformulare.cb_zahlungsart);
			// Field 304 encodes the payer: "0" sender, "1" submitter, "2" a different payer. The
			// sender box wins if both boxes are selected.
			if (chkAZahlungspflichtiger.isSelected())
				PSO.cc.SendMessage(304, "0");
			else if (chkEZahlungspflichtiger.isSelected())
				PSO.cc.SendMessage(304, "1");
			else
				PSO.cc.SendMessage(304, "2");
			if (isUseAM())
				PSO.cc.SendMessage(361, " ");

			if (PSEnvironment.DEBUG)
				System.out.println("Sending Data to Server");
		}
		changeAddressData = false;
	}
	/**
	 * setzt den abweichenden Zahlungspflichtigen (Adresse plus Kontoverbindung) als selektierten Wert der Combobox.
	 * Ist die Adresse nicht gespeichert, wird gefragt, ob sie hinterlegt werden soll.
	 * Hat die neu hinterlegte Adresse weder Bankdaten noch ERG-Nr., wird nichts selektiert.
	 * @param value :String (Adressdaten des Zahlungspflichtigen)
	 */
	public void setAbwZahlungspflichtiger(String value)
	{
		// Payer data is stored together with the account data, so the lookup matches address plus
		// bank details; kontoData must already be set by setKontoverbindung or the text "null" is
		// appended.
		zahlungspflichtigerData = value + "|" + kontoData; //return norm addr+Konto
		// The first lookup passes true, the later ones false; a record found only by the second
		// lookup is used without asking.
		int zpfIndex = AddressManager.findAddress(zahlungspflichtigerData, true);
		if (zpfIndex == -1)
		{
			if (!AddressManager.isEmptyRecord(zahlungspflichtigerData))
			{
				zpfIndex = AddressManager.findAddress(zahlungspflichtigerData, false);
				if (zpfIndex == -1)
				{
					int f = Feedback.showQuestion(pso, 17);
					if (f == 0)
					{
						AddressManager.addMissingJobAddress(zahlungspflichtigerData, true);
						// The stored-address box is moved to the new payer only if no sender or
						// submitter was newly stored before, so the earlier new entry stays
						// selected.
						if (!newAbs && !newEinl)
						{
							cmbStoredAddresses.setSelectedIndex(AddressManager.findAddress(zahlungspflichtigerData, false));
						}
						zpfIndex = AddressManager.findAddress(zahlungspflichtigerData, false);
						DefAddressData dad = AddressManager.getRecordFromAll(zpfIndex);
						// A newly stored payer without bank data and without ERG number is not
						// selected, and the payer box is cleared with index -1.
						if (!AddressManager.recordHasBankData(zpfIndex) && (dad.absender.ERGNR.length() == 0))
						{
							zpfIndex = -1;
						}
					}
				}
			}
		}
		// An index of -1 clears the selection; the text field then becomes empty.
		cmbZahlungspflichtiger.setSelectedIndex(zpfIndex);
		Object tmp = cmbZahlungspflichtiger.getSelectedItem();
		txtZahler.setText(tmp != null ? tmp.toString() : "");
	}
	/**
	 * setzt die Zahlungsart und sendet Feld 38 (Zahlungsart) sowie Feld 361 mit Wert " " an den Server
	 * Art = 0 -> bar (Wert 0), Art = 1 oder 2 -> Lastschrift (Wert 2)
	 * @param Art :int (Type der Zahlung), Click :boolean (wurde Zahlungsart durch Button gewählt, sonst Methodenaufruf)
	 */
	public void setZahlungsweise(int Art, boolean Click)
	{
		changeAddressData = true;
		// Types 1 and 2 both map to value 2; any other type leaves cb_zahlungsart unchanged but
		// still sends fields 38 and 361.
		switch (Art)
		{
			case 0://bar
				// When triggered by a button click, the button is already selected, so it is only
				// set programmatically.
				if (!Click)
				{
					optBar.setSelected(true);
				}
				PSAuftrag.cbformulare.cb_zahlungsart = 0;
				break;

			case 1:
			case 2:
				if (!Click)
				{
					optLastschrift.setSelected(true);
				}

				PSAuftrag.cbformulare.cb_zahlungsart = 2;
				break;

		}
		PSO.cc.SendMessage(38, "" + PSAuftrag.cbformulare.cb_zahlungsart);
		PSO.cc.SendMessage(361, " ");
	}
	/**
	 * Text des Labels mit neuem Eintrag ueberschreiben
	 * und KK-Annahme prüfen
	 * @param data : String (Neuer String fuer Label)
	 */
	public void setAnnahmestelle(String data)
	{
		if (data.trim().length() > 0)
		{
			// With isUseAM the placeholder "Ohne Auswahl" is replaced by the localized label text;
			// the comparison below then sees that text, so setGrAstSelected gets true in that
			// case.
			if (isUseAM() && data.equals("Ohne Auswahl"))
			{
				data = localProperty.getString("lblAnnahme1");
			}
			lblAnnahme.setText(data);
			PSAuftrag.setGrAstSelected(!data.equals("Ohne Auswahl"));
		}
		else
		{
			lblAnnahme.setText(localProperty.getString("lblAnnahme1"));
		}
		checkKKAnnahme();
	}
	/**
	 * setzt Text in die Textfields fuer Abholdaten (Strasse|HNr|PLZ|Ort|Land)
	 * @param data : String (Adressdaten, die fuer Abholer verwendet werden)
	 */
	public void setAbholung(String data)
	{
		txtAbholStrasse.setText("");
		txtAbholHNr.setText("");
		txtAbholPLZ.setText("");
		txtAbholOrt.setText("");
		// The fields are reset before parsing, so missing tokens leave empty fields and the
		// country falls back to Deutschland.
		cmbAbholCountry.setSelectedIndex(findCountryIndex("Deutschland"));
		if ((data.trim().length() > 0) && isUseAM())
		{
			// The leading space makes the first token non-empty even when the street is empty,
			// because StringTokenizer skips empty tokens; the trim below removes it again. Later
			// empty fields still shift the remaining values forward.
			StringTokenizer t = new StringTokenizer(" " + data,"|");
			if (t.hasMoreTokens())
				txtAbholStrasse.setText(t.nextToken().trim());
			if (t.hasMoreTokens())
				txtAbholHNr.setText(t.nextToken());
			if (t.hasMoreTokens())
				txtAbholPLZ.setText(t.nextToken());
			if (t.hasMoreTokens())
				txtAbholOrt.setText(t.nextToken());
			if (t.hasMoreTokens())
				cmbAbholCountry.setSelectedIndex(findCountryIndex(t.nextToken(), true));
			t = null;
		}
		else
		{
			// Only when no pickup address is applied is the KK acceptance checked here.
			checkKKAnnahme();
		}
	}
	/**
	 * setzt die einzelnen Datenfelder in ein String-Objekt fuer den Abholer
	 * wenn Abholung nicht ausgewaehlt ist, wird ein leerer String geliefert
	 * @return String
	 */
	public String getAbholer()
	{
		String result = "";
		if (optAbholung.isSelected())
		{
			result = txtAbholStrasse.getText();
			// Example: "Hauptstr", "5", "12345", "Berlin" gives "Hauptstr 5, 12345 Berlin".
			result += " " + txtAbholHNr.getText() + ",";
			result += " " + txtAbholPLZ.getText() + " " + txtAbholOrt.getText();
		}
		return result;
	}
	/**
	 * setzt den Zahlungspflichtigen im Auftrag,
	 * mögliche Werte 0 für Auftraggeber, 1 für Einlieferer, 2 für abweichenden Zahlungspflichtigen
	 * @param Art :int (Type für Zahlungspflichtigen), Click : boolean (wurde Zahlpflichtiger Button selected oder nur Methodenaufruf)
	 */
	public void setZahlungspflichtiger(int Art, boolean Click)
	{
		changeAddressData = true;
		switch (Art)
		{
			case 0://Auftraggeber
				if (!Click)
				{
					chkAZahlungspflichtiger.setSelected(true);
				}
				PSAuftrag.cbformulare.cb_zahlungspflichtiger = 0;
				break;

			case 1://Einlieferer
				if (!Click)
				{
					chkEZahlungspflichtiger.setSelected(true);
				}
				PSAuftrag.cbformulare.cb_zahlungspflichtiger = 1;
				break;

			case 2://Abweichender
				if (!Click)
				{
					chkEZahlungspflichtiger.setSelected(false);
					chkAZahlungspflichtiger.setSelected(false);
				}
				PSAuftrag.cbformulare.cb_zahlungspflichtiger = 2;
				break;

		}
	}
	/**
	 * merkt sich die übergebenen Absenderdaten
	 * @param value : String
	 */
	public void setAbsender(String value)
	{
		absenderData = value;
	}
	/**
	 * setzt den Einlieferer als selektierten Wert der Combobox.
	 * Ist der Einlieferer Zahlungspflichtiger, werden die Kontodaten angehängt.
	 * Ist die Adresse nicht gespeichert, wird gefragt, ob sie hinterlegt werden soll.
	 * @param value : String (Adressdaten des Einlieferers)
	 */
	public void setEinlieferer(String value)
	{
		einliefererData = value;
		// if ZPF = Einlieferer, zusätzliche Kontodaten
		if (!chkEZahlungspflichtiger.isSelected())
		{
			int einIndex = AddressManager.findAddress(einliefererData, false);

			// Both lookups use the same arguments, so the second result equals the first unless
			// the record check changes the address list.
			System.out.println("1. einIndex="+einIndex);
			if (einIndex == -1)
				if (!AddressManager.isEmptyRecord(einliefererData))
			{
				einIndex = AddressManager.findAddress(einliefererData, false);
				System.out.println("2. einIndex="+einIndex);
				if (einIndex == -1)
				{
					if (Feedback.showQuestion(pso, 16) == 0)
					{
						cmbStoredAddresses.getSelectedIndex();
						AddressManager.addMissingJobAddress(einliefererData, true);
						newEinl = true;
						// The stored-address box follows the new submitter only if no new sender
						// was stored before.
						if (!newAbs)
							cmbStoredAddresses.setSelectedIndex(AddressManager.findAddress(einliefererData, false));
						einIndex = AddressManager.findAddress(einliefererData, false);
					}
				}
			}
			cmbEinlieferer.setSelectedIndex(einIndex);
		}
		else
		// Einlieferer ist Zahlungspflichtiger
		{
			// As payer the submitter is matched with kontoData appended, which must be set
			// beforehand.
			einliefererData += "|" + kontoData;
			int einIndex = AddressManager.findAddress(einliefererData, true);
			if (einIndex == -1)
				if (!AddressManager.isEmptyRecord(einliefererData))
			{
				if (AddressManager.findAddress(einliefererData, true) == -1)
				{
					if (Feedback.showQuestion(pso, 16) == 0)
					{
						AddressManager.addMissingJobAddress(einliefererData, true);
						newEinl = true;
						einIndex = AddressManager.findAddress(einliefererData, false);
					}
				}
			}
			cmbEinlieferer.setSelectedIndex(einIndex);
			if (einIndex > -1)
			{
				// Only a found payer record restricts the payment options.
				checkSelectedPayer(einIndex);
			}
		}
		Object tmp = cmbEinlieferer.getSelectedItem();
		txtEinl.setText(tmp != null ? tmp.toString() : "");
	}
	/**
	 * setzt den Absender als selektierten Wert der Absendercombobox.
	 * Ist der Absender Zahlungspflichtiger, werden die übergebenen Kontodaten an die Adresse angehängt.
	 * Ist die Adresse nicht gespeichert, wird gefragt, ob sie hinterlegt werden soll.
	 * Danach werden die Kontodaten gemerkt.
	 * @param value :String (String mit Kontodaten)
	 */
	public void setKontoverbindung(String value)
	{
		// setAbsender must run first; absenderData is extended in place, so a repeated call
		// appends the account data a second time.
		if (chkAZahlungspflichtiger.isSelected())
		{
			absenderData += "|" + value;
			int absIndex = AddressManager.findAddress(absenderData, true);
			if (absIndex == -1)
			{
				if (!AddressManager.isEmptyRecord(absenderData))
				{
					absIndex = AddressManager.findAddress(absenderData, true);
					if (absIndex == -1)
					{
						if (Feedback.showQuestion(pso, 15) == 0)
						{
							AddressManager.addMissingJobAddress(absenderData, true);
							newAbs = true;
							int idx = AddressManager.findAddress(absenderData, false);

							cmbStoredAddresses.setSelectedIndex(idx);
							absIndex = idx;
						}
					}
				}
			}
			cmbAbsender.setSelectedIndex(absIndex);
			if (absIndex > -1)
			{
				checkSelectedPayer(absIndex);
			}
		}
		else
		{
			int absIndex = AddressManager.findAddress(absenderData, false);
			if (absIndex == -1)
			{
				if (!AddressManager.isEmptyRecord(absenderData))
				{
					if (AddressManager.findAddress(absenderData, false) == -1)
					{
						if (Feedback.showQuestion(pso, 15) == 0)
						{
							// Without payer role the address is stored with false, unlike the
							// payer branch.
							AddressManager.addMissingJobAddress(absenderData, false);
							newAbs = true;
							int idx = AddressManager.findAddress(absenderData, false);

							cmbStoredAddresses.setSelectedIndex(idx);
							absIndex = idx;
						}
					}
				}
			}
			cmbAbsender.setSelectedIndex(absIndex);
		}
		// kontoData is remembered only after the sender is handled, so setEinlieferer and
		// setAbwZahlungspflichtiger must come after this call.
		kontoData = value;

		Object tmp = cmbAbsender.getSelectedItem();
		txtAbs.setText(tmp != null ? tmp.toString() : "");
	}
	/**
	 * setzt den zur PLZ gehörenden Ort
	 * wenn Field-Id=1, dann Absenderort setzen,
	 * wenn Field-Id=2, dann Abholort setzen und KK-Annahme prüfen
	 * @param value : String (String mit Field-Id und Ortsnamen)
	 */
	public void setOrtByPLZ(String value)
	{
		String fieldNr = "";
		String ort = "";
		// Expected format "fieldId|place", e.g. "2|Berlin" sets the pickup place; other ids are
		// ignored.
		StringTokenizer t = new StringTokenizer(value, "|");
		if (t.hasMoreTokens())
			fieldNr = t.nextToken().trim();
		if (t.hasMoreTokens())
			ort = t.nextToken().trim();
		if (fieldNr.equals("1"))
		{
			txtAbsender_Ort.setText(ort);
		}
		else if (fieldNr.equals("2"))
		{
			txtAbholOrt.setText(ort);
			checkKKAnnahme();
		}
	}
	/**
	 * ohne Funktion
	 */
	public void setEinliefererOrt(String value)
	{
	}
	/**
	 * wählt erste Annahmestelle in Tabelle aus
	 */
	public void selectFirstAnnahmestelle()
	{
		// The first row is selected only once after a search, so later repaints do not override a
		// user's choice.
		if (annahme_search)
		{
			table_annahme.getSelectionModel().clearSelection();
			table_annahme.getSelectionModel().setSelectionInterval(0, 0);
			annahme_search = false;
		}
		table_annahme.repaint();
	}
	/**
	 * Getter fuer table_annahme
	 * @return JTable
	 */
	public JTable getTableAnnahme()
	{
		return table_annahme;
	}
	/**
	 * setzt RadioButtons, Auftragskarte und Anzahl VE zurück
	 */
	@SuppressWarnings("static-access")
	public void setInitializationState()
	{
		optEuro.setSelected(true);
		optNetto.setSelected(true);
		orderCards.setSelectedIndex(0);
		txtAnzahlVE.setTag(0);
	}
	/**
	 * teilt den String mit Hilfe des StringTokenizers in Tokens auf und setzt einzelnen Labels mit den Token-Daten
	 * @param Data :String (String mit Eintragwerte für die Zusatzlabels)
	 */
	public void setEinzelEntgelt(String Data)
	{
		// Exactly three pipe-separated values are required; fewer throw NoSuchElementException
		// from nextToken, and extra ones are ignored.
		StringTokenizer t = new StringTokenizer(Data, "|");
		lblEinzelEntgelt[0].setText(t.nextToken());
		lblEinzelEntgelt[1].setText(t.nextToken());
		lblEinzelEntgelt[2].setText(t.nextToken());
		t = null;
	}
	public void setOrderCardSelected(int kk_index)
	{
		// Selecting the tab already shown fires no tab change, so the order data is refreshed
		// directly.
		if (kk_index == currentOrderTabsIndex)
			updateOrderData();
		else
			orderCards.setSelectedIndex(kk_index);
	}
	/**
	 * färbt die Border des KDNR-Feldes des Absenders grün, wenn die Prüfung erfolgreich war
	 * @param verified boolean (definiert, ob die Nummer verifiziert ist oder nicht)
	 * @param id int (Id des geprüften Feldes, 0: Absender)
	 */
	public void ekpVerified(boolean verified, int id)
	{
		// An unverified number leaves the border unchanged and does not reset an earlier green
		// border.
		if (verified)
		{
			if (id == 0)
			{
				txtAbsender_KDNR.setBorder(new LineBorder(Color.green.darker(), 1));
			}
		}
	}
	/**
	 * prüft für die Adresse, ob bar bezahlt werden muss, und sperrt dann die anderen Zahlungsarten
	 * @param actIndex int (Index der Adresse)
	 */
	void checkAvailablePaymentOptions(int actIndex)
	{
		// Index -1 (no address) leaves the payment options as they are.
		if (actIndex > -1)
		{
			boolean cash = AddressManager.needsToPayCash(actIndex);
			jLabelMissingCardData.setVisible(cash);
			optLastschrift.setEnabled(!cash);
			optScheck.setEnabled(!cash);
			// When cash is required the choice is forced to cash without setting
			// changeAddressData, so it is only sent with the next send that has that flag set.
			if (cash)
			{
				optBar.setSelected(true);
				PSAuftrag.cbformulare.cb_zahlungsart = 0;
			}
		}
	}
}
