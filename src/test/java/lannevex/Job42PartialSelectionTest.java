/*
 * A right click on one area opens the details dialog, and the test takes its three-row district
 * table. It answers the page's isAreaSelected query with false, marks two rows, and checks that
 * the map gets a partial selection. Adopting that map selection afterwards must give two list
 * entries, both in Berlin, from the single area 10115.
 */
package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import javax.swing.JTable;

import org.cef.browser.CefBrowser;
import org.junit.jupiter.api.Test;

import lannevex.dialog.frmDetails;

/** Job 42: a right click lists the districts of a postcode area (210001); marked ones are selected on the map and adopted by id (71). */
class Job42PartialSelectionTest {
	@Test
	void districtsOfOneArea() throws Exception {
		mapPort = 80;
		prepare(true);
		PSO pso = mainWindow();
		CefBrowser b = mapTab(pso);
		page(b, "rightClick:10115");
		frmDetails details = window(frmDetails.class);
		JTable table = waitFor("districts", () -> all(details, JTable.class, t -> t.getRowCount() == 3).stream().findFirst().orElse(null));
		assertEquals(List.of("10115|Mitte", "10243|Friedrichshain", "12043|Neukölln"), rows(table, 2));
		waitFor("asked", () -> b.scripts.contains("isAreaSelected('10115');"));
		page(b, "IsAreaSelected:false");
		// The rows are selected through onEdt because a JTable must be changed on the Swing event
		// thread.
		onEdt(() -> {
			table.setRowSelectionInterval(0, 1);
			return null;
		});
		click(details, bundle("frmDetails").getString("selButton"));
		waitFor("partly selected", () -> b.scripts.contains("selectPartialArea('10115',2, 3);"));

		clickTip(pso, bundle("PSO").getString("cmdHinzufugenToZielwahltt"));
		page(b, "Selection:10115");
		waitFor("two districts", () -> pso.TSelection.getMaxRecords() == 2);
		menu(pso, "menu_3_string12");
		assertEquals(List.of("10115|Berlin", "10243|Berlin"), selection(pso).stream().sorted().toList());
		// Households of the two marked districts, Mitte and Friedrichshain: 52000 + 71000 =
		// 123000.
		waitFor("households", () -> pso.l_bar3.getText().equals(bundle("PSO").getString("l_bar3") + (52000 + 71000)));
		assertEquals(2, server.seen.stream().filter(c -> c == 71).count());
		assertTrue(server.seen.contains(210001));
	}
}
