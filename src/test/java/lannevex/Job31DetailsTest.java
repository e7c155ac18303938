/*
 * Switches to delivery points, double-clicks the Berlin Mitte row and checks the three delivery
 * districts listed in the details window.
 */
package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import lannevex.dialog.frmDetails;

/** Job 31: a double click on a delivery point lists its delivery districts in the details window (210001). */
class Job31DetailsTest {
	@Test
	void doubleClickShowsTheDeliveryDistricts() throws Exception {
		prepare(true);
		server.data.user("tester").put("full", "1"); // the test version offers places only
		PSO pso = mainWindow();
		menu(pso, "menu_2_string05");
		waitFor("delivery points", () -> pso.table_orte.getRowCount() == 5 && PSO.Modus == 3);
		// The row index is looked up by content, so the test does not depend on the table's row
		// order.
		int berlin = rows(pso.table_orte, 2).indexOf("10117|Berlin Mitte");
		SwingUtilities.invokeLater(() -> {
			Rectangle r = pso.table_orte.getCellRect(berlin, 1, true);
			// The event carries a click count of 2 and button 1, which makes it a double click; it
			// lands two pixels inside the cell of column 1.
			pso.table_orte.dispatchEvent(new MouseEvent(pso.table_orte, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1));
		});
		frmDetails details = window(frmDetails.class);
		JTable table = waitFor("details", () -> all(details, JTable.class, t -> t.getRowCount() == 3).stream().findFirst().orElse(null));
		assertEquals(List.of("10117|Zustellbezirk 301", "10117|Zustellbezirk 302", "10117|Zustellbezirk 303"), rows(table, 2));
		assertTrue(server.seen.contains(210001));
	}
}
