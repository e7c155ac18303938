/*
 * Shows a modal, fixed-size dialog that lists customer records with a conversion status and error
 * message in a read-only four-column table. The constructor builds the layout and loads localized
 * texts for the user's language, so it must run before setResponse, which fills the table from one
 * delimited string. If that string is empty, only the description label changes. A nested label
 * renderer adds a tooltip with the full cell text whenever a column is too narrow to show it.
 */
package lannevex.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;

public class DlgUnconvertableBankData extends JDialog {

	private static final long serialVersionUID = 5674232044360617700L;
	private JTable tblResults;
	/**
	 * Table model filled only by setResponse; its four column identifiers fix how many fields each
	 * row supplies.
	 */
	private DefaultTableModel dtm;
	private JLabel lblDesc;
	private ResourceBundle localProperty;

	public DlgUnconvertableBankData() {
		setModal(true);
		setResizable(false);
		setSize(new Dimension(640, 480));
		setLocationRelativeTo(PSO.mainpanel);
		// The bundle must be loaded before the getString calls below, which all read from it.
		localProperty = ResourceBundle.getBundle("properties.DlgUnconvertableBankData", PSUser.getLanguage());
		setTitle(localProperty.getString("dlgTitle"));
		
		JPanel searchPanel = new JPanel();
		searchPanel.setLayout(new BorderLayout());
		// Starts with the error description; setResponse swaps in the no-error text when it
		// receives no rows.
		lblDesc = new JLabel(localProperty.getString("lblDescErr"));
		searchPanel.add(lblDesc, BorderLayout.NORTH);
		searchPanel.add(Box.createVerticalStrut(20));

		// anzeige
		Vector<String> headers = new Vector<String>();
		headers.add("Kundennummer");
		headers.add("Firma/Name");		
		headers.add("Konvertierung");
		headers.add("Fehlermeldung");		

		// Every cell reports itself non-editable, so the table can only be viewed.
		dtm = new DefaultTableModel() {

			private static final long serialVersionUID = 1010476947563076491L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		dtm.setColumnIdentifiers(headers);

		tblResults = new JTable(dtm);
		tblResults.setPreferredScrollableViewportSize(new Dimension(600, 350));
		// A 50-pixel row leaves room for the HTML-wrapped message in column 3 to run over several
		// lines.
		tblResults.setRowHeight(50);
		tblResults.getColumnModel().getColumn(0).setPreferredWidth(80);
		tblResults.getColumnModel().getColumn(1).setPreferredWidth(180);
		tblResults.getColumnModel().getColumn(2).setPreferredWidth(80);
		tblResults.getColumnModel().getColumn(3).setPreferredWidth(200);

		tblResults.getColumnModel().getColumn(0).setCellRenderer(new SepaTableCellRenderer());
		tblResults.getColumnModel().getColumn(1).setCellRenderer(new SepaTableCellRenderer());
		tblResults.getColumnModel().getColumn(2).setCellRenderer(new SepaTableCellRenderer());
		tblResults.getColumnModel().getColumn(3).setCellRenderer(new SepaTableCellRenderer());

		JScrollPane tableScrollPane = new JScrollPane();
		tableScrollPane.setViewportView(tblResults);

		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

		JButton btnOk = new JButton(localProperty.getString("btnOk"));
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				// Because the dialog is modal, a blocking setVisible(true) by the caller returns
				// once it is disposed.
				dispose();
			}
		});
		btnPanel.add(btnOk);

		getContentPane().add(searchPanel, BorderLayout.NORTH);
		getContentPane().add(tableScrollPane, BorderLayout.CENTER);
		getContentPane().add(btnPanel, BorderLayout.SOUTH);
	}

	/**
	 * Rows are separated by "|" and fields by ";". Each row needs at least four fields, because
	 * index 3 is always rewritten.
	 */
	public void setResponse(String data) {
		if (data.length() > 0) {
			String[] rows = data.split("\\|");
			for (int i = 0; i < rows.length; i++) {
				// The limit -1 keeps trailing empty fields, so "4711;Muster GmbH;Nein;" still
				// gives four entries with an empty message.
				String[] rowData = rows[i].split(";", -1);
				// Wrapping in html makes the label word-wrap the message inside the cell.
				rowData[3] = "<html>"+PSEnvironment.insertUmlaute(rowData[3])+"</html>";
				dtm.addRow(rowData);
			}
		} else {
			lblDesc.setText(localProperty.getString("lblDescNoErr"));
		}
	}

	private class SepaTableCellRenderer extends JLabel implements TableCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			setText(value.toString());

			setOpaque(true);
			// Compares the column's current width with the width the text needs. A long name in a
			// narrow column gets the full text as a tooltip, and a cell that fits clears any
			// tooltip left from an earlier render.
			if (table.getColumnModel().getColumn(column).getWidth() < getPreferredSize().width) {
				setToolTipText(value.toString());
			} else {
				setToolTipText(null);
			}

			return this;
		}
	}
}
