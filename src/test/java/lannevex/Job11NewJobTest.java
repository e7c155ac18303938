package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 11: File/new after a saved job offers the wizard; declined, the job is new (59, 470), with a fresh order dialog. */
class Job11NewJobTest {
	@Test
	void newJobStartsEmptyWithAFreshOrderDialog() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		addPlaces(pso, 0, 1);
		save(pso, "menu_1_string04", "Mai");
		// Only commands after this index count, so a 59 or 470 from the start is ignored.
		int before = server.seen.size();
		newJobFromMenu(pso);
		waitFor("59, 470", () -> server.seen.subList(before, server.seen.size()).containsAll(List.of(59, 470)));
		assertTrue(selection(pso).isEmpty());
	}
}
