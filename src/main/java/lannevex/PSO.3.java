package lannevex;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import lannevex.base.PSImageIcon;
import lannevex.base.PSJCheckBox;
import lannevex.base.TBJButton;
import lannevex.dialog.DetailForm;

/**
 * Main frame of the client. Much of its state is static (Modus, workTabs, mainpanel, cc), so every
 * instance shares it and other classes reach it through PSO directly.
 */
public class PSO extends JFrame implements PSOConstants {

    private boolean karteSelectionChanged = false; // Gab es Änderungen in der Karte?
    private static ResourceBundle localProperty;

    public static JTabbedPane workTabs;

    static PSImageIcon empty_box;
    static PSImageIcon checked_box;

    public static PSO mainpanel;

    public static ServerConnection cc;
    /**
     * Valid modes 0 to 5 index cmdModus. The value 6 falls into the default branch of
     * checkSelModus, which can never set zielwahl_ok.
     */
    public static int Modus = 6; // 6 entspricht Modus nicht definiert
    public JLabel l_bar1;
    public JLabel l_bar2;
    public JLabel l_bar3;
    public JLabel l_bar5;
    public JProgressBar progress_bar7;
    public String actuell_filename = "";
    public boolean saveforfirsttime = true;
    public boolean AuftragSaved = true;

    private JButton cmdEntfernen;
    /**
     * One button per mode. The index equals the Modus value handled in checkSelModus, with 3 and 4
     * included.
     */
    public TBJButton cmdModus[] = new TBJButton[6];

    public PSJCheckBox chkOrtsteile;

    public TBJButton tbJButtonKKAuftrag;
    public TBJButton tbJButtonKKFormulare;
    public TBJButton tbJButtonKKAnnahme;
    public TBJButton tbJButtonKKAM;

    public TBJButton tbjButtonWizard;
    private JPanel orientPanel;

    private boolean zielwahl_ok = false;
    private JPanel TB;

    public JPs98 AE;
    public DetailForm detailform;

    public JMenuItem jMenuItemKKAuftrag;
    public JMenuItem jMenuItemKKFormulare;
    public JMenuItem jMenuItemKKAnnahme;
    public JMenuItem jMenuItemKKAM;

    /**
     * aniLabel and ani must keep the same length, because anime() wraps picIndex at ani.length and
     * then indexes aniLabel with it.
     */
    private static JLabel aniLabel[] = new JLabel[22];
    private static PSImageIcon ani[] = new PSImageIcon[22];
    private static JLayeredPane anilayeredPane;
    /**
     * Static, so the animation position is shared and only ever runs from 0 up to ani.length - 1.
     */
    private static int picIndex = 0;

    /**
     * Set back to false by newJob so a new job starts without points marked as loaded.
     */
    private boolean zbPointsLoaded = false;
  
    /**
     * Sizes orientPanel so the toolbar gap ends 50 px before the animation area. The toolbar is
     * validated afterwards so the new preferred size takes effect.
     */
    private void updateRigidArea() {

        Rectangle r1 = anilayeredPane.getParent().getBounds();
        Rectangle r2 = tbjButtonWizard.getBounds();
        
        // Example: parent x = 800, wizard x = 300, width = 100 gives 800 - (300 + 100 + 50) = 350.
        // If the wizard button reaches into that 50 px margin, the result is zero or negative.
        int newWidth = r1.x - (r2.x + r2.width + 50);

        new Dimension(newWidth, 0);
        orientPanel.setPreferredSize(new Dimension(newWidth,r2.height));
        orientPanel.invalidate();
        TB.validate();
        TB.repaint();
    }
    
    /**
     * Opens the detail overview only when the target selection, the order and the forms are all
     * marked complete. Otherwise message 14 is shown.
     */
    private final void actionPerformedDetailuebersicht() 
    {
        if (zielwahl_ok && AE.auftrag_ok && AE.formulare_ok) 
        {
            // Pending map changes are handed to allowSwitchToZielwahl before the detail form is
            // built from the current state.
            if (karteSelectionChanged) allowSwitchToZielwahl(); // Änderungen in Karte vorgenommen?
            // A new DetailForm is created on every call, and the field keeps only the latest one.
            detailform = new DetailForm(mainpanel, PSEnvironment.mainframe);
            detailform.setVisible(true);
        }
        else 
        {
            Feedback.showMessage(PSEnvironment.mainframe, 14);
        }
    }
    
    /**
     * Advances the animation by one frame per call. Every Throwable is swallowed, so a failing
     * frame never reaches the caller.
     */
    public void anime(){
     
      try {
          // Does nothing until the layered pane exists, so calls made before the UI is built are
          // harmless.
          if ( anilayeredPane != null ) {
            anilayeredPane.setLayer( aniLabel[ picIndex ], 0 );
            // The progress value is picIndex * 5, so frames 0 to 21 give 0 to 105. Any value above
            // 100 is put back to 0.
            progress_bar7.setValue( picIndex*5 );
            if ( progress_bar7.getValue() > 100 ) progress_bar7.setValue( 0 );
            picIndex++;
            // refreshen ;
            if ( picIndex == ani.length ) {
              picIndex = 0;
              if ( PSEnvironment.isfreeMemory() ) {
                String tmp = getTitle();
                // The title shows the l_bar7 text while memory is released and is restored
                // afterwards. If manuellfreeMemory throws, the catch leaves the temporary title in
                // place.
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
        long i_SPPs = 0;
        // The remove button follows the selection table on every call, whatever value holds.
        cmdEntfernen.setEnabled(this.isSelectionContainingRows()); // Überprüfen, ob die Auswahltabelle Inhalte (Zeilen) enthält und verhindere Klicken auf Button Entfernen, wenn leer
        if ( value.equals("0") ) {
            i_SPPs = 0;
        } else
        {
            StringTokenizer t = new StringTokenizer(value, "|");
            try
            {
                // A first token that is not a number counts as 0 and leads to the reset branch
                // below.
                i_SPPs  = Long.parseLong(t.nextToken());
            }catch(NumberFormatException nfEx)
            {
                i_SPPs  = 0;
            }
            // The sum is taken from the second token only. Without it, l_bar3 and the stored sum
            // keep their previous values.
            if(t.hasMoreTokens())
            {
                String sdg = t.nextToken();
                l_bar3.setText(localProperty.getString("l_bar3") + sdg);
                PSAuftrag.setSumSdg(sdg);
            }
            t = null;
        }
        if ( i_SPPs > 0 ) {
            // checkSelModus(true) is skipped while zielwahl_ok is already true, so a repeated
            // positive report does not reload the icons.
            if ( !zielwahl_ok) { // erst wenn neue Selektion erzeugt wird, soll das OK-Bild gesetzt werden
                workTabs.setIconAt(0, checked_box);
                checkSelModus(true);
            }
        } else {
            // Count 0 or unparsable: all status labels go back to their base texts, and the tab
            // icon and mode icons are cleared.
            l_bar1.setText(localProperty.getString("l_bar1"));
            l_bar2.setText(localProperty.getString("l_bar2"));
            l_bar3.setText(localProperty.getString("l_bar3") + "0" );
            l_bar5.setText(localProperty.getString("l_bar5"));
            refreshKarteStatusBar();
            workTabs.setIconAt(0, empty_box);
            checkSelModus(false);
        }
        // The tab pane is revalidated and repainted because the tab icon may have changed in
        // either branch.
        workTabs.invalidate();
        workTabs.validate();
        workTabs.repaint();
    }

    /**
     * Sets the icons of all six mode buttons for the current Modus. Only the button whose index
     * equals Modus gets the "_ok" icons, and only when value is true. Every other button gets its
     * normal icons.
     */
    public void checkSelModus(boolean value)
    {   // besondere Icons für Karte auf Funktionsbuttons
        // zielwahl_ok is cleared first and set again only by the branch of the active mode when
        // value is true. A call with false, or with Modus 6, therefore always leaves it false.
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

            // Reached by Modus 6 and by any value outside 0 to 5.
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
        // Runs before any state is reset, so the new job is built after the memory has been
        // released.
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

        actuell_filename = "";

        // Tells the server to start a new job before the mode switch and the order reset below.
        PSO.cc.SendMessage(59, " ");

        // aus Modus 1 zuerst auf 'keine Auswahl' umschalten
        if (PSO.Modus == 1) {
            setModus ( 6 );
        }
        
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

        AE.setVisible(false);
        // The old dialog is disposed and a new one is created. Any reference to the previous AE
        // held elsewhere now points to a disposed window.
        AE.dispose();
        AE = new JPs98(PSEnvironment.mainframe, PSO.mainpanel);
        // setServerPostwurfAn(0) runs before formulareInit, so the forms are set up with that
        // setting already in place.
        AE.setServerPostwurfAn(0);
        AE.formulareInit();

        // The AM options are shown only for an AM user and when PS.UseAM is "1". This property is
        // read without a default, while PS.ZSPP is given "0".
        AE.enableAMOptions(PSUser.isAMUser() && PSEnvironment.getPSClientProperty("PS.UseAM").equals("1"));

        AE.toggleFullZbnOptionVisibilty();

        resetSearchField(true);

        // The options are placed 20 px apart from y = 20. When option 3 is shown, options 1 and 2
        // move down one step to 60 and 80.
        if ( PSUser.isSaemtlicheHHAktiv() ) {
            AE.optPostwurfAn[3].setVisible(true);
            AE.optPostwurfAn[1].setLocation( 20, 60 );// 40+20
            AE.optPostwurfAn[2].setLocation( 20, 80 );// 60+20
        } else {
            AE.optPostwurfAn[3].setVisible(false); // sichtbarkeit Post-HH
            AE.optPostwurfAn[1].setLocation( 20, 40 );
            AE.optPostwurfAn[2].setLocation( 20, 60 );
        }
        AE.setUseNewMwSt ( "1", true );
        AE.setZspPackaging(PSEnvironment.getPSClientProperty ( "PS.ZSPP", "0").equals("1"));

        // printing is reset to the non-simple mode for the new job.
        getPsc().setDruckEinfach(false);

        // Marks the new job as not yet saved to a file and as having no unsaved changes.
        saveforfirsttime = true;
        AuftragSaved = true;

        // Farbe im Kartenfenster zuruecksetzen
        resetKarteSettings();

        // Legende AK neu aufbauen, da nach Klasse 'Farbe' gefiltert wird.
        resetLegendeAK();
        
        // The TA count and the master flag are reset before updateTAButton reads them.
        PSAuftrag.setNumTAs(0);
        PSAuftrag.setMasterJob(false);
        updateTAButton();
        
        setLocalMap(true);
        
        workTabs.setSelectedIndex ( 0 ); // springe zum ersten Reiter
        
        zbPointsLoaded = false;
        
        chkOrtsteile.setSelected(false);
        
        // The final server notification is sent after the whole local reset is done.
        cc.SendMessage(470, "");
    }

}
