package lannevex;
import com.standbysoft.component.date.swing.JDateField;
import com.standbysoft.component.date.swing.JDatePicker;
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.ResourceBundle;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import lannevex.base.PSJCheckBox;
import lannevex.base.PSJRadioButton;
import lannevex.base.PSJTable;
import lannevex.base.PamDialog;
import lannevex.base.SpinButton;
import lannevex.datamodels.PSDateSelectionModel;
import lannevex.datamodels.TableAnnahme;
import lannevex.definitions.DefAddressData;
import lannevex.textfield.PSJTextField;

/**
 * Dialog to enter packaging and acceptance settings, delivery address and calculation data.
 */
public class JPs98 extends PamDialog implements PSOConstants {
	private static ResourceBundle localProperty;
	/** window reference to main dialog. **/
	public JFrame mainform;
	/** Reference to main dialog. **/
	public PSO pso;
	/** flag for the acceptance point search. **/
	public boolean annahme_search = false;
	/** value of post-dispatch at. **/
	public int postwurfan = 0;
	/** buffered row of the places table, sent along with the district sort request. **/
	private int bufferedTableRow = -1;

	// basic packaging settings
	/** field for entering the weight per VU [g]. **/
	private PSJTextField txtGewicht;
	/** field for entering the tolerance. **/
	private PSJTextField txtToleranz;
	/** field for entering the rounding value. **/
	private PSJTextField txtAbrunden;
	/** radio-button for setting the tolerance. **/
	private PSJRadioButton optToleranz;
	/** radio-button for setting the rounding. **/
	private PSJRadioButton optAbrunden;
	/** result of the question when changing "post-dispatch at" option with loaded data. **/
	private int result;

	/** Option to choose the "post-dispatch at" place. */
	public PSJRadioButton[] optPostwurfAn = new PSJRadioButton[5];
	/** option to choose the currency to be used. */
	public PSJRadioButton[] optWaehrung = new PSJRadioButton[2];

	/** Group to address the individual fees for the different assortments. */
	public PSJTextField[] lblEinzelEntgelt = new PSJTextField[3];

	// optional packaging settings
	/** field in optional settings, indicating the number of VU. **/
	public PSJTextField txtAnzahlVE;
	// delivery address
	/** ComboBox to choose the sender. */
	public JComboBox cmbAbsender;
	/** Table for display of addresses to choose the address. */
	private PSJTable table_annahme;
	/** ScrollPane of acceptance address table. */
	private JScrollPane scrollpane_annahme;
	/** radio-button to choose the dispatch place "Unlimited". */
	private PSJRadioButton optUnbegrenz;
	/** radio-button to choose the dispatch place "Without selection". */
	private PSJRadioButton optOhne;
	/** radio-button to choose the dispatch place "Pick-up". */
	private PSJRadioButton optAbholung;
	/** label "Acceptance points". */
	public JLabel lblAnnahme;
	/** Table model of the acceptance points. */
	public TableAnnahme TAnnahme = new TableAnnahme();
	/** panel for searching for a particular dispatch place. */
	private JPanel jPanelAnnahmeSuche;
	/** text field for entering search criterion. */
	private PSJTextField jTextFieldAnnahmeSuche;
	/** Panel for change between the different modes for delivery address insertion. */
	private JPanel annahmepanel;
	/** Panel allowing masterdata list. */
	private JPanel abholPanel;
	/** panel with date and time in case of some dispatch place. **/
	private JPanel datePanel;
	/** label for time, meaning changes according to the chosen dispatch type: Pick-Up/AM or other address(es). **/
	private JLabel lblAbholZeit;
	/** Date-Pickpanel showing the date. */
	private JDatePicker datePicker;
	/** time field next to the date. */
	private JDateField timePicker;
	/** Masterdata-Combolist for address choice. */
	private JComboBox cmbStammdaten;
	/** address data of the pick-up. **/
	private DefAddressData dadAbholung;

	// prices
	/** Entry field indicating the individual price for assortment G. */
	private PSJTextField i_einzelentgeltG;
	/** Entry field indicating the individual price for assortment A. */
	private PSJTextField i_einzelentgeltA;
	/** Entry field indicating the individual price for assortment B. */
	private PSJTextField i_einzelentgeltB;
	/** Entry field indicating the individual price for assortment C. */
	private PSJTextField i_einzelentgeltC;
	/** Entry field indicating the total price for assortment G. */
	private PSJTextField i_gesamtentgeltG;
	/** Entry field indicating the total price for assortment A. */
	private PSJTextField i_gesamtentgeltA;
	/** Entry field indicating the total price for assortment B. */
	private PSJTextField i_gesamtentgeltB;
	/** Entry field indicating the total price for assortment C. */
	private PSJTextField i_gesamtentgeltC;
	/** radio-button for setting DEM as currency to be used. */
	private PSJRadioButton optDM;
	/** radio-button for setting Euro as currency to be used. */
	private PSJRadioButton optEuro;

	// optional settings
	/** spinbutton to change the tolerance. */
	public SpinButton spnToleranz;
	/** spinbutton to change the value to be rounded. */
	public SpinButton spnAbrunden;
	/** spinbutton to change the number of VU. */
	public SpinButton spnAnzahlVE;
	/** checkbox for rounding of Zustellnet destinations. */
	private PSJCheckBox chkRoundZBN;
	/** checkbox for Storage end date. */
	private JCheckBox chkEinlagerung;
	/** label for the storage end date. */
	private JLabel lblStorageEndDate;
	/** Date-Pickpanel showing the Storage Enddate. */
	private JDatePicker datePickerStorageEnd;
	/** end time field of the pick-up time interval. */
	private JDateField timePickerEnd;

	/**
	 * Returns the individual price for assortment 0-3; for 1-3 an entry starting with "0,00"
	 * is replaced by the value of the matching individual fee field.
	 *
	 * @param index number of textfield
	 * @return The selected individual price
	 */
	public String getEinzelentgelt(int index) {
		// An index outside 0-3 yields an empty string.
		String tmp = "";
		if (index == 0) {
			tmp = i_einzelentgeltG.getText();
		} else {
			if (index == 1) {
				tmp = i_einzelentgeltA.getText();
			}
			if (index == 2) {
				tmp = i_einzelentgeltB.getText();
			}
			if (index == 3) {
				tmp = i_einzelentgeltC.getText();
			}
			// An entry beginning with "0,00" counts as no own price for assortments A to C, so the
			// matching fee field is returned instead; lblEinzelEntgelt holds A to C only, hence
			// index-1.
			if (tmp.trim().startsWith("0,00")) {
				tmp = lblEinzelEntgelt[index - 1].getText();
			}
		}
		return tmp;
	}

	/**
	 * Returns the value of a string in text box 0-3 which specifies the total price for different assortments.
	 *
	 * @param index number of textfield
	 * @return Entered total price
	 */
	public String getGesamtentgelt(int index) {
		// An index outside 0-3 yields an empty string.
		String tmp = "";
		if (index == 0) {
			tmp = i_gesamtentgeltG.getText();
		}
		if (index == 1) {
			tmp = i_gesamtentgeltA.getText();
		}
		if (index == 2) {
			tmp = i_gesamtentgeltB.getText();
		}
		if (index == 3) {
			tmp = i_gesamtentgeltC.getText();
		}
		return tmp;
	}

	/**
	 * Switches the acceptance layout when one of the acceptance options is selected.
	 *
	 * @param e event Data
	 */
	public final void actionPerformedAuswahlAnnahmestelle(ActionEvent e) {
		annahme_search = false;
		JRadioButton source = (JRadioButton) e.getSource();
		boolean flag = source.isSelected();
		if (flag) {
			jPanelAnnahmeSuche.setVisible(source != optAbholung);
			// Day/Time panel within Acceptance panel
			PSDateSelectionModel pdsm = (PSDateSelectionModel) datePicker.getDateSelectionModel();
			// Mondays can only be chosen for pick-up.
			pdsm.setMondayAllowed(source == optAbholung);

			if (source == optAbholung) {
				// A zero timestamp marks a programmatic selection, which skips the registration
				// notice.
				if (e.getWhen() != 0) {
					// only if action was done by user
					showAnmedlungsMsg();
				}

				PSAuftrag.setAbholungSelected(true);
				/* substitute any other acceptance possibilities
				 with Pick-up-Panel allowing Masterdata list*/
				lblAnnahme.setVisible(false);
				// Pick-up replaces the address table with the masterdata panel, and the date panel
				// moves into it together with the storage-end controls and the end time of the
				// interval.
				annahmepanel.remove(scrollpane_annahme);
				annahmepanel.add(abholPanel, BorderLayout.CENTER);

				// put lables near Datepanel
				datePanel.setBounds(0, 190, 290, 120);
				datePicker.setEnabled(true);
				timePicker.setEnabled(true);
				datePanel.add(chkEinlagerung);

				datePanel.add(lblStorageEndDate);
				datePanel.add(datePickerStorageEnd);
				// The start time field is narrowed here to make room for the interval end time.
				timePicker.setBounds(170, 40, PSEnvironment.isMacOSPlatform() ? 60
						: 50, 20);
				timePicker.setEmptySelectionText(localProperty.getString("TimePickerNullShort"));
				datePanel.add(timePickerEnd);
				lblAbholZeit.setText(localProperty.getString("lblTimeInterval"));
				// The storage-end date stays disabled until the storage checkbox is ticked.
				initStorageEndDateModel();
				datePickerStorageEnd.setEnabled(false);
				datePanel.revalidate();
				datePanel.repaint();
				Calendar.getInstance();

				abholPanel.add(datePanel);
				abholPanel.revalidate();
				abholPanel.repaint();
				annahmepanel.revalidate();
				annahmepanel.repaint();
				updateMasterdataList();
			} else {
				// datepanel to be added to acceptance panel in Borderlayoutsouth too
				annahmepanel.remove(abholPanel);
				datePickerStorageEnd.setSelectedDate(null);
				PSAuftrag.setStorageEndDate("");
				datePanel.remove(timePickerEnd);
				timePicker.setBounds(170, 40, PSEnvironment.isMacOSPlatform() ? 100
						: 90, 20);
				timePicker.setEmptySelectionText(localProperty.getString("TimePickerNull"));
				lblAbholZeit.setText(localProperty.getString("lblTime"));

				datePanel.remove(chkEinlagerung);
				datePanel.remove(lblStorageEndDate);
				datePanel.remove(datePickerStorageEnd);

				// The table and date panel are put back only when the table is not already shown,
				// which avoids adding them twice when switching between non-pick-up options.
				if (scrollpane_annahme.getParent() == null) {
					lblAnnahme.setVisible(true);
					annahmepanel.add(scrollpane_annahme, BorderLayout.CENTER);
					annahmepanel.add(datePanel, BorderLayout.SOUTH);
					annahmepanel.revalidate();
					annahmepanel.repaint();
				}
				// The delivery offset is reset to 1 whenever pick-up is left.
				PSAuftrag.setDeliveryOffset(1);
				PSAuftrag.setAbholungSelected(false);

				// reset storage settings
				chkEinlagerung.setSelected(false);
				datePickerStorageEnd.setSelectedDate(null);
				PSAuftrag.setStorageEndDate("");
				PSAuftrag.setStorageEnd(null);
				datePanel.remove(timePickerEnd);
				timePicker.setBounds(170, 40, PSEnvironment.isMacOSPlatform() ? 100
						: 90, 20);
				timePicker.setEmptySelectionText(localProperty.getString("TimePickerNull"));
				lblAbholZeit.setText(localProperty.getString("lblTime"));
				datePanel.revalidate();
				datePanel.repaint();
				PSO.cc.SendMessage(453, " ");
				PSO.cc.SendMessage(389, "0|1");
			}

			if (source == optUnbegrenz) {
				table_annahme.clearSelection();
				lblAnnahme.setText(localProperty.getString("lblAnnahme1"));
				jTextFieldAnnahmeSuche.setText("");
				jTextFieldAnnahmeSuche.setEnabled(true);
				// The acceptance list is reloaded with the current sort; the trailing 1 or 2
				// selects the unlimited or without-selection variant.
				PSO.cc.SendMessage(9, TAnnahme.getSortColumn() + "|" + TAnnahme.getSortDirection() + "|1");
				// Date and time can be entered for unlimited only when AM is in use, never for
				// without selection.
				datePicker.setEnabled(isUseAM());
				timePicker.setEnabled(isUseAM());
			}
			if (source == optOhne) {
				table_annahme.clearSelection();
				lblAnnahme.setText(localProperty.getString("lblAnnahme2"));
				PSO.cc.SendMessage(9, TAnnahme.getSortColumn() + "|" + TAnnahme.getSortDirection() + "|2");
				jTextFieldAnnahmeSuche.setText("");
				jTextFieldAnnahmeSuche.setEnabled(false);
				PSAuftrag.setGrAstSelected(false);
				PSO.cc.SendMessage(5, "Ohne Auswahl");
				datePicker.setEnabled(false);
				timePicker.setEnabled(false);
			}
			checkKKAnnahme();
		}
	}

	/**
	 * Refills the pick-up masterdata list from the sender list and reselects the sender address in
	 * use; index -1 leaves nothing selected.
	 */
	private void updateMasterdataList() {
		int newIndex = -1;
		if (cmbStammdaten.getSelectedIndex() > -1) {
			newIndex = AddressManager.findAddressInUse(dadAbholung.absender);
		}
		// The first action listener is detached while refilling so that removing and adding items
		// and setting the index trigger no selection handling; it assumes exactly one listener
		// registered first.
		ActionListener ai = cmbStammdaten.getActionListeners()[0];
		cmbStammdaten.removeActionListener(ai);
		if (cmbStammdaten.getItemCount() > 0) {
			cmbStammdaten.removeAllItems();
		}
		for (int i = 0; i < cmbAbsender.getItemCount(); i++) {
			cmbStammdaten.addItem(cmbAbsender.getItemAt(i));
		}
		cmbStammdaten.setSelectedIndex(newIndex);
		cmbStammdaten.addActionListener(ai);
	}

	/**
	 * Transfers the way of entering the batch size to server (tolerance 0, rounding 1).
	 *
	 * @param e event Data
	 */
	public final void actionPerformedGebindeModus(ActionEvent e) {
		JRadioButton source = (JRadioButton) e.getSource();

		boolean flag = source.isSelected();
		if (flag) {
			if (source == optToleranz) {
				txtAbrunden.setEnabled(false);
				spnAbrunden.setEnabled(false);
				// The tolerance input is only usable while its limit is above zero.
				if (spnToleranz.getMaxSpinValue() > 0) {
					txtToleranz.setEnabled(true);
					spnToleranz.setEnabled(true);
				} else {
					txtToleranz.setEnabled(false);
					spnToleranz.setEnabled(false);
				}
				PSO.cc.SendMessage(58, "0");
			}

			if (source == optAbrunden) {
				txtToleranz.setEnabled(false);
				spnToleranz.setEnabled(false);
				// Rounding also stays locked while dispatch place 2 is active.
				if (spnAbrunden.getMaxSpinValue() > 0 && postwurfan != 2) {
					txtAbrunden.setEnabled(true);
					spnAbrunden.setEnabled(true);
				} else {
					txtAbrunden.setEnabled(false);
					spnAbrunden.setEnabled(false);
				}
				PSO.cc.SendMessage(58, "1");
			}
			// if rounding offer possibility for Zustellnet
			chkRoundZBN.setEnabled(source == optAbrunden);
		}
	}

	/**
	 * Options box: Determines where the post-dispatch should take place.
	 *
	 * @param e event Data
	 */
	public final void actionPerformedPostwurfAn(ActionEvent e) {
		int value = PSEnvironment.getIntValue(e.getActionCommand());
		// Re-selecting the current option sends nothing.
		if (value == postwurfan) {
			return;
		}
		// Switching into or out of mode 2 or 4 changes the selection mode, so existing selected
		// rows are discarded; the user is asked first and a refusal re-selects the previous option
		// without telling the server.
		if (value == 2 || postwurfan == 2 || value == 4 || postwurfan == 4) {
			if (pso.isSelectionContainingRows()) {
				result = Feedback.showQuestion(mainform, 1);
				if (result == JOptionPane.NO_OPTION) {
					optPostwurfAn[postwurfan].setSelected(true);
					return;
				}
			}
			setServerPostwurfAn(value);
			// Mode 2 maps to selection mode 4, 4 to mode 0, every other value to mode 6.
			if (value == 2) {
				// Pick-up cannot be combined with mode 2 when AM is in use; it is re-enabled for
				// every other value further down.
				if (isUseAM()) {
					optAbholung.setEnabled(false);
				}
				pso.setModus(4);
			} else if (value == 4) {
				pso.setModus(0);
			} else {
				pso.setModus(6);
			}
			// switch back to the first tab
			if (PSO.workTabs.getSelectedIndex() == 1) {
				PSO.workTabs.setSelectedIndex(0);
			}
			pso.resetKarteSettings();
		} else {
			setServerPostwurfAn(value);
		}

		// For every value except 2 the current table is re-sorted on the server and its weight
		// column header renamed from l_bar4, the column index depending on PSO.Modus.
		if (value != 2) {
			// reactivates pick-up-option
			optAbholung.setEnabled(true);

			if (PSO.Modus == 3) {
				PSO.cc.SendMessage(10, pso.TAuswahl.getSortColumn() + "|"
						+ pso.TAuswahl.getSortDirection());
				pso.TSelection.setZSPHeader(pso.l_bar4.getText().toString());
				pso.table_selection.getTableHeader().getColumnModel().getColumn(2).
						setHeaderValue(pso.l_bar4.getText().toString());
				pso.TSelection.setMaxRecords(pso.TSelection.getMaxRecords());
				pso.table_selection.getTableHeader().resizeAndRepaint();
			} else if (PSO.Modus == 5) {
				PSO.cc.SendMessage(10, pso.TAuswahl.getSortColumn() + "|"
						+ pso.TAuswahl.getSortDirection());
				pso.TSelection.setZBNHeader(pso.l_bar4.getText().toString());
				pso.table_selection.getTableHeader().getColumnModel().getColumn(3).
						setHeaderValue(pso.l_bar4.getText().toString());
				pso.TSelection.setMaxRecords(pso.TSelection.getMaxRecords());
				pso.table_selection.getTableHeader().resizeAndRepaint();
				if (pso.chkOrtsteile.isSelected() && PSO.Modus != 4) {
					// The buffered row is only overwritten when nothing is buffered yet or a row
					// is selected now, so a lost selection keeps the last known row; the +1 makes
					// it one-based, and 0 means no row.
					if (bufferedTableRow == -1 || pso.table_orte.getSelectedRow() > -1) {
						bufferedTableRow = pso.table_orte.getSelectedRow() + 1;
					}
					PSO.cc.SendMessage(13, pso.TUnterauswahl.getSortColumn() + "|"
							+ pso.TUnterauswahl.getSortDirection() + "|" + bufferedTableRow);
					pso.table_ortsteile.getTableHeader().getColumnModel().getColumn(3).
							setHeaderValue(pso.l_bar4.getText().toString());
					pso.table_ortsteile.getTableHeader().resizeAndRepaint();
				}
			} else if (PSO.Modus == 0) {
				PSO.cc.SendMessage(8, pso.TAuswahl.getSortColumn() + "|"
						+ pso.TAuswahl.getSortDirection());
				pso.table_orte.getTableHeader().getColumnModel().getColumn(3).
						setHeaderValue(pso.l_bar4.getText().toString());
				pso.table_orte.getTableHeader().resizeAndRepaint();
			} else if (PSO.Modus == 1) {
				PSO.cc.SendMessage(13, pso.TUnterauswahl.getSortColumn() + "|"
						+ pso.TUnterauswahl.getSortDirection());
				pso.table_ortsteile.getTableHeader().getColumnModel().getColumn(2).
						setHeaderValue(pso.l_bar4.getText().toString());
				pso.table_ortsteile.getTableHeader().resizeAndRepaint();
			}

		}
		// Any change of dispatch place invalidates the calculation and palette data.
		PSO.cc.SendMessage(201, " ");
		PSAuftrag.setPaletteDone(false);
	}

	/**
	 * Transfers selected currency to Server (0 DEM, 1 EUR).
	 *
	 * @param e event Data
	 */
	public final void actionPerformedWaehrung(ActionEvent e) {
		JRadioButton source = (JRadioButton) e.getSource();

		source.isSelected();
		// Button 0 means DEM, the other Euro; the matching price-section button is selected too so
		// both currency groups agree.
		if (source == optWaehrung[0]) {
			PSO.cc.SendMessage(49, "0");
			optDM.setSelected(true);
		} else {
			PSO.cc.SendMessage(49, "1");
			optEuro.setSelected(true);
		}
		PSO.cc.SendMessage(201, " ");
	}

	/**
	 * Sends message to server if the "rounding" field loses focus and set it to 0 if the input is zero length.
	 */
	public final void focusLostAbrunden() {
		// Only an emptied field is sent; other entries are not sent from here.
		if (txtAbrunden.getText().length() == 0) {
			txtAbrunden.setText("0");
			PSO.cc.SendMessage(57, txtAbrunden.getText());
		}
	}

	/**
	 * Sets an empty "Anzahl VE" field to 0 when it loses focus, otherwise adjusts the tolerance
	 * and rounding limits to the entered value.
	 */
	public final void focusLostAnzahlVE() {
		// An empty count is stored as 0, which leaves no room for tolerance or rounding, so both
		// limits drop to 0 and their inputs are locked.
		if (txtAnzahlVE.getText().length() == 0) {
			txtAnzahlVE.setText("0");
			PSO.cc.SendMessage(4, "0");
			spnToleranz.setMaxSpinValue(0);
			txtToleranz.setEnabled(false);
			spnToleranz.setEnabled(false);
			spnAbrunden.setMaxSpinValue(0);
			txtAbrunden.setEnabled(false);
			spnAbrunden.setEnabled(false);
		} else {
			int anzahlVE = PSEnvironment.getIntValue(txtAnzahlVE.getText());
			int gewicht = PSEnvironment.getIntValue(txtGewicht.getText());
			// Tolerance T means up to anzahlVE+T units of weight gewicht, so the cap is
			// (anzahlVE*2-1)*gewicht against 10,000 g; e.g. 10 VE at 600 g gives 19*600=11400, so
			// max tolerance becomes (10000-6000)/600=6.
			if (((anzahlVE * 2) - 1) * gewicht > 10000) {
				// not all Tolerance quantities are available if the limit of total net weight of 10,000 gram is exceeded
				spnToleranz.setMaxSpinValue((10000 - (anzahlVE * gewicht)) / gewicht);
			} else if (anzahlVE > 1) {
				spnToleranz.setMaxSpinValue(anzahlVE - 1);
			} else {
				spnToleranz.setMaxSpinValue(0);
			}
			int tolerance = PSEnvironment.getIntValue(txtToleranz.getText());
			// Only a positive tolerance above the new limit is replaced; the user is told and the
			// server gets the capped value under the same message as a normal tolerance entry.
			if (tolerance > spnToleranz.getMaxSpinValue() && tolerance > 0) {
				txtToleranz.setText("" + spnToleranz.getMaxSpinValue());
				// Message, that invalid values were replaced
				JOptionPane.showMessageDialog(pso, localProperty.getString("ToleranceMsg"), "PAM", JOptionPane.INFORMATION_MESSAGE);
				PSO.cc.SendMessage(1, "" + spnToleranz.getMaxSpinValue());
			}
			// Rounding can never exceed the number of VU itself, so its limit follows anzahlVE
			// directly.
			spnAbrunden.setMaxSpinValue(anzahlVE);
			if (PSEnvironment.getIntValue(txtAbrunden.getText()) > spnAbrunden.getMaxSpinValue()) {
				txtAbrunden.setText("" + spnAbrunden.getMaxSpinValue());
				// Message,that invalid values were replaced
				JOptionPane.showMessageDialog(pso, localProperty.getString("RoundingMsg"), "PAM", JOptionPane.INFORMATION_MESSAGE);
				PSO.cc.SendMessage(57, "" + spnAbrunden.getMaxSpinValue());
			}
			// Only the field group of the active batch mode is re-enabled, and only when its new
			// limit is above zero.
			if (optToleranz.isSelected()) {
				if (spnToleranz.getMaxSpinValue() > 0) {
					txtToleranz.setEnabled(true);
					spnToleranz.setEnabled(true);
				} else {
					txtToleranz.setEnabled(false);
					spnToleranz.setEnabled(false);
				}
			} else {
				if (spnAbrunden.getMaxSpinValue() > 0) {
					txtAbrunden.setEnabled(true);
					spnAbrunden.setEnabled(true);
				} else {
					txtAbrunden.setEnabled(false);
					spnAbrunden.setEnabled(false);
				}
			}
		}

	}

	/**
	 * Sends message to server if the field lose focus for "unit weight" and set it to 0 if the function has a length of 0.
	 */
	public final void focusLostEinzelgewicht() {
		// With no unit weight the weight limit cannot apply, so the spin limits are widened to
		// their fixed maxima.
		if (txtGewicht.getText().length() == 0) {
			txtGewicht.setText("0");
			PSO.cc.SendMessage(3, txtGewicht.getText());
			spnAnzahlVE.setMaxSpinValue(10000);
			spnAbrunden.setMaxSpinValue(10000);
			spnToleranz.setMaxSpinValue(9999);
		}
	}

	/**
	 * Sets an empty "Tolerance" field to 0 and sends it to the server.
	 */
	public final void focusLostToleranz() {
		if (txtToleranz.getText().length() == 0) {
			txtToleranz.setText("0");
			PSO.cc.SendMessage(1, txtToleranz.getText());
		}
	}
}
