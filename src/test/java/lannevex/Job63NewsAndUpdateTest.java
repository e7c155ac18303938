package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JEditorPane;

import org.junit.jupiter.api.Test;

import lannevex.dialog.frmUpdateManager;

/**
 * Job 63: news and update. When the stand-in names a newer version (45), the update is downloaded from its update
 * folder and unpacked into the installation folder, and the program ends; started again it is current and
 * Help/info form shows the news (239).
 */
class Job63NewsAndUpdateTest {
	@Test
	void newerVersionIsUnpackedAndTheNewsAreShown() throws Exception {
		prepare(true);
		// The archive entry's name is the same path that is read back below, so the unpacked file
		// lands exactly where the assertion looks. The old file is deleted so only this run's
		// unpack can pass.
		File update = new File(standinOnCopy(), "update"), unpacked = new File("target/pso-update/liesmich.txt");
		update.mkdirs();
		unpacked.delete();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(update, "PSO101.zip")))) {
			zip.putNextEntry(new ZipEntry("target/pso-update/liesmich.txt"));
			zip.write("Neu in Version 101".getBytes(StandardCharsets.UTF_8));
		}
		// A client.version above the installed 100 makes the update dialog offer the download.
		server.data.setProp("client.version", "101");
		// The news text the dialog must show is the second line of info.txt.
		String news = Files.readAllLines(Path.of("stubs/server/data/info.txt")).get(1);
		ResourceBundle b = bundle("frmUpdateManager");

		start();
		frmUpdateManager upd = window(frmUpdateManager.class);
		waitFor("news text", () -> all(upd, JEditorPane.class, p -> p.getText().contains(news)).size() == 1);
		click(upd, b.getString("cmdDownload"));
		// Confirming message 16 lets the update run on to the program's exit. The harness records
		// that exit instead of ending the JVM.
		answer(bundle("Feedback").getString("showMessage16m"));
		waitFor("update ends the program", () -> exitStatus != null);
		assertEquals("Neu in Version 101", Files.readString(unpacked.toPath()));
		assertTrue(Files.readString(new File(home, ".pso/pso-version.properties").toPath()).contains("PS.Client.Version=101"));
		// Only the news request (239) and the version request (45) reach the server before the
		// exit, in that order.
		assertEquals(List.of(239, 45), server.seen);

		PSO pso = mainWindow(); // started again: current, so on to the login
		menu(pso, "menu_6_string08");
		frmUpdateManager info = waitFor("info form", () -> java.util.Arrays.stream(java.awt.Window.getWindows())
			.filter(w -> w instanceof frmUpdateManager && w.isShowing()).map(w -> (frmUpdateManager) w).findFirst().orElse(null));
		waitFor("news text again", () -> all(info, JEditorPane.class, p -> p.getText().contains(news)).size() == 1);
		assertEquals(3, server.seen.stream().filter(c -> c == 239).count()); // at each start and for the info form
		click(info, b.getString("cmdBack"));
		waitFor("closed", () -> !info.isShowing());
	}
}
