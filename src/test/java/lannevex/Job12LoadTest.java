package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import lannevex.dialog.frmAuftragsManager;

/**
 * Job 12: the job manager lists the saved jobs (264), sorts (461), filters (457/459), keeps filter chains (465-467), shows the history (288), its help,
 * and loads (64) a job saved without a sender or units per pack for a user with an address book: the job shows with its own title (284) and (empty) order fields.
 */
class Job12LoadTest {
	@Test
	void jobManagerListsSortsFiltersAndLoads() throws Exception {
		prepare(true);
		addressBook();
		PSO pso = mainWindow();
		addPlaces(pso, 0, 0);
		save(pso, "menu_1_string04", "Mai");
		addPlaces(pso, 1, 2);
		order(pso, "Sommerfest", null);
		save(pso, "menu_1_string05", "Juni");
		// juni is the selection saved as Juni; loading Juni must show it again.
		List<String> juni = selection(pso);
		addPlaces(pso, 3, 3);
		JTextField units = order(pso, "Herbst", "50"); // the job on screen has another title and units per pack, the job loaded below none

		menu(pso, "menu_1_string03");
		answer(bundle("Feedback").getString("showQuestion3m"), bundle("Feedback").getString("yes"));
		frmAuftragsManager am = window(frmAuftragsManager.class);
		ResourceBundle b = bundle("frmAuftragsManager");
		// Unsorted, the list shows Mai first.
		assertEquals(List.of("Mai", "Juni"), jobs(am));
		JComboBox<?> sort = beside(am, b.getString("lblSortBy"), JComboBox.class);
		onEdt(() -> { // by name
			sort.setSelectedIndex(2);
			return null;
		});
		// By name, Juni comes before Mai.
		waitFor("sorted", () -> jobRows(am).equals(List.of("Juni", "Mai")));
		JTextField name = beside(am, b.getString("lblJobName"), JTextField.class);
		onEdt(() -> {
			name.setText("un");
			// setText fires no key event and the filter runs on key release, so one is dispatched
			// after the text is set.
			name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_N, 'n'));
			return null;
		});
		// Only Juni contains "un".
		waitFor("filtered", () -> jobRows(am).equals(List.of("Juni")));
		click(am, b.getString("lblSaveChain"));
		// The current filters are saved as the chain Sommer before they are reset.
		input(b.getString("enterFilterName"), "Sommer");
		click(am, b.getString("lblResetFilters"));
		waitFor("all jobs", () -> jobRows(am).size() == 2);
		JComboBox<?> chains = beside(am, b.getString("lblFilterChains"), JComboBox.class);
		onEdt(() -> {
			chains.setSelectedItem("Sommer");
			return null;
		});
		// Choosing the chain restores both the filter text and the filtered list.
		waitFor("chain loaded", () -> jobRows(am).equals(List.of("Juni")) && name.getText().equals("un"));

		selectJob(am, "Juni");
		click(am, b.getString("cmdHistory1"));
		JTextArea history = all(am, JTextArea.class, t -> true).get(0);
		waitFor("history", () -> history.getText().contains(b.getString("Auftrag gespeichert") + ", Juni"));
		click(am, b.getString("cmdHelp"));
		waitFor("browser started", () -> execCommand != null); // BrowserLauncher: the desktop's browser with the page below
		assertTrue(new File(PSEnvironment.getPSStdPath() + "hilfe/out_3-3.html").isFile());

		click(am, b.getString("cmdLaden"));
		waitFor("loaded", () -> pso.getTitle().contains("[Juni - Sommerfest]") && !am.isShowing()); // its title (284), not its name
		assertEquals("Sommerfest", pso.AE.txtBezeichnung.getText());
		// The record count reaching the saved size marks the selection as loaded.
		waitFor("selection loaded", () -> pso.TSelection.getMaxRecords() == juni.size());
		assertEquals(juni, selection(pso));
		// Juni was saved without units per pack, so the 50 typed for Herbst must be cleared.
		waitFor("Juni's units per pack (none)", () -> units.getText().isEmpty());
		assertNull(exitStatus);
		assertTrue(server.seen.containsAll(List.of(264, 461, 457, 466, 459, 467, 288, 64, 290)), server.seen.toString());
	}

	/** The job's title (2) and units per pack (when given) typed in the order dialog, the dialog hidden again; the units field. */
	private static JTextField order(PSO pso, String title, String perPack) throws Exception {
		orderTab(pso, "menu_4_string02");
		enter(tip(pso.AE, bundle("JPs98").getString("txtBezeichnungtt"), JTextField.class), title);
		JTextField units = tip(pso.AE, bundle("JPs98").getString("txtAnzahlVEtt1"), JTextField.class);
		// null leaves the units field as it is.
		if (perPack != null) enter(units, perPack);
		onEdt(() -> {
			pso.AE.setVisible(false);
			return null;
		});
		return units;
	}
}
