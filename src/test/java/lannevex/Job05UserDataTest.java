package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Job 5: after login the user data form; "Ändern", a new phone number, "Speichern" (73); 259 brings it back. */
class Job05UserDataTest {
	@Test
	void editedPhoneIsStoredAndReadBack() throws Exception {
		prepare(true);
		// job 5: the first login (count 1) stores the own address with the user's country and PO box (372)
		server.data.user("tester").putAll(Map.of("loginCount", "0", "country", "\u00d6sterreich", "pobox", "123456", "poboxZip", "10117"));
		login(toLogin(), "tester", "Muster#Plan2024");
		RegForm reg = window(RegForm.class);
		ResourceBundle r = bundle("RegForm");
		String own = waitFor("own address (372)", () -> {
			// This polls with 373 because 372 goes out only after the form opens.
			String stored = request("?uid=1001", 373, "", false);
			return stored.startsWith("Muster GmbH;") ? stored : null;
		});
		// Österreich is stored as AT, followed by the PO box and its zip.
		assertTrue(own.startsWith("Muster GmbH;Musterstra\u00dfe 1;10115;Berlin;AT;123456;10117;"), own);
		JTextField phone = beside(reg, r.getString("Label15"), JTextField.class);
		waitFor("user data (259)", () -> "1234567".equals(phone.getText()));
		// The fields stay read-only until LeftButton1 switches to edit mode.
		assertFalse(onEdt(phone::isEnabled));

		click(reg, r.getString("LeftButton1"));
		waitFor("edit mode", phone::isEnabled);
		type(phone, "7654000");
		click(reg, r.getString("RightButton4"));
		waitFor("stored phone (73)", () -> "7654000".equals(server.data.user("tester").get("phone")));
		// The right button shows RightButton3 and is enabled again once the reply to 73 is
		// handled.
		waitFor("reply to 73", () -> reg.RightButton.isEnabled() && r.getString("RightButton3").equals(reg.RightButton.getText()));
		// Only the phone changed; the name is kept.
		assertEquals("Mustermann", server.data.user("tester").get("name"));

		// a change that is not saved: "Abbrechen" shows the stored record again (259)
		click(reg, r.getString("LeftButton1"));
		waitFor("edit mode", phone::isEnabled);
		type(phone, "111");
		click(reg, r.getString("LeftButton3"));
		// The typed 111 never reaches the server.
		waitFor("stored phone shown", () -> "7654000".equals(phone.getText()) && !phone.isEnabled());
		assertEquals("7654000", server.data.user("tester").get("phone"));
		assertNull(exitStatus);
	}
}
