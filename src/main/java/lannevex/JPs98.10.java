package lannevex;
import com.standbysoft.component.date.swing.JDateField;
import com.standbysoft.component.date.swing.JDatePicker;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import lannevex.base.PSImageIcon;
import lannevex.base.PSJRadioButton;
import lannevex.base.PamDialog;
import lannevex.base.SpinButton;
import lannevex.textfield.BorderJTextField;
import lannevex.textfield.PSJTextField;

public class JPs98 extends PamDialog implements PSOConstants {

    private static ResourceBundle localProperty;
    private int AnzDone = 0;

    private JTabbedPane orderCards;

    public PSO pso;
    public boolean annahme_ok = false;

    public int AnzAll = 9;
    private PSJTextField txtToleranz;
    private PSJTextField txtAbrunden;
    private PSJRadioButton optToleranz;
    private PSJRadioButton optAbrunden;

    private JButton[] formulareNavBarButton = new JButton[7];

    public BorderJTextField txtAbsender_ErgNr;
    public BorderJTextField txtAbsender_Geldinstitut;
    public BorderJTextField txtAbsender_BLZ;
    public BorderJTextField txtAbsender_Kontonummer;
    public BorderJTextField txtAbsender_BIC;
    public BorderJTextField txtAbsender_IBAN;
    private String bufferedBankAccount;
    private String bufferedBankIdentifier;
    private boolean bicForIban;

    private PSJRadioButton optOhne;

    public JLabel lblAnnahme;
    private PSJTextField jTextFieldAnnahmeEinlieferungsgewicht;
    private PSJTextField jTextFieldAnnahmeStueckzahl;
    private JDatePicker datePicker;
    private JDateField timePicker;
    private boolean useAM = true;
    private JLabel jLabelInfoAufzahlung;

    private PSJTextField i_einzelentgeltG;
    private PSJTextField i_einzelentgeltA;
    private PSJTextField i_einzelentgeltB;
    private PSJTextField i_einzelentgeltC;
    private PSJTextField i_rundungG;
    private PSJTextField i_rundungA;
    private PSJTextField i_rundungB;
    private PSJTextField i_rundungC;
    private PSJTextField i_stuckzahlA;
    private PSJTextField i_stuckzahlAP;
    private PSJTextField i_stuckzahlB;
    private PSJTextField i_stuckzahlBP;
    private PSJTextField i_stuckzahlC;
    private PSJTextField i_stuckzahlCP;
    private PSJTextField i_gesamtentgeltG;
    private PSJTextField i_aufzahlung;
    private PSJTextField i_bruttoentgelt;
    private PSJTextField i_mwst;
    private PSJTextField i_gesamtentgeltA;
    private PSJTextField i_gesamtentgeltAP;
    private PSJTextField i_gesamtentgeltB;
    private PSJTextField i_gesamtentgeltBP;
    private PSJTextField i_gesamtentgeltC;
    private PSJTextField i_gesamtentgeltCP;
    private PSJTextField i_werbeG;
    private PSJTextField i_werbeGP;
    private PSJTextField i_werbeA;
    private PSJTextField i_werbeAP;
    private PSJTextField i_werbeB;
    private PSJTextField i_werbeBP;
    private PSJTextField i_werbeC;
    private PSJTextField i_werbeCP;
    private PSJTextField i_verteilstellen;

    public PSJTextField i_gebinde;

    public JLabel lblWeVe1;
    public JLabel lblWeVe2;
    public SpinButton spnToleranz;
    public SpinButton spnAbrunden;

    private JCheckBox chkEinlagerung;
    private JDatePicker datePickerStorageEnd;

    private void setPF(boolean enabled) {
        i_rundungG.setEnabled(enabled);
        i_rundungA.setEnabled(enabled);
        i_rundungB.setEnabled(enabled);
        i_rundungC.setEnabled(enabled);

        i_einzelentgeltA.setEnabled(enabled);
        i_einzelentgeltB.setEnabled(enabled);
        i_einzelentgeltC.setEnabled(enabled);

        i_stuckzahlA.setEnabled(enabled);
        i_stuckzahlAP.setEnabled(enabled);
        i_stuckzahlB.setEnabled(enabled);
        i_stuckzahlBP.setEnabled(enabled);
        i_stuckzahlC.setEnabled(enabled);
        i_stuckzahlCP.setEnabled(enabled);

        i_gesamtentgeltA.setEnabled(enabled);
        i_gesamtentgeltAP.setEnabled(enabled);
        i_gesamtentgeltB.setEnabled(enabled);
        i_gesamtentgeltBP.setEnabled(enabled);
        i_gesamtentgeltC.setEnabled(enabled);
        i_gesamtentgeltCP.setEnabled(enabled);

        i_werbeA.setEnabled(enabled);
        i_werbeAP.setEnabled(enabled);
        i_werbeB.setEnabled(enabled);
        i_werbeBP.setEnabled(enabled);
        i_werbeC.setEnabled(enabled);
        i_werbeCP.setEnabled(enabled);

        // When disabled, the per-zone fields are greyed out and the labels and tooltips switch to
        // their alternate "b"/"tt2" texts. When enabled, they use the "a"/"tt1" texts.
        if (!enabled) {
            lblWeVe1.setText(localProperty.getString("lblWeVe1b"));
            lblWeVe2.setText(localProperty.getString("lblWeVe2b"));
            i_werbeG.setToolTipText(localProperty.getString("i_werbeGtt2"));
            i_werbeGP.setToolTipText(localProperty.getString("i_werbeGPtt2"));
        } else {
            lblWeVe1.setText(localProperty.getString("lblWeVe1a"));
            lblWeVe2.setText(localProperty.getString("lblWeVe2a"));
            i_werbeG.setToolTipText(localProperty.getString("i_werbeGtt1"));
            i_werbeGP.setToolTipText(localProperty.getString("i_werbeGPtt1"));
        }
    }

    public void setVerteilstellen(String text) {
        i_verteilstellen.setText(text);
    }

    /**
     * Fills the fee fields from a "|"-separated message in a fixed order. The first token is
     * required; an empty message throws NoSuchElementException. Every later token is optional, so
     * a short message leaves the remaining fields with their old text.
     */
    public void setEntgeltInfo(String s) {
        String aufzahlung = "0";
        StringTokenizer t = new StringTokenizer(s, "|");
        String gesamtentgelt = t.nextToken();
        i_gesamtentgeltG.setText(gesamtentgelt);
        if (t.hasMoreTokens()) {
            i_einzelentgeltG.setText(t.nextToken());
        }
        if (t.hasMoreTokens()) {
            i_einzelentgeltA.setText(t.nextToken());
        }
        if (t.hasMoreTokens()) {
            i_einzelentgeltB.setText(t.nextToken());
        }
        if (t.hasMoreTokens()) {
            i_einzelentgeltC.setText(t.nextToken());
        }
        if (t.hasMoreTokens()) {
            i_gesamtentgeltA.setText(t.nextToken());
        }
        if (t.hasMoreTokens()) {
            i_gesamtentgeltAP.setText(t.nextToken());
        }
        if (t.hasMoreTokens()) {
            i_gesamtentgeltB.setText(t.nextToken());
        }
        if (t.hasMoreTokens()) {
            i_gesamtentgeltBP.setText(t.nextToken());
        }
        if (t.hasMoreTokens()) {
            i_gesamtentgeltC.setText(t.nextToken());
        }
        if (t.hasMoreTokens()) {
            i_gesamtentgeltCP.setText(t.nextToken());
        }
        if (t.hasMoreTokens()) {
            i_aufzahlung.setText(t.nextToken());
        }
        if (t.hasMoreTokens()) {
            i_mwst.setText(t.nextToken());
        }
        if (t.hasMoreTokens()) {
            i_bruttoentgelt.setText(t.nextToken());
        }
        if (t.hasMoreTokens()) {
            aufzahlung = t.nextToken();
        }

        // The label key is chosen from the static flag before this message updates it, so it
        // reflects the previous message's surcharge state.
        jLabelInfoAufzahlung.setText(localProperty.getString(PSAuftrag.isAufzahlungAktiv() ? "informationLabel16" : "informationLabel20"));

        // The flag token is compared as the exact text "0.0". A missing token leaves the default
        // "0", which does not equal "0.0", so a short message marks the surcharge as active and
        // widens the layout for it.
        if (!aufzahlung.equals("0.0")) {
            i_aufzahlung.setVisible(true);
            jLabelInfoAufzahlung.setVisible(true);
            i_gesamtentgeltG.setSize(80, 18);
            PSAuftrag.setAufzahlungAktiv(true);
        } else {
            i_aufzahlung.setVisible(false);
            jLabelInfoAufzahlung.setVisible(false);
            i_gesamtentgeltG.setSize(110, 18);
            PSAuftrag.setAufzahlungAktiv(false);
        }


        // This runs only when the earlier checks have switched the surcharge off. An extra token
        // after the surcharge flag then gives the surcharge text and shows it anyway, but leaves
        // the static flag false.
        if (t.hasMoreTokens() && !PSAuftrag.isAufzahlungAktiv()) // Falls die Aufzahlung schon über einen Parameterwert kommt, soll nicht überschrieben werden
        {
            i_aufzahlung.setText(t.nextToken());
            i_aufzahlung.setVisible(true);
            jLabelInfoAufzahlung.setVisible(true);
            i_gesamtentgeltG.setSize(80, 18);
        }

        // Beträge auf zwei Nachkommastellen kürzen und Eurozeichen anhängen
        try {
            // Cuts each amount to two digits after its last comma and appends a euro sign, e.g.
            // "12,3456" becomes "12,34 €". A field with no comma gives lastIndexOf -1, so the cut
            // keeps the first two characters. A text with fewer than two digits after the comma
            // throws, and then this field and every field after it keep their raw text, because
            // the whole block sits in one try.
            i_gesamtentgeltG.setText(i_gesamtentgeltG.getText().substring(0, i_gesamtentgeltG.getText().lastIndexOf(',') + 3) + " \u20ac");
            i_einzelentgeltG.setText(i_einzelentgeltG.getText().substring(0, i_einzelentgeltG.getText().lastIndexOf(',') + 3) + " \u20ac");
            i_einzelentgeltA.setText(i_einzelentgeltA.getText().substring(0, i_einzelentgeltA.getText().lastIndexOf(',') + 3) + " \u20ac");
            i_einzelentgeltB.setText(i_einzelentgeltB.getText().substring(0, i_einzelentgeltB.getText().lastIndexOf(',') + 3) + " \u20ac");
            i_einzelentgeltC.setText(i_einzelentgeltC.getText().substring(0, i_einzelentgeltC.getText().lastIndexOf(',') + 3) + " \u20ac");
            i_gesamtentgeltA.setText(i_gesamtentgeltA.getText().substring(0, i_gesamtentgeltA.getText().lastIndexOf(',') + 3) + " \u20ac");
            i_gesamtentgeltB.setText(i_gesamtentgeltB.getText().substring(0, i_gesamtentgeltB.getText().lastIndexOf(',') + 3) + " \u20ac");
            i_gesamtentgeltC.setText(i_gesamtentgeltC.getText().substring(0, i_gesamtentgeltC.getText().lastIndexOf(',') + 3) + " \u20ac");
            i_aufzahlung.setText(i_aufzahlung.getText().substring(0, i_aufzahlung.getText().lastIndexOf(',') + 3) + " \u20ac");
            i_mwst.setText(i_mwst.getText().substring(0, i_mwst.getText().lastIndexOf(',') + 3) + " \u20ac");
            i_bruttoentgelt.setText(i_bruttoentgelt.getText().substring(0, i_bruttoentgelt.getText().lastIndexOf(',') + 3) + " \u20ac");
        } catch (StringIndexOutOfBoundsException sioobEx) {
            if (PSEnvironment.DEBUG) {
                sioobEx.getMessage();
            }
        }

    }

    public void setAnzahlGebinde(String s) {
        i_gebinde.setText(s);
        PSAuftrag.setAnzGebinde(s);
    }

    /**
     * Reads four "|"-separated tokens: the piece count, the delivery weight, a count and a total
     * weight. The last two are parsed only so that non-numeric input throws
     * (NumberFormatException) and their values are discarded. Fewer than four tokens throw
     * NoSuchElementException after the first fields are already set.
     */
    public void YoAnnahmeInfo(String s) {
        StringTokenizer t = new StringTokenizer(s, "|");

        jTextFieldAnnahmeStueckzahl.setText(t.nextToken());
        jTextFieldAnnahmeEinlieferungsgewicht.setText(t.nextToken());

        // Stückzahl und Gesamtgewicht müssen numerisch sein
        Long.parseLong(t.nextToken());
        String sGesamtgewicht = t.nextToken();
        Double.valueOf(sGesamtgewicht).longValue();

    }

    /**
     * "0" selects the tolerance option and "1" the rounding option, and each enables only its own
     * text field and spinner. Any other value changes nothing.
     */
    public void YoReloadAuftrag(String s) {
        if (s.equals("0")) {
            optToleranz.setSelected(true);
            txtToleranz.setEnabled(true);
            spnToleranz.setEnabled(true);
            txtAbrunden.setEnabled(false);
            spnAbrunden.setEnabled(false);
        }

        if (s.equals("1")) {
            optAbrunden.setSelected(true);
            txtAbrunden.setEnabled(true);
            spnAbrunden.setEnabled(true);
            txtToleranz.setEnabled(false);
            spnToleranz.setEnabled(false);
        }
    }

    /**
     * Sends the account for remote checking only if it differs from the last one sent. Outside
     * SEPA the account is sent as message 380 "Konto|BLZ", which needs a BLZ longer than 3 and a
     * non-empty account. In SEPA mode the IBAN is sent as message 381 "IBAN|BIC", which needs an
     * IBAN longer than 10.
     */
    public void validateBankAccount() {
        boolean update = isBankAccountChanged();
        String data;
        if (!PSEnvironment.isSepaActive()) {
            if (txtAbsender_BLZ.getText().length() > 3
                    && txtAbsender_Kontonummer.getText().length() > 0 && update) {
                // The buffer is filled before sending, so the same values are not sent again even
                // if no answer arrives.
                bufferedBankAccount = txtAbsender_Kontonummer.getText();
                bufferedBankIdentifier = txtAbsender_BLZ.getText();
                data = txtAbsender_Kontonummer.getText() + '|' + txtAbsender_BLZ.getText();
                PSO.cc.SendMessage(380, data);
            }
        } else {
            if (txtAbsender_IBAN.getText().length() > 10
                    && update) {
                // Blanks are removed before buffering, so the next comparison sees the stripped
                // form.
                txtAbsender_IBAN.setText(PSEnvironment.stripBlanks(txtAbsender_IBAN.getText()));
                bufferedBankAccount = txtAbsender_IBAN.getText();
                bufferedBankIdentifier = txtAbsender_BIC.getText();
                data = txtAbsender_IBAN.getText() + '|' + txtAbsender_BIC.getText();
                PSO.cc.SendMessage(381, data);
            }
        }
    }

    /**
     * In SEPA mode, without toSepa, the reply is read as "code|Konto|BLZ|Bank[|BIC]". Otherwise it
     * is read as "code|IBAN|BIC|Bank". The code "0000" means success. Fewer fields than these
     * throw ArrayIndexOutOfBoundsException.
     */
    public void processSEPAConversionResponse(String data, boolean toSepa) {
        if (PSEnvironment.isSepaActive() && !toSepa) {
            if (data.startsWith("0000")) {
                String s[] = data.split("\\|");
                PSEnvironment.getIntValue(s[0], 11);
                // An unparsable account number falls back to 0L, which is then shown as "0".
                long kto = PSEnvironment.getSaveLong(s[1], 0L);
                txtAbsender_Kontonummer.setText(kto + "");
                txtAbsender_BLZ.setText(s[2]);
                txtAbsender_Geldinstitut.setText(s[3]);
                if (s.length > 4) {
                    txtAbsender_BIC.setText(s[4]);
                    bicForIban = true;
                }

                txtAbsender_BIC.setStatus(true);
                txtAbsender_IBAN.setStatus(true);

                // The next button is enabled only once all AnzAll steps are done.
                if (AnzDone == AnzAll) {
                    formulareNavBarButton[1].setEnabled(true);
                }
            } else {
                // When account checking is switched off, a failed reply just clears the fields,
                // with no message and no status change.
                if (!PSEnvironment.getCheckBankAccounts()) {
                    txtAbsender_Kontonummer.setText("");
                    txtAbsender_BLZ.setText("");
                    txtAbsender_Geldinstitut.setText("");
                    return;
                }
                if (data.startsWith("service unavailable")) {
                    Feedback.showMessage(this, 50);
                    txtAbsender_Geldinstitut.setEnabled(true);
                    if (AnzDone == AnzAll) {
                        formulareNavBarButton[1].setEnabled(true);
                    }
                } else {
                    txtAbsender_Kontonummer.setText("");
                    txtAbsender_BLZ.setText("");
                    txtAbsender_Geldinstitut.setText("");
                    txtAbsender_Geldinstitut.setEnabled(false);
                    // Status is reset only when the number is not exactly 4 characters long.
                    if (txtAbsender_ErgNr.getText().length() != 4) {
                        txtAbsender_BIC.setStatusDeterministic(false);
                        txtAbsender_IBAN.setStatusDeterministic(false);
                    }
                    data = PSEnvironment.insertUmlaute(data);
                    Feedback.showMessage(this, 51, data);
                }
            }
        } else {
            if (data.startsWith("0000")) {
                String s[] = data.split("\\|");
                txtAbsender_IBAN.setText(s[1]);
                txtAbsender_BIC.setText(s[2]);
                txtAbsender_Geldinstitut.setText(s[3]);

                txtAbsender_BLZ.setStatus(true);
                txtAbsender_Kontonummer.setStatus(true);
                // The button can still be null on this path, so it is checked first.
                if (formulareNavBarButton[1] != null) {
                    formulareNavBarButton[1].setEnabled(true);
                }
            } else {
                if (!PSEnvironment.getCheckBankAccounts()) {
                    txtAbsender_IBAN.setText("");
                    txtAbsender_BIC.setText("");
                    return;
                }
                if (data.startsWith("service unavailable")) {
                    Feedback.showMessage(this, 50);
                    txtAbsender_Geldinstitut.setEnabled(true);
                    if (formulareNavBarButton[1] != null) {
                        formulareNavBarButton[1].setEnabled(true);
                    }
                } else {
                    txtAbsender_IBAN.setText("");
                    txtAbsender_BIC.setText("");
                    txtAbsender_Geldinstitut.setText("");
                    txtAbsender_Geldinstitut.setEnabled(false);
                    txtAbsender_BLZ.setStatusDeterministic(false);
                    txtAbsender_Kontonummer.setStatusDeterministic(false);
                    data = PSEnvironment.insertUmlaute(data);
                    Feedback.showMessage(this, 51, data);
                }
            }
        }
    }

    /**
     * Compares against the values last sent. The buffers start out null, so the first call always
     * counts as changed.
     */
    private boolean isBankAccountChanged() {
        boolean result = false;
        if (PSEnvironment.isSepaActive()) {
            result = !txtAbsender_IBAN.getText().equals(bufferedBankAccount)
                    || !txtAbsender_BIC.getText().equals(bufferedBankIdentifier);
        } else {
            result = !txtAbsender_Kontonummer.getText().equals(bufferedBankAccount)
                    || !txtAbsender_BLZ.getText().equals(bufferedBankIdentifier);
        }
        return result;
    }

    /**
     * Keeps annahme_ok, the tab icon, the toolbar icons and the menu icon in step. Each branch
     * returns early when the flag already matches, so icons are only swapped on a real change.
     */
    public void checkKKAnnahme() {
        boolean dataComplete = false;
        // When the label shows "lblAnnahme1" and is visible, acceptance is always marked
        // incomplete.
        if (lblAnnahme.getText().equals(localProperty.getString("lblAnnahme1")) && lblAnnahme.isVisible())
        {
            if (!annahme_ok) {
                return;
            }
            annahme_ok = false;
            orderCards.setIconAt(2, PSO.empty_box);
            pso.tbJButtonKKAnnahme.setIcon(new PSImageIcon("images/kkannahme_nor.gif"));
            pso.tbJButtonKKAnnahme.setDisabledIcon(new PSImageIcon("images/kkannahme_dis.gif"));
            pso.tbJButtonKKAnnahme.setRolloverIcon(new PSImageIcon("images/kkannahme_akt.gif"));
            pso.tbJButtonKKAnnahme.setPressedIcon(new PSImageIcon("images/kkannahme_akt.gif"));
            pso.jMenuItemKKAnnahme.setIcon(null);

        } else {

            if (lblAnnahme.isVisible())
            {
                // Date and time must together parse as "dd.MM.yyyy HH:mm".
                dataComplete = PSEnvironment.isValidDate(datePicker.getSelectedDateAsText() + " " + timePicker.getSelectedDateAsText(), "dd.MM.yyyy HH:mm");
            } else {
                // When the label is hidden, the pickup data must also be complete, and if storage
                // is checked a storage end date is required as well.
                dataComplete = isAbholungComplete() && PSEnvironment.isValidDate(datePicker.getSelectedDateAsText() + " " + timePicker.getSelectedDateAsText(), "dd.MM.yyyy HH:mm");
                if (chkEinlagerung.isSelected() && dataComplete) {
                    dataComplete = (datePickerStorageEnd.getSelectedDate() != null);
                }
            }
            // Completion is only required when useAM is set and "optOhne" is not selected;
            // otherwise the data counts as complete.
            if ((!dataComplete && useAM && !optOhne.isSelected())) {
                if (!annahme_ok) {
                    return;
                }
                annahme_ok = false;
                orderCards.setIconAt(2, PSO.empty_box);
                pso.tbJButtonKKAnnahme.setIcon(new PSImageIcon("images/kkannahme_nor.gif"));
                pso.tbJButtonKKAnnahme.setDisabledIcon(new PSImageIcon("images/kkannahme_dis.gif"));
                pso.tbJButtonKKAnnahme.setRolloverIcon(new PSImageIcon("images/kkannahme_akt.gif"));
                pso.tbJButtonKKAnnahme.setPressedIcon(new PSImageIcon("images/kkannahme_akt.gif"));
                pso.jMenuItemKKAnnahme.setIcon(null);
            } else {
                if (annahme_ok) {
                    return;
                }
                annahme_ok = true;
                orderCards.setIconAt(2, PSO.checked_box);
                pso.tbJButtonKKAnnahme.setIcon(new PSImageIcon("images/kkannahme_ok_nor.gif"));
                pso.tbJButtonKKAnnahme.setDisabledIcon(new PSImageIcon("images/kkannahme_ok_dis.gif"));
                pso.tbJButtonKKAnnahme.setRolloverIcon(new PSImageIcon("images/kkannahme_ok_akt.gif"));
                pso.tbJButtonKKAnnahme.setPressedIcon(new PSImageIcon("images/kkannahme_ok_akt.gif"));
                pso.jMenuItemKKAnnahme.setIcon(new PSImageIcon("images/hacken.gif"));
            }
        }
        // Relayout and repaint so the changed tab icon shows.
        orderCards.invalidate();
        orderCards.validate();
        orderCards.repaint();
    }
}
