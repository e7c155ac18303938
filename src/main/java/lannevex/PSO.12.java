package lannevex;
import de.welmevia.pam.map.MapPartialSelectionObj;
import de.welmevia.pam.map.MapPartialSelectionStore;
import de.welmevia.pam.map.WebMapPanel;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import lannevex.base.TBJButton;
import lannevex.dialog.DlgProgressKarte;
import lannevex.effect.TabbedAnimatingChangeListener;
import lannevex.textfield.JTextFieldFilter;
import lannevex.textfield.PSJTextField;

public class PSO extends JFrame implements PSOConstants
{
	private boolean karteSelectionChanged = false;
	private static ResourceBundle localProperty;
	public static PSO mainpanel;
	public static ServerConnection cc; // Verbindung zum Server
	public static int Modus = 6;
	// für die Statuszeile
	public JLabel l_bar1, l_bar2, l_bar6;
	public volatile boolean search_orte = false;
	private TBJButton cmdZoomPlus;
	private TBJButton cmdMoveKarte;
	private TBJButton cmdClearSelKarte;
	private TBJButton cmdHinzufugenToZielwahl;
	private TBJButton cmdSelCircle;
	private TBJButton cmdSelPolygon;
	private TBJButton cmdSelLeitregion;
	private JPanel kartePanel;

	private DlgProgressKarte ProgressKarte;
	private Vector<String> prevSelectedAreas = new Vector<String> ();
	private Vector prevSelectedAreaCompleteness = new Vector();
	private Vector<String> mapFlagsVector;

	private boolean showStatus = true;

	private static String statusBarLabel1Content = "";
	private static String statusBarLabel2Content = "";

	// Diese Panel werden gewechselt
	public JPanel KKPanel = new JPanel();
	public JPanel PanelKarte = new JPanel();
	public JPanel PanelZielwahl = new JPanel();

	private PSJTextField txtSuchFeld;
	private JLabel lblSuchFeld;
	private JMenuItem jMenuItemKarteSelKreis;
	private JMenuItem jMenuItemKarteSelPoly;
	private JMenuItem jMenuItemKarteSelLeitregion;
	private JMenuItem jMenuItemKarteSelDelete;
	private JMenuItem jMenuItemKarteUseSel;
	private JLabel Hinweis;
	private boolean mapLoadedForFirstTime;
	private TabbedAnimatingChangeListener tacl;

	private TBJButton cmdPrevView;

	private TBJButton cmdNextView;

	private boolean popupSearch = false;
	private WebMapPanel wmp;	
	

	// Karte wird als Panel angezeigt
	private void showKartePane()
	{
		// While a selection change is pending the pane is not rebuilt at all.
		if (!karteSelectionChanged)
		{
			// The status texts are saved before the map pane changes them.
			statusBarLabel1Content = l_bar1.getText();
			statusBarLabel2Content = l_bar2.getText();
			KKPanel.remove(PanelZielwahl);

			freeMemory();

			KKPanel.add(PanelKarte, BorderLayout.CENTER);
			KKPanel.invalidate();
			KKPanel.validate();
			KKPanel.repaint();
			txtSuchFeld.setToolTipText(localProperty.getString("txtSuchfeldtt2"));
			txtSuchFeld.setDocument(new JTextFieldFilter("abcdefghijklmnopqrstuvwxyzäöüßABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÜ0123456789 /().-"));
			resetSearchField(true);
			setInfofensterEnabled(true);
			resetKarteButton();
			refreshKarteStatusBar();
			refreshKarteDimension();

			// Modes 0, 1, 3, 4 and 6 report load errors only to the log, while mode 5 lets them
			// propagate; mode 2 shows the locked-map note instead of a map.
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
			resetKarteButton();
		}
	}

	// Die Karte ist gesperrt
	private void setKarteHinweis(int art)
	{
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
		jMenuItemKarteSelKreis.setEnabled(false);
		jMenuItemKarteSelPoly.setEnabled(false);
		jMenuItemKarteSelLeitregion.setEnabled(false);
		jMenuItemKarteSelDelete.setEnabled(false);
		jMenuItemKarteUseSel.setEnabled(false);
	}

	// muss für die Freigabe der Buttons gemacht werden
	private void setEnabledKarteMenuComponents()
	{
		cmdPrevView.setEnabled(true);
		cmdNextView.setEnabled(true);
		cmdHinzufugenToZielwahl.setEnabled(true);
		// Mode 3 allows only region selection; modes 3 and 4 enable the region tool.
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
		// Menu items copy the button states, so buttons must be set first.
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
		wmp.viewSelection();
		if (fromActionListener)
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		else
			setWaitCursorVisible(true);
		// The wait cursor is set and reset right after viewSelection has already returned, so it
		// is not shown during the zoom.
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

				// Only 8-character keys are taken, and a key equal to the one just before it is
				// skipped, so consecutive duplicates are sent once.
				if ((areas[i].trim().length() == 8) && (!areas[i].equals(prevZbn)))
				{
					String area = areas[i];
					System.out.println("adding area: " + area);
					// The sixth character is cut out, leaving the 7-character key used by
					// updateZbMapSelection.
					selectedAreas.add(area.substring(0, 5) + area.substring(6).trim());
					prevZbn = area;
				}
			}
		}
		else
		{
			selectedAreas.addAll(Arrays.asList(areas));
		}

		// An empty selection while rows exist clears everything on the server in one message
		// instead of one delete per area.
		if (isSelectionContainingRows() && selectedAreas.size() == 0)
		{
			cc.SendMessage(72, "DELETE_ALL");
			prevSelectedAreas.removeAllElements();
			prevSelectedAreaCompleteness.removeAllElements();
			return;
		}

		// The progress dialog and the update run later on the event thread; selectedAreas is final
		// so the runnable can capture it.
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
		// Each area already in the previous selection can advance the bar by up to 2, so the
		// maximum is new count plus previous count; the bar only closes when the steps add up to
		// it exactly.
		ProgressKarte.setProgressMaximum(selectedVector.size() + prevSelectedAreas.size());
		ProgressKarte.setProgressValue(0);
		// The index advances only in branches that keep the element; the removal branch shrinks
		// the vector instead, so the same index then points at the next area.
		for (int z = 0; z < prevSelectedAreas.size();)
		{
			String plz = prevSelectedAreas.elementAt(z);
			if (selectedVector.contains(plz))
			{
				// plz are already in selection, so remove from list
				MapPartialSelectionObj mpsObj = MapPartialSelectionStore.getObj(plz);
				if (mpsObj != null)
				{
					double curPercent = mpsObj.getPercent();
					// prevSelectedAreaCompleteness holds Double here, but setMapSelection may
					// store Integer in the non-percent branch, which this cast does not accept.
					double oldPercent = ((Double)prevSelectedAreaCompleteness.elementAt(z)).doubleValue();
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
						// Removing the area from the new selection keeps the second loop from
						// sending it again as a full add.
						selectedVector.removeElement((plz));
						prevSelectedAreaCompleteness.setElementAt(new Double(curPercent), z);
					}
					ProgressKarte.setProgressValue(ProgressKarte.getProgressValue() + 2);
					z++;
				}
				else
				{
					// A previous value of exactly 100.0 means the area was already fully selected,
					// so nothing has to be resent.
					if (prevSelectedAreaCompleteness.elementAt(z).equals(new Double(100.0)))
					{
						selectedVector.removeElement((plz));
						ProgressKarte.setProgressValue(ProgressKarte.getProgressValue() + 2);
						z++;
					}
					else
					{
						ProgressKarte.setProgressValue(ProgressKarte.getProgressValue() + 1);
						prevSelectedAreaCompleteness.setElementAt(new Double(100.0), z);
						z++;
					}
				}
			}
			else
			{
				// The completeness entry must be removed before the area itself, because its index
				// is looked up by the area's position in prevSelectedAreas; both vectors must stay
				// parallel.
				prevSelectedAreaCompleteness.removeElementAt(prevSelectedAreas.indexOf(plz));
				prevSelectedAreas.removeElement(plz);
				cc.SendMessage(72, plz);
				PSEnvironment.printDebugMessage(this.getClass().getName() + ".updateStdKarteSelection()", "DELETE : " + plz);
			}
		}

		// Areas left here are either new or partial selections whose percent changed; only
		// non-partial ones are sent as message 71.
		for (int z = 0; z < selectedVector.size(); z++)
		{
			String plz = selectedVector.elementAt(z);
			// check if plz is a partial selection
			MapPartialSelectionObj mpsObj = MapPartialSelectionStore.getObj(plz);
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
				// An 8-character key in mode 5 has its sixth character dropped, e.g. "12345-67"
				// becomes "1234567".
				if ((plz.length() == 8) && (Modus == 5))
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

	/**
	 * Areas in both lists are removed from prevSelectedAreas, so what remains there afterwards is
	 * exactly the set to delete.
	 */
	private void updateZbMapSelection(Vector<String> selectedPoints)
	{
		int keyLength = 7;

		int varMaxCount = 0;

		String addedZBN = new String();
		for (int i = 0; i < selectedPoints.size(); i++)
		{
			String zbn = selectedPoints.elementAt(i);
			if (prevSelectedAreas.contains(zbn))
			{
				prevSelectedAreas.removeElement(zbn);
			}
			else
			{
				// Keys shorter than 7 get one leading zero, e.g. "123456" becomes "0123456"; each
				// key ends with "|".
				addedZBN += ((zbn.toString().length() < keyLength) ? "0" + zbn.toString() : zbn.toString()) + "|";
			}
		}
		// Integer division: fewer than 50 points gives a maximum of 0 until the real package count
		// is set below.
		ProgressKarte.setProgressMaximum(selectedPoints.size() / 50 * (keyLength + 1));
		ProgressKarte.setProgressValue(1);
		// At least one key plus separator is 8 characters, so this check only skips the send when
		// nothing was added.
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

		// The new selection replaces the previous one only after the leftovers have been gathered
		// for deletion.
		prevSelectedAreas = selectedPoints;

		if (deletedZBN.length() > keyLength)
		{

			PSEnvironment.printDebugMessage(this.getClass().getName() + ".senDataPackages()", "-> CHG_SELEKTION_DEL");
			varMaxCount += cc.sendDataPackages(72, deletedZBN, keyLength);
			deletedZBN = null;
		}
		if (ProgressKarte != null)
		{
			// The maximum is reset to the number of packages reported by both sends, so the dialog
			// closes once the value reaches it.
			ProgressKarte.setProgressMaximum(varMaxCount);
			System.out.println("Progress value: " + ProgressKarte.getProgressValue());
			System.out.println("Progress maximum: " + ProgressKarte.getProgressMaximum());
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
		Double percent = 0.0;
		String bla = "";
		StringTokenizer t;
		StringTokenizer p;

		t = new StringTokenizer(value, "+");
		int anzSel = 0;
		int anzAll = 0;
		int z = t.countTokens();

		Vector<String> mapSelection = new Vector<String>(z);

		
		prevSelectedAreas.removeAllElements();
		prevSelectedAreaCompleteness.removeAllElements();

		// The previous lists are already cleared, so when the map is not ready the selection is
		// lost rather than kept.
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
				if(token.indexOf("|")>-1)
				{
					String[] values = token.split("\\|");
					// Equal selected and total counts mean the area is complete; only complete
					// areas are added to prevSelectedAreas here, while partial ones add only a
					// completeness entry, so the two vectors can differ in length.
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
						// Share in percent, e.g. 3 of 12 parts gives 25.0; a total of 0 gives NaN
						// or infinity, not an exception.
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
			for (int i = 0; i < z; i++)
			{
				p = new StringTokenizer(t.nextToken(), "|");
				bla = p.nextToken();
				// A token without a second field ends the whole parse, leaving the remaining
				// tokens unshown.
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
					// A non-numeric value throws NumberFormatException out of this method, as it
					// is outside the try block.
					Integer complete = Integer.valueOf(p.nextToken());
					prevSelectedAreaCompleteness.addElement(complete);
				}
				String key = new String(bla);
				bla = null;

				try
				{
					if (!AKManager.createOwnAK)
					{
						// percent keeps its value from the previous token when the integer branch
						// is taken, so only the mode and map checks decide here.
						if ((percent == 100) || (PSEnvironment.aktiveKarte == 11) || ((Modus != 5) && (Modus != 0) && (Modus != 1)))
						{

							wmp.selectArea(key);
						}
						else
						{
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
			if (mapLoadedForFirstTime || (Modus == 4 && !tacl.isAnimating()))
			{
				// The flag stays set only when the server sent no selection, so the view zooms to
				// the selection the first time one arrives.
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
		String l_bar6_Text = new String("");

		l_bar6.setText(l_bar6_Text);
	}

	// und ebenso die StatusLeiste
	private void refreshKarteStatusBar()
	{
		l_bar2.setText("");
		showStatus = false;
	}

	private void updateStdKarteSelection(Vector selectedVector)
	{

	} // end updateStdKarteSelection

	private void updateZbKarteSelection(Enumeration selectedPoints)
	{
	} // end updateZbKarteSelection

	private void viewZbKarteForSearchField()
	{
	} // end viewZbKarteForSearchField

	// PLZ oder Ort aus dem Suchfeld auf der Karte suchen
	private void viewStdKarteForSearchField()
	{
		search_orte = false;
		String searchKey;
		searchKey = txtSuchFeld.getText();
		if (PSEnvironment.isNumeric(searchKey))
		{
			// Only five-digit numbers are treated as postal codes; other numbers do nothing.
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
				// A search started from the popup is not sent again; the flag resets after one
				// use.
				if (!popupSearch)
				{
					cc.SendMessage(366, searchKey);
				}
				popupSearch = false;
			}
		}
	} // end viewStdKarteForSearchField

	public void updateMapColors()
	{

	}

}
