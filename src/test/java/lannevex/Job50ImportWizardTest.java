package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.Test;

import lannevex.dialog.DlgFilialImport;
import lannevex.dialog.DlgZBNImportStats;
import lannevex.dialog.PSImportWizard;

/**
 * Job 50: File/import opens the wizard with its four options (the job import on Windows only); OK
 * waits for a choice. "Delivery districts" switches to mode 5 (6) and imports a list of delivery
 * districts (314), whose statistics show the found and the unknown ones.
 */
class Job50ImportWizardTest {
	@Test
	void wizardOffersFourImports() throws Exception {
		prepare(true);
		server.data.user("tester").put("full", "1"); // delivery districts are a mode of the full version
		PSO pso = mainWindow();
		ResourceBundle w = bundle("PSImportWizard"), b = bundle("DlgFilialImport");
		File list = new File(home, "bezirke.txt");
		// One code per line; the statistics below expect the first two found and 9999901 unknown.
		Files.writeString(list.toPath(), "1011701\n1011702\n9999901\n");

		menu(pso, "menu_1_string16");
		PSImportWizard wizard = window(PSImportWizard.class);
		List<JRadioButton> options = waitFor("options", () -> all(wizard, JRadioButton.class, JRadioButton::isShowing));
		assertEquals(List.of(w.getString("optAddresses"), w.getString("optZustellbezirke"), w.getString("optPLZOrtsteil"), w.getString("optPSImport")),
			options.stream().map(JRadioButton::getText).toList());
		assertFalse(options.get(3).isEnabled()); // not on Windows
		// OK stays disabled until an option is chosen.
		assertFalse(onEdt(() -> all(wizard, AbstractButton.class, x -> x.getText().equals(w.getString("btnOk"))).get(0).isEnabled()));
		click(wizard, w.getString("optZustellbezirke"));
		click(wizard, w.getString("btnOk"));

		DlgFilialImport dlg = window(DlgFilialImport.class);
		assertEquals(b.getString("TitleZBez"), dlg.getTitle());
		// Choosing delivery districts has already switched to mode 5 when the import dialog opens.
		assertEquals(5, PSO.Modus);
		click(dlg, b.getString("Button1"));
		chooseFile(list);
		click(dlg, b.getString("Button3"));
		click(dlg, b.getString("Button3")); // the separator page: one column
		click(dlg, " " + b.getString("chkZBN"));
		onEdt(() -> {
			// The one column of the file is the first entry of the first combo shown.
			all(dlg, JComboBox.class, c -> c.isShowing()).get(0).setSelectedIndex(0);
			return null;
		});
		click(dlg, b.getString("Button3"));

		DlgZBNImportStats stats = window(DlgZBNImportStats.class);
		TreeModel tree = all(stats, JTree.class, t -> true).get(0).getModel();
		// The root has two children: index 0 holds the found codes, index 1 the unknown ones.
		Object found = tree.getChild(tree.getRoot(), 0), notFound = tree.getChild(tree.getRoot(), 1);
		assertEquals(List.of("1011701", "1011702", "9999901"), List.of(tree.getChild(found, 0).toString(), tree.getChild(found, 1).toString(), tree.getChild(notFound, 0).toString()));
		// Only the two found codes join the selection; the unknown one adds nothing.
		waitFor("delivery districts", () -> pso.TSelection.getMaxRecords() == 2);
		assertEquals(List.of("10117|10119|301", "10117|10119|302"), rows(pso.table_selection, 3));
		assertTrue(server.seen.containsAll(List.of(6, 314)), server.seen.toString());
	}
}
