package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;

import org.junit.jupiter.api.Test;

/** Job 33: the View menu sets the window size and switches between the map and the selection tab. */
class Job33ViewTest {
	@Test
	void windowSizeAndTabs() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		menu(pso, "menu_32_string02");
		// The item sets exactly 1024 x 768.
		waitFor("1024 x 768", () -> pso.getSize().equals(new Dimension(1024, 768)));
		menu(pso, "menu_3_string13");
		// Tab 1 is the map, tab 0 the selection.
		waitFor("map tab", () -> PSO.workTabs.getSelectedIndex() == 1);
		menu(pso, "menu_3_string12");
		waitFor("selection tab", () -> PSO.workTabs.getSelectedIndex() == 0);
		// No exit has been asked for during the view changes.
		assertNull(exitStatus);
	}
}
