package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

import lannevex.dialog.PSOProgramOptions;
import lannevex.dialog.frmAutoSave;

/**
 * Online menu, autosave (jMenuItemAutoSave → frmAutoSave): the dialog opens with the stored interval and OK keeps that
 * autosave running; a new interval is stored and set, and the program settings show it and keep it with
 * their OK; the timer then saves the changed job (321).
 */
class KMenuAutoSaveTest {
	@Test
	void intervalIsStoredAndTheTimerSaves() throws Exception {
		File settings = prepare(true);
		// The interval is stored before the window opens, so the dialog must show 25 on its first
		// opening.
		setting(settings, "PS.Autosave.interval", "25");
		PSO pso = mainWindow();
		// The job is changed, so the autosave later has something to save.
		addPlaces(pso, 0, 1);
		ResourceBundle b = bundle("frmAutoSave");
		// The timer is private and is read by reflection to check its delay and running state.
		java.lang.reflect.Field f = PSO.class.getDeclaredField("autoSaveTimer");
		f.setAccessible(true);
		for (String interval : new String[] {"25", "15"}) { // the stored interval kept with OK, then a new one
			menu(pso, "menu_6_string06");
			frmAutoSave dlg = window(frmAutoSave.class);
			JTextField minutes = beside(dlg, b.getString("lblDescriptionTxt"), JTextField.class);
			assertTrue(all(dlg, JCheckBox.class, c -> c.getText().trim().equals(b.getString("chkEnableTxt"))).get(0).isSelected());
			assertTrue(minutes.isEnabled());
			assertEquals("25", minutes.getText()); // stored at the start, kept by the first OK
			type(minutes, interval);
			click(dlg, "OK");
			waitFor("closed", () -> !dlg.isShowing());
			Properties p = new Properties();
			try (FileInputStream in = new FileInputStream(settings)) {
				p.load(in);
			}
			assertEquals(interval, p.getProperty("PS.Autosave.interval"));
			Timer timer = (Timer) f.get(pso);
			assertTrue(timer.isRunning());
			// The delay is in milliseconds, so 15 minutes gives 15 * 60 * 1000 = 900000.
			assertEquals(Integer.parseInt(interval) * 60 * 1000, timer.getDelay());
		}
		// the program settings show the interval the autosave dialog set, and their OK keeps it
		menu(pso, "menu_6_string07");
		PSOProgramOptions ppo = window(PSOProgramOptions.class);
		ResourceBundle o = bundle("PSOProgramOptions");
		javax.swing.JTabbedPane tabs = all(ppo, javax.swing.JTabbedPane.class, t -> true).get(0);
		onEdt(() -> {
			tabs.setSelectedIndex(tabs.indexOfTab(o.getString("GeneralTabTitle")));
			return null;
		});
		assertTrue(all(ppo, JCheckBox.class, c -> c.getText().trim().equals(o.getString("chkEnableTxt"))).get(0).isSelected());
		// This must be 15, the value set in the dialog, not the 25 stored at the start.
		assertEquals("15", beside(ppo, o.getString("lblDescriptionTxt"), JTextField.class).getText());
		click(ppo, o.getString("btnOK"));
		waitFor("settings closed", () -> !ppo.isShowing());
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(settings)) {
			p.load(in);
		}
		assertEquals("15", p.getProperty("PS.Autosave.interval"));
		Timer timer = (Timer) f.get(pso);
		// The listeners are called directly, so the test need not wait out the 15 minutes.
		onEdt(() -> { // the timer's time has come
			for (ActionListener l : timer.getActionListeners())
				l.actionPerformed(new ActionEvent(timer, ActionEvent.ACTION_PERFORMED, null));
			return null;
		});
		waitFor("autosaved", () -> pso.AuftragAutoSaved && server.seen.contains(321));
	}
}
