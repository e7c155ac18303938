/*
 * Makes two changes to the selection and undoes them one at a time through the Edit menu. It
 * checks the list after each step and that undo is disabled once nothing is left.
 */
package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 21: Edit/undo takes back the last selection change (374, 268) until there is none left. */
class Job21UndoTest {
	@Test
	void undoTakesBackTheSelectionChangesOneByOne() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		addPlaces(pso, 0, 0);
		List<String> first = selection(pso);
		addPlaces(pso, 2, 3);
		menu(pso, "menu_2_string14");
		waitFor("first change back", () -> pso.TSelection.getMaxRecords() == 1);
		assertEquals(first, selection(pso));
		menu(pso, "menu_2_string14");
		waitFor("nothing left", () -> pso.TSelection.getMaxRecords() == 0 && undoDisabled(pso));
		assertTrue(server.seen.containsAll(List.of(374, 268)));
	}

	/**
	 * Searches each menu of the menu bar for the item with the undo text and reports whether it is
	 * disabled; it returns false if no such item is found, so the wait keeps polling.
	 */
	private static boolean undoDisabled(PSO pso) {
		String text = bundle("PSO").getString("menu_2_string14");
		for (int i = 0; i < pso.getJMenuBar().getMenuCount(); i++)
			for (java.awt.Component c : pso.getJMenuBar().getMenu(i).getMenuComponents())
				if (c instanceof javax.swing.JMenuItem && text.equals(((javax.swing.JMenuItem) c).getText())) return !c.isEnabled();
		return false;
	}
}
