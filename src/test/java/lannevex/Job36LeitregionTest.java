package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import org.cef.browser.CefBrowser;
import org.junit.jupiter.api.Test;

/** Job 36: Leitregion selection (button, Edit menu): in mode 3 each change asks 289, which adds the other postcodes of the Leitregion, without it 285. */
class Job36LeitregionTest {
	@Test
	void leitregionModeAsksTheLeitregion() throws Exception {
		mapPort = 80;
		prepare(true);
		server.data.user("tester").put("full", "1"); // the test version offers no delivery points
		PSO pso = mainWindow();
		menu(pso, "menu_2_string05");
		waitFor("mode 3", () -> PSO.Modus == 3 && pso.table_orte.getRowCount() == 5);
		CefBrowser b = mapTab(pso);
		clickTip(pso, bundle("PSO").getString("cmdSelLeitregiontt"));
		waitFor("Leitregion mode", () -> pso.getWmp().isLrSelectionMode());
		// Script count before the change, so scripts(b, n) sees only what the page is told from
		// here on.
		int n = b.scripts.size();
		page(b, "SelectionChanged:30159");
		waitFor("the other postcode of Leitregion 30", () -> scripts(b, n).contains("toggleAreaSelection('30851');")); // job 36 (289)
		menu(pso, "menu_2_string10");
		waitFor("Leitregion mode off", () -> !pso.getWmp().isLrSelectionMode());
		page(b, "SelectionChanged:10115");
		waitFor("285", () -> server.seen.contains(285));
		// The second change came with Leitregion mode off, so 289 went out exactly once, for
		// 30159.
		assertEquals(1, server.seen.stream().filter(c -> c == 289).count());
	}
}
