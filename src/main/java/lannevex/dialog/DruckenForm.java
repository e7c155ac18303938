/*
 * Builds a modal dialog with six tabs, made by buildELTab, buildAZTab, buildPaletteTab,
 * buildBlankoTab, buildMiscTab and buildStatisticsTab, and turns the ticked options into print
 * output. One shared print button reads the selected tab index and then does one of three things:
 * queues jobs on pso.getPsc(), sends numbered messages through PSO.cc, or opens a follow-up form.
 * Most check boxes copy their state at once into static flags on PrintAZ, PrintKB, PrintVH and
 * PSAuftrag, so those classes hold what a later print run reads. Public methods let outside code
 * push data back in: depot rows, job statistics, and pallet detail rows that are written to a CSV
 * file block by block. The tab builders must run in the constructor's order, because later
 * builders attach listeners to boxes that earlier ones created.
 */
package lannevex.dialog;

import com.standbysoft.component.date.event.DateSelectionAdapter;
import com.standbysoft.component.date.event.DateSelectionEvent;
import com.standbysoft.component.date.swing.JDatePicker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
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
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import lannevex.Feedback;
import lannevex.PSAuftrag;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;
import lannevex.base.BrowserLauncher;
import lannevex.base.PSFileFilter;
import lannevex.base.PSJCheckBox;
import lannevex.base.PSJRadioButton;
import lannevex.base.PamDialog;
import lannevex.base.SpinButton;
import lannevex.datamodels.PSDateSelectionModel;
import lannevex.datamodels.TableDepots;
import lannevex.printj2.PrintAZ;
import lannevex.printj2.PrintKB;
import lannevex.printj2.PrintPalette;
import lannevex.printj2.PrintVH;
import lannevex.printj2.ScreenAreaPrinter;

public class DruckenForm extends PamDialog {

	private static final long serialVersionUID = 3256999977749459765L;
	/**
	 * The dialog has a fixed size and is not resizable. The constructor adds 20 pixels to HEIGHT
	 * only when the client property PS.LookAndFeel is "3".
	 */
	private static final int WIDTH = 412;
	private static final int HEIGHT = 450;
	/**
	 * The bundle is static but is reloaded in each constructor for the user's language. Every
	 * anonymous listener below reads its captions and message texts from it after construction.
	 */
	private static ResourceBundle localProperty;
	/**
	 * The print handler sets job only in its tab 1 branch, to DRUCK_EINZEL or DRUCK_ALLE. It stays
	 * 0 until that branch runs, and getDruckJob returns it.
	 */
	private int job = 0;
	private PSO pso;

	private JTabbedPane tabCtrl;

	private PSJCheckBox chkZusammenfassung,
			chkKomplett,
			chkKomplett_1,
			chkKomplett_2,
			chkKomplett_3,
			chkKomplett_4,
			chkKoop;

	private PSJRadioButton optEinzeln, optAlle;
	private JButton cmdEinlieferungDrucken, cmdAVDrucken;

	/**
	 * These are the two values job can take in the tab 1 branch. DRUCK_EINZEL is chosen when
	 * optEinzeln or chkZusammenfassung is selected; otherwise DRUCK_ALLE is used.
	 */
	public static final int DRUCK_EINZEL = 1;
	public static final int DRUCK_ALLE = 2;

	private PSJCheckBox chkDruckVariable, chkAuftragbezeichnung, chkDruckEinfach, chkDruckOhneGrafik,
	chkDruckPaletteNr, chkDruckInPalOrder , chkDruckZbnZusatz, chkSortByZbnZusatz, chkPrintToFile; 
	private JLabel lblFreitext;
	private JTextArea txtFreitext;

	private PSJCheckBox chkPrintPalLabels, chkPrintPalList, chkPrintPalStorage ,
	chkPrintPalettePLZ ; 
	private SpinButton spbNumPalLabels;
	private JTextField  txtNumPalLabels;
	private JLabel lblNumPalLabels;
	private JLabel lblPalFreitext;
	private JTextArea txtFreitextPalette;
	private JButton btnPrint;

	/**
	 * setButtonStatus keeps this running total. A false call sets it to 0, and a true call adds
	 * its count: 1 per box, 4 for chkEinlieferungBlanko, 12 for chkAlleBlanko.
	 */
	int chkCounter = 0;

private PSJCheckBox chkAlleBlanko, chkEinlieferungBlanko, chkKassenbelegBlanko, 
	chkAuftraggeberBlanko, chkVerteilstellenBlanko, chkZielgebieteBlanko, chkAufschriftzettelBlanko,
	chkVerteilhinweiseBlanko, chkLeitregionBlanko, chkZBNBlanko, chkAufschriftzettelpaletteBlanko,
	chkPalettenleitzettelBlanko, chkMitInfoBlanko, chkKoopBlanko;

private PSJCheckBox chkDetailView, chkDetailInfo, chkDetailAddress, chkMapWithInfo , chkSaveMapAs; 

	private PSJRadioButton optJPEG;
	private JPanel jpegOptionsPanel;
	private JSlider jpegQuality;
	private PSJRadioButton optJpegResDefault;
	private PSJRadioButton optJpegResHigh;
	private PSJRadioButton optJpegResUltra;
	private JLabel lblSldQuality, lblSldPos, lblSldCompression;
	private JLabel lblQuality, lblRes;
	private PSJCheckBox chkOpenImage;

private JLabel  printerInfo;
private JButton btnPrinterSettings;


/**
 * These two pickers give the storage start and end dates. The print handler reads them only when
 * chkPrintPalStorage is ticked and PSAuftrag.isAbholungSelected() holds, converting the picker
 * text through PSEnvironment.getDate.
 */
private JDatePicker        auslagerDate; 
	private JDatePicker einlagerDate;
	private JTable tableDepot;
	private JScrollPane depotScrollPane;
	private JLabel lblHeadline,
			lblSpitzgebinde;
	private JLabel lblSpitzPercent,
			lblVerteilstellen;
	/**
	 * These ten value labels are placed beside the ten caption labels of the statistics tab.
	 * updateJobStats overwrites them from one "|"-separated string.
	 */
	private JLabel[] lblStatValues;
	private JLabel lblSdgSpitzgebinde,
			lblSdgMaxSpitzgebinde,
			lblSdgMinSpitzgebinde;
	private JLabel lblAZSpitzPages,
			lblAZHinterPages,
			lblAZPages;

	/**
	 * This stays null until yoDepots builds it from server data. The chkPrintPalStorage item
	 * listener sets it on tableDepot again on every toggle.
	 */
	private TableDepots depotModel;

	private PSJCheckBox chkExportPalDetails;

	/**
	 * This is export state shared by initPaletteDetailsExport and addPaletteDetailsData.
	 * palDetailsRows holds the announced total, palDetailsRowCnt the rows written so far, and bw
	 * stays open until the count reaches the total.
	 */
	private BufferedWriter bw;
	private int palDetailsRows;
	private int palDetailsRowCnt;
	/**
	 * The constructor resets print flags, builds all six tabs, then adds the printer line and the
	 * button row below them. It wires the two tab change listeners and finally picks the starting
	 * tab. Each tab builder expects the earlier ones to have run, so the addTab order fixes the
	 * build order.
	 */
	public DruckenForm(PSO mainpanel, JFrame mainform){
		super(mainform, "", true);
		pso = mainpanel;
		// Message 464 and PrintAZ.resetFlags() run before any tab is built. The builders then set
		// their own starting flags on top of a reset state.
		PSO.cc.SendMessage(464," ");
		PrintAZ.resetFlags();

		localProperty = ResourceBundle.getBundle("properties.DruckenForm", PSUser.getLanguage());
		this.getContentPane().setLayout(new FlowLayout(FlowLayout.RIGHT));
		this.setTitle(localProperty.getString("Title"));

		if (PSEnvironment.getPSClientProperty("PS.LookAndFeel","0").equalsIgnoreCase("3")) {
			this.setSize(WIDTH, HEIGHT + 20);
		} else
			this.setSize(WIDTH, HEIGHT);
		this.setResizable(false);
		this.setLocationRelativeTo(pso);

		tabCtrl = new JTabbedPane(SwingConstants.TOP);
		tabCtrl.addTab(localProperty.getString("Tab1_Title"), buildELTab());
		// The caption key for the second tab depends on ZSP packaging: "Tab2_Title" with it and
		// "TAB2_Title_OTZBN" without.
		tabCtrl.addTab(localProperty.getString((!(PSAuftrag.isZspPackaging()) ? "TAB2_Title_OTZBN"
				: "Tab2_Title")), buildAZTab());
		tabCtrl.addTab(localProperty.getString("Tab3_Title"), buildPaletteTab());
		tabCtrl.addTab(localProperty.getString("Tab4_Title"), buildBlankoTab());
		tabCtrl.addTab(localProperty.getString("Tab5_Title"), buildMiscTab());
		tabCtrl.addTab(localProperty.getString("Tab6_Title"), buildStatisticsTab());
		tabCtrl.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
		this.getContentPane().add(tabCtrl);


JPanel pdfPanel = new JPanel(new BorderLayout());
		pdfPanel.setPreferredSize(new Dimension(390, 15));

		// With print-to-PDF on, the label shows the localized "PdfPrinter" text instead of the
		// configured printer name. The settings button rebuilds the label the same way.
		String printer = (pso.getPsc().getPrintToPdf()) ? localProperty.getString("PdfPrinter") : pso.getPsc().getPrinterName();
		printerInfo = new JLabel(localProperty.getString("selectedPrinter") + " " + printer);
		pdfPanel.add(printerInfo, BorderLayout.WEST);

		final JButton btnPrinterSettings = new JButton(localProperty.getString("configurePrinter"));
		btnPrinterSettings.setPreferredSize(new Dimension(120, 25));
		btnPrinterSettings.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// After the settings form is created, the label is rebuilt from the same two psc
				// values, so a changed printer or PDF choice shows up in the dialog.
				new frmPrinterSettings(pso,null);
				String printer = (pso.getPsc().getPrintToPdf()) ? localProperty.getString("PdfPrinter") : pso.getPsc().getPrinterName();
				printerInfo.setText(localProperty.getString("selectedPrinter") + " " + printer);
			}
		});

		btnPrint = new JButton(localProperty.getString("cmdAVDrucken"));
		btnPrint.setPreferredSize(new Dimension(90, 25));
		// The button starts disabled. It is enabled by checkPrintBtnState on tab changes, by the
		// check box listeners of the first, third and fourth tabs, and by the chkKomplett
		// listener.
		btnPrint.setEnabled(false);
		btnPrint.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// The branch taken follows the tab order given to addTab: 0 delivery lists, 1
				// address labels, 2 pallets, 3 blanko forms, 4 misc. Tab 5 has no branch, because
				// checkPrintBtnState always disables the button there.
				int actTab = tabCtrl.getSelectedIndex();


				switch (actTab) {
				case 0:
					// With chkKomplett ticked, the sub-options are ignored. Three print jobs (0,
					// 1, 13) and the messages 279, 280, 43 and 52 are always issued in this fixed
					// order.
					if (chkKomplett.isSelected()) {

						// all documents go into one combined pdf job
						if (pso.getPsc().getPrintToPdf()) {
							// The combined PDF expects 4 documents in modes 3, 4 and 5, and 5
							// otherwise. Those are the same modes in which buildELTab disables
							// chkKomplett_4.
							if (PSO.Modus == 5
									|| PSO.Modus == 3
									|| PSO.Modus == 4) {
								pso.getPsc().newPdfMultiJob(4);
							} else {
								pso.getPsc().newPdfMultiJob(5);
							}
						}



						pso.getPsc().newPrintJob(0, 1);
						PSO.cc.SendMessage(279," ");

						// The second argument of job 1 is 2 instead of 1 whenever the Koop flag
						// that chkKoop sets on PrintKB is on.
						pso.getPsc().newPrintJob(1,
								PrintKB.isFlgDruckKoop() ? 2 : 1);
						PSO.cc.SendMessage(280," ");


						pso.getPsc().newPrintJob(13, 1);
						PSO.cc.SendMessage(279," ");

						PSO.cc.SendMessage(43," ");

						PSO.cc.SendMessage(52," ");

					} else {

						// number of documents combined into one pdf job
						int docCnt = 0;
						// docCnt counts the PDF documents the selected sub-options will produce.
						// chkKomplett_1 counts twice because it always leads to both job 0 and job
						// 13. Example: _1 and _3 ticked gives 2 + 1 = 3, so newPdfMultiJob(3).
						// Only _3 ticked gives 1, and no multi job is opened.
						boolean printKoop = false;

						if (chkKomplett_1.isSelected()) {
							docCnt++;
							docCnt++;
						}
						if (chkKomplett_2.isSelected()) {
							docCnt++;
						}

						if (chkKomplett_3.isSelected()) {
							docCnt++;
						}
						if (chkKomplett_4.isSelected()) {
							docCnt++;
						}

						if (docCnt > 1 && pso.getPsc().getPrintToPdf()) {
							pso.getPsc().newPdfMultiJob(docCnt);
						}

						if (chkKomplett_1.isSelected()) {
							// docCnt is 2 here only when chkKomplett_1 is the sole selection. So
							// job 0 uses the Koop variant only if nothing else is printed with it.
							printKoop = (PrintKB.isFlgDruckKoop() && docCnt == 2) ? true : false;
							pso.getPsc().newPrintJob(0, ((printKoop) ? 2 : 1));
							PSO.cc.SendMessage(279," ");

							// Job 13 runs either here, when chkKomplett_2 is off, or after job 1
							// below, when both are ticked. Either way it is queued exactly once
							// per run with chkKomplett_1. Inside this block chkKomplett_2 is known
							// to be unselected, so printKoop simply follows the Koop flag.
							if (!chkKomplett_2.isSelected()) {
								printKoop = (PrintKB.isFlgDruckKoop() && !chkKomplett_2.isSelected()) ? true : false;
								pso.getPsc().newPrintJob(13, ((printKoop) ? 2 : 1));
								PSO.cc.SendMessage(279," ");
							}
						}

						// In this block message 280 is sent before job 1 is queued, the reverse of
						// the chkKomplett branch above.
						if (chkKomplett_2.isSelected()) {
							PSO.cc.SendMessage(280," ");
							pso.getPsc().newPrintJob(1, ((PrintKB.isFlgDruckKoop()) ? 2 : 1));

							if (chkKomplett_1.isSelected()) {
								pso.getPsc().newPrintJob(13, 1);
								PSO.cc.SendMessage(279," ");
							}
						}
						if (chkKomplett_3.isSelected()) {
							PSO.cc.SendMessage(43," ");
						}

						if (chkKomplett_4.isSelected()) {
							PSO.cc.SendMessage(52," ");
						}
					}
					break;
				case 1:
					// Without print-to-file, the dialog hides itself and opens EinzelnForm or
					// AlleForm. Both are stored on pso, and pso's wait cursor is turned on. With
					// print-to-file, DruckeninDatei is opened instead, and the dialog stays
					// visible.
					if (!chkPrintToFile.isSelected()) {
						if (optEinzeln.isSelected() || chkZusammenfassung.isSelected())
							job = DRUCK_EINZEL;
						else
							job = DRUCK_ALLE;

						// When free text is enabled for the user, the text area's content is
						// stored on PSAuftrag and then sent as message 483 before the follow-up
						// form opens.
						if (PSUser.isFreitextAktiv()) {
							PSAuftrag.setActFreiText(txtFreitext.getText());
							PSO.cc.SendMessage(483,PSAuftrag.getActFreiText());
						}
						setVisible(false);
						if (job == DRUCK_EINZEL) {
							pso.einzelnform = new EinzelnForm(pso, PSEnvironment.mainframe);
							pso.einzelnform.setVisible(true);
							pso.setWaitCursorVisible(true);
						} else if (job == DRUCK_ALLE)
						{
							pso.alleform = new AlleForm(pso, PSEnvironment.mainframe);
							pso.alleform.setVisible(true);
							pso.setWaitCursorVisible(true);
						}


					} else {
						pso.DiD = new DruckeninDatei(PSO.mainpanel, PSEnvironment.mainframe);
						pso.DiD.setVisible(true);

					}
					break;
				case 2:
					// Storage output needs a depot row. Without a selection, message 70 is shown
					// when no storage end date is set and 58 otherwise, and the method returns
					// before anything is queued.
					if (chkPrintPalLabels.isSelected()) {
						if (chkPrintPalStorage.isSelected()  && tableDepot.getSelectedRow()==-1) {
								Feedback.showMessage(pso,(PSAuftrag.getStorageEnd() == null ? 70 : 58));
								return;
						}

						// docCnt starts at 1 for the labels themselves. The list adds 1, and
						// storage adds 6 when a storage end date exists, else 1. Example: labels,
						// list and storage with an end date give 1 + 1 + 6 = 8.
						int docCnt = 1;
						// The label count is read from the text field the spin button drives
						// (range 1 to 9). It is stored statically on frmPalettenoptimierung for
						// the run started by message 325.
						frmPalettenoptimierung.numPalLabels = PSEnvironment.getIntValue(txtNumPalLabels.getText());
						setWaitCursor(true);

						if (PSUser.isFreitextAktiv()) {
							PSAuftrag.setActFreiTextPalette(txtFreitextPalette.getText());
							PSO.cc.SendMessage(485,PSAuftrag.getActFreiTextPalette());
						}

						PSO.cc.SendMessage(325,"0");


						if (chkPrintPalList.isSelected()) {
							docCnt++;
							// When the list or the storage notification is wanted together with
							// labels, the request is only recorded on frmPalettenoptimierung
							// through "when done" flags. No separate message is sent here for
							// them.
							frmPalettenoptimierung.printPalListWhenDone = true;
						}
						if (chkPrintPalStorage.isSelected()) {
							if (PSAuftrag.isAbholungSelected()) {
								// Storage dates are copied from the pickers only when
								// PSAuftrag.isAbholungSelected() holds. Otherwise the values
								// already on PSAuftrag are kept.
								PSAuftrag.setStorageStartDate(PSEnvironment.getDate(einlagerDate.getSelectedDateAsText(), 0L));
								PSAuftrag.setStorageEndDate(PSEnvironment.getDate(auslagerDate.getSelectedDateAsText(), 0L));
							}

							// This branch calls getStorageEnd() after the dates may have been set
							// just above. So the 6-versus-1 choice sees the end date the user just
							// picked.
							docCnt += ((PSAuftrag.getStorageEnd() != null) ? 6 : 1);
							frmPalettenoptimierung.setPrintPalNotificationWhenDone(true);
						}

						if (pso.getPsc().getPrintToPdf()) {
							pso.getPsc().newPdfMultiJob(docCnt);
						}

					} else {
						if (chkPrintPalList.isSelected()) {
							if ((tableDepot.getSelectedRow() == -1) && chkPrintPalStorage.isSelected()) {
								Feedback.showMessage(pso, (PSAuftrag.getStorageEnd() == null ? 70 : 58));
								return;
							}
							if (PSUser.isFreitextAktiv()) {
								PSAuftrag.setActFreiTextPalette(txtFreitextPalette.getText());
								PSO.cc.SendMessage(485,PSAuftrag.getActFreiTextPalette());
							}

							// This path prints the list alone or with storage. Message 327 is sent
							// first; when storage is ticked, the PDF job expects 7 or 2 documents,
							// the storage count plus 1 for the list.
							PSO.cc.SendMessage(327,"0|39");

							if (chkPrintPalStorage.isSelected()) {
								if (PSAuftrag.isAbholungSelected()) {
									PSAuftrag.setStorageStartDate(PSEnvironment.getDate(einlagerDate.getSelectedDateAsText(), 0L));
									PSAuftrag.setStorageEndDate(PSEnvironment.getDate(auslagerDate.getSelectedDateAsText(), 0L));
								}
								frmPalettenoptimierung.setPrintPalNotificationWhenDone(true);
								if (pso.getPsc().getPrintToPdf()) {
									pso.getPsc().newPdfMultiJob(PSAuftrag.getStorageEnd() != null ? 7 : 2);
								}
							}
						} else if (chkPrintPalStorage.isSelected()) {
							if (tableDepot.getSelectedRow() == -1) {
								Feedback.showMessage(pso, (PSAuftrag.getStorageEnd() == null ? 70 : 58));
								return;
							}
							// The outer else-if already guarantees that chkPrintPalStorage is
							// selected, so the dates are copied whenever Abholung is selected.
							if (chkPrintPalStorage.isSelected()) {
								if (PSAuftrag.isAbholungSelected()) {
									PSAuftrag.setStorageStartDate(PSEnvironment.getDate(einlagerDate.getSelectedDateAsText(), 0L));
									PSAuftrag.setStorageEndDate(PSEnvironment.getDate(auslagerDate.getSelectedDateAsText(), 0L));
								}
							}

							if (pso.getPsc().getPrintToPdf()) {
								if (PSAuftrag.getStorageEnd() != null) {
									pso.getPsc().newPdfMultiJob(6);
								} else {
									pso.getPsc().newPdfMultiJob(1);
								}
							}
							// A storage-only run expects 6 PDF documents with an end date and 1
							// without, then sends message 368.
							PSO.cc.SendMessage(368,"0|90");

						} else if (chkExportPalDetails.isSelected()) {
							// Message 460 with "-1" starts the pallet detail export.
							// initPaletteDetailsExport and addPaletteDetailsData send the same
							// message id with a row count as the export proceeds.
							PSO.cc.SendMessage(460,"-1");
						}					}
					break;
				case 3:
					// PModus is 5 with chkMitInfoBlanko ticked and 4 without. It is passed
					// unchanged to every newBlankoPrintJob call in this branch.
					int PModus = 0;
					if (chkMitInfoBlanko.isSelected()) {
						PModus = 5;
					} else {
						PModus = 4;
					}

					if (chkAlleBlanko.isSelected()) {

						if (pso.getPsc().getPrintToPdf()) {
							// The multi job size equals the number of blanko jobs queued below.
							// With ZSP that is 0, 13, 1, 2, 3, 4, 5, 10, so 8; without it, 0, 13,
							// 1, 2, 3, 9, 10, so 7.
							pso.getPsc().newPdfMultiJob((PSAuftrag.isZspPackaging()) ? 8 : 7);
						}

						pso.getPsc().newBlankoPrintJob(0, 1, PModus, "");

						pso.getPsc().newBlankoPrintJob(13, 1, PModus, "");
						pso.getPsc().newBlankoPrintJob(1,
								((chkKoopBlanko.isSelected()) ? 2 : 1), PModus, "");
						pso.getPsc().newBlankoPrintJob(2, 1, PModus, "");
						pso.getPsc().newBlankoPrintJob(3, 1, PModus, "");

						if (PSAuftrag.isZspPackaging()) {
							pso.getPsc().newBlankoPrintJob(4, 1, PModus, "0+ + + + +");
							pso.getPsc().newBlankoPrintJob(5, 1, PModus, "0+ + +");
						} else
							pso.getPsc().newBlankoPrintJob(9, 1, PModus, "0+ + + + +");
						if (PModus == 5) {
							// With info (PModus 5), job 10 gets a ";"-separated line: sender name
							// and KDNR, then the consigner's name and KDNR, then empty fields
							// closed by "|". Without info, every field is a single space.
							pso.getPsc().newBlankoPrintJob(10, 1, PModus, PSAuftrag.absender.Name
									+ ";" + PSAuftrag.absender.KDNR + ";" + PSAuftrag.einlieferer.Name + ";" + PSAuftrag.einlieferer.KDNR + "; ; ; ; ;|");
						} else {
							pso.getPsc().newBlankoPrintJob(10, 1, PModus, " ; ; ; ; ; ; ; ;|");
						}

					} else {
						if (pso.getPsc().getPrintToPdf()) {
							// The count mirrors the jobs queued below for the PDF merge.
							// chkEinlieferungBlanko stands for 5 jobs (0, 13, 1, 2, 3),
							// chkKassenbelegBlanko for 2 (0 and 13), and each other box for 1.
							// Example: Kassenbeleg plus Zielgebiete gives 3; one box alone gives
							// 1, and no multi job is opened.
							int docCnt = 0;
							if (chkEinlieferungBlanko.isSelected()) {
								docCnt += 5;
							} else {
								if (chkKassenbelegBlanko.isSelected())
									docCnt += 2;
								if (chkAuftraggeberBlanko.isSelected())
									docCnt++;
								if (chkVerteilstellenBlanko.isSelected())
									docCnt++;
								if (chkZielgebieteBlanko.isSelected())
									docCnt++;
							}
							if (chkAufschriftzettelBlanko.isSelected())
								docCnt++;
							if (chkVerteilhinweiseBlanko.isSelected())
								docCnt++;
							if (chkLeitregionBlanko.isSelected())
								docCnt++;
							if (chkZBNBlanko.isSelected())
								docCnt++;
							if (chkPalettenleitzettelBlanko.isSelected())
								docCnt++;
							if (docCnt > 1) {
								pso.getPsc().newPdfMultiJob(docCnt);
							}
						}

						// chkEinlieferungBlanko covers the same five jobs as the four boxes below
						// it. Its listener disables those boxes while it is ticked, so the else
						// part only runs with it off.
						if (chkEinlieferungBlanko.isSelected()) {

							pso.getPsc().newBlankoPrintJob(0, 1, PModus, "");
							pso.getPsc().newBlankoPrintJob(13, 1, PModus, "");
							pso.getPsc().newBlankoPrintJob(1, ((chkKoopBlanko.isSelected()) ? 2 : 1), PModus, "");
							pso.getPsc().newBlankoPrintJob(2, 1, PModus, "");
							pso.getPsc().newBlankoPrintJob(3, 1, PModus, "");

						} else {
							if (chkKassenbelegBlanko.isSelected()) {
								// Job 0 uses the Koop variant only when chkAuftraggeberBlanko is
								// off; otherwise the Koop variant goes to job 1 below instead.
								boolean printKoop = (chkKoopBlanko.isSelected() && (!chkAuftraggeberBlanko.isSelected())) ? true : false;
								pso.getPsc().newBlankoPrintJob(0, ((printKoop) ? 2 : 1), PModus, "");
								pso.getPsc().newBlankoPrintJob(13, 1, PModus, "");
							}

							if (chkAuftraggeberBlanko.isSelected()) {
								pso.getPsc().newBlankoPrintJob(1, ((chkKoopBlanko.isSelected()) ? 2 : 1), PModus, "");
							}

							if (chkVerteilstellenBlanko.isSelected()) {
								pso.getPsc().newBlankoPrintJob(2, 1, PModus, "");
							}

							if (chkZielgebieteBlanko.isSelected()) {
								pso.getPsc().newBlankoPrintJob(3, 1, PModus, "");
							}
						}

						if (chkAufschriftzettelBlanko.isSelected()) {
							if (PSAuftrag.isZspPackaging()) {
								pso.getPsc().newBlankoPrintJob(4, 1, PModus, "0+ + + + +");

							} else {
								pso.getPsc().newBlankoPrintJob(9, 1, PModus, "0+ + + + +");
							}
						}

						if (chkVerteilhinweiseBlanko.isSelected() && PSAuftrag.isZspPackaging()) {
							pso.getPsc().newBlankoPrintJob(5, 1, PModus, "0+ + +");
						}

						if (chkLeitregionBlanko.isSelected()) {
							pso.getPsc().newBlankoPrintJob(6, 1, PModus, "");
						}

						if (chkZBNBlanko.isSelected()) {
							pso.getPsc().newBlankoPrintJob(9, 1, PModus, "0+ + + + +");
						}

						// This box also sets PrintAZ's pallet number flag. Mode 5 uses job type 9
						// and all other modes use 4, with the same placeholder data string.
						if (chkAufschriftzettelpaletteBlanko.isSelected()) {
							PrintAZ.setFlgDruckPaletteNr(true);
							if (PSO.Modus == 5) {
								pso.getPsc().newBlankoPrintJob(9, 1, PModus, "0+ + + + +");

							} else {
								pso.getPsc().newBlankoPrintJob(4, 1, PModus, "0+ + + + +");
							}
						}

						if (chkPalettenleitzettelBlanko.isSelected()) {
							if (PModus == 5) {
								pso.getPsc().newBlankoPrintJob(10, 1, PModus, PSAuftrag.absender.Name + ";"
										+ PSAuftrag.absender.KDNR + ";" + PSAuftrag.einlieferer.Name + ";" + PSAuftrag.einlieferer.KDNR + "; ; ; ; ;|");
							} else {
								pso.getPsc().newBlankoPrintJob(10, 1, PModus, " ; ; ; ; ; ; ; ;|");
							}

						}


					}
					break;
				case 4:
					// The detail form opens only when pso.isZielwahl_ok() and both AE checks hold;
					// otherwise message 14 is shown on the main frame.
					if (chkDetailView.isSelected()) {
						if (pso.isZielwahl_ok() && pso.AE.auftrag_ok && pso.AE.formulare_ok) {
							pso.detailform = new DetailForm(PSO.mainpanel, PSEnvironment.mainframe);
							pso.detailform.setDetailOptions(chkDetailAddress.isSelected(), chkDetailInfo.isSelected());
							pso.detailform.setVisible(true);
						} else {
							Feedback.showMessage(PSEnvironment.mainframe, 14);
						}
					}


					if (chkMapWithInfo.isSelected()) {
						pso.getWmp().exportToPdf();
					}

					if (chkSaveMapAs.isSelected()) {
						// res starts at 1 and becomes 2 when optJpegResHigh is selected. The value
						// is handed to ScreenAreaPrinter together with the map's native UI.
						int res = 1;

						if (optJpegResHigh.isSelected())
							res++;

						ScreenAreaPrinter sap = new ScreenAreaPrinter(pso.getWmp().getNativeUI(), res);
						try {
							String imgFormat = "jpeg";
							// slider runs from quality (0) to compression (100)
							float quality = Math.abs((jpegQuality.getValue() / 100f - 1));
							// The slider runs 0 to 100, so |value/100 - 1| maps it onto a 1.0 to
							// 0.0 quality. Example: value 30 gives |0.3 - 1| = 0.7; value 100
							// gives 0.0.
							String imgLocation = sap.saveImage(imgFormat, quality);

							if (chkOpenImage.isSelected()) {
								// The path returned by saveImage is passed to
								// BrowserLauncher.openURL only when chkOpenImage is ticked. Any
								// exception from saving or opening is printed and otherwise
								// ignored.
								BrowserLauncher.openURL(imgLocation);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}

					}

					break;
				}
			}
		});
		JButton cmdZurueck = new JButton(localProperty.getString("cmdZurueck"));
		cmdZurueck.setPreferredSize(new Dimension(90, 25));
		cmdZurueck.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Closing through this button calls dispose() directly. The windowClosing listener
				// below, and so showDataUpdateInfoMsg, only runs when the window is closed by the
				// window system.
				dispose();
			}
		});

		JPanel cmdPanel = new JPanel();
		cmdPanel.setLayout(new BorderLayout());
		cmdPanel.setPreferredSize(new Dimension(398, 40));

		JPanel cmdLeftPanel = new JPanel();
		cmdLeftPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		cmdLeftPanel.add(btnPrinterSettings);
		cmdPanel.add(cmdLeftPanel, BorderLayout.WEST);

		JPanel cmdRightPanel = new JPanel();
		cmdRightPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		cmdRightPanel.add(btnPrint);
		cmdRightPanel.add(cmdZurueck);
		cmdPanel.add(cmdRightPanel, BorderLayout.EAST);

		getContentPane().add(pdfPanel);
		getContentPane().add(cmdPanel);

		// This listener sits on the tab model and only updates the print button. The second
		// listener, on tabCtrl itself, applies the access rules and the per-tab actions.
		tabCtrl.getModel().addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				checkPrintBtnState();
			}
		});

		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		// Each opening of the dialog starts with the simple-print mode on psc switched off.
		// chkDruckEinfach's listener sets it again when that box is ticked.
		if (pso.getPsc().isDruckEinfach()) {
			pso.getPsc().setDruckEinfach(false);
		}

		chkKomplett.requestFocus();
		chkKomplett.setFocusPainted(true);

		// In mode 4 the pallet tab (index 2) cannot be selected.
		if (PSO.Modus == 4) {
			tabCtrl.setEnabledAt(2, false);
		}

		// && binds tighter than ||, so this reads: printing not allowed, or all three AM
		// conditions hold. In either case the dialog opens on the blanko tab.
		if (!pso.isPrintingAllowed() || (pso.AE.getAM_State() != 0) && pso.AE.isUseAM() && PSAuftrag.getSumSdgAsLong() >= PSEnvironment.getAmMandatoryLimit()) {
			tabCtrl.setSelectedIndex(3);
		}
		tabCtrl.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// actTab keeps the index the user chose even after a redirect to tab 3. The
				// per-tab actions at the end still run for it unless the first branch returns. The
				// setSelectedIndex(3) calls re-enter this listener with index 3, which passes all
				// checks.
				int actTab = tabCtrl.getSelectedIndex();
				// Without print permission, every tab except 3 (blanko) and 4 (misc) is refused
				// with message 6, and the selection is forced back to 3.
				if (!pso.isPrintingAllowed() && ((actTab < 3) || (actTab == 5))) {
					Feedback.showMessage(PSEnvironment.mainframe, 6);
					tabCtrl.setSelectedIndex(3);
					return;

				} else if ((pso.AE.getAM_State() != 0) && pso.AE.isUseAM() && PSAuftrag.getSumSdgAsLong() >= PSEnvironment.getAmMandatoryLimit()) {
					if (((actTab < 3) || (actTab == 5))) {
						// Answer 0 to question 28 disposes pso.DF and shows pso.AE on order card
						// 3. Whatever the answer, the dialog moves to the blanko tab.
						int fb = Feedback.showQuestion(PSEnvironment.mainframe, 28);
						if (fb == 0) {
							pso.DF.dispose();
							pso.AE.setOrderCardSelected(3);
							pso.AE.setVisible(true);
						}
						tabCtrl.setSelectedIndex(3);
					}

				}
				else if (PSAuftrag.isAufzahlungAktiv() && (actTab < 3)) {
					// While Aufzahlung is active, tabs 0 to 2 ask question 7. Only answer 1 moves
					// the user to the blanko tab; any other answer keeps the chosen tab.
					int fb = Feedback.showQuestion(PSEnvironment.mainframe, 7);
					if (fb == 1) {
						tabCtrl.setSelectedIndex(3);
					}
				}

				// Entering the label tab sends message 399 with "0" and clears PSAuftrag's
				// sort-by-pallet flag. This matches the state chkDruckInPalOrder sends when it is
				// unticked.
				if (actTab == 1) {
					PSO.cc.SendMessage(399,"0");
					PSAuftrag.setSortByPalette(false);
				}

				if (actTab == 2) {
					showPalettePrintingInfo();
				}

				if (actTab == 5) {
					PSO.cc.SendMessage(369," ");
				}
			}
		});

		// The print control on psc is reset after all tabs are built and before the dialog is
		// shown.
		pso.getPsc().resetPrintCtrl();

		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent we) {
				showDataUpdateInfoMsg();
			}
		});

	}

	/**
	 * This builds tab 0. chkKomplett is a master box and chkKomplett_1 to _4 are single choices.
	 * chkKoop is usable only while _1 or _2 (or the master box) is ticked. chkKomplett's own
	 * listener is attached later in buildAZTab, so this method must run first.
	 */
	private JPanel buildELTab() {
		JPanel einlieferungslistenpanel = new JPanel();
		einlieferungslistenpanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		einlieferungslistenpanel.setPreferredSize(new Dimension(387, 284));
		einlieferungslistenpanel.setLayout(new BoxLayout(einlieferungslistenpanel, BoxLayout.Y_AXIS));

		chkKomplett = new PSJCheckBox(localProperty.getString("chkKomplett0"));
		chkKomplett.setMnemonic(localProperty.getString("chkKomplett0Key").charAt(0));
		chkKomplett.setAlignmentX(Component.LEFT_ALIGNMENT);
		chkKomplett.setToolTipText(localProperty.getString("chkKomplett0Help"));
		einlieferungslistenpanel.add(chkKomplett);

		JPanel komplettPanel = new JPanel();
		komplettPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		komplettPanel.setLayout(new BoxLayout(komplettPanel, BoxLayout.Y_AXIS));
		komplettPanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 0));
		chkKomplett_1 = new PSJCheckBox(localProperty.getString("chkKomplett1"));
		chkKomplett_1.setMnemonic(localProperty.getString("chkKomplett1Key").charAt(0));
		chkKomplett_1.setToolTipText(localProperty.getString("chkKomplett1Help"));
		komplettPanel.add(chkKomplett_1);
		chkKomplett_1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// chkKoop stays enabled while either chkKomplett_1 or chkKomplett_2 is ticked. The
				// chkKomplett_2 listener uses the mirror rule.
				if (chkKomplett_1.isSelected()) {
					chkKoop.setEnabled(true);
				} else {
					chkKoop.setEnabled(chkKomplett_2.isSelected());
				}
				checkPrintBtnState();
			}
		});
		chkKomplett_2 = new PSJCheckBox(localProperty.getString("chkKomplett2"));
		chkKomplett_2.setMnemonic(localProperty.getString("chkKomplett2Key").charAt(0));
		chkKomplett_2.setToolTipText(localProperty.getString("chkKomplett2Help"));
		komplettPanel.add(chkKomplett_2);
		chkKomplett_2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (chkKomplett_2.isSelected()) {
					chkKoop.setEnabled(true);
				} else {
					chkKoop.setEnabled(chkKomplett_1.isSelected());
				}
				checkPrintBtnState();
			}
		});
		chkKomplett_3 = new PSJCheckBox(localProperty.getString("chkKomplett3"));
		chkKomplett_3.setMnemonic(localProperty.getString("chkKomplett3Key").charAt(0));
		chkKomplett_3.setToolTipText(localProperty.getString("chkKomplett3Help"));
		komplettPanel.add(chkKomplett_3);
		chkKomplett_3.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				checkPrintBtnState();
			}
		});
		chkKomplett_4 = new PSJCheckBox(localProperty.getString("chkKomplett4"));
		chkKomplett_4.setMnemonic(localProperty.getString("chkKomplett4Key").charAt(0));
		chkKomplett_4.setToolTipText(localProperty.getString("chkKomplett4Help"));
		chkKomplett_4.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				checkPrintBtnState();
			}
		});
		// chkKomplett_4 is disabled in modes 3, 4 and 5 here and again whenever chkKomplett is
		// unticked.
		if (PSO.Modus == 4 || PSO.Modus == 3 || PSO.Modus == 5)
			chkKomplett_4.setEnabled(false);
		komplettPanel.add(chkKomplett_4);
		einlieferungslistenpanel.add(komplettPanel);

		chkKoop = new PSJCheckBox(localProperty.getString("chkKoop"));
		chkKoop.setMnemonic(localProperty.getString("chkKoopKey").charAt(0));
		chkKoop.setToolTipText(localProperty.getString("chkKoopHelp"));
		chkKoop.setAlignmentX(Component.LEFT_ALIGNMENT);

		chkKoop.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				boolean flag = ((JCheckBox) e.getSource()).isSelected();
				PrintKB.setFlgDruckKoop(flag);
			}
		});
		chkKoop.setEnabled(false);
		chkKoop.setSelected(false);
		// The static Koop flag on PrintKB is cleared together with the box, so a value left from
		// an earlier dialog does not carry over.
		PrintKB.setFlgDruckKoop(false);


		einlieferungslistenpanel.add(Box.createRigidArea(new Dimension(0, 49)));
		PSJCheckBox chkPrintAbholT = new PSJCheckBox(localProperty.getString("chkPrintAbholT"));
		chkPrintAbholT.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				boolean flag = ((JCheckBox) e.getSource()).isSelected();
				// This box only writes PrintKB's commital-date flag on click. No starting value is
				// set here.
				PrintKB.setPrintCommitalDate(flag);
			}
		});
		einlieferungslistenpanel.add(chkPrintAbholT);

		JPanel fuellPanel = new JPanel();
		fuellPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		fuellPanel.setBorder(new EmptyBorder(1, 1, 1, 1));
		fuellPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

		einlieferungslistenpanel.add(fuellPanel);

		return einlieferungslistenpanel;
	}

	/**
	 * This builds tab 1 for address labels. Each item listener copies its box into PrintAZ (and
	 * PrintVH with ZSP packaging) and enables or disables related boxes. Several starting states
	 * are set through setSelected, so their listeners fire during the build. Later boxes reference
	 * earlier ones, so the creation order matters.
	 */
	private JPanel buildAZTab() {
		JPanel aufschriftzettelpanel = new JPanel();
		aufschriftzettelpanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		aufschriftzettelpanel.setPreferredSize(new Dimension(387, 304));
		aufschriftzettelpanel.setLayout(new BoxLayout(aufschriftzettelpanel, BoxLayout.Y_AXIS));

		chkDruckVariable = new PSJCheckBox(localProperty.getString("chkDruckVariable"));
		chkDruckVariable.setAlignmentX(Component.LEFT_ALIGNMENT);
		chkDruckVariable.setToolTipText(localProperty.getString("chkDruckVariableHelp"));
		aufschriftzettelpanel.add(chkDruckVariable);

		chkDruckVariable.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				// Ticking this box clears and disables optEinzeln, chkDruckEinfach and
				// chkDruckOhneGrafik. Unticking only re-enables them; it does not restore their
				// earlier selection.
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
				if (PSAuftrag.isZspPackaging())
					PrintVH.setFlgDruckVariableAngaben(eventFlag);
			}
		});
		PrintAZ.setFlgDruckVariableAngaben(false);

		if (PSAuftrag.isZspPackaging())
			PrintVH.setFlgDruckVariableAngaben(false);

		chkAuftragbezeichnung = new PSJCheckBox(localProperty.getString("chkAuftragbezeichnung"));
		chkAuftragbezeichnung.setToolTipText(localProperty.getString("chkAuftragbezeichnungHelp"));
		chkAuftragbezeichnung.setAlignmentX(Component.LEFT_ALIGNMENT);

		aufschriftzettelpanel.add(chkAuftragbezeichnung);

		chkAuftragbezeichnung.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					PrintAZ.setFlgDruckAuftragsbezeichnung(true);
				} else {
					PrintAZ.setFlgDruckAuftragsbezeichnung(false);
				}
			}
		});

		// The flag is cleared first, then setSelected(true) fires the item listener, which sets it
		// to true. The box and PrintAZ end up in agreement.
		PrintAZ.setFlgDruckAuftragsbezeichnung(false);
		chkAuftragbezeichnung.setSelected(true);


		chkDruckEinfach = new PSJCheckBox(localProperty.getString("chkDruckEinfach"));
		chkDruckEinfach.setToolTipText(localProperty.getString("chkDruckEinfachHelp"));
		chkDruckEinfach.setAlignmentX(Component.LEFT_ALIGNMENT);

		// chkDruckEinfach is shown only with ZSP packaging, though it is always created, because
		// other listeners read it.
		if (PSAuftrag.isZspPackaging())
			aufschriftzettelpanel.add(chkDruckEinfach);

		chkDruckEinfach.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				boolean eventFlag = (e.getStateChange() == ItemEvent.SELECTED);
				if (eventFlag) {
					chkDruckVariable.setSelected(false);
					// The summary box is cleared and disabled only when pso.AE.postwurfan is 2.
					// When unticking, it comes back only if optEinzeln is off.
					if (pso.AE.postwurfan == 2) {
						chkZusammenfassung.setSelected(false);
						chkZusammenfassung.setEnabled(false);
					}
					chkDruckVariable.setEnabled(false);

					chkDruckPaletteNr.setSelected(false);
					chkDruckPaletteNr.setEnabled(false);
				}

				else {
					if (!optEinzeln.isSelected())
						chkDruckVariable.setEnabled(true);
					if (pso.AE.postwurfan == 2 && !optEinzeln.isSelected())
						chkZusammenfassung.setEnabled(true);
					// chkDruckPaletteNr is re-enabled only once pallets are done
					// (PSAuftrag.getPaletteDone()).
					if (PSAuftrag.getPaletteDone())
						chkDruckPaletteNr.setEnabled(true);
				}

				pso.getPsc().setDruckEinfach(eventFlag);
			}
		});

		chkDruckOhneGrafik = new PSJCheckBox(localProperty.getString("chkDruckOhneGrafik"));
		chkDruckOhneGrafik.setToolTipText(localProperty.getString("chkDruckOhneGrafikHelp"));
		chkDruckOhneGrafik.setAlignmentX(Component.LEFT_ALIGNMENT);
		aufschriftzettelpanel.add(chkDruckOhneGrafik);

		chkDruckOhneGrafik.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				boolean eventFlag = (e.getStateChange() == ItemEvent.SELECTED);
				PrintAZ.setFlgDruckOhneGrafik(eventFlag);
				if (PSAuftrag.isZspPackaging())
					PrintVH.setDruckOhneGrafik(eventFlag);
			}
		});

		// setSelected(true) fires the listener, which already sets both flags. The two explicit
		// calls after it set the same values again.
		chkDruckOhneGrafik.setSelected(true);
		PrintAZ.setFlgDruckOhneGrafik(true);
		if (PSAuftrag.isZspPackaging())
			PrintVH.setDruckOhneGrafik(true);

		chkZusammenfassung = new PSJCheckBox(localProperty.getString("chkZusammenfassung"));
		chkZusammenfassung.setToolTipText(localProperty.getString("chkZusammenfassungHelp"));
		chkZusammenfassung.setAlignmentX(Component.LEFT_ALIGNMENT);

		chkZusammenfassung.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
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
		// The summary box can only be used in mode 4; the chkPrintToFile listener keeps this rule.
		if (PSO.Modus != 4)
			chkZusammenfassung.setEnabled(false);
		PrintAZ.setFlgDruckPaletteNr(false);
		chkDruckPaletteNr = new PSJCheckBox(localProperty.getString("chkDruckPaletteNr"));
		chkDruckPaletteNr.setToolTipText(localProperty.getString("chkDruckPaletteNrHelp"));
		chkDruckPaletteNr.setAlignmentX(Component.LEFT_ALIGNMENT);

		chkDruckPaletteNr.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				PrintAZ.setFlgDruckPaletteNr(e.getStateChange() == ItemEvent.SELECTED);
				PSO.cc.SendMessage(324,(e.getStateChange() == ItemEvent.SELECTED) ? "1" : "0");

				// Pallet order sorting is available only while pallet numbers are printed and
				// sorting by the ZBN extra field is off; the two sort boxes exclude each other.
				chkDruckInPalOrder.setEnabled((e.getStateChange() == ItemEvent.SELECTED) && !chkSortByZbnZusatz.isSelected());
			}
		});

		chkDruckPaletteNr.setEnabled(PSAuftrag.getPaletteDone());
		aufschriftzettelpanel.add(chkDruckPaletteNr);

		chkDruckInPalOrder = new PSJCheckBox(localProperty.getString("chkDruckInPalOrder"));
		chkDruckInPalOrder.setToolTipText(localProperty.getString("chkDruckInPalOrderHelp"));
		chkDruckInPalOrder.setAlignmentX(Component.LEFT_ALIGNMENT);
		chkDruckInPalOrder.setEnabled(false);
		chkDruckInPalOrder.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				boolean selEvent = e.getStateChange() == ItemEvent.SELECTED;
				PSO.cc.SendMessage(399,(selEvent) ? "1" : "0");
				PSAuftrag.setSortByPalette(e.getStateChange() == ItemEvent.SELECTED);

				// The ZBN sort box is toggled only when ZBN import carries IDs and the ZBN extra
				// print is ticked.
				if (PSAuftrag.isZbnImportWithID() && chkDruckZbnZusatz.isSelected()) {
					chkSortByZbnZusatz.setEnabled(!selEvent);
				}
			}
		});
		PSAuftrag.setSortByPalette(false);
		aufschriftzettelpanel.add(chkDruckInPalOrder);

		chkPrintToFile = new PSJCheckBox(localProperty.getString("chkPrintToFile"));

		chkPrintToFile.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				// enable is the inverse of print-to-file. Every other component in this box's
				// parent panel is switched, except four that keep their own rules: the ZBN extra
				// (mode 5 and ZBN IDs), pallet number and pallet order (pallets done), and the
				// summary (mode 4 only).
				boolean enable = !(e.getStateChange() == ItemEvent.SELECTED);
				JPanel panel = (JPanel) chkPrintToFile.getParent();
				for (int i = 0; i < panel.getComponentCount(); i++) {
					// The cast holds for every child added here: check boxes, the rigid-area
					// filler from Box and the options JPanel are all JComponents.
					JComponent c = (JComponent) panel.getComponent(i);
					if (!c.equals(chkPrintToFile)) {
						if (c.equals(chkDruckZbnZusatz)) {
							c.setEnabled((PSO.Modus == 5) && PSAuftrag.isZbnImportWithID());
						} else if (c.equals(chkDruckPaletteNr)) {
							chkDruckPaletteNr.setEnabled(PSAuftrag.getPaletteDone() && enable);
						} else if (c.equals(chkDruckInPalOrder)) {
							c.setEnabled(PSAuftrag.getPaletteDone() && enable && chkDruckPaletteNr.isSelected());
						} else if (c.equals(chkZusammenfassung)) {
							c.setEnabled(enable && PSO.Modus == 4);
						} else {
							c.setEnabled(enable);
						}
					}

				}
				optEinzeln.setEnabled(enable);
				optAlle.setEnabled(enable);

				// Print-to-file forces "all" mode, because both radio buttons are disabled with
				// it.
				if (!enable) {
					optAlle.setSelected(true);
				}
				lblFreitext.setEnabled(enable);
				// txtFreitext exists only when free text is enabled for the user, hence the null
				// check; lblFreitext is always created.
				if (txtFreitext != null)
					txtFreitext.setEnabled(enable);
			}
		});
		if (PSUser.isDruckInDateiAktiv())
			aufschriftzettelpanel.add(chkPrintToFile);



		PrintAZ.setFlgDruckZbnZusatz(false);
		chkDruckZbnZusatz = new PSJCheckBox(localProperty.getString("chkDruckZbnZusatz"));
		chkDruckZbnZusatz.setToolTipText(localProperty.getString("chkDruckZbnZusatzHelp"));
		chkDruckZbnZusatz.setAlignmentX(Component.LEFT_ALIGNMENT);

		chkDruckZbnZusatz.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				PrintAZ.setFlgDruckZbnZusatz(e.getStateChange() == ItemEvent.SELECTED);

				chkSortByZbnZusatz.setEnabled((e.getStateChange() == ItemEvent.SELECTED) && !chkDruckInPalOrder.isSelected());
				if (txtFreitext != null) {
					// Printing the ZBN extra field clears and locks the free text, and unticking
					// unlocks it without restoring the text.
					txtFreitext.setEnabled(!(e.getStateChange() == ItemEvent.SELECTED));

					if (e.getStateChange() == ItemEvent.SELECTED)
						txtFreitext.setText("");
				}
			}
		});

		chkDruckZbnZusatz.setEnabled(PSAuftrag.isZbnImportWithID());

		chkSortByZbnZusatz = new PSJCheckBox(localProperty.getString("chkSortByZbnZusatz"));
		chkSortByZbnZusatz.setToolTipText(localProperty.getString("chkSortByZbnZusatzHelp"));
		chkSortByZbnZusatz.setAlignmentX(Component.LEFT_ALIGNMENT);
		chkSortByZbnZusatz.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				boolean selEvent = e.getStateChange() == ItemEvent.SELECTED;
				PSO.cc.SendMessage(456,(selEvent) ? "1" : "0");
				PSAuftrag.setSortByZbezId(e.getStateChange() == ItemEvent.SELECTED);


				if (PSAuftrag.getPaletteDone() && chkDruckPaletteNr.isEnabled()) {
					chkDruckInPalOrder.setEnabled(!selEvent);
				}
			}
		});
		chkSortByZbnZusatz.setEnabled(false);

		// The two ZBN boxes appear only in mode 5, or in modes below 3 without ZSP packaging;
		// otherwise a 40-pixel spacer keeps the layout. Example: mode 4 gets the spacer, mode 5
		// gets the boxes.
		if (PSO.Modus != 5 && (PSO.Modus >= 3 || PSAuftrag.isZspPackaging())) {
			aufschriftzettelpanel.add(Box.createRigidArea(new Dimension(0, 40)));
		} else {
			aufschriftzettelpanel.add(chkDruckZbnZusatz);
			aufschriftzettelpanel.add(chkSortByZbnZusatz);
		}
		// This call must stay after chkDruckInPalOrder and chkSortByZbnZusatz are created. When
		// pallets are done, the listener it fires reads both, sets the pallet number flag and
		// sends message 324 with "1".
		chkDruckPaletteNr.setSelected(PSAuftrag.getPaletteDone());
		ButtonGroup groupEinzelnAlle = new ButtonGroup();
		JPanel einzelnAllePanel = new JPanel();
		einzelnAllePanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		einzelnAllePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		einzelnAllePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		einzelnAllePanel.setPreferredSize(new Dimension(250, 65));

		optEinzeln = new PSJRadioButton(localProperty.getString("optEinzeln"));
		optEinzeln.setToolTipText(localProperty.getString("optEinzelnHelp"));
		einzelnAllePanel.add(optEinzeln);
		groupEinzelnAlle.add(optEinzeln);
		optAlle = new PSJRadioButton(localProperty.getString("optAlle"));
		optAlle.setToolTipText(localProperty.getString("optAlleHelp"));
		einzelnAllePanel.add(optAlle);
		groupEinzelnAlle.add(optAlle);
		optAlle.setSelected(true);

		ActionListener groupEinzelnAlleListener = new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Only a newly selected radio button changes anything. optEinzeln locks
				// chkDruckVariable (and the summary when postwurfan is 2); optAlle unlocks them
				// unless chkDruckEinfach is ticked.
				PSJRadioButton source = (PSJRadioButton) e.getSource();
				boolean flag = source.isSelected();
				if (flag) {
					if (source == optEinzeln) {
						chkDruckVariable.setSelected(false);
						if (pso.AE.postwurfan == 2) {
							chkZusammenfassung.setEnabled(false);
							chkZusammenfassung.setSelected(false);
						}
						chkDruckVariable.setEnabled(false);
					}
					if (source == optAlle) {
						optEinzeln.setEnabled(true);
						if (!chkDruckEinfach.isSelected())
							chkDruckVariable.setEnabled(true);
						chkAuftragbezeichnung.setEnabled(true);
						chkDruckEinfach.setEnabled(true);
						if (pso.AE.postwurfan == 2 && !chkDruckEinfach.isSelected())
							chkZusammenfassung.setEnabled(true);
					}
				}
			}
		};
		optEinzeln.addActionListener(groupEinzelnAlleListener);
		optAlle.addActionListener(groupEinzelnAlleListener);
		einzelnAllePanel.add(Box.createRigidArea(new Dimension(100, 15)));
		if (PSUser.isFreitextAktiv()) {
			lblFreitext = new JLabel(localProperty.getString("lblFreitext"));
			lblFreitext.setPreferredSize(new Dimension(250, 12));
			einzelnAllePanel.add(lblFreitext);

			JScrollPane scrPane = new JScrollPane();
			scrPane.setPreferredSize(new Dimension(250, 40));
			scrPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			scrPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			txtFreitext = new JTextArea();

			txtFreitext.setLineWrap(true);
			txtFreitext.setWrapStyleWord(true);
			// A free-text font already chosen on PrintAZ is applied, and earlier free text of the
			// order is shown again.
			if (PrintAZ.getFreitextFont() != null) {
				txtFreitext.setFont(PrintAZ.getFreitextFont());
			}
			if (PSAuftrag.getActFreiText().length() > 0) {
				txtFreitext.setText(PSAuftrag.getActFreiText());
			}
			txtFreitext.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(final MouseEvent e) {
					// A right click (BUTTON3) opens DlgFontSelection with 0 for this address label
					// text; the palette text area passes 1.
					if (e.getButton() == MouseEvent.BUTTON3) {
						DlgFontSelection fontChooser = new DlgFontSelection(pso, 0);
						fontChooser.setVisible(true);
					}
				}
			});
			txtFreitext.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(final KeyEvent e) {
					// After each key release, both entries of PSEnvironment.bannedWords are
					// searched for; if either is found, a message is shown and every match becomes
					// "xxx". replaceAll treats each entry as a regular expression.
					if (txtFreitext.getText().indexOf(PSEnvironment.bannedWords[0]) > -1 || txtFreitext.getText().indexOf(PSEnvironment.bannedWords[1]) > -1) {
						final String msg = pso.AE.getBannedWordsMsg();
						Feedback.showMessage(null,"",msg);
						String newTxt = txtFreitext.getText().replaceAll(PSEnvironment.bannedWords[0],"xxx");
						newTxt = newTxt.replaceAll(PSEnvironment.bannedWords[1],"xxx");
						txtFreitext.setText(newTxt);
					}
				}
			});
			scrPane.setViewportView(txtFreitext);
			einzelnAllePanel.add(scrPane);
		} else {
			lblFreitext = new JLabel("");
			lblFreitext.setPreferredSize(new Dimension(250, 12));
			einzelnAllePanel.add(lblFreitext);
		}

		aufschriftzettelpanel.add(einzelnAllePanel);

		// This listener is registered here, on a box built in buildELTab. Ticking chkKomplett
		// locks the four sub-options and enables print and Koop. Unticking re-enables them (except
		// chkKomplett_4 in modes 3, 4 and 5) and re-derives print and Koop from the sub-options
		// still ticked.
		chkKomplett.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				boolean flag = ((JCheckBox) e.getSource()).isSelected();
				if (flag) {
					chkKomplett_1.setEnabled(false);
					chkKomplett_2.setEnabled(false);
					chkKomplett_3.setEnabled(false);
					chkKomplett_4.setEnabled(false);
					btnPrint.setEnabled(true);
					chkKoop.setEnabled(true);
				} else {
					chkKomplett_1.setEnabled(true);
					chkKomplett_2.setEnabled(true);
					chkKomplett_3.setEnabled(true);
					chkKomplett_4.setEnabled(true);
					if (PSO.Modus == 3 || PSO.Modus == 4 || PSO.Modus == 5) {
						chkKomplett_4.setEnabled(false);
					}

					btnPrint.setEnabled(false);
					chkKoop.setEnabled(false);
					if (chkKomplett_1.isSelected() || chkKomplett_2.isSelected() || chkKomplett_3.isSelected() || chkKomplett_4.isSelected())
						btnPrint.setEnabled(true);
					if (chkKomplett_1.isSelected() || chkKomplett_2.isSelected())
						chkKoop.setEnabled(true);
				}
			}
		});
		return aufschriftzettelpanel;
	}

	/**
	 * This builds tab 2 on an absolute layout. Pallet labels, pallet list, storage notification
	 * and detail export are enabled only once pallets are done. The export excludes the other
	 * three, and the storage part is shown only for pickup orders or more than 20 pallets.
	 */
	private JPanel buildPaletteTab() {
		JPanel palettenpanel = new JPanel();
		palettenpanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		palettenpanel.setPreferredSize(new Dimension(387, 284));
		palettenpanel.setLayout(null);

		chkPrintPalLabels = new PSJCheckBox(localProperty.getString("chkPrintPalLabels"));

		chkPrintPalLabels.setAlignmentX(Component.LEFT_ALIGNMENT);

		// The label box is 200 pixels wide on macOS and 160 elsewhere.
		chkPrintPalLabels.setBounds(20,5,(PSEnvironment.isMacOSPlatform()) ? 200 : 160,20);

		chkPrintPalLabels.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				checkPrintBtnState();

				boolean flag = (e.getStateChange() == ItemEvent.SELECTED);
				chkPrintPalettePLZ.setEnabled(flag);
				txtNumPalLabels.setEnabled(flag);
				spbNumPalLabels.setEnabled(flag);
				lblNumPalLabels.setEnabled(flag);

				// The detail export stays available only while neither labels nor the list are
				// ticked.
				chkExportPalDetails.setEnabled(!flag && !chkPrintPalList.isSelected());
			}
		});

		chkPrintPalLabels.setEnabled(PSAuftrag.getPaletteDone());
		palettenpanel.add(chkPrintPalLabels);

		chkPrintPalettePLZ = new PSJCheckBox(localProperty.getString("chkPrintPalettePLZ"));

		chkPrintPalettePLZ.setAlignmentX(Component.LEFT_ALIGNMENT);
		chkPrintPalettePLZ.setBounds(40,25,350,20);
		chkPrintPalettePLZ.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				pso.getPsc().setDruckPaletteWithPLZ(e.getStateChange() == ItemEvent.SELECTED);
			}
		});
		chkPrintPalettePLZ.setEnabled(false);
		palettenpanel.add(chkPrintPalettePLZ);

		JPanel numPalLabelPanel = new JPanel();
		numPalLabelPanel.setBounds(35,45,200,30);
		numPalLabelPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		txtNumPalLabels = new JTextField("1");
		txtNumPalLabels.setPreferredSize(new Dimension(30, 22));
		txtNumPalLabels.setEnabled(false);

		spbNumPalLabels = new SpinButton();
		// The spin button keeps txtNumPalLabels between 1 and 9 in steps of 1. The print handler
		// reads the field through PSEnvironment.getIntValue.
		spbNumPalLabels.setMinSpinValue(1);
		spbNumPalLabels.setMaxSpinValue(9);
		spbNumPalLabels.setPreferredSize(new Dimension(15, 25));
		spbNumPalLabels.enableTimer(true);
		spbNumPalLabels.setSpinStep(1);
		spbNumPalLabels.setChildField(txtNumPalLabels);
		spbNumPalLabels.setEnabled(false);
		lblNumPalLabels = new JLabel(localProperty.getString("lblNumPalLabels"));
		lblNumPalLabels.setEnabled(false);
		numPalLabelPanel.add(txtNumPalLabels);
		numPalLabelPanel.add(spbNumPalLabels);
		numPalLabelPanel.add(lblNumPalLabels);
		palettenpanel.add(numPalLabelPanel);

		chkPrintPalList = new PSJCheckBox(localProperty.getString("chkPrintPalList"));

		chkPrintPalList.setAlignmentX(Component.LEFT_ALIGNMENT);
		chkPrintPalList.setBounds(20,80,150,20);
		chkPrintPalList.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				checkPrintBtnState();

				chkExportPalDetails.setEnabled(!(e.getStateChange() == ItemEvent.SELECTED) && !chkPrintPalLabels.isSelected());
			}
		});

		chkPrintPalList.setEnabled(PSAuftrag.getPaletteDone());
		palettenpanel.add(chkPrintPalList);


		chkExportPalDetails = new PSJCheckBox( localProperty.getString("chkExportPalDetails") );
		chkExportPalDetails.setAlignmentX(Component.LEFT_ALIGNMENT);
		chkExportPalDetails.setBounds(20,100,200,20);
		chkExportPalDetails.addItemListener( new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				// Ticking the export disables and unticks the other three outputs. Each
				// setSelected(false) fires that box's own listener, so checkPrintBtnState runs
				// several times before the final call here.
				boolean flag = (e.getStateChange() == ItemEvent.SELECTED);
				chkPrintPalLabels.setEnabled(!flag);
				chkPrintPalList.setEnabled(!flag);
				chkPrintPalStorage.setEnabled(!flag);

				if (chkPrintPalLabels.isSelected() && flag)
					chkPrintPalLabels.setSelected(false);
				if (chkPrintPalList.isSelected() && flag)
					chkPrintPalList.setSelected(false);
				if (chkPrintPalStorage.isSelected() && flag)
					chkPrintPalStorage.setSelected(false);
				checkPrintBtnState();
			}
		});
		chkExportPalDetails.setEnabled(PSAuftrag.getPaletteDone());
		palettenpanel.add(chkExportPalDetails);


		JPanel subPanel = new JPanel();
		subPanel.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		subPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		subPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		subPanel.setBounds( 14, 120, 437, 80 );

		lblPalFreitext = new JLabel(localProperty.getString("lblPalFreitext"));
		lblPalFreitext.setPreferredSize(new Dimension(250, 12));
		lblPalFreitext.setEnabled(PSAuftrag.getPaletteDone());
		subPanel.add(lblPalFreitext);

		JScrollPane scrPane = new JScrollPane();
		scrPane.setPreferredSize(new Dimension(350, 50));
		scrPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		txtFreitextPalette = new JTextArea();

		txtFreitextPalette.setLineWrap(true);
		txtFreitextPalette.setWrapStyleWord(true);

		if (PrintPalette.getFreitextFont() != null) {
			txtFreitextPalette.setFont(PrintPalette.getFreitextFont());
		}

		// Earlier pallet free text of the order is shown again, and the area is editable only once
		// pallets are done.
		if (PSAuftrag.getActFreiTextPalette().length() > 0) {
			txtFreitextPalette.setText(PSAuftrag.getActFreiTextPalette());
		}
		txtFreitextPalette.setEnabled(PSAuftrag.getPaletteDone());
		scrPane.setViewportView(txtFreitextPalette);
		txtFreitextPalette.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON3) {
					DlgFontSelection fontChooser = new DlgFontSelection(pso, 1);
					fontChooser.setVisible(true);
				}
			}
		});
		txtFreitextPalette.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(final KeyEvent e) {
				if (txtFreitextPalette.getText().indexOf(PSEnvironment.bannedWords[0]) > -1 || txtFreitextPalette.getText().indexOf(PSEnvironment.bannedWords[1]) > -1) {
					final String msg = pso.AE.getBannedWordsMsg();
					Feedback.showMessage(null,"",msg);
					String newTxt = txtFreitextPalette.getText().replaceAll(PSEnvironment.bannedWords[0],"xxx");
					newTxt = newTxt.replaceAll(PSEnvironment.bannedWords[1],"xxx");
					txtFreitextPalette.setText(newTxt);
				}
			}
		});
		subPanel.add(scrPane);

		// The free-text panel is built in every case but added only when free text is enabled for
		// the user.
		if (PSUser.isFreitextAktiv()) {
			palettenpanel.add(subPanel);
		}

		JPanel panelAvisierung = new JPanel();
		panelAvisierung.setBounds( 0, 200, 437, 112 );
		panelAvisierung.setLayout(null);

		chkPrintPalStorage = new PSJCheckBox(localProperty.getString("chkPrintPalStorage"));

		chkPrintPalStorage.setBounds(19,0,300,20);
		chkPrintPalStorage.setEnabled(PSAuftrag.getPaletteDone());
		chkPrintPalStorage.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				checkPrintBtnState();

				// Storage toggles the date pickers and the depot table together and puts
				// depotModel on the table again. Unticking also clears both storage dates on
				// PSAuftrag to empty strings.
				boolean checked = (e.getStateChange() == ItemEvent.SELECTED);
				chkExportPalDetails.setEnabled(!checked);
				einlagerDate.setEnabled(checked);
				auslagerDate.setEnabled(checked);
				tableDepot.setEnabled(checked);
				tableDepot.setModel(depotModel);
				depotScrollPane.setEnabled(checked);

				if (!checked) {
					PSAuftrag.setStorageStartDate("");
					PSAuftrag.setStorageEndDate("");
				}
			}
		});
		chkPrintPalStorage.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				JCheckBox chkBox = (JCheckBox) e.getSource();


			}
		});
		chkPrintPalStorage.setSelected(false);

		double jobWeight = ((double) PSAuftrag.getSumSdgAsLong() * (double) pso.AE.getGewicht() / 1000 / 1000);
		panelAvisierung.add(chkPrintPalStorage);

		JLabel lblEinlager = new JLabel( localProperty.getString( "lblEinlagerung" ) );
		lblEinlager.setBounds( 19, 15, 100, 20 );

		einlagerDate = new JDatePicker();

		PSDateSelectionModel dsm = new PSDateSelectionModel();
		// Both pickers refuse dates before today; choosing a storage start date raises the removal
		// picker's minimum to that date.
		dsm.setMinimumAllowed( Calendar.getInstance().getTime() );
		einlagerDate.setDateSelectionModel(dsm);
		einlagerDate.setEnabled( false );
		einlagerDate.setBounds( 19, 35, 100, 20 );
		einlagerDate.setSelectedDate( null );
		einlagerDate.addDateSelectionListener( new DateSelectionAdapter() {
			public void dateSelectionChanged( DateSelectionEvent dse ){
				// the removal date may not lie before the storage date
				PSDateSelectionModel dsm = (PSDateSelectionModel) auslagerDate.getDateSelectionModel();
				dsm.setMinimumAllowed( einlagerDate.getSelectedDate() );
				auslagerDate.setDateSelectionModel(dsm);

			}
		});
		JLabel lblAuslager = new JLabel( localProperty.getString( "lblAuslagerung" ) );
		lblAuslager.setBounds( 250, 15, 100, 20 );

		auslagerDate = new JDatePicker();
		PSDateSelectionModel dsm2 = new PSDateSelectionModel();
		dsm2.setMinimumAllowed( Calendar.getInstance().getTime() );
		auslagerDate.setDateSelectionModel( dsm2 );
		auslagerDate.setBounds( 250, 35, 100, 20 );
		auslagerDate.setSelectedDate( null );
		auslagerDate.setEnabled(false);


		JLabel lblDepot = new JLabel(localProperty.getString("lblDepot"));
		lblDepot.setBounds(19,15,40,20);
		panelAvisierung.add(lblDepot);

		tableDepot = new JTable(){
			private static final long serialVersionUID = 3256439201015674676L;

			  @Override
			    public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
			        // Each rendered cell gets its own value as tooltip, so text cut off by the
			        // narrow columns can still be read. The cast expects every cell value to be a
			        // String.
			        Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
			        if (c instanceof JComponent) {
			            JComponent jc = (JComponent)c;
			            jc.setToolTipText((String)getValueAt(rowIndex, vColIndex));
			        }
			        return c;
			    }
		};
		tableDepot.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					@Override
					public void valueChanged(final ListSelectionEvent e) {
						int selRow = tableDepot.getSelectedRow();
						if (selRow > -1) {
							// A selected row copies columns 0, 1 and 2 (joined by a space), 4, 5
							// and 6 of the depot model into PSAuftrag. Column 3 is not copied.
							// Clearing the selection (row -1) leaves the values already stored.
							PSAuftrag.setDepotName(depotModel.getValueAt(selRow,0).toString());
							PSAuftrag.setDepotZipTown(depotModel.getValueAt(selRow,1).toString() + " "
									+ depotModel.getValueAt(selRow,2).toString());
							PSAuftrag.setDepotPhone(depotModel.getValueAt(selRow,4).toString());
							PSAuftrag.setDepotFax(depotModel.getValueAt(selRow,5).toString());
							PSAuftrag.setDepotMail(depotModel.getValueAt(selRow,6).toString());
						}
					}
				});

		tableDepot.setEnabled(false);

		depotScrollPane = new JScrollPane();
		depotScrollPane.setBounds(19, 35, 351, 52);
		depotScrollPane.setViewportView(tableDepot);
		panelAvisierung.add(depotScrollPane);

		// The storage panel is added only for pickup orders or more than 20 pallets, and then
		// message 376 is sent. Example: 21 pallets without pickup shows it; 20 does not.
		if (pso.AE.isAbholungSelected() || PSAuftrag.getPaletteCnt() > 20) {
			palettenpanel.add(panelAvisierung);
			PSO.cc.SendMessage(376,"");
		}
		
		return palettenpanel;
	}

	/**
	 * This builds tab 3 for blank forms on an absolute layout through MyCheckBox. Every document
	 * box follows the same rule: ticking enables print, and unticking disables it, then re-enables
	 * it if any other document box is still ticked. chkAlleBlanko and chkEinlieferungBlanko also
	 * lock the boxes they cover.
	 */
	private JPanel buildBlankoTab() {
		int nextYOffset = 0;

		JPanel blankopanel = new JPanel();
		blankopanel.setLayout(null);
		chkAlleBlanko = MyCheckBox(localProperty.getString("checkBox1Text"), localProperty.getString("checkBox1Key").charAt(0), 10, 5, (PSEnvironment.isMacOSPlatform() ? 70 : 50),20);
		blankopanel.add(chkAlleBlanko);
		chkEinlieferungBlanko = MyCheckBox(localProperty.getString("checkBox2Text"), localProperty.getString("checkBox2Key").charAt(0), 25, 25, 250,20);
		blankopanel.add(chkEinlieferungBlanko);
		chkKassenbelegBlanko = MyCheckBox(localProperty.getString("checkBox3Text"), localProperty.getString("checkBox3Key").charAt(0), 40, 45, 250,20);
		blankopanel.add(chkKassenbelegBlanko);
		chkKassenbelegBlanko.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				boolean flag = ((JCheckBox) e.getSource()).isSelected();
				if (flag) {
					chkKoopBlanko.setEnabled(true);
					setButtonStatus(true);
				} else {
					// setButtonStatus(false) resets the counter and disables print. Each following
					// setButtonStatus(true) for a box still ticked re-enables it. Koop comes back
					// only if chkAuftraggeberBlanko is ticked, since only job 0 and job 1 have a
					// Koop variant.
					setButtonStatus(false);
					chkKoopBlanko.setEnabled(false);
					if (chkAuftraggeberBlanko.isSelected()) {
						setButtonStatus(true);
						chkKoopBlanko.setEnabled(true);
					}
					if (chkVerteilstellenBlanko.isSelected())
						setButtonStatus(true);
					if (chkZielgebieteBlanko.isSelected())
						setButtonStatus(true);
					if (chkAufschriftzettelBlanko.isSelected())
						setButtonStatus(true);
					if (chkVerteilhinweiseBlanko.isSelected())
						setButtonStatus(true);
					if (chkLeitregionBlanko.isSelected())
						setButtonStatus(true);
					if (chkZBNBlanko.isSelected())
						setButtonStatus(true);
					if (chkAufschriftzettelpaletteBlanko.isSelected())
						setButtonStatus(true);
					if (chkPalettenleitzettelBlanko.isSelected())
						setButtonStatus(true);
				}
			}
		});
		chkAuftraggeberBlanko = MyCheckBox(localProperty.getString("checkBox4Text"), localProperty.getString("checkBox4Key").charAt(0), 40, 65, 250,20);
		blankopanel.add(chkAuftraggeberBlanko);
		chkAuftraggeberBlanko.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				boolean flag = ((JCheckBox) e.getSource()).isSelected();
				if (flag) {
					setButtonStatus(true);
					chkKoopBlanko.setEnabled(true);
				} else {
					setButtonStatus(false);
					chkKoopBlanko.setEnabled(false);
					if (chkKassenbelegBlanko.isSelected()) {
						setButtonStatus(true);
						chkKoopBlanko.setEnabled(true);
					}
					if (chkVerteilstellenBlanko.isSelected())
						setButtonStatus(true);
					if (chkZielgebieteBlanko.isSelected())
						setButtonStatus(true);
					if (chkAufschriftzettelBlanko.isSelected())
						setButtonStatus(true);
					if (chkVerteilhinweiseBlanko.isSelected())
						setButtonStatus(true);
					if (chkLeitregionBlanko.isSelected())
						setButtonStatus(true);
					if (chkZBNBlanko.isSelected())
						setButtonStatus(true);
					if (chkAufschriftzettelpaletteBlanko.isSelected())
						setButtonStatus(true);
					if (chkPalettenleitzettelBlanko.isSelected())
						setButtonStatus(true);
				}
			}
		});
		chkVerteilstellenBlanko = MyCheckBox(localProperty.getString("checkBox5Text"), localProperty.getString("checkBox5Key").charAt(0), 40, 85, 250,20);
		blankopanel.add(chkVerteilstellenBlanko);
		chkVerteilstellenBlanko.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				boolean flag = ((JCheckBox) e.getSource()).isSelected();
				if (flag) {
					setButtonStatus(true);
				} else {
					setButtonStatus(false);
					if (chkKassenbelegBlanko.isSelected())
						setButtonStatus(true);
					if (chkAuftraggeberBlanko.isSelected())
						setButtonStatus(true);
					if (chkZielgebieteBlanko.isSelected())
						setButtonStatus(true);
					if (chkAufschriftzettelBlanko.isSelected())
						setButtonStatus(true);
					if (chkVerteilhinweiseBlanko.isSelected())
						setButtonStatus(true);
					if (chkLeitregionBlanko.isSelected())
						setButtonStatus(true);
					if (chkZBNBlanko.isSelected())
						setButtonStatus(true);
					if (chkAufschriftzettelpaletteBlanko.isSelected())
						setButtonStatus(true);
					if (chkPalettenleitzettelBlanko.isSelected())
						setButtonStatus(true);
				}
			}
		});
		chkZielgebieteBlanko = MyCheckBox(localProperty.getString("checkBox6Text"), localProperty.getString("checkBox6Key").charAt(0), 40, 105, 250,20);
		blankopanel.add(chkZielgebieteBlanko);
		chkZielgebieteBlanko.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				boolean flag = ((JCheckBox) e.getSource()).isSelected();
				if (flag) {
					setButtonStatus(true);
				} else {
					setButtonStatus(false);
					if (chkKassenbelegBlanko.isSelected())
						setButtonStatus(true);
					if (chkAuftraggeberBlanko.isSelected())
						setButtonStatus(true);
					if (chkVerteilstellenBlanko.isSelected())
						setButtonStatus(true);
					if (chkAufschriftzettelBlanko.isSelected())
						setButtonStatus(true);
					if (chkVerteilhinweiseBlanko.isSelected())
						setButtonStatus(true);
					if (chkLeitregionBlanko.isSelected())
						setButtonStatus(true);
					if (chkZBNBlanko.isSelected())
						setButtonStatus(true);
					if (chkAufschriftzettelpaletteBlanko.isSelected())
						setButtonStatus(true);
					if (chkPalettenleitzettelBlanko.isSelected())
						setButtonStatus(true);
				}
			}
		});
		chkAufschriftzettelBlanko = MyCheckBox(localProperty.getString("checkBox7Text"), localProperty.getString("checkBox7Key").charAt(0), 25, 125, 250,20);
		blankopanel.add(chkAufschriftzettelBlanko);
		chkAufschriftzettelBlanko.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				boolean flag = ((JCheckBox) e.getSource()).isSelected();
				if (flag) {
					setButtonStatus(true);
				} else {
					setButtonStatus(false);
					if (chkKassenbelegBlanko.isSelected())
						setButtonStatus(true);
					if (chkAuftraggeberBlanko.isSelected())
						setButtonStatus(true);
					if (chkVerteilstellenBlanko.isSelected())
						setButtonStatus(true);
					if (chkZielgebieteBlanko.isSelected())
						setButtonStatus(true);
					if (chkVerteilhinweiseBlanko.isSelected())
						setButtonStatus(true);
					if (chkLeitregionBlanko.isSelected())
						setButtonStatus(true);
					if (chkZBNBlanko.isSelected())
						setButtonStatus(true);
					if (chkAufschriftzettelpaletteBlanko.isSelected())
						setButtonStatus(true);
					if (chkPalettenleitzettelBlanko.isSelected())
						setButtonStatus(true);
				}
			}
		});
		nextYOffset = 125;
		chkVerteilhinweiseBlanko = MyCheckBox(localProperty.getString("checkBox8Text"), localProperty.getString("checkBox8Key").charAt(0), 25, 145, 300,20);
		if (PSAuftrag.isZspPackaging())
			blankopanel.add(chkVerteilhinweiseBlanko);
		// the Verteilhinweise row only takes space with ZSP packaging
		nextYOffset = nextYOffset + ((!PSAuftrag.isZspPackaging()) ? 20 : 40);
		chkVerteilhinweiseBlanko.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				boolean flag = ((JCheckBox) e.getSource()).isSelected();
				if (flag) {
					setButtonStatus(true);
				} else {
					setButtonStatus(false);
					if (chkKassenbelegBlanko.isSelected())
						setButtonStatus(true);
					if (chkAuftraggeberBlanko.isSelected())
						setButtonStatus(true);
					if (chkVerteilstellenBlanko.isSelected())
						setButtonStatus(true);
					if (chkZielgebieteBlanko.isSelected())
						setButtonStatus(true);
					if (chkAufschriftzettelBlanko.isSelected())
						setButtonStatus(true);
					if (chkLeitregionBlanko.isSelected())
						setButtonStatus(true);
					if (chkZBNBlanko.isSelected())
						setButtonStatus(true);
					if (chkAufschriftzettelpaletteBlanko.isSelected())
						setButtonStatus(true);
					if (chkPalettenleitzettelBlanko.isSelected())
						setButtonStatus(true);
				}
			}
		});
		chkLeitregionBlanko = MyCheckBox(localProperty.getString("checkBox9Text"), localProperty.getString("checkBox9Key").charAt(0), 25, nextYOffset, 310,20);
		chkLeitregionBlanko.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				boolean flag = ((JCheckBox) e.getSource()).isSelected();
				if (flag) {
					setButtonStatus(true);
				} else {
					setButtonStatus(false);
					if (chkKassenbelegBlanko.isSelected())
						setButtonStatus(true);
					if (chkAuftraggeberBlanko.isSelected())
						setButtonStatus(true);
					if (chkVerteilstellenBlanko.isSelected())
						setButtonStatus(true);
					if (chkZielgebieteBlanko.isSelected())
						setButtonStatus(true);
					if (chkAufschriftzettelBlanko.isSelected())
						setButtonStatus(true);
					if (chkVerteilhinweiseBlanko.isSelected())
						setButtonStatus(true);
					if (chkZBNBlanko.isSelected())
						setButtonStatus(true);
					if (chkAufschriftzettelpaletteBlanko.isSelected())
						setButtonStatus(true);
					if (chkPalettenleitzettelBlanko.isSelected())
						setButtonStatus(true);
				}
			}
		});

		chkZBNBlanko = MyCheckBox(localProperty.getString("checkBox12Text"), localProperty.getString("checkBox12Key").charAt(0), 25, nextYOffset, 300,20);
		chkZBNBlanko.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				boolean flag = ((JCheckBox) e.getSource()).isSelected();
				if (flag) {
					setButtonStatus(true);
				} else {
					setButtonStatus(false);
					if (chkKassenbelegBlanko.isSelected())
						setButtonStatus(true);
					if (chkAuftraggeberBlanko.isSelected())
						setButtonStatus(true);
					if (chkVerteilstellenBlanko.isSelected())
						setButtonStatus(true);
					if (chkZielgebieteBlanko.isSelected())
						setButtonStatus(true);
					if (chkVerteilhinweiseBlanko.isSelected())
						setButtonStatus(true);
					if (chkAufschriftzettelBlanko.isSelected())
						setButtonStatus(true);
					if (chkLeitregionBlanko.isSelected())
						setButtonStatus(true);
					if (chkAufschriftzettelpaletteBlanko.isSelected())
						setButtonStatus(true);
					if (chkPalettenleitzettelBlanko.isSelected())
						setButtonStatus(true);
				}
			}
		});
		chkAufschriftzettelpaletteBlanko = MyCheckBox(localProperty.getString("checkBox13Text"), localProperty.getString("checkBox13Key").charAt(0), 25, 205, 300,20);
		chkAufschriftzettelpaletteBlanko.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				boolean flag = ((JCheckBox) e.getSource()).isSelected();
				if (flag) {
					setButtonStatus(true);
				} else {
					setButtonStatus(false);
					if (chkKassenbelegBlanko.isSelected())
						setButtonStatus(true);
					if (chkAuftraggeberBlanko.isSelected())
						setButtonStatus(true);
					if (chkVerteilstellenBlanko.isSelected())
						setButtonStatus(true);
					if (chkZielgebieteBlanko.isSelected())
						setButtonStatus(true);
					if (chkVerteilhinweiseBlanko.isSelected())
						setButtonStatus(true);
					if (chkAufschriftzettelBlanko.isSelected())
						setButtonStatus(true);
					if (chkLeitregionBlanko.isSelected())
						setButtonStatus(true);
					if (chkZBNBlanko.isSelected())
						setButtonStatus(true);
					if (chkPalettenleitzettelBlanko.isSelected())
						setButtonStatus(true);
				}
			}
		});
		chkPalettenleitzettelBlanko = MyCheckBox(localProperty.getString("checkBox14Text"), localProperty.getString("checkBox14Key").charAt(0), 25, nextYOffset, 300,20);
		nextYOffset = nextYOffset + 20;
		blankopanel.add(chkPalettenleitzettelBlanko);
		chkPalettenleitzettelBlanko.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				boolean flag = ((JCheckBox) e.getSource()).isSelected();
				if (flag) {
					setButtonStatus(true);
				} else {
					setButtonStatus(false);
					if (chkKassenbelegBlanko.isSelected())
						setButtonStatus(true);
					if (chkAuftraggeberBlanko.isSelected())
						setButtonStatus(true);
					if (chkVerteilstellenBlanko.isSelected())
						setButtonStatus(true);
					if (chkZielgebieteBlanko.isSelected())
						setButtonStatus(true);
					if (chkVerteilhinweiseBlanko.isSelected())
						setButtonStatus(true);
					if (chkAufschriftzettelBlanko.isSelected())
						setButtonStatus(true);
					if (chkLeitregionBlanko.isSelected())
						setButtonStatus(true);
					if (chkZBNBlanko.isSelected())
						setButtonStatus(true);
					if (chkAufschriftzettelpaletteBlanko.isSelected())
						setButtonStatus(true);
				}
			}
		});
		// After the second 20-pixel step, chkMitInfoBlanko lands at nextYOffset + 40 of the
		// earlier row. Example without ZSP: 145 + 20 + 20 = 185, and chkKoopBlanko at 205.
		nextYOffset = nextYOffset + 20;
		chkMitInfoBlanko = MyCheckBox(localProperty.getString("checkBox10Text"), localProperty.getString("checkBox10Key").charAt(0), 10, nextYOffset, 200,20);
		blankopanel.add(chkMitInfoBlanko);
		nextYOffset = nextYOffset + 20;
		chkKoopBlanko = MyCheckBox(localProperty.getString("checkBox11Text"), localProperty.getString("checkBox11Key").charAt(0), 10, nextYOffset, 300,20);
		chkAlleBlanko.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				boolean flag = ((JCheckBox) e.getSource()).isSelected();
				if (flag) {
					chkEinlieferungBlanko.setEnabled(false);
					chkKassenbelegBlanko.setEnabled(false);
					chkAuftraggeberBlanko.setEnabled(false);
					chkVerteilstellenBlanko.setEnabled(false);
					chkZielgebieteBlanko.setEnabled(false);
					chkAufschriftzettelBlanko.setEnabled(false);
					chkVerteilhinweiseBlanko.setEnabled(false);
					chkLeitregionBlanko.setEnabled(false);
					chkZBNBlanko.setEnabled(false);
					chkAufschriftzettelpaletteBlanko.setEnabled(false);
					chkPalettenleitzettelBlanko.setEnabled(false);
					// Ticking chkAlleBlanko locks every single box and adds 12 to the counter.
					// Unticking re-enables them and rebuilds the print and Koop state from the
					// boxes still ticked, applying chkEinlieferungBlanko's lock again if it is
					// ticked.
					setButtonStatus(true, 12);
					chkKoopBlanko.setEnabled(true);
				} else {
					setButtonStatus(false);
					chkKoopBlanko.setEnabled(false);
					chkEinlieferungBlanko.setEnabled(true);
					if (chkEinlieferungBlanko.isSelected()) {
						chkKoopBlanko.setEnabled(true);
						setButtonStatus(true, 4);
						chkKassenbelegBlanko.setEnabled(false);
						chkAuftraggeberBlanko.setEnabled(false);
						chkVerteilstellenBlanko.setEnabled(false);
						chkZielgebieteBlanko.setEnabled(false);
					} else {
						setButtonStatus(false);
						chkKassenbelegBlanko.setEnabled(true);
						if (chkKassenbelegBlanko.isSelected()) {
							setButtonStatus(true);
							chkKoopBlanko.setEnabled(true);
						}
						chkAuftraggeberBlanko.setEnabled(true);
						if (chkAuftraggeberBlanko.isSelected()) {
							setButtonStatus(true);
							chkKoopBlanko.setEnabled(true);
						}
						chkVerteilstellenBlanko.setEnabled(true);
						if (chkVerteilstellenBlanko.isSelected())
							setButtonStatus(true);
						chkZielgebieteBlanko.setEnabled(true);
						if (chkZielgebieteBlanko.isSelected())
							setButtonStatus(true);
					}
					chkAufschriftzettelBlanko.setEnabled(true);
					if (chkAufschriftzettelBlanko.isSelected())
						setButtonStatus(true);
					chkVerteilhinweiseBlanko.setEnabled(true);
					if (chkVerteilhinweiseBlanko.isSelected())
						setButtonStatus(true);
					chkLeitregionBlanko.setEnabled(true);
					if (chkLeitregionBlanko.isSelected())
						setButtonStatus(true);
					chkZBNBlanko.setEnabled(true);
					if (chkZBNBlanko.isSelected())
						setButtonStatus(true);
					chkAufschriftzettelpaletteBlanko.setEnabled(true);
					if (chkAufschriftzettelpaletteBlanko.isSelected())
						setButtonStatus(true);
					chkPalettenleitzettelBlanko.setEnabled(true);
					if (chkPalettenleitzettelBlanko.isSelected())
						setButtonStatus(true);
				}
			}
		});
		chkEinlieferungBlanko.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				boolean flag = ((JCheckBox) e.getSource()).isSelected();
				if (flag) {
					chkKassenbelegBlanko.setEnabled(false);
					chkAuftraggeberBlanko.setEnabled(false);
					chkVerteilstellenBlanko.setEnabled(false);
					chkZielgebieteBlanko.setEnabled(false);
					// chkEinlieferungBlanko locks the four boxes it covers and adds 4 to the
					// counter.
					setButtonStatus(true, 4);
					chkKoopBlanko.setEnabled(true);
				} else {
					chkKoopBlanko.setEnabled(false);
					setButtonStatus(false);
					chkKassenbelegBlanko.setEnabled(true);
					if (chkKassenbelegBlanko.isSelected()) {
						setButtonStatus(true);
						chkKoopBlanko.setEnabled(true);
					}
					chkAuftraggeberBlanko.setEnabled(true);
					if (chkAuftraggeberBlanko.isSelected()) {
						setButtonStatus(true);
						chkKoopBlanko.setEnabled(true);
					}
					chkVerteilstellenBlanko.setEnabled(true);
					if (chkVerteilstellenBlanko.isSelected())
						setButtonStatus(true);
					chkZielgebieteBlanko.setEnabled(true);
					if (chkZielgebieteBlanko.isSelected())
						setButtonStatus(true);
					if (chkAufschriftzettelBlanko.isSelected())
						setButtonStatus(true);
					if (chkVerteilhinweiseBlanko.isSelected())
						setButtonStatus(true);
					if (chkLeitregionBlanko.isSelected())
						setButtonStatus(true);
				}
			}
		});
		chkKoopBlanko.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				boolean flag = ((JCheckBox) e.getSource()).isSelected();
				PrintKB.setFlgDruckKoop(flag);
			}
		});
		getContentPane().add(blankopanel , BorderLayout.CENTER);
		chkMitInfoBlanko.setSelected(false);
		// The with-info box is usable only when pso.AE.formulare_ok holds, because info mode fills
		// job 10 with sender and consigner data.
		if (pso.AE.formulare_ok)
			chkMitInfoBlanko.setEnabled(true);
		else
			chkMitInfoBlanko.setEnabled(false);

		// The static flags touched by this tab start cleared, matching the unticked Koop box.
		PrintAZ.setFlgDruckVariableAngaben(false);
		chkKoopBlanko.setEnabled(false);
		chkKoopBlanko.setSelected(false);
		PrintKB.setFlgDruckKoop(false);
		return blankopanel;
	}

	/**
	 * This builds tab 4 as a two-row grid. The upper half has the detail view and map options; the
	 * lower half has JPEG settings that follow chkSaveMapAs.
	 */
	private JPanel buildMiscTab() {
		JPanel panelMain = new JPanel();
		panelMain.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panelMain.setPreferredSize(new Dimension(387,284));
		panelMain.setLayout(new GridLayout(2,1));

		JPanel panelMisc = new JPanel();
		panelMisc.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		panelMisc.setPreferredSize(new Dimension(387, 284));
		panelMisc.setLayout(new BoxLayout(panelMisc, BoxLayout.Y_AXIS));

		chkDetailView = new PSJCheckBox(localProperty.getString("checkDetail"));
		chkDetailView.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				chkDetailInfo.setEnabled(chkDetailView.isSelected());
				chkDetailAddress.setEnabled(chkDetailView.isSelected());
			}
		});
		panelMisc.add(chkDetailView);

		JPanel detailPanel = new JPanel();
		detailPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		detailPanel.setLayout(new BoxLayout(detailPanel, BoxLayout.Y_AXIS));
		detailPanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 0));
		chkDetailInfo = new PSJCheckBox(localProperty.getString("checkInfo"));
		chkDetailInfo.setEnabled(false);
		detailPanel.add(chkDetailInfo);
		chkDetailAddress = new PSJCheckBox(localProperty.getString("checkAddress"));
		chkDetailAddress.setEnabled(false);
		panelMisc.add(detailPanel);


		// Map output is enabled only when the main work tab at index 1 is selected and pso has a
		// map panel.
		boolean mapAvailable = (PSO.workTabs.getSelectedIndex() == 1 && pso.getWmp() != null);

		chkMapWithInfo = new PSJCheckBox(localProperty.getString("checkMapWithInfo"));
		chkMapWithInfo.setEnabled(mapAvailable);
		panelMisc.add(chkMapWithInfo);

		chkSaveMapAs = new PSJCheckBox(localProperty.getString("checkSaveMapToFile"));
		chkSaveMapAs.setEnabled(mapAvailable);
		panelMisc.add(chkSaveMapAs);
		chkSaveMapAs.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				boolean enable = chkSaveMapAs.isSelected();

				jpegQuality.setEnabled(enable);
				optJpegResDefault.setEnabled(enable);
				optJpegResHigh.setEnabled(enable);
				optJpegResUltra.setEnabled(enable);
				lblQuality.setEnabled(enable);
				lblSldQuality.setEnabled(enable);
				lblSldPos.setEnabled(enable);
				lblSldCompression.setEnabled(enable);
				lblRes.setEnabled(enable);
				chkOpenImage.setEnabled(enable);

			}
		});

		panelMain.add(panelMisc, BorderLayout.NORTH);

		jpegOptionsPanel = new JPanel();
		jpegOptionsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		jpegOptionsPanel.setBorder(BorderFactory.createTitledBorder(localProperty.getString("jpegOptions")));
		jpegOptionsPanel.setEnabled(false);

		lblQuality = new JLabel( localProperty.getString("jpegCompression") );
		lblQuality.setEnabled(false);
		jpegOptionsPanel.add(lblQuality);

		jpegQuality = new JSlider();
			jpegQuality.setMajorTickSpacing(10);
			jpegQuality.setMinorTickSpacing(1);
			jpegQuality.setOrientation(JSlider.HORIZONTAL);
			jpegQuality.setMinimum(0);
			jpegQuality.setMaximum(100);
			jpegQuality.setValue(0);
			jpegQuality.setPreferredSize(new Dimension(250,50));
			jpegQuality.setMinimumSize(new Dimension(250,50));
			jpegQuality.setMaximumSize(new Dimension(250,50));
			jpegQuality.setPaintLabels(true);

			// The slider shows only three labels, at 0, 50 and 100. The middle one, lblSldPos, is
			// rewritten with the current value and a "%" sign on each change, so it works as a
			// live readout.
			Hashtable<Integer, JLabel> dict = new Hashtable<Integer, JLabel>();

			lblSldQuality = new JLabel( localProperty.getString("jpegQuality") );
			lblSldQuality.setEnabled(false);

			lblSldPos = new JLabel(jpegQuality.getValue() + " %");
			lblSldPos.setMinimumSize(new Dimension(40,30));
			lblSldPos.setPreferredSize(new Dimension(40,30));
			lblSldPos.setMaximumSize(new Dimension(40,30));
			lblSldPos.setEnabled(false);

			lblSldCompression = new JLabel( localProperty.getString("jCompression") );
			lblSldCompression.setEnabled(false);
			dict.put(new Integer(0), lblSldQuality);
			dict.put(new Integer(100), lblSldCompression);
			dict.put(new Integer(50), lblSldPos);
			jpegQuality.setLabelTable(dict);
			jpegQuality.setEnabled(false);

			jpegQuality.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					lblSldPos.setText(jpegQuality.getValue() + " %");
				}
			});
			jpegOptionsPanel.add(jpegQuality);

			jpegOptionsPanel.add(Box.createVerticalStrut(10));

			lblRes = new JLabel( localProperty.getString("jpegResolution") );
			lblRes.setEnabled(false);
			jpegOptionsPanel.add(lblRes);

			jpegOptionsPanel.add(Box.createHorizontalStrut(40));
			ButtonGroup resGroup = new ButtonGroup();

			optJpegResDefault = new PSJRadioButton(localProperty.getString("resDefault"));
			optJpegResDefault.setSelected(true);
			optJpegResDefault.setEnabled(false);
				resGroup.add(optJpegResDefault);
			jpegOptionsPanel.add(optJpegResDefault);

			optJpegResHigh = new PSJRadioButton(localProperty.getString("resHigh"));
			optJpegResHigh.setEnabled(false);
				resGroup.add(optJpegResHigh);
			jpegOptionsPanel.add(Box.createHorizontalStrut(20));
			jpegOptionsPanel.add(optJpegResHigh);

			optJpegResUltra = new PSJRadioButton("Sehr hoch");
			optJpegResUltra.setEnabled(false);

			chkOpenImage = new PSJCheckBox(localProperty.getString("chkDisplayImage"));
				chkOpenImage.setMaximumSize(new Dimension(200,20));
				chkOpenImage.setMinimumSize(new Dimension(200,20));
				chkOpenImage.setPreferredSize(new Dimension(200,20));
				chkOpenImage.setEnabled(false);
			jpegOptionsPanel.add(chkOpenImage);
		panelMain.add(jpegOptionsPanel);

		return panelMain;
	}

	/**
	 * This builds tab 5, which only displays numbers; checkPrintBtnState keeps the print button
	 * disabled on it.
	 */
	private JPanel buildStatisticsTab() {
		JPanel mainPanel = new JPanel();

		mainPanel.setSize(400, 250);
		mainPanel.setLayout(null);

		lblHeadline = new JLabel(localProperty.getString("lblHeadline") + PSAuftrag.getMainJobName());
		lblHeadline.setFont(PSEnvironment.arial16);
		lblHeadline.setBounds(10, 10, 390, 30);
		mainPanel.add(lblHeadline);

		lblVerteilstellen = new JLabel(localProperty.getString("lblVerteilstellen"));
		lblVerteilstellen.setBounds(10, 40, 190, 20);
		mainPanel.add(lblVerteilstellen);

		JLabel lblGebinde = new JLabel(localProperty.getString("lblGebinde"));
		lblGebinde.setBounds(10, 60, 190, 20);
		mainPanel.add(lblGebinde);

		lblSpitzgebinde = new JLabel(localProperty.getString("lblSpitzgebinde"));
		lblSpitzgebinde.setBounds(10, 80, 190, 20);
		mainPanel.add(lblSpitzgebinde);

		lblSdgMinSpitzgebinde = new JLabel(localProperty.getString("lblSdgMaxSpitzgebinde"));
		lblSdgMinSpitzgebinde.setBounds(10, 100, 190, 20);
		mainPanel.add(lblSdgMinSpitzgebinde);

		lblSdgMaxSpitzgebinde = new JLabel(localProperty.getString("lblSdgMinSpitzgebinde"));
		lblSdgMaxSpitzgebinde.setBounds(10, 120, 190, 20);
		mainPanel.add(lblSdgMaxSpitzgebinde);

		lblSdgSpitzgebinde = new JLabel(localProperty.getString("lblSdgSpitzgebinde"));
		lblSdgSpitzgebinde.setBounds(10, 140, 190, 20);
		mainPanel.add(lblSdgSpitzgebinde);

		lblSpitzPercent = new JLabel(localProperty.getString("lblSpitzPercent"));
		lblSpitzPercent.setBounds(10, 160, 190, 20);
		mainPanel.add(lblSpitzPercent);

		lblAZPages = new JLabel(localProperty.getString("lblAZPages"));
		lblAZPages.setBounds(10, 180, 190, 20);
		mainPanel.add(lblAZPages);

		lblAZHinterPages = new JLabel(localProperty.getString("lblAZHinterPages"));
		lblAZHinterPages.setBounds(10, 200, 190, 20);
		mainPanel.add(lblAZHinterPages);

		lblAZSpitzPages = new JLabel(localProperty.getString("lblAZSpitzPages"));
		lblAZSpitzPages.setBounds(10, 220, 190, 20);
		mainPanel.add(lblAZSpitzPages);

		lblStatValues = new JLabel[10];
		for (int i = 0; i < lblStatValues.length; i++) {
			lblStatValues[i] = new JLabel();
			// Value label i sits at y = 40 + i*20, on the same row as the i-th caption. Example: i
			// = 0 at y 40 beside lblVerteilstellen, i = 9 at y 220 beside lblAZSpitzPages.
			lblStatValues[i].setBounds(300, 40 + (i * 20), 60, 20);
			lblStatValues[i].setHorizontalAlignment(SwingConstants.RIGHT);
			mainPanel.add(lblStatValues[i]);
		}

		return mainPanel;
	}



	private void setButtonStatus(final boolean value) {
		setButtonStatus(value, 1);
	}

	/**
	 * false resets chkCounter to 0 and true adds count. Either way the print button takes the
	 * given state, so the last call of a listener decides.
	 */
	private void setButtonStatus(final boolean value, int count) {
		if (!value) {
			chkCounter = 0;
		} else {
			chkCounter = chkCounter + count;
		}
		btnPrint.setEnabled(value);
	}



	/**
	 * The hint is shown only when order quantity times pso.AE.getGewicht(), divided by 1000 twice,
	 * is below 5. Example: 20000 × 250 / 1000000 = 5.0, so no hint appears. Only an explicit "No"
	 * returns false; closing the dialog counts as yes.
	 */
	private boolean showElnMsgIfRequired(){
		boolean result = true;
		String msg = localProperty.getString("PalAviHint");
		double jobWeight = ((double) PSAuftrag.getSumSdgAsLong() * (double) pso.AE.getGewicht()/1000/1000);

		if(jobWeight < 5)
		{
			  JPanel msgPanel = new JPanel();
			  msgPanel.setLayout(new BorderLayout());

			  JEditorPane edPane = null;
			  edPane = new JEditorPane();
			  edPane.setContentType ( "text/html" );
			  edPane.setEditable ( false );
			  edPane.setBorder(null);
			  edPane.setText("<html><body style=\"" + getElnMsgStyle() + "\">"+ msg + "</body></html>");
			  // The client property on the editor pane is set only when PS.LookAndFeel is "0".
			  if (PSEnvironment.getPSClientProperty("PS.LookAndFeel","0").equals("0")) {
				  edPane.putClientProperty ( "substancelaf.watermark.tobleed", Boolean.TRUE );
			  }


				  edPane.addHyperlinkListener( new HyperlinkListener() {

				  @Override
				public void hyperlinkUpdate(final HyperlinkEvent e) {
					// Only an ACTIVATED link, a click, opens the URL in the browser; hover events
					// are ignored, and an IOException is only printed.
					if(e.getEventType().equals( HyperlinkEvent.EventType.ACTIVATED ))
					{
						try {
							BrowserLauncher.openURL( e.getURL().toString() );
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}
			  });

			  	msgPanel.add(edPane,  BorderLayout.NORTH);

				int answer = JOptionPane.showConfirmDialog(this, msgPanel, localProperty.getString("PalAviHintTitle"),JOptionPane.YES_NO_OPTION,JOptionPane.INFORMATION_MESSAGE);
				if(answer == JOptionPane.NO_OPTION)
				{
					result = false;
				}
		}

		return result;
	}

	/**
	 * This builds inline CSS from a fresh JLabel's default font and the look and feel's OptionPane
	 * background. The HTML message then matches the surrounding option pane.
	 */
	private StringBuffer getElnMsgStyle()
	{
	    JLabel label = new JLabel();
	    Font font = label.getFont();
	    Color color = UIManager.getDefaults().getColor("OptionPane.background");
	    StringBuffer style = new StringBuffer("font-family:" + font.getFamily() + ";");
	    style.append("font-weight:" + (font.isBold() ? "bold" : "normal") + ";");
	    style.append("font-size:" + font.getSize() + "pt;");
	    style.append("background-color: rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ");");
	    return style;
	}

	/**
	 * Print is disabled on tab 0 with no delivery-list box ticked, on tab 2 with none of the four
	 * pallet outputs ticked, and always on tab 5. Tabs 1, 3 and 4 are enabled unconditionally on
	 * each call.
	 */
	private void checkPrintBtnState() {
		boolean enable = true;
		if ((tabCtrl.getSelectedIndex() == 0) && !chkKomplett.isSelected() && !chkKomplett_1.isSelected() && !chkKomplett_2.isSelected() && !chkKomplett_3.isSelected() && !chkKomplett_4.isSelected()) {
			enable = false;
		}
		if ((tabCtrl.getSelectedIndex() == 2) && !chkPrintPalLabels.isSelected() && !chkPrintPalList.isSelected() && !chkPrintPalStorage.isSelected() && !chkExportPalDetails.isSelected()) {
			enable = false;
		}

		if (tabCtrl.getSelectedIndex() == 5) {
			enable = false;
		}
		btnPrint.setEnabled(enable);
	}

	private void setPdfCheckState() {
		int count = 0;
		boolean enable = true;

		if (tabCtrl.getSelectedIndex() == 0) {
			if (chkKomplett.isSelected()) {
				enable = false;
			} else {
				if (chkKomplett_1.isSelected()) {
					count++;
				}
				if (chkKomplett_2.isSelected()) {
					count++;
				}
				if (chkKomplett_3.isSelected()) {
					count++;
				}
				if (chkKomplett_4.isSelected()) {
					count++;
				}
				if (count > 1) {
					enable = false;
				}
			}
		}
		if (tabCtrl.getSelectedIndex() == 2) {
			if (chkPrintPalLabels.isSelected() && chkPrintPalList.isSelected()) {
				enable = false;
			}
		}
	}


	public int getDruckJob() {
		return job;
	}

	public void setAZFreitextFont(final Font f) {
		txtFreitext.setFont(f);
	}

	public void setPaletteFreitextFont(final Font f) {
		txtFreitextPalette.setFont(f);
	}

	/**
	 * The summary box can only be enabled while optAlle is selected, and disabling it also unticks
	 * it.
	 */
	public void setChkZusammenfassung(boolean value) {
		if (value) {
			if (!optAlle.isSelected()) {
				value = false;
			}
		}
		chkZusammenfassung.setEnabled(value);
		if (!value)
			chkZusammenfassung.setSelected(false);
	}

	private void setKomplett(final boolean result) {
		chkKomplett.setEnabled(result);
		chkKomplett_1.setEnabled(result);
		chkKomplett_2.setEnabled(result);
		chkKomplett_3.setEnabled(result);
		chkKomplett_4.setEnabled(result);
	}

	/**
	 * The label-tab boxes are re-enabled unless the summary is ticked. chkDruckVariable comes back
	 * only in "all" mode without simple printing, and optAlle is always re-enabled.
	 */
	public void setChkBox()
	{
		if (!chkZusammenfassung.isSelected()) {
			if (optAlle.isSelected() && !chkDruckEinfach.isSelected()) {
				chkDruckVariable.setEnabled(true);
			}
			chkDruckEinfach.setEnabled(true);
			optEinzeln.setEnabled(true);
		}
		optAlle.setEnabled(true);
	}

	public void setWaitCursor(boolean value) {
		// A visible glass pane with a listener catches mouse clicks over the whole dialog while
		// the wait cursor shows.
		MouseAdapter inputBlocker = new MouseAdapter() {};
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


	private PSJCheckBox MyCheckBox(String caption, char shortkey, int x, int y, int w, int h) {
		final PSJCheckBox mycheckbox = new PSJCheckBox(caption);
		// A space as shortkey means no mnemonic; the box gets fixed bounds for the absolute
		// layouts of the blanko tab.
		if (shortkey != ' ')
			mycheckbox.setMnemonic(shortkey);
		mycheckbox.setBounds(x,y,w,h);
		return mycheckbox;
	}

	public void setActiveTab(int tabIndex) {
		this.tabCtrl.setSelectedIndex(tabIndex);
	}

	/**
	 * This returns the component at the tab index. returnBorrowedPanel inserts a panel at an index
	 * with the title key "Tab" + index + "_Title"; for example, index 2 gives "Tab2_Title".
	 */
	public JPanel borrowPanel(int index) {
		return (JPanel) tabCtrl.getComponentAt(index);
	}

	public void returnBorrowedPanel(JPanel panel, int index) {
		String resource = "Tab" + index + "_Title";
		tabCtrl.insertTab(localProperty.getString(resource), null, panel, "", index);
	}

	public void updateJobStats(String data) {
		String[] statValues = PSEnvironment.tokenStringToStringArray(data, "|");
		// data must hold exactly ten "|"-separated values, one per label. Any other count leaves
		// all labels unchanged.
		if (statValues.length != lblStatValues.length)
			return;
		for (int i = 0; i < lblStatValues.length; i++) {
			lblStatValues[i].setText(statValues[i]);
		}

	}

	/**
	 * This rebuilds the depot model from the server string, with at most 11 records and 7
	 * localized column headers, and shows it at once. The storage box listener puts this model on
	 * the table again.
	 */
	public void yoDepots(String data) {
		depotModel = new TableDepots();
		depotModel.setMaxRecords(11);
		String[] header = { localProperty.getString("TableDepot.Header.Col1"), localProperty.getString("TableDepot.Header.Col2"),
				localProperty.getString("TableDepot.Header.Col3"), localProperty.getString("TableDepot.Header.Col4"),
				localProperty.getString("TableDepot.Header.Col5"), localProperty.getString("TableDepot.Header.Col6"),
				localProperty.getString("TableDepot.Header.Col7")
		};
		depotModel.setHeader(header);
		depotModel.initColumnNames();
		depotModel.setData(data);
		tableDepot.setModel(depotModel);
		tableDepot.doLayout();

	}

	private void showPalettePrintingInfo() {
		// The hint appears until its check box is ticked once. That stores PS.NoPPInfo = "1" in
		// the client properties, which suppresses it in later sessions.
		if (PSEnvironment.getPSClientProperty("PS.NoPPInfo","0").equals("0")) {
			String msg = localProperty.getString("PPInfo");

			JCheckBox chkNoPPInfo = new JCheckBox(localProperty.getString("PPInfoCheck"));
			Object[] params = { msg, chkNoPPInfo };
			JOptionPane.showMessageDialog(PSO.mainpanel, params, localProperty.getString("PalAviHintTitle"),JOptionPane.INFORMATION_MESSAGE);

			if (chkNoPPInfo.isSelected()) {
				PSEnvironment.setPSClientProperty("PS.NoPPInfo", "1");
			}
		}
	}

	/**
	 * data gives the total row count. The file is chosen first; if the chooser is cancelled or
	 * overwrite is refused, the name is empty, and neither a writer nor message 460 follows. A
	 * write error shows message 41 with the file name.
	 */
	public void initPaletteDetailsExport(String data) {
			String fileName = selectPaletteDetailsFile();
		try {
			palDetailsRows = PSEnvironment.getIntValue(data);
			palDetailsRowCnt = 0;
			if (fileName.length() > 0 ) {
				bw = new BufferedWriter(new FileWriter(fileName));
				// The CSV header text comes from the bundle, with a separate key for ZSP
				// packaging.
				bw.write(  localProperty.getString(PSAuftrag.isZspPackaging()==true ? "PaletteDetaisHeaderZSP" : "PaletteDetaisHeader" ) );
				bw.newLine();
				PSO.cc.SendMessage(460,palDetailsRowCnt + "" );
			}
		} catch (IOException e) {
			Feedback.showMessage(PSO.mainpanel,41,  fileName);
		}
	}

	public void addPaletteDetailsData(String data) {
		try {
			// Each block is one "|"-separated string, and the pipe is escaped because split takes
			// a regex. Example: a total of 250 rows in blocks of 100 sends 460 with "100", then
			// "200", and at 250 the file is flushed and closed.
			String[] rows = data.split("\\|");
			for (int i = 0; i < rows.length; i++) {
				bw.write(rows[i]);
				bw.newLine();
			}
			palDetailsRowCnt += rows.length;

			// request the next block until all rows have arrived
			if (palDetailsRowCnt < palDetailsRows) {
				PSO.cc.SendMessage(460,palDetailsRowCnt + "" );
			} else {
				bw.flush();
				bw.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	 private String selectPaletteDetailsFile() {
			String filename = "";
			JFileChooser chooser = new JFileChooser();
			// Only the CSV filter is offered, and the chooser starts in PS.PdfOutputDir, or in the
			// "dokumente" folder under the program path. mkdir creates only the last folder level.
			chooser.removeChoosableFileFilter(chooser.getAcceptAllFileFilter());
			PSFileFilter filter = new PSFileFilter("csv Dateien|csv");
			chooser.addChoosableFileFilter(filter);
			chooser.setFileFilter(filter);

			String defaultPath = PSEnvironment.getPSClientProperty("PS.PdfOutputDir",PSEnvironment.getPSPath()+"/dokumente");
			File f = new File(defaultPath);
			if (!f.exists())
				f.mkdir();
			chooser.setCurrentDirectory(f);

			if (chooser.showSaveDialog(PSO.mainpanel) == JFileChooser.APPROVE_OPTION) {
				File file = chooser.getSelectedFile();
				// A missing ".csv" suffix is appended, so "liste" becomes "liste.csv". An existing
				// file is used only if question 13 is answered with 0.
				if (!file.getAbsolutePath().endsWith(".csv")) {
					file = new File(file.getAbsolutePath() + ".csv");
				}

				if (file.exists()) {
					int fb = Feedback.showQuestion(PSO.mainpanel,13);
					if (fb == 0) {
						filename = file.getAbsolutePath();
					}
				} else {
					filename = file.getAbsolutePath();
				}
			}
			return filename;
		}

	private void showDataUpdateInfoMsg() {
		// Runs from windowClosing. The hint appears until its check box stores PS.NoUpdateInfoMsg
		// = "1".
		if (PSEnvironment.getPSClientProperty("PS.NoUpdateInfoMsg","0").equals("0")) {
			String msg = localProperty.getString("UpdateInfoMsg");

			JCheckBox chkNoUpdateInfoMsg = new JCheckBox( localProperty.getString("NoUpdateInfoCheck") );
			Object[] params = {msg, chkNoUpdateInfoMsg};
			JOptionPane.showMessageDialog(this, params, localProperty.getString("PalAviHintTitle"),JOptionPane.INFORMATION_MESSAGE );
			if (chkNoUpdateInfoMsg.isSelected()) {
				PSEnvironment.setPSClientProperty("PS.NoUpdateInfoMsg","1");
			}
		}
	}
}
