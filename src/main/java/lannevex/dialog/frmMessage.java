/*
 * Modal dialog for short messages between users: it lists locally stored mail, shows the selected
 * entry, and sends messages, invitations and invitation replies through PSO.cc to the user picked
 * in a server-fed combo box. Mail is cached in the static prpPSMail, loaded from a per-user
 * properties file whose keys "1" to "Count" hold records of the form listtext|body|subject|sender.
 * FetchMails appends records and rewrites the file, then ReadMessages rebuilds the list from disk.
 * setPSOUser fills the combo in pieces and finishes a sender lookup that searchMailSender started
 * when the sender had not yet arrived. Combo index i maps to element i-1 of data_user_id, because
 * combo index 0 holds a fixed first entry.
 */
package lannevex.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import lannevex.Feedback;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSOConstants;
import lannevex.PSUser;
import lannevex.base.PSCellRenderer;
import lannevex.base.PSComboBox;
import lannevex.base.PSComboBoxUI;
import lannevex.textfield.JTextFieldFilter;

public class frmMessage extends JDialog implements PSOConstants {

	private static final long serialVersionUID = 3258133539894343730L;
	/**
	 * The dialog is 20 pixels wider on macOS; the height grows by 25 in the constructor when the
	 * print-to-file controls are shown.
	 */
	private static final int WIDTH = PSEnvironment.isMacOSPlatform() ? 570 : 550;
	private static final int HEIGHT = 400;
	private static final int COMBO_LIST_SIZE = 8;

	/**
	 * Static, so every construction reloads it for the current user language and all instances
	 * share the latest bundle.
	 */
	private static ResourceBundle localProperty;

	private PSO pso;
	private JFrame jps98form;
	private JPanel panelmain;
	private JPanel panelcomand;
	private PSComboBox cboUser;
	private JTextField txtsubject;
	private JList lstsubject;
	private JScrollPane subjectscroller;
	private JTextArea txtbody;
	private JScrollPane bodyscroller;
	private JLabel lbl1, lbl2, lbl3, lbl4, lblHinweis1, lblHinweis2;
	private JButton cmdHelp, cmdOK, cmdSend, cmdAnswer, cmdFetch, cmdNew, cmdDelete, cmdInvite, cmdAccept,
			cmdDecline, cmdSendPrintData;
	private JCheckBox chkDownloadPrintFiles;

	/**
	 * Set by searchMailSender when the selected mail's sender is not yet in the combo; setPSOUser
	 * then retries the lookup for mailSenderIndex each time more users arrive.
	 */
	private boolean bMailAutoScrollMode = false;
	private int mailSenderIndex = -1;
	/**
	 * Last list index handled by the keyboard listener, so key releases that leave the selection
	 * unchanged do not reload the fields.
	 */
	private int oldIndex = -1;
	/**
	 * data_user_id and data_user_von receive the same ids in the same order; position p matches
	 * combo index p+1.
	 */
	private Vector<String> data_user_id = new Vector<String>();
	private Vector<String> data_user_von = new Vector<String>();
	private Vector<String> userlist = new Vector<String>();

	private static final String PSMAIL_FILE = "mail.dat";
	/**
	 * Static cache shared by all dialog instances; null means the next ReadMessages reads the file
	 * again.
	 */
	private static Properties prpPSMail = null;
	/**
	 * Set whenever the mail file path is built; FetchMails and DeleteMails write to this file, and
	 * FetchMails does nothing while it is null.
	 */
	private static File filePSMail = null;

	public frmMessage(PSO mainpanel, JFrame mainform) {
		super(mainform, "", true);
		pso = mainpanel;
		jps98form = mainform;

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		localProperty = ResourceBundle.getBundle("properties.frmMessage", PSUser.getLanguage());

		getContentPane().setLayout(new BorderLayout());
		setTitle(localProperty.getString("titel"));

		// The extra 25 pixels make room for the second row of the command bar, which holds the
		// checkbox and the print-data button.
		setSize(WIDTH, PSUser.isSendDruckInDatei() ? HEIGHT + 25 : HEIGHT);

		setResizable(false);
		setLocationRelativeTo(pso);

		panelmain = new JPanel();
		panelmain.setBorder(BorderFactory.createEtchedBorder());
		// Null layout: every component in this panel is placed only by its setBounds values.
		panelmain.setLayout(null);

		cboUser = new PSComboBox();
		cboUser.setMaximumRowCount(COMBO_LIST_SIZE);
		cboUser.setDataMsg(292);
		cboUser.setDummyItemText(localProperty.getString("DummyComboItem"));
		cboUser.setBounds(15, 25, 205, 20);
		cboUser.setFocusable(false);
		cboUser.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Sending needs a real recipient (index 0 is the fixed first entry, -1 is no
				// selection) plus a non-empty subject and body; the same rule is repeated in both
				// text fields' key listeners and in SendMessage.
				if (cboUser.getSelectedIndex() > 0 && txtsubject.getText().length() > 0
						&& txtbody.getText().length() > 0) {
					cmdSend.setEnabled(true);
				} else {
					cmdSend.setEnabled(false);
				}
			}
		});
		panelmain.add(cboUser);

		lstsubject = new JList();
		lstsubject.setToolTipText(localProperty.getString("txtListtt"));
		subjectscroller = new JScrollPane();
		subjectscroller.getViewport().add(lstsubject);
		subjectscroller.setBounds(230, 25, 300, 140);
		panelmain.add(subjectscroller);

		MouseListener mouseListener = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// With no selection the index is -1, so the lookups read key "0", which never
				// exists, and both fields are cleared.
				txtbody.setText(GetMailBody(lstsubject.getSelectedIndex()));
				txtsubject.setText(GetMailSubject(lstsubject.getSelectedIndex()));
				searchMailSender();
			}
		};
		lstsubject.addMouseListener(mouseListener);

		KeyListener keyListener = new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Arrow keys that stop at the first or last entry leave the index unchanged, and
				// this check skips the reload in that case.
				if (oldIndex != lstsubject.getSelectedIndex()) {
					oldIndex = lstsubject.getSelectedIndex();
					txtbody.setText(GetMailBody(oldIndex));
					txtsubject.setText(GetMailSubject(oldIndex));
					searchMailSender();
				}
			}
		};
		lstsubject.addKeyListener(keyListener);

		txtsubject = new JTextField();
		// The allowed character set contains neither '|' nor '+', the separators used inside and
		// between stored mail records.
		txtsubject.setDocument(
				new JTextFieldFilter("abcdefghijklmnopqrstuvwxyz\u00e4\u00f6\u00fc\u00dfABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c4\u00d6\u00dc0123456789 .,-_():!?\u00a7$%&=<>@\"\r\n"));
		txtsubject.setBounds(230, 190, 300, 20);
		txtsubject.setToolTipText(localProperty.getString("txtSubjecttt"));
		txtsubject.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				// Typed characters are dropped once the subject holds 55 characters.
				if (txtsubject.getText().length() >= 55)
					e.consume();
			}

			@Override
			public void keyReleased(KeyEvent e) {
				if (cboUser.getSelectedIndex() > 0 && txtsubject.getText().length() > 0
						&& txtbody.getText().length() > 0) {
					cmdSend.setEnabled(true);
				} else {
					cmdSend.setEnabled(false);
				}
			}
		});
		panelmain.add(txtsubject);

		txtbody = new JTextArea();
		txtbody.setDocument(
				new JTextFieldFilter("abcdefghijklmnopqrstuvwxyz\u00e4\u00f6\u00fc\u00dfABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c4\u00d6\u00dc0123456789 .,-_():!?\u00a7$%&=<>@\"\r\n"));
		txtbody.setFont(txtsubject.getFont());
		txtbody.setLineWrap(true);
		txtbody.setWrapStyleWord(true);
		txtbody.setToolTipText(localProperty.getString("txtBodytt"));
		txtbody.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				// Typed characters are dropped once the body holds 255 characters.
				if (txtbody.getText().length() >= 255)
					e.consume();
			}

			@Override
			public void keyReleased(KeyEvent e) {
				if (cboUser.getSelectedIndex() > 0 && txtsubject.getText().length() > 0
						&& txtbody.getText().length() > 0) {
					cmdSend.setEnabled(true);
				} else {
					cmdSend.setEnabled(false);
				}
			}
		});
		bodyscroller = new JScrollPane();
		bodyscroller.getViewport().add(txtbody);
		bodyscroller.setBounds(230, 235, 300, 90);
		panelmain.add(bodyscroller);

		// Labels
		lbl1 = MyLabel(localProperty.getString("label1"), 15, 10, 175, 15);
		lbl2 = MyLabel(localProperty.getString("label3"), 230, 10, 300, 15);
		lbl3 = MyLabel(localProperty.getString("label2"), 230, 175, 300, 15);
		lbl4 = MyLabel(localProperty.getString("label4"), 230, 220, 300, 15);
		panelmain.add(lbl1);
		panelmain.add(lbl2);
		panelmain.add(lbl3);
		panelmain.add(lbl4);

		lblHinweis1 = new JLabel();
		lblHinweis1.setBounds(15, 55, 200, 40);
		lblHinweis1.setBackground(panelmain.getBackground());
		lblHinweis1.setFont(lbl1.getFont());
		lblHinweis1.setText("<html>" + localProperty.getString("hinweis1") + "</html>");
		panelmain.add(lblHinweis1);

		lblHinweis2 = new JLabel();
		lblHinweis2.setBounds(15, 100, 200, 145);
		lblHinweis2.setBackground(panelmain.getBackground());
		lblHinweis2.setFont(lbl1.getFont());
		lblHinweis2.setText("<html>" + localProperty.getString("hinweis2") + "</html>");
		// The hint text and the invitation buttons are created in every case but only added to the
		// panel for the full version.
		if (PSUser.isVollversion())
			panelmain.add(lblHinweis2);

		// The mnemonic is the first character of the localized key string, so each such key must
		// be non-empty or charAt(0) throws.
		cmdInvite = MyButton(localProperty.getString("cmdInvite"), localProperty.getString("cmdInviteKey").charAt(0),
				60, 245, 100, 20);
		cmdInvite.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SendInvitation();
			}
		});
		if (PSUser.isVollversion())
			panelmain.add(cmdInvite);

		cmdAccept = MyButton(localProperty.getString("cmdAccept"), localProperty.getString("cmdAcceptKey").charAt(0),
				60, 275, 100, 20);
		cmdAccept.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AnswerInvitation(1);
			}
		});
		if (PSUser.isVollversion())
			panelmain.add(cmdAccept);

		cmdDecline = MyButton(localProperty.getString("cmdDecline"), localProperty.getString("cmdDeclineKey").charAt(0),
				60, 305, 100, 20);
		cmdDecline.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AnswerInvitation(0);
			}
		});
		if (PSUser.isVollversion())
			panelmain.add(cmdDecline);

		getContentPane().add(panelmain, BorderLayout.CENTER);

		// Kommandoleiste
		panelcomand = new JPanel();
		if (PSUser.isSendDruckInDatei())
			panelcomand.setPreferredSize(new Dimension(WIDTH, 65));

		// In this FlowLayout panel the buttons' bounds are ignored and the preferred size set by
		// MyButton decides their size.
		panelcomand.setLayout(new FlowLayout(FlowLayout.RIGHT));
		cmdHelp = MyButton(localProperty.getString("cmdHelp"), localProperty.getString("cmdHelpKey").charAt(0), 100,
				120, 60, 25);
		cmdHelp.setToolTipText(localProperty.getString("cmdHelptt"));
		// Captured because inside the anonymous listener "this" refers to the listener, while
		// frmHelp needs the dialog.
		frmMessage instance = this;
		cmdHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frmHelp.getInstance("hilfe/hilfe_nachrichten.html", instance);
			}
		});
		panelcomand.add(cmdHelp);

		cmdOK = MyButton(localProperty.getString("cmdOK"), localProperty.getString("cmdOKKey").charAt(0), 100, 120, 70,
				25);
		cmdOK.setToolTipText(localProperty.getString("cmdOKtt"));
		cmdOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		panelcomand.add(cmdOK);

		cmdDelete = MyButton(localProperty.getString("cmdDelete"), localProperty.getString("cmdDeleteKey").charAt(0),
				100, 120, 85, 25);
		cmdDelete.setToolTipText(localProperty.getString("cmdDeletett"));
		cmdDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Alle Mails löschen?
				int fb = Feedback.showQuestion(pso, 6);
				// An answer of 1 cancels; anything else clears the mails on the server first and
				// then the local file.
				if (fb == 1)
					return; // Nicht löschen

				// Mails und localPSMail auf PSServer löschen
				PSO.cc.SendMessage(299, PSUser.getUserID());
				DeleteMails();
			}
		});
		panelcomand.add(cmdDelete);

		cmdNew = MyButton(localProperty.getString("cmdNew"), localProperty.getString("cmdNewKey").charAt(0), 100, 120,
				50, 25);
		cmdNew.setToolTipText(localProperty.getString("cmdNewtt"));
		cmdNew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txtsubject.setText("");
				txtbody.setText("");
				// Index -1 selects nothing, which also keeps sending disabled until a new
				// recipient is chosen.
				cboUser.setSelectedIndex(-1);
				cmdSend.setEnabled(false);
			}
		});
		panelcomand.add(cmdNew);

		cmdAnswer = MyButton(localProperty.getString("cmdAnswer"), localProperty.getString("cmdAnswerKey").charAt(0),
				100, 120, 80, 25);
		cmdAnswer.setToolTipText(localProperty.getString("cmdAnswertt"));
		cmdAnswer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The body is cleared, so sending stays off until text is typed; disabling the
				// button stops "Re: " from being prefixed twice.
				txtsubject.setText("Re: " + txtsubject.getText());
				txtbody.setText("");
				cmdAnswer.setEnabled(false);
				cmdSend.setEnabled(false);
			}
		});
		cmdAnswer.setEnabled(false);
		panelcomand.add(cmdAnswer);

		cmdSend = MyButton(localProperty.getString("cmdSend"), localProperty.getString("cmdSendKey").charAt(0), 100,
				120, 80, 25);
		cmdSend.setToolTipText(localProperty.getString("cmdSendtt"));
		cmdSend.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SendMessage();
			}
		});
		cmdSend.setEnabled(false);
		panelcomand.add(cmdSend);

		cmdFetch = MyButton(localProperty.getString("cmdFetch"), localProperty.getString("cmdFetchKey").charAt(0), 100,
				120, 75, 25);
		cmdFetch.setToolTipText(localProperty.getString("cmdFetchtt"));
		cmdFetch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PSO.cc.SendMessage(294, " ");
			}
		});
		panelcomand.add(cmdFetch);

		chkDownloadPrintFiles = new JCheckBox(localProperty.getString("chkDownloadPrintFiles"));
		chkDownloadPrintFiles.setToolTipText(localProperty.getString("chkDownloadPrintFilestt"));
		// Both print controls follow pso.isPrintingAllowed() at construction time and are only
		// added when print-to-file sending is on.
		chkDownloadPrintFiles.setEnabled(pso.isPrintingAllowed());
		if (PSUser.isSendDruckInDatei())
			panelcomand.add(chkDownloadPrintFiles);

		cmdSendPrintData = MyButton(localProperty.getString("cmdSendPrintData"),
				localProperty.getString("cmdSendPrintDataKey").charAt(0), 100, 120, 80, 25);
		cmdSendPrintData.setToolTipText(localProperty.getString("cmdSendPrintDatatt"));
		cmdSendPrintData.setEnabled(pso.isPrintingAllowed());
		cmdSendPrintData.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String user = (String) cboUser.getSelectedItem();
				if (user != null) {
					// The text between the parentheses of the combo item is passed on, e.g. "Name
					// (k7)" gives "k7".
					user = user.substring(user.indexOf("(") + 1, user.indexOf(")"));
					// This dialog is hidden and the new DruckeninDatei dialog is stored in pso.DiD
					// before being shown.
					setVisible(false);
					pso.DiD = new DruckeninDatei(pso, jps98form, chkDownloadPrintFiles.isSelected(), user);
					pso.DiD.setVisible(true);
				}
			}
		});
		if (PSUser.isSendDruckInDatei())
			panelcomand.add(cmdSendPrintData);

		getContentPane().add(panelcomand, BorderLayout.SOUTH);

		// Mail is loaded before the dialog becomes visible, so the list is already filled when it
		// opens.
		ReadMessages();

		// The dialog starts with the wait cursor and a visible glass pane over its content.
		setWaitCursor(true);
	}

	/**
	 * Fixed size of 16 entries per transfer, as the comment states.
	 */
	public int getComboPackageSize() {
		// 16 Einträge auf einmal übertragen
		return 16;
	}

	private void searchMailSender() {
		// Kept in the field so setPSOUser can finish the lookup later when the sender is still
		// missing.
		mailSenderIndex = lstsubject.getSelectedIndex();
		if (mailSenderIndex > -1) {
			int sender = GetMailSender(mailSenderIndex);
			switch (sender) {
				// No sender field: for example, the three-field records that SendMessage stores
				// for sent mail.
				case Integer.MIN_VALUE: {
					// Eintrag in localPSMail ohne Absender
					cboUser.setSelectedIndex(-1);
					break;
				}
				// Sender not yet in the loaded users: the combo is asked to scroll further and
				// setPSOUser completes the selection.
				case 0: {
					// Nachrichtenersteller (noch) nicht empfangen
					cboUser.fireScrollEvent();
					bMailAutoScrollMode = true;
					break;
				}
				default: {
					// A found sender's value is already its combo index, because GetMailSender
					// adds 1 to its list position.
					cboUser.setSelectedIndex(GetMailSender(lstsubject.getSelectedIndex()));
					mailSenderIndex = -1;
				}
			} // switch
		}
	}

	/**
	 * Parses "max|name1|id1|name2|id2...": five tokens give (5-1)/2 = 2 name/id pairs after the
	 * leading count.
	 */
	public void setPSOUser(String value) {
		String id = "";
		int id_int = -1;
		String user = "";
		try {
			StringTokenizer t = new StringTokenizer(value, "|");
			int countrecord = (t.countTokens() - 1) / 2;
			userlist = new Vector<String>();
			// The leading token is the total number of users, passed to the combo when it is first
			// initialized.
			int maxCount = PSEnvironment.getIntValue(t.nextToken());
			for (int i = 0; i < countrecord; i++) {
				user = t.nextToken();
				id = t.nextToken();
				userlist.addElement(user);
				data_user_id.addElement(id);
				data_user_von.addElement(id);
			}

			// An empty model means this is the first batch, so the fixed first entry is placed at
			// index 0 and the total grows by one for it.
			if (cboUser.getModel().getSize() == 0) {
				// Erste Übergabe vom Server
				userlist.add(0, localProperty.getString("FirstComboEntry"));
				cboUser.setModel((Vector) userlist.clone(), ++maxCount); // Init
				cboUser.setSelectedIndex(0);
				((PSComboBoxUI) cboUser.getUI()).adjustVisibleIndex(2);
				cboUser.requestFocus();
			} else {
				// Later batches are appended, and their ids continue the parallel vectors, so the
				// index offset of 1 still holds.
				cboUser.setAdditionalData((Vector) userlist.clone());
			}
			// userlist only stages one batch; it is recreated on each call.
			userlist.removeAllElements();
			userlist = null;

			// Completes the lookup left open by searchMailSender: scroll again if the sender is
			// still missing, otherwise select it and leave auto-scroll mode.
			if (bMailAutoScrollMode && mailSenderIndex >= 0) {
				if (GetMailSender(mailSenderIndex) == 0) {
					// Immer noch nicht angekommen
					cboUser.fireScrollEvent();
				} else {
					cboUser.setSelectedIndex(GetMailSender(mailSenderIndex));
					mailSenderIndex = -1;
					bMailAutoScrollMode = false;
				}
			}

		}
		// Fehler beim lesen der User-Liste vom PSServer
		catch (Exception Ex) {
			// A malformed user string, such as a non-numeric count, is only printed, and the
			// entries added before the failure remain.
			Ex.printStackTrace();
		}
	}

	public void SendMessage() {
		String message = "";

		if (cboUser.getSelectedIndex() > 0 && txtsubject.getText().length() > 0
				&& txtbody.getText().length() > 0) {
			// Empfänger ID|Betreff|Inhalt|Art
			message = data_user_id.elementAt(cboUser.getSelectedIndex() - 1).toString();
			message += "|" + txtsubject.getText() + "|" + txtbody.getText();

			// von|ToJustRead werden durch den Server gesetzt.
			message += "|" + "0" + "|" + "0";

			// Nachricht senden
			PSO.cc.SendMessage(293, message);

			// Nachricht zum Protokoll hinzufügen
			message = "";
			// The sent message is kept locally as "-> " plus the recipient text and a timestamp,
			// then body and subject; the leading "->" makes ReadMessages mark it as written by the
			// local user.
			message = "-> " + (String) cboUser.getSelectedItem() + " ";
			DateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
			df.setTimeZone(TimeZone.getDefault());
			String Datum = df.format(new Date());
			message += Datum.toString();
			message += ": " + txtsubject.getText();
			message += "|" + txtbody.getText();
			message += "|" + txtsubject.getText();
			// Only three fields are stored, so GetMailSender returns Integer.MIN_VALUE for this
			// record and selecting it clears the recipient.
			FetchMails(message);
			txtsubject.setText("");
			txtbody.setText("");
			cboUser.setSelectedIndex(-1);
			cmdSend.setEnabled(false);
		}

	}

	public void SendInvitation() {
		String message = "";

		// An invitation needs only a recipient; subject and body come from the resource bundle.
		if (cboUser.getSelectedIndex() > 0) {
			// ID|Betreff|Inhalt|Art
			message = data_user_id.elementAt(cboUser.getSelectedIndex() - 1).toString();
			message = message + "|" + localProperty.getString("invitation2") + "|"
					+ localProperty.getString("invitation1");

			// von|ToJustRead werden durch den Server gesetzt.
			message += "|" + "1" + "|" + "0"; // Art: 1 = Einladung, ToJustRead : Ungelesen

			PSO.cc.SendMessage(293, message);
		}

	}

	/**
	 * Art 1 sends the accept text (invitation4); any other value sends the decline text
	 * (invitation3).
	 */
	public void AnswerInvitation(int Art) {
		String message = "";

		if (cboUser.getSelectedIndex() > 0) {
			// ID|Betreff|Inhalt|Art
			message = data_user_id.elementAt(cboUser.getSelectedIndex() - 1).toString();

			if (Art == 1) {
				message = message + "|" + localProperty.getString("invitation2") + "|"
						+ localProperty.getString("invitation4");
			} else {
				message = message + "|" + localProperty.getString("invitation2") + "|"
						+ localProperty.getString("invitation3");
			}
			// Type 2 marks the reply, and Art is sent as the last field; the second call repeats
			// the recipient id with Art.
			message += "|" + "2" + "|" + String.valueOf(Art);

			PSO.cc.SendMessage(293, message);

			PSO.cc.SendMessage(295,
					data_user_id.elementAt(cboUser.getSelectedIndex() - 1)
							+ "|" + String.valueOf(Art));
		}

	}

	/**
	 * Lädt die lokale Nachrichtendatei und entfernt darin eine einzelne Nachricht.
	 * 
	 * @param mailIndex
	 *            Schlüssel der zu entfernenden Nachricht.
	 */
	private void delLocalMail(int mailIndex) {
		// Builds the same per-user path as GetMails and creates the data directories if needed.
		String Datei = PSEnvironment.getPSPath();
		File Dir = new File(Datei + "data");
		if (!Dir.exists())
			Dir.mkdir();
		Dir = new File(Datei + "data" + PSEnvironment.FILE_SEPARATOR + PSUser.getUserID());
		if (!Dir.exists())
			Dir.mkdir();

		Datei += "data" //$NON-NLS-1$
				+ PSEnvironment.FILE_SEPARATOR
				+ PSUser.getUserID()
				+ PSEnvironment.FILE_SEPARATOR
				+ PSMAIL_FILE;

		Properties mails = new Properties();
		FileInputStream fisMail;
		try {
			// Also replaces the shared static file reference.
			filePSMail = new File(Datei);
			fisMail = new FileInputStream(filePSMail);
			mails.load(fisMail);

			// Einzelne Nachricht löschen
			if (mails.getProperty(mailIndex + "") != null)
				mails.remove(mailIndex + "");

			fisMail.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * Returns the per-user mail file as Properties, creating the data directories first; if the
	 * file cannot be read, an empty Properties object is returned, never null.
	 */
	public Properties GetMails() {
		// Datenverzeichnis
		String Datei = PSEnvironment.getPSPath();
		File Dir = new File(Datei + "data");
		if (!Dir.exists())
			Dir.mkdir();
		Dir = new File(Datei + "data" + PSEnvironment.FILE_SEPARATOR + PSUser.getUserID());
		if (!Dir.exists())
			Dir.mkdir();

		Datei += "data" //$NON-NLS-1$
				+ PSEnvironment.FILE_SEPARATOR
				+ PSUser.getUserID()
				+ PSEnvironment.FILE_SEPARATOR
				+ PSMAIL_FILE;

		// A missing file on first use simply yields no entries, because the IOException is
		// ignored.
		Properties mails = new Properties();
		FileInputStream fisMail;
		try {
			filePSMail = new File(Datei);
			fisMail = new FileInputStream(filePSMail);
			mails.load(fisMail);
			fisMail.close();
		} catch (IOException e) {
		}
		return mails;
	}

	/**
	 * Fills the list from the cached mail, loading it from disk only when the cache is null.
	 */
	public void ReadMessages() {
		if (prpPSMail == null)
			prpPSMail = GetMails();
		if (prpPSMail != null) {
			// A missing or empty file gives Count "0", so the list is set to an empty array.
			String Anzahl = prpPSMail.getProperty("Count", "0");
			String[] data = new String[PSEnvironment.getIntValue(Anzahl)];
			String[] data_an = new String[PSEnvironment.getIntValue(Anzahl)];

			String record = "";

			for (int i = 1; i <= PSEnvironment.getIntValue(Anzahl); i++) {
				// Records that are missing or empty leave a null slot in both arrays, so the list
				// length always equals Count.
				record = prpPSMail.getProperty(String.valueOf(i), "");
				StringTokenizer t = new StringTokenizer(record, "|");
				if (t.hasMoreTokens()) {
					data[i - 1] = t.nextToken();

					// ToJustRead-Status
					if (data[i - 1].startsWith("->"))
						// Von localer Person verfasst : ToJustRead darf nicht angezeigt werden !
						data_an[i - 1] = "2";
					else
						// Nachricht ist ungelesen !
						data_an[i - 1] = "0";
				}

			}

			lstsubject.setListData(data);
			lstsubject.setCellRenderer(new PSCellRenderer(data_an));
		}
	}

	public String GetMailBody(int MailIndex) {
		String body = "";
		if (prpPSMail != null) {
			// List index 0 maps to key "1", since records are numbered from 1.
			body = prpPSMail.getProperty(String.valueOf(MailIndex + 1), "");
			StringTokenizer t = new StringTokenizer(body, "|");
			if (t.hasMoreTokens()) {
				// Subject überspringen
				t.nextToken();
			}
			if (t.hasMoreTokens()) {
				body = t.nextToken();
			}
		}
		return body;
	}

	public String GetMailSubject(int MailIndex) {
		String subject = "";
		if (prpPSMail != null) {
			// The subject is the third field; the first field is the text shown in the list.
			subject = prpPSMail.getProperty(String.valueOf(MailIndex + 1), "");
			StringTokenizer t = new StringTokenizer(subject, "|");
			if (t.hasMoreTokens()) {
				// Subject überspringen
				t.nextToken();
			}
			if (t.hasMoreTokens()) {
				// Body überspringen
				t.nextToken();
			}
			if (t.hasMoreTokens()) {
				subject = t.nextToken();
			}
		}
		return subject;
	}

	/**
	 * Returns the combo index of the record's sender: the list position in data_user_von plus 1, 0
	 * if the sender is not loaded yet, or Integer.MIN_VALUE when the record has fewer than four
	 * fields.
	 */
	public int GetMailSender(int MailIndex) {
		String sender = "";
		int senderIndex = -1;
		if (prpPSMail != null) {
			sender = prpPSMail.getProperty(String.valueOf(MailIndex + 1), "");
			StringTokenizer t = new StringTokenizer(sender, "|");
			if (t.hasMoreTokens()) {
				// Subject überspringen
				t.nextToken();
			}
			if (t.hasMoreTokens()) {
				// Body überspringen
				t.nextToken();
			}
			if (t.hasMoreTokens()) {
				// Subject2 überspringen
				t.nextToken();
			}
			if (t.hasMoreTokens()) {
				sender = t.nextToken();
			} else {
				return Integer.MIN_VALUE; // Mail.dat ist defekt
			}
			try {
				// indexOf gives -1 for an unknown id, so the result becomes 0.
				senderIndex = data_user_von.indexOf(sender) + 1; // 0 = Nicht vorhanden !
			}
			catch (NumberFormatException Ex) {
			}
		}

		// "Re: " anzeigen ?
		cmdAnswer.setEnabled(senderIndex > 0);

		return senderIndex;
	}

	public void FetchMails(String value) {
		if (value.trim().length() > 0 && prpPSMail != null && filePSMail != null) {
			// Several records arrive in one string separated by '+'; each token becomes one
			// record.
			StringTokenizer t = new StringTokenizer(value, "+");
			int newmails = t.countTokens();
			String count = prpPSMail.getProperty("Count", "0");
			int oldmails = PSEnvironment.getIntValue(count);
			// For example, Count "3" and two tokens give Count 5, with the new records stored
			// under keys "4" and "5".
			prpPSMail.put("Count", String.valueOf(newmails + oldmails));

			for (int i = oldmails; i < oldmails + newmails; i++) {
				if (t.hasMoreTokens()) {
					prpPSMail.put(String.valueOf(i + 1), t.nextToken());
				}
			}
			FileOutputStream fosMail;
			try {
				fosMail = new FileOutputStream(filePSMail);
				prpPSMail.store(fosMail, "Messages");
				fosMail.close();
			} catch (IOException ioe) {
				if (PSEnvironment.DEBUG)
					System.out.println(ioe);
			}
			// Clearing the cache makes ReadMessages reload from the file just written instead of
			// the in-memory copy.
			prpPSMail = null;
			ReadMessages();
		}
	}

	public void DeleteMails() {
		Properties prpPSMailOld = GetMails();
		int counter = 0;
		// Expects the cache to be loaded, as the constructor's ReadMessages does; the cleared map
		// is written out with only Count = 0.
		prpPSMail.clear();

		if (prpPSMailOld != null) {
			String count = prpPSMailOld.getProperty("Count", "0");
			PSEnvironment.getIntValue(count);

			prpPSMail.put("Count", String.valueOf(counter));
			FileOutputStream fosMail;
			try {
				fosMail = new FileOutputStream(filePSMail);
				prpPSMail.store(fosMail, "Messages");
				fosMail.close();
			} catch (IOException ioe) {

				if (PSEnvironment.DEBUG)
					System.out.println(ioe);
			}
			prpPSMail = null;

			txtsubject.setText("");
			txtbody.setText("");
			cboUser.setSelectedIndex(-1);
			cmdSend.setEnabled(false);

			// Reloading after Count = 0 leaves the list empty, and the form is reset so no deleted
			// mail stays on screen.
			ReadMessages();
		}
	}

	/**
	 * Drops the shared cache and path, so FetchMails does nothing until the next ReadMessages
	 * reloads them.
	 */
	public void resetMailSettings() {
		prpPSMail = null;
		filePSMail = null;
	}

	/**
	 * Setzt oder entfernt die 'warte'-Maus mit Hilfe der GlassPane.
	 *
	 * @param value
	 *            <b>true</b> = 'warte'-Maus wird gesetzt.<br>
	 *            <b>false</b> = 'warte'-Maus wird entfernt.
	 */
	public void setWaitCursor(boolean value) {
		/*
		 * Ein MouseAdapter verhindert das Ausführen von Benutzeraktionen. Wird dieser zur
		 * GlassPane zugefügt, sind diese 'warten'.
		 */
		MouseAdapter inputBlocker = new MouseAdapter() {
		};

		// While the glass pane is visible with a mouse listener attached, it receives the mouse
		// events, so the components below get none.
		Component glasspane = getGlassPane();
		if (value) {
			// Maus setzen
			glasspane.addMouseListener(inputBlocker);
			glasspane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			glasspane.setVisible(true);
		} else {
			// Maus entfernen
			glasspane.removeMouseListener(inputBlocker);
			glasspane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			glasspane.setVisible(false);
		}
	}

	// Spezialisierte Methode zum erstellen von Buttons
	private JButton MyButton(String caption, char shortkey, int x, int y, int w, int h) {
		JButton mybutton = new JButton(caption);
		// A space means no mnemonic is set.
		if (shortkey != ' ')
			mybutton.setMnemonic(shortkey);
		mybutton.setBounds(x, y, w, h);
		// The preferred size is what FlowLayout uses, while the bounds matter only in the
		// null-layout panel.
		mybutton.setPreferredSize(new Dimension(w, h));
		mybutton.setHorizontalTextPosition(SwingConstants.LEFT);
		return mybutton;
	}

	// Spezialisierte Methode zum erstellen von Labels
	private JLabel MyLabel(String caption, int x, int y, int w, int h) {
		JLabel mylabel = new JLabel(caption);
		mylabel.setBounds(x, y, w, h);
		return mylabel;
	}
}
