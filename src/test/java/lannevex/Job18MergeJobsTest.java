/*
 * Builds two saved jobs with one place each, merges them through the merge dialog, and checks that
 * the window then holds both selections in order. Before the merge, each saved job's history is
 * recorded, so that after the merged job is saved the test can show those histories unchanged and
 * the job list grown to three.
 */
package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;

import org.junit.jupiter.api.Test;

import lannevex.dialog.frmMergeJobs;

/** Job 18: two saved jobs merged (319, 320): the merged job holds both selections; saved (63), it is a job of its own and the merged jobs stay as they were. */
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
		// The reply holds four pipe-separated fields per job, so indexes 1, 5 and so on are the
		// aids; with two jobs there are eight fields.
		String[] saved = request("?uid=1001", 264, " ", false).split("\\|"); // name|aid|locked|mid of each
		List<String> histories = new ArrayList<>(); // their entries end with their households
		for (int i = 1; i < saved.length; i += 4) histories.add(request("?uid=1001", 288, saved[i], false));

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

		menu(pso, "menu_1_string04");
		waitFor("merged job saved", () -> pso.AuftragSaved && server.seen.lastIndexOf(63) > server.seen.indexOf(320));
		// i / 4 maps aid index 1 to history 0 and index 5 to history 1, matching the loop that
		// filled the list.
		for (int i = 1; i < saved.length; i += 4) assertEquals(histories.get(i / 4), request("?uid=1001", 288, saved[i], false));
		assertEquals(3, request("?uid=1001", 264, " ", false).split("\\|").length / 4);
	}
}
