/*
 * Drives the wizard's text import twice through its dialogs: first a semicolon CSV of postcodes
 * with a header line, then a list of postcodes with district names. Each pass opens File/import
 * with open, steps through the pages with the "Button4" button, picks columns with column and
 * reads the unresolved rows with unresolved. The second pass adds to the selection the first one
 * left, so the final check expects four rows with the CSV's places first.
 */
package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import lannevex.dialog.DlgTextImport;
import lannevex.dialog.PSImportWizard;

/**
 * Job 51: the wizard's text import reads a CSV of postcodes (341) and a fixed-width list of
 * districts (342), then 268; the unresolved rows are shown and exported to export/import.log.
 */
class Job51TextImportTest {
	@Test
	void postcodesAndDistrictsJoinTheSelection() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		ResourceBundle t = bundle("DlgTextImport");
		File csv = new File(home, "plz.csv"), txt = new File(home, "ortsteile.txt");
		// Only "99999;Nirgendwo" is expected to stay unresolved; Berlin and Köln become the two
		// places.
		Files.writeString(csv.toPath(), "PLZ;Ort\n10115;Berlin\n99999;Nirgendwo\n50667;Köln\n");
		// 10115 resolves as a place in the CSV pass, but "10115 Tiergarten" is the one row
		// expected to stay unresolved in the district pass.
		Files.writeString(txt.toPath(), "10243 Friedrichshain\n12043 Neukölln     \n10115 Tiergarten   \n");

		open(pso, csv);
		DlgTextImport dlg = window(DlgTextImport.class); // CSV: the separator page comes first
		// Ticking the header option keeps "PLZ;Ort" out of the data rows.
		click(dlg, " " + t.getString("chkHasColumnHeader"));
		click(dlg, t.getString("Button4"));
		// Column 0 of the file, the postcode, is what gets resolved.
		column(dlg, t.getString("lblColSelection"), 0);
		click(dlg, t.getString("Button4"));
		assertEquals(List.of("99999"), unresolved(dlg, 1));
		click(dlg, t.getString("btnExport"));
		answer(t.getString("SaveMsgPt1"));
		// The export log holds the unresolved postcode and nothing else.
		assertEquals(List.of("99999"), Files.readAllLines(new File(PSEnvironment.getPSPath(), "export/import.log").toPath()));
		click(dlg, t.getString("stepResultsOKButton"));
		// The selection fills after the dialog closes, so this polls until both places are there.
		waitFor("places", () -> pso.TSelection.getMaxRecords() == 2);
		assertEquals(List.of("10115|Berlin", "50667|Köln"), selection(pso));

		open(pso, txt);
		dlg = window(DlgTextImport.class); // fixed width, found as such
		click(dlg, t.getString("Button4"));
		click(dlg, t.getString("Button4"));
		// Switching to districts brings in a second column choice, lblColSelection2.
		click(dlg, " " + t.getString("optOrtsteile"));
		column(dlg, t.getString("lblColSelection"), 0);
		// Column 0 gives the postcode and column 1 the district name.
		column(dlg, t.getString("lblColSelection2"), 1);
		click(dlg, t.getString("Button4"));
		assertEquals(List.of("10115|Tiergarten"), unresolved(dlg, 2));
		waitFor("districts", () -> pso.TSelection.getMaxRecords() == 4);
		// The CSV places keep an empty third column; the two districts get the town "Berlin" as
		// well.
		assertEquals(List.of("10115|Berlin|", "50667|Köln|", "10243|Berlin|Friedrichshain", "12043|Berlin|Neukölln"), rows(pso.table_selection, 3));
		assertTrue(server.seen.containsAll(List.of(341, 342, 268)));
	}

	/** File/import, the wizard's text option, the file in the text import's chooser. */
	static void open(PSO pso, File file) throws Exception {
		menu(pso, "menu_1_string16");
		PSImportWizard wizard = window(PSImportWizard.class);
		click(wizard, bundle("PSImportWizard").getString("optPLZOrtsteil"));
		click(wizard, bundle("PSImportWizard").getString("btnOk"));
		chooseFile(file);
	}

	/**
	 * Sets the combo box beside the given label on the event thread through onEdt.
	 */
	private static void column(DlgTextImport dlg, String label, int column) throws Exception {
		JComboBox<?> box = beside(dlg, label, JComboBox.class);
		onEdt(() -> {
			box.setSelectedIndex(column);
			return null;
		});
	}

	/** The rows of the results page once they have come. */
	private static List<String> unresolved(DlgTextImport dlg, int columns) throws Exception {
		// Polls until a showing table has rows, then takes the first such table.
		JTable table = waitFor("results", () -> all(dlg, JTable.class, x -> x.isShowing() && x.getRowCount() > 0).stream().findFirst().orElse(null));
		return rows(table, columns);
	}
}
