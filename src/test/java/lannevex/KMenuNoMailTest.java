/*
 * Switches mail off and on through one menu item whose text flips between two bundle keys.
 * Switching off asks question 9 first, and each switch sends one 307 request with the flag the
 * server then stores for the user.
 */
package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

/** Online menu, mail on/off (jMenuItemNoMail): "off" asks (question 9) and sends 307 "0", "on" sends 307 "1"; the stand-in keeps the flag. */
class KMenuNoMailTest {
	@Test
	void mailIsSwitchedOffAndOnAgain() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		ResourceBundle b = bundle("PSO"), fb = bundle("Feedback");
		menu(pso, "menu_6_string05");
		answer(fb.getString("showQuestion9m"), fb.getString("yes"));
		waitFor("mail off", () -> pso.jMenuItemNoMail.getText().equals(b.getString("menu_6_string05a")) && "0".equals(server.data.user("tester").get("mail")));
		assertFalse(pso.MailActive);
		menu(pso, "menu_6_string05a");
		waitFor("mail on", () -> pso.MailActive && "1".equals(server.data.user("tester").get("mail")));
		assertEquals(b.getString("menu_6_string05"), pso.jMenuItemNoMail.getText());
		// Exactly two 307 requests: one per switch.
		assertEquals(List.of(307, 307), server.seen.stream().filter(c -> c == 307).toList());
	}
}
