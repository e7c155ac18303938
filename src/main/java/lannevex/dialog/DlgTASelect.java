/*
 * Lets the user pick one record from the Aufträge table, listed by Bezeichnung, or choose single
 * import instead. fillTAList must run before the dialog is shown; it fills the list and a parallel
 * vector of AuftragsId values. On OK, a selected row sends its id to
 * PSJobImporterFactory.setJobID, while the ticked checkbox calls setIgnoreJobID(true); with
 * neither, the click is ignored and the dialog stays open.
 */
package lannevex.dialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import lannevex.PSO;
import lannevex.PSUser;
import lannevex.mdbimport.PSJobImporterFactory;

public class DlgTASelect extends JDialog {

	private static final long			serialVersionUID	=	3545232548595644724L;

	private static final int WIDTH = 350;
	private static final int HEIGHT = 320;
	
	private ResourceBundle localProperty = 
		ResourceBundle.getBundle("properties.DlgTASelect", PSUser.getLanguage());
	
	private JLabel				lblDescription;
	private JList<String>				taList;
	private JButton				btnOk;
	private JCheckBox			chkSingleImport;
	/**
	 * Holds one id per list row at the same index, so row n maps to jobIds.get(n). It stays empty
	 * until fillTAList succeeds.
	 */
	private Vector<Integer>		jobIds = new Vector<Integer>();
	
	public DlgTASelect() {
		
		super(PSO.mainpanel, true);

		this.setTitle(localProperty.getString("Title"));
		this.setSize(WIDTH, HEIGHT);
		this.setLocationRelativeTo(PSO.mainpanel);
		// The title-bar close is disabled, so the dialog closes only through OK with a selected
		// row or with the checkbox ticked.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.setResizable(false);
		this.getContentPane().setLayout(new BorderLayout());
		
		JPanel workPanel = new JPanel();
		workPanel.setLayout(null);
		workPanel.setBounds(0, 0, 300, 200);
		
		lblDescription = new JLabel("<html>" + localProperty.getString("lblDescription") + "</html>");
		lblDescription.setBounds(10, 10, 280, 40);
		workPanel.add(lblDescription);
		
		JScrollPane scrollTAs = new JScrollPane();
		scrollTAs.setBounds(10, 55, 330, 180);
		taList = new JList<String>();
		// Single selection makes getSelectedIndex identify exactly one record for OK.
		taList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		scrollTAs.setViewportView(taList);
		workPanel.add(scrollTAs);
		
		chkSingleImport = new JCheckBox(localProperty.getString("chkSingleImport"));
		chkSingleImport.setBounds(10, 240, 250, 20);
		chkSingleImport.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {

						boolean flag = chkSingleImport.isSelected();
						// Ticking the checkbox disables the list and clears its selection, so OK
						// reaches the single-import branch. Unticking re-enables the list but does
						// not restore the earlier selection.
						taList.setEnabled(!flag);
						if (flag) {
							taList.setSelectedIndex(-1);
						}
					}
				});
		workPanel.add(chkSingleImport);
		
		btnOk = new JButton(localProperty.getString("btnOk"));
		btnOk.setBounds(125, 265, 100, 25);
		btnOk.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
				
						// A selected row is checked first; since ticking the checkbox clears the
						// selection, only one of the two branches can apply.
						if (taList.getSelectedIndex() > -1) {
							// Passes the AuftragsId stored by fillTAList for the selected row.
							PSJobImporterFactory.setJobID(jobIds.get(taList.getSelectedIndex()));
							dispose();
						}
						else if (chkSingleImport.isSelected()) {
							PSJobImporterFactory.setIgnoreJobID(true);
							dispose();
						}
					}
				});
		workPanel.add(btnOk);
		
		getContentPane().add(workPanel, BorderLayout.CENTER);
		
	}
	
	/**
	 * Reads every row in AuftragsId order into two parallel vectors. JDBC getInt returns 0 for a
	 * NULL AuftragsId. On SQLException the trace is printed and the previous list and ids stay
	 * unchanged.
	 */
	public void fillTAList(Connection	con) {
		
		try {
			String sql = "Select * From Aufträge Order by AuftragsId";
			PreparedStatement	ps = con.prepareStatement(sql);
			ResultSet rs = ps.executeQuery();
			
			Vector<String> v = new Vector<String>();
			Vector<Integer> ids = new Vector<Integer>();
			while (rs.next()) {
				v.addElement(rs.getString("Bezeichnung"));
				ids.addElement(rs.getInt("AuftragsId"));
			}
			// The ids and the list rows are replaced together, and only after the loop has
			// finished, so indexes in taList and jobIds always match.
			this.jobIds = ids;
			this.taList.setListData(v);
		}
		catch (SQLException sqlEx) { sqlEx.printStackTrace(); }
		
	}
}
