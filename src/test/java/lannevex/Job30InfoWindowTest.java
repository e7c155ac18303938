package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import lannevex.dialog.InfoFensterForm;

/** Job 30: the info window (View menu) shows the marked place: name, tariff zone, households (245). */
class Job30InfoWindowTest {
	@Test
	void infoWindowShowsTheMarkedPlace() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		menu(pso, "menu_3_string09");
		InfoFensterForm info = window(InfoFensterForm.class);
		int koeln = rows(pso.table_orte, 3).indexOf("50667|51149|Köln");
		onEdt(() -> {
			pso.table_orte.setRowSelectionInterval(koeln, koeln);
			return null;
		});
		waitFor("information", () -> !all(info, JLabel.class, l -> "Köln".equals(l.getText())).isEmpty()
			&& !all(info, JLabel.class, l -> "564000".equals(l.getText())).isEmpty());
		assertTrue(server.seen.contains(245));
	}
}
