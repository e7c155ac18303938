package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 22: the Edit menu's selection modes load their tables (6; 13 districts, 10 delivery points; 361); the street mode is hidden by the code. */
class Job22SelectionModesTest {
	@Test
	void eachModeShowsItsAreas() throws Exception {
		prepare(true);
		server.data.user("tester").put("full", "1"); // the test version offers places and delivery points only
		PSO pso = mainWindow();
		menu(pso, "menu_2_string03"); // districts
		// Waiting on both the row count and Modus makes sure the districts table has finished
		// loading.
		waitFor("districts", () -> pso.table_ortsteile.getRowCount() == 14 && PSO.Modus == 1);
		// Rows read with their first two columns.
		assertTrue(rows(pso.table_ortsteile, 2).contains("10243|Friedrichshain"));
		menu(pso, "menu_2_string05"); // delivery points
		waitFor("delivery points", () -> pso.table_orte.getRowCount() == 5 && PSO.Modus == 3);
		assertTrue(rows(pso.table_orte, 3).contains("10117|Berlin Mitte|7880"));
		menu(pso, "menu_2_string12"); // delivery districts, by delivery point
		// Mode 5 fills the same places table with delivery points, as mode 3 does.
		waitFor("delivery points of mode 5", () -> pso.table_orte.getRowCount() == 5 && PSO.Modus == 5);
		// Every mode's requests have to be seen, in any order.
		assertTrue(server.seen.containsAll(List.of(6, 13, 8, 10, 361, 207, 209)), server.seen.toString());
	}
}
