package lannevex;
import de.welmevia.pam.map.WebMapPanel;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.DefaultTableCellRenderer;
import lannevex.base.JSplitButton;
import lannevex.base.PSClipboardHandler;
import lannevex.base.PSImageIcon;
import lannevex.base.PSJCheckBox;
import lannevex.base.PSJTable;
import lannevex.base.TBJButton;
import lannevex.base.progress.ProgressEvent;
import lannevex.base.progress.VolumeProgressDialog;
import lannevex.datamodels.TableAuswahl;
import lannevex.datamodels.TableUnterauswahl;
import lannevex.dialog.PSProjectWizard;
import lannevex.dialog.frmAuftragsManager;
import lannevex.karte.MapLegend;
import lannevex.printj2.PSPrintControl;
import lannevex.textfield.PSJTextField;

public class PSO extends JFrame implements PSOConstants {

	//zum Zeichnen und Drucken
	private PSPrintControl psc = new PSPrintControl();
	public TableAuswahl TAuswahl = new TableAuswahl();
	public TableUnterauswahl TUnterauswahl = new TableUnterauswahl();
	public PSJCheckBox chkOrtsteile;
	public PSJTable table_orte;
	public PSJTable table_selection;
	//Auswahl Panel
	private JScrollPane scrollpane_selection;
	private JLayeredPane layeredKartePanel;
	private Vector<String> mapFlagsVector;
	private boolean zoomedBySlider = false;

	public static PSO mainpanel;
	public JPs98 AE;
	public frmAuftragsManager auftragsManager;

	public MapLegend mapLegend;
	public JMenuItem jMenuItemNewTA;
	public JMenuItem jMenuItemUnlockForeign;
	public JMenuItem jMenuItemFreigeben;
	private JMenuItem jMenuItemUndo;
	private boolean popupSearch = false;
	private WebMapPanel wmp;
	private boolean showWizardAfter = false;

	private void setLocalMap(boolean deleteMode){}

	public void addMapFlag(String flagKeyString){}

	/**
	 * Created lazily; getMapFlagsCount reports 0 without creating it.
	 */
	public Vector<String> getMapFlagsVector() {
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
		cc.SendMessage(315, value);
	}

	public void delFlag(String value) {
		cc.SendMessage(316, value);
	}

	private void setMapLegendColors(){}

	/**
	 * Only acts while a legend exists; it hides the legend and resets AKManager before dropping
	 * the reference.
	 */
	public void resetLegendeAK() {
		if (mapLegend != null) {
			toggleLegendVisibility();
			AKManager.AKload(0, 0);
			AKManager.AKdataValid = true;
			AKManager.reset();
			mapLegend = null;
		}
	}

	/**
	 * Printing requires target selection, job, forms and acceptance all to be complete.
	 */
	public boolean isPrintingAllowed()
	{
		if (zielwahl_ok && AE.auftrag_ok && AE.formulare_ok && AE.annahme_ok)
			return true;
		return false;
	}
  
  private class PSTableCellRenderer extends DefaultTableCellRenderer
  {
    private static final long serialVersionUID = 3546637715916405044L;

    public PSTableCellRenderer() {
      setHorizontalTextPosition(SwingConstants.RIGHT);
      setHorizontalAlignment(SwingConstants.CENTER);
      setFont(new FontUIResource(PSEnvironment.Arial10Table));
      setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    }
  
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column)
    {
      // Sets the current icon again; the cell text is empty for null values.
      if (getIcon() != null) this.setIcon(this.getIcon());
      this.setText( (value ==null) ? "" : value.toString());
      return this;
  }
  } 	

  public void printCurrentMapRegion(){}

  public PSPrintControl getPsc() {
		return psc;
	}
  
  private static int picIndex = 0;
  public static int getPicIndex() {
  	return picIndex;
  }
  
  public static ServerConnection cc;
	public static int Modus = 6;

	private static ResourceBundle localProperty;
  
  public String actuell_filename = "";
	public boolean saveforfirsttime = true;
	public boolean AuftragSaved = true;
  
	public void showPSOWizard()
	{
		// With a pending map selection change the wizard is not opened here; showWizardAfter is
		// set so it can be shown after the selection is handled.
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
		auftragsManager = new frmAuftragsManager(mainpanel, mode);
		auftragsManager.setVisible(true);
	}

	private int act_table;
	//toolbar Split button for ext. TA management
	private JSplitButton tbjButtonNewTA;

	private TBJButton cmdSelOnce;
	private TBJButton cmdSelCircle;
	private TBJButton cmdSelPolygon;
	private JLabel lblOrientTxt;
	private JLabel lblOrientPic;
	private int height;
	private PSJTextField txtSuchFeld;
	private static Timer copyTimer;
	private static VolumeProgressDialog copyProgress;

	private boolean karteSelectionChanged = false;
	public boolean isKarteSelectionChanged()
	{
		return karteSelectionChanged;
	}
	public void setKarteSelectionChanged(boolean changed)
	{
		karteSelectionChanged = changed;
	}

	/**
	 * Always returns true. When the map selection was changed, the flag is cleared either way; if
	 * the answer to question 19 is not 1, the map selection is requested from the map panel first.
	 */
	private boolean allowSwitchToZielwahl() {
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
		if (cmdSelPolygon.isSelected() || cmdSelCircle.isSelected())
		{
			return true;
		}
		return false;
	}
	public boolean isMapSingleSelectionActive() {
		return cmdSelOnce.isSelected();
	}
  /**
   * The raw text and image path are stored in the label name as "txt| img" so updateOrientHint can
   * rebuild the hint after a font change. At font size 14 or more, "<br>" breaks are removed.
   */
  public void setOrientHint(String txt, String img)
  {
    lblOrientTxt.setName(txt + "| " + img);
  	if (lblOrientTxt.getFont().getSize() >= 14) txt = txt.replaceAll("<br>", ""); 
    lblOrientTxt.setText("<html><center>" + txt + "</center></html>");
    lblOrientPic.setIcon(new PSImageIcon(img));
  }
	/**
	 * Splits the stored name at "|" and trims both parts, then re-applies the hint with the new
	 * font size. A text containing "|" itself would split incorrectly.
	 */
	public void updateOrientHint(int FontSize) {
		String txt = "";
		String img = "";
		StringTokenizer t = new StringTokenizer(lblOrientTxt.getName(), "|");
		if (t.hasMoreTokens())
			txt = t.nextToken().trim();
		if (t.hasMoreTokens())
			img = t.nextToken().trim();
		lblOrientTxt.setFont(new Font("SansSerif", Font.PLAIN, FontSize));
		setOrientHint(txt, img);

	}
	private void copySelection() {
		copySelection(0);
	}

	/**
	 * Copies the selection table to the clipboard tab-separated, three columns per row plus a
	 * fourth when Modus is 5. Stops at the first row whose text contains "c/f" and resumes from
	 * that same row one second later via a Timer, so the row is re-read instead of skipped.
	 */
	private void copySelection(int startRow) {
		int emptyRow = -1;

		JScrollBar sb = scrollpane_selection.getVerticalScrollBar();
		sb.setValue(sb.getMinimum());

		// The progress dialog is static and reused across timer-driven continuations; it is
		// created only on the first pass and dropped when copying finishes, so its total is the
		// row count at the time copying started.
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

		// On a resumed pass the loop starts at the row that held "c/f" last time; if that row
		// still holds it, the loop breaks at once and another one-second retry is scheduled.
		for (int i = startRow; i < table_selection.getRowCount(); i++) {
			String line = table_selection.getValueAt(i, 0) + "\t" + table_selection.getValueAt(i, 1) + "\t" + table_selection.getValueAt(i, 2) + (Modus==5?("\t" + table_selection.getValueAt(i, 3)):"");
			//Zeile mit "c/f": Kopieren ab hier nach einer Sekunde fortsetzen
			if (line.indexOf("c/f") != -1) {
				emptyRow = i;
				break;
			}
			copyProgress.setProgressValue(i + 1);
			PSClipboardHandler.addData(1, line);
		}
		// Only one continuation timer may run at a time; the previous one is stopped before a new
		// one is scheduled or the copy completes.
		if (copyTimer != null)
			copyTimer.stop();
		// The clipboard is filled only once no "c/f" row remains, so partial data stays buffered
		// in slot 1 across retries.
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
	 * Timer callback that restarts copySelection at the stored row; the Timer keeps repeating
	 * until copySelection stops it.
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
		return layeredKartePanel;
	}

	public void loadZBPoints(){}
	private boolean zbPointsLoaded = false;
	public boolean isZbPointsLoaded()
	{
		return zbPointsLoaded;
	}
	/**
	 * Switching from loaded to not loaded reloads the map; any other transition only updates the
	 * flag.
	 */
	public void setZbPointsLoaded(boolean value)
	{
		if (zbPointsLoaded && !value) {
			removeExistKarte();
			loadKarte();
		}
		zbPointsLoaded = value;
	}

	/**
	 * With more than one partial job the button gets a drop-down entry per partial job, numbered
	 * from 1. The entry's action command carries its index.
	 */
	public void updateTAButton() {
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

				// Unsaved changes are sent with message 63 before message 64 loads the chosen
				// partial job. The file name is rebuilt from the main job name, the two-digit
				// number and the rest of the entry text, e.g. "3. Teilauftrag" becomes "<main> 03.
				// Teilauftrag".
				public void actionPerformed(ActionEvent e) {
					if (!AuftragSaved)
						cc.SendMessage(63, actuell_filename);
					JMenuItem mi = (JMenuItem) e.getSource();
					int action = PSEnvironment.getIntValue(mi.getActionCommand());
					cc.SendMessage(64, PSAuftrag.getTAID(action));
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
		// New partial jobs need rows in the selection and are not allowed on a master job. Release
		// and unlock are only enabled while there is at most one partial job.
		tbjButtonNewTA.setEnabled(isSelectionContainingRows() && !PSAuftrag.isMasterJob());
		jMenuItemNewTA.setEnabled(tbjButtonNewTA.isEnabled());
		jMenuItemFreigeben.setEnabled(PSAuftrag.getNumTAs() <= 1);
		jMenuItemUnlockForeign.setEnabled(PSAuftrag.getNumTAs() <= 1);
		tbjButtonNewTA.invalidate();
		tbjButtonNewTA.repaint();
	}

	/**
	 * Expects at least three "|"-separated fields in this order: id, password, job name. Each is
	 * copied to the clipboard and shown in a message. Missing fields throw, and the exception is
	 * only printed.
	 */
	public void YoRelease(String data) {
		try {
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

	/**
	 * An empty reply means the invitation succeeded; any content is treated as an error.
	 */
	public void YoInvitation(String data) {
		try {
			if (data.length() == 0) {
				Feedback.showMessage(this, null, localProperty.getString("InviteSuccessMsg"), null);
			} else
				Feedback.showMessage(this, null, localProperty.getString("InviteErrorMsg"), null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * A job that was saved before is sent again under its current file name; the first save opens
	 * the job manager in mode 1.
	 */
	public void saveAuftrag() {
		allowSwitchToZielwahl();
		if (!saveforfirsttime) {
			cc.SendMessage(63, actuell_filename);
		} else {
			showAuftragsManager(1);
		}
	}

	private boolean zielwahl_ok = false;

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

  private JPopupMenu ortePopup;

	/**
	 * A "|" in the reply means a town was found and its first field is the postal code to zoom to.
	 * Otherwise a reply with ";" is a list of suggestions.
	 */
	public void markSearchedOrt(String data) {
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

	/**
	 * Any earlier suggestion popup is hidden first. Entries beginning with a numeric postal code
	 * and a space keep the remainder as their name, which becomes the search text on selection;
	 * the full entry is sent with message 366, prefixed with "|".
	 */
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
					cc.SendMessage(366, "|" + actItem.getText());
					popupSearch = true;
				}
			});
			ortePopup.add(mi);
		}
		ortePopup.show(txtSuchFeld.getParent(), txtSuchFeld.getBounds().x, txtSuchFeld.getBounds().y + txtSuchFeld.getBounds().height);
	}

	
	/**
	 * The district sub-mode is only re-initialised when districts are checked and Modus is below
	 * 3.
	 */
	public void restartSubModus()
	{
		if (chkOrtsteile.isSelected() && Modus < 3) {
			TUnterauswahl.InitSubModus( 1,
			                            new String[]
			                            {localProperty.getString("TableUnterauswahl.Ortsteil.Header.Col1"), localProperty.getString("TableUnterauswahl.Ortsteil.Header.Col2")});
		}
	}

	/**
	 * Sends the sort column and direction of the active table so markings can be refreshed; the
	 * message number depends on Modus, and Modus 2 and 6 send nothing. For the sub-table the
	 * 1-based selected row is appended, so no selection sends 0.
	 */
	private void updateTAMarkings() {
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
		jMenuItemUndo.setEnabled(available);
	}

	public PSJTextField getTxtSuchFeld() {
		return txtSuchFeld;
	}
	public void setTxtSuchFeld(PSJTextField txtSuchFeld) {
		this.txtSuchFeld = txtSuchFeld;
	}
}
