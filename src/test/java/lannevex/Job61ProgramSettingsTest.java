/*
 * One test changes three tabs of the program options and saves. It then reads the client settings
 * file and the user record kept by the harness server, and restarts with start() to check the look
 * and the locale. Next it logs in again through the update, login and registration windows, opens
 * a new job and picks the first skin on the look tab. A final restart checks the skin look and
 * feel. The tab helper selects tabs by title on the event thread, and one Properties object is
 * loaded twice from the same file, the second load overwriting the keys both share.
 */
package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.Test;

import lannevex.dialog.DlgStartupOptions;
import lannevex.dialog.PSOProgramOptions;
import lannevex.dialog.frmUpdateManager;

/**
 * Job 61: Online/settings: the flat look, the language (386) and the AM credentials (393) are stored in the
 * client settings and on the stand-in; the program started again uses the stored look. The skin pack in skins/ is
 * listed, chosen, and applied at the next start.
 */
class Job61ProgramSettingsTest {
	@Test
	void settingsAreStoredAndUsedAfterTheRestart() throws Exception {
		File settings = prepare(true);
		PSO pso = mainWindow();
		// Baseline before any change: the standard look runs Metal with its Ocean theme.
		assertEquals("Ocean", MetalLookAndFeel.getCurrentTheme().getName());
		menu(pso, "menu_6_string07");
		PSOProgramOptions ppo = window(PSOProgramOptions.class);
		ResourceBundle b = bundle("PSOProgramOptions");
		JTabbedPane tabs = all(ppo, JTabbedPane.class, t -> true).get(0);
		tab(tabs, b.getString("LookAndFeelTabTitle"));
		click(ppo, " " + b.getString("optFlat"));
		tab(tabs, b.getString("GeneralTabTitle"));
		// The language box is the showing combo whose first item is an Icon; index 1 is the entry
		// later stored as "1".
		JComboBox<?> language = waitFor("languages", () -> all(ppo, JComboBox.class, c -> c.isShowing() && c.getItemAt(0) instanceof Icon).get(0));
		onEdt(() -> {
			language.setSelectedIndex(1);
			return null;
		});
		tab(tabs, b.getString("AMTabTitle"));
		// beside finds the field next to each bundle label, and type fills in the credentials.
		type(beside(ppo, b.getString("lblAmEkp"), JTextField.class), "5012345667");
		type(beside(ppo, b.getString("lblAmUser"), JTextField.class), "mmuster");
		type(beside(ppo, b.getString("lblAmPw"), JPasswordField.class), "Am#2024");
		click(ppo, b.getString("btnOK"));
		// Hiding alone is not enough: the wait also needs code 393 seen, so the file and user
		// record are read only after the save reached the server.
		waitFor("stored", () -> !ppo.isShowing() && server.seen.contains(393));
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(settings)) {
			p.load(in);
		}
		// The flat option is stored as look "3", and the second language entry as "1".
		assertEquals(List.of("3", "1"), List.of(p.getProperty("PS.LookAndFeel"), p.getProperty("PS.Language")));
		Map<String, String> u = server.data.user("tester");
		assertEquals(List.of("1", "5012345667", "mmuster", "Am#2024"), List.of(u.get("language"), u.get("ekp"), u.get("amName"), u.get("amPassword")));
		assertTrue(server.seen.contains(386));

		start(); // the program started again
		window(frmUpdateManager.class);
		assertTrue(UIManager.getLookAndFeel() instanceof MetalLookAndFeel);
		assertEquals("Steel", MetalLookAndFeel.getCurrentTheme().getName()); // flat, not the standard look (Ocean)
		// The stored language "1" comes back as English after the restart.
		assertEquals(java.util.Locale.ENGLISH, PSEnvironment.getEnvironmentLanguage());

		// the skin pack in skins/ is listed, chosen, and applied at the next start
		click(window(frmUpdateManager.class), bundle("frmUpdateManager").getString("cmdWeiter"));
		login(window(LoginForm.class), "tester", "Muster#Plan2024");
		click(window(RegForm.class), bundle("RegForm").getString("RightButton3"));
		newJob(window(DlgStartupOptions.class));
		// PSO.mainpanel is static; the wait needs a showing instance different from the first
		// window.
		PSO again = waitFor("main window", () -> pso != PSO.mainpanel && PSO.mainpanel != null && PSO.mainpanel.isShowing() ? PSO.mainpanel : null);
		menu(again, "menu_6_string07");
		PSOProgramOptions skin = window(PSOProgramOptions.class);
		ResourceBundle e = bundle("PSOProgramOptions");
		tab(all(skin, JTabbedPane.class, t -> true).get(0), e.getString("LookAndFeelTabTitle"));
		click(skin, " " + e.getString("optCustom"));
		// The skin combo is the showing, enabled one whose first item is "schlicht", which appears
		// after optCustom is chosen.
		JComboBox<?> skins = waitFor("skins", () -> all(skin, JComboBox.class, c -> c.isShowing() && c.isEnabled() && "schlicht".equals(c.getItemAt(0))).stream().findFirst().orElse(null));
		onEdt(() -> {
			skins.setSelectedIndex(0);
			return null;
		});
		click(skin, e.getString("btnOK"));
		waitFor("stored", () -> !skin.isShowing());
		// Reloading into the same Properties overwrites PS.LookAndFeel, now "2", and adds PS.Skin,
		// "0" for the first entry.
		try (FileInputStream in = new FileInputStream(settings)) {
			p.load(in);
		}
		assertEquals(List.of("2", "0"), List.of(p.getProperty("PS.LookAndFeel"), p.getProperty("PS.Skin")));
		start();
		window(frmUpdateManager.class);
		// Only after this restart does the chosen skin show as the installed look and feel.
		assertTrue(UIManager.getLookAndFeel() instanceof com.l2fprod.gui.plaf.skin.SkinLookAndFeel);
	}

	/**
	 * indexOfTab returns -1 for an unknown title, and setSelectedIndex(-1) then clears the
	 * selection instead of failing.
	 */
	private static void tab(JTabbedPane tabs, String title) throws Exception {
		onEdt(() -> {
			tabs.setSelectedIndex(tabs.indexOfTab(title));
			return null;
		});
	}
}
