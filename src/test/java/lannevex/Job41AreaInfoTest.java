package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import javax.swing.JLabel;

import org.cef.browser.CefBrowser;
import org.junit.jupiter.api.Test;

import lannevex.dialog.InfoFensterForm;

/** Job 41: in info mode a click on an area of the map shows its information (254 place, 287 Kreis, 313 delivery district). */
class Job41AreaInfoTest {
	@Test
	void clickedAreaIsShown() throws Exception {
		mapPort = 80;
		prepare(true);
		PSO pso = mainWindow();
		CefBrowser b = mapTab(pso);
		menu(pso, "menu_3_string09");
		InfoFensterForm info = window(InfoFensterForm.class);
		waitFor("info mode", () -> b.scripts.contains("enableInfo();"));
		page(b, "infoPLZ:50667");
		// Name and households appear as separate labels.
		waitFor("Köln", () -> shows(info, "Köln") && shows(info, "564000"));
		page(b, "infoKreis:09162");
		waitFor("München", () -> shows(info, "München") && shows(info, "840000"));
		page(b, "infoKreis:03241"); // job 41: the Kreis of Hannover and Langenhagen, the households of both
		waitFor("Kreis", () -> shows(info, "Hannover") && shows(info, "320000"));
		page(b, "infoZB:10117302");
		waitFor("delivery district", () -> shows(info, "2330"));
		assertTrue(server.seen.containsAll(List.of(254, 287, 313)));
	}

	static boolean shows(InfoFensterForm info, String text) {
		// The match is exact, so a number must be the whole text of a label, not part of it.
		return !all(info, JLabel.class, l -> text.equals(l.getText())).isEmpty();
	}
}
