package lannevex;

import de.welmevia.pam.map.MapOptionsPane;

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
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.Document;

import org.jdesktop.swinghelper.layer.JXLayer;
import org.jvnet.substance.SubstanceDefaultTableCellRenderer;

import lannevex.base.BrowserLauncher;
import lannevex.base.JSplitButton;
import lannevex.base.PSImageIcon;
import lannevex.base.PSJTable;
import lannevex.base.TBJButton;
import lannevex.base.zbnimport.ZbnDataHandler;
import lannevex.datamodels.TableAuswahl;
import lannevex.datamodels.TableUnterauswahl;
import lannevex.dialog.DlgAddInvitation;
import lannevex.dialog.DlgExport;
import lannevex.dialog.DruckenForm;
import lannevex.dialog.DruckeninDatei;
import lannevex.dialog.InfoFensterForm;
import lannevex.dialog.PSImportWizard;
import lannevex.dialog.PSOProgramOptions;
import lannevex.dialog.frmAbout;
import lannevex.dialog.frmAutoSave;
import lannevex.dialog.frmDetails;
import lannevex.dialog.frmIntro;
import lannevex.dialog.frmMergeJobs;
import lannevex.dialog.frmMessage;
import lannevex.dialog.frmPalettenoptimierung;
import lannevex.dialog.frmPrinterSettings;
import lannevex.dialog.frmRelease;
import lannevex.dialog.frmUpdateManager;
import lannevex.effect.TabbedAnimatingChangeListener;
import lannevex.textfield.JTextFieldFilter;
import lannevex.textfield.PSJTextField;

public class PSO extends JFrame implements PSOConstants
{

    /**
     * Timer fuer regelmaessige Server-Anfragen.
     *
     * Das Intervall kommt aus den Properties.
     */
    public static Timer ConnTimer = null;

    /**
     * Set when the map selection is deleted and cleared when it is applied to the destination
     * selection. While it is set, printing first calls allowSwitchToZielwahl().
     */
    private boolean karteSelectionChanged = false;

    public static frmDetails frameDetails;

    /**
     * Lokalisierungs-Properties der String-Ressourcen der Klasse
     */
    private static ResourceBundle localProperty;

    public static JTabbedPane workTabs;

    static PSImageIcon empty_box;

    static PSImageIcon checked_box;

    /* **************************************************************** */
    /* Diverse Instanzen                                                */
    /* **************************************************************** */
    public static PSO mainpanel;

    public static frmIntro intro;

    public static ServerConnection cc;

    public static LogoAnimation logoAnimation;

    /**
     * Globaler Modus.
     */
    public static int Modus = 6;

    // Statusbar
    private JPanel statusbar;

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

    public volatile boolean sort_alpha = false;

    public TableAuswahl TAuswahl = new TableAuswahl();

    public TableUnterauswahl TUnterauswahl = new TableUnterauswahl();

    public DefaultTableCellRenderer cell_center;

    public DefaultTableCellRenderer cell_left;

    public DefaultTableCellRenderer cell_right;

    public DefaultTableCellRenderer cell_header;

    public SubstanceDefaultTableCellRenderer sdcrCenter;

    public SubstanceDefaultTableCellRenderer sdcrRight;

    private SubstanceDefaultTableCellRenderer sdcrLeft;

    public String actuell_filename = "";

    public boolean saveforfirsttime = true;

    public boolean AuftragSaved = true;

    private int act_table;

    public PSJTable table_orte;

    public PSJTable table_ortsteile;

    public PSJTable table_selection;

    // Toolbar Buttons
    private TBJButton tbJButtonNeu;

    private JSplitButton tbjButtonNewTA;

    private TBJButton tbJButtonLaden;

    private TBJButton tbJButtonSpeichern;

    private TBJButton tbJButtonSpeichernAls;

    private TBJButton tbJButtonLoeschen;

    private TBJButton tbJButtonDrucken;

    public TBJButton tbJButtonKKAuftrag;

    public TBJButton tbJButtonKKFormulare;

    public TBJButton tbJButtonKKAnnahme;

    public TBJButton tbJButtonKKAM;

    public TBJButton tbJButtonInformation;

    public TBJButton cmdDetail;

    public TBJButton tbJButtonExit;

    public TBJButton tbjButtonFilialSelektion;

    public TBJButton tbjButtonWizard;

    private TBJButton cmdSelOnce;

    private TBJButton cmdSelLeitregion;

    public TBJButton tbJButtonInfofenster;

    private JPanel orientPanel;

    private JLabel lblOrientTxt;

    private JLabel lblOrientPic;

    private JPanel kartePanel;

    private JPanel kartePane;

    private int width = 0;

    private int height = 0;

    private boolean zielwahl_ok = false;

    // KK Panel
    public JPanel KKPanel = new JPanel();

    private PSJTextField txtSuchFeld;

    private String searchBuffer = "";

    private JLabel lblSuchFeld;

    // Toolbar
    private JPanel TB;

    /* ************************************************************** */
    /* Auftragseingabe                                                */
    /* ************************************************************** */
    public JPs98 AE;

    /* **************************************************************** */
    /* Weitere Formulare                                               */
    /* **************************************************************** */
    public DruckenForm DF;

    public LoginForm loginform;

    public frmPalettenoptimierung frmPalette;

    public DruckeninDatei DiD;

    public frmMessage msgform;

    public MapOptionsPane mapOptions;

    public InfoFensterForm infofensterform;

    public frmRelease releaseform;

    public frmMergeJobs mergeJobs;

    public DlgExport exportDialog;

    /** wird gesetzt, wenn der Update-Manager das Programm beenden moechte */
    public boolean flgExitUpdate = false;

    public frmUpdateManager updman;

    // Menu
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

    public JMenuItem jMenuItemDrucken;

    public JMenuItem jMenuItemSetupPrinter;

    public JMenuItem jMenuItemDiD;

    public JMenuItem jMenuItemExport;

    public JMenuItem jMenuItemPalette;

    public JMenuItem jMenuItemZBN;

    public JMenuItem jMenuItemExit;

    public JMenu jMenuBearbeiten;

    /**
     * One entry for each mode from 0 to 6. The index is also the action command of the entry.
     */
    public JRadioButtonMenuItem[] mnuModus = new JRadioButtonMenuItem[7];

    private JMenuItem jMenuItemKarteSelKreis;

    private JMenuItem jMenuItemKarteSelPoly;

    private JMenuItem jMenuItemKarteSelLeitregion;

    private JMenuItem jMenuItemKarteSelDelete;

    Document Numeric;

    /**
     * Builds the whole main window in a fixed order: client property defaults and migrations, the
     * update manager and server connection, the menus and toolbar, the tabs and status bar, and
     * finally the login dialog. The constructor returns early, leaving the frame only partly
     * built, whenever the update manager sets flgExitUpdate.
     */
    public PSO(String title)
    {
        super(title);

        PSEnvironment.setDebugMode();
        PSEnvironment.setProgressbarMode();

        // Defaults setzen, falls die Properties noch fehlen
        if (PSEnvironment.getPSClientProperty("PS.Server.Patched") == null)
        {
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

            PSEnvironment.setPSClientProperty("PS.MapColor.Slot0.Selected", "255,165,72");
            PSEnvironment.setPSClientProperty("PS.MapColor.Slot1.Selected", "231,203,131");
            PSEnvironment.setPSClientProperty("PS.MapColor.Slot2.Selected", "226,207,119");
            PSEnvironment.setPSClientProperty("PS.MapColor.Slot3.Selected", "255,165,72");
            PSEnvironment.setPSClientProperty("PS.MapColor.Slot4.Selected", "255,132,74");
            PSEnvironment.setPSClientProperty("PS.MapColor.Slot5.Selected", "255,29,22");

            PSEnvironment.setPSClientProperty("PS.MapColor.Slot0.NotSelected", "255,255,255");
            PSEnvironment.setPSClientProperty("PS.MapColor.Slot1.NotSelected", "193,255,193");
            PSEnvironment.setPSClientProperty("PS.MapColor.Slot2.NotSelected", "128,255,128");
            PSEnvironment.setPSClientProperty("PS.MapColor.Slot3.NotSelected", "0,224,0");
            PSEnvironment.setPSClientProperty("PS.MapColor.Slot4.NotSelected", "0,127,0");
            PSEnvironment.setPSClientProperty("PS.MapColor.Slot5.NotSelected", "0,63,0");

            // The update server marker is raised in step with the server marker so that both
            // record the same migration level.
            PSEnvironment.setPSClientProperty("PS.Server.Patched", "2");
            PSEnvironment.setPSClientProperty("PS.UpdateServer.Patched", "2");
        }
        // This must stay after the block above, because that block sets the value to 2 and this
        // one then continues it to 3 in the same start.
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

        // Closing the window does nothing by itself. The window listener added at the end of the
        // constructor calls dispose() instead.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        // Both static references point at this frame from here on. Listeners and dialogs created
        // later reach the frame through them.
        mainpanel = this;

        PSEnvironment.mainframe = this;

        setMinimumSize(new Dimension(800, 600));

        // The intro is shown only on macOS. It is disposed again below, after the update manager
        // has been created.
        if (PSEnvironment.isMacOSPlatform())
        {
            PSO.intro = new frmIntro(this);
            intro.showIntro();
        }

        empty_box = new PSImageIcon("images/box.gif");
        checked_box = new PSImageIcon("images/box_check.gif");

        enableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
        logoAnimation = new LogoAnimation();

        updman = new frmUpdateManager(this);

        // The update manager is created before the connection because the connection receives this
        // frame, and the update manager can set flgExitUpdate while the frame is being built.
        cc = new ServerConnection(PSEnvironment.getPSClientProperty("PS.Server.IP"), PSEnvironment.getPSClientProperty("PS.Server.Port"), PSEnvironment.getPSClientProperty("PS.Server.Servlet"), this);

        // Stop building the frame if the update manager has already asked to end the program.
        if (this.flgExitUpdate)
        {
            return; // Exit, wenn updman das Programm stoppen möchte.
        }

        PSOProgramOptions.loadAutosaveSettings(this);

        if (PSEnvironment.isMacOSPlatform())
        {
            intro.dispose();
        }

        // The flag is checked a second time after the update manager has been shown, since showing
        // it can also set flgExitUpdate.
        updman.setVisible(true);
        // The intro and the startup update manager are not needed after this point. The Info menu
        // later creates a new update manager.
        intro = null;
        updman = null;

        if (this.flgExitUpdate)
        {
            return; // Exit, wenn updman das Programm stoppen möchte.
        }

        // PS.Timer holds minutes and is converted to milliseconds here. Values above 30 are capped
        // at 30 minutes, so 45 gives 1000*60*30 = 1,800,000 ms, and 5 gives 300,000 ms. A value of
        // 0, or one that fails to parse, leaves timer at 0, and then no timer is created.
        int timer = 0;

        // Intervall in Minuten, hoechstens 30
        try
        {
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
            ConnTimer = new Timer(timer, new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The periodic message is sent only while no other server request is active.
                    if (!PSEnvironment.ServerActive)
                    {
                        cc.SendMessage(997, " ");
                    }
                }
            });

            ConnTimer.start();
        }

        // The progress values 15 through 100 below only report how far construction has got. They
        // do not control it.
        Loader ShowProgress = new Loader();
        ShowProgress.setVisible(true);
        ShowProgress.setProgressValue(15);

        AE = new JPs98(this, mainpanel);

        ShowProgress.setProgressValue(20);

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
        ActionListener DeleteAction = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showAuftragsManager(3);
            }
        };
        ActionListener SaveAsAction = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                PSO.this.showAuftragsManager(2);
            }
        };
        ActionListener SaveAction = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                saveAuftrag();
            }
        };
        ActionListener LoadAction = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {

                // Unsaved changes: only a NO_OPTION answer cancels loading. Any other answer
                // continues to the job manager.
                if (!AuftragSaved)
                {
                    int fb = Feedback.showQuestion(PSEnvironment.mainframe, 3);

                    if (fb == JOptionPane.NO_OPTION)
                    {
                        return;
                    }
                }

                PSO.this.showAuftragsManager(0);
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

                // The wizard question is shown until the user ticks the checkbox. The tick is
                // stored even when the user declines the wizard.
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

                    // OK_OPTION and YES_OPTION share the same value, so a Yes in the YES_NO dialog
                    // takes this branch.
                    if (result == JOptionPane.OK_OPTION)
                    {
                        newJob();
                        showPSOWizard();

                        return;
                    }
                }

                newJob();
                // The map is reset only if its component already exists. Setting
                // mapLoadedForFirstTime makes the next map load behave like the first one.
                if (wmp != null)
                {
                    mapLoadedForFirstTime = true;
                    wmp.reset();
                }
            } // end actionPerformed
        }; //end NewAction

        ActionListener newTAAction = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // A partial order is always started from the destination-selection tab, which is
                // index 0.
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

                // Before a partial order is created, the current job is stored. A job saved before
                // is written again under actuell_filename, and a job never saved goes through the
                // job manager.
                if (!AuftragSaved)
                {

                    if (!saveforfirsttime)
                    {
                        cc.SendMessage(63, actuell_filename); // nur speichern
                    }
                    else
                    {
                        showAuftragsManager(1);
                    }
                }

                cc.SendMessage(362, "");
                cc.SendMessage(212, "");

                // The new partial order counts as unsaved until it is saved explicitly.
                AuftragSaved = false;

                updateTAButton();
            }
        };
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

        ActionListener DruckenAction = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                int maxPalette = 20;

                // A changed map selection is passed through allowSwitchToZielwahl() before
                // printing, so that the print uses the same state as the table.
                if (karteSelectionChanged)
                {
                    allowSwitchToZielwahl();
                }

                if (!PSAuftrag.isAufzahlungAktiv())
                {
                    cc.SendMessage(215, " ");
                }

                cc.getOrderInfo();

                // More than 20 pallets without pickup only shows a warning. Printing still goes
                // ahead.
                if (PSAuftrag.getPaletteCnt() > 20 && !PSAuftrag.isAbholungSelected())
                {
                    Feedback.showMessage(PSEnvironment.mainframe, 72);

                }

                DF = new DruckenForm(mainpanel, PSEnvironment.mainframe);
                DF.setVisible(true);
                DF.dispose();
            }
        };
        ActionListener PaletteAction = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Pallet optimisation needs all four steps to be complete: destination selection,
                // order, forms and acceptance.
                if (zielwahl_ok && AE.auftrag_ok && AE.formulare_ok && AE.annahme_ok)
                {
                    // The weight limit of 250 blocks pallet optimisation in every mode except 3.
                    // In modes 0 to 2 it applies only when ZSP packaging is not chosen. For
                    // example, mode 1 with ZSP packaging and weight 300 is allowed, while mode 4
                    // with weight 300 is blocked.
                    if (AE.getGewicht() > 250 && Modus != 3 && (Modus >= 3 || !PSAuftrag.isZspPackaging()))
                    {
                        Feedback.showMessage(PSO.mainpanel, 49);
                        return;
                    }

                    allowSwitchToZielwahl();

                    cc.getOrderInfo();

                    frmPalette = new frmPalettenoptimierung(mainpanel, PSEnvironment.mainframe);

                    frmPalette.setVisible(true);
                    frmPalette = (frmPalettenoptimierung) null;
                }
                else
                {
                    Feedback.showMessage(PSEnvironment.mainframe, 15);
                }
            }
        };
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
        ActionListener InfofensterAction = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The info window toggles: the first click opens it and turns info mode on, and
                // the second click disposes it and turns the mode off.
                if (!Info_On)
                {
                    Info_On = true;

                    infofensterform = new InfoFensterForm(mainpanel, PSEnvironment.mainframe);

                    setInfofensterEnabled(true);

                    // Outside the map tab, the info window shows the selected row of the active
                    // table. The row is passed 1-based, so with no selection getSelectedRow()
                    // returns -1 and the value passed is 0.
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

                    // Zielwahl selection mode is switched off while the info window is open.
                    setZielwahlSelectionMode(false);
                }
                else
                {

                    // The map component can still be null if the map tab was never built, hence
                    // the check.
                    if (wmp != null)
                    {
                        wmp.enableInfoMode(false);
                    }

                    infofensterform.dispose();

                    Info_On = false;
                }
            }
        };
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
        ActionListener ModusAction = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The action command of each mode menu item is its array index as text, set in the
                // loop below. It is parsed back into the mode number here.
                switchModus(PSEnvironment.getIntValue(e.getActionCommand()));
            }
        }; // end ModusAction
        // Karte Selektion
        SelEinzel = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Every map selection command first resets the other map tool buttons and passes
                // in its own number, 1 to 4.
                resetcmdsKarte(1);

                // Single selection toggles. It can be switched on only when no own AK is being
                // created, or when an AK class above 0 is active. Switching it on also switches
                // off Leitregion selection.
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
        SelLeitregion = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Leitregion selection is ignored completely while an own AK is being created.
                if (!AKManager.createOwnAK)
                {
                    resetcmdsKarte(4);

                    if (!cmdSelLeitregion.isSelected() && (!AKManager.createOwnAK || AKManager.actClass > 0))
                    {
                        cmdSelLeitregion.setSelected(true);
                    }
                    else
                    {
                        cmdSelLeitregion.setSelected(false);
                    }

                    // The map follows the button state after the toggle.
                    wmp.setLrSelectionMode(cmdSelLeitregion.isSelected());
                    refreshKarteStatusBar();
                }
            }
        };

        // Zellen-Renderer, die bei mehreren Teilauftraegen die bereits gewaehlten Zeilen rot zeigen
        if (PSEnvironment.getPSClientProperty("PS.LookAndFeel").equals("0"))
        {
            sdcrCenter = new SubstanceDefaultTableCellRenderer()
            {
                private static final long serialVersionUID = 3256728368346050866L;

                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
                {
                    Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                    // Colouring is used only when PS.VisualizeTASelection is "1" and the job has
                    // more than one partial order.
                    if (PSEnvironment.getPSClientProperty("PS.VisualizeTASelection", "0").equals("1"))
                    {
                        if (PSAuftrag.getNumTAs() > 1 && table.equals(table_orte))
                        {
                            // In the place table the marker column is 6 in mode 0 and 5 in every
                            // other mode.
                            int actCol = Modus == 0 ? 6 : 5;

                            // In mode 5 the marker column holds the selected count and the next
                            // column the total. The row turns red only when all entries are
                            // selected and there is at least one: 3 of 3 is red, 0 of 0 and 2 of 3
                            // are not.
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
                                // In the other modes any non-empty marker except "c/f" marks the
                                // row red.
                                if (TAuswahl.getValueAt(row, actCol).toString().length() > 0 && !TAuswahl.getValueAt(row, actCol).toString().equals("c/f"))
                                {
                                    this.setForeground(Color.red);
                                }
                            }
                        }

                        else if (PSAuftrag.getNumTAs() > 1 && table.equals(table_ortsteile))
                        {
                            // The district table uses the opposite choice: column 5 in mode 5 and
                            // column 6 otherwise.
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
                            // Same column rules as the centred renderer above. Only the alignment
                            // differs.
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
                            // Same column rules as the centred renderer above. Only the alignment
                            // differs.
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

        // Plain renderers with a white background, created whatever the look-and-feel setting.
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
        // The partial-order entry starts disabled and is switched on elsewhere once a job allows
        // it.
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

        jMenuItemFreigeben = jMenuDatei.add(localProperty.getString("jMenuItemFreigeben"));
        jMenuItemFreigeben.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Sharing requires a job that has been saved and has no unsaved changes. If the
                // user refuses to save, or saves through the job manager and the job is still
                // unsaved afterwards, sharing stops.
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
                        showAuftragsManager(1);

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
                // The password field takes focus whenever the dialog gains focus, so the user can
                // type immediately.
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

                // getValue() is null or a non-OK value when the dialog is closed or cancelled. The
                // password is sent only for OK.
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

        jMenuItemSetupPrinter = jMenuDatei.add(localProperty.getString("menu_1_string14"));
        jMenuItemSetupPrinter.setIcon(new PSImageIcon("images/drucker_small.gif"));
        jMenuItemSetupPrinter.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                frmPrinterSettings bla = new frmPrinterSettings(mainpanel, PSEnvironment.mainframe);

                bla = (frmPrinterSettings) null;
            }
        });

        // This item gets its listener but is not added to any menu here.
        jMenuItemDiD = new JMenuItem(localProperty.getString("menu_1_string11"));
        jMenuItemDiD.addActionListener(DruckInDateiAction);

        jMenuDatei.addSeparator();
        jMenuItemExit = jMenuDatei.add(localProperty.getString("menu_1_string13"));
        jMenuItemExit.setIcon(new PSImageIcon("images/beenden_small.gif"));
        jMenuItemExit.addActionListener(ExitAction);

        ShowProgress.setProgressValue(35);

        // Menu Bearbeiten
        jMenuBearbeiten = new JMenu(localProperty.getString("menu_2_string01"));

        mnuModus[0] = new JRadioButtonMenuItem(localProperty.getString("menu_2_string02"));
        mnuModus[1] = new JRadioButtonMenuItem(localProperty.getString("menu_2_string03"));
        mnuModus[2] = new JRadioButtonMenuItem(localProperty.getString("menu_2_string04"));
        mnuModus[3] = new JRadioButtonMenuItem(localProperty.getString("menu_2_string05"));
        mnuModus[4] = new JRadioButtonMenuItem(localProperty.getString("menu_2_string06"));
        mnuModus[5] = new JRadioButtonMenuItem(localProperty.getString("menu_2_string12"));
        mnuModus[6] = new JRadioButtonMenuItem(" ");

        // All seven modes share one ButtonGroup, so only one of them can be selected at a time.
        ButtonGroup grpModus = new ButtonGroup();

        // Modi 4 und 6 sind in der Gruppe, aber nicht im Menu
        for (int i = 0; i < mnuModus.length; i++)
        {
            mnuModus[i].setActionCommand(i + "");
            grpModus.add(mnuModus[i]);

            if (i != 6 && i != 4)
            {
                jMenuBearbeiten.add(mnuModus[i]);
                mnuModus[i].addActionListener(ModusAction);
            }
        } // end for loop

        jMenuBearbeiten.addSeparator();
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

        jMenuItemKarteSelDelete.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                clearKarteSelection();

                // After the map selection is deleted, the flag makes the next print or tab change
                // pass through allowSwitchToZielwahl().
                karteSelectionChanged = true;
            }
        });
        jMenuItemKarteSelDelete.setEnabled(false);

        jMenuItemKarteUseSel = jMenuBearbeiten.add(localProperty.getString("menu_2_string13"));
        jMenuItemKarteUseSel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                exportKarteSelectionIntoZielWahl();

                // Applying the selection to the destination table clears the pending change flag.
                karteSelectionChanged = false;

                wmp.requestMapSelection();
            }
        });
        jMenuItemKarteUseSel.setEnabled(false);

        // Undo
        jMenuItemUndo = jMenuBearbeiten.add(localProperty.getString("menu_2_string14"));
        jMenuItemUndo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
        jMenuItemUndo.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Undo sends its request first and then refreshes. The third request is sent only
                // while the map tab is shown.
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
        jMenuItemAufloesung1 = new JRadioButtonMenuItem(localProperty.getString("menu_32_string01"));
        jMenuItemAufloesung1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {

                // If the window cannot take the size, the radio item is deselected again. If it
                // can, the table data is reset to match the new size.
                if (!setWindowSize(800, 600))
                {
                    JRadioButtonMenuItem bla = (JRadioButtonMenuItem) e.getSource();

                    bla.setSelected(false);
                    bla = (JRadioButtonMenuItem) null;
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
                    JRadioButtonMenuItem bla = (JRadioButtonMenuItem) e.getSource();

                    bla.setSelected(false);
                    bla = (JRadioButtonMenuItem) null;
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
                    JRadioButtonMenuItem bla = (JRadioButtonMenuItem) e.getSource();

                    bla.setSelected(false);
                    bla = (JRadioButtonMenuItem) null;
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
        jMenuItemZielwahl = jMenuAnsicht.add(localProperty.getString("menu_3_string12"));
        jMenuItemZielwahl.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Switches the tab only when the user is not already on it, so the change listener
                // does not fire without need.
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

        // A missing or empty PS.LookAndFeel leaves lf at 0.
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

        // This assignment replaces the JMenu created just before it, so the field ends up holding
        // a plain item inside the order menu.
        jMenuItemKKAM = jMenuAuftrag.add(localProperty.getString("menu_4_string07"));
        jMenuItemKKAM.addActionListener(ShowKKAM);
        jMenuItemKKAM.setIcon(null);
        // The adjustment manager entry and its toolbar button are enabled only when AE reports
        // that it is in use.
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
        jMenuItemMessage = new JMenuItem(localProperty.getString("menu_6_string02"));
        jMenuItemMessage.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                msgform = new frmMessage(mainpanel, PSEnvironment.mainframe);

                // The package size from the form is sent as part of the request before the form is
                // shown.
                cc.SendMessage(292, "|1|" + msgform.getComboPackageSize());
                msgform.setVisible(true);
            }
        });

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

        jMenuItemCancelregister = new JMenuItem(localProperty.getString("menu_6_string04"));
        jMenuItemCancelregister.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                int fb = Feedback.showQuestion(PSEnvironment.mainframe, 8);

                // Closing the question dialog counts as No.
                if (fb == JOptionPane.NO_OPTION || fb == JOptionPane.CLOSED_OPTION)
                {
                    return;
                }

                // Registrierung beim Server aufheben
                cc.SendMessage(306, " ");
            }
        });

        jMenuOnline.add(jMenuItemCancelregister);
        jMenuItemNoMail = new JMenuItem(" ");
        jMenuItemNoMail.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {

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
                    // The canonical path is passed to the browser, and it is also the path shown
                    // in the message when the file is missing.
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
                // On macOS this help page is taken from the standard path, and on other platforms
                // from PSPath.
                String tmp = PSEnvironment.isMacOSPlatform() ? PSEnvironment.getPSStdPath() : PSEnvironment.getPSPath();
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

        ActionListener inetAction = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                JMenuItem mi = (JMenuItem) e.getSource();
                // url stays empty when the source is none of the four known items.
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

        // Info Menu
        jMenuInfoForm = new JMenuItem(localProperty.getString("menu_6_string08"));
        jMenuInfoForm.addActionListener(
                new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // A new update manager is created for every call, this time with a dispose button
                // so the user can close it.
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
                frmAbout Bla = new frmAbout(mainpanel, PSEnvironment.mainframe);

                Bla.setVisible(true);
            }
        });
        jMenuHilfe.add(jMenuItemProgramminfo);

        menubar.add(jMenuDatei);
        menubar.add(jMenuBearbeiten);
        menubar.add(jMenuAnsicht);
        menubar.add(jMenuAuftrag);
        menubar.add(jMenuOnline);
        menubar.add(jMenuHilfe);
        setJMenuBar(menubar);

        JPanel toolbarpanel = new JPanel();
        toolbarpanel.setLayout(new BorderLayout());

        /* ************************************************************** */
        /* Toolbar erstellen                                              */
        /* ************************************************************** */
        TB = new JPanel();

        TB.setBorder(new EtchedBorder());

        // The toolbar colour is applied only outside macOS and only with look-and-feel "0". The
        // search bar and the info-button panel below follow the same rule.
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
        // 32 pixels for the icon plus 14 for the split arrow, 46 pixels wide in total.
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
        tbJButtonKKAM.setEnabled(AE.isUseAM());
        TB.add(tbJButtonKKAM);

        tbJButtonInformation = new TBJButton(new PSImageIcon("images/kkinformation_nor.gif"), new PSImageIcon("images/kkinformation_akt.gif"));
        tbJButtonInformation.setDisabledIcon(new PSImageIcon("images/kkinformation_dis.gif"));
        tbJButtonInformation.addActionListener(ShowKKInformation);
        tbJButtonInformation.setToolTipText(localProperty.getString("icon_9_tt"));
        tbJButtonInformation.setText(localProperty.getString("icon_9_txt"));
        TB.add(tbJButtonInformation);
        TB.add(Box.createRigidArea(new Dimension(10, 0)));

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
        orientPanel.setPreferredSize(new Dimension(10, 40));
        orientPanel.setLayout(new FlowLayout());
        orientPanel.setBackground(Color.black);

        lblOrientTxt = new JLabel();
        lblOrientTxt.setForeground(Color.white);
        lblOrientTxt.setFont(new Font("SansSerif", Font.PLAIN, 14));
        orientPanel.add(lblOrientTxt, BorderLayout.WEST);

        lblOrientPic = new JLabel();
        orientPanel.add(lblOrientPic, BorderLayout.EAST);
        TB.add(orientPanel);

        // The hint has to be set only after lblOrientTxt exists.
        setOrientHint(localProperty.getString("tab1Hint"), "");

        TB.add(tbJButtonExit);

        /* *************************************************************** */
        JPanel panelforpane = new JPanel();
        panelforpane.setLayout(new BorderLayout());
        panelforpane.setBorder(BorderFactory.createEtchedBorder());

        anilayeredPane = new JLayeredPane();
        anilayeredPane.setPreferredSize(new Dimension(ani[0].getIconHeight(), ani[0].getIconWidth()));

        for (int i = 0; i < ani.length; i++)
        {
            aniLabel[i] = new JLabel();
            aniLabel[i].setBounds(0, 0, ani[i].getIconHeight(), ani[i].getIconWidth());
            aniLabel[i].setIcon(ani[i]);
            // Each animation frame gets its own layer index, and all of them are then placed on
            // layer 0.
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

        lblSuchFeld = new JLabel(localProperty.getString("label1"));
        lblSuchFeld.setEnabled(false);
        TmpPanel.add(lblSuchFeld);
        txtSuchFeld = new PSJTextField();
        txtSuchFeld.setPreferredSize(new Dimension(150, 20)); //width, height

        txtSuchFeld.setMaximumSize(new Dimension(150, 20));
        txtSuchFeld.setEnabled(false);
        txtSuchFeld.setToolTipText(localProperty.getString("txtSuchfeldtt1"));

        // Letters including German umlauts and ß, digits and space are the characters this filter
        // is given for the search field. Numeric is created here but not attached to the field in
        // this constructor.
        alphaNumeric = new JTextFieldFilter("abcdefghijklmnopqrstuvwxyz\u00e4\u00f6\u00fc\u00dfABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c4\u00d6\u00dc0123456789 ");
        alphaNumeric.setNegativeAccepted(true);

        // Filter nur fuer Ziffern
        Numeric = new JTextFieldFilter("0123456789");

        txtSuchFeld.setDocument(alphaNumeric);

        TmpPanel.add(txtSuchFeld);
        KKPanel.add(TmpPanel, BorderLayout.WEST);

        txtSuchFeld.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                Logger.getLogger("PSO").info("keyReleased");
                String temp = "";

                PSJTextField bla = (PSJTextField) e.getSource();
                char keyChar = e.getKeyChar();
                int keyCode = e.getKeyCode();

                // Enter leaves temp empty. It is handled further down only to transfer table
                // entries.
                if (keyCode == KeyEvent.VK_ENTER)
                {
                }
                else if (PSEnvironment.isWindowsPlatform() || PSEnvironment.isMacOSPlatform())
                {
                    // Abholen des Textes
                    temp = bla.getText().trim();
                }
                else
                {
                    // Abholen des Textes
                    if (bla.getText().length() > 0)
                    {
                        temp = bla.getText().trim();
                    }

                    // Taste "5" auf dem Ziffernblock
                    if (e.getKeyChar() == '5' && e.getKeyCode() == 101)
                    {
                        temp += e.getKeyChar();
                    }

                    // On these platforms keyChar is replaced by the first character of the text,
                    // so the character check below tests the text rather than the key.
                    if (temp != null && temp.length() > 0)
                    {
                        keyChar = temp.charAt(0);
                    }
                }

                // While a server request is active, keystrokes are only collected in searchBuffer
                // and no search runs.
                if (!PSEnvironment.ServerActive)
                {
                    if (workTabs.getSelectedIndex() == 1)
                    {
                        // In mode 5 the map search uses the ZB map once its points are loaded, and
                        // the standard map otherwise.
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

                        // The arrow keys move through the place table if it has rows, then the
                        // district table, and do nothing when both are empty.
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

                            // The selection is clamped to the table bounds: Up on row 0 stays on
                            // 0, and Down on the last row stays there. The search text is written
                            // back afterwards so that the selection change does not replace it.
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

                            txtSuchFeld.setText(suche);
                        }
                    }
                    else
                    {
                        // Key codes 8, 127 and 45 are Backspace, Delete and Minus. Besides the
                        // listed characters, only these start a table search.
                        if ("abcdefghijklmnopqrstuvwxyz\u00e4\u00f6\u00fc\u00dfABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c4\u00d6\u00dc0123456789".indexOf((new StringBuilder().append(keyChar)).toString()) != -1 || (keyCode == 8) || (keyCode == 127) || (keyCode == 45))
                        {
                            viewTableForSearchField(temp);
                        }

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

                // Numeric input is limited to 7 digits in mode 5 and to 5 digits otherwise. The
                // next key is consumed unless it is Backspace. Nothing is limited while part of
                // the text is selected, because typing replaces the selection.
                if (workTabs.getSelectedIndex() == 1 || !sort_alpha)
                {
                    String selText = txtSuchFeld.getSelectedText();

                    if (selText == null || selText.length() <= 0)
                    {

                        // Laenge numerischer Eingaben begrenzen
                        String suchText = txtSuchFeld.getText();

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

        workTabs = new JTabbedPane();
        workTabs.setPreferredSize(new Dimension(625, 385));
        workTabs.setMinimumSize(new Dimension(625, 385));
        workTabs.setTabPlacement(JTabbedPane.TOP);

        ShowProgress.setProgressValue(55);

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
        // The animation treats index 1, the map tab, as its starting tab.
        tacl.setInitialIndex(1);
        workTabs.addChangeListener(tacl);

        /* ************************************************************** */
        /* Statusbar erstellen                                            */
        /* ************************************************************** */
        statusbar = new JPanel();
        // Null layout: every status field has fixed pixel bounds that follow each other with a
        // 1-pixel gap, running from x=0 up to the progress panel that ends at 757+175 = 932.
        statusbar.setPreferredSize(new Dimension(735, 18));
        statusbar.setMinimumSize(new Dimension(735, 18));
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

        workTabs.invalidate();
        workTabs.validate();
        workTabs.repaint();

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(toolbarpanel, BorderLayout.NORTH);
        getContentPane().add(workTabs, BorderLayout.CENTER);
        getContentPane().add(statusbar, BorderLayout.SOUTH);

        ShowProgress.setProgressValue(95);

        workTabs.getModel().addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                // The tab change can be vetoed. In that case the map tab is selected again, and
                // this listener then runs once more for that change.
                if (!allowSwitchToZielwahl())
                {
                    workTabs.setSelectedIndex(1);
                    return;
                }

                // Every tab change clears the search field, because the search means something
                // different on each tab.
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

                    // Leaving the map resets all map tool buttons and closes the details window.
                    resetcmdsKarte(0);

                    showTablePane();
                }

                if (Info_On)
                {
                    infofensterform.setTitleDialog(Modus);
                    infofensterform.repaint();
                }

                // changeTimer starts only for a switch to the map when the selection has no rows.
                // It stops itself after one 10 ms tick.
                if (workTabs.getSelectedIndex() == 1 && !isSelectionContainingRows())
                {
                    changeTimer.start();
                }

            }
        });
        changeTimer = new Timer(10, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                changeTimer.stop();
            }
        });

        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                dispose();
            }
        });

        addComponentListener(new ComponentAdapter()
        {
            public void componentResized(ComponentEvent e)
            {
                // Below 910 pixels the progress bar is hidden, because the status bar does not fit
                // and the bar would be cut off.
                progress_bar7.setVisible(!(getSize().width < 910));
                progress_panel.setVisible(!(getSize().width < 910));
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                updateRigidArea();

                if (kartePane != null)
                {
                    // The map leaves 32 pixels at the right, or 410 pixels when the legend is
                    // shown. 410 is also the width given to mapOptions.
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

        setInfofensterEnabled(false);

        ShowProgress.setProgressValue(100);

        ShowProgress.dispose();

        // The login dialog comes last, once the frame, its menus and the server connection all
        // exist.
        loginform = new LoginForm(this);
        loginform.setVisible(true);
        loginform.setFocus();
    } // END PSO

} // END PSO
