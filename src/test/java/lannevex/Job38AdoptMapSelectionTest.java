/*
 * Drives the flow from map to selection list for all three triggers: the toolbar button, the Edit
 * menu, and the question on leaving the map after a change. Each trigger makes the app send
 * reportSelection(); and the test plays the page's reply with page(...). The running count of
 * reportSelection(); proves that one more request went out, and the size of TSelection shows the
 * reply replaced the list rather than extending it (2 places, then 1).
 */
package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.cef.browser.CefBrowser;
import org.junit.jupiter.api.Test;

/** Job 38: the map selection goes into the selection list (button, Edit menu, the question on leaving the map): 375, 71/72; the map shows it again (258). */
class Job38AdoptMapSelectionTest {
	@Test
	void mapSelectionBecomesTheSelectionList() throws Exception {
		mapPort = 80;
		prepare(true);
		PSO pso = mainWindow();
		CefBrowser b = mapTab(pso);
		clickTip(pso, bundle("PSO").getString("cmdHinzufugenToZielwahltt"));
		waitFor("asked", () -> b.scripts.contains("reportSelection();"));
		page(b, "Selection:10115,20095");
		waitFor("two places", () -> pso.TSelection.getMaxRecords() == 2);
		menu(pso, "menu_2_string13");
		waitFor("asked again", () -> b.scripts.stream().filter("reportSelection();"::equals).count() == 2);
		page(b, "Selection:10115");
		waitFor("one place", () -> pso.TSelection.getMaxRecords() == 1);

		page(b, "SelectionChanged:50667"); // the user adds Köln, then goes to the first tab
		menu(pso, "menu_3_string12");
		// Only a SelectionChanged report makes leaving the map ask this question; answering yes
		// triggers the third reportSelection();.
		answer(bundle("Feedback").getString("showQuestion19m"), bundle("Feedback").getString("yes"));
		waitFor("asked on leaving", () -> b.scripts.stream().filter("reportSelection();"::equals).count() == 3);
		page(b, "Selection:10115,50667");
		waitFor("first tab", () -> PSO.workTabs.getSelectedIndex() == 0 && pso.TSelection.getMaxRecords() == 2);
		assertEquals(List.of("10115|Berlin", "50667|Köln"), selection(pso).stream().sorted().toList());
		// The household total is the sum for Berlin and Köln, 2010000 + 564000 = 2574000.
		waitFor("households", () -> pso.l_bar3.getText().equals(bundle("PSO").getString("l_bar3") + (2010000 + 564000)));

		int n = b.scripts.size();
		menu(pso, "menu_3_string13");
		waitFor("shown on the map", () -> scripts(b, n).containsAll(List.of("clearSelection();", "selectArea('10115');", "selectArea('50667');")));
		assertTrue(server.seen.containsAll(List.of(375, 71, 72, 258)));
	}
}
