package lannevex;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;
import lannevex.base.PSJRadioButton;
import lannevex.base.PamDialog;
import lannevex.dialog.DetailForm;
import lannevex.textfield.PSJTextField;

/**
 * Dialog that builds the "Information" tab; the fields filled here are display-only outputs whose
 * texts are replaced elsewhere as results arrive.
 */
public class JPs98 extends PamDialog implements PSOConstants {

  /**
   * localProperty must be loaded before createInformationTab runs; every getString throws
   * MissingResourceException when a key is absent.
   */
  private static ResourceBundle localProperty;
  public PSO pso;
  public PSJRadioButton[] optWaehrung = new PSJRadioButton[2];
  private JRadioButton radioNewMwSt;

  /**
   * Label, Buttons und Eingabefelder tab "Information":
   */
  private JPanel jPanelInformation;
  private JLabel jLabelAnzeigeoption;
  private JLabel jLabelInfoEinzelgewicht;
  private JLabel jLabelInfoEinzelentgelt;
  private JLabel jLabelInfoRundungswerte;
  private JLabel jLabelInfoGesamt;
  private JLabel jLabelInfoTZA;
  private JLabel jLabelInfoTZB;
  private JLabel jLabelInfoTZC;
  private JLabel jLabelInfoStueckzahl;
  private JLabel jLabelInfoAnnahmestelle;
  private JLabel jLabelInfoAnzahlVS;
  private JLabel jLabelInfoStueckVE;
  private JLabel jLabelInfoAnzGebinde;
  private JLabel jLabelInfoAufzahlung;
  private JLabel jLabelInfoMwSt;
  private JLabel jLabelInfoBrutto;
  private JLabel jLabelProzC1;
  private JLabel jLabelProzC2;
  private JPanel jPanelInfoAnzeigeoptionen;
  private JLabel jLabelInfoGesamtentgeltIn;
  private JLabel jLabelGesamtentgeltAls;

  /**
   * jetzt folgen die Eingabefelder
   */
  private PSJTextField i_annahmestelle;
  private PSJTextField i_versand;
  private PSJTextField i_verpackung;
  private PSJTextField i_einzelgewicht;
  private PSJTextField i_einzelentgeltG;
  private PSJTextField i_einzelentgeltA;
  private PSJTextField i_einzelentgeltB;
  private PSJTextField i_einzelentgeltC;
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
  public JPanel pnlDetailInfo;

  /**
   * Radiobuttons tab "Information":
   */
  private PSJRadioButton optDM;
  private PSJRadioButton optEuro;
  private PSJRadioButton optNetto;
  private PSJRadioButton optMWSt;
  private PSJRadioButton optBrutto;

  private JLabel lblDynamic;

  public JLabel lblWeVe1;
  public JLabel lblWeVe2;

  /**
   * Label, Buttons und Eingabefelder tab "Information":
   */
  private final JPanel createInformationTab() {
    // bla uses absolute positioning (null layout), so every child needs explicit setBounds or it
    // stays at zero size.
    JPanel bla = new JPanel();
    bla.setLayout(null);
    jPanelInformation = new JPanel();

    jPanelInformation.setBorder(new TitledBorder(
      localProperty.getString("informationPanel0")));
    // With a null layout the outer panel's bounds decide the visible area: 610x320 starting at
    // (10,10).
    jPanelInformation.setBounds(10,10,610,320);

    jPanelInformation.setLayout(null);

    jLabelAnzeigeoption = MyLabel(
      localProperty.getString("informationLabel1"),10,15,200,20);
    jPanelInformation.add(jLabelAnzeigeoption);
    // Each value field is a PSJTextField made by MyXLabel at x=240 or in the column grid; the last
    // argument is 0 for all of them.
    i_versand = MyXLabel(240,15,360,18,0);
    i_versand.setToolTipText(localProperty.getString("iversandtt"));
    i_versand.setText(localProperty.getString("iversand1"));
    jPanelInformation.add(i_versand);

    jLabelInfoEinzelgewicht = MyLabel(
      localProperty.getString("informationLabel2"),10,35,200,20);
    jPanelInformation.add(jLabelInfoEinzelgewicht);
    // MyXLabel sets 350x18 here, and the next line immediately replaces that with 360x15.
    i_einzelgewicht = MyXLabel(240,35,350,18,0);
    i_einzelgewicht.setBounds(240,35,360,15);
    i_einzelgewicht.setToolTipText(
      localProperty.getString("i_einzelgewichttt"));
    i_einzelgewicht.setText("0");
    jPanelInformation.add(i_einzelgewicht);

    jLabelInfoEinzelentgelt = MyLabel(
      localProperty.getString("informationLabel3"),10,75,100,20);
    jPanelInformation.add(jLabelInfoEinzelentgelt);
    jLabelInfoRundungswerte = MyLabel(
      localProperty.getString("informationLabel4"),10,95,100,20);
    jPanelInformation.add(jLabelInfoRundungswerte);
    jLabelInfoGesamt = MyLabel(
      localProperty.getString("informationLabel5"),130,60,50,15);
    jPanelInformation.add(jLabelInfoGesamt);
    // The diameter sign marks the G column at x=110 as an average.
    jPanelInformation.add(MyLabel("\u00D8", 195, 80, 10, 12));
    i_einzelentgeltG = MyXLabel(110,75,80,18,0);
    i_einzelentgeltG.setToolTipText(
      localProperty.getString("i_einzelentgeltGtt"));
    // The "0,00 DM" placeholders show DM formatting before any result arrives, whichever currency
    // is selected.
    i_einzelentgeltG.setText("0,00 DM");
    jPanelInformation.add(i_einzelentgeltG);
    i_rundungG = MyXLabel(110,95,80,18,0);
    i_rundungG.setToolTipText(localProperty.getString("i_rundungGtt"));
    i_rundungG.setText("0,00 DM");
    jPanelInformation.add(i_rundungG);
    jLabelInfoTZA = MyLabel(
      localProperty.getString("informationLabel6"),260,60,100,15);
    // Alignment 0 is SwingConstants.CENTER, which centres the column headings above their value
    // fields.
    jLabelInfoTZA.setHorizontalAlignment(0);
    jPanelInformation.add(jLabelInfoTZA);
    i_einzelentgeltA = MyXLabel(270,75,80,18,0);
    i_einzelentgeltA.setToolTipText(
      localProperty.getString("i_einzelentgeltAtt"));
    i_einzelentgeltA.setText("0,00 DM");
    jPanelInformation.add(i_einzelentgeltA);
    i_rundungA = MyXLabel(270,95,80,18,0);
    i_rundungA.setToolTipText(localProperty.getString("i_rundungAtt"));
    i_rundungA.setText("0,00 DM");
    jPanelInformation.add(i_rundungA);
    jLabelInfoTZB = MyLabel(
      localProperty.getString("informationLabel7"),440,60,120,15);
    jLabelInfoTZB.setHorizontalAlignment(0);
    jPanelInformation.add(jLabelInfoTZB);
    i_einzelentgeltB = MyXLabel(460,75,80,18,0);
    i_einzelentgeltB.setText("0,00 DM");
    i_einzelentgeltB.setToolTipText(
      localProperty.getString("i_einzelentgeltBtt"));
    jPanelInformation.add(i_einzelentgeltB);
    i_rundungB = MyXLabel(460,95,80,18,0);
    i_rundungB.setText("0,00 DM");
    i_rundungB.setToolTipText(localProperty.getString("i_rundungBtt"));
    jPanelInformation.add(i_rundungB);
    // The C column (its label, price, rounding, piece count, percentage and advertising fields) is
    // created but never added to jPanelInformation, so it is not shown even though the fields hold
    // values; its x positions overlap the B column, so adding it would require moving B or C.
    jLabelInfoTZC = MyLabel(
      localProperty.getString("informationLabel8"),490,60,100,15);
    i_einzelentgeltC = MyXLabel(490,75,80,18,0);
    i_einzelentgeltC.setToolTipText(
      localProperty.getString("i_einzelentgeltCtt"));
    i_einzelentgeltC.setText("0,00 DM");
    i_rundungC = MyXLabel(490,95,80,18,0);
    i_rundungC.setToolTipText(localProperty.getString("i_rundungCtt"));
    i_rundungC.setText("0,00 DM");
    jLabelInfoStueckzahl = MyLabel(
      localProperty.getString("informationLabel9"),10,115,100,20);
    jPanelInformation.add(jLabelInfoStueckzahl);
    i_stuckzahlG = MyXLabel(110,115,80,18,0);
    i_stuckzahlG.setToolTipText(localProperty.getString("i_stuckzahlGtt"));
    i_stuckzahlG.setText("0");
    jPanelInformation.add(i_stuckzahlG);
    i_stuckzahlA = MyXLabel(270,115,80,18,0);
    i_stuckzahlA.setToolTipText(localProperty.getString("i_stuckzahlAtt"));
    i_stuckzahlA.setText("0");
    jPanelInformation.add(i_stuckzahlA);
    // Each "%" label sits 15px above its 30px-wide percentage field, which follows right after the
    // 80px amount field: A at 270+80=350, B at 460+80=540.
    jPanelInformation.add(MyLabel("%", 360, 100, 20, 15));

    i_stuckzahlAP = MyXLabel(350,115,30,18,0);
    i_stuckzahlAP.setToolTipText(localProperty.getString("i_stuckzahlAPtt"));
    i_stuckzahlAP.setText("0");
    jPanelInformation.add(i_stuckzahlAP);
    i_stuckzahlB = MyXLabel(460,115,80,18,0);
    i_stuckzahlB.setToolTipText(localProperty.getString("i_stuckzahlBtt"));
    i_stuckzahlB.setText("0");
    jPanelInformation.add(i_stuckzahlB);
    jPanelInformation.add(MyLabel("%", 550,100,20,15));
    i_stuckzahlBP = MyXLabel(540,115,30,18,0);
    i_stuckzahlBP.setToolTipText(localProperty.getString("i_stuckzahlBPtt"));
    i_stuckzahlBP.setText("0");
    jPanelInformation.add(i_stuckzahlBP);
    i_stuckzahlC = MyXLabel(490,115,80,18,0);
    i_stuckzahlC.setToolTipText(localProperty.getString("i_stuckzahlCtt"));
    i_stuckzahlC.setText("0");
    // Like the other C-column parts, this percent label is kept in a field but not added to the
    // panel.
    jLabelProzC1 = MyLabel("%", 580,100,20,15);
    i_stuckzahlCP = MyXLabel(570,115,30,18,0);
    i_stuckzahlCP.setToolTipText(localProperty.getString("i_stuckzahlCPtt"));
    i_stuckzahlCP.setText("0");
    jLabelInfoAufzahlung = MyLabel(
      localProperty.getString("informationLabel16"),190,115,80,20,0);
    jPanelInformation.add(jLabelInfoAufzahlung);
    lblDynamic = MyLabel(localProperty.getString("lblDynamic1"),10,135,100,20);
    jPanelInformation.add(lblDynamic);
    i_gesamtentgeltG = MyXLabel(110,135,80,18,0);
    i_gesamtentgeltG.setToolTipText(
      localProperty.getString("i_gesamtentgeltGtt"));
    i_gesamtentgeltG.setText("0,00 DM");
    jPanelInformation.add(i_gesamtentgeltG);
    i_aufzahlung = MyXLabel(190,135,80,18,0);
    i_aufzahlung.setToolTipText(localProperty.getString("i_aufzahlungtt"));
    i_aufzahlung.setText("0,00 DM");
    jPanelInformation.add(i_aufzahlung);
    i_gesamtentgeltA = MyXLabel(270,135,80,18,0);
    i_gesamtentgeltA.setToolTipText(
      localProperty.getString("i_gesamtentgeltAtt"));
    i_gesamtentgeltA.setText("0,00 DM");
    jPanelInformation.add(i_gesamtentgeltA);
    i_gesamtentgeltAP = MyXLabel(350,135,30,18,0);
    i_gesamtentgeltAP.setToolTipText(
      localProperty.getString("i_gesamtentgeltAPtt"));
    i_gesamtentgeltAP.setText("0");
    jPanelInformation.add(i_gesamtentgeltAP);
    i_gesamtentgeltB = MyXLabel(460,135,80,18,0);
    i_gesamtentgeltB.setToolTipText(
      localProperty.getString("i_gesamtentgeltBtt"));
    i_gesamtentgeltB.setText("0,00 DM");
    jPanelInformation.add(i_gesamtentgeltB);
    i_gesamtentgeltBP = MyXLabel(540,135,30,18,0);
    i_gesamtentgeltBP.setToolTipText(
      localProperty.getString("i_gesamtentgeltBPtt"));
    i_gesamtentgeltBP.setText("0");
    jPanelInformation.add(i_gesamtentgeltBP);
    i_gesamtentgeltC = MyXLabel(490,135,80,18,0);
    i_gesamtentgeltC.setToolTipText(
      localProperty.getString("i_gesamtentgeltCtt"));
    i_gesamtentgeltC.setText("0,00 DM");
    i_gesamtentgeltCP = MyXLabel(570,135,30,18,0);
    i_gesamtentgeltCP.setToolTipText(
      localProperty.getString("i_gesamtentgeltCPtt"));
    i_gesamtentgeltCP.setText("0");
    String strMwStInfo;
    // radioNewMwSt must already exist when this runs, because its state picks the VAT label text
    // once at build time; switching it later does not relabel jLabelInfoMwSt here.
    if (radioNewMwSt.isSelected())
      strMwStInfo = localProperty.getString("lblDynamic2");
    else
      strMwStInfo = localProperty.getString("lblDynamic2a");
    jLabelInfoMwSt = MyLabel(strMwStInfo, 10, 155, 100, 20);
    jPanelInformation.add(jLabelInfoMwSt);

    i_mwst = MyXLabel(110,155,110,18,0);
    i_mwst.setToolTipText(localProperty.getString("i_gesamtmwstGtt"));
    i_mwst.setText("0,00 DM");
    jPanelInformation.add(i_mwst);
    jLabelInfoBrutto = MyLabel(
      localProperty.getString("lblDynamic3"),10,175,100,20);
    jPanelInformation.add(jLabelInfoBrutto);
    i_bruttoentgelt = MyXLabel(110,175,110,18,0);
    i_bruttoentgelt.setToolTipText(localProperty.getString("i_gesamtbruttoGtt"));
    i_bruttoentgelt.setText("0,00 DM");
    jPanelInformation.add(i_bruttoentgelt);

    // The two-line caption is built from two labels at y=203 and y=215 that together face the
    // advertising row at y=210.
    lblWeVe1 = MyLabel(localProperty.getString("lblWeVe1a"),10,203,100,12);
    jPanelInformation.add(lblWeVe1);
    lblWeVe2 = MyLabel(localProperty.getString("lblWeVe2a"),10,215,100,15);
    jPanelInformation.add(lblWeVe2);
    i_werbeG = MyXLabel(110,210,80,18,0);
    i_werbeG.setToolTipText(localProperty.getString("i_werbeGtt1"));
    i_werbeG.setText("0");
    jPanelInformation.add(i_werbeG);
    jPanelInformation.add(MyLabel("%", 200,195,20,15));
    i_werbeGP = MyXLabel(190,210,30,18,0);
    i_werbeGP.setToolTipText(localProperty.getString("i_werbeGPtt1"));
    i_werbeGP.setText("0");
    jPanelInformation.add(i_werbeGP);
    i_werbeA = MyXLabel(270,210,80,18,0);
    i_werbeA.setToolTipText(localProperty.getString("i_werbeAtt"));
    i_werbeA.setText("0");
    jPanelInformation.add(i_werbeA);
    jPanelInformation.add(MyLabel("%", 360,195,20,15));
    i_werbeAP = MyXLabel(350,210,30,18,0);
    i_werbeAP.setToolTipText(localProperty.getString("i_werbeAPtt"));
    i_werbeAP.setText("0");
    jPanelInformation.add(i_werbeAP);
    i_werbeB = MyXLabel(460,210,80,18,0);
    i_werbeB.setToolTipText(localProperty.getString("i_werbeBtt"));
    i_werbeB.setText("0");
    jPanelInformation.add(i_werbeB);
    jPanelInformation.add(MyLabel("%",550,195,20,15));
    i_werbeBP = MyXLabel(540,210,30,18,0);
    i_werbeBP.setToolTipText(localProperty.getString("i_werbeBPtt"));
    i_werbeBP.setText("0");
    jPanelInformation.add(i_werbeBP);
    i_werbeC = MyXLabel(490,210,80,18,0);
    i_werbeC.setToolTipText(localProperty.getString("i_werbeCtt"));
    i_werbeC.setText("0");
    // Kept in a field but not added to the panel, like the rest of the C column.
    jLabelProzC2 = MyLabel("%",580,195,20,15);
    i_werbeCP = MyXLabel(570,210,30,18,0);
    i_werbeCP.setToolTipText(localProperty.getString("i_werbeCPtt"));
    i_werbeCP.setText("0");

    jLabelInfoAnnahmestelle = MyLabel(
      localProperty.getString("informationLabel10"),10,230,200,20);
    jPanelInformation.add(jLabelInfoAnnahmestelle);
    i_annahmestelle = MyXLabel(240,230,360,18,0);
    i_annahmestelle.setToolTipText(localProperty.getString("i_annahmestellett"));
    i_annahmestelle.setText(localProperty.getString("i_annahmestelleText"));
    jPanelInformation.add(i_annahmestelle);
    jLabelInfoAnzahlVS = MyLabel(
      localProperty.getString("informationLabel11"),10,250,140,20);
    jPanelInformation.add(jLabelInfoAnzahlVS);
    i_verteilstellen = MyXLabel(240,250,360,18,0);
    i_verteilstellen.setToolTipText(localProperty.getString("i_verteilstellentt"));
    i_verteilstellen.setText("0");
    jPanelInformation.add(i_verteilstellen);
    jLabelInfoStueckVE = MyLabel(
      localProperty.getString("informationLabel12"),10,270,140,20);
    jPanelInformation.add(jLabelInfoStueckVE);
    i_verpackung = MyXLabel(240,270,360,18,0);
    i_verpackung.setToolTipText(localProperty.getString("i_verpackungtt"));
    i_verpackung.setText("0");
    jPanelInformation.add(i_verpackung);
    jLabelInfoAnzGebinde = MyLabel(
      localProperty.getString("informationLabel13"),10,290,140,20);
    jPanelInformation.add(jLabelInfoAnzGebinde);
    i_gebinde = MyXLabel(240,290,360,18,0);
    i_gebinde.setToolTipText(localProperty.getString("i_gebindett"));
    i_gebinde.setText("0");
    jPanelInformation.add(i_gebinde);

    jPanelInfoAnzeigeoptionen = new JPanel();
    jPanelInfoAnzeigeoptionen.setBorder(new TitledBorder(
      localProperty.getString("informationPanel1")));
    // These bounds are relative to jPanelInformation and place the options panel at y=325, but the
    // parent is only 320 high, so it falls outside the visible area; it is also never added to
    // bla.
    jPanelInfoAnzeigeoptionen.setBounds(5,325,610,45);
    jPanelInfoAnzeigeoptionen.setLayout(null);
    jLabelInfoGesamtentgeltIn = MyLabel(
      localProperty.getString("informationLabel14"),10,15,100,20);
    jPanelInfoAnzeigeoptionen.add(jLabelInfoGesamtentgeltIn);

    ButtonGroup groupEntgeltIn = new ButtonGroup();

    // Each mnemonic is the first character of its resource key, so an empty "...Key" entry throws
    // StringIndexOutOfBoundsException while the tab is built.
    optDM = MyRadioButton(
      localProperty.getString("optDMText"),
      localProperty.getString("optDMKey").charAt(0),170,19,50,16);
    // ButtonGroup keeps DM and Euro mutually exclusive; it does not select either one at start.
    groupEntgeltIn.add(optDM);
    optEuro = MyRadioButton(
      localProperty.getString("optEuroText"),
      localProperty.getString("optEuroKey").charAt(0),120,19,50,16);
    groupEntgeltIn.add(optEuro);
    jPanelInfoAnzeigeoptionen.add(optDM);
    jPanelInfoAnzeigeoptionen.add(optEuro);
    ActionListener groupEntgeltInListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The cast holds because this listener is attached only to optDM and optEuro.
        JRadioButton source = (JRadioButton)e.getSource();
        boolean flag = source.isSelected();
        if (flag) {
          // The listener reacts only to the button that became selected, so a deselection event
          // does nothing.
          if (source == optDM) {
            // Message 49 carries the currency choice as "0" for DM and "1" for Euro; the matching
            // optWaehrung entry is selected so both radio groups show the same currency.
            PSO.cc.SendMessage(49,"0");
            optWaehrung[0].setSelected(true);
          }
          if (source == optEuro) {
            PSO.cc.SendMessage(49,"1");
            optWaehrung[1].setSelected(true);
          }
          // Message 215 is sent after every currency change, and after the value change in the
          // second group.
          PSO.cc.SendMessage(215, " ");
        }
      }
    };
    optDM.addActionListener(groupEntgeltInListener);
    optEuro.addActionListener(groupEntgeltInListener);

    jLabelGesamtentgeltAls = MyLabel(
      localProperty.getString("informationLabel15"),280,15,100,20);
    jPanelInfoAnzeigeoptionen.add(jLabelGesamtentgeltAls);
    jLabelGesamtentgeltAls.setVisible(false);

    ButtonGroup groupEntgeltAls = new ButtonGroup();
    optNetto = MyRadioButton(
      localProperty.getString("optNettoText"),
      localProperty.getString("optNettoKey").charAt(0),380,19,50,16);
    groupEntgeltAls.add(optNetto);
    // The net/VAT/gross group and its caption are hidden from the start, so
    // groupEntgeltAlsListener runs only if something later makes them visible or selects them.
    optNetto.setVisible(false);
    optMWSt = MyRadioButton(
      localProperty.getString("optMWStText"),
      localProperty.getString("optMWStKey").charAt(0),430,19,80,16);
    groupEntgeltAls.add(optMWSt);
    optMWSt.setVisible(false);
    optBrutto = MyRadioButton(
      localProperty.getString("optBruttoText"),
      localProperty.getString("optBruttoKey").charAt(0),520,19,60,16);
    groupEntgeltAls.add(optBrutto);
    optBrutto.setVisible(false);
    jPanelInfoAnzeigeoptionen.add(optNetto);
    jPanelInfoAnzeigeoptionen.add(optMWSt);
    jPanelInfoAnzeigeoptionen.add(optBrutto);
    ActionListener groupEntgeltAlsListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JRadioButton source = (JRadioButton)e.getSource();
        boolean flag = source.isSelected();
        if (flag) {
          if (source == optNetto) {
            // Message 56 carries the display mode as "0" net, "1" VAT, "2" gross; lblDynamic is
            // retitled to match the chosen figure.
            PSO.cc.SendMessage(56,"0");
            PSO.cc.SendMessage(215, " ");
            // lblDynamic1 is also the initial caption, which matches the net option.
            lblDynamic.setText(localProperty.getString("lblDynamic1"));
          }
          if (source == optMWSt) {
            PSO.cc.SendMessage(56,"1");
            PSO.cc.SendMessage(215, " ");
            lblDynamic.setText(localProperty.getString("lblDynamic2"));
          }
          if (source == optBrutto) {
            PSO.cc.SendMessage(56,"2");
            PSO.cc.SendMessage(215, " ");
            lblDynamic.setText(localProperty.getString("lblDynamic3"));
          }
        }
      }
    };
    optNetto.addActionListener(groupEntgeltAlsListener);
    optMWSt.addActionListener(groupEntgeltAlsListener);
    optBrutto.addActionListener(groupEntgeltAlsListener);

    bla.add(jPanelInformation);

    pnlDetailInfo = new JPanel();
    pnlDetailInfo.setBorder(new TitledBorder(
      localProperty.getString("informationLabel19")));
    // The detail panel's FlowLayout.RIGHT keeps the button against the right border however wide
    // its text is.
    pnlDetailInfo.setBounds(10,335,610,60);
    pnlDetailInfo.setLayout(new FlowLayout(FlowLayout.RIGHT));
    JButton cmdDetail = new JButton(localProperty.getString("btnDetail"));
    pnlDetailInfo.add(cmdDetail);
    cmdDetail.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Each click creates a new DetailForm and overwrites pso.detailform, so an earlier form is
        // no longer referenced there.
        pso.detailform = new DetailForm(pso,PSEnvironment.mainframe,1);
        pso.detailform.setVisible(true);
      }
    });
    bla.add(pnlDetailInfo);
    // The detail panel starts hidden; its bounds overlap jPanelInfoAnzeigeoptionen's vertical
    // range, so both should not be shown in the same place.
    pnlDetailInfo.setVisible(false);

    return bla;
  }

}
