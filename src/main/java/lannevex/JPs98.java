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
import java.util.Calendar;
import javax.swing.JOptionPane;
import java.awt.HeadlessException;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.border.TitledBorder;
import lannevex.base.PSImageIcon;
import lannevex.textfield.JTextFieldFilter;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import javax.swing.SwingUtilities;
import lannevex.dialog.DlgAddressSelection;
import lannevex.dialog.PSProjectWizard;
import com.standbysoft.component.date.event.DateAdapter;
import com.standbysoft.component.date.event.DateEvent;
import com.standbysoft.component.date.event.DateSelectionAdapter;
import com.standbysoft.component.date.event.DateSelectionEvent;
import com.standbysoft.component.date.swing.event.PopupEvent;
import com.standbysoft.component.date.swing.event.PopupListener;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableCellRenderer;
import lannevex.base.BrowserLauncher;
import lannevex.base.CountryComboRenderer;
import java.awt.Cursor;
import lannevex.dialog.DetailForm;
import java.util.StringTokenizer;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import java.util.Vector;
import javax.swing.DefaultComboBoxModel;
import java.util.logging.Logger;
import java.awt.Component;
import java.awt.Font;
import javax.swing.JEditorPane;
import javax.swing.UIManager;
import lannevex.definitions.DefKunde;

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
    
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

    cmdOK = new JButton(localProperty.getString("cmdOK"));
    buttonPanel.add(cmdOK);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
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


	/**
	 * Returns the individual price for assortment 0-3; for 1-3 an entry starting with "0,00"
	 * is replaced by the value of the matching individual fee field.
	 *
	 * @param index number of textfield
	 * @return The selected individual price
	 */
	public String getEinzelentgelt(int index) {
		// An index outside 0-3 yields an empty string.
		String tmp = "";
		if (index == 0) {
			tmp = i_einzelentgeltG.getText();
		} else {
			if (index == 1) {
				tmp = i_einzelentgeltA.getText();
			}
			if (index == 2) {
				tmp = i_einzelentgeltB.getText();
			}
			if (index == 3) {
				tmp = i_einzelentgeltC.getText();
			}
			// An entry beginning with "0,00" counts as no own price for assortments A to C, so the
			// matching fee field is returned instead; lblEinzelEntgelt holds A to C only, hence
			// index-1.
			if (tmp.trim().startsWith("0,00")) {
				tmp = lblEinzelEntgelt[index - 1].getText();
			}
		}
		return tmp;
	}


	/**
	 * Returns the value of a string in text box 0-3 which specifies the total price for different assortments.
	 *
	 * @param index number of textfield
	 * @return Entered total price
	 */
	public String getGesamtentgelt(int index) {
		// An index outside 0-3 yields an empty string.
		String tmp = "";
		if (index == 0) {
			tmp = i_gesamtentgeltG.getText();
		}
		if (index == 1) {
			tmp = i_gesamtentgeltA.getText();
		}
		if (index == 2) {
			tmp = i_gesamtentgeltB.getText();
		}
		if (index == 3) {
			tmp = i_gesamtentgeltC.getText();
		}
		return tmp;
	}


	/**
	 * Switches the acceptance layout when one of the acceptance options is selected.
	 *
	 * @param e event Data
	 */
	public final void actionPerformedAuswahlAnnahmestelle(ActionEvent e) {
		annahme_search = false;
		JRadioButton source = (JRadioButton) e.getSource();
		boolean flag = source.isSelected();
		if (flag) {
			jPanelAnnahmeSuche.setVisible(source != optAbholung);
			// Day/Time panel within Acceptance panel
			PSDateSelectionModel pdsm = (PSDateSelectionModel) datePicker.getDateSelectionModel();
			// Mondays can only be chosen for pick-up.
			pdsm.setMondayAllowed(source == optAbholung);

			if (source == optAbholung) {
				// A zero timestamp marks a programmatic selection, which skips the registration
				// notice.
				if (e.getWhen() != 0) {
					// only if action was done by user
					showAnmedlungsMsg();
				}

				PSAuftrag.setAbholungSelected(true);
				/* substitute any other acceptance possibilities
				 with Pick-up-Panel allowing Masterdata list*/
				lblAnnahme.setVisible(false);
				// Pick-up replaces the address table with the masterdata panel, and the date panel
				// moves into it together with the storage-end controls and the end time of the
				// interval.
				annahmepanel.remove(scrollpane_annahme);
				annahmepanel.add(abholPanel, BorderLayout.CENTER);

				// put lables near Datepanel
				datePanel.setBounds(0, 190, 290, 120);
				datePicker.setEnabled(true);
				timePicker.setEnabled(true);
				datePanel.add(chkEinlagerung);

				datePanel.add(lblStorageEndDate);
				datePanel.add(datePickerStorageEnd);
				// The start time field is narrowed here to make room for the interval end time.
				timePicker.setBounds(170, 40, PSEnvironment.isMacOSPlatform() ? 60
						: 50, 20);
				timePicker.setEmptySelectionText(localProperty.getString("TimePickerNullShort"));
				datePanel.add(timePickerEnd);
				lblAbholZeit.setText(localProperty.getString("lblTimeInterval"));
				// The storage-end date stays disabled until the storage checkbox is ticked.
				initStorageEndDateModel();
				datePickerStorageEnd.setEnabled(false);
				datePanel.revalidate();
				datePanel.repaint();
				Calendar.getInstance();

				abholPanel.add(datePanel);
				abholPanel.revalidate();
				abholPanel.repaint();
				annahmepanel.revalidate();
				annahmepanel.repaint();
				updateMasterdataList();
			} else {
				// datepanel to be added to acceptance panel in Borderlayoutsouth too
				annahmepanel.remove(abholPanel);
				datePickerStorageEnd.setSelectedDate(null);
				PSAuftrag.setStorageEndDate("");
				datePanel.remove(timePickerEnd);
				timePicker.setBounds(170, 40, PSEnvironment.isMacOSPlatform() ? 100
						: 90, 20);
				timePicker.setEmptySelectionText(localProperty.getString("TimePickerNull"));
				lblAbholZeit.setText(localProperty.getString("lblTime"));

				datePanel.remove(chkEinlagerung);
				datePanel.remove(lblStorageEndDate);
				datePanel.remove(datePickerStorageEnd);

				// The table and date panel are put back only when the table is not already shown,
				// which avoids adding them twice when switching between non-pick-up options.
				if (scrollpane_annahme.getParent() == null) {
					lblAnnahme.setVisible(true);
					annahmepanel.add(scrollpane_annahme, BorderLayout.CENTER);
					annahmepanel.add(datePanel, BorderLayout.SOUTH);
					annahmepanel.revalidate();
					annahmepanel.repaint();
				}
				// The delivery offset is reset to 1 whenever pick-up is left.
				PSAuftrag.setDeliveryOffset(1);
				PSAuftrag.setAbholungSelected(false);

				// reset storage settings
				chkEinlagerung.setSelected(false);
				datePickerStorageEnd.setSelectedDate(null);
				PSAuftrag.setStorageEndDate("");
				PSAuftrag.setStorageEnd(null);
				datePanel.remove(timePickerEnd);
				timePicker.setBounds(170, 40, PSEnvironment.isMacOSPlatform() ? 100
						: 90, 20);
				timePicker.setEmptySelectionText(localProperty.getString("TimePickerNull"));
				lblAbholZeit.setText(localProperty.getString("lblTime"));
				datePanel.revalidate();
				datePanel.repaint();
				PSO.cc.SendMessage(453, " ");
				PSO.cc.SendMessage(389, "0|1");
			}

			if (source == optUnbegrenz) {
				table_annahme.clearSelection();
				lblAnnahme.setText(localProperty.getString("lblAnnahme1"));
				jTextFieldAnnahmeSuche.setText("");
				jTextFieldAnnahmeSuche.setEnabled(true);
				// The acceptance list is reloaded with the current sort; the trailing 1 or 2
				// selects the unlimited or without-selection variant.
				PSO.cc.SendMessage(9, TAnnahme.getSortColumn() + "|" + TAnnahme.getSortDirection() + "|1");
				// Date and time can be entered for unlimited only when AM is in use, never for
				// without selection.
				datePicker.setEnabled(isUseAM());
				timePicker.setEnabled(isUseAM());
			}
			if (source == optOhne) {
				table_annahme.clearSelection();
				lblAnnahme.setText(localProperty.getString("lblAnnahme2"));
				PSO.cc.SendMessage(9, TAnnahme.getSortColumn() + "|" + TAnnahme.getSortDirection() + "|2");
				jTextFieldAnnahmeSuche.setText("");
				jTextFieldAnnahmeSuche.setEnabled(false);
				PSAuftrag.setGrAstSelected(false);
				PSO.cc.SendMessage(5, "Ohne Auswahl");
				datePicker.setEnabled(false);
				timePicker.setEnabled(false);
			}
			checkKKAnnahme();
		}
	}


	/**
	 * Refills the pick-up masterdata list from the sender list and reselects the sender address in
	 * use; index -1 leaves nothing selected.
	 */
	private void updateMasterdataList() {
		int newIndex = -1;
		if (cmbStammdaten.getSelectedIndex() > -1) {
			newIndex = AddressManager.findAddressInUse(dadAbholung.absender);
		}
		// The first action listener is detached while refilling so that removing and adding items
		// and setting the index trigger no selection handling; it assumes exactly one listener
		// registered first.
		ActionListener ai = cmbStammdaten.getActionListeners()[0];
		cmbStammdaten.removeActionListener(ai);
		if (cmbStammdaten.getItemCount() > 0) {
			cmbStammdaten.removeAllItems();
		}
		for (int i = 0; i < cmbAbsender.getItemCount(); i++) {
			cmbStammdaten.addItem(cmbAbsender.getItemAt(i));
		}
		cmbStammdaten.setSelectedIndex(newIndex);
		cmbStammdaten.addActionListener(ai);
	}


	/**
	 * Transfers the way of entering the batch size to server (tolerance 0, rounding 1).
	 *
	 * @param e event Data
	 */
	public final void actionPerformedGebindeModus(ActionEvent e) {
		JRadioButton source = (JRadioButton) e.getSource();

		boolean flag = source.isSelected();
		if (flag) {
			if (source == optToleranz) {
				txtAbrunden.setEnabled(false);
				spnAbrunden.setEnabled(false);
				// The tolerance input is only usable while its limit is above zero.
				if (spnToleranz.getMaxSpinValue() > 0) {
					txtToleranz.setEnabled(true);
					spnToleranz.setEnabled(true);
				} else {
					txtToleranz.setEnabled(false);
					spnToleranz.setEnabled(false);
				}
				PSO.cc.SendMessage(58, "0");
			}

			if (source == optAbrunden) {
				txtToleranz.setEnabled(false);
				spnToleranz.setEnabled(false);
				// Rounding also stays locked while dispatch place 2 is active.
				if (spnAbrunden.getMaxSpinValue() > 0 && postwurfan != 2) {
					txtAbrunden.setEnabled(true);
					spnAbrunden.setEnabled(true);
				} else {
					txtAbrunden.setEnabled(false);
					spnAbrunden.setEnabled(false);
				}
				PSO.cc.SendMessage(58, "1");
			}
			// if rounding offer possibility for Zustellnet
			chkRoundZBN.setEnabled(source == optAbrunden);
		}
	}


	/**
	 * Options box: Determines where the post-dispatch should take place.
	 *
	 * @param e event Data
	 */
	public final void actionPerformedPostwurfAn(ActionEvent e) {
		int value = PSEnvironment.getIntValue(e.getActionCommand());
		// Re-selecting the current option sends nothing.
		if (value == postwurfan) {
			return;
		}
		// Switching into or out of mode 2 or 4 changes the selection mode, so existing selected
		// rows are discarded; the user is asked first and a refusal re-selects the previous option
		// without telling the server.
		if (value == 2 || postwurfan == 2 || value == 4 || postwurfan == 4) {
			if (pso.isSelectionContainingRows()) {
				result = Feedback.showQuestion(mainform, 1);
				if (result == JOptionPane.NO_OPTION) {
					optPostwurfAn[postwurfan].setSelected(true);
					return;
				}
			}
			setServerPostwurfAn(value);
			// Mode 2 maps to selection mode 4, 4 to mode 0, every other value to mode 6.
			if (value == 2) {
				// Pick-up cannot be combined with mode 2 when AM is in use; it is re-enabled for
				// every other value further down.
				if (isUseAM()) {
					optAbholung.setEnabled(false);
				}
				pso.setModus(4);
			} else if (value == 4) {
				pso.setModus(0);
			} else {
				pso.setModus(6);
			}
			// switch back to the first tab
			if (PSO.workTabs.getSelectedIndex() == 1) {
				PSO.workTabs.setSelectedIndex(0);
			}
			pso.resetKarteSettings();
		} else {
			setServerPostwurfAn(value);
		}

		// For every value except 2 the current table is re-sorted on the server and its weight
		// column header renamed from l_bar4, the column index depending on PSO.Modus.
		if (value != 2) {
			// reactivates pick-up-option
			optAbholung.setEnabled(true);

			if (PSO.Modus == 3) {
				PSO.cc.SendMessage(10, pso.TAuswahl.getSortColumn() + "|"
						+ pso.TAuswahl.getSortDirection());
				pso.TSelection.setZSPHeader(pso.l_bar4.getText().toString());
				pso.table_selection.getTableHeader().getColumnModel().getColumn(2).
						setHeaderValue(pso.l_bar4.getText().toString());
				pso.TSelection.setMaxRecords(pso.TSelection.getMaxRecords());
				pso.table_selection.getTableHeader().resizeAndRepaint();
			} else if (PSO.Modus == 5) {
				PSO.cc.SendMessage(10, pso.TAuswahl.getSortColumn() + "|"
						+ pso.TAuswahl.getSortDirection());
				pso.TSelection.setZBNHeader(pso.l_bar4.getText().toString());
				pso.table_selection.getTableHeader().getColumnModel().getColumn(3).
						setHeaderValue(pso.l_bar4.getText().toString());
				pso.TSelection.setMaxRecords(pso.TSelection.getMaxRecords());
				pso.table_selection.getTableHeader().resizeAndRepaint();
				if (pso.chkOrtsteile.isSelected() && PSO.Modus != 4) {
					// The buffered row is only overwritten when nothing is buffered yet or a row
					// is selected now, so a lost selection keeps the last known row; the +1 makes
					// it one-based, and 0 means no row.
					if (bufferedTableRow == -1 || pso.table_orte.getSelectedRow() > -1) {
						bufferedTableRow = pso.table_orte.getSelectedRow() + 1;
					}
					PSO.cc.SendMessage(13, pso.TUnterauswahl.getSortColumn() + "|"
							+ pso.TUnterauswahl.getSortDirection() + "|" + bufferedTableRow);
					pso.table_ortsteile.getTableHeader().getColumnModel().getColumn(3).
							setHeaderValue(pso.l_bar4.getText().toString());
					pso.table_ortsteile.getTableHeader().resizeAndRepaint();
				}
			} else if (PSO.Modus == 0) {
				PSO.cc.SendMessage(8, pso.TAuswahl.getSortColumn() + "|"
						+ pso.TAuswahl.getSortDirection());
				pso.table_orte.getTableHeader().getColumnModel().getColumn(3).
						setHeaderValue(pso.l_bar4.getText().toString());
				pso.table_orte.getTableHeader().resizeAndRepaint();
			} else if (PSO.Modus == 1) {
				PSO.cc.SendMessage(13, pso.TUnterauswahl.getSortColumn() + "|"
						+ pso.TUnterauswahl.getSortDirection());
				pso.table_ortsteile.getTableHeader().getColumnModel().getColumn(2).
						setHeaderValue(pso.l_bar4.getText().toString());
				pso.table_ortsteile.getTableHeader().resizeAndRepaint();
			}

		}
		// Any change of dispatch place invalidates the calculation and palette data.
		PSO.cc.SendMessage(201, " ");
		PSAuftrag.setPaletteDone(false);
	}


	/**
	 * Transfers selected currency to Server (0 DEM, 1 EUR).
	 *
	 * @param e event Data
	 */
	public final void actionPerformedWaehrung(ActionEvent e) {
		JRadioButton source = (JRadioButton) e.getSource();

		source.isSelected();
		// Button 0 means DEM, the other Euro; the matching price-section button is selected too so
		// both currency groups agree.
		if (source == optWaehrung[0]) {
			PSO.cc.SendMessage(49, "0");
			optDM.setSelected(true);
		} else {
			PSO.cc.SendMessage(49, "1");
			optEuro.setSelected(true);
		}
		PSO.cc.SendMessage(201, " ");
	}


	/**
	 * Sends message to server if the "rounding" field loses focus and set it to 0 if the input is zero length.
	 */
	public final void focusLostAbrunden() {
		// Only an emptied field is sent; other entries are not sent from here.
		if (txtAbrunden.getText().length() == 0) {
			txtAbrunden.setText("0");
			PSO.cc.SendMessage(57, txtAbrunden.getText());
		}
	}


	/**
	 * Sets an empty "Anzahl VE" field to 0 when it loses focus, otherwise adjusts the tolerance
	 * and rounding limits to the entered value.
	 */
	public final void focusLostAnzahlVE() {
		// An empty count is stored as 0, which leaves no room for tolerance or rounding, so both
		// limits drop to 0 and their inputs are locked.
		if (txtAnzahlVE.getText().length() == 0) {
			txtAnzahlVE.setText("0");
			PSO.cc.SendMessage(4, "0");
			spnToleranz.setMaxSpinValue(0);
			txtToleranz.setEnabled(false);
			spnToleranz.setEnabled(false);
			spnAbrunden.setMaxSpinValue(0);
			txtAbrunden.setEnabled(false);
			spnAbrunden.setEnabled(false);
		} else {
			int anzahlVE = PSEnvironment.getIntValue(txtAnzahlVE.getText());
			int gewicht = PSEnvironment.getIntValue(txtGewicht.getText());
			// Tolerance T means up to anzahlVE+T units of weight gewicht, so the cap is
			// (anzahlVE*2-1)*gewicht against 10,000 g; e.g. 10 VE at 600 g gives 19*600=11400, so
			// max tolerance becomes (10000-6000)/600=6.
			if (((anzahlVE * 2) - 1) * gewicht > 10000) {
				// not all Tolerance quantities are available if the limit of total net weight of 10,000 gram is exceeded
				spnToleranz.setMaxSpinValue((10000 - (anzahlVE * gewicht)) / gewicht);
			} else if (anzahlVE > 1) {
				spnToleranz.setMaxSpinValue(anzahlVE - 1);
			} else {
				spnToleranz.setMaxSpinValue(0);
			}
			int tolerance = PSEnvironment.getIntValue(txtToleranz.getText());
			// Only a positive tolerance above the new limit is replaced; the user is told and the
			// server gets the capped value under the same message as a normal tolerance entry.
			if (tolerance > spnToleranz.getMaxSpinValue() && tolerance > 0) {
				txtToleranz.setText("" + spnToleranz.getMaxSpinValue());
				// Message, that invalid values were replaced
				JOptionPane.showMessageDialog(pso, localProperty.getString("ToleranceMsg"), "PAM", JOptionPane.INFORMATION_MESSAGE);
				PSO.cc.SendMessage(1, "" + spnToleranz.getMaxSpinValue());
			}
			// Rounding can never exceed the number of VU itself, so its limit follows anzahlVE
			// directly.
			spnAbrunden.setMaxSpinValue(anzahlVE);
			if (PSEnvironment.getIntValue(txtAbrunden.getText()) > spnAbrunden.getMaxSpinValue()) {
				txtAbrunden.setText("" + spnAbrunden.getMaxSpinValue());
				// Message,that invalid values were replaced
				JOptionPane.showMessageDialog(pso, localProperty.getString("RoundingMsg"), "PAM", JOptionPane.INFORMATION_MESSAGE);
				PSO.cc.SendMessage(57, "" + spnAbrunden.getMaxSpinValue());
			}
			// Only the field group of the active batch mode is re-enabled, and only when its new
			// limit is above zero.
			if (optToleranz.isSelected()) {
				if (spnToleranz.getMaxSpinValue() > 0) {
					txtToleranz.setEnabled(true);
					spnToleranz.setEnabled(true);
				} else {
					txtToleranz.setEnabled(false);
					spnToleranz.setEnabled(false);
				}
			} else {
				if (spnAbrunden.getMaxSpinValue() > 0) {
					txtAbrunden.setEnabled(true);
					spnAbrunden.setEnabled(true);
				} else {
					txtAbrunden.setEnabled(false);
					spnAbrunden.setEnabled(false);
				}
			}
		}

	}


	/**
	 * Sends message to server if the field lose focus for "unit weight" and set it to 0 if the function has a length of 0.
	 */
	public final void focusLostEinzelgewicht() {
		// With no unit weight the weight limit cannot apply, so the spin limits are widened to
		// their fixed maxima.
		if (txtGewicht.getText().length() == 0) {
			txtGewicht.setText("0");
			PSO.cc.SendMessage(3, txtGewicht.getText());
			spnAnzahlVE.setMaxSpinValue(10000);
			spnAbrunden.setMaxSpinValue(10000);
			spnToleranz.setMaxSpinValue(9999);
		}
	}


	/**
	 * Sets an empty "Tolerance" field to 0 and sends it to the server.
	 */
	public final void focusLostToleranz() {
		if (txtToleranz.getText().length() == 0) {
			txtToleranz.setText("0");
			PSO.cc.SendMessage(1, txtToleranz.getText());
		}
	}


  //--------------------------------------------------------------------------
  public final void handleEventEinzelgewicht() {
  //--------------------------------------------------------------------------

  int iEinzelgewicht=0;
  int  iTolerMax = 0;
  int iAnzahlVE = 0;
  int abrundung=0;
  // With an empty weight field nothing is sent and no limits are recalculated.
  if(txtGewicht.getText().length()>0)
  {
	iEinzelgewicht=PSEnvironment.getIntValue(txtGewicht.getText());
    if (iEinzelgewicht > spnEinzelgewicht.getMaxSpinValue()) {
      if (PSO.Modus != 4)
        Feedback.showMessage(pso, (String) null
            , localProperty.getString("MaxSendungNorm") + spnEinzelgewicht.getMaxSpinValue() +" g!");
	  else
	    Feedback.showMessage(pso, (String) null
            , localProperty.getString("MaxSendungBFAH") + spnEinzelgewicht.getMaxSpinValue() +" g!");
      // The weight is clamped to the spinner maximum before it is sent and before the dependent
      // limits are derived from it.
      iEinzelgewicht = spnEinzelgewicht.getMaxSpinValue();
      txtGewicht.setText(new StringBuilder().append(iEinzelgewicht).toString());
    }

	// The weight is sent before the count, tolerance and rounding limits below are recalculated
	// from it.
	PSO.cc.SendMessage(3 , new StringBuilder().append(iEinzelgewicht).toString());
	PSO.cc.SendMessage(278 , " ");

//----------------------------------------------------------------------------------------
//MaxSpin für Verkaufseinheiten nach max 10kg Gesamtgewicht anpassen

	if (iEinzelgewicht == 0)
      spnAnzahlVE.setMaxSpinValue(10000);
    else
      spnAnzahlVE.setMaxSpinValue((10000/iEinzelgewicht));


  	iAnzahlVE=PSEnvironment.getIntValue(txtAnzahlVE.getText());
    // The message always shows the literal 10, whatever the current maximum is.
    if(iAnzahlVE > spnAnzahlVE.getMaxSpinValue()){
      Feedback.showMessage(pso
      		, localProperty.getString("MaxSendung2t")
            , localProperty.getString("MaxSendung2a") + 10 +" "
            + localProperty.getString("MaxSendung2b"));
      iAnzahlVE = spnAnzahlVE.getMaxSpinValue();
      txtAnzahlVE.setText(Integer.toString(iAnzahlVE));
      PSO.cc.SendMessage(4 , new StringBuilder().append(iAnzahlVE).toString());
    }
    else
    if(iAnzahlVE*iEinzelgewicht>10000){
      txtAnzahlVE.setForeground(Color.red);
      txtAnzahlVE.setToolTipText(localProperty.getString("txtAnzahlVEtt2"));
      // The tag is a one-shot flag. Only the first overweight entry shows the warning and is cut
      // down. Once the tag is 1, later overweight entries are only marked red and kept as typed.
      if(txtAnzahlVE.getTag()==0) {
  	    Feedback.showMessage(pso
      		, localProperty.getString("MaxSendung5t")
            , localProperty.getString("MaxSendung5a"));
        txtAnzahlVE.setTag(1);
        if (iEinzelgewicht > 0) {
          // The count is cut to the largest that fits 10000: a weight of 300 gives 33 units
          // (9900).
          iAnzahlVE = (10000 / iEinzelgewicht);
  		  setAnzahlVE(Integer.toString(iAnzahlVE));
          txtAnzahlVE.setForeground(Color.black);
          txtAnzahlVE.setToolTipText(localProperty.getString("txtAnzahlVEtt1"));
        }
      }
    }
    else
    if(iAnzahlVE*iEinzelgewicht<=10000){
      txtAnzahlVE.setForeground(Color.black);
      txtAnzahlVE.setToolTipText(localProperty.getString("txtAnzahlVEtt1"));
    }
//----------------------------------------------------------------------------------------

    iTolerMax = PSEnvironment.getIntValue(txtToleranz.getText());

    // Tolerance limit in units. If twice the count minus one would exceed 10000, the limit is
    // whatever still fits: weight 1000 and count 6 give 11000 > 10000, so (10000-6000)/1000 = 4.
    // Otherwise it is count minus one. A weight of 0 never meets this condition, so the division
    // cannot be by zero.
    if(((iAnzahlVE*2)-1) * iEinzelgewicht > 10000){
    	spnToleranz.setMaxSpinValue((10000-(iAnzahlVE * iEinzelgewicht))/iEinzelgewicht);
    }
    else{
    	// A count of 0 gives a limit of 0 instead of -1.
    	if(iAnzahlVE==0){
    		spnToleranz.setMaxSpinValue(0);
    	}
    	else{
    		spnToleranz.setMaxSpinValue(iAnzahlVE-1);
    	}
    }
    // The tolerance already entered is cut to the new limit and sent again, so the field and the
    // sent value agree.
    if(iTolerMax>spnToleranz.getMaxSpinValue()){
      	txtToleranz.setText(new StringBuilder().append(spnToleranz.getMaxSpinValue()).toString());
        PSO.cc.SendMessage(1 , new StringBuilder().append(spnToleranz.getMaxSpinValue()).toString());
    }

    //**********************************************************************************************************************

    spnAbrunden.setMaxSpinValue(iAnzahlVE);
    abrundung = PSEnvironment.getIntValue(txtAbrunden.getText());
    // Rounding cannot exceed the count. A stored value above it is lowered and resent.
    if(abrundung>spnAbrunden.getMaxSpinValue()) {
    	txtAbrunden.setText(new StringBuilder().append(spnAbrunden.getMaxSpinValue()).toString());
        PSO.cc.SendMessage(57 , new StringBuilder().append(spnAbrunden.getMaxSpinValue()).toString());
    }
//  **********************************************************************************************************************
    if(optToleranz.isSelected()){
      // The tolerance input is enabled only while at least one unit of tolerance is possible.
      if(spnToleranz.getMaxSpinValue()>0){
      	txtToleranz.setEnabled(true);
        spnToleranz.setEnabled(true);
      }
      else{
      	txtToleranz.setEnabled(false);
        spnToleranz.setEnabled(false);
      }
    }

    if(isUseAM()){
    	PSO.cc.SendMessage(361 , " ");
    }
  }
}


//--------------------------------------------------------------------------
public final void handleEventToleranz() {
//--------------------------------------------------------------------------
  if (txtToleranz.getText().length() > 0) {
    if (PSEnvironment.getIntValue(txtToleranz.getText()) > spnToleranz.getMaxSpinValue()) {
      Feedback.showMessage(pso, localProperty.getString("MaxSendung3t")
          , localProperty.getString("MaxSendung2a") + spnToleranz.getMaxSpinValue() +" "
          + localProperty.getString("MaxSendung3b"));
      txtToleranz.setText(new StringBuilder().append(spnToleranz.getMaxSpinValue()).toString());
    }
    // The text is sent after any clamping, so the value sent never exceeds the limit.
    PSO.cc.SendMessage(1 , txtToleranz.getText());
    if(isUseAM()) PSO.cc.SendMessage(361 , " ");
    PSAuftrag.setPaletteDone(false);
  }
}


//--------------------------------------------------------------------------
public final void handleEventAbrunden() {
//--------------------------------------------------------------------------
  if (txtAbrunden.getText().length() > 0) {
    if (PSEnvironment.getIntValue(txtAbrunden.getText()) > spnAbrunden.getMaxSpinValue()) {
      Feedback.showMessage(pso, localProperty.getString("MaxSendung4t")
          , localProperty.getString("MaxSendung4a") + spnAbrunden.getMaxSpinValue() + localProperty.getString("MaxSendung4b"));
      txtAbrunden.setText(new StringBuilder().append(spnAbrunden.getMaxSpinValue()).toString());
    }
    PSO.cc.SendMessage(57 , txtAbrunden.getText());
    if(isUseAM()) PSO.cc.SendMessage(361 , " ");
    PSAuftrag.setPaletteDone(false);
  }
}


//--------------------------------------------------------------------------
public final void handleEventAnzahlVE() {
//--------------------------------------------------------------------------
  int iEinzelgewicht=0;	// Einzelgewicht
  int iAnzahlVE;		// Anzahl VE

  if (txtAnzahlVE.getText().length() > 0) {
    PSAuftrag.setPaletteDone(false);
    iAnzahlVE = PSEnvironment.getIntValue(txtAnzahlVE.getText());
    iEinzelgewicht=PSEnvironment.getIntValue(txtGewicht.getText());

    if(iAnzahlVE > spnAnzahlVE.getMaxSpinValue()){
      Feedback.showMessage(pso
      		, localProperty.getString("MaxSendung2t")
            , localProperty.getString("MaxSendung2a") + 10 +" "
            + localProperty.getString("MaxSendung2b"));
      iAnzahlVE = spnAnzahlVE.getMaxSpinValue();
      txtAnzahlVE.setText(Integer.toString(iAnzahlVE));
      // Re-entry runs with the clamped count, which is at most the maximum. The second pass
      // therefore takes the else branch and the recursion stops after one level.
      handleEventAnzahlVE();
    }
    else {
      if(iAnzahlVE*iEinzelgewicht>10000){
        txtAnzahlVE.setForeground(Color.red);
        txtAnzahlVE.setToolTipText(localProperty.getString("txtAnzahlVEtt2"));
        if(txtAnzahlVE.getTag()==0) {
		      Feedback.showMessage(pso
            		, localProperty.getString("MaxSendung5t")
                  , localProperty.getString("MaxSendung5a"));
          txtAnzahlVE.setTag(1);
          if (iEinzelgewicht > 0) {
            iAnzahlVE = (10000 / iEinzelgewicht);
  		      setAnzahlVE(Integer.toString(iAnzahlVE));
            txtAnzahlVE.setForeground(Color.black);
            txtAnzahlVE.setToolTipText(localProperty.getString("txtAnzahlVEtt1"));
          }
        }
      }
      else
      if(iAnzahlVE*iEinzelgewicht<=10000){
        txtAnzahlVE.setForeground(Color.black);
        txtAnzahlVE.setToolTipText(localProperty.getString("txtAnzahlVEtt1"));
      }
      // Tolerance needs at least two units. Rounding needs at least one.
      if(optToleranz.isSelected()){
        txtToleranz.setEnabled(iAnzahlVE > 1);
      }
      else{
        txtAbrunden.setEnabled(iAnzahlVE > 0);
      }
    }
    // This runs on every path, including the outer pass after the recursive call, so the count may
    // be sent twice.
    PSO.cc.SendMessage(4 , new StringBuilder().append(iAnzahlVE).toString());	// Anzahl VE übergeben
    if(isUseAM()){
    	PSO.cc.SendMessage(361 , " ");
    }
  }
}


	/**
	 * Builds the order tab with absolute positioning (null layout), so every component needs
	 * explicit bounds. All texts come from localProperty, which must be loaded before this runs.
	 */
	private final JPanel createAuftragTab() {
		JPanel panel = new JPanel();
		panel.setLayout(null);
		
		jLabelAngebot = MyLabel(localProperty.getString("auftragLabel1"),
																	100, 20, 150, 20);
		panel.add(jLabelAngebot);
		
		int i;

		//***************************************box 1********************************
		// Angebot / Postbearbeitung fuer
		jPanelAuftrag = new JPanel();
		jPanelAuftrag.setBorder(new TitledBorder(localProperty.getString("auftragPanel0")));
		jPanelAuftrag.setBounds(320, 10, 290, 100);
		jPanelAuftrag.setLayout(null);
		groupAuftragListener = new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        actionPerformedPostwurfAn(e);
	      }
		};
		groupAuftrag = new ButtonGroup();
		// Creates four order-type options (indices 0 to 3), filling only slots 0 to 3 of the
		// five-slot optPostwurfAn array. The action command is the index as text, which
		// actionPerformedPostwurfAn receives.
		for (i = 0; i <= 3; i++) {
			int posy;
			// Index 0 sits at y=20 and index 1 at y=40. Indices 2 and 3 are both placed at y=40.
			if (i < 2)
				posy = 20 + i * 20;
			else	
				posy=40;
			int len;
			// Only option 1 gets a wider label: 230 on macOS, 180 elsewhere. The others are 150
			// wide.
			if (i == 1 )
				len = PSEnvironment.isMacOSPlatform()?230:180;
			else
				len = 150;
			// When the DailyMail Plus product is available, option 1 reads its label from
			// "optPostwurfAn1P" instead of "optPostwurfAn1". The mnemonic and tooltip keys are
			// unchanged.
			String resKey = "optPostwurfAn" + i + ((i == 1) && PSEnvironment.isDailyMailPlusProductAvailable() ? "P" : "");
			optPostwurfAn[i] = MyRadioButton(localProperty.getString(resKey), localProperty.getString("optPostwurfAnKey" + i).charAt(0),
					20, posy, len, 16);
			optPostwurfAn[i].setToolTipText(localProperty.getString("optPostwurfAntt"+i));
			optPostwurfAn[i].setActionCommand(Integer.toString(i));
			// Option 2 wird weder gruppiert noch angezeigt
			if (i!=2) {
				groupAuftrag.add(optPostwurfAn[i]);
				optPostwurfAn[i].addActionListener(groupAuftragListener);
				jPanelAuftrag.add(optPostwurfAn[i]);
			}
		}
		// Selecting option 0 here does not fire the ActionListener, so no message is sent for this
		// initial choice.
		optPostwurfAn[0].setSelected(true);
		addEAOption();

		//***************************************box 2********************************
		jPanelStueckdaten = new JPanel();
		jPanelStueckdaten.setBorder(new TitledBorder(localProperty.getString("auftragPanel1")));
		jPanelStueckdaten.setBounds(10, 110, 600, 255);
		jPanelStueckdaten.setLayout(null);
		
		// Einzelgewicht:
		jLabelEinzelgewicht = MyLabel(localProperty.getString("auftragLabel2"),
																20, 30, 250, 15);
		jPanelStueckdaten.add(jLabelEinzelgewicht);
		
		// Anzahl pro VE (Einheit)
		jLabelAnzahlVE = MyLabel(localProperty.getString("auftragLabel3"),
																310, 30, 270, 15);
		jPanelStueckdaten.add(jLabelAnzahlVE);
		
		// Entgelt pro tausend Medium-Traeger:
		jLabelEntgeltProTDM = MyLabel(localProperty.getString("auftragLabel4"),
																	20, 80, 300, 15);
		jPanelStueckdaten.add(jLabelEntgeltProTDM);

		// MwSt Auswahl
		ButtonGroup bg = new ButtonGroup();
		// The label shows the current rate from PSEnvironment.getMwstValue() between the two
		// resource strings.
		lblMwstAdd = MyLabel(localProperty.getString("lblMwstAdd")+" "+PSEnvironment.getMwstValue()+"% "+localProperty.getString("lblMwSt"),
																20, 102, 150, 20);
		jPanelStueckdaten.add(lblMwstAdd);
		radioOldMwSt = MyRadioButton(localProperty.getString("optMwStValueOld"), '6',
																60, 102, 50, 20);
		// Both rate buttons are set selected. In the shared ButtonGroup the later call on
		// radioNewMwSt wins, so the new rate is the one selected when the tab opens. Neither
		// initial selection sends message 335.
		radioOldMwSt.setSelected(true);
		bg.add(radioOldMwSt);
		radioOldMwSt.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
		    // Message 335 carries "0" for the old rate and "1" for the new one. The info label
		    // text switches to match.
		    PSO.cc.SendMessage(335,"0");
        jLabelInfoMwSt.setText(localProperty.getString("lblDynamic2"));
      }
		});
		radioNewMwSt = MyRadioButton(localProperty.getString("optMwStValueNew"), '9',
																118, 102, 50, 20);
		bg.add(radioNewMwSt);
		radioNewMwSt.setSelected(true);
		radioNewMwSt.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
		    PSO.cc.SendMessage(335,"1");
        jLabelInfoMwSt.setText(localProperty.getString("lblDynamic2a"));
      }
		});
		
		// In Tarifzone:
    jLabelInTarifzone = MyLabel(localProperty.getString("auftragLabel6"),
																	20, 130, 100, 15);
		jPanelStueckdaten.add(jLabelInTarifzone);
		

    ActionListener grpWaehrungListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      	actionPerformedWaehrung(e);
      }
		};
		
		// Waehrung:
		ButtonGroup grpWaehrung = new ButtonGroup();
		// Creates two currency options, x = 90 - i*50 and width = 90 - i*40. That gives i=0 at x
		// 90 with width 90, and i=1 at x 40 with width 50. Neither button is added to this panel
		// here.
		for (i = 0; i < 2; i++) {
			optWaehrung[i] = MyRadioButton(localProperty.getString("optWaehrung" + i),
								localProperty.getString("optWaehrungKey" + i).charAt(0),
								90 - i * 50, 110, 90 - i * 40, 16);
			grpWaehrung.add(optWaehrung[i]);
      optWaehrung[i].addActionListener(grpWaehrungListener);
		}
		// Index 1 is the preselected currency. Its listener is not fired by this call.
		optWaehrung[1].setSelected(true);
		lblAbrunden = MyLabel(localProperty.getString("auftragLabel7"),
																400, 150, 80, 15);
		jPanelStueckdaten.add(lblAbrunden);
		
		lbl_A = MyLabel(localProperty.getString("auftragLabel8"),
																	125, 130, 130, 15);
		lbl_A.setForeground(Color.blue.brighter());
		jPanelStueckdaten.add(lbl_A);
	
		lbl_B = MyLabel(localProperty.getString("auftragLabel9"),
																	125, 155, 130, 15);
		lbl_B.setForeground(Color.blue.brighter());
		jPanelStueckdaten.add(lbl_B);
		
		lbl_C = MyLabel(localProperty.getString("auftragLabel10"),
																	125, 180, 130, 15);
		lbl_C.setForeground(Color.blue.brighter());

    // Shared by both rounding modes. Choosing "Abrunden" hides the fragmentation controls.
    // Choosing tolerance shows them again and sends message 470.
    ActionListener groupToleranzListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      	actionPerformedGebindeModus(e);
      	if(optAbrunden.isSelected()){
      		toggleAbFragmentationVisibility(false);
      	} else {
      		toggleAbFragmentationVisibility(true);
      		PSO.cc.SendMessage(470,"");
      	}
      }
		};
		ButtonGroup groupToleranz = new ButtonGroup();
		optToleranz = MyRadioButton(localProperty.getString("optToleranz0"),
							localProperty.getString("optToleranzKey0").charAt(0),
								355, 80, 240, 16);
		optToleranz.setSelected(true);
		
		optToleranz.addActionListener(groupToleranzListener);

		optAbrunden = MyRadioButton(localProperty.getString("optToleranz1"),
								localProperty.getString("optToleranzKey1").charAt(0),
								355, 130, 220, 16);
		
		optAbrunden.addActionListener(groupToleranzListener);
		
		// Both buttons are added to the group only after their listeners are attached. optToleranz
		// stays the default.
		groupToleranz.add(optToleranz);
		groupToleranz.add(optAbrunden);
		jPanelStueckdaten.add(optToleranz);
		jPanelStueckdaten.add(optAbrunden);
		
		lblFragmentation = MyLabel(localProperty.getString("lblFragmentation"),
																380, 180, 150, 15);
		jPanelStueckdaten.add(lblFragmentation);

		//**************************Auftragsbezeichnung***************************
		jLabelAuftragsbezeichnung = MyLabel(localProperty.getString("auftragLabel11"),
																100, 370, 120, 15);
		panel.add(jLabelAuftragsbezeichnung);
		
		
		txtBezeichnung = new  PSJTextField(){
			private static final long serialVersionUID = -5676595583512635023L;
			// Same 50-character limit as the keyTyped check below. Both must change together.
			private static final int MaxCharacters = 50;
			// Laengenkontrolle beim Einfuegen, den Rest uebernimmt der Key-Handler
			public void paste()
			{
				// A paste is allowed only if the clipboard text itself fits and the result fits.
				// Example: with 40 characters present and 5 of them selected, pasting 15 gives
				// 40-5+15=50 and is accepted, while 16 gives 51 and is rejected without any
				// message.
				try{
					boolean doPaste=false;
					String selected = null;
					int selLength = 0;
					// Throws if the clipboard holds no string flavor. The exception is only
					// printed and nothing is pasted.
					String content = (String) Toolkit.getDefaultToolkit()
					    .getSystemClipboard().getData(DataFlavor.stringFlavor);
					if(content.length()<=MaxCharacters)
						doPaste=true;
					if(doPaste){
						selected = txtBezeichnung.getSelectedText();
						if(selected != null)
								selLength = selected.length();
						if(txtBezeichnung.getText().length() - selLength + content.length() > MaxCharacters)
							doPaste=false;
					}
					if(doPaste)
						super.paste();
				} catch (HeadlessException e) {
		      e.printStackTrace();
		    } catch (UnsupportedFlavorException e) {
		      e.printStackTrace();
		    } catch (IOException e) {
		      e.printStackTrace();
		    }
			}
		};
    // Restricts input to the listed letters (including umlauts and ß), digits, space and the given
    // punctuation.
    txtBezeichnung.setDocument(new JTextFieldFilter
    		("abcdefghijklmnopqrstuvwxyz\u00e4\u00f6\u00fc\u00dfABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c4\u00d6\u00dc .,-():;_@&0123456789 /-+"));
		
		txtBezeichnung.setText(localProperty.getString("txtBezeichnung"));
		txtBezeichnung.setBounds(240, 367, 330, 20);
		txtBezeichnung.setHorizontalAlignment(JTextField.LEFT);
		txtBezeichnung.setToolTipText(localProperty.getString("txtBezeichnungtt"));
		panel.add(txtBezeichnung);
	
		txtBezeichnung.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent ev) {
				// Once the text reaches 50 characters, every typed character except backspace is
				// dropped. Deleting a selection still works through the delete key.
				if (txtBezeichnung.getText().length() >= 50 && ev.getKeyChar() != KeyEvent.VK_BACK_SPACE) {
					ev.consume();
				}
			}

			public void keyReleased(KeyEvent ev) {
				// Checks only the first two entries of bannedWords. Replacement uses replaceAll,
				// so each entry is read as a regular expression and every match becomes "xxx". The
				// user is shown a message before the text is replaced.
				if (txtBezeichnung.getText().indexOf(PSEnvironment.bannedWords[0])>-1 || txtBezeichnung.getText().indexOf(PSEnvironment.bannedWords[1])>-1){
					String msg = getBannedWordsMsg();
					Feedback.showMessage(pso,localProperty.getString("MsgForbiddenWordTitle"), msg);
					String newTxt;
					newTxt = txtBezeichnung.getText().replaceAll(PSEnvironment.bannedWords[0],"xxx");
					newTxt = newTxt.replaceAll(PSEnvironment.bannedWords[1],"xxx");
					txtBezeichnung.setText(newTxt);
					pso.setWindowTitle(newTxt);
				}
				else {
					// Any other key release marks the order as unsaved and mirrors the text into
					// the window title.
					pso.AuftragSaved = false;
					pso.setWindowTitle(txtBezeichnung.getText().toString());
				}
			}
		});

		txtBezeichnung.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				pso.setWindowTitle(txtBezeichnung.getText()
						.toString());
			}
		});

		txtBezeichnung.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent ev) {
				// Message 2 gets the untrimmed text, while the job name is stored trimmed. Message
				// 361 follows both.
				PSO.cc.SendMessage(2, txtBezeichnung
						.getText().toString());
				PSAuftrag.setJobName(txtBezeichnung.getText().trim());
				PSO.cc.SendMessage(361, " ");
			}
		});
		
		// 3 Felder zur Anzeige der Postentgelte, nur die ersten zwei werden angezeigt
		for (i = 0; i < 3; i++) {
			lblEinzelEntgelt[i] = new PSJTextField("0,00 DM");
			lblEinzelEntgelt[i].setBounds(260, 130 + (i * 25), 80, 20);
	    lblEinzelEntgelt[i].setForeground(Color.blue.brighter());
			lblEinzelEntgelt[i].setHorizontalAlignment(JTextField.RIGHT);
			lblEinzelEntgelt[i].setBorder(BorderFactory.createLineBorder(SystemColor.gray));
	    lblEinzelEntgelt[i].setToolTipText(localProperty.getString("lblEinzelEntgelttt"+(i+1)));
	    lblEinzelEntgelt[i].setEditable(false);
			if (i < 2) {
				jPanelStueckdaten.add(lblEinzelEntgelt[i]);
			}
		}
		
		// The weight field accepts digits only and starts at "0".
		txtGewicht = new  PSJTextField(new JTextFieldFilter(
		"0123456789", 5), "0", 0);
		txtGewicht.setBounds(150, 50, 80, 25);
		txtGewicht.setHorizontalAlignment(JTextField.RIGHT);
		txtGewicht.setToolTipText(localProperty.getString("txtGewichttt1_2008"));
		jPanelStueckdaten.add(txtGewicht);
		txtGewicht.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent ev) {
					focusLostEinzelgewicht();
			}
		});

		txtGewicht.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent ev) {
				handleEventEinzelgewicht();
			}
		});
		

		// Only the spinner's "Spinvalue" property triggers recalculation. Other property changes,
		// such as tooltip or bounds, are ignored.
		txtGewicht.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equals("Spinvalue"))
					handleEventEinzelgewicht();
			}
		});

		spnEinzelgewicht = new SpinButton();
		spnEinzelgewicht.setBounds(232, 50, 15, 25);
		spnEinzelgewicht.setChildField(txtGewicht);
		// Spinner range for the single weight is 0 to 1000.
		spnEinzelgewicht.setMinSpinValue(0);
		spnEinzelgewicht.setMaxSpinValue(MAX_EINZELGEWICHT_NORM);
		spnEinzelgewicht.setToolTipText(localProperty.getString("bGewichttt"));
		jPanelStueckdaten.add(spnEinzelgewicht);

		// Button fuer die Gewichtsberechnung
		btnCalcWeight = new JButton("");
		btnCalcWeight.setIcon(new PSImageIcon("./images/calculator.gif"));
		btnCalcWeight.setVerticalAlignment(SwingConstants.CENTER);
		btnCalcWeight.setHorizontalAlignment(SwingConstants.CENTER);
		btnCalcWeight.setBounds(248,53,18,18);
		btnCalcWeight.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        DlgCalcWeight dlgCW = new DlgCalcWeight(pso);
        dlgCW.setVisible(true);
      }
		});
		jPanelStueckdaten.add(btnCalcWeight);
		
		// Anzahl pro VE (Einheit)
		txtAnzahlVE = new  PSJTextField(new JTextFieldFilter(
		"0123456789", 5), "0", 0);
		txtAnzahlVE.setBounds(480, 50, 80, 25);
		txtAnzahlVE.setHorizontalAlignment(JTextField.RIGHT);
		txtAnzahlVE.setToolTipText(localProperty.getString("txtAnzahlVEtt1"));
		jPanelStueckdaten.add(txtAnzahlVE);
		txtAnzahlVE.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent ev) {
				focusLostAnzahlVE();
			}
		});

		txtAnzahlVE.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent ev) {
					handleEventAnzahlVE();
			}
		});

		txtAnzahlVE.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equals("Spinvalue"))
					handleEventAnzahlVE();
			}
		});

		spnAnzahlVE = new SpinButton();
		spnAnzahlVE.setBounds(562, 50, 15, 25);
		// The unit count spins in steps of 10 within 0 to 10000.
		spnAnzahlVE.setSpinStep(10);
		spnAnzahlVE.setChildField(txtAnzahlVE);
		spnAnzahlVE.setMinSpinValue(0);
		spnAnzahlVE.setMaxSpinValue(10000);
		spnAnzahlVE.setToolTipText(localProperty.getString("bAnzahltt"));
		jPanelStueckdaten.add(spnAnzahlVE);
		
		// Toleranz:
		txtToleranz = new  PSJTextField(new JTextFieldFilter(
		"0123456789", 5), "0", 0);
		txtToleranz.setBounds(480, 100, 80, 25);
		txtToleranz.setHorizontalAlignment(JTextField.RIGHT);
		txtToleranz.setToolTipText(localProperty.getString("txtToleranztt"));
		jPanelStueckdaten.add(txtToleranz);
		// Tolerance and rounding start disabled with a spinner maximum of 0, so the spinners
		// cannot move until other code changes the range and enables them.
		txtToleranz.setEnabled(false);

		txtToleranz.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent ev) {
					handleEventToleranz();
			}
		});

		txtToleranz.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent ev) {
				focusLostToleranz();
			}
		});

		txtToleranz.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equals("Spinvalue"))
					handleEventToleranz();
			}
		});

		spnToleranz = new SpinButton();
		spnToleranz.setBounds(562, 100, 15, 25);
		spnToleranz.setChildField(txtToleranz);
		spnToleranz.setMinSpinValue(0);
		spnToleranz.setMaxSpinValue(0);
		spnToleranz.setEnabled(false);
		spnToleranz.setToolTipText(localProperty.getString("bToleranztt"));
		jPanelStueckdaten.add(spnToleranz);
		
		
		// Abrunden:
		txtAbrunden = new  PSJTextField(new JTextFieldFilter(
		"0123456789", 5), "0", 0);
		txtAbrunden.setBounds(480, 150, 80, 25);
		txtAbrunden.setHorizontalAlignment(JTextField.RIGHT);
		txtAbrunden.setToolTipText(localProperty.getString("txtAbrundentt"));
		jPanelStueckdaten.add(txtAbrunden);
		txtAbrunden.setEnabled(false);

		txtAbrunden.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent ev) {
					handleEventAbrunden();
			}
		});

		txtAbrunden.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent ev) {
					focusLostAbrunden();
			}
		});

		txtAbrunden.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equals("Spinvalue"))
					handleEventAbrunden();
			}
		});

		spnAbrunden = new SpinButton();
		spnAbrunden.setBounds(562, 150, 15, 25);
		spnAbrunden.setChildField(txtAbrunden);
		spnAbrunden.setMinSpinValue(0);
		spnAbrunden.setMaxSpinValue(0);
		spnAbrunden.setSpinStep(10);
		spnAbrunden.setToolTipText(localProperty.getString("bAbrundentt"));
		spnAbrunden.setEnabled(false);
		jPanelStueckdaten.add(spnAbrunden);
		
		// Sets the delay on the shared ToolTipManager, so the 15-second dismiss time applies to
		// every tooltip in the application, not just this tab.
		ToolTipManager.sharedInstance().setDismissDelay(15000);
		
		cmbAbFragmentation = new JComboBox<Integer>();
		// Offers 10, 20, and so on up to 100, ten entries. The selected value is sent as text with
		// message 469.
		for(int j=10;j<=100;j+=10){
			cmbAbFragmentation.addItem(j);
		}
		cmbAbFragmentation.setBounds(480, 200, 80, 25);
		cmbAbFragmentation.setToolTipText(localProperty.getString("txtFragmentationTT"));
		cmbAbFragmentation.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	      	Integer value = (Integer) (cmbAbFragmentation.getSelectedItem());

	      	PSO.cc.SendMessage(469,value.toString());
	      }
		});
		jPanelStueckdaten.add(cmbAbFragmentation);
		
		chkRoundZBN = new PSJCheckBox(localProperty.getString("chkRoundZBN"));
		chkRoundZBN.setBounds(420, 170, 210, 25);
		chkRoundZBN.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      }
		});
		jPanelStueckdaten.add(chkRoundZBN);
		// The checkbox is hidden and disabled from the start, so its empty listener is never
		// reached through the UI.
		chkRoundZBN.setVisible(false);
		chkRoundZBN.setEnabled(false);

		chkFullZBNSelection = new PSJCheckBox(localProperty.getString("chkFullZBNSelection"));
		chkFullZBNSelection.setBounds(355, 225, 220, 25);
		chkFullZBNSelection.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	      	// Message 343 carries "1" or "0" for the checkbox state. Package info is fetched again
	      	// right afterwards.
	      	PSO.cc.SendMessage(343,chkFullZBNSelection.isSelected()?"1":"0");
	      	PSO.cc.getAMInfos();
	      }
			});
		jPanelStueckdaten.add(chkFullZBNSelection);
		chkFullZBNSelection.setVisible(false);

		ButtonGroup packagingButtons = new ButtonGroup();
		optZbnPackaging = new PSJRadioButton(localProperty.getString("optZbnPackaging"));
		optZbnPackaging.setBounds(20, 175, 250, 25);
		optZbnPackaging.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	      	// The ZBN button stores the inverse flag: selecting ZBN means no ZSP packaging.
	      	// Message 391 and the "PS.ZSPP" client property therefore get "0". The pallet state is
	      	// reset before the info refresh.
	      	PSAuftrag.setZspPackaging(!optZbnPackaging.isSelected());
					PSAuftrag.setPaletteDone(false);
					PSO.cc.SendMessage(391, optZbnPackaging.isSelected()?"0":"1");
					PSO.cc.getAMInfos();
					PSO.cc.SendMessage(212," ");
					toggleFullZbnOptionVisibilty();
	      	PSEnvironment.setPSClientProperty("PS.ZSPP", optZbnPackaging.isSelected()?"0":"1");
					// Selecting ZBN shows fragmentation again and sends message 470, the same as
					// choosing tolerance.
					if (optZbnPackaging.isSelected()) {
						toggleAbFragmentationVisibility(true);
						PSO.cc.SendMessage(470,"");
					}
	      }
		});
		jPanelStueckdaten.add(optZbnPackaging);
		packagingButtons.add(optZbnPackaging);
		// ZBN is the default packaging. Neither packaging button is visible until other code shows
		// them.
		optZbnPackaging.setSelected(true);
		optZbnPackaging.setVisible(false);
		
		optZspPackaging = new PSJRadioButton(localProperty.getString("optZspPackaging"));
		optZspPackaging.setBounds(20, 200, 250, 25);
		optZspPackaging.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	      	PSAuftrag.setZspPackaging(optZspPackaging.isSelected());
					PSAuftrag.setPaletteDone(false);
	    	PSO.cc.SendMessage(391, optZspPackaging.isSelected()?"1":"0");
					// Unlike the ZBN button, message 212 is sent here only if the rounding field
					// holds a value above 0. Text that does not parse falls back to 0.
					if (PSEnvironment.getIntValue(txtAbrunden.getText().trim(), 0)>0 )
						PSO.cc.SendMessage(212," ");
					PSO.cc.getAMInfos();
					toggleFullZbnOptionVisibilty();
		      	PSEnvironment.setPSClientProperty("PS.ZSPP", optZspPackaging.isSelected()?"1":"0");
		      	if (optZspPackaging.isSelected()) {
							toggleAbFragmentationVisibility(false);
		      	}
				}
		});
		jPanelStueckdaten.add(optZspPackaging);
		packagingButtons.add(optZspPackaging);
		optZspPackaging.setVisible(false);
		
		// Explicit focus order: order types, weight, unit count, tolerance mode and field,
		// rounding mode and field, description, then OK. cmdOK must be assigned before this method
		// runs, or the last link points to null.
		optPostwurfAn[0].setNextFocusableComponent(optPostwurfAn[1]);
		optPostwurfAn[1].setNextFocusableComponent(optPostwurfAn[2]);
		optPostwurfAn[2].setNextFocusableComponent(optPostwurfAn[3]);
		optPostwurfAn[3].setNextFocusableComponent(txtGewicht);
		txtGewicht.setNextFocusableComponent(txtAnzahlVE);
		txtAnzahlVE.setNextFocusableComponent(optToleranz);
		optToleranz.setNextFocusableComponent(txtToleranz);
		txtToleranz.setNextFocusableComponent(optAbrunden);
		optAbrunden.setNextFocusableComponent(txtAbrunden);
		txtAbrunden.setNextFocusableComponent(txtBezeichnung);
		txtBezeichnung.setNextFocusableComponent(cmdOK);

		panel.add(jPanelAuftrag);
		panel.add(jPanelStueckdaten);
		
		return panel;
	}

	
	private final JPanel createFormulareNew() {
	
	    JPanel panel = new JPanel();
	    panel.setLayout(null);
	    
		jPanelFormulare = new JPanel();
		jPanelFormulare.setBounds(10,10,619,397);
		jPanelFormulare.setLayout(null);
		
		panelStammdaten = new JPanel();
		panelStammdaten.setBorder(new TitledBorder(localProperty.getString("formularePanel0")));
		panelStammdaten.setBounds(10,10,300,390);
		panelStammdaten.setLayout(null);
		
		panelEinlieferung = new JPanel();
		panelEinlieferung.setBorder(new TitledBorder(localProperty.getString("formularePanel1")));
		panelEinlieferung.setBounds(320,10,300,390);
		panelEinlieferung.setLayout(null);
		
		PropertyChangeListener FormPropChange = new PropertyChangeListener() {
			
			public void propertyChange(PropertyChangeEvent e) {
					
				// Each field bound here fires "InputValid" on every change of its validity, so
				// AnzDone counts how many required fields are currently valid; a field that fires
				// the same value twice in a row would skew the count.
				if((Boolean)e.getNewValue()==true) {
					AnzDone++;
				} else {
					AnzDone--;
				}
				
				if(PSEnvironment.DEBUG) System.out.println("AnzDone -> "+AnzDone);
				
				// The second nav bar button is enabled only when the count exactly equals AnzAll;
				// if AnzDone overshoots (for example after AnzAll drops to 6 while nine fields are
				// valid) neither branch runs and the button keeps its last state.
				if(AnzDone < AnzAll) {
					if(formulareNavBarButton[1] != null)
						formulareNavBarButton[1].setEnabled(false);
				} else if(AnzDone == AnzAll) {
					if(formulareNavBarButton[1] != null)
						formulareNavBarButton[1].setEnabled(true);
				} 
						
			}
			
		};
		
		ActionListener FormulareAction = new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
			}
			
		};
		
		FocusAdapter focusAdapter = new FocusAdapter() {
			
			public void focusLost(FocusEvent e) {
				
				// While an IBAN was just completed (bicForIban), moving focus from IBAN to BIC
				// skips validation so the BIC can be entered first; leaving BIC then clears the
				// flag, and any other focus loss validates the bank account.
				if(e.getSource() == txtAbsender_IBAN && bicForIban) {
					bicForIban = txtAbsender_BIC.hasFocus();
				} else if (e.getSource() == txtAbsender_BIC && bicForIban) {
					bicForIban = false;
				} else {
					validateBankAccount();
				}
				
			}
			
		};
		
		KeyListener PLZKeyListener = new KeyAdapter() {
		
			public void keyReleased(KeyEvent e) {
				
				// Zip lookup messages are only sent for German addresses ("D" or "DE", any case)
				// and from the first two entered digits on.
				if(txtAbsender_Land.getText().equalsIgnoreCase("D") || txtAbsender_Land.getText().equalsIgnoreCase("DE")) {
					BorderJTextField textFieldPLZ = (BorderJTextField) e.getSource();
					if(textFieldPLZ.getText().trim().length() >= 2 && textFieldPLZ == JPs98.this.txtAbsender_PLZ) {
						PSO.cc.SendMessage(2221,"1|" + textFieldPLZ.getText() + " ");
					}
				}
				
			}
			
		};
		
		KeyListener bankKeyListener = new KeyAdapter() {
			
			public void keyReleased(KeyEvent e) {

				String cc = JPs98.this.txtAbsender_IBAN.getText();
				int length = cc.length();
				
				// The first two IBAN characters are taken as the country code; validation runs
				// only once the total length matches that country's IBAN length, which also arms
				// the focus-skip in focusAdapter.
				if(length > 2) {
					cc = cc.substring(0, 2);
					if(PSEnvironment.isCorrectLengthForCountryCode(cc, length)) {
						bicForIban = true;
						validateBankAccount();
					}
				}
				
			}
			
		};
		
		ActionListener groupFormulareListener = new ActionListener() {
		
			public void actionPerformed(ActionEvent e) {
				
			    pso.AuftragSaved = false;

			    JRadioButton source = (JRadioButton) e.getSource();
			    boolean flag = source.isSelected();
			    
			    // Action events also arrive for deselection clicks, so only the button that ended
			    // up selected changes the payment settings.
			    if(flag){
			    	
			    	if(source == optBar) {
				    	setZahlungsweise(0, true);
					}
					
			    	if(source == optScheck) {
						setZahlungsweise(1, true);
					}		
		
					if(source == optLastschrift) {
						JOptionPane.showMessageDialog(pso.AE, localProperty.getString("PostCardMsg"), localProperty.getString("showAMCancelInfoT"), JOptionPane.INFORMATION_MESSAGE);
						setZahlungsweise(2, true);
					}
					
					if(source == optAZahlungspflichtiger) {
						setZahlungspflichtiger(0, true);
					}
					
					if(source == optEZahlungspflichtiger) {
						setZahlungspflichtiger(1, true);
					}
	
			    }
			    
			}
			
		};
		
		// Adressfelder ############################################
		
		// Absender ############################################
		jLabelAbsender = MyLabel(localProperty.getString("formulareLabel1"),10,20,290,20);
		
		panelStammdaten.add(jLabelAbsender);
		
		KeyAdapter trennzeichenFilter = new KeyAdapter() {

		    public void keyTyped(KeyEvent e) {
		    	
		      // These characters are swallowed on typing; keyTyped does not filter pasted text.
		      // Char 128 is blocked too.
		      if(e.getKeyChar() == ';' || 
		    	 e.getKeyChar() == '+' ||
		    	 e.getKeyChar() == '|' ||
		    	 e.getKeyChar() == '\'' ||
		    	 e.getKeyChar() == '"' ||
		    	 e.getKeyChar() == '#' ||
		    	 e.getKeyChar() == 128) {
		        
		    	  e.consume();
		        
		      }
		      
		    }
		    
		};
		
		KeyAdapter pfKeyAdapter = new KeyAdapter() {
			
		    public void keyReleased(KeyEvent e) {
		    	
				checkPFStatus();
				
		    }
			
		};
		
		// (1) Name
		txtAbsender_Name = new BorderJTextField(2,50,19,0);
		txtAbsender_Name.setBounds(10,40,280,20);
		
		txtAbsender_Name.setToolTipText(localProperty.getString("txtAbsenderNamett"));
		txtAbsender_Name.addPropertyChangeListener("InputValid",FormPropChange);
		txtAbsender_Name.addActionListener(FormulareAction);
		txtAbsender_Name.addKeyListener(trennzeichenFilter);
		txtAbsender_Name.addKeyListener(new KeyAdapter() {
			
			public void keyTyped(KeyEvent e) {
				changeAddressData = true;
			}
			
		});
		
		panelStammdaten.add(txtAbsender_Name);
		
		// (2) Strasse
		jLabelAbsStrasse = MyLabel(localProperty.getString("formulareLabel3"),10,60,200,20);
		
		panelStammdaten.add(jLabelAbsStrasse);
		
		txtAbsender_Strasse = new BorderJTextField(2,50,20,0);
	    
		txtAbsender_Strasse.setBounds(10,80,280,20);
		
		txtAbsender_Strasse.setToolTipText(localProperty.getString("txtAbsenderStrassett"));
		txtAbsender_Strasse.addPropertyChangeListener("InputValid", FormPropChange);
		txtAbsender_Strasse.addActionListener(FormulareAction);
		txtAbsender_Strasse.addKeyListener(trennzeichenFilter);		
		
		panelStammdaten.add(txtAbsender_Strasse);
		
		// (2a) Land
		jLabelAbsLand = MyLabel(localProperty.getString("formulareLabel4"),10,100,45,20);
		
		panelStammdaten.add(jLabelAbsLand);
		
		jLabelAbsSPLZ = MyLabel(localProperty.getString("formulareLabel5"),60,100,70,20);
		
		panelStammdaten.add(jLabelAbsSPLZ);
		
		jLabelAbsPostfach = MyLabel(localProperty.getString("formulareLabel6"),140,100,70,20);
		
		panelStammdaten.add(jLabelAbsPostfach);
		
		jLabelAbsPPLZ = MyLabel(localProperty.getString("formulareLabel7"),220,100,80,20);
		
		panelStammdaten.add(jLabelAbsPPLZ);
		
		txtAbsender_Land = new BorderJTextField(0,0,21,2);
		txtAbsender_Land.setText(localProperty.getString("txtAbsenderLandinit")); 
		txtAbsender_Land.setBounds(10,120,40,20);
		txtAbsender_Land.setHorizontalAlignment(JTextField.CENTER);
		
		txtAbsender_Land.setToolTipText(localProperty.getString("txtAbsenderLandtt"));
		txtAbsender_Land.addKeyListener(trennzeichenFilter);
		txtAbsender_Land.addActionListener(FormulareAction);
		
		txtAbsender_Land.addKeyListener(new KeyAdapter() {
		
			public void keyTyped(KeyEvent e) {
				
				// Limits the country code to three characters while still letting backspace
				// through.
				if(txtAbsender_Land.getText().length() >= 3 && e.getKeyChar() != '\b') e.consume();
				
			}
		
			public void keyReleased(KeyEvent e) {
				
			    int minZipLen = 4;
			    int maxZipLen = 5;
			    String filter = "0123456789";
			    
				String country = txtAbsender_Land.getText();

				// A non-empty country other than D/DE widens the zip rules to 1..10 letters,
				// digits and spaces; an empty country keeps the German 4..5 digit rule. Example:
				// "AT" accepts "A-1010"-free "1010", "DE" rejects "1010A".
				if(country.length() > 0 && !country.equalsIgnoreCase("D") && !country.equalsIgnoreCase("DE")) {
					
					minZipLen = 1;
					maxZipLen = 10;
					filter = "abcdefghijklmnopqrstuvwxyzäöüßABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÜ0123456789 ";
					
				}
				
				txtAbsender_PLZ.setMinCharacters(minZipLen);
				txtAbsender_PLZ.setMaxCharacters(maxZipLen);
				txtAbsender_PLZ.updateTextFilter(filter);
				// The zip is marked invalid after each country change so it is rechecked against
				// the new rules.
				txtAbsender_PLZ.setStatus(false);
				
				txtAbsender_PFPLZ.updateTextFilter(filter);
				
			}
			
		});
		
		panelStammdaten.add(txtAbsender_Land);
		
		// (2b) SonderPLZ
		txtAbsender_PLZ = new BorderJTextField(4,5,22,1);
		txtAbsender_PLZ.setBounds(60,120,60,20);
		
		txtAbsender_PLZ.setToolTipText(localProperty.getString("txtAbsenderPLZtt"));
		txtAbsender_PLZ.addPropertyChangeListener("InputValid",FormPropChange);
		txtAbsender_PLZ.addActionListener(FormulareAction);
		txtAbsender_PLZ.addKeyListener(trennzeichenFilter);
		txtAbsender_PLZ.addKeyListener(PLZKeyListener);
		
		panelStammdaten.add(txtAbsender_PLZ);
		
		// (3) Postfach
		txtAbsender_PF = new BorderJTextField(0,0,24,1);
		txtAbsender_PF.setBounds(140,120,60,20);
		txtAbsender_PF.setHorizontalAlignment(JTextField.LEFT);
		
		txtAbsender_PF.setToolTipText(localProperty.getString("txtAbsenderPFtt"));
		txtAbsender_PF.addActionListener(FormulareAction);
		txtAbsender_PF.addKeyListener(trennzeichenFilter);
		txtAbsender_PF.addKeyListener(pfKeyAdapter);
		
		txtAbsender_PF.addKeyListener(new KeyAdapter() {
		
			public void keyTyped(KeyEvent e) {
				
				// PO box numbers are capped at six characters.
				if(txtAbsender_PF.getText().length() >= 6 && e.getKeyChar() != '\b') e.consume();
				
			}
			
		});
		
		panelStammdaten.add(txtAbsender_PF);
		
		// (4) Postfach Postleitzahl
		txtAbsender_PFPLZ = new BorderJTextField(0,0,23,1);
		txtAbsender_PFPLZ.setBounds(220,120,70,20);
		txtAbsender_PFPLZ.setHorizontalAlignment(JTextField.LEFT);
		
		txtAbsender_PFPLZ.setToolTipText(localProperty.getString("txtAbsenderPFPLZtt"));
		txtAbsender_PFPLZ.addActionListener(FormulareAction);
		txtAbsender_PFPLZ.addKeyListener(trennzeichenFilter);
		txtAbsender_PFPLZ.addKeyListener(pfKeyAdapter);
		
		txtAbsender_PFPLZ.addKeyListener(new KeyAdapter() {
			
			public void keyTyped(KeyEvent e) {
				
				String country = txtAbsender_Land.getText();
				
				if(country.length() > 0 && (country.equalsIgnoreCase("D") || country.equalsIgnoreCase("DE"))) {
				
					// The five-character cap for the PO box zip applies only to German addresses;
					// the length filter itself comes from the country listener.
					if(txtAbsender_PFPLZ.getText().length() >= 5 && e.getKeyChar() != '\b') e.consume();
					
				}
				
			}
			
		});
		
		panelStammdaten.add(txtAbsender_PFPLZ);
		
		// (5.1) Ort
		jLabelAbsOrt = MyLabel(localProperty.getString("formulareLabel8"),10,140,50,20);
		
		panelStammdaten.add(jLabelAbsOrt);
		
		txtAbsender_Ort = new BorderJTextField(2,40,25,0);
		txtAbsender_Ort.setBounds(10,160,130,20);
	    
		txtAbsender_Ort.setToolTipText(localProperty.getString("txtAbsenderOrttt"));
		txtAbsender_Ort.addPropertyChangeListener("InputValid",FormPropChange);
		txtAbsender_Ort.addActionListener(FormulareAction);
		txtAbsender_Ort.addKeyListener(trennzeichenFilter);
		
		panelStammdaten.add(txtAbsender_Ort);
		
		// (5.2) Postfach Ort
		labelAbsPFOrt = MyLabel(localProperty.getString("labelAbsPFOrt"),160,140,90,20);
		panelStammdaten.add(labelAbsPFOrt);
		
		txtAbsender_PFOrt = new BorderJTextField(0,0,337,0);
		txtAbsender_PFOrt.setBounds(160,160,130,20);
	    
		txtAbsender_PFOrt.setToolTipText(localProperty.getString("txtAbsenderOrttt"));
		txtAbsender_PFOrt.addActionListener(FormulareAction);
		txtAbsender_PFOrt.addKeyListener(trennzeichenFilter);
		txtAbsender_PFOrt.addKeyListener(pfKeyAdapter);
		
		panelStammdaten.add(txtAbsender_PFOrt);
		
		// Optionsfelder  #########################################
		jLabelAbsKdNr = MyLabel(localProperty.getString("formulareLabel9"),10,180,140,20);
		
		panelStammdaten.add(jLabelAbsKdNr);
		
		jLabelAbsTelefon = MyLabel(localProperty.getString("formulareLabel10"),160,180,120,20);
		
		panelStammdaten.add(jLabelAbsTelefon);
		
		// (1) Kdnr
		txtAbsender_KDNR = new BorderJTextField(9,10,26,1);
		
		if(PSEnvironment.isMacOSPlatform()) {
			txtAbsender_KDNR.setBounds(10,200,PSEnvironment.getComponentWidth("000000000000",pso,txtAbsender_KDNR.getFont()),20);
		} else {
			txtAbsender_KDNR.setBounds(10,200,PSEnvironment.getComponentWidth("00000000000",pso,txtAbsender_KDNR.getFont()),20);
		}
		
		txtAbsender_KDNR.setToolTipText(localProperty.getString("txtAbsenderKDNRtt"));
		txtAbsender_KDNR.addPropertyChangeListener("InputValid",FormPropChange);
		txtAbsender_KDNR.addActionListener(FormulareAction);
		
		txtAbsender_KDNR.addKeyListener(new KeyAdapter() {
			
			public void keyReleased(KeyEvent e) {
				
				String selText;
				
				// Arrow keys and an active selection must not move focus, otherwise the user could
				// not edit inside a full field; auto-advance to ErgNr happens at ten characters.
				if(e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT) return;
				
				selText = txtAbsender_KDNR.getSelectedText();
				if(selText != null && selText.length() > 0) return;
				
				if(txtAbsender_KDNR.getText().length() >= 10) txtAbsender_ErgNr.requestFocus();	
				
			}
			
		});
		
		panelStammdaten.add(txtAbsender_KDNR);
		
		// (2) Ergnr
		txtAbsender_ErgNr = new BorderJTextField(3,4,300,0);
		
		if(PSEnvironment.isMacOSPlatform()) {
			txtAbsender_ErgNr.setBounds(txtAbsender_KDNR.getX()+txtAbsender_KDNR.getWidth(),200,PSEnvironment.getComponentWidth("000000",pso,txtAbsender_KDNR.getFont()),20);
		} else {
			txtAbsender_ErgNr.setBounds(txtAbsender_KDNR.getX()+txtAbsender_KDNR.getWidth(),200,PSEnvironment.getComponentWidth("00000",pso,txtAbsender_KDNR.getFont()),20);
		}
		
		txtAbsender_ErgNr.setHorizontalAlignment(JTextField.LEFT);
		txtAbsender_ErgNr.setToolTipText(localProperty.getString("txtAbsenderERGNRtt"));
		txtAbsender_ErgNr.setDocument(new JTextFieldFilter("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÜ"));
		txtAbsender_ErgNr.addPropertyChangeListener("InputValid",FormPropChange);
		txtAbsender_ErgNr.addActionListener(FormulareAction);
		

		txtAbsender_ErgNr.addKeyListener(new KeyAdapter() {
			
			public void keyReleased(KeyEvent e) {
				
				String selText;
				
				if(e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT) return;
				
				selText = txtAbsender_ErgNr.getSelectedText();
				if(selText != null && selText.length() > 0) return;
				
				// An ErgNr of four or more characters marks all bank fields valid regardless of
				// SEPA; otherwise validity falls back to the SEPA mode: with SEPA on, the legacy
				// account/BLZ fields count as done and IBAN/BIC must be entered, and the reverse
				// without SEPA.
				boolean validErgNr = txtAbsender_ErgNr.getText().length() >= 4;

				if(validErgNr) {
					txtAbsender_KartenNr.requestFocus();
					txtAbsender_Geldinstitut.setStatus(true);
				    txtAbsender_Kontonummer.setStatus(true);
				    txtAbsender_BLZ.setStatus(true);
				    txtAbsender_IBAN.setStatus(true);
				    txtAbsender_BIC.setStatus(true);
				} else {
					txtAbsender_Geldinstitut.setStatus(PSEnvironment.getCheckBankAccounts());
				    txtAbsender_Kontonummer.setStatus(PSEnvironment.isSepaActive());
				    txtAbsender_BLZ.setStatus(PSEnvironment.isSepaActive());
				    txtAbsender_IBAN.setStatus(!PSEnvironment.isSepaActive());
				    txtAbsender_BIC.setStatus(!PSEnvironment.isSepaActive());
				}
									
			}
			
		});

		txtAbsender_ErgNr.setStatus(true);
		
		panelStammdaten.add(txtAbsender_ErgNr);
		
		// (3) Kartennr
		txtAbsender_KartenNr = new BorderJTextField(0,0,308,0);
		
		if(PSEnvironment.isMacOSPlatform()) {
			txtAbsender_KartenNr.setBounds(txtAbsender_ErgNr.getX()+txtAbsender_ErgNr.getWidth(),200,PSEnvironment.getComponentWidth("00000",pso,txtAbsender_KDNR.getFont()),20);
		} else {
			txtAbsender_KartenNr.setBounds(txtAbsender_ErgNr.getX()+txtAbsender_ErgNr.getWidth(),200,PSEnvironment.getComponentWidth("0000",pso,txtAbsender_KDNR.getFont()),20);
		}
		
		txtAbsender_KartenNr.setHorizontalAlignment(JTextField.LEFT);
		txtAbsender_KartenNr.setToolTipText(localProperty.getString("txtAbsenderKARTENNRtt"));
		txtAbsender_KartenNr.setDocument(new JTextFieldFilter("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÜ"));
		txtAbsender_KartenNr.addActionListener(FormulareAction);
		
		txtAbsender_KartenNr.addKeyListener(new KeyAdapter() {
			
			public void keyTyped(KeyEvent e) {
				
				String selText = txtAbsender_KartenNr.getSelectedText();
				// With selected text the next keystroke replaces it, so the three-character cap is
				// not applied.
				if(selText != null && selText.length() > 0) return;
				
				if(txtAbsender_KartenNr.getText().length() >= 3 && e.getKeyChar() != '\b') e.consume();
				
			}
			
		});
		
		panelStammdaten.add(txtAbsender_KartenNr);
		
		// (4) Telefon
		txtAbsender_Telefon = new BorderJTextField(0,0,27,3);
		txtAbsender_Telefon.setBounds(160,200,130,20);
		txtAbsender_Telefon.setHorizontalAlignment(JTextField.LEFT);
		
		txtAbsender_Telefon.setToolTipText(localProperty.getString("txtAbsenderTelefontt"));
		txtAbsender_Telefon.addActionListener(FormulareAction);
		txtAbsender_Telefon.addKeyListener(trennzeichenFilter);
		
		txtAbsender_Telefon.addKeyListener(new KeyAdapter() {
		
			public void keyTyped(KeyEvent e) {
				
				if(txtAbsender_Telefon.getText().length() >= 20 && e.getKeyChar() != '\b') e.consume();
				
			}
		
		});
		
		panelStammdaten.add(txtAbsender_Telefon);
		
		// Stored Addresses
		
		lblStoredAddresses = MyLabel(localProperty.getString("lblStoredAddresses"), 10, 340, 85, 20);
		panelStammdaten.add(lblStoredAddresses);
		
		cmbStoredAddresses = new JComboBox();
		cmbStoredAddresses.setBounds(10, 360, 230, 20);
		
		cmbStoredAddresses.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				
				// The zip rules must be set before the zip text, otherwise a foreign zip would be
				// judged by the German filter.
				if(cmbStoredAddresses.getSelectedIndex() > -1) {
					
					DefAddressData dad = AddressManager.getRecordFromAll(cmbStoredAddresses.getSelectedIndex());
					
					txtAbsender_Name.setText(dad.absender.Name);
					txtAbsender_Strasse.setText(dad.absender.Strasse);
					txtAbsender_Land.setText(dad.absender.Land);

					// set status of zip field
					int minZipLen = 4;
				    int maxZipLen = 5;
				    String filter = "0123456789";
				    
					String country = txtAbsender_Land.getText();

					if(country.length() > 0 && !country.equalsIgnoreCase("D") && !country.equalsIgnoreCase("DE")) {
						
						minZipLen = 1;
						maxZipLen = 10;
						filter = "abcdefghijklmnopqrstuvwxyzäöüßABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÜ0123456789 ";
						
					}
					
					txtAbsender_PLZ.setMinCharacters(minZipLen);
					txtAbsender_PLZ.setMaxCharacters(maxZipLen);
					txtAbsender_PLZ.updateTextFilter(filter);
					
					txtAbsender_PLZ.setText(dad.absender.PLZ);
					txtAbsender_PF.setText(dad.absender.PF);
					txtAbsender_PFPLZ.setText(dad.absender.PFPLZ);
					txtAbsender_PFOrt.setText(dad.absender.PFOrt);
					txtAbsender_Ort.setText(dad.absender.Ort);
					txtAbsender_KDNR.setText(dad.absender.KDNR);
					txtAbsender_KartenNr.setText(dad.absender.KARTENNR);
					txtAbsender_Telefon.setText(dad.absender.Telefon);
					txtAbsender_ErgNr.setText(dad.absender.ERGNR);
					
					txtAbsender_Email.setText(dad.absender.emailAddress);
					
					txtAbsender_Geldinstitut.setText(dad.bank.Geldinstitut);
					txtAbsender_Kontobezeichnung.setText(dad.bank.Kontobezeichnung);
					txtAbsender_Kontonummer.setText(dad.bank.Kontonummer);
					txtAbsender_BLZ.setText(dad.bank.BLZ);
					
					txtAbsender_IBAN.setText(dad.bank.iban);
					txtAbsender_BIC.setText(dad.bank.bic);
					
					// If IBAN or BIC is missing but an account number (2+ chars) and an 8-digit
					// BLZ exist, a conversion request is sent with "account|BLZ".
					if(dad.bank.iban.length() == 0 || dad.bank.bic.length() == 0) {
						if(dad.bank.Kontonummer.length() >= 2 && dad.bank.BLZ.length() >= 8) {
							String data = txtAbsender_Kontonummer.getText() + "|" + txtAbsender_BLZ.getText();
							PSO.cc.SendMessage(380,data);
						}
					}
					
					boolean validErgNr = txtAbsender_ErgNr.getText().length() >= 4;

					txtAbsender_Kontonummer.setStatus(validErgNr || PSEnvironment.isSepaActive());
				    txtAbsender_Geldinstitut.setStatus(validErgNr);
					txtAbsender_BLZ.setStatus(validErgNr || PSEnvironment.isSepaActive());
					txtAbsender_IBAN.setStatus(validErgNr || !PSEnvironment.isSepaActive());
					txtAbsender_BIC.setStatus(validErgNr || !PSEnvironment.isSepaActive());
					
					checkPFStatus();
					
				}

				// Assumes the nav bar buttons exist; the second slot is enabled only while an
				// address is selected.
				formulareNavBarButton[2].setEnabled(cmbStoredAddresses.getSelectedIndex() > -1);
				
			}
			
		});
		
		btnSelAddress = new JButton(localProperty.getString("btnSelAddress"));
		btnSelAddress.setBounds(10, 360, 230, 20);
		
		btnSelAddress.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				
				DlgAddressSelection dlgAS = new DlgAddressSelection(false);
				dlgAS.setVisible(true);
				
			}
			
		});
		
		panelStammdaten.add(btnSelAddress);
		
		// Zahlungsdaten
		
		jLabelGeldinstitut = MyLabel(localProperty.getString("formulareLabel11"),10,300,70,20);
		panelStammdaten.add(jLabelGeldinstitut);
		
		jLabelBankleitzahl = MyLabel(localProperty.getString("formulareLabel13"),10,220,70,20);
		
		jLabelKontonummer = MyLabel(localProperty.getString("formulareLabel14"),130,220,70,20);
		
		jLabelBIC = MyLabel(localProperty.getString("lblBIC"),180,260,70,20);
		panelStammdaten.add(jLabelBIC);
		
		jLabelIBAN = MyLabel(localProperty.getString("lblIBAN"),10,260,70,20);
		panelStammdaten.add(jLabelIBAN);
		
		// (1) Geldinstitut
		txtAbsender_Geldinstitut = new BorderJTextField(0,25,39,0);
	    
		txtAbsender_Geldinstitut.setBounds(10,320,280,20);
		
		txtAbsender_Geldinstitut.setToolTipText(localProperty.getString("txtAbsenderGeldinstituttt"));
		txtAbsender_Geldinstitut.addPropertyChangeListener("InputValid", FormPropChange);
		txtAbsender_Geldinstitut.addActionListener(FormulareAction);
		txtAbsender_Geldinstitut.addKeyListener(trennzeichenFilter);
		txtAbsender_Geldinstitut.setEnabled(!PSEnvironment.getCheckBankAccounts());
		
		panelStammdaten.add(txtAbsender_Geldinstitut);
		
		// (1b) Kontobezeichnung
		txtAbsender_Kontobezeichnung = new BorderJTextField(2,25,40,0);
	    
		txtAbsender_Kontobezeichnung.setBounds(10,280,280,20);
		
		txtAbsender_Kontobezeichnung.setToolTipText(localProperty.getString("txtAbsender_Kontobezeichnungtt"));
		txtAbsender_Kontobezeichnung.addActionListener(FormulareAction);
		
		// (2) Bankleitzahl
		txtAbsender_BLZ = PSEnvironment.isSepaActive() ? (new BorderJTextField(0,8,41,1)) : new BorderJTextField(3,8,41,1);
	    
		txtAbsender_BLZ.setBounds(10,240,90,20);
		
		txtAbsender_BLZ.setToolTipText(localProperty.getString("txtAbsender_BLZtt"));
		
		if(!PSEnvironment.isSepaActive()) {
			txtAbsender_BLZ.addPropertyChangeListener("InputValid",FormPropChange);
		}
		
		txtAbsender_BLZ.addKeyListener(trennzeichenFilter);
		txtAbsender_BLZ.addFocusListener(focusAdapter);
		txtAbsender_BLZ.addActionListener(FormulareAction);
		txtAbsender_BLZ.setEnabled(!PSEnvironment.isSepaActive());
	    
		// (3) Kontonummer
		txtAbsender_Kontonummer = PSEnvironment.isSepaActive() ? (new BorderJTextField(0,10,42,1)) : (new BorderJTextField(1,10,42,1));
	    
		txtAbsender_Kontonummer.setBounds(130,240,160,20);
		
		txtAbsender_Kontonummer.setToolTipText(localProperty.getString("txtAbsender_Kontonummertt"));
		
		if(!PSEnvironment.isSepaActive()) {
			txtAbsender_Kontonummer.addPropertyChangeListener("InputValid",FormPropChange);
		}
		
		txtAbsender_Kontonummer.addFocusListener(focusAdapter);
		txtAbsender_Kontonummer.addActionListener(FormulareAction);
		txtAbsender_Kontonummer.addKeyListener(trennzeichenFilter);
		txtAbsender_Kontonummer.setEnabled(!PSEnvironment.isSepaActive());
		
		jLabelMail = MyLabel(localProperty.getString("formulareLabel20"), 10, 220, 150, 20);
		panelStammdaten.add(jLabelMail);
		
		txtAbsender_Email = new BorderJTextField(5, 50, 397, 0);
		txtAbsender_Email.updateTextFilter("abcdefghijklmnopqrstuvwxyzäöüßABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÜ0123456789 .,-_():!?§$%&=<>@\"\r\n");
		txtAbsender_Email.setBounds(10,240,280,20);
		txtAbsender_Email.setStatus(true);
		txtAbsender_Email.addKeyListener(trennzeichenFilter);
		txtAbsender_Email.addPropertyChangeListener("InputValid", FormPropChange);
		panelStammdaten.add(txtAbsender_Email);
		
		// (4) BIC
		txtAbsender_BIC = PSEnvironment.isSepaActive() ? (new BorderJTextField(0,11,41,0)) : (new BorderJTextField(0,11,41,0));
		txtAbsender_BIC.setBounds(180,280,90,20);
		txtAbsender_BIC.setToolTipText(localProperty.getString("txtAbsender_BICtt"));
		
		if(PSEnvironment.isSepaActive()) {
			txtAbsender_BIC.addPropertyChangeListener("InputValid",FormPropChange);
			txtAbsender_BIC.addKeyListener(bankKeyListener);
		}
		
		txtAbsender_BIC.addFocusListener(focusAdapter);
		txtAbsender_BIC.addKeyListener(trennzeichenFilter);
		txtAbsender_BIC.setEnabled(PSEnvironment.isSepaActive());
		
		panelStammdaten.add(txtAbsender_BIC);
		
		btnSearchBic = new JButton("BIC");
		btnSearchBic.setToolTipText(localProperty.getString("btnSearchBicTT"));
		btnSearchBic.setIcon(new PSImageIcon("./images/search.gif"));
		btnSearchBic.setVerticalAlignment(JButton.CENTER);
		btnSearchBic.setHorizontalAlignment(JButton.CENTER);
		btnSearchBic.setBounds(270,281,18,18);
		
		btnSearchBic.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				
				dlgBS = new DlgBicSearch();
				dlgBS.setVisible(true);
				
			}
			
		});
		
		if(PSEnvironment.isSepaActive()) {
		
			panelStammdaten.add(btnSearchBic);
			
		}
		
		// (5) IBAN
		txtAbsender_IBAN = PSEnvironment.isSepaActive() ? (new BorderJTextField(0,35,42,0)) : (new BorderJTextField(0,40,42,0));
		txtAbsender_IBAN.setBounds(10,280,160,20);
		txtAbsender_IBAN.setToolTipText(localProperty.getString("txtAbsender_IBANtt"));
		
		if(PSEnvironment.isSepaActive()) {
			txtAbsender_IBAN.addPropertyChangeListener("InputValid",FormPropChange);
			txtAbsender_IBAN.addKeyListener(bankKeyListener);
		}
		
		txtAbsender_IBAN.addFocusListener(focusAdapter);
		txtAbsender_IBAN.setEnabled(PSEnvironment.isSepaActive());
		txtAbsender_IBAN.addKeyListener(trennzeichenFilter);
		
		panelStammdaten.add(txtAbsender_IBAN);
		
		JLabel lblLogo = new JLabel();
		lblLogo.setIcon(new PSImageIcon("./images/pso_logo.gif"));
		lblLogo.setBounds(160, 354, 202, 22);
		panelEinlieferung.add(lblLogo);
		
		jLabelMissingCardData = MyLabel(localProperty.getString("lblMissingCardData"),10,270,290,45);
		jLabelMissingCardData.setVisible(false);
		panelEinlieferung.add(jLabelMissingCardData);
		
		lblAbsender = MyLabel(localProperty.getString("roleAbsender"), 10, 20, 100, 20);
		panelEinlieferung.add(lblAbsender);
		
		cmbAbsender = new JComboBox();
		
		cmbAbsender.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				
				int actIndex = cmbAbsender.getSelectedIndex();
				
				pso.AuftragSaved = false;
				
				if(chkAZahlungspflichtiger.isSelected()) {
					
					checkAvailablePaymentOptions(actIndex);
					
				}

				if(actIndex > -1) {
					
					PSAuftrag.absender = AddressManager.getRecordFromAll(actIndex).absender;
					
				}
				
			}
			
		});
		
		cmbAbsender.setBounds(10, 40, 275, 20);
		
		txtAbs = new JTextField();
		txtAbs.setEnabled(false);
		txtAbs.setBounds(10, 40, 250, 20);
		
		panelEinlieferung.add(txtAbs);
		
		JButton btnSelAbs = new JButton("...");
		btnSelAbs.setBounds(261, 40, 25, 20);
		
		btnSelAbs.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				boolean showDlg = false;
				
				// A non-empty AM_ID means the order was already sent; changing the sender first
				// cancels that quietly (mode 2) and only opens the selection dialog after the user
				// agrees.
				if(AM_ID.trim().length() > 0) {
					
					String msg = localProperty.getString("ChgOriginatorMsg");
					
					if(JOptionPane.showConfirmDialog(pso.AE, msg, localProperty.getString("showAMCancelInfoT"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

						Window wnd = SwingUtilities.getWindowAncestor(btnSendToAM);
						
				    	boolean wizard = wnd instanceof PSProjectWizard;
				    	
				    	amSilentCancel = true;
				    	
				    	sendAMAction(2, wizard);
				    	
				    	showDlg = true;
						
					}
					
				} else {
					
					showDlg = true;
					
				}
				
				if(showDlg) {
					DlgAddressSelection dlgAS = new DlgAddressSelection(true);
					dlgAS.setVisible(true);
					
				}
				
			}
			
		});
		
		panelEinlieferung.add(btnSelAbs);
		
		chkAZahlungspflichtiger = new PSJCheckBox(localProperty.getString("optZahlungspflichtiger"));
		chkAZahlungspflichtiger.setBounds(10,60,140,20);
		chkAZahlungspflichtiger.addItemListener(new ItemListener() { 

			public void itemStateChanged(ItemEvent e) {
				
				// The payer combo is usable only when neither the sender nor the depositor is the
				// payer.
				cmbZahlungspflichtiger.setEnabled(!chkAZahlungspflichtiger.isSelected() && !chkEZahlungspflichtiger.isSelected());
				
				pso.AuftragSaved = false;
				
				if(chkAZahlungspflichtiger.isSelected()) {
					
					chkEZahlungspflichtiger.setSelected(false);
					cmbZahlungspflichtiger.setSelectedIndex(-1);
					txtZahler.setText("");
					
					checkAvailablePaymentOptions(cmbAbsender.getSelectedIndex());
					
					// cb_zahlungspflichtiger: 0 = sender pays, 1 = depositor pays, 2 = payer
					// chosen from the combo.
					PSAuftrag.cbformulare.cb_zahlungspflichtiger = 0;
					
				}

			}
			
		});
		
		// opt: Absender = Einlieferer 
	    abs_gleich = MyCheckBox(localProperty.getString("absgleichText"), localProperty.getString("absgleichKey").charAt(0), 150, 60, 150, 20);
		abs_gleich.setToolTipText(localProperty.getString("absgleichtt"));
	
		abs_gleich.addItemListener(new ItemListener(){
	
			public void itemStateChanged(ItemEvent e) {
				
			    PSAuftrag.cbformulare.cb_abs_einl = (e.getStateChange() == 1);

			    changeAddressData = true;

			    pso.AuftragSaved = false;

			    // State change 1 is ItemEvent.SELECTED; when the sender is also the depositor the
			    // depositor combo is cleared and disabled, and a depositor-as-payer choice is
			    // moved back to the sender.
			    if(e.getStateChange() == 1) {
			    	
					formulareRestart(false);
					
					cmbEinlieferer.setEnabled(false);
					cmbEinlieferer.setSelectedIndex(-1);
					
					txtEinl.setText("");
					
					if(chkEZahlungspflichtiger.isSelected()) {
						
						setZahlungspflichtiger(0, false);
						
					}
					
					chkEZahlungspflichtiger.setEnabled(false);
					
				} else {
					
					cmbEinlieferer.setEnabled(true);
					chkEZahlungspflichtiger.setEnabled(true);
					
				}
			    
			}
	
		});
		
		abs_gleich.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				
				pso.AuftragSaved = false;
				
			}
			
		});
		
		lblEinlieferer = MyLabel(localProperty.getString("roleEinlieferer"), 10, 80, 100, 20);
		panelEinlieferung.add(lblEinlieferer);
		
		cmbEinlieferer = new JComboBox();
		cmbEinlieferer.setBounds(10, 100, 275, 20);
		
		cmbEinlieferer.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				
				int actIndex = cmbEinlieferer.getSelectedIndex();

				pso.AuftragSaved = false;
				
				if(chkEZahlungspflichtiger.isSelected()) {
					
					checkAvailablePaymentOptions(actIndex);
					
				}
				
				if(actIndex > -1) {
					
					PSAuftrag.einlieferer = AddressManager.getRecordFromAll(actIndex).absender;
					
				} else {
					
					PSAuftrag.resetEinlieferer();
					
				}
				
			}
			
		});
		
		txtEinl = new JTextField();
		txtEinl.setEnabled(false);
		txtEinl.setBounds(10, 100, 250, 20);
		
		panelEinlieferung.add(txtEinl);
		
		JButton btnSelEinl = new JButton("...");
		btnSelEinl.setBounds(261, 100, 25, 20);
		
		btnSelEinl.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				DlgAddressSelection dlgAS = new DlgAddressSelection(true);
				dlgAS.setVisible(true);
				
			}
			
		});
		
		panelEinlieferung.add(btnSelEinl);
		
		chkEZahlungspflichtiger = new PSJCheckBox(localProperty.getString("optZahlungspflichtiger"));
		chkEZahlungspflichtiger.setBounds(10, 120, 150, 20);
		chkEZahlungspflichtiger.addItemListener(new ItemListener() { 

			public void itemStateChanged(ItemEvent e) {
				
				cmbZahlungspflichtiger.setEnabled(!chkAZahlungspflichtiger.isSelected() && !chkEZahlungspflichtiger.isSelected());
				
				pso.AuftragSaved = false;
				
				if(chkEZahlungspflichtiger.isSelected()) {
					
					chkAZahlungspflichtiger.setSelected(false);
					cmbZahlungspflichtiger.setSelectedIndex(-1);
					txtZahler.setText("");
					
					checkAvailablePaymentOptions(cmbEinlieferer.getSelectedIndex());
					
				}
				
				// Set on both selecting and deselecting this box.
				PSAuftrag.cbformulare.cb_zahlungspflichtiger = 1;

			}
			
		});
		
		lblZahlungspflichtiger = MyLabel(localProperty.getString("roleZahlungspflichtiger"), 10, 140, 250, 20);
		panelEinlieferung.add(lblZahlungspflichtiger);
		
		cmbZahlungspflichtiger = new JComboBox();
		cmbZahlungspflichtiger.setBounds(10, 160, 275, 20);
		
		cmbZahlungspflichtiger.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				
				int actIndex = cmbZahlungspflichtiger.getSelectedIndex();
				
				pso.AuftragSaved = false;

				checkAvailablePaymentOptions(actIndex);
				
				if(actIndex > -1) {
					
					PSAuftrag.zahlungspflichtiger = AddressManager.getRecordFromAll(actIndex).absender;
					
					if(PSEnvironment.DEBUG) System.out.println("Adresse -> " + PSAuftrag.zahlungspflichtiger.Strasse);
					
					PSAuftrag.cbformulare.cb_zahlungspflichtiger = 2;
					
					Object obj = cmbZahlungspflichtiger.getSelectedItem();
					
					txtZahler.setText(obj != null ? obj.toString() : "");
					
				} else {
					
					PSAuftrag.resetZahlungspflichtiger();
					
				}
				
			}
			
		});
		
		txtZahler = new JTextField();
		txtZahler.setEnabled(false);
		txtZahler.setBounds(10, 160, 250, 20);
		
		panelEinlieferung.add(txtZahler);
		
		JButton btnSelZahler = new JButton("...");
		btnSelZahler.setBounds(261, 160, 25, 20);
		
		btnSelZahler.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				DlgAddressSelection dlgAS = new DlgAddressSelection(true);
				dlgAS.setVisible(true);
				
			}
			
		});
		
		panelEinlieferung.add(btnSelZahler);
		
		ActionListener checkAuftragStatus = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
					
				formulare_ok = false;

				// The form counts as complete once a sender exists and the payer is resolved: with
				// sender = depositor either the sender pays or a payer is chosen; otherwise a
				// depositor must also be chosen.
				if(cmbAbsender.getSelectedIndex() > -1) {

					if(abs_gleich.isSelected()) {
						
						if(chkAZahlungspflichtiger.isSelected() || cmbZahlungspflichtiger.getSelectedIndex() > -1) {

							formulare_ok = true;
							
						}
						
					} else {
						
						if(cmbEinlieferer.getSelectedIndex() > -1) {
							
							if(chkAZahlungspflichtiger.isSelected() || 
							   chkEZahlungspflichtiger.isSelected() ||
							   cmbZahlungspflichtiger.getSelectedIndex() > -1) {

								formulare_ok = true;

							}
							
						}
						
					}
					
				}
					
				if(!formulare_ok) {
					
					orderCards.setIconAt(1, PSO.empty_box);

					pso.tbJButtonKKFormulare.setIcon(new PSImageIcon("images/kkformulare_nor.gif"));
					pso.tbJButtonKKFormulare.setDisabledIcon(new PSImageIcon("images/kkformulare_dis.gif"));
					pso.tbJButtonKKFormulare.setRolloverIcon(new PSImageIcon("images/kkformulare_akt.gif"));
					pso.tbJButtonKKFormulare.setPressedIcon(new PSImageIcon("images/kkformulare_akt.gif"));
					
					pso.jMenuItemKKFormulare.setIcon(null);

				} else if(formulare_ok) {

					orderCards.setIconAt(1, PSO.checked_box); 
					
					pso.tbJButtonKKFormulare.setIcon(new PSImageIcon("images/kkformulare_ok_nor.gif"));
					pso.tbJButtonKKFormulare.setDisabledIcon(new PSImageIcon("images/kkformulare_ok_dis.gif"));
					pso.tbJButtonKKFormulare.setRolloverIcon(new PSImageIcon("images/kkformulare_ok_akt.gif"));
					pso.tbJButtonKKFormulare.setPressedIcon(new PSImageIcon("images/kkformulare_ok_akt.gif"));

					pso.jMenuItemKKFormulare.setIcon(new PSImageIcon("images/hacken.gif"));

					PSAuftrag.absender = AddressManager.getRecordFromAll(cmbAbsender.getSelectedIndex()).absender;
					
					if(chkAZahlungspflichtiger.isSelected()) {
						PSAuftrag.bank = AddressManager.getRecordFromAll(cmbAbsender.getSelectedIndex()).bank;
					}

					// Depositor and payer records are only refreshed when their own combo fired
					// the event.
					if(!abs_gleich.isSelected() && e.getSource().equals(cmbEinlieferer)) {

						PSAuftrag.einlieferer = AddressManager.getRecordFromAll(cmbEinlieferer.getSelectedIndex()).absender;

					  	if(chkEZahlungspflichtiger.isSelected()) {
					       	PSAuftrag.bank = AddressManager.getRecordFromAll(cmbEinlieferer.getSelectedIndex()).bank;
					  	}						
						
					}

					if(cmbZahlungspflichtiger.getSelectedIndex() > -1 && e.getSource().equals(cmbZahlungspflichtiger)) {
						
						PSAuftrag.zahlungspflichtiger = AddressManager.getRecordFromAll(cmbZahlungspflichtiger.getSelectedIndex()).absender;
						PSAuftrag.bank = AddressManager.getRecordFromAll(cmbZahlungspflichtiger.getSelectedIndex()).bank;
					}
					
					changeAddressData = true;
					
				}
				
			}
			
		};
		
		chkAZahlungspflichtiger.addActionListener(checkAuftragStatus);
		cmbAbsender.addActionListener(checkAuftragStatus);
		abs_gleich.addActionListener(checkAuftragStatus);
		cmbEinlieferer.addActionListener(checkAuftragStatus);
		cmbZahlungspflichtiger.addActionListener(checkAuftragStatus);
		
		tulZahlungsweise = new TextUnderline(localProperty.getString("formulareTul0"), PSEnvironment.Arial11);
		tulZahlungsweise.setBounds(10,180,120,15);
		panelEinlieferung.add(tulZahlungsweise);
		
		ButtonGroup groupFormulare = new ButtonGroup();
		
		optBar = MyRadioButton(localProperty.getString("optBarText"), localProperty.getString("optBarKey").charAt(0),10,200,250,20);
		optBar.setToolTipText(localProperty.getString("optBartt"));
		groupFormulare.add(optBar);

		panelEinlieferung.add(optBar);
		
		// not added to the button group or the panel
		optScheck = MyRadioButton(localProperty.getString("optScheckText"), localProperty.getString("optScheckKey").charAt(0), 10, 220, 100, 20);
		optScheck.setToolTipText(localProperty.getString("optSchecktt"));
		
		optLastschrift = MyRadioButton(localProperty.getString("optLastschriftText"), localProperty.getString("optLastschriftKey").charAt(0), 10, 220, 220, 20);
		optLastschrift.setToolTipText(localProperty.getString("optLastschrifttt"));
		groupFormulare.add(optLastschrift);
		
		panelEinlieferung.add(optLastschrift);
		 
		cmdSetAsDefault = new JButton();
		cmdSetAsDefault.setText(localProperty.getString("cmdSetAsDefault"));
		cmdSetAsDefault.setBounds(10, 323, 100, 25);
		
		cmdSetAsDefault.addActionListener(new ActionListener(){
			
			public void actionPerformed(ActionEvent e){

			    // Payer code for defaults: 0 sender, 1 depositor, 2 separate payer; payment stored
			    // as 0 cash or 1 otherwise.
			    int zahler = (chkAZahlungspflichtiger.isSelected() ? 0 : chkEZahlungspflichtiger.isSelected() ? 1 : 2);
			    
			    AddressManager.storeDefaults(cmbAbsender.getSelectedIndex(),
			    		                     cmbEinlieferer.getSelectedIndex(),
			    		                     cmbZahlungspflichtiger.getSelectedIndex(),
			    		                     zahler,
			    		                     optBar.isSelected() ? 0 : 1);
			    
			}

		});
		
		panelEinlieferung.add(cmdSetAsDefault);
		
		cmdResetDefault = new JButton();
		cmdResetDefault.setText(localProperty.getString("cmdResetDefault"));
		cmdResetDefault.setBounds(186, 323, 100, 25);
		
		cmdResetDefault.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				
				AddressManager.resetDefaults();
				
			}
			
		});
		
		panelEinlieferung.add(cmdResetDefault);

		optBar.addActionListener(groupFormulareListener);
		optScheck.addActionListener(groupFormulareListener);
		optLastschrift.addActionListener(groupFormulareListener);
		
		optBar.setSelected(true);
		
		JPanel formulareNavBar = new JPanel();
		formulareNavBar(formulareNavBar);
		formulareNavBar.setBounds(240,358,formulareNavBar.getMinimumSize().width,formulareNavBar.getMinimumSize().height);
		
		panelStammdaten.add(formulareNavBar);
		panel.add(panelStammdaten);
		panel.add(panelEinlieferung);
		
		txtAbsender_Name.setNextFocusableComponent(txtAbsender_Strasse);
		txtAbsender_Strasse.setNextFocusableComponent(txtAbsender_Land);
		txtAbsender_Land.setNextFocusableComponent(txtAbsender_PLZ);
		txtAbsender_PLZ.setNextFocusableComponent(txtAbsender_PF);
		txtAbsender_PF.setNextFocusableComponent(txtAbsender_PFPLZ);
		txtAbsender_PFPLZ.setNextFocusableComponent(txtAbsender_Ort);
		txtAbsender_Ort.setNextFocusableComponent(txtAbsender_PFOrt);
		
		txtAbsender_PFOrt.setNextFocusableComponent(txtAbsender_KDNR);
		txtAbsender_KDNR.setNextFocusableComponent(txtAbsender_ErgNr);
		txtAbsender_ErgNr.setNextFocusableComponent(txtAbsender_KartenNr);
		txtAbsender_KartenNr.setNextFocusableComponent(txtAbsender_Telefon);
		
		txtAbsender_Telefon.setNextFocusableComponent(txtAbsender_Email);
		
		if(PSEnvironment.isSepaActive()) {
			
			txtAbsender_Email.setNextFocusableComponent(txtAbsender_IBAN);
			txtAbsender_IBAN.setNextFocusableComponent(txtAbsender_BIC);
			txtAbsender_BIC.setNextFocusableComponent(cmdOK);
			
		} else {

			txtAbsender_Geldinstitut.setNextFocusableComponent(txtAbsender_BLZ);
			txtAbsender_BLZ.setNextFocusableComponent(txtAbsender_Kontonummer);
			txtAbsender_Kontonummer.setNextFocusableComponent(cmdOK);
			
		}
		
		optBar.setNextFocusableComponent(optScheck);
		optScheck.setNextFocusableComponent(optLastschrift);
		optLastschrift.setNextFocusableComponent(txtAbsender_Geldinstitut);
		
		return panel;
		
	}

	
	/**
	 * A PO box address is complete with a box number, a five-character PO zip and a PO town; then
	 * street, zip and town are treated as valid.
	 */
	private void checkPFStatus() {
	
		if(txtAbsender_PF.getText().length() > 0 && txtAbsender_PFPLZ.getText().length() == 5 && txtAbsender_PFOrt.getText().length() > 0) {
			txtAbsender_Ort.setStatus(true);
			txtAbsender_PLZ.setStatus(true);
			txtAbsender_Strasse.setStatus(true);
			
			// Three mandatory fields (street, zip, town) count as done once a complete PO box
			// address exists, so the required total drops from 9 to 6; the guard keeps repeated
			// key releases from subtracting again, and resetFieldStatus restores 9.
			if(AnzAll == 9) AnzAll -= 3;

		}
		
	}

	
	/**
	 * Restores the required-field total to 9 and the bank fields to their defaults for the current
	 * SEPA mode.
	 */
	private void resetFieldStatus() {
		
		txtAbsender_Ort.setStatus(false);
		txtAbsender_PLZ.setStatus(false);
		txtAbsender_Strasse.setStatus(false);

	    txtAbsender_BLZ.setStatus(PSEnvironment.isSepaActive());
		txtAbsender_Kontonummer.setStatus(PSEnvironment.isSepaActive());
		txtAbsender_Geldinstitut.setStatus(PSEnvironment.getCheckBankAccounts());
		
		txtAbsender_IBAN.setStatus(!PSEnvironment.isSepaActive());
		txtAbsender_BIC.setStatus(!PSEnvironment.isSepaActive());
		
		AnzAll = 9;
		
	}


/**
 * Builds the tab for choosing a drop-off point, with three options: unlimited points, points
 * without limit, and pickup. It also builds the address, date and time fields for pickup.
 * localProperty must be loaded before this runs, because every label text is read from it.
 */
private final JPanel createAnnahmeTab() {

		String[] header = {};

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		// LEFT SIDE (default)

		JPanel jPanelLeft = new JPanel();
		jPanelLeft.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		jPanelLeft.setLayout(new BoxLayout(jPanelLeft, BoxLayout.Y_AXIS));

		// SELECTION AREA

		jPanelAnnahmeAuswahl = new JPanel();
		jPanelAnnahmeAuswahl.setBorder(new EmptyBorder(new Insets(10, 10, 10,
				10)));
		// The existing empty border becomes the inner part of a compound border, so the title sits
		// outside the 10 px padding. The padding border has to be set first.
		jPanelAnnahmeAuswahl.setBorder(BorderFactory.createCompoundBorder(
				new TitledBorder(localProperty.getString("annahmePanel0")),
				jPanelAnnahmeAuswahl.getBorder()));
		// The grid has two rows, so the three visible buttons flow into two columns.
		jPanelAnnahmeAuswahl.setLayout(new GridLayout(2, 1));
		jPanelAnnahmeAuswahl.setPreferredSize(new Dimension(300, 130));
		jPanelAnnahmeAuswahl.setMinimumSize(new Dimension(300, 130));
		jPanelAnnahmeAuswahl.setMaximumSize(new Dimension(300, 130));

		ButtonGroup groupAuswahl = new ButtonGroup();

		optUnbegrenz = new PSJRadioButton(localProperty
				.getString("optUnbegrenzText")); // $NON-NLS-1$
		optUnbegrenz.setMnemonic(localProperty.getString("optUnbegrenzKey")
				.charAt(0)); // $NON-NLS-1$
		optUnbegrenz.setSelected(true);
		groupAuswahl.add(optUnbegrenz);
		jPanelAnnahmeAuswahl.add(optUnbegrenz);

		optOhne = new PSJRadioButton(
				localProperty.getString("optOhneText")); // $NON-NLS-1$
		optOhne.setMnemonic(localProperty.getString("optOhneKey") // $NON-NLS-1$
				.charAt(0));
		groupAuswahl.add(optOhne);
		jPanelAnnahmeAuswahl.add(optOhne);

		// This button belongs to the group but is never added to a panel. Selecting it lets the
		// code deselect all visible options at once.
		optDummy = new PSJRadioButton();
		groupAuswahl.add(optDummy);

		lblAbholHinweis = new JLabel(localProperty
				.getString("lblAbholHinweis")); // $NON-NLS-1$

		optAbholung = new PSJRadioButton(
				localProperty.getString("optAbholung")); // $NON-NLS-1$
		groupAuswahl.add(optAbholung);
		jPanelAnnahmeAuswahl.add(optAbholung);

		ActionListener groupAuswahlListener = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				actionPerformedAuswahlAnnahmestelle(e);
			}

		};

		optUnbegrenz.addActionListener(groupAuswahlListener);
		optOhne.addActionListener(groupAuswahlListener);
		optAbholung.addActionListener(groupAuswahlListener);

		// INFO AREA

		jPanelInfoAnnahme = new JPanel();
		jPanelInfoAnnahme.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
		jPanelInfoAnnahme.setBorder(BorderFactory.createCompoundBorder(
				new TitledBorder(localProperty.getString("annahmePanel1")),
				jPanelInfoAnnahme.getBorder()));
		jPanelInfoAnnahme.setLayout(new GridLayout(2, 2, 4, 2));
		jPanelInfoAnnahme.setMaximumSize(new Dimension(300, 100));

		jLabelAnnahmeEinlieferungsgewicht = new JLabel(
				localProperty.getString("jLabelAnnahmeEinlieferungsgewicht"));
		jLabelAnnahmeEinlieferungsgewicht
				.setHorizontalAlignment(JLabel.RIGHT);
		jPanelInfoAnnahme.add(jLabelAnnahmeEinlieferungsgewicht);

		jTextFieldAnnahmeEinlieferungsgewicht = new PSJTextField("0 g"); // $NON-NLS-1$
		jTextFieldAnnahmeEinlieferungsgewicht
				.setHorizontalAlignment(JTextField.CENTER);
		jTextFieldAnnahmeEinlieferungsgewicht.setForeground(Color.blue
				.brighter());
		jTextFieldAnnahmeEinlieferungsgewicht.setEditable(false);
		jPanelInfoAnnahme.add(jTextFieldAnnahmeEinlieferungsgewicht);

		jLabelAnnahmeStueckzahl = new JLabel(localProperty
				.getString("jLabelAnnahmeStueckzahl"));
		jLabelAnnahmeStueckzahl.setHorizontalAlignment(JLabel.RIGHT);
		jPanelInfoAnnahme.add(jLabelAnnahmeStueckzahl);

		jTextFieldAnnahmeStueckzahl = new PSJTextField("0"); // $NON-NLS-1$
		jTextFieldAnnahmeStueckzahl.setHorizontalAlignment(JTextField.CENTER);
		jTextFieldAnnahmeStueckzahl.setForeground(Color.blue.brighter());
		jTextFieldAnnahmeStueckzahl.setEditable(false);
		jPanelInfoAnnahme.add(jTextFieldAnnahmeStueckzahl);

		// SEARCH AREA

		jPanelAnnahmeSuche = new JPanel();
		jPanelAnnahmeSuche.setLayout(new BorderLayout());
		jPanelAnnahmeSuche.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
		jPanelAnnahmeSuche.setBorder(BorderFactory.createCompoundBorder(
				new TitledBorder(localProperty.getString("annahmePanel2")),
				jPanelAnnahmeSuche.getBorder()));
		jPanelAnnahmeSuche.setMaximumSize(new Dimension(300, 40));

		jTextFieldAnnahmeSuche = new PSJTextField();
		// The field starts disabled, and the filter allows only letters, umlauts, ß, digits and
		// spaces.
		jTextFieldAnnahmeSuche.setEnabled(false);
		jTextFieldAnnahmeSuche
				.setDocument(new JTextFieldFilter(
						"abcdefghijklmnopqrstuvwxyz\u00E4\u00F6\u00FC\u00DFABCDEFGHIJKLMNOPQRSTUVWXYZ\u00C4\u00D6\u00DC0123456789 ")); // $NON-NLS-1$
		jTextFieldAnnahmeSuche.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				boolean sort_alpha = false;
				try {
					// numeric input sorts by the first column, text by the second
					PSEnvironment.getIntValue(jTextFieldAnnahmeSuche
							.getText());
					sort_alpha = false;
				} catch (NumberFormatException nfe) {
					sort_alpha = true;
				}
				if (jTextFieldAnnahmeSuche.getText().length() == 0) {
					sort_alpha = false;
				}
				if (sort_alpha) {
					TAnnahme.setSortColumn(1, 1);
				} else {
					TAnnahme.setSortColumn(0, 1);
				}

				annahme_search = true;
				// The record count is reset before the new search request, so the "n/m" status
				// shows the count of the new result.
				TAnnahme.setMaxRecords(0);
				// Message 9 carries "column|direction|1|text". The 1 marks the unlimited type, the
				// same code the header click sends when optUnbegrenz is selected.
				PSO.cc
						.SendMessage(
								9,
								TAnnahme.getSortColumn() + "|"
										+ TAnnahme.getSortDirection() + "|1|"
										+ jTextFieldAnnahmeSuche.getText());
				pso.setSortHeader(table_annahme, TAnnahme.getSortColumn(),
						TAnnahme.getSortDirection());

			}
		});
		jPanelAnnahmeSuche.add(jTextFieldAnnahmeSuche, BorderLayout.CENTER);

		// INFO AREA

		jPanelHinweisDepot = new JPanel();
		jPanelHinweisDepot.setLayout(new BorderLayout());
		jPanelHinweisDepot.setBorder(BorderFactory.createEmptyBorder(2, 0, 2,
				0));

		txtHinweisDepot = new JTextArea();
		txtHinweisDepot.setBackground(jPanelHinweisDepot.getBackground());
		txtHinweisDepot.setLineWrap(true);
		txtHinweisDepot.setWrapStyleWord(true);
		txtHinweisDepot.setEditable(false);
		txtHinweisDepot.setForeground(Color.red);
		txtHinweisDepot.setPreferredSize(new Dimension(250, 62));
		txtHinweisDepot.setText(localProperty.getString("jtxtHinweisDepot"));
		txtHinweisDepot.setAlignmentX((float) 0.5);
		txtHinweisDepot.setVisible(false);

		jPanelHinweisDepot.add(txtHinweisDepot, BorderLayout.NORTH);

		txtHinweisAnnahme = new JTextPane();
		txtHinweisAnnahme.setBackground(jPanelHinweisDepot.getBackground());
		txtHinweisAnnahme.setPreferredSize(new Dimension(250, 195));
		txtHinweisAnnahme.setEditable(false);
		txtHinweisAnnahme.setContentType("text/html"); // $NON-NLS-1$
		txtHinweisAnnahme.setText(localProperty.getString("lblAnnahmeInfo"));
		txtHinweisAnnahme.setAlignmentX((float) 0.5);

		jPanelHinweisDepot.add(txtHinweisAnnahme, BorderLayout.CENTER);
		txtHinweisAnnahme.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
					System.out.println(e.getURL() + " was clicked"); // $NON-NLS-1$
					try {
						BrowserLauncher.openURL(e.getURL().toString());
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		});

		// RIGHT SIDE (default)

		JPanel jPanelRight = new JPanel();
		jPanelRight.setLayout(new BorderLayout());
		jPanelRight.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		lblAnnahme = new JLabel(localProperty.getString("lblAnnahme1"));
		lblAnnahme.setHorizontalAlignment(JLabel.LEFT);
		lblAnnahme.setForeground(Color.blue.brighter());
		lblAnnahme.setBorder(BorderFactory.createEtchedBorder());

		txtAbholStrasse = new JTextField();
		txtAbholHNr = new JTextField();
		txtAbholPLZ = new JTextField();
		txtAbholOrt = new JTextField();
		cmbAbholCountry = new JComboBox();

		datePicker = new JDatePicker();
		timePicker = new JDateField();

		abholPanel = new JPanel();
		// Null layouts use the absolute bounds given below, so the components are placed by those
		// bounds alone.
		abholPanel.setLayout(null);
		abholPanel.setBounds(0, 0, 300, 360);

		panelAddress = new JPanel();
		panelAddress
				.setBorder(new TitledBorder(localProperty
						.getString("panelHandingOver"))); // $NON-NLS-1$
		panelAddress.setBounds(0, 0, 290, 180);

		panelAddress.setLayout(null);

		lblStammdatenAdresse = new JLabel(localProperty
				.getString("lblStammdatenAdresse"));
		lblStammdatenAdresse.setBounds(10, 10, 250, 20);
		panelAddress.add(lblStammdatenAdresse);

		cmbStammdaten = new JComboBox();
		cmbStammdaten.setBounds(10, 30, 150, 20);
		cmbStammdaten.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.out.println("event source: " + e.getSource()
						.toString());
				if (cmbStammdaten.getSelectedIndex() > -1) {
					dadAbholung = AddressManager
							.getRecordFromAll(cmbStammdaten.getSelectedIndex());
					int endPos = dadAbholung.absender.Strasse
							.lastIndexOf(" "); // $NON-NLS-1$
					if (endPos > -1) {
						// The street is split at its last space into street and house number. For
						// example, "Hauptstr 12a" gives "Hauptstr" and "12a". endPos++ moves past
						// the space so the number does not begin with a blank.
						txtAbholStrasse
								.setText(dadAbholung.absender.Strasse
										.substring(0, endPos++));
						txtAbholHNr
								.setText(dadAbholung.absender.Strasse
										.substring(endPos));
					} else {
						txtAbholStrasse.setText(dadAbholung.absender.Strasse);
						txtAbholHNr.setText(""); // $NON-NLS-1$
					}
					cmbAbholCountry.setSelectedItem(dadAbholung.absender.Land);
					txtAbholPLZ.setText(dadAbholung.absender.PLZ);
					txtAbholOrt.setText(dadAbholung.absender.Ort);
					// update auftrag
					sendAbholungsData();
				} else {
					txtAbholStrasse.setText(""); // $NON-NLS-1$
					txtAbholHNr.setText(""); // $NON-NLS-1$
					txtAbholPLZ.setText(""); // $NON-NLS-1$
					txtAbholOrt.setText(""); // $NON-NLS-1$
				}
				// check K+K
				checkKKAnnahme();
			}
		});
		// Index -1 fires the action listener once at build time, which clears the fields and runs
		// the K+K check.
		cmbStammdaten.setSelectedIndex(-1);
		panelAddress.add(cmbStammdaten);

		lblAbholStrasse = new JLabel(localProperty.getString("lblAddress"));
		lblAbholStrasse.setBounds(10, 50, 50, 20);
		txtAbholStrasse.setBounds(10, 70, 210, 20);
		txtAbholStrasse.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				sendAbholungsData();
			}
		});
		lblAbholHNr = new JLabel(localProperty.getString("lblHouseNr"));
		lblAbholHNr.setBounds(230, 50, 50, 20);
		txtAbholHNr.setBounds(230, 70, 50, 20);
		txtAbholHNr.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				sendAbholungsData();
			}
		});
		panelAddress.add(lblAbholStrasse);
		panelAddress.add(txtAbholStrasse);
		panelAddress.add(lblAbholHNr);
		panelAddress.add(txtAbholHNr);

		lblAbholPLZ = new JLabel(localProperty
				.getString("TableAnnahme.Header.Col1"));
		lblAbholPLZ.setBounds(10, 90, 30, 20);
		txtAbholPLZ.setBounds(10, 110, 40, 20);
		txtAbholPLZ.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				sendAbholungsData();
			}
		});
		txtAbholPLZ.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				JTextField textFieldPLZ = (JTextField) e.getSource();
				// A lookup is requested once at least two characters are entered, after trimming.
				// The untrimmed text is sent, followed by a space.
				if (textFieldPLZ.getText().trim().length() >= 2) {
					PSO.cc.SendMessage(2221,
							"2|" + textFieldPLZ.getText() + " "); // $NON-NLS-1$ //$NON-NLS-2$
				}

			}
		});
		lblAbholOrt = new JLabel(localProperty.getString("formulareLabel8"));
		lblAbholOrt.setBounds(60, 90, 30, 20);
		txtAbholOrt.setBounds(60, 110, 220, 20);
		txtAbholOrt.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				sendAbholungsData();
			}
		});
		panelAddress.add(lblAbholPLZ);
		panelAddress.add(txtAbholPLZ);
		panelAddress.add(lblAbholOrt);
		panelAddress.add(txtAbholOrt);

		lblAbholCountry = new JLabel(localProperty.getString("formulareLabel4"));
		lblAbholCountry.setBounds(10, 130, 50, 20);
		cmbAbholCountry.setRenderer(new CountryComboRenderer());
		cmbAbholCountry.setBounds(10, 150, 150, 20);
		// Any item change sends the data, and so does the programmatic selection of the default
		// country at the end.
		cmbAbholCountry.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				sendAbholungsData();
			}
		});
		panelAddress.add(lblAbholCountry);
		panelAddress.add(cmbAbholCountry);

		datePanel = new JPanel();
		datePanel.setLayout(null);
		datePanel
				.setBorder(new TitledBorder(localProperty
						.getString("panelAppointment"))); // $NON-NLS-1$

		lblAbholTermin = new JLabel(localProperty.getString("lblDate"));
		lblAbholTermin.setBounds(10, 20, 80, 20);
		datePanel.add(lblAbholTermin);
		datePicker.setBounds(10, 40, 150, 20);
		datePicker.setLocale(Locale.GERMAN);
		datePicker.setDateFormat(new SimpleDateFormat("dd.MM.yyyy"));
		datePicker
				.setEmptySelectionText(localProperty.getString("DatePickerNull"));
		datePicker.setEditable(true);
		datePicker.setSelectedDate(null);

		Calendar c1 = new GregorianCalendar();
		c1.setTimeInMillis(System.currentTimeMillis());

		int rollAmount = 0;

		PSDateSelectionModel ddsm = new PSDateSelectionModel();
		// A roll amount of 0 makes today the earliest selectable pickup date.
		ddsm.setNextAllowedDate(c1.getTime(), rollAmount);
		datePicker.setDateSelectionModel(ddsm);
		// The week starts on Monday, because Calendar.MONDAY is 2.
		datePicker.getPopup().getMonthView().getWeekModel().setDowFirst(2);

		datePicker.addDateSelectionListener(new DateSelectionAdapter() {
			public void dateSelectionChanged(DateSelectionEvent e) {
				if (datePicker.getSelectedDate() != null) {
					// Minimum lead time in days from today. From a weekend or Friday it jumps past
					// Saturday and Sunday. With pickup selected one day less is added than for
					// delivery, so Friday gives 3 or 4, Saturday 2 or 3, and Sunday 1 or 2.
					int addDays = 1;
					Calendar c1 = Calendar.getInstance();

					if (c1.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
						addDays = (optAbholung.isSelected()) ? 3 : 4;
					}
					if (c1.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
						addDays = (optAbholung.isSelected()) ? 2 : 3;
					}
					if (c1.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
						addDays = (optAbholung.isSelected()) ? 1 : 2;
					}

					Calendar c2 = Calendar.getInstance();
					c2.setTime(e.getFirstDate());
					// c1 is "today" moved on by the lead time. c2 holds the chosen date. Message
					// 57 is shown when the chosen date is not after that limit.
					c1.add(Calendar.DAY_OF_MONTH, addDays);

					// Only the day of month is compared, and only when month and year match. So a
					// lead-time date that falls in the next month never warns. Example: on Friday
					// 30 May with pickup selected, c1 becomes 2 June, and a chosen date of 1 June
					// is not flagged.
					if (c1.get(Calendar.DAY_OF_MONTH) >= c2
							.get(Calendar.DAY_OF_MONTH)
							&& c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
							&& c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) {
						Feedback.showMessage(pso, 57);
					}

					// Holidays and weekends only raise message 64. The selection is kept and
					// processing goes on.
					if (PSEnvironment.isFixedFeiertag(e.getFirstDate())
							|| PSEnvironment.isVariableFeiertag(e
									.getFirstDate())
							|| c2.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
							|| c2.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
						Feedback.showMessage(pso, 64);
					}

					updateDate(false);

					// c1 is reused here. It now holds the selected pickup date plus one day. The
					// earliest allowed storage-end date is therefore the day after pickup.
					c1.setTime(datePicker.getSelectedDate());
					c1.add(Calendar.DAY_OF_YEAR, 1);
					ddsmSE.setNextAllowedDate(c1.getTime(), 0);
					datePickerStorageEnd.setDateSelectionModel(ddsmSE);

					// A storage-end date that was valid before may now fall before the new pickup
					// date. In that case it is cleared, not moved.
					if (datePickerStorageEnd.getSelectedDate() != null) {
						if (datePickerStorageEnd.getSelectedDate()
								.before(datePicker.getSelectedDate())) {
							datePickerStorageEnd.setSelectedDate(null);
						}
					}

					// This receives the day after pickup, not the pickup date itself.
					moreThanSixMonthsAhead(c1.getTime());

				}
			}
		});
		datePanel.add(datePicker);

		lblAbholZeit = new JLabel(localProperty.getString("lblTime"));
		lblAbholZeit.setBounds(170, 20, 90, 20);
		datePanel.add(lblAbholZeit);

		// Widths are set by hand because a null layout is used. macOS gets extra width for its
		// wider controls.
		timePicker.setBounds(170, 40, PSEnvironment.isMacOSPlatform() ? 100
				: 90, 20);
		timePicker.setDateFormat(new SimpleDateFormat("HH:mm"));
		timePicker.setEmptySelectionText(localProperty
				.getString("TimePickerNull"));
		timePicker.setSelectedDate(null);

		timePicker.addDateSelectionListener(new DateSelectionAdapter() {
			public void dateSelectionChanged(DateSelectionEvent e) {
				updateDate(false);
				// The name is re-seeded from the committed text. Later per-field edits then start
				// from the current value.
				timePicker.setName(timePicker.getSelectedDateAsText());
			}
		});

		timePicker.addPropertyChangeListener(new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent e) {
				if (e.getNewValue() != null) {
					// Only a new text that differs from the committed value and parses as "HH:mm"
					// is committed. This keeps the commit from firing again on its own change.
					if (!e.getNewValue().equals(
							timePicker.getSelectedDateAsText())) {
						if (PSEnvironment.isValidDate(e.getNewValue()
								.toString(), "HH:mm")) {
							timePicker.commitEdit();
							updateDate(false, timePicker.getText(), false);
						}
					}
				}
			}

		});

		timePicker.addDateListener(new DateAdapter() {
			public void dateFieldChanged(DateEvent e) {

				// the field name holds the partially edited time text
				String time = timePicker.getName();
				int pos = -1;

				if (time != null)
					pos = time.indexOf(":");
				if (e.getField() == Calendar.HOUR_OF_DAY) {
					if (pos > -1) {
						// If a colon is present, the hour is padded to two digits and the text
						// from the colon on is kept. For example, "9:30" becomes "09:30" when the
						// hour is set to 9. Without a colon the result is "9:", which is not yet
						// valid, so nothing is committed.
						time = PSEnvironment.Format(e.getNewValue(), "00")
								+ time.substring(pos, time.length());
					} else {
						time = String.valueOf(e.getNewValue()) + ":";
					}
				}
				if (e.getField() == Calendar.MINUTE) {
					if (pos > -1) {
						// The minute replaces everything after the colon, padded to two digits.
						// For example, "09:" plus minute 5 gives "09:05".
						time = time.substring(0, pos + 1)
								+ PSEnvironment.Format(e.getNewValue(), "00");
					} else {
						time = ":" + String.valueOf(e.getNewValue());
					}
				}

				timePicker.setName(time);

				if (PSEnvironment.isValidDate(time, "HH:mm")) {
					timePicker.commitEdit();
					updateDate(false, time, false);
				}

			}
		});

		datePanel.add(timePicker);

		timePickerEnd = new JDateField();
		timePickerEnd.setBounds(230, 40,
				PSEnvironment.isMacOSPlatform() ? 60 : 50, 20);
		timePickerEnd.setDateFormat(new SimpleDateFormat("HH:mm"));
		timePickerEnd.setEmptySelectionText(localProperty
				.getString("TimePickerNullShort"));
		timePickerEnd.setSelectedDate(null);

		timePickerEnd.addDateSelectionListener(new DateSelectionAdapter() {
			public void dateSelectionChanged(DateSelectionEvent e) {
				// The end-time picker passes true as the last argument, while the start-time
				// picker passes false. That flag is what tells updateDate which time is meant.
				updateDate(false, timePickerEnd.getText(), true);
				timePickerEnd.setName(timePickerEnd.getSelectedDateAsText());
			}
		});

		timePickerEnd.addPropertyChangeListener(new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent e) {
				if (e.getNewValue() != null) {
					if (!e.getNewValue().equals(
							timePickerEnd.getSelectedDateAsText())) {
						if (PSEnvironment.isValidDate(e.getNewValue()
								.toString(), "HH:mm")) {
							timePickerEnd.commitEdit();
							updateDate(false, timePickerEnd.getText(), true);
						}
					}
				}
			}

		});

		// Same merging of hour and minute as for the start time, stored in this picker's own name.
		timePickerEnd.addDateListener(new DateAdapter() {
			public void dateFieldChanged(DateEvent e) {

				String time = timePickerEnd.getName();
				int pos = -1;

				if (time != null)
					pos = time.indexOf(":");
				if (e.getField() == Calendar.HOUR_OF_DAY) {
					if (pos > -1) {
						time = PSEnvironment.Format(e.getNewValue(), "00")
								+ time.substring(pos, time.length());
					} else {
						time = String.valueOf(e.getNewValue()) + ":";
					}
				}
				if (e.getField() == Calendar.MINUTE) {
					if (pos > -1) {
						time = time.substring(0, pos + 1)
								+ PSEnvironment.Format(e.getNewValue(), "00");
					} else {
						time = ":" + String.valueOf(e.getNewValue());
					}
				}

				timePickerEnd.setName(time);

				if (PSEnvironment.isValidDate(time, "HH:mm")) {
					timePickerEnd.commitEdit();
					updateDate(false, time, true);
				}

			}
		});

		chkEinlagerung = MyCheckBox(localProperty.getString("chkEinlagerung"),
				'l', 10, 70, 120, 20);
		chkEinlagerung.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JCheckBox src = (JCheckBox) e.getSource();
				boolean enabled = src.isSelected();

				// Turning storage off clears the stored end date locally, sends a blank message
				// 453 and empties the picker, before 389 reports the new state.
				if (!enabled) {
					PSAuftrag.setStorageEnd(null);
					PSO.cc.SendMessage(453,
							" "); // $NON-NLS-1$
					datePickerStorageEnd.setSelectedDate(null);
				}
				// The value is sent as "flag|offset". The checkbox always sends offset 1, while
				// the delivery-week combo sends its own index.
				PSO.cc.SendMessage(389,
						enabled ? "1|1" : "0|1"); // $NON-NLS-1$ //$NON-NLS-2$
				datePickerStorageEnd.setEnabled(enabled);
				checkKKAnnahme();
				updateAMButtons();
			}
		});

		lblStorageEndDate = new JLabel(localProperty
				.getString("lblDeliveryWeek"));
		lblStorageEndDate.setBounds(10, 90, 110, 20);

		datePickerStorageEnd = new JDatePicker();
		datePickerStorageEnd.setBounds(150, 90, 120, 20);
		datePickerStorageEnd.setLocale(Locale.GERMAN);
		datePickerStorageEnd.setDateFormat(new SimpleDateFormat("dd.MM.yyyy"));
		datePickerStorageEnd
				.setEmptySelectionText(localProperty.getString("DatePickerNull"));
		datePickerStorageEnd.setEditable(true);
		datePickerStorageEnd.setSelectedDate(null);
		datePickerStorageEnd.setEnabled(false);

		ddsmSE = new PSDateSelectionModel();
		// On first build the pickup date is set to null just above, so this branch does not run.
		// The storage-end limit then starts from today, held in c1.
		if (datePicker.getSelectedDate() != null) {
			c1.setTime(datePicker.getSelectedDate());
			c1.add(Calendar.DAY_OF_YEAR, 1);
		}
		ddsmSE.setNextAllowedDate(c1.getTime(), rollAmount);
		datePickerStorageEnd.setDateSelectionModel(ddsmSE);

		datePickerStorageEnd.addDateSelectionListener(new DateSelectionAdapter() {
			public void dateSelectionChanged(DateSelectionEvent e) {
				if (datePickerStorageEnd.getSelectedDate() != null) {

					Date d = e.getFirstDate();

					Calendar cal = Calendar.getInstance();
					cal.setTime(d);

					// The value is sent with a time part. The picker supplies only the date, so
					// the time comes from the selected Date as it is.
					SimpleDateFormat f = new SimpleDateFormat(
							"dd.MM.yyyy HH:mm:ss");
					String value = f.format(d);

					// warn on holidays and weekends
					if (PSEnvironment.isFixedFeiertag(e.getFirstDate())
							|| PSEnvironment.isVariableFeiertag(e
									.getFirstDate())
							|| cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
							|| cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
						Feedback.showMessage(pso, 66);
					}

					// The end date is sent and stored only when pickup and storage are both
					// selected. Otherwise only the holiday and weekend warning applies.
					if (optAbholung.isSelected() && chkEinlagerung.isSelected()) {
						System.out.println("setting StorageEndDate with value: " + value);
						PSO.cc.SendMessage(453,
								value);
						PSAuftrag.setStorageEnd(d);
						checkKKAnnahme();
					}
				}
			}
		});
		datePickerStorageEnd.getPopup().addPopupListener(new PopupListener() {

			public void popupWillBecomeInvisible(PopupEvent e) {
			}

			public void popupWillBecomeVisible(PopupEvent e) {
				JDatePicker.Popup popup = (JDatePicker.Popup) e.getSource();
				// open the popup at the month of the selected pickup date
				if (datePicker.getSelectedDate() != null) {
					Calendar c1 = Calendar.getInstance();
					c1.setTime(datePicker.getSelectedDate());
					popup.getMonthView().getMonthModel()
							.setMonth(c1.get(Calendar.MONTH), c1.get(Calendar.YEAR));
				}
			}

			public void visibleChanged(PopupEvent e) {
			}

		});

		lblDeliveryWeek = new JLabel(localProperty.getString("lblDeliveryWeek"));
		// This shares its bounds with lblStorageEndDate at y=90. Both are set up here, and where
		// each appears is decided elsewhere.
		lblDeliveryWeek.setBounds(10, 90, 70, 20);

		cmbDeliveryWeek = new JComboBox();
		cmbDeliveryWeek.setBounds(90, 90,
				PSEnvironment.isMacOSPlatform() ? 180 : 170, 20);
		cmbDeliveryWeek.setEnabled(false);

		cmbDeliveryWeek.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Index 0 is never sent. The offset equals the selected index, so the first real
				// entry sends offset 1.
				if (cmbDeliveryWeek.getSelectedIndex() > 0) {
					// Only SELECTED events are acted on. Each change also fires DESELECTED for the
					// old item, and handling both would send twice.
					if (e.getStateChange() == ItemEvent.SELECTED) {

						int offset = cmbDeliveryWeek.getSelectedIndex();
						// set delivery offset
						PSAuftrag.setDeliveryOffset(offset);

						PSO.cc.SendMessage(389,
								"1" + "|" + offset); // $NON-NLS-1$ //$NON-NLS-2$
						if (isUseAM()) {
							PSO.cc.SendMessage(361, " "); // $NON-NLS-1$
						}
						checkKKAnnahme();
						updateAMButtons();

					}
				}
			}
		});

		abholPanel.add(panelAddress);

		annahmepanel = new JPanel();

		annahmepanel.setLayout(new BorderLayout());

		DefaultTableCellRenderer cell_center = new DefaultTableCellRenderer();
		cell_center.setHorizontalAlignment(SwingConstants.CENTER);
		cell_center.setBackground(Color.white);

		DefaultTableCellRenderer cell_left = new DefaultTableCellRenderer();
		cell_left.setHorizontalAlignment(SwingConstants.LEFT);
		cell_left.setBackground(Color.white);

		DefaultTableCellRenderer cell_right = new DefaultTableCellRenderer();
		cell_right.setHorizontalAlignment(SwingConstants.RIGHT);
		cell_right.setBackground(Color.white);

		header = new String[] { localProperty.getString("TableAnnahme.Header.Col1"), // $NON-NLS-1$
				localProperty.getString("TableAnnahme.Header.Col2"), // $NON-NLS-1$
				localProperty.getString("TableAnnahme.Header.Col3") }; // $NON-NLS-1$

		TAnnahme.setHeader(header);
		TAnnahme.initColumnNames();

		table_annahme = new PSJTable(TAnnahme);
		table_annahme.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table_annahme.getColumn(table_annahme.getColumnName(0))
				.setCellRenderer(cell_center);
		table_annahme.getColumn(table_annahme.getColumnName(1))
				.setCellRenderer(cell_left);
		table_annahme.getColumn(table_annahme.getColumnName(2))
				.setCellRenderer(cell_left);
		// Column 0 is fixed at 45 px because preferred, minimum and maximum widths are all equal.
		table_annahme.getColumnModel().getColumn(0).setPreferredWidth(45);
		table_annahme.getColumnModel().getColumn(0).setMaxWidth(45);
		table_annahme.getColumnModel().getColumn(0).setMinWidth(45);
		table_annahme.getColumnModel().getColumn(1).setPreferredWidth(100);
		table_annahme.getColumnModel().getColumn(2).setPreferredWidth(150);

		scrollpane_annahme = new JScrollPane(table_annahme);

		annahmepanel.add(scrollpane_annahme, BorderLayout.CENTER);
		scrollpane_annahme.setPreferredSize(new Dimension(300, 190));

		datePanel.setPreferredSize(new Dimension(300, 80));
		annahmepanel.add(datePanel, BorderLayout.SOUTH);

		jPanelLeft.add(jPanelAnnahmeAuswahl);
		jPanelLeft.add(jPanelInfoAnnahme);
		jPanelLeft.add(jPanelAnnahmeSuche);
		jPanelLeft.add(jPanelHinweisDepot);

		jPanelLeft.add(Box.createVerticalGlue());

		panel.add(jPanelLeft, BorderLayout.WEST);

		jPanelRight.add(lblAnnahme, BorderLayout.NORTH);
		jPanelRight.add(annahmepanel, BorderLayout.CENTER);

		// RIGHT

		panel.add(jPanelRight, BorderLayout.CENTER);

		table_annahme.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				Point pt = e.getPoint();
				TAnnahme.setSortColumn(table_annahme.getTableHeader()
						.columnAtPoint(pt));
				// The third field is 1 when optUnbegrenz is selected and 2 otherwise. The search
				// text is not sent here.
				if (optUnbegrenz.isSelected()) {
					// hier nur für unbegrenzte Grossannahmestellen
					PSO.cc.SendMessage(9, TAnnahme.getSortColumn()
							+ "|" + TAnnahme.getSortDirection() + "|1");
				} else {
					PSO.cc.SendMessage(9, TAnnahme.getSortColumn()
							+ "|" + TAnnahme.getSortDirection() + "|2");
				}
				pso.setSortHeader(table_annahme, TAnnahme.getSortColumn(),
						TAnnahme.getSortDirection());
			}
		});

		table_annahme_selectionlistener = new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				int index = table_annahme.getSelectedRow();
				if (index >= 0) {
					// The row index is 0-based, while the status shows it 1-based against the
					// total record count.
					pso.l_bar1.setText(localProperty.getString("pso.l_bar1")
							+ (index + 1) + "/" + TAnnahme.getMaxRecords());
					String s = table_annahme.getValueAt(index, 0) + " "
							+ table_annahme.getValueAt(index, 1) + ", "
							+ table_annahme.getValueAt(index, 2);

					// Depot Hinweistext anzeigen oder nicht
					txtHinweisDepot.setVisible(String.valueOf(TAnnahme
							.getValueAt(index, 3)).equals("true"));

					// Placeholder rows, whose values produce these texts, are not reported to the
					// server and leave the label unchanged.
					if (!s.equals("c/f c/f, c/f")
							&& !s.equals("n/a c/f, c/f")) {
						lblAnnahme.setText(s);
						// Column 4 holds the value sent as the selection. This column is not among
						// the three shown headers.
						PSO.cc.SendMessage(5, TAnnahme
								.getValueAt(index, 4)
								.toString());

						PSAuftrag.setGrAstSelected(optUnbegrenz.isSelected());
					}
					if (isUseAM()) {
						PSO.cc.SendMessage(361, " "); // $NON-NLS-1$
					}
				}

			}
		};
		table_annahme.getSelectionModel().addListSelectionListener(
				table_annahme_selectionlistener);

		// The default country is selected only if the shared model exists. Its item listener then
		// sends the pickup data.
		if (PSEnvironment.countriesComboModel != null) {
			cmbAbholCountry.setModel(PSEnvironment.countriesComboModel);
			cmbAbholCountry.setSelectedIndex(findCountryIndex("Deutschland"));
		}

		return panel;
	}


	/**
	 * Builds the tab with absolute positioning (null layouts), so every child needs explicit
	 * bounds. The returned panel holds the panels jPanelAM and panelAMState. Needs localProperty
	 * loaded first, or every getString call fails.
	 */
	private final JPanel createAMTab() {
		JPanel panel = new JPanel();
		panel.setLayout(null);

		zustellTPanel = new JPanel();
		zustellTPanel.setLayout(null);
		zustellTPanel.setBounds(10, 225, 610, 165);
		zustellTPanel.setBorder(new TitledBorder(localProperty.getString("zustellTPanel"))); //$NON-NLS-1$

		chkAcceptZustellT = new JCheckBox(localProperty.getString("chkAcceptZustellT")); //$NON-NLS-1$
		chkAcceptZustellT.setBounds(20, 20, 570, 50);
		chkAcceptZustellT.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Shows or hides the dependent controls together with the checkbox state, so they
				// never show while it is unchecked.
				boolean flag = e.getStateChange() == ItemEvent.SELECTED;

				lblZustellTInfo.setVisible(flag);
				lblZustellTDate.setVisible(flag);
				zustellDatePicker.setVisible(flag);
				lblReadAGB.setVisible(flag);

			}
		});

		lblZustellTInfo = new JLabel(localProperty.getString("lblZustellTInfo")); //$NON-NLS-1$
		lblZustellTInfo.setBounds(20, 80, 570, 30);
		lblZustellTInfo.setVisible(false);

		// The help page's base path depends on the platform; on macOS it comes from getPSStdPath
		// instead of getPSPath.
		String tmp = (PSEnvironment.isMacOSPlatform()) ? PSEnvironment.getPSStdPath() : PSEnvironment.getPSPath();
		tmp += "hilfe/out_7.html";
		lblZustellTInfo.putClientProperty("TargetUrl", tmp);
		lblZustellTInfo.setForeground(Color.BLUE);
		lblZustellTInfo.setCursor(new Cursor(Cursor.HAND_CURSOR));
		lblZustellTInfo.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				// Any failure to open the page is ignored, so a click with no browser does nothing
				// visible.
				try {
					final JLabel actLabel = (JLabel) e.getSource();
					final String url = actLabel.getClientProperty("TargetUrl").toString();
					BrowserLauncher.openURL(url);
				} catch (final Exception e1) {
				} // nop
			}
		});

		lblZustellTDate = new JLabel(localProperty.getString("lblDate")); //$NON-NLS-1$
		lblZustellTDate.setBounds(20, 120, 50, 20);
		lblZustellTDate.setVisible(false);

		zustellDatePicker = new JDatePicker();
		zustellDatePicker.setBounds(80, 120, 150, 20);
		zustellDatePicker.setLocale(Locale.GERMAN);
		zustellDatePicker.setDateFormat(new SimpleDateFormat("dd.MM.yyyy")); //$NON-NLS-1$
		zustellDatePicker.setEditable(true);

		zustellDatePicker.setEmptySelectionText(localProperty.getString("DatePickerNull")); //$NON-NLS-1$
		// A null selection makes the picker show the DatePickerNull text until the user picks a
		// date.
		zustellDatePicker.setSelectedDate(null);
		zustellDatePicker.setVisible(false);

		// nicht frueher als heute
		Calendar c1 = new GregorianCalendar();
		c1.setTimeInMillis(System.currentTimeMillis());
		PSDateSelectionModel ddsm = new PSDateSelectionModel();
		// Saturdays stay selectable in this model.
		ddsm.setSaturdayAllowed(true);
		ddsm.setNextAllowedDate(c1.getTime(), 7);
		zustellDatePicker.setDateSelectionModel(ddsm);

		zustellDatePicker.addDateSelectionListener(new DateSelectionAdapter() {
			@Override
			public void dateSelectionChanged(final DateSelectionEvent e) {
				updateDate(true);
			}
		});

		lblZustellTTime = new JLabel(localProperty.getString("lblTime")); //$NON-NLS-1$
		lblZustellTTime.setBounds(20, 75, 50, 20);
		lblZustellTTime.setVisible(false);

		zustellTimePicker = new JDateField();
		zustellTimePicker.setBounds(80, 75, 100, 20);
		zustellTimePicker.setDateFormat(new SimpleDateFormat("HH:mm"));
		zustellTimePicker.setEmptySelectionText(localProperty.getString("TimePickerNull"));

		// The time field starts at 00:00 of the current day, so it always holds a date and never
		// shows its empty text at first.
		final Date initDate = PSEnvironment.getDate(PSEnvironment.getActDate("dd.MM.yyyy 00:00"));
		zustellTimePicker.setSelectedDate(initDate);

		zustellTimePicker.addDateSelectionListener(new DateSelectionAdapter() {
			@Override
			public void dateSelectionChanged(final DateSelectionEvent e) {
				updateDate(true);
				// Stores the selected time text in the component name. The field listener below
				// builds on this text, so it must be set here.
				zustellTimePicker.setName(zustellTimePicker.getSelectedDateAsText());
			}
		});

		zustellTimePicker.addDateListener(new DateAdapter() {
			public void dateFieldChanged(final DateEvent e) {
				// The component name is used as a scratch buffer for "HH:mm" while the user edits
				// single fields. With "08:30" and the hour changed to 9, it becomes "09:30".
				String time = zustellTimePicker.getName();

				int pos = -1;
				// With no buffer, pos stays -1 and only one half of the time is written. A new
				// minute of 5 gives ":5".
				if (time != null)
					pos = time.indexOf(":"); //$NON-NLS-1$
				if (e.getField() == Calendar.HOUR_OF_DAY) {
					if (pos > -1) {
						time = PSEnvironment.Format(e.getNewValue(), "00") + time.substring(pos, time.length());//$NON-NLS-1$
					} else
						time = String.valueOf(e.getNewValue()) + ":"; //$NON-NLS-1$
				}
				if (e.getField() == Calendar.MINUTE) {
					if (pos > -1) {
						time = time.substring(0, pos + 1) + PSEnvironment.Format(e.getNewValue(), "00");//$NON-NLS-1$
					} else
						time = ":" + String.valueOf(e.getNewValue()); //$NON-NLS-1$
				}
				zustellTimePicker.setName(time);

				// updateDate runs only for a complete, valid "HH:mm". Partial texts such as ":5"
				// are kept in the buffer but not applied.
				if (PSEnvironment.isValidDate(time, "HH:mm"))
					updateDate(true, time, false);

			}
		});

		zustellTimePicker.setVisible(false);

		lblReadAGB = new JLabel(localProperty.getString("lblReadAGB")); //$NON-NLS-1$
		lblReadAGB.setBounds(258, 80, 340, 20);

		zustellTPanel.add(chkAcceptZustellT);
		zustellTPanel.add(lblZustellTInfo);
		zustellTPanel.add(lblZustellTDate);
		zustellTPanel.add(zustellDatePicker);
		zustellTPanel.add(lblZustellTTime);
		zustellTPanel.add(zustellTimePicker);

		setZustellTEnabled(false);

		panelAMNote = new JPanel();
		panelAMNote.setBorder(new TitledBorder(localProperty.getString("amMandatoryTitle")));
		panelAMNote.setBounds(10, 10, 610, 60);
		panelAMNote.setLayout(null);

		// Replaces the default limit text sTD_MAND_LIMIT inside the bundle message with the
		// configured limit formatted as "###,###". replaceAll reads the first argument as a regex,
		// so any change to sTD_MAND_LIMIT must keep that in mind.
		final String mandatoryMsg = localProperty.getString("lblAMMandatory").replaceAll(sTD_MAND_LIMIT, PSEnvironment.Format(PSEnvironment.getAmMandatoryLimit(), "###,###"));
		lblAMMandatory = new JLabel(mandatoryMsg);
		lblAMMandatory.setBounds(20, 10, 590, 50);
		panelAMNote.add(lblAMMandatory);

		jPanelAM = new JPanel();
		jPanelAM.setBorder(new TitledBorder(localProperty.getString("amPanel0"))); //$NON-NLS-1$
		jPanelAM.setBounds(10, 10, 610, 205);
		jPanelAM.setLayout(null);

		panelAMState = new JPanel();
		panelAMState.setBorder(new TitledBorder(localProperty.getString("panelAMState"))); //$NON-NLS-1$
		panelAMState.setBounds(10, 225, 610, 80);
		panelAMState.setLayout(null);

		lblAMStatus = new JLabel();
		// The bundle key is built from AM_State. The start value -1 needs a key "AM_STATUS_-1", or
		// getString throws MissingResourceException.
		lblAMStatus.setText(localProperty.getString("lblAMStatus") + " " + localProperty.getString("AM_STATUS_" + AM_State)); //$NON-NLS-1$
		lblAMStatus.setBounds(20, 20, 500, 20);
		panelAMState.add(lblAMStatus);

		// The ID is appended only when isValidAM_ID() holds. Otherwise the label shows just its
		// caption.
		lblAM_ID = new JLabel(localProperty.getString("lblAMNumber") + (isValidAM_ID() ? " " + AM_ID : ""));
		lblAM_ID.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent e) {
				// The order page opens only for a valid ID while useAM is set. useAMCertification
				// chooses between the two order endpoints, and the ID is appended as the last path
				// segment.
				if (isValidAM_ID() && useAM) {
					String url = "";
					if (useAMCertification)
						url = "https://externalframe.ref.gkplattform-npi-dmz.test.azure.deutschepost.de/ordermanagement-mail/orders/" + AM_ID;
					else
						url = "https://geschaeftskunden.dhl.de/ordermanagement-mail/orders/" + AM_ID;
					try {
						BrowserLauncher.openURL(url);
					} catch (final Exception ex) {
						ex.printStackTrace();
					}
				}
			}

			@Override
			public void mouseEntered(final MouseEvent e) {
				// The hand cursor follows the same condition as the click handler, so the label
				// only looks clickable when a click does something.
				if (isValidAM_ID() && useAM) {
					lblAM_ID.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
			}

			@Override
			public void mouseExited(final MouseEvent e) {
				// The cursor is reset on every exit, whatever the ID state, so no hand cursor is
				// left behind.
				lblAM_ID.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		lblAM_ID.setBounds(20, 40, 300, 20);
		panelAMState.add(lblAM_ID);

		btnSendToAM = new JButton();
		btnSendToAM.setText(localProperty.getString("btnSendToAM")); //$NON-NLS-1$
		btnSendToAM.setBounds(20, 160, 200, 20);
		btnSendToAM.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// sendAMAction is told whether the tab sits inside a PSProjectWizard window.
				// Action 1 is used for sending, 2 for cancelling.
				final Window wnd = SwingUtilities.getWindowAncestor(btnSendToAM);
				final boolean wizard = wnd instanceof PSProjectWizard;
				sendAMAction(1, wizard);
			}
		});

		// The mnemonic is the first character of the checkbox text, so an empty chkAcceptAM value
		// throws StringIndexOutOfBoundsException.
		chkAcceptAGB = MyCheckBox(localProperty.getString("chkAcceptAM"), localProperty.getString("chkAcceptAM").charAt(0), 250, 65, 150, 20);
		chkAcceptAGB.setToolTipText(localProperty.getString("chkAcceptAMtt"));

		chkAcceptAGB.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent e) {
				// Every change of the acceptance checkbox re-evaluates the button states.
				updateAMButtons();
			}
		});

		chkAcceptAGB.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
			}
		});

		lblCreateAMInfo = new JLabel(localProperty.getString("lblCreateAMInfo")); //$NON-NLS-1$
		lblCreateAMInfo.setBounds(258, 85, 340, 40);

		panelAMState.add(lblCreateAMInfo);

		btnCancelAM = new JButton(localProperty.getString("btnCancelAM")); //$NON-NLS-1$
		btnCancelAM.setBounds(240, 160, 200, 20);
		btnCancelAM.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				final Window wnd = SwingUtilities.getWindowAncestor(btnCancelAM);
				final boolean wizard = wnd instanceof PSProjectWizard;
				sendAMAction(2, wizard);
			}
		});

		lblAMInfo = new JLabel(localProperty.getString("txtAMInfo")); //$NON-NLS-1$
		lblAMInfo.setBounds(20, 20, 590, 100);

		final JLabel lblAMInfoLink = new JLabel(localProperty.getString("txtAMInfoLink")); //$NON-NLS-1$
		lblAMInfoLink.setBounds(20, 110, 590, 20);
		lblAMInfoLink.setCursor(new Cursor(Cursor.HAND_CURSOR));
		// The link target is kept as a client property, so the mouse handler reads it from the
		// event source and does not capture the string.
		lblAMInfoLink.putClientProperty("TargetUrl", "https://www.deutschepost.de/de/hilfe-kundenservice/geschaeftskundenservice.html"); //$//$NON-NLS-1$
		lblAMInfoLink.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				try {
					final JLabel actLabel = (JLabel) e.getSource();
					final String url = actLabel.getClientProperty("TargetUrl").toString();
					BrowserLauncher.openURL(url);
				} catch (final Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		jPanelAM.add(btnSendToAM);
		jPanelAM.add(btnCancelAM);
		jPanelAM.add(lblAMInfo);
		jPanelAM.add(lblAMInfoLink);

		panel.add(jPanelAM);
		panel.add(panelAMState);

		// Runs once after both buttons and the checkbox exist, so the initial enabled state
		// matches AM_State and the checkbox.
		updateAMButtons();

		return panel;
	}


	private final JPanel createAMSalesStaffTab() {
		JPanel amSalesStaffPanel = new JPanel();
		amSalesStaffPanel.setLayout(null);
		panelAMNote = new JPanel();
		panelAMNote.setBorder(new TitledBorder(localProperty.getString("amMandatoryTitle")));
		panelAMNote.setBounds(10, 10, 610, 60);
		panelAMNote.setLayout(null);

		String mandatoryMsg = localProperty.getString("lblAMMandatory");
		// The localized text carries the literal placeholder "100.000", which replaceAll swaps for
		// the configured limit; since replaceAll treats it as a regex, the dot matches any
		// character.
		mandatoryMsg = mandatoryMsg.replaceAll(sTD_MAND_LIMIT, PSEnvironment.Format(PSEnvironment.getAmMandatoryLimit(), "###,###"));
		lblAMMandatory = new JLabel(mandatoryMsg);
		lblAMMandatory.setBounds(20, 10, 590, 50);
		panelAMNote.add(lblAMMandatory);

		jPanelAM = new JPanel();
		jPanelAM.setBorder(new TitledBorder(localProperty.getString("amPanel0")));
		jPanelAM.setBounds(10, 80, 610, 205);
		jPanelAM.setLayout(null);

		panelAMState = new JPanel();
		panelAMState.setBorder(new TitledBorder(localProperty.getString("panelAMState")));
		panelAMState.setBounds(10, 295, 610, 80);
		panelAMState.setLayout(null);

		lblAMStatus = new JLabel();
		// The status text is looked up by key "AM_STATUS_" plus the state number, so the initial
		// -1 needs an "AM_STATUS_-1" resource entry.
		lblAMStatus.setText(localProperty.getString("lblAMStatus") + " " + localProperty.getString("AM_STATUS_" + AM_State));
		lblAMStatus.setBounds(20, 20, 500, 20);
		panelAMState.add(lblAMStatus);

		// The number is appended only for a valid ID; the label then doubles as a link.
		lblAM_ID = new JLabel(localProperty.getString("lblAMNumber") + (isValidAM_ID() ? " " + AM_ID : ""));
		lblAM_ID.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// Clicks and the hand cursor apply only with a valid ID and AM enabled; the
				// certification flag picks the test or live order page.
				if (isValidAM_ID() && useAM) {
					String url = "";
					if (useAMCertification) {
						url = "https://orders-test.example/ordermanagement-mail/orders/" + AM_ID;
					} else {
						url = "https://geschaeftskunden.dhl.de/ordermanagement-mail/orders/" + AM_ID;
					}
					try {
						BrowserLauncher.openURL(url);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

			public void mouseEntered(MouseEvent e) {
				if (isValidAM_ID() && useAM) {
					lblAM_ID.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
			}

			public void mouseExited(MouseEvent e) {
				lblAM_ID.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		lblAM_ID.setBounds(20, 40, 300, 20);
		panelAMState.add(lblAM_ID);

		JPanel salesActionPanel = new JPanel();
		salesActionPanel.setLayout(null);
		salesActionPanel.setBounds(10, 40, 500, 100);

		int mailAddyCnt = 3;
		salesBtns = new ButtonGroup();
		optMailReceivers = new PSJRadioButton[mailAddyCnt];
		for (int i = 0; i < mailAddyCnt; i++) {
			optMailReceivers[i] = new PSJRadioButton();
			optMailReceivers[i].setBounds(10, 10 + i * 30, 300, 20);
			optMailReceivers[i].setActionCommand("" + i);
			salesActionPanel.add(optMailReceivers[i]);
			salesBtns.add(optMailReceivers[i]);
			optMailReceivers[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Release stays disabled while the sales job state is 1 or the AM state is 0.
					btnRequestJobRelease.setEnabled(PSAuftrag.getSalesJobState() != 1 && AM_State != 0);
				}

			});
		}

		btnRequestJobRelease = new JButton();
		btnRequestJobRelease.setText(localProperty.getString("btnRequestJobRelease"));
		btnRequestJobRelease.setBounds(20, 160, 200, 20);
		btnRequestJobRelease.setEnabled(false);
		btnRequestJobRelease.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Window wnd = SwingUtilities.getWindowAncestor(btnRequestJobRelease);
				boolean wizard = wnd instanceof PSProjectWizard;
				// An order that was never saved, or has unsaved changes, cannot be released;
				// inside the wizard the user may save first, elsewhere only a message is shown and
				// nothing is sent.
				if (pso.saveforfirsttime || !pso.AuftragSaved) {
					if (wizard) {
						if (Feedback.showQuestion(pso, 25) == 0) {
							pso.saveAuftrag();
						}
					} else {
						Feedback.showMessage(pso, 60);
					}
				} else {
					// A pickup order needs a completed pallet step before a release request is
					// sent.
					if ((!PSAuftrag.getPaletteDone() && optAbholung.isSelected())) {
						Feedback.showMessage(PSO.mainpanel.AE, null, localProperty.getString("AM_NoPaletteMsg"), "stop.gif");
					} else {
						// The action command is the receiver's array index as text ("0".."2"), so
						// it both selects the label sent and is part of the message; this assumes
						// one radio button is selected, otherwise getSelection() returns null.
						int index = PSEnvironment.getIntValue(salesBtns.getSelection().getActionCommand());
						PSO.cc.SendMessage(450, salesBtns.getSelection().getActionCommand() + "|" + optMailReceivers[index].getText());
						// The wizard closes only after the release message is sent, not when
						// saving was requested.
						if (wizard)
							((PSProjectWizard) wnd).dispose();
					}
				}
			}
		});
		jPanelAM.add(btnRequestJobRelease);

		btnWithdrawReleaseRequest = new JButton();
		btnWithdrawReleaseRequest.setText(localProperty.getString("btnWithdrawReleaseRequest"));
		btnWithdrawReleaseRequest.setBounds(400, 40, 160, 25);
		btnWithdrawReleaseRequest.setEnabled(false);

		btnRequestJobCancel = new JButton();
		btnRequestJobCancel.setText(localProperty.getString("btnRequestJobCancel"));
		btnRequestJobCancel.setBounds(240, 160, 200, 20);
		btnRequestJobCancel.setEnabled(false);
		btnRequestJobCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The cancel request sends only the selected receiver index, with no address text.
				PSO.cc.SendMessage(451, salesBtns.getSelection().getActionCommand());
			}
		});
		jPanelAM.add(btnRequestJobCancel);

		lblAMInfoSales = new JLabel(localProperty.getString("txtAMInfoSales"));
		lblAMInfoSales.setBounds(20, 20, 590, 25);

		jPanelAM.add(salesActionPanel);
		jPanelAM.add(lblAMInfoSales);

		amSalesStaffPanel.add(panelAMNote);
		amSalesStaffPanel.add(panelAMState);
		amSalesStaffPanel.add(jPanelAM);
		// Runs after all buttons exist, since it reads and toggles them.
		updateAMButtons();
		return amSalesStaffPanel;
	}


	private void updateAmSalesRadios() {
		ActionListener mailSelectAction = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnRequestJobRelease.setEnabled(pso.isPrintingAllowed());
			}
		};

		// Receiver slots are fixed: 0 sender, 1 consignor, 2 payer; each is shown only when that
		// party applies.
		optMailReceivers[0].setVisible(PSAuftrag.absender.Name.length() > 0);
		optMailReceivers[0].setText(localProperty.getString("roleAbsender") + ": " + PSAuftrag.absender.emailAddress);
		if (!PSAuftrag.cbformulare.cb_abs_einl) {
			optMailReceivers[1].setText(localProperty.getString("roleEinlieferer") + ": " + PSAuftrag.einlieferer.emailAddress);
		}
		optMailReceivers[1].setVisible(!PSAuftrag.cbformulare.cb_abs_einl && PSAuftrag.einlieferer.Name.length() > 0);
		if (PSAuftrag.cbformulare.cb_zahlungspflichtiger == 2) {
			optMailReceivers[2].setText(localProperty.getString("roleZahlungspflichtigerAbbr") + ": " + PSAuftrag.zahlungspflichtiger.emailAddress);
		}
		optMailReceivers[2].setVisible(PSAuftrag.cbformulare.cb_zahlungspflichtiger == 2);

		btnRequestJobCancel.setEnabled(isValidAM_ID());

		for (int i = 0; i < optMailReceivers.length; i++) {
			optMailReceivers[i].setEnabled(pso.isPrintingAllowed());
			// Every call adds another listener to each radio, so repeated calls stack listeners
			// that all re-enable release from isPrintingAllowed().
			optMailReceivers[i].addActionListener(mailSelectAction);
		}
		btnRequestJobRelease.setEnabled(pso.isPrintingAllowed());

	}


	public void enableGpwsMode() {
		// Tab index 3 is replaced in place, so the tab order must already contain at least four
		// tabs.
		orderCards.remove(3);
		orderCards.insertTab(localProperty.getString("Tab6"), PSO.empty_box, createAMSalesStaffTab(),
				localProperty.getString("Tab6"), 3);

	}


  /**
   * Label, Buttons und Eingabefelder tab "Information":
   */
  private final JPanel createInformationTab() {
    // panel uses absolute positioning (null layout), so every child needs explicit setBounds or it
    // stays at zero size.
    JPanel panel = new JPanel();
    panel.setLayout(null);
    jPanelInformation = new JPanel();

    jPanelInformation.setBorder(new TitledBorder(
      localProperty.getString("informationPanel0")));
    // With a null layout the outer panel's bounds decide the visible area: 610x320 starting at
    // (10,10).
    jPanelInformation.setBounds(10,10,610,320);

    jPanelInformation.setLayout(null);

    jLabelAnzeigeoption = MyLabel(
      localProperty.getString("informationLabel1"),10,15,200,20);
    jPanelInformation.add(jLabelAnzeigeoption);
    // Each value field is a PSJTextField made by MyXLabel at x=240 or in the column grid; the last
    // argument is 0 for all of them.
    i_versand = MyXLabel(240,15,360,18,0);
    i_versand.setToolTipText(localProperty.getString("iversandtt"));
    i_versand.setText(localProperty.getString("iversand1"));
    jPanelInformation.add(i_versand);

    jLabelInfoEinzelgewicht = MyLabel(
      localProperty.getString("informationLabel2"),10,35,200,20);
    jPanelInformation.add(jLabelInfoEinzelgewicht);
    // MyXLabel sets 350x18 here, and the next line immediately replaces that with 360x15.
    i_einzelgewicht = MyXLabel(240,35,350,18,0);
    i_einzelgewicht.setBounds(240,35,360,15);
    i_einzelgewicht.setToolTipText(
      localProperty.getString("i_einzelgewichttt"));
    i_einzelgewicht.setText("0");
    jPanelInformation.add(i_einzelgewicht);

    jLabelInfoEinzelentgelt = MyLabel(
      localProperty.getString("informationLabel3"),10,75,100,20);
    jPanelInformation.add(jLabelInfoEinzelentgelt);
    jLabelInfoRundungswerte = MyLabel(
      localProperty.getString("informationLabel4"),10,95,100,20);
    jPanelInformation.add(jLabelInfoRundungswerte);
    jLabelInfoGesamt = MyLabel(
      localProperty.getString("informationLabel5"),130,60,50,15);
    jPanelInformation.add(jLabelInfoGesamt);
    // The diameter sign marks the G column at x=110 as an average.
    jPanelInformation.add(MyLabel("\u00D8", 195, 80, 10, 12));
    i_einzelentgeltG = MyXLabel(110,75,80,18,0);
    i_einzelentgeltG.setToolTipText(
      localProperty.getString("i_einzelentgeltGtt"));
    // The "0,00 DM" placeholders show DM formatting before any result arrives, whichever currency
    // is selected.
    i_einzelentgeltG.setText("0,00 DM");
    jPanelInformation.add(i_einzelentgeltG);
    i_rundungG = MyXLabel(110,95,80,18,0);
    i_rundungG.setToolTipText(localProperty.getString("i_rundungGtt"));
    i_rundungG.setText("0,00 DM");
    jPanelInformation.add(i_rundungG);
    jLabelInfoTZA = MyLabel(
      localProperty.getString("informationLabel6"),260,60,100,15);
    // Alignment 0 is SwingConstants.CENTER, which centres the column headings above their value
    // fields.
    jLabelInfoTZA.setHorizontalAlignment(0);
    jPanelInformation.add(jLabelInfoTZA);
    i_einzelentgeltA = MyXLabel(270,75,80,18,0);
    i_einzelentgeltA.setToolTipText(
      localProperty.getString("i_einzelentgeltAtt"));
    i_einzelentgeltA.setText("0,00 DM");
    jPanelInformation.add(i_einzelentgeltA);
    i_rundungA = MyXLabel(270,95,80,18,0);
    i_rundungA.setToolTipText(localProperty.getString("i_rundungAtt"));
    i_rundungA.setText("0,00 DM");
    jPanelInformation.add(i_rundungA);
    jLabelInfoTZB = MyLabel(
      localProperty.getString("informationLabel7"),440,60,120,15);
    jLabelInfoTZB.setHorizontalAlignment(0);
    jPanelInformation.add(jLabelInfoTZB);
    i_einzelentgeltB = MyXLabel(460,75,80,18,0);
    i_einzelentgeltB.setText("0,00 DM");
    i_einzelentgeltB.setToolTipText(
      localProperty.getString("i_einzelentgeltBtt"));
    jPanelInformation.add(i_einzelentgeltB);
    i_rundungB = MyXLabel(460,95,80,18,0);
    i_rundungB.setText("0,00 DM");
    i_rundungB.setToolTipText(localProperty.getString("i_rundungBtt"));
    jPanelInformation.add(i_rundungB);
    // The C column (its label, price, rounding, piece count, percentage and advertising fields) is
    // created but never added to jPanelInformation, so it is not shown even though the fields hold
    // values; its x positions overlap the B column, so adding it would require moving B or C.
    jLabelInfoTZC = MyLabel(
      localProperty.getString("informationLabel8"),490,60,100,15);
    i_einzelentgeltC = MyXLabel(490,75,80,18,0);
    i_einzelentgeltC.setToolTipText(
      localProperty.getString("i_einzelentgeltCtt"));
    i_einzelentgeltC.setText("0,00 DM");
    i_rundungC = MyXLabel(490,95,80,18,0);
    i_rundungC.setToolTipText(localProperty.getString("i_rundungCtt"));
    i_rundungC.setText("0,00 DM");
    jLabelInfoStueckzahl = MyLabel(
      localProperty.getString("informationLabel9"),10,115,100,20);
    jPanelInformation.add(jLabelInfoStueckzahl);
    i_stuckzahlG = MyXLabel(110,115,80,18,0);
    i_stuckzahlG.setToolTipText(localProperty.getString("i_stuckzahlGtt"));
    i_stuckzahlG.setText("0");
    jPanelInformation.add(i_stuckzahlG);
    i_stuckzahlA = MyXLabel(270,115,80,18,0);
    i_stuckzahlA.setToolTipText(localProperty.getString("i_stuckzahlAtt"));
    i_stuckzahlA.setText("0");
    jPanelInformation.add(i_stuckzahlA);
    // Each "%" label sits 15px above its 30px-wide percentage field, which follows right after the
    // 80px amount field: A at 270+80=350, B at 460+80=540.
    jPanelInformation.add(MyLabel("%", 360, 100, 20, 15));

    i_stuckzahlAP = MyXLabel(350,115,30,18,0);
    i_stuckzahlAP.setToolTipText(localProperty.getString("i_stuckzahlAPtt"));
    i_stuckzahlAP.setText("0");
    jPanelInformation.add(i_stuckzahlAP);
    i_stuckzahlB = MyXLabel(460,115,80,18,0);
    i_stuckzahlB.setToolTipText(localProperty.getString("i_stuckzahlBtt"));
    i_stuckzahlB.setText("0");
    jPanelInformation.add(i_stuckzahlB);
    jPanelInformation.add(MyLabel("%", 550,100,20,15));
    i_stuckzahlBP = MyXLabel(540,115,30,18,0);
    i_stuckzahlBP.setToolTipText(localProperty.getString("i_stuckzahlBPtt"));
    i_stuckzahlBP.setText("0");
    jPanelInformation.add(i_stuckzahlBP);
    i_stuckzahlC = MyXLabel(490,115,80,18,0);
    i_stuckzahlC.setToolTipText(localProperty.getString("i_stuckzahlCtt"));
    i_stuckzahlC.setText("0");
    // Like the other C-column parts, this percent label is kept in a field but not added to the
    // panel.
    jLabelProzC1 = MyLabel("%", 580,100,20,15);
    i_stuckzahlCP = MyXLabel(570,115,30,18,0);
    i_stuckzahlCP.setToolTipText(localProperty.getString("i_stuckzahlCPtt"));
    i_stuckzahlCP.setText("0");
    jLabelInfoAufzahlung = MyLabel(
      localProperty.getString("informationLabel16"),190,115,80,20,0);
    jPanelInformation.add(jLabelInfoAufzahlung);
    lblDynamic = MyLabel(localProperty.getString("lblDynamic1"),10,135,100,20);
    jPanelInformation.add(lblDynamic);
    i_gesamtentgeltG = MyXLabel(110,135,80,18,0);
    i_gesamtentgeltG.setToolTipText(
      localProperty.getString("i_gesamtentgeltGtt"));
    i_gesamtentgeltG.setText("0,00 DM");
    jPanelInformation.add(i_gesamtentgeltG);
    i_aufzahlung = MyXLabel(190,135,80,18,0);
    i_aufzahlung.setToolTipText(localProperty.getString("i_aufzahlungtt"));
    i_aufzahlung.setText("0,00 DM");
    jPanelInformation.add(i_aufzahlung);
    i_gesamtentgeltA = MyXLabel(270,135,80,18,0);
    i_gesamtentgeltA.setToolTipText(
      localProperty.getString("i_gesamtentgeltAtt"));
    i_gesamtentgeltA.setText("0,00 DM");
    jPanelInformation.add(i_gesamtentgeltA);
    i_gesamtentgeltAP = MyXLabel(350,135,30,18,0);
    i_gesamtentgeltAP.setToolTipText(
      localProperty.getString("i_gesamtentgeltAPtt"));
    i_gesamtentgeltAP.setText("0");
    jPanelInformation.add(i_gesamtentgeltAP);
    i_gesamtentgeltB = MyXLabel(460,135,80,18,0);
    i_gesamtentgeltB.setToolTipText(
      localProperty.getString("i_gesamtentgeltBtt"));
    i_gesamtentgeltB.setText("0,00 DM");
    jPanelInformation.add(i_gesamtentgeltB);
    i_gesamtentgeltBP = MyXLabel(540,135,30,18,0);
    i_gesamtentgeltBP.setToolTipText(
      localProperty.getString("i_gesamtentgeltBPtt"));
    i_gesamtentgeltBP.setText("0");
    jPanelInformation.add(i_gesamtentgeltBP);
    i_gesamtentgeltC = MyXLabel(490,135,80,18,0);
    i_gesamtentgeltC.setToolTipText(
      localProperty.getString("i_gesamtentgeltCtt"));
    i_gesamtentgeltC.setText("0,00 DM");
    i_gesamtentgeltCP = MyXLabel(570,135,30,18,0);
    i_gesamtentgeltCP.setToolTipText(
      localProperty.getString("i_gesamtentgeltCPtt"));
    i_gesamtentgeltCP.setText("0");
    String strMwStInfo;
    // radioNewMwSt must already exist when this runs, because its state picks the VAT label text
    // once at build time; switching it later does not relabel jLabelInfoMwSt here.
    if (radioNewMwSt.isSelected())
      strMwStInfo = localProperty.getString("lblDynamic2");
    else
      strMwStInfo = localProperty.getString("lblDynamic2a");
    jLabelInfoMwSt = MyLabel(strMwStInfo, 10, 155, 100, 20);
    jPanelInformation.add(jLabelInfoMwSt);

    i_mwst = MyXLabel(110,155,110,18,0);
    i_mwst.setToolTipText(localProperty.getString("i_gesamtmwstGtt"));
    i_mwst.setText("0,00 DM");
    jPanelInformation.add(i_mwst);
    jLabelInfoBrutto = MyLabel(
      localProperty.getString("lblDynamic3"),10,175,100,20);
    jPanelInformation.add(jLabelInfoBrutto);
    i_bruttoentgelt = MyXLabel(110,175,110,18,0);
    i_bruttoentgelt.setToolTipText(localProperty.getString("i_gesamtbruttoGtt"));
    i_bruttoentgelt.setText("0,00 DM");
    jPanelInformation.add(i_bruttoentgelt);

    // The two-line caption is built from two labels at y=203 and y=215 that together face the
    // advertising row at y=210.
    lblWeVe1 = MyLabel(localProperty.getString("lblWeVe1a"),10,203,100,12);
    jPanelInformation.add(lblWeVe1);
    lblWeVe2 = MyLabel(localProperty.getString("lblWeVe2a"),10,215,100,15);
    jPanelInformation.add(lblWeVe2);
    i_werbeG = MyXLabel(110,210,80,18,0);
    i_werbeG.setToolTipText(localProperty.getString("i_werbeGtt1"));
    i_werbeG.setText("0");
    jPanelInformation.add(i_werbeG);
    jPanelInformation.add(MyLabel("%", 200,195,20,15));
    i_werbeGP = MyXLabel(190,210,30,18,0);
    i_werbeGP.setToolTipText(localProperty.getString("i_werbeGPtt1"));
    i_werbeGP.setText("0");
    jPanelInformation.add(i_werbeGP);
    i_werbeA = MyXLabel(270,210,80,18,0);
    i_werbeA.setToolTipText(localProperty.getString("i_werbeAtt"));
    i_werbeA.setText("0");
    jPanelInformation.add(i_werbeA);
    jPanelInformation.add(MyLabel("%", 360,195,20,15));
    i_werbeAP = MyXLabel(350,210,30,18,0);
    i_werbeAP.setToolTipText(localProperty.getString("i_werbeAPtt"));
    i_werbeAP.setText("0");
    jPanelInformation.add(i_werbeAP);
    i_werbeB = MyXLabel(460,210,80,18,0);
    i_werbeB.setToolTipText(localProperty.getString("i_werbeBtt"));
    i_werbeB.setText("0");
    jPanelInformation.add(i_werbeB);
    jPanelInformation.add(MyLabel("%",550,195,20,15));
    i_werbeBP = MyXLabel(540,210,30,18,0);
    i_werbeBP.setToolTipText(localProperty.getString("i_werbeBPtt"));
    i_werbeBP.setText("0");
    jPanelInformation.add(i_werbeBP);
    i_werbeC = MyXLabel(490,210,80,18,0);
    i_werbeC.setToolTipText(localProperty.getString("i_werbeCtt"));
    i_werbeC.setText("0");
    // Kept in a field but not added to the panel, like the rest of the C column.
    jLabelProzC2 = MyLabel("%",580,195,20,15);
    i_werbeCP = MyXLabel(570,210,30,18,0);
    i_werbeCP.setToolTipText(localProperty.getString("i_werbeCPtt"));
    i_werbeCP.setText("0");

    jLabelInfoAnnahmestelle = MyLabel(
      localProperty.getString("informationLabel10"),10,230,200,20);
    jPanelInformation.add(jLabelInfoAnnahmestelle);
    i_annahmestelle = MyXLabel(240,230,360,18,0);
    i_annahmestelle.setToolTipText(localProperty.getString("i_annahmestellett"));
    i_annahmestelle.setText(localProperty.getString("i_annahmestelleText"));
    jPanelInformation.add(i_annahmestelle);
    jLabelInfoAnzahlVS = MyLabel(
      localProperty.getString("informationLabel11"),10,250,140,20);
    jPanelInformation.add(jLabelInfoAnzahlVS);
    i_verteilstellen = MyXLabel(240,250,360,18,0);
    i_verteilstellen.setToolTipText(localProperty.getString("i_verteilstellentt"));
    i_verteilstellen.setText("0");
    jPanelInformation.add(i_verteilstellen);
    jLabelInfoStueckVE = MyLabel(
      localProperty.getString("informationLabel12"),10,270,140,20);
    jPanelInformation.add(jLabelInfoStueckVE);
    i_verpackung = MyXLabel(240,270,360,18,0);
    i_verpackung.setToolTipText(localProperty.getString("i_verpackungtt"));
    i_verpackung.setText("0");
    jPanelInformation.add(i_verpackung);
    jLabelInfoAnzGebinde = MyLabel(
      localProperty.getString("informationLabel13"),10,290,140,20);
    jPanelInformation.add(jLabelInfoAnzGebinde);
    i_gebinde = MyXLabel(240,290,360,18,0);
    i_gebinde.setToolTipText(localProperty.getString("i_gebindett"));
    i_gebinde.setText("0");
    jPanelInformation.add(i_gebinde);

    jPanelInfoAnzeigeoptionen = new JPanel();
    jPanelInfoAnzeigeoptionen.setBorder(new TitledBorder(
      localProperty.getString("informationPanel1")));
    // These bounds are relative to jPanelInformation and place the options panel at y=325, but the
    // parent is only 320 high, so it falls outside the visible area; it is also never added to
    // panel.
    jPanelInfoAnzeigeoptionen.setBounds(5,325,610,45);
    jPanelInfoAnzeigeoptionen.setLayout(null);
    jLabelInfoGesamtentgeltIn = MyLabel(
      localProperty.getString("informationLabel14"),10,15,100,20);
    jPanelInfoAnzeigeoptionen.add(jLabelInfoGesamtentgeltIn);

    ButtonGroup groupEntgeltIn = new ButtonGroup();

    // Each mnemonic is the first character of its resource key, so an empty "...Key" entry throws
    // StringIndexOutOfBoundsException while the tab is built.
    optDM = MyRadioButton(
      localProperty.getString("optDMText"),
      localProperty.getString("optDMKey").charAt(0),170,19,50,16);
    // ButtonGroup keeps DM and Euro mutually exclusive; it does not select either one at start.
    groupEntgeltIn.add(optDM);
    optEuro = MyRadioButton(
      localProperty.getString("optEuroText"),
      localProperty.getString("optEuroKey").charAt(0),120,19,50,16);
    groupEntgeltIn.add(optEuro);
    jPanelInfoAnzeigeoptionen.add(optDM);
    jPanelInfoAnzeigeoptionen.add(optEuro);
    ActionListener groupEntgeltInListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The cast holds because this listener is attached only to optDM and optEuro.
        JRadioButton source = (JRadioButton)e.getSource();
        boolean flag = source.isSelected();
        if (flag) {
          // The listener reacts only to the button that became selected, so a deselection event
          // does nothing.
          if (source == optDM) {
            // Message 49 carries the currency choice as "0" for DM and "1" for Euro; the matching
            // optWaehrung entry is selected so both radio groups show the same currency.
            PSO.cc.SendMessage(49,"0");
            optWaehrung[0].setSelected(true);
          }
          if (source == optEuro) {
            PSO.cc.SendMessage(49,"1");
            optWaehrung[1].setSelected(true);
          }
          // Message 215 is sent after every currency change, and after the value change in the
          // second group.
          PSO.cc.SendMessage(215, " ");
        }
      }
    };
    optDM.addActionListener(groupEntgeltInListener);
    optEuro.addActionListener(groupEntgeltInListener);

    jLabelGesamtentgeltAls = MyLabel(
      localProperty.getString("informationLabel15"),280,15,100,20);
    jPanelInfoAnzeigeoptionen.add(jLabelGesamtentgeltAls);
    jLabelGesamtentgeltAls.setVisible(false);

    ButtonGroup groupEntgeltAls = new ButtonGroup();
    optNetto = MyRadioButton(
      localProperty.getString("optNettoText"),
      localProperty.getString("optNettoKey").charAt(0),380,19,50,16);
    groupEntgeltAls.add(optNetto);
    // The net/VAT/gross group and its caption are hidden from the start, so
    // groupEntgeltAlsListener runs only if something later makes them visible or selects them.
    optNetto.setVisible(false);
    optMWSt = MyRadioButton(
      localProperty.getString("optMWStText"),
      localProperty.getString("optMWStKey").charAt(0),430,19,80,16);
    groupEntgeltAls.add(optMWSt);
    optMWSt.setVisible(false);
    optBrutto = MyRadioButton(
      localProperty.getString("optBruttoText"),
      localProperty.getString("optBruttoKey").charAt(0),520,19,60,16);
    groupEntgeltAls.add(optBrutto);
    optBrutto.setVisible(false);
    jPanelInfoAnzeigeoptionen.add(optNetto);
    jPanelInfoAnzeigeoptionen.add(optMWSt);
    jPanelInfoAnzeigeoptionen.add(optBrutto);
    ActionListener groupEntgeltAlsListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JRadioButton source = (JRadioButton)e.getSource();
        boolean flag = source.isSelected();
        if (flag) {
          if (source == optNetto) {
            // Message 56 carries the display mode as "0" net, "1" VAT, "2" gross; lblDynamic is
            // retitled to match the chosen figure.
            PSO.cc.SendMessage(56,"0");
            PSO.cc.SendMessage(215, " ");
            // lblDynamic1 is also the initial caption, which matches the net option.
            lblDynamic.setText(localProperty.getString("lblDynamic1"));
          }
          if (source == optMWSt) {
            PSO.cc.SendMessage(56,"1");
            PSO.cc.SendMessage(215, " ");
            lblDynamic.setText(localProperty.getString("lblDynamic2"));
          }
          if (source == optBrutto) {
            PSO.cc.SendMessage(56,"2");
            PSO.cc.SendMessage(215, " ");
            lblDynamic.setText(localProperty.getString("lblDynamic3"));
          }
        }
      }
    };
    optNetto.addActionListener(groupEntgeltAlsListener);
    optMWSt.addActionListener(groupEntgeltAlsListener);
    optBrutto.addActionListener(groupEntgeltAlsListener);

    panel.add(jPanelInformation);

    pnlDetailInfo = new JPanel();
    pnlDetailInfo.setBorder(new TitledBorder(
      localProperty.getString("informationLabel19")));
    // The detail panel's FlowLayout.RIGHT keeps the button against the right border however wide
    // its text is.
    pnlDetailInfo.setBounds(10,335,610,60);
    pnlDetailInfo.setLayout(new FlowLayout(FlowLayout.RIGHT));
    JButton cmdDetail = new JButton(localProperty.getString("btnDetail"));
    pnlDetailInfo.add(cmdDetail);
    cmdDetail.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Each click creates a new DetailForm and overwrites pso.detailform, so an earlier form is
        // no longer referenced there.
        pso.detailform = new DetailForm(pso,PSEnvironment.mainframe,1);
        pso.detailform.setVisible(true);
      }
    });
    panel.add(pnlDetailInfo);
    // The detail panel starts hidden; its bounds overlap jPanelInfoAnzeigeoptionen's vertical
    // range, so both should not be shown in the same place.
    pnlDetailInfo.setVisible(false);

    return panel;
  }


    private void setPF(boolean enabled) {
        i_rundungG.setEnabled(enabled);
        i_rundungA.setEnabled(enabled);
        i_rundungB.setEnabled(enabled);
        i_rundungC.setEnabled(enabled);

        i_einzelentgeltA.setEnabled(enabled);
        i_einzelentgeltB.setEnabled(enabled);
        i_einzelentgeltC.setEnabled(enabled);

        i_stuckzahlA.setEnabled(enabled);
        i_stuckzahlAP.setEnabled(enabled);
        i_stuckzahlB.setEnabled(enabled);
        i_stuckzahlBP.setEnabled(enabled);
        i_stuckzahlC.setEnabled(enabled);
        i_stuckzahlCP.setEnabled(enabled);

        i_gesamtentgeltA.setEnabled(enabled);
        i_gesamtentgeltAP.setEnabled(enabled);
        i_gesamtentgeltB.setEnabled(enabled);
        i_gesamtentgeltBP.setEnabled(enabled);
        i_gesamtentgeltC.setEnabled(enabled);
        i_gesamtentgeltCP.setEnabled(enabled);

        i_werbeA.setEnabled(enabled);
        i_werbeAP.setEnabled(enabled);
        i_werbeB.setEnabled(enabled);
        i_werbeBP.setEnabled(enabled);
        i_werbeC.setEnabled(enabled);
        i_werbeCP.setEnabled(enabled);

        // When disabled, the per-zone fields are greyed out and the labels and tooltips switch to
        // their alternate "b"/"tt2" texts. When enabled, they use the "a"/"tt1" texts.
        if (!enabled) {
            lblWeVe1.setText(localProperty.getString("lblWeVe1b"));
            lblWeVe2.setText(localProperty.getString("lblWeVe2b"));
            i_werbeG.setToolTipText(localProperty.getString("i_werbeGtt2"));
            i_werbeGP.setToolTipText(localProperty.getString("i_werbeGPtt2"));
        } else {
            lblWeVe1.setText(localProperty.getString("lblWeVe1a"));
            lblWeVe2.setText(localProperty.getString("lblWeVe2a"));
            i_werbeG.setToolTipText(localProperty.getString("i_werbeGtt1"));
            i_werbeGP.setToolTipText(localProperty.getString("i_werbeGPtt1"));
        }
    }


    public void setVerteilstellen(String text) {
        i_verteilstellen.setText(text);
    }


    /**
     * Fills the fee fields from a "|"-separated message in a fixed order. The first token is
     * required; an empty message throws NoSuchElementException. Every later token is optional, so
     * a short message leaves the remaining fields with their old text.
     */
    public void setEntgeltInfo(String s) {
        String aufzahlung = "0";
        StringTokenizer t = new StringTokenizer(s, "|");
        String gesamtentgelt = t.nextToken();
        i_gesamtentgeltG.setText(gesamtentgelt);
        if (t.hasMoreTokens()) {
            i_einzelentgeltG.setText(t.nextToken());
        }
        if (t.hasMoreTokens()) {
            i_einzelentgeltA.setText(t.nextToken());
        }
        if (t.hasMoreTokens()) {
            i_einzelentgeltB.setText(t.nextToken());
        }
        if (t.hasMoreTokens()) {
            i_einzelentgeltC.setText(t.nextToken());
        }
        if (t.hasMoreTokens()) {
            i_gesamtentgeltA.setText(t.nextToken());
        }
        if (t.hasMoreTokens()) {
            i_gesamtentgeltAP.setText(t.nextToken());
        }
        if (t.hasMoreTokens()) {
            i_gesamtentgeltB.setText(t.nextToken());
        }
        if (t.hasMoreTokens()) {
            i_gesamtentgeltBP.setText(t.nextToken());
        }
        if (t.hasMoreTokens()) {
            i_gesamtentgeltC.setText(t.nextToken());
        }
        if (t.hasMoreTokens()) {
            i_gesamtentgeltCP.setText(t.nextToken());
        }
        if (t.hasMoreTokens()) {
            i_aufzahlung.setText(t.nextToken());
        }
        if (t.hasMoreTokens()) {
            i_mwst.setText(t.nextToken());
        }
        if (t.hasMoreTokens()) {
            i_bruttoentgelt.setText(t.nextToken());
        }
        if (t.hasMoreTokens()) {
            aufzahlung = t.nextToken();
        }

        // The label key is chosen from the static flag before this message updates it, so it
        // reflects the previous message's surcharge state.
        jLabelInfoAufzahlung.setText(localProperty.getString(PSAuftrag.isAufzahlungAktiv() ? "informationLabel16" : "informationLabel20"));

        // The flag token is compared as the exact text "0.0". A missing token leaves the default
        // "0", which does not equal "0.0", so a short message marks the surcharge as active and
        // widens the layout for it.
        if (!aufzahlung.equals("0.0")) {
            i_aufzahlung.setVisible(true);
            jLabelInfoAufzahlung.setVisible(true);
            i_gesamtentgeltG.setSize(80, 18);
            PSAuftrag.setAufzahlungAktiv(true);
        } else {
            i_aufzahlung.setVisible(false);
            jLabelInfoAufzahlung.setVisible(false);
            i_gesamtentgeltG.setSize(110, 18);
            PSAuftrag.setAufzahlungAktiv(false);
        }


        // This runs only when the earlier checks have switched the surcharge off. An extra token
        // after the surcharge flag then gives the surcharge text and shows it anyway, but leaves
        // the static flag false.
        if (t.hasMoreTokens() && !PSAuftrag.isAufzahlungAktiv()) // Falls die Aufzahlung schon über einen Parameterwert kommt, soll nicht überschrieben werden
        {
            i_aufzahlung.setText(t.nextToken());
            i_aufzahlung.setVisible(true);
            jLabelInfoAufzahlung.setVisible(true);
            i_gesamtentgeltG.setSize(80, 18);
        }

        // Beträge auf zwei Nachkommastellen kürzen und Eurozeichen anhängen
        try {
            // Cuts each amount to two digits after its last comma and appends a euro sign, e.g.
            // "12,3456" becomes "12,34 €". A field with no comma gives lastIndexOf -1, so the cut
            // keeps the first two characters. A text with fewer than two digits after the comma
            // throws, and then this field and every field after it keep their raw text, because
            // the whole block sits in one try.
            i_gesamtentgeltG.setText(i_gesamtentgeltG.getText().substring(0, i_gesamtentgeltG.getText().lastIndexOf(',') + 3) + " \u20ac");
            i_einzelentgeltG.setText(i_einzelentgeltG.getText().substring(0, i_einzelentgeltG.getText().lastIndexOf(',') + 3) + " \u20ac");
            i_einzelentgeltA.setText(i_einzelentgeltA.getText().substring(0, i_einzelentgeltA.getText().lastIndexOf(',') + 3) + " \u20ac");
            i_einzelentgeltB.setText(i_einzelentgeltB.getText().substring(0, i_einzelentgeltB.getText().lastIndexOf(',') + 3) + " \u20ac");
            i_einzelentgeltC.setText(i_einzelentgeltC.getText().substring(0, i_einzelentgeltC.getText().lastIndexOf(',') + 3) + " \u20ac");
            i_gesamtentgeltA.setText(i_gesamtentgeltA.getText().substring(0, i_gesamtentgeltA.getText().lastIndexOf(',') + 3) + " \u20ac");
            i_gesamtentgeltB.setText(i_gesamtentgeltB.getText().substring(0, i_gesamtentgeltB.getText().lastIndexOf(',') + 3) + " \u20ac");
            i_gesamtentgeltC.setText(i_gesamtentgeltC.getText().substring(0, i_gesamtentgeltC.getText().lastIndexOf(',') + 3) + " \u20ac");
            i_aufzahlung.setText(i_aufzahlung.getText().substring(0, i_aufzahlung.getText().lastIndexOf(',') + 3) + " \u20ac");
            i_mwst.setText(i_mwst.getText().substring(0, i_mwst.getText().lastIndexOf(',') + 3) + " \u20ac");
            i_bruttoentgelt.setText(i_bruttoentgelt.getText().substring(0, i_bruttoentgelt.getText().lastIndexOf(',') + 3) + " \u20ac");
        } catch (StringIndexOutOfBoundsException sioobEx) {
            if (PSEnvironment.DEBUG) {
                sioobEx.getMessage();
            }
        }

    }


    public void setAnzahlGebinde(String s) {
        i_gebinde.setText(s);
        PSAuftrag.setAnzGebinde(s);
    }


    /**
     * Reads four "|"-separated tokens: the piece count, the delivery weight, a count and a total
     * weight. The last two are parsed only so that non-numeric input throws
     * (NumberFormatException) and their values are discarded. Fewer than four tokens throw
     * NoSuchElementException after the first fields are already set.
     */
    public void YoAnnahmeInfo(String s) {
        StringTokenizer t = new StringTokenizer(s, "|");

        jTextFieldAnnahmeStueckzahl.setText(t.nextToken());
        jTextFieldAnnahmeEinlieferungsgewicht.setText(t.nextToken());

        // Stückzahl und Gesamtgewicht müssen numerisch sein
        Long.parseLong(t.nextToken());
        String sGesamtgewicht = t.nextToken();
        Double.valueOf(sGesamtgewicht).longValue();

    }


    /**
     * "0" selects the tolerance option and "1" the rounding option, and each enables only its own
     * text field and spinner. Any other value changes nothing.
     */
    public void YoReloadAuftrag(String s) {
        if (s.equals("0")) {
            optToleranz.setSelected(true);
            txtToleranz.setEnabled(true);
            spnToleranz.setEnabled(true);
            txtAbrunden.setEnabled(false);
            spnAbrunden.setEnabled(false);
        }

        if (s.equals("1")) {
            optAbrunden.setSelected(true);
            txtAbrunden.setEnabled(true);
            spnAbrunden.setEnabled(true);
            txtToleranz.setEnabled(false);
            spnToleranz.setEnabled(false);
        }
    }


    /**
     * Sends the account for remote checking only if it differs from the last one sent. Outside
     * SEPA the account is sent as message 380 "Konto|BLZ", which needs a BLZ longer than 3 and a
     * non-empty account. In SEPA mode the IBAN is sent as message 381 "IBAN|BIC", which needs an
     * IBAN longer than 10.
     */
    public void validateBankAccount() {
        boolean update = isBankAccountChanged();
        String data;
        if (!PSEnvironment.isSepaActive()) {
            if (txtAbsender_BLZ.getText().length() > 3
                    && txtAbsender_Kontonummer.getText().length() > 0 && update) {
                // The buffer is filled before sending, so the same values are not sent again even
                // if no answer arrives.
                bufferedBankAccount = txtAbsender_Kontonummer.getText();
                bufferedBankIdentifier = txtAbsender_BLZ.getText();
                data = txtAbsender_Kontonummer.getText() + '|' + txtAbsender_BLZ.getText();
                PSO.cc.SendMessage(380, data);
            }
        } else {
            if (txtAbsender_IBAN.getText().length() > 10
                    && update) {
                // Blanks are removed before buffering, so the next comparison sees the stripped
                // form.
                txtAbsender_IBAN.setText(PSEnvironment.stripBlanks(txtAbsender_IBAN.getText()));
                bufferedBankAccount = txtAbsender_IBAN.getText();
                bufferedBankIdentifier = txtAbsender_BIC.getText();
                data = txtAbsender_IBAN.getText() + '|' + txtAbsender_BIC.getText();
                PSO.cc.SendMessage(381, data);
            }
        }
    }


    /**
     * In SEPA mode, without toSepa, the reply is read as "code|Konto|BLZ|Bank[|BIC]". Otherwise it
     * is read as "code|IBAN|BIC|Bank". The code "0000" means success. Fewer fields than these
     * throw ArrayIndexOutOfBoundsException.
     */
    public void processSEPAConversionResponse(String data, boolean toSepa) {
        if (PSEnvironment.isSepaActive() && !toSepa) {
            if (data.startsWith("0000")) {
                String s[] = data.split("\\|");
                PSEnvironment.getIntValue(s[0], 11);
                // An unparsable account number falls back to 0L, which is then shown as "0".
                long kto = PSEnvironment.getSaveLong(s[1], 0L);
                txtAbsender_Kontonummer.setText(kto + "");
                txtAbsender_BLZ.setText(s[2]);
                txtAbsender_Geldinstitut.setText(s[3]);
                if (s.length > 4) {
                    txtAbsender_BIC.setText(s[4]);
                    bicForIban = true;
                }

                txtAbsender_BIC.setStatus(true);
                txtAbsender_IBAN.setStatus(true);

                // The next button is enabled only once all AnzAll steps are done.
                if (AnzDone == AnzAll) {
                    formulareNavBarButton[1].setEnabled(true);
                }
            } else {
                // When account checking is switched off, a failed reply just clears the fields,
                // with no message and no status change.
                if (!PSEnvironment.getCheckBankAccounts()) {
                    txtAbsender_Kontonummer.setText("");
                    txtAbsender_BLZ.setText("");
                    txtAbsender_Geldinstitut.setText("");
                    return;
                }
                if (data.startsWith("service unavailable")) {
                    Feedback.showMessage(this, 50);
                    txtAbsender_Geldinstitut.setEnabled(true);
                    if (AnzDone == AnzAll) {
                        formulareNavBarButton[1].setEnabled(true);
                    }
                } else {
                    txtAbsender_Kontonummer.setText("");
                    txtAbsender_BLZ.setText("");
                    txtAbsender_Geldinstitut.setText("");
                    txtAbsender_Geldinstitut.setEnabled(false);
                    // Status is reset only when the number is not exactly 4 characters long.
                    if (txtAbsender_ErgNr.getText().length() != 4) {
                        txtAbsender_BIC.setStatusDeterministic(false);
                        txtAbsender_IBAN.setStatusDeterministic(false);
                    }
                    data = PSEnvironment.insertUmlaute(data);
                    Feedback.showMessage(this, 51, data);
                }
            }
        } else {
            if (data.startsWith("0000")) {
                String s[] = data.split("\\|");
                txtAbsender_IBAN.setText(s[1]);
                txtAbsender_BIC.setText(s[2]);
                txtAbsender_Geldinstitut.setText(s[3]);

                txtAbsender_BLZ.setStatus(true);
                txtAbsender_Kontonummer.setStatus(true);
                // The button can still be null on this path, so it is checked first.
                if (formulareNavBarButton[1] != null) {
                    formulareNavBarButton[1].setEnabled(true);
                }
            } else {
                if (!PSEnvironment.getCheckBankAccounts()) {
                    txtAbsender_IBAN.setText("");
                    txtAbsender_BIC.setText("");
                    return;
                }
                if (data.startsWith("service unavailable")) {
                    Feedback.showMessage(this, 50);
                    txtAbsender_Geldinstitut.setEnabled(true);
                    if (formulareNavBarButton[1] != null) {
                        formulareNavBarButton[1].setEnabled(true);
                    }
                } else {
                    txtAbsender_IBAN.setText("");
                    txtAbsender_BIC.setText("");
                    txtAbsender_Geldinstitut.setText("");
                    txtAbsender_Geldinstitut.setEnabled(false);
                    txtAbsender_BLZ.setStatusDeterministic(false);
                    txtAbsender_Kontonummer.setStatusDeterministic(false);
                    data = PSEnvironment.insertUmlaute(data);
                    Feedback.showMessage(this, 51, data);
                }
            }
        }
    }


    /**
     * Compares against the values last sent. The buffers start out null, so the first call always
     * counts as changed.
     */
    private boolean isBankAccountChanged() {
        boolean result = false;
        if (PSEnvironment.isSepaActive()) {
            result = !txtAbsender_IBAN.getText().equals(bufferedBankAccount)
                    || !txtAbsender_BIC.getText().equals(bufferedBankIdentifier);
        } else {
            result = !txtAbsender_Kontonummer.getText().equals(bufferedBankAccount)
                    || !txtAbsender_BLZ.getText().equals(bufferedBankIdentifier);
        }
        return result;
    }


    /**
     * Keeps annahme_ok, the tab icon, the toolbar icons and the menu icon in step. Each branch
     * returns early when the flag already matches, so icons are only swapped on a real change.
     */
    public void checkKKAnnahme() {
        boolean dataComplete = false;
        // When the label shows "lblAnnahme1" and is visible, acceptance is always marked
        // incomplete.
        if (lblAnnahme.getText().equals(localProperty.getString("lblAnnahme1")) && lblAnnahme.isVisible())
        {
            if (!annahme_ok) {
                return;
            }
            annahme_ok = false;
            orderCards.setIconAt(2, PSO.empty_box);
            pso.tbJButtonKKAnnahme.setIcon(new PSImageIcon("images/kkannahme_nor.gif"));
            pso.tbJButtonKKAnnahme.setDisabledIcon(new PSImageIcon("images/kkannahme_dis.gif"));
            pso.tbJButtonKKAnnahme.setRolloverIcon(new PSImageIcon("images/kkannahme_akt.gif"));
            pso.tbJButtonKKAnnahme.setPressedIcon(new PSImageIcon("images/kkannahme_akt.gif"));
            pso.jMenuItemKKAnnahme.setIcon(null);

        } else {

            if (lblAnnahme.isVisible())
            {
                // Date and time must together parse as "dd.MM.yyyy HH:mm".
                dataComplete = PSEnvironment.isValidDate(datePicker.getSelectedDateAsText() + " " + timePicker.getSelectedDateAsText(), "dd.MM.yyyy HH:mm");
            } else {
                // When the label is hidden, the pickup data must also be complete, and if storage
                // is checked a storage end date is required as well.
                dataComplete = isAbholungComplete() && PSEnvironment.isValidDate(datePicker.getSelectedDateAsText() + " " + timePicker.getSelectedDateAsText(), "dd.MM.yyyy HH:mm");
                if (chkEinlagerung.isSelected() && dataComplete) {
                    dataComplete = (datePickerStorageEnd.getSelectedDate() != null);
                }
            }
            // Completion is only required when useAM is set and "optOhne" is not selected;
            // otherwise the data counts as complete.
            if ((!dataComplete && useAM && !optOhne.isSelected())) {
                if (!annahme_ok) {
                    return;
                }
                annahme_ok = false;
                orderCards.setIconAt(2, PSO.empty_box);
                pso.tbJButtonKKAnnahme.setIcon(new PSImageIcon("images/kkannahme_nor.gif"));
                pso.tbJButtonKKAnnahme.setDisabledIcon(new PSImageIcon("images/kkannahme_dis.gif"));
                pso.tbJButtonKKAnnahme.setRolloverIcon(new PSImageIcon("images/kkannahme_akt.gif"));
                pso.tbJButtonKKAnnahme.setPressedIcon(new PSImageIcon("images/kkannahme_akt.gif"));
                pso.jMenuItemKKAnnahme.setIcon(null);
            } else {
                if (annahme_ok) {
                    return;
                }
                annahme_ok = true;
                orderCards.setIconAt(2, PSO.checked_box);
                pso.tbJButtonKKAnnahme.setIcon(new PSImageIcon("images/kkannahme_ok_nor.gif"));
                pso.tbJButtonKKAnnahme.setDisabledIcon(new PSImageIcon("images/kkannahme_ok_dis.gif"));
                pso.tbJButtonKKAnnahme.setRolloverIcon(new PSImageIcon("images/kkannahme_ok_akt.gif"));
                pso.tbJButtonKKAnnahme.setPressedIcon(new PSImageIcon("images/kkannahme_ok_akt.gif"));
                pso.jMenuItemKKAnnahme.setIcon(new PSImageIcon("images/hacken.gif"));
            }
        }
        // Relayout and repaint so the changed tab icon shows.
        orderCards.invalidate();
        orderCards.validate();
        orderCards.repaint();
    }


    /**
     * Aktualisiert die KK-Auftrag-Symbole je nach Anzahl VE und Gewicht
     */
    public void checkKKAuftrag() {
        int Anzahl = PSEnvironment.getIntValue(txtAnzahlVE.getText());
        int Gewicht = PSEnvironment.getIntValue(txtGewicht.getText());

        // Both the units and the weight must be positive before the order counts as defined.
        if ((Anzahl > 0) && (Gewicht > 0)) {
            // The auftrag_ok flag makes the icon swap happen only on a real change of state, so
            // repeated calls with the same result cost nothing.
            if (auftrag_ok == true) {
                return;
            }
            orderCards.setIconAt(0, PSO.checked_box);
            auftrag_ok = true;

            pso.tbJButtonKKAuftrag.setIcon(new PSImageIcon("images/kkauftrag_ok_nor.gif"));
            pso.tbJButtonKKAuftrag.setDisabledIcon(new PSImageIcon("images/kkauftrag_ok_dis.gif"));
            pso.tbJButtonKKAuftrag.setRolloverIcon(new PSImageIcon("images/kkauftrag_ok_akt.gif"));
            pso.tbJButtonKKAuftrag.setPressedIcon(new PSImageIcon("images/kkauftrag_ok_akt.gif"));
            pso.jMenuItemKKAuftrag.setIcon(new PSImageIcon("images/hacken.gif"));
        } else {
            if (auftrag_ok == false) {
                return;
            }
            orderCards.setIconAt(0, PSO.empty_box);
            auftrag_ok = false;

            pso.tbJButtonKKAuftrag.setIcon(new PSImageIcon("images/kkauftrag_nor.gif"));
            pso.tbJButtonKKAuftrag.setDisabledIcon(new PSImageIcon("images/kkauftrag_dis.gif"));
            pso.tbJButtonKKAuftrag.setRolloverIcon(new PSImageIcon("images/kkauftrag_akt.gif"));
            pso.tbJButtonKKAuftrag.setPressedIcon(new PSImageIcon("images/kkauftrag_akt.gif"));
            pso.jMenuItemKKAuftrag.setIcon(null);
        }

        // The tab icon changed, so the tab pane is laid out and painted again.
        orderCards.invalidate();
        orderCards.validate();
        orderCards.repaint();
    }


    public void setAnzahlVE(String value) {
        int gewicht = PSEnvironment.getIntValue(txtGewicht.getText());
        txtAnzahlVE.setText(value);
        // A zero or unparsed weight would make the division below fail, so the plain maximum of
        // 10000 is used instead. Example: gewicht 40 gives a maximum of 250 units.
        if (gewicht == 0) {
            spnAnzahlVE.setMaxSpinValue(10000);
        } else {
            spnAnzahlVE.setMaxSpinValue(10000 / gewicht);
        }
        // The tag is set before handleEventAnzahlVE runs, so that handler already sees it.
        txtAnzahlVE.setTag(1);
        handleEventAnzahlVE();
    }


    public void setGewicht(String value) {
        txtGewicht.setText(value);
    }


    public void setRundung(String value) {
        txtAbrunden.setText(value);
        int anzahlVE = PSEnvironment.getIntValue(txtAnzahlVE.getText());
        // The rounding value can never go above the current number of units.
        spnAbrunden.setMaxSpinValue(anzahlVE);
    }


    public String getBezeichnung() {
        return (txtBezeichnung.getText().toString());
    }


    public String getToleranz() {
        return (txtToleranz.getText().toString());
    }


    /**
     * Setzt die Toleranz bei der Stückzahl
     */
    public void setToleranz(String value) {
        txtToleranz.setText(value);
        // The parsed value is discarded here, so this call changes no state.
        PSEnvironment.getIntValue(value);
        int anzahlVE = PSEnvironment.getIntValue(txtAnzahlVE.getText());
        int gewicht = PSEnvironment.getIntValue(txtGewicht.getText());

        // Keeps anzahlVE plus tolerance copies within 10000 weight units in total. Example:
        // anzahlVE 30 and gewicht 200 give (59*200)=11800 > 10000, so the maximum tolerance is
        // (10000-6000)/200 = 20. Otherwise the tolerance may be at most anzahlVE-1, so the lower
        // bound stays at least 1.
        if (((anzahlVE * 2 - 1) * gewicht) > 10000) {
            // The test above is only true when gewicht is positive, so this division never sees a
            // zero divisor.
            spnToleranz.setMaxSpinValue((10000 - anzahlVE * gewicht) / gewicht);
        } else {
            if (anzahlVE == 0) {
                spnToleranz.setMaxSpinValue(0);
            } else {
                spnToleranz.setMaxSpinValue(anzahlVE - 1);
            }
        }
    }


    /**
     * setter methode für Postwurf An
     */
    public void setServerPostwurfAn(int newValue) {
        // The server is told first. The local dialog is then updated, and the matching radio
        // button is selected. newValue must lie in 0..4, because optPostwurfAn has five slots.
        PSO.cc.SendMessage(7, Integer.toString(newValue));
        setPostwurfAn(newValue);
        optPostwurfAn[newValue].setSelected(true);
    }


    public void setPostwurfAn(int newvalue) {
        // The texts of lbl_A and lbl_B are reset first, because mode 4 overwrites them further
        // down and the other modes rely on the defaults.
        lbl_A.setText(localProperty.getString("auftragLabel8"));
        lbl_B.setText(localProperty.getString("auftragLabel9"));
        if (newvalue == 2) {
            txtGewicht.setToolTipText(localProperty.getString("txtGewichttt1_2008"));
            jLabelInTarifzone.setVisible(false);
            lbl_A.setVisible(false);
            lbl_B.setVisible(false);
            lbl_C.setVisible(false);
            lblEinzelEntgelt[0].setToolTipText(localProperty.getString("lblEinzelEntgelttt1a"));
            lblEinzelEntgelt[1].setVisible(false);
            lblEinzelEntgelt[2].setVisible(false);
            pso.setAuswahlModusEnabled(0, false);
            pso.setAuswahlModusEnabled(1, false);
            pso.setAuswahlModusEnabled(2, false);
            pso.setAuswahlModusEnabled(3, false);
            pso.setAuswahlModusEnabled(4, true);
            pso.setAuswahlModusEnabled(5, false);
            pso.cmdOptionen.setEnabled(false);
            optToleranz.setSelected(true);
            // The tolerance fields are only enabled when the spinner allows a tolerance above
            // zero.
            if (spnToleranz.getMaxSpinValue() > 0) {
                txtToleranz.setEnabled(true);
                spnToleranz.setEnabled(true);
            }
            optAbrunden.setEnabled(false);
            lblAbrunden.setEnabled(false);
            txtAbrunden.setEnabled(false);
            spnAbrunden.setEnabled(false);

            spnEinzelgewicht.setMaxSpinValue(MAX_EINZELGEWICHT_BFAH);

        } else {
            txtGewicht.setToolTipText(localProperty.getString("txtGewichttt1_2008"));
            jLabelInTarifzone.setVisible(true);
            lbl_A.setVisible(true);
            lbl_B.setVisible(true);
            lbl_C.setVisible(true);
            lblEinzelEntgelt[0].setToolTipText(localProperty.getString("lblEinzelEntgelttt1"));
            lblEinzelEntgelt[1].setVisible(true);
            lblEinzelEntgelt[2].setVisible(true);
            // Selection modes 0, 1, 2 and 5 are only offered in the full version. Mode 4 below
            // turns 0 and 1 on again regardless of version.
            if (PSUser.isVollversion()) {
                pso.setAuswahlModusEnabled(0, true);
                pso.setAuswahlModusEnabled(1, true);
                pso.setAuswahlModusEnabled(2, true);
                pso.setAuswahlModusEnabled(5, true);
            }
            pso.setAuswahlModusEnabled(3, true);
            optAbrunden.setEnabled(true);
            lblAbrunden.setEnabled(true);

            spnEinzelgewicht.setMaxSpinValue(MAX_EINZELGEWICHT_NORM);

            // Mode 4 runs after the general branch, so its settings override it. It also lowers
            // the single-weight maximum from 1000 to 50.
            if (newvalue == 4) {
                pso.setAuswahlModusEnabled(0, true);
                pso.setAuswahlModusEnabled(1, true);
                pso.setAuswahlModusEnabled(2, false);
                pso.setAuswahlModusEnabled(3, false);
                pso.setAuswahlModusEnabled(4, false);
                pso.setAuswahlModusEnabled(5, false);
                jLabelInTarifzone.setVisible(false);
                lbl_C.setVisible(false);
                lblEinzelEntgelt[2].setVisible(false);
                lbl_A.setText(localProperty.getString("informationLabel17"));
                lbl_B.setText(localProperty.getString("informationLabel18"));
                spnEinzelgewicht.setMaxSpinValue(MAX_EINZELGEWICHT_EAPWS);
            }
        }

        // Every column and percent label for zone C is hidden in mode 4. The detail panel is shown
        // only in that mode.
        jLabelInfoTZC.setVisible(newvalue != 4);
        i_einzelentgeltC.setVisible(newvalue != 4);
        i_rundungC.setVisible(newvalue != 4);
        i_stuckzahlC.setVisible(newvalue != 4);
        i_stuckzahlCP.setVisible(newvalue != 4);
        i_gesamtentgeltC.setVisible(newvalue != 4);
        i_gesamtentgeltCP.setVisible(newvalue != 4);
        i_werbeC.setVisible(newvalue != 4);
        i_werbeCP.setVisible(newvalue != 4);
        jLabelProzC1.setVisible(newvalue != 4);
        jLabelProzC2.setVisible(newvalue != 4);
        pnlDetailInfo.setVisible(newvalue == 4);

        if (newvalue == 4) {
            jLabelInfoTZA.setText(localProperty.getString("informationLabel17"));
            jLabelInfoTZB.setText(localProperty.getString("informationLabel18"));
        } else {
            jLabelInfoTZA.setText(localProperty.getString("informationLabel6"));
            jLabelInfoTZB.setText(localProperty.getString("informationLabel7"));
        }

        // Gewichtseingabe auf den Maximalwert begrenzen
        if (PSEnvironment.getIntValue(txtGewicht.getText()) > spnEinzelgewicht.getMaxSpinValue()) {
            Feedback.showMessage(pso, 17);
            txtGewicht.setText(spnEinzelgewicht.getMaxSpinValue() + "");
            PSO.cc.SendMessage(3, txtGewicht.getText());
            spnAnzahlVE.setMaxSpinValue(10000 / spnEinzelgewicht.getMaxSpinValue());
        }

        // postwurfan is stored only after the controls are updated, so the steps above still hold
        // the previous mode in this field.
        postwurfan = newvalue;

        switch (postwurfan) {
            case 0:
                pso.l_bar4.setText(localProperty.getString("pso.l_bar4a"));
                break;
            case 1:
                if (PSEnvironment.isDailyMailPlusProductAvailable()) {
                    pso.l_bar4.setText(localProperty.getString("pso.l_bar4cP"));
                } else {
                    pso.l_bar4.setText(localProperty.getString("pso.l_bar4c"));
                }
                break;
            case 2:
                pso.l_bar4.setText(localProperty.getString("pso.l_bar4d"));
                break;
            case 3:
                pso.l_bar4.setText(localProperty.getString("pso.l_bar4b"));
                break;
            case 4:
                pso.l_bar4.setText(localProperty.getString("pso.l_bar4e"));
                break;
            // Values outside 0..4 leave the status text unchanged.
            default:
                break;
        }

        if (isUseAM()) {
            PSO.cc.SendMessage(361, "");
        }

        updateDailyMailProduct();
    }


    /**
     * Expects at least 19 fields separated by "|" in fixed order: four rounding values, then seven
     * piece counts (total first), then eight advertising values. Fewer tokens cause nextToken to
     * throw part way through, and the fields already set keep their new text. Extra tokens are
     * ignored.
     */
    public void setSumSdgInfo(String value) {
        long Anzahl = 0;
        String stueckzahlGesamt = "";
        StringTokenizer t = new StringTokenizer(value, "|");
        i_rundungG.setText(t.nextToken());
        i_rundungA.setText(t.nextToken());
        i_rundungB.setText(t.nextToken());
        i_rundungC.setText(t.nextToken());
        stueckzahlGesamt = t.nextToken();
        // The total piece count is also shown in the status bar, after the trimmed label text.
        pso.l_bar3.setText(localProperty.getString("pso.l_bar3").trim() + stueckzahlGesamt);
        i_stuckzahlG.setText(stueckzahlGesamt);
        i_stuckzahlA.setText(t.nextToken());
        i_stuckzahlAP.setText(t.nextToken());
        i_stuckzahlB.setText(t.nextToken());
        i_stuckzahlBP.setText(t.nextToken());
        i_stuckzahlC.setText(t.nextToken());
        i_stuckzahlCP.setText(t.nextToken());

        i_werbeG.setText(t.nextToken());
        i_werbeGP.setText(t.nextToken());
        i_werbeA.setText(t.nextToken());
        i_werbeAP.setText(t.nextToken());
        i_werbeB.setText(t.nextToken());
        i_werbeBP.setText(t.nextToken());
        i_werbeC.setText(t.nextToken());
        i_werbeCP.setText(t.nextToken());
    }


    public String getAnnahme() {
        return (lblAnnahme.getText().toString());
    }


    /**
     * Modus der Annahmestelle setzen
     *
     * @param value Annahmemodus
     */
    public void YoAnnahmeModus(String value) {
        int index = PSEnvironment.getIntValue(value);

        // Code 254 only applies while isUseAM() is false and 2 only while it is true. Otherwise
        // both fall back to 1, so an unsupported mode becomes the unlimited mode.
        if (!isUseAM() && index == 254) {
            index = 1;
        }

        if (isUseAM() && index == 2) {
            index = 1;
        }

        switch (index) {
            case 1: // Unbegrenzte Annahmestellen
                optUnbegrenz.setSelected(true);
                table_annahme.clearSelection();
                jTextFieldAnnahmeSuche.setText("");
                jTextFieldAnnahmeSuche.setEnabled(true);
                actionPerformedAuswahlAnnahmestelle(new ActionEvent(optUnbegrenz, 0, ""));
                // The server receives the current sort column and direction, followed by the
                // chosen mode.
                PSO.cc.SendMessage(9, TAnnahme.getSortColumn() + "|" + TAnnahme.getSortDirection() + "|1");
                break;
            case 2: // Ohne Annahmezwang
                optOhne.setSelected(true);
                table_annahme.clearSelection();
                lblAnnahme.setText(localProperty.getString("lblAnnahme2"));
                jTextFieldAnnahmeSuche.setText("");
                jTextFieldAnnahmeSuche.setEnabled(false);
                actionPerformedAuswahlAnnahmestelle(new ActionEvent(optOhne, 0, ""));
                PSO.cc.SendMessage(9, TAnnahme.getSortColumn() + "|" + TAnnahme.getSortDirection() + "|2");
                break;
            // Pick-up mode leaves the table selection, the search field and the server untouched.
            case 254: // Abholung
                optAbholung.setSelected(true);
                actionPerformedAuswahlAnnahmestelle(new ActionEvent(optAbholung, 0, ""));
                break;
            // Any other value, including an unparsed one, resets to the hidden dummy choice and
            // empties the table.
            default:
                optDummy.setSelected(true);
                table_annahme.clearSelection();
                lblAnnahme.setText(localProperty.getString("lblAnnahme1"));
                jTextFieldAnnahmeSuche.setText("");
                jTextFieldAnnahmeSuche.setEnabled(false);
                TAnnahme.setMaxRecords(0);
                pso.l_bar1.setText("");
                break;
        }
    }


    /**
     * Initialisiere Annahmestellen
     */
    public void InitAnnahmeStellen(String value) {
        int bis = PSEnvironment.getIntValue(value);
        // A value of zero or less clears the counter in the status bar. Otherwise it shows the
        // first record out of bis.
        TAnnahme.setMaxRecords(bis);
        if (bis > 0) {
            pso.l_bar1.setText(localProperty.getString("pso.l_bar1") + 1 + "/" + bis);
        } else {
            pso.l_bar1.setText("");
        }
        pso.setSortHeader(table_annahme, TAnnahme.getSortColumn(), TAnnahme.getSortDirection());
        txtHinweisDepot.setVisible(false);
    }


    /**
     * Gibt die gewählte Bezahlungsart zurück (-1 wenn keine gewählt ist)
     */
    public int getBezahlungArt() {
        // Returns 0 for cash, 1 for cheque and 2 for direct debit. The checks run in this order,
        // so if several buttons were selected the last one wins.
        int bezahlung_art = -1;
        if (optBar.isSelected()) {
            bezahlung_art = 0;
        }
        if (optScheck.isSelected()) {
            bezahlung_art = 1;
        }
        if (optLastschrift.isSelected()) {
            bezahlung_art = 2;
        }
        return bezahlung_art;
    }


    /**
     * Anzeigen der KK AM Korrektursymbole
     */
    public void checkKKAM() {
        // The check mark on tab 3 is shown only when all three conditions hold at once: a valid
        // ID, AM_State equal to 0, and AM in use. AM_State starts at -1, so at the start the box
        // always appears empty.
        if (isValidAM_ID() && (AM_State == 0) && isUseAM()) {
            orderCards.setIconAt(3, PSO.checked_box);

            pso.tbJButtonKKAM.setIcon(new PSImageIcon("images/am_ok_nor.gif"));
            pso.tbJButtonKKAM.setDisabledIcon(new PSImageIcon("images/am_ok_dis.gif"));
            pso.tbJButtonKKAM.setRolloverIcon(new PSImageIcon("images/am_ok_akt.gif"));
            pso.tbJButtonKKAM.setPressedIcon(new PSImageIcon("images/am_ok_nor.gif"));
            pso.jMenuItemKKAM.setIcon(new PSImageIcon("images/hacken.gif"));
        } else {
            orderCards.setIconAt(3, PSO.empty_box);
            pso.tbJButtonKKAM.setIcon(new PSImageIcon("images/am_nor.gif"));
            pso.tbJButtonKKAM.setDisabledIcon(new PSImageIcon("images/am_dis.gif"));
            pso.tbJButtonKKAM.setRolloverIcon(new PSImageIcon("images/am_akt.gif"));
            pso.tbJButtonKKAM.setPressedIcon(new PSImageIcon("images/am_nor.gif"));
            pso.jMenuItemKKAM.setIcon(null);
        }

        orderCards.invalidate();
        orderCards.validate();
        orderCards.repaint();
    }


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

    
    /**
     * To be called after reading the addresses configuration file is complete.
     * This function is expected to prepare the role combo boxes for selection.
     */
    public void addressDataReady()
    {
        // Remember which roles had a selection before the models are replaced; -1 means none and
        // stays -1 so an empty role is not filled in by a lookup.
        int[] storedIndices = new int[3];
        storedIndices[0] = cmbAbsender.getSelectedIndex();
        storedIndices[1] = cmbEinlieferer.getSelectedIndex();
        storedIndices[2] = cmbZahlungspflichtiger.getSelectedIndex();

        Vector<DefAddressData> v = AddressManager.getAddresses();

        String[] addrData = new String[v.size()];
        String[] selectableData = new String[v.size()];
        int sameItemCnt = 0;    // Anzahl kollidierender Adressdaten bei allen Eintraegen
        int sameSelItemCnt = 0; // Anzahl kollidierender Adressdaten bei den waehlbaren Eintraegen
        int selDataCnt = 0;
        for (int i = 0; i < v.size(); i++)
        {
            DefAddressData dad = v.elementAt(i);

            addrData[i] = new StringBuilder(String.valueOf(dad.absender.Name)).append(" ").append(dad.absender.KDNR).toString();
            if (i > 0)
            {
                // Duplicate labels get a running suffix: the second "Name 123" becomes "Name 123
                // (2)", the third "Name 123 (3)". The second comparison reaches back past the
                // suffixed entries to the first, unsuffixed one, so only consecutive duplicates
                // are numbered.
                if (addrData[i].equals(addrData[i - 1]) || addrData[i].equals(addrData[i - 1 - sameItemCnt]))
                {
                    sameItemCnt++;
                    addrData[i] = new StringBuilder(addrData[i]).append(" (").append(sameItemCnt + 1).append(")").toString();
                }
                else
                {
                    // A differing label ends the run, so a later duplicate that is not adjacent
                    // starts again without a suffix.
                    sameItemCnt = 0;
                }
            }

            // Only non-imported records that have bank data or a four-character ERGNR are offered
            // as selectable; they are numbered separately from addrData, so the same address can
            // carry a different suffix in each list.
            if (!dad.absender.importedAddress.equals("1") && (AddressManager.recordHasBankData(i) || dad.absender.ERGNR.length() == 4))
            {
                selectableData[selDataCnt] = new StringBuilder(String.valueOf(dad.absender.Name)).append(" ").append(dad.absender.KDNR).toString();
                if (selDataCnt > 0)
                {
                    if (selectableData[selDataCnt].equals(selectableData[selDataCnt - 1])
                        || selectableData[selDataCnt].equals(selectableData[selDataCnt - 1 - sameSelItemCnt]))
                    {
                        sameSelItemCnt++;
                        selectableData[selDataCnt] = new StringBuilder(selectableData[selDataCnt]).append(
                            " (").append(sameSelItemCnt + 1).append(")").toString();
                    }
                    else
                    {                        
                        sameSelItemCnt = 0;
                    }
                }
                selDataCnt++;
            }
        }

        // trim the selectable entries to their actual count
        String[] tmp = new String[selDataCnt];
        System.arraycopy(selectableData, 0, tmp, 0, selDataCnt);
        selectableData = tmp;

        cmbStoredAddresses.removeAllItems();
        // The role boxes get the full list addrData, not selectableData, so their indices match
        // the positions in AddressManager.getAddresses().
        cmbStoredAddresses.setModel(new DefaultComboBoxModel<String>(addrData));
        cmbStoredAddresses.setSelectedIndex(-1);

        if (storedIndices[0] > -1)
        {
            // The old index may be stale after the reload, so the position is looked up again from
            // the address the order currently uses.
            storedIndices[0] = AddressManager.findAddressInUse(PSAuftrag.absender);
        }
        cmbAbsender.removeAllItems();
        cmbAbsender.setModel(new DefaultComboBoxModel<String>(addrData));
        // Selecting -1 clears the box; the text field then gets an empty string, since
        // getSelectedItem returns null.
        cmbAbsender.setSelectedIndex(storedIndices[0]);
        Object obj = cmbAbsender.getSelectedItem();
        txtAbs.setText(obj != null ? obj.toString() : "");

        if (storedIndices[1] > -1)
        {
            storedIndices[1] = AddressManager.findAddressInUse(PSAuftrag.einlieferer);
        }
        cmbEinlieferer.removeAllItems();
        cmbEinlieferer.setModel(new DefaultComboBoxModel<String>(addrData));
        cmbEinlieferer.setSelectedIndex(storedIndices[1]);
        obj = cmbEinlieferer.getSelectedItem();
        txtEinl.setText(obj != null ? obj.toString() : "");

        if (storedIndices[2] > -1)
        {
            storedIndices[2] = AddressManager.findAddressInUse(PSAuftrag.zahlungspflichtiger);
        }
        cmbZahlungspflichtiger.removeAllItems();
        cmbZahlungspflichtiger.setModel(new DefaultComboBoxModel<String>(addrData));
        cmbZahlungspflichtiger.setSelectedIndex(storedIndices[2]);
        obj = cmbZahlungspflichtiger.getSelectedItem();
        txtZahler.setText(obj != null ? obj.toString() : "");

        updateMasterdataList();
    }


    /**
     * Resets everything dependent on the selected AM.
     */
    public void resetRolesAndAnnahme()
    {

        cmbAbsender.setSelectedIndex(-1);
        cmbEinlieferer.setSelectedIndex(-1);
        cmbZahlungspflichtiger.setSelectedIndex(-1);

        txtAbs.setText("");
        txtEinl.setText("");
        txtZahler.setText("");

        abs_gleich.setSelected(false);

        annahme_ok = false;
        annahmeInited = false;
        optUnbegrenz.setSelected(true);
    }

   
    /**
     * Dialog implementation that helps calculating the weight of a single item if the aktual weight isnt known.
     */
    public class DlgCalcWeight extends PamDialog
    {
        private static final long serialVersionUID = 3689911786203984690L;
        
        /** Label for paper weight */
        private JLabel lblPaperWeight;
        /** Label for paper format */
        private JLabel lblPaperFormat;
        /** Label for item weight */
        private JLabel lblItemWeight;
        private JLabel lblCustom;
        private JLabel lblInfo;
        private JLabel lblInfoBracket;
        
        private JComboBox cmbPaperWeight;
        private JComboBox cmbPaperFormat;

        private JRadioButton optSelFormat;
        private JRadioButton optCustomFormat;

        private JTextField txtCustomWidth;
        private JTextField txtCustomHeight;
        private JTextField txtCalculatedWeight;
        
        private JButton cmdOk;
        private JButton cmdCancel;

        /**
         * Sizes in millimetres, indexed in step with the entries of cmbPaperFormat, so both lists
         * must keep the same order and length.
         */
        private int formatWidths[] = {148, 210, 297, 420, 594, 840};
        private int formatHeights[] = {105, 148, 210, 297, 420, 594};
        
        public DlgCalcWeight(JFrame parent)
        {
            super(parent);
            setModal(true);
            setTitle(JPs98.localProperty.getString("CalcWeightTitle"));
            setSize(320, 240);
            setResizable(false);
            
            // Centers on the main program window, not on this order dialog.
            setLocationRelativeTo(JPs98.this.pso);
                        
            JPanel mainPanel = new JPanel();
            mainPanel.setLayout(new BorderLayout());
            
            JPanel controlPanel = new JPanel();
            controlPanel.setLayout(null);
                        
            lblPaperWeight = new JLabel(JPs98.localProperty.getString("lblPaperWeight"));
            lblPaperWeight.setBounds(10, 10, 120, 15);
            controlPanel.add(lblPaperWeight);
            
            cmbPaperWeight = new JComboBox();
            cmbPaperWeight.setEditable(true);
            cmbPaperWeight.setBounds(160, 10, 140, 20);
            cmbPaperWeight.addItem("50 g/m\u00B2");
            cmbPaperWeight.addItem("60 g/m\u00B2");
            cmbPaperWeight.addItem("70 g/m\u00B2");
            cmbPaperWeight.addItem("80 g/m\u00B2");
            cmbPaperWeight.addItem("90 g/m\u00B2");
            cmbPaperWeight.addItem("100 g/m\u00B2");
            cmbPaperWeight.addItem("120 g/m\u00B2");
            cmbPaperWeight.addItem("160 g/m\u00B2");
            cmbPaperWeight.addItem("180 g/m\u00B2");
            cmbPaperWeight.addItem("200 g/m\u00B2");
            cmbPaperWeight.addItem("210 g/m\u00B2");
            cmbPaperWeight.addItem("220 g/m\u00B2"); 
            // Nothing is preselected, so no weight is shown until both grammage and size are
            // known.
            cmbPaperWeight.setSelectedIndex(-1);
            cmbPaperWeight.addItemListener(new ItemListener()
            {
                @Override
                public void itemStateChanged(ItemEvent e)
                {
                    // The editable box also fires with a null item while the text is changed; with
                    // nothing chosen nothing is computed.
                    if (cmbPaperWeight.getSelectedItem() != null)
                    {
                        float value = calcWeight();
                        if (value > 0f)
                        {
                            // keep one digit after comma: round and cut
                            // any digit after first position
                            value *= 10f;
                            int tmp = Math.round(value);
                            value = (tmp / 10f);
                            txtCalculatedWeight.setText(new StringBuilder().append(value).toString());
                        }
                    }
                }
            });
            cmbPaperWeight.getEditor().getEditorComponent().addKeyListener(new KeyAdapter()
            {
                @Override
                public void keyTyped(KeyEvent e)
                {
                    // Digits and backspace only; a typed unit or decimal point is dropped, while a
                    // pasted or listed value such as "80 g/m²" is handled by calcWeight.
                    if (!((e.getKeyChar() >= '0') && (e.getKeyChar() <= '9')) && (e.getKeyChar() != KeyEvent.VK_BACK_SPACE))
                    {
                        e.consume();
                    }
                }
                @Override
                public void keyReleased(KeyEvent e)
                {
                    // Recomputes on every key release so the result follows the text as it is
                    // typed; a result of 0 leaves the previous value shown.
                    float value = calcWeight();
                    if (value > 0f)
                    {
                        // keep one digit after comma: round and cut
                        // any digit after first position
                        value *= 10f;
                        int tmp = Math.round(value);
                        value = (tmp / 10f);
                        txtCalculatedWeight.setText(new StringBuilder().append(value).toString());
                    }
                }
            });            
            controlPanel.add(cmbPaperWeight);
            
            lblPaperFormat = new JLabel(JPs98.localProperty.getString("lblPaperFormat"));
            lblPaperFormat.setBounds(10, 40, 120, 15);
            controlPanel.add(lblPaperFormat);
            
            ButtonGroup bg = new ButtonGroup();

            optSelFormat = new JRadioButton();
            optSelFormat.setText(JPs98.localProperty.getString("optSelFormat"));
            optSelFormat.setBounds(20, 60, 80, 15);
            optSelFormat.setSelected(true);
            optSelFormat.addItemListener(new ItemListener()
            {
                @Override
                public void itemStateChanged(ItemEvent e)
                {
                    // Only one of the two format inputs is active at a time, following the shared
                    // ButtonGroup.
                    cmbPaperFormat.setEnabled(optSelFormat.isSelected());
                }
            });
            bg.add(optSelFormat);
            controlPanel.add(optSelFormat);
            
            cmbPaperFormat = new JComboBox();
            cmbPaperFormat.setBounds(160, 60, 140, 20);
            cmbPaperFormat.addItem("DIN A6");
            cmbPaperFormat.addItem("DIN A5");
            cmbPaperFormat.addItem("DIN A4");
            cmbPaperFormat.addItem("DIN A3*");   
            cmbPaperFormat.addItem("DIN A2*");
            cmbPaperFormat.addItem("DIN A1*");
            cmbPaperFormat.setSelectedIndex(-1);
            cmbPaperFormat.addItemListener(new ItemListener()
            {
                @Override
                public void itemStateChanged(ItemEvent e)
                {
                    int actIndex = cmbPaperFormat.getSelectedIndex();
                    if (actIndex > -1)
                    {
                        // A listed format copies its size into the custom fields, because
                        // calcWeight reads only those fields.
                        txtCustomWidth.setText(new StringBuilder().append(formatWidths[actIndex]).toString());
                        txtCustomHeight.setText(new StringBuilder().append(formatHeights[actIndex]).toString());
                        float value = calcWeight();
                        if (value > 0f)
                        {
                            // keep one digit after comma: round and cut
                            // any digit after first position
                            value *= 10f;
                            int tmp = Math.round(value);
                            value = (tmp / 10f);
                            txtCalculatedWeight.setText(new StringBuilder().append(value).toString());
                        }
                    }
                }
            });
            controlPanel.add(cmbPaperFormat);
                        
            optCustomFormat = new JRadioButton();
            optCustomFormat.setText(JPs98.localProperty.getString("optCustomFormat"));
            optCustomFormat.setBounds(20, 80, 135, 15);
            optCustomFormat.addItemListener(new ItemListener()
            {
                @Override
                public void itemStateChanged(ItemEvent e)
                {
                    txtCustomWidth.setEnabled(optCustomFormat.isSelected());
                    txtCustomHeight.setEnabled(optCustomFormat.isSelected());
                }
            });
            bg.add(optCustomFormat);
            controlPanel.add(optCustomFormat);
            
            txtCustomWidth = new JTextField();
            txtCustomWidth.setBounds(160, 80, 60, 20);
            txtCustomWidth.setEnabled(false);
            txtCustomWidth.addKeyListener(new KeyAdapter()
            {
                @Override
                public void keyTyped(KeyEvent e)
                {
                    if (!((e.getKeyChar() >= '0') && (e.getKeyChar() <= '9')) && (e.getKeyChar() != KeyEvent.VK_BACK_SPACE))
                    {
                        e.consume();
                    }
                }
                @Override
                public void keyReleased(KeyEvent e)
                {
                    float value = calcWeight();
                    if (value > 0f)
                    {
                        // keep one digit after comma: round and cut
                        // any digit after first position
                        value *= 10f;
                        int tmp = Math.round(value);
                        value = (tmp / 10f);
                        txtCalculatedWeight.setText(new StringBuilder().append(value).toString());
                    }
                }
            });
            controlPanel.add(txtCustomWidth);
            
            lblCustom = new JLabel("x");
            lblCustom.setBounds(228, 80, 10, 15);
            controlPanel.add(lblCustom);
            
            txtCustomHeight = new JTextField();
            txtCustomHeight.setBounds(240, 80, 60, 20);
            txtCustomHeight.setEnabled(false);
            txtCustomHeight.addKeyListener(new KeyAdapter()
            {
                @Override
                public void keyTyped(KeyEvent e)
                {
                    if (!((e.getKeyChar() >= '0') && (e.getKeyChar() <= '9')) && (e.getKeyChar() != KeyEvent.VK_BACK_SPACE))
                    {
                        e.consume();
                    }
                }
                @Override
                public void keyReleased(KeyEvent e)
                {
                    float value = calcWeight();
                    if (value > 0f)
                    {
                        // keep one digit after comma: round and cut
                        // any digit after first position
                        value *= 10f;
                        int tmp = Math.round(value);
                        value = (tmp / 10f);
                        txtCalculatedWeight.setText(new StringBuilder().append(value).toString());
                    }
                }
            });
            controlPanel.add(txtCustomHeight);
                        
            lblInfoBracket = new JLabel("*)");
            lblInfoBracket.setBounds(10, 110, 10, 22);
            controlPanel.add(lblInfoBracket);
            
            lblInfo = new JLabel(JPs98.localProperty.getString("lblFormatInfo"));
            lblInfo.setBounds(22, 110, 300, 40);
            controlPanel.add(lblInfo);
            
            lblItemWeight = new JLabel(JPs98.localProperty.getString("lblItemWeight"));
            lblItemWeight.setBounds(10, 150, 120, 20);
            controlPanel.add(lblItemWeight);
            
            txtCalculatedWeight = new JTextField();
            txtCalculatedWeight.setEditable(false);
            txtCalculatedWeight.setBounds(160, 150, 140, 22);
            controlPanel.add(txtCalculatedWeight);
            
            mainPanel.add(controlPanel, BorderLayout.CENTER);
            
            JPanel btnPanel = new JPanel();
            btnPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            
            cmdOk = new JButton(JPs98.localProperty.getString("btnOK"));
            cmdOk.setPreferredSize(new Dimension(100, 25));
            cmdOk.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // round the weight up to a whole gram
                    float value = Float.parseFloat(txtCalculatedWeight.getText().trim());
                    int roundedWeight = (int)value;
                    if ((value - roundedWeight) > 0f)
                    {
                        roundedWeight++;
                    }
                    JPs98.this.pso.AE.setGewicht(new StringBuilder().append(roundedWeight).toString());
                    // Once the weight is set, the order dialog is notified just as if the weight
                    // had been entered by hand.
                    JPs98.this.handleEventEinzelgewicht();
                    dispose();
                }
            });
            btnPanel.add(cmdOk);

            cmdCancel = new JButton(JPs98.localProperty.getString("btnCancel"));
            cmdCancel.setPreferredSize(new Dimension(100, 25));
            cmdCancel.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {                    
                    dispose();
                }
            });
            btnPanel.add(cmdCancel);
                        
            mainPanel.add(btnPanel, BorderLayout.SOUTH);
            getContentPane().add(mainPanel);
        }
        
        /** Calculates the weight of one item from paper weight and paper format 
         * @return Weight of an item in gramm
         */
        private float calcWeight()
        {
            // The size is taken from the text fields whether a listed or a custom format is
            // chosen.
            int width = PSEnvironment.getIntValue(txtCustomWidth.getText());
            int height = PSEnvironment.getIntValue(txtCustomHeight.getText());
            // area in square meter
            float factor = width * height / 1000000f;
            if (factor > 0f)
            {
                // Reads the editor text rather than the selected item, so a typed grammage that is
                // not in the list is used as well.
                String paperWeightStr = (String) (cmbPaperWeight.getEditor().getItem());
                if (paperWeightStr != null)
                {
                    // if user enterd unit extra, cut it
                    int blankIndex = paperWeightStr.indexOf(" ");
                    if (blankIndex > -1)
                    {
                        paperWeightStr = paperWeightStr.substring(0, blankIndex);
                    }
                    
                    // Grammage is taken as a whole number.
                    float actWeight = PSEnvironment.getIntValue(paperWeightStr);
                    factor *= actWeight;
                }
                else
                {
                    // no paper weight given
                    factor = 0f;
                }
            }
            
            return factor;
        }            
    }

        
    public void setUseNewMwSt(String value)
    {
        setUseNewMwSt(value, false);
    }


    /**
     * The isNew flag and the value argument are not used; both labels show
     * PSEnvironment.getMwstValue().
     */
    public void setUseNewMwSt(String value, boolean isNew)
    {
        jLabelInfoMwSt.setText(new StringBuilder(String.valueOf(PSEnvironment.getMwstValue()))
            .append(localProperty.getString("lblDynamic2")).toString());

        lblMwstAdd.setText(new StringBuilder(String.valueOf(localProperty.getString("lblMwstAdd"))).append(" ")
            .append(PSEnvironment.getMwstValue()).append("% ").append(localProperty.getString("lblMwSt")).toString());
    }


    public boolean getUseNewMwSt()
    {
        return radioNewMwSt.isSelected();
    }


    public void setFullZbnOption(boolean flag)
    {
        chkFullZBNSelection.setSelected(flag);
    }

    
    /**
     * ZSP and ZBN packaging exclude each other, so the two buttons are always set opposite.
     */
    public void setZspPackaging(boolean flag)
    {
        optZspPackaging.setSelected(flag);
        optZbnPackaging.setSelected(!flag);

        // the order needs to know whether it's ZSP or ZBN
        PSAuftrag.setZspPackaging(flag);

        toggleFullZbnOptionVisibilty();
        // Fragmentation is shown only for ZBN packaging.
        toggleAbFragmentationVisibility(!flag);

        // Message 391 carries the packaging as "1" for ZSP and "0" for ZBN.
        PSO.cc.SendMessage(391, flag ? "1" : "0");
    }

    
    /**
     * Hands a form panel to another container by number 0 to 6; any other number returns null.
     * Give the panel back with returnBorrowedPanel so it is put back into its tab.
     */
    public JPanel borrowFormPanel(int panel)
    {
        JPanel actPanel = null;
        switch (panel)
        {
        case 0:
            actPanel = panelStammdaten;
            break;

        case 1:
            actPanel = panelEinlieferung;
            break;

        case 2:
            // Tab 2 is the panel itself and not a child of it; returning it goes through the tab
            // insertion branch. Tab 0 is shown first, so no tab after it moves while shown.
            orderCards.setSelectedIndex(0);
            actPanel = (JPanel)orderCards.getComponentAt(2);
            break;

        case 3:
            actPanel = zustellTPanel;
            break;
            
        case 4:
            if (PSEnvironment.isGpwsClient())
            {
                // On a GPWS client the AM sales radios are refreshed before the panel is handed
                // out.
                updateAmSalesRadios();
            }
            actPanel = jPanelAM;
            break;

        case 5:
            actPanel = jPanelAuftrag;
            break;

        case 6:
            actPanel = panelAMState;
            break;

        default:
            break;       
        }
        
        return actPanel;
    }
  
    
    /**
     * Puts a borrowed panel back into its owning tab, which is found by its tab index, so the
     * order of the tabs must not change while panels are on loan.
     */
    public void returnBorrowedPanel(JPanel panel)
    {
        if (panel == panelStammdaten || panel == panelEinlieferung)
        {
            JPanel formTab = (JPanel)orderCards.getComponentAt(1);
            formTab.add(panel);    
        }
        else if (panel == jPanelAM || panel == zustellTPanel || panel == panelAMState)
        {
            JPanel amTab = (JPanel)orderCards.getComponentAt(3);
            amTab.add(panel);
        }
        else if (panel == jPanelAuftrag)
        {
            JPanel auftragsTab = (JPanel)orderCards.getComponentAt(0);
            auftragsTab.add(panel);
        }
        else
        {
            // Re-inserts the panel as tab 2 with an icon showing whether the annahme check passed.
            // It then clears the icon of tab 4, which is where the former tab 3 ends up after the
            // insertion.
            orderCards.insertTab(localProperty.getString("Tab3"), annahme_ok ? PSO.checked_box : PSO.empty_box, panel, "",
                2);
            orderCards.setIconAt(4, null);
            orderCards.invalidate();
            orderCards.repaint();
        }
    }



    /**
     * Adds the fifth order type radio option.
     */
    public void addEAOption() {
            // The array is copied into a new five-element array before slot 4 is filled, so
            // buttons 0 to 3 are kept. If the array ever held more than five entries, arraycopy
            // would throw.
            PSJRadioButton[] tmpRadios = new PSJRadioButton[5];
            System.arraycopy(optPostwurfAn, 0, tmpRadios, 0, optPostwurfAn.length);

            optPostwurfAn = tmpRadios;

            // The mnemonic key comes from "optPostwurfAnKey4" while the label uses "...5". The
            // action command "4" is the index the group listener receives.
            optPostwurfAn[4] = MyRadioButton(localProperty.getString("optPostwurfAn5"), localProperty.getString("optPostwurfAnKey4").charAt(0), 20, 100, 180, 16);
            optPostwurfAn[4].setToolTipText(localProperty.getString("optPostwurfAntt5"));
            optPostwurfAn[4].setActionCommand(Integer.toString(4));
            groupAuftrag.add(optPostwurfAn[4]);

            optPostwurfAn[4].addActionListener(this.groupAuftragListener);
    }


    /**
     * Returns the AM_ID.
     * @return the AM_ID
     */
    public String getAM_ID() {
        return AM_ID;
    }


    /**
     * Sets the AM_ID.
     * @param AM_ID the AM_ID to set
     */
    public void setAM_ID(String AM_ID) {
        this.AM_ID = AM_ID;
        PSAuftrag.setAMNummer(AM_ID);
        // Only an ID of exactly 14 characters after trimming counts as valid. Any other value
        // shows the label without the ID and disables cancelling.
        if (isValidAM_ID()) {
            this.lblAM_ID.setForeground(Color.green.darker().darker());
            this.lblAM_ID.setToolTipText(localProperty.getString("lblAMNumberTT"));
        } else {
            this.lblAM_ID.setForeground(Color.black);
            this.lblAM_ID.setToolTipText("");
        }
        this.lblAM_ID.setText(localProperty.getString("lblAMNumber") + (isValidAM_ID() ? " " + this.AM_ID : ""));
        this.btnCancelAM.setEnabled(isValidAM_ID() && pso.isPrintingAllowed());
    }


    /**
     * Returns the sales-partner state.
     * @return the AM_State
     */
    public int getAM_State() {
        return AM_State;
    }


    /**
     * Sets the sales-partner state.
     * @param state -1 for no pending request
     *              0 for pendung request
     *              1 for request successfully processed
     */
    public void setAM_State(int state) {

        // The state depends on the ID as well as on the argument: without a valid ID it is always
        // -1, and any positive state with a valid ID becomes 1.
        if (state > 0 && isValidAM_ID()) {
            this.AM_State = 1;
        } else if (isValidAM_ID()) {
            this.AM_State = 0;
        } else {
            this.AM_State = -1;
        }

        this.btnSendToAM.setText(localProperty.getString("btnSendToAM" + (isValidAM_ID() ? "2" : "")));

        // The status text is looked up under "AM_STATUS_-1", "AM_STATUS_0" or "AM_STATUS_1", so
        // all three keys must exist in the bundle.
        this.lblAMStatus.setText(localProperty.getString("lblAMStatus") + " " + localProperty.getString("AM_STATUS_" + AM_State));

        // Every state change clears acceptance of the terms, so the user has to confirm again.
        this.chkAcceptAGB.setSelected(false);
        checkKKAM();
    }


    /**
     * Shows message that some error occurred within sales-partner responses.
     * @param msg The message text
     */
    public void setAMError(String msg) {
        String msgArt = "0";
        String stornoDate = "";

        // The message has the form "type|text". A message without "|" is taken whole as the type,
        // and the original text stays in msg.
        StringTokenizer t = new StringTokenizer(msg, "|");
        if (t.hasMoreTokens()) {
            msgArt = t.nextToken().trim();
        }

        if (t.hasMoreTokens()) {
            msg = t.nextToken().trim();
        }

        //an error message was returned from the sales-partner

        if (msg.trim().length() > 0) {
            Feedback.showMessage(this, null, localProperty.getString("AM_ErrorMsg") + '\r'
                    + '\n' + '\r'
                    + '\n' + msg
                    + '\r'
                    + '\n' + '\r'
                    + '\n' + localProperty.getString("AM_HotlineMsg"), "stop.gif");
        } else {
            //msgArt 1 or 2 -> cancellation response
            if (msgArt.equals("1") || msgArt.equals("2")) {
                msg = localProperty.getString("AM_CancelResponseMsg");
            }
            // Silent mode suppresses only one cancellation notice and is then reset. Error texts
            // are always shown.
            if (!amSilentCancel) {
                Feedback.showMessage(this, null, msg, null);
            }
            amSilentCancel = false;
        }
    }


    /**
     * Enables/disables the sales-partner related options.
     * @param enable
     */
    public void enableAMOptions(boolean enable) {
        useAM = enable;

        this.datePicker.setEnabled(enable);
        this.timePicker.setEnabled(enable);
        if (!enable) {
            datePicker.setSelectedDate(null);
            timePicker.setSelectedDate(null);
        }
        if (pso.isSelectionContainingRows()) {
            setZustellTEnabled(enable);
        }

        // Tab index 3 holds the sales-partner options. If it is open while being disabled, the
        // view moves to tab 1 so that no disabled tab stays selected.
        orderCards.setEnabledAt(3, enable);
        if (orderCards.getSelectedIndex() == 3 && !enable) {
            orderCards.setSelectedIndex(1);
        }

        if (pso.tbJButtonKKAM != null) {
            pso.tbJButtonKKAM.setEnabled(enable);
        }
        if (pso.jMenuItemKKAM != null) {
            pso.jMenuItemKKAM.setEnabled(enable);
        }

        updateOrderData();
    }


    private void updateDate(boolean isZustellT) {
        updateDate(isZustellT, null, false);
    }


    /**
     * Updates pickup or delivery date and informs KoKu.
     * @param isZustellT true if method is called by delivery date/time component
     */
    private void updateDate(boolean isZustellT, String value, boolean endTime) {
        Date locDate = null;
        boolean rightDate = false;
        boolean rightTime = false;
        try {
            //fetch selected date from date component
            locDate =  isZustellT ? this.zustellDatePicker.getSelectedDate() : this.datePicker.getSelectedDate();
            if (value != null && PSEnvironment.isValidDate(value, "dd.MM.yyyy")) {
                locDate = PSEnvironment.getDate(value, "dd.MM.yyyy");
            }
            Calendar c1 = Calendar.getInstance();
            if (locDate != null) {
                c1.setTime(locDate);
                rightDate = true;
            }

            //fetch selected time from date component
            locDate = isZustellT ? PSEnvironment.getDate(PSEnvironment.getActDate("dd.MM.yyyy 00:00")) : this.timePicker.getSelectedDate();
            // A value in "HH:mm" overrides the picked time only for the start time; when endTime
            // is true the value is treated as a date alone.
            if (value != null && !endTime && PSEnvironment.isValidDate(value, "HH:mm")) {
                locDate = PSEnvironment.getDate(value, "HH:mm");
            }
            Calendar c2 = Calendar.getInstance();
            if (locDate != null) {
                c2.setTime(locDate);
                rightTime = true;
            }

            if (rightDate && rightTime) {
                //combine date and time
                c1.set(Calendar.HOUR_OF_DAY, c2.get(Calendar.HOUR_OF_DAY));
                c1.set(Calendar.MINUTE, c2.get(Calendar.MINUTE));

                if (optAbholung.isSelected() && timePickerEnd.getSelectedDate() != null) {
                    //combine end date and time for time interval
                    locDate = timePickerEnd.getSelectedDate();
                    c2.setTime(locDate);
                    // The end time takes its clock time from timePickerEnd but its day, month and
                    // year from the start, so both ends of the interval fall on the same day.
                    c2.set(Calendar.DAY_OF_MONTH, c1.get(Calendar.DAY_OF_MONTH));
                    c2.set(Calendar.MONTH, c1.get(Calendar.MONTH));
                    c2.set(Calendar.YEAR, c1.get(Calendar.YEAR));
                    PSAuftrag.setCommitalTimeSpan(c2.getTime());
                }

                //send combined date to KoKu
                SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                // Code 354 carries the delivery date and code 352 carries the pickup date. The "|"
                // and end time are added only when endTime is true; otherwise c2 is never sent.
                PSO.cc.SendMessage(isZustellT ? 354 : 352, f.format(c1.getTime()) + (endTime ? "|" + f.format(c2.getTime()) : ""));

                //a change to or from the year 2027 means a product change
                Logger.getLogger("JPs98").info("Testing for product change...");
                boolean productChange = false;
                Date oldDate = PSAuftrag.getCommitalDate();
                if (oldDate != null && this.postwurfan == 1) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(oldDate);
                    // The product changes only when the year moves onto 2027 from an earlier year,
                    // or off it to an earlier year; 2026 to 2028 is not a change, and years after
                    // 2027 count as neither side.
                    if (cal.get(Calendar.YEAR) != c1.get(Calendar.YEAR) && ((cal.get(Calendar.YEAR) == 2027 && c1.get(Calendar.YEAR) < 2027) || (cal.get(Calendar.YEAR) < 2027 && c1.get(Calendar.YEAR) == 2027))) {
                       productChange = true;
                    }
                } else if (this.postwurfan == 1 && c1.get(Calendar.YEAR) == 2027) {
                    //no previous date: check for product change
                    productChange=true;
                }

                Logger.getLogger("JPs98").info("product change: " + productChange);
                // The new date is stored before updateDailyMailProduct runs, so the product update
                // sees the new date rather than the previous one.
                PSAuftrag.setCommitalDate(c1.getTime());
                updateDailyMailProduct(productChange);
            } else {
                // When the date or the time is missing, an empty value is sent so that KoKu clears
                // the stored date instead of keeping an old one.
                PSO.cc.SendMessage(isZustellT ? 354 : 352, "");
            }
            PSO.cc.SendMessage(462, " ");
            if (this.optAbholung.isSelected()) {
                PSO.cc.SendMessage(464, " ");
            }
            PSO.cc.SendMessage(201, " ");
            PSO.cc.SendMessage(213, " ");
            if (!isZustellT) {
                boolean adjustZustellT = false;
                Calendar Cx = Calendar.getInstance();
                Cx.setTime(this.zustellDatePicker.getDateSelectionModel().getMinimumAllowed());
                int currYear = Cx.get(Calendar.YEAR);
                int dateYear = c1.get(Calendar.YEAR);

                if (currYear == dateYear) {
                    // A pickup less than 4 days before the current minimum delivery date moves
                    // that minimum. For example, minimum on day 100 and pickup on day 97 gives 96
                    // < 97, so the minimum is moved.
                    adjustZustellT = (Cx.get(Calendar.DAY_OF_YEAR)-4 < c1.get(Calendar.DAY_OF_YEAR));
                } else {
                    // Across a year boundary the gap is counted as days left in the minimum's year
                    // plus the pickup's day of year. This assumes a 365-day year, so in a leap
                    // year the count is one day off.
                    int dayDiff = 365 - Cx.get(Calendar.DAY_OF_YEAR);
                    dayDiff += c1.get(Calendar.DAY_OF_YEAR);
                    adjustZustellT = dayDiff < 5;

                }
                if (adjustZustellT) {
                    PSDateSelectionModel ddsm = (PSDateSelectionModel) this.zustellDatePicker.getDateSelectionModel();
                    // The delivery date is forced to be at least 4 allowed days after the pickup.
                    // A delivery date already chosen on or before the pickup is then cleared.
                    ddsm.setNextAllowedDate(c1.getTime(), 4);
                    this.zustellDatePicker.getPopup().getMonthView().scrollDateToVisible(c1.getTime());
                    Date d1 = zustellDatePicker.getSelectedDate();
                    Date d2 = datePicker.getSelectedDate();
                    // d2 is the pickup date and is not null here only if a date was picked,
                    // because rightDate was needed to get here meaningfully. before(null) throws,
                    // and the catch below swallows it.
                    if (d1 != null && (d1.before(d2) || d1.equals(d2))) {
                        zustellDatePicker.setSelectedDate(null);
                    }
                }
                checkKKAnnahme();
                updateAMButtons();
            } else {
                PSO.cc.SendMessage(3, this.txtGewicht.getText());
            }

            PSO.cc.getAMInfos();
            // With storage selected, the delivery week list depends on the pickup date, so it is
            // rebuilt and reset to its first entry.
            if (rightDate && this.optAbholung.isSelected() && this.chkEinlagerung.isSelected()) {
                cmbDeliveryWeek.removeAllItems();
                initDeliveryWeeks();
                cmbDeliveryWeek.setSelectedIndex(0);
            }

            PSO.cc.SendMessage(336, " ");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Returns true if street, city and zip are not empty and a country is selected.
     * @return
     */
    private boolean isAbholungComplete() {
        if (txtAbholStrasse.getText().length() > 0
                && txtAbholOrt.getText().length() > 0
                && txtAbholPLZ.getText().length() > 0
                && cmbAbholCountry.getSelectedIndex() > -1) {
            return true;
        }
        return false;
    }


    /**
     * Sends the pickup address data back to KK if a country is selected.
     */
    private void sendAbholungsData() {
        String data = "";
        //collect the pickup address data
        JLabel itemLabel = (JLabel) cmbAbholCountry.getSelectedItem();
        if (itemLabel != null) {
            String countryCode = itemLabel.getName();
            data = "Abholung|";
            data += txtAbholStrasse.getText() + " |";
            data += txtAbholOrt.getText() + " |";
            data += txtAbholPLZ.getText() + " | | | |";
            data += countryCode + " | | | | |";
            data += txtAbholHNr.getText() + " |";
            PSO.cc.SendMessage(351, data);
            if (isUseAM()) {
                PSO.cc.SendMessage(361, " ");
            }
            checkKKAnnahme();
        }
    }


    /**
     * Sets pick up date and time from KoKu.
     * @param data
     */
    public void setAbholTermin(String data) {
        Date endTime = null;
        datePicker.setSelectedDate(null);
        timePicker.setSelectedDate(null);
        if (isUseAM()) {
            try {
                // KoKu may send "start|end". The end part sets the time-interval picker, and the
                // start part is then parsed as usual.
                if (data.indexOf("|") > -1) {
                    String[] values = data.split("\\|");
                    data = values[0];
                    endTime = PSEnvironment.getDate(values[1]);
                    timePickerEnd.setSelectedDate(endTime);
                    PSAuftrag.setCommitalTimeSpan(endTime);
                }
                Date d = PSEnvironment.getDate(data);
                // With an existing sales-partner ID, only dates from now on may be picked. Parse
                // errors are swallowed and leave both pickers cleared.
                if (AM_ID.length() > 0) {
                    PSDateSelectionModel ddsm = new PSDateSelectionModel();
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(System.currentTimeMillis());
                    ddsm.setMinimumAllowed(c.getTime());
                    datePicker.setDateSelectionModel(ddsm);
                }
                datePicker.setSelectedDate(d);
                timePicker.setSelectedDate(d);
                PSAuftrag.setCommitalDate(d);
                updateDailyMailProduct();
            } catch (Exception e) {
            }
        } else {
            checkKKAnnahme();
        }
    }


    public String getAbholTermin() {
        String result = "";
        if (this.optAbholung.isSelected()) {
            SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy HH:mm");
            Calendar cal = Calendar.getInstance();
            cal.setTime(datePicker.getSelectedDate());
            String time = timePicker.getSelectedDateAsText();
            // This expects the picker text to start with "HH:mm", with hours at positions 0-1 and
            // minutes at 3-4. A null pickup date makes setTime throw.
            cal.set(Calendar.HOUR_OF_DAY, PSEnvironment.getIntValue(time.substring(0, 2)));
            cal.set(Calendar.MINUTE, PSEnvironment.getIntValue(time.substring(3, 5)));
            result = f.format(cal.getTime());
        }
        return result;
    }


    /**
     * Sets the storage end date.
     * @param data
     */
    public void setStorageEndDate(String data) {
        if (isUseAM()) {
            try {
                Date d = PSEnvironment.getDate(data);
                datePickerStorageEnd.setSelectedDate(d);
                PSAuftrag.setStorageEnd(d);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Returns storage end date.
     * @return Always an empty string.
     */
    public String getStorageEndDate() {
        return "";
    }


     /**
     * Sets the delivery offset from KoKu.
     * @param offset
     */
    public void setDeliveryOffset(String offset) {
        String []values = offset.split("\\|");
        // The expected format is "flag|offset". Only flag 1 with an offset of at least 1 turns on
        // storage and shows the end-time picker.
        if (PSEnvironment.getIntValue(values[0], 0) == 1) {
            int actOffset = PSEnvironment.getIntValue(values[1]);
            if (actOffset >= 1) {
                PSAuftrag.setDeliveryOffset(actOffset);
                chkEinlagerung.setSelected(true);
                timePicker.setBounds(170, 40, PSEnvironment.isMacOSPlatform() ? 60 : 50, 20);
                datePanel.add(timePickerEnd);
                lblAbholZeit.setText(localProperty.getString("lblTimeInterval"));
                datePickerStorageEnd.setEnabled(true);
            }
        }
    }


    /**
     * Sets the minimum allowed delivery date if an AM ID exists.
     * @param data
     */
    public void setZustellTermin(String data) {
        PSDateSelectionModel ddsm = new PSDateSelectionModel();
        if (AM_ID.length() > 0) {
            Calendar c = Calendar.getInstance();
            // roll wraps within the current year instead of moving into the next one, so near the
            // end of December the minimum lands in January of the same year.
            c.roll(Calendar.DAY_OF_YEAR, 4);
            ddsm.setMinimumAllowed(c.getTime());
            ddsm.setSaturdayAllowed(true);
            zustellDatePicker.setDateSelectionModel(ddsm);
        }
        Date d = PSEnvironment.getDate(PSEnvironment.getActDate("dd.MM.yyyy 00:00"));
    }


    /**
     * Sets the flag to use or not to use the certification for sales-partner dialog.
     * @param data
     */
    public void setUseAMCertification(String data) {
        useAMCertification = Boolean.valueOf(data);
    }


    /**
     * Returns true if sales-partner certification should be used.
     * @return
     */
    public boolean isUseAMCertification() {
        return useAMCertification;
    }


    /**
     * Returns true if sales-partner stuff should be used.
     * @return
     */
    public boolean isUseAM() {
        return useAM;
    }


    /**
     * Sets the flag to use or not to use the sales-partner stuff.
     * @param useAM
     */
    public void setUseAM(boolean useAM) {
        this.useAM = useAM;
    }


    /**
     * Updates enabled state of sales-partner buttons,
     * must be called after every statechange of sales-partner application.
     */
    public void updateAMButtons() {
        btnSendToAM.setEnabled(pso.isPrintingAllowed());
        btnCancelAM.setEnabled(pso.isPrintingAllowed() && isValidAM_ID());
    }


    /**
     * Does nothing; delivery date settings stay as they are.
     * @param flag
     */
    public void setZustellTEnabled(boolean flag) {
    }


    /**
     * Updates the pickup components.
     */
    public void updateAnnahmeRadios() {
        optOhne.setVisible(!isUseAM());
        optAbholung.setVisible(isUseAM());
        lblAbholHinweis.setVisible(isUseAM());

        if (!isUseAM()) {
            if (this.optAbholung.isSelected()) {
                this.optUnbegrenz.setSelected(true);
                //call listener for the changed selection
                actionPerformedAuswahlAnnahmestelle(new ActionEvent(optUnbegrenz, 0, ""));
            }
            // Index 1 keeps the swapped-in option in the same place among the other radio buttons.
            jPanelAnnahmeAuswahl.add(optOhne, 1);
            jPanelAnnahmeAuswahl.remove(optAbholung);
        } else {
            if (this.optOhne.isSelected()) {
                this.optUnbegrenz.setSelected(true);
                //call listener for the changed selection
                actionPerformedAuswahlAnnahmestelle(new ActionEvent(optUnbegrenz, 0, ""));
            }
            jPanelAnnahmeAuswahl.add(optAbholung, 1);
            jPanelAnnahmeAuswahl.remove(optOhne);
        }


    }


    /**
     * Returns true if both date and time are enabled in delivery component.
     * @return
     */
    public boolean isZustellTEnabled() {
        return this.zustellDatePicker.isEnabled() && this.zustellTimePicker.isEnabled();
    }


    /**
     * Validates whether AM_ID adheres to a certain format. <br>
     * Currently is valid if ID-String contains 14 chars.
     * @return True if AM ID is in a valid sales-partner format.
     */
    public boolean isValidAM_ID() {
        if (this.AM_ID.trim().length() == 14) {
            return true;
        }
        return false;
    }


    /**
     * Handles sending or cancelling between the two applications.
     * @param mode 1: send an order to the sales-partner,
     * 2: send an order to the sales-partner for cancellation,
     * any other value: send the order.
     * @param isWizard true if send was triggered by a wizard
     */
    public void sendAMAction(int mode, boolean isWizard) {
        String msg = "";
        // The pickup date shifted by 2 is the default cancellation date; today is used when it
        // cannot be parsed.
        String storno = PSEnvironment.getDate(this.datePicker.getSelectedDateAsText(), 2L);
        Date stornoDate = PSEnvironment.getDate(storno, "dd.MM.yyyy");
        if (stornoDate == null) {
            stornoDate = new Date();
        }
        // An order must be saved before it is sent. In a wizard the user is offered a save, but
        // nothing is sent even after saving.
        if (mode == 1 && (pso.saveforfirsttime || !pso.AuftragSaved)) {
            if (!isWizard) {
                Feedback.showMessage(this, null, localProperty.getString("AM_NotSavedMsg"), "info.gif");
            } else {
                if (Feedback.showQuestion(pso, 23) == 0) {
                    pso.saveAuftrag();
                }
            }
        } else if (mode == 1 && !PSAuftrag.getPaletteDone() && optAbholung.isSelected()) {
            Feedback.showMessage(this, null, localProperty.getString("AM_NoPaletteMsg"), "stop.gif");
        } else if (mode == 2) {
            /*
             * warn the user if the cancellation is done less than an hour
             * before the order's pickup date & time
             */
            stornoDate = this.datePicker.getSelectedDate();
            Date stornoTime = timePicker.getSelectedDate();
            Calendar cal = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            Date d2 = cal.getTime();
            cal.setTime(stornoDate);
            cal2.setTime(stornoTime);
            cal.set(Calendar.HOUR_OF_DAY, cal2.get(Calendar.HOUR_OF_DAY));
            cal.set(Calendar.MINUTE, cal2.get(Calendar.MINUTE));
            // Pickup date and time are combined here and compared with the current time. Both
            // pickers must hold values, or setTime fails on null.
            if (lessThanAnHour(cal.getTime(), d2)) {
                msg = localProperty.getString("showAMCancelInfoM");
                msg = msg.replaceAll("<DATUM>", this.datePicker.getSelectedDateAsText() + " " + this.timePicker.getSelectedDateAsText());
                Feedback.showMessage(this, localProperty.getString("showAMCancelInfoT"), msg, "stop.gif");
            }

            PSO.cc.SendMessage(349, " ");
            PSO.cc.getAMInfos();
        } else {
            PSO.cc.SendMessage(348, " ");
            PSO.cc.getAMInfos();
        }
    }


    /**
     * Returns the pickup panel.
     * @return
     */
    public JPanel getAbholPanel() {

        return abholPanel;
    }


    /**
     * Returns user's message based on PSEnvironment's bannedWords.
     * @return
     */
    public String getBannedWordsMsg() {
        // This needs at least two entries in bannedWords; only the first two are listed.
        return localProperty.getString("MsgForbiddenWord1") + " "
                + PSEnvironment.bannedWords[0] + ", " + PSEnvironment.bannedWords[1]
                + localProperty.getString("MsgForbiddenWord2");
    }


    public boolean isAbholungSelected() {
        return optAbholung.isSelected();
    }


    /**
     * Returns the BIC search dialog instance.
     *
     * @return
     */
    public DlgBicSearch getDlgBS() {
        return dlgBS;
    }


	private void initDeliveryWeeks()
	{
		Date d = this.datePicker.getSelectedDate();
		if(d != null)
		{
			Calendar cal = Calendar.getInstance();
			cal.setTime(d);
			// The first offered week is the one after the selected date, moved to its Tuesday; a
			// null date leaves the combo box empty, without even the null entry.
			cal.add(Calendar.WEEK_OF_YEAR, 1);
			cal.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
			
			// Index 0 is the "no week" entry, so week entries start at index 1 and there are 52 of
			// them.
			cmbDeliveryWeek.addItem(localProperty.getString("DatePickerNull"));
			for(int i=0; i < 52; i++)
			{
				SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yy");
				String firstDate = sdf.format(cal.getTime());
				cal.add(Calendar.DATE, 3);
				String lastDate = sdf.format(cal.getTime());
				// The week number is read after adding 3 days, so it belongs to the Friday, not
				// the Tuesday; e.g. Tue 30.12.25 to Fri 02.01.26 is labelled with the week that
				// contains the Friday.
				String item = "KW " + cal.get(Calendar.WEEK_OF_YEAR) + " (" + firstDate + " - " + lastDate + ")";
				cmbDeliveryWeek.addItem(item);
				// Steps back to the Tuesday before advancing one week, so every entry starts on a
				// Tuesday and spans Tuesday to Friday.
				cal.add(Calendar.DATE, -3);
				cal.add(Calendar.WEEK_OF_YEAR, 1);
			}			
		}
	}

	
	private void initStorageEndDateModel()
	{
		Date d1 = this.datePicker.getSelectedDate();
		if(d1!=null)
		{
			PSDateSelectionModel ddsm = new PSDateSelectionModel();
			// Limits the storage end picker relative to the selected date; with no selected date
			// the previous selection model stays in place.
			ddsm.setNextAllowedDate(d1, 1);
			this.datePickerStorageEnd.setDateSelectionModel(ddsm);
		}
	}

	
	public void setCurrentCustomerRecord(DefAddressData dad){
		txtAbsender_Name.setText(dad.absender.Name);
		txtAbsender_Strasse.setText(dad.absender.Strasse);
		txtAbsender_Land.setText(dad.absender.Land);
		int minZipLen = 4;
		int maxZipLen = 5;
          String filter = "0123456789";
        String country = txtAbsender_Land.getText();
          // An empty country or D/DE keeps the German rule of 4 to 5 digits; any other country
          // allows 1 to 10 letters, digits and spaces.
          if (country.length() > 0
                          && !(country.equalsIgnoreCase("D") || country.equalsIgnoreCase("DE"))) {
                  minZipLen = 1;
                  maxZipLen = 10;
                  filter = "abcdefghijklmnopqrstuvwxyzäöüßABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÜ0123456789 ";
          }
          txtAbsender_PLZ.setMinCharacters(minZipLen);
        txtAbsender_PLZ.setMaxCharacters(maxZipLen);
        txtAbsender_PLZ.updateTextFilter(filter);
        // The ZIP limits and filter are set before the text, so the new value is checked against
        // the rules for this record's country.
        txtAbsender_PLZ.setText(dad.absender.PLZ);
		txtAbsender_PF.setText(dad.absender.PF);
		txtAbsender_PFPLZ.setText(dad.absender.PFPLZ);
		txtAbsender_PFOrt.setText(dad.absender.PFOrt);
		txtAbsender_Ort.setText(dad.absender.Ort);
		txtAbsender_KDNR.setText(dad.absender.KDNR);
		txtAbsender_KartenNr.setText(dad.absender.KARTENNR);
		txtAbsender_Telefon.setText(dad.absender.Telefon);
		txtAbsender_ErgNr.setText(dad.absender.ERGNR);
		txtAbsender_Email.setText(dad.absender.emailAddress);
		txtAbsender_Geldinstitut.setText(dad.bank.Geldinstitut);
		txtAbsender_Kontobezeichnung.setText(dad.bank.Kontobezeichnung);
		txtAbsender_Kontonummer.setText(dad.bank.Kontonummer);
		txtAbsender_BLZ.setText(dad.bank.BLZ);
		txtAbsender_IBAN.setText(dad.bank.iban);
		txtAbsender_BIC.setText(dad.bank.bic);

		// request IBAN/BIC from the server when only the old account data is known
		if((dad.bank.iban.length() == 0 || dad.bank.bic.length() == 0) && dad.bank.Kontonummer.length() > 2 && dad.bank.BLZ.length() >= 8)
		{
			// The account number and bank code are read back from the fields just filled and sent
			// joined by "|".
			String data = txtAbsender_Kontonummer.getText()+"|"+txtAbsender_BLZ.getText();
			PSO.cc.SendMessage(380, data);
		}
		
		// An ERGNR of 4 or more characters enables every bank field; otherwise the SEPA setting
		// decides whether the old account fields or the IBAN/BIC fields are enabled.
		boolean validErgNr = (txtAbsender_ErgNr.getText().length()>=4);
		txtAbsender_Kontonummer.setStatus(validErgNr || PSEnvironment.isSepaActive());
		txtAbsender_Geldinstitut.setStatus(validErgNr);
		txtAbsender_BLZ.setStatus(validErgNr|| PSEnvironment.isSepaActive());
		txtAbsender_IBAN.setStatus(validErgNr || !PSEnvironment.isSepaActive());
		txtAbsender_BIC.setStatus(validErgNr || !PSEnvironment.isSepaActive());
		
		checkPFStatus();
		// Buffered bank values are cleared on each record load, and the record is stored last,
		// after all fields are filled.
		bufferedBankAccount = "";
		bufferedBankIdentifier = "";
		
		currentCustomerRecord = dad;
	}


	public boolean isChangeAddressData() {
		return changeAddressData;
	}


	public void setChangeAddressData(boolean changeAddressData) {
		this.changeAddressData = changeAddressData;
	}


	public void showAmInfoMsg() 
	{
		showAmInfoMsg(this);	
	
	}

	
	
	public void showAmInfoMsg(Component parent) 
	{
		 
		 // The dialog shows only while PS.ShowAMInfo is "1", the default; ticking the checkbox
		 // stores "0" and hides it on later calls.
		 if (PSEnvironment.getPSClientProperty("PS.ShowAMInfo", "1").equals("1"))
		 {
			 JPanel 	msgPanel = new JPanel();	msgPanel.setLayout(new BorderLayout());
			 JEditorPane 	edPane = null;	edPane = new JEditorPane();	edPane.setContentType("text/html");
			 edPane.setEditable(false);
			 edPane.setBorder(null);
		
			 String htmlBody = localProperty.getString("AmInfoMsg");
			 // The first argument of replaceAll is a regex, so the dot in "100.000" matches any
			 // character; each match is replaced with the current limit formatted with thousands
			 // grouping.
			 htmlBody = htmlBody.replaceAll(sTD_MAND_LIMIT, PSEnvironment.Format((PSEnvironment.getAmMandatoryLimit()), "###,###"));			
			 edPane.setText ("<html><body style=\"" + getStyle() + "\">" + replaceLinkPlaceholders(htmlBody) + "</body></html>");
			 

			 if (PSEnvironment.getPSClientProperty("PS.LookAndFeel", "0").equals("0")) {
				 edPane.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
			 }
		
			    edPane.addHyperlinkListener(new HyperlinkListener() {
					public void hyperlinkUpdate(HyperlinkEvent e) {
						if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
							System.out.println(e.getURL()+" was clicked");
						
							try {
								BrowserLauncher.openURL(e.getURL().toString());
							} catch (IOException e1) {
								e1.printStackTrace();
							}											
				        }
					}
				});
			 	msgPanel.add(edPane,BorderLayout.NORTH);
			 
			    JCheckBox jcb = new JCheckBox(localProperty.getString("AmInfoCheckbox"));
			    jcb.addActionListener(new ActionListener() {
			    	public void actionPerformed(ActionEvent e) {	
			    		final JCheckBox cb = (JCheckBox) e.getSource();
			    		PSEnvironment.setPSClientProperty("PS.ShowAMInfo", cb.isSelected() ? "0" : "1");
						
					}
			    });
			    msgPanel.add(jcb,BorderLayout.SOUTH);
				JOptionPane.showMessageDialog(parent,msgPanel,localProperty.getString("AmInfoMsgTitle"), JOptionPane.INFORMATION_MESSAGE);   
		  }
	}

	
	private StringBuffer getStyle() {
		JLabel label = new JLabel();
        Font font = label.getFont();
        Color color = UIManager.getDefaults().getColor("OptionPane.background");
        
        // Builds CSS from the default label font and the option pane background, so the HTML body
        // matches the surrounding dialog.
        StringBuffer style = new StringBuffer("font-family:" + font.getFamily() + ";");
        style.append("font-weight:" + (font.isBold() ? "bold" : "normal") + ";");
        style.append("font-size:" + font.getSize() + "pt;");
        style.append("background-color: rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ");");
        
        return style;
    }

 
	
	private String replaceLinkPlaceholders(String link) {
		
		String result = "";
		
		// The template's {subject} and {body} placeholders are filled, and {body} is itself built
		// from the user's data; user values that contain "$" or "\" are read as replaceAll group
		// syntax.
		result   = link.replaceAll("\\{subject\\}", localProperty.getString("AmMailSubject"));
		String body = localProperty.getString ("AmMailBody");
	
		body = body.replaceAll("\\{EKP\\}", PSUser.getsubmitterEKP());
		body = body.replaceAll("\\{company\\}", PSUser.getCompany());
		body = body.replaceAll("\\{name\\}", PSUser.getLastName() + ", " + PSUser.getFirstName());
		body = body.replaceAll("\\{streetAddress\\}", PSUser.getStreetAddress());
		body = body.replaceAll("\\{zipTown\\}", PSUser.getZipCode() + " " + PSUser.getTown());
		body = body.replaceAll("\\{mail\\}", PSUser.getEmailAddress());
		body = body.replaceAll("\\{fullName\\}", PSUser.getFirstName() + " " + PSUser.getLastName());
		
		result   = result.replaceAll("\\{body\\}", body);
		
		return result;
		}


	/**
	 * True only on the same calendar day when the hours are equal, or the first is one hour later
	 * with fewer minutes; e.g. 10:20 against 09:45 is true, 10:50 against 09:45 is false, and
	 * 09:00 against 10:30 is true.
	 */
	private boolean lessThanAnHour(Date fixedDate, Date stornoDate) {
		boolean result = false;
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		
		c1.setTime(fixedDate);
		c2.setTime(stornoDate);
		
		if(	c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH)
			&& c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
			&& c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR))
		{
			int h1 = c1.get(Calendar.HOUR_OF_DAY);
			int h2 = c2.get(Calendar.HOUR_OF_DAY);

			int m1 = c1.get(Calendar.MINUTE);
			int m2 = c2.get(Calendar.MINUTE);
			
			if(h1-h2 == 0)
			{
				result = true;
			}
			else if(h1-h2 == 1 && m1-m2<0)
			{
				result = true;
			}
		}
		
		return result;
	}

	
	/**
	 * Clears the payer only when the row being checked is the one selected in the box that
	 * currently acts as payer and that row no longer has an ERGNR or bank data; -1 marks no payer.
	 */
	private void checkSelectedPayer(int row) 
	{
		JComboBox actBox = null;
		switch (PSAuftrag.cbformulare.cb_zahlungspflichtiger) {
			case 0: 
				actBox = this.cmbAbsender;
				if (row == actBox.getSelectedIndex()&& !isValidPayer(row))
				{
					this.chkAZahlungspflichtiger.setSelected(false);
					this.cmbZahlungspflichtiger.setSelectedIndex(-1);
					PSAuftrag.cbformulare.cb_zahlungspflichtiger = -1;
				}
				break;
			case 1:
				actBox = this.cmbEinlieferer;
				if (row == actBox.getSelectedIndex()&& !isValidPayer(row)) 
				{
					this.chkEZahlungspflichtiger.setSelected(false);
					this.cmbZahlungspflichtiger.setSelectedIndex(-1);
					PSAuftrag.cbformulare.cb_zahlungspflichtiger = -1;
				}
				break;
			case 2:
				actBox = this.cmbZahlungspflichtiger;
				if (row == actBox.getSelectedIndex()&& !isValidPayer(row)) 
				{
					actBox.setSelectedIndex(-1);
					this.txtZahler.setText("");								
					// For a separate payer, its data and text field are also reset, besides the
					// selection.
					PSAuftrag.zahlungspflichtiger = new DefKunde();
					PSAuftrag.cbformulare.cb_zahlungspflichtiger = -1;
				}						
				break;
		}
	}

	
	private boolean isValidPayer(int row) {
		boolean result = false;
		DefAddressData dad = AddressManager.getRecordFromAll(row);
		
		// A record counts as a valid payer when it has a non-empty ERGNR or bank data.
		boolean hasPc = dad.absender.ERGNR.length()>0;
		if(hasPc || AddressManager.recordHasBankData(row))
		{
			result = true;
		}
		
		return result;
	}


	public void updateAmMandatoryLabel()
	{
		String mandatoryMsg = localProperty.getString("lblAMMandatory");
		// Same regex substitution of the limit placeholder as in the info message.
		mandatoryMsg = mandatoryMsg.replaceAll(sTD_MAND_LIMIT, PSEnvironment.Format((PSEnvironment.getAmMandatoryLimit()), "###,###"));
		lblAMMandatory.setText(mandatoryMsg);
	}


	public void showAnmedlungsMsg()
	{
		 ResourceBundle rb = ResourceBundle.getBundle("properties.Feedback", PSUser.getLanguage());
		 String msg = rb.getString("showMessage65m");

		 JPanel 	msgPanel = new JPanel();	msgPanel.setLayout(new BorderLayout());
		 JEditorPane 	edPane = null;	edPane = new JEditorPane();	edPane.setContentType("text/html");
		 edPane.setEditable(false);
		 edPane.setBorder(null);	 
		 edPane.setText ("<html><body style=\"" + getElnMsgStyle() + "\">" + msg + "</body></html>");

		 if (PSEnvironment.getPSClientProperty("PS.LookAndFeel", "0").equals("0")) {
			 edPane.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
		 }
		 
		    edPane.addHyperlinkListener(new HyperlinkListener() {
				public void hyperlinkUpdate(HyperlinkEvent e) {
					if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {						
						try {
							BrowserLauncher.openURL(e.getURL().toString());
					} catch (IOException e1) {
						e1.printStackTrace();
						}
					}
				}
			});
			msgPanel.add(edPane,BorderLayout.NORTH);

		 JOptionPane.showMessageDialog(this,msgPanel,rb.getString("showMessage65t"), JOptionPane.INFORMATION_MESSAGE);   
	}

	
	private StringBuffer getElnMsgStyle() {
        JLabel label = new JLabel();
        Font font = label.getFont();
        Color color = UIManager.getDefaults().getColor("OptionPane.background");
        
        StringBuffer style = new StringBuffer("font-family:" + font.getFamily() + ";");
        style.append("font-weight:" + (font.isBold() ? "bold" : "normal") + ";");
        style.append("font-size:" + font.getSize() + "pt;");
        style.append("background-color: rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ");");
        
        return style;
    }
	


	public String getEinzelgewicht() {
		return this.txtGewicht.getText();
	}


	private void moreThanSixMonthsAhead(Date d) {
		Calendar cal = Calendar.getInstance();
		// Compares against now plus 6 months, including the current time of day, and only shows
		// message 73; the date is still accepted.
		cal.add(Calendar.MONTH, 6);
		Date d2 = cal.getTime();
		if(d.after(d2))
		{
			Feedback.showMessage(this.pso, 73);
		}
	}
	

	public void setAbFragmentaion(String value)
	{
		// Non-numeric values leave the current selection unchanged.
		if(PSEnvironment.isNumeric(value))
		{
			cmbAbFragmentation.setSelectedItem(new Integer(value));
		}
	}


	public void toggleAbFragmentationVisibility(boolean visible)
	{
		cmbAbFragmentation.setVisible(visible);
		lblFragmentation.setVisible(visible);
		
		if(visible) 
		{
			// Message 470 is sent each time the control is shown, never when it is hidden.
			PSO.cc.SendMessage(470, "");
		}
		
	}


	private void updateDailyMailProduct() 
	{
		updateDailyMailProduct(false);
	}

	
	private void updateDailyMailProduct(boolean productChange)
	{
		// A "P" suffix selects the Plus text for the resource key when that product is available.
		String resKey = "optPostwurfAn1" + (PSEnvironment.isDailyMailPlusProductAvailable()?"P":"");
		optPostwurfAn[1].setText(localProperty.getString(resKey));

		if(optPostwurfAn[1].isSelected())
		{
			resKey = "pso.l_bar4c" + (PSEnvironment.isDailyMailPlusProductAvailable()?"P":"");
			pso.l_bar4.setText(localProperty.getString(resKey));
			if(productChange){
				this.setServerPostwurfAn(1);
				// Each mode resends its own sort request and, in modes 3 and 5, renames a
				// different column to the new label.
				if(PSO.Modus == 3){
					PSO.cc.SendMessage(10, pso.TAuswahl.getSortColumn()+"|"+pso.TAuswahl.getSortDirection());
					pso.table_selection.getTableHeader().getColumnModel().getColumn(2).setHeaderValue(pso.l_bar4.getText().toString());
				}
				else if(PSO.Modus == 5){
					PSO.cc.SendMessage(10, pso.TAuswahl.getSortColumn()+"|"+pso.TAuswahl.getSortDirection());
					pso.table_selection.getTableHeader().getColumnModel().getColumn(3).setHeaderValue(pso.l_bar4.getText().toString());				
					}
				else if(PSO.Modus == 0){
					PSO.cc.SendMessage(8, pso.TAuswahl.getSortColumn()+"|"+pso.TAuswahl.getSortDirection());
				}
				else if(PSO.Modus == 1){
					PSO.cc.SendMessage(13, pso.TUnterauswahl.getSortColumn()+"|"+pso.TUnterauswahl.getSortDirection());
				}					

				if(pso.isSelectionContainingRows())
				{
					// Setting the same maximum again makes the selection table recompute with the
					// changed product.
					pso.TSelection.setMaxRecords(pso.TSelection.getMaxRecords());
				}			
			}
		}
		// Mode 0 keeps the label in column 3, all other modes in column 2; modes 1 and 7 use the
		// district table.
		int colIndex = PSO.Modus==0?3:2;
		if(PSO.Modus == 1 || PSO.Modus == 7)
			pso.table_ortsteile.getColumnModel().getColumn(colIndex).setHeaderValue(pso.l_bar4.getText());
		else 
			pso.table_orte.getColumnModel().getColumn(colIndex).setHeaderValue(pso.l_bar4.getText());
	}
}
