package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 23: the search field narrows the places by name or postcode (8 with the term); Enter adds the found place. */
class Job23SearchTest {
	@Test
	void searchByNameOrPostcodeAndEnterAdds() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		// The start of a name finds Köln alone.
		search(pso, "Kö", KeyEvent.VK_O);
		waitFor("Köln", () -> pso.table_orte.getRowCount() == 1);
		assertEquals(List.of("50667|51149|Köln"), rows(pso.table_orte, 3));
		// A start made of digits searches by postcode.
		search(pso, "80", KeyEvent.VK_0);
		waitFor("München", () -> pso.table_orte.getRowCount() == 1 && "München".equals(pso.table_orte.getValueAt(0, 2)));
		// Enter with the same term adds the single row found.
		search(pso, "80", KeyEvent.VK_ENTER);
		waitFor("added", () -> pso.TSelection.getMaxRecords() == 1);
		assertEquals(List.of("80331|München"), selection(pso));
	}
}
