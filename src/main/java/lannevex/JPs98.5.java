package lannevex;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import lannevex.base.PSImageIcon;
import lannevex.base.PSJCheckBox;
import lannevex.base.PSJRadioButton;
import lannevex.base.PamDialog;
import lannevex.base.TextUnderline;
import lannevex.definitions.DefAddressData;
import lannevex.dialog.DlgAddressSelection;
import lannevex.dialog.DlgBicSearch;
import lannevex.dialog.PSProjectWizard;
import lannevex.textfield.BorderJTextField;
import lannevex.textfield.JTextFieldFilter;

public class JPs98 extends PamDialog implements PSOConstants {

	private static ResourceBundle localProperty;
	
	private boolean changeAddressData = false;
	
	private int AnzDone = 0;
	
	private JButton cmdOK;
	
	private JTabbedPane orderCards;
	
	public PSO pso;
	
	public boolean formulare_ok = false;
	
	public int AnzAll = 9;

	private JButton[] formulareNavBarButton = new JButton[7];
	
	public BorderJTextField txtAbsender_Name;
	public  BorderJTextField txtAbsender_Strasse,
				  			 txtAbsender_Land,
				  			 txtAbsender_PLZ,
				  			 txtAbsender_Ort,
				 			 txtAbsender_PF,
				  			 txtAbsender_PFPLZ,
				  			 txtAbsender_PFOrt,
					  		 txtAbsender_Telefon,
					  		 txtAbsender_KDNR,
					  		 txtAbsender_ErgNr,
					  		 txtAbsender_KartenNr,
					  		 txtAbsender_Geldinstitut,
					  		 txtAbsender_BLZ,
					  		 txtAbsender_Kontonummer,
					  		 txtAbsender_BIC,
					  		 txtAbsender_IBAN,
				  			 txtAbsender_Kontobezeichnung,
				  			 txtAbsender_Email;	
	
	public JComboBox cmbAbsender, 
	                 cmbEinlieferer, 
	                 cmbZahlungspflichtiger,
	                 cmbStoredAddresses;
	
	public JCheckBox chkAZahlungspflichtiger,
	                 chkEZahlungspflichtiger;
	
	public PSJRadioButton optAZahlungspflichtiger,
                          optEZahlungspflichtiger,
                          optBar,
                          optScheck,
                          optLastschrift;
	
	public PSJCheckBox abs_gleich;
	
	private JPanel jPanelFormulare;
	
    private JLabel jLabelAbsender,
    	           jLabelAbsStrasse,
    	           jLabelAbsLand,
    	           jLabelAbsSPLZ,
    	           jLabelAbsPostfach,
    	           jLabelAbsPPLZ,
    	           jLabelAbsOrt,
    	           jLabelAbsKdNr,
    	           jLabelAbsTelefon;
    		
	private TextUnderline tulZahlungsweise;
	
	private JLabel jLabelGeldinstitut,
	               jLabelBankleitzahl,
	               jLabelKontonummer,
	               jLabelBIC,
	               jLabelIBAN,
	               jLabelMissingCardData,
	               lblStoredAddresses,
	               lblAbsender,
	               lblEinlieferer,
	               lblZahlungspflichtiger;
	
	private JPanel panelStammdaten,
	               panelEinlieferung;
	
	private JButton cmdSetAsDefault,
	                cmdResetDefault;
	
	private DlgBicSearch dlgBS;
	
	private boolean bicForIban;
	
	private JButton btnSendToAM;
	
	private String AM_ID = "";
	
	private JLabel labelAbsPFOrt;
	
	private JButton btnSearchBic;
	
	private JLabel jLabelMail;
	
	public JTextField txtAbs,
	                  txtEinl,
	                  txtZahler;
	
	private JButton btnSelAddress;
	
	private volatile boolean amSilentCancel = false;
	
	private final JPanel createFormulareNew() {
	
	    JPanel bla = new JPanel();
	    bla.setLayout(null);
	    
		jPanelFormulare = new JPanel();
		jPanelFormulare.setBounds(10,10,619,397);
		jPanelFormulare.setLayout(null);
		
		panelStammdaten = new JPanel();
		panelStammdaten.setBorder(new TitledBorder(localProperty.getString("formularePanel0")));
		panelStammdaten.setBounds(10,10,300,390);
		panelStammdaten.setLayout(null);
		
		panelEinlieferung = new JPanel();
		panelEinlieferung.setBorder(new TitledBorder(localProperty.getString("formularePanel1")));
		panelEinlieferung.setBounds(320,10,300,390);
		panelEinlieferung.setLayout(null);
		
		PropertyChangeListener FormPropChange = new PropertyChangeListener() {
			
			public void propertyChange(PropertyChangeEvent e) {
					
				// Each field bound here fires "InputValid" on every change of its validity, so
				// AnzDone counts how many required fields are currently valid; a field that fires
				// the same value twice in a row would skew the count.
				if((Boolean)e.getNewValue()==true) {
					AnzDone++;
				} else {
					AnzDone--;
				}
				
				if(PSEnvironment.DEBUG) System.out.println("AnzDone -> "+AnzDone);
				
				// The second nav bar button is enabled only when the count exactly equals AnzAll;
				// if AnzDone overshoots (for example after AnzAll drops to 6 while nine fields are
				// valid) neither branch runs and the button keeps its last state.
				if(AnzDone < AnzAll) {
					if(formulareNavBarButton[1] != null)
						formulareNavBarButton[1].setEnabled(false);
				} else if(AnzDone == AnzAll) {
					if(formulareNavBarButton[1] != null)
						formulareNavBarButton[1].setEnabled(true);
				} 
						
			}
			
		};
		
		ActionListener FormulareAction = new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
			}
			
		};
		
		FocusAdapter focusAdapter = new FocusAdapter() {
			
			public void focusLost(FocusEvent e) {
				
				// While an IBAN was just completed (bicForIban), moving focus from IBAN to BIC
				// skips validation so the BIC can be entered first; leaving BIC then clears the
				// flag, and any other focus loss validates the bank account.
				if(e.getSource() == txtAbsender_IBAN && bicForIban) {
					bicForIban = txtAbsender_BIC.hasFocus();
				} else if (e.getSource() == txtAbsender_BIC && bicForIban) {
					bicForIban = false;
				} else {
					validateBankAccount();
				}
				
			}
			
		};
		
		KeyListener PLZKeyListener = new KeyAdapter() {
		
			public void keyReleased(KeyEvent e) {
				
				// Zip lookup messages are only sent for German addresses ("D" or "DE", any case)
				// and from the first two entered digits on.
				if(txtAbsender_Land.getText().equalsIgnoreCase("D") || txtAbsender_Land.getText().equalsIgnoreCase("DE")) {
					BorderJTextField textFieldPLZ = (BorderJTextField) e.getSource();
					if(textFieldPLZ.getText().trim().length() >= 2 && textFieldPLZ == JPs98.this.txtAbsender_PLZ) {
						PSO.cc.SendMessage(2221,"1|" + textFieldPLZ.getText() + " ");
					}
				}
				
			}
			
		};
		
		KeyListener bankKeyListener = new KeyAdapter() {
			
			public void keyReleased(KeyEvent e) {

				String cc = JPs98.this.txtAbsender_IBAN.getText();
				int length = cc.length();
				
				// The first two IBAN characters are taken as the country code; validation runs
				// only once the total length matches that country's IBAN length, which also arms
				// the focus-skip in focusAdapter.
				if(length > 2) {
					cc = cc.substring(0, 2);
					if(PSEnvironment.isCorrectLengthForCountryCode(cc, length)) {
						bicForIban = true;
						validateBankAccount();
					}
				}
				
			}
			
		};
		
		ActionListener groupFormulareListener = new ActionListener() {
		
			public void actionPerformed(ActionEvent e) {
				
			    pso.AuftragSaved = false;

			    JRadioButton source = (JRadioButton) e.getSource();
			    boolean flag = source.isSelected();
			    
			    // Action events also arrive for deselection clicks, so only the button that ended
			    // up selected changes the payment settings.
			    if(flag){
			    	
			    	if(source == optBar) {
				    	setZahlungsweise(0, true);
					}
					
			    	if(source == optScheck) {
						setZahlungsweise(1, true);
					}		
		
					if(source == optLastschrift) {
						JOptionPane.showMessageDialog(pso.AE, localProperty.getString("PostCardMsg"), localProperty.getString("showAMCancelInfoT"), JOptionPane.INFORMATION_MESSAGE);
						setZahlungsweise(2, true);
					}
					
					if(source == optAZahlungspflichtiger) {
						setZahlungspflichtiger(0, true);
					}
					
					if(source == optEZahlungspflichtiger) {
						setZahlungspflichtiger(1, true);
					}
	
			    }
			    
			}
			
		};
		
		// Adressfelder ############################################
		
		// Absender ############################################
		jLabelAbsender = MyLabel(localProperty.getString("formulareLabel1"),10,20,290,20);
		
		panelStammdaten.add(jLabelAbsender);
		
		KeyAdapter semiKiller = new KeyAdapter() {

		    public void keyTyped(KeyEvent e) {
		    	
		      // These characters are swallowed on typing; keyTyped does not filter pasted text.
		      // Char 128 is blocked too.
		      if(e.getKeyChar() == ';' || 
		    	 e.getKeyChar() == '+' ||
		    	 e.getKeyChar() == '|' ||
		    	 e.getKeyChar() == '\'' ||
		    	 e.getKeyChar() == '"' ||
		    	 e.getKeyChar() == '#' ||
		    	 e.getKeyChar() == 128) {
		        
		    	  e.consume();
		        
		      }
		      
		    }
		    
		};
		
		KeyAdapter pfKeyAdapter = new KeyAdapter() {
			
		    public void keyReleased(KeyEvent e) {
		    	
				checkPFStatus();
				
		    }
			
		};
		
		// (1) Name
		txtAbsender_Name = new BorderJTextField(2,50,19,0);
		txtAbsender_Name.setBounds(10,40,280,20);
		
		txtAbsender_Name.setToolTipText(localProperty.getString("txtAbsenderNamett"));
		txtAbsender_Name.addPropertyChangeListener("InputValid",FormPropChange);
		txtAbsender_Name.addActionListener(FormulareAction);
		txtAbsender_Name.addKeyListener(semiKiller);
		txtAbsender_Name.addKeyListener(new KeyAdapter() {
			
			public void keyTyped(KeyEvent e) {
				changeAddressData = true;
			}
			
		});
		
		panelStammdaten.add(txtAbsender_Name);
		
		// (2) Strasse
		jLabelAbsStrasse = MyLabel(localProperty.getString("formulareLabel3"),10,60,200,20);
		
		panelStammdaten.add(jLabelAbsStrasse);
		
		txtAbsender_Strasse = new BorderJTextField(2,50,20,0);
	    
		txtAbsender_Strasse.setBounds(10,80,280,20);
		
		txtAbsender_Strasse.setToolTipText(localProperty.getString("txtAbsenderStrassett"));
		txtAbsender_Strasse.addPropertyChangeListener("InputValid", FormPropChange);
		txtAbsender_Strasse.addActionListener(FormulareAction);
		txtAbsender_Strasse.addKeyListener(semiKiller);		
		
		panelStammdaten.add(txtAbsender_Strasse);
		
		// (2a) Land
		jLabelAbsLand = MyLabel(localProperty.getString("formulareLabel4"),10,100,45,20);
		
		panelStammdaten.add(jLabelAbsLand);
		
		jLabelAbsSPLZ = MyLabel(localProperty.getString("formulareLabel5"),60,100,70,20);
		
		panelStammdaten.add(jLabelAbsSPLZ);
		
		jLabelAbsPostfach = MyLabel(localProperty.getString("formulareLabel6"),140,100,70,20);
		
		panelStammdaten.add(jLabelAbsPostfach);
		
		jLabelAbsPPLZ = MyLabel(localProperty.getString("formulareLabel7"),220,100,80,20);
		
		panelStammdaten.add(jLabelAbsPPLZ);
		
		txtAbsender_Land = new BorderJTextField(0,0,21,2);
		txtAbsender_Land.setText(localProperty.getString("txtAbsenderLandinit")); 
		txtAbsender_Land.setBounds(10,120,40,20);
		txtAbsender_Land.setHorizontalAlignment(JTextField.CENTER);
		
		txtAbsender_Land.setToolTipText(localProperty.getString("txtAbsenderLandtt"));
		txtAbsender_Land.addKeyListener(semiKiller);
		txtAbsender_Land.addActionListener(FormulareAction);
		
		txtAbsender_Land.addKeyListener(new KeyAdapter() {
		
			public void keyTyped(KeyEvent e) {
				
				// Limits the country code to three characters while still letting backspace
				// through.
				if(txtAbsender_Land.getText().length() >= 3 && e.getKeyChar() != '\b') e.consume();
				
			}
		
			public void keyReleased(KeyEvent e) {
				
			    int minZipLen = 4;
			    int maxZipLen = 5;
			    String filter = "0123456789";
			    
				String country = txtAbsender_Land.getText();

				// A non-empty country other than D/DE widens the zip rules to 1..10 letters,
				// digits and spaces; an empty country keeps the German 4..5 digit rule. Example:
				// "AT" accepts "A-1010"-free "1010", "DE" rejects "1010A".
				if(country.length() > 0 && !country.equalsIgnoreCase("D") && !country.equalsIgnoreCase("DE")) {
					
					minZipLen = 1;
					maxZipLen = 10;
					filter = "abcdefghijklmnopqrstuvwxyzäöüßABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÜ0123456789 ";
					
				}
				
				txtAbsender_PLZ.setMinCharacters(minZipLen);
				txtAbsender_PLZ.setMaxCharacters(maxZipLen);
				txtAbsender_PLZ.updateTextFilter(filter);
				// The zip is marked invalid after each country change so it is rechecked against
				// the new rules.
				txtAbsender_PLZ.setStatus(false);
				
				txtAbsender_PFPLZ.updateTextFilter(filter);
				
			}
			
		});
		
		panelStammdaten.add(txtAbsender_Land);
		
		// (2b) SonderPLZ
		txtAbsender_PLZ = new BorderJTextField(4,5,22,1);
		txtAbsender_PLZ.setBounds(60,120,60,20);
		
		txtAbsender_PLZ.setToolTipText(localProperty.getString("txtAbsenderPLZtt"));
		txtAbsender_PLZ.addPropertyChangeListener("InputValid",FormPropChange);
		txtAbsender_PLZ.addActionListener(FormulareAction);
		txtAbsender_PLZ.addKeyListener(semiKiller);
		txtAbsender_PLZ.addKeyListener(PLZKeyListener);
		
		panelStammdaten.add(txtAbsender_PLZ);
		
		// (3) Postfach
		txtAbsender_PF = new BorderJTextField(0,0,24,1);
		txtAbsender_PF.setBounds(140,120,60,20);
		txtAbsender_PF.setHorizontalAlignment(JTextField.LEFT);
		
		txtAbsender_PF.setToolTipText(localProperty.getString("txtAbsenderPFtt"));
		txtAbsender_PF.addActionListener(FormulareAction);
		txtAbsender_PF.addKeyListener(semiKiller);
		txtAbsender_PF.addKeyListener(pfKeyAdapter);
		
		txtAbsender_PF.addKeyListener(new KeyAdapter() {
		
			public void keyTyped(KeyEvent e) {
				
				// PO box numbers are capped at six characters.
				if(txtAbsender_PF.getText().length() >= 6 && e.getKeyChar() != '\b') e.consume();
				
			}
			
		});
		
		panelStammdaten.add(txtAbsender_PF);
		
		// (4) Postfach Postleitzahl
		txtAbsender_PFPLZ = new BorderJTextField(0,0,23,1);
		txtAbsender_PFPLZ.setBounds(220,120,70,20);
		txtAbsender_PFPLZ.setHorizontalAlignment(JTextField.LEFT);
		
		txtAbsender_PFPLZ.setToolTipText(localProperty.getString("txtAbsenderPFPLZtt"));
		txtAbsender_PFPLZ.addActionListener(FormulareAction);
		txtAbsender_PFPLZ.addKeyListener(semiKiller);
		txtAbsender_PFPLZ.addKeyListener(pfKeyAdapter);
		
		txtAbsender_PFPLZ.addKeyListener(new KeyAdapter() {
			
			public void keyTyped(KeyEvent e) {
				
				String country = txtAbsender_Land.getText();
				
				if(country.length() > 0 && (country.equalsIgnoreCase("D") || country.equalsIgnoreCase("DE"))) {
				
					// The five-character cap for the PO box zip applies only to German addresses;
					// the length filter itself comes from the country listener.
					if(txtAbsender_PFPLZ.getText().length() >= 5 && e.getKeyChar() != '\b') e.consume();
					
				}
				
			}
			
		});
		
		panelStammdaten.add(txtAbsender_PFPLZ);
		
		// (5.1) Ort
		jLabelAbsOrt = MyLabel(localProperty.getString("formulareLabel8"),10,140,50,20);
		
		panelStammdaten.add(jLabelAbsOrt);
		
		txtAbsender_Ort = new BorderJTextField(2,40,25,0);
		txtAbsender_Ort.setBounds(10,160,130,20);
	    
		txtAbsender_Ort.setToolTipText(localProperty.getString("txtAbsenderOrttt"));
		txtAbsender_Ort.addPropertyChangeListener("InputValid",FormPropChange);
		txtAbsender_Ort.addActionListener(FormulareAction);
		txtAbsender_Ort.addKeyListener(semiKiller);
		
		panelStammdaten.add(txtAbsender_Ort);
		
		// (5.2) Postfach Ort
		labelAbsPFOrt = MyLabel(localProperty.getString("labelAbsPFOrt"),160,140,90,20);
		panelStammdaten.add(labelAbsPFOrt);
		
		txtAbsender_PFOrt = new BorderJTextField(0,0,337,0);
		txtAbsender_PFOrt.setBounds(160,160,130,20);
	    
		txtAbsender_PFOrt.setToolTipText(localProperty.getString("txtAbsenderOrttt"));
		txtAbsender_PFOrt.addActionListener(FormulareAction);
		txtAbsender_PFOrt.addKeyListener(semiKiller);
		txtAbsender_PFOrt.addKeyListener(pfKeyAdapter);
		
		panelStammdaten.add(txtAbsender_PFOrt);
		
		// Optionsfelder  #########################################
		jLabelAbsKdNr = MyLabel(localProperty.getString("formulareLabel9"),10,180,140,20);
		
		panelStammdaten.add(jLabelAbsKdNr);
		
		jLabelAbsTelefon = MyLabel(localProperty.getString("formulareLabel10"),160,180,120,20);
		
		panelStammdaten.add(jLabelAbsTelefon);
		
		// (1) Kdnr
		txtAbsender_KDNR = new BorderJTextField(9,10,26,1);
		
		if(PSEnvironment.isMacOSPlatform()) {
			txtAbsender_KDNR.setBounds(10,200,PSEnvironment.getComponentWidth("000000000000",pso,txtAbsender_KDNR.getFont()),20);
		} else {
			txtAbsender_KDNR.setBounds(10,200,PSEnvironment.getComponentWidth("00000000000",pso,txtAbsender_KDNR.getFont()),20);
		}
		
		txtAbsender_KDNR.setToolTipText(localProperty.getString("txtAbsenderKDNRtt"));
		txtAbsender_KDNR.addPropertyChangeListener("InputValid",FormPropChange);
		txtAbsender_KDNR.addActionListener(FormulareAction);
		
		txtAbsender_KDNR.addKeyListener(new KeyAdapter() {
			
			public void keyReleased(KeyEvent e) {
				
				String selText;
				
				// Arrow keys and an active selection must not move focus, otherwise the user could
				// not edit inside a full field; auto-advance to ErgNr happens at ten characters.
				if(e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT) return;
				
				selText = txtAbsender_KDNR.getSelectedText();
				if(selText != null && selText.length() > 0) return;
				
				if(txtAbsender_KDNR.getText().length() >= 10) txtAbsender_ErgNr.requestFocus();	
				
			}
			
		});
		
		panelStammdaten.add(txtAbsender_KDNR);
		
		// (2) Ergnr
		txtAbsender_ErgNr = new BorderJTextField(3,4,300,0);
		
		if(PSEnvironment.isMacOSPlatform()) {
			txtAbsender_ErgNr.setBounds(txtAbsender_KDNR.getX()+txtAbsender_KDNR.getWidth(),200,PSEnvironment.getComponentWidth("000000",pso,txtAbsender_KDNR.getFont()),20);
		} else {
			txtAbsender_ErgNr.setBounds(txtAbsender_KDNR.getX()+txtAbsender_KDNR.getWidth(),200,PSEnvironment.getComponentWidth("00000",pso,txtAbsender_KDNR.getFont()),20);
		}
		
		txtAbsender_ErgNr.setHorizontalAlignment(JTextField.LEFT);
		txtAbsender_ErgNr.setToolTipText(localProperty.getString("txtAbsenderERGNRtt"));
		txtAbsender_ErgNr.setDocument(new JTextFieldFilter("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÜ"));
		txtAbsender_ErgNr.addPropertyChangeListener("InputValid",FormPropChange);
		txtAbsender_ErgNr.addActionListener(FormulareAction);
		

		txtAbsender_ErgNr.addKeyListener(new KeyAdapter() {
			
			public void keyReleased(KeyEvent e) {
				
				String selText;
				
				if(e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT) return;
				
				selText = txtAbsender_ErgNr.getSelectedText();
				if(selText != null && selText.length() > 0) return;
				
				// An ErgNr of four or more characters marks all bank fields valid regardless of
				// SEPA; otherwise validity falls back to the SEPA mode: with SEPA on, the legacy
				// account/BLZ fields count as done and IBAN/BIC must be entered, and the reverse
				// without SEPA.
				boolean validErgNr = txtAbsender_ErgNr.getText().length() >= 4;

				if(validErgNr) {
					txtAbsender_KartenNr.requestFocus();
					txtAbsender_Geldinstitut.setStatus(true);
				    txtAbsender_Kontonummer.setStatus(true);
				    txtAbsender_BLZ.setStatus(true);
				    txtAbsender_IBAN.setStatus(true);
				    txtAbsender_BIC.setStatus(true);
				} else {
					txtAbsender_Geldinstitut.setStatus(PSEnvironment.getCheckBankAccounts());
				    txtAbsender_Kontonummer.setStatus(PSEnvironment.isSepaActive());
				    txtAbsender_BLZ.setStatus(PSEnvironment.isSepaActive());
				    txtAbsender_IBAN.setStatus(!PSEnvironment.isSepaActive());
				    txtAbsender_BIC.setStatus(!PSEnvironment.isSepaActive());
				}
									
			}
			
		});

		txtAbsender_ErgNr.setStatus(true);
		
		panelStammdaten.add(txtAbsender_ErgNr);
		
		// (3) Kartennr
		txtAbsender_KartenNr = new BorderJTextField(0,0,308,0);
		
		if(PSEnvironment.isMacOSPlatform()) {
			txtAbsender_KartenNr.setBounds(txtAbsender_ErgNr.getX()+txtAbsender_ErgNr.getWidth(),200,PSEnvironment.getComponentWidth("00000",pso,txtAbsender_KDNR.getFont()),20);
		} else {
			txtAbsender_KartenNr.setBounds(txtAbsender_ErgNr.getX()+txtAbsender_ErgNr.getWidth(),200,PSEnvironment.getComponentWidth("0000",pso,txtAbsender_KDNR.getFont()),20);
		}
		
		txtAbsender_KartenNr.setHorizontalAlignment(JTextField.LEFT);
		txtAbsender_KartenNr.setToolTipText(localProperty.getString("txtAbsenderKARTENNRtt"));
		txtAbsender_KartenNr.setDocument(new JTextFieldFilter("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÜ"));
		txtAbsender_KartenNr.addActionListener(FormulareAction);
		
		txtAbsender_KartenNr.addKeyListener(new KeyAdapter() {
			
			public void keyTyped(KeyEvent e) {
				
				String selText = txtAbsender_KartenNr.getSelectedText();
				// With selected text the next keystroke replaces it, so the three-character cap is
				// not applied.
				if(selText != null && selText.length() > 0) return;
				
				if(txtAbsender_KartenNr.getText().length() >= 3 && e.getKeyChar() != '\b') e.consume();
				
			}
			
		});
		
		panelStammdaten.add(txtAbsender_KartenNr);
		
		// (4) Telefon
		txtAbsender_Telefon = new BorderJTextField(0,0,27,3);
		txtAbsender_Telefon.setBounds(160,200,130,20);
		txtAbsender_Telefon.setHorizontalAlignment(JTextField.LEFT);
		
		txtAbsender_Telefon.setToolTipText(localProperty.getString("txtAbsenderTelefontt"));
		txtAbsender_Telefon.addActionListener(FormulareAction);
		txtAbsender_Telefon.addKeyListener(semiKiller);
		
		txtAbsender_Telefon.addKeyListener(new KeyAdapter() {
		
			public void keyTyped(KeyEvent e) {
				
				if(txtAbsender_Telefon.getText().length() >= 20 && e.getKeyChar() != '\b') e.consume();
				
			}
		
		});
		
		panelStammdaten.add(txtAbsender_Telefon);
		
		// Stored Addresses
		
		lblStoredAddresses = MyLabel(localProperty.getString("lblStoredAddresses"), 10, 340, 85, 20);
		panelStammdaten.add(lblStoredAddresses);
		
		cmbStoredAddresses = new JComboBox();
		cmbStoredAddresses.setBounds(10, 360, 230, 20);
		
		cmbStoredAddresses.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				
				// The zip rules must be set before the zip text, otherwise a foreign zip would be
				// judged by the German filter.
				if(cmbStoredAddresses.getSelectedIndex() > -1) {
					
					DefAddressData dad = AddressManager.getRecordFromAll(cmbStoredAddresses.getSelectedIndex());
					
					txtAbsender_Name.setText(dad.absender.Name);
					txtAbsender_Strasse.setText(dad.absender.Strasse);
					txtAbsender_Land.setText(dad.absender.Land);

					// set status of zip field
					int minZipLen = 4;
				    int maxZipLen = 5;
				    String filter = "0123456789";
				    
					String country = txtAbsender_Land.getText();

					if(country.length() > 0 && !country.equalsIgnoreCase("D") && !country.equalsIgnoreCase("DE")) {
						
						minZipLen = 1;
						maxZipLen = 10;
						filter = "abcdefghijklmnopqrstuvwxyzäöüßABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÜ0123456789 ";
						
					}
					
					txtAbsender_PLZ.setMinCharacters(minZipLen);
					txtAbsender_PLZ.setMaxCharacters(maxZipLen);
					txtAbsender_PLZ.updateTextFilter(filter);
					
					txtAbsender_PLZ.setText(dad.absender.PLZ);
					txtAbsender_PF.setText(dad.absender.PF);
					txtAbsender_PFPLZ.setText(dad.absender.PFPLZ);
					txtAbsender_PFOrt.setText(dad.absender.PFOrt);
					txtAbsender_Ort.setText(dad.absender.Ort);
					txtAbsender_KDNR.setText(dad.absender.KDNR);
					txtAbsender_KartenNr.setText(dad.absender.KARTENNR);
					txtAbsender_Telefon.setText(dad.absender.Telefon);
					txtAbsender_ErgNr.setText(dad.absender.ERGNR);
					
					txtAbsender_Email.setText(dad.absender.emailAddress);
					
					txtAbsender_Geldinstitut.setText(dad.bank.Geldinstitut);
					txtAbsender_Kontobezeichnung.setText(dad.bank.Kontobezeichnung);
					txtAbsender_Kontonummer.setText(dad.bank.Kontonummer);
					txtAbsender_BLZ.setText(dad.bank.BLZ);
					
					txtAbsender_IBAN.setText(dad.bank.iban);
					txtAbsender_BIC.setText(dad.bank.bic);
					
					// If IBAN or BIC is missing but an account number (2+ chars) and an 8-digit
					// BLZ exist, a conversion request is sent with "account|BLZ".
					if(dad.bank.iban.length() == 0 || dad.bank.bic.length() == 0) {
						if(dad.bank.Kontonummer.length() >= 2 && dad.bank.BLZ.length() >= 8) {
							String data = txtAbsender_Kontonummer.getText() + "|" + txtAbsender_BLZ.getText();
							PSO.cc.SendMessage(380,data);
						}
					}
					
					boolean validErgNr = txtAbsender_ErgNr.getText().length() >= 4;

					txtAbsender_Kontonummer.setStatus(validErgNr || PSEnvironment.isSepaActive());
				    txtAbsender_Geldinstitut.setStatus(validErgNr);
					txtAbsender_BLZ.setStatus(validErgNr || PSEnvironment.isSepaActive());
					txtAbsender_IBAN.setStatus(validErgNr || !PSEnvironment.isSepaActive());
					txtAbsender_BIC.setStatus(validErgNr || !PSEnvironment.isSepaActive());
					
					checkPFStatus();
					
				}

				// Assumes the nav bar buttons exist; the second slot is enabled only while an
				// address is selected.
				formulareNavBarButton[2].setEnabled(cmbStoredAddresses.getSelectedIndex() > -1);
				
			}
			
		});
		
		btnSelAddress = new JButton(localProperty.getString("btnSelAddress"));
		btnSelAddress.setBounds(10, 360, 230, 20);
		
		btnSelAddress.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				
				DlgAddressSelection dlgAS = new DlgAddressSelection(false);
				dlgAS.setVisible(true);
				
			}
			
		});
		
		panelStammdaten.add(btnSelAddress);
		
		// Zahlungsdaten
		
		jLabelGeldinstitut = MyLabel(localProperty.getString("formulareLabel11"),10,300,70,20);
		panelStammdaten.add(jLabelGeldinstitut);
		
		jLabelBankleitzahl = MyLabel(localProperty.getString("formulareLabel13"),10,220,70,20);
		
		jLabelKontonummer = MyLabel(localProperty.getString("formulareLabel14"),130,220,70,20);
		
		jLabelBIC = MyLabel(localProperty.getString("lblBIC"),180,260,70,20);
		panelStammdaten.add(jLabelBIC);
		
		jLabelIBAN = MyLabel(localProperty.getString("lblIBAN"),10,260,70,20);
		panelStammdaten.add(jLabelIBAN);
		
		// (1) Geldinstitut
		txtAbsender_Geldinstitut = new BorderJTextField(0,25,39,0);
	    
		txtAbsender_Geldinstitut.setBounds(10,320,280,20);
		
		txtAbsender_Geldinstitut.setToolTipText(localProperty.getString("txtAbsenderGeldinstituttt"));
		txtAbsender_Geldinstitut.addPropertyChangeListener("InputValid", FormPropChange);
		txtAbsender_Geldinstitut.addActionListener(FormulareAction);
		txtAbsender_Geldinstitut.addKeyListener(semiKiller);
		txtAbsender_Geldinstitut.setEnabled(!PSEnvironment.getCheckBankAccounts());
		
		panelStammdaten.add(txtAbsender_Geldinstitut);
		
		// (1b) Kontobezeichnung
		txtAbsender_Kontobezeichnung = new BorderJTextField(2,25,40,0);
	    
		txtAbsender_Kontobezeichnung.setBounds(10,280,280,20);
		
		txtAbsender_Kontobezeichnung.setToolTipText(localProperty.getString("txtAbsender_Kontobezeichnungtt"));
		txtAbsender_Kontobezeichnung.addActionListener(FormulareAction);
		
		// (2) Bankleitzahl
		txtAbsender_BLZ = PSEnvironment.isSepaActive() ? (new BorderJTextField(0,8,41,1)) : new BorderJTextField(3,8,41,1);
	    
		txtAbsender_BLZ.setBounds(10,240,90,20);
		
		txtAbsender_BLZ.setToolTipText(localProperty.getString("txtAbsender_BLZtt"));
		
		if(!PSEnvironment.isSepaActive()) {
			txtAbsender_BLZ.addPropertyChangeListener("InputValid",FormPropChange);
		}
		
		txtAbsender_BLZ.addKeyListener(semiKiller);
		txtAbsender_BLZ.addFocusListener(focusAdapter);
		txtAbsender_BLZ.addActionListener(FormulareAction);
		txtAbsender_BLZ.setEnabled(!PSEnvironment.isSepaActive());
	    
		// (3) Kontonummer
		txtAbsender_Kontonummer = PSEnvironment.isSepaActive() ? (new BorderJTextField(0,10,42,1)) : (new BorderJTextField(1,10,42,1));
	    
		txtAbsender_Kontonummer.setBounds(130,240,160,20);
		
		txtAbsender_Kontonummer.setToolTipText(localProperty.getString("txtAbsender_Kontonummertt"));
		
		if(!PSEnvironment.isSepaActive()) {
			txtAbsender_Kontonummer.addPropertyChangeListener("InputValid",FormPropChange);
		}
		
		txtAbsender_Kontonummer.addFocusListener(focusAdapter);
		txtAbsender_Kontonummer.addActionListener(FormulareAction);
		txtAbsender_Kontonummer.addKeyListener(semiKiller);
		txtAbsender_Kontonummer.setEnabled(!PSEnvironment.isSepaActive());
		
		jLabelMail = MyLabel(localProperty.getString("formulareLabel20"), 10, 220, 150, 20);
		panelStammdaten.add(jLabelMail);
		
		txtAbsender_Email = new BorderJTextField(5, 50, 397, 0);
		txtAbsender_Email.updateTextFilter("abcdefghijklmnopqrstuvwxyzäöüßABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÜ0123456789 .,-_():!?§$%&=<>@\"\r\n");
		txtAbsender_Email.setBounds(10,240,280,20);
		txtAbsender_Email.setStatus(true);
		txtAbsender_Email.addKeyListener(semiKiller);
		txtAbsender_Email.addPropertyChangeListener("InputValid", FormPropChange);
		panelStammdaten.add(txtAbsender_Email);
		
		// (4) BIC
		txtAbsender_BIC = PSEnvironment.isSepaActive() ? (new BorderJTextField(0,11,41,0)) : (new BorderJTextField(0,11,41,0));
		txtAbsender_BIC.setBounds(180,280,90,20);
		txtAbsender_BIC.setToolTipText(localProperty.getString("txtAbsender_BICtt"));
		
		if(PSEnvironment.isSepaActive()) {
			txtAbsender_BIC.addPropertyChangeListener("InputValid",FormPropChange);
			txtAbsender_BIC.addKeyListener(bankKeyListener);
		}
		
		txtAbsender_BIC.addFocusListener(focusAdapter);
		txtAbsender_BIC.addKeyListener(semiKiller);
		txtAbsender_BIC.setEnabled(PSEnvironment.isSepaActive());
		
		panelStammdaten.add(txtAbsender_BIC);
		
		btnSearchBic = new JButton("BIC");
		btnSearchBic.setToolTipText(localProperty.getString("btnSearchBicTT"));
		btnSearchBic.setIcon(new PSImageIcon("./images/search.gif"));
		btnSearchBic.setVerticalAlignment(JButton.CENTER);
		btnSearchBic.setHorizontalAlignment(JButton.CENTER);
		btnSearchBic.setBounds(270,281,18,18);
		
		btnSearchBic.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				
				dlgBS = new DlgBicSearch();
				dlgBS.setVisible(true);
				
			}
			
		});
		
		if(PSEnvironment.isSepaActive()) {
		
			panelStammdaten.add(btnSearchBic);
			
		}
		
		// (5) IBAN
		txtAbsender_IBAN = PSEnvironment.isSepaActive() ? (new BorderJTextField(0,35,42,0)) : (new BorderJTextField(0,40,42,0));
		txtAbsender_IBAN.setBounds(10,280,160,20);
		txtAbsender_IBAN.setToolTipText(localProperty.getString("txtAbsender_IBANtt"));
		
		if(PSEnvironment.isSepaActive()) {
			txtAbsender_IBAN.addPropertyChangeListener("InputValid",FormPropChange);
			txtAbsender_IBAN.addKeyListener(bankKeyListener);
		}
		
		txtAbsender_IBAN.addFocusListener(focusAdapter);
		txtAbsender_IBAN.setEnabled(PSEnvironment.isSepaActive());
		txtAbsender_IBAN.addKeyListener(semiKiller);
		
		panelStammdaten.add(txtAbsender_IBAN);
		
		JLabel lblLogo = new JLabel();
		lblLogo.setIcon(new PSImageIcon("./images/pso_logo.gif"));
		lblLogo.setBounds(160, 354, 202, 22);
		panelEinlieferung.add(lblLogo);
		
		jLabelMissingCardData = MyLabel(localProperty.getString("lblMissingCardData"),10,270,290,45);
		jLabelMissingCardData.setVisible(false);
		panelEinlieferung.add(jLabelMissingCardData);
		
		lblAbsender = MyLabel(localProperty.getString("roleAbsender"), 10, 20, 100, 20);
		panelEinlieferung.add(lblAbsender);
		
		cmbAbsender = new JComboBox();
		
		cmbAbsender.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				
				int actIndex = cmbAbsender.getSelectedIndex();
				
				pso.AuftragSaved = false;
				
				if(chkAZahlungspflichtiger.isSelected()) {
					
					checkAvailablePaymentOptions(actIndex);
					
				}

				if(actIndex > -1) {
					
					PSAuftrag.absender = AddressManager.getRecordFromAll(actIndex).absender;
					
				}
				
			}
			
		});
		
		cmbAbsender.setBounds(10, 40, 275, 20);
		
		txtAbs = new JTextField();
		txtAbs.setEnabled(false);
		txtAbs.setBounds(10, 40, 250, 20);
		
		panelEinlieferung.add(txtAbs);
		
		JButton btnSelAbs = new JButton("...");
		btnSelAbs.setBounds(261, 40, 25, 20);
		
		btnSelAbs.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				boolean showDlg = false;
				
				// A non-empty AM_ID means the order was already sent; changing the sender first
				// cancels that quietly (mode 2) and only opens the selection dialog after the user
				// agrees.
				if(AM_ID.trim().length() > 0) {
					
					String msg = localProperty.getString("ChgOriginatorMsg");
					
					if(JOptionPane.showConfirmDialog(pso.AE, msg, localProperty.getString("showAMCancelInfoT"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

						Window wnd = SwingUtilities.getWindowAncestor(btnSendToAM);
						
				    	boolean wizard = wnd instanceof PSProjectWizard;
				    	
				    	amSilentCancel = true;
				    	
				    	sendAMAction(2, wizard);
				    	
				    	showDlg = true;
						
					}
					
				} else {
					
					showDlg = true;
					
				}
				
				if(showDlg) {
					DlgAddressSelection dlgAS = new DlgAddressSelection(true);
					dlgAS.setVisible(true);
					
				}
				
			}
			
		});
		
		panelEinlieferung.add(btnSelAbs);
		
		chkAZahlungspflichtiger = new PSJCheckBox(localProperty.getString("optZahlungspflichtiger"));
		chkAZahlungspflichtiger.setBounds(10,60,140,20);
		chkAZahlungspflichtiger.addItemListener(new ItemListener() { 

			public void itemStateChanged(ItemEvent e) {
				
				// The payer combo is usable only when neither the sender nor the depositor is the
				// payer.
				cmbZahlungspflichtiger.setEnabled(!chkAZahlungspflichtiger.isSelected() && !chkEZahlungspflichtiger.isSelected());
				
				pso.AuftragSaved = false;
				
				if(chkAZahlungspflichtiger.isSelected()) {
					
					chkEZahlungspflichtiger.setSelected(false);
					cmbZahlungspflichtiger.setSelectedIndex(-1);
					txtZahler.setText("");
					
					checkAvailablePaymentOptions(cmbAbsender.getSelectedIndex());
					
					// cb_zahlungspflichtiger: 0 = sender pays, 1 = depositor pays, 2 = payer
					// chosen from the combo.
					PSAuftrag.cbformulare.cb_zahlungspflichtiger = 0;
					
				}

			}
			
		});
		
		// opt: Absender = Einlieferer 
	    abs_gleich = MyCheckBox(localProperty.getString("absgleichText"), localProperty.getString("absgleichKey").charAt(0), 150, 60, 150, 20);
		abs_gleich.setToolTipText(localProperty.getString("absgleichtt"));
	
		abs_gleich.addItemListener(new ItemListener(){
	
			public void itemStateChanged(ItemEvent e) {
				
			    PSAuftrag.cbformulare.cb_abs_einl = (e.getStateChange() == 1);

			    changeAddressData = true;

			    pso.AuftragSaved = false;

			    // State change 1 is ItemEvent.SELECTED; when the sender is also the depositor the
			    // depositor combo is cleared and disabled, and a depositor-as-payer choice is
			    // moved back to the sender.
			    if(e.getStateChange() == 1) {
			    	
					formulareRestart(false);
					
					cmbEinlieferer.setEnabled(false);
					cmbEinlieferer.setSelectedIndex(-1);
					
					txtEinl.setText("");
					
					if(chkEZahlungspflichtiger.isSelected()) {
						
						setZahlungspflichtiger(0, false);
						
					}
					
					chkEZahlungspflichtiger.setEnabled(false);
					
				} else {
					
					cmbEinlieferer.setEnabled(true);
					chkEZahlungspflichtiger.setEnabled(true);
					
				}
			    
			}
	
		});
		
		abs_gleich.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				
				pso.AuftragSaved = false;
				
			}
			
		});
		
		lblEinlieferer = MyLabel(localProperty.getString("roleEinlieferer"), 10, 80, 100, 20);
		panelEinlieferung.add(lblEinlieferer);
		
		cmbEinlieferer = new JComboBox();
		cmbEinlieferer.setBounds(10, 100, 275, 20);
		
		cmbEinlieferer.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				
				int actIndex = cmbEinlieferer.getSelectedIndex();

				pso.AuftragSaved = false;
				
				if(chkEZahlungspflichtiger.isSelected()) {
					
					checkAvailablePaymentOptions(actIndex);
					
				}
				
				if(actIndex > -1) {
					
					PSAuftrag.einlieferer = AddressManager.getRecordFromAll(actIndex).absender;
					
				} else {
					
					PSAuftrag.resetEinlieferer();
					
				}
				
			}
			
		});
		
		txtEinl = new JTextField();
		txtEinl.setEnabled(false);
		txtEinl.setBounds(10, 100, 250, 20);
		
		panelEinlieferung.add(txtEinl);
		
		JButton btnSelEinl = new JButton("...");
		btnSelEinl.setBounds(261, 100, 25, 20);
		
		btnSelEinl.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				DlgAddressSelection dlgAS = new DlgAddressSelection(true);
				dlgAS.setVisible(true);
				
			}
			
		});
		
		panelEinlieferung.add(btnSelEinl);
		
		chkEZahlungspflichtiger = new PSJCheckBox(localProperty.getString("optZahlungspflichtiger"));
		chkEZahlungspflichtiger.setBounds(10, 120, 150, 20);
		chkEZahlungspflichtiger.addItemListener(new ItemListener() { 

			public void itemStateChanged(ItemEvent e) {
				
				cmbZahlungspflichtiger.setEnabled(!chkAZahlungspflichtiger.isSelected() && !chkEZahlungspflichtiger.isSelected());
				
				pso.AuftragSaved = false;
				
				if(chkEZahlungspflichtiger.isSelected()) {
					
					chkAZahlungspflichtiger.setSelected(false);
					cmbZahlungspflichtiger.setSelectedIndex(-1);
					txtZahler.setText("");
					
					checkAvailablePaymentOptions(cmbEinlieferer.getSelectedIndex());
					
				}
				
				// Set on both selecting and deselecting this box.
				PSAuftrag.cbformulare.cb_zahlungspflichtiger = 1;

			}
			
		});
		
		lblZahlungspflichtiger = MyLabel(localProperty.getString("roleZahlungspflichtiger"), 10, 140, 250, 20);
		panelEinlieferung.add(lblZahlungspflichtiger);
		
		cmbZahlungspflichtiger = new JComboBox();
		cmbZahlungspflichtiger.setBounds(10, 160, 275, 20);
		
		cmbZahlungspflichtiger.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				
				int actIndex = cmbZahlungspflichtiger.getSelectedIndex();
				
				pso.AuftragSaved = false;

				checkAvailablePaymentOptions(actIndex);
				
				if(actIndex > -1) {
					
					PSAuftrag.zahlungspflichtiger = AddressManager.getRecordFromAll(actIndex).absender;
					
					if(PSEnvironment.DEBUG) System.out.println("Adresse -> " + PSAuftrag.zahlungspflichtiger.Strasse);
					
					PSAuftrag.cbformulare.cb_zahlungspflichtiger = 2;
					
					Object obj = cmbZahlungspflichtiger.getSelectedItem();
					
					txtZahler.setText(obj != null ? obj.toString() : "");
					
				} else {
					
					PSAuftrag.resetZahlungspflichtiger();
					
				}
				
			}
			
		});
		
		txtZahler = new JTextField();
		txtZahler.setEnabled(false);
		txtZahler.setBounds(10, 160, 250, 20);
		
		panelEinlieferung.add(txtZahler);
		
		JButton btnSelZahler = new JButton("...");
		btnSelZahler.setBounds(261, 160, 25, 20);
		
		btnSelZahler.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				DlgAddressSelection dlgAS = new DlgAddressSelection(true);
				dlgAS.setVisible(true);
				
			}
			
		});
		
		panelEinlieferung.add(btnSelZahler);
		
		ActionListener checkAuftragStatus = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
					
				formulare_ok = false;

				// The form counts as complete once a sender exists and the payer is resolved: with
				// sender = depositor either the sender pays or a payer is chosen; otherwise a
				// depositor must also be chosen.
				if(cmbAbsender.getSelectedIndex() > -1) {

					if(abs_gleich.isSelected()) {
						
						if(chkAZahlungspflichtiger.isSelected() || cmbZahlungspflichtiger.getSelectedIndex() > -1) {

							formulare_ok = true;
							
						}
						
					} else {
						
						if(cmbEinlieferer.getSelectedIndex() > -1) {
							
							if(chkAZahlungspflichtiger.isSelected() || 
							   chkEZahlungspflichtiger.isSelected() ||
							   cmbZahlungspflichtiger.getSelectedIndex() > -1) {

								formulare_ok = true;

							}
							
						}
						
					}
					
				}
					
				if(!formulare_ok) {
					
					orderCards.setIconAt(1, PSO.empty_box);

					pso.tbJButtonKKFormulare.setIcon(new PSImageIcon("images/kkformulare_nor.gif"));
					pso.tbJButtonKKFormulare.setDisabledIcon(new PSImageIcon("images/kkformulare_dis.gif"));
					pso.tbJButtonKKFormulare.setRolloverIcon(new PSImageIcon("images/kkformulare_akt.gif"));
					pso.tbJButtonKKFormulare.setPressedIcon(new PSImageIcon("images/kkformulare_akt.gif"));
					
					pso.jMenuItemKKFormulare.setIcon(null);

				} else if(formulare_ok) {

					orderCards.setIconAt(1, PSO.checked_box); 
					
					pso.tbJButtonKKFormulare.setIcon(new PSImageIcon("images/kkformulare_ok_nor.gif"));
					pso.tbJButtonKKFormulare.setDisabledIcon(new PSImageIcon("images/kkformulare_ok_dis.gif"));
					pso.tbJButtonKKFormulare.setRolloverIcon(new PSImageIcon("images/kkformulare_ok_akt.gif"));
					pso.tbJButtonKKFormulare.setPressedIcon(new PSImageIcon("images/kkformulare_ok_akt.gif"));

					pso.jMenuItemKKFormulare.setIcon(new PSImageIcon("images/hacken.gif"));

					PSAuftrag.absender = AddressManager.getRecordFromAll(cmbAbsender.getSelectedIndex()).absender;
					
					if(chkAZahlungspflichtiger.isSelected()) {
						PSAuftrag.bank = AddressManager.getRecordFromAll(cmbAbsender.getSelectedIndex()).bank;
					}

					// Depositor and payer records are only refreshed when their own combo fired
					// the event.
					if(!abs_gleich.isSelected() && e.getSource().equals(cmbEinlieferer)) {

						PSAuftrag.einlieferer = AddressManager.getRecordFromAll(cmbEinlieferer.getSelectedIndex()).absender;

					  	if(chkEZahlungspflichtiger.isSelected()) {
					       	PSAuftrag.bank = AddressManager.getRecordFromAll(cmbEinlieferer.getSelectedIndex()).bank;
					  	}						
						
					}

					if(cmbZahlungspflichtiger.getSelectedIndex() > -1 && e.getSource().equals(cmbZahlungspflichtiger)) {
						
						PSAuftrag.zahlungspflichtiger = AddressManager.getRecordFromAll(cmbZahlungspflichtiger.getSelectedIndex()).absender;
						PSAuftrag.bank = AddressManager.getRecordFromAll(cmbZahlungspflichtiger.getSelectedIndex()).bank;
					}
					
					changeAddressData = true;
					
				}
				
			}
			
		};
		
		chkAZahlungspflichtiger.addActionListener(checkAuftragStatus);
		cmbAbsender.addActionListener(checkAuftragStatus);
		abs_gleich.addActionListener(checkAuftragStatus);
		cmbEinlieferer.addActionListener(checkAuftragStatus);
		cmbZahlungspflichtiger.addActionListener(checkAuftragStatus);
		
		String blub = " ";
		
		tulZahlungsweise = new TextUnderline(localProperty.getString("formulareTul0"), PSEnvironment.Arial11);
		tulZahlungsweise.setBounds(10,180,120,15);
		panelEinlieferung.add(tulZahlungsweise);
		
		ButtonGroup groupFormulare = new ButtonGroup();
		
		optBar = MyRadioButton(localProperty.getString("optBarText"), localProperty.getString("optBarKey").charAt(0),10,200,250,20);
		optBar.setToolTipText(localProperty.getString("optBartt"));
		groupFormulare.add(optBar);

		panelEinlieferung.add(optBar);
		
		// not added to the button group or the panel
		optScheck = MyRadioButton(localProperty.getString("optScheckText"), localProperty.getString("optScheckKey").charAt(0), 10, 220, 100, 20);
		optScheck.setToolTipText(localProperty.getString("optSchecktt"));
		
		optLastschrift = MyRadioButton(localProperty.getString("optLastschriftText"), localProperty.getString("optLastschriftKey").charAt(0), 10, 220, 220, 20);
		optLastschrift.setToolTipText(localProperty.getString("optLastschrifttt"));
		groupFormulare.add(optLastschrift);
		
		panelEinlieferung.add(optLastschrift);
		 
		cmdSetAsDefault = new JButton();
		cmdSetAsDefault.setText(localProperty.getString("cmdSetAsDefault"));
		cmdSetAsDefault.setBounds(10, 323, 100, 25);
		
		cmdSetAsDefault.addActionListener(new ActionListener(){
			
			public void actionPerformed(ActionEvent e){

			    // Payer code for defaults: 0 sender, 1 depositor, 2 separate payer; payment stored
			    // as 0 cash or 1 otherwise.
			    int zahler = (chkAZahlungspflichtiger.isSelected() ? 0 : chkEZahlungspflichtiger.isSelected() ? 1 : 2);
			    
			    AddressManager.storeDefaults(cmbAbsender.getSelectedIndex(),
			    		                     cmbEinlieferer.getSelectedIndex(),
			    		                     cmbZahlungspflichtiger.getSelectedIndex(),
			    		                     zahler,
			    		                     optBar.isSelected() ? 0 : 1);
			    
			}

		});
		
		panelEinlieferung.add(cmdSetAsDefault);
		
		cmdResetDefault = new JButton();
		cmdResetDefault.setText(localProperty.getString("cmdResetDefault"));
		cmdResetDefault.setBounds(186, 323, 100, 25);
		
		cmdResetDefault.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				
				AddressManager.resetDefaults();
				
			}
			
		});
		
		panelEinlieferung.add(cmdResetDefault);

		optBar.addActionListener(groupFormulareListener);
		optScheck.addActionListener(groupFormulareListener);
		optLastschrift.addActionListener(groupFormulareListener);
		
		optBar.setSelected(true);
		
		JPanel formulareNavBar = new JPanel();
		formulareNavBar(formulareNavBar);
		formulareNavBar.setBounds(240,358,formulareNavBar.getMinimumSize().width,formulareNavBar.getMinimumSize().height);
		
		panelStammdaten.add(formulareNavBar);
		bla.add(panelStammdaten);
		bla.add(panelEinlieferung);
		
		txtAbsender_Name.setNextFocusableComponent(txtAbsender_Strasse);
		txtAbsender_Strasse.setNextFocusableComponent(txtAbsender_Land);
		txtAbsender_Land.setNextFocusableComponent(txtAbsender_PLZ);
		txtAbsender_PLZ.setNextFocusableComponent(txtAbsender_PF);
		txtAbsender_PF.setNextFocusableComponent(txtAbsender_PFPLZ);
		txtAbsender_PFPLZ.setNextFocusableComponent(txtAbsender_Ort);
		txtAbsender_Ort.setNextFocusableComponent(txtAbsender_PFOrt);
		
		txtAbsender_PFOrt.setNextFocusableComponent(txtAbsender_KDNR);
		txtAbsender_KDNR.setNextFocusableComponent(txtAbsender_ErgNr);
		txtAbsender_ErgNr.setNextFocusableComponent(txtAbsender_KartenNr);
		txtAbsender_KartenNr.setNextFocusableComponent(txtAbsender_Telefon);
		
		txtAbsender_Telefon.setNextFocusableComponent(txtAbsender_Email);
		
		if(PSEnvironment.isSepaActive()) {
			
			txtAbsender_Email.setNextFocusableComponent(txtAbsender_IBAN);
			txtAbsender_IBAN.setNextFocusableComponent(txtAbsender_BIC);
			txtAbsender_BIC.setNextFocusableComponent(cmdOK);
			
		} else {

			txtAbsender_Geldinstitut.setNextFocusableComponent(txtAbsender_BLZ);
			txtAbsender_BLZ.setNextFocusableComponent(txtAbsender_Kontonummer);
			txtAbsender_Kontonummer.setNextFocusableComponent(cmdOK);
			
		}
		
		optBar.setNextFocusableComponent(optScheck);
		optScheck.setNextFocusableComponent(optLastschrift);
		optLastschrift.setNextFocusableComponent(txtAbsender_Geldinstitut);
		
		return bla;
		
	}
	
	/**
	 * A PO box address is complete with a box number, a five-character PO zip and a PO town; then
	 * street, zip and town are treated as valid.
	 */
	private void checkPFStatus() {
	
		if(txtAbsender_PF.getText().length() > 0 && txtAbsender_PFPLZ.getText().length() == 5 && txtAbsender_PFOrt.getText().length() > 0) {
			txtAbsender_Ort.setStatus(true);
			txtAbsender_PLZ.setStatus(true);
			txtAbsender_Strasse.setStatus(true);
			
			// Three mandatory fields (street, zip, town) count as done once a complete PO box
			// address exists, so the required total drops from 9 to 6; the guard keeps repeated
			// key releases from subtracting again, and resetFieldStatus restores 9.
			if(AnzAll == 9) AnzAll -= 3;

		}
		
	}
	
	/**
	 * Restores the required-field total to 9 and the bank fields to their defaults for the current
	 * SEPA mode.
	 */
	private void resetFieldStatus() {
		
		txtAbsender_Ort.setStatus(false);
		txtAbsender_PLZ.setStatus(false);
		txtAbsender_Strasse.setStatus(false);

	    txtAbsender_BLZ.setStatus(PSEnvironment.isSepaActive());
		txtAbsender_Kontonummer.setStatus(PSEnvironment.isSepaActive());
		txtAbsender_Geldinstitut.setStatus(PSEnvironment.getCheckBankAccounts());
		
		txtAbsender_IBAN.setStatus(!PSEnvironment.isSepaActive());
		txtAbsender_BIC.setStatus(!PSEnvironment.isSepaActive());
		
		AnzAll = 9;
		
	}
	
}
