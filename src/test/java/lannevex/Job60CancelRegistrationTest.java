package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

/** Job 60: Online/cancel registration asks (question 8); "yes" sends 306, the program ends (999) and the user can no longer log in. */
class Job60CancelRegistrationTest {
	@Test
	void cancelledUserCanNoLongerLogIn() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		ResourceBundle fb = bundle("Feedback");
		menu(pso, "menu_6_string04");
		// "No" must leave the user registered, so the question comes again.
		answer(fb.getString("showQuestion8m"), fb.getString("no"));
		menu(pso, "menu_6_string04");
		answer(fb.getString("showQuestion8m"), fb.getString("yes"));
		waitFor("exit", () -> exitStatus != null);
		// After 306 the program sends only 999 and ends.
		assertEquals(List.of(306, 999), server.seen.subList(server.seen.indexOf(306), server.seen.size()));
		assertNull(server.data.user("tester"));
		// Login message 46 for the removed user is answered "0".
		assertEquals("0", request("", 46, "tester+Muster#Plan2024+Linux+100|99.9.0", true)); // refused
	}
}
