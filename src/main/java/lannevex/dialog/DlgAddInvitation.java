/*
 * Modal dialog that takes an ID and a password and sends them as one message through PSO.cc. Its
 * labels and error text come from the properties.DlgAddInvitation bundle in the user's language.
 * The components sit at fixed pixel bounds on a panel with no layout manager. The OK listener
 * checks that both fields are filled, sends "ID|password" with message code 347 and closes the
 * dialog. Calling setFocus after construction makes Enter trigger OK and puts the caret in the ID
 * field.
 */
package lannevex.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import lannevex.PSO;
import lannevex.PSUser;
import lannevex.base.PamDialog;

public class DlgAddInvitation extends PamDialog {

	private static final long serialVersionUID = 3257004345697450037L;

	private static final int WIDTH = 300;
	private static final int HEIGHT = 170;
	
	private JTextField txtAID;
	private JPasswordField txtPass;
	private JButton btnOk, btnCancel;

	private ResourceBundle localProperty;

	PSO pso;
	
	public DlgAddInvitation(PSO p) {
        super(p, true);

		pso = p;
        
		// getBundle throws MissingResourceException if the bundle is missing, and getString throws
		// it if one of the keys used below is missing.
		localProperty = ResourceBundle.getBundle("properties.DlgAddInvitation", PSUser.getLanguage());
		
        setSize(WIDTH, HEIGHT);
        setResizable(false);
        
        setTitle(localProperty.getString("Title"));
        setLocationRelativeTo(pso);

        JPanel mainPanel = new JPanel();
        // With a null layout each child is shown only at the bounds it is given, so every
        // component added below needs its own setBounds call.
        mainPanel.setLayout(null);
        mainPanel.setBounds(0, 0, WIDTH, HEIGHT);

        JLabel lblExplanation = new JLabel(localProperty.getString("lblExplanation"));
        lblExplanation.setBounds(10, 5, 280, 40);
        mainPanel.add(lblExplanation);

        JLabel lblAID = new JLabel(localProperty.getString("lblAID"));
        lblAID.setBounds(10, 50, 90, 20);
        mainPanel.add(lblAID);

        txtAID = new JTextField();
        txtAID.setBounds(100, 50, 150, 20);
        mainPanel.add(txtAID);

        JLabel lblPass = new JLabel(localProperty.getString("lblPass"));
        lblPass.setBounds(10, 80, 60, 20);
        mainPanel.add(lblPass);

        txtPass = new JPasswordField();
        txtPass.setBounds(100, 80, 150, 20);
        mainPanel.add(txtPass);

        btnOk = new JButton(localProperty.getString("btnOk"));
        btnOk.setBounds(40, 110, 100, 20);
        btnOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	char[] pwd = txtPass.getPassword();
            	// The ID is trimmed before the check, so an ID of only spaces counts as empty; the
            	// password is not trimmed, so a single space passes.
            	if (txtAID.getText().trim().length() == 0
            			|| pwd.length == 0) {
            		JOptionPane.showMessageDialog(pso, localProperty.getString("ErrMsg"));
            	} else {
            		// The trimmed ID and the raw password are joined with "|", so ID " ab " and
            		// password "x1" give "ab|x1".
            		String send = txtAID.getText().trim()
			        		+ "|"
			        		+ new String(pwd);
					
			        PSO.cc.SendMessage(347, send);
			        
			        // The dialog closes only after a send; after the error message it stays open
			        // for another try.
			        dispose();
            	}
            }
        });
        mainPanel.add(btnOk);
        
        btnCancel = new JButton(localProperty.getString("btnCancel"));
        btnCancel.setBounds(160, 110, 100, 20);
        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	dispose();
            }
        });
        mainPanel.add(btnCancel);
        
        getContentPane().add(mainPanel);
	}
	
	public void setFocus() {
		requestFocus();
        // Making OK the default button lets Enter in either field run the OK listener.
        getRootPane().setDefaultButton(btnOk);
		txtAID.requestFocus();
	}
 }
