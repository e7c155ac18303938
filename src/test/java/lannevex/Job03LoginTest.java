/*
 * Drives the login form: a wrong password is answered with an error message and the form must
 * become usable again without exiting; the forgot-password label is clicked and its message
 * answered; the right password then opens the user data form. The request numbers are filtered to
 * 46 and 74 and must come in the order 46, 74, 46.
 */
package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPasswordField;

import org.junit.jupiter.api.Test;

/** Job 3: login with a wrong password (retry), the forgot-password link, then the right password. */
class Job03LoginTest {
	@Test
	void wrongPasswordRetriesThenTheRightOneLeadsToTheUserData() throws Exception {
		prepare(true);
		LoginForm login = toLogin();
		ResourceBundle b = ResourceBundle.getBundle("properties.LoginForm", PSEnvironment.getEnvironmentLanguage());
		ResourceBundle fb = ResourceBundle.getBundle("properties.Feedback", PSEnvironment.getEnvironmentLanguage());
		JPasswordField pw = all(login, JPasswordField.class, x -> true).get(0);
		type(login.txtName, "tester");
		type(pw, "falsch");
		click(login, b.getString("Button2"));
		answer(fb.getString("showMessage1m"));
		// All three must hold before retrying, since typing or clicking earlier could hit a
		// disabled control.
		waitFor("login usable again", () -> login.cmdOK.isEnabled() && pw.isEditable() && login.isShowing());
		assertNull(exitStatus);

		JLabel forgot = all(login, JLabel.class, x -> b.getString("Hinweis").equals(x.getText())).get(0);
		onEdt(() -> {
			// The label reacts to a mouse click, so a MOUSE_CLICKED event with click count 1 is
			// dispatched on the EDT.
			forgot.dispatchEvent(new MouseEvent(forgot, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
			return null;
		});
		answer(fb.getString("showMessage13m"));
		waitFor("link back", () -> b.getString("Hinweis").equals(forgot.getText()));

		type(pw, "Muster#Plan2024");
		click(login, b.getString("Button2"));
		window(RegForm.class);
		// Not displayable means the login form was disposed, not just hidden.
		assertFalse(login.isDisplayable());
		assertEquals(List.of(46, 74, 46), server.seen.stream().filter(c -> c == 46 || c == 74).toList());
	}
}
