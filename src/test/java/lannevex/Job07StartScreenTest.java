/*
 * From the start screen a new job opens the main window, whose places table must match the places
 * file once both are sorted. The expected rows skip the header line and blank lines and cut each
 * line to its first three "|" fields.
 */
package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import lannevex.dialog.DlgStartupOptions;

/** Job 7: after login and "Weiter" the start screen (337); "new job" leads to the main window with the places. */
class Job07StartScreenTest {
	@Test
	void newJobOpensTheMainWindowWithThePlaces() throws Exception {
		prepare(true);
		DlgStartupOptions start = toStartScreen();
		assertTrue(server.seen.contains(337));
		newJob(start);
		PSO pso = window(PSO.class);
		// Arrays.copyOf cuts or pads to three fields: "a|b|c|d" gives "a|b|c", while "a|b" gives
		// "a|b|null", as the padding is null.
		List<String> orte = Files.readAllLines(Paths.get("stubs/server/data/orte.txt")).stream().skip(1).filter(l -> !l.isBlank())
			.map(l -> String.join("|", Arrays.copyOf(l.split("\\|"), 3))).sorted().collect(Collectors.toList());
		assertEquals(orte, waitFor("places", () -> {
			List<String> rows = new ArrayList<>();
			for (int i = 0; i < pso.table_orte.getRowCount(); i++)
				rows.add(pso.table_orte.getValueAt(i, 0) + "|" + pso.table_orte.getValueAt(i, 1) + "|" + pso.table_orte.getValueAt(i, 2));
			Collections.sort(rows);
			// Returning null until the window shows and the rows match keeps the wait going.
			return pso.isShowing() && rows.equals(orte) ? rows : null;
		}));
		assertTrue(server.seen.containsAll(List.of(78, 462, 463, 464, 470, 8, 202)), server.seen.toString());
		// The start screen must be gone once the main window is up.
		assertFalse(onEdt(start::isShowing));
		assertNull(exitStatus);
	}
}
