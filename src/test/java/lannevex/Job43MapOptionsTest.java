/*
 * Walks through the map options panel and the legend in one session and checks each step by the
 * last browser script, files under home/.pso/data, or server.seen. The base map and map type
 * changes produce their scripts and three 80 requests. An analysis map fills the legend and sends
 * a colour table, and ChangeColorForm recolours one class and saves colors.def. Then the help
 * opens, the legend button closes and reopens the panel, and a mode switch resets the map type.
 */
package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.cef.browser.CefBrowser;
import org.junit.jupiter.api.Test;

import lannevex.dialog.ChangeColorForm;
import lannevex.dialog.frmHelp;

/**
 * Job 43: the map options and legend: base map, postcode or Kreis map (80), an analysis map (255, 276, 256, 257, kept in
 * the user's folder) with its colours changed (ChangeColorForm), the help, the legend button.
 */
class Job43MapOptionsTest {
	@Test
	void optionsAndLegend() throws Exception {
		mapPort = 80;
		prepare(true);
		PSO pso = mainWindow();
		CefBrowser b = mapTab(pso); // the legend is open
		File data = new File(home, ".pso/data");
		waitFor("analysis maps", () -> new File(data, "3.aki").isFile() && new File(data, "2.ak").isFile());
		int n = b.scripts.size();
		onEdt(() -> {
			// The combo box is changed on the event thread; index 1 is the base layer that the
			// page receives as setBaseLayer('tpo');.
			all(pso.mapOptions, JComboBox.class, c -> true).get(0).setSelectedIndex(1); // Top Plus Open
			return null;
		});
		click(pso.mapOptions, bundle("MapOptionsPane").getString("optKreisMap"));
		click(pso.mapOptions, bundle("MapOptionsPane").getString("optPLZMap"));
		waitFor("map", () -> scripts(b, n).equals(List.of("setBaseLayer('tpo');", "setMapMode(1);", "setMapMode(0);")));
		waitFor("zones", () -> server.seen.stream().filter(c -> c == 80).count() == 3);

		click(pso.mapOptions, " " + bundle("MapOptionsPane").getString("akSel_1"));
		waitFor("legend", () -> !all(pso.mapOptions, JLabel.class, l -> l.isShowing() && "Haushalte".equals(l.getText())).isEmpty()
			&& !all(pso.mapOptions, JLabel.class, l -> l.isShowing() && "über 1 Mio.".equals(l.getText())).isEmpty());
		// After the analysis map is chosen, the last script is the colour table, which maps each
		// postcode to a class number, for example 10115 to class 4.
		String colours = b.scripts.get(b.scripts.size() - 1);
		assertTrue(colours.startsWith("var table = {") && colours.contains("'10115': 4") && colours.contains("'83646': 1"), colours);

		// The button whose action command is "0" is the colour button of class 1. Its click is
		// posted with invokeLater so this thread can go on to find the form with window(...).
		SwingUtilities.invokeLater(waitFor("class 1", () -> all(pso.mapOptions, AbstractButton.class, x -> "0".equals(x.getActionCommand()) && x.isShowing()).get(0))::doClick);
		ChangeColorForm form = window(ChangeColorForm.class);
		SwingUtilities.invokeLater(waitFor("class 5", () -> all(form, AbstractButton.class, x -> "-10".equals(x.getActionCommand())).get(0))::doClick); // its old selected colour
		click(form, bundle("ChangeColorForm").getString("cmdok"));
		waitFor("new colour", () -> b.scripts.get(b.scripts.size() - 1).contains("var classes = ['rgba(255,29,22,0.45)',"));
		// The changed colours are saved under the folder of user id 1001.
		assertTrue(new File(data, "1001/colors.def").isFile());

		click(pso.mapOptions, bundle("MapOptionsPane").getString("cmdHelp"));
		window(frmHelp.class);
		clickTip(pso, bundle("PSO").getString("cmdShowMap"));
		waitFor("legend closed", () -> !pso.mapOptions.isShowing());
		clickTip(pso, bundle("PSO").getString("cmdShowMap"));
		waitFor("legend open", () -> pso.mapOptions.isShowing());
		assertTrue(server.seen.containsAll(List.of(255, 276, 256, 257)));

		// job 43: a mode switch resets the map options to the postcode map and tells the server (80 "10")
		click(pso.mapOptions, bundle("MapOptionsPane").getString("optKreisMap"));
		// aktiveKarte 11 confirms the Kreis map is active before the mode switch.
		waitFor("Kreis map", () -> PSEnvironment.aktiveKarte == 11);
		menu(pso, "menu_2_string05"); // delivery points
		waitFor("mode 3", () -> PSO.Modus == 3);
		assertEquals(10, PSEnvironment.aktiveKarte);
		// Comparing the last indexes proves an 80 request came after the last 6 request; an 80
		// left over from the earlier map clicks would come before it.
		waitFor("80 after the switch (6)", () -> server.seen.lastIndexOf(80) > server.seen.lastIndexOf(6));
	}
}
