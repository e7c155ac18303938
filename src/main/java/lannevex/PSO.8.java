package lannevex;
import de.welmevia.pam.map.WebMapPanel;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import lannevex.base.JSplitButton;
import lannevex.base.PSJCheckBox;
import lannevex.base.TBJButton;
import lannevex.textfield.PSJTextField;

public class PSO extends JFrame implements PSOConstants{


    private static ResourceBundle localProperty;

    public static JTabbedPane workTabs;

    /**
     * This field is static, so every frame shares one mode value. resetKarteButton reads it to
     * decide which map selection buttons are enabled: 3 enables only Leitregion, 4 enables all
     * three, and any other value enables only circle and polygon.
     */
    public static int Modus = 6; //Anzeigemodus der Menues(Zusatzinfos verschiedener "Beschaeftigungsgrade")

    public JLabel l_bar1;
    public JLabel l_bar2;
    public JLabel l_bar3;
    public JLabel l_bar4;
    public JLabel l_bar5;
    public JLabel l_bar6;


    public boolean MailActive = true;
    private JButton cmdHinzufugen;
    private JButton cmdEntfernen;
    public TBJButton cmdModus[] = new TBJButton[6];                ///<Modi-Knoepfe
    public PSJCheckBox chkOrtsteile;
    public TBJButton cmdOptionen;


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
    public TBJButton tbjButtonWizard;
    private TBJButton cmdViewSelKarte;
    private TBJButton cmdClearSelKarte;
    private TBJButton cmdHinzufugenToZielwahl;
    private TBJButton cmdSelCircle;
    private TBJButton cmdSelPolygon;
    private TBJButton cmdSelLeitregion;
    public TBJButton tbJButtonInfofenster;
    private PSJTextField txtSuchFeld;
    private JLabel lblSuchFeld;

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

    public JMenuItem jMenuItemDrucken;
    public JMenuItem jMenuItemSetupPrinter;
    public JMenuItem jMenuItemDiD;
    public JMenuItem jMenuItemPalette;
    public JMenuItem jMenuItemZBN;
    public JMenuItem jMenuItemExit;

    public JMenu jMenuBearbeiten;
    public JRadioButtonMenuItem[] mnuModus = new JRadioButtonMenuItem[7];
    private JMenuItem jMenuItemKarteSelKreis;
    private JMenuItem jMenuItemKarteSelPoly;
    private JMenuItem jMenuItemKarteSelLeitregion;
    private JMenuItem jMenuItemKarteSelDelete;
    private JMenuItem jMenuItemKarteUseSel;
    private JMenuItem jMenuItemUndo;

    private JMenu jMenuAnsicht;
    private JMenu jMenuAufloesung;
    private JMenuItem jMenuItemAufloesung1;
    private JMenuItem jMenuItemAufloesung2;
    private JMenuItem jMenuItemAufloesung3;
    private JMenuItem jMenuItemZoomSel;
    private JMenuItem jMenuItemInfofenster;
    private JMenuItem jMenuItemZielwahl;
    private JMenuItem jMenuItemKarte;

    public JMenu jMenuAuftrag;
    public JMenuItem jMenuItemKKAuftrag;
    public JMenuItem jMenuItemKKFormulare;
    public JMenuItem jMenuItemKKAnnahme;
    public JMenuItem jMenuItemKKAM;
    public JMenuItem jMenuItemKKInformation;
    public JMenuItem jMenuItemDetailuebersicht;

    private JMenu jMenuHilfe;
    private JMenuItem jMenuItemOnlineHilfe;
    private JMenuItem jMenuItemPsDetail;
    private JMenuItem jMenuItemProgramminfo;
    private JMenuItem jMenuInfoForm;

    public JMenu jMenuOnline;
    public JMenuItem jMenuItemMessage;
    public JMenuItem jMenuItemShareJob;
    public JMenuItem jMenuItemCancelregister;
    public JMenuItem jMenuItemNoMail;
    private JMenuItem menuItemSettings;

    private JLabel Hinweis;
    private TBJButton cmdPrevView;
    private TBJButton cmdNextView;

    private JMenu btnSubMenu1;
    private JMenu btnSubMenu2;
    private JMenu btnSubMenu3;
    private JMenuBar menubar;

    private ActionListener popupListenerSelPoly;
    private ActionListener popupListenerSelCircle;
    private WebMapPanel wmp;

    public void setLanguage() {
        // Reloads the bundle for the current user language on every call. localProperty is static,
        // so all frames share the last bundle loaded. setMailActive reads it as well, so
        // setLanguage must have run at least once before setMailActive; until then the field is
        // null and setMailActive throws a NullPointerException.
        localProperty = ResourceBundle.getBundle("properties.PSO", PSUser.getLanguage());

        // Texte der Reiter
        workTabs.setTitleAt(0, localProperty.getString("tab1"));
        // Only tabs 0 and 1 get titles. workTabs must already hold at least two tabs, or
        // setTitleAt throws IndexOutOfBoundsException.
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
        // The printer setup entry gets its text only on Windows. On other platforms it keeps
        // whatever text it had before.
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
        // The label for jMenuItemNoMail depends on MailActive. It uses the same two keys as
        // setMailActive, so a language switch keeps the label that matches the current mail state.
        // Change both places together.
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
        // The menu bar is invalidated and repainted because the new texts can change the widths of
        // the menu titles.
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
        // The status bar text for l_bar3 is the localized label followed by "0", the value shown
        // until it is next updated.
        l_bar3.setText(localProperty.getString("l_bar3") + "0");
        l_bar4.setText(localProperty.getString("l_bar4"));
        l_bar5.setText(localProperty.getString("l_bar5"));
        // l_bar6 uses the key l_bar66, not l_bar6.
        l_bar6.setText(localProperty.getString("l_bar66"));

        // Texte auf Buttons und Tooltips
        cmdHinzufugen.setText(localProperty.getString("cmdHinzufugen"));
        // Only the first character of the key entry becomes the mnemonic. An empty entry throws
        // StringIndexOutOfBoundsException here, and a missing key throws MissingResourceException,
        // as for every getString call in this method.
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
        // The popup menu is rebuilt on each language change so that its labels follow the new
        // bundle. The listener is set again right after, so the new items are wired to it.
        cmdSelPolygon.setMenu(menuItems, menuActions, 1);
        cmdSelPolygon.setMenuItemListener(popupListenerSelPoly);
        cmdSelCircle.setMenu(menuItems, menuActions, 1);
        cmdSelCircle.setMenuItemListener(popupListenerSelCircle);

        // Every language change ends by setting the mode back to 0, so the mode-dependent controls
        // are refreshed along with the new texts.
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
     * Enables or disables the map controls depending on whether a WebMapPanel exists. With wmp
     * null, search, zoom, selection and the info window are switched off. The menu items at the
     * end are then copied from the button states.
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


            // With Modus 3, only the Leitregion selection is offered. With Modus 4, circle,
            // polygon and Leitregion are all offered.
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

        // The menu entries mirror the enabled state of their toolbar buttons. These lines must run
        // after both branches above have set the buttons, or the menu would show the previous
        // state.
        jMenuItemKarteSelKreis.setEnabled (cmdSelCircle.isEnabled());
        jMenuItemKarteSelPoly.setEnabled (cmdSelPolygon.isEnabled());
        jMenuItemKarteSelLeitregion.setEnabled (cmdSelLeitregion.isEnabled());
        jMenuItemZoomSel.setEnabled (cmdViewSelKarte.isEnabled());
    }

    /**
     * Clears only the selected state of the three selection buttons. Whether they are enabled
     * stays as resetKarteButton last set it.
     */
    public void resetKarteSettings() {
        cmdSelCircle.setSelected(false);
        cmdSelPolygon.setSelected(false);
        cmdSelLeitregion.setSelected(false);
    }
}
