package lannevex;

import com.standbysoft.component.date.event.DateAdapter;
import com.standbysoft.component.date.event.DateEvent;
import com.standbysoft.component.date.event.DateSelectionAdapter;
import com.standbysoft.component.date.event.DateSelectionEvent;
import com.standbysoft.component.date.swing.JDateField;
import com.standbysoft.component.date.swing.JDatePicker;
import com.standbysoft.component.date.swing.event.PopupEvent;
import com.standbysoft.component.date.swing.event.PopupListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

import lannevex.base.BrowserLauncher;
import lannevex.base.CountryComboRenderer;
import lannevex.base.PSJRadioButton;
import lannevex.base.PSJTable;
import lannevex.base.PamDialog;
import lannevex.datamodels.PSDateSelectionModel;
import lannevex.datamodels.TableAnnahme;
import lannevex.definitions.DefAddressData;
import lannevex.textfield.JTextFieldFilter;
import lannevex.textfield.PSJTextField;

public class JPs98 extends PamDialog implements PSOConstants {

	private static ResourceBundle localProperty;
	public PSO pso;

	// default not searching
	public boolean annahme_search = false;

	private PSJTable table_annahme;
	private JScrollPane scrollpane_annahme;
	private PSJRadioButton optUnbegrenz;
	private PSJRadioButton optOhne;
	private PSJRadioButton optDummy;
	private PSJRadioButton optAbholung;

	private JPanel jPanelAnnahmeAuswahl;
	private JPanel jPanelInfoAnnahme;

	public JLabel lblAnnahme;
	public TableAnnahme TAnnahme = new TableAnnahme();
	private JPanel jPanelAnnahmeSuche;
	private JLabel jLabelAnnahmeEinlieferungsgewicht;
	private JLabel jLabelAnnahmeStueckzahl;
	private PSJTextField jTextFieldAnnahmeEinlieferungsgewicht;
	private PSJTextField jTextFieldAnnahmeStueckzahl;
	private PSJTextField jTextFieldAnnahmeSuche;

	private JPanel jPanelHinweisDepot;
	private JTextArea txtHinweisDepot;
	private JTextPane txtHinweisAnnahme;
	private ListSelectionListener table_annahme_selectionlistener;

	private JPanel annahmepanel;

	private JPanel panelAddress;
	private JPanel abholPanel;
	private JPanel datePanel;

	private JLabel lblAbholStrasse;
	private JLabel lblAbholOrt;
	private JLabel lblAbholPLZ;
	private JLabel lblAbholHNr;
	private JLabel lblAbholTermin;
	private JLabel lblAbholZeit;
	private JLabel lblAbholCountry;

	private JTextField txtAbholStrasse;
	private JTextField txtAbholOrt;
	private JTextField txtAbholPLZ;
	private JTextField txtAbholHNr;

	private JDatePicker datePicker;
	private JDateField timePicker;

	private JComboBox cmbAbholCountry;
	private JComboBox cmbStammdaten;

	private DefAddressData dadAbholung;

	private JLabel lblStammdatenAdresse;

	private JLabel lblAbholHinweis;

	private JCheckBox chkEinlagerung;

	private JComboBox cmbDeliveryWeek;
	private JLabel lblDeliveryWeek;
	private JLabel lblStorageEndDate;
	private JDatePicker datePickerStorageEnd;
	private JDateField timePickerEnd;
	private PSDateSelectionModel ddsmSE;

/**
 * Builds the tab for choosing a drop-off point, with three options: unlimited points, points
 * without limit, and pickup. It also builds the address, date and time fields for pickup.
 * localProperty must be loaded before this runs, because every label text is read from it.
 */
private final JPanel createAnnahmeTab() {

		String[] header = {};

		JPanel bla = new JPanel();
		bla.setLayout(new BorderLayout());

		// LEFT SIDE (default)

		JPanel jPanelLeft = new JPanel();
		jPanelLeft.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		jPanelLeft.setLayout(new BoxLayout(jPanelLeft, BoxLayout.Y_AXIS));

		// SELECTION AREA

		jPanelAnnahmeAuswahl = new JPanel();
		jPanelAnnahmeAuswahl.setBorder(new EmptyBorder(new Insets(10, 10, 10,
				10)));
		// The existing empty border becomes the inner part of a compound border, so the title sits
		// outside the 10 px padding. The padding border has to be set first.
		jPanelAnnahmeAuswahl.setBorder(BorderFactory.createCompoundBorder(
				new TitledBorder(localProperty.getString("annahmePanel0")),
				jPanelAnnahmeAuswahl.getBorder()));
		// The grid has two rows, so the three visible buttons flow into two columns.
		jPanelAnnahmeAuswahl.setLayout(new GridLayout(2, 1));
		jPanelAnnahmeAuswahl.setPreferredSize(new Dimension(300, 130));
		jPanelAnnahmeAuswahl.setMinimumSize(new Dimension(300, 130));
		jPanelAnnahmeAuswahl.setMaximumSize(new Dimension(300, 130));

		ButtonGroup groupAuswahl = new ButtonGroup();

		optUnbegrenz = new PSJRadioButton(localProperty
				.getString("optUnbegrenzText")); // $NON-NLS-1$
		optUnbegrenz.setMnemonic(localProperty.getString("optUnbegrenzKey")
				.charAt(0)); // $NON-NLS-1$
		optUnbegrenz.setSelected(true);
		groupAuswahl.add(optUnbegrenz);
		jPanelAnnahmeAuswahl.add(optUnbegrenz);

		optOhne = new PSJRadioButton(
				localProperty.getString("optOhneText")); // $NON-NLS-1$
		optOhne.setMnemonic(localProperty.getString("optOhneKey") // $NON-NLS-1$
				.charAt(0));
		groupAuswahl.add(optOhne);
		jPanelAnnahmeAuswahl.add(optOhne);

		// This button belongs to the group but is never added to a panel. Selecting it lets the
		// code deselect all visible options at once.
		optDummy = new PSJRadioButton();
		groupAuswahl.add(optDummy);

		lblAbholHinweis = new JLabel(localProperty
				.getString("lblAbholHinweis")); // $NON-NLS-1$

		optAbholung = new PSJRadioButton(
				localProperty.getString("optAbholung")); // $NON-NLS-1$
		groupAuswahl.add(optAbholung);
		jPanelAnnahmeAuswahl.add(optAbholung);

		ActionListener groupAuswahlListener = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				actionPerformedAuswahlAnnahmestelle(e);
			}

		};

		optUnbegrenz.addActionListener(groupAuswahlListener);
		optOhne.addActionListener(groupAuswahlListener);
		optAbholung.addActionListener(groupAuswahlListener);

		// INFO AREA

		jPanelInfoAnnahme = new JPanel();
		jPanelInfoAnnahme.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
		jPanelInfoAnnahme.setBorder(BorderFactory.createCompoundBorder(
				new TitledBorder(localProperty.getString("annahmePanel1")),
				jPanelInfoAnnahme.getBorder()));
		jPanelInfoAnnahme.setLayout(new GridLayout(2, 2, 4, 2));
		jPanelInfoAnnahme.setMaximumSize(new Dimension(300, 100));

		jLabelAnnahmeEinlieferungsgewicht = new JLabel(
				localProperty.getString("jLabelAnnahmeEinlieferungsgewicht"));
		jLabelAnnahmeEinlieferungsgewicht
				.setHorizontalAlignment(JLabel.RIGHT);
		jPanelInfoAnnahme.add(jLabelAnnahmeEinlieferungsgewicht);

		jTextFieldAnnahmeEinlieferungsgewicht = new PSJTextField("0 g"); // $NON-NLS-1$
		jTextFieldAnnahmeEinlieferungsgewicht
				.setHorizontalAlignment(JTextField.CENTER);
		jTextFieldAnnahmeEinlieferungsgewicht.setForeground(Color.blue
				.brighter());
		jTextFieldAnnahmeEinlieferungsgewicht.setEditable(false);
		jPanelInfoAnnahme.add(jTextFieldAnnahmeEinlieferungsgewicht);

		jLabelAnnahmeStueckzahl = new JLabel(localProperty
				.getString("jLabelAnnahmeStueckzahl"));
		jLabelAnnahmeStueckzahl.setHorizontalAlignment(JLabel.RIGHT);
		jPanelInfoAnnahme.add(jLabelAnnahmeStueckzahl);

		jTextFieldAnnahmeStueckzahl = new PSJTextField("0"); // $NON-NLS-1$
		jTextFieldAnnahmeStueckzahl.setHorizontalAlignment(JTextField.CENTER);
		jTextFieldAnnahmeStueckzahl.setForeground(Color.blue.brighter());
		jTextFieldAnnahmeStueckzahl.setEditable(false);
		jPanelInfoAnnahme.add(jTextFieldAnnahmeStueckzahl);

		// SEARCH AREA

		jPanelAnnahmeSuche = new JPanel();
		jPanelAnnahmeSuche.setLayout(new BorderLayout());
		jPanelAnnahmeSuche.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
		jPanelAnnahmeSuche.setBorder(BorderFactory.createCompoundBorder(
				new TitledBorder(localProperty.getString("annahmePanel2")),
				jPanelAnnahmeSuche.getBorder()));
		jPanelAnnahmeSuche.setMaximumSize(new Dimension(300, 40));

		jTextFieldAnnahmeSuche = new PSJTextField();
		// The field starts disabled, and the filter allows only letters, umlauts, ß, digits and
		// spaces.
		jTextFieldAnnahmeSuche.setEnabled(false);
		jTextFieldAnnahmeSuche
				.setDocument(new JTextFieldFilter(
						"abcdefghijklmnopqrstuvwxyz\u00E4\u00F6\u00FC\u00DFABCDEFGHIJKLMNOPQRSTUVWXYZ\u00C4\u00D6\u00DC0123456789 ")); // $NON-NLS-1$
		jTextFieldAnnahmeSuche.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				boolean sort_alpha = false;
				try {
					// numeric input sorts by the first column, text by the second
					PSEnvironment.getIntValue(jTextFieldAnnahmeSuche
							.getText());
					sort_alpha = false;
				} catch (NumberFormatException nfe) {
					sort_alpha = true;
				}
				if (jTextFieldAnnahmeSuche.getText().length() == 0) {
					sort_alpha = false;
				}
				if (sort_alpha) {
					TAnnahme.setSortColumn(1, 1);
				} else {
					TAnnahme.setSortColumn(0, 1);
				}

				annahme_search = true;
				// The record count is reset before the new search request, so the "n/m" status
				// shows the count of the new result.
				TAnnahme.setMaxRecords(0);
				// Message 9 carries "column|direction|1|text". The 1 marks the unlimited type, the
				// same code the header click sends when optUnbegrenz is selected.
				PSO.cc
						.SendMessage(
								9,
								TAnnahme.getSortColumn() + "|"
										+ TAnnahme.getSortDirection() + "|1|"
										+ jTextFieldAnnahmeSuche.getText());
				pso.setSortHeader(table_annahme, TAnnahme.getSortColumn(),
						TAnnahme.getSortDirection());

			}
		});
		jPanelAnnahmeSuche.add(jTextFieldAnnahmeSuche, BorderLayout.CENTER);

		// INFO AREA

		jPanelHinweisDepot = new JPanel();
		jPanelHinweisDepot.setLayout(new BorderLayout());
		jPanelHinweisDepot.setBorder(BorderFactory.createEmptyBorder(2, 0, 2,
				0));

		txtHinweisDepot = new JTextArea();
		txtHinweisDepot.setBackground(jPanelHinweisDepot.getBackground());
		txtHinweisDepot.setLineWrap(true);
		txtHinweisDepot.setWrapStyleWord(true);
		txtHinweisDepot.setEditable(false);
		txtHinweisDepot.setForeground(Color.red);
		txtHinweisDepot.setPreferredSize(new Dimension(250, 62));
		txtHinweisDepot.setText(localProperty.getString("jtxtHinweisDepot"));
		txtHinweisDepot.setAlignmentX((float) 0.5);
		txtHinweisDepot.setVisible(false);

		jPanelHinweisDepot.add(txtHinweisDepot, BorderLayout.NORTH);

		txtHinweisAnnahme = new JTextPane();
		txtHinweisAnnahme.setBackground(jPanelHinweisDepot.getBackground());
		txtHinweisAnnahme.setPreferredSize(new Dimension(250, 195));
		txtHinweisAnnahme.setEditable(false);
		txtHinweisAnnahme.setContentType("text/html"); // $NON-NLS-1$
		txtHinweisAnnahme.setText(localProperty.getString("lblAnnahmeInfo"));
		txtHinweisAnnahme.setAlignmentX((float) 0.5);

		jPanelHinweisDepot.add(txtHinweisAnnahme, BorderLayout.CENTER);
		txtHinweisAnnahme.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
					System.out.println(e.getURL() + " was clicked"); // $NON-NLS-1$
					try {
						BrowserLauncher.openURL(e.getURL().toString());
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		});

		// RIGHT SIDE (default)

		JPanel jPanelRight = new JPanel();
		jPanelRight.setLayout(new BorderLayout());
		jPanelRight.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		lblAnnahme = new JLabel(localProperty.getString("lblAnnahme1"));
		lblAnnahme.setHorizontalAlignment(JLabel.LEFT);
		lblAnnahme.setForeground(Color.blue.brighter());
		lblAnnahme.setBorder(BorderFactory.createEtchedBorder());

		txtAbholStrasse = new JTextField();
		txtAbholHNr = new JTextField();
		txtAbholPLZ = new JTextField();
		txtAbholOrt = new JTextField();
		cmbAbholCountry = new JComboBox();

		datePicker = new JDatePicker();
		timePicker = new JDateField();

		abholPanel = new JPanel();
		// Null layouts use the absolute bounds given below, so the components are placed by those
		// bounds alone.
		abholPanel.setLayout(null);
		abholPanel.setBounds(0, 0, 300, 360);

		panelAddress = new JPanel();
		panelAddress
				.setBorder(new TitledBorder(localProperty
						.getString("panelHandingOver"))); // $NON-NLS-1$
		panelAddress.setBounds(0, 0, 290, 180);

		panelAddress.setLayout(null);

		lblStammdatenAdresse = new JLabel(localProperty
				.getString("lblStammdatenAdresse"));
		lblStammdatenAdresse.setBounds(10, 10, 250, 20);
		panelAddress.add(lblStammdatenAdresse);

		cmbStammdaten = new JComboBox();
		cmbStammdaten.setBounds(10, 30, 150, 20);
		cmbStammdaten.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.out.println("event source: " + e.getSource()
						.toString());
				if (cmbStammdaten.getSelectedIndex() > -1) {
					dadAbholung = AddressManager
							.getRecordFromAll(cmbStammdaten.getSelectedIndex());
					int endPos = dadAbholung.absender.Strasse
							.lastIndexOf(" "); // $NON-NLS-1$
					if (endPos > -1) {
						// The street is split at its last space into street and house number. For
						// example, "Hauptstr 12a" gives "Hauptstr" and "12a". endPos++ moves past
						// the space so the number does not begin with a blank.
						txtAbholStrasse
								.setText(dadAbholung.absender.Strasse
										.substring(0, endPos++));
						txtAbholHNr
								.setText(dadAbholung.absender.Strasse
										.substring(endPos));
					} else {
						txtAbholStrasse.setText(dadAbholung.absender.Strasse);
						txtAbholHNr.setText(""); // $NON-NLS-1$
					}
					cmbAbholCountry.setSelectedItem(dadAbholung.absender.Land);
					txtAbholPLZ.setText(dadAbholung.absender.PLZ);
					txtAbholOrt.setText(dadAbholung.absender.Ort);
					// update auftrag
					sendAbholungsData();
				} else {
					txtAbholStrasse.setText(""); // $NON-NLS-1$
					txtAbholHNr.setText(""); // $NON-NLS-1$
					txtAbholPLZ.setText(""); // $NON-NLS-1$
					txtAbholOrt.setText(""); // $NON-NLS-1$
				}
				// check K+K
				checkKKAnnahme();
			}
		});
		// Index -1 fires the action listener once at build time, which clears the fields and runs
		// the K+K check.
		cmbStammdaten.setSelectedIndex(-1);
		panelAddress.add(cmbStammdaten);

		lblAbholStrasse = new JLabel(localProperty.getString("lblAddress"));
		lblAbholStrasse.setBounds(10, 50, 50, 20);
		txtAbholStrasse.setBounds(10, 70, 210, 20);
		txtAbholStrasse.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				sendAbholungsData();
			}
		});
		lblAbholHNr = new JLabel(localProperty.getString("lblHouseNr"));
		lblAbholHNr.setBounds(230, 50, 50, 20);
		txtAbholHNr.setBounds(230, 70, 50, 20);
		txtAbholHNr.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				sendAbholungsData();
			}
		});
		panelAddress.add(lblAbholStrasse);
		panelAddress.add(txtAbholStrasse);
		panelAddress.add(lblAbholHNr);
		panelAddress.add(txtAbholHNr);

		lblAbholPLZ = new JLabel(localProperty
				.getString("TableAnnahme.Header.Col1"));
		lblAbholPLZ.setBounds(10, 90, 30, 20);
		txtAbholPLZ.setBounds(10, 110, 40, 20);
		txtAbholPLZ.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				sendAbholungsData();
			}
		});
		txtAbholPLZ.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				JTextField textFieldPLZ = (JTextField) e.getSource();
				// A lookup is requested once at least two characters are entered, after trimming.
				// The untrimmed text is sent, followed by a space.
				if (textFieldPLZ.getText().trim().length() >= 2) {
					PSO.cc.SendMessage(2221,
							"2|" + textFieldPLZ.getText() + " "); // $NON-NLS-1$ //$NON-NLS-2$
				}

			}
		});
		lblAbholOrt = new JLabel(localProperty.getString("formulareLabel8"));
		lblAbholOrt.setBounds(60, 90, 30, 20);
		txtAbholOrt.setBounds(60, 110, 220, 20);
		txtAbholOrt.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				sendAbholungsData();
			}
		});
		panelAddress.add(lblAbholPLZ);
		panelAddress.add(txtAbholPLZ);
		panelAddress.add(lblAbholOrt);
		panelAddress.add(txtAbholOrt);

		lblAbholCountry = new JLabel(localProperty.getString("formulareLabel4"));
		lblAbholCountry.setBounds(10, 130, 50, 20);
		cmbAbholCountry.setRenderer(new CountryComboRenderer());
		cmbAbholCountry.setBounds(10, 150, 150, 20);
		// Any item change sends the data, and so does the programmatic selection of the default
		// country at the end.
		cmbAbholCountry.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				sendAbholungsData();
			}
		});
		panelAddress.add(lblAbholCountry);
		panelAddress.add(cmbAbholCountry);

		datePanel = new JPanel();
		datePanel.setLayout(null);
		datePanel
				.setBorder(new TitledBorder(localProperty
						.getString("panelAppointment"))); // $NON-NLS-1$

		lblAbholTermin = new JLabel(localProperty.getString("lblDate"));
		lblAbholTermin.setBounds(10, 20, 80, 20);
		datePanel.add(lblAbholTermin);
		datePicker.setBounds(10, 40, 150, 20);
		datePicker.setLocale(Locale.GERMAN);
		datePicker.setDateFormat(new SimpleDateFormat("dd.MM.yyyy"));
		datePicker
				.setEmptySelectionText(localProperty.getString("DatePickerNull"));
		datePicker.setEditable(true);
		datePicker.setSelectedDate(null);

		Calendar c1 = new GregorianCalendar();
		c1.setTimeInMillis(System.currentTimeMillis());

		int rollAmount = 0;

		PSDateSelectionModel ddsm = new PSDateSelectionModel();
		// A roll amount of 0 makes today the earliest selectable pickup date.
		ddsm.setNextAllowedDate(c1.getTime(), rollAmount);
		datePicker.setDateSelectionModel(ddsm);
		// The week starts on Monday, because Calendar.MONDAY is 2.
		datePicker.getPopup().getMonthView().getWeekModel().setDowFirst(2);

		datePicker.addDateSelectionListener(new DateSelectionAdapter() {
			public void dateSelectionChanged(DateSelectionEvent e) {
				if (datePicker.getSelectedDate() != null) {
					// Minimum lead time in days from today. From a weekend or Friday it jumps past
					// Saturday and Sunday. With pickup selected one day less is added than for
					// delivery, so Friday gives 3 or 4, Saturday 2 or 3, and Sunday 1 or 2.
					int addDays = 1;
					Calendar c1 = Calendar.getInstance();

					if (c1.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
						addDays = (optAbholung.isSelected()) ? 3 : 4;
					}
					if (c1.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
						addDays = (optAbholung.isSelected()) ? 2 : 3;
					}
					if (c1.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
						addDays = (optAbholung.isSelected()) ? 1 : 2;
					}

					Calendar c2 = Calendar.getInstance();
					c2.setTime(e.getFirstDate());
					// c1 is "today" moved on by the lead time. c2 holds the chosen date. Message
					// 57 is shown when the chosen date is not after that limit.
					c1.add(Calendar.DAY_OF_MONTH, addDays);

					// Only the day of month is compared, and only when month and year match. So a
					// lead-time date that falls in the next month never warns. Example: on Friday
					// 30 May with pickup selected, c1 becomes 2 June, and a chosen date of 1 June
					// is not flagged.
					if (c1.get(Calendar.DAY_OF_MONTH) >= c2
							.get(Calendar.DAY_OF_MONTH)
							&& c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
							&& c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) {
						Feedback.showMessage(pso, 57);
					}

					// Holidays and weekends only raise message 64. The selection is kept and
					// processing goes on.
					if (PSEnvironment.isFixedFeiertag(e.getFirstDate())
							|| PSEnvironment.isVariableFeiertag(e
									.getFirstDate())
							|| c2.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
							|| c2.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
						Feedback.showMessage(pso, 64);
					}

					updateDate(false);

					// c1 is reused here. It now holds the selected pickup date plus one day. The
					// earliest allowed storage-end date is therefore the day after pickup.
					c1.setTime(datePicker.getSelectedDate());
					c1.add(Calendar.DAY_OF_YEAR, 1);
					ddsmSE.setNextAllowedDate(c1.getTime(), 0);
					datePickerStorageEnd.setDateSelectionModel(ddsmSE);

					// A storage-end date that was valid before may now fall before the new pickup
					// date. In that case it is cleared, not moved.
					if (datePickerStorageEnd.getSelectedDate() != null) {
						if (datePickerStorageEnd.getSelectedDate()
								.before(datePicker.getSelectedDate())) {
							datePickerStorageEnd.setSelectedDate(null);
						}
					}

					// This receives the day after pickup, not the pickup date itself.
					moreThanSixMonthsAhead(c1.getTime());

				}
			}
		});
		datePanel.add(datePicker);

		lblAbholZeit = new JLabel(localProperty.getString("lblTime"));
		lblAbholZeit.setBounds(170, 20, 90, 20);
		datePanel.add(lblAbholZeit);

		// Widths are set by hand because a null layout is used. macOS gets extra width for its
		// wider controls.
		timePicker.setBounds(170, 40, PSEnvironment.isMacOSPlatform() ? 100
				: 90, 20);
		timePicker.setDateFormat(new SimpleDateFormat("HH:mm"));
		timePicker.setEmptySelectionText(localProperty
				.getString("TimePickerNull"));
		timePicker.setSelectedDate(null);

		timePicker.addDateSelectionListener(new DateSelectionAdapter() {
			public void dateSelectionChanged(DateSelectionEvent e) {
				updateDate(false);
				// The name is re-seeded from the committed text. Later per-field edits then start
				// from the current value.
				timePicker.setName(timePicker.getSelectedDateAsText());
			}
		});

		timePicker.addPropertyChangeListener(new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent e) {
				if (e.getNewValue() != null) {
					// Only a new text that differs from the committed value and parses as "HH:mm"
					// is committed. This keeps the commit from firing again on its own change.
					if (!e.getNewValue().equals(
							timePicker.getSelectedDateAsText())) {
						if (PSEnvironment.isValidDate(e.getNewValue()
								.toString(), "HH:mm")) {
							timePicker.commitEdit();
							updateDate(false, timePicker.getText(), false);
						}
					}
				}
			}

		});

		timePicker.addDateListener(new DateAdapter() {
			public void dateFieldChanged(DateEvent e) {

				// the field name holds the partially edited time text
				String time = timePicker.getName();
				int pos = -1;

				if (time != null)
					pos = time.indexOf(":");
				if (e.getField() == Calendar.HOUR_OF_DAY) {
					if (pos > -1) {
						// If a colon is present, the hour is padded to two digits and the text
						// from the colon on is kept. For example, "9:30" becomes "09:30" when the
						// hour is set to 9. Without a colon the result is "9:", which is not yet
						// valid, so nothing is committed.
						time = PSEnvironment.Format(e.getNewValue(), "00")
								+ time.substring(pos, time.length());
					} else {
						time = String.valueOf(e.getNewValue()) + ":";
					}
				}
				if (e.getField() == Calendar.MINUTE) {
					if (pos > -1) {
						// The minute replaces everything after the colon, padded to two digits.
						// For example, "09:" plus minute 5 gives "09:05".
						time = time.substring(0, pos + 1)
								+ PSEnvironment.Format(e.getNewValue(), "00");
					} else {
						time = ":" + String.valueOf(e.getNewValue());
					}
				}

				timePicker.setName(time);

				if (PSEnvironment.isValidDate(time, "HH:mm")) {
					timePicker.commitEdit();
					updateDate(false, time, false);
				}

			}
		});

		datePanel.add(timePicker);

		timePickerEnd = new JDateField();
		timePickerEnd.setBounds(230, 40,
				PSEnvironment.isMacOSPlatform() ? 60 : 50, 20);
		timePickerEnd.setDateFormat(new SimpleDateFormat("HH:mm"));
		timePickerEnd.setEmptySelectionText(localProperty
				.getString("TimePickerNullShort"));
		timePickerEnd.setSelectedDate(null);

		timePickerEnd.addDateSelectionListener(new DateSelectionAdapter() {
			public void dateSelectionChanged(DateSelectionEvent e) {
				// The end-time picker passes true as the last argument, while the start-time
				// picker passes false. That flag is what tells updateDate which time is meant.
				updateDate(false, timePickerEnd.getText(), true);
				timePickerEnd.setName(timePickerEnd.getSelectedDateAsText());
			}
		});

		timePickerEnd.addPropertyChangeListener(new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent e) {
				if (e.getNewValue() != null) {
					if (!e.getNewValue().equals(
							timePickerEnd.getSelectedDateAsText())) {
						if (PSEnvironment.isValidDate(e.getNewValue()
								.toString(), "HH:mm")) {
							timePickerEnd.commitEdit();
							updateDate(false, timePickerEnd.getText(), true);
						}
					}
				}
			}

		});

		// Same merging of hour and minute as for the start time, stored in this picker's own name.
		timePickerEnd.addDateListener(new DateAdapter() {
			public void dateFieldChanged(DateEvent e) {

				String time = timePickerEnd.getName();
				int pos = -1;

				if (time != null)
					pos = time.indexOf(":");
				if (e.getField() == Calendar.HOUR_OF_DAY) {
					if (pos > -1) {
						time = PSEnvironment.Format(e.getNewValue(), "00")
								+ time.substring(pos, time.length());
					} else {
						time = String.valueOf(e.getNewValue()) + ":";
					}
				}
				if (e.getField() == Calendar.MINUTE) {
					if (pos > -1) {
						time = time.substring(0, pos + 1)
								+ PSEnvironment.Format(e.getNewValue(), "00");
					} else {
						time = ":" + String.valueOf(e.getNewValue());
					}
				}

				timePickerEnd.setName(time);

				if (PSEnvironment.isValidDate(time, "HH:mm")) {
					timePickerEnd.commitEdit();
					updateDate(false, time, true);
				}

			}
		});

		chkEinlagerung = MyCheckBox(localProperty.getString("chkEinlagerung"),
				'l', 10, 70, 120, 20);
		chkEinlagerung.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JCheckBox src = (JCheckBox) e.getSource();
				boolean enabled = src.isSelected();

				// Turning storage off clears the stored end date locally, sends a blank message
				// 453 and empties the picker, before 389 reports the new state.
				if (!enabled) {
					PSAuftrag.setStorageEnd(null);
					PSO.cc.SendMessage(453,
							" "); // $NON-NLS-1$
					datePickerStorageEnd.setSelectedDate(null);
				}
				// The value is sent as "flag|offset". The checkbox always sends offset 1, while
				// the delivery-week combo sends its own index.
				PSO.cc.SendMessage(389,
						enabled ? "1|1" : "0|1"); // $NON-NLS-1$ //$NON-NLS-2$
				datePickerStorageEnd.setEnabled(enabled);
				checkKKAnnahme();
				updateAMButtons();
			}
		});

		lblStorageEndDate = new JLabel(localProperty
				.getString("lblDeliveryWeek"));
		lblStorageEndDate.setBounds(10, 90, 110, 20);

		datePickerStorageEnd = new JDatePicker();
		datePickerStorageEnd.setBounds(150, 90, 120, 20);
		datePickerStorageEnd.setLocale(Locale.GERMAN);
		datePickerStorageEnd.setDateFormat(new SimpleDateFormat("dd.MM.yyyy"));
		datePickerStorageEnd
				.setEmptySelectionText(localProperty.getString("DatePickerNull"));
		datePickerStorageEnd.setEditable(true);
		datePickerStorageEnd.setSelectedDate(null);
		datePickerStorageEnd.setEnabled(false);

		ddsmSE = new PSDateSelectionModel();
		// On first build the pickup date is set to null just above, so this branch does not run.
		// The storage-end limit then starts from today, held in c1.
		if (datePicker.getSelectedDate() != null) {
			c1.setTime(datePicker.getSelectedDate());
			c1.add(Calendar.DAY_OF_YEAR, 1);
		}
		ddsmSE.setNextAllowedDate(c1.getTime(), rollAmount);
		datePickerStorageEnd.setDateSelectionModel(ddsmSE);

		datePickerStorageEnd.addDateSelectionListener(new DateSelectionAdapter() {
			public void dateSelectionChanged(DateSelectionEvent e) {
				if (datePickerStorageEnd.getSelectedDate() != null) {

					Date d = e.getFirstDate();

					Calendar cal = Calendar.getInstance();
					cal.setTime(d);

					// The value is sent with a time part. The picker supplies only the date, so
					// the time comes from the selected Date as it is.
					SimpleDateFormat f = new SimpleDateFormat(
							"dd.MM.yyyy HH:mm:ss");
					String value = f.format(d);

					// warn on holidays and weekends
					if (PSEnvironment.isFixedFeiertag(e.getFirstDate())
							|| PSEnvironment.isVariableFeiertag(e
									.getFirstDate())
							|| cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
							|| cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
						Feedback.showMessage(pso, 66);
					}

					// The end date is sent and stored only when pickup and storage are both
					// selected. Otherwise only the holiday and weekend warning applies.
					if (optAbholung.isSelected() && chkEinlagerung.isSelected()) {
						System.out.println("setting StorageEndDate with value: " + value);
						PSO.cc.SendMessage(453,
								value);
						PSAuftrag.setStorageEnd(d);
						checkKKAnnahme();
					}
				}
			}
		});
		datePickerStorageEnd.getPopup().addPopupListener(new PopupListener() {

			public void popupWillBecomeInvisible(PopupEvent e) {
			}

			public void popupWillBecomeVisible(PopupEvent e) {
				JDatePicker.Popup popup = (JDatePicker.Popup) e.getSource();
				// open the popup at the month of the selected pickup date
				if (datePicker.getSelectedDate() != null) {
					Calendar c1 = Calendar.getInstance();
					c1.setTime(datePicker.getSelectedDate());
					popup.getMonthView().getMonthModel()
							.setMonth(c1.get(Calendar.MONTH), c1.get(Calendar.YEAR));
				}
			}

			public void visibleChanged(PopupEvent e) {
			}

		});

		lblDeliveryWeek = new JLabel(localProperty.getString("lblDeliveryWeek"));
		// This shares its bounds with lblStorageEndDate at y=90. Both are set up here, and where
		// each appears is decided elsewhere.
		lblDeliveryWeek.setBounds(10, 90, 70, 20);

		cmbDeliveryWeek = new JComboBox();
		cmbDeliveryWeek.setBounds(90, 90,
				PSEnvironment.isMacOSPlatform() ? 180 : 170, 20);
		cmbDeliveryWeek.setEnabled(false);

		cmbDeliveryWeek.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Index 0 is never sent. The offset equals the selected index, so the first real
				// entry sends offset 1.
				if (cmbDeliveryWeek.getSelectedIndex() > 0) {
					// Only SELECTED events are acted on. Each change also fires DESELECTED for the
					// old item, and handling both would send twice.
					if (e.getStateChange() == ItemEvent.SELECTED) {

						int offset = cmbDeliveryWeek.getSelectedIndex();
						// set delivery offset
						PSAuftrag.setDeliveryOffset(offset);

						PSO.cc.SendMessage(389,
								"1" + "|" + offset); // $NON-NLS-1$ //$NON-NLS-2$
						if (isUseAM()) {
							PSO.cc.SendMessage(361, " "); // $NON-NLS-1$
						}
						checkKKAnnahme();
						updateAMButtons();

					}
				}
			}
		});

		abholPanel.add(panelAddress);

		annahmepanel = new JPanel();

		annahmepanel.setLayout(new BorderLayout());

		DefaultTableCellRenderer cell_center = new DefaultTableCellRenderer();
		cell_center.setHorizontalAlignment(SwingConstants.CENTER);
		cell_center.setBackground(Color.white);

		DefaultTableCellRenderer cell_left = new DefaultTableCellRenderer();
		cell_left.setHorizontalAlignment(SwingConstants.LEFT);
		cell_left.setBackground(Color.white);

		DefaultTableCellRenderer cell_right = new DefaultTableCellRenderer();
		cell_right.setHorizontalAlignment(SwingConstants.RIGHT);
		cell_right.setBackground(Color.white);

		header = new String[] { localProperty.getString("TableAnnahme.Header.Col1"), // $NON-NLS-1$
				localProperty.getString("TableAnnahme.Header.Col2"), // $NON-NLS-1$
				localProperty.getString("TableAnnahme.Header.Col3") }; // $NON-NLS-1$

		TAnnahme.setHeader(header);
		TAnnahme.initColumnNames();

		table_annahme = new PSJTable(TAnnahme);
		table_annahme.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table_annahme.getColumn(table_annahme.getColumnName(0))
				.setCellRenderer(cell_center);
		table_annahme.getColumn(table_annahme.getColumnName(1))
				.setCellRenderer(cell_left);
		table_annahme.getColumn(table_annahme.getColumnName(2))
				.setCellRenderer(cell_left);
		// Column 0 is fixed at 45 px because preferred, minimum and maximum widths are all equal.
		table_annahme.getColumnModel().getColumn(0).setPreferredWidth(45);
		table_annahme.getColumnModel().getColumn(0).setMaxWidth(45);
		table_annahme.getColumnModel().getColumn(0).setMinWidth(45);
		table_annahme.getColumnModel().getColumn(1).setPreferredWidth(100);
		table_annahme.getColumnModel().getColumn(2).setPreferredWidth(150);

		scrollpane_annahme = new JScrollPane(table_annahme);

		annahmepanel.add(scrollpane_annahme, BorderLayout.CENTER);
		scrollpane_annahme.setPreferredSize(new Dimension(300, 190));

		datePanel.setPreferredSize(new Dimension(300, 80));
		annahmepanel.add(datePanel, BorderLayout.SOUTH);

		jPanelLeft.add(jPanelAnnahmeAuswahl);
		jPanelLeft.add(jPanelInfoAnnahme);
		jPanelLeft.add(jPanelAnnahmeSuche);
		jPanelLeft.add(jPanelHinweisDepot);

		jPanelLeft.add(Box.createVerticalGlue());

		bla.add(jPanelLeft, BorderLayout.WEST);

		jPanelRight.add(lblAnnahme, BorderLayout.NORTH);
		jPanelRight.add(annahmepanel, BorderLayout.CENTER);

		// RIGHT

		bla.add(jPanelRight, BorderLayout.CENTER);

		table_annahme.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				Point pt = e.getPoint();
				TAnnahme.setSortColumn(table_annahme.getTableHeader()
						.columnAtPoint(pt));
				// The third field is 1 when optUnbegrenz is selected and 2 otherwise. The search
				// text is not sent here.
				if (optUnbegrenz.isSelected()) {
					// hier nur für unbegrenzte Grossannahmestellen
					PSO.cc.SendMessage(9, TAnnahme.getSortColumn()
							+ "|" + TAnnahme.getSortDirection() + "|1");
				} else {
					PSO.cc.SendMessage(9, TAnnahme.getSortColumn()
							+ "|" + TAnnahme.getSortDirection() + "|2");
				}
				pso.setSortHeader(table_annahme, TAnnahme.getSortColumn(),
						TAnnahme.getSortDirection());
			}
		});

		table_annahme_selectionlistener = new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				int index = table_annahme.getSelectedRow();
				if (index >= 0) {
					// The row index is 0-based, while the status shows it 1-based against the
					// total record count.
					pso.l_bar1.setText(localProperty.getString("pso.l_bar1")
							+ (index + 1) + "/" + TAnnahme.getMaxRecords());
					String s = table_annahme.getValueAt(index, 0) + " "
							+ table_annahme.getValueAt(index, 1) + ", "
							+ table_annahme.getValueAt(index, 2);

					// Depot Hinweistext anzeigen oder nicht
					txtHinweisDepot.setVisible(String.valueOf(TAnnahme
							.getValueAt(index, 3)).equals("true"));

					// Placeholder rows, whose values produce these texts, are not reported to the
					// server and leave the label unchanged.
					if (!s.equals("c/f c/f, c/f")
							&& !s.equals("n/a c/f, c/f")) {
						lblAnnahme.setText(s);
						// Column 4 holds the value sent as the selection. This column is not among
						// the three shown headers.
						PSO.cc.SendMessage(5, TAnnahme
								.getValueAt(index, 4)
								.toString());

						PSAuftrag.setGrAstSelected(optUnbegrenz.isSelected());
					}
					if (isUseAM()) {
						PSO.cc.SendMessage(361, " "); // $NON-NLS-1$
					}
				}

			}
		};
		table_annahme.getSelectionModel().addListSelectionListener(
				table_annahme_selectionlistener);

		// The default country is selected only if the shared model exists. Its item listener then
		// sends the pickup data.
		if (PSEnvironment.countriesComboModel != null) {
			cmbAbholCountry.setModel(PSEnvironment.countriesComboModel);
			cmbAbholCountry.setSelectedIndex(findCountryIndex("Deutschland"));
		}

		return bla;
	}

}
