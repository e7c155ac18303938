/*
 * Adds three places, marks the middle row of the selection and removes it, then checks the two
 * remaining rows and the request codes.
 */
package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 27: marked rows of the selection are removed (16, 214, 278). */
class Job27RemoveFromSelectionTest {
	@Test
	void markedRowsLeaveTheSelection() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		addPlaces(pso, 0, 2);
		List<String> left = new ArrayList<>(selection(pso));
		// Index 1 is the row marked next, so this list is what should remain.
		left.remove(1);
		markSelection(pso, 1);
		click(pso, bundle("PSO").getString("cmdEntfernen"));
		waitFor("removed", () -> pso.TSelection.getMaxRecords() == 2);
		assertEquals(left, selection(pso));
		assertTrue(server.seen.containsAll(List.of(16, 214, 278)));
	}
}
