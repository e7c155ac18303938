/*
 * Marks two places and adds them, then checks the selection rows and the status bar's households
 * against values read from the places table beforehand.
 */
package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 25: marked places join the selection (17, then 212, 278, 213); the status bar shows the postings. */
class Job25AddToSelectionTest {
	@Test
	void markedPlacesJoinTheSelection() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		List<String> places = rows(pso.table_orte, 4);
		addPlaces(pso, 1, 2);
		List<String> rows = selection(pso);
		// Each expected row joins the place's first five characters with its third field, so a
		// place row "10115|14199|Berlin|…" gives "10115|Berlin".
		assertEquals(List.of(places.get(1).substring(0, 5) + "|" + places.get(1).split("\\|")[2], places.get(2).substring(0, 5) + "|" + places.get(2).split("\\|")[2]), rows);
		long households = Long.parseLong(places.get(1).split("\\|")[3]) + Long.parseLong(places.get(2).split("\\|")[3]);
		waitFor("status bar", () -> pso.l_bar3.getText().equals(bundle("PSO").getString("l_bar3") + households));
		assertTrue(server.seen.containsAll(List.of(17, 212, 278, 213)));
	}
}
