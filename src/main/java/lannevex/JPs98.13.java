package lannevex;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import lannevex.base.PSImageIcon;
import lannevex.base.PSJCheckBox;
import lannevex.base.PSJRadioButton;
import lannevex.base.PamDialog;
import lannevex.definitions.DefAddressData;
import lannevex.textfield.BorderJTextField;
import lannevex.textfield.PSJTextField;

public class JPs98 extends PamDialog implements PSOConstants {

    // Declarations

	private static ResourceBundle localProperty;

    /** window position initialization flag
     */
    private boolean PosInitialized = false;

    /** marker for existing address data or not
     */
    private boolean changeAddressData = false;

    /** OK button, receives the focus after navigation actions
     */
    private JButton  cmdOK;
    /** pointer to main form
     */
    public JFrame mainform;

    private PSJCheckBox chkFullZBNSelection;
    private PSJRadioButton optZbnPackaging;
    private PSJRadioButton optZspPackaging;
    
    /** pointer to main program
     */
    public PSO pso;

    /** new sender address flag
     */
    private boolean newAbs = false;
    /** new deliverer address flag
     */
    private boolean newEinl = false;

    /**
     * panel for holding address navigation bar
     */
    private JPanel formulareNavBar;

    /**
     * navigation buttons for address number
     */
    private JButton formulareNavBarButton[] = new JButton[7];


    /**
     * sender's name
     */
    public BorderJTextField txtAbsender_Name;
    /**
     * sender's street
     */
    public BorderJTextField txtAbsender_Strasse;
    /**
     * sender's country
     */
    public BorderJTextField txtAbsender_Land;
    /**
     * sender's postcode
     */
    public BorderJTextField txtAbsender_PLZ;
    /**
     * sender's locality
     */
    public BorderJTextField txtAbsender_Ort;
    /**
     * sender's P.O. Box address
     */
    public BorderJTextField txtAbsender_PF;
    /**
     * sender's P.O. Box postcode
     */
    public BorderJTextField txtAbsender_PFPLZ;
    /**
     * sender's P.O. Box locality
     */
    public BorderJTextField txtAbsender_PFOrt;
    /**
     * sender's telephone number
     */
    public BorderJTextField txtAbsender_Telefon;
    /**
     * customer number
     */
    public BorderJTextField txtAbsender_KDNR;
    /**
     * customer number suffix
     */
    public BorderJTextField txtAbsender_ErgNr;
    /**
     * card number
     */
    public BorderJTextField txtAbsender_KartenNr;
    /**
     * Credit institution name
     */
    public BorderJTextField txtAbsender_Geldinstitut;
    /**
     * Bank account name
     */
    public BorderJTextField txtAbsender_Kontobezeichnung;
    /**
     * Bank code
     */
    public BorderJTextField txtAbsender_BLZ;
    /**
     * account number
     */
    public BorderJTextField txtAbsender_Kontonummer;
    /**
     * bank identification code within the SEPA zone
     */
    public BorderJTextField txtAbsender_BIC;

    /**
     * international bank account number within the SEPA zone
     */
    public BorderJTextField txtAbsender_IBAN;

    /**
     * sender's email address
     */
    public BorderJTextField txtAbsender_Email;

    /**
     * Sender's name for address book selection
     */
    public JComboBox cmbAbsender;
    /**
     * deliverer's name for address book selection
     */
    public JComboBox cmbEinlieferer;
    /**
     * payer's name for address book selection
     */
    public JComboBox cmbZahlungspflichtiger;
    
    public JComboBox cmbStoredAddresses;

    public PSJRadioButton optBar;
    public PSJRadioButton optLastschrift;

    /**
     * Same Sender and Deliverer
     */
    public PSJCheckBox abs_gleich;
    private DefAddressData currentCustomerRecord;

    private PSJRadioButton optUnbegrenz;
    private PSJRadioButton optAbholung;

    private boolean annahmeInited = false;

    private JButton btnSearchBic;

    /**
     * display of the selected sender, deliverer and payer
     */
    public JTextField txtAbs;
    public JTextField txtEinl;
    public JTextField txtZahler;
	
    
    public static int findCountryIndex(String country) {
    	return findCountryIndex(country, false);
    }

    
    // Find a Country in the Country Combo by name or short name
    public static int findCountryIndex(String country, boolean shortName) {
    	// Returns 0 when nothing matches, which is indistinguishable from a match on the first
    	// entry. Every combo element must be a JLabel or the cast fails.
    	int result = 0;
    	String fieldname = "";
    	for (int i=0; i<PSEnvironment.countriesComboModel.getSize(); i++) {
    		JLabel item = (JLabel) PSEnvironment.countriesComboModel.getElementAt(i);
    		// Short name comparison uses the label's component name, the long form uses its
    		// visible text; a null name throws on equals.
    		if (shortName)
    			fieldname = item.getName();
    		else
    			fieldname = item.getText();
    		if (fieldname.equals(country)) {
    			result = i;
    			break;
    		}
    	}
    	return result;
    }

    // Methods
    
    public void setVisible(boolean value) {
        // Positioned only once, at the bottom-right corner inside the main form. Example: main
        // form at (100, 50) sized 800x600 and dialog 400x300 gives (500, 350). mainform must be
        // set before the first call.
        if (!PosInitialized) {
            setLocation(mainform.getLocation().x +
                        (mainform.getSize().width -
                         getSize().width),
                        mainform.getLocation().y +
                        (mainform.getSize().height -
                         getSize().height));
            PosInitialized = true;
        }
        if (!PSEnvironment.ServerActive)
            pso.setWaitCursorVisible(false);
        
        // Abholung is disabled for AM clients in mode 4
        boolean abholungEnabled = true;
        // Only when showing; on hide the pickup option is re-enabled.
        if (value && isUseAM() && PSO.Modus == 4) {
            abholungEnabled = false;
        }
        optAbholung.setEnabled(abholungEnabled);
        
        if (PSEnvironment.isGpwsClient())
        	updateAmSalesRadios();
        
        super.setVisible(value);
    }

    
    /***
     * Toggles the Full ZBN Option (when it not useable, checkbox gets unchecked and hidden)
     */
    public void toggleFullZbnOptionVisibilty() {
        // A full ZBN selection is incompatible with ZSP packaging, so it is cleared and the change
        // is reported with message 343 before the box is hidden.
        if (chkFullZBNSelection.isSelected() && PSAuftrag.isZspPackaging()) {
            chkFullZBNSelection.setSelected(false);
            PSO.cc.SendMessage(343, "0");
        }
        // The ZBN and packaging options are shown only in modes 0 and 1.
        chkFullZBNSelection.setVisible((PSO.Modus == 0 || PSO.Modus == 1) && !PSAuftrag.isZspPackaging());
        optZspPackaging.setVisible(PSO.Modus == 0 || PSO.Modus == 1);
        optZbnPackaging.setVisible(PSO.Modus == 0 || PSO.Modus == 1);
    }


    /**
     * Creates a label with the given bounds
     */
    private JLabel MyLabel(String caption, int x, int y, int w, int h) {
        JLabel mylabel = new JLabel(caption );
        mylabel.setBounds(x, y, w, h);
        return (mylabel);
    }
    /**
     * Alignment -1 and 0 both centre the label, 1 right-aligns it; other values keep the default.
     */
    private JLabel MyLabel(String caption, int x, int y, int w, int h, int alignment) {
        JLabel mylabel = new JLabel(caption );
        mylabel.setBounds(x, y, w, h);
        if (alignment == -1)
            mylabel.setHorizontalAlignment(JLabel.CENTER);
        if (alignment == 0)
            mylabel.setHorizontalAlignment(JLabel.CENTER);
        if (alignment == 1)
            mylabel.setHorizontalAlignment(JLabel.RIGHT);
        return (mylabel);
    }
       /**
        * Builds a read-only blue text field used as a value display; alignment -1 is left, 0
        * centre, 1 right.
        */
       private PSJTextField MyXLabel(int x, int y, int w, int h, int alignment) {
        PSJTextField myxlabel = new PSJTextField();
        myxlabel.setForeground(Color.blue.brighter());
        myxlabel.setEditable(false);
        myxlabel.setBounds(x, y, w, h);
        if (alignment == -1)
            myxlabel.setHorizontalAlignment(JTextField.LEFT);
        if (alignment == 0)
            myxlabel.setHorizontalAlignment(JTextField.CENTER);
        if (alignment == 1)
            myxlabel.setHorizontalAlignment(JTextField.RIGHT);
        return (myxlabel);
       }

     /**
      * A blank character means no mnemonic.
      */
     private PSJRadioButton MyRadioButton(String caption, char shortkey, int x, int y, int w, int h) {
         PSJRadioButton myradiobutton = new PSJRadioButton(caption);
         if (shortkey != ' ') {
        	 myradiobutton.setMnemonic(shortkey);
         }
         myradiobutton.setBounds(x, y, w, h);
         return (myradiobutton);
     }
     private PSJCheckBox MyCheckBox(String caption, char shortkey, int x, int y, int w, int h) {
         PSJCheckBox mycheckbox = new PSJCheckBox(caption);
         if (shortkey != ' ') {
        	 mycheckbox.setMnemonic(shortkey);
         }
         mycheckbox.setBounds(x, y, w, h);
         return (mycheckbox);
     }
    /**
     * Builds the address navigation bar (new, save, delete)
     * @return JPanel
     */
    private JPanel formulareNavBar(JPanel panel) {
        final int BWIDTH = 16;
        final int BHEIGHT = 16;
        final int BUTTONS = 3;

        // Panel width is 3 buttons of 16 px = 48 px, and height 24 px, giving a 4 px margin above
        // and below each 16 px button.
        panel.setSize(BUTTONS * BWIDTH, BHEIGHT + 8);
        panel.setLayout(null);

        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JButton source = (JButton) e.getSource();
                int taste =  PSEnvironment.getIntValue(source.getActionCommand());
                switch (taste) {
                    case 0: // New
                    	resetFieldStatus();
                        formulareRestart(true);
                        cmbStoredAddresses.setSelectedIndex(-1);
                    break;
                    case 1: // Save
                    {
                        // The index is read before formulareGetData and addressDataReady, because
                        // reloading the address list can change the combo's selection.
                        int actIndex = cmbStoredAddresses.getSelectedIndex();
                    	DefAddressData dad = formulareGetData();
                        currentCustomerRecord = dad;
                        // A selected entry is overwritten in place at the same index; with no
                        // selection (-1) the form data is appended as a new record and then
                        // located again to select it.
                        if (actIndex > -1) {
                        	// update existing
                        	AddressManager.updateRecord(dad, actIndex);
                        	addressDataReady();
                            cmbStoredAddresses.setSelectedIndex(actIndex);
                            checkSelectedPayer(actIndex);
                        } else {
                        	// add new
                            AddressManager.addRecord(dad);
                            addressDataReady();
                        	cmbStoredAddresses.setSelectedIndex(AddressManager.getAddressIndex(dad));
                        }
                        // Message 52 appears only when bank accounts are not checked, and always
                        // before the general confirmation 44.
                        if (!PSEnvironment.getCheckBankAccounts())
                            Feedback.showMessage(pso.AE, 52);
                        Feedback.showMessage(pso.AE, 44);
                    }
                    break;
                    case 2: // Delete
                        // Delete does nothing without a selection, and asks first; only answer 0
                        // deletes.
                        if (cmbStoredAddresses.getSelectedIndex() > -1) {
                            if (Feedback.showQuestion(getParent(), 18) == 0) {
                            	// The record to delete is looked up from currentCustomerRecord,
                            	// not from the combo index, so it relies on that field matching
                            	// the selected entry.
                            	int indexAll = AddressManager.getAddressIndex(currentCustomerRecord);
                                AddressManager.delRecord(indexAll);
                                addressDataReady();
                                resetFieldStatus();
                                formulareRestart(true);
                                cmbStoredAddresses.setSelectedIndex(-1);
                            }
                        }
                    break;
                    default:
                        if (PSEnvironment.DEBUG)
                            System.out.println("NavButton " + taste + " pressed");
                    break;
                }
                // Focus always returns to OK after any navigation action, including the debug-only
                // default branch.
                cmdOK.requestFocus();
            }
        };
        // Only three of the seven array slots are filled; the action command string is the slot
        // number, which the listener maps back to New (0), Save (1) or Delete (2).
        for (int i = 0; i < 3; i++) {
            formulareNavBarButton[i] = new JButton();
            formulareNavBarButton[i].setMargin(new Insets(0, 0, 0, 0));
            // Buttons sit side by side at x = 0, 16, 32, vertically centred: (24 - 16) / 2 = 4.
            formulareNavBarButton[i].setBounds(i * BWIDTH, (panel.getSize().height - BHEIGHT) / 2, BWIDTH, BHEIGHT);
            // Tooltip keys are offset by two, so buttons 0..2 use NavBar2tt..NavBar4tt.
            formulareNavBarButton[i].setToolTipText(localProperty.getString("NavBar" + (i + 2) + "tt"));
            formulareNavBarButton[i].setActionCommand(String.valueOf(i));
            formulareNavBarButton[i].addActionListener(listener);
            switch (i) {
                case 0:
                    formulareNavBarButton[i].setIcon(new PSImageIcon("images/new.gif"));
                    formulareNavBarButton[i].setDisabledIcon(new PSImageIcon("images/new_dis.gif"));
                    formulareNavBarButton[i].setRolloverIcon(new PSImageIcon("images/new_akt.gif"));
                    formulareNavBarButton[i].setRolloverEnabled(true);
                    break;
                case 1:
                    formulareNavBarButton[i].setIcon(new PSImageIcon("images/save.gif"));
                    formulareNavBarButton[i].setDisabledIcon(new PSImageIcon("images/save_small_dis.gif"));
                    formulareNavBarButton[i].setRolloverIcon(new PSImageIcon("images/save_small_akt.gif"));
                    formulareNavBarButton[i].setRolloverEnabled(true);
                    // Save starts disabled and must be enabled elsewhere once there is something
                    // to save.
                    formulareNavBarButton[i].setEnabled(false);
                    break;
                case 2:
                    formulareNavBarButton[i].setIcon(new PSImageIcon("images/delete.gif"));
                    formulareNavBarButton[i].setDisabledIcon(new PSImageIcon("images/delete_small_dis.gif"));
                    formulareNavBarButton[i].setRolloverIcon(new PSImageIcon("images/delete_small_akt.gif"));
                    formulareNavBarButton[i].setRolloverEnabled(true);
                    break;
            }
            panel.add(formulareNavBarButton[i]);
        }
        return panel;
    }

// Datenabfragen und -speichern

    /** method to read the text field's contents
     * @return DefAddressData
     */
    private DefAddressData formulareGetData() {
		// Every text field is read, so none may be null; the P.O. box locality is copied here even
		// though formulareSetData does not restore it.
		DefAddressData adresse = new DefAddressData();

        adresse.absender.Name = txtAbsender_Name.getText().toString();
        adresse.absender.Strasse = txtAbsender_Strasse.getText().toString();
        adresse.absender.Land = txtAbsender_Land.getText().toString();
        adresse.absender.PLZ = txtAbsender_PLZ.getText().toString();
        adresse.absender.PF = txtAbsender_PF.getText().toString();
        adresse.absender.PFPLZ = txtAbsender_PFPLZ.getText().toString();
        adresse.absender.PFOrt = txtAbsender_PFOrt.getText().toString();
        adresse.absender.Ort = txtAbsender_Ort.getText().toString();
        adresse.absender.KDNR = txtAbsender_KDNR.getText().toString();
        adresse.absender.ERGNR = txtAbsender_ErgNr.getText().toString();
        adresse.absender.KARTENNR = txtAbsender_KartenNr.getText().toString();
        adresse.absender.Telefon = txtAbsender_Telefon.getText().toString();
        adresse.absender.emailAddress = txtAbsender_Email.getText().toString();

        adresse.bank.Geldinstitut = txtAbsender_Geldinstitut.getText().toString();
        adresse.bank.Kontobezeichnung = txtAbsender_Kontobezeichnung.getText().toString();
        adresse.bank.BLZ = txtAbsender_BLZ.getText().toString();
        adresse.bank.Kontonummer = txtAbsender_Kontonummer.getText().toString();
        adresse.bank.iban = txtAbsender_IBAN.getText().toString();
        adresse.bank.bic = txtAbsender_BIC.getText().toString();
        return adresse;
    }

    public void formulareInit() {
        // addressDataReady may rebuild the stored address combo, so the selection is saved first
        // and restored afterwards.
        int storedIndex = cmbStoredAddresses.getSelectedIndex();
    	addressDataReady();
        cmbStoredAddresses.setSelectedIndex(storedIndex);
       	String stored = AddressManager.getStoredDefaults();
       	if (stored.length() > 0) {
    		// Geladene Adressdaten
    		StringTokenizer t = new StringTokenizer(stored, ";");
    		int index;
    		// The stored defaults string is semicolon-separated: sender index, deliverer index,
    		// payer index, payer mode, same-address flag (1 = checked) and an optional payment
    		// type. The first five tokens must be present and numeric, otherwise nextToken or
    		// parseInt throws.
    		index = Integer.parseInt(t.nextToken());
    		// An index at or beyond the item count leaves the current selection untouched, so a
    		// stale stored index from a shorter address book does not throw.
    		if (cmbAbsender.getItemCount() > index)
    			cmbAbsender.setSelectedIndex(index);
    		// The display field is filled from whatever ends up selected, which may be the earlier
    		// selection when the stored index was out of range; null selection yields an empty
    		// field.
    		Object obj = cmbAbsender.getSelectedItem();
    		txtAbs.setText(obj != null ? obj.toString() : "");

    		index = Integer.parseInt(t.nextToken());
    		if (cmbEinlieferer.getItemCount() > index)
    			cmbEinlieferer.setSelectedIndex(index);
    		obj = cmbEinlieferer.getSelectedItem();
    		txtEinl.setText(obj != null ? obj.toString() : "");

    		index = Integer.parseInt(t.nextToken());
    		if (cmbZahlungspflichtiger.getItemCount() > index)
    			cmbZahlungspflichtiger.setSelectedIndex(index);
    		obj = cmbZahlungspflichtiger.getSelectedItem();
    		txtZahler.setText(obj != null ? obj.toString() : "");

    		index = Integer.parseInt(t.nextToken());
    		setZahlungspflichtiger(index, false);

    		index = Integer.parseInt(t.nextToken());
    		abs_gleich.setSelected(index == 1);
    		// The payment type token is optional; when absent the current cash/direct debit choice
    		// is kept. Any value of 1 or more is treated as direct debit, and getIntValue falls
    		// back to 0 (cash) for unreadable text.
    		if (t.hasMoreTokens()) {
        		index = PSEnvironment.getIntValue(t.nextToken(), 0);
    			if (index == 0) {
    				optBar.setSelected(true);
    				PSAuftrag.cbformulare.cb_zahlungsart = 0;
    			} else if (index >= 1) {
    				optLastschrift.setSelected(true);
    				PSAuftrag.cbformulare.cb_zahlungsart = 1;
    			}
    		}
    		// Set before formulareSendData so the sent data is marked as coming from existing
    		// address data.
    		changeAddressData = true;


    		formulareSendData();
       	}
       	// The acceptance point action runs only on the first call, with optUnbegrenz as the event
       	// source, so later calls to formulareInit do not reset the user's acceptance point choice.
       	if (!annahmeInited)
       	{
       		actionPerformedAuswahlAnnahmestelle(new ActionEvent(optUnbegrenz, 0, "ANNAHME_ACTION"));
       		annahmeInited = true;
       	}
    }

    /** get back to initial state on address input form */
    public void formulareRestart(boolean All) {
      // With false nothing is reset.
      if (All) {
        txtAbsender_ErgNr.setStatus(true);
        txtAbsender_Geldinstitut.setText("");
        // When bank accounts are checked, the institution field is filled elsewhere and so is
        // disabled for typing.
        boolean checkBankdata = PSEnvironment.getCheckBankAccounts();
        txtAbsender_Geldinstitut.setEnabled(!checkBankdata);
        txtAbsender_Geldinstitut.setStatus(checkBankdata);
        txtAbsender_Kontobezeichnung.setText("");
        txtAbsender_Name.setText("");
        txtAbsender_Strasse.setText("");
        txtAbsender_Land.setText(JPs98.localProperty.getString("txtAbsenderLandinit"));
        txtAbsender_PLZ.setText("");
        // Postcode accepts 3 to 5 digits only.
        txtAbsender_PLZ.setMinCharacters(3);
        txtAbsender_PLZ.setMaxCharacters(5);
        txtAbsender_PLZ.updateTextFilter("0123456789");
        txtAbsender_PF.setText("");
        txtAbsender_PFPLZ.setText("");
        txtAbsender_PFOrt.setText("");
        txtAbsender_Ort.setText("");
        txtAbsender_KDNR.setText("");
        txtAbsender_ErgNr.setText("");
        txtAbsender_KartenNr.setText("");
        txtAbsender_Telefon.setText("");
        txtAbsender_IBAN.setText("");
        txtAbsender_BIC.setText("");
        txtAbsender_BLZ.setText("");
        txtAbsender_Kontonummer.setText("");
        txtAbsender_Email.setText("");
        txtAbsender_IBAN.setEnabled(true);
        txtAbsender_BIC.setEnabled(true);
        btnSearchBic.setEnabled(true);
        newAbs = false;
        newEinl = false;
     }
    }

    /** copy address data to current display
     * @param adresse
     */
    private void formulareSetData(DefAddressData adresse) {
        txtAbsender_Name.setText(adresse.absender.Name);
        txtAbsender_Strasse.setText(adresse.absender.Strasse);
        txtAbsender_Land.setText(adresse.absender.Land);
        txtAbsender_PLZ.setText(adresse.absender.PLZ);
        txtAbsender_PF.setText(adresse.absender.PF);
        txtAbsender_PFPLZ.setText(adresse.absender.PFPLZ);
        txtAbsender_Ort.setText(adresse.absender.Ort);
        txtAbsender_KDNR.setText(adresse.absender.KDNR);
        txtAbsender_ErgNr.setText(adresse.absender.ERGNR);
        txtAbsender_KartenNr.setText(adresse.absender.KARTENNR);
        txtAbsender_Telefon.setText(adresse.absender.Telefon);

        txtAbsender_Geldinstitut.setText(adresse.bank.Geldinstitut);
        txtAbsender_Kontobezeichnung.setText(adresse.bank.Kontobezeichnung);
        txtAbsender_BLZ.setText(adresse.bank.BLZ);
        txtAbsender_Kontonummer.setText(adresse.bank.Kontonummer);
        txtAbsender_IBAN.setText(adresse.bank.iban);
        txtAbsender_BIC.setText(adresse.bank.bic);

        abs_gleich.setSelected(adresse.cbformulare.cb_abs_einl);

        // Payment types outside 0..2 and payers outside 0..1 leave the current setting unchanged,
        // but the raw payment type is still sent with message 38.
        if (adresse.cbformulare.cb_zahlungsart == 0)
            setZahlungsweise(0, false);
        if (adresse.cbformulare.cb_zahlungsart == 1)
            setZahlungsweise(1, false);
        if (adresse.cbformulare.cb_zahlungsart == 2)
            setZahlungsweise(2, false);

        if (adresse.cbformulare.cb_zahlungspflichtiger == 0)
            setZahlungspflichtiger(0, false);
        if (adresse.cbformulare.cb_zahlungspflichtiger == 1)
            setZahlungspflichtiger(1, false);

        PSO.cc.SendMessage(38, String.valueOf(adresse.cbformulare.cb_zahlungsart));

        // The order is passed on only after the form reflects the record.
        PSAuftrag.setAdresse(adresse);
    }
}
