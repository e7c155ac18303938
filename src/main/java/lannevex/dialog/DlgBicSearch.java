/*
 * A modal dialog that looks up bank records by an eight-digit code typed into txtBLZ, then copies
 * the chosen record's BIC and bank name into the sender fields of the main panel. The search
 * button clears the table and sends the code with message 382 through PSO.cc. Result rows come in
 * as one delimited string through setSearchResponse, which appends them to the shared table model.
 * A double click or the OK button runs applyResult, which writes the chosen row into
 * PSO.mainpanel.AE and closes the dialog.
 */
package lannevex.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import lannevex.Feedback;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;

public class DlgBicSearch extends JDialog {

	private static final long serialVersionUID = 8971936515392779119L;


	  // Komponenten:
    private JTextField			txtBLZ;
    private JTable				tblResults;
    /**
     * The search button, setSearchResponse and applyResult all share this model. Its column order
     * (bank name, postal code, town, BIC) is what applyResult relies on when it reads columns 0
     * and 3.
     */
    private DefaultTableModel	dtm;
    
    private ResourceBundle		localProperty;


	public DlgBicSearch() {
    	super();
    	
        setModal(true);
        setResizable(false);
        setSize(new Dimension(450, 400));
        // The size is set on the line above first, because centring on the main panel uses the
        // dialog's current size.
        setLocationRelativeTo(PSO.mainpanel);
        
        localProperty = ResourceBundle.getBundle("properties.DlgBicSearch"
				, PSUser.getLanguage());        
        setTitle(localProperty.getString("dlgTitle"));

      JPanel searchPanel = new JPanel();
      searchPanel.setLayout(new BorderLayout());
        JLabel lblDesc = new JLabel(localProperty.getString("lblDesc"));
        searchPanel.add(lblDesc, BorderLayout.NORTH);
        
        JPanel inputPanel = new JPanel();
        inputPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        JLabel lblBLZ = new JLabel(localProperty.getString("lblBLZ"));
          inputPanel.add(lblBLZ);
          txtBLZ = new JTextField();
          txtBLZ.setPreferredSize(new Dimension(100, 20));
          // nur Zahlen zulassen (max. 8 Stellen):
          txtBLZ.addKeyListener(new KeyAdapter() {
        	  public void keyTyped(KeyEvent e) {
        		  // This runs before the typed character is inserted, so a length of 8 already
        		  // blocks a ninth digit. A consumed event never reaches the field.
        		  if (!PSEnvironment.isNumeric(e.getKeyChar()) || txtBLZ.getText().length() >= 8)
                      e.consume();
        	  } 
          });
        inputPanel.add(txtBLZ);
        JButton btnSearch = new JButton(localProperty.getString("btnSearch"));
        // Pressing Enter anywhere in the dialog triggers the search.
        getRootPane().setDefaultButton(btnSearch);
		  btnSearch.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// BLZ übertragen:
					String blz = txtBLZ.getText();
					// Only a complete 8-digit code is searched, and shorter input is ignored
					// without any message. The table is cleared before sending because
					// setSearchResponse appends rows rather than replacing them.
					if (blz.length() == 8) {
						// Tabelleninhalt löschen:
						dtm.setRowCount(0);
						// Suchanfrage senden:
						PSO.cc.SendMessage(382, blz);
					}
				}
			});
        inputPanel.add(btnSearch);
        searchPanel.add(inputPanel, BorderLayout.CENTER);
        
	     Vector<String> headers = new Vector<String>();
	     headers.add("Kreditinstitut");
	     headers.add("PLZ");
	     headers.add("Ort");
	     headers.add("BIC");
		  
        // Returning false for every cell keeps the table read-only. A double click then selects a
        // row instead of starting an edit, which lets the mouse listener apply it.
        dtm = new DefaultTableModel() {
			private static final long serialVersionUID = 1010476947563076491L;
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};        
		// These four headers fix the column count, and addRow fits each incoming row to it.
		dtm.setColumnIdentifiers(headers);
        tblResults = new JTable(dtm);        
        tblResults.setPreferredScrollableViewportSize(new Dimension(400, 250));
        JScrollPane tableScrollPane = new JScrollPane();
        tableScrollPane.setViewportView(tblResults);
		
		tblResults.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2)
					applyResult();
			}
		});
		
		
		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
			JButton btnOk = new JButton(localProperty.getString("btnOk"));
			btnOk.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {					
					applyResult();
				}
			});
		btnPanel.add(btnOk);
		JButton btnCancel = new JButton(localProperty.getString("btnCancel"));
			btnCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});
		btnPanel.add(btnCancel);
		
		getContentPane().add(searchPanel, BorderLayout.NORTH);
		getContentPane().add(tableScrollPane, BorderLayout.CENTER);
		getContentPane().add(btnPanel, BorderLayout.SOUTH);
	}

	
	/**
	 * Übergibt die eingegangene Antwort der BIC-Suche an
	 * den Dialog.
	 * 
	 * @param data mit "|" getrennte BIC-Datensätze, deren Spalten mit ";" getrennt sind
	 */
	public void setSearchResponse(String data) {
		// Jede Zeile hat folgende Spalten mit einem ";" getrennt
		// 		Bankname; PLZ; Ort; BIC
		// Die Spalten für die Tabelle beginnen immer bei 0.
		if (data.trim().length() > 0) {
			// The pipe is escaped because split takes a regular expression. For example,
			// "A;1;X;B1|C;2;Y;B2" yields two rows of four cells each.
			String lines[] = data.split("\\|");
			for (int i = 0; i < lines.length; i++) {
				// A record with fewer than four fields gets null cells from the model, and fields
				// beyond the fourth are dropped.
				String rowData[] = lines[i].split(";"); 
				dtm.addRow(rowData);
			}
		}
		else {
			// keine Treffer:
			Feedback.showMessage(DlgBicSearch.this
					, localProperty.getString("msgTitle")
					, localProperty.getString("msgText"));
		}
	}

	/**
	 * Übernimmt den markierten Eintrag auf die UI Absender
	 */
	private void applyResult() {
		// The index starts at 0 so that a single result is taken without a selection. With more
		// rows the selected index is used instead; getSelectedRow returns -1 when nothing is
		// selected, and the next check rejects that.
		int rowIndex = 0;
		// bei nur einem Ergebnis wird dieses ohne Markierung übernommen
		if (dtm.getRowCount() > 1)
			rowIndex = tblResults .getSelectedRow();
		// kein Ergebnis vorhanden oder keines markiert:
		if (dtm.getRowCount() == 0 || rowIndex < 0)
			return;
		// BIC in Mainpanel übertragen:
		String bic = (String)dtm.getValueAt(rowIndex, 3);
		// Column 3 holds the BIC and column 0 the bank name, matching the header order built in
		// the constructor.
		PSO.mainpanel.AE.txtAbsender_BIC.setText(bic);
		String bank = (String)dtm.getValueAt(rowIndex, 0);
		PSO.mainpanel.AE.txtAbsender_Geldinstitut.setText(bank);
		// The dialog closes only after a row was applied; the early return above leaves it open.
		dispose();
	}
		
}
