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
		// true: the server runs from the start (Job 2 passes false).
		prepare(true);
		start();
		frmUpdateManager upd = window(frmUpdateManager.class);
		ResourceBundle b = ResourceBundle.getBundle("properties.frmUpdateManager", PSEnvironment.getEnvironmentLanguage());
		// the news text and the version check (current: 1001, so only "Weiter") come from the stand-in
		String news = java.nio.file.Files.readAllLines(java.nio.file.Path.of("stubs/server/data/info.txt")).get(1);
		// Exactly one editor pane must hold the second line of info.txt. The dialog can show
		// before the text does, so this polls.
		waitFor("news text", () -> all(upd, javax.swing.JEditorPane.class, p -> p.getText().contains(news)).size() == 1);
		click(upd, b.getString("cmdWeiter"));
		LoginForm login = window(LoginForm.class);
		assertTrue(login.getTitle().startsWith(ResourceBundle.getBundle("properties.LoginForm", PSEnvironment.getEnvironmentLanguage()).getString("Title")));
		// subList(0, 2) also fails when fewer than two commands have been seen.
		assertEquals(java.util.List.of(239, 45), server.seen.subList(0, 2));
		// null: no exit was attempted.
		assertNull(exitStatus);
	}
}
