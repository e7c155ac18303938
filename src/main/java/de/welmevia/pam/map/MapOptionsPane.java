/*
 * Builds a Swing tab that holds a scrollable, hand-placed panel of map options: the raster layer,
 * a label toggle, the active map (postal code or district) and one of three analysis categories,
 * along with that category's legend. User actions go to the map returned by pso.getWmp(), to the
 * static AKManager, and as numbered messages through PSO.cc. The constructor must run
 * createPaneChoice before reset, setColors or any other member that reads its widget fields.
 * getUpdatedAKs and YoAKData work as a pair: the first sends requests and opens a progress dialog,
 * and the second counts the replies and closes the dialog once all of them have arrived.
 */
package de.welmevia.pam.map;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import lannevex.AKManager;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSOConstants;
import lannevex.PSUser;
import lannevex.base.ColorButton;
import lannevex.base.PSJCheckBox;
import lannevex.base.PSJRadioButton;
import lannevex.base.progress.ProgressEvent;
import lannevex.base.progress.VolumeProgressDialog;
import lannevex.definitions.DefAK;
import lannevex.definitions.DefAKcolors;
import lannevex.definitions.DefAKinfo;
import lannevex.dialog.ChangeColorForm;
import lannevex.dialog.frmHelp;

public class MapOptionsPane extends JTabbedPane implements PSOConstants {

	private static final long serialVersionUID = -4096816469911028511L;

	/**
	 * Static, yet reassigned by each constructor call, so all instances share the bundle loaded
	 * last, in the user's language.
	 */
	private static ResourceBundle localProperty;
	
	/** Zeiger auf das PSO */
	private PSO pso;
	
	/**
	 * Created on the first color button click and reused afterwards through resetForm.
	 */
	private ChangeColorForm chgcolor;
	private JScrollPane legendScroller;
	
	/** Liste der zur Auswahl stehenden Anzeigekategorien */
	private Vector<DefAK> AKchoiceList = new Vector<DefAK>();

	private JPanel mpanel;
	
	private JLabel lbl1;
	private JLabel lbl2;
	private JLabel lbl2b;
	private JLabel lbl3;
	/**
	 * Five legend slots, indexed by class number minus one: lblp holds the class label, txtc the
	 * unselected color and txtcs the selected color.
	 */
	private JLabel[] lblp = new JLabel[5];
	
	private JButton[] txtc = new JButton[5];
	private JButton[] txtcs = new JButton[5];

	private JPanel uppanel;
	private JPanel legendepanel;
	
	private PSJCheckBox chkShowZBez;
	
	private JPanel choicepanel;
	
	private JList AKchoose;
	/**
	 * Three radio buttons with action commands "1" to "3"; button 0 stands for no analysis.
	 */
	private PSJRadioButton[] akSelection;
	private ActionListener akSelListener;
	private JComboBox<String> cmbRasterLayer;
	@SuppressWarnings("rawtypes")
	private JComboBox cmbAKOwn = new JComboBox<>();
	@SuppressWarnings("rawtypes")
	private JComboBox cmbAKElection = new JComboBox<>();

	private JLabel lblUnselected;
	private JLabel lblSelected;
	private DefaultComboBoxModel AKchooseCbm;
	private JTextArea txtarea;
	private JButton cmdEinfarben;
	private JButton cmdHelp;
	private JTextArea txtDownloadHint;
	private JRadioButton optPLZMap;
	private JRadioButton optKreisMap;

	/**
	 * progress, updateCnt and progressCnt are shared between getUpdatedAKs, which sets them, and
	 * YoAKData, which advances them per reply.
	 */
	private VolumeProgressDialog progress;
	private int updateCnt;
	private int progressCnt;

	/**
	 * Polls until the map is ready, then stops itself.
	 */
	private Timer timer;

	/**
	 * AKManager is initialized before createPaneChoice runs, and the pane's bounds are set first
	 * because createPaneChoice reads this.getSize() for the panel width.
	 */
	public MapOptionsPane(int width, int height) {
		pso = PSO.mainpanel;
		localProperty = ResourceBundle.getBundle("properties.MapOptionsPane",PSUser.getLanguage());
		AKManager.initialize(pso);
		this.setBounds(0,12,width,height);
		
		//Die gesamte Pane wird in einem JScrollPane verschluckt
		legendScroller = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		legendScroller.setBounds(0,12,width,height);
		legendScroller.setViewportView(createPaneChoice());
		this.add(legendScroller,localProperty.getString("Title"));
	}
	
	/**
	 * Only the outer components are resized; the inner panel keeps the preferred width it was
	 * given at construction.
	 */
	public void updateSize(int width, int height) {
		this.setBounds(0,12,width,height);
		legendScroller.setBounds(0,12,width,height);
	}
	
	public JPanel createPaneChoice() {
		
		//Hauptpanel wird in Größe erstellt
		mpanel = new JPanel();
		// The height is fixed at 540, so the scroller shows its vertical bar whenever the pane is
		// shorter than that.
		Dimension d = new Dimension(this.getSize().width, 540);
		mpanel.setPreferredSize(d);
			
		// Manuelles Layout
		mpanel.setLayout(null);

		uppanel = new JPanel();
		uppanel.setBorder(new TitledBorder(""));
		uppanel.setBounds(11,15,376,150);
		uppanel.setLayout(null);
		JLabel lblMapBase = new JLabel(localProperty.getString("lblMapProvider"));
		lblMapBase.setBounds(10, 10, 100, 20);
		uppanel.add(lblMapBase);
		// cmbRasterlayer
		cmbRasterLayer = new JComboBox<String>();
		cmbRasterLayer.addItem("Open street Maps");
		cmbRasterLayer.addItem("Top Plus Open");
		cmbRasterLayer.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				//wird ausgelöst, wenn in der Liste ein anderes Element gewählt wird
				if(e.getStateChange() == ItemEvent.SELECTED) {
					
					// The combo index is zero-based and the layer number one-based: index 0 (first
					// entry) gives layer 1, index 1 gives layer 2, matching the layer 1 the timer
					// sets at startup.
					int index = cmbRasterLayer.getSelectedIndex() + 1;
					pso.getWmp().setRasterLayer(index);
					
				}
				
			}
		});
		cmbRasterLayer.setBounds(120,10,150,25);
		uppanel.add(cmbRasterLayer);
		
		legendepanel = new JPanel();
		legendepanel.setBorder(new TitledBorder(localProperty.getString("cPCTitel")));
		legendepanel.setBounds(9,165,380,380);
		legendepanel.setLayout(null);
		
		chkShowZBez = MyCheckBox(localProperty.getString("chkZBez"), 'D', 10,105,170,16);
		if (PSEnvironment.isMacOSPlatform()) chkShowZBez.setFont(PSEnvironment.Arial9); 		
		chkShowZBez.setToolTipText(localProperty.getString("chkZBezTT"));
		// The option is offered, and checked, only in PSO.Modus 5.
		chkShowZBez.setEnabled(PSO.Modus == 5);
		chkShowZBez.setSelected(PSO.Modus == 5);
		uppanel.add(chkShowZBez);
		chkShowZBez.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PSJCheckBox cb = (PSJCheckBox) e.getSource();
				pso.getWmp().setZBezEnabled(cb.isSelected());
			}
		});
		
//-------- Elemente für die Auswahl der aktiven Karte
		
		JLabel lblActiveMap = new JLabel(localProperty.getString("lblActiveMap"));
		lblActiveMap.setBounds(10, 50, 100, 20);
		uppanel.add(lblActiveMap);
		
		// Radiobuttons
		ButtonGroup bg = new ButtonGroup();
		
		// PLZ Karte
		optPLZMap = new JRadioButton(localProperty.getString("optPLZMap"));
		optPLZMap.setBounds(115,50,140,20);
		optPLZMap.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				//wird ausgelöst, wenn der Radioknopf gedrückt wurde
				if (optPLZMap.isSelected()) {
					// The postal code map is map mode 0 with aktiveKarte 10, and that value is
					// announced through message 80.
					pso.getWmp().setMapMode(0);
					PSEnvironment.aktiveKarte = 10;
					PSO.cc.SendMessage(80, String.valueOf (PSEnvironment.aktiveKarte));
	   
	  				// Erinnerung für karte Aendern
				    if (pso.isSelectionContainingRows()) {
				    	PSO.cc.SendMessage(258, " ");
				    }
				    
				}
				// This runs on every action event, outside the isSelected check, and re-enables
				// the analysis buttons that the district map turned off.
				for(int i = 0; i < 3; i++) {
					akSelection[i].setEnabled(true);
				}
			}
		});
		
		optPLZMap.setSelected(true);
		bg.add(optPLZMap);
		uppanel.add(optPLZMap);
		
		// Kreis Karte
		optKreisMap = new JRadioButton(localProperty.getString("optKreisMap"));
		optKreisMap.setBounds(115,75,180,20);
		// The district map can be chosen only while PSO.Modus is below 3.
		optKreisMap.setEnabled(PSO.Modus < 3);
		optKreisMap.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				//wird ausgelöst, wenn der Radioknopf gedrückt wurde
				if (optKreisMap.isSelected()) {
					pso.getWmp().setMapMode(1);
					PSEnvironment.aktiveKarte = 11;
					PSO.cc.SendMessage(80, String.valueOf (PSEnvironment.aktiveKarte));
	   
	  				// Erinnerung für karte Aendern
				    if (pso.isSelectionContainingRows()) {
				    	PSO.cc.SendMessage(258, " ");
				    }
				    
					//Auswahl der Analyse deaktivieren
					for(int i = 0; i < 3; i++) {
						akSelection[i].setEnabled(false);
						
					}
				}
			}
		});
		bg.add(optKreisMap);
		uppanel.add(optKreisMap);
		
//-----

		choicepanel = new JPanel();
		choicepanel.setBounds(10,20,180,100);
		
		choicepanel.updateUI();
		choicepanel.setLayout(new BorderLayout());

		AKchoose = new JList();
		AKchoose.setVisibleRowCount(10);
		JScrollPane choiceListScrollPane = new JScrollPane();
		choiceListScrollPane.getViewport().setView(AKchoose);
		choicepanel.add(choiceListScrollPane, BorderLayout.CENTER);
		AKchoose.setEnabled(false);

		AKchoose.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {}
		});

		for (int i = 0; i < 3; i++) {}

		lbl1 = new JLabel();
		// Labels are 20 pixels narrower on macOS, where the Arial9 and Arial10 fonts are applied
		// elsewhere in this panel.
		lbl1.setBounds(200,20,(PSEnvironment.isMacOSPlatform() ? 160 : 180),16);
		legendepanel.add(lbl1);

		lbl2 = new JLabel(); //Untertitel
		lbl2.setFont(PSEnvironment.Arial10);
		lbl2.setBounds(200,40,(PSEnvironment.isMacOSPlatform() ? 160 : 180),12);
		legendepanel.add(lbl2);

		lbl2b = new JLabel(); //Untertitel
		lbl2b.setFont(PSEnvironment.Arial10);
		lbl2b.setBounds(200,52,(PSEnvironment.isMacOSPlatform() ? 160 : 180),12);
		legendepanel.add(lbl2b);
		
		txtarea = new JTextArea();
		txtarea.setLineWrap(true);
		txtarea.setWrapStyleWord(true);
		txtarea.setEditable(false);
		// The background is matched to the main panel so the read-only description does not look
		// like an input field.
		txtarea.setBackground(mpanel.getBackground());
		
		JScrollPane txtareascroller = new JScrollPane();
		txtareascroller.setBounds(10,281,(PSEnvironment.isMacOSPlatform() ? 350 : 360),66);
		txtareascroller.getViewport().add(txtarea);
		legendepanel.add(txtareascroller);

		lblUnselected = new JLabel(localProperty.getString("lblUnselected"));
		lblUnselected.setBounds(160,80,100,20);
		lblUnselected.setHorizontalAlignment(SwingConstants.CENTER);
		lblUnselected.setVisible(false);
		legendepanel.add(lblUnselected);

		lblSelected = new JLabel(localProperty.getString("lblSelected"));
		lblSelected.setBounds(288,80,60,20);
		lblSelected.setHorizontalAlignment(SwingConstants.CENTER);
		lblSelected.setVisible(false);
		legendepanel.add(lblSelected);

		ColorButtonListener cbl = new ColorButtonListener();

		// Row i sits at y = 100 + 30 * i, so i = 4 lands at y = 220. The unselected buttons carry
		// commands "0" to "4" and the selected ones "5" to "9", and ColorButtonListener passes
		// that number on as taste.
		for (int i = 0; i < 5; i++) {
			txtc[i] = new ColorButton();
			txtc[i].setBounds(200,100+(i*30),25,20);
			txtc[i].setVisible(false);
			txtc[i].setActionCommand(String.valueOf(i));
			txtc[i].addActionListener(cbl);
			txtc[i].setBorder(BorderFactory.createEtchedBorder(SystemColor.white,SystemColor.gray));
			legendepanel.add(txtc[i]);

			lblp[i] = new JLabel();
			lblp[i].setBounds(225,100+(i*30),80,16);
			lblp[i].setHorizontalAlignment(SwingConstants.CENTER);
			lblp[i].setVisible(false);
			legendepanel.add(lblp[i]);

			txtcs[i] = new ColorButton();
			txtcs[i].setBounds(305,100+(i*30),25,20);
			txtcs[i].setVisible(false);
			txtcs[i].setActionCommand(String.valueOf(i+5));
			txtcs[i].addActionListener(cbl);
			txtcs[i].setBorder(BorderFactory.createEtchedBorder(SystemColor.white,SystemColor.gray));
			legendepanel.add(txtcs[i]);
		}

		lbl3 = new JLabel();
		lbl3.setFont(PSEnvironment.Arial10);
		lbl3.setBounds(210,240,150,32);
		lbl3.setHorizontalAlignment(SwingConstants.RIGHT);
		legendepanel.add(lbl3);
		
		//RadioButtons für die Auswahl der aktiven Analyse
		akSelection = new PSJRadioButton[3];

		int cntXtra = 0;
		
		ButtonGroup bg2 = new ButtonGroup();
		for(int i = 0; i < akSelection.length; i++) {
			// Captions come from the bundle keys akSel_0 to akSel_2.
			akSelection[i] = new PSJRadioButton(localProperty.getString("akSel_" + i));
			
			if(i == 0) akSelection[i].setSelected(true);
			
			akSelection[i].setBounds(10,15+ i*20,170,16);
			akSelection[i].addActionListener(new java.awt.event.ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					JRadioButton src = (JRadioButton) e.getSource();
					// The command is read when the event fires, so setting it further down in the
					// loop still works; button 1 yields id 2 and button 2 yields id 3.
					int id = PSEnvironment.getIntValue(src.getActionCommand());
					
					//Texte zurücksetzen
					lbl1.setVisible(false);
					lbl2.setVisible(false);
					lbl2b.setVisible(false);
					lbl3.setVisible(false);
					
					//Colors zurücksetzen
					for (int i = 0; i < 5; i++) {
						txtc[i].setVisible(false);
						txtcs[i].setVisible(false);
						lblp[i].setVisible(false);
						lblSelected.setVisible(false);
						lblUnselected.setVisible(false);
					}
					//Falls "Keine" gewählt wurde
					if(src == akSelection[0]) {
						pso.getWmp().disableDataVisualization();
						txtarea.setText("");
						AKManager.setActualIndex(0);
						
					} else {
					   	// The index is set and the category loaded before getAKinfo and
					   	// updatePaneChoice read it, and the map is switched over only after the
					   	// legend has been filled.
					   	AKManager.setActualIndex(id);
					   	AKManager.AKload(id, 0);
						DefAKinfo info = AKManager.getAKinfo();
						updatePaneChoice(info);
						
						//Karte über AK informieren
						pso.getWmp().enableDataVisualization(id);
					}
					
					
				}
				
			});
			if (PSEnvironment.isMacOSPlatform()) akSelection[i].setFont(PSEnvironment.Arial9); 					
			akSelection[i].setActionCommand((i+1) + "");
			legendepanel.add(akSelection[i]);
			bg2.add(akSelection[i]);
		}

		cmdHelp = MyButton(localProperty.getString("cmdHelp"), 'H',160,425,90,20);
		mpanel.add(cmdHelp);
		cmdHelp.setEnabled(true);
		cmdHelp.addActionListener(

        new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
	        	frmHelp.getInstance("hilfe/hilfe_legende.html", pso);
        	}
        }

    );

		mpanel.add(uppanel);
		mpanel.add(legendepanel);
		
		// Forces a layout pass and repaint once all children have been added to the null-layout
		// panel.
		mpanel.invalidate();
		mpanel.validate();
		mpanel.repaint();
		
		//Rasterebene erst setzen, sobald die Karte bereit ist
		timer = new Timer(50, new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(pso.getWmp().isMapReady()) {
					
					//Ebene auswählen
					pso.getWmp().setRasterLayer(1);
					timer.stop();
				}
				
				
			}
		});
		timer.start();
		
		return mpanel;
		
	}

	/**
	 * setSelected does not fire the radio buttons' action listeners, so the PLZ map state
	 * (aktiveKarte 10 and message 80) and the enabled analysis buttons are set here directly.
	 */
	public void reset() {
		optPLZMap.setSelected(true);
		PSEnvironment.aktiveKarte = 10;
		PSO.cc.SendMessage(80, String.valueOf (PSEnvironment.aktiveKarte));
		for(int i = 0; i < 3; i++) {
			akSelection[i].setEnabled(true);
		}
		chkShowZBez.setSelected(false);
		// The checkbox is unchecked in every mode, but the map's label setting is cleared only
		// outside Modus 5.
		if (PSO.Modus != 5) pso.getWmp().setZBezEnabled(false);
		akSelection[0].setSelected(true);
		pso.getWmp().disableDataVisualization();
		txtarea.setText("");
		AKManager.setActualIndex(0);
		
		//Texte zurücksetzen
		lbl1.setVisible(false);
		lbl2.setVisible(false);
		lbl2b.setVisible(false);
		lbl3.setVisible(false);
		
		//Colors zurücksetzen
		for (int i = 0; i < 5; i++) {
			txtc[i].setVisible(false);
			txtcs[i].setVisible(false);
			lblp[i].setVisible(false);
			lblSelected.setVisible(false);
			lblUnselected.setVisible(false);
		}

	}
	
//-----------------------------------------------------------------------------
	private JButton MyButton(String caption, char shortkey, int x, int y, int w, int h) {
		JButton mybutton = new JButton(caption);
		if (shortkey != ' ') mybutton.setMnemonic(shortkey);
		mybutton.setBounds(x,y,w,h);
		mybutton.setMinimumSize(new Dimension(w,h));
		return mybutton;
	}

	private PSJCheckBox MyCheckBox(String caption, char shortkey, int x, int y, int w, int h) {
		PSJCheckBox mycheckbox = new PSJCheckBox(caption);
		
		if (shortkey != ' ') mycheckbox.setMnemonic(shortkey);
		
		mycheckbox.setBounds(x,y,w,h);
		mycheckbox.setMinimumSize(new Dimension(w,h));
		return mycheckbox;
	}
//-----------------------------------------------------------------------------
	private void updatePaneChoice(DefAKinfo info) {
		txtarea.setText(info.Beschreibung);
		txtarea.setVisible(true);
		lbl1.setText(info.Titel);

		//Zu langen Untertitel am letzten passenden Leerzeichen auf zwei Zeilen verteilen
		if(PSEnvironment.getComponentWidth(info.Untertitel, pso, lbl2.getFont()) > lbl2.getWidth()) {
			String tmp = info.Untertitel;
			int cutIndex = -1;
			// Trailing words are dropped one at a time until the prefix fits. For "Alpha Beta
			// Gamma" where only "Alpha" fits, the first pass cuts at index 10 to give "Alpha
			// Beta", the second at index 5 to give "Alpha", and lbl2b receives "Beta Gamma". The
			// prefix needs a space at every pass; otherwise lastIndexOf returns -1 and substring
			// throws.
			while(PSEnvironment.getComponentWidth(tmp, pso, lbl2.getFont()) > lbl2.getWidth()) {
				cutIndex = tmp.lastIndexOf(" ");
				tmp = tmp.substring(0, cutIndex); 
			}
			
			lbl2.setText(tmp); 
			// cutIndex indexes the prefix, which is also valid in the full subtitle, so the second
			// line starts right after the last cut space.
			lbl2b.setText(info.Untertitel.substring(cutIndex + 1, info.Untertitel.length())); 
			lbl2b.setVisible(true);
			
		} else {
			lbl2.setText(info.Untertitel); 
			lbl2b.setText(""); 
			lbl2b.setVisible(false);
		}
		
		// Wrapping the text in html lets the summary break across the 32-pixel-high label.
		lbl3.setText("<html>" + info.Summary + "</html>");
		
		lbl1.setVisible(true);
		lbl2.setVisible(true);
		lbl3.setVisible(true);

		setColors(AKManager.getAKcolors());

		// Class entries are one-based numbers held as strings, so "3" shows slot 2; a value
		// outside 1 to 5 throws ArrayIndexOutOfBoundsException. Label i pairs with Class entry i.
		for (int i = 0; i < info.Feldanzahl; i++) {
			int idx = PSEnvironment.getIntValue(info.Class.elementAt(i))-1;
			txtc[idx].setVisible(true);
			txtcs[idx].setVisible(true);
			lblp[idx].setText(info.Label.elementAt(i));
			lblp[idx].setVisible(true);
		}
		lblSelected.setVisible(true);
		lblUnselected.setVisible(true);

	}
	
	/**
	 * The Class, unselected and selected vectors are read in parallel by position; class "1"
	 * colors txtc[0] and txtcs[0].
	 */
	public void setColors(DefAKcolors colors) {
		int index;
		for (int i = 0; i < colors.Class.size(); i++) {
			index = PSEnvironment.getIntValue(colors.Class.elementAt(i));
			index--;
			txtc[index].setBackground(colors.unselected.elementAt(i));
			txtcs[index].setBackground(colors.selected.elementAt(i));
		}

	}

	/**
	 * Enabled and checked state always change together here; the map's own label setting is left
	 * untouched.
	 */
	public void enableZbnOption(boolean flag) {
		chkShowZBez.setEnabled(flag);
		chkShowZBez.setSelected(flag);
	}

//---- Farbaenderungs-Interaktionen

	class ColorButtonListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			int src;
			JButton source = (JButton)e.getSource();
			DefAKcolors colors;
			int taste = PSEnvironment.getIntValue(source.getActionCommand());
			src = 1;
			if (src == 1) {
				colors = AKManager.getAKcolors();
			} else {
				colors = new DefAKcolors();
				for (int i = 0; i < 5; i++) {}
			}
			if (chgcolor == null) chgcolor = new ChangeColorForm(pso,taste,src,colors); else chgcolor.resetForm(taste,src,colors);
			chgcolor.setVisible(true);
		}
	}
//----- Zellen-Renderer fuer die Analysekategorien-Liste
	@SuppressWarnings("rawtypes")
	class MyCellRenderer extends JLabel implements ListCellRenderer {

		private static final long serialVersionUID = 3256442495239073843L;

		public MyCellRenderer() {
			setOpaque(true);
		}

		@SuppressWarnings("unused")
		public Component getListCellRendererComponent(JList list,Object value,final int index, boolean isSelected, boolean cellHasFocus) {
			Vector<DefAK> aklist = AKchoiceList;
			int min = 1;
			Color fore = UIManager.getColor("ComboBox.Foreground");
			Color back = UIManager.getColor("ComboBox.Background");
			Color forback = UIManager.getColor("ComboBox.selectionForeground");
			Color sback = UIManager.getColor("ComboBox.selectionBackground");
			Color color = fore;
			if (value != null) setText(value.toString());	
			setBackground(isSelected ? sback : back);
			return this;
		}

	}

	/**
	 * Overrides the Modus < 3 rule applied when the district button was built.
	 */
	public void setKreiskarteAvailable(boolean flag) {
		optKreisMap.setEnabled(flag);
	}
	
	/**
	 * Every AK not up2date sends messages 257 and 256 and raises updateCnt. The replies come in
	 * through YoAKData. updateCnt and progressCnt start from zero on each call.
	 */
	public void getUpdatedAKs() {
		updateCnt = 0;
		progressCnt = 0;
		for (int i = 0; i < AKManager.AKsOrg.size(); i++) {
			DefAK ak = AKManager.AKsOrg.elementAt(i);
			if (!(ak.up2date)) {
				PSO.cc.SendMessage(257,String.valueOf(ak.id));
				PSO.cc.SendMessage(256, String.valueOf(ak.id));
				updateCnt++;
			}
		}
    	// If no category is outdated, no dialog is created and progress keeps its earlier value,
    	// null on the first call, so YoAKData must not run in that case.
    	if (updateCnt > 0) {
			// The dialog's maximum is updateCnt, and each change event shows the dialog again.
			progress = new VolumeProgressDialog(pso,true,false,updateCnt,100,false) {
				public void progressDialogStarted(ProgressEvent ppe) {}
				public void progressDialogBroken(ProgressEvent ppe) {}
				public void progressDialogChanged(ProgressEvent ppe) {
					MapOptionsPane.this.progress.showProgressDialog();
				}
				public void progressDialogEndet(ProgressEvent ppe) {}
			};
			progress.setPureVolumeProgress(true);
			progress.setProgressTitle("Einen Moment bitte");
			progress.setProgressLabel("Aktualisiere Strukturdaten...");
			// The action button is hidden only after run has been called.
			progress.run();
			progress.setActionButtonVisible(false);
    	}
	}

	/**
	 * value is expected as "id|data": for "7|xyz" category 7 gets "xyz" saved and its version
	 * updated, both for variant 0. A missing token throws NoSuchElementException.
	 */
	public void YoAKData(String value) {
		StringTokenizer tmain = new StringTokenizer(value,"|");
		int id = PSEnvironment.getIntValue(tmain.nextToken());
		AKManager.dataSave(id,0,tmain.nextToken());
		AKManager.updateVersion(id,0);
		progress.setProgressValue(++progressCnt);
		// The equality test closes the dialog and runs ScriptBuilder.init() exactly once, when the
		// last expected reply arrives; any further reply only sets the progress value beyond the
		// maximum.
		if (progressCnt == updateCnt) {
			progress.closeProgressDialog();
			ScriptBuilder.init();
		}
	}

}
