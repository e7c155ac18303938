package lannevex;
import de.welmevia.pam.map.WebMapPanel;
import java.util.ResourceBundle;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.Timer;
import lannevex.base.PSImageIcon;
import lannevex.base.PSJCheckBox;
import lannevex.base.PSJTable;
import lannevex.base.TBJButton;
import lannevex.datamodels.TableAuswahl;
import lannevex.datamodels.TableSelection;
import lannevex.datamodels.TableUnterauswahl;
import lannevex.dialog.AlleForm;
import lannevex.dialog.DetailForm;
import lannevex.dialog.DruckenForm;
import lannevex.dialog.DruckeninDatei;
import lannevex.dialog.EinzelnForm;
import lannevex.dialog.InfoFensterForm;
import lannevex.dialog.frmAuftragsManager;
import lannevex.dialog.frmDetails;
import lannevex.dialog.frmMessage;
import lannevex.dialog.frmRelease;

public class PSO extends JFrame implements PSOConstants {

  private boolean selectionChanged = false;
  public static frmDetails frameDetails;
  private static ResourceBundle localProperty;

  public static Timer ConnTimer;
  public static JTabbedPane workTabs;
  public static PSO mainpanel;
  public static ServerConnection cc;
  public static int Modus = 6;
  public JLabel l_bar1;
  public JLabel l_bar2;
  public JLabel l_bar4;
  public boolean Info_On = false;
  public TableAuswahl TAuswahl = new TableAuswahl();
  public TableSelection TSelection = new TableSelection();
  public TableUnterauswahl TUnterauswahl = new TableUnterauswahl();
  public boolean saveforfirsttime = true;
  public boolean AuftragSaved = true;
  public boolean AuftragAutoSaved = false;
  public boolean SentGetConnection = false;

  public PSJCheckBox chkOrtsteile;
  private int act_table;
  public PSJTable table_orte;
  public PSJTable table_ortsteile;
  public PSJTable table_selection;
  public TBJButton tbJButtonKKAuftrag;
  public TBJButton tbJButtonKKFormulare;
  public TBJButton tbJButtonKKAnnahme;
  //Hilfsobjekte
  public JPs98 AE;
  public DruckenForm DF;
  public LoginForm loginform;
  public EinzelnForm einzelnform;
  public AlleForm alleform;
  public frmAuftragsManager auftragsManager;
  public DetailForm detailform;
  public DruckeninDatei DiD;
  public frmMessage msgform;
  public InfoFensterForm infofensterform;
  public frmRelease releaseform;
  public JMenuItem jMenuItemKKAuftrag;
  public JMenuItem jMenuItemKKFormulare;
  public JMenuItem jMenuItemKKAnnahme;
  private WebMapPanel wmp;

  /**
   * Routes the Swing close through the confirmation path with the exit message enabled.
   */
  @Override
  public void dispose() {
    dispose(true);
  }

  /**
   * Either confirmation question can cancel the close. If the answer is 1 the method returns
   * before the timer stops or the exit message goes out. Unsaved order data is asked about only
   * outside mode 6. The frame itself is not disposed here.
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
   * Final shutdown: this ends the JVM through System.exit, so nothing after a call to it runs.
   * Child windows are disposed explicitly only on non-Windows platforms, and the map panel is not
   * disposed on macOS.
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
    // The exit error is removed before the connection is closed and the process exits.
    PSEnvironment.removeExitError();
    cc.dispose();

    if (wmp != null && !PSEnvironment.isMacOSPlatform()) {

      wmp.dispose();
    }
    super.dispose();
    System.exit(0);

  }

  /**
   * Returns the frame to its logged-out start state and opens a fresh login dialog. AE must be
   * non-null here, because it is disposed without a check before it is replaced.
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
    // Mode 6 is also the start value of Modus, and with it dispose() skips the unsaved-order
    // question.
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

  public void addSelection() {
    boolean found = false;
    int tempint = 0;
    int[] myselected = null;
    int von;
    int RowCount;

    String selstring = "";
    String selstring2 = "";
    // This is cleared before any check, so even an empty or rejected selection counts as an
    // unsaved change.
    AuftragSaved = false;
    
    // act_table records which table the user last worked in (0 places, 1 districts, 2 selection).
    // Only 0 and 1 are handled here, so with the selection table active only the saved flag and
    // the TA markings are touched.
    if (act_table == 0) {
      von = table_orte.getSelectedRowCount();
      if (von > 0) {
        myselected = table_orte.getSelectedRows();
        RowCount = von;
        // At most 1000 selected rows are encoded; the user is told, and the rest are dropped
        // without being sent.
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
        // A run still open when the loop ends is closed here with the last index that was actually
        // processed, so a truncated selection ends at row RowCount-1 and not at the true last
        // selected row.
        if (found) {
          selstring += "-" + myselected[RowCount - 1];
        }
        // The message code for place rows depends on the mode. Modes 1 and 6, and any other value,
        // send nothing, but the view is still refreshed.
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
    // TA markings are redrawn only when the order has more than one TA and the client property is
    // set to exactly "1"; it defaults to "0".
    if ((PSAuftrag.getNumTAs() > 1) && PSEnvironment.getPSClientProperty("PS.VisualizeTASelection", "0").equals("1")) {

      updateTAMarkings();
    }
  }

  public void getUserSelection() {

    clearKarteSelection();
    // The server is asked for the user selection only when the selection holds rows; otherwise
    // just the wait cursor is cleared. In mode 5, "OT" is sent unless the map's ZBN option is
    // enabled.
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

  private final void handleEvent_jTableAuswahl() {

    int von;
    int pos = 0;
    String tmp = "";
    // Only a single-row selection that differs from the row the model last stored is handled, so
    // repeated events for the same row are ignored. The value von is one-based for the status bar;
    // von - 1 is the model row.
    if ((table_orte.getSelectedRowCount() == 1) && (table_orte.getSelectedRow() != TAuswahl.getSelectedRow())) {
      act_table = 0;
      von = table_orte.getSelectedRow() + 1;
      TAuswahl.setSelectedRow(table_orte.getSelectedRow());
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
      // In the second status field "0" is shown as "*", and "c/f" or "n/a" are shown blank. The
      // other two table handlers do the same.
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
      // With districts enabled, this requests the districts of the chosen place with the current
      // sort, except in mode 4, and moves the focus to the district table.
      if (chkOrtsteile.isSelected()) {
        if (Modus != 4 && von > 0) {
          cc.SendMessage(13, TUnterauswahl.getSortColumn() + "|" + TUnterauswahl.getSortDirection() + "|" + von);
          act_table = 1;
          selectionChanged = false;
        }
      }
    }
  }

  private final void handleEvent_jTableUnterauswahl() {
    int von;
    String tmp = "";
    act_table = 1;

    if ((table_ortsteile.getSelectedRowCount() == 1) && (table_ortsteile.getSelectedRow() != TUnterauswahl.getSelectedRow())) {
      von = table_ortsteile.getSelectedRow() + 1;
      TUnterauswahl.setSelectedRow(table_ortsteile.getSelectedRow());
      l_bar1.setText(localProperty.getString("l_bar1a") + von + "/" + TUnterauswahl.getMaxRecords());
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

  public void InitTabAuswahl(String value) {
    table_orte.getSelectionModel().clearSelection();
    int bis;
    // The value is the record count from the server. Unlike InitTabSelection, a parse failure or
    // -1 is not caught here.
    bis = PSEnvironment.getIntValue(value);
    // In modes 3 and 5, column 2 takes its header text from l_bar4, in both the model and the
    // view, so the two stay in step.
    if ((Modus == 3) || (Modus == 5)) {
      TAuswahl.setZSPHeader(l_bar4.getText().toString());
      table_orte.getTableHeader().getColumnModel().getColumn(2).setHeaderValue(l_bar4.getText().toString());
    }
    TAuswahl.setMaxRecords(bis);
    table_orte.getTableHeader().resizeAndRepaint();
  }

  public void InitTabSelection(String value) {
    PSEnvironment.printDebugMessage(this.getClass().getName() + ".InitTabSelection", "count=" + value);
    int bis = 0;
    try {
      bis = PSEnvironment.getIntValue(value);
      // -1 and unparsable counts are both treated as an empty selection table.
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
      // In mode 5 the header from l_bar4 goes on column 3 (ZBN), not on column 2 as in mode 3.
      if (Modus == 5) {
        TSelection.setZBNHeader(l_bar4.getText().toString());
        table_selection.getTableHeader().getColumnModel().getColumn(3).setHeaderValue(l_bar4.getText().toString());
      }
    }
    // An empty selection turns off ZBN import with IDs, and palette completion is reset on every
    // load.
    if (bis == 0) {
      PSAuftrag.setZbnImportWithID(false);
    }
    PSAuftrag.setPaletteDone(false);
    TSelection.setMaxRecords(bis);
    table_selection.getTableHeader().resizeAndRepaint();
    table_selection.repaint();
    updateVisualData();
  }
}
