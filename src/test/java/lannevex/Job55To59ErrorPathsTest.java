package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ResourceBundle;

import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

import lannevex.dialog.DruckenForm;
import lannevex.dialog.DruckeninDatei;

/**
 * Error paths of jobs 55 to 59: printing without a selection or complete order (message 6, the print centre stays on
 * the blank forms; pallets: message 15), print files into a folder that cannot be written (the dialog tells why),
 * a cancelled printer choice (nothing is printed; the next print is).
 */
class Job55To59ErrorPathsTest {
	@Test
	void noSelectionUnwritableFolderCancelledPrinter() throws Exception {
		File settings = prepare(true), blocked = new File(home, "datei");
		// A plain file takes the folder's name, so the export path beneath it can never be created
		// as a folder.
		Files.writeString(blocked.toPath(), "keine Ordner hier");
		setting(settings, "PS.ExportPath", new File(blocked, "export").getPath());
		allowSpooler();
		addressBook();
		PSO pso = mainWindow();
		ResourceBundle f = bundle("Feedback"), d = bundle("DruckenForm");

		DruckenForm df = printCentre(pso, "Tab1_Title");
		answer(f.getString("showMessage6m"));
		JTabbedPane tabs = all(df, JTabbedPane.class, t -> true).get(0);
		// With nothing selected, message 6 is answered and the print centre opens on tab index 3,
		// the blank forms.
		waitFor("blank forms", () -> tabs.getSelectedIndex() == 3);
		click(df, d.getString("cmdZurueck"));
		menu(pso, "menu_1_string09");
		answer(f.getString("showMessage15m"));

		addPlaces(pso, 0, 1);
		completeOrder(pso);
		onEdt(() -> {
			pso.AE.setVisible(false);
			return null;
		});
		menu(pso, "menu_1_string11");
		DruckeninDatei did = window(DruckeninDatei.class);
		ResourceBundle b = bundle("DruckeninDatei");
		// The dialog is finished once OK is enabled; the message must give the reason (label4) and
		// name AZ.txt as the file it could not write.
		waitFor("cannot write", () -> did.cmdOK.isEnabled() && did.txtMessage.getText().contains(b.getString("label4")) && did.txtMessage.getText().contains("AZ.txt"));
		click(did, b.getString("cmdOK"));

		// Counted before both prints, so the count can rise by exactly one: the cancelled print
		// adds no PDF, the confirmed one adds one.
		File[] before = new File(System.getenv("HOME"), "PDF").listFiles();
		// One second of slack, so a printed file stamped just before this moment is not missed.
		long since = System.currentTimeMillis() - 1000;
		df = printCentre(pso, "Tab1_Title");
		click(df, " " + d.getString("chkKomplett3"));
		click(df, d.getString("cmdAVDrucken"));
		printDialog(false);
		// A cancelled print shows as a 44 that follows the last 43, with no page printed.
		waitFor("pages came and went unprinted", () -> server.seen.lastIndexOf(44) > server.seen.lastIndexOf(43));
		click(df, d.getString("cmdAVDrucken"));
		printDialog(true);
		assertTrue(printedText("Verteilstellen", since).contains("99084 Erfurt"));
		assertEquals((before == null ? 0 : before.length) + 1, new File(System.getenv("HOME"), "PDF").listFiles().length);
		click(df, d.getString("cmdZurueck"));
	}
}
