/*
 * Offers a modal start-up choice of four icon buttons: new job, last job, open job and the wizard,
 * with a hint line that changes as the pointer moves over a button. Each button first disposes the
 * dialog; all but the wizard then maximise and show the main PSO frame, and each continues from
 * there in its own way. The caller must call setLastJobProperties, which parses the last job's
 * data into the fields that the last-job button reads and only then makes the dialog visible. A
 * checkbox writes the PS.ShowStartupDlg client property whenever it is toggled.
 */
package lannevex.dialog;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import lannevex.PSAuftrag;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;
import lannevex.base.PSImageIcon;
import lannevex.base.PSJCheckBox;
import lannevex.base.PamDialog;

/**
 * The frame passed to the constructor must be a PSO, because the constructor casts it.
 */
public class DlgStartupOptions extends PamDialog {

	private static final long serialVersionUID = 3257569516132118581L;

	private static final int WIDTH = 390;
	private static final int HEIGHT = 200;
	
	private JPanel			btnPanel;
	private JLabel			lblNewJob;
	private JButton			btnNewJob;
	private JLabel			lblLastJob;
	private JButton			btnLastJob;
	private JLabel			lblOpenJob;
	private JButton			btnOpenJob;
	private JLabel			lblWizard;
	private JButton			btnWizard;
	private JLabel			lblHint;
	private PSJCheckBox		chkShowStartupOptions;
	
	private PSO					pso;
	
	/**
	 * These fields are filled by setLastJobProperties and read by the last-job button and its
	 * hint. An empty lastJobName makes that button only show the main frame.
	 */
	private String				lastAid = "";
	private String				lastJobName = "";
	private int					numTA = 0;
	private String				taIDs[];

	private ResourceBundle localProperty = 
		ResourceBundle.getBundle("properties.DlgStartupOptions", PSUser.getLanguage());
	
	public DlgStartupOptions(Frame frame) throws HeadlessException {
		
		super(frame);
		
		// A frame that is not a PSO causes a ClassCastException here.
		pso = (PSO)frame;
		
		this.setTitle(localProperty.getString("Title"));
		this.setResizable(false);
		this.setSize(WIDTH, HEIGHT);
		// Because the dialog is modal, the setVisible(true) call in setLastJobProperties blocks
		// until a button or the title-bar close disposes the dialog.
		this.setModal(true);
		this.setLocationRelativeTo(pso);
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.addWindowListener(
				new WindowAdapter() {
		
					// Closing from the title bar also maximises and shows the main frame, so it
					// behaves like the new-job button.
					public void windowClosing(WindowEvent e) {
						pso.setExtendedState(Frame.MAXIMIZED_BOTH);
						pso.setVisible(true);
					}
				});

		btnPanel = new JPanel();
		// The null layout places every component by absolute bounds; the four button columns start
		// 90 pixels apart, at x = 15, 105, 195 and 285.
		btnPanel.setLayout(null);
		btnPanel.setBounds(0, 0, WIDTH, HEIGHT);
		
		lblNewJob = new JLabel(localProperty.getString("lblNewJob"));
		lblNewJob.setHorizontalAlignment(JLabel.CENTER);
		lblNewJob.setBounds(12, 10, 80, 20);
		btnPanel.add(lblNewJob);
		
		btnNewJob = new JButton();
		btnNewJob.setIcon(new PSImageIcon("./images/neu_big_nor.gif"));
		btnNewJob.setRolloverIcon(new PSImageIcon("./images/neu_big_akt.gif"));
		btnNewJob.setBorder(BorderFactory.createEmptyBorder());
		btnNewJob.setBounds(15, 40, 73, 68);
		btnNewJob.addActionListener(
				new ActionListener() {
					
					public void actionPerformed(ActionEvent e) {
				
						// Disposing first ends the modal dialog; the main frame is maximised and
						// shown only after that.
						dispose();
						pso.setExtendedState(Frame.MAXIMIZED_BOTH);
						pso.setVisible(true);
					}
				});
		btnNewJob.addMouseListener(
				new MouseAdapter() {
					
					public void mouseEntered(MouseEvent e) {
						
				 		lblHint.setText(localProperty.getString("newJobHint"));
					}


					public void mouseExited(MouseEvent e) {
				 	
				 		lblHint.setText("");
					}
				});

		btnPanel.add(btnNewJob);
		
		lblLastJob = new JLabel(localProperty.getString("lblLastJob"));
		lblLastJob.setHorizontalAlignment(JLabel.CENTER);
		lblLastJob.setBounds(103, 10, 80, 20);
		btnPanel.add(lblLastJob);
		
		btnLastJob = new JButton();
		btnLastJob.setIcon(new PSImageIcon("./images/lastjob_big_nor.gif"));
		btnLastJob.setRolloverIcon(new PSImageIcon("./images/lastjob_big_akt.gif"));
		btnLastJob.setBorder(BorderFactory.createEmptyBorder());
		btnLastJob.setBounds(105, 40, 73, 68);
		btnLastJob.addActionListener(
				new ActionListener() {
					
					public void actionPerformed(ActionEvent e) {
				
						dispose();
						pso.setExtendedState(Frame.MAXIMIZED_BOTH);
						pso.setVisible(true);
						// The previous job is restored only if a name was parsed. setNumTAs and
						// setTAIDs are called only when at least one TA id followed the name.
						if (lastJobName.length() > 0) {
							PSO.cc.SendMessage(64, lastAid);
							PSAuftrag.setCurrentJobID(lastAid);
							if (numTA > 0) {
								PSAuftrag.setNumTAs(numTA);
								PSAuftrag.setTAIDs(taIDs);
							}
							pso.setActuellFilename(lastJobName);
						}
					}
				});
		btnLastJob.addMouseListener(
				new MouseAdapter() {
					
					public void mouseEntered(MouseEvent e) {
						
				 		// The hint adds the last job's name in parentheses; for a name of "Tour A"
				 		// it ends in " (Tour A)".
				 		lblHint.setText(localProperty.getString("lastJobHint") + 
				 				" (" + lastJobName + ")");
					}


					public void mouseExited(MouseEvent e) {
				 	
				 		lblHint.setText("");
					}
				});
		btnPanel.add(btnLastJob);

		lblOpenJob = new JLabel(localProperty.getString("lblOpenJob"));
		lblOpenJob.setBounds(192, 10, 80, 20);
		lblOpenJob.setHorizontalAlignment(JLabel.CENTER);
		btnPanel.add(lblOpenJob);
		
		btnOpenJob = new JButton();
		btnOpenJob.setIcon(new PSImageIcon("./images/load_big_nor.gif"));
		btnOpenJob.setRolloverIcon(new PSImageIcon("./images/load_big_akt.gif"));
		btnOpenJob.setBorder(BorderFactory.createEmptyBorder());
		btnOpenJob.setBounds(195, 40, 73, 68);
		btnOpenJob.addActionListener(
				new ActionListener() {
					
					public void actionPerformed(ActionEvent e) {
				
						dispose();
						pso.setExtendedState(Frame.MAXIMIZED_BOTH);
						pso.setVisible(true);
						// Opens the job manager in its AM_LOAD mode once the main frame is
						// visible.
						pso.showAuftragsManager(frmAuftragsManager.AM_LOAD);
					}
				});
		btnOpenJob.addMouseListener(
				new MouseAdapter() {
					
					public void mouseEntered(MouseEvent e) {
						
				 		lblHint.setText(localProperty.getString("openJobHint"));
					}


					public void mouseExited(MouseEvent e) {
				 	
				 		lblHint.setText("");
					}
				});
		btnPanel.add(btnOpenJob);
		
		lblWizard = new JLabel(localProperty.getString("lblWizard"));
		lblWizard.setBounds(277, 10, 90, 20);
		lblWizard.setHorizontalAlignment(JLabel.CENTER);
		btnPanel.add(lblWizard);
		
		btnWizard = new JButton();
		btnWizard.setIcon(new PSImageIcon("./images/wizard_big_nor.gif"));
		btnWizard.setRolloverIcon(new PSImageIcon("./images/wizard_big_akt.gif"));
		btnWizard.setBorder(BorderFactory.createEmptyBorder());
		btnWizard.setBounds(285, 40, 73, 68);
		btnWizard.addActionListener(
				new ActionListener() {
					
					public void actionPerformed(ActionEvent e) {
				
						// Unlike the other three buttons, this one does not maximise or show the
						// main frame itself before calling showPSOWizard.
						dispose();
						pso.showPSOWizard();
					}
				});
		btnWizard.addMouseListener(
				new MouseAdapter() {
					
					public void mouseEntered(MouseEvent e) {
						
				 		lblHint.setText(localProperty.getString("wizardHint"));
					}


					public void mouseExited(MouseEvent e) {
				 	
				 		lblHint.setText("");
					}
				});
		btnPanel.add(btnWizard);
		
		// lblHint is created after the mouse listeners that use it; this works because they read
		// the field only when an event happens.
		lblHint = new JLabel("");
		lblHint.setBounds(50, 120, 330, 20);
		lblHint.setHorizontalAlignment(JLabel.CENTER);
		btnPanel.add(lblHint);
		
		chkShowStartupOptions = new PSJCheckBox(localProperty.getString("chkShowStartupOptions"));
		// If the property is missing, the default "1" leaves the checkbox ticked.
		String selected = PSEnvironment.getPSClientProperty("PS.ShowStartupDlg", "1");
		chkShowStartupOptions.setSelected(selected.equals("1"));
		chkShowStartupOptions.setBounds(10, 140, 200, 25);
		chkShowStartupOptions.addItemListener(
				new ItemListener() {
			
					public void itemStateChanged(ItemEvent e) {
				
						// Each toggle writes the property at once, as "1" when ticked and "0" when
						// not.
						boolean flag = (e.getStateChange() == ItemEvent.SELECTED);
						PSEnvironment.setPSClientProperty("PS.ShowStartupDlg", flag ? "1" : "0");
					}
				});
		btnPanel.add(chkShowStartupOptions);
		
		getContentPane().add(btnPanel);
		
		PSO.cc.SendMessage(337, "");
	}
	
	/**
	 * Expects data in the form "aid|name|ta1|ta2...". For example, "17|Tour A|5|9" has 4 tokens,
	 * giving numTA 2, lastAid "17", lastJobName "Tour A" and taIDs {"5","9"}. StringTokenizer
	 * skips empty tokens, so "17||5" yields the name "5" and numTA 0. A single token gives numTA
	 * -1 and leaves the name empty. A null argument throws inside the try, so the stack trace is
	 * printed and the dialog is never shown.
	 */
	public void setLastJobProperties(String	data) {
		
		try {
			
			StringTokenizer t = new StringTokenizer(data, "|");
			
			// The first two tokens are the job id and the name, and every remaining token is a TA
			// id.
			numTA = t.countTokens() - 2; // -2 : für AId und Filename
			if (t.hasMoreTokens())
				lastAid = t.nextToken().trim();                        // JobID
			if (t.hasMoreTokens())
				lastJobName = t.nextToken().trim();                    // Bezeichnung
			
			if (numTA > 0) {
				taIDs = new String[numTA]; 
				int	i = 0;
				while	(t.hasMoreTokens()) {
					taIDs[i++] = t.nextToken().trim();   // TA JobID's (String)
				}
			}
			
			// The dialog is shown only after parsing has finished, so the button listeners always
			// see the parsed values; because the dialog is modal, this call blocks.
			this.setVisible(true);
		}
		catch (Exception ex) {
			
			ex.printStackTrace();
		}
	}
}
