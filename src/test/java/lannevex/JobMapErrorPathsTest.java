package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.MenuSelectionManager;

import org.cef.browser.CefBrowser;
import org.junit.jupiter.api.Test;

import lannevex.dialog.InfoFensterForm;

/** Error paths of jobs 38, 40, 41: adopting an empty map selection, a search term with no place, an info click outside every area. */
class JobMapErrorPathsTest {
	@Test
	void emptySelectionUnknownPlaceNoArea() throws Exception {
		mapPort = 80;
		prepare(true);
		PSO pso = mainWindow();
		CefBrowser b = mapTab(pso);
		// Every map selection sends 375, even an empty one.
		page(b, "Selection:"); // nothing selected, nothing in the list: no change is sent
		waitFor("375", () -> server.seen.contains(375) && !PSEnvironment.ServerActive);
		page(b, "Selection:10115");
		waitFor("one place", () -> pso.TSelection.getMaxRecords() == 1);
		assertFalse(server.seen.contains(72));
		page(b, "Selection:"); // an empty map selection empties the list
		waitFor("emptied", () -> pso.TSelection.getMaxRecords() == 0);
		// Expected order: the first empty selection sends 375 only, adding 10115 sends 375 then
		// 71, and emptying sends 375 then 72.
		assertEquals(List.of(375, 375, 71, 375, 72), server.seen.stream().filter(c -> c == 375 || c == 71 || c == 72).toList());

		// Scripts already sent are skipped, so only those from the failed search are checked.
		int n = b.scripts.size();
		search(pso, "Xanten", KeyEvent.VK_N);
		waitFor("366", () -> server.seen.contains(366) && !PSEnvironment.ServerActive);
		assertEquals(List.of(), scripts(b, n));
		assertEquals(0, MenuSelectionManager.defaultManager().getSelectedPath().length); // no suggestions

		menu(pso, "menu_3_string09");
		InfoFensterForm info = window(InfoFensterForm.class);
		page(b, "infoPLZ:50667");
		waitFor("Köln", () -> !all(info, JLabel.class, l -> "564000".equals(l.getText())).isEmpty());
		page(b, "infoPLZ:99999");
		// A click outside every area must clear the household figure shown for the earlier place.
		waitFor("no households", () -> all(info, JLabel.class, l -> "564000".equals(l.getText())).isEmpty());
		// The program must not have exited.
		assertNull(exitStatus);
	}
}
