package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import lannevex.dialog.DlgUnconvertableBankData;
import lannevex.dialog.frmAuftragsManager;

/**
 * Job 65: dialogs the server pushes when its data says so for the user: after a load the bank data that could
 * not be converted (383, once), and for a sales-staff user the job's sales state (398) with question 21:
 * "yes" revokes the approval request (452) and asks again (398), "no" starts a new job.
 */
class Job65ServerDialogsTest {
	@Test
	void bankDataAndSalesStateArePushedAfterALoad() throws Exception {
		prepare(true);
		// This map is the user's data as the server holds it. Changes made here after the login
		// still decide what the next load pushes, and the server's own changes can be read back
		// from it.
		Map<String, String> u = server.data.user("tester");
		u.put("gpws", "1");
		u.put("salesState", "1");
		// Fields are separated by ';'. The table shows the fourth field wrapped in html, with "ue"
		// shown as ü, as asserted below.
		u.put("bankData", "4711;Muster GmbH;IBAN;Kontonummer 12345 ist ungueltig");
		PSO pso = mainWindow();
		addPlaces(pso, 0, 0);
		save(pso, "menu_1_string04", "Mai");
		ResourceBundle fb = bundle("Feedback");

		loadMai(pso);
		DlgUnconvertableBankData bank = window(DlgUnconvertableBankData.class);
		JTable rows = all(bank, JTable.class, t -> true).get(0);
		waitFor("rows", () -> rows.getRowCount() == 1);
		assertEquals("Muster GmbH", rows.getValueAt(0, 1));
		assertEquals("<html>Kontonummer 12345 ist ung\u00fcltig</html>", rows.getValueAt(0, 3));
		click(bank, bundle("DlgUnconvertableBankData").getString("btnOk"));
		answer(fb.getString("showQuestion21m"), fb.getString("yes"));
		// "yes" revokes the request: salesState drops to 0 and the sales state is asked a second
		// time, so 398 is seen twice.
		waitFor("revoked", () -> "0".equals(u.get("salesState")) && server.seen.stream().filter(c -> c == 398).count() == 2);
		assertTrue(server.seen.contains(452));
		assertTrue(pso.getTitle().contains("[Mai"));

		// Sales state 4 brings question 21 again on the next load. The bank data stays hidden,
		// since the server has marked it "shown".
		u.put("salesState", "4");
		loadMai(pso);
		answer(fb.getString("showQuestion21m"), fb.getString("no"));
		waitFor("new job", () -> !pso.getTitle().contains("["));
		assertTrue(java.util.Arrays.stream(java.awt.Window.getWindows()).noneMatch(w -> w instanceof DlgUnconvertableBankData && w.isShowing())); // once only
		assertEquals("shown", u.get("bankData"));
	}

	private static void loadMai(PSO pso) throws Exception {
		menu(pso, "menu_1_string03");
		frmAuftragsManager am = window(frmAuftragsManager.class);
		selectJob(am, "Mai");
		click(am, bundle("frmAuftragsManager").getString("cmdLaden"));
	}
}
