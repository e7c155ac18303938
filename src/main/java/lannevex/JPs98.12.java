package lannevex;
import com.standbysoft.component.date.swing.JDateField;
import com.standbysoft.component.date.swing.JDatePicker;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import lannevex.base.PSJCheckBox;
import lannevex.base.PSJRadioButton;
import lannevex.base.PSJTable;
import lannevex.base.PamDialog;
import lannevex.base.TextUnderline;
import lannevex.datamodels.TableAnnahme;
import lannevex.textfield.BorderJTextField;
import lannevex.textfield.PSJTextField;

public class JPs98 extends PamDialog implements PSOConstants {

    private JButton																cmdOK;

    private javax.swing.JTabbedPane												orderCards;

    private javax.swing.JLabel					jLabelAngebot;

    private javax.swing.JPanel													jPanelAuftrag;
    private javax.swing.JPanel													jPanelStueckdaten;
    private JLabel																jLabelEinzelgewicht;
    private JLabel																jLabelAnzahlVE;
    private JLabel																jLabelEntgeltProTDM;
    private JLabel																jLabelInTarifzone;
    private javax.swing.JLabel jLabelAuftragsbezeichnung;

    private PSJTextField														txtGewicht;
    private PSJTextField														txtToleranz;
    private PSJTextField														txtAbrunden;
    public PSJTextField															txtBezeichnung;
    public PSJTextField															txtAnzahlVE;
    public PSJRadioButton[]														optPostwurfAn				= new PSJRadioButton[5];
    public PSJRadioButton[]														optWaehrung					= new PSJRadioButton[2];

    public PSJTextField lblEinzelEntgelt[]			= new PSJTextField[3];

    private javax.swing.JButton													btnCalcWeight;

    private PSJRadioButton														optToleranz;
    private PSJRadioButton														optAbrunden;
    private javax.swing.JLabel									lblAbrunden;

    private javax.swing.JLabel	lbl_A;

    private javax.swing.JLabel	lbl_B;

    private javax.swing.JLabel	lbl_C;

    private javax.swing.JLabel													lblMwstAdd;

    private PSJCheckBox															chkRoundZBN;
    private PSJCheckBox															chkFullZBNSelection;
    private JDatePicker															zustellDatePicker;
    private JDateField															zustellTimePicker;
    private PSJRadioButton														optZbnPackaging;
    private PSJRadioButton														optZspPackaging;
    private javax.swing.JButton[]												formulareNavBarButton		= new javax.swing.JButton[7];
    public BorderJTextField														txtAbsender_Name;
    public BorderJTextField														txtAbsender_Strasse;
    public BorderJTextField														txtAbsender_Land;
    public BorderJTextField														txtAbsender_PLZ;
    public BorderJTextField														txtAbsender_Ort;
    public BorderJTextField														txtAbsender_PF;
    public BorderJTextField														txtAbsender_PFPLZ;
    public BorderJTextField														txtAbsender_PFOrt;
    public BorderJTextField														txtAbsender_Telefon;
    public BorderJTextField														txtAbsender_KDNR;
    public BorderJTextField														txtAbsender_ErgNr;
    public BorderJTextField														txtAbsender_KartenNr;
    public BorderJTextField														txtAbsender_Geldinstitut;
    public BorderJTextField														txtAbsender_BLZ;
    public BorderJTextField														txtAbsender_Kontonummer;
    public BorderJTextField														txtAbsender_BIC;
    public BorderJTextField														txtAbsender_IBAN;
    public BorderJTextField														txtAbsender_Kontobezeichnung;
    public javax.swing.JCheckBox												chkAZahlungspflichtiger;
    public javax.swing.JCheckBox												chkEZahlungspflichtiger;
    public PSJRadioButton														optBar;
    public PSJRadioButton														optScheck;
    public PSJRadioButton														optLastschrift;
    public PSJCheckBox															abs_gleich;
    private JPanel																jPanelFormulare;
    private JLabel																jLabelAbsender;
    private JLabel																jLabelAbsStrasse;
    private JLabel																jLabelAbsLand;
    private JLabel																jLabelAbsSPLZ;
    private JLabel																jLabelAbsPostfach;
    private JLabel																jLabelAbsPPLZ;
    private javax.swing.JLabel									jLabelAbsOrt;
    private JLabel																jLabelAbsKdNr;
    private JLabel																jLabelAbsTelefon;
    private TextUnderline														tulZahlungsweise;
    private javax.swing.JLabel									jLabelGeldinstitut;
    private javax.swing.JLabel									jLabelBankleitzahl;
    private javax.swing.JLabel									jLabelKontonummer;
    private javax.swing.JLabel									jLabelMissingCardData;
    private javax.swing.JLabel									lblStoredAddresses;
    private javax.swing.JLabel									lblAbsender;
    private javax.swing.JLabel									lblEinlieferer;
    private javax.swing.JLabel									lblZahlungspflichtiger;
    private javax.swing.JPanel													panelStammdaten;
    private javax.swing.JPanel													panelEinlieferung;
    private javax.swing.JButton													cmdSetAsDefault;
    private javax.swing.JButton													cmdResetDefault;

    private PSJTable							table_annahme;

    private PSJRadioButton														optUnbegrenz;
    private PSJRadioButton														optOhne;
    private PSJRadioButton														optAbholung;
    private JPanel																jPanelAnnahmeAuswahl;
    private javax.swing.JPanel													jPanelInfoAnnahme;
    public javax.swing.JLabel													lblAnnahme;
    public TableAnnahme TAnnahme                                       = new TableAnnahme();
    private JPanel																jPanelAnnahmeSuche;
    private javax.swing.JLabel									jLabelAnnahmeEinlieferungsgewicht;

    private javax.swing.JLabel									jLabelAnnahmeStueckzahl;

    private javax.swing.JTextArea												txtHinweisDepot;
    private javax.swing.JTextPane												txtHinweisAnnahme;

    private JPanel																panelAddress;
    private JPanel																datePanel;
    private javax.swing.JLabel									lblAbholStrasse;
    private javax.swing.JLabel									lblAbholOrt;
    private javax.swing.JLabel									lblAbholPLZ;
    private javax.swing.JLabel									lblAbholHNr;
    private javax.swing.JLabel									lblAbholTermin;
    private javax.swing.JLabel									lblAbholZeit;
    private javax.swing.JLabel									lblAbholCountry;
    private JDatePicker 				datePicker;
    private JDateField 					timePicker;

    private static ResourceBundle localProperty;

    /**
     * Applies the texts of the current user language to every caption, tooltip, mnemonic and
     * header of the dialog. Every key read here must exist in the bundle, or getString throws a
     * MissingResourceException and the dialog is left half translated. Each mnemonic key must hold
     * at least one character, because charAt(0) throws on an empty string. The method can be
     * called again after a language switch; the steps below are written so that a second call
     * replaces texts instead of stacking them.
     */
    public void setLanguage() {
  		String[] header = null;
        // The bundle is held in a static field, so every JPs98 instance shares the bundle of the
        // last call. Reloading it here makes the user's current language take effect even if
        // another instance loaded a different one earlier.
        localProperty = ResourceBundle.getBundle("properties.JPs98",
				PSUser.getLanguage());

		setTitle(localProperty.getString("Title"));
        // Tab titles are set by position, and the key names do not follow that position: index 3
        // reads "Tab6" and index 4 reads "Tab4". Reordering or inserting tabs requires adjusting
        // these indices, and the pane needs at least five tabs or setTitleAt throws.
        orderCards.setTitleAt(0,localProperty.getString("Tab1"));
        orderCards.setTitleAt(1,localProperty.getString("Tab2"));
        orderCards.setTitleAt(2,localProperty.getString("Tab3"));
        orderCards.setTitleAt(3,localProperty.getString("Tab6"));
        orderCards.setTitleAt(4,localProperty.getString("Tab4"));

        jLabelAngebot.setText(localProperty.getString("auftragLabel1"));
        jPanelAuftrag.setBorder(new TitledBorder(localProperty.getString("auftragPanel0")));
        // Only entries 0 to 3 are labelled here. Entry 4 gets its texts only for EA users further
        // below, so for other users it keeps whatever text it had before.
        for (int i = 0; i <= 3; i++) {
			// For entry 1 the key gets a "P" suffix when the daily-mail-plus product is available.
			// Both variants, "optPostwurfAn1" and "optPostwurfAn1P", must therefore exist in the
			// bundle.
			String resKey = "optPostwurfAn" + i + ((i == 1 && PSEnvironment.isDailyMailPlusProductAvailable()) ? "P" : "");
			optPostwurfAn[i].setText(localProperty.getString(resKey));
    		optPostwurfAn[i].setMnemonic(localProperty.getString("optPostwurfAnKey" + i).charAt(0));
			optPostwurfAn[i].setToolTipText(localProperty.getString("optPostwurfAntt" + i));
        }
        jPanelStueckdaten.setBorder(new TitledBorder(localProperty.getString("auftragPanel1")));
        jLabelEinzelgewicht.setText(localProperty.getString("auftragLabel2"));
        jLabelAnzahlVE.setText(localProperty.getString("auftragLabel3"));
        jLabelEntgeltProTDM.setText(localProperty.getString("auftragLabel4"));
        jLabelInTarifzone.setText(localProperty.getString("auftragLabel6"));
		for (int i = 0; i < 2; i++) {
		  optWaehrung[i].setText(localProperty.getString("optWaehrung"+i));
    	  optWaehrung[i].setMnemonic(localProperty.getString("optWaehrungKey"+i).charAt(0));
	    }
    	lblAbrunden.setText(localProperty.getString("auftragLabel7"));
        lbl_A.setText(localProperty.getString("auftragLabel8"));
        lbl_B.setText(localProperty.getString("auftragLabel9"));
        lbl_C.setText(localProperty.getString("auftragLabel10"));
		// The label is built from two bundle texts around the current VAT value. With
		// getMwstValue() at 19, the result is the "lblMwstAdd" text, then " 19% ", then the
		// "lblMwSt" text.
		lblMwstAdd.setText(localProperty.getString("lblMwstAdd") + " "
				+ PSEnvironment.getMwstValue() + "% "
				+ localProperty.getString("lblMwSt"));
		optToleranz.setText(localProperty.getString("optToleranz0"));
    	optToleranz.setMnemonic(localProperty.getString("optToleranzKey0").charAt(0));
    	optAbrunden.setText(localProperty.getString("optToleranz1"));
    	optAbrunden.setMnemonic(localProperty.getString("optToleranzKey1").charAt(0));
    	chkRoundZBN.setText(localProperty.getString("chkRoundZBN"));
    	chkFullZBNSelection.setText(localProperty.getString("chkFullZBNSelection"));
        optZbnPackaging.setText(localProperty.getString("optZbnPackaging"));
        optZspPackaging.setText(localProperty.getString("optZspPackaging"));
        jLabelAuftragsbezeichnung.setText(localProperty.getString("auftragLabel11"));
        // This overwrites the order designation with the default text from the bundle, so calling
        // setLanguage after the user has typed a designation replaces that input.
        txtBezeichnung.setText(localProperty.getString("txtBezeichnung"));
        txtBezeichnung.setToolTipText(localProperty.getString("txtBezeichnungtt"));
        // The tooltip keys are numbered from 1, so array slot i uses key suffix i+1.
        for (int i = 0; i < 3; i++) {
            lblEinzelEntgelt[i].setToolTipText(localProperty.getString("lblEinzelEntgelttt" + (i+1)));
        }
        txtGewicht.setToolTipText(localProperty.getString("txtGewichttt1_2008"));
        spnEinzelgewicht.setToolTipText(localProperty.getString("bGewichttt"));
        txtAnzahlVE.setToolTipText(localProperty.getString("txtAnzahlVEtt1"));
        spnAnzahlVE.setToolTipText(localProperty.getString("bAnzahltt"));
    	txtToleranz.setToolTipText(localProperty.getString("txtToleranztt"));
        spnToleranz.setToolTipText(localProperty.getString("bToleranztt"));
        txtAbrunden.setToolTipText(localProperty.getString("txtAbrundentt"));
        spnAbrunden.setToolTipText(localProperty.getString("bAbrundentt"));
        // The weight calculation button gets an empty tooltip regardless of language.
        btnCalcWeight.setToolTipText("");
	    // Array slot 4 reads keys ending in 5, so the key numbers here are one above the array
	    // index.
	    if (PSUser.isEAUser()) {
		  optPostwurfAn[4].setText(localProperty.getString("optPostwurfAn5"));
		  optPostwurfAn[4].setToolTipText(localProperty.getString("optPostwurfAntt5"));
		  optPostwurfAn[4].setMnemonic(localProperty.getString("optPostwurfAnKey5").charAt(0));
	    }

	    lblFragmentation.setText(localProperty.getString("lblFragmentation"));
	    cmbAbFragmentation.setToolTipText(localProperty.getString("txtFragmentationTT"));
	    
        jPanelFormulare.setBorder(new TitledBorder(localProperty.getString("formularePanel0")));
        jLabelAbsender.setText(localProperty.getString("formulareLabel1"));
        jLabelAbsStrasse.setText(localProperty.getString("formulareLabel3"));
        jLabelAbsLand.setText(localProperty.getString("formulareLabel4"));
        jLabelAbsSPLZ.setText(localProperty.getString("formulareLabel5"));
        jLabelAbsPostfach.setText(localProperty.getString("formulareLabel6"));
        jLabelAbsOrt.setText(localProperty.getString("formulareLabel8"));
        jLabelAbsPPLZ.setText(localProperty.getString("formulareLabel7"));
        jLabelMail.setText(localProperty.getString("formulareLabel20"));
        jLabelAbsKdNr.setText(localProperty.getString("formulareLabel9"));
        jLabelAbsTelefon.setText(localProperty.getString("formulareLabel10"));
        lblStoredAddresses.setText(localProperty.getString("lblStoredAddresses"));
        panelStammdaten.setBorder(new TitledBorder(localProperty.getString("formularePanel0")));
        panelEinlieferung.setBorder(new TitledBorder(localProperty.getString("formularePanel1")));
        jLabelMissingCardData.setText(localProperty.getString("lblMissingCardData"));
        
        lblAbsender.setText(localProperty.getString("roleAbsender"));
        // Both payer checkboxes share one caption key but use separate tooltip keys.
        chkAZahlungspflichtiger.setText(localProperty.getString("optZahlungspflichtiger"));
        lblEinlieferer.setText(localProperty.getString("roleEinlieferer"));
        chkEZahlungspflichtiger.setText(localProperty.getString("optZahlungspflichtiger"));
        lblZahlungspflichtiger.setText(localProperty.getString("roleZahlungspflichtiger"));
        abs_gleich.setText(localProperty.getString("absgleichText"));
        txtAbsender_Name.setToolTipText(localProperty.getString("txtAbsenderNamett"));
        txtAbsender_Strasse.setToolTipText(localProperty.getString("txtAbsenderStrassett"));
        txtAbsender_Land.setToolTipText(localProperty.getString("txtAbsenderLandtt"));
        txtAbsender_PLZ.setToolTipText(localProperty.getString("txtAbsenderPLZtt"));
        txtAbsender_PF.setToolTipText(localProperty.getString("txtAbsenderPFtt"));
        txtAbsender_PFPLZ.setToolTipText(localProperty.getString("txtAbsenderPFPLZtt"));
        txtAbsender_Ort.setToolTipText(localProperty.getString("txtAbsenderOrttt"));
        // The post-box city uses the same tooltip key as the street address city.
        txtAbsender_PFOrt.setToolTipText(localProperty.getString("txtAbsenderOrttt"));
        txtAbsender_KDNR.setToolTipText(localProperty.getString("txtAbsenderKDNRtt"));
        txtAbsender_Telefon.setToolTipText(localProperty.getString("txtAbsenderTelefontt"));
        txtAbsender_ErgNr.setToolTipText(localProperty.getString("txtAbsenderERGNRtt"));
        txtAbsender_KartenNr.setToolTipText(localProperty.getString("txtAbsenderKARTENNRtt"));
        chkAZahlungspflichtiger.setToolTipText(localProperty.getString("optAZahlungspflichtigertt"));
        chkEZahlungspflichtiger.setToolTipText(localProperty.getString("optEZahlungspflichtigertt"));
        abs_gleich.setToolTipText(localProperty.getString("absgleichtt"));
        labelAbsPFOrt.setText(localProperty.getString("labelAbsPFOrt"));

        jLabelAbsTelefon.setText(localProperty.getString("formulareLabel10"));
        tulZahlungsweise.setText(localProperty.getString("formulareTul0"));
        jLabelGeldinstitut.setText(localProperty.getString("formulareLabel11"));
        jLabelBankleitzahl.setText(localProperty.getString("formulareLabel13"));
        jLabelKontonummer.setText(localProperty.getString("formulareLabel14"));
        abs_gleich.setText(localProperty.getString("absgleichText"));
        abs_gleich.setMnemonic(localProperty.getString("absgleichKey").charAt(0));
        abs_gleich.setToolTipText(localProperty.getString("absgleichtt"));
        txtAbsender_Geldinstitut.setToolTipText(localProperty.getString("txtAbsenderGeldinstituttt"));
        txtAbsender_Kontobezeichnung.setToolTipText(localProperty.getString("txtAbsender_Kontobezeichnungtt"));
    	txtAbsender_BLZ.setToolTipText(localProperty.getString("txtAbsender_BLZtt"));
        txtAbsender_Kontonummer.setToolTipText(localProperty.getString("txtAbsender_Kontonummertt"));
        txtAbsender_BIC.setToolTipText(localProperty.getString("txtAbsender_BICtt"));
        txtAbsender_IBAN.setToolTipText(localProperty.getString("txtAbsender_IBANtt"));
        btnSearchBic.setToolTipText(localProperty.getString("btnSearchBicTT"));
        optBar.setText(localProperty.getString("optBarText"));
        optBar.setMnemonic(localProperty.getString("optBarKey").charAt(0));
    	optBar.setToolTipText(localProperty.getString("optBartt"));
        optScheck.setText(localProperty.getString("optScheckText"));
        optScheck.setMnemonic(localProperty.getString("optScheckKey").charAt(0));
        optScheck.setToolTipText(localProperty.getString("optSchecktt"));
        optLastschrift.setText(localProperty.getString("optLastschriftText"));
        optLastschrift.setMnemonic(localProperty.getString("optLastschriftKey").charAt(0));
        optLastschrift.setToolTipText(localProperty.getString("optLastschrifttt"));
        cmdSetAsDefault.setText(localProperty.getString("cmdSetAsDefault"));
        cmdResetDefault.setText(localProperty.getString("cmdResetDefault"));
        btnSelAddress.setText(localProperty.getString("btnSelAddress"));
	    // formulareNavBarButton is always created with length 7, so this condition always holds.
	    // Only the first three buttons get a tooltip, and those three elements must already exist
	    // or the calls throw a NullPointerException.
	    if (formulareNavBarButton.length > 0) {
	      formulareNavBarButton[0].setToolTipText(localProperty.getString("NavBar2tt"));
	      formulareNavBarButton[1].setToolTipText(localProperty.getString("NavBar3tt"));
	      formulareNavBarButton[2].setToolTipText(localProperty.getString("NavBar4tt"));
        }

        // The header is handed to the table model and also written straight into the existing
        // columns. Columns that are already built keep their old header values, so updating only
        // the model would not retranslate a visible table.
        header = new String[] {localProperty.getString("TableAnnahme.Header.Col1"),
			                       localProperty.getString("TableAnnahme.Header.Col2"),
			                       localProperty.getString("TableAnnahme.Header.Col3")};
        TAnnahme.setHeader(header);
        // The table needs at least three columns at this point, otherwise getColumn throws.
        table_annahme.getTableHeader().getColumnModel().getColumn(0).setHeaderValue(header[0]);
        table_annahme.getTableHeader().getColumnModel().getColumn(1).setHeaderValue(header[1]);
        table_annahme.getTableHeader().getColumnModel().getColumn(2).setHeaderValue(header[2]);

        // The border is reset to a plain empty border before it is wrapped. The compound border
        // below takes getBorder() as its inner part, so without this reset every further call
        // would nest one more titled border around the last one.
        jPanelAnnahmeAuswahl.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        // The titled border is the outer part and the empty 10-pixel border the inner part, which
        // keeps the titled frame away from the panel contents. The order of these two lines
        // matters: swapping them wraps the previous border instead of the fresh empty one.
        jPanelAnnahmeAuswahl.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(localProperty.getString("annahmePanel0")),jPanelAnnahmeAuswahl.getBorder()));
        optUnbegrenz.setText(localProperty.getString("optUnbegrenzText"));
        optUnbegrenz.setMnemonic(localProperty.getString("optUnbegrenzKey").charAt(0));
        optOhne.setText(localProperty.getString("optOhneText"));
        optOhne.setMnemonic(localProperty.getString("optOhneKey").charAt(0));
        optAbholung.setText(localProperty.getString("optAbholung"));
 
        // Same reset-then-wrap order as for the selection panel, so repeated calls do not nest
        // titles.
        jPanelInfoAnnahme.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        jPanelInfoAnnahme.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(localProperty.getString("annahmePanel1")),jPanelInfoAnnahme.getBorder()));
        jLabelAnnahmeEinlieferungsgewicht.setText(localProperty.getString("jLabelAnnahmeEinlieferungsgewicht"));
        jLabelAnnahmeStueckzahl.setText(localProperty.getString("jLabelAnnahmeStueckzahl"));

        // Same reset-then-wrap order as for the selection panel, so repeated calls do not nest
        // titles.
        jPanelAnnahmeSuche.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        jPanelAnnahmeSuche.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(localProperty.getString("annahmePanel2")),jPanelAnnahmeSuche.getBorder()));
        lblAnnahme.setText(localProperty.getString("lblAnnahme1"));
        txtHinweisAnnahme.setText(localProperty.getString("lblAnnahmeInfo"));
        txtHinweisDepot.setText(localProperty.getString("jtxtHinweisDepot"));

        panelAddress.setBorder(new TitledBorder(localProperty.getString("panelHandingOver")));
        lblStammdatenAdresse.setText(localProperty.getString("lblStammdatenAdresse"));
        lblAbholHinweis.setText(localProperty.getString("lblAbholHinweis"));
        lblAbholStrasse.setText(localProperty.getString("lblAddress"));
        lblAbholHNr.setText(localProperty.getString("lblHouseNr"));
        // The pickup postcode label reuses the first column header text of the acceptance table,
        // so changing that bundle entry changes both places.
        lblAbholPLZ.setText(localProperty.getString("TableAnnahme.Header.Col1"));
        // The pickup city and country labels reuse the sender form keys, so the two forms always
        // show the same captions.
        lblAbholOrt.setText(localProperty.getString("formulareLabel8"));
        lblAbholCountry.setText(localProperty.getString("formulareLabel4"));
        lblAbholTermin.setText(localProperty.getString("lblDate"));
        lblAbholZeit.setText(localProperty.getString("lblTime"));

        datePanel.setBorder(new TitledBorder(localProperty.getString("panelAppointment")));
        datePicker.setEmptySelectionText(localProperty.getString("DatePickerNull"));
        timePicker.setEmptySelectionText(localProperty.getString("TimePickerNull"));
        datePickerStorageEnd.setEmptySelectionText(localProperty.getString("DatePickerNull"));
        // The shared country model from PSEnvironment is assigned every time. The selection is
        // then reset to the entry found for "Deutschland", so calling this again discards a
        // country the user had chosen.
        cmbAbholCountry.setModel(PSEnvironment.countriesComboModel);
        cmbAbholCountry.setSelectedIndex(findCountryIndex("Deutschland"));

        
        chkEinlagerung.setText(localProperty.getString("chkEinlagerung"));
        lblStorageEndDate.setText(localProperty.getString("lblDeliveryWeek"));
        lblZustellTInfo.setText(localProperty.getString("lblZustellTInfo"));

        // The border is assumed to be a TitledBorder; any other border type makes this cast throw
        // a ClassCastException. Its title is changed in place, so the panel keeps its border
        // object and only the text changes.
        TitledBorder tb = (TitledBorder)panelAMState.getBorder();
        tb.setTitle(localProperty.getString("panelAMState"));
        // The status text is looked up with the numeric AM_State value as a key suffix. Every
        // state value that can occur needs an "AM_STATUS_<n>" key, or getString throws.
        lblAMStatus.setText(localProperty.getString("lblAMStatus") + " " +
            localProperty.getString("AM_STATUS_" + AM_State));
        
        // The AM number is appended only when isValidAM_ID() holds; otherwise the label shows just
        // the caption.
        lblAM_ID.setText(localProperty.getString("lblAMNumber") +
            (isValidAM_ID() ? " " + AM_ID : ""));
        
        btnSendToAM.setText(localProperty.getString("btnSendToAM"));
        btnCancelAM.setText(localProperty.getString("btnCancelAM"));
        
        // Same in-place title change as for the status panel; the border must already be a
        // TitledBorder.
        tb = (TitledBorder) jPanelAM.getBorder();
        tb.setTitle(localProperty.getString("amPanel0"));

        zustellDatePicker.setEmptySelectionText(localProperty.getString("DatePickerNull"));
        zustellTimePicker.setEmptySelectionText(localProperty.getString("TimePickerNull"));
        // The locale is set first, and then the date format is fixed to day.month.year for every
        // language, so the displayed order does not follow the user's locale.
        datePicker.setLocale(PSUser.getLanguage());
        datePicker.setDateFormat(new SimpleDateFormat("dd.MM.yyyy"));
        zustellDatePicker.setLocale(PSUser.getLanguage());
        zustellDatePicker.setDateFormat(new SimpleDateFormat("dd.MM.yyyy"));
        datePickerStorageEnd.setLocale(PSUser.getLanguage());
        datePickerStorageEnd.setDateFormat(new SimpleDateFormat("dd.MM.yyyy"));

        chkAcceptAGB.setText(localProperty.getString("chkAcceptAM"));
        chkAcceptAGB.setToolTipText(localProperty.getString("chkAcceptAMtt"));					
        lblCreateAMInfo.setText(localProperty.getString("lblCreateAMInfo"));
        lblReadAGB.setText(localProperty.getString("lblReadAGB"));
        chkAcceptZustellT.setText(localProperty.getString("chkAcceptZustellT"));
			
		lblAMInfo.setText(localProperty.getString("txtAMInfo"));
		panelAMNote.setBorder(new TitledBorder(localProperty.getString("amMandatoryTitle")));
		lblAMMandatory.setText(localProperty.getString("lblAMMandatory"));
			
		// The sales texts and release/cancel buttons are labelled only for GPWS clients; for other
		// clients they keep their previous texts.
		if (PSEnvironment.isGpwsClient()) {
			lblAMInfoSales.setText(localProperty.getString("txtAMInfoSales"));
			btnRequestJobRelease.setText(localProperty.getString("btnRequestJobRelease"));
			btnRequestJobCancel.setText(localProperty.getString("btnRequestJobCancel"));
        }

        jPanelInformation.setBorder(new TitledBorder(localProperty.getString("informationPanel0")));
		// The product caption key is always "informationLabel1a" here.
		String baseProductLabel = "informationLabel1a";
        jLabelAnzeigeoption.setText(localProperty.getString(baseProductLabel));
        i_versand.setToolTipText(localProperty.getString("iversandtt"));
        i_versand.setText(localProperty.getString("iversand1"));
        jLabelInfoEinzelgewicht.setText(localProperty.getString("informationLabel2"));
        i_einzelgewicht.setToolTipText(localProperty.getString("i_einzelgewichttt"));
        jLabelInfoEinzelentgelt.setText(localProperty.getString("informationLabel3"));
        jLabelInfoRundungswerte.setText(localProperty.getString("informationLabel4"));
        jLabelInfoGesamt.setText(localProperty.getString("informationLabel5"));
        i_einzelentgeltG.setToolTipText(localProperty.getString("i_einzelentgeltGtt"));
        i_rundungG.setToolTipText(localProperty.getString("i_rundungGtt"));
        jLabelInfoTZA.setText(localProperty.getString("informationLabel6"));
        i_einzelentgeltA.setToolTipText(localProperty.getString("i_einzelentgeltAtt"));
        i_rundungA.setToolTipText(localProperty.getString("i_rundungAtt"));
        jLabelInfoTZB.setText(localProperty.getString("informationLabel7"));
        i_einzelentgeltB.setToolTipText(localProperty.getString("i_einzelentgeltBtt"));
        i_rundungB.setToolTipText(localProperty.getString("i_rundungBtt"));
        jLabelInfoTZC.setText(localProperty.getString("informationLabel8"));
        i_einzelentgeltC.setToolTipText(localProperty.getString("i_einzelentgeltCtt"));
        i_rundungC.setToolTipText(localProperty.getString("i_rundungCtt"));
        jLabelInfoStueckzahl.setText(localProperty.getString("informationLabel9"));
        i_stuckzahlG.setToolTipText(localProperty.getString("i_stuckzahlGtt"));
        i_stuckzahlA.setToolTipText(localProperty.getString("i_stuckzahlAtt"));
        i_stuckzahlAP.setToolTipText(localProperty.getString("i_stuckzahlAPtt"));
        i_stuckzahlB.setToolTipText(localProperty.getString("i_stuckzahlBtt"));
        i_stuckzahlBP.setToolTipText(localProperty.getString("i_stuckzahlBPtt"));
        i_stuckzahlC.setToolTipText(localProperty.getString("i_stuckzahlCtt"));
        i_stuckzahlCP.setToolTipText(localProperty.getString("i_stuckzahlCPtt"));
        lblDynamic.setText(localProperty.getString("lblDynamic1"));
        i_gesamtentgeltG.setToolTipText(localProperty.getString("i_gesamtentgeltGtt"));
        i_gesamtentgeltA.setToolTipText(localProperty.getString("i_gesamtentgeltAtt"));
        i_gesamtentgeltAP.setToolTipText(localProperty.getString("i_gesamtentgeltAPtt"));
        i_gesamtentgeltB.setToolTipText(localProperty.getString("i_gesamtentgeltBtt"));
        i_gesamtentgeltBP.setToolTipText(localProperty.getString("i_gesamtentgeltBPtt"));
        i_gesamtentgeltC.setToolTipText(localProperty.getString("i_gesamtentgeltCtt"));
        i_gesamtentgeltCP.setToolTipText(localProperty.getString("i_gesamtentgeltCPtt"));
        lblWeVe1.setText(localProperty.getString("lblWeVe1a"));
        lblWeVe2.setText(localProperty.getString("lblWeVe2a"));
        i_werbeG.setToolTipText(localProperty.getString("i_werbeGtt1"));
        i_werbeGP.setToolTipText(localProperty.getString("i_werbeGPtt1"));
        i_werbeA.setToolTipText(localProperty.getString("i_werbeAtt"));
        i_werbeAP.setToolTipText(localProperty.getString("i_werbeAPtt"));
        i_werbeB.setToolTipText(localProperty.getString("i_werbeBtt"));
        i_werbeBP.setToolTipText(localProperty.getString("i_werbeBPtt"));
        i_werbeC.setToolTipText(localProperty.getString("i_werbeCtt"));
        i_werbeCP.setToolTipText(localProperty.getString("i_werbeCPtt"));
        jLabelInfoAnnahmestelle.setText(localProperty.getString("informationLabel10"));
        i_annahmestelle.setToolTipText(localProperty.getString("i_annahmestellett"));
        i_annahmestelle.setText(localProperty.getString("i_annahmestelleText"));
        jLabelInfoAnzahlVS.setText(localProperty.getString("informationLabel11"));
        i_verteilstellen.setToolTipText(localProperty.getString("i_verteilstellentt"));
        jLabelInfoStueckVE.setText(localProperty.getString("informationLabel12"));
        i_verpackung.setToolTipText(localProperty.getString("i_verpackungtt"));
        jLabelInfoAnzGebinde.setText(localProperty.getString("informationLabel13"));
        i_gebinde.setToolTipText(localProperty.getString("i_gebindett"));
        jLabelInfoAufzahlung.setText(localProperty.getString("informationLabel16"));
        i_aufzahlung.setToolTipText(localProperty.getString("i_aufzahlungtt"));
        // Here the VAT value comes directly before the bundle text with no separator. With a value
        // of 19, the label is "19" followed by the "lblDynamic2" text, so any spacing has to be
        // part of that text.
        jLabelInfoMwSt.setText(PSEnvironment.getMwstValue() + localProperty.getString("lblDynamic2"));
        i_mwst.setToolTipText(localProperty.getString("i_gesamtmwstGtt"));
        jLabelInfoBrutto.setText(localProperty.getString("lblDynamic3"));
        i_bruttoentgelt.setToolTipText(localProperty.getString("i_gesamtbruttoGtt"));

        jPanelInfoAnzeigeoptionen.setBorder(new TitledBorder(localProperty.getString("informationPanel1")));
        jLabelInfoGesamtentgeltIn.setText(localProperty.getString("informationLabel14"));
        optDM.setText(localProperty.getString("optDMText"));
        optDM.setMnemonic(localProperty.getString("optDMKey").charAt(0));
        optEuro.setText(localProperty.getString("optEuroText"));
        optEuro.setMnemonic(localProperty.getString("optEuroKey").charAt(0));
        jLabelGesamtentgeltAls.setText(localProperty.getString("informationLabel15"));
        optNetto.setText(localProperty.getString("optNettoText"));
        optNetto.setMnemonic(localProperty.getString("optNettoKey").charAt(0));
        optMWSt.setText(localProperty.getString("optMWStText"));
        optMWSt.setMnemonic(localProperty.getString("optMWStKey").charAt(0));
        optBrutto.setText(localProperty.getString("optBruttoText"));
        optBrutto.setMnemonic(localProperty.getString("optBruttoKey").charAt(0));

        cmdOK.setText(localProperty.getString("cmdOK"));

    }

}
