/*
 * Builds and runs the application's main window: a menu bar and toolbar, a work area with two tabs
 * (index 0 holds three linked tables, index 1 holds a web map panel created on demand), and a
 * status bar with a progress strip. User actions become numbered requests passed to
 * cc.SendMessage, and the public Yo* methods take the replies to refill the table models TAuswahl,
 * TUnterauswahl and TSelection or the map panel wmp. The static Modus (0 to 5, with 6 meaning
 * none) decides columns, headers, request codes and which buttons are enabled. setModus and
 * switchModus change it. Flags such as AuftragSaved, saveforfirsttime, zielwahl_ok, act_table and
 * karteSelectionChanged tie the many listeners together.
 */
package lannevex;

import de.welmevia.pam.map.MapOptionsPane;
import de.welmevia.pam.map.WebMapPanel;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.Timer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.Document;
import org.jvnet.substance.SubstanceDefaultTableCellRenderer;
import lannevex.base.JSplitButton;
import lannevex.base.PSImageIcon;
import lannevex.base.PSJCheckBox;
import lannevex.base.PSJTable;
import lannevex.base.TBJButton;
import lannevex.base.progress.VolumeProgressDialog;
import lannevex.datamodels.TableAuswahl;
import lannevex.datamodels.TableSelection;
import lannevex.datamodels.TableUnterauswahl;
import lannevex.dialog.AlleForm;
import lannevex.dialog.DetailForm;
import lannevex.dialog.DlgExport;
import lannevex.dialog.DlgProgressKarte;
import lannevex.dialog.DlgTextImport;
import lannevex.dialog.DruckenForm;
import lannevex.dialog.DruckeninDatei;
import lannevex.dialog.EinzelnForm;
import lannevex.dialog.InfoFensterForm;
import lannevex.dialog.OptionenForm;
import lannevex.dialog.PSImportWizard;
import lannevex.dialog.frmAuftragsManager;
import lannevex.dialog.frmDetails;
import lannevex.dialog.frmIntro;
import lannevex.dialog.frmMergeJobs;
import lannevex.dialog.frmMessage;
import lannevex.dialog.frmPalettenoptimierung;
import lannevex.dialog.frmRelease;
import lannevex.dialog.frmUpdateManager;
import lannevex.effect.TabbedAnimatingChangeListener;
import lannevex.karte.MapLegend;
import lannevex.printj2.PSPrintControl;
import lannevex.textfield.JTextFieldFilter;
import lannevex.textfield.PSJTextField;
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Logger;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import org.jdesktop.swinghelper.layer.JXLayer;
import lannevex.base.BrowserLauncher;
import lannevex.base.zbnimport.ZbnConstants;
import lannevex.base.zbnimport.ZbnDataHandler;
import lannevex.dialog.DlgAddInvitation;
import lannevex.dialog.PSOProgramOptions;
import lannevex.dialog.frmAbout;
import lannevex.dialog.frmAutoSave;
import lannevex.dialog.frmPrinterSettings;
import java.awt.Rectangle;
import java.util.StringTokenizer;
import javax.swing.SwingConstants;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.FontUIResource;
import lannevex.datamodels.PsoTableModel;
import java.awt.Point;
import javax.swing.JWindow;
import javax.swing.border.LineBorder;
import org.jvnet.substance.SubstanceLookAndFeel;
import lannevex.datamodels.TableModelDetails;
import lannevex.dialog.frmSessionTimeout;
import de.welmevia.pam.map.MapPartialSelectionObj;
import de.welmevia.pam.map.MapPartialSelectionStore;
import java.util.Arrays;
import java.util.Enumeration;
import javax.swing.SwingUtilities;
import javax.swing.JScrollBar;
import lannevex.base.PSClipboardHandler;
import lannevex.base.progress.ProgressEvent;
import lannevex.dialog.PSProjectWizard;

/**
 * Hauptfenster der Anwendung.
 */
public class PSO extends javax.swing.JFrame implements lannevex.PSOConstants {
	private static final long serialVersionUID = 4855282958852912160L;
	/**
	 * Minutes before the session close at which the reminder opens. startSessionTimeoutTimer waits
	 * (sessionCloseTimeout - sessionDialogTimeout) minutes, so with the defaults 120 and 10 the
	 * reminder fires after 110 minutes, which is 6,600,000 ms.
	 */
	public static int sessionDialogTimeout = 10;
	/**
	 * Session length in minutes, replaced through setSessionTimeout. It is static, so the value is
	 * shared by every reader of the class and not stored per window.
	 */
	public static int sessionCloseTimeout = 120;
	/**
	 * Created only by startSessionTimeoutTimer and set back to null by stopSessionTimeoutTimer.
	 * restartSessionTimeoutTimer does nothing while it is null, so a restart before the first
	 * start has no effect.
	 */
	private Timer SessionTimeoutTimer = null;
	/**
	 * Created in the constructor only when PS.Timer gives a nonzero interval, so it can stay null.
	 * dispose(boolean) stops it before any exit request is sent.
	 */
	public static Timer ConnTimer;
	/**
	 * Null while autosave is off. activateAutoSave replaces it, and getAutoSaveInterval reads the
	 * interval back from its delay.
	 */
	private Timer autoSaveTimer = null;
	/**
	 * When true and autosave is active, the next setVisible(true) shows message 40 once and then
	 * clears this flag.
	 */
	public boolean lastSessionError = false;
	private boolean selectionChanged = false;
	/**
	 * Set true when the map selection is cleared from the menu or the map toolbar. While it is
	 * true, showKartePane does nothing. Printing, the detail view, the wizard and saving first go
	 * through allowSwitchToZielwahl, which asks question 19 and clears the flag.
	 */
	private boolean karteSelectionChanged = false;
	/**
	 * Shared detail window, taken from frmDetails.getInstance by the double-click listeners and
	 * filled by YoDataForFrameDetails. It is disposed on every switch to tab 0 and nulled by
	 * setDetailZBNEnabled(false).
	 */
	public static frmDetails frameDetails;
	/**
	 * The three detail listeners are built once in createZielwahlTab. setModus adds them only for
	 * modes 3 and 5 and removes them before every mode change through setDetailZBNEnabled(false),
	 * so they are never attached twice.
	 */
	private MouseListener AuswahlDetailsMouseListener;
	private MouseListener UnterauswahlDetailsMouseListener;
	private MouseListener SelectionDetailsMouseListener;
	public static final int KK_ZIELWAHL = 0;
	public static final int KK_KARTE = 1;

	/** Sprache holen und Dialogtexte setzen */
	private static ResourceBundle localProperty;

	/**
	 * Static tab pane. Index 0 is the table tab and index 1 is the map tab. Many handlers compare
	 * getSelectedIndex() with these two values.
	 */
	public static JTabbedPane workTabs;
	/**
	 * Icons for tab 0. checkKKZielwahl shows checked_box once the selection holds records and
	 * empty_box when it is empty.
	 */
	static PSImageIcon empty_box;
	static PSImageIcon checked_box;
	/**
	 * Set to this early in the constructor, before any dialog that receives mainpanel as its
	 * parent is created.
	 */
	public static PSO mainpanel;
	public static frmIntro intro;
	public static ServerConnection cc;

	/** Animation des Logos */
	public static LogoAnimation logoAnimation;
	/**
	 * Returned by getPsc. newJob switches its simple-print setting off again.
	 */
	private PSPrintControl psc = new PSPrintControl();
	public DlgTextImport dlgTxtImport;
	/**
	 * Current mode. Values 0 to 5 index both cmdModus and mnuModus. Value 6 means no mode and
	 * exists only in mnuModus, which has seven entries. It starts at 6 until login work or
	 * loadKarte picks a mode, and setModus writes it only after all of its other steps.
	 */
	public static int Modus = 6;
	private OptionenForm optionen;
	private JPanel statusbar;

	/** Labels der Statusbar */
	public JLabel l_bar1;
	public JLabel l_bar2;
	public JLabel l_bar3;
	public JLabel l_bar4;
	public JLabel l_bar5;
	public JLabel l_bar6;
	public JLabel l_bar7;
	public JPanel progress_panel;
	public JProgressBar progress_bar7;
	/**
	 * True while the info window is open. InfofensterAction toggles it, and the table handlers
	 * refresh the window only while it is set.
	 */
	public boolean Info_On = false;
	/**
	 * True while the map side panel is expanded to 410 px. The resize listener and
	 * toggleLegendVisibility size the map pane from it.
	 */
	public boolean Legende_On = false;
	public boolean Navigation_On = false;
	/**
	 * True while a table search is pending. viewTableForSearchField sets it. selectFirstTableEntry
	 * acts only while it is set and clears it once a row is chosen and no keys are buffered.
	 * switchModus and the map search also clear it.
	 */
	public volatile boolean search_orte = false;
	/**
	 * True when the last search text was not a number. keyTyped limits the length of numeric input
	 * only when this is false or the map tab is open.
	 */
	public volatile boolean sort_alpha = false;
	public boolean MailActive = true;

	/** Die Tabellen f&uuml;r die Ort/Ortsteil und Selektion */
	public TableAuswahl TAuswahl = new TableAuswahl();
	/**
	 * The three table models. TAuswahl feeds table_orte, TUnterauswahl feeds table_ortsteile and
	 * TSelection feeds table_selection. Each is refilled from reply strings through setData and
	 * resized through setMaxRecords.
	 */
	public TableSelection TSelection = new TableSelection();
	public TableUnterauswahl TUnterauswahl = new TableUnterauswahl();

	/** Renderer f&uuml;r die Tabellenzellen */
	public DefaultTableCellRenderer cell_center;
	/**
	 * The plain renderers are used when PS.LookAndFeel is not "0". They paint white backgrounds
	 * with fixed alignment.
	 */
	public DefaultTableCellRenderer cell_left;
	public DefaultTableCellRenderer cell_right;
	public DefaultTableCellRenderer cell_header;
	/**
	 * The three Substance renderers are created only when PS.LookAndFeel is "0", so they stay null
	 * under any other look and feel.
	 */
	public SubstanceDefaultTableCellRenderer sdcrCenter;
	public SubstanceDefaultTableCellRenderer sdcrRight;
	private SubstanceDefaultTableCellRenderer sdcrLeft;

	/**
	 * Empty while the job has no name. Non-empty means saving can reuse the name without opening
	 * the manager dialog.
	 */
	public String actuell_filename = "";
	public String window_title = "";
	/**
	 * True for a job never saved or loaded. Saving then opens the manager dialog in save mode.
	 * YoAuftragLoaded clears it.
	 */
	public boolean saveforfirsttime = true;
	/**
	 * False after any edit to the selection. New, load, import, merge and exit ask question 3
	 * first while it is false. newJob, doInit and YoAuftragLoaded set it back to true.
	 */
	public boolean AuftragSaved = true;
	/**
	 * Checked together with AuftragSaved by the autosave timer, which offers a save only while
	 * both are false.
	 */
	public boolean AuftragAutoSaved = false;
	public boolean SentGetConnection = false;
	
	private JButton cmdHinzufugen;
	private JButton cmdEntfernen;
	/**
	 * One toolbar button per mode 0 to 5, with the index equal to the mode. Button 4 is built but
	 * never added to PanelZielwahl, and button 2 is hidden.
	 */
	public TBJButton[] cmdModus = new TBJButton[6];
	public PSJCheckBox chkOrtsteile;
	
	public TBJButton cmdOptionen;

	/** Beschriftung f&uuml;r eine Auswahlliste w&auml;hlen */
	private JLabel orteborder;

	/** Beschriftung f&uuml;r eine Unterauswahlliste w&auml;hlen */
	private JLabel ortsteileborder;

	/** Beschriftung f&uuml;r eine Liste der Auswahlelemente */
	private JLabel selectionborder;
	/**
	 * Which table the user last worked in: 0 for table_orte, 1 for table_ortsteile, 2 for
	 * table_selection. addSelection, cmdEntfernen, InitInfofenster and updateTAMarkings branch on
	 * it.
	 */
	private int act_table;
	
	/** Die Liste der Orte */
	public PSJTable table_orte;

	/** Die Liste der Ortsteile */
	public PSJTable table_ortsteile;

	/** Die Liste der Selektionselemente */
	public PSJTable table_selection;
	private JScrollPane scrollpane_orte;
	private JScrollPane scrollpane_ortsteile;
	private JScrollPane scrollpane_selection;
 
	
	private TBJButton tbJButtonNeu;
	
	private JSplitButton tbjButtonNewTA;
	/** Button zum Auftrag laden in der Toolbar */
	private TBJButton tbJButtonLaden;
	/** Button zum Auftrag sichern in der Toolbar */
	private TBJButton tbJButtonSpeichern;
	/** Button zum Auftrag in einer Datei sichern in der Toolbar */
	private TBJButton tbJButtonSpeichernAls;
	/** Button zum Auftrag l&ouml;schen in der Toolbar */
	private TBJButton tbJButtonLoeschen;
	/** Button zum Drucken in der Toolbar */
	private TBJButton tbJButtonDrucken;
	public TBJButton tbJButtonKKAuftrag;
	public TBJButton tbJButtonKKFormulare;
	public TBJButton tbJButtonKKAnnahme;
	public TBJButton tbJButtonKKAM;
	public TBJButton tbJButtonInformation;
	public TBJButton cmdDetail;
	public TBJButton tbJButtonExit;
	public TBJButton tbJButtonCancel;
	public TBJButton tbjButtonFilialSelektion;
	public TBJButton tbjButtonWizard;
	
	/** Zoom + Button bei der Karte */
	private TBJButton cmdZoomPlus;
	
	/** Zoom - Button bei der Karte */
	private TBJButton cmdZoomMinus;
	
	/** Zoom-Bereich Button bei der Karte */
	private TBJButton cmdZoomSuche;
	
	/** Verschiebemodus bei der Karte */
	private TBJButton cmdMoveKarte;
	
	private TBJButton cmdViewSelKarte;
	private TBJButton cmdClearSelKarte;
	
	/** Hinzufuegen-Button bei der Karte */
	private TBJButton cmdHinzufugenToZielwahl;
	
	/** Auswahlmodus einfach bei der Karte */
	private TBJButton cmdSelOnce;
	
	/** Auswahlmodus Kreis bei der Karte */
	private TBJButton cmdSelCircle;
	
	/** Auswahlmodus Poly bei der Karte */
	private TBJButton cmdSelPolygon;
	
	/** Auswahlmodus Leitregion bei der Karte */
	private TBJButton cmdSelLeitregion;
	
	/** Button zum drucken der Karte aufrufen in der Toolbar der Karte */
	public TBJButton cmdPrintKarte;
	
	/** Button zum Aufruf Infofenster  */
	public TBJButton tbJButtonInfofenster;
	
	/** Abstandhalter */
	private Box.Filler rigidArea;

	private JPanel orientPanel;
	
	private JLabel lblOrientTxt;
	private JLabel lblOrientPic;
	
	/** Panel fuer die Karte */
	private JPanel kartePanel;

	private JLayeredPane layeredKartePanel;

	private JPanel kartePane;
	
	JPopupMenu openPopMenu = new JPopupMenu();

	private DlgProgressKarte ProgressKarte;
	/**
	 * Keys of the areas the map showed as selected after the last sync. Index i pairs with index i
	 * of prevSelectedAreaCompleteness, which holds a percentage as Double (or an Integer on one
	 * parse path in setMapSelection). updateMapSelection diffs against both lists.
	 */
	private Vector<String> prevSelectedAreas = new Vector<String>();
	private Vector prevSelectedAreaCompleteness = new Vector();

	final static int SENDDATA_ELEMENTS_COUNT = 50;

	/**
	 * Stays null until YoStandorte or getMapFlagsVector creates it. removeExistKarte sets it back
	 * to null. Duplicate keys are never added.
	 */
	private Vector<String> mapFlagsVector;
	
	/**
	 * Overlay IDs returned by getOverlayStatus, with indexes 0 to 5 mapped to rivers, cities,
	 * postcode regions, districts, federal roads and motorways.
	 */
	protected int ovlIDKreise = 0;
	protected int ovlIDPLZReg = 0;
	protected int ovlIDFluesse = 0;
	protected int ovlIDBStr = 0;
	protected int ovlIDStaedte = 0;
	protected int ovlIDBAB = 0;

	private boolean showStatus = true;
	
	private boolean isovlIDKreise = false;
	private boolean isovlIDPLZReg = false;
	private boolean isovlIDFluesse = true;
		
	private int width;
	private int height;
	/**
	 * Set only by checkSelModus, and true only when the current mode is 0 to 5 and the selection
	 * has records. Print-to-file, palette and the detail view require it.
	 */
	private boolean zielwahl_ok = false;
	
	/**
	 * Static copies of the texts in l_bar1 and l_bar2, taken when the map tab opens. showTablePane
	 * puts them back unless nothing is selected.
	 */
	private static String statusBarLabel1Content = "";
	private static String statusBarLabel2Content = "";

	
	public JPanel KKPanel = new JPanel();
	public JPanel PanelKarte = new JPanel();
	public JPanel PanelZielwahl = new JPanel();
	private PSJTextField txtSuchFeld;
	/**
	 * Collects key characters typed while PSEnvironment.ServerActive is true. While it is
	 * non-empty, resetSearchField keeps the text, and YoTableAuswahl and YoTableUnterAuswahl run
	 * the search again instead of loading the reply, then empty it.
	 */
	private String searchBuffer = "";
	/**
	 * Search text saved when the sub-table checkbox is ticked, put back into the field when the
	 * box is cleared, then emptied.
	 */
	private String searchHistory = "";
	private JLabel lblSuchFeld;
	private JPanel TB;

	public JPs98 AE;

	/** Drucken fenster */
	public DruckenForm DF;

	/** LoginForm fenster */
	public LoginForm loginform;

	/** EinzelnForm fenster */
	public EinzelnForm einzelnform;

	/** AlleForm fenster */
	public AlleForm alleform;

	/** AuftragsManager fenster */
	public frmAuftragsManager auftragsManager;

	/** DetailForm fenster */
	public DetailForm detailform;
	
	/** Palettenoptimierung fenster */
	public frmPalettenoptimierung frmPalette;

	/** DruckeninDatei fenster */
	public DruckeninDatei DiD;

	/** Nachrichtenform fenster */
	public frmMessage msgform;

	public MapLegend mapLegend;

	public MapOptionsPane mapOptions;
	
	/** Infofensterform fenster */
	public InfoFensterForm infofensterform;

	/**  frmRelease fenster */
	public frmRelease releaseform;

	/**  frmMergeJobs Fenster */
	public frmMergeJobs mergeJobs;

	/**  Export Fenster in der Auftragsansicht */
	public DlgExport exportDialog;

	private boolean flgModusRestored = false;

	/**
	 * The constructor checks this after creating cc and again after the update dialog closes, and
	 * returns early when it is set, leaving the window only partly built.
	 */
	public boolean flgExitUpdate = false;

	/**
	 * Listener with no methods. Adding any mouse listener to a visible glass pane makes the glass
	 * pane take the mouse events, so clicks no longer reach the components below while the wait
	 * cursor shows.
	 */
	private MouseAdapter inputBlocker = new MouseAdapter() {

	};

	private NumberFormat nf = NumberFormat.getInstance();
	
	/** Updatemanager */
	public frmUpdateManager updman;

	// Hauptmenu
	public JMenu jMenuDatei;
	public JMenuItem jMenuItemNeu;
	public JMenuItem jMenuItemNewTA;
	public JMenuItem jMenuItemLaden;
	public JMenuItem jMenuItemSpeichern;
	public JMenuItem jMenuItemSpeichernAls;
	public JMenuItem jMenuItemLoeschen;
	public JMenuItem jMenuItemFreigeben;
	public JMenuItem jMenuItemUnlockForeign;
	public JMenuItem jMenuItemJobMerge;
	public JMenuItem jMenuItemAutoSave;
	public JMenuItem jmenuItemWizard;
	public JMenuItem jmenuItemEAPWS;
	public JMenuItem jmenuItemTxtImport;
	public JMenuItem jmenuItemPSJobImport;
	public JMenuItem jMenuItemDrucken;
	public JMenuItem jMenuItemSetupPrinter;
	public JMenuItem jMenuItemDiD;
	public JMenuItem jMenuItemExport;
	public JMenuItem jMenuItemPalette;
	public JMenuItem jMenuItemZBN;
	public JMenuItem jMenuItemAbmelden;
	public JMenuItem jMenuItemCancel;
	public JMenuItem jMenuItemExit;

	// Bearbeiten MenueBlock
	public JMenu jMenuBearbeiten;
	/**
	 * Seven radio items in one ButtonGroup. Items 4 and 6 are in the group but not in the menu, so
	 * selecting item 6 (no mode) leaves every visible item unselected.
	 */
	public JRadioButtonMenuItem[] mnuModus = new JRadioButtonMenuItem[7];
	private JMenuItem jMenuItemKarteSelEinzel;
	private JMenuItem jMenuItemKarteSelKreis;
	private JMenuItem jMenuItemKarteSelPoly;
	private JMenuItem jMenuItemKarteSelLeitregion;
	private JMenuItem jMenuItemKarteSelDelete;
	private JMenuItem jMenuItemKarteUseSel;
	private JMenuItem jMenuItemUndo;

	// Ansicht-Menue
	private JMenu jMenuAnsicht;
	private JMenu jMenuAufloesung;
	private JMenuItem jMenuItemAufloesung1;
	private JMenuItem jMenuItemAufloesung2;
	private JMenuItem jMenuItemAufloesung3;
	private JMenuItem jMenuItemKarteZoomIn;
	private JMenuItem jMenuItemKarteZoomOut;
	private JMenuItem jMenuItemKartePan;
	private JMenuItem jMenuItemZoomSuche;
	private JMenuItem jMenuItemZoomSel;
	private JMenuItem jMenuItemInfofenster;
	private JMenuItem jMenuItemNavigation;
	private JMenuItem jMenuItemLegende;
	private JMenuItem jMenuItemZielwahl;
	private JMenuItem jMenuItemKarte;

	// Auftrag-Menue
	public JMenu jMenuAuftrag;
	public JMenuItem jMenuItemKKAuftrag;
	public JMenuItem jMenuItemKKFormulare;
	public JMenuItem jMenuItemKKAnnahme;
	public JMenuItem jMenuItemKKAM;
	public JMenuItem jMenuItemKKInformation;
	public JMenuItem jMenuItemDetailuebersicht;

	// Hilfe-Menue
	private JMenu jMenuHilfe;
	private JMenuItem jMenuItemOnlineHilfe;
	private JMenuItem jMenuItemPsDetail;
	private JMenuItem jMenuItemHotline;
	private JMenuItem jMenuItemProgramminfo;
	private JMenu jMenuInternet;
	private JMenuItem jMenuInetForum;
	private JMenuItem jMenuInetFAQ;
	private JMenuItem jMenuInetPS;
	private JMenuItem jMenuInetUpdates;
	private JMenuItem jMenuInfoForm;
	private JMenuItem jMenuItemAbout;

	// Online-Menue
	public JMenu jMenuOnline;
	public JMenuItem jMenuItemMessage;
	public JMenuItem jMenuItemShareJob;
	public JMenuItem jMenuItemCancelregister;
	public JMenuItem jMenuItemNoMail;

	private JMenuItem menuItemSettings;

	// /////////////////////////////////////////////////
	// Datenfelder fuer Logo Animation
	// /////////////////////////////////////////////////

	private static JLabel[] aniLabel = new JLabel[22];
	/**
	 * The 22 logo frames loaded in the static block. aniLabel holds one label per frame, and
	 * anime() moves through them using picIndex.
	 */
	private static PSImageIcon[] ani = new PSImageIcon[22];

	private static JLayeredPane anilayeredPane;
	/**
	 * Index of the next frame for anime(). It wraps to 0 after the last of the 22 frames and is
	 * readable through getPicIndex.
	 */
	private static int picIndex = 0;

	/**
	 * URL-Array fuer die Menuepunkte des Menues "Internet", kann ueber
	 * PSOURL.properties ueberschrieben werden
	 */
	private static String[] dpagURLs = { "https://www.deutschepost.de/dpag/"
			+ "multiapps?lang=de_DE&xmlFile=link1016058_1014453&PIF.APP_FORM="
			+ "RubrikUebersicht&PA.CONTEXT=dmforum&PIF.NEXT_ACTIVITY="
			+ "ThemenEinesForums&PIF.LAST_ACTIVITY=Startseite"
			+ "&APP.forumID=132&APP.page=1&skin=hi&check=yes",

			"https://www.deutschepost.de/dpag?tab=1&skin=hi&"
					+ "check=yes&lang=de_DE&xmlFile=link1016058_37734",
			"https://www.deutschepost.de/dpag"
					+ "?xmlFile=link1016058_5030",
			"https://www.deutschepost.de/dpag?tab=1&skin=hi"
					+ "&check=yes&lang=de_DE&xmlFile=link1016058_37727"
	};

	/**
	 * Document filter for the search field on the table tab. It allows letters including umlauts
	 * and ß, digits and space. showKartePane puts in a wider filter for the map tab, and
	 * showTablePane puts this one back.
	 */
	JTextFieldFilter alphaNumeric;
	Document Numeric;
	/**
	 * The last mode-4 query string sent with code 11. YoSetMitbenutzer sends it again unchanged.
	 */
	private String TabBFAHSel;
	private JLabel Hinweis;
	
	private static ActionListener SelEinzel;
	private static ActionListener SelKreis;
	private static ActionListener SelPolygon;
	private static ActionListener SelLeitregion;
	private JPanel mapSidePanel;
	private JButton btnShowLegende;
	/**
	 * 10 ms timer whose only action is to stop itself. The tab listener starts it when the map tab
	 * opens with an empty selection.
	 */
	private static Timer changeTimer;
	/**
	 * Drives the resume of copySelection. It fires every second until a later pass gets past the
	 * row that holds "c/f".
	 */
	private static Timer copyTimer;
	/**
	 * Built on the first copySelection pass and reused by the timer passes. It is nulled only when
	 * the copy finishes.
	 */
	private static VolumeProgressDialog copyProgress;
	/**
	 * AE.postwurfan value saved when switching to mode 4, which forces that setting to 2. It is
	 * restored on leaving mode 4 and after the next list reply.
	 */
	private int oldModus = 0;
	private boolean zbPointsLoaded = false;
	private JProgressBar zbProgress;
	/**
	 * Set by loadKarte, setModus, NewAction and YoAuftragLoaded. setMapSelection zooms to the
	 * selection while it is true and keeps it true only when the reply held no tokens.
	 */
	private boolean mapLoadedForFirstTime;
	/**
	 * Tab-change animation. Its stateChanged forwards to the animation only once wmp exists, and
	 * setMapSelection checks isAnimating before zooming in mode 4.
	 */
	private TabbedAnimatingChangeListener tacl;
	private TBJButton cmdPrevView;
	private TBJButton cmdNextView;
	private boolean zoomedBySlider = false;
	private JMenu btnSubMenu1;
	private JMenu btnSubMenu2;
	private JMenu btnSubMenu3;
	private JMenuBar menubar;
	public PSImportWizard psIW;
	private ActionListener popupListenerSelPoly;
	private ActionListener popupListenerSelCircle;
	private JPopupMenu ortePopup;
	/**
	 * Set when the user picks a town from the suggestion popup. The next
	 * viewStdKarteForSearchField skips sending code 366 once and clears it.
	 */
	private boolean popupSearch = false;
	private JMenuItem jMenuAMPortal;
	/**
	 * Stays null until loadKarte creates it. Most map actions call it directly, so they assume the
	 * map tab has been opened once.
	 */
	private WebMapPanel wmp;
	/**
	 * Set when the wizard was requested while map changes were pending. YoChangeSelection opens
	 * the wizard once the progress dialog reaches its maximum.
	 */
	private boolean showWizardAfter = false;
	

	static {
		// Heavyweight-Popups, damit sie nicht von anderen Fensterteilen verdeckt werden
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);

		// Sprache holen und Dialogtexte setzen
		localProperty = ResourceBundle.getBundle("properties.PSO", PSEnvironment.getEnvironmentLanguage());

		// Bilder fuer die Logo-Animation
		ani[0] = new lannevex.base.PSImageIcon("images/logo1.gif");
		ani[1] = new lannevex.base.PSImageIcon("images/logo2.gif");
		ani[2] = new lannevex.base.PSImageIcon("images/logo3.gif");
		ani[3] = new lannevex.base.PSImageIcon("images/logo4.gif");
		ani[4] = new lannevex.base.PSImageIcon("images/logo5.gif");
		ani[5] = new lannevex.base.PSImageIcon("images/logo6.gif");
		ani[6] = new lannevex.base.PSImageIcon("images/logo7.gif");
		ani[7] = new lannevex.base.PSImageIcon("images/logo8.gif");
		ani[8] = new lannevex.base.PSImageIcon("images/logo9.gif");
		ani[9] = new lannevex.base.PSImageIcon("images/logo10.gif");
		ani[10] = new lannevex.base.PSImageIcon("images/logo11.gif");
		ani[11] = new lannevex.base.PSImageIcon("images/logo12.gif");
		ani[12] = new lannevex.base.PSImageIcon("images/logo13.gif");
		ani[13] = new lannevex.base.PSImageIcon("images/logo14.gif");
		ani[14] = new lannevex.base.PSImageIcon("images/logo15.gif");
		ani[15] = new lannevex.base.PSImageIcon("images/logo16.gif");
		ani[16] = new lannevex.base.PSImageIcon("images/logo17.gif");
		ani[17] = new lannevex.base.PSImageIcon("images/logo18.gif");
		ani[18] = new lannevex.base.PSImageIcon("images/logo19.gif");
		ani[19] = new lannevex.base.PSImageIcon("images/logo20.gif");
		ani[20] = new lannevex.base.PSImageIcon("images/logo21.gif");
		ani[21] = new lannevex.base.PSImageIcon("images/logo22.gif");

		// Fehlt die Datei oder ein Eintrag, bleiben die Standard-URLs erhalten
		try {
			// Keys "1" to "4" of this file replace dpagURLs[0] to dpagURLs[3] (key i+1 maps to
			// index i). A file holding only key "2" therefore changes just dpagURLs[1].
			String fileName = PSEnvironment.getPSStdPath()
					+ PSEnvironment.FILE_SEPARATOR + "PSOURL.properties";

			File f = new File(fileName);

			FileInputStream fis = new FileInputStream(f);

			Properties prpURL = new Properties();
			prpURL.load(fis);

			for (int i = 0; i < dpagURLs.length; i++) {
				// Keys are built as strings from the index plus one, so the properties file must
				// use plain decimal keys without padding.
				Object url = prpURL.get((i + 1) + "");
				if (url != null) {
					dpagURLs[i] = url.toString();
				}
			}

			fis.close();

		} catch (IOException e) {
		}

	}


    /**
     * Builds the whole frame in a fixed order. It fills in missing client properties and upgrades
     * stored ones, creates the update manager and cc, and may stop early on an update request. It
     * then starts the keep-alive timer, shows a loader window stepped from 15 to 100, creates AE,
     * wires every action listener and renderer, and builds menus, toolbar, tabs and status bar. It
     * ends by opening the login form.
     */
    public PSO(String title)
    {
        super(title);

        PSEnvironment.setDebugMode();
        PSEnvironment.setProgressbarMode();

        // Defaults setzen, falls die Properties noch fehlen
        if (PSEnvironment.getPSClientProperty("PS.Server.Patched") == null)
        {
            // PS.Server.Patched doubles as a migration level. A fresh install gets "1" here, so
            // both upgrade blocks below run in this same constructor call.
            PSEnvironment.setPSClientProperty("PS.Server.Port", "7001");
            PSEnvironment.setPSClientProperty("PS.Server.Patched", "1");
        }

        if (PSEnvironment.getPSClientProperty("PS.UpdateServer.Patched") == null)
        {
            PSEnvironment.setPSClientProperty("PS.UpdateServer.URL", "203.0.113.10");
            PSEnvironment.setPSClientProperty("PS.UpdateServer.Directory", "updates");
            PSEnvironment.setPSClientProperty("PS.UpdateServer.Port", "7001");
            PSEnvironment.setPSClientProperty("PS.UpdateServer.Patched", "1");
        }

        if (PSEnvironment.getPSClientProperty("PS.UseProxy") == null)
        {
            PSEnvironment.setPSClientProperty("PS.UseProxy", "0");
        }

        if (PSEnvironment.getPSClientProperty("PS.Server.Servlet") == null)
        {
            PSEnvironment.setPSClientProperty("PS.Server.Servlet", "PsoConnection");
        }

        if (PSEnvironment.getPSClientProperty("PS.Server.WorkerServlet") == null)
        {
            PSEnvironment.setPSClientProperty("PS.Server.WorkerServlet", "PsoGenericWorker");
        }

        if (PSEnvironment.getPSClientProperty("PS.SSL") == null)
        {
            PSEnvironment.setPSClientProperty("PS.SSL", "0");
        }

        if (PSEnvironment.getPSClientProperty("PS.PrintAZ_VH") == null)
        {
            PSEnvironment.setPSClientProperty("PS.PrintAZ_VH", "1");
        }

        // Farben patchen oder default setzen,
        // wenn sie nicht vorhanden sind...
        if (PSEnvironment.getIntValue(PSEnvironment.getPSClientProperty("PS.Server.Patched")) <= 1)
        {
            // alte Eintraege auf neuen Server anpassen
            PSEnvironment.checkServerEntries();

            // Selected-area colors per slot 0 to 5 as "r,g,b" strings. They are written whenever
            // the stored level is at most 1, replacing any earlier values.
            PSEnvironment.setPSClientProperty("PS.MapColor.Slot0.Selected", "255,165,72");
            PSEnvironment.setPSClientProperty("PS.MapColor.Slot1.Selected", "231,203,131");
            PSEnvironment.setPSClientProperty("PS.MapColor.Slot2.Selected", "226,207,119");
            PSEnvironment.setPSClientProperty("PS.MapColor.Slot3.Selected", "255,165,72");
            PSEnvironment.setPSClientProperty("PS.MapColor.Slot4.Selected", "255,132,74");
            PSEnvironment.setPSClientProperty("PS.MapColor.Slot5.Selected", "255,29,22");

            // Colors for areas that are not selected, from white in slot 0 to dark green in slot
            // 5, written in the same upgrade step.
            PSEnvironment.setPSClientProperty("PS.MapColor.Slot0.NotSelected", "255,255,255");
            PSEnvironment.setPSClientProperty("PS.MapColor.Slot1.NotSelected", "193,255,193");
            PSEnvironment.setPSClientProperty("PS.MapColor.Slot2.NotSelected", "128,255,128");
            PSEnvironment.setPSClientProperty("PS.MapColor.Slot3.NotSelected", "0,224,0");
            PSEnvironment.setPSClientProperty("PS.MapColor.Slot4.NotSelected", "0,127,0");
            PSEnvironment.setPSClientProperty("PS.MapColor.Slot5.NotSelected", "0,63,0");

            PSEnvironment.setPSClientProperty("PS.Server.Patched", "2");
            PSEnvironment.setPSClientProperty("PS.UpdateServer.Patched", "2");
        }
        // Second upgrade step. Worked through for a fresh install: level 1 runs the block above
        // and stores 2, and this test then sees 2 and stores 3. A stored 3 skips both blocks.
        if (PSEnvironment.getIntValue(PSEnvironment.getPSClientProperty("PS.Server.Patched")) <= 2)
        {
            // alte Eintraege auf neuen Server anpassen
            PSEnvironment.checkServerEntriesEinbeck();

            PSEnvironment.setPSClientProperty("PS.Server.Patched", "3");
            PSEnvironment.setPSClientProperty("PS.UpdateServer.Patched", "3");
        }

        // Icon laden
        Image img = Toolkit.getDefaultToolkit().getImage(PSEnvironment.getPSStdPath() + "images/germany2.gif");

        setIconImage(img);

        // Closing through the title bar is routed to the windowClosing listener, which calls the
        // overridden dispose(). That asks before exit and only sends code 999, so the window is
        // really torn down in disposeValidated.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        mainpanel = this;

        // Stored in PSEnvironment as well, because the dialogs and Feedback calls here pass
        // PSEnvironment.mainframe as their owner.
        PSEnvironment.mainframe = this;

        setMinimumSize(new Dimension(APP_WIDTH_MIN, APP_HEIGHT_MIN));

        // On macOS an intro window is shown while the update manager and cc are set up. It is
        // disposed after the autosave settings load.
        if (PSEnvironment.isMacOSPlatform())
        {
            PSO.intro = new frmIntro(this);
            intro.showIntro();
        }

        empty_box = new PSImageIcon("images/box.gif");
        checked_box = new PSImageIcon("images/box_check.gif");

        // Component, focus and mouse events are enabled for the frame itself, in addition to the
        // listeners added below.
        enableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
        logoAnimation = new LogoAnimation();

        updman = new frmUpdateManager(this);

        // cc is created from the PS.Server.IP, port and servlet properties. The defaults filled in
        // above make the port and servlet names non-null on first start.
        cc = new ServerConnection(PSEnvironment.getPSClientProperty("PS.Server.IP"), PSEnvironment.getPSClientProperty("PS.Server.Port"), PSEnvironment.getPSClientProperty("PS.Server.Servlet"), this);

        // Returns before any UI is built, so the frame stays without menus or tables.
        if (this.flgExitUpdate)
        {
            return; // Exit, wenn updman das Programm stoppen möchte.
        }

        // Autosave settings load before the update dialog opens, so an autosave timer may already
        // be running while it shows.
        PSOProgramOptions.loadAutosaveSettings(this);
        frmAutoSave.loadSettings(this);

        if (PSEnvironment.isMacOSPlatform())
        {
            intro.dispose();
        }

        // Both references are dropped after this call. Later, the info menu item creates a fresh
        // frmUpdateManager when needed.
        updman.setVisible(true);
        intro = null;
        updman = null;

        if (this.flgExitUpdate)
        {
            return; // Exit, wenn updman das Programm stoppen möchte.
        }

        int timer = 0;

        // Intervall in Minuten, hoechstens 30
        try
        {
            // PS.Timer holds minutes. For example "5" gives 300,000 ms, "45" is capped to
            // 1,800,000 ms, and "0" or a value that does not parse leaves timer at 0, so no
            // ConnTimer is created.
            timer = PSEnvironment.getIntValue(PSEnvironment.getPSClientProperty("PS.Timer"));
            if (timer > 30)
            {
                timer = 1000 * 60 * 30;
            }
            else
            {
                timer = timer * 1000 * 60;
            }
        }
        catch (NumberFormatException fex)
        {
            timer = 0;

        }

        if (timer != 0)
        {
            // Repeating Swing timer. It sends code 997 on each tick, but only while
            // PSEnvironment.ServerActive is false.
            ConnTimer = new Timer(timer, new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (!PSEnvironment.ServerActive)
                    {
                        cc.SendMessage(997, " ");
                    }
                }
            });

            ConnTimer.start();
        }

        // Small centered window whose progress bar is stepped at fixed points of the constructor.
        // It is disposed just before the login form appears.
        Loader ShowProgress = new Loader();
        ShowProgress.setVisible(true);
        ShowProgress.setProgressValue(15);

        // AE must exist before the menus and toolbar are built, because jMenuItemKKAM and
        // tbJButtonKKAM take their enabled state from AE.isUseAM().
        AE = new JPs98(this, mainpanel);

        ShowProgress.setProgressValue(20);

        // Calls this frame's overridden dispose(), so menu exit and toolbar exit ask the same
        // questions as the window close box.
        ActionListener ExitAction = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        };

        new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cc.SendMessage(998, " ");
            }
        };
        // Opens the job manager in delete mode. A new frmAuftragsManager is built on each call by
        // showAuftragsManager.
        ActionListener DeleteAction = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showAuftragsManager(frmAuftragsManager.AM_DELETE);
            }
        };
        ActionListener SaveAsAction = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                PSO.this.showAuftragsManager(frmAuftragsManager.AM_SAVEAS);
            }
        };
        ActionListener SaveAction = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                saveAuftrag();
            }
        };
        // Asks question 3 only when the job has unsaved changes. Only NO cancels, so YES or
        // closing the dialog continues to the load dialog.
        ActionListener LoadAction = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {

                if (!AuftragSaved)
                {
                    int fb = Feedback.showQuestion(PSEnvironment.mainframe, 3);

                    if (fb == JOptionPane.NO_OPTION)
                    {
                        return;
                    }
                }

                PSO.this.showAuftragsManager(frmAuftragsManager.AM_LOAD);
            }
        };
        ActionListener NewAction = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {

                if (!AuftragSaved)
                {
                    int fb = Feedback.showQuestion(PSEnvironment.mainframe, 3);

                    if (fb == JOptionPane.NO_OPTION)
                    {
                        return;
                    }
                }

                // The wizard offer shows unless PS.NoWizardAd is "1". Ticking the checkbox stores
                // "1" whatever the answer, so the offer never returns.
                if (PSEnvironment.getPSClientProperty("PS.NoWizardAd", "0").equals("0"))
                {
                    String msg = localProperty.getString("WizardAdQuestion");

                    JCheckBox chkNoWizardAd = new JCheckBox(PSO.localProperty.getString("WizardAdCheck"));

                    Object[] params =
                    {
                        msg, chkNoWizardAd
                    };

                    int result = JOptionPane.showConfirmDialog(PSO.mainpanel, params, PSO.localProperty.getString("WizardAdTitle"), JOptionPane.YES_NO_OPTION);

                    if (chkNoWizardAd.isSelected())
                    {
                        PSEnvironment.setPSClientProperty("PS.NoWizardAd", "1");

                    }

                    // OK_OPTION and YES_OPTION share the value 0 in JOptionPane, so a Yes answer
                    // starts a new job and opens the wizard. The return then skips the map reset
                    // below.
                    if (result == JOptionPane.OK_OPTION)
                    {
                        newJob();
                        showPSOWizard();

                        return;
                    }
                }

                // Plain new job. When a map exists it is reset and the next selection reply zooms
                // to the data again.
                newJob();
                if (wmp != null)
                {
                    mapLoadedForFirstTime = true;
                    wmp.reset();
                }
            } // end actionPerformed
        }; //end NewAction

        // Starts a new part order. It moves to tab 0, shows a one-time info unless PS.NoTAInfo is
        // "1", and saves the current job by name (code 63) or through the save dialog. It then
        // sends codes 362 and 212, marks the job unsaved and rebuilds the part-order button.
        ActionListener newTAAction = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (workTabs.getSelectedIndex() != 0)
                {
                    workTabs.setSelectedIndex(0);
                }

                if (PSEnvironment.getPSClientProperty("PS.NoTAInfo", "0").equals("0"))
                {
                    String msg = localProperty.getString("TAInfo");

                    JCheckBox chkNoWizardAd = new JCheckBox(PSO.localProperty.getString("WizardAdCheck"));

                    Object[] params =
                    {
                        msg, chkNoWizardAd
                    };

                    JOptionPane.showMessageDialog(PSO.mainpanel, params, PSO.localProperty.getString("msgFreigabeTitle"), JOptionPane.INFORMATION_MESSAGE);

                    if (chkNoWizardAd.isSelected())
                    {
                        PSEnvironment.setPSClientProperty("PS.NoTAInfo", "1");

                    }
                }

                // Saving uses the stored name when the job was saved before. Otherwise the manager
                // dialog asks for one.
                if (!AuftragSaved)
                {

                    if (!saveforfirsttime)
                    {
                        cc.SendMessage(63, actuell_filename); // nur speichern
                    }
                    else
                    {
                        showAuftragsManager(frmAuftragsManager.AM_SAVE);
                    }
                }

                cc.SendMessage(362, "");
                cc.SendMessage(212, "");

                AuftragSaved = false;

                updateTAButton();
            }
        };
        // Each of the five order actions selects a fixed card in AE (0 to 4) and then shows AE.
        // The information action first settles pending map changes.
        ActionListener ShowKKAuftrag = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                AE.setOrderCardSelected(0);
                AE.setVisible(true);
            }
        };
        ActionListener ShowKKFormulare = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                AE.setOrderCardSelected(1);
                AE.setVisible(true);
            }
        };
        ActionListener ShowKKAnnahme = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                AE.setOrderCardSelected(2);
                AE.setVisible(true);
            }
        };
        ActionListener ShowKKAM = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                AE.setOrderCardSelected(3);
                AE.setVisible(true);
            }
        };
        ActionListener ShowKKInformation = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                allowSwitchToZielwahl();

                AE.setOrderCardSelected(4);
                AE.setVisible(true);
            }
        };

        // Print action. It settles pending map changes, sends code 215 unless
        // PSAuftrag.isAufzahlungAktiv(), and calls cc.getOrderInfo. More than 20 palettes without
        // pickup shows message 72 as a warning only, and the print dialog still opens.
        ActionListener DruckenAction = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                int maxPalette = 20;

                if (karteSelectionChanged)
                {
                    allowSwitchToZielwahl();
                }

                if (!PSAuftrag.isAufzahlungAktiv())
                {
                    cc.SendMessage(215, " ");
                }

                cc.getOrderInfo();

                if (PSAuftrag.getPaletteCnt() > 20 && !PSAuftrag.isAbholungSelected())
                {
                    Feedback.showMessage(PSEnvironment.mainframe, 72);

                }

                // DF is rebuilt on every print and disposed after setVisible returns.
                // setWaitCursorVisible still reaches it through the field.
                DF = new DruckenForm(mainpanel, PSEnvironment.mainframe);
                DF.setVisible(true);
                DF.dispose();
            }
        };
        // Palette optimisation requires zielwahl_ok and AE.auftrag_ok, formulare_ok and
        // annahme_ok. Otherwise message 15 shows.
        ActionListener PaletteAction = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (zielwahl_ok && AE.auftrag_ok && AE.formulare_ok && AE.annahme_ok)
                {
                    // The weight limit applies only above 250. Mode 3 is never blocked. Modes 0 to
                    // 2 are blocked unless PSAuftrag.isZspPackaging(), and modes 4 and 5 are
                    // always blocked: for example weight 300 in mode 4 shows message 49 and stops.
                    if (AE.getGewicht() > 250 && Modus != 3 && (Modus >= 3 || !PSAuftrag.isZspPackaging()))
                    {
                        Feedback.showMessage(PSO.mainpanel, 49);
                        return;
                    }

                    allowSwitchToZielwahl();

                    cc.getOrderInfo();

                    frmPalette = new frmPalettenoptimierung(mainpanel, PSEnvironment.mainframe);

                    frmPalette.setVisible(true);
                    frmPalette = null;
                }
                else
                {
                    Feedback.showMessage(PSEnvironment.mainframe, 15);
                }
            }
        };
        // Same four flags as the palette action, but the error message is 6. DiD is kept in its
        // field so disposeValidated can close it.
        ActionListener DruckInDateiAction = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (zielwahl_ok && AE.auftrag_ok && AE.formulare_ok && AE.annahme_ok)
                {
                    DiD = new DruckeninDatei(mainpanel, PSEnvironment.mainframe);

                    DiD.setVisible(true);
                }
                else
                {
                    Feedback.showMessage(PSEnvironment.mainframe, 6);
                }
            }
        };
        // Toggles the info window. When opening on the table tab, it asks for the row selected in
        // the table named by act_table. getSelectedRow()+1 gives 0 when nothing is selected, and
        // InitInfofenster then clears the window.
        ActionListener InfofensterAction = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (!Info_On)
                {
                    Info_On = true;

                    infofensterform = new InfoFensterForm(mainpanel, PSEnvironment.mainframe);

                    setInfofensterEnabled(true);

                    // On the map tab the window is filled by the map's info mode instead of a
                    // table row.
                    if (workTabs.getSelectedIndex() != 1)
                    {
                        switch (act_table)
                        {
                            // Orte
                            case 0 ->
                                {
                                    InitInfofenster(table_orte.getSelectedRow() + 1);
                                }
                            // Ortsteile
                            case 1 ->
                                {
                                    InitInfofenster(table_ortsteile.getSelectedRow() + 1);
                                }
                            // Selection
                            case 2 ->
                                {
                                    InitInfofenster(table_selection.getSelectedRow() + 1);
                                }
                            default ->
                                {
                                }
                        }
                    }
                    else
                    {
                        wmp.enableInfoMode(true);
                    }

                    // The tables switch to single selection while the info window is open, so only
                    // one row's details apply at a time.
                    setZielwahlSelectionMode(false);
                }
                else
                {

                    // Closing turns off the map's info mode when a map exists, disposes the window
                    // and clears Info_On.
                    if (wmp != null)
                    {
                        wmp.enableInfoMode(false);
                    }

                    infofensterform.dispose();

                    Info_On = false;
                }
            }
        };
        // Opens the dialog from ZbnDataHandler.getInstance(true). Its menu item and toolbar button
        // are enabled only in mode 5.
        ActionListener FilialSelektionAction = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ZbnDataHandler zbnHandler = ZbnDataHandler.getInstance(true);
                zbnHandler.showZbnDialog();
            }
        };
        new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                wmp.setMapMode(1);
                PSEnvironment.aktiveKarte = 11;
                cc.SendMessage(80, Integer.toString(PSEnvironment.aktiveKarte));
            }
        };
        // The mode radio items carry their index as action command, and switchModus receives it as
        // an int.
        ActionListener ModusAction = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                switchModus(PSEnvironment.getIntValue(e.getActionCommand()));
            }
        }; // end ModusAction
        // Karte Selektion
        SelEinzel = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                resetcmdsKarte(1);

                if (!cmdSelOnce.isSelected() && (!AKManager.createOwnAK || AKManager.actClass > 0))
                {
                    cmdSelOnce.setSelected(true);
                    cmdSelLeitregion.setSelected(false);

                    if (Modus == 5)
                    {
                        isZbPointsLoaded();
                    }
                }
                else
                {
                    cmdSelOnce.setSelected(false);

                    if (Modus == 5)
                    {
                        isZbPointsLoaded();
                    }
                }

                refreshKarteStatusBar();
            }
        };
        // Clears the polygon and region toggles, resets the status text and puts the map into
        // circle selection in "select" mode.
        SelKreis = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                resetcmdsKarte(2);
                refreshKarteStatusBar();
                wmp.enableCircleSelection("select");
            }
        };
        SelPolygon = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                resetcmdsKarte(3);
                refreshKarteStatusBar();
                wmp.enablePolygonSelection("select");
            }
        };
        // Ignored while AKManager.createOwnAK is set. Otherwise it flips cmdSelLeitregion and
        // passes the new state to wmp.setLrSelectionMode.
        SelLeitregion = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (!AKManager.createOwnAK)
                {
                    resetcmdsKarte(4);

                    // A click on the unselected button selects it only when createOwnAK is off or
                    // AKManager.actClass is above 0. Every other click clears it.
                    if (!cmdSelLeitregion.isSelected() && (!AKManager.createOwnAK || AKManager.actClass > 0))
                    {
                        cmdSelLeitregion.setSelected(true);
                    }
                    else
                    {
                        cmdSelLeitregion.setSelected(false);
                    }

                    wmp.setLrSelectionMode(cmdSelLeitregion.isSelected());
                    refreshKarteStatusBar();
                }
            }
        };

        // Zellen-Renderer, die bei mehreren Teilauftraegen die bereits gewaehlten Zeilen rot zeigen
        if (PSEnvironment.getPSClientProperty("PS.LookAndFeel").equals("0"))
        {
            // Renderers that paint text red for rows already used in another part order. They act
            // only when PS.VisualizeTASelection is "1" and the job has more than one part order,
            // and otherwise keep the default look.
            sdcrCenter = new SubstanceDefaultTableCellRenderer()
            {
                private static final long serialVersionUID = 3256728368346050866L;

                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
                {
                    Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                    if (PSEnvironment.getPSClientProperty("PS.VisualizeTASelection", "0").equals("1"))
                    {
                        if (PSAuftrag.getNumTAs() > 1 && table.equals(table_orte))
                        {
                            // On table_orte the marking column is 6 in mode 0 and 5 in every other
                            // mode.
                            int actCol = Modus == 0 ? 6 : 5;

                            if (Modus == 5)
                            {
                                int selZB = PSEnvironment.getIntValue(TAuswahl.getValueAt(row, actCol).toString());
                                int totalZB = PSEnvironment.getIntValue(TAuswahl.getValueAt(row, actCol + 1).toString());

                                // In mode 5 the column holds selected and total counts. Values "3"
                                // and "3" paint red, while "2" and "3", or "0" and "0", do not.
                                if (selZB == totalZB && selZB > 0)
                                {
                                    this.setForeground(Color.red);
                                }

                            }
                            else
                            {
                                // Other modes paint red when the column is non-empty and not the
                                // placeholder "c/f".
                                if (TAuswahl.getValueAt(row, actCol).toString().length() > 0 && !TAuswahl.getValueAt(row, actCol).toString().equals("c/f"))
                                {
                                    this.setForeground(Color.red);
                                }
                            }
                        }

                        else if (PSAuftrag.getNumTAs() > 1 && table.equals(table_ortsteile))
                        {
                            // On table_ortsteile the marking column is 5 in mode 5 and 6
                            // otherwise, the reverse of the rule for table_orte.
                            int actCol = Modus == 5 ? 5 : 6;

                            if (TUnterauswahl.getValueAt(row, actCol).toString().length() > 0 && !TUnterauswahl.getValueAt(row, actCol).toString().equals("c/f"))
                            {
                                this.setForeground(Color.red);
                            }
                        }

                    }

                    return c;
                }
            };
            sdcrCenter.setHorizontalAlignment(JLabel.CENTER);

            // Same marking rules as sdcrCenter, with right-aligned text for count columns.
            sdcrRight = new SubstanceDefaultTableCellRenderer()
            {
                private static final long serialVersionUID = 3690198758772455472L;

                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
                {
                    Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                    if (PSEnvironment.getPSClientProperty("PS.VisualizeTASelection", "0").equals("1"))
                    {
                        if (PSAuftrag.getNumTAs() > 1 && table.equals(table_orte))
                        {
                            int actCol = Modus == 0 ? 6 : 5;

                            if (Modus == 5)
                            {
                                int selZB = PSEnvironment.getIntValue(TAuswahl.getValueAt(row, actCol).toString());
                                int totalZB = PSEnvironment.getIntValue(TAuswahl.getValueAt(row, actCol + 1).toString());

                                if (selZB == totalZB && selZB > 0)
                                {
                                    this.setForeground(Color.red);
                                }

                            }
                            else
                            {
                                if (TAuswahl.getValueAt(row, actCol).toString().length() > 0 && !TAuswahl.getValueAt(row, actCol).toString().equals("c/f"))
                                {
                                    this.setForeground(Color.red);
                                }
                            }
                        }

                        else if (PSAuftrag.getNumTAs() > 1 && table.equals(table_ortsteile))
                        {
                            int actCol = Modus == 5 ? 5 : 6;

                            if (TUnterauswahl.getValueAt(row, actCol).toString().length() > 0 && !TUnterauswahl.getValueAt(row, actCol).toString().equals("c/f"))
                            {
                                this.setForeground(Color.red);
                            }
                        }

                    }

                    return c;
                }
            };

            sdcrRight.setHorizontalAlignment(JLabel.RIGHT);

            // Same marking rules again, left-aligned, for name columns.
            sdcrLeft = new SubstanceDefaultTableCellRenderer()
            {
                private static final long serialVersionUID = 3690198758772455472L;

                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
                {
                    Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                    if (PSEnvironment.getPSClientProperty("PS.VisualizeTASelection", "0").equals("1"))
                    {
                        if (PSAuftrag.getNumTAs() > 1 && table.equals(table_orte))
                        {
                            int actCol = Modus == 0 ? 6 : 5;

                            if (Modus == 5)
                            {
                                int selZB = PSEnvironment.getIntValue(TAuswahl.getValueAt(row, actCol).toString());
                                int totalZB = PSEnvironment.getIntValue(TAuswahl.getValueAt(row, actCol + 1).toString());

                                if (selZB == totalZB && selZB > 0)
                                {
                                    this.setForeground(Color.red);
                                }

                            }
                            else
                            {
                                if (TAuswahl.getValueAt(row, actCol).toString().length() > 0 && !TAuswahl.getValueAt(row, actCol).toString().equals("c/f"))
                                {
                                    this.setForeground(Color.red);
                                }
                            }
                        }

                        else if (PSAuftrag.getNumTAs() > 1 && table.equals(table_ortsteile))
                        {
                            int actCol = Modus == 5 ? 5 : 6;

                            if (TUnterauswahl.getValueAt(row, actCol).toString().length() > 0 && !TUnterauswahl.getValueAt(row, actCol).toString().equals("c/f"))
                            {
                                this.setForeground(Color.red);
                            }
                        }

                    }

                    return c;
                }
            };

            sdcrLeft.setHorizontalAlignment(JLabel.LEFT);
        }

        // The plain renderers set a white background and fixed alignment. setModus and
        // InitTableOrtsteile assign them per column.
        cell_center = new DefaultTableCellRenderer();
        cell_center.setHorizontalAlignment(JLabel.CENTER);
        cell_center.setBackground(Color.WHITE);

        cell_left = new DefaultTableCellRenderer();
        cell_left.setHorizontalAlignment(JLabel.LEFT);
        cell_left.setBackground(Color.WHITE);

        cell_right = new DefaultTableCellRenderer();
        cell_right.setHorizontalAlignment(JLabel.RIGHT);
        cell_right.setBackground(Color.WHITE);

        cell_header = new DefaultTableCellRenderer();
        cell_header.setHorizontalAlignment(JLabel.LEFT);

        // Header rows of table_selection (first two cells empty) use cell_header and so appear in
        // this dark green.
        Color headercolor = new Color(0, 127, 0);
        cell_header.setForeground(headercolor);

        /* ************************************************************** */
        /* MenuBar erstellen                                              */
        /* ************************************************************** */
        menubar = new JMenuBar();
        // Menu Datei

        jMenuDatei = new JMenu(localProperty.getString("menu_1_string01"));

        jMenuItemNeu = jMenuDatei.add(localProperty.getString("menu_1_string02"));
        jMenuItemNeu.setIcon(new PSImageIcon("images/neu_small.gif"));
        jMenuItemNeu.addActionListener(NewAction);

        jMenuItemNewTA = jMenuDatei.add(localProperty.getString("menu_1_string02a"));
        jMenuItemNewTA.setIcon(new PSImageIcon("images/neu_small.gif"));
        // Stays disabled until updateTAButton finds selection rows and no master job.
        jMenuItemNewTA.setEnabled(false);
        jMenuItemNewTA.addActionListener(newTAAction);

        ShowProgress.setProgressValue(25);

        jMenuItemLaden = jMenuDatei.add(localProperty.getString("menu_1_string03"));
        jMenuItemLaden.setIcon(new PSImageIcon("images/laden_small.gif"));
        jMenuItemLaden.addActionListener(LoadAction);

        jMenuItemSpeichern = jMenuDatei.add(localProperty.getString("menu_1_string04"));
        jMenuItemSpeichern.setIcon(new PSImageIcon("images/speichern_small.gif"));
        jMenuItemSpeichern.addActionListener(SaveAction);

        jMenuItemSpeichernAls = jMenuDatei.add(localProperty.getString("menu_1_string05"));
        jMenuItemSpeichernAls.setIcon(new PSImageIcon("images/speichern_unter_small.gif"));
        jMenuItemSpeichernAls.addActionListener(SaveAsAction);

        jMenuItemLoeschen = jMenuDatei.add(localProperty.getString("menu_1_string06"));
        jMenuItemLoeschen.setIcon(new PSImageIcon("images/auftrag_loeschen_small.gif"));
        jMenuItemLoeschen.addActionListener(DeleteAction);

        // Release action. An unsaved or never-saved job must be saved first after a confirm. If
        // the save dialog closes without a save, the action ends. A password dialog follows, and
        // on OK the entered text goes out with code 346.
        jMenuItemFreigeben = jMenuDatei.add(localProperty.getString("jMenuItemFreigeben"));
        jMenuItemFreigeben.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (!AuftragSaved || saveforfirsttime)
                {
                    if (JOptionPane.showConfirmDialog(mainpanel, localProperty.getString("msgFreigabe"), localProperty.getString("msgFreigabeTitle"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                    {
                        return;
                    }

                    if (!saveforfirsttime)
                    {
                        cc.SendMessage(63, actuell_filename); // nur speichern
                    }
                    else
                    {
                        showAuftragsManager(frmAuftragsManager.AM_SAVE);

                        // showAuftragsManager returns once the dialog closes, so the flags show
                        // whether the user saved there.
                        if (!AuftragSaved || saveforfirsttime)
                        {
                            return;
                        }
                    }
                }

                // Passwortabfrage
                final JPasswordField pf = new JPasswordField();

                JOptionPane op = new JOptionPane(pf, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
                JDialog d = op.createDialog(localProperty.getString("msgPassword"));
                // The focus listener moves the caret into the password field each time the dialog
                // gains focus.
                d.addWindowFocusListener(new WindowAdapter()
                {
                    public void windowGainedFocus(WindowEvent e)
                    {
                        pf.requestFocusInWindow();
                    }
                });
                d.pack();
                d.setLocationRelativeTo(null);
                d.setVisible(true);

                // getValue() returns an Integer for a button press and something else when the
                // dialog is closed, so only OK sends the password.
                if (new Integer(JOptionPane.OK_OPTION).equals(op.getValue()))
                {
                    try
                    {
                        String pwd = new String(pf.getPassword());

                        if (pwd != null)
                        {
                            cc.SendMessage(346, pwd);
                        }
                    }
                    catch (Exception ex)
                    {
                        if (PSEnvironment.DEBUG)
                        {
                            ex.printStackTrace();
                        }

                    }
                }

            }
        });

        // Opens DlgAddInvitation. YoInvitation later reports success for an empty reply and
        // failure otherwise.
        jMenuItemUnlockForeign = jMenuDatei.add(localProperty.getString("jMenuItemUnlockForeign"));
        jMenuItemUnlockForeign.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                DlgAddInvitation dlgAI = new DlgAddInvitation(mainpanel);
                dlgAI.setFocus();
                dlgAI.setVisible(true);
            }
        });

        // Merge asks question 3 first when there are unsaved changes, and only NO stops it.
        jMenuItemJobMerge = jMenuDatei.add(localProperty.getString("menu_1_string06a"));
        jMenuItemJobMerge.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {

                if (!AuftragSaved)
                {
                    int fb = Feedback.showQuestion(PSEnvironment.mainframe, 3);

                    if (fb == JOptionPane.NO_OPTION)
                    {
                        return;
                    }

                }

                mergeJobs = new frmMergeJobs(mainpanel);
                mergeJobs.setVisible(true);

            }
        });

        jMenuDatei.addSeparator();

        // The text import wizard uses the same unsaved-changes question. The wizard stays
        // reachable through psIW.
        jmenuItemTxtImport = jMenuDatei.add(localProperty.getString("menu_1_string16"));
        jmenuItemTxtImport.setIcon(new PSImageIcon("images/import_small.gif"));
        jmenuItemTxtImport.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (!AuftragSaved)
                {
                    int fb = Feedback.showQuestion(PSEnvironment.mainframe, 3);

                    if (fb == JOptionPane.NO_OPTION)
                    {
                        return;
                    }
                }

                psIW = new PSImportWizard(mainpanel);
                psIW.setVisible(true);
            }
        });

        jMenuItemExport = jMenuDatei.add(localProperty.getString("menu_1_string15"));
        jMenuItemExport.setIcon(new PSImageIcon("images/export_small.gif"));
        jMenuItemExport.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                exportDialog = new DlgExport(mainpanel);

                exportDialog.setVisible(true);
            }
        });

        jMenuDatei.addSeparator();

        jMenuItemPalette = jMenuDatei.add(localProperty.getString("menu_1_string09"));
        jMenuItemPalette.addActionListener(PaletteAction);

        // Enabled only in mode 5, by setModus.
        jMenuItemZBN = jMenuDatei.add(localProperty.getString("menu_1_string10"));
        jMenuItemZBN.setIcon(new PSImageIcon("images/filialselektion_small.gif"));
        jMenuItemZBN.setEnabled(false);
        jMenuItemZBN.addActionListener(FilialSelektionAction);

        jmenuItemEAPWS = jMenuDatei.add(localProperty.getString("menu_1_string17"));
        jmenuItemEAPWS.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            }
        });

        jMenuDatei.addSeparator();
        jMenuItemDrucken = jMenuDatei.add(localProperty.getString("menu_1_string08"));
        jMenuItemDrucken.setIcon(new PSImageIcon("images/drucken_small.gif"));
        jMenuItemDrucken.addActionListener(DruckenAction);

        // Building frmPrinterSettings is the whole action. The local reference is dropped right
        // away.
        jMenuItemSetupPrinter = jMenuDatei.add(localProperty.getString("menu_1_string14"));
        jMenuItemSetupPrinter.setIcon(new PSImageIcon("images/drucker_small.gif"));
        jMenuItemSetupPrinter.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                frmPrinterSettings dlg = new frmPrinterSettings(mainpanel, PSEnvironment.mainframe);

                dlg = null;
            }
        });

        jMenuItemDiD = new JMenuItem(localProperty.getString("menu_1_string11"));
        jMenuItemDiD.addActionListener(DruckInDateiAction);
        jMenuDatei.add(jMenuItemDiD);

        jMenuDatei.addSeparator();
        jMenuItemExit = jMenuDatei.add(localProperty.getString("menu_1_string13"));
        jMenuItemExit.setIcon(new PSImageIcon("images/beenden_small.gif"));
        jMenuItemExit.addActionListener(ExitAction);

        ShowProgress.setProgressValue(35);

        // Menu Bearbeiten
        jMenuBearbeiten = new JMenu(localProperty.getString("menu_2_string01"));

        // Item texts come from the resource bundle. Item 6 has a blank text because it is never
        // shown in a menu.
        mnuModus[0] = new JRadioButtonMenuItem(localProperty.getString("menu_2_string02"));
        mnuModus[1] = new JRadioButtonMenuItem(localProperty.getString("menu_2_string03"));
        mnuModus[2] = new JRadioButtonMenuItem(localProperty.getString("menu_2_string04"));
        mnuModus[3] = new JRadioButtonMenuItem(localProperty.getString("menu_2_string05"));
        mnuModus[4] = new JRadioButtonMenuItem(localProperty.getString("menu_2_string06"));
        mnuModus[5] = new JRadioButtonMenuItem(localProperty.getString("menu_2_string12"));
        mnuModus[6] = new JRadioButtonMenuItem(" ");

        ButtonGroup grpModus = new ButtonGroup();

        // Modi 4 und 6 sind in der Gruppe, aber nicht im Menu
        for (int i = 0; i < mnuModus.length; i++)
        {
            // The action command is the index as text, which ModusAction passes to switchModus.
            mnuModus[i].setActionCommand(i + "");
            grpModus.add(mnuModus[i]);

            if (i != 6 && i != 4)
            {
                jMenuBearbeiten.add(mnuModus[i]);
                mnuModus[i].addActionListener(ModusAction);
            }
        } // end for loop

        jMenuBearbeiten.addSeparator();
        // The map selection items start disabled. resetKarteButton and
        // setEnabledKarteMenuComponents copy the enabled state of the matching toolbar buttons.
        jMenuItemKarteSelKreis = jMenuBearbeiten.add(localProperty.getString("menu_2_string08"));
        jMenuItemKarteSelKreis.setIcon(new PSImageIcon("images/kreis_small.gif"));
        jMenuItemKarteSelKreis.setEnabled(false);
        jMenuItemKarteSelKreis.addActionListener(SelKreis);

        jMenuItemKarteSelPoly = jMenuBearbeiten.add(localProperty.getString("menu_2_string09"));
        jMenuItemKarteSelPoly.setIcon(new PSImageIcon("images/polygon_small.gif"));
        jMenuItemKarteSelPoly.setEnabled(false);
        jMenuItemKarteSelPoly.addActionListener(SelPolygon);

        jMenuItemKarteSelLeitregion = jMenuBearbeiten.add(localProperty.getString("menu_2_string10"));
        jMenuItemKarteSelLeitregion.setEnabled(false);
        jMenuItemKarteSelLeitregion.addActionListener(SelLeitregion);

        jMenuItemKarteSelDelete = jMenuBearbeiten.add(localProperty.getString("menu_2_string11"));
        jMenuItemKarteSelDelete.setIcon(new PSImageIcon("images/loeschen_small.gif"));

        // Clearing the map selection only marks it changed. Leaving the map or printing later asks
        // whether to apply the change.
        jMenuItemKarteSelDelete.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                clearKarteSelection();

                karteSelectionChanged = true;
            }
        });
        jMenuItemKarteSelDelete.setEnabled(false);

        jMenuItemKarteUseSel = jMenuBearbeiten.add(localProperty.getString("menu_2_string13"));
        // Applying the map selection clears the pending flag first and then calls
        // wmp.requestMapSelection.
        jMenuItemKarteUseSel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                exportKarteSelectionIntoZielWahl();

                karteSelectionChanged = false;

                wmp.requestMapSelection();
            }
        });
        jMenuItemKarteUseSel.setEnabled(false);

        // Undo
        jMenuItemUndo = jMenuBearbeiten.add(localProperty.getString("menu_2_string14"));
        jMenuItemUndo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
        // Undo sends codes 374 and 268, and also 258 when the map tab is open.
        jMenuItemUndo.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cc.SendMessage(374, " ");

                cc.SendMessage(268, "");

                if (workTabs.getSelectedIndex() == 1)
                {
                    cc.SendMessage(258, "");
                }
            }
        }); // end ActionListener

        // Menu Ansicht
        jMenuAnsicht = new JMenu(localProperty.getString("menu_3_string01"));

        jMenuAufloesung = new JMenu(localProperty.getString("menu_3_string03"));
        // Each size item calls setWindowSize. A size larger than the desktop unticks the clicked
        // item, and a success resets the shown table data.
        jMenuItemAufloesung1 = new JRadioButtonMenuItem(localProperty.getString("menu_32_string01"));
        jMenuItemAufloesung1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {

                if (!setWindowSize(800, 600))
                {
                    JRadioButtonMenuItem item = (JRadioButtonMenuItem) e.getSource();

                    item.setSelected(false);
                    item = null;
                }
                else
                {
                    resetTableData();
                }
            }
        });
        jMenuAufloesung.add(jMenuItemAufloesung1);

        jMenuItemAufloesung2 = new JRadioButtonMenuItem(localProperty.getString("menu_32_string02"));
        jMenuItemAufloesung2.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {

                if (!setWindowSize(1024, 768))
                {
                    JRadioButtonMenuItem item = (JRadioButtonMenuItem) e.getSource();

                    item.setSelected(false);
                    item = null;
                }
                else
                {
                    resetTableData();
                }
            }
        });
        jMenuAufloesung.add(jMenuItemAufloesung2);
        jMenuItemAufloesung3 = new JRadioButtonMenuItem(localProperty.getString("menu_32_string03"));
        jMenuItemAufloesung3.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {

                if (!setWindowSize(1280, 1024))
                {
                    JRadioButtonMenuItem item = (JRadioButtonMenuItem) e.getSource();

                    item.setSelected(false);
                    item = null;
                }
                else
                {
                    resetTableData();
                }
            }
        });
        jMenuAufloesung.add(jMenuItemAufloesung3);

        jMenuAnsicht.add(jMenuAufloesung);
        jMenuAnsicht.addSeparator();
        // Switches to the table tab only from the map tab, so picking it while already on tab 0
        // does nothing.
        jMenuItemZielwahl = jMenuAnsicht.add(localProperty.getString("menu_3_string12"));
        jMenuItemZielwahl.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (workTabs.getSelectedIndex() == 1)
                {
                    workTabs.setSelectedIndex(0);
                }
            }
        });

        jMenuItemKarte = jMenuAnsicht.add(localProperty.getString("menu_3_string13"));
        jMenuItemKarte.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (workTabs.getSelectedIndex() == 0)
                {
                    workTabs.setSelectedIndex(1);
                }
            }
        });

        // Zoom auf selektierte Bereiche
        jMenuAnsicht.addSeparator();
        // Stays disabled until a map exists, and then follows cmdViewSelKarte.
        jMenuItemZoomSel = jMenuAnsicht.add(localProperty.getString("menu_3_string08"));
        jMenuItemZoomSel.setEnabled(false);
        jMenuItemZoomSel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                zoomToSelectionArea(true);
            }
        });

        jMenuAnsicht.addSeparator();
        jMenuItemInfofenster = jMenuAnsicht.add(localProperty.getString("menu_3_string09"));

        jMenuItemInfofenster.setIcon(new PSImageIcon("images/info_small.gif"));
        jMenuItemInfofenster.addActionListener(InfofensterAction);

        int lf = 0;
        /* ************************************************************** */
        /* Standard LOOK AND FEEL ermitteln                               */
        /* ************************************************************** */
        String tmp = PSEnvironment.getPSClientProperty("PS.LookAndFeel", "");

        if (tmp.length() > 0)
        {
            lf = PSEnvironment.getIntValue(tmp);
        }

        // Menu Auftrag
        jMenuAuftrag = new JMenu(localProperty.getString("menu_4_string01"));
        jMenuItemKKAuftrag = jMenuAuftrag.add(localProperty.getString("menu_4_string02"));
        jMenuItemKKAuftrag.addActionListener(ShowKKAuftrag);
        jMenuItemKKFormulare = jMenuAuftrag.add(localProperty.getString("menu_4_string03"));
        jMenuItemKKFormulare.addActionListener(ShowKKFormulare);
        jMenuItemKKAnnahme = jMenuAuftrag.add(localProperty.getString("menu_4_string04"));
        jMenuItemKKAnnahme.addActionListener(ShowKKAnnahme);

        // Anpassungsmanager
        jMenuItemKKAM = new JMenu(localProperty.getString("menu_4_string07"));

        // This assignment replaces the JMenu created just above with the item that the Auftrag
        // menu returns. This item is the one that is shown.
        jMenuItemKKAM = jMenuAuftrag.add(localProperty.getString("menu_4_string07"));
        jMenuItemKKAM.addActionListener(ShowKKAM);
        jMenuItemKKAM.setIcon(null);
        // Enabled from AE.isUseAM(), and set again whenever AE changes.
        jMenuItemKKAM.setEnabled(AE.isUseAM());

        jMenuItemKKInformation = jMenuAuftrag.add(localProperty.getString("menu_4_string05"));
        jMenuItemKKInformation.addActionListener(ShowKKInformation);
        jMenuAuftrag.addSeparator();
        jMenuItemDetailuebersicht = jMenuAuftrag.add(localProperty.getString("menu_4_string06"));
        jMenuItemDetailuebersicht.setIcon(new PSImageIcon("images/detail_small.gif"));
        jMenuItemDetailuebersicht.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                actionPerformedDetailuebersicht();
            }
        });

        // Menu Online
        jMenuOnline = new JMenu(localProperty.getString("menu_6_string01"));
        // The form is built before code 292 is sent, because the request includes
        // msgform.getComboPackageSize().
        jMenuItemMessage = new JMenuItem(localProperty.getString("menu_6_string02"));
        jMenuItemMessage.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                msgform = new frmMessage(mainpanel, PSEnvironment.mainframe);

                cc.SendMessage(292, "|1|" + msgform.getComboPackageSize());
                msgform.setVisible(true);
            }
        });
        jMenuOnline.add(jMenuItemMessage);

        // releaseform is built before code 296 is sent and shown after it.
        jMenuItemShareJob = new JMenuItem(localProperty.getString("menu_6_string03"));
        jMenuItemShareJob.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                releaseform = new frmRelease(mainpanel, PSEnvironment.mainframe);
                cc.SendMessage(296, " ");
                releaseform.setVisible(true);
            }
        });
        jMenuOnline.add(jMenuItemShareJob);

        // Cancelling registration needs a positive answer to question 9... rather question 8. NO
        // or closing the dialog stops, and otherwise code 306 is sent.
        jMenuItemCancelregister = new JMenuItem(localProperty.getString("menu_6_string04"));
        jMenuItemCancelregister.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                int fb = Feedback.showQuestion(PSEnvironment.mainframe, 8);

                if (fb == JOptionPane.NO_OPTION || fb == JOptionPane.CLOSED_OPTION)
                {
                    return;
                }

                // Registrierung beim Server aufheben
                cc.SendMessage(306, " ");
            }
        });

        jMenuOnline.add(jMenuItemCancelregister);
        // Mail toggle. Its label is set by setMailActive and setLanguage.
        jMenuItemNoMail = new JMenuItem(" ");
        jMenuItemNoMail.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {

                // When the label shows the switch-off text (menu_6_string05), question 9 is asked
                // and code 307 goes out with "0". Otherwise 307 goes out with "1" and mail is
                // active again.
                if (jMenuItemNoMail.getText() == localProperty.getString("menu_6_string05"))
                {
                    int fb = Feedback.showQuestion(PSEnvironment.mainframe, 9);

                    if (fb == JOptionPane.NO_OPTION || fb == JOptionPane.CLOSED_OPTION)
                    {
                        return;
                    }

                    cc.SendMessage(307, "0");

                    setMailActive(false);
                }
                else
                {
                    cc.SendMessage(307, "1");

                    setMailActive(true);
                }
            }
        });
        jMenuOnline.add(jMenuItemNoMail);

        jMenuOnline.addSeparator();

        jMenuItemAutoSave = new JMenuItem(localProperty.getString("menu_6_string06"));
        jMenuItemAutoSave.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                frmAutoSave dlgAutoSave = new frmAutoSave(mainpanel);

                dlgAutoSave.setVisible(true);
            }
        });
        jMenuOnline.add(jMenuItemAutoSave);

        menuItemSettings = jMenuOnline.add(localProperty.getString("menu_6_string07"));
        menuItemSettings.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                PSOProgramOptions progOptions = new PSOProgramOptions(mainpanel, true);
                progOptions.setVisible(true);
            }
        });
        menuItemSettings.setIcon(new PSImageIcon("images/options_small.gif"));

        // Menu Hilfe
        jMenuHilfe = new JMenu(localProperty.getString("menu_5_string01"));

        jmenuItemWizard = new JMenuItem(localProperty.getString("menu_5_string01a"));
        jmenuItemWizard.setIcon(new PSImageIcon("images/wizard_small.gif"));
        jmenuItemWizard.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showPSOWizard();
            }
        });
        jMenuHilfe.add(jmenuItemWizard);
        jMenuHilfe.addSeparator();

        // The help files are local HTML under the standard path. The canonical path opens in the
        // browser when it exists, otherwise message 25 shows the path, and an IOException from
        // resolving it is ignored.
        jMenuItemOnlineHilfe = new JMenuItem(localProperty.getString("menu_5_string02"));
        jMenuItemOnlineHilfe.setIcon(new PSImageIcon("images/hilfe_small.gif"));
        jMenuItemOnlineHilfe.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                String tmp = PSEnvironment.getPSStdPath();
                tmp = tmp + "hilfe/out_1.html";

                try
                {
                    File PathFile = new File(tmp);
                    tmp = PathFile.getCanonicalPath();

                    if (PathFile.exists())
                    {
                        BrowserLauncher.openURL(tmp);
                    }
                    else
                    {
                        Feedback.showMessage(PSEnvironment.mainframe, 25, tmp);
                    }
                }
                catch (IOException e1)
                {
                }

            }
        });
        jMenuHilfe.add(jMenuItemOnlineHilfe);

        jMenuItemPsDetail = new JMenuItem(localProperty.getString("menu_5_string03"));
        jMenuItemPsDetail.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                String tmp = PSEnvironment.getPSStdPath();
                tmp = tmp + "hilfe/out_5.html";

                try
                {
                    File PathFile = new File(tmp);
                    tmp = PathFile.getCanonicalPath();

                    if (PathFile.exists())
                    {
                        BrowserLauncher.openURL(tmp);
                    }
                    else
                    {
                        Feedback.showMessage(PSEnvironment.mainframe, 25, tmp);
                    }
                }
                catch (IOException e1)
                {
                }
            }
        });
        jMenuHilfe.add(jMenuItemPsDetail);

        jMenuItemHotline = new JMenuItem(localProperty.getString("menu_5_string05"));
        jMenuItemHotline.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                String tmp = PSEnvironment.getPSStdPath();
                tmp = tmp + "hilfe/out_7.html";

                try
                {
                    File PathFile = new File(tmp);
                    tmp = PathFile.getCanonicalPath();

                    if (PathFile.exists())
                    {
                        BrowserLauncher.openURL(tmp);
                    }
                    else
                    {
                        Feedback.showMessage(PSEnvironment.mainframe, 25, tmp);
                    }
                }
                catch (IOException e1)
                {
                }
            }
        });
        jMenuHilfe.add(jMenuItemHotline);

        // Shared handler for the Internet items. It maps the source item to a dpagURLs index and
        // opens that address, and a browser error is printed.
        ActionListener inetAction = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                JMenuItem mi = (JMenuItem) e.getSource();
                String url = "";

                if (mi.equals(jMenuInetForum))
                {
                    url = dpagURLs[0];
                }

                if (mi.equals(jMenuInetFAQ))
                {
                    url = dpagURLs[1];
                }

                if (mi.equals(jMenuInetPS))
                {
                    url = dpagURLs[2];
                }

                if (mi.equals(jMenuInetUpdates))
                {
                    url = dpagURLs[3];
                }

                try
                {
                    BrowserLauncher.openURL(url);
                }
                catch (IOException ioEx)
                {
                    ioEx.printStackTrace();
                }
            }
        };

        jMenuInternet = new JMenu(localProperty.getString("menu_5_string06"));

        jMenuInetFAQ = new JMenuItem(localProperty.getString("menu_5_string08"));
        jMenuInetFAQ.addActionListener(inetAction);
        jMenuInternet.add(jMenuInetFAQ);

        jMenuInetPS = new JMenuItem(localProperty.getString("menu_5_string09"));
        jMenuInetPS.addActionListener(inetAction);
        jMenuInternet.add(jMenuInetPS);

        jMenuInetUpdates = new JMenuItem(localProperty.getString("menu_5_string10"));
        jMenuInetUpdates.addActionListener(inetAction);
        jMenuInternet.add(jMenuInetUpdates);
        jMenuHilfe.add(jMenuInternet);

        // Info Menu
        jMenuInfoForm = new JMenuItem(localProperty.getString("menu_6_string08"));
        // Builds a new update manager, sends code 239 and shows the dialog with its dispose
        // button.
        jMenuInfoForm.addActionListener(
                new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                updman = new frmUpdateManager(PSO.mainpanel);
                cc.SendMessage(239, " ");
                updman.showDisposeButton();
                updman.setVisible(true);
            }
        });
        jMenuHilfe.add(jMenuInfoForm);

        jMenuItemProgramminfo = new JMenuItem(localProperty.getString("menu_5_string04"));
        jMenuItemProgramminfo.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                frmAbout about = new frmAbout(mainpanel, PSEnvironment.mainframe);

                about.setVisible(true);
            }
        });
        jMenuHilfe.add(jMenuItemProgramminfo);

        // Menu order from left to right: file, edit, view, order, online, help.
        menubar.add(jMenuDatei);
        menubar.add(jMenuBearbeiten);
        menubar.add(jMenuAnsicht);
        menubar.add(jMenuAuftrag);
        menubar.add(jMenuOnline);
        menubar.add(jMenuHilfe);
        setJMenuBar(menubar);

        // toolbarpanel holds TB in the center, the logo on the east side and KKPanel with the
        // search field and the mode or map buttons on the south side.
        JPanel toolbarpanel = new JPanel();
        toolbarpanel.setLayout(new BorderLayout());

        /* ************************************************************** */
        /* Toolbar erstellen                                              */
        /* ************************************************************** */
        TB = new JPanel();

        TB.setBorder(new EtchedBorder());

        // The colored toolbar background applies only outside macOS with PS.LookAndFeel "0". The
        // same test appears for each toolbar panel.
        if (!PSEnvironment.isMacOSPlatform() && PSEnvironment.getPSClientProperty("PS.LookAndFeel", "0").equals("0"))
        {
            TB.setBackground(PSEnvironment.dpagColor);
        }

        TB.setLayout(new FlowLayout(FlowLayout.LEFT));
        tbJButtonNeu = new TBJButton(new PSImageIcon("images/neu_nor.gif"), new PSImageIcon("images/neu_akt.gif"));
        tbJButtonNeu.setDisabledIcon(new PSImageIcon("images/neu_dis.gif"));
        tbJButtonNeu.addActionListener(NewAction);
        tbJButtonNeu.setToolTipText(localProperty.getString("icon_1_tt"));
        tbJButtonNeu.setText(localProperty.getString("icon_1_txt"));
        TB.add(tbJButtonNeu);

        tbjButtonNewTA = new JSplitButton("", new PSImageIcon("images/teilauftrag_nor.gif"));
        tbjButtonNewTA.setRolloverEnabled(true);
        tbjButtonNewTA.setRolloverIcon(new PSImageIcon("images/teilauftrag_akt.gif"));
        // Width 32+14 leaves 14 px beside the 32 px icon for the split part of the button.
        // updateTAButton fills its menu.
        tbjButtonNewTA.setPreferredSize(new Dimension(32 + 14, 32));
        tbjButtonNewTA.setDisabledIcon(new PSImageIcon("images/teilauftrag_dis.gif"));
        tbjButtonNewTA.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);

        tbjButtonNewTA.addActionListener(newTAAction);
        tbjButtonNewTA.setEnabled(false);
        tbjButtonNewTA.setToolTipText(localProperty.getString("icon_1a_tt"));
        TB.add(tbjButtonNewTA);

        tbJButtonLaden = new TBJButton(new PSImageIcon("images/load_nor.gif"), new PSImageIcon("images/load_akt.gif"));
        tbJButtonLaden.setDisabledIcon(new PSImageIcon("images/load_dis.gif"));
        tbJButtonLaden.addActionListener(LoadAction);
        tbJButtonLaden.setToolTipText(localProperty.getString("icon_2_tt"));
        tbJButtonLaden.setText(localProperty.getString("icon_2_txt"));
        TB.add(tbJButtonLaden);
        tbJButtonSpeichern = new TBJButton(new PSImageIcon("images/save_nor.gif"), new PSImageIcon("images/save_akt.gif"));
        tbJButtonSpeichern.setDisabledIcon(new PSImageIcon("images/save_dis.gif"));
        tbJButtonSpeichern.addActionListener(SaveAction);
        tbJButtonSpeichern.setToolTipText(localProperty.getString("icon_3_tt"));
        tbJButtonSpeichern.setText(localProperty.getString("icon_3_txt"));
        TB.add(tbJButtonSpeichern);
        tbJButtonSpeichernAls = new TBJButton(new PSImageIcon("images/saveas_nor.gif"), new PSImageIcon("images/saveas_akt.gif"));
        tbJButtonSpeichernAls.setDisabledIcon(new PSImageIcon("images/saveas_dis.gif"));
        tbJButtonSpeichernAls.addActionListener(SaveAsAction);
        tbJButtonSpeichernAls.setToolTipText(localProperty.getString("icon_4_tt"));
        tbJButtonSpeichernAls.setText(localProperty.getString("icon_4_txt"));
        TB.add(tbJButtonSpeichernAls);
        tbJButtonLoeschen = new TBJButton(new PSImageIcon("images/delete_nor.gif"), new PSImageIcon("images/delete_akt.gif"));
        tbJButtonLoeschen.setDisabledIcon(new PSImageIcon("images/delete_dis.gif"));
        tbJButtonLoeschen.addActionListener(DeleteAction);
        tbJButtonLoeschen.setToolTipText(localProperty.getString("icon_5_tt"));
        tbJButtonLoeschen.setText(localProperty.getString("icon_5_txt"));
        TB.add(tbJButtonLoeschen);
        TB.add(Box.createRigidArea(new Dimension(10, 0)));

        tbJButtonDrucken = new TBJButton(new PSImageIcon("images/print_nor.gif"), new PSImageIcon("images/print_akt.gif"));
        tbJButtonDrucken.setDisabledIcon(new PSImageIcon("images/print_dis.gif"));
        tbJButtonDrucken.addActionListener(DruckenAction);
        tbJButtonDrucken.setToolTipText(localProperty.getString("icon_11_tt"));
        tbJButtonDrucken.setText(localProperty.getString("icon_11_txt"));
        TB.add(tbJButtonDrucken);
        TB.add(Box.createRigidArea(new Dimension(10, 0)));
        tbJButtonKKAuftrag = new TBJButton(new PSImageIcon("images/kkauftrag_nor.gif"), new PSImageIcon("images/kkauftrag_akt.gif"));
        tbJButtonKKAuftrag.setDisabledIcon(new PSImageIcon("images/kkauftrag_dis.gif"));
        tbJButtonKKAuftrag.addActionListener(ShowKKAuftrag);
        tbJButtonKKAuftrag.setToolTipText(localProperty.getString("icon_6_tt"));
        tbJButtonKKAuftrag.setText(localProperty.getString("icon_6_txt"));
        TB.add(tbJButtonKKAuftrag);
        tbJButtonKKFormulare = new TBJButton(new PSImageIcon("images/kkformulare_nor.gif"), new PSImageIcon("images/kkformulare_akt.gif"));
        tbJButtonKKFormulare.setDisabledIcon(new PSImageIcon("images/kkformulare_dis.gif"));
        tbJButtonKKFormulare.addActionListener(ShowKKFormulare);
        tbJButtonKKFormulare.setToolTipText(localProperty.getString("icon_7_tt"));
        tbJButtonKKFormulare.setText(localProperty.getString("icon_7_txt"));
        TB.add(tbJButtonKKFormulare);
        tbJButtonKKAnnahme = new TBJButton(new PSImageIcon("images/kkannahme_nor.gif"), new PSImageIcon("images/kkannahme_akt.gif"));
        tbJButtonKKAnnahme.setDisabledIcon(new PSImageIcon("images/kkannahme_dis.gif"));
        tbJButtonKKAnnahme.addActionListener(ShowKKAnnahme);
        tbJButtonKKAnnahme.setToolTipText(localProperty.getString("icon_8_tt"));
        tbJButtonKKAnnahme.setText(localProperty.getString("icon_8_txt"));
        TB.add(tbJButtonKKAnnahme);

        // Button fuer den Anpassungsmanager
        tbJButtonKKAM = new TBJButton(new PSImageIcon("images/am_nor.gif"), new PSImageIcon("images/am_akt.gif"));

        tbJButtonKKAM.setDisabledIcon(new PSImageIcon("images/am_dis.gif"));
        tbJButtonKKAM.addActionListener(ShowKKAM);
        tbJButtonKKAM.setToolTipText(localProperty.getString("icon_15_tt"));
        tbJButtonKKAM.setText(localProperty.getString("icon_15_txt"));
        // Follows AE.isUseAM() like the menu item.
        tbJButtonKKAM.setEnabled(AE.isUseAM());
        TB.add(tbJButtonKKAM);

        tbJButtonInformation = new TBJButton(new PSImageIcon("images/kkinformation_nor.gif"), new PSImageIcon("images/kkinformation_akt.gif"));
        tbJButtonInformation.setDisabledIcon(new PSImageIcon("images/kkinformation_dis.gif"));
        tbJButtonInformation.addActionListener(ShowKKInformation);
        tbJButtonInformation.setToolTipText(localProperty.getString("icon_9_tt"));
        tbJButtonInformation.setText(localProperty.getString("icon_9_txt"));
        TB.add(tbJButtonInformation);
        TB.add(Box.createRigidArea(new Dimension(10, 0)));

        // The detail button shares actionPerformedDetailuebersicht with the menu item.
        cmdDetail = new TBJButton(new PSImageIcon("images/diagr_nor.gif"), new PSImageIcon("images/diagr_akt.gif"));
        cmdDetail.setDisabledIcon(new PSImageIcon("images/diagr_dis.gif"));
        cmdDetail.setText(localProperty.getString("cmdDetail"));
        cmdDetail.setToolTipText(localProperty.getString("cmdDetailtt"));

        cmdDetail.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                actionPerformedDetailuebersicht();
            }

        });

        TB.add(cmdDetail);

        TB.add(Box.createRigidArea(new Dimension(5, 0)));

        // Enabled only in mode 5, like jMenuItemZBN.
        tbjButtonFilialSelektion = new TBJButton(new PSImageIcon("images/filialen_umkreissuche_nor.gif"), new PSImageIcon("images/filialen_umkreissuche_akt.gif"));
        tbjButtonFilialSelektion.setDisabledIcon(new PSImageIcon("images/filialen_umkreissuche_dis.gif"));
        tbjButtonFilialSelektion.setEnabled(false);
        tbjButtonFilialSelektion.setToolTipText(localProperty.getString("icon_13_tt"));
        tbjButtonFilialSelektion.addActionListener(FilialSelektionAction);
        TB.add(tbjButtonFilialSelektion);

        TB.add(Box.createRigidArea(new Dimension(5, 0)));
        tbjButtonWizard = new TBJButton(new PSImageIcon("images/wizard_nor.gif"), new PSImageIcon("images/wizard_akt.gif"));
        tbjButtonWizard.setDisabledIcon(new PSImageIcon("images/wizard_dis.gif"));
        tbjButtonWizard.setToolTipText(localProperty.getString("icon_14_tt"));
        tbjButtonWizard.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showPSOWizard();
            }
        });

        TB.add(tbjButtonWizard);

        tbJButtonExit = new TBJButton(new PSImageIcon("images/quit_nor.gif"), new PSImageIcon("images/quit_akt.gif"));
        tbJButtonExit.setDisabledIcon(new PSImageIcon("images/quit_dis.gif"));
        tbJButtonExit.addActionListener(ExitAction);
        tbJButtonExit.setToolTipText(localProperty.getString("icon_10_tt"));
        tbJButtonExit.setText(localProperty.getString("icon_10_txt"));

        // Orientierungspanel
        orientPanel = new JPanel();
        // 10 px is just a starting width. updateRigidArea resizes the panel to fill the gap
        // between the wizard button and the logo on each resize.
        orientPanel.setPreferredSize(new Dimension(10, 40));
        orientPanel.setLayout(new FlowLayout());
        orientPanel.setBackground(Color.black);

        lblOrientTxt = new JLabel();
        lblOrientTxt.setForeground(Color.white);
        lblOrientTxt.setFont(new Font("SansSerif", Font.PLAIN, 14));
        orientPanel.add(lblOrientTxt, BorderLayout.WEST);

        lblOrientPic = new JLabel();
        orientPanel.add(lblOrientPic, BorderLayout.EAST);
        // The hint panel is added before the exit button, so in the left-aligned flow the exit
        // button sits after it.
        TB.add(orientPanel);

        setOrientHint(localProperty.getString("tab1Hint"), "");

        TB.add(tbJButtonExit);

        /* *************************************************************** */
        JPanel panelforpane = new JPanel();
        panelforpane.setLayout(new BorderLayout());
        panelforpane.setBorder(BorderFactory.createEtchedBorder());

        // All 22 frame labels lie on top of each other at the same bounds. anime() calls setLayer
        // on one label per call.
        anilayeredPane = new JLayeredPane();
        anilayeredPane.setPreferredSize(new Dimension(ani[0].getIconHeight(), ani[0].getIconWidth()));

        for (int i = 0; i < ani.length; i++)
        {
            aniLabel[i] = new JLabel();
            aniLabel[i].setBounds(0, 0, ani[i].getIconHeight(), ani[i].getIconWidth());
            aniLabel[i].setIcon(ani[i]);
            // Each label is added at layer i and then moved to layer 0, so all frames start in the
            // same layer.
            anilayeredPane.add(aniLabel[i], new Integer(i));
            anilayeredPane.setLayer(aniLabel[i], 0);
        }

        panelforpane.add(anilayeredPane, BorderLayout.CENTER);

        toolbarpanel.add(TB, BorderLayout.CENTER);
        toolbarpanel.add(panelforpane, BorderLayout.EAST);

        KKPanel.setLayout(new BorderLayout());
        KKPanel.setBorder(new EtchedBorder());

        JPanel TmpPanel = new JPanel();

        if (!PSEnvironment.isMacOSPlatform() && PSEnvironment.getPSClientProperty("PS.LookAndFeel", "0").equals("0"))
        {
            TmpPanel.setBackground(PSEnvironment.dpagColor);
        }

        // The search label and field start disabled. Mode changes and tab switches turn them on.
        lblSuchFeld = new JLabel(localProperty.getString("label1"));
        lblSuchFeld.setEnabled(false);
        TmpPanel.add(lblSuchFeld);
        txtSuchFeld = new PSJTextField();
        txtSuchFeld.setPreferredSize(new Dimension(150, 20)); //width, height

        txtSuchFeld.setMaximumSize(new Dimension(150, 20));
        txtSuchFeld.setEnabled(false);
        txtSuchFeld.setToolTipText(localProperty.getString("txtSuchfeldtt1"));

        // Besides letters, umlauts and digits, the space is allowed so multi-word place names can
        // be typed.
        alphaNumeric = new JTextFieldFilter("abcdefghijklmnopqrstuvwxyz\u00e4\u00f6\u00fc\u00dfABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c4\u00d6\u00dc0123456789 ");
        alphaNumeric.setNegativeAccepted(true);

        // Filter nur fuer Ziffern
        Numeric = new JTextFieldFilter("0123456789");

        txtSuchFeld.setDocument(alphaNumeric);

        TmpPanel.add(txtSuchFeld);
        KKPanel.add(TmpPanel, BorderLayout.WEST);

        // Search field keys. keyPressed and keyTyped filter input, and keyReleased runs the
        // search, moves the table selection or adds rows. While ServerActive is true, typed
        // characters are only buffered.
        txtSuchFeld.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                Logger.getLogger("PSO").info("keyReleased");
                String temp = "";

                PSJTextField field = (PSJTextField) e.getSource();
                char keyChar = e.getKeyChar();
                int keyCode = e.getKeyCode();

                // Enter leaves temp empty. Its key char '\n' is not in the allowed list, so it
                // triggers no search and only reaches the addSelection check below.
                if (keyCode == KeyEvent.VK_ENTER)
                {
                }
                else if (PSEnvironment.isWindowsPlatform() || PSEnvironment.isMacOSPlatform())
                {
                    // Abholen des Textes
                    temp = field.getText().trim();
                }
                else
                {
                    // Abholen des Textes
                    if (field.getText().length() > 0)
                    {
                        temp = field.getText().trim();
                    }

                    // Taste "5" auf dem Ziffernblock
                    if (e.getKeyChar() == '5' && e.getKeyCode() == 101)
                    {
                        temp += e.getKeyChar();
                    }

                    // On other platforms keyChar becomes the first character of the field text, so
                    // the allowed-character test sees the text and not the key just released.
                    if (temp != null && temp.length() > 0)
                    {
                        keyChar = temp.charAt(0);
                    }
                }

                // While a request is in progress the keys go to searchBuffer, and the list replies
                // run the search again afterwards.
                if (!PSEnvironment.ServerActive)
                {
                    // On the map tab the text is searched on the map. In mode 5 the choice depends
                    // on isZbPointsLoaded().
                    if (workTabs.getSelectedIndex() == 1)
                    {
                        if (Modus == 5)
                        {
                            if (!isZbPointsLoaded())
                            {
                                viewStdKarteForSearchField();
                            }
                            else
                            {
                                viewZbKarteForSearchField();
                            }
                        }
                        else
                        {
                            viewStdKarteForSearchField();
                        }
                    }
                    else if (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN)
                    {
                        int actsel = 0;
                        String suche = "";
                        PSJTable locTable = null;

                        // Arrow keys move through table_orte when it has rows, otherwise through
                        // table_ortsteile when that has rows.
                        if (table_orte != null)
                        {
                            if (table_orte.getRowCount() > 0)
                            {
                                locTable = table_orte;
                            }
                            else
                            if (table_ortsteile != null && table_ortsteile.getRowCount() > 0)
                            {
                                locTable = table_ortsteile;
                            }
                        }
                        else if (table_ortsteile != null && table_ortsteile.getRowCount() > 0)
                        {
                            locTable = table_ortsteile;
                        }

                        if (locTable != null)
                        {
                            suche = txtSuchFeld.getText();
                            actsel = locTable.getSelectedRow();

                            // Up from row 0 or with nothing selected (-1) is clamped to row 0, and
                            // Down from the last row stays there, so the index stays within 0 to
                            // rowCount-1.
                            if (keyCode == KeyEvent.VK_UP)
                            {
                                actsel--;

                                if (actsel < 0)
                                {
                                    actsel = 0;
                                }

                                locTable.setRowSelectionInterval(actsel, actsel);
                            }
                            else // Pfeil runter
                            {
                                actsel++;

                                if (actsel > (locTable.getRowCount() - 1))
                                {
                                    actsel = locTable.getRowCount() - 1;
                                }

                                locTable.setRowSelectionInterval(actsel, actsel);
                            }

                            // The search text is written back because moving the selection may
                            // clear the field through the table listeners.
                            txtSuchFeld.setText(suche);
                        }
                    }
                    else
                    {
                        // A search runs for an allowed character, Backspace (8), Delete (127) or
                        // minus (45), so deleting text also refreshes the list.
                        if ("abcdefghijklmnopqrstuvwxyz\u00e4\u00f6\u00fc\u00dfABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c4\u00d6\u00dc0123456789".indexOf((new StringBuilder().append(keyChar)).toString()) != -1 || (keyCode == 8) || (keyCode == 127) || (keyCode == 45))
                        {
                            viewTableForSearchField(temp);
                        }

                        // Enter with text in the field adds the selected rows, just like the add
                        // button.
                        if (keyCode == KeyEvent.VK_ENTER && !txtSuchFeld.getText().isEmpty())
                        {
                            addSelection(); // Table-Einträge übertragen
                        }
                    }

                } // end if not serveractive
                else
                {
                    searchBuffer += String.valueOf(e.getKeyChar());
                }
            }

            public void keyTyped(KeyEvent e)
            {
                Logger.getLogger("PSO").info("keyTyped");

                // Applies on the map tab, or on the table tab when the last search was numeric.
                if (workTabs.getSelectedIndex() == 1 || !sort_alpha)
                {
                    String selText = txtSuchFeld.getSelectedText();

                    if (selText == null || selText.length() <= 0)
                    {

                        // Laenge numerischer Eingaben begrenzen
                        String suchText = txtSuchFeld.getText();

                        // Caps purely numeric input at 7 digits in mode 5 and 5 digits otherwise.
                        // For example a sixth digit after "12345" in mode 0 is consumed, while
                        // Backspace still works. Nothing is capped while text in the field is
                        // selected.
                        if (PSEnvironment.isNumeric(suchText))
                        {
                            if (Modus == 5)
                            {
                                if (suchText.length() >= 7)
                                {
                                    if (e.getKeyChar() != '\b')
                                    {
                                        e.consume();
                                    }
                                }
                            }
                            else
                            {
                                if (suchText.length() >= 5)
                                {
                                    if (e.getKeyChar() != '\b')
                                    {
                                        e.consume();
                                    }
                                }
                            }
                        }
                    }
                }
            }

            public void keyPressed(KeyEvent e)
            {
                Logger.getLogger("PSO").info("keyPressed");

                // On platforms other than Windows and macOS, keypad 5 (key code 101) runs the
                // release handler right on key press.
                if (!PSEnvironment.isWindowsPlatform() && !PSEnvironment.isMacOSPlatform() && (e.getKeyChar() == '5' && e.getKeyCode() == 101))
                {
                    keyReleased(e);
                }
            }

        });

        JPanel cont = new JPanel();

        if (!PSEnvironment.isMacOSPlatform() && PSEnvironment.getPSClientProperty("PS.LookAndFeel", "0").equals("0"))
        {
            cont.setBackground(PSEnvironment.dpagColor);
        }

        cont.setLayout(new FlowLayout());
        tbJButtonInfofenster = new TBJButton(new PSImageIcon("images/info_nor.gif"), new PSImageIcon("images/info_akt.gif"));
        tbJButtonInfofenster.setDisabledIcon(new PSImageIcon("images/info_dis.gif"));
        tbJButtonInfofenster.setText(localProperty.getString("chkInfofenster"));
        tbJButtonInfofenster.setToolTipText(localProperty.getString("chkInfofenstertt"));
        tbJButtonInfofenster.addActionListener(InfofensterAction);
        cont.add(tbJButtonInfofenster);
        KKPanel.add(cont, BorderLayout.EAST);
        toolbarpanel.add(KKPanel, BorderLayout.SOUTH);

        ShowProgress.setProgressValue(45);

        // The tab pane has a fixed minimum of 625 by 385 px.
        workTabs = new JTabbedPane();
        workTabs.setPreferredSize(new Dimension(625, 385));
        workTabs.setMinimumSize(new Dimension(625, 385));
        workTabs.setTabPlacement(JTabbedPane.TOP);

        ShowProgress.setProgressValue(55);

        // Both tabs are wrapped in JXLayer. Tab 0 gets empty_box as its icon, and checkKKZielwahl
        // changes it.
        workTabs.addTab(localProperty.getString("tab1"), empty_box, new JXLayer(createZielwahlTab()));

        ShowProgress.setProgressValue(65);

        workTabs.addTab(localProperty.getString("tab2"), null, new JXLayer(createKarteTab()));
        ShowProgress.setProgressValue(75);

        // Animierter Tabwechsel
        tacl = new TabbedAnimatingChangeListener(10, 0.2f, true)
        {
            @Override
            public void stateChanged(ChangeEvent e)
            {
                if (wmp != null)
                {
                    super.stateChanged(e);
                }
            }
        };
        // Index 1 is given as the starting index of the animation listener.
        tacl.setInitialIndex(1);
        workTabs.addChangeListener(tacl);

        /* ************************************************************** */
        /* Statusbar erstellen                                            */
        /* ************************************************************** */
        statusbar = new JPanel();
        statusbar.setPreferredSize(new Dimension(735, 18));
        statusbar.setMinimumSize(new Dimension(735, 18));
        // The absolute layout places each label at a fixed x with a 1 px gap. l_bar1 covers 0 to
        // 140, l_bar2 141 to 161, l_bar3 162 to 272, l_bar7 273 to 453, l_bar4 454 to 544, l_bar5
        // 545 to 655, l_bar6 656 to 756, and the progress panel starts at 757 with width 175.
        statusbar.setLayout(null);
        l_bar1 = new JLabel(localProperty.getString("l_bar1"));
        l_bar1.setBorder(BorderFactory.createEtchedBorder());
        l_bar1.setBounds(0, 0, 140, 16);
        statusbar.add(l_bar1);
        l_bar2 = new JLabel(localProperty.getString("l_bar2"));
        l_bar2.setBounds(141, 0, 20, 16);
        l_bar2.setBorder(BorderFactory.createEtchedBorder());
        l_bar2.setHorizontalAlignment(JLabel.CENTER);
        statusbar.add(l_bar2);
        l_bar3 = new JLabel(localProperty.getString("l_bar3"));
        l_bar3.setBounds(162, 0, 110, 16);
        l_bar3.setBorder(BorderFactory.createEtchedBorder());
        l_bar3.setHorizontalAlignment(JLabel.CENTER);
        statusbar.add(l_bar3);
        l_bar7 = new JLabel(localProperty.getString("PA"));
        l_bar7.setBorder(BorderFactory.createEtchedBorder());
        l_bar7.setBounds(273, 0, 180, 16);
        l_bar7.setHorizontalAlignment(JLabel.CENTER);
        statusbar.add(l_bar7);
        l_bar4 = new JLabel(localProperty.getString("l_bar4"));
        l_bar4.setBounds(454, 0, 90, 16);
        l_bar4.setBorder(BorderFactory.createEtchedBorder());
        l_bar4.setHorizontalAlignment(JLabel.CENTER);
        statusbar.add(l_bar4);
        l_bar5 = new JLabel(localProperty.getString("l_bar5"));
        l_bar5.setBorder(BorderFactory.createEtchedBorder());
        l_bar5.setBounds(545, 0, 110, 16);
        l_bar5.setHorizontalAlignment(JLabel.CENTER);
        statusbar.add(l_bar5);
        l_bar6 = new JLabel(localProperty.getString("l_bar65"));
        l_bar6.setBorder(BorderFactory.createEtchedBorder());
        l_bar6.setBounds(656, 0, 100, 16);
        l_bar6.setHorizontalAlignment(JLabel.CENTER);
        statusbar.add(l_bar6);
        progress_panel = new JPanel();
        progress_panel.setLayout(null);
        progress_panel.setBorder(BorderFactory.createEtchedBorder());
        progress_panel.setBounds(757, 0, 175, 16);
        statusbar.add(progress_panel);
        progress_bar7 = new JProgressBar(JProgressBar.HORIZONTAL);
        progress_bar7.setBorderPainted(false);
        progress_bar7.setBounds(2, 2, 171, 12);
        progress_bar7.setValue(0);
        progress_panel.add(progress_bar7);

        /* ************************************************************** */
        ShowProgress.setProgressValue(85);

        // Layout is forced once so the tab sizes are known before the content pane is filled.
        workTabs.invalidate();
        workTabs.validate();
        workTabs.repaint();

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(toolbarpanel, BorderLayout.NORTH);
        getContentPane().add(workTabs, BorderLayout.CENTER);
        getContentPane().add(statusbar, BorderLayout.SOUTH);

        ShowProgress.setProgressValue(95);

        // Listens to the tab model and swaps the KKPanel toolbar between table and map mode on
        // each change. It settles pending map changes first, clears the search text and refreshes
        // the info window title.
        workTabs.getModel().addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                if (!allowSwitchToZielwahl())
                {
                    workTabs.setSelectedIndex(1);
                    return;
                }

                // Every tab switch empties the search field, so a search never carries over
                // between table and map.
                txtSuchFeld.setText("");

                if (workTabs.getSelectedIndex() == 1)
                {
                    setOrientHint(localProperty.getString("tab2Hint"), "");
                    showKartePane();
                }
                else if (workTabs.getSelectedIndex() == 0)
                {
                    setOrientHint(localProperty.getString("tab1Hint"), "");

                    if (frameDetails != null)
                    {
                        frameDetails.dispose();
                    }

                    // Returning to the tables clears the circle, polygon and region toggles, since
                    // resetcmdsKarte(0) keeps none of them.
                    resetcmdsKarte(0);

                    showTablePane();
                }

                if (Info_On)
                {
                    infofensterform.setTitleDialog(Modus);
                    infofensterform.repaint();
                }

                // The self-stopping changeTimer starts only for the map tab with an empty
                // selection table.
                if (workTabs.getSelectedIndex() == 1 && !isSelectionContainingRows())
                {
                    changeTimer.start();
                }

            }
        });
        // Created after the listener is registered. Tab changes happen only after the constructor
        // ends, so it exists before the listener first starts it.
        changeTimer = new Timer(10, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                changeTimer.stop();
            }
        });

        // Routes the close box to the overridden dispose(), which may ask and refuse.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                dispose();
            }
        });

        // Resize handling keeps the absolute-layout parts in step: the progress strip, the toolbar
        // gap, the map pane width, the map options height and the hint font size.
        addComponentListener(new ComponentAdapter()
        {
            public void componentResized(ComponentEvent e)
            {
                // The progress panel ends at x 932, so it hides once the frame is narrower than
                // 910 px.
                progress_bar7.setVisible(!(getSize().width < 910));
                progress_panel.setVisible(!(getSize().width < 910));
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                updateRigidArea();

                if (kartePane != null)
                {
                    // The map pane leaves 32 px for the collapsed side strip or 410 px for the
                    // expanded options. For example a 900 px kartePanel gives a 868 or 490 px map.
                    int negVal = 32;

                    if (Legende_On)
                    {
                        negVal = 410;
                    }

                    Dimension d = new Dimension(kartePanel.getBounds().width - negVal, kartePanel.getBounds().height);
                    kartePane.setBounds(0, 0, d.width, d.height);
                }

                if (mapOptions != null)
                {
                    // The options panel height is the map panel height minus 12 px, matching
                    // toggleLegendVisibility.
                    mapOptions.updateSize(410, kartePanel.getHeight() - 12);

                }

                // Schriftgroesse des Orientierungshinweises an die Fensterbreite anpassen
                if (getWidth() <= 800)
                {
                    updateOrientHint(9);
                }
                else
                {
                    updateOrientHint(14);
                }

            }
        });

        // The info window stays disabled until a mode is chosen.
        setInfofensterEnabled(false);

        ShowProgress.setProgressValue(100);

        ShowProgress.dispose();

        // Login comes last, so it runs only after the whole UI and cc exist. setFocus is called
        // after the form is shown.
        loginform = new LoginForm(this);
        loginform.setVisible(true);
        loginform.setFocus();
    }

  
    /**
     * Sizes the hint panel to fill the gap between the wizard button and the logo panel, minus 50
     * px. For example, logo at x 900 and wizard at x 700 with width 40 give 900 - 790 = 110 px. A
     * narrow frame can make the width zero or negative.
     */
    private void updateRigidArea() {

        Rectangle r1 = anilayeredPane.getParent().getBounds();
        Rectangle r2 = tbjButtonWizard.getBounds();
        
        int newWidth = r1.x - (r2.x + r2.width + 50);

        new Dimension(newWidth, 0);
        // The hint panel takes the wizard button's height as its height.
        orientPanel.setPreferredSize(new Dimension(newWidth,r2.height));
        orientPanel.invalidate();
        TB.validate();
        TB.repaint();
    }

    
    /**
     * Opens the detail overview. Unlike printing, it does not check annahme_ok, and missing data
     * shows message 14.
     */
    private final void actionPerformedDetailuebersicht() 
    {
        if (zielwahl_ok && AE.auftrag_ok && AE.formulare_ok) 
        {
            if (karteSelectionChanged) allowSwitchToZielwahl(); // Änderungen in Karte vorgenommen?
            detailform = new DetailForm(mainpanel, PSEnvironment.mainframe);
            detailform.setVisible(true);
        }
        else 
        {
            Feedback.showMessage(PSEnvironment.mainframe, 14);
        }
    }

    
    /**
     * Moves the logo to the next frame and sets the progress bar to picIndex*5, so frame 20 shows
     * 100. After the 22nd frame the index wraps to 0, and when PSEnvironment.isfreeMemory() the
     * title shows l_bar7 while memory is freed, then goes back to normal.
     */
    public void anime(){
     
      try {
          if ( anilayeredPane != null ) {
            anilayeredPane.setLayer( aniLabel[ picIndex ], 0 );
            progress_bar7.setValue( picIndex*5 );
            if ( progress_bar7.getValue() > 100 ) progress_bar7.setValue( 0 );
            picIndex++;
            // refreshen ;
            if ( picIndex == ani.length ) {
              picIndex = 0;
              if ( PSEnvironment.isfreeMemory() ) {
                String tmp = getTitle();
                setTitle(localProperty.getString("l_bar7"));
                PSEnvironment.manuellfreeMemory();
                setTitle(tmp);
              }
            }
          }
        } catch (Throwable e) {
            // Fehler bei der Animation werden ignoriert
        }
    }


    /**
     * Prüft, ob die DCS-Daten für die Zielwahl übermittelt wurden und betätigt ggf. das Auswahl-Icon
     * @param value Daten vom DCS
     */
    public void checkKKZielwahl(String value)
    {
        // value is either "0" or "count|sum". For example "12|3400" parses count 12 and adds
        // "3400" to the l_bar3 text and to PSAuftrag.setSumSdg. A first token that does not parse
        // counts as 0.
        long i_SPPs = 0;
        cmdEntfernen.setEnabled(this.isSelectionContainingRows()); // Überprüfen, ob die Auswahltabelle Inhalte (Zeilen) enthält und verhindere Klicken auf Button Entfernen, wenn leer
        if ( value.equals("0") ) {
            i_SPPs = 0;
        } else
        {
            StringTokenizer t = new StringTokenizer(value, "|");
            try
            {
                i_SPPs  = Long.parseLong(t.nextToken());
            }catch(NumberFormatException nfEx)
            {
                i_SPPs  = 0;
            }
            if(t.hasMoreTokens())
            {
                String sdg = t.nextToken();
                l_bar3.setText(localProperty.getString("l_bar3") + sdg);
                PSAuftrag.setSumSdg(sdg);
            }
            t = null;
        }
        // A positive count sets the check icon only when zielwahl_ok was false. A repeated
        // positive reply therefore leaves the icons as they are, and a zero count resets the
        // labels and icons.
        if ( i_SPPs > 0 ) {
            if ( !zielwahl_ok) { // erst wenn neue Selektion erzeugt wird, soll das OK-Bild gesetzt werden
                workTabs.setIconAt(0, checked_box);
                checkSelModus(true);
            }
        } else {
            l_bar1.setText(localProperty.getString("l_bar1"));
            l_bar2.setText(localProperty.getString("l_bar2"));
            l_bar3.setText(localProperty.getString("l_bar3") + "0" );
            l_bar5.setText(localProperty.getString("l_bar5"));
            refreshKarteStatusBar();
            workTabs.setIconAt(0, empty_box);
            checkSelModus(false);
        }
        workTabs.invalidate();
        workTabs.validate();
        workTabs.repaint();
    }


    /**
     * Shows the ok variant of the current mode's button icon when value is true and plain icons on
     * all other buttons. zielwahl_ok is reset first and becomes true only for value true in modes
     * 0 to 5. Mode 6 falls to the default branch and leaves it false.
     */
    public void checkSelModus(boolean value)
    {   // besondere Icons für Karte auf Funktionsbuttons
        zielwahl_ok=false;
        PSImageIcon tr = null;
        switch (Modus)
        {
            case 0:
                if (value) {
                    tr = new PSImageIcon("images/orte_ok_nor.gif");
                    cmdModus[0].setIcon(tr);
                    tr = new PSImageIcon("images/orte_ok_akt.gif");
                    cmdModus[0].setRolloverIcon(tr);
                    cmdModus[0].setPressedIcon(tr);

                    zielwahl_ok=true;

                } else {
                    tr = new PSImageIcon("images/orte_nor.gif");
                    cmdModus[0].setIcon(tr);
                    tr = new PSImageIcon("images/orte_akt.gif");
                    cmdModus[0].setRolloverIcon(tr);
                    cmdModus[0].setPressedIcon(tr);
                }
                tr = new PSImageIcon("images/ortsteil_nor.gif");
                cmdModus[1].setIcon(tr);
                tr = new PSImageIcon("images/ortsteil_akt.gif");
                cmdModus[1].setRolloverIcon(tr);
                cmdModus[1].setPressedIcon(tr);
                tr = new PSImageIcon("images/strassen_nor.gif");
                cmdModus[2].setIcon(tr);
                tr = new PSImageIcon("images/strassen_akt.gif");
                cmdModus[2].setRolloverIcon(tr);
                cmdModus[2].setPressedIcon(tr);
                tr = new PSImageIcon("images/bfah_nor.gif");
                cmdModus[4].setIcon(tr);
                tr = new PSImageIcon("images/bfah_akt.gif");
                cmdModus[4].setRolloverIcon(tr);
                cmdModus[4].setPressedIcon(tr);
                tr = new PSImageIcon("images/zsp_nor.gif");
                cmdModus[3].setIcon(tr);
                tr = new PSImageIcon("images/zsp_akt.gif");
                cmdModus[3].setRolloverIcon(tr);
                cmdModus[3].setPressedIcon(tr);
                tr = new PSImageIcon("images/zbn_nor.gif");
                cmdModus[5].setIcon(tr);
                tr = new PSImageIcon("images/zbn_akt.gif");
                cmdModus[5].setRolloverIcon(tr);
                cmdModus[5].setPressedIcon(tr);
                tr = null;
            break;

            case 1:
                tr = null;
                if (value) {
                    tr = new PSImageIcon("images/ortsteil_ok_nor.gif");
                    cmdModus[1].setIcon(tr);
                    tr = new PSImageIcon("images/ortsteil_ok_akt.gif");
                    cmdModus[1].setRolloverIcon(tr);
                    cmdModus[1].setPressedIcon(tr);

                    zielwahl_ok=true;

                } else {
                    tr = new PSImageIcon("images/ortsteil_nor.gif");
                    cmdModus[1].setIcon(tr);
                    tr = new PSImageIcon("images/ortsteil_akt.gif");
                    cmdModus[1].setRolloverIcon(tr);
                    cmdModus[1].setPressedIcon(tr);
                }
                tr = null;
                tr = new PSImageIcon("images/strassen_nor.gif");
                cmdModus[2].setIcon(tr);
                tr = new PSImageIcon("images/strassen_akt.gif");
                cmdModus[2].setRolloverIcon(tr);
                cmdModus[2].setPressedIcon(tr);
                tr = null;
                tr = new PSImageIcon("images/orte_nor.gif");
                cmdModus[0].setIcon(tr);
                tr = new PSImageIcon("images/orte_akt.gif");
                cmdModus[0].setRolloverIcon(tr);
                cmdModus[0].setPressedIcon(tr);
                tr = null;
                tr = new PSImageIcon("images/bfah_nor.gif");
                cmdModus[4].setIcon(tr);
                tr = new PSImageIcon("images/bfah_akt.gif");
                cmdModus[4].setRolloverIcon(tr);
                cmdModus[4].setPressedIcon(tr);
                tr = null;
                tr = new PSImageIcon("images/zsp_nor.gif");
                cmdModus[3].setIcon(tr);
                tr = new PSImageIcon("images/zsp_akt.gif");
                cmdModus[3].setRolloverIcon(tr);
                cmdModus[3].setPressedIcon(tr);
                tr = null;
                tr = new PSImageIcon("images/zbn_nor.gif");
                cmdModus[5].setIcon(tr);
                tr = new PSImageIcon("images/zbn_akt.gif");
                cmdModus[5].setRolloverIcon(tr);
                cmdModus[5].setPressedIcon(tr);
                tr = null;
            break;

            case 2:
                tr = null;
                if (value) {
                    tr = new PSImageIcon("images/strassen_ok_nor.gif");
                    cmdModus[2].setIcon(tr);
                    tr = new PSImageIcon("images/strassen_ok_akt.gif");
                    cmdModus[2].setRolloverIcon(tr);
                    cmdModus[2].setPressedIcon(tr);

                    zielwahl_ok=true;

                } else {
                    tr = new PSImageIcon("images/strassen_nor.gif");
                    cmdModus[2].setIcon(tr);
                    tr = new PSImageIcon("images/strassen_akt.gif");
                    cmdModus[2].setRolloverIcon(tr);
                    cmdModus[2].setPressedIcon(tr);
                }
                tr = null;
                tr = new PSImageIcon("images/ortsteil_nor.gif");
                cmdModus[1].setIcon(tr);
                tr = new PSImageIcon("images/ortsteil_akt.gif");
                cmdModus[1].setRolloverIcon(tr);
                cmdModus[1].setPressedIcon(tr);
                tr = null;
                tr = new PSImageIcon("images/orte_nor.gif");
                cmdModus[0].setIcon(tr);
                tr = new PSImageIcon("images/orte_akt.gif");
                cmdModus[0].setRolloverIcon(tr);
                cmdModus[0].setPressedIcon(tr);
                tr = null;
                tr = new PSImageIcon("images/bfah_nor.gif");
                cmdModus[4].setIcon(tr);
                tr = new PSImageIcon("images/bfah_akt.gif");
                cmdModus[4].setRolloverIcon(tr);
                cmdModus[4].setPressedIcon(tr);
                tr = null;
                tr = new PSImageIcon("images/zsp_nor.gif");
                cmdModus[3].setIcon(tr);
                tr = new PSImageIcon("images/zsp_akt.gif");
                cmdModus[3].setRolloverIcon(tr);
                cmdModus[3].setPressedIcon(tr);
                tr = null;
                tr = new PSImageIcon("images/zbn_nor.gif");
                cmdModus[5].setIcon(tr);
                tr = new PSImageIcon("images/zbn_akt.gif");
                cmdModus[5].setRolloverIcon(tr);
                cmdModus[5].setPressedIcon(tr);
                tr = null;
            break;

            case 4:
                tr = null;
                if (value) {
                    tr = new PSImageIcon("images/bfah_ok_nor.gif");
                    cmdModus[4].setIcon(tr);
                    tr = new PSImageIcon("images/bfah_ok_akt.gif");
                    cmdModus[4].setRolloverIcon(tr);
                    cmdModus[4].setPressedIcon(tr);

                    zielwahl_ok=true;
                } else {
                    tr = new PSImageIcon("images/bfah_nor.gif");
                    cmdModus[4].setIcon(tr);
                    tr = new PSImageIcon("images/bfah_akt.gif");
                    cmdModus[4].setRolloverIcon(tr);
                    cmdModus[4].setPressedIcon(tr);
                }

                tr = null;
                tr = new PSImageIcon("images/strassen_nor.gif");
                cmdModus[2].setIcon(tr);
                tr = new PSImageIcon("images/strassen_akt.gif");
                cmdModus[2].setRolloverIcon(tr);
                cmdModus[2].setPressedIcon(tr);
                tr = null;
                tr = new PSImageIcon("images/ortsteil_nor.gif");
                cmdModus[1].setIcon(tr);
                tr = new PSImageIcon("images/ortsteil_akt.gif");
                cmdModus[1].setRolloverIcon(tr);
                cmdModus[1].setPressedIcon(tr);
                tr = null;
                tr = new PSImageIcon("images/orte_nor.gif");
                cmdModus[0].setIcon(tr);
                tr = new PSImageIcon("images/orte_akt.gif");
                cmdModus[0].setRolloverIcon(tr);
                cmdModus[0].setPressedIcon(tr);
                tr = null;
                tr = new PSImageIcon("images/zsp_nor.gif");
                cmdModus[3].setIcon(tr);
                tr = new PSImageIcon("images/zsp_akt.gif");
                cmdModus[3].setRolloverIcon(tr);
                cmdModus[3].setPressedIcon(tr);
                tr = null;
                tr = new PSImageIcon("images/zbn_nor.gif");
                cmdModus[5].setIcon(tr);
                tr = new PSImageIcon("images/zbn_akt.gif");
                cmdModus[5].setRolloverIcon(tr);
                cmdModus[5].setPressedIcon(tr);
                tr = null;
            break;

            case 3:
                tr = null;
                if (value) {
                    tr = new PSImageIcon("images/zsp_ok_nor.gif");
                    cmdModus[3].setIcon(tr);
                    tr = new PSImageIcon("images/zsp_ok_akt.gif");
                    cmdModus[3].setRolloverIcon(tr);
                    cmdModus[3].setPressedIcon(tr);

                    zielwahl_ok=true;
                } else {
                    tr = new PSImageIcon("images/zsp_nor.gif");
                    cmdModus[3].setIcon(tr);
                    tr = new PSImageIcon("images/zsp_akt.gif");
                    cmdModus[3].setRolloverIcon(tr);
                    cmdModus[3].setPressedIcon(tr);
                }

                tr = null;
                tr = new PSImageIcon("images/strassen_nor.gif");
                cmdModus[2].setIcon(tr);
                tr = new PSImageIcon("images/strassen_akt.gif");
                cmdModus[2].setRolloverIcon(tr);
                cmdModus[2].setPressedIcon(tr);
                tr = null;
                tr = new PSImageIcon("images/ortsteil_nor.gif");
                cmdModus[1].setIcon(tr);
                tr = new PSImageIcon("images/ortsteil_akt.gif");
                cmdModus[1].setRolloverIcon(tr);
                cmdModus[1].setPressedIcon(tr);
                tr = null;
                tr = new PSImageIcon("images/orte_nor.gif");
                cmdModus[0].setIcon(tr);
                tr = new PSImageIcon("images/orte_akt.gif");
                cmdModus[0].setRolloverIcon(tr);
                cmdModus[0].setPressedIcon(tr);
                tr = null;
                tr = new PSImageIcon("images/bfah_nor.gif");
                cmdModus[4].setIcon(tr);
                tr = new PSImageIcon("images/bfah_akt.gif");
                cmdModus[4].setRolloverIcon(tr);
                cmdModus[4].setPressedIcon(tr);
                tr = null;
                tr = new PSImageIcon("images/zbn_nor.gif");
                cmdModus[5].setIcon(tr);
                tr = new PSImageIcon("images/zbn_akt.gif");
                cmdModus[5].setRolloverIcon(tr);
                cmdModus[5].setPressedIcon(tr);
                tr = null;
            break;

            case 5:
                tr = null;
                if (value) {
                    tr = new PSImageIcon("images/zbn_ok_nor.gif");
                    cmdModus[5].setIcon(tr);
                    tr = new PSImageIcon("images/zbn_ok_akt.gif");
                    cmdModus[5].setRolloverIcon(tr);
                    cmdModus[5].setPressedIcon(tr);

                    zielwahl_ok=true;
                } else {
                    tr = new PSImageIcon("images/zbn_nor.gif");
                    cmdModus[5].setIcon(tr);
                    tr = new PSImageIcon("images/zbn_akt.gif");
                    cmdModus[5].setRolloverIcon(tr);
                    cmdModus[5].setPressedIcon(tr);
                }

                tr = null;
                tr = new PSImageIcon("images/strassen_nor.gif");
                cmdModus[2].setIcon(tr);
                tr = new PSImageIcon("images/strassen_akt.gif");
                cmdModus[2].setRolloverIcon(tr);
                cmdModus[2].setPressedIcon(tr);
                tr = null;
                tr = new PSImageIcon("images/ortsteil_nor.gif");
                cmdModus[1].setIcon(tr);
                tr = new PSImageIcon("images/ortsteil_akt.gif");
                cmdModus[1].setRolloverIcon(tr);
                cmdModus[1].setPressedIcon(tr);
                tr = null;
                tr = new PSImageIcon("images/orte_nor.gif");
                cmdModus[0].setIcon(tr);
                tr = new PSImageIcon("images/orte_akt.gif");
                cmdModus[0].setRolloverIcon(tr);
                cmdModus[0].setPressedIcon(tr);
                tr = null;
                tr = new PSImageIcon("images/bfah_nor.gif");
                cmdModus[4].setIcon(tr);
                tr = new PSImageIcon("images/bfah_akt.gif");
                cmdModus[4].setRolloverIcon(tr);
                cmdModus[4].setPressedIcon(tr);
                tr = null;
                tr = new PSImageIcon("images/zsp_nor.gif");
                cmdModus[3].setIcon(tr);
                tr = new PSImageIcon("images/zsp_akt.gif");
                cmdModus[3].setRolloverIcon(tr);
                cmdModus[3].setPressedIcon(tr);
                tr = null;
            break;

            default:
                // kein Modus gewählt: alle Buttons auf Standard-Icons
                tr = new PSImageIcon("images/orte_nor.gif");
                cmdModus[0].setIcon(tr);
                tr = new PSImageIcon("images/orte_akt.gif");
                cmdModus[0].setRolloverIcon(tr);
                cmdModus[0].setPressedIcon(tr);
                tr = new PSImageIcon("images/ortsteil_nor.gif");
                cmdModus[1].setIcon(tr);
                tr = new PSImageIcon("images/ortsteil_akt.gif");
                cmdModus[1].setRolloverIcon(tr);
                cmdModus[1].setPressedIcon(tr);
                tr = new PSImageIcon("images/strassen_nor.gif");
                cmdModus[2].setIcon(tr);
                tr = new PSImageIcon("images/strassen_akt.gif");
                cmdModus[2].setRolloverIcon(tr);
                cmdModus[2].setPressedIcon(tr);
                tr = new PSImageIcon("images/bfah_nor.gif");
                cmdModus[4].setIcon(tr);
                tr = new PSImageIcon("images/bfah_akt.gif");
                cmdModus[4].setRolloverIcon(tr);
                cmdModus[4].setPressedIcon(tr);
                tr = new PSImageIcon("images/zsp_nor.gif");
                cmdModus[3].setIcon(tr);
                tr = new PSImageIcon("images/zsp_akt.gif");
                cmdModus[3].setRolloverIcon(tr);
                cmdModus[3].setPressedIcon(tr);
                tr = new PSImageIcon("images/zbn_nor.gif");
                cmdModus[5].setIcon(tr);
                tr = new PSImageIcon("images/zbn_akt.gif");
                cmdModus[5].setRolloverIcon(tr);
                cmdModus[5].setPressedIcon(tr);
            break;
        }
        tr = null;
    }


    /**
     * loescht alle infos für neuen job
     */
    public void newJob(){
        // Clears everything for a new job: toolbar order icons, file name, the mode (through none
        // to 0), every PSAuftrag field, a fresh AE, the search field, map toggles, legend, part
        // orders and the checkbox. It sends code 59 first and code 470 last.
        freeMemory();

        karteSelectionChanged = false; // Änderungen an Karte zurücksetzen


        // reset Icons
        tbJButtonKKFormulare.setIcon( new PSImageIcon("images/kkformulare_nor.gif"));
        tbJButtonKKFormulare.setDisabledIcon( new PSImageIcon("images/kkformulare_dis.gif"));
        tbJButtonKKFormulare.setRolloverIcon( new PSImageIcon("images/kkformulare_akt.gif"));
        tbJButtonKKFormulare.setPressedIcon( new PSImageIcon("images/kkformulare_akt.gif"));

        tbJButtonKKAuftrag.setIcon( new PSImageIcon("images/kkauftrag_nor.gif"));
        tbJButtonKKAuftrag.setDisabledIcon( new PSImageIcon("images/kkauftrag_dis.gif"));
        tbJButtonKKAuftrag.setRolloverIcon( new PSImageIcon("images/kkauftrag_akt.gif"));
        tbJButtonKKAuftrag.setPressedIcon( new PSImageIcon("images/kkauftrag_akt.gif"));

        tbJButtonKKAnnahme.setIcon( new PSImageIcon("images/kkannahme_nor.gif"));
        tbJButtonKKAnnahme.setDisabledIcon( new PSImageIcon("images/kkannahme_dis.gif"));
        tbJButtonKKAnnahme.setRolloverIcon( new PSImageIcon("images/kkannahme_akt.gif"));
        tbJButtonKKAnnahme.setPressedIcon( new PSImageIcon("images/kkannahme_akt.gif"));

        tbJButtonKKAM.setIcon( new PSImageIcon("images/am_nor.gif"));
        tbJButtonKKAM.setDisabledIcon( new PSImageIcon("images/am_dis.gif"));
        tbJButtonKKAM.setRolloverIcon( new PSImageIcon("images/am_akt.gif"));
        tbJButtonKKAM.setPressedIcon( new PSImageIcon("images/am.gif"));

        jMenuItemKKFormulare.setIcon(null);
        jMenuItemKKAuftrag.setIcon(null);
        jMenuItemKKAnnahme.setIcon(null);
        jMenuItemKKAM.setIcon(null);

        // An empty name means the next save opens the manager dialog again.
        actuell_filename = "";

        PSO.cc.SendMessage(59, " ");

        // aus Modus 1 zuerst auf 'keine Auswahl' umschalten
        if (PSO.Modus == 1) {
            setModus ( 6 );
        }
        
        // setModus(0) marks the job unsaved as a side effect, so the saved flags are set later, at
        // 3311.
        setModus ( 0 );
        PSAuftrag.resetAuftrag();
        PSAuftrag.setCurrentJobID("0"); // Jobnummer des geladenen Jobs
        PSAuftrag.setPaletteDone(false); // Palettenimport
        PSAuftrag.setZbnImportWithID(false);
        PSAuftrag.setStorageStartDate("");
        PSAuftrag.setStorageEndDate("");
        PSAuftrag.setDepotName("");
        PSAuftrag.setPaletteCnt(0);
        PSAuftrag.setZspPackaging(false);
        PSAuftrag.setSalesJobState(0);
        PSAuftrag.setActFreiText("");
        PSAuftrag.setActFreiTextPalette("");
        PSAuftrag.setCommitalDate(null);

        // The old AE is disposed and replaced, so all of AE's state starts fresh. Its options are
        // then set from user rights and client properties.
        AE.setVisible(false);
        AE.dispose();
        AE = new JPs98(PSEnvironment.mainframe, PSO.mainpanel);
        AE.setServerPostwurfAn(0);
        AE.formulareInit();

        AE.enableAMOptions(PSUser.isAMUser() && PSEnvironment.getPSClientProperty("PS.UseAM").equals("1"));

        AE.toggleFullZbnOptionVisibilty();

        resetSearchField(true);

        // With the extra household option shown, items 1 and 2 move down by 20 px to make room for
        // item 3.
        if ( PSUser.isSaemtlicheHHAktiv() ) {
            AE.optPostwurfAn[3].setVisible(true);
            AE.optPostwurfAn[1].setLocation( 20, 60 );// 40+20
            AE.optPostwurfAn[2].setLocation( 20, 80 );// 60+20
        } else {
            AE.optPostwurfAn[3].setVisible(false); // sichtbarkeit Post-HH
            AE.optPostwurfAn[1].setLocation( 20, 40 );
            AE.optPostwurfAn[2].setLocation( 20, 60 );
        }
        // setUseNewMwSt is always called with "1" and true for a new job.
        AE.setUseNewMwSt ( "1", true );
        AE.setZspPackaging(PSEnvironment.getPSClientProperty ( "PS.ZSPP", "0").equals("1"));

        getPsc().setDruckEinfach(false);

        // Set after setModus, so a new job counts as saved and not yet named, and exit or load
        // asks no question.
        saveforfirsttime = true;
        AuftragSaved = true;

        // Farbe im Kartenfenster zuruecksetzen
        resetKarteSettings();

        // Legende AK neu aufbauen, da nach Klasse 'Farbe' gefiltert wird.
        resetLegendeAK();
        
        // Zero part orders, so updateTAButton removes the split menu and disables the part-order
        // controls.
        PSAuftrag.setNumTAs(0);
        PSAuftrag.setMasterJob(false);
        updateTAButton();
        
        setLocalMap(true);
        
        // Jumping to tab 0 runs the tab listener, which swaps in the table toolbar.
        workTabs.setSelectedIndex ( 0 ); // springe zum ersten Reiter
        
        zbPointsLoaded = false;
        
        chkOrtsteile.setSelected(false);
        
        cc.SendMessage(470, "");
    }


    /***************************************************************************
     * 
     * Erzeugt das Panel fuer den Reiter "Karte" mit der Werkzeugleiste
     * und dem Kartencontainer.
     * 
     **************************************************************************/

    private final JPanel createKarteTab() {

        // Hauptkomponente
        JPanel panel = new JPanel();

        panel.setLayout(new BorderLayout());

        // Builds the map tab. PanelKarte (the map toolbar) is filled here but not added to this
        // panel, because showKartePane swaps it into KKPanel. The returned panel holds only
        // kartePanel, whose map is created later by loadKarte.
        PanelKarte.setLayout(new FlowLayout(FlowLayout.LEFT));

        // dpagColor wird nicht gezeichnet, wenn man die systemspezifische
        // LookAndFeel von Java benutzt.

        if (!PSEnvironment.isMacOSPlatform()
                && PSEnvironment.getPSClientProperty("PS.LookAndFeel", "0").equals("0"))
            PanelKarte.setBackground(PSEnvironment.dpagColor);

        cmdViewSelKarte = new TBJButton(new PSImageIcon("images/zoomsel_nor.gif"), new PSImageIcon(
                "images/zoomsel_akt.gif"));

        cmdViewSelKarte.setDisabledIcon(new PSImageIcon("images/zoomsel_dis.gif"));

        cmdViewSelKarte.setToolTipText(localProperty.getString("cmdViewSelKartett"));

        cmdViewSelKarte.setEnabled(false);

        cmdViewSelKarte.setText(localProperty.getString("cmdViewSelKarte"));

        // Zooms the map to the current selection and shows the wait cursor on the frame.
        cmdViewSelKarte.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                zoomToSelectionArea(true);
            }
        });
        PanelKarte.add(cmdViewSelKarte);

        cmdClearSelKarte = new TBJButton(new PSImageIcon("images/seldel_nor.gif"), new PSImageIcon(
                "images/seldel_akt.gif"));

        cmdClearSelKarte.setDisabledIcon(new PSImageIcon("images/seldel_dis.gif"));

        cmdClearSelKarte.setToolTipText(localProperty.getString("cmdClearSelKartett"));

        cmdClearSelKarte.setEnabled(false);

        cmdClearSelKarte.setText(localProperty.getString("cmdClearSelKarte"));

        // Clearing only marks the selection changed, so it is not sent back until the user applies
        // it or answers the question.
        cmdClearSelKarte.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                wmp.clearMapSelection();
                karteSelectionChanged = true;
            }
        });
        PanelKarte.add(cmdClearSelKarte);

        PanelKarte.add(Box.createRigidArea(new Dimension(30, 0)));

        cmdHinzufugenToZielwahl = new TBJButton(new PSImageIcon("images/aktualisierung_nor.gif"), new PSImageIcon(
                "images/aktualisierung_akt.gif"));

        cmdHinzufugenToZielwahl.setDisabledIcon(new PSImageIcon("images/aktualisierung_dis.gif"));

        cmdHinzufugenToZielwahl.setToolTipText(localProperty.getString("cmdHinzufugenToZielwahltt"));

        cmdHinzufugenToZielwahl.setEnabled(false);

        cmdHinzufugenToZielwahl.setText(localProperty.getString("cmdHinzufugenToZielwahl"));

        // Clears the pending flag and asks wmp for the current map selection.
        cmdHinzufugenToZielwahl.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                karteSelectionChanged = false;
                wmp.requestMapSelection();
            }
        });
        PanelKarte.add(cmdHinzufugenToZielwahl);

        PanelKarte.add(Box.createRigidArea(new Dimension(30, 0)));
        
                
        cmdSelCircle = new TBJButton(new PSImageIcon("images/selkreis_nor.gif"), new PSImageIcon(
                "images/selkreis_akt.gif"));

        cmdSelCircle.setDisabledIcon(new PSImageIcon("images/selkreis_dis.gif"));

        cmdSelCircle.setToolTipText(localProperty.getString("cmdSelCirclett"));

        cmdSelCircle.setEnabled(false);

        cmdSelCircle.setText(localProperty.getString("cmdSelCircle"));
                
        // The circle and polygon buttons share a two-item menu whose action commands "select" and
        // "deselect" pick the tool's direction.
        String[] menuItems = {localProperty.getString("menuMapSelect"),
        					  localProperty.getString("menuMapDeselect")};
        
        String[] menuActions = {"select", "deselect"};
        
        cmdSelCircle.setMenu(menuItems, menuActions, 1);


        popupListenerSelCircle = new ActionListener() {
            public void actionPerformed(ActionEvent e) {


            	resetcmdsKarte(2);

                JRadioButtonMenuItem mi = (JRadioButtonMenuItem) e.getSource();

                // "select" is used only when createOwnAK is off or AKManager.actClass is above 0.
                // Any other case, including picking "select" without a class, switches to
                // "deselect" with matching icons.
                if (mi.getActionCommand().equals("select") && (!AKManager.createOwnAK || AKManager.actClass > 0)) {
                	
                	wmp.enableCircleSelection("select");
                    
                	cmdSelCircle.setIcons(new PSImageIcon("images/selkreis_nor.gif"),
                        new PSImageIcon("images/selkreis_akt.gif"));
                	                	                    
                    
                } else {
                	
                	wmp.enableCircleSelection("deselect");
                    
                	cmdSelCircle.setIcons(new PSImageIcon("images/deselkreis_nor.gif"),
                        new PSImageIcon("images/deselkreis_akt.gif"));
                                        
                }

                // The button stays selected after a menu choice, so isMapSelectionActive reports
                // true.
                cmdSelCircle.setSelected(true);
                
                refreshKarteStatusBar();

            }
        };
        
        cmdSelCircle.setMenuItemListener(popupListenerSelCircle);

        PanelKarte.add(cmdSelCircle);

        cmdSelPolygon = new TBJButton(new PSImageIcon("images/selpoly_nor.gif"), new PSImageIcon(
                "images/selpoly_akt.gif"));

        cmdSelPolygon.setDisabledIcon(new PSImageIcon("images/selpoly_dis.gif"));

        cmdSelPolygon.setToolTipText(localProperty.getString("cmdSelPolygontt"));

        cmdSelPolygon.setEnabled(false);

        cmdSelPolygon.setText(localProperty.getString("cmdSelPolygon"));
        	        
        cmdSelPolygon.setMenu(menuItems, menuActions, 1);

                
        popupListenerSelPoly = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	
            	JRadioButtonMenuItem mi = (JRadioButtonMenuItem) e.getSource();

                resetcmdsKarte(3);

                // Same select or deselect rule as the circle tool, applied to polygon selection.
                if (mi.getActionCommand().equals("select") && (!AKManager.createOwnAK || AKManager.actClass > 0)) {
                    
                	wmp.enablePolygonSelection("select");

                	cmdSelPolygon.setIcons(new PSImageIcon("images/selpoly_nor.gif"),
                        new PSImageIcon("images/selpoly_akt.gif"));
                    
                } else {
                	
                	wmp.enablePolygonSelection("deselect");
                	                	                	                   

                    cmdSelPolygon.setIcons(new PSImageIcon("images/deselpoly_nor.gif"),
                        new PSImageIcon("images/deselpoly_akt.gif"));
                    
                }

                cmdSelPolygon.setSelected(true);
                
                refreshKarteStatusBar();


            }
        };
        
        cmdSelPolygon.setMenuItemListener(popupListenerSelPoly);

        PanelKarte.add(cmdSelPolygon);

        cmdSelLeitregion = new TBJButton(new PSImageIcon("images/selleit_nor.gif"), new PSImageIcon(
                "images/selleit_akt.gif"));

        cmdSelLeitregion.setDisabledIcon(new PSImageIcon("images/selleit_dis.gif"));

        cmdSelLeitregion.setToolTipText(localProperty.getString("cmdSelLeitregiontt"));

        cmdSelLeitregion.setEnabled(false);

        cmdSelLeitregion.setText(localProperty.getString("cmdSelLeitregion"));

        // Shares the SelLeitregion listener with the menu item, so both toggle the same button
        // state.
        cmdSelLeitregion.addActionListener(SelLeitregion);

        PanelKarte.add(cmdSelLeitregion);

        PanelKarte.add(Box.createRigidArea(new Dimension(30, 0)));
        
        cmdPrevView = new TBJButton(new PSImageIcon("images/map_prev_nor.gif"), new PSImageIcon(
                "images/map_prev_akt.gif"));

        // The disabled icon is the normal icon, so the history buttons look the same when
        // disabled.
        cmdPrevView.setDisabledIcon(new PSImageIcon("images/map_prev_nor.gif"));

        cmdPrevView.setToolTipText(localProperty.getString("cmdPrevViewTT"));

        cmdPrevView.setEnabled(false);
        
        cmdPrevView.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                wmp.showPreviousView();
            }
        });
        
        PanelKarte.add(cmdPrevView);
        
        cmdNextView = new TBJButton(new PSImageIcon("images/map_next_nor.gif"), new PSImageIcon(
                "images/map_next_akt.gif"));

        cmdNextView.setDisabledIcon(new PSImageIcon("images/map_next_nor.gif"));
        cmdNextView.setEnabled(false);
        
        cmdNextView.setToolTipText(localProperty.getString("cmdNextViewTT"));
        
        cmdNextView.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                wmp.showNextView();
            }
        });
        
        PanelKarte.add(cmdNextView);
        
        PanelKarte.add(Box.createRigidArea(new Dimension(30, 0)));

        // Kartencontainer

        kartePanel = new JPanel();

        kartePanel.setLayout(new BorderLayout());

        // 610 by 310 px is the starting size. loadKarte sizes the map pane from the real bounds.
        kartePanel.setPreferredSize(new Dimension(610, 310));

        Hinweis = new JLabel(localProperty.getString("hinweis"));

        Hinweis.setHorizontalAlignment(SwingConstants.CENTER);

        Hinweis.setFont(PSEnvironment.arial15b);

        Hinweis.setForeground(Color.red);

        kartePanel.add(Hinweis, BorderLayout.CENTER);

        // The red hint label is hidden. setKarteHinweis shows it in mode 2, and loadKarte removes
        // it.
        Hinweis.setVisible(false);

        panel.add(kartePanel, BorderLayout.CENTER);

        return panel;

    }


	/**
	 * Header renderer for the tables. setSortHeader installs one per column and sets its icon to
	 * mark the sort column and direction.
	 */
	private class PSTableCellRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 3546637715916405044L;

		public PSTableCellRenderer() {
			super();
			setHorizontalTextPosition (SwingConstants.RIGHT);
			setHorizontalAlignment (SwingConstants.CENTER);
			// Headers use PSEnvironment.Arial10Table and the look-and-feel's table header border.
			setFont(new FontUIResource(PSEnvironment.Arial10Table));
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column)
		{
			// The selection and focus arguments are ignored, so headers look the same in every
			// state. Only the text changes, with null shown as an empty string.
			if (getIcon() != null)
				setIcon (getIcon());
			setText ((value == null) ? "" : value.toString());
			return this;
		}
	}



	/**
	 * Builds the table tab. The tab has a grid of place, sub-place and selection tables with add
	 * and remove buttons, and PanelZielwahl holds the mode buttons, the options button and the
	 * sub-table checkbox. All table listeners are wired here.
	 */
	private final JPanel createZielwahlTab() {

		// The five-pixel inset is set once in c and carries over to every later component, since c
		// is reused.
		final Insets StdInset = new Insets (5,5,5,5);
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		javax.swing.JPanel panel = new javax.swing.JPanel();
		panel.setLayout (gridbag);

		javax.swing.JPanel ortepanel = new javax.swing.JPanel();
		// Grid layout: places fill column 0 rows 1-2, sub-places fill columns 1-2 row 1, the add
		// and remove buttons sit in columns 1 and 2 of row 2, and the selection fills column 3
		// rows 1-2. Weights 0.4, 0.2 and 0.4 share extra width.
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridy = 1;
		c.gridheight = 2;
		c.weightx = 0.4;
		c.weighty = 1;
		c.insets  = StdInset;
		gridbag.setConstraints (ortepanel, c);
		ortepanel.setPreferredSize (new Dimension(207,217));
		ortepanel.setLayout (new BorderLayout());

		orteborder = new javax.swing.JLabel();
		orteborder.setHorizontalAlignment (SwingConstants.CENTER);
		orteborder.setBorder (BorderFactory.createEtchedBorder());
		orteborder.setPreferredSize (new Dimension(207,15));
		ortepanel.add (orteborder, BorderLayout.NORTH);

		table_orte = new PSJTable (TAuswahl);
		table_orte.setSelectionMode (ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		scrollpane_orte = new JScrollPane (table_orte);
		ortepanel.add (scrollpane_orte, BorderLayout.CENTER);

		panel.add(ortepanel);
		javax.swing.JPanel selectionpanel = new javax.swing.JPanel();
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 3;
		c.gridy = 1;
		c.gridheight = 2;
		c.weightx = 0.4;
		c.weighty = 1;
		gridbag.setConstraints (selectionpanel, c);
		selectionpanel.setPreferredSize(new Dimension(207,217));
		selectionpanel.setLayout (new BorderLayout());

		selectionborder = new JLabel();
		selectionborder.setHorizontalAlignment (SwingConstants.CENTER);
		selectionborder.setBorder (BorderFactory.createEtchedBorder());
		selectionborder.setPreferredSize (new Dimension(207,15));
		selectionpanel.add (selectionborder, BorderLayout.NORTH);

		// Rows whose first two cells are empty strings are drawn with cell_header as group
		// headings. The cast to String assumes the model returns strings in those columns.
		table_selection = new PSJTable (TSelection) {
			private static final long serialVersionUID = 3258130254244361779L;
			public javax.swing.table.TableCellRenderer getCellRenderer (int row, int col) {
				if (((String) getValueAt (row, 0)).length() == 0 &&
						((String) getValueAt (row, 1)).length() == 0)
					return cell_header;
				else
					return super.getCellRenderer (row, col);
			}
		};
		table_selection.getTableHeader().setDefaultRenderer (new PSTableCellRenderer());
		table_selection.setSelectionMode (ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// A header click selects every row and sets act_table to 2, so a following remove sends
		// "DELETE_ALL".
		table_selection.getTableHeader().addMouseListener (new java.awt.event.MouseAdapter() {
			public void mouseClicked (java.awt.event.MouseEvent e) {
				int rowCnt = table_selection.getRowCount();
				if (table_selection.getRowCount() > 0) {
					table_selection.setRowSelectionInterval (0, rowCnt-1);
					act_table = 2;
				}
			}
		});	
		scrollpane_selection = new JScrollPane (table_selection);
		selectionpanel.add (scrollpane_selection, BorderLayout.CENTER);

		panel.add (selectionpanel);
		javax.swing.JPanel ortsteilepanel = new javax.swing.JPanel();
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.weightx = 0.2;
		c.weighty = 1;
		gridbag.setConstraints (ortsteilepanel, c);
		ortsteilepanel.setPreferredSize (new Dimension(172,152));
		ortsteilepanel.setLayout (new BorderLayout());

		ortsteileborder = new JLabel();
		ortsteileborder.setHorizontalAlignment (SwingConstants.CENTER);
		ortsteileborder.setBorder (BorderFactory.createEtchedBorder());
		ortsteileborder.setPreferredSize (new Dimension(168,15));
		ortsteilepanel.add (ortsteileborder, BorderLayout.NORTH);
		table_ortsteile = new PSJTable (TUnterauswahl);
		table_ortsteile.setSelectionMode (ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		scrollpane_ortsteile = new JScrollPane (table_ortsteile);
		ortsteilepanel.add (scrollpane_ortsteile, BorderLayout.CENTER);

		panel.add (ortsteilepanel);
		
		cmdHinzufugen = new JSplitButton (localProperty.getString ("cmdHinzufugen"), new PSImageIcon ("images/right.gif"));	
		c.fill = GridBagConstraints.NONE;
		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.anchor = GridBagConstraints.WEST;
		gridbag.setConstraints (cmdHinzufugen, c);
		cmdHinzufugen.setDisabledIcon (new PSImageIcon ("images/right_dis.gif"));
		cmdHinzufugen.setRolloverIcon (new PSImageIcon ("images/right_akt.gif"));
		cmdHinzufugen.setRolloverEnabled (true);
		cmdHinzufugen.setMnemonic (localProperty.getString ("cmdHinzufugenKey").charAt (0));
		cmdHinzufugen.setVerticalAlignment (SwingConstants.CENTER);
		cmdHinzufugen.setHorizontalAlignment (SwingConstants.CENTER);
		cmdHinzufugen.setVerticalTextPosition (SwingConstants.BOTTOM);
		cmdHinzufugen.setHorizontalTextPosition (SwingConstants.CENTER);
		cmdHinzufugen.setMargin (new java.awt.Insets(0,0,0,0));
		cmdHinzufugen.setPreferredSize (new Dimension(85, 60));
		cmdHinzufugen.setToolTipText (localProperty.getString ("cmdHinzufugentt"));
		panel.add (cmdHinzufugen);
		cmdHinzufugen.setEnabled (false);
		// Add moves the selected rows, enables undo and, when AE.isUseAM(), sends code 361.
		cmdHinzufugen.addActionListener (new java.awt.event.ActionListener() {
			public void actionPerformed (java.awt.event.ActionEvent e) {
				addSelection();
				setUndoAvailable (true);
				if (AE.isUseAM())
					cc.SendMessage (361, " ");
			}
		});
		// Add popup-menu:
		String[] mnuTexts = { 
				localProperty.getString("PopupAddLR"),
				localProperty.getString("PopupAddLZ"),
				localProperty.getString("PopupAddBL") };
		String[] mnuActions = { "selLR", "selLZ", "selBL" };

		btnSubMenu1 = new JMenu (mnuTexts[0]);
		btnSubMenu2 = new JMenu (mnuTexts[1]);
		btnSubMenu3 = new JMenu (mnuTexts[2]);

		// The split button menu has three parts: ten submenus "0" to "9" each holding items "00"
		// to "99", ten items "0" to "9", and sixteen state names. These items get no action
		// command, so JMenuItem reports their text.
		for (int i=0; i<10; i++) {
			javax.swing.JMenu newSub = 
				(javax.swing.JMenu)btnSubMenu1.add (new JMenu (i+""));
			for (int j=0; j<10; j++)
				newSub.add (i+""+j);
			btnSubMenu2.add (i+"");
		}
		btnSubMenu3.add ("Baden-Württemberg");
		btnSubMenu3.add ("Bayern");
		btnSubMenu3.add ("Berlin");
		btnSubMenu3.add ("Brandenburg");
		btnSubMenu3.add ("Bremen");
		btnSubMenu3.add ("Hamburg");
		btnSubMenu3.add ("Hessen");
		btnSubMenu3.add ("Mecklenburg-Vorpommern");
		btnSubMenu3.add ("Niedersachsen");
		btnSubMenu3.add ("Nordrhein-Westfalen");
		btnSubMenu3.add ("Rheinland-Pfalz");
		btnSubMenu3.add ("Saarland");
		btnSubMenu3.add ("Sachsen");
		btnSubMenu3.add ("Sachsen-Anhalt");
		btnSubMenu3.add ("Schleswig-Holstein");
		btnSubMenu3.add ("Thüringen");
		
		java.util.Vector <javax.swing.JMenuItem> menuItems = 
			new java.util.Vector <javax.swing.JMenuItem>();
		menuItems.add (btnSubMenu1);
		menuItems.add (btnSubMenu2);
		menuItems.add (btnSubMenu3);

		((JSplitButton)cmdHinzufugen).setMenu (menuItems);
 
		// Encodes a pick by the length of its text: one character gives "1;d", two give "0;dd" and
		// longer texts give "2;name". For example "42" sends "0;42" and a state name sends "2;"
		// plus the name. Codes 345 and 268 follow.
		java.awt.event.ActionListener plAdd = new java.awt.event.ActionListener() {
			public void actionPerformed (java.awt.event.ActionEvent e) {
				javax.swing.JMenuItem mi = (javax.swing.JMenuItem)e.getSource();
				String toSend = "";
				if (mi.getActionCommand().length() == 1)
					toSend = "1;"+mi.getActionCommand();
				else if (mi.getActionCommand().length() == 2)
					toSend = "0;"+mi.getActionCommand();
				else if (mi.getActionCommand().length() > 2)
					toSend = "2;"+mi.getActionCommand();
				cc.SendMessage(345, toSend);
				cc.SendMessage(268, "");
			}		
		};
		((JSplitButton)cmdHinzufugen).setMenuItemListener (plAdd);
		
		cmdEntfernen = new JButton (localProperty.getString ("cmdEntfernen"), new PSImageIcon ("images/left.gif"));
		c.fill = GridBagConstraints.NONE;
		c.gridx = 2;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.anchor = GridBagConstraints.EAST;
		gridbag.setConstraints (cmdEntfernen, c);
		cmdEntfernen.setDisabledIcon (new PSImageIcon ("images/left_dis.gif"));
		cmdEntfernen.setRolloverIcon (new PSImageIcon ("images/left_akt.gif"));
		cmdEntfernen.setRolloverEnabled (true);
		cmdEntfernen.setMnemonic (localProperty.getString ("cmdEntfernenKey").charAt (0));
		cmdEntfernen.setVerticalAlignment (SwingConstants.CENTER);
		cmdEntfernen.setHorizontalAlignment (SwingConstants.CENTER);
		cmdEntfernen.setVerticalTextPosition (SwingConstants.BOTTOM);
		cmdEntfernen.setHorizontalTextPosition (SwingConstants.CENTER);
		cmdEntfernen.setMargin (new java.awt.Insets(0,0,0,0));
		cmdEntfernen.setPreferredSize (new Dimension(85, 60));
		cmdEntfernen.setToolTipText (localProperty.getString ("cmdEntfernentt"));

		panel.add (cmdEntfernen);
		cmdEntfernen.setEnabled (false);

		// Remove works only when act_table is 2. It encodes the selected selection rows as ranges,
		// or "DELETE_ALL" when every row is selected, sends code 16 with that string and then
		// codes 214 and 278, and refreshes AE when it is visible.
		cmdEntfernen.addActionListener (new java.awt.event.ActionListener() {
			public void actionPerformed (java.awt.event.ActionEvent e) {
				String delstring = "";
				boolean flag = false;
				AuftragSaved = false;

				if (act_table == 2) {
					int selrowcount = table_selection.getSelectedRowCount();
					if (selrowcount > 0) {
						if (selrowcount != table_selection.getRowCount()) {
							int [] myselected = table_selection.getSelectedRows();
							if (selrowcount > 1000) {
								Feedback.showMessage (PSEnvironment.mainframe, 26);
								selrowcount = 1000;
							}
							// Runs of consecutive rows collapse to "first-last" and breaks add
							// "|". For example rows 2,3,4,7 give "2", then "-4|7", so the result
							// is "2-4|7". At most 1000 rows are encoded, and message 26 warns when
							// more are selected.
							for (int i=0; i<selrowcount; i++) {
								if (i>0) {
									if (myselected[i] == (myselected[i-1]+1))
										flag = true;
									else {
										if (flag) {
											delstring += "-" + myselected[i-1] + "|" + myselected[i];
											flag = false;
										}
										else
											delstring += "|" + myselected[i];
									}
								}
								else
									delstring += myselected[i];
							}
							if (flag)
								delstring += "-" + myselected[selrowcount-1];
							cc.SendMessage (16, delstring);
						}
						else
							cc.SendMessage (16, "DELETE_ALL");
						cc.SendMessage (214, " ");
						cc.SendMessage (278, " ");
						if (AE.isVisible())
							AE.updateOrderData();
					}

					table_selection.clearSelection();
					// After a remove, focus goes back to the sub-table when the checkbox is ticked
					// outside mode 4, and to the place table otherwise.
					if (chkOrtsteile.isSelected() && Modus != 4)
						act_table = 1;
					else
						act_table = 0;

					// With several part orders and marking switched on, the lists are requested
					// again so the red markings update.
					if (PSAuftrag.getNumTAs() > 1 &&
						PSEnvironment.getPSClientProperty ("PS.VisualizeTASelection", "0").equals("1"))
						updateTAMarkings();
					l_bar1.setText (localProperty.getString ("l_bar1"));
					l_bar2.setText (localProperty.getString ("l_bar2"));
					setUndoAvailable (true);
					if (AE.isUseAM())	
						cc.SendMessage (361, " ");
				}
			}
		});
		PanelZielwahl.setLayout (new FlowLayout(FlowLayout.LEFT));
		if (!PSEnvironment.isMacOSPlatform() &&
			PSEnvironment.getPSClientProperty("PS.LookAndFeel","0").equals("0"))
			PanelZielwahl.setBackground (PSEnvironment.dpagColor);

		cmdOptionen = new TBJButton (new PSImageIcon ("images/tabelle_nor.gif"), new PSImageIcon ("images/tabelle_akt.gif"));
		cmdOptionen.setDisabledIcon (new PSImageIcon ("images/tabelle_dis.gif"));
		cmdOptionen.setText (localProperty.getString ("cmdOptionen"));
		cmdOptionen.setToolTipText (localProperty.getString ("cmdOptionentt"));
		cmdOptionen.setEnabled (false);
		PanelZielwahl.add (cmdOptionen);
		PanelZielwahl.add (Box.createRigidArea (new Dimension(10,0)));
		// Each button's action command is its mode index, which groupTableListener reads.
		cmdModus[0] = new TBJButton (new PSImageIcon("images/orte_nor.gif"), new PSImageIcon("images/orte_akt.gif"));
		cmdModus[0].setDisabledIcon (new PSImageIcon("images/orte_dis.gif"));
		cmdModus[0].setToolTipText (localProperty.getString("cmdModus1tt"));
		cmdModus[0].setActionCommand (Integer.toString (0));
		cmdModus[0].setText (localProperty.getString ("cmdModus1"));

		cmdModus[1] = new TBJButton(new PSImageIcon ("images/ortsteil_nor.gif"), new PSImageIcon ("images/ortsteil_akt.gif"));
		cmdModus[1].setDisabledIcon (new PSImageIcon ("images/ortsteil_dis.gif"));
		cmdModus[1].setToolTipText (localProperty.getString("cmdModus2tt"));
		cmdModus[1].setActionCommand (Integer.toString(1));
		cmdModus[1].setText (localProperty.getString ("cmdModus2"));

		cmdModus[2] = new TBJButton(new PSImageIcon ("images/strassen_nor.gif"), new PSImageIcon ("images/strassen_akt.gif"));
		cmdModus[2].setDisabledIcon (new PSImageIcon ("images/strassen_dis.gif"));
		cmdModus[2].setToolTipText (localProperty.getString ("cmdModus3tt"));
		cmdModus[2].setActionCommand (Integer.toString (2));
		cmdModus[2].setText (localProperty.getString ("cmdModus3"));
		cmdModus[2].setVisible (false);

		cmdModus[3] = new TBJButton (new PSImageIcon ("images/zsp_nor.gif"), new PSImageIcon ("images/zsp_akt.gif"));
		cmdModus[3].setDisabledIcon (new PSImageIcon ("images/zsp_dis.gif"));
		cmdModus[3].setToolTipText (localProperty.getString ("cmdModus4tt"));
		cmdModus[3].setActionCommand (Integer.toString (3));
		cmdModus[3].setText (localProperty.getString ("cmdModus4"));

		cmdModus[4] = new TBJButton(new PSImageIcon("images/bfah_nor.gif"), new PSImageIcon("images/bfah_akt.gif"));
		cmdModus[4].setDisabledIcon (new PSImageIcon("images/bfah_dis.gif"));
		cmdModus[4].setToolTipText (localProperty.getString ("cmdModus5tt"));
		cmdModus[4].setActionCommand (Integer.toString (4));
		cmdModus[4].setText (localProperty.getString ("cmdModus5"));

		cmdModus[5] = new TBJButton (new PSImageIcon ("images/zbn_nor.gif"), new PSImageIcon ("images/zbn_akt.gif"));
		cmdModus[5].setDisabledIcon (new PSImageIcon ("images/zbn_dis.gif"));
		cmdModus[5].setToolTipText (PSO.localProperty.getString ("cmdModus6tt"));
		cmdModus[5].setActionCommand (Integer.toString (5));
		cmdModus[5].setText (PSO.localProperty.getString ("cmdModus6"));

		// Once the job has a part order, the only allowed switch is between modes 0 and 1. For
		// example Modus 0 to 1 switches, Modus 0 to 3 shows message 55, and even clicking the
		// current mode shows message 55. Without part orders every click goes to switchModus.
		java.awt.event.ActionListener groupTableListener = new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// with existing orders only the switch between modes 0 and 1 is allowed
				if (PSAuftrag.getNumTAs() >= 1 && 
						(Modus != 0 || 
						 PSEnvironment.getIntValue (e.getActionCommand()) != 1) &&
						(Modus != 1 || 
						  PSEnvironment.getIntValue (e.getActionCommand()) != 0))
					Feedback.showMessage (PSO.mainpanel, 55);
				else
					switchModus (PSEnvironment.getIntValue (e.getActionCommand()));
			}
		};
		// Button 4 gets neither a place in the panel nor the listener, so mode 4 cannot be picked
		// from these buttons.
		for (int i=0; i<cmdModus.length; i++) {
			if (i != 4) {
				PanelZielwahl.add (cmdModus[i]);
				cmdModus [i].addActionListener (groupTableListener);
			}
		}
		PanelZielwahl.add(Box.createRigidArea(new Dimension(10,0)));
		chkOrtsteile = new PSJCheckBox (localProperty.getString ("chkOrtsteile1"));
		chkOrtsteile.setToolTipText (localProperty.getString ("chkOrtsteile1tt"));
		PanelZielwahl.add (chkOrtsteile);		
		chkOrtsteile.setEnabled (false);
		chkOrtsteile.addActionListener (new java.awt.event.ActionListener() {
			public void actionPerformed (java.awt.event.ActionEvent e) {
				int last_orteindex = 0;				
				boolean flag = ((JCheckBox)e.getSource()).isSelected();		
				if (flag) {
					// In mode 4 the checkbox switches co-user data. It sends code 70 with "1" or
					// "0" and refreshes the open info window for the selected place (code 244) or
					// selection row (code 281).
					if (Modus == 4) {
						PSAuftrag.setMitbenutzerAktiv (true);
						cc.SendMessage (70, "1");
						if (Info_On) {
							infofensterform.setBFAHMitbenutzer (true);
							if (act_table == 0) {
								last_orteindex = table_orte.getSelectedRow() + 1;
								if (last_orteindex > 0)
									cc.SendMessage (244, last_orteindex+"");
							}
							else {
								last_orteindex = table_selection.getSelectedRow() + 1;
								if (last_orteindex > 0)
									cc.SendMessage (281, last_orteindex+"");
							}
						}
						if (AE.isVisible())
							AE.updateOrderData();
						cc.SendMessage (278, " ");
					}
					else {
						int tmp_index = table_orte.getSelectedRow();
						// With the sub-table active, table_orte allows a single selection, since
						// the sub rows belong to one place.
						table_orte.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
						if (txtSuchFeld.getText().length() > 0)
							searchHistory = txtSuchFeld.getText();
						resetSearchField (true);
						// The previous row stays selected only when at most one row remains
						// selected. Otherwise the selection is cleared.
						if (tmp_index >= 0 && table_orte.getSelectedRowCount() <= 1)
							table_orte.setRowSelectionInterval (tmp_index, tmp_index);
						else
							table_orte.clearSelection();
						last_orteindex = table_orte.getSelectedRow() + 1;
						// Sub-table headers depend on the mode: mode 5 gets three columns plus the
						// l_bar4 text, mode 2 gets street headers, and all other modes get
						// sub-place headers.
						if (Modus == 5) {
							ortsteileborder.setText (localProperty.getString ("ortsteileborder3"));
							TUnterauswahl.InitSubModus(3, 
									new String[] {localProperty.getString("TableUnterauswahl.ZBN.Header.Col1"),
									localProperty.getString("TableUnterauswahl.ZBN.Header.Col2"),
									localProperty.getString("TableUnterauswahl.ZBN.Header.Col3"),
									l_bar4.getText()});
						}	
						else if (Modus == 2) {
							ortsteileborder.setText (localProperty.getString("ortsteileborder2"));
							TUnterauswahl.InitSubModus (2, 
									new String[] {localProperty.getString("TableUnterauswahl.Strasse.Header.Col1"),
									localProperty.getString("TableUnterauswahl.Strasse.Header.Col2")});
						}
						else {
							ortsteileborder.setText (localProperty.getString("ortsteileborder1"));
							TUnterauswahl.InitSubModus (1, 
									new String[] {localProperty.getString("TableUnterauswahl.Ortsteil.Header.Col1"),
									localProperty.getString("TableUnterauswahl.Ortsteil.Header.Col2")});
						}
						// Sub rows are requested with code 13 only when a place is selected, using
						// the 1-based row number. For example row index 3 sends "col|dir|4".
						if (last_orteindex > 0) {
							PSO.cc.SendMessage(13, 
									TUnterauswahl.getSortColumn()+"|"+
									TUnterauswahl.getSortDirection()+"|"+last_orteindex);
							act_table = 1;
						}

						InitTableOrtsteile();
						setSortHeader (table_ortsteile, 
								TUnterauswahl.getSortColumn(),
								TUnterauswahl.getSortDirection());
					}
				}			
				else {
					if (Modus == 4) {
						PSAuftrag.setMitbenutzerAktiv (false);
						cc.SendMessage (70, "0");
						if (Info_On) {
							infofensterform.setBFAHMitbenutzer (false);
							if (act_table == 0) {
								last_orteindex = table_orte.getSelectedRow() + 1;
								if (last_orteindex > 0)
									cc.SendMessage (244, last_orteindex+"");
							}
							else {
								last_orteindex = table_selection.getSelectedRow() + 1;
								if (last_orteindex > 0)
									cc.SendMessage (281, last_orteindex+"");
							}
						}
						if (AE.isVisible())
							AE.updateOrderData();
						cc.SendMessage (278, " ");
					}
					else {
						// Unticking restores multi-selection on table_orte, empties the sub-table
						// and puts back the search text saved when the box was ticked.
						int tmp_index = table_orte.getSelectedRow();
						table_orte.setSelectionMode (ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
						if (tmp_index >= 0)
							table_orte.setRowSelectionInterval (tmp_index, tmp_index);
						ortsteileborder.setText ("");
						act_table = 0;
						TUnterauswahl.InitSubModus (0, new String[] {});
						resetSearchField (true);
						// restore the previous search text
						if (searchHistory.length() > 0) {
							txtSuchFeld.setText (searchHistory);
							searchHistory = "";
						}
					}
				}
			}
			
		});
		KKPanel.add (PanelZielwahl, BorderLayout.CENTER);
		
		// Only keyboard moves call the handler here. Mouse clicks reach it through the selection
		// listener.
		table_orte.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased (java.awt.event.KeyEvent e) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_UP:
				case KeyEvent.VK_DOWN:
				case KeyEvent.VK_PAGE_UP:
				case KeyEvent.VK_PAGE_DOWN:
					handleEvent_jTableAuswahl();
					break;
				default:
					break;
				}
			}
		});					
		table_orte.getTableHeader().setReorderingAllowed (false);
		table_orte.getTableHeader().addMouseListener (new java.awt.event.MouseAdapter() {
			public void mouseClicked (java.awt.event.MouseEvent e) {
				// A single header click sorts the column. Modes 3 and 5 send code 10, mode 4 sends
				// code 11 with a leading "|", and every other mode sends code 8.
				if (e.getClickCount() == 1) {
					txtSuchFeld.setText ("");
					java.awt.Point pt = e.getPoint();
					TAuswahl.setSortColumn (table_orte.getTableHeader().columnAtPoint(pt));
					if (Modus == 3 || Modus == 5) {
						PSO.cc.SendMessage (10, TAuswahl.getSortColumn()+"|"+TAuswahl.getSortDirection());
					}
					else if (Modus == 4) {
						TabBFAHSel = "|"+TAuswahl.getSortColumn()+"|"+TAuswahl.getSortDirection();
						PSO.cc.SendMessage (11, TabBFAHSel);
					}
					else
						PSO.cc.SendMessage (8, TAuswahl.getSortColumn()+"|"+TAuswahl.getSortDirection());
					setSortHeader (table_orte, TAuswahl.getSortColumn(), TAuswahl.getSortDirection());
				}
			}
		});
		// Selecting a place clears the selections of the other two tables, so only one table holds
		// a selection at a time.
		table_orte.getSelectionModel().addListSelectionListener (new ListSelectionListener() {
			public void valueChanged (ListSelectionEvent e) {
				table_selection.clearSelection();
				table_ortsteile.clearSelection();
				handleEvent_jTableAuswahl();
			}
		});
		// Double click on a place row opens the detail window and sends code 210001 with the
		// 1-based row. Only modes 3 and 5 fill the subtitle from the postcode and name columns,
		// looked up by header text.
		AuswahlDetailsMouseListener = new java.awt.event.MouseAdapter() {
			public void mouseClicked (java.awt.event.MouseEvent e) {
				if (e.getClickCount() == 2) {
					resetSearchField(true);
					java.awt.Point pt = e.getPoint();
					int dblClickRow = table_orte.rowAtPoint (pt);
					if (dblClickRow >= 0) {
						String zspPLZ, zspZSP, zbnPLZ, zbnZSP, unterTitle = " ";
						String detailsName = " ";
						switch (Modus) {
						case 5:
							zbnPLZ = (String)((PsoTableModel)table_orte.getModel()).getValueAt (dblClickRow, localProperty.getString("TableAuswahl.ZSP.Header.Col1"));
							zbnZSP = (String)((PsoTableModel)table_orte.getModel()).getValueAt (dblClickRow, localProperty.getString("TableAuswahl.ZSP.Header.Col2"));
							unterTitle = zbnPLZ + " " + zbnZSP;
							detailsName = "ZBN";
							break;
						case 3:
							zspPLZ = (String)((PsoTableModel)table_orte.getModel()).getValueAt (dblClickRow, localProperty.getString("TableAuswahl.ZSP.Header.Col1"));
							zspZSP = (String)((PsoTableModel)table_orte.getModel()).getValueAt (dblClickRow, localProperty.getString("TableAuswahl.ZSP.Header.Col2"));
							unterTitle = zspPLZ + " " + zspZSP;
							detailsName = "ZSP";
							break;
						}
						frameDetails = frmDetails.getInstance (PSO.mainpanel, PSEnvironment.mainframe, detailsName);
						frameDetails.setUntertitel (unterTitle);
						frameDetails.setVisible (true);
						cc.SendMessage (210001, (dblClickRow+1)+"");
					}
				}
			}
		};
		table_ortsteile.getTableHeader().setReorderingAllowed (false);
		table_ortsteile.getTableHeader().addMouseListener (new java.awt.event.MouseAdapter() {
			public void mouseClicked (java.awt.event.MouseEvent e) {
				if (e.getClickCount() == 1) {
					txtSuchFeld.setText ("");
					java.awt.Point pt = e.getPoint();
					TUnterauswahl.setSortColumn (table_ortsteile.getTableHeader().columnAtPoint(pt));
					// With the sub-table active (not in mode 4), the sort request names the
					// selected place row. With no place selected, nothing is sent.
					if (chkOrtsteile.isSelected() && Modus != 4) {
						int von = table_orte.getSelectedRow()+1;
						if (von>0) {
							cc.SendMessage(13, 
									TUnterauswahl.getSortColumn()+"|"+
									TUnterauswahl.getSortDirection()+"|"+String.valueOf(von));
							act_table = 1;
						}		
					}
					else
						cc.SendMessage(13, TUnterauswahl.getSortColumn()+"|"+TUnterauswahl.getSortDirection());
					setSortHeader (table_ortsteile, TUnterauswahl.getSortColumn(), TUnterauswahl.getSortDirection());
				}
			}
		});
		table_ortsteile.addKeyListener (new java.awt.event.KeyAdapter() {
			public void keyReleased (java.awt.event.KeyEvent e) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_UP:
				case KeyEvent.VK_DOWN:
				case KeyEvent.VK_PAGE_UP:
				case KeyEvent.VK_PAGE_DOWN:
					handleEvent_jTableUnterauswahl();
					break;
				default:
					break;
				}
			}
		});				
		table_ortsteile.getSelectionModel().addListSelectionListener (new ListSelectionListener() {
			public void valueChanged (ListSelectionEvent e) {
				table_selection.clearSelection();
				// Clearing the search field would break a running search, so the reset is skipped
				// while search_orte is set.
				if (!search_orte)
					resetSearchField (true);
				// Sub-row events count only in mode 1 or with the checkbox ticked. Otherwise the
				// sub-table has no selection meaning.
				if (chkOrtsteile.isSelected() || Modus == 1) {
					handleEvent_jTableUnterauswahl();
				}
			}
		});
		// Double click on a sub row sends code 210002 with its 1-based row. In mode 5 the subtitle
		// comes from the row selected in table_orte, not from the clicked row.
		UnterauswahlDetailsMouseListener = new java.awt.event.MouseAdapter() {
			public void mouseClicked (java.awt.event.MouseEvent e) {
				if (e.getClickCount() == 2) {
					resetSearchField (true);
					java.awt.Point pt = e.getPoint();
					int dblClickRow = table_ortsteile.rowAtPoint (pt);
					if (dblClickRow >= 0) {
						String unterTitle = " ";
						String detailsName = " ";
						switch (Modus) {
							case 5:
								String plz = (String)((PsoTableModel)table_orte.getModel()).getValueAt (table_orte.getSelectedRow(), localProperty.getString("TableAuswahl.ZSP.Header.Col1"));
								String zsp = (String)((PsoTableModel)table_orte.getModel()).getValueAt (table_orte.getSelectedRow(), localProperty.getString("TableAuswahl.ZSP.Header.Col2"));
								unterTitle = plz + " " + zsp;
								detailsName = "ZBN";
								break;
							default:
								break;
						}
						frameDetails = frmDetails.getInstance (PSO.mainpanel, PSEnvironment.mainframe, detailsName);
						frameDetails.setUntertitel (unterTitle);
						frameDetails.setVisible (true);
						cc.SendMessage (210002, (dblClickRow+1)+"");
					}
				}
			}
		};
		table_selection.addKeyListener (new java.awt.event.KeyAdapter() {
			public void keyReleased (java.awt.event.KeyEvent e) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_UP:
				case KeyEvent.VK_DOWN:
				case KeyEvent.VK_PAGE_UP:
				case KeyEvent.VK_PAGE_DOWN:				
					handleEvent_jTableSelection();
					break;
				default:
					break;
				}
			}
		});
		table_selection.getTableHeader().setReorderingAllowed (false);

		// Pressing on a selection row updates the status bar. The right button opens a one-item
		// popup that copies the whole selection table through copySelection.
		table_selection.addMouseListener (new java.awt.event.MouseAdapter() {
			public void mousePressed (java.awt.event.MouseEvent e) {
				table_ortsteile.clearSelection();
				resetSearchField (true);
				handleEvent_jTableSelection();
				if (e.getButton() == java.awt.event.MouseEvent.BUTTON3) {			
					javax.swing.JPopupMenu popup = new javax.swing.JPopupMenu();
					javax.swing.JMenuItem menuClipboard = popup.add ("Selektion kopieren");
					popup.show (table_selection, e.getPoint().x, e.getPoint().y);
					menuClipboard.addActionListener (new java.awt.event.ActionListener() {
						public void actionPerformed (java.awt.event.ActionEvent e) {
							copySelection();
						}
					});	
				}
			}
		});
		// Double click on a selection row sends code 210003 with its 1-based row. Only mode 3
		// builds a subtitle, from the postcode and name columns.
		SelectionDetailsMouseListener = new java.awt.event.MouseAdapter() {
			public void mouseClicked (java.awt.event.MouseEvent e) {
				if (e.getClickCount() == 2) {
					resetSearchField (true);
					java.awt.Point pt = e.getPoint();
					int dblClickRow = table_selection.rowAtPoint (pt);
					if (dblClickRow >= 0) {
						String zspPLZ, zspZSP, unterTitle = " ";
						String detailsName = " ";
						switch (Modus) {
							case 3:
								zspPLZ = (String)((PsoTableModel)table_selection.getModel()).getValueAt (dblClickRow, localProperty.getString("TableSelection.ZSP.Header.Col1"));
								zspZSP = (String)((PsoTableModel)table_selection.getModel()).getValueAt (dblClickRow, localProperty.getString("TableSelection.ZSP.Header.Col2"));
								unterTitle = zspPLZ + " " + zspZSP;
								detailsName = "ZSP";
								break;
							case 5:
								String vPLZHeader = localProperty.getString("TableSelection.ZBN.Header.Col1");
								String vPLZValue = (String)((PsoTableModel)table_selection.getModel()).getValueAt (dblClickRow, vPLZHeader);
								String bPLZHeader = localProperty.getString("TableSelection.ZBN.Header.Col2");
								String bPLZValue = (String)((PsoTableModel)table_selection.getModel()).getValueAt (dblClickRow, bPLZHeader);
								String zbnHeader = localProperty.getString("TableSelection.ZBN.Header.Col3");
								String zbnValue = (String)((PsoTableModel)table_selection.getModel()).getValueAt (dblClickRow, zbnHeader);
								detailsName = "ZBN";
								break;
						}
						frameDetails = frmDetails.getInstance (PSO.mainpanel, PSEnvironment.mainframe, detailsName);
						frameDetails.setUntertitel (unterTitle);
						frameDetails.setVisible (true);
						cc.SendMessage (210003, (dblClickRow+1)+"");
					}
				}
			}
		};
		// The options form is built once and reused. After OK it sends codes 60, 61 and 62 and
		// requests the list again in the form the mode uses.
		cmdOptionen.addActionListener (new java.awt.event.ActionListener() {
			public void actionPerformed (java.awt.event.ActionEvent e) {

				if (optionen == null)
					optionen = new OptionenForm (mainpanel, PSEnvironment.mainframe);
				optionen.setVisible (true);
				if (optionen.getExitStatus()) {
					cc.SendMessage (60, optionen.getSelectedTarifzonen());					
					cc.SendMessage (61, optionen.getSelectedOrtsgroessen());					
					cc.SendMessage (62, optionen.getSelectedBundeslaender());					
					if (Modus == 1)
						cc.SendMessage (13, 
										TUnterauswahl.getSortColumn()+"|"+
										TUnterauswahl.getSortDirection());
					else if (Modus == 4) {
						if (optionen.getSelectedOrtsgroessen().trim().length() > 0) {					
							// In mode 4 the first size option picks the sort: token "1" gives opt
							// 2, column 2 with direction 1. Token "2" gives opt 3, column 2 with
							// direction 0. Anything else gives column 0 with direction 1.
							java.util.StringTokenizer t = 
								new java.util.StringTokenizer (optionen.getSelectedOrtsgroessen().trim(), "|");
							int opt = 0;
							try {
								if (t.hasMoreTokens())
									opt = PSEnvironment.getIntValue(t.nextToken())+1;
							}
							catch (NumberFormatException e1) {}
							t = null;
							switch (opt) {
							case 2:
								TAuswahl.setSortColumn (2, 1);
								break;
							case 3:
								TAuswahl.setSortColumn (2, 0);
								break;
							default:
								TAuswahl.setSortColumn (0, 1);
								break;
							}
							setSortHeader (table_orte, TAuswahl.getSortColumn(), TAuswahl.getSortDirection());
						} 
						else {
							TAuswahl.setSortColumn (0, 1);
							setSortHeader (table_orte, TAuswahl.getSortColumn(), TAuswahl.getSortDirection());
						}
						TabBFAHSel = "|"+TAuswahl.getSortColumn()+"|"+TAuswahl.getSortDirection();
						PSO.cc.SendMessage (11, TabBFAHSel);
					}
					else {
						// Other modes leave sub-table view before sending code 8, because the new
						// filters apply to the place list.
						if (chkOrtsteile.isSelected()) {
							chkOrtsteile.setSelected (false);
							table_orte.setSelectionMode (ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
							ortsteileborder.setText ("");
							act_table = 0;
							TUnterauswahl.InitSubModus (0, new String[] {});
						}
						cc.SendMessage (8, TAuswahl.getSortColumn()+"|"+TAuswahl.getSortDirection());
					}
				}
			}
		});	
		return panel;
	}


  /**
   * Overridden so every close path asks questions and only sends the exit request. The window is
   * actually destroyed in disposeValidated.
   */
  @Override
  public void dispose() {
    dispose(true);
  }


  /**
   * Asks question 20 while ServerActive and question 3 when unsaved outside mode 6. Answer 1 to
   * either cancels. It then stops ConnTimer and, when sendExitMsg is true, sends code 999.
   */
  public void dispose(boolean sendExitMsg){
    int fb;
    if ( PSEnvironment.ServerActive ) {                                  // ServerActive
      fb = Feedback.showQuestion(this, 20);
      if (fb == 1) {
        return;
      }
    }
    if (!AuftragSaved && (Modus != 6)) {
      fb = Feedback.showQuestion(this, 3);
      if (fb == 1) {
        return;
      }
    }
    if (ConnTimer != null && ConnTimer.isRunning()) {
      ConnTimer.stop();
    }
    if (sendExitMsg) {
      cc.SendMessage(999, " ");
    }
  }


  /**
   * Final shutdown. Outside Windows the child windows are disposed one by one first. cc is then
   * released, the map panel is disposed (not on macOS), and the frame is disposed before
   * System.exit(0).
   */
  public void disposeValidated() {

    if (!PSEnvironment.isWindowsPlatform()) {
      if (AE != null) {
        AE.dispose();
      }
      if (DF != null) {
        DF.dispose();
      }
      if (einzelnform != null) {
        einzelnform.dispose();
      }
      if (alleform != null) {
        alleform.dispose();
      }
      if (auftragsManager != null) {
        auftragsManager.dispose();
      }
      if (detailform != null) {
        detailform.dispose();
      }
      if (DiD != null) {
        DiD.dispose();
      }
      if (msgform != null) {
        msgform.dispose();
      }
      if (infofensterform != null) {
        infofensterform.dispose();
      }
      if (releaseform != null) {
        releaseform.dispose();
      }
      if (frameDetails != null) {
        frameDetails.dispose();
      }
    }
    PSEnvironment.removeExitError();
    cc.dispose();

    if (wmp != null && !PSEnvironment.isMacOSPlatform()) {

      wmp.dispose();
    }
    super.dispose();
    System.exit(0);

  }


  /**
   * Resets the frame for a new login: new AE, hidden frame, plain order icons, mode 6, tab 0,
   * saved and connection flags, empty title name, user and mail settings, legend. It then opens a
   * fresh login form.
   */
  public void doInit() {
    AE.dispose();
    AE = new JPs98(this, mainpanel);
    setVisible(false);
    PSImageIcon buttonicons;
    buttonicons = new PSImageIcon("images/kkformulare_nor.gif");
    tbJButtonKKFormulare.setIcon(buttonicons);
    buttonicons = new PSImageIcon("images/kkformulare_dis.gif");
    tbJButtonKKFormulare.setDisabledIcon(buttonicons);
    buttonicons = new PSImageIcon("images/kkformulare_akt.gif");
    tbJButtonKKFormulare.setRolloverIcon(buttonicons);
    tbJButtonKKFormulare.setPressedIcon(buttonicons);
    buttonicons = new PSImageIcon("images/kkauftrag_nor.gif");
    tbJButtonKKAuftrag.setIcon(buttonicons);
    buttonicons = new PSImageIcon("images/kkauftrag_dis.gif");
    tbJButtonKKAuftrag.setDisabledIcon(buttonicons);
    buttonicons = new PSImageIcon("images/kkauftrag_akt.gif");
    tbJButtonKKAuftrag.setRolloverIcon(buttonicons);
    tbJButtonKKAuftrag.setPressedIcon(buttonicons);
    buttonicons = new PSImageIcon("images/kkannahme_nor.gif");
    tbJButtonKKAnnahme.setIcon(buttonicons);
    buttonicons = new PSImageIcon("images/kkannahme_dis.gif");
    tbJButtonKKAnnahme.setDisabledIcon(buttonicons);
    buttonicons = new PSImageIcon("images/kkannahme_akt.gif");
    tbJButtonKKAnnahme.setRolloverIcon(buttonicons);
    tbJButtonKKAnnahme.setPressedIcon(buttonicons);
    buttonicons = null;
    jMenuItemKKFormulare.setIcon( null );
    jMenuItemKKAuftrag.setIcon( null );
    jMenuItemKKAnnahme.setIcon( null );
    saveforfirsttime = true;
    // Mode 6 comes before the tab switch, so the tab listener finds no mode and leaves the search
    // field disabled.
    setModus(6);
    workTabs.setSelectedIndex(0);
    // Flag = Auftrag ist gespeichert
    AuftragSaved = true;
    AuftragAutoSaved = false;
    SentGetConnection = false;
    setActuellFilename("");
    PSUser.resetUser();
    if (msgform != null) {
      msgform.resetMailSettings();
    }
    resetLegendeAK();
    loginform = new LoginForm(this);
    loginform.setVisible(true);
    loginform.txtName.requestFocus();

  }


  /**
   * Adds the rows selected in the active table to the selection. Consecutive rows collapse into
   * ranges: for example rows 0,1,2,5,6 encode as "0-2|5-6", capped at 1000 rows. Place rows use
   * code 17 in modes 0 and 2, 14 in modes 3 and 5, and 15 in mode 4. Sub rows use code 18.
   */
  public void addSelection() {
    boolean found = false;
    int tempint = 0;
    int[] myselected = null;
    int von;
    int RowCount;

    String selstring = "";
    String selstring2 = "";
    // Any call marks the job unsaved, even when no rows end up being sent.
    AuftragSaved = false;
    
    if (act_table == 0) {
      von = table_orte.getSelectedRowCount();
      if (von > 0) {
        myselected = table_orte.getSelectedRows();
        RowCount = von;
        if (RowCount > 1000) {
          Feedback.showMessage(PSEnvironment.mainframe, 26);
          RowCount = 1000;
        }
        // zusammenhaengende Zeilen als Bereich "von-bis", sonst durch "|" getrennt
        for (int i = 0; i < RowCount; i++) {
          tempint = 0;
          if (i > 0) {
            tempint = i - 1;
            if (myselected[i] == myselected[tempint] + 1) {
              found = true;
            } else {
              if (found) {
                selstring2 = "-" + myselected[tempint];
                found = false;
                selstring += selstring2;
                selstring += "|" + myselected[i];
              } else {
                selstring += "|" + myselected[i];
              }
            }
          } else {
            selstring += myselected[i];
          }
        }
        if (found) {
          selstring += "-" + myselected[RowCount - 1];
        }
        switch (Modus) {
          case 0:
          case 2:
            cc.SendMessage(17, selstring);
            break;
          case 3:
          case 5:
            cc.SendMessage(14, selstring);
            break;
          case 4:
            cc.SendMessage(15, selstring);
            break;
        }
        // After sending, updateVisualData calls cc.getOrderData and cc.getAMInfos and refreshes a
        // visible AE.
        updateVisualData();
      }
      table_orte.clearSelection();
      l_bar1.setText(localProperty.getString("l_bar1"));
      l_bar2.setText(localProperty.getString("l_bar2"));
    } else {
      if (act_table == 1) {
        von = table_ortsteile.getSelectedRowCount();
        if (von > 0) {
          myselected = table_ortsteile.getSelectedRows();
          RowCount = von;
          if (RowCount > 1000) {
            Feedback.showMessage(PSEnvironment.mainframe, 26);
            RowCount = 1000;
          }
          for (int i = 0; i < RowCount; i++) {
            tempint = 0;
            if (i > 0) {
              tempint = i - 1;
              if (myselected[i] == myselected[tempint] + 1) {
                found = true;
              } else {
                if (found) {
                  selstring2 = "-" + myselected[tempint];
                  found = false;
                  selstring += selstring2;
                  selstring += "|" + myselected[i];
                } else {
                  selstring += "|" + myselected[i];
                }
              }
            } else {
              selstring += myselected[i];
            }
          }
          if (found) {
            selstring += "-" + myselected[RowCount - 1];
          }
          cc.SendMessage(18, selstring);
          updateVisualData();
        } else { //keine Ortsteil markiert
          // No sub row selected gives a mode-specific message: 34 in mode 5, 21 in mode 2 and 20
          // otherwise.
          if (Modus == 5) {
            Feedback.showMessage(PSEnvironment.mainframe, 34);
          } else if (Modus == 2) {
            Feedback.showMessage(PSEnvironment.mainframe, 21);
          } else {
            Feedback.showMessage(PSEnvironment.mainframe, 20);
          }
        }
        table_ortsteile.clearSelection();
        l_bar1.setText(localProperty.getString("l_bar1"));
        l_bar2.setText(localProperty.getString("l_bar2"));
      }
    }
    // With several part orders and marking switched on, the lists are requested again so the red
    // markings follow the new selection.
    if ((PSAuftrag.getNumTAs() > 1) && PSEnvironment.getPSClientProperty("PS.VisualizeTASelection", "0").equals("1")) {

      updateTAMarkings();
    }
  }


  /**
   * Clears the map and, when the selection has rows, sends code 258 with " ". In mode 5 without
   * the ZBN layer the argument is "OT". An empty selection requests nothing, so the wait cursor is
   * removed here.
   */
  public void getUserSelection() {

    clearKarteSelection();
    if (isSelectionContainingRows()) {
      if (Modus == 5 && !wmp.isZbnEnabled()) {
        cc.SendMessage(258, "OT");
      } else {
        cc.SendMessage(258, " ");
      }
    } else {
      setWaitCursorVisible(false);
    }
  }


  /**
   * Runs only when exactly one place row is selected and it differs from the row TAuswahl
   * remembers, so repeated events for the same row are ignored. It updates the status bar, the
   * info window and, with the checkbox ticked, the sub rows.
   */
  private final void handleEvent_jTableAuswahl() {

    int von;
    int pos = 0;
    String tmp = "";
    if ((table_orte.getSelectedRowCount() == 1) && (table_orte.getSelectedRow() != TAuswahl.getSelectedRow())) {
      act_table = 0;
      von = table_orte.getSelectedRow() + 1;
      TAuswahl.setSelectedRow(table_orte.getSelectedRow());
      // The status shows row position and total. For example row index 2 of 120 gives the l_bar1a
      // text plus "3/120".
      l_bar1.setText(localProperty.getString("l_bar1a") + von + "/" + TAuswahl.getMaxRecords());
      switch (Modus) {
        case 0:
          pos = 4;
          tmp = "" + TAuswahl.getValueAt(von - 1, pos);
          break;
        case 3:
          tmp = "" + TAuswahl.getValueAt(von - 1, 4);
          break;
        case 5:
          tmp = "" + TAuswahl.getValueAt(von - 1, 4);
          break;
        default:
          tmp = "";
          break;
      }
      // In l_bar2, a value "0" shows as "*", and the placeholders "c/f" and "n/a" show as nothing.
      if (tmp.equals("0")) {
        tmp = "*";
      }
      if (tmp.equals("c/f") || tmp.equals("n/a")) {
        tmp = "";
      }
      l_bar2.setText(tmp);
      if (Info_On) {
        // zeigt die Details zum ausgewaehlte Ort
        InitInfofenster(von);
      }
      if (chkOrtsteile.isSelected()) {
        if (Modus != 4 && von > 0) {
          cc.SendMessage(13, TUnterauswahl.getSortColumn() + "|" + TUnterauswahl.getSortDirection() + "|" + von);
          act_table = 1;
          selectionChanged = false;
        }
      }
    }
  }


  /**
   * Sub-table version of the same handler. act_table is set to 1 before the single-row test, so
   * any sub-table event makes it the active table.
   */
  private final void handleEvent_jTableUnterauswahl() {
    int von;
    String tmp = "";
    act_table = 1;

    if ((table_ortsteile.getSelectedRowCount() == 1) && (table_ortsteile.getSelectedRow() != TUnterauswahl.getSelectedRow())) {
      von = table_ortsteile.getSelectedRow() + 1;
      TUnterauswahl.setSelectedRow(table_ortsteile.getSelectedRow());
      l_bar1.setText(localProperty.getString("l_bar1a") + von + "/" + TUnterauswahl.getMaxRecords());
      // The value for l_bar2 comes from column 5 in modes 0 and 1 and from column 4 in mode 5.
      switch (Modus) {
        case 1:
          tmp = "" + TUnterauswahl.getValueAt(von - 1, 5);
          break;
        case 5:
          tmp = "" + TUnterauswahl.getValueAt(von - 1, 4);
          break;
        case 0:
          tmp = "" + TUnterauswahl.getValueAt(von - 1, 5);
          break;
        default:
          tmp = "";
          break;
      }
      if (tmp.equals("0")) {
        tmp = "*";
      }
      if (tmp.equals("c/f") || tmp.equals("n/a")) {
        tmp = "";
      }
      l_bar2.setText(tmp);
      if (Info_On) {
        // zeigt die Details zum ausgewaehlte Ort
        InitInfofenster(von);
      }
    }
  }


  /**
   * Selection-table version. It sets act_table to 2 at once and reads column 3 in modes 0 and 1
   * and column 4 in modes 3 and 5.
   */
  private final void handleEvent_jTableSelection() {
    int von;
    String tmp = "";
    act_table = 2;
    if ((table_selection.getSelectedRowCount() == 1) && (table_selection.getSelectedRow() != TSelection.getSelectedRow())) {
      von = table_selection.getSelectedRow() + 1;
      TSelection.setSelectedRow(table_selection.getSelectedRow());
      l_bar1.setText(localProperty.getString("l_bar1a") + von + "/" + TSelection.getMaxRecords());
      switch (Modus) {
        case 0:
        case 1:
          tmp = "" + TSelection.getValueAt(von - 1, 3);
          break;
        case 3:
          tmp = "" + TSelection.getValueAt(von - 1, 4);
          break;
        case 5:
          tmp = "" + TSelection.getValueAt(von - 1, 4);
          break;
        default:
          tmp = "";
          break;
      }
      if (tmp.equals("0")) {
        tmp = "*";
      }
      if (tmp.equals("c/f") || tmp.equals("n/a")) {
        tmp = "";
      }
      l_bar2.setText(tmp);
      if (Info_On) {
        InitInfofenster(von);
      }
    }
  }


  /**
   * Sets the row count of the place model from the reply. In modes 3 and 5, column 2's header
   * takes the current l_bar4 text.
   */
  public void InitTabAuswahl(String value) {
    table_orte.getSelectionModel().clearSelection();
    int bis;
    bis = PSEnvironment.getIntValue(value);
    if ((Modus == 3) || (Modus == 5)) {
      TAuswahl.setZSPHeader(l_bar4.getText().toString());
      table_orte.getTableHeader().getColumnModel().getColumn(2).setHeaderValue(l_bar4.getText().toString());
    }
    TAuswahl.setMaxRecords(bis);
    table_orte.getTableHeader().resizeAndRepaint();
  }


  /**
   * Applies a selection count from a reply. A count of -1 or one that does not parse becomes 0,
   * and 0 also clears PSAuftrag's ZBN-import-with-ID flag. Any count resets the palette state and
   * refreshes the order data.
   */
  public void InitTabSelection(String value) {
    PSEnvironment.printDebugMessage(this.getClass().getName() + ".InitTabSelection", "count=" + value);
    int bis = 0;
    try {
      bis = PSEnvironment.getIntValue(value);
      if (bis == -1) {
        bis = 0;
      }
    } catch (NumberFormatException nfEx) {
      PSEnvironment.printExceptionMessage(nfEx);
      bis = 0;
    }
    if (Modus == 3) {
      TSelection.setZSPHeader(l_bar4.getText().toString());
      table_selection.getTableHeader().getColumnModel().getColumn(2).setHeaderValue(l_bar4.getText().toString());
    } else {
      if (Modus == 5) {
        TSelection.setZBNHeader(l_bar4.getText().toString());
        table_selection.getTableHeader().getColumnModel().getColumn(3).setHeaderValue(l_bar4.getText().toString());
      }
    }
    if (bis == 0) {
      PSAuftrag.setZbnImportWithID(false);
    }
    PSAuftrag.setPaletteDone(false);
    TSelection.setMaxRecords(bis);
    table_selection.getTableHeader().resizeAndRepaint();
    table_selection.repaint();
    updateVisualData();
  }


public void InitTableOrtsteile() {
		table_ortsteile.getSelectionModel().clearSelection();
        // Mode 5 has four sub columns. Columns 0 and 1 are fixed at 45 px. Above 180 px of width,
        // the rest is split with 10 px moved to column 2: for example width 300 gives (300-90)/2 =
        // 105, so column 2 is 115 and column 3 is 91. A narrower table fixes column 2 at 45 and
        // gives column 3 width - 135.
        if (Modus == 5) {
      	  int tw = table_ortsteile.getWidth();
          int colWidth = 45;
          if (!PSEnvironment.getPSClientProperty("PS.LookAndFeel").equals("0") ) {
        	  
        	table_ortsteile.getColumnModel().getColumn(0).setCellRenderer(cell_center);
            table_ortsteile.getColumnModel().getColumn(1).setCellRenderer(cell_center);
            table_ortsteile.getColumnModel().getColumn(2).setCellRenderer(cell_left);
            table_ortsteile.getColumnModel().getColumn(3).setCellRenderer(cell_right);
            
          } else {
        	  table_ortsteile.getColumnModel().getColumn(0).setCellRenderer(sdcrCenter);
        	  table_ortsteile.getColumnModel().getColumn(1).setCellRenderer(sdcrCenter);
              table_ortsteile.getColumnModel().getColumn(2).setCellRenderer(sdcrLeft);
              table_ortsteile.getColumnModel().getColumn(3).setCellRenderer(sdcrRight);
          
          }
            for (int i=0;i < 2;i++) {
              table_ortsteile.getColumnModel().getColumn(i).setMinWidth(colWidth);
              table_ortsteile.getColumnModel().getColumn(i).setMaxWidth(colWidth);
              table_ortsteile.getColumnModel().getColumn(i).setPreferredWidth(colWidth);
            }
          if (tw > 180) {
            colWidth =  (tw - 2 * colWidth) / 2;
            table_ortsteile.getColumnModel().getColumn(2).setPreferredWidth(colWidth+10);
            table_ortsteile.getColumnModel().getColumn(2).setWidth(colWidth+10);
            table_ortsteile.getColumnModel().getColumn(3).setPreferredWidth(colWidth-10-4);
            table_ortsteile.getColumnModel().getColumn(3).setWidth(colWidth-10-4);
          }
          else {
            table_ortsteile.getColumnModel().getColumn(2).setMinWidth(colWidth);
            table_ortsteile.getColumnModel().getColumn(2).setMaxWidth(colWidth);
            table_ortsteile.getColumnModel().getColumn(2).setPreferredWidth(colWidth);
            table_ortsteile.getColumnModel().getColumn(3).setPreferredWidth(tw-3*colWidth);
            table_ortsteile.getColumnModel().getColumn(3).setWidth(tw-3*colWidth);
          }
          return;
        }
        // Other modes have two sub columns: a fixed 45 px number column and the name column
        // filling the rest.
        int tw = table_ortsteile.getWidth();
        if (!PSEnvironment.getPSClientProperty("PS.LookAndFeel").equals("0")) {
        	 table_ortsteile.getColumnModel().getColumn(0).setCellRenderer(cell_center);
             table_ortsteile.getColumnModel().getColumn(1).setCellRenderer(cell_left);
        	
        	
        } else {
        	table_ortsteile.getColumnModel().getColumn(0).setCellRenderer(sdcrCenter);
        	table_ortsteile.getColumnModel().getColumn(1).setCellRenderer(sdcrLeft);
        	if(table_ortsteile.getColumnCount() > 2)
        		table_ortsteile.getColumnModel().getColumn(2).setCellRenderer(sdcrRight);
        }
        table_ortsteile.getColumnModel().getColumn(0).setMinWidth(45);
        table_ortsteile.getColumnModel().getColumn(0).setMaxWidth(45);
        table_ortsteile.getColumnModel().getColumn(0).setPreferredWidth(45);
        table_ortsteile.getColumnModel().getColumn(1).setPreferredWidth(tw-45);
        table_ortsteile.getColumnModel().getColumn(1).setWidth(tw-45);
      }


  /**
   * Sets the sub row count and then sizes the sub columns for the current mode.
   */
  public void InitTabUnterAuswahl(String value) {
    int bis = PSEnvironment.getIntValue(value);
    TUnterauswahl.setMaxRecords(bis);
    table_ortsteile.repaint();
    InitTableOrtsteile();
  }


  /**
   * value is a 1-based row, and 0 or less clears the window. Place rows send code 249 in modes 3
   * and 5, 244 in mode 4 and 245 otherwise. Sub rows send 250 in modes 0 to 2 and 312 in mode 5.
   * Selection rows send 281.
   */
  public void InitInfofenster(int value) {
    if (value > 0) {
      switch (act_table) {
        case 0:
        {
          if ((Modus==3) || (Modus==5)) {
            cc.SendMessage(249,value+"");
          }
          else {
            if (Modus==4)
              cc.SendMessage(244,value+"");
            else
              cc.SendMessage(245,value+"");
          }
          infofensterform.setTitleDialog(Modus);
          break;
        }
        case 1:
        {
          if ((Modus==0) || (Modus==1) || (Modus==2) ) {
            cc.SendMessage(250,value+"");
            infofensterform.setTitleDialog(1);
          }
          if (Modus == 5) {
            cc.SendMessage(312,value+"");
            infofensterform.setTitleDialog(5);
          }
          break;
        }
        case 2:
        {
          cc.SendMessage(281,value+"");
          infofensterform.setTitleDialog(Modus);
          break;
        }
        default: infofensterform.setClearAll(); break;
      }
    }
    else
      infofensterform.setClearAll();
  }


  /**
   * A positive import count resizes the selection table. Zero sends code 268 instead. On the map
   * tab the map selection is requested again either way.
   */
  public void showImportedData(int impCount) {
    if (impCount > 0)
      InitTabSelection(String.valueOf(impCount));
    else
      cc.SendMessage(268," ");
    if (workTabs.getSelectedIndex() == 1) getUserSelection();
    updateVisualData();
  }


  /**
   * True once the selection model reports at least one record.
   */
  public boolean isSelectionContainingRows() {
    if (TSelection.getMaxRecords() > 0)
      return true;
    else
      return false;
  }


  /**
   * The postcode under the cursor is kept in a static PSEnvironment field, so it is shared by the
   * whole program.
   */
  public void setPLZUnderCursor(String PLZ) {
    PSEnvironment.PLZUnderCursor = PLZ;
  }


  public String getPLZUnderCursor() {
    return PSEnvironment.PLZUnderCursor;
  }

  /**
   * Order data and AM info are requested again after every selection change, and AE refreshes only
   * while it is visible.
   */
  private void updateVisualData() {
    cc.getOrderData();
    cc.getAMInfos();
    if (AE.isVisible()) {
      AE.updateOrderData();
    }
  }

  /**
   * Creates the map panel. With no mode it picks 0 for full users and 3 otherwise. It sets the
   * active map to 10 unless it is 11, sends code 80, and builds a layered pane holding a new
   * WebMapPanel 32 px narrower than kartePanel. It finally leaves the options panel expanded.
   * Exceptions are logged and swallowed.
   */
  public void loadKarte() {
	  showStatus = true;
	  removeExistKarte();
	try {
		
		if (Modus == 6) {
			if(PSUser.isVollversion())
				this.setModus(0);
			else
				this.setModus(3);
		}	 
		mapLoadedForFirstTime = true;
	      setWaitCursorVisible(true);
	      if (PSEnvironment.aktiveKarte != 11) PSEnvironment.aktiveKarte = 10;
	      cc.SendMessage(80,Integer.toString(PSEnvironment.aktiveKarte));
	      // An expanded panel from an earlier map is collapsed first, so the toggle at the end
	      // always expands it again and Legende_On ends up true.
	      if (Legende_On){
	    	  toggleLegendVisibility();
	      }
	      // The mode-2 hint label is removed so the map can take the center.
	      kartePanel.remove(Hinweis);
	     
	      layeredKartePanel = new JLayeredPane();
	    
	      kartePane = new JPanel();
	      kartePane.setLayout(new BorderLayout());
	      
	      // leave room for the 32 px side panel on the right
	      Dimension d = new Dimension(kartePanel.getBounds().width-32, kartePanel.getBounds().height);
	      kartePane.setBounds(0, 0, d.width, d.height);
	      wmp = new WebMapPanel();
	      wmp.preparePanel();
	      kartePane.add(wmp,"Center");
	      layeredKartePanel.setPreferredSize(d);
	      	     
	      layeredKartePanel.add(kartePane, JLayeredPane.DEFAULT_LAYER);
	      kartePanel.add(layeredKartePanel, "Center");
	      setLocalMap(false);
	      // The side panel is created only once and stays in kartePanel across map reloads.
	      addMapSidePanel();
	      toggleLegendVisibility();
	      // The ZBN option in the options pane is enabled only in mode 5.
	      if(mapOptions != null)
	    	 mapOptions.enableZbnOption(Modus==5);
	} catch (Exception Ex){
	  PSEnvironment.printExceptionMessage(Ex);
	  Ex.printStackTrace();
	}	 
  }

  
  public WebMapPanel getWmp() {
	return wmp;
}

  
  /**
   * Creates the 32 px side strip with the legend button at 0,0. The button toggles the options
   * panel.
   */
  private void addMapSidePanel(){
	  if(mapSidePanel == null){
			 mapSidePanel = new JPanel();
			 mapSidePanel.setLayout(null);
			 mapSidePanel.setPreferredSize(new Dimension(32,kartePanel.getHeight()));	
			 btnShowLegende = new JButton(new PSImageIcon("images/legende_nor.gif"));
			 btnShowLegende.setRolloverEnabled(true);
			 btnShowLegende.setRolloverIcon(new PSImageIcon("images/legende_akt.gif"));
			 btnShowLegende.setToolTipText(localProperty.getString("cmdShowMap"));
			 btnShowLegende.setFocusPainted(false);
			 btnShowLegende.setBounds(0,0,32,32);
			 btnShowLegende.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					toggleLegendVisibility();
				}
			 });
			 mapSidePanel.add(btnShowLegende); 
			 kartePanel.add(mapSidePanel,"East");
		 }
  }

  // Expands the side panel to show the map options (410 px wide) or collapses it back to the 32 px button strip
  private void toggleLegendVisibility(){
	 // Expanding widens the strip to 410 px and shrinks the map pane by 378 px (410 minus the 32
	 // px strip). For example a 868 px pane becomes 490 px. Collapsing reverses this and refreshes
	 // the map colors.
	 if(!Legende_On){
		 mapSidePanel.setPreferredSize(new Dimension(410,kartePanel.getHeight()));
		 // The options pane is created on first expansion and resized on later ones, so its
		 // settings survive collapsing.
		 if(mapOptions == null)
			 mapOptions = new MapOptionsPane(410,kartePanel.getHeight()-12);
		else
			mapOptions.updateSize(410, kartePanel.getHeight()-12);
		 mapSidePanel.add(mapOptions);
		 mapSidePanel.revalidate();
		 mapSidePanel.repaint();   
		 btnShowLegende.setBounds(378,0, 32, 32);
		 Legende_On = true;
		 Rectangle r = kartePane.getBounds();
	     kartePane.setBounds(r.x, r.y, r.width - 378, r.height);
	 } else {
		 mapSidePanel.setPreferredSize(new Dimension(32,mapSidePanel.getHeight()));
		 mapSidePanel.remove(mapOptions);
		 btnShowLegende.setBounds(0,0, 32, 32);
		 mapSidePanel.revalidate();
		 mapSidePanel.repaint();
		 Legende_On = false;
		 Rectangle r = kartePane.getBounds();
	     kartePane.setBounds(r.x, r.y, r.width + 378, r.height);
	     updateMapColors();
	 }
  }


  /**
   * value is a mode index 0 to 5 and sets the toolbar button and radio item together.
   */
  public void setAuswahlModusEnabled(int value, boolean flag) {
	cmdModus[value].setEnabled(flag);
	mnuModus[value].setEnabled(flag);
  }

  
  /**
   * Disabling while the window is open disposes it. Enabling shows it again with cleared fields
   * when Info_On is set. The button and menu item always follow value.
   */
  public void setInfofensterEnabled(boolean value) {
    if ( Info_On && !value) {
      infofensterform.dispose();
    }
    else if (infofensterform != null) {
      if (Info_On) {
        infofensterform.setVisible(value);
        infofensterform.setClearAll();
      }
    }
    tbJButtonInfofenster.setEnabled(value);
    jMenuItemInfofenster.setEnabled(value);
  }


  /**
   * Only false does anything: the detail window is disposed and nulled and all three detail
   * listeners are removed. Removing a listener that is not attached has no effect in Swing.
   */
  public void setDetailZBNEnabled(boolean value) {
    if (!value) {
      if (frameDetails != null) {
        frameDetails.dispose();
        frameDetails = null;
      }
      table_orte.removeMouseListener(AuswahlDetailsMouseListener);
      table_ortsteile.removeMouseListener(UnterauswahlDetailsMouseListener);
      table_selection.removeMouseListener(SelectionDetailsMouseListener);
    }
  }


  /**
   * Installs PSTableCellRenderer headers on every column when column 0 has none yet, clears all
   * arrows, then marks col with PSEnvironment.down for direction 0 and up otherwise.
   */
  public void setSortHeader(JTable table, int col, int direct) {
    int numCols = table.getColumnModel().getColumnCount();
    boolean change = false;
    if ( table.getColumnModel().getColumn(0).getHeaderRenderer() == null) change = true;
    for (int i=0;i<numCols;i++) {
      if (change) {
        PSTableCellRenderer cell = new PSTableCellRenderer();
        table.getColumnModel().getColumn(i).setHeaderRenderer(cell);
      }
      ((DefaultTableCellRenderer)table.getColumnModel().getColumn(i).getHeaderRenderer()).setIcon(null);
    }
    if (numCols>0) {
      if (direct == 0)
        ((DefaultTableCellRenderer)table.getColumnModel().getColumn(col).getHeaderRenderer()).setIcon(PSEnvironment.down);
      else
        ((DefaultTableCellRenderer)table.getColumnModel().getColumn(col).getHeaderRenderer()).setIcon(PSEnvironment.up);
    }
  }


  public void setWindowTitle(String title) {
    window_title = title;
    // A non-blank title gets " - " in front. With a file name both go into brackets after the
    // fixed caption: file "Job1" and title "Test" give the caption plus " [Job1 - Test]".
    if (window_title.trim().length()>0) window_title = " - " + window_title;
    if (actuell_filename.trim().length() > 0) {
      setTitle("POSTAKTUELL MANAGER [" + actuell_filename +window_title+"]");
    }
    else {
      setTitle("POSTAKTUELL MANAGER"+window_title);
    }
  }


  public void sendRequestToServer(int type, String param) {
    cc.SendMessage(type, param);
  }

  
  public void setActuellFilename(String file) {
	
    actuell_filename = file;
    if (actuell_filename.trim().length() > 0) {
      setTitle("POSTAKTUELL MANAGER [" + actuell_filename+window_title+"]");
    }
    else {
      setTitle("POSTAKTUELL MANAGER"+window_title);
    }
    
    // The file name also becomes the main job name, which updateTAButton uses to build part-order
    // titles.
    PSAuftrag.setMainJobName(file);
  }


    /**
     * Reloads the texts for the user's language and relabels menus, toolbar, status bar, buttons
     * and popups. It ends with setModus(0), which resets the tables and sends the mode and list
     * requests again.
     */
    public void setLanguage() {
        localProperty = ResourceBundle.getBundle("properties.PSO", PSUser.getLanguage());

        // Texte der Reiter
        workTabs.setTitleAt(0, localProperty.getString("tab1"));
        workTabs.setTitleAt(1, localProperty.getString("tab2"));

        jMenuDatei.setText(localProperty.getString("menu_1_string01"));
        jMenuItemNeu.setText(localProperty.getString("menu_1_string02"));
        jMenuItemNewTA.setText(localProperty.getString("menu_1_string02a"));
        jMenuItemLaden.setText(localProperty.getString("menu_1_string03"));
        jMenuItemSpeichern.setText(localProperty.getString("menu_1_string04"));
        jMenuItemSpeichernAls.setText(localProperty.getString("menu_1_string05"));
        jMenuItemLoeschen.setText(localProperty.getString("menu_1_string06"));
        jMenuItemJobMerge.setText(localProperty.getString("menu_1_string06a"));
        jMenuItemFreigeben.setText(localProperty.getString("jMenuItemFreigeben"));
        jMenuItemUnlockForeign.setText(localProperty.getString("jMenuItemUnlockForeign"));

        jMenuItemDrucken.setText(localProperty.getString("menu_1_string08"));
        // The printer setup label is renamed only on Windows.
        if (PSEnvironment.isWindowsPlatform()) {
            //Es soll nur bei windows der Menuepunkt erscheinen, der den Druckerdialog beinhaltet
            jMenuItemSetupPrinter.setText(localProperty.getString("menu_1_string14"));
        }
        jMenuItemPalette.setText(localProperty.getString("menu_1_string09"));
        jMenuItemZBN.setText(localProperty.getString("menu_1_string10"));
        jMenuItemDiD.setText(localProperty.getString("menu_1_string11"));
        jMenuItemExit.setText(localProperty.getString("menu_1_string13"));

        jMenuBearbeiten.setText(localProperty.getString("menu_2_string01"));
        mnuModus[0].setText(localProperty.getString("menu_2_string02"));
        mnuModus[1].setText(localProperty.getString("menu_2_string03"));
        mnuModus[2].setText(localProperty.getString("menu_2_string04"));
        mnuModus[3].setText(localProperty.getString("menu_2_string05"));
        mnuModus[4].setText(localProperty.getString("menu_2_string06"));
        mnuModus[5].setText(localProperty.getString("menu_2_string12"));
        jMenuItemKarteSelKreis.setText(localProperty.getString("menu_2_string08"));
        jMenuItemKarteSelPoly.setText(localProperty.getString("menu_2_string09"));
        jMenuItemKarteSelLeitregion.setText(localProperty.getString("menu_2_string10"));
        jMenuItemKarteSelDelete.setText(localProperty.getString("menu_2_string11"));
        jMenuItemKarteUseSel.setText(localProperty.getString("menu_2_string13"));

        jMenuAnsicht.setText(localProperty.getString("menu_3_string01"));
        jMenuAufloesung.setText(localProperty.getString("menu_3_string03"));
        jMenuItemAufloesung1.setText(localProperty.getString("menu_32_string01"));
        jMenuItemAufloesung2.setText(localProperty.getString("menu_32_string02"));
        jMenuItemAufloesung3.setText(localProperty.getString("menu_32_string03"));
        jMenuItemZoomSel.setText(localProperty.getString("menu_3_string08"));
        jMenuItemInfofenster.setText(localProperty.getString("menu_3_string09"));
        jMenuItemZielwahl.setText(localProperty.getString("menu_3_string12"));
        jMenuItemKarte.setText(localProperty.getString("menu_3_string13"));
        jMenuItemUndo.setText(localProperty.getString("menu_2_string14"));

        jMenuAuftrag.setText(localProperty.getString("menu_4_string01"));
        jMenuItemKKAuftrag.setText(localProperty.getString("menu_4_string02"));
        jMenuItemKKFormulare.setText(localProperty.getString("menu_4_string03"));
        jMenuItemKKAnnahme.setText(localProperty.getString("menu_4_string04"));
        jMenuItemKKInformation.setText(localProperty.getString("menu_4_string05"));
        jMenuItemDetailuebersicht.setText(localProperty.getString("menu_4_string06"));
        jMenuItemKKAM.setText(localProperty.getString("menu_4_string07"));

        jMenuOnline.setText(localProperty.getString("menu_6_string01"));
        jMenuItemMessage.setText(localProperty.getString("menu_6_string02"));
        jMenuItemShareJob.setText(localProperty.getString("menu_6_string03"));
        jMenuItemCancelregister.setText(localProperty.getString("menu_6_string04"));
        if ( this.MailActive) {
        	jMenuItemNoMail.setText(localProperty.getString("menu_6_string05"));
        } else {
        	jMenuItemNoMail.setText(localProperty.getString("menu_6_string05a"));
        }
        jMenuItemAutoSave.setText(localProperty.getString("menu_6_string06"));
        menuItemSettings.setText(localProperty.getString("menu_6_string07"));

        jMenuHilfe.setText(localProperty.getString("menu_5_string01"));
        jmenuItemWizard.setText(localProperty.getString("menu_5_string01a"));
        jMenuItemOnlineHilfe.setText(localProperty.getString("menu_5_string02"));
        jMenuItemPsDetail.setText(localProperty.getString("menu_5_string03"));
        jMenuItemProgramminfo.setText(localProperty.getString("menu_5_string04"));
        jMenuInfoForm.setText(localProperty.getString("menu_6_string08"));
        menubar.invalidate();
        menubar.repaint();

        // Untermenues des Popup-Menues
        btnSubMenu1.setText(localProperty.getString("PopupAddLR"));
        btnSubMenu2.setText(localProperty.getString("PopupAddLZ"));
        btnSubMenu3.setText(localProperty.getString("PopupAddBL"));

        // Tooltips fuer Icons
        tbJButtonNeu.setToolTipText(localProperty.getString("icon_1_tt"));
        tbJButtonNeu.setText(localProperty.getString("icon_1_txt"));
        tbjButtonNewTA.setToolTipText(localProperty.getString("icon_1a_tt"));
        tbJButtonLaden.setToolTipText(localProperty.getString("icon_2_tt"));
        tbJButtonLaden.setText(localProperty.getString("icon_2_txt"));
        tbJButtonSpeichern.setToolTipText(localProperty.getString("icon_3_tt"));
        tbJButtonSpeichern.setText(localProperty.getString("icon_3_txt"));
        tbJButtonSpeichernAls.setToolTipText(localProperty.getString("icon_4_tt"));
        tbJButtonSpeichernAls.setText(localProperty.getString("icon_4_txt"));
        tbJButtonLoeschen.setToolTipText(localProperty.getString("icon_5_tt"));
        tbJButtonLoeschen.setText(localProperty.getString("icon_5_txt"));
        tbJButtonKKAuftrag.setToolTipText(localProperty.getString("icon_6_tt"));
        tbJButtonKKAuftrag.setText(localProperty.getString("icon_6_txt"));
        tbJButtonKKFormulare.setToolTipText(localProperty.getString("icon_7_tt"));
        tbJButtonKKFormulare.setText(localProperty.getString("icon_7_txt"));
        tbJButtonKKAnnahme.setToolTipText(localProperty.getString("icon_8_tt"));
        tbJButtonKKAnnahme.setText(localProperty.getString("icon_8_txt"));
        tbJButtonKKAM.setToolTipText(localProperty.getString("icon_15_tt"));
        tbJButtonInformation.setToolTipText(localProperty.getString("icon_9_tt"));
        tbJButtonInformation.setText(localProperty.getString("icon_9_txt"));
        tbJButtonExit.setToolTipText(localProperty.getString("icon_10_tt"));
        tbJButtonExit.setText(localProperty.getString("icon_10_txt"));
        tbJButtonDrucken.setToolTipText(localProperty.getString("icon_11_tt"));
        tbJButtonDrucken.setText(localProperty.getString("icon_11_txt"));

        //Label des Suchfeldes
        lblSuchFeld.setText(localProperty.getString("label1"));

        //Label der Inforaumschaltflaeche
        tbJButtonInfofenster.setText(localProperty.getString("chkInfofenster"));
        tbJButtonInfofenster.setToolTipText(localProperty.getString("chkInfofenstertt"));

        // Texte in Statusbar
        l_bar1.setText(localProperty.getString("l_bar1"));
        l_bar2.setText(localProperty.getString("l_bar2"));
        l_bar3.setText(localProperty.getString("l_bar3") + "0");
        l_bar4.setText(localProperty.getString("l_bar4"));
        l_bar5.setText(localProperty.getString("l_bar5"));
        // l_bar6 gets l_bar66 here, but setModus(0) at the end replaces it with l_bar60.
        l_bar6.setText(localProperty.getString("l_bar66"));

        // Texte auf Buttons und Tooltips
        cmdHinzufugen.setText(localProperty.getString("cmdHinzufugen"));
        cmdHinzufugen.setMnemonic(localProperty.getString("cmdHinzufugenKey").charAt(0));
        cmdHinzufugen.setToolTipText(localProperty.getString("cmdHinzufugentt"));
        cmdEntfernen.setText(localProperty.getString("cmdEntfernen"));
        cmdEntfernen.setMnemonic(localProperty.getString("cmdEntfernenKey").charAt(0));
        cmdEntfernen.setToolTipText(localProperty.getString("cmdEntfernentt"));
        cmdOptionen.setText(localProperty.getString("cmdOptionen"));
        cmdOptionen.setToolTipText(localProperty.getString("cmdOptionentt"));
        cmdDetail.setText(localProperty.getString("cmdDetail"));
        cmdDetail.setToolTipText(localProperty.getString("cmdDetailtt"));
        cmdModus[0].setToolTipText(localProperty.getString("cmdModus1tt"));
        cmdModus[1].setToolTipText(localProperty.getString("cmdModus2tt"));
        cmdModus[2].setToolTipText(localProperty.getString("cmdModus3tt"));
        cmdModus[3].setToolTipText(localProperty.getString("cmdModus4tt"));
        cmdModus[4].setToolTipText(localProperty.getString("cmdModus5tt"));
        cmdModus[5].setToolTipText(localProperty.getString("cmdModus6tt"));
        chkOrtsteile.setText(localProperty.getString("chkOrtsteile1"));
        chkOrtsteile.setToolTipText(localProperty.getString("chkOrtsteile1tt"));

        cmdViewSelKarte.setText(localProperty.getString("cmdViewSelKarte"));
        cmdClearSelKarte.setText(localProperty.getString("cmdClearSelKarte"));
        cmdHinzufugenToZielwahl.setText(localProperty.getString("cmdHinzufugenToZielwahl"));
        cmdSelCircle.setText(localProperty.getString("cmdSelCircle"));
        cmdSelPolygon.setText(localProperty.getString("cmdSelPolygon"));
        cmdSelLeitregion.setText(localProperty.getString("cmdSelLeitregion"));

        cmdViewSelKarte.setToolTipText(localProperty.getString("cmdViewSelKartett"));
        cmdClearSelKarte.setToolTipText(localProperty.getString("cmdClearSelKartett"));
        cmdHinzufugenToZielwahl.setToolTipText(localProperty.getString("cmdHinzufugenToZielwahltt"));
        cmdSelCircle.setToolTipText(localProperty.getString("cmdSelCirclett"));
        cmdSelPolygon.setToolTipText(localProperty.getString("cmdSelPolygontt"));
        cmdSelLeitregion.setToolTipText(localProperty.getString("cmdSelLeitregiontt"));

        cmdPrevView.setToolTipText(localProperty.getString("cmdPrevViewTT"));
        cmdNextView.setToolTipText(localProperty.getString("cmdNextViewTT"));

        tbjButtonWizard.setToolTipText(localProperty.getString("icon_14_tt"));

        Hinweis.setText(localProperty.getString("hinweis"));
        txtSuchFeld.setToolTipText(localProperty.getString("txtSuchfeldtt1"));


        // Popup-Menu
        //Aktion aus Auswahl waehlen
        final String[] menuItems = { localProperty.getString("menuMapSelect"), localProperty.getString("menuMapDeselect")};
        final String[] menuActions = { "select", "deselect"};
        // The circle and polygon menus are rebuilt with the new texts and get their listeners
        // back.
        cmdSelPolygon.setMenu(menuItems, menuActions, 1);
        cmdSelPolygon.setMenuItemListener(popupListenerSelPoly);
        cmdSelCircle.setMenu(menuItems, menuActions, 1);
        cmdSelCircle.setMenuItemListener(popupListenerSelCircle);

        setModus(0);

    }


    /*
     * sets the mailActive flag
     */
    public void setMailActive(boolean value) {
    	this.MailActive = value;
        if ( this.MailActive ) {
            jMenuItemNoMail.setText(localProperty.getString("menu_6_string05"));
        } else {
            jMenuItemNoMail.setText(localProperty.getString("menu_6_string05a"));
        }
    }



    /**
     * Enables the map tools once wmp exists and disables them otherwise. Mode 3 allows only region
     * selection, mode 4 allows circle, polygon and region, and the other modes allow circle and
     * polygon. The menu items copy the buttons.
     */
    private void resetKarteButton()
    {
        if (wmp != null){
            txtSuchFeld.setEnabled(true);
            lblSuchFeld.setEnabled(true);
            cmdViewSelKarte.setEnabled(true);
            cmdClearSelKarte.setEnabled(true);
            cmdHinzufugenToZielwahl.setEnabled(true);
            cmdPrevView.setEnabled(true);
            cmdNextView.setEnabled(true);
            jMenuItemKarteSelDelete.setEnabled(true);
            jMenuItemKarteUseSel.setEnabled(true);
            setInfofensterEnabled(true);


            if (Modus == 3) {
                cmdSelCircle.setEnabled(false);
                cmdSelPolygon.setEnabled(false);
                cmdSelLeitregion.setEnabled(true);

            } else if (Modus == 4) {
                cmdSelCircle.setEnabled(true);
                cmdSelPolygon.setEnabled(true);
                cmdSelLeitregion.setEnabled(true);
            } else {
                cmdSelCircle.setEnabled(true);
                cmdSelPolygon.setEnabled(true);
                cmdSelLeitregion.setEnabled(false);
            }

        }
        else {
            txtSuchFeld.setEnabled(false);
            lblSuchFeld.setEnabled(false);
            cmdViewSelKarte.setEnabled(false);
            cmdHinzufugenToZielwahl.setEnabled(false);
            cmdSelCircle.setEnabled(false);
            cmdSelPolygon.setEnabled(false);
            cmdSelLeitregion.setEnabled(false);
            cmdClearSelKarte.setEnabled(false);
            setInfofensterEnabled(false);
            jMenuItemKarteSelDelete.setEnabled(false);
            jMenuItemKarteUseSel.setEnabled(false);

        }

        jMenuItemKarteSelKreis.setEnabled (cmdSelCircle.isEnabled());
        jMenuItemKarteSelPoly.setEnabled (cmdSelPolygon.isEnabled());
        jMenuItemKarteSelLeitregion.setEnabled (cmdSelLeitregion.isEnabled());
        jMenuItemZoomSel.setEnabled (cmdViewSelKarte.isEnabled());
    }


    /**
     * Clears the three selection toggles without touching the map's own selection mode.
     */
    public void resetKarteSettings() {
        cmdSelCircle.setSelected(false);
        cmdSelPolygon.setSelected(false);
        cmdSelLeitregion.setSelected(false);
    }

    
    /**
     * Switches the tables to a mode. It sets labels, checkbox text and selection modes, sends code
     * 6 with the mode digit and the list request, builds headers, sets column renderers and
     * widths, and rebuilds the selection table except between modes 0 and 1. It resets the map and
     * options last. Modus still holds the old value until the assignment near the end.
     */
    public void setModus(int iModus)
    {
        String[] Header, SubHeader, SselHeader;
        Header = new String[0];
        SubHeader = new String[0];
        SselHeader = new String[0];
        
        // beim Wechsel zwischen Modus 0 und 1 bleibt die Karte bestehen
        if (!(Modus == 0 && iModus == 1)
                && !(iModus == 0 && Modus == 1)) {
            // Between modes 0 and 1 the map selection mirrors stay. Every other change clears them
            // through removeExistKarte.
            removeExistKarte();
        }
        
        jMenuItemZBN.setEnabled(iModus == 5);
        tbjButtonFilialSelektion.setEnabled(iModus == 5);
        
        jMenuItemPalette.setEnabled(iModus != 4);
        // Every mode change marks the job unsaved. newJob and doInit reset the flag after calling
        // this.
        AuftragSaved = false;
        resetSearchField(true);

        // Both models return to column 0 with direction 1 before the new list is requested.
        TAuswahl.setSortColumn(0,1);
        TUnterauswahl.setSortColumn(0,1);
        
        if (optionen!=null)
            optionen.resetSelection(iModus);

        // All detail listeners are removed here. Only modes 3 and 5 add theirs back, so they are
        // never attached twice.
        setDetailZBNEnabled(false);
        
        switch (iModus) 
        {
            case 0:
                orteborder.setText(localProperty.getString("orteborder1"));
                ortsteileborder.setText("");
                TUnterauswahl.InitSubModus(0, SubHeader);
                selectionborder.setText(localProperty.getString("selectionborder"));
                chkOrtsteile.setEnabled(true);
                cmdOptionen.setEnabled(true);
                chkOrtsteile.setText(localProperty.getString("chkOrtsteile1"));
                chkOrtsteile.setToolTipText(localProperty.getString("chkOrtsteile1tt"));    
                table_orte.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                table_orte.clearSelection();
                table_selection.clearSelection();
                // Each mode sends code 6 with its digit and then its list request: 8 for modes 0
                // and 2, 13 for mode 1, 10 for modes 3 and 5, and 11 for mode 4.
                cc.SendMessage(6,"0");
                cc.SendMessage(8,TAuswahl.getSortColumn()+"|"+TAuswahl.getSortDirection());
                act_table = 0;
                break;
            case 1:
                orteborder.setText("");
                ortsteileborder.setText(localProperty.getString("ortsteileborder1"));
                TUnterauswahl.InitSubModus(1, SubHeader);
                chkOrtsteile.setText(localProperty.getString("chkOrtsteile1"));
                chkOrtsteile.setToolTipText(localProperty.getString("chkOrtsteile1tt"));                     
                table_orte.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                cmdHinzufugen.setEnabled(true);
                chkOrtsteile.setEnabled(false);
                chkOrtsteile.setSelected(false);
                cmdOptionen.setEnabled(true);
                table_orte.clearSelection();
                table_ortsteile.clearSelection();
                table_selection.clearSelection();
                cc.SendMessage(6,"1");
                cc.SendMessage(13,TUnterauswahl.getSortColumn()+"|"+TUnterauswahl.getSortDirection());
                // Mode 1 works in the sub-table from the start, so act_table is 1 here and 0 in
                // the other modes.
                act_table = 1;
                break;
            case 2:
                orteborder.setText(localProperty.getString("orteborder1"));
                ortsteileborder.setText("");
                scrollpane_ortsteile.setVisible(true);
                TUnterauswahl.InitSubModus(2, SubHeader);
                selectionborder.setText(localProperty.getString("selectionborder"));
                
                chkOrtsteile.setText(localProperty.getString("chkOrtsteile2"));
                chkOrtsteile.setToolTipText(localProperty.getString("chkOrtsteile2tt"));                    
                table_orte.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                chkOrtsteile.setEnabled(true);
                chkOrtsteile.setSelected(false);
                cmdOptionen.setEnabled(true);
                table_orte.clearSelection();
                table_ortsteile.clearSelection();
                table_selection.clearSelection();
                cc.SendMessage(6,"2");
                cc.SendMessage(8,TAuswahl.getSortColumn()+"|"+TAuswahl.getSortDirection());
                act_table = 0;
                break;
            case 3:
                orteborder.setText(localProperty.getString("orteborder3"));
                TUnterauswahl.InitSubModus(0, SubHeader);
                ortsteileborder.setText("");
                selectionborder.setText(localProperty.getString("selectionborder"));
                chkOrtsteile.setEnabled(false);
                chkOrtsteile.setSelected(false);
                cmdOptionen.setEnabled(false);
                chkOrtsteile.setText(localProperty.getString("chkOrtsteile1"));
                chkOrtsteile.setToolTipText(localProperty.getString("chkOrtsteile1tt"));                  
                table_orte.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                table_orte.clearSelection();
                table_selection.clearSelection();
                cc.SendMessage(6,"3");
                cc.SendMessage(10,TAuswahl.getSortColumn()+"|"+TAuswahl.getSortDirection());
                act_table = 0;
                this.table_orte.addMouseListener(AuswahlDetailsMouseListener);
                this.table_selection.addMouseListener(SelectionDetailsMouseListener); 
                break;
            case 4:
                orteborder.setText(localProperty.getString("orteborder2"));
                ortsteileborder.setText("");
                TUnterauswahl.InitSubModus(0, SubHeader);
                selectionborder.setText(localProperty.getString("selectionborder"));
                chkOrtsteile.setEnabled(true);
                chkOrtsteile.setSelected(false);
                cmdOptionen.setEnabled(true);                  
                chkOrtsteile.setText(localProperty.getString("chkOrtsteile3"));
                chkOrtsteile.setToolTipText(localProperty.getString("chkOrtsteile3tt"));                  
                table_orte.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                table_orte.clearSelection();
                table_selection.clearSelection();
                cc.SendMessage(6,"4");
                TabBFAHSel = " ";
                cc.SendMessage(11," ");
                // Mode 4 resets the ok icon before Modus changes, so checkSelModus still sees the
                // previous mode.
                checkKKZielwahl("0");
                act_table = 0;
                break;
            case 5:     
                orteborder.setText(localProperty.getString("orteborder3"));
                TUnterauswahl.InitSubModus(3, SubHeader);
                ortsteileborder.setText("");
                selectionborder.setText(localProperty.getString("selectionborder"));
                              
                cmdOptionen.setEnabled(false);
                jMenuItemZBN.setEnabled(true);
                
                chkOrtsteile.setText(localProperty.getString("chkOrtsteile4"));
                chkOrtsteile.setToolTipText(localProperty.getString("chkOrtsteile4tt"));                   
                chkOrtsteile.setEnabled(true);
                chkOrtsteile.setSelected(false);

                
                table_orte.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                table_orte.clearSelection();
                table_selection.clearSelection();
                cc.SendMessage(6,"5");
                cc.SendMessage(10,TAuswahl.getSortColumn()+"|"+TAuswahl.getSortDirection());
                act_table = 0;
                table_orte.addMouseListener(AuswahlDetailsMouseListener);
                table_ortsteile.addMouseListener(UnterauswahlDetailsMouseListener);
                table_selection.addMouseListener(SelectionDetailsMouseListener);
                break;
            // Mode 6 turns off search, info, checkbox, options and both move buttons, and resets
            // the ok icon.
            case 6: 
                txtSuchFeld.setEnabled(false);
                lblSuchFeld.setEnabled(false);
                setInfofensterEnabled(false);
                chkOrtsteile.setEnabled(false);
                cmdOptionen.setEnabled(false);
                
                selectionborder.setText(""); 
                orteborder.setText("");
                ortsteileborder.setText("");
                chkOrtsteile.setSelected(false);
                chkOrtsteile.setText(localProperty.getString("chkOrtsteile1"));
                chkOrtsteile.setToolTipText(localProperty.getString("chkOrtsteile1tt"));
                checkKKZielwahl("0");
                cmdHinzufugen.setEnabled(false);
                cmdEntfernen.setEnabled(false);
                break;              
        }
        
        // Code 361 is sent for every mode. Every mode except 6 then enables info and the add
        // button.
        cc.SendMessage(361,""); 
        if (iModus!= 6)
        {
            setInfofensterEnabled(true);
            cmdHinzufugen.setEnabled(true);
        }
        
        mnuModus[iModus].setSelected(true);
        
        // Place headers per mode. The count column header is whatever l_bar4 shows at this moment.
        // Mode 1 fills only SubHeader, and mode 6 leaves Header empty.
        switch (iModus) {
            case 0:
            case 2:
                Header = new String[]{
                    localProperty.getString("TableAuswahl.Orte.Header.Col1"),
                    localProperty.getString("TableAuswahl.Orte.Header.Col2"),
                    localProperty.getString("TableAuswahl.Orte.Header.Col3"),
                    l_bar4.getText()};

                break; 
            case 1:

                SubHeader = new String[]{
                    localProperty.getString("TableUnterauswahl.Ortsteil.Header.Col1"),
                    localProperty.getString("TableUnterauswahl.Ortsteil.Header.Col2"),
                    l_bar4.getText()};
                break;  
            case 3:
            case 5:
                Header = new String[]{
                    localProperty.getString("TableAuswahl.ZSP.Header.Col1"),
                    localProperty.getString("TableAuswahl.ZSP.Header.Col2"),
                    l_bar4.getText()};
                break;
            case 4:
                Header = new String[]{
                    localProperty.getString("TableAuswahl.BFAH.Header.Col1"),                    
                    localProperty.getString("TableAuswahl.BFAH.Header.Col2"),
                    localProperty.getString("TableAuswahl.BFAH.Header.Col3")};
                break;
            case 6:
                Header = new String[]
                {

                };                 
                break;
        }
        
        TAuswahl.InitNewModus(iModus, Header);
        // This second InitSubModus call uses iModus and overrides the call in the switch above.
        // SubHeader is non-empty only in mode 1.
        TUnterauswahl.InitSubModus(iModus, SubHeader);

        // Sort arrows are set only when the model got headers, so empty tables get no header
        // renderers.
        if (Header.length!=0)
            setSortHeader(table_orte, TAuswahl.getSortColumn(), TAuswahl.getSortDirection());

        if (SubHeader.length!=0)
            setSortHeader(table_ortsteile, TUnterauswahl.getSortColumn(), TUnterauswahl.getSortDirection());

        Header = null;
        SubHeader = null;
        
        int tw=0;
        switch (iModus) 
        {
            case 0:
            case 2:
                // Modes 0 and 2 fix columns 0 and 1 at 45 px and ask for 400 px for the name
                // column.
                if (!PSEnvironment.getPSClientProperty("PS.LookAndFeel").equals("0")) 
                {
                    table_orte.getColumnModel().getColumn(0).setCellRenderer(cell_center);
                    table_orte.getColumnModel().getColumn(1).setCellRenderer(cell_center);
                    table_orte.getColumnModel().getColumn(2).setCellRenderer(cell_left);
                } 
                else 
                {

                    table_orte.getColumnModel().getColumn(0).setCellRenderer(sdcrCenter);
                    table_orte.getColumnModel().getColumn(1).setCellRenderer(sdcrCenter);
                    table_orte.getColumnModel().getColumn(2).setCellRenderer(sdcrLeft);
                    
                    if (table_orte.getColumnCount()>3)
                        table_orte.getColumnModel().getColumn(3).setCellRenderer(sdcrRight);
                }
                
                table_orte.getColumnModel().getColumn(0).setMinWidth(45);
                table_orte.getColumnModel().getColumn(0).setMaxWidth(45);
                table_orte.getColumnModel().getColumn(0).setPreferredWidth(45);
                table_orte.getColumnModel().getColumn(1).setMinWidth(45);
                table_orte.getColumnModel().getColumn(1).setMaxWidth(45);
                table_orte.getColumnModel().getColumn(1).setPreferredWidth(45);
                
                table_orte.getColumnModel().getColumn(2).setPreferredWidth(400);
                table_orte.getColumnModel().getColumn(2).setWidth(400);
                break;
            case 3:
            case 4:
            case 5:
                if (!PSEnvironment.getPSClientProperty("PS.LookAndFeel").equals("0")) 
                {
                    table_orte.getColumnModel().getColumn(0).setCellRenderer(cell_center);
                    table_orte.getColumnModel().getColumn(1).setCellRenderer(cell_left);
                    table_orte.getColumnModel().getColumn(2).setCellRenderer(cell_right);
                } 
                else 
                {
                    table_orte.getColumnModel().getColumn(0).setCellRenderer(this.sdcrCenter);                                                            
                    table_orte.getColumnModel().getColumn(2).setCellRenderer(this.sdcrRight);
                    table_orte.getColumnModel().getColumn(1).setCellRenderer(this.sdcrLeft);
                }
                
                // Modes 3 to 5 give column 1 width - 145 and column 2 100 px when that is at least
                // 100. For example width 400 gives 255 and 100. Width 200 gives 55, so columns 1
                // and 2 become 100 and 55.
                tw = table_orte.getWidth()-45-100;
                table_orte.getColumnModel().getColumn(0).setMinWidth(45);
                table_orte.getColumnModel().getColumn(0).setMaxWidth(45);
                table_orte.getColumnModel().getColumn(0).setPreferredWidth(45);
                
                if (tw >= 100)
                {
                    table_orte.getColumnModel().getColumn(1).setPreferredWidth(tw);
                    table_orte.getColumnModel().getColumn(1).setWidth(tw);

                    table_orte.getColumnModel().getColumn(2).setPreferredWidth(100);
                    table_orte.getColumnModel().getColumn(2).setWidth(100);

                }
                else
                {
                    table_orte.getColumnModel().getColumn(1).setPreferredWidth(100);
                    table_orte.getColumnModel().getColumn(1).setWidth(100);

                    table_orte.getColumnModel().getColumn(2).setPreferredWidth(tw);
                    table_orte.getColumnModel().getColumn(2).setWidth(tw);
                }
                break;
        }
        
        // The comparison uses the old Modus, so the selection table keeps its columns and rows
        // between modes 0 and 1.
        if (!(Modus == 0 && iModus == 1) &&
            !(Modus == 1 && iModus == 0)) {

            switch (iModus) {
                case 0:
                case 1:
                    SselHeader = new String[]{
                        localProperty.getString("TableSelection.Orte.Header.Col1"),
                        localProperty.getString("TableSelection.Orte.Header.Col2"),
                        localProperty.getString("TableSelection.Orte.Header.Col3.Ortsteil")};
                    break;
                case 2:
                    SselHeader = new String[]{
                        localProperty.getString("TableSelection.Orte.Header.Col1"),
                        localProperty.getString("TableSelection.Orte.Header.Col2"),
                        localProperty.getString("TableSelection.Orte.Header.Col3.Strassen")};
                    break;
                case 3:

                    SselHeader = new String[]{
                        localProperty.getString("TableSelection.ZSP.Header.Col1"),
                        localProperty.getString("TableSelection.ZSP.Header.Col2"),
                        l_bar4.getText()};
                    break;
                case 4:
                    SselHeader = new String[]{
                        localProperty.getString("TableSelection.BFAH.Header.Col1"),
                        localProperty.getString("TableSelection.BFAH.Header.Col2"),
                        localProperty.getString("TableSelection.BFAH.Header.Col3")};
                    break;
                case 5:
                    SselHeader = new String[]{
                        localProperty.getString("TableSelection.ZBN.Header.Col1"),
                        localProperty.getString("TableSelection.ZBN.Header.Col2"),
                        localProperty.getString("TableSelection.ZBN.Header.Col3"),
                        l_bar4.getText()};
                    break;
                case 6:
                    Header = new String[]
                    {

                    };                 
                    break;
            }

            TSelection.InitNewModus(iModus, SselHeader);
            SselHeader=null;
            switch (iModus) {
                case 0:
                case 1:
                case 2:
                    if (!PSEnvironment.getPSClientProperty("PS.LookAndFeel").equals("0")) 
                    {
                        table_selection.getColumnModel().getColumn(0).setCellRenderer(cell_center);
                        table_selection.getColumnModel().getColumn(1).setCellRenderer(cell_center);
                        table_selection.getColumnModel().getColumn(2).setCellRenderer(cell_left);
                    } else 
                    {
                        table_selection.getColumnModel().getColumn(0).setCellRenderer(sdcrCenter);
                        table_selection.getColumnModel().getColumn(1).setCellRenderer(sdcrCenter);
                    }
                    table_selection.getColumnModel().getColumn(0).setMinWidth(45);
                    table_selection.getColumnModel().getColumn(0).setMaxWidth(45);
                    table_selection.getColumnModel().getColumn(0).setPreferredWidth(45);

                    table_selection.getColumnModel().getColumn(1).setPreferredWidth(45);
                    table_selection.getColumnModel().getColumn(1).setMinWidth(45);
                    table_selection.getColumnModel().getColumn(1).setMaxWidth(45);
                    // Modes 0 to 2 give the third selection column the width left after two 45 px
                    // columns and 4 px.
                    tw = table_selection.getWidth()-45-45-4;
                    table_selection.getColumnModel().getColumn(2).setPreferredWidth(tw);
                    table_selection.getColumnModel().getColumn(2).setWidth(tw);
                    break;
                case 3:
                case 4:                    
                    if (!PSEnvironment.getPSClientProperty("PS.LookAndFeel").equals("0")) 
                    {
                        table_selection.getColumnModel().getColumn(0).setCellRenderer(cell_center);
                        table_selection.getColumnModel().getColumn(1).setCellRenderer(cell_left);
                        table_selection.getColumnModel().getColumn(2).setCellRenderer(cell_right);
                    } 
                    else 
                    {
                        table_selection.getColumnModel().getColumn(0).setCellRenderer(sdcrCenter);
                        table_selection.getColumnModel().getColumn(2).setCellRenderer(sdcrRight);
                    }
                    
                    table_selection.getColumnModel().getColumn(0).setMinWidth(45);
                    table_selection.getColumnModel().getColumn(0).setMaxWidth(45);
                    table_selection.getColumnModel().getColumn(0).setPreferredWidth(45);
                    // Modes 3 and 4 use the same 145 px split as the place table in those modes.
                    tw = table_selection.getWidth()-45-100;
                    
                    if (tw>=100)
                    {

                        table_selection.getColumnModel().getColumn(1).setPreferredWidth(tw);
                        table_selection.getColumnModel().getColumn(1).setWidth(tw);

                        table_selection.getColumnModel().getColumn(2).setPreferredWidth(100);
                        table_selection.getColumnModel().getColumn(2).setWidth(100);
                    }
                    else
                    {
                        table_selection.getColumnModel().getColumn(1).setPreferredWidth(100);
                        table_selection.getColumnModel().getColumn(1).setWidth(100);

                        table_selection.getColumnModel().getColumn(2).setPreferredWidth(tw);
                        table_selection.getColumnModel().getColumn(2).setWidth(tw);                  
                    }
                break;
                // Mode 5 gives the selection table four columns sized like InitTableOrtsteile.
                // Columns 0 and 1 are fixed at 45 px. Above 180 px, column 2 gets half the rest
                // plus 10 and column 3 half minus 14.
                case 5:
                    tw = table_selection.getWidth();
                    int
                    width = 45;
                    
                    table_selection.getColumnModel().getColumn(0).setCellRenderer(this.sdcrCenter);
                    table_selection.getColumnModel().getColumn(1).setCellRenderer(this.sdcrCenter);
                    
                    table_selection.getColumnModel().getColumn(3).setCellRenderer(this.sdcrRight);
                
                    for (int i = 0; i < 2; i++) 
                    {
                        table_selection.getColumnModel().getColumn(i).setMinWidth(width);
                        table_selection.getColumnModel().getColumn(i).setMaxWidth(width);
                        table_selection.getColumnModel().getColumn(i).setPreferredWidth(width);
                    }
                    
                    if (tw > 180) 
                    {
                        width = (tw - (2 * width)) / 2;
                        
                        table_selection.getColumnModel().getColumn(2).setPreferredWidth(width+10);  
                        table_selection.getColumnModel().getColumn(2).setWidth(width+10);                                                                                              
                        
                        table_selection.getColumnModel().getColumn(3).setPreferredWidth(width-10-4);
                        table_selection.getColumnModel().getColumn(3).setWidth(width-10-4);                    
                    } 
                    else 
                    {
                        table_selection.getColumnModel().getColumn(2).setMinWidth(width);
                        table_selection.getColumnModel().getColumn(2).setMaxWidth(width);
                        table_selection.getColumnModel().getColumn(2).setPreferredWidth(width);
                        
                        table_selection.getColumnModel().getColumn(3).setPreferredWidth(tw - (3 * width)-4);
                        table_selection.getColumnModel().getColumn(3).setWidth(tw - (3 * width)-4);                    
                    }
                    break;
            }
      
        }
        
        // Modus changes only here, after every check above has used the old mode.
        Modus = iModus;
        // The status text key includes the mode digit, so mode 3 shows "l_bar63".
        l_bar6.setText(localProperty.getString("l_bar6" + iModus));
        // Every real mode sends codes 201 and 213 after the switch.
        if (Modus != 6)
        {
            cc.SendMessage(201, " ");
            cc.SendMessage(213, " ");
        }
                
        // An existing map is reset, and the next selection reply zooms to the data again.
        if (wmp != null) 
        {
            mapLoadedForFirstTime = true;
            wmp.reset();
        }
        
        // The options pane resets and then enables the ZBN option only in mode 5 and the district
        // map only in modes 0 and 1.
        if (mapOptions != null) 
        {
            mapOptions.reset();
            
            // check if zbn option should be selectable
            mapOptions.enableZbnOption(Modus == 5);
            
            mapOptions.setKreiskarteAvailable(Modus == 0 ||
                                              Modus == 1);
        }
        
        // AE updates the visibility of its full ZBN option for the new mode.
        AE.toggleFullZbnOptionVisibilty();
    }


	public void resetSearchField(boolean EnabledIt)
	{
		// The text is kept while keys are buffered, because the buffered search has not run yet.
		if(searchBuffer.length()==0)
		{
			txtSuchFeld.setText("");
		}
		txtSuchFeld.setEnabled(EnabledIt);
		lblSuchFeld.setEnabled(EnabledIt);
	}


	/** Shows or hide the glasspane.
	 * the glasspane is all over the screen
	 * @param waitCursorVisible true | false
	 */
	public void setWaitCursorVisible(boolean waitCursorVisible)
	{
		// Shows or hides a blocking wait cursor on the frame and on AE, alleform and einzelnform
		// when they are visible. The other dialogs get it through their own setWaitCursor. Each
		// true call adds inputBlocker once and each false call removes one instance, so calls are
		// meant to alternate.
		Component glasspane = getGlassPane();
		if( waitCursorVisible )
		{
			glasspane.addMouseListener(inputBlocker);
			glasspane.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
			glasspane.setVisible(true);
		}
		else
		{
			glasspane.removeMouseListener(inputBlocker);
			glasspane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			glasspane.setVisible(false);
		}
		if( AE != null && AE.isVisible() )
		{
			glasspane = AE.getGlassPane();
			if( waitCursorVisible )
			{
				glasspane.addMouseListener(inputBlocker);
				glasspane.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
				glasspane.setVisible(true);
				PSEnvironment.printDebugMessage(getClass().getName()+".setWaitCursorVisible()", "setGlasspane -> JPS98");
			}
			else
			{
				glasspane.removeMouseListener(inputBlocker);
				glasspane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				glasspane.setVisible(false);
			}
		}
		if( alleform != null && alleform.isVisible() )
		{
			glasspane = alleform.getGlassPane();
			if( waitCursorVisible )
			{
				glasspane.addMouseListener(inputBlocker);
				glasspane.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
				glasspane.setVisible(true);
				PSEnvironment.printDebugMessage(getClass().getName()+".setWaitCursorVisible()", "setGlasspane -> AlleForm");
			}
			else
			{
				glasspane.removeMouseListener(inputBlocker);
				glasspane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				glasspane.setVisible(false);
			}
		}
		if( einzelnform != null && einzelnform.isVisible() )
		{
			glasspane = einzelnform.getGlassPane();
			if( waitCursorVisible )
			{
				glasspane.addMouseListener(inputBlocker);
				glasspane.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
				glasspane.setVisible(true);
				PSEnvironment.printDebugMessage(getClass().getName()+".setWaitCursorVisible()", "setGlasspane -> EinzelnForm");
			}
			else
			{
				glasspane.removeMouseListener(inputBlocker);
				glasspane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				glasspane.setVisible(false);
			}
		}
		// These dialogs are told even when hidden, because their fields keep the last instance.
		if(DF!=null)
		{
			DF.setWaitCursor(waitCursorVisible);
		}
		if(auftragsManager!=null)
		{
			auftragsManager.setWaitCursor(waitCursorVisible);
		}
		if(msgform!=null)
		{
			msgform.setWaitCursor(waitCursorVisible);
		}
		if(releaseform!=null)
		{
			releaseform.setWaitCursor(waitCursorVisible);
		}
        if(detailform!=null)
        {
                detailform.setWaitCursor(waitCursorVisible);
        }
	}



	/** Setzt den Leitregion-Button der Karte zurueck
	 *
	 */
	public void resetKarteSelectOnceCursor()
	{
			// Clears the region toggle and resets the map status text.
			cmdSelLeitregion.setSelected(false);
			refreshKarteStatusBar();
	}



	/**
	 * mode names the toggle to keep: 2 keeps the circle, 3 the polygon and 4 the region tool. Any
	 * other value, such as 0, clears all three.
	 */
	public void resetcmdsKarte(int mode)
	{
			if(mode != 2) cmdSelCircle.setSelected(false);
			if(mode != 3) cmdSelPolygon.setSelected(false);
			if(mode != 4) cmdSelLeitregion.setSelected(false);
	}


	/**
	 * Setzt Fenstergroesse und Position
	 * @param x Breite
	 * @param y Hoehe
	 * @return true wenn setzen gelungen
	 */
	public boolean setWindowSize(int x, int y)
	{
		// Checks the request against the desktop size. For example a 1280x1024 desktop and a
		// 1024x768 request centers the frame at 128,128. An exact width match fills the desktop at
		// 0,0. A request larger than the desktop shows message 27 and returns false.
		Point dd = PSEnvironment.getDesktopSize();
		if( dd.x >= x && dd.y >= y )
		{
			switch( x )
			{
				case 800:
					jMenuItemAufloesung1.setSelected(true);
					jMenuItemAufloesung2.setSelected(false);
					jMenuItemAufloesung3.setSelected(false);
					break;
				case 1024:
					jMenuItemAufloesung1.setSelected(false);
					if( dd.x >= x )
						jMenuItemAufloesung2.setSelected(true);
					else
						jMenuItemAufloesung2.setSelected(false);
					jMenuItemAufloesung3.setSelected(false);
					break;
				case 1280:
					jMenuItemAufloesung1.setSelected(false);
					jMenuItemAufloesung2.setSelected(false);
					if( dd.x >= x )
						jMenuItemAufloesung3.setSelected(true);
					else
						jMenuItemAufloesung3.setSelected(false);
					break;
				default:
					jMenuItemAufloesung1.setSelected(false);
					jMenuItemAufloesung2.setSelected(false);
					jMenuItemAufloesung3.setSelected(false);
					break;
			}

			if( dd.x >= x )
			{
				setLocation( (dd.x-x)/2, (dd.y-y)/2 );
				setSize(x, y);
			}
			if(dd.x == x)
			{
				setSize(dd.x, dd.y);
				setLocation( 0,0 );
			}

			return true;
		}

		Feedback.showMessage(PSEnvironment.mainframe, 27);
		return false;
	}



	/**
	 * Runs only while a search is pending. It selects the first row of the table the search
	 * targeted: the sub-table in mode 1 or when the checkbox is ticked, the place table otherwise.
	 */
	public void selectFirstTableEntry()
	{
		boolean searchDone = false;
		if(search_orte)
		{

		switch(Modus)
		{
			case 1:
				table_ortsteile.getSelectionModel().clearSelection();
				if( table_ortsteile.getRowCount()!=0 )
				{
					table_ortsteile.getSelectionModel().setSelectionInterval(0, 0);
					searchDone = true;
				}
				table_ortsteile.repaint();
				break;
	
			case 0:
			case 2:
			case 5:
				if( chkOrtsteile.isSelected() )
				{
					table_ortsteile.getSelectionModel().clearSelection();
					if( table_ortsteile.getRowCount()!=0 )
					{
						table_ortsteile.getSelectionModel().setSelectionInterval(0, 0);
						searchDone = true;
					}
					table_ortsteile.repaint();
				}
				else
				{
					table_orte.getSelectionModel().clearSelection();

					if( table_orte.getRowCount()>0 )
					{
						table_orte.getSelectionModel().setSelectionInterval(0, 0);
						searchDone = true;
					}

					table_orte.repaint();
				}
				break;

			default:
				table_orte.getSelectionModel().clearSelection();

				if( table_orte.getRowCount()>0 )
				{
					table_orte.getSelectionModel().setSelectionInterval(0, 0);
					searchDone = true;
				}

				table_orte.repaint();
		}

		// The search counts as done only when a row was selected and no keys are buffered.
		// Otherwise search_orte stays set for the next reply.
		if( searchBuffer.length()==0 && searchDone )
		{
			search_orte = false;
		}
		}
	}


	/** Setzt Tabellen-Auswahlmodus
	 * True = MULTIPLE_INTERVAL_SELECTION
	 * False = SINGLE_SELECTION
	 */
	public void setZielwahlSelectionMode(boolean art)
	{
		// aktuelle Auswahl merken
		int roworte = -1;
		int rowortsteile = -1;
		int rowselection = -1;

		// The current rows are remembered first, because a mode change may clear a selection. Only
		// one row per table is restored, so a multi-row selection shrinks to its first row.
		roworte = table_orte.getSelectedRow();
		rowortsteile = table_ortsteile.getSelectedRow();
		rowselection = table_selection.getSelectedRow();

		if( art == false )
		{
			table_orte.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			if( chkOrtsteile.isSelected() )
			{
				table_ortsteile.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			}
			table_selection.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		}
		else
		{
			// Multi-selection for places comes back only without the sub-table or in mode 4, since
			// the sub-table needs a single parent row.
			if( !chkOrtsteile.isSelected() || Modus == 4 )
			{
				table_orte.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			}

			table_ortsteile.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			table_selection.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}

		// alte Auswahl wieder herstellen
		if( roworte != -1 )
		{
			table_orte.getSelectionModel().setSelectionInterval(roworte,roworte);
		}
		if( chkOrtsteile.isSelected() && rowortsteile != -1 )
		{
			table_ortsteile.getSelectionModel().setSelectionInterval(rowortsteile, rowortsteile);
		}
		if( rowselection != -1 )
		{
			table_selection.getSelectionModel().setSelectionInterval(rowselection, rowselection);
		}

		table_selection.repaint();
	}


	/**
	 * Ermoeglicht das "umschalten" der Menueauswahl, falls
	 * Elemente in der "Auswahl" stehen.
	 * @return -1 wenn der Wechsel abgebrochen wurde, sonst 0
	 */
	public int switchModus( int newModus)
	{
		/** Ueberuebergebener Modus ist schon gesetzt
		 *
		 */
		if(Modus == newModus)
		{
			// Choosing the active mode is a no-op that reports success.
			return 0;
		}

		// Question 1 comes only when the selection has rows and a mode above 1 is involved. For
		// example 0 to 1 switches without asking, while 0 to 3 asks. Answer 1 re-ticks the old
		// radio item and returns -1.
		if(
		   isSelectionContainingRows()
		   &&
		       ( Modus>1 || newModus > 1 )
		)
		{
			if( Feedback.showQuestion(this, 1) == 1)
			{
				mnuModus[Modus].setSelected(true);
				return -1;
			}
		}
		
		/*
		 * Postwurf-Einstellung am Server fuer Modus 4 umschalten
		 */
		if( newModus == 4 )
		{
			// Mode 4 saves AE.postwurfan in oldModus and forces setting 2. Leaving mode 4 while 2
			// is set restores the saved value.
			oldModus = AE.postwurfan;
			AE.setServerPostwurfAn(2);
		}
		else if( AE.postwurfan == 2)
		{
			AE.setServerPostwurfAn(oldModus);
		}
		 
		 
		/*
		 * Sicherheitshalber alles zuruecksetzen
		 */
		resetTableData();

		
		// A mode change always shows the tables, and the tab listener swaps the toolbar.
		if( workTabs.getSelectedIndex() == 1 )
			workTabs.setSelectedIndex(0);

		if( chkOrtsteile.isSelected() )
			chkOrtsteile.setSelected(false);
		
		search_orte = false;
		
		flgModusRestored = false;

		/*
		 * Info-Fenster leeren
		 */
		if( infofensterform !=null)
				infofensterform.setClearAll();



		// All other mode buttons are disabled until the list reply arrives. YoTableAuswahl and
		// YoTableUnterAuswahl enable them again.
		if (newModus == 0)
		{
			setAuswahlModusEnabled(1, false);
			setAuswahlModusEnabled(2, false);
			setAuswahlModusEnabled(3, false);
			setAuswahlModusEnabled(4, false);
			setAuswahlModusEnabled(5, false);
		}
		if (newModus == 1)
		{
			setAuswahlModusEnabled(0, false);
			setAuswahlModusEnabled(2, false);
			setAuswahlModusEnabled(3, false);
			setAuswahlModusEnabled(4, false);
			setAuswahlModusEnabled(5, false);
		}
		if (newModus == 2)
		{
			setAuswahlModusEnabled(0, false);
			setAuswahlModusEnabled(1, false);
			setAuswahlModusEnabled(3, false);
			setAuswahlModusEnabled(4, false);
			setAuswahlModusEnabled(5, false);
		}
		if (newModus == 3)
		{
			setAuswahlModusEnabled(0, false);
			setAuswahlModusEnabled(1, false);
			setAuswahlModusEnabled(2, false);
			setAuswahlModusEnabled(4, false);
			setAuswahlModusEnabled(5, false);
		}
		if (newModus == 5)
		{
			setAuswahlModusEnabled(0, false);
			setAuswahlModusEnabled(1, false);
			setAuswahlModusEnabled(2, false);
			setAuswahlModusEnabled(4, false);
			setAuswahlModusEnabled(3, false);
		}
		if (newModus == 4)
		{
			setAuswahlModusEnabled(0, false);
			setAuswahlModusEnabled(1, false);
			setAuswahlModusEnabled(2, false);
			setAuswahlModusEnabled(3, false);
			setAuswahlModusEnabled(5, false);
		}

		PSAuftrag.setPaletteDone(false);
		// The ok icon is reset while Modus still holds the old mode, and only then does setModus
		// switch.
		checkKKZielwahl("0");
		setModus(newModus);
		return 0;
	}





	/**
	 * The argument is ignored, and any reply clears the pending-connection flag.
	 */
	public void YoGetConnection(int value)
	{
		SentGetConnection = false;
	}


	public void YoChangeSelection(String Anzahl)
	{
		// A "0" count in mode 5, or any count with no progress dialog, applies at once. Otherwise
		// each reply advances ProgressKarte by one, and the count applies only when it reaches the
		// maximum.
		if( Anzahl.equals("0") && (Modus == 5 || ProgressKarte==null ))
		{
			TSelection.setMaxRecords( PSEnvironment.getIntValue(Anzahl));
			updateVisualData();
		}
		else
		{
			ProgressKarte.setProgressValue(ProgressKarte.getProgressValue()+1);
			if( ProgressKarte.getProgressValue() >= ProgressKarte.getProgressMaximum())
			{
				ProgressKarte.dispose();
				TSelection.setMaxRecords( PSEnvironment.getIntValue(Anzahl));
				updateVisualData();
				// TA-Button updaten
				updateTAButton();

				// A wizard request deferred by showPSOWizard opens here, once the selection sync
				// is finished.
				if( showWizardAfter )
				{
					showWizardAfter = false;
					showPSOWizard();
				}
			}
		}

		refreshKarteStatusBar();
	}


	public void YoZSPSelection(String Selection)
	{
		PSEnvironment.printDebugMessage(getClass().getName()+".YoZSPSelection()", " YoZSPSelection : "+Selection);

		// Each "|"-separated area toggles on the map. For example "A|B" flips both, so an area
		// listed twice ends up unchanged.
		StringTokenizer t = new StringTokenizer( Selection, "|");
		int z = t.countTokens();

		for(int i=0;i<z;++i)
		{
			if( t.hasMoreTokens() )
			{
				String area = t.nextToken();

				wmp.toggleAreaSelection(area);
			}
		}
		t = null;
	}


	public void YoMitbenutzer(String MB)
	{
		if( MB.equals("0") )
		{
			PSAuftrag.setMitbenutzerAktiv(false);
			chkOrtsteile.setSelected (false);
		}
		else
		{
			PSAuftrag.setMitbenutzerAktiv(true);
			// setSelected does not fire ActionEvents, so updating the checkbox here sends no code
			// 70 back.
			chkOrtsteile.setSelected (true);
		}
	}


	public void YoSetMitbenutzer()
	{
		// Mitbenutzerpacket beim Server anmelden
		cc.SendMessage(11, TabBFAHSel ); 

		if( isSelectionContainingRows() )
		{
			// Setting the same record count again makes the selection table refresh after the
			// co-user change.
			TSelection.setMaxRecords( TSelection.getMaxRecords() );
			cc.getOrderData();
		}
	}


	public void YoSelection(String value)
	{
		setMapSelection(value );
		setWaitCursorVisible(false);
	}


	/** Merkt sich die uebermittelten Standorte
	 *
	 * @param value durch "+" getrennte Standorte
	 */
	public void YoStandorte( String value)
	{
		// Adds "+"-separated keys that are not yet present. For example "A+B+A" leaves [A, B], and
		// a later "B+C" adds only C.
		StringTokenizer t = new StringTokenizer(value,"+");

		String zbn = "";

		try
		{
			if( mapFlagsVector == null)
			{
				mapFlagsVector = new Vector<String>();
			}

			while( t.hasMoreTokens() )
			{
				zbn = t.nextToken();

				if( ! mapFlagsVector.contains(zbn) )
				{
					mapFlagsVector.addElement(zbn);
				}

			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			t = null;
		}
	}


	public void YoAuswahl(String value)
	{
		if (value.trim().length() == 0)
		{
			return;
		}

		// Blank replies are ignored. Otherwise the selection model is filled, painted at once and
		// the part-order button is updated.
		TSelection.setData(value);
		table_selection.paintImmediately(table_selection.getVisibleRect());
		updateTAButton();
	}


	public void YoTableAuswahl(String value)
	{
		if (value.trim().length() == 0)
		{
			return;
		}

		// With buffered keys the reply is dropped and the current search text is sent again
		// instead, then the buffer is emptied.
		if(searchBuffer.length()>0)
		{
			viewTableForSearchField( txtSuchFeld.getText().trim());
			searchBuffer = "";
		}
		else
		{

			TAuswahl.setData(value);

			if(table_orte.getColumnCount() > 0)
			{
				DefaultTableCellRenderer defaultRenderer =	(DefaultTableCellRenderer)table_orte.getDefaultRenderer(table_orte.getColumnClass(0));

			}
			table_orte.paintImmediately(table_orte.getVisibleRect());
			selectFirstTableEntry();

			// AuswahlModus wieder freigeben
			switch (Modus)
			{
				// Mode buttons come back per mode. Full users get most of them, and in mode 0 the
				// modes 2, 3 and 5 stay off while AE.postwurfan is 4. Mode 3 restores nothing for
				// other users.
				case 0:
					if(PSUser.isVollversion())
					{
						setAuswahlModusEnabled(1, true);
						if( AE.postwurfan != 4 ) 
						{
							setAuswahlModusEnabled(2, true);
							setAuswahlModusEnabled(5, true);
							setAuswahlModusEnabled(3, true);
						}
					}
					setAuswahlModusEnabled(4, true);
				break;
	
				case 2:
					if(PSUser.isVollversion())
					{
						setAuswahlModusEnabled(1, true);
						setAuswahlModusEnabled(0, true);
						setAuswahlModusEnabled(5, true);
					}
					setAuswahlModusEnabled(3, true);
					setAuswahlModusEnabled(4, true);
				break;
	
				case 3:
					if(PSUser.isVollversion())
					{
						setAuswahlModusEnabled(2, true);
						setAuswahlModusEnabled(1, true);
						setAuswahlModusEnabled(0, true);
						setAuswahlModusEnabled(5, true);
						setAuswahlModusEnabled(4, true);
					}
				break;
	
				case 4:
					if(PSUser.isVollversion())
					{
						setAuswahlModusEnabled(2, true);
						setAuswahlModusEnabled(1, true);
						setAuswahlModusEnabled(0, true);
						setAuswahlModusEnabled(5, true);
					}
					setAuswahlModusEnabled(3, true);
				break;

				case 5:
					if(PSUser.isVollversion())
					{
						setAuswahlModusEnabled(2, true);
						setAuswahlModusEnabled(1, true);
						setAuswahlModusEnabled(0, true);
					}
					setAuswahlModusEnabled(3, true);
					setAuswahlModusEnabled(4, true);
				break;

				default:
				break;
			}

			// Leaving mode 4 with setting 2 still forced brings back the value saved in oldModus.
			if ( Modus != 4 && AE.postwurfan == 2 )
			{
				AE.setServerPostwurfAn(oldModus);
			}
			
			flgModusRestored = true;
			
			table_orte.validate();
			table_orte.repaint();

			// With the sub-table active, the first place row chosen by the search immediately
			// loads its sub rows.
			if(chkOrtsteile.isSelected() && Modus != 4) handleEvent_jTableAuswahl();
		}
	}


    /**
     * Zeigt den übergebenen Ort als Unterauswahl
     * @param ortsfeld Ort-Daten
     */
    public void YoTableUnterAuswahl(String ortsfeld) {
        // Blank replies are ignored. Buffered keys repeat the search instead of loading this
        // reply.
        if (ortsfeld.trim().length() == 0) {
            return;
        }
        // Wenn im Textfeld Filter gesetzt wurde, muss dieser resettet werden und die 
        // gelöschte Liste zurück geladen werden.
        if (searchBuffer.length() > 0) {
            viewTableForSearchField(txtSuchFeld.getText().trim());
            searchBuffer = "";
            return;
        }

        TUnterauswahl.setData(ortsfeld);
        selectFirstTableEntry();
        // Mode 0 always comes back, and modes 2 to 5 only while AE.postwurfan is not 4.
        setAuswahlModusEnabled(0, true);
        if (AE.postwurfan != 4) {
            setAuswahlModusEnabled(2, true);
            setAuswahlModusEnabled(3, true);
            setAuswahlModusEnabled(5, true);
            setAuswahlModusEnabled(4, true);
        }
        table_ortsteile.paintImmediately(table_ortsteile.getVisibleRect());
        flgModusRestored = true;
    }


    // Daten für Details an FrameDetails übergeben
    public void YoDataForFrameDetails(String ortsfeld) {
        // Chooses the column set and label prefix. Modes 0 and 1 use postcode columns with "ZSP"
        // labels, mode 3 uses ZSP columns, and mode 5 uses ZBN on the table tab and postcode
        // columns on the map. Any other mode keeps the ZSP defaults.
        String modusName = "ZSP";
        String[] dbColumnName;
        dbColumnName = HEADER_ZSP_DETAILS;
        switch (Modus) {
            case 0:
            case 1:
                modusName = "ZSP";
                dbColumnName = HEADER_PLZ_DETAILS;
                break;
            case 3:
                modusName = "ZSP";
                dbColumnName = HEADER_ZSP_DETAILS;
                break;
            case 5:
                modusName = (workTabs.getSelectedIndex() == 0) ? "ZBN" : "ZSP";
                dbColumnName = (workTabs.getSelectedIndex() == 0) ? HEADER_ZBN_DETAILS : HEADER_PLZ_DETAILS;
                break;
        }
        TableModelDetails detailsTableModel = new TableModelDetails(dbColumnName, ortsfeld);
        // Resource keys are built from the prefix, for example
        // "TableModelDetails.ZBN.Header.Col1". The third header is the current l_bar4 text.
        String[] headerTableDetails = {
            localProperty.getString("TableModelDetails." + modusName + ".Header.Col1"),
            localProperty.getString("TableModelDetails." + modusName + ".Header.Col2"),
            l_bar4.getText(),
            localProperty.getString("TableModelDetails." + modusName + ".Header.Col4")};
        detailsTableModel.setHeader(headerTableDetails);
        String[] cellRendererValues = {
            localProperty.getString("TableModelDetails." + modusName + ".CellRenderer.Col1"),
            localProperty.getString("TableModelDetails." + modusName + ".CellRenderer.Col2"),
            localProperty.getString("TableModelDetails." + modusName + ".CellRenderer.Col3"),
            localProperty.getString("TableModelDetails." + modusName + ".CellRenderer.Col4")
        };
        detailsTableModel.setCellRendererValues(cellRendererValues);
        // frameDetails must already exist, since a double-click sets it before the request goes
        // out. A non-empty subtitle from the data replaces the one set at click time.
        if (!detailsTableModel.getDetailsUnterTitel().equals("")) {
            frameDetails.setUntertitel(detailsTableModel.getDetailsUnterTitel());
        }
        frameDetails.changeDetails(detailsTableModel);
        frameDetails.repaint();
        frameDetails.setVisible(true);
    }


    /**
     * Wird nach dem Laden eines Auftrags aufgerufen.
     */
    public void YoAuftragLoaded() {
        // A loaded job counts as saved and named, so the next save reuses actuell_filename without
        // a dialog. Storage and palette fields are cleared, and codes 367 and 360 "-1" are sent.
        saveforfirsttime = false;
        AuftragSaved = true;
        zielwahl_ok = false;
        cc.SendMessage(367, " ");
        PSAuftrag.setStorageStartDate("");
        PSAuftrag.setStorageEndDate("");
        PSAuftrag.setDepotName("");
        PSAuftrag.setPaletteCnt(0);
        resetLegendeAK();
        mapLoadedForFirstTime = true;
        cc.SendMessage(360, "-1");
        cc.getAMInfos();
    }


    /**
     * Programm beenden, wenn keine Verbindung mehr besteht
     */
    public void noDbConnection() {
        // Runs only once while ServerActive is set. The flag is cleared first, then message 777
        // shows, memory is freed, cc is released and the program exits.
        if (PSEnvironment.ServerActive) {
            PSEnvironment.ServerActive = false;
            Feedback.showMessage(PSEnvironment.mainframe, 777); // KEINE DB-Verbindung!
            freeMemory();
            cc.dispose();
            System.exit(0);
        }
    }


    /**
     * Speicher freigeben
     */
    public void freeMemory() {
        // The title shows the l_bar7 text while PSEnvironment.freeMemory runs, and the old title
        // comes back afterwards.
        String tmp = getTitle();
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        setTitle(localProperty.getString("l_bar7"));
        PSEnvironment.freeMemory();
        setTitle(tmp);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }


// Setzen der Session Timeout-Zeit
    public void setSessionTimeout(int sessTimeout) {
        // Minutes, used by startSessionTimeoutTimer together with sessionDialogTimeout.
        sessionCloseTimeout = sessTimeout;
    }

// Setzen der Zeit bis Reminder-Dialog nach der Session auf Client-Seite erscheint.
    public void setRestSessionTimeout(int restSessTimeout) {
        sessionDialogTimeout = restSessTimeout;
    }


    /**
     * Restart SessionTimeout Timer
     */
    public void restartSessionTimeoutTimer() {
        if (SessionTimeoutTimer != null) {
            PSEnvironment.printDebugMessage(getClass().getName() + ".restartSessionTimeoutTimer()",
                    " Restart Serversession-Überwachungstimer");
            SessionTimeoutTimer.restart();
        }
    }


    /**
     * Stoppt SessionTimeout Timer
     */
    public void stopSessionTimeoutTimer() {
        if (SessionTimeoutTimer != null) {
            PSEnvironment.printDebugMessage(getClass().getName() + ".stopSessionTimeoutTimer()",
                    " STOP Serversession-Überwachungstimer");
            SessionTimeoutTimer.stop();
            SessionTimeoutTimer = null;
        }
    }


    /**
     * Start SessionTimeout Timer
     */
// Öffnet nach Ablauf das Session-Timeout-Fenster
    public void startSessionTimeoutTimer() {
        // Delay in ms from the two minute values. For example 120 and 10 give 110 x 60 x 1000 =
        // 6,600,000. The handler stops the timer, so the reminder opens only once.
        int messageTimer = (sessionCloseTimeout - sessionDialogTimeout) * 60 * 1000;
        PSEnvironment.printDebugMessage(getClass().getName() + ".startSessionTimeoutTimer()",
                " Start Serversession-Überwachungstimer =" + messageTimer);
        SessionTimeoutTimer = new Timer(messageTimer, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                SessionTimeoutTimer.stop();
                new frmSessionTimeout(mainpanel);
            }
        });
        SessionTimeoutTimer.start();
    }


    public void activateAutoSave(boolean enable, int interval) {
        try {
            if (enable) {
                if (autoSaveTimer != null) {
                    autoSaveTimer.stop();
                    autoSaveTimer = null;
                }
                // interval is in minutes, so 5 gives a repeating 300,000 ms timer. Any running
                // timer is replaced first.
                autoSaveTimer = new Timer(interval * 60 * 1000, new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // A save is offered only when there are unsaved changes and no autosave
                        // has run since.
                        if (!AuftragSaved && !AuftragAutoSaved) // nur anbieten, wenn noch nix gespeichert (wozu erneut speichern?)
                        PSOProgramOptions.autoSaveJob();
                    }
                });
                autoSaveTimer.start();
            } else {
                if (autoSaveTimer != null) {
                    autoSaveTimer.stop();
                    autoSaveTimer = null;
                }
            }
        } catch (NullPointerException npEx) {
            npEx.printStackTrace();
        }
    }

    /** The autosave interval in force, in minutes; 0 while autosave is off. */
    public int getAutoSaveInterval() {
        // A 300,000 ms delay reports 5. Integer division drops any part of a minute.
        return autoSaveTimer == null ? 0 : autoSaveTimer.getDelay() / 60000;
    }


    /**
     * Fenster anzeigen (und evtl. Fehlerdialog anzeigen).
     * @param flag Frame soll sichtbar sein oder nicht
     */
    // Menüleiste im Standard-Look-and-Feel einfärben
    @Override
    public void setVisible(boolean flag) {
        super.setVisible(flag);
        // The last-session error shows only once, only with autosave active, and only when the
        // frame is shown.
        if (flag && lastSessionError && PSOProgramOptions.isAutoSaveActive()) {
            Feedback.showMessage(null, 40);
            lastSessionError = false;
        }
        // A map progress dialog that already reached its maximum is closed when the frame appears.
        if (flag && ProgressKarte != null) {
            if (ProgressKarte.getProgressValue() == ProgressKarte.getProgressMaximum()) {
                ProgressKarte.dispose();
            }
        }
        
        if (!PSEnvironment.isMacOSPlatform() && PSEnvironment.getPSClientProperty("PS.LookAndFeel", "0").equals("0")) {
            menubar.setBackground(PSEnvironment.dpagColor);
            SubstanceLookAndFeel.hideMenuSearchPanels();
        }

    }


//Loader für Initialisierung der Grundkarte
    private class Loader extends JWindow {
        private static final long serialVersionUID = 3618702993684443448L;
        private final int WIDTH = 220;
        private final int HEIGHT = 70;
        private JProgressBar Progress;
        public JPanel MainPanel;
        public JLabel Label;

        /**
         * Borderless 220 by 70 window centered on the screen, holding one label and a progress
         * bar. The constructor moves the bar as construction goes on.
         */
        public Loader() {
            getContentPane().setLayout(new BorderLayout());
            setSize(WIDTH, HEIGHT);
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            setLocation((d.width - WIDTH) / 2, (d.height - HEIGHT) / 2);

            // MainPanel 
            MainPanel = new JPanel();
            MainPanel.setBorder(new LineBorder(Color.black));
            MainPanel.setLayout(null);

            // Bezeichnung
            Label = new JLabel(localProperty.getString("loaderLabel"));
            Label.setBounds(10, 10, 200, 30);
            MainPanel.add(Label);

            // Progress
            Progress = new JProgressBar();
            Progress.setBounds(10, 40, 200, 20);
            MainPanel.add(Progress);

            getContentPane().add(MainPanel);
        }

        public int getProgressMaximum() {
            return Progress.getMaximum();
        }

        public int getProgressValue() {
            return Progress.getValue();
        }

        public void setProgressValue(int value) {
            Progress.setValue(value);
        }

        public void setProgressMaximum(int value) {
            Progress.setMaximum(value);
        }
    }


    /**
     * Switches the shared toolbar back to table mode. It puts back the table filter, disables the
     * map menu items and enables search and info except in mode 6. It restores the status texts
     * saved by showKartePane unless nothing is selected anywhere.
     */
    private void showTablePane() {
        KKPanel.remove(PanelKarte);
        freeMemory();
        KKPanel.add(PanelZielwahl, "Center");
        KKPanel.invalidate();
        KKPanel.validate();
        KKPanel.repaint();
        txtSuchFeld.setToolTipText(localProperty.getString("txtSuchfeldtt1"));
        // The table filter returns because the map filter also allows "/().-" characters.
        txtSuchFeld.setDocument(alphaNumeric);
        setDisabledKarteMenuComponents();
        if (Modus != 6) {// Suchfeld im Modus 6 inaktiv
            txtSuchFeld.setEnabled(true);
            lblSuchFeld.setEnabled(true);
            setInfofensterEnabled(true);
        } else {
            txtSuchFeld.setEnabled(false);
            lblSuchFeld.setEnabled(false);
            setInfofensterEnabled(false);
        }
        if ((!isSelectionContainingRows()) &&
                table_orte.getSelectedRowCount() <= 0 &&
                table_ortsteile.getSelectedRowCount() <= 0) {
            // Keine Markierungen, da gibt's nichts zu erklären...
            l_bar1.setText(localProperty.getString("l_bar1"));
            l_bar2.setText(localProperty.getString("l_bar2"));
            statusBarLabel1Content = "";
            statusBarLabel2Content = "";
        } else {
            l_bar1.setText(statusBarLabel1Content);
            l_bar2.setText(statusBarLabel2Content);
        }
        l_bar6.setText(localProperty.getString("l_bar6" + Modus));
    }


    /**
     * Suche in den Ort- und Ortsteilelisten forcieren
     * @param value Suchbegriff
     */
    //sucht in den bestehenden Listen nach dem Eintrag in Textfeld
    private synchronized void viewTableForSearchField(String value) {
        // Searches the lists with the field text. A non-number sorts by the name column, and a
        // number or empty text sorts by column 0. For example "Ber" sorts places by name, while
        // "10115" sorts by postcode. The value goes to the end of the list request, and the model
        // is emptied until the reply comes.
        search_orte = true;//Flag für Suche
        // Alphatest
        int alphaTest = PSEnvironment.getIntValue(value, -1);
        sort_alpha = (alphaTest == -1);
        if (value.length() == 0) {
            sort_alpha = false;
        }
        switch (Modus) {
            case 0:
            case 2: {
                if (chkOrtsteile.isSelected()) {
                    // Orte und Ortsteile
                    if (sort_alpha) {
                        TUnterauswahl.setSortColumn(1, 1);
                    } else {
                        TUnterauswahl.setSortColumn(0, 1);
                    }
                    // Sub rows can be searched only with a selected place, whose 1-based row goes
                    // into the request. Without one only the header changes.
                    if (table_orte.getSelectedRow() + 1 > 0) {
                        TUnterauswahl.setMaxRecords(0);
                        cc.SendMessage(13, TUnterauswahl.getSortColumn() + "|" + TUnterauswahl.getSortDirection() + "|" + (table_orte.getSelectedRow() + 1) + "|" + value);
                    }

                    setSortHeader(table_ortsteile, TUnterauswahl.getSortColumn(), TUnterauswahl.getSortDirection()); // HDR + Dir mit übergeben

                } else {
                    // nur Orte
                    if (sort_alpha) {
                        TAuswahl.setSortColumn(2, 1);
                    } else {
                        TAuswahl.setSortColumn(0, 1);
                    }
                    TAuswahl.setMaxRecords(0);
                    cc.SendMessage(8, TAuswahl.getSortColumn() + "|" + TAuswahl.getSortDirection() + "|" + value);
                    setSortHeader(table_orte, TAuswahl.getSortColumn(), TAuswahl.getSortDirection()); // HDR + Dir mit übergeben
                }
            }
            break;
            case 1: {
                if (sort_alpha) {
                    TUnterauswahl.setSortColumn(1, 1);
                } else {
                    TUnterauswahl.setSortColumn(0, 1);
                }
                TUnterauswahl.setMaxRecords(0);
                // Mode 1 has no parent place, so "0" takes the place of the row number.
                cc.SendMessage(13, TUnterauswahl.getSortColumn() + "|" + TUnterauswahl.getSortDirection() + "|" + "0" + "|" + value);
                setSortHeader(table_ortsteile, TUnterauswahl.getSortColumn(), TUnterauswahl.getSortDirection()); // HDR + Dir mit übergeben
            }
            break;
            case 3: {
                if (sort_alpha) {
                    TAuswahl.setSortColumn(1, 1);
                } else {
                    TAuswahl.setSortColumn(0, 1);
                }
                TAuswahl.setMaxRecords(0);
                cc.SendMessage(10, TAuswahl.getSortColumn() + "|" + TAuswahl.getSortDirection() + "|" + value);
                setSortHeader(table_orte, TAuswahl.getSortColumn(), TAuswahl.getSortDirection()); // HDR + Dir mit übergeben
            }
            break;
            case 4: {
                if (sort_alpha) {
                    TAuswahl.setSortColumn(1, 1);
                } else {
                    TAuswahl.setSortColumn(0, 1);
                }
                TAuswahl.setMaxRecords(0);
                cc.SendMessage(11, value);
                setSortHeader(table_orte, TAuswahl.getSortColumn(), TAuswahl.getSortDirection()); // HDR + Dir mit übergeben
                // Mode 4 sends the bare text with code 11 and keeps it as TabBFAHSel, so
                // YoSetMitbenutzer repeats the same query.
                TabBFAHSel = value;

            }
            break;
            case 5: {
                if (chkOrtsteile.isSelected()) {
                    // Orte und Ortsteile
                    if (sort_alpha) {
                        TUnterauswahl.setSortColumn(1, 1);
                    } else {
                        TUnterauswahl.setSortColumn(0, 1);
                    }
                    if (table_orte.getSelectedRow() + 1 > 0) {
                        TUnterauswahl.setMaxRecords(0);
                        cc.SendMessage(13, TUnterauswahl.getSortColumn() + "|" + TUnterauswahl.getSortDirection() + "|" + (table_orte.getSelectedRow() + 1) + "|" + value);
                    }
                    setSortHeader(table_ortsteile, TUnterauswahl.getSortColumn(), TUnterauswahl.getSortDirection());
                } else {
                    // nur Orte
                    if (sort_alpha) {
                        TAuswahl.setSortColumn(1, 1);
                    } else {
                        TAuswahl.setSortColumn(0, 1);
                    }
                    TAuswahl.setMaxRecords(0);
                    cc.SendMessage(10, TAuswahl.getSortColumn() + "|" + TAuswahl.getSortDirection() + "|" + value);
                    setSortHeader(table_orte, TAuswahl.getSortColumn(), TAuswahl.getSortDirection()); // HDR + Dir mit übergeben
                }
            }
            break;
        }
    }


    /**
     * Tabellen-Daten (die angezeigten) zurücksetzen bspw. beim Wechsel des Modus
     */
    private void resetTableData() {
        // Alle ansichtstabellen löschen	
        switch (Modus) {
            // Clears the model the current Modus fills: places in modes 0 and 3 to 5, sub rows in
            // mode 1. The selection is cleared only when it holds data.
            case 0:
            case 3:
            case 4:
            case 5:
                TAuswahl.resetTable();
                break;
            case 1:
                TUnterauswahl.resetTable();
                break;
        }
        if (TSelection.hasData()) {
            TSelection.resetTable();
        }
    }


    /**
     * Aktualisiert die Karte (und die Legende)
     */
    public void refreshKarte() {
        kartePanel.repaint();
    }


    /**
     * Wird nach dem Wechsel des Tabs aufgerufen; fragt nur den gewählten Tab ab.
     */
    public void updateMapAfterTabSwitch() {
        workTabs.getSelectedIndex();
    }


    /**
     * returns the current status of all overlays
     * @param Overlay one ranges from 0-5
     * @return ID of overlay
     */
    public int getOverlayStatus(int Overlay) {
        // Overlay indexes outside 0 to 5 give -1.
        int result = -1;
        switch (Overlay) {
            case 0:
                result = ovlIDFluesse;
                break;
            case 1:
                result = ovlIDStaedte;
                break;
            case 2:
                result = ovlIDPLZReg;
                break;
            case 3:
                result = ovlIDKreise;
                break;
            case 4:
                result = ovlIDBStr;
                break;
            case 5:
                result = ovlIDBAB;
                break;
            default:
                result = -1;
                break;
        }
        return result;
    }
	
	

	// Karte wird als Panel angezeigt
	private void showKartePane()
	{
		// Does nothing while map changes are pending, so reopening the map keeps the user's edits
		// on screen.
		if (!karteSelectionChanged)
		{
			// Saves the table status texts for showTablePane before the map status replaces them.
			statusBarLabel1Content = l_bar1.getText();
			statusBarLabel2Content = l_bar2.getText();
			KKPanel.remove(PanelZielwahl);

			freeMemory();

			KKPanel.add(PanelKarte, BorderLayout.CENTER);
			KKPanel.invalidate();
			KKPanel.validate();
			KKPanel.repaint();
			txtSuchFeld.setToolTipText(localProperty.getString("txtSuchfeldtt2"));
			// The map search allows "/", "(", ")", "." and "-" in addition to the table
			// characters, for place names that contain them.
			txtSuchFeld.setDocument(new JTextFieldFilter("abcdefghijklmnopqrstuvwxyzäöüßABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÜ0123456789 /().-"));
			resetSearchField(true);
			setInfofensterEnabled(true);
			resetKarteButton();
			refreshKarteStatusBar();
			refreshKarteDimension();

			// Modes 0, 1, 3, 4, 5 and 6 load the map on first use and otherwise ask for the
			// current selection. Mode 2 shows the hint instead of a map.
			switch (Modus)
			{
				case 0:
				case 1:
				case 3:
				case 4:
				case 6:
					if (wmp ==null)
					{
						try
						{
							loadKarte();
						}
						catch (Throwable ex)
						{
							ex.printStackTrace();
							PSEnvironment.printDebugMessage(getClass().getName() + ".showKartePane()", " PSO -> Fehler beim Karte-Laden :"
									+ ex.getMessage());
						}
					}
					else
					{
						getUserSelection();
					}
					break;
				case 2:
					setKarteHinweis(1);
					break;
				case 5:
					if (wmp == null)
					{
						loadKarte();
					}
					else
					{
						getUserSelection();
					}
					break;
				default:
			}
			// Called a second time because loadKarte creates wmp, which changes which buttons
			// resetKarteButton enables.
			resetKarteButton();
		}
	}


	// Die Karte ist gesperrt
	private void setKarteHinweis(int art)
	{
		// Style 1 shows the large red centered hint, and style 2 shows the small black hint at the
		// bottom.
		switch (art)
		{
			case 1:
				Hinweis.setFont(PSEnvironment.arial15b);
				Hinweis.setForeground(Color.red);
				Hinweis.setVerticalAlignment(SwingConstants.CENTER);
				Hinweis.setText(localProperty.getString("hinweis"));
				kartePanel.add(Hinweis, BorderLayout.CENTER);
				Hinweis.setVisible(true);
				break;
			case 2:
				Hinweis.setFont(PSEnvironment.Arial10);
				Hinweis.setForeground(Color.black);
				Hinweis.setVerticalAlignment(SwingConstants.BOTTOM);
				Hinweis.setText(localProperty.getString("hinweis2"));
				kartePanel.add(Hinweis, BorderLayout.CENTER);
				Hinweis.setVisible(true);
				break;
		}
	}


	// Karte wird geloescht und vorbereitet für ein neues zu holendes Bild
	private void removeExistKarte()
	{
		// Forgets all mirrored map selection state: toggles, previous areas with their
		// percentages, partial selections and flags. wmp itself stays.
		resetKarteSettings();

		prevSelectedAreas.removeAllElements();
		prevSelectedAreaCompleteness.removeAllElements();
		MapPartialSelectionStore.empty();
		mapFlagsVector = null;

		kartePanel.invalidate();
	}


	// zunaechst wird alles disabled
	private void setDisabledKarteMenuComponents()
	{
		// Only the map menu items are disabled. The map toolbar buttons are left as they are.
		jMenuItemKarteSelKreis.setEnabled(false);
		jMenuItemKarteSelPoly.setEnabled(false);
		jMenuItemKarteSelLeitregion.setEnabled(false);
		jMenuItemKarteSelDelete.setEnabled(false);
		jMenuItemKarteUseSel.setEnabled(false);
	}


	// muss für die Freigabe der Buttons gemacht werden
	private void setEnabledKarteMenuComponents()
	{
		// Same enabling rules as resetKarteButton, without the check for wmp.
		cmdPrevView.setEnabled(true);
		cmdNextView.setEnabled(true);
		cmdHinzufugenToZielwahl.setEnabled(true);
		if (Modus == 3)
		{
			cmdSelCircle.setEnabled(false);
			cmdSelPolygon.setEnabled(false);
		}
		else
		{
			cmdSelCircle.setEnabled(true);
			cmdSelPolygon.setEnabled(true);
		}

		if (Modus == 3 || Modus == 4)
			cmdSelLeitregion.setEnabled(true);
		else
			cmdSelLeitregion.setEnabled(false);

		cmdClearSelKarte.setEnabled(true);
		jMenuItemKarteSelKreis.setEnabled(cmdSelCircle.isEnabled());
		jMenuItemKarteSelPoly.setEnabled(cmdSelPolygon.isEnabled());
		jMenuItemKarteSelLeitregion.setEnabled(cmdSelLeitregion.isEnabled());
		jMenuItemKarteSelDelete.setEnabled(true);
		jMenuItemKarteUseSel.setEnabled(true);
		lblSuchFeld.setEnabled(true);
		txtSuchFeld.setEnabled(true);
		setInfofensterEnabled(true);
	}


	private void showZoomToZipArea()
	{
	}


	// hier wird auf die Selektionfläche nur gezoomt
	private void zoomToSelectionArea(boolean fromActionListener)
	{
		// The wait cursor appears after viewSelection has already been called and is removed right
		// away.
		wmp.viewSelection();
		if (fromActionListener)
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		else
			setWaitCursorVisible(true);
		if (!fromActionListener)
			setWaitCursorVisible(false);
		else
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}


	// Karte oder Teile werden geloecht
	private void clearKarteSelection()
	{
		wmp.clearMapSelection();
	}


	// Selektion aller Bereiche an Server uebergeben
	// Format: PLZ1,.........,PLZn
	public void mapSelectionToDestinationList(String data)
	{
		// Sends code 375, enables undo and then syncs the comma list with the mirrored selection.
		// An empty map with selection rows sends code 72 "DELETE_ALL" and clears the mirrors
		// without a progress dialog.
		cc.SendMessage(375, "");
		setUndoAvailable(true);

		String[] areas = new String[0];
		if (data.trim().length()>0)
		{
			areas = data.trim().split(",");
		}
		final Vector<String> selectedAreas = new Vector<String>();
		if ((Modus == 5) && wmp.isZbnEnabled())
		{
			//handle zbn selection
			String prevZbn = "";
			for (int i = 0; i < areas.length; i++)
			{

				// In ZBN mode only entries of ZbnConstants.ZBN_LENGTH are kept, a repeat of the
				// previous entry is skipped, and the character at index 5 is dropped, so
				// "abcde#fg" becomes "abcdefg".
				if ((areas[i].trim().length() == ZbnConstants.ZBN_LENGTH) && (!areas[i].equals(prevZbn)))
				{
					String area = areas[i];
					System.out.println("adding area: " + area);
					selectedAreas.add(area.substring(0, 5) + area.substring(6).trim());
					prevZbn = area;
				}
			}
		}
		else
		{
			selectedAreas.addAll(Arrays.asList(areas));
		}

		if (isSelectionContainingRows() && selectedAreas.size() == 0)
		{
			cc.SendMessage(72, "DELETE_ALL");
			prevSelectedAreas.removeAllElements();
			prevSelectedAreaCompleteness.removeAllElements();
			return;
		}

		// The progress dialog is built and the diff runs in a later event-queue task.
		SwingUtilities.invokeLater(new Runnable()
		{

			public void run()
			{
				ProgressKarte = new DlgProgressKarte(PSO.mainpanel);
				ProgressKarte.setVisible(true);
				ProgressKarte.repaint();
				if ((Modus == 5) && wmp.isZbnEnabled())
				{
					updateZbMapSelection(selectedAreas);
				}
				else
				{
					updateMapSelection(selectedAreas);
				}
			}
		});

	}


	/**
	 * This method updates the selection on the map and in the list of selected
	 * areas;
	 * 
	 * @param selectedVector
	 */
	private void updateMapSelection(Vector<String> selectedVector)
	{
		// Progress maximum is the new count plus the old count. Old areas still selected cost 2
		// steps, or 1 when they will be sent again. Areas no longer selected send code 72 and are
		// removed. YoChangeSelection advances the rest for each code 71 reply.
		ProgressKarte.setProgressMaximum(selectedVector.size() + prevSelectedAreas.size());
		ProgressKarte.setProgressValue(0);
		for (int z = 0; z < prevSelectedAreas.size();)
		{
			String plz = prevSelectedAreas.elementAt(z);
			// The index advances only when the area stays. A removed area shifts the next one into
			// position z.
			if (selectedVector.contains(plz))
			{
				// plz are already in selection, so remove from list
				MapPartialSelectionObj mpsObj = MapPartialSelectionStore.getObj(plz);
				if (mpsObj != null)
				{
					double curPercent = mpsObj.getPercent();
					double oldPercent = ((Double)prevSelectedAreaCompleteness.elementAt(z)).doubleValue();
					// A changed partial share that was complete before first removes the whole
					// area (code 72) and then stores the new partial share.
					if (curPercent != oldPercent)
					{
						// selection has changed
						if (oldPercent == 100)
						{
							// if area was selected completely, remove plz from
							// destination list
							cc.SendMessage(72, plz.toString());
						}
						// update partial selection
						MapPartialSelectionStore.updateSelection(plz);
						selectedVector.removeElement((plz));
						prevSelectedAreaCompleteness.setElementAt(new Double(curPercent), z);
					}
					ProgressKarte.setProgressValue(ProgressKarte.getProgressValue() + 2);
					z++;
				}
				else
				{
					// A complete area still selected is already in the list, so it is dropped from
					// the send list.
					if (prevSelectedAreaCompleteness.elementAt(z).equals(new Double(100.0)))
					{
						selectedVector.removeElement((plz));
						ProgressKarte.setProgressValue(ProgressKarte.getProgressValue() + 2);
						z++;
					}
					else
					{
						// A former partial area now selected completely is marked 100 and stays in
						// the send list, so code 71 adds it fully.
						ProgressKarte.setProgressValue(ProgressKarte.getProgressValue() + 1);
						prevSelectedAreaCompleteness.setElementAt(new Double(100.0), z);
						z++;
					}
				}
			}
			else
			{
				prevSelectedAreaCompleteness.removeElementAt(prevSelectedAreas.indexOf(plz));
				prevSelectedAreas.removeElement(plz);
				cc.SendMessage(72, plz);
				PSEnvironment.printDebugMessage(this.getClass().getName() + ".updateStdKarteSelection()", "DELETE : " + plz);
			}
		}

		for (int z = 0; z < selectedVector.size(); z++)
		{
			String plz = selectedVector.elementAt(z);
			// check if plz is a partial selection
			MapPartialSelectionObj mpsObj = MapPartialSelectionStore.getObj(plz);
			// New partial areas update their stored partial selection instead of sending code 71.
			// Other new areas are recorded at 100 and sent with code 71.
			if (mpsObj != null)
			{
				// handle partial selection
				MapPartialSelectionStore.updateSelection(plz);
				if (!prevSelectedAreas.contains(plz))
				{
					prevSelectedAreas.addElement(plz);
					prevSelectedAreaCompleteness.addElement(new Double(mpsObj.getPercent()));
				}
			}
			else
			{
				if (!prevSelectedAreas.contains(plz))
				{
					prevSelectedAreas.addElement(plz);
					prevSelectedAreaCompleteness.addElement(new Double(100.0));
				}
				// In mode 5 a ZBN-length key loses its character at index 5 before sending, as in
				// mapSelectionToDestinationList.
				if ((plz.length() == ZbnConstants.ZBN_LENGTH) && (Modus == 5))
				{
					plz = plz.substring(0, 5) + plz.substring(6);
				}
				cc.SendMessage(71, plz);
			}
		}
		if (ProgressKarte.getProgressValue() == ProgressKarte.getProgressMaximum())
		{
			ProgressKarte.dispose();
			setWaitCursorVisible(false);
		}
		freeMemory();
	}


	private void updateZbMapSelection(Vector<String> selectedPoints)
	{
		// Keys are sent as 7-character strings, and a shorter key gets one leading "0": "123456"
		// becomes "0123456".
		int keyLength = 7;

		int varMaxCount = 0;

		String addedZBN = new String();
		for (int i = 0; i < selectedPoints.size(); i++)
		{
			String zbn = selectedPoints.elementAt(i);
			// Keys found in the mirror are removed from it, so what is left after the loop is the
			// set of keys to delete.
			if (prevSelectedAreas.contains(zbn))
			{
				prevSelectedAreas.removeElement(zbn);
			}
			else
			{
				addedZBN += ((zbn.toString().length() < keyLength) ? "0" + zbn.toString() : zbn.toString()) + "|";
			}
		}
		// The first estimate uses integer division. For example 120 points give 120/50 = 2, times
		// 8 = 16. It is replaced by the package count returned by sendDataPackages.
		ProgressKarte.setProgressMaximum(selectedPoints.size() / 50 * (keyLength + 1));
		ProgressKarte.setProgressValue(1);
		// Longer than 7 means at least one padded key plus its "|", so an empty list sends
		// nothing.
		if (addedZBN.length() > keyLength)
		{
			PSEnvironment.printDebugMessage(this.getClass().getName() + ".senDataPackages()", "-> CHG_SELEKTION_ADD");
			varMaxCount += cc.sendDataPackages(71, addedZBN, keyLength);
			addedZBN = null;
		}
		String deletedZBN = new String();

		for (int z = 0; z < prevSelectedAreas.size(); z++)
		{
			String zbn = prevSelectedAreas.elementAt(z);
			deletedZBN += ((zbn.toString().length() < keyLength) ? "0" + zbn.toString() : zbn.toString()) + "|";
		}

		// The mirror now points at the new vector itself. prevSelectedAreaCompleteness is not
		// changed here.
		prevSelectedAreas = selectedPoints;

		if (deletedZBN.length() > keyLength)
		{

			PSEnvironment.printDebugMessage(this.getClass().getName() + ".senDataPackages()", "-> CHG_SELEKTION_DEL");
			varMaxCount += cc.sendDataPackages(72, deletedZBN, keyLength);
			deletedZBN = null;
		}
		if (ProgressKarte != null)
		{
			ProgressKarte.setProgressMaximum(varMaxCount);
			System.out.println("Progress value: " + ProgressKarte.getProgressValue());
			System.out.println("Progress maximum: " + ProgressKarte.getProgressMaximum());
			// When no packages were needed, the dialog and wait cursor close here. Otherwise
			// YoChangeSelection closes them.
			if (ProgressKarte.getProgressValue() >= ProgressKarte.getProgressMaximum())
			{
				ProgressKarte.dispose();
				setWaitCursorVisible(false);
			}
		}
		freeMemory();
	}


	// Server hat eine Selektion uebertragen-> anzeigen
	private void setMapSelection(String value)
	{
		// Shows a "+"-separated selection from a reply. It clears the mirrors and the map (and
		// returns early when the map is not ready), then selects areas fully or partly and records
		// them as previous selection. It zooms to the result on first load.
		Double percent = 0.0;
		String areaKey = "";
		StringTokenizer t;
		StringTokenizer p;

		t = new StringTokenizer(value, "+");
		int anzSel = 0;
		int anzAll = 0;
		int z = t.countTokens();

		Vector<String> mapSelection = new Vector<String>(z);

		
		prevSelectedAreas.removeAllElements();
		prevSelectedAreaCompleteness.removeAllElements();

		if (!wmp.isMapReady())
		{
			return;
		}
		wmp.clearMapSelection();

		if ((Modus == 5) && wmp.isZbnEnabled())
		{
			prevSelectedAreas.removeAllElements();
			prevSelectedAreaCompleteness.removeAllElements();
			while (t.hasMoreTokens())
			{
				String token = t.nextToken();
				// In ZBN mode a token "key|sel|total" is fully selected when total equals sel, and
				// otherwise partly at sel/total percent. A token without "|" is selected fully and
				// recorded with its index-5 character removed.
				if(token.indexOf("|")>-1)
				{
					String[] values = token.split("\\|");
					if (values[2].equals(values[1]))
					{
						wmp.selectArea(values[0]);
						prevSelectedAreas.add(values[0].trim());
						prevSelectedAreaCompleteness.addElement(new Double(100));
					}
					else
					{
						anzSel = PSEnvironment.getIntValue(values[1]);
						anzAll = PSEnvironment.getIntValue(values[2]);
						wmp.selectPartialArea(values[0], anzSel, anzAll);
						percent = ((double) anzSel / (double) anzAll) * 100;
						prevSelectedAreaCompleteness.addElement(percent);
					}
				}
				else
				{
					wmp.selectArea(token.trim());
					prevSelectedAreas.add(token.substring(0, 5) + token.substring(6).trim());
				}
			}
		}
		else
			{
			// Standard tokens are "key|sel|total" in modes 0, 1 and 5 off map 11, giving percent =
			// sel/total*100. For example 3 of 4 gives 75.0 and a partial area, while 4 of 4 gives
			// 100 and a full one. Other cases read "key|flag" as an Integer.
			for (int i = 0; i < z; i++)
			{
				p = new StringTokenizer(t.nextToken(), "|");
				areaKey = p.nextToken();
				// A token with only a key ends the whole parse, and the zoom step below is skipped
				// too.
				if (!p.hasMoreTokens())
				{
					return;
				}
				if (((Modus == 5) || (Modus == 0) || (Modus == 1)) && (PSEnvironment.aktiveKarte != 11))
				{
					anzSel = PSEnvironment.getIntValue(p.nextToken());
					anzAll = PSEnvironment.getIntValue(p.nextToken());
					percent = ((double) anzSel / (double) anzAll) * 100;
					prevSelectedAreaCompleteness.addElement(percent);
				}
				else
				{
					Integer complete = Integer.valueOf(p.nextToken());
					prevSelectedAreaCompleteness.addElement(complete);
				}
				String key = new String(areaKey);
				areaKey = null;

				try
				{
					// While own area classes are being built, keys are only collected and nothing
					// is drawn on the map.
					if (!AKManager.createOwnAK)
					{
						if ((percent == 100) || (PSEnvironment.aktiveKarte == 11) || ((Modus != 5) && (Modus != 0) && (Modus != 1)))
						{

							wmp.selectArea(key);
						}
						else
						{
							// The partial object gets the current store count minus one as its
							// index, and the sub-area and selected counts are stored before the
							// map draws it.
							MapPartialSelectionObj mpsObj = new MapPartialSelectionObj(key, MapPartialSelectionStore.getCount() - 1, percent
									.doubleValue(), false);
							mpsObj.setOrtsteileCount(anzAll);
							mpsObj.setSelectionCount(anzSel);
							MapPartialSelectionStore.addObject(key, mpsObj);
							wmp.selectPartialArea(key, anzSel, anzAll);
						}
					}
					else
					{
						mapSelection.addElement(key);
					}
					prevSelectedAreas.addElement(key);
				}
				catch (Throwable e)
				{
				}
				key = null;
			}
		}
		
		if (!AKManager.createOwnAK)
		{
			System.out.println("mapLoadedForFirstTime: " + mapLoadedForFirstTime);
			// Zooms on first load or in mode 4 when no tab animation runs. The first-load flag
			// stays true only when this reply had no tokens.
			if (mapLoadedForFirstTime || (Modus == 4 && !tacl.isAnimating()))
			{
				mapLoadedForFirstTime = (z == 0) ? true : false;
				// if a selection is available show the complete selection on the
				// map
				if (isSelectionContainingRows())
				{
					wmp.viewSelection();
				}
			}

		}
		mapSelection = null;
		t = null;
	}


	private void exportKarteSelectionIntoZielWahl()
	{
	}


	private void setKarteZoomOut()
	{

	}


	// Zoom in wird aktiviert
	private void setKarteZoomIn()
	{
		cmdZoomPlus.setSelected(true);
		refreshKarteStatusBar();
	}


	// PannMode wird aktiviert
	private void setKartePanMode()
	{
		cmdMoveKarte.setSelected(true);
		refreshKarteStatusBar();
	}


	// Karte wird aktualisiert
	private void refreshKarteDimension()
	{
		// Clears l_bar6 while the map is shown.
		String l_bar6_Text = new String("");

		l_bar6.setText(l_bar6_Text);
	}


	// und ebenso die StatusLeiste
	private void refreshKarteStatusBar()
	{
		// The map status clears l_bar2 and turns showStatus off.
		l_bar2.setText("");
		showStatus = false;
	}


	private void updateStdKarteSelection(Vector selectedVector)
	{

	}
 // end updateStdKarteSelection

	private void updateZbKarteSelection(Enumeration selectedPoints)
	{
	}
 // end updateZbKarteSelection

	private void viewZbKarteForSearchField()
	{
	}
 // end viewZbKarteForSearchField

	// PLZ oder Ort aus dem Suchfeld auf der Karte suchen
	private void viewStdKarteForSearchField()
	{
		// A numeric search zooms only at exactly 5 digits, so "1011" does nothing. Any non-empty
		// text sends code 366 unless it came from a suggestion pick, and that case is skipped
		// once.
		search_orte = false;
		String searchKey;
		searchKey = txtSuchFeld.getText();
		if (PSEnvironment.isNumeric(searchKey))
		{
			if (searchKey.length() == 5)
			{
				// PLZ gefunden
				wmp.zoomToPlz(searchKey);
			}
		}
		else
		{
			if (searchKey.length() > 0)
			{
				if (!popupSearch)
				{
					cc.SendMessage(366, searchKey);
				}
				popupSearch = false;
			}
		}
	}
 // end viewStdKarteForSearchField

	public void updateMapColors()
	{

	}


	private void setLocalMap(boolean deleteMode){}


	public void addMapFlag(String flagKeyString){}


	public Vector<String> getMapFlagsVector() {
		// Created on demand, so callers always get a list, while getMapFlagsCount reports 0
		// without creating one.
		if (mapFlagsVector == null)
			mapFlagsVector = new Vector<String>();
		return mapFlagsVector;
	}


	public int getMapFlagsCount() {
		if (mapFlagsVector == null)
			return 0;
		return mapFlagsVector.size();
	}


	public void removeMapFlag(String flagKeyString){}


	public void addFlag(String value) {
		// Adds a map flag by sending code 315 with value. delFlag sends code 316.
		cc.SendMessage(315, value);
	}


	public void delFlag(String value) {
		cc.SendMessage(316, value);
	}


	private void setMapLegendColors(){}


	public void resetLegendeAK() {
		// Acts only while mapLegend is set. It toggles the side panel, reloads and resets
		// AKManager, and drops the legend.
		if (mapLegend != null) {
			toggleLegendVisibility();
			AKManager.AKload(0, 0);
			AKManager.AKdataValid = true;
			AKManager.reset();
			mapLegend = null;
		}
	}


	public boolean isPrintingAllowed()
	{
		// All four readiness flags must be true, the same test used by the palette and
		// print-to-file actions.
		if (zielwahl_ok && AE.auftrag_ok && AE.formulare_ok && AE.annahme_ok)
			return true;
		return false;
	}
 	

  public void printCurrentMapRegion(){}


  public PSPrintControl getPsc() {
		return psc;
	}

  public static int getPicIndex() {
  	return picIndex;
  }

  
	public void showPSOWizard()
	{
		// With pending map changes the wizard waits until the selection sync finishes
		// (showWizardAfter). Otherwise it opens at once.
		if (karteSelectionChanged) {
			allowSwitchToZielwahl();
			showWizardAfter = true;
		}
		else {
			PSProjectWizard pw = new PSProjectWizard(mainpanel, true);
			pw.setVisible(true);
		}
	}


	public void showAuftragsManager(int mode)
	{
		// A new manager is built for every call and kept so setWaitCursorVisible can reach it.
		auftragsManager = new frmAuftragsManager(mainpanel, mode);
		auftragsManager.setVisible(true);
	}

	public boolean isKarteSelectionChanged()
	{
		return karteSelectionChanged;
	}

	public void setKarteSelectionChanged(boolean changed)
	{
		karteSelectionChanged = changed;
	}


	private boolean allowSwitchToZielwahl() {
		// Question 19 decides what happens to pending map edits. Answer 1 drops them, and any
		// other answer hands them to wmp.requestMapSelection. The flag is cleared in both cases,
		// so the method returns true on every path.
		if (karteSelectionChanged) {
			if (Feedback.showQuestion(this, 19) == 1) {
				karteSelectionChanged = false;
				return true;
			} else {
				karteSelectionChanged = false;
				wmp.requestMapSelection();
				return true;
			}
		}
		return true;
	}

	public boolean isMapSelectionActive() {
		// True while the circle or polygon tool is selected.
		if (cmdSelPolygon.isSelected() || cmdSelCircle.isSelected())
		{
			return true;
		}
		return false;
	}

	public boolean isMapSingleSelectionActive() {
		return cmdSelOnce.isSelected();
	}

  public void setOrientHint(String txt, String img)
  {
    // The raw text and image path are kept in the label's name as "txt| img", so updateOrientHint
    // can rebuild the hint after a font change.
    lblOrientTxt.setName(txt + "| " + img);
  	// At 14 pt and above the "<br>" breaks are removed. For example "A<br>B" shows as "AB" at 14
  	// but keeps its break at 9. The stored name keeps the breaks either way.
  	if (lblOrientTxt.getFont().getSize() >= 14) txt = txt.replaceAll("<br>", ""); 
    lblOrientTxt.setText("<html><center>" + txt + "</center></html>");
    lblOrientPic.setIcon(new PSImageIcon(img));
  }

	public void updateOrientHint(int FontSize) {
		String txt = "";
		String img = "";
		// Splits the stored name at "|" and trims, which also removes the space setOrientHint put
		// after the separator.
		StringTokenizer t = new StringTokenizer(lblOrientTxt.getName(), "|");
		if (t.hasMoreTokens())
			txt = t.nextToken().trim();
		if (t.hasMoreTokens())
			img = t.nextToken().trim();
		lblOrientTxt.setFont(new Font("SansSerif", Font.PLAIN, FontSize));
		setOrientHint(txt, img);

	}

	private void copySelection() {
		// A copy always starts at the first row.
		copySelection(0);
	}


	private void copySelection(int startRow) {
		int emptyRow = -1;

		// The table scrolls to the top before copying.
		JScrollBar sb = scrollpane_selection.getVerticalScrollBar();
		sb.setValue(sb.getMinimum());

		// The progress dialog is created once per copy run with the row count as its range, and
		// later resumed passes reuse it.
		if (copyProgress == null) {
			copyProgress = new VolumeProgressDialog(mainpanel, true, false, table_selection.getRowCount(), 100, false) {
				public void progressDialogStarted(ProgressEvent ppe) {
				}

				public void progressDialogBroken(ProgressEvent ppe) {
				}

				public void progressDialogChanged(ProgressEvent ppe) {
				}

				public void progressDialogEndet(ProgressEvent ppe) {
				}
			};
		}

		copyProgress.setPureVolumeProgress(true);
		copyProgress.setProgressLabel("Kopiere Selektionsdaten...");
		copyProgress.run();
		copyProgress.setActionButtonVisible(false);

		for (int i = startRow; i < table_selection.getRowCount(); i++) {
			// Each row becomes tab-separated text with three columns, or four in mode 5. A row
			// containing "c/f" stops this pass before it is copied.
			String line = table_selection.getValueAt(i, 0) + "\t" + table_selection.getValueAt(i, 1) + "\t" + table_selection.getValueAt(i, 2) + (Modus==5?("\t" + table_selection.getValueAt(i, 3)):"");
			//Zeile mit "c/f": Kopieren ab hier nach einer Sekunde fortsetzen
			if (line.indexOf("c/f") != -1) {
				emptyRow = i;
				break;
			}
			copyProgress.setProgressValue(i + 1);
			// Rows collect in clipboard buffer 1, which moves to the system clipboard only when
			// the copy ends.
			PSClipboardHandler.addData(1, line);
		}
		if (copyTimer != null)
			copyTimer.stop();
		// The copy ends only when no "c/f" row is left. Otherwise a one-second repeating timer
		// tries again from that same row until it no longer contains the placeholder.
		if (emptyRow == -1) {
			copyProgress.closeProgressDialog();
			copyProgress = null;
			PSClipboardHandler.moveToClipboard(1);
		} else {
			Copier copier = new Copier();
			copier.setRow(emptyRow);
			copyTimer = new Timer(1000, copier);
			copyTimer.start();
		}
	}


	/**
	 * Timer action for copySelection that resumes the copy at the stored row.
	 */
	public class Copier implements ActionListener {

		public int row = 0;

		public void actionPerformed(ActionEvent e) {
			copySelection(row);
		}

		public void setRow(int value) {
			row = value;
		}
	}

	public JLayeredPane getKartePanel() {
		// Stays null until loadKarte creates the layered pane.
		return layeredKartePanel;
	}


	public void loadZBPoints(){}

	public boolean isZbPointsLoaded()
	{
		return zbPointsLoaded;
	}

	public void setZbPointsLoaded(boolean value)
	{
		// Going from loaded to not loaded rebuilds the map from scratch.
		if (zbPointsLoaded && !value) {
			removeExistKarte();
			loadKarte();
		}
		zbPointsLoaded = value;
	}


	public void updateTAButton() {
		// With several part orders the split button gets a menu "1. Teilauftrag" to "n.
		// Teilauftrag" whose action commands are the numbers. With one or none the menu is
		// removed.
		if (PSAuftrag.getNumTAs() > 1) {
			tbjButtonNewTA.setHorizontalAlignment(SwingConstants.LEFT);
			Vector<JMenuItem> v = new Vector<JMenuItem>();
			for (int i = 1; i <= PSAuftrag.getNumTAs(); i++) {
				JMenuItem mi = new JMenuItem(i + ". Teilauftrag");
				mi.setActionCommand("" + i);
				v.addElement(mi);
			}
			tbjButtonNewTA.setMenu(v);
			ActionListener loadTAAction = new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Switching part orders first saves unsaved changes under the current name,
					// then sends code 64 with the chosen part order's ID.
					if (!AuftragSaved)
						cc.SendMessage(63, actuell_filename);
					JMenuItem mi = (JMenuItem) e.getSource();
					int action = PSEnvironment.getIntValue(mi.getActionCommand());
					cc.SendMessage(64, PSAuftrag.getTAID(action));
					// The title number is padded to two digits: item "2. Teilauftrag" gives the
					// main job name plus " 02. Teilauftrag".
					int pos = mi.getText().indexOf(".");
					int cnt = PSEnvironment.getIntValue(mi.getText().substring(0, pos));
					String realNum = PSEnvironment.Format(cnt, "00");
					setActuellFilename(PSAuftrag.getMainJobName() + " " + realNum + mi.getText().substring(pos));
				}
			};
			tbjButtonNewTA.setMenuItemListener(loadTAAction);
		} else {
			tbjButtonNewTA.setHorizontalAlignment(SwingConstants.CENTER);
			tbjButtonNewTA.setMenu(null);
		}
		// New part orders need selection rows and a job that is not a master job. Release and
		// unlock stay available only with at most one part order.
		tbjButtonNewTA.setEnabled(isSelectionContainingRows() && !PSAuftrag.isMasterJob());
		jMenuItemNewTA.setEnabled(tbjButtonNewTA.isEnabled());
		jMenuItemFreigeben.setEnabled(PSAuftrag.getNumTAs() <= 1);
		jMenuItemUnlockForeign.setEnabled(PSAuftrag.getNumTAs() <= 1);
		tbjButtonNewTA.invalidate();
		tbjButtonNewTA.repaint();
	}


	public void YoRelease(String data) {
		try {
			// Expects "id|password|name". Each labelled line is copied to the clipboard and shown
			// in a dialog. A missing token throws, and the exception is printed.
			StringTokenizer t = new StringTokenizer(data, "|");
			String aid = localProperty.getString("msgReleaseData2") + " " + t.nextToken() + '\r' + '\n';
			String pwd = localProperty.getString("msgReleaseData3") + " " + t.nextToken() + '\r' + '\n';
			String jobname = localProperty.getString("msgReleaseData5") + " " + t.nextToken() + '\r' + '\n';
			PSClipboardHandler.addData(1, aid);
			PSClipboardHandler.addData(1, pwd);
			PSClipboardHandler.addData(1, jobname);
			PSClipboardHandler.moveToClipboard(1);
			String msg = new StringBuilder(localProperty.getString("msgReleaseData1")).append(aid).append(pwd).append(jobname).append(localProperty.getString("msgReleaseData4")).toString();
			JOptionPane.showMessageDialog(PSO.mainpanel, msg, localProperty.getString("msgReleaseTitle"), JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	public void YoInvitation(String data) {
		try {
			// An empty reply shows the success message, and anything else shows the error message.
			if (data.length() == 0) {
				Feedback.showMessage(this, null, localProperty.getString("InviteSuccessMsg"), null);
			} else
				Feedback.showMessage(this, null, localProperty.getString("InviteErrorMsg"), null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}


	public void saveAuftrag() {
		// Pending map changes are settled before saving, so the saved job matches the map.
		allowSwitchToZielwahl();
		if (!saveforfirsttime) {
			cc.SendMessage(63, actuell_filename);
		} else {
			showAuftragsManager(frmAuftragsManager.AM_SAVE);
		}
	}


	public boolean isZielwahl_ok()
	{
		return zielwahl_ok;
	}

	public void setZielwahl_ok(boolean value)
	{
		zielwahl_ok = value;
	}

	public boolean isZoomedBySlider() {
		return zoomedBySlider;
	}


	public void setZoomedBySlider(boolean zoomedBySlider) {
		this.zoomedBySlider = zoomedBySlider;
	}


	public void markSearchedOrt(String data) {
		// A "|" in the data means a town was found, and the map zooms to its postcode at level
		// 12.0. A ";" list opens suggestions. Any other reply is ignored.
		boolean townFound = data.indexOf("|") > -1;
		if (townFound) {
			StringTokenizer t = new StringTokenizer(data, "|");
			String plz = t.nextToken(); //plz
			try
			{
      	wmp.zoomToPlz(plz, 12.0);
      }
      catch (IllegalArgumentException iaEx)
      {
        if (PSEnvironment.DEBUG)
          System.out.println(iaEx.getMessage());
      }
		} else if (data.indexOf(";") > -1) {
			showTownSuggestion(data); //zero result
		}
	}


	private void showTownSuggestion(String data) {
		if (ortePopup != null) {
			ortePopup.setVisible(false);
			ortePopup = null;
		}
		ortePopup = new JPopupMenu();
		StringTokenizer t = new StringTokenizer(data, ";");
		while (t.hasMoreTokens()) {
			String ort = t.nextToken();
			String name = "";
			// Entries look like "postcode name". The name is taken only when the first word is
			// numeric, and otherwise the item has an empty name.
			int index = ort.indexOf(" ");
			if (index > -1) {
				String testStr = ort.substring(0, index); //PLZ
				if (PSEnvironment.isNumeric(testStr)) {
					index++;
					name = ort.substring(index, ort.length());
				}
			}
			JMenuItem mi = new JMenuItem(ort);
			mi.setName(name);
			mi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JMenuItem actItem = (JMenuItem)e.getSource();
					txtSuchFeld.setText(actItem.getName());
					// A pick shows the name in the field, sends code 366 with "|" plus the full
					// entry, and sets popupSearch so the next map search is not sent again.
					cc.SendMessage(366, "|" + actItem.getText());
					popupSearch = true;
				}
			});
			ortePopup.add(mi);
		}
		// The popup opens right below the search field inside its parent.
		ortePopup.show(txtSuchFeld.getParent(), txtSuchFeld.getBounds().x, txtSuchFeld.getBounds().y + txtSuchFeld.getBounds().height);
	}


	
	public void restartSubModus()
	{
		// In modes 0 to 2 with the checkbox ticked, the sub-table is reset to the two sub-place
		// headers.
		if (chkOrtsteile.isSelected() && Modus < 3) {
			TUnterauswahl.InitSubModus( 1,
			                            new String[]
			                            {localProperty.getString("TableUnterauswahl.Ortsteil.Header.Col1"), localProperty.getString("TableUnterauswahl.Ortsteil.Header.Col2")});
		}
	}


	private void updateTAMarkings() {
		// Requests the active list again so red part-order markings refresh. Places use code 8 in
		// modes 0 and 1, 10 in modes 3 and 5, and 11 in mode 4. Sub rows use code 13 with the
		// 1-based selected place.
		if (act_table == 0) {
			switch (Modus) {
				case 0:
				case 1:
					cc.SendMessage(8, TAuswahl.getSortColumn() + "|" + TAuswahl.getSortDirection());
					break;
				case 3:
				case 5:
					cc.SendMessage(10, TAuswahl.getSortColumn() + "|" + TAuswahl.getSortDirection());
					break;
				case 4:
					cc.SendMessage(11, "|" + TAuswahl.getSortColumn() + "|" + TAuswahl.getSortDirection());
					break;
        		default:
				break;
			}
		} else {
			cc.SendMessage(13, TUnterauswahl.getSortColumn() + "|" + TUnterauswahl.getSortDirection() + "|" + (table_orte.getSelectedRow() + 1));
		}
	}


	public void setUndoAvailable(boolean available) {
		// Enables or disables the undo menu item directly.
		jMenuItemUndo.setEnabled(available);
	}


	public PSJTextField getTxtSuchFeld() {
		return txtSuchFeld;
	}

	public void setTxtSuchFeld(PSJTextField txtSuchFeld) {
		this.txtSuchFeld = txtSuchFeld;
	}
}
