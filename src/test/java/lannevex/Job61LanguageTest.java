package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

import lannevex.dialog.PSOProgramOptions;
import lannevex.dialog.frmUpdateManager;

/**
 * Job 61: English chosen in the settings shows the program in English after the restart;
 * a German user on the same machine, whose default locale is English, still sees German.
 */
class Job61LanguageTest {
	@Test
	void englishAfterTheRestartAndGermanForAGermanUser() throws Exception {
		Locale.setDefault(Locale.ENGLISH); // getBundle falls back to the default locale before the base bundle
		File settings = prepare(true);
		PSO pso = mainWindow();
		menu(pso, "menu_6_string07");
		PSOProgramOptions ppo = window(PSOProgramOptions.class);
		ResourceBundle b = bundle("PSOProgramOptions");
		JTabbedPane tabs = all(ppo, JTabbedPane.class, t -> true).get(0);
		onEdt(() -> {
			tabs.setSelectedIndex(tabs.indexOfTab(b.getString("GeneralTabTitle")));
			return null;
		});
		// The language box is the visible combo box whose items are icons.
		JComboBox<?> language = waitFor("languages", () -> all(ppo, JComboBox.class, c -> c.isShowing() && c.getItemAt(0) instanceof Icon).get(0));
		onEdt(() -> {
			// Index 1 is English, which the restart must show.
			language.setSelectedIndex(1);
			return null;
		});
		click(ppo, b.getString("btnOK"));
		waitFor("stored", () -> !ppo.isShowing() && server.seen.contains(386));

		start(); // the program started again
		// The update manager is already in English, so its button reads "Next".
		click(window(frmUpdateManager.class), "Next");
		LoginForm login = window(LoginForm.class);
		assertEquals("Login", login.getTitle());
		onEdt(() -> {
			login.dispose();
			return null;
		});

		// The stored language wins over the default locale, which is still English.
		setting(settings, "PS.Language", "0"); // a German user on this machine
		start();
		click(window(frmUpdateManager.class), "Weiter");
		assertEquals("Anmeldung", window(LoginForm.class).getTitle());
	}
}
