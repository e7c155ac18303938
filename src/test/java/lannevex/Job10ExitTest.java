/*
 * Closes the main window with an unsaved job twice. The window-closing event, answered "no", must
 * leave the window open, send no 999 and not exit. File/exit, answered "yes", must end with status
 * 0 and 999 as the last request.
 */
package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Job 10: closing the main window with an unsaved job asks; "no" keeps it open, File/exit and "yes" send 999 and end. */
class Job10ExitTest {
	@Test
	void closeAsksAboutTheUnsavedJobThenExitSendsExitAndEnds() throws Exception {
		prepare(true);
		newJob(toStartScreen());
		PSO pso = window(PSO.class);
		waitFor("main window", () -> pso.table_orte.getRowCount() > 0);
		onEdt(() -> { // Order menu, order data: the user changes the distribution
			pso.jMenuItemKKAuftrag.doClick();
			return null;
		});
		String text = bundle("JPs98").getString("optPostwurfAn3");
		// The option is found by its trimmed text among the showing buttons of the order dialog.
		AbstractButton opt = waitFor(text, () -> all(pso.AE, AbstractButton.class, x -> x.isShowing() && text.equals(x.getText().trim())).stream().findFirst().orElse(null));
		SwingUtilities.invokeLater(opt::doClick);
		// Waits until the job counts as unsaved and ServerActive is false.
		waitFor("unsaved job", () -> !pso.AuftragSaved && !PSEnvironment.ServerActive);
		ResourceBundle fb = bundle("Feedback");
		// Posted with invokeLater rather than run through onEdt, since the question it raises must
		// be answered from this thread.
		SwingUtilities.invokeLater(() -> pso.dispatchEvent(new WindowEvent(pso, WindowEvent.WINDOW_CLOSING)));
		answer(fb.getString("showQuestion3m"), fb.getString("no"));
		// Waits until no showing window still holds an option pane, so the "no" has closed the
		// question fully.
		waitFor("question closed", () -> !PSEnvironment.ServerActive && java.util.Arrays.stream(Window.getWindows())
			.noneMatch(w -> w.isShowing() && !all(w, JOptionPane.class, p -> true).isEmpty()));
		assertTrue(pso.isShowing() && !server.seen.contains(999) && exitStatus == null);

		assertEquals(bundle("PSO").getString("menu_1_string13"), pso.jMenuItemExit.getText());
		SwingUtilities.invokeLater(pso.jMenuItemExit::doClick);
		answer(fb.getString("showQuestion3m"), fb.getString("yes"));
		waitFor("exit", () -> exitStatus != null);
		assertEquals(0, exitStatus);
		// 999 must be the last request recorded before the exit.
		assertEquals(999, server.seen.get(server.seen.size() - 1));
	}
}
