package lannevex;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import lannevex.base.BrowserLauncher;
import lannevex.base.PSJRadioButton;
import lannevex.base.PamDialog;
import lannevex.dialog.PSProjectWizard;

public class JPs98 extends PamDialog implements PSOConstants {
	private static ResourceBundle localProperty;

	private JTabbedPane orderCards;
	public PSO pso;

	private PSJRadioButton optAbholung;

	private JPanel jPanelAM;
	private JLabel lblAMInfoSales;
	private JLabel lblAMStatus, lblAM_ID, lblAMMandatory;
	private int AM_State = -1;
	private String AM_ID = "";
	private boolean useAM = true;
	private boolean useAMCertification = false;
	private PSJRadioButton[] optMailReceivers;
	private JButton btnRequestJobRelease;
	private JButton btnWithdrawReleaseRequest;
	private JButton btnRequestJobCancel;
	private ButtonGroup salesBtns;
	private JPanel panelAMNote;
	private JPanel panelAMState;
	private String sTD_MAND_LIMIT = "100.000";

	private final JPanel createAMSalesStaffTab() {
		JPanel amSalesStaffPanel = new JPanel();
		amSalesStaffPanel.setLayout(null);
		panelAMNote = new JPanel();
		panelAMNote.setBorder(new TitledBorder(localProperty.getString("amMandatoryTitle")));
		panelAMNote.setBounds(10, 10, 610, 60);
		panelAMNote.setLayout(null);

		String mandatoryMsg = localProperty.getString("lblAMMandatory");
		// The localized text carries the literal placeholder "100.000", which replaceAll swaps for
		// the configured limit; since replaceAll treats it as a regex, the dot matches any
		// character.
		mandatoryMsg = mandatoryMsg.replaceAll(sTD_MAND_LIMIT, PSEnvironment.Format(PSEnvironment.getAmMandatoryLimit(), "###,###"));
		lblAMMandatory = new JLabel(mandatoryMsg);
		lblAMMandatory.setBounds(20, 10, 590, 50);
		panelAMNote.add(lblAMMandatory);

		jPanelAM = new JPanel();
		jPanelAM.setBorder(new TitledBorder(localProperty.getString("amPanel0")));
		jPanelAM.setBounds(10, 80, 610, 205);
		jPanelAM.setLayout(null);

		panelAMState = new JPanel();
		panelAMState.setBorder(new TitledBorder(localProperty.getString("panelAMState")));
		panelAMState.setBounds(10, 295, 610, 80);
		panelAMState.setLayout(null);

		lblAMStatus = new JLabel();
		// The status text is looked up by key "AM_STATUS_" plus the state number, so the initial
		// -1 needs an "AM_STATUS_-1" resource entry.
		lblAMStatus.setText(localProperty.getString("lblAMStatus") + " " + localProperty.getString("AM_STATUS_" + AM_State));
		lblAMStatus.setBounds(20, 20, 500, 20);
		panelAMState.add(lblAMStatus);

		// The number is appended only for a valid ID; the label then doubles as a link.
		lblAM_ID = new JLabel(localProperty.getString("lblAMNumber") + (isValidAM_ID() ? " " + AM_ID : ""));
		lblAM_ID.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// Clicks and the hand cursor apply only with a valid ID and AM enabled; the
				// certification flag picks the test or live order page.
				if (isValidAM_ID() && useAM) {
					String url = "";
					if (useAMCertification) {
						url = "https://orders-test.example/ordermanagement-mail/orders/" + AM_ID;
					} else {
						url = "https://geschaeftskunden.dhl.de/ordermanagement-mail/orders/" + AM_ID;
					}
					try {
						BrowserLauncher.openURL(url);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

			public void mouseEntered(MouseEvent e) {
				if (isValidAM_ID() && useAM) {
					lblAM_ID.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
			}

			public void mouseExited(MouseEvent e) {
				lblAM_ID.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		lblAM_ID.setBounds(20, 40, 300, 20);
		panelAMState.add(lblAM_ID);

		JPanel salesActionPanel = new JPanel();
		salesActionPanel.setLayout(null);
		salesActionPanel.setBounds(10, 40, 500, 100);

		int mailAddyCnt = 3;
		salesBtns = new ButtonGroup();
		optMailReceivers = new PSJRadioButton[mailAddyCnt];
		for (int i = 0; i < mailAddyCnt; i++) {
			optMailReceivers[i] = new PSJRadioButton();
			optMailReceivers[i].setBounds(10, 10 + i * 30, 300, 20);
			optMailReceivers[i].setActionCommand("" + i);
			salesActionPanel.add(optMailReceivers[i]);
			salesBtns.add(optMailReceivers[i]);
			optMailReceivers[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Release stays disabled while the sales job state is 1 or the AM state is 0.
					btnRequestJobRelease.setEnabled(PSAuftrag.getSalesJobState() != 1 && AM_State != 0);
				}

			});
		}

		btnRequestJobRelease = new JButton();
		btnRequestJobRelease.setText(localProperty.getString("btnRequestJobRelease"));
		btnRequestJobRelease.setBounds(20, 160, 200, 20);
		btnRequestJobRelease.setEnabled(false);
		btnRequestJobRelease.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Window wnd = SwingUtilities.getWindowAncestor(btnRequestJobRelease);
				boolean wizard = wnd instanceof PSProjectWizard;
				// An order that was never saved, or has unsaved changes, cannot be released;
				// inside the wizard the user may save first, elsewhere only a message is shown and
				// nothing is sent.
				if (pso.saveforfirsttime || !pso.AuftragSaved) {
					if (wizard) {
						if (Feedback.showQuestion(pso, 25) == 0) {
							pso.saveAuftrag();
						}
					} else {
						Feedback.showMessage(pso, 60);
					}
				} else {
					// A pickup order needs a completed pallet step before a release request is
					// sent.
					if ((!PSAuftrag.getPaletteDone() && optAbholung.isSelected())) {
						Feedback.showMessage(PSO.mainpanel.AE, null, localProperty.getString("AM_NoPaletteMsg"), "stop.gif");
					} else {
						// The action command is the receiver's array index as text ("0".."2"), so
						// it both selects the label sent and is part of the message; this assumes
						// one radio button is selected, otherwise getSelection() returns null.
						int index = PSEnvironment.getIntValue(salesBtns.getSelection().getActionCommand());
						PSO.cc.SendMessage(450, salesBtns.getSelection().getActionCommand() + "|" + optMailReceivers[index].getText());
						// The wizard closes only after the release message is sent, not when
						// saving was requested.
						if (wizard)
							((PSProjectWizard) wnd).dispose();
					}
				}
			}
		});
		jPanelAM.add(btnRequestJobRelease);

		btnWithdrawReleaseRequest = new JButton();
		btnWithdrawReleaseRequest.setText(localProperty.getString("btnWithdrawReleaseRequest"));
		btnWithdrawReleaseRequest.setBounds(400, 40, 160, 25);
		btnWithdrawReleaseRequest.setEnabled(false);

		btnRequestJobCancel = new JButton();
		btnRequestJobCancel.setText(localProperty.getString("btnRequestJobCancel"));
		btnRequestJobCancel.setBounds(240, 160, 200, 20);
		btnRequestJobCancel.setEnabled(false);
		btnRequestJobCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The cancel request sends only the selected receiver index, with no address text.
				PSO.cc.SendMessage(451, salesBtns.getSelection().getActionCommand());
			}
		});
		jPanelAM.add(btnRequestJobCancel);

		lblAMInfoSales = new JLabel(localProperty.getString("txtAMInfoSales"));
		lblAMInfoSales.setBounds(20, 20, 590, 25);

		jPanelAM.add(salesActionPanel);
		jPanelAM.add(lblAMInfoSales);

		amSalesStaffPanel.add(panelAMNote);
		amSalesStaffPanel.add(panelAMState);
		amSalesStaffPanel.add(jPanelAM);
		// Runs after all buttons exist, since it reads and toggles them.
		updateAMButtons();
		return amSalesStaffPanel;
	}

	private void updateAmSalesRadios() {
		ActionListener mailSelectAction = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnRequestJobRelease.setEnabled(pso.isPrintingAllowed());
			}
		};

		// Receiver slots are fixed: 0 sender, 1 consignor, 2 payer; each is shown only when that
		// party applies.
		optMailReceivers[0].setVisible(PSAuftrag.absender.Name.length() > 0);
		optMailReceivers[0].setText(localProperty.getString("roleAbsender") + ": " + PSAuftrag.absender.emailAddress);
		if (!PSAuftrag.cbformulare.cb_abs_einl) {
			optMailReceivers[1].setText(localProperty.getString("roleEinlieferer") + ": " + PSAuftrag.einlieferer.emailAddress);
		}
		optMailReceivers[1].setVisible(!PSAuftrag.cbformulare.cb_abs_einl && PSAuftrag.einlieferer.Name.length() > 0);
		if (PSAuftrag.cbformulare.cb_zahlungspflichtiger == 2) {
			optMailReceivers[2].setText(localProperty.getString("roleZahlungspflichtigerAbbr") + ": " + PSAuftrag.zahlungspflichtiger.emailAddress);
		}
		optMailReceivers[2].setVisible(PSAuftrag.cbformulare.cb_zahlungspflichtiger == 2);

		btnRequestJobCancel.setEnabled(isValidAM_ID());

		for (int i = 0; i < optMailReceivers.length; i++) {
			optMailReceivers[i].setEnabled(pso.isPrintingAllowed());
			// Every call adds another listener to each radio, so repeated calls stack listeners
			// that all re-enable release from isPrintingAllowed().
			optMailReceivers[i].addActionListener(mailSelectAction);
		}
		btnRequestJobRelease.setEnabled(pso.isPrintingAllowed());

	}

	public void enableGpwsMode() {
		// Tab index 3 is replaced in place, so the tab order must already contain at least four
		// tabs.
		orderCards.remove(3);
		orderCards.insertTab(localProperty.getString("Tab6"), PSO.empty_box, createAMSalesStaffTab(),
				localProperty.getString("Tab6"), 3);

	}

}
