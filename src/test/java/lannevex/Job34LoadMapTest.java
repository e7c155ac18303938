package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.util.List;

import javax.swing.JLabel;

import org.cef.browser.CefBrowser;
import org.junit.jupiter.api.Test;

/**
 * Job 34: switching to the map tab loads the map (80): the page and its layers, fetched with the access key of the login
 * reply; the loaded page asks for the selection and draws the places in the list.
 */
class Job34LoadMapTest {
	@Test
	void switchingToTheMapTabLoadsTheMap() throws Exception {
		// The map port, set before prepare().
		mapPort = 80;
		prepare(true);
		PSO pso = mainWindow();
		addPlaces(pso, 0, 1); // places in the list before the map's first load
		CefBrowser b = mapTab(pso); // the progress dialog closes once the postcode layer has come
		// the stand-in serves the page only to the session's access key
		waitFor("page", () -> !all((Container) b.getUIComponent(), JLabel.class, l -> "Karte".equals(l.getText())).isEmpty());
		// Only the base layer has run so far; the places are drawn once the page asks for them.
		assertEquals(List.of("setBaseLayer('osm');"), b.scripts);
		waitFor("80", () -> server.seen.contains(80)); // after the requests of the places added
		page(b, "RequestSelection:"); // the page asks for the selection once it has loaded (258)
		// The two places added before the map loaded are drawn by postcode.
		waitFor("the list's places drawn", () -> b.scripts.containsAll(List.of("selectArea('99084');", "selectArea('94469');")));
		assertNull(exitStatus);
	}
}
