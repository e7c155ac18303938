package lannevex;
import com.standbysoft.component.date.swing.JDateField;
import com.standbysoft.component.date.swing.JDatePicker;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.logging.Logger;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import lannevex.base.PSJCheckBox;
import lannevex.base.PSJRadioButton;
import lannevex.base.PamDialog;
import lannevex.datamodels.PSDateSelectionModel;
import lannevex.dialog.DlgBicSearch;
import lannevex.textfield.PSJTextField;

public class JPs98 extends PamDialog implements PSOConstants {

    private static ResourceBundle localProperty;
    private JTabbedPane orderCards;
    public PSO pso;
    public int postwurfan = 0;
    private PSJTextField txtGewicht;
    public PSJRadioButton[] optPostwurfAn = new PSJRadioButton[5];
    private JDatePicker zustellDatePicker;
    /**
     * Reference to time picker component
     */
    private JDateField zustellTimePicker;
    private DlgBicSearch dlgBS;
    private PSJRadioButton optUnbegrenz;
    private PSJRadioButton optOhne;
    private PSJRadioButton optAbholung;
    private JPanel jPanelAnnahmeAuswahl;
    private JPanel abholPanel;
    /**
     * Reference to date panel
     */
    private JPanel datePanel;
    /**
     * Reference to abholung time label
     */
    private JLabel lblAbholZeit;
    /**
     * Reference to abholung street field
     */
    private JTextField txtAbholStrasse;
    /**
     * Reference to abholung city field
     */
    private JTextField txtAbholOrt;
    /**
     * Reference to abholung zip field
     */
    private JTextField txtAbholPLZ;
    /**
     * Reference to abholung housenumber field
     */
    private JTextField txtAbholHNr;
    /**
     * Reference to abholung date picker
     */
    private JDatePicker datePicker;
    /**
     * Reference to abholung time picker
     */
    private JDateField timePicker;
    /**
     * Reference to contry combobox
     */
    private JComboBox cmbAbholCountry;
    private JLabel lblAMStatus;
    private JLabel lblAM_ID;
    private JButton btnSendToAM;
    private JButton btnCancelAM;
    private PSJCheckBox chkAcceptAGB;
    private int AM_State = -1;
    /**
     * Reference to AM_ID
     */
    private String AM_ID = "";
    /**
     * Flag to enable/disable sales-partner related options
     */
    private boolean useAM = true;
    /**
     * Flag to enable/disable the certification for the
     * sales-partner dialogs
     */
    private boolean useAMCertification = false;
    private ButtonGroup groupAuftrag;
    private ActionListener groupAuftragListener;

    private JLabel lblAbholHinweis;

    /**
     * Reference to delivery and storage checkbox
     */
    private JCheckBox chkEinlagerung;
    /**
     * Reference to delivery week combobox
     */
    private JComboBox cmbDeliveryWeek;
    /**
     * Reference to storage end date picker
     */
    private JDatePicker datePickerStorageEnd;
    /**
     * Reference to storage end time picker
     */
    private JDateField timePickerEnd;

    /**
     * Flag for silent cancellation feedback.
     * If set to true, no cancellation message will be shown.
     */
    private volatile boolean amSilentCancel = false;


    /**
     * Adds the fifth order type radio option.
     */
    public void addEAOption() {
            // The array is copied into a new five-element array before slot 4 is filled, so
            // buttons 0 to 3 are kept. If the array ever held more than five entries, arraycopy
            // would throw.
            PSJRadioButton[] tmpRadios = new PSJRadioButton[5];
            System.arraycopy(optPostwurfAn, 0, tmpRadios, 0, optPostwurfAn.length);

            optPostwurfAn = tmpRadios;

            // The mnemonic key comes from "optPostwurfAnKey4" while the label uses "...5". The
            // action command "4" is the index the group listener receives.
            optPostwurfAn[4] = MyRadioButton(localProperty.getString("optPostwurfAn5"), localProperty.getString("optPostwurfAnKey4").charAt(0), 20, 100, 180, 16);
            optPostwurfAn[4].setToolTipText(localProperty.getString("optPostwurfAntt5"));
            optPostwurfAn[4].setActionCommand(Integer.toString(4));
            groupAuftrag.add(optPostwurfAn[4]);

            optPostwurfAn[4].addActionListener(this.groupAuftragListener);
    }

    /**
     * Returns the AM_ID.
     * @return the AM_ID
     */
    public String getAM_ID() {
        return AM_ID;
    }

    /**
     * Sets the AM_ID.
     * @param AM_ID the AM_ID to set
     */
    public void setAM_ID(String AM_ID) {
        this.AM_ID = AM_ID;
        PSAuftrag.setAMNummer(AM_ID);
        // Only an ID of exactly 14 characters after trimming counts as valid. Any other value
        // shows the label without the ID and disables cancelling.
        if (isValidAM_ID()) {
            this.lblAM_ID.setForeground(Color.green.darker().darker());
            this.lblAM_ID.setToolTipText(localProperty.getString("lblAMNumberTT"));
        } else {
            this.lblAM_ID.setForeground(Color.black);
            this.lblAM_ID.setToolTipText("");
        }
        this.lblAM_ID.setText(localProperty.getString("lblAMNumber") + (isValidAM_ID() ? " " + this.AM_ID : ""));
        this.btnCancelAM.setEnabled(isValidAM_ID() && pso.isPrintingAllowed());
    }

    /**
     * Returns the sales-partner state.
     * @return the AM_State
     */
    public int getAM_State() {
        return AM_State;
    }

    /**
     * Sets the sales-partner state.
     * @param state -1 for no pending request
     *              0 for pendung request
     *              1 for request successfully processed
     */
    public void setAM_State(int state) {

        // The state depends on the ID as well as on the argument: without a valid ID it is always
        // -1, and any positive state with a valid ID becomes 1.
        if (state > 0 && isValidAM_ID()) {
            this.AM_State = 1;
        } else if (isValidAM_ID()) {
            this.AM_State = 0;
        } else {
            this.AM_State = -1;
        }

        this.btnSendToAM.setText(localProperty.getString("btnSendToAM" + (isValidAM_ID() ? "2" : "")));

        // The status text is looked up under "AM_STATUS_-1", "AM_STATUS_0" or "AM_STATUS_1", so
        // all three keys must exist in the bundle.
        this.lblAMStatus.setText(localProperty.getString("lblAMStatus") + " " + localProperty.getString("AM_STATUS_" + AM_State));

        // Every state change clears acceptance of the terms, so the user has to confirm again.
        this.chkAcceptAGB.setSelected(false);
        checkKKAM();
    }

    /**
     * Shows message that some error occurred within sales-partner responses.
     * @param msg The message text
     */
    public void setAMError(String msg) {
        String msgArt = "0";
        String stornoDate = "";

        // The message has the form "type|text". A message without "|" is taken whole as the type,
        // and the original text stays in msg.
        StringTokenizer t = new StringTokenizer(msg, "|");
        if (t.hasMoreTokens()) {
            msgArt = t.nextToken().trim();
        }

        if (t.hasMoreTokens()) {
            msg = t.nextToken().trim();
        }

        //an error message was returned from the sales-partner

        if (msg.trim().length() > 0) {
            Feedback.showMessage(this, null, localProperty.getString("AM_ErrorMsg") + '\r'
                    + '\n' + '\r'
                    + '\n' + msg
                    + '\r'
                    + '\n' + '\r'
                    + '\n' + localProperty.getString("AM_HotlineMsg"), "stop.gif");
        } else {
            //msgArt 1 or 2 -> cancellation response
            if (msgArt.equals("1") || msgArt.equals("2")) {
                msg = localProperty.getString("AM_CancelResponseMsg");
            }
            // Silent mode suppresses only one cancellation notice and is then reset. Error texts
            // are always shown.
            if (!amSilentCancel) {
                Feedback.showMessage(this, null, msg, null);
            }
            amSilentCancel = false;
        }
    }

    /**
     * Enables/disables the sales-partner related options.
     * @param enable
     */
    public void enableAMOptions(boolean enable) {
        useAM = enable;

        this.datePicker.setEnabled(enable);
        this.timePicker.setEnabled(enable);
        if (!enable) {
            datePicker.setSelectedDate(null);
            timePicker.setSelectedDate(null);
        }
        if (pso.isSelectionContainingRows()) {
            setZustellTEnabled(enable);
        }

        // Tab index 3 holds the sales-partner options. If it is open while being disabled, the
        // view moves to tab 1 so that no disabled tab stays selected.
        orderCards.setEnabledAt(3, enable);
        if (orderCards.getSelectedIndex() == 3 && !enable) {
            orderCards.setSelectedIndex(1);
        }

        if (pso.tbJButtonKKAM != null) {
            pso.tbJButtonKKAM.setEnabled(enable);
        }
        if (pso.jMenuItemKKAM != null) {
            pso.jMenuItemKKAM.setEnabled(enable);
        }

        updateOrderData();
    }

    private void updateDate(boolean isZustellT) {
        updateDate(isZustellT, null, false);
    }

    /**
     * Updates pickup or delivery date and informs KoKu.
     * @param isZustellT true if method is called by delivery date/time component
     */
    private void updateDate(boolean isZustellT, String value, boolean endTime) {
        Date locDate = null;
        boolean rightDate = false;
        boolean rightTime = false;
        try {
            //fetch selected date from date component
            locDate =  isZustellT ? this.zustellDatePicker.getSelectedDate() : this.datePicker.getSelectedDate();
            if (value != null && PSEnvironment.isValidDate(value, "dd.MM.yyyy")) {
                locDate = PSEnvironment.getDate(value, "dd.MM.yyyy");
            }
            Calendar c1 = Calendar.getInstance();
            if (locDate != null) {
                c1.setTime(locDate);
                rightDate = true;
            }

            //fetch selected time from date component
            locDate = isZustellT ? PSEnvironment.getDate(PSEnvironment.getActDate("dd.MM.yyyy 00:00")) : this.timePicker.getSelectedDate();
            // A value in "HH:mm" overrides the picked time only for the start time; when endTime
            // is true the value is treated as a date alone.
            if (value != null && !endTime && PSEnvironment.isValidDate(value, "HH:mm")) {
                locDate = PSEnvironment.getDate(value, "HH:mm");
            }
            Calendar c2 = Calendar.getInstance();
            if (locDate != null) {
                c2.setTime(locDate);
                rightTime = true;
            }

            if (rightDate && rightTime) {
                //combine date and time
                c1.set(Calendar.HOUR_OF_DAY, c2.get(Calendar.HOUR_OF_DAY));
                c1.set(Calendar.MINUTE, c2.get(Calendar.MINUTE));

                if (optAbholung.isSelected() && timePickerEnd.getSelectedDate() != null) {
                    //combine end date and time for time interval
                    locDate = timePickerEnd.getSelectedDate();
                    c2.setTime(locDate);
                    // The end time takes its clock time from timePickerEnd but its day, month and
                    // year from the start, so both ends of the interval fall on the same day.
                    c2.set(Calendar.DAY_OF_MONTH, c1.get(Calendar.DAY_OF_MONTH));
                    c2.set(Calendar.MONTH, c1.get(Calendar.MONTH));
                    c2.set(Calendar.YEAR, c1.get(Calendar.YEAR));
                    PSAuftrag.setCommitalTimeSpan(c2.getTime());
                }

                //send combined date to KoKu
                SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                // Code 354 carries the delivery date and code 352 carries the pickup date. The "|"
                // and end time are added only when endTime is true; otherwise c2 is never sent.
                PSO.cc.SendMessage(isZustellT ? 354 : 352, f.format(c1.getTime()) + (endTime ? "|" + f.format(c2.getTime()) : ""));

                //a change to or from the year 2027 means a product change
                Logger.getLogger("JPs98").info("Testing for product change...");
                boolean productChange = false;
                Date oldDate = PSAuftrag.getCommitalDate();
                if (oldDate != null && this.postwurfan == 1) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(oldDate);
                    // The product changes only when the year moves onto 2027 from an earlier year,
                    // or off it to an earlier year; 2026 to 2028 is not a change, and years after
                    // 2027 count as neither side.
                    if (cal.get(Calendar.YEAR) != c1.get(Calendar.YEAR) && ((cal.get(Calendar.YEAR) == 2027 && c1.get(Calendar.YEAR) < 2027) || (cal.get(Calendar.YEAR) < 2027 && c1.get(Calendar.YEAR) == 2027))) {
                       productChange = true;
                    }
                } else if (this.postwurfan == 1 && c1.get(Calendar.YEAR) == 2027) {
                    //no previous date: check for product change
                    productChange=true;
                }

                Logger.getLogger("JPs98").info("product change: " + productChange);
                // The new date is stored before updateDailyMailProduct runs, so the product update
                // sees the new date rather than the previous one.
                PSAuftrag.setCommitalDate(c1.getTime());
                updateDailyMailProduct(productChange);
            } else {
                // When the date or the time is missing, an empty value is sent so that KoKu clears
                // the stored date instead of keeping an old one.
                PSO.cc.SendMessage(isZustellT ? 354 : 352, "");
            }
            PSO.cc.SendMessage(462, " ");
            if (this.optAbholung.isSelected()) {
                PSO.cc.SendMessage(464, " ");
            }
            PSO.cc.SendMessage(201, " ");
            PSO.cc.SendMessage(213, " ");
            if (!isZustellT) {
                boolean adjustZustellT = false;
                Calendar Cx = Calendar.getInstance();
                Cx.setTime(this.zustellDatePicker.getDateSelectionModel().getMinimumAllowed());
                int currYear = Cx.get(Calendar.YEAR);
                int dateYear = c1.get(Calendar.YEAR);

                if (currYear == dateYear) {
                    // A pickup less than 4 days before the current minimum delivery date moves
                    // that minimum. For example, minimum on day 100 and pickup on day 97 gives 96
                    // < 97, so the minimum is moved.
                    adjustZustellT = (Cx.get(Calendar.DAY_OF_YEAR)-4 < c1.get(Calendar.DAY_OF_YEAR));
                } else {
                    // Across a year boundary the gap is counted as days left in the minimum's year
                    // plus the pickup's day of year. This assumes a 365-day year, so in a leap
                    // year the count is one day off.
                    int dayDiff = 365 - Cx.get(Calendar.DAY_OF_YEAR);
                    dayDiff += c1.get(Calendar.DAY_OF_YEAR);
                    adjustZustellT = dayDiff < 5;

                }
                if (adjustZustellT) {
                    PSDateSelectionModel ddsm = (PSDateSelectionModel) this.zustellDatePicker.getDateSelectionModel();
                    // The delivery date is forced to be at least 4 allowed days after the pickup.
                    // A delivery date already chosen on or before the pickup is then cleared.
                    ddsm.setNextAllowedDate(c1.getTime(), 4);
                    this.zustellDatePicker.getPopup().getMonthView().scrollDateToVisible(c1.getTime());
                    Date d1 = zustellDatePicker.getSelectedDate();
                    Date d2 = datePicker.getSelectedDate();
                    // d2 is the pickup date and is not null here only if a date was picked,
                    // because rightDate was needed to get here meaningfully. before(null) throws,
                    // and the catch below swallows it.
                    if (d1 != null && (d1.before(d2) || d1.equals(d2))) {
                        zustellDatePicker.setSelectedDate(null);
                    }
                }
                checkKKAnnahme();
                updateAMButtons();
            } else {
                PSO.cc.SendMessage(3, this.txtGewicht.getText());
            }

            PSO.cc.getAMInfos();
            // With storage selected, the delivery week list depends on the pickup date, so it is
            // rebuilt and reset to its first entry.
            if (rightDate && this.optAbholung.isSelected() && this.chkEinlagerung.isSelected()) {
                cmbDeliveryWeek.removeAllItems();
                initDeliveryWeeks();
                cmbDeliveryWeek.setSelectedIndex(0);
            }

            PSO.cc.SendMessage(336, " ");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true if street, city and zip are not empty and a country is selected.
     * @return
     */
    private boolean isAbholungComplete() {
        if (txtAbholStrasse.getText().length() > 0
                && txtAbholOrt.getText().length() > 0
                && txtAbholPLZ.getText().length() > 0
                && cmbAbholCountry.getSelectedIndex() > -1) {
            return true;
        }
        return false;
    }

    /**
     * Sends the pickup address data back to KK if a country is selected.
     */
    private void sendAbholungsData() {
        String data = "";
        //collect the pickup address data
        JLabel itemLabel = (JLabel) cmbAbholCountry.getSelectedItem();
        if (itemLabel != null) {
            String countryCode = itemLabel.getName();
            data = "Abholung|";
            data += txtAbholStrasse.getText() + " |";
            data += txtAbholOrt.getText() + " |";
            data += txtAbholPLZ.getText() + " | | | |";
            data += countryCode + " | | | | |";
            data += txtAbholHNr.getText() + " |";
            PSO.cc.SendMessage(351, data);
            if (isUseAM()) {
                PSO.cc.SendMessage(361, " ");
            }
            checkKKAnnahme();
        }
    }

    /**
     * Sets pick up date and time from KoKu.
     * @param data
     */
    public void setAbholTermin(String data) {
        Date endTime = null;
        datePicker.setSelectedDate(null);
        timePicker.setSelectedDate(null);
        if (isUseAM()) {
            try {
                // KoKu may send "start|end". The end part sets the time-interval picker, and the
                // start part is then parsed as usual.
                if (data.indexOf("|") > -1) {
                    String[] values = data.split("\\|");
                    data = values[0];
                    endTime = PSEnvironment.getDate(values[1]);
                    timePickerEnd.setSelectedDate(endTime);
                    PSAuftrag.setCommitalTimeSpan(endTime);
                }
                Date d = PSEnvironment.getDate(data);
                // With an existing sales-partner ID, only dates from now on may be picked. Parse
                // errors are swallowed and leave both pickers cleared.
                if (AM_ID.length() > 0) {
                    PSDateSelectionModel ddsm = new PSDateSelectionModel();
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(System.currentTimeMillis());
                    ddsm.setMinimumAllowed(c.getTime());
                    datePicker.setDateSelectionModel(ddsm);
                }
                datePicker.setSelectedDate(d);
                timePicker.setSelectedDate(d);
                PSAuftrag.setCommitalDate(d);
                updateDailyMailProduct();
            } catch (Exception e) {
            }
        } else {
            checkKKAnnahme();
        }
    }

    public String getAbholTermin() {
        String result = "";
        if (this.optAbholung.isSelected()) {
            SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy HH:mm");
            Calendar cal = Calendar.getInstance();
            cal.setTime(datePicker.getSelectedDate());
            String time = timePicker.getSelectedDateAsText();
            // This expects the picker text to start with "HH:mm", with hours at positions 0-1 and
            // minutes at 3-4. A null pickup date makes setTime throw.
            cal.set(Calendar.HOUR_OF_DAY, PSEnvironment.getIntValue(time.substring(0, 2)));
            cal.set(Calendar.MINUTE, PSEnvironment.getIntValue(time.substring(3, 5)));
            result = f.format(cal.getTime());
        }
        return result;
    }

    /**
     * Sets the storage end date.
     * @param data
     */
    public void setStorageEndDate(String data) {
        if (isUseAM()) {
            try {
                Date d = PSEnvironment.getDate(data);
                datePickerStorageEnd.setSelectedDate(d);
                PSAuftrag.setStorageEnd(d);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns storage end date.
     * @return Always an empty string.
     */
    public String getStorageEndDate() {
        String result = "";

        return result;
    }

     /**
     * Sets the delivery offset from KoKu.
     * @param offset
     */
    public void setDeliveryOffset(String offset) {
        String []values = offset.split("\\|");
        // The expected format is "flag|offset". Only flag 1 with an offset of at least 1 turns on
        // storage and shows the end-time picker.
        if (PSEnvironment.getIntValue(values[0], 0) == 1) {
            int actOffset = PSEnvironment.getIntValue(values[1]);
            if (actOffset >= 1) {
                PSAuftrag.setDeliveryOffset(actOffset);
                chkEinlagerung.setSelected(true);
                timePicker.setBounds(170, 40, PSEnvironment.isMacOSPlatform() ? 60 : 50, 20);
                datePanel.add(timePickerEnd);
                lblAbholZeit.setText(localProperty.getString("lblTimeInterval"));
                datePickerStorageEnd.setEnabled(true);
            }
        }
    }

    /**
     * Sets the minimum allowed delivery date if an AM ID exists.
     * @param data
     */
    public void setZustellTermin(String data) {
        PSDateSelectionModel ddsm = new PSDateSelectionModel();
        if (AM_ID.length() > 0) {
            Calendar c = Calendar.getInstance();
            // roll wraps within the current year instead of moving into the next one, so near the
            // end of December the minimum lands in January of the same year.
            c.roll(Calendar.DAY_OF_YEAR, 4);
            ddsm.setMinimumAllowed(c.getTime());
            ddsm.setSaturdayAllowed(true);
            zustellDatePicker.setDateSelectionModel(ddsm);
        }
        Date d = PSEnvironment.getDate(PSEnvironment.getActDate("dd.MM.yyyy 00:00"));
    }

    /**
     * Sets the flag to use or not to use the certification for sales-partner dialog.
     * @param data
     */
    public void setUseAMCertification(String data) {
        useAMCertification = Boolean.valueOf(data);
    }

    /**
     * Returns true if sales-partner certification should be used.
     * @return
     */
    public boolean isUseAMCertification() {
        return useAMCertification;
    }

    /**
     * Returns true if sales-partner stuff should be used.
     * @return
     */
    public boolean isUseAM() {
        return useAM;
    }

    /**
     * Sets the flag to use or not to use the sales-partner stuff.
     * @param useAM
     */
    public void setUseAM(boolean useAM) {
        this.useAM = useAM;
    }

    /**
     * Updates enabled state of sales-partner buttons,
     * must be called after every statechange of sales-partner application.
     */
    public void updateAMButtons() {
        btnSendToAM.setEnabled(pso.isPrintingAllowed());
        btnCancelAM.setEnabled(pso.isPrintingAllowed() && isValidAM_ID());
    }

    /**
     * Does nothing; delivery date settings stay as they are.
     * @param flag
     */
    public void setZustellTEnabled(boolean flag) {
    }

    /**
     * Updates the pickup components.
     */
    public void updateAnnahmeRadios() {
        optOhne.setVisible(!isUseAM());
        optAbholung.setVisible(isUseAM());
        lblAbholHinweis.setVisible(isUseAM());

        if (!isUseAM()) {
            if (this.optAbholung.isSelected()) {
                this.optUnbegrenz.setSelected(true);
                //call listener for the changed selection
                actionPerformedAuswahlAnnahmestelle(new ActionEvent(optUnbegrenz, 0, ""));
            }
            // Index 1 keeps the swapped-in option in the same place among the other radio buttons.
            jPanelAnnahmeAuswahl.add(optOhne, 1);
            jPanelAnnahmeAuswahl.remove(optAbholung);
        } else {
            if (this.optOhne.isSelected()) {
                this.optUnbegrenz.setSelected(true);
                //call listener for the changed selection
                actionPerformedAuswahlAnnahmestelle(new ActionEvent(optUnbegrenz, 0, ""));
            }
            jPanelAnnahmeAuswahl.add(optAbholung, 1);
            jPanelAnnahmeAuswahl.remove(optOhne);
        }


    }

    /**
     * Returns true if both date and time are enabled in delivery component.
     * @return
     */
    public boolean isZustellTEnabled() {
        boolean result = this.zustellDatePicker.isEnabled() && this.zustellTimePicker.isEnabled();
        return result;
    }

    /**
     * Validates whether AM_ID adheres to a certain format. <br>
     * Currently is valid if ID-String contains 14 chars.
     * @return True if AM ID is in a valid sales-partner format.
     */
    public boolean isValidAM_ID() {
        if (this.AM_ID.trim().length() == 14) {
            return true;
        }
        return false;
    }

    /**
     * Handles sending or cancelling between the two applications.
     * @param mode 1: send an order to the sales-partner,
     * 2: send an order to the sales-partner for cancellation,
     * any other value: send the order.
     * @param isWizard true if send was triggered by a wizard
     */
    public void sendAMAction(int mode, boolean isWizard) {
        String msg = "";
        // The pickup date shifted by 2 is the default cancellation date; today is used when it
        // cannot be parsed.
        String storno = PSEnvironment.getDate(this.datePicker.getSelectedDateAsText(), 2L);
        Date stornoDate = PSEnvironment.getDate(storno, "dd.MM.yyyy");
        if (stornoDate == null) {
            stornoDate = new Date();
        }
        // An order must be saved before it is sent. In a wizard the user is offered a save, but
        // nothing is sent even after saving.
        if (mode == 1 && (pso.saveforfirsttime || !pso.AuftragSaved)) {
            if (!isWizard) {
                Feedback.showMessage(this, null, localProperty.getString("AM_NotSavedMsg"), "info.gif");
            } else {
                if (Feedback.showQuestion(pso, 23) == 0) {
                    pso.saveAuftrag();
                }
            }
        } else if (mode == 1 && !PSAuftrag.getPaletteDone() && optAbholung.isSelected()) {
            Feedback.showMessage(this, null, localProperty.getString("AM_NoPaletteMsg"), "stop.gif");
        } else if (mode == 2) {
            /*
             * warn the user if the cancellation is done less than an hour
             * before the order's pickup date & time
             */
            stornoDate = this.datePicker.getSelectedDate();
            Date stornoTime = timePicker.getSelectedDate();
            Calendar cal = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            Date d2 = cal.getTime();
            cal.setTime(stornoDate);
            cal2.setTime(stornoTime);
            cal.set(Calendar.HOUR_OF_DAY, cal2.get(Calendar.HOUR_OF_DAY));
            cal.set(Calendar.MINUTE, cal2.get(Calendar.MINUTE));
            // Pickup date and time are combined here and compared with the current time. Both
            // pickers must hold values, or setTime fails on null.
            if (lessThanAnHour(cal.getTime(), d2)) {
                msg = localProperty.getString("showAMCancelInfoM");
                msg = msg.replaceAll("<DATUM>", this.datePicker.getSelectedDateAsText() + " " + this.timePicker.getSelectedDateAsText());
                Feedback.showMessage(this, localProperty.getString("showAMCancelInfoT"), msg, "stop.gif");
            }

            PSO.cc.SendMessage(349, " ");
            PSO.cc.getAMInfos();
        } else {
            PSO.cc.SendMessage(348, " ");
            PSO.cc.getAMInfos();
        }
    }

    /**
     * Returns the pickup panel.
     * @return
     */
    public JPanel getAbholPanel() {

        return abholPanel;
    }

    /**
     * Returns user's message based on PSEnvironment's bannedWords.
     * @return
     */
    public String getBannedWordsMsg() {
        // This needs at least two entries in bannedWords; only the first two are listed.
        String msg = localProperty.getString("MsgForbiddenWord1") + " "
                + PSEnvironment.bannedWords[0] + ", " + PSEnvironment.bannedWords[1]
                + localProperty.getString("MsgForbiddenWord2");
        return msg;
    }

    public boolean isAbholungSelected() {
        return optAbholung.isSelected();
    }

    /**
     * Returns the BIC search dialog instance.
     *
     * @return
     */
    public DlgBicSearch getDlgBS() {
        return dlgBS;
    }
}
