package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JList;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import io.github.spannm.jackcess.ColumnBuilder;
import io.github.spannm.jackcess.DataType;
import io.github.spannm.jackcess.Database;
import io.github.spannm.jackcess.DatabaseBuilder;
import io.github.spannm.jackcess.Table;
import io.github.spannm.jackcess.TableBuilder;
import lannevex.dialog.DlgShowJobInfo;
import lannevex.dialog.DlgTASelect;
import lannevex.dialog.PSImportWizard;

/**
 * Job 53: the wizard's job import (Windows only) opens an old job's .mdb file, lets the user pick
 * one of its jobs (DlgTASelect), shows its data (DlgShowJobInfo), takes over its settings (58) and
 * sends its places (363) and districts (342), then 268; the unresolved rows are shown by the
 * wizard and exported to export/import.log.
 */
class Job53MdbImportTest {
	static final String SETTINGS = "#RefAuftragsID,#Anzeige,#PostwurfAn,#Einzelgewicht,#AnzahlSdg,#Gebindemodus,#GebindemodusWert,?AbsGleichEin,"
		+ "#Zahlungspflichtiger,#Zahlungsweise,$Geldinstitut,$Kontobezeichnung,$KNNR,$BLZ,$IBAN,$BIC,$Absender,$AOrt,$AStraße,$APLZ,$APPLZ,"
		+ "$APNr,$APOrt,$ALand,$ATelefon,$AKDNR,$AErgänzungsnummer,$AKartennummer,$Adr_Annahmestelle";

	@Test
	void oldJobIsImported() throws Exception {
		prepare(true);
		File mdb = new File(home, "auftraege.p09");
		try (Database db = DatabaseBuilder.create(Database.FileFormat.V2000, mdb)) {
			Table jobs = table(db, "Aufträge", "#AuftragsID,$Bezeichnung");
			jobs.addRow(1, "Frühjahr");
			jobs.addRow(3, "Herbst"); // job 53: ids with a gap, the list row is not the id
			Table settings = table(db, "Auftragseinstellungen", SETTINGS);
			settings.addRowFromMap(row(SETTINGS, 1, 0, 0, 20, 50, 0, 5, true, 0, 0, "Bank", "Muster GmbH"));
			settings.addRowFromMap(row(SETTINGS, 3, 0, 0, 25, 40, 0, 3, true, 0, 0, "Bank", "Muster GmbH", null, null, null, null,
				"Muster GmbH", "Berlin", "Musterstraße 1", "10115", null, null, null, "Deutschland", null, null, null, null, "Keine Auswahl"));
			Table areas = table(db, "Sel_Orte", "#RefAuftragsID,#Art,#KGSOZ,#PLZ,$Ort,#PLZ_ZSP,$ZSP,#vPLZ");
			areas.addRow(1, 2, 11000000, null, null, null, null, 10115);
			areas.addRow(3, 2, 14612000, null, null, null, null, 1067);
			areas.addRow(3, 2, 99999999, null, null, null, null, 99999);
			areas.addRow(3, 5, null, 10243, "Friedrichshain", null, null, 10115);
			areas.addRow(3, 5, null, 10115, "Tiergarten", null, null, 10115);
		}
		PSO pso = mainWindow();
		System.setProperty("os.name", "Windows 10"); // the wizard offers the job import on Windows only
		menu(pso, "menu_1_string16");
		PSImportWizard wizard = window(PSImportWizard.class);
		ResourceBundle w = bundle("PSImportWizard");
		click(wizard, w.getString("optPSImport"));
		click(wizard, w.getString("btnOk"));
		chooseFile(mdb);

		DlgTASelect select = window(DlgTASelect.class);
		JList<?> list = all(select, JList.class, l -> true).get(0);
		waitFor("jobs of the file", () -> list.getModel().getSize() == 2 && list.getModel().getElementAt(1).equals("Herbst"));
		onEdt(() -> {
			list.setSelectedIndex(1);
			return null;
		});
		click(select, bundle("DlgTASelect").getString("btnOk"));
		DlgShowJobInfo info = window(DlgShowJobInfo.class);
		String text = onEdt(() -> all(info, javax.swing.JEditorPane.class, p -> true).get(0).getText());
		assertTrue(text.contains("Herbst") && text.contains("Alle Haushalte") && text.contains("Orte/Ortsteile"), text);
		click(info, bundle("DlgShowJobInfo").getString("btnOk"));
		answer(bundle("Feedback").getString("showQuestion15m"), bundle("Feedback").getString("no")); // the job's sender is not in the address book

		PSImportWizard results = waitFor("results", () -> wizard.isShowing() ? wizard : null);
		JTable table = waitFor("unresolved rows", () -> all(results, JTable.class, t -> t.getRowCount() > 0).stream().findFirst().orElse(null));
		assertEquals(List.of("99999999|null", "10115|Tiergarten"), rows(table, 2));
		click(results, w.getString("btnExport"));
		answer(w.getString("SaveMsgPt1"));
		assertEquals(List.of("99999999;", "10115;Tiergarten"), Files.readAllLines(new File(PSEnvironment.getPSPath(), "export/import.log").toPath()));
		click(results, w.getString("stepResultsOKButton"));

		waitFor("imported areas", () -> pso.TSelection.getMaxRecords() == 2);
		assertEquals(List.of("01067|Dresden|", "10243|Berlin|Friedrichshain"), rows(pso.table_selection, 3));
		assertTrue(pso.getTitle().contains("Herbst"), pso.getTitle());
		assertTrue(server.seen.containsAll(List.of(363, 342, 58, 268)), server.seen.toString());

		// job 53: again, each area separately: no job picked, so job 1, whose empty acceptance office means unlimited offices
		menu(pso, "menu_1_string16");
		answer(bundle("Feedback").getString("showQuestion3m"), bundle("Feedback").getString("yes"));
		click(window(PSImportWizard.class), w.getString("optPSImport"));
		click(window(PSImportWizard.class), w.getString("btnOk"));
		chooseFile(mdb);
		click(window(DlgTASelect.class), bundle("DlgTASelect").getString("chkSingleImport"));
		click(window(DlgTASelect.class), bundle("DlgTASelect").getString("btnOk"));
		click(window(DlgShowJobInfo.class), bundle("DlgShowJobInfo").getString("btnOk"));
		waitFor("job 1 in the title", () -> pso.getTitle().contains("Frühjahr"));
		waitFor("unlimited offices", () -> pso.AE.lblAnnahme.getText().equals(bundle("JPs98").getString("lblAnnahme1")));

		// job 53: a file whose area table lacks the delivery point columns fails while it is read: its progress dialog closes
		File old = new File(home, "alt.p09");
		try (Database db = DatabaseBuilder.create(Database.FileFormat.V2000, old)) {
			table(db, "Aufträge", "#AuftragsID,$Bezeichnung").addRow(1, "Sommer");
			table(db, "Auftragseinstellungen", SETTINGS).addRowFromMap(row(SETTINGS, 1, 0, 0, 20, 50, 0, 5, true, 0, 0, "Bank", "Muster GmbH"));
			table(db, "Sel_Orte", "#RefAuftragsID,#Art,#PLZ,$Ort,#vPLZ").addRow(1, 5, 10243, "Friedrichshain", 10115);
		}
		click(window(PSImportWizard.class), w.getString("stepResultsOKButton"));
		waitFor("import ended", () -> server.seen.stream().filter(a -> a == 268).count() == 2);
		menu(pso, "menu_1_string16");
		answer(bundle("Feedback").getString("showQuestion3m"), bundle("Feedback").getString("yes"));
		click(window(PSImportWizard.class), w.getString("optPSImport"));
		click(window(PSImportWizard.class), w.getString("btnOk"));
		chooseFile(old);
		click(window(DlgShowJobInfo.class), bundle("DlgShowJobInfo").getString("btnOk"));
		waitFor("import ended", () -> server.seen.stream().filter(a -> a == 268).count() == 3);
		assertFalse(onEdt(() -> java.util.Arrays.stream(java.awt.Window.getWindows())
			.anyMatch(o -> o.isShowing() && !all(o, lannevex.base.progress.VolumeProgressPanel.class, v -> true).isEmpty())));
	}

	/** A table of the .mdb: columns "#name" (number), "?name" (yes/no) or "$name" (text). */
	static Table table(Database db, String name, String columns) throws IOException {
		TableBuilder t = new TableBuilder(name);
		for (String c : columns.split(","))
			t.addColumn(new ColumnBuilder(c.substring(1), c.charAt(0) == '#' ? DataType.LONG : c.charAt(0) == '?' ? DataType.BOOLEAN : DataType.TEXT));
		return t.toTable(db);
	}

	/** The values by the column names, in the columns' order; the other columns stay empty. */
	private static Map<String, Object> row(String columns, Object... values) {
		String[] c = columns.split(",");
		Map<String, Object> m = new HashMap<>();
		for (int i = 0; i < values.length; i++) m.put(c[i].substring(1), values[i]);
		return m;
	}
}
