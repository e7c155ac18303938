package lannevex.dialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import org.netbeans.lib.awtextra.AbsoluteLayout;

import lannevex.Feedback;
import lannevex.PSAuftrag;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;
import lannevex.SwingWorker;
import lannevex.base.PSFileFilter;
import lannevex.base.PSImageIcon;
import lannevex.base.PSJCheckBox;
import lannevex.base.PSJRadioButton;
import lannevex.base.PSJTable;
import lannevex.base.PamDialog;
import lannevex.base.TreeTable.JTreeTable;
import lannevex.base.TreeTable.PSTreeTableModel;
import lannevex.base.progress.ProgressDialog;
import lannevex.base.progress.ProgressEvent;
import lannevex.base.progress.ProgressLogger;
import lannevex.base.progress.VolumeProgressDialog;
import lannevex.base.zbnimport.ZbnConstants;
import lannevex.base.zbnimport.ZbnDataHandler;
import lannevex.base.zbnimport.ZbnSettings;
import lannevex.base.zbnimport.ZbnUtility;
import lannevex.datamodels.PsoDefaultTableModel;
import lannevex.textfield.JTextFieldFilter;

/**
 * One instance carries one import from the first page to dispose; the page methods replace
 * workPanel and the button listeners, while btnPanel, sidePanel and topPanel are built once and
 * reused across pages.
 */
public class DlgFilialImport extends PamDialog {
    /**
     * Both surcharge constants hold 10, so the postwurfan test in importToDB and
     * saveOptimizationOptions passes 10 to getBudgetoptHH on either branch.
     */
    private static final int ZB_ZUSCHLAG_HHTP = 10;
    private static final int ZB_ZUSCHLAG_HH = 10;
    private static final long serialVersionUID = 3905239048103802676L;
    /**
     * Fixed size of the wizard pages; stepSelectColumns makes the dialog resizable and
     * resetWndDimension puts the bounds saved in wndRect back.
     */
    private static final int	WIDTH  = 476;
    private static final int	HEIGHT = 308;
    
    /**
     * Static, so every instance reads the bundle passed to the most recent constructor; all texts,
     * tooltips and help labels come from its keys.
     */
    private static ResourceBundle 	localProperty;
    /**
     * Anonymous listeners cannot use this for the dialog, so the help listeners pass this field to
     * frmHelp.getInstance as the owning window.
     */
    private DlgFilialImport instance = this;
    
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnFileLocate;
    private javax.swing.JButton btnHelp;
    private javax.swing.JButton btnAbort;
    private javax.swing.JButton btnOk;
    private javax.swing.JPanel btnPanel;
    
    private PSJCheckBox	chkBezirk;
    private PSJCheckBox	chkEntgelt;
    private PSJCheckBox	chkFileHasHeader;
    private PSJCheckBox	chkOptimize;
    private PSJCheckBox	chkOrt;
    private PSJCheckBox	chkPLZ;
    
    private JComboBox		cboOptModus;
    private JComboBox		cboOptArt;
    
    private JPanel 			directPanel;
    
    private javax.swing.ButtonGroup 	fifthPanelRadioGroup;
    private javax.swing.ButtonGroup 	firstPanelRadioGrp;
    
    private JLabel 			jLabel1;
    private JLabel 			lblMaxHH;
    private JLabel			lblMaxHH2;
    
    private PSJRadioButton 	optDirectMode;
    private PSJRadioButton 	optFileMode;
    private PSJRadioButton	optAddToSelection;
    private PSJRadioButton	optSetFlagsOnly;
    private PSJRadioButton	optRadius;
    private PSJRadioButton	optNoRadius;
    private PSJRadioButton 	optLogFile;
    private PSJRadioButton 	optNoLogFile;
    
    private JTextField txtUmkreis;
    private JTextField txtMaxHH;
    
    private JLabel lblFile;
    private JLabel lblHeadline;
    private JLabel lblLogo;
    private JLabel lblDPAGLogo;
    private JLabel lblStreet; 
    
    private JPanel optimizePanel;
    private JPanel radioPanel;
    private JPanel radioPanel1;
    private JPanel radioPanel2;
    private JPanel radioPanel3;
    private JPanel radioPanel4;
    private javax.swing.ButtonGroup secondPanelRadioGrp;

    private JPanel sidePanel;
    private JPanel sixthPanelFile;
    private ButtonGroup sixthPanelRadioGroup;
    private ButtonGroup thirdPanelRadioGrp;
    
    private JPanel topPanel;
    
    private JLabel txtExplanation;
    private JTextField txtFileName;
    private JTextField txtOrt;
    private JTextField txtPLZ;
    private JTextField txtStreet;
    private JLabel txtHinweisOpt;
    
    /**
     * Current page number: 0 to 7 during the wizard, -1 while the assignment page is shown. The
     * constructor starts it at 2 for a ZB file, and btnOkActionPerformed and
     * btnCancelActionPerformed change it before calling flipPanel.
     */
    private int	actPane = 0;
    
    /**
     * Stays null until initStepAssign builds the assignment tree; testForReassigning checks for
     * null so the assignment page is offered only once, and dispose discards the model if it
     * exists.
     */
    private PSTreeTableModel treeTableModel = null;
    
    /**
     * Shared singleton; the constructor may set its per-row duration, which the duration labels
     * and the progress dialog read back.
     */
    private static ZbnUtility	zbnUtil = ZbnUtility.getInstance();
    
    private ZbnSettings		settings;
    private ZbnDataHandler	zbHandler;
    private PSO				 pso;
    public VolumeProgressDialog progressDialog;
    private Component 		 glasspane;
    
	private javax.swing.JPanel 	workPanel;
    /**
     * Column separator for tokenizing file lines. Empty until checkSeparatorInLine detects one on
     * the first line, a .csv choice sets ";", or saveSeparatorSettings applies the radio choice;
     * readUserImportFile runs detection only while it is still empty.
     */
    private String 			separator = "";
    
    /**
     * Path of the import file. Set when the file chooser is approved or when OK is pressed on the
     * file page, and read by checkForEmptyFile, readUserImportFile and the separator page label.
     */
    private String importFileName = "";
    
    /**
     * The current OK, Cancel and Help listeners are kept in fields so each page can remove the one
     * it replaces; if the old one stayed attached, one click would run both pages' actions.
     */
    private ActionListener cmdOKAction;
    private ActionListener cmdCancelActionListener;
    private ActionListener cmdHelpActionListener;
    
    /**
     * Prefix for generated column names; parseDataToTable appends a two-digit number below 10,
     * giving Spalte01 to Spalte09, then Spalte10 and up.
     */
    private static String	lblSpalte         = "Spalte";
    
    /**
     * Rebuilt several times over the import: readUserImportFile fills it with one raw line per row
     * in a single column, parseDataToTable replaces it with one column per field, and the Cancel
     * listeners wrap the shared model again.
     */
    private PSJTable 		importTable;
    /**
     * Table of the records read back by zbHandler.readZBVector on the initStepUmkreis page; its
     * row count decides whether that page's OK starts another run or ends the import.
     */
    private PSJTable 		ZBTable;
    
    private PSJRadioButton  optSeparatorTab;
    private PSJRadioButton  optSeparatorComma;
    private PSJRadioButton  optSeparatorSemi;
    private PSJCheckBox		chkContinousSep;
    
    /**
     * One model shared by importTable and ZBTable; every setDataVector call replaces what both
     * tables show.
     */
    private PsoDefaultTableModel DefTableModel = new PsoDefaultTableModel();
    
    /**
     * Bounds saved just before stepSelectColumns makes the dialog resizable; null until then,
     * which makes resetWndDimension do nothing.
     */
    private Rectangle wndRect = null;
    
    /**
     * Column pickers on the column page; each lists the header vector from parseDataToTable, so a
     * selected index is also the column index in importTable. Index -1 means no column chosen.
     */
    private JComboBox plzComboBox;
    private JComboBox ortComboBox;
    private JComboBox strComboBox;
    
    private JLabel plzTipLabel;
    private JLabel ortTipLabel;
    private JLabel strTipLabel;
    
    private PSJCheckBox	chkItemID;
    private JComboBox idComboBox;
    private JLabel labelID;

    private PSJCheckBox	chkOptperAdd;
    private JComboBox optComboBox;
    private JLabel labelOpt;
	/**
	 * Filled by addZbnRecordStats from all but the first ';' field of each stats string and shown
	 * by closeAction in DlgZBNImportStats after a ZB file import.
	 */
	private Vector<String> zbnImportStats = new Vector<String>();
 
    /**
     * The constructor builds only the button bar through initComponents; flipPanel then builds the
     * first page, because flipPanel removes workPanel and so needs it to exist.
     */
    public DlgFilialImport(PSO mainpanel, ResourceBundle properties, ZbnSettings actSettings, ZbnDataHandler dataHandler) {
        super(mainpanel, "", true);
        pso = mainpanel;
        localProperty = properties;
        // The title key depends on whether the import runs from a ZB file, the same flag that
        // later skips the import-type and radius pages.
        if (actSettings.isChkZBFile())
        	setTitle(localProperty.getString("TitleZBez"));
        else
        	setTitle(localProperty.getString("Title"));
        setSize(WIDTH,HEIGHT);
        setLocationRelativeTo(mainpanel);
        setResizable(false);

        settings = actSettings;
        zbHandler = dataHandler;
        
        // Only a positive duration from PSEnvironment.getActionDuration for action 78 replaces the
        // utility's per-row import time; zero or a negative value keeps the time it already has.
        int getActDur = PSEnvironment.getActionDuration(78);
        if (getActDur > 0)
        	zbnUtil.setImportMillisecDuration(getActDur);

        if (PSEnvironment.DEBUG) System.out.println(" DlgFilialImport -> 1 Action Ausführungszeit ="+zbnUtil.getImportMillisecDuration()+" Millisekunden");
        
        initComponents();
        // A ZB file import starts on page 2, the file page, skipping the import-type page; Cancel
        // from there steps to 1, which flipPanel treats as the end and disposes the dialog.
        actPane = settings.isChkZBFile() ? 2 : 0;
        flipPanel(actPane, true);
    }
    
	/**
	 * Page state machine. step is normally the already updated actPane and forward tells which
	 * button led here; pages 1, 3, 5 and 6 may move actPane again and call themselves recursively,
	 * and page 5 in direct mode hands control to zbHandler.go() without building a page.
	 */
	public void flipPanel(int step, boolean forward) {
    	if (PSEnvironment.DEBUG) System.out.println("flipping panel -> "+step);
    	
    	// Below page 0, or below page 1 for a ZB file, the wizard has been backed out of, so the
    	// dialog is disposed. For example Cancel on the file page of a ZB import gives step 1 and
    	// closes the dialog.
    	if ((step < 0) || (settings.isChkZBFile()? (step < 1) : false) ) {
        	if (PSEnvironment.DEBUG) System.out.println("calling dispose!");
        	dispose();
        	return;
        }
    	// Steps above 7 leave the current page and actPane as they are.
    	if (step > 7)
			return;
        
		// Each page method adds workPanel back after filling it, so it is taken out of the content
		// pane and emptied before the switch runs.
		getContentPane().remove(workPanel);
        workPanel.removeAll();
       
        
        // flipping screen. change content-panel
        switch (step){
            case 0:
            	stepImportTypeOptions();
                break;
            // Page 1 has no content of its own: forward moves actPane to 2, back to 0, and the
            // recursive call builds that page.
            case 1:
            	if (forward)
            		actPane++;
            	else
            		actPane--;
            	flipPanel(actPane, forward);
                break;
            // Direct mode shows the postal-code entry page, file mode the file choice page; both
            // settings flags are kept opposite by the radio listeners on page 0.
            case 2: 
            	if (settings.isOptDirectModeSelected())
                    stepEnterDirectData();
                else
                	stepChooseImportFile();
            	break;
            // A ZB file import has no radius or optimization pages: forward jumps to page 6 and
            // back returns to page 2.
            case 3: // Radius-Einstellungen
                if (settings.isChkZBFile()){
                    actPane = forward ? 6 : 2;
                    flipPanel(actPane, forward);
                } else
                	stepRadiusOptions();
                break;
            case 4: // Optimierung
            	stepOptimizationOptions();
                break;
            // In direct mode page 5 is where the entered data is handed to zbHandler.go(); nothing
            // is rebuilt, so the emptied workPanel stays out of the content pane.
            case 5:
            	if (settings.isOptDirectModeSelected())
            		zbHandler.go();
            	else
            	{
                    // Coming back from page 6, whose separator page switched the content pane to a
                    // BorderLayout and placed btnPanel at the south, the absolute layout and the
                    // bar's fixed place at y 244 are restored first.
                    if (!forward) {
                        getContentPane().setLayout(new AbsoluteLayout());
                        getContentPane().add(
                                        btnPanel,
                                        new org.netbeans.lib.awtextra.AbsoluteConstraints(2, 244,
                                                        466, -1));
                    }
                    // A ZB file import going back skips the log page and returns to the file page,
                    // so Cancel on the separator page of a ZB import goes from 6 through 5 to 2.
                    if (settings.isChkZBFile() && !forward){
                        actPane = 2;
                        flipPanel(actPane, forward);
                    }else{
                    	stepLogfileOptions();
                    }
            	}
                break;
            // zbHandler.go() runs on every arrival at this page in file mode, forward or back; in
            // direct mode nothing is built here.
            case 6:
                if (settings.isOptFileModeSelected())
                {
                	zbHandler.go();
                    // For a CSV file going forward actPane is set to 7 and the method returns
                    // before any page is built or the pane is validated; startImport builds the
                    // column page directly for CSV files.
                    if (settings.isCSV() && forward)
                    {
                        actPane++;
                        return;
                    }
                    stepChooseSeparator();
                }
				break;
            // Column page, file mode only; the step counter reaches 7 here or through the CSV
            // shortcut on page 6.
            case 7:
            	if (settings.isOptFileModeSelected())
                    stepSelectColumns();
                break;
            default:
                break;
        }
        // Layout changes to the content pane take effect only after validate, and repaint clears
        // what the previous page left.
        getContentPane().validate();
        getContentPane().repaint(); 
    }
	
    /**
     * Creates the empty workPanel and the button bar shared by all pages. The Help, Cancel and OK
     * listeners go into fields so later pages can swap them; Abort keeps its plain dispose for the
     * whole wizard until initStepUmkreis removes the button.
     */
    private void initComponents() {
        getContentPane().setLayout(new AbsoluteLayout());
        workPanel = new javax.swing.JPanel();
        workPanel.setLayout(new AbsoluteLayout());
            
        btnPanel = new javax.swing.JPanel();
        // FlowLayout alignment 1 is FlowLayout.CENTER, with 10 pixels between buttons and 5 above
        // and below.
        btnPanel.setLayout(new java.awt.FlowLayout(1, 10, 5));
        btnPanel.setBorder(new EtchedBorder());
        
        btnHelp = new javax.swing.JButton();
        btnHelp.setFont(new Font("Tahoma", 0, 11));
        btnHelp.setText(localProperty.getString("Button5"));
        // Help for page 0; later pages replace this listener through cmdHelpActionListener.
        cmdHelpActionListener = new ActionListener()
		{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
                    frmHelp.getInstance("hilfe/hilfe_filialselektion_1.html",instance);
				}
		};
        btnHelp.addActionListener(cmdHelpActionListener);
        
        btnPanel.add(btnHelp);
        btnAbort = new javax.swing.JButton();
        btnAbort.setFont(new Font("Tahoma", 0, 11));
        btnAbort.setText(localProperty.getString("ButtonAbort"));
        // Abort disposes right away, and dispose also destroys the data handler, so no further
        // page or import step runs.
        btnAbort.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
				dispose();
			}
		});
        btnPanel.add(btnAbort);
        
        btnCancel = new javax.swing.JButton();
        btnCancel.setFont(new Font("Tahoma", 0, 11));
        btnCancel.setText(localProperty.getString("Button2"));
        
        // The first Cancel action steps one page back; pages that need more before stepping back
        // replace it.
        cmdCancelActionListener = new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
			}
		};
        btnCancel.addActionListener(cmdCancelActionListener);
        btnPanel.add(btnCancel);
        btnOk = new javax.swing.JButton();
        btnOk.setFont(new Font("Tahoma", 0, 11));
        btnOk.setText(localProperty.getString("Button3"));

        cmdOKAction =  new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOkActionPerformed(evt);
			}
		};
        btnOk.addActionListener(cmdOKAction);
        
        btnPanel.add(btnOk);
        // The bar sits at y 244 below the 244-pixel-high page area; flipPanel puts it back here
        // when the pane returns from BorderLayout.
        getContentPane().add(   btnPanel,
                new org.netbeans.lib.awtextra.AbsoluteConstraints(2, 244, 466, -1));
    }
    
    /**
     * Builds page 0 and creates sidePanel and topPanel, which later pages reuse by only changing
     * the headline and explanation texts. OK is always enabled because one of the two radios
     * starts selected from the settings.
     */
    private void stepImportTypeOptions(){
    	btnOk.setEnabled(true);
    	
        radioPanel = new JPanel();
        radioPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 20, 5));
        // Color(-1) uses the low 24 bits of -1, which are all set, so this is white like the other
        // panels.
        radioPanel.setBackground(new Color(-1));
        firstPanelRadioGrp = new javax.swing.ButtonGroup();
        optDirectMode = new PSJRadioButton();
        optDirectMode.setBackground(new Color(255, 255, 255));
        firstPanelRadioGrp.add(optDirectMode);
        optDirectMode.setFont(new Font("Tahoma", 0, 11));
        optDirectMode.setText(localProperty.getString("optDirectMode"));
        optDirectMode.setToolTipText(localProperty.getString("optDirectModeTip"));
        optDirectMode.setSelected(settings.isOptDirectModeSelected());
        // Both radio listeners write both flags, so the settings hold exactly one mode whichever
        // radio is clicked.
        optDirectMode.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                settings.setOptDirectModeSelected(optDirectMode.isSelected());
                settings.setOptFileModeSelected(optFileMode.isSelected());
                btnOk.setEnabled(true);
            }
        });
        radioPanel.add(optDirectMode);
        optFileMode = new PSJRadioButton();
        optFileMode.setBackground(new Color(255, 255, 255));
        firstPanelRadioGrp.add(optFileMode);
        optFileMode.setFont(new Font("Tahoma", 0, 11));
        optFileMode.setText(localProperty.getString("optFileMode"));
        optFileMode.setToolTipText(localProperty.getString("optFileModeTip"));
        optFileMode.setSelected(settings.isOptFileModeSelected());
        optFileMode.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                settings.setOptFileModeSelected(optFileMode.isSelected());
                settings.setOptDirectModeSelected(optDirectMode.isSelected());
                btnOk.setEnabled(true);
            }
        });
        radioPanel.add(optFileMode);
        workPanel.add(
        		radioPanel,
                new org.netbeans.lib.awtextra.AbsoluteConstraints(146, 130, 322, -1));

        // The purple side panel with the logo image covers the left 140 pixels on every small
        // page.
        sidePanel = new JPanel();
        sidePanel.setLayout(new AbsoluteLayout());
        sidePanel.setBackground(new Color(47, 16, 111));
        lblDPAGLogo = new javax.swing.JLabel();
        lblDPAGLogo.setIcon(new PSImageIcon("./images/zbnlogo.gif"));
        lblDPAGLogo.setVerticalAlignment(SwingConstants.TOP);
        sidePanel.add(lblDPAGLogo,new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 140, 244));
        workPanel.add(
        		sidePanel,
                new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 140, 244));
        
        // The white top panel spans the whole page area; its headline and explanation labels start
        // at x 144 so they sit to the right of the side panel.
        topPanel = new JPanel();
        topPanel.setLayout(new AbsoluteLayout());
        topPanel.setBackground(new Color(255, 255, 255));
        topPanel.setMaximumSize(new java.awt.Dimension(390, 140));
        topPanel.setMinimumSize(new java.awt.Dimension(390, 140));
        topPanel.setPreferredSize(new java.awt.Dimension(300, 100));
        txtExplanation = new JLabel();
        txtExplanation.setFont(new Font("Tahoma", 0, 11));
        txtExplanation.setText("<html>"+localProperty.getString("stepImportTypeExplanation")+"</html>");
        txtExplanation.setBackground(Color.white);
        txtExplanation.setVerticalAlignment(SwingConstants.TOP);
        topPanel.add(
        		txtExplanation,
                new org.netbeans.lib.awtextra.AbsoluteConstraints(144, 28, 324, 85));
        lblHeadline = new JLabel();
        lblHeadline.setBackground(new Color(255, 255, 255));
        lblHeadline.setFont(new Font("Tahoma", 1, 11));
        lblHeadline.setText(localProperty.getString("stepImportTypeHeadline"));
        topPanel.add(
                lblHeadline, new org.netbeans.lib.awtextra.AbsoluteConstraints(146, 6, -1, -1));
        
        // In a Swing container earlier-added children are painted on top, so the radio and side
        // panels added before this full-size panel stay visible over it.
        workPanel.add(
                topPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 470, 244));
        // The content pane's workPanel area is 472 by 252; the bar added in initComponents
        // overlaps its lower edge.
        getContentPane().add(workPanel,
                new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 472, 252));
            
    }
    
    private void stepFlagsOptions(){
        btnOk.setEnabled(true);
        
        workPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        radioPanel1 = new JPanel();
        radioPanel1.setLayout(new FlowLayout(FlowLayout.LEFT, 20, 5));
        radioPanel1.setBackground(new Color(255, 255, 255));
        secondPanelRadioGrp = new javax.swing.ButtonGroup();
        optAddToSelection = new PSJRadioButton();
        optAddToSelection.setBackground(new Color(255, 255, 255));
        secondPanelRadioGrp.add(optAddToSelection);
        optAddToSelection.setFont(new Font("Tahoma", 0, 11));
        optAddToSelection.setText(localProperty.getString("optAddToSelection"));
        optAddToSelection.setSelected(!settings.isChkSetFlagsOnlySelected());
        optAddToSelection.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                settings.setChkSetFlagsOnlySelected(optSetFlagsOnly.isSelected());
                btnOk.setEnabled(true);
            }
        });
        radioPanel1.add(optAddToSelection);
        optSetFlagsOnly = new PSJRadioButton();
        optSetFlagsOnly.setBackground(new Color(255, 255, 255));
        secondPanelRadioGrp.add(optSetFlagsOnly);
        optSetFlagsOnly.setFont(new Font("Tahoma", 0, 11));
        optSetFlagsOnly.setText(localProperty.getString("chkSetFlagsOnly"));
        optSetFlagsOnly.setToolTipText(localProperty.getString("chkSetFlagsOnlyTip"));
        optSetFlagsOnly.setSelected(settings.isChkSetFlagsOnlySelected());
        optSetFlagsOnly.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                settings.setChkSetFlagsOnlySelected(optSetFlagsOnly.isSelected());
                btnOk.setEnabled(true);
            }
        });
        radioPanel1.add(optSetFlagsOnly);
        workPanel.add(
        		radioPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(146, 130, 322, 54));
        workPanel.add(sidePanel,new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 140, 244));
        txtExplanation.setText("<html>"+localProperty.getString("stepFlagsExplanation")+"</html>");
        lblHeadline.setText(localProperty.getString("stepFlagsHeadline"));
        workPanel.add(topPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 470, 244));
        btnHelp.removeActionListener(cmdHelpActionListener);
        cmdHelpActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frmHelp.getInstance("hilfe/hilfe_filialselektion_2.html", instance);
			}
        };
        btnHelp.addActionListener(cmdHelpActionListener);

        getContentPane().add(workPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 472, 252));
    }

    /**
     * Builds page 3, the radius choice. OK is enabled when no radius is wanted or the stored
     * radius is above 0, so with radius selected and 0 stored the user must enter a value first.
     */
    private void stepRadiusOptions(){
        btnOk.setEnabled(
        		(settings.isChkUmkreisSelected() && (settings.getUmkreisContent() > 0)) ||
        		!settings.isChkUmkreisSelected());
        workPanel.setLayout(
        		new org.netbeans.lib.awtextra.AbsoluteLayout());

        radioPanel2 = new JPanel();
        radioPanel2.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        radioPanel2.setBackground(new Color(255, 255, 255));
        thirdPanelRadioGrp = new javax.swing.ButtonGroup();
        optRadius = new PSJRadioButton();
        optRadius.setBackground(new Color(255, 255, 255));
        thirdPanelRadioGrp.add(optRadius);
        optRadius.setFont(new Font("Tahoma", 0, 11));
        optRadius.setText(localProperty.getString("chkUmkreis") + " " + localProperty.getString("lblUmkreis"));
        optRadius.setSelected(settings.isChkUmkreisSelected());
        // result is true when optRadius is not selected. With radius now selected the text field
        // is enabled and OK depends on the field not being empty; otherwise OK is left disabled by
        // this listener.
        optRadius.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boolean result = !optRadius.isSelected();
                txtUmkreis.setEnabled(!result);
                settings.setChkUmkreisSelected(!result);
                if (!result)
                	result = optRadius.isSelected() && txtUmkreis.getText().length() > 0;
                btnOk.setEnabled(result);
            }
        });
        radioPanel2.add(optRadius, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 5, -1, -1));
        txtUmkreis = new JTextField();
        // Gives the radius field a JTextFieldFilter built with the ten digits, and shows an empty
        // field instead of 0 when no radius is stored.
        txtUmkreis.setDocument(new JTextFieldFilter("0123456789")); //$NON-NLS-1$
        txtUmkreis.setText(settings.getUmkreisContent() == 0 ? "" : String.valueOf(settings.getUmkreisContent()));
        txtUmkreis.setEnabled(settings.isChkUmkreisSelected());
        // On each key release OK needs a parsed value above 0, with 0 as the fallback for
        // unparsable text, and the trimmed value is stored at once; for example "0" disables OK
        // and stores 0, "15" enables it and stores 15.
        txtUmkreis.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent e) {
            	String radius = txtUmkreis.getText();
                btnOk.setEnabled(radius.length()>0 && PSEnvironment.getIntValue(radius, 0) > 0);
                settings.setUmkreisContent(PSEnvironment.getIntValue(txtUmkreis.getText().trim()));
            }
            public void keyTyped(java.awt.event.KeyEvent e) {
                // Once the field holds two characters any further typed key except backspace and
                // delete (char 127) is consumed, so the radius has at most two digits, 1 to 99
                // with the OK check.
                if((txtUmkreis.getText().length()  >= 2) && (e.getKeyChar() != '\b')&& (e.getKeyChar() != '\177')){
                    e.consume();
                }
            }
        });
        // With the language Locale.ENGLISH, compared by identity, the radius field and its
        // trailing label move 20 pixels to the right.
        int addX = 0;
        if (PSUser.getLanguage() == Locale.ENGLISH) addX = 20;
        radioPanel2.add(txtUmkreis, new org.netbeans.lib.awtextra.AbsoluteConstraints(178+addX, 7, 30, -1));
        optNoRadius = new PSJRadioButton();
        optNoRadius.setBackground(new Color(255, 255, 255));
        optNoRadius.setSelected(!settings.isChkUmkreisSelected());
        // Choosing no radius disables the field, clears the radius flag and always enables OK,
        // matching the initial rule that no radius needs no value.
        optNoRadius.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boolean result = optNoRadius.isSelected();
                txtUmkreis.setEnabled(!result);
                settings.setChkUmkreisSelected(!result);
                btnOk.setEnabled(result);
            }
        });
        thirdPanelRadioGrp.add(optNoRadius);
        optNoRadius.setFont(new Font("Tahoma", 0, 11));
        optNoRadius.setText(localProperty.getString("optNoRadius"));
        radioPanel2.add(optNoRadius, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 32, -1, -1));
        jLabel1 = new JLabel();
        jLabel1.setBackground(new Color(255, 255, 255));
        jLabel1.setFont(new Font("Tahoma", 0, 11));
        jLabel1.setText(localProperty.getString("lblUmkreis2"));
        radioPanel2.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(218+addX, 9, -1, 14));
        
        workPanel.add(
        		radioPanel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(146, 130, 328, 60));
        workPanel.add(
        		sidePanel,new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 140, 244));
        txtExplanation.setText("<html>"+localProperty.getString("stepRadiusExplanation")+"</html>");
        lblHeadline.setText(localProperty.getString("stepRadiusHeadline"));
        workPanel.add(
        		topPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 470, 244));
					
        // The replacement Cancel action is the plain one-page step back, so Cancel here returns to
        // page 2 and Cancel on page 2 of a direct or file import leads through page 1 to page 0.
        btnCancel.removeActionListener(cmdCancelActionListener);
        cmdCancelActionListener =  new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
			}
		};
        btnCancel.addActionListener(cmdCancelActionListener);
        btnCancel.setEnabled(true);
        
        getContentPane().add(
        		workPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 472, 252));
        btnHelp.removeActionListener(cmdHelpActionListener);
        cmdHelpActionListener = new ActionListener()
		   {
			   public void actionPerformed(ActionEvent e)
			   {
				   frmHelp.getInstance("hilfe/hilfe_filialselektion_4.html", instance);
			   }
		   };
        btnHelp.addActionListener(cmdHelpActionListener);
    }

    /**
     * Builds page 4, the optimization options. The type list depends on the radius choice, and OK
     * on this page saves the options through saveOptimizationOptions before advancing to page 5.
     */
    private void stepOptimizationOptions(){
        workPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        optimizePanel = new JPanel();
        optimizePanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        optimizePanel.setBackground(new java.awt.Color(255, 255, 255));
        chkOptimize = new PSJCheckBox();
        chkOptimize.setBackground(new java.awt.Color(255, 255, 255));
        chkOptimize.setFont(new java.awt.Font("Tahoma", 0, 11));
        chkOptimize.setText(localProperty.getString("chkOptimize"));
        chkOptimize.setToolTipText(localProperty.getString("chkOptimizeTip"));
        chkOptimize.setSelected(settings.isChkOptimizeSelected());
        // Toggling optimization stores the flag, resets the value and both combo boxes through
        // enableOptimizeOptions, and recomputes OK; turning it off always enables OK.
        chkOptimize.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                settings.setChkOptimizeSelected(chkOptimize.isSelected());
                enableOptimizeOptions(settings.isChkOptimizeSelected());
                btnOk.setEnabled(isOkBtnAvailableForOptimization());
            }
        });
        optimizePanel.add(
        			chkOptimize, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 6, -1, -1));
        cboOptArt = new JComboBox<Object>();
        String[] cboItemsArt = {localProperty.getString("cboOptArt_1"),
        						localProperty.getString("cboOptArt_2"), 
        						localProperty.getString("cboOptArt_3")};
        // The three type entries are trimmed to fit the radius choice: with a radius the first
        // entry goes, leaving two; without a radius only the first stays.
        DefaultComboBoxModel cboOptArtCbm = new DefaultComboBoxModel(cboItemsArt);
        if (settings.isChkUmkreisSelected())
        		cboOptArtCbm.removeElementAt(0);
        else
        {
	    	// Removing index 2 before index 1 keeps both indexes valid; in the other order the
	    	// second removal would fail on a list of two.
	    	cboOptArtCbm.removeElementAt(2);
	    	cboOptArtCbm.removeElementAt(1);
        }
        cboOptArt.setModel(cboOptArtCbm);
        cboOptArt.setEnabled(settings.isChkOptimizeSelected());
        // For example with a radius and a stored type of 2 the combo shows index 1, the second of
        // its two entries; without a radius a stored 2 is clamped below to index 0.
        int selIndex = settings.getOptimizeArt();
        // With a radius the first optimization type is removed from the list, so stored type n
        // sits at combo index n-1, and saving adds 1 back. Without a radius a stored type beyond
        // the single entry falls back to that entry.
        if (settings.isChkUmkreisSelected() && (selIndex > -1))
        	selIndex--;
        else if (selIndex >= cboOptArtCbm.getSize())
        {
        	// The clamped index is stored back, so the settings agree with what the combo shows.
        	selIndex = cboOptArtCbm.getSize() - 1;
        	settings.setOptimizeArt(selIndex);
        }
        cboOptArt.setSelectedIndex(selIndex);
        cboOptArt.setMaximumRowCount(5);
        // Keeps the value label, the hint text, the mode combo and the stored type in step with
        // the type combo. The null check skips all of it while this page's labels have not yet
        // been created.
        cboOptArt.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent e) {
            	if (lblMaxHH2 != null){
	                int val = settings.isChkUmkreisSelected() ? 1 : 0; 
	            	// Label key suffix = index + 1 + val, where val is 1 with a radius; a
	            	// deselected index of -1 adds 2 + val instead, so the suffix is never below 1.
	            	// Example: radius and index 0 give lblMaxHH2_2, no radius and index 0 give
	            	// lblMaxHH2_1.
	            	lblMaxHH2.setText(" "+localProperty.getString("lblMaxHH2_"
	                        +String.valueOf(cboOptArt.getSelectedIndex()+
	                        (cboOptArt.getSelectedIndex()== -1 ? 2+val : 1+val)))); //$NON-NLS-N$ //$NON-NLS-1$
	            	txtHinweisOpt.setText("<html>"+localProperty.getString("txtHinweisOpt_"
                            +String.valueOf(cboOptArt.getSelectedIndex()+
                            (cboOptArt.getSelectedIndex()== -1 ? 2 : 1)+val))+"</html>");
	                // The mode combo is shown whenever the effective stored type is above 0: with
	                // a radius every entry qualifies, without one the only entry is index 0 and
	                // the combo stays hidden.
	                cboOptModus.setVisible(cboOptArt.getSelectedIndex()> 0 || settings.isChkUmkreisSelected());
	                // The stored type adds 1 back with a radius, the inverse of the decrement made
	                // before the combo was filled.
	                settings.setOptimizeArt(settings.isChkUmkreisSelected() ? cboOptArt.getSelectedIndex()+1 : cboOptArt.getSelectedIndex());
					btnOk.setEnabled(isOkBtnAvailableForOptimization());
				}
            }
        });
        optimizePanel.add(cboOptArt, new org.netbeans.lib.awtextra.AbsoluteConstraints(4, 31, 118, 22));
        lblMaxHH = new JLabel();
        lblMaxHH.setBackground(new java.awt.Color(255, 255, 255));
        lblMaxHH.setFont(new java.awt.Font("Tahoma", 0, 11));
        lblMaxHH.setText(localProperty.getString("lblMaxHH"));
        optimizePanel.add(lblMaxHH, new org.netbeans.lib.awtextra.AbsoluteConstraints(128, 34, -1,-1));
        txtMaxHH = new JTextField();
        // An empty field stands for a stored value of 0 or below.
        txtMaxHH.setText(settings.getOptimizeValue()>0 ? String.valueOf(settings.getOptimizeValue()): ""); //$NON-NLS-1$

        // The value is parsed and stored on every key release so OK and saveOptimizationOptions
        // see the latest text.
        txtMaxHH.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent e) {
                settings.setOptimizeValue(PSEnvironment.getIntValue(txtMaxHH.getText()));
                btnOk.setEnabled(isOkBtnAvailableForOptimization());
            }
        });
        optimizePanel.add(txtMaxHH,  new org.netbeans.lib.awtextra.AbsoluteConstraints(176, 32, 44, -1));
        lblMaxHH2 = new JLabel();
        lblMaxHH2.setBackground(new java.awt.Color(255, 255, 255));
        lblMaxHH2.setFont(new java.awt.Font("Tahoma", 0, 11));
        int val = settings.isChkUmkreisSelected() ? 1 : 0; 
        // Same key formula as the type listener, evaluated once for the initial selection.
        lblMaxHH2.setText(" "+localProperty.getString("lblMaxHH2_"+
        					String.valueOf(cboOptArt.getSelectedIndex()+(cboOptArt.getSelectedIndex()== -1 ? 2 : 1)+val))); 
        optimizePanel.add(lblMaxHH2, new org.netbeans.lib.awtextra.AbsoluteConstraints(226, 34, -1, -1));
        
        cboOptModus = new JComboBox<Object>();
        String[] cboItemsMode = {localProperty.getString("cboOptModus_1"),
        		localProperty.getString("cboOptModus_2"), 
				localProperty.getString("cboOptModus_3"), 
				localProperty.getString("cboOptModus_4")};
		// The mode model reuses the local variable but is a new model of four entries; the stored
		// mode, -1 when optimization is off, becomes the selected index directly.
		cboOptArtCbm = new DefaultComboBoxModel(cboItemsMode); 
        cboOptModus.setModel(cboOptArtCbm);
        cboOptModus.setEnabled(settings.isChkOptimizeSelected());
        cboOptModus.setSelectedIndex(settings.getOptimizeMode());
        cboOptModus.setVisible(settings.getOptimizeArt()> 0 || settings.isChkUmkreisSelected());
        cboOptModus.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent e) {
            	// Hint key suffix is index + 1, or 1 for index -1; for example mode index 2 shows
            	// txtHinweisOptMode_3.
            	if (txtHinweisOpt != null)
                    txtHinweisOpt.setText("<html>"+localProperty.getString(
            				"txtHinweisOptMode_"+String.valueOf(cboOptModus.getSelectedIndex()+
            				(cboOptModus.getSelectedIndex()== -1 ? 2 : 1)))+"</html>");
                settings.setOptimizeMode(cboOptModus.getSelectedIndex());
                btnOk.setEnabled(isOkBtnAvailableForOptimization());
            }
        });
        optimizePanel.add(cboOptModus,new org.netbeans.lib.awtextra.AbsoluteConstraints(4, 60, 118, -1));
        
		txtHinweisOpt = new JLabel();
		txtHinweisOpt.setBackground(optimizePanel.getBackground());
		txtHinweisOpt.setFont(lblMaxHH2.getFont());
		txtHinweisOpt.setEnabled(settings.isChkOptimizeSelected());
		// The stored type already carries the radius offset, so +1 gives the same suffix as the
		// listener formula; type -1 means no optimization and shows no hint.
		if (settings.getOptimizeArt() > -1)
		{
			txtHinweisOpt.setText("<html>" + localProperty.getString("txtHinweisOpt_" + String.valueOf(settings.getOptimizeArt() + 1)) + "</html>");
		}
		else
		{
			txtHinweisOpt.setText("");
		}
		optimizePanel.add(txtHinweisOpt, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 85, 320, -1));  
        workPanel.add(optimizePanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(144, 102, 326, 198));
        
        workPanel.add(sidePanel,new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 140, 244));
        txtExplanation.setText("<html>"+localProperty.getString("stepOptimizationExplanation")+"</html>");
        lblHeadline.setText(localProperty.getString("stepOptimizationHeadline"));
        workPanel.add(topPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 470, 244));
        
        getContentPane().add(workPanel,
				new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 472, 252));
		// OK on this page saves the optimization options before advancing, because the type, value
		// and mode listeners do not compute maxRadiusHH.
		btnOk.removeActionListener(cmdOKAction);
		cmdOKAction =  new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				saveOptimizationOptions();
				btnOkActionPerformed(evt);
			}
		};
		btnOk.addActionListener(cmdOKAction);
		btnHelp.removeActionListener(cmdHelpActionListener);
		cmdHelpActionListener = new ActionListener()
		   {
			   public void actionPerformed(ActionEvent e)
			   {
				   frmHelp.getInstance("hilfe/hilfe_filialselektion_5.html", instance);
			   }
		   };
        btnHelp.addActionListener(cmdHelpActionListener);
    }
    
    /**
     * Builds page 5 in file mode: log file or none, plus a fee checkbox that is enabled only when
     * pso.AE.getGewicht() is above 0. OK and Cancel fall back to plain page steps.
     */
    private void stepLogfileOptions(){
        workPanel.setLayout(
        		new org.netbeans.lib.awtextra.AbsoluteLayout());
        radioPanel3 = new JPanel();
        radioPanel3.setLayout(new FlowLayout(FlowLayout.LEFT, 20, 5));
        radioPanel3.setBackground(new Color(255, 255, 255));
        sixthPanelRadioGroup = new javax.swing.ButtonGroup();
        optLogFile = new PSJRadioButton();
        optLogFile.setBackground(new Color(255, 255, 255));
        sixthPanelRadioGroup.add(optLogFile);
        optLogFile.setFont(new Font("Tahoma", 0, 11));
        optLogFile.setSelected(settings.isChkLogFileSelected());
        optLogFile.setText(localProperty.getString("chkLogFile"));
        optLogFile.setToolTipText(localProperty.getString("chkLogFileTip"));
        // Both radio listeners store optLogFile's state, so the flag is right whichever radio is
        // clicked; the fee checkbox also needs the log file chosen.
        optLogFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                settings.setChkLogFileSelected(optLogFile.isSelected());
                chkEntgelt.setEnabled(optLogFile.isSelected() && pso.AE.getGewicht()>0);
            }
        });
        radioPanel3.add(optLogFile);
        optNoLogFile = new PSJRadioButton();
        optNoLogFile.setBackground(new Color(255, 255, 255));
        sixthPanelRadioGroup.add(optNoLogFile);
        optNoLogFile.setFont(new Font("Tahoma", 0, 11));
        optNoLogFile.setSelected(!settings.isChkLogFileSelected());
        optNoLogFile.setText(localProperty.getString("optNoLogFile"));
        optNoLogFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                settings.setChkLogFileSelected(optLogFile.isSelected());
                chkEntgelt.setEnabled(optLogFile.isSelected() && pso.AE.getGewicht()>0);
            }
        });
        radioPanel3.add(optNoLogFile);
        chkEntgelt = new PSJCheckBox();
        chkEntgelt.setBackground(new Color(255, 255, 255));
        chkEntgelt.setFont(new Font("Tahoma", 0, 11));
        // Initial state checks only the weight, not the log choice; the radio listeners add the
        // log condition once either radio is clicked.
        chkEntgelt.setEnabled(pso.AE.getGewicht()>0);
        chkEntgelt.setText(localProperty.getString("chkLogEntgelt"));
        chkEntgelt.setSelected(settings.isLogEntgelt());
        chkEntgelt.setToolTipText(localProperty.getString("chkLogEntgeltTip"));
	    chkEntgelt.addActionListener(new java.awt.event.ActionListener() {
	       public void actionPerformed(java.awt.event.ActionEvent evt) {
	            settings.setLogEntgelt(chkEntgelt.isSelected());
	       }
	    });
        workPanel.add(
        		radioPanel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(146, 130, 322, 54));
        workPanel.add(
        		sidePanel,new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 140, 244));
        txtExplanation.setText("<html>"+localProperty.getString("stepLogfileExplanation")+"</html>");
        lblHeadline.setText(localProperty.getString("stepLogfileHeadline"));
        workPanel.add(
        		topPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 470, 244));
      
        getContentPane().add(
        		workPanel,new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 472, 252));
        
        // Rebinding Cancel and OK here drops whatever the previous page attached, so OK no longer
        // runs saveOptimizationOptions when coming from page 4.
        btnCancel.removeActionListener(cmdCancelActionListener);
        cmdCancelActionListener =  new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
			}
		};
        btnCancel.addActionListener(cmdCancelActionListener);
		// A plain step forward, so OK moves on to page 6 and the separator page.
		btnOk.removeActionListener(cmdOKAction);
		cmdOKAction =  new java.awt.event.ActionListener() {
	        public void actionPerformed(java.awt.event.ActionEvent evt) {
	            btnOkActionPerformed(evt);
			}
		};
		btnOk.addActionListener(cmdOKAction);
        btnHelp.removeActionListener(cmdHelpActionListener);
        cmdHelpActionListener = new ActionListener()
		   {
			   public void actionPerformed(ActionEvent e)
			   {
				   frmHelp.getInstance("hilfe/hilfe_filialselektion_6.html", instance);
			   }
		   };
        btnHelp.addActionListener(cmdHelpActionListener);
        	}
    
    /**
     * Builds page 2 in file mode. OK is enabled when a file name is already known, and the OK
     * listener copies the typed name into importFileName so a path entered by hand is used as well
     * as one from the chooser.
     */
    private void stepChooseImportFile(){
    	btnOk.setEnabled(importFileName.length() > 0);
        workPanel.setLayout(
        		new org.netbeans.lib.awtextra.AbsoluteLayout());
        workPanel.setPreferredSize(new java.awt.Dimension(472, 252));
        radioPanel4 = new JPanel();
        radioPanel4.setLayout(new FlowLayout(FlowLayout.LEFT));
		radioPanel4.setPreferredSize(new java.awt.Dimension(300, 80));
        radioPanel4.setBackground(new Color(255, 255, 255));
        chkBezirk = new PSJCheckBox();
        chkBezirk.setBackground(new Color(255, 255, 255));
        chkBezirk.setFont(new Font("Tahoma", 0, 11));
        chkBezirk.setText(localProperty.getString("chkisZBFile"));
        chkBezirk.setSelected(settings.isChkZBFile());	
        chkBezirk.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent e) {
            	settings.setChkZBFile(chkBezirk.isSelected());
            }
        });
        // The ZB checkbox is shown only when the import already runs in ZB mode.
        if (settings.isChkZBFile())
        	radioPanel4.add(chkBezirk);
        chkFileHasHeader = new PSJCheckBox();
        chkFileHasHeader.setBackground(new Color(255, 255, 255));
        chkFileHasHeader.setFont(new Font("Tahoma", 0, 11));
        chkFileHasHeader.setText(localProperty.getString("chkHasColumnHeader"));
        chkFileHasHeader.setSelected(settings.isChkHasColumnHeader());
        chkFileHasHeader.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent e) {
            	settings.setChkHasColumnHeader(chkFileHasHeader.isSelected());
            }
        });
        radioPanel4.add(chkFileHasHeader);
        radioPanel4.add(Box.createHorizontalStrut(40));

        lblFile = new JLabel();
        lblFile.setFont(new Font("Tahoma", 0, 11));
        lblFile.setText(localProperty.getString("Label1"));
        radioPanel4.add(lblFile); 
        txtFileName = new JTextField();
		txtFileName.setPreferredSize(new java.awt.Dimension(80, 21));
        txtFileName.setText(importFileName);
        txtFileName.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent e) {
                btnOk.setEnabled(txtFileName.getText().length()>0);
            }
        });
        radioPanel4.add(txtFileName);
        btnFileLocate = new JButton();
        btnFileLocate.setBackground(new Color(255, 255, 255));
        btnFileLocate.setFont(new Font("Tahoma", 0, 11));
        btnFileLocate.setText(localProperty.getString("Button1"));
        // The chooser starts in the program directory; the accept-all filter is removed, so only
        // the filters added here can be chosen.
        btnFileLocate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                JFileChooser chooser = new JFileChooser();
                chooser.setApproveButtonText(localProperty.getString("Button4"));
                File f1 = new File(PSEnvironment.getPSPath());
                chooser.setCurrentDirectory(f1);
                // The CSV filter is offered only on Windows, the text filter everywhere, so
                // elsewhere a .csv file is reached only by typing its name.
                chooser.removeChoosableFileFilter(chooser.getAcceptAllFileFilter());
                if (PSEnvironment.isWindowsPlatform())
                {
	                PSFileFilter altFilter = new PSFileFilter(localProperty.getString("fcDescr2") + "|csv");
	                chooser.addChoosableFileFilter(altFilter);
                }
                PSFileFilter filter = new PSFileFilter(localProperty.getString("fcDescr") + "|txt");
                chooser.addChoosableFileFilter(filter);
                int returnVal = chooser.showOpenDialog(pso);
                // An approved choice sets both the text field and importFileName; a cancelled
                // chooser leaves them unchanged.
                if(returnVal == JFileChooser.APPROVE_OPTION) {
                    txtFileName.setText(chooser.getSelectedFile().getAbsolutePath());
                    importFileName = txtFileName.getText();
                    // A name ending in .csv in any case marks the import as CSV and fixes the
                    // separator to ";"; any other name clears the CSV flag and leaves separator as
                    // it was.
                    if (chooser.getSelectedFile().getName().toLowerCase().endsWith(".csv"))
                    {
                        settings.setCSV(true);
						separator = ";";
					}
                    else
					{
						settings.setCSV(false);
					}
                    if (PSEnvironment.DEBUG) System.out.println("You chose to open this file: " +
                                           chooser.getSelectedFile().getName());
                    // OK follows checkForEmptyFile, which also shows message 35 when the file has
                    // no data lines.
                    btnOk.setEnabled(checkForEmptyFile());
                }
            }
        });

        radioPanel4.add(btnFileLocate);
        workPanel.add(radioPanel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(146, 130, 280, 90));
        // On a ZB import the wizard starts on this page and page 0 never built the side and top
        // panels, so they are created here the same way.
        if (sidePanel == null) {
	        sidePanel = new JPanel();
	        sidePanel.setLayout(new AbsoluteLayout());
	        sidePanel.setBackground(new Color(47, 16, 111));
	        lblDPAGLogo = new javax.swing.JLabel();
	        lblDPAGLogo.setIcon(new PSImageIcon("./images/zbnlogo.gif"));
	        lblDPAGLogo.setVerticalAlignment(SwingConstants.TOP);
	        sidePanel.add(lblDPAGLogo,new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 140, 244));
	        
	        topPanel = new JPanel();
	        topPanel.setLayout(new AbsoluteLayout());
	        topPanel.setBackground(new Color(255, 255, 255));
	        topPanel.setMaximumSize(new java.awt.Dimension(390, 140));
	        topPanel.setMinimumSize(new java.awt.Dimension(390, 140));
	        topPanel.setPreferredSize(new java.awt.Dimension(300, 100));
	        txtExplanation = new JLabel();
	        txtExplanation.setFont(new Font("Tahoma", 0, 11));
	        txtExplanation.setText("<html>"+localProperty.getString("stepImportTypeExplanation")+"</html>");
	        txtExplanation.setBackground(Color.white);
	        txtExplanation.setVerticalAlignment(SwingConstants.TOP);
	        topPanel.add(
	        		txtExplanation,
	                new org.netbeans.lib.awtextra.AbsoluteConstraints(144, 28, 324, 85));
	        lblHeadline = new JLabel();
	        lblHeadline.setBackground(new Color(255, 255, 255));
	        lblHeadline.setFont(new Font("Tahoma", 1, 11));
	        lblHeadline.setText(localProperty.getString("stepImportTypeHeadline"));
	        topPanel.add(
	                lblHeadline, new org.netbeans.lib.awtextra.AbsoluteConstraints(146, 6, -1, -1));
        }
        
        workPanel.add(sidePanel,new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 140, 244));
        txtExplanation.setText("<html>"+localProperty.getString("stepImportFileExplanation")+"</html>");
		lblHeadline.setText(localProperty.getString("stepImportFileHeadline"));
		workPanel.add(topPanel,new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 470, 244));
        btnHelp.removeActionListener(cmdHelpActionListener);
        cmdHelpActionListener = new ActionListener()
		   {
			   public void actionPerformed(ActionEvent e)
			   {
				   frmHelp.getInstance("hilfe/hilfe_filialselektion_3.html", instance);
			   }
		   };
        btnHelp.addActionListener(cmdHelpActionListener);
        btnOk.removeActionListener(cmdOKAction);
        // Copying the text field first means a typed path replaces the last chooser result before
        // the page changes.
        cmdOKAction =  new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	importFileName = txtFileName.getText();
                btnOkActionPerformed(evt);
			}
		};
		btnOk.addActionListener(cmdOKAction);
        getContentPane().add(workPanel,
                new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 472, 252));
    }
        
    /**
     * Builds page 2 in direct mode: a postal code and, optionally, town and street. OK starts
     * disabled and is re-enabled by the preselection below from the stored values.
     */
    private void stepEnterDirectData(){
        btnOk.setEnabled(false);
        
        workPanel.setLayout(
        		new org.netbeans.lib.awtextra.AbsoluteLayout());
        workPanel.setPreferredSize(new java.awt.Dimension(472, 252));

        directPanel = new JPanel();
        directPanel.setLayout(
        		new org.netbeans.lib.awtextra.AbsoluteLayout());
        directPanel.setBackground(new Color(255, 255, 255));
        chkPLZ = new PSJCheckBox();
        chkPLZ.setBackground(new Color(255, 255, 255));
        chkPLZ.setText(localProperty.getString("chkPLZ"));
        // OK needs a postal code and, with town checked, both town and street; unchecking the box
        // only disables the field, the text stays.
        chkPLZ.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent e) {
                txtPLZ.setEnabled(e.getStateChange() == java.awt.event.ItemEvent.SELECTED);
                btnOk.setEnabled(
                		txtPLZ.getText().length()>0 && 
                		(!chkOrt.isSelected() || 
                		(chkOrt.isSelected() && 
                 		 txtOrt.getText().length() > 0 && 
                 		 txtStreet.getText().length() > 0)));
            }
        });
        directPanel.add(chkPLZ, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, -1,-1));
        chkOrt = new PSJCheckBox();
        chkOrt.setBackground(new Color(255, 255, 255));
        chkOrt.setText(localProperty.getString("chkOrt"));
        // The town box enables both the town and the street field, since town mode needs both.
        chkOrt.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent e) {
                txtOrt.setEnabled(e.getStateChange() == java.awt.event.ItemEvent.SELECTED);
                txtStreet.setEnabled(e.getStateChange() == java.awt.event.ItemEvent.SELECTED);
	            btnOk.setEnabled(
            		txtPLZ.getText().length()>0 && 
            		(!chkOrt.isSelected() || 
            		 chkOrt.isSelected() && 
            		 txtOrt.getText().length()>0 && 
            		 txtStreet.getText().length()>0));
            }
        });
        directPanel.add(chkOrt, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 30, -1, -1));
        txtPLZ = new JTextField();
        txtPLZ.setEnabled(chkPLZ.isSelected());
        txtPLZ.setDocument(new JTextFieldFilter("0123456789"));
        txtPLZ.setText(settings.getDirectModePLZ());
        // On this field the OK rule needs exactly five digits, while the other listeners only need
        // some text; for example "1234" disables OK here, and the text is stored in any case.
        txtPLZ.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent e) {
				btnOk.setEnabled(
						txtPLZ.getText().length() == 5 && 
						(!chkOrt.isSelected() || 
						chkOrt.isSelected() &&
						txtOrt.getText().length()>0 && 
						txtStreet.getText().length()>0));
				settings.setDirectModePLZ(txtPLZ.getText());
			}
			public void keyTyped(java.awt.event.KeyEvent e) {
				// A sixth character is consumed unless it is backspace; delete is not exempted
				// here as it is on the radius field.
				if ((txtPLZ.getText().length() == 5) && (e.getKeyChar() != '\b')) {
					e.consume();
				}
			}
        });
        directPanel.add(txtPLZ, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 0, 88, -1));
        txtOrt = new JTextField();
        txtOrt.setEnabled(chkOrt.isSelected());
        txtOrt.setText(settings.getDirectModeTown());
        // Town and street changes are stored on each key release so a rebuilt page shows them
        // again.
        txtOrt.addKeyListener(new java.awt.event.KeyAdapter() {
        	public void keyReleased(java.awt.event.KeyEvent e) {
        		btnOk.setEnabled(
						txtPLZ.getText().length() > 0 && 
						(!chkOrt.isSelected() || 
						chkOrt.isSelected() && 
						txtOrt.getText().length() > 0 &&
						txtStreet.getText().length() > 0));
        		settings.setDirectModeTown(txtOrt.getText());
        	}
        });
        directPanel.add(txtOrt, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 32, 88, -1));
        txtStreet = new JTextField();
        txtStreet.setEnabled(chkOrt.isSelected());
        txtStreet.setText(settings.getDirectModeStreet());
        txtStreet.addKeyListener(new java.awt.event.KeyAdapter() {
        	public void keyReleased(java.awt.event.KeyEvent e) {
        		btnOk.setEnabled(
        				txtPLZ.getText().length() > 0 && 
        				(!chkOrt.isSelected() || 
        				chkOrt.isSelected() && 
        				txtOrt.getText().length() > 0 &&
        				txtStreet.getText().length() > 0));
        		settings.setDirectModeStreet(txtStreet.getText());
        	}
        });
        directPanel.add(txtStreet, new org.netbeans.lib.awtextra.AbsoluteConstraints(212, 32, 88, -1));
		// Preselecting after adding the listeners fires them, which sets OK from the restored
		// values; the text fields are built by now.
		chkPLZ.setSelected(settings.getDirectModePLZ().length()>0);
		chkOrt.setSelected(settings.getDirectModeTown().length()>0);
        lblStreet = new JLabel();
        lblStreet.setBackground(new Color(255, 255, 255));
        lblStreet.setText(localProperty.getString("lblStrasse"));
        directPanel.add(lblStreet, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 36, -1, -1));
        workPanel.add(directPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(146, 130, 322, 54));
        workPanel.add(sidePanel,new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 140, 244));
        txtExplanation.setText("<html>"+localProperty.getString("stepDirectDataExplanation")+"</html>");
		lblHeadline.setText(localProperty.getString("stepDirectDataHeadline"));
		workPanel.add(topPanel,new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 470, 244));
        getContentPane().add(workPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 472, 252));
        btnHelp.removeActionListener(cmdHelpActionListener);
        cmdHelpActionListener = new ActionListener()
		   {
			   public void actionPerformed(ActionEvent e)
			   {
				   frmHelp.getInstance("hilfe/hilfe_filialselektion_3_direkt.html", instance);
			   }
		   };
        btnHelp.addActionListener(cmdHelpActionListener);
    }      
    
    /**
     * Builds page 6 for non-CSV files. It reads the file into importTable, switches the content
     * pane to a BorderLayout with the bar at the south, and shows the separator radios above a
     * preview table; an empty file shows message 35 and disposes the dialog.
     */
    private void stepChooseSeparator(){
		// The bar is removed before the layout change and added back under BorderLayout.SOUTH at
		// the end.
		getContentPane().remove(btnPanel);
        getContentPane().setLayout(
                new java.awt.BorderLayout());
        
        // readUserImportFile counts every line read, blank ones included, so the stored row count
        // can exceed the preview's rows; stepSelectColumns later stores the parsed data row count
        // over it.
        settings.setFileRowCount(readUserImportFile(true));

        if (importTable.getRowCount()>0)
        {
	        getContentPane().remove(workPanel);
	        
	        workPanel = new javax.swing.JPanel(
	                         new java.awt.BorderLayout());
	        javax.swing.JPanel northPanel = new javax.swing.JPanel(
	                 new java.awt.BorderLayout());
	        northPanel.setBorder(
	                BorderFactory.createCompoundBorder(
	                        BorderFactory.createEtchedBorder(), //outer
	                        BorderFactory.createEmptyBorder(5,5,5,5) //inner 
	                                          ));
	        javax.swing.JPanel importFilePanel = new javax.swing.JPanel(
	                new java.awt.BorderLayout());
	        importFilePanel.setBorder(
	                BorderFactory.createEmptyBorder(2,2,2,2));

	       JLabel filenameLbl = new JLabel(localProperty.getString("Label1") + "  " + importFileName);
	        importFilePanel.add(filenameLbl,
	                    java.awt.BorderLayout.WEST);
	        
	        javax.swing.JPanel fieldPanel = new javax.swing.JPanel(
	                new java.awt.GridLayout(1,2));
	        
	        javax.swing.JPanel delimiterPanel = new javax.swing.JPanel(
	                new java.awt.GridLayout(3,1));
	        delimiterPanel.setBorder(
	                BorderFactory.createCompoundBorder(
	                    BorderFactory.createEtchedBorder(), //outer
	                    BorderFactory.createEmptyBorder(2,2,2,2) //inner 
	                                      ));
	        
	        // Each radio starts from the stored flag; a separator found by checkSeparatorInLine
	        // while reading has already set its flag.
	        optSeparatorTab = new PSJRadioButton(localProperty.getString("optSeparatorTab"));
			optSeparatorTab.setFocusPainted(false);
			optSeparatorTab.setSelected(settings.isOptSeparatorTabSelected());
	        optSeparatorTab.setEnabled(settings.isOptFileModeSelected());
	        optSeparatorSemi = new PSJRadioButton(localProperty.getString("optSeparatorSemi"));
	        optSeparatorSemi.setFocusPainted(false);
	        optSeparatorSemi.setSelected(settings.isOptSeparatorSemiSelected());
	        optSeparatorSemi.setEnabled(settings.isOptFileModeSelected());
	        optSeparatorComma = new PSJRadioButton(localProperty.getString("optSeparatorComma"));
	        optSeparatorComma.setFocusPainted(false);
			optSeparatorComma.setSelected(settings.isOptSeparatorCommaSelected());
	        optSeparatorComma.setEnabled(settings.isOptFileModeSelected());
	        optSeparatorTab  .setToolTipText(localProperty.getString("optSeparatorTabTip"));
	        optSeparatorSemi .setToolTipText(localProperty.getString("optSeparatorSemiTip"));
		    optSeparatorComma.setToolTipText(localProperty.getString("optSeparatorCommaTip"));

	        optSeparatorTab  .setActionCommand("0"); //$NON-NLS-1$
	        optSeparatorSemi .setActionCommand("1"); //$NON-NLS-1$
	        optSeparatorComma.setActionCommand("2"); //$NON-NLS-1$
	        ButtonGroup groupDelimiterAction = new ButtonGroup();
	        groupDelimiterAction.add(optSeparatorTab);
	        groupDelimiterAction.add(optSeparatorSemi);
	        groupDelimiterAction.add(optSeparatorComma);

	        delimiterPanel.add(optSeparatorTab);
	        delimiterPanel.add(optSeparatorComma);
	        delimiterPanel.add(optSeparatorSemi);
	        
	        javax.swing.JPanel otherPanel = new javax.swing.JPanel(
	                new java.awt.GridLayout(2,1));
	        otherPanel.setBorder(
	                BorderFactory.createCompoundBorder(
	                    BorderFactory.createEtchedBorder(), //outer
	                    BorderFactory.createEmptyBorder(2,2,2,2) //inner 
	                                      ));

	        javax.swing.JPanel contiPanel = new javax.swing.JPanel(
	                new java.awt.BorderLayout());
	        
			// The continuous-separator choice is only stored, by saveSeparatorSettings, on OK or
			// Cancel.
			chkContinousSep = new PSJCheckBox();
	        chkContinousSep.setText(localProperty.getString("chkContinousSep"));
	        chkContinousSep.setSelected(settings.isUseContinousSep());
	        chkContinousSep.setFocusPainted(false);
	        contiPanel.add(chkContinousSep, java.awt.BorderLayout.NORTH);
	        
	        JLabel lblContinousSep = new JLabel("      "+localProperty.getString("lblContinousSep"));
        	lblContinousSep.setEnabled(settings.isOptFileModeSelected());
	        contiPanel.add(lblContinousSep, java.awt.BorderLayout.SOUTH);
	        otherPanel.add(contiPanel);
	
	        fieldPanel.add(delimiterPanel);
	        fieldPanel.add(otherPanel);
	        
	        northPanel.add(importFilePanel,java.awt.BorderLayout.NORTH);
	        northPanel.add(fieldPanel,java.awt.BorderLayout.CENTER);
	        
	        javax.swing.JPanel centerPanel = new javax.swing.JPanel(
	                new java.awt.BorderLayout());
	        centerPanel.setBorder(
	                BorderFactory.createCompoundBorder(
	                    BorderFactory.createEtchedBorder(), //outer
	                    BorderFactory.createEmptyBorder(5,5,5,5) //inner 
	                                      ));
	        javax.swing.JScrollPane scrollpaneDetailTable = new javax.swing.JScrollPane(importTable);
	        centerPanel.add(scrollpaneDetailTable,java.awt.BorderLayout.CENTER);
	
	        workPanel.add(northPanel,java.awt.BorderLayout.NORTH);
	        workPanel.add(centerPanel,java.awt.BorderLayout.CENTER);
	        getContentPane().add(workPanel,java.awt.BorderLayout.CENTER);
	        
	        btnHelp.removeActionListener(cmdHelpActionListener);
	        final DlgFilialImport instance = this;
	        cmdHelpActionListener = new ActionListener()
			   {
				   public void actionPerformed(ActionEvent e)
				   {
					   frmHelp.getInstance("hilfe/hilfe_zbnimportseparator.html", instance);
				   }
			   };
	        btnHelp.addActionListener(cmdHelpActionListener);
	        btnOk.removeActionListener(cmdOKAction);
	        btnOk.setToolTipText(localProperty.getString("Button3Tip2"));
	        btnOk.setEnabled(true);
	        // The separator is saved before advancing because parseDataToTable on page 7 splits
	        // the lines with it.
	        cmdOKAction =  new java.awt.event.ActionListener() {
	            public void actionPerformed(java.awt.event.ActionEvent e) {
	                saveSeparatorSettings();
	                btnOkActionPerformed(e);
				}
			};
			btnOk.addActionListener(cmdOKAction);
	        
	        btnCancel.removeActionListener(cmdCancelActionListener);
	        btnCancel.setToolTipText(localProperty.getString("Button3Tip"));
	        // Going back keeps the separator choice and wraps the shared model in a fresh table;
	        // page 5 then restores the absolute layout, or a ZB import returns to page 2.
	        cmdCancelActionListener =  new java.awt.event.ActionListener() {
	            public void actionPerformed(java.awt.event.ActionEvent e) {
	                importTable = new PSJTable(DefTableModel);
	                saveSeparatorSettings();
	                btnOk.setEnabled(true);
	                btnCancelActionPerformed(e);
				}
			};
	        btnCancel.addActionListener(cmdCancelActionListener);
	        btnCancel.setEnabled(true);

	        // no separator chosen yet for a ZB file: preselect tab
	        if (!settings.isOptSeparatorTabSelected() && !settings.isOptSeparatorSemiSelected() && !settings.isOptSeparatorCommaSelected()
	          	&& settings.isChkZBFile())
	          optSeparatorTab.setSelected(true);
	        
	        // Adding the bar at SOUTH also takes it out of any former position.
	        getContentPane().add(btnPanel,java.awt.BorderLayout.SOUTH);
	        validate();
	        repaint();
		}
        else
        {
            // Message 35 and dispose end the wizard when the file gave no rows.
            Feedback.showMessage(this,35);
            dispose();
        }
    }

    /**
     * Returns false after showing message 35 when the chosen file has no lines, or only one line
     * that the header box marks as a header. Read errors are printed and leave the result true.
     */
    private boolean checkForEmptyFile()
    {
        boolean result = true;
		try
		{
	        int lines = 0;
            File f1 = new File(importFileName);
            String charset = PSEnvironment.guessCharEncoding(f1);
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f1), charset));
    		// Counts lines while the reader reports ready; blank lines count too, so a file of one
    		// header and one blank line passes.
    		while (br.ready()) 
    		{
    	        br.readLine();
    	        lines++;
    	    } 
	        // Example: a single-line file passes without the header box and fails with it.
	        if ((lines == 0) || ((lines == 1) && (chkFileHasHeader.isSelected())))
	        {
	            Feedback.showMessage(this,35);
	            result = false;
	        }
		} catch (Exception ex) { ex.printStackTrace(); }
        return result;
    }
    
    /**
     * Builds page 7: parses the raw lines into columns, then offers a checkbox and a column combo
     * for the postal code or ZB key, town, street, item ID and, with optimization, a per-row
     * value. The dialog becomes resizable here, and OK runs importToDB.
     */
    private void stepSelectColumns(){
        getContentPane().setLayout(
                new java.awt.BorderLayout());
        // With a tab separator the file is read again with reset false, so rows hold the lines as
        // read instead of the delTabInLine output used for the preview.
        if (separator.equals("\t"))
        	readUserImportFile(false);
        
        // parseDataToTable both returns the header names for the combos and replaces importTable
        // with the split rows, so the row checks below see data rows only.
        Vector headerDataVector = (importTable.getRowCount()>0) ? parseDataToTable() : null;
        
        if (importTable.getRowCount()>0)
        {
        	settings.setFileRowCount(importTable.getRowCount());
        	
        	// Example: a maxRadiusHH of 1000 over 8 data rows becomes 125; over 3 rows, 333. The
        	// row count is above 0 inside this branch, so the division always has a divisor.
        	if (settings.isChkOptimizeSelected() &&
        		settings.getOptimizeArt() == 2)
        	{
        		// For optimization type 2 the household budget is spread over all data rows; the
        		// row count comes from the parsed table, which already leaves out a header row.
        		// The integer division truncates.
        		settings.setMaxRadiusHH(settings.getMaxRadiusHH()/settings.getFileRowCount());
        	}

        	// The small-page bounds are saved so resetWndDimension can restore them after the user
        	// resizes the table page.
        	wndRect = this.getBounds();
            setResizable(true);
	        
	        getContentPane().remove(workPanel);
	        workPanel = new javax.swing.JPanel(
            		new java.awt.BorderLayout());
	        javax.swing.JPanel northPanel = new javax.swing.JPanel(
	                new java.awt.BorderLayout());
	        northPanel.setBorder(
	                BorderFactory.createCompoundBorder(
	                        BorderFactory.createEtchedBorder(), //outer
	                        BorderFactory.createEmptyBorder(5,5,5,5) //inner 
	                                          ));
	        javax.swing.JPanel fieldPanel = new javax.swing.JPanel(
	                new java.awt.GridLayout(1,2));
	        fieldPanel.setBorder(
	                new EmptyBorder(2,2,2,2));
	        // Rows in the picker grid: 5 with the per-row optimization row, 4 for postal code,
	        // town, street and ID, or 2 for a ZB file, which has only key and ID rows.
	        javax.swing.JPanel boxPanel = new javax.swing.JPanel(
	                new java.awt.GridLayout((settings.isChkOptimizeSelected() && !settings.isChkZBFile() && 
	                						 settings.getOptimizeArt() > 0 ? 5 : (!settings.isChkZBFile() ? 4 : 2)),2));
	        javax.swing.JPanel tipPanel = new javax.swing.JPanel(
	        		new java.awt.GridLayout((settings.isChkOptimizeSelected() && !settings.isChkZBFile() && 
	        								 settings.getOptimizeArt() > 0 ? 5 : (!settings.isChkZBFile() ? 4 : 2)),1));
	        
	        // A fresh checkbox replaces the direct-mode one of the same name; in ZB mode its text
	        // names the ZB key instead of the postal code.
	        chkPLZ = new PSJCheckBox();
	        if (settings.isChkZBFile())
	            chkPLZ.setText(localProperty.getString("chkZBN"));
	        else
	            chkPLZ.setText(localProperty.getString("chkPLZ"));
	        chkPLZ.setEnabled(true);
	        chkPLZ.setVisible(true);
	        chkPLZ.setFocusPainted(false);
	        chkPLZ.addItemListener(new java.awt.event.ItemListener() {
	            public void itemStateChanged(java.awt.event.ItemEvent e) {
	            	PSJCheckBox eventCheckBox = (PSJCheckBox)e.getSource();
	                plzComboBox.setEnabled(eventCheckBox.isSelected());
	                setComboBoxTipLabel();
	                setOkStatusForColumnSelection();
	            }
	        });
	        boxPanel.add(chkPLZ);
	        
	
	        // No column is preselected, so OK stays disabled until the user picks one.
	        plzComboBox = new JComboBox(headerDataVector);
            plzComboBox.setMaximumRowCount(4);
            plzComboBox.setEnabled(false);
            plzComboBox.setSelectedIndex(-1);
            plzComboBox.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    setComboBoxTipLabel();
		            setOkStatusForColumnSelection();
		        }
		    });
	        
	        boxPanel.add(plzComboBox);
	        if (settings.isChkZBFile())
	        	plzTipLabel = new JLabel(localProperty.getString("zbnComboBoxTipLabel"));
	        else
	        	plzTipLabel = new JLabel(localProperty.getString("plzComboBoxTipLabel"));
	        plzTipLabel.setHorizontalTextPosition(SwingConstants.LEFT);
	        plzTipLabel.setVisible(false);
	        tipPanel.add(plzTipLabel);
	        
	        // Town, street and their tips are created even for a ZB file, only not added, because
	        // setComboBoxTipLabel, setOkStatusForColumnSelection and importToDB read them; the
	        // checkbox stays disabled and unchecked there.
	        chkOrt = new PSJCheckBox();
	        chkOrt.setText(localProperty.getString("chkOrt"));
	        chkOrt.setFocusPainted(false);
	        chkOrt.setEnabled(!settings.isChkZBFile());
	        chkOrt.addItemListener(new java.awt.event.ItemListener() {
	            public void itemStateChanged(java.awt.event.ItemEvent e) {
	            	PSJCheckBox eventCheckBox = (PSJCheckBox)e.getSource();
	                ortComboBox.setEnabled(eventCheckBox.isSelected());
	                strComboBox.setEnabled(eventCheckBox.isSelected());
	                setComboBoxTipLabel();
		            setOkStatusForColumnSelection();
	            }
	        });
	        if (!settings.isChkZBFile())
	        	boxPanel.add(chkOrt);
	        
	        ortComboBox = new JComboBox(headerDataVector);
	        ortComboBox.setMaximumRowCount(4);
	        ortComboBox.setSelectedIndex(-1);
	        ortComboBox.setEnabled(false);
	        ortComboBox.addActionListener(new ActionListener(){
	            public void actionPerformed(ActionEvent e) {
                    setComboBoxTipLabel();
		            setOkStatusForColumnSelection();
		        }
		    });
	        if (!settings.isChkZBFile())
	        	boxPanel.add(ortComboBox);
	        
	        ortTipLabel = new JLabel(localProperty.getString("ortComboBoxTipLabel"));
	        ortTipLabel.setVisible(false);
	        if (!settings.isChkZBFile())
	        	tipPanel.add(ortTipLabel);
			
	        JLabel labelStrasse = new JLabel();
	        labelStrasse.setText(localProperty.getString("lblStrasse"));
    		labelStrasse.setHorizontalTextPosition(SwingConstants.RIGHT);
	        if (!settings.isChkZBFile())
	        	boxPanel.add(labelStrasse);
	        
	        strComboBox = new JComboBox(headerDataVector);
	        strComboBox.setMaximumRowCount(4);
	        strComboBox.setSelectedIndex(-1);
	        strComboBox.setEnabled(false);
	        strComboBox.addActionListener(new ActionListener(){
	            public void actionPerformed(ActionEvent e) {
                    setComboBoxTipLabel();
		            setOkStatusForColumnSelection();
		        }
		    });
	        if (!settings.isChkZBFile())
	        	boxPanel.add(strComboBox);
	        
	        strTipLabel = new JLabel(localProperty.getString("strComboBoxTipLabel"));
	        strTipLabel.setVisible(false);
	        if (!settings.isChkZBFile())
	        	tipPanel.add(strTipLabel);
	        
	        // The ID checkbox also writes the settings flag that importToDB reads to add the ID
	        // field to each message.
	        chkItemID = new PSJCheckBox(localProperty.getString("chkUseItemID"));
	        chkItemID.setToolTipText(localProperty.getString("chkUseItemIDTip"));
	        chkItemID.setEnabled(true);
	        chkItemID.setVisible(true);
	        chkItemID.setFocusPainted(false);
	        chkItemID.addItemListener(new java.awt.event.ItemListener() {
	            public void itemStateChanged(java.awt.event.ItemEvent e) {
	            	PSJCheckBox eventCheckBox = (PSJCheckBox)e.getSource();
	                idComboBox.setEnabled(eventCheckBox.isSelected());
	                settings.setUseItemID(eventCheckBox.isSelected());
	                setComboBoxTipLabel();
	                setOkStatusForColumnSelection();
	            }
	        });
	        boxPanel.add(chkItemID);
	        idComboBox = new JComboBox(headerDataVector);
	        idComboBox.setMaximumRowCount(4);
	        idComboBox.setEnabled(false);
	        idComboBox.setSelectedIndex(-1);
	        idComboBox.addActionListener(new ActionListener(){
	            public void actionPerformed(ActionEvent e) {
                    setComboBoxTipLabel();
		            setOkStatusForColumnSelection();
		        }
		    });
	        boxPanel.add(idComboBox);
	        labelID = new JLabel();
	        labelID.setText(localProperty.getString("lblID"));
	        labelID.setHorizontalTextPosition(SwingConstants.RIGHT);
	        labelID.setVisible(false);
	        tipPanel.add(labelID);
	        
	        chkOptperAdd= new PSJCheckBox(localProperty.getString("chkOptperAdd"));
	        chkOptperAdd.setToolTipText(localProperty.getString("chkOptperAddTip"));
	        chkOptperAdd.setEnabled(true);
	        chkOptperAdd.setVisible(true);
	        chkOptperAdd.setFocusPainted(false);
	        // The per-row value picker is added only with optimization on, no ZB file and a type
	        // above 0, but it always exists; importToDB reads its selection, which stays false
	        // when not shown.
	        chkOptperAdd.addItemListener(new java.awt.event.ItemListener() {
	            public void itemStateChanged(java.awt.event.ItemEvent e) {
	            	PSJCheckBox eventCheckBox = (PSJCheckBox)e.getSource();
	                optComboBox.setEnabled(eventCheckBox.isSelected());
	                setComboBoxTipLabel();
	            }
	        });
	        if (settings.isChkOptimizeSelected() && !settings.isChkZBFile() &&
	            settings.getOptimizeArt()>0)
	        	boxPanel.add(chkOptperAdd);	
	        optComboBox = new JComboBox(headerDataVector);
	        optComboBox.setMaximumRowCount(4);
	        optComboBox.setEnabled(false);
	        optComboBox.setSelectedIndex(-1);
	        optComboBox.addActionListener(new ActionListener(){
	            public void actionPerformed(ActionEvent e)
                { setComboBoxTipLabel(); }});
	        if (settings.isChkOptimizeSelected() && !settings.isChkZBFile() &&
		            settings.getOptimizeArt()>0)
	        	boxPanel.add(optComboBox);	
	        labelOpt = new JLabel();
	        labelOpt.setText(localProperty.getString("lblOpt"));
	        labelOpt.setHorizontalTextPosition(SwingConstants.RIGHT);
	        labelOpt.setVisible(false);
	        if (settings.isChkOptimizeSelected() && !settings.isChkZBFile() &&
		            settings.getOptimizeArt()>0)
	        	tipPanel.add(labelOpt);
	        
	        javax.swing.JPanel lblPanel = new javax.swing.JPanel(
	                new java.awt.GridLayout(2,1));
	        
	        JLabel importDurationLabel = new JLabel(localProperty.getString("lblImportDuration"));
	        importDurationLabel.setHorizontalTextPosition(SwingConstants.LEFT);
	        JLabel importDurationLabel2 = new JLabel(zbnUtil.setApproximateDuration(importTable.getRowCount()*zbnUtil.getImportMillisecDuration()));
	        importDurationLabel2.setHorizontalTextPosition(SwingConstants.LEFT);
	        
	        fieldPanel.add(boxPanel);
	        fieldPanel.add(tipPanel);
	        
	        
	        northPanel.add(fieldPanel,java.awt.BorderLayout.CENTER);
	        northPanel.add(lblPanel,java.awt.BorderLayout.SOUTH);
	        workPanel.add(northPanel,java.awt.BorderLayout.NORTH);
	        
	        javax.swing.JPanel centerPanel = new javax.swing.JPanel(
	                new java.awt.BorderLayout());
	        centerPanel.setBorder(
	                BorderFactory.createCompoundBorder(
	                    BorderFactory.createEtchedBorder(), //outer
	                    BorderFactory.createEmptyBorder(5,5,5,5) //inner 
	                                      ));
	        javax.swing.JScrollPane scrollpaneDetailTable = new javax.swing.JScrollPane(importTable);
	        centerPanel.add(scrollpaneDetailTable,java.awt.BorderLayout.CENTER);
	        workPanel.add(centerPanel,java.awt.BorderLayout.CENTER);
	        workPanel.setBackground(Color.white);
	        
	        // Einfügen des Workpanels
	        getContentPane().add(workPanel,java.awt.BorderLayout.CENTER);
	        getContentPane().remove(btnPanel);
	        getContentPane().add(btnPanel,java.awt.BorderLayout.SOUTH);
	        
	        btnHelp.removeActionListener(cmdHelpActionListener);
	        cmdHelpActionListener = new ActionListener()
	              {
	            	   public void actionPerformed(ActionEvent e)
	            	   {
	        			   String hlpFile = "hilfe/hilfe_zbnimporttable.html";
	        			   if (settings.isChkZBFile())
	        				   hlpFile = "hilfe/hilfe_zbezimporttable.html";
	        			   frmHelp.getInstance(hlpFile, instance);
	            	   }
	              };
	        btnHelp.addActionListener(cmdHelpActionListener);
	        btnOk.removeActionListener(cmdOKAction);
	        if (settings.isChkUmkreisSelected())
	        	btnOk.setToolTipText(localProperty.getString("Button3Tip4"));
	        else
	        	btnOk.setToolTipText(localProperty.getString("Button3Tip3")); 
	        // OK waits for setOkStatusForColumnSelection to find a valid column choice.
	        btnOk.setEnabled(false);
	        // importToDB only starts the worker, so the window bounds are restored right after the
	        // click, not when the import ends.
	        cmdOKAction =  new java.awt.event.ActionListener() {
	            public void actionPerformed(java.awt.event.ActionEvent e) {
	                importToDB();
                    resetWndDimension();
				}
			};
			btnOk.addActionListener(cmdOKAction);
	        btnCancel.removeActionListener(cmdCancelActionListener);
	        if (settings.isCSV())
	        	btnCancel.setToolTipText(localProperty.getString("Button3Tip")); 
			else
				btnCancel.setToolTipText(localProperty.getString("Button3Tip1"));
			// A CSV import reaches page 7 straight from page 6, so back goes two pages to the log
			// page; otherwise one page to the separator page. For example CSV moves 7 to 5, a text
			// file moves 7 to 6.
			cmdCancelActionListener =  new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
	                importTable = new PSJTable(DefTableModel);
	                resetWndDimension();
	                if (settings.isCSV()){
                       actPane-= 2;
                       flipPanel(actPane, false);
					} else {
					    flipPanel(--actPane, false); 
					}
					btnOk.setEnabled(true);
				}
			};
	        btnCancel.addActionListener(cmdCancelActionListener);
	        btnCancel.setEnabled(true);
	        
	        validate();
	        repaint();
        } else {
            // Unlike the separator page, the dialog stays open after this message.
            Feedback.showMessage(this,35);
        }
    }
    
    /**
     * Shows the table of records returned by zbHandler.readZBVector after a radius import. OK runs
     * zbHandler.doAdd(true) on a SwingWorker behind a progress dialog when there are rows, or ends
     * the import with the selected record count; Cancel and closing the window both cancel the
     * import.
     */
    private void  initStepUmkreis()
    { 
    	// Abort and its plain dispose are removed, so from here the import ends only through
    	// endImport or cancelImport.
    	btnPanel.remove(btnAbort);
    	setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    	// actPane moves on so pages that check getActPane see this step.
    	actPane++;
	    // The single column gets the header from the bundle; the data vector replaces the shared
	    // model's content.
	    Vector importHeaderVector=new Vector(1);
	    importHeaderVector.addElement(localProperty.getString("PeripheralTableHeader"));
	    zbHandler.clearFoundZBN();
	    // clearFoundZBN runs before readZBVector, both on the handler.
	    DefTableModel.setDataVector(zbHandler.readZBVector(), importHeaderVector);
	    ZBTable = new PSJTable(DefTableModel);
        resetGlassPane();
	    {
	        getContentPane().remove(workPanel);
	        
	        workPanel = new javax.swing.JPanel(
	                new java.awt.BorderLayout());
	        javax.swing.JPanel northPanel = new javax.swing.JPanel(
	                new java.awt.BorderLayout());
	        northPanel.setBorder(
	                BorderFactory.createCompoundBorder(
	                        BorderFactory.createEtchedBorder(), //outer
	                        BorderFactory.createEmptyBorder(5,5,5,5) //inner 
	                                          ));

	        javax.swing.JPanel lblPanel = new javax.swing.JPanel(
	                new java.awt.GridLayout(4,1));
	        
	        // Shows the program path joined with ZbnConstants.LOG_FILE_DIR and ZBN_FILE_NAME, and
	        // the number of rows loaded.
	        JLabel filenameLbl = new JLabel(localProperty.getString("Label1")+"  "+
	                PSEnvironment.getPSPath()+ZbnConstants.LOG_FILE_DIR+ZbnConstants.ZBN_FILE_NAME);
	        JLabel rowCountInFile = new JLabel(localProperty.getString("Label2")+"  "+
	                        ZBTable.getRowCount());
	        
	        JLabel importDurationLabel = new JLabel(localProperty.getString("lblImportDuration2"));
	        importDurationLabel.setHorizontalTextPosition(SwingConstants.LEFT);
	        JLabel importDurationLabel2 = new JLabel(zbnUtil.setApproximateDuration(ZBTable.getRowCount()*zbnUtil.getImportMillisecDuration()));
	        importDurationLabel2.setHorizontalTextPosition(SwingConstants.LEFT);
	
	        lblPanel.add(filenameLbl);
	        lblPanel.add(rowCountInFile);
	        northPanel.add(lblPanel,java.awt.BorderLayout.NORTH);
	        
	        javax.swing.JPanel centerPanel = new javax.swing.JPanel(
	                new java.awt.BorderLayout());
	        centerPanel.setBorder(
	                BorderFactory.createCompoundBorder(
	                    BorderFactory.createEtchedBorder(), //outer
	                    BorderFactory.createEmptyBorder(5,5,5,5) //inner 
	                                      ));
	        javax.swing.JScrollPane scrollpaneZBTable = new javax.swing.JScrollPane(ZBTable);
	        centerPanel.add(scrollpaneZBTable,java.awt.BorderLayout.CENTER);
	
	        workPanel.add(northPanel,java.awt.BorderLayout.NORTH);
	        workPanel.add(centerPanel,java.awt.BorderLayout.CENTER);
	        getContentPane().add(workPanel,java.awt.BorderLayout.CENTER);
	        
	        btnHelp.removeActionListener(cmdHelpActionListener);
	        cmdHelpActionListener = new ActionListener()
			   {
				   public void actionPerformed(ActionEvent e)
				   {
				   	  frmHelp.getInstance("hilfe/hilfe_zbnimportperipheral.html", instance);
				   }
			   };
	        btnHelp.addActionListener(cmdHelpActionListener);
	        btnOk.removeActionListener(cmdOKAction);
	        btnOk.setToolTipText(localProperty.getString("Button3Tip5"));
	        // The progress dialog is sized to the row count before the worker starts.
	        cmdOKAction =  new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
    				if (ZBTable.getRowCount() > 0)
    				{
    					createProgressDlg(ZBTable.getRowCount());
    					SwingWorker worker = new SwingWorker() {
    						   public Object construct() {
    							   zbHandler.doAdd(true);
    						       return null;
    						   }
    					};
    				    worker.start();
    				}
    				else
    					endImport(String.valueOf(zbHandler.getSelectedRecords()));
    			}
    		};
    		btnOk.addActionListener(cmdOKAction);
            btnCancel.removeActionListener(cmdCancelActionListener);
		    btnCancel.setText(localProperty.getString("Button6"));
		    btnCancel.setMnemonic(localProperty.getString("Button6").charAt(0));
		    btnCancel.setToolTipText(localProperty.getString("Button6Tip"));
		    // Cancel is relabelled and reports the selected record count to cancelImport.
		    cmdCancelActionListener = new java.awt.event.ActionListener() {
		        public void actionPerformed(java.awt.event.ActionEvent e) {
		           cancelImport(zbHandler.getSelectedRecords());
				}
		    };
		    btnCancel.addActionListener(cmdCancelActionListener);
		    btnCancel.setEnabled(true);
		    
		    // With HIDE_ON_CLOSE set above, closing the window hides it and this listener cancels
		    // the import with the current count.
		    this.addWindowListener(new java.awt.event.WindowAdapter() {
		          public void windowClosing(java.awt.event.WindowEvent e) {
		        	  cancelImport(zbHandler.getSelectedRecords());
		          }
		      });

		    validate();
		    repaint();
		}
	}
    
    /**
     * Each tip is visible exactly when its checkbox is checked and no column is chosen for it:
     * matching rules hide first, then unmet ones show. Example: town checked with the street combo
     * at -1 shows the street tip only.
     */
    private void setComboBoxTipLabel()
    {
    	if (!chkPLZ.isSelected() || (chkPLZ.isSelected() && (plzComboBox.getSelectedIndex()>=0)))
    		plzTipLabel.setVisible(false);
    	if (!chkOrt.isSelected() || (chkOrt.isSelected() && (ortComboBox.getSelectedIndex()>=0)))
    		ortTipLabel.setVisible(false);
    	if (!chkOrt.isSelected() || (chkOrt.isSelected() && (strComboBox.getSelectedIndex()>=0)))
    		strTipLabel.setVisible(false);
    	if (!chkItemID.isSelected() || (chkItemID.isSelected() && (idComboBox.getSelectedIndex()>=0)))
    		labelID.setVisible(false);
    	// Loose Fälle
    	if (chkPLZ.isSelected() && (plzComboBox.getSelectedIndex()<0))
    		plzTipLabel.setVisible(true);
    	if (chkOrt.isSelected() && (ortComboBox.getSelectedIndex()<0))
    		ortTipLabel.setVisible(true);
    	if (chkOrt.isSelected() && (strComboBox.getSelectedIndex()<0))
    		strTipLabel.setVisible(true);
    	if (chkItemID.isSelected() && (idComboBox.getSelectedIndex()<0))
    		labelID.setVisible(true);
    	// Optimierung
    	if (settings.isChkOptimizeSelected() && !settings.isChkZBFile())
    	{
    	    if (!chkOptperAdd.isSelected() || (chkOptperAdd.isSelected() && (optComboBox.getSelectedIndex()>=0)))
    		    labelOpt.setVisible(false);
    	    if (chkOptperAdd.isSelected() && (optComboBox.getSelectedIndex()<0))
    		    labelOpt.setVisible(true);
    	}
    	repaint();
    }
    /**
     * Restores the bounds saved on page 7 and makes the dialog fixed-size again; before page 7 was
     * built wndRect is null and nothing changes.
     */
    private void resetWndDimension()
    {
    	if (wndRect != null)
    	{
            setBounds(wndRect);
            setResizable(false);
    	}
    }

    
    /**
     * On Windows, while page 7 is current, a corner image is drawn 17 pixels from the right edge
     * and 16 from the bottom, over the area where the window is resized.
     */
    public void paint(Graphics g){
    	super.paint(g);
		if(PSEnvironment.isWindowsPlatform()){
			Rectangle myRect = this.getBounds();
			if(getActPane() == 7 ){
				g.drawImage(
					java.awt.Toolkit.getDefaultToolkit().getImage("images/dragCorner.gif"),
					myRect.width-17, myRect.height-16, 
					this);
			}
		}
    }

    
 	/**
 	 * Splits each raw line in importTable with separator into columns, builds the header vector,
 	 * puts both into the shared model and wraps it in a new importTable. Returns the header
 	 * vector, which the column combos list.
 	 */
 	private Vector parseDataToTable()
    {
	    int rowCount = importTable.getRowCount();
	    Vector importDataVector = new Vector ();
	    Vector headerDataVector = new Vector ();
	    Vector lineVector       = new Vector();
	    
	    StringTokenizer t = null;
	    String line;
	    String currString;
	
	    // Row 0 sets the column count; it is either the header line or the first data row.
	    line = (String)importTable.getValueAt(0,0);
        if (PSEnvironment.DEBUG) System.out.println("using separator -> "+separator);
	    t = new StringTokenizer(zbnUtil.prepareForTokinize(line,separator),separator);
        if (PSEnvironment.DEBUG) System.out.println("line tokens  -> "+t.countTokens());
	    while(t.hasMoreTokens()){
	        currString = t.nextToken();
	        lineVector.addElement(currString.trim());
	   }
	    int colCount = lineVector.size();
	    // Without a header every column gets a generated name and row 0 is kept as the first data
	    // row; the loop below then starts at row 1.
	    if(!settings.isChkHasColumnHeader()){
	    //no column headline, so just gen. headline
	        for (int i=0; i<colCount; i++)
	        {
			    // Names below column 10 get a leading zero, so sorting by name keeps column order:
			    // Spalte01 to Spalte09, then Spalte10.
			    if (i<10)
			        headerDataVector.addElement(lblSpalte+"0"+(i+1)); //$NON-NLS-N$ 
			    else
			        headerDataVector.addElement(lblSpalte+(i+1)); //$NON-NLS-N$
	        }//for(i)
	        importDataVector.addElement(lineVector);
	    }
	    else
	        { //column headline exists
	        //read the columns of import line
	        headerDataVector = lineVector;
	        // With a header the second line can have more fields than the header line; the count
	        // comes from that row alone.
	        line = (String)importTable.getValueAt(1,0);
	
		    t = new StringTokenizer(zbnUtil.prepareForTokinize(line,separator),separator);
		    // Example: header "A;B" and second line "1;2;3" give headers A, B, Spalte03 and a
		    // column count of 3; fewer fields change nothing.
		    if (colCount < t.countTokens())
		    { // additional columns
		        for (int i=colCount; i<t.countTokens(); i++)
		        {
				    if (i<10)
				        headerDataVector.addElement(lblSpalte+"0"+(i+1)); //$NON-NLS-N$ 
				    else
				        headerDataVector.addElement(lblSpalte+(i+1)); //$NON-NLS-N$ 
		        }//for(i)
		        colCount = t.countTokens();
		    }
		
	    }
        
        // Every row from 1 on is split into exactly colCount values: extra fields are dropped,
        // missing ones filled.
        for (int i=1; i<rowCount; i++)
	    {
	        line = (String)importTable.getValueAt(i,0);
		    t = new StringTokenizer(zbnUtil.prepareForTokinize(line,separator),separator);
		    
	        lineVector = new Vector(colCount);
	        boolean isHasAnyData = false;
	        
	        for (int j=0; j<colCount; j++)
	        {
	            String currToken = " "; //$NON-NLS-N$
                try
                {
                    currToken = t.nextToken();
                }
                catch(NoSuchElementException noEx){
                    // A missing field becomes **NO DATA**; it is not blank, so a short row is
                    // always kept.
                    currToken = "**NO DATA**"; //$NON-NLS-N$
                }
                if (!currToken.trim().equals(""))
                   isHasAnyData = true;
	            lineVector.addElement(currToken.trim());
	        }
	        // Only rows whose fields were all present and blank are left out.
	        if (isHasAnyData)
	        {
		        importDataVector.addElement(lineVector);
	        }
	    }
	    
	    // After this call the shared model holds only data rows, so the row count and the column
	    // indexes of the combos refer to data.
	    DefTableModel.setDataVector(importDataVector, headerDataVector);
	
	    importTable = new PSJTable(DefTableModel);
	    importTable.setAutoResizeMode(PSJTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        return headerDataVector;
	}        
    
	
    /**
     * Public entry that continues the file path, or sends the direct-mode record. In file mode a
     * CSV file goes straight to the column page, other files to the separator page.
     */
    public void startImport(){
      	String mode = "";

        if (settings.isOptFileModeSelected())
        {
            // CSV files are read without delTabInLine because their separator was fixed to ";"
            // when chosen.
            if (settings.isCSV())
            {
            	readUserImportFile(false);
	              stepSelectColumns();
	        } else
	        	stepChooseSeparator();
        } else { // simuliere die Rückgaben der Import-Dialoge
        	// With an empty postal code nothing is sent and the dialog stays as it is.
        	if (txtPLZ.getText().trim().length()>0)
        	{
        	    // The range field is 1 with town and street, else 0; with SelAlwaysOne set and a
        	    // type other than 0 it becomes -1, the same rule as in importToDB.
        	    mode = (chkOrt.isSelected() ? "1|" : "0|");
        	    if (settings.isChkSelAlwaysOne() && (settings.getOptimizeArt() != 0))
        	    	mode = "-1|";
        		// Message 79 carries a leading "1|", the range, the maximum (0 without
        		// optimization), "1" only for type 0, a blank ID, the postal code, the town only
        		// when checked, and the street after checkStreetSpelling. Example without
        		// optimization or town, type -1, code 12345: "1|0|0|0| |12345|" then the street.
        		// Message 318 drops the leading field and always includes the town.
        		if (!settings.isChkSetFlagsOnlySelected())
        	        PSO.cc.SendMessage(79,
        	        		"1|"+mode+
        	        		(settings.isChkOptimizeSelected() ? String.valueOf(settings.getMaxRadiusHH()) : "0")+"|"+ //$NON-NLS-1$
        	                (settings.getOptimizeArt() == 0 ? "1" : "0")+ //$NON-NLS-N$
        	        		"| |"+ //$NON-NLS-N$
        	        		txtPLZ.getText().trim()+"|"+ //$NON-NLS-N$
        	        		(chkOrt.isSelected() ? txtOrt.getText().trim()+"|" : "")+ //$NON-NLS-N$
        	        		zbnUtil.checkStreetSpelling(txtStreet.getText().trim()));
        		else
        	        PSO.cc.SendMessage(318,
                    		mode+
    	            		(settings.isChkOptimizeSelected() ? String.valueOf(settings.getMaxRadiusHH()) : "0")+"|"+ //$NON-NLS-1$
    	                    (settings.getOptimizeArt() == 0 ? "1" : "0")+ //$NON-NLS-N$
    	            		"| |"+ //$NON-NLS-N$
    	            		txtPLZ.getText().trim()+"|"+ //$NON-NLS-N$
    	            		txtOrt.getText().trim()+"|"+ //$NON-NLS-N$
    	            		zbnUtil.checkStreetSpelling(txtStreet.getText().trim()));
        		// The import is counted and the dialog hidden, not disposed.
        		zbHandler.addImport();
                this.setVisible(false);
            } // nichts zu simulieren
        }
    }
    
    /**
     * Starts the import of the selected columns on a SwingWorker: opens the log and radius files
     * when chosen, then sends one message per row with a key, or collects ZB keys into packages,
     * checking the cancel flag on every row.
     */
    private void importToDB(){
        SwingWorker worker = new SwingWorker() {
        	   public Object construct() {
        	      // The package prefix starts as "1|" when the whole table fits into one package
        	      // of at most 50 rows, else "0|".
        	      String zbnPackage = (importTable.getRowCount() <= 50 ? "1|" : "0|");
        	      
        		  // The progress dialog is created from the worker thread with one unit per table
        		  // row.
        		  createProgressDlg(importTable.getRowCount());
        		  
        		  // Same range rule as startImport: 1 when town columns are used, 0 otherwise, and
        		  // -1 with SelAlwaysOne and a type other than 0.
        		  int inclusivePLZRange = (chkOrt.isSelected() ? 1 : 0); 
        		  if (settings.isChkSelAlwaysOne() && (settings.getOptimizeArt() != 0))
                  	inclusivePLZRange = -1;
        		  
        		  // A failure to open the log file shows the path in a message and sets the cancel
        		  // flag, so the loop stops at its first row before anything is sent.
        		  if (settings.isChkLogFileSelected())
        		  {
                      try {
    	  					zbHandler.initLogFile();
    	  				} catch (IOException ioEx) {
    	  					ioEx.printStackTrace();
    	                    Feedback.showMessage(
    	                            pso,
    	                            localProperty.getString("CannotWriteFileTitle"),
    	                            localProperty.getString("CannotWriteFilePt1") + PSEnvironment.getPSPath() +
    	                                ZbnConstants.LOG_FILE_DIR + ZbnConstants.LOG_FILE_NAME+"\n"+localProperty.getString("CannotWriteFilePt2"));
                            cancelAction();
    	  				}
    	  			}
        		  // Same handling for the radius selection file, which closeAction closes again.
        		  if (settings.isChkUmkreisSelected())
        		  {
                      try {
                          zbHandler.initCircleSelFile();
    	  				} catch (IOException ioEx) {
    	  					ioEx.printStackTrace();
    	                    Feedback.showMessage(
    	                            pso,
    	                            localProperty.getString("CannotWriteFileTitle"),
    	                            localProperty.getString("CannotWriteFilePt1") + PSEnvironment.getPSPath() +
    	                            ZbnConstants.LOG_FILE_DIR + ZbnConstants.ZBN_FILE_NAME+"\n"+localProperty.getString("CannotWriteFilePt2"));
                            cancelAction();
    	  				}
    	  			}
        		  // The end-of-batch flag goes with the last row that has a key.
        		  int lastKeyRow = findLastKeyRow();
        		  // The loop reads the chosen columns by the combo indexes, which match the parsed
        		  // columns.
        		  for (int i=0; i<importTable.getRowCount(); i++)
        		  {
        		      String plz        = "";
        		      String ort        = "";
        			  String strasse    = "";
        			  String itemID     = "";
        		      String optHH      = "";
        		      boolean emptyKey  = false;

        			  if (chkPLZ.isSelected())// if plz is present
        			  {
	      				  plz = (String)importTable.getValueAt(i,
	      						 plzComboBox.getSelectedIndex());
	      				  // Rows with an empty key column send no message and add no import; a
	      				  // pending ZB package is still flushed on them.
	      				  if (plz.trim().length() == 0) emptyKey = true;
	      				  else if (plz.length() < 5) 
	      					  plz = "0"+plz;
	      				  else if (plz.length() > 5 && !settings.isChkZBFile()) {
	      					  // A postal code longer than five characters stops the whole import
	      					  // with message 42, except in a ZB file, whose keys may be longer.
	      					  // Shorter codes get one leading zero only, so "1234" becomes "01234"
	      					  // and "123" becomes "0123".
	      					  progressDialogClose();
	                          Feedback.showMessage(pso, 42);
	       					   break;
	      				  }
        			  }
        			  if (chkOrt.isSelected())
        			  {
	      				  // Town and street are read only in town mode; otherwise they stay empty
	      				  // strings.
	      				  ort = (String)importTable.getValueAt(i,ortComboBox.getSelectedIndex());
	      			      strasse = (String)importTable.getValueAt(i,strComboBox.getSelectedIndex());
        			  }
        			  if (settings.isUseItemID())
        			  { 
	        			  // The ID is cut to its first 50 characters, and a blank ID is sent as
	        			  // one space so the field is never empty between its separators.
	        			  itemID = (String)importTable.getValueAt(i,idComboBox.getSelectedIndex());
	        			  if (itemID.length() > 50)
	        				  itemID = itemID.substring(0,50);
	        			  if (itemID.trim().length() == 0) itemID = " ";
        			  }
        			  if (chkOptperAdd.isSelected())
        			  {
            			  // A per-row value of 0, or one that does not parse, falls back to the
            			  // global maximum; for type 2 a per-row value is converted by
            			  // getBudgetoptHH with the single fee for 1 and the surcharge of 10, and
            			  // any other type sends the cell text as it is.
            			  optHH = (String)importTable.getValueAt(i,optComboBox.getSelectedIndex());
            			  if (PSEnvironment.getIntValue(optHH) == 0)
            				  optHH = String.valueOf(settings.getMaxRadiusHH());
            			  else if (settings.getOptimizeArt() == 2)
            			  {
            				  int zbnZuschlag = (PSO.mainpanel.AE.postwurfan == 1 ? ZB_ZUSCHLAG_HHTP : ZB_ZUSCHLAG_HH);
            				  optHH = String.valueOf(zbnUtil.getBudgetoptHH(
                					  PSEnvironment.getIntValue(optHH),
                					  pso.AE.getEinzelentgelt(1),
                					  zbnZuschlag));
            			  }
        			  } else
          				optHH = String.valueOf(settings.getMaxRadiusHH());
        			  
        			  // Checked after the row's values are read and before anything is sent for
        			  // it, so a cancel stops on a row boundary.
        			  if (settings.isImportCanceled())break;
        			  
        			  // A ZB file sends no per-row message: each non-empty key, plus "+" and the
        			  // ID when IDs are used, is appended as "key|" to the current package.
        			  if (settings.isChkZBFile()) { // run package ZBN import
        			      if (!emptyKey) zbnPackage += plz.trim()+(settings.isUseItemID() ? "+"+itemID : "")+"|";
        			      // A package goes out every IMPORT_ADDZBN_COUNT rows and after the last
        			      // row, so a final partial package is never lost; rows with an empty key
        			      // still count toward the batch.
        			      if (((i+1)%ZbnDataHandler.IMPORT_ADDZBN_COUNT == 0) ||
        		    	      (i==importTable.getRowCount()-1))
        		        {
        		    	 PSO.cc.SendMessage(314,zbnPackage);
        		    	 zbHandler.addPeripheral();
        		    	 // The next package is marked "1|" when at most IMPORT_ADDZBN_COUNT rows
        		    	 // remain after this one. Example with a count of 50 and 120 rows:
        		    	 // packages leave after rows 50, 100 and 120, and the one sent after row
        		    	 // 100 is the one marked "1|".
        		    	 zbnPackage = (importTable.getRowCount()-1-i > ZbnDataHandler.IMPORT_ADDZBN_COUNT ? 
        		    			 			"0|" : "1|");
        		        }    
        			  } else if (!emptyKey) {
        			        // Message 79 is used unless only flags are set without a radius; its
        			        // first field is "1|" only on lastKeyRow, and the town field is
        			        // present only in town mode. Message 318 has no such first field and
        			        // always carries the town field, empty or not.
        			        if (!settings.isChkSetFlagsOnlySelected() || 
			        			  (settings.isChkSetFlagsOnlySelected() && settings.isChkUmkreisSelected()))
					              PSO.cc.SendMessage(79,
        		    	      	  ((i==lastKeyRow) ? "1|" : "0|")+
								  inclusivePLZRange+"|"+
            	        		  (settings.isChkOptimizeSelected() ? optHH : "0")+"|"+ //$NON-NLS-1$
            	        		  (settings.getOptimizeArt() == 0 ? "1" : "0")+"|"+ //$NON-NLS-1$
        			              (settings.isUseItemID() ? itemID+"|" : " |")+ //$NON-NLS-1$ //$NON-NLS-N$
        			              plz.trim()+"|"+ //$NON-NLS-1$
        			              (chkOrt.isSelected() ? ort.trim()+"|" : "")+ //$NON-NLS-N$
        			              zbnUtil.checkStreetSpelling(strasse).trim()); //$NON-NLS-1$
        			        else 
	        			        PSO.cc.SendMessage(318,
 	        		    	      	inclusivePLZRange+"|"+ //$NON-NLS-1$
    	        		            (settings.isChkOptimizeSelected() ? optHH : "0")+"|"+ //$NON-NLS-1$
    				                (settings.getOptimizeArt() == 0 ? "1" : "0")+"|"+ //$NON-NLS-1$
				        			(settings.isUseItemID() ? itemID+"|" : " |")+ //$NON-NLS-N$
			        			    plz.trim()+"|"+ //$NON-NLS-1$
				        			ort.trim()+"|"+ //$NON-NLS-1$
    			        			zbnUtil.checkStreetSpelling(strasse).trim()); //$NON-NLS-1$
        		        zbHandler.addImport();
        			  } // Importieren/Selektieren
        		  }//for(i);
      			  if (PSEnvironment.isfreeMemory())
      				  PSEnvironment.manuellfreeMemory();

        		  return null;
        	   }
         };
        // The cancel flag is cleared before the worker starts, so a cancel from a previous run
        // does not stop this one.
        settings.setImportCanceled(false);
        worker.start();
        
        // The ID flag is passed on right after the worker starts, without waiting for the rows.
        PSAuftrag.setZbnImportWithID(settings.isUseItemID())	;  
    }
    
    /**
     * Returns the last row whose key column is not blank, scanning backwards but never below 0;
     * without the postal code box it is simply the last row. Example keys "10115", "", "" give 0.
     */
    private int findLastKeyRow(){
        int last = importTable.getRowCount()-1;
        if (chkPLZ.isSelected())
            while ((last > 0) && ((String)importTable.getValueAt(last, plzComboBox.getSelectedIndex())).trim().length() == 0)
                last--;
        return last;
    }

    /**
     * Reads the import file into importTable as one raw line per row in a single column and
     * returns the number of lines read, blank ones included; blank lines are not added. With reset
     * each line goes through zbnUtil.delTabInLine first.
     */
    private int readUserImportFile(boolean reset){
        String line="";
        Vector importDataVector = new Vector();
        int rowIndx = 0;
        
        try{
        	File file = new File(importFileName.trim());
            if (file.exists()) {
                FileInputStream fIn = new FileInputStream(file);
                String charset = PSEnvironment.guessCharEncoding(file);
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset));
                //read the content of the file, the first line detects the separator
                
                while (br.ready())
                {
                	Vector<String> lineVector       = new Vector<String>();
                	// Each line is trimmed, so a line of spaces counts as blank.
                	line = br.readLine().trim();
                    if (line.length() > 0)
                    {
	                    if ((rowIndx == 0) && (separator.length() == 0))
                             checkSeparatorInLine(line);
	                    if (reset)
	                    	lineVector.addElement(zbnUtil.delTabInLine(line));
	                    else
	                    	lineVector.addElement(line);
	                    importDataVector.addElement(lineVector);
                    }
                    // Counts every line, so a file of 5 lines with one blank returns 5 while the
                    // table has 4 rows.
                    rowIndx++;
                }//while
	            
	            Vector<String> importHeaderVector=new Vector<String>(1);
	            importHeaderVector.addElement(lblSpalte+"01"); //$NON-NLS-N$
	            // One generated header, Spalte01, because the lines are not split yet.
	            DefTableModel.setDataVector(importDataVector, importHeaderVector);
	            
	            importTable = new PSJTable(DefTableModel);
            }
            else
            {
                // For a missing file message 25 is shown and the table wraps the shared model as
                // it stands.
                Feedback.showMessage(this, 25);
                importTable = new PSJTable(DefTableModel);
            }
		}catch(Exception Ex) { Ex.printStackTrace();importTable = new PSJTable(DefTableModel); }// end catch
        return rowIndx;
    }
    
    /**
     * OK rule for page 4: always true without optimization; with it a value must be typed, and
     * type 2 also needs pso.AE.getGewicht() above 0.
     */
    private boolean isOkBtnAvailableForOptimization() {
		boolean result = false;

		if (!chkOptimize.isSelected())
			result = true;
		else {
			result = chkOptimize.isSelected() && txtMaxHH.getText().length() > 0;
	        if (PSEnvironment.DEBUG) System.out.println("settings.getOptimizeArt() -> " + settings.getOptimizeArt()); //$NON-NLS-N$
			if (result && (settings.getOptimizeArt() == 2)) {
				result = pso.AE.getGewicht() > 0;
			}
	        if (PSEnvironment.DEBUG) System.out.println("result -> " + result); //$NON-NLS-N$
		}
		return result;
    }

    /**
     * Clears the value and sets both combos to index 0 when enabling or -1 when disabling; these
     * selection changes fire the combos' listeners, which update the labels and the stored type
     * and mode.
     */
    private void enableOptimizeOptions(boolean value){
        txtMaxHH.setText("");
        txtMaxHH.setEnabled(value);
        
        lblMaxHH.setEnabled(value);
        lblMaxHH2.setEnabled(value);
        cboOptModus.setEnabled(value);
        // The mode combo is set before the type combo, so the type listener's visibility check
        // runs on the already reset mode combo.
        cboOptModus.setSelectedIndex(value? 0 : -1);
        cboOptArt.setEnabled(value);
        cboOptArt.setSelectedIndex(value? 0 : -1);
    }

    /**
     * Copies page 4 into the settings and derives maxRadiusHH, the maximum used by the import
     * messages: for type 2 it is converted by getBudgetoptHH, otherwise it is the entered value as
     * is.
     */
    public void saveOptimizationOptions(){
		settings.setChkOptimizeSelected(chkOptimize.isSelected());
		if (chkOptimize.isSelected())
		{
			// The radius offset is added as in the type listener, so a radius and index 0 store
			// type 1.
			settings.setOptimizeArt(settings.isChkUmkreisSelected() ? cboOptArt.getSelectedIndex()+1 : cboOptArt.getSelectedIndex());
			settings.setOptimizeValue(PSEnvironment.getIntValue(txtMaxHH.getText()));
			settings.setOptimizeMode(cboOptModus.getSelectedIndex());
			// Type 2 turns the entered value into a maximum through getBudgetoptHH with
			// pso.AE.getEinzelentgelt(1) and a surcharge of 10 on either postwurfan branch.
			if (settings.getOptimizeArt() == 2)
			{
				int zbnZuschlag = (PSO.mainpanel.AE.postwurfan == 1 ? ZB_ZUSCHLAG_HHTP : ZB_ZUSCHLAG_HH);
				settings.setMaxRadiusHH(
						zbnUtil.getBudgetoptHH(
								settings.getOptimizeValue(), 
								pso.AE.getEinzelentgelt(1),
								zbnZuschlag));
			} else
				settings.setMaxRadiusHH(settings.getOptimizeValue());
		}
		else
		{
			// With optimization off, type and mode go to -1 and value and maximum to 0; the -1
			// type is what hides the hint text on page 4.
			settings.setMaxRadiusHH(0);
			settings.setOptimizeArt(-1);
			settings.setOptimizeValue(0);
			settings.setOptimizeMode(-1);
		}
    }
    
    /**
     * Copies the three radio states into the settings; at most one is selected, so the checks
     * below set separator to that one, and with none selected separator keeps its value.
     */
    private void saveSeparatorSettings(){
        settings.setOptSeparatorTabSelected(optSeparatorTab.isSelected());
        settings.setOptSeparatorCommaSelected(optSeparatorComma.isSelected());
        settings.setOptSeparatorSemiSelected(optSeparatorSemi.isSelected());
        if (optSeparatorSemi.isSelected())
            separator = ";"; //$NON-NLS-N$
        if (optSeparatorTab.isSelected())
            separator = "\t"; //$NON-NLS-N$
        if (optSeparatorComma.isSelected())
            separator = ","; //$NON-NLS-N$
        settings.setUseContinousSep(chkContinousSep.isSelected());
    }
    
    /**
     * Sets separator and its settings flag from the first line by priority: ";" first, then ",",
     * then tab. Example: "a,b;c" picks ";". A line with none of them changes nothing.
     */
    private void checkSeparatorInLine(String workString){
        if ((workString != null) & (!workString.equals("")))//$NON-NLS-N$
       	{
            if (workString.indexOf(";") != -1) { //$NON-NLS-N$ 
                separator = ";"; //$NON-NLS-N$
                settings.setOptSeparatorSemiSelected(true);
            }
           	else if (workString.indexOf(",") != -1) { //$NON-NLS-N$
                separator = ","; //$NON-NLS-N$
                settings.setOptSeparatorCommaSelected(true);
            }
           	else if (workString.indexOf("\t") != -1) { //$NON-NLS-N$
                separator = "\t"; //$NON-NLS-N$
                settings.setOptSeparatorTabSelected(true);
            }
        }
       	else
       	{
            // An empty line falls back to ";"; readUserImportFile calls this only with non-empty
            // lines.
            separator = ";"; //$NON-NLS-N$
            settings.setOptSeparatorSemiSelected(true);
       	}
    }
    	
    /**
     * OK on page 7 needs the key box with a column; town mode needs town and street columns; the
     * ID box needs a column; outside ZB mode the key, town and street columns must differ.
     * Example: key 0, town 1, street 1 disables OK.
     */
    private void setOkStatusForColumnSelection(){
    	boolean flag = false;

    	if (chkPLZ.isSelected() && plzComboBox.getSelectedIndex()>=0)
    		flag = true;
    	if (chkOrt.isSelected() && (ortComboBox.getSelectedIndex()<0 || 
    								strComboBox.getSelectedIndex()<0))
    		flag = false;
    	if (chkItemID.isSelected() && idComboBox.getSelectedIndex()<0)
    		flag = false;
    	if (!settings.isChkZBFile() && chkOrt.isSelected() && 
    		(plzComboBox.getSelectedIndex() == ortComboBox.getSelectedIndex() ||
             plzComboBox.getSelectedIndex() == strComboBox.getSelectedIndex() ||
             ortComboBox.getSelectedIndex() == strComboBox.getSelectedIndex()))
    		flag = false;

    	btnOk.setEnabled(flag);
    	repaint();
    }
    	
    /**
     * Pre-decrement, so actPane already holds the target page when flipPanel runs.
     */
    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {                                          
        flipPanel(--actPane, false);
    }                                         
        
    /**
     * Pre-increment, for the same reason as in btnCancelActionPerformed.
     */
    private void btnOkActionPerformed(java.awt.event.ActionEvent evt) {                                      
        flipPanel(++actPane, true);
    }                                     

    /**
     * Public entry after the import rows have been sent: closes the progress dialog, then shows
     * the assignment page when a log file is kept, no assignment was made yet, and the log writer
     * lists ambiguous entries; otherwise the radius result page.
     */
    public void testForReassigning() {
    	String[] ambStr = null;
    	progressDialogClose();
		if (settings.isChkLogFileSelected() && (treeTableModel == null))
		{
			ambStr = zbHandler.getLogWriter().getAmbiguousEntries();
			if (ambStr != null && ambStr.length > 0) {
				initStepAssign(ambStr);
				return;
			}
		}
		initStepUmkreis();
    }
    
    /**
     * Read by paint to draw the resize corner only on page 7.
     */
    public int getActPane(){
        return actPane;
    }
        
    private void setActPane(int value){
        actPane = value;
    }
    
    /**
     * Shows each ambiguous entry as a tree node whose children are its candidates, so the user can
     * pick one per entry. Each data string is ';' separated: the first field is the entry, every
     * further field a tab-separated candidate of number, town and street.
     */
    public void initStepAssign(String[] data) {
    	// -1 takes the dialog off all wizard page numbers, so paint draws no corner here.
    	setActPane(-1);
        resetGlassPane();
        // Closing the window is ignored on this page, so it can only be left through OK.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
   	    getContentPane().remove(workPanel);
    	
        workPanel = new javax.swing.JPanel(
                new java.awt.BorderLayout());
        javax.swing.JPanel northPanel = new javax.swing.JPanel(
                new java.awt.BorderLayout());
        northPanel.setBorder(
            BorderFactory.createCompoundBorder(
                BorderFactory.createEtchedBorder(), //outer
                BorderFactory.createEmptyBorder(5,5,5,5) //inner 
                                  ));

        javax.swing.JPanel lblPanel = new javax.swing.JPanel(
                new java.awt.GridLayout(4,1));
        
        JLabel lblInfo = new JLabel();
        lblInfo.setText("<html>"+localProperty.getString("lblInfo")+"</html>");
        lblInfo.setBackground(getContentPane().getBackground());
        lblInfo.setVerticalAlignment(SwingConstants.TOP);
        
        lblPanel.add(lblInfo);
        
        northPanel.add(lblPanel,java.awt.BorderLayout.NORTH);
        northPanel.setPreferredSize(new java.awt.Dimension(450, 65));
        
        javax.swing.JPanel centerPanel = new javax.swing.JPanel(
                new java.awt.BorderLayout());
        centerPanel.setBorder(
                BorderFactory.createCompoundBorder(
                    BorderFactory.createEtchedBorder(), //outer
                    BorderFactory.createEmptyBorder(5,5,5,5) //inner 
                                      ));

		  treeTableModel = new PSTreeTableModel(""); // Rootnode //$NON-NLS-N$

		  String colNames[] = { localProperty.getString("TreeTable.Column1"),
								localProperty.getString("TreeTable.Column2"),
								localProperty.getString("TreeTable.Column3"),
								localProperty.getString("TreeTable.Column4")};
		  
    	  treeTableModel.setColumnNames(colNames);
    	  Vector nodeStore = new Vector();
    	  // addNode gets the number of candidates left in the tokenizer after the first field is
    	  // taken.
    	  for(int i=0; i < data.length; i++)
    	  {
    		  StringTokenizer t = new StringTokenizer(data[i],";"); //$NON-NLS-N$
			  String orgZbn = t.nextToken();
    		  PSTreeTableModel.ZBNode parent = treeTableModel.addNode(orgZbn, t.countTokens(),"","",1);

    		  int cnt = 0;
    		  while (t.hasMoreTokens())
    		  {
    			  String wholeEntry = t.nextToken();
    			  boolean isChkItem = false;
    			  // A candidate containing "!" loses its first character and gets the check icon.
    			  // Example: "!12345\tA\tB" gives a checked child with number 12345, town A and
    			  // street B.
    			  if (wholeEntry.indexOf("!") >= 0) //$NON-NLS-N$
    			  {
    				  wholeEntry = wholeEntry.substring(1);
    				  isChkItem  = true;
    			  }
    			  // Missing tab parts default to number 0 and empty texts.
    			  StringTokenizer t2 = new StringTokenizer(wholeEntry,"\t"); //$NON-NLS-N$
    			  parent.addChild(isChkItem ? PSTreeTableModel.ZBNode.chkIcon : PSTreeTableModel.ZBNode.stdIcon,
    					          PSEnvironment.getIntValue(t2.hasMoreTokens() ? t2.nextToken() : "0"), //$NON-NLS-N$
    							  t2.hasMoreTokens() ? t2.nextToken() : "",  //$NON-NLS-N$
    					          t2.hasMoreTokens() ? t2.nextToken() : "", 2); //$NON-NLS-N$
    			  cnt++;
    		  }
    		  nodeStore.addElement(parent);
    	  }
    	  
    	  // Single selection and the TreeRendererEx renderer let a click on a candidate choose it;
    	  // the hidden root leaves the entries as top-level rows.
    	  JTreeTable treeTable = new JTreeTable(treeTableModel);
    	  treeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	  treeTable.getTree().setRootVisible(false);
    	  treeTable.getTree().setCellRenderer(TreeRendererEx.getInstance());
	      treeTable.setFont(PSEnvironment.Arial10Table);
		  DefaultTableCellRenderer cell_center = new DefaultTableCellRenderer();
	      cell_center.setHorizontalAlignment(SwingConstants.CENTER);
		  DefaultTableCellRenderer cell_left = new DefaultTableCellRenderer();
		  cell_left.setHorizontalAlignment(SwingConstants.LEFT);
		  treeTable.getColumn(treeTable.getColumnName(1)).setCellRenderer(cell_center);
		  treeTable.getColumn(treeTable.getColumnName(2)).setCellRenderer(cell_left);
		  treeTable.getColumn(treeTable.getColumnName(3)).setCellRenderer(cell_left);
		  treeTable.getTableHeader().setReorderingAllowed(false);
		  treeTable.getTableHeader().setResizingAllowed(true);
    	  JScrollPane scrollpaneTreeTable = new JScrollPane();
    	  scrollpaneTreeTable.getViewport().add(treeTable);  
    	  scrollpaneTreeTable.setPreferredSize(new java.awt.Dimension(400, 250));
    	  // Every top-level entry is expanded so all candidates are visible at once.
    	  for(int childIdx = 0; childIdx < treeTableModel.getChildCount(treeTableModel.getRoot()); childIdx++)
 	      {
    		  Object[] pathObj = { treeTableModel.getRoot(), treeTableModel.getChild(treeTableModel.getRoot(),childIdx) };
    		  TreePath path = new TreePath(pathObj); 
    		  treeTable.getTree().expandPath(path);
 	      }
    	   	  centerPanel.add(scrollpaneTreeTable, java.awt.BorderLayout.CENTER);
        
    	  workPanel.add(northPanel,java.awt.BorderLayout.NORTH);
    	  workPanel.add(centerPanel,java.awt.BorderLayout.CENTER);
    	  getContentPane().add(workPanel,java.awt.BorderLayout.CENTER);
        
           // assign action
           btnHelp.removeActionListener(cmdHelpActionListener);
           final DlgFilialImport instance = this;
           cmdHelpActionListener = new ActionListener()
  		   {
  			   public void actionPerformed(ActionEvent e)
  			   {
  				   frmHelp.getInstance("hilfe/hilfe_zbnimportassign.html", instance);
  			   }
  		   };
           btnHelp.addActionListener(cmdHelpActionListener);
           btnOk.removeActionListener(cmdOKAction);
           btnOk.setToolTipText(localProperty.getString("Button3Tip6"));
           btnOk.setEnabled(true);
           // The work runs on a new thread: each entry's chosen candidate is sent to the log
           // writer, the household counts are recalculated, and with a radius the radius result
           // page follows.
           cmdOKAction =  new java.awt.event.ActionListener() {
               public void actionPerformed(java.awt.event.ActionEvent e) {
            	   Thread t = new Thread() { 
            		   public void run() { 
	   					   // Report zum Logfile
	            		   setGlassPane();
	            		   for (int i=0; i < nodeStore.size(); i++)
	   					   {
	   						   PSTreeTableModel.ZBNode  actNode = (PSTreeTableModel.ZBNode)nodeStore.elementAt(i);
	   						   PSTreeTableModel.ZBNode  childNode = actNode.getSelectedNode();
	   						   // The chosen candidate is passed as postal code, town and street
	   						   // joined by tabs, under the entry's own text.
	   						   zbHandler.getLogWriter().reassignZbn(actNode.toString(),
	   								                                  childNode.getPLZ()+"\t"+ //$NON-NLS-N$
	   						   		                              childNode.getTown().trim()+"\t"+ //$NON-NLS-N$
	   						   		                              childNode.getStreet().trim());
	   					   }
	   					   zbHandler.getLogWriter().recalcHH();
	   					   // Spins until the log writer reports no pending household updates, so
	   					   // the radius page is built only after the recount.
	   					   while (zbHandler.getLogWriter().getHHUpdateCnt() > 0) {}
	   					   // Without a radius the dialog stays on this page after the
	   					   // reassignment.
	   					   if (settings.isChkUmkreisSelected()) 
	   					   {
	   					       resetGlassPane();
	   						   initStepUmkreis();
	   					   }
	   					   nodeStore.removeAllElements();
	   					   Thread.yield();
            		   }
            	   };
            	   t.start();
   			}
   		};
   		btnOk.addActionListener(cmdOKAction);
        btnCancel.removeActionListener(cmdCancelActionListener);
        btnCancel.setText(localProperty.getString("Button6"));
        btnCancel.setMnemonic(localProperty.getString("Button6").charAt(0));
        btnCancel.setToolTipText(localProperty.getString("Button6Tip2"));
        cmdCancelActionListener = new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
    		   cmdOKAction.actionPerformed(e);
    		}
    	};
        // Cancel is disabled here, so OK is the only way off this page.
        btnCancel.setEnabled(false);
	    validate();
	    repaint();
	}
    
    /**
     * Only sets the flag; importToDB checks it once per row and stops before sending that row.
     */
    public void cancelAction(){
        settings.setImportCanceled(true);
    }
    
    /**
     * Ends a finished import: resets the glass pane, the found ZBN list and the start action
     * tables for messages 314 and 79, finishes the log, shows ZB statistics, reports value to the
     * main panel and disposes.
     */
    public void closeAction(int value){
    	resetGlassPane();
        zbHandler.clearFoundZBN(); 
        PSO.cc.resetStartActionTable(314);
        PSO.cc.resetStartActionTable(79);
    	// The log is finished only for non-ZB file imports; its flag is true when records were
    	// imported or only flags were set.
    	if (settings.isChkLogFileSelected() && settings.isOptFileModeSelected() && !settings.isChkZBFile())
    		zbHandler.finishLog((value > 0 || settings.isChkSetFlagsOnlySelected()));
    	// The radius selection file opened for a radius import is closed here, whichever step ends
    	// the import.
    	if (settings.isChkUmkreisSelected()) // Umkreislog beenden
    	{
    		try {
    			zbHandler.closeCircleSelFile();
    		} catch (IOException e) { }
    	}
    	// The statistics dialog is made visible before showImportedData and dispose run.
    	if (settings.isChkZBFile())
    	{
    		DlgZBNImportStats dlgStats = new DlgZBNImportStats(pso, zbnImportStats);
    		dlgStats.setVisible(true);
    	}
    	pso.showImportedData(value);
        dispose();
    }  
        
    /**
     * records may carry more fields after a ';'; only the part before it is parsed, with -1 for
     * text that does not parse. Example: "42;7" closes with 42, "abc" with -1.
     */
    public void endImport(String records){
    	progressDialogClose();
        int semiPos = records.indexOf(";");
        if (semiPos > -1)
          records = records.substring(0,semiPos);
        closeAction(PSEnvironment.getIntValue(records, -1));
    }
    
    /**
     * Ends without closeAction: the log writer's second cache is cleared, a file-mode log is
     * finished with false, and the count is reported before dispose.
     */
    public void cancelImport(int records){

        this.setVisible(false);
        if (zbHandler.getLogWriter() != null)
           zbHandler.getLogWriter().clearSecondCache();
        if (settings.isChkLogFileSelected() && settings.isOptFileModeSelected())
        	zbHandler.finishLog(false);
        pso.showImportedData(records);
        dispose();
    }
    
    /**
     * Creates and runs the progress dialog for count steps. In manual progress mode one extra step
     * is added and the amount goes to ProgressLogger; the callbacks set and clear the glass pane
     * and pass break and end events to the data handler.
     */
    public void createProgressDlg(long count) {
    	long locCount = count;
		// Manual mode uses count + 1 steps, so 30 rows give 31.
		if (PSEnvironment.MANUALL_PROGRESS) {
			locCount = count + 1;
			ProgressLogger.initializeAmount((int) locCount);
		}
	
		progressDialog = new VolumeProgressDialog(pso, !PSEnvironment.MANUALL_PROGRESS, false, locCount, zbnUtil.getImportMillisecDuration(), true) {
        	// A started dialog blocks the window and clears the cancel flag.
        	public void progressDialogStarted(ProgressEvent ppe) {
        		DlgFilialImport.this.setGlassPane();
    	    	settings.setImportCanceled(false);
        	}
        	public void progressDialogBroken(ProgressEvent ppe) {
        		zbHandler.checkProgressBroken();
        	}
        	// In automatic mode, when one step remains or no estimated time is left while the
        	// handler has done any work, the estimate is restarted from the approximate duration
        	// times the remaining steps, so the bar keeps moving instead of stopping at the end.
        	public void progressDialogChanged(ProgressEvent ppe) {
        		long remain = 0;
    			if (DlgFilialImport.this.progressDialog != null) {
    				DlgFilialImport.this.progressDialog.showProgressDialog();
    				if (!PSEnvironment.MANUALL_PROGRESS) {
    					remain = DlgFilialImport.this.progressDialog.getProgressMaximum() - ppe.getProgressValue();
    	    			if (((remain == 1) || 
    	    				(DlgFilialImport.this.progressDialog.getProgressRemainDuration() <= 0)) &&
    	    				((zbHandler.getPeripheralCnt() >= 1) || 
    	    			     (zbHandler.getImportCnt() >= 1) ||
    	    				 (zbHandler.getFoundZBNSize() >= 1)))
    	    				DlgFilialImport.this.progressDialog.restartProgress((int)((zbnUtil.getApproximateDuration())*remain));
    				}
    			}
        	}
        	public void progressDialogEndet(ProgressEvent ppe) {
        		zbHandler.checkProgressEnd();
        	}
        };
		
    	if (PSEnvironment.MANUALL_PROGRESS) {
    		progressDialog.setActionButtonText(2);
    		progressDialog.setPureVolumeProgress(true);
    		ProgressLogger.setProgressDialogInstance(progressDialog);
    	}
    	// An empty title, then the label from the bundle; the debug flag follows
    	// PSEnvironment.DEBUG.
    	progressDialog.setProgressTitle("");
    	progressDialog.setProgressLabel(localProperty.getString("dlgProgress.lblProgress"));
    	ProgressDialog.debugMessageEnabled = PSEnvironment.DEBUG;
    	progressDialog.run();
     }
    
    /**
     * Closes and forgets the progress dialog; a second call finds the field null and only resets
     * the glass pane.
     */
    public void progressDialogClose()
    {
    	if (progressDialog != null)
    	{
    		progressDialog.closeProgressDialog();
    		progressDialog = null;
		}
        resetGlassPane();
    }
    
    /**
     * A glass pane with any mouse listener takes the mouse events, so the empty adapter blocks
     * clicks on the dialog while the wait cursor shows; each call adds another adapter. The main
     * window's glass pane is shown too.
     */
    private void setGlassPane(){
        glasspane = getGlassPane();
        glasspane.addMouseListener(
	        new MouseAdapter() {});
        glasspane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        glasspane.setVisible( true );
        pso.getGlassPane().setVisible( true );
    }
    /**
     * glasspane stays null until setGlassPane runs, so only the main window's pane is hidden
     * before that.
     */
    public void resetGlassPane(){
        if(glasspane!=null){
	       glasspane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	       glasspane.setVisible(false);
        }
        pso.getGlassPane().setVisible(false);
    }
    
    /**
     * Shows only the last '|' field of the error, with tabs turned into spaces, between the two
     * message parts. Example: "a|b|c\td" shows "c d".
     */
    public void showDirectModeError(String error)
    {
    	StringTokenizer t = new StringTokenizer(error,"|"); //$NON-NLS-N$
    	int cnt = t.countTokens();
    	// The loop skips all tokens but the last; a string without '|' keeps its only token.
    	while (--cnt > 0)
    		t.nextToken();
        String errMsg = localProperty.getString("DirectModeErrorPt1")+
                        t.nextToken().replace('\t',' ').trim() + "\n" +
                        localProperty.getString("DirectModeErrorPt2"); //$NON-NLS-N$
    	
        Feedback.showMessage(pso,localProperty.getString("DirectModeErrorTitle"),errMsg);
    }
    
    /**
     * In ZB mode the first ';' field is dropped and every further field appended to the
     * statistics; other modes only log. Example: "10;x;y" adds x and y.
     */
    public void addZbnRecordStats(String data) {
    	Logger.getLogger("DlgFilialImport").info("stats: "+data);
    	if (settings.isChkZBFile()) {
    		String[] recordStats = data.split(";");
    		String allRecords = recordStats[0];
    		for (int i = 1; i < recordStats.length; i++) {
				zbnImportStats.add(recordStats[i]);
			}
    	}
    }

 
    /**
     * Abort, flipPanel and the end methods all come through here, so the tree model is discarded
     * and the data handler destroyed whichever way the dialog ends.
     */
    public void dispose(){
    	if (treeTableModel != null)
    	  	treeTableModel.discardAll();
    	zbHandler.destroy();
        super.dispose();
    }
    

    
	
	/**
	 * Single shared tree renderer for the assignment page; for leaves it shows the icon the node
	 * holds as its user object.
	 */
	static class TreeRendererEx extends DefaultTreeCellRenderer {

		private static final long serialVersionUID = 3546924688384077881L;
		private static TreeRendererEx myRenderer = null;
	    
	    /**
	     * Created on first use and shared by every tree that uses it.
	     */
	    public static TreeRendererEx getInstance() {
	    	if (myRenderer == null) myRenderer = new TreeRendererEx();
	        return myRenderer;
	   }

	    /**
	     * Sets up the default label for the node, then for a leaf shows the icon from the node's
	     * user object and returns the one shared instance.
	     */
	    public Component getTreeCellRendererComponent(
	           JTree tree,
	           Object value,
	           boolean sel,
	           boolean expanded,
	           boolean leaf,
	           int row,
	           boolean hasFocus)
	    {
	    super.getTreeCellRendererComponent(tree, value, sel,
	                       expanded, leaf, row, hasFocus);
	    if(leaf) {
	       PSTreeTableModel.ZBNode node = (PSTreeTableModel.ZBNode)value;
	       PSTreeTableModel model = (PSTreeTableModel)tree.getModel();
	       // Each time a selected leaf is rendered, its parent's toggleIcon is called with the
	       // leaf and the model before the icon is read.
	       if (sel)
	           node.getParent().toggleIcon(node,model);
	       setIcon((ImageIcon)node.getUserObject());
	    }
	    return myRenderer;
	   }
	}//private class
}
