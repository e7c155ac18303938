/*
 * Runs a Swing window for registering a user, viewing stored user data and editing it, with the
 * current mode kept in lModus. The constructor builds labels, text fields and combo boxes on
 * CellLayout panels. addListeners ties each required input to one shared "InputValid" counter,
 * which enables the right button. setBranchesAndCountries and setData fill the widgets from
 * delimited strings, and Register, ChangeUserInfo, sendSubmitterData and StartMain send form data
 * back through PSO.cc.SendMessage. setBranchesAndCountries must run before any submit, because the
 * country combo starts empty and those methods cast its selection to JLabel.
 */
package lannevex;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import lannevex.base.CountryComboRenderer;
import lannevex.base.PSImageIcon;
import lannevex.base.PamFrame;
import lannevex.base.pwstrength.PasswordStrengthCalculator;
import lannevex.base.pwstrength.TStrengthIndicator;
import lannevex.definitions.DefAddressData;
import lannevex.dialog.DlgChangePassword;
import lannevex.dialog.DlgStartupOptions;
import lannevex.dialog.frmHelp;
import lannevex.layoutmanager.CellLayout;
import lannevex.textfield.BorderJTextField;
import lannevex.textfield.JTextFieldFilter;
import lannevex.textfield.PSJTextField;

/**
 * Frame whose widgets are reached through the index constants below: feld holds the plain
 * PSJTextFields and bfeld holds the BorderJTextFields. Most methods address a field by one of
 * those indices rather than through a named field.
 */
public class RegForm extends PamFrame {

	  private static final long serialVersionUID = 3762528997333807412L;
	  
	  private static final int WIDTH = 410;
	  private static final int HEIGHT = 470;
	  
	  /**
	   * Values of lModus. The constructor sets the starting mode. The left button then switches
	   * between VALIDATE_REGISTER and EDIT_REGISTER, and ChangeUserInfo sets the mode back to 1,
	   * which is VALIDATE_REGISTER.
	   */
	  private static final int LOGIN_REGISTER = 0;
	  private static final int VALIDATE_REGISTER = 1;
	  private static final int EDIT_REGISTER = 2;
	  
	  /**
	   * Indices into feld. buildStdTextFields creates slots 0 to 5 but puts only slots 0, 1, 3 and
	   * 4 on regpanel.
	   */
	  private static final int TXTFIRMEN2 = 0;
	  private static final int TXTABTEILUNG = 1;
	  private static final int TXTBRANCHE = 2;
	  private static final int TXTPOSTFACHNR = 3;
	  private static final int TXTPOSTFACHPLZ = 4;
	  private static final int TXTLAND = 5;
	  
	  /**
	   * Indices into bfeld. Several names share a slot: TXTEKP and TXTVORNAME are both 3, and
	   * TXTONKZ and TXTTELEFON hold the same slots as their _2007 twins, 8 and 9. An index
	   * therefore means whichever field buildBorderTextFields put in that slot, whatever its name.
	   */
	  private static final int TXTFIRMEN1 = 0;
	  private static final int TXTEKP = 3;
	  private static final int TXTNAME = 2;
	  private static final int TXTVORNAME = 3;
	  private static final int TXTSTRASSE = 4;
	  private static final int TXTZUSTELLPLZ = 5;
	  private static final int TXTORT = 6;
	  private static final int TXTTELEFAX = 7;
	  private static final int TXTONKZ = 8;
	  private static final int TXTTELEFON = 9;
	  private static final int TXTEMAIL = 10;
	  private static final int TXTEMAILD = 11;
	  private static final int TXTUSERID = 12;
	  private static final int TXTONKZ_2007 = 8;
	  private static final int TXTTELEFON_2007 = 9;

	  /**
	   * TXTEKP_2007 is the bfeld slot placed at y=05 next to the role combo. TXTAMID indexes
	   * feld[6], a plain field the constructor creates on its own.
	   */
	  private static final int TXTEKP_2007 = 1;
	  private static final int TXTPOSTFACHNR_2007 = 4;
	  private static final int TXTPOSTFACHPLZ_2007 = 5;
	  private static final int TXTAMID = 6;

	  /**
	   * Used both as a BorderJTextField argument for the user id field and as an offset into
	   * labels. 20+3 and 20+4 give slots 23 and 24, and 20-1 gives slot 19, the label that setData
	   * removes together with the user id field.
	   */
	  private static final int TXTFIELDLENGTH = 20;

	  /**
	   * Compared with the display text of the selected country JLabel, so it must match the name
	   * delivered to setBranchesAndCountries exactly. While it is selected, the zip field and
	   * feld[4] accept digits only, with fixed lengths.
	   */
	  private static final String COUNTRY_GERMANY = "Deutschland";

	  /**
	   * Static, so every RegForm shares one bundle. The constructor overwrites it with the
	   * environment language, and setLanguage reloads it.
	   */
	  private static ResourceBundle localProperty;


	  private PSO pso;

	  private JLabel lblLastLogin, lblAnzLogins;
	  private JLabel lblFails;
	  private JLabel lblNews;
	  private MouseAdapter lblNewsMouseAdapter;

	  private JLabel lblImportant;

	  private JComboBox cmbRole;
	  private JComboBox cmbLanguage;
	  private JComboBox cmbCountries;
	  private JComboBox cmbBranchOfBusiness;

	  /**
	   * Slots 1 to 20 are filled by the constructor loop, 21 and 22 only outside LOGIN_REGISTER,
	   * and 23 and 24 from Label23 and Label24. setLanguage skips null slots because of these
	   * gaps.
	   */
	  private JLabel[] labels = new JLabel[25];
	  private PSJTextField[] feld = new PSJTextField[8];
		private BorderJTextField[] bfeld = new BorderJTextField[13];
	  /**
	   * Shared listener for every "InputValid" event. It is created in addListeners and holds null
	   * until that call.
	   */
	  private PropertyChangeListener FormPropChange;

	  /**
	   * Validity the branch combo reported last, so its action listener fires "InputValid" only
	   * when the state flips.
	   */
	  private boolean branchChosen = true;

	  /**
	   * Whether the counter last reached its goal. Together with AnzDone it decides when
	   * RightButton is toggled.
	   */
	  private boolean reg_ok = false;

	  private int lpasswort;

	  private int lconfirmpasswort;

	  /**
	   * Running count of "InputValid" events: +1 for each true value and -1 for each false one. It
	   * stays meaningful only because each source fires on transitions, not on every keystroke.
	   */
	  private int AnzDone = 0;

	  private int lModus = LOGIN_REGISTER;

	  private int width, height;

	  private String echte_pwd = "";
	  private String echte_cpwd = "";
	  private JPanel regpanel = new JPanel(), nutzerpanel;
	  private JFrame parent;
	  private Dimension minsize;
	  
	  private DlgChangePassword dlgChangePW;
	  
	  private WindowAdapter MainWindowAdapter;
	  
	  private JPasswordField txtAMPassword,txtPw, txtConfirmPw;
	  public JButton LeftButton, RightButton;
	  private JButton btnChgPassWord;
	  
	  /**
	   * Static flag, read once in the constructor to decide whether LeftButton starts enabled.
	   */
	  private static boolean noEditAllowed = false;
	  /**
	   * Set by showStartupOptions when the startup dialog is created.
	   */
	  public static DlgStartupOptions dlgStartup;

	  /**
	   * Holds the short-delay timer that defers a password prompt until after the current call.
	   * Its listener stops it after the first firing, because a Swing Timer repeats by default.
	   */
	  private Timer tm;
	  
	  private TStrengthIndicator strengthIndicator;
	  /**
	   * reqBorder marks a password input that is still invalid, and stdBorder is the password
	   * field's original border, restored once the input passes isSecurePassword. Both are set
	   * only in LOGIN_REGISTER.
	   */
	  private Border reqBorder;
	  private Border stdBorder;

	  /**
	   * Last reported validity of each password field, so "InputValid" fires only when the value
	   * flips from false to true or back.
	   */
	  boolean pwOk = false;
	  boolean pwConfirmOk = false;
	  
	  /**
	   * Requests focus for the window first and then for RightButton, so the button ends up
	   * focused once the window is active.
	   */
	  public void setFocus(){
		  this.requestFocus();
		  RightButton.requestFocus();
	  }
	  
	  /**
	   * Collects the registration form into one ';' separated record and sends it with code 55. It
	   * is reached only from RightButton in LOGIN_REGISTER. Before building the record it stores
	   * the language combo index as client property PS.Language.
	   */
	  private void Register() {
	    String tmp = "";
	    PSEnvironment.setPSClientProperty("PS.Language", String.valueOf(cmbLanguage.getSelectedIndex()));
	    JLabel itemLabel = (JLabel) cmbCountries.getSelectedItem();
	    String country = itemLabel.getText();
	    String pw =  new String(txtPw.getPassword());
	    String pwConfirm =  new String(txtConfirmPw.getPassword());
	    // On a mismatch it shows message 68 and returns before LeftButton is disabled, so the user
	    // can still correct the input or cancel.
	    if (!pw.equals(pwConfirm)){
	    	Feedback.showMessage(this, 68);
	    	return;
	    }
	    
	    // Stays disabled while the request is pending; restsetCancelBtn turns it back on.
	    LeftButton.setEnabled(false);

	    // Each text value gets a trailing space before its ';', so an empty field still yields a
	    // one-space token instead of two adjacent delimiters. The order is: company, feld[0],
	    // feld[1], branch, TXTEKP_2007, last name, first name, street, zip, feld[3], feld[4],
	    // town, TXTONKZ_2007, TXTTELEFON_2007, TXTTELEFAX, email as local@domain, user id,
	    // language index and country display text.
	    String delimiter = ";";
	    tmp = bfeld[TXTFIRMEN1].getText().toString() + " "
	      + delimiter
	      + feld[0].getText().toString() + " "
	      + delimiter
	      + feld[1].getText().toString() +" "
	      + delimiter
	      + cmbBranchOfBusiness.getSelectedItem().toString() +" "
	      + delimiter
	      + bfeld[TXTEKP_2007].getText().toString() +" "
	      + delimiter
	      + bfeld[TXTNAME].getText().toString() +" "
	      + delimiter
	      + bfeld[TXTVORNAME].getText().toString() +" "
	      + delimiter
	      + bfeld[TXTSTRASSE].getText().toString() +" "
	      + delimiter
	      + bfeld[TXTZUSTELLPLZ].getText().toString() +" "
	      + delimiter
	      + feld[3].getText().toString() +" "
	      + delimiter
	      + feld[4].getText().toString() +" "
	      + delimiter
	      + bfeld[TXTORT].getText().toString() +" "
	      + delimiter
	      + bfeld[TXTONKZ_2007].getText().toString() +" "
	      + delimiter
	      + bfeld[TXTTELEFON_2007].getText().toString() +" "
	      + delimiter
	      + bfeld[TXTTELEFAX].getText().toString() +" "
	      + delimiter
	      + bfeld[TXTEMAIL].getText().toString()
	      + "@"
	      + bfeld[TXTEMAILD].getText().toString() +" "
	      + delimiter
	      + bfeld[TXTUSERID].getText().toString() +" "
	      + delimiter
	      + cmbLanguage.getSelectedIndex()
	      + delimiter
	      + country
	      + delimiter;

	    // The role index, the password and its confirmation close the record, with no trailing
	    // ';'. The check above guarantees that the two password values are equal here.
	    tmp += cmbRole.getSelectedIndex();
	    tmp += delimiter + pw;
	    tmp += delimiter + pwConfirm;
	    
	    PSO.cc.SendMessage(55, tmp);
	  }

	  /**
	   * Saves edited user data. It locks regpanel, applies the chosen language and sends the
	   * record with code 73. It then returns the buttons to validation mode and sends the
	   * submitter record. It is reached from RightButton in EDIT_REGISTER.
	   */
	  private void ChangeUserInfo() {
	    for (int i = 0; i < regpanel.getComponentCount(); i++)
	      regpanel.getComponent(i).setEnabled(false);

	    PSEnvironment.setPSClientProperty("PS.Language", String.valueOf(cmbLanguage.getSelectedIndex()));
	    PSEnvironment.resetEnvironmentLanguage();
	    JLabel itemLabel = (JLabel) cmbCountries.getSelectedItem();
	    String country = itemLabel.getText();
	    // The country JLabel carries the display name as its text and the country code as its
	    // component name, as built in setBranchesAndCountries.
	    String countryCode = itemLabel.getName();
	    
	    
	    String delimiter = ";";
	    // Same field order as Register, without the user id and the passwords, and it ends with
	    // the role index. An empty TXTEKP_2007 value is sent as "0". setData turns a received "0"
	    // back into an empty field, so the field stays blank across a round trip. Unlike Register,
	    // the email domain gets no trailing space.
	    String tmp = bfeld[TXTFIRMEN1].getText().toString() + " "
	    	+ delimiter
	    	+ feld[0].getText().toString() + " "
	    	+ delimiter
	    	+ feld[1].getText().toString() + " "
	    	+ delimiter
	    	+ cmbBranchOfBusiness.getSelectedItem().toString() +" "
		    + delimiter
		    + (bfeld[TXTEKP_2007].getText().length() > 0 ? bfeld[TXTEKP_2007].getText() : "0") +" "
		    + delimiter
		    + bfeld[TXTNAME].getText().toString() +" "
	    	+ delimiter
	    	+ bfeld[TXTVORNAME].getText().toString() +" "
	    	+ delimiter
	    	+ bfeld[TXTSTRASSE].getText().toString() +" "
	    	+ delimiter
	    	+ bfeld[TXTZUSTELLPLZ].getText().toString() +" "
	    	+ delimiter
	    	+ feld[3].getText().toString() +" "
	    	+ delimiter
	    	+ feld[4].getText().toString() +" "
	    	+ delimiter
	    	+ bfeld[TXTORT].getText().toString() +" "
	    	+ delimiter
	    	+ bfeld[TXTONKZ_2007].getText().toString() +" "
	    	+ delimiter
	    	+ bfeld[TXTTELEFON_2007].getText().toString() +" "
	    	+ delimiter
	    	+ bfeld[TXTTELEFAX].getText().toString() +" "
	    	+ delimiter
	    	+ bfeld[TXTEMAIL].getText().toString()
	    	+ "@"
	    	+ bfeld[TXTEMAILD].getText().toString()
	    	+ delimiter
	    	+ cmbLanguage.getSelectedIndex()
	    	+ delimiter
	    	+ country +" "
	    	+ delimiter;


	      tmp = tmp + cmbRole.getSelectedIndex();
	    PSO.cc.SendMessage(73, tmp);

	    // Leaves the form in VALIDATE_REGISTER (value 1) with RightButton disabled.
	    // enableRightButton later re-enables it and re-attaches the window listener that the
	    // RightButton handler detached.
	    LeftButton.setText(localProperty.getString("LeftButton1"));
	    RightButton.setText(localProperty.getString("RightButton3"));
	    RightButton.setEnabled(false);
	    lModus = 1;
	    sendSubmitterData(countryCode);
	  }

	/**
	 * Builds a '|' separated submitter record and sends it with code 350. Every value ends in "
	 * |", and extra " |" pairs add blank positions, so no two '|' are adjacent and positions stay
	 * fixed even for empty fields. The TXTEKP_2007 value is stored in PSUser and then read back
	 * from it. The submitter name and password come from PSUser, not from the form.
	 */
	private void sendSubmitterData(String countryCode) {
		String submitter="";
	
		submitter = submitter + bfeld[TXTNAME].getText().trim() + " |";
		submitter = submitter + bfeld[TXTSTRASSE].getText().trim() + " |";
		submitter = submitter + bfeld[TXTORT].getText().trim() + " |";
		submitter = submitter + bfeld[TXTZUSTELLPLZ].getText().trim() +" |";
		submitter = submitter + feld[4].getText().trim() +" |";
		submitter = submitter + feld[3].getText().trim() +" | |";
		submitter = submitter + countryCode +" | |";
		PSUser.setsubmitterEKP(bfeld[TXTEKP_2007].getText().trim());
		submitter = submitter + PSUser.getsubmitterEKP() + " | | |";
		submitter = submitter + PSUser.getsubmitterName() + " |";
		submitter = submitter + PSUser.getsubmitterPassword() + " |";
		submitter = submitter + bfeld[TXTFIRMEN1].getText().trim() + " |";
		submitter = submitter + feld[TXTFIRMEN2].getText().trim() + " |";
	    submitter = submitter + feld[TXTABTEILUNG].getText().trim() + " |";
	    submitter = submitter + bfeld[TXTVORNAME].getText().trim() + " |";
		PSO.cc.SendMessage(350, submitter);
	}

	  /**
	   * Builds the window for the given mode. The order matters: the fields must exist before
	   * addListeners wires them, and the content pane must be complete before its minimum size is
	   * measured for the window size.
	   */
	  public RegForm(PSO mainpanel, int Modus) {
	    super("");
	    pso = mainpanel;
	    parent = (JFrame) SwingUtilities.getRoot(mainpanel);
	    lModus = Modus;
	    AnzDone = 0;

	    localProperty = ResourceBundle.getBundle("properties.RegForm", PSEnvironment.getEnvironmentLanguage());

	    // Waits until the icon image has fully loaded before setting it. A failure or interrupt
	    // only prints the stack trace, and the icon is set anyway.
	    MediaTracker mt = new MediaTracker(parent);
	    Image img = Toolkit.getDefaultToolkit().getImage(PSEnvironment.getPSStdPath()+"images/germany2.gif");
	    mt.addImage(img, 0);

	    try {
	      mt.waitForAll();
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	    }
	    this.setIconImage(img);
	    this.getContentPane().setLayout(new CellLayout());
	    this.setTitle(localProperty.getString("Title"));
	    // The frame itself does nothing on close; the close handling shown here is
	    // MainWindowAdapter. That adapter ignores the event in EDIT_REGISTER and is detached while
	    // a register or change request is running.
	    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

	    RightButton = new JButton(localProperty.getString("RightButton1"));
	    // LOGIN_REGISTER starts with RightButton disabled. FormPropChange enables it once the
	    // validity counter reaches its goal.
	    if (lModus == LOGIN_REGISTER) RightButton.setText(localProperty.getString("RightButton2"));
	    else if (lModus == VALIDATE_REGISTER) RightButton.setText(localProperty.getString("RightButton3"));

	    LeftButton = new JButton(localProperty.getString("LeftButton2"));
	    if (lModus == LOGIN_REGISTER) {
	      LeftButton.setText(localProperty.getString("LeftButton3"));
	      RightButton.setEnabled(false);
	    }
	    else if (lModus == VALIDATE_REGISTER) LeftButton.setText(localProperty.getString("LeftButton1"));

	    LeftButton.setEnabled(!noEditAllowed);

	    regpanel = new JPanel(new CellLayout());
	    regpanel.setBorder(new TitledBorder(localProperty.getString("BorderTitle1")));

	    // Creates labels 1 to 20 from the keys Label1 to Label20. The default case uses i as the y
	    // value, so label 5 lands at y=5. The listed cases move the rest: for example, labels 10
	    // and 11 share y=09 with feld[3] and feld[4], and label 20 sits at y=5 beside the role
	    // combo.
	    for (int i = 1; i <= 20; i++) {
	      labels[i] = new JLabel(localProperty.getString("Label"+i));
	      if (Modus == VALIDATE_REGISTER) labels[i].setEnabled(false);

	    	  switch (i) {
	    	  case 10:
	    		  regpanel.add("y=09 x=3 w=3 h=1 f=none a=e px=0 py=1 wx=10 wy=0 ir=2 il=10", labels[i]);
	    		  break;
	    	  case 11:
	    		  regpanel.add("y=09 x=9 w=1 h=1 f=none a=e px=0 py=1 wx=10 wy=0 ir=2 il=10", labels[i]);
	    		  break;
	    	  case 12:
	    		  regpanel.add("y=10" +
	    		  		" x=1 w=1 h=1 f=none a=w px=0 py=1 wx=50 wy=0 ir=2", labels[i]);
	    		  break;
	    	  case 13:
	    		  regpanel.add("y=11 x=1 w=1 h=1 f=none a=w px=0 py=1 wx=50 wy=0 ir=2", labels[i]);
	    		  break;
	    	  case 14:
	    		  regpanel.add("y=12 x=1 w=1 h=1 f=none a=w px=0 py=1 wx=50 wy=0 ir=2", labels[i]);
	    		  break;
	    	  case 15:
	    		  regpanel.add("y=12 x=3 w=1 h=1 f=none a=c px=4 py=1 wx=10 wy=0", labels[i]);
	    		  break;
	    	  case 16:
	    		  regpanel.add("y=13 x=1 w=1 h=1 f=none a=w px=0 py=1 wx=50 wy=0 ir=2", labels[i]);
	    		  break;
	    	  case 17:
	    		  regpanel.add("y=14 x=1 w=1 h=1 f=none a=w px=0 py=1 wx=50 wy=0 ir=2", labels[i]);
	    		  break;
	    	  case 18:
	    		  regpanel.add("y=14 x=5 w=1 h=1 f=none a=c px=4 py=1 wx=10 wy=0", labels[i]);
	    		  break;
	    	  case 19:
	    		  regpanel.add("y=16" +
				        " x=1 w=1 h=1 f=none a=w px=0 py=1 wx=50 wy=0 ir=2", labels[i]);
		        break;
	    	  case 20:
	    		  regpanel.add("y=5" +
	    		    	  	" x=7 w=1 h=1 f=none a=e px=0 py=1 wx=50 wy=0 ir=0", labels[i]);
	    		  labels[i].setHorizontalAlignment(SwingConstants.RIGHT);
	    		  break;
	    	  default:
	    		  regpanel.add(new StringBuilder().append("y=").append(i-0)
	    		        .append(" x=1 w=1 h=1 f=none a=w px=0 py=1 wx=50 wy=0 ir=2").toString(), labels[i]);
	    		  break;
	    	  }

      }

	    // The password, confirmation and strength rows exist only in LOGIN_REGISTER. txtPw,
	    // txtConfirmPw, strengthIndicator and both borders stay null in the other modes, and each
	    // later use of them sits behind the same mode check.
	    if(Modus == LOGIN_REGISTER){
	    	JLabel lblPw = new JLabel(localProperty.getString("Label25"));
	    	regpanel.add("y=24" +
	    	    	" x=1 w=1 h=1 f=none a=w px=0 py=1 wx=50 wy=0 ir=2",lblPw);

	    	txtPw = new JPasswordField();
	    	txtPw.setToolTipText(localProperty.getString("PWStrengthDesc"));
	    	// The original border is saved before reqBorder replaces it, so it can be restored
	    	// once the password becomes valid.
	    	stdBorder = txtPw.getBorder();
	    	reqBorder = new LineBorder(Color.blue, 2);
	    	txtPw.setBorder(reqBorder);
		    regpanel.add("y=24" +
	    	    	" x=02 w=9 h=1 f=w a=c px=0 py=1 wx=10 wy=0 ir=2", txtPw);

		    JLabel lblConfirmPw = new JLabel(localProperty.getString("Label26"));
	    	regpanel.add("y=25" +
	    	    	" x=1 w=1 h=1 f=none a=w px=0 py=1 wx=50 wy=0 ir=2",lblConfirmPw);

	    	txtConfirmPw = new JPasswordField();
	    	txtConfirmPw.setBorder(reqBorder);
		    regpanel.add("y=25" +
	    	    	" x=02 w=9 h=1 f=w a=c px=0 py=1 wx=10 wy=0 ir=2",txtConfirmPw);

	    	JLabel lblPwStrength = new JLabel(localProperty.getString("Label27"));
		    regpanel.add("y=26" +
	    	    	" x=1 w=1 h=1 f=none a=w px=0 py=1 wx=50 wy=0 ir=2",lblPwStrength);

		    // The range 0 to 3 matches the StrengthMessage0 to StrengthMessage3 keys that
		    // handleDocumentUpdate chooses from.
		    strengthIndicator = new TStrengthIndicator();
		    strengthIndicator.setMinimumValue(0);
		    strengthIndicator.setMaximumValue(3);
		    strengthIndicator.setFont(lblPw.getFont());
		    strengthIndicator.setBorder(new LineBorder(Color.BLACK));
		    regpanel.add("y=26 x=02 w=9 h=2 f=b a=c px=0 py=1 wx=10 wy=0 ir=2",strengthIndicator);
	    }

	    labels[1].setMinimumSize(new Dimension(105, 20));
	    labels[10].setMinimumSize(new Dimension(70, 20));
	    labels[11].setMinimumSize(new Dimension(70, 20));
	    labels[10].setHorizontalAlignment(SwingConstants.RIGHT);
	    labels[11].setHorizontalAlignment(SwingConstants.RIGHT);

	    // Both builders add to regpanel, so they must run after regpanel is recreated above. bfeld
	    // slots 0 to 11 must exist before addListeners.
	    this.buildStdTextFields();

	    this.buildBorderTextFields();

	    bfeld[TXTZUSTELLPLZ].setHorizontalAlignment(SwingConstants.LEFT);
	    bfeld[TXTTELEFAX].setHorizontalAlignment(SwingConstants.LEFT);
	    bfeld[TXTEMAIL].setHorizontalAlignment(SwingConstants.LEFT);




			// The role items are fixed. Only the selected index is sent, and setData restores it
			// from an optional trailing token.
			cmbRole = new JComboBox();
			cmbRole.setPreferredSize(new Dimension(140, 20));
			cmbRole.setMinimumSize(new Dimension(120, 20));
			cmbRole.setMaximumSize(new Dimension(140, 20));
			cmbRole.addItem("Absender");
		      cmbRole.addItem("Einlieferer");
		      cmbRole.addItem("Dienstleister");
		    regpanel.add("y=05 x=08 w=3 h=1 f=w a=c px=0 py=1 wx=10 wy=0 ir=2", cmbRole);


	    // The language combo index doubles as the language ID. Index 0 or 1 is sent in records,
	    // stored as PS.Language and passed to PSUser.setLanguage.
	    PSImageIcon[] languages = new PSImageIcon[2];
	    languages[0] = new PSImageIcon("images/langID1.gif");
	    languages[0].setDescription("Deutsch");
	    languages[1] = new PSImageIcon("images/langID2.gif");
	    languages[1].setDescription("English");

	    cmbLanguage = new JComboBox(languages);

	    cmbLanguage.setBackground(Color.white);
	    ComboBoxRenderer comboBoxRendererLanguages = new ComboBoxRenderer();
	    cmbLanguage.setRenderer(comboBoxRendererLanguages);

	    cmbLanguage.setPreferredSize(new Dimension(40, 20));
	    cmbLanguage.setMinimumSize(new Dimension(30, 20));
	    cmbLanguage.setMaximumSize(new Dimension(40, 20));

	    regpanel.add("y=11 x=02 w=5 h=1 f=w a=c px=0 py=1 wx=10 wy=0 ir=2", cmbLanguage);


	    cmbBranchOfBusiness = new JComboBox();
	    cmbBranchOfBusiness.setBackground(Color.white);
	    cmbBranchOfBusiness.setPreferredSize(new Dimension(360, 20));
	    cmbBranchOfBusiness.setMinimumSize(new Dimension(240, 20));
	    cmbBranchOfBusiness.setMaximumSize(new Dimension(360, 20));
	    // In LOGIN_REGISTER the branch combo starts with the blue required-border, which its
	    // action listener removes once an item is chosen.
	    if(lModus == LOGIN_REGISTER){
	    	cmbBranchOfBusiness.setBorder(null);
	    	cmbBranchOfBusiness.setBorder(new LineBorder(Color.blue, 2));
	    }
	    regpanel.add("y=04 x=02 w=9 h=1 f=w a=c px=0 py=1 wx=10 wy=0 ir=2", cmbBranchOfBusiness);

	    cmbCountries = new JComboBox();
	    cmbCountries.setBackground(Color.white);
	    cmbCountries.setPreferredSize(new Dimension(215, 20));
	    cmbCountries.setMinimumSize(new Dimension(200, 20));
	    cmbCountries.setMaximumSize(new Dimension(215, 20));
	    // Reconfigures the zip field whenever the country selection changes. "Deutschland" allows
	    // digits only, 4 to 5 characters. Any other country allows 0 to 10 characters of letters,
	    // digits and space. The field status is reset to false each time, so the zip must be
	    // validated again after a switch. The listener runs for both the deselect and the select
	    // event, but the result depends only on the current selection.
	    cmbCountries.addItemListener(new ItemListener() {
	      public void itemStateChanged(ItemEvent e) {
	    	  int minChars = 4;
	    	  int maxChars = 5;
	    	  String filter = "0123456789";
	    	  JLabel currentLabel = (JLabel) cmbCountries.getSelectedItem();
	    	  if (currentLabel.getText().equals(COUNTRY_GERMANY) == false) {
	    		  maxChars = 10;
	    		  minChars = 0;
	    		  filter = "abcdefghijklmnopqrstuvwxyz\u00E4\u00F6\u00FC\u00DFABCDEFGHIJKLMNOPQRSTUVWXYZ\u00C4\u00D6\u00DC0123456789 ";
	    	  }
	    	  bfeld[TXTZUSTELLPLZ].setMaxCharacters(maxChars);
	    	  bfeld[TXTZUSTELLPLZ].setMinCharacters(minChars);
	    	  bfeld[TXTZUSTELLPLZ].updateTextFilter(filter);
	    	  bfeld[TXTZUSTELLPLZ].setStatus(false);
	      }
	    });
	    regpanel.add("y=11 x=07 w=4 h=1 f=w a=c px=0 py=1 wx=10 wy=0 ir=2", cmbCountries);



	    // Sizes the panel to its minimum. width and height are scratch fields that are computed
	    // again for nutzerpanel and for the window.
	    minsize = regpanel.getMinimumSize();
	    width = minsize.width;
	    height = minsize.height;

	    regpanel.setSize(width, height);
	    
	    // Created here rather than in buildBorderTextFields, which stops at slot 11. It stays in
	    // the panel only until setData replaces it with the change-password button.
	    bfeld[TXTUSERID] = new BorderJTextField(3, TXTFIELDLENGTH, 0, 0);
	    bfeld[TXTUSERID].setDocument(new JTextFieldFilter("abcdefghijklmnopqrstuvwxyz"
	    		+"\u00E4\u00F6\u00FC\u00DFABCDEFGHIJKLMNOPQRSTUVWXYZ"
	    		+"\u00C4\u00D6\u00DC0123456789"+" .,-():;_@+&"));
	    bfeld[TXTUSERID].addPropertyChangeListener("InputValid",this.FormPropChange);
	    bfeld[TXTUSERID].setMinimumSize(new Dimension(200,20));
	    regpanel.add("y=16 x=2 w=9 h=1 f=w a=c px=0 py=1 wx=10 wy=0 ir=2", bfeld[TXTUSERID]);

	    labels[TXTFIELDLENGTH + 3] = new JLabel(localProperty.getString("Label23"));
	    labels[TXTFIELDLENGTH + 4] = new JLabel(localProperty.getString("Label24"));

		// feld[6] (TXTAMID) and txtAMPassword are created but not placed on a panel; the left
		// button only toggles their enabled state.
		feld[6] = new PSJTextField();
		txtAMPassword = new JPasswordField();

		nutzerpanel = new JPanel();
		nutzerpanel.setLayout(new CellLayout());
		// Outside LOGIN_REGISTER the user panel shows login statistics: last login, login count
		// and failures. setData fills these, and setMessageCount updates the news label.
		if (Modus == LOGIN_REGISTER)
		  nutzerpanel.setBorder(new TitledBorder(localProperty.getString("BorderTitle2")));
		else {
		  nutzerpanel.setBorder(new TitledBorder(localProperty.getString("BorderTitle3")));

		labels[21] = new JLabel(localProperty.getString("Label21"));
	    nutzerpanel.add("y=1 x=1 w=1 h=1 f=none a=e px=0 py=2 wx=25 wy=0", labels[21]);

	    lblLastLogin = new JLabel();
	    lblLastLogin.setForeground(Color.blue.brighter());
	    nutzerpanel.add("y=1 x=2 w=1 h=1 f=none a=w px=0 py=2 wx=25 wy=0", lblLastLogin);
	    labels[22] = new JLabel(localProperty.getString("Label22"));
	    nutzerpanel.add("y=1 x=3 w=1 h=1 f=none a=e px=0 py=2 wx=25 wy=0", labels[22]);

	    lblAnzLogins = new JLabel();
	    lblAnzLogins.setForeground(Color.blue.brighter());
	    nutzerpanel.add("y=1 x=4 w=1 h=1 f=none a=w px=0 py=2 wx=25 wy=0", lblAnzLogins);

	    lblFails = new JLabel();
	    lblFails.setForeground(Color.red);
	    nutzerpanel.add("y=2 x=1 w=4 h=1 f=none a=c px=0 py=2 wx=25 wy=0", lblFails);

	    lblNews = new JLabel();
	    // Hovering turns the news label darker red, and a click opens the help page.
	    // setMessageCount attaches this adapter only while there are messages.
	    lblNewsMouseAdapter = new MouseAdapter() {
	      public void mouseEntered(MouseEvent e) {
	        lblNews.setForeground(Color.red.darker());
	      }
	      public void mouseExited(MouseEvent e) {
	        lblNews.setForeground(Color.red);
	      }
	      public void mouseClicked(MouseEvent e) {
	    	  frmHelp.getInstance("hilfe/hilfe_nachrichtenabholen.html");
	      }
	    };
	  }

	    minsize = nutzerpanel.getMinimumSize();
	    width = minsize.width;
	    height = minsize.height;
	    nutzerpanel.setSize(width, height);

	    addListeners();

	    // Disables every regpanel child after the listeners are in place, so VALIDATE_REGISTER
	    // starts read-only until LeftButton unlocks it.
	    if (lModus == VALIDATE_REGISTER) {
	      for (int i = 0; i < regpanel.getComponentCount(); i++) {
	      regpanel.getComponent(i).setEnabled(false);
	      }
	    }
	    
	    getContentPane().add("y=1 x=1 w=2 h=1 f=b a=c px=0 py=0 wx=50 wy=33 it=10 il=10 ib=10 ir=10", regpanel);

	    // Row y=2 holds the user panel outside LOGIN_REGISTER and the notice label in
	    // LOGIN_REGISTER, so only one of nutzerpanel and lblImportant is ever shown.
	    if (Modus != LOGIN_REGISTER) {
	    	getContentPane().add("y=2 x=1 w=2 h=1 f=b a=c px=0 py=0 wx=50 wy=33 it=10 il=10 ib=10 ir=10", nutzerpanel);
	    }
	    else {

	    	lblImportant = new JLabel(localProperty.getString("lblImportant"));
	    	getContentPane().add("y=2 x=1 w=2 h=1 f=b a=c px=0 py=0 wx=50 wy=33 it=10 il=10 ib=10 ir=10", lblImportant);
	    }

	    getContentPane().add("y=3 x=1 w=1 h=1 f=w a=c " +
	    		"px=0 py=0 wx=50 wy=33 it=10 il=10 ib=10 ir=10", LeftButton);
	    getContentPane().add("y=3 x=2 w=1 h=1 f=w a=c " +
	    		"px=0 py=0 wx=50 wy=33 it=10 il=10 ib=10 ir=10", RightButton);
	    this.setResizable(false);

	    // The window size is the content minimum plus 8 in width and plus 50 (LOGIN_REGISTER) or
	    // 35 in height, centred on the screen. For example, a 1920 x 1080 screen and a 418 x 600
	    // window give the location (751, 240).
	    minsize = getContentPane().getMinimumSize();
	    width = minsize.width + 8;
	    height = minsize.height + (lModus == LOGIN_REGISTER ? 50 : 35);
	    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
	    setLocation((d.width-width)/2, (d.height-height)/2);
	    
	    setMinimumSize(new Dimension(width, height));



	    // Requests focus for the window, then the panel, then RightButton, the same end state as
	    // setFocus.
	    this.requestFocus();
	    this.regpanel.requestFocus();
	    RightButton.requestFocus();

	    // Code 333 is always sent. VALIDATE_REGISTER adds 259 and 291, the same pair the left
	    // button sends when it returns to that mode.
	    PSO.cc.SendMessage(333, "");

	    if (lModus == VALIDATE_REGISTER) {
	      PSO.cc.SendMessage(259, " ");
	      PSO.cc.SendMessage(291, " ");
	    }
	  }

	  /**
	   * Creates feld[0] to feld[5], each with a document built from the same allowed-character
	   * string; only indices 0, 1, 3 and 4 get a place on regpanel.
	   */
	  private void buildStdTextFields() {
	    for (int f = 0; f <= 5; f++) {

	      feld[f] = new PSJTextField();
	      feld[f].setMinimumSize(new Dimension(40, 20));

	      feld[f].setHorizontalAlignment(SwingConstants.LEFT);
	      feld[f].setDocument(new JTextFieldFilter("abcdefghijklmnopqrstuvwxyz"
		    		+"\u00E4\u00F6\u00FC\u00DFABCDEFGHIJKLMNOPQRSTUVWXYZ"
		    		+"\u00C4\u00D6\u00DC0123456789 "+" .,-():;_@+&"));

	      switch (f) {

	      case TXTFIRMEN2:
			regpanel.add("y=02 x=02 w=9 h=1 f=w a=c px=0 py=1 wx=10 wy=0 ir=2", feld[f]);
		    break;

	      case TXTABTEILUNG:
	    	  regpanel.add("y=03 x=02 w=9 h=1 f=w a=c px=0 py=1 wx=10 wy=0 ir=2", feld[f]);
			break;

	      case TXTPOSTFACHNR:
	    	  regpanel.add("y=09 x=06 w=3 h=1 f=w a=c px=0 py=1 wx=10 wy=0 ir=2", feld[f]);
	    	break;

	      case TXTPOSTFACHPLZ:
	    	  regpanel.add("y=09 x=10 w=1 h=1 f=w a=c px=0 py=1 wx=10 wy=0 ir=2", feld[f]);
	    	break;

	      default: ;
	      }
	    }
	  }

	  /**
	   * Creates bfeld[0] to bfeld[11] and places each one on regpanel. Every index from 0 to 11
	   * has a case, so the minimum-size call after the switch never sees null. Slots 1 and 5 keep
	   * the documents set in their constructor or case, and every other slot gets the shared
	   * character filter.
	   */
	  private void buildBorderTextFields() {
	    for (int f = 0; f <= 11; f++) {
	    	
	      switch (f) {
		    case TXTFIRMEN1:
		      bfeld[f] = new BorderJTextField(1, 55, 0, 0);
		      regpanel.add("y=01 x=02 w=9 h=1 f=w a=c px=0 py=1 wx=10 wy=0 ir=2", bfeld[f]);
		      break;
		    case TXTEKP_2007:
		      bfeld[f] = new BorderJTextField(9, 10, 26, 1);
		      regpanel.add("y=05 x=02 w=3 h=1 f=w a=c px=0 py=1 wx=10 wy=0 ir=2", bfeld[f]);
		      break;
		    case TXTNAME:
		      bfeld[f] = new BorderJTextField(1, 55, 0, 0);
		      regpanel.add("y=06 x=2 w=9 h=1 f=w a=c px=0 py=1 wx=10 wy=0 ir=2", bfeld[f]);
		      break;
		    case TXTVORNAME:
		      bfeld[f] = new BorderJTextField(1, 55, 0, 0);
		      regpanel.add("y=07 x=2 w=9 h=1 f=w a=c px=0 py=1 wx=10 wy=0 ir=2", bfeld[f]);
		      break;
		    case TXTSTRASSE:
		      bfeld[f] = new BorderJTextField(3, 55, 0, 0);
		      regpanel.add("y=08 x=2 w=9 h=1 f=w a=c px=0 py=1 wx=10 wy=0 ir=2", bfeld[f]);
		      break;
		    case TXTZUSTELLPLZ:
		      bfeld[f] = new BorderJTextField(4, 5, 1, 1);
		      JTextFieldFilter numericFilter = new JTextFieldFilter("0123456789");
		      bfeld[f].setDocument(numericFilter);
		      regpanel.add("y=09 x=2 w=1 h=1 f=w a=c px=0 py=1 wx=10 wy=0 ir=2", bfeld[f]);
		      break;
		    case TXTORT:
		      bfeld[f] = new BorderJTextField(3, 55, 0, 0);
		      regpanel.add("y=10 x=2 w=9 h=1 f=w a=c px=0 py=1 wx=10 wy=0 ir=2", bfeld[f]);
		      break;
		    case TXTONKZ:
		      bfeld[f] = new BorderJTextField(2, 5+1, 1, 0);
		      regpanel.add("y=12 x=2 w=1 h=1 f=w a=c px=0 py=1 wx=10 wy=0 ir=2", bfeld[f]);
		      break;
		    case TXTTELEFON:
		      bfeld[f] = new BorderJTextField(2, 16 + 4, 1, 0);
		      regpanel.add("y=12 x=4 w=7 h=1 f=w a=c px=0 py=1 wx=10 wy=0 ir=2", bfeld[f]);
		      break;
		    case TXTTELEFAX:
		      bfeld[f] = new BorderJTextField(0, 0, 1, 0);
		      regpanel.add("y=13 x=4 w=7 h=1 f=w a=c px=0 py=1 wx=10 wy=0 ir=2", bfeld[f]);
		      break;
		    case TXTEMAIL:
		      bfeld[f] = new BorderJTextField(1, 10 + 20, 0, 0);
		      regpanel.add("y=14 x=2 w=3 h=1 f=w a=c px=0 py=1 wx=10 wy=0 ir=2", bfeld[f]);
		      break;
		    case TXTEMAILD:
		      bfeld[f] = new BorderJTextField(3, 10 + 20, 0, 0);
		      regpanel.add("y=14 x=6 w=5 h=1 f=w a=c px=0 py=1 wx=10 wy=0 ir=2", bfeld[f]);
		      break;
		    default: ;
	      }
	      bfeld[f].setMinimumSize(new Dimension(40, 20));
	               
	      // the customer number and the zip code keep their own filters
	      if (f!=1 && f!=5) {
	    	  bfeld[f].setDocument(new JTextFieldFilter("abcdefghijklmnopqrstuvwxyz"
		    		+"\u00E4\u00F6\u00FC\u00DFABCDEFGHIJKLMNOPQRSTUVWXYZ"
		    		+"\u00C4\u00D6\u00DC0123456789 "+" .,-():;_@+&"));
	      }
	      
	    }
	  }

	  /**
	   * Fills the form from a '|' separated record with fixed positions. StringTokenizer merges
	   * adjacent '|', so each position needs at least one character (such as the space
	   * sendSubmitterData writes), or every later value shifts. A short record throws
	   * NoSuchElementException, which is caught. The values read so far are kept, the rest stay
	   * unchanged, and the method still relabels the form and swaps in the password button.
	   */
	  public void setData(String Value) {
	    int AnzFails = 0;
	    try {
	      StringTokenizer t = new StringTokenizer(Value, "|");
	      // The positions are: company, feld[0], feld[1], branch, TXTEKP_2007, last name, first
	      // name, street, zip, feld[3], feld[4], town, TXTONKZ, TXTTELEFON, TXTTELEFAX, email as
	      // local@domain, last login, login count, failure count and language ID. After these come
	      // the optional country, role, reminder flag and last-change value.
	      bfeld[TXTFIRMEN1].setText(t.nextToken().trim());
	      feld[TXTFIRMEN2].setText(t.nextToken().trim());
	      feld[TXTABTEILUNG].setText(t.nextToken().trim());
	      String selectedBranch = t.nextToken().trim();
	      // A non-empty branch selects the matching item. An empty one clears the selection, which
	      // fires the branch action listener: it sets the blue border and reports the combo
	      // invalid if it was valid before.
	      if (selectedBranch.length() > 0){
	    	  cmbBranchOfBusiness.setSelectedItem(selectedBranch);
	      } else if(cmbBranchOfBusiness.getSelectedIndex() != -1){
	    	  cmbBranchOfBusiness.setSelectedIndex(-1);
	      }
	      String ekp = t.nextToken().trim();
	      // "0" is the placeholder ChangeUserInfo sends for an empty value, so it is shown as
	      // empty.
	      bfeld[TXTEKP_2007].setText(ekp.equals("0") ? "" : ekp);
	      bfeld[TXTNAME].setText(t.nextToken().trim());
	      bfeld[TXTVORNAME].setText(t.nextToken().trim());
	      bfeld[TXTSTRASSE].setText(t.nextToken().trim());
	      // The zip is held back and set only after the country is selected. That selection runs
	      // the country item listener, which reconfigures the zip field's filter, length limits
	      // and status.
	      String streetZip = t.nextToken().trim();
	      feld[TXTPOSTFACHNR].setText(t.nextToken().trim());
	      feld[TXTPOSTFACHPLZ].setText(t.nextToken().trim());
	      bfeld[TXTORT].setText(t.nextToken().trim());

	      bfeld[TXTONKZ].setText(t.nextToken().trim());
	      bfeld[TXTTELEFON].setText(t.nextToken().trim());

	      String test = t.nextToken().trim();
	      bfeld[TXTTELEFAX].setText(test);
	      test = t.nextToken().trim();
	      // The email is split at '@'. A value without '@' throws NoSuchElementException on the
	      // second token, which ends the parse there.
	      StringTokenizer tt = new StringTokenizer(test, "@");
	      bfeld[TXTEMAIL].setText(tt.nextToken().trim());
	      bfeld[TXTEMAILD].setText(tt.nextToken().trim());
	      lblLastLogin.setText(new StringBuilder(" ").append(t.nextToken()).toString());
	      int anzLogins = PSEnvironment.getIntValue(t.nextToken());
	      lblAnzLogins.setText(new StringBuilder(" ").append(anzLogins).toString());

	      AnzFails = PSEnvironment.getIntValue(t.nextToken());
	      // Failures are shown only when the count is greater than zero.
	      if (AnzFails > 0) lblFails.setText(AnzFails +" "+ localProperty.getString("Hinweis1"));
	      lblNews.setText(localProperty.getString("Hinweis2"));

	      // The language ID is stored in PSUser and also used directly as the language combo
	      // index, so it must be 0 or 1. Any other value makes setSelectedIndex throw
	      // IllegalArgumentException, which the NoSuchElementException handler does not catch.
	      // When the index changes, the combo's action listener relabels the form.
	      int languageID = PSEnvironment.getIntValue(t.nextToken().trim());
	      PSUser.setLanguage(languageID);
	      cmbLanguage.setSelectedIndex(languageID);
	      if (t.hasMoreTokens()) {
	        String landMW = t.nextToken().trim();
	        // The country is matched on its display text through JPs98.findCountryIndex.
	        int landIndex = JPs98.findCountryIndex(landMW);
	        cmbCountries.setSelectedIndex(landIndex);
	      }
		  bfeld[5].setText(streetZip);
	      // With a login count of exactly 1, the form's address is copied into the absender part
	      // of a DefAddressData and stored through AddressManager.addRecord. pso.AE is then told
	      // the data is ready, and its stored-address combo selects index 0.
	      if(anzLogins == 1){
	    	  DefAddressData dad = new DefAddressData();
	    	  dad.absender.Name = bfeld[TXTFIRMEN1].getText().trim();
	    	  dad.absender.Ort = bfeld[TXTORT].getText().trim();
	    	  dad.absender.Strasse = bfeld[TXTSTRASSE].getText().trim();
	    	  dad.absender.PLZ = streetZip;
	    	  dad.absender.KDNR = bfeld[TXTEKP_2007].getText().trim();
	    	  JLabel itemLabel = (JLabel) cmbCountries.getSelectedItem();
	    	  String countryCode = itemLabel.getName();
	    	  dad.absender.Land = countryCode;
	    	  dad.absender.PFPLZ = feld[TXTPOSTFACHPLZ].getText().trim();
	    	  dad.absender.PF = feld[TXTPOSTFACHNR].getText().trim();
	    	  // Telefon joins TXTONKZ and TXTTELEFON with one space, so "0123" and "456" give
	    	  // "0123 456".
	    	  dad.absender.Telefon = new StringBuilder(
	    			  String.valueOf(bfeld[TXTONKZ].getText().trim())).append(" ")
	    			  .append(bfeld[TXTTELEFON].getText().trim()).toString();
	    	  AddressManager.addRecord(dad);

	    	  pso.AE.addressDataReady();
	    	  pso.AE.cmbStoredAddresses.setSelectedIndex(0);
	      }
	      // Role and reminder are optional trailing tokens. When the reminder flag is 1, the
	      // last-change token must follow, or NoSuchElementException ends the parse.
	      if (t.hasMoreTokens()) cmbRole.setSelectedIndex(PSEnvironment.getIntValue(t.nextToken().trim()));
	      if (t.hasMoreTokens()) {
	    	  int showPwReminder = PSEnvironment.getIntValue(t.nextToken(), 0);
	    	  if (showPwReminder == 1) {
	    		  int lastPwChange = PSEnvironment.getIntValue(t.nextToken());
	    		  final String msg = new StringBuilder(localProperty.getString("PwChangeReminder1")).append(" ")
	    		  						.append(lastPwChange).append(" ").append(localProperty.getString("PwChangeReminder2")).toString();
	    		  // The confirm dialog is deferred by a 50 ms Timer, so setData returns before the
	    		  // modal dialog blocks. The listener stops the timer so the dialog appears once.
	    		  // Answering yes opens the password dialog with cancelling allowed.
	    		  tm = new Timer(50,new ActionListener() {

	    			  public void actionPerformed(ActionEvent e) {
	    				  if (JOptionPane.showConfirmDialog(null, msg, localProperty.getString("PwReminderTitle"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
	    					  showPwDialog(false);
	    				  }
	    				  tm.stop();
	    			  }
	    		  });
	    		  tm.start();
	    	  }
	      }
	    }
	    catch (NoSuchElementException nseEx) {
	      nseEx.printStackTrace();
	    }

	    // Relabels everything in the user's language, which the parse may have changed.
	    this.setLanguage(PSUser.getLanguage());
	    
	    // Replaces the user id field and its label (slot 19, both at y=16) with a change-password
	    // button in the same row. The button opens the password dialog with cancelling allowed.
	    regpanel.remove(bfeld[TXTUSERID]);
	    regpanel.remove(labels[TXTFIELDLENGTH-1]);
	    btnChgPassWord = new JButton(localProperty.getString("btnPWD"));
	    btnChgPassWord.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showPwDialog(false);
			}
	    });
	    regpanel.add("y=16 x=2 w=9 h=1 f=w a=c px=0 py=1 wx=10 wy=0 ir=2", btnChgPassWord);

	    // The window is resized to the content minimum plus 8 by plus 27 and centred again, since
	    // removing and adding components changed the layout.
	    Dimension minsize = getContentPane().getMinimumSize();
	    width = minsize.width + 8;
	    height = minsize.height + 27;
	    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
	    setBounds((d.width - width) / 2, (d.height - height) / 2, width, height);
	    
	    
	}

	  /**
	   * A count of 0 resets the label to the default text, with a default cursor and no click
	   * handler. Any other count, for example 3, shows Hinweis3a + " 3 " + Hinweis3b in red with a
	   * hand cursor, and attaches the help-page adapter.
	   */
	  public void setMessageCount(int Anzahl) {
	    if (Anzahl != 0) {
	    	lblNews.setCursor(new Cursor(Cursor.HAND_CURSOR));
	    	lblNews.addMouseListener(lblNewsMouseAdapter);

	      lblNews.setForeground(Color.red);
	      lblNews.setText(new StringBuilder(localProperty.getString("Hinweis3a"))
	      			.append(" ").append(String.valueOf(Anzahl))
	      			.append(" ").append(localProperty.getString("Hinweis3b")).toString());
	    }
	    else {
	 	  lblNews.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	 	  lblNews.removeMouseListener(lblNewsMouseAdapter);

	      lblNews.setForeground(Color.black);
	      lblNews.setText(localProperty.getString("Hinweis2"));
	    }
	  }

	  /**
	   * Re-enables LeftButton, which Register disables while its request is pending.
	   */
	  public void restsetCancelBtn() {
	    LeftButton.setEnabled(true);
	  }
	  
	  /**
	   * Undoes what a RightButton submit changed: it enables the button and re-attaches
	   * MainWindowAdapter so the close box works again.
	   */
	  public void enableRightButton(){
	    RightButton.setEnabled(true);
	    this.addWindowListener(MainWindowAdapter);
	  }
	  

	  /**
	   * Reloads the shared bundle for the locale and relabels the title, panel border, buttons and
	   * labels. The button texts depend on lModus: RightButton2/LeftButton3 in LOGIN_REGISTER,
	   * RightButton3/LeftButton1 in VALIDATE_REGISTER and RightButton4/LeftButton3 in
	   * EDIT_REGISTER.
	   */
	  public void setLanguage(Locale value) {
	    localProperty = ResourceBundle.getBundle("properties.RegForm", value);

	    this.setTitle(localProperty.getString("Title"));
	    regpanel.setBorder(new TitledBorder(localProperty.getString("BorderTitle1")));
	    
	    // lblImportant exists only in LOGIN_REGISTER and lblNews only outside it, which is why
	    // each one is relabelled in just one branch.
	    if (lModus == LOGIN_REGISTER) {
			lblImportant.setText(localProperty.getString("lblImportant"));
		      RightButton.setText(localProperty.getString("RightButton2"));
		      LeftButton.setText(localProperty.getString("LeftButton3"));
		      nutzerpanel.setBorder(new TitledBorder(localProperty.getString("BorderTitle2")));
	          labels[18].setText(localProperty.getString("Label18"));
	        	  labels[19].setText(localProperty.getString("Label19"));
		 } else if (lModus == VALIDATE_REGISTER) {
		      RightButton.setText(localProperty.getString("RightButton3"));
		      LeftButton.setText(localProperty.getString("LeftButton1"));
		      nutzerpanel.setBorder(new TitledBorder(localProperty.getString("BorderTitle3")));
		      lblNews.setText(localProperty.getString("Hinweis2"));
		 } else {
			  RightButton.setText(localProperty.getString("RightButton4"));
		      LeftButton.setText(localProperty.getString("LeftButton3"));
		      nutzerpanel.setBorder(new TitledBorder(localProperty.getString("BorderTitle3")));
		      lblNews.setText(localProperty.getString("Hinweis2"));
		 }
	    
	    // LOGIN_REGISTER asks for labels up to 27 and the other modes up to 24. The bound on
	    // labels.length stops both at slot 24, so keys 25 to 27 are not read in this loop.
	    int lblCnt = (lModus==LOGIN_REGISTER) ? 27 : 24;
	   
	    // not every label slot exists in every mode
	    for (int i = 1; i <= lblCnt && i < labels.length; i++) {
	    	if (labels[i] != null) labels[i].setText(localProperty.getString("Label" +i));
	    }

	    if(btnChgPassWord != null)
	    	btnChgPassWord.setText(localProperty.getString("btnPWD"));
	  }

	  /**
	   * Wires the input limits, the validity counter, the mode-switching buttons, the close
	   * handler and the password checks. It must run after all fields are built, because it
	   * dereferences feld, bfeld and the combo boxes directly.
	   */
	  private void addListeners() {
	    // keyTyped consumes characters once feld[0] or feld[1] already holds 55, so typing stops
	    // at 55.
	    feld[0].addKeyListener(new KeyAdapter() {
	      public void keyTyped(KeyEvent e) {
	        if (feld[0].getText().length() >= 55) e.consume();

	      }
	    });
	    feld[0].addKeyListener(new KeyAdapter() {
	      public void keyTyped(KeyEvent e) {
	        if (feld[0].getText().length() >= 55) e.consume();

	      }
	    });
	    feld[1].addKeyListener(new KeyAdapter() {
	      public void keyTyped(KeyEvent e) {
	        if (feld[1].getText().length() >= 55) e.consume();

	      }
	    });
	    // feld[3] accepts only digits and at most 6 typed characters.
	    feld[3].addKeyListener(new KeyAdapter() {
		      public void keyTyped(KeyEvent e) {
		        if (feld[3].getText().length() >= 6) e.consume();
		        char c = e.getKeyChar();
		        if ((((c < '0') || (c > '9')))) e.consume();
		      }
		    });
	    // feld[4] is limited to 5 typed digits only while "Deutschland" is selected; other
	    // countries get no limit from this listener.
	    feld[4].addKeyListener(new KeyAdapter() {
		      public void keyTyped(KeyEvent e) {
		    	JLabel currentLabel = (JLabel) cmbCountries.getSelectedItem();
		        if (feld[4].getText().length() >= 5
		        		&& currentLabel.getText().equals(COUNTRY_GERMANY))e.consume();
		        char c = e.getKeyChar();
		        if ((((c < '0') || (c > '9'))
		        		&& currentLabel.getText().equals(COUNTRY_GERMANY))) e.consume();
		      }
		    });
	    // Leaving feld[4] with 1 to 4 characters while Germany is selected pulls the focus back.
	    // For example, "123" keeps the focus there until the value is cleared or reaches 5 digits.
	    feld[4].addFocusListener(new FocusAdapter() {
	    	public void focusLost(FocusEvent e) { 
	    		JLabel currentLabel = (JLabel) cmbCountries.getSelectedItem();
	    		if ((feld[4].getText().length()>0)
	    				&& (feld[4].getText().length() < 5) 
	    				&& currentLabel.getText().equals(COUNTRY_GERMANY)) {
	    			feld[4].requestFocus();
	    		} 
	    	}
	    });
	    
	    // bfeld[7] is TXTTELEFAX, capped at 20 typed characters. It is also the one slot from 0 to
	    // 11 left out of the validity counter.
	    bfeld[7].addKeyListener(new KeyAdapter() {
	      public void keyTyped(KeyEvent e) {
	        if (bfeld[7].getText().length() >= 20) e.consume();
	      }
	    });

	    // Counts validity transitions: a true new value adds one to AnzDone and a false value
	    // subtracts one. The goal is 11 in EDIT_REGISTER and VALIDATE_REGISTER and 14 in
	    // LOGIN_REGISTER. RightButton is enabled when the count reaches exactly the goal and
	    // disabled as soon as it drops below. In LOGIN_REGISTER, going from 13 to 14 enables it,
	    // and a later false (14 to 13) disables it again. A count above the goal changes nothing.
	    FormPropChange = new PropertyChangeListener() {
	      public void propertyChange(PropertyChangeEvent e) {
			  if (PSEnvironment.DEBUG) {
				  System.out.println("reg_ok = " + reg_ok);
				  System.out.println("AnzDone = " + AnzDone);
			  }
	    	  int goal = ((lModus == EDIT_REGISTER)||(lModus == VALIDATE_REGISTER))?11:14;
	        if (((Boolean) e.getNewValue()).booleanValue()) AnzDone++;
	        else AnzDone--;

	    	
	        if (reg_ok && (AnzDone < goal)) {
	          reg_ok = false;
	          RightButton.setEnabled(false);
	        }
	        else if (!reg_ok && (AnzDone == goal)) {
	          reg_ok = true;
	          RightButton.setEnabled(true);
	        }
	      }
	    };

	    // Registers the counter on bfeld slots 0 to 11 except TXTTELEFAX, plus the branch combo.
	    // LOGIN_REGISTER adds the user id field and both password fields.
	    for (int f = 0; f <= 11; f++) {
	    	if(f != TXTTELEFAX) {
	    		bfeld[f].addPropertyChangeListener("InputValid", FormPropChange);
	    	}
	    }
	    cmbBranchOfBusiness.addPropertyChangeListener("InputValid", FormPropChange);
	    
	    if(lModus == LOGIN_REGISTER){
	    	bfeld[TXTUSERID].addPropertyChangeListener(
	    			"InputValid", FormPropChange);
	    }
	   
	    if(lModus == LOGIN_REGISTER){
	    	txtPw.addPropertyChangeListener(
	    			"InputValid", FormPropChange);
	    	txtConfirmPw.addPropertyChangeListener(
	    			"InputValid", FormPropChange);
	    	// Confirmation validity follows PSEnvironment.isSecurePassword on the confirmation
	    	// text alone; equality with txtPw is checked only in Register. pwConfirmOk makes the
	    	// listener fire only on a change.
	    	txtConfirmPw.addKeyListener(new KeyAdapter() {
			      @Override
				public void keyReleased(KeyEvent e) {
					String value = new String(txtConfirmPw.getPassword());
					if (PSEnvironment.DEBUG) System.out.println("PSEnvironment.isSecurePassword(text):" + PSEnvironment.isSecurePassword(value));
					if (PSEnvironment.isSecurePassword(value) && pwConfirmOk == false) {
						if (PSEnvironment.DEBUG) System.out.println("Firing property change!");
						txtConfirmPw.firePropertyChange("InputValid", false, true);
						txtConfirmPw.setBorder(stdBorder);
						pwConfirmOk = true;
					} else if (!PSEnvironment.isSecurePassword(value) && pwConfirmOk == true) {
						if (PSEnvironment.DEBUG) System.out.println("Firing property change!");
						txtConfirmPw.firePropertyChange("InputValid", true, false);
						txtConfirmPw.setBorder(reqBorder);
						pwConfirmOk = false;
					}
				}
	    	});
	    }

	    // PSUser stores the selected index, and setLanguage relabels the form with the Locale that
	    // PSUser.getLanguage returns.
	    cmbLanguage.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        PSUser.setLanguage(cmbLanguage.getSelectedIndex());
	        setLanguage(PSUser.getLanguage());
	      }
	    });

	    // Turns the selection into validity. A chosen item removes the required border and reports
	    // true once. No selection (index -1) restores the blue border and reports false once.
	    // branchChosen starts true, so the first clearing reports false.
	    cmbBranchOfBusiness.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        if (cmbBranchOfBusiness.getSelectedIndex() > -1) {
	        	cmbBranchOfBusiness.setBorder(null);
	        	cmbBranchOfBusiness.setFocusable(true);
	    		if(branchChosen == false){
					  cmbBranchOfBusiness.firePropertyChange("InputValid", false, true);
					  branchChosen = true;
				  }
	        } else {
	        	cmbBranchOfBusiness.setBorder(null);
	        	cmbBranchOfBusiness.setBorder(new LineBorder(Color.blue, 2));
	        	if(branchChosen == true){
					  cmbBranchOfBusiness.firePropertyChange("InputValid", true, false);
					  branchChosen = false;
				  }
	        }
	      }
	    });
	    
	    // Dispatches by mode. LOGIN_REGISTER registers and EDIT_REGISTER saves changes, and both
	    // first detach MainWindowAdapter until enableRightButton re-attaches it. VALIDATE_REGISTER
	    // accepts the data and opens the main window.
	    RightButton.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	    	if (lModus == LOGIN_REGISTER) {
	    	    removeWindowListener(MainWindowAdapter);
	          Register();
	        }
	        else if (lModus == VALIDATE_REGISTER) {
	          StartMain();
	        }
	        else if (lModus == EDIT_REGISTER) {
	        	removeWindowListener(MainWindowAdapter);
	          ChangeUserInfo();
	        }
	      }
	    });

	    LeftButton.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	    	  
	    	  // LOGIN_REGISTER cancels back to pso.loginform and re-enables its cmdReg.
	    	  // VALIDATE_REGISTER unlocks regpanel for editing, except the TXTEKP_2007 field, and
	    	  // enables feld[TXTAMID] and txtAMPassword according to pso.AE.isUseAM().
	    	  // EDIT_REGISTER locks everything except the change-password button, returns to
	    	  // VALIDATE_REGISTER and sends 259 and 291 again.
	    	  if (lModus == LOGIN_REGISTER) {
	          pso.loginform.setVisible(true);
	          pso.loginform.cmdReg.setEnabled(true);
	          setVisible(false);
	          dispose();
	        }
	        else if (lModus == VALIDATE_REGISTER) {
	          for (int i = 0; i < regpanel.getComponentCount(); i++){
	        	  if(!regpanel.getComponent(i).equals(bfeld[TXTEKP_2007])){
	        		  regpanel.getComponent(i).setEnabled(true);
	        	  }
	          }

	          lModus = EDIT_REGISTER;

	          LeftButton.setText(localProperty.getString("LeftButton3"));
	          RightButton.setText(localProperty.getString("RightButton4"));
	          feld[TXTAMID].setEnabled(pso.AE.isUseAM());
	          txtAMPassword.setEnabled(pso.AE.isUseAM());
	        }
	        else if (lModus == EDIT_REGISTER) {
	          for (int i = 0; i < regpanel.getComponentCount(); i++) {
	        	  if(!regpanel.getComponent(i).equals(btnChgPassWord)) {
	        		  regpanel.getComponent(i).setEnabled(false);
	        	  }
	          }
	        LeftButton.setText(localProperty.getString("LeftButton1"));
	        RightButton.setText(localProperty.getString("RightButton3"));
	        lModus = VALIDATE_REGISTER;
	        PSO.cc.SendMessage(259, " ");
	        PSO.cc.SendMessage(291, " ");
	      }
	     }
	    });

	    // Enter on LeftButton performs the same three mode transitions, but enables or disables
	    // every regpanel component with no exceptions and leaves the TXTAMID field alone. All
	    // other keys are consumed.
	    LeftButton.addKeyListener(new KeyAdapter() {
	      public void keyPressed(KeyEvent e) {
	        if (e.getKeyChar() == '\n') {
	          if (lModus == LOGIN_REGISTER) {
	            pso.loginform.setVisible(true);
	            pso.loginform.cmdReg.setEnabled(true);
	            setVisible(false);
	            dispose();
	          }
	          else if (lModus == VALIDATE_REGISTER) {
	            for (int i = 0; i < regpanel.getComponentCount(); i++) {
	              regpanel.getComponent(i).setEnabled(true);
	            }
	            lModus = EDIT_REGISTER;

	            LeftButton.setText(localProperty.getString("LeftButton3"));
	            RightButton.setText(localProperty.getString("RightButton4"));
	          }
	          else if (lModus == EDIT_REGISTER) {
	            for (int i = 0; i < regpanel.getComponentCount(); i++) {
	              regpanel.getComponent(i).setEnabled(false);
	            }
	            LeftButton.setText(localProperty.getString("LeftButton1"));
	            RightButton.setText(localProperty.getString("RightButton3"));

	            lModus = VALIDATE_REGISTER;
	            PSO.cc.SendMessage(259, " ");
			    PSO.cc.SendMessage(291, " ");
	          }
	        }
	        else e.consume();
	      }
	    });

	    // LOGIN_REGISTER returns to the login form, and VALIDATE_REGISTER disposes this frame and
	    // calls pso.dispose(true). In EDIT_REGISTER closing is ignored, since the frame's own
	    // close operation does nothing.
	    MainWindowAdapter = 
	    new WindowAdapter() {
	      public void windowClosing(WindowEvent e) {
	        if (lModus == LOGIN_REGISTER) {
	          pso.loginform.setVisible(true);
	          pso.loginform.cmdReg.setEnabled(true);
	          setVisible(false);
	          dispose();
	        }
	        else if (lModus == VALIDATE_REGISTER) {
	          dispose();
	          pso.dispose(true);
	        }
	      }
	    };
	    this.addWindowListener(MainWindowAdapter);
	    
	    // One handler covers insert, remove and attribute changes and rates the whole document
	    // each time. It is attached only in LOGIN_REGISTER, where txtPw exists.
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

        if (lModus == LOGIN_REGISTER) {
        	txtPw.getDocument().addDocumentListener(docHandler);  	
        }

	  }
	  
	  /**
	   * Rates the full password text and reports validity transitions of txtPw. The raw strength
	   * goes to the indicator, but the message key is capped: a strength of 5 sets the value to 5
	   * and the text to StrengthMessage3. Empty text clears the message. Validity comes from
	   * PSEnvironment.isSecurePassword, separately from the strength score, and pwOk lets
	   * "InputValid" fire only when it flips. A BadLocationException is only printed.
	   */
	  private void handleDocumentUpdate(Document doc) {
		  try {
			  String text = doc.getText(0, doc.getLength());
			  if (text.length() > 0) {
				  int strength = PasswordStrengthCalculator.calcPwStrength(text);
				  strengthIndicator.setValue(strength);
				  if (strength > 3) strength = 3;
				  strengthIndicator.setText(localProperty.getString(new StringBuilder("StrengthMessage").append(strength).toString()));
			  } else {
				  strengthIndicator.setText("");
			  }
			  if (PSEnvironment.DEBUG) System.out.println("PSEnvironment.isSecurePassword(text):" + PSEnvironment.isSecurePassword(text));
			  if (PSEnvironment.isSecurePassword(text) && pwOk == false) {
				  if (PSEnvironment.DEBUG) System.out.println("Firing property change!");
				  txtPw.firePropertyChange("InputValid", false, true);
				  txtPw.setBorder(stdBorder);
				  pwOk = true;
			  } else if (!PSEnvironment.isSecurePassword(text) && pwOk == true) {
				  if (PSEnvironment.DEBUG) System.out.println("Firing property change!");
				  txtPw.firePropertyChange("InputValid", true, false);
				  txtPw.setBorder(reqBorder);
				  pwOk = false;
			  }
		  } catch (BadLocationException e1) {
			  e1.printStackTrace();
		  }
	  }


	/**
	 * Expects "branches;countries" and splits at the first ';'; without a ';', indexOf gives -1
	 * and substring throws. Branches are '|' separated names. Countries are '|' separated pairs of
	 * display name and code, and an odd count throws NoSuchElementException on the missing code.
	 * Empty tokens disappear, because StringTokenizer merges adjacent delimiters.
	 */
	public void setBranchesAndCountries(String data) {
	    	String branches, countries;
		    int pos;

		    pos = data.indexOf(";");
		    branches = data.substring(0, pos);
		    pos++;
		    countries = data.substring(pos, data.length());

		    cmbBranchOfBusiness.removeAllItems();
		    cmbCountries.removeAllItems();

		    StringTokenizer t = new StringTokenizer(branches, "|");
		    Vector<String> v = new Vector<String>();
		    while (t.hasMoreTokens())
		      v.addElement(t.nextToken());
		    cmbBranchOfBusiness.setModel(new DefaultComboBoxModel<String>(v));
		    // Leaves the branch unselected, so the user has to choose one.
		    cmbBranchOfBusiness.setSelectedIndex(-1);

		    t = new StringTokenizer(countries, "|");
		    DefaultComboBoxModel dcm = new DefaultComboBoxModel();
		    // countries come as pairs of display name and country code
		    while (t.hasMoreTokens()) {
		      JLabel itemLabel = new JLabel(t.nextToken());
		      itemLabel.setName(t.nextToken());
		      dcm.addElement(itemLabel);
		    }
		    cmbCountries.setModel(dcm);
		    cmbCountries.setRenderer(new CountryComboRenderer());
		    // Stores the same model instance the country combo uses in
		    // PSEnvironment.countriesComboModel, so both refer to one list.
		    PSEnvironment.countriesComboModel = (DefaultComboBoxModel) cmbCountries.getModel();
		    // Selects the index JPs98.findCountryIndex returns for "Deutschland". The selection
		    // change runs the item listener, which sets the zip rules.
		    cmbCountries.setSelectedIndex(JPs98.findCountryIndex(COUNTRY_GERMANY));
	}
	
	/**
	 * Accepts the validated data and switches to the main window. It sends the submitter record
	 * and copies the form values into PSUser. It then shows the startup options or pso, disposes
	 * this frame, maximizes and relabels pso, and sends codes 78, 462, 463, 464 and 470. Finally
	 * it clears PSO.cc.regform so that reference no longer points at this form.
	 */
	private void StartMain() {

		JLabel itemLabel = (JLabel) cmbCountries.getSelectedItem();
		String countryCode = itemLabel.getName();
        sendSubmitterData(countryCode);
		// The current-user string has four '|' terminated parts. For company C, feld[0] D, first
		// name F, last name L, street S, zip Z and town T it reads "C D|F L|S|Z T|".
		PSUser.setPSCurrentUser(bfeld[TXTFIRMEN1].getText().toString() + " "
	      + feld[0].getText().toString()
	      + "|"
	      + bfeld[TXTVORNAME].getText().toString() + " "
	      + bfeld[TXTNAME].getText().toString()
	      + "|"
	      + bfeld[TXTSTRASSE].getText().toString()
	      + "|"
	      + bfeld[TXTZUSTELLPLZ].getText().toString() + " "
	      + bfeld[TXTORT].getText().toString() + "|");
	    PSUser.setCompany(bfeld[0].getText().toString());
	    PSUser.setLastName(bfeld[TXTNAME].getText().toString());
	    PSUser.setFirstName(bfeld[TXTVORNAME].getText().toString());
	    PSUser.setStreetAddress(bfeld[TXTSTRASSE].getText().toString());
	    PSUser.setZipCode(bfeld[TXTZUSTELLPLZ].getText().toString());
	    PSUser.setTown(bfeld[TXTORT].getText().toString());
	    PSUser.setEmailAddress(bfeld[TXTEMAIL].getText().trim()+"@"+bfeld[TXTEMAILD].getText().trim());
	    
	    // parent is the root frame found from pso at construction.
	    parent.pack();
	    
	    
	    this.showStartupOptions();
	    
	    dispose();
	    pso.setExtendedState(JFrame.MAXIMIZED_BOTH);
	    PSEnvironment.localizeFileChooserUI();
	    if(!PSEnvironment.isWindowsPlatform()){
	    	pso.pack();
	    }
	    Feedback.setLanguage(PSUser.getLanguage());
	    pso.setLanguage();
	    pso.AE.setLanguage();
	    pso.AE.formulareInit();

	    PSO.cc.SendMessage(78, "99.9.0");

	    PSO.cc.SendMessage(462, " ");
		   PSO.cc.SendMessage(463, " ");
	    PSO.cc.SendMessage(464, " ");
	    PSO.cc.SendMessage(470, "");

	    PSO.cc.regform = null;
	  }


	/**
	 * Creates the startup dialog when PS.ShowStartupDlg is "1" or has no value (the one-argument
	 * lookup returns null). Any other value makes pso visible directly.
	 */
	private void showStartupOptions() {
		if ( PSEnvironment.getPSClientProperty("PS.ShowStartupDlg","0").equals("1") 
				|| PSEnvironment.getPSClientProperty("PS.ShowStartupDlg") == null){
			dlgStartup = new DlgStartupOptions(pso);
		} else {
			pso.setVisible(true);
		}
	}

	public static void disallowEditing(boolean flag) {
	}

	/**
	 * Opens a new password dialog owned by PSO.cc.regform and replaces dlgChangePW. noCancel true
	 * forbids cancelling, which setVisible uses for a required change.
	 */
	public void showPwDialog(boolean noCancel) {
		dlgChangePW = new DlgChangePassword(PSO.cc.regform);
		dlgChangePW.setDissallowCancel(noCancel);
		dlgChangePW.setVisible(true);
	}

	/**
	 * Forwards a reply to the password dialog. showPwDialog must have run first; otherwise
	 * dlgChangePW is null.
	 */
	public void yoChangePassword(String data) {
		dlgChangePW.yoChangePassword(data);
	}

	/**
	 * After the frame is shown, a user who needs a password change gets message 67 and a password
	 * dialog that cannot be cancelled. The 50 ms Timer defers both until after this call returns,
	 * and the listener stops it after the first firing.
	 */
	@Override
	public void setVisible(boolean flag) {
		super.setVisible(flag);
		if (flag && PSUser.isNeedsPwChange()) {
			tm = new Timer(50,new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					Feedback.showMessage(null, 67);
					showPwDialog(true);
					tm.stop();
				}
			});
			tm.start();
		}
	}
}
