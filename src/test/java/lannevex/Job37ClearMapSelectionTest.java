package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.cef.browser.CefBrowser;
import org.junit.jupiter.api.Test;

/** Job 37: the map's clear button and Edit menu clear the selection on the page; the change is remembered. */
class Job37ClearMapSelectionTest {
	@Test
	void clearButtonAndMenuClearThePage() throws Exception {
		mapPort = 80;
		prepare(true);
		PSO pso = mainWindow();
		CefBrowser b = mapTab(pso);
		int n = b.scripts.size();
		clickTip(pso, bundle("PSO").getString("cmdClearSelKartett"));
		menu(pso, "menu_2_string11");
		// Button and menu each send one clearSelection, so exactly two scripts follow the mark n.
		waitFor("cleared", () -> scripts(b, n).equals(List.of("clearSelection();", "clearSelection();")));
		assertTrue(pso.isKarteSelectionChanged());
	}
}
