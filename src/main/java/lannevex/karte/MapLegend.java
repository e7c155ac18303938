/*
 * Builds a Swing tabbed pane whose first tab, wrapped in a scroll pane, lets the user pick one
 * DefAK entry through radio buttons, two combo boxes or a list. It shows that entry's title,
 * subtitle, summary, description and up to five class color pairs, and pushes its colors to
 * AKManager; further methods build a define pane for composing or editing entries and an update
 * pane listing outdated ones. AKManager holds the shared state: the entry vectors AKsOrg, AKsOwn
 * and AKsCom, the actual index, actClass and AKdataValid. LegendeInit must run after the
 * constructor, because it fills the choice list and the radio buttons that the listeners index
 * into. Tab changes go through tabSwitched, which rebuilds lists and restores the earlier
 * selection.
 */
package lannevex.karte;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import lannevex.AKManager;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSOConstants;
import lannevex.PSUser;
import lannevex.base.ColorButton;
import lannevex.base.PSImageIcon;
import lannevex.base.PSJCheckBox;
import lannevex.base.PSJRadioButton;
import lannevex.base.progress.ProgressEvent;
import lannevex.base.progress.VolumeProgressDialog;
import lannevex.definitions.DefAK;
import lannevex.definitions.DefAKcolors;
import lannevex.definitions.DefAKinfo;
import lannevex.definitions.DefNotup2date;
import lannevex.dialog.ChangeColorForm;
import lannevex.dialog.frmHelp;
import lannevex.layoutmanager.CellLayout;
import lannevex.textfield.PSJTextField;

public class MapLegend extends JTabbedPane
        implements PSOConstants {
    private static final long serialVersionUID = 3257286924564771635L;
    private static final int WIDTH = 410;
    private static final int HEIGHT = PSEnvironment.isMacOSPlatform() ? 440 : 420;
    /**
     * MODECOMBINE, MODENEW and MODESELECT match the action commands "0", "1" and "2" of the define
     * radio buttons, which are parsed into defineMainAction. AKORG, AKOWN and AKCOMBINED hold the
     * same values 0 to 2, so the code compares defineMainAction against either set:
     * defineMainAction == AKORG means combine mode and == AKOWN means new mode.
     */
    private static final int MODECOMBINE = 0;
    private static final int MODENEW = 1;
    private static final int MODESELECT = 2;
    private static final int AKORG = 0;
    private static final int AKOWN = 1;
    private static final int AKCOMBINED = 2;
    /**
     * List selectors for generateList and modes for setModePaneDefine; DEFINE1 == 1 also equals
     * the define tab index in tabSwitched, and CHOICE == 0 doubles as the blank entry id passed to
     * AKManager.AKload.
     */
    private static final int CHOICE = 0;
    private static final int DEFINE1 = 1;
    private static final int DEFINE2 = 2;
    private static final int UPDATE = 3;
    /**
     * Row colors for MyCellRenderer and fillPaneUpdate: typ 0 black, typ 1 blue, typ 2 red, and
     * gray for entries whose oldversion is "Neu".
     */
    private static final Color newColor = java.awt.Color.gray;
    private static final Color orgColor = java.awt.Color.black;
    private static final Color ownColor = java.awt.Color.blue;
    private static final Color combinedColor = java.awt.Color.red;
    private static final Font arial14 = new Font("SansSerif", Font.PLAIN, 14);
    /**
     * Static, so each constructor call reloads it in the current user's language; every caption
     * and tooltip is read from it with getString, which throws MissingResourceException for an
     * absent key.
     */
    private static ResourceBundle localProperty;

    private PSO pso;
    private ChangeColorForm chgcolor;
    private WindowAdapter EventOnClose;
    private DefAK AK;
    /**
     * Action commands "0" to "4" of the ticked class boxes in the define pane, in the order they
     * were ticked; its first element picks the new active class when the active one is unticked.
     */
    private Vector<String> ownClasses = new Vector<String>();
    /**
     * AKsOrg followed by AKsOwn and then AKsCom; row k of AKchoose shows element k-1, because row
     * 0 holds the "firstAK" caption.
     */
    private Vector<DefAK> AKchoiceList = new Vector<DefAK>();
    /**
     * Rows of the update pane: a clone of AKsOrg with AKsCom appended, rebuilt by
     * generateList(UPDATE) each time that tab opens.
     */
    private Vector AKupdateList = new Vector();
    /**
     * Kept parallel to AKexistLm, as AKcombinedList is to AKcombinedLm: element i of the vector is
     * the entry whose text is row i of the list model, and each move updates both.
     */
    private Vector<DefAK> AKexistList = new Vector<DefAK>();
    private Vector<DefAK> AKcombinedList = new Vector<DefAK>();
    /**
     * Keys into notup2date for the ticked update boxes still to be requested; callforAKData takes
     * and removes one from the front on each call.
     */
    private Vector<Integer> UpdateSelected = new Vector<Integer>();
    /**
     * Only AKORG rows that are not up to date are stored, each under the running count of outdated
     * rows at the time it was added; the loops read keys 1 to size().
     */
    private Hashtable<Integer, DefNotup2date> notup2date = new Hashtable<Integer, DefNotup2date>();
    /**
     * Per-class colors for the define pane, index 0 to 4 standing for classes 1 to 5;
     * setColors("Legende2") writes them and the class check boxes and ColorButtonListener read
     * them.
     */
    private Color[] AKselected = new Color[5];
    private Color[] AKunselected = new Color[5];
    /**
     * AKchoiceList position of the entry that was active before new mode was entered; values below
     * 0 mean there is nothing to restore.
     */
    private int oldIndex;
    /**
     * Tab index shown before the latest switch; tabSwitched uses it to react to leaving the define
     * tab, and ColorButtonListener derives the source tab from it.
     */
    private int lastTab = 0;
    /**
     * Both action fields start at 0, so defineMainActionChanged ignores a first switch to combine
     * mode until another mode has been chosen.
     */
    private int defineMainAction;
    private int defineLastAction;
    /**
     * Index last loaded by defineNameBoxChanged; -1 forces the next selection to load even if it
     * has the same index as before.
     */
    private int nameBoxIndex = -1;
    private String defineAKname;
    /**
     * True between the first and last request of an update run; it switches callforAKData from
     * collecting the ticked boxes to sending the next queued request.
     */
    private boolean callingForAKData = false;
    /**
     * Set when a define-tab save or delete changes the stored entries; tabSwitched then rebuilds
     * the choice list instead of restoring oldIndex.
     */
    private boolean choiceListChanged = false;
    private JButton cmdAdd;
    private JButton cmdRem;
    private JButton cmdClr;
    private DefaultListModel AKexistLm = new DefaultListModel();
    private DefaultListModel AKcombinedLm = new DefaultListModel();
    private JList AKexistLb = new JList(AKexistLm);
    private JList AKcombinedLb = new JList(AKcombinedLm);
    private Color cp1background;
    private JPanel footline = new JPanel();
    private JLabel cp1header;
    private JLabel cp1footer1;
    private JLabel cp1footer2;
    private JPanel selectClass;
    /**
     * Define-pane row controls per class: check box, label field, unselected and selected color
     * buttons, all indexed 0 to 4.
     */
    private PSJCheckBox[] cbox = new PSJCheckBox[5];
    private JButton[] cfield = new JButton[5];
    private JButton[] csfield = new JButton[5];
    private PSJTextField[] tfield = new PSJTextField[5];
    private PSJTextField classView = new PSJTextField();
    private JButton classUp = new JButton(new PSImageIcon("images/spin_up.gif"));
    private JButton classDown = new JButton(new PSImageIcon("images/spin_down.gif"));
    private JLabel cp2header;
    private JTextArea cp2text;
    private JPanel mpanel;
    private JLabel lbl1;
    private JLabel lbl2;
    private JLabel lbl2b;
    private JLabel lbl3;
    /**
     * Choice-pane row per class: unselected color button, label text and selected color button,
     * hidden until updatePaneChoice shows the classes the entry defines.
     */
    private JLabel[] lblp = new JLabel[5];
    private JButton[] txtc = new JButton[5];
    private JButton[] txtcs = new JButton[5];
    private JPanel uppanel;
    private JPanel legendepanel;
    private PSJCheckBox chkFluss;
    private PSJCheckBox chkOrte;
    private PSJCheckBox chkRegion;
    private PSJCheckBox chkKreis;
    private PSJCheckBox chkRasterImg;
    private PSJCheckBox chkShowZBPoints;
    private JPanel choicepanel;
    private JList AKchoose;
    /**
     * Twenty-two slots: 0 is "Ohne", 1 to 19 the first 19 AKchoiceList entries, 20 and 21 the
     * combo-box selectors; slot 21 stays null when AKsOwn is empty.
     */
    private PSJRadioButton[] akSelection;
    private ActionListener akSelListener;
    private JComboBox cmbAKOwn = new JComboBox();
    private JComboBox cmbAKElection = new JComboBox();
    private JLabel lblUnselected;
    private JLabel lblSelected;
    private DefaultComboBoxModel AKchooseCbm;
    private JTextArea txtarea;
    private JButton cmdEinfarben;
    private JButton cmdHelp;
    private JTextArea txtDownloadHint;
    private JLabel defineLabel1;
    private JLabel defineLabel2;
    private JLabel defineLabel3;
    private JPanel defineHoldPane;
    private JPanel defineContentPane;
    private JScrollPane defineScrollPane;
    private JPanel[] contentPane = new JPanel[3];
    private JButton cmdNew;
    private JButton cmdSave;
    private JButton cmdDelete;
    private JComboBox defineNameBox;
    private Component defineNameBoxEditor;
    private DefaultComboBoxModel defineNameBoxCbm;
    private PSJRadioButton optCombine;
    private PSJRadioButton optSelect;
    private PSJRadioButton optNew;
    private PSJTextField defineSummaryField;
    private PSJTextField defineSubtitleField;
    private JPanel updateContentPane;
    private JButton cmdupdate;
    private JTextArea updateHinweis;
    private JScrollPane updateScrollPane;
    private VolumeProgressDialog progress;
    /**
     * updateCnt counts entries requested by getUpdatedAKs and progressCnt counts replies handled
     * by YoAKData; the progress dialog closes when they are equal.
     */
    private int updateCnt = 0;
    private int progressCnt = 0;
    private JScrollPane legendScroller;

    /**
     * Opens the color dialog for one color button. The action command gives the button number: 0
     * to 4 for the unselected color and 5 to 9 for the selected color of classes 1 to 5. The
     * dialog is created once and then reset and reused.
     */
    class ColorButtonListener
            implements ActionListener {
        @Override
		public void actionPerformed(ActionEvent e) {
            JButton source = (JButton) e.getSource();
            // Gives 1 on the choice tab and 2 on the define tab; for example, lastTab 1 gives src
            // 2, so the colors are collected from the define pane rather than from AKManager.
            int src = lastTab + 1;
            int taste = PSEnvironment.getIntValue(source.getActionCommand());
            DefAKcolors colors;
            if (src != DEFINE1) {
                colors = new DefAKcolors();
                for (int i = 0; i < 5; i++) {
                    // Only ticked classes have enabled color buttons, so unticked classes are left
                    // out; Class holds class numbers "1" to "5" as strings, parallel to the color
                    // vectors.
                    if (cfield[i].isEnabled()) {
                        colors.Class.addElement(String.valueOf(i + 1));
                        colors.selected.addElement(AKselected[i]);
                        colors.unselected.addElement(AKunselected[i]);
                    }
                }
            } else {
                colors = AKManager.getAKcolors();
            }
            if (chgcolor == null) {
                chgcolor = new ChangeColorForm(pso, taste, src, colors);
            } else {
                chgcolor.resetForm(taste, src, colors);
            }
            chgcolor.setVisible(true);
        }
    }

    /**
     * Paints each list row in its entry's color. For AKexistLb and AKcombinedLb, rows map directly
     * onto AKexistList and AKcombinedList; for any other list, it reads AKchoiceList with rows
     * shifted down by one, and row 0 keeps the default foreground. The assignments run in order,
     * so typ 2 overrides "Neu", which overrides typ 0 or 1: a typ 0 entry with oldversion "Neu" is
     * gray, and a typ 2 entry is always red.
     */
    class MyCellRenderer extends JLabel
            implements ListCellRenderer {
        private static final long serialVersionUID = 3256442495239073843L;

        public MyCellRenderer() {
            setOpaque(true);
        }

        @Override
		public Component getListCellRendererComponent(JList list, Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
            Vector<DefAK> aklist = AKchoiceList;
            int min = 1;

            if (list == AKexistLb) {
                aklist = MapLegend.this.AKexistList;
                min = 0;
            }

            if (list == AKcombinedLb) {
                aklist = MapLegend.this.AKcombinedList;
                min = 0;
            }

            // Colors are read from the look-and-feel on each call, so rows follow a changed UI
            // theme; rows below min keep the plain foreground.
            Color fore = UIManager.getColor("ComboBox.Foreground");
            Color back = UIManager.getColor("ComboBox.Background");
            UIManager.getColor("ComboBox.selectionForeground");
            Color sback = UIManager.getColor("ComboBox.selectionBackground");
            Color color = fore;

            if (value != null) {
                setText(value.toString());
            }

            setBackground(isSelected ? sback : back);

            if (index >= min) {
                // the choice list has an extra "no selection" entry at the top
                if (aklist == AKchoiceList) {
                    index--;
                }

                DefAK ak = aklist.elementAt(index);
                color = (ak.typ == 0) ? orgColor : color;
                color = (ak.typ == 1) ? ownColor : color;
                color = "Neu".equals(ak.oldversion) ? newColor : color;
                color = (ak.typ == 2) ? combinedColor : color;
            }

            setForeground(color);

            return this;
        }
    }

    /**
     * Sets up shared state before building any component: the resource bundle must be loaded
     * before createPaneChoice reads captions, and AKManager is initialized with the main panel.
     * Only the choice tab is added here. The change listener is registered after that tab is
     * added, so adding it does not run tabSwitched.
     */
    public MapLegend(int width, int height) {
        pso = PSO.mainpanel;
        localProperty = ResourceBundle.getBundle("properties.LegendeKarteForm", PSUser.getLanguage());
        AKManager.initialize(pso);
        setBounds(0, 12, width, height);
        this.legendScroller=new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
        this.legendScroller.setBounds(0, 12, width, height);
        this.legendScroller.setViewportView(this.createPaneChoice());
        add(this.legendScroller, localProperty.getString("Tab1Title"));

        addChangeListener(new ChangeListener() {
            @Override
			public void stateChanged(ChangeEvent e) {
                tabSwitched(getSelectedIndex());
            }
        });
    }

    /**
     * Keeps the tabbed pane and the choice scroller at the same bounds, with the same vertical
     * offset of 12 that the constructor uses.
     */
    public void updateSize(int width, int height) {
        this.setBounds(0, 12, width, height);
        this.legendScroller.setBounds(0, 12, width, height);
    }

    /**
     * Lays out the choice tab with null layouts and fixed pixel bounds. The overlay boxes sit in
     * uppanel, and the entry selectors, labels, class color rows and description sit in
     * legendepanel. The preferred height of 540 makes the scroller show a vertical bar when the
     * tab is shorter. Width is taken from the pane's current size, which the constructor has
     * already set.
     */
    public JPanel createPaneChoice() {
        mpanel = new JPanel();
        Dimension d = new Dimension(this.getSize().width, 540);
        mpanel.setPreferredSize(d);
        mpanel.setLayout(null);

        uppanel = new JPanel();
        uppanel.setBorder(new TitledBorder(""));
        uppanel.setBounds(11, 15, 376, 60);
        uppanel.setLayout(null);

        legendepanel = new JPanel();
        legendepanel.setBorder(new TitledBorder(localProperty.getString("cPCTitel")));
        legendepanel.setBounds(9, 75, 380, 470);

        legendepanel.setLayout(null);

        chkFluss = MyCheckBox(localProperty.getString("chkFluss"), 'F', 10, 15, 90, 16);
        if (PSEnvironment.isMacOSPlatform()) {
            chkFluss.setFont(PSEnvironment.Arial9);
        }
        chkFluss.setToolTipText(localProperty.getString("chkFlussTip"));
        uppanel.add(chkFluss);

        chkFluss.addItemListener(new ItemListener() {
            @Override
			public void itemStateChanged(ItemEvent e) {
                JCheckBox source = (JCheckBox) e.getSource();
                boolean flag = source.isSelected();
                int aktiveKarte = PSEnvironment.aktiveKarte;
            }
        });



        chkOrte = MyCheckBox(localProperty.getString("chkOrte"), 'O', 10, 31, 90, 16);
        if (PSEnvironment.isMacOSPlatform()) {
            chkOrte.setFont(PSEnvironment.Arial9);
        }
        chkOrte.setToolTipText(localProperty.getString("chkOrteTip"));
        uppanel.add(chkOrte);

        chkOrte.addItemListener(new ItemListener() {
            @Override
			public void itemStateChanged(ItemEvent e) {
                JCheckBox source = (JCheckBox) e.getSource();
                boolean flag = source.isSelected();
                int aktiveKarte = PSEnvironment.aktiveKarte;
            }
        });

        chkRegion = MyCheckBox(localProperty.getString("chkRegion"), 'P', 110, 15, 110, 16);
        if (PSEnvironment.isMacOSPlatform()) {
            chkRegion.setFont(PSEnvironment.Arial9);
        }
        chkRegion.setToolTipText(localProperty.getString("chkRegionTip"));
        uppanel.add(chkRegion);

        chkRegion.addItemListener(new ItemListener() {
            @Override
			public void itemStateChanged(ItemEvent e) {
                JCheckBox source = (JCheckBox) e.getSource();
                boolean flag = source.isSelected();
                int aktiveKarte = PSEnvironment.aktiveKarte;
            }
        });

        chkKreis = MyCheckBox(localProperty.getString("chkKreis"), 'L', 110, 31, 110, 16);
        if (PSEnvironment.isMacOSPlatform()) {
            chkKreis.setFont(PSEnvironment.Arial9);
        }
        chkKreis.setToolTipText(localProperty.getString("chkKreisTip"));
        uppanel.add(chkKreis);

        chkKreis.addItemListener(new ItemListener() {
            @Override
			public void itemStateChanged(ItemEvent e) {
                JCheckBox source = (JCheckBox) e.getSource();
                boolean flag = source.isSelected();
            }
        });

        chkRasterImg = MyCheckBox(localProperty.getString("chkRasterImg"), 'D', 240, 15, 130, 16);
        if (PSEnvironment.isMacOSPlatform()) {
            chkRasterImg.setFont(PSEnvironment.Arial9);
        }
        chkRasterImg.setToolTipText(localProperty.getString("chkRasterImgTip"));
        chkRasterImg.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                JCheckBox source = (JCheckBox) e.getSource();
                boolean flag = source.isSelected();
            }
        });

        // Enabled only when PSO.Modus equals 5 when the pane is built; enableZBPointOption changes
        // this later.
        chkShowZBPoints = MyCheckBox(localProperty.getString("chkShowZBPoints"), 'D', 240, 31, 140, 16);
        if (PSEnvironment.isMacOSPlatform()) {
            chkShowZBPoints.setFont(PSEnvironment.Arial9);
        }
        chkShowZBPoints.setToolTipText(localProperty.getString("chkShowZBPointsTip"));
        chkShowZBPoints.setEnabled((PSO.Modus == 5));

        uppanel.add(chkShowZBPoints);
        // Ticking sets the flag and then loads the points; unticking only clears the flag.
        chkShowZBPoints.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                PSJCheckBox cb = (PSJCheckBox) e.getSource();

                if (cb.isSelected()) {
                    pso.setZbPointsLoaded(true);
                    pso.loadZBPoints();
                } else {
                    pso.setZbPointsLoaded(false);
                }
            }
        });

        choicepanel = new JPanel();
        choicepanel.setBounds(10, 20, 180, 100);
        choicepanel.updateUI();
        choicepanel.setLayout(new BorderLayout());

        AKchoose = new JList();
        AKchoose.setVisibleRowCount(10);

        JScrollPane choiceListScrollPane = new JScrollPane();
        choiceListScrollPane.getViewport().setView(AKchoose);
        choicepanel.add(choiceListScrollPane, BorderLayout.CENTER);

        // Stays disabled until setLegendeTabsEnabled enables it.
        AKchoose.setEnabled(false);
        AKchoose.addListSelectionListener(new ListSelectionListener() {
            @Override
			public void valueChanged(ListSelectionEvent e) {
                AKchooseChanged(AKchoose.getSelectedIndex());
                setColors("Karte", AKManager.getAKcolors());
                AKManager.AKdataValid = true;
            }
        });

        // lbl1 shows the title, and lbl2 with lbl2b show the subtitle, split over two lines when
        // too wide; widths are narrower on macOS.
        lbl1 = new JLabel();
        lbl1.setBounds(200, 20, PSEnvironment.isMacOSPlatform() ? 160 : 180, 16);
        legendepanel.add(lbl1);

        lbl2 = new JLabel();
        lbl2.setFont(PSEnvironment.Arial10);
        lbl2.setBounds(200, 40, PSEnvironment.isMacOSPlatform() ? 160 : 180, 12);
        legendepanel.add(lbl2);

        lbl2b = new JLabel();
        lbl2b.setFont(PSEnvironment.Arial10);
        lbl2b.setBounds(200, 52, PSEnvironment.isMacOSPlatform() ? 160 : 180, 12);
        legendepanel.add(lbl2b);

        // Read-only, word-wrapped description area whose background matches the panel.
        txtarea = new JTextArea();
        txtarea.setLineWrap(true);
        txtarea.setWrapStyleWord(true);
        txtarea.setEditable(false);
        txtarea.setBackground(mpanel.getBackground());

        JScrollPane txtareascroller = new JScrollPane();
        txtareascroller.setBounds(10, 371, PSEnvironment.isMacOSPlatform() ? 350 : 360, 66);
        txtareascroller.getViewport().add(txtarea);
        legendepanel.add(txtareascroller);

        lblUnselected = new JLabel(localProperty.getString("lblUnselected"));
        lblUnselected.setBounds(160, 80, 100, 20);
        lblUnselected.setHorizontalAlignment(SwingConstants.CENTER);
        lblUnselected.setVisible(false);
        legendepanel.add(lblUnselected);

        lblSelected = new JLabel(localProperty.getString("lblSelected"));
        lblSelected.setBounds(288, 80, 60, 20);
        lblSelected.setHorizontalAlignment(SwingConstants.CENTER);
        lblSelected.setVisible(false);
        legendepanel.add(lblSelected);

        ColorButtonListener cbl = new ColorButtonListener();

        // Class row i sits at y = 100 + 30·i; for example, class 3 (i = 2) is at y = 160. The
        // action commands i and i+5 tell ColorButtonListener which class and which color the
        // button stands for.
        for (int i = 0; i < 5; i++) {
            txtc[i] = new ColorButton();
            txtc[i].setBounds(200, 100 + (i * 30), 25, 20);
            txtc[i].setVisible(false);
            txtc[i].setActionCommand(String.valueOf(i));
            txtc[i].addActionListener(cbl);
            txtc[i].setBorder(BorderFactory.createEtchedBorder(SystemColor.white, SystemColor.gray));
            legendepanel.add(txtc[i]);

            lblp[i] = new JLabel();
            lblp[i].setBounds(225, 100 + (i * 30), 80, 16);
            lblp[i].setHorizontalAlignment(SwingConstants.CENTER);
            lblp[i].setVisible(false);
            legendepanel.add(lblp[i]);

            txtcs[i] = new ColorButton();
            txtcs[i].setBounds(305, 100 + (i * 30), 25, 20);
            txtcs[i].setVisible(false);
            txtcs[i].setActionCommand(String.valueOf(i + 5));
            txtcs[i].addActionListener(cbl);
            txtcs[i].setBorder(BorderFactory.createEtchedBorder(SystemColor.white, SystemColor.gray));
            legendepanel.add(txtcs[i]);
        }

        lbl3 = new JLabel();
        lbl3.setFont(PSEnvironment.Arial10);
        lbl3.setBounds(210, 240, 150, 32);
        lbl3.setHorizontalAlignment(SwingConstants.RIGHT);
        legendepanel.add(lbl3);

        // Disabled until an entry whose oldversion is not "Neu" is shown; clicking it reapplies
        // the current AKManager colors.
        cmdEinfarben = MyButton(localProperty.getString("cmdEinfarben"), 'E', 260, 245, 90, 20);
        cmdEinfarben.setToolTipText(localProperty.getString("cmdEinfarbenTip1"));

        cmdEinfarben.setEnabled(false);

        cmdEinfarben.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                setColors("Karte", AKManager.getAKcolors());
                AKManager.AKdataValid = true;
            }
        });

        cmdHelp = MyButton(localProperty.getString("cmdHelp"), 'H', 160, 515, 90, 20);
        mpanel.add(cmdHelp);

        cmdHelp.setEnabled(true);

        cmdHelp.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                frmHelp.getInstance("hilfe/hilfe_legende.html", pso);
            }
        });

        mpanel.add(uppanel);
        mpanel.add(legendepanel);
        mpanel.invalidate();
        mpanel.validate();
        mpanel.repaint();

        return mpanel;
    }

    /**
     * colors.Class holds 1-based class numbers as strings, parallel to colors.selected and
     * colors.unselected. "Legende1" paints the choice-pane buttons. "Legende2" stores the colors
     * in AKunselected and AKselected, and paints only enabled define-pane buttons, so unticked
     * rows keep the panel background. For example, Class "3" maps to index 2, and classes 0 or
     * below are skipped.
     */
    public void setColors(String destination, DefAKcolors colors) {
        int index;

        for (int i = 0; i < colors.Class.size(); i++) {
            index = PSEnvironment.getIntValue(colors.Class.elementAt(i));

            if ((destination.equals("Legende1")) && (index > 0)) {
                index--;
                txtc[index].setBackground(colors.unselected.elementAt(i));
                txtcs[index].setBackground(colors.selected.elementAt(i));
            }

            if ((destination.equals("Legende2")) && (index > 0)) {
                index--;
                AKunselected[index] = colors.unselected.elementAt(i);
                AKselected[index] = colors.selected.elementAt(i);
                if (cfield[index].isEnabled()) {
                    cfield[index].setBackground(AKunselected[index]);
                    csfield[index].setBackground(AKselected[index]);
                }
            }
        }

        if (destination.equals("Karte")) {
        }
    }

    /**
     * Builds the define pane: an editable name combo, subtitle and summary fields, three stacked
     * content panels and New/Delete/Save buttons. The content panels are, in order, the combine
     * lists, the class fields and the description. The content panels must exist before
     * setModePaneDefine runs, because its reset touches their buttons, boxes and text area. The
     * pane starts in editable mode with AKManager.createOwnAK cleared.
     */
    public JPanel createPaneDefine() {
        // Item events fire on both deselect and select; the index check skips a cleared selection,
        // and defineNameBoxChanged skips an index that is already loaded.
        ItemListener defineNameBoxListener = new ItemListener() {
            @Override
			public void itemStateChanged(ItemEvent e) {
                defineAKname = (String) defineNameBox.getSelectedItem();

                if (defineNameBox.getSelectedIndex() > -1) {
                    defineNameBoxChanged(defineNameBox.getSelectedIndex());
                }
            }
        };

        // The ButtonGroup deselects the old button before selecting the new one. The deselect
        // event sets defineMainAction back to defineLastAction, which defineMainActionChanged
        // ignores, so only the newly selected button takes effect.
        ItemListener MainActionListener = new ItemListener() {
            @Override
			public void itemStateChanged(ItemEvent e) {
                JRadioButton source = (JRadioButton) e.getSource();
                defineMainAction = PSEnvironment.getIntValue(source.getActionCommand());
                defineMainActionChanged();
            }
        };

        ActionListener ButtonListener = new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                JButton source = (JButton) e.getSource();
                String cmd = source.getActionCommand();

                if (cmd.equals("new")) {
                    defineDataNew();
                }

                if (cmd.equals("del")) {
                    defineDataDelete();
                }

                if (cmd.equals("save")) {
                    defineDataSave();
                }
            }
        };

        JPanel defineRButtonPane = new JPanel();
        optCombine = new PSJRadioButton(localProperty.getString("optCombine"));
        optNew = new PSJRadioButton(localProperty.getString("optNew"));
        optSelect = new PSJRadioButton(localProperty.getString("optSelect"));

        optCombine.setToolTipText(localProperty.getString("optCombineTip"));
        optNew.setToolTipText(localProperty.getString("optNewTip"));
        optSelect.setToolTipText(localProperty.getString("optSelectTip"));

        optCombine.setActionCommand("0");
        optNew.setActionCommand("1");
        optSelect.setActionCommand("2");
        // optSelect only becomes usable outside combine mode (see defineMainActionChanged), and
        // optCombine and optNew stay hidden; tabSwitched selects them in code.
        optSelect.setEnabled(false);
        optCombine.setVisible(false);
        optNew.setVisible(false);

        optCombine.addItemListener(MainActionListener);
        optNew.addItemListener(MainActionListener);
        optSelect.addItemListener(MainActionListener);

        optCombine.setForeground(java.awt.Color.red);
        optNew.setForeground(java.awt.Color.blue);

        defineRButtonPane.setLayout(new CellLayout());
        defineRButtonPane.add("x=1 y=1 a=w", optNew);
        defineRButtonPane.add("x=1 y=2 a=w", optCombine);

        ButtonGroup groupMainAction = new ButtonGroup();
        groupMainAction.add(optCombine);
        groupMainAction.add(optNew);
        groupMainAction.add(optSelect);

        defineLabel1 = new JLabel(localProperty.getString("defineLabel1"));
        defineLabel2 = new JLabel(localProperty.getString("defineLabel2"));
        defineLabel3 = new JLabel(localProperty.getString("defineLabel3"));

        defineNameBox = new JComboBox();
        defineNameBox.setEditable(true);
        defineNameBox.addItemListener(defineNameBoxListener);
        defineNameBox.setToolTipText(localProperty.getString("defineNameBoxTip"));

        defineNameBoxEditor = defineNameBox.getEditor().getEditorComponent();
        // Captures a typed name when the editor loses focus, because typing alone does not change
        // the combo's selected item in the same way a pick does.
        defineNameBoxEditor.addFocusListener(new FocusAdapter() {
            @Override
			public void focusLost(FocusEvent e) {
                defineAKname = (String) defineNameBox.getSelectedItem();
            }
        });

        defineNameBoxEditor.addKeyListener(new KeyAdapter() {
            @Override
			public void keyTyped(KeyEvent e) {
                // keyTyped runs before the character is inserted, so setcmdSave sees the previous
                // text. The check consumes a key only once the text exceeds 30 characters, which
                // allows up to 31.
                JTextField source = (JTextField) e.getSource();
                setcmdSave(source.getText());

                if (source.getText().length() > 30) {
                    e.consume();
                }
            }
        });

        defineSubtitleField = new PSJTextField();
        defineSummaryField = new PSJTextField();
        defineSubtitleField.setToolTipText(localProperty.getString("defineSubtitleFieldTip"));
        defineSummaryField.setToolTipText(localProperty.getString("defineSummaryFieldTip"));

        defineNameBox.setMinimumSize(new Dimension(50, 20));
        defineSubtitleField.setMinimumSize(new Dimension(50, 20));
        defineSummaryField.setMinimumSize(new Dimension(50, 20));
        defineSubtitleField.addKeyListener(new KeyAdapter() {
            @Override
			public void keyTyped(KeyEvent e) {
                // The same pre-insert check caps the subtitle at 31 characters and, below, the
                // summary at 26.
                if (defineSubtitleField.getText().length() > 30) {
                    e.consume();
                }
            }
        });
        defineSummaryField.addKeyListener(new KeyAdapter() {
            @Override
			public void keyTyped(KeyEvent e) {
                if (defineSummaryField.getText().length() > 25) {
                    e.consume();
                }
            }
        });

        // The three content panels take rows 1 to 3 with equal weights.
        GridBagConstraints gbc = new GridBagConstraints();

        contentPane[0] = createContentPane0();
        contentPane[1] = createContentPane1();
        contentPane[2] = createContentPane2();

        defineContentPane = new JPanel();
        defineContentPane.setLayout(new GridBagLayout());
        gbc.weightx = 1.0;
        gbc.weighty = 0.5;
        gbc.gridy = 1;
        defineContentPane.add(contentPane[0], gbc);
        gbc.gridy = 2;
        defineContentPane.add(contentPane[1], gbc);
        gbc.gridy = 3;
        defineContentPane.add(contentPane[2], gbc);

        defineScrollPane = new JScrollPane(defineContentPane);
        // A step of 183 equals each content panel's preferred height, so one scroll step moves
        // exactly one panel.
        defineScrollPane.getVerticalScrollBar().setBlockIncrement(183);
        defineScrollPane.getVerticalScrollBar().setUnitIncrement(183);
        defineScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        cmdNew = MyButton(localProperty.getString("cmdNew"), localProperty.getString("cmdNewKey").charAt(0), 0, 0, 50, 25);
        cmdSave = MyButton(localProperty.getString("cmdSave"), localProperty.getString("cmdSaveKey").charAt(0), 0, 0, 50, 25);
        cmdDelete = MyButton(localProperty.getString("cmdDelete"), localProperty.getString("cmdDeleteKey").charAt(0), 0, 0, 50, 25);
        cmdNew.setToolTipText(localProperty.getString("cmdNewTip"));
        cmdSave.setToolTipText(localProperty.getString("cmdSaveTip"));
        cmdDelete.setToolTipText(localProperty.getString("cmdDeleteTip"));
        cmdNew.setActionCommand("new");
        cmdSave.setActionCommand("save");
        cmdDelete.setActionCommand("del");
        cmdNew.addActionListener(ButtonListener);
        cmdSave.addActionListener(ButtonListener);
        cmdDelete.addActionListener(ButtonListener);

        defineHoldPane = new JPanel();
        defineHoldPane.setLayout(new CellLayout());
        defineHoldPane.add("x=2 y=1 w=4 h=1 f=w a=c wx=15 wy=00 it=8 il=10 ib=0 ir=10", defineLabel1);

        defineHoldPane.add("x=2 y=2 w=4 h=1 f=w a=c wx=15 wy=00 it=0 il=10 ib=2 ir=10", defineNameBox);
        defineHoldPane.add("x=2 y=3 w=4 h=1 f=w a=c wx=15 wy=00 it=2 il=10 ib=0 ir=10", defineLabel2);
        defineHoldPane.add("x=2 y=4 w=4 h=1 f=w a=c wx=15 wy=00 it=0 il=10 ib=2 ir=10", defineSubtitleField);
        defineHoldPane.add("x=2 y=5 w=4 h=1 f=w a=c wx=15 wy=00 it=2 il=10 ib=0 ir=10", defineLabel3);
        defineHoldPane.add("x=2 y=6 w=4 h=1 f=w a=c wx=15 wy=00 it=1 il=10 ib=8 ir=10", defineSummaryField);
        defineHoldPane.add("x=1 y=7 w=6 h=1 f=b a=c wx=15 wy=95 it=5 il=10 ib=5 ir=10", defineScrollPane);
        defineHoldPane.add("x=1 y=8 w=2 h=1 f=w a=c wx=15 wy=05 it=5 il=10 ib=5 ir=10", cmdNew);
        defineHoldPane.add("x=3 y=8 w=2 h=1 f=w a=c wx=15 wy=05 it=5 il=10 ib=5 ir=10", cmdDelete);
        defineHoldPane.add("x=5 y=8 w=2 h=1 f=w a=c wx=15 wy=05 it=5 il=10 ib=5 ir=10", cmdSave);

        setModePaneDefine(DEFINE1);

        AKManager.createOwnAK = false;

        return defineHoldPane;
    }

    /**
     * Builds the combine panel: the entries available to combine on the left, the chosen ones on
     * the right, and Add, Remove and Clear buttons between them. Each move updates a list model
     * and its parallel vector together. Afterwards, setSelectedClasses re-ticks the class boxes
     * from the combined entries, and Save is re-evaluated.
     */
    private JPanel createContentPane0() {
        ActionListener cmdAddListener = new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                // Rows are removed from the model by text and from the vector by index; the index
                // array is read before any removal, so the vector positions still refer to the
                // original rows.
                Object[] value = AKexistLb.getSelectedValues();
                int[] index = AKexistLb.getSelectedIndices();

                for (int i = 0; i < value.length; i++) {
                    AKcombinedLm.addElement(value[i]);
                    AKexistLm.removeElement(value[i]);

                    DefAK ak = AKexistList.elementAt(index[i]);
                    AKcombinedList.addElement(ak);
                }

                // remove from the back so the remaining indices stay valid
                for (int i = index.length - 1; i >= 0; i--) {
                    AKexistList.removeElementAt(index[i]);
                }

                if (AKcombinedLm.getSize() > 0) {
                    cmdClr.setEnabled(true);
                }

                AKexistLb.clearSelection();
                cmdAdd.setEnabled(false);
                setSelectedClasses();
                setcmdSave(defineAKname);
            }
        };

        // Serves both Remove and Clear. Remove moves the selected combined entries back. Clear
        // drains the combined side from the front, appending each entry to the end of the existing
        // list, so the original order is kept.
        ActionListener cmdRemClrListener = new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                JButton source = (JButton) e.getSource();

                if (source == cmdRem) {
                    Object[] value = AKcombinedLb.getSelectedValues();
                    int[] index = AKcombinedLb.getSelectedIndices();

                    for (int i = 0; i < value.length; i++) {
                        AKexistLm.addElement(value[i]);
                        AKcombinedLm.removeElement(value[i]);

                        DefAK ak = AKcombinedList.elementAt(index[i]);
                        AKexistList.addElement(ak);
                    }

                    // remove from the back so the remaining indices stay valid
                    for (int i = index.length - 1; i >= 0; i--) {
                        AKcombinedList.removeElementAt(index[i]);
                    }

                    cmdRem.setEnabled(false);

                    if (AKcombinedLm.getSize() == 0) {
                        cmdClr.setEnabled(false);
                    }
                } else {
                    while (AKcombinedLm.getSize() > 0) {
                        AKexistLm.addElement(AKcombinedLm.firstElement());
                        AKcombinedLm.removeElementAt(0);
                        AKexistList.addElement(AKcombinedList.firstElement());
                        AKcombinedList.removeElementAt(0);
                    }

                    cmdRem.setEnabled(false);
                    cmdClr.setEnabled(false);
                }

                setSelectedClasses();
                AKcombinedLb.clearSelection();
                setcmdSave(defineAKname);
            }
        };

        // Focusing one list selects its first visible row and clears the other list, whose
        // listener then disables its button, so only one of Add and Remove ends up enabled.
        FocusListener AKLbFocusListener = new FocusAdapter() {
            @Override
			public void focusGained(FocusEvent e) {
                JList source = (JList) e.getSource();

                if ((source == AKexistLb) && (AKexistLm.size() > 0)) {
                    source.setSelectedIndex(source.getFirstVisibleIndex());
                    AKcombinedLb.clearSelection();
                }

                if ((source == AKcombinedLb) && (AKcombinedLm.size() > 0)) {
                    source.setSelectedIndex(source.getFirstVisibleIndex());
                    AKexistLb.clearSelection();
                }
            }
        };

        // Add and Remove are enabled exactly while their own list has a selection.
        ListSelectionListener AKLbListener = new ListSelectionListener() {
            @Override
			public void valueChanged(ListSelectionEvent e) {
                JList source = (JList) e.getSource();

                if (source == AKexistLb) {
                    cmdAdd.setEnabled(!source.isSelectionEmpty());
                }

                if (source == AKcombinedLb) {
                    cmdRem.setEnabled(!source.isSelectionEmpty());
                }
            }
        };

        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new CellLayout());
        contentPanel.setPreferredSize(new Dimension(350, 183));

        AKexistLb.setCellRenderer(new MyCellRenderer());
        AKexistLb.addFocusListener(AKLbFocusListener);
        AKexistLb.addListSelectionListener(AKLbListener);
        AKexistLb.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        AKcombinedLb.setCellRenderer(new MyCellRenderer());
        AKcombinedLb.addFocusListener(AKLbFocusListener);
        AKcombinedLb.addListSelectionListener(AKLbListener);
        AKcombinedLb.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        JScrollPane AKexistSp = new JScrollPane(AKexistLb);
        JScrollPane AKcombinedSp = new JScrollPane(AKcombinedLb);

        cmdAdd = MyButton(localProperty.getString("cmdAdd"), localProperty.getString("cmdAddKey").charAt(0), 0, 0, 90, 25);
        cmdRem = MyButton(localProperty.getString("cmdRem"), localProperty.getString("cmdRemKey").charAt(0), 0, 0, 90, 25);
        cmdClr = MyButton(localProperty.getString("cmdClr"), localProperty.getString("cmdClrKey").charAt(0), 0, 0, 90, 25);
        cmdAdd.setToolTipText(localProperty.getString("cmdAddTip"));
        cmdRem.setToolTipText(localProperty.getString("cmdRemTip"));
        cmdClr.setToolTipText(localProperty.getString("cmdClrTip"));
        cmdAdd.addActionListener(cmdAddListener);
        cmdRem.addActionListener(cmdRemClrListener);
        cmdClr.addActionListener(cmdRemClrListener);

        contentPanel.add("x=1 y=1 w=1 h=3 f=b a=c wx=47 wy=33 it=03 il=3 ib=03 ir=0", AKexistSp);
        contentPanel.add("x=2 y=1 w=1 h=1 f=w a=c wx=06 wy=33 it=20 il=5 ib=05 ir=5", cmdAdd);
        contentPanel.add("x=2 y=2 w=1 h=1 f=w a=c wx=06 wy=33 it=05 il=5 ib=05 ir=5", cmdRem);
        contentPanel.add("x=2 y=3 w=1 h=1 f=w a=c wx=06 wy=33 it=05 il=5 ib=20 ir=5", cmdClr);
        contentPanel.add("x=3 y=1 w=1 h=3 f=b a=c wx=47 wy=33 it=03 il=0 ib=03 ir=3", AKcombinedSp);

        AKexistLb.setNextFocusableComponent(cmdAdd);
        cmdAdd.setNextFocusableComponent(cmdRem);
        cmdRem.setNextFocusableComponent(cmdClr);
        cmdClr.setNextFocusableComponent(AKcombinedLb);

        return contentPanel;
    }

    /**
     * Builds the five class rows of the define pane and the class spinner footline. Ticking a
     * class box enables that row, paints its stored colors, and makes the class the active class
     * in AKManager. Unticking a class box clears the row and its selection in AKManager.
     */
    private JPanel createContentPane1() {
        ColorButtonListener cbl = new ColorButtonListener();

        // Clicking a class box moves focus to that class's label field.
        ActionListener cboxAListener = new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                JCheckBox source = (JCheckBox) e.getSource();
                int box = PSEnvironment.getIntValue(source.getActionCommand());

                tfield[box].requestFocus();
            }
        };

        // Also fires when code calls setSelected and the state changes, as in setSelectedClasses
        // and defineContentPaneReset, so those calls update ownClasses and AKManager too.
        ItemListener cboxListener = new ItemListener() {
            @Override
			public void itemStateChanged(ItemEvent t) {
                JCheckBox source = (JCheckBox) t.getSource();
                int box = PSEnvironment.getIntValue(source.getActionCommand());

                tfield[box].setEditable(source.isSelected());
                tfield[box].setEnabled(source.isSelected());
                cfield[box].setEnabled(source.isSelected());
                csfield[box].setEnabled(source.isSelected());

                if (source.isSelected()) {
                    AKManager.actClass = box + 1;
                    classView.setText(String.valueOf(box + 1));

                    cfield[box].setBackground(AKunselected[box]);
                    csfield[box].setBackground(AKselected[box]);
                    ownClasses.addElement(source.getActionCommand());

                    // The first ticked class enables the spinner and its labels; later classes
                    // only become active.
                    if (ownClasses.size() == 1) {
                        setEnabledSelectClass(true);
                        cp1footer1.setEnabled(true);
                        cp1footer2.setEnabled(true);
                    }
                } else {
                    cfield[box].setBackground(cp1background);
                    csfield[box].setBackground(cp1background);
                    tfield[box].setText("");
                    ownClasses.removeElement(source.getActionCommand());

                    AKManager.removeSelection(box + 1);

                    if (ownClasses.size() == 0) {
                        AKManager.actClass = 0;
                        setEnabledSelectClass(false);
                        cp1footer1.setEnabled(false);
                        cp1footer2.setEnabled(false);
                    } else {
                        // When the active class is unticked, the first remaining entry becomes
                        // active; for example, with ownClasses ["2", "4"] after removal, "2" gives
                        // class 3.
                        if ((box + 1) == AKManager.actClass) {
                            box = 1 + PSEnvironment.getIntValue(ownClasses.firstElement());
                            classView.setText(String.valueOf(box));
                            AKManager.actClass = box;
                        }
                    }
                }
            }
        };

        // Like the name editor, this caps each class label at 26 characters, because keyTyped
        // checks the text before insertion.
        KeyListener limit = new KeyAdapter() {
            @Override
			public void keyTyped(KeyEvent t) {
                JTextField source = (JTextField) t.getSource();

                if (source.getText().length() > 25) {
                    t.consume();
                }
            }
        };

        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new CellLayout());
        contentPanel.setPreferredSize(new Dimension(350, 183));
        // Kept so that unticked color buttons, the disabled spinner and the read-only description
        // can be painted back to the panel color.
        cp1background = contentPanel.getBackground();

        for (int i = 0; i < 5; i++) {
            cbox[i] = MyCheckBox((i + 1) + ":", (char) i, 0, 0, 35, 20);
            cbox[i].setActionCommand(String.valueOf(i));
            cbox[i].addActionListener(cboxAListener);
            cbox[i].addItemListener(cboxListener);

            tfield[i] = new PSJTextField();
            tfield[i].setMinimumSize(new Dimension(80, 20));
            tfield[i].addKeyListener(limit);

            cfield[i] = new JButton();
            cfield[i].setActionCommand(String.valueOf(i));
            cfield[i].addActionListener(cbl);
            cfield[i].setMinimumSize(new Dimension(30, 20));

            csfield[i] = new JButton();
            csfield[i].setActionCommand(String.valueOf(i + 5));
            csfield[i].addActionListener(cbl);
            csfield[i].setMinimumSize(new Dimension(30, 20));

            tfield[i].setEnabled(false);
            tfield[i].setEditable(false);
            cfield[i].setEnabled(false);
            csfield[i].setEnabled(false);

            contentPanel.add("x=1 y=" + (i + 2) + " w=1 h=1 f=n a=c wx=05 wy=14 il=3 ir=0", cbox[i]);
            contentPanel.add("x=2 y=" + (i + 2) + " w=1 h=1 f=w a=c wx=85 wy=14 il=0 ir=5", tfield[i]);
            contentPanel.add("x=3 y=" + (i + 2) + " w=1 h=1 f=n a=c wx=05 wy=14 il=5 ir=1", cfield[i]);
            contentPanel.add("x=4 y=" + (i + 2) + " w=1 h=1 f=n a=c wx=05 wy=14 il=1 ir=3", csfield[i]);
        }

        footline.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        footline.setVisible(false);

        cp1header = new JLabel(localProperty.getString("cp1header"));
        cp1footer1 = new JLabel(localProperty.getString("cp1footer1"));
        cp1footer2 = new JLabel(localProperty.getString("cp1footer2"));
        selectClass = createSelectClass();

        footline.add(cp1footer1);
        footline.add(selectClass);
        footline.add(cp1footer2);
        footline.setMinimumSize(new Dimension(180, 20));

        contentPanel.add("x=1 y=1 w=4 h=1 f=n a=w wx=0 wy=14 it=0 il=10 ib=1 ir=0", cp1header);
        contentPanel.add("x=1 y=7 w=4 h=1 f=n a=w wx=0 wy=14 it=1 il=07 ib=0 ir=0", footline);

        // Tab order runs box → label field → next box, and the last label field leads to the
        // spinner buttons.
        for (int i = 0; i < 5; i++) {
            cbox[i].setNextFocusableComponent(tfield[i]);

            if ((i + 1) == 5) {
                tfield[i].setNextFocusableComponent(classUp);
            } else {
                tfield[i].setNextFocusableComponent(cbox[i + 1]);
            }
        }

        classUp.setNextFocusableComponent(classDown);

        return contentPanel;
    }

    /**
     * Description panel; its text becomes DefAKinfo.Beschreibung on save and is filled from the
     * loaded entry on selection.
     */
    private JPanel createContentPane2() {
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new CellLayout());
        contentPanel.setPreferredSize(new Dimension(350, 183));

        cp2header = new JLabel(localProperty.getString("cp2header"));
        cp2text = new JTextArea(3, 4);
        JScrollPane cp2textscrollpane = new JScrollPane(cp2text);

        contentPanel.add("x=1 y=1 w=1 h=1 f=n a=w wx=100 wy=10 it=0 il=10 ib=01 ir=00", cp2header);
        contentPanel.add("x=1 y=2 w=1 h=1 f=b a=c wx=100 wy=90 it=0 il=10 ib=10 ir=10", cp2textscrollpane);

        return contentPanel;
    }

    /**
     * Save needs a non-blank name plus at least one combined entry, unless defineMainAction equals
     * DEFINE1 (1, new mode). For example, "Test" in new mode enables Save with no combined
     * entries, while combine mode (0) also needs a combined entry; a null name disables it.
     */
    public void setcmdSave(String name) {
        if (name == null) {
            cmdSave.setEnabled(false);

            return;
        }

        if ((name.trim().length() != 0) && (!AKcombinedList.isEmpty() || (defineMainAction == DEFINE1))) {
            cmdSave.setEnabled(true);
        } else {
            cmdSave.setEnabled(false);
        }
    }

    /**
     * Loads the entry picked in the name combo into the form. The reset must come first: it
     * unticks all boxes and, in combine mode, rebuilds the existing-entry list that the matching
     * loop below trims. The entry comes from AKsCom in combine mode and from AKsOwn otherwise, and
     * is loaded into AKManager before its info is read.
     */
    private void defineNameBoxChanged(int index) {
        if (index == nameBoxIndex) {
            return;
        } else {
            nameBoxIndex = index;
        }

        defineContentPaneReset();

        cmdSave.setEnabled(true);
        cmdDelete.setEnabled(true);

        Vector<DefAK> aks = (defineMainAction == 0) ? AKManager.AKsCom : AKManager.AKsOwn;
        DefAK ak = aks.elementAt(index);

        AKManager.AKload(ak.id, ak.typ);

        DefAKinfo akinfo = AKManager.getAKinfo();
        cp2text.setText(akinfo.Beschreibung);

        // Ticking each stored class fires the class box listener, which enables the row before its
        // label text is set.
        for (int i = 0; i < akinfo.Feldanzahl; i++) {
            int idx = PSEnvironment.getIntValue(akinfo.Class.elementAt(i)) - 1;
            cbox[idx].setSelected(true);
            tfield[idx].setText(akinfo.Label.elementAt(i));
            AKManager.actClass = i + 1;
        }

        // In combine mode, the combined entries are reloaded and each one is removed from the
        // existing side at the same index j in the model and the vector, matching on both id and
        // typ.
        if (defineMainAction == AKORG) {
            AKcombinedList = AKManager.getAKdef();

            for (int i = 0; i < AKcombinedList.size(); i++) {
                DefAK AKc = AKcombinedList.elementAt(i);
                AKcombinedLm.addElement(AKc.text);

                for (int j = 0; j < AKexistList.size(); j++) {
                    DefAK AKe = AKexistList.elementAt(j);

                    if ((AKe.id == AKc.id) && (AKe.typ == AKc.typ)) {
                        AKexistLm.removeElementAt(j);
                        AKexistList.removeElementAt(j);

                        break;
                    }
                }
            }
            if (AKcombinedList.size() > 0) {
                cmdClr.setEnabled(true);
            }

            setColors("Karte", AKManager.getAKdefaultColors());
        }

        defineSubtitleField.setText(akinfo.Untertitel);
        defineSummaryField.setText(akinfo.Summary);

        // Scrolls the content panels back to the combine list at the top.
        defineScrollPane.getVerticalScrollBar().setValue(0);
    }

    /**
     * Builds the update tab with fixed bounds: a scroll area that fillPaneUpdate fills, a hint
     * text and a button that starts callforAKData.
     */
    public JPanel createPaneUpdate() {
        JPanel updateHoldPane = new JPanel();
        updateHoldPane.setLayout(null);

        updateContentPane = new JPanel();
        updateContentPane.setLayout(null);

        updateHinweis = new JTextArea(localProperty.getString("UpdateHinweis1"));
        updateHinweis.setBounds(34, 235, 340, 60);
        updateHinweis.setFont(PSEnvironment.Arial11);
        updateHinweis.setEditable(false);
        updateHinweis.setBackground(updateHoldPane.getBackground());

        cmdupdate = MyButton(localProperty.getString("cmdupdate"), localProperty.getString("cmdUpdateKey").charAt(0), 49, 320, 300, 30);
        cmdupdate.setFont(arial14);
        cmdupdate.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                callforAKData();
            }
        });

        updateScrollPane = new JScrollPane(updateContentPane);
        updateScrollPane.setBounds(10, 10, 380, 200);
        updateScrollPane.getVerticalScrollBar().setUnitIncrement(10);

        updateHoldPane.add(updateScrollPane);
        updateHoldPane.add(cmdupdate);
        updateHoldPane.add(updateHinweis);

        return updateHoldPane;
    }

    /**
     * Switches the choice tab to another entry. Negative indices and the already active index are
     * ignored, so repeated selection events do nothing. Every label and class row is hidden first,
     * and updatePaneChoice then shows only what the new entry defines. Callers pass choice-list
     * row numbers: radio buttons 1 to 19, the election combo 20+k and the own combo
     * AKsOrg.size()+1+k.
     */
    private void AKchooseChanged(int index) {
        if ((index < 0) || (index == AKManager.getActualIndex())) {
            return;
        }

        if (txtDownloadHint != null) {
            txtDownloadHint.setVisible(false);
        }

        AKManager.setActualIndex(index);

        txtarea.setText("");
        lbl1.setVisible(false);
        lbl2.setVisible(false);
        lbl2b.setVisible(false);
        lbl3.setVisible(false);

        for (int i = 0; i < 5; i++) {
            txtc[i].setVisible(false);
            txtcs[i].setVisible(false);
            lblp[i].setVisible(false);
            lblSelected.setVisible(false);
            lblUnselected.setVisible(false);
        }

        if (index > 0) {
            // Indices of official entries are taken from AKManager.AKsOrg directly and higher ones
            // from AKchoiceList; both are shifted by one, because index 0 is the "no selection" entry.
            if (index <= AKManager.AKsOrg.size()) {
                AK = AKManager.AKsOrg.elementAt(index - 1);
                AKManager.AKload(AK.id, AK.typ);
            } else {
                AK = AKchoiceList.elementAt(index - 1);
                AKManager.AKload(AK.id, AK.typ);
            }

            updatePaneChoice();
        }

        // Index 0 loads the blank entry with id 0, applies default colors and turns recoloring
        // off.
        if (index == 0) {
            cmdEinfarben.setEnabled(false);
            AKManager.AKload(index, 0);
            AKManager.AKdataValid = true;
            setColors("Karte", AKManager.getAKdefaultColors());
        }
    }

    /**
     * Fills the choice tab from the loaded entry's info. It relies on AK having been set by
     * AKchooseChanged, because the "Neu" check reads it.
     */
    private void updatePaneChoice() {
        DefAKinfo info = AKManager.getAKinfo();
        String tmp;
        
        txtarea.setText(measureTextArea(info.Beschreibung, 180));
        txtarea.setText(info.Beschreibung);
        txtarea.setVisible(true);
        lbl1.setText(info.Titel);
        // split an overlong subtitle at word boundaries over two labels
        if (PSEnvironment.getComponentWidth(info.Untertitel, pso, lbl2.getFont()) > lbl2.getWidth()) {
            int cutIndex=-1;
            tmp = info.Untertitel;
            while(PSEnvironment.getComponentWidth(tmp, pso, lbl2.getFont()) > lbl2.getWidth()) {
                cutIndex = tmp.lastIndexOf(" ");
                tmp = tmp.substring(0, cutIndex);
            }
            lbl2.setText(tmp);
            lbl2b.setText(info.Untertitel.substring(cutIndex + 1, info.Untertitel.length()));
            lbl2b.setVisible(true);
        } else {
            lbl2.setText(info.Untertitel);
            lbl2b.setText("");
            lbl2b.setVisible(false);
        }

        // The html wrapper makes the label wrap the summary over its two-line height.
        lbl3.setText("<html>" + info.Summary + "</html>");

        lbl1.setVisible(true);
        lbl2.setVisible(true);
        lbl3.setVisible(true);

        setColors("Legende1", AKManager.getAKcolors());
        // Shows the color buttons and label only for classes that the entry lists; info.Class
        // holds 1-based numbers as strings.
        for (int i = 0; i < info.Feldanzahl; i++) {
            int idx = PSEnvironment.getIntValue(info.Class.elementAt(i)) - 1;
            txtc[idx].setVisible(true);
            txtcs[idx].setVisible(true);
            lblp[idx].setText(info.Label.elementAt(i));
            lblp[idx].setVisible(true);
        }

        // Entries marked "Neu" cannot be recolored, and the tooltip switches to the explanatory
        // variant.
        if ("Neu".equals(AK.oldversion)) {
            cmdEinfarben.setEnabled(false);
            cmdEinfarben.setToolTipText(localProperty.getString("cmdEinfarbenTip2"));
        } else {
            cmdEinfarben.setEnabled(true);
            cmdEinfarben.setToolTipText(localProperty.getString("cmdEinfarbenTip1"));
        }

        lblSelected.setVisible(true);
        lblUnselected.setVisible(true);
    }
    /**
     * Greedily wraps words into lines no wider than mywidth pixels, measured with Arial11. When a
     * word makes the line overflow, the previous accumulation is emitted and the word starts a new
     * line. Each line keeps a trailing space and ends with a newline; for example, "aa bb cc"
     * where "aa bb cc " overflows becomes "aa bb \ncc \n".
     */
    private String measureTextArea(String text, int mywidth) {
        StringTokenizer t = new StringTokenizer(text, " ");
        int num_words = t.countTokens();
        String[] words = new String[num_words];
        for (int i = 0; i < num_words; i++) {
            words[i] = t.nextToken();
        }
        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(PSEnvironment.Arial11);
        int max_width = 0;
        String tmp = "";
        String lasttmp = "";
        String result = "";
        for (int i = 0; i < num_words; i++) {
            tmp += words[i] + " ";
            if (fm.stringWidth(tmp) > mywidth) {
                result += lasttmp + "\n";
                tmp = words[i] + " ";
            }
            lasttmp = tmp;
        }
        result += lasttmp + "\n";
        return result;
    }

    /**
     * Marks one requested entry as done. Its check box, arrow and old-version label are swapped
     * for a label with a check icon at the same bounds, and invalidate/validate refresh the layout
     * of the fixed-position pane.
     */
    private void updatePaneUpdate(int id) {
        PSImageIcon haken = new PSImageIcon("images/haken2.gif");

        for (int i = 1; i <= notup2date.size(); i++) {
            DefNotup2date item = notup2date.get(new Integer(i));

            if (item.id == id) {
                JLabel label = new JLabel(item.box.getText(), haken, JLabel.LEFT);
                label.setBounds(item.box.getBounds());
                label.setIconTextGap(5);

                updateContentPane.invalidate();
                updateContentPane.add(label);
                updateContentPane.remove(item.box);
                updateContentPane.remove(item.pfeil);
                updateContentPane.remove(item.oldversion);
                updateContentPane.validate();
                updateContentPane.repaint();
            }
        }
    }

    /**
     * Requests data for every AKsOrg entry that is not up to date by sending messages 257 and then
     * 256 with its id. If anything was requested, it opens a progress dialog whose maximum is
     * updateCnt; YoAKData advances it for each reply.
     */
    public void getUpdatedAKs() {
        for (int i = 0; i < AKManager.AKsOrg.size(); i++) {
            DefAK ak = AKManager.AKsOrg.elementAt(i);

            if (!ak.up2date) {
                PSO.cc.SendMessage(257, String.valueOf(ak.id));
                PSO.cc.SendMessage(256, String.valueOf(ak.id));
                updateCnt++;
            }
        }
        if (updateCnt > 0) {
            progress = new VolumeProgressDialog(pso, true, false, updateCnt, 100, false) {
                @Override
				public void progressDialogStarted(ProgressEvent ppe) {
                }

                @Override
				public void progressDialogBroken(ProgressEvent ppe) {
                }

                @Override
				public void progressDialogChanged(ProgressEvent ppe) {
                    progress.showProgressDialog();
                }

                @Override
				public void progressDialogEndet(ProgressEvent ppe) {
                }
            };

            // Configured after construction and shown by run(); the action button is hidden only
            // after run() has been called.
            progress.setPureVolumeProgress(true);
            progress.setProgressTitle(localProperty.getString("ProgressTitle"));
            progress.setProgressLabel(localProperty.getString("ProgressLabel"));
            progress.run();
            progress.setActionButtonVisible(false);
        }
    }

    /**
     * Runs an update in steps, one request per call. The first call (callingForAKData false)
     * collects the ticked boxes, or shows the larger UpdateHinweis2 hint and stops if none are
     * ticked. Otherwise it sends the first request, disables the button and sets the flag. Each
     * later call sends the next queued request. The call after the queue is empty rebuilds the
     * pane, which re-enables the button if outdated rows remain, and clears the flag.
     */
    public void callforAKData() {
        DefNotup2date daten;

        if (!callingForAKData) {
            updateHinweis.setVisible(false);
            UpdateSelected.removeAllElements();

            for (int i = 1; i <= notup2date.size(); i++) {
                daten = notup2date.get(new Integer(i));

                if (daten.box.isSelected()) {
                    UpdateSelected.addElement(new Integer(i));
                }
            }

            if (UpdateSelected.size() == 0) {
                updateHinweis.setText(localProperty.getString("UpdateHinweis2"));
                updateHinweis.setFont(arial14);
                updateHinweis.setVisible(true);

                return;
            } else {
                callingForAKData = true;
                cmdupdate.setEnabled(false);

                daten = notup2date.get(UpdateSelected.firstElement());

                // notup2date holds only AKORG rows, so this typ check passes for each stored row.
                if (daten.typ == 0) {
                    if (PSEnvironment.DEBUG) {
                        System.out.println("Daten angefordert: " + String.valueOf(daten.id));
                    }

                    PSO.cc.SendMessage(257, String.valueOf(daten.id));
                    PSO.cc.SendMessage(256, String.valueOf(daten.id));
                }

                UpdateSelected.removeElement(UpdateSelected.firstElement());

                return;
            }
        } else {
            if (UpdateSelected.size() != 0) {
                daten = notup2date.get(UpdateSelected.firstElement());

                if (daten.typ == 0) {
                    if (PSEnvironment.DEBUG) {
                        System.out.println("Daten angefordert: " + String.valueOf(daten.id));
                    }

                    PSO.cc.SendMessage(257, String.valueOf(daten.id));
                    PSO.cc.SendMessage(256, String.valueOf(daten.id));
                }

                UpdateSelected.removeElement(UpdateSelected.firstElement());
            } else {
                fillPaneUpdate();
                callingForAKData = false;
            }
        }
    }

    /**
     * Rebuilds the update tab, but only while that tab (index 2) is selected. Row i sits at y =
     * 20·i + 10; for example, row 3 is at y = 70. Up-to-date entries get a label with a check
     * icon. Outdated entries get a check box, and AKORG entries also get an old-version label, an
     * arrow and a notup2date record. Every row ends with its newversion label at x = 320.
     */
    private void fillPaneUpdate() {
        int notup2datecount = 0;
        PSImageIcon haken = new PSImageIcon("images/haken2.gif");
        PSImageIcon pfeil = new PSImageIcon("images/next.gif");

        if (getSelectedIndex() == 2) {
            notup2date.clear();
            updateContentPane.invalidate();
            updateContentPane.removeAll();

            int i;
            for (i = 0; i < AKupdateList.size(); i++) {
                DefAK ak = (DefAK) AKupdateList.elementAt(i);

                if (ak.up2date) {
                    JLabel label = new JLabel(ak.text, haken, JLabel.LEFT);
                    label.setBounds(10, (i * 20) + 10, 250, 15);
                    label.setIconTextGap(5);

                    if (ak.typ == AKORG) {
                        label.setForeground(orgColor);
                    }

                    if (ak.typ == AKCOMBINED) {
                        label.setForeground(combinedColor);
                    }

                    updateContentPane.add(label);
                } else {
                    notup2datecount++;

                    PSJCheckBox box = new PSJCheckBox(ak.text);
                    box.setBounds(10, (i * 20) + 10, 250, 15);
                    updateContentPane.add(box);

                    if (ak.typ == AKCOMBINED) {
                        box.setForeground(combinedColor);
                    }

                    if (ak.typ == AKORG) {
                        box.setForeground(orgColor);

                        JLabel label1 = new JLabel(ak.oldversion);
                        label1.setBounds(275, (i * 20) + 10, 30, 15);
                        updateContentPane.add(label1);

                        JLabel label2 = new JLabel();
                        label2.setIcon(pfeil);
                        label2.setBounds(305, (i * 20) + 10, 8, 15);
                        updateContentPane.add(label2);

                        DefNotup2date item = new DefNotup2date();
                        item.id = ak.id;
                        item.typ = ak.typ;
                        item.box = box;
                        item.pfeil = label2;
                        item.oldversion = label1;
                        notup2date.put(new Integer(notup2datecount), item);
                    }
                }

                JLabel label = new JLabel(ak.newversion);
                label.setBounds(320, (i * 20) + 10, 30, 15);
                updateContentPane.add(label);
            }

            // Sets the preferred height to 20·n + 10 so the scroll pane can reach the last of the
            // n rows.
            Dimension size = new Dimension(360, (i * 20) + 10);
            updateContentPane.setPreferredSize(size);
            updateContentPane.repaint();
            updateContentPane.validate();
            updateHinweis.setFont(PSEnvironment.Arial11);
            updateHinweis.setText(localProperty.getString("UpdateHinweis1"));

            // The hint and the update button appear only when there is something to request.
            if (notup2date.size() == 0) {
                updateHinweis.setVisible(false);
                cmdupdate.setEnabled(false);
            } else {
                updateHinweis.setVisible(true);
                cmdupdate.setEnabled(true);
            }
        }
    }

    /**
     * Expects "id|data": the first token is the numeric id, and the second is stored as AKORG data
     * before the version is bumped. It requires progress to have been created by getUpdatedAKs,
     * and closes the dialog once the reply count reaches updateCnt.
     */
    public void YoAKData(String value) {
        StringTokenizer tmain = new StringTokenizer(value, "|");

        int id = PSEnvironment.getIntValue(tmain.nextToken());
        AKManager.dataSave(id, AKORG, tmain.nextToken());
        AKManager.updateVersion(id, AKORG);

        progress.setProgressValue(++progressCnt);

        if (progressCnt == updateCnt) progress.closeProgressDialog();

    }

    /**
     * Applies a change of define mode. Leaving new mode clears createOwnAK, loads the blank entry,
     * and then reloads the entry saved in oldIndex, unless a save or delete changed the choice
     * list. Entering new mode records the current choice as oldIndex and sets createOwnAK. The
     * name combo list is regenerated for every mode except select.
     */
    private void defineMainActionChanged() {
        if (defineMainAction == defineLastAction) {
            return;
        }

        int mode;

        if (defineLastAction == MODENEW) {
            AKManager.createOwnAK = false;
            AKManager.AKload(CHOICE, AKORG);
            setColors("Karte", AKManager.getAKdefaultColors());
            AKManager.AKdataValid = true;

            if (!choiceListChanged && (oldIndex > -1)) {
                DefAK ak = AKchoiceList.elementAt(oldIndex);
                AKManager.AKload(ak.id, ak.typ);
                setColors("Karte", AKManager.getAKcolors());
                AKManager.AKdataValid = true;
            }
        }

        if (defineMainAction != MODESELECT) {
            nameBoxIndex = -1;
            generateList(DEFINE2);
        }

        if (defineMainAction == MODENEW) {
            // The choice-list row is one ahead of the AKchoiceList position because of the caption
            // row, so row 0 or an unset index gives a negative oldIndex.
            oldIndex = AKManager.getActualIndex() - 1;
            AKManager.createOwnAK = true;
            AKManager.AKdataValid = true;
            pso.resetKarteSelectOnceCursor();
        }

        optSelect.setEnabled(defineMainAction != AKORG);

        // Combine and new modes get the editable form; select mode gets the read-only form.
        mode = (defineMainAction != MODESELECT) ? DEFINE1 : DEFINE2;
        setModePaneDefine(mode);

        if (defineLastAction == MODENEW) {
        }

        // Updated last, so later calls compare against the mode that has just been applied.
        defineLastAction = defineMainAction;
    }

    /**
     * Rebuilds one of four lists chosen by the list argument. CHOICE builds AKchoiceList with its
     * caption row 0; DEFINE1 builds the existing-entry side of the combine panel; DEFINE2 fills
     * the name combo; UPDATE builds the update-tab rows. Each branch starts from a fresh or
     * cleared vector, so repeated calls do not duplicate entries.
     */
    private void generateList(int list) {
        Vector AKlist = new Vector();

        if (list == CHOICE) {
            AKchoiceList.removeAllElements();
            AKchoiceList = (Vector) AKManager.AKsOrg.clone();

            Enumeration<DefAK> en = AKManager.AKsOwn.elements();

            while (en.hasMoreElements()) {
                AKchoiceList.addElement(en.nextElement());
            }
            en = AKManager.AKsCom.elements();

            while (en.hasMoreElements()) {
                AKchoiceList.addElement(en.nextElement());
            }

            for (int i = 0; i < AKchoiceList.size(); i++) {
                DefAK ak = AKchoiceList.elementAt(i);
                AKlist.addElement(ak.text);
            }

            // The caption goes in at row 0, so AKchoose row k shows AKchoiceList element k-1,
            // which AKchooseChanged and the renderer both expect.
            AKlist.insertElementAt(localProperty.getString("firstAK"), 0);
            AKchooseCbm = new DefaultComboBoxModel(AKlist);

            AKchoose.setModel(AKchooseCbm);
            setColors("Karte", AKManager.getAKdefaultColors());
        }

        if (list == DEFINE1) {
            AKexistList.removeAllElements();

            for (int i = 0; i < AKManager.AKsOrg.size(); i++) {
                DefAK ak = AKManager.AKsOrg.elementAt(i);

                // Entries whose oldversion is "Neu" cannot be combined; all of the user's own
                // entries can.
                if (!(ak.oldversion).equals("Neu")) {
                    AKexistList.addElement(ak);
                }
            }

            Enumeration<DefAK> en = AKManager.AKsOwn.elements();

            while (en.hasMoreElements()) {
                AKexistList.addElement(en.nextElement());
            }

            AKexistLm.removeAllElements();

            for (int i = 0; i < AKexistList.size(); i++) {
                DefAK ak = AKexistList.elementAt(i);
                AKexistLm.addElement(ak.text);
            }
        }

        if (list == DEFINE2) {
            Enumeration<DefAK> en;

            // Combine mode lists the combined entries; new and select modes list the user's own
            // entries.
            if (defineMainAction == AKORG) {
                en = AKManager.AKsCom.elements();
            } else {
                en = AKManager.AKsOwn.elements();
            }

            while (en.hasMoreElements()) {
                DefAK ak = en.nextElement();
                AKlist.addElement(ak.text);
            }

            defineNameBoxCbm = new DefaultComboBoxModel(AKlist);
            defineNameBox.setModel(defineNameBoxCbm);
            // Clearing the selection leaves the form blank until the user picks a name.
            defineNameBox.setSelectedIndex(-1);
        }

        if (list == UPDATE) {
            AKupdateList.removeAllElements();
            AKupdateList = (Vector) AKManager.AKsOrg.clone();

            Enumeration<DefAK> en = AKManager.AKsCom.elements();

            while (en.hasMoreElements()) {
                AKupdateList.addElement(en.nextElement());
            }

            return;
        }
    }

    /**
     * Deletes the entry at the name combo's index, from AKsCom (typ 2) in combine mode and from
     * AKsOwn otherwise. It flags the choice list for rebuilding on tab exit and resets the form
     * and the name list.
     */
    private void defineDataDelete() {
        choiceListChanged = true;

        int idx = defineNameBox.getSelectedIndex();
        int typ = (defineMainAction == AKORG) ? 2 : AKOWN;

        AKManager.deleteAK(idx, typ);
        setModePaneDefine(DEFINE1);
        generateList(DEFINE2);
    }

    /**
     * In new mode, also resets AKManager to the blank entry with default colors for both
     * destinations and clears its temporary data. In every mode it empties the combined vector and
     * resets the form.
     */
    private void defineDataNew() {
        if (defineMainAction == MODENEW) {
            AKManager.AKload(0, 0);
            AKManager.AKdataValid = true;
            setColors("Karte", AKManager.getAKdefaultColors());
            setColors("Legende2", AKManager.getAKdefaultColors());
            AKManager.resetAKTempData();
        }

        AKcombinedList.removeAllElements();
        setModePaneDefine(DEFINE1);
    }

    /**
     * Saves the form as an entry. With no name selected, it creates an entry using the next id of
     * its kind; the post-increment hands out the current counter value. Otherwise it updates the
     * selected entry, and in new mode bumps newversion to oldversion+1, for example "3" to "4".
     * Classes are saved in ascending order 1 to 5 with their labels, and Feldanzahl is set to
     * their count.
     */
    private void defineDataSave() {
        DefAKinfo AKinfo;
        DefAK AK = null;
        int fields = 0;
        
        if (defineNameBox.getSelectedIndex() == -1) {
            choiceListChanged = true;
            AK = new DefAK();
            AK.id = (defineMainAction == AKORG) ? AKManager.AKComNextID++ : AKManager.AKOwnNextID++;
            AK.typ = (defineMainAction == AKORG) ? 2 : AKOWN;
            AK.up2date = true;

            if (defineMainAction == AKOWN) {
                AK.newversion = "1";
            }

            if (defineMainAction == AKORG) {
                AKManager.AKsCom.addElement(AK);
            }

            if (defineMainAction == AKOWN) {
                AKManager.AKsOwn.addElement(AK);
            }
        } else {
            int index = defineNameBox.getSelectedIndex();

            if (defineMainAction == AKORG) {
                AK = AKManager.AKsCom.elementAt(index);
            }

            if (defineMainAction == AKOWN) {
                AK = AKManager.AKsOwn.elementAt(index);
            }

            if (defineMainAction == AKOWN) {
                AK.newversion = String.valueOf(PSEnvironment.getIntValue(AK.oldversion) + 1);
            }

            if (defineMainAction == AKORG) {
                AKManager.AKsCom.setElementAt(AK, index);
            }

            if (defineMainAction == AKOWN) {
                AKManager.AKsOwn.setElementAt(AK, index);
            }
        }

        AK.text = (String) defineNameBox.getSelectedItem();

        AKinfo = new DefAKinfo();
        AKinfo.Titel = AK.text;
        AKinfo.Untertitel = defineSubtitleField.getText();
        AKinfo.Summary = defineSummaryField.getText();
        AKinfo.Beschreibung = cp2text.getText();

        for (int i = 0; i < 5; i++) {
            if (cbox[i].isSelected()) {
                fields++;
                AKinfo.Class.addElement(String.valueOf(i + 1));
                AKinfo.Label.addElement(tfield[i].getText());
            }
        }

        AKinfo.Feldanzahl = fields;

        AKManager.infoSave(AK.id, AK.typ, AKinfo);

        // Combined entries are marked up to date at their current version before the definition
        // and the merged data are stored under the new entry's id.
        if (defineMainAction == AKORG) {
            for (int i = 0; i < AKcombinedList.size(); i++) {
                DefAK ak = AKcombinedList.elementAt(i);

                ak.oldversion = ak.newversion;
                ak.up2date = true;
                AKcombinedList.setElementAt(ak, i);
            }

            AKManager.defSave(AK.id, AKcombinedList);
            AKManager.dataMerge(AK.id, AKcombinedList);
        }

        if (defineMainAction == AKOWN) {
            createOwnAK();
            AKManager.updateVersion(AK.id, AK.typ);

        }

        // Reselecting the saved name fires the name box listener, which reloads the entry unless
        // its index equals nameBoxIndex.
        generateList(DEFINE2);
        defineNameBox.setSelectedItem(AK.text);
    }

    public void createOwnAK() {
    }

    /**
     * DEFINE1 makes the name, subtitle and summary editable, while DEFINE2 makes them read-only.
     * Either mode clears the fields and the name selection. Save and Delete stay off until a name
     * is chosen or typed, and the content panels are reset.
     */
    private void setModePaneDefine(int mode) {
        boolean m = (mode == DEFINE1);

        defineLabel1.setEnabled(m);
        defineLabel2.setEnabled(m);
        defineLabel3.setEnabled(m);

        defineNameBox.setEditable(m);
        defineNameBox.setEnabled(m);
        defineNameBox.setSelectedIndex(-1);

        defineSummaryField.setText("");
        defineSubtitleField.setText("");

        defineSummaryField.setEditable(m);
        defineSubtitleField.setEditable(m);

        cmdNew.setEnabled(m);
        cmdSave.setEnabled(false);
        cmdDelete.setEnabled(false);

        defineContentPaneReset();
    }

    /**
     * Resets the content panels for the current mode. Combine mode shows the combine lists,
     * rebuilds the existing side, empties the combined model and hides the class spinner. New mode
     * hides the combine lists and shows the spinner, disabled. The class boxes are disabled in
     * combine mode, where setSelectedClasses drives them, and everywhere in select mode.
     */
    private void defineContentPaneReset() {
        if (defineMainAction == AKORG) {
            cmdAdd.setEnabled(false);
            cmdRem.setEnabled(false);
            cmdClr.setEnabled(false);
            footline.setVisible(false);
            generateList(DEFINE1);
            AKcombinedLm.removeAllElements();
            contentPane[0].setVisible(true);
        }

        if (defineMainAction == MODENEW) {
            contentPane[0].setVisible(false);
            footline.setVisible(true);
            setEnabledSelectClass(false);

            cp1footer1.setEnabled(false);
            cp1footer2.setEnabled(false);
        }

        boolean m = (defineMainAction != MODESELECT);

        cp2text.setEnabled(m);
        cp2text.setEditable(m);
        cp2text.setBackground(m ? java.awt.Color.white : cp1background);
        cp2header.setEnabled(m);
        cp1header.setEnabled(m);

        for (int i = 0; i < 5; i++) {
            cbox[i].setEnabled((defineMainAction == AKORG) ? false : m);
        }

        // Unticking fires the class box listener for each ticked box, which also clears that class
        // in AKManager and in ownClasses.
        for (int i = 0; i < 5; i++) {
            cbox[i].setSelected(false);
        }

        cp2text.setText("");


        setColors("Legende2", AKManager.getAKdefaultColors());

        // Deferred with invokeLater so the scroll reset runs after the visibility changes above
        // have been laid out.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
			public void run() {
                defineScrollPane.getVerticalScrollBar().setValue(0);
            }
        });
    }

    /**
     * Builds the spinner that picks the active class among the ticked ones, wrapping from 5 to 1
     * and from 1 to 5. For example, with classes 2 and 4 ticked and 4 shown, up goes to 5, then 1,
     * then stops at 2. The loop ends only when some box is ticked; setEnabledSelectClass keeps the
     * buttons disabled while ownClasses is empty.
     */
    private JPanel createSelectClass() {
        ActionListener SpinnerAction = new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                JButton source = (JButton) e.getSource();
                String action = source.getActionCommand();

                int actClass;
                int step = action.equals("SPINUP") ? 1 : -1;

                actClass = PSEnvironment.getIntValue(classView.getText());

                // cycle through the classes until a selected one is reached
                do {
                    if (action.equals("SPINUP")) {
                        actClass = (actClass < 5) ? actClass + step : 1;
                    }

                    if (action.equals("SPINDOWN")) {
                        actClass = (actClass > 1) ? actClass + step : 5;
                    }
                } while (!cbox[actClass - 1].isSelected());

                classView.setText(String.valueOf(actClass));
                AKManager.actClass = actClass;
            }
        };

        JPanel contentPanel = new JPanel(new CellLayout());

        classUp.setFocusPainted(false);
        classUp.setMargin(new Insets(0, 0, 0, 0));
        classUp.setActionCommand("SPINUP");
        classUp.setMinimumSize(new Dimension(15, 10));
        classUp.setPreferredSize(new Dimension(15, 10));
        classUp.addActionListener(SpinnerAction);

        classDown.setFocusPainted(false);
        classDown.setMargin(new Insets(0, 0, 0, 0));
        classDown.setActionCommand("SPINDOWN");
        classDown.setMinimumSize(new Dimension(15, 10));
        classDown.setPreferredSize(new Dimension(15, 10));
        classDown.addActionListener(SpinnerAction);

        classView.setEditable(false);
        classView.setMinimumSize(new Dimension(25, 20));
        classView.setPreferredSize(new Dimension(25, 20));
        classView.setHorizontalAlignment(SwingConstants.CENTER);

        contentPanel.add("x=2 y=1 w=1 h=1 f=w wx=50 wy=50", classUp);
        contentPanel.add("x=2 y=2 w=1 h=1 f=w wx=50 wy=50", classDown);
        contentPanel.add("x=1 y=1 w=1 h=2 f=w wx=50 wy=50", classView);

        return contentPanel;
    }

    /**
     * Disabling also resets AKManager.actClass to 0 and blanks the display, so no stale class
     * stays active.
     */
    private void setEnabledSelectClass(boolean enabled) {
        classUp.setEnabled(enabled);
        classDown.setEnabled(enabled);
        classView.setEnabled(enabled);

        if (enabled) {
            classView.setBackground(java.awt.Color.white);
        } else {
            AKManager.actClass = 0;
            classView.setText("");
            classView.setBackground(cp1background);
        }
    }

    /**
     * Re-derives the ticked classes as the union of the classes of all combined entries, loading
     * each entry's info from AKManager. For example, entries with classes {1, 2} and {2, 4} tick
     * boxes 1, 2 and 4.
     */
    private void setSelectedClasses() {
        DefAKinfo akinfo;

        for (int i = 0; i < 5; i++) {
            cbox[i].setSelected(false);
        }

        for (int i = 0; i < AKcombinedList.size(); i++) {
            DefAK ak = AKcombinedList.elementAt(i);
            akinfo = AKManager.infoLoad(ak.id, ak.typ);

            for (int j = 0; j < akinfo.Feldanzahl; j++) {
                cbox[PSEnvironment.getIntValue(akinfo.Class.elementAt(j)) - 1].setSelected(true);
            }
        }
    }

    /**
     * If called before createPaneChoice has built the boxes, the resulting exception is printed
     * rather than thrown.
     */
    public void resetOverlays() {
        try {
            chkKreis.setSelected(false);
            chkRegion.setSelected(false);
            chkFluss.setSelected(false);
        } catch (Exception exoverlay) {
            exoverlay.printStackTrace();
        }
    }

    /**
     * Fills the choice list and then builds the radio buttons, which must come after it because
     * slots 1 to 19 read AKchoiceList. Finally, it applies the enabled state, clears the
     * description and requests outdated entries.
     */
    public void LegendeInit() {
        int cntXtra = 0;
        generateList(CHOICE);

        ButtonGroup bg = new ButtonGroup();
        akSelListener = new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                PSJRadioButton src = (PSJRadioButton) e.getSource();
                int index = PSEnvironment.getIntValue(src.getActionCommand());
                // Slots 0 to 19 load their entry directly and lock both combos; slot 20 unlocks
                // the election combo and slot 21 the own combo, clearing the description until an
                // item is picked.
                if (index<=19) {

                    AKchooseChanged(index);
                    setColors("Karte", AKManager.getAKcolors());
                    AKManager.AKdataValid = true;
                    if( cmbAKOwn!=null ){
                        cmbAKOwn.setEnabled(false);
                    }
                    cmbAKElection.setEnabled(false);
                } else {
                    cmbAKElection.setEnabled(index == 20);
                    cmbAKOwn.setEnabled(index == 21);
                    if (((index == 20) && (cmbAKElection.getSelectedIndex() == -1))||
                             (index == 21) && (cmbAKOwn.getSelectedIndex() == -1)) {
                        txtarea.setText("");
                    }
                }

                // Clearing a disabled combo fires its action listener, whose > -1 check ignores
                // it.
                if (!cmbAKElection.isEnabled()) {
                    cmbAKElection.setSelectedIndex(-1);
                }

                if (!cmbAKOwn.isEnabled()) {
                    cmbAKOwn.setSelectedIndex(-1);
                }            	
            }
        };

        akSelection = new PSJRadioButton[22];
        for (int i = 0; i < akSelection.length; i++) {
            if (i == 0) {
                akSelection[i] = new PSJRadioButton("Ohne");
                akSelection[i].setSelected(true);
            } else {
                if (i <= 19) {
                    // Requires at least 19 entries in AKchoiceList, since slot i reads element
                    // i-1.
                    DefAK ak = AKchoiceList.elementAt(i - 1);
                    akSelection[i] = new PSJRadioButton(ak.text);
                } else {
                    // With own entries present, slot 20 becomes "Wahlergebnisse" with the election
                    // combo and slot 21 becomes "Individuelle" with the own combo. Without own
                    // entries, the loop stops after slot 20, leaving slot 21 null.
                    if (AKManager.AKsOwn.size() > 0) {
                        if (cntXtra++ == 0) {
                            akSelection[i] = new PSJRadioButton("Wahlergebnisse");
                        } else {
                            akSelection[i] = new PSJRadioButton("Individuelle");
                        }

                        if (cntXtra == 1) {
                            addElectionCombo(15 + (i * 16));
                        } else if (cntXtra == 2) {
                            addIndividualCombo(15 + (i * 16));
                        }
                    } else {
                        if (cntXtra++ == 0) {
                            akSelection[i] = new PSJRadioButton("Wahlergebnisse");
                            addElectionCombo(15 + (i * 16));
                        } else {
                            break;
                        }
                    }
                }
            }
            // Slot i sits at y = 15 + 16·i; for example, slot 20 is at y = 335, and its combo is
            // placed one pixel higher.
            akSelection[i].setBounds(10, 15 + (i * 16), 130, 16);

            if (PSEnvironment.isMacOSPlatform()) {
                akSelection[i].setFont(PSEnvironment.Arial9);
            }

            akSelection[i].setActionCommand(String.valueOf(i));
            akSelection[i].addActionListener(akSelListener);
            bg.add(akSelection[i]);
            legendepanel.add(akSelection[i]);
        }

        setLegendeTabsEnabled();
        txtarea.setText("");
        getUpdatedAKs();
    }

    /**
     * Lists AKsOrg entries from position 19 on. Item k maps to choice index 20+k, which
     * AKchooseChanged reads as AKsOrg element 19+k; for example, item 0 loads AKsOrg[19]. The
     * combo is taller on macOS.
     */
    private void addElectionCombo(int yPos) {
        for (int i = 19; i < AKManager.AKsOrg.size(); i++) {
            DefAK ak = AKManager.AKsOrg.elementAt(i);
            cmbAKElection.addItem(ak.text);
        }
        
        if (PSEnvironment.isMacOSPlatform()) {
        	cmbAKElection.setBounds(150, yPos - 1, 120, 22);
        } else {
        	cmbAKElection.setBounds(150, yPos - 1, 120, 18);
        }
        cmbAKElection.setSelectedIndex(-1);
        cmbAKElection.setEnabled(false);

        cmbAKElection.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                if (cmbAKElection.getSelectedIndex() > -1) {
                    int index = 20 + cmbAKElection.getSelectedIndex();
                    AKchooseChanged(index);
                    setColors("Karte", AKManager.getAKcolors());
                    AKManager.AKdataValid = true;
                }
            }
        });
        legendepanel.add(cmbAKElection);
    }    

    /**
     * Item k maps to choice index AKsOrg.size()+1+k, which AKchooseChanged reads as AKchoiceList
     * element AKsOrg.size()+k, that is AKsOwn[k]. For example, with 30 AKsOrg entries, item 0
     * gives index 31 and loads AKsOwn[0].
     */
    private void addIndividualCombo(int yPos) {
        for (int i = 0; i < AKManager.AKsOwn.size(); i++) {
            DefAK ak = AKManager.AKsOwn.elementAt(i);
            cmbAKOwn.addItem(ak.text);
        }

        cmbAKOwn.setBounds(150, yPos - 1, 120, 18);
        cmbAKOwn.setSelectedIndex(-1);

        cmbAKOwn.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                if (cmbAKOwn.getSelectedIndex() > -1) {
                    int index = AKManager.AKsOrg.size() + 1 + cmbAKOwn.getSelectedIndex();
                    AKchooseChanged(index);
                    setColors("Karte", AKManager.getAKcolors());
                    AKManager.AKdataValid = true;
                }
            }
        });

        cmbAKOwn.setEnabled(false);
        legendepanel.add(cmbAKOwn);
    }

    /**
     * When PSEnvironment.aktiveKarte is 11, it selects tab 0, disables the choice controls, resets
     * to the "Ohne" entry and unticks the region boxes; otherwise it enables them. The four
     * overlay boxes are also disabled while the raster box is ticked, and chkOrte and chkFluss are
     * ticked exactly when they are enabled.
     */
    public void setLegendeTabsEnabled() {
        if (PSEnvironment.aktiveKarte == 11) {
            setSelectedIndex(0);
        }
        lbl1.setEnabled(PSEnvironment.aktiveKarte != 11);
        lbl2.setEnabled(PSEnvironment.aktiveKarte != 11);
        lbl2b.setEnabled(PSEnvironment.aktiveKarte != 11);
        lbl3.setEnabled(PSEnvironment.aktiveKarte != 11);
        chkFluss.setEnabled((PSEnvironment.aktiveKarte != 11) && !(chkRasterImg.isSelected()));
        chkOrte.setEnabled((PSEnvironment.aktiveKarte != 11) && !(chkRasterImg.isSelected()));
        chkRegion.setEnabled((PSEnvironment.aktiveKarte != 11) && !(chkRasterImg.isSelected()));
        chkKreis.setEnabled((PSEnvironment.aktiveKarte != 11) && !(chkRasterImg.isSelected()));
        AKchoose.setEnabled(PSEnvironment.aktiveKarte != 11);
        txtarea.setEnabled(PSEnvironment.aktiveKarte != 11);
        cmdEinfarben.setEnabled(PSEnvironment.aktiveKarte != 11);
        uppanel.setEnabled(PSEnvironment.aktiveKarte != 11);
        choicepanel.setEnabled(PSEnvironment.aktiveKarte != 11);
        chkOrte.setSelected( (PSEnvironment.aktiveKarte != 11) && !(chkRasterImg.isSelected()));
        chkFluss.setSelected( (PSEnvironment.aktiveKarte != 11) && !(chkRasterImg.isSelected()));

        if (PSEnvironment.aktiveKarte == 11) {
            AKchooseChanged(0);
            akSelection[0].setSelected(true);

            chkRegion.setSelected(false);
            chkKreis.setSelected(false);
        }


        // Skips null slots, since slot 21 exists only when own entries are present.
        for (int i = 0; i < akSelection.length; i++) {
            if (akSelection[i] != null) {
                akSelection[i].setEnabled(PSEnvironment.aktiveKarte != 11);
            }
        }
    }

    /**
     * Reacts to a tab change. When PSO.Modus is 5, the define tab is refused: setSelectedIndex
     * fires a nested change that runs this method for lastTab. Leaving the define tab selects
     * combine mode, which, through the radio listener, also undoes new mode. It then either
     * rebuilds the choice list or restores the entry saved in oldIndex.
     */
    private void tabSwitched(int tab_index) {
        if (PSO.Modus == 5 && tab_index == DEFINE1) {
            this.setSelectedIndex(lastTab);
            return;
        }

        int tempMainAction;

        if (lastTab == DEFINE1) {
            // Captured before optCombine is selected, because that selection runs the radio
            // listener and changes defineMainAction.
            tempMainAction = defineMainAction;
            optCombine.setSelected(true);

            if (choiceListChanged) {
                generateList(CHOICE);
                AKchoose.setSelectedIndex(0);
                // Forces the following AKchooseChanged(0) past its same-index check, even if row 0
                // was already active.
                AKManager.setActualIndex(-1);
                AKchooseChanged(0);
            } else {
                if (tempMainAction == MODENEW) {
                    AKManager.createOwnAK = false;
                    pso.resetKarteSelectOnceCursor();

                    if (!AKchoiceList.isEmpty() && (oldIndex != -1)) {
                        DefAK ak = AKchoiceList.elementAt(oldIndex);
                        if (PSEnvironment.DEBUG) System.out.println(ak.text + " geladen");
                        AKManager.AKload(ak.id, ak.typ);
                        setColors("Karte", AKManager.getAKcolors());
                        AKManager.AKdataValid = true;
                    }
                }
            }
        }

        lastTab = tab_index;

        if (tab_index == DEFINE1) {
            setColors("Karte", AKManager.getAKdefaultColors());
            // Opening the define tab starts in new mode with default colors.
            optNew.setSelected(true);
        }

        // Opening the update tab rebuilds its rows from the current AKsOrg and AKsCom, after
        // AKManager has checked the combined entries.
        if (tab_index == 2) {
            if (txtDownloadHint != null) {
                txtDownloadHint.setVisible(false);
            }

            generateList(UPDATE);
            AKManager.checkCombinedAKs();
            fillPaneUpdate();
        }
    }

    /**
     * Creates a button with fixed bounds and a minimum size equal to them; a space as shortkey
     * means no mnemonic.
     */
    private JButton MyButton(String caption, char shortkey, int x, int y, int w,
                             int h) {
        JButton mybutton = new JButton(caption);

        if (shortkey != (char) 32) {
            mybutton.setMnemonic(shortkey);
        }

        mybutton.setBounds(x, y, w, h);
        mybutton.setMinimumSize(new Dimension(w, h));

        return mybutton;
    }

    /**
     * Same as MyButton, for check boxes.
     */
    private PSJCheckBox MyCheckBox(String caption, char shortkey, int x, int y,
                                      int w, int h) {
        PSJCheckBox mycheckbox = new PSJCheckBox(caption);

        if (shortkey != (char) 32) {
            mycheckbox.setMnemonic(shortkey);
        }

        mycheckbox.setBounds(x, y, w, h);
        mycheckbox.setMinimumSize(new Dimension(w, h));

        return mycheckbox;
    }

    public void enableZBPointOption(boolean flag) {
        chkShowZBPoints.setEnabled(flag);
    }

    public boolean isRasterImageSelected() {
        return chkRasterImg.isSelected();
    }

}
