/*
 * Non-modal singleton dialog that lists details of a map area in a table. In "PLZ" mode it
 * replaces the close button with select and deselect buttons that store a partial selection of
 * rows in MapPartialSelectionStore, keyed by plz, and mirror it on the map through pso.getWmp().
 * Callers obtain it through getInstance, then call setUntertitel, which records plz and shows a
 * placeholder, and then changeDetails, which builds the table and restores any stored selection.
 * closeFrame clears the singleton so the next getInstance constructs a fresh dialog.
 */
package lannevex.dialog;

import de.welmevia.pam.map.MapPartialSelectionObj;
import de.welmevia.pam.map.MapPartialSelectionStore;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;
import lannevex.base.PSJTable;
import lannevex.datamodels.TableModelDetails;

public class frmDetails extends JDialog {
	private static final long serialVersionUID = 3257566213352862770L;
	/**
	 * Cleared by closeFrame, so getInstance after a close builds a new dialog.
	 */
	private static frmDetails instance=null;
	private static final int WIDTH=260; 
	private static final int HEIGHT=248;
	private FontMetrics fm;
	
	private PSO pso;
	
	private JPanel titlePanel;
	private JPanel detailPanel;
	private JPanel buttonPanel;
	private JLabel lblTitle;
	private PSJTable detailTable;

	private static ResourceBundle localProperty = null;
	/**
	 * Type of the current dialog; "PLZ" turns on the selection buttons and the row ID handling.
	 */
	private static String detailsName = "";
	/**
	 * Joined with the trimmed type to form a bundle key, for example "PLZ" gives "Untertitel_PLZ".
	 */
	private static String propUntertitelPrefix = "Untertitel_";
	private static String propUntertitel = "";
	private static String textInitLabel = "...";
	/**
	 * Set by setUntertitel in PLZ mode and used as the key into MapPartialSelectionStore and for
	 * map calls.
	 */
	private String plz = "";
	/**
	 * One ID per table row, taken from model column 4, in row order, so a selected row index maps
	 * straight to its ID.
	 */
	private int[] otIDs;
	/**
	 * An existing instance only refreshes propUntertitel for another type; its buttons keep
	 * following the type it was built with. localProperty is non-null on that path because the
	 * constructor loaded it. Any type other than PLZ switches off the Zielwahl selection mode.
	 */
	public static frmDetails getInstance(PSO mainpanel, JFrame mainform, String detailsType) {
		if (instance != null){
			if (detailsName!=detailsType) {
				propUntertitel = localProperty.getString(propUntertitelPrefix+detailsType.trim());				
			}
		}
		else {
			instance = new frmDetails(mainpanel,mainform,detailsType);
		}
		if (!detailsType.equalsIgnoreCase("PLZ")){
			mainpanel.setZielwahlSelectionMode(false);
		}
		return instance;
	}	
	private frmDetails(PSO mainpanel,JFrame mainform,String detailsName) {
		super(mainform,"", false);
		frmDetails.detailsName = detailsName;
		pso = mainpanel;
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		fm = getFontMetrics(PSEnvironment.Arial10Table);
		localProperty = ResourceBundle.getBundle("properties.frmDetails",PSUser.getLanguage());
		propUntertitel = localProperty.getString(propUntertitelPrefix+detailsName.trim());
		textInitLabel = localProperty.getString("InitDetails");
		getContentPane().setLayout(new BorderLayout());
		this.setTitle(localProperty.getString("Title"));
		setSize(WIDTH,HEIGHT);
		setFont(PSEnvironment.Arial10Table);
		setResizable(false);
		setLocationRelativeTo(mainform);
		titlePanel = new JPanel(new BorderLayout());
		titlePanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		lblTitle = new JLabel(propUntertitel);
		lblTitle.setFont(PSEnvironment.Arial10Table);
		lblTitle.setAlignmentX(CENTER_ALIGNMENT);
		titlePanel.add(lblTitle,BorderLayout.CENTER);
		detailPanel = new JPanel(new BorderLayout());
		JLabel lblInit = new JLabel(textInitLabel);
		lblInit.setAlignmentX(CENTER_ALIGNMENT);
		detailPanel.add(lblInit,BorderLayout.CENTER);
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton closeButton = new JButton(localProperty.getString("CloseButton"));
		// PLZ dialogs get no close button and are closed through the window instead.
		if (!detailsName.equals("PLZ"))	{
			buttonPanel.add(closeButton);
		}
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeFrame();
			}
		});
		if (detailsName.equals("PLZ")) {
			JButton selButton = new JButton(localProperty.getString("selButton"));
			selButton.setToolTipText(localProperty.getString("TTSelect"));
			buttonPanel.add(selButton);
			// A strict subset of rows becomes a partial selection: for example 3 of 12 rows gives
			// 25.0 percent, and their IDs are looked up in otIDs. Selecting none or all rows
			// removes any stored partial object, and selecting all rows selects the whole area. A
			// table with 0 rows also takes the whole-area path, because 0 equals the row count.
			selButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int[] selRow = detailTable.getSelectedRows();
					if ((selRow.length>0) && (selRow.length<detailTable.getRowCount())) {
						Vector<String> v = new Vector<String>();
						for (int i = 0; i < selRow.length; i++) {
							v.addElement(""+otIDs[selRow[i]]);
						}
						double percent = ((double)selRow.length/(double)detailTable.getRowCount())*100;
						MapPartialSelectionObj mpsObj = MapPartialSelectionStore.getObj(plz);
						if (mpsObj==null){
							mpsObj = new MapPartialSelectionObj(plz, (MapPartialSelectionStore.getCount()-1), percent);
							MapPartialSelectionStore.addObject(plz, mpsObj);
							mpsObj.setOrtsteileCount(detailTable.getRowCount());  
						}
						pso.setKarteSelectionChanged(true);
						mpsObj.setSelection(v);
						mpsObj.updatePercent(percent);
						pso.getWmp().selectPartialArea(plz, selRow.length, detailTable.getRowCount());
					}
					else {
						MapPartialSelectionObj mpsObj = MapPartialSelectionStore.getObj(plz);
						if (mpsObj!=null) {
							MapPartialSelectionStore.removeObject(plz);
							mpsObj.removePartialSelectionObj();
							pso.setKarteSelectionChanged(true);
						}
						if (selRow.length==detailTable.getRowCount()) {
							pso.getWmp().selectArea(plz);
							pso.setKarteSelectionChanged(true);
						}
					}
				}
			});
			JButton deselButton = new JButton(localProperty.getString("deselButton"));
			deselButton.setToolTipText(localProperty.getString("TTDeselect"));
			buttonPanel.add(deselButton);
			// Drops the stored partial selection, deselects the whole area on the map and clears
			// the table.
			deselButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					MapPartialSelectionObj mpsObj = MapPartialSelectionStore.getObj(plz);
					if (mpsObj!=null) {
						MapPartialSelectionStore.removeObject(plz);
						mpsObj.removePartialSelectionObj();
					}
					pso.getWmp().deselectArea(plz);
					pso.setKarteSelectionChanged(true);
					detailTable.clearSelection();
				}
			});
		}
		// Closing the window also goes through closeFrame, so the singleton is reset in every
		// close path.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeFrame();
			}
		});
		getContentPane().add(titlePanel,BorderLayout.NORTH);
		getContentPane().add(detailPanel,BorderLayout.CENTER);
        getContentPane().add(buttonPanel,BorderLayout.SOUTH);
		
		// Built hidden; the caller decides when to show it.
		setVisible(false);
		instance = this;
	}
	public static boolean istInstanziert() {
		if (instance==null) return false;
		return true;
	}
	/**
	 * In PLZ mode this sets the plz key, so it must run before changeDetails. The table is
	 * replaced by the placeholder label until changeDetails supplies data.
	 */
	public void setUntertitel(String unterTitleLabel) {
		lblTitle.setText(propUntertitel + " " + unterTitleLabel);
		if (detailsName.equals("PLZ")) plz = unterTitleLabel;
		detailPanel.removeAll();
		JLabel lblInit = new JLabel(textInitLabel);
		lblInit.setAlignmentX(CENTER_ALIGNMENT);
		detailPanel.add(lblInit,BorderLayout.CENTER);
		validate();
		repaint();
	}
	/**
	 * A new PSJTable is built on each call, so earlier row selections do not carry over except
	 * through the stored partial object.
	 */
	public void changeDetails(TableModelDetails newTableModel) {
		detailPanel.removeAll();
		detailTable = new PSJTable();
		detailTable.setModel(newTableModel);	
		if (detailsName.equalsIgnoreCase("PLZ")) {
			otIDs = new int[newTableModel.getRowCount()];
			for (int i = 0; i < otIDs.length; i++) {
				otIDs[i] = PSEnvironment.getIntValue(newTableModel.getValueAt(i, 4).toString());
			}
			MapPartialSelectionObj mpsObj = MapPartialSelectionStore.getObj(plz);
			if (mpsObj!=null) {
				Vector<String> v = mpsObj.getSelection();
				// When the stored selection is empty or flagged for update, it is rebuilt from the
				// model. A row counts as selected when column 4 equals column 5 and column 6 is 1,
				// and its ID is appended to the vector from getSelection.
				if ((v.size()==0) || mpsObj.isNeedUpdate()) {
					for (int i = 0; i < newTableModel.getRowCount(); i++) {
						int id = PSEnvironment.getIntValue(newTableModel.getValueAt(i, 4).toString());
						int selID = PSEnvironment.getIntValue(newTableModel.getValueAt(i, 5).toString());
						int aid = PSEnvironment.getIntValue(newTableModel.getValueAt(i, 6).toString());
						if ((id==selID) && (aid==1)) {
							v.addElement(""+id);
							detailTable.addRowSelectionInterval(i, i);
						}
					}
				}
				else {
					// Otherwise each row whose ID appears in the stored list is selected, with a
					// cost of rows times list size.
					for (int i = 0; i < otIDs.length; i++) {
						for (int j = 0; j < v.size(); j++) {
							int id = PSEnvironment.getIntValue(v.elementAt(j).toString());
							if (id==otIDs[i]) {
								detailTable.addRowSelectionInterval(i, i);
								break;
							}
						}
					}
				}
			}
			else {
				pso.getWmp().isAreaSelected(plz);
			}
		}
		// Renderers are assigned by column index, so the model may not return more renderers than
		// the table has columns.
		DefaultTableCellRenderer tableCellRenderer[] = newTableModel.getTableCellRenderer();
		for (int i = 0; i < tableCellRenderer.length; i++) {
			detailTable.getColumnModel().getColumn(i).setCellRenderer(tableCellRenderer[i]);
		}
		detailTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		JScrollPane scrollpaneDetailTable = new JScrollPane(detailTable);
		detailPanel.add(scrollpaneDetailTable,BorderLayout.CENTER);
		validate();
		repaint();
	}
	/**
	 * Passing true selects every row from 0 to the last; false leaves the selection unchanged.
	 */
	public void currentAreaSelected(boolean selected) {
		if (selected==true) {
			detailTable.setRowSelectionInterval(0, detailTable.getRowCount()-1);
		}
	}
	private void closeFrame() {
 		// Zielwahl selection mode is restored only while Info_On is false; the static reset lets
 		// getInstance create a new dialog.
 		if (!pso.Info_On) pso.setZielwahlSelectionMode(true);
		instance = null;
		detailsName = "";
		dispose();
	}
	/**
	 * Household counts come from column 2 with one dot removed, so "1.234" counts as 1234. The
	 * result is the selected rows' share of the total in percent. On an exception it stays 0, and
	 * a total of 0 divides to NaN.
	 */
	private double calcPercent() {
		double result = 0f;
		try{
			long totalHH = 0L;
			long selectedHH = 0L;
			long hhAdd = 0L;
			int pos = 0;
			String hhEntry = "";
			for (int i = 0; i < detailTable.getRowCount(); i++) {
				hhEntry = detailTable.getValueAt(i, 2).toString();
				pos = hhEntry.indexOf(".");
				if (pos > -1) hhEntry = hhEntry.substring(0, pos) + hhEntry.substring((pos+1));
				hhAdd = Long.parseLong(hhEntry);
				totalHH += hhAdd;
				if (detailTable.isRowSelected(i)) selectedHH += hhAdd;
			}
			result = (((double)selectedHH/(double)totalHH) * 100d);
		}
		catch (Exception ex){ex.printStackTrace();}
		return result;
	}
	public String getPlz(){
		return plz;
	}
}
