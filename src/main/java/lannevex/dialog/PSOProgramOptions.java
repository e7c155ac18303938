/*
 * Shows the program options as a modal dialog in one of two forms. The first form is a first-run
 * wizard: a welcome page, then the connection settings with buttons to test, save or quit. The
 * second is a tabbed dialog with connection, look-and-feel, general and, for non-GPWS clients, AM
 * tabs. The build methods create the controls and store them in fields. initControls then fills
 * them from PSEnvironment client properties, so it must run after them, and storeSettings writes
 * them back on OK. Static state is shared by all instances: the skin list read once at class load
 * (used by the theme combo, changeTheme and getThemePack) and the autosave flag and interval read
 * by isAutoSaveActive.
 */
package lannevex.dialog;

import com.l2fprod.gui.plaf.skin.Skin;
import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.bouncycastle.util.encoders.Base64;

import lannevex.AutoProxyHelper;
import lannevex.ComboBoxRenderer;
import lannevex.Feedback;
import lannevex.PSAuftrag;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;
import lannevex.base.Crypt;
import lannevex.base.PSImageIcon;
import lannevex.base.PSJCheckBox;
import lannevex.base.PSJRadioButton;
import lannevex.base.PamDialog;
import lannevex.base.SpinButton;
import lannevex.textfield.BorderJTextField;
import lannevex.textfield.JTextFieldFilter;
import lannevex.textfield.PSJTextField;

/**
 * Both constructors assign the static localProperty bundle before building any component, because
 * every caption is read from it and the last constructed dialog decides its language.
 */
public class PSOProgramOptions extends PamDialog {

	private static final long serialVersionUID = 3257569507693049139L;

	//Dimensions for this dialog
	private static final int WIDTH = 440; 
	/**
	 * The wizard's welcome page uses this height minus 70 and the connection screen minus 20.
	 */
	private static final int HEIGHT = 375;
	
	//Resource-Bundles für Dialog-Texte
	private static ResourceBundle localProperty;

	//Komponenten für Reiter/Tabs	
	private JTabbedPane tabCtrl;
	
	/**
	 * Manual proxy switch; its listener and the auto-proxy listener keep it and chkAutoProxy from
	 * being active together.
	 */
	private PSJCheckBox chkProxy;
	private JLabel lblProxy;
	private JTextField txtProxy;
	private JLabel lblProxyPort;
	
	/**
	 * Only enabled while a manual proxy is selected; it in turn enables the login and password
	 * fields.
	 */
	private PSJCheckBox chkProxyAuth;
	private JLabel lblProxyLogin;
	private JTextField txtProxyLogin;
	private JLabel lblProxyPass;
	private JPasswordField txtProxyPass;
	
	/**
	 * Selected whenever a non-empty PS.Proxy.AutoScriptURL is stored; turning it on disables the
	 * manual proxy controls.
	 */
	private PSJCheckBox chkAutoProxy;
	private JLabel lblAutoProxy;
	private JTextField txtAutoProxyURL;
	
	private JTextField txtProxyPort;

	/**
	 * The three connection types share one ButtonGroup but are stored as two flags, PS.SSL and
	 * PS.UseBF, with SSL taking precedence on load.
	 */
	private PSJRadioButton optSSL;
	private PSJRadioButton optHttpBlowfish;
	private PSJRadioButton optHttp;

	private JLabel lblLookAndFeel;
	private JLabel txtLookAndFeelInfo;
	private ButtonGroup lnfOptions;
	/**
	 * These radios map to PS.LookAndFeel codes 0 (optSwing), 1 (optPlatform), 2 (optCustom) and 3
	 * (optFlat) in initControls and storeSettings.
	 */
	private PSJRadioButton optSwing;
	private PSJRadioButton optPlatform;
	private PSJRadioButton optCustom;
	private PSJRadioButton optFlat;
	private PSJCheckBox chkDecoratedFrames;

	private JLabel lblCustomLnF;
	/**
	 * The selected index is the key into foundSkins and is stored as PS.Skin.
	 */
	private JComboBox cmbCustomThemes;
	
	private JPanel btnPanel;
	private JButton btnOk;
	private JButton btnCancel;
	private JButton btnHelp;
	
	private JPanel workPanel;
	
	/**
	 * Created hidden; the key dispatcher in the tabbed constructor toggles its visibility with
	 * Shift+Alt+A on the general tab.
	 */
	private PSJCheckBox chkUseAM;
	private PSJCheckBox chkVisualizeTASelection;
	private PSJCheckBox chkBankAccounts;	
	
	/**
	 * The slider runs from 0 to 255 and alphaValue mirrors it in both directions through
	 * listeners.
	 */
	private JLabel alphaLabel;
	private JSlider alphaSlider;
	private JTextField alphaValue;
	//Store all available skins for simple access
	private static Hashtable<Integer, String> foundSkins = new Hashtable<Integer, String>();
	
	private boolean isConnectionTab = false;
	//Hotkey for emergency death. Initialized from PSEnvironment.
	private JTextField txtHotkey;
	/**
	 * Key code and extended modifier mask captured in txtHotkey; they stay local until
	 * storeSettings hands them to PSEnvironment.setEmergencyDeathHotkey.
	 */
	private int hotkey = 0, hkModifiers = 0;
	
	//Components for language options
	private JComboBox cmbLanguage;
	
	//Components used for general settings
	private JPanel generalPanel;
	
	//Components for AM settings
	private JPanel amPanel;
	private JLabel lblAmExplanation;
	private JLabel lblAmEkp;
	/**
	 * Tracks its own validity through the "InputValid" property, which feeds validEkp.
	 */
	private JTextField txtAmEkp;
	private JLabel lblAmUser;
	private JTextField txtAmUser;
	private JLabel lblAmPw;
	private JPasswordField txtAmPw;
	
	// Components for autosave settings
	private PSJCheckBox chkEnable;
	/**
	 * Works with spbInterval, which bounds the value to 10..30 minutes; focus loss replaces
	 * anything below 10.
	 */
	private PSJTextField txtInterval;
	private JLabel lblDescription;
	private SpinButton spbInterval;
	private JLabel lblMinutes;

	//Memorize the last inserted value as a default
	private static int storedInterval = 10;

	// Set if autosave is activated by user
	private static boolean isActive = false;
		
	/**
	 * Name sent with every automatic save request.
	 */
	private static final String DEFAULT_AUTOSAVE_NAME = "Autosave";

	/**
	 * Starts true and follows the "InputValid" property of txtAmEkp; while false, OK saves the
	 * other settings but keeps the dialog open.
	 */
	private boolean validEkp = true;
	
	//Create a list with all supported/found theme packs
	static {
		// Runs once per class load, so foundSkins does not see theme packs added to the folder
		// while the class stays loaded.
		createSkinList();	
	}

	/**
	 * Constructor for startup-wizard
	 * @param parent
	 * @param modal
	 * @param isStartupWizard parameter is used for flag only
	 */
	public PSOProgramOptions(Frame parent, boolean modal, boolean isStartupWizard){
		// isStartupWizard only chooses between showing the welcome page first and going straight
		// to the connection screen.
		super(parent, modal);
		
		//Set parameter to default values
		localProperty = ResourceBundle.getBundle("properties.PSOProgramOptions", PSEnvironment.getEnvironmentLanguage());
		setSize(new Dimension(WIDTH, HEIGHT));
		setLocationRelativeTo(parent);

		setResizable(false);
		setTitle(localProperty.getString("WelcomeTitle"));
		
		//Don't close the app if user clicks on X
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);		

		// This panel is thrown away by showWelcomeConfigScreen, which removes it from the content
		// pane before building its replacement.
		workPanel = new JPanel(new BorderLayout());
		
		// Wizard path: a shorter welcome page whose OK button swaps in the connection screen with
		// restart set, so saving there restarts the program.
		if (isStartupWizard){
			setSize(new Dimension(WIDTH, HEIGHT - 70));
			JPanel mainPanel = new JPanel();
			
			mainPanel.setLayout(new BorderLayout());
			
			//Terminate the application if user clicks on the X upper right
			addWindowListener( new WindowAdapter() {
				// Because the close operation is DO_NOTHING_ON_CLOSE, this listener is the only
				// reaction to the window's X, and it ends the whole application.
				public void windowClosing(WindowEvent e) {
					PSOProgramOptions.this.dispose();
					System.exit(0);
				}
			});

			JLabel lblWelcome = new JLabel(localProperty.getString("WelcomeInfo"));
			lblWelcome.setVerticalTextPosition(SwingConstants.TOP);
			lblWelcome.setIcon(new PSImageIcon("./Images/logo.jpg"));
			mainPanel.add(lblWelcome, BorderLayout.CENTER);

			btnPanel = new JPanel();
			btnPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			
			btnOk = new JButton(localProperty.getString("WelcomeOK"));
			btnOk.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					showWelcomeConfigScreen(true);
				}
			});
			btnPanel.add(btnOk);
			
			workPanel.add(mainPanel, BorderLayout.CENTER);
			workPanel.add(btnPanel, BorderLayout.SOUTH);
			getContentPane().add(workPanel);
		}else{
			getContentPane().add(workPanel);
			
			// restart is false here, so OK on the connection screen only saves and closes the
			// dialog.
			showWelcomeConfigScreen(false);

			// showWelcomeConfigScreen shrank the dialog by 20 pixels; this restores the full
			// height in the non-welcome path.
			setSize(new Dimension(WIDTH, HEIGHT));
		}
			
	}

	/**
	 * Shows the connection settings for a first configuration of PS-O
	 * @param restart
	 */
	private void showWelcomeConfigScreen(boolean restart){
		// Any exception while rebuilding the screen is printed and swallowed, leaving whatever was
		// already added in place.
		try{

			// Removing the old work panel first keeps repeated calls from stacking panels in the
			// content pane.
			getContentPane().remove(workPanel);
			setSize(new Dimension(WIDTH, HEIGHT - 20));
			workPanel = new JPanel(new BorderLayout());
			isConnectionTab = true;
			// buildConnectionTab reassigns the shared proxy and connection-type fields;
			// initControls(false) below fills them, so it must come after this call.
			JPanel optPanel = buildConnectionTab();
			
			btnPanel = new JPanel();
			btnPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			
			// Cancel in this screen quits the application instead of just closing the dialog.
			JButton btnCancel = new JButton(localProperty.getString("btnCancel"));
			btnCancel.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
						PSOProgramOptions.this.dispose();
						System.exit(0);
				}
			});
			btnPanel.add(btnCancel);
			
			JButton btnTestConnection = new JButton(localProperty.getString("btnTestConnection"));
			btnTestConnection.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					
					// The test uses the values currently in the controls, which have not been
					// saved yet.
					if (testConnectionSettings()){
						JOptionPane.showMessageDialog(null,
								localProperty.getString("connectSuccessMsg"));
					}else{
						JOptionPane.showMessageDialog(null,
								localProperty.getString("connectFailureMsg"));
					}
				}
			});
			
			btnPanel.add(btnTestConnection);

			btnOk = new JButton(localProperty.getString("WelcomeOK"));
			btnOk.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Only the connection properties are written, since the other tabs' controls
					// were never built on this screen.
					storeSettings(false);
					
					// On macOS no restart is attempted: message 31 is shown and the program exits;
					// elsewhere PSEnvironment.restartPSO is called with the bundle's restart text.
					if (restart){
						if (!PSEnvironment.isMacOSPlatform())
							PSEnvironment.restartPSO(localProperty.getString("restartMsg"));
						else{
							Feedback.showMessage(PSO.mainpanel, 31);
							System.exit(0);
						}
					}
					PSOProgramOptions.this.dispose();
				}
			});
			btnPanel.add(btnOk);

			workPanel.add(optPanel, BorderLayout.CENTER);
			workPanel.add(btnPanel, BorderLayout.SOUTH);
			getContentPane().add(workPanel);
			// Passing false skips the look-and-feel part of initControls, whose controls do not
			// exist on this screen.
			initControls(false);
			// The content pane changed after the dialog was set up, so layout and painting are
			// refreshed explicitly.
			validate();
			repaint();
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Full tabbed options dialog; unlike the wizard constructor, it takes its language from PSUser
	 * rather than the environment.
	 */
	public PSOProgramOptions(Frame parent, boolean modal) throws HeadlessException {
		super(parent, modal);

		localProperty = ResourceBundle.getBundle("properties.PSOProgramOptions", PSUser.getLanguage());
		setSize(new Dimension(WIDTH, HEIGHT));
		setLocationRelativeTo(parent);
		setResizable(false);
		setTitle(localProperty.getString("Title"));

		getContentPane().setLayout(new BorderLayout());
		
		//register key event dispatcher for showing AM
		KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
	    // The dispatcher sees every key event in the application while it is registered. It reacts
	    // only when tab index 2 (general) is selected and Shift+Alt+A is pressed. It then toggles
	    // chkUseAM's visibility and returns true, so the event is not dispatched further.
	    kfm.addKeyEventDispatcher(new KeyEventDispatcher() {
	      public boolean dispatchKeyEvent(KeyEvent e) {
	    	boolean keyHandled = false;
	    	
	        if (tabCtrl.getSelectedIndex() == 2){
	        	
	        	if (e.getID() == KeyEvent.KEY_PRESSED){
	        
			        int modMask = e.getModifiersEx();
			        int key = e.getKeyCode();
		
			        // Only the Shift and Alt bits are tested, so the combination still matches if
			        // other modifiers such as Ctrl are also held.
			        if ((modMask & KeyEvent.SHIFT_DOWN_MASK) == KeyEvent.SHIFT_DOWN_MASK &&
			        	(modMask & KeyEvent.ALT_DOWN_MASK) == KeyEvent.ALT_DOWN_MASK &&
			        	key == KeyEvent.VK_A){
			        	chkUseAM.setVisible(!chkUseAM.isVisible());
			        	keyHandled = true;
			        }		        
	        	}
	        }
	        // false lets all other keys continue through normal dispatch.
	        return keyHandled;
	      }
	    });		
		
		// The order of addTab fixes the indexes used elsewhere: 0 connection, 1 look and feel, 2
		// general, 3 AM.
		tabCtrl = new JTabbedPane(JTabbedPane.TOP);
		tabCtrl.addTab(localProperty.getString("ConnectionTabTitle"), buildConnectionTab());
		tabCtrl.addTab(localProperty.getString("LookAndFeelTabTitle"), buildLookAndFeelTab());
		tabCtrl.addTab(localProperty.getString("GeneralTabTitle"), buildGeneralTab());
		// The AM fields exist only when this condition holds; storeSettings checks the same
		// condition before reading them.
		if (!PSEnvironment.isGpwsClient())
			tabCtrl.addTab(localProperty.getString("AMTabTitle"), buildAMTab());
		getContentPane().add(tabCtrl, BorderLayout.NORTH);
		
		btnPanel = new JPanel();
		btnPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		
		btnOk = new JButton(localProperty.getString("btnOK"));
		btnOk.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
					// storeSettings runs even with an invalid EKP. In that case everything except
					// the AM credentials is saved, a message is shown, and the dialog stays open.
					storeSettings(true);
					if (validEkp)
						PSOProgramOptions.this.dispose();
			}
		});
		btnPanel.add(btnOk);
		
		btnCancel = new JButton(localProperty.getString("btnCancel"));
		btnCancel.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				// Undoes theme previews made through the skin combo by reloading the stored
				// PS.Skin index. Changes written immediately by the general tab listeners are not
				// rolled back.
				if (UIManager.getLookAndFeel() instanceof SkinLookAndFeel){
					changeTheme(PSEnvironment.getIntValue(PSEnvironment.getPSClientProperty("PS.Skin","0")));
				}
					PSOProgramOptions.this.dispose();
			}
		});
		btnPanel.add(btnCancel);
		
		btnHelp = new JButton(localProperty.getString("btnHelp"));
		
		getContentPane().add(btnPanel, BorderLayout.SOUTH);
		
		// Runs after all tabs are built because with true it also sets the look-and-feel controls.
		initControls(true);
	}
	
	/**
	 * Absolute positioning with a null layout; each call creates new components and replaces the
	 * field references, so listeners always act on the latest set.
	 */
	private JPanel buildConnectionTab(){
		
		JPanel connectionPanel = new JPanel();
		connectionPanel.setLayout(null);
		connectionPanel.setPreferredSize(new Dimension(WIDTH, 255));
		
		JPanel proxyPanel = new JPanel();
		proxyPanel.setBounds(4, 4, 424, 210);
		proxyPanel.setLayout(null);
		proxyPanel.setBorder(new TitledBorder(localProperty.getString("ProxySettings")));

		chkProxy = new PSJCheckBox(localProperty.getString("chkProxy"));
		chkProxy.setBounds(10, 15, 150, 20);
		// Manual proxy on enables host, port and auth and disables auto proxy. Turning it off also
		// clears auth and disables login and password.
		chkProxy.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent ev) {
				
				txtProxy.setEnabled(chkProxy.isSelected());
				txtProxyPort.setEnabled(chkProxy.isSelected());
				chkProxyAuth.setEnabled(chkProxy.isSelected());
				
				chkAutoProxy.setEnabled(!chkProxy.isSelected());
				
				if (!chkProxy.isSelected()){
					chkProxyAuth.setSelected(false);
					txtProxyLogin.setEnabled(false);
					txtProxyPass.setEnabled(false);
				}
				
			}
		});
		proxyPanel.add(chkProxy);
		
		lblProxy = new JLabel(localProperty.getString("lblProxy"));
		lblProxy.setHorizontalAlignment(SwingConstants.RIGHT);
		lblProxy.setBounds(15, 35, 70, 20);
		proxyPanel.add(lblProxy);
		
		txtProxy = new JTextField();
		txtProxy.setBounds(90, 35, 150, 20);
		// chkProxy is still unselected at this point, so the field starts disabled until
		// initControls enables it.
		txtProxy.setEnabled(chkProxy.isSelected());

		proxyPanel.add(txtProxy);
		
		lblProxyPort = new JLabel(localProperty.getString("lblProxyPort"));
		lblProxyPort.setHorizontalAlignment(SwingConstants.RIGHT);
		lblProxyPort.setBounds(15, 60, 70, 20);
		proxyPanel.add(lblProxyPort);
		
		txtProxyPort = new JTextField();
		txtProxyPort.setBounds(90, 60, 150, 20);
		txtProxyPort.setEnabled(chkProxy.isSelected());
		proxyPanel.add(txtProxyPort);
		
		chkProxyAuth = new PSJCheckBox(localProperty.getString("chkProxyAuth"));
		chkProxyAuth.setBounds(10, 85, 170, 20);
		chkProxyAuth.setEnabled(chkProxy.isSelected());
		chkProxyAuth.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				txtProxyLogin.setEnabled(chkProxyAuth.isSelected());
				txtProxyPass.setEnabled(chkProxyAuth.isSelected());
			}
		});
		proxyPanel.add(chkProxyAuth);

		lblProxyLogin = new JLabel(localProperty.getString("lblProxyLogin"));
		lblProxyLogin.setHorizontalAlignment(SwingConstants.RIGHT);
		lblProxyLogin.setBounds(15, 105, 70, 20);
		proxyPanel.add(lblProxyLogin);

		txtProxyLogin = new JTextField();
		txtProxyLogin.setBounds(90, 105, 150, 20);
		txtProxyLogin.setEnabled(chkProxyAuth.isSelected());
		proxyPanel.add(txtProxyLogin);

		lblProxyPass = new JLabel(localProperty.getString("lblProxyPass"));
		lblProxyPass.setHorizontalAlignment(SwingConstants.RIGHT);
		lblProxyPass.setBounds(15, 130, 70, 20);
		proxyPanel.add(lblProxyPass);
		
		txtProxyPass = new JPasswordField();
		txtProxyPass.setBounds(90, 130, 150, 20);
		txtProxyPass.setEnabled(chkProxyAuth.isSelected());
		proxyPanel.add(txtProxyPass);

		chkAutoProxy = new PSJCheckBox(localProperty.getString("chkAutoProxy"));
		chkAutoProxy .setBounds(10, 155, 300, 20);
		// Auto proxy on disables the manual proxy controls; with manual proxy unselected,
		// chkProxyAuth also ends up disabled. Turning auto proxy off deselects the manual proxy
		// and auth and disables all their fields, so the user re-enables manual proxy explicitly.
		chkAutoProxy.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				boolean selected = chkAutoProxy.isSelected();
				
				chkProxy.setEnabled(!selected);
				chkProxyAuth.setEnabled(!selected && chkProxy.isSelected());
				
				if (!selected){
					chkProxy.setSelected(false);
					chkProxyAuth.setSelected(false);
					txtProxy.setEnabled(false);
					txtProxyPort.setEnabled(false);
					txtProxyLogin.setEnabled(false);
					txtProxyPass.setEnabled(false);
				}

				txtAutoProxyURL.setEnabled(selected);
			}
		});
		proxyPanel.add(chkAutoProxy);

		lblAutoProxy = new JLabel(localProperty.getString("lblAutoProxy"));
		lblAutoProxy.setHorizontalAlignment(SwingConstants.RIGHT);
		lblAutoProxy.setBounds(15, 175, 70, 20);
		proxyPanel.add(lblAutoProxy);

		// Its enabled state is left to initControls and the auto-proxy listener.
		txtAutoProxyURL = new JTextField();
		txtAutoProxyURL.setBounds(90, 175, 150, 20);
		proxyPanel.add(txtAutoProxyURL);

		connectionPanel.add(proxyPanel);
		
		JPanel sslPanel = new JPanel();
		sslPanel.setBorder(new TitledBorder(localProperty.getString("ConnectionType")));
		sslPanel.setBounds(4, 215, 424, 50);
		sslPanel.setLayout(null);
		
		// One group makes SSL, HTTP with Blowfish and plain HTTP mutually exclusive.
		ButtonGroup bg = new ButtonGroup();
		optSSL = new PSJRadioButton(localProperty.getString("optSSL"));
		optSSL.setBounds(55, 15, 60, 20);
		bg.add(optSSL);
		sslPanel.add(optSSL);
		
		optHttpBlowfish = new PSJRadioButton(localProperty.getString("optHTTPBlowfish"));
		optHttpBlowfish.setBounds(130, 15, 170, 20);
		bg.add(optHttpBlowfish);
		sslPanel.add(optHttpBlowfish);
		
		optHttp = new PSJRadioButton(localProperty.getString("optHTTP"));
		optHttp.setBounds(315, 15, 80, 20);
		bg.add(optHttp);
		sslPanel.add(optHttp);
		connectionPanel.add(sslPanel);
		
		return connectionPanel;
	}
	
	private JPanel buildLookAndFeelTab(){
		
		JPanel lnfPanel = new JPanel();
		lnfPanel.setBorder(new TitledBorder("Look And Feel"));
		lnfPanel.setPreferredSize(new Dimension(WIDTH - 10, HEIGHT - 90));
		lnfPanel.setLayout(null);
		
		txtLookAndFeelInfo = new JLabel();
		txtLookAndFeelInfo.setBounds(15, 15, 405, 50);
		txtLookAndFeelInfo.setBackground(lnfPanel.getBackground());
		txtLookAndFeelInfo.setText("<html>" + localProperty.getString("lblLookAndFeelInfo") + "</html>");
		lnfPanel.add(txtLookAndFeelInfo);
		
		JPanel lfOptionPanel = new JPanel();
		lfOptionPanel.setBounds(10, 60, 410, 195);
		lfOptionPanel.setLayout(null);
	
		lnfOptions = new ButtonGroup();
		
		optSwing = new PSJRadioButton(localProperty.getString("optSwing"));
		optSwing.setBounds(10, 20, 130, 20);
		// Standard Swing turns decorated frames off and locks both the theme combo and the
		// checkbox.
		optSwing.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				try{
					cmbCustomThemes.setEnabled(false);
					chkDecoratedFrames.setSelected(false);
					chkDecoratedFrames.setEnabled(false);
				}catch (Exception ex){
					ex.printStackTrace();
				}
			}
		});
		lnfOptions.add(optSwing);
		lfOptionPanel.add(optSwing);
		

		optPlatform = new PSJRadioButton(localProperty.getString("optNative"));
		optPlatform.setBounds(10, 40, 140, 20);
		optPlatform.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				try{
					cmbCustomThemes.setEnabled(false);
					if (optPlatform.isSelected()){
						chkDecoratedFrames.setSelected(false);
						chkDecoratedFrames.setEnabled(false);
					}
				}catch (Exception ex){
					ex.printStackTrace();
				}
			}
		});
		lnfOptions.add(optPlatform);
		lfOptionPanel.add(optPlatform);

		optFlat = new PSJRadioButton(localProperty.getString("optFlat"));
		optFlat.setBounds(10, 60, 130, 20);
		optFlat.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				cmbCustomThemes.setEnabled(false);
				if (optFlat.isSelected()){
					chkDecoratedFrames.setSelected(false);
					chkDecoratedFrames.setEnabled(false);
				}
			}
		});
		lnfOptions.add(optFlat);
		lfOptionPanel.add(optFlat);

		optCustom = new PSJRadioButton(localProperty.getString("optCustom"));
		optCustom.setBounds(10, 80, 130, 20);
		// Only the custom skin option enables the theme combo and decorated frames.
		optCustom.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				cmbCustomThemes.setEnabled(optCustom.isSelected());
				chkDecoratedFrames.setEnabled(true);
			}
		});
		lnfOptions.add(optCustom);
		lfOptionPanel.add(optCustom);
		
		new JLabel(localProperty.getString("lblSkin"));
		
		cmbCustomThemes = new JComboBox();
		cmbCustomThemes.setBounds(160, 80, 150, 20);
		cmbCustomThemes.setEnabled(optCustom.isSelected());
		// Item i is foundSkins key i, and createSkinList numbers its keys from 0 without gaps, so
		// the combo index equals PS.Skin. The shown name is the text before "themepack", for
		// example "bluethemepack.zip" becomes "blue". Every entry contains "themepack.zip", so
		// indexOf never returns -1 here.
		for (int i = 0; i < foundSkins.size(); i++){
			String skinName = foundSkins.get(new Integer(i));
			skinName = skinName.substring(0, skinName.indexOf("themepack"));			
			cmbCustomThemes.addItem(skinName);
		}
		// Previews the chosen theme live, but only while a skin look and feel is already active.
		// The listener also fires for the deselected item and for initControls' setSelectedIndex,
		// so changeTheme can run more than once per change.
		cmbCustomThemes.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (UIManager.getLookAndFeel() instanceof SkinLookAndFeel){
					changeTheme();
				}
			}
		});
		
		lfOptionPanel.add(cmbCustomThemes);
		
		chkDecoratedFrames = new PSJCheckBox(localProperty.getString("chkDecoratedFrames"));
		chkDecoratedFrames.setBounds(10, 110, 200, 20);
		chkDecoratedFrames.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
			}
		});
		lfOptionPanel.add(chkDecoratedFrames);
		
		lnfPanel.add(lfOptionPanel);
		return lnfPanel;
	}

	private JPanel buildGeneralTab(){
		
		generalPanel = new JPanel();
		
		generalPanel.setLayout(null);

		JLabel lblGeneralSettings = new JLabel(localProperty.getString("lblGeneralSettings"));
		lblGeneralSettings.setBounds(15, 5, 405, 50);
		generalPanel.add(lblGeneralSettings);
		
		PSJCheckBox chkShowStartupOptions = new PSJCheckBox(localProperty.getString("chkShowStartupOptions"));
		chkShowStartupOptions.setBounds(15, 45, 405, 20);
		// A missing property counts as checked; otherwise only "1" checks the box.
		String val = PSEnvironment.getPSClientProperty("PS.ShowStartupDlg");
		boolean selected = val == null ? true : val.equals("1");
		chkShowStartupOptions.setSelected(selected);
		// Written to the client properties as soon as the box changes, not on OK, so Cancel does
		// not undo it.
		chkShowStartupOptions.addItemListener(new ItemListener() {
			
			public void itemStateChanged(ItemEvent e) {
				int newVal = e.getStateChange() == ItemEvent.SELECTED ? 1 : 0;
				PSEnvironment.setPSClientProperty("PS.ShowStartupDlg", String.valueOf(newVal));
			}
		});

		chkUseAM = new PSJCheckBox(localProperty.getString("chkUseAM"));
		chkUseAM.setBounds(15, 105, 405, 20);
		val = PSEnvironment.getPSClientProperty("PS.UseAM");
		selected = val == null ? true : val.equals("1");
		chkUseAM.setSelected(selected);
		// Besides storing PS.UseAM immediately, it switches the AM options in the main panel's AE
		// object and re-runs its two checks.
		chkUseAM.addItemListener(new ItemListener() {
			
			public void itemStateChanged(ItemEvent e) {
				int newVal = e.getStateChange() == ItemEvent.SELECTED ? 1 : 0;
				PSEnvironment.setPSClientProperty("PS.UseAM", String.valueOf(newVal));
				PSO.mainpanel.AE.enableAMOptions(newVal == 1);
				PSO.mainpanel.AE.checkKKAnnahme();
				PSO.mainpanel.AE.checkKKAM();
			}
		});
		chkUseAM.setVisible(false);

		// build elements for automatic saving function
		// the autosave in force, which the autosave dialog may have changed since the start
		isActive = PSO.mainpanel.getAutoSaveInterval() > 0;
		if (isActive) storedInterval = PSO.mainpanel.getAutoSaveInterval();
		chkEnable = new PSJCheckBox(localProperty.getString("chkEnableTxt"));
		chkEnable.setBounds(15, 105, 210, 20);
		chkEnable.setSelected(isActive);
		// Sets the static isActive straight away, before OK. Enabling always resets the text to
		// the spinner minimum, so it shows 10 whatever was stored.
		chkEnable.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				txtInterval.setEnabled(chkEnable.isSelected());
				spbInterval.setEnabled(chkEnable.isSelected());
				isActive = chkEnable.isSelected();
				if (isActive) txtInterval.setText(""+spbInterval.getMinSpinValue());
				spbInterval.enableTimer(isActive);
			}
		});

		lblDescription = new JLabel(localProperty.getString("lblDescriptionTxt"));
		lblDescription.setBounds(227, 105, 25, 20);

		txtInterval = new PSJTextField(new JTextFieldFilter("0123456789", 2), "0", 0);
		txtInterval.setHorizontalAlignment(SwingConstants.RIGHT);
		txtInterval.setEnabled(isActive);
		txtInterval.setPreferredSize(new Dimension(20, 18));
		txtInterval.setText(String.valueOf(storedInterval));
		txtInterval.setBounds(250, 105, 20, 20);
		txtInterval.addFocusListener(new FocusAdapter() {

			public void focusLost(FocusEvent e) {
				// Values below 10, including text that parses as 0, are replaced by the spinner
				// minimum; for example, "5" becomes "10" when focus leaves.
				if (PSEnvironment.getIntValue(txtInterval.getText(), 0) < 10) {
					txtInterval.setText(""+spbInterval.getMinSpinValue());
				}
			}

		});

		// Limits the spinner to 10..30 minutes; its timer only runs while autosave is enabled.
		this.spbInterval = new SpinButton();
		spbInterval.setMinSpinValue(10);
		spbInterval.setMaxSpinValue(30);
		spbInterval.setEnabled(isActive);
		spbInterval.setChildField(txtInterval);
		spbInterval.setBounds(272, 105, 20, 20);
		// set timer, only if button is enabled
		spbInterval.enableTimer(isActive);

		lblMinutes = new JLabel(localProperty.getString("lblMinutesTxt"));
		lblMinutes.setBounds(295, 105, 100, 20);

		
		chkVisualizeTASelection = new PSJCheckBox(localProperty.getString("chkVisualizeTASelection"));
		chkVisualizeTASelection.setBounds(15, 65, 405, 20);
		val = PSEnvironment.getPSClientProperty("PS.VisualizeTASelection");
		selected = val == null ? true : val.equals("1");
		chkVisualizeTASelection.setSelected(selected);
		chkVisualizeTASelection.addItemListener(new ItemListener() {
			
			public void itemStateChanged(ItemEvent e) {
				int newVal = e.getStateChange() == ItemEvent.SELECTED ? 1 : 0;
				PSEnvironment.setPSClientProperty("PS.VisualizeTASelection", String.valueOf(newVal));
			}
		});

		chkBankAccounts = new PSJCheckBox(localProperty.getString("chkBankAccounts"));
		chkBankAccounts.setBounds(15, 85, 405, 20);
		// The default "1" makes a missing property count as checked.
		val = PSEnvironment.getPSClientProperty("PS.CheckBankAccounts", "1");
		selected = val == null ? true : val.equals("1");
		chkBankAccounts.setSelected(selected);
		chkBankAccounts.addItemListener(new ItemListener() {
			
			public void itemStateChanged(ItemEvent e) {
				int newVal = e.getStateChange() == ItemEvent.SELECTED ? 1 : 0;
				PSEnvironment.setPSClientProperty("PS.CheckBankAccounts", String.valueOf(newVal));
			}
		});

		generalPanel.add(chkShowStartupOptions);
		generalPanel.add(chkVisualizeTASelection);
		generalPanel.add(chkBankAccounts);
		generalPanel.add(chkEnable);
		generalPanel.add(lblDescription);
		generalPanel.add(txtInterval);
		generalPanel.add(spbInterval);
		generalPanel.add(lblMinutes);
		
		JLabel alphaExplanation = new JLabel();
		alphaExplanation.setText(localProperty.getString("alphaExplanation"));
		alphaExplanation.setBounds(15, 105, 405, 40);
		
		JPanel alphaPanel = new JPanel();
		alphaPanel.setBounds(15, 140, 405, 50);
		
		alphaPanel.add(Box.createHorizontalGlue());
		alphaPanel.setLayout(new BoxLayout(alphaPanel, BoxLayout.X_AXIS));
		alphaLabel = new JLabel("A");
		alphaPanel.add(alphaLabel);
		
		// Starts at PSEnvironment.globalAlpha. Major ticks every 85 give 0, 85, 170 and 255; minor
		// ticks every 17 split the range into 15 steps.
		alphaSlider = new JSlider(JSlider.HORIZONTAL, 0, 255, PSEnvironment.globalAlpha);   	        
		alphaSlider.setMajorTickSpacing(85);
		alphaSlider.setMinorTickSpacing(17);
		alphaSlider.setPaintTicks(true);
		alphaSlider.setPaintLabels(true);
		alphaSlider.addChangeListener(new ChangeListener() {
			
			public void stateChanged(ChangeEvent e) {
				int actValue = alphaSlider.getValue();
				alphaValue.setText(actValue + "");
			}
		});
		alphaLabel.setLabelFor(alphaSlider);
		alphaPanel.add(alphaSlider);

		alphaPanel.add(Box.createHorizontalGlue());
		
		Dimension size = new Dimension(30, 20);
		alphaValue = new JTextField();
		alphaValue.setText(PSEnvironment.globalAlpha + "");
		alphaValue.setHorizontalAlignment(SwingConstants.RIGHT);
		alphaValue.setMaximumSize(size);
		alphaValue.addKeyListener(new KeyAdapter() {
			

			// Non-digits are dropped. A digit is also dropped if appending it to the current text
			// would exceed 255: with "25", '6' (256) is rejected and '5' (255) accepted.
			public void keyTyped(KeyEvent e) 
				{
					int actKey = e.getKeyCode();
					char actChar = e.getKeyChar();
					JTextField actTxtField = (JTextField) e.getSource();
					
					if (!PSEnvironment.isNumeric(actChar)) {
							e.consume();
							return;
					}
					if (PSEnvironment.getIntValue(actTxtField.getText() + actChar) > 255){
						e.consume();
						return;
					}
				}


			// After each key release the slider takes the typed value, and its change listener
			// writes the value back into the text field.
			public void keyReleased(KeyEvent e) {
				alphaSlider.setValue(PSEnvironment.getIntValue(alphaValue.getText()));
			}

		});
		alphaValue.setMinimumSize(size);
		alphaValue.setPreferredSize(size);
		
		alphaPanel.add(alphaValue);
		alphaPanel.add(Box.createHorizontalGlue());
		
		JLabel hotkeyExplanation = new JLabel();
		hotkeyExplanation.setText(localProperty.getString("deathHotkeyExplanation"));
		hotkeyExplanation.setBounds(15, 130, 405, 40);
		generalPanel.add(hotkeyExplanation);
		
		txtHotkey = new JTextField();
		hotkey = PSEnvironment.hotkey;
		hkModifiers = PSEnvironment.hkModifiers;
		
		txtHotkey.setText(getKeyDiplayString());
		txtHotkey.setBounds(15, 170, 250,20);
		// Typed characters are consumed so the field shows only the formatted combination. Each
		// key press replaces the stored key code and modifiers, so the last pressed key wins.
		txtHotkey.addKeyListener(new KeyAdapter() {

			public void keyTyped(KeyEvent e) {
				e.consume();
			}
			
			public void keyPressed(KeyEvent e) {
				hotkey = e.getKeyCode();
				hkModifiers = e.getModifiersEx();
				txtHotkey.setText(getKeyDiplayString());
			}
			
			public void keyReleased(KeyEvent e) {
				
			}
		});
		generalPanel.add(txtHotkey);
		
		// Index 0 is German and 1 English, matching the index passed to PSUser.setLanguage and
		// stored as PS.Language.
		PSImageIcon[] languages = new PSImageIcon[2];
		languages[0] = new PSImageIcon("images/langID1.gif"); 
		languages[0].setDescription("Deutsch");
		languages[1] = new PSImageIcon("images/langID2.gif");
		languages[1].setDescription("English");
		
		JLabel lblLanguage = new JLabel(localProperty.getString("lblLanguage"));
		lblLanguage.setBounds(15, 200, 405, 20);
		generalPanel.add(lblLanguage);
		
		cmbLanguage = new JComboBox(languages);
		cmbLanguage.setBackground(Color.white);
		ComboBoxRenderer comboBoxRendererLanguages = new ComboBoxRenderer();
		cmbLanguage.setRenderer(comboBoxRendererLanguages);

		
		// German is selected only when PSUser.getLanguage() is the Locale.GERMAN instance itself;
		// any other locale shows English.
		cmbLanguage.setSelectedIndex((PSUser.getLanguage() == Locale.GERMAN ? 0 : 1));
		cmbLanguage.setPreferredSize( new Dimension(40, 20 ));
		cmbLanguage.setMinimumSize( new Dimension(30, 20 ));
		cmbLanguage.setMaximumSize( new Dimension(40, 20 ));
		cmbLanguage.setBounds( 15, 220, 100, 20);
		// The change takes effect at once: user language, PS.Language and message 386 to the
		// server. The listener also fires for the deselected item, so this runs twice with the
		// same new index.
		cmbLanguage.addItemListener(new ItemListener() {
			
			public void itemStateChanged(ItemEvent e) {
				int actIndex = cmbLanguage.getSelectedIndex();

				PSUser.setLanguage(actIndex);
				PSEnvironment.setPSClientProperty("PS.Language",actIndex+"");
				PSO.cc.SendMessage(386, actIndex+"");
			}
		});
		generalPanel.add(cmbLanguage);
		
		JButton btnResetMessages = new JButton(localProperty.getString("btnResetMessages"));
		btnResetMessages.setToolTipText(localProperty.getString("btnResetMessagesTT"));
		btnResetMessages.setBounds(15, 250, 180, 25);
		btnResetMessages.addActionListener(new ActionListener() {
			
			// Sets each "No..." flag back to "0" and PS.ShowAMInfo to "1", writing them at once
			// rather than on OK.
			public void actionPerformed(ActionEvent e) {
				PSEnvironment.setPSClientProperty("PS.NoWizardAd", "0");
				PSEnvironment.setPSClientProperty("PS.ShowAMInfo", "1");
				PSEnvironment.setPSClientProperty("PS.NoSsWarning", "0");
				PSEnvironment.setPSClientProperty("PS.NoTAInfo", "0");
				PSEnvironment.setPSClientProperty("PS.NoPPInfo", "0");
				PSEnvironment.setPSClientProperty("PS.NoUpdateInfoMsg", "0");
			}
		});
		generalPanel.add(btnResetMessages);
		
		
		return generalPanel;
	}

	private JPanel buildAMTab(){
		amPanel = new JPanel();
		amPanel.setLayout(null);
		
		lblAmExplanation = new JLabel(localProperty.getString("lblAmExplanation"));
		lblAmExplanation.setBounds(15, 5, 405, 100);
		amPanel.add(lblAmExplanation);
		
		lblAmEkp = new JLabel(localProperty.getString("lblAmEkp"));
		lblAmEkp.setBounds(15, 135, 100, 20);
		amPanel.add(lblAmEkp);
		
		// Fires the "InputValid" property; only Boolean.TRUE counts as valid, so any other value,
		// including null, makes validEkp false.
		txtAmEkp = new BorderJTextField(9, 10, 26, 1);
		txtAmEkp.setBounds(120, 135, 160, 20);
		txtAmEkp.setText(PSUser.getsubmitterEKP());
		txtAmEkp.addPropertyChangeListener("InputValid", new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent evt) {
				validEkp = (evt.getNewValue() == Boolean.TRUE);	
			}});
		amPanel.add(txtAmEkp);
		
		lblAmUser = new JLabel(localProperty.getString("lblAmUser"));
		lblAmUser.setBounds(15, 165, 100, 20);
		amPanel.add(lblAmUser);
		
		txtAmUser = new JTextField();
		txtAmUser.setBounds(120, 165, 160, 20);
		txtAmUser.setText(PSUser.getsubmitterName());
		amPanel.add(txtAmUser);
		
		lblAmPw = new JLabel(localProperty.getString("lblAmPw"));
		lblAmPw.setBounds(15, 195, 100, 20);
		amPanel.add(lblAmPw);
		
		txtAmPw = new JPasswordField();
		txtAmPw.setBounds(120, 195, 160, 20);
		// The stored password is trimmed before it is shown.
		txtAmPw.setText(PSUser.getsubmitterPassword().trim());
		amPanel.add(txtAmPw);
			
		return amPanel;
	}
	
	/**
	 * Builds the hotkey text in the fixed order Ctrl, Shift, Alt, then the key. For example, Ctrl
	 * and Shift held with F12 gives the bundle's CTRL_KEY text, "+", its SHIFT_KEY text, "+", then
	 * F12's key text.
	 */
	private String getKeyDiplayString(){
		String strDisplay = "";

		if ((hkModifiers & KeyEvent.CTRL_DOWN_MASK) == KeyEvent.CTRL_DOWN_MASK) strDisplay += localProperty.getString("CTRL_KEY") + "+";
		if ((hkModifiers & KeyEvent.SHIFT_DOWN_MASK) == KeyEvent.SHIFT_DOWN_MASK) strDisplay += localProperty.getString("SHIFT_KEY") + "+";
		if ((hkModifiers & KeyEvent.ALT_DOWN_MASK) == KeyEvent.ALT_DOWN_MASK) strDisplay += "Alt+";
		
		String keyText = KeyEvent.getKeyText(hotkey);
		
		// KeyEvent.getKeyText depends on the locale. When the pressed key is itself Ctrl, Shift or
		// Alt under these names, its text is dropped and only the modifier prefix remains.
		if (keyText.equals("Strg") || keyText.equals("Umschalt") || keyText.equals("Alt"))
			keyText = "";
		
		strDisplay += keyText;
		
		return strDisplay;
	}
	
	//Set current values to all control-elements according to the reference variables
	private void initControls(boolean all){
		
		// A non-empty auto-script URL is what marks auto proxy as on.
		String autoProxy = PSEnvironment.getPSClientProperty("PS.Proxy.AutoScriptURL", "");
		chkAutoProxy.setSelected(autoProxy.length() > 0);
		txtAutoProxyURL.setEnabled(chkAutoProxy.isSelected());
		txtAutoProxyURL.setText(autoProxy);

		// storeSettings writes PS.UseProxy=1 for auto proxy too, so manual proxy counts as on only
		// without an auto URL: PS.UseProxy=1 with a URL gives chkProxy unselected.
		chkProxy.setSelected(PSEnvironment.getPSClientProperty("PS.UseProxy", "0").equals("1") && !chkAutoProxy.isSelected());
		if (chkProxy.isSelected()){
			txtProxy.setText(PSEnvironment.getPSClientProperty("PS.Proxy.URL"));
			txtProxy.setEnabled(true);
			txtProxyPort.setText(PSEnvironment.getPSClientProperty("PS.Proxy.Port"));
			txtProxyPort.setEnabled(true);
			chkProxyAuth.setEnabled(true);
		}

		// Selected from its property even when manual proxy is off; it then stays disabled, since
		// only the proxy branch above enables it.
		chkProxyAuth.setSelected(PSEnvironment.getPSClientProperty("PS.UseProxyAuth", "0").equals("1"));
		if (chkProxyAuth.isSelected()){
			// Login and password are stored through Crypt.simpleTextEncryption by storeSettings
			// and decrypted here.
			txtProxyLogin.setText(Crypt.simpleTextDecryption(PSEnvironment.getPSClientProperty("PS.Proxy.Auth.Login")));
			txtProxyPass.setText(Crypt.simpleTextDecryption(PSEnvironment.getPSClientProperty("PS.Proxy.Auth.Pass")));
		}
		
		// SSL wins over Blowfish: PS.SSL=1 and PS.UseBF=1 select SSL, and if neither flag is "1",
		// plain HTTP is selected.
		boolean useSSL = PSEnvironment.getPSClientProperty("PS.SSL", "").equals("1");
		optSSL.setSelected(useSSL);
		
		boolean useBF = PSEnvironment.getPSClientProperty("PS.UseBF", "").equals("1");
		optHttpBlowfish.setSelected(useBF && !useSSL);
		optHttp.setSelected(!useBF && !useSSL);
		
		if (all ){
		
			int selectedLnF = PSEnvironment.getIntValue(PSEnvironment.getPSClientProperty("PS.LookAndFeel"));		
			
			// A missing PS.DecoratedFrames property counts as off. Decorated frames are only
			// editable with a custom skin (code 2).
			chkDecoratedFrames.setSelected(PSEnvironment.getPSClientProperty("PS.DecoratedFrames", "0").equals("1") && selectedLnF != 1);
			chkDecoratedFrames.setEnabled(selectedLnF == 2);
	
			// An unknown code selects no radio, and storeSettings then leaves PS.LookAndFeel
			// unchanged.
			switch (selectedLnF){
				case 0:
					optSwing.setSelected(true);
					break;
				case 1:
					optPlatform.setSelected(true);
					break;
				case 2:
					optCustom.setSelected(true);
					cmbCustomThemes.setEnabled(true);
					int currentSkin = PSEnvironment.getIntValue(PSEnvironment.getPSClientProperty("PS.Skin", "0"));
					// A stored skin index beyond the skins found now leaves the combo on its
					// default item.
					if (currentSkin < cmbCustomThemes.getItemCount())
						cmbCustomThemes.setSelectedIndex(currentSkin);
					txtLookAndFeelInfo.setBackground(getContentPane().getBackground());
					break;
				case 3:
					optFlat.setSelected(true);
					break;
			}
		}
	}
	
	/** Test the settings which are currently made
	 * 
	 * @return true if settings are working
	 */
	private boolean testConnectionSettings(){
		// The server address comes from saved properties, while proxy and connection type come
		// from the current controls.
		String ip;
		String port;
		String servlet;
		String encodedLogin = "";
		
		try{
			ip = PSEnvironment.getPSClientProperty("PS.Server.IP");
			port = PSEnvironment.getPSClientProperty("PS.Server.Port");
			servlet = PSEnvironment.getPSClientProperty("PS.Server.Servlet");

			// Proxy system properties are reset first so an earlier test or setting does not carry
			// over. They are JVM-wide and remain set after the test returns.
			Properties sysProps = System.getProperties();
			sysProps.put("http.proxyHost", "");
			sysProps.put("http.proxyPort", "");
			sysProps.put("http.proxySet", "false");
			sysProps.put("https.proxyHost", "");
			sysProps.put("https.proxyPort", "");
			sysProps.put("https.proxySet", "false");
			
			if (chkProxy.isSelected()){
				sysProps.put("http.proxyHost", txtProxy.getText());
				sysProps.put("http.proxyPort", txtProxyPort.getText());
				sysProps.put("http.proxySet", "true");
				sysProps.put("https.proxyHost", txtProxy.getText());
				sysProps.put("https.proxyPort", txtProxyPort.getText());
				sysProps.put("https.proxySet", "true");
			}
			
			// The Proxy-Authorization value is Base64 of "login:password" encoded as ISO-8859-1.
			if (chkProxyAuth.isSelected()){
				String proxyLogin = txtProxyLogin.getText() + ":" + new String(txtProxyPass.getPassword());
				encodedLogin = new String(Base64.encode(proxyLogin.getBytes("ISO8859_1")), "ISO8859_1");
			}
			
			// The automatic proxy lookup puts the proxy it finds into the system properties, which
			// the connection below uses; its boolean result is not needed here.
			if (chkAutoProxy.isSelected()){
				AutoProxyHelper.getAutomaticProxy(txtAutoProxyURL.getText().trim());
			}
			
			String urlString = "";
		
			if (optSSL.isSelected()){
				urlString = "https://" + ip + ":" + 443 + "/" + servlet;
			}else{
				urlString = "http://" + ip + ":" + port + "/" + servlet;
			}
    		
			URL url = new URL(urlString);
			URLConnection urlCon = url.openConnection();
			if (encodedLogin.length() > 0){
				urlCon.setRequestProperty("Proxy-Authorization", "Basic " + encodedLogin);
			}
			
			// Opening the input stream sends the request; any failure, including
			// HttpURLConnection's exceptions for error responses, goes to the catch and yields
			// false.
			BufferedReader br = new BufferedReader(new InputStreamReader(urlCon.getInputStream()));
			
			int response = ((HttpURLConnection)urlCon).getResponseCode();
			// Only 2xx status codes count as success.
			return (response >= 200 && response < 300);
		}catch (Exception ex){
			ex.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Store all settings into environment parameters
	 * @param storeAll if false only connection settings
	 * relevant will be stored
	 */
	private void storeSettings(boolean storeAll){
		PSEnvironment.setPSClientProperty("PS.SSL", optSSL.isSelected() ? "1" : "0");
		PSEnvironment.setPSClientProperty("PS.UseBF", optHttpBlowfish.isSelected() ? "1" : "0");

		// PS.UseProxy is "1" for both manual and automatic proxy; initControls tells them apart by
		// the auto-script URL.
		PSEnvironment.setPSClientProperty("PS.UseProxy", (!chkProxy.isSelected() && !chkAutoProxy.isSelected()) ? "0" : "1");
		if (chkProxy.isSelected()){
			PSEnvironment.setPSClientProperty("PS.Proxy.URL", txtProxy.getText());
			PSEnvironment.setPSClientProperty("PS.Proxy.Port", txtProxyPort.getText());
			// Credentials are written, encrypted, only for manual proxy with auth; otherwise
			// earlier stored values are left as they are.
			if (chkProxyAuth.isSelected()){
				String proxyLogin = Crypt.simpleTextEncryption(txtProxyLogin.getText());
				PSEnvironment.setPSClientProperty("PS.Proxy.Auth.Login", proxyLogin);
				String proxyPass = Crypt.simpleTextEncryption(new String(txtProxyPass.getPassword()));
				PSEnvironment.setPSClientProperty("PS.Proxy.Auth.Pass", proxyPass);
			}
			// Clearing the auto URL keeps initControls from reselecting auto proxy on the next
			// load.
			PSEnvironment.setPSClientProperty("PS.Proxy.AutoScriptURL", "");
		}else{
			if (chkAutoProxy.isSelected()){
				PSEnvironment.setPSClientProperty("PS.Proxy.AutoScriptURL", txtAutoProxyURL.getText().trim());
			}else{
				PSEnvironment.setPSClientProperty("PS.Proxy.AutoScriptURL", "");
			}
		}
		PSEnvironment.setPSClientProperty("PS.UseProxyAuth", (chkProxyAuth.isSelected()? "1" : "0"));
		
		
		if (storeAll){

			// The look-and-feel radios are in one group, so at most one of the writes below runs.
			PSEnvironment.setPSClientProperty("PS.DecoratedFrames", (chkDecoratedFrames.isSelected()? "1" : "0"));
			if (optCustom.isSelected()){
				PSEnvironment.setPSClientProperty("PS.LookAndFeel", "2");
				PSEnvironment.setPSClientProperty("PS.Skin", cmbCustomThemes.getSelectedIndex()+"");
			}
			if (optPlatform.isSelected()){
				PSEnvironment.setPSClientProperty("PS.LookAndFeel", "1");
			}
			if (optSwing.isSelected()){
				PSEnvironment.setPSClientProperty("PS.LookAndFeel", "0");
			}
			if (optFlat.isSelected()){
				PSEnvironment.setPSClientProperty("PS.LookAndFeel", "3");
			}

			// These were already written by the checkbox listeners; they are written again here
			// from the final states.
			int value = chkVisualizeTASelection.isSelected() ? 1 : 0;
			PSEnvironment.setPSClientProperty("PS.VisualizeTASelection",value + "");

			value = chkBankAccounts.isSelected() ? 1 : 0;
			PSEnvironment.setPSClientProperty("PS.CheckBankAccounts", value + "");
			
			// The two tables are invalidated and repainted, if they exist, so they redraw with the
			// settings just stored.
			if (PSO.mainpanel.table_orte != null){
				PSO.mainpanel.table_orte.invalidate();
				PSO.mainpanel.table_orte.repaint();
			}
			if (PSO.mainpanel.table_ortsteile != null){
				PSO.mainpanel.table_ortsteile.invalidate();
				PSO.mainpanel.table_ortsteile.repaint();
			}
			int alpha = alphaSlider.getValue();
			// The hotkey is stored whatever the EKP state.
			PSEnvironment.setEmergencyDeathHotkey(hotkey, hkModifiers);
			if (!PSEnvironment.isGpwsClient()){
				// With an invalid EKP, no AM credentials are saved or sent; message 74 is shown,
				// and the OK handler keeps the dialog open.
				if (validEkp){
					PSUser.setsubmitterEKP(txtAmEkp.getText());
					PSUser.setsubmitterName(txtAmUser.getText());
					PSUser.setsubmitterPassword(new String(txtAmPw.getPassword()));
					
					// EKP, user and password are joined with "|" and sent as one message.
					String amCreds = txtAmEkp.getText() + "|" + 
									 txtAmUser.getText() + "|" +
									 new String(txtAmPw.getPassword());

					PSO.cc.SendMessage(393, amCreds);
				}else{
					Feedback.showMessage(this, 74);
				}
			}
			
			// A disabled autosave is stored as interval 0, which loadAutosaveSettings treats as
			// off. What is stored is also put in force, as the autosave dialog does.
			saveInterval(chkEnable.isSelected() ? PSEnvironment.getIntValue(txtInterval.getText()) : 0);
			// Uses storedInterval as set by saveInterval: an unchecked box gives
			// activateAutoSave(false, 0), and a value of 15 gives activateAutoSave(true, 15).
			PSO.mainpanel.activateAutoSave(storedInterval > 0, storedInterval);
			
			
		}
	}
	
	/**
	 * Loads the pack named by foundSkins from ./skins relative to the working directory. On any
	 * exception the stack trace is printed and the current look and feel stays.
	 */
	private void changeTheme(int index){
		try{
			Skin skin = SkinLookAndFeel.loadThemePack("./skins/" + foundSkins.get(new Integer(index)));
			SkinLookAndFeel.setSkin(skin); 
			UIManager.setLookAndFeel(new SkinLookAndFeel());
			// The new look and feel only affects components once their UI is updated in switchUI.
			switchUI();
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Previews the skin currently selected in the combo.
	 */
	private void changeTheme(){
		int selIndex = cmbCustomThemes.getSelectedIndex();
		changeTheme(selIndex);
	}
	
	/**
	 * Refreshes the main panel, its AE object if present, and this dialog; other open windows keep
	 * their old UI.
	 */
	private void switchUI(){
		SwingUtilities.updateComponentTreeUI(PSO.mainpanel);
		if (PSO.mainpanel.AE != null){
			SwingUtilities.updateComponentTreeUI(PSO.mainpanel.AE);
		}
		SwingUtilities.updateComponentTreeUI(this);
		// The info label is kept on the content pane's new background colour after a theme switch.
		txtLookAndFeelInfo.setBackground(getContentPane().getBackground());
	}
	
	//Fill list with available skins from resource path
	private static void createSkinList(){
	
		// Lists the skins folder without recursion. Only names containing "themepack.zip" get
		// keys, numbered 0, 1, ... in the order File.list returns. For example, "a.txt",
		// "bthemepack.zip" and "cthemepack.zip" give keys 0 and 1. A missing folder leaves the
		// table empty, and other failures are printed.
		try{
			File f = new File(PSEnvironment.getPSStdPath()+"skins/");
			if (f.exists()){
				String[] foundFiles = f.list();
				int cnt = 0;
				for (int i = 0; i < foundFiles.length; i++){
					if (foundFiles[i].indexOf("themepack.zip") > -1){
						foundSkins.put(new Integer(cnt), foundFiles[i]);
						cnt++;
					}
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	/** Retrieve a filename to a specific themepack zip file 
	 * @param index of theme pack
	 * @return name of maybe found theme pack
	 * 
	 */
	public static String getThemePack(int index){
		// Builds the path under PSEnvironment.getPSStdPath(); an index without an entry yields a
		// path ending in "skins/null".
		String result = foundSkins.get(new Integer(index));
		return PSEnvironment.getPSStdPath() + "skins/" + result;
	}
	/**
	 * If there are already files selected this Method 
	 * send a message to server to save these files automatically.<br>
	 * This happens if the autosave function is selected in the options.<br>
	 */	
	public static void autoSaveJob(){
		// If there are already files selected we can save them automatically
		if( PSAuftrag.isAutosaveAllowed() ){	
			System.out.println("Sending autosave request!!!");
			// Sends message 321 with the fixed name "Autosave", but only when PSAuftrag reports
			// that autosave is allowed.
			PSO.cc.SendMessage(321, DEFAULT_AUTOSAVE_NAME);			
				
		}
	}	

	/** Load settings for autosave function
	 * 
	 * @param psoInstance reference to main application instance (PS-O)
	 */
	public static void loadAutosaveSettings(PSO psoInstance){
		try{
			// Without the property the interval is 10. Values 1 to 9 are raised to 10, so 5
			// becomes 10. Zero or negative values leave autosave off and the static state
			// unchanged. Exceptions are ignored silently.
			int interval = PSEnvironment.getIntValue(PSEnvironment.getPSClientProperty("PS.Autosave.interval", "10"));
			if ( interval < 10 && interval > 0){
				interval = 10;
			}
			if (interval > 0){				
				psoInstance.activateAutoSave(true, interval);
				isActive = true;
				storedInterval = interval;
			}
		}catch(Exception Ex){
			
		}
	}
	
	/** Store interval minutes into parameters
	 * 
	 * @param interval in minutes
	 */
	private void saveInterval(int interval){
		// storedInterval also takes 0 when autosave is disabled. A general tab opened later then
		// shows 0 until the box is enabled, which resets the text to 10.
		storedInterval = interval;
		PSEnvironment.setPSClientProperty("PS.Autosave.interval", String.valueOf(interval));
	}
	
	/**
	 * isActive is set by loadAutosaveSettings and buildGeneralTab, and by the autosave checkbox as
	 * soon as it is toggled, before OK or Cancel.
	 */
	public static boolean isAutoSaveActive(){
		return isActive;
	}
}
