package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;


import org.junit.jupiter.api.Test;

/** Job 28: "show districts" lists the marked place's districts (13 with its row); a marked district joins the selection (18). */
class Job28ShowDistrictsTest {
	@Test
	void districtsOfTheMarkedPlace() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		showDistricts(pso, "10115|14199|Berlin", 3);
		assertEquals(List.of("12043|Neukölln", "10243|Friedrichshain", "10115|Mitte"), rows(pso.table_ortsteile, 2)); // by postcode, descending as the client asks
		onEdt(() -> {
			// Row 1 is Friedrichshain in the order asserted above.
			pso.table_ortsteile.setRowSelectionInterval(1, 1);
			return null;
		});
		click(pso, bundle("PSO").getString("cmdHinzufugen"));
		waitFor("added", () -> pso.TSelection.getMaxRecords() == 1);
		// The selection row shows postcode, place and district.
		assertEquals(List.of("10243|Berlin|Friedrichshain"), rows(pso.table_selection, 3));
		assertTrue(server.seen.containsAll(List.of(13, 209, 18)));
	}
}
