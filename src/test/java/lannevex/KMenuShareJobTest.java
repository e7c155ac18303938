/*
 * Drives the share-a-job dialog end to end against the test server. It prepares a session with a
 * partner, adds places, saves a job "Mai" and opens the dialog from the menu. It then picks the
 * partner and the job, presses release and then suspend. After each press it polls a request made
 * as user 1002 until "Mai (Mustermann)|" shows up in, and later drops out of, the reply.
 */
package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JList;

import org.junit.jupiter.api.Test;

import lannevex.dialog.frmRelease;

/** Online menu, share a job (jMenuItemShareJob → frmRelease): the partners (296), their share of each job (297), sharing and suspending (298). */
class KMenuShareJobTest {
	@Test
	void aSharedJobIsInThePartnersListUntilSuspended() throws Exception {
		prepare(true);
		request("", 46, "schwach+test+Linux+100|99.9.0", true); // the partner accepted the user's invitation
		request("?uid=1002", 295, "1001|1", false);
		PSO pso = mainWindow();
		addPlaces(pso, 0, 0);
		save(pso, "menu_1_string04", "Mai");
		menu(pso, "menu_6_string03");
		frmRelease dlg = window(frmRelease.class);
		ResourceBundle b = bundle("frmRelease");
		// The partner combo box is found by having exactly one item rather than by name, and
		// waitFor keeps polling until such a box exists.
		JComboBox<?> partner = waitFor("partners", () -> all(dlg, JComboBox.class, c -> c.getItemCount() == 1).stream().findFirst().orElse(null));
		assertEquals("Erika Beispiel (1002)", partner.getItemAt(0));
		// A visible glass pane would lie over the dialog's controls, so the later clicks and
		// selections could not reach them.
		assertFalse(dlg.getGlassPane().isVisible());
		// The selection is changed on the event dispatch thread, as Swing requires, and the lambda
		// returns null only to satisfy onEdt.
		onEdt(() -> {
			partner.setSelectedIndex(0);
			return null;
		});
		JList<?> jobs = all(dlg, JList.class, l -> true).get(0);
		waitFor("jobs", () -> jobs.getModel().getSize() == 1 && "Mai".equals(jobs.getModel().getElementAt(0)));
		onEdt(() -> {
			jobs.setSelectedIndex(0);
			// Setting the index fires only selection events; this synthetic press at point (5,5),
			// inside the first row, also reaches mouse listeners on the list, as a real click
			// would.
			jobs.dispatchEvent(new MouseEvent(jobs, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, false));
			return null;
		});
		click(dlg, b.getString("cmdRelease"));
		waitFor("shared", () -> request("?uid=1002", 264, " ", false).contains("Mai (Mustermann)|"));
		click(dlg, b.getString("cmdSuspend"));
		waitFor("suspended", () -> !request("?uid=1002", 264, " ", false).contains("Mai (Mustermann)|"));
		// server.seen collects the request numbers the client sent during the test.
		assertTrue(server.seen.containsAll(java.util.List.of(296, 297, 298)));
	}
}
