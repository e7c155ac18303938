/*
 * Modal dialog in which the user switches the periodic autosave on or off and picks its interval
 * in minutes, plus static helpers that restore and run it. The static fields isActive and
 * storedInterval are shared by every dialog instance, loadSettings and isAutoSaveActive. On OK the
 * interval is raised to the spinner minimum if needed, handed to pso.activateAutoSave and written
 * to the client property "PS.Autosave.interval". loadSettings reads that property back and
 * activates autosave from it. autoSaveJob sends the save message only when PSAuftrag allows
 * autosave.
 */
package lannevex.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import lannevex.PSAuftrag;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;
import lannevex.base.PSJCheckBox;
import lannevex.base.SpinButton;
import lannevex.textfield.JTextFieldFilter;
import lannevex.textfield.PSJTextField;

@Deprecated
public class frmAutoSave extends JDialog {
	private static final long serialVersionUID = 3762536732519707443L;
	private static final int WIDTH=250;
	private static final int HEIGHT=140;
	private static final String DEFAULT_AUTOSAVE_NAME = "Autosave";
	private PSO pso;
	private JPanel panelCenter;
	private JPanel panelBottom;
	private JPanel panelBtn;	
	private JButton btnOK;
	private JButton btnCancel;
	private PSJCheckBox chkEnable;
	private JLabel lblDescription;
	private JLabel lblMinutes;
	private SpinButton spbInterval;
	private PSJTextField txtInterval;
	private static ResourceBundle localProperty;
	/**
	 * Shared across dialog instances with a default of 10; loadSettings, the constructor and
	 * saveInterval overwrite it, and the text field starts from it.
	 */
	private static int storedInterval = 10;
	private static boolean isActive = false;
	public frmAutoSave(PSO mainpanel) {
		super(mainpanel, "", true);
		pso = mainpanel;
		
		localProperty = ResourceBundle.getBundle("properties.frmAutoSave",PSUser.getLanguage());
		getContentPane().setLayout(new BorderLayout());
		setTitle(localProperty.getString("dlgTitle"));
		setSize(WIDTH,HEIGHT);
		setResizable(false);
		setLocationRelativeTo(pso);
		panelCenter = new JPanel();
		panelCenter.setLayout(new FlowLayout(FlowLayout.CENTER));
		// the autosave in force, which the program settings may have changed since the start
		isActive = pso.getAutoSaveInterval() > 0;
		// When autosave is off, the last stored interval is kept so the text field still shows it.
		if (isActive) storedInterval = pso.getAutoSaveInterval();
		chkEnable = new PSJCheckBox(localProperty.getString("chkEnableTxt"));
		chkEnable.setSelected(isActive);
		// Enabling always resets the text to the spinner minimum (10) rather than the previous
		// value, and the spinner timer follows the checkbox.
		chkEnable.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txtInterval.setEnabled(chkEnable.isSelected());
				spbInterval.setEnabled(chkEnable.isSelected());
				isActive = chkEnable.isSelected();
				if (isActive){
					txtInterval.setText(""+spbInterval.getMinSpinValue());
				}
				spbInterval.enableTimer(isActive);
			}
		});
		panelCenter.add(chkEnable);
		getContentPane().add(panelCenter,BorderLayout.NORTH);
		panelBottom = new JPanel();
		panelBottom.setLayout(new FlowLayout(FlowLayout.CENTER));
		lblDescription = new JLabel(localProperty.getString("lblDescriptionTxt"));
		panelBottom.add(lblDescription);
		txtInterval = new PSJTextField(new JTextFieldFilter("0123456789", 2), "0", 0);
		txtInterval.setHorizontalAlignment(JTextField.RIGHT);
		txtInterval.setEnabled(isActive);
		txtInterval.setPreferredSize(new Dimension(20,18));
		txtInterval.setText(String.valueOf(storedInterval));
		// The listener reads spbInterval, which is assigned below; this works because it only runs
		// on focus loss, after construction. Any value under 10, for example 5, becomes the
		// spinner minimum.
		txtInterval.addFocusListener(new FocusAdapter(){
			public void focusLost(FocusEvent e) {
				if (PSEnvironment.getIntValue(txtInterval.getText(), 0) < 10) txtInterval.setText(""+spbInterval.getMinSpinValue());
			}
		});
		panelBottom.add(txtInterval);
		spbInterval = new SpinButton();
		spbInterval.setMinSpinValue(10);
		spbInterval.setMaxSpinValue(30);
		spbInterval.setEnabled(isActive);
		// The spinner is tied to txtInterval as its child field, which is why the text field has
		// to exist first.
		spbInterval.setChildField(txtInterval);
		spbInterval.enableTimer(isActive);
		panelBottom.add(spbInterval);
		lblMinutes = new JLabel(localProperty.getString("lblMinutesTxt"));
		panelBottom.add(lblMinutes);
		getContentPane().add(panelBottom,BorderLayout.CENTER);
		panelBtn = new JPanel();
		panelBtn.setLayout(new FlowLayout(FlowLayout.CENTER));
		btnOK = new JButton("OK");
		btnOK.setPreferredSize(new Dimension(100, 25));
		btnOK.setMnemonic(btnOK.getText().charAt(0));
		// Worked cases: checkbox off gives 0, which disables autosave; on with "7" is raised to
		// 10; a NumberFormatException also yields 0. The result is persisted even when it is 0.
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int interval = 0;
				try {
					if (chkEnable.isSelected()) interval = PSEnvironment.getIntValue(txtInterval.getText());
					// only raise to the minimum when autosave is enabled; 0 means disabled
					if (chkEnable.isSelected() && interval < spbInterval.getMinSpinValue()) {
						txtInterval.setText(""+spbInterval.getMinSpinValue());
						interval = spbInterval.getMinSpinValue();
					}				
				}
				catch (NumberFormatException nfEx) {
					nfEx.printStackTrace();
					interval = 0;
				}
				pso.activateAutoSave(interval>0, interval);
				saveInterval(interval);
				dispose();
			}
		});
		panelBtn.add(btnOK);
		btnCancel = new JButton(localProperty.getString("btnCancelTxt"));
		btnCancel.setPreferredSize(new Dimension(100, 25));
		btnCancel.setMnemonic(btnCancel.getText().charAt(0));
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		panelBtn.add(btnCancel);
		getContentPane().add(panelBtn,BorderLayout.SOUTH);
	}
	public static void autoSaveJob() {
		if (PSAuftrag.isAutosaveAllowed()) PSO.cc.SendMessage(321, DEFAULT_AUTOSAVE_NAME);
	}
	/**
	 * Storing 0 here means a later dialog opened while autosave is off shows 0 in the field.
	 */
	private void saveInterval(int interval) {
		storedInterval = interval;		
		PSEnvironment.setPSClientProperty("PS.Autosave.interval", String.valueOf(interval));
	}
	/**
	 * A missing property defaults to "10". Values 1 to 9 are raised to 10, so a stored "5"
	 * activates autosave at 10 minutes. Zero or negative leaves autosave off and the static state
	 * untouched, and any exception is swallowed.
	 */
	public static void loadSettings(PSO psoInstance) {
		try{
			int interval = PSEnvironment.getIntValue(PSEnvironment.getPSClientProperty("PS.Autosave.interval", "10"));
			if (interval < 10 && interval > 0) {
				interval = 10;			
			}
			if (interval > 0) {
				psoInstance.activateAutoSave(true, interval);
				isActive = true;
				storedInterval = interval;
			}	
		}catch (Exception Ex){return;}		
	}
	/**
	 * The flag is set by loadSettings, the constructor and the checkbox listener.
	 */
	public static boolean isAutoSaveActive() {
		return isActive;
	}
}
