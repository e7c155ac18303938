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

/**
 * Job 56: the print centre's "print to file" of a job packed by delivery points writes the print data (286) as text
 * files into the folder chosen in the folder dialog, which is remembered as the export folder.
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
		click(pso.AE, " " + bundle("JPs98").getString("optZspPackaging"));
		waitFor("packed by delivery points", () -> "1".equals(PSEnvironment.getPSClientProperty("PS.ZSPP", "")));
		onEdt(() -> {
			pso.AE.setVisible(false);
			return null;
		});
		ResourceBundle d = bundle("DruckenForm"), b = bundle("DruckeninDatei");

		DruckenForm df = printCentre(pso, "Tab2_Title");
		click(df, " " + d.getString("chkPrintToFile"));
		click(df, d.getString("cmdAVDrucken"));
		chooseDirectory(export, true);
		DruckeninDatei did = window(DruckeninDatei.class);
		waitFor("written", () -> did.cmdOK.isEnabled() && did.lbl.getText().equals(b.getString("label1b")));
		assertEquals(export.getCanonicalPath(), PSEnvironment.getPSClientProperty("PS.ExportPath", ""));
		List<String> az = lines(export, "AZ"), vh = lines(export, "VH");
		assertEquals(b.getString("HEADER_AZ_OTZSP"), az.get(0));
		assertEquals("1;1120;100;99084;Erfurt;99084;Erfurt", az.get(1));
		assertEquals("172;172;100;94469;Deggendorf;94469;Deggendorf", az.get(1292));
		assertEquals(b.getString("header3a"), vh.get(0));
		assertEquals("2;172;1;1;94469;Deggendorf; ;Deggendorf;17200;94469;Deggendorf [17200];", vh.get(1292));
		assertEquals(List.of(b.getString("header_PLZ_SEL_Orte"), "99084;Erfurt;112000", "94469;Deggendorf;17200"), lines(export, "PLZ_Sel_Special"));
		assertEquals("2;94469;Deggendorf;172;17200;344,0", lines(export, "EL_AG").get(2));
		assertEquals(3, lines(export, "EL_KB").size());
		assertEquals("94469;94469;Deggendorf;94469;172;17200", lines(export, "VS").get(2));
		click(did, b.getString("cmdOK"));
		assertTrue(server.seen.containsAll(List.of(391, 286)), server.seen.toString());
	}

	private static List<String> lines(File dir, String name) throws Exception {
		return Files.readAllLines(new File(dir, name + ".txt").toPath(), Charset.defaultCharset());
	}
}
