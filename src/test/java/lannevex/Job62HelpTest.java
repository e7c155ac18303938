package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JEditorPane;

import org.junit.jupiter.api.Test;

import lannevex.dialog.frmHelp;
import lannevex.dialog.frmMessage;

/** Job 62: Help/online help (out_1.html) and hotline (out_7.html) open in the browser; a dialog's help button shows its local page in frmHelp, which prints it. */
class Job62HelpTest {
	/**
	 * Each Help menu key must start the browser. execCommand is cleared first, so each wait sees
	 * that key's own start and not the one before.
	 */
	@Test
	void helpPagesOpenInTheBrowserAndInTheHelpWindow() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		for (String key : new String[] {"menu_5_string02", "menu_5_string05"}) {
			execCommand = null;
			menu(pso, key);
			waitFor("browser started for " + key, () -> execCommand != null);
		}
		menu(pso, "menu_6_string02");
		frmMessage msg = window(frmMessage.class);
		click(msg, bundle("frmMessage").getString("cmdHelp"));
		frmHelp help = window(frmHelp.class);
		JEditorPane page = all(help, JEditorPane.class, p -> true).get(0);
		waitFor("page", () -> page.getText().contains("Partner einladen"));
		assertEquals("POSTAKTUELL MANAGER " + bundle("frmHelp").getString("Title"), help.getTitle());
		assertTrue(all(help, javax.swing.JButton.class, x -> x.getText().equals(bundle("frmHelp").getString("cmdPrint"))).size() == 1);
		BufferedImage paper = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
		// print runs on the EDT with a fresh graphics, page by page. Page 0 of the help page
		// exists; index 5 is past its end and must answer NO_SUCH_PAGE.
		assertEquals(Printable.PAGE_EXISTS, onEdt(() -> help.print(paper.createGraphics(), new PageFormat(), 0))); // as the printer job asks for its pages
		assertEquals(Printable.NO_SUCH_PAGE, onEdt(() -> help.print(paper.createGraphics(), new PageFormat(), 5)));
	}
}
