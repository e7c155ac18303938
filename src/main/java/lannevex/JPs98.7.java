package lannevex;

import com.standbysoft.component.date.event.DateAdapter;
import com.standbysoft.component.date.event.DateEvent;
import com.standbysoft.component.date.event.DateSelectionAdapter;
import com.standbysoft.component.date.event.DateSelectionEvent;
import com.standbysoft.component.date.swing.JDateField;
import com.standbysoft.component.date.swing.JDatePicker;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import lannevex.base.BrowserLauncher;
import lannevex.base.PSJCheckBox;
import lannevex.base.PamDialog;
import lannevex.datamodels.PSDateSelectionModel;
import lannevex.dialog.PSProjectWizard;

public class JPs98 extends PamDialog implements PSOConstants {
	private static ResourceBundle localProperty = null;

	private JDatePicker zustellDatePicker;
	private JDateField zustellTimePicker;

	private JPanel jPanelAM;
	private JLabel lblAMStatus;
	private JLabel lblAM_ID;
	private JButton btnSendToAM;
	private JButton btnCancelAM;

	private PSJCheckBox chkAcceptAGB;
	private JLabel lblCreateAMInfo;
	private JLabel lblReadAGB;
	private JLabel lblAMInfo;
	private JLabel lblAMMandatory;

	private int AM_State = -1;
	private String AM_ID = "";

	private boolean useAM = true;
	private boolean useAMCertification = false;


	private JPanel zustellTPanel;
	private JLabel lblZustellTInfo;
	private JLabel lblZustellTDate;
	private JLabel lblZustellTTime;
	private JCheckBox chkAcceptZustellT;

	private JPanel panelAMNote;
	private JPanel panelAMState;
	
	private String sTD_MAND_LIMIT = "100.000";

	/**
	 * Builds the tab with absolute positioning (null layouts), so every child needs explicit
	 * bounds. The returned panel holds the panels jPanelAM and panelAMState. Needs localProperty
	 * loaded first, or every getString call fails.
	 */
	private final JPanel createAMTab() {
		JPanel bla = new JPanel();
		bla.setLayout(null);

		zustellTPanel = new JPanel();
		zustellTPanel.setLayout(null);
		zustellTPanel.setBounds(10, 225, 610, 165);
		zustellTPanel.setBorder(new TitledBorder(localProperty.getString("zustellTPanel"))); //$NON-NLS-1$

		chkAcceptZustellT = new JCheckBox(localProperty.getString("chkAcceptZustellT")); //$NON-NLS-1$
		chkAcceptZustellT.setBounds(20, 20, 570, 50);
		chkAcceptZustellT.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Shows or hides the dependent controls together with the checkbox state, so they
				// never show while it is unchecked.
				boolean flag = e.getStateChange() == ItemEvent.SELECTED;

				lblZustellTInfo.setVisible(flag);
				lblZustellTDate.setVisible(flag);
				zustellDatePicker.setVisible(flag);
				lblReadAGB.setVisible(flag);

			}
		});

		lblZustellTInfo = new JLabel(localProperty.getString("lblZustellTInfo")); //$NON-NLS-1$
		lblZustellTInfo.setBounds(20, 80, 570, 30);
		lblZustellTInfo.setVisible(false);

		// The help page's base path depends on the platform; on macOS it comes from getPSStdPath
		// instead of getPSPath.
		String tmp = (PSEnvironment.isMacOSPlatform()) ? PSEnvironment.getPSStdPath() : PSEnvironment.getPSPath();
		tmp += "hilfe/out_7.html";
		lblZustellTInfo.putClientProperty("TargetUrl", tmp);
		lblZustellTInfo.setForeground(Color.BLUE);
		lblZustellTInfo.setCursor(new Cursor(Cursor.HAND_CURSOR));
		lblZustellTInfo.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				// Any failure to open the page is ignored, so a click with no browser does nothing
				// visible.
				try {
					final JLabel actLabel = (JLabel) e.getSource();
					final String url = actLabel.getClientProperty("TargetUrl").toString();
					BrowserLauncher.openURL(url);
				} catch (final Exception e1) {
				} // nop
			}
		});

		lblZustellTDate = new JLabel(localProperty.getString("lblDate")); //$NON-NLS-1$
		lblZustellTDate.setBounds(20, 120, 50, 20);
		lblZustellTDate.setVisible(false);

		zustellDatePicker = new JDatePicker();
		zustellDatePicker.setBounds(80, 120, 150, 20);
		zustellDatePicker.setLocale(Locale.GERMAN);
		zustellDatePicker.setDateFormat(new SimpleDateFormat("dd.MM.yyyy")); //$NON-NLS-1$
		zustellDatePicker.setEditable(true);

		zustellDatePicker.setEmptySelectionText(localProperty.getString("DatePickerNull")); //$NON-NLS-1$
		// A null selection makes the picker show the DatePickerNull text until the user picks a
		// date.
		zustellDatePicker.setSelectedDate(null);
		zustellDatePicker.setVisible(false);

		// nicht frueher als heute
		Calendar c1 = new GregorianCalendar();
		c1.setTimeInMillis(System.currentTimeMillis());
		PSDateSelectionModel ddsm = new PSDateSelectionModel();
		// Saturdays stay selectable in this model.
		ddsm.setSaturdayAllowed(true);
		ddsm.setNextAllowedDate(c1.getTime(), 7);
		zustellDatePicker.setDateSelectionModel(ddsm);

		zustellDatePicker.addDateSelectionListener(new DateSelectionAdapter() {
			@Override
			public void dateSelectionChanged(final DateSelectionEvent e) {
				updateDate(true);
			}
		});

		lblZustellTTime = new JLabel(localProperty.getString("lblTime")); //$NON-NLS-1$
		lblZustellTTime.setBounds(20, 75, 50, 20);
		lblZustellTTime.setVisible(false);

		zustellTimePicker = new JDateField();
		zustellTimePicker.setBounds(80, 75, 100, 20);
		zustellTimePicker.setDateFormat(new SimpleDateFormat("HH:mm"));
		zustellTimePicker.setEmptySelectionText(localProperty.getString("TimePickerNull"));

		// The time field starts at 00:00 of the current day, so it always holds a date and never
		// shows its empty text at first.
		final Date initDate = PSEnvironment.getDate(PSEnvironment.getActDate("dd.MM.yyyy 00:00"));
		zustellTimePicker.setSelectedDate(initDate);

		zustellTimePicker.addDateSelectionListener(new DateSelectionAdapter() {
			@Override
			public void dateSelectionChanged(final DateSelectionEvent e) {
				updateDate(true);
				// Stores the selected time text in the component name. The field listener below
				// builds on this text, so it must be set here.
				zustellTimePicker.setName(zustellTimePicker.getSelectedDateAsText());
			}
		});

		zustellTimePicker.addDateListener(new DateAdapter() {
			public void dateFieldChanged(final DateEvent e) {
				// The component name is used as a scratch buffer for "HH:mm" while the user edits
				// single fields. With "08:30" and the hour changed to 9, it becomes "09:30".
				String time = zustellTimePicker.getName();

				int pos = -1;
				// With no buffer, pos stays -1 and only one half of the time is written. A new
				// minute of 5 gives ":5".
				if (time != null)
					pos = time.indexOf(":"); //$NON-NLS-1$
				if (e.getField() == Calendar.HOUR_OF_DAY) {
					if (pos > -1) {
						time = PSEnvironment.Format(e.getNewValue(), "00") + time.substring(pos, time.length());//$NON-NLS-1$
					} else
						time = String.valueOf(e.getNewValue()) + ":"; //$NON-NLS-1$
				}
				if (e.getField() == Calendar.MINUTE) {
					if (pos > -1) {
						time = time.substring(0, pos + 1) + PSEnvironment.Format(e.getNewValue(), "00");//$NON-NLS-1$
					} else
						time = ":" + String.valueOf(e.getNewValue()); //$NON-NLS-1$
				}
				zustellTimePicker.setName(time);

				// updateDate runs only for a complete, valid "HH:mm". Partial texts such as ":5"
				// are kept in the buffer but not applied.
				if (PSEnvironment.isValidDate(time, "HH:mm"))
					updateDate(true, time, false);

			}
		});

		zustellTimePicker.setVisible(false);

		lblReadAGB = new JLabel(localProperty.getString("lblReadAGB")); //$NON-NLS-1$
		lblReadAGB.setBounds(258, 80, 340, 20);

		zustellTPanel.add(chkAcceptZustellT);
		zustellTPanel.add(lblZustellTInfo);
		zustellTPanel.add(lblZustellTDate);
		zustellTPanel.add(zustellDatePicker);
		zustellTPanel.add(lblZustellTTime);
		zustellTPanel.add(zustellTimePicker);

		setZustellTEnabled(false);

		panelAMNote = new JPanel();
		panelAMNote.setBorder(new TitledBorder(localProperty.getString("amMandatoryTitle")));
		panelAMNote.setBounds(10, 10, 610, 60);
		panelAMNote.setLayout(null);

		// Replaces the default limit text sTD_MAND_LIMIT inside the bundle message with the
		// configured limit formatted as "###,###". replaceAll reads the first argument as a regex,
		// so any change to sTD_MAND_LIMIT must keep that in mind.
		final String mandatoryMsg = localProperty.getString("lblAMMandatory").replaceAll(sTD_MAND_LIMIT, PSEnvironment.Format(PSEnvironment.getAmMandatoryLimit(), "###,###"));
		lblAMMandatory = new JLabel(mandatoryMsg);
		lblAMMandatory.setBounds(20, 10, 590, 50);
		panelAMNote.add(lblAMMandatory);

		jPanelAM = new JPanel();
		jPanelAM.setBorder(new TitledBorder(localProperty.getString("amPanel0"))); //$NON-NLS-1$
		jPanelAM.setBounds(10, 10, 610, 205);
		jPanelAM.setLayout(null);

		panelAMState = new JPanel();
		panelAMState.setBorder(new TitledBorder(localProperty.getString("panelAMState"))); //$NON-NLS-1$
		panelAMState.setBounds(10, 225, 610, 80);
		panelAMState.setLayout(null);

		lblAMStatus = new JLabel();
		// The bundle key is built from AM_State. The start value -1 needs a key "AM_STATUS_-1", or
		// getString throws MissingResourceException.
		lblAMStatus.setText(localProperty.getString("lblAMStatus") + " " + localProperty.getString("AM_STATUS_" + AM_State)); //$NON-NLS-1$
		lblAMStatus.setBounds(20, 20, 500, 20);
		panelAMState.add(lblAMStatus);

		// The ID is appended only when isValidAM_ID() holds. Otherwise the label shows just its
		// caption.
		lblAM_ID = new JLabel(localProperty.getString("lblAMNumber") + (isValidAM_ID() ? " " + AM_ID : ""));
		lblAM_ID.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent e) {
				// The order page opens only for a valid ID while useAM is set. useAMCertification
				// chooses between the two order endpoints, and the ID is appended as the last path
				// segment.
				if (isValidAM_ID() && useAM) {
					String url = "";
					if (useAMCertification)
						url = "https://externalframe.ref.gkplattform-npi-dmz.test.azure.deutschepost.de/ordermanagement-mail/orders/" + AM_ID;
					else
						url = "https://geschaeftskunden.dhl.de/ordermanagement-mail/orders/" + AM_ID;
					try {
						BrowserLauncher.openURL(url);
					} catch (final Exception ex) {
						ex.printStackTrace();
					}
				}
			}

			@Override
			public void mouseEntered(final MouseEvent e) {
				// The hand cursor follows the same condition as the click handler, so the label
				// only looks clickable when a click does something.
				if (isValidAM_ID() && useAM) {
					lblAM_ID.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
			}

			@Override
			public void mouseExited(final MouseEvent e) {
				// The cursor is reset on every exit, whatever the ID state, so no hand cursor is
				// left behind.
				lblAM_ID.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		lblAM_ID.setBounds(20, 40, 300, 20);
		panelAMState.add(lblAM_ID);

		btnSendToAM = new JButton();
		btnSendToAM.setText(localProperty.getString("btnSendToAM")); //$NON-NLS-1$
		btnSendToAM.setBounds(20, 160, 200, 20);
		btnSendToAM.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// sendAMAction is told whether the tab sits inside a PSProjectWizard window.
				// Action 1 is used for sending, 2 for cancelling.
				final Window wnd = SwingUtilities.getWindowAncestor(btnSendToAM);
				final boolean wizard = wnd instanceof PSProjectWizard;
				sendAMAction(1, wizard);
			}
		});

		// The mnemonic is the first character of the checkbox text, so an empty chkAcceptAM value
		// throws StringIndexOutOfBoundsException.
		chkAcceptAGB = MyCheckBox(localProperty.getString("chkAcceptAM"), localProperty.getString("chkAcceptAM").charAt(0), 250, 65, 150, 20);
		chkAcceptAGB.setToolTipText(localProperty.getString("chkAcceptAMtt"));

		chkAcceptAGB.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent e) {
				// Every change of the acceptance checkbox re-evaluates the button states.
				updateAMButtons();
			}
		});

		chkAcceptAGB.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
			}
		});

		lblCreateAMInfo = new JLabel(localProperty.getString("lblCreateAMInfo")); //$NON-NLS-1$
		lblCreateAMInfo.setBounds(258, 85, 340, 40);

		panelAMState.add(lblCreateAMInfo);

		btnCancelAM = new JButton(localProperty.getString("btnCancelAM")); //$NON-NLS-1$
		btnCancelAM.setBounds(240, 160, 200, 20);
		btnCancelAM.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				final Window wnd = SwingUtilities.getWindowAncestor(btnCancelAM);
				final boolean wizard = wnd instanceof PSProjectWizard;
				sendAMAction(2, wizard);
			}
		});

		lblAMInfo = new JLabel(localProperty.getString("txtAMInfo")); //$NON-NLS-1$
		lblAMInfo.setBounds(20, 20, 590, 100);

		final JLabel lblAMInfoLink = new JLabel(localProperty.getString("txtAMInfoLink")); //$NON-NLS-1$
		lblAMInfoLink.setBounds(20, 110, 590, 20);
		lblAMInfoLink.setCursor(new Cursor(Cursor.HAND_CURSOR));
		// The link target is kept as a client property, so the mouse handler reads it from the
		// event source and does not capture the string.
		lblAMInfoLink.putClientProperty("TargetUrl", "https://www.deutschepost.de/de/hilfe-kundenservice/geschaeftskundenservice.html"); //$//$NON-NLS-1$
		lblAMInfoLink.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				try {
					final JLabel actLabel = (JLabel) e.getSource();
					final String url = actLabel.getClientProperty("TargetUrl").toString();
					BrowserLauncher.openURL(url);
				} catch (final Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		jPanelAM.add(btnSendToAM);
		jPanelAM.add(btnCancelAM);
		jPanelAM.add(lblAMInfo);
		jPanelAM.add(lblAMInfoLink);

		bla.add(jPanelAM);
		bla.add(panelAMState);

		// Runs once after both buttons and the checkbox exist, so the initial enabled state
		// matches AM_State and the checkbox.
		updateAMButtons();

		return bla;
	}


}
