package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

import lannevex.dialog.frmUpdateManager;

/** Job 1: start, update check, on to the login form. */
class Job01StartTest {
	@Test
	void startPassesTheUpdateDialogToTheLoginForm() throws Exception {
		prepare(true);
		start();
		frmUpdateManager upd = window(frmUpdateManager.class);
		ResourceBundle b = ResourceBundle.getBundle("properties.frmUpdateManager", PSEnvironment.getEnvironmentLanguage());
		click(upd, b.getString("cmdWeiter"));
		LoginForm login = window(LoginForm.class);
		assertTrue(login.getTitle().startsWith(ResourceBundle.getBundle("properties.LoginForm", PSEnvironment.getEnvironmentLanguage()).getString("Title")));
		assertNull(exitStatus);
	}
}
