package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import lannevex.dialog.frmAuftragsManager;

/** Job 15: the job manager in delete mode deletes the marked job after the question (67) and lists the rest. */
class Job15DeleteTest {
	@Test
	void deletesTheMarkedJob() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		addPlaces(pso, 0, 0);
		save(pso, "menu_1_string04", "Mai");
		save(pso, "menu_1_string05", "Juni");
		// Opens the job manager in delete mode.
		menu(pso, "menu_1_string06");
		frmAuftragsManager am = window(frmAuftragsManager.class);
		selectJob(am, "Mai");
		click(am, bundle("frmAuftragsManager").getString("cmdDel"));
		answer(bundle("Feedback").getString("showQuestion29m"), bundle("Feedback").getString("yes"));
		// Only "Juni" is left: the list reloads after the delete and keeps the job that was not
		// marked.
		waitFor("deleted", () -> jobRows(am).equals(List.of("Juni")));
		assertTrue(server.seen.contains(67));
	}
}
