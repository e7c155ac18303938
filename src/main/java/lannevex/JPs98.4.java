package lannevex;
import java.awt.Color;
import java.awt.HeadlessException;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.border.TitledBorder;
import lannevex.base.PSImageIcon;
import lannevex.base.PSJCheckBox;
import lannevex.base.PSJRadioButton;
import lannevex.base.PamDialog;
import lannevex.base.SpinButton;
import lannevex.textfield.JTextFieldFilter;
import lannevex.textfield.PSJTextField;

public class JPs98 extends PamDialog  implements PSOConstants {

	/**
	 * Builds the order tab with absolute positioning (null layout), so every component needs
	 * explicit bounds. All texts come from localProperty, which must be loaded before this runs.
	 */
	private final JPanel createAuftragTab() {
		JPanel bla = new JPanel();
		bla.setLayout(null);
		
		jLabelAngebot = MyLabel(localProperty.getString("auftragLabel1"),
																	100, 20, 150, 20);
		bla.add(jLabelAngebot);
		
		int i;

		//***************************************box 1********************************
		// Angebot / Postbearbeitung fuer
		jPanelAuftrag = new JPanel();
		jPanelAuftrag.setBorder(new TitledBorder(localProperty.getString("auftragPanel0")));
		jPanelAuftrag.setBounds(320, 10, 290, 100);
		jPanelAuftrag.setLayout(null);
		groupAuftragListener = new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        actionPerformedPostwurfAn(e);
	      }
		};
		groupAuftrag = new ButtonGroup();
		// Creates four order-type options (indices 0 to 3), filling only slots 0 to 3 of the
		// five-slot optPostwurfAn array. The action command is the index as text, which
		// actionPerformedPostwurfAn receives.
		for (i = 0; i <= 3; i++) {
			int posy;
			// Index 0 sits at y=20 and index 1 at y=40. Indices 2 and 3 are both placed at y=40.
			if (i < 2)
				posy = 20 + i * 20;
			else	
				posy=40;
			int len;
			// Only option 1 gets a wider label: 230 on macOS, 180 elsewhere. The others are 150
			// wide.
			if (i == 1 )
				len = PSEnvironment.isMacOSPlatform()?230:180;
			else
				len = 150;
			// When the DailyMail Plus product is available, option 1 reads its label from
			// "optPostwurfAn1P" instead of "optPostwurfAn1". The mnemonic and tooltip keys are
			// unchanged.
			String resKey = "optPostwurfAn" + i + ((i == 1) && PSEnvironment.isDailyMailPlusProductAvailable() ? "P" : "");
			optPostwurfAn[i] = MyRadioButton(localProperty.getString(resKey), localProperty.getString("optPostwurfAnKey" + i).charAt(0),
					20, posy, len, 16);
			optPostwurfAn[i].setToolTipText(localProperty.getString("optPostwurfAntt"+i));
			optPostwurfAn[i].setActionCommand(Integer.toString(i));
			// Option 2 wird weder gruppiert noch angezeigt
			if (i!=2) {
				groupAuftrag.add(optPostwurfAn[i]);
				optPostwurfAn[i].addActionListener(groupAuftragListener);
				jPanelAuftrag.add(optPostwurfAn[i]);
			}
		}
		// Selecting option 0 here does not fire the ActionListener, so no message is sent for this
		// initial choice.
		optPostwurfAn[0].setSelected(true);
		addEAOption();

		//***************************************box 2********************************
		jPanelStueckdaten = new JPanel();
		jPanelStueckdaten.setBorder(new TitledBorder(localProperty.getString("auftragPanel1")));
		jPanelStueckdaten.setBounds(10, 110, 600, 255);
		jPanelStueckdaten.setLayout(null);
		
		// Einzelgewicht:
		jLabelEinzelgewicht = MyLabel(localProperty.getString("auftragLabel2"),
																20, 30, 250, 15);
		jPanelStueckdaten.add(jLabelEinzelgewicht);
		
		// Anzahl pro VE (Einheit)
		jLabelAnzahlVE = MyLabel(localProperty.getString("auftragLabel3"),
																310, 30, 270, 15);
		jPanelStueckdaten.add(jLabelAnzahlVE);
		
		// Entgelt pro tausend Medium-Traeger:
		jLabelEntgeltProTDM = MyLabel(localProperty.getString("auftragLabel4"),
																	20, 80, 300, 15);
		jPanelStueckdaten.add(jLabelEntgeltProTDM);

		// MwSt Auswahl
		ButtonGroup bg = new ButtonGroup();
		// The label shows the current rate from PSEnvironment.getMwstValue() between the two
		// resource strings.
		lblMwstAdd = MyLabel(localProperty.getString("lblMwstAdd")+" "+PSEnvironment.getMwstValue()+"% "+localProperty.getString("lblMwSt"),
																20, 102, 150, 20);
		jPanelStueckdaten.add(lblMwstAdd);
		radioOldMwSt = MyRadioButton(localProperty.getString("optMwStValueOld"), '6',
																60, 102, 50, 20);
		// Both rate buttons are set selected. In the shared ButtonGroup the later call on
		// radioNewMwSt wins, so the new rate is the one selected when the tab opens. Neither
		// initial selection sends message 335.
		radioOldMwSt.setSelected(true);
		bg.add(radioOldMwSt);
		radioOldMwSt.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
		    // Message 335 carries "0" for the old rate and "1" for the new one. The info label
		    // text switches to match.
		    PSO.cc.SendMessage(335,"0");
        jLabelInfoMwSt.setText(localProperty.getString("lblDynamic2"));
      }
		});
		radioNewMwSt = MyRadioButton(localProperty.getString("optMwStValueNew"), '9',
																118, 102, 50, 20);
		bg.add(radioNewMwSt);
		radioNewMwSt.setSelected(true);
		radioNewMwSt.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
		    PSO.cc.SendMessage(335,"1");
        jLabelInfoMwSt.setText(localProperty.getString("lblDynamic2a"));
      }
		});
		
		// In Tarifzone:
    jLabelInTarifzone = MyLabel(localProperty.getString("auftragLabel6"),
																	20, 130, 100, 15);
		jPanelStueckdaten.add(jLabelInTarifzone);
		

    ActionListener grpWaehrungListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      	actionPerformedWaehrung(e);
      }
		};
		
		// Waehrung:
		ButtonGroup grpWaehrung = new ButtonGroup();
		// Creates two currency options, x = 90 - i*50 and width = 90 - i*40. That gives i=0 at x
		// 90 with width 90, and i=1 at x 40 with width 50. Neither button is added to this panel
		// here.
		for (i = 0; i < 2; i++) {
			optWaehrung[i] = MyRadioButton(localProperty.getString("optWaehrung" + i),
								localProperty.getString("optWaehrungKey" + i).charAt(0),
								90 - i * 50, 110, 90 - i * 40, 16);
			grpWaehrung.add(optWaehrung[i]);
      optWaehrung[i].addActionListener(grpWaehrungListener);
		}
		// Index 1 is the preselected currency. Its listener is not fired by this call.
		optWaehrung[1].setSelected(true);
		lblAbrunden = MyLabel(localProperty.getString("auftragLabel7"),
																400, 150, 80, 15);
		jPanelStueckdaten.add(lblAbrunden);
		
		lbl_A = MyLabel(localProperty.getString("auftragLabel8"),
																	125, 130, 130, 15);
		lbl_A.setForeground(Color.blue.brighter());
		jPanelStueckdaten.add(lbl_A);
	
		lbl_B = MyLabel(localProperty.getString("auftragLabel9"),
																	125, 155, 130, 15);
		lbl_B.setForeground(Color.blue.brighter());
		jPanelStueckdaten.add(lbl_B);
		
		lbl_C = MyLabel(localProperty.getString("auftragLabel10"),
																	125, 180, 130, 15);
		lbl_C.setForeground(Color.blue.brighter());

    // Shared by both rounding modes. Choosing "Abrunden" hides the fragmentation controls.
    // Choosing tolerance shows them again and sends message 470.
    ActionListener groupToleranzListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      	actionPerformedGebindeModus(e);
      	if(optAbrunden.isSelected()){
      		toggleAbFragmentationVisibility(false);
      	} else {
      		toggleAbFragmentationVisibility(true);
      		PSO.cc.SendMessage(470,"");
      	}
      }
		};
		ButtonGroup groupToleranz = new ButtonGroup();
		optToleranz = MyRadioButton(localProperty.getString("optToleranz0"),
							localProperty.getString("optToleranzKey0").charAt(0),
								355, 80, 240, 16);
		optToleranz.setSelected(true);
		
		optToleranz.addActionListener(groupToleranzListener);

		optAbrunden = MyRadioButton(localProperty.getString("optToleranz1"),
								localProperty.getString("optToleranzKey1").charAt(0),
								355, 130, 220, 16);
		
		optAbrunden.addActionListener(groupToleranzListener);
		
		// Both buttons are added to the group only after their listeners are attached. optToleranz
		// stays the default.
		groupToleranz.add(optToleranz);
		groupToleranz.add(optAbrunden);
		jPanelStueckdaten.add(optToleranz);
		jPanelStueckdaten.add(optAbrunden);
		
		lblFragmentation = MyLabel(localProperty.getString("lblFragmentation"),
																380, 180, 150, 15);
		jPanelStueckdaten.add(lblFragmentation);

		//**************************Auftragsbezeichnung***************************
		jLabelAuftragsbezeichnung = MyLabel(localProperty.getString("auftragLabel11"),
																100, 370, 120, 15);
		bla.add(jLabelAuftragsbezeichnung);
		
		
		txtBezeichnung = new  PSJTextField(){
			private static final long serialVersionUID = -5676595583512635023L;
			// Same 50-character limit as the keyTyped check below. Both must change together.
			private static final int MaxCharacters = 50;
			// Laengenkontrolle beim Einfuegen, den Rest uebernimmt der Key-Handler
			public void paste()
			{
				// A paste is allowed only if the clipboard text itself fits and the result fits.
				// Example: with 40 characters present and 5 of them selected, pasting 15 gives
				// 40-5+15=50 and is accepted, while 16 gives 51 and is rejected without any
				// message.
				try{
					boolean doPaste=false;
					String selected = null;
					int selLength = 0;
					// Throws if the clipboard holds no string flavor. The exception is only
					// printed and nothing is pasted.
					String content = (String) Toolkit.getDefaultToolkit()
					    .getSystemClipboard().getData(DataFlavor.stringFlavor);
					if(content.length()<=MaxCharacters)
						doPaste=true;
					if(doPaste){
						selected = txtBezeichnung.getSelectedText();
						if(selected != null)
								selLength = selected.length();
						if(txtBezeichnung.getText().length() - selLength + content.length() > MaxCharacters)
							doPaste=false;
					}
					if(doPaste)
						super.paste();
				} catch (HeadlessException e) {
		      e.printStackTrace();
		    } catch (UnsupportedFlavorException e) {
		      e.printStackTrace();
		    } catch (IOException e) {
		      e.printStackTrace();
		    }
			}
		};
    // Restricts input to the listed letters (including umlauts and ß), digits, space and the given
    // punctuation.
    txtBezeichnung.setDocument(new JTextFieldFilter
    		("abcdefghijklmnopqrstuvwxyz\u00e4\u00f6\u00fc\u00dfABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c4\u00d6\u00dc .,-():;_@&0123456789 /-+"));
		
		txtBezeichnung.setText(localProperty.getString("txtBezeichnung"));
		txtBezeichnung.setBounds(240, 367, 330, 20);
		txtBezeichnung.setHorizontalAlignment(JTextField.LEFT);
		txtBezeichnung.setToolTipText(localProperty.getString("txtBezeichnungtt"));
		bla.add(txtBezeichnung);
	
		txtBezeichnung.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent ev) {
				// Once the text reaches 50 characters, every typed character except backspace is
				// dropped. Deleting a selection still works through the delete key.
				if (txtBezeichnung.getText().length() >= 50 && ev.getKeyChar() != KeyEvent.VK_BACK_SPACE) {
					ev.consume();
				}
			}

			public void keyReleased(KeyEvent ev) {
				// Checks only the first two entries of bannedWords. Replacement uses replaceAll,
				// so each entry is read as a regular expression and every match becomes "xxx". The
				// user is shown a message before the text is replaced.
				if (txtBezeichnung.getText().indexOf(PSEnvironment.bannedWords[0])>-1 || txtBezeichnung.getText().indexOf(PSEnvironment.bannedWords[1])>-1){
					String msg = getBannedWordsMsg();
					Feedback.showMessage(pso,localProperty.getString("MsgForbiddenWordTitle"), msg);
					String newTxt;
					newTxt = txtBezeichnung.getText().replaceAll(PSEnvironment.bannedWords[0],"xxx");
					newTxt = newTxt.replaceAll(PSEnvironment.bannedWords[1],"xxx");
					txtBezeichnung.setText(newTxt);
					pso.setWindowTitle(newTxt);
				}
				else {
					// Any other key release marks the order as unsaved and mirrors the text into
					// the window title.
					pso.AuftragSaved = false;
					pso.setWindowTitle(txtBezeichnung.getText().toString());
				}
			}
		});

		txtBezeichnung.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				pso.setWindowTitle(txtBezeichnung.getText()
						.toString());
			}
		});

		txtBezeichnung.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent ev) {
				// Message 2 gets the untrimmed text, while the job name is stored trimmed. Message
				// 361 follows both.
				PSO.cc.SendMessage(2, txtBezeichnung
						.getText().toString());
				PSAuftrag.setJobName(txtBezeichnung.getText().trim());
				PSO.cc.SendMessage(361, " ");
			}
		});
		
		// 3 Felder zur Anzeige der Postentgelte, nur die ersten zwei werden angezeigt
		for (i = 0; i < 3; i++) {
			lblEinzelEntgelt[i] = new PSJTextField("0,00 DM");
			lblEinzelEntgelt[i].setBounds(260, 130 + (i * 25), 80, 20);
	    lblEinzelEntgelt[i].setForeground(Color.blue.brighter());
			lblEinzelEntgelt[i].setHorizontalAlignment(JTextField.RIGHT);
			lblEinzelEntgelt[i].setBorder(BorderFactory.createLineBorder(SystemColor.gray));
	    lblEinzelEntgelt[i].setToolTipText(localProperty.getString("lblEinzelEntgelttt"+(i+1)));
	    lblEinzelEntgelt[i].setEditable(false);
			if (i < 2) {
				jPanelStueckdaten.add(lblEinzelEntgelt[i]);
			}
		}
		
		// The weight field accepts digits only and starts at "0".
		txtGewicht = new  PSJTextField(new JTextFieldFilter(
		"0123456789", 5), "0", 0);
		txtGewicht.setBounds(150, 50, 80, 25);
		txtGewicht.setHorizontalAlignment(JTextField.RIGHT);
		txtGewicht.setToolTipText(localProperty.getString("txtGewichttt1_2008"));
		jPanelStueckdaten.add(txtGewicht);
		txtGewicht.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent ev) {
					focusLostEinzelgewicht();
			}
		});

		txtGewicht.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent ev) {
				handleEventEinzelgewicht();
			}
		});
		

		// Only the spinner's "Spinvalue" property triggers recalculation. Other property changes,
		// such as tooltip or bounds, are ignored.
		txtGewicht.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equals("Spinvalue"))
					handleEventEinzelgewicht();
			}
		});

		spnEinzelgewicht = new SpinButton();
		spnEinzelgewicht.setBounds(232, 50, 15, 25);
		spnEinzelgewicht.setChildField(txtGewicht);
		// Spinner range for the single weight is 0 to 1000.
		spnEinzelgewicht.setMinSpinValue(0);
		spnEinzelgewicht.setMaxSpinValue(1000);
		spnEinzelgewicht.setToolTipText(localProperty.getString("bGewichttt"));
		jPanelStueckdaten.add(spnEinzelgewicht);

		// Button fuer die Gewichtsberechnung
		btnCalcWeight = new JButton("");
		btnCalcWeight.setIcon(new PSImageIcon("./images/calculator.gif"));
		btnCalcWeight.setVerticalAlignment(SwingConstants.CENTER);
		btnCalcWeight.setHorizontalAlignment(SwingConstants.CENTER);
		btnCalcWeight.setBounds(248,53,18,18);
		btnCalcWeight.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        DlgCalcWeight dlgCW = new DlgCalcWeight(pso);
        dlgCW.setVisible(true);
      }
		});
		jPanelStueckdaten.add(btnCalcWeight);
		
		// Anzahl pro VE (Einheit)
		txtAnzahlVE = new  PSJTextField(new JTextFieldFilter(
		"0123456789", 5), "0", 0);
		txtAnzahlVE.setBounds(480, 50, 80, 25);
		txtAnzahlVE.setHorizontalAlignment(JTextField.RIGHT);
		txtAnzahlVE.setToolTipText(localProperty.getString("txtAnzahlVEtt1"));
		jPanelStueckdaten.add(txtAnzahlVE);
		txtAnzahlVE.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent ev) {
				focusLostAnzahlVE();
			}
		});

		txtAnzahlVE.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent ev) {
					handleEventAnzahlVE();
			}
		});

		txtAnzahlVE.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equals("Spinvalue"))
					handleEventAnzahlVE();
			}
		});

		spnAnzahlVE = new SpinButton();
		spnAnzahlVE.setBounds(562, 50, 15, 25);
		// The unit count spins in steps of 10 within 0 to 10000.
		spnAnzahlVE.setSpinStep(10);
		spnAnzahlVE.setChildField(txtAnzahlVE);
		spnAnzahlVE.setMinSpinValue(0);
		spnAnzahlVE.setMaxSpinValue(10000);
		spnAnzahlVE.setToolTipText(localProperty.getString("bAnzahltt"));
		jPanelStueckdaten.add(spnAnzahlVE);
		
		// Toleranz:
		txtToleranz = new  PSJTextField(new JTextFieldFilter(
		"0123456789", 5), "0", 0);
		txtToleranz.setBounds(480, 100, 80, 25);
		txtToleranz.setHorizontalAlignment(JTextField.RIGHT);
		txtToleranz.setToolTipText(localProperty.getString("txtToleranztt"));
		jPanelStueckdaten.add(txtToleranz);
		// Tolerance and rounding start disabled with a spinner maximum of 0, so the spinners
		// cannot move until other code changes the range and enables them.
		txtToleranz.setEnabled(false);

		txtToleranz.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent ev) {
					handleEventToleranz();
			}
		});

		txtToleranz.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent ev) {
				focusLostToleranz();
			}
		});

		txtToleranz.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equals("Spinvalue"))
					handleEventToleranz();
			}
		});

		spnToleranz = new SpinButton();
		spnToleranz.setBounds(562, 100, 15, 25);
		spnToleranz.setChildField(txtToleranz);
		spnToleranz.setMinSpinValue(0);
		spnToleranz.setMaxSpinValue(0);
		spnToleranz.setEnabled(false);
		spnToleranz.setToolTipText(localProperty.getString("bToleranztt"));
		jPanelStueckdaten.add(spnToleranz);
		
		
		// Abrunden:
		txtAbrunden = new  PSJTextField(new JTextFieldFilter(
		"0123456789", 5), "0", 0);
		txtAbrunden.setBounds(480, 150, 80, 25);
		txtAbrunden.setHorizontalAlignment(JTextField.RIGHT);
		txtAbrunden.setToolTipText(localProperty.getString("txtAbrundentt"));
		jPanelStueckdaten.add(txtAbrunden);
		txtAbrunden.setEnabled(false);

		txtAbrunden.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent ev) {
					handleEventAbrunden();
			}
		});

		txtAbrunden.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent ev) {
					focusLostAbrunden();
			}
		});

		txtAbrunden.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equals("Spinvalue"))
					handleEventAbrunden();
			}
		});

		spnAbrunden = new SpinButton();
		spnAbrunden.setBounds(562, 150, 15, 25);
		spnAbrunden.setChildField(txtAbrunden);
		spnAbrunden.setMinSpinValue(0);
		spnAbrunden.setMaxSpinValue(0);
		spnAbrunden.setSpinStep(10);
		spnAbrunden.setToolTipText(localProperty.getString("bAbrundentt"));
		spnAbrunden.setEnabled(false);
		jPanelStueckdaten.add(spnAbrunden);
		
		// Sets the delay on the shared ToolTipManager, so the 15-second dismiss time applies to
		// every tooltip in the application, not just this tab.
		ToolTipManager.sharedInstance().setDismissDelay(15000);
		
		cmbAbFragmentation = new JComboBox<Integer>();
		// Offers 10, 20, and so on up to 100, ten entries. The selected value is sent as text with
		// message 469.
		for(int j=10;j<=100;j+=10){
			cmbAbFragmentation.addItem(j);
		}
		cmbAbFragmentation.setBounds(480, 200, 80, 25);
		cmbAbFragmentation.setToolTipText(localProperty.getString("txtFragmentationTT"));
		cmbAbFragmentation.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	      	Integer value = (Integer) (cmbAbFragmentation.getSelectedItem());

	      	PSO.cc.SendMessage(469,value.toString());
	      }
		});
		jPanelStueckdaten.add(cmbAbFragmentation);
		
		chkRoundZBN = new PSJCheckBox(localProperty.getString("chkRoundZBN"));
		chkRoundZBN.setBounds(420, 170, 210, 25);
		chkRoundZBN.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      }
		});
		jPanelStueckdaten.add(chkRoundZBN);
		// The checkbox is hidden and disabled from the start, so its empty listener is never
		// reached through the UI.
		chkRoundZBN.setVisible(false);
		chkRoundZBN.setEnabled(false);

		chkFullZBNSelection = new PSJCheckBox(localProperty.getString("chkFullZBNSelection"));
		chkFullZBNSelection.setBounds(355, 225, 220, 25);
		chkFullZBNSelection.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	      	// Message 343 carries "1" or "0" for the checkbox state. Package info is fetched again
	      	// right afterwards.
	      	PSO.cc.SendMessage(343,chkFullZBNSelection.isSelected()?"1":"0");
	      	PSO.cc.getAMInfos();
	      }
			});
		jPanelStueckdaten.add(chkFullZBNSelection);
		chkFullZBNSelection.setVisible(false);

		ButtonGroup packagingButtons = new ButtonGroup();
		optZbnPackaging = new PSJRadioButton(localProperty.getString("optZbnPackaging"));
		optZbnPackaging.setBounds(20, 175, 250, 25);
		optZbnPackaging.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	      	// The ZBN button stores the inverse flag: selecting ZBN means no ZSP packaging.
	      	// Message 391 and the "PS.ZSPP" client property therefore get "0". The pallet state is
	      	// reset before the info refresh.
	      	PSAuftrag.setZspPackaging(!optZbnPackaging.isSelected());
					PSAuftrag.setPaletteDone(false);
					PSO.cc.SendMessage(391, optZbnPackaging.isSelected()?"0":"1");
					PSO.cc.getAMInfos();
					PSO.cc.SendMessage(212," ");
					toggleFullZbnOptionVisibilty();
	      	PSEnvironment.setPSClientProperty("PS.ZSPP", optZbnPackaging.isSelected()?"0":"1");
					// Selecting ZBN shows fragmentation again and sends message 470, the same as
					// choosing tolerance.
					if (optZbnPackaging.isSelected()) {
						toggleAbFragmentationVisibility(true);
						PSO.cc.SendMessage(470,"");
					}
	      }
		});
		jPanelStueckdaten.add(optZbnPackaging);
		packagingButtons.add(optZbnPackaging);
		// ZBN is the default packaging. Neither packaging button is visible until other code shows
		// them.
		optZbnPackaging.setSelected(true);
		optZbnPackaging.setVisible(false);
		
		optZspPackaging = new PSJRadioButton(localProperty.getString("optZspPackaging"));
		optZspPackaging.setBounds(20, 200, 250, 25);
		optZspPackaging.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	      	PSAuftrag.setZspPackaging(optZspPackaging.isSelected());
					PSAuftrag.setPaletteDone(false);
	    	PSO.cc.SendMessage(391, optZspPackaging.isSelected()?"1":"0");
					// Unlike the ZBN button, message 212 is sent here only if the rounding field
					// holds a value above 0. Text that does not parse falls back to 0.
					if (PSEnvironment.getIntValue(txtAbrunden.getText().trim(), 0)>0 )
						PSO.cc.SendMessage(212," ");
					PSO.cc.getAMInfos();
					toggleFullZbnOptionVisibilty();
		      	PSEnvironment.setPSClientProperty("PS.ZSPP", optZspPackaging.isSelected()?"1":"0");
		      	if (optZspPackaging.isSelected()) {
							toggleAbFragmentationVisibility(false);
		      	}
				}
		});
		jPanelStueckdaten.add(optZspPackaging);
		packagingButtons.add(optZspPackaging);
		optZspPackaging.setVisible(false);
		
		// Explicit focus order: order types, weight, unit count, tolerance mode and field,
		// rounding mode and field, description, then OK. cmdOK must be assigned before this method
		// runs, or the last link points to null.
		optPostwurfAn[0].setNextFocusableComponent(optPostwurfAn[1]);
		optPostwurfAn[1].setNextFocusableComponent(optPostwurfAn[2]);
		optPostwurfAn[2].setNextFocusableComponent(optPostwurfAn[3]);
		optPostwurfAn[3].setNextFocusableComponent(txtGewicht);
		txtGewicht.setNextFocusableComponent(txtAnzahlVE);
		txtAnzahlVE.setNextFocusableComponent(optToleranz);
		optToleranz.setNextFocusableComponent(txtToleranz);
		txtToleranz.setNextFocusableComponent(optAbrunden);
		optAbrunden.setNextFocusableComponent(txtAbrunden);
		txtAbrunden.setNextFocusableComponent(txtBezeichnung);
		txtBezeichnung.setNextFocusableComponent(cmdOK);

		bla.add(jPanelAuftrag);
		bla.add(jPanelStueckdaten);
		
		return bla;
	}


private static ResourceBundle localProperty;

private JButton cmdOK;
public PSO pso;

private JLabel jLabelAngebot;

private JPanel jPanelAuftrag;

private JPanel jPanelStueckdaten;

private JLabel jLabelEinzelgewicht;

private JLabel jLabelAnzahlVE;

private JLabel jLabelEntgeltProTDM;

private JLabel jLabelInTarifzone;

private JLabel jLabelAuftragsbezeichnung;

private PSJTextField txtGewicht;

private PSJTextField txtToleranz;

private PSJTextField txtAbrunden;

private JButton btnCalcWeight;

private PSJRadioButton optToleranz;

private PSJRadioButton optAbrunden;

private JLabel lblAbrunden;

private JLabel lbl_A;

private JLabel lbl_B;

private JLabel lbl_C;

public PSJTextField txtBezeichnung;
public PSJTextField txtAnzahlVE;

/**
 * Sized for five, but only indices 0 to 3 are filled by createAuftragTab.
 */
public PSJRadioButton optPostwurfAn[] = new PSJRadioButton[5];
public PSJRadioButton optWaehrung[] = new PSJRadioButton[2];
public PSJTextField lblEinzelEntgelt[] = new PSJTextField[3];

private JLabel lblMwstAdd;
/**
 * Both buttons share one ButtonGroup, so at most one rate is selected.
 */
private JRadioButton radioOldMwSt, radioNewMwSt;

private PSJCheckBox chkFullZBNSelection;
private PSJCheckBox chkRoundZBN;
private PSJRadioButton optZbnPackaging;
private PSJRadioButton optZspPackaging;

private JLabel jLabelInfoMwSt;

public SpinButton spnEinzelgewicht;
public SpinButton spnToleranz;
public SpinButton spnAbrunden;
public SpinButton spnAnzahlVE;

private ButtonGroup groupAuftrag;
private ActionListener groupAuftragListener;

private JComboBox<Integer> cmbAbFragmentation;
private JLabel lblFragmentation;
}
