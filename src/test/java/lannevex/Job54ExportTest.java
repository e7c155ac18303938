/*
 * Opens File/export with two places selected, ticks three kinds of data and confirms the success
 * message. The server records one mailed line: the user's address, the chosen data names and their
 * total row count.
 */
package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

import lannevex.dialog.DlgExport;
import server.Imports;

/** Job 54: File/export asks the server to mail the chosen data to the user's address (326); its "1" shows the success message. */
class Job54ExportTest {
	@Test
	void chosenDataIsMailedToTheUser() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		addPlaces(pso, 0, 1);
		ResourceBundle b = bundle("dlgExport");
		menu(pso, "menu_1_string15");
		DlgExport dlg = window(DlgExport.class);
		click(dlg, " " + b.getString("chkPLZ"));
		click(dlg, " " + b.getString("chkBundesland"));
		click(dlg, " " + b.getString("chkTargetAreas"));
		click(dlg, b.getString("btnOK"));
		answer(b.getString("successMsg"));
		assertFalse(dlg.isShowing());
		// The names come in the server's order, not in the order they were ticked, and the total
		// is asserted as 2 + 25 + 16.
		assertEquals(List.of("max.mustermann@example.de|Zielgebiete,PLZ,Bundeslaender|" + (2 + 25 + 16)), Imports.MAILED);
		assertTrue(server.seen.contains(326));
	}
}
