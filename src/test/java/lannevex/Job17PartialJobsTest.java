/*
 * Drives the main window through saving a job, starting a second partial job and switching back to
 * the first through the split button's drop-down. It then checks the title, the selection, the
 * recorded request codes and the job manager's list. The order of steps matters: the first
 * selection is captured before saving so it can be compared after the switch back, and the request
 * count is taken just before the click so that only the switch's codes are checked.
 */
package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import lannevex.base.JSplitButton;
import lannevex.dialog.frmAuftragsManager;

/** Job 17: a new partial job of a saved job (362, 212); the split button switches between the partial jobs (63, 64). */
class Job17PartialJobsTest {
	@Test
	void newPartialJobAndSwitchingBack() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		addPlaces(pso, 0, 1);
		List<String> mai = selection(pso);
		save(pso, "menu_1_string04", "Mai");
		menu(pso, "menu_1_string02a");
		answer(bundle("PSO").getString("TAInfo"));
		waitFor("partial job 2", () -> pso.getTitle().contains("[Mai 02. Teilauftrag") && pso.TSelection.getMaxRecords() == 0);
		addPlaces(pso, 3, 3);

		// The split button field is private, so reflection reads it from the window.
		java.lang.reflect.Field f = PSO.class.getDeclaredField("tbjButtonNewTA");
		f.setAccessible(true);
		JSplitButton split = (JSplitButton) f.get(pso);
		waitFor("split button", split::isEnabled);
		// The press is placed three pixels from the right edge, and the next step waits for the
		// drop-down it is expected to open.
		SwingUtilities.invokeLater(() -> split.dispatchEvent(new MouseEvent(split, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, split.getWidth() - 3, 5, 1, false)));
		AbstractButton first = waitFor("drop-down", () -> {
			for (Window w : Window.getWindows())
				for (JMenuItem mi : all(w, JMenuItem.class, x -> x.isShowing() && x.getText().equals("1. Teilauftrag")))
					return mi;
			return null;
		});
		int before = server.seen.size();
		SwingUtilities.invokeLater(first::doClick);
		waitFor("partial job 1", () -> pso.getTitle().contains("[Mai 01. Teilauftrag") && pso.TSelection.getMaxRecords() == 2);
		assertEquals(mai, selection(pso));
		assertEquals(List.of(63, 64), server.seen.subList(before, server.seen.size()).stream().filter(c -> c == 63 || c == 64).toList());
		assertTrue(server.seen.containsAll(List.of(362, 212)));

		menu(pso, "menu_1_string03");
		assertEquals(List.of("Mai", "Mai 01. Teilauftrag", "Mai 02. Teilauftrag"), jobs(window(frmAuftragsManager.class)));
	}
}
