package lannevex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import lannevex.base.PSJCheckBox;
import lannevex.base.PSJRadioButton;
import lannevex.base.PamDialog;
import lannevex.definitions.DefAddressData;

/**
 * The order dialog of the prospect service.
 */
public class JPs98
    extends PamDialog
    implements PSOConstants
{
    /** ResourceBundle for the dialog */
    private static ResourceBundle localProperty;
    /** Reference to the main program object */
    public PSO pso;
    
    /** Tabbed pane that holds the different order panels */
    private JTabbedPane orderCards;
    
    /** Marks if the annahme check was successful. */
    public boolean annahme_ok = false;

    private JPanel jPanelAuftrag;

    private JLabel lblMwstAdd;
    private JRadioButton radioNewMwSt;

    private PSJCheckBox chkFullZBNSelection;
    private PSJRadioButton optZbnPackaging;
    private PSJRadioButton optZspPackaging;

    public JComboBox cmbAbsender;
    public JComboBox cmbEinlieferer;
    public JComboBox cmbZahlungspflichtiger;
    
    public JComboBox cmbStoredAddresses;
    
    public PSJCheckBox abs_gleich;
    
    private JPanel panelStammdaten;
    private JPanel panelEinlieferung;

    private PSJRadioButton optUnbegrenz;

    private boolean annahmeInited = false;

    private JPanel jPanelAM;
    private JLabel jLabelInfoMwSt;
    
    private JPanel zustellTPanel;

    public JTextField txtAbs;
    public JTextField txtEinl;
    public JTextField txtZahler;
    
    private JPanel panelAMState;
    
    /**
     * To be called after reading the addresses configuration file is complete.
     * This function is expected to prepare the role combo boxes for selection.
     */
    public void addressDataReady()
    {
        // Remember which roles had a selection before the models are replaced; -1 means none and
        // stays -1 so an empty role is not filled in by a lookup.
        int[] storedIndices = new int[3];
        storedIndices[0] = cmbAbsender.getSelectedIndex();
        storedIndices[1] = cmbEinlieferer.getSelectedIndex();
        storedIndices[2] = cmbZahlungspflichtiger.getSelectedIndex();

        Vector<DefAddressData> v = AddressManager.getAddresses();

        String[] addrData = new String[v.size()];
        String[] selectableData = new String[v.size()];
        int sameItemCnt = 0;    // Anzahl kollidierender Adressdaten bei allen Eintraegen
        int sameSelItemCnt = 0; // Anzahl kollidierender Adressdaten bei den waehlbaren Eintraegen
        int selDataCnt = 0;
        for (int i = 0; i < v.size(); i++)
        {
            DefAddressData dad = v.elementAt(i);

            addrData[i] = new StringBuilder(String.valueOf(dad.absender.Name)).append(" ").append(dad.absender.KDNR).toString();
            if (i > 0)
            {
                // Duplicate labels get a running suffix: the second "Name 123" becomes "Name 123
                // (2)", the third "Name 123 (3)". The second comparison reaches back past the
                // suffixed entries to the first, unsuffixed one, so only consecutive duplicates
                // are numbered.
                if (addrData[i].equals(addrData[i - 1]) || addrData[i].equals(addrData[i - 1 - sameItemCnt]))
                {
                    sameItemCnt++;
                    addrData[i] = new StringBuilder(addrData[i]).append(" (").append(sameItemCnt + 1).append(")").toString();
                }
                else
                {
                    // A differing label ends the run, so a later duplicate that is not adjacent
                    // starts again without a suffix.
                    sameItemCnt = 0;
                }
            }

            // Only non-imported records that have bank data or a four-character ERGNR are offered
            // as selectable; they are numbered separately from addrData, so the same address can
            // carry a different suffix in each list.
            if (!dad.absender.importedAddress.equals("1") && (AddressManager.recordHasBankData(i) || dad.absender.ERGNR.length() == 4))
            {
                selectableData[selDataCnt] = new StringBuilder(String.valueOf(dad.absender.Name)).append(" ").append(dad.absender.KDNR).toString();
                if (selDataCnt > 0)
                {
                    if (selectableData[selDataCnt].equals(selectableData[selDataCnt - 1])
                        || selectableData[selDataCnt].equals(selectableData[selDataCnt - 1 - sameSelItemCnt]))
                    {
                        sameSelItemCnt++;
                        selectableData[selDataCnt] = new StringBuilder(selectableData[selDataCnt]).append(
                            " (").append(sameSelItemCnt + 1).append(")").toString();
                    }
                    else
                    {                        
                        sameSelItemCnt = 0;
                    }
                }
                selDataCnt++;
            }
        }

        // trim the selectable entries to their actual count
        String[] tmp = new String[selDataCnt];
        System.arraycopy(selectableData, 0, tmp, 0, selDataCnt);
        selectableData = tmp;

        cmbStoredAddresses.removeAllItems();
        // The role boxes get the full list addrData, not selectableData, so their indices match
        // the positions in AddressManager.getAddresses().
        cmbStoredAddresses.setModel(new DefaultComboBoxModel<String>(addrData));
        cmbStoredAddresses.setSelectedIndex(-1);

        if (storedIndices[0] > -1)
        {
            // The old index may be stale after the reload, so the position is looked up again from
            // the address the order currently uses.
            storedIndices[0] = AddressManager.findAddressInUse(PSAuftrag.absender);
        }
        cmbAbsender.removeAllItems();
        cmbAbsender.setModel(new DefaultComboBoxModel<String>(addrData));
        // Selecting -1 clears the box; the text field then gets an empty string, since
        // getSelectedItem returns null.
        cmbAbsender.setSelectedIndex(storedIndices[0]);
        Object obj = cmbAbsender.getSelectedItem();
        txtAbs.setText(obj != null ? obj.toString() : "");

        if (storedIndices[1] > -1)
        {
            storedIndices[1] = AddressManager.findAddressInUse(PSAuftrag.einlieferer);
        }
        cmbEinlieferer.removeAllItems();
        cmbEinlieferer.setModel(new DefaultComboBoxModel<String>(addrData));
        cmbEinlieferer.setSelectedIndex(storedIndices[1]);
        obj = cmbEinlieferer.getSelectedItem();
        txtEinl.setText(obj != null ? obj.toString() : "");

        if (storedIndices[2] > -1)
        {
            storedIndices[2] = AddressManager.findAddressInUse(PSAuftrag.zahlungspflichtiger);
        }
        cmbZahlungspflichtiger.removeAllItems();
        cmbZahlungspflichtiger.setModel(new DefaultComboBoxModel<String>(addrData));
        cmbZahlungspflichtiger.setSelectedIndex(storedIndices[2]);
        obj = cmbZahlungspflichtiger.getSelectedItem();
        txtZahler.setText(obj != null ? obj.toString() : "");

        updateMasterdataList();
    }

    /**
     * Resets everything dependent on the selected AM.
     */
    public void resetRolesAndAnnahme()
    {

        cmbAbsender.setSelectedIndex(-1);
        cmbEinlieferer.setSelectedIndex(-1);
        cmbZahlungspflichtiger.setSelectedIndex(-1);

        txtAbs.setText("");
        txtEinl.setText("");
        txtZahler.setText("");

        abs_gleich.setSelected(false);

        annahme_ok = false;
        annahmeInited = false;
        optUnbegrenz.setSelected(true);
    }
   
    /**
     * Dialog implementation that helps calculating the weight of a single item if the aktual weight isnt known.
     */
    public class DlgCalcWeight extends PamDialog
    {
        private static final long serialVersionUID = 3689911786203984690L;
        
        /** Label for paper weight */
        private JLabel lblPaperWeight;
        /** Label for paper format */
        private JLabel lblPaperFormat;
        /** Label for item weight */
        private JLabel lblItemWeight;
        private JLabel lblCustom;
        private JLabel lblInfo;
        private JLabel lblInfoBracket;
        
        private JComboBox cmbPaperWeight;
        private JComboBox cmbPaperFormat;

        private JRadioButton optSelFormat;
        private JRadioButton optCustomFormat;

        private JTextField txtCustomWidth;
        private JTextField txtCustomHeight;
        private JTextField txtCalculatedWeight;
        
        private JButton cmdOk;
        private JButton cmdCancel;

        /**
         * Sizes in millimetres, indexed in step with the entries of cmbPaperFormat, so both lists
         * must keep the same order and length.
         */
        private int formatWidths[] = {148, 210, 297, 420, 594, 840};
        private int formatHeights[] = {105, 148, 210, 297, 420, 594};
        
        public DlgCalcWeight(JFrame parent)
        {
            super(parent);
            setModal(true);
            setTitle(JPs98.localProperty.getString("CalcWeightTitle"));
            setSize(320, 240);
            setResizable(false);
            
            // Centers on the main program window, not on this order dialog.
            setLocationRelativeTo(JPs98.this.pso);
                        
            JPanel mainPanel = new JPanel();
            mainPanel.setLayout(new BorderLayout());
            
            JPanel controlPanel = new JPanel();
            controlPanel.setLayout(null);
                        
            lblPaperWeight = new JLabel(JPs98.localProperty.getString("lblPaperWeight"));
            lblPaperWeight.setBounds(10, 10, 120, 15);
            controlPanel.add(lblPaperWeight);
            
            cmbPaperWeight = new JComboBox();
            cmbPaperWeight.setEditable(true);
            cmbPaperWeight.setBounds(160, 10, 140, 20);
            cmbPaperWeight.addItem("50 g/m\u00B2");
            cmbPaperWeight.addItem("60 g/m\u00B2");
            cmbPaperWeight.addItem("70 g/m\u00B2");
            cmbPaperWeight.addItem("80 g/m\u00B2");
            cmbPaperWeight.addItem("90 g/m\u00B2");
            cmbPaperWeight.addItem("100 g/m\u00B2");
            cmbPaperWeight.addItem("120 g/m\u00B2");
            cmbPaperWeight.addItem("160 g/m\u00B2");
            cmbPaperWeight.addItem("180 g/m\u00B2");
            cmbPaperWeight.addItem("200 g/m\u00B2");
            cmbPaperWeight.addItem("210 g/m\u00B2");
            cmbPaperWeight.addItem("220 g/m\u00B2"); 
            // Nothing is preselected, so no weight is shown until both grammage and size are
            // known.
            cmbPaperWeight.setSelectedIndex(-1);
            cmbPaperWeight.addItemListener(new ItemListener()
            {
                @Override
                public void itemStateChanged(ItemEvent e)
                {
                    // The editable box also fires with a null item while the text is changed; with
                    // nothing chosen nothing is computed.
                    if (cmbPaperWeight.getSelectedItem() != null)
                    {
                        float value = calcWeight();
                        if (value > 0f)
                        {
                            // keep one digit after comma: round and cut
                            // any digit after first position
                            value *= 10f;
                            int tmp = Math.round(value);
                            value = (tmp / 10f);
                            txtCalculatedWeight.setText(new StringBuilder().append(value).toString());
                        }
                    }
                }
            });
            cmbPaperWeight.getEditor().getEditorComponent().addKeyListener(new KeyAdapter()
            {
                @Override
                public void keyTyped(KeyEvent e)
                {
                    // Digits and backspace only; a typed unit or decimal point is dropped, while a
                    // pasted or listed value such as "80 g/m²" is handled by calcWeight.
                    if (!((e.getKeyChar() >= '0') && (e.getKeyChar() <= '9')) && (e.getKeyChar() != KeyEvent.VK_BACK_SPACE))
                    {
                        e.consume();
                    }
                }
                @Override
                public void keyReleased(KeyEvent e)
                {
                    // Recomputes on every key release so the result follows the text as it is
                    // typed; a result of 0 leaves the previous value shown.
                    float value = calcWeight();
                    if (value > 0f)
                    {
                        // keep one digit after comma: round and cut
                        // any digit after first position
                        value *= 10f;
                        int tmp = Math.round(value);
                        value = (tmp / 10f);
                        txtCalculatedWeight.setText(new StringBuilder().append(value).toString());
                    }
                }
            });            
            controlPanel.add(cmbPaperWeight);
            
            lblPaperFormat = new JLabel(JPs98.localProperty.getString("lblPaperFormat"));
            lblPaperFormat.setBounds(10, 40, 120, 15);
            controlPanel.add(lblPaperFormat);
            
            ButtonGroup bg = new ButtonGroup();

            optSelFormat = new JRadioButton();
            optSelFormat.setText(JPs98.localProperty.getString("optSelFormat"));
            optSelFormat.setBounds(20, 60, 80, 15);
            optSelFormat.setSelected(true);
            optSelFormat.addItemListener(new ItemListener()
            {
                @Override
                public void itemStateChanged(ItemEvent e)
                {
                    // Only one of the two format inputs is active at a time, following the shared
                    // ButtonGroup.
                    cmbPaperFormat.setEnabled(optSelFormat.isSelected());
                }
            });
            bg.add(optSelFormat);
            controlPanel.add(optSelFormat);
            
            cmbPaperFormat = new JComboBox();
            cmbPaperFormat.setBounds(160, 60, 140, 20);
            cmbPaperFormat.addItem("DIN A6");
            cmbPaperFormat.addItem("DIN A5");
            cmbPaperFormat.addItem("DIN A4");
            cmbPaperFormat.addItem("DIN A3*");   
            cmbPaperFormat.addItem("DIN A2*");
            cmbPaperFormat.addItem("DIN A1*");
            cmbPaperFormat.setSelectedIndex(-1);
            cmbPaperFormat.addItemListener(new ItemListener()
            {
                @Override
                public void itemStateChanged(ItemEvent e)
                {
                    int actIndex = cmbPaperFormat.getSelectedIndex();
                    if (actIndex > -1)
                    {
                        // A listed format copies its size into the custom fields, because
                        // calcWeight reads only those fields.
                        txtCustomWidth.setText(new StringBuilder().append(formatWidths[actIndex]).toString());
                        txtCustomHeight.setText(new StringBuilder().append(formatHeights[actIndex]).toString());
                        float value = calcWeight();
                        if (value > 0f)
                        {
                            // keep one digit after comma: round and cut
                            // any digit after first position
                            value *= 10f;
                            int tmp = Math.round(value);
                            value = (tmp / 10f);
                            txtCalculatedWeight.setText(new StringBuilder().append(value).toString());
                        }
                    }
                }
            });
            controlPanel.add(cmbPaperFormat);
                        
            optCustomFormat = new JRadioButton();
            optCustomFormat.setText(JPs98.localProperty.getString("optCustomFormat"));
            optCustomFormat.setBounds(20, 80, 135, 15);
            optCustomFormat.addItemListener(new ItemListener()
            {
                @Override
                public void itemStateChanged(ItemEvent e)
                {
                    txtCustomWidth.setEnabled(optCustomFormat.isSelected());
                    txtCustomHeight.setEnabled(optCustomFormat.isSelected());
                }
            });
            bg.add(optCustomFormat);
            controlPanel.add(optCustomFormat);
            
            txtCustomWidth = new JTextField();
            txtCustomWidth.setBounds(160, 80, 60, 20);
            txtCustomWidth.setEnabled(false);
            txtCustomWidth.addKeyListener(new KeyAdapter()
            {
                @Override
                public void keyTyped(KeyEvent e)
                {
                    if (!((e.getKeyChar() >= '0') && (e.getKeyChar() <= '9')) && (e.getKeyChar() != KeyEvent.VK_BACK_SPACE))
                    {
                        e.consume();
                    }
                }
                @Override
                public void keyReleased(KeyEvent e)
                {
                    float value = calcWeight();
                    if (value > 0f)
                    {
                        // keep one digit after comma: round and cut
                        // any digit after first position
                        value *= 10f;
                        int tmp = Math.round(value);
                        value = (tmp / 10f);
                        txtCalculatedWeight.setText(new StringBuilder().append(value).toString());
                    }
                }
            });
            controlPanel.add(txtCustomWidth);
            
            lblCustom = new JLabel("x");
            lblCustom.setBounds(228, 80, 10, 15);
            controlPanel.add(lblCustom);
            
            txtCustomHeight = new JTextField();
            txtCustomHeight.setBounds(240, 80, 60, 20);
            txtCustomHeight.setEnabled(false);
            txtCustomHeight.addKeyListener(new KeyAdapter()
            {
                @Override
                public void keyTyped(KeyEvent e)
                {
                    if (!((e.getKeyChar() >= '0') && (e.getKeyChar() <= '9')) && (e.getKeyChar() != KeyEvent.VK_BACK_SPACE))
                    {
                        e.consume();
                    }
                }
                @Override
                public void keyReleased(KeyEvent e)
                {
                    float value = calcWeight();
                    if (value > 0f)
                    {
                        // keep one digit after comma: round and cut
                        // any digit after first position
                        value *= 10f;
                        int tmp = Math.round(value);
                        value = (tmp / 10f);
                        txtCalculatedWeight.setText(new StringBuilder().append(value).toString());
                    }
                }
            });
            controlPanel.add(txtCustomHeight);
                        
            lblInfoBracket = new JLabel("*)");
            lblInfoBracket.setBounds(10, 110, 10, 22);
            controlPanel.add(lblInfoBracket);
            
            lblInfo = new JLabel(JPs98.localProperty.getString("lblFormatInfo"));
            lblInfo.setBounds(22, 110, 300, 40);
            controlPanel.add(lblInfo);
            
            lblItemWeight = new JLabel(JPs98.localProperty.getString("lblItemWeight"));
            lblItemWeight.setBounds(10, 150, 120, 20);
            controlPanel.add(lblItemWeight);
            
            txtCalculatedWeight = new JTextField();
            txtCalculatedWeight.setEditable(false);
            txtCalculatedWeight.setBounds(160, 150, 140, 22);
            controlPanel.add(txtCalculatedWeight);
            
            mainPanel.add(controlPanel, BorderLayout.CENTER);
            
            JPanel btnPanel = new JPanel();
            btnPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            
            cmdOk = new JButton((String) JPs98.localProperty.getString("btnOK"));
            cmdOk.setPreferredSize(new Dimension(100, 25));
            cmdOk.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // round the weight up to a whole gram
                    float value = Float.parseFloat(txtCalculatedWeight.getText().trim());
                    int roundedWeight = (int)value;
                    if ((value - roundedWeight) > 0f)
                    {
                        roundedWeight++;
                    }
                    JPs98.this.pso.AE.setGewicht(new StringBuilder().append(roundedWeight).toString());
                    // Once the weight is set, the order dialog is notified just as if the weight
                    // had been entered by hand.
                    JPs98.this.handleEventEinzelgewicht();
                    dispose();
                }
            });
            btnPanel.add(cmdOk);

            cmdCancel = new JButton((String) JPs98.localProperty.getString("btnCancel"));
            cmdCancel.setPreferredSize(new Dimension(100, 25));
            cmdCancel.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {                    
                    dispose();
                }
            });
            btnPanel.add(cmdCancel);
                        
            mainPanel.add(btnPanel, BorderLayout.SOUTH);
            getContentPane().add(mainPanel);
        }
        
        /** Calculates the weight of one item from paper weight and paper format 
         * @return Weight of an item in gramm
         */
        private float calcWeight()
        {
            // The size is taken from the text fields whether a listed or a custom format is
            // chosen.
            int width = (int)PSEnvironment.getIntValue(txtCustomWidth.getText());
            int height = (int)PSEnvironment.getIntValue(txtCustomHeight.getText());
            // area in square meter
            float factor = width * height / 1000000f;
            if (factor > 0f)
            {
                // Reads the editor text rather than the selected item, so a typed grammage that is
                // not in the list is used as well.
                String paperWeightStr = (String) (cmbPaperWeight.getEditor().getItem());
                if (paperWeightStr != null)
                {
                    // if user enterd unit extra, cut it
                    int blankIndex = paperWeightStr.indexOf(" ");
                    if (blankIndex > -1)
                    {
                        paperWeightStr = paperWeightStr.substring(0, blankIndex);
                    }
                    
                    // Grammage is taken as a whole number.
                    float actWeight = PSEnvironment.getIntValue(paperWeightStr);
                    factor *= actWeight;
                }
                else
                {
                    // no paper weight given
                    factor = 0f;
                }
            }
            
            return factor;
        }            
    }
        
    public void setUseNewMwSt(String value)
    {
        setUseNewMwSt(value, false);
    }

    /**
     * The isNew flag and the value argument are not used; both labels show
     * PSEnvironment.getMwstValue().
     */
    public void setUseNewMwSt(String value, boolean isNew)
    {
        jLabelInfoMwSt.setText(new StringBuilder(String.valueOf(PSEnvironment.getMwstValue()))
            .append(localProperty.getString("lblDynamic2")).toString());

        lblMwstAdd.setText(new StringBuilder(String.valueOf(localProperty.getString("lblMwstAdd"))).append(" ")
            .append(PSEnvironment.getMwstValue()).append("% ").append(localProperty.getString("lblMwSt")).toString());
    }

    public boolean getUseNewMwSt()
    {
        return radioNewMwSt.isSelected();
    }

    public void setFullZbnOption(boolean flag)
    {
        chkFullZBNSelection.setSelected(flag);
    }
    
    /**
     * ZSP and ZBN packaging exclude each other, so the two buttons are always set opposite.
     */
    public void setZspPackaging(boolean flag)
    {
        optZspPackaging.setSelected(flag);
        optZbnPackaging.setSelected(!flag);

        // the order needs to know whether it's ZSP or ZBN
        PSAuftrag.setZspPackaging(flag);

        toggleFullZbnOptionVisibilty();
        // Fragmentation is shown only for ZBN packaging.
        toggleAbFragmentationVisibility(!flag);

        // Message 391 carries the packaging as "1" for ZSP and "0" for ZBN.
        PSO.cc.SendMessage(391, flag ? "1" : "0");
    }
    
    /**
     * Hands a form panel to another container by number 0 to 6; any other number returns null.
     * Give the panel back with returnBorrowedPanel so it is put back into its tab.
     */
    public JPanel borrowFormPanel(int panel)
    {
        JPanel actPanel = null;
        switch (panel)
        {
        case 0:
            actPanel = panelStammdaten;
            break;

        case 1:
            actPanel = panelEinlieferung;
            break;

        case 2:
            // Tab 2 is the panel itself and not a child of it; returning it goes through the tab
            // insertion branch.
            actPanel = (JPanel)orderCards.getComponentAt(2);
            break;

        case 3:
            actPanel = zustellTPanel;
            break;
            
        case 4:
            if (PSEnvironment.isGpwsClient())
            {
                // On a GPWS client the AM sales radios are refreshed before the panel is handed
                // out.
                updateAmSalesRadios();
            }
            actPanel = jPanelAM;
            break;

        case 5:
            actPanel = jPanelAuftrag;
            break;

        case 6:
            actPanel = panelAMState;
            break;

        default:
            break;       
        }
        
        return actPanel;
    }  
    
    /**
     * Puts a borrowed panel back into its owning tab, which is found by its tab index, so the
     * order of the tabs must not change while panels are on loan.
     */
    public void returnBorrowedPanel(JPanel panel)
    {
        if (panel == panelStammdaten || panel == panelEinlieferung)
        {
            JPanel formTab = (JPanel)orderCards.getComponentAt(1);
            formTab.add(panel);    
        }
        else if (panel == jPanelAM || panel == zustellTPanel || panel == panelAMState)
        {
            JPanel amTab = (JPanel)orderCards.getComponentAt(3);
            amTab.add(panel);
        }
        else if (panel == jPanelAuftrag)
        {
            JPanel auftragsTab = (JPanel)orderCards.getComponentAt(0);
            auftragsTab.add(panel);
        }
        else
        {
            // Re-inserts the panel as tab 2 with an icon showing whether the annahme check passed.
            // It then clears the icon of tab 4, which is where the former tab 3 ends up after the
            // insertion.
            orderCards.insertTab(localProperty.getString("Tab3"), annahme_ok ? PSO.checked_box : PSO.empty_box, panel, "",
                2);
            orderCards.setIconAt(4, null);
            orderCards.invalidate();
            orderCards.repaint();
        }
    }
}
