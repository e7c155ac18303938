/*
 * Shows a modal dialog listing print records in a first table backed by TAlleAZ and, only when
 * PSO.Modus is not 3, 4 or 5 and ZSP packaging is on, a second table backed by TAlleVH. Record
 * counts and row data arrive through the public methods InitTableAlle, YoAlle and YoAlleV, while
 * checkbox changes are sent out through PSO.cc.SendMessage. Ticking the stack option asks for
 * stack rows in chunks of workAtOnce and opens a progress dialog, which InitTableAlle advances and
 * closes once its last token reports that nothing is left. Counters, flags, the parent frame and
 * the resource bundle are static and shared by every instance, so the constructor resets them, and
 * it must run before any other method because they read localProperty and the tables.
 */
package lannevex.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

import org.jvnet.substance.SubstanceDefaultTableCellRenderer;

import lannevex.PSAuftrag;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;
import lannevex.base.PSJCheckBox;
import lannevex.base.PSJTable;
import lannevex.base.progress.ProgressDialog;
import lannevex.base.progress.ProgressEvent;
import lannevex.base.progress.ProgressLogger;
import lannevex.base.progress.VolumeProgressDialog;
import lannevex.datamodels.TableDruckAlle;
import lannevex.printj2.PrintAZ;
import lannevex.printj2.PrintVH;

/**
 * Any change to the condition that builds the second table has to be repeated in InitTableAlle, in
 * the title choice and in the print button handler, which all test the same PSO.Modus and
 * packaging values.
 */
public class AlleForm extends JDialog {

	private static final long serialVersionUID = 3257282543714842932L;
	private static final int WIDTH = 640;
	private static final int HEIGHT = 480;
	/**
	 * Parent frame passed to the constructor; ExitForm makes it visible again, and the print
	 * button passes it to DruckenProperty.
	 */
	private static JFrame jps98form;
	/**
	 * Loaded in the constructor for the user's language; setStapel and createProgressDlg read
	 * every header, label and message from it.
	 */
	private static ResourceBundle localProperty;
	private PSO pso;
	private PSJTable table_alle;
	/**
	 * Stays null unless the constructor builds the second table; initStapel uses this null check
	 * to decide whether stack rows for both tables are counted.
	 */
	private PSJTable table_allev; // Variante
	private JScrollPane scrollpane_alle;
	private JScrollPane scrollpane_allev; // Variante
	private PSJCheckBox chkHintereinander;
	private PSJCheckBox chkSpitzgebinde;
	private PSJCheckBox chkStapel;
	/**
	 * Scratch array that setStapel rebuilds for each mode, first for the first table and then for
	 * the second.
	 */
	private String[] header = {};
	/**
	 * The three renderers differ only in horizontal alignment; setStapel hands them out per
	 * column, and they are shared by both tables.
	 */
	private DefaultTableCellRenderer cell_center;
	private DefaultTableCellRenderer cell_left;
	private DefaultTableCellRenderer cell_right;
	private SubstanceDefaultTableCellRenderer sdcrCenter;
	private SubstanceDefaultTableCellRenderer sdcrRight;
	private SubstanceDefaultTableCellRenderer sdcrLeft;
	/**
	 * Replaced by a new instance on each click of the print button.
	 */
	public DruckenProperty druckenproperty;
	/**
	 * Built with argument 0, while TAlleVH is built with 1 in the constructor and only when the
	 * second table exists; otherwise it stays null.
	 */
	public TableDruckAlle TAlleAZ = new TableDruckAlle(0);
	public TableDruckAlle TAlleVH;
	/**
	 * Set by SetAllDone once the AZ and VH completion counts add up to the expected total; the
	 * constructor resets all three fields.
	 */
	public static boolean AllDone;
	private static int AZAllDone;
	private static int VHAllDone;
	/**
	 * Counts parsed from the message string in InitTableAlle; the two stack counts decide how many
	 * chunk requests initStapel sends.
	 */
	private static int AnzAZ;
	private static int AnzVH;
	private static int AnzAZStapel = 0;
	private static int AnzVHStapel = 0;
	/**
	 * Value 1 from InitTableAlle means no rows are left; initStapel then sends only the "0|0|0|0"
	 * request, and the progress dialog is closed.
	 */
	private static int doneAll = 0;
	/**
	 * Remaining work units for the progress dialog: set to the stack row total by initStapel,
	 * lowered by workAtOnce on each InitTableAlle call, and set to 0 when the stack option is
	 * unticked.
	 */
	private static int progressWork = 0;
	/**
	 * Chunk size used both for the row ranges requested by initStapel and for each progress step.
	 */
	private static int workAtOnce = 50;
	/**
	 * True after construction, so that only the first InitTableAlle call resets the tables to the
	 * normal layout.
	 */
	private static boolean init = true;
	private VolumeProgressDialog progressDialog;
	/**
	 * Time per work unit in milliseconds, 100 until the first InitTableAlle call replaces it; the
	 * progress dialog multiplies it by progressWork.
	 */
	private static int importMillisecDuration = 100;
	/**
	 * When true, ExitForm opens a new PSProjectWizard after hiding this dialog.
	 */
	private boolean calledByWizard = false;
	private static JPanel afpanel;

	/**
	 * Parses "AnzAZ|AnzVH[|AnzAZStapel[|AnzVHStapel[|doneAll]]]", for example "120|30|120|30|0".
	 * The first two tokens are required, because nextToken throws if they are missing. Optional
	 * tokens that are left out keep their previous static values.
	 */
	public void InitTableAlle(String value) {
		// Leere Tabelle initialisieren
		if (init) {
			// Cleared before setStapel so the reset to the normal layout happens only once per
			// dialog.
			init = false;
			setStapel(pso, false);
		}
		StringTokenizer tmain = new StringTokenizer(value, "|");
		AnzAZ = PSEnvironment.getIntValue(tmain.nextToken());
		AnzVH = PSEnvironment.getIntValue(tmain.nextToken());

		if (tmain.hasMoreTokens()) {
			AnzAZStapel = PSEnvironment.getIntValue(tmain.nextToken());
		}
		if (tmain.hasMoreTokens()) {
			AnzVHStapel = PSEnvironment.getIntValue(tmain.nextToken());
		}
		if (tmain.hasMoreTokens()) {
			doneAll = PSEnvironment.getIntValue(tmain.nextToken());
		}
		// Refreshed on every call, so later progress restarts use the current duration.
		importMillisecDuration = PSEnvironment
				.getActionDuration(239);
		// Restliche Arbeit des Progressdialogs verringern
		if (progressWork > 0) {
			// Example with progressWork 100: first call 50, second call 0, which the next check
			// turns into 1, so the remaining time importMillisecDuration * progressWork does not
			// drop to zero.
			progressWork = progressWork - workAtOnce;
		}
		if (progressWork == 0) {
			progressWork = 1;
		}
		// Anzahl der zubuchenden Positionen setzen
		TAlleAZ.setMaxRecords(AnzAZ);
		// The branch is empty on purpose: this is the same condition under which the constructor
		// leaves TAlleVH null, so only an existing second table gets a record count.
		if (((PSO.Modus == 4) || (PSO.Modus == 3) || (PSO.Modus == 5))
				|| (!PSAuftrag.isZspPackaging())) {
		} else {
			TAlleVH.setMaxRecords(AnzVH);
		}
		// In manual progress mode, each call that still has work moves ProgressLogger forward by
		// one chunk of workAtOnce units.
		if (doneAll == 1) { // ja nichts mehr da
			progressDialogClose();
		} else {
			if (PSEnvironment.MANUALL_PROGRESS) {
				ProgressLogger.increaseUnit(workAtOnce);
			}
		}
	}

	/**
	 * Hands the raw row string to the table model, whose setData defines the format, then repaints
	 * so the new rows show up.
	 */
	public void YoAlle(String value) {
		TAlleAZ.setData(value);
		table_alle.repaint();
	}

	public JTable getTableAlle() {
		return table_alle;
	}

	public JTable getTableAlleV() {
		return table_allev; // Variante
	}

	/**
	 * Same as YoAlle for the second table; it needs TAlleVH and table_allev, which exist only when
	 * the constructor built them.
	 */
	public void YoAlleV(String value) {
		TAlleVH.setData(value); // Variante
		table_allev.repaint(); // Variante
	}

	/**
	 * Counts finished AZ (wahl 0) and VH (wahl 1) items; any other wahl counts nothing. With
	 * maxvalue 3, the calls 0, 1, 0 set AllDone on the third call, and later calls are ignored.
	 */
	public void SetAllDone(int wahl, int maxvalue) {
		if (!AllDone) {
			// Wahl: 0 AZ, 1 VH
			if (wahl == 0)
				AZAllDone++;
			if (wahl == 1)
				VHAllDone++;
			if (AZAllDone + VHAllDone == maxvalue)
				AllDone = true;
		}
	}

	/**
	 * Used by the cancel button and by the window close event. It sends message 51, shows the
	 * parent frame before hiding this dialog, opens the wizard if requested, and only then
	 * disposes.
	 */
	public void ExitForm() {
		PSO.cc.SendMessage(51, " ");
		jps98form.setVisible(true);
		setVisible(false);
		if (calledByWizard) {
			PSProjectWizard pw = new PSProjectWizard(pso, true);
			pw.setVisible(true);
		}
		dispose();
	}

	/**
	 * Sends message 54 first, then makes chkStapel usable only while chkHintereinander is ticked.
	 */
	public void initHintereindander() {
		PSO.cc.SendMessage(54, " "); // vorher löschen
		if (chkHintereinander.isSelected() == true) // Stapel frei
			chkStapel.setEnabled(true);
		else
			chkStapel.setEnabled(false);
	}

	/**
	 * When ticked, this sends one 541 request "part|from|to|total" for each chunk. Example:
	 * AnzAZStapel 120 gives "1|0|50|120", "1|50|100|120" and "1|100|150|120", so the last range
	 * may end past the total. Part 3 is sent when there are no VH stack rows, and "0|0|0|0" is
	 * sent when doneAll is already 1.
	 */
	public void initStapel() {
		if (chkStapel.isSelected() == true) {
			if (doneAll == 0) { // sonst sind keine mehr enthalten
				if ((table_allev != null)) { // Variante
					// With the second table, the progress total covers both tables' stack rows;
					// without it, only the AZ stack rows.
					createProgressDlg(AnzAZStapel + AnzVHStapel);
					progressWork = AnzAZStapel + AnzVHStapel;
				} else {
					createProgressDlg(AnzAZStapel);
					progressWork = AnzAZStapel;
				}
				// Komplette Liste in kleine Teile splitten
				for (int i = 0; i < AnzAZStapel; i = i + workAtOnce) {
					// Teil = 1 für AZtable, 2 für VHtable, 3 ohne VH-Stapel
					PSO.cc.SendMessage(541, "1|" + i + "|" + (i + workAtOnce)
							+ "|" + AnzAZStapel);
				}
				if (AnzVHStapel > 0) { // Variante
					for (int i = 0; i < AnzVHStapel; i = i + workAtOnce) {
						PSO.cc.SendMessage(541, "2|" + i + "|"
								+ (i + workAtOnce) + "|" + AnzVHStapel);
					}
				} else {
					PSO.cc.SendMessage(541, "3|0|0|0");
				}
			} else {
				PSO.cc.SendMessage(541, "0|0|0|0");
			}
			// Switches both tables to the stack headers and layout and clears their record counts
			// before the requested rows arrive.
			setStapel(pso, true);
			PrintAZ.setFlgDruckStapel(true);
			// The VH stack flag is set only with ZSP packaging. Unchecking resets both flags.
			if (PSAuftrag.isZspPackaging())
				PrintVH.setFlgDruckStapel(true);
		} else {
			// progress beenden
			progressWork = 0;
			PSO.cc.SendMessage(54, " ");
			setStapel(pso, false);
			PrintAZ.setFlgDruckStapel(false);
			PrintVH.setFlgDruckStapel(false);
		}
	}

	/**
	 * Resets the record count, sets headers and the stack flag on each model, then sets renderers
	 * and widths for each built table. The main argument is not read. In normal mode the first
	 * table has 6 columns when Modus is not 5 and (ZSP packaging or Modus >= 3), otherwise 7. In
	 * stack mode it has 6 columns and the second table 4.
	 */
	public void setStapel(PSO main, boolean value) {
		int tw = 0;
		// Objekt für Druck bestimmen und Löschen
		TAlleAZ.setMaxRecords(0);
		if (value == false) { // Norm
			if ((PSO.Modus != 5)
					&& (PSAuftrag.isZspPackaging() || (PSO.Modus >= 3))) {
				header = new String[] { localProperty.getString("Table.Header.Col1"),
						localProperty.getString("Table.Header.Col2"),
						localProperty.getString("Table.Header.Col3"),
						localProperty.getString("Table.Header.Col4"),
						localProperty.getString("Table.Header.Col5"),
						localProperty.getString("Table.Header.Col6") };
			} else {
				header = new String[] { localProperty.getString("Table.Header.Col1"),
						localProperty.getString("Table.Header.Col2"),
						localProperty.getString("Table.Header.Col3"),
						localProperty.getString("Table.Header.Col4"),
						localProperty.getString("Table.Header.Col5"),
						localProperty.getString("Table.Header.Col6"),
						localProperty.getString("Table.Header.Col7") };
			}
		} else { // Stapel
			header = new String[] { localProperty.getString("Table.Header.Col2"),
					localProperty.getString("Table.Header.Col5"),
					localProperty.getString("Table.Header.Col8") + " 1",
					localProperty.getString("Table.Header.Col8") + " 2",
					localProperty.getString("Table.Header.Col8") + " 3",
					localProperty.getString("Table.Header.Col8") + " 4" };
		}
		TAlleAZ.setHeader(header);
		TAlleAZ.setStapelfertig(value);
		// Headers and the model are updated even when the table is not built yet; only renderers
		// and widths need it.
		if (table_alle != null) {
			if (value == true) {
				table_alle.getColumnModel().getColumn(0).setCellRenderer(
						cell_center);
				table_alle.getColumnModel().getColumn(1).setCellRenderer(
						cell_center);
				table_alle.getColumnModel().getColumn(2).setCellRenderer(
						cell_left);
				table_alle.getColumnModel().getColumn(3).setCellRenderer(
						cell_left);
				table_alle.getColumnModel().getColumn(4).setCellRenderer(
						cell_left);
				table_alle.getColumnModel().getColumn(5).setCellRenderer(
						cell_left);
				table_alle.getColumnModel().getColumn(0)
						.setPreferredWidth(50);
				table_alle.getColumnModel().getColumn(0)
						.setWidth(50);
				table_alle.getColumnModel().getColumn(1)
						.setPreferredWidth(80);
				table_alle.getColumnModel().getColumn(1)
						.setWidth(80);
				// Fixed 50 and 80 pixels for the first two columns, and the rest is split evenly:
				// a 610 pixel table gives (610-130)/4 = 120 per column, with the remainder dropped
				// by integer division.
				tw = (table_alle.getWidth() - 50 - 80) / 4;
				table_alle.getColumnModel().getColumn(2)
						.setPreferredWidth(tw);
				table_alle.getColumnModel().getColumn(2).setWidth(
						tw);
				table_alle.getColumnModel().getColumn(3)
						.setPreferredWidth(tw);
				table_alle.getColumnModel().getColumn(3).setWidth(
						tw);
				table_alle.getColumnModel().getColumn(4)
						.setPreferredWidth(tw);
				table_alle.getColumnModel().getColumn(4).setWidth(
						tw);
				table_alle.getColumnModel().getColumn(5)
						.setPreferredWidth(tw);
				table_alle.getColumnModel().getColumn(5).setWidth(
						tw);
			} else {
				table_alle.getColumnModel().getColumn(0).setCellRenderer(
						cell_center);
				table_alle.getColumnModel().getColumn(1).setCellRenderer(
						cell_center);
				table_alle.getColumnModel().getColumn(2).setCellRenderer(
						cell_center);
				table_alle.getColumnModel().getColumn(3).setCellRenderer(
						cell_right);
				table_alle.getColumnModel().getColumn(4).setCellRenderer(
						cell_center);
				table_alle.getColumnModel().getColumn(5).setCellRenderer(
						cell_left);
				// The renderer for column 7 is set only when the model actually has seven columns.
				if (table_alle.getColumnModel().getColumnCount() > 6) { 
					table_alle.getColumnModel().getColumn(6).setCellRenderer(
						cell_left);
				}

				table_alle.getColumnModel().getColumn(0)
						.setPreferredWidth(50);
				table_alle.getColumnModel().getColumn(0)
						.setWidth(50);
				table_alle.getColumnModel().getColumn(1).setPreferredWidth(100);
				table_alle.getColumnModel().getColumn(1)
						.setWidth(100);
				table_alle.getColumnModel().getColumn(2).setPreferredWidth(60);
				table_alle.getColumnModel().getColumn(2)
						.setWidth(60);
				table_alle.getColumnModel().getColumn(3)
						.setPreferredWidth(80);
				table_alle.getColumnModel().getColumn(3)
						.setWidth(80);
				table_alle.getColumnModel().getColumn(4)
						.setPreferredWidth(80);
				table_alle.getColumnModel().getColumn(4)
						.setWidth(80);
				if (PSO.Modus == 5) { // zusätzliche 7. Spalte
					table_alle.getColumnModel().getColumn(6)
							.setPreferredWidth(100);
					table_alle.getColumnModel().getColumn(6)
							.setWidth(100);
					// Column 6 takes what is left of the width: a 610 pixel table gives 610-470 =
					// 140 without the seventh column, or 40 with it in Modus 5.
					tw = table_alle.getWidth() - 50 - 100 - 60 - 80 - 80 - 100;
					// If the table is narrower than the fixed columns, the remainder is not
					// positive and column 6 keeps its current width.
					if (tw > 0) {
						table_alle.getColumnModel().getColumn(5)
								.setPreferredWidth(tw);
						table_alle.getColumnModel().getColumn(5)
								.setWidth(tw);
					}
				} else {
					tw = table_alle.getWidth() - 50 - 100 - 60 - 80 - 80;
					if (tw > 0) {
						table_alle.getColumnModel().getColumn(5)
								.setPreferredWidth(tw);
						table_alle.getColumnModel().getColumn(5)
								.setWidth(tw);
					}
				}// Modus5
			}
			// Resizing and revalidating the header makes the new header texts and widths show at
			// once.
			table_alle.getTableHeader().resizeAndRepaint();
			table_alle.getTableHeader().revalidate();
		}
		// Table Varianten =====================================
		if (TAlleVH != null) { // Variante
			TAlleVH.setMaxRecords(0);
			if (value == false) { // Norm
				header = new String[] { localProperty.getString("Table.Header.Col1"),
						localProperty.getString("Table.Header.Col2"),
						localProperty.getString("Table.Header.Col3"),
						localProperty.getString("Table.Header.Col4"),
						localProperty.getString("Table.Header.Col5"),
						localProperty.getString("Table.Header.Col6") };
			} else { // Stapel
				header = new String[] { localProperty.getString("Table.Header.Col2"),
						localProperty.getString("Table.Header.Col5"),
						localProperty.getString("Table.Header.Col8") + " 1",
						localProperty.getString("Table.Header.Col8") + " 2" };
			}
			TAlleVH.setHeader(header);
			TAlleVH.setStapelfertig(value);
			if (value == false) {
				table_allev.getColumnModel().getColumn(0).setCellRenderer(
						cell_center);
				table_allev.getColumnModel().getColumn(1).setCellRenderer(
						cell_center);
				table_allev.getColumnModel().getColumn(2).setCellRenderer(
						cell_center);
				table_allev.getColumnModel().getColumn(3)
						.setCellRenderer(cell_right);
				table_allev.getColumnModel().getColumn(4)
						.setCellRenderer(cell_center);
				table_allev.getColumnModel().getColumn(5)
						.setCellRenderer(cell_left);
				table_allev.getColumnModel().getColumn(0)
						.setPreferredWidth(50);
				table_allev.getColumnModel().getColumn(0)
						.setWidth(50);
				table_allev.getColumnModel().getColumn(1).setPreferredWidth(100);
				table_allev.getColumnModel().getColumn(1)
						.setWidth(100);
				table_allev.getColumnModel().getColumn(2).setPreferredWidth(60);
				table_allev.getColumnModel().getColumn(2)
						.setWidth(60);
				table_allev.getColumnModel().getColumn(3)
						.setPreferredWidth(80);
				table_allev.getColumnModel().getColumn(3)
						.setWidth(80);
				table_allev.getColumnModel().getColumn(4)
						.setPreferredWidth(80);
				table_allev.getColumnModel().getColumn(4)
						.setWidth(80);
				// A 610 pixel table leaves 610-370 = 240 for the last column.
				tw = table_allev.getWidth() - 50 - 100 - 60 - 80 - 80;
				table_allev.getColumnModel().getColumn(5)
						.setPreferredWidth(tw);
				table_allev.getColumnModel().getColumn(5)
						.setWidth(tw);
			} else {
				table_allev.getColumnModel().getColumn(0)
						.setCellRenderer(cell_center);
				table_allev.getColumnModel().getColumn(1)
						.setCellRenderer(cell_center);
				table_allev.getColumnModel().getColumn(2)
						.setCellRenderer(cell_left);
				table_allev.getColumnModel().getColumn(3)
						.setCellRenderer(cell_left);
				table_allev.getColumnModel().getColumn(0)
						.setPreferredWidth(50);
				table_allev.getColumnModel().getColumn(0)
						.setWidth(50);
				table_allev.getColumnModel().getColumn(1)
						.setPreferredWidth(80);
				table_allev.getColumnModel().getColumn(1)
						.setWidth(80);
				// Two equal columns after the fixed 130 pixels: a 610 pixel table gives 240 each.
				tw = (table_allev.getWidth() - 50 - 80) / 2;
				table_allev.getColumnModel().getColumn(2)
						.setPreferredWidth(tw);
				table_allev.getColumnModel().getColumn(2)
						.setWidth(tw);
				table_allev.getColumnModel().getColumn(3)
						.setPreferredWidth(tw);
				table_allev.getColumnModel().getColumn(3)
						.setWidth(tw);
			}
			table_allev.getTableHeader().resizeAndRepaint();
			table_allev.getTableHeader().revalidate();
		}
		// Refreshes the whole dialog after both tables have changed.
		repaint();
		validate();
	}

	// Konstruktor der Klasse
	public AlleForm(PSO mainpanel, JFrame mainform) {
		super(mainform, "AlleForm", true);
		pso = mainpanel;
		JPanel allepanel, allevpanel, leiste;
		JButton cmdDrucken, cmdAbbrechen;
		JLabel alleborder, allevborder;
		jps98form = mainform;
		init = true;
		AnzAZStapel = 0;
		AnzVHStapel = 0;
		doneAll = 0;
		progressWork = 0;
		// Must be loaded before any getString below and before setStapel or createProgressDlg run.
		localProperty = ResourceBundle.getBundle("properties.AlleForm", PSUser
				.getLanguage());
		// Titeln richtigstellen
		if ((PSO.Modus == 4) || (PSO.Modus == 3) || (PSO.Modus == 5)
				|| (!PSAuftrag.isZspPackaging()))
			setTitle(localProperty.getString("Title2"));
		else
			setTitle(localProperty.getString("Title1"));
		// Neue Drucken Titel
        if (this.pso.getPsc().isDruckEinfach())
            setTitle(getTitle() + localProperty.getString("Title3"));
		// Both stack print flags start off, matching the unticked chkStapel.
		PrintAZ.setFlgDruckStapel(false);
		PrintVH.setFlgDruckStapel(false);
		// Takes the parent's size and position, so the dialog covers the main window.
		this.setSize(getParent().getSize());
		this.setLocation(getParent().getLocation());
		afpanel = new JPanel();
		afpanel.setLayout(new BoxLayout(afpanel, BoxLayout.Y_AXIS));
		allepanel = new JPanel();
		allepanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		allepanel.setLayout(new BorderLayout());
		// Modus 3, 4 and 5 never build the second table, so the first table gets the taller panel.
		if ((PSO.Modus == 4) || (PSO.Modus == 3) || (PSO.Modus == 5))
			allepanel.setPreferredSize(new Dimension(562, 398));
		else
			allepanel.setPreferredSize(new Dimension(562, 195));
			alleborder = new JLabel(localProperty.getString("label1"));
			alleborder.setHorizontalAlignment(SwingConstants.CENTER);
			alleborder.setBorder(BorderFactory.createEtchedBorder());
			alleborder.setPreferredSize(new Dimension(558, 15));
			allepanel.add(alleborder, BorderLayout.NORTH);
			// Alle Renderer Spalten einstellen
			if (PSEnvironment.getPSClientProperty("PS.LookAndFeel").equals("0")){
				cell_center = new DefaultTableCellRenderer();
				cell_center.setBackground(Color.white);
			} else {
				cell_center = new SubstanceDefaultTableCellRenderer();
			}
			cell_center.setHorizontalAlignment(SwingConstants.CENTER);
			if (PSEnvironment.getPSClientProperty("PS.LookAndFeel").equals("0")){
				cell_left = new DefaultTableCellRenderer();
				cell_left.setBackground(Color.white);
			} else {
				cell_left = new SubstanceDefaultTableCellRenderer();
			}
			cell_left.setHorizontalAlignment(SwingConstants.LEFT);
			if (PSEnvironment.getPSClientProperty("PS.LookAndFeel").equals("0")){
				cell_right = new DefaultTableCellRenderer();
				cell_right.setBackground(Color.white);
			} else {
				cell_right = new SubstanceDefaultTableCellRenderer();
			}
			cell_right.setHorizontalAlignment(SwingConstants.RIGHT);
			// Tabelle anlegen und vorbereiten
			TAlleAZ.setModus(PSO.Modus);
			table_alle = new PSJTable(TAlleAZ);
			table_alle.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			scrollpane_alle = new JScrollPane(table_alle);
			allepanel.add(scrollpane_alle, BorderLayout.CENTER);
			afpanel.add(allepanel);
			// Variante
			if (((PSO.Modus == 4) || (PSO.Modus == 3) || (PSO.Modus == 5))
					|| (!PSAuftrag.isZspPackaging())) {
			} else {
				allevpanel = new JPanel();
				allevpanel.setBorder(new EmptyBorder(10, 10, 10, 10));
				allevpanel.setPreferredSize(new Dimension(562, 195));
				allevpanel.setLayout(new BorderLayout());
				allevborder = new JLabel(localProperty.getString("label2"));
				allevborder.setHorizontalAlignment(SwingConstants.CENTER);
				allevborder.setBorder(BorderFactory.createEtchedBorder());
				allevborder.setPreferredSize(new Dimension(558, 15));
				allevpanel.add(allevborder, BorderLayout.NORTH);
				TAlleVH = new TableDruckAlle(1);
				table_allev = new PSJTable(TAlleVH);
				table_allev.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				scrollpane_allev = new JScrollPane(table_allev);
				allevpanel.add(scrollpane_allev, BorderLayout.CENTER);
				afpanel.add(allevpanel);
			}
			leiste = new JPanel();
			leiste.setBorder(new EmptyBorder(10, 10, 10, 10));
			leiste.setPreferredSize(new Dimension(640, 45));
			leiste.setLayout(new BoxLayout(leiste, BoxLayout.X_AXIS));
			cmdDrucken = new JButton(localProperty.getString("cmdDrucken"));
			// The mnemonic is the first character of the resource value, so that value must not be
			// empty.
			cmdDrucken.setMnemonic(localProperty.getString("cmdDruckenKey").charAt(0));
			cmdDrucken.setPreferredSize(new Dimension(90, 25));
			cmdDrucken.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Without a second table, printing is limited to the AZ part.
					druckenproperty = new DruckenProperty(pso, jps98form);
					// Standard ist alles drucken
					if (((PSO.Modus == 4) || (PSO.Modus == 3) || (PSO.Modus == 5))
							|| (!PSAuftrag.isZspPackaging())) {
						druckenproperty.setAZOnly();
					}
					druckenproperty.setVisible(true);
				}
			});
			leiste.add(cmdDrucken);
			leiste.add(Box.createGlue());
			chkHintereinander = new PSJCheckBox(localProperty
					.getString("chkPrintprop1"), false);
			// Sends message 481 with "1" or "0" to match the checkbox state.
			chkHintereinander.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JCheckBox chkTmp = (JCheckBox) e.getSource();
					if (chkTmp.isSelected() == true) {
						PSO.cc.SendMessage(481, "1");
					} else {
						PSO.cc.SendMessage(481, "0");
					}
				}
			});
            // In the simple print mode, this and the next two checkboxes are never added to the
            // bar.
            if (! this.pso.getPsc().isDruckEinfach())
			    leiste.add(chkHintereinander);
			leiste.add(Box.createGlue());
			chkStapel = new PSJCheckBox(localProperty.getString("chkPrintprop2"),
					false);
			chkStapel.setToolTipText(localProperty.getString("chkPrintprop2TT"));
			// Starts disabled; initHintereindander enables it once chkHintereinander is ticked.
			chkStapel.setEnabled(false);
			chkStapel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JCheckBox chkTmp = (JCheckBox) e.getSource();
					// evtl. Warnmeldung ausgeben
					if (PSEnvironment.getPSClientProperty("PS.NoSsWarning", "0")
							.equals("0")) {
						if (chkTmp.isSelected() == true) {
							String msg = localProperty.getString("SsWarning");
							JCheckBox chkHideDlg = new JCheckBox(localProperty
									.getString("SsWarningCheck"));
							Object[] params = { msg, chkHideDlg };
							int result = JOptionPane.showConfirmDialog(PSO.mainpanel,
									params, localProperty
											.getString("SsWarningTitle"),
									JOptionPane.YES_NO_OPTION);
							if (chkHideDlg.isSelected()) {
								PSEnvironment.setPSClientProperty("PS.NoSsWarning", "1");
							}
							// Result 1 is No: the tick is undone, and the method returns before
							// any 482 message is sent. Closing the dialog returns -1 and goes on
							// like Yes.
							if (result == 1) {
								chkStapel.setSelected(false);
								return; // ohne Weitermachen zu dürfen
							}
						}					}
					// chkSpitzgebinde is read when the event fires, so it is already assigned even
					// though it is created further down.
					if (chkTmp.isSelected() == true) {
						PSO.cc.SendMessage(482, "1");
						// Folge 1: chkHintereinander sperren
						chkHintereinander.setEnabled(false);
						// Folge 2: chkSpitzgebinde rücksetzen und sperren
						chkSpitzgebinde.setSelected(false);
						chkSpitzgebinde.setEnabled(false);
					} else {
						PSO.cc.SendMessage(482, "0");
						// Folge: alles freigeben
						chkHintereinander.setEnabled(true);
						chkSpitzgebinde.setEnabled(true);
					}
				}
			});
            if (! this.pso.getPsc().isDruckEinfach())
			    leiste.add(chkStapel);
			leiste.add(Box.createGlue());
			chkSpitzgebinde = new PSJCheckBox(localProperty
					.getString("chkSpitzgebinde"), false);
			// Ticking this selects chkHintereinander, unticks chkStapel and disables both;
			// unticking enables them again. Messages 370 and 54 are sent in that order each time.
			chkSpitzgebinde.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JCheckBox chkTmp = (JCheckBox) e.getSource();
					boolean flag = chkTmp.isSelected();
					chkStapel.setEnabled(!flag);
					if (flag) {
						chkHintereinander.setSelected(true);
						chkStapel.setSelected(false);
					}
					chkHintereinander.setEnabled(!flag);
					PSO.cc.SendMessage(370, flag ? "1" : "0");
					PSO.cc.SendMessage(54, " ");
				}
			});
		   // Offered only outside the simple print mode, and not when sorting by palette or by
		   // Zbez.
		   if (! this.pso.getPsc().isDruckEinfach())
            if (PSAuftrag.isSortByPalette() || PSAuftrag.isSortByZbezId())
                ; // bei Sortierung nach Palette oder Zbez nicht anbieten
            else
               leiste.add(chkSpitzgebinde);
			leiste.add(Box.createGlue());
			cmdAbbrechen = new JButton(localProperty.getString("cmdAbbrechen"));
			cmdAbbrechen.setMnemonic(localProperty.getString("cmdAbbrechenKey").charAt(0));
			cmdAbbrechen.setPreferredSize(new Dimension(90, 25));
			cmdAbbrechen.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ExitForm();
				}
			});
			leiste.add(cmdAbbrechen);
			// Closing the window goes through the same path as the cancel button.
			this.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					ExitForm();
				}
			});
			this.getContentPane().add(afpanel, BorderLayout.CENTER);
			this.getContentPane().add(leiste, BorderLayout.SOUTH);
			// Sends the initial unticked state of chkHintereinander and resets the completion
			// counters used by SetAllDone.
			PSO.cc.SendMessage(481, "0");
			AllDone = false;
			AZAllDone = 0;
			VHAllDone = 0;
		}

	/**
	 * Must be set before the dialog is closed to have any effect on ExitForm.
	 */
	public void setCalledByWizard(boolean flag) {
		calledByWizard = flag;
	}

	/**
	 * In manual mode, ProgressLogger gets count+1 units; otherwise the dialog runs on its own
	 * timing. Of the four callbacks, only progressDialogChanged does any work.
	 */
	private void createProgressDlg(long count) {
		long locCount = count;
		if (PSEnvironment.MANUALL_PROGRESS) {
			locCount = locCount + 1;
			ProgressLogger.initializeAmount((int) locCount);
		}
		progressDialog = new VolumeProgressDialog(pso,
				!PSEnvironment.MANUALL_PROGRESS, false, count,
				importMillisecDuration, true) {
			public void progressDialogStarted(ProgressEvent ppe) {
			};

			public void progressDialogBroken(ProgressEvent ppe) {
			};

			public void progressDialogChanged(ProgressEvent ppe) {
				// Reads the outer field, which progressDialogClose sets to null, so late callbacks
				// do nothing.
				if (progressDialog != null) {
					progressDialog.showProgressDialog();
					if (!PSEnvironment.MANUALL_PROGRESS) {
						// Restarts with the estimated remaining time when that estimate is at
						// least the current remaining time and either under 2000 ms remain or
						// fewer than workAtOnce units are left. Example: 100 ms and progressWork
						// 20 give 2000; with 1500 ms remaining, it restarts at 2000 ms.
						if (progressDialog.getProgressRemainDuration() <= importMillisecDuration
								* progressWork
								&& (progressDialog.getProgressRemainDuration() < 2000 || progressWork < workAtOnce)) {
							progressDialog
									.restartProgress(importMillisecDuration
											* progressWork);
							progressDialog.setActionButtonVisible(false);
						}
					}
				}
			};

			public void progressDialogEndet(ProgressEvent ppe) {
			};
		};

		// Registering the dialog with ProgressLogger lets the increaseUnit calls in InitTableAlle
		// move this dialog forward.
		if (PSEnvironment.MANUALL_PROGRESS) {
			progressDialog.setActionButtonText(2);
			progressDialog.setPureVolumeProgress(true);
			ProgressLogger.setProgressDialogInstance(progressDialog);
		}
		progressDialog.setProgressTitle("");
		progressDialog.setProgressLabel(localProperty
				.getString("dlgProgress.lblProgress"));
		ProgressDialog.debugMessageEnabled = PSEnvironment.DEBUG;
		// The action button is hidden after run, so it is not offered while rows load.
		progressDialog.run();
		progressDialog.setActionButtonVisible(false);
	}

	/**
	 * Setting the field to null makes repeated calls and later progress callbacks do nothing.
	 */
	private void progressDialogClose() {
		if (progressDialog != null) {
			progressDialog.closeProgressDialog();
			progressDialog = null;
		}
	}

}
