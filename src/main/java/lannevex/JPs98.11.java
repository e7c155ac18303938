package lannevex;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import lannevex.base.PSImageIcon;
import lannevex.base.PSJRadioButton;
import lannevex.base.PSJTable;
import lannevex.base.PamDialog;
import lannevex.base.SpinButton;
import lannevex.datamodels.TableAnnahme;
import lannevex.textfield.PSJTextField;

public class JPs98 extends PamDialog implements PSOConstants {

    private static ResourceBundle localProperty;

    /**
     * gibt an ob ein Auftrag definiert ist
     */
    public boolean auftrag_ok = false;

    public PSO pso;

    public int postwurfan = 0; // Postwurfart, 0-4

    private javax.swing.JTabbedPane orderCards;

    public PSJTextField txtBezeichnung;

    public PSJTextField txtAnzahlVE;
    public PSJTextField lblEinzelEntgelt[] = new PSJTextField[3];

    private JLabel jLabelInfoTZB;
    private JLabel jLabelInfoTZC;

    private JLabel jLabelProzC1;
    private JLabel jLabelProzC2;

    private PSJTextField i_rundungG;
    private PSJTextField i_rundungA;
    private PSJTextField i_rundungB;
    private PSJTextField i_rundungC;
    private PSJTextField i_stuckzahlG;
    private PSJTextField i_stuckzahlA;
    private PSJTextField i_stuckzahlAP;
    private PSJTextField i_stuckzahlB;
    private PSJTextField i_stuckzahlBP;
    private PSJTextField i_stuckzahlC;
    private PSJTextField i_stuckzahlCP;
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

    public JPanel pnlDetailInfo;

    /**
     * Spinner Buttons für verschiedene Txt Felder
     */
    public SpinButton spnEinzelgewicht;
    public SpinButton spnAnzahlVE;

    /**
     * Aktualisiert die KK-Auftrag-Symbole je nach Anzahl VE und Gewicht
     */
    public void checkKKAuftrag() {
        int Anzahl = PSEnvironment.getIntValue(txtAnzahlVE.getText());
        int Gewicht = PSEnvironment.getIntValue(txtGewicht.getText());

        // Both the units and the weight must be positive before the order counts as defined.
        if ((Anzahl > 0) && (Gewicht > 0)) {
            // The auftrag_ok flag makes the icon swap happen only on a real change of state, so
            // repeated calls with the same result cost nothing.
            if (auftrag_ok == true) {
                return;
            }
            orderCards.setIconAt(0, PSO.checked_box);
            auftrag_ok = true;

            pso.tbJButtonKKAuftrag.setIcon(new PSImageIcon("images/kkauftrag_ok_nor.gif"));
            pso.tbJButtonKKAuftrag.setDisabledIcon(new PSImageIcon("images/kkauftrag_ok_dis.gif"));
            pso.tbJButtonKKAuftrag.setRolloverIcon(new PSImageIcon("images/kkauftrag_ok_akt.gif"));
            pso.tbJButtonKKAuftrag.setPressedIcon(new PSImageIcon("images/kkauftrag_ok_akt.gif"));
            pso.jMenuItemKKAuftrag.setIcon(new PSImageIcon("images/hacken.gif"));
        } else {
            if (auftrag_ok == false) {
                return;
            }
            orderCards.setIconAt(0, PSO.empty_box);
            auftrag_ok = false;

            pso.tbJButtonKKAuftrag.setIcon(new PSImageIcon("images/kkauftrag_nor.gif"));
            pso.tbJButtonKKAuftrag.setDisabledIcon(new PSImageIcon("images/kkauftrag_dis.gif"));
            pso.tbJButtonKKAuftrag.setRolloverIcon(new PSImageIcon("images/kkauftrag_akt.gif"));
            pso.tbJButtonKKAuftrag.setPressedIcon(new PSImageIcon("images/kkauftrag_akt.gif"));
            pso.jMenuItemKKAuftrag.setIcon(null);
        }

        // The tab icon changed, so the tab pane is laid out and painted again.
        orderCards.invalidate();
        orderCards.validate();
        orderCards.repaint();
    }

    public void setAnzahlVE(String value) {
        int gewicht = PSEnvironment.getIntValue(txtGewicht.getText());
        txtAnzahlVE.setText(value);
        // A zero or unparsed weight would make the division below fail, so the plain maximum of
        // 10000 is used instead. Example: gewicht 40 gives a maximum of 250 units.
        if (gewicht == 0) {
            spnAnzahlVE.setMaxSpinValue(10000);
        } else {
            spnAnzahlVE.setMaxSpinValue(10000 / gewicht);
        }
        // The tag is set before handleEventAnzahlVE runs, so that handler already sees it.
        txtAnzahlVE.setTag(1);
        handleEventAnzahlVE();
    }

    public void setGewicht(String value) {
        txtGewicht.setText(value);
    }

    public void setRundung(String value) {
        txtAbrunden.setText(value);
        int anzahlVE = PSEnvironment.getIntValue(txtAnzahlVE.getText());
        // The rounding value can never go above the current number of units.
        spnAbrunden.setMaxSpinValue(anzahlVE);
    }

    public String getBezeichnung() {
        return (txtBezeichnung.getText().toString());
    }

    private PSJTextField txtGewicht;
    private PSJTextField txtToleranz;
    private PSJTextField txtAbrunden;
    public SpinButton spnToleranz;
    public SpinButton spnAbrunden;

    private PSJRadioButton optToleranz;
    private PSJRadioButton optAbrunden;

    public String getToleranz() {
        return (txtToleranz.getText().toString());
    }

    /**
     * Setzt die Toleranz bei der Stückzahl
     */
    public void setToleranz(String value) {
        txtToleranz.setText(value);
        // The parsed value is discarded here, so this call changes no state.
        PSEnvironment.getIntValue(value);
        int anzahlVE = PSEnvironment.getIntValue(txtAnzahlVE.getText());
        int gewicht = PSEnvironment.getIntValue(txtGewicht.getText());

        // Keeps anzahlVE plus tolerance copies within 10000 weight units in total. Example:
        // anzahlVE 30 and gewicht 200 give (59*200)=11800 > 10000, so the maximum tolerance is
        // (10000-6000)/200 = 20. Otherwise the tolerance may be at most anzahlVE-1, so the lower
        // bound stays at least 1.
        if (((anzahlVE * 2 - 1) * gewicht) > 10000) {
            // The test above is only true when gewicht is positive, so this division never sees a
            // zero divisor.
            spnToleranz.setMaxSpinValue((10000 - anzahlVE * gewicht) / gewicht);
        } else {
            if (anzahlVE == 0) {
                spnToleranz.setMaxSpinValue(0);
            } else {
                spnToleranz.setMaxSpinValue(anzahlVE - 1);
            }
        }
    }

    /**
     * setter methode für Postwurf An
     */
    public void setServerPostwurfAn(int newValue) {
        // The server is told first. The local dialog is then updated, and the matching radio
        // button is selected. newValue must lie in 0..4, because optPostwurfAn has five slots.
        PSO.cc.SendMessage(7, Integer.toString(newValue));
        setPostwurfAn(newValue);
        optPostwurfAn[newValue].setSelected(true);
    }

    /// Die Labels zur Beschriftung und Infos
    private JLabel jLabelInTarifzone;
    private JLabel jLabelInfoTZA;

    public PSJRadioButton optPostwurfAn[] = new PSJRadioButton[5];

    private JLabel lbl_A;
    private JLabel lbl_B;
    public JLabel lblAnnahme;

    public void setPostwurfAn(int newvalue) {
        // The texts of lbl_A and lbl_B are reset first, because mode 4 overwrites them further
        // down and the other modes rely on the defaults.
        lbl_A.setText(localProperty.getString("auftragLabel8"));
        lbl_B.setText(localProperty.getString("auftragLabel9"));
        if (newvalue == 2) {
            txtGewicht.setToolTipText(localProperty.getString("txtGewichttt1_2008"));
            jLabelInTarifzone.setVisible(false);
            lbl_A.setVisible(false);
            lbl_B.setVisible(false);
            lbl_C.setVisible(false);
            lblEinzelEntgelt[0].setToolTipText(localProperty.getString("lblEinzelEntgelttt1a"));
            lblEinzelEntgelt[1].setVisible(false);
            lblEinzelEntgelt[2].setVisible(false);
            pso.setAuswahlModusEnabled(0, false);
            pso.setAuswahlModusEnabled(1, false);
            pso.setAuswahlModusEnabled(2, false);
            pso.setAuswahlModusEnabled(3, false);
            pso.setAuswahlModusEnabled(4, true);
            pso.setAuswahlModusEnabled(5, false);
            pso.cmdOptionen.setEnabled(false);
            optToleranz.setSelected(true);
            // The tolerance fields are only enabled when the spinner allows a tolerance above
            // zero.
            if (spnToleranz.getMaxSpinValue() > 0) {
                txtToleranz.setEnabled(true);
                spnToleranz.setEnabled(true);
            }
            optAbrunden.setEnabled(false);
            lblAbrunden.setEnabled(false);
            txtAbrunden.setEnabled(false);
            spnAbrunden.setEnabled(false);

            spnEinzelgewicht.setMaxSpinValue(1000);

        } else {
            txtGewicht.setToolTipText(localProperty.getString("txtGewichttt1_2008"));
            jLabelInTarifzone.setVisible(true);
            lbl_A.setVisible(true);
            lbl_B.setVisible(true);
            lbl_C.setVisible(true);
            lblEinzelEntgelt[0].setToolTipText(localProperty.getString("lblEinzelEntgelttt1"));
            lblEinzelEntgelt[1].setVisible(true);
            lblEinzelEntgelt[2].setVisible(true);
            // Selection modes 0, 1, 2 and 5 are only offered in the full version. Mode 4 below
            // turns 0 and 1 on again regardless of version.
            if (PSUser.isVollversion()) {
                pso.setAuswahlModusEnabled(0, true);
                pso.setAuswahlModusEnabled(1, true);
                pso.setAuswahlModusEnabled(2, true);
                pso.setAuswahlModusEnabled(5, true);
            }
            pso.setAuswahlModusEnabled(3, true);
            optAbrunden.setEnabled(true);
            lblAbrunden.setEnabled(true);

            spnEinzelgewicht.setMaxSpinValue(1000);

            // Mode 4 runs after the general branch, so its settings override it. It also lowers
            // the single-weight maximum from 1000 to 50.
            if (newvalue == 4) {
                pso.setAuswahlModusEnabled(0, true);
                pso.setAuswahlModusEnabled(1, true);
                pso.setAuswahlModusEnabled(2, false);
                pso.setAuswahlModusEnabled(3, false);
                pso.setAuswahlModusEnabled(4, false);
                pso.setAuswahlModusEnabled(5, false);
                jLabelInTarifzone.setVisible(false);
                lbl_C.setVisible(false);
                lblEinzelEntgelt[2].setVisible(false);
                lbl_A.setText(localProperty.getString("informationLabel17"));
                lbl_B.setText(localProperty.getString("informationLabel18"));
                spnEinzelgewicht.setMaxSpinValue(50);
            }
        }

        // Every column and percent label for zone C is hidden in mode 4. The detail panel is shown
        // only in that mode.
        jLabelInfoTZC.setVisible(newvalue != 4);
        i_einzelentgeltC.setVisible(newvalue != 4);
        i_rundungC.setVisible(newvalue != 4);
        i_stuckzahlC.setVisible(newvalue != 4);
        i_stuckzahlCP.setVisible(newvalue != 4);
        i_gesamtentgeltC.setVisible(newvalue != 4);
        i_gesamtentgeltCP.setVisible(newvalue != 4);
        i_werbeC.setVisible(newvalue != 4);
        i_werbeCP.setVisible(newvalue != 4);
        jLabelProzC1.setVisible(newvalue != 4);
        jLabelProzC2.setVisible(newvalue != 4);
        pnlDetailInfo.setVisible(newvalue == 4);

        if (newvalue == 4) {
            jLabelInfoTZA.setText(localProperty.getString("informationLabel17"));
            jLabelInfoTZB.setText(localProperty.getString("informationLabel18"));
        } else {
            jLabelInfoTZA.setText(localProperty.getString("informationLabel6"));
            jLabelInfoTZB.setText(localProperty.getString("informationLabel7"));
        }

        // Gewichtseingabe auf den Maximalwert begrenzen
        if (PSEnvironment.getIntValue(txtGewicht.getText()) > spnEinzelgewicht.getMaxSpinValue()) {
            Feedback.showMessage(pso, 17);
            txtGewicht.setText(spnEinzelgewicht.getMaxSpinValue() + "");
            PSO.cc.SendMessage(3, txtGewicht.getText());
            spnAnzahlVE.setMaxSpinValue(10000 / spnEinzelgewicht.getMaxSpinValue());
        }

        // postwurfan is stored only after the controls are updated, so the steps above still hold
        // the previous mode in this field.
        postwurfan = newvalue;

        switch (postwurfan) {
            case 0:
                pso.l_bar4.setText(localProperty.getString("pso.l_bar4a"));
                break;
            case 1:
                if (PSEnvironment.isDailyMailPlusProductAvailable()) {
                    pso.l_bar4.setText(localProperty.getString("pso.l_bar4cP"));
                } else {
                    pso.l_bar4.setText(localProperty.getString("pso.l_bar4c"));
                }
                break;
            case 2:
                pso.l_bar4.setText(localProperty.getString("pso.l_bar4d"));
                break;
            case 3:
                pso.l_bar4.setText(localProperty.getString("pso.l_bar4b"));
                break;
            case 4:
                pso.l_bar4.setText(localProperty.getString("pso.l_bar4e"));
                break;
            // Values outside 0..4 leave the status text unchanged.
            default:
                break;
        }

        if (isUseAM()) {
            PSO.cc.SendMessage(361, "");
        }

        updateDailyMailProduct();
    }

    /**
     * Expects at least 19 fields separated by "|" in fixed order: four rounding values, then seven
     * piece counts (total first), then eight advertising values. Fewer tokens cause nextToken to
     * throw part way through, and the fields already set keep their new text. Extra tokens are
     * ignored.
     */
    public void setSumSdgInfo(String value) {
        long Anzahl = 0;
        String bla = "";
        StringTokenizer t = new StringTokenizer(value, "|");
        i_rundungG.setText(t.nextToken());
        i_rundungA.setText(t.nextToken());
        i_rundungB.setText(t.nextToken());
        i_rundungC.setText(t.nextToken());
        bla = t.nextToken();
        // The total piece count is also shown in the status bar, after the trimmed label text.
        pso.l_bar3.setText(localProperty.getString("pso.l_bar3").trim() + bla);
        i_stuckzahlG.setText(bla);
        i_stuckzahlA.setText(t.nextToken());
        i_stuckzahlAP.setText(t.nextToken());
        i_stuckzahlB.setText(t.nextToken());
        i_stuckzahlBP.setText(t.nextToken());
        i_stuckzahlC.setText(t.nextToken());
        i_stuckzahlCP.setText(t.nextToken());

        i_werbeG.setText(t.nextToken());
        i_werbeGP.setText(t.nextToken());
        i_werbeA.setText(t.nextToken());
        i_werbeAP.setText(t.nextToken());
        i_werbeB.setText(t.nextToken());
        i_werbeBP.setText(t.nextToken());
        i_werbeC.setText(t.nextToken());
        i_werbeCP.setText(t.nextToken());
    }

    public String getAnnahme() {
        return (lblAnnahme.getText().toString());
    }

    /**
     * Modus der Annahmestelle setzen
     *
     * @param value Annahmemodus
     */
    public void YoAnnahmeModus(String value) {
        int index = PSEnvironment.getIntValue(value);

        // Code 254 only applies while isUseAM() is false and 2 only while it is true. Otherwise
        // both fall back to 1, so an unsupported mode becomes the unlimited mode.
        if (!isUseAM() && index == 254) {
            index = 1;
        }

        if (isUseAM() && index == 2) {
            index = 1;
        }

        switch (index) {
            case 1: // Unbegrenzte Annahmestellen
                optUnbegrenz.setSelected(true);
                table_annahme.clearSelection();
                jTextFieldAnnahmeSuche.setText("");
                jTextFieldAnnahmeSuche.setEnabled(true);
                actionPerformedAuswahlAnnahmestelle(new ActionEvent(optUnbegrenz, 0, ""));
                // The server receives the current sort column and direction, followed by the
                // chosen mode.
                PSO.cc.SendMessage(9, TAnnahme.getSortColumn() + "|" + TAnnahme.getSortDirection() + "|1");
                break;
            case 2: // Ohne Annahmezwang
                optOhne.setSelected(true);
                table_annahme.clearSelection();
                lblAnnahme.setText(localProperty.getString("lblAnnahme2"));
                jTextFieldAnnahmeSuche.setText("");
                jTextFieldAnnahmeSuche.setEnabled(false);
                actionPerformedAuswahlAnnahmestelle(new ActionEvent(optOhne, 0, ""));
                PSO.cc.SendMessage(9, TAnnahme.getSortColumn() + "|" + TAnnahme.getSortDirection() + "|2");
                break;
            // Pick-up mode leaves the table selection, the search field and the server untouched.
            case 254: // Abholung
                optAbholung.setSelected(true);
                actionPerformedAuswahlAnnahmestelle(new ActionEvent(optAbholung, 0, ""));
                break;
            // Any other value, including an unparsed one, resets to the hidden dummy choice and
            // empties the table.
            default:
                optDummy.setSelected(true);
                table_annahme.clearSelection();
                lblAnnahme.setText(localProperty.getString("lblAnnahme1"));
                jTextFieldAnnahmeSuche.setText("");
                jTextFieldAnnahmeSuche.setEnabled(false);
                TAnnahme.setMaxRecords(0);
                pso.l_bar1.setText("");
                break;
        }
    }

    /**
     * Initialisiere Annahmestellen
     */
    public void InitAnnahmeStellen(String value) {
        int bis = PSEnvironment.getIntValue(value);
        // A value of zero or less clears the counter in the status bar. Otherwise it shows the
        // first record out of bis.
        TAnnahme.setMaxRecords(bis);
        if (bis > 0) {
            pso.l_bar1.setText(localProperty.getString("pso.l_bar1") + 1 + "/" + bis);
        } else {
            pso.l_bar1.setText("");
        }
        pso.setSortHeader(table_annahme, TAnnahme.getSortColumn(), TAnnahme.getSortDirection());
        txtHinweisDepot.setVisible(false);
    }

    public PSJRadioButton optBar;
    public PSJRadioButton optScheck;
    public PSJRadioButton optLastschrift;

    private PSJTable table_annahme;
    public TableAnnahme TAnnahme = new TableAnnahme();

    /**
     * Gibt die gewählte Bezahlungsart zurück (-1 wenn keine gewählt ist)
     */
    public int getBezahlungArt() {
        // Returns 0 for cash, 1 for cheque and 2 for direct debit. The checks run in this order,
        // so if several buttons were selected the last one wins.
        int bezahlung_art = -1;
        if (optBar.isSelected()) {
            bezahlung_art = 0;
        }
        if (optScheck.isSelected()) {
            bezahlung_art = 1;
        }
        if (optLastschrift.isSelected()) {
            bezahlung_art = 2;
        }
        return bezahlung_art;
    }

    private JLabel lbl_C;

    private PSJRadioButton optUnbegrenz;
    private PSJRadioButton optOhne;
    private PSJRadioButton optDummy;
    private PSJRadioButton optAbholung;

    private PSJTextField jTextFieldAnnahmeSuche;
    private JLabel lblAbrunden;

    private JTextArea txtHinweisDepot;

    private PSJTextField i_einzelentgeltC;

    /// Momentaner AM_Status...
    private int AM_State = -1;

    /**
     * Anzeigen der KK AM Korrektursymbole
     */
    public void checkKKAM() {
        // The check mark on tab 3 is shown only when all three conditions hold at once: a valid
        // ID, AM_State equal to 0, and AM in use. AM_State starts at -1, so at the start the box
        // always appears empty.
        if (isValidAM_ID() && (AM_State == 0) && isUseAM()) {
            orderCards.setIconAt(3, PSO.checked_box);

            pso.tbJButtonKKAM.setIcon(new PSImageIcon("images/am_ok_nor.gif"));
            pso.tbJButtonKKAM.setDisabledIcon(new PSImageIcon("images/am_ok_dis.gif"));
            pso.tbJButtonKKAM.setRolloverIcon(new PSImageIcon("images/am_ok_akt.gif"));
            pso.tbJButtonKKAM.setPressedIcon(new PSImageIcon("images/am_ok_nor.gif"));
            pso.jMenuItemKKAM.setIcon(new PSImageIcon("images/hacken.gif"));
        } else {
            orderCards.setIconAt(3, PSO.empty_box);
            pso.tbJButtonKKAM.setIcon(new PSImageIcon("images/am_nor.gif"));
            pso.tbJButtonKKAM.setDisabledIcon(new PSImageIcon("images/am_dis.gif"));
            pso.tbJButtonKKAM.setRolloverIcon(new PSImageIcon("images/am_akt.gif"));
            pso.tbJButtonKKAM.setPressedIcon(new PSImageIcon("images/am_nor.gif"));
            pso.jMenuItemKKAM.setIcon(null);
        }

        orderCards.invalidate();
        orderCards.validate();
        orderCards.repaint();
    }
}
