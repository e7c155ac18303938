package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Help menu, program details (jMenuItemPsDetail, hilfe/out_5.html) and the Internet submenu (FAQ, home page, updates): each opens its page through BrowserLauncher. */
class KMenuProgramDetailsAndInternetTest {
	@Test
	void detailsAndInternetPagesOpenInTheBrowser() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		ResourceBundle b = bundle("PSO");
		menu(pso, "menu_5_string03");
		waitFor("browser started", () -> execCommand != null); // the desktop's browser with the page
		assertNull(optionPane(bundle("Feedback").getString("showMessage25m"))); // the page is there
		// Looks through every top-level menu for the submenu titled menu_5_string06. If none is
		// found this gives null, and the loop below fails.
		JMenu internet = onEdt(() -> {
			for (int i = 0; i < pso.getJMenuBar().getMenuCount(); i++)
				for (Component c : pso.getJMenuBar().getMenu(i).getMenuComponents())
					if (c instanceof JMenu && b.getString("menu_5_string06").equals(((JMenu) c).getText())) return (JMenu) c;
			return null;
		});
		for (String key : new String[] {"menu_5_string08", "menu_5_string09", "menu_5_string10"}) {
			// Cleared first, so each wait sees the launch for this item and not the one before it.
			execCommand = null;
			JMenuItem item = onEdt(() -> {
				for (Component c : internet.getMenuComponents())
					if (b.getString(key).equals(((JMenuItem) c).getText())) return (JMenuItem) c;
				return null;
			});
			// Queued without waiting, so the test thread can poll for the launch while the click
			// runs on the event thread.
			SwingUtilities.invokeLater(item::doClick);
			waitFor("browser started for " + key, () -> execCommand != null);
		}
	}
}
