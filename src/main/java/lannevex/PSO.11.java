package lannevex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JWindow;
import javax.swing.Timer;
import javax.swing.border.LineBorder;
import org.jvnet.substance.SubstanceLookAndFeel;
import lannevex.base.PSJCheckBox;
import lannevex.base.PSJTable;
import lannevex.datamodels.TableAuswahl;
import lannevex.datamodels.TableModelDetails;
import lannevex.datamodels.TableSelection;
import lannevex.datamodels.TableUnterauswahl;
import lannevex.dialog.DlgProgressKarte;
import lannevex.dialog.PSOProgramOptions;
import lannevex.dialog.frmDetails;
import lannevex.dialog.frmSessionTimeout;
import lannevex.textfield.JTextFieldFilter;
import lannevex.textfield.PSJTextField;

/**
 * Lannevex Hauptframe
 */

public class PSO extends JFrame implements PSOConstants {

    public static int sessionDialogTimeout = 10; // Minuten, bis Timer das Timeout-Fenster öffnet
    public static int sessionCloseTimeout = 120; // Minuten, bis Timer die Session beendet
    private Timer SessionTimeoutTimer = null;
    private Timer autoSaveTimer = null;
    public boolean lastSessionError = false;

    public static frmDetails frameDetails;
    private static ResourceBundle localProperty;

    // Hauptfenster vorbereiten

    public static JTabbedPane workTabs;
    public static PSO mainpanel;
    public static ServerConnection cc;
    public static int Modus = 6;

    public JLabel l_bar1, l_bar2, l_bar4, l_bar6;

//	Flags für Zielwahl
    public volatile boolean search_orte = false, sort_alpha = false;

    // Tables
    public TableAuswahl TAuswahl = new TableAuswahl();
    public TableSelection TSelection = new TableSelection();
    public TableUnterauswahl TUnterauswahl = new TableUnterauswahl();

    // Flags für Auftragsladen/-speichern
    public boolean saveforfirsttime = true;
    public boolean AuftragSaved = true;
    public boolean AuftragAutoSaved = false;

    public PSJCheckBox chkOrtsteile;

    // GUI-Elemente
    public PSJTable table_orte;
    public PSJTable table_ortsteile;

    // Karte
    private JPanel kartePanel;
    private DlgProgressKarte ProgressKarte;
    protected int ovlIDKreise = 0;
    protected int ovlIDPLZReg = 0;
    protected int ovlIDFluesse = 0;
    protected int ovlIDBStr = 0;
    protected int ovlIDStaedte = 0;
    protected int ovlIDBAB = 0;
    // Rest 
    private int width;
    private int height;
    private boolean zielwahl_ok = false;

    private static String statusBarLabel1Content = "";
    private static String statusBarLabel2Content = "";
    
    // GUI
//Groups
    public JPanel KKPanel = new JPanel();
    public JPanel PanelKarte = new JPanel();
    public JPanel PanelZielwahl = new JPanel();
    // Suchfelder
    private PSJTextField txtSuchFeld;
    private String searchBuffer = ""; // Puffer für Suchstring
    private JLabel lblSuchFeld;

    //Karte
    public JPs98 AE;
    // Flags
    private boolean flgModusRestored = false;
    JTextFieldFilter alphaNumeric;
    private String TabBFAHSel;
    private boolean mapLoadedForFirstTime;
    private JMenuBar menubar;

    /**
     * Zeigt den übergebenen Ort als Unterauswahl
     * @param ortsfeld Ort-Daten
     */
    public void YoTableUnterAuswahl(String ortsfeld) {
        // Empty or blank input leaves the tables untouched; a null value throws here.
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
        setAuswahlModusEnabled(0, true);
        // Modes 2 to 5 are enabled only when postwurfan is not 4; mode 0 is always enabled.
        if (AE.postwurfan != 4) {
            setAuswahlModusEnabled(2, true);
            setAuswahlModusEnabled(3, true);
            setAuswahlModusEnabled(5, true);
            setAuswahlModusEnabled(4, true);
        }
        // Paints at once instead of queuing a repaint so the new sub-selection is visible before
        // further work on the event thread.
        table_ortsteile.paintImmediately(table_ortsteile.getVisibleRect());
        flgModusRestored = true;
    }

    // Daten für Details an FrameDetails übergeben
    public void YoDataForFrameDetails(String ortsfeld) {
        // Defaults to ZSP with ZSP details for modes not listed in the switch, for example 2, 4
        // and 6.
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
                // In mode 5 the first tab uses the ZBN header set, every other tab the PLZ
                // details.
                modusName = (workTabs.getSelectedIndex() == 0) ? "ZBN" : "ZSP";
                dbColumnName = (workTabs.getSelectedIndex() == 0) ? HEADER_ZBN_DETAILS : HEADER_PLZ_DETAILS;
                break;
        }
        TableModelDetails detailsTableModel = new TableModelDetails(dbColumnName, ortsfeld);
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
        // A blank subtitle leaves the previous subtitle of the details frame in place.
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
        // After loading, the order counts as saved and not new, so the next save is not treated as
        // a first save.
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
        // Storage and depot data are cleared before the server is asked for new data, so fields
        // from the previous order do not stay in place.
        cc.SendMessage(360, "-1");
        cc.getAMInfos();
    }

    /**
     * Programm beenden, wenn keine Verbindung mehr besteht
     */
    public void noDbConnection() {
        // The flag makes this run once; a second call after the connection is lost does nothing,
        // and the first one ends the JVM after freeing memory and closing the connection.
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
        // The title is replaced by a busy text while memory is freed and restored afterwards; an
        // exception in between leaves the busy title and wait cursor.
        String tmp = getTitle();
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        setTitle(localProperty.getString("l_bar7"));
        PSEnvironment.freeMemory();
        setTitle(tmp);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

// Setzen der Session Timeout-Zeit
    public void setSessionTimeout(int sessTimeout) {
        // Only stores the value; a running timer keeps its old delay until
        // startSessionTimeoutTimer is called again.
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
        // Does nothing when no timer was started or after stopSessionTimeoutTimer cleared it;
        // restart reuses the delay computed at start, so changed timeouts take effect only on a
        // new start.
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
            // Cleared so restartSessionTimeoutTimer cannot revive a stopped timer.
            SessionTimeoutTimer = null;
        }
    }

    /**
     * Start SessionTimeout Timer
     */
// Öffnet nach Ablauf das Session-Timeout-Fenster
    public void startSessionTimeoutTimer() {
        // Delay is the gap between the two timeouts in milliseconds, so the dialog opens
        // sessionDialogTimeout minutes before the session closes; with 120 and 10 that is 110 * 60
        // * 1000 = 6,600,000 ms. If sessionDialogTimeout is not smaller than sessionCloseTimeout
        // the delay is zero or negative.
        int messageTimer = (sessionCloseTimeout - sessionDialogTimeout) * 60 * 1000;
        PSEnvironment.printDebugMessage(getClass().getName() + ".startSessionTimeoutTimer()",
                " Start Serversession-Überwachungstimer =" + messageTimer);
        // Any timer already held in SessionTimeoutTimer is replaced without being stopped, so call
        // stopSessionTimeoutTimer first or the old timer keeps running and opens a second dialog.
        SessionTimeoutTimer = new Timer(messageTimer, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Stops the timer so the dialog opens only once per start;
                // restartSessionTimeoutTimer can arm it again because the field is not cleared
                // here.
                SessionTimeoutTimer.stop();
                new frmSessionTimeout(mainpanel);
            }
        });
        SessionTimeoutTimer.start();
    }

    public void activateAutoSave(boolean enable, int interval) {
        try {
            if (enable) {
                // An existing timer is stopped first so two auto-save timers never run side by
                // side after a second call with enable true.
                if (autoSaveTimer != null) {
                    autoSaveTimer.stop();
                    autoSaveTimer = null;
                }
                // Interval is in minutes, for example 5 gives 300,000 ms; a product over
                // Integer.MAX_VALUE wraps around.
                autoSaveTimer = new Timer(interval * 60 * 1000, new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Auto-save runs only while the order has unsaved changes and has not
                        // already been auto-saved since, so an idle client does not save the same
                        // state again.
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

    /**
     * Fenster anzeigen (und evtl. Fehlerdialog anzeigen).
     * @param flag Frame soll sichtbar sein oder nicht
     */
    // Menüleiste im Standard-Look-and-Feel einfärben
    @Override
    public void setVisible(boolean flag) {
        // The frame is shown first so the following message dialogs have a visible owner.
        super.setVisible(flag);
        // The session error notice is shown once, only when auto-save is active, and the flag is
        // reset afterwards.
        if (flag && lastSessionError && PSOProgramOptions.isAutoSaveActive()) {
            Feedback.showMessage(null, 40);
            lastSessionError = false;
        }
        if (flag && ProgressKarte != null) {
            // The map progress dialog is closed only when it has reached its maximum; otherwise it
            // stays open.
            if (ProgressKarte.getProgressValue() == ProgressKarte.getProgressMaximum()) {
                ProgressKarte.dispose();
            }
        }
        
        // Menu bar colour and menu search panels are changed only for look and feel setting 0 and
        // never on macOS.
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

        public Loader() {
            getContentPane().setLayout(new BorderLayout());
            setSize(WIDTH, HEIGHT);
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            // Centres the loader on the primary screen.
            setLocation((d.width - WIDTH) / 2, (d.height - HEIGHT) / 2);

            // MainPanel 
            MainPanel = new JPanel();
            MainPanel.setBorder(new LineBorder(Color.black));
            // Null layout, so label and progress bar rely on the fixed bounds below inside the 220
            // x 70 window.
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

    private void showTablePane() {
        // The map panel is removed and memory freed before the table panel is added, so both never
        // sit in the centre at once.
        KKPanel.remove(PanelKarte);
        freeMemory();
        KKPanel.add(PanelZielwahl, "Center");
        KKPanel.invalidate();
        KKPanel.validate();
        KKPanel.repaint();
        txtSuchFeld.setToolTipText(localProperty.getString("txtSuchfeldtt1"));
        txtSuchFeld.setDocument(alphaNumeric);
        setDisabledKarteMenuComponents();
        // The search field and info window stay disabled in mode 6.
        if (Modus != 6) {// Suchfeld im Modus 6 inaktiv
            txtSuchFeld.setEnabled(true);
            lblSuchFeld.setEnabled(true);
            setInfofensterEnabled(true);
        } else {
            txtSuchFeld.setEnabled(false);
            lblSuchFeld.setEnabled(false);
            setInfofensterEnabled(false);
        }
        // With no selection in any table the status bar falls back to the default texts and the
        // saved contents are cleared; otherwise the saved texts are shown again.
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
        // The resource key depends on the mode, for example l_bar63 for mode 3.
        l_bar6.setText(localProperty.getString("l_bar6" + Modus));
    }

    /**
     * Suche in den Ort- und Ortsteilelisten forcieren
     * @param value Suchbegriff
     */
    //sucht in den bestehenden Listen nach dem Eintrag in Textfeld
    private synchronized void viewTableForSearchField(String value) {
        String sucher = value;
        search_orte = true;//Flag für Suche
        // Alphatest
        int alphaTest = PSEnvironment.getIntValue(sucher, -1);
        sort_alpha = (alphaTest == -1);
        // An empty search string always sorts by the first column.
        if (sucher.length() == 0) {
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
                    // getSelectedRow is -1 without a selection, so the request is sent only when a
                    // place is selected; the row is sent one-based.
                    if (table_orte.getSelectedRow() + 1 > 0) {
                        TUnterauswahl.setMaxRecords(0);
                        cc.SendMessage(13, TUnterauswahl.getSortColumn() + "|" + TUnterauswahl.getSortDirection() + "|" + (table_orte.getSelectedRow() + 1) + "|" + sucher);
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
                    cc.SendMessage(8, TAuswahl.getSortColumn() + "|" + TAuswahl.getSortDirection() + "|" + sucher);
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
                // Mode 1 has no place selection and always sends 0 as the place.
                cc.SendMessage(13, TUnterauswahl.getSortColumn() + "|" + TUnterauswahl.getSortDirection() + "|" + "0" + "|" + sucher);
                setSortHeader(table_ortsteile, TUnterauswahl.getSortColumn(), TUnterauswahl.getSortDirection()); // HDR + Dir mit übergeben
            }
            break;
            case 3: {
                if (sort_alpha) {
                    // In modes 3, 4 and 5 the name column is 1, while modes 0 and 2 use column 2
                    // for places.
                    TAuswahl.setSortColumn(1, 1);
                } else {
                    TAuswahl.setSortColumn(0, 1);
                }
                TAuswahl.setMaxRecords(0);
                cc.SendMessage(10, TAuswahl.getSortColumn() + "|" + TAuswahl.getSortDirection() + "|" + sucher);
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
                // Mode 4 sends only the search string without sort data; the string is also kept
                // in TabBFAHSel.
                cc.SendMessage(11, sucher);
                setSortHeader(table_orte, TAuswahl.getSortColumn(), TAuswahl.getSortDirection()); // HDR + Dir mit übergeben
                TabBFAHSel = sucher;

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
                        cc.SendMessage(13, TUnterauswahl.getSortColumn() + "|" + TUnterauswahl.getSortDirection() + "|" + (table_orte.getSelectedRow() + 1) + "|" + sucher);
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
                    cc.SendMessage(10, TAuswahl.getSortColumn() + "|" + TAuswahl.getSortDirection() + "|" + sucher);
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
        // The selection table is cleared in every mode, but only when it holds data; mode 2 and 6
        // leave the other tables unchanged.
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
        // Overlay indices outside 0 to 5 give -1.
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
}
