/*
 * Clicks the header of the name column twice, waiting each time for the row order to change. It
 * then checks that the names end up ordered, in either direction, by German collation.
 */
package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;

/** Job 24: a click on a column header sorts the places by that column (8 "col|dir"). */
class Job24SortTest {
	@Test
	void headerClickSortsByTheColumn() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		JTableHeader header = pso.table_orte.getTableHeader();
		for (int click = 0; click < 2; click++) {
			List<String> before = rows(pso.table_orte, 3);
			SwingUtilities.invokeLater(() -> {
				Rectangle r = header.getHeaderRect(2);
				header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, false));
			});
			// rowsNow can return null, which is checked before comparing; the wait ends only once
			// the order differs from the one before the click.
			waitFor("sorted", () -> rowsNow(pso.table_orte, 3) != null && !rowsNow(pso.table_orte, 3).equals(before));
		}
		List<String> names = new ArrayList<>();
		for (String row : rows(pso.table_orte, 3)) names.add(row.split("\\|")[2]);
		List<String> sorted = new ArrayList<>(names);
		sorted.sort(Comparator.comparing((String n) -> java.text.Collator.getInstance(java.util.Locale.GERMANY).getCollationKey(n)));
		List<String> descending = new ArrayList<>(sorted);
		java.util.Collections.reverse(descending);
		// Either direction is accepted, so the test does not depend on which direction the second
		// click leaves.
		assertTrue(names.equals(sorted) || names.equals(descending), names.toString());
	}
}
