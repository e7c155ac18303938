/*
 * Builds a modal dialog where the user picks jobs from a source list, moves them into a
 * destination list and submits them for merging. fillSourceList parses a pipe-separated string of
 * four-field records into parallel arrays of labels, ids, lock flags and modes. The add handler
 * uses these arrays to check that selected jobs share a compatible merge mode and to skip ids
 * already added. destListModel and destAids are kept in step, one id per shown row. The OK handler
 * encodes the merge mode, the checked row and every destination id into one string and sends it
 * through PSO.cc.SendMessage with code 320.
 */
package lannevex.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

import lannevex.Feedback;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;
import lannevex.base.PSCellRenderer;

public class frmMergeJobs extends JDialog{
	
	private static final long serialVersionUID = 3545803160754139186L;
	
	/**
	 * Initial dialog size in pixels; WIDTH also sets the preferred width of the label row.
	 */
	private static final int WIDTH = 550;
	private static final int HEIGHT = 430;
	
	private PSO psoInstance; 
	private frmHelp hlpWnd = null;
	private Hashtable<String, String> aidMap = new Hashtable<String, String>();	
	
	private JPanel lblPanel;
	private JPanel btnPanelList;
	private JPanel btnPanel;
	private JPanel centerPanel;
	
	private JScrollPane srcScrollPane;
	private JScrollPane destScrollPane;
	private JList srcJobList;
	private JList destJobList;
	
	private JButton btnAdd;
	private JButton btnRemove;
	private JButton btnCancel;
	private JButton btnOk;
	private JButton btnHelp;	
	
	private JLabel lblSrcList;
	private JLabel lblDestList;
	private JLabel lblListBtns;

	private static ResourceBundle localProperty;	
	/**
	 * Lock flag per source row, handed to PSCellRenderer to draw each row; filled by
	 * fillSourceList.
	 */
	private String[] data_locked;
	/**
	 * Merge mode per source row, indexed like the source list, so an index from srcJobList reads
	 * its mode directly.
	 */
	private int[] jobModes;
	/**
	 * Ids of the source rows in list order; destAids holds the destination ids in the same order
	 * as destListModel, which is how duplicates are found and the OK payload is built.
	 */
	private List <String> srcAids;
	private List <String> destAids;
	/**
	 * Stays -1 until the first job is added to an empty destination list, then holds the mode
	 * later jobs must match.
	 */
	private int actMergeMode = -1;
	/**
	 * Index of the destination row currently shown as checked, or -1 when none is.
	 */
	private int checkedJob = -1;
	private DefaultListModel destListModel = new DefaultListModel();
	
	public frmMergeJobs(PSO parent) {
		super(parent, "", true);
		psoInstance = parent;
		this.setSize(WIDTH, HEIGHT);
		this.setLocationRelativeTo(psoInstance);
		// Stored in a static field, so the bundle loaded by the most recent dialog serves all
		// instances.
		localProperty = ResourceBundle.getBundle("properties.frmMergeJobs", PSUser.getLanguage());
		
		this.setTitle(localProperty.getString("Title"));
		this.getContentPane().setLayout(new BorderLayout());			
		// 3-SpaltenLayout des Fensters
		centerPanel = new JPanel(new GridLayout(1,3));
		centerPanel.setBorder(BorderFactory.createEtchedBorder());
		// Beschr. Source Jobs
		lblPanel = new JPanel(new GridLayout(1,3));
		lblSrcList = new JLabel(localProperty.getString("lblSrcList"));
		lblPanel.add(lblSrcList, "1");
		JLabel dummy = new JLabel ("");
		lblPanel.add(dummy, "2");
		lblPanel.setPreferredSize(new Dimension(WIDTH, 40));
		lblDestList = new JLabel(localProperty.getString("lblDestList"));
		lblPanel.add(lblDestList, "3");
		this.getContentPane().add(lblPanel, "North");
		
		// Source JList	
		srcScrollPane = new JScrollPane();
		srcJobList = new JList();
		srcJobList.setBorder(BorderFactory.createEtchedBorder());
		srcJobList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		srcScrollPane.getViewport().setView(srcJobList);
		srcScrollPane.setBorder(BorderFactory.createEtchedBorder());
		centerPanel.add(srcScrollPane, "1");
		
		// Panel mit mittleren Knoepfen
		GridBagLayout gbLayout = new GridBagLayout();
		btnPanelList = new JPanel(gbLayout);
		GridBagConstraints gbConstraints = new GridBagConstraints();
		// gridwidth is overwritten with REMAINDER below, so each component gets a full row of its
		// own.
		gbConstraints.gridwidth = 3;
		gbConstraints.gridheight = 5;
		gbConstraints.gridx = 1;
		gbConstraints.gridy = 0;
		gbConstraints.weightx = 1.0;	
		gbConstraints.gridwidth = GridBagConstraints.REMAINDER;
		lblListBtns = new JLabel("<html>" + localProperty.getString("txtListBtns") + "</html>");
		lblListBtns.setPreferredSize(new Dimension(130, 100));
		
		lblListBtns.setBackground(getContentPane().getBackground());
		gbLayout.setConstraints(lblListBtns, gbConstraints);
		btnPanelList.add(lblListBtns);

		// After the label, RELATIVE places each further button directly below the previous one.
		gbConstraints.weightx = 0.0;
		gbConstraints.gridy = GridBagConstraints.RELATIVE;
		btnAdd = new JButton(localProperty.getString("btnAdd"));
		btnAdd.setPreferredSize(new Dimension(100,25));
		btnAdd.setToolTipText(localProperty.getString("btnAddtt"));
	    // The mnemonic is the first character of the localized label, so an empty label text would
	    // throw StringIndexOutOfBoundsException.
	    btnAdd.setMnemonic(btnAdd.getText().charAt(0));
		gbLayout.setConstraints(btnAdd,gbConstraints);
	    btnAdd.addActionListener(new ActionListener(){
	        public void actionPerformed(ActionEvent e){
	        	// Test ob Items gemischt werden
	        	boolean error = false;
	            // All selected jobs are checked before any is added, so one incompatible job
	            // rejects the whole selection. Modes 0 and 1 are compatible with each other; any
	            // other mode must equal actMergeMode exactly. Example: with actMergeMode 1, modes
	            // 0 and 1 pass, while a selection containing mode 3 shows message 37 and adds
	            // nothing.
	            int []selJobs = srcJobList.getSelectedIndices();
	            for (int i = 0; i < selJobs.length;i ++){
		        	// Size - Test, um zB. bei bestehenden Datensaetz Test nicht zu ueberspringen
		            if (i == 0 && destListModel.size() == 0){// First element sets merge mode
		            	setActMergeMode(jobModes[selJobs[i]]); //setzt dann actMergeMode
		            }else{
			            switch (actMergeMode){
			            case 0:
			            case 1: 
			            	if (jobModes[selJobs[i]] == 1 || jobModes[selJobs[i]] == 0){
			            		break;
			            	}else{
			            		error = true;
			            		break;
			            	}
			            default: 
			            	if (jobModes[selJobs[i]] != actMergeMode){
								error = true;
			            		break;
			            	}
			            }
			            if (error){
			    			Feedback.showMessage(psoInstance, 37);
			            	return;
			            }
		            }
	            }
	            
	            // Jobs whose id is already in destAids are skipped, so adding the same selection
	            // twice leaves the list unchanged.
	            int []destData = srcJobList.getSelectedIndices();
	            for (int i = 0; i < destData.length; i++){
	            	if (!destAids.contains(srcAids.get(destData[i]))){ //just add when item not allready in list
	            		destListModel.addElement(srcJobList.getModel().getElementAt(destData[i]));
	            		destAids.add(srcAids.get(destData[i]));
	            	}
	            }
	            
	            // OK becomes clickable once one job is present, although the OK handler itself
	            // still demands two.
	            if (destListModel.size() > 0){
	            	btnOk.setEnabled(true);
	            }
	            
	        }
	    });
		btnPanelList.add(btnAdd);
		
		btnRemove = new JButton(localProperty.getString("btnRemove"));
		btnRemove.setPreferredSize(new Dimension(100,25));
		btnRemove.setToolTipText(localProperty.getString("btnRemovett"));
	    btnRemove.setMnemonic(btnRemove.getText().charAt(0));	
		gbConstraints.gridy = GridBagConstraints.RELATIVE; 
		gbLayout.setConstraints(btnRemove, gbConstraints);
		btnPanelList.setMinimumSize(new Dimension(100,380));
		btnPanelList.setMaximumSize(new Dimension(100,380));
	    btnRemove.addActionListener(new ActionListener(){
	        public void actionPerformed(ActionEvent e){ 
	        	// The destination list allows single selection only, so this array holds at most
	        	// one index; row and id are removed at the same position to keep destListModel and
	        	// destAids aligned.
	        	int []destIndices = destJobList.getSelectedIndices();
	            for (int i = 0; i < destIndices.length; i++){
	            	destListModel.removeElementAt(destIndices[i]);
	            	destAids.remove(destIndices[i]);
	            }
	            if (destListModel.size() == 0){
	            	btnOk.setEnabled(false);
	            }
	        }
	    });
		btnPanelList.add(btnRemove);		
		centerPanel.add(btnPanelList, "2");
				
		destScrollPane = new JScrollPane();
		destJobList = new JList();
		destJobList.setCellRenderer(new CheckListRenderer());
		destJobList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		destJobList.setBorder(BorderFactory.createEtchedBorder());
		destJobList.setModel(destListModel);
		// Clicking a row checks it through the renderer; clicking the row that is already checked
		// clears the selection, so a second click unchecks it. checkedJob keeps the outcome for
		// the next click.
		destJobList.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e){							
				int actItem = destJobList.getSelectedIndex();
				if (actItem >= 0){
					//Bei Klick wird Haeckchen gesetzt in Renderer
					CheckListRenderer chkListObj = (CheckListRenderer) destJobList.getCellRenderer();
					// Only updates the shared renderer component; the repaint below redraws the
					// list from the model with the new selection.
					chkListObj.getListCellRendererComponent(destJobList, destJobList.getModel().getElementAt(actItem), actItem, true, true);
				}
				if (actItem == checkedJob){
					destJobList.clearSelection();
					actItem = -1;					
				}
				destJobList.invalidate();
				destJobList.repaint();
				checkedJob = actItem;
			}
		});		
		destScrollPane.getViewport().setView(destJobList);
		destScrollPane.setBorder(BorderFactory.createEtchedBorder());
		centerPanel.add(destScrollPane, "3");		
		
		// Panel mit Knoepfen
		btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		
		btnOk = new JButton(localProperty.getString("btnOk"));
		btnOk.setToolTipText(localProperty.getString("btnOktt"));
		btnOk.setMnemonic(btnOk.getText().charAt(0));
		btnOk.setEnabled(false);
		btnOk.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent e){
		    	// A merge needs at least two jobs, so a single row shows message 39 and keeps the
		    	// dialog open.
		    	if (destListModel.size() == 1){
	    			Feedback.showMessage(null, 39);
		    		return;
		    	}

		    	checkedJob = destJobList.getSelectedIndex();
		    	// With no row checked, question 11 is asked; any answer other than 0 cancels,
		    	// otherwise the first row is used.
		    	if (checkedJob == -1){ //Kein Datensatz ausgewaehlt, wir nehmen den ersten
	    			if (Feedback.showQuestion(psoInstance, 11) != 0){
	    				return;
	    			}
	    			checkedJob = 0;
		    	} 
		    	// Payload is mode, checked row, then each destination id, every field followed by
		    	// a pipe. Example: mode 1, row 0, ids 17 and 23 give "1|0|17|23|".
		    	String jobs = actMergeMode + "|" + checkedJob + "|";
		    	int i = 0;
		    	while (i < destListModel.size())
		    		jobs += destAids.get(i++) + "|";
		    	if (i > 0){
			    	PSO.cc.SendMessage(320, jobs);
			    	dispose();
		    	}
		    }	
		});	
			
		btnCancel = new JButton(localProperty.getString("btnCancel"));
		btnCancel.setToolTipText(localProperty.getString("btnCanceltt"));
		btnCancel.setMnemonic(btnCancel.getText().charAt(0));
		btnCancel.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent e){
		    	dispose();
		    }
		});
			
		btnHelp = new JButton(localProperty.getString("btnHelp"));
		btnHelp.setToolTipText(localProperty.getString("btnHelptt"));
		// Uses the second character of the label as mnemonic, unlike the other buttons.
		btnHelp.setMnemonic(btnHelp.getText().charAt(1));
		// Captured in a final local because this inside the anonymous listener refers to the
		// listener, not the dialog.
		final frmMergeJobs instance = this;
		btnHelp.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				hlpWnd = frmHelp.getInstance("hilfe/hilfe_zusammenfassen.html", instance);

			}
		});			
		
		btnPanel.add(btnHelp);
		btnPanel.add(btnCancel);	
		btnPanel.add(btnOk);	
		getContentPane().add(centerPanel, "Center");
		getContentPane().add(btnPanel,"South");
		// Sent once the layout is complete, with an empty payload.
		PSO.cc.SendMessage(319, "");
	}
	
	/**
	 * Empties aidMap before the normal window teardown; the OK and cancel handlers both end here.
	 */
	public void dispose(){
		aidMap.clear();
		super.dispose();
	}
	
	/**
	 * Expects records of four pipe-separated fields: label, id, lock flag, mode. The record count
	 * is the token count divided by four, so tokens beyond the last full record are ignored;
	 * "A|7|0|1|B|8|0|1" yields two rows. StringTokenizer drops empty fields, so an empty field
	 * shifts later values into the wrong slots. Any exception is printed and stops before the
	 * source list is updated.
	 */
	public void fillSourceList (String user_jobs){
		try{
			StringTokenizer t = new StringTokenizer(user_jobs, "|");
			int nRecords = t.countTokens() / 4;
			String[] data = new String[nRecords];
			String[] data_id = new String[nRecords];
			data_locked = new String[nRecords];
			jobModes = new int[nRecords];
			srcAids = new ArrayList<String>();
			// Both id lists are replaced here, so ids from an earlier call are dropped.
			destAids = new ArrayList<String>();
			
			for (int i = 0; i < nRecords; i++){
				data[i] = t.nextToken();
				data_id[i] = t.nextToken();
				srcAids.add(data_id[i]);
				data_locked[i] = t.nextToken();			
				jobModes[i] = PSEnvironment.getIntValue(t.nextToken());	
			}		
			srcJobList.setListData(data);	
			srcJobList.setCellRenderer(new PSCellRenderer(data_locked));
		}catch(Exception Ex){
			Ex.printStackTrace();
		}
	}
	
	// Waehhlt den ACTUALLY_MODE fuer den Merge aus. Impos/Digprint ergibt Digprint.
	private void setActMergeMode(int mode){
		// Case 0 has no break and falls through, so both 0 and 1 store 1; every other value is
		// stored unchanged.
		switch (mode){
		case 0: actMergeMode = 0;
		case 1: actMergeMode = 1;
		break;
		default: actMergeMode = mode;
		}
		PSEnvironment.printDebugMessage("Setting actMergeMode -> " + actMergeMode, "setActMergeMode");
	}
	
	/**
	 * One check box is reused to paint every row; it is ticked exactly when the row is selected,
	 * so in the single-selection destination list at most one row appears checked.
	 */
	class CheckListRenderer extends JCheckBox implements ListCellRenderer{
		private static final long serialVersionUID = 3257288028354591027L;
	
		public Component getListCellRendererComponent (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
			String s = value.toString();
			setText(s);
		
			if (isSelected){
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}else{
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			setEnabled(list.isEnabled());
			setFont(list.getFont());
			setSelected(isSelected);
			return this;
		}
	}			
}
