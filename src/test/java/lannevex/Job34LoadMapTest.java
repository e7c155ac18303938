package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.util.List;

import javax.swing.JLabel;

import org.cef.browser.CefBrowser;
import org.junit.jupiter.api.Test;

/** Job 34: switching to the map tab loads the map (80): the page and its layers, fetched with the access key of the login reply. */
class Job34LoadMapTest {
	@Test
	void switchingToTheMapTabLoadsTheMap() throws Exception {
		mapPort = 80;
		prepare(true);
		PSO pso = mainWindow();
		CefBrowser b = mapTab(pso); // the progress dialog closes once the postcode layer has come
		// the stand-in serves the page only to the session's access key
		waitFor("page", () -> !all((Container) b.getUIComponent(), JLabel.class, l -> "Karte".equals(l.getText())).isEmpty());
		assertEquals(List.of("setBaseLayer('osm');"), b.scripts);
		assertTrue(server.seen.contains(80));
		assertNull(exitStatus);
	}
}
