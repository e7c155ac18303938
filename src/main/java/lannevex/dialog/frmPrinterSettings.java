/*
 * Builds and shows a settings dialog for choosing between the default printer and PDF output,
 * along with the PDF output and export directories. The constructor reads the current PDF flags
 * from pso.getPsc(), lays out the controls at fixed coordinates, wires the listeners and finally
 * calls setVisible(true). The radio-button listeners only toggle which controls are enabled.
 * Nothing is written back until OK, which copies the selections into pso.getPsc() and into client
 * properties, then checks the export directory before closing. The printer button is the
 * exception, because it applies a chosen print service at once.
 */
package lannevex.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;
import lannevex.base.PSJCheckBox;
import lannevex.base.PSJRadioButton;
import lannevex.base.PamDialog;

/**
 * Druck-Dialog:
 * Klasse, um die Druckertreiber-Einstellungen anzupassen.
 */
public class frmPrinterSettings extends PamDialog {
	private static final long serialVersionUID = 3257567308653212726L;

	private static final int WIDTH = 380;
	private static final int HEIGHT = 285;

	private PSO pso;

	/**
	 * Static, so every construction reloads the bundle for the current user's language and all
	 * instances share the last one loaded.
	 */
	private static ResourceBundle localProperty;

	private JPanel centerPanel;
	private JLabel lblInfo;
	private PSJRadioButton radioDruckDefaultPrinter;
	private PSJRadioButton radioDruckPdf;
	private JButton btnSetPrinter;

	private PSJCheckBox chkOpenPDF;
	private PSJCheckBox chkSplitPdf;
	private JLabel lblPdfOutputDir;
	private JTextField txtPdfOutputDir;
	private JButton btnPdfOutputDir;

	private JPanel southPanel;
	private JLabel lblPrintToFileDir;
	private JTextField txtPrintToFileDir;
	private JButton btnOK;
	private JButton btnCancel;

	/**
	 * Snapshot of the controller's flags taken in the constructor, used only to set the initial
	 * state of the controls.
	 */
	private boolean printToPdf;
	private boolean openPdf;
	private boolean splitPdf;
	private JButton btnPrintToFileDir;

	public frmPrinterSettings(PSO mainpanel, JFrame mainform) {
		// constructor of JDialog
		super(mainform, "", true);

		pso = mainpanel;
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		localProperty = ResourceBundle.getBundle("properties.frmPrinterSettings", PSUser.getLanguage());

		// Pane layout
		getContentPane().setLayout(new BorderLayout());

		// Schriftarten
		setTitle(localProperty.getString("Title"));
		// The 30 pixel difference drops the print-to-file row: with that feature off the dialog is
		// 255 pixels high instead of 285.
		setSize(WIDTH, PSUser.isDruckInDateiAktiv() ? HEIGHT : HEIGHT - 30);
		setFont(PSEnvironment.Arial10Table);
		setResizable(false);

		// Dialog hier mittig auf die Position des Hauptfensters setzen
		setLocationRelativeTo(mainform);

		// passt das oder ruft das PSC??
		printToPdf = pso.getPsc().getPrintToPdf();
		openPdf = pso.getPsc().getOpenPdf();
		splitPdf = pso.getPsc().isAutoSplitEnabled();

		this.centerPanel = new JPanel();
		// Null layout: every child is placed by the setBounds call that follows it, so moving a
		// control means editing its coordinates.
		centerPanel.setLayout(null);

		// Because both radio buttons are in this group, selecting one fires a DESELECTED event on
		// the other, and that button's listener then disables its controls.
		ButtonGroup groupSettings = new ButtonGroup();

		lblInfo = new JLabel(localProperty.getString("Label1"));
		lblInfo.setBounds(10, 10, 200, 15);
		centerPanel.add(lblInfo);

		radioDruckDefaultPrinter = new PSJRadioButton(localProperty.getString("radioDruckDefaultPrinter"));
		radioDruckDefaultPrinter.setBounds(10, 30, 180, 18);

		radioDruckDefaultPrinter.setSelected(!printToPdf);
		radioDruckDefaultPrinter.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				// Enabled only while the default printer is selected; the button keeps tracking
				// this even when it was never added to the panel.
				btnSetPrinter.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
			}
		});
		groupSettings.add(radioDruckDefaultPrinter);
		centerPanel.add(radioDruckDefaultPrinter);

		btnSetPrinter = new JButton(localProperty.getString("btnSetPrinter"));
		btnSetPrinter.setBounds(195, 28, 170, 25);
		btnSetPrinter.setEnabled(!printToPdf);
		btnSetPrinter.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				PrinterJob prJob = PrinterJob.getPrinterJob();
				// printDialog returns false when the user cancels, in which case neither the
				// controller's print service nor the stored printer name changes.
				if (prJob.printDialog()){
					pso.getPsc().setPrintService(prJob.getPrintService());
					PSEnvironment.setPSClientProperty("PS.SelectedPrinter", prJob.getPrintService().getName());
				}
			}
		});

		// The printer button is added only on Windows; elsewhere it is built and wired but never
		// shown.
		if (PSEnvironment.isWindowsPlatform())
			centerPanel.add(btnSetPrinter);

		radioDruckPdf = new PSJRadioButton(localProperty.getString("radioDruckPdf"));
		radioDruckPdf.setBounds(10, 60, 240, 18);

		radioDruckPdf.setSelected(printToPdf);
		radioDruckPdf.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				// The same selected state drives all four PDF controls, while the output directory
				// label stays enabled either way.
				chkOpenPDF.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
				chkSplitPdf.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
				btnPdfOutputDir.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
				txtPdfOutputDir.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
				// The PDF choice itself is applied and stored only when OK is pressed.
			}
		});
		groupSettings.add(radioDruckPdf);
		centerPanel.add(radioDruckPdf);

		chkOpenPDF = new PSJCheckBox(localProperty.getString("chkOpenPDF"));
		chkOpenPDF.setAlignmentX(Component.LEFT_ALIGNMENT);
		chkOpenPDF.setBounds(30, 85, 210, 18);
		chkOpenPDF.setEnabled(printToPdf);
		chkOpenPDF.setSelected(openPdf);
		centerPanel.add(chkOpenPDF);

		chkSplitPdf = new PSJCheckBox(localProperty.getString("chkSplitPdf"));
		chkSplitPdf.setAlignmentX(Component.LEFT_ALIGNMENT);
		chkSplitPdf.setBounds(30, 110, 250, 18);
		chkSplitPdf.setEnabled(printToPdf);
		chkSplitPdf.setSelected(splitPdf);
		centerPanel.add(chkSplitPdf);

		lblPdfOutputDir = new JLabel(localProperty.getString("lblDefaultPdfDir"));
		lblPdfOutputDir.setBounds(32, 135, 160, 18);
		centerPanel.add(lblPdfOutputDir);

		txtPdfOutputDir = new JTextField("");
		txtPdfOutputDir.setBounds(195, 135, 140, 25);
		// Falls back to the program path with "dokumente" appended when PS.PdfOutputDir has not
		// been stored yet.
		txtPdfOutputDir.setText(PSEnvironment.getPSClientProperty("PS.PdfOutputDir", PSEnvironment.getPSPath() + "dokumente"));
		centerPanel.add(txtPdfOutputDir);

		btnPdfOutputDir = new JButton("...");
		btnPdfOutputDir.setBounds(330, 135, 30, 25);
		btnPdfOutputDir.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// A null result leaves the text field with its old value.
				File defaultDir = DlgChooseDirectory.chooseDirectory(pso);
				if (defaultDir != null)
					txtPdfOutputDir.setText(defaultDir.getAbsolutePath());
				// Brings this dialog back in front once the directory chooser closes.
				toFront();
			}
		});
		centerPanel.add(btnPdfOutputDir);

		lblPrintToFileDir = new JLabel(localProperty.getString("lblPrintToFileDir"));
		lblPrintToFileDir.setBounds(10, 170, 240, 18);
		// The print-to-file label, field and button are always created but only added when
		// print-to-file is enabled for the user; the OK handler still reads and stores the field
		// either way.
		if (PSUser.isDruckInDateiAktiv())
			centerPanel.add(lblPrintToFileDir);

		txtPrintToFileDir = new JTextField();
		txtPrintToFileDir.setBounds(10, 190, 322, 25);
		txtPrintToFileDir.setText(PSEnvironment.getPSClientProperty("PS.ExportPath", ""));
		if (PSUser.isDruckInDateiAktiv())
			centerPanel.add(txtPrintToFileDir);

		btnPrintToFileDir = new JButton("...");
		btnPrintToFileDir.setBounds(330, 190, 30, 25);
		btnPrintToFileDir.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				File defaultDir = DlgChooseDirectory.chooseDirectory(pso);
				if (defaultDir != null)
					txtPrintToFileDir.setText(defaultDir.getAbsolutePath());
				toFront();
			}
		});
		if (PSUser.isDruckInDateiAktiv())
			centerPanel.add(btnPrintToFileDir);
		
		getContentPane().add(centerPanel, BorderLayout.CENTER);

		this.southPanel = new JPanel();
		southPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		btnOK = new JButton(localProperty.getString("btnOK"));
		btnOK.setPreferredSize(new Dimension(90, 25));
		btnOK.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				String printToFileDir = txtPrintToFileDir.getText();

				// Everything is stored before the export directory is checked, so a declined or
				// failed directory creation keeps these values saved while the dialog stays open.
				pso.getPsc().setPrintToPdf(radioDruckPdf.isSelected());
				pso.getPsc().setOpenPdf(chkOpenPDF.isSelected());
				pso.getPsc().setAutoSplitEnabled(chkSplitPdf.isSelected());
				// Flags are persisted as "1" or "0" strings.
				PSEnvironment.setPSClientProperty("PS.PrintToPDF", (radioDruckPdf.isSelected()) ? "1" : "0");
				PSEnvironment.setPSClientProperty("PS.OpenPDF", (chkOpenPDF.isSelected()) ? "1" : "0");
				PSEnvironment.setPSClientProperty("PS.AutoSplitPDF", (chkSplitPdf.isSelected()) ? "1" : "0");
				PSEnvironment.setPSClientProperty("PS.PdfOutputDir", txtPdfOutputDir.getText());
				PSEnvironment.setPSClientProperty("PS.ExportPath", printToFileDir);

				// Exportpfad bei Bedarf erzeugen
				try {
					// An empty export path skips the check and goes straight to dispose.
					if (printToFileDir.length() > 0) {
						File f = new File(printToFileDir);
						if (!f.exists()) {
							// showConfirmDialog offers Yes, No and Cancel; OK_OPTION has the same
							// value as YES_OPTION, so only Yes creates the directory, and No or
							// Cancel returns with the dialog still open.
							if (JOptionPane.showConfirmDialog(pso, localProperty.getString("PtfQuestionPt1") + printToFileDir + localProperty.getString("PtfQuestionPt2")) == JOptionPane.OK_OPTION) {
								boolean success = f.mkdirs();
								// mkdirs returns false when the directories cannot be created;
								// throwing routes this to the catch below so the same error
								// message is shown.
								if (!success)
									throw new Exception("Something went wrong...");
							} else
								return;
						}
					}
				} catch (Exception ex) {
					// Any failure shows the error message and keeps the dialog open so the path
					// can be corrected.
					JOptionPane.showMessageDialog(pso, localProperty.getString("PtfErrMsg"));
					return;
				}
				dispose();
			}
		});
		southPanel.add(btnOK);

		btnCancel = new JButton(localProperty.getString("btnCancel"));
		btnCancel.setPreferredSize(new Dimension(90, 25));
		btnCancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Cancel discards every change except a printer already chosen with the printer
				// button, which was applied immediately.
				dispose();
			}
		});
		southPanel.add(btnCancel);

		getContentPane().add(southPanel, BorderLayout.SOUTH);

		setVisible(true);
	}
}
