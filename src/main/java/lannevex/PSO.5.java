package lannevex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.DefaultTableCellRenderer;
import lannevex.base.JSplitButton;
import lannevex.base.PSImageIcon;
import lannevex.base.PSJCheckBox;
import lannevex.base.PSJTable;
import lannevex.base.TBJButton;
import lannevex.datamodels.PsoTableModel;
import lannevex.datamodels.TableAuswahl;
import lannevex.datamodels.TableSelection;
import lannevex.datamodels.TableUnterauswahl;
import lannevex.dialog.InfoFensterForm;
import lannevex.dialog.OptionenForm;
import lannevex.dialog.frmDetails;
import lannevex.textfield.PSJTextField;

public class PSO extends JFrame implements PSOConstants {
	
	public static frmDetails frameDetails;
	private MouseListener AuswahlDetailsMouseListener;
	private MouseListener UnterauswahlDetailsMouseListener;
	private MouseListener SelectionDetailsMouseListener;

	public static PSO mainpanel;
	public static ServerConnection cc;
	public static int Modus = 6;
	private OptionenForm optionen;

	public JLabel l_bar1;
	public JLabel l_bar2;
	public JLabel l_bar4;
	public boolean Info_On = false;
	public volatile boolean search_orte = false;

	public TableAuswahl TAuswahl = new TableAuswahl();
	public TableSelection TSelection = new TableSelection();
	public TableUnterauswahl TUnterauswahl = new TableUnterauswahl();

	public javax.swing.table.DefaultTableCellRenderer cell_header;
	public boolean AuftragSaved = true;

	private JButton cmdHinzufugen;
	private JButton cmdEntfernen;
	public TBJButton[] cmdModus= new TBJButton[6];

	public PSJCheckBox chkOrtsteile;

	public TBJButton cmdOptionen;

	private JLabel orteborder;
	private JLabel ortsteileborder;
	private JLabel selectionborder;

	private int act_table;

	public PSJTable table_orte;
	public PSJTable table_ortsteile;
	public PSJTable table_selection;

	private JScrollPane scrollpane_orte;
	private JScrollPane scrollpane_ortsteile;
	private JScrollPane scrollpane_selection;

	public javax.swing.JPanel KKPanel= new javax.swing.JPanel();
	public javax.swing.JPanel PanelZielwahl = new javax.swing.JPanel();

	private PSJTextField txtSuchFeld;
	private String searchHistory = "";

	public JPs98 AE;

	public InfoFensterForm infofensterform;

	private String TabBFAHSel;

	private JMenu btnSubMenu1;
	private JMenu btnSubMenu2;
	private JMenu btnSubMenu3;

	private static ResourceBundle localProperty;

	private class PSTableCellRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 3546637715916405044L;

		public PSTableCellRenderer() {
			super();
			setHorizontalTextPosition (SwingConstants.RIGHT);
			setHorizontalAlignment (SwingConstants.CENTER);
			setFont(new FontUIResource(PSEnvironment.Arial10Table));
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column)
		{
			// Sets the icon back to its current value, so an icon that was set once stays on every
			// header cell; only the text changes per cell.
			if (getIcon() != null)
				setIcon (getIcon());
			setText ((value == null) ? "" : value.toString());
			return this;
		}
	}


	private final JPanel createZielwahlTab() {

		final Insets StdInset = new Insets (5,5,5,5);
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		javax.swing.JPanel bla = new javax.swing.JPanel();
		bla.setLayout (gridbag);

		javax.swing.JPanel ortepanel = new javax.swing.JPanel();
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridy = 1;
		c.gridheight = 2;
		c.weightx = 0.4;
		c.weighty = 1;
		c.insets  = StdInset;
		gridbag.setConstraints (ortepanel, c);
		ortepanel.setPreferredSize (new Dimension(207,217));
		ortepanel.setLayout (new BorderLayout());

		orteborder = new javax.swing.JLabel();
		orteborder.setHorizontalAlignment (SwingConstants.CENTER);
		orteborder.setBorder (BorderFactory.createEtchedBorder());
		orteborder.setPreferredSize (new Dimension(207,15));
		ortepanel.add (orteborder, BorderLayout.NORTH);

		table_orte = new PSJTable (TAuswahl);
		table_orte.setSelectionMode (ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		scrollpane_orte = new JScrollPane (table_orte);
		ortepanel.add (scrollpane_orte, BorderLayout.CENTER);

		bla.add(ortepanel);
		javax.swing.JPanel selectionpanel = new javax.swing.JPanel();
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 3;
		c.gridy = 1;
		c.gridheight = 2;
		c.weightx = 0.4;
		c.weighty = 1;
		gridbag.setConstraints (selectionpanel, c);
		selectionpanel.setPreferredSize(new Dimension(207,217));
		selectionpanel.setLayout (new BorderLayout());

		selectionborder = new JLabel();
		selectionborder.setHorizontalAlignment (SwingConstants.CENTER);
		selectionborder.setBorder (BorderFactory.createEtchedBorder());
		selectionborder.setPreferredSize (new Dimension(207,15));
		selectionpanel.add (selectionborder, BorderLayout.NORTH);

		table_selection = new PSJTable (TSelection) {
			private static final long serialVersionUID = 3258130254244361779L;
			public javax.swing.table.TableCellRenderer getCellRenderer (int row, int col) {
				// A row whose first two columns are both empty strings is drawn with the
				// cell_header renderer, so it appears as a group heading. Both values are cast to
				// String, so a row with a null or non-String value in column 0 or 1 throws here.
				if (((String) getValueAt (row, 0)).length() == 0 &&
						((String) getValueAt (row, 1)).length() == 0)
					return cell_header;
				else
					return super.getCellRenderer (row, col);
			}
		};
		table_selection.getTableHeader().setDefaultRenderer (new PSTableCellRenderer());
		table_selection.setSelectionMode (ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table_selection.getTableHeader().addMouseListener (new java.awt.event.MouseAdapter() {
			public void mouseClicked (java.awt.event.MouseEvent e) {
				int rowCnt = table_selection.getRowCount();
				// Clicking the header selects every row and makes the selection table the active
				// one, so a following removal sends DELETE_ALL.
				if (table_selection.getRowCount() > 0) {
					table_selection.setRowSelectionInterval (0, rowCnt-1);
					act_table = 2;
				}
			}
		});	
		scrollpane_selection = new JScrollPane (table_selection);
		selectionpanel.add (scrollpane_selection, BorderLayout.CENTER);

		bla.add (selectionpanel);
		javax.swing.JPanel ortsteilepanel = new javax.swing.JPanel();
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.weightx = 0.2;
		c.weighty = 1;
		gridbag.setConstraints (ortsteilepanel, c);
		ortsteilepanel.setPreferredSize (new Dimension(172,152));
		ortsteilepanel.setLayout (new BorderLayout());

		ortsteileborder = new JLabel();
		ortsteileborder.setHorizontalAlignment (SwingConstants.CENTER);
		ortsteileborder.setBorder (BorderFactory.createEtchedBorder());
		ortsteileborder.setPreferredSize (new Dimension(168,15));
		ortsteilepanel.add (ortsteileborder, BorderLayout.NORTH);
		table_ortsteile = new PSJTable (TUnterauswahl);
		table_ortsteile.setSelectionMode (ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		scrollpane_ortsteile = new JScrollPane (table_ortsteile);
		ortsteilepanel.add (scrollpane_ortsteile, BorderLayout.CENTER);

		bla.add (ortsteilepanel);
		
		cmdHinzufugen = new JSplitButton (localProperty.getString ("cmdHinzufugen"), new PSImageIcon ("images/right.gif"));	
		c.fill = GridBagConstraints.NONE;
		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.anchor = GridBagConstraints.WEST;
		gridbag.setConstraints (cmdHinzufugen, c);
		cmdHinzufugen.setDisabledIcon (new PSImageIcon ("images/right_dis.gif"));
		cmdHinzufugen.setRolloverIcon (new PSImageIcon ("images/right_akt.gif"));
		cmdHinzufugen.setRolloverEnabled (true);
		cmdHinzufugen.setMnemonic (localProperty.getString ("cmdHinzufugenKey").charAt (0));
		cmdHinzufugen.setVerticalAlignment (SwingConstants.CENTER);
		cmdHinzufugen.setHorizontalAlignment (SwingConstants.CENTER);
		cmdHinzufugen.setVerticalTextPosition (SwingConstants.BOTTOM);
		cmdHinzufugen.setHorizontalTextPosition (SwingConstants.CENTER);
		cmdHinzufugen.setMargin (new java.awt.Insets(0,0,0,0));
		cmdHinzufugen.setPreferredSize (new Dimension(85, 60));
		cmdHinzufugen.setToolTipText (localProperty.getString ("cmdHinzufugentt"));
		bla.add (cmdHinzufugen);
		cmdHinzufugen.setEnabled (false);
		cmdHinzufugen.addActionListener (new java.awt.event.ActionListener() {
			public void actionPerformed (java.awt.event.ActionEvent e) {
				addSelection();
				setUndoAvailable (true);
				if (AE.isUseAM())
					cc.SendMessage (361, " ");
			}
		});
		// Add popup-menu:
		String[] mnuTexts = { 
				localProperty.getString("PopupAddLR"),
				localProperty.getString("PopupAddLZ"),
				localProperty.getString("PopupAddBL") };
		String[] mnuActions = { "selLR", "selLZ", "selBL" };

		btnSubMenu1 = new JMenu (mnuTexts[0]);
		btnSubMenu2 = new JMenu (mnuTexts[1]);
		btnSubMenu3 = new JMenu (mnuTexts[2]);

		// Builds the nested digit menus: submenu 1 holds ten groups "0".."9", each with the
		// entries "i0".."i9" (100 items in all), and submenu 2 holds the single digits "0".."9".
		// The length of these strings is what plAdd uses to tell the menus apart.
		for (int i=0; i<10; i++) {
			javax.swing.JMenu newSub = 
				(javax.swing.JMenu)btnSubMenu1.add (new JMenu (i+""));
			for (int j=0; j<10; j++)
				newSub.add (i+""+j);
			btnSubMenu2.add (i+"");
		}
		btnSubMenu3.add ("Baden-Württemberg");
		btnSubMenu3.add ("Bayern");
		btnSubMenu3.add ("Berlin");
		btnSubMenu3.add ("Brandenburg");
		btnSubMenu3.add ("Bremen");
		btnSubMenu3.add ("Hamburg");
		btnSubMenu3.add ("Hessen");
		btnSubMenu3.add ("Mecklenburg-Vorpommern");
		btnSubMenu3.add ("Niedersachsen");
		btnSubMenu3.add ("Nordrhein-Westfalen");
		btnSubMenu3.add ("Rheinland-Pfalz");
		btnSubMenu3.add ("Saarland");
		btnSubMenu3.add ("Sachsen");
		btnSubMenu3.add ("Sachsen-Anhalt");
		btnSubMenu3.add ("Schleswig-Holstein");
		btnSubMenu3.add ("Thüringen");
		
		java.util.Vector <javax.swing.JMenuItem> menuItems = 
			new java.util.Vector <javax.swing.JMenuItem>();
		menuItems.add (btnSubMenu1);
		menuItems.add (btnSubMenu2);
		menuItems.add (btnSubMenu3);

		((JSplitButton)cmdHinzufugen).setMenu (menuItems);
 
		java.awt.event.ActionListener plAdd = new java.awt.event.ActionListener() {
			public void actionPerformed (java.awt.event.ActionEvent e) {
				javax.swing.JMenuItem mi = (javax.swing.JMenuItem)e.getSource();
				String toSend = "";
				// The kind of area is taken from the length of the menu item's action command: one
				// character is a single digit from the second submenu (prefix 1), two characters
				// is a two-digit entry from the first submenu (prefix 0), and anything longer is a
				// state name from the third submenu (prefix 2). For example, "45" is sent as
				// "0;45" and "Bayern" as "2;Bayern". An empty command leaves toSend empty.
				if (mi.getActionCommand().length() == 1)
					toSend = "1;"+mi.getActionCommand();
				else if (mi.getActionCommand().length() == 2)
					toSend = "0;"+mi.getActionCommand();
				else if (mi.getActionCommand().length() > 2)
					toSend = "2;"+mi.getActionCommand();
				cc.SendMessage(345, toSend);
				cc.SendMessage(268, "");
			}		
		};
		((JSplitButton)cmdHinzufugen).setMenuItemListener (plAdd);
		
		cmdEntfernen = new JButton (localProperty.getString ("cmdEntfernen"), new PSImageIcon ("images/left.gif"));
		c.fill = GridBagConstraints.NONE;
		c.gridx = 2;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.anchor = GridBagConstraints.EAST;
		gridbag.setConstraints (cmdEntfernen, c);
		cmdEntfernen.setDisabledIcon (new PSImageIcon ("images/left_dis.gif"));
		cmdEntfernen.setRolloverIcon (new PSImageIcon ("images/left_akt.gif"));
		cmdEntfernen.setRolloverEnabled (true);
		cmdEntfernen.setMnemonic (localProperty.getString ("cmdEntfernenKey").charAt (0));
		cmdEntfernen.setVerticalAlignment (SwingConstants.CENTER);
		cmdEntfernen.setHorizontalAlignment (SwingConstants.CENTER);
		cmdEntfernen.setVerticalTextPosition (SwingConstants.BOTTOM);
		cmdEntfernen.setHorizontalTextPosition (SwingConstants.CENTER);
		cmdEntfernen.setMargin (new java.awt.Insets(0,0,0,0));
		cmdEntfernen.setPreferredSize (new Dimension(85, 60));
		cmdEntfernen.setToolTipText (localProperty.getString ("cmdEntfernentt"));

		bla.add (cmdEntfernen);
		cmdEntfernen.setEnabled (false);

		cmdEntfernen.addActionListener (new java.awt.event.ActionListener() {
			public void actionPerformed (java.awt.event.ActionEvent e) {
				String delstring = "";
				boolean flag = false;
				AuftragSaved = false;

				// Removal only acts on the selection table; when act_table is 0 or 1 the button
				// does nothing apart from marking the order as unsaved.
				if (act_table == 2) {
					int selrowcount = table_selection.getSelectedRowCount();
					if (selrowcount > 0) {
						// When every row is selected, a single DELETE_ALL token is sent instead of
						// a range string, so the full table is never encoded row by row.
						if (selrowcount != table_selection.getRowCount()) {
							int [] myselected = table_selection.getSelectedRows();
							// Only the first 1000 selected rows are encoded; the user is told
							// through message 26 and the rest of the selection is dropped from the
							// delete request.
							if (selrowcount > 1000) {
								Feedback.showMessage (PSEnvironment.mainframe, 26);
								selrowcount = 1000;
							}
							// Compresses the sorted selected row indices into a range string: runs
							// of consecutive indices become "a-b" and gaps are separated by "|".
							// For example, selected rows 2,3,4,7,9,10 produce "2-4|7|9-10". It
							// relies on getSelectedRows returning indices in ascending order.
							for (int i=0; i<selrowcount; i++) {
								if (i>0) {
									if (myselected[i] == (myselected[i-1]+1))
										flag = true;
									else {
										if (flag) {
											delstring += "-" + myselected[i-1] + "|" + myselected[i];
											flag = false;
										}
										else
											delstring += "|" + myselected[i];
									}
								}
								else
									delstring += myselected[i];
							}
							// A run that is still open when the loop ends is closed here with the
							// last index processed. Without this step, a trailing range such as
							// "9-10" would be sent as just "9".
							if (flag)
								delstring += "-" + myselected[selrowcount-1];
							cc.SendMessage (16, delstring);
						}
						else
							cc.SendMessage (16, "DELETE_ALL");
						cc.SendMessage (214, " ");
						cc.SendMessage (278, " ");
						if (AE.isVisible())
							AE.updateOrderData();
					}

					table_selection.clearSelection();
					if (chkOrtsteile.isSelected() && Modus != 4)
						act_table = 1;
					else
						act_table = 0;

					if (PSAuftrag.getNumTAs() > 1 &&
						PSEnvironment.getPSClientProperty ("PS.VisualizeTASelection", "0").equals("1"))
						updateTAMarkings();
					l_bar1.setText (localProperty.getString ("l_bar1"));
					l_bar2.setText (localProperty.getString ("l_bar2"));
					setUndoAvailable (true);
					if (AE.isUseAM())	
						cc.SendMessage (361, " ");
				}
			}
		});
		PanelZielwahl.setLayout (new FlowLayout(FlowLayout.LEFT));
		if (!PSEnvironment.isMacOSPlatform() &&
			PSEnvironment.getPSClientProperty("PS.LookAndFeel","0").equals("0"))
			PanelZielwahl.setBackground (PSEnvironment.dpagColor);

		cmdOptionen = new TBJButton (new PSImageIcon ("images/tabelle_nor.gif"), new PSImageIcon ("images/tabelle_akt.gif"));
		cmdOptionen.setDisabledIcon (new PSImageIcon ("images/tabelle_dis.gif"));
		cmdOptionen.setText (localProperty.getString ("cmdOptionen"));
		cmdOptionen.setToolTipText (localProperty.getString ("cmdOptionentt"));
		cmdOptionen.setEnabled (false);
		PanelZielwahl.add (cmdOptionen);
		PanelZielwahl.add (Box.createRigidArea (new Dimension(10,0)));
		cmdModus[0] = new TBJButton (new PSImageIcon("images/orte_nor.gif"), new PSImageIcon("images/orte_akt.gif"));
		cmdModus[0].setDisabledIcon (new PSImageIcon("images/orte_dis.gif"));
		cmdModus[0].setToolTipText (localProperty.getString("cmdModus1tt"));
		cmdModus[0].setActionCommand (Integer.toString (0));
		cmdModus[0].setText (localProperty.getString ("cmdModus1"));

		cmdModus[1] = new TBJButton(new PSImageIcon ("images/ortsteil_nor.gif"), new PSImageIcon ("images/ortsteil_akt.gif"));
		cmdModus[1].setDisabledIcon (new PSImageIcon ("images/ortsteil_dis.gif"));
		cmdModus[1].setToolTipText (localProperty.getString("cmdModus2tt"));
		cmdModus[1].setActionCommand (Integer.toString(1));
		cmdModus[1].setText (localProperty.getString ("cmdModus2"));

		cmdModus[2] = new TBJButton(new PSImageIcon ("images/strassen_nor.gif"), new PSImageIcon ("images/strassen_akt.gif"));
		cmdModus[2].setDisabledIcon (new PSImageIcon ("images/strassen_dis.gif"));
		cmdModus[2].setToolTipText (localProperty.getString ("cmdModus3tt"));
		cmdModus[2].setActionCommand (Integer.toString (2));
		cmdModus[2].setText (localProperty.getString ("cmdModus3"));
		cmdModus[2].setVisible (false);

		cmdModus[3] = new TBJButton (new PSImageIcon ("images/zsp_nor.gif"), new PSImageIcon ("images/zsp_akt.gif"));
		cmdModus[3].setDisabledIcon (new PSImageIcon ("images/zsp_dis.gif"));
		cmdModus[3].setToolTipText (localProperty.getString ("cmdModus4tt"));
		cmdModus[3].setActionCommand (Integer.toString (3));
		cmdModus[3].setText (localProperty.getString ("cmdModus4"));

		cmdModus[4] = new TBJButton(new PSImageIcon("images/bfah_nor.gif"), new PSImageIcon("images/bfah_akt.gif"));
		cmdModus[4].setDisabledIcon (new PSImageIcon("images/bfah_dis.gif"));
		cmdModus[4].setToolTipText (localProperty.getString ("cmdModus5tt"));
		cmdModus[4].setActionCommand (Integer.toString (4));
		cmdModus[4].setText (localProperty.getString ("cmdModus5"));

		cmdModus[5] = new TBJButton (new PSImageIcon ("images/zbn_nor.gif"), new PSImageIcon ("images/zbn_akt.gif"));
		cmdModus[5].setDisabledIcon (new PSImageIcon ("images/zbn_dis.gif"));
		cmdModus[5].setToolTipText (PSO.localProperty.getString ("cmdModus6tt"));
		cmdModus[5].setActionCommand (Integer.toString (5));
		cmdModus[5].setText (PSO.localProperty.getString ("cmdModus6"));

		java.awt.event.ActionListener groupTableListener = new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// with existing orders only the switch between modes 0 and 1 is allowed
				if (PSAuftrag.getNumTAs() >= 1 && 
						(Modus != 0 || 
						 PSEnvironment.getIntValue (e.getActionCommand()) != 1) &&
						(Modus != 1 || 
						  PSEnvironment.getIntValue (e.getActionCommand()) != 0))
					Feedback.showMessage (PSO.mainpanel, 55);
				else
					switchModus (PSEnvironment.getIntValue (e.getActionCommand()));
			}
		};
		// The button at index 4 is created but never added to the panel and gets no listener, so
		// mode 4 cannot be chosen from this toolbar. The button at index 2 is added but hidden.
		for (int i=0; i<cmdModus.length; i++) {
			if (i != 4) {
				PanelZielwahl.add (cmdModus[i]);
				cmdModus [i].addActionListener (groupTableListener);
			}
		}
		PanelZielwahl.add(Box.createRigidArea(new Dimension(10,0)));
		chkOrtsteile = new PSJCheckBox (localProperty.getString ("chkOrtsteile1"));
		chkOrtsteile.setToolTipText (localProperty.getString ("chkOrtsteile1tt"));
		PanelZielwahl.add (chkOrtsteile);		
		chkOrtsteile.setEnabled (false);
		chkOrtsteile.addActionListener (new java.awt.event.ActionListener() {
			public void actionPerformed (java.awt.event.ActionEvent e) {
				int last_orteindex = 0;				
				boolean flag = ((JCheckBox)e.getSource()).isSelected();		
				if (flag) {
					if (Modus == 4) {
						PSAuftrag.setMitbenutzerAktiv (true);
						cc.SendMessage (70, "1");
						if (Info_On) {
							infofensterform.setBFAHMitbenutzer (true);
							if (act_table == 0) {
								// Row indices sent to the server are 1-based. getSelectedRow()
								// returns -1 when nothing is selected, which gives 0 here, and in
								// that case nothing is sent.
								last_orteindex = table_orte.getSelectedRow() + 1;
								if (last_orteindex > 0)
									cc.SendMessage (244, last_orteindex+"");
							}
							else {
								last_orteindex = table_selection.getSelectedRow() + 1;
								if (last_orteindex > 0)
									cc.SendMessage (281, last_orteindex+"");
							}
						}
						if (AE.isVisible())
							AE.updateOrderData();
						cc.SendMessage (278, " ");
					}
					else {
						// In sub-table modes the place table is switched to single selection,
						// because the sub-table lists the parts of exactly one place. The previous
						// single row is selected again only if the mode change left at most one
						// row selected; otherwise the selection is cleared.
						int tmp_index = table_orte.getSelectedRow();
						table_orte.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
						// The search text is saved before the search field is reset, so it can be
						// put back when the checkbox is cleared again.
						if (txtSuchFeld.getText().length() > 0)
							searchHistory = txtSuchFeld.getText();
						resetSearchField (true);
						if (tmp_index >= 0 && table_orte.getSelectedRowCount() <= 1)
							table_orte.setRowSelectionInterval (tmp_index, tmp_index);
						else
							table_orte.clearSelection();
						last_orteindex = table_orte.getSelectedRow() + 1;
						// The sub-table columns depend on the mode. Mode 5 uses three headers plus
						// the current text of l_bar4, mode 2 uses two street headers, and every
						// other mode uses the place-part headers.
						if (Modus == 5) {
							ortsteileborder.setText (localProperty.getString ("ortsteileborder3"));
							TUnterauswahl.InitSubModus(3, 
									new String[] {localProperty.getString("TableUnterauswahl.ZBN.Header.Col1"),
									localProperty.getString("TableUnterauswahl.ZBN.Header.Col2"),
									localProperty.getString("TableUnterauswahl.ZBN.Header.Col3"),
									l_bar4.getText()});
						}	
						else if (Modus == 2) {
							ortsteileborder.setText (localProperty.getString("ortsteileborder2"));
							TUnterauswahl.InitSubModus (2, 
									new String[] {localProperty.getString("TableUnterauswahl.Strasse.Header.Col1"),
									localProperty.getString("TableUnterauswahl.Strasse.Header.Col2")});
						}
						else {
							ortsteileborder.setText (localProperty.getString("ortsteileborder1"));
							TUnterauswahl.InitSubModus (1, 
									new String[] {localProperty.getString("TableUnterauswahl.Ortsteil.Header.Col1"),
									localProperty.getString("TableUnterauswahl.Ortsteil.Header.Col2")});
						}
						// The request for the sub-table rows uses the format
						// "sortColumn|sortDirection|placeRow". It is sent only when a place is
						// selected, and only then does the sub-table become the active table.
						if (last_orteindex > 0) {
							PSO.cc.SendMessage(13, 
									TUnterauswahl.getSortColumn()+"|"+
									TUnterauswahl.getSortDirection()+"|"+last_orteindex);
							act_table = 1;
						}

						InitTableOrtsteile();
						setSortHeader (table_ortsteile, 
								TUnterauswahl.getSortColumn(),
								TUnterauswahl.getSortDirection());
					}
				}			
				else {
					if (Modus == 4) {
						PSAuftrag.setMitbenutzerAktiv (false);
						cc.SendMessage (70, "0");
						if (Info_On) {
							infofensterform.setBFAHMitbenutzer (false);
							if (act_table == 0) {
								last_orteindex = table_orte.getSelectedRow() + 1;
								if (last_orteindex > 0)
									cc.SendMessage (244, last_orteindex+"");
							}
							else {
								last_orteindex = table_selection.getSelectedRow() + 1;
								if (last_orteindex > 0)
									cc.SendMessage (281, last_orteindex+"");
							}
						}
						if (AE.isVisible())
							AE.updateOrderData();
						cc.SendMessage (278, " ");
					}
					else {
						// Reverses the checkbox-on branch: the place table goes back to multiple
						// selection, the sub-table is emptied with InitSubModus(0), and any saved
						// search text is restored.
						int tmp_index = table_orte.getSelectedRow();
						table_orte.setSelectionMode (ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
						if (tmp_index >= 0)
							table_orte.setRowSelectionInterval (tmp_index, tmp_index);
						ortsteileborder.setText ("");
						act_table = 0;
						TUnterauswahl.InitSubModus (0, new String[] {});
						resetSearchField (true);
						// restore the previous search text
						if (searchHistory.length() > 0) {
							txtSuchFeld.setText (searchHistory);
							searchHistory = "";
						}
					}
				}
			}
			
		});
		KKPanel.add (PanelZielwahl, BorderLayout.CENTER);
		
		table_orte.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased (java.awt.event.KeyEvent e) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_UP:
				case KeyEvent.VK_DOWN:
				case KeyEvent.VK_PAGE_UP:
				case KeyEvent.VK_PAGE_DOWN:
					handleEvent_jTableAuswahl();
					break;
				default:
					break;
				}
			}
		});					
		table_orte.getTableHeader().setReorderingAllowed (false);
		table_orte.getTableHeader().addMouseListener (new java.awt.event.MouseAdapter() {
			public void mouseClicked (java.awt.event.MouseEvent e) {
				if (e.getClickCount() == 1) {
					txtSuchFeld.setText ("");
					java.awt.Point pt = e.getPoint();
					// A single click on a header sorts by the clicked column. The server message
					// used depends on the mode: 10 for modes 3 and 5, 11 for mode 4 (with a
					// leading "|"), and 8 for all others.
					TAuswahl.setSortColumn (table_orte.getTableHeader().columnAtPoint(pt));
					if (Modus == 3 || Modus == 5) {
						PSO.cc.SendMessage (10, TAuswahl.getSortColumn()+"|"+TAuswahl.getSortDirection());
					}
					else if (Modus == 4) {
						TabBFAHSel = "|"+TAuswahl.getSortColumn()+"|"+TAuswahl.getSortDirection();
						PSO.cc.SendMessage (11, TabBFAHSel);
					}
					else
						PSO.cc.SendMessage (8, TAuswahl.getSortColumn()+"|"+TAuswahl.getSortDirection());
					setSortHeader (table_orte, TAuswahl.getSortColumn(), TAuswahl.getSortDirection());
				}
			}
		});
		// Selecting a place clears the other two tables, so only one table has a selection at a
		// time.
		table_orte.getSelectionModel().addListSelectionListener (new ListSelectionListener() {
			public void valueChanged (ListSelectionEvent e) {
				table_selection.clearSelection();
				table_ortsteile.clearSelection();
				handleEvent_jTableAuswahl();
			}
		});
		AuswahlDetailsMouseListener = new java.awt.event.MouseAdapter() {
			public void mouseClicked (java.awt.event.MouseEvent e) {
				if (e.getClickCount() == 2) {
					resetSearchField(true);
					java.awt.Point pt = e.getPoint();
					int dblClickRow = table_orte.rowAtPoint (pt);
					if (dblClickRow >= 0) {
						String zspPLZ, zspZSP, zbnPLZ, zbnZSP, unterTitle = " ";
						String detailsName = " ";
						switch (Modus) {
						case 5:
							// The cell is looked up by its localized column header. In mode 5 the
							// headers are the ZSP ones from TableAuswahl. In modes other than 3
							// and 5 the details window opens with a blank name and subtitle.
							zbnPLZ = (String)((PsoTableModel)table_orte.getModel()).getValueAt (dblClickRow, localProperty.getString("TableAuswahl.ZSP.Header.Col1"));
							zbnZSP = (String)((PsoTableModel)table_orte.getModel()).getValueAt (dblClickRow, localProperty.getString("TableAuswahl.ZSP.Header.Col2"));
							unterTitle = zbnPLZ + " " + zbnZSP;
							detailsName = "ZBN";
							break;
						case 3:
							zspPLZ = (String)((PsoTableModel)table_orte.getModel()).getValueAt (dblClickRow, localProperty.getString("TableAuswahl.ZSP.Header.Col1"));
							zspZSP = (String)((PsoTableModel)table_orte.getModel()).getValueAt (dblClickRow, localProperty.getString("TableAuswahl.ZSP.Header.Col2"));
							unterTitle = zspPLZ + " " + zspZSP;
							detailsName = "ZSP";
							break;
						}
						frameDetails = frmDetails.getInstance (PSO.mainpanel, PSEnvironment.mainframe, detailsName);
						frameDetails.setUntertitel (unterTitle);
						frameDetails.setVisible (true);
						// The message number tells the server which table was double-clicked
						// (210001 for places, 210002 for the sub-table, 210003 for the selection),
						// followed by the 1-based row number.
						cc.SendMessage (210001, (dblClickRow+1)+"");
					}
				}
			}
		};
		table_ortsteile.getTableHeader().setReorderingAllowed (false);
		table_ortsteile.getTableHeader().addMouseListener (new java.awt.event.MouseAdapter() {
			public void mouseClicked (java.awt.event.MouseEvent e) {
				if (e.getClickCount() == 1) {
					txtSuchFeld.setText ("");
					java.awt.Point pt = e.getPoint();
					TUnterauswahl.setSortColumn (table_ortsteile.getTableHeader().columnAtPoint(pt));
					// When the sub-table shows the parts of one place, the sort request also
					// carries that place's 1-based row, and nothing is sent if no place is
					// selected. Otherwise only the column and direction are sent.
					if (chkOrtsteile.isSelected() && Modus != 4) {
						int von = table_orte.getSelectedRow()+1;
						if (von>0) {
							cc.SendMessage(13, 
									TUnterauswahl.getSortColumn()+"|"+
									TUnterauswahl.getSortDirection()+"|"+String.valueOf(von));
							act_table = 1;
						}		
					}
					else
						cc.SendMessage(13, TUnterauswahl.getSortColumn()+"|"+TUnterauswahl.getSortDirection());
					setSortHeader (table_ortsteile, TUnterauswahl.getSortColumn(), TUnterauswahl.getSortDirection());
				}
			}
		});
		table_ortsteile.addKeyListener (new java.awt.event.KeyAdapter() {
			public void keyReleased (java.awt.event.KeyEvent e) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_UP:
				case KeyEvent.VK_DOWN:
				case KeyEvent.VK_PAGE_UP:
				case KeyEvent.VK_PAGE_DOWN:
					handleEvent_jTableUnterauswahl();
					break;
				default:
					break;
				}
			}
		});				
		table_ortsteile.getSelectionModel().addListSelectionListener (new ListSelectionListener() {
			public void valueChanged (ListSelectionEvent e) {
				table_selection.clearSelection();
				// The search field is not reset while a place search is running, so the search is
				// not cut off by the selection changes it causes itself.
				if (!search_orte)
					resetSearchField (true);
				if (chkOrtsteile.isSelected() || Modus == 1) {
					handleEvent_jTableUnterauswahl();
				}
			}
		});
		UnterauswahlDetailsMouseListener = new java.awt.event.MouseAdapter() {
			public void mouseClicked (java.awt.event.MouseEvent e) {
				if (e.getClickCount() == 2) {
					resetSearchField (true);
					java.awt.Point pt = e.getPoint();
					int dblClickRow = table_ortsteile.rowAtPoint (pt);
					if (dblClickRow >= 0) {
						String unterTitle = " ";
						String detailsName = " ";
						switch (Modus) {
							case 5:
								// Relies on a row being selected in the place table; with no
								// selection, getSelectedRow() returns -1 and that row index is
								// passed to the model.
								String plz = (String)((PsoTableModel)table_orte.getModel()).getValueAt (table_orte.getSelectedRow(), localProperty.getString("TableAuswahl.ZSP.Header.Col1"));
								String zsp = (String)((PsoTableModel)table_orte.getModel()).getValueAt (table_orte.getSelectedRow(), localProperty.getString("TableAuswahl.ZSP.Header.Col2"));
								unterTitle = plz + " " + zsp;
								detailsName = "ZBN";
								break;
							default:
								break;
						}
						frameDetails = frmDetails.getInstance (PSO.mainpanel, PSEnvironment.mainframe, detailsName);
						frameDetails.setUntertitel (unterTitle);
						frameDetails.setVisible (true);
						cc.SendMessage (210002, (dblClickRow+1)+"");
					}
				}
			}
		};
		table_selection.addKeyListener (new java.awt.event.KeyAdapter() {
			public void keyReleased (java.awt.event.KeyEvent e) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_UP:
				case KeyEvent.VK_DOWN:
				case KeyEvent.VK_PAGE_UP:
				case KeyEvent.VK_PAGE_DOWN:				
					handleEvent_jTableSelection();
					break;
				default:
					break;
				}
			}
		});
		table_selection.getTableHeader().setReorderingAllowed (false);

		table_selection.addMouseListener (new java.awt.event.MouseAdapter() {
			public void mousePressed (java.awt.event.MouseEvent e) {
				table_ortsteile.clearSelection();
				resetSearchField (true);
				handleEvent_jTableSelection();
				// A right-click opens a one-item popup menu for copying the selection. The
				// mousePressed logic above still runs first, so the clicked row also updates the
				// details.
				if (e.getButton() == java.awt.event.MouseEvent.BUTTON3) {			
					javax.swing.JPopupMenu popup = new javax.swing.JPopupMenu();
					javax.swing.JMenuItem menuClipboard = popup.add ("Selektion kopieren");
					popup.show (table_selection, e.getPoint().x, e.getPoint().y);
					menuClipboard.addActionListener (new java.awt.event.ActionListener() {
						public void actionPerformed (java.awt.event.ActionEvent e) {
							copySelection();
						}
					});	
				}
			}
		});
		SelectionDetailsMouseListener = new java.awt.event.MouseAdapter() {
			public void mouseClicked (java.awt.event.MouseEvent e) {
				if (e.getClickCount() == 2) {
					resetSearchField (true);
					java.awt.Point pt = e.getPoint();
					int dblClickRow = table_selection.rowAtPoint (pt);
					if (dblClickRow >= 0) {
						String zspPLZ, zspZSP, unterTitle = " ";
						String detailsName = " ";
						switch (Modus) {
							case 3:
								zspPLZ = (String)((PsoTableModel)table_selection.getModel()).getValueAt (dblClickRow, localProperty.getString("TableSelection.ZSP.Header.Col1"));
								zspZSP = (String)((PsoTableModel)table_selection.getModel()).getValueAt (dblClickRow, localProperty.getString("TableSelection.ZSP.Header.Col2"));
								unterTitle = zspPLZ + " " + zspZSP;
								detailsName = "ZSP";
								break;
							case 5:
								String vPLZHeader = localProperty.getString("TableSelection.ZBN.Header.Col1");
								String vPLZValue = (String)((PsoTableModel)table_selection.getModel()).getValueAt (dblClickRow, vPLZHeader);
								String bPLZHeader = localProperty.getString("TableSelection.ZBN.Header.Col2");
								String bPLZValue = (String)((PsoTableModel)table_selection.getModel()).getValueAt (dblClickRow, bPLZHeader);
								String zbnHeader = localProperty.getString("TableSelection.ZBN.Header.Col3");
								String zbnValue = (String)((PsoTableModel)table_selection.getModel()).getValueAt (dblClickRow, zbnHeader);
								detailsName = "ZBN";
								break;
						}
						frameDetails = frmDetails.getInstance (PSO.mainpanel, PSEnvironment.mainframe, detailsName);
						frameDetails.setUntertitel (unterTitle);
						frameDetails.setVisible (true);
						cc.SendMessage (210003, (dblClickRow+1)+"");
					}
				}
			}
		};
		cmdOptionen.addActionListener (new java.awt.event.ActionListener() {
			public void actionPerformed (java.awt.event.ActionEvent e) {

				// The options dialog is created once and reused, so choices made earlier are still
				// shown when it opens again.
				if (optionen == null)
					optionen = new OptionenForm (mainpanel, PSEnvironment.mainframe);
				optionen.setVisible (true);
				// The filters are sent only when the dialog was confirmed. Messages 60, 61 and 62
				// carry the tariff zones, place sizes and states, and a reload request for the
				// current mode follows.
				if (optionen.getExitStatus()) {
					cc.SendMessage (60, optionen.getSelectedTarifzonen());					
					cc.SendMessage (61, optionen.getSelectedOrtsgroessen());					
					cc.SendMessage (62, optionen.getSelectedBundeslaender());					
					if (Modus == 1)
						cc.SendMessage (13, 
										TUnterauswahl.getSortColumn()+"|"+
										TUnterauswahl.getSortDirection());
					else if (Modus == 4) {
						if (optionen.getSelectedOrtsgroessen().trim().length() > 0) {					
							// In mode 4 the first place-size token chooses the sort order of the
							// place table: token 1 sorts column 2 with direction 1, token 2 sorts
							// column 2 with direction 0, and anything else sorts column 0 with
							// direction 1. A token that cannot be parsed leaves opt at 0 and so
							// falls back to the default.
							java.util.StringTokenizer t = 
								new java.util.StringTokenizer (optionen.getSelectedOrtsgroessen().trim(), "|");
							int opt = 0;
							try {
								if (t.hasMoreTokens())
									opt = PSEnvironment.getIntValue(t.nextToken())+1;
							}
							catch (NumberFormatException e1) {}
							t = null;
							switch (opt) {
							case 2:
								TAuswahl.setSortColumn (2, 1);
								break;
							case 3:
								TAuswahl.setSortColumn (2, 0);
								break;
							default:
								TAuswahl.setSortColumn (0, 1);
								break;
							}
							setSortHeader (table_orte, TAuswahl.getSortColumn(), TAuswahl.getSortDirection());
						} 
						else {
							TAuswahl.setSortColumn (0, 1);
							setSortHeader (table_orte, TAuswahl.getSortColumn(), TAuswahl.getSortDirection());
						}
						TabBFAHSel = "|"+TAuswahl.getSortColumn()+"|"+TAuswahl.getSortDirection();
						PSO.cc.SendMessage (11, TabBFAHSel);
					}
					else {
						// In the other modes the place-part sub-table is closed before the place
						// list is reloaded. This matches the state reached by clearing the
						// checkbox, except that the search field is not touched.
						if (chkOrtsteile.isSelected()) {
							chkOrtsteile.setSelected (false);
							table_orte.setSelectionMode (ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
							ortsteileborder.setText ("");
							act_table = 0;
							TUnterauswahl.InitSubModus (0, new String[] {});
						}
						cc.SendMessage (8, TAuswahl.getSortColumn()+"|"+TAuswahl.getSortDirection());
					}
				}
			}
		});	
		return bla;
	}
}
