/*
 * One end-to-end test drives the running program through the statically imported harness. It
 * prepares the settings file, opens the main window, adds places and completes the order, then
 * opens the print centre on one tab after another. For each tab it sets options, prints, answers
 * the file chooser and checks the resulting PDF text, table row, labels or image. It then closes
 * the dialog and waits until it is hidden before the next tab opens. Harness state is shared
 * across these steps: home, mapPort, execCommand and server.seen, whose recorded codes are checked
 * at the end.
 */
package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import org.junit.jupiter.api.Test;

import lannevex.dialog.AlleForm;
import lannevex.dialog.DlgAddressSelection;
import lannevex.dialog.DruckenForm;
import lannevex.dialog.EinzelnForm;
import lannevex.textfield.PSJTextField;

/**
 * Job 55: the print centre (File menu) prints the delivery documents (279, 280, 43/241, 52/252) and all
 * address labels (AlleForm 481/54/247, DruckenProperty 251/261) to PDF, shows the job's statistics (369) and saves the
 * map as PDF (the browser's print) and as JPEG.
 */
class Job55PrintCentreTest {
	@Test
	void deliveryDocumentsAndLabelsPrintedToPdf() throws Exception {
		// Assigned before prepare and mainWindow, ahead of every step that configures or starts
		// the program.
		mapPort = 80;
		File settings = prepare(true), documents = new File(home, "dokumente");
		// PDF printing is switched on and aimed at the documents folder, where the map PDF is
		// later expected; the delivery documents go to the file named through chooseFile under
		// home.
		setting(settings, "PS.PrintToPDF", "1");
		setting(settings, "PS.PdfOutputDir", documents.getPath());
		addressBook();
		PSO pso = mainWindow();
		addPlaces(pso, 1, 1);
		completeOrder(pso);
		// Swing objects are touched only through onEdt, which runs the lambda on the event
		// dispatch thread; the null return fits its value-returning form.
		onEdt(() -> {
			pso.AE.setVisible(false);
			return null;
		});
		ResourceBundle b = bundle("DruckenForm");

		DruckenForm df = printCentre(pso, "Tab1_Title");
		// Checkbox texts are matched with a leading space before the bundle string, while buttons
		// are matched by the bare string.
		click(df, " " + b.getString("chkKomplett0"));
		click(df, b.getString("cmdAVDrucken"));
		File delivery = new File(home, "Einlieferung.pdf");
		chooseFile(delivery);
		String text = pdfText(delivery);
		// Each fragment is asserted on its own, so a failure names the missing one along with the
		// whole extracted text.
		for (String part : List.of("Blatt 1 für die Deutsche Post AG", "Blatt 2 für den Kunden", "Blatt 3 Lieferschein", "Muster GmbH", "Druckerei Beispiel",
			"17200", "4.816,00", "Übersicht der Verteilstellen Seite 1 von 1", "94469 Deggendorf", "Übersicht der Zielgebiete"))
			assertTrue(text.contains(part), part + " in " + text);
		click(df, b.getString("cmdZurueck"));
		// Waiting until the old dialog stops showing keeps the next printCentre call from racing
		// the closing one.
		waitFor("closed", () -> !pso.DF.isShowing());

		df = printCentre(pso, "TAB2_Title_OTZBN");
		click(df, b.getString("cmdAVDrucken"));
		AlleForm all = window(AlleForm.class);
		// The rows are read only once the table holds exactly one row, and six columns are
		// compared as one '|'-separated line.
		assertEquals(List.of("1|1 - 43|172|17200|0|94469 Deggendorf"), waitFor("labels listed", () -> all.getTableAlle().getRowCount() == 1 ? rowsNow(all.getTableAlle(), 6) : null));
		printAllLabels(all);
		waitFor("labels closed", () -> !all.isShowing());

		DruckenForm stats = printCentre(pso, "Tab6_Title");
		// Index 5 is the sixth tab of the first tabbed pane found, and only right-aligned labels
		// are collected. The wait yields null while the first of them is still empty.
		JPanel tab = (JPanel) all(stats, JTabbedPane.class, t -> true).get(0).getComponentAt(5);
		// The list prints with ", " between entries; "0,0" is one label's text, so ten labels are
		// compared here, not eleven.
		assertEquals("[1, 172, 0, 0, 0, 0, 0,0, 43, 0, 0]", waitFor("statistics", () -> {
			List<JLabel> v = all(tab, JLabel.class, l -> l.getHorizontalAlignment() == SwingConstants.RIGHT);
			return v.get(0).getText().isEmpty() ? null : v.stream().map(JLabel::getText).toList().toString();
		}));
		click(stats, b.getString("cmdZurueck"));
		waitFor("closed", () -> !stats.isShowing());

		mapTab(pso);
		DruckenForm misc = printCentre(pso, "Tab5_Title");
		click(misc, " " + b.getString("checkMapWithInfo"));
		click(misc, b.getString("cmdAVDrucken"));
		File map = new File(documents, "Karte.pdf");
		chooseFile(map);
		// Both conditions must hold: the harness recorded the open command, and the written PDF
		// parses with exactly one page.
		waitFor("map PDF shown", () -> "xdg-open".equals(execCommand) && new com.lowagie.text.pdf.PdfReader(map.getPath()).getNumberOfPages() == 1);
		// The info box is clicked again to clear it, so the second print runs with only the
		// save-to-file option set.
		click(misc, " " + b.getString("checkMapWithInfo"));
		click(misc, " " + b.getString("checkSaveMapToFile"));
		click(misc, b.getString("cmdAVDrucken"));
		// Exactly one matching file must exist and decode. ImageIO.read returns null for a file no
		// reader understands, which keeps the wait going.
		File[] jpeg = waitFor("map JPEG", () -> {
			File[] l = documents.listFiles((dir, n) -> n.startsWith("Karte_") && n.endsWith(".jpg"));
			return l.length == 1 && javax.imageio.ImageIO.read(l[0]) != null ? l : null;
		});
		// A width over 100 pixels rules out an empty or tiny image.
		assertTrue(javax.imageio.ImageIO.read(jpeg[0]).getWidth() > 100);
		click(misc, b.getString("cmdZurueck"));
		waitFor("closed", () -> !misc.isShowing());

		// job 55, single labels (262) of a job whose sender is also its consignor: every field in its place
		JTabbedPane order = orderTab(pso, "menu_4_string02");
		onEdt(() -> {
			order.setSelectedIndex(1);
			return null;
		});
		// The order dialog's second tab (index 1) is selected first, so the "..." click opens the
		// address role dialog.
		click(pso.AE, "...");
		DlgAddressSelection roles = window(DlgAddressSelection.class);
		JTable people = all(roles, JTable.class, t -> true).get(0);
		// Column 3 is compared against the name, and column 1 is set true on every row that
		// matches.
		onEdt(() -> {
			for (int row = 0; row < people.getRowCount(); row++)
				if (people.getValueAt(row, 3).equals("Muster GmbH")) people.setValueAt(Boolean.TRUE, row, 1);
			return null;
		});
		click(roles, bundle("DlgAddressSelection").getString("btnOk"));
		onEdt(() -> {
			order.setSelectedIndex(0); // leaving the forms tab sends the addresses
			pso.AE.setVisible(false);
			return null;
		});
		DruckenForm single = printCentre(pso, "TAB2_Title_OTZBN");
		click(single, " " + b.getString("optEinzeln"));
		click(single, b.getString("cmdAVDrucken"));
		EinzelnForm one = window(EinzelnForm.class);
		// The area table is recognised as the one with exactly one row whose two columns can be
		// read.
		JTable areas = waitFor("areas", () -> all(one, JTable.class, t -> t.getRowCount() == 1 && rowsNow(t, 2) != null).stream().findFirst().orElse(null));
		onEdt(() -> { // the user clicks the area's row
			areas.setRowSelectionInterval(0, 0);
			// The row selection is followed by a synthetic MOUSE_RELEASED at (5,5) with one click,
			// dispatched directly so the table's mouse listeners run. The next wait then expects
			// an editable field to be showing.
			areas.dispatchEvent(new java.awt.event.MouseEvent(areas, java.awt.event.MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, false));
			return null;
		});
		// Entering 69 yields "69 von 172" on the label: pack 69 of the 172 packs in the label row
		// listed earlier.
		type(waitFor("pack numbers", () -> all(one, PSJTextField.class, f -> f.isShowing() && f.isEditable()).get(0)), "69");
		click(one, bundle("EinzelnForm").getString("cmdDruck"));
		File label = new File(home, "Einzeln.pdf");
		chooseFile(label);
		text = pdfText(label);
		for (String part : List.of("5012345667", "69 von 172", "ZSP 94469 Deggendorf"))
			assertTrue(text.contains(part), part + " in " + text);
		// containsAll ignores order and repeats; on failure the message prints the whole recorded
		// list.
		assertTrue(server.seen.containsAll(List.of(464, 279, 280, 43, 241, 44, 52, 252, 53, 481, 54, 247, 251, 261, 51, 369, 246, 262)), server.seen.toString());
	}
}
