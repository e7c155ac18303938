package lannevex;

import de.welmevia.pam.map.WebMapPanel;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.table.DefaultTableCellRenderer;
import lannevex.base.PSJCheckBox;
import lannevex.base.PSJTable;
import lannevex.base.TBJButton;
import lannevex.datamodels.TableAuswahl;
import lannevex.datamodels.TableSelection;
import lannevex.dialog.AlleForm;
import lannevex.dialog.DetailForm;
import lannevex.dialog.DlgProgressKarte;
import lannevex.dialog.DruckenForm;
import lannevex.dialog.EinzelnForm;
import lannevex.dialog.InfoFensterForm;
import lannevex.dialog.frmAuftragsManager;
import lannevex.dialog.frmMessage;
import lannevex.dialog.frmRelease;
import lannevex.textfield.PSJTextField;

public class PSO extends JFrame implements PSOConstants
{

	public static JTabbedPane workTabs;
	public static ServerConnection cc;
	/** Aktueller Bearbeitungs-Modus */
	public static int Modus = 6;

	volatile public boolean search_orte = false;
	public TableAuswahl TAuswahl = new TableAuswahl();
	public TableSelection TSelection = new TableSelection();
	public boolean SentGetConnection = false;

	public PSJCheckBox chkOrtsteile;
	public PSJTable table_orte;
	public PSJTable table_ortsteile;
	public PSJTable table_selection;

	private TBJButton cmdSelCircle;
	private TBJButton cmdSelPolygon;
	private TBJButton cmdSelLeitregion;
	private DlgProgressKarte ProgressKarte;
	private Vector<String> mapFlagsVector;

	private PSJTextField txtSuchFeld;
	private String searchBuffer = "";
	private JLabel lblSuchFeld;

	//MainForms references
	public JPs98 AE;
	public DruckenForm DF;
	public EinzelnForm einzelnform;
	public AlleForm alleform;
	public frmAuftragsManager auftragsManager;
	public DetailForm detailform;
	public frmMessage msgform;
	public InfoFensterForm infofensterform;
	public frmRelease releaseform;
	
    private boolean flgModusRestored = false; 

    private MouseAdapter dmyMouseAdapter = new MouseAdapter() {};

	public JRadioButtonMenuItem[] mnuModus = new JRadioButtonMenuItem[7];
	private JMenuItem jMenuItemAufloesung1;
	private JMenuItem jMenuItemAufloesung2;
	private JMenuItem jMenuItemAufloesung3;
	private String TabBFAHSel;
	private int oldModus = 0;
	private WebMapPanel wmp;
	private boolean showWizardAfter = false;

	public void resetSearchField(boolean EnabledIt)
	{
		// Text in the search field is cleared only when no search is pending.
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
		Component glasspane = getGlassPane();
		if( waitCursorVisible )
		{
			// The empty mouse listener lets the visible glass pane catch mouse events, blocking
			// clicks while the wait cursor is shown. The same shared listener is removed again
			// when the glass pane is hidden.
			glasspane.addMouseListener(dmyMouseAdapter);
			glasspane.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
			glasspane.setVisible(true);
		}
		else
		{
			glasspane.removeMouseListener(dmyMouseAdapter);
			glasspane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			glasspane.setVisible(false);
		}
		// Open sub-windows get the same blocking glass pane. The other forms handle their own
		// cursor through setWaitCursor.
		if( AE != null && AE.isVisible() )
		{
			glasspane = AE.getGlassPane();
			if( waitCursorVisible )
			{
				glasspane.addMouseListener(dmyMouseAdapter);
				glasspane.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
				glasspane.setVisible(true);
				PSEnvironment.printDebugMessage(getClass().getName()+".setWaitCursorVisible()", "setGlasspane -> JPS98");
			}
			else
			{
				glasspane.removeMouseListener(dmyMouseAdapter);
				glasspane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				glasspane.setVisible(false);
			}
		}
		if( alleform != null && alleform.isVisible() )
		{
			glasspane = alleform.getGlassPane();
			if( waitCursorVisible )
			{
				glasspane.addMouseListener(dmyMouseAdapter);
				glasspane.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
				glasspane.setVisible(true);
				PSEnvironment.printDebugMessage(getClass().getName()+".setWaitCursorVisible()", "setGlasspane -> AlleForm");
			}
			else
			{
				glasspane.removeMouseListener(dmyMouseAdapter);
				glasspane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				glasspane.setVisible(false);
			}
		}
		if( einzelnform != null && einzelnform.isVisible() )
		{
			glasspane = einzelnform.getGlassPane();
			if( waitCursorVisible )
			{
				glasspane.addMouseListener(dmyMouseAdapter);
				glasspane.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
				glasspane.setVisible(true);
				PSEnvironment.printDebugMessage(getClass().getName()+".setWaitCursorVisible()", "setGlasspane -> EinzelnForm");
			}
			else
			{
				glasspane.removeMouseListener(dmyMouseAdapter);
				glasspane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				glasspane.setVisible(false);
			}
		}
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
			cmdSelLeitregion.setSelected(false);
			refreshKarteStatusBar();
	}


	/**
	 * Clears the map selection buttons except the one for the given mode: 2 circle, 3 polygon, 4
	 * lead region.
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

			// The window is centred. Example: desktop 1280x1024 and size 1024x768 place it at
			// (128,128).
			if( dd.x >= x )
			{
				setLocation( (dd.x-x)/2, (dd.y-y)/2 );
				setSize(x, y);
			}
			// When the width equals the desktop width, the window fills the whole desktop at the
			// origin and the given height is ignored.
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


	public void selectFirstTableEntry()
	{
		boolean searchDone = false;
		// Selects the first row only after a place search, in the table shown for the current
		// mode. The search flag is cleared only when a row was found and no typed search is
		// pending.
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

		// The rows are read before the mode changes so the old selection can be restored
		// afterwards.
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
			// The place table becomes multi-select only without sub-places or in mode 4. The
			// sub-place table is multi-select always.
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
		// The sub-place row is restored only when sub-places are shown; changing the mode clears
		// the old selection.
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
			return 0;
		}

		// A confirmation is asked only if the selection table has rows and the old or the new mode
		// is above 1. Switching between modes 0 and 1 keeps the selection without asking.
		if(
		   isSelectionContainingRows()
		   &&
		       ( Modus>1 || newModus > 1 )
		)
		{
			// An answer of 1 cancels the switch. The menu radio item of the unchanged mode is
			// selected again so the menu matches Modus, and -1 is returned.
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
			// Before entering mode 4 the current server Postwurf setting is saved in oldModus and
			// replaced by 2, so oldModus holds a Postwurf value, not a mode number. Leaving mode 4
			// restores it only while the setting is still 2.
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



		// Every mode except the new one is disabled until the place table arrives. YoTableAuswahl
		// enables them again depending on Modus, user version and Postwurf setting.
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
		checkKKZielwahl("0");
		// setModus runs last, so all resets above still see the old Modus value.
		setModus(newModus);
		return 0;
	}




	public void YoGetConnection(int value)
	{
		SentGetConnection = false;
	}

	/**
	 * Server reply with the number of selected records, given as a decimal string.
	 */
	public void YoChangeSelection(String Anzahl)
	{
		// When the count is "0" and the mode is 5 or no progress dialog exists, the count is
		// applied directly. Every other message counts one step of the map progress dialog, and
		// the count is applied only when the maximum is reached.
		if( Anzahl.equals("0") && (Modus == 5 || ProgressKarte==null ))
		{
			TSelection.setMaxRecords( PSEnvironment.getIntValue(Anzahl));
			updateVisualData();
		}
		else
		{
			// ProgressKarte is not null-checked here, so a nonzero count without a progress dialog
			// throws a NullPointerException.
			ProgressKarte.setProgressValue(ProgressKarte.getProgressValue()+1);
			if( ProgressKarte.getProgressValue() >= ProgressKarte.getProgressMaximum())
			{
				ProgressKarte.dispose();
				TSelection.setMaxRecords( PSEnvironment.getIntValue(Anzahl));
				updateVisualData();
				// TA-Button updaten
				updateTAButton();

				if( showWizardAfter )
				{
					showWizardAfter = false;
					showPSOWizard();
				}
			}
		}

		refreshKarteStatusBar();
	}

	/**
	 * Each "|"-separated area toggles its selection on the map, so an area sent twice ends up
	 * unselected.
	 */
	public void YoZSPSelection(String Selection)
	{
		PSEnvironment.printDebugMessage(getClass().getName()+".YoZSPSelection()", " YoZSPSelection : "+Selection);

		StringTokenizer t = new StringTokenizer( Selection, "|");
		int z = t.countTokens();

		// The token count is taken once up front; the hasMoreTokens check keeps the loop from
		// overrunning it.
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
			chkOrtsteile.setSelected (true);
		}
	}

	public void YoSetMitbenutzer()
	{
		// Mitbenutzerpacket beim Server anmelden
		cc.SendMessage(11, TabBFAHSel ); 

		if( isSelectionContainingRows() )
		{
			TSelection.setMaxRecords( TSelection.getMaxRecords() );
			// Order data are requested again only when the selection already has rows.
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

		// While a typed search is pending, the reply is not stored. The table is filtered by the
		// search field text instead, and the buffer is cleared so the next reply is loaded
		// normally.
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

			// Restores the Postwurf setting saved by switchModus when the current mode no longer
			// needs the value 2.
			if ( Modus != 4 && AE.postwurfan == 2 )
			{
				AE.setServerPostwurfAn(oldModus);
			}
			
			flgModusRestored = true;
			
			table_orte.validate();
			table_orte.repaint();

			if(chkOrtsteile.isSelected() && Modus != 4) handleEvent_jTableAuswahl();
		}
	}
}
