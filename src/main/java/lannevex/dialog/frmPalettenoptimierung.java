/*
 * Shows a modal palette-planning dialog that takes a mode (count or weight) and a minimum and
 * maximum fill per palette, then shows, prints or exports the rows it receives back. Buttons and
 * the mode switch send numbered messages through PSO.cc, and the replies come back through the
 * public Yo methods. YoInitPalette records how many records to expect. YoPalette fills the table,
 * or, while an export runs, appends a block to a file and asks for the next block. YoPrintPalette
 * first opens a print job and then turns each page it receives into label records. The printing
 * and exporting flags, together with the shared counter exportCnt, route these replies and track
 * paging, so only one print or export should run at a time.
 */
package lannevex.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;

import lannevex.Feedback;
import lannevex.PSAuftrag;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;
import lannevex.base.PSJRadioButton;
import lannevex.base.PSJTable;
import lannevex.base.SpinButton;
import lannevex.datamodels.TablePalette;
import lannevex.definitions.DefAddressData;
import lannevex.textfield.JTextFieldFilter;
import lannevex.textfield.PSJTextField;


/**
 * Modal dialog owned by the main frame. One instance is referenced from pso.frmPalette, which
 * initPrint and the end of printing set back to null.
 */
public class frmPalettenoptimierung extends JDialog  {
    private static final long serialVersionUID = 3258416144481334576L;
    /**
     * The three kg limits and MAX_HOEHE are shown as fixed labels in the info panel. In count
     * mode, MINKG_PALETTE and MAXKG_PALETTE also bound the fill spinners once they are converted
     * to units.
     */
    public static final int MINKG_PALETTE = 100;
    public static final int MAXKG_PALETTE = 700;
    public static final int KG_STAPEL     = 600;
    /**
     * Kept as display text with a comma decimal, so it is never parsed as a number.
     */
    public static final String MAX_HOEHE  = "1,8";

    /**
     * Static flags read once printing has finished. Whichever one fires is reset to false, and the
     * list flag wins when both are set.
     */
    public static boolean printPalListWhenDone = false;
    public static boolean printPalNotificationWhenDone = false;
    /**
     * Copies printed of each palette record. The print job is sized as pages times this value, and
     * printPalRecords adds each record this many times.
     */
    public static int numPalLabels = 1;

    /**
     * Mirrors whether weight mode was last selected, so other code can read it without an
     * instance.
     */
    public static boolean optKGSelected = false;

    /**
     * Table model behind table_palette. The mode switch rebuilds its header and mode flag, and
     * YoPalette loads rows into it.
     */
    public TablePalette       TPalette     = new TablePalette();

    /**
     * Static and reloaded by every constructor, so all instances share the bundle of the user's
     * language at the time of the latest construction.
     */
    private static ResourceBundle localProperty;

    private JPanel      panelcomand;
    /**
     * Static, so getPaletteTable returns the table of the most recently built dialog, even after
     * that dialog was disposed.
     */
    private static JTable       table_palette;
    private JScrollPane scrollpane_palette;

    private JLabel   lblEinheit1, lblEinheit2;
    private PSJTextField txtLeergewicht;
    private PSJTextField txtMinFill, txtMaxFill;
    private SpinButton   spnMinFill, spnMaxFill;
    private PSJRadioButton optGebinde, optGewicht;

    private PSO          pso = null;

    /**
     * Set only by the print-mode constructor and cleared when the last page is handled. While it
     * is false, YoPrintPalette ignores its input.
     */
    private boolean printing = false;
    private boolean exporting = false;
    /**
     * Shared counter. During export it counts rows written, and the next block is asked for from
     * row exportCnt + 1. During printing it counts pages requested. It is reset to 0 when either
     * finishes.
     */
    private int exportCnt = 0;
    /**
     * Folder picked in the chooser for the first block of an export, reused for later blocks so
     * the user is asked only once.
     */
    private String chosenExportPath = "";
    /**
     * Zero means the next YoPrintPalette value is the page count rather than page data.
     */
    private int numPages = 0;
    /**
     * Opened on the first export block and closed only when exportCnt reaches the expected record
     * count.
     */
    private BufferedWriter bw;
    private int packListPage = 1;
    /**
     * Print dialog opened by initPrint. Kept static so printPalRecords can release its wait cursor
     * after this dialog is gone.
     */
    private static DruckenForm df;

    /**
     * Print-mode construction: builds the full dialog, enables printing, and keeps the dialog
     * hidden. printPalRecords later checks for the hidden state and disposes the dialog on its own
     * when the last page is done.
     */
    public frmPalettenoptimierung(PSO mainpanel, JFrame mainform, boolean printMode) {
        this(mainpanel, mainform);
        printing = printMode;
        setVisible(false);
    }

    /**
     * Builds the whole UI and clamps the fill fields. It then selects weight mode, which runs the
     * mode listener, and asks for existing palette data when the palette is already marked done.
     * The caller still has to make the dialog visible.
     */
    public frmPalettenoptimierung(PSO mainpanel, JFrame mainform) {
        super(mainform, "", true);
        pso = mainpanel;
        localProperty = ResourceBundle.getBundle("properties.frmPalettenoptimierung", PSUser.getLanguage());

        getContentPane().setLayout(new FlowLayout());
        setTitle(localProperty.getString("Title"));
        setSize(550, 395);
        setResizable(false);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        setLocationRelativeTo(pso);
        JPanel headerpanel = new JPanel();
        headerpanel.setLayout(new BorderLayout());

        JPanel InfoAngaben = new JPanel();
        InfoAngaben.setBorder(
            new CompoundBorder(new TitledBorder(localProperty.getString("panelTitle1")),
                               new EmptyBorder(14, 10, 16, 2)));
        // Two columns of label and value pairs. The value labels come straight from the constants.
        InfoAngaben.setLayout(new GridLayout(0, 2, 5, 5));
        JLabel lbl = new JLabel("            " + localProperty.getString("label1"));
        lbl.setHorizontalAlignment(SwingConstants.RIGHT);
        InfoAngaben.add(lbl);
        lbl = new JLabel(MINKG_PALETTE + " kg");
        lbl.setHorizontalAlignment(SwingConstants.LEFT);
        lbl.setForeground(Color.blue.brighter());
        InfoAngaben.add(lbl);
        lbl = new JLabel(localProperty.getString("label2"));
        lbl.setHorizontalAlignment(SwingConstants.RIGHT);
        InfoAngaben.add(lbl);
        lbl = new JLabel(KG_STAPEL + " kg");
        lbl.setHorizontalAlignment(SwingConstants.LEFT);
        lbl.setForeground(Color.blue.brighter());
        InfoAngaben.add(lbl);
        lbl = new JLabel(localProperty.getString("label3"));
        lbl.setHorizontalAlignment(SwingConstants.RIGHT);
        InfoAngaben.add(lbl);
        lbl = new JLabel(MAXKG_PALETTE + " kg");
        lbl.setHorizontalAlignment(SwingConstants.LEFT);
        lbl.setForeground(Color.blue.brighter());
        InfoAngaben.add(lbl);
        lbl = new JLabel(localProperty.getString("label4"));
        lbl.setHorizontalAlignment(SwingConstants.RIGHT);
        InfoAngaben.add(lbl);
        lbl = new JLabel(MAX_HOEHE + " m");
        lbl.setHorizontalAlignment(SwingConstants.LEFT);
        lbl.setForeground(Color.blue.brighter());
        InfoAngaben.add(lbl);

        JPanel VariableAngaben = new JPanel();
        VariableAngaben.setBorder(
            new CompoundBorder(new TitledBorder(localProperty.getString("panelTitle2")),
                               new EmptyBorder(14, 10, 16, 2)));

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        VariableAngaben.setLayout(gridbag);
        lbl = new JLabel(localProperty.getString("label5"));
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.ipadx = 5;
        gridbag.setConstraints(lbl, c);

        // Shared by both radio buttons. It does not check the event state, so it also runs for the
        // button being deselected. The branch is chosen only by which button sent the event.
        ItemListener BehaelterwahlAction = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                String strFlag = "";
                // Count mode. Both fill bounds are the kg limits divided by the weight of one
                // unit. For example, a weight of 250 and a count of 2 give 500, so the range is
                // 100000 / 500 = 200 to 700000 / 500 = 1400, with steps of 5.
                if (e.getSource().equals(optGebinde)) {
                    lblEinheit1.setText(localProperty.getString("label8"));
                    lblEinheit2.setText(localProperty.getString("label8"));
                    // The unit weight is the order's weight times the count entered in
                    // txtAnzahlVE.
                    int GebindeGewicht = pso.AE.getGewicht() * PSEnvironment.getIntValue(pso.AE.txtAnzahlVE.getText());
                    spnMinFill.setSpinStep(5);
                    spnMaxFill.setSpinStep(5);
                    spnMinFill.setMinSpinValue(MINKG_PALETTE * 1000 / GebindeGewicht);
                    spnMinFill.setMaxSpinValue(MAXKG_PALETTE * 1000 / GebindeGewicht);
                    spnMaxFill.setMinSpinValue(MINKG_PALETTE * 1000 / GebindeGewicht);
                    spnMaxFill.setMaxSpinValue(MAXKG_PALETTE * 1000 / GebindeGewicht);
                    txtMinFill.setText(String.valueOf(MINKG_PALETTE * 1000 / GebindeGewicht));
                    txtMaxFill.setText(String.valueOf(MAXKG_PALETTE * 1000 / GebindeGewicht));
                    String[] header = {localProperty.getString("Table.Header.Col1"),
                        localProperty.getString("Table.Header.Col2"),
                        localProperty.getString("Table.Header.Col3"),
                        localProperty.getString("Table.Header.Col4"),
                        localProperty.getString("Table.Header.Col5"),
                        localProperty.getString("Table.Header.Col6")
                    };
                    TPalette.setHeader(header);
                    TPalette.setModeKG(false);
                    // The first field of the message 75 payload is 0 for count mode and 1 for
                    // weight mode, followed by min and max, as in "1|100|700".
                    strFlag = "0|";
                }
                else {
                    lblEinheit1.setText(localProperty.getString("label6"));
                    lblEinheit2.setText(localProperty.getString("label6"));
                    spnMinFill.setSpinStep(50);
                    spnMaxFill.setSpinStep(50);
                    spnMinFill.setMinSpinValue(MINKG_PALETTE);
                    spnMinFill.setMaxSpinValue(MAXKG_PALETTE);
                    spnMaxFill.setMinSpinValue(MINKG_PALETTE);
                    spnMaxFill.setMaxSpinValue(MAXKG_PALETTE);
                    txtMinFill.setText(String.valueOf(MINKG_PALETTE));
                    txtMaxFill.setText(String.valueOf(MAXKG_PALETTE));
                    String[] header = {localProperty.getString("Table.Header.Col1"),
                        localProperty.getString("Table.Header.Col2"),
                        localProperty.getString("Table.Header.Col3"),
                        localProperty.getString("Table.Header.Col4"),
                        localProperty.getString("optGewicht"),
                        localProperty.getString("Table.Header.Col6")
                    };
                    TPalette.setHeader(header);
                    TPalette.setModeKG(true);
                    strFlag = "1|";
                }
                // Only recomputes when rows are already shown. The wait cursor stays on until
                // YoPalette or YoInitPalette clears it.
                if (TPalette.getRowCount() > 0) {
                    setWaitCursor(true);
                    PSO.cc.SendMessage(75, strFlag + txtMinFill.getText() + "|" + txtMaxFill.getText());
                }
                // A structure change can rebuild the columns, so widths and renderers are set
                // again and the header is repainted afterwards.
                TPalette.fireTableStructureChanged();
                setTableColumnWidths();
                table_palette.getTableHeader().resizeAndRepaint();
                table_palette.sizeColumnsToFit( -1);
                // Read after the branch ran, so it reflects the real selection even though the
                // listener runs for both buttons.
                optKGSelected = optGewicht.isSelected();
            }
        };
        ButtonGroup groupBehaelterwahl = new ButtonGroup();
        optGebinde = new PSJRadioButton(localProperty.getString("optGebinde"));
        optGebinde.setActionCommand("0");
        optGebinde.addItemListener(BehaelterwahlAction);
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 1.0;
        Component ra1 = Box.createRigidArea(new Dimension(65, 20));
        gridbag.setConstraints(ra1, c);
        VariableAngaben.add(ra1);
        groupBehaelterwahl.add(optGebinde);

        optGewicht = new PSJRadioButton(localProperty.getString("optGewicht"));
        optGewicht.setActionCommand("1");
        optGewicht.addItemListener(BehaelterwahlAction);
        c.gridx = 2;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.ipadx = 0;
        Component ra2 = Box.createRigidArea(new Dimension(65, 20));
        gridbag.setConstraints(ra2, c);
        VariableAngaben.add(ra2);
        groupBehaelterwahl.add(optGewicht);
        // The two radio-button cells only hold rigid spacers. The buttons themselves sit centered
        // in this panel, which spans all three columns of row 1.
        JPanel behaelterPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        behaelterPanel.add(optGebinde);
        behaelterPanel.add(optGewicht);
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 3;
        gridbag.setConstraints(behaelterPanel, c);
        VariableAngaben.add(behaelterPanel);
        c.gridwidth = 1;

        lbl = new JLabel(localProperty.getString("label7"));
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 2;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.ipadx = 5;
        c.anchor = GridBagConstraints.EAST;
        gridbag.setConstraints(lbl, c);
        VariableAngaben.add(lbl);

        txtMinFill = new PSJTextField("0");
        txtMinFill.setDocument(new JTextFieldFilter("0123456789"));
        txtMinFill.setText("0");
        txtMinFill.setHorizontalAlignment(SwingConstants.RIGHT);
        txtMinFill.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
            }

            // Keeps min no greater than max. If min is above max, it is set to max, so 800 against
            // 700 becomes 700. The max spinner's lower bound then follows the resulting min.
            public void focusLost(FocusEvent e) {
                int maxVal = PSEnvironment.getIntValue(txtMaxFill.getText());
                int minVal = PSEnvironment.getIntValue(txtMinFill.getText());
                if (minVal > maxVal) {
                    txtMinFill.setText(maxVal + "");
                    spnMaxFill.setMinSpinValue(maxVal);
                }
                else {
                    spnMaxFill.setMinSpinValue(minVal);
                }
            }
        });
        txtMinFill.setPreferredSize(new Dimension(50, 20));
        c.fill = GridBagConstraints.NONE;
        c.gridx = 1;
        c.gridy = 2;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.ipadx = 5;
        c.anchor = GridBagConstraints.EAST;
        gridbag.setConstraints(txtMinFill, c);
        VariableAngaben.add(txtMinFill);

        spnMinFill = new SpinButton();
        spnMinFill.enableTimer(true);
        spnMinFill.setSpinStep(5);
        spnMinFill.setPreferredSize(new Dimension(10, 20));
        // Clicks on the spinner arrows do not fire focus events. On release, this pushes the new
        // min into the max spinner's lower bound.
        MouseAdapter spnMinAdapter = new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                int minVal = PSEnvironment.getIntValue(txtMinFill.getText());
                spnMaxFill.setMinSpinValue(minVal);
            }
        };
        spnMinFill.getDownButton().addMouseListener(spnMinAdapter);
        spnMinFill.getUpButton().addMouseListener(spnMinAdapter);

        // Links the spinner to the text field it edits.
        spnMinFill.setChildField(txtMinFill);

        c.fill = GridBagConstraints.NONE;
        c.gridx = 2;
        c.gridy = 2;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(spnMinFill, c);
        VariableAngaben.add(spnMinFill);

        // Placed in the same grid cell as spnMinFill. The spinner is anchored west and the unit
        // label east, so both fit in column 2.
        lblEinheit1 = new JLabel(localProperty.getString("label8"));
        c.fill = GridBagConstraints.NONE;
        c.gridx = 2;
        c.gridy = 2;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.ipadx = 0;
        c.anchor = GridBagConstraints.EAST;
        gridbag.setConstraints(lblEinheit1, c);
        VariableAngaben.add(lblEinheit1);
        lbl = new JLabel(localProperty.getString("label9"));
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 3;
        c.insets = new Insets(0, 0, 0, 0);
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.ipadx = 5;
        c.anchor = GridBagConstraints.EAST;
        gridbag.setConstraints(lbl, c);
        VariableAngaben.add(lbl);

        txtMaxFill = new PSJTextField();
        txtMaxFill.setHorizontalAlignment(SwingConstants.RIGHT);
        txtMaxFill.setDocument(new JTextFieldFilter("0123456789"));
        txtMaxFill.setText("0");
        txtMaxFill.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
            }

            // Mirror of the min field's rule. A max below min is raised to min, and the min
            // spinner's upper bound follows the resulting max.
            public void focusLost(FocusEvent e) {
                int maxVal = PSEnvironment.getIntValue(txtMaxFill.getText());
                int minVal = PSEnvironment.getIntValue(txtMinFill.getText());
                if (maxVal < minVal) {
                    txtMaxFill.setText(minVal + "");
                    spnMinFill.setMaxSpinValue(minVal);
                }
                else {
                    spnMinFill.setMaxSpinValue(maxVal);
                }
            }
        });
        txtMaxFill.setPreferredSize(new Dimension(50, 20));
        c.fill = GridBagConstraints.NONE;
        c.gridx = 1;
        c.gridy = 3;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.ipadx = 5;
        c.anchor = GridBagConstraints.EAST;
        gridbag.setConstraints(txtMaxFill, c);
        VariableAngaben.add(txtMaxFill);

        spnMaxFill = new SpinButton();
        spnMaxFill.setPreferredSize(new Dimension(10, 20));
        spnMaxFill.enableTimer(true);
        spnMaxFill.setSpinStep(5);
        // Same role as spnMinAdapter, in the other direction. On release, the current max becomes
        // the min spinner's upper bound.
        MouseAdapter spnMaxAdapter = new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                int maxVal = PSEnvironment.getIntValue(txtMaxFill.getText());
                spnMinFill.setMaxSpinValue(maxVal);
            }
        };
        spnMaxFill.getUpButton().addMouseListener(spnMaxAdapter);
        spnMaxFill.getDownButton().addMouseListener(spnMaxAdapter);
        spnMaxFill.setChildField(txtMaxFill);

        c.fill = GridBagConstraints.NONE;
        c.gridx = 2;
        c.gridy = 3;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(spnMaxFill, c);
        VariableAngaben.add(spnMaxFill);

        lblEinheit2 = new JLabel(localProperty.getString("label8"));
        c.fill = GridBagConstraints.NONE;
        c.gridx = 2;
        c.gridy = 3;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.ipadx = 0;
        c.anchor = GridBagConstraints.EAST;
        gridbag.setConstraints(lblEinheit2, c);
        VariableAngaben.add(lblEinheit2);

        headerpanel.add(VariableAngaben, BorderLayout.WEST);
        headerpanel.add(InfoAngaben, BorderLayout.EAST);
        getContentPane().add(headerpanel);

        String[] header = {localProperty.getString("Table.Header.Col1"),
            localProperty.getString("Table.Header.Col2"),
            localProperty.getString("Table.Header.Col3"),
            localProperty.getString("Table.Header.Col4"),
            localProperty.getString("Table.Header.Col5"),
            localProperty.getString("Table.Header.Col6")
        };
        TPalette.setHeader(header);
        // Column names come from PSO.TablePalette. The same attribute names are read from the XML
        // rows during export.
        TPalette.initColumnNames(PSO.TablePalette);
        table_palette = new PSJTable(TPalette);
        table_palette.getTableHeader().setReorderingAllowed(false);
        table_palette.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The table assumes the six columns set in setTableColumnWidths.
        table_palette.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        setTableColumnWidths();

        scrollpane_palette = new JScrollPane(table_palette);
        scrollpane_palette.setPreferredSize(new Dimension(510, 178));
        getContentPane().add(scrollpane_palette);

        panelcomand = new JPanel();
        panelcomand.setLayout(new FlowLayout(FlowLayout.RIGHT));
        panelcomand.setPreferredSize(new Dimension(510, 50));

        JButton cmdInitPalette = new JButton(localProperty.getString("cmdInitPalette"));
        cmdInitPalette.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // When getAM_State() returns 0, question 27 has to be answered YES first. In any
                // other state, the request is sent without asking.
                if (pso.AE.getAM_State() == 0 &&
                    Feedback.showQuestion(pso, 27) != JOptionPane.YES_OPTION) {
                    return;
                }
                                    setWaitCursor(true);
                // Payload is mode|min|max, taken from the current fields.
                PSO.cc.SendMessage(75,
                                   ((optGewicht.isSelected()) ? "1" : "0") + "|" +
                                   txtMinFill.getText() + "|" +
                                   txtMaxFill.getText());
            }
        });

        JButton cmdAbbruch = new JButton(localProperty.getString("cmdAbbruch"));
        cmdAbbruch.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Message 76 is always sent on cancel, and message 213 is also sent when Abholung
                // is selected, before the dialog closes.
                PSO.cc.SendMessage(76, " ");
                if (PSAuftrag.isAbholungSelected()) {
                    PSO.cc.SendMessage(213, " ");
                }
                dispose();
            }
        });
        JButton cmdPrint = new JButton(localProperty.getString("cmdPrint"));
        cmdPrint.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (TPalette.getRowCount() > 0) {
                    initPrint();
                }
            }
        });

        // Evaluated once at construction. Printing stays disabled for this dialog unless the AM ID
        // is valid, the state is 0 and the palette is already done.
        cmdPrint.setEnabled(PSO.mainpanel.AE.isValidAM_ID() && PSO.mainpanel.AE.getAM_State() == 0 &&
                            PSAuftrag.getPaletteDone());
        JButton cmdExport = new JButton("Export");
        cmdExport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (TPalette.getRowCount() > 0) {
                    exportPalFile();
                }
            }
        });
        panelcomand.add(cmdPrint);
        panelcomand.add(cmdExport);
        panelcomand.add(cmdAbbruch);
        panelcomand.add(cmdInitPalette);
        getContentPane().add(panelcomand);

        // The constructor computes the count-mode range here. The clamps below run on the field
        // start value of "0", so min becomes the spinner minimum and max the spinner maximum.
        int GebindeGewicht = pso.AE.getGewicht() * PSEnvironment.getIntValue(pso.AE.txtAnzahlVE.getText());
        spnMinFill.setMinSpinValue(MINKG_PALETTE * 1000 / GebindeGewicht);
        spnMinFill.setMaxSpinValue(MAXKG_PALETTE * 1000 / GebindeGewicht);

        // Zero means nothing was entered yet, so min takes the lowest allowed value. The other
        // branches pull an out-of-range value back inside.
        if (PSEnvironment.getIntValue(txtMinFill.getText()) == 0) {
            txtMinFill.setText(spnMinFill.getMinSpinValue() + "");
        }
        else if (PSEnvironment.getIntValue(txtMinFill.getText()) < spnMinFill.getMinSpinValue()) {
            txtMinFill.setText(spnMinFill.getMinimumSize() + "");
        }
        else if (PSEnvironment.getIntValue(txtMinFill.getText()) > spnMinFill.getMaxSpinValue()) {
            txtMinFill.setText(spnMinFill.getMaxSpinValue() + "");
        }

        spnMaxFill.setMinSpinValue(MINKG_PALETTE * 1000 / GebindeGewicht);
        spnMaxFill.setMaxSpinValue(MAXKG_PALETTE * 1000 / GebindeGewicht);

        // A zero max takes the highest allowed value.
        if (PSEnvironment.getIntValue(txtMaxFill.getText()) == 0) {
            txtMaxFill.setText(spnMaxFill.getMaxSpinValue() + "");
        }
        else if (PSEnvironment.getIntValue(txtMaxFill.getText()) > spnMaxFill.getMaxSpinValue()) {
            txtMaxFill.setText(spnMaxFill.getMaxSpinValue() + "");
        }
        else if (PSEnvironment.getIntValue(txtMaxFill.getText()) < spnMinFill.getMaxSpinValue()) {
            txtMaxFill.setText(spnMaxFill.getMinSpinValue() + "");
        }
        // Nothing is selected before this call, so only optGewicht fires. The dialog opens in
        // weight mode with fields of 100 and 700, which replace the values clamped above.
        optGewicht.setSelected(true);

        // For a palette that is already done, the saved result is requested with -1 for min and
        // max, in place of the field values.
        if (PSAuftrag.getPaletteDone()) {
                    setWaitCursor(true);
            PSO.cc.SendMessage(75, "1|-1|-1");
        }
    }

    /**
     * Handles the reply that gives the number of records the palette holds.
     */
    public void YoInitPalette(String value) {
        // -1 signals failure. The wait cursor is released and an error is shown. On success the
        // cursor stays on until the rows arrive.
        if (PSEnvironment.getIntValue(value) == -1) {
            setWaitCursor(false);
            JOptionPane.showMessageDialog(pso, localProperty.getString("InitError"), localProperty.getString("ErrTitle"),
                                          JOptionPane.ERROR_MESSAGE);
        }
        else {
            // This count ends an export in writePalRecords when exportCnt reaches it.
            TPalette.setMaxRecords(PSEnvironment.getIntValue(value));
        }
    }

    /**
     * Two-phase print handler. The first value is the page count, and every later value is one
     * page of XML rows.
     */
    public void YoPrintPalette(String value) {
        if (printing) {
            // Example with 3 pages: message 325 asks for page 1 here. printPalRecords then asks
            // for pages 2 and 3 and finishes when page 3 arrives with exportCnt equal to 3.
            if (numPages == 0) {
                numPages = PSEnvironment.getIntValue(value);
                try {
                    // Job 10 is sized for every label copy of every page.
                    pso.getPsc().newPrintJob(10, numPages * numPalLabels);
                    PSO.cc.SendMessage(325, String.valueOf(++exportCnt));
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            else {
                // Page data, handled only after numPages was set by the first call.
                printPalRecords(value);
            }
        }
    }

    /**
     * Reply carrying palette rows. While an export is running, the rows go to the file and not to
     * the table.
     */
    public void YoPalette(String value) {
        if (exporting) {
            writePalRecords(value);
            return;
        }

        TPalette.setData(value);
        table_palette.paintImmediately(table_palette.getVisibleRect());
        setWaitCursor(false);
        PSAuftrag.setPaletteDone(true);
        // Column 1 of the last row is stored as the palette count.
        PSAuftrag.setPaletteCnt(PSEnvironment.getIntValue(table_palette.getValueAt(
            table_palette.getRowCount() - 1, 1).toString()));
        // The order is then flagged as unsaved, because the palette result changed it.
        PSO.cc.SendMessage(361, " ");
        pso.AuftragSaved = false;
    }

    public void dispose() {
        super.dispose();
    }

    /**
     * Static access to the table of the latest instance.
     */
    public static JTable getPaletteTable() {
        return table_palette;
    }

    /**
     * Shows or hides the glass pane with a wait cursor. While it is visible, it covers the
     * dialog's content.
     */
    public void setWaitCursor(boolean value) {
        MouseAdapter inputBlocker = new MouseAdapter() {
        };
        Component glasspane = this.getGlassPane();
        if (value) {
            glasspane.addMouseListener(inputBlocker);
            glasspane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            glasspane.setVisible(true);
        }
        else {
            glasspane.removeMouseListener(inputBlocker);
            glasspane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            glasspane.setVisible(false);
        }
    }

    /**
     * Looks columns up by their current header names, so it has to run again after every header
     * change. It expects exactly six columns.
     */
    private void setTableColumnWidths() {
        DefaultTableCellRenderer cell_center = new DefaultTableCellRenderer();
        cell_center.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);

        DefaultTableCellRenderer cell_right = new DefaultTableCellRenderer();
        cell_right.setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);

        DefaultTableCellRenderer cell_left = new DefaultTableCellRenderer();
        cell_left.setHorizontalAlignment(DefaultTableCellRenderer.LEFT);

        // Columns 0 to 2 and 4 are narrow and centered. Column 3 is wide and left-aligned. Column
        // 5 is right-aligned.
        table_palette.getColumn(table_palette.getColumnName(0)).setPreferredWidth(35);
        table_palette.getColumn(table_palette.getColumnName(0)).setCellRenderer(cell_center);

        table_palette.getColumn(table_palette.getColumnName(1)).setPreferredWidth(35);
        table_palette.getColumn(table_palette.getColumnName(1)).setCellRenderer(cell_center);

        table_palette.getColumn(table_palette.getColumnName(2)).setPreferredWidth(35);
        table_palette.getColumn(table_palette.getColumnName(2)).setCellRenderer(cell_center);

        table_palette.getColumn(table_palette.getColumnName(3)).setPreferredWidth(210);
        table_palette.getColumn(table_palette.getColumnName(3)).setCellRenderer(cell_left);

        table_palette.getColumn(table_palette.getColumnName(4)).setPreferredWidth(35);
        table_palette.getColumn(table_palette.getColumnName(4)).setCellRenderer(cell_center);

        table_palette.getColumn(table_palette.getColumnName(5)).setPreferredWidth(50);
        table_palette.getColumn(table_palette.getColumnName(5)).setCellRenderer(cell_right);

    }

    /**
     * Starts a paged export. The replies arrive in YoPalette, which passes them to writePalRecords
     * while exporting is true.
     */
    private void exportPalFile() {
        exporting = true;
        setWaitCursor(true);

        // Payload is "start+blockSize", starting at record 1.
        PSO.cc.SendMessage(277, "1" + "+" + TPalette.getBlockSize());
    }

    /**
     * The palette dialog is closed first, then either the order card or the print dialog is
     * opened.
     */
    private void initPrint() {
        dispose();
        pso.frmPalette = null;

        // When the AM state is non-zero, AM is in use and the order sum reaches the mandatory
        // limit, question 28 is asked. On YES, order card 3 is shown in place of printing. On NO,
        // nothing is opened.
        if (pso.AE.getAM_State() != 0 && pso.AE.isUseAM() &&
            PSAuftrag.getSumSdgAsLong() >= PSEnvironment.getAmMandatoryLimit()) {
            if (Feedback.showQuestion(pso, 28) == JOptionPane.YES_OPTION) {
                pso.AE.setOrderCardSelected(3);
                pso.AE.setVisible(true);
            }
        }
        else {
            // Tab 2 of the print dialog is opened, and the dialog is stored both here and in
            // pso.DF.
            df = new DruckenForm(PSO.mainpanel, PSEnvironment.mainframe);
            pso.DF = df;
            df.setActiveTab(2);
            df.setVisible(true);
            df.setWaitCursor(false);
        }
    }

    /**
     * Writes one block of XML rows to palette.txt in the export path. The user is asked once per export for a
     * folder when none is configured, and cancelling ends the export.
     */
    private void writePalRecords(String value) {
        // A configured export path takes precedence. The path picked in the chooser is used only
        // for blocks after the first one.
        try {
            String sep = System.getProperty("file.separator");
            String fn = "";
            String sPath = PSEnvironment.getPSClientProperty("PS.ExportPath", fn);
            if (sPath.length() == 0 && exportCnt > 0) {
                sPath = chosenExportPath;
            }
            // With no path configured, the chooser is shown. Cancelling stops the export, and no
            // request for the next block is sent.
            if (sPath.length() == 0) {
                File defaultDir = DlgChooseDirectory.chooseDirectory(pso, true);
                if (defaultDir == null) {
                    exporting = false;
                    setWaitCursor(false);
                    return;
                }
                sPath = defaultDir.getCanonicalPath();
                chosenExportPath = sPath;
            }

            File exportDir = new File(sPath);
            // The path is made canonical and any missing folders are created before the file name
            // is built.
            exportDir = new File(exportDir.getCanonicalPath());
            if (!exportDir.exists()) {
                exportDir.mkdirs();
            }
            // The separator is added only when the path does not already end with one.
            fn = sPath + (sPath.endsWith(sep) ? "" : sep) + "palette.txt";
            org.apache.xerces.parsers.DOMParser parser = new org.apache.xerces.parsers.DOMParser();
            // no external entities or DTDs are resolved
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            parser.parse(new org.xml.sax.InputSource(new java.io.StringReader(value)));
            // Each row is an ElementOfpsodaten element, and its attributes are named after the
            // table columns.
            org.w3c.dom.NodeList rows = parser.getDocument().getDocumentElement().getElementsByTagName(
                "ElementOfpsodaten");

            // The first block creates or overwrites the file and writes a header line. Its fifth
            // column takes its name from TablePaletteKG.
            if (exportCnt == 0) {
                bw = new BufferedWriter(new FileWriter(fn));
                bw.write(PSO.TablePalette[0] + ";" +
                         PSO.TablePalette[1] + ";" +
                         PSO.TablePalette[2] + ";" +
                         PSO.TablePalette[3] + ";" +
                         PSO.TablePaletteKG[4] + ";" +
                         PSO.TablePalette[5] + "\r\n"
                    );
            }

            String kgValue = "";
            for (int i = 0; i < rows.getLength(); i++) {
                org.w3c.dom.Element row = (org.w3c.dom.Element) rows.item(i);

                // In weight mode, column 4 is replaced by a weight computed from column 5, and the
                // raw attribute is ignored.
                if (optGewicht.isSelected()) {
                    int anzSdg = PSEnvironment.getIntValue(row.getAttribute(PSO.TablePalette[5]));
                    kgValue = PSEnvironment.calcPalWeight(anzSdg);
                }
                // Output has six fields separated by semicolons, and each line ends with CRLF.
                bw.write(row.getAttribute(PSO.TablePalette[0])   + ";" +
                         row.getAttribute(PSO.TablePalette[1])   + ";" +
                         row.getAttribute(PSO.TablePalette[2])   + ";" +
                         row.getAttribute(PSO.TablePalette[3])   + ";" +
                         (optGewicht.isSelected() ? kgValue : row.getAttribute(PSO.TablePalette[4])) + ";" +
                         row.getAttribute(PSO.TablePalette[5])
                    );
                bw.write("\r\n");
                // The count is per row, so the next request starts at exportCnt + 1.
                exportCnt++;
            }

            // Example with 25 records and a block size of 10: the requests are 1+10, 11+10 and
            // 21+10. After the third block, exportCnt is 25, and the file is closed and reported.
            if (exportCnt == TPalette.getMaxRecords()) {
                bw.flush();
                bw.close();
                exportCnt = 0;
                exporting = false;
                setWaitCursor(false);
                Feedback.showMessage(pso, 43, fn);
            }
            else {
                // Asks for the next block, which arrives through YoPalette again.
                PSO.cc.SendMessage(277,
                                   String.valueOf(exportCnt + 1) + "+" + TPalette.getBlockSize());
            }
        }
        catch (org.xml.sax.SAXException saxEx) {
            saxEx.printStackTrace();
        }
        catch (java.io.IOException ioEx) {
            ioEx.printStackTrace();
        }
    }

    /**
     * Turns one page of XML rows into label records for print job 10. It also drives the page
     * requests and the cleanup at the end of the print run.
     */
    private void printPalRecords(String value) {
        String data = "";
        try {
            org.apache.xerces.parsers.DOMParser parser = new org.apache.xerces.parsers.DOMParser();
            // no external entities or DTDs are resolved
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            parser.parse(new org.xml.sax.InputSource(new java.io.StringReader(value)));
            org.w3c.dom.NodeList rows = parser.getDocument().getDocumentElement().getElementsByTagName(
                "ElementOfpsodaten");

            for (int i = 0; i < rows.getLength(); i++) {
                org.w3c.dom.Element row = (org.w3c.dom.Element) rows.item(i);

                // The same sender and einlieferer fields lead every record on the page.
                DefAddressData adrData = PSAuftrag.getAdresse();

                // Each record is a series of fields separated by semicolons and ends with "|". It
                // starts with the sender's name and KDNR.
                data = adrData.absender.Name + ";" + adrData.absender.KDNR + ";";
                // The second pair is the einlieferer, or the sender again when cb_abs_einl is set.
                // If the einlieferer name is empty, the pair holds blanks.
                if (adrData.einlieferer.Name.length() > 0) {
                    if (PSAuftrag.cbformulare.cb_abs_einl) {
                        data += adrData.absender.Name + ";" + adrData.absender.KDNR + ";";
                    }
                    else {
                        data += adrData.einlieferer.Name + ";" + adrData.einlieferer.KDNR + ";";
                    }
                }
                else {
                    data += " ; ;";
                }
                // Column 1 is formatted with the pattern "0000".
                data +=
                    PSEnvironment.Format(row.getAttribute(PSO.TablePalettePrint[1]), "0000") +
                    ";";

                // Column 0 is written in full when isDruckPaletteWithPLZ is true. Otherwise it is
                // cut to its first two characters, so "12345" becomes "12".
                boolean plzFlag = pso.getPsc().isDruckPaletteWithPLZ();
                if (plzFlag) {
                    data += row.getAttribute(PSO.TablePalettePrint[0]);
                }
                else {
                    data += (row.getAttribute(PSO.TablePalettePrint[0]).length() >= 2) ?
                        row.getAttribute(PSO.TablePalettePrint[0]).substring(0, 2) :
                        row.getAttribute(PSO.TablePalettePrint[0]);
                }

                // A weight computed from the count in column 2 is added after the count itself.
                String otherAmount = PSEnvironment.calcPalWeight(PSEnvironment.getIntValue(row.getAttribute(
                    PSO.TablePalettePrint[2])));

                // Column 3 is used when it is not blank, and TablePalette[4] otherwise. The total
                // page count goes into every record.
                data +=
                    ";" +
                    row.getAttribute(PSO.TablePalettePrint[2]) + ";" +
                    ( (row.getAttribute(PSO.TablePalettePrint[3]).trim().length() > 0) ?
                     row.getAttribute(PSO.TablePalettePrint[3]) :
                     row.getAttribute(PSO.TablePalette[4])) + ";" +
                    otherAmount + ";" +
                    numPages + ";" +
                    row.getAttribute(PSO.TablePalettePrint[5]) + "|";

                // Each record is queued once per label copy.
                for (int j = 0; j < numPalLabels; j++) {
                    pso.getPsc().addJobData(data, 10);
                }
            }
            // The page just handled was the last one requested, so the counters are reset and
            // printing ends.
            if (exportCnt == numPages) {
                exportCnt = 0;
                numPages = 0;
                printing = false;
                setWaitCursor(false);
                // A hidden dialog was created in print mode and closes itself here. It also
                // releases the print dialog's cursor and runs one follow-up print if a flag asks
                // for it.
                if (!isVisible()) {
                    if (df != null) {
                        df.setWaitCursor(false);
                    }
                    dispose();
                    pso.frmPalette = null;
                    // List printing wins over the notification, and each flag is cleared after
                    // use.
                    if (printPalListWhenDone) {
                        PSO.cc.SendMessage(327, "0" + "|" + 39);
                        printPalListWhenDone = false;
                    }
                    else if (printPalNotificationWhenDone) {
                        PSO.cc.SendMessage(368, "0" + "|" + 90);
                        printPalNotificationWhenDone = false;
                    }
                }
            }
            else {
                // Pages remain, so the counter advances and the next page is requested.
                exportCnt++;
                PSO.cc.SendMessage(325, String.valueOf(exportCnt));
            }
        }
        catch (org.xml.sax.SAXException saxEx) {
            saxEx.printStackTrace();
        }

        catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Static getter for the flag checked at the end of printing.
     */
    public static boolean isPrintPalNotificationWhenDone() {
        return printPalNotificationWhenDone;
    }

    /**
     * Set before printing starts so that message 368 is sent when printing finishes, unless the
     * list flag is also set.
     */
    public static void setPrintPalNotificationWhenDone(boolean printPalNotificationWhenDone) {
        frmPalettenoptimierung.printPalNotificationWhenDone = printPalNotificationWhenDone;
    }


}
