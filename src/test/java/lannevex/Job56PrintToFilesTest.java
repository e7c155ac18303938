package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

import lannevex.dialog.DruckenForm;
import lannevex.dialog.DruckeninDatei;
import lannevex.dialog.frmPalettenoptimierung;

/**
 * Job 56: the print centre's "print to file" of a job packed by delivery points writes the print data (286) as text
 * files into the folder chosen in the folder dialog (opened from "/" as the user does), which is remembered as the
 * export folder; AZ.txt names each pack's pallet. The job is saved first: the files' customer id is read from its id.
 */
class Job56PrintToFilesTest {
	@Test
	void printDataWrittenToTheChosenFolder() throws Exception {
		File settings = prepare(true), export = new File(home, "export");
		export.mkdirs();
		addressBook();
		PSO pso = mainWindow();
		addPlaces(pso, 0, 1);
		javax.swing.JTabbedPane tabs = completeOrder(pso);
		onEdt(() -> {
			tabs.setSelectedIndex(0);
			return null;
		});
		// The radio's label is matched with its leading space, as in every such click.
		click(pso.AE, " " + bundle("JPs98").getString("optZspPackaging"));
		// Packing by delivery points is stored at once as PS.ZSPP "1" in the client settings.
		waitFor("packed by delivery points", () -> "1".equals(PSEnvironment.getPSClientProperty("PS.ZSPP", "")));
		onEdt(() -> {
			pso.AE.setVisible(false);
			return null;
		});
		ResourceBundle d = bundle("DruckenForm"), b = bundle("DruckeninDatei"), p = bundle("frmPalettenoptimierung");
		menu(pso, "menu_1_string09"); // the pallets (job 59): the print centre then prints their numbers, into AZ.txt too
		frmPalettenoptimierung pallets = window(frmPalettenoptimierung.class);
		click(pallets, p.getString("cmdInitPalette"));
		javax.swing.JTable table = all(pallets, javax.swing.JTable.class, t -> true).get(0);
		// Deggendorf has one pallet, 344 kg: 172 packs of 100 pieces, 17200 pieces in all.
		assertEquals("94|1|94469|Deggendorf|344,00|17200", waitFor("pallets", () -> table.getRowCount() == 5 ? rowsNow(table, 6) : null).get(0));
		click(pallets, p.getString("cmdAbbruch"));
		waitFor("pallets closed", () -> !pallets.isShowing());
		// Saved before printing, so the job has the id the files' customer id is taken from.
		save(pso, "menu_1_string04", "Mai");

		DruckenForm df = printCentre(pso, "Tab2_Title");
		click(df, " " + d.getString("chkPrintToFile"));
		click(df, d.getString("cmdAVDrucken"));
		chooseDirectory(export, true);
		DruckeninDatei did = window(DruckeninDatei.class);
		waitFor("written", () -> did.cmdOK.isEnabled() && did.lbl.getText().equals(b.getString("label1b")));
		// The chosen folder is remembered by its canonical path, not by the path as given.
		assertEquals(export.getCanonicalPath(), PSEnvironment.getPSClientProperty("PS.ExportPath", ""));
		List<String> az = lines(export, "AZ"), vh = lines(export, "VH");
		// The pallet column is appended to the delivery-point header, so both headers join into
		// one line.
		assertEquals(b.getString("HEADER_AZ_OTZSP") + b.getString("HEADER_AZ_PALETTE"), az.get(0));
		// Each AZ row starts with its pack number and ends with its pallet; Erfurt's packs start
		// on pallet 2, and pack 351 opens pallet 3.
		assertEquals(List.of("1;1120;100;99084;Erfurt;99084;Erfurt;2", "350;1120;100;99084;Erfurt;99084;Erfurt;2", "351;1120;100;99084;Erfurt;99084;Erfurt;3"),
			List.of(az.get(1), az.get(350), az.get(351)));
		assertEquals("1120;1120;100;99084;Erfurt;99084;Erfurt;5", az.get(1120));
		// Erfurt's 1120 packs come first, so Deggendorf's 172nd pack is row 1120 + 172 = 1292.
		assertEquals("172;172;100;94469;Deggendorf;94469;Deggendorf;1", az.get(1292));
		assertEquals(b.getString("header3a"), vh.get(0));
		assertEquals("2;172;1;1;94469;Deggendorf; ;Deggendorf;17200;94469;Deggendorf [17200];", vh.get(1292));
		assertEquals(List.of(b.getString("header_PLZ_SEL_Orte"), "99084;Erfurt;112000", "94469;Deggendorf;17200"), lines(export, "PLZ_Sel_Special"));
		assertEquals("2;94469;Deggendorf;172;17200;344,0", lines(export, "EL_AG").get(2));
		assertEquals(3, lines(export, "EL_KB").size());
		assertEquals("94469;94469;Deggendorf;94469;172;17200", lines(export, "VS").get(2));
		click(did, b.getString("cmdOK"));
		assertTrue(server.seen.containsAll(List.of(391, 286)), server.seen.toString());
	}

	/**
	 * Read in the platform's default charset, the charset the files are expected to be written in.
	 */
	private static List<String> lines(File dir, String name) throws Exception {
		return Files.readAllLines(new File(dir, name + ".txt").toPath(), Charset.defaultCharset());
	}
}
