/*
 * Builds and shows a non-modal dialog that presents the results of an import as a tree, read
 * either from a log file or from a Vector of encoded entries. Both constructors follow the same
 * path: they load the localized texts, let a builder method fill the shared successNode and
 * failNode under one root, wire the tree and buttons to those nodes, and end by showing the
 * dialog. Selecting a node writes its household data into a label; the buttons close the dialog,
 * save the results to a text file, or export only the unresolved entries. The builder must run
 * before anything reads successNode or failNode, since both start as null.
 */
package lannevex.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import lannevex.Feedback;
import lannevex.PSAuftrag;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;
import lannevex.base.PSFileFilter;
import lannevex.base.zbnimport.ZbnDataHandler;

/**
 * Constructing the dialog also shows it, because each constructor ends with setVisible(true);
 * callers need no further call.
 */
public class DlgZBNImportStats extends JDialog {

	private static final long serialVersionUID = 3258689888567441208L;

	private static final int WIDTH = 600;
	private static final int HEIGHT = 480;

	// eigene Vars
	private PSO pso;
	/**
	 * Static but assigned in every constructor, so all instances and the inner classes share the
	 * bundle of the most recently built dialog; LogTreeNode.getHHData and the selection listeners
	 * read it statically.
	 */
	private static ResourceBundle localProperty;

	// GUI-Vars
	private JPanel mainPanel;
	private JButton cmdOK;
	private JButton cmdExport;
	private JButton cmdExportLog;

	private JLabel lblLogFileInfo;
	private JLabel lblHouseHolds;
	private JTree importTree;
	/**
	 * Both category nodes are created by createTreeNodes or createVectorTreeNodes and read later
	 * by the constructor, the renderer, the listeners and both exports; building the nodes has to
	 * come first.
	 */
	private LogTreeNode failNode = null;
	private LogTreeNode successNode = null;

	/**
	 * When set, each log line starts with an extra column, and entry names are cut from just after
	 * the first ';' rather than from position 0.
	 */
	private boolean entryID = false;
	/**
	 * Read from the import settings; it decides whether a fee column is parsed, written to the
	 * saved file and appended to the label text, so the data passed in must carry that column
	 * exactly when this is set.
	 */
	private boolean showEntgelt = false;
	private boolean fileExportAllowed = false;
	/**
	 * Set only by the Vector constructor; exportUnresolvedData skips the header row when it is
	 * true.
	 */
	private boolean isVectorStats = false;

	/**
	 * logFile is appended directly to PSEnvironment.getPSPath(), so it must be a path relative to
	 * that directory and already carry any needed separator.
	 */
	public DlgZBNImportStats(PSO mainpanel, String logFile, boolean containsID) {

		super(mainpanel, "", false);

		this.pso = mainpanel;
		this.entryID = containsID;
		this.showEntgelt = ZbnDataHandler.getInstance(false).getSettings()
				.isLogEntgelt();

		this.localProperty = ResourceBundle.getBundle(
				"properties.dlgZBNImportStats", PSUser.getLanguage());

		// Dlg-Einstellungen
		setSize(DlgZBNImportStats.WIDTH, DlgZBNImportStats.HEIGHT);
		setTitle(localProperty.getString("Title"));
		setResizable(false);
		setLocationRelativeTo(this.pso);

		// HauptPanel mit Tree
		getContentPane().setLayout(new BorderLayout());

		this.mainPanel = new JPanel();
		this.mainPanel.setBorder(BorderFactory.createEtchedBorder());
		this.mainPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		this.mainPanel.setPreferredSize(new Dimension(588, 370));

		LogTreeNode top = new LogTreeNode(localProperty.getString("RootNode"));
		try {
			// createTreeNodes handles its own exceptions, including a missing file, and still
			// leaves two empty category nodes, so this catch is only a formal requirement of its
			// throws clause.
			createTreeNodes(top, logFile);
		} catch (FileNotFoundException fnfEx) {
			fnfEx.printStackTrace();
		}
		this.importTree = new JTree(top);
		// A JTree shows the tooltips set by its renderer only after registration with the
		// ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(this.importTree);
		// Expands the success branch and then the fail branch, reusing the array, so the entries
		// at the second level are visible when the dialog opens.
		Object[] nodePath = { top, this.successNode };
		this.importTree.expandPath(new TreePath(nodePath));
		nodePath[1] = this.failNode;
		this.importTree.expandPath(new TreePath(nodePath));
		// Only the log-file variant installs this renderer; the Vector variant keeps the default
		// renderer and so shows no node tooltips.
		this.importTree.setCellRenderer(this.new MyNodeRenderer());
		this.importTree
				.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {

					public void valueChanged(
							javax.swing.event.TreeSelectionEvent e) {
						TreePath path = e.getNewLeadSelectionPath();
						if (path != null) {
							String hhMode = "";
							// Label prefix by delivery mode: 1 gives HHTppSum when the
							// daily-mail-plus product is available and HHTpSum otherwise, 3 gives
							// HHAllSum, and any other value gives HHSum.
							switch (DlgZBNImportStats.this.pso.AE.postwurfan) {
							case 1:
								String resKey = (PSEnvironment
										.isDailyMailPlusProductAvailable() ? "HHTppSum"
										: "HHTpSum");
								hhMode = DlgZBNImportStats.localProperty
										.getString(resKey);
								break;
							case 3:
								hhMode = DlgZBNImportStats.localProperty
										.getString("HHAllSum");
								break;
							default:
								hhMode = DlgZBNImportStats.localProperty
										.getString("HHSum");
								break;
							}

							LogTreeNode actNode = (LogTreeNode) path
									.getLastPathComponent();
							// getHHData returns an empty string for nodes that carry no data, so
							// selecting, for example, a category other than success leaves only
							// the prefix.
							DlgZBNImportStats.this.lblHouseHolds
									.setText(hhMode + actNode.getHHData());
							DlgZBNImportStats.this.importTree.invalidate();
						}
					}
				});

		JScrollPane treeView = new JScrollPane();
		treeView.setPreferredSize(new Dimension(575, 355));
		treeView.getViewport().add(this.importTree);
		this.mainPanel.add(treeView, BorderLayout.NORTH);
		getContentPane().add(this.mainPanel, BorderLayout.NORTH);

		// ***** 2. Panel (TXT)
		JPanel txtPanel = new JPanel();
		txtPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		txtPanel.setPreferredSize(new Dimension(588, 45));

		String hhTxt = "";
		// Initial text before any selection; unlike the listener it does not check product
		// availability, and a mode other than 0, 1 or 3 leaves the label empty.
		switch (pso.AE.postwurfan) {
		case 0:
			hhTxt = localProperty.getString("HHSum");
			break;
		case 1:
			hhTxt = localProperty.getString("HHTpSum");
			break;
		case 3:
			hhTxt = localProperty.getString("HHAllSum");
			break;
		}
		lblHouseHolds = new JLabel(hhTxt);
		lblHouseHolds.setBorder(BorderFactory.createEtchedBorder());
		lblHouseHolds.setPreferredSize(new Dimension(580, 20));

		String logInfoMsg = localProperty.getString("LogFileMsgPt1") + " "
				+ PSEnvironment.getPSPath() + "data"
				+ System.getProperty("file.separator", "/")
				+ PSUser.getUserID()
				+ System.getProperty("file.separator", "/")
				+ localProperty.getString("LogFileMsgPt2");
		lblLogFileInfo = new JLabel(logInfoMsg);

		txtPanel.add(lblHouseHolds);

		getContentPane().add(txtPanel, BorderLayout.CENTER);

		// Buttons
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		this.cmdOK = new JButton(localProperty.getString("cmdOK"));
		// The mnemonic is the first character of the localized label, so an empty resource text
		// would throw StringIndexOutOfBoundsException here.
		this.cmdOK.setMnemonic(this.cmdOK.getText().charAt(0));
		this.cmdOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DlgZBNImportStats.this.dispose();
			}
		});
		bottomPanel.add(this.cmdOK);

		this.cmdExportLog = new JButton(
				localProperty.getString("SaveLogfile"));
		this.cmdExportLog.setMnemonic(this.cmdExportLog.getText().charAt(0));
		this.cmdExportLog.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final String fileFormat = "txt"; // Export als TextFormat
				String fileName = "";
				JFileChooser chooser = new JFileChooser();
				chooser.removeChoosableFileFilter(chooser.getAcceptAllFileFilter());
				PSFileFilter filter = new PSFileFilter(fileFormat
						+ " Dateien" + "|" + fileFormat);
				chooser.addChoosableFileFilter(filter);
				chooser.setFileFilter(filter);
				File file = new File(PSEnvironment.getPSPath());
				chooser.setCurrentDirectory(file);

				// Reopens the chooser as long as the user answers the overwrite question with 1;
				// cancelling the chooser leaves the listener without writing, and any other answer
				// keeps the chosen name and overwrites the file.
				boolean loopDlg = false;
				do {
					loopDlg = false;
					if (chooser.showSaveDialog(PSO.mainpanel) != JFileChooser.APPROVE_OPTION)
						return;

					file = chooser.getSelectedFile();
					fileName = file.getAbsolutePath();
					// The test is case-sensitive: "stats" becomes "stats.txt", and "stats.TXT"
					// becomes "stats.TXT.txt".
					if (!fileName.endsWith("." + fileFormat)) {
						fileName += "." + fileFormat;
						file = new File(fileName);
					}
					if (file.exists()) {
						int fb = Feedback.showQuestion(PSO.mainpanel, 13);
						if (fb == 1)
							loopDlg = true;
					}
				} while (loopDlg);

				try {
					FileInputStream fisLog = new FileInputStream(PSEnvironment
							.getPSPath()
							+ logFile);
					FileChannel fcLog = fisLog.getChannel();
					FileOutputStream fosNewLog = new FileOutputStream(fileName);
					FileChannel fcNewLog = fosNewLog.getChannel();
					// Copies the log file byte for byte from position 0, with no conversion of the
					// tab separators that the tree builder replaces.
					fcLog.transferTo(0, fisLog.available(), fcNewLog);
					fosNewLog.close();
					fisLog.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		bottomPanel.add(this.cmdExportLog);

		// Export der nicht aufgeloesten Daten
		if (this.failNode.getChildCount() > 0) {
			this.cmdExport = new JButton(localProperty.getString("cmdExport"));
			this.cmdExport.setToolTipText(localProperty.getString("cmdExportTT"));
			this.cmdExport.setMnemonic(this.cmdExport.getText().charAt(0));
			this.cmdExport.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					exportUnresolvedData();
				}
			});
			bottomPanel.add(this.cmdExport);
		}
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);
		setVisible(true);
	} // Ende Konstruktor

	/**
	 * Each Vector element is a String of ';'-separated entries, each of the form
	 * name|flag|households|fee, where the fee part is read only when showEntgelt is set.
	 */
	public DlgZBNImportStats(PSO mainpanel, Vector zbezStats) {

		super(mainpanel, "", false);

		this.pso = mainpanel;
		this.isVectorStats = true;
		this.showEntgelt = ZbnDataHandler.getInstance(false).getSettings()
				.isLogEntgelt();

		this.localProperty = ResourceBundle.getBundle(
				"properties.dlgZBNImportStats", PSUser.getLanguage());

		// Dlg-Einstellungen
		setSize(DlgZBNImportStats.WIDTH, DlgZBNImportStats.HEIGHT);
		setTitle(localProperty.getString("Title"));
		setResizable(false);
		setLocationRelativeTo(this.pso);

		// HauptPanel mit Tree
		getContentPane().setLayout(new BorderLayout());

		this.mainPanel = new JPanel();
		this.mainPanel.setBorder(BorderFactory.createEtchedBorder());
		this.mainPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		this.mainPanel.setPreferredSize(new Dimension(588, 370));

		LogTreeNode top = new LogTreeNode(localProperty.getString("RootNode"));
		// Unlike createTreeNodes, this builder throws nothing checked, so no catch is needed
		// around it.
		createVectorTreeNodes(top, zbezStats);

		this.importTree = new JTree(top);
		ToolTipManager.sharedInstance().registerComponent(this.importTree);
		Object[] nodePath = { top, this.successNode };
		this.importTree.expandPath(new TreePath(nodePath));
		nodePath[1] = this.failNode;
		this.importTree.expandPath(new TreePath(nodePath));
		this.importTree
				.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {

					public void valueChanged(
							javax.swing.event.TreeSelectionEvent e) {
						TreePath path = e.getNewLeadSelectionPath();
						if (path != null) {
							String hhMode = "";
							// This listener always uses HHTpSum for mode 1, with no product check.
							switch (DlgZBNImportStats.this.pso.AE.postwurfan) {
							case 1:
								hhMode = DlgZBNImportStats.localProperty
										.getString("HHTpSum");
								break;
							case 3:
								hhMode = DlgZBNImportStats.localProperty
										.getString("HHAllSum");
								break;
							default:
								hhMode = DlgZBNImportStats.localProperty
										.getString("HHSum");
								break;
							}

							LogTreeNode actNode = (LogTreeNode) path
									.getLastPathComponent();
							DlgZBNImportStats.this.lblHouseHolds
									.setText(hhMode + actNode.getHHData());
							DlgZBNImportStats.this.importTree.invalidate();
						}
					}
				});

		JScrollPane treeView = new JScrollPane();
		treeView.setPreferredSize(new Dimension(575, 355));
		treeView.getViewport().add(this.importTree);
		this.mainPanel.add(treeView, BorderLayout.NORTH);
		getContentPane().add(this.mainPanel, BorderLayout.NORTH);

		// ***** 2. Panel (TXT)
		JPanel txtPanel = new JPanel();
		txtPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		txtPanel.setPreferredSize(new Dimension(588, 45));

		String hhTxt = "";
		switch (pso.AE.postwurfan) {
		case 0:
			hhTxt = localProperty.getString("HHSum");
			break;
		case 1:
			hhTxt = localProperty.getString("HHTpSum");
			break;
		case 3:
			hhTxt = localProperty.getString("HHAllSum");
			break;
		}
		lblHouseHolds = new JLabel(hhTxt);
		lblHouseHolds.setBorder(BorderFactory.createEtchedBorder());
		lblHouseHolds.setPreferredSize(new Dimension(580, 20));

		String logInfoMsg = localProperty.getString("LogFileMsgPt1") + " "
				+ PSEnvironment.getPSPath() + "data"
				+ System.getProperty("file.separator", "/")
				+ PSUser.getUserID()
				+ System.getProperty("file.separator", "/")
				+ localProperty.getString("LogFileMsgPt2");
		lblLogFileInfo = new JLabel(logInfoMsg);

		txtPanel.add(lblHouseHolds);

		getContentPane().add(txtPanel, BorderLayout.CENTER);

		// Buttons
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		this.cmdOK = new JButton(localProperty.getString("cmdOK"));
		this.cmdOK.setMnemonic(this.cmdOK.getText().charAt(0));
		this.cmdOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DlgZBNImportStats.this.dispose();
			}
		});
		bottomPanel.add(this.cmdOK);

		this.cmdExportLog = new JButton(
				localProperty.getString("SaveLogfile"));
		this.cmdExportLog.setMnemonic(this.cmdExportLog.getText().charAt(0));
		this.cmdExportLog.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final String fileFormat = "txt"; // Export als TextFormat
				String fileName = "";
				JFileChooser chooser = new JFileChooser();
				chooser.removeChoosableFileFilter(chooser
						.getAcceptAllFileFilter());
				PSFileFilter filter = new PSFileFilter(fileFormat
						+ " Dateien" + "|" + fileFormat);
				chooser.addChoosableFileFilter(filter);
				chooser.setFileFilter(filter);
				File file = new File(PSEnvironment.getPSPath());
				chooser.setCurrentDirectory(file);

				boolean loopDlg = false;
				do {
					loopDlg = false;
					if (chooser.showSaveDialog(PSO.mainpanel) != JFileChooser.APPROVE_OPTION)
						return;

					file = chooser.getSelectedFile();
					fileName = file.getAbsolutePath();
					if (!fileName.endsWith("." + fileFormat)) {
						fileName += "." + fileFormat;
						file = new File(fileName);
					}
					if (file.exists()) {
						int fb = Feedback.showQuestion(PSO.mainpanel, 13);
						if (fb == 1)
							loopDlg = true;
					}
				} while (loopDlg);

				// Unlike the log-file variant, this writes a fresh ';'-separated summary from the
				// tree with CRLF line ends: for example, a success child "A" with households
				// "1.234" and fee "5,60" gives "A;1;1.234;5,60", and a failed child "B" gives
				// "B;0;0;0,00".
				try {
					BufferedWriter bw = new BufferedWriter(new FileWriter(
							fileName));
					String header = "Zustellbezirk;Erfolgreich Importiert;Haushalte";
					if (DlgZBNImportStats.this.showEntgelt)
						header += ";Entgelt";
					bw.write(header + "\r\n");
					for (int i = 0; i < DlgZBNImportStats.this.successNode
							.getChildCount(); i++) {
						LogTreeNode node = (LogTreeNode) DlgZBNImportStats.this.successNode
								.getChildAt(i);
						String entry = node.getUserObject() + ";1" + ";"
								+ node.hhData;
						if (DlgZBNImportStats.this.showEntgelt)
							entry += ";" + node.entgelt;
						bw.write(entry + "\r\n");
					}

					for (int i = 0; i < DlgZBNImportStats.this.failNode
							.getChildCount(); i++) {
						LogTreeNode node = (LogTreeNode) DlgZBNImportStats.this.failNode
								.getChildAt(i);
						String entry = node.getUserObject() + ";0" + ";0";
						if (DlgZBNImportStats.this.showEntgelt)
							entry += ";0,00";

						bw.write(entry + "\r\n");
					}
					bw.flush();
					bw.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		bottomPanel.add(this.cmdExportLog);

		// Export der nicht aufgeloesten Daten
		if (this.failNode.getChildCount() > 0) {
			this.cmdExport = new JButton(localProperty.getString("cmdExport"));
			this.cmdExport.setToolTipText(localProperty.getString("cmdExportTT"));
			this.cmdExport.setMnemonic(this.cmdExport.getText().charAt(0));
			this.cmdExport.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					exportUnresolvedData();
				}
			});
			bottomPanel.add(this.cmdExport);
		}
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);
		setVisible(true);
	} // ENDE Wrapper-Konstruktor fuer Vector von ZBEZ-Daten

	/**
	 * Reads the log line by line and sorts it into the tree: success lines become entries at the
	 * second level carrying household and fee data, with an area node below and peripheral nodes
	 * below that; failure lines become bare entries; summary lines set the success node's total.
	 * The category nodes are created before the file is opened, so a missing file leaves them
	 * empty rather than null.
	 */
	private void createTreeNodes(LogTreeNode root, String logFile)
			throws FileNotFoundException {
		try {

			PSEnvironment.printDebugMessage("dlgZBNImportStats",
					"in createTreeNodes()");
			this.successNode = new LogTreeNode(localProperty
					.getString("ImportSuccess"));
			this.failNode = new LogTreeNode(localProperty
					.getString("NotFound"));
			root.add(this.successNode);
			root.add(this.failNode);

			FileInputStream fisLog = new FileInputStream(PSEnvironment
					.getPSPath()
					+ logFile);
			BufferedReader br = new BufferedReader(new InputStreamReader(
					fisLog));
			String line = "";
			try {
				// Reading continues only while the reader reports buffered data ready.
				while (br.ready()) {
					line = br.readLine();
					// Tabs durch ; ersetzen
					line = line.replace('\t', ';');

					// Worked example with marker M, periphery marker P and entryID set:
					// "7;Name;M;1.234;5,60;ZBA P;X;Y" gives the entry "Name;" (the text up to M),
					// households "1.234", fee "5,60" when showEntgelt is set, area "ZBA" (the
					// character just before P is dropped) and the peripherals "X" and "Y".
					if (line.indexOf(ZbnDataHandler.IMPORT_SUCCESS) != -1) {
						PSEnvironment.printDebugMessage("dlgZBNImportStats",
								"Adding Succesful Childnodes...");
						LogTreeNode orgData = new LogTreeNode(line.substring(
								this.entryID ? line.indexOf(";") + 1 : 0, line
										.indexOf(ZbnDataHandler.IMPORT_SUCCESS)));
						this.successNode.add(orgData);
						// daten stehen nach IMPORT_SUCCESS dabei daher ist der
						// Start nach IMPORT_SUCCESS + 1 Trennzeichen
						int hhStartPos = line.indexOf(ZbnDataHandler.IMPORT_SUCCESS)
								+ ZbnDataHandler.IMPORT_SUCCESS.length() + 1;
						int hhEndPos = line.indexOf(";", hhStartPos);
						String hh = line.substring(hhStartPos, hhEndPos);
						orgData.setHHData(hh);

						if (this.showEntgelt) {
							hhStartPos = hhEndPos + 1;
							hhEndPos = line.indexOf(";", hhStartPos);
							String entgeltValue = line.substring(hhStartPos,
									hhEndPos);
							orgData.setEntgelt(entgeltValue);
						}

						// Moves past the separator after the last parsed column, so the area name
						// starts at the next character.
						hhEndPos++; // hinter das Trennzeichen springen

						int zbnStartPos = hhEndPos;
						int zbnEndPos = line.indexOf(ZbnDataHandler.periphery) == -1 ? line
								.length()
								: (line.indexOf(ZbnDataHandler.periphery) - 1);
						String zbn = line.substring(zbnStartPos, zbnEndPos);
						LogTreeNode orgZB = new LogTreeNode(zbn);
						orgData.add(orgZB);

						if (line.indexOf(ZbnDataHandler.periphery) != -1) {
							zbn = line.substring(line
									.indexOf(ZbnDataHandler.periphery)
									+ ZbnDataHandler.periphery.length(),
									line.length());

							// The text after P begins with the separator, so empty tokens are
							// dropped and only the peripheral names remain, each trimmed.
							StringTokenizer t = new StringTokenizer(zbn, ";");
							t.countTokens();
							int i = 0;
							while (t.hasMoreTokens()) {
								LogTreeNode perZB = new LogTreeNode(t
										.nextToken().trim());
								orgZB.add(perZB);
								i++;
							}
						}
					}
					// A failure line yields only its name, cut the same way as on success lines,
					// with no household data.
					if (line.indexOf(ZbnDataHandler.IMPORT_FAILED) != -1) {
						LogTreeNode orgData = new LogTreeNode(line.substring(
								this.entryID ? line.indexOf(";") + 1 : 0, line
										.indexOf(ZbnDataHandler.IMPORT_FAILED)));
						this.failNode.add(orgData);
					}
					// Any line containing one of these localized sum texts sets the success node's
					// total to everything after the first ':', for example " 12.345" from
					// "Households: 12.345".
					if ((line.indexOf(this.localProperty.getString("HHSum")) != -1)
							|| (line.indexOf(this.localProperty
									.getString("HHTpSum")) != -1)
							|| (line.indexOf(this.localProperty
									.getString("HHAllSum")) != -1)) {
						this.successNode.setHHData(line.substring(line
								.indexOf(":") + 1, line.length()));
					}

				}
				br.close();
				fisLog.close();
			} catch (IOException ioEx) {
				PSEnvironment.printExceptionMessage(ioEx);

			}
		} catch (Exception ex) {
			PSEnvironment.printExceptionMessage(ex);
			ex.printStackTrace();
		}

	}

	/**
	 * Decodes each entry of the Vector into a success or failure node and sums the households and
	 * fees of the successful ones. The success node first gets the order's total and keeps it
	 * unless the parsed sum is positive. Any exception is caught here, so a malformed entry stops
	 * the build at that point and keeps the nodes added so far.
	 */
	private void createVectorTreeNodes(LogTreeNode root, Vector stats) {
		long hhSum = 0;
		double entgeltSum = 0.00;

		try {

			PSEnvironment.printDebugMessage("dlgZBNImportStats",
					"in createTreeNodes()");
			this.successNode = new LogTreeNode(localProperty
					.getString("ImportSuccess"));
			this.successNode.setHHData(PSAuftrag.getSumSdg());
			this.failNode = new LogTreeNode(localProperty
					.getString("NotFound"));
			root.add(this.successNode);
			root.add(this.failNode);

			for (int i = 0; i < stats.size(); i++) {

				String entryStr = (String) stats.elementAt(i);
				String[] tokens = entryStr.split(";");
				for (int j = 0; j < tokens.length; j++) {
					String entry = tokens[j];
					String[] actNode = entry.split("\\|");
					LogTreeNode orgData = new LogTreeNode(actNode[0]);
					// Flag zeigt an ob der Eintrag erfolgreich importiert
					// wurde, falls dem so ist, müssen HHs gesetzt werden
					if (actNode[1].equals("1")) {
						orgData.setHHData(actNode[2]);
						// Thousands dots are removed before parsing, so "1.234" adds 1234; a
						// decimal comma is turned into a point for the fee, so "5,60" adds 5.6.
						String tmpConv = actNode[2].replaceAll("\\.", "");
						hhSum += Long.parseLong(tmpConv);
						if (this.showEntgelt) {
							orgData.setEntgelt(actNode[3]);
							tmpConv = actNode[3].replaceAll(",", ".");
							entgeltSum += Double.parseDouble(tmpConv);
						}
						this.successNode.add(orgData);
					} else {
						this.failNode.add(orgData);
					}
				}
			} // ENDE for

			// Example: sums of 1234 and 5.6 with showEntgelt set give "1,234, Entgelt: 5.60" in
			// the pattern's locale formatting; this text then replaces the order total.
			if (hhSum > 0) {
				String hhData = PSEnvironment.Format(hhSum, "#,###,##0");
				if (this.showEntgelt)
					hhData += ", Entgelt: "
							+ PSEnvironment.Format(entgeltSum, "#,###,##0.00");
				this.successNode.setHHData(hhData);
			}
		} catch (Exception ex) {
			PSEnvironment.printExceptionMessage(ex);
			ex.printStackTrace();
		}
	}

	// **************************************************************************
	// Exportieren von NUR NICHT identifizierten Daten
	// **************************************************************************
	private void exportUnresolvedData() {
		String filename = "";
		try {
			JFileChooser chooser = new JFileChooser();
			chooser.removeChoosableFileFilter(chooser.getAcceptAllFileFilter());
			PSFileFilter filter = new PSFileFilter(localProperty.getString("fcDescr")
					+ "|" + "csv");
			chooser.addChoosableFileFilter(filter);
			chooser.setFileFilter(filter);
			File f = new File(PSEnvironment.getPSPath());
			chooser.setCurrentDirectory(f);

			if (chooser.showSaveDialog(DlgZBNImportStats.this) == JFileChooser.APPROVE_OPTION) {

				File file = chooser.getSelectedFile();
				filename = file.getAbsolutePath();
				if (filename.indexOf(".csv") == -1) {
					filename = filename + ".csv";
					file = new File(filename);
				}
				BufferedWriter br = new BufferedWriter(new FileWriter(file));
				if (this.failNode != null) {
					// Spaltenbeschriftung angeben

					if (!this.isVectorStats)
						br.write(localProperty.getString("exportHeader"));
					for (int i = 0; i < this.failNode.getChildCount(); i++) {
						LogTreeNode actChild = (LogTreeNode) this.failNode
								.getChildAt(i);
						String entry = (String) actChild.getUserObject();
						br.write(entry + "\n");
					}
				}
				br.close();
			}
		} catch (IOException ioEx) {
			Feedback.showMessage(this.pso, 41, filename);
		}
	} // ENDE exportUnresolvedData()

	/**
	 * Builds a tooltip for each cell by node role: the two categories show their marker text
	 * without its first three characters plus their child count, the root shows the total number
	 * of entries, and nodes at level 3 show their number of peripherals. Later checks overwrite
	 * earlier ones, and a cell matching none gets null, which clears a tooltip left on the reused
	 * renderer component.
	 */
	private class MyNodeRenderer extends DefaultTreeCellRenderer {

		private static final long serialVersionUID = 3762531213537063984L;

		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			String toolTipText = null;
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
					row, hasFocus);
			LogTreeNode actNode = (LogTreeNode) value;
			// DefaultMutableTreeNode does not override equals, so these comparisons test identity
			// with the shared category nodes.
			if (actNode.equals(DlgZBNImportStats.this.successNode))
				toolTipText = ZbnDataHandler.IMPORT_SUCCESS.substring(3,
						ZbnDataHandler.IMPORT_SUCCESS.length())
						+ ": " + DlgZBNImportStats.this.successNode.getChildCount();
			if (actNode.equals(DlgZBNImportStats.this.failNode))
				toolTipText = ZbnDataHandler.IMPORT_FAILED.substring(3,
						ZbnDataHandler.IMPORT_FAILED.length())
						+ ": " + DlgZBNImportStats.this.failNode.getChildCount();
			if (actNode.equals(DlgZBNImportStats.this.failNode.getParent()))
				toolTipText = localProperty.getString("RowCount")
						+ (DlgZBNImportStats.this.successNode.getChildCount() + DlgZBNImportStats.this.failNode
								.getChildCount());
			// Each success entry built from the log has exactly one child, the area node, so
			// getFirstChild finds a node here; the count is that child's text length divided by 8
			// in integer arithmetic, for example 17 characters give 2.
			if (actNode.getLevel() == 2
					&& actNode.getParent() == DlgZBNImportStats.this.successNode) {
				toolTipText = localProperty.getString("FoundZbn")
						+ (actNode.getFirstChild().toString().length() / 8);
			}
			if (actNode.getLevel() == 3)
				toolTipText = localProperty.getString("AddedPeripherals")
						+ actNode.getChildCount();
			setToolTipText(toolTipText);

			return this;
		}
	}

	/**
	 * Kept non-static so getHHData can read showEntgelt and successNode of the owning dialog;
	 * hhData and entgelt stay empty strings until a builder sets them.
	 */
	class LogTreeNode extends DefaultMutableTreeNode {
		private static final long serialVersionUID = 3258413919604455730L;
		String hhData = "";
		String entgelt = "";

		// Konstruktoren
		public LogTreeNode(Object userObject) {
			super(userObject);
		}

		public void setHHData(String data) {
			this.hhData = data;
		}

		public void setEntgelt(String data) {
			this.entgelt = data;
		}

		/**
		 * Returns text for the selection label, with a leading space: an entry at level 2 under
		 * the success category gives its households and, if enabled, ", Entgelt: " with its fee;
		 * the success node gives its total; every other node gives "". The category is recognized
		 * by comparing its label with the ImportSuccess text, while the success node itself is
		 * found by identity.
		 */
		public String getHHData() {
			String result = "";

			if (getLevel() == 2) {
				LogTreeNode parentNode = (LogTreeNode) getParent();
				if (parentNode.getUserObject().equals(
						DlgZBNImportStats.localProperty
								.getString("ImportSuccess"))) {
					result = " " + this.hhData;
					if (DlgZBNImportStats.this.showEntgelt)
						result += ", Entgelt: " + this.entgelt;
				}
			} else
				if (this.equals(DlgZBNImportStats.this.successNode)) {
				result = " " + this.hhData;
			}
			return result;
		}
	}

} // ENDE Klasse DlgZBNImportStats
