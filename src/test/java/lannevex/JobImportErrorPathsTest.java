/*
 * Drives four failing imports through the main window and checks that none of them reaches the
 * server's import steps. Two text files go through the text import dialog and two job files
 * through the import wizard. Afterwards, server.seen (the request codes the server received) and
 * PSEnvironment.ServerActive are read to prove it.
 */
package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ResourceBundle;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

import io.github.spannm.jackcess.Database;
import io.github.spannm.jackcess.DatabaseBuilder;
import lannevex.dialog.DlgTextImport;
import lannevex.dialog.PSImportWizard;

/**
 * Error paths of jobs 51 and 53: an empty text file (message 35), a line without the chosen column
 * (the import is stopped, nothing is sent), a job file that is no database (48) and a database
 * without the job tables (47).
 */
class JobImportErrorPathsTest {
	@Test
	void emptyFileMissingColumnNoDatabaseNoJobTables() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		ResourceBundle t = bundle("DlgTextImport"), f = bundle("Feedback");
		File empty = new File(home, "leer.txt"), shortLine = new File(home, "kurz.txt"), noDb = new File(home, "kaputt.p09"), noJobs = new File(home, "kunden.p09");
		Files.writeString(empty.toPath(), "");
		// The last line holds only one field, so choosing the second column (index 1) fails on it.
		Files.writeString(shortLine.toPath(), "Ort;PLZ\nBerlin;10115\n50667\n");
		Files.writeString(noDb.toPath(), "keine Datenbank");
		// A valid database with only a Kunden table: it opens, but the job tables are absent.
		try (Database db = DatabaseBuilder.create(Database.FileFormat.V2000, noJobs)) {
			Job53MdbImportTest.table(db, "Kunden", "#KundenID,$Name");
		}

		Job51TextImportTest.open(pso, empty);
		answer(f.getString("showMessage35m"));
		waitFor("closed", () -> optionPane(f.getString("showMessage35m")) == null);

		Job51TextImportTest.open(pso, shortLine);
		DlgTextImport dlg = window(DlgTextImport.class);
		click(dlg, t.getString("Button4"));
		// The option and checkbox texts are matched with a leading space added to the bundle text.
		click(dlg, " " + t.getString("optSeparatorSemi"));
		click(dlg, " " + t.getString("chkHasColumnHeader"));
		click(dlg, t.getString("Button4"));
		JComboBox<?> column = beside(dlg, t.getString("lblColSelection"), JComboBox.class);
		onEdt(() -> {
			column.setSelectedIndex(1);
			return null;
		});
		click(dlg, t.getString("Button4"));
		answer(t.getString("errMsg"), 1); // no: the import stops
		click(dlg, t.getString("stepResultsOKButton"));
		// 268 still arrives after the stop, but 341 must not, and the selection stays at zero
		// places.
		waitFor("selection counted", () -> server.seen.contains(268) && !PSEnvironment.ServerActive);
		assertFalse(server.seen.contains(341));
		assertEquals(0, (int) onEdt(pso.TSelection::getMaxRecords));

		System.setProperty("os.name", "Windows 10"); // the wizard offers the job import on Windows only
		// Both files take the same wizard path; only the expected message differs: 48 for the file
		// that is no database and 47 for the database without job tables.
		for (File file : new File[] {noDb, noJobs}) {
			menu(pso, "menu_1_string16");
			PSImportWizard wizard = window(PSImportWizard.class);
			click(wizard, bundle("PSImportWizard").getString("optPSImport"));
			click(wizard, bundle("PSImportWizard").getString("btnOk"));
			chooseFile(file);
			answer(f.getString(file == noDb ? "showMessage48m" : "showMessage47m"));
		}
		waitFor("no import", () -> !PSEnvironment.ServerActive);
		assertFalse(server.seen.contains(363) || server.seen.contains(342));
	}
}
