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

/**
 * Hauptfenster der Anwendung.
 */
public class PSO extends javax.swing.JFrame implements lannevex.PSOConstants {
	private static final long serialVersionUID = 4855282958852912160L;
	/**
	 * Session timeouts are static and shared by all windows; changing them affects every PSO
	 * instance.
	 */
	public static int sessionDialogTimeout = 10;
	public static int sessionCloseTimeout = 120;
	private Timer SessionTimeoutTimer = null;
	public static Timer ConnTimer;
	private Timer autoSaveTimer = null;
	public boolean lastSessionError = false;
	private boolean selectionChanged = false;
	private boolean karteSelectionChanged = false;
	public static frmDetails frameDetails;
	private MouseListener AuswahlDetailsMouseListener;
	private MouseListener UnterauswahlDetailsMouseListener;
	private MouseListener SelectionDetailsMouseListener;
	/**
	 * Target of mode index 0 for the order dialog; KK_KARTE is the map alternative.
	 */
	public static final int KK_ZIELWAHL = 0;
	public static final int KK_KARTE = 1;

	/** Sprache holen und Dialogtexte setzen */
	private static ResourceBundle localProperty;

	public static JTabbedPane workTabs;
	static PSImageIcon empty_box;
	static PSImageIcon checked_box;
	/**
	 * Static reference to the main window so other classes can reach it; set it before dialogs
	 * that use it open.
	 */
	public static PSO mainpanel;
	public static frmIntro intro;
	public static ServerConnection cc;

	/** Animation des Logos */
	public static LogoAnimation logoAnimation;
	private PSPrintControl psc = new PSPrintControl();
	public DlgTextImport dlgTxtImport;
	/**
	 * Mode 6 is outside the index range 0 to 5 of cmdModus, so it cannot be used directly as a
	 * button index.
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
	public boolean Info_On = false;
	public boolean Legende_On = false;
	public boolean Navigation_On = false;
	/**
	 * Read and written from more than one thread, so volatile makes changes visible without
	 * locking.
	 */
	public volatile boolean search_orte = false;
	/**
	 * Volatile for the same cross-thread visibility as search_orte.
	 */
	public volatile boolean sort_alpha = false;
	public boolean MailActive = true;

	/** Die Tabellen f&uuml;r die Ort/Ortsteil und Selektion */
	public TableAuswahl TAuswahl = new TableAuswahl();
	public TableSelection TSelection = new TableSelection();
	public TableUnterauswahl TUnterauswahl = new TableUnterauswahl();

	/** Renderer f&uuml;r die Tabellenzellen */
	public DefaultTableCellRenderer cell_center;
	public DefaultTableCellRenderer cell_left;
	public DefaultTableCellRenderer cell_right;
	public DefaultTableCellRenderer cell_header;
	public SubstanceDefaultTableCellRenderer sdcrCenter;
	public SubstanceDefaultTableCellRenderer sdcrRight;
	private SubstanceDefaultTableCellRenderer sdcrLeft;

	/**
	 * Empty until a job has been saved or loaded; saveforfirsttime stays true until then.
	 */
	public String actuell_filename = "";
	public String window_title = "";
	public boolean saveforfirsttime = true;
	/**
	 * Starts true so a fresh window with no changes does not prompt to save.
	 */
	public boolean AuftragSaved = true;
	public boolean AuftragAutoSaved = false;
	public boolean SentGetConnection = false;
	
	private JButton cmdHinzufugen;
	private JButton cmdEntfernen;
	/**
	 * Six mode buttons while mnuModus holds seven menu entries; loops over modes must use the
	 * length of the array they index.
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
	 * Holds the area identifiers selected before the current map selection; kept next to
	 * prevSelectedAreaCompleteness, so both vectors should be changed together.
	 */
	private Vector<String> prevSelectedAreas = new Vector<String>();
	private Vector prevSelectedAreaCompleteness = new Vector();

	/**
	 * Upper bound on how many elements are sent per data transfer; changing it changes how
	 * requests are split.
	 */
	final static int SENDDATA_ELEMENTS_COUNT = 50;

	private Vector<String> mapFlagsVector;
	
	/**
	 * Overlay ids start at 0 until the map has created the overlays.
	 */
	protected int ovlIDKreise = 0;
	protected int ovlIDPLZReg = 0;
	protected int ovlIDFluesse = 0;
	protected int ovlIDBStr = 0;
	protected int ovlIDStaedte = 0;
	protected int ovlIDBAB = 0;

	private boolean showStatus = true;
	
	/**
	 * Overlay visibility flags; only the rivers overlay starts visible.
	 */
	private boolean isovlIDKreise = false;
	private boolean isovlIDPLZReg = false;
	private boolean isovlIDFluesse = true;
		
	private int width;
	private int height;
	private boolean zielwahl_ok = false;
	
	private static String statusBarLabel1Content = "";
	private static String statusBarLabel2Content = "";

	
	public JPanel KKPanel = new JPanel();
	public JPanel PanelKarte = new JPanel();
	public JPanel PanelZielwahl = new JPanel();
	private PSJTextField txtSuchFeld;
	private String searchBuffer = "";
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

	public boolean flgExitUpdate = false;

	/**
	 * Adapter with no overrides, usable as a placeholder listener that ignores all mouse events.
	 */
	private MouseAdapter dmyMouseAdapter = new MouseAdapter() {

	};

	/**
	 * Number format of the default locale, so output follows the user's separators.
	 */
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
	 * Seven entries, one more than cmdModus, so a mode index valid here may be out of range for
	 * cmdModus.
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
	private static PSImageIcon[] ani = new PSImageIcon[22];

	private static JLayeredPane anilayeredPane;
	/**
	 * Current frame of the logo animation; valid values are 0 to 21 to index ani and aniLabel.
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

	JTextFieldFilter alphaNumeric;
	Document Numeric;
	private String TabBFAHSel;
	private JLabel Hinweis;
	
	private static ActionListener SelEinzel;
	private static ActionListener SelKreis;
	private static ActionListener SelPolygon;
	private static ActionListener SelLeitregion;
	private JPanel mapSidePanel;
	private JButton btnShowLegende;
	private static Timer changeTimer;
	private static Timer copyTimer;
	private static VolumeProgressDialog copyProgress;
	private int oldModus = 0;
	private boolean zbPointsLoaded = false;
	private JProgressBar zbProgress;
	private boolean mapLoadedForFirstTime;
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
	private boolean popupSearch = false;
	private JMenuItem jMenuAMPortal;
	private WebMapPanel wmp;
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
			// The override file is looked up in the standard path, so a per-installation file can
			// change the Internet menu targets without rebuilding.
			String fileName = PSEnvironment.getPSStdPath()
					+ PSEnvironment.FILE_SEPARATOR + "PSOURL.properties";

			File f = new File(fileName);

			// Throws FileNotFoundException, an IOException, when the file does not exist, so a
			// missing file silently keeps all default URLs.
			FileInputStream fis = new FileInputStream(f);

			Properties prpURL = new Properties();
			prpURL.load(fis);

			for (int i = 0; i < dpagURLs.length; i++) {
				// Keys are the one-based index as a string: key "1" replaces dpagURLs[0], key "4"
				// replaces dpagURLs[3]. A key whose value is absent leaves that default in place;
				// keys beyond the array length are never read.
				Object url = prpURL.get((i + 1) + "");
				if (url != null) {
					dpagURLs[i] = url.toString();
				}
			}

			// Reached only when loading succeeds; if load throws, the stream is not closed here
			// and the exception is swallowed below, leaving the defaults and any URLs already
			// replaced.
			fis.close();

		} catch (IOException e) {
		}

	}

}
