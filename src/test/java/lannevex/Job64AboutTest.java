package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

import lannevex.dialog.frmAbout;

/** Job 64: Help/about shows the program, the versions and the user; its links open in the browser. */
class Job64AboutTest {
	@Test
	void aboutShowsVersionsAndUserAndOpensItsLinks() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		menu(pso, "menu_5_string04");
		frmAbout about = window(frmAbout.class);
		ResourceBundle b = bundle("frmIntro");
		// The expected title is frmIntro's two title keys joined by one space.
		assertEquals(b.getString("pstitel") + " " + b.getString("pstitel1"), about.getTitle());
		onEdt(() -> {
			// Labels on unselected tabs are not showing, and the waits below filter on isShowing,
			// so the tab must be switched first.
			all(about, JTabbedPane.class, t -> true).get(0).setSelectedIndex(1);
			return null;
		});
		String households = b.getString("label6b") + " " + java.nio.file.Files.readAllLines(java.nio.file.Path.of("stubs/server/data/server.properties")).stream()
			.filter(l -> l.startsWith("db.households=")).findFirst().get().substring(14);
		waitFor("versions and user", () -> !all(about, JLabel.class, l -> l.isShowing() && l.getText().equals(households)).isEmpty()
			&& !all(about, JLabel.class, l -> l.isShowing() && l.getText().equals("Max Mustermann")).isEmpty());
		JLabel link = all(about, JLabel.class, l -> l.isShowing() && l.getText().equals(b.getString("label8d"))).get(0);
		onEdt(() -> {
			// One click at (2,2), dispatched on the EDT so the label's mouse listener runs as for
			// a real click.
			link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false));
			return null;
		});
		// checkExec stores the command and throws, so no browser is actually launched.
		waitFor("browser started", () -> execCommand != null);
		click(about, b.getString("cmdOK"));
		waitFor("closed", () -> !about.isShowing());
	}
}
