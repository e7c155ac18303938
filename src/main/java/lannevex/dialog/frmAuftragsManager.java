/*
 * Builds a dialog that lists stored jobs in a tree below a filter panel and lets the user load,
 * save, save under a new name, rename or delete them, depending on the mode passed to the
 * constructor. Actions that query or change jobs send a numbered message with a text payload
 * through PSO.cc.SendMessage, and the public Yo methods take the replies as pipe-separated strings
 * and rebuild the tree, the history text, the filter chain list or the filter controls. The mode
 * held in amModus decides which controls are visible and what the delete and save paths do. Saving
 * over an existing name spans two replies: YoCheckName sets delok and starts a deletion, and
 * YoDeleteAuftrag sees the flag and finishes the save.
 */
package lannevex.dialog;

import com.standbysoft.component.date.event.DateSelectionAdapter;
import com.standbysoft.component.date.event.DateSelectionEvent;
import com.standbysoft.component.date.swing.JDatePicker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import lannevex.Feedback;
import lannevex.PSAuftrag;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;
import lannevex.base.BrowserLauncher;
import lannevex.base.PSCellRenderer;
import lannevex.base.PSJobTreeNode;
import lannevex.base.PSTreeCellRenderer;
import lannevex.base.PamDialog;
import lannevex.textfield.JTextFieldFilter;
import lannevex.textfield.PSJTextField;

/**
 * The frmAuftragsManager-Class. A Dialog to manage the storage/retrieval of
 * jobs.
 */
public class frmAuftragsManager extends PamDialog {

  private static final long serialVersionUID = 3256720680371500343L;

  /**
   * Filter type codes. Each is the leading field of a filter definition read by YoLoadChain and
   * the prefix the matching control sends with message 457: 1 for the submission date pair
   * dp3/dp4, 2 for the creation pair dp1/dp2, 3 to 5 for the job name, originator and submitter
   * fields, and 6 for the amount box.
   */
  public static final int DATE_FILTER_SUBMISSION = 1;

  public static final int DATE_FILTER_CREATE = 2;

  public static final int STR_FILTER_JOB = 3;

  public static final int STR_FILTER_ABS = 4;

  public static final int STR_FILTER_EINL = 5;

  public static final int AMOUNT_FILTER = 6;

  /**
   * Default and minimum width; the resize listener never lets the dialog get narrower, and opening
   * the history view adds 300 pixels, giving 757.
   */
  private static final int WIDTH = 457;

  /**
   * Default height: 610 pixels, or 625 when PSEnvironment reports a Mac platform; no listener
   * limits the height.
   */
  private static final int HEIGHT =
      610 + (PSEnvironment.isMacOSPlatform() ? 15 : 0);

  /**
   * Fenster öffnen/laden
   */
  public static final int AM_LOAD = 0;

  /**
   * Fenster speichern
   */
  public static final int AM_SAVE = 1;

  /**
   * Fenster "Speichern unter"
   */
  public static final int AM_SAVEAS = 2;

  /**
   * Fenster löschen
   */
  public static final int AM_DELETE = 3;

  /**
   * Static and reloaded by every constructor call, so all instances read the bundle for the
   * language that PSUser.getLanguage returned at the latest construction.
   */
  private static ResourceBundle localProperty = null;

  /**
   * Owner window: parent for the message dialogs and for centring, and holder of the current file
   * name and the saveforfirsttime flag that the save paths read and update.
   */
  private PSO pso;

  /**
   * Filled only by YoAuftrag, which gives it the job names and a PSCellRenderer built on the lock
   * flags.
   */
  private JList listBox = new JList();

  /**
   * Job name field. In save modes the user edits it; toggleButtons overwrites it with the selected
   * node's label, and DeleteAuftrag, YoCheckName and YoDeleteAuftrag read it back.
   */
  private PSJTextField txtBezeichnung;

  private JTextArea txtHistory;

  /**
   * Static, so the name field's key and focus listeners reach it through the class name; every
   * instance shares this one reference, and the latest constructor call sets it.
   */
  private static JButton cmdSave;

  private JButton cmdLaden;

  private JButton cmdZuruck;

  private JButton cmdHistory;

  private JButton cmdDel;

  private JButton cmdHelp;

  private JButton cmdRename;

  private JPanel ladenpanel;

  /**
   * data_id, data_locked and data_mid are parallel arrays indexed by record and replaced on each
   * YoJobs call; YoAuftrag replaces only data_id and data_locked.
   */
  private String[] data_id;

  private String[] data_locked;

  private String[] data_mid;

  /**
   * Last trimmed name taken from the name field or from a loaded node; YoCheckName writes it back
   * into the field when the user declines to overwrite.
   */
  private String mainname = "";

  private JScrollPane scroller;

  private JScrollPane historyscroller;

  /**
   * Set by YoCheckName when the user agrees to overwrite an existing job; YoDeleteAuftrag sees it
   * on a successful deletion reply, clears it and completes the save, and each of its error
   * replies clears it.
   */
  private boolean delok = false;

  /**
   * True while the widened history view is open; a single click on a tree node then sends message
   * 288 with that node's id.
   */
  private boolean History_On = false;

  private JTree treeView;

  private JComboBox<String> cmbFilterChains;

  /**
   * One of AM_LOAD, AM_SAVE, AM_SAVEAS or AM_DELETE, set once by the constructor.
   */
  private int amModus = -1;

  private int oldIndex = -1;

  /**
   * Hidden root whose children YoJobs rebuilds; LoadAuftrag compares a node's parent with it to
   * tell a top-level job from one grouped under a master job.
   */
  private PSJobTreeNode rootNode;

  private JComboBox<String> cmbAmount;

  private JTextField txtSubmitter;

  private JTextField txtOriginator;

  private JTextField txtJobName;

  private JDatePicker dp4;

  private JDatePicker dp3;

  private JDatePicker dp2;

  private JDatePicker dp1;

  /**
   * Kept as fields so YoLoadChain can detach them while it sets the end dates from a stored chain.
   */
  private DateSelectionAdapter dsa2;

  private DateSelectionAdapter dsa4;

  /**
   * Shows the record count after YoJobs; a blank reply clears it.
   */
  private JLabel statusBar;

  /**
   * Konstruktor
   * 
   * @param mainpanel
   * @param value
   */
  public frmAuftragsManager(PSO mainpanel, int value) {
    super(mainpanel, true);

    pso = mainpanel;
    amModus = value;

    // Must be loaded before buildFilterPanel runs, since the panel reads all its captions from
    // this bundle.
    localProperty =
        ResourceBundle.getBundle("properties.frmAuftragsManager",
            PSUser.getLanguage());

    getContentPane().setLayout(new BorderLayout());

    this.setResizable(true);
    this.setTitle(localProperty.getString("Title"));

    // On Linux every side button is shifted left by one pixel and made one pixel narrower, for
    // example x 323 and width 114 instead of 324 and 115.
    int diff = 0;
    if (System.getProperty("os.name").startsWith("Linux"))
      diff = 1;

    // Build up filter panel
    JPanel filterPanel = buildFilterPanel();
    getContentPane().add(filterPanel, BorderLayout.NORTH);

    ladenpanel = new JPanel();
    ladenpanel.setBorder(BorderFactory.createEtchedBorder());
    // No layout manager: every child is placed by setBounds, and the mode switch below moves and
    // resizes some of them by hand.
    ladenpanel.setLayout(null);

    txtBezeichnung = new PSJTextField();
    // The document is a JTextFieldFilter built from this list of letters, umlauts, digits, space
    // and punctuation.
    txtBezeichnung.setDocument(new JTextFieldFilter(
        "abcdefghijklmnopqrstuvwxyzäöüßABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÜ0123456789 .,-():;_@+&"));
    txtBezeichnung.setBounds(10, 275, 310, 20);
    txtBezeichnung.setHorizontalAlignment(JTextField.LEFT);
    ladenpanel.add(txtBezeichnung);
    // This listener and the focus listener below apply the same rule: cmdSave is enabled only
    // while the trimmed name is not empty, so a name of spaces leaves it disabled after typing or
    // leaving the field.
    txtBezeichnung.addKeyListener(new KeyAdapter() {

      @Override
      public void keyTyped(KeyEvent e) {
        if (frmAuftragsManager.this.txtBezeichnung.getText().trim().length() > 0)
          frmAuftragsManager.cmdSave.setEnabled(true);
        else
          frmAuftragsManager.cmdSave.setEnabled(false);
      }
    });
    txtBezeichnung.addFocusListener(new FocusAdapter() {

      @Override
      public void focusLost(FocusEvent e) {
        if (frmAuftragsManager.this.txtBezeichnung.getText().trim().length() > 0)
          frmAuftragsManager.cmdSave.setEnabled(true);
        else
          frmAuftragsManager.cmdSave.setEnabled(false);
      }
    });

    // Single selection outside delete mode; the hidden root with visible handles makes each
    // top-level job look like a root that can be expanded.
    treeView = new JTree();
    treeView.setEditable(false);
    treeView.setRootVisible(false);
    treeView.setShowsRootHandles(true);
    treeView.getSelectionModel().setSelectionMode(
        TreeSelectionModel.SINGLE_TREE_SELECTION);

    // YoJobs wraps this same node in a fresh model, so the reference stays valid across reloads
    // unless a blank reply installs a different root.
    rootNode = new PSJobTreeNode("Aufträge");
    DefaultTreeModel dtm = (DefaultTreeModel) treeView.getModel();
    dtm.setRoot(rootNode);

    scroller = new JScrollPane();
    scroller.getViewport().add(treeView);
    scroller.setBounds(10, 10, 310, 260);
    ladenpanel.add(scroller);

    // Ignored in delete mode. The handler works on the tree's current selection rather than the
    // clicked row: a single click asks for that node's history when the history view is open and
    // expands it if it has children, and a double click loads the job.
    treeView.addMouseListener(new MouseAdapter() {

      @Override
      public void mousePressed(MouseEvent e) {
        if (frmAuftragsManager.this.amModus != AM_DELETE) {

          TreePath selPath = frmAuftragsManager.this.treeView.getSelectionPath();
          if (selPath != null) {
            if (e.getClickCount() == 1) {
              PSJobTreeNode dmtn =
                  (PSJobTreeNode) selPath.getLastPathComponent();

              if (frmAuftragsManager.this.History_On)
                PSO.cc.SendMessage(288, dmtn.getNodeAID());
              if (dmtn.getChildCount() > 0)
                frmAuftragsManager.this.treeView.expandPath(selPath);
            }

            if (e.getClickCount() == 2)
              frmAuftragsManager.this.LoadAuftrag();
          }
        }
      }
    });
    
    // Keeps the side buttons and the name field in step with every selection change through
    // toggleButtons.
    treeView.addTreeSelectionListener(new TreeSelectionListener() {

      @Override
      public void valueChanged(TreeSelectionEvent e) {
        toggleButtons();
      }
    });

    // Disabled until toggleButtons sees a selection; the mnemonic is the first character of the
    // bundle's cmdLadenKey text.
    cmdLaden =
        MyButton(localProperty.getString("cmdLaden"), localProperty.getString(
            "cmdLadenKey").charAt(0), 324 - diff, 10, 115 - diff, 25);
    cmdLaden.setEnabled(false);
    ladenpanel.add(cmdLaden);
    cmdLaden.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        frmAuftragsManager.this.LoadAuftrag();
      }
    });

    // Button History
    cmdHistory =
        MyButton(localProperty.getString("cmdHistory1"), localProperty.getString(
            "cmdHistoryKey").charAt(0), 324 - diff, 40, 115 - diff, 25);
    cmdHistory.setEnabled(false);
    ladenpanel.add(cmdHistory);
    // Opening the history widens the dialog by 300 pixels so the history pane at x 450 comes into
    // view, clears the old text and sends message 288 with the selected node's id; closing shrinks
    // it back. The flag flips only after the branch has run, and the dialog is recentred on the
    // owner either way.
    cmdHistory.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        if (!frmAuftragsManager.this.History_On) {
          frmAuftragsManager.this.setSize(WIDTH + 300, HEIGHT);
          frmAuftragsManager.this.txtHistory.setText("");
          // The id is taken from the selected node itself.
          TreePath selPath =
              frmAuftragsManager.this.treeView.getSelectionPath();
          if (selPath != null) {
            PSO.cc.SendMessage(288,
                ((PSJobTreeNode) selPath.getLastPathComponent()).getNodeAID());
          }
          frmAuftragsManager.this.cmdHistory.setText(localProperty.getString("cmdHistory2"));
        } else {
          frmAuftragsManager.this.setSize(WIDTH, HEIGHT);
          frmAuftragsManager.this.cmdHistory.setText(localProperty.getString("cmdHistory1"));
        }
        frmAuftragsManager.this.setLocationRelativeTo(frmAuftragsManager.this.pso);
        frmAuftragsManager.this.History_On = !frmAuftragsManager.this.History_On;
      }
    });

    cmdDel =
        MyButton(localProperty.getString("cmdDel"), localProperty.getString(
            "cmdDelKey").charAt(0), 324 - diff, 70, 115 - diff, 25);
    cmdDel.setEnabled(false);
    ladenpanel.add(cmdDel);
    // Outside delete mode one job is deleted through DeleteAuftrag after a confirmation. In delete
    // mode, where several nodes can be selected, Feedback question 29 is asked once and message 67
    // is sent for each selected node that has a non-empty id.
    cmdDel.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        if (frmAuftragsManager.this.amModus != AM_DELETE)
          frmAuftragsManager.this.DeleteAuftrag(true);
        else {
          if (Feedback.showQuestion(frmAuftragsManager.this.pso, 29) == JOptionPane.YES_OPTION) {
            TreePath[] paths = frmAuftragsManager.this.treeView.getSelectionPaths();
            for (int i = 0; i < paths.length; i++) {
              PSJobTreeNode node =
                  (PSJobTreeNode) paths[i].getLastPathComponent();
              String aid = node.getNodeAID();
              if (aid.length() > 0)
                PSO.cc.SendMessage(67, aid);
            }
          }
        }
      }
    });

    cmdRename =
        MyButton(localProperty.getString("cmdRename"), localProperty.getString(
            "cmdRenameKey").charAt(0), 324 - diff, 100, 115 - diff, 25);
    cmdRename.setEnabled(false);
    ladenpanel.add(cmdRename);
    // showInputDialog returns null when cancelled, which skips the rename; an empty entry is still
    // passed on.
    cmdRename.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        String newName =
            JOptionPane.showInputDialog(
                frmAuftragsManager.this.pso,
                localProperty.getString("enterNewName"),
                localProperty.getString("renameDlgTitle"),
                JOptionPane.QUESTION_MESSAGE);

        if (newName != null)
          renameAuftrag(newName);
      }

    });

    // Closing goes through the dispose override, which sends message 459 first.
    cmdZuruck =
        MyButton(localProperty.getString("cmdZurueck"), localProperty.getString(
            "cmdZurueckKey").charAt(0), 324 - diff, 240, 115 - diff, 25);
    ladenpanel.add(cmdZuruck);
    cmdZuruck.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        frmAuftragsManager.this.dispose();
      }
    });

    cmdHelp =
        MyButton(localProperty.getString("cmdHelp"), localProperty.getString(
            "cmdHelpKey").charAt(0), 324 - diff, 130, 115 - diff, 25);
    ladenpanel.add(cmdHelp);
    final frmAuftragsManager instance = this;
    // Opens the help page under the path PSEnvironment.getPSStdPath returns; a failure is only
    // printed.
    cmdHelp.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        try {
          BrowserLauncher.openURL(PSEnvironment.getPSStdPath()
              + "hilfe/out_3-3.html");
        } catch (IOException e1) {
          e1.printStackTrace();
        }
      }
    });

    cmdSave =
        MyButton(localProperty.getString("cmdSave1"),
            localProperty.getString("cmdSaveKey").charAt(0), 324 - diff, 270,
            115 - diff, 25);
    ladenpanel.add(cmdSave);
    // Sends the name field's text untrimmed with message 66; nothing here waits for an answer.
    cmdSave.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        PSO.cc.SendMessage(66,
            frmAuftragsManager.this.txtBezeichnung.getText().toString());
      }
    });

    // History
    txtHistory = new JTextArea();
    // Read-only, word-wrapped and painted with the panel background; YoHistory replaces its whole
    // text.
    txtHistory.setBackground(this.ladenpanel.getBackground());
    txtHistory.setLineWrap(true);
    txtHistory.setWrapStyleWord(true);
    txtHistory.setEditable(false);

    historyscroller = new JScrollPane();
    historyscroller.getViewport().add(txtHistory);
    // Placed right of the default 457-pixel width, so it is seen only while the history view
    // widens the dialog.
    historyscroller.setBounds(450, 10, 285, 285);
    ladenpanel.add(historyscroller);

    addWindowListener(new WindowAdapter() {

      @Override
      public void windowClosing(WindowEvent e) {
        dispose();
      }
    });

    // Enforces WIDTH as the minimum width by resizing back; the height stays as the user sets it.
    addComponentListener(new ComponentAdapter() {

      @Override
      public void componentResized(ComponentEvent e) {
        if (getSize().width < WIDTH)
          setSize(new Dimension(WIDTH, getSize().height));
      }
    });

    // Load and delete modes hide the name field and save button, stretch the tree to 285 pixels
    // and move Back into the save button's place at y 270; save modes keep the shorter tree with
    // the name field under it. Any other mode value leaves the bounds set above.
    switch (amModus) {
      case AM_LOAD:
      case AM_DELETE:
        scroller.setSize(310, 285);
        cmdZuruck.setLocation(324 - diff, 270);
        cmdLaden.setEnabled(false);
        cmdSave.setVisible(false);
        txtBezeichnung.setVisible(false);
        if (amModus == AM_DELETE)
          treeView.getSelectionModel().setSelectionMode(
              TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        break;

      case AM_SAVE:
      case AM_SAVEAS:
        scroller.setSize(310, 260);
        cmdZuruck.setLocation(324 - diff, 240);
        cmdLaden.setEnabled(false);
        cmdSave.setVisible(true);
        txtBezeichnung.setVisible(true);
        // Name proposal: on a first save the text of pso.AE.txtBezeichnung, otherwise the main job
        // name when PSAuftrag counts more than one TA, else the owner's current file name.
        if (pso.saveforfirsttime)
          txtBezeichnung.setText(pso.AE.txtBezeichnung.getText().trim());
        else
          txtBezeichnung.setText(
              (PSAuftrag.getNumTAs() > 1) ? PSAuftrag.getMainJobName() : pso.actuell_filename);

        if (txtBezeichnung.getText().length() > 0)
          cmdSave.setEnabled(true);
        else
          cmdSave.setEnabled(false);

        break;
    }
    
    statusBar = new JLabel();  
    statusBar.setBorder(new EmptyBorder(5, 5, 5, 5));
    getContentPane().add(statusBar, BorderLayout.SOUTH);
    
    // cmdSave was created with the cmdSave1 caption; save-as mode switches it to cmdSave2.
    if (amModus == AM_SAVE)
      cmdSave.setText(localProperty.getString("cmdSave1"));
    if (amModus == AM_SAVEAS)
      cmdSave.setText(localProperty.getString("cmdSave2"));

    PSO.cc.SendMessage(264, " "); // force update
                                  // list boxes
    PSO.cc.SendMessage(465, " "); // force update
                                  // list boxes

    getContentPane().add(ladenpanel, BorderLayout.CENTER);
    // The dialog starts with the glass pane blocking input under a wait cursor, and stays so until
    // setWaitCursor(false) is called.
    this.setSize(WIDTH, HEIGHT);

    this.setLocationRelativeTo(pso);
    this.setWaitCursor(true);
  }

  /**
   * Methode zum löschen eines Auftrages
   * 
   * @param showQuestion
   */
  public void DeleteAuftrag(boolean showQuestion) {

    // Holds the id payload; it stays empty when no node is found, and then no message is sent.
    String auftragsIds = "";

    if (showQuestion) {
      // A Feedback answer of 1 or -1 ends the call with nothing changed; any other answer goes on.
      int fb = Feedback.showQuestion(this, 5);

      if (fb == 1 || fb == -1)
        return;
    }

    // The node comes from getActTreePath: in save modes the visible row whose label equals the
    // name field, otherwise the selection.
    TreePath tp = getActTreePath(txtBezeichnung.getText());
    if (tp != null) {
      PSJobTreeNode jtn = (PSJobTreeNode) tp.getLastPathComponent();
      auftragsIds = jtn.getNodeAID();
      // A node whose master id is not "0" sends both ids, so id A with master M gives "A|M"; a
      // top-level node gives just "A".
      if (!jtn.getNodeMID().equals("0"))
        auftragsIds += "|" + jtn.getNodeMID(); // Master POJob

      PSJobTreeNode parent = (PSJobTreeNode) jtn.getParent();
      // The node leaves the tree at once, before any reply to message 67 arrives.
      parent.remove(jtn);
    }

    if (auftragsIds.length() > 0)
      PSO.cc.SendMessage(67, auftragsIds);
  }

  /**
   * Methode zum setzen aller Aufträge in den Baum
   * 
   * @param value
   */
  public void YoJobs(String value) {
    String currMID = "";
    int firstMidIndex = -1;

    try {
      if (value.trim().length() > 0) {
        // Each record is four tokens: name, id, lock flag and master id. StringTokenizer drops
        // empty tokens, so an empty field shifts every later field; surplus tokens are ignored,
        // for example 9 tokens give 2 records.
        StringTokenizer t = new StringTokenizer(value, "|");
        int countrecord = t.countTokens() / 4;
        String[] data = new String[countrecord];
        data_id = new String[countrecord];
        data_locked = new String[countrecord];
        data_mid = new String[countrecord];
        // The old children go first; the new model wraps the same rootNode and is installed on the
        // tree only after both passes.
        rootNode.removeAllChildren();
        DefaultTreeModel dtm = new DefaultTreeModel(rootNode);

        for (int i = 0; i < countrecord; i++) {
          data[i] = t.nextToken();
          data_id[i] = t.nextToken();
          data_locked[i] = t.nextToken();
          data_mid[i] = t.nextToken();

          // A name with both parentheses and a lock flag other than "-1" is marked "1" when the id
          // minus its last 14 characters differs from the current user id; for a 20-character id
          // the first 6 characters are compared.
          if (data[i].trim().length() > 0)
            if (data[i].indexOf("(") > -1 && data[i].indexOf(")") > -1)
              if (!data_locked[i].equals("-1")) {
                String uid = PSUser.getUserID();

                int len = data_id[i].length();
                len -= 14;
                String checkUID = data_id[i].substring(0, len);
                if (!checkUID.equals(uid))
                  data_locked[i] = "1";
              }

          // First pass: every record becomes a top-level node in record order, so record i sits at
          // child index i.
          PSJobTreeNode jtn = new PSJobTreeNode(data[i]);
          jtn.setNodeAID(data_id[i]);
          jtn.setNodeMID(data_mid[i]);
          jtn.setJobRelease(data_locked[i]);
          rootNode.add(jtn);
        }

        // Counts nodes already taken off the root; record i's node is at index i minus that count,
        // since only earlier records were removed. With records 0, 1 and 2 where record 1 has a
        // master, removing index 1 makes record 2 index 1.
        int moveCnt = 0;

        for (int i = 0; i < data_mid.length; i++) {
          // Long.parseLong throws on a non-numeric master id; the catch below prints it and the
          // renderer step is skipped.
          if (Long.parseLong(data_mid[i]) != 0) {
            PSJobTreeNode node = (PSJobTreeNode) rootNode.getChildAt(i - moveCnt);
            rootNode.remove(node);
            moveCnt++;

            int numJobs = rootNode.getChildCount();
            // Linear search of the remaining top-level nodes for one whose id equals the master
            // id; when none matches, the removed node is not re-added and drops out of the tree.
            PSJobTreeNode searchNode = (PSJobTreeNode) rootNode.getFirstChild();

            for (int j = 0; j < numJobs; j++) {
              if (searchNode.getNodeAID().equals(data_mid[i])) {
                searchNode.add(node);
                break;
              }
              searchNode = (PSJobTreeNode) rootNode.getChildAfter(searchNode);
            }
          }
        }

        treeView.setModel(dtm);
        // toggleButtons runs only when at least one record was parsed.
        if (countrecord > 0)
          toggleButtons();
        
        // Count followed by the bundle's lblStatusBar text, so 12 records give "12" plus that
        // text.
        statusBar.setText(countrecord + localProperty.getString("lblStatusBar"));
        
      } else {
        // A blank reply installs a new empty root instead of rootNode, so no job can be selected
        // until the next non-empty reply.
        DefaultMutableTreeNode mtn = new DefaultMutableTreeNode("Aufträge");
        DefaultTreeModel dtm = new DefaultTreeModel(mtn);
        treeView.setModel(dtm);
        statusBar.setText("");
      }
      
      // A fresh renderer on each call, told whether delete mode is active.
      PSTreeCellRenderer renderer = new PSTreeCellRenderer();
      renderer.setDeleteMode(amModus == AM_DELETE);
      treeView.setCellRenderer(renderer);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Methode zum setzen der Jobs ListBox
   * 
   * @param value
   */
  public void YoAuftrag(String value) {
    if (value.trim().length() > 0) {
      // Same four-token records as YoJobs, but the fourth token is read and discarded and the
      // names go into listBox instead of the tree.
      StringTokenizer t = new StringTokenizer(value, "|");
      int countrecord = t.countTokens() / 4;
      String[] data = new String[countrecord];
      data_id = new String[countrecord];
      data_locked = new String[countrecord];

      for (int i = 0; i < countrecord; i++) {
        data[i] = t.nextToken();
        data_id[i] = t.nextToken();
        data_locked[i] = t.nextToken();
        // Same lock rule as YoJobs without the empty-name check: a parenthesised name whose id
        // prefix is another user's gets lock flag "1".
        if (data[i].indexOf("(") > -1 && data[i].indexOf(")") > -1)
          if (!data_locked[i].equals("-1")) {
            String uid = PSUser.getUserID();

            int len = data_id[i].length();
            len -= 14;
            String checkUID = data_id[i].substring(0, len);
            if (!checkUID.equals(uid))
              data_locked[i] = "1";
          }

        t.nextToken();
      }

      this.listBox.setListData(data);
      this.listBox.setCellRenderer(new PSCellRenderer(data_locked));

      if (countrecord > 0)
        toggleButtons();
    } else {
      // A blank reply empties the list; the renderer gets whatever data_locked the previous call
      // left.
      String[] data = new String[0];
      this.listBox.setListData(data);
      this.listBox.setCellRenderer(new PSCellRenderer(data_locked));
    }

  }

  /**
   * Methode zum setzen der Historie
   * 
   * @param value
   */
  public void YoHistory(String value) {
    // The two action phrases are swapped for the bundle's translations before splitting;
    // replaceAll reads them as regular expressions, and they hold only letters and a space.
    value = value.replaceAll("Auftrag erzeugt", localProperty.getString("Auftrag erzeugt"));
    value = value.replaceAll("Auftrag gespeichert", localProperty.getString("Auftrag gespeichert"));

    StringTokenizer t = new StringTokenizer(value, "|");
    // Six tokens make one line: date, history1 text, time, history2 text, user, then three action
    // texts, the last two joined by a comma. Leftover tokens are dropped, so 13 tokens give two
    // lines; each line ends with CR LF.
    int countrecord = t.countTokens() / 6;
    String tmp = "";
    for (int i = 0; i < countrecord; i++) {
      if (t.hasMoreTokens())
        tmp += t.nextToken().trim(); // Datum
      if (t.hasMoreTokens())
        tmp += " " + localProperty.getString("history1") + " " + t.nextToken().trim(); // Zeit
      if (t.hasMoreTokens())
        tmp += " " + localProperty.getString("history2") + " " + t.nextToken().trim(); // Benutzer
      if (t.hasMoreTokens())
        tmp += " " + t.nextToken().trim(); // Aktion Text1
      if (t.hasMoreTokens())
        tmp += ", " + t.nextToken().trim(); // Aktion Text2
      if (t.hasMoreTokens())
        tmp += " " + t.nextToken().trim(); // Aktion Text3
      tmp += "\r\n";
    }
    this.txtHistory.setText(tmp);
  }

  /**
   * Methode zum prüfen des Namens
   * 
   * @param value
   */
  public void YoCheckName(String value) {
    int result = -1;

    // ERROR1: when the user answers Feedback question 2 with 0, delok is set and the matching job
    // is deleted without a second question, so YoDeleteAuftrag can finish the save; any other
    // answer puts mainname back into the field.
    if (value.equals("ERROR1")) {
      result = Feedback.showQuestion(pso, 2);
      if (result == 0) {
        this.delok = true;
        DeleteAuftrag(false);
      } else
        txtBezeichnung.setText(this.mainname);
    } else if (value.equals("ERROR2")) {

      // ERROR2 outside save-as mode clears delok and shows message 5. In save-as mode it acts only
      // when the name equals the owner's current file name: after a 0 answer it sends message 63
      // with that name and closes.
      if (amModus != AM_SAVEAS) {
        this.delok = false;
        Feedback.showMessage(getParent(), 5);
      } else {
        this.mainname = this.txtBezeichnung.getText().trim();

        if (this.mainname.equals(this.pso.actuell_filename)) {
          result = Feedback.showQuestion(getParent(), 2);
          if (result == 0) {
            PSO.cc.SendMessage(63, this.mainname);
            dispose();

            return;
          }
        }
      }
    } else if (value.equals("ERROR3")) {
      Feedback.showMessage(this, null, localProperty.getString("Error_TA"),
          "stop.gif");
    } else {
      // Any other reply counts as success: the trimmed name becomes the current file name and main
      // job name, the first-save flag is cleared, and message 63 for save or 65 for save-as is
      // sent before the dialog closes.
      this.mainname = this.txtBezeichnung.getText().trim();
      this.pso.setActuellFilename(this.mainname);
      PSAuftrag.setMainJobName(this.mainname);
      this.pso.saveforfirsttime = false;

      if (amModus == AM_SAVE)
        PSO.cc.SendMessage(63, this.mainname);
      if (amModus == AM_SAVEAS)
        PSO.cc.SendMessage(65, this.mainname);

      dispose();
    }
  }

  /**
   * Check if the deletion was successful
   * 
   * @param value
   */
  public void YoDeleteAuftrag(String value) {
    // A blank reply is success. With delok set it finishes the save begun in YoCheckName, using
    // the name field's text untrimmed, and hides the dialog, which unlike dispose sends no message
    // 459; without delok it only sends message 264.
    if (value.trim().equals("")) {
      if (this.delok) {
        this.delok = false;
        this.mainname = this.txtBezeichnung.getText().toString();
        this.pso.setActuellFilename(this.mainname);

        if (amModus == AM_SAVE)
          PSO.cc.SendMessage(63, this.mainname);
        if (amModus == AM_SAVEAS)
          PSO.cc.SendMessage(65, this.mainname);

        this.pso.saveforfirsttime = false;
        setVisible(false);
      } else {
        PSO.cc.SendMessage(264, " ");
      }
    }

    // Each error code clears delok, ending any pending save, and shows its own Feedback message:
    // 5, 24, 61 or 62.
    if (value.equals("ERROR2")) {
      this.delok = false;
      Feedback.showMessage(getParent(), 5);
    }

    if (value.equals("ERROR3")) {
      this.delok = false;
      Feedback.showMessage(getParent(), 24);
    }

    if (value.equals("ERROR4")) {
      this.delok = false;
      Feedback.showMessage(getParent(), 61);
    }

    if (value.equals("ERROR5")) {
      this.delok = false;
      Feedback.showMessage(getParent(), 62);
    }
  }

  /**
   * Update list with filter chains
   * 
   * @param data
   *          filter chains, divider:|
   */
  public void YoFilterChains(String data) {
    // An empty string leaves the box unchanged. Otherwise chains are split on "|" and each chain's
    // name is the text before its first ";", so "A;x|B;y" yields items A and B.
    if (data.length() > 0) {
      String[] chains = data.split("\\|");
      // The first registered action listener is taken off while the box is refilled and cleared,
      // so these changes send no message 467, and then put back.
      ActionListener[] al = cmbFilterChains.getActionListeners();
      cmbFilterChains.removeActionListener(al[0]);
      cmbFilterChains.removeAllItems();
      for (int i = 0; i < chains.length; i++) {
        String[] config = chains[i].split(";");
        cmbFilterChains.addItem(config[0]);
      }
      cmbFilterChains.setSelectedIndex(-1);
      cmbFilterChains.addActionListener(al[0]);
    }
  }

  /**
   * Sets the filter panel to specified filter chain
   * 
   * @param data
   */
  public void YoLoadChain(String data) {
    // Clears every filter control but keeps the chain choice; filters are split on "|", and each
    // one is "type;value" or "type;from;to".
    resetFilters(false);
    String[] filters = data.split("\\|");

    for (int i = 0; i < filters.length; i++) {
      String[] filterDef = filters[i].split(";");
      int type = PSEnvironment.getIntValue(filterDef[0]);

      switch (type) {
        case DATE_FILTER_CREATE:
          // Dates are day.month.year; Calendar months start at 0, so month 3 becomes 2. The time
          // of day keeps the current clock value.
          String[] parts = filterDef[1].split("\\.");
          Calendar cal = Calendar.getInstance();
          cal.set(Calendar.YEAR, PSEnvironment.getIntValue(parts[2]));
          cal.set(Calendar.MONTH, PSEnvironment.getIntValue(parts[1]) - 1);
          cal.set(Calendar.DAY_OF_MONTH, PSEnvironment.getIntValue(parts[0]));
          // Setting the start date with its listener on sends nothing while the end date is still
          // empty after the reset; the end date is then set with dsa2 detached, so loading the
          // pair sends no filter message.
          dp1.setSelectedDate(cal.getTime());

          parts = filterDef[2].split("\\.");
          cal.set(Calendar.YEAR, PSEnvironment.getIntValue(parts[2]));
          cal.set(Calendar.MONTH, PSEnvironment.getIntValue(parts[1]) - 1);
          cal.set(Calendar.DAY_OF_MONTH, PSEnvironment.getIntValue(parts[0]));

          dp2.removeDateSelectionListener(dsa2);
          dp2.setSelectedDate(cal.getTime());
          dp2.addDateSelectionListener(dsa2);

          break;

        case DATE_FILTER_SUBMISSION:
          parts = filterDef[1].split("\\.");
          cal = Calendar.getInstance();
          cal.set(Calendar.YEAR, PSEnvironment.getIntValue(parts[2]));
          cal.set(Calendar.MONTH, PSEnvironment.getIntValue(parts[1]) - 1);
          cal.set(Calendar.DAY_OF_MONTH, PSEnvironment.getIntValue(parts[0]));
          dp3.setSelectedDate(cal.getTime());

          parts = filterDef[2].split("\\.");
          cal.set(Calendar.YEAR, PSEnvironment.getIntValue(parts[2]));
          cal.set(Calendar.MONTH, PSEnvironment.getIntValue(parts[1]) - 1);
          cal.set(Calendar.DAY_OF_MONTH, PSEnvironment.getIntValue(parts[0]));

          dp4.removeDateSelectionListener(dsa4);
          dp4.setSelectedDate(cal.getTime());
          dp4.addDateSelectionListener(dsa4);
          break;

        case STR_FILTER_JOB:
          // setText raises no key events, so the text filters' keyReleased listeners send nothing
          // while a chain loads.
          txtJobName.setText(filterDef[1]);
          break;

        case STR_FILTER_ABS:
          txtOriginator.setText(filterDef[1]);
          break;

        case STR_FILTER_EINL:
          txtSubmitter.setText(filterDef[1]);
          break;

        case AMOUNT_FILTER:
          // Rebuilds the amount box text: a lower bound from 1 to 500000 gives the formatted "from
          // - to" range, 0 gives amountItem1, anything else amountItem5, and English swaps dots
          // for commas. setSelectedItem takes effect only if the text equals one of the box items,
          // and the listener is detached so no message 457 is sent.
          int value = PSEnvironment.getIntValue(filterDef[1]);
          String item = "";
          if (value > 0 && value < 500001)
            item =
                PSEnvironment.Format(filterDef[1], "###,###") + " - "
                    + PSEnvironment.Format(filterDef[2], "###,###");
          else if (value == 0)
            item = localProperty.getString("amountItem1");
          else
            item = localProperty.getString("amountItem5");

          if (PSEnvironment.getEnvironmentLanguage().equals(Locale.ENGLISH))
            item = item.replaceAll("\\.", ",");

          Logger.getLogger("frmAuftragsManager").info("item: "+item);

          ActionListener[] al = cmbAmount.getActionListeners();
          cmbAmount.removeActionListener(al[0]);
          cmbAmount.setSelectedItem(item);
          cmbAmount.addActionListener(al[0]);

          break;
      }
    }
  }

  /**
   * A space as shortkey means no mnemonic; the bounds are absolute, for ladenpanel's null layout.
   */
  private JButton MyButton(String caption, char shortkey, int x, int y, int w,
      int h) {
    JButton mybutton = new JButton(caption);

    if (shortkey != ' ')
      mybutton.setMnemonic(shortkey);
    mybutton.setBounds(x, y, w, h);

    return mybutton;
  }

  /**
   * method for loading a job
   */
  public void LoadAuftrag() {
    // Does nothing without a selection.
    TreePath tp = treeView.getSelectionPath();

    if (tp != null) {
      PSJobTreeNode jtn = (PSJobTreeNode) tp.getLastPathComponent();
      String tmp = jtn.toString();
      this.mainname = tmp.trim();

      // Set child jobs
      PSJobTreeNode parent = (PSJobTreeNode) jtn.getParent();

      // For a node grouped under a master, the group's size and the ids of all siblings in tree
      // order go to PSAuftrag, and the main job name is the first sibling's label; a top-level
      // node sets the count to 0.
      if (!parent.equals(rootNode)) {
        int numTAs = parent.getChildCount();
        PSAuftrag.setNumTAs(numTAs);
        String[] ids = new String[numTAs];
        PSJobTreeNode child = (PSJobTreeNode) parent.getFirstChild();
        for (int i = 0; i < ids.length; i++) {
          ids[i] = child.getNodeAID();
          child = (PSJobTreeNode) parent.getChildAfter(child);
        }
        PSAuftrag.setTAIDs(ids);
        PSAuftrag.setMainJobName(parent.getFirstChild().toString());
      } else
        PSAuftrag.setNumTAs(0);

      // A node with children is flagged as a master job before the owner refreshes its TA button.
      PSAuftrag.setMasterJob(jtn.getChildCount() > 0);
      pso.updateTAButton();

      // A parenthesised label with lock flag "1" gives the file name as the text before "(", so
      // "Plan (x)" becomes "Plan"; other labels keep the trimmed full text.
      if (tmp.indexOf("(") > -1 && tmp.indexOf(")") > -1
          && jtn.getJobRelease().equals("1")) {

        int endPos = tmp.indexOf("(");
        pso.setActuellFilename(tmp.substring(0, endPos).trim());
      } else {
        pso.setActuellFilename(this.mainname);
      }

      // Message 459 goes first, then 64 with the node id; the dialog is then hidden, not disposed.
      PSO.cc.SendMessage(459, " ");
      PSO.cc.SendMessage(64, jtn.getNodeAID());
      PSAuftrag.setCurrentJobID(jtn.getNodeAID());
      setVisible(false);
    }
  }

  /**
   * method for renaming a job
   * 
   * @param newName
   *          the new job name
   */
  public void renameAuftrag(String newName) {
    // The payload is "id|newName"; without a selection it stays empty, though the button that
    // calls this is enabled only with one. The main job name is set before message 81 is sent,
    // whatever its outcome.
    String tmp = "";
    TreePath tp = treeView.getSelectionPath();

    if (tp != null) {
      PSJobTreeNode jtn = (PSJobTreeNode) tp.getLastPathComponent();
      tmp = jtn.getNodeAID() + "|" + newName;
    }

    PSAuftrag.setMainJobName(newName);
    PSO.cc.SendMessage(81, tmp);
  }

  /**
   * Set the wait cursor
   * 
   * @param value
   *          true/false mouse locked/unlocked
   */
  public void setWaitCursor(boolean value) {
    // Registering a listener, even an empty one, is what makes the glass pane take the mouse
    // events; without one they would pass through to the components beneath.
    MouseAdapter inputBlocker = new MouseAdapter() {};

    // the cursor is set on the glass pane, which also catches the mouse
    // events while it is visible
    Component glasspane = getGlassPane();
    if (value) {
      glasspane.addMouseListener(inputBlocker);
      glasspane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      glasspane.setVisible(true);
    } else {
      glasspane.removeMouseListener(inputBlocker);
      glasspane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      glasspane.setVisible(false);
    }
  }

  /**
   * Turn the buttons on or off according to the mode and a selected job
   */
  public void toggleButtons() {
    // History and Load need a selection and are off in delete mode.
    TreePath tp = treeView.getSelectionPath();
    boolean enabled = tp != null;

    cmdHistory.setEnabled(enabled && amModus != AM_DELETE);
    cmdLaden.setEnabled(enabled && amModus != AM_DELETE);
    
    if (tp != null) {
      // The lock state is read from the selected node itself.
      PSJobTreeNode selNode = (PSJobTreeNode) tp.getLastPathComponent();
      // Rename and Delete also need a label that does not start with a space and a lock flag other
      // than "-1"; with no selection enabled is already false. Delete stays usable in delete mode,
      // Rename does not.
      enabled =
          !selNode.toString().startsWith(" ")
              && !selNode.getJobRelease().equals("-1");

      // Copies the selected label into the name field, which proposes it as the save name and lets
      // DeleteAuftrag find the node again by that text.
      txtBezeichnung.setText(treeView.getSelectionPath().getLastPathComponent().toString());
    }

    cmdRename.setEnabled(enabled && amModus != AM_DELETE);
    cmdDel.setEnabled(enabled);
  }

  /**
   * Get the path of the tree nodes.
   * 
   * @param name
   * @return the matching path in save mode, otherwise the selected path
   */
  public TreePath getActTreePath(String name) {

    TreePath result = null;
    String tmp = "";

    // In save modes the path comes from an exact match on the row labels, starting at row 0. The
    // result is the first match or null.
    if (amModus == AM_SAVE || amModus == AM_SAVEAS) {
      // Only visible rows are searched, so a job under a collapsed master is not matched.
      for (int i = 0; i < treeView.getRowCount(); i++) {
        TreePath row = treeView.getPathForRow(i);
        if (row.getLastPathComponent().toString().trim().equals(name.trim())) {
          result = row;
          break;
        }
      }

      return result;
    } else {
      result = treeView.getSelectionPath();
      return result;
    }
  }

  /**
   * Build up the panel with the filter options.
   * 
   * @return the panel with filter options
   */
  private JPanel buildFilterPanel() {
    JPanel filterPanel = new JPanel();
    // Rows are stacked vertically; fixed preferred, minimum and maximum sizes keep BoxLayout from
    // stretching the controls.
    filterPanel.setLayout(new BoxLayout(filterPanel, BoxLayout.PAGE_AXIS));
    filterPanel.setBorder(new TitledBorder(localProperty.getString("filterTitle")));

    // Sort panel
    JPanel sortPanel = new JPanel();
    sortPanel.setLayout(new BoxLayout(sortPanel, BoxLayout.LINE_AXIS));
    JLabel lblSortField = new JLabel(localProperty.getString("lblSortBy"));
    sortPanel.add(lblSortField);

    sortPanel.add(Box.createRigidArea(new Dimension(32, 0)));
    final JComboBox<String> cmbSortField = new JComboBox<String>();
    // Four sort fields from sortField1 to sortField4; the first is selected before the listener is
    // added, so no sort message is sent while building.
    for (int i = 1; i < 5; i++)
      cmbSortField.addItem(localProperty.getString("sortField" + i));
    cmbSortField.setPreferredSize(new Dimension(100, 22));
    cmbSortField.setMinimumSize(new Dimension(100, 22));
    cmbSortField.setMaximumSize(new Dimension(100, 22));
    cmbSortField.setSelectedIndex(0);
    final JRadioButton optAsc = new JRadioButton(localProperty.getString("sortDirUp"));
    cmbSortField.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        updateSortOrder(cmbSortField, optAsc);
      }
    });

    sortPanel.add(cmbSortField);
    sortPanel.add(Box.createRigidArea(new Dimension(5, 0)));

    ButtonGroup bg = new ButtonGroup();
    optAsc.setSelected(true);
    optAsc.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        updateSortOrder(cmbSortField, optAsc);
      }
    });
    bg.add(optAsc);
    sortPanel.add(optAsc);
    sortPanel.add(Box.createRigidArea(new Dimension(10, 0)));

    // All three sort listeners pass optAsc, because in the ButtonGroup its state alone decides the
    // direction.
    JRadioButton optDesc = new JRadioButton(localProperty.getString("sortDirDown"));
    optDesc.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        updateSortOrder(cmbSortField, optAsc);
      }
    });
    bg.add(optDesc);
    sortPanel.add(optDesc);
    sortPanel.add(Box.createHorizontalGlue());
    filterPanel.add(sortPanel);

    filterPanel.add(Box.createRigidArea(new Dimension(0, 5)));

    JPanel createPanel = new JPanel();
    createPanel.setLayout(new BoxLayout(createPanel, BoxLayout.LINE_AXIS));
    JLabel lblCreation1 = new JLabel(localProperty.getString("lblCreation1"));
    createPanel.add(lblCreation1);

    createPanel.add(Box.createRigidArea(new Dimension(20, 0)));
    dp1 = new JDatePicker();
    dp1.setPreferredSize(new Dimension(100, 22));
    dp1.setMinimumSize(new Dimension(100, 22));
    dp1.setMaximumSize(new Dimension(100, 22));
    // dp2 is created here, ahead of its other setup, because dp1's listener reads it.
    dp2 = new JDatePicker();
    dp1.setDateFormat("dd.MM.yyyy");
    dp1.addDateSelectionListener(new DateSelectionAdapter() {

      public void dateSelectionChanged(DateSelectionEvent event) {
        Date d = dp1.getSelectedDate();
        Date d2 = dp2.getSelectedDate();

        // Both dates set sends message 457 with "2|start;end" in dd.MM.yyyy form, both empty sends
        // 458 with "2", each followed by 264; with only one date set nothing is sent, so the
        // filter waits for the pair.
        if (d != null && d2 != null) {
          SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
          PSO.cc.SendMessage(457, "2|" + sdf.format(d) + ";"
              + sdf.format(d2));
          PSO.cc.SendMessage(264, " ");
        } else if (d == null && d2 == null) {
          PSO.cc.SendMessage(458, "2");
          PSO.cc.SendMessage(264, " ");
        }
      }
    });
    dp1.setSelectedDate(null);
    createPanel.add(dp1);
    createPanel.add(Box.createRigidArea(new Dimension(10, 0)));

    JLabel lblCreation2 = new JLabel(localProperty.getString("lblCreation2"));
    createPanel.add(lblCreation2);
    createPanel.add(Box.createRigidArea(new Dimension(10, 0)));

    dp2.setDateFormat("dd.MM.yyyy");
    dp2.setPreferredSize(new Dimension(100, 22));
    dp2.setMinimumSize(new Dimension(100, 22));
    dp2.setMaximumSize(new Dimension(100, 22));
    // Same rule as dp1's listener, held in dsa2 so YoLoadChain can detach it.
    dsa2 = new DateSelectionAdapter() {
      public void dateSelectionChanged(DateSelectionEvent event) {
        Date d = dp1.getSelectedDate();
        Date d2 = dp2.getSelectedDate();

        if (d != null && d2 != null) {
          SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
          PSO.cc.SendMessage(457, "2|" + sdf.format(d) + ";"
              + sdf.format(d2));
          PSO.cc.SendMessage(264, " ");
        } else if (d == null && d2 == null) {
          PSO.cc.SendMessage(458, "2");
          PSO.cc.SendMessage(264, " ");
        }
      }

    };
    dp2.addDateSelectionListener(dsa2);
    dp2.setSelectedDate(null);
    createPanel.add(dp2);
    createPanel.add(Box.createHorizontalGlue());
    filterPanel.add(createPanel);

    JPanel submitPanel = new JPanel();
    submitPanel.setLayout(new BoxLayout(submitPanel, BoxLayout.LINE_AXIS));
    JLabel lblSubmission1 = new JLabel(localProperty.getString("lblSubmission"));
    submitPanel.add(lblSubmission1);

    submitPanel.add(Box.createRigidArea(new Dimension(12, 0)));
    dp3 = new JDatePicker();
    dp4 = new JDatePicker();
    dp3.setPreferredSize(new Dimension(100, 22));
    dp3.setMinimumSize(new Dimension(100, 22));
    dp3.setMaximumSize(new Dimension(100, 22));
    dp3.setSelectedDate(null);

    dp3.setDateFormat("dd.MM.yyyy");
    // Same rule for the submission pair with prefix "1"; dsa4 below repeats it for the end picker.
    dp3.addDateSelectionListener(new DateSelectionAdapter() {

      public void dateSelectionChanged(DateSelectionEvent event) {
        Date d = dp3.getSelectedDate();
        Date d2 = dp4.getSelectedDate();

        if (d != null && d2 != null) {
          SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
          PSO.cc.SendMessage(457, "1|" + sdf.format(d) + ";"
              + sdf.format(d2));
          PSO.cc.SendMessage(264, " ");
        } else if (d == null && d2 == null) {
          PSO.cc.SendMessage(458, "1");
          PSO.cc.SendMessage(264, " ");
        }
      }
    });
    submitPanel.add(dp3);
    submitPanel.add(Box.createRigidArea(new Dimension(10, 0)));

    // The submission row reuses the creation row's lblCreation2 caption.
    JLabel lblSubmission2 = new JLabel(localProperty.getString("lblCreation2"));
    submitPanel.add(lblSubmission2);
    submitPanel.add(Box.createRigidArea(new Dimension(10, 0)));

    dp4.setPreferredSize(new Dimension(100, 22));
    dp4.setMinimumSize(new Dimension(100, 22));
    dp4.setMaximumSize(new Dimension(100, 22));
    dp4.setDateFormat("dd.MM.yyyy");
    dp4.setSelectedDate(null);
    dsa4 = new DateSelectionAdapter() {

      public void dateSelectionChanged(DateSelectionEvent event) {
        Date d = dp3.getSelectedDate();
        Date d2 = dp4.getSelectedDate();

        if (d != null && d2 != null) {
          SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
          PSO.cc.SendMessage(457, "1|" + sdf.format(d) + ";"
              + sdf.format(d2));
          PSO.cc.SendMessage(264, " ");
        } else if (d == null && d2 == null) {
          PSO.cc.SendMessage(458, "1");
          PSO.cc.SendMessage(264, " ");
        }
      }
    };
    dp4.addDateSelectionListener(dsa4);
    submitPanel.add(dp4);
    submitPanel.add(Box.createHorizontalGlue());

    filterPanel.add(Box.createRigidArea(new Dimension(0, 5)));
    filterPanel.add(submitPanel);

    JPanel jobPanel = new JPanel();
    jobPanel.setLayout(new BoxLayout(jobPanel, BoxLayout.LINE_AXIS));
    JLabel lblJobName = new JLabel(localProperty.getString("lblJobName"));
    jobPanel.add(lblJobName);

    jobPanel.add(Box.createRigidArea(new Dimension(37, 0)));
    txtJobName = new JTextField();
    txtJobName.setMaximumSize(new Dimension(300, 20));
    txtJobName.setMinimumSize(new Dimension(300, 20));
    txtJobName.setPreferredSize(new Dimension(300, 20));
    txtJobName.addKeyListener(new KeyAdapter() {

      @Override
      public void keyReleased(KeyEvent e) {
        // Each key release, even one that changes nothing, sends 457 with "3|" and the untrimmed
        // text, or 458 with "3" when empty, then 264; the originator and submitter fields do the
        // same with 4 and 5.
        if (txtJobName.getText().length() > 0) {
          PSO.cc.SendMessage(457,
              "3|" + txtJobName.getText());
        } else {
          PSO.cc.SendMessage(458, "3");
        }
        PSO.cc.SendMessage(264, " ");
      }

    });
    jobPanel.add(txtJobName);
    jobPanel.add(Box.createHorizontalGlue());

    filterPanel.add(Box.createRigidArea(new Dimension(0, 5)));
    filterPanel.add(jobPanel);

    JPanel absPanel = new JPanel();
    absPanel.setLayout(new BoxLayout(absPanel, BoxLayout.LINE_AXIS));
    JLabel lblOriginator = new JLabel(localProperty.getString("lblOriginator"));
    absPanel.add(lblOriginator);

    absPanel.add(Box.createRigidArea(new Dimension(27, 0)));
    txtOriginator = new JTextField();
    txtOriginator.setPreferredSize(new Dimension(300, 20));
    txtOriginator.setMinimumSize(new Dimension(300, 20));
    txtOriginator.setMaximumSize(new Dimension(300, 20));
    txtOriginator.addKeyListener(new KeyAdapter() {

      @Override
      public void keyReleased(KeyEvent e) {
        if (txtOriginator.getText().length() > 0) {
          PSO.cc.SendMessage(457,
              "4|" + txtOriginator.getText());
        } else {
          PSO.cc.SendMessage(458, "4");
        }
        PSO.cc.SendMessage(264, " ");
      }

    });
    absPanel.add(txtOriginator);
    absPanel.add(Box.createHorizontalGlue());

    filterPanel.add(Box.createRigidArea(new Dimension(0, 5)));
    filterPanel.add(absPanel);

    JPanel einlPanel = new JPanel();
    einlPanel.setLayout(new BoxLayout(einlPanel, BoxLayout.LINE_AXIS));
    JLabel lblSubmitter = new JLabel(localProperty.getString("lblSubmitter"));
    einlPanel.add(lblSubmitter);

    einlPanel.add(Box.createRigidArea(new Dimension(27, 0)));
    txtSubmitter = new JTextField();
    txtSubmitter.setPreferredSize(new Dimension(300, 20));
    txtSubmitter.setMinimumSize(new Dimension(300, 20));
    txtSubmitter.setMaximumSize(new Dimension(300, 20));
    txtSubmitter.addKeyListener(new KeyAdapter() {

      @Override
      public void keyReleased(KeyEvent e) {
        if (txtSubmitter.getText().length() > 0) {
          PSO.cc.SendMessage(457,
              "5|" + txtSubmitter.getText());
        } else {
          PSO.cc.SendMessage(458, "5");
        }
        PSO.cc.SendMessage(264, " ");
      }

    });
    einlPanel.add(txtSubmitter);
    einlPanel.add(Box.createHorizontalGlue());

    filterPanel.add(Box.createRigidArea(new Dimension(0, 5)));
    filterPanel.add(einlPanel);

    JPanel amountPanel = new JPanel();
    amountPanel.setLayout(new BoxLayout(amountPanel, BoxLayout.LINE_AXIS));
    JLabel lblAmount = new JLabel(localProperty.getString("lblAmount"));
    amountPanel.add(lblAmount);

    amountPanel.add(Box.createRigidArea(new Dimension(25, 0)));
    cmbAmount = new JComboBox<String>();
    for (int i = 1; i < 6; i++)
      cmbAmount.addItem(localProperty.getString("amountItem" + i));

    cmbAmount.setPreferredSize(new Dimension(300, 22));
    cmbAmount.setMinimumSize(new Dimension(300, 22));
    cmbAmount.setMaximumSize(new Dimension(300, 22));
    cmbAmount.setSelectedIndex(-1);
    cmbAmount.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        // Indexes 0 to 3 send a "from;to" range and 4 only the lower bound 500001; a cleared box
        // (index -1) sends nothing, which keeps resetFilters quiet here.
        int selIndex = cmbAmount.getSelectedIndex();
        if (selIndex > -1) {
          String data = "";
          switch (selIndex) {
            case 0:
              data = "0;10000";
              break;
            case 1:
              data = "10001;50000";
              break;
            case 2:
              data = "50001;100000";
              break;
            case 3:
              data = "100001;500000";
              break;
            case 4:
              data = "500001";
              break;
          }
          if (data.length() > 0) {
            PSO.cc.SendMessage(457, "6|" + data);
            PSO.cc.SendMessage(264, " ");
          }
        }
      }
    });
    amountPanel.add(cmbAmount);
    amountPanel.add(Box.createHorizontalGlue());

    filterPanel.add(Box.createRigidArea(new Dimension(0, 5)));
    filterPanel.add(amountPanel);

    JPanel resetPanel = new JPanel();
    resetPanel.setLayout(new BoxLayout(resetPanel, BoxLayout.LINE_AXIS));
    JButton btnResetFilters = new JButton(localProperty.getString("lblResetFilters"));
    btnResetFilters.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        // Clears all controls including the chain choice, then sends 459 and 264.
        resetFilters(true);

        PSO.cc.SendMessage(459, " ");
        PSO.cc.SendMessage(264, " ");
      }
    });

    resetPanel.add(Box.createHorizontalGlue());
    resetPanel.add(btnResetFilters);
    resetPanel.add(Box.createHorizontalGlue());
    filterPanel.add(Box.createRigidArea(new Dimension(0, 5)));
    filterPanel.add(resetPanel);

    filterPanel.add(new JSeparator());

    JPanel saveFilterPanel = new JPanel();
    saveFilterPanel.setLayout(new BoxLayout(
        saveFilterPanel, BoxLayout.LINE_AXIS));

    JLabel lblFilterChains = new JLabel(
        localProperty.getString("lblFilterChains"));
    cmbFilterChains = new JComboBox<String>();
    cmbFilterChains.setSelectedIndex(-1);
    cmbFilterChains.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        // Picking a chain sends 467 with its name and then 264; clearing the box leaves the
        // selected item null and sends nothing.
        Object filter = cmbFilterChains.getSelectedItem();
        if (filter != null) {
          PSO.cc.SendMessage(467,
              filter.toString());
          PSO.cc.SendMessage(264, " ");
        }
      }
    });

    JButton btnSaveChain = new JButton(localProperty.getString("lblSaveChain"));
    btnSaveChain.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        String chainName = "";
        // With no chain selected a name is asked for; cancel gives null and nothing is sent, while
        // an entered name is added and selected with the listener detached so the chain is not
        // loaded back. With a chain selected, message 466 saves under that name.
        if (cmbFilterChains.getSelectedIndex() == -1) {
          chainName =
              JOptionPane.showInputDialog(
                  frmAuftragsManager.this.pso,
                  localProperty.getString("enterFilterName"),
                  localProperty.getString("renameDlgTitle"),
                  JOptionPane.QUESTION_MESSAGE);
          if (chainName != null) {
            ActionListener[] al = cmbFilterChains.getActionListeners();
            cmbFilterChains.removeActionListener(al[0]);
            cmbFilterChains.addItem(chainName);
            cmbFilterChains.setSelectedItem(chainName);
            cmbFilterChains.addActionListener(al[0]);
          }
        } else
          chainName = cmbFilterChains.getSelectedItem().toString();

        if (chainName != null)
          PSO.cc.SendMessage(466, chainName);
      }
    });

    JButton btnDelChain = new JButton(localProperty.getString("lblDelChain"));
    btnDelChain.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        Object selected = cmbFilterChains.getSelectedItem();
        // With a chain selected, sends 468, 459 and 264, removes the item without triggering the
        // listener, then clears the filter controls.
        String chainName = selected != null ? selected.toString() : null;

        if (chainName != null) {
          PSO.cc.SendMessage(468, chainName);
          PSO.cc.SendMessage(459, " ");
          PSO.cc.SendMessage(264, " ");

          ActionListener[] al = cmbFilterChains.getActionListeners();
          cmbFilterChains.removeActionListener(al[0]);
          cmbFilterChains.removeItem(chainName);
          cmbFilterChains.setSelectedIndex(-1);
          cmbFilterChains.addActionListener(al[0]);

          resetFilters(false);
        }
      }
    });

    saveFilterPanel.add(lblFilterChains);
    saveFilterPanel.add(Box.createRigidArea(new Dimension(15, 0)));
    saveFilterPanel.add(cmbFilterChains);
    saveFilterPanel.add(Box.createHorizontalGlue());
    saveFilterPanel.add(btnSaveChain);
    saveFilterPanel.add(Box.createRigidArea(new Dimension(5, 0)));
    saveFilterPanel.add(btnDelChain);

    filterPanel.add(Box.createRigidArea(new Dimension(0, 5)));
    filterPanel.add(saveFilterPanel);

    return filterPanel;
  }

  /**
   * Clears the four dates, three text fields and the amount box, and the chain choice only when
   * resetAll is true. The date pickers keep their listeners here, so each listener runs if its
   * picker reports the change.
   */
  private void resetFilters(boolean resetAll) {
    dp1.setSelectedDate(null);
    dp2.setSelectedDate(null);
    dp3.setSelectedDate(null);
    dp4.setSelectedDate(null);

    txtJobName.setText("");
    txtOriginator.setText("");
    txtSubmitter.setText("");
    cmbAmount.setSelectedIndex(-1);

    if (resetAll) {
      cmbFilterChains.setSelectedIndex(-1);
    }
  }

  /**
   * Sends message 459 before closing, on Back, the window close button and the save paths of
   * YoCheckName; LoadAuftrag sends 459 itself before hiding, while YoDeleteAuftrag hides without
   * it.
   */
  @Override
  public void dispose() {
    PSO.cc.SendMessage(459, " ");
    super.dispose();
  }
  
  /**
   * Maps the sort box index to a field code, 0 to 3, 1 to 4, 2 to 5, 3 to 1 and anything else to
   * 3, then appends "0" for ascending or "1" for descending; the third field descending gives
   * "5|1", sent with 461 and then 264.
   */
  private void updateSortOrder(JComboBox<String> cmbSortField, JRadioButton optAsc) {
    String params = "";
    int selIndex = cmbSortField.getSelectedIndex();
    switch (selIndex) {
      case 0:
        params = "3|";
        break;
      case 1:
        params = "4|";
        break;
      case 2:
        params = "5|";
        break;
      case 3:
        params = "1|";
        break;
      default:
        params = "3|";
        break;
    }
    params += optAsc.isSelected() ? "0" : "1";

    PSO.cc.SendMessage(461, params);
    PSO.cc.SendMessage(264, " ");
    
  }

}
