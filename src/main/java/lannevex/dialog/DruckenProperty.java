/*
 * Shows a modal dialog for printing either all AZ numbers or a von/bis range of them, or all VH
 * numbers or a range of them. YoAnzDruckAZVH sets the two maxima, which bound the spin buttons,
 * the focus clamps and the typing limits, and setAZOnly hides the VH half. One listener shared by
 * the four radio buttons enables only the range widgets that belong to the chosen button. On OK,
 * InitPrintAZVH turns the selection into a range and asks pso.getPsc() to open a print job sized
 * to that range. If the job is allowed, it sends one message per number from a background daemon
 * thread.
 */
package lannevex.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import lannevex.PSAuftrag;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;
import lannevex.base.PSImageIcon;
import lannevex.base.PSJRadioButton;

public class DruckenProperty extends JDialog 
{
	private static final long serialVersionUID = 3257283638830575668L;

	/**
	 * The dialog is given this fixed size and is not resizable, because every panel and control
	 * below is placed with absolute bounds.
	 */
	private static final int WIDTH = 300;
	private static final int HEIGHT = 395;
	
	private static int indexprintvh = 0;
	private static int indexprintas = 0;
	
	/**
	 * Static, so all instances share it, and each constructor reloads it for the current user's
	 * language before any caption is read.
	 */
	private static ResourceBundle localProperty;
	private PSO pso;
	private JFrame jps98form;

	private PSJRadioButton optAlleAZ; 	//Alle AZ
	private PSJRadioButton optOnlyAZ;	//Nur AZ:
	private PSJRadioButton optAlleVH;		//Alle Seiten
	private PSJRadioButton optOnlyVH;		//Seiten
	private JTextField  txtAZVon;	//Edittext für AZ Von
	private JTextField  txtAZBis;	//Edittext für AZ Bis
	private JTextField  txtVHVon;	//Edittext für VH Von
	private JTextField  txtVHBis;	//Edittext für VH Bis
	/**
	 * A read-only JTextField from MyDLabel, not a JLabel. Its text length also caps how many
	 * digits the AZ von and bis fields accept.
	 */
	private JTextField lblAZ;		//Anzahl AZ label
	private JTextField lblVH;		//Anzahl VH Label
	
	//Buttons für spin
	private JButton b_upAZVon;
	private JButton b_downAZVon;
	private JButton b_upAZBis;
	private JButton b_downAZBis;
	private JButton b_upVHVon;
	private JButton b_downVHVon;
	private JButton b_upVHBis;
	private JButton b_downVHBis;
	
	private JLabel mylabelvh;			//Alle Seiten
	private JLabel myseitevh;			//Seiten
	private JLabel myseitenvonvh;		//Seite von
	private JLabel mybisvh;				//Bis

	/**
	 * One icon instance is shared by all four up buttons, and the other by all four down buttons.
	 */
	private PSImageIcon spin_up;
	private PSImageIcon spin_down;
	/**
	 * Both stay 0 until YoAnzDruckAZVH runs, so spin-up buttons and focus clamps pull values down
	 * to 0 before then.
	 */
	private int maxAZ = 0;
	private int maxVH = 0;

	
	/**
	 * Must be called after the constructor has created every VH widget. Hiding a control does not
	 * change its selection, so optAlleAZ stays selected as the constructor left it unless the user
	 * changed it earlier.
	 */
	public void setAZOnly()
	{
		mylabelvh.setVisible(false);		//Alle Seiten
		lblVH.setVisible(false);			//Anzahl VH Label
		myseitevh.setVisible(false);		//Seiten
		myseitenvonvh.setVisible(false);	//Seite von
		mybisvh.setVisible(false);			//Bis
		optAlleVH.setVisible(false);		//PS98 Radio1
		optOnlyVH.setVisible(false);		//PS98 Radio2
		txtVHVon.setVisible(false);			//VH Von TextField 
		txtVHBis.setVisible(false);			//VH Bis TextField
		b_upVHVon.setVisible(false);		//VH Von hoch 
		b_downVHVon.setVisible(false);		//VH von runter
		b_upVHBis.setVisible(false);		//VH Bis hoch 
		b_downVHBis.setVisible(false);		//VH Bis runter
	}
	
	// Maximalwerte "AZ|VH" übernehmen:
	public void YoAnzDruckAZVH(String value)
	{
		// Expects at least two '|'-separated tokens, and any tokens after the second are ignored.
		// For "12|40", maxAZ becomes 12 and maxVH becomes 40. With fewer than two tokens,
		// StringTokenizer.nextToken throws NoSuchElementException.
		StringTokenizer tmain = new StringTokenizer(value,"|");
		maxAZ = PSEnvironment.getIntValue(tmain.nextToken());
		maxVH = PSEnvironment.getIntValue(tmain.nextToken());
		lblAZ.setText(String.valueOf(maxAZ));
		lblVH.setText(String.valueOf(maxVH));
	}

	/**
	 * Called only by the OK button, and the dialog stays open afterwards. wahl selects the target:
	 * 0 for AZ, 1 for VH, and it stays -1 when no radio button is selected. In that case von stays
	 * 0 and nothing happens.
	 */
	private void InitPrintAZVH()
	{
		int von=0,bis=0;
		int wahl=-1;
		
		// Each check overwrites von, bis and wahl, so if several were selected, the last matching
		// check would decide. The ButtonGroup allows only one selection.
		if (optAlleAZ.isSelected() ) {
			von = 1;
			bis = maxAZ;
			wahl = 0;
		}
		if (optOnlyAZ.isSelected()) {
			von = PSEnvironment.getIntValue(txtAZVon.getText().toString());
			bis = PSEnvironment.getIntValue(txtAZBis.getText().toString());
			wahl = 0;
		}
		
		if (optAlleVH.isSelected() ) {
			von = 1;
			bis = maxVH;
			wahl = 1;
		}
		if (optOnlyVH.isSelected()) {
			von = PSEnvironment.getIntValue(txtVHVon.getText().toString());
			bis = PSEnvironment.getIntValue(txtVHBis.getText().toString());
			wahl = 1;
		}
		// Rejects an empty or reversed range, so for example von 5 with bis 3 prints nothing. A
		// non-numeric field also ends up here, depending on what getIntValue returns for it.
		if (von > 0 && von <= bis)
		{
			// Returns only when bis exceeds both maxima. For example, with maxAZ 10 and maxVH 50,
			// an AZ range 1..20 continues.
			if ((bis > maxAZ) && (bis > maxVH)){
				return;
			}
			if (wahl == 0)
			{
				boolean doPrint = false;
				// The second argument is the count of numbers, for example 3 for von 3 bis 5. The
				// first argument is 9 when Modus is 5, 4 when ZspPackaging is set or Modus is
				// above 2, and 9 otherwise.
				if (PSO.Modus == 5) doPrint = pso.getPsc().newPrintJob(9, bis-von+1);
				else if ((PSAuftrag.isZspPackaging()) || (PSO.Modus > 2)) doPrint = pso.getPsc().newPrintJob(4,(bis-von+1));
					else	doPrint = pso.getPsc().newPrintJob(9, bis-von+1);
				if (doPrint)
				{
					int start = von;
					int end = bis;
					// start and end are copied into locals so the anonymous thread can capture
					// them. The loop sends message 261 for each number in order, for example "3",
					// "4", "5", and only after the last one resets TAlleAZ's max records to its
					// own current value.
					Thread t=new Thread() { public void run()
					{
						for(int i = start; i <= end; i++)
						{
						   PSO.cc.SendMessage(261,String.valueOf(i));
						}
						pso.alleform.TAlleAZ.setMaxRecords(pso.alleform.TAlleAZ.getMaxRecords());
					}};
					// As a daemon, this thread does not keep the JVM alive if the application
					// exits before the loop ends.
					t.setDaemon(true);
					t.start();
					
				}
			}
			// This branch works like the AZ branch, but always uses job type 5 and message 253.
			if (wahl == 1)
			{
				// The VH messages are only sent when newPrintJob returned true.
				if (!pso.getPsc().newPrintJob(5,bis-von+1)) return;
				int start = von;
				int end = bis;
				// Unlike the AZ branch, the setMaxRecords call below runs on the calling thread
				// right after start(), so it can run before or while the messages are being sent.
				Thread t=new Thread() { public void run()
				{
					for(int i = start; i <= end; i++)
					{
						PSO.cc.SendMessage(253,String.valueOf(i));
					}
				}};
				t.setDaemon(true);t.start();
				pso.alleform.TAlleVH.setMaxRecords(pso.alleform.TAlleVH.getMaxRecords());
			}
			
		}
	}

	public DruckenProperty(PSO mainpanel,JFrame mainform)
	{
		// The third argument makes the dialog modal, so mainform is blocked while the dialog is
		// shown. The title is filled in from the bundle below.
		super(mainform, "", true);
		pso = mainpanel;
		jps98form = mainform;
		localProperty=ResourceBundle.getBundle( "properties.DruckenProperty", PSUser.getLanguage() );

		getContentPane().setLayout(new BorderLayout());
		setTitle(localProperty.getString("Title"));
		setSize(WIDTH,HEIGHT);
		setResizable(false);
		// Centres the dialog on the pso panel rather than on mainform.
		setLocationRelativeTo(pso);

		spin_up = new PSImageIcon("images/spin_up.gif");
		spin_down = new PSImageIcon("images/spin_down.gif");

		//Main Panel
		JPanel panel = new JPanel();
		// A null layout means every child must be given explicit bounds, as each MyLabel, MyButton
		// and setBounds call below does.
		panel.setLayout( null );

		//Obere Seiten Panel
		JPanel seitepanel = new JPanel();
		seitepanel.setBorder(BorderFactory.createEtchedBorder());
		seitepanel.setBounds(10,10,280,100);
		seitepanel.setLayout( null );

		//Label 1 
		JLabel lbl = MyLabel (localProperty.getString("label1"),10,10,260,15);
		seitepanel.add(lbl);

		//Label 2 Anzahl AZ: und VH:
		lbl = MyLabel(localProperty.getString("label2"),10,25,260,15);
		seitepanel.add(lbl);
		//Label Anzahl AZ
		lbl =  MyLabel (localProperty.getString("label3"),20,45,90,20);
		seitepanel.add(lbl);
		//Label Anzahl VH
		mylabelvh = MyLabel(localProperty.getString("label4"),20,70,90,20);
		seitepanel.add(mylabelvh);

		// Alignment 0 centres the text. Both count fields stay empty until YoAnzDruckAZVH fills
		// them.
		lblAZ = MyDLabel(120,45,100,20,0);
		seitepanel.add(lblAZ);
		lblVH = MyDLabel(120,70,100,20,0);
		seitepanel.add(lblVH);

		//Label AZ
		lbl = MyLabel(localProperty.getString("label5"),230,45,40,20);
		seitepanel.add(lbl);
		
		myseitevh = MyLabel(localProperty.getString("label6"),230,70,40,20); //Label Seite(n) 
		seitepanel.add(myseitevh);

		//Seite Panel
		JPanel zettelpanel = new JPanel();
		zettelpanel.setBorder(BorderFactory.createEtchedBorder());
		zettelpanel.setBounds(10,112,280,245);
		zettelpanel.setLayout(null);

		lbl = MyLabel(localProperty.getString("label7"),10,10,250,20);
		// The label is always created, but it is only added to the panel when ZspPackaging is set.
		if(PSAuftrag.isZspPackaging()){
			zettelpanel.add(lbl);	
		}
		lbl = MyLabel(localProperty.getString("label8"),10,40,250,20);
		zettelpanel.add(lbl);
		
		// Grouping the four radio buttons makes them mutually exclusive, so InitPrintAZVH sees at
		// most one of them selected.
		ButtonGroup groupDruckenPro = new ButtonGroup();
		optAlleAZ = MyRadioButton(localProperty.getString("optAlleAZ"),'A', 10,60,150,20); //Alle AZ
		zettelpanel.add(optAlleAZ);
		groupDruckenPro.add(optAlleAZ);
		optOnlyAZ = MyRadioButton(localProperty.getString("optOnlyAZ"),'z', 10,80,250,20); //Nur AZ
		zettelpanel.add(optOnlyAZ);
		groupDruckenPro.add(optOnlyAZ);
		
		//Drucken pro AZ von und bis 
		lbl = MyLabel(localProperty.getString("label9"),45,105,60,20); //Drucken Von... Label
		zettelpanel.add(lbl);
		txtAZVon = new JTextField("1");
		txtAZVon.setBounds(105,105,50,20);
		zettelpanel.add(txtAZVon);
		txtAZVon.setEnabled(false);
		txtAZVon.setHorizontalAlignment(SwingConstants.RIGHT);
		// keyPressed only reads the character into a local. keyTyped does the filtering.
		txtAZVon.addKeyListener
			(
				new KeyAdapter() {
					public void keyPressed(KeyEvent e) {
						char a;
						a = e.getKeyChar();
					}

					public void keyTyped(KeyEvent e) {
						// The digit limit is the length of the maximum's text. For example, maxAZ
						// 42 gives a two-character limit, so a third keystroke is consumed. Before
						// YoAnzDruckAZVH runs, that text is empty, so every typed key is consumed.
						if (txtAZVon.getText().length() >= lblAZ.getText().length()) e.consume();
						char c = e.getKeyChar();
						// Apart from the length check, only the digits 0 to 9 and backspace get
						// through. Every other typed character is dropped.
						if (!((c >= '0') && (c <= '9') || (c == KeyEvent.VK_BACK_SPACE))) {
							e.consume();
						}
					}
				}
			);
		txtAZVon.addFocusListener
			(
				new FocusAdapter() {
					public void focusGained(FocusEvent e)
					{
					}
					// Leaving the field clamps values above maxAZ down to maxAZ. Values below 1
					// are left alone. If getIntValue throws NumberFormatException, the text is
					// kept as it is.
					public  void focusLost(FocusEvent e)
					{
						try {
							int mazvon = PSEnvironment.getIntValue(txtAZVon.getText().toString());
							if (mazvon > maxAZ) txtAZVon.setText(String.valueOf(maxAZ));
						} catch(NumberFormatException e1) {}
					}
				}
			);
		b_upAZVon = new JButton(spin_up);
		b_upAZVon.setBounds(155,102,15,14);
		zettelpanel.add(b_upAZVon);
		b_upAZVon.setEnabled(false);
		b_upAZVon.addActionListener
			(
				new ActionListener(){
					public void actionPerformed(java.awt.event.ActionEvent e){
						try {
							int mazvon = PSEnvironment.getIntValue(txtAZVon.getText().toString());
							int mazbis = PSEnvironment.getIntValue(txtAZBis.getText().toString());
							// Raises von by one up to maxAZ and drags bis along so that von never
							// exceeds bis. For example, von 4, bis 4 and maxAZ 9 become von 5, bis
							// 5. At or above the maximum, von is reset to maxAZ.
							if (mazvon < maxAZ) {
								mazvon++;
								txtAZVon.setText(String.valueOf(mazvon));
								if (mazbis < mazvon) txtAZBis.setText(String.valueOf(mazvon));
							} else {
								txtAZVon.setText(String.valueOf(maxAZ));
							}
						} catch(NumberFormatException e1) {}
					}
				}
			);
		b_downAZVon = new JButton(spin_down);
		b_downAZVon.setBounds(155,116,15,14);
		zettelpanel.add(b_downAZVon);
		b_downAZVon.setEnabled(false);
		b_downAZVon.addActionListener
			(
				new ActionListener(){
					public void actionPerformed(java.awt.event.ActionEvent e){
						try {
							int mazvon = PSEnvironment.getIntValue(txtAZVon.getText().toString());
							// Lowers von by one, but never below 1. bis is not touched, because
							// lowering von cannot make it exceed bis.
							if (mazvon > 1) {
								mazvon--;
								txtAZVon.setText(String.valueOf(mazvon));
							} else {
								txtAZVon.setText("1");
							}
						} catch(NumberFormatException e1) {}
					}
				}
			);
			
		lbl = MyLabel(localProperty.getString("label10"),180,105,20,20); //Bis
		zettelpanel.add(lbl);

		txtAZBis = new JTextField("1");
		txtAZBis.setBounds(200,105,50,20);
		zettelpanel.add(txtAZBis);
		txtAZBis.setEnabled(false);
		txtAZBis.setHorizontalAlignment(SwingConstants.RIGHT);
		txtAZBis.addKeyListener
			(
				new KeyAdapter() {
					public void keyPressed(KeyEvent e) {
						char a;
						a = e.getKeyChar();
					}

					public void keyTyped(KeyEvent e) {
						if (txtAZBis.getText().length() >= lblAZ.getText().length()) e.consume();
						char c = e.getKeyChar();
						if (!((c >= '0') && (c <= '9') || (c == KeyEvent.VK_BACK_SPACE))) {
							e.consume();
						}
					}
				}
			);
		txtAZBis.addFocusListener
			(
				new FocusAdapter() {
					public void focusGained(FocusEvent e)
					{
					}

					public void focusLost(FocusEvent e)
					{
						try {
							int mazbis = PSEnvironment.getIntValue(txtAZBis.getText().toString());
							if (mazbis > maxAZ) txtAZBis.setText(String.valueOf(maxAZ));
						} catch(NumberFormatException e1) {}
					}
				}
			);

		b_upAZBis = new JButton(spin_up);
		b_upAZBis.setBounds(250,102,15,14);
		zettelpanel.add(b_upAZBis);
		b_upAZBis.setEnabled(false);
		b_upAZBis.addActionListener
			(
				new ActionListener(){
					public void actionPerformed(java.awt.event.ActionEvent e){
						try {
							int mazbis = PSEnvironment.getIntValue(txtAZBis.getText().toString());
							// Raises bis by one up to maxAZ. At or above the maximum, bis is reset
							// to maxAZ. von is not touched, because raising bis keeps von at or
							// below it.
							if (mazbis < maxAZ) {
								mazbis++;
								txtAZBis.setText(String.valueOf(mazbis));
							} else {
								txtAZBis.setText( String.valueOf(maxAZ) );
							}
						} catch(NumberFormatException e1) {}
					}
				}
			);
		b_downAZBis = new JButton(spin_down);
		b_downAZBis.setBounds(250,116,15,14);
		zettelpanel.add(b_downAZBis);
		b_downAZBis.setEnabled(false);
		b_downAZBis.addActionListener
			(
				new ActionListener(){
					public void actionPerformed(java.awt.event.ActionEvent e){
						try {
							int mazvon = PSEnvironment.getIntValue(txtAZVon.getText().toString());
							int mazbis = PSEnvironment.getIntValue(txtAZBis.getText().toString());
							// Lowers bis by one, but never below 1, and pulls von down with it
							// when needed. For example, von 5, bis 5 become von 4, bis 4.
							if (mazbis > 1)
							{
								mazbis--;
								txtAZBis.setText(String.valueOf(mazbis));
								if (mazbis < mazvon) txtAZVon.setText(String.valueOf(mazbis));
							} else {
								txtAZBis.setText("1");
							}
						} catch(NumberFormatException e1) {}
					}
				}
			);
		
		optAlleVH = MyRadioButton(localProperty.getString("optAlleVH"),'V', 10,130,150,20); //Alle Seiten
		zettelpanel.add(optAlleVH);
		groupDruckenPro.add(optAlleVH);
		optOnlyVH = MyRadioButton(localProperty.getString("optOnlyVH"),'h', 10,150,250,20); //Seiten
		zettelpanel.add(optOnlyVH);
		groupDruckenPro.add(optOnlyVH);

		// The listener reads the widget fields when an event fires, not when it is built, so the
		// VH fields created later in the constructor are already set by then. The cast holds
		// because the listener is registered only on the four PSJRadioButtons.
		ActionListener groupDruckenProListener =new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
			PSJRadioButton source =(PSJRadioButton) e.getSource();
			boolean flag = source.isSelected();

			// Acts only on selection. Both "all" options disable every range widget, and each
			// "only" option enables its own six widgets and disables the other six.
			if (flag) {
				if (source == optAlleAZ)
				{
					txtAZVon.setEnabled(false);
					b_upAZVon.setEnabled(false);
					b_downAZVon.setEnabled(false);
					txtAZBis.setEnabled(false);
					b_upAZBis.setEnabled(false);
					b_downAZBis.setEnabled(false);
					txtVHVon.setEnabled(false);
					b_upVHVon.setEnabled(false);
					b_downVHVon.setEnabled(false);
					txtVHBis.setEnabled(false);
					b_upVHBis.setEnabled(false);
					b_downVHBis.setEnabled(false);
				}
				if (source == optOnlyAZ)
				{
					txtVHVon.setEnabled(false);
					b_upVHVon.setEnabled(false);
					b_downVHVon.setEnabled(false);
					txtVHBis.setEnabled(false);
					b_upVHBis.setEnabled(false);
					b_downVHBis.setEnabled(false);
					txtAZVon.setEnabled(true);
					b_upAZVon.setEnabled(true);
					b_downAZVon.setEnabled(true);
					txtAZBis.setEnabled(true);
					b_upAZBis.setEnabled(true);
					b_downAZBis.setEnabled(true);
				}
				if (source == optAlleVH)
				{
					txtVHVon.setEnabled(false);
					b_upVHVon.setEnabled(false);
					b_downVHVon.setEnabled(false);
					txtVHBis.setEnabled(false);
					b_upVHBis.setEnabled(false);
					b_downVHBis.setEnabled(false);
					txtAZVon.setEnabled(false);
					b_upAZVon.setEnabled(false);
					b_downAZVon.setEnabled(false);
					txtAZBis.setEnabled(false);
					b_upAZBis.setEnabled(false);
					b_downAZBis.setEnabled(false);
				}
				if (source == optOnlyVH)
				{
					txtAZVon.setEnabled(false);
					b_upAZVon.setEnabled(false);
					b_downAZVon.setEnabled(false);
					txtAZBis.setEnabled(false);
					b_upAZBis.setEnabled(false);
					b_downAZBis.setEnabled(false);
					txtVHVon.setEnabled(true);
					b_upVHVon.setEnabled(true);
					b_downVHVon.setEnabled(true);
					txtVHBis.setEnabled(true);
					b_upVHBis.setEnabled(true);
					b_downVHBis.setEnabled(true);
				}
			} //Ende isSelected
			}
		};
		optAlleAZ.addActionListener(groupDruckenProListener);
		optOnlyAZ.addActionListener(groupDruckenProListener);
		optAlleVH.addActionListener(groupDruckenProListener);
		optOnlyVH.addActionListener(groupDruckenProListener);
		// Makes "all AZ" the starting choice. All range widgets are already created disabled, so
		// the state matches that choice.
		optAlleAZ.setSelected(true);

		//Anzeigen von/bis Seite:
		myseitenvonvh = MyLabel(localProperty.getString("label11"),45,175,60,20); //Drucken Von... Label
		zettelpanel.add(myseitenvonvh);
		txtVHVon = new JTextField("1");
		txtVHVon.setBounds(105,175,50,20);
		zettelpanel.add(txtVHVon);
		txtVHVon.setEnabled(false);
		txtVHVon.setHorizontalAlignment(SwingConstants.RIGHT);
		txtVHVon.addKeyListener
			(
 				new KeyAdapter() {
					public void keyPressed(KeyEvent e) {
						char a;
						a = e.getKeyChar();
					}

					public void keyTyped(KeyEvent e) {
						// The VH fields use the same digit limit as the AZ fields, but take it
						// from lblVH, so maxVH 120 allows three digits.
						if (txtVHVon.getText().length() >= lblVH.getText().length()) e.consume();
						char c = e.getKeyChar();
							if (!((c >= '0') && (c <= '9') || (c == KeyEvent.VK_BACK_SPACE))) {
							e.consume();
						}
					}
				}
			);
		txtVHVon.addFocusListener
			(
				new FocusAdapter() {
					public void focusGained(FocusEvent e)
					{
					}
					public  void focusLost(FocusEvent e)
					{
						try {
							int mvhvon = PSEnvironment.getIntValue(txtVHVon.getText().toString());
							// Clamps values above maxVH down to maxVH on focus loss, in the same
							// way as the AZ fields.
							if (mvhvon > maxVH) txtVHVon.setText(String.valueOf(maxVH));
						} catch(NumberFormatException e1) {}
					}
				}
			);
		b_upVHVon = new JButton(spin_up);
		b_upVHVon.setBounds(155,172,15,14);
		zettelpanel.add(b_upVHVon);
		b_upVHVon.setEnabled(false);
		b_upVHVon.addActionListener
			(
				new ActionListener(){
					public void actionPerformed(java.awt.event.ActionEvent e){
						try {
							int mvhbis = PSEnvironment.getIntValue(txtVHBis.getText().toString());
							int mvhvon = PSEnvironment.getIntValue(txtVHVon.getText().toString());
							// Raises VH von by one up to maxVH and drags VH bis along so that von
							// never exceeds bis.
							if (mvhvon < maxVH) {
								mvhvon++;
								txtVHVon.setText(String.valueOf(mvhvon));
								if (mvhbis < mvhvon) txtVHBis.setText(String.valueOf(mvhvon));
							} else {
								txtVHVon.setText(String.valueOf(maxVH));
							}
						} catch(NumberFormatException e1) {}
					}
				}
			);
		b_downVHVon = new JButton(spin_down);
		b_downVHVon.setBounds(155,186,15,14);
		zettelpanel.add(b_downVHVon);
		b_downVHVon.setEnabled(false);
		b_downVHVon.addActionListener
			(
				new ActionListener(){
					public void actionPerformed(java.awt.event.ActionEvent e){
						try {
							int mvhvon = PSEnvironment.getIntValue(txtVHVon.getText().toString());
							if (mvhvon > 1) {
								mvhvon--;
								txtVHVon.setText(String.valueOf(mvhvon));
							} else {
								txtVHVon.setText("1");
							}
						} catch(NumberFormatException e1) {}
					}
				}
			);

		mybisvh = MyLabel(localProperty.getString("label12"),180,175,20,20); //Bis
		zettelpanel.add(mybisvh);

		txtVHBis = new JTextField("1");
		txtVHBis.setBounds(200,175,50,20);
		zettelpanel.add(txtVHBis);
		txtVHBis.setEnabled(false);
		txtVHBis.setHorizontalAlignment(SwingConstants.RIGHT);
		txtVHBis.addKeyListener
			(
				new KeyAdapter() {
					public void keyPressed(KeyEvent e) {
						char a;
						a = e.getKeyChar();
					}

					public void keyTyped(KeyEvent e) {
						if (txtVHBis.getText().length() >= lblVH.getText().length()) e.consume();
						char c = e.getKeyChar();
						if (!((c >= '0') && (c <= '9') || (c == KeyEvent.VK_BACK_SPACE)))
						{
							e.consume();
						}
					}
				}
			);
		txtVHBis.addFocusListener
			(
				new FocusAdapter() {
					public void focusGained(FocusEvent e)
					{
					}

					public  void focusLost(FocusEvent e)
					{
						try {
							int mvhbis = PSEnvironment.getIntValue(txtVHBis.getText().toString());
							if (mvhbis > maxVH) txtVHBis.setText(String.valueOf(maxVH));
						} catch(NumberFormatException e1) {}
					}
				}
			);
		b_upVHBis = new JButton(spin_up);
		b_upVHBis.setBounds(250,172,15,14);
		zettelpanel.add(b_upVHBis);
		b_upVHBis.setEnabled(false);
		b_upVHBis.addActionListener
			(
				new ActionListener(){
					public void actionPerformed(java.awt.event.ActionEvent e){
						try {
							int mvhbis = PSEnvironment.getIntValue(txtVHBis.getText().toString());
							if (mvhbis < maxVH) {
								mvhbis++;
								txtVHBis.setText(String.valueOf(mvhbis));
							} else {
								txtVHBis.setText( String.valueOf(maxVH) );
							}
						} catch(NumberFormatException e1) {}
					}
				}
			);
		b_downVHBis = new JButton(spin_down);
		b_downVHBis.setBounds(250,186,15,14);
		zettelpanel.add(b_downVHBis);
		b_downVHBis.setEnabled(false);
		b_downVHBis.addActionListener
			(
				new ActionListener(){
					public void actionPerformed(java.awt.event.ActionEvent e){
						try {
							int mvhvon = PSEnvironment.getIntValue(txtVHVon.getText().toString());
							int mvhbis = PSEnvironment.getIntValue(txtVHBis.getText().toString());
							// Lowers VH bis by one, but never below 1, and pulls VH von down when
							// it would otherwise exceed bis.
							if (mvhbis > 1)
							{
								mvhbis--;
								txtVHBis.setText(String.valueOf(mvhbis));
								if (mvhbis < mvhvon) txtVHVon.setText(String.valueOf(mvhbis));
							} else {
								txtVHBis.setText("1");
							}
						} catch(NumberFormatException e1) {}
					}
				}
			);
		// Each mnemonic is the first character of its bundle entry. An empty entry would make
		// charAt(0) throw StringIndexOutOfBoundsException.
		JButton cmdOK = MyButton (localProperty.getString("cmdOK"),localProperty.getString("cmdOKKey").charAt(0), 30,210,90,25);
		zettelpanel.add(cmdOK);

		JButton cmdAbbrechen = MyButton (localProperty.getString("cmdAbbrechen"),localProperty.getString("cmdAbbrechenKey").charAt(0), 150,210,90,25);
		zettelpanel.add(cmdAbbrechen);

		cmdOK.addActionListener
			(
				new ActionListener(){
					public void actionPerformed(java.awt.event.ActionEvent e)
					{
						// The dialog is not disposed here, so after OK it stays open and can start
						// further print runs.
						InitPrintAZVH();
					}
				}
			);

			cmdAbbrechen.addActionListener
				(
					new ActionListener(){
						public void actionPerformed(java.awt.event.ActionEvent e)
						{
							// Cancel and the window's close box both dispose the dialog without
							// printing.
							dispose();
						}
					}
				);
			
			addWindowListener
			(
				new WindowAdapter(){
					public void windowClosing(WindowEvent e)
					{
						dispose();
					}
				}
			);

			//Add Panels
			panel.add(seitepanel);
			panel.add(zettelpanel);
	
			getContentPane().add(panel);
			// Sent once, as the last step of construction, with a single-space argument.
			PSO.cc.SendMessage(251,String.valueOf(" ") );
	}
 
	private PSJRadioButton MyRadioButton(String caption, char shortkey,int x, int y, int w, int h)
	{
		PSJRadioButton myradiobutton = new PSJRadioButton(caption);
		// A space character means "no mnemonic", so the button gets no keyboard shortcut.
		if (shortkey != ' ') myradiobutton.setMnemonic(shortkey);
		myradiobutton.setBounds(x,y,w,h);
		return myradiobutton;
	}

	private JButton MyButton(String caption, char shortkey,int x, int y, int w, int h)
	{
		JButton mybutton = new JButton(caption);
		// The preferred size matches the bounds. Under the null layouts used here, the bounds are
		// what decide placement.
		if (shortkey != ' ') mybutton.setMnemonic(shortkey);
		mybutton.setBounds(x,y,w,h);
		mybutton.setPreferredSize(new Dimension(w,h));
		return mybutton;
	}

	private JLabel MyLabel (String caption, int x, int y, int w, int h)
	{
		JLabel mylabel = new JLabel(caption);
		mylabel.setBounds(x,y,w,h);
		return mylabel;
	}

	/**
	 * Builds a read-only, blue text field that serves as a display label. alignment -1, 0 and 1
	 * select left, centre and right, and any other value keeps the text field's default alignment.
	 */
	private JTextField MyDLabel(int x,int y,int w,int h,int alignment) {
		JTextField mydlabel = new JTextField();
		mydlabel.setForeground(Color.blue.brighter());
		mydlabel.setEditable(false);
		mydlabel.setBounds(x,y,w,h);
		if (alignment == -1) mydlabel.setHorizontalAlignment(SwingConstants.LEFT);
		if (alignment == 0) mydlabel.setHorizontalAlignment(SwingConstants.CENTER);
		if (alignment == 1) mydlabel.setHorizontalAlignment(SwingConstants.RIGHT);

		return mydlabel;
	}

}
