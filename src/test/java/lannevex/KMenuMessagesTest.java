/*
 * Walks one message exchange with partner 1002 through the message dialog, then mails the print
 * data twice. The harness server plays the partner: fetchMessages reads what it received, request
 * sets up what it answers or sends, and the mailbox file under the user's data folder records sent
 * and fetched messages. The steps depend on each other: the list holds the sent copy before the
 * invitation arrives, and the invitation is selected before it is accepted. Sending print data
 * closes the message dialog, so it is opened again for the download variant.
 */
package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import lannevex.base.PSComboBox;
import lannevex.dialog.DruckeninDatei;
import lannevex.dialog.frmMessage;

/**
 * Online menu, messages (jMenuItemMessage → frmMessage): the partners (292), sending (293), fetching (294) into the
 * mailbox file, accepting an invitation (293, 295), deleting (299), and the print data mailed to the partner
 * (DruckeninDatei without and with download: 286 steps, 328).
 */
class KMenuMessagesTest {
	@Test
	void messagesGoBothWaysAndThePrintDataReachesThePartner() throws Exception {
		File settings = prepare(true);
		setting(settings, "PS.ExportPath", home.getPath());
		server.data.user("tester").put("full", "1"); // invitations are for full versions
		request("", 46, "schwach+test+Linux+100|99.9.0", true); // the partner's own client: takes messages
		request("?uid=1002", 307, "1", false);
		addressBook();
		PSO pso = mainWindow();
		addPlaces(pso, 0, 1);
		completeOrder(pso);
		menu(pso, "menu_6_string02");
		frmMessage msg = window(frmMessage.class);
		ResourceBundle b = bundle("frmMessage");
		// The partner combo is the one that reaches two items; index 1 holds the partner entry.
		PSComboBox partner = waitFor("partners", () -> all(msg, PSComboBox.class, c -> c.getItemCount() == 2).stream().findFirst().orElse(null));
		assertEquals("Erika Beispiel (1002)", partner.getItemAt(1));
		assertFalse(msg.getGlassPane().isVisible()); // no more wait cursor
		type(all(msg, JTextField.class, JTextField::isShowing).get(0), "Termin");
		JTextArea body = all(msg, JTextArea.class, JTextArea::isShowing).get(0);
		type(body, "Die Sendung geht am Montag raus.");
		onEdt(() -> {
			partner.setSelectedIndex(1);
			return null;
		});
		click(msg, b.getString("cmdSend"));
		JList<?> list = all(msg, JList.class, l -> true).get(0);
		waitFor("sent copy", () -> list.getModel().getSize() == 1 && String.valueOf(list.getModel().getElementAt(0)).startsWith("-> Erika Beispiel (1002)"));
		// The partner receives the sender with id 1001, the subject, the body, the subject again
		// and the sender id, joined by '|'.
		assertTrue(fetchMessages("1002").matches("Max Mustermann \\(1001\\) .*: Termin\\|Die Sendung geht am Montag raus\\.\\|Termin\\|1001"));

		request("?uid=1002", 293, "1001|Einladung|Machen Sie mit?|1|0", true);
		click(msg, b.getString("cmdFetch"));
		waitFor("invitation", () -> list.getModel().getSize() == 2 && String.valueOf(list.getModel().getElementAt(1)).endsWith(": Einladung"));
		Properties box = new Properties();
		try (FileInputStream in = new FileInputStream(new File(home, ".pso/data/1001/mail.dat"))) {
			box.load(in);
		}
		// Count is 2: the sent copy and the invitation. The stored entry puts the body before the
		// subject, then the sender id.
		assertEquals("2", box.getProperty("Count"));
		assertTrue(box.getProperty("2").endsWith("|Machen Sie mit?|Einladung|1002"), box.getProperty("2"));
		onEdt(() -> { // the user clicks the invitation: its text and its sender show
			list.setSelectedIndex(1);
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 20, 1, false));
			return null;
		});
		waitFor("invitation shown", () -> body.getText().equals("Machen Sie mit?") && partner.getSelectedIndex() == 1);
		click(msg, b.getString("cmdAccept"));
		// Accepting records 1002 as the user's partner on the server and sends the partner a reply
		// carrying the invitation4 text.
		waitFor("partners", () -> "1002".equals(server.data.user("tester").get("partners")));
		assertTrue(fetchMessages("1002").contains("|" + b.getString("invitation4") + "|"));

		click(msg, b.getString("cmdDelete"));
		// Deleting asks question 6; the entry is removed and 299 sent only after yes.
		answer(bundle("Feedback").getString("showQuestion6m"), bundle("Feedback").getString("yes"));
		waitFor("deleted", () -> list.getModel().getSize() == 0 && server.seen.contains(299));

		onEdt(() -> {
			partner.setSelectedIndex(1);
			return null;
		});
		click(msg, b.getString("cmdSendPrintData"));
		DruckeninDatei did = window(DruckeninDatei.class);
		String sent = bundle("DruckeninDatei").getString("labelMailSent");
		// DruckeninDatei reports the mail as sent in its message text and enables OK when done.
		waitFor("mail sent", () -> did.txtMessage.getText().contains(sent) && did.cmdOK.isEnabled());
		assertTrue(server.seen.containsAll(List.of(292, 293, 294, 295, 299, 286, 328)));
		assertTrue(fetchMessages("1002").contains("|Druckdaten des Auftrags  (2 Orte): Max Mustermann|Druckdaten|1001"));
		// Sending print data closes the message dialog.
		assertFalse(msg.isShowing());

		// job 56: with "download" ticked, a job not packed by delivery points (mode 0) is mailed too
		click(did, bundle("DruckeninDatei").getString("cmdOK"));
		menu(pso, "menu_6_string02");
		frmMessage again = window(frmMessage.class);
		PSComboBox to = waitFor("partners again", () -> all(again, PSComboBox.class, c -> c.getItemCount() == 2).stream().findFirst().orElse(null));
		onEdt(() -> {
			to.setSelectedIndex(1);
			return null;
		});
		click(again, b.getString("chkDownloadPrintFiles"));
		click(again, b.getString("cmdSendPrintData"));
		// A second DruckeninDatei window, not the first one, must report the mail as sent.
		waitFor("mail sent with download", () -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof DruckeninDatei d && d != did && d.isShowing() && d.txtMessage.getText().contains(sent) && d.cmdOK.isEnabled()) return true;
			return false;
		});
	}
}
