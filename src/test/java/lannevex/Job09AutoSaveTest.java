package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import org.junit.jupiter.api.Test;

import lannevex.dialog.frmAuftragsManager;

/** Job 9: the autosave timer (10 minutes by default) saves a changed job as "Autosave" (321); it is then in the job list. */
class Job09AutoSaveTest {
	@Test
	void timerSavesTheChangedJob() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		addPlaces(pso, 0, 1);
		java.lang.reflect.Field f = PSO.class.getDeclaredField("autoSaveTimer");
		f.setAccessible(true);
		Timer timer = (Timer) f.get(pso);
		// 10 * 60 * 1000 = 600000 ms, the 10-minute default.
		assertEquals(10 * 60 * 1000, timer.getDelay());
		onEdt(() -> { // the timer's time has come
			for (ActionListener l : timer.getActionListeners())
				l.actionPerformed(new ActionEvent(timer, ActionEvent.ACTION_PERFORMED, null));
			return null;
		});
		// Both the saved flag and the 321 command must be seen.
		waitFor("autosaved", () -> pso.AuftragAutoSaved && server.seen.contains(321));
		menu(pso, "menu_1_string03");
		// Yes to the unsaved-job question comes before the manager opens.
		answer(bundle("Feedback").getString("showQuestion3m"), bundle("Feedback").getString("yes"));
		assertTrue(jobs(window(frmAuftragsManager.class)).contains("Autosave"));
	}
}
