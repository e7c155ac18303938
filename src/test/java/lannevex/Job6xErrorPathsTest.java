package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;

import lannevex.base.PSComboBox;
import lannevex.dialog.DruckeninDatei;
import lannevex.dialog.PSOProgramOptions;
import lannevex.dialog.frmMessage;
import lannevex.dialog.frmUpdateManager;

/**
 * Error paths of jobs 61-63 and the messages: the update through a proxy whose settings have an empty server name
 * is not started; an update archive that cannot be read unpacks nothing and leaves the version; print data to a
 * recipient the stand-in no longer knows is not sent (328 refused).
 */
class Job6xErrorPathsTest {
	@Test
	void emptyProxyNameUnreadableArchiveAndUnknownRecipient() throws Exception {
		File settings = prepare(true);
		setting(settings, "PS.ExportPath", home.getPath());
		File update = new File(standinOnCopy(), "update");
		update.mkdirs();
		// A file that is not a zip archive, under the name the update looks for.
		Files.writeString(new File(update, "PSO101.zip").toPath(), "kein Archiv");
		server.data.setProp("client.version", "101");
		ResourceBundle b = bundle("frmUpdateManager"), pb = bundle("PSOProgramOptions");

		start();
		frmUpdateManager upd = window(frmUpdateManager.class);
		// Checkbox texts carry a leading space, so the click matches " " plus the bundle text.
		click(upd, " " + b.getString("chkProxy"));
		click(upd, b.getString("cmdDownload"));
		PSOProgramOptions proxy = window(PSOProgramOptions.class);
		click(proxy, " " + pb.getString("chkProxy")); // no server name entered
		click(proxy, pb.getString("WelcomeOK"));
		AbstractButton download = all(upd, AbstractButton.class, x -> x.getText().equals(b.getString("cmdDownload"))).get(0);
		// With an empty proxy server name the download does not start: the button is offered again
		// and message 16 never appears.
		waitFor("download offered again", () -> download.isShowing() && download.isEnabled());
		assertNull(optionPane(bundle("Feedback").getString("showMessage16m")));

		// Unticking the proxy lets the download go ahead directly, against the unreadable archive.
		click(upd, " " + b.getString("chkProxy"));
		click(upd, b.getString("cmdDownload"));
		answer(bundle("Feedback").getString("showMessage16m"));
		waitFor("update ends the program", () -> exitStatus != null);
		// The program still exits, but the version stays 100 because nothing was unpacked.
		assertEquals("100", PSEnvironment.getPSVersionProperty("PS.Client.Version"));

		// Back to 100, so the next start offers no update.
		server.data.setProp("client.version", "100");
		request("", 46, "schwach+test+Linux+100|99.9.0", true); // a partner who takes messages
		request("?uid=1002", 307, "1", false);
		addressBook();
		PSO pso = mainWindow();
		addPlaces(pso, 0, 0);
		completeOrder(pso);
		menu(pso, "menu_6_string02");
		frmMessage msg = window(frmMessage.class);
		// The list holds two items once the partner is listed; index 1 selects him.
		PSComboBox partner = waitFor("partners", () -> all(msg, PSComboBox.class, c -> c.getItemCount() == 2).stream().findFirst().orElse(null));
		onEdt(() -> {
			partner.setSelectedIndex(1);
			return null;
		});
		request("?uid=1002", 306, " ", false); // meanwhile the partner cancels his registration
		click(msg, bundle("frmMessage").getString("cmdSendPrintData"));
		DruckeninDatei did = window(DruckeninDatei.class);
		String failed = bundle("DruckeninDatei").getString("labelMailSentFailure");
		waitFor("not sent", () -> did.txtMessage.getText().contains(failed) && did.cmdOK.isEnabled());
		// The print data request (328) reached the server and was refused. DruckeninDatei then
		// shows the failure and enables OK again.
		assertTrue(server.seen.contains(328));
	}
}
