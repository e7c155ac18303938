/*
 * One end-to-end test opens the pallet dialog three times on a prepared order. The first run, with
 * 300 typed beside label9, computes pallets for two regions and is cancelled. The order is then
 * changed (Bad Tölz removed, Erfurt added, 100 units per pack), saved and sent until it holds a
 * valid order id. The second run, with 100, computes 27 rows and exports them. The third takes the
 * dialog the main window keeps in frmPalette and prints a PDF with three options, then a CSV with
 * only the details export; the units helper edits the order dialog between runs.
 */
package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import lannevex.dialog.DruckenForm;
import lannevex.dialog.frmPalettenoptimierung;
import lannevex.textfield.PSJTextField;

/**
 * Job 59: the pallet optimisation (File menu) of a complete, reported order computes the pallets (75, 277, 361),
 * exports palette.txt, and prints the pallet labels, list and storage notice (325, 327, 368) to PDF and the pallet
 * details to a CSV file (460) through the print centre's pallet tab.
 */
class Job59PalletsTest {
	@Test
	void palletsComputedExportedAndPrinted() throws Exception {
		// The export folder is set before start: palette.txt is read from it later, while the PDF
		// and CSV go to the files named through chooseFile under home.
		File settings = prepare(true), export = new File(home, "export");
		setting(settings, "PS.PrintToPDF", "1");
		setting(settings, "PS.ExportPath", export.getPath());
		server.data.user("tester").put("am", "1");
		addressBook();
		PSO pso = mainWindow();
		addPlaces(pso, 1, 1); // Deggendorf, 344 kg
		addPlaces(pso, 3, 3); // Bad Tölz, 188 kg
		completeOrder(pso);
		ResourceBundle am = bundle("JPs98"), b = bundle("frmPalettenoptimierung"), f = bundle("Feedback"), d = bundle("DruckenForm");
		units(pso, "250"); // 5 kg a pack; Deggendorf's last pack holds 200 pieces, 4 kg
		menu(pso, "menu_1_string09");
		frmPalettenoptimierung first = window(frmPalettenoptimierung.class);
		type(beside(first, b.getString("label9"), PSJTextField.class), "300");
		click(first, b.getString("cmdInitPalette"));
		// At 250 pieces a pack, Bad Tölz's 9400 pieces make one 188 kg pallet. Deggendorf's 17200
		// split into 12000 (48 packs, 240 kg) and 5200 (20 full packs plus the 200-piece pack, 104
		// kg).
		JTable computed = all(first, JTable.class, t -> true).get(0);
		// job 59: a lead region's last pallet keeps the minimum (100 kg) in the weight of its packs, short pack included, the maximum (300 kg) kept
		assertEquals(List.of("83|1|83646|Bad T\u00f6lz|188,00|9400", "94|2|94469|Deggendorf|240,00|12000", "94|3|94469|Deggendorf|104,00|5200"),
			waitFor("pallets of two regions", () -> computed.getRowCount() == 3 ? rowsNow(computed, 6) : null));
		click(first, b.getString("cmdAbbruch"));
		waitFor("first closed", () -> !first.isShowing());
		// The second selection row (index 1) is removed. Waiting for a single record confirms the
		// removal before Erfurt is added.
		markSelection(pso, 1);
		click(pso, bundle("PSO").getString("cmdEntfernen"));
		waitFor("Bad Tölz removed", () -> pso.TSelection.getMaxRecords() == 1);
		addPlaces(pso, 0, 0); // Erfurt
		// At 100 pieces a pack each pack weighs 2 kg here, since 5000 pieces show as 100 kg below.
		units(pso, "100");
		save(pso, "menu_1_string04", "Paletten");
		menu(pso, "menu_4_string07");
		// The info message is confirmed, the order is sent and the cancel-response message
		// answered. The wait lasts until the order dialog reports a valid id.
		click(dialog(am.getString("AmInfoMsgTitle")), "OK");
		click(pso.AE, am.getString("btnSendToAM"));
		answer(am.getString("AM_CancelResponseMsg"));
		waitFor("order number", () -> pso.AE.isValidAM_ID());
		onEdt(() -> {
			pso.AE.setVisible(false);
			return null;
		});

		menu(pso, "menu_1_string09");
		frmPalettenoptimierung pallets = window(frmPalettenoptimierung.class);
		type(beside(pallets, b.getString("label9"), PSJTextField.class), "100");
		click(pallets, b.getString("cmdInitPalette"));
		// Question 27 is answered with its first choice (index 0) before the table fills.
		answer(f.getString("showQuestion27m"), 0);
		JTable table = all(pallets, JTable.class, t -> true).get(0);
		// 27 rows: Deggendorf's 344 kg fills pallets 1 to 3 at 100 kg and puts 44 kg on pallet 4.
		// Erfurt's first 56 kg completes that pallet, and its pallets run on to 26, giving 4 + 23
		// rows.
		List<String> rows = waitFor("pallets", () -> table.getRowCount() == 27 ? rowsNow(table, 6) : null);
		assertEquals("94|1|94469|Deggendorf|100,00|5000", rows.get(0));
		// job 59: no pallet below the minimum of 100 kg: Deggendorf's last 44 kg share pallet 4 with Erfurt
		assertEquals(List.of("94|4|94469|Deggendorf|44,00|2200", "99|4|99084|Erfurt|56,00|2800"), rows.subList(3, 5));
		assertEquals("99|26|99084|Erfurt|84,00|4200", rows.get(26));
		// Export writes palette.txt into the PS.ExportPath folder set at the start, then message
		// 43 is confirmed.
		click(pallets, "Export");
		answer(f.getString("showMessage43m"));
		List<String> lines = Files.readAllLines(new File(export, "palette.txt").toPath());
		assertEquals(List.of("PalZiel;PalNr;PLZ;ZSP;Gewicht;Anzahl", "94;1;94469;Deggendorf;100,00;5000"), lines.subList(0, 2));
		// 28 lines: the header plus one per table row.
		assertEquals(28, lines.size());
		click(pallets, b.getString("cmdAbbruch"));
		waitFor("closed", () -> !pallets.isShowing());

		menu(pso, "menu_1_string09");
		// The dialog is taken from the main window's frmPalette field once it shows, not looked up
		// as a fresh window.
		frmPalettenoptimierung again = waitFor("pallets again", () -> pso.frmPalette != null && pso.frmPalette.isShowing() ? pso.frmPalette : null);
		JTable listed = all(again, JTable.class, t -> true).get(0);
		waitFor("pallets listed", () -> listed.getRowCount() == 27 && rowsNow(listed, 6) != null);
		click(again, b.getString("cmdPrint"));
		answer(d.getString("PPInfo"), 0);
		DruckenForm df = window(DruckenForm.class);
		click(df, " " + d.getString("chkPrintPalLabels"));
		click(df, " " + d.getString("chkPrintPalList"));
		click(df, " " + d.getString("chkPrintPalStorage"));
		// The first enabled table with rows is taken as the depot list, and its first row is
		// selected before printing.
		JTable depots = waitFor("depots", () -> all(df, JTable.class, t -> t.getRowCount() > 0 && t.isEnabled()).stream().findFirst().orElse(null));
		onEdt(() -> {
			depots.setRowSelectionInterval(0, 0);
			return null;
		});
		click(df, d.getString("cmdAVDrucken"));
		File pdf = new File(home, "Paletten.pdf");
		chooseFile(pdf);
		String text = pdfText(pdf);
		// "1 / 26" and "26 / 26" are the first and last of the 26 pallet labels.
		for (String part : List.of("1 / 26", "26 / 26", "Muster GmbH", "Übersicht der Paletten Seite 1 von 1", "99084", "Deggendorf", "ELN-Transportavis"))
			assertTrue(text.contains(part), part + " in " + text);

		// The three PDF options are clicked again to clear them, so the second print produces only
		// the details export.
		click(df, " " + d.getString("chkPrintPalLabels"));
		click(df, " " + d.getString("chkPrintPalList"));
		click(df, " " + d.getString("chkPrintPalStorage"));
		click(df, " " + d.getString("chkExportPalDetails"));
		click(df, d.getString("cmdAVDrucken"));
		File csv = new File(home, "Paletten.csv");
		chooseFile(csv);
		// The CSV is polled until it has 28 lines (header plus 27 pallets); a file not yet written
		// counts as empty.
		lines = waitFor("CSV", () -> {
			List<String> l = csv.isFile() ? Files.readAllLines(csv.toPath()) : List.of();
			return l.size() == 28 ? l : null;
		});
		assertEquals(d.getString("PaletteDetaisHeader"), lines.get(0));
		// The last line is pallet 26 of Erfurt, the same 4200 pieces and 84,00 kg as the table's
		// last row, in a different field order.
		assertEquals("26;99084;Erfurt;4200;84,00", lines.get(27));
		click(df, d.getString("cmdZurueck"));
		assertTrue(server.seen.containsAll(List.of(75, 277, 361, 76, 325, 327, 368, 376, 460)), server.seen.toString());
	}

	/** Units per pack entered on the order dialog's first tab, the dialog hidden again. */
	private static void units(PSO pso, String n) throws Exception {
		javax.swing.JTabbedPane tabs = orderTab(pso, "menu_4_string02");
		onEdt(() -> {
			tabs.setSelectedIndex(0);
			return null;
		});
		// The field is located through the bundle text txtAnzahlVEtt1, and enter replaces its
		// content with the given count.
		enter(tip(pso.AE, bundle("JPs98").getString("txtAnzahlVEtt1"), javax.swing.JTextField.class), n);
		onEdt(() -> {
			pso.AE.setVisible(false);
			return null;
		});
	}
}
