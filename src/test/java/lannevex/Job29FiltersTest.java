package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

import lannevex.dialog.OptionenForm;

/** Job 29: the options filter the places by tariff zone and federal state (60, 61, 62), then the table reloads (8). */
class Job29FiltersTest {
	@Test
	void placesOfOneZoneInOneState() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		javax.swing.SwingUtilities.invokeLater(pso.cmdOptionen::doClick);
		OptionenForm options = window(OptionenForm.class);
		ResourceBundle b = bundle("OptionenForm");
		click(options, " " + b.getString("CheckBox2")); // PSJCheckBox and its radio buttons set their text after a space
		// Tariff zone C.
		click(options, " C");
		click(options, " " + b.getString("RadioButton2"));
		// Bayern on top of zone C leaves two places.
		click(options, " Bayern");
		// Applies the options, after which the places table reloads.
		click(options, b.getString("Button1"));
		waitFor("filtered", () -> pso.table_orte.getRowCount() == 2);
		assertEquals(List.of("94469|94469|Deggendorf", "83646|83646|Bad Tölz"), rows(pso.table_orte, 3));
		assertTrue(server.seen.containsAll(List.of(60, 61, 62)));
	}
}
