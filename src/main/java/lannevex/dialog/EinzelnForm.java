/*
 * A modal Swing dialog lists rows that callers supply as strings and lets the user print one
 * selected row, using numbers or ranges typed into a field, or print every row. The constructor
 * builds the table, a footer of read-only labels and an entry field, and the print, option and
 * back controls, then sends message 50 through PSO.cc. ExitForm sends message 51, shows the parent
 * frame again and can open a project wizard. Callers load data with InitTableEinzeln and
 * YoEinzeln, and pass print data through YoPrintEinzeln. Selecting a row by mouse or arrow keys
 * copies its cells into the labels and enables printing; the print handler turns the entry into
 * numbered message 262 calls.
 */
package lannevex.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableCellRenderer;

import lannevex.Feedback;
import lannevex.PSAuftrag;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;
import lannevex.base.PSJTable;
import lannevex.datamodels.TableDruckEinzel;
import lannevex.printj2.PrintAZ;
import lannevex.printj2.PrintAZ_Einzeln;
import lannevex.textfield.JTextFieldFilter;
import lannevex.textfield.PSJTextField;

public class EinzelnForm extends JDialog
{

	private static final long serialVersionUID = 3257284725457368626L;
	private static final int WIDTH = 600;
	private static final int HEIGHT = 480;

	/**
	 * Static, so every constructor call replaces it with a bundle for the current user language,
	 * and all instances share it.
	 */
	private static ResourceBundle localProperty;

	/**
	 * Static and overwritten by each constructor; ExitForm shows whichever frame the most recent
	 * dialog stored.
	 */
	private static JFrame jps98form;
	private PSO pso;
	private PSJTable table_einzeln;
	private JScrollPane scrollpane_einzeln;
	private JLabel lblPLZ;
	private JLabel lblZustell;
	private JLabel lblAnzahlVE;
	private JLabel lblGebinde;
	private JLabel lblGebindehide;
	private PSJTextField txtGebindeNr;
	private JButton cmdDruck;
	private JRadioButton optEinzel;
	private JRadioButton optGesamt;
	/**
	 * The constructor sets the model's mode and header before the PSJTable is built on it;
	 * updateLabels reads extra model columns beyond the displayed ones.
	 */
	public TableDruckEinzel TEinzel = new TableDruckEinzel();

	/**
	 * When true, ExitForm shows a new PSProjectWizard after hiding this dialog and before
	 * disposing it.
	 */
	private boolean calledByWizard = false;

	/**
	 * Parses the string with PSEnvironment.getIntValue as the model's record limit, then rebuilds
	 * the column names; the table is not repainted here.
	 */
	public void InitTableEinzeln(String value)
	{
		int bis = PSEnvironment.getIntValue(value);
		TEinzel.setMaxRecords(bis);
		TEinzel.initColumnNames();
	}
	public JTable getTableEinzeln() { return table_einzeln; }

	/**
	 * Passes the raw string to the model and repaints the table.
	 */
	public void YoEinzeln(String value)
	{
		TEinzel.setData(value);
		table_einzeln.repaint();
	}

	/**
	 * Sends message 51 and shows the parent before this dialog is hidden, so a window stays
	 * visible throughout; dispose comes last, after the optional wizard is shown.
	 */
	public void ExitForm()
	{
		PSO.cc.SendMessage( 51 , " ");
		jps98form.setVisible(true);
		setVisible(false);
		if (calledByWizard) {
            PSProjectWizard pw = new PSProjectWizard(pso, true);
            pw.setVisible(true);
		}
		dispose();
	}
	
	/**
	 * A '#' after position 0 makes the first token a page count and the rest job data; "3#A#B"
	 * sets 3 pages and adds "A" and "B" as type 7. Without such a '#', one is appended, so the
	 * whole string becomes a single job token and the page count stays 0.
	 */
	public void YoPrintEinzeln(String value)	
	{
		StringTokenizer printT = null;
	  	int anzSeiten = 0;
	  	
	  	if (value.indexOf("#")>0) {
	  		printT = new StringTokenizer(value, "#");
	  		anzSeiten = PSEnvironment.getIntValue(printT.nextToken()); 
	  	} else {
	  		value += "#";
	  		printT = new StringTokenizer(value, "#");
	  	}

	  	// Only a positive count is forwarded; "0#X" leaves the page count unchanged but still adds
	  	// "X".
	  	if (anzSeiten > 0) {
	  		pso.getPsc().setPageCount(anzSeiten);
	  	}
	  		
	  	while(printT.hasMoreTokens()) {
	  		String tmpValue = printT.nextToken(); 
	  		// Whitespace-only tokens such as the middle of "2# #A" are skipped, so only "A" is
	  		// added.
	  		if (tmpValue.trim().length() > 0) {
	  			pso.getPsc().addJobData(tmpValue, 7);
	  		}
	  	}
	}
	
	public EinzelnForm(PSO mainpanel, JFrame mainform)
	{
		super(mainform, "", true);

		String[] header = new String[0];

		// Resets PSAuftrag's single-print page setting to 0 every time a dialog is built.
		PSAuftrag.setpageSinglePrint(0);

		pso= mainpanel;
		jps98form= mainform;
		localProperty= ResourceBundle.getBundle("properties.EinzelnForm", PSUser.getLanguage() ); //$NON-NLS-1$
		// Later checks override earlier ones: Title2 variants replace Title1 in simple printing,
		// and Title3 replaces both when the ASLeitregion flag is set.
		setTitle(localProperty.getString(PSAuftrag.isZspPackaging()?"Title1":"Title1PnG")); //$NON-NLS-1$ //$NON-NLS-2$
		if (pso.getPsc().isDruckEinfach()) setTitle(localProperty.getString(PSAuftrag.isZspPackaging()?"Title2":"Title2PnG")); //$NON-NLS-1$
		if (PrintAZ.isFlgDruckASLeitregion()) setTitle(localProperty.getString("Title3")); //$NON-NLS-1$
		getContentPane().setLayout(new BorderLayout(0, 0));			
		// The dialog takes the parent's size and position; the 1024x768 minimum below applies only
		// when a resize event fires.
		setSize( getParent().getSize() );
		setLocation( getParent().getLocation() );
		JPanel einzelnpanel= new JPanel();
		einzelnpanel.setBorder(new EmptyBorder(10,10,10,10));
		einzelnpanel.setLayout( new BorderLayout(0, 0) );
		einzelnpanel.setPreferredSize( new Dimension(WIDTH - 20, HEIGHT - 180) );
		
		// && binds tighter than ||, so this is Modus 5 or (not Zsp packaging and Modus below 3);
		// only then is Col3 shown. The same test is repeated in the column setup and in
		// updateLabels, and all three copies must agree.
		if (PSO.Modus == 5  || !PSAuftrag.isZspPackaging() && (PSO.Modus < 3) ) {
			header = new String[]{ localProperty.getString("Table.Header.Col1"), localProperty.getString("Table.Header.Col2"), localProperty.getString("Table.Header.Col3"), localProperty.getString("Table.Header.Col4")}; //$NON-NLS-1$
		} else {
			header = new String[]{ localProperty.getString("Table.Header.Col1"), localProperty.getString("Table.Header.Col2"), localProperty.getString("Table.Header.Col4")}; //$NON-NLS-1$
		}
		TEinzel.setModus(PSO.Modus);
		TEinzel.setHeader(header);
		table_einzeln= new PSJTable(TEinzel);

		table_einzeln.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		DefaultTableCellRenderer cell_center= new DefaultTableCellRenderer();
		cell_center.setHorizontalAlignment( DefaultTableCellRenderer.CENTER );
		DefaultTableCellRenderer cell_right= new DefaultTableCellRenderer();
		cell_right.setHorizontalAlignment( DefaultTableCellRenderer.RIGHT );

		table_einzeln.getColumn(table_einzeln.getColumnName(0)).setWidth(60);
		table_einzeln.getColumn(table_einzeln.getColumnName(0)).setCellRenderer( cell_center );

		
		//nur Text links
		table_einzeln.getColumn(table_einzeln.getColumnName(1)).setWidth(390);
		table_einzeln.getColumn(table_einzeln.getColumnName(2)).setWidth(110);
		// The right-aligned renderer goes on the last visible column: index 3 in the four-column
		// layout, index 2 otherwise.
		if (PSO.Modus == 5  || !PSAuftrag.isZspPackaging() && (PSO.Modus < 3) ) {
			table_einzeln.getColumn(table_einzeln.getColumnName(3)).setCellRenderer( cell_right );
		} else {
			table_einzeln.getColumn(table_einzeln.getColumnName(2)).setCellRenderer( cell_right );
		}
	
		scrollpane_einzeln= new JScrollPane(table_einzeln);
		einzelnpanel.add(scrollpane_einzeln, BorderLayout.CENTER);

		JPanel fusspanel= new JPanel();
		fusspanel.setLayout( new BoxLayout(fusspanel, BoxLayout.Y_AXIS ) );
		JPanel panel= new JPanel();
		panel.setBorder(new EmptyBorder(10,10,10,10));
		panel.setLayout( new FlowLayout(FlowLayout.LEFT) );
		JLabel lbl1= new JLabel(localProperty.getString("label1")); //$NON-NLS-1$
		// The labels are always created, so updateLabels can set their text, but they are added to
		// the panel only outside simple printing and the ASLeitregion mode.
		if (!pso.getPsc().isDruckEinfach() && !PrintAZ.isFlgDruckASLeitregion()) panel.add( lbl1 );
		lblGebinde= new JLabel();
		lblGebinde.setBorder(new EtchedBorder());
		lblGebinde.setPreferredSize( new Dimension(80, 20) );
		lblGebinde.setForeground(Color.blue.brighter());
		lblGebinde.setHorizontalAlignment( JLabel.CENTER );
		if (!pso.getPsc().isDruckEinfach() && !PrintAZ.isFlgDruckASLeitregion()) panel.add( lblGebinde );
		// This label is never shown; updateLabels stores the selected row's upper bound in it, and
		// the print handler parses that text as the maximum allowed number.
		lblGebindehide= new JLabel();
		lblGebindehide.setVisible(false);
		if (!pso.getPsc().isDruckEinfach() && !PrintAZ.isFlgDruckASLeitregion()) panel.add( lblGebindehide );
		JLabel lbl2= new JLabel(localProperty.getString("label2")); //$NON-NLS-1$
		if (!pso.getPsc().isDruckEinfach() && !PrintAZ.isFlgDruckASLeitregion()) panel.add( lbl2 );
		lblAnzahlVE= new JLabel();
		lblAnzahlVE.setBorder(new EtchedBorder());
		lblAnzahlVE.setPreferredSize( new Dimension(80, 20) );
		lblAnzahlVE.setForeground(Color.blue.brighter());
		lblAnzahlVE.setHorizontalAlignment( JLabel.CENTER );
		// The value is copied once from pso.AE.txtAnzahlVE at construction and is not refreshed
		// later.
		lblAnzahlVE.setText(new StringBuilder().append(pso.AE.txtAnzahlVE.getText()).toString());
		if (!pso.getPsc().isDruckEinfach() && !PrintAZ.isFlgDruckASLeitregion()) panel.add( lblAnzahlVE );
		fusspanel.add( panel );

		// One GridBagConstraints is reused for every component; setConstraints stores a copy, but
		// values not reassigned carry over, so lblPLZ inherits the right inset of 10 until it is
		// reset to 0 for lblZustell.
		GridBagLayout gridbag= new GridBagLayout();
		GridBagConstraints c= new GridBagConstraints();

		JPanel restpanel= new JPanel();
		restpanel.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createEtchedBorder(), new EmptyBorder(10,10,10,10) ) );
		restpanel.setLayout( gridbag );

		JLabel lbl4= new JLabel(localProperty.getString("label4")); //$NON-NLS-1$

		c.fill= GridBagConstraints.NONE;
		c.anchor= GridBagConstraints.WEST;
		c.gridx=0;c.gridy=0;
		c.weightx=1.0;c.weighty=1.0;
		gridbag.setConstraints(lbl4, c);

		JLabel lbl5= new JLabel(localProperty.getString("label5")); //$NON-NLS-1$
		c.fill= GridBagConstraints.NONE;
		c.anchor= GridBagConstraints.CENTER;
		c.gridx=1;c.gridy=0;
		c.weightx=0.3;c.weighty=1.0;
		gridbag.setConstraints(lbl5, c);

		JLabel lbl6= new JLabel(localProperty.getString("label6")); //$NON-NLS-1$
		c.fill= GridBagConstraints.NONE;
		c.gridx=2;c.gridy=0;
		c.weightx=0.3;c.weighty=1.0;
		gridbag.setConstraints(lbl6, c);

		txtGebindeNr= new PSJTextField();
		txtGebindeNr.setPreferredSize( new Dimension(250, 20) );
		txtGebindeNr.setHorizontalAlignment( JTextField.LEFT );
		// The filter allows digits, commas and hyphens only, matching the "1-3,5" syntax that the
		// print handler parses.
		txtGebindeNr.setDocument(new JTextFieldFilter("0123456789,-")); //$NON-NLS-1$

		c.fill= GridBagConstraints.HORIZONTAL;
		c.anchor= GridBagConstraints.WEST;
		c.insets= new Insets(0,0,0,10);
		c.gridx=0;c.gridy=1;
		c.weightx=0.3;c.weighty=1.0;
		gridbag.setConstraints(txtGebindeNr, c);

		lblPLZ= new JLabel();
		lblPLZ.setBorder(new EtchedBorder());
		lblPLZ.setPreferredSize( new Dimension(80, 20) );
		lblPLZ.setHorizontalAlignment( JTextField.CENTER );
		lblPLZ.setForeground(Color.blue.brighter());
		c.fill= GridBagConstraints.HORIZONTAL;
		c.anchor= GridBagConstraints.CENTER;
		c.gridx=1;c.gridy=1;
		c.weightx=0.3;c.weighty=1.0;
		gridbag.setConstraints(lblPLZ, c);

		lblZustell= new JLabel();
		lblZustell.setBorder(new EtchedBorder());
		lblZustell.setPreferredSize( new Dimension(200, 20) );
		lblZustell.setHorizontalAlignment( JTextField.CENTER );
		lblZustell.setForeground(Color.blue.brighter());
		c.fill= GridBagConstraints.HORIZONTAL;
		c.gridx=2;c.gridy=1;
		c.insets= new Insets(0,0,0,0);
		c.weightx=0.3;c.weighty=1.0;
		gridbag.setConstraints(lblZustell, c);

		// These components join the panel only outside simple printing and ASLeitregion mode; the
		// option pane and back button are added in every mode.
		if (!pso.getPsc().isDruckEinfach() && !PrintAZ.isFlgDruckASLeitregion()) {
			restpanel.add( lblZustell );
			restpanel.add( lbl4 );
			restpanel.add( lbl5 );
			restpanel.add( lbl6 );
			restpanel.add( txtGebindeNr );
			restpanel.add( lblPLZ);
		}

		cmdDruck= new JButton(localProperty.getString("cmdDruck")); //$NON-NLS-1$
		// Printing stays disabled until updateLabels accepts a selected row or the all-rows option
		// is chosen.
		cmdDruck.setEnabled(false);

		JPanel radioPane= new JPanel();
		radioPane.setLayout( new FlowLayout() );
		radioPane.add(cmdDruck);

		cmdDruck.addActionListener
		(
				new ActionListener()
				{
					// In ASLeitregion mode the selection and field are ignored; a type 6 job of 1
					// is started and message 273 is sent.
					public void actionPerformed(ActionEvent e)
					{
						if (PrintAZ.isFlgDruckASLeitregion()) {
							PSO.mainpanel.getPsc().newPrintJob(6, 1);
							PSO.cc.SendMessage( 273 , " ");
						} else {
							String toParse= ""; //$NON-NLS-1$
							int maxGebinde= 0;
							int von= 0;
							int bis= 0;
							int index_gebinde;
							StringTokenizer elements;
							StringTokenizer ranges;
							int index= table_einzeln.getSelectedRow();

							// With no selected row, printing proceeds only when the all-rows
							// option is selected.
							if (index < 0 && !optGesamt.isSelected()) return;

							int anz;
							if (!pso.getPsc().isDruckEinfach()) {
								// All rows form one type 7 job opened without a count, followed by
								// one message per row; three rows send "1+", "2+" and "3+".
								if (optGesamt.isSelected()) {
									anz= TEinzel.getRowCount();
									pso.getPsc().newPrintJob(7);
									for (int i= 0; i < anz; i++)
										PSO.cc.SendMessage( 262 , (i + 1) + "+");
									return;
								}

								toParse= txtGebindeNr.getText().trim();

								// If parsing throws NumberFormatException the maximum becomes 0,
								// so every number entered fails the checks below.
								try { maxGebinde= PSEnvironment.getIntValue(lblGebindehide.getText()); }
								catch(NumberFormatException ex) { maxGebinde= 0; }

								if (toParse.length() == 0 || toParse.startsWith("-")) //$NON-NLS-1$
								{
									Feedback.showMessage(pso, 22);
									return;
								}
								// Commas separate the entries; each entry is either a range "a-b"
								// or a single number, and an invalid entry stops processing with
								// message 22.
								elements= new StringTokenizer(toParse, ","); //$NON-NLS-1$
								while(elements.hasMoreTokens())
								{
									ranges= new StringTokenizer(elements.nextToken(), "-"); //$NON-NLS-1$
									if (ranges.countTokens() > 1) {
										try {
											von= PSEnvironment.getIntValue(ranges.nextToken());
											bis= PSEnvironment.getIntValue(ranges.nextToken());
										}
										catch(NumberFormatException ex) { von= 0; bis= 0; }
										// With a maximum of 5 and row 2 selected, "2-4" passes,
										// opens a type 7 job of 3 and sends "2+2", "2+3" and
										// "2+4"; "4-2" or "3-9" is rejected.
										if (von > maxGebinde || bis > maxGebinde || bis < von ||
												(von <= 0 && bis <= 0))
										{
											Feedback.showMessage(pso, 22);
											return;
										}
										// A range holding one number, such as "3-3", sends its
										// message without opening a new job.
										if (bis-von > 0) pso.getPsc().newPrintJob(7, bis-von+1);
										for (int i= von; i < bis + 1; i++)
											PSO.cc.SendMessage( 262 , (index + 1) + "+" + i);
									}
									else {
										// A single number must lie between 1 and the maximum; it
										// gets a job of 1 and one message. "4-" also lands here,
										// because it yields only one token.
										try {
											von= PSEnvironment.getIntValue(ranges.nextToken());
										}
										catch(NumberFormatException ex) { von= 0; }
										if (von > maxGebinde || von <= 0) {
											Feedback.showMessage(pso, 22);
											return;
										}
										pso.getPsc().newPrintJob(7, 1);
										PSO.cc.SendMessage( 262 , (index + 1) + "+" + von);
									}
								}									
							} else {
								// In simple printing the number is always 1, and leaving the
								// single option unselected prints all rows in the same way as the
								// all-rows branch.
								index_gebinde= 1;
								if (!optEinzel.isSelected()) {
									anz= TEinzel.getRowCount();
									pso.getPsc().newPrintJob(7);
									for (int i= 0; i < anz; i++)
										PSO.cc.SendMessage( 262 , (i + 1) + "+");
									return;
								}
								pso.getPsc().newPrintJob(7, 1);
								PSO.cc.SendMessage( 262 , (index + 1) + "+" + index_gebinde);
							}
						}
					}
				}
		);

		// The group keeps exactly one option selected; the single-row option starts selected.
		ButtonGroup radioGroup= new ButtonGroup();
		optEinzel= new JRadioButton(localProperty.getString("optEinzel")); //$NON-NLS-1$
		optEinzel.addActionListener
		(
				new ActionListener()
				{

					public void actionPerformed(ActionEvent e){
						txtGebindeNr.setEnabled( true );
						// Returning to single-row mode enables printing only if a row is already
						// selected.
						cmdDruck.setEnabled( table_einzeln.getSelectedRow() > -1 ? true : false );
					}

				}

		);
		optEinzel.setSelected(true);
		radioGroup.add(optEinzel);
		radioPane.add(optEinzel);

		optGesamt= new JRadioButton(localProperty.getString("optGesamt")); //$NON-NLS-1$
		// In simple printing the all-rows option cannot be chosen.
		optGesamt.setEnabled(!pso.getPsc().isDruckEinfach());
		optGesamt.addActionListener
		(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						txtGebindeNr.setEnabled( false );
						// Printing is enabled without a selection because every row will be
						// printed.
						cmdDruck.setEnabled( true );
					}
				}
		);
		radioGroup.add(optGesamt);
		radioPane.add(optGesamt);

		// The static vertical flag is reset for each new dialog, so a choice made in an earlier
		// dialog is not carried over; the checkbox is visible only for Zsp packaging.
		PrintAZ_Einzeln.setPrintVhVertical(false);
		final JCheckBox chkVhVertical= new JCheckBox(localProperty.getString("chkVhVertical"));
		chkVhVertical.setVisible(PSAuftrag.isZspPackaging());
		chkVhVertical.addActionListener
		(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						PrintAZ_Einzeln.setPrintVhVertical(chkVhVertical.isSelected());
					}
				}
		);
		radioPane.add(chkVhVertical);

		c.fill= GridBagConstraints.NONE;
		c.anchor= GridBagConstraints.WEST;
		c.gridx=0;c.gridy=2;
		c.weightx=1.0;c.weighty=1.0;
		c.insets= new Insets(10,0,10,10);
		gridbag.setConstraints(radioPane, c);
		restpanel.add( radioPane );

		JButton cmdZuruck= new JButton(localProperty.getString("cmdZurueck")); //$NON-NLS-1$
		c.fill= GridBagConstraints.NONE;
		c.anchor= GridBagConstraints.EAST;
		c.gridx=2;c.gridy=2;
		c.insets= new Insets(10,10,10,0);
		c.weightx=1.0;c.weighty=1.0;
		gridbag.setConstraints(cmdZuruck, c);
		restpanel.add( cmdZuruck );
		cmdZuruck.addActionListener
		(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						ExitForm();
					}
				}
		);

		fusspanel.add(restpanel);

		//Zeile in Tabelle markiert -> Labels aktualisieren, Druck enable
		table_einzeln.addKeyListener
		(
				new KeyAdapter()
				{
					// Only arrow and page keys refresh the labels, after the key is released and
					// the selection has moved; other keys leave them unchanged.
					public void keyReleased(KeyEvent e)
					{
						switch(e.getKeyCode())
						{
						case KeyEvent.VK_UP:
						case KeyEvent.VK_DOWN:
						case KeyEvent.VK_PAGE_UP:
						case KeyEvent.VK_PAGE_DOWN:
							updateLabels();
							break;
						}
					}
				}
		);

		table_einzeln.addMouseListener
		(
				new MouseAdapter()
				{
					public void mouseReleased(MouseEvent e)
					{
						updateLabels();
					}
				}
		);

		addWindowListener
		(
				new WindowAdapter()
				{
					// Closing the window goes through ExitForm, so message 51 is sent and the
					// parent frame is shown again.
					public void windowClosing(WindowEvent e)
					{
						ExitForm();
					}
				}
		);

		addComponentListener
		(
				new ComponentAdapter()
				{
					// Sizes below 1024x768 are raised: 800x600 becomes 1024x768 and 800x900
					// becomes 1024x900. The setSize call can fire another resize event, which then
					// passes unchanged.
					public void componentResized(ComponentEvent e)
					{
						if (
								(getSize().width < 1024)&&
								(getSize().height < 768)
								)
						{
							setSize( new Dimension(1024, 768 ) );
						}
						else
						{
							if (getSize().width < 1024)
								setSize( new Dimension(1024, getSize().height ) );
							if (getSize().height < 768)
								setSize( new Dimension(getSize().width, 768 ) );
						}
					}
				}
		);

		getContentPane().add(einzelnpanel, BorderLayout.CENTER);
		getContentPane().add(fusspanel, BorderLayout.SOUTH);

		// Sent once construction is complete; ExitForm sends the matching message 51.
		PSO.cc.SendMessage( 50 , " ");
	}

	/**
	 * Rows whose second cell is "c/f" are ignored, leaving the labels and the print button as they
	 * were. Otherwise cells 0 and 1 fill the two labels, and model columns 3 and 4 (4 and 5 in the
	 * four-column layout) fill the visible and hidden container labels.
	 */
	private void updateLabels()
	{
		int add= 0;
		int index= table_einzeln.getSelectedRow();
		if (index < 0 || table_einzeln.getValueAt(index, 1).equals("c/f")) return; //$NON-NLS-1$
		lblPLZ.setText((String)table_einzeln.getValueAt(index, 0));
		lblZustell.setText((String)table_einzeln.getValueAt(index, 1));
		if (PSO.Modus == 5  || !PSAuftrag.isZspPackaging() && (PSO.Modus < 3) ) add= 1;
		lblGebinde.setText((String)TEinzel.getValueAt(index, 3+add));
		lblGebindehide.setText((String)TEinzel.getValueAt(index, 4+add));
		cmdDruck.setEnabled( true );
	}

    /**
     * Must be called before ExitForm to affect whether the wizard opens.
     */
    public void setCalledByWizard(boolean bCalledByWizard) {
		calledByWizard = bCalledByWizard;
	}
    
}
