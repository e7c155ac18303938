package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

import lannevex.dialog.frmAutoSave;

/** Online menu, autosave (jMenuItemAutoSave → frmAutoSave): the interval is stored and set; the timer then saves the changed job (321). */
class KMenuAutoSaveTest {
	@Test
	void intervalIsStoredAndTheTimerSaves() throws Exception {
		File settings = prepare(true);
		PSO pso = mainWindow();
		addPlaces(pso, 0, 1);
		menu(pso, "menu_6_string06");
		frmAutoSave dlg = window(frmAutoSave.class);
		ResourceBundle b = bundle("frmAutoSave");
		click(dlg, " " + b.getString("chkEnableTxt"));
		JTextField minutes = beside(dlg, b.getString("lblDescriptionTxt"), JTextField.class);
		waitFor("enabled", minutes::isEnabled);
		type(minutes, "15");
		click(dlg, "OK");
		waitFor("closed", () -> !dlg.isShowing());
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(settings)) {
			p.load(in);
		}
		assertEquals("15", p.getProperty("PS.Autosave.interval"));
		java.lang.reflect.Field f = PSO.class.getDeclaredField("autoSaveTimer");
		f.setAccessible(true);
		Timer timer = (Timer) f.get(pso);
		assertEquals(15 * 60 * 1000, timer.getDelay());
		onEdt(() -> { // the timer's time has come
			for (ActionListener l : timer.getActionListeners())
				l.actionPerformed(new ActionEvent(timer, ActionEvent.ACTION_PERFORMED, null));
			return null;
		});
		waitFor("autosaved", () -> pso.AuftragAutoSaved && server.seen.contains(321));
	}
}
