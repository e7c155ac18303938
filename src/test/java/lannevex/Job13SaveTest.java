package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 13: the first save asks for the name in the job manager (66, 63); the next save sends 63 at once. */
class Job13SaveTest {
	@Test
	void firstSaveAsksForTheNameLaterSavesStoreTheChanges() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		addPlaces(pso, 0, 1);
		save(pso, "menu_1_string04", "Mai");
		// The first save both asks for the name (66) and stores the job (63), then clears the
		// first-save flag.
		assertTrue(server.seen.containsAll(List.of(66, 63)), server.seen.toString());
		assertFalse(pso.saveforfirsttime);

		addPlaces(pso, 3, 3);
		// Only requests after this index count, so the codes of the first save are left out.
		int before = server.seen.size();
		menu(pso, "menu_1_string04");
		waitFor("saved", () -> pso.AuftragSaved);
		// A 66 here would mean the name was asked again; other codes of the save are filtered
		// away.
		assertEquals(List.of(63), server.seen.subList(before, server.seen.size()).stream().filter(c -> c == 63 || c == 66).toList());

		// A new job first, so the three places after loading can only come from the saved "Mai".
		newJobFromMenu(pso);
		load(pso, "Mai"); // the saved job holds the three places
		waitFor("three places", () -> pso.TSelection.getMaxRecords() == 3);
	}
}
