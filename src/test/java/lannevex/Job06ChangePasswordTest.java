/*
 * A login with a weak password forces the change-password dialog, which is tried three times. A
 * too-weak new password is refused in the dialog and nothing is sent; a strong one with a wrong
 * old password is sent once as 334 and refused, leaving the stored password unchanged; with the
 * right old password it succeeds, the dialog closes, the new password is stored and the user no
 * longer needs a change.
 */
package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ResourceBundle;

import javax.swing.JPasswordField;

import org.junit.jupiter.api.Test;

import lannevex.base.pwstrength.TStrengthIndicator;
import lannevex.dialog.DlgChangePassword;

/** Job 6: a weak login password forces the change dialog; a strong new one is sent (334) and stored. */
class Job06ChangePasswordTest {
	@Test
	void weakPasswordMustBeChanged() throws Exception {
		prepare(true);
		login(toLogin(), "schwach", "test");
		answer(bundle("Feedback").getString("showMessage67m"));
		DlgChangePassword dlg = window(DlgChangePassword.class);
		ResourceBundle b = bundle("DlgChangePassword");
		JPasswordField old = beside(dlg, b.getString("lblOldPass"), JPasswordField.class);
		JPasswordField neu = beside(dlg, b.getString("lblNewPass"), JPasswordField.class);
		JPasswordField confirm = beside(dlg, b.getString("lblConfirmPass"), JPasswordField.class);
		TStrengthIndicator meter = beside(dlg, b.getString("lblPwStrength"), TStrengthIndicator.class);

		// too weak: refused in the dialog, nothing sent
		type(neu, "kurz1");
		type(confirm, "kurz1");
		// The meter shows its first message for "kurz1" and its third for the strong password
		// typed below.
		assertEquals(b.getString("StrengthMessage1"), onEdt(meter::getText));
		click(dlg, b.getString("btnOk"));
		answer(b.getString("MsgWeakPW"));
		// wrong old password: the server refuses, the dialog stays
		type(old, "falsch");
		type(neu, "Stark#Kenn2024");
		type(confirm, "Stark#Kenn2024");
		assertEquals(b.getString("StrengthMessage3"), onEdt(meter::getText));
		click(dlg, b.getString("btnOk"));
		answer(b.getString("MsgFailureB"));
		assertEquals("test", server.data.user("schwach").get("password"));
		// Exactly one 334 so far proves the too-weak attempt sent nothing.
		assertEquals(1, server.seen.stream().filter(c -> c == 334).count());

		// The new and confirm fields keep the strong password from the last attempt, so only the
		// old one is retyped.
		type(old, "test");
		click(dlg, b.getString("btnOk"));
		answer(b.getString("MsgSuccess"));
		waitFor("dialog closed", () -> !dlg.isShowing());
		RegForm reg = window(RegForm.class);
		waitFor("Weiter", () -> reg.RightButton.isEnabled());
		assertEquals("Stark#Kenn2024", server.data.user("schwach").get("password"));
		assertFalse(PSUser.isNeedsPwChange());
		assertNull(exitStatus);
	}
}
