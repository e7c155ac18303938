package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ResourceBundle;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import lannevex.dialog.frmSessionTimeout;

/**
 * Job 8: the session-timeout warning. The client counts in minutes (warning after timeout minus warning
 * time, then one tick a minute), so the shortest countdown to the logout takes a minute: this test
 * covers the warning and carrying on before zero.
 */
class Job08SessionTimeoutTest {
	@Test
	void warningHidesTheMainWindowAndCarryingOnRestoresIt() throws Exception {
		prepare(true);
		// Timeout and warning both 1 minute: the warning comes at once, with 1 minute left.
		server.data.setProp("session.timeout", "1");
		server.data.setProp("session.warning", "1");
		newJob(toStartScreen());
		frmSessionTimeout warn = window(frmSessionTimeout.class);
		ResourceBundle b = bundle("frmSessionTimeout");
		PSO pso = (PSO) warn.getOwner();
		// The main window hides while the warning shows.
		assertFalse(onEdt(pso::isShowing));
		assertFalse(all(warn.getContentPane(), JLabel.class, l -> ("1 " + b.getString("oneMinute")).equals(l.getText())).isEmpty());
		click(warn, b.getString("cmdOK"));
		waitFor("main window back", () -> pso.isShowing() && !warn.isShowing());
		// Carrying on sends no 77.
		assertFalse(server.seen.contains(77));
		assertNull(exitStatus);
	}
}
