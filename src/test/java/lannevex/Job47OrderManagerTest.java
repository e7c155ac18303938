package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

/**
 * Job 47: the order manager tab of an order manager user. The complete, saved order is reported (348): the stand-in
 * gives it a number (357), the step turns complete; cancelling (349) takes the number back.
 */
class Job47OrderManagerTest {
	/**
	 * The server data below gives the user "am", so the order tab reports the order to the order
	 * manager.
	 */
	@Test
	void reportAndCancelTheOrder() throws Exception {
		prepare(true);
		server.data.user("tester").put("am", "1");
		addressBook();
		PSO pso = mainWindow();
		addPlaces(pso, 0, 0);
		JTabbedPane tabs = completeOrder(pso);
		save(pso, "menu_1_string04", "Herbst");
		ResourceBundle b = bundle("JPs98");
		JPs98 ae = pso.AE;

		menu(pso, "menu_4_string07");
		click(dialog(b.getString("AmInfoMsgTitle")), "OK");
		click(ae, b.getString("btnSendToAM"));
		answer(b.getString("AM_CancelResponseMsg")); // the program answers each report with this text
		// The label reads its caption, a space and 14 digits; it is polled until such a label
		// shows.
		JLabel number = waitFor("order number", () -> all(ae, JLabel.class, l -> l.isShowing() && l.getText().matches(b.getString("lblAMNumber") + " \\d{14}")).stream().findFirst().orElse(null));
		complete(tabs, 3);
		// The last 14 characters are the number, which the server must hold under 357 for this
		// user.
		assertEquals(number.getText().substring(number.getText().length() - 14), request("?uid=1001", 357, " ", false));

		click(ae, b.getString("btnCancelAM"));
		answer(b.getString("AM_CancelResponseMsg"));
		// After cancelling, the label keeps only its caption and tab 3 falls back to the empty box
		// icon.
		waitFor("number withdrawn", () -> number.getText().equals(b.getString("lblAMNumber")) && tabs.getIconAt(3) == PSO.empty_box);
		assertTrue(server.seen.containsAll(List.of(348, 349, 357, 361)), server.seen.toString());
		// Once withdrawn, the server holds a single space again under 357.
		assertEquals(" ", request("?uid=1001", 357, " ", false));
	}
}
