/*
 * Refuses print to file with message 6 before any place is added. It then adds two places,
 * completes the order and checks the text files written to the export folder, whose path is set in
 * the settings before the main window opens.
 */
package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

import lannevex.dialog.DruckeninDatei;

/** File menu, print to file (jMenuItemDiD → DruckeninDatei): refused while the order is not complete (message 6), then the print data (286) is written to text files in the export folder. */
class KMenuPrintToFileTest {
	@Test
	void printDataIsWrittenToTextFiles() throws Exception {
		File settings = prepare(true);
		File export = new File(home, "export");
		export.mkdirs();
		setting(settings, "PS.ExportPath", export.getPath());
		addressBook();
		PSO pso = mainWindow();
		menu(pso, "menu_1_string11");
		answer(bundle("Feedback").getString("showMessage6m"));
		addPlaces(pso, 0, 1);
		// Places are pipe-joined fields; the files separate the same fields with semicolons.
		List<String> places = selection(pso);
		completeOrder(pso);
		menu(pso, "menu_1_string11");
		DruckeninDatei did = window(DruckeninDatei.class);
		waitFor("written", () -> did.cmdOK.isEnabled() && did.lbl.getText().equals(bundle("DruckeninDatei").getString("label1b")));
		ResourceBundle b = bundle("DruckeninDatei");
		List<String> az = lines(export, "AZ"), sel = lines(export, "PLZ_Sel_Special");
		assertEquals(b.getString("HEADER_AZ_ZBN") + b.getString("HEADER_AZ_ORTSTEILE"), az.get(0));
		// The first AZ data row starts with 1, a number and 100, then the first place's fields.
		assertTrue(az.get(1).matches("1;\\d+;100;" + places.get(0).replace('|', ';') + ";.*"), az.get(1));
		assertEquals(b.getString("header_PLZ_SEL_Orte"), sel.get(0));
		for (int i = 0; i < places.size(); i++)
			assertTrue(sel.get(i + 1).startsWith(places.get(i).replace('|', ';') + ";"), sel.get(i + 1));
		// Each of these files holds a header and one line per place.
		for (String f : new String[] {"EL_AG", "EL_KB", "VS"})
			assertEquals(places.size() + 1, lines(export, f).size(), f);
	}

	private static List<String> lines(File dir, String name) throws Exception {
		// Reads name.txt from dir in the platform's default charset.
		return Files.readAllLines(new File(dir, name + ".txt").toPath(), Charset.defaultCharset());
	}
}
