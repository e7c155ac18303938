/*
 * Shows a modal wizard where the user picks one of four import paths with radio buttons; OK stays
 * disabled until a choice is made, and pressing it closes the dialog and hands off to the matching
 * importer. The same dialog can be rebuilt by buildResultsPanel to list unresolved records in a
 * two-column table, which exportUnresolved writes to a semicolon-separated log. Both layouts reuse
 * the fields built in initComponents (side, top, work and button panels, the headline and
 * explanation labels, and the OK button), so buildResultsPanel depends on the constructor having
 * run first.
 */
package lannevex.dialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;
import lannevex.base.PSImageIcon;
import lannevex.base.PSJTable;
import lannevex.base.zbnimport.ZbnDataHandler;
import lannevex.base.zbnimport.ZbnSettings;
import lannevex.datamodels.PsoDefaultTableModel;
import lannevex.mdbimport.PSJobImporterFactory;

/**
 * Das Objekt PSImportWizard bietet in einem Wizard verschiedene Import-Möglichkeiten von Daten in das
 * bestehende Projekt.
 *
 */
public class PSImportWizard extends JDialog {

    private static final long serialVersionUID = 3906647496829581367L;
    /**
     * Fixed dialog size; every absolute position below is chosen for it, e.g. the button panel at
     * y 325 sits under the 320-high work panel inside the 400-pixel height.
     */
    private static final int WIDTH = 600;
    private static final int HEIGHT = 400;

    /**
     * Loaded once in the constructor for the user's language; every visible text comes from it,
     * and a missing key makes getString throw MissingResourceException.
     */
    private ResourceBundle localProperty;

    private JPanel workPanel;
    private JPanel sidePanel;
    private JLabel lblDPAGLogo;
    private JLabel lblPSOLogo;
    private Object lblPageCnt; // Nicht benötigt
    private JPanel topPanel;
    private JLabel txtExplanation;
    private JLabel lblHeadline;
    private JPanel btnPanel;
    private ActionListener helpActionListener;
    private JButton btnAbort;
    private JButton btnOk;
    private JRadioButton optAddresses;
    private JRadioButton optZustellbezirke;
    private JRadioButton optPLZOrtsteil;
    private JRadioButton optPSImport;

    /**
     * Kept as a field so buildResultsPanel can detach the import dispatch from the OK button.
     */
    private ActionListener okActionListener;
    private PSO mainFrame;
    private JScrollPane tablePane;
    /**
     * Created only by buildResultsPanel; exportUnresolved reads its rows, so export is only
     * reachable after that method has run.
     */
    private PSJTable previewTable;

    /**
     * Konstruiert einen PSImportWizard
     *
     * @param pso
	 *            PS-Oberfläche
     */
    public PSImportWizard(PSO pso) {
        // The PSO frame is the modal owner, so it is blocked while the wizard is open.
        super(pso, true);
        mainFrame = pso;

        localProperty = ResourceBundle.getBundle("properties.PSImportWizard", PSUser.getLanguage());

        setTitle(localProperty.getString("Title"));
        setResizable(false);
        setSize(WIDTH, HEIGHT);
        setModal(true);
        setLocationRelativeTo(pso);
        // Runs last because the components read their texts from localProperty.
        initComponents();
    }

    /**
     * Initialisiert die graphische Komponente
     */
    public void initComponents() {
        // AbsoluteConstraints take x, y, width and height; a width of -1 lets the component use
        // its preferred width.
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
        sidePanel.add(lblDPAGLogo, new AbsoluteConstraints(0, 0, 140, 60));

        lblPSOLogo = new JLabel();
        lblPSOLogo.setIcon(new PSImageIcon("./images/pso_logo.gif"));
        lblPSOLogo.setVerticalAlignment(SwingConstants.TOP);
        sidePanel.add(lblPSOLogo, new AbsoluteConstraints(2, 290, 140, 18));

        workPanel.add(sidePanel, new AbsoluteConstraints(0, 0, 140, 320));

        topPanel = new JPanel();
        topPanel.setLayout(new AbsoluteLayout());
        topPanel.setBackground(new Color(255, 255, 255));
        topPanel.setMaximumSize(new Dimension(390, 140));
        topPanel.setMinimumSize(new Dimension(390, 140));
        topPanel.setPreferredSize(new Dimension(300, 100));

        txtExplanation = new JLabel();
        txtExplanation.setFont(new Font("Tahoma", Font.PLAIN, 11));
        txtExplanation.setBackground(Color.white);
        txtExplanation.setText(localProperty.getString("txtExplanation"));
        // Controls in the top panel start at x 146 or more, so they clear the 140-pixel side strip
        // placed at the left.
        topPanel.add(txtExplanation, new AbsoluteConstraints(148, 38, 450, -1));

        lblHeadline = new JLabel();
        lblHeadline.setBackground(Color.white);
        lblHeadline.setFont(new Font("Tahoma", Font.BOLD, 11));
        lblHeadline.setText(localProperty.getString("lblHeadline"));
        topPanel.add(lblHeadline, new AbsoluteConstraints(146, 6, 400, -1));

        // The group allows at most one selected option and starts with none, which is why OK can
        // start disabled.
        final ButtonGroup bg = new ButtonGroup();
        optAddresses = new JRadioButton(localProperty.getString("optAddresses"));
        optAddresses.setBackground(Color.white);
        // Each option only enables OK; nothing disables it again, so OK stays usable once any
        // option has been clicked.
        optAddresses.addActionListener(new ActionListener() {
        	@Override
            public void actionPerformed(ActionEvent e) {
                btnOk.setEnabled(true);
            }
        });
        bg.add(optAddresses);
        topPanel.add(optAddresses, new AbsoluteConstraints(148, 88, 400, -1));

        optZustellbezirke = new JRadioButton(localProperty.getString("optZustellbezirke"));
        optZustellbezirke.setBackground(Color.white);
        optZustellbezirke.addActionListener(new ActionListener() {
        	@Override
            public void actionPerformed(ActionEvent e) {
                btnOk.setEnabled(true);
            }
        });
        bg.add(optZustellbezirke);
        topPanel.add(optZustellbezirke, new AbsoluteConstraints(148, 118, 400, -1));

        optPLZOrtsteil = new JRadioButton(localProperty.getString("optPLZOrtsteil"));
        optPLZOrtsteil.setBackground(Color.white);
        optPLZOrtsteil.addActionListener(new ActionListener() {
        	@Override
            public void actionPerformed(ActionEvent e) {
                btnOk.setEnabled(true);
            }
        });
        bg.add(optPLZOrtsteil);
        topPanel.add(optPLZOrtsteil, new AbsoluteConstraints(148, 148, 400, -1));

        optPSImport = new JRadioButton(localProperty.getString("optPSImport"));
        optPSImport.setBackground(Color.white);
        // Off other platforms this option cannot be selected, so the import-job branch in the OK
        // handler cannot run there.
        optPSImport.setEnabled(PSEnvironment.isWindowsPlatform());
        optPSImport.addActionListener(new ActionListener() {
        	@Override
            public void actionPerformed(ActionEvent e) {
                btnOk.setEnabled(true);
            }
        });
        bg.add(optPSImport);
        topPanel.add(optPSImport, new AbsoluteConstraints(148, 178, 400, -1));

        workPanel.add(topPanel, new AbsoluteConstraints(0, 0, 600, 330));
        getContentPane().add(workPanel, new AbsoluteConstraints(0, 0, 600, 320));

        btnPanel = new JPanel();
        btnPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 5));
        btnPanel.setBorder(new EtchedBorder());
        btnAbort = new JButton();
        btnAbort.setFont(new Font("Tahoma", Font.PLAIN, 11));
        btnAbort.setText(localProperty.getString("btnAbort"));
        btnAbort.addActionListener(new ActionListener() {
        	@Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        btnPanel.add(btnAbort);
        btnOk = new JButton();
        btnOk.setFont(new Font("Tahoma", Font.PLAIN, 11));
        btnOk.setText(localProperty.getString("btnOk"));
        // Enabled by the option listeners, so the OK handler always finds exactly one selected
        // option.
        btnOk.setEnabled(false);
        okActionListener = new ActionListener() {
        	@Override
            public void actionPerformed(ActionEvent evt) {
                // The wizard is disposed first so it is closed before any follow-up dialog opens.
                dispose();
                // Addresses and delivery districts share one handler; the settings below tell them
                // apart.
                if (optZustellbezirke.isSelected() || optAddresses.isSelected()) {
                    // The import only proceeds when switchModus returns 0; any other result ends
                    // the action silently.
                    if (mainFrame.switchModus(5) == 0) {
                    	ZbnDataHandler zbnHandler = ZbnDataHandler.getInstance(true);
                        final ZbnSettings settings = zbnHandler.getSettings();
                        // File mode is forced and direct mode cleared; because the options are
                        // exclusive, exactly one of the ZB-file and Umkreis flags ends up true.
                        settings.setChkZBFile(optZustellbezirke.isSelected());
                        settings.setOptDirectModeSelected(false);
                        settings.setOptFileModeSelected(true);
                        settings.setCalledByWizard(true);
                        settings.setChkUmkreisSelected(optAddresses.isSelected());
                        zbnHandler.showZbnDialog();
                    }
                } else if (optPLZOrtsteil.isSelected()) {
                    // This path uses mode 0 and, on a result of 0, opens the text import dialog.
                    if (mainFrame.switchModus(0) == 0) {
                        // The dialog is stored on the main frame, so the frame keeps a reference
                        // to it after it is shown.
                        mainFrame.dlgTxtImport = new DlgTextImport(mainFrame);
                        mainFrame.dlgTxtImport.setVisible(true);
                    }
                } else if (optPSImport.isSelected()) {
                    PSJobImporterFactory.importJob();
                }
            }
        }; // Semicolon setzen für den Anonymen Inner Class *gg*
        btnOk.addActionListener(okActionListener);
        btnPanel.add(btnOk);
        getContentPane().add(btnPanel, new AbsoluteConstraints(2, 325, 592, -1));
    }

    /**
     * Erzeugt das Panel hat zeigt die Verarbeitungsergebnisse des ImportWizards an.
     *
     * @param unresolved
	 *            Vector der nicht aufgelösten Datensätze.
     */
    public void buildResultsPanel(Vector<Vector> unresolved) {
        // Clears all three containers but keeps the component objects, then re-adds the side
        // panel, reused labels and button panel in the new arrangement.
        topPanel.removeAll();
        workPanel.removeAll();
        getContentPane().removeAll();

        // The side strip is taller here (394) than in the first step (320).
        workPanel.add(sidePanel, new AbsoluteConstraints(0, 0, 140, 394));

        // Wrapping the text in html lets the JLabel break long lines within its 405-pixel width.
        txtExplanation.setText(new StringBuilder("<html>").append(localProperty.getString("stepResultsExplanation")).append("</html>").toString());
        topPanel.add(txtExplanation, new AbsoluteConstraints(148, 38, 405, -1));

        lblHeadline.setText(localProperty.getString("stepResultsHeadline"));
        topPanel.add(lblHeadline, new AbsoluteConstraints(146, 6, 400, -1));
        workPanel.add(topPanel, new AbsoluteConstraints(0, 0, 500, 100));

        JPanel panelPreview = new JPanel();
        panelPreview.setLayout(new AbsoluteLayout());
        panelPreview.setBorder(new TitledBorder(localProperty.getString("lblNotFound")));
        panelPreview.setBackground(Color.white);

        tablePane = new JScrollPane();
        previewTable = new PSJTable();
        previewTable.getTableHeader().setReorderingAllowed(false);
        previewTable.getTableHeader().setResizingAllowed(true);

        // Two columns match exportUnresolved, which reads columns 0 and 1; DefaultTableModel pads
        // shorter rows with null to that count, so a one-element row gets a null second cell.
        DefaultTableModel dtm = new PsoDefaultTableModel();
        dtm.setColumnCount(2);
        // Each inner Vector becomes one row in order; an empty vector gives an empty table and
        // later an empty log file.
        for (int i = 0; i < unresolved.size(); i++) {
            dtm.addRow(unresolved.elementAt(i));
        }
        previewTable.setModel(dtm);
        tablePane.getViewport().add(previewTable);
        panelPreview.add(tablePane, new AbsoluteConstraints(10, 20, 400, 120));

        JButton btnExport = new JButton(localProperty.getString("btnExport"));
        btnExport.addActionListener(new ActionListener() {
        	@Override
            public void actionPerformed(ActionEvent e) {
                exportUnresolved();
            }
        });
        panelPreview.add(btnExport, new AbsoluteConstraints(120, 145, 200, 25));

        workPanel.setBackground(Color.white);
        workPanel.add(panelPreview, new AbsoluteConstraints(144, 100, 420, 180));
        getContentPane().add(workPanel, new AbsoluteConstraints(0, 0, 600, 320));

        // The result step offers no cancel, only the relabelled OK button.
        btnPanel.remove(btnAbort);
        // Without this removal, clicking OK would also rerun the import dispatch for the earlier
        // selected option.
        btnOk.removeActionListener(okActionListener);
        btnOk.setText(localProperty.getString("stepResultsOKButton"));
        btnOk.addActionListener(new ActionListener() {
        	@Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        // Re-added because removeAll on the content pane detached the button panel.
        getContentPane().add(btnPanel, new AbsoluteConstraints(2, 325, 592, -1));
    }

    /**
     * Schreibt die nicht gefundenen Datensätze in eine Textdatei.
     */
    private void exportUnresolved() {
        try {
            // Export folder under the program path; created with its parents if it does not yet
            // exist.
            File DataDir = new File(PSEnvironment.getPSPath() + "export" + PSEnvironment.FILE_SEPARATOR);
            if (!DataDir.exists()) {
                DataDir.mkdirs();
            }

            BufferedWriter bw;
            // FileWriter without append, so each export overwrites the previous import.log.
            bw = new BufferedWriter(new FileWriter(PSEnvironment.getPSPath() + "export" + PSEnvironment.FILE_SEPARATOR + "import.log"));
            // Writes one line per table row as column 0, a semicolon, then column 1.
            for (int i = 0; i < previewTable.getRowCount(); i++) {
                bw.write(previewTable.getValueAt(i, 0).toString());
                bw.write(";");
                // A null second cell leaves the line ending in the separator, e.g. a row ["12345",
                // null] is written as "12345;".
                if (previewTable.getValueAt(i, 1) != null) {
                    bw.write(previewTable.getValueAt(i, 1).toString());
                }
                bw.newLine();
            }
            bw.flush();
            bw.close();
            // The success message places the full log path between two localized text parts.
            JOptionPane.showMessageDialog(this, localProperty.getString("SaveMsgPt1") + " " + PSEnvironment.getPSPath() + "export" + PSEnvironment.FILE_SEPARATOR + "import.log " + localProperty.getString("SaveMsgPt2"));
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, localProperty.getString("ExportErr"), localProperty.getString("ExportErrTitle"), JOptionPane.ERROR_MESSAGE);
        }
    }

} // ImportWizard
