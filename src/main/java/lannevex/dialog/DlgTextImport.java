/*
 * Runs a modal wizard that imports PLZ values, optionally with an Ortsteil column and an extra
 * column, from a text or CSV file and passes them to PSO.cc.SendMessage in batches. The
 * constructor shows a file chooser at once. setVisible then reads the file, keeps its first ten
 * lines for previews, and opens step 0 (data type) or, for a .csv file, step 1 (separator). The OK
 * and back buttons move the shared actPane counter and call flipPanel, which rebuilds workPanel
 * for steps 0 to 3 and closes the dialog at step 4 or below 0. The separator, header flag and
 * column indices chosen in earlier steps are read by updatePreview and importToDB, and entries
 * passed to addErrors fill the results table of step 3.
 */
package lannevex.dialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import lannevex.Feedback;
import lannevex.PSAuftrag;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;
import lannevex.base.PSFileFilter;
import lannevex.base.PSImageIcon;
import lannevex.base.PSJCheckBox;
import lannevex.base.PSJRadioButton;
import lannevex.base.PSJTable;
import lannevex.base.PamDialog;
import lannevex.base.progress.ProgressEvent;
import lannevex.base.progress.VolumeProgressDialog;
import lannevex.datamodels.PsoDefaultTableModel;

public class DlgTextImport extends PamDialog
{
    /**
	 * <p>Dieses Fenster wird bei einem Import von PLZ/Ort Kombinationen geöffnet.</p>
	 */
	private static final long serialVersionUID = 3905239048103802676L;


	/**
	 * Outer-class reference used as the owner when the help listener opens its window, where this
	 * would mean the listener.
	 */
	private DlgTextImport instance = this;
	
	private JButton btnCancel, btnHelp, btnAbort, btnOk;
	
	private JPanel btnPanel; 
       
	private JLabel lblHeadline, lblLogo, lblDPAGLogo;
	
	private JPanel sidePanel, topPanel;
	
	private JLabel lblExplanation;
	
	private JPanel panelDatatype;
	private PSJRadioButton optSeparated, optFixedWidth;
	private PSJCheckBox chkEAImport;

	/**
	 * Index of the current wizard step: 0 data type, 1 separator, 2 column selection, 3 results.
	 * The OK and back handlers change it by one before calling flipPanel, and the help button uses
	 * it to pick its page.
	 */
	private int actPane = 0;
	private PSO pso;
	private Component glasspane;
    private JPanel workPanel;
    
    /**
     * Absolute path set by showFileChooser. readImportFile and importToDB each reopen the file
     * from this path.
     */
    private String importFileName = "";
    
    private static final int WIDTH = 650, HEIGHT = 450;
    /**
     * Raw lines per upload batch. importToDB sends its buffer whenever the running line count is a
     * multiple of this, and addErrors advances the progress count by this much per call.
     */
    private static final int PACKAGE_SIZE = 500;
    
    private ActionListener cmdOKAction, cmdCancelActionListener, cmdHelpActionListener;
	
	private PSJTable previewTable;
	private JScrollPane tablePane;
	
	private PsoDefaultTableModel DefTableModel = new PsoDefaultTableModel();
	
	/**
	 * Bounds applied by resetWndDimension, which does nothing while this is null.
	 */
	private Rectangle wndRect = null;
	
	/**
	 * isCSV comes from the .csv file extension. hasColumnHeader turns the first line into titles
	 * and skips it on upload. isFixedWidth disables the separator choices.
	 */
	private boolean isCSV = false, hasColumnHeader = false, isFixedWidth = false;
	
	/**
	 * Token separator passed to PSEnvironment.tokenStringToStringArray in the preview and the
	 * upload. A .csv file presets a semicolon and the fixed-width option sets a space. An empty
	 * value means none is chosen yet, which suppresses the preview when the separator step opens.
	 */
	private String separator = "";
	
	/**
	 * First ten lines of the file, filled by readImportFile. Every preview table is built from
	 * these rather than from the whole file.
	 */
	private Vector<String> lineStore;
	
	/**
	 * <p>Flag, die angibt, ob separierte Daten vorhanden sind.</p>
	 */
	private boolean separatedData = false;
	
	/**
	 * <p>Spaltennummern für PLZ, Ortsteil und Zusatzfeld.</p>
	 */
	private int plzColumn = 0, otColumn = 0, zusatzColumn;
	
	private JPanel panelSeparator;
    private PSJRadioButton optComma, optSemi, optTab, optOther;
    private JTextField txtSeparator;
    private PSJCheckBox chkHasColumnHeader;
    
    private JPanel panelColumnSelection;
    private JLabel lblColSelection2;
    private JComboBox cmbColumns1, cmbColumns2;
    
    /**
     * Total number of lines read, including header and blank lines. Zero makes setVisible close
     * the dialog, and the progress display counts towards it.
     */
    private long lineCount;
    private VolumeProgressDialog progress;
    /**
     * Progress count advanced by addErrors. Once it reaches lineCount, the progress dialog closes.
     */
    private int totalCnt;
    
    private PSJRadioButton optOrtsteile, optPLZ;
    
    /**
     * True imports the PLZ column alone, giving one result column. False also takes the Ortsteil
     * column, unless this is an EA import.
     */
    private boolean isPLZImport = true;
    /**
     * Static, so each new dialog reloads it for the current user language and all instances share
     * the latest bundle.
     */
    private static ResourceBundle localProperty;
    
    private JLabel lblPSOLogo;
    
    /**
     * Result of the file chooser. setVisible reads the file and shows the wizard only when this is
     * true.
     */
    private boolean confirmed = false;
    
    // Flag, die angibt, ob es sich um einen EA Import handelt.
    private boolean isEAImport = false;
    
    private JLabel lblColSelection;
    private PSJCheckBox chkZusatzFeld;
    private JComboBox cmbXtraColumns;
	
	/**
	 * Shows the file chooser before the dialog is ever visible, so the file name and the CSV
	 * preset exist by the time setVisible runs. isEAImport is set afterwards, from
	 * pso.AE.postwurfan being 4.
	 */
	public DlgTextImport(PSO mainpanel) 
	{
	    super(mainpanel,"",true);
		pso = mainpanel;
		// Loaded before any text is set, because the title and every label come from this bundle.
		localProperty = ResourceBundle.getBundle("properties.DlgTextImport", PSUser.getLanguage());
		setTitle(localProperty.getString("Title"));
		setSize(WIDTH, HEIGHT);
		setLocationRelativeTo(mainpanel);
		setResizable(false);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.initComponents();
		confirmed = showFileChooser();
		isEAImport = pso.AE.postwurfan == 4;
	}
	
	/**
	 * Replaces the usual show. Without a chosen file, a call with true just disposes the dialog.
	 * Otherwise it reads the file, warns with message 35 and disposes when the file is empty, or
	 * opens the first step. A .csv file starts at step 1 because its separator is already known.
	 * actPane is updated so that the back button leads to step 0, which flipPanel treats as
	 * closing for CSV.
	 */
	public void setVisible(boolean flag)
	{
	    if(confirmed)
	    {
	        readImportFile();
	        if(lineCount == 0)
	        {
	            Feedback.showMessage(this, 35);
	            this.dispose();
	        }
	        else
	        {
		        int i = 0;
		        
		        if(isCSV)
		        {
		            i = getActPane();
		            i++;
		            actPane = i;
		        }
		        
		        flipPanel(i, true);
		        super.setVisible(flag);
	        }
	    }
	    else
	    {
	        // With no file chosen, hiding does nothing and showing closes the dialog instead.
	        if(flag)
	            this.dispose();
	    }
	}

	/**
	 * Swaps the work panel content for the given step. The work panel is detached and emptied
	 * first, and each build method re-adds the shared side and top panels and then reattaches the
	 * work panel. Steps below 0, or step 0 for a CSV file, close the dialog. Step 4 closes it
	 * after the results, and steps above 5 are ignored.
	 */
	public void flipPanel(int step, boolean forward) 
	{
		if(PSEnvironment.DEBUG) System.out.println("flipping panel -> " + step);
		
		if(step < 0 || (isCSV && step == 0)) // Cancel with < 0 or CSV with step 0
		{
		    if(PSEnvironment.DEBUG) System.out.println("calling dispose!");
			this.dispose();
		    return;
		}
		if(step > 5)
		    return;
		getContentPane().remove(workPanel);
		workPanel.removeAll();
		switch(step)
		{
			case 0:
			    buildColumnPanel();
			    break;

			case 1:
			    buildSeparatorPanel();
				break;
				
			case 2:
			    buildImportColumnPanel();
				break;
			    
			case 3:
			    buildResultsPanel();
			    break;
			
			case 4:
			    this.dispose();
			    break;
			default:
			    break;
		}
		
		// Revalidates and repaints so the AbsoluteLayout shows the newly attached work panel.
		getContentPane().validate();
		getContentPane().repaint();
	}
	
	/**
	 * Builds the parts that persist across steps: the work panel, the yellow side panel with
	 * logos, the white top panel whose headline and explanation labels later steps retitle, and
	 * the button bar.
	 */
	private void initComponents() 
	{
		getContentPane().setLayout(new AbsoluteLayout());

        workPanel = new JPanel();
        workPanel.setLayout(new AbsoluteLayout());
        
		// SIDE PANEL
        
        sidePanel = new JPanel();
        sidePanel.setLayout(new AbsoluteLayout());
        sidePanel.setBackground(new Color(247, 197, 0));

        lblDPAGLogo = new JLabel();
		lblDPAGLogo.setIcon(new PSImageIcon("./images/wizardlogo.gif"));
		lblDPAGLogo.setVerticalAlignment(SwingConstants.NORTH);
		sidePanel.add(lblDPAGLogo, new AbsoluteConstraints(0, 0, 140, 60));
		
		lblPSOLogo = new JLabel();
		lblPSOLogo.setIcon(new PSImageIcon("./images/pso_logo.gif"));
		lblPSOLogo.setVerticalAlignment(SwingConstants.NORTH);
		sidePanel.add(lblPSOLogo, new AbsoluteConstraints(2, 365, 140, 18));

		workPanel.add(sidePanel, new AbsoluteConstraints(0, 0, 140, 394));
        
        // TOP PANEL
        
        topPanel = new JPanel();
        topPanel.setLayout(new AbsoluteLayout());
        topPanel.setBackground(new java.awt.Color(255, 255, 255));
        topPanel.setMaximumSize(new Dimension(390, 140));
        topPanel.setMinimumSize(new Dimension(390, 140));
        topPanel.setPreferredSize(new Dimension(300, 100));
		
        lblExplanation = new JLabel();
		lblExplanation.setFont(new java.awt.Font("Tahoma", 0, 11));
		lblExplanation.setText("<html>" + localProperty.getString("stepImportTypeExplanation") + "</html>");
		lblExplanation.setBackground(Color.white);
		lblExplanation.setVerticalAlignment(SwingConstants.NORTH);
		topPanel.add(lblExplanation, new AbsoluteConstraints(144, 38, 324, 62));
		
		lblHeadline = new JLabel();
		lblHeadline.setBackground(new java.awt.Color(255, 255, 255));
		lblHeadline.setFont(new java.awt.Font("Tahoma", 1, 11));
		lblHeadline.setText(localProperty.getString("stepImportTypeHeadline"));
		topPanel.add(lblHeadline, new AbsoluteConstraints(146, 6, -1, -1));
        
        // BUTTON PANEL

        btnPanel = new JPanel();
		btnPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 5));
		btnPanel.setBorder(new EtchedBorder());
		
		btnHelp = new JButton();
		btnHelp.setFont(new java.awt.Font("Tahoma", 0, 11));
		btnHelp.setText(localProperty.getString("Button1"));
		cmdHelpActionListener = new ActionListener()
		{
		    public void actionPerformed(ActionEvent e)
		    {
		        // The help page number follows the step: step 0 opens hilfe_txtimport1.html and
		        // step 2 opens hilfe_txtimport3.html.
		        frmHelp wnd = frmHelp.getInstance("hilfe/hilfe_txtimport" + (actPane+1) + ".html", instance);
		        wnd.setSize(800,600);
		    }
		};
		btnHelp.addActionListener(cmdHelpActionListener);
		btnPanel.add(btnHelp);
		
		btnAbort = new JButton();
		btnAbort.setFont(new java.awt.Font("Tahoma", 0, 11));
		btnAbort.setText(localProperty.getString("Button3"));
		btnAbort.addActionListener(new ActionListener()
		{
		    public void actionPerformed(ActionEvent e)
		    {
		        // Closes the dialog directly, without going through flipPanel.
		        DlgTextImport.this.dispose();
		    }
		});
		btnPanel.add(btnAbort);
		
		btnCancel = new JButton();
		btnCancel.setFont(new java.awt.Font("Tahoma", 0, 11));
		btnCancel.setText(localProperty.getString("Button2"));
		cmdCancelActionListener = new ActionListener()
		{
		    public void actionPerformed(ActionEvent evt)
		    {
		        // Steps back one pane.
		        btnCancelActionPerformed(evt);
		    }
		};
		btnCancel.addActionListener(cmdCancelActionListener);
		btnPanel.add(btnCancel);
		
		btnOk = new JButton();
		btnOk.setFont(new java.awt.Font("Tahoma", 0, 11));
		btnOk.setText(localProperty.getString("Button4"));
		cmdOKAction = new ActionListener()
		{
		    public void actionPerformed(ActionEvent evt)
		    {
		        btnOkActionPerformed(evt);
		    }
		};
		btnOk.addActionListener(cmdOKAction);
		btnPanel.add(btnOk);
		// The button bar sits on the content pane rather than on workPanel, so it survives
		// flipPanel removing and emptying the work panel.
		getContentPane().add(btnPanel, new AbsoluteConstraints(2, 386, 648, -1));
	}
	
	/**
	 * Step 0 lets the user choose between separated and fixed-width data and shows the raw first
	 * lines in one column. The preselected option comes from separatedData, which readImportFile
	 * sets if any line had a tab, semicolon or comma.
	 */
	private void buildColumnPanel()
	{
	    workPanel.add(sidePanel, new AbsoluteConstraints(0, 0, 140, 394));
	    workPanel.add(topPanel, new AbsoluteConstraints(0, 0, 500, 140));

	    // Panel, in dem der Datentyp ausgewählt wird.
	    
	    panelDatatype = new JPanel();
	    panelDatatype.setLayout(new AbsoluteLayout());
	    
	    panelDatatype.setBorder(new TitledBorder(localProperty.getString("panelDatatype")));
	    panelDatatype.setBackground(Color.white);
	    
	    ButtonGroup bt = new ButtonGroup();
	    
	    optSeparated = new PSJRadioButton(localProperty.getString("optSeparated"));
	    optSeparated.setBackground(Color.white);
	    optSeparated.setSelected(separatedData);
	    optSeparated.addActionListener(new ActionListener()
	    {
	       public void actionPerformed(ActionEvent e)
	       {
	           // Only clears the fixed-width flag. The separator itself is chosen on the next
	           // step.
	           DlgTextImport.this.isFixedWidth = false;
	       }
	    });
	    bt.add(optSeparated);
	    panelDatatype.add(optSeparated, new AbsoluteConstraints(4, 20, -1, -1));
	    JLabel lblSeparated = new JLabel(localProperty.getString("lblSeparated"));
	    panelDatatype.add(lblSeparated, new AbsoluteConstraints(90, 23, -1, -1));

	    optFixedWidth = new PSJRadioButton(localProperty.getString("optFixedWidth"));
	    optFixedWidth.setBackground(Color.white);
	    optFixedWidth.addItemListener(new ItemListener()
	    {
	       public void itemStateChanged(ItemEvent e)
	       {
	           // Fires on both selection and deselection, so leaving this option also sets the
	           // separator to a space.
	           isFixedWidth = (e.getStateChange() == (ItemEvent.SELECTED));
	           separator = " ";
	       }
	    });
	    // Set after the listener is attached. For data without separators, the resulting change
	    // event therefore already sets isFixedWidth and the space separator.
	    optFixedWidth.setSelected(!separatedData);
	    bt.add(optFixedWidth);
	    panelDatatype.add(optFixedWidth, new AbsoluteConstraints(4, 40, -1, -1));
	    
	    JLabel lblFixedWidth = new JLabel(localProperty.getString("lblFixedWidth"));
	    panelDatatype.add(lblFixedWidth, new AbsoluteConstraints(90, 43, -1, -1));
	    
	    workPanel.add(panelDatatype, new AbsoluteConstraints(144, 140, 470, 75));
	    
	    // Panel für Vorschau
	    
	    JPanel panelPreview = new JPanel();
	    panelPreview.setLayout(new AbsoluteLayout());
	    panelPreview.setBorder(new TitledBorder(localProperty.getString("previewPanelTitle")));
	    panelPreview.setBackground(Color.white);
	    
	    tablePane = new JScrollPane();
		previewTable = new PSJTable();
		previewTable.getTableHeader().setReorderingAllowed(false);
		previewTable.getTableHeader().setResizingAllowed(true);
		
		// One column, so each stored line appears whole in a single cell.
		DefaultTableModel dtm = new PsoDefaultTableModel();
		dtm.setColumnCount(1);
		for(int i = 0; i < lineStore.size(); i++)
		{
		    String line = lineStore.elementAt(i);
		    Object[] tmp = new Object[1];
		    tmp[0] = line;
		    
		    dtm.addRow(tmp);
		}
		previewTable.setModel(dtm);
		tablePane.getViewport().add(previewTable);
		
		panelPreview.add(tablePane, new AbsoluteConstraints(10, 20, 450, 120));
		
		workPanel.setBackground(Color.white);
	    
		workPanel.add(panelPreview, new AbsoluteConstraints(144, 230, 470, 150));
		
		getContentPane().add(workPanel, new AbsoluteConstraints(0, 0, 650, 394));
	}
	
    /**
     * Step 1 offers comma, semicolon, tab or a one-character custom separator, plus the header
     * checkbox, and previews the lines split by the current choice. The preview table starts as
     * raw lines and is replaced by updatePreview once a separator is known.
     */
    private void buildSeparatorPanel()
	{
	    lblExplanation.setText("<html>" + localProperty.getString("stepSeparatorExplanation") + "</html>");
	    lblHeadline.setText(localProperty.getString("stepSeparatorHeadline"));
		topPanel.add(lblHeadline, new AbsoluteConstraints(146, 6, -1, -1));
	    workPanel.add(sidePanel, new AbsoluteConstraints(0, 0, 140, 394));
	    workPanel.add(topPanel, new AbsoluteConstraints(0, 0, 500, 100));
	    
	    panelSeparator = new JPanel();
	    panelSeparator.setLayout(new AbsoluteLayout());
	    
	    panelSeparator.setBorder(new TitledBorder(localProperty.getString("sepPanelTitle")));
	    panelSeparator.setBackground(Color.white);
	    
	    ButtonGroup bg = new ButtonGroup();
	    optComma = new PSJRadioButton(localProperty.getString("optSeparatorComma"));
	    // The choices are locked when the separator is already fixed by the file type (CSV) or by
	    // the data type (fixed width).
	    optComma.setEnabled(!isCSV && !isFixedWidth);
	    optComma.setBackground(Color.white);
	    if(separator.equals(","))
	        optComma.setSelected(true);
	    optComma.addActionListener(new ActionListener()
	    {
	        public void actionPerformed(ActionEvent e)
	        {
	            txtSeparator.setEnabled(false);
	            separator = ",";
	            updatePreview();
	        }
	    });
	    bg.add(optComma);
	    panelSeparator.add(optComma, new AbsoluteConstraints(4, 20, -1, -1));

	    optSemi = new PSJRadioButton(localProperty.getString("optSeparatorSemi"));
	    optSemi.setBackground(Color.white);
	    optSemi.setEnabled(!isCSV && !isFixedWidth);
	    // Semicolon is also preselected for a CSV file, matching the separator set by
	    // showFileChooser.
	    optSemi.setSelected(isCSV || separator.equals(";"));
	    optSemi.addActionListener(new ActionListener()
	    {
	        public void actionPerformed(ActionEvent e)
	        {
	            txtSeparator.setEnabled(false);
	            separator = ";";
	            updatePreview();
	        }
	    });
	    bg.add(optSemi);
	    panelSeparator.add(optSemi, new AbsoluteConstraints(205, 20, -1, -1));
	    
	    optTab = new PSJRadioButton(localProperty.getString("optSeparatorTab"));
	    optTab.setBackground(Color.white);
	    optTab.setEnabled(!isCSV && !isFixedWidth);
	    if(separator.equals("\t"))
	        optTab.setSelected(true);
	    optTab.addActionListener(new ActionListener()
	    {
	        public void actionPerformed(ActionEvent e)
	        {
	            txtSeparator.setEnabled(false);
	            separator = "\t";
	            updatePreview();
	        }
	    });
	    bg.add(optTab);
	    panelSeparator.add(optTab, new AbsoluteConstraints(4, 45, -1, -1));
	    
	    optOther = new PSJRadioButton(localProperty.getString("optSeparatorOther"));
	    optOther.setBackground(Color.white);
	    optOther.setEnabled(!isCSV && !isFixedWidth);
	    // Any other nonempty separator outside fixed-width mode reopens this step with the custom
	    // option selected. For example, a stored | selects it, while an empty separator selects no
	    // option.
	    boolean isOther = !(separator.equals(",") || separator.equals(";") || separator.equals("\t")) && separator.length() > 0 && !isFixedWidth;
	    optOther.setSelected(isOther);
	    optOther.addActionListener(new ActionListener()
	    {
	        public void actionPerformed(ActionEvent e)
	        {
	            txtSeparator.setEnabled(true);
	        }
	    });
	    bg.add(optOther);
	    panelSeparator.add(optOther, new AbsoluteConstraints(205, 45, -1, -1));
	    
	    txtSeparator = new JTextField();
	    txtSeparator.setEnabled(false);
	    if(isOther)
	        txtSeparator.setText(";");
	    txtSeparator.addKeyListener(new KeyAdapter()
	    {
	       public void keyTyped(KeyEvent e)
	       {
	           // Allows a single character: once the field holds one, further keys are consumed.
	           // keyTyped runs before the field inserts the character, so the key's own char is
	           // taken as the separator and previewed.
	           if(txtSeparator.getText().length() >= 1)
	           {
	               e.consume();
	           }
	           else
	           {
		           separator = e.getKeyChar() + "";
		           updatePreview();
	           }
	       }
	    });
	    panelSeparator.add(txtSeparator, new AbsoluteConstraints(350, 45, 20, 20));
	    
	    JPanel panelHeader = new JPanel();
	    panelHeader.setLayout(new AbsoluteLayout());
	    panelHeader.setBackground(Color.white);
	    
	    chkHasColumnHeader = new PSJCheckBox(localProperty.getString("chkHasColumnHeader"));
	    chkHasColumnHeader.setBackground(Color.white);
	    
	    chkHasColumnHeader.setSelected(hasColumnHeader);
	    chkHasColumnHeader.addActionListener(new ActionListener()
	    {
	        public void actionPerformed(ActionEvent e)
	        {
	           // The header choice changes the preview titles now and, later, whether importToDB
	           // skips the first line.
	           hasColumnHeader = chkHasColumnHeader.isSelected();
	           updatePreview();
	        }
	    });
	    
	    panelHeader.add(chkHasColumnHeader, new AbsoluteConstraints(3, 5, -1, -1));
	    
	    JPanel panelPreview = new JPanel();
	    panelPreview.setLayout(new AbsoluteLayout());
	    
	    panelPreview.setBorder(new TitledBorder(localProperty.getString("previewPanelTitle")));
	    panelPreview.setBackground(Color.white);
	    
	    tablePane = new JScrollPane();
		previewTable = new PSJTable();
		previewTable.getTableHeader().setReorderingAllowed(false);
		previewTable.getTableHeader().setResizingAllowed(true);
		
		DefaultTableModel dtm = new PsoDefaultTableModel();
		dtm.setColumnCount(1);
		for(int i = 0; i < lineStore.size(); i++)
		{
		    String line = lineStore.elementAt(i);
		    Object[] tmp = new Object[1];
		    tmp[0] = line;
		    
		    dtm.addRow(tmp);
		}
		previewTable.setModel(dtm);
		tablePane.getViewport().add(previewTable);
		
		panelPreview.add(tablePane, new AbsoluteConstraints(10, 20, 450, 120));
		
		workPanel.setBackground(Color.white);
	    workPanel.add(panelSeparator, new AbsoluteConstraints(144, 100, 470, 75));
	    workPanel.add(panelHeader, new AbsoluteConstraints(144, 180, 470, 40));
		workPanel.add(panelPreview, new AbsoluteConstraints(144, 230, 470, 150));
		
		getContentPane().add(workPanel, new AbsoluteConstraints(0, 0, 650, 394));
		
		// Nothing is split until a separator is known. A separated non-CSV file therefore opens
		// this step with an empty separator and keeps the raw one-column view until the user makes
		// a choice.
		if(isCSV || isFixedWidth || separator.length() > 0)
		{
		    updatePreview();
		}
		
		// Re-enables OK, since the column step disables it until a column is picked and the back
		// button can return here.
		btnOk.setEnabled(true);
	}
	
    /**
     * Step 2 lets the user choose between importing PLZ alone or with a second column, and which
     * columns hold the values. The combo boxes list the preview's column titles, so their indices
     * match the token positions that importToDB reads.
     */
    private void buildImportColumnPanel()
	{
	    workPanel.add(sidePanel, new AbsoluteConstraints(0, 0, 140, 394));
	    lblExplanation.setText("<html>" + localProperty.getString("stepColSelectionExplanation") + "</html>");
	    lblHeadline.setText(localProperty.getString("stepColSelectionHeadline"));
	    workPanel.add(topPanel, new AbsoluteConstraints(0, 0, 500, 70));
	    
	    panelColumnSelection = new JPanel();
	    panelColumnSelection.setLayout(new AbsoluteLayout());
	    panelColumnSelection.setBackground(Color.white);
	    
	    ButtonGroup bg = new ButtonGroup();
	    optPLZ = new PSJRadioButton(localProperty.getString("optPLZ"));
	    optPLZ.setSelected(isPLZImport);
	    optPLZ.setBackground(Color.white);
	    optPLZ.addActionListener(new ActionListener()
	    {
	        public void actionPerformed(ActionEvent e)
	        {
	            isPLZImport = true;
	            // Switching back to PLZ hides the second column choice, which then no longer
	            // matters for the OK button.
	            cmbColumns2.setVisible(false);
	            lblColSelection2.setVisible(false);
	            btnOk.setEnabled(isPLZImport || cmbColumns2.getSelectedIndex() > -1);
	        }
	    });
	    bg.add(optPLZ);
	    // In an EA import the second option uses the optZBN text, and importToDB then reads no
	    // Ortsteil column.
	    optOrtsteile = new PSJRadioButton(localProperty.getString(isEAImport ? "optZBN" : "optOrtsteile"));
	    optOrtsteile.setSelected(!isPLZImport);
	    optOrtsteile.setBackground(Color.white);
	    optOrtsteile.addActionListener(new ActionListener()
	    {
	        public void actionPerformed(ActionEvent e)
	        {
	            isPLZImport = false;
	            // EA imports keep the second combo hidden and only change the first label. Non-EA
	            // imports need both columns chosen before OK is enabled.
	            if(!isEAImport)
	            {
		            cmbColumns2.setVisible(true);
		            lblColSelection2.setVisible(true);
		            btnOk.setEnabled(cmbColumns1.getSelectedIndex() > -1 && cmbColumns2.getSelectedIndex() > -1);    
	            }
	            else
	            {
	                lblColSelection.setText(localProperty.getString("lblColSelection3"));
	            }
	        }
	    });
	    bg.add(optOrtsteile);
	    panelColumnSelection.add(optPLZ, new AbsoluteConstraints(10, 20, -1, -1));
	    panelColumnSelection.add(optOrtsteile, new AbsoluteConstraints(200, 20, -1, -1));
	    
	    lblColSelection = new JLabel(localProperty.getString("lblColSelection"));
	    panelColumnSelection.add(lblColSelection, new AbsoluteConstraints(5, 52, -1, -1));
	    
	    cmbColumns1 = new JComboBox();
	    cmbColumns1.addItemListener(new ItemListener()
	    {
	        public void itemStateChanged(ItemEvent e)
	        {
	            if(e.getStateChange() == ItemEvent.SELECTED)
	            {
	                if(cmbColumns1.getSelectedIndex() > -1)
	                {
	                    // This index is the token position importToDB uses for the PLZ value.
	                    plzColumn = cmbColumns1.getSelectedIndex();
	                    btnOk.setEnabled(isPLZImport || isEAImport || cmbColumns2.getSelectedIndex() > -1);
	                }
	            }
	        }
	    });
	    
	    panelColumnSelection.add(cmbColumns1, new AbsoluteConstraints(110, 50, -1, -1));
	    lblColSelection2 = new JLabel(localProperty.getString("lblColSelection2"));
	    lblColSelection2.setVisible(!isPLZImport);
	    panelColumnSelection.add(lblColSelection2, new AbsoluteConstraints(5, 82, -1, -1));
	    
	    cmbColumns2 = new JComboBox();
	    cmbColumns2.addItemListener(new ItemListener()
	    {
	        public void itemStateChanged(ItemEvent e)
	        {
	            if(e.getStateChange() == ItemEvent.SELECTED)
	            {
	                // This index is the token position importToDB uses for the Ortsteil value.
	                otColumn = cmbColumns2.getSelectedIndex();
	                btnOk.setEnabled(cmbColumns1.getSelectedIndex() > -1 && cmbColumns2.getSelectedIndex() > -1);
	            }
	        }
	    });
	    cmbColumns2.setVisible(!isPLZImport);
	    panelColumnSelection.add(cmbColumns2, new AbsoluteConstraints(110, 80, -1, -1));
	    
	    chkZusatzFeld = new PSJCheckBox(localProperty.getString("chkZusatzFeld"));
	    chkZusatzFeld.setBackground(Color.white);
	    chkZusatzFeld.addActionListener(new ActionListener()
	    {
	       public void actionPerformed(ActionEvent e)
	       {
	           // Passes the checkbox state straight to PSAuftrag.setZbnImportWithID on each click.
	           // importToDB separately reads the checkbox to decide whether to append the extra
	           // column.
	           PSAuftrag.setZbnImportWithID(chkZusatzFeld.isSelected());
	       } 
	    });

	    // Zusätzliche Spalte, die beim Import mit übertragen wird
	    panelColumnSelection.add(chkZusatzFeld, new AbsoluteConstraints(1, 110, -1, -1));
	    cmbXtraColumns = new JComboBox();
	    cmbXtraColumns.addItemListener(new ItemListener()
	    {
	       public void itemStateChanged(ItemEvent e)
	       {
	           // Also reacts to deselection. Clearing the selection therefore stores -1, which
	           // importToDB range-checks before use.
	           zusatzColumn = cmbXtraColumns.getSelectedIndex();
	       }
	    });
	    panelColumnSelection.add(cmbXtraColumns, new AbsoluteConstraints(110, 110, -1, -1));
	    
	    // Panel für Vorschau
	    JPanel panelPreview = new JPanel();
	    panelPreview.setLayout(new AbsoluteLayout());
	    
	    panelPreview.setBorder(new TitledBorder(localProperty.getString("previewPanelTitle")));
	    panelPreview.setBackground(Color.white);
	    
	    tablePane = new JScrollPane();
		previewTable = new PSJTable();
		previewTable.getTableHeader().setReorderingAllowed(false);
		previewTable.getTableHeader().setResizingAllowed(true);
		
		DefaultTableModel dtm = new PsoDefaultTableModel();
		dtm.setColumnCount(1);
		for(int i = 0; i < lineStore.size(); i++)
		{
		    String line = lineStore.elementAt(i);
		    Object[] tmp = new Object[1];
		    tmp[0] = line;
		    
		    dtm.addRow(tmp);
		}
		previewTable.setModel(dtm);
		tablePane.getViewport().add(previewTable);
		
		panelPreview.add(tablePane, new AbsoluteConstraints(10, 20, 450, 120));
		
		// Rebuilds the preview as split columns, replacing the one-column model just set, so the
		// loop below reads the real column titles.
		updatePreview();

		for(int i = 0; i < previewTable.getModel().getColumnCount(); i++)
		{
		    cmbColumns1.addItem(previewTable.getModel().getColumnName(i));
		    cmbColumns2.addItem(previewTable.getModel().getColumnName(i));
		    cmbXtraColumns.addItem(previewTable.getModel().getColumnName(i));
		}		
		
		// Adding the first item to an empty combo selects it and fires the listeners, which can
		// also enable OK. The selections are therefore cleared here and OK is disabled below, so
		// the user must choose explicitly.
		cmbColumns1.setSelectedIndex(-1);
		cmbColumns2.setSelectedIndex(-1);
		cmbXtraColumns.setSelectedIndex(-1);
		workPanel.setBackground(Color.white);
	    workPanel.add(panelColumnSelection, new AbsoluteConstraints(144, 70, 470, 140));
		workPanel.add(panelPreview, new AbsoluteConstraints(144, 230, 470, 150));
		
		btnOk.setEnabled(false);
		
		getContentPane().add(workPanel, new AbsoluteConstraints(0, 0, 650, 394));
	}
	
    /**
     * Step 3 shows an empty table for returned entries, with one column for PLZ imports and two
     * otherwise, plus an export button. All buttons except OK are hidden, and OK then moves to
     * step 4, which closes the dialog. The upload starts last, after the table exists, because
     * addErrors writes into previewTable.
     */
    private void buildResultsPanel()
	{
	    workPanel.add(sidePanel, new AbsoluteConstraints(0, 0, 140, 394));
	    lblExplanation.setText("<html>" + localProperty.getString("stepResultsExplanation") + "</html>");
	    lblHeadline.setText(localProperty.getString("stepResultsHeadline"));
	    workPanel.add(topPanel, new AbsoluteConstraints(0, 0, 500, 100));
	    
	    JPanel panelPreview = new JPanel();
	    panelPreview.setLayout(new AbsoluteLayout());
	    
	    panelPreview.setBorder(new TitledBorder(localProperty.getString("lblNotFound")));
	    panelPreview.setBackground(Color.white);
	    
	    tablePane = new JScrollPane();
		previewTable = new PSJTable();
		previewTable.getTableHeader().setReorderingAllowed(false);
		previewTable.getTableHeader().setResizingAllowed(true);
		
		DefaultTableModel dtm = new PsoDefaultTableModel();
		dtm.setColumnCount((isPLZImport ? 1 : 2));
		previewTable.setModel(dtm);
		tablePane.getViewport().add(previewTable);
		
		panelPreview.add(tablePane, new AbsoluteConstraints(10, 20, 450, 120));
		
		JButton btnExport = new JButton(localProperty.getString("btnExport"));
		btnExport.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
			    exportUnresolved();
			}
		});
		panelPreview.add(btnExport, new AbsoluteConstraints(120, 145, 200, 25));
		
		workPanel.setBackground(Color.white);
		workPanel.add(panelPreview, new AbsoluteConstraints(144, 100, 470, 180));
		getContentPane().add(workPanel, new AbsoluteConstraints(0, 0, 650, 394));
		btnHelp.setVisible(false);
		btnCancel.setVisible(false);
		btnAbort.setVisible(false);
		btnOk.setText(localProperty.getString("stepResultsOKButton"));
		
		importToDB();
	}
	
	/**
	 * Restores the saved bounds and locks resizing. Does nothing when no bounds are stored.
	 */
	private void resetWndDimension()
	{
		if(wndRect != null)
		{
			this.setBounds(wndRect);
			this.setResizable(false);
		}
	}
	
	/**
	 * Reads the whole file once with the guessed encoding. Every line is checked for separator
	 * characters, the first ten are kept in lineStore, and all lines are counted in lineCount. On
	 * an error the stack trace is printed and lineCount keeps its earlier value, which is zero on
	 * first use.
	 */
	private void readImportFile()
	{
	    try
	    {
	       File f = new File(importFileName);
	       lineStore = new Vector<String>();
	       
	       String charset = PSEnvironment.guessCharEncoding(f);
	       BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), charset));
	       int cnt = 0;
	       while(br.ready())
	       {
	           String line = br.readLine();
	           checkSeparated(line);
	           if(cnt++ < 10)
	               lineStore.addElement(line);
	       }
	       lineCount = cnt;
	       br.close();
	    }
	    catch(Exception ex)
	    {
	        ex.printStackTrace();
	    }
	}
	
	/**
	 * <p>This method checks if the data is separated or not. The actuall type of separator character will be set elsewhere.</p>
	 * @param line The line to check
	 */
	private void checkSeparated(String line)
	{
	    // Only ever sets the flag, so a single line containing a tab, semicolon or comma marks the
	    // whole file as separated.
	    if(line.indexOf("\t") > -1 || line.indexOf(";") > -1 || line.indexOf(",") > -1)
	        separatedData = true;
	}
	
	/**
	 * Splits the stored lines into a new table model. The column count comes from the first line.
	 * Shorter rows get fewer cells because the index error is caught, and extra tokens are
	 * dropped. Quote characters are stripped. For example, with separator ; and a header, the
	 * lines PLZ;Ort and 12345;Nord give titles PLZ and Ort and one row. Without a header, the
	 * titles are the colHeaderDef text plus 1 and 2, and both lines become rows.
	 */
	private void updatePreview()
	{
	    try
	    {
	        String rowData[] = PSEnvironment.tokenStringToStringArray(lineStore.elementAt(0).toString(), this.separator);
	        int cols = rowData.length;
	        DefaultTableModel dtm = new DefaultTableModel();
	        Vector<Vector> v = new Vector<Vector>();
	        Vector<String> titles = new Vector<String>();
	        
	        for(int i = 0 ; i < lineStore.size(); i++)
	        {
	            boolean isValidRow = true;
	            String line = lineStore.elementAt(i);
	            rowData = PSEnvironment.tokenStringToStringArray(line, this.separator);
	            
	            Vector<String> row = new Vector<String>();
	            
	            for(int j = 0; j < cols; j++)
	            {
	                try
	                {
	                    String data = rowData[j];
	                    data = PSEnvironment.replace(data, "\"", "");
	                    data = PSEnvironment.replace(data, "'", "");
	                    if(i == 0)
	                    {
	                        if(hasColumnHeader)
	                        {
	                            titles.addElement(data);
	                        }
	                        else
	                        {
	                            titles.addElement(localProperty.getString("colHeaderDef")+"" + (j+1));
	                            row.addElement(data);
	                        }
	                    }
	                    else
	                    {
	                        row.addElement(data);
	                    }
	                }
	                catch(ArrayIndexOutOfBoundsException e)
	                {
	                    
	                }
	            }
	            // The header line only supplies titles and is not added as a row.
	            if((i > 0 || !hasColumnHeader) && isValidRow)
	            {
	                v.addElement(row);
	            }
	        }
	        
	        dtm.setDataVector(v, titles);
	        previewTable.setModel(dtm);
	        previewTable.invalidate();
	        previewTable.repaint();
	    }
	    catch(Exception ex)
	    {
	        // Errors, such as an empty lineStore, are only printed, and the previous model stays
	        // on the table.
	        ex.printStackTrace();
	    }
	}
	
	/* (non-Javadoc)
     * @see java.awt.Container#paint(java.awt.Graphics)
     */
    public void paint(Graphics g)
    {
        // On non-Windows platforms only the normal painting happens. On Windows the drag-corner
        // image is drawn at the bottom right when actPane is 7.
        super.paint(g);
        if(!PSEnvironment.isWindowsPlatform())
            return;
        Rectangle myRect = this.getBounds();
        if(this.getActPane() == 7)
            g.drawImage(Toolkit.getDefaultToolkit().getImage("images/dragCorner.gif"), myRect.width - 17, myRect.height - 16, this);
    }
	
	/**
	 * Re-reads the whole file and builds records of the form plz or plz|ortsteil, optionally
	 * followed by |extra, each ended by a semicolon. They are sent with message 342 when the
	 * Ortsteil column is included and with 341 otherwise. Autosave is off during the upload and is
	 * switched back on by the progress dialog's end callback or on an exception. Message 268 with
	 * empty content follows the last batch, even after the user aborts.
	 */
	private void importToDB()
	{
		try
		{
			PSAuftrag.setAutosaveAllowed(false);
			// Die Daten werden paketweise hochgeladen, pro Paket PACKAGE_SIZE Zeilen.
			
			File f = new File(importFileName);
			
			String charset = PSEnvironment.guessCharEncoding(f);
			
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), charset));
			
			totalCnt = 0;
			initProgress();
			int cnt = 0;
			
			String toSend = "";
		    
		    while(br.ready())
            {
                cnt++;
                String line = br.readLine();
                
                if(cnt == 1 && hasColumnHeader)
                    continue;
                
                if(line.trim().length() == 0)
                    continue;
                
                String values[] = PSEnvironment.tokenStringToStringArray(line, this.separator);
                // A line with too few tokens for the PLZ column stops the upload and asks the
                // user.
                if(values.length > this.plzColumn)
                {
                    String plz = values[plzColumn];
                    toSend += plz;
                	if(!isPLZImport && !isEAImport)
                	{
                	    String ortsteil = "";
                	    try
                	    {
                	    	ortsteil = values[otColumn];
                	    }
                	    catch(IndexOutOfBoundsException iex)
                	    {
                	    	// A missing Ortsteil token becomes a single space, so the record keeps
                	    	// both fields.
                	    	ortsteil = " "; // Dummy Eintrag
                	    }
                		toSend += "|" + ortsteil;
                	}
                    
                    if(chkZusatzFeld.isSelected())
                    	toSend += "|" + (zusatzColumn >= 0 && zusatzColumn < values.length ? values[zusatzColumn] : " ");
                    toSend += ";";
                    
                	// Batches are cut at raw line numbers 500, 1000 and so on. If such a line is
                	// the header or blank, it is skipped before this check and its records join
                	// the next batch.
                	if(cnt % PACKAGE_SIZE == 0)
                	{
	                    PSO.cc.SendMessage(!isPLZImport && !isEAImport ? 342 : 341, toSend);
	                    toSend = "";
                	}
                }
                else 
                {
                    progress.closeProgressDialog();
                    
                    int result = JOptionPane.showConfirmDialog(pso, localProperty.getString("errMsg"));
                    // 0 is the yes answer: the progress dialog is reopened and the short line is
                    // skipped. Any other answer drops the unsent records and leaves the loop,
                    // while batches already sent stay sent.
                    if(result == 0)
                        initProgress();
                    else
                    {
                        progress.closeProgressDialog();
                        toSend = "";
                        break;
                    }
                }
            }			
			if(toSend.length() > 0)
			{
			    PSO.cc.SendMessage(!isPLZImport && !isEAImport? 342 : 341, toSend);
			}
			PSO.cc.SendMessage(268, "");
		}
		catch(Exception ex)
		{
		    ex.printStackTrace();
			if(progress != null)
				progress.closeProgressDialog();
			PSAuftrag.setAutosaveAllowed(true);
		}
	}
	
    /**
     * Back button. It moves one step down; from step 0, or from step 1 of a CSV file, this closes
     * the dialog through flipPanel.
     */
    private void btnCancelActionPerformed(ActionEvent evt) 
	{
	    int i = getActPane();
	    i--;
	    actPane = i;
		flipPanel(i, false);
	}

	/**
	 * Forward button. From step 2 it opens the results and starts the upload; from step 3 it
	 * closes the dialog.
	 */
	private void btnOkActionPerformed(ActionEvent evt) 
	{
		int i = getActPane();
		i++;
		actPane = i;
		flipPanel(i, true);
	}

    /**
     * <p>This method returns the actual panelnumber.</p>
     * @return the number of the current panel
     */
	public int getActPane()
	{
		return this.actPane;
	}	
    
    /**
     * Sets the step index without rebuilding any panel.
     */
    private void setActPane(int value)
    {
        this.actPane = value;
    }
    
    /**
     * Creates and starts a new progress dialog over the main window with lineCount as its total,
     * then hides its action button. The change callback shows totalCnt and rewrites the label as
     * the type text plus the counts. The end callback turns autosave back on. It is called again
     * when the user continues past a short line, replacing the closed dialog.
     */
    private void initProgress()
    {
		progress = new VolumeProgressDialog(pso, true, false, lineCount, 100, false)
		{
		    public void progressDialogStarted(ProgressEvent ppe){}
			public void progressDialogBroken(ProgressEvent ppe){}
			public void progressDialogChanged(ProgressEvent ppe)
			{
			    DlgTextImport.this.progress.setProgressValue(DlgTextImport.this.totalCnt);
			    String type = getProgressLabel();
			    // The label always starts with the type text and a space, so this keeps the type.
			    // A type containing its own space is cut at that space, and an empty type leaves
			    // nothing before the counts.
			    type = type.substring(0, type.indexOf(" "));
			    DlgTextImport.this.progress.setProgressLabel(type + " " + DlgTextImport.this.totalCnt + " / " + DlgTextImport.this.lineCount);
			    DlgTextImport.this.progress.showProgressDialog();
			}
			public void progressDialogEndet(ProgressEvent ppe)
			{
			    PSAuftrag.setAutosaveAllowed(true);
			}
		};
		progress.setPureVolumeProgress(true);
		progress.setProgressTitle(localProperty.getString("progressString1"));

		String type = "";
		// PLZ imports use progressString2, non-EA Ortsteil imports use progressString4, and EA
		// imports with the second option use progressString3.
		if(isPLZImport)
		{
		    type = localProperty.getString("progressString2");
		}
		else if(!isEAImport)
		{
		    type = localProperty.getString("progressString4");
		}
		else if(isEAImport && optOrtsteile.isSelected())
	    {
	    	type = localProperty.getString("progressString3");
	    }
		
		progress.setProgressLabel(type + " " + totalCnt + " / " + lineCount);
		progress.run();
		progress.setActionButtonVisible(false);
    }
    
    /**
     * Blocks input by showing this dialog's glass pane with a wait cursor and an empty mouse
     * listener that swallows clicks. It also shows the main window's glass pane. resetGlassPane
     * undoes both.
     */
    private void setGlassPane()
    {
		glasspane = this.getGlassPane();
		glasspane.addMouseListener(new MouseAdapter(){});
		glasspane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		glasspane.setVisible(true);
		pso.getGlassPane().setVisible(true);
    }
    
    public void resetGlassPane()
    {
        // glasspane is only set by setGlassPane, so this check lets the method run even when that
        // was never called. The main window's pane is hidden either way.
        if(glasspane != null)
        {
            glasspane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            glasspane.setVisible(false);
        }
        pso.getGlassPane().setVisible(false);
    }
    
    /**
     * Opens the chooser in the PS path without the accept-all filter. The CSV filter is offered
     * only on Windows, the TXT filter always. On approval it records the absolute path, and a name
     * ending in .csv in any letter case marks the file as CSV with a semicolon separator. Returns
     * false on cancel or error, which later makes setVisible close the dialog.
     */
    private boolean showFileChooser()
    {
        PSFileFilter filter;
        PSFileFilter altFilter;
        boolean result = false;
        
        JFileChooser chooser = new JFileChooser();
        chooser.setApproveButtonText(localProperty.getString("Button4"));
        File f = new File(PSEnvironment.getPSPath());
        chooser.setCurrentDirectory(f);
        chooser.removeChoosableFileFilter(chooser.getAcceptAllFileFilter());
        if(PSEnvironment.isWindowsPlatform())
        {
            altFilter = new PSFileFilter(localProperty.getString("fcDescr2") + "|csv");
            chooser.addChoosableFileFilter(altFilter);
        }
		filter = new PSFileFilter(localProperty.getString("fcDescr") + "|txt");
		chooser.addChoosableFileFilter(filter);
		int returnVal = chooser.showOpenDialog(pso);
		if(returnVal == JFileChooser.APPROVE_OPTION) 
		{
		    importFileName = chooser.getSelectedFile().getAbsolutePath();
		    if(chooser.getSelectedFile().getName().toLowerCase().endsWith(".csv"))
		    {
		        isCSV = true;
		        separator = ";";
		    }
		    else
		    {
		        isCSV = false;
		    }
		    if(PSEnvironment.DEBUG) System.out.println("You chose to open this file: " + chooser.getSelectedFile().getName());
		    result = true;
		}
		return result;
    }
    
    /**
     * Adds one batch of entries to the results table and advances the progress. Entries are
     * separated by semicolons. For PLZ imports each entry is one cell; otherwise it is split on |
     * into two cells, with empty strings for missing parts and any third part ignored. It relies
     * on buildResultsPanel having set a one- or two-column model on previewTable.
     */
    public void addErrors(String data)
    {
        try
        {
	        StringTokenizer t = new StringTokenizer(data, ";");
	        // Each call counts as one batch of 500. For example, with lineCount 1200 the count
	        // goes 500, 1000, 1500, and the third call closes the progress dialog.
	        if(totalCnt < (lineCount + PACKAGE_SIZE))
	            totalCnt += PACKAGE_SIZE;
	        else
	            totalCnt += (lineCount - totalCnt);
	        
	        progress.setProgressValue(totalCnt);
	        
	        while(t.hasMoreTokens())
	        {
	            if(isPLZImport)
	            {
		            DefaultTableModel dtm = (DefaultTableModel)previewTable.getModel();
		            String row[] = new String[1];
		            row[0] = t.nextToken();
		            
		            dtm.addRow(row);
		            previewTable.setModel(dtm);
	            }
	            else
	            {
		            String token = t.nextToken();
		            StringTokenizer t2 = new StringTokenizer(token, "|");
		            DefaultTableModel dtm = (DefaultTableModel)previewTable.getModel();
		            String row[] = new String[2];
		            if(t2.hasMoreTokens())
		                row[0] = t2.nextToken();
		            else
		                row[0] = "";
		            
		            if(t2.hasMoreTokens())
		                row[1] = t2.nextToken();
		            else
		                row[1] = "";
		            
		            dtm.addRow(row);
		            previewTable.setModel(dtm);
	            }
	        }
	        if(totalCnt >= lineCount)
	        {
	            progress.closeProgressDialog();
	            // If no entries were added at all, the results step is skipped by closing the
	            // dialog.
	            if(previewTable.getModel().getRowCount() == 0)
	                this.dispose();
	        }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * Writes the results table to import.log in the export folder under the PS path, creating the
     * folder when needed and replacing any earlier file. Each row becomes one line: the first
     * cell, plus a semicolon and the second cell unless this is a PLZ import. Errors are only
     * printed, and no confirmation message is shown then.
     */
    private void exportUnresolved()
    {
        try
        {
		    File DataDir = new File(PSEnvironment.getPSPath() + "export" + PSEnvironment.FILE_SEPARATOR);
		    if(!DataDir.exists())
		    {
		        DataDir.mkdirs();
		    }
		    BufferedWriter bw = new BufferedWriter(new FileWriter(PSEnvironment.getPSPath() + "export" + PSEnvironment.FILE_SEPARATOR + "import.log"));
		    for(int i = 0; i < previewTable.getRowCount(); i++)
		    {
		        bw.write(previewTable.getValueAt(i, 0).toString());
		        if(!isPLZImport)
		        {
			        bw.write(";");
			        bw.write(previewTable.getValueAt(i, 1).toString());
		        }
		        bw.newLine();
		    }
		    bw.flush();
		    bw.close();

		    JOptionPane.showMessageDialog(this, localProperty.getString("SaveMsgPt1") + " " + PSEnvironment.getPSPath() + "export" + PSEnvironment.FILE_SEPARATOR + "import.log " + localProperty.getString("SaveMsgPt2") );
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /* (non-Javadoc)
     * @see java.awt.Window#dispose()
     */
    public void dispose()
    {
        // Only delegates to the superclass. The glass panes and the autosave flag are left as they
        // are.
        super.dispose();
    }

    
}
