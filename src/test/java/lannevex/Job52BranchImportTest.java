/*
 * Runs the branch import in mode 5 from start to end: a CSV of three branches with a header line,
 * a radius of 1 and a column mapping, then checks the table of surrounding districts, the
 * statistics tree, the saved log and the selection. The pages are stepped through with the
 * "Button3" button, so the clicks must keep this order. Berlin and Köln resolve to districts while
 * the Kiel branch does not.
 */
package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.Test;

import lannevex.dialog.DlgFilialImport;
import lannevex.dialog.DlgZBNImportStats;

/**
 * Job 52: in mode 5, File/branch selection reads a list of branch addresses: each is resolved to
 * its delivery district (79), the districts within the chosen radius are searched through the
 * worker servlet (400) and added (314); the statistics show the found and the unresolved
 * branches and save the log to a file.
 */
class Job52BranchImportTest {
	@Test
	void branchesWithTheirSurroundingsJoinTheSelection() throws Exception {
		prepare(true);
		server.data.user("tester").put("full", "1"); // the test version offers places and delivery points only
		PSO pso = mainWindow();
		menu(pso, "menu_2_string12");
		// The branch menu is opened only after the switch has finished and the places table shows
		// its five rows.
		waitFor("mode 5", () -> PSO.Modus == 5 && pso.table_orte.getRowCount() == 5);
		File branches = new File(home, "filialen.csv");
		Files.writeString(branches.toPath(), "Filiale;PLZ;Ort;Strasse\nMitte;10117;Berlin;Friedrichstraße 50\nDom;50667;Köln;Hohe Straße 1\nNord;24103;Kiel;Holstenstraße 2\n");
		ResourceBundle b = bundle("DlgFilialImport");

		menu(pso, "menu_1_string10");
		DlgFilialImport dlg = window(DlgFilialImport.class);
		click(dlg, " " + b.getString("optFileMode"));
		click(dlg, b.getString("Button3"));
		click(dlg, " " + b.getString("chkHasColumnHeader"));
		click(dlg, b.getString("Button1"));
		chooseFile(branches);
		click(dlg, b.getString("Button3"));
		// This checkbox's text is both bundle texts joined, each after a leading space.
		click(dlg, " " + b.getString("chkUmkreis") + " " + b.getString("lblUmkreis"));
		JTextField radius = waitFor("radius", () -> all(dlg, JTextField.class, f -> f.isShowing() && f.isEnabled()).stream().findFirst().orElse(null));
		// setText fires no key events, so a KEY_RELEASED for '1' is dispatched as well, for any
		// listener that reacts to typing in the field.
		onEdt(() -> {
			radius.setText("1");
			radius.dispatchEvent(new KeyEvent(radius, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_1, '1'));
			return null;
		});
		click(dlg, b.getString("Button3")); // to the optimisation, the log (written by default) and the columns
		click(dlg, b.getString("Button3"));
		click(dlg, b.getString("Button3"));
		click(dlg, " " + b.getString("chkPLZ"));
		click(dlg, " " + b.getString("chkOrt"));
		onEdt(() -> {
			List<JComboBox> columns = all(dlg, JComboBox.class, c -> c.isShowing()); // postcode, town, street, item id
			// The first three showing boxes get the indexes 1, 2 and 3; the fourth, the item id,
			// keeps its default.
			for (int i = 0; i < 3; i++) columns.get(i).setSelectedIndex(i + 1);
			return null;
		});
		click(dlg, b.getString("Button3"));

		// The table is found by its first column header rather than by its position.
		JTable around = waitFor("districts around", () -> all(dlg, JTable.class, t -> t.isShowing() && t.getColumnName(0).equals(b.getString("PeripheralTableHeader"))).stream().findFirst().orElse(null));
		// Three neighbouring districts, two around Berlin and one around Köln; Kiel adds none.
		assertEquals(List.of("10117-02", "10117-03", "50667-02"), rows(around, 1));
		click(dlg, b.getString("Button3"));

		DlgZBNImportStats stats = window(DlgZBNImportStats.class);
		TreeModel tree = all(stats, JTree.class, t -> true).get(0).getModel();
		Object found = tree.getChild(tree.getRoot(), 0), notFound = tree.getChild(tree.getRoot(), 1);
		// The node texts carry padding, so they are trimmed before comparing.
		assertEquals(List.of("10117 Berlin Friedrichstraße 50", "50667 Köln Hohe Straße 1"), List.of(tree.getChild(found, 0).toString().trim(), tree.getChild(found, 1).toString().trim()));
		assertEquals(1, tree.getChildCount(notFound));
		assertEquals("24103 Kiel Holstenstraße 2", tree.getChild(notFound, 0).toString().trim());
		File saved = new File(home, "protokoll.txt");
		click(stats, bundle("dlgZBNImportStats").getString("SaveLogfile"));
		chooseFile(saved);
		// Each unresolved branch is written to the log as its address followed by "-> nicht
		// gefunden".
		waitFor("log saved", () -> saved.isFile() && Files.readString(saved.toPath()).contains("24103 Kiel Holstenstraße 2 -> nicht gefunden"));

		waitFor("delivery districts", () -> pso.TSelection.getMaxRecords() == 5);
		// Sorted, so the order in which districts were added does not matter; five records match
		// the two found branches plus the three districts around them.
		assertEquals(List.of("10117|10119|301", "10117|10119|302", "10117|10119|303", "50667|50668|401", "50667|50668|402"), rows(pso.table_selection, 3).stream().sorted().toList());
		assertTrue(server.seen.containsAll(List.of(79, 400, 314)), server.seen.toString());
	}
}
