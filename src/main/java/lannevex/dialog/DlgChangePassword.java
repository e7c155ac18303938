/*
 * A modal dialog where the user enters the old password, a new one and its confirmation, with a
 * live strength rating of the new password. OK checks the new password locally, then sends old and
 * new, joined by "|", as message 334 through PSO.cc. The dialog stays open until the reply is
 * passed to yoChangePassword, which closes it on success. A document listener on the new-password
 * field drives handleDocumentUpdate, which maps the computed strength to the indicator.
 * setDissallowCancel makes Cancel ask for confirmation and disables the window close button.
 */
package lannevex.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;
import lannevex.base.PamDialog;
import lannevex.base.pwstrength.PasswordStrengthCalculator;
import lannevex.base.pwstrength.TStrengthIndicator;

public class DlgChangePassword extends PamDialog {

	private static final long serialVersionUID = 3905519419273982773L;

	// Konstanten
    private final static int        	WIDTH = 270;
    private final static int        	HEIGHT = 170;

    // Komponenten
    private JPanel                	editPanel, btnPanel;
    private JLabel               	lblOldPW, lblNewPW, lblConfirmPW;
    private JPasswordField        	txtOldPW, txtNewPW, txtConfirmPW;
    private JButton                	btnCancel, btnOk;
    
    /**
     * This is initialised when the instance is created, before the constructor body runs. It uses
     * the environment language rather than the user's language setting.
     */
    private ResourceBundle			localProperty = ResourceBundle.getBundle("properties.DlgChangePassword"
    												, PSEnvironment.getEnvironmentLanguage());
	private TStrengthIndicator		strengthIndicator;

    /**
     * When true, Cancel asks for confirmation and, on yes, also disposes the main panel.
     */
    private boolean dissallowCancel;
    
    
	public DlgChangePassword(Frame regform) throws HeadlessException {
		super(regform);
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        setSize(WIDTH, HEIGHT);
        // This centres the dialog on the screen. On a 1920×1080 screen it is placed at
        // ((1920-270)/2, (1080-170)/2) = (825, 455).
        setLocation((d.width - WIDTH) / 2, (d.height - HEIGHT) / 2);
        setModal(true);         
        setResizable(false);

        setTitle(localProperty.getString("Title"));         
        getContentPane().setLayout(new BorderLayout());        
        	editPanel = new JPanel();
        	
        	// Four rows of label plus field, in the order they are added: old password, new
        	// password, confirmation, and the strength indicator.
        	GridLayout gl = new GridLayout(4, 2);
        	gl.setHgap(10);
        	gl.setVgap(10);
        	editPanel.setLayout(gl);
	        	lblOldPW = new JLabel(localProperty.getString("lblOldPass"));
	        	lblOldPW.setHorizontalAlignment(SwingConstants.RIGHT);
	        	editPanel.add(lblOldPW);
	        	txtOldPW = new JPasswordField();
	        	txtOldPW.setPreferredSize(new Dimension(200, 20));
	        	editPanel.add(txtOldPW);
	            lblNewPW = new JLabel(localProperty.getString("lblNewPass"));
	            lblNewPW.setHorizontalAlignment(SwingConstants.RIGHT);
	            editPanel.add(lblNewPW);
	            txtNewPW = new JPasswordField();
	            txtNewPW.setPreferredSize(new Dimension(200, 20));
	            editPanel.add(txtNewPW);
	            lblConfirmPW = new JLabel(localProperty.getString("lblConfirmPass"));
	            lblConfirmPW.setHorizontalAlignment(SwingConstants.RIGHT);
	            editPanel.add(lblConfirmPW);
	            txtConfirmPW = new JPasswordField();
	            txtConfirmPW.setPreferredSize(new Dimension(200, 20));
	            editPanel.add(txtConfirmPW);
	            JLabel lblPwStrength = new JLabel(localProperty.getString("lblPwStrength"));
	            lblPwStrength.setHorizontalAlignment(SwingConstants.RIGHT);
	            editPanel.add(lblPwStrength);	       
	            strengthIndicator = new TStrengthIndicator();
	            strengthIndicator.setMinimumValue(0);
	            // This range matches the four message keys StrengthMessage0 to StrengthMessage3
	            // that handleDocumentUpdate uses.
	            strengthIndicator.setMaximumValue(3);
	            strengthIndicator.setFont(lblOldPW.getFont());
	            strengthIndicator.setBorder(new LineBorder(Color.BLACK));
	            editPanel.add(strengthIndicator);
        getContentPane().add(editPanel, BorderLayout.NORTH);

        btnPanel = new JPanel();
        btnPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            btnCancel = new JButton(localProperty.getString("btnCancel"));
            btnCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	// Answering no keeps the dialog open. Without the flag, Cancel simply closes
                	// the dialog.
                	if (dissallowCancel) {
                		if (JOptionPane.showConfirmDialog(null, localProperty.getString("MsgForcedCancel")
                				, localProperty.getString("MsgForcedCancelTitle"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                			// Fenster schließen:  
                			dispose();
                			// Client beenden:
                			PSO.mainpanel.dispose(true);
                		}
                	} else {
                		dispose();
                	}
                }
            });
        btnPanel.add(btnCancel);
            btnOk = new JButton(localProperty.getString("btnOk"));
            btnOk.addActionListener(new ActionListener() {
                // The checks run in a fixed order. First the strength via
                // PSEnvironment.isSecurePassword, then that new and confirmation are not blank
                // after trimming, then that both match exactly, untrimmed. The first failure shows
                // its own message (MsgWeakPW, MsgFailureC or MsgFailureA) and nothing is sent.
                public void actionPerformed(ActionEvent e) {
                    // Prüfung, ob das neue Passwort das Kriterium erfüllt
                	if(PSEnvironment.isSecurePassword(new String(txtNewPW.getPassword()))) {
	                	// Prüfung, ob die Felder "Neues Passwort" und "Passwort bestätigen" leer waren
	                	if((new String(txtNewPW.getPassword()).trim()).length() != 0 && (new String(txtConfirmPW.getPassword()).trim()).length() != 0) {
	                		// Prüfung, ob Felder "Neues Passwort" und "Passwort bestätigen" übereinstimmen
	                		if(new String(txtNewPW.getPassword()).equals(new String(txtConfirmPW.getPassword()))) {
								// Old and new password go out as one "old|new" string. The dialog
								// stays open here and is closed only by yoChangePassword on
								// success.
								PSO.cc.SendMessage(334
	                				,  new String(txtOldPW.getPassword()) + "|"
									+ new String(txtNewPW.getPassword()));
	                		} else {
	                			JOptionPane.showMessageDialog(null, localProperty.getString("MsgFailureA"));
	                		}
	                	} else {
	                		JOptionPane.showMessageDialog(null, localProperty.getString("MsgFailureC"));
	                	}
                	} else {
                		JOptionPane.showMessageDialog(null, localProperty.getString("MsgWeakPW"));
                	}
                }
            });
        btnPanel.add(btnOk);
        getContentPane().add(btnPanel, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(btnOk);
        
        // DocumentListener für txtNewPW (Passwortstärke)
        DocumentListener docHandler = new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				handleDocumentUpdate(e.getDocument());
			}
			public void removeUpdate(DocumentEvent e) {
				handleDocumentUpdate(e.getDocument());
			}
			public void changedUpdate(DocumentEvent e) {
				handleDocumentUpdate(e.getDocument());
			}
		};
		txtNewPW.getDocument().addDocumentListener(docHandler);        
	}
	
	/**
	 * Takes the reply to the request sent by OK. Only the exact string "1" counts as success: it
	 * clears the password-change flag on PSUser and closes the dialog. Any other value shows
	 * MsgFailureB and leaves the dialog open so the user can try again. The data argument must not
	 * be null.
	 */
	public void yoChangePassword(String data) {
	    String msg = "";
	    boolean success = false;
	    if (data.equals("1")) {
    		msg = localProperty.getString("MsgSuccess");
    		success = true;
		}
	    else {
    		msg = localProperty.getString("MsgFailureB");
    	}
	    JOptionPane.showMessageDialog(null, msg);
	    if (success) {
	    	// Passwort geändert:	    
	        PSUser.setNeedsPwChange(false);
	        // Fenster schließen:  
	        dispose();
	    }
	}
	
	/**
	 * This reads the whole current text of the new-password document on every insert, removal or
	 * attribute change.
	 */
	public void handleDocumentUpdate(Document doc) {
		try {
			String text = doc.getText(0, doc.getLength());
			if (text.length() > 0) {
				int strength = PasswordStrengthCalculator.calcPwStrength(text);
				// The indicator receives the raw strength, while the message key is capped at 3.
				// For example, a strength of 5 sets the value 5 but shows StrengthMessage3.
				strengthIndicator.setValue(strength);
				if (strength > 3)
					strength = 3;
				strengthIndicator.setText(localProperty.getString("StrengthMessage"+strength));
			} else {
				// For an empty field only the text is cleared; the indicator keeps its last value.
				strengthIndicator.setText("");
			}
		} catch (BadLocationException e1) {
			// The exception is only printed, so the indicator keeps its previous state.
			e1.printStackTrace();
		}
	}
	
	public boolean isDissallowCancel() {
		return dissallowCancel;
	}

	/**
	 * Setting true also makes the window close button do nothing. Setting false later does not
	 * restore the previous close operation.
	 */
	public void setDissallowCancel(boolean dissallowCancel) {
		this.dissallowCancel = dissallowCancel;
		// Schließen über X verhindern:
		if (dissallowCancel)
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}

	/**
	 * This delegates to the superclass unchanged.
	 */
	@Override
	public void setVisible(boolean flag) {
		super.setVisible(flag);
	}

}
