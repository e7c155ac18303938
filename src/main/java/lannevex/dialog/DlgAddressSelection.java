/*
 * Modal table for picking stored addresses, filled in AddressManager.getAddresses order so that a
 * model row index is also the index passed to getRecordFromAll. In plain mode a double-click or OK
 * copies the chosen record into PSO.mainpanel.AE. In role mode three Boolean columns come first,
 * for the absender, einlieferer and zahlungspflichtiger roles. They start out ticked from the
 * current PSAuftrag. A model listener keeps at most one tick per role column. On OK the ticked
 * rows are written back to PSAuftrag and the matching AE fields, and the data is sent.
 */
package lannevex.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.table.TableStringConverter;

import lannevex.AddressManager;
import lannevex.Feedback;
import lannevex.PSAuftrag;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;
import lannevex.base.PamDialog;
import lannevex.definitions.DefAddressData;

public class DlgAddressSelection extends PamDialog {

	private static final long serialVersionUID = 649043940384552751L;

	private static final int WIDTH = 800;
	private static final int HEIGHT = 600;

	private ResourceBundle localProperty;
	
	private DefaultTableModel dtm;
	
	private JTable tblAddresses;

	/**
	 * When true, model columns 0 to 2 are the role checkboxes and the seven address columns move
	 * to 3 to 9; otherwise the address columns are 0 to 6.
	 */
	boolean roleMode;
	
	/**
	 * The view can be sorted, so any view row index must go through convertRowIndexToModel before
	 * it is used with AddressManager.
	 */
	private TableRowSorter<TableModel> sorter;
	
	private static Logger logger = Logger.getLogger(DlgAddressSelection.class.getSimpleName());
	
	public DlgAddressSelection(boolean roleSelection) {
        super(PSO.mainpanel);
        
        roleMode = roleSelection;

        setModal(true);
        setSize(new Dimension(WIDTH, HEIGHT));
        setLocationRelativeTo(PSO.mainpanel);
		
		localProperty = ResourceBundle.getBundle("properties.DlgAddressSelection", PSUser.getLanguage());

		setTitle(localProperty.getString("dlgTitle"));
		
		Vector<String> headers = new Vector<String>();
		if (roleSelection) {
			headers.add(localProperty.getString("headers1"));
			headers.add(localProperty.getString("headers2"));
			headers.add(localProperty.getString("headers3"));
		}
		headers.add(localProperty.getString("headers4"));
		headers.add(localProperty.getString("headers5"));
		headers.add(localProperty.getString("headers6"));
		headers.add(localProperty.getString("headers7"));
		headers.add(localProperty.getString("headers8"));
		headers.add(localProperty.getString("headers9"));
		headers.add(localProperty.getString("headers10"));
		dtm = new DefaultTableModel() {
			private static final long serialVersionUID = 1010476947563076491L;

			// Role columns 0 and 1 are always editable. Column 2 is editable only if the record
			// has a non-empty ERGNR or bank data. For example, a record with an empty ERGNR and no
			// bank data keeps maxColumn at 2, so its payer box stays locked. In plain mode no cell
			// is editable.
			public boolean isCellEditable(int row,
						int column) {
				int maxColumn = 2;
				DefAddressData dad = AddressManager.getRecordFromAll(row);
				boolean hasPc = dad.absender.ERGNR.length() > 0;
				if (hasPc || AddressManager.recordHasBankData(row)) {
					maxColumn = 3;
				}
				if (roleMode && column < maxColumn) {
					return true;
				}
				return false;
			}
			
			// Reporting Boolean makes JTable use a checkbox editor for the role columns, and the
			// CheckBoxCellRenderer registered for Boolean.class to draw them.
			public Class<?> getColumnClass(int columnIndex) {
				if (roleMode && columnIndex < 3) {
					return Boolean.class;
				}
				return super.getColumnClass(columnIndex);
			}

		};
		dtm.setColumnIdentifiers(headers);
		dtm.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
System.out.println("tbl event: " + e.getFirstRow() + ", " + e.getColumn());
				// addRow fires events with column ALL_COLUMNS, which is -1 and so also below 3;
				// the explicit check keeps those insert events out of this logic.
				if (e.getColumn() < 3 && roleMode && e.getColumn() != TableModelEvent.ALL_COLUMNS) {
					int col = e.getColumn();
					int row = e.getFirstRow();
					// Only a change to ticked is acted on. Clearing the other rows fires further
					// events with FALSE, which stop here, so the listener does not loop.
					if (dtm.getValueAt(row, col) == Boolean.TRUE) {
						for (int i = 0; i < dtm.getRowCount(); i++) {
							if (i != row && dtm.getValueAt(i, col) == Boolean.TRUE) {
								dtm.setValueAt(Boolean.FALSE, i, col);
							}
						}
						
						/**
						 * Überprüfung, ob für den gewählten
						 * Absender ein EMail-Account hinterlegt ist.
						 */
						DefAddressData dad = AddressManager.getRecordFromAll(row);
						// When the chosen row has no email address on a Gpws client, a question is
						// shown. Answer 0 loads the record into AE, focuses its email field and
						// closes the dialog. Any other answer unticks the cell again.
						if (dad.absender.emailAddress.length() == 0 && PSEnvironment.isGpwsClient()) {
							if (0 == Feedback.showQuestion(null, 22)) {
								int index = AddressManager.getAddressIndex(dad);
								PSO.mainpanel.AE.cmbStoredAddresses.setSelectedIndex(index);
								PSO.mainpanel.AE.setCurrentCustomerRecord(dad);
								PSO.mainpanel.AE.txtAbsender_Email.requestFocus();
								dispose();
								return;
							} else {
								dtm.setValueAt(Boolean.FALSE, row, col);
							}
						}
					}
				}
			}
			
		});
		
		Vector<DefAddressData> addrData = AddressManager.getAddresses();
		logger.info("abs: " + PSAuftrag.absender.Name);
		logger.info("einl: " + PSAuftrag.einlieferer.Name);
		logger.info("zahl: " + PSAuftrag.zahlungspflichtiger.Name);
		
		for (int i = 0; i < addrData.size(); i++) {
			DefAddressData dad = addrData.elementAt(i);
			logger.info("Name: " + dad.absender.Name);
			Vector<Object> rowData = new Vector<Object>();
			
			// The initial ticks follow PSAuftrag. The einlieferer box is also ticked on the
			// absender's row when cb_abs_einl is set. The payer box is ticked on the absender's
			// row when cb_zahlungspflichtiger is 0, and on the einlieferer's row when it is 1.
			if (roleMode) {
				rowData.add(PSAuftrag.absender.equals(dad.absender));
				rowData.add(PSAuftrag.einlieferer.equals(dad.absender)
						|| (PSAuftrag.absender.equals(dad.absender) && PSAuftrag.cbformulare.cb_abs_einl));
				rowData.add(PSAuftrag.zahlungspflichtiger.equals(dad.absender)
						|| (PSAuftrag.absender.equals(dad.absender) && PSAuftrag.cbformulare.cb_zahlungspflichtiger == 0)
						|| (PSAuftrag.einlieferer.equals(dad.absender) && PSAuftrag.cbformulare.cb_zahlungspflichtiger == 1));
			}
			rowData.add(dad.absender.Name);
			rowData.add(dad.absender.Strasse);
			rowData.add(dad.absender.Land);
			rowData.add(dad.absender.PLZ);
			rowData.add(dad.absender.Ort);
			rowData.add(dad.absender.KDNR);
			// ERGNR and KARTENNR share one column and are joined with no separator.
			rowData.add(dad.absender.ERGNR + dad.absender.KARTENNR);
			
			dtm.addRow(rowData);
		} 
		
		tblAddresses = new JTable(dtm);
		sorter = new TableRowSorter<TableModel>(tblAddresses.getModel());
		
		tblAddresses.setRowSorter(sorter);
		tblAddresses.getTableHeader().setReorderingAllowed(false);

		// startCol runs past the role columns first, so the seven address widths land on the right
		// columns in both modes.
		int startCol = 0;
		if (roleMode) {
			tblAddresses.getTableHeader().getColumnModel().getColumn(startCol++).setPreferredWidth(60);
			tblAddresses.getTableHeader().getColumnModel().getColumn(startCol++).setPreferredWidth(60);
			tblAddresses.getTableHeader().getColumnModel().getColumn(startCol++).setPreferredWidth(80);
		}
		tblAddresses.getTableHeader().getColumnModel().getColumn(startCol++).setPreferredWidth(100);
		tblAddresses.getTableHeader().getColumnModel().getColumn(startCol++).setPreferredWidth(100);
		tblAddresses.getTableHeader().getColumnModel().getColumn(startCol++).setPreferredWidth(50);
		tblAddresses.getTableHeader().getColumnModel().getColumn(startCol++).setPreferredWidth(70);
		tblAddresses.getTableHeader().getColumnModel().getColumn(startCol++).setPreferredWidth(80);
		tblAddresses.getTableHeader().getColumnModel().getColumn(startCol++).setPreferredWidth(80);
		tblAddresses.getTableHeader().getColumnModel().getColumn(startCol++).setPreferredWidth(80);
		
		List <RowSorter.SortKey> sortKeys 
			 = new ArrayList<RowSorter.SortKey>();
		// The sort keys cover the seven address columns and skip the role columns: 3 to 9 in role
		// mode, 0 to 6 otherwise, with Name as the first key.
		int skStart = roleMode ? 3 : 0;
		sortKeys.add(new RowSorter.SortKey(skStart++, SortOrder.ASCENDING));
		sortKeys.add(new RowSorter.SortKey(skStart++, SortOrder.ASCENDING));
		sortKeys.add(new RowSorter.SortKey(skStart++, SortOrder.ASCENDING));
		sortKeys.add(new RowSorter.SortKey(skStart++, SortOrder.ASCENDING));
		sortKeys.add(new RowSorter.SortKey(skStart++, SortOrder.ASCENDING));
		sortKeys.add(new RowSorter.SortKey(skStart++, SortOrder.ASCENDING));
		sortKeys.add(new RowSorter.SortKey(skStart++, SortOrder.ASCENDING));
		sorter.setSortKeys(sortKeys);
		
		/* Um den Sorter in den Tabellenspalten von Groß- und Kleinschreibung
		 * zu trennen, konvertieren wir in alles unabhängig in lowercase.
		 */
		sorter.setStringConverter(new TableStringConverter() {
		  // Cells are lowercased before comparison, so "Berlin" and "berlin" sort together.
		  public String toString(TableModel model, int row, int column) {
		    return model.getValueAt(row, column).toString().toLowerCase();
		  }
		});

		JScrollPane tableScrollPane = new JScrollPane();
		tableScrollPane.setViewportView(tblAddresses);

		tblAddresses.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Double-click selection only works in plain mode; in role mode clicks are left to
				// the checkbox editor.
				if (e.getClickCount() == 2 && !roleMode) {
					int index = sorter.convertRowIndexToModel(tblAddresses.getSelectedRow());
					DefAddressData record = AddressManager.getRecordFromAll(index);
					
					// The same model index selects the combo entry and the record, so both follow
					// AddressManager order.
					PSO.mainpanel.AE.cmbStoredAddresses.setSelectedIndex(index);
					PSO.mainpanel.AE.setCurrentCustomerRecord(record);
					dispose();
				}
			}
		});
		
		// Boolean columns exist only in role mode, so this renderer draws only the role
		// checkboxes.
		tblAddresses.setDefaultRenderer(Boolean.class, new CheckBoxCellRenderer());
		
		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		
		JButton btnOk = new JButton(localProperty.getString("btnOk"));
		btnOk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The scan keeps the last ticked row in each role column; -1 means that role was
				// left unticked and stays as it was.
				if (roleMode) {
					int absRow = -1, 
						einlRow = -1, 
						zahlRow = -1; 
					for (int i = 0; i < dtm.getRowCount(); i++) {
						if (dtm.getValueAt(i, 0) == Boolean.TRUE) absRow = i;
						if (dtm.getValueAt(i, 1) == Boolean.TRUE) einlRow = i;
						if (dtm.getValueAt(i, 2) == Boolean.TRUE) zahlRow = i;
					}
					
					// The absender is applied first. If the same row also holds the einlieferer or
					// payer role, only the matching flag is set: cb_abs_einl true, or
					// cb_zahlungspflichtiger 0.
					if (absRow > -1) {
						DefAddressData dad = AddressManager.getRecordFromAll(absRow);
						PSAuftrag.absender = dad.absender;
						PSO.mainpanel.AE.cmbAbsender.setSelectedIndex(absRow);
						PSO.mainpanel.AE.txtAbs.setText(dad.absender.Name + " " + dad.absender.KDNR);
						if (absRow == einlRow) {
							PSAuftrag.cbformulare.cb_abs_einl = true;
							PSO.mainpanel.AE.abs_gleich.setSelected(true);
						}
						if (absRow == zahlRow) {
							PSAuftrag.cbformulare.cb_zahlungspflichtiger = 0;
							PSO.mainpanel.AE.chkAZahlungspflichtiger.setSelected(true);
						}
					}
					// An einlieferer on its own row replaces the old one and clears cb_abs_einl.
					// If it is also the payer, cb_zahlungspflichtiger becomes 1.
					if (einlRow > -1 && einlRow != absRow) {
						DefAddressData dad = AddressManager.getRecordFromAll(einlRow);
						PSAuftrag.einlieferer = dad.absender;
						PSO.mainpanel.AE.cmbEinlieferer.setSelectedIndex(einlRow);
						PSO.mainpanel.AE.abs_gleich.setSelected(false);
						PSAuftrag.cbformulare.cb_abs_einl = false;
						PSO.mainpanel.AE.txtEinl.setText(dad.absender.Name + " " + dad.absender.KDNR);
						if (einlRow == zahlRow) {
							PSAuftrag.cbformulare.cb_zahlungspflichtiger = 1;
							PSO.mainpanel.AE.chkEZahlungspflichtiger.setSelected(true);
						}
					}
					// The payer is applied on its own only when its row holds neither other role.
					// Example: absender row 4, einlieferer row 4 and payer row 7 give cb_abs_einl
					// true and cb_zahlungspflichtiger 2.
					if (zahlRow > -1 && zahlRow != absRow && zahlRow != einlRow) {
						DefAddressData dad = AddressManager.getRecordFromAll(zahlRow);
						PSAuftrag.zahlungspflichtiger = dad.absender;
						PSO.mainpanel.AE.cmbZahlungspflichtiger.setSelectedIndex(zahlRow);
						PSO.mainpanel.AE.txtZahler.setText(dad.absender.Name + " " + dad.absender.KDNR);
						PSO.mainpanel.AE.chkAZahlungspflichtiger.setSelected(false);
						PSO.mainpanel.AE.chkEZahlungspflichtiger.setSelected(false);
						PSAuftrag.cbformulare.cb_zahlungspflichtiger = 2;
					}

					// Marks the AE address data as changed, then sends the form data with the new
					// roles in place.
					PSO.mainpanel.AE.setChangeAddressData(true);

					PSO.mainpanel.AE.formulareSendData();
				} else {
					int selectedRow = tblAddresses.getSelectedRow();
					// With no row selected the index stays -1, and OK only closes the dialog.
					int index = selectedRow > -1 ? sorter.convertRowIndexToModel(selectedRow) : -1;
					if (index > -1) {
						DefAddressData record = AddressManager.getRecordFromAll(index);
						PSO.mainpanel.AE.cmbStoredAddresses.setSelectedIndex(index);
						PSO.mainpanel.AE.setCurrentCustomerRecord(record);
					}
				}
				dispose();
			}
		});
		btnPanel.add(btnOk);
		
		JButton btnCancel = new JButton(localProperty.getString("btnCancel"));
		btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		btnPanel.add(btnCancel);
		
        getContentPane().add(tableScrollPane, BorderLayout.CENTER);
        getContentPane().add(btnPanel, BorderLayout.SOUTH);
	}

	/**
	 * One JCheckBox is reused for every cell, so each call resets its background, enabled state,
	 * tick and tooltip.
	 */
	class CheckBoxCellRenderer implements TableCellRenderer {
		private final JCheckBox renderer = new JCheckBox();

		public CheckBoxCellRenderer() {
			renderer.setHorizontalAlignment(SwingConstants.CENTER);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			Color bg = isSelected ? table.getSelectionBackground()
					: table.getBackground();
			renderer.setBackground(bg);

			// A cell that cannot be edited is drawn disabled, with a tooltip naming the missing
			// bank data or POSTCARD number as the reason.
			boolean enabled = table.isCellEditable(row, column);
			renderer.setEnabled(enabled);
			renderer.setSelected(value != null && ((Boolean) value).booleanValue());
	
			renderer.setToolTipText(enabled ? "" : "Nicht aktivierbar, da keine Bankverbindung oder POSTCARD-Nr. hinterlegt.");
			
			return renderer;
		}
	}
 }
