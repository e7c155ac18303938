package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;

import org.junit.jupiter.api.Test;

import lannevex.dialog.frmMergeJobs;

/** Job 18: two saved jobs merged (319, 320): the merged job holds both selections. */
class Job18MergeJobsTest {
	@Test
	void mergedJobHoldsBothSelections() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		addPlaces(pso, 0, 0);
		List<String> rows = new ArrayList<>(selection(pso));
		save(pso, "menu_1_string04", "Mai");
		newJobFromMenu(pso);
		addPlaces(pso, 2, 2);
		rows.addAll(selection(pso));
		save(pso, "menu_1_string04", "Juni");

		menu(pso, "menu_1_string06a");
		frmMergeJobs merge = window(frmMergeJobs.class);
		JList<?> jobs = waitFor("mergeable jobs", () -> all(merge, JList.class, l -> l.getModel().getSize() == 2).stream().findFirst().orElse(null));
		onEdt(() -> {
			jobs.setSelectionInterval(0, 1);
			return null;
		});
		click(merge, bundle("frmMergeJobs").getString("btnAdd"));
		click(merge, bundle("frmMergeJobs").getString("btnOk"));
		answer(bundle("Feedback").getString("showQuestion11m"), bundle("Feedback").getString("yes"));
		waitFor("merged", () -> pso.TSelection.getMaxRecords() == 2);
		assertEquals(rows, selection(pso));
		assertTrue(server.seen.containsAll(List.of(319, 320)));
	}
}
