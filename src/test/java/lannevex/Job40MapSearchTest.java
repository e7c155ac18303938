package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;

import org.cef.browser.CefBrowser;
import org.junit.jupiter.api.Test;

/** Job 40: the search field on the map tab (366): the map is told to show the place found, or the one picked from the suggestions. */
class Job40MapSearchTest {
	@Test
	void searchShowsThePlace() throws Exception {
		mapPort = 80;
		prepare(true);
		PSO pso = mainWindow();
		CefBrowser b = mapTab(pso);
		int n = b.scripts.size();
		// The key code is that of the last letter typed.
		search(pso, "Köln", KeyEvent.VK_N);
		waitFor("Köln", () -> scripts(b, n).equals(List.of("zoomToArea('50667')")));
		// One letter matches several places, so suggestions pop up instead of a zoom.
		search(pso, "B", KeyEvent.VK_B); // Bad Tölz, Berlin, Bonn, Bremen
		// Null until a popup menu is open; its first path element is the suggestion popup.
		click(waitFor("suggestions", () -> MenuSelectionManager.defaultManager().getSelectedPath().length > 0
			? (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0] : null), "53111 Bonn");
		waitFor("Bonn", () -> scripts(b, n).equals(List.of("zoomToArea('50667')", "zoomToArea('53111')")));
		assertTrue(server.seen.contains(366));
	}
}
