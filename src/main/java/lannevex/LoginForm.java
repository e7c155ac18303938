/*
 * Builds and runs a fixed-size login window that collects a user name and password and passes them
 * to the server connection reached through PSO.cc. The constructor lays out labels, both fields,
 * three buttons and two clickable hint labels in a vertical box, with every text read from a
 * locale bundle. A login or forgot-password request locks parts of the form and sends a numbered
 * message. The form stays locked until enableLogin, mailRecieved or mailNotRecieved is called from
 * outside. Registration first opens a license dialog, and showRegForm then hides this window and
 * opens RegForm.
 */
package lannevex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import lannevex.dialog.frmHelp;
import lannevex.textfield.JTextFieldFilter;
import lannevex.textfield.PSJTextField;

public class LoginForm extends JFrame{

	/**
	 * This class shows the lanneVex Login form
	 */
	
	private static final long serialVersionUID = 3832618478376268336L;
  /**
   * WIDTH and HEIGHT are used only to centre the window; its real size comes from pack() at the
   * end of the constructor.
   */
  private static final int WIDTH=270;
	private static final int HEIGHT=200;
	/**
	 * Enforced only in keyTyped, which consumes a typed key once the name already has 20 or more
	 * characters.
	 */
	private static final int MAXLENGTH_USERID=20;

	/**
	 * Static, so it is shared by all instances and reloaded with the current environment language
	 * each time a form is constructed.
	 */
	private static ResourceBundle localProperty;
	private PSO pso = null;
  private frmHelp licenseFrame;
	//Komponenten
  private JPasswordField txtPassword;
	/**
	 * Holds the password from the latest login attempt as a String, for both the login message and
	 * the secure-password check.
	 */
	private String echte_pwd = "";
	private JFrame parent;
	private JPanel loginpanel;
	private JLabel lblPW = null;
  private JLabel lblRegHinw = null; 
  private JButton cmdEnde;
	/**
	 * Kept in a field so the same listener can be removed while a request is pending and added
	 * back later; a new instance could not be removed this way.
	 */
	private MouseListener forgotPasswordListener;
  
	public RegForm regform;
	public PSJTextField txtName = null;
	public JButton cmdOK;
  public JButton cmdReg;
  
	public LoginForm(PSO mainpanel) {
		//Konstruktor
		super(" ");
		pso = mainpanel; //panel mitbringen
		// Closing must go through the window listener to actionPerformedEnde, which may refuse to
		// close.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

	    //	Elternframe ermitteln
	    JFrame parent = (JFrame) SwingUtilities.getRoot(mainpanel);
		
		localProperty = ResourceBundle.getBundle("properties.LoginForm", PSEnvironment.getEnvironmentLanguage());
	     
    // Waits for the icon to finish loading before setting it; if the wait is interrupted, the
    // trace is printed and the icon is set anyway.
    MediaTracker mt = new MediaTracker(parent);
    Image img = Toolkit.getDefaultToolkit().getImage(PSEnvironment.getPSStdPath()+"images/germany2.gif");
    mt.addImage(img, 0);
    try {
        mt.waitForAll();
    } catch (Exception exc) {
            //MediaTracker wait interrupted
    	exc.printStackTrace();
    }
    setIconImage(img);

    
    
    
		
		getContentPane().setLayout( new BorderLayout() );
    
    String suffix = "";
    // The default "" never starts with "ref.", so without that client property the title gets no
    // suffix.
    if (PSEnvironment.getPSClientProperty("PS.Server.IP","").startsWith("ref.")){
    	suffix = localProperty.getString("RefSuffix");
    }
    setTitle(""+localProperty.getString("Title")+suffix); 
	    
		setResizable(false); // nicht aendern trotz grosser font

		// Position festlegen
		Dimension d  = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the nominal 270x200 box, e.g. on a 1920x1080 screen the top-left is
		// ((1920-270)/2, (1080-200)/2) = (825, 440).
		setLocation((d.width-WIDTH)/2,(d.height-HEIGHT)/2);


		loginpanel = new JPanel();
		loginpanel.setBorder(new EmptyBorder(10,10,10,10));//oben links unten rechts
		loginpanel.setLayout(new BoxLayout(loginpanel, BoxLayout.Y_AXIS));

		JLabel lbl = new JLabel(localProperty.getString("Username"));
		lbl.setAlignmentX(Component.LEFT_ALIGNMENT);
		loginpanel.add(lbl);

		txtName = new PSJTextField();
		txtName.setDocument(new JTextFieldFilter("abcdefghijklmnopqrstuvwxyzäöüßABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÜ0123456789 .,-():;_@+&"));
		txtName.setMinimumSize(new Dimension(80, 22));
		txtName.setAlignmentX(Component.LEFT_ALIGNMENT);
		loginpanel.add(txtName);
		txtName.addKeyListener(new KeyAdapter() {
						public void keyPressed(KeyEvent e) {
							// Enter in the name field only moves focus to the password field and
							// does not log in.
							if (e.getKeyCode() == KeyEvent.VK_ENTER) {
								txtPassword.requestFocus();
							}
						}
						public void keyTyped(KeyEvent e) {
							if (txtName.getText().length() >= MAXLENGTH_USERID) {
							e.consume();
							}
						}
		});

		loginpanel.add(Box.createRigidArea(new Dimension(0, 10)));
		
		
		lbl = new JLabel(localProperty.getString("Password"));
		lbl.setAlignmentX(Component.LEFT_ALIGNMENT);
		loginpanel.add(lbl);

		txtPassword = new JPasswordField();
		txtPassword.setMinimumSize(new Dimension(80, 22));
		txtPassword.setAlignmentX(Component.LEFT_ALIGNMENT);
		loginpanel.add(txtPassword);

		lblPW = new JLabel(localProperty.getString("Hinweis"));
		lblPW.setAlignmentX(Component.LEFT_ALIGNMENT);
		lblPW.setCursor(new Cursor(Cursor.HAND_CURSOR));
		loginpanel.add(lblPW);

		forgotPasswordListener = new MouseListener(){
					public void mouseEntered(MouseEvent e) {
						lblPW.setForeground(Color.green.darker().darker());
					}
					public void mouseExited(MouseEvent e) {
						lblPW.setForeground(Color.black);
					}
					public void mousePressed(MouseEvent e) {}
					public void mouseReleased(MouseEvent e) {}
					public void mouseClicked(MouseEvent e) {
						// A blank or all-space name shows message 12 and sends nothing.
						if (txtName.getText().trim().length() == 0) {
							Feedback.showMessage(pso, 12);
							return;
						}
						// Passwort-Wiederherstellung beim Server anfordern
						PSO.cc.SendMessage(74, txtName.getText().trim());
						// Removing the listener makes further clicks do nothing, and the label
						// shows the waiting text until mailRecieved or mailNotRecieved restores
						// both.
						lblPW.removeMouseListener(forgotPasswordListener);
						lblPW.setText(localProperty.getString("Warten"));
					}
				};
		lblPW.addMouseListener(forgotPasswordListener);

		
		JPanel buttonpanel = new JPanel();
		buttonpanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		buttonpanel.setBorder(new EmptyBorder(10,5,10,5));//oben links unten rechts
		buttonpanel.setLayout(new FlowLayout(FlowLayout.CENTER));
    
    cmdReg = new JButton(localProperty.getString("Button1"));
    // On macOS this button is 100 pixels wide instead of 90.
    cmdReg.setPreferredSize(new Dimension((PSEnvironment.isMacOSPlatform()) ? 100 : 90, 25));
    cmdReg.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						actionPerformedRegistrierung();
					}
				});
    cmdReg.addKeyListener(
				new KeyAdapter() {
					public void keyPressed(KeyEvent e) {
						if (e.getKeyCode() == KeyEvent.VK_ENTER) {
							actionPerformedRegistrierung();
						}
						// Every key press is consumed here, not just Enter, so Enter on a focused
						// button runs its action exactly once through this listener.
						e.consume();
					}
		        });
    
    cmdOK = new JButton(localProperty.getString("Button2"));
    cmdOK.setPreferredSize(new Dimension(90, 25));
    cmdOK.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						actionPerformedLogin();
					}
				});
    cmdOK.addKeyListener(
				new KeyAdapter() {
					public void keyPressed(KeyEvent e) {
						if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			
							actionPerformedLogin();
						}
						e.consume();
					}
		        });
		
		cmdEnde = new JButton(localProperty.getString("Button3"));
		cmdEnde.setPreferredSize(new Dimension(90, 25));
		cmdEnde.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						actionPerformedEnde();
					}
				});
		cmdEnde.addKeyListener(
				new KeyAdapter() {
					public void keyPressed(KeyEvent e) {
						if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			
							actionPerformedEnde();
						}
						e.consume();
					}
		        });


    buttonpanel.add(cmdReg);
		buttonpanel.add(cmdEnde);
		buttonpanel.add(cmdOK);

		loginpanel.add(buttonpanel);
    
		lblRegHinw = new JLabel(localProperty.getString("RegHinweis"));
    lblRegHinw.setAlignmentX(Component.LEFT_ALIGNMENT);
    lblRegHinw.setCursor(new Cursor(Cursor.HAND_CURSOR));
    // Captured because inside the anonymous adapter, this would refer to the adapter rather than
    // the form.
    final LoginForm instance = this;
    lblRegHinw.addMouseListener(new MouseAdapter() {
                
                
					public void mouseEntered(MouseEvent e) {
						lblRegHinw.setForeground(Color.green.darker().darker());
					}
                public void mouseExited(MouseEvent e) {
                    lblRegHinw.setForeground(Color.black);
                }
                
                public void mouseClicked(MouseEvent e) { 
                	frmHelp.getInstance("hilfe/hilfe_login.html", instance);
                }
    });
    loginpanel.add(lblRegHinw);
    
    
		getContentPane().add(loginpanel);
		addWindowListener(
				new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						actionPerformedEnde();
					}
		        });

		// With cmdOK as the root pane's default button, Enter in the password field triggers
		// login.
		getRootPane().setDefaultButton(cmdOK);
		
		requestFocus();
		txtName.requestFocus();
		pack();
	}

  /**
   * Beendet das Programm.
   */
  private final void actionPerformedEnde() {
    // While the server flag is set, message 19 is shown and the window stays open.
    if (PSEnvironment.ServerActive) {
      Feedback.showMessage(this, 19);
      return;
    }
      // Disposes this frame first and then the PSO panel passed to the constructor.
      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      setVisible(false);
      dispose(); // direkt loeschen
      pso.dispose();
  }

  /**
   * Logt mit Name und Passwort ein
   */
  private final void actionPerformedLogin() {
      final char trenner = '+';
      // Fields and all three buttons are locked until enableLogin is called; the forgot-password
      // link is unhooked as well.
      requestFocus();
      txtName.setEditable(false);
      txtPassword.setEditable(false);
      echte_pwd = new String(txtPassword.getPassword());
      lblPW.removeMouseListener(forgotPasswordListener);
      cmdOK.setEnabled(false);
      cmdReg.setEnabled(false);
      cmdEnde.setEnabled(false);
      
      // Send the Login Info an den Server			
      PSO.cc.SendMessage(46,txtName.getText().toString()+trenner+echte_pwd+trenner+
                         System.getProperty("os.name")+" "+System.getProperty("os.version")+" "+System.getProperty("os.arch")+trenner+
                         PSEnvironment.getPSVersionProperty("PS.Client.Version")+"|"+"99.9.0");
      // Flags a required password change whenever isSecurePassword rejects the entered password.
      PSUser.setNeedsPwChange((PSEnvironment.isSecurePassword(echte_pwd)) ? false : true);
  }
  
  /**
	 * Startet ein neues Fenster fuer die Registrierung
	 */
	private final void actionPerformedRegistrierung()
	{
  	// The static isAccept flag is read right after the license dialog is constructed, and its
  	// value decides whether registration opens.
  	licenseFrame = new frmHelp(this);
		final boolean acceptLicence = frmHelp.isAccept;
		showRegForm(acceptLicence);
	}




	/**
	 * Undoes every lock set by actionPerformedLogin, re-hooks the forgot-password link and returns
	 * focus to the name field.
	 */
	public void enableLogin(){
		txtName.setEditable(true);
		txtPassword.setEditable(true);
    lblPW.addMouseListener(forgotPasswordListener);
		cmdOK.setEnabled(true);
		cmdReg.setEnabled(true);
		cmdEnde.setEnabled(true);
    txtName.requestFocus();
	}

  public void setFocus(){
     requestFocus();
     txtName.requestFocus();
  }

  /**
   * Restores the original hint text and click handling after a password request, then shows
   * message 13.
   */
  public void mailRecieved(){
    lblPW.setText(localProperty.getString("Hinweis"));
    lblPW.addMouseListener(forgotPasswordListener);
    Feedback.showMessage(pso, 13);
  }

	/**
	 * Same restore as mailRecieved, but shows message 28.
	 */
	public void mailNotRecieved(){
    lblPW.setText(localProperty.getString("Hinweis"));
    lblPW.addMouseListener(forgotPasswordListener);
    Feedback.showMessage(pso, 28);
  }
	
	public void showRegForm(boolean isLicenceAccept)
	{
	  // Needs licenseFrame set by actionPerformedRegistrierung first; the license instance is
	  // disposed in both branches before the choice is made.
	  licenseFrame.disposeLicenseInstance();
		if(isLicenceAccept){
		  this.setVisible(false);
			cmdReg.setEnabled(false);
			// Registration replaces this window, and cmdReg stays disabled so no second RegForm
			// can be opened from here.
			regform = new RegForm(pso,0);
			regform.setVisible(true);
			regform.setFocus();
		} else {
			setFocus();
		}		
	}

}// Ende class LoginForm
