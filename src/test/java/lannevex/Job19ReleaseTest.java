/*
 * Saves a job, releases it through the password dialog, reads the system clipboard to check the
 * released text, and then confirms that the release request was recorded.
 */
package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JPasswordField;

import org.junit.jupiter.api.Test;

/** Job 19: releasing the saved job with a password (346) puts its id, the password and its name on the clipboard. */
class Job19ReleaseTest {
	@Test
	void releaseCopiesIdPasswordAndNameToTheClipboard() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		addPlaces(pso, 0, 0);
		save(pso, "menu_1_string04", "Mai");
		menu(pso, "jMenuItemFreigeben");
		ResourceBundle b = bundle("PSO");
		JDialog ask = waitFor("password", () -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && b.getString("msgPassword").equals(((JDialog) w).getTitle())) return (JDialog) w;
			return null;
		});
		type(all(ask, JPasswordField.class, x -> true).get(0), "Geheim7");
		click(ask, javax.swing.UIManager.getString("OptionPane.okButtonText"));
		answer(b.getString("msgReleaseData2"));
		String clip = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		// The id is matched as 1001 followed by fourteen more digits, so its exact value is not
		// fixed; each line ends in \r\n.
		assertTrue(clip.matches("(?s)" + b.getString("msgReleaseData2") + " 1001\\d{14}\r\n" + b.getString("msgReleaseData3") + " Geheim7\r\n"
			+ b.getString("msgReleaseData5") + " Mai\r\n"), clip);
		assertTrue(server.seen.contains(346));
	}
}
