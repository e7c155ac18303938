/*
 * Registers a new user from the login form: the licence is accepted, the branch chosen once the
 * combo has items, each text field found by its label and typed, and the form sent. The record the
 * server stores is checked field by field; then the new user logs in, the user data form must show
 * the stored surname and the login count is one.
 */
package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import lannevex.dialog.frmHelp;

/** Job 4: register a new user from the login form (licence, form, 55); the new user can log in. */
class Job04RegisterTest {
	@Test
	void newUserRegistersAndLogsIn() throws Exception {
		prepare(true);
		LoginForm login = toLogin();
		click(login, bundle("LoginForm").getString("Button1"));
		click(window(frmHelp.class), bundle("frmHelp").getString("cmdAccept"));
		RegForm reg = window(RegForm.class);
		ResourceBundle r = bundle("RegForm");
		JComboBox<?> branch = beside(reg, r.getString("Label4"), JComboBox.class);
		// The combo is filled after the window opens, so selecting earlier could find no matching
		// item.
		waitFor("branches (333)", () -> branch.getItemCount() > 0);
		onEdt(() -> {
			branch.setSelectedItem("Handwerk");
			return null;
		});
		String[][] form = {{"Label1", "Neu AG"}, {"Label5", "1234567846"}, {"Label6", "Neumann"}, {"Label7", "Nina"},
			{"Label8", "Ringstraße 7"}, {"Label9", "04109"}, {"Label12", "Leipzig"}, {"Label14", "0341"}, {"Label15", "998877"},
			{"Label17", "nina"}, {"Label18", "neu-ag.de"}, {"Label19", "nneu"}, {"Label25", "Neu#Konto2024"}, {"Label26", "Neu#Konto2024"}};
		for (String[] f : form) {
			JTextField t = beside(reg, r.getString(f[0]), JTextField.class);
			type(t, f[1]);
			// After each field a KEY_RELEASED is sent, because the confirmation field runs its
			// check on the release.
			onEdt(() -> { // the keystroke's release, on which the confirmation field checks itself
				t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_4, '4'));
				return null;
			});
		}
		click(reg, r.getString("RightButton2"));
		answer(bundle("Feedback").getString("showMessage18m"));
		Map<String, String> u = waitFor("stored user", () -> server.data.user("nneu"));
		assertEquals("Neu#Konto2024", u.get("password"));
		// The address is the local part from Label17 and the domain from Label18 joined by "@":
		// "nina" and "neu-ag.de" give "nina@neu-ag.de".
		assertEquals("nina@neu-ag.de", u.get("email"));
		assertEquals("Handwerk", u.get("branch"));
		assertEquals("1234567846", u.get("ekp"));

		waitFor("login form again", () -> login.isShowing());
		login(login, "nneu", "Neu#Konto2024");
		RegForm validate = window(RegForm.class);
		JTextField name = beside(validate, r.getString("Label6"), JTextField.class);
		waitFor("user data (259)", () -> "Neumann".equals(name.getText()));
		// u is the map fetched before the login, so this check relies on it showing the count
		// written afterwards.
		assertEquals("1", u.get("loginCount"));
		assertNull(exitStatus);
	}
}
