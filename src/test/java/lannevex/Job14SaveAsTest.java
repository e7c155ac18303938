package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import lannevex.dialog.frmAuftragsManager;

/** Job 14: save as stores the job under a new name (66, 65) and keeps the old one. */
class Job14SaveAsTest {
	@Test
	void saveAsKeepsTheOldJobAndNamesTheNewOne() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		addPlaces(pso, 0, 0);
		save(pso, "menu_1_string04", "Mai");
		// Codes from here on belong to the save as only, not to the first save of "Mai".
		int before = server.seen.size();
		save(pso, "menu_1_string05", "Juni");
		// Save as asks for the name (66) and stores under it (65), with no 63 or 64 in between.
		assertEquals(List.of(66, 65), server.seen.subList(before, server.seen.size()).stream().filter(c -> c >= 63 && c <= 66).toList());
		save(pso, "menu_1_string05", "Ma"); // job 14: overwriting "Ma" from "Juni" deletes "Ma", not "Mai", whose name begins with it
		load(pso, "Juni");
		menu(pso, "menu_1_string05");
		saveAs(window(frmAuftragsManager.class), "Ma");
		// "Ma" already exists from the save as above, so overwriting it waits for the yes to this
		// question.
		answer(bundle("Feedback").getString("showQuestion2m"), bundle("Feedback").getString("yes"));
		waitFor("overwritten", () -> pso.getTitle().contains("[Ma") && pso.AuftragSaved);
		menu(pso, "menu_1_string03");
		// Three jobs: the overwrite replaced "Ma" and left "Mai" and "Juni" in place.
		assertEquals(List.of("Mai", "Juni", "Ma"), jobs(window(frmAuftragsManager.class)));
	}
}
