package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import lannevex.dialog.frmAuftragsManager;

/** Job 16: rename in the job manager asks for the new name (81) and lists the job under it. */
class Job16RenameTest {
	@Test
	void renamesTheMarkedJob() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		addPlaces(pso, 0, 0);
		save(pso, "menu_1_string04", "Mai");
		// Opens the job manager, where rename is offered.
		menu(pso, "menu_1_string03");
		frmAuftragsManager am = window(frmAuftragsManager.class);
		selectJob(am, "Mai");
		click(am, bundle("frmAuftragsManager").getString("cmdRename"));
		input(bundle("frmAuftragsManager").getString("enterNewName"), "Juli");
		// The single row carries the new name; "Mai" is no longer listed.
		waitFor("renamed", () -> jobRows(am).equals(List.of("Juli")));
		assertTrue(server.seen.contains(81));
	}
}
