/*
 * Runs a modal, multi-page dialog that takes a mailing job step by step: packaging, item weight,
 * units, master and form data, acceptance office, the hand-off to the main window for selection,
 * AM status, printer choice, delivery-list printing, label printing and a final page. The static
 * actStep holds the current page index. stepForward and stepBack tear down workPanel, stop any
 * polling Timer, move the index and call the matching step method to rebuild the page. Several
 * pages borrow panels from pso.AE via borrowFormPanel, recolor them white and return them with
 * their saved bounds and colors through returnBorrowedPanels when the dialog is hidden or
 * disposed. Pages whose Ok state depends on data edited elsewhere poll it with a 50 ms Swing
 * Timer, and each page may swap the listener on btnOk. The constructor uses checkJobStatus to pick
 * the first page.
 */
package lannevex.dialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import lannevex.AddressManager;
import lannevex.Feedback;
import lannevex.JPs98;
import lannevex.PSAuftrag;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;
import lannevex.base.BrowserLauncher;
import lannevex.base.PSImageIcon;
import lannevex.base.PSJCheckBox;
import lannevex.base.PSJRadioButton;
import lannevex.base.SpinButton;
import lannevex.printj2.PrintAZ;
import lannevex.printj2.PrintKB;
import lannevex.textfield.JTextFieldFilter;

/**
 * The Project Wizard Dialog is responsibly to guide the user through the
 * dialogs merely for the sequence of print procedures.
 */
public class PSProjectWizard extends JDialog {
	private static final long serialVersionUID = 4049640074826298929L;

	/**
	 * The owner must be a PSO, because it is cast without a check. The main window is hidden while
	 * the wizard runs, and dispose shows it again. The PDF flag read here is written back in
	 * dispose, so PDF choices made on the printer page last only while the wizard is open.
	 */
	public PSProjectWizard(Frame owner, boolean modal) throws HeadlessException {
		super(owner, true);
		pso = (PSO) owner;
		setSize(WIDTH, HEIGHT);
		setLocationRelativeTo(pso);
		pso.setVisible(false);
		localProperty = ResourceBundle.getBundle("properties.PSProjectWizard",
				PSEnvironment.getEnvironmentLanguage());
		Image img = Toolkit.getDefaultToolkit().getImage(
				PSEnvironment.getPSStdPath() + "images/germany2.gif");
		setIconImage(img);

		// Closing from the title bar returns panels and restores the main window the same way
		// dispose does. Unlike Cancel, it asks no question and never resets the job settings.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
				actStep = WIZARD_STEP_WELCOME;
			}
		});

		setTitle(localProperty.getString("Title"));
		setResizable(false);
		// store actual setting of pdf print
		pdfPrintState = pso.getPsc().getPrintToPdf();
		initStdComponents();
		// checkJobStatus returns 1, 2 or 3, so exactly one of the following branches runs, and
		// each one sets actStep. For example, with complete settings but an empty selection the
		// result is 2, and the wizard opens directly on the end-of-first-part page.
		int jobState = checkJobStatus();
		if (jobState == JOBSTATE_NEW) {
			actStep = WIZARD_STEP_WELCOME;
			stepWelcome();
		}
		if (jobState == JOBSTATE_SETTINGS_NO_SELECTION) {
			// actStep is set one below the target page because stepForward increments it before
			// building. Here 6 becomes 7, the END_FIRST page.
			actStep = WIZARD_STEP_SELECTION_OFFICE;
			stepForward();
		}
		if (jobState == JOBSTATE_SETTINGS_AND_SELECTION) {
			actStep = WIZARD_STEP_AM_ZUSTELLT;
			// After labels were printed, the start index is 8 + 2 = 10, and stepForward moves it
			// to 11, so the wizard reopens on the label page. The flag is cleared so that later
			// openings start at the printer page, which is 8 + 1 = 9.
			if (printedAZ) {
				actStep = actStep + 2;
				printedAZ = false;
			}
			stepForward();
		}
	}

	/**
	 * Builds the frame shared by every page: a workPanel holding the colored sidePanel and the
	 * topPanel with the headline and explanation, plus a fixed button row. Each step method later
	 * re-adds sidePanel and topPanel after workPanel.removeAll().
	 */
	public void initStdComponents() {
		getContentPane().setLayout(new AbsoluteLayout());
		workPanel = new JPanel();
		workPanel.setBackground(Color.white);
		workPanel.setLayout(new AbsoluteLayout());
		sidePanel = new JPanel();
		sidePanel.setLayout(new AbsoluteLayout());
		sidePanel.setBackground(new Color(247, 197, 0));
		lblDPAGLogo = new JLabel();
		lblDPAGLogo.setIcon(new PSImageIcon("./images/wizardlogo.gif"));
		lblDPAGLogo.setVerticalAlignment(SwingConstants.TOP);
		sidePanel.add(lblDPAGLogo, new AbsoluteConstraints(0, 0, 140, 430));

		lblPSOLogo = new JLabel();
		lblPSOLogo.setIcon(new PSImageIcon("./images/pso_logo.gif"));
		lblPSOLogo.setVerticalAlignment(SwingConstants.TOP);
		sidePanel.add(lblPSOLogo, new AbsoluteConstraints(2, 460, 140, 18));

		// This first page label goes on workPanel. The field is reassigned to a second label on
		// topPanel a few statements later, and stepForward and stepBack update only that second
		// label. With actStep 0 and FINISH at 12, both labels read "<lblPageStep> 1 / 13".
		lblPageCnt = new JLabel(localProperty.getString("lblPageStep") + " "
				+ (actStep + 1) + " / " + (WIZARD_STEP_FINISH + 1));
		workPanel.add(lblPageCnt, new AbsoluteConstraints(500, 6, 100, 18));

		workPanel.add(sidePanel, new AbsoluteConstraints(0, 0, 140, 490));
		topPanel = new JPanel();
		topPanel.setLayout(new AbsoluteLayout());
		topPanel.setBackground(new Color(255, 255, 255));
		topPanel.setMaximumSize(new java.awt.Dimension(390, 140));
		topPanel.setMinimumSize(new java.awt.Dimension(390, 140));
		topPanel.setPreferredSize(new java.awt.Dimension(300, 100));
		txtExplanation = new JLabel();
		txtExplanation.setFont(new Font("Tahoma", Font.PLAIN, 11));
		txtExplanation.setBackground(Color.white);
		topPanel.add(txtExplanation, new AbsoluteConstraints(148, 38, 600, -1));
		lblHeadline = new JLabel();
		lblHeadline.setBackground(Color.white);
		lblHeadline.setFont(new Font("Tahoma", Font.BOLD, 11));
		topPanel.add(lblHeadline, new AbsoluteConstraints(146, 6, 320, -1));
		// From here on the field points to the topPanel label, and that is the one kept across
		// page changes because every step re-adds topPanel.
		lblPageCnt = new JLabel(localProperty.getString("lblPageStep") + " "
				+ (actStep + 1) + " / " + (WIZARD_STEP_FINISH + 1));
		lblPageCnt.setFont(new Font("Tahoma", Font.BOLD, 11));
		topPanel.add(lblPageCnt, new AbsoluteConstraints(640, 6, 100, 18));
		workPanel.add(topPanel, new AbsoluteConstraints(0, 0, 760, 490));
		getContentPane().add(workPanel, new AbsoluteConstraints(0, 0, 760, 480));
		btnPanel = new JPanel();
		btnPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER,
				10, 5));
		btnPanel.setBorder(new EtchedBorder());
		btnHelp = new JButton();
		btnHelp.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnHelp.setText(localProperty.getString("btnHelp"));
		// Builds the help path from the standard path plus "hilfe/out_1.html" and opens it in a
		// browser only if the file exists. Otherwise it shows Feedback message 25 with the
		// resolved path.
		helpActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String tmp = PSEnvironment.isMacOSPlatform() ? PSEnvironment.getPSStdPath(): PSEnvironment.getPSStdPath();
				tmp += "hilfe/out_1.html";
				try {
					File PathFile = new File(tmp);
					// getCanonicalPath can throw IOException. The catch below ignores it, so in
					// that case neither the browser nor a message appears.
					tmp = PathFile.getCanonicalPath();
					if (PathFile.exists())
						BrowserLauncher.openURL(tmp);
					else
						Feedback.showMessage(PSEnvironment.mainframe, 25, tmp);
				} catch (IOException ex) {
				}
			}
		};
		btnHelp.addActionListener(helpActionListener);
		btnPanel.add(btnHelp);
		btnAbort = new JButton();
		btnAbort.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnAbort.setText(localProperty.getString("btnCancel"));
		btnAbort.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel acts only after the user confirms with OK. Any other answer leaves the
				// wizard on its current page.
				if (JOptionPane.showConfirmDialog(pso, localProperty.getString("MsgDoYouReallyBla"), "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, new PSImageIcon("./images/question.gif"))==JOptionPane.OK_OPTION) {
					// Job settings are wiped only when the main selection has no rows. Once rows
					// are selected, the entered data is kept for the next run.
					if(!pso.isSelectionContainingRows())
						resetJobSetings();
					actStep = WIZARD_STEP_WELCOME;
					dispose();
				}
			}
		});
		btnPanel.add(btnAbort);
		btnBack = new JButton();
		btnBack.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnBack.setText(localProperty.getString("btnBack"));
		// Despite its name, this listener drives the Back button.
		cancelActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				stepBack();
			}
		};
		btnBack.addActionListener(cancelActionListener);
		btnPanel.add(btnBack);
		btnOk = new JButton();
		btnOk.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnOk.setText(localProperty.getString("btnOk"));
		// okActionListener must always reference the listener currently registered on btnOk. Later
		// pages call btnOk.removeActionListener with this field before they install their own
		// listener.
		okActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				stepForward();
			}
		};
		btnOk.addActionListener(okActionListener);
		btnPanel.add(btnOk);
		getContentPane().add(btnPanel,
				new AbsoluteConstraints(2, 485, 760, -1));
	}

	/**
	 * Shows the welcome page of the wizard.
	 */
	private void stepWelcome() {
		// Back is disabled because the welcome page is index 0 and stepBack would dispose the
		// dialog from there. The Ok button and its listener are left untouched.
		workPanel.setLayout(new AbsoluteLayout());
		lblHeadline.setText(localProperty.getString("WelcomeScreenHeadline"));
		txtExplanation.setText(localProperty.getString("WelcomeScreenMsg"));
		workPanel.add(sidePanel, new AbsoluteConstraints(0, 0, 140, 490));
		workPanel.add(topPanel, new AbsoluteConstraints(0, 0, 760, 490));
		btnBack.setEnabled(false);
	}

	/**
	 * Sets the product parameters of the job and the kind of packaging.
	 */
	private void stepProductSelection() {
		workPanel.setLayout(new AbsoluteLayout());
		lblHeadline
				.setText(localProperty.getString("ProductScreenHeadline"));
		txtExplanation.setText(localProperty.getString("ProductScreenMsg"));
		workPanel.add(sidePanel, new AbsoluteConstraints(0, 0, 140, 490));
		workPanel.add(topPanel, new AbsoluteConstraints(0, 0, 760, 120));
		JPanel radioPanel = new JPanel();
		radioPanel.setBackground(Color.white);
		radioPanel.setLayout(new AbsoluteLayout());

		lblProductScreen = new JLabel(
				localProperty.getString("lblProductScreen"));
		radioPanel.add(lblProductScreen,
				new AbsoluteConstraints(10, 10, -1, -1));

		// The order panel is borrowed only once per wizard instance. Its original bounds are saved
		// on that first borrow so returnBorrowedPanels can put it back in place.
		if (panelAuftrag == null) {
			panelAuftrag = pso.AE.borrowFormPanel(5);
			storedAuftragBounds = panelAuftrag.getBounds();
		}

		// Shallow whitening recolors only the panel and its direct children of the listed types.
		// Nested panels keep the color of their own children.
		whitenPanel(panelAuftrag, false);

		// The current border is captured right before it is replaced with an empty one.
		// returnBorrowedPanels sets storedBorder back on the panel.
		storedBorder = panelAuftrag.getBorder();
		panelAuftrag.setBorder(BorderFactory.createEmptyBorder());
		workPanel.setBackground(Color.white);
		workPanel.add(panelAuftrag, new AbsoluteConstraints(146, 100, 232, 90));

		// The packaging choice is offered only when PSO.Modus is below 3. In other modes the page
		// shows just the borrowed order panel.
		if (PSO.Modus < 3) {
			// add the versions of packaging - zbn or zsp
			ButtonGroup packagingButtons = new ButtonGroup();
			// zbn
			final PSJRadioButton optZbnPackaging = new PSJRadioButton(
					localProperty.getString("optZbnPackaging"));
			optZbnPackaging.setBackground(Color.white);

			// A click on the ZBN button sets ZSP packaging to the opposite state, clears the
			// palette-done flag, sends message 391 ("0" for ZBN), refreshes the AM information,
			// updates the main panel and saves PS.ZSPP. A programmatic setSelected does not fire
			// an ActionListener, so the initial selection below sends nothing.
			optZbnPackaging.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					PSAuftrag.setZspPackaging(!optZbnPackaging.isSelected());
					// force recalc of volume when packaging kind is turned
					PSAuftrag.setPaletteDone(false);
					PSO.cc.SendMessage(391,
							(optZbnPackaging.isSelected() ? "0" : "1"));
					// update cds info
					PSO.cc.getAMInfos();
					// update mainpanel info
					PSO.mainpanel.AE
							.setZspPackaging(!optZbnPackaging.isSelected());
					PSO.mainpanel.AE.toggleFullZbnOptionVisibilty();
					PSEnvironment
							.setPSClientProperty("PS.ZSPP",
									(optZbnPackaging.isSelected() ? "0" : "1"));
				}
			});
			workPanel.add(optZbnPackaging, new AbsoluteConstraints(166, 220,
					250, 20));
			packagingButtons.add(optZbnPackaging);
			// The initial choice comes from PSAuftrag.isZspPackaging(), so the buttons reflect the
			// current job whenever the page is rebuilt.
			optZbnPackaging.setSelected(!PSAuftrag.isZspPackaging());
			// zsp
			final PSJRadioButton optZspPackaging = new PSJRadioButton(
					localProperty.getString("optZspPackaging"));
			optZspPackaging.setBackground(Color.white);
			optZspPackaging.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// This mirrors the ZBN listener with the values inverted. Whichever button
					// ends up selected, message 391 and PS.ZSPP receive "1" for ZSP and "0" for
					// ZBN.
					PSAuftrag.setZspPackaging(optZspPackaging.isSelected());
					PSAuftrag.setPaletteDone(false);
					PSO.cc.SendMessage(391,
							(optZspPackaging.isSelected() ? "1" : "0"));
					// update cds info
					PSO.cc.getAMInfos();
					// update main panel info
					PSO.mainpanel.AE
							.setZspPackaging(optZspPackaging.isSelected());
					PSO.mainpanel.AE.toggleFullZbnOptionVisibilty();
					PSEnvironment
							.setPSClientProperty("PS.ZSPP",
									(optZspPackaging.isSelected() ? "1" : "0"));
				}
			});
			optZspPackaging.setSelected(PSAuftrag.isZspPackaging());

			workPanel.add(optZspPackaging, new AbsoluteConstraints(166, 245,
					250, 20));
			packagingButtons.add(optZspPackaging);

		}
		// allow the user to proceed
		btnOk.setEnabled(true);
		// Back must be re-enabled here because stepWelcome disabled it and no other page enables
		// it.
		btnBack.setEnabled(true);
	}

	/**
	 * Input Weight of the production item
	 */
	private void stepItemWeight() {
		workPanel.setLayout(new AbsoluteLayout());
		lblHeadline.setText(localProperty.getString("WeightScreenHeadline"));
		txtExplanation.setText(localProperty.getString("WeightScreenMsg"));

		workPanel.add(sidePanel, new AbsoluteConstraints(0, 0, 140, 490));
		workPanel.add(topPanel, new AbsoluteConstraints(0, 0, 760, 80));
		JPanel weightPanel = new JPanel();
		weightPanel.setBackground(Color.white);
		weightPanel.setLayout(new AbsoluteLayout());
		lblWeight = new JLabel(localProperty.getString("lblWeight"));
		weightPanel.add(lblWeight, new AbsoluteConstraints(10, 10, -1, -1));
		txtWeight = new JTextField();
		// The field document is a JTextFieldFilter built from the ten digit characters.
		JTextFieldFilter filter = new JTextFieldFilter("0123456789");
		txtWeight.setDocument(filter);
		txtWeight.setText(String.valueOf(pso.AE.getGewicht()));
		// On each key release the trimmed text is parsed. Ok is enabled only for values above
		// zero. Values above 1000 show Feedback message 17, but they do not disable Ok.
		txtWeight.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				int actValue = PSEnvironment.getIntValue(txtWeight.getText()
						.trim());
				boolean okEnabled = actValue > 0;
				btnOk.setEnabled(okEnabled);
				int maxValue = pso.AE.postwurfan == 2 ? 1000
						: 1000;
				if (actValue > maxValue) {
					Feedback.showMessage(pso, 17);
				}

			}
		});
		weightPanel.add(txtWeight, new AbsoluteConstraints(10, 30, 40, 25));
		// The spin button drives txtWeight between 0 and 1000, and its timer is enabled.
		spbWeight = new SpinButton();
		spbWeight.setMinSpinValue(0);
		spbWeight.enableTimer(true);
		spbWeight.setMaxSpinValue(pso.AE.postwurfan == 2 ? 1000
				: 1000);
		spbWeight.setChildField(txtWeight);

		// Changes made through the spin arrows do not go through the key listener, so the Ok state
		// is re-checked on mouse release over either arrow.
		MouseAdapter spnMinAdapter = new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				int actValue = PSEnvironment.getIntValue(txtWeight.getText()
						.trim());
				boolean okEnabled = actValue > 0;
				btnOk.setEnabled(okEnabled);
			}
		};

		spbWeight.getDownButton().addMouseListener(spnMinAdapter);
		spbWeight.getUpButton().addMouseListener(spnMinAdapter);
		weightPanel.add(spbWeight, new AbsoluteConstraints(50, 30, 15, 25));

		JButton btnCalcWeight = new JButton("");
		btnCalcWeight.setIcon(new PSImageIcon("./images/calculator.gif"));
		btnCalcWeight.setVerticalAlignment(SwingConstants.CENTER);
		btnCalcWeight.setHorizontalAlignment(SwingConstants.CENTER);
		btnCalcWeight.setToolTipText(localProperty.getString("btnCalcWeightTT"));
		btnCalcWeight.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// After the calculation dialog, a positive weight from pso.AE is copied into the
				// field. Ok is then re-evaluated from the field, whether it was updated or not.
				JPs98.DlgCalcWeight dlgCW = pso.AE.new DlgCalcWeight(pso);
				dlgCW.setVisible(true);
				if (pso.AE.getGewicht() > 0)
					txtWeight.setText(new StringBuilder().append(pso.AE.getGewicht())
							.toString());

				int actValue = PSEnvironment.getIntValue(txtWeight.getText()
						.trim());
				btnOk.setEnabled(actValue > 0);

			}
		});
		weightPanel.add(btnCalcWeight, new AbsoluteConstraints(66, 35, 18, 18));

		workPanel.add(weightPanel, new AbsoluteConstraints(146, 90, 420, 90));
		// allow the user to proceed when a valid weight was entered.
		btnOk.setEnabled(pso.AE.getGewicht() > 0);
	}

	/**
	 * Offers the user to input the unit quantity of the print job.
	 */
	private void stepItemsPerUnit() {
		workPanel.setLayout(new AbsoluteLayout());
		lblHeadline.setText(localProperty.getString("ItemScreenHeadline"));
		txtExplanation.setText(localProperty.getString("ItemScreenMsg"));
		workPanel.add(sidePanel, new AbsoluteConstraints(0, 0, 140, 490));
		workPanel.add(topPanel, new AbsoluteConstraints(0, 0, 760, 80));
		JPanel itemsPanel = new JPanel();
		itemsPanel.setBackground(Color.white);
		itemsPanel.setLayout(new AbsoluteLayout());
		lblItems = new JLabel(localProperty.getString("lblItems"));
		itemsPanel.add(lblItems, new AbsoluteConstraints(10, 10, 480, -1));
		txtItemCnt = new JTextField();
		JTextFieldFilter filter = new JTextFieldFilter("0123456789");
		txtItemCnt.setDocument(filter);
		// The field starts with the stored unit count. The weight typed on the previous page has
		// already been committed by stepForward before this page is built.
		txtItemCnt.setText(String.valueOf(pso.AE.getAnzahlVE()));
		txtItemCnt.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				int actValue = PSEnvironment.getIntValue(txtItemCnt.getText()
						.trim());
				boolean okEnabled = actValue > 0;
				btnOk.setEnabled(okEnabled);
				// The limit is the spin maximum computed below. Going over it shows the
				// MaxSendung2 message but leaves Ok enabled.
				if (actValue > spbItemCnt.getMaxSpinValue()) {
					Feedback.showMessage(pso, localProperty
							.getString("MaxSendung2t"), localProperty
							.getString("MaxSendung2a")
							+ " "
							+ 10
							+ " "
							+ localProperty.getString("MaxSendung2b"));
				}

			}
		});
		itemsPanel.add(txtItemCnt, new AbsoluteConstraints(10, 30, 35, 25));
		spbItemCnt = new SpinButton();
		spbItemCnt.setMinSpinValue(0);
		spbItemCnt.enableTimer(true);
		// The maximum unit count is 10000 divided by the committed weight. For example, a weight
		// of 3 gives 3333 and a weight of 20 gives 500. Ok on the weight page is enabled only for
		// a positive typed value.
		int maxItems = Math.round(10000 / pso.AE.getGewicht());
		spbItemCnt.setMaxSpinValue(maxItems);
		// Each press of a spin arrow changes the count by 10.
		spbItemCnt.setSpinStep(10);
		spbItemCnt.setChildField(txtItemCnt);

		MouseAdapter spnMinAdapter = new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				boolean okEnabled = PSEnvironment.getIntValue(txtItemCnt
						.getText().trim()) > 0;
				btnOk.setEnabled(okEnabled);
			}
		};

		spbItemCnt.getDownButton().addMouseListener(spnMinAdapter);
		spbItemCnt.getUpButton().addMouseListener(spnMinAdapter);
		itemsPanel.add(spbItemCnt, new AbsoluteConstraints(45, 30, 15, 25));
		workPanel.add(itemsPanel, new AbsoluteConstraints(146, 90, 500, 90));
		workPanel.setBackground(Color.white);
		// allow the user to proceed
		btnOk.setEnabled(PSEnvironment.getIntValue(txtItemCnt.getText()) > 0);
	}

	/**
	 * allows the user to input customer and person data
	 */
	private void stepMasterData() {
		// Shows the borrowed master-data panel next to an explanation. Ok follows whether
		// AddressManager has any usable address.
		workPanel.setLayout(new AbsoluteLayout());
		lblHeadline
				.setText(localProperty.getString("MasterDataScreenHeadline"));
		txtExplanation.setText(localProperty.getString("MasterDataScreenMsg"));
		// These labels are moved by setting their size and location directly, outside their
		// AbsoluteConstraints.
		txtExplanation.setSize(420, 30);
		txtExplanation.setLocation(10, 38);
		lblHeadline.setLocation(10, 6);

		workPanel.add(sidePanel, new AbsoluteConstraints(0, 0, 140, 490));
		workPanel.add(topPanel, new AbsoluteConstraints(0, 0, 760, 80));
		lblMasterData = new JLabel(localProperty.getString("lblMasterData"));
		workPanel.add(lblMasterData, new AbsoluteConstraints(145, 85, 300, 200));
		// storedPanelBackground is captured only here, on the first master-data borrow.
		// restorePanelColors applies this one color to every borrowed panel it returns.
		if (panelStammdaten == null) {
			panelStammdaten = pso.AE.borrowFormPanel(0);
			storedPanelBackground = panelStammdaten.getBackground();
			storedMasterDataBounds = panelStammdaten.getBounds();
		}

		whitenPanel(panelStammdaten, false);
		workPanel.add(panelStammdaten, new AbsoluteConstraints(440, 85, 310,
				387));
		workPanel.setBackground(Color.white);
		// allow the user to proceed only if valid customer set
		btnOk.removeActionListener(okActionListener);

		// The plain forward listener is installed again here. Arriving via Back from the form page
		// would otherwise leave that page's listener, which sends form data before advancing.
		okActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				stepForward();
			}
		};

		btnOk.addActionListener(okActionListener);

		ActionListener formAction = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnOk.setEnabled(AddressManager.getUseableAddresses().size() > 0);
			}
		};
		// The address list can change while this page is open, so it is polled every 50 ms.
		// stepForward and stepBack stop this timer through the tm field.
		tm = new Timer(50, formAction);
		tm.start();
		btnOk.setEnabled(AddressManager.getUseableAddresses().size() > 0);
	}

	/**
	 * Shows the borrowed form panel. Ok is enabled only when the parties required by the current
	 * checkbox settings are filled in, and it sends the form data before moving on.
	 */
	private void stepFormData() {
		workPanel.setLayout(new AbsoluteLayout());
		lblHeadline.setText(localProperty.getString("FormScreenHeadline"));
		txtExplanation.setText(localProperty.getString("FormScreenMsg"));
		workPanel.add(sidePanel, new AbsoluteConstraints(0, 0, 140, 490));
		workPanel.add(topPanel, new AbsoluteConstraints(0, 0, 760, 80));
		lblFormData = new JLabel(localProperty.getString("lblFormData"));
		workPanel.add(lblFormData, new AbsoluteConstraints(145, 85, 300, 80));
		// take the formular tab from aForm and put it in the dialog's panel
		if (panelFormulare == null) {
			panelFormulare = pso.AE.borrowFormPanel(1);
			storedFormBounds = panelFormulare.getBounds();
		}
		whitenPanel(panelFormulare, false);
		workPanel.add(panelFormulare, new AbsoluteConstraints(440, 85, 310, 387));
		workPanel.setBackground(Color.white);

		ActionListener formAction = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// compute to check if customer has registered either absender,
				// zpfl. or both to be entered as formular
				boolean ready = false;
				// When cb_abs_einl is set, a non-null sender is required, plus either the A-payer
				// checkbox or a payer mode of 2 with a non-empty payer name. For example, with a
				// sender present, the checkbox off and mode 2, an empty payer name keeps Ok
				// disabled.
				if (PSAuftrag.cbformulare.cb_abs_einl) {
					if (PSAuftrag.absender != null) {
						if (pso.AE.chkAZahlungspflichtiger.isSelected()) {
							ready = true;
						} else {
							if (PSAuftrag.cbformulare.cb_zahlungspflichtiger == 2) {
								if (PSAuftrag.zahlungspflichtiger.Name.length() > 0)
									ready = true;
							}
						}

					}

				}

				else {
					// Without cb_abs_einl, sender and deliverer names must both be non-empty. If
					// neither payer checkbox is set, the payer name must also be non-empty.
					if (pso.AE.chkAZahlungspflichtiger.isSelected() || pso.AE.chkEZahlungspflichtiger.isSelected()) {
						if (PSAuftrag.absender.Name.length() > 0 && PSAuftrag.einlieferer.Name.length() > 0) {
							ready = true;
						}
					} else {
						if (PSAuftrag.absender.Name.length() > 0 && PSAuftrag.einlieferer.Name.length() > 0 && PSAuftrag.zahlungspflichtiger.Name.length() > 0) {
							ready = true;
						}
					}

				}
				btnOk.setEnabled(ready);
			}
		};
		// The readiness check above runs every 50 ms, because the panel fields are edited in place
		// on the borrowed form.
		tm = new Timer(50, formAction);
		tm.start();
		// allow the user to proceed only if valid customer set
		btnOk.removeActionListener(okActionListener);

		okActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// formulareSendData runs before stepForward, so form data is sent only when the
				// user leaves this page forward.
				pso.AE.formulareSendData();
				stepForward();
			}
		};

		btnOk.addActionListener(okActionListener);
		// Ok starts disabled and is set correctly by the first timer tick, about 50 ms later.
		btnOk.setEnabled(false);
	}

	/**
	 * this panel accepts the deposit address for the job
	 */
	private void stepSelectionOffice() {
		// The dialog is widened to 775 pixels for the wider acceptance panel. The
		// end-of-first-part page sets it to 745.
		setSize(775, getHeight());
		workPanel.setLayout(new AbsoluteLayout());
		lblHeadline
				.setText(localProperty.getString("AcceptanceScreenHeadline"));
		txtExplanation.setText(localProperty.getString("AcceptanceScreenMsg"));
		workPanel.add(sidePanel, new AbsoluteConstraints(0, 0, 140, 490));
		workPanel.add(topPanel, new AbsoluteConstraints(0, 0, 760, 80));
		// take the annahme tab from aForm and put it in the dialog's panel
		if (panelAnnahme == null) {
			panelAnnahme = pso.AE.borrowFormPanel(2);
			storedAnnahmeBounds = panelAnnahme.getBounds();
		}
		// The acceptance panel is whitened deep and the pickup panel shallow. returnBorrowedPanels
		// restores them with the same depths.
		whitenPanel(panelAnnahme, true);
		whitenPanel(pso.AE.getAbholPanel(), false);
		workPanel.add(panelAnnahme, new AbsoluteConstraints(140, 75, 620, 405));
		workPanel.setBackground(Color.white);
		// allow the user to set the correct annahme Address
		pso.AE.updateAnnahmeRadios();
		panelAnnahme.getComponentAt(200, 60);
		// Ok follows pso.AE.annahme_ok, polled every 50 ms, because the acceptance choice is made
		// inside the borrowed panel.
		ActionListener formAction = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnOk.setEnabled(pso.AE.annahme_ok);
			}
		};
		tm = new Timer(50, formAction);
		tm.start();
		btnOk.removeActionListener(okActionListener);
		okActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				stepForward();
			}
		};
		btnOk.addActionListener(okActionListener);
		// allow the user to proceed
		btnOk.setEnabled(false);
	}

	/**
	 * Offers list or map selection. Picking either hides the wizard and returns to the main window
	 * with the matching work tab. Ok is enabled only if the selection already has rows.
	 */
	private void stepEndFirstPart() {
		setSize(745, getHeight());

		workPanel.setLayout(new AbsoluteLayout());
		lblHeadline
				.setText(localProperty.getString("EndFirstScreenHeadline"));
		txtExplanation.setText(localProperty.getString("EndFirstScreenMsg"));
		workPanel.add(sidePanel, new AbsoluteConstraints(0, 0, 140, 490));
		workPanel.add(topPanel, new AbsoluteConstraints(0, 0, 760, 80));
		// PSJRadioButton to be placed in a panel to make them look nice
		workPanel.setBackground(Color.white);
		panelSelOptions = new JPanel();
		panelSelOptions.setBackground(Color.white);
		panelSelOptions.setLayout(new AbsoluteLayout());
		// group
		ButtonGroup bg = new ButtonGroup();
		// add list option
		optListSelect = new PSJRadioButton(localProperty
				.getString("optListSelect"));
		optListSelect.setBackground(Color.white);
		optListSelect.addActionListener(new ActionListener() {
			// Hiding the wizard goes through the setVisible override, which hands the borrowed
			// panels back. The wizard is not disposed, so its state stays in place.
			public void actionPerformed(ActionEvent e) {
				if (bfahSelected)
					pso.setModus(4);
				setVisible(false);
				pso.setVisible(true);
				// Tab index 0 is chosen for list selection. The map button below uses index 1.
				if (optListSelect.isSelected()) {
					PSO.workTabs.setSelectedIndex(0);					
				}					
			}
		});
		bg.add(optListSelect);
		panelSelOptions.add(optListSelect, new AbsoluteConstraints(10, 10, 250,
				25));
		lblListSelect = new JLabel(localProperty.getString("lblListSelect"));
		panelSelOptions.add(lblListSelect,
				new AbsoluteConstraints(20, 40, 400, -1));
		// add map option
		optMapSelect = new PSJRadioButton(localProperty
				.getString("optMapSelect"));
		optMapSelect.setBackground(Color.white);
		optMapSelect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (bfahSelected)
					pso.setModus(4);
				setVisible(false);
				pso.setVisible(true);
				if (optMapSelect.isSelected()) {
					PSO.workTabs.setSelectedIndex(1);
				}				
			}
		});
		// Ok depends only on the selection state at the time the page is built. Nothing on this
		// page updates it later.
		btnOk.setEnabled(pso.isSelectionContainingRows());
		bg.add(optMapSelect);
		panelSelOptions.add(optMapSelect, new AbsoluteConstraints(10, 70, 400,
				25));
		lblMapSelect = new JLabel(localProperty.getString("lblMapSelect"));
		panelSelOptions.add(lblMapSelect, new AbsoluteConstraints(20, 100, 400,
				-1));
		workPanel.add(panelSelOptions, new AbsoluteConstraints(140, 80, 500,
				200));
		JLabel lblMapHint = new JLabel(localProperty.getString("lblMapHint"));
        workPanel.add(lblMapHint, new AbsoluteConstraints(160, 360, 500, 20));
	}

	/**
	 * display the status of the AM Server to the user
	 */
	private void stepAMAndZustell() {
		// Shows the borrowed AM panels. Ok stays disabled until the AM ID is valid with state 0,
		// or the job total is below the mandatory limit.
		workPanel.setLayout(new AbsoluteLayout());
		lblHeadline.setText(localProperty.getString("AMScreenHeadline"));
		workPanel.add(sidePanel, new AbsoluteConstraints(0, 0, 140, 490));
		workPanel.add(topPanel, new AbsoluteConstraints(0, 0, 760, 80));
		// test if zustell T must be made
		boolean useZustellT = pso.AE.isZustellTEnabled();

		useZustellT = false;// use it generally to reduce user disorientation
		txtExplanation.setText(localProperty.getString(useZustellT ? "AMScreenMsg" : "AMScreenMsg2"));
		if (useZustellT) {
			// take the zustell form tab from aForm and put it in the dialog's
			// panel
			if (panelZustellT == null) {
				panelZustellT = pso.AE.borrowFormPanel(3);
				storedZustellTBounds = panelZustellT.getBounds();
			}
			whitenPanel(panelZustellT, true);
			workPanel.add(panelZustellT, new AbsoluteConstraints(140, 300, 600,
					165));

		}
		// The AM and AM-state panels are borrowed once per instance, with their bounds saved for
		// return.
		if (panelAM == null) {
			panelAM = pso.AE.borrowFormPanel(4);
			storedAMBounds = panelAM.getBounds();
		}
		if (panelAMState == null) {
			panelAMState = pso.AE.borrowFormPanel(6);
			storedAMStateBounds = panelAMState.getBounds();
		}

		whitenPanel(panelAM, true);
		// The AM buttons are refreshed after the first panel is whitened and before the state
		// panel is whitened.
		pso.AE.updateAMButtons();
		whitenPanel(panelAMState, true);
		workPanel.add(panelAM, new AbsoluteConstraints(140, 85, 600, 215));
		workPanel.add(panelAMState, new AbsoluteConstraints(140, 310, 600, 80));

		workPanel.setBackground(Color.white);

		// Inside the anonymous listener, "this" refers to the listener itself. The dialog
		// reference is therefore captured here and passed as the parent for the info message.
		final PSProjectWizard ppw = this;
		// check if AM_ID is valid and its state is ok, or the job is below the mandatory limit
		ActionListener formAction = new ActionListener() {
			private boolean firstTime = true;
			public void actionPerformed(ActionEvent e) {
				// For example, an invalid AM ID still allows Ok when getSumSdgAsLong() is below
				// getAmMandatoryLimit(). With a total at or above the limit, both a valid ID and
				// state 0 are needed.
				btnOk.setEnabled((pso.AE.isValidAM_ID() && pso.AE.getAM_State() == 0) || PSAuftrag.getSumSdgAsLong() < PSEnvironment.getAmMandatoryLimit());

				// The info message is shown only on the first tick, about 50 ms after the page is
				// built, so it appears over the already displayed page.
				if (firstTime) {
					pso.AE.showAmInfoMsg(ppw);
					firstTime = false;

				}

			}
		};
		tm = new Timer(50, formAction);
		tm.start();
		btnOk.removeActionListener(okActionListener);
		okActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				stepForward();
			}
		};
		btnOk.addActionListener(okActionListener);
		// allow the user to proceed
		btnOk.setEnabled(false);
	}

	/**
	 * Lets the user choose between the default printer, which can be changed through a system
	 * dialog, and PDF output. Each choice is written straight to pso.getPsc().
	 */
	private void stepSelectPrinter() {
		// just like the press form dialog

		ResourceBundle sharedProperty = ResourceBundle.getBundle(
				"properties.frmPrinterSettings", PSEnvironment.getEnvironmentLanguage());

		// Both radio buttons and the checkbox below are initialized from these values read at
		// build time.
		printToPdf = pso.getPsc().getPrintToPdf();
		openPdf = pso.getPsc().getOpenPdf();

		workPanel.setLayout(new AbsoluteLayout());
		lblHeadline.setText(localProperty
				.getString("SelectPrinterScreenHeadline"));
		txtExplanation.setText(localProperty
				.getString("SelectPrinterScreenMsg"));
		workPanel.add(sidePanel, new AbsoluteConstraints(0, 0, 140, 490));
		workPanel.add(topPanel, new AbsoluteConstraints(0, 0, 760, 80));
		workPanel.setBackground(Color.white);
		// from frmPrinterSettings
		lblSelectPrinter = new JLabel(
				localProperty.getString("lblSelectPrinter"));
		workPanel.add(lblSelectPrinter,
				new AbsoluteConstraints(150, 90, 400, 25));

		centerPanel = new JPanel();
		centerPanel.setLayout(null);
		centerPanel.setBackground(Color.white);

		ButtonGroup groupSettings = new ButtonGroup();
		radioDruckDefaultPrinter = new PSJRadioButton(sharedProperty
				.getString("radioDruckDefaultPrinter"));
		radioDruckDefaultPrinter.setBounds(10, 30, 240, 18);
		radioDruckDefaultPrinter.setBackground(Color.white);
		radioDruckDefaultPrinter.setSelected(!printToPdf);
		// An item listener runs on both selection and deselection. This one writes PDF off on
		// every change and enables the printer button only while this radio is selected.
		radioDruckDefaultPrinter.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				pso.getPsc().setPrintToPdf(false);
				btnSetPrinter.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
			}
		});
		groupSettings.add(radioDruckDefaultPrinter);
		centerPanel.add(radioDruckDefaultPrinter);
		btnSetPrinter = new JButton(sharedProperty.getString("btnSetPrinter"));
		btnSetPrinter.setBounds(120, 55, 120, 25);
		btnSetPrinter.setEnabled(!printToPdf);
		btnSetPrinter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// setPrintService and PS.SelectedPrinter are updated only if the user confirms the
				// system print dialog.
				PrinterJob prJob = PrinterJob.getPrinterJob();
				if (prJob.printDialog()) {
					pso.getPsc().setPrintService(prJob.getPrintService());
					PSEnvironment.setPSClientProperty("PS.SelectedPrinter",
							prJob.getPrintService().getName());
				}
			}
		});
		// the printer selection is offered on Windows only
		if (PSEnvironment.isWindowsPlatform()) {
			centerPanel.add(btnSetPrinter);
		}

		radioDruckPdf = new PSJRadioButton(sharedProperty
				.getString("radioDruckPdf"));
		radioDruckPdf.setBounds(10, 90, 240, 18);
		radioDruckPdf.setBackground(Color.white);
		radioDruckPdf.setSelected(printToPdf);
		// The open-PDF checkbox is enabled only while PDF is selected. PS.PrintToPDF stores "1" on
		// selection and "0" on deselection.
		radioDruckPdf.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				chkOpenPDF.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
				pso.getPsc().setPrintToPdf(true);
				PSEnvironment
						.setPSClientProperty("PS.PrintToPDF", (e
								.getStateChange() == ItemEvent.SELECTED ? "1" : "0"));
			}
		});
		groupSettings.add(radioDruckPdf);
		centerPanel.add(radioDruckPdf);

		chkOpenPDF = new PSJCheckBox(sharedProperty.getString("chkOpenPDF"));
		chkOpenPDF.setBackground(Color.white);
		chkOpenPDF.setAlignmentX(Component.LEFT_ALIGNMENT);
		chkOpenPDF.setBounds(30, 115, 210, 18);
		chkOpenPDF.setEnabled(printToPdf);
		chkOpenPDF.setSelected(openPdf);
		centerPanel.add(chkOpenPDF);

		workPanel.add(centerPanel,
				new AbsoluteConstraints(150, 130, 400, 150));
	}

	/**
	 * Builds the delivery-list print page: a "complete" checkbox, four single-document checkboxes
	 * and a Koop option. The print button turns the selection into print jobs and messages.
	 */
	private void stepPrintEL() {
		ResourceBundle sharedProperty = ResourceBundle.getBundle(
				"properties.DruckenForm", PSEnvironment.getEnvironmentLanguage());
		// contains from print form + info label
		workPanel.setLayout(new AbsoluteLayout());
		lblHeadline
				.setText(localProperty.getString("PrintELScreenHeadline"));
		txtExplanation.setText(localProperty
				.getString("PrintELScreenMsg"));
		workPanel.add(sidePanel, new AbsoluteConstraints(0, 0, 140, 490));
		workPanel.add(topPanel, new AbsoluteConstraints(0, 0, 760, 80));
		lblPrintEL = new JLabel(localProperty
				.getString("lblPrintEL"));
		workPanel.add(lblPrintEL, new AbsoluteConstraints(150, 90, 400, 25));
		JPanel einlieferungslistenpanel = new JPanel();
		einlieferungslistenpanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		einlieferungslistenpanel.setPreferredSize(new Dimension(387,284));
		einlieferungslistenpanel.setLayout(new BoxLayout(einlieferungslistenpanel, BoxLayout.Y_AXIS));
		einlieferungslistenpanel.setBackground(Color.white);
		// Bereich: "Einlieferungsliste"
		chkKomplett = new PSJCheckBox(sharedProperty.getString("chkKomplett0"));
        chkKomplett.setMnemonic(sharedProperty.getString("chkKomplett0Key").charAt(0));
		chkKomplett.setAlignmentX(Component.LEFT_ALIGNMENT);
		chkKomplett.setToolTipText(sharedProperty.getString("chkKomplett0Help"));
		chkKomplett.setBackground(java.awt.Color.white);
		// Checking "complete" disables the four single options and enables Koop. Unchecking
		// re-enables them, except option 4 in modes 3, 4 and 5, and leaves Koop enabled only while
		// option 1 or 2 is checked.
		chkKomplett.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				boolean flag = ((PSJCheckBox)e.getSource()).isSelected();
				if(flag)
				{
					chkKomplett_1.setEnabled(false);
					chkKomplett_2.setEnabled(false);
					chkKomplett_3.setEnabled(false);
					chkKomplett_4.setEnabled(false);
					chkKoop.setEnabled(true);
				}
				else
				{
					chkKomplett_1.setEnabled(true);
					chkKomplett_2.setEnabled(true);
					chkKomplett_3.setEnabled(true);
					chkKomplett_4.setEnabled(true);
					if(PSO.Modus == 3 || 
				       PSO.Modus == 4||PSO.Modus== 5)
					{
					    chkKomplett_4.setEnabled(false);
					}
					chkKoop.setEnabled(false);
					if(!chkKomplett_1.isSelected() && !chkKomplett_2.isSelected() && !chkKomplett_3.isSelected())
					{
					    chkKomplett_4.isSelected();
					}
					if(chkKomplett_1.isSelected() || chkKomplett_2.isSelected())
					{
						chkKoop.setEnabled(true);
					}
				}
			}
		});
		einlieferungslistenpanel.add(chkKomplett);
		JPanel komplettPanel = new JPanel();
			komplettPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			komplettPanel.setBackground(java.awt.Color.white);
			komplettPanel.setLayout(new BoxLayout(komplettPanel, BoxLayout.Y_AXIS));
			komplettPanel.setBorder(BorderFactory.createEmptyBorder(0,15,0,0));
			chkKomplett_1 = new PSJCheckBox(sharedProperty.getString("chkKomplett1"));
			// set the mnemonics
            chkKomplett_1.setMnemonic(sharedProperty.getString("chkKomplett1Key").charAt(0));
		
			chkKomplett_1.setToolTipText(sharedProperty.getString("chkKomplett1Help"));
			chkKomplett_1.setBackground(java.awt.Color.white);
			komplettPanel.add(chkKomplett_1);
			// Koop stays enabled while option 1 or option 2 is checked. For example, unchecking 1
			// while 2 is checked keeps Koop enabled.
			chkKomplett_1.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if(chkKomplett_1.isSelected())
					{
						chkKoop.setEnabled(true);
					}
					else
					{
						chkKoop.setEnabled(chkKomplett_2.isSelected());
					}
				}
			});
			// --
			chkKomplett_2 = new PSJCheckBox(sharedProperty.getString("chkKomplett2"));
			chkKomplett_2.setMnemonic(sharedProperty.getString("chkKomplett2Key").charAt(0));
			chkKomplett_2.setToolTipText(sharedProperty.getString("chkKomplett2Help"));
			chkKomplett_2.setBackground(java.awt.Color.white);
			komplettPanel.add(chkKomplett_2);
			chkKomplett_2.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if(chkKomplett_2.isSelected())
					{
						chkKoop.setEnabled(true);
					}
					else
					{
						chkKoop.setEnabled(chkKomplett_1.isSelected());
					}
				}
			});
			// --
			chkKomplett_3 = new PSJCheckBox(sharedProperty.getString("chkKomplett3"));
			chkKomplett_3.setMnemonic(sharedProperty.getString("chkKomplett3Key").charAt(0));
			chkKomplett_3.setToolTipText(sharedProperty.getString("chkKomplett3Help"));
			chkKomplett_3.setBackground(java.awt.Color.white);
			komplettPanel.add(chkKomplett_3);
			chkKomplett_3.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
				}
			});
			// --
			chkKomplett_4 = new PSJCheckBox(sharedProperty.getString("chkKomplett4"));
            chkKomplett_4.setMnemonic(sharedProperty.getString("chkKomplett4Key").charAt(0));
			chkKomplett_4.setToolTipText(sharedProperty.getString("chkKomplett4Help"));
			chkKomplett_4.setBackground(java.awt.Color.white);
			chkKomplett_4.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
				}
			});
			// In modes 3, 4 and 5 option 4 starts disabled, matching the rule in the "complete"
			// listener.
			if(PSO.Modus == 4 || 
			   PSO.Modus == 3 ||
			   PSO.Modus == 5)
			{
			    chkKomplett_4.setEnabled(false);
			}
			komplettPanel.add(chkKomplett_4);
		einlieferungslistenpanel.add(komplettPanel);
		chkKoop = new PSJCheckBox(sharedProperty.getString("chkKoop"));
		chkKoop.setMnemonic(sharedProperty.getString("chkKoopKey").charAt(0));
		chkKoop.setToolTipText(sharedProperty.getString("chkKoopHelp"));
		chkKoop.setAlignmentX(Component.LEFT_ALIGNMENT);
		chkKoop.setBackground(java.awt.Color.white);
		chkKoop.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				boolean flag = ((PSJCheckBox)e.getSource()).isSelected();
				PrintKB.setFlgDruckKoop(flag);
			}
		});
		// Koop is unchecked and its PrintKB flag cleared every time this page is built, so an
		// earlier choice never carries over.
		chkKoop.setEnabled(false);
		chkKoop.setSelected(false);
		PrintKB.setFlgDruckKoop(false);
		einlieferungslistenpanel.add(Box.createRigidArea(new Dimension(0,69)));
		JPanel fuellPanel = new JPanel();
			fuellPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			fuellPanel.setBorder(new EmptyBorder(1,1,1,1));
			fuellPanel.setBackground(java.awt.Color.white);
			fuellPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		einlieferungslistenpanel.add(fuellPanel);
		workPanel.add(einlieferungslistenpanel,new AbsoluteConstraints(150, 130, 400, 150));
		
		btnPrint = new JButton(localProperty
				.getString("btnPrint"));
		workPanel.add(btnPrint, new AbsoluteConstraints(150, 290,200, 25));
		// Turns the checkbox state into print jobs and server messages. Nothing is sent when no
		// checkbox is selected.
		printActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (chkKomplett.isSelected())
				{
					// This if has no braces and applies only to the multi-job call, so the jobs
					// below run whether or not PDF output is set. For example, in mode 1 without
					// GrAst the multi job is opened with 4, and in mode 4 without GrAst with 3.
					if(pso.getPsc().getPrintToPdf())
						if ((PSO.Modus != 5) && (PSO.Modus != 3) && (PSO.Modus != 4)) {
					        pso.getPsc().newPdfMultiJob(PSAuftrag.isGrAstSelected()? 5: 4);
					    } else {
					        pso.getPsc().newPdfMultiJob(PSAuftrag.isGrAstSelected()? 4: 3);
					    }
					// "Complete" always issues jobs 0, 1 and 13 in that order, interleaved with
					// messages 279, 280 and 279, followed by messages 43 and 52. Koop changes only
					// job 1's second argument, from 1 to 2.
					pso.getPsc().newPrintJob(0, 1);
					PSO.cc.SendMessage(279,
								" ");
					pso.getPsc().newPrintJob(1, (PrintKB.isFlgDruckKoop() ? 2 : 1));
					PSO.cc.SendMessage(280,
								" ");
					pso.getPsc().newPrintJob(13,1);
					PSO.cc.SendMessage(279,
								" ");
					PSO.cc.SendMessage(43,
							" ");
					PSO.cc.SendMessage(52,
							" ");
				}
				else
				{
					// docCnt counts the selected documents, and option 1 counts twice with GrAst.
					// For example, options 1 and 3 without GrAst give 2. Option 1 alone with GrAst
					// also gives 2.
					int docCnt = 0;
                    if(chkKomplett_1.isSelected()){
                    	docCnt++;
                    	if(PSAuftrag.isGrAstSelected()){
                    		docCnt++;
                    	}
                    }
                    if(chkKomplett_2.isSelected()){
                    	docCnt++;
                    }
                    if(chkKomplett_3.isSelected()){
                    	docCnt++;
                    }
                    if(chkKomplett_4.isSelected()){
                    	docCnt++;
                    }	
                    // A PDF multi job is opened only for more than one document.
                    if(docCnt > 1 && pso.getPsc().getPrintToPdf()){
                    		pso.getPsc().newPdfMultiJob(docCnt);
           			}
                    if(chkKomplett_1.isSelected()){
                        // Koop affects job 0 only when option 1 is the single counted document.
                        // For example, with option 1 alone and no GrAst, docCnt is 1 and job 0
                        // gets 2.
                        boolean printKoop = (PrintKB.isFlgDruckKoop() && (docCnt ==1));
						pso.getPsc().newPrintJob(0,(printKoop ? 2 : 1));
						PSO.cc.SendMessage(279,
								" ");
						// Job 13 follows job 0 only when option 2 is off. When option 2 is on, job
						// 13 is issued after job 1 instead, inside the branch below.
						if(!chkKomplett_2.isSelected())
						{
                            printKoop = (PrintKB.isFlgDruckKoop() && !chkKomplett_2.isSelected());
                            pso.getPsc().newPrintJob(13,(printKoop ? 2 : 1));
							PSO.cc.SendMessage(279,
									" ");
						}
					}
					if(chkKomplett_2.isSelected())
					{
						// In this branch message 280 is sent before job 1, the reverse of the
						// order used for "complete".
						PSO.cc.SendMessage(280,
								" ");
						pso.getPsc().newPrintJob(1,(PrintKB.isFlgDruckKoop() ? 2 : 1));
						if(chkKomplett_1.isSelected())
						{
							pso.getPsc().newPrintJob(13,1);
						    PSO.cc.SendMessage(279,
								" ");
						}
					}
					if(chkKomplett_3.isSelected())
					{
						PSO.cc.SendMessage(43,
								" ");
					}
					if(chkKomplett_4.isSelected())
					{
						PSO.cc.SendMessage(52,
								" ");
					}
				}
			}
		};

		btnPrint.addActionListener(printActionListener);
	}

	/**
	 * Builds the label print page. Every PrintAZ flag on it is reset, the checkboxes are
	 * cross-linked, and the print button hands over to the single or all form.
	 */
	private void stepPrintAZ() {

		ResourceBundle sharedProperty = ResourceBundle.getBundle(
				"properties.DruckenForm", PSEnvironment.getEnvironmentLanguage());

		workPanel.setLayout(new AbsoluteLayout());
		lblHeadline
				.setText(localProperty.getString("PrintAZScreenHeadline"));
		txtExplanation.setText(localProperty
				.getString("PrintAZScreenMsg"));
		workPanel.add(sidePanel, new AbsoluteConstraints(0, 0, 140, 490));
		workPanel.add(topPanel, new AbsoluteConstraints(0, 0, 760, 80));					
		JPanel aufschriftzettelpanel = new JPanel();
		aufschriftzettelpanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		aufschriftzettelpanel.setPreferredSize(new Dimension(387,284));
		aufschriftzettelpanel.setBackground(Color.white);
		aufschriftzettelpanel.setLayout(new BoxLayout(aufschriftzettelpanel, BoxLayout.Y_AXIS));
		chkDruckVariable = new PSJCheckBox(sharedProperty.getString("chkDruckVariable"));
		chkDruckVariable.setAlignmentX(Component.LEFT_ALIGNMENT);
		chkDruckVariable.setToolTipText(sharedProperty.getString("chkDruckVariableHelp"));
		chkDruckVariable.setBackground(java.awt.Color.white);
		aufschriftzettelpanel.add(chkDruckVariable);
		// this is not selected by default
		chkDruckVariable.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Selecting variable data clears and disables single printing, simple printing and
				// no-graphics. Deselecting enables them again without restoring their earlier
				// selection.
				boolean eventFlag = (e.getStateChange() == ItemEvent.SELECTED);
				if (eventFlag) {
					optEinzeln.setEnabled(false);
					optEinzeln.setSelected(false);
					chkDruckEinfach.setEnabled(false);
					chkDruckEinfach.setSelected(false);
					chkDruckOhneGrafik.setSelected(false);
					chkDruckOhneGrafik.setEnabled(false);

				} else {
					optEinzeln.setEnabled(true);
					chkDruckEinfach.setEnabled(true);
					chkDruckOhneGrafik.setEnabled(true);
				}

				PrintAZ.setFlgDruckVariableAngaben(eventFlag);
			}
		});
		// Each PrintAZ flag is cleared right after its checkbox is created, so the flags match the
		// unchecked boxes every time the page is rebuilt.
		PrintAZ.setFlgDruckVariableAngaben(false);
		// Auftragbezeichnung
		chkAuftragbezeichnung = new PSJCheckBox(sharedProperty.getString("chkAuftragbezeichnung"));
		chkAuftragbezeichnung.setToolTipText(sharedProperty.getString("chkAuftragbezeichnungHelp"));
		chkAuftragbezeichnung.setAlignmentX(Component.LEFT_ALIGNMENT);
		chkAuftragbezeichnung.setBackground(java.awt.Color.white);
		aufschriftzettelpanel.add(chkAuftragbezeichnung);
		chkAuftragbezeichnung.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				PrintAZ.setFlgDruckAuftragsbezeichnung(e.getStateChange() == ItemEvent.SELECTED);
			}
		});
		PrintAZ.setFlgDruckAuftragsbezeichnung(false);
		// ---------------------
		chkDruckEinfach = new PSJCheckBox(sharedProperty.getString("chkDruckEinfach"));
		chkDruckEinfach.setToolTipText(sharedProperty.getString("chkDruckEinfachHelp"));
		chkDruckEinfach.setAlignmentX(Component.LEFT_ALIGNMENT);
		chkDruckEinfach.setBackground(java.awt.Color.white);
		// only shown for ZSP packaging
		if(PSAuftrag.isZspPackaging()){
		    aufschriftzettelpanel.add(chkDruckEinfach);
		}
		// Selecting simple printing clears and disables variable data and pallet number, and also
		// the summary when postwurfan is 2. Deselecting re-enables variable data and the summary
		// only when single printing is not selected, and pallet number only when the palette is
		// done.
		chkDruckEinfach.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				boolean eventFlag = (e.getStateChange() == ItemEvent.SELECTED);
				if (eventFlag) {
					chkDruckVariable.setSelected(false);
					if (pso.AE.postwurfan == 2) {
					    chkZusammenfassung.setSelected(false);
					    chkZusammenfassung.setEnabled(false);
					}
					chkDruckVariable.setEnabled(false);
					chkDruckPaletteNr.setSelected(false);
					chkDruckPaletteNr.setEnabled(false);
				} else {
					if (!optEinzeln.isSelected())  {
					    chkDruckVariable.setEnabled(true);
					}
					if (pso.AE.postwurfan == 2) {
						if (!optEinzeln.isSelected())
							chkZusammenfassung.setEnabled(true);
					}
					if (PSAuftrag.getPaletteDone())
						chkDruckPaletteNr.setEnabled(true);

				}
				pso.getPsc().setDruckEinfach(eventFlag);
			}
		});

		// ---------------------
		chkDruckOhneGrafik  = new PSJCheckBox(sharedProperty
				.getString("chkDruckOhneGrafik"));
		chkDruckOhneGrafik.setToolTipText(sharedProperty
				.getString("chkDruckOhneGrafikHelp"));
		chkDruckOhneGrafik.setAlignmentX(Component.LEFT_ALIGNMENT);
		chkDruckOhneGrafik.setBackground(java.awt.Color.white);
		aufschriftzettelpanel.add(chkDruckOhneGrafik);
		chkDruckOhneGrafik.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				boolean eventFlag = (e.getStateChange() == ItemEvent.SELECTED);
				PrintAZ.setFlgDruckOhneGrafik(eventFlag);
			}
		});
		PrintAZ.setFlgDruckOhneGrafik(false);
		// ---------------------
		chkZusammenfassung = new PSJCheckBox(sharedProperty
				.getString("chkZusammenfassung"));
		chkZusammenfassung.setToolTipText(sharedProperty
				.getString("chkZusammenfassungHelp"));
		chkZusammenfassung.setAlignmentX(Component.LEFT_ALIGNMENT);
		PSJCheckBox cbZusammenfassung = chkZusammenfassung;
		cbZusammenfassung.setBackground(Color.white);
		// Selecting the summary moves a single selection over to "all", then clears and disables
		// single, variable and simple printing. The result is stored as the AS-Leitregion flag.
		cbZusammenfassung.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				boolean eventFlag = (e.getStateChange() == ItemEvent.SELECTED);
				if (eventFlag) {
					if (optEinzeln.isSelected())
						optAlle.setSelected(true);
					chkDruckEinfach.setSelected(false);
					chkDruckVariable.setSelected(false);
					optEinzeln.setEnabled(false);
					chkDruckVariable.setEnabled(false);
					chkDruckEinfach.setEnabled(false);
				} else {
					optEinzeln.setEnabled(true);
					chkDruckVariable.setEnabled(true);
					chkDruckEinfach.setEnabled(true);
				}

				PrintAZ.setFlgDruckASLeitregion(eventFlag);
			}
		});
		PrintAZ.setFlgDruckASLeitregion(false);
        // The summary checkbox can be enabled only in mode 4.
        if (PSO.Modus != 4) {
            chkZusammenfassung.setEnabled(false);
        }
		// ---------------------
		PrintAZ.setFlgDruckPaletteNr(false);
		chkDruckPaletteNr = new PSJCheckBox(sharedProperty
				.getString("chkDruckPaletteNr"));
		chkDruckPaletteNr.setToolTipText(sharedProperty
				.getString("chkDruckPaletteNrHelp"));
		chkDruckPaletteNr.setAlignmentX(Component.LEFT_ALIGNMENT);
		chkDruckPaletteNr.setBackground(java.awt.Color.white);
		chkDruckPaletteNr.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {

				PrintAZ.setFlgDruckPaletteNr(e.getStateChange() == ItemEvent.SELECTED);
				// A pallet-number change sets the PrintAZ flag and also sends message 324 with "1"
				// or "0".
				PSO.cc.SendMessage(324, e.getStateChange() == ItemEvent.SELECTED ? "1" : "0");
			}
		});
		// The pallet-number option is enabled only after the palette is done.
		chkDruckPaletteNr.setEnabled(PSAuftrag.getPaletteDone());
		aufschriftzettelpanel.add(chkDruckPaletteNr);
		// -----------------------
		chkPrintToFile = new PSJCheckBox(sharedProperty.getString("chkPrintToFile"));
		chkPrintToFile.setBackground(java.awt.Color.white);
        chkPrintToFile.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// Selecting print-to-file disables every other control in the same parent panel,
				// with some exceptions. Deselecting re-enables them.
				boolean enable = (e.getStateChange() != ItemEvent.SELECTED);
				JPanel panel = (JPanel)chkPrintToFile.getParent();
				for (int i = 0; i < panel.getComponentCount(); i++)
				{
					// Every child is cast to JComponent. This includes the Box rigid areas,
					// because Box.Filler is a JComponent.
					JComponent c = (JComponent)panel.getComponent(i);
					if ( !c.equals(chkPrintToFile) )
					{
						// The ZBN extra option ignores the print-to-file state and depends only on
						// mode 5 with a ZBN import with ID. Pallet number additionally needs a
						// finished palette.
						if ( c.equals(chkDruckZbnZusatz) )
							c.setEnabled((PSO.Modus == 5) && PSAuftrag.isZbnImportWithID());
						else if ( c.equals(chkDruckPaletteNr) )
							chkDruckPaletteNr.setEnabled(PSAuftrag.getPaletteDone() && enable);
						else if ( c.equals(chkZusammenfassung) )
							c.setEnabled(enable && (PSO.Modus == 4));
						else
							c.setEnabled(enable);
					}
				}
				// Disabling the option panel itself does not disable its children, so the radio
				// buttons and the free-text controls are switched explicitly. Printing to file
				// forces "all".
				optEinzeln.setEnabled(enable);
				optAlle.setEnabled(enable);
				if (!enable )  {
					optAlle.setSelected(true);
				}
				lblFreitext.setEnabled(enable);
				// the text area only exists when free text is active
				if (txtFreitext != null) {
					txtFreitext.setEnabled(enable);
				}
			}
		});
		// The print-to-file checkbox is shown only when the user has that right. Its listener
		// relies on getParent(), which is set only once the box is added here.
		if(PSUser.isDruckInDateiAktiv()) {
			aufschriftzettelpanel.add(chkPrintToFile);
		}
		// -----------------------
		PrintAZ.setFlgDruckZbnZusatz(false);
		chkDruckZbnZusatz = new PSJCheckBox(sharedProperty
				.getString("chkDruckZbnZusatz"));
		chkDruckZbnZusatz.setToolTipText(sharedProperty
				.getString("chkDruckZbnZusatzHelp"));
		chkDruckZbnZusatz.setAlignmentX(Component.LEFT_ALIGNMENT);
		chkDruckZbnZusatz.setBackground(java.awt.Color.white);
		chkDruckZbnZusatz.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				PrintAZ.setFlgDruckZbnZusatz(e.getStateChange() == ItemEvent.SELECTED);
			}
		});
		chkDruckZbnZusatz.setEnabled(PSAuftrag.isZbnImportWithID());
		// Outside mode 5 a 20-pixel gap takes the place of the ZBN extra option, which keeps the
		// vertical spacing.
		if(PSO.Modus == 5)
		{
	        aufschriftzettelpanel.add(chkDruckZbnZusatz);
		}
		else
		{
		    aufschriftzettelpanel.add(Box.createRigidArea(new Dimension(0,20)));
		}
        // -----------------------
        ButtonGroup groupEinzelnAlle = new ButtonGroup();
        JPanel einzelnAllePanel = new JPanel();
	        einzelnAllePanel.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
	        einzelnAllePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	        einzelnAllePanel.setBackground(java.awt.Color.white);
	        einzelnAllePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
	        einzelnAllePanel.setPreferredSize(new Dimension(250,65));
        	// -----------------------
	        optEinzeln = new PSJRadioButton(sharedProperty.getString("optEinzeln"));
	        optEinzeln.setToolTipText(sharedProperty.getString("optEinzelnHelp"));
	        optEinzeln.setBackground(java.awt.Color.white);
	        einzelnAllePanel.add(optEinzeln);
	        groupEinzelnAlle.add(optEinzeln);
	        // -----------------------
	        optAlle = new PSJRadioButton(sharedProperty.getString("optAlle"));
	        optAlle.setToolTipText(sharedProperty.getString("optAlleHelp"));
	        optAlle.setBackground(java.awt.Color.white);
	        einzelnAllePanel.add(optAlle);
	        groupEinzelnAlle.add(optAlle);
	        optAlle.setSelected(true);		
	        // -----------------------
	        ActionListener groupEinzelnAlleListener = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					PSJRadioButton source = (PSJRadioButton)e.getSource();
					boolean flag = source.isSelected();
					if(flag)
					{
                        if(source == optEinzeln){
							
                            chkDruckVariable.setSelected(false);
               				if (pso.AE.postwurfan == 2) {
                            	chkZusammenfassung.setEnabled(false);
                            	chkZusammenfassung.setSelected(false);
                            }
                            chkDruckVariable.setEnabled(false);
						}
						if(source == optAlle){
							optEinzeln.setEnabled(true);
							if (!chkDruckEinfach.isSelected()) {
								chkDruckVariable.setEnabled(true);
							}
							chkAuftragbezeichnung.setEnabled(true);
							chkDruckEinfach.setEnabled(true);
							if (pso.AE.postwurfan == 2 && !chkDruckEinfach.isSelected()) {
								chkZusammenfassung.setEnabled(true);
							}
						}
					}
				}
			};
	        optEinzeln.addActionListener(groupEinzelnAlleListener);
	        optAlle.addActionListener(groupEinzelnAlleListener);
	        // -----------------------
	        einzelnAllePanel.add(Box.createRigidArea(new Dimension(100,15)));
	        // -----------------------
	        if(PSUser.isFreitextAktiv())
	        {
			   lblFreitext = new JLabel(sharedProperty.getString("lblFreitext"));
			   lblFreitext.setPreferredSize(new Dimension(250,12));
			   einzelnAllePanel.add(lblFreitext);
			   JScrollPane scrPane = new JScrollPane();
			   scrPane.setPreferredSize(new Dimension(250,40));
			   scrPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			   scrPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
				txtFreitext = new JTextArea();
				txtFreitext.setLineWrap(true);
				txtFreitext.setWrapStyleWord(true);
				// The free-text area starts with the configured font, if one is set, and with the
				// current job's free text, if it is non-empty.
				if(PrintAZ.getFreitextFont() != null)
				{
				    txtFreitext.setFont(PrintAZ.getFreitextFont());
				}
				if(PSAuftrag.getActFreiText().length() > 0)
				{
				    txtFreitext.setText(PSAuftrag.getActFreiText());
				}
				txtFreitext.addMouseListener( new java.awt.event.MouseAdapter()
				{
				    public void mousePressed(MouseEvent e)
					{
						// Clicking the right mouse button opens the font selection dialog for the
						// free text.
						if(e.getButton() == MouseEvent.BUTTON3) // Rechte Maustaste
						{
							DlgFontSelection fontChooser = new DlgFontSelection(pso,0);
							fontChooser.setVisible(true);
						}
					}
				});
				scrPane.setViewportView(txtFreitext);
			    einzelnAllePanel.add(scrPane);					
            }
	        else
	        {
			   // A label always exists, even without free text, because the print-to-file listener
			   // calls lblFreitext.setEnabled without a null check.
			   lblFreitext = new JLabel(""); // Dummy
			   lblFreitext.setPreferredSize(new Dimension(250,12));
			   einzelnAllePanel.add(lblFreitext);
            }
    	// -----------------------
    	aufschriftzettelpanel.add(einzelnAllePanel);
		workPanel.add(aufschriftzettelpanel,new AbsoluteConstraints(150, 130, 400, 280));
		
		btnPrint = new JButton(localProperty
				.getString("btnPrint"));
		workPanel.add(btnPrint, new AbsoluteConstraints(150, 420,200, 25));
		// When not printing to file, this marks the labels as printed, stores and sends the free
		// text (message 483) and hides the wizard. It then opens the single form or the "all" form
		// in wizard mode. Otherwise it opens the print-to-file dialog.
		printActionListener = new ActionListener() {
			
			private int job; 
			
			public void actionPerformed(ActionEvent e) {
				if (!chkPrintToFile.isSelected())
				{
					// printedAZ is static, so it survives this instance. The next wizard created
					// with complete settings and a selection reopens on this page.
					printedAZ = true;
					// The single form is used when single printing or the summary is selected. For
					// example, "all" without the summary leads to AlleForm.
					if (optEinzeln.isSelected() || chkZusammenfassung.isSelected())
					{
						job = 1;
					}
					else {
						job = 2;
					}
					if(PSUser.isFreitextAktiv())
					{
						PSAuftrag.setActFreiText(txtFreitext.getText());
						PSO.cc.SendMessage(483,
								PSAuftrag.getActFreiText());
					}
					
					
					// Hiding the wizard through the override returns the borrowed panels before
					// the main window and the print form take over.
					setVisible(false);
					if (job == 1)
					{
						pso.setVisible(false);
						pso.einzelnform = new EinzelnForm(pso, PSEnvironment.mainframe);
						pso.einzelnform.setCalledByWizard(true);
						pso.einzelnform.setVisible(true);
					}
					else if (job == 2)
					{
						pso.setVisible(false);
						pso.alleform = new AlleForm(pso, PSEnvironment.mainframe);
						pso.alleform.setCalledByWizard(true);
						pso.alleform.setVisible(true);
					}				
				}				
				else
				{
					pso.DiD = new DruckeninDatei(PSO.mainpanel,
							PSEnvironment.mainframe);
					pso.DiD.setVisible(true);					
				}
			}
		};
		btnPrint.addActionListener(printActionListener);
		// The plain Ok text and forward listener are restored here because Back from the finish
		// page arrives with the "end" text and the dispose listener.
		btnOk.setText(localProperty.getString("btnOk"));
		btnOk.removeActionListener(okActionListener);
		okActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stepForward();
			}
		};
		btnOk.addActionListener(okActionListener);
	}

	/**
	 * The finish page turns Ok into an end button that resets the page index and disposes the
	 * wizard.
	 */
	private void stepFinish() {
		workPanel.setLayout(new AbsoluteLayout());
		lblHeadline
				.setText(localProperty.getString("PrintFinishScreenHeadline"));
		txtExplanation.setText(localProperty
				.getString("PrintFinishScreenMsg"));
		workPanel.add(sidePanel, new AbsoluteConstraints(0, 0, 140, 490));
		workPanel.add(topPanel, new AbsoluteConstraints(0, 0, 760, 490));
		// replace the OK with End button and add a event to it's click
		btnOk.setText(localProperty.getString("btnOkEnd"));
		btnOk.removeActionListener(okActionListener);
		okActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actStep = WIZARD_STEP_WELCOME;
				dispose();
			}
		};
		btnOk.addActionListener(okActionListener);
	}

	/**
	 * Method stepBack When it is possible to step backwards the user wants to
	 * step back. Basically this method includes the steps back by itself.
	 */
	private void stepBack() {
		// The step is moved back only above the welcome page. At index 0, Back disposes the
		// dialog.
		if (actStep > WIZARD_STEP_WELCOME) {
			final int workPanelWidth = 760;
			final int workPanelHeight = 480;
			getContentPane().remove(workPanel);
			// workPanel is detached and emptied first, so the step method can rebuild it from
			// scratch before it is added back.
			workPanel.removeAll();

			// The polling timer of the page being left is stopped. Otherwise it would keep
			// changing btnOk on the new page.
			if (tm != null) {
				tm.stop();
				tm = null;
			}
			// now go back
			actStep--;
			switch (actStep) {
			case WIZARD_STEP_WELCOME:
				stepWelcome();
				break;
			case WIZARD_STEP_PRODUCT:
				stepProductSelection();
				break;
			case WIZARD_STEP_WEIGHT:
				stepItemWeight();
				break;
			case WIZARD_STEP_ITEMCOUNT:
				stepItemsPerUnit();
				break;
			case WIZARD_STEP_MASTERDATA:
				stepMasterData();
				break;
			case WIZARD_STEP_CUSTOMER:
				stepFormData();
				break;
			case WIZARD_STEP_SELECTION_OFFICE:
				stepSelectionOffice();
				break;
			case WIZARD_STEP_END_FIRST:
				stepEndFirstPart();
				break;
			// When AM is off, the recursive call goes back one more step and builds the
			// end-of-first-part page. This call then re-adds the same workPanel, and Container.add
			// first detaches it from its current parent, so it is not added twice.
			case WIZARD_STEP_AM_ZUSTELLT:
				// check if AM is enabled or not, if not skip this step
				if (pso.AE.isUseAM())
					stepAMAndZustell();
				else
					stepBack(); // recall method with decreased step counter to
								// move one step back more - so go to that place
								// that IS not skipped
				break;
			case WIZARD_STEP_CHOOSE_PRINTER:
				stepSelectPrinter();
				break;
			case WIZARD_STEP_PRINT_EL:
				stepPrintEL();
				break;
			case WIZARD_STEP_PRINT_AZ:
				stepPrintAZ();
				break;
			case WIZARD_STEP_FINISH:
				stepFinish();
				break;
			default:
				break;
			}
			// The page label is 1-based against 13 pages. For example, actStep 9 shows
			// "<lblPageStep> 10 / 13".
			lblPageCnt.setText(localProperty.getString("lblPageStep") + " "
					+ (actStep + 1) + " / " + (WIZARD_STEP_FINISH + 1));
			getContentPane().add(workPanel,
					new AbsoluteConstraints(0, 0, workPanelWidth, workPanelHeight));
			validate();
			repaint();
		}
        
        else{
			dispose();
        }
        
	}

	/**
	 * Moves one page forward, with the same teardown and rebuild as stepBack. It also commits the
	 * weight and unit values as their pages are left. There is no upper bound check, because the
	 * finish page replaces Ok with dispose.
	 */
	private void stepForward() {
		final int workPanelWidth = 760;
		final int workPanelHeight = 480;
		getContentPane().remove(workPanel);
		workPanel.removeAll();

		if (tm != null) {
			tm.stop();
			tm = null;
		}
        
		// now go forward
		actStep++;
		switch (actStep) {
		case WIZARD_STEP_WELCOME:// must be stepped back
			break;
		case WIZARD_STEP_PRODUCT:
			stepProductSelection();
			break;
		case WIZARD_STEP_WEIGHT:
			stepItemWeight();
			break;
		case WIZARD_STEP_ITEMCOUNT:
			// The weight is committed only on this transition, when leaving the weight page. It is
			// stored in pso.AE and sent as message 3, and the unit page then computes its maximum
			// from it.
			pso.AE.setGewicht(txtWeight.getText().trim());
			PSO.cc.SendMessage(3,
					txtWeight.getText().trim());
			stepItemsPerUnit();
			break;
		case WIZARD_STEP_MASTERDATA:
			// The weight is committed again together with the unit count when the weight page was
			// built on this instance. Entering MASTERDATA from ITEMCOUNT therefore also stores any
			// weight change, and txtItemCnt must already exist.
			if (txtWeight != null) {
				pso.AE.setGewicht(txtWeight.getText().trim());
				PSO.cc.SendMessage(3,
						txtWeight.getText().trim());
			}
			pso.AE.setAnzahlVE(txtItemCnt.getText().trim());
			stepMasterData();
			break;
		case WIZARD_STEP_CUSTOMER:
			stepFormData();
			break;
		case WIZARD_STEP_SELECTION_OFFICE:
			stepSelectionOffice();
			break;
		case WIZARD_STEP_END_FIRST:
			stepEndFirstPart();
			break;
		case WIZARD_STEP_AM_ZUSTELLT:

			// When AM is off, the recursive call skips to the printer page. For example, from
			// END_FIRST (7) Ok moves to 8 and then to 9.
			if (pso.AE.isUseAM())
				stepAMAndZustell();
			else
				stepForward();
			break;
		case WIZARD_STEP_CHOOSE_PRINTER:
			stepSelectPrinter();
			break;
		case WIZARD_STEP_PRINT_EL:
			stepPrintEL();
			break;
		case WIZARD_STEP_PRINT_AZ:
			stepPrintAZ();
			break;
		case WIZARD_STEP_FINISH:
			stepFinish();
			break;
		default:
			break;
		}

		lblPageCnt.setText(localProperty.getString("lblPageStep") + " "
				+ (actStep + 1) + " / " + (WIZARD_STEP_FINISH + 1));
		getContentPane().add(workPanel,
				new AbsoluteConstraints(0, 0, workPanelWidth, workPanelHeight));
		validate();
		repaint();
	}

	/**
	 * Hands every borrowed panel back to the main form with its original bounds and colors.
	 * Each panel field is set to null after it is returned, so a second call does nothing for
	 * that panel.
	 */
	private void returnBorrowedPanels() {
		// Each panel gets its saved bounds and colors back before it is handed to pso.AE. The
		// acceptance panel also restores the pickup panel shallowly, matching how it was whitened.
		if (panelStammdaten != null) {
			panelStammdaten.setBounds(storedMasterDataBounds);
			restorePanelColors(panelStammdaten, false);
			pso.AE.returnBorrowedPanel(panelStammdaten);
			panelStammdaten = null;
		}
		if (panelFormulare != null) {
			panelFormulare.setBounds(storedFormBounds);
			restorePanelColors(panelFormulare, false);
			pso.AE.returnBorrowedPanel(panelFormulare);
			panelFormulare = null;
		}
		if (panelAnnahme != null) {
			panelAnnahme.setBounds(storedAnnahmeBounds);
			restorePanelColors(panelAnnahme, true);
			restorePanelColors(pso.AE.getAbholPanel(), false);
			pso.AE.returnBorrowedPanel(panelAnnahme);
			panelAnnahme = null;
		}
		if (panelZustellT != null) {
			panelZustellT.setBounds(storedZustellTBounds);
			restorePanelColors(panelZustellT, true);
			pso.AE.returnBorrowedPanel(panelZustellT);
			panelZustellT = null;
		}
		if (panelAM != null) {
			panelAM.setBounds(storedAMBounds);
			restorePanelColors(panelAM, true);
			pso.AE.returnBorrowedPanel(panelAM);
			panelAM = null;
		}
		if (panelAMState != null) {
			panelAMState.setBounds(storedAMStateBounds);
			restorePanelColors(panelAMState, true);
			pso.AE.returnBorrowedPanel(panelAMState);
			panelAMState = null;
		}
		if (panelAuftrag != null) {
			panelAuftrag.setBounds(storedAuftragBounds);
			restorePanelColors(panelAuftrag, true);
			// Restores the border captured when the order page was last built.
			panelAuftrag.setBorder(storedBorder);
			pso.AE.returnBorrowedPanel(panelAuftrag);
			panelAuftrag = null;
		}
	}

	@Override
	public void dispose() {
		// Returns the panels, restores the PDF flag from construction time, shows the main window
		// and resets the page index. If any of these throws, super.dispose() is not reached and
		// the stack trace is printed.
		try {
			returnBorrowedPanels();
			// restore pdf settings
			pso.getPsc().setPrintToPdf(pdfPrintState);

			// basically return to main panel.
			pso.setVisible(true);
			actStep = 0;

			super.dispose();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void setVisible(boolean flag) {
		// Both showing and hiding the dialog first hand every borrowed panel back. A page needing
		// a panel borrows it again on its next build, because the field is then null.
		returnBorrowedPanels();
		super.setVisible(flag);
	}

	/**
	 * Whitens the panel and its direct children of the listed types. With deep set, it recurses
	 * into child JPanels. For example, deep=false on a panel with a nested JPanel whitens the
	 * nested panel but not that panel's own children.
	 */
	private void whitenPanel(JPanel panel, boolean deep) {
		panel.setBackground(Color.white);
		Component[] children = panel.getComponents();

		for (int i = 0; i < children.length; i++) {
			Component c = children[i];
			if (c instanceof PSJRadioButton || c instanceof JPanel || c instanceof PSJCheckBox || c instanceof JComboBox || c instanceof JCheckBox
					|| c instanceof JTextArea) {
				c.setBackground(Color.white);
				if (deep) {
					if (c instanceof JPanel) {
						JPanel p = (JPanel) c;
						whitenPanel(p, true);
					}
				}
			}

		}
	}

	/**
	 * Mirrors whitenPanel with the same type test and depth rule, but applies
	 * storedPanelBackground. The same depth must be used as when the panel was whitened.
	 */
	private void restorePanelColors(JPanel panel, boolean deep) {
		panel.setBackground(storedPanelBackground);
		Component[] children = panel.getComponents();

		for (int i = 0; i < children.length; i++) {
			Component c = children[i];
			if (c instanceof PSJRadioButton || c instanceof JPanel || c instanceof PSJCheckBox || c instanceof JComboBox || c instanceof JCheckBox
					|| c instanceof JTextArea) {
				c.setBackground(storedPanelBackground);
				if (deep) {
					if (c instanceof JPanel) {
						JPanel p = (JPanel) c;
						restorePanelColors(p, true);
					}
				}
			}

		}
	}

	/**
	 * Clears the job data entered through the wizard: payer, sender-equal flag, unit count,
	 * weight, server postwurf value, roles and acceptance. It then re-checks the acceptance and
	 * re-initializes the forms.
	 */
	private void resetJobSetings() {
		pso.AE.setZahlungspflichtiger(0, false);
		pso.AE.abs_gleich.setSelected(false);
		pso.AE.setAnzahlVE("0");
		pso.AE.setGewicht("0");
		// The cleared weight is sent as message 3, the same message stepForward uses to commit a
		// typed weight.
		PSO.cc.SendMessage(3,
				"0");
		pso.AE.setServerPostwurfAn(0);
		pso.AE.resetRolesAndAnnahme();
		pso.AE.checkKKAnnahme();
		pso.AE.formulareInit();
	}

	/**
	 * Starts at 1 and adds 1 when weight and unit count are positive and the acceptance, form and
	 * order flags are all set. It adds 1 more if the selection has rows. The selection is checked
	 * only when the settings are complete, so the result is 1, 2 or 3.
	 */
	private int checkJobStatus() {
		int result = JOBSTATE_NEW;
		// first check if weight and vecount is done.
		if (pso.AE.getGewicht() > 0 && pso.AE.getAnzahlVE() > 0 &&
			pso.AE.annahme_ok && pso.AE.formulare_ok && pso.AE.auftrag_ok) {
			result++;
			// check the selection
			if (pso.isSelectionContainingRows()) {
				result++;
			}
		}
		return result;
	}

	/**
	 * These private constants hide the WIDTH and HEIGHT fields the dialog inherits through
	 * ImageObserver. setSize in the constructor therefore uses 760 by 560.
	 */
	private static final int WIDTH = 760;

	private static final int HEIGHT = 560;

	/**
	 * The page indexes run from 0 to 12, one per page. Adding a page means renumbering the
	 * constants after it and adding cases to both switches in stepForward and stepBack.
	 */
	private static final int WIZARD_STEP_WELCOME = 0;

	private static final int WIZARD_STEP_PRODUCT = WIZARD_STEP_WELCOME + 1;

	private static final int WIZARD_STEP_WEIGHT = WIZARD_STEP_PRODUCT + 1;

	private static final int WIZARD_STEP_ITEMCOUNT = WIZARD_STEP_WEIGHT + 1;

	private static final int WIZARD_STEP_MASTERDATA = WIZARD_STEP_ITEMCOUNT + 1;

	private static final int WIZARD_STEP_CUSTOMER = WIZARD_STEP_MASTERDATA + 1;

	private static final int WIZARD_STEP_SELECTION_OFFICE = WIZARD_STEP_CUSTOMER + 1;

	private static final int WIZARD_STEP_END_FIRST = WIZARD_STEP_SELECTION_OFFICE + 1;

	private static final int WIZARD_STEP_AM_ZUSTELLT = WIZARD_STEP_END_FIRST + 1;

	private static final int WIZARD_STEP_CHOOSE_PRINTER = WIZARD_STEP_AM_ZUSTELLT + 1;

	private static final int WIZARD_STEP_PRINT_EL = WIZARD_STEP_CHOOSE_PRINTER + 1;

	private static final int WIZARD_STEP_PRINT_AZ = WIZARD_STEP_PRINT_EL + 1;

	private static final int WIZARD_STEP_FINISH = WIZARD_STEP_PRINT_AZ + 1;

	// job states
	private static final int JOBSTATE_NEW = 1;

	/**
	 * The job-state values match the arithmetic in checkJobStatus, which starts at JOBSTATE_NEW
	 * and adds at most 2.
	 */
	private static final int JOBSTATE_SETTINGS_NO_SELECTION = 2;

	private static final int JOBSTATE_SETTINGS_AND_SELECTION = 3;

	private ResourceBundle localProperty;

	/**
	 * Shared by all instances. dispose and the finish page reset it to 0, and the constructor sets
	 * it in every job state before showing a page.
	 */
	private static int actStep = 0;// store between instantiations

	private boolean bfahSelected;

	private JPanel workPanel;

	private JPanel btnPanel;

	private JPanel sidePanel;

	private JPanel topPanel;

	private JLabel lblDPAGLogo;

	private JLabel lblPSOLogo;

	private JLabel lblHeadline;

	private JLabel txtExplanation;

	private JButton btnHelp;

	private JButton btnOk;

	private JButton btnBack;

	private JButton btnAbort;

	private JPanel radioPanel;

	private JLabel lblProductScreen;

	private PSJRadioButton optHH;

	private PSJRadioButton optHHTP;

	private PSJRadioButton optHHALL;

	private PSJRadioButton optBFAH;

	private JPanel weightPanel;

	private JLabel lblWeight;

	private SpinButton spbWeight;

	private JTextField txtWeight;

	private JPanel itemsPanel;

	private JLabel lblItems;

	private SpinButton spbItemCnt;

	private JTextField txtItemCnt;

	private JLabel lblMasterData;

	private JPanel panelStammdaten; // will "borrow" the Panel from the AEform
									// to make the content of the panel look
									// consistent

	private Rectangle storedMasterDataBounds;

	/**
	 * Captured only on the first master-data borrow and used to restore every returned panel.
	 */
	private Color storedPanelBackground;

	private JLabel lblFormData;

    private JPanel panelFormulare;
    
	private static Rectangle storedFormBounds;

	private JPanel panelAnnahme;

	private Rectangle storedAnnahmeBounds;

	JPanel panelSelOptions;

	PSJRadioButton optListSelect;

	PSJRadioButton optListOrte;

	PSJRadioButton optListZSP;

	PSJRadioButton optListZBN;

	PSJRadioButton optMapSelect;

	PSJRadioButton optMapPLZ;

	PSJRadioButton optMapZBN;

	JLabel lblListSelect;

	JLabel lblMapSelect;

	JLabel lblPageCnt;

	private JPanel panelZustellT;

	private Rectangle storedZustellTBounds;

	private JPanel panelAM;

	private Rectangle storedAMBounds;

	private JPanel panelAMState;

	private Rectangle storedAMStateBounds;

	private JLabel lblSelectPrinter;

	private JPanel centerPanel;

	private JLabel lblInfo;

	private PSJRadioButton radioDruckDefaultPrinter;

	private PSJRadioButton radioDruckPdf;

	private JButton btnSetPrinter;

	private PSJCheckBox chkOpenPDF;

	private boolean printToPdf;

	private boolean openPdf;

	ActionListener helpActionListener;

	/**
	 * Holds the listener currently registered on btnOk, so it can be removed before a page
	 * installs its own.
	 */
	ActionListener okActionListener;

	ActionListener cancelActionListener;

	ActionListener printActionListener;

	/**
	 * At most one polling timer is referenced at a time. Each page that polls replaces it, and
	 * page changes stop it.
	 */
	Timer tm = null; // periodic waiter/listener

	private PSO pso;

	private PSJCheckBox chkKomplett;

	private PSJCheckBox chkKomplett_1;
	private PSJCheckBox chkKomplett_2;
	private PSJCheckBox chkKomplett_3;
	private PSJCheckBox chkKomplett_4;

	private PSJCheckBox chkKoop;

	private JLabel lblPrintEL;

	private JButton btnPrint;

	private PSJCheckBox chkDruckVariable;

	private PSJCheckBox chkAuftragbezeichnung;

	private PSJCheckBox chkDruckEinfach;

	private PSJCheckBox chkDruckOhneGrafik;

	private PSJCheckBox chkZusammenfassung;

	private PSJCheckBox chkDruckPaletteNr;

	private PSJCheckBox chkPrintToFile;
	
	private PSJCheckBox chkDruckZbnZusatz;
    
    private PSJRadioButton optEinzeln;
    
    private PSJRadioButton optAlle;

    private JLabel lblFreitext;
    private JTextArea txtFreitext;
    
    private static boolean printedAZ = false;
    
    /**
     * The PDF flag from construction time, written back in dispose.
     */
    private boolean pdfPrintState = false;
    
    private JPanel panelAuftrag;
    
    private Rectangle storedAuftragBounds;
    
    /**
     * The order panel's border, captured when the order page is built and restored when the panel
     * is returned.
     */
    private Border storedBorder;

    private JPanel panelBaseProduct;

    private Rectangle storedBaseProductBounds;

    private Border storedBaseProductBorder;
    
}
