/*
 * Dialog that lets the user narrow a data selection by federal state, by a place size range and by
 * tariff zones A, B and C, and turns the accepted choice into bar-delimited strings. The
 * constructor builds every widget and wires item listeners that enable or clear dependent
 * controls. OK runs processSelection, which validates the widgets and, only when every check
 * passes, rewrites the Auswahl_ flags and Value_ strings and hides the dialog with exitstatus
 * true. Callers read the results through the getters, push the stored state back into the widgets
 * with recoverSelection, and clear it with resetSelection. When PSO.Modus is 4 the tariff zone
 * option is disabled and the place size texts change.
 */
package lannevex.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import lannevex.Feedback;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;
import lannevex.base.PSJCheckBox;
import lannevex.base.PSJRadioButton;
import lannevex.base.PamDialog;
import lannevex.textfield.JTextFieldFilter;

public class OptionenForm extends PamDialog {
	private static final long			serialVersionUID		= 3545799879432811570L;
	// Verschiedene Konstanten
	// // Fenstergroesse
	private static final int						WIDTH	= 260;
	/**
	 * Evaluated once when the class loads, so a later language switch does not change the dialog
	 * height; the German layout gets 360 pixels and every other language 380.
	 */
	private static final int						HEIGHT	= (PSUser.getLanguage() == Locale.GERMAN) ? 360 : 380;
	// // Hauptprogrammelement
	private PSO pso;
	// // Konstanten fuer die Ortsgroessenauswahl
	private static final int						HH_ZWISCHEN			= 0;
	private static final int						HH_AUFSTEIGEND		= 1;
	private static final int						HH_ABSTEIGEND		= 2;
	// // Resourcebundle mit Formular-Texten
	private static ResourceBundle	localProperty;
	// Verschiedene Variablen
	// // Statuskennung des Dialoges
	private boolean									exitstatus				= false;
	// // Flags, ob Bundeslaender, Ortsgroessen oder TZ angewaehlt sind
	private boolean									Auswahl_BL				= false;
	/**
	 * Auswahl_BL, Auswahl_TZ and Auswahl_HH, together with SelBL and the Value_ strings, hold the
	 * last accepted selection; only processSelection and resetSelection write them, and
	 * recoverSelection reads them back into the widgets.
	 */
	private boolean									Auswahl_TZ				= false;
	private boolean									Auswahl_HH				= false;
	// // Kennung, welche Bundeslaender ausgewaehlt sind (zum Recover)
	private boolean[]								SelBL					= new boolean[16];
	// // Wertstring fuer die Auswahl an Bundeslaendern
	private String									Value_BL				= "";
	// // Wertstring fuer die gewaehlte Tarifzone
	private String									Value_TZ				= "0";
	// // Wertstring fuer die Ortsgroessenauswahl 
	private String									Value_HH				= "";
	// Verschiedene Objekte
	// // Auswahl der Bundeslaender (ein-/ausgeschaltet in Abhaengigkeit von Voll/Auswahl)
	private PSJCheckBox[]							chkBundesland			= new PSJCheckBox[16];
	// // Auswahl der Tarifgebiete (ein-/ausgeschaltet in Abhaengigkeit von der HauptCheckbox)
	private PSJCheckBox[]							chkTarifgebiet			= new PSJCheckBox[3];
	// // Auswahl des Ortsgroessenmodus
	private PSJRadioButton[]						optGroesse				= new PSJRadioButton[3];
	// Gruppen- und Buttonelemente
	private ButtonGroup								groupAuswahlOrtgrosse	= new ButtonGroup();
	private ButtonGroup								groupTarifgebiete		= new ButtonGroup();
	private PSJRadioButton optVoll;
	private PSJRadioButton optAuswahl;
	private PSJCheckBox chkOrtgrosse;
	private PSJCheckBox chkTarifgebiete;
	private JTextField txtGrosser;
	private JTextField txtKleiner;
	private JButton cmdOK;
	private JButton cmdAbbruch;
	private JLabel lblHH;

	/**
	 * Builds the whole form top to bottom into one left-aligned FlowLayout panel, so the preferred
	 * sizes set on some components decide where rows wrap. The resource bundle is loaded first
	 * because every label below reads from it.
	 */
	public OptionenForm(PSO mainpanel, JFrame mainform) {
		// Creating the Frame
		super(mainform, "", true);
		pso = mainpanel;
		// Initialisieren der Grundeigenschaften
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		// Initialisieren der Sprachelemente
		localProperty = ResourceBundle.getBundle("properties.OptionenForm",PSUser.getLanguage());
		getContentPane().setLayout(new BorderLayout());
		setTitle(localProperty.getString("Title"));
		setSize(WIDTH,HEIGHT);
		setResizable(false);
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the dialog on the screen: on a 1920x1080 screen with the German 260x360 size it
		// lands at (830, 360).
		this.setLocation((d.width-WIDTH)/2,(d.height-HEIGHT)/2);
		// Panel erstellen
		JPanel optionenpanel = new JPanel();
		optionenpanel.setBorder(new CompoundBorder(BorderFactory.createEtchedBorder(),new EmptyBorder(10,10,10,10)));
		optionenpanel.setLayout(new FlowLayout(FlowLayout.LEFT,1,1));
		// Objekte erzeugen und Content-Panes zuweisen
		// // ItemListener fuer die Auswahl Bundeslander
		ItemListener BundeslandListener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Registered on both radio buttons, so it runs for every select and deselect, but
				// it reads only optVoll. Disabling a state checkbox keeps its tick, so ticks
				// survive switching to full distribution and back.
				if (optVoll.isSelected()) {
					for (int i=0;i<16;i++) chkBundesland[i].setEnabled(false);
				} else {
					for (int i=0;i<16;i++) chkBundesland[i].setEnabled(true);
				}
			}
		};
		// // ItemListener fuer die Auswahl Tarifgebiete
		ItemListener TarifgebieteListener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Unticking the main zone box also clears the three zone boxes, so they start
				// empty whenever it is ticked again.
				if (chkTarifgebiete.isSelected()) {
					chkTarifgebiet[0].setEnabled(true);
					chkTarifgebiet[1].setEnabled(true);
					chkTarifgebiet[2].setEnabled(true);
				} else {
					chkTarifgebiet[0].setEnabled(false);
					chkTarifgebiet[0].setSelected(false);
					chkTarifgebiet[1].setEnabled(false);
					chkTarifgebiet[1].setSelected(false);
					chkTarifgebiet[2].setEnabled(false);
					chkTarifgebiet[2].setSelected(false);					
				}
			}
		};
		// // ItemListener fuer die Auswahl der Ortsgroessen
		ItemListener OrtsgroessenListener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Both bound fields follow the main place size box; their text is kept while they
				// are disabled.
				txtGrosser.setEnabled(chkOrtgrosse.isSelected());
				txtKleiner.setEnabled(chkOrtgrosse.isSelected());		
			}
		};
		// // ItemListener fuer die Auswahl der Ortsgroessen
		@SuppressWarnings("unused")
		ItemListener GroesseListener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (optGroesse[0].isSelected()) {
					txtGrosser.setEnabled(true);
					txtKleiner.setEnabled(true);
				} else {
					txtGrosser.setEnabled(false);
					txtKleiner.setEnabled(false);
					txtGrosser.setEnabled(false);
					txtKleiner.setEnabled(false);					
				}
			}
		};
		// // ItemListener fuer Auswahl der Ortsgroessenauswahl
		ItemListener GroessenAuswahlListener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				int wert=0;
				// The action command is the option index set below, 0 to 2, and only 0 enables the
				// bound fields; any other value matches no case and changes nothing.
				wert = PSEnvironment.getIntValue(((JRadioButton) e.getSource()).getActionCommand());
				switch(wert) {
				case 0:	txtGrosser.setEnabled(true);
						txtKleiner.setEnabled(true);
						break;
				case 1:	txtGrosser.setEnabled(false);
						txtKleiner.setEnabled(false);
						break;
				case 2:	txtGrosser.setEnabled(false);
						txtKleiner.setEnabled(false);
						break;
				}
			}
		};
		// // Radiobutton Komplette Verteilung
		optVoll = new PSJRadioButton(localProperty.getString("RadioButton1"));
		optVoll.setActionCommand("Voll");
		optVoll.addItemListener(BundeslandListener);
		optionenpanel.add(optVoll);
		// // Radiobutton Auswahl Bundeslaender
		optAuswahl = new PSJRadioButton(localProperty.getString("RadioButton2"));
		optAuswahl.setPreferredSize(new Dimension(200,20));
		optAuswahl.setActionCommand("Auswahl");
		optAuswahl.addItemListener(BundeslandListener);
		optionenpanel.add(optAuswahl);
		// // ButtonGroup fuer die Auswahl der Bundeslaender
		ButtonGroup groupAuswahlBundeslander = new ButtonGroup();
		groupAuswahlBundeslander.add(optVoll);
		groupAuswahlBundeslander.add(optAuswahl);
		// // Checkboxen fuer die individuelle Bundeslandauswahl (Checkbox)
		chkBundesland[0] = new PSJCheckBox("Baden-Württemberg");
		// Each checkbox carries a state code as a client property, and processSelection joins the
		// codes of ticked boxes into Value_BL. The codes do not follow the alphabetical array
		// order, so index and code must not be mixed up: index 1, Bayern, carries 9.
		chkBundesland[0].putClientProperty("Bundesland", "8");
		chkBundesland[1] = new PSJCheckBox("Bayern");
		chkBundesland[1].putClientProperty("Bundesland", "9");
		chkBundesland[2] = new PSJCheckBox("Berlin");
		chkBundesland[2].putClientProperty("Bundesland", "11");
		chkBundesland[3] = new PSJCheckBox("Brandenburg");
		chkBundesland[3].putClientProperty("Bundesland", "12");
		chkBundesland[4] = new PSJCheckBox("Bremen");
		chkBundesland[4].putClientProperty("Bundesland", "4");
		chkBundesland[5] = new PSJCheckBox("Hamburg");
		chkBundesland[5].putClientProperty("Bundesland", "2");
		chkBundesland[6] = new PSJCheckBox("Hessen");
		chkBundesland[6].putClientProperty("Bundesland", "6");
		chkBundesland[7] = new PSJCheckBox("Mecklenburg-Vorpommern");
		chkBundesland[7].putClientProperty("Bundesland", "13");
		chkBundesland[8] = new PSJCheckBox("Niedersachsen");
		chkBundesland[8].putClientProperty("Bundesland", "3");
		chkBundesland[9] = new PSJCheckBox("Nordrhein-Westfalen");
		chkBundesland[9].putClientProperty("Bundesland", "5");
		chkBundesland[10] = new PSJCheckBox("Rheinland-Pfalz");
		chkBundesland[10].putClientProperty("Bundesland", "7");
		chkBundesland[11] = new PSJCheckBox("Saarland");
		chkBundesland[11].putClientProperty("Bundesland", "10");
		chkBundesland[12] = new PSJCheckBox("Sachsen");
		chkBundesland[12].putClientProperty("Bundesland", "14");
		chkBundesland[13] = new PSJCheckBox("Sachsen-Anhalt");
		chkBundesland[13].putClientProperty("Bundesland", "15");
		chkBundesland[14] = new PSJCheckBox("Schleswig-Holstein");
		chkBundesland[14].putClientProperty("Bundesland", "1");
		chkBundesland[15] = new PSJCheckBox("Thüringen");
		chkBundesland[15].putClientProperty("Bundesland", "16");
		// // JPanel fuer die Checkboxen
		JPanel AuswahlBL = new JPanel();
		// // Ausrichtung des Auswahlpanels
		AuswahlBL.setBorder(new EmptyBorder(0,10,0,0));
		AuswahlBL.setLayout(new BoxLayout(AuswahlBL,BoxLayout.Y_AXIS));
		// // ScrollPane erzeugen und an optionenpanel anhaengen
		JScrollPane scrPane = new JScrollPane(AuswahlBL);
		scrPane.getVerticalScrollBar().setUnitIncrement(10);
		scrPane.setPreferredSize(new Dimension(220,115));
		scrPane.setBorder(new CompoundBorder(new EmptyBorder(0,20,0,0),scrPane.getBorder()));
		// // Checkboxen laden und Panel auffuellen
		for (int i=0;i<16;i++) {
			// All state boxes start disabled because optVoll is selected at the end of the
			// constructor.
			chkBundesland[i].setEnabled(false);
			AuswahlBL.add(chkBundesland[i]);
		}
		optionenpanel.add(scrPane);
		// // Abstandhalter in optionenpanel einfuellen
		optionenpanel.add(Box.createRigidArea(new Dimension(200,10)));
		// // CheckBox Auswahl Ortgroessen
		chkOrtgrosse = new PSJCheckBox(localProperty.getString((PSO.Modus==4?"CheckBox1_BFAH":"CheckBox1")));
		chkOrtgrosse.setActionCommand("Ortgrosse");
		chkOrtgrosse.addItemListener(OrtsgroessenListener);
		optionenpanel.add(chkOrtgrosse);
		lblHH = new JLabel(PSO.Modus==4?"":localProperty.getString("Label1"));
		lblHH.setForeground(chkOrtgrosse.getForeground());
		optionenpanel.add(lblHH);
		// // Suchbereich Ortsgroessenauswahl
		JPanel groessenpanel = new JPanel();
		groessenpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		groessenpanel.setBorder(new EmptyBorder(0,10,0,0));
		optGroesse[0] = new PSJRadioButton(">");
		optGroesse[0].setActionCommand("0");
		optGroesse[0].addItemListener(GroessenAuswahlListener);
		// The lower bound field txtKleiner follows the ">" label and the upper bound txtGrosser
		// follows "<", so the row reads "> lower < upper". Both fields get a JTextFieldFilter
		// built with the ten digits.
		JLabel lbl = new JLabel(" >");
		lbl.setForeground(chkOrtgrosse.getForeground());
		groessenpanel.add(lbl);
		txtKleiner = new JTextField();
		txtKleiner.setDocument(new JTextFieldFilter("0123456789"));
		txtKleiner.setPreferredSize(new Dimension(70,20));
		groessenpanel.add(txtKleiner);
		txtKleiner.setEnabled(false);
		lbl = new JLabel("<");
		lbl.setForeground(chkOrtgrosse.getForeground());
		groessenpanel.add(lbl);
		txtGrosser = new JTextField();
		txtGrosser.setDocument(new JTextFieldFilter("0123456789"));
		txtGrosser.setPreferredSize(new Dimension(70,20));
		groessenpanel.add(txtGrosser);
		txtGrosser.setEnabled(false);
		// // Weitere Radiobuttons fuer die Ortsgroessenauswahl
		optGroesse[1] = new PSJRadioButton(localProperty.getString("RadioButton3"));
		optGroesse[1].setActionCommand("1");
		optGroesse[1].setPreferredSize(new Dimension(210,20));
		optGroesse[1].addItemListener(GroessenAuswahlListener);
		optGroesse[2] = new PSJRadioButton(localProperty.getString("RadioButton4"));
		optGroesse[2].setActionCommand("2");
		optGroesse[2].addItemListener(GroessenAuswahlListener);
		// // ButtonGroup fuer die Ortsgroessenauswahl
		for (int j=0;j<3;j++) {
			// The three size options start disabled and share one ButtonGroup, so at most one of
			// them is selected.
			optGroesse[j].setEnabled(false);
			groupAuswahlOrtgrosse.add(optGroesse[j]);
		}
		optionenpanel.add(groessenpanel);
		// // CheckBox Tarifgebiete
		chkTarifgebiete = new PSJCheckBox(localProperty.getString("CheckBox2"));
		chkTarifgebiete.setActionCommand("Tarifgebiete");
		chkTarifgebiete.addItemListener(TarifgebieteListener);
		optionenpanel.add(chkTarifgebiete);
		// In mode 4 the zone option starts unticked and disabled; setVisible repeats this each
		// time the dialog is shown.
		if (PSO.Modus==4) {
			chkTarifgebiete.setEnabled(false);
			chkTarifgebiete.setSelected(false);
		}
		// // Checkboxen Tarifgebiete
		JPanel bla1 = new JPanel();
		bla1.setLayout(new FlowLayout(FlowLayout.LEFT));
		bla1.setBorder(new EmptyBorder(0,10,0,0));
		chkTarifgebiet[0] = new PSJCheckBox("A");
		// The action commands 1, 2 and 3 are the zone weights that processSelection adds up into
		// Value_TZ.
		chkTarifgebiet[0].setActionCommand("1");
		bla1.add(chkTarifgebiet[0]);
		chkTarifgebiet[1] = new PSJCheckBox("B");
		chkTarifgebiet[1].setActionCommand("2");
		bla1.add(chkTarifgebiet[1]);
		chkTarifgebiet[2] = new PSJCheckBox("C");
		chkTarifgebiet[2].setActionCommand("3");
		bla1.add(chkTarifgebiet[2]);
		optionenpanel.add(bla1);
		chkTarifgebiet[0].setEnabled(false);
		chkTarifgebiet[1].setEnabled(false);
		chkTarifgebiet[2].setEnabled(false);
		JPanel bla2 = new JPanel();
		bla2.setLayout(new FlowLayout(FlowLayout.CENTER));
		bla2.setPreferredSize(new Dimension(230,40));
		cmdOK = new JButton(localProperty.getString("Button1"));
		bla2.add(cmdOK);
		cmdOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// exitstatus is only true when the selection has been accepted.
				exitstatus = processSelection();
				if (exitstatus) setVisible(false);
			}
		});
		cmdOK.addKeyListener(new KeyAdapter() {	
			public void keyPressed(KeyEvent e) {
				// Pressing Enter while OK has focus takes the same path as a click; every other
				// key event is consumed.
				if (e.getKeyChar() == '\n') {
					exitstatus = processSelection();
					if (exitstatus) setVisible(false);
				}
				else e.consume();
			}
		});
		cmdAbbruch = new JButton(localProperty.getString("Button2"));
		bla2.add(cmdAbbruch);
		cmdAbbruch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel leaves the stored flags and Value_ strings untouched, so the getters
				// still return the last accepted selection.
				exitstatus = false;
				setVisible(false);
			}
		});
		optionenpanel.add(bla2);
		getContentPane().add(optionenpanel);
		requestFocus();
		optionenpanel.requestFocus();
		optVoll.requestFocus();
		// Selecting optVoll last fires BundeslandListener only after the listener and all
		// checkboxes exist, leaving the state boxes disabled.
		optVoll.setSelected(true);
	}
		
	public String getSelectedBundeslaender() {
		// Returns a single space when all states are included; otherwise a list such as "9|11|"
		// for Bayern and Berlin, each code followed by a bar.
		if (Auswahl_BL)	return Value_BL;
		else return " ";
	}
	
	public String getSelectedOrtsgroessen() {
		// Returns "" before any accepted choice or after resetSelection, " " after an accepted
		// choice without place sizes, otherwise the three-part string built in processSelection.
		return Value_HH;
	}
	
	public String getSelectedTarifzonen() {
		// Returns "0" when no zone filter applies or when all three zones were chosen, otherwise a
		// code from 1 to 6 as built in processSelection.
		return Value_TZ;
	}
	
	public boolean getExitStatus() {
		// Set true by an accepted OK and false by Cancel or a rejected OK; closing the window
		// through the title bar leaves the previous value.
		return exitstatus;
	}
	
	/**
	 * Checks the widgets in a fixed order and stops at the first error with a Feedback message,
	 * returning false before any stored value changes. Only when every check passes does it
	 * rebuild the flags and Value_ strings from the widgets, and both final branches return true.
	 */
	private boolean processSelection() {
		boolean errorflag = true;
		// Zunaechst Auswahl der Bundeslaender pruefen
		if (optAuswahl.isSelected()) {
			// errorflag starts true and any ticked state clears it, so message 7 means the
			// specific-states option is chosen with no state ticked.
			for (int i=0;i<16;i++) {
				if (chkBundesland[i].isSelected()) errorflag = false;
			}
			if (errorflag) {
				Feedback.showMessage(this.getParent(),7);
				return false;
			}
		}
		// Pruefen, ob Werte kleiner Hoechstwert
		if ((chkOrtgrosse.isSelected()) && (txtKleiner.getText().length() > 0) && (txtGrosser.getText().length() > 0)) {
			// When both bounds are given, the lower must not exceed the upper: lower 5000 with
			// upper 2000 gives message 10, while equal values pass.
			if (PSEnvironment.getIntValue(txtKleiner.getText()) > PSEnvironment.getIntValue(txtGrosser.getText())) {
				Feedback.showMessage(this.getParent(),10);
				return false;
			}
		}
		// A ticked place size box with both fields empty is also rejected with message 10, so an
		// accepted place size filter always has at least one bound.
		if (chkOrtgrosse.isSelected() && txtKleiner.getText().length() == 0 && txtGrosser.getText().length() == 0) {
			Feedback.showMessage(this.getParent(),10);
			return false;
		}
		// Nun die Auswahl der Tarifgebiete pruefen
		if (chkTarifgebiete.isSelected()) {
			// errorflag is shared with the state check and must be reset here, because a passing
			// state check leaves it false.
			errorflag = true;
			for (int i=0;i<3;i++) {
				if (chkTarifgebiet[i].isSelected()) errorflag = false;				
			}
			if (errorflag) {
				Feedback.showMessage(this.getParent(),8);
				return false;
			}
		}
		// Zurucksetzen der Variablen
		Value_BL = "";
		// Auswahl Bundeslaender OK, Festlegung des Datenauswahlstrings
		Auswahl_BL = optAuswahl.isSelected();
		// SelBL remembers each tick for recoverSelection, and Value_BL collects the codes in array
		// order: Berlin and Bremen give "11|4|".
		if (Auswahl_BL) {
			for (int i=0;i<16;i++) {
				SelBL[i] = chkBundesland[i].isSelected();
				if (SelBL[i]) Value_BL += ((String) chkBundesland[i].getClientProperty("Bundesland"))+"|";
			}
		}
		// Groessenkriterien OK, Festlegung des Auswahlstrings Ortsgroesse
		Value_HH = " ";
		// Value_HH takes the form "0|upper|lower" with 0 for a missing bound: lower 500 alone
		// gives "0|0|500", upper 2000 alone gives "0|2000|0", and both give "0|2000|500". The
		// leading 0 is the size option index that recoverSelection selects.
		Auswahl_HH = chkOrtgrosse.isSelected();
		if (Auswahl_HH) {
			if (txtKleiner.getText().length() == 0 && txtGrosser.getText().length() != 0) {
				Value_HH = "0|"+txtGrosser.getText()+"|0";
			} else if (txtGrosser.getText().length() == 0 && txtKleiner.getText().length() != 0) {
				Value_HH = "0|0|"+txtKleiner.getText();
			} else if (txtGrosser.getText().length() != 0 && txtKleiner.getText().length() != 0) {
				Value_HH = "0|"+txtGrosser.getText()+"|"+txtKleiner.getText();
			}
		}
		// Festlegung des Tarifgebietesauswahlstrings
		Value_TZ = "0";
		// One zone gives its weight of 1 to 3. Two zones give the weight sum plus one, so A+B =
		// 1+2+1 = 4, A+C = 5 and B+C = 6; without the extra one, A+B would collide with C's 3.
		Auswahl_TZ = chkTarifgebiete.isSelected();
		if (Auswahl_TZ) {
			int selCount = 0;
			int adder = 0;
			for (int j=0;j<chkTarifgebiet.length;j++) {
				if (chkTarifgebiet[j].isSelected()) {
					adder += PSEnvironment.getIntValue(chkTarifgebiet[j].getActionCommand());
					selCount++;
				}
			}
			// Bei zwei gewaehlten Tarifgebieten wird die Summe um eins erhoeht
			if (selCount == 2) adder++;
			// With all three zones selCount is 3 and Value_TZ stays "0", yet Auswahl_TZ stays
			// true, which lets recoverSelection tick all three boxes.
			if (selCount < 3) Value_TZ = String.valueOf(adder);
			return true;
		} else {
			return true;
		}
	}
	
	/**
	 * Pushes the stored state back into the widgets through setSelected and setText, so the same
	 * item listeners a user click would fire enable or clear the dependent controls.
	 */
	public void recoverSelection() {
		// Bundeslaender wiederherstellen
		if (Auswahl_BL) {
			optAuswahl.setSelected(true);
			for (int i=0;i<16;i++) chkBundesland[i].setSelected(SelBL[i]);
		} else {
			optVoll.setSelected(true);
		}
		// Ortsgroessen wiederherstellen
		if (Auswahl_HH) {
			chkOrtgrosse.setSelected(true);
			// Value_HH holds three tokens here because processSelection sets Auswahl_HH only with
			// at least one bound filled; the first token, the option index, is always 0 as built.
			StringTokenizer tmp1 = new StringTokenizer(Value_HH,"|");
			int auswahl = PSEnvironment.getIntValue(tmp1.nextToken());
			if (auswahl == 0 ) {
				String grosser = tmp1.nextToken();
				String kleiner = tmp1.nextToken();
				// A lower-only range such as "0|0|500" leaves the upper field empty instead of
				// showing 0, while an upper-only range such as "0|2000|0" takes the else branch
				// and puts 0 into the lower field.
				if (PSEnvironment.getIntValue(kleiner)>PSEnvironment.getIntValue(grosser) && grosser.equals("0")) {
					txtGrosser.setText("");
					txtKleiner.setText(kleiner);
				}else {
					txtGrosser.setText(grosser);
					txtKleiner.setText(kleiner);
				}
			}
			optGroesse[auswahl].setSelected(true);
		} else {
			chkOrtgrosse.setSelected(false);
		}
		// Tarifgebiete wiederherstellen
		if (Auswahl_TZ) {
			// Ticking the main box first lets TarifgebieteListener enable the zone boxes before
			// their ticks are set.
			chkTarifgebiete.setSelected(true);
			// Codes 1 to 3 are single zones, 4 to 6 the two-zone sums, and 0 means all three zones.
			chkTarifgebiet[0].setSelected(Value_TZ.equals("1") || Value_TZ.equals("4") || Value_TZ.equals("5") || Value_TZ.equals("0"));
			chkTarifgebiet[1].setSelected(Value_TZ.equals("2") || Value_TZ.equals("4") || Value_TZ.equals("6") || Value_TZ.equals("0"));
			chkTarifgebiet[2].setSelected(Value_TZ.equals("3") || Value_TZ.equals("5") || Value_TZ.equals("6") || Value_TZ.equals("0"));
		} else {
			chkTarifgebiete.setSelected(false);	
		}
	}
	
	/**
	 * Clears every stored selection and passes the emptied strings to PSO.cc with message numbers
	 * 60, 61 and 62. It then switches the mode-dependent texts to the given Modus, which is not
	 * compared with PSO.Modus here.
	 */
	public void resetSelection(int Modus) {
		Auswahl_BL = false;
		Auswahl_TZ = false;
		Auswahl_HH = false;
		for (int i=0;i<16;i++) {
			SelBL[i] = false;
			chkBundesland[i].setSelected(false);
		}
		Value_BL = "";
		Value_TZ = "0";
		Value_HH = "";
		PSO.cc.SendMessage(60,Value_TZ);
		PSO.cc.SendMessage(61,Value_HH);
		PSO.cc.SendMessage(62,Value_BL);
		chkOrtgrosse.setText(localProperty.getString(Modus==4?"CheckBox1_BFAH":"CheckBox1"));
		lblHH.setText(Modus==4?"":localProperty.getString("Label1"));
		chkTarifgebiete.setEnabled(Modus==4?false:true);
		optGroesse[0].setSelected(true);
	}
	
	public void setVisible(boolean flag) {
		// In mode 4 each showing disables and unticks the zone option, undoing a tick restored by
		// recoverSelection; when the box was ticked, unticking also clears the zone boxes through
		// TarifgebieteListener.
		if (flag && PSO.Modus==4) {
			chkTarifgebiete.setEnabled(false);
			chkTarifgebiete.setSelected(false);
		}
		super.setVisible(flag);
	}
}
