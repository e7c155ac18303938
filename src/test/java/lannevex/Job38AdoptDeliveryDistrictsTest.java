package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.cef.browser.CefBrowser;
import org.junit.jupiter.api.Test;

/**
 * Job 38 with delivery districts (mode 5, zoomed in): they go to the server in packages (71/72); 258 gives them back by key,
 * or by place ("OT") once the map's delivery district option is off.
 */
class Job38AdoptDeliveryDistrictsTest {
	@Test
	void deliveryDistrictsGoInPackages() throws Exception {
		mapPort = 80;
		prepare(true);
		server.data.user("tester").put("full", "1"); // the test version offers no delivery districts
		PSO pso = mainWindow();
		menu(pso, "menu_2_string12");
		waitFor("mode 5", () -> PSO.Modus == 5 && pso.table_orte.getRowCount() == 5);
		CefBrowser b = mapTab(pso);
		// Mode 5 puts the map in mode 2 and turns the delivery district option on.
		assertTrue(b.scripts.containsAll(List.of("setMapMode(2);", "enableZbn(true);")));
		// The page reports zoom 14 before the adoption, the zoomed-in case this job needs.
		page(b, "Zoomlevel:14,1500000,6890000");
		clickTip(pso, bundle("PSO").getString("cmdHinzufugenToZielwahltt"));
		page(b, "Selection:10117301,10117302,50667401");
		waitFor("three delivery districts", () -> pso.TSelection.getMaxRecords() == 3);
		menu(pso, "menu_2_string13");
		page(b, "Selection:10117301");
		waitFor("one delivery district", () -> pso.TSelection.getMaxRecords() == 1);
		// Two adoptions ran above, yet each package code is counted only once.
		assertEquals(1, server.seen.stream().filter(c -> c == 71).count()); // one package each
		assertEquals(1, server.seen.stream().filter(c -> c == 72).count());

		menu(pso, "menu_3_string12");
		assertEquals(List.of("10117|10119"), selection(pso));
		waitFor("households", () -> pso.l_bar3.getText().equals(bundle("PSO").getString("l_bar3") + 2650));
		// n stays at this mark for both reloads below, so the last wait also sees the scripts of
		// the first.
		int n = b.scripts.size();
		menu(pso, "menu_3_string13");
		waitFor("by key", () -> scripts(b, n).contains("selectArea('10117301');"));
		// Option texts are padded with a leading space.
		click(pso, " " + bundle("MapOptionsPane").getString("chkZBez"));
		waitFor("option off", () -> b.scripts.get(b.scripts.size() - 1).equals("enableZbn(false);"));
		menu(pso, "menu_3_string12");
		menu(pso, "menu_3_string13");
		waitFor("by place", () -> scripts(b, n).contains("selectPartialArea('10115',1, 3);"));
	}
}
