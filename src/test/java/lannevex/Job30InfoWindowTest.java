package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import lannevex.dialog.InfoFensterForm;

/**
 * Job 30: the info window (View menu) shows the marked place: name, tariff zone, households (245); a delivery point
 * with itself as delivery point (249), a delivery district with its number as name (312).
 */
class Job30InfoWindowTest {
	@Test
	void infoWindowShowsTheMarkedPlace() throws Exception {
		prepare(true);
		server.data.user("tester").put("full", "1"); // the test version offers no delivery districts
		PSO pso = mainWindow();
		menu(pso, "menu_3_string09");
		InfoFensterForm info = window(InfoFensterForm.class);
		// The index is found by the row's content, not by a fixed position.
		int koeln = rows(pso.table_orte, 3).indexOf("50667|51149|Köln");
		onEdt(() -> {
			// Marking the row updates the open info window.
			pso.table_orte.setRowSelectionInterval(koeln, koeln);
			return null;
		});
		// Name and households are awaited together, so the wait ends only when both labels show.
		waitFor("information", () -> !all(info, JLabel.class, l -> "Köln".equals(l.getText())).isEmpty()
			&& !all(info, JLabel.class, l -> "564000".equals(l.getText())).isEmpty());
		assertTrue(server.seen.contains(245));

		// job 30 in mode 5: a delivery point shows itself as delivery point (249), its delivery district its number as name (312)
		menu(pso, "menu_2_string12");
		waitFor("mode 5", () -> PSO.Modus == 5 && pso.table_orte.getRowCount() == 5);
		// In mode 5 the districts of the marked delivery point are its delivery districts.
		showDistricts(pso, "01307|Dresden Ost|4380", 2);
		waitFor("own delivery point", () -> !all(info, JLabel.class, l -> "01307 Dresden Ost".equals(l.getText())).isEmpty());
		// Row of delivery district 202, found by content.
		int zbn = rows(pso.table_ortsteile, 3).indexOf("01307|01309|202");
		onEdt(() -> {
			pso.table_ortsteile.setRowSelectionInterval(zbn, zbn);
			return null;
		});
		// The delivery district's name label shows its number, 202.
		waitFor("delivery district", () -> !all(info, JLabel.class, l -> "202".equals(l.getText())).isEmpty()
			&& !all(info, JLabel.class, l -> "1980".equals(l.getText())).isEmpty());
		assertTrue(server.seen.containsAll(java.util.List.of(249, 312)));
	}
}
