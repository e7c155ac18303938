/*
 * Checks three refusals on the main window. The remove button starts disabled with an empty
 * selection. A search with no match empties the place table until the search text is cleared.
 * Adding with no district marked shows message 20 without sending request 18.
 */
package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;


import org.junit.jupiter.api.Test;

/** Error paths of jobs 23, 25, 27: a search that matches nothing, adding with no district marked, removing from an empty selection. */
class JobSelectionErrorPathsTest {
	@Test
	void nothingFoundNothingMarkedNothingToRemove() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		assertFalse(onEdt(() -> all(pso, javax.swing.AbstractButton.class, b -> bundle("PSO").getString("cmdEntfernen").equals(b.getText())).get(0).isEnabled()));

		search(pso, "Xanten", KeyEvent.VK_N);
		waitFor("nothing found", () -> pso.table_orte.getRowCount() == 0);
		search(pso, "Xanten", KeyEvent.VK_ENTER);
		// Clearing the field brings back all 25 places.
		search(pso, "", KeyEvent.VK_BACK_SPACE);
		waitFor("all places", () -> pso.table_orte.getRowCount() == 25);
		assertEquals(0, (int) onEdt(pso.TSelection::getMaxRecords));

		showDistricts(pso, "10115|14199|Berlin", 3);
		click(pso, bundle("PSO").getString("cmdHinzufugen"));
		answer(bundle("Feedback").getString("showMessage20m"));
		assertFalse(server.seen.contains(18));
	}
}
