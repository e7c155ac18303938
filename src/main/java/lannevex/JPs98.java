package lannevex;
import com.standbysoft.component.date.swing.JDateField;
import com.standbysoft.component.date.swing.JDatePicker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.NumberFormat;
import java.util.ResourceBundle;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import lannevex.base.PSJCheckBox;
import lannevex.base.PSJRadioButton;
import lannevex.base.PSJTable;
import lannevex.base.PamDialog;
import lannevex.base.SpinButton;
import lannevex.base.TextUnderline;
import lannevex.datamodels.PSDateSelectionModel;
import lannevex.datamodels.TableAnnahme;
import lannevex.definitions.DefAddressData;
import lannevex.dialog.DlgBicSearch;
import lannevex.textfield.BorderJTextField;
import lannevex.textfield.PSJTextField;

public class JPs98 extends PamDialog implements PSOConstants {



  private static final long serialVersionUID = 3257282513566053685L;


  /**
   * Fixed dialog width; the dialog is not resizable.
   */
  static final int WIDTH = 640;
  /**
   * macOS gets 20 pixels more height than other platforms.
   */
  static final int HEIGHT = PSEnvironment.isMacOSPlatform() ? 510 : 490;
  private static ResourceBundle localProperty;


  private boolean                     PosInitialized = false;
  /** true, wenn Adressedaten geaendert wurden */
  private boolean                     changeAddressData = false;
  private int           AnzDone=0;

  /** aktuell angezeigte Karteikarte */
  private int                         currentOrderTabsIndex = 0;
  private NumberFormat                nf = NumberFormat.getInstance();

  private JButton cmdOK;

  /** Karteikarten des Auftragsfensters */
  private JTabbedPane orderCards;

  public JFrame mainform;
  public PSO pso;

  public boolean formulare_ok=false, auftrag_ok=false, annahme_ok=false, annahme_search=false;
  public String gesamtentgelt_mwst="0", gesamtentgelt_dm="0", gesamtentgelt_euro="0";

  public int postwurfan = 0;
  /**
   * Count of items to be completed; AnzDone tracks how many are done.
   */
  public int AnzAll=9;


  private int bufferedTableRow = -1;


  private JLabel jLabelAngebot;
  private JPanel jPanelAuftrag;


  private JPanel jPanelStueckdaten;


  private JLabel jLabelEinzelgewicht;
  private JLabel jLabelAnzahlVE;
  private JLabel jLabelEntgeltProTDM;
  private JLabel jLabelEntgeltIn;
  private JLabel jLabelInTarifzone;
  private JLabel jLabelAuftragsbezeichnung;

  private PSJTextField txtGewicht;
  private PSJTextField txtToleranz;
  private PSJTextField txtAbrunden;

  private JButton btnCalcWeight;

  /** Radiobutton fuer Toleranz */
  private PSJRadioButton optToleranz;
  /** Radiobutton fuer Abrundungsstufe */
  private PSJRadioButton optAbrunden;

  private JLabel lblAbrunden;
  /** Label "Tarifzone A:" */
  private JLabel lbl_A;
  /** Label "Tarifzone B:" */
  private JLabel lbl_B;
  /** Label "Tarifzone C:" */
  private JLabel lbl_C;

  private int result;

  public PSJTextField txtBezeichnung;
  public PSJTextField txtAnzahlVE;

  /** Radiobuttons fuer die Versandart */
  public PSJRadioButton optPostwurfAn[] = new PSJRadioButton[5];
  /** Radiobuttons fuer Waehrungswahl */
  public PSJRadioButton optWaehrung[] = new PSJRadioButton[2];
  /**
   * One entry per tariff zone A, B and C.
   */
  public PSJTextField lblEinzelEntgelt[] = new PSJTextField[3];

  /** Kleiner Label hinter Gesamtentgelt zur Mehrwertsteuer */
  private JLabel lblMwstAdd;
  private JRadioButton radioOldMwSt;
  private JRadioButton radioNewMwSt;
  /** Kleine Labels fuer Mehrwertsteuer  */
  private JLabel lblMwst;

  private PSJCheckBox chkFullZBNSelection;
  private PSJCheckBox chkRoundZBN;

  private JDatePicker zustellDatePicker;
  private JDateField zustellTimePicker;

  private PSJRadioButton optZbnPackaging;
  private PSJRadioButton optZspPackaging;


  private boolean newAbs = false, newEinl = false;


  private JPanel formulareNavBar;
  private JPanel formulareShortcutPanel;

  /**
   * Fixed sizes; code that fills these arrays must stay within 7 and 40 buttons.
   */
  private JButton formulareNavBarButton[] = new JButton[7];
  private JButton formulareShortcutButton[] = new JButton[40];


  //Absender Formulare
  public BorderJTextField txtAbsender_Name;
  public BorderJTextField txtAbsender_Strasse;
  public BorderJTextField txtAbsender_Land;
  public BorderJTextField txtAbsender_PLZ;
  public BorderJTextField txtAbsender_Ort;
  public BorderJTextField txtAbsender_PF;
  public BorderJTextField txtAbsender_PFPLZ;
  public BorderJTextField txtAbsender_PFOrt;
  public BorderJTextField txtAbsender_Telefon;
  public BorderJTextField txtAbsender_KDNR;
  public BorderJTextField txtAbsender_ErgNr;
  public BorderJTextField txtAbsender_KartenNr;
  public BorderJTextField txtAbsender_Geldinstitut;
  public BorderJTextField txtAbsender_BLZ;
  public BorderJTextField txtAbsender_Kontonummer;
  public BorderJTextField txtAbsender_BIC;
  public BorderJTextField txtAbsender_IBAN;
  public BorderJTextField txtAbsender_Kontobezeichnung;
  public BorderJTextField txtAbsender_Email;
  public JLabel jLabelSelectData;
  public JComboBox cmbAbsender;
  public JComboBox cmbEinlieferer;
  public JComboBox cmbZahlungspflichtiger;
  public JComboBox cmbStoredAddresses;

  public JCheckBox chkAZahlungspflichtiger;
  public JCheckBox chkEZahlungspflichtiger;

  public PSJRadioButton optAZahlungspflichtiger;
  public PSJRadioButton optEZahlungspflichtiger;
  public PSJRadioButton optBar;

  public PSJRadioButton optScheck;
  public PSJRadioButton optLastschrift;


  public PSJCheckBox abs_gleich;

  private JPanel jPanelFormulare;
  /** Labels der Karteikarte "Formulare" */
  private JLabel jLabelAbsender, jLabelAbsStrasse, jLabelAbsLand, jLabelAbsSPLZ,
    jLabelAbsPostfach, jLabelAbsPPLZ, jLabelAbsOrt, jLabelAbsKdNr, jLabelAbsErgNr,
    jLabelAbsTelefon;

  /** Hinweis zum Bezahlen */
  private TextUnderline tulZahlungsweise;

  /** Texte "Geldinstitut", "BLZ", "IBAN" usw. */
  private JLabel jLabelGeldinstitut, jLabelKontobezeichnung, jLabelBankleitzahl,
    jLabelKontonummer, jLabelBIC, jLabelIBAN;

  /** Hinweis auf fehlende Daten fuer die gewaehlte Zahlungsweise */
  private JLabel jLabelMissingCardData;

  private JLabel lblStoredAddresses, lblAbsender, lblEinlieferer,
    lblZahlungspflichtiger;

  /** Einrahmung um die Felder "Name", "Strasse", "Postfach" usw. */
  private JPanel panelStammdaten, panelEinlieferung;
  /** Inhalt der Felder "Name", "Strasse", "Postfach" usw. */
  private String absenderData, einliefererData, zahlungspflichtigerData;
  /** Inhalt der Felder aus "Zahlungsweise" */
  private String kontoData;
  /** Setzt Daten aktueller Auftrag als Voreinstellung */
  private JButton cmdSetAsDefault;
  /** Setzt die Voreinstellung zurueck */
  private JButton cmdResetDefault;

  private DlgBicSearch dlgBS;
  private String bufferedBankAccount;
  private String bufferedBankIdentifier;
  private boolean bicForIban;
  /** Stammdaten des Kunden */
  private DefAddressData currentCustomerRecord;


  // Annahmeseiten
  private PSJTable table_annahme;
  private JScrollPane scrollpane_annahme;
  private PSJRadioButton optUnbegrenz;
  private PSJRadioButton optOhne;
  private PSJRadioButton optDummy;
  private PSJRadioButton optAbholung;

  private JPanel jPanelAnnahmeAuswahl, jPanelInfoAnnahme;
  public JLabel lblAnnahme;

  public TableAnnahme TAnnahme= new TableAnnahme();

  private JPanel jPanelAnnahmeSuche;
  private JLabel jLabelAnnahmeEinlieferungsgewicht;
  private JLabel jLabelAnnahmeStueckzahl;
  private PSJTextField jTextFieldAnnahmeEinlieferungsgewicht;
  private PSJTextField jTextFieldAnnahmeStueckzahl;
  private PSJTextField jTextFieldAnnahmeSuche;

  /** Notiz &uuml;ber das Depot */
  private JPanel jPanelHinweisDepot;

  /** Notiz &uuml;ber das Depot */
  private JTextArea txtHinweisDepot;

  /** Hinweis zur Annahme */
  private JTextPane txtHinweisAnnahme;

  private ListSelectionListener table_annahme_selectionlistener;

  private boolean annahmeInited = false;










  /** editierbare Felder fuer Abholdaten */
  private JPanel annahmepanel, panelAddress, abholPanel, datePanel;
  private JLabel lblAbholStrasse, lblAbholOrt, lblAbholPLZ, lblAbholHNr, lblAbholTermin, lblAbholZeit, lblAbholCountry;
  private JTextField txtAbholStrasse, txtAbholOrt, txtAbholPLZ, txtAbholHNr;
  private JDatePicker datePicker;
  private JDateField timePicker;
  private JComboBox cmbAbholCountry;
  private JComboBox cmbStammdaten;

  /** Adressdaten fuer die Abholung */
  private DefAddressData dadAbholung;



  /** Karteikarte "Auftragsmanager" */
  private JPanel jPanelAM;

  /** Zeile "Status:" */
  private JLabel lblAMStatus;
  /** Zeile "AM-ID:" */
  private JLabel lblAM_ID;
  /** Button "Neuanlage in AM" */
  private JButton btnSendToAM;
  /** Button "Auftrag loeschen" */
  private JButton btnCancelAM;
  /** Hinweis "AGB gelesen - einverstanden" */
  private PSJCheckBox chkAcceptAGB;
  /** Hinweis "Anlage des Auftrags bei ..." */
  private JLabel lblCreateAMInfo;
  /** Hinweis "AGB gelesen - einverstanden" */
  private JLabel lblReadAGB;
  /** Hinweis &uuml;ber noch nicht ausgef&uuml;llte Pflichtfelder */
  private JLabel lblAMInfo;
  private JLabel lblAMMandatory;


  /** Auftragsstatus im Auftragsmanager */
  private int AM_State = -1;
  /** Auftragsnummer */
  private String AM_ID = "";

  /** Kunde hat Zugriff auf Prospektauftragsmanager */
  private boolean useAM = true;
  private boolean useAMCertification = false;

  /** Email-Optionen */
  private PSJRadioButton optMailReceivers[];

  /** Button "Einreichen" */
  private JButton btnRequestJobRelease;
  /** Button "Einreichen zur&uuml;ckziehen" */
  private JButton btnWithdrawReleaseRequest;
  /** Button "Auftrag loeschen" */
  private JButton btnRequestJobCancel;


  private JPanel jPanelInformation;

  private JLabel jLabelAnzeigeoption;
  private JLabel jLabelInfoEinzelgewicht;
  private JLabel jLabelInfoEinzelentgelt;
  private JLabel jLabelInfoRundungswerte;
  private JLabel jLabelInfoGesamt;
  private JLabel jLabelInfoTZA;
  private JLabel jLabelInfoTZB;
  private JLabel jLabelInfoTZC;
  private JLabel jLabelInfoStueckzahl;
  private JLabel jLabelInfoAnnahmestelle;
  private JLabel jLabelInfoAnzahlVS;
  private JLabel jLabelInfoStueckVE;
  private JLabel jLabelInfoAnzGebinde;
  private JLabel jLabelInfoAufzahlung;
  private JLabel jLabelInfoMwSt;
  private JLabel jLabelInfoBrutto;

  private JLabel jLabelProzC1;
  private JLabel jLabelProzC2;

  private JPanel jPanelInfoAnzeigeoptionen;
  private JLabel jLabelInfoGesamtentgeltIn;
  private JLabel jLabelGesamtentgeltAls;

  private PSJTextField i_annahmestelle;
  private PSJTextField i_versand;
  private PSJTextField i_verpackung;
  private PSJTextField i_einzelgewicht;
  private PSJTextField i_einzelentgeltG;
  private PSJTextField i_einzelentgeltA;
  private PSJTextField i_einzelentgeltB;
  private PSJTextField i_einzelentgeltC;
  private PSJTextField i_rundungG;
  private PSJTextField i_rundungA;
  private PSJTextField i_rundungB;
  private PSJTextField i_rundungC;
  /** Anzahl Exemplare (Gesamt) */
  private PSJTextField i_stuckzahlG;
  /** Anzahl Exemplare (Tarifzone A) */
  private PSJTextField i_stuckzahlA;
  private PSJTextField i_stuckzahlAP;
  /** Anzahl Exemplare (Tarifzone B) */
  private PSJTextField i_stuckzahlB;
  private PSJTextField i_stuckzahlBP;
  /** Anzahl Exemplare (Tarifzone C) */
  private PSJTextField i_stuckzahlC;
  private PSJTextField i_stuckzahlCP;
  private PSJTextField i_gesamtentgeltG;
  private PSJTextField i_aufzahlung;
  private PSJTextField i_bruttoentgelt;
  private PSJTextField i_mwst;
  private PSJTextField i_gesamtentgeltA;
  private PSJTextField i_gesamtentgeltAP;
  private PSJTextField i_gesamtentgeltB;
  private PSJTextField i_gesamtentgeltBP;
  private PSJTextField i_gesamtentgeltC;
  private PSJTextField i_gesamtentgeltCP;
  private PSJTextField i_werbeG;
  private PSJTextField i_werbeGP;
  private PSJTextField i_werbeA;
  private PSJTextField i_werbeAP;
  private PSJTextField i_werbeB;
  private PSJTextField i_werbeBP;
  private PSJTextField i_werbeC;
  private PSJTextField i_werbeCP;
  /** Gesamtanzahl Verteilstellen */
  private PSJTextField i_verteilstellen;

  public PSJTextField i_gebinde;

  public JPanel pnlDetailInfo;

  /** Radiobutton "DM" */
  private PSJRadioButton optDM;
  private PSJRadioButton optEuro;
  private PSJRadioButton optNetto;
  private PSJRadioButton optMWSt;
  private PSJRadioButton optBrutto;

  private JLabel lblDynamic;
  public JLabel lblWeVe1;
  public JLabel lblWeVe2;

  /** SpinButton fuer Einzelgewicht */
  public SpinButton spnEinzelgewicht;
  /** SpinButton fuer Toleranz */
  public SpinButton spnToleranz;
  /** SpinButton fuer Abrundungsstufe */
  public SpinButton spnAbrunden;
  /** SpinButton fuer Anzahl VE */
  public SpinButton spnAnzahlVE;

  private ButtonGroup groupAuftrag;
  private ActionListener groupAuftragListener;


  private JPanel zustellTPanel;
  private JLabel lblZustellTInfo;
  private JLabel lblZustellTDate, lblZustellTTime, labelAbsPFOrt, lblStammdatenAdresse;
  private JLabel lblAbholHinweis;
  private JCheckBox chkAcceptZustellT;
  private JButton btnSearchBic;
  private JCheckBox chkEinlagerung;

  /** Liste der Kalenderwochen fuer die Einlagerungsdauer */
  private JComboBox cmbDeliveryWeek;
  /** Label "Zustellwoche" */
  private JLabel lblDeliveryWeek;

  /** Label fuer Mail-Adressen */
  private JLabel jLabelMail;

  private ButtonGroup salesBtns;

  /** Text "Abgebendes Callcenter" bei Auftragsmanager */
  public JTextField txtAbs;
  /** Text "Einliefernde Dienststelle" bei Auftragsmanager */
  public JTextField txtEinl;
  /** Text "Zahlungspflichtige Dienststelle" bei Auftragsmanager */
  public JTextField txtZahler;
  /** Kasten um den globalen Hinweis bei Auftragsmanager */
  private JPanel panelAMNote;
  /** Kasten um die Informationen zum aktuellen Auftragsstatus */
  private JPanel panelAMState;
  private JLabel lblAMInfoSales;


  /** Text fuer das Ende der Einlagerung **/
  private JLabel lblStorageEndDate;

  /** DatePicker fuer das Ende gewuenschter Einlagerungen */
  private JDatePicker datePickerStorageEnd;


  /** Text fuer die Endzeit der Abholung **/
  private JLabel lblAbholEndZeit;

  /** TimePicker fuer die Endzeit der Abholung **/
  private JDateField timePickerEnd;

  /** fuer das Einlagerungsende */
  private PSDateSelectionModel ddsmSE;

  private JButton btnSelAddress;


  /**
   * Kept as a formatted text, not parsed as a number.
   */
  private String sTD_MAND_LIMIT = "100.000";


  /**
   * Volatile because it can be written and read from different threads.
   */
  private volatile boolean amSilentCancel = false;


  /** Box fuer Auswahl der Fragmentierung */
  private JComboBox<Integer> cmbAbFragmentation;
  private JLabel lblFragmentation;



  /**
   * Creates the order JDialog
   */
  public JPs98(JFrame form, PSO mainpanel) {
    // Modeless dialog with an empty title; the localized title is set once the resource bundle is
    // loaded.
    super(form, "", false);


    // Closing only hides the dialog, so the instance and all entered order data stay alive for the
    // next setVisible(true).
    setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);

    this.mainform = form;
    this.pso = mainpanel;

    // The bundle is held in a static field, so every JPs98 instance shares the language of the
    // last one constructed.
    localProperty = ResourceBundle.getBundle("properties.JPs98", PSUser.getLanguage());

    getContentPane().setLayout(new BorderLayout());
    setTitle(localProperty.getString("Title"));

    setSize(WIDTH, HEIGHT);

    this.setResizable(false);

    // Activation clears the address-change flag. Every deactivation sends the form data. The flag
    // is also cleared when focus moves to another JDialog.
    this.addWindowListener(new WindowAdapter() {
      public void windowActivated (WindowEvent e) {
        changeAddressData = false;
        if (PSEnvironment.isGpwsClient()) {
          updateAmSalesRadios();
        }
      }
      public void windowDeactivated (WindowEvent e) {
        Window wnd = e.getOppositeWindow();
        if (wnd instanceof JDialog) {
          changeAddressData =false;
        }
        // Runs on every deactivation, including when focus moves to a child dialog, so form data
        // is sent each time the window loses focus.
        formulareSendData ();
      }
    });
    
    JPanel dmy44 = new JPanel();
    dmy44.setLayout(new FlowLayout(FlowLayout.RIGHT));

    cmdOK = new JButton(localProperty.getString("cmdOK"));
    dmy44.add(cmdOK);
    getContentPane().add(dmy44, BorderLayout.SOUTH);
    cmdOK.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          setVisible(false);
        }
      });


    orderCards = new JTabbedPane();
    orderCards.setPreferredSize (new Dimension (625, 395));

    orderCards.setMinimumSize (new Dimension (625, 395));
    // Tab order defines the indices used by the change listener and updateOrderData: 0 Auftrag, 1
    // Formulare, 2 Annahme, 3 order manager, 4 Information.
    orderCards.addTab(localProperty.getString("Tab1"), PSO.empty_box, createAuftragTab());
    // Tab 0 starts selected, matching currentOrderTabsIndex = 0, so it gets the red highlight.
    orderCards.setForegroundAt(0, Color.red.brighter());
    orderCards.addTab(localProperty.getString("Tab2"), PSO.empty_box, createFormulareNew());
    orderCards.addTab(localProperty.getString("Tab3"), PSO.empty_box, createAnnahmeTab());
    orderCards.addTab(localProperty.getString("Tab6"), PSO.empty_box, createAMTab());
    
    // GPWS mode is switched on before the information tab is added and before the change listener
    // is registered.
    if (PSEnvironment.isGpwsClient()) {
      enableGpwsMode();
    }
    // The information tab has no icon, unlike the other tabs.
    orderCards.addTab(localProperty.getString("Tab4"), null, createInformationTab());
    getContentPane().add(orderCards, BorderLayout.CENTER);

    // Tab switch bookkeeping: the previously shown tab is reset to black before the index is
    // overwritten, so the red highlight always marks exactly one tab. Leaving the "Formulare" tab
    // (index 1) pushes its address data out first, before the index changes and updateOrderData
    // runs for the new tab.
    orderCards.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
          orderCards.setForegroundAt(currentOrderTabsIndex, Color.black);
          // Must run before currentOrderTabsIndex is reassigned; afterwards the old index is lost
          // and edits on the forms tab would not be sent.
          if (currentOrderTabsIndex==1) formulareSendData();
          currentOrderTabsIndex = orderCards.getSelectedIndex();
          orderCards.setForegroundAt(currentOrderTabsIndex, Color.red.brighter());
          updateOrderData();
          // Index 3 is the order manager tab; GPWS clients refresh the sales radios there, all
          // other clients get the info message instead.
          if ((currentOrderTabsIndex == 3) && (PSEnvironment.isGpwsClient())) updateAmSalesRadios();
          if ((currentOrderTabsIndex == 3) && (!PSEnvironment.isGpwsClient())) showAmInfoMsg();
      } });

    setInitializationState();
    // Auftragsmanager-Optionen gemaess Client-Property "PS.UseAM" (Standard: aktiv)
    String val=PSEnvironment.getPSClientProperty("PS.UseAM");
    boolean enabled=val==null?true:val.equals("1");
    enableAMOptions(enabled);
  }


  /**
   * Refreshes the tab that is currently shown, selected by currentOrderTabsIndex. Unknown indices
   * only revalidate and repaint.
   */
  public void updateOrderData() {
    switch (currentOrderTabsIndex) {
          case 0: PSO.cc.SendMessage(201, " ");

                  // Moves focus from the OK button back to the first dispatch-type radio, so
                  // tabbing cycles inside the order tab.
                  cmdOK.setNextFocusableComponent(optPostwurfAn[0]); 

                  txtBezeichnung.requestFocus();
                  break;
          case 1: changeAddressData = false;
                  cmdOK.requestFocus();
                  break;
          case 2: updateAnnahmeRadios();
                  PSO.cc.SendMessage(278, " ");
                  break;
          case 3: updateAMButtons();
                  PSO.cc.getAMInfos();
                  btnSendToAM.requestFocus();
                  break;
          // The info tab copies weight, VE count and acceptance point from the other tabs each
          // time it is shown, so it never holds edits of its own.
          case 4: PSO.cc.getOrderInfo();
                  i_einzelgewicht.setText(""+getGewicht());
                  i_verpackung.setText(txtAnzahlVE.getText()+"");
                  i_annahmestelle.setText(getAnnahme());
                  setPostwurfText();
                  break;
          default: break;
      }

    // Forces a layout pass after the tab contents may have changed size or visibility.
    orderCards.invalidate();
    orderCards.validate();
    orderCards.repaint();
  }

  /**
   * Maps postwurfan to the dispatch text: 0, 1, 2 and 3 each have their own text, and 1 adds a "P"
   * to the key when DailyMail Plus is available.
   */
  private void setPostwurfText() {

    if (postwurfan == 0) i_versand.setText(localProperty.getString("iversand1"));

    if (postwurfan == 3) i_versand.setText(localProperty.getString("iversand2"));

    // DailyMail
    if (postwurfan == 1) {
      i_versand.setText(localProperty.getString("iversand3"+
        (PSEnvironment.isDailyMailPlusProductAvailable() ? "P" : "")));
    }

    // Only value 2 calls setPF(false); every other value, including ones not handled above,
    // reaches setPF(true) through the else.
    if (postwurfan == 2) {
      setPF(false);
      if (PSAuftrag.isMitbenutzerAktiv()) {
        i_versand.setText(localProperty.getString("iversand5"));
      } else {
        i_versand.setText(localProperty.getString("iversand4"));
      }
    }

    else setPF(true);
  }


  /** Einzelgewicht lt. Textfeld */
  public int getGewicht() {
    // Text is converted with PSEnvironment.getIntValue; empty or invalid input yields whatever
    // that method returns.
    return PSEnvironment.getIntValue(txtGewicht.getText());
  }

  /** Anzahl VE lt. Textfeld */
  public int getAnzahlVE() {
    return PSEnvironment.getIntValue(txtAnzahlVE.getText());
  }


  /**
   * Index 0 is the total, 1 to 3 are tariff zones A to C. Any other index returns an empty string.
   */
  public String getStuckzahl(int i) {
    String tmp = "";
    if (i == 0){
        tmp = i_stuckzahlG.getText();
        }
    if (i == 1){
      tmp = i_stuckzahlA.getText();
      }
    if (i == 2){
      tmp = i_stuckzahlB.getText();
      }
    if (i == 3){
      tmp = i_stuckzahlC.getText();
      }
    return tmp;
  }
  
  

}
